package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;

/** The manager's team console (dashboard ADMIN → AdminDrawer → Supervised_Emp_List): a subordinate's attendance, expenses and tour plan. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTeamConsoleTest extends ApprovalTestBase {

    /** Opens the console, waits for the team and picks option on the first employee's pop-up. */
    private AdminDrawer pick(int option) throws InterruptedException {
        AdminDrawer console = Robolectric.buildActivity(AdminDrawer.class).setup().visible().get();
        RecyclerView team = fragment(console, Supervised_Emp_List.class).getView().findViewById(R.id.cardList);
        await(() -> rows(team) == 1);
        tick(team, 0, ROW);
        Dialog popUp = ShadowDialog.getLatestDialog();
        popUp.findViewById(option).performClick();
        popUp.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return console;
    }

    @Test
    public void aSubordinatesAttendanceIsAskedForThatEmployee() throws Exception {
        AdminDrawer console = pick(R.id.view_attendance);
        Intent next = shadowOf(console).getNextStartedActivity();
        assertEquals(EmployeeAttendance.class.getName(), next.getComponent().getClassName());
        EmployeeAttendance attendance = Robolectric.buildActivity(EmployeeAttendance.class, next).setup().visible().get();
        assertEquals("Asha Rao", ((TextView) attendance.findViewById(R.id.tv_desc)).getText().toString());
        Spinner year = attendance.findViewById(R.id.year);
        year.setSelection(((android.widget.ArrayAdapter<String>) year.getAdapter()).getPosition("2026"));
        ((Spinner) attendance.findViewById(R.id.month)).setSelection(11);
        await(() -> backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee") != null
                && "11".equals(backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee").params.get("month")));
        assertEquals("101", backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee").params.get("emp_id"));
    }

    @Test
    public void aSubordinatesExpensesOpenOverTheTeamList() throws Exception {
        AdminDrawer console = pick(R.id.view_expenses);   // hierarchy_wise_expense 0: the fragment, not ExpensesForMonth
        assertNotNull(fragment(console, Expense_others.class));
        await(() -> backend.lastRequest("mobileapp/dprDataForApp") != null);
        assertEquals("101", backend.lastRequest("mobileapp/dprDataForApp").params.get("emp_id"));
    }

    @Test
    public void aSubordinatesTourPlanOpensForApproval() throws Exception {
        AdminDrawer console = pick(R.id.manage_tour);
        assertNotNull(fragment(console, ApproveSubordinatesTour.class));
        await(() -> backend.lastRequest("scheduler/fetchTPbyEmpid") != null);
        assertEquals("101", backend.lastRequest("scheduler/fetchTPbyEmpid").params.get("empid"));
    }
}
