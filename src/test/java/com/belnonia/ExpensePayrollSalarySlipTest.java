package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnonia.payroll.PayrollDashboardActivity;
import com.reports.salary_slip.SalarySlipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpensePayrollSalarySlipTest extends AppTest {

    @Test
    public void theMonthsSalarySlipIsFoundFromThePayrollTile() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("empID", "101").putString("userId", "101").putString("username", "rep1").putString("dbname", "demo_pharma").commit();
        PayrollDashboardActivity payroll = Robolectric.buildActivity(PayrollDashboardActivity.class).setup().get();
        payroll.findViewById(R.id.salary_slip).performClick();
        SalarySlipActivity slips = Robolectric.buildActivity(SalarySlipActivity.class, shadowOf(payroll).getNextStartedActivity()).setup().visible().get();

        Spinner year = slips.findViewById(R.id.spnYear);
        Spinner month = slips.findViewById(R.id.spnMonth);
        year.setSelection(((ArrayAdapter<String>) year.getAdapter()).getPosition("2026"));
        await(() -> month.getAdapter() != null);
        month.setSelection(9);   // October
        View slip = slips.findViewById(R.id.salarySlipView);
        await(() -> slip.getVisibility() == View.VISIBLE);
        assertEquals("Salary_Slip_October_2026.pdf", ((TextView) slips.findViewById(R.id.fileName)).getText().toString());
        assertEquals("101", backend.lastRequest("salary/printSalarySlipForApp").params.get("empid"));

        month.setSelection(10);   // November: not generated yet
        View none = slips.findViewById(R.id.notSalarySlipTxt);
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, slip.getVisibility());
    }
}
