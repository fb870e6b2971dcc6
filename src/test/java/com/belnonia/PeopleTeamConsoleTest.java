/*
 * Checks the manager's team console against the fake backend, using home, team, openTile, tile,
 * fragment, tick, confirm and rows inherited from ApprovalTestBase. For the one subordinate
 * listed, with employee id 101, the test opens attendance, expenses and the tour plan and checks
 * that each request carries that id. Other tests check that the team row shows the pending marker
 * and that a tour-plan unlock failing after the console is destroyed does not crash. The last test
 * checks that a tap on the additions dialog does not reach the team list behind it.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TalviNex.EmployeeAttendance;
import com.adapter.AdminDrawer;
import com.belnonia.fragments.ApproveSubordinatesTour;
import com.belnonia.fragments.Expense_others;
import com.belnonia.fragments.Supervised_Emp_List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/** The manager's team console (dashboard ADMIN → AdminDrawer → Supervised_Emp_List): a subordinate's attendance, expenses, tour plan and doctor / firm additions. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTeamConsoleTest extends ApprovalTestBase {

    @Test
    public void aSubordinatesAttendanceIsAskedForThatEmployee() throws Exception {
        AdminDrawer console = team(home, R.id.view_attendance);
        Intent next = shadowOf(console).getNextStartedActivity();
        assertEquals(EmployeeAttendance.class.getName(), next.getComponent().getClassName());
        EmployeeAttendance attendance = Robolectric.buildActivity(EmployeeAttendance.class, next).setup().visible().get();
        assertEquals("Asha Rao", ((TextView) attendance.findViewById(R.id.tv_desc)).getText().toString());
        Spinner year = attendance.findViewById(R.id.year);
        // The year is chosen by the adapter position of its label and the month by spinner index
        // 11.
        year.setSelection(((android.widget.ArrayAdapter<String>) year.getAdapter()).getPosition("2026"));
        ((Spinner) attendance.findViewById(R.id.month)).setSelection(11);
        // The last request must carry month "11", because requests sent before the month was
        // changed may carry another month.
        await(() -> backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee") != null
                && "11".equals(backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee").params.get("month")));
        // 101 is the subordinate's employee id in the fake backend.
        assertEquals("101", backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee").params.get("emp_id"));
    }

    @Test
    public void aMemberWithRequestsToAnswerIsMarkedPending() throws Exception {
        AdminDrawer console = openTile(home, "Admin", AdminDrawer.class);
        androidx.recyclerview.widget.RecyclerView team = console.findViewById(R.id.cardList);
        // Exactly one team member is listed.
        await(() -> rows(team) == 1);
        laidOut(console.getWindow());
        android.widget.ImageView marker = team.getChildAt(0).findViewById(R.id.raise_hand);   // Asha Rao's additions and deletions wait
        // The marker must be visible, laid out with a non-zero height and given an image, not
        // merely present in the row.
        assertTrue("shown, with its image", marker.isShown() && marker.getHeight() > 0 && marker.getDrawable() != null);
    }

    @Test
    public void aSubordinatesExpensesOpenOverTheTeamList() throws Exception {
        AdminDrawer console = team(home, R.id.view_expenses);   // hierarchy_wise_expense 0: the fragment, not ExpensesForMonth
        assertNotNull(fragment(console, Expense_others.class));
        await(() -> backend.lastRequest("mobileapp/dprDataForApp") != null);
        assertEquals("101", backend.lastRequest("mobileapp/dprDataForApp").params.get("emp_id"));
    }

    @Test
    public void aSubordinatesTourPlanOpensForApproval() throws Exception {
        AdminDrawer console = team(home, R.id.manage_tour);
        assertNotNull(fragment(console, ApproveSubordinatesTour.class));
        await(() -> backend.lastRequest("scheduler/fetchTPbyEmpid") != null);
        assertEquals("101", backend.lastRequest("scheduler/fetchTPbyEmpid").params.get("empid"));
    }

    /** The manager leaves the console while the tour-plan unlock is pending, and the request then fails: no crash. */
    @Test
    public void aTourPlanUnlockThatFailsAfterTheConsoleIsLeftDoesNotCrash() throws Exception {
        // Marking employee 101 as blocked makes the row's pop-up offer the unlock option used
        // below.
        backend.find("employee", "id", "101").put("is_tourplan_blocked", "1");
        CountDownLatch left = new CountDownLatch(1);
        // The handler waits on the latch, so the unlock request cannot be answered until the
        // console has been destroyed.
        backend.on("mobileapp/empTourplanUnblockByManager", (r, s) -> { left.await(); s.stop(); return null; });   // dropped once the console is gone
        ActivityController<AdminDrawer> controller = Robolectric.buildActivity(AdminDrawer.class,
                tile(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), "Admin")).setup();
        // The list is taken from the fragment's view so that its progress bar can still be checked
        // after the activity is destroyed.
        View list = fragment(controller.get(), Supervised_Emp_List.class).getView();
        RecyclerView team = list.findViewById(R.id.cardList);
        await(() -> rows(team) > 0);
        tick(team, 0, ROW);
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp.findViewById(R.id.app_unlock_bribeno).isShown());
        popUp.findViewById(R.id.app_unlock_bribeno).performClick();
        popUp.findViewById(R.id.ok).performClick();
        confirm();
        // The progress bar is captured before the teardown. Seeing it reach GONE afterwards shows
        // the failure was handled without an exception.
        View progress = list.findViewById(R.id.progress_bar);
        controller.pause().stop().destroy();
        // Releasing the latch only after destroy makes the failed reply arrive after the console
        // is gone.
        left.countDown();
        await(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void aTapOnTheDoctorAndFirmAdditionsStaysOverTheTeamList() throws Exception {
        for (int additions : new int[] {R.id.approve_doctor, R.id.firm_add_request}) {
            AdminDrawer console = team(home, additions);
            Dialog shown = ShadowDialog.getLatestDialog();
            View screen = laidOut(console.getWindow());
            int[] row = new int[2], box = new int[2];
            ((androidx.recyclerview.widget.RecyclerView) console.findViewById(R.id.cardList)).getChildAt(0).getLocationInWindow(row);
            console.findViewById(R.id.selectAll).getLocationInWindow(box);
            // Taking y 28 px below the top of the select-all box and asserting it lies below the
            // first row's top puts the tap point over the team list. The pixel values assume the
            // laid-out window.
            int x = 400, y = box[1] + 28;   // right of the select-all box, over the team's first row
            assertTrue(y > row[1]);
            long t = SystemClock.uptimeMillis();
            // A DOWN and an UP 50 ms apart, sent to the window's root view, make one tap at that
            // point.
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // assertSame requires the latest dialog to still be the additions dialog, so the tap
            // opened nothing from the list beneath.
            assertSame("no team pop-up under the additions", shown, ShadowDialog.getLatestDialog());
        }
    }
}
