/*
 * Checks the manager's daily call report against the backend stub. The @Before step signs mgr1 in,
 * syncs the zone's employees, and replaces the stub's visits with three for today: two from
 * employee 101 and one from 100. open() builds View_Visits_others from the report tile's intent.
 * The tests wait for the RecyclerView to fill, then inspect the fetchDailyCallReport request
 * parameters, the count label and the row views. Changing the status spinner queries the server
 * again, while a from date later than the to date must send no request.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.belnonia.stub.BackendStub.map;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.View_Visits_others;
import com.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A11: the manager's team call report, as the dashboard's CALL REPORTS tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class VisitCallReportTest extends AppTest {
    /**
     * Taken in the app's own date format, so the stub visits fall on the report's default day.
     */
    private final String today = Utils.getDateOnly();

    private Intent home;

    @Before
    public void managerWithOneRep() throws Exception {
        home = logIn("mgr1");
        runSync();   // brings the zone's employees
        // Clearing the seeded visits makes the three below the whole data set, so the counts are
        // exact.
        backend.table("visit").clear();
        // Status 50 gets feedback and 40 gets a reason, through visit(); the status-40 visit is
        // the one the Skipped filter keeps.
        visit("1", "301", "101", 50);
        visit("2", "302", "101", 40);
        visit("3", "304", "100", 50);
    }

    /**
     * Fills feedback only for status 50 and reason only for status 40; any other status gets
     * neither.
     */
    private void visit(String id, String client, String emp, int status) {
        backend.insert("visit", map("id", id, "visit_id", "visit/" + emp + "/" + id, "client_id", client, "emp_id", emp,
                "visit_date", today, "pref_start_time", "10:00:00", "status", status, "mr_location_from", "Ludhiana",
                "post_call_analysis", "", "feedback", status == 50 ? "Will prescribe" : "", "reason", status == 40 ? "Doctor on leave" : ""));
    }

    /** The report grid's CALL REPORTS tile. */
    private View_Visits_others open() {
        return Robolectric.buildActivity(View_Visits_others.class, ReportFileTest.report(home, RuntimeEnvironment.getApplication().getString(R.string.call_report_dash))).setup().get();
    }

    @Test
    public void listsTheTeamsVisitsOfTheDayAndFiltersByStatus() throws Exception {
        View_Visits_others screen = open();
        RecyclerView list = screen.findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The request covers the whole team as the comma list 100,101.
        assertEquals("100,101", backend.lastRequest("mobileapp/fetchDailyCallReport").param("empid"));
        assertEquals("Total visits (3)", ((TextView) screen.findViewById(R.id.count_of_visit)).getText().toString());
        // measured() lays the list out so that child 0 exists.
        View row = measured(list).getChildAt(0);
        TextView doctor = row.findViewById(R.id.DrName);
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText collects every view in the row that shows the doctor's name. Exactly
        // one means the name appears only once.
        row.findViewsWithText(shown, doctor.getText(), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the doctor's name once", 1, shown.size());
        TextView employee = row.findViewById(R.id.emp_name);
        assertEquals("Employee", ((TextView) ((ViewGroup) employee.getParent()).getChildAt(0)).getText().toString());   // the label beside the value

        Spinner status = screen.findViewById(R.id.statusSpn);
        status.setSelection(3);   // Skipped
        shadowOf(Looper.getMainLooper()).idle();
        // Only the single status-40 visit remains, and the request carries status 40.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("40", backend.lastRequest("mobileapp/fetchDailyCallReport").param("status"));
    }

    @Test
    public void aFromDateAfterTheToDateSendsNoRequest() throws Exception {
        View_Visits_others screen = open();
        RecyclerView list = screen.findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null);
        TextView from = screen.findViewById(R.id.fromdate), to = screen.findViewById(R.id.todate);
        // The from date is later than the to date; the spinner change below triggers the reload
        // that must be refused.
        from.setText("20-12-2026");
        to.setText("10-12-2026");
        ((Spinner) screen.findViewById(R.id.statusSpn)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // No request may carry the to date in the yyyy-MM-dd form the report sends.
        assertFalse("the reversed range is not asked for",
                backend.requests().stream().anyMatch(r -> "2026-12-10".equals(r.param("todate"))));
        // The refused range also clears the to field and leaves the count at zero.
        assertEquals("", to.getText().toString());
        assertEquals("Total visits (0)", ((TextView) screen.findViewById(R.id.count_of_visit)).getText().toString());
    }
}
