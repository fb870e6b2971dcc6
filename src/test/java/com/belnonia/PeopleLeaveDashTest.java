/*
 * Covers the manager's side of leave handling. Both tests sign in the manager, sync, and open the
 * HRMS tile, then wait for its subordinates list to load before checking anything. The first test
 * inserts a pending leave into the backend stub and follows the tapped row through the leave
 * dashboard and the recent-leave list. It approves the leave through its dialog and a
 * confirmation. The second types a query into the toolbar search and checks the empty state.
 * indexOfPending finds the leave row by its date text rather than by its position.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.TalviNex.Recent_Leave;
import com.TalviNex.list_supordinates;
import com.belnonia.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** HRMS (dashboard HRMS → Leave_admin → list_supordinates → Leave_dash → Recent_Leave): a manager acts on a subordinate's leave. */
@RunWith(RobolectricTestRunner.class)
public class PeopleLeaveDashTest extends AppTest {

    @Test
    public void aManagerApprovesASubordinatesPendingLeave() throws Exception {
        Intent home = logIn("mgr1");
        runSync();   // the zone's employees come with the sign-in's sync
        // A pending full-day leave for employee 101 on a single day; its 2099 date is what
        // indexOfPending looks for.
        backend.insert("leave", BackendStub.map("id", "7", "emp_id", "101", "ent_id", "1", "ent_name", "Casual Leave",
                "from_date", "2099-01-05", "to_date", "2099-01-05", "leave_type", "FULLDAY", "half", "", "reason", "Family function",
                "status", "Pending"));

        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        Leave_admin hrms = Robolectric.buildActivity(Leave_admin.class, tile(dashboard, dashboard.getString(R.string.hrms_dash))).setup().visible().get();
        RecyclerView team = ApprovalTestBase.fragment(hrms, list_supordinates.class).getView().findViewById(R.id.cardList);
        await(() -> ApprovalTestBase.rows(team) > 0);
        assertEquals("Mine and his one subordinate, not himself", 2, ApprovalTestBase.rows(team));
        // Tapping row 1 opens that employee's leave dashboard, and that row shows the count of the
        // one pending leave.
        ApprovalTestBase.tick(team, 1, ApprovalTestBase.ROW);
        assertEquals("Pending leaves: 01", ((TextView) team.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pending_leave_count)).getText().toString());
        assertEquals(View.GONE, team.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pending_leave_count).getVisibility());
        Intent dashIntent = shadowOf(hrms).getNextStartedActivity();
        // The started dashboard is told which employee to show through the empId extra.
        assertEquals("101", dashIntent.getStringExtra("empId"));

        Leave_dash dash = Robolectric.buildActivity(Leave_dash.class, dashIntent).setup().visible().get();
        // The balance request is sent asynchronously; the test polls until the stub has seen it,
        // then checks that it asked for 101's balance.
        await(() -> backend.lastRequest("hrms/checkLeaveBalance") != null);
        assertEquals("101", backend.lastRequest("hrms/checkLeaveBalance").params.get("empId"));
        assertEquals("Leave Balance (Asha Rao)", ((TextView) dash.findViewById(R.id.txt)).getText().toString());
        assertEquals("no blank user and date lines under it", View.GONE, dash.findViewById(R.id.title).getVisibility());
        tap(dash.getWindow(), R.id.recent);
        Intent recentIntent = shadowOf(dash).getNextStartedActivity();
        assertEquals(Recent_Leave.class.getName(), recentIntent.getComponent().getClassName());

        Recent_Leave recent = Robolectric.buildActivity(Recent_Leave.class, recentIntent).setup().visible().get();
        RecyclerView leaves = recent.findViewById(R.id.cardList2);
        // Two leaves are listed for the employee, so the pending one is found by its date rather
        // than assumed.
        await(() -> ApprovalTestBase.rows(leaves) == 2);
        ApprovalTestBase.tick(leaves, indexOfPending(leaves), ApprovalTestBase.ROW);
        // Closing with the cross must dismiss the dialog without changing the leave; the row is
        // then opened again.
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.cross);   // left without an answer
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ApprovalTestBase.tick(leaves, indexOfPending(leaves), ApprovalTestBase.ROW);
        // Runs posted main-looper work so the reopened dialog is the latest one before its approve
        // button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.approvebtn);
        // Approving asks for a confirmation; only after it does the stub's status change.
        ApprovalTestBase.confirm();
        await(() -> "Approved".equals(backend.find("leave", "id", "7").get("status")));
        // The approver's id, 100, is recorded as the changer, not the applicant's 101.
        assertEquals("100", backend.find("leave", "id", "7").get("changed_by"));
    }

    /** HRMS's search for a name nobody has: the list says No data found. */
    @Test
    public void aSearchMatchingNobodySaysNoDataFound() throws Exception {
        Intent home = logIn("mgr1");
        runSync();
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        Leave_admin hrms = Robolectric.buildActivity(Leave_admin.class, tile(dashboard, dashboard.getString(R.string.hrms_dash))).setup().visible().get();
        View list = ApprovalTestBase.fragment(hrms, list_supordinates.class).getView();
        await(() -> ApprovalTestBase.rows(list.findViewById(R.id.cardList)) > 0);
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) ((androidx.appcompat.widget.Toolbar) hrms.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The collapsed SearchView must be expanded through its search button before a query takes
        // effect.
        tap(hrms.getWindow(), search.findViewById(androidx.appcompat.R.id.search_button));
        search.setQuery("zzz", false);
        // The window is laid out so isShown reflects the empty-state view that replaces the list.
        assertTrue(laidOut(hrms.getWindow()).findViewById(R.id.cloud).isShown());
        assertEquals(0, ApprovalTestBase.rows(list.findViewById(R.id.cardList)));
    }

    /** The row whose from-date text shows 05-01-2099. */
    private static int indexOfPending(RecyclerView leaves) {
        // Measuring with spec 0 (UNSPECIFIED, size 0) and then laying out 1600 pixels tall binds
        // enough rows for the view-holder lookups below.
        leaves.measure(0, 0);
        leaves.layout(0, 0, 480, 1600);
        for (int i = 0; i < leaves.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = leaves.findViewHolderForAdapterPosition(i);
            // Positions without a bound view holder are skipped; the 2099 year matches the leave
            // inserted for this test.
            if (h != null && ((android.widget.TextView) h.itemView.findViewById(R.id.fromdate)).getText().toString().contains("2099")) return i;
        }
        // When no row matches, position 0 is returned, and the caller then opens the first row.
        return 0;
    }
}
