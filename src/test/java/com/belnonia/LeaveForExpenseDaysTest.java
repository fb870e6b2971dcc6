package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.TalviNex.Apply_leave;
import com.belnonia.fragments.ApplyLeaveExpense;
import com.belnonia.fragments.Expense_leave_pendin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaveForExpenseDaysTest extends AppTest {

    @Before
    public void signedInRep() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("empID", "101").putString("userId", "101").putString("username", "rep1").putString("dbname", "demo_pharma").commit();
    }

    @Test
    public void leaveAppliedForADayWithoutActivityLeavesTheOtherDays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyLeaveExpense.class).putExtra("dates", "2026-12-17,2026-12-16");
        ApplyLeaveExpense days = Robolectric.buildActivity(ApplyLeaveExpense.class, intent).setup().get();
        RadioGroup group = days.findViewById(R.id.lay);
        assertEquals(2, group.getChildCount());
        assertEquals("2026-12-16", group.getChildAt(0).getTag());   // in date order
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        days.findViewById(R.id.apleave).performClick();
        Intent leave = shadowOf(days).getNextStartedActivity();
        assertEquals("2026-12-16", leave.getStringExtra("date"));

        Apply_leave form = Robolectric.buildActivity(Apply_leave.class, leave).setup().visible().get();
        Spinner entitlements = form.findViewById(R.id.entitlement);
        await(() -> entitlements.getAdapter() != null && entitlements.getAdapter().getCount() == 5);
        entitlements.setSelection(1);
        Spinner reasons = form.findViewById(R.id.relation);
        await(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3);
        ((TextView) form.findViewById(R.id.editReason)).setText("Personal work");
        form.findViewById(R.id.sendbtn).performClick();
        await(() -> backend.table("leave").size() == 2 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).getVisibility() == android.view.View.VISIBLE);   // not the progress dialog
        assertEquals("2026-12-16", backend.table("leave").get(1).get("to_date"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        shadowOf(days).receiveResult(leave, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(1, group.getChildCount());
        assertEquals("2026-12-17", group.getChildAt(0).getTag());
    }

    @Test
    public void pendingLeaveDaysAreListed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Expense_leave_pendin.class).putExtra("dates", "2026-12-17,2026-12-16");
        Expense_leave_pendin pending = Robolectric.buildActivity(Expense_leave_pendin.class, intent).setup().get();
        LinearLayout rows = pending.findViewById(R.id.lay);
        assertEquals(2, rows.getChildCount());
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().contains("16"));
    }
}
