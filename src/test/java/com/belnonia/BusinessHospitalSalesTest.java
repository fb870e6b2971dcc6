/*
 * Runs the hospital sales flow. The hospital list opens a segment entry screen with the hospital
 * and month as extras. The entry screen sums its segment fields and saves the total, and
 * savedBackTo passes the result back so the list updates its row. Each test builds the list from
 * the sign-in intent and waits for the zone's three hospitals before acting. The tests also cover
 * a search followed by a month change, and the year list's prompt entry.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.business.hospitalsales.HospitalSalesList;
import com.business.hospitalsales.HospitalSubmitSales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** F5: a hospital of the employee's zone gets its month's sales by segment; the total is their sum, shown in the list once saved. */
@RunWith(RobolectricTestRunner.class)
public class BusinessHospitalSalesTest extends AppTest {

    @Test
    public void hospitalSalesBySegmentAreSavedWithTheirTotal() throws Exception {
        HospitalSalesList hospitals = Robolectric.buildActivity(HospitalSalesList.class, ReportFileTest.business(ReportFileTest.signIn(this, false), "Hospital Sales")).setup().get();
        ((Spinner) hospitals.findViewById(R.id.month)).setSelection(11);
        RecyclerView list = hospitals.findViewById(R.id.aws_rec);
        // The three rows are the hospitals of the signed-in employee's zone.
        await(() -> ApprovalTestBase.rows(list) == 3);   // the zone's hospitals
        ApprovalTestBase.tick(list, 0, ApprovalTestBase.ROW);
        Intent toSales = shadowOf(hospitals).getNextStartedActivity();
        // The month picked at position 11 travels to the entry screen as the int extra 11.
        assertEquals(11, toSales.getIntExtra("month", 0));

        HospitalSubmitSales sales = Robolectric.buildActivity(HospitalSubmitSales.class, toSales).setup().get();
        ((EditText) sales.findViewById(R.id.eec_value)).setText("1000");
        ((EditText) sales.findViewById(R.id.cardiac_value)).setText("250.1");
        for (char key : ".5".toCharArray()) ((EditText) sales.findViewById(R.id.suturesValue)).append(String.valueOf(key));   // typed: "." first
        // 1000 plus 250.1 plus 0.5 gives 1250.6, and the lone "." typed first must not break the
        // sum.
        assertEquals("the total shown while entering", "1250.6", ((TextView) sales.findViewById(R.id.total_value)).getText().toString());
        sales.findViewById(R.id.submit).performClick();
        await(() -> backend.table("hospital_sales").size() == 1);
        Map<String, Object> saved = backend.table("hospital_sales").get(0);
        // The hospital id and month reach the backend as strings.
        assertEquals("501", saved.get("hospital_id"));
        assertEquals("11", saved.get("month"));
        assertEquals(1250.6, Double.parseDouble(String.valueOf(saved.get("amount"))), 0);

        savedBackTo(hospitals, toSales, sales);   // saved: OK goes back to the list, which shows the amount
        // measured lays the list out so that row 0 has a child view to read.
        assertTrue(((TextView) measured(list).getChildAt(0).findViewById(R.id.amount)).getText().toString().endsWith("1250.6"));
    }

    /** Answers the sales screen's "saved" alert with OK and hands its result back to the list. */
    private static void savedBackTo(HospitalSalesList hospitals, Intent toSales, HospitalSubmitSales sales) throws InterruptedException {
        // The saved alert appears only after the backend reply, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the OK handler, which sets the result the list receives next.
        shadowOf(Looper.getMainLooper()).idle();
        // Activities built separately don't pass results to each other, so the list is handed the
        // entry screen's result intent by hand with RESULT_OK.
        shadowOf(hospitals).receiveResult(toSales, Activity.RESULT_OK, shadowOf(sales).getResultIntent());
    }

    /** A search, then another month: the new month's list is the one a saved row updates. */
    @Test
    public void aRowOfTheNextMonthIsSavedAfterASearch() throws Exception {
        HospitalSalesList hospitals = Robolectric.buildActivity(HospitalSalesList.class, ReportFileTest.business(ReportFileTest.signIn(this, false), "Hospital Sales")).setup().get();
        Spinner month = hospitals.findViewById(R.id.month);
        RecyclerView list = hospitals.findViewById(R.id.aws_rec);
        // Waiting for the progress dialog to close ensures no late load replaces the filtered
        // list.
        await(() -> ApprovalTestBase.rows(list) == 3 && !hospitals.getProgressDialog().isShowing());
        hospitals.getSearchView().setQuery("lotus", false);
        // The query "lotus" leaves one row.
        assertEquals(1, ApprovalTestBase.rows(list));
        // Picks whichever of positions 10 and 11 is not current, so the selection really changes
        // and the month reload runs.
        month.setSelection(month.getSelectedItemPosition() == 11 ? 10 : 11);
        // The new month's load shows all three rows again despite the earlier search.
        await(() -> ApprovalTestBase.rows(list) == 3);

        ApprovalTestBase.tick(list, 2, ApprovalTestBase.ROW);
        Intent toSales = shadowOf(hospitals).getNextStartedActivity();
        HospitalSubmitSales sales = Robolectric.buildActivity(HospitalSubmitSales.class, toSales).setup().get();
        ((EditText) sales.findViewById(R.id.eec_value)).setText("700");
        sales.findViewById(R.id.submit).performClick();
        savedBackTo(hospitals, toSales, sales);
        // Row 2 of the reloaded list, not of the filtered one, gets the saved 700.
        assertTrue(((TextView) measured(list).getChildAt(2).findViewById(R.id.amount)).getText().toString().endsWith("700"));
    }

    /** The year list's first entry is its prompt: choosing it leaves the screen and its list as they were. */
    @Test
    public void choosingTheYearPromptKeepsTheList() throws Exception {
        HospitalSalesList hospitals = Robolectric.buildActivity(HospitalSalesList.class, ReportFileTest.business(ReportFileTest.signIn(this, false), "Hospital Sales")).setup().get();
        RecyclerView list = hospitals.findViewById(R.id.aws_rec);
        await(() -> ApprovalTestBase.rows(list) == 3);
        // choose picks the prompt entry through the window, as a user would.
        choose(hospitals.getWindow(), hospitals.findViewById(R.id.year), "Select Year");
        // Still three rows: choosing the prompt neither clears nor reloads the list.
        assertEquals(3, ApprovalTestBase.rows(list));
    }
}
