/*
 * Drives whole user flows through the app's screens, then runs Synchronize and checks that the
 * rows the flows queued arrive in the test backend's tables and appear in the app's server-fed
 * lists. The flows are: closing a planned doctor visit while a skipped one keeps its state,
 * placing a firm order offline, editing a claim and submitting half a month's expenses (then
 * viewed from a manager's console), and recording a sample pickup. A test signs in, acts on the
 * screens, then calls synchronize. Most tests end by checking that no local row is left with its
 * sync flag at 0.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.PelvoLor.FirmOffline.FirmsOffline;
import com.PelvoLor.OutletOrderDashboard;
import com.PelvoLor.FirmOffline.offlineOrder.Outlet_add_order_view_offline;
import com.PelvoLor.FirmOffline.offlineOrder.Outlet_order_summary_view_offline;
import com.adapter.CloseVisitNew;
import com.belnonia.SampleCollections.SampleCollectionDashboard;
import com.belnonia.SampleCollections.pickup.PickupCollection;
import com.belnonia.SampleCollections.report.PickupDropReportActivity;
import com.belnonia.SampleCollections.report.PickupDropReportPatient;
import com.adapter.AdminDrawer;
import com.adapter.CuztomiseNext;
import com.adapter.ExpenseDrawer;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.Expense_particular_month;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.fragments.View_Visits_others;
import com.google.android.material.navigation.NavigationView;
import com.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Synchronize sends the rows the queued changes point to, and the stand-in's lists that the app reads show them. */
@RunWith(RobolectricTestRunner.class)
public class SyncWorkTest extends AppTest {
    /**
     * Read once per test instance. The first test matches it whole against the backend's visit
     * dates. The order test uses its first seven characters as a year-month prefix of the
     * backend's order dates.
     */
    private final String today = Utils.getDateOnly();

    /**
     * Runs the tasks already due on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer's Synchronize entry, with the sync service it starts run as the system would. */
    private void synchronize(MainActivityDrawer drawer) throws InterruptedException {
        ((NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Synchronize, 0);
        // Drains every service started so far and keeps only the last one's intent, so earlier
        // starts such as the sign-in's are not run again here.
        Intent sync = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) sync = started;
        // Creates the service and delivers a single start command to it (flags 0, start id 1), the
        // way the system would.
        Robolectric.buildService(location_service.class, sync).create().startCommand(0, 1);
        View spinner = drawer.findViewById(R.id.progress_spinner);
        // Each poll moves the main looper's clock on by one second, so delayed posts from the
        // sync's replies run. The sync counts as done when the dashboard's progress spinner is
        // GONE.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return spinner.getVisibility() == View.GONE;
        });
    }

    @Test
    public void todaysPlanKeepsTheSkippedDoctorAndTheClosedVisitReachesTheVisitList() throws Exception {
        // Seeds approved visits for today for clients 301 and 302; the asserts below rely on both.
        approvedPlanForToday("301", "302");
        Intent home = logIn("rep1");
        MainActivityDrawer drawer = homeWithTodaysVisits(home);
        // Client 302's visit reaches the device with status 40 and its skipped flag set, so it is
        // kept rather than dropped.
        assertEquals("40|1", first("SELECT status || '|' || is_skipped_to_another_date FROM Workoder_today WHERE client_id = '302'"));
        // The still-planned visit (status 10) of client 301 is the one closed below; its work id
        // is also its visit id on the backend.
        String workId = first("SELECT work_id FROM Workoder_today WHERE client_id = '301' AND status = '10'");

        startDay(drawer);
        RecyclerView todays = doctorVisits(drawer, 0);
        CloseVisitNew close = checkIn(todays, 0);
        // Two Next taps step through the close screen's first two steps. The idle after each tap
        // lets the fragment swap commit, so the next lookup by R.id.frame finds the new step.
        for (int i = 0; i < 2; i++) {
            Fragment step = close.getSupportFragmentManager().findFragmentById(R.id.frame);
            step.getView().findViewById(R.id.next).performClick();
            idle();
        }
        // After the last step a remark dialog appears. Its note must come back in the server's
        // post_call_analysis.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Will prescribe from next week");
        remark.findViewById(R.id.ok).performClick();
        idle();

        synchronize(drawer);
        // The expected row count comes from the backend's own visits for employee 101 dated today,
        // so it follows the seed instead of a fixed number.
        View_Visits_others visits = Robolectric.buildActivity(View_Visits_others.class, ReportFileTest.report(home, drawer.getString(R.string.call_report_dash))).setup().get();
        RecyclerView list = visits.findViewById(R.id.cardList);
        long mine = backend.where("visit", "emp_id", "101").stream().filter(v -> today.equals(v.get("visit_date"))).count();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == mine);
        Map<String, Object> closed = backend.find("visit", "visit_id", workId);
        // The closed visit reaches the server with status 50.
        assertEquals("50", closed.get("status"));
        assertTrue(String.valueOf(closed.get("post_call_analysis")).contains("Will prescribe from next week"));
        Map<String, Object> skipped = backend.find("visit", "visit_id", first("SELECT work_id FROM Workoder_today WHERE client_id = '302'"));
        // The skipped visit keeps 40 and its skipped flag through the sync.
        assertEquals("40|1", skipped.get("status") + "|" + skipped.get("is_skipped_to_another_date"));
        assertEquals("0", first("SELECT COUNT(*) FROM change_log WHERE Is_Sync = '0'"));
    }

    @Test
    public void aFirmOrderPlacedOfflineReachesTheMonthsOrders() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        // The flag is set in the backend's session data before signing in, so the sign-in reply
        // carries it.
        session.put("is_firm_offline", 1);   // the server's setting: firms are worked from the device's list
        Intent home = logIn("rep1");
        runSync();   // the zone's firms, the division's drugs and their margins
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();

        FirmsOffline firms = Robolectric.buildActivity(FirmsOffline.class, tile(drawer, drawer.getString(R.string.firms_dash))).setup().get();
        ((EditText) firms.findViewById(R.id.searchEt)).setText("lakshmi");
        // Laying the result list out is needed before getChildAt(0) can return the first firm
        // matching the search.
        measured(firms.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);   // add order
        Outlet_add_order_view_offline add = Robolectric.buildActivity(Outlet_add_order_view_offline.class, shadowOf(firms).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView products = add.findViewById(R.id.cardList);
        ((EditText) products.getChildAt(0).findViewById(R.id.qty)).setText("5");
        ((EditText) products.getChildAt(1).findViewById(R.id.qty)).setText("2");
        add.findViewById(R.id.submit).performClick();
        Outlet_order_summary_view_offline summary = Robolectric.buildActivity(Outlet_order_summary_view_offline.class, shadowOf(add).getNextStartedActivity()).setup().get();
        summary.findViewById(R.id.submit).performClick();
        idle();

        synchronize(drawer);
        // Takes the app order id from the first local order_details row to find the matching
        // server order.
        Map<String, Object> order = backend.find("secondary_order", "app_order_id", first("SELECT app_order_id FROM order_details"));
        assertEquals("101|401|Pending", order.get("mr_id") + "|" + order.get("outlet_id") + "|" + order.get("status"));
        // Joins the drug ids and the quantities of the order's lines, giving "[201, 202][5, 2]"
        // when the lines keep their entry order.
        assertEquals("[201, 202][5, 2]", ((java.util.List<?>) order.get("lines")).stream().map(l -> ((Map<?, ?>) l).get("drug_id")).toList() + ""
                + ((java.util.List<?>) order.get("lines")).stream().map(l -> ((Map<?, ?>) l).get("qty")).toList());
        OutletOrderDashboard orders = Robolectric.buildActivity(OutletOrderDashboard.class, ReportFileTest.report(home, drawer.getString(R.string.order_details))).setup().get();
        RecyclerView list = orders.findViewById(R.id.cardList);
        // Expected count: the backend's orders for employee 101 whose date starts with this
        // year-month, for example "2026-12".
        long month = backend.where("secondary_order", "mr_id", "101").stream().filter(o -> String.valueOf(o.get("date")).startsWith(today.substring(0, 7))).count();
        // Compares laid-out child views, not the adapter's count, so the rows must actually be
        // shown.
        await(() -> list.getAdapter() != null && list.getChildCount() == month);
        assertEquals("0", first("SELECT COUNT(*) FROM change_log WHERE Is_Sync = '0'"));
    }

    @Test
    public void aClaimEditAndAHalfMonthSubmissionReachTheServersExpenses() throws Exception {
        Intent home = logIn("rep1");
        runSync();   // last month's expenses come with the sign-in's load
        ExpensesForMonth month = openTile(home, RuntimeEnvironment.getApplication().getString(R.string.expenses_dash), ExpensesForMonth.class);
        // Stepping back a month makes the screen ask the server for November; the wait below looks
        // for a request whose month parameter is "11".
        month.findViewById(R.id.prev).performClick();   // November, refreshed from the server's month
        await(() -> backend.requests().stream().anyMatch(r -> "11".equals(r.param("month"))));
        Thread.sleep(500);   // its reply, which replaces the month's rows, comes in before the claim is edited
        idle();
        ListView days = month.findViewById(R.id.lst);
        // Position 1 is the list's second row.
        days.performItemClick(days.getAdapter().getView(1, null, days), 1, 1);   // the daily allowance of 2 November
        ClaimsFragment claim = Robolectric.buildActivity(ClaimsFragment.class, shadowOf(month).getNextStartedActivity()).setup().get();
        ((EditText) claim.findViewById(R.id.amt)).setText("340");
        // The first submit, with no reason, must be refused with a toast; only the second submit
        // goes through.
        claim.findViewById(R.id.submit_claim).performClick();
        assertEquals("Please enter reason", ShadowToast.getTextOfLatestToast());
        ((EditText) claim.findViewById(R.id.reason)).setText("Stayed overnight at Samrala");
        claim.findViewById(R.id.submit_claim).performClick();

        // The dashboard is built after the claim, then the expense screen is reached through the
        // cuznext menu and its Expense entry.
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        ((NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.cuznext, 0);
        CuztomiseNext next = Robolectric.buildActivity(CuztomiseNext.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
        ((NavigationView) next.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Expense, 0);
        ExpenseDrawer expenses = Robolectric.buildActivity(ExpenseDrawer.class, shadowOf(next).getNextStartedActivity()).setup().visible().get();
        idle();
        // Months are listed newest first from the current one. For example, in December the value
        // is 12 - 11 = 1, the entry just after December.
        int november = java.time.LocalDate.now().getMonthValue() - 11;   // the year's months, newest first: the seed's November 2026
        tap(expenses.getWindow(), PeopleExpenseHalvesTest.month(expenses, november).findViewById(R.id.linFirst));   // its 1st half
        View submit = expenses.getSupportFragmentManager().findFragmentById(R.id.frame).requireView().findViewById(R.id.submit);
        submit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        synchronize(drawer);
        // The edited claim is expense id 2 on the server: amount 340, the reason, and is_claimed
        // 1.
        assertEquals("340|Stayed overnight at Samrala|1", backend.find("expense", "id", "2").get("claimed_amt") + "|"
                + backend.find("expense", "id", "2").get("claimed_reason") + "|" + backend.find("expense", "id", "2").get("is_claimed"));
        // The first half-month submission on the server is month 11, year 2026, half 1.
        assertEquals("11|2026|1", backend.table("expense_submit").get(0).get("month") + "|" + backend.table("expense_submit").get(0).get("year")
                + "|" + backend.table("expense_submit").get(0).get("half"));

        // the manager's team console shows the rep's November with the submitted half
        MainActivityDrawer manager = Robolectric.buildActivity(MainActivityDrawer.class, logIn("mgr1")).setup().get();
        AdminDrawer console = Robolectric.buildActivity(AdminDrawer.class, tile(manager, manager.getString(R.string.admin_dash))).setup().visible().get();
        RecyclerView team = console.findViewById(R.id.cardList);
        // The manager's team list is expected to hold exactly one member, the rep.
        await(() -> team.getAdapter() != null && team.getAdapter().getItemCount() == 1);
        measured(team).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog popUp = ShadowDialog.getLatestDialog();
        popUp.findViewById(R.id.view_expenses).performClick();
        // Choosing view expenses and confirming the pop-up adds an Expense_particular_month
        // fragment to the console; it is found by its type below.
        popUp.findViewById(R.id.ok).performClick();
        idle();
        View others = console.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Expense_particular_month).findFirst().get().requireView();
        others.findViewById(R.id.prev).performClick();
        ListView served = others.findViewById(R.id.lst);
        // One list row is expected per distinct November 2026 date among the rep's server
        // expenses, not one per expense.
        long november2026 = backend.where("expense", "emp_id", "101").stream().map(e -> e.get("date")).filter(d -> String.valueOf(d).startsWith("2026-11")).distinct().count();
        await(() -> served.getAdapter().getCount() == november2026);
        assertTrue(served.getAdapter().getItem(0).toString().endsWith("Submitted"));
    }

    /** The sample collection tile's screen, and the screen its tile of that number starts. */
    private static Intent sampleTile(MainActivityDrawer drawer, int number) {
        SampleCollectionDashboard samples = Robolectric.buildActivity(SampleCollectionDashboard.class,
                tile(drawer, drawer.getString(R.string.sample_collection_dash))).setup().get();
        // The tile number is 1-based; for example, 5 taps adapter position 4.
        measured(samples.findViewById(R.id.approvalDashRv)).findViewHolderForAdapterPosition(number - 1).itemView.performClick();
        return shadowOf(samples).getNextStartedActivity();
    }

    @Test
    public void aSamplePickupReachesThePickupReport() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        // As in the order test, the setting must be on the backend's session before sign-in.
        session.put("enable_sample_pickup_and_drop", 1);   // the server's setting: the rep collects samples
        Intent home = logIn("rep1");
        runSync();   // the zone's sample centres and the test types
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();

        PickupCollection pickup = Robolectric.buildActivity(PickupCollection.class, sampleTile(drawer, 1)).setup().get();
        ((Spinner) pickup.findViewById(R.id.mCenterTypeSpn)).setSelection(1);
        // Lets the type's selection callbacks run before the centre spinner is set.
        idle();
        ((Spinner) pickup.findViewById(R.id.mCenterSpn)).setSelection(1);
        idle();
        ((TextView) pickup.findViewById(R.id.dateAndTime)).setText("05-12-2026 10:30:00");
        SampleCollectionTest.addPatient(pickup, "NK123456789", "Too Long");   // refused: a Nikshay id has at most 8 characters
        SampleCollectionTest.addPatient(pickup, "NK3001", "Gurpreet S");
        SampleCollectionTest.addPatient(pickup, "NK3002", "Meena Devi");
        ((EditText) pickup.findViewById(R.id.nameOfNTEP)).setText("Dr. Anil");
        pickup.findViewById(R.id.submitBtn).performClick();
        // The success dialog shows added_successfully, so the pickup was saved on the device.
        assertEquals(pickup.getString(R.string.added_successfully), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        synchronize(drawer);
        // Adds the unsynced counts of both tables; the sum must be 0.
        assertEquals("nothing is left unsynced", "0", first("SELECT (SELECT COUNT(*) FROM sample_pickup_drop WHERE is_sync = 0) + (SELECT COUNT(*) FROM patient_details WHERE is_sync = 0)"));
        PickupDropReportActivity report = Robolectric.buildActivity(PickupDropReportActivity.class, sampleTile(drawer, 5)).setup().get();
        ((TextView) report.findViewById(R.id.fromDateTv)).setText("2026-12-05");
        ((TextView) report.findViewById(R.id.toDateTv)).setText("2026-12-05");
        ((Spinner) report.findViewById(R.id.empSpn)).setSelection(1);
        // Lets the employee selection start the report load, which the wait below polls for.
        idle();
        RecyclerView rows = report.findViewById(R.id.reportRv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        SampleAcknowledgeTest.shown(rows).getChildAt(0).performClick();
        PickupDropReportPatient patients = Robolectric.buildActivity(PickupDropReportPatient.class, shadowOf(report).getNextStartedActivity()).setup().get();
        // Two patients: the refused entry with the over-long id is not part of the pickup.
        assertEquals(2, ((RecyclerView) patients.findViewById(R.id.reportPatientRv)).getAdapter().getItemCount());
    }
}
