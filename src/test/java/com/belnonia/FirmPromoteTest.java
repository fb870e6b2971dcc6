package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.PromoteFirms;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Products promoted at a hospital (incharge) visit: the division's products, the promoted ones with their quantity returned to the visit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")   // the shared product layout leaves its list the space its other rows do not take
public class FirmPromoteTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ContentValues drug(String id, String name, String division) {
        ContentValues cv = new ContentValues();
        cv.put("drug_id", id);
        cv.put("drug_name", name);
        cv.put("division_id", division);
        return cv;
    }

    @Before
    public void session() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma").putString("empID", "101")
                .putString("userId", "101").putString("username", "Asha Rao").putString("division_id", "1").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.insert("drug", null, drug("201", "Cardoxil 10 Tab", "1"));
        db.insert("drug", null, drug("202", "Lipovar 20 Tab", "1"));
        db.insert("drug", null, drug("203", "Dermasoft Cream", "2"));
    }

    @Test
    public void promotedProductsGoBackToTheVisit() throws Exception {
        Intent visit = new Intent(context, PromoteFirms.class).putExtra("firm_name", "Civil Hospital").putExtra("emp_id_string", "101,102")
                .putExtra("firm_id", 601).putExtra("client_division_id", 1);
        PromoteFirms screen = Robolectric.buildActivity(PromoteFirms.class, visit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Civil Hospital", ((TextView) screen.findViewById(R.id.txt)).getText().toString());
        RecyclerView products = screen.findViewById(R.id.cardList);
        await(() -> products.getChildCount() == 2);

        screen.findViewById(R.id.next).performClick();   // nothing promoted yet
        assertEquals("Please select at least one product", ShadowToast.getTextOfLatestToast());
        ((EditText) products.getChildAt(1).findViewById(R.id.toggleButton1)).setText("4");   // Lipovar (by name)
        screen.findViewById(R.id.next).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        JSONArray promoted = new JSONArray(result.getStringExtra("sel_data"));
        assertEquals(1, promoted.length());
        assertEquals(202, promoted.getJSONObject(0).getInt("drug_id"));
        assertEquals(4, promoted.getJSONObject(0).getInt("qty"));
        assertEquals("101,102", result.getStringExtra("emp_id_string"));
    }
}
