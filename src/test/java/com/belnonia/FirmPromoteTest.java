package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.PromoteFirms;

import org.json.JSONArray;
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

    @Test
    public void promotedProductsGoBackToTheVisit() throws Exception {
        logIn("rep1");
        runSync();   // the division's products come with the lists the sign-in's sync loads
        // opened as a hospital visit's close opens it (CheckinIncharge, behind a setting the seed's sessions leave off)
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
