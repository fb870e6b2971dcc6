/*
 * Tests two pickers of the hospital visit on their own: the accompanying colleagues picker,
 * reached by checking out a visit, and the product potential picker, opened directly with an
 * intent. Each test reads the picker's result intent directly and does not pass it back to a
 * caller.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.inchargelotus.AccompaniedIncharge;
import com.belnonia.inchargelotus.CheckinIncharge;
import com.belnonia.stub.BackendStub;
import com.belnonia.inchargelotus.inchargeProduct.InchargeProductActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HospitalVisitPartsTest extends AppTest {

    /**
     * Lays the list out at a fixed size so that its rows are bound and getChildAt can reach them.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void accompanyingColleaguesOfTheDivisionAreOfferedAndReturned() throws Exception {
        // the zone's other employees on the server: one of another division that also works in this one, one of another
        // division only, one who does not accompany
        backend.insert("employee", BackendStub.map("id", "102", "emp_id", "102", "name", "Neel Kapoor", "zone_id", "1", "division_id", "2", "additional_division", "3,1"));
        // Division 2 only, so this employee is not offered.
        backend.insert("employee", BackendStub.map("id", "103", "emp_id", "103", "name", "Ritu Jain", "zone_id", "1", "division_id", "2"));
        // Division 1, but is_show_accompanied_by is 0, so this employee is not offered.
        backend.insert("employee", BackendStub.map("id", "104", "emp_id", "104", "name", "Om Das", "zone_id", "1", "division_id", "1", "is_show_accompanied_by", 0));
        CheckinIncharge checkin = HospitalVisitCheckinTest.openTodaysVisit(this);   // the sync brings the zone's employees
        HospitalVisitCheckinTest.answerMeeting(checkin, R.id.yes);
        checkin.findViewById(R.id.btn_checkout).performClick();
        Intent asked = shadowOf(checkin).getNextStartedActivityForResult().intent;
        AccompaniedIncharge screen = Robolectric.buildActivity(AccompaniedIncharge.class, asked).setup().get();
        RecyclerView list = laidOut(screen.findViewById(R.id.rec_accomapnied));
        // Two rows are expected: employee 102 and the one division-1 colleague who accompanies;
        // the user is left out.
        assertEquals("the division's own and added staff, not the user or those who don't accompany", 2, list.getAdapter().getItemCount());
        assertEquals("Neel Kapoor", ((TextView) list.getChildAt(0).findViewById(R.id.DrName)).getText().toString());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_acomp)).setChecked(true);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox_acomp)).setChecked(true);
        screen.findViewById(R.id.button_submit).performClick();
        // The picked employee ids are joined by commas in row order.
        assertEquals("102,100", shadowOf(screen).getResultIntent().getStringExtra("emp_id_string"));
    }

    /** Opened from the hospital form's potential field with what it holds (the form itself is the hospital master's). */
    @Test
    public void hospitalProductPotentialKeepsOnlyProductsWithAQuantity() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InchargeProductActivity.class)
                .putExtra("data", "[{\"name\":\"UNDERPAD\",\"oty\":\"20\"}]").putExtra("Potential", true);
        InchargeProductActivity screen = Robolectric.buildActivity(InchargeProductActivity.class, intent).setup().get();
        RecyclerView list = laidOut(screen.findViewById(R.id.mRecyclerView));
        // The second row shows the 20 passed in for its product.
        assertEquals("20", ((EditText) list.getChildAt(1).findViewById(R.id.qty)).getText().toString());
        ((EditText) list.getChildAt(0).findViewById(R.id.qty)).setText("50");
        ((EditText) list.getChildAt(2).findViewById(R.id.qty)).setText("0");
        screen.findViewById(R.id.submit).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // Names of products with a nonzero quantity are joined in list order; the zero row is
        // missing.
        assertEquals("ADULT DIAPER,UNDERPAD", result.getStringExtra("productStr"));
        assertEquals(2, new JSONArray(result.getStringExtra("productData")).length());
        // The Potential flag is returned so the caller can tell which field the result belongs to.
        assertEquals(true, result.getBooleanExtra("Potential", false));
    }
}
