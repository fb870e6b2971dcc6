package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.reports.tadareport.TADA_Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpenseTadaReportTest extends AppTest {

    @Test
    public void aMonthsTaDaReportListsItsDaysWithTheTotals() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("empID", "101").putString("userId", "101").putString("username", "rep1")
                .putString("dbname", "demo_pharma").putString("cur_code", "INR").putString("supervised_emp", "null").commit();
        TADA_Report report = Robolectric.buildActivity(TADA_Report.class).setup().get();
        ((Spinner) report.findViewById(R.id.month)).setSelection(10);   // November
        RecyclerView days = report.findViewById(R.id.cardList);
        await(() -> "11".equals(String.valueOf(backend.lastRequest("mobileapp/dprDataForApp") == null ? null
                : backend.lastRequest("mobileapp/dprDataForApp").params.get("month"))) && days.getAdapter() != null && days.getAdapter().getItemCount() > 0
                && ((TextView) report.findViewById(R.id.ta_total)).length() > 0);   // the month is asked for more than once: the last reply
        assertEquals("101", backend.lastRequest("mobileapp/dprDataForApp").params.get("emp_id"));
        assertEquals(3, days.getAdapter().getItemCount());
        assertEquals("Total TA/DA-" + Utils.getCurrency("INR") + "597.0", ((TextView) report.findViewById(R.id.ta_total)).getText().toString());
    }
}
