/*
 * Tests of the doctor investment and target screens, all opened from Dr. Rohan Gill's card menu
 * after sign-in and sync. Before each test the doctor_investment table is cleared and seeded with
 * one row for this month and one for last month, for client 302. pick selects a month spinner by
 * its "Month-year" label, then lays out and idles so its listener runs once. The checks compare
 * rows, totals and the shared PDF against sums and differences of those seeded figures.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.DoctorInvestmentDetails;
import com.reports.DoctorInvestmentReport;
import com.reports.doc_product.DoctorWiseTargetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ClientInvestmentTest extends AppTest {
    /**
     * Both start as the current moment; seedTwoMonths moves lastMonth back one month, and
     * Calendar.add carries that across a year change.
     */
    private final Calendar thisMonth = Calendar.getInstance(), lastMonth = Calendar.getInstance();

    @Before
    public void seedTwoMonths() {
        lastMonth.add(Calendar.MONTH, -1);
        // Clearing first leaves only the two rows seeded here.
        backend.table("doctor_investment").clear();
        investment("1", lastMonth, "4000", "9000", "1000", "5000");
        investment("2", thisMonth, "2500", "6000", "500", "7000");
    }

    private void investment(String id, Calendar month, String amount, String expected, String pob, String business) {
        // Calendar.MONTH counts from 0, so one is added to store months 1 to 12: a MONTH of 2 is
        // stored as "3".
        backend.table("doctor_investment").add(com.belnonia.stub.BackendStub.map("id", id, "client_id", "302",
                "investment_year", String.valueOf(month.get(Calendar.YEAR)), "investment_month", String.valueOf(month.get(Calendar.MONTH) + 1),
                "investment_amount", amount, "expected_business", expected, "pob", pob, "business", business));
    }

    /** Signs in, loads the rep's doctors and opens the doctor's card menu entry. */
    private Intent doctor(int entry) throws Exception {
        Intent home = logIn("rep1");
        runSync();
        return clientMenu(home, "Dr. Rohan Gill", entry);
    }

    /**
     * Selects the spinner entry labelled "Month-year" for the calendar month, as a user does: one pick, then the screen redraws.
     * setSelection(int) would also call the listener at once under Robolectric, a second fetch beside the screen's own.
     */
    private static void pick(Spinner spinner, Calendar month) {
        // The label is the full English month name, a hyphen, then the four-digit year.
        String label = new SimpleDateFormat("MMMM-yyyy", Locale.ENGLISH).format(month.getTime());
        for (int i = 0; i < spinner.getCount(); i++)
            if (label.equals(spinner.getItemAtPosition(i))) { spinner.setSelection(i, false); laidOut(spinner.getRootView()); shadowIdle(); return; }
        throw new AssertionError("no " + label);
    }

    /** Measures and lays the view out as on a phone, so that a changed selection or list is laid out (and told) now. */
    private static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    /** The doctor's investment details, from and to the given month. */
    private DoctorInvestmentDetails investmentDetailsOf(Calendar month) throws Exception {
        DoctorInvestmentDetails screen = Robolectric.buildActivity(DoctorInvestmentDetails.class, doctor(R.id.client_investment)).setup().get();
        pick(screen.findViewById(R.id.fromSpn), month);
        // From is picked before to, so the to month is never earlier than from.
        pick(screen.findViewById(R.id.toSpn), month);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void investmentDetailsListTheMonthsInTheChosenRange() throws Exception {
        DoctorInvestmentDetails screen = investmentDetailsOf(thisMonth);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // A one-month range holds only that month's row.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("302", backend.lastRequest("mobileappv2/fetchDoctorInvestmentData").params.get("client_id"));
        laidOut(list);
        String monthName = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(thisMonth.getTime());
        assertEquals(monthName, text(list.getChildAt(0), R.id.investment_month));
        assertEquals("2500", text(list.getChildAt(0), R.id.investment_amount));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dataLayout).getVisibility());

        // a to month before the from month is refused before any request
        int asked = backend.requests().size();
        pick(screen.findViewById(R.id.toSpn), lastMonth);
        assertEquals(screen.getString(R.string.from_to_error), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The refused to month is reset to position 0.
        assertEquals(0, ((Spinner) screen.findViewById(R.id.toSpn)).getSelectedItemPosition());
        assertEquals(asked, backend.requests().size());
    }

    @Test
    public void investmentDetailsShowNoDataForARangeWithoutInvestments() throws Exception {
        DoctorInvestmentDetails screen = investmentDetailsOf(lastMonth);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // The wait covers both the one seeded row and the no-data view being hidden.
        await(() -> list.getAdapter().getItemCount() == 1 && screen.findViewById(R.id.noDataFound).getVisibility() == View.GONE);

        // a wider range whose reply has no rows leaves nothing of the last one
        backend.table("doctor_investment").clear();
        pick(screen.findViewById(R.id.toSpn), thisMonth);
        await(() -> screen.findViewById(R.id.noDataFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.dataLayout).getVisibility());
        // The adapter is emptied as well, not merely hidden.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void investmentReportGivesEachMonthAndTheTotal() throws Exception {
        DoctorInvestmentReport screen = Robolectric.buildActivity(DoctorInvestmentReport.class, doctor(R.id.client_investment_report)).setup().get();
        pick(screen.findViewById(R.id.from_year), lastMonth);
        pick(screen.findViewById(R.id.to_year), thisMonth);
        RecyclerView list = screen.findViewById(R.id.doctor_invest_list);
        await(() -> list.getAdapter() != null);
        assertEquals("302", backend.lastRequest("sfareport/fetchDoctorInvestmentReport").params.get("doctor_id"));
        laidOut(list);
        assertEquals("two months and the total", 3, list.getAdapter().getItemCount());
        String label = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH).format(lastMonth.getTime());
        assertEquals(label, text(list.getChildAt(0), R.id.month_name));
        // Investment 4000 from last month's seeded row, formatted as a double.
        assertEquals("4000.0", text(list.getChildAt(0), R.id.investment));
        // Remaining expected business is expected minus business: 9000 - 5000 = 4000.
        assertEquals("4000.0", text(list.getChildAt(0), R.id.remaining_expected_business));
        assertEquals("Total", text(list.getChildAt(2), R.id.month_name));
        // The total row sums both months: 4000 + 2500 = 6500 invested.
        assertEquals("6500.0", text(list.getChildAt(2), R.id.investment));
        // Business 5000 + 7000 = 12000.
        assertEquals("12000.0", text(list.getChildAt(2), R.id.business));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share).getVisibility());

        screen.findViewById(R.id.share).performClick();   // the shared PDF: plain headings, months as "October 2026"
        // Accepts the dialog that comes up before the file is downloaded.
        ApprovalTestBase.confirm();
        // Decoding as ISO-8859-1 maps each byte to one character, so the PDF's literal strings can
        // be searched as text.
        String pdf = new String(java.nio.file.Files.readAllBytes(ReportFileTest.followDownload(screen).toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.contains("(Month, Expected Business, Investment, POB, Business, Remaining Expected Business)"));
        // The row gives expected, investment, POB, business and remaining, in the order of the
        // heading.
        assertTrue(pdf, pdf.contains("(" + new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(lastMonth.getTime()) + ", 9000.0, 4000.0, 1000.0, 5000.0, 4000.0)"));
    }

    @Test
    public void targetShowsWhatTheDoctorsBusinessLeftToReach() throws Exception {
        // A target of 20000 for this month, for the same doctor.
        backend.table("doctor_target").add(com.belnonia.stub.BackendStub.map("client_id", "302",
                "year", String.valueOf(thisMonth.get(Calendar.YEAR)), "month", String.valueOf(thisMonth.get(Calendar.MONTH) + 1), "target", "20000"));
        DoctorWiseTargetActivity screen = Robolectric.buildActivity(DoctorWiseTargetActivity.class, doctor(R.id.client_target)).setup().get();
        TextView balance = screen.findViewById(R.id.balance);
        // The balance is filled only once the reply is handled.
        await(() -> balance.getText().length() > 0);
        assertEquals("20000.0", ((TextView) screen.findViewById(R.id.target)).getText().toString());
        // Achieved is this month's seeded business, 7000.
        assertEquals("7000.0", ((TextView) screen.findViewById(R.id.targetAchieved)).getText().toString());
        // The balance left is 20000 - 7000 = 13000.
        assertEquals("13000.0", balance.getText().toString());
    }
}
