/*
 * Walks from the home Payroll tile to the salary slip screen, picks a year and a month, and checks
 * the slip found, the employee id the request sent, the downloaded PDF's contents, and the empty
 * state for a month with no slip. External storage is pointed at the parent of the Downloads
 * folder before the slip screens are built, so the download is written under that root.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        // Downloads under the storage root, as on a phone (ReportFileTest)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        PayrollDashboardActivity payroll = Robolectric.buildActivity(PayrollDashboardActivity.class, tile(home, "Payroll")).setup().get();
        payroll.findViewById(R.id.salary_slip).performClick();
        SalarySlipActivity slips = Robolectric.buildActivity(SalarySlipActivity.class, shadowOf(payroll).getNextStartedActivity()).setup().visible().get();

        Spinner year = slips.findViewById(R.id.spnYear);
        Spinner month = slips.findViewById(R.id.spnMonth);
        year.setSelection(((ArrayAdapter<String>) year.getAdapter()).getPosition("2026"));
        // The month spinner's adapter may still be null right after the year is chosen, so it is
        // awaited before a month is selected.
        await(() -> month.getAdapter() != null);
        month.setSelection(9);   // October
        View slip = slips.findViewById(R.id.salarySlipView);
        await(() -> slip.getVisibility() == View.VISIBLE);
        assertEquals("Salary_Slip_October_2026.pdf", ((TextView) slips.findViewById(R.id.fileName)).getText().toString());
        // The request carries 101, the id of the rep signed in above.
        assertEquals("101", backend.lastRequest("salary/printSalarySlipForApp").params.get("empid"));
        tap(slips.getWindow(), slip);   // downloaded from the address the reply gives
        // ISO_8859_1 maps every byte to one char, so the PDF's bytes survive as text for the
        // startsWith and contains checks.
        String pdf = new String(java.nio.file.Files.readAllBytes(ReportFileTest.followDownload(slips).toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Asha Rao") && pdf.contains("net_pay: 22400"));

        month.setSelection(10);   // November: not generated yet
        View none = slips.findViewById(R.id.notSalarySlipTxt);
        await(() -> none.getVisibility() == View.VISIBLE);
        // Moving from a month with a slip to one without hides the slip view while the notice
        // shows.
        assertEquals(View.GONE, slip.getVisibility());
    }
}
