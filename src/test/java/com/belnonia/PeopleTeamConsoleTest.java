package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;


import com.TalviNex.EmployeeAttendance;
import com.adapter.AdminDrawer;
import com.belnonia.fragments.ApproveSubordinatesTour;
import com.belnonia.fragments.Expense_others;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manager's team console (dashboard ADMIN → AdminDrawer → Supervised_Emp_List): a subordinate's attendance, expenses and tour plan. */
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
        year.setSelection(((android.widget.ArrayAdapter<String>) year.getAdapter()).getPosition("2026"));
        ((Spinner) attendance.findViewById(R.id.month)).setSelection(11);
        await(() -> backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee") != null
                && "11".equals(backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee").params.get("month")));
        assertEquals("101", backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee").params.get("emp_id"));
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
}
