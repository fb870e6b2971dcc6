/*
 * Opens rep1's TA/DA report through the dashboard's Reports tile and the report drawer, selects
 * November and checks the day rows and the total built from the dprDataForApp reply. It then lays
 * out the whole window to confirm that the rows are really drawn and not merely present in the
 * adapter.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ReportDrawer;
import com.reports.tadareport.TADA_Report;
import com.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpenseTadaReportTest extends AppTest {

    @Test
    public void aMonthsTaDaReportListsItsDaysWithTheTotals() throws Exception {
        Intent home = logIn("rep1");
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        Activity reports = Robolectric.buildActivity(ReportDrawer.class, tile(dashboard, dashboard.getString(R.string.reports))).setup().get();
        TADA_Report report = Robolectric.buildActivity(TADA_Report.class, tile(reports, reports.getString(R.string.ta_da_report_string))).setup().visible().get();
        ((Spinner) report.findViewById(R.id.month)).setSelection(10);   // November
        RecyclerView days = report.findViewById(R.id.cardList);
        // The ternary avoids a NullPointerException before the first request, and String.valueOf
        // compares the month whether it was stored as a string or a number; the list and total
        // must also be filled.
        await(() -> "11".equals(String.valueOf(backend.lastRequest("mobileapp/dprDataForApp") == null ? null
                : backend.lastRequest("mobileapp/dprDataForApp").params.get("month"))) && days.getAdapter() != null && days.getAdapter().getItemCount() > 0
                && ((TextView) report.findViewById(R.id.ta_total)).length() > 0);   // the month is asked for more than once: the last reply
        assertEquals("101", backend.lastRequest("mobileapp/dprDataForApp").params.get("emp_id"));
        assertEquals(3, days.getAdapter().getItemCount());
        // Three days summing to 597.0, prefixed with the currency symbol that Utils.getCurrency
        // returns for INR.
        assertEquals("Total TA/DA-" + Utils.getCurrency("INR") + "597.0", ((TextView) report.findViewById(R.id.ta_total)).getText().toString());

        View screen = report.getWindow().getDecorView();
        // Robolectric leaves views unmeasured; an exact 1080×1920 measure and layout of the decor
        // view gives the list a height and binds one child per row, which the last assertion
        // counts.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, report.findViewById(R.id.ta_da_header).getVisibility());
        assertTrue("the rows are shown", days.getHeight() > 0 && days.getChildCount() == days.getAdapter().getItemCount());
    }
}
