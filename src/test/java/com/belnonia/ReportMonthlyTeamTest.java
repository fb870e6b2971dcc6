/*
 * Drives the monthly report screens through Robolectric against the backend stub. Each test signs
 * in, opens a report screen, selects the twelfth month of the chosen year and waits for the stub
 * to receive that month's request. The static helpers december, rows and texts are shared with
 * other test classes. rows is what turns a RecyclerView into plain strings for the assertions to
 * compare. The instance helper report combines the month pick, the wait and the employee-id check
 * for screens whose views use the spnYear, spnMonth and reportList ids.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.monthly_summary.MonthlySummaryDashboard;
import com.reports.CycleSummaryReport;
import com.reports.GiftDistributionReport;
import com.reports.MissedCallReport;
import com.reports.PaymentCollectionReport;
import com.reports.TargetVsAchievement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** F7: the dashboard's monthly reports of one employee or the team, computed by the server from calls, payments and gifts. */
@RunWith(RobolectricTestRunner.class)
public class ReportMonthlyTeamTest extends AppTest {

    /** Picks December 2026 on a screen with spnYear/spnMonth. */
    static void december(AppCompatActivity screen, int yearId, int monthId) {
        ((Spinner) screen.findViewById(yearId)).setSelection(Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        // Spinner selection callbacks are posted to the main looper, so idling here lets the year
        // change take effect before the month is picked.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(monthId)).setSelection(11);
        // Index 11 is the last entry of the month spinner; the requests it triggers carry month
        // "12", which the waits below look for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row's views' texts, joined by " / ". */
    static List<String> rows(RecyclerView list) {
        // The list is laid out first so the adapter is attached and sized; layout is
        // ReportListTest's helper.
        ReportListTest.layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A fresh holder is created and bound for every adapter position, so rows that would
            // be scrolled off screen are still read, which laid-out children alone would miss.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, i);
            // Each row becomes one string; for example a name TextView followed by a detail
            // TextView gives "name / detail".
            out.add(texts(holder.itemView));
        }
        return out;
    }

    /**
     * Walks a view tree depth first: a TextView returns its own text, a ViewGroup joins the
     * non-empty texts of its children with " / ", and any other view yields an empty string, so
     * children with texts "A", "" and "B" give "A / B".
     */
    static String texts(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = texts(((android.view.ViewGroup) v).getChildAt(i));
                // The separator is added only once something has been appended, so the result
                // never starts with " / " and empty pieces leave no doubled separators.
                if (!t.isEmpty()) b.append(b.length() > 0 ? " / " : "").append(t);
            }
        return b.toString();
    }

    /**
     * Shared flow for report screens whose views use spnYear, spnMonth and reportList: pick the
     * month, wait for the reply, check the employee id, and hand back the list for rows.
     */
    RecyclerView report(AppCompatActivity screen, String action) throws Exception {
        december(screen, R.id.spnYear, R.id.spnMonth);
        RecyclerView list = screen.findViewById(R.id.reportList);
        // Checking month "12" keeps a request made for the screen's initial month from ending the
        // wait early, and the adapter check makes sure the reply has reached the screen.
        await(() -> backend.lastRequest(action) != null && "12".equals(backend.lastRequest(action).params.get("month")) && list.getAdapter() != null);
        // Each screen that goes through this helper must request employee 101.
        assertEquals("101", backend.lastRequest(action).params.get("empid"));
        return list;
    }

    @Test
    public void missedCallReportListsTheDoctorsAndFirmsNotCalledInTheMonth() throws Exception {
        // The launch intent comes from ReportFileTest.report, built from what signIn returns and
        // the tile's title.
        MissedCallReport screen = Robolectric.buildActivity(MissedCallReport.class, ReportFileTest.report(ReportFileTest.signIn(this, false), "Missed Call Report")).setup().get();
        List<String> rows = rows(report(screen, "mobileapp/fetchMissedCallReportForApp"));
        assertTrue(rows.toString(), rows.contains("Dr. Arjun Malhotra / Doctor | Jalandhar | 2026-11-20"));
        // The check runs on the whole list's text, so the name must be missing from every row, not
        // just from one.
        assertFalse(rows.toString(), rows.toString().contains("Dr. Meera Sethi"));
        assertFalse(rows.toString(), rows.toString().contains("Lakshmi Medicos"));
    }

    @Test
    public void cycleSummaryCountsTheMonthAndNamesTheDoctorsBehindACount() throws Exception {
        ReportFileTest.signIn(this, false);   // its report tile is a manager's, and only for two companies' set-ups
        // This screen is built without a launch intent, unlike the other report screens here.
        CycleSummaryReport screen = Robolectric.buildActivity(CycleSummaryReport.class).setup().get();
        RecyclerView list = report(screen, "mobileapp/fetchCycleSummaryForApp");
        List<String> rows = rows(list);
        // Row order is fixed: index 0 is doctor calls, 2 firm calls and 5 POB, while index 1 is
        // the row whose eye icon is tested below.
        assertEquals("Doctor Calls / 6", rows.get(0));   // three calls and three closed visits
        assertEquals("Firm Calls / 3", rows.get(2));
        assertEquals("POB / 8800", rows.get(5));

        // findViewHolderForAdapterPosition only finds holders of laid-out rows, which the layout
        // inside rows already provided.
        RecyclerView.ViewHolder missed = list.findViewHolderForAdapterPosition(1);
        missed.itemView.findViewById(R.id.eye_icon).performClick();
        // The eye icon is expected to open an AlertDialog listing names; ShadowDialog returns the
        // dialog shown last.
        AlertDialog names = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = shadowOf(names).getMessage().toString();
        assertTrue(text, text.contains("Dr. Arjun Malhotra"));
        assertFalse(text, text.contains("Dr. Meera Sethi"));
    }

    @Test
    public void paymentCollectionReportListsTheMonthsPaymentsAndWhatWasCollected() throws Exception {
        PaymentCollectionReport screen = Robolectric.buildActivity(PaymentCollectionReport.class, ReportFileTest.report(ReportFileTest.signIn(this, false, "is_show_payment_collection", 1), "Payment Collection Report")).setup().get();
        List<String> rows = rows(report(screen, "mobileapp/fetchPaymentCollectionReportForApp"));
        assertTrue(rows.toString(), rows.contains("Lakshmi Medicos / 2026-12-01 | 4500 | CR | Cheque 114520"));
        // The total is a separate TextView formatted with two decimals, and its 4000.00 is not the
        // 4500 of the row above, so the two are checked apart.
        assertEquals("Total collected: 4000.00", ((TextView) screen.findViewById(R.id.totalTv)).getText().toString());
    }

    @Test
    public void giftDistributionReportListsTheMonthsGiftsOnly() throws Exception {
        GiftDistributionReport screen = Robolectric.buildActivity(GiftDistributionReport.class, ReportFileTest.report(ReportFileTest.signIn(this, false, "is_show_promo", 1), "Gift Distribution Report")).setup().get();
        List<String> rows = rows(report(screen, "mobileapp/fetchGiftDistributionReportForApp"));
        assertEquals(Arrays.asList("Desk calendar / Dr. Meera Sethi | 1 | 2026-12-01", "Pen set / Dr. Neha Bansal | 2 | 2026-12-02"), rows);
    }

    @Test
    public void targetVsAchievementSetsTheTeamsPobAgainstTargetAndSharesIt() throws Exception {
        // Signing in with true here makes the request go out for employee 100 rather than 101.
        TargetVsAchievement screen = Robolectric.buildActivity(TargetVsAchievement.class, ReportFileTest.report(ReportFileTest.signIn(this, true), "Target Vs Achievement")).setup().get();
        // This screen names its spinners differently, so december is called directly instead of
        // through report.
        december(screen, R.id.spinner_year, R.id.spinner_month);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && "12".equals(backend.lastRequest("mobileapp/targetAchievementReportForAppNew").params.get("month")));
        assertEquals("100", backend.lastRequest("mobileapp/targetAchievementReportForAppNew").params.get("empid"));
        List<String> rows = rows(list);
        // Columns are target, POB, balance and percentage: 50000 − 8800 leaves 41200, and 8800 /
        // 50000 = 0.176, shown as 17.6.
        assertTrue(rows.toString(), rows.contains("Asha Rao / Target / POB / Balance / Achieved (%) / 50000 / 8800 / 41200 / 17.6"));

        screen.findViewById(R.id.share_data).performClick();
        // Sharing starts a chooser, so the shared text is read from the intent wrapped in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("*Asha Rao*"));
        assertTrue(text, text.contains("41200"));
    }

    @Test
    public void yearlySalesReportLabelsEachProductsPrimaryAndSecondaryPoints() throws Exception {
        com.reports.YearlyTargetAch screen = Robolectric.buildActivity(com.reports.YearlyTargetAch.class, ReportFileTest.report(ReportFileTest.signIn(this, false), "Yearly Sales Report")).setup().get();
        RecyclerView list = screen.findViewById(R.id.data_rec);
        // This screen has no month pick, so the test only waits for a non-empty list.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Laying out makes getChildAt(0) return the first row's view, which holds both point
        // labels.
        ReportListTest.layout(list);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.pritxtPts)).getText().toString().startsWith("PRI PTS-"));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.sectxtPts)).getText().toString().startsWith("SEC PTS-"));
    }

    @Test
    public void monthlySummaryShowsTheMonthsVisitsCallsAndPob() throws Exception {
        MonthlySummaryDashboard screen = openTile(ReportFileTest.signIn(this, false), "Monthly Summary", MonthlySummaryDashboard.class);
        december(screen, R.id.spnYear, R.id.spnMonth);
        TextView calls = screen.findViewById(R.id.totalDocCall);
        // Requiring non-empty doctor-call text together with month "12" ensures the twelfth
        // month's reply, not the initial one, filled the fields.
        await(() -> calls.getText().length() > 0 && "12".equals(backend.lastRequest("mobileapp/fetchMonthlyCallDetailsForApp").params.get("month")));
        assertEquals("101", backend.lastRequest("mobileapp/fetchMonthlyCallDetailsForApp").params.get("empid"));
        assertEquals("6", calls.getText().toString());   // three calls and three closed visits, of three doctors
        // Only the prefix is checked: three visited doctors, then whatever follows the slash.
        assertTrue(((TextView) screen.findViewById(R.id.visitedMissedDocTotal)).getText().toString().startsWith("3 / "));
        assertEquals("3", ((TextView) screen.findViewById(R.id.totalFirmCall)).getText().toString());
        // Amounts carry the rupee sign and no decimals.
        assertEquals("₹8800", ((TextView) screen.findViewById(R.id.totalPob)).getText().toString());
        assertEquals("₹6800", ((TextView) screen.findViewById(R.id.firmPob)).getText().toString());
    }
}
