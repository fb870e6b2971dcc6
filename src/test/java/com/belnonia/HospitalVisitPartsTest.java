package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.inchargelotus.AccompaniedIncharge;
import com.belnonia.inchargelotus.inchargeProduct.InchargeProductActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HospitalVisitPartsTest extends AppTest {

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void accompanyingColleaguesOfTheDivisionAreOfferedAndReturned() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("empID", "101").putString("division_id", "1").commit();
        SQLiteDatabase db = new DataBaseHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO all_mrs(emp_id, username, division_id, add_division_id, user_id, is_accompanied_by) VALUES"
                + " ('101', 'Asha Rao', '1', '', '101', 1), ('100', 'Vikram Shah', '1', '', '100', 1),"
                + " ('E102', 'Neel Kapoor', '2', '3,1', '102', 1), ('E103', 'Ritu Jain', '2', '', '103', 1), ('E104', 'Om Das', '1', '', '104', 0)");
        db.close();
        AccompaniedIncharge screen = Robolectric.buildActivity(AccompaniedIncharge.class,
                new Intent(app, AccompaniedIncharge.class).putExtra("client_division_id", 1)).setup().get();
        RecyclerView list = laidOut(screen.findViewById(R.id.rec_accomapnied));
        assertEquals("the division's own and added staff, not the user or those who don't accompany", 2, list.getAdapter().getItemCount());
        assertEquals("Neel Kapoor", ((TextView) list.getChildAt(0).findViewById(R.id.DrName)).getText().toString());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_acomp)).setChecked(true);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox_acomp)).setChecked(true);
        screen.findViewById(R.id.button_submit).performClick();
        assertEquals("E102,100", shadowOf(screen).getResultIntent().getStringExtra("emp_id_string"));
    }

    @Test
    public void hospitalProductPotentialKeepsOnlyProductsWithAQuantity() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InchargeProductActivity.class)
                .putExtra("data", "[{\"name\":\"UNDERPAD\",\"oty\":\"20\"}]").putExtra("Potential", true);
        InchargeProductActivity screen = Robolectric.buildActivity(InchargeProductActivity.class, intent).setup().get();
        RecyclerView list = laidOut(screen.findViewById(R.id.mRecyclerView));
        assertEquals("20", ((EditText) list.getChildAt(1).findViewById(R.id.qty)).getText().toString());
        ((EditText) list.getChildAt(0).findViewById(R.id.qty)).setText("50");
        ((EditText) list.getChildAt(2).findViewById(R.id.qty)).setText("0");
        screen.findViewById(R.id.submit).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("ADULT DIAPER,UNDERPAD", result.getStringExtra("productStr"));
        assertEquals(2, new JSONArray(result.getStringExtra("productData")).length());
        assertEquals(true, result.getBooleanExtra("Potential", false));
    }
}
