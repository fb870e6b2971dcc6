/*
 * Follows firm visits through the screens that show and close them. These are the Reports tile's
 * firm visit report, rep1's online firm tab and mgr1's offline tab, the check-in screens, the gift
 * list and promoted-products screen opened at checkout, the skip screen, and a closed visit's
 * summary. Online visits are seeded and checked in the backend's firm_visit table. Offline visits
 * live in the app's local firm_workorder table and leave unsynced change_log entries; they reach
 * the backend only on a later sync. Results of screens opened for a result are passed back by hand
 * with receiveResult, and the static helpers are also used by FirmPromoteTest. Status 10 is a new
 * visit, 50 a closed one and 40 a skipped one.
 */
package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.FirmOfflineVisitFragment;
import com.PelvoLor.FirmOffline.FirmSkipVisitActivity;
import com.PelvoLor.FirmOffline.MelveroCheckinOfflineActivity;
import com.PelvoLor.MelveroCheckinActivity;
import com.PelvoLor.MelveroVisitActivity;
import com.PelvoLor.MelveroVisitfragment;
import com.PelvoLor.PromoteFirms;
import com.PelvoLor.melvero_check_out_summery.MelveroCheckOutSummeryActivity;
import com.adapter.ReportDrawer;
import com.adapter.VisitDrawer;
import com.belnonia.fragments.Promo_fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** C1: firm visit lists (report, online tab, offline tab), check-in, close (with gifts and promoted products), skip and the closed visit's summary. */
@RunWith(RobolectricTestRunner.class)
public class FirmVisitTest extends AppTest {
    /**
     * Today's date in yyyy-MM-dd with ASCII digits, used as start_date so that seeded visits count
     * as today's.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    @Before
    public void spinnersNotifyAsOnADevice() {
        // Set before each test so that a spinner selection calls its listener, which the report's
        // sort choice depends on.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // selections notify as on a device
    }

    /**
     * Package-level so FirmPromoteTest can reuse it; it waits until the cardList has an adapter
     * and exactly count rows.
     */
    static RecyclerView listOf(View screen, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    /** The VISITS tile's screen, and on it the firm visits tab. */
    static VisitDrawer visits(Intent home) {
        return openTile(home, "Visits", VisitDrawer.class);
    }

    static Fragment firmTab(VisitDrawer visits, Class<? extends Fragment> tab) {
        androidx.viewpager.widget.ViewPager pager = visits.findViewById(R.id.tabanim_viewpager);
        // false switches pages without smooth scrolling, so the last tab is selected at once.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);   // the firm tab comes last, after the hospital tab where there is one
        // Runs the transactions the pager queued, so the tab's fragment is in the manager when it
        // is searched for.
        visits.getSupportFragmentManager().executePendingTransactions();
        // Returns the first fragment of the requested class; if there is none, the test fails with
        // the class name.
        for (Fragment f : visits.getSupportFragmentManager().getFragments()) if (tab.isInstance(f)) return f;
        throw new AssertionError("no " + tab.getSimpleName() + " tab");
    }

    @Test
    public void reportListsTodaysVisitsAndOpensAClosedOnesSummary() throws Exception {
        backend.table("firm_visit").clear();   // the server's firm visits of rep1 for today: a new one and a closed one
        // A new visit at City Care's neighbour, client 401, with status 10.
        backend.insert("firm_visit", map("client_id", "401", "empids", "101", "start_date", today, "status", "10"));
        // A closed visit with check-in and check-out times and a remark; the remark reappears on
        // the summary.
        backend.insert("firm_visit", map("client_id", "402", "empids", "101", "start_date", today, "status", "50",
                "pref_start_time", "10:00:00", "pref_end_time", "10:30:00", "other_notes", "Stock checked"));
        ReportDrawer reports = openTile(logIn("rep1"), "Reports", ReportDrawer.class);
        // The report screen is built from the intent the report tile starts.
        MelveroVisitActivity report = Robolectric.buildActivity(MelveroVisitActivity.class, tile(reports, reports.getString(R.string.visit_report_firms))).setup().get();
        RecyclerView list = listOf(report.findViewById(android.R.id.content), 2);

        // Row 0 holds the new visit, and clicking it starts nothing, as the null below shows.
        list.getChildAt(0).performClick();   // a new visit: the report only shows it
        assertEquals(null, shadowOf(report).getNextStartedActivity());
        list.getChildAt(1).performClick();
        Intent summary = shadowOf(report).getNextStartedActivity();
        // Row 1, the closed visit, opens its summary screen.
        assertEquals(MelveroCheckOutSummeryActivity.class.getName(), summary.getComponent().getClassName());
        MelveroCheckOutSummeryActivity screen = Robolectric.buildActivity(MelveroCheckOutSummeryActivity.class, summary).setup().get();
        assertEquals("Stock checked", ((TextView) screen.findViewById(R.id.remark)).getText().toString());
        // Client 402 is shown with its firm type in brackets.
        assertEquals("City Care Pharmacy (Chemist)", ((TextView) screen.findViewById(R.id.firm_name)).getText().toString());
    }

    /** The report's "Date Time Check-in" sort puts the visit checked in first at the top. */
    @Test
    public void reportSortsByCheckInTime() throws Exception {
        backend.table("firm_visit").clear();
        // 401 was checked in at 11:00 and 402 at 10:00, so sorting by check-in time has to put 402
        // first.
        backend.insert("firm_visit", map("client_id", "401", "empids", "101", "start_date", today, "status", "50", "pref_start_time", "11:00:00"));
        backend.insert("firm_visit", map("client_id", "402", "empids", "101", "start_date", today, "status", "50", "pref_start_time", "10:00:00"));
        ReportDrawer reports = openTile(logIn("rep1"), "Reports", ReportDrawer.class);
        MelveroVisitActivity report = Robolectric.buildActivity(MelveroVisitActivity.class, tile(reports, reports.getString(R.string.visit_report_firms))).setup().get();
        RecyclerView list = listOf(report.findViewById(android.R.id.content), 2);
        choose(report.getWindow(), report.findViewById(R.id.filterSpn), "Date Time Check-in");
        // Laid out again so the list's children show the re-sorted order.
        laidOut(report.getWindow());
        // City Care Pharmacy is client 402, the 10:00 check-in.
        assertEquals("City Care Pharmacy", ((TextView) list.getChildAt(0).findViewById(R.id.DrName)).getText().toString());
    }

    @Test
    public void ownVisitIsCheckedInAndClosedWithARemark() throws Exception {
        backend.table("firm_visit").clear();
        // The backend's own row, so the waits below see the app's writes to it.
        Map<String, Object> visit = backend.insert("firm_visit", map("client_id", "403", "empids", "101", "start_date", today, "status", "10"));
        VisitDrawer host = visits(logIn("rep1"));   // rep1's firm visits are online
        listOf(firmTab(host, MelveroVisitfragment.class).requireView(), 1).getChildAt(0).performClick();
        Intent checkin = shadowOf(host).getNextStartedActivity();
        assertEquals(MelveroCheckinActivity.class.getName(), checkin.getComponent().getClassName());

        MelveroCheckinActivity screen = Robolectric.buildActivity(MelveroCheckinActivity.class, checkin).setup().get();
        screen.findViewById(R.id.checkin).performClick();
        // Check-in writes the visit's start time on the backend.
        await(() -> visit.get("pref_start_time") != null);
        screen.findViewById(R.id.checkout).performClick();   // no remark: refused on the screen
        // The missing remark puts an error on the field and leaves the status at 10, so nothing
        // was closed.
        assertNotNull(((EditText) screen.findViewById(R.id.remark)).getError());
        assertEquals("10", visit.get("status"));

        ((EditText) screen.findViewById(R.id.remark)).setText("Order discussed");
        screen.findViewById(R.id.checkout).performClick();
        // Checkout asks two questions, gift first and then promotion; "no" to both closes the
        // visit without opening another screen.
        answer(DialogInterface.BUTTON_NEGATIVE);   // no gift
        answer(DialogInterface.BUTTON_NEGATIVE);   // nothing promoted: close
        await(() -> "50".equals(visit.get("status")));
        assertEquals("Order discussed", visit.get("other_notes"));
        // The check-in screen finishes after the close.
        assertTrue(screen.isFinishing());
    }

    /** Two gifts given at the close of a visit from the server: both reach the server under that visit, and the next sync reloads what is left. */
    @Test
    public void giftsOfAServerVisitAllReachTheServer() throws Exception {
        backend.table("firm_visit").clear();
        Map<String, Object> visit = backend.insert("firm_visit", map("client_id", "403", "empids", "101", "start_date", today, "status", "10"));
        // A gift line besides the prescription pads rep1 already holds: 10 sample bags.
        backend.insert("promo_gift", map("employee_id", "101", "employee_name", "Asha Rao", "division_id", "1", "division_name", "Cardio Care",
                "name", "Sample bag", "quantity", "10", "is_active", "1"));   // a second gift rep1 holds
        Intent home = logIn("rep1");
        // The sync loads rep1's gifts into the app before the visits screen opens.
        runSync();   // rep1's gifts come with the sign-in's lists
        VisitDrawer host = visits(home);
        listOf(firmTab(host, MelveroVisitfragment.class).requireView(), 1).getChildAt(0).performClick();
        MelveroCheckinActivity screen = Robolectric.buildActivity(MelveroCheckinActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.checkin).performClick();
        ((EditText) screen.findViewById(R.id.remark)).setText("Gifts handed over");
        screen.findViewById(R.id.checkout).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);   // gifts given
        Intent gifts = shadowOf(screen).getNextStartedActivityForResult().intent;
        Promo_fragment giftList = Robolectric.buildActivity(Promo_fragment.class, gifts).setup().get();
        // Two rows: pads in row 0 and the sample bag in row 1.
        RecyclerView list = listOf(giftList.findViewById(android.R.id.content), 2);
        // Each plus adds one, so three taps give three pads.
        for (int i = 0; i < 3; i++) list.getChildAt(0).findViewById(R.id.plus).performClick();   // three prescription pads
        list.getChildAt(1).findViewById(R.id.plus).performClick();   // and a sample bag
        giftList.findViewById(R.id.submit).performClick();
        // Submitting asks for confirmation, and "yes" returns the chosen gifts as the gift
        // screen's result.
        answer(DialogInterface.BUTTON_POSITIVE);
        // Passing that result back lets the check-in screen ask the promotion question next.
        shadowOf(screen).receiveResult(gifts, shadowOf(giftList).getResultCode(), shadowOf(giftList).getResultIntent());
        answer(DialogInterface.BUTTON_NEGATIVE);   // nothing promoted: close
        await(() -> "50".equals(visit.get("status")));

        // A full sync, as started from the home screen, sends the gifts and reloads the gift list
        // from the backend.
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
        // Both gift lines are stored under this visit's id.
        assertEquals(2, backend.where("promo_given", "work_id", visit.get("id")).size());
        // The sample bags' 10 less the one given leaves 9; the pads read 37 after the three given.
        assertEquals("37", first("SELECT remaining FROM promo_gift WHERE name = 'Prescription pad'"));
        assertEquals("9", first("SELECT remaining FROM promo_gift WHERE name = 'Sample bag'"));
    }

    /** Answers the latest question (a DialogInterface button). */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the click handler's posted work before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks an option of the visit's options dialog. */
    private static void choose(int option) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view with position and id both equal to option clicks that row of the dialog's
        // list.
        dialog.getListView().performItemClick(null, option, option);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineVisitIsClosedOrSkippedLocallyAndQueuedForSync() throws Exception {
        approvedPlanOnServer("mgr1", "100", today, "Ludhiana");   // mgr1's firm visits are offline
        Intent home = logIn("mgr1");
        runSync();
        Fragment planning = firmVisitPlanning(home, today);   // today's visits, planned from the calendar's day
        RecyclerView firms = planning.requireView().findViewById(R.id.cardList);
        // Counts adapter items rather than laid-out children: the two planned firms.
        await(() -> firms.getAdapter() != null && firms.getAdapter().getItemCount() == 2);
        ((CheckBox) planning.requireView().findViewById(R.id.selectAll)).setChecked(true);
        // With both firms selected, creating the visit writes a local workorder for each.
        planning.requireView().findViewById(R.id.create_visit).performClick();
        // The app_ids the app gave the two local workorders, for clients 401 and 403. They are
        // used to find the rows in firm_workorder and change_log, and later on the backend.
        String lakshmi = first("SELECT app_id FROM firm_workorder WHERE client_id = '401'"), punjab = first("SELECT app_id FROM firm_workorder WHERE client_id = '403'");

        VisitDrawer host = visits(home);
        // Both planned visits are listed; row 0 is Lakshmi's and row 1 Punjab's.
        RecyclerView list = listOf(firmTab(host, FirmOfflineVisitFragment.class).requireView(), 2);

        // Tapping a row opens the options dialog that choose reads.
        tap(host.getWindow(), list.getChildAt(0));
        choose(0);   // go to visit
        Intent checkin = shadowOf(host).getNextStartedActivity();
        MelveroCheckinOfflineActivity screen = Robolectric.buildActivity(MelveroCheckinOfflineActivity.class, checkin).setup().get();
        screen.findViewById(R.id.checkin).performClick();
        // The start time is already written locally when the check-in click returns, so no wait is
        // needed.
        assertFalse(first("SELECT pref_start_time FROM firm_workorder WHERE app_id = '" + lakshmi + "'").isEmpty());
        ((EditText) screen.findViewById(R.id.remark)).setText("Collected order");
        screen.findViewById(R.id.checkout).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);   // a gift given
        Intent gifts = shadowOf(screen).getNextStartedActivityForResult().intent;
        Promo_fragment giftList = Robolectric.buildActivity(Promo_fragment.class, gifts).setup().get();
        // One row: mgr1's prescription pads.
        RecyclerView pads = listOf(giftList.findViewById(android.R.id.content), 1);   // mgr1's prescription pads, loaded by the sync
        pads.getChildAt(0).findViewById(R.id.plus).performClick();
        giftList.findViewById(R.id.submit).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        shadowOf(screen).receiveResult(gifts, shadowOf(giftList).getResultCode(), shadowOf(giftList).getResultIntent());
        // "Yes" to the promotion question opens the promoted-products screen for a result.
        answer(DialogInterface.BUTTON_POSITIVE);   // a product promoted
        Intent promote = shadowOf(screen).getNextStartedActivityForResult().intent;
        PromoteFirms products = Robolectric.buildActivity(PromoteFirms.class, promote).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView drugs = products.findViewById(R.id.cardList);
        // The list is measured and laid out by hand in a 480 by 1600 box so that it creates its
        // row holders; row 1's holder is then found by adapter position.
        drugs.measure(0, 0);
        drugs.layout(0, 0, 480, 1600);
        ((EditText) drugs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.toggleButton1)).setText("3");   // Lipovar
        products.findViewById(R.id.next).performClick();
        shadowOf(screen).receiveResult(promote, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        // Closed locally with status 50, and the remark is kept.
        assertEquals("50", first("SELECT status FROM firm_workorder WHERE app_id = '" + lakshmi + "'"));
        assertEquals("Collected order", first("SELECT other_notes FROM firm_workorder WHERE app_id = '" + lakshmi + "'"));
        // Besides the VA_FIRM entries, the unsynced change_log entry for this workorder is
        // CLOSE_FIRM.
        assertEquals("CLOSE_FIRM", first("SELECT Action FROM change_log WHERE Work_id = '" + lakshmi + "' AND Is_Sync = '0' AND Action != 'VA_FIRM'"));
        // The check-in screen's result names list position 0, the row just closed.
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("index", -1));

        tap(host.getWindow(), list.getChildAt(1));
        choose(1);   // skip visit
        FirmSkipVisitActivity skip = Robolectric.buildActivity(FirmSkipVisitActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Without a reason the submit changes nothing, and the status stays 10.
        skip.findViewById(R.id.submit).performClick();   // no reason: refused
        assertEquals("10", first("SELECT status FROM firm_workorder WHERE app_id = '" + punjab + "'"));
        ((EditText) skip.findViewById(R.id.reason)).setText("Shop closed");
        skip.findViewById(R.id.submit).performClick();
        // With a reason the workorder becomes 40 and a SKIP_FIRM entry is logged.
        assertEquals("40", first("SELECT status FROM firm_workorder WHERE app_id = '" + punjab + "'"));
        assertEquals("SKIP_FIRM", first("SELECT Action FROM change_log WHERE Work_id = '" + punjab + "' AND Action != 'VA_FIRM'"));

        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());   // the gift and the product reach the server's visit
        // The backend's visit carries the local app_id, so it is found by that.
        Map<String, Object> closed = backend.find("firm_visit", "app_id", lakshmi);
        // Gifts and promotions travel as JSON text: the quantity is quoted in gift_data, while
        // drug_id and qty are bare numbers in promoted_drugs.
        assertTrue(closed.get("gift_data").toString().contains("\"quantity\":\"1\""));
        assertTrue(closed.get("promoted_drugs").toString().contains("\"drug_id\":202,\"qty\":3"));
        // The one pad given is recorded with the local app_id as its work_id.
        assertEquals("1", backend.find("promo_given", "work_id", lakshmi).get("quantity"));
    }
}
