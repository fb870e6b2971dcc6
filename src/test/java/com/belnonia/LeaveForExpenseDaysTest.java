/*
 * Follows the path from an expense half with blank days to a leave and back. The stub's session
 * turns on the blank-day check, and the rep submits this month's second half from the drawer. That
 * submission starts ApplyLeaveExpense, which lists the blank days as radio buttons tagged with
 * their dates. Choosing the earliest starts Apply_leave with that date; after the leave is stored,
 * the form's result is fed back to the list, which drops that day. The second test starts the
 * pending-leave list directly with a comma-separated dates extra.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.TalviNex.Apply_leave;
import com.adapter.CuztomiseNext;
import com.adapter.ExpenseDrawer;
import com.belnonia.fragments.ApplyLeaveExpense;
import com.belnonia.fragments.Expense_leave_pendin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaveForExpenseDaysTest extends AppTest {

    /** The company checks a half's blank days (the server's session); the rep submits this month's 2nd half from the home drawer. */
    @Test
    public void leaveAppliedForADayWithoutActivityLeavesTheOtherDays() throws Exception {
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "id", "101").get("session");
        // The session map is the stub's own object, so the change must be made before the sign-in
        // on the next line reads it.
        session.put("blank_days", true);
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        CuztomiseNext next = entry(home, R.id.cuznext, CuztomiseNext.class);
        ExpenseDrawer expenses = entry(next, R.id.Expense, ExpenseDrawer.class);
        // Idling the main looper lets the expense screen finish loading its months before one is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(expenses.getWindow(), PeopleExpenseHalvesTest.month(expenses, 0).findViewById(R.id.linSecond));   // this month, newest first
        expenses.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.submit).performClick();
        Intent blank = shadowOf(expenses).getNextStartedActivity();
        assertEquals(ApplyLeaveExpense.class.getName(), blank.getComponent().getClassName());
        ApplyLeaveExpense days = Robolectric.buildActivity(ApplyLeaveExpense.class, blank).setup().get();
        RadioGroup group = days.findViewById(R.id.lay);
        int blankDays = group.getChildCount();
        assertTrue(blankDays > 1);
        // Tags are compared as text, which follows date order for the year-first form that the
        // leave's to_date is later checked against.
        String first = (String) group.getChildAt(0).getTag();
        assertTrue(first + " then " + group.getChildAt(1).getTag(), first.compareTo((String) group.getChildAt(1).getTag()) < 0);   // in date order
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        days.findViewById(R.id.apleave).performClick();
        Intent leave = shadowOf(days).getNextStartedActivity();
        // The chosen day travels as the date extra; no date is typed into the leave form.
        assertEquals(first, leave.getStringExtra("date"));

        Apply_leave form = Robolectric.buildActivity(Apply_leave.class, leave).setup().visible().get();
        Spinner entitlements = form.findViewById(R.id.entitlement);
        await(() -> entitlements.getAdapter() != null && entitlements.getAdapter().getCount() == 4);   // no paternity leave for the rep (her session's gender)
        entitlements.setSelection(1);
        Spinner reasons = form.findViewById(R.id.relation);
        await(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3);
        ((TextView) form.findViewById(R.id.editReason)).setText("Personal work");
        // Only the entitlement and a typed reason are given here; no leave type is clicked and no
        // reason is picked from the spinner.
        form.findViewById(R.id.sendbtn).performClick();
        // The positive button must be visible, so the await stops at the result dialog rather than
        // at the dialog shown while the request runs.
        await(() -> backend.table("leave").size() == 2 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).getVisibility() == android.view.View.VISIBLE);   // not the progress dialog
        // The leave ends on the chosen blank day, proving the date extra reached the request.
        assertEquals(first, backend.table("leave").get(1).get("to_date"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Robolectric does not pass results between separately built activities, so the form's
        // result is handed to the list by hand; the list then drops the applied day, and its new
        // first day is later.
        shadowOf(days).receiveResult(leave, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(blankDays - 1, group.getChildCount());
        assertTrue(first.compareTo((String) group.getChildAt(0).getTag()) < 0);
    }

    /** Opened by the half's submit only once no blank day is left, which would take a leave for each: started with the dates it is given. */
    @Test
    public void pendingLeaveDaysAreListed() throws Exception {
        logIn("rep1");
        // The 16th is given second, yet the first row must show it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Expense_leave_pendin.class).putExtra("dates", "2026-12-17,2026-12-16");
        Expense_leave_pendin pending = Robolectric.buildActivity(Expense_leave_pendin.class, intent).setup().get();
        LinearLayout rows = pending.findViewById(R.id.lay);
        assertEquals(2, rows.getChildCount());
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().contains("16"));
    }
}
