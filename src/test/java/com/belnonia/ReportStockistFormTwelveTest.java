/*
 * Exercises two report screens whose result is a file the app downloads: a stockist's monthly
 * secondary sales, with the stockist picked through the Firms screen, and Form 12 of a financial
 * year. Each test selects its period on spinners and waits for the stub's request and for the
 * report view to become visible. It then clicks that view and reads the downloaded CSV through
 * ReportFileTest.followDownload. The two secondary-sales tests differ in sign-in: one signs in
 * with true and also picks an employee, the other signs in with false and picks none. Both
 * requests are expected for employee 101.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.PelvoLor.Firms;
import com.belnonia.stub.BackendStub;
import com.reports.form_twelve.FormTwelveActivity;
import com.reports.monthly_secondary_sales.MonthlyPelvoLorReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** F6: files the server builds: a stockist's monthly secondary sales, and the user's Form 12 of a financial year. */
@RunWith(RobolectricTestRunner.class)
public class ReportStockistFormTwelveTest extends AppTest {

    @Test
    public void monthlySecondarySalesOfAPickedStockistAreDownloaded() throws Exception {
        MonthlyPelvoLorReportActivity screen = Robolectric.buildActivity(MonthlyPelvoLorReportActivity.class, ReportFileTest.report(ReportFileTest.signIn(this, true), "Monthly Secondary Sales Report")).setup().get();
        ((Spinner) screen.findViewById(R.id.yearSpn)).setSelection(Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        // The year's selection callback runs on the main looper, so it is idled before the month
        // and employee are set.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.monthSpn)).setSelection(11);
        ((Spinner) screen.findViewById(R.id.empSpn)).setSelection(2);   // Asha Rao, after the placeholder and the manager
        shadowOf(Looper.getMainLooper()).idle();

        // The stockist button opens the Firms screen instead of a dropdown.
        screen.findViewById(R.id.selectStkBtn).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Firms.class.getName(), picker.getComponent().getClassName());
        // The picker must be launched with isFromReport set to true.
        assertTrue(picker.getBooleanExtra("isFromReport", false));
        // receiveResult delivers the pick as if Firms had finished with RESULT_OK, carrying the
        // firmId and firmName extras.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("firmId", "403").putExtra("firmName", "Punjab Pharma Distributors"));
        View report = screen.findViewById(R.id.reportView);
        // The report view becoming visible is taken as the sign that the file request has been
        // answered.
        await(() -> report.getVisibility() == View.VISIBLE);

        BackendStub.Request sent = backend.lastRequest("reports/getMonthlyPelvoLorExcelForApp");
        assertEquals("403", sent.params.get("stockistid"));
        assertEquals("101", sent.params.get("empid"));
        // Spinner index 11 is sent as month 12.
        assertEquals("12", sent.params.get("month"));
        // After the pick, the button shows the firm's name in place of its label.
        assertEquals("Punjab Pharma Distributors", ((TextView) screen.findViewById(R.id.selectStkBtn)).getText().toString());
        report.performClick();
        File file = ReportFileTest.followDownload(screen);
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Each line ends with quantity, rate and amount: 10 × 96.0 = 960.00 here and 6 × 148.4 =
        // 890.40 on the next line.
        assertTrue(csv, csv.contains("2026-12-10,Lakshmi Medicos,Cardoxil 10 Tab,10,96.0,960.00"));
        assertTrue(csv, csv.contains("2026-12-11,City Care Pharmacy,Lipovar 20 Tab,6,148.4,890.40"));
    }

    @Test
    public void aRepWithNoTeamGetsThePickedStockistsSecondarySales() throws Exception {
        MonthlyPelvoLorReportActivity screen = Robolectric.buildActivity(MonthlyPelvoLorReportActivity.class, ReportFileTest.report(ReportFileTest.signIn(this, false), "Monthly Secondary Sales Report")).setup().get();
        ((Spinner) screen.findViewById(R.id.yearSpn)).setSelection(Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.monthSpn)).setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.selectStkBtn).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // No employee spinner is touched here; the picked stockist alone is set before the
        // request.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("firmId", "403").putExtra("firmName", "Punjab Pharma Distributors"));
        // The wait ends only once a request carries stockist 403, so one sent before the pick does
        // not count.
        await(() -> backend.lastRequest("reports/getMonthlyPelvoLorExcelForApp") != null
                && "403".equals(backend.lastRequest("reports/getMonthlyPelvoLorExcelForApp").params.get("stockistid")));
        assertEquals("101", backend.lastRequest("reports/getMonthlyPelvoLorExcelForApp").params.get("empid"));
        View report = screen.findViewById(R.id.reportView);
        await(() -> report.getVisibility() == View.VISIBLE);
    }

    @Test
    public void formTwelveOfAFinancialYearIsDownloaded() throws Exception {
        FormTwelveActivity screen = Robolectric.buildActivity(FormTwelveActivity.class, ReportFileTest.report(ReportFileTest.signIn(this, false), "Form 12")).setup().get();
        Spinner year = screen.findViewById(R.id.yearSpn);
        // Only the year is picked, since Form 12 has no month.
        year.setSelection(Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        View report = screen.findViewById(R.id.reportView);
        // The request must carry the financial-year string that starts with the picked year, and
        // the view must be visible, before the test goes on.
        await(() -> report.getVisibility() == View.VISIBLE && "2026-2027".equals(backend.lastRequest("reports/formTwelveForApp").params.get("financial_year")));
        assertEquals("101", backend.lastRequest("reports/formTwelveForApp").params.get("empid"));

        report.performClick();
        File file = ReportFileTest.followDownload(screen);
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.contains("Employee,Asha Rao"));
        assertTrue(csv, csv.contains("Financial year,2026-2027"));
        // The CSV is expected to list the year's salary slips by file name.
        assertTrue(csv, csv.contains("Salary slip 2026-10,Salary_Slip_October_2026.pdf"));
    }
}
