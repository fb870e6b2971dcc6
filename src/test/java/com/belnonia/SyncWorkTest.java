package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import com.belnonia.SampleCollections.pickup.PickupCollection;
import com.belnonia.SampleCollections.pickup.patient.AddPatient;
import com.belnonia.SampleCollections.report.PickupDropReportActivity;
import com.belnonia.SampleCollections.report.PickupDropReportPatient;
import com.adapter.ExpenseDrawer;
import com.belnonia.expenses.ExpensesForMonth;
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

/** Issue 18: Synchronize sends the rows the queued changes point to, and the stand-in's lists that the app reads show them. */
@RunWith(RobolectricTestRunner.class)
public class SyncWorkTest extends AppTest {
    private final String today = Utils.getDateOnly();

    /** Rows the app loads from the server before this work (the plan, doctors, products). */
    private static void sql(String statement, Object... args) {
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL(statement, args);
        db.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer's Synchronize entry, with the sync service it starts run as the system would. */
    private void synchronize(MainActivityDrawer drawer) throws InterruptedException {
        ((NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Synchronize, 0);
        Intent sync = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) sync = started;
        Robolectric.buildService(location_service.class, sync).create().startCommand(0, 1);
        View spinner = drawer.findViewById(R.id.progress_spinner);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return spinner.getVisibility() == View.GONE;
        });
    }

    @Test
    public void todaysPlanKeepsTheSkippedDoctorAndTheClosedVisitReachesTheVisitList() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_tour_with_client", 1);   // the server's setting: today's visits come from the approved plan
        Intent home = logIn("rep1");
        sql("INSERT INTO tour_status(tour_month, is_approved) VALUES (?, '1')", today.substring(0, 7));
        sql("INSERT INTO bribeno(visit_date, client_ids, skipped_ids) VALUES (?, '301', '302')", today);
        for (String c : new String[]{"301", "302"})
            sql("INSERT INTO Client(client_id, DrName, Drcity, Zone_id, isActive, division_id) VALUES (?, ?, 'Ludhiana', '1', '1', '1')", c, "Dr " + c);

        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        assertEquals("40|1", first("SELECT status || '|' || is_skipped_to_another_date FROM Workoder_today WHERE client_id = '302'"));
        String workId = first("SELECT work_id FROM Workoder_today WHERE client_id = '301' AND status = '10'");

        Intent intent = new Intent(drawer, CloseVisitNew.class).putExtra("WoID", workId).putExtra("order", workId).putExtra("Client_id", "301")
                .putExtra("client_division_id", 1).putExtra("is_promote_available", true);
        CloseVisitNew close = Robolectric.buildActivity(CloseVisitNew.class, intent).setup().get();
        idle();
        for (int i = 0; i < 2; i++) {
            Fragment step = close.getSupportFragmentManager().findFragmentById(R.id.frame);
            step.getView().findViewById(R.id.next).performClick();
            idle();
        }
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Will prescribe from next week");
        remark.findViewById(R.id.ok).performClick();
        idle();

        synchronize(drawer);
        View_Visits_others visits = Robolectric.buildActivity(View_Visits_others.class,
                new Intent(drawer, View_Visits_others.class).putExtra("from", "all")).setup().get();
        RecyclerView list = visits.findViewById(R.id.cardList);
        long mine = backend.where("visit", "emp_id", "101").stream().filter(v -> today.equals(v.get("visit_date"))).count();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == mine);
        Map<String, Object> closed = backend.find("visit", "visit_id", workId);
        assertEquals("50", closed.get("status"));
        assertTrue(String.valueOf(closed.get("post_call_analysis")).contains("Will prescribe from next week"));
        Map<String, Object> skipped = backend.where("visit", "client_id", "302").get(1);
        assertEquals("40|1", skipped.get("status") + "|" + skipped.get("is_skipped_to_another_date"));
        assertEquals("0", first("SELECT COUNT(*) FROM change_log WHERE Is_Sync = '0'"));
    }

    @Test
    public void aFirmOrderPlacedOfflineReachesTheMonthsOrders() throws Exception {
        Intent home = logIn("rep1");
        sql("INSERT INTO outlets(firm_id, firm_name, type, city, outlet_type_id, is_approved, division_id) VALUES ('401', 'Lakshmi Medicos', 'Chemist', 'Ludhiana', '2', '1', '1')");
        sql("INSERT INTO drug(drug_id, drug_name, drug_code, division_id, drug_mrp, tax_slab) VALUES ('201', 'Cardoxil 10 Tab', 'CDX10', '1', '120', '12'), ('202', 'Cardoxil 20 Tab', 'CDX20', '1', '150', '12')");
        sql("INSERT INTO drug_margin(drug_id, outlet_type_id, margin) VALUES ('201', '2', '96'), ('202', '2', '148.4')");
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();

        FirmsOffline firms = Robolectric.buildActivity(FirmsOffline.class, new Intent(drawer, FirmsOffline.class)).setup().get();
        idle();
        ((RecyclerView) firms.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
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
        Map<String, Object> order = backend.find("secondary_order", "app_order_id", first("SELECT app_order_id FROM order_details"));
        assertEquals("101|401|Pending", order.get("mr_id") + "|" + order.get("outlet_id") + "|" + order.get("status"));
        assertEquals("[201, 202][5, 2]", ((java.util.List<?>) order.get("lines")).stream().map(l -> ((Map<?, ?>) l).get("drug_id")).toList() + ""
                + ((java.util.List<?>) order.get("lines")).stream().map(l -> ((Map<?, ?>) l).get("qty")).toList());
        OutletOrderDashboard orders = Robolectric.buildActivity(OutletOrderDashboard.class, new Intent(drawer, OutletOrderDashboard.class).putExtra("outletid", "401")
                .putExtra("is_doctor", 0).putExtra("name", "Lakshmi Medicos").putExtra("customer_code", "-1").putExtra("institute_code", "-1").putExtra("typeid", "2")).setup().get();
        RecyclerView list = orders.findViewById(R.id.cardList);
        long month = backend.where("secondary_order", "outlet_id", "401").stream().filter(o -> String.valueOf(o.get("date")).startsWith(today.substring(0, 7))).count();
        await(() -> list.getAdapter() != null && list.getChildCount() == month);
        assertEquals("0", first("SELECT COUNT(*) FROM change_log WHERE Is_Sync = '0'"));
    }

    @Test
    public void aClaimEditAndAHalfMonthSubmissionReachTheServersExpenses() throws Exception {
        Intent home = logIn("rep1");
        sql("INSERT INTO expense(head, head_id, date, amount, kms, is_approved, expense_id_server) VALUES ('Travelling', '-1', '2026-11-02', '147', '42', '0', '1'),"
                + " ('Daily allowance', '-2', '2026-11-02', '250', '0', '0', '2'), ('Daily allowance', '-2', '2026-11-03', '200', '0', '1', '3')");
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();

        ExpensesForMonth month = Robolectric.buildActivity(ExpensesForMonth.class, new Intent(drawer, ExpensesForMonth.class)
                .putExtra("date", "2026-11-10").putExtra("half", "1")).setup().visible().get();
        ListView days = month.findViewById(R.id.lst);
        days.performItemClick(days.getAdapter().getView(1, null, days), 1, 1);   // the daily allowance of 2 November
        ClaimsFragment claim = Robolectric.buildActivity(ClaimsFragment.class, shadowOf(month).getNextStartedActivity()).setup().get();
        ((EditText) claim.findViewById(R.id.amt)).setText("340");
        claim.findViewById(R.id.submit_claim).performClick();
        assertEquals("Please enter reason", ShadowToast.getTextOfLatestToast());
        ((EditText) claim.findViewById(R.id.reason)).setText("Stayed overnight at Samrala");
        claim.findViewById(R.id.submit_claim).performClick();

        ExpenseDrawer expenses = Robolectric.buildActivity(ExpenseDrawer.class).setup().visible().get();
        idle();
        GridView months = expenses.findViewById(R.id.grid_view);
        int november = java.time.LocalDate.now().getMonthValue() - 11;   // the year's months, newest first: the seed's November 2026
        months.getAdapter().getView(november, null, months).findViewById(R.id.linFirst).performClick();   // its 1st half
        idle();
        View submit = expenses.getSupportFragmentManager().findFragmentById(R.id.frame).requireView().findViewById(R.id.submit);
        submit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        synchronize(drawer);
        assertEquals("340|Stayed overnight at Samrala|1", backend.find("expense", "id", "2").get("claimed_amt") + "|"
                + backend.find("expense", "id", "2").get("claimed_reason") + "|" + backend.find("expense", "id", "2").get("is_claimed"));
        ExpensesForMonth team = Robolectric.buildActivity(ExpensesForMonth.class, new Intent(drawer, ExpensesForMonth.class).putExtra("date", "2026-11-01")
                .putExtra("half", "").putExtra("fromadmin", true).putExtra("emp_id_other", "101").putExtra("emp_name_other", "Asha Rao")).setup().visible().get();
        ListView served = team.findViewById(R.id.lst);
        await(() -> served.getAdapter().getCount() == 2);
        assertTrue(served.getAdapter().getItem(0).toString().endsWith("Submitted"));
        assertEquals("11|2026|1", backend.table("expense_submit").get(0).get("month") + "|" + backend.table("expense_submit").get(0).get("year")
                + "|" + backend.table("expense_submit").get(0).get("half"));
    }

    /** Runs the AddPatient screen that the pickup screen asks for and hands its result back. */
    private static void addPatient(PickupCollection pickup, String nikshay, String name) {
        pickup.findViewById(R.id.addPatient).performClick();
        Intent asked = shadowOf(pickup).getNextStartedActivityForResult().intent;
        AddPatient form = Robolectric.buildActivity(AddPatient.class, asked).setup().get();
        ((EditText) form.findViewById(R.id.nikshayId)).setText(nikshay);
        ((Spinner) form.findViewById(R.id.mTestTypeSpn)).setSelection(1);
        idle();
        ((Spinner) form.findViewById(R.id.mTestTypologySpn)).setSelection(1);
        idle();
        ((EditText) form.findViewById(R.id.patientName)).setText(name);
        ((EditText) form.findViewById(R.id.patientAge)).setText("42");
        form.findViewById(R.id.addBtn).performClick();
        if (!form.isFinishing()) return;
        shadowOf(pickup).receiveResult(asked, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        idle();
    }

    @Test
    public void aSamplePickupReachesThePickupReport() throws Exception {
        Intent home = logIn("rep1");
        sql("INSERT INTO sample_collection_center(center_id, center_code, center_name, zone_id, city, center_type, category) VALUES ('C1', 'PHC01', 'PHC Rampur', '1', 'Delhi', 0, 'PHC')");
        sql("INSERT INTO test_typology(typology_id, typology_name) VALUES ('1', 'CBNAAT'), ('2', 'LPA')");
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();

        PickupCollection pickup = Robolectric.buildActivity(PickupCollection.class).setup().get();
        ((Spinner) pickup.findViewById(R.id.mCenterTypeSpn)).setSelection(1);
        idle();
        ((Spinner) pickup.findViewById(R.id.mCenterSpn)).setSelection(1);
        idle();
        ((TextView) pickup.findViewById(R.id.dateAndTime)).setText("05-12-2026 10:30:00");
        addPatient(pickup, "NK123456789", "Too Long");   // refused: a Nikshay id has at most 8 characters
        addPatient(pickup, "NK3001", "Gurpreet S");
        addPatient(pickup, "NK3002", "Meena Devi");
        ((EditText) pickup.findViewById(R.id.nameOfNTEP)).setText("Dr. Anil");
        pickup.findViewById(R.id.submitBtn).performClick();
        assertEquals(pickup.getString(R.string.added_successfully), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        synchronize(drawer);
        assertEquals("nothing is left unsynced", "0", first("SELECT (SELECT COUNT(*) FROM sample_pickup_drop WHERE is_sync = 0) + (SELECT COUNT(*) FROM patient_details WHERE is_sync = 0)"));
        PickupDropReportActivity report = Robolectric.buildActivity(PickupDropReportActivity.class).setup().get();
        ((TextView) report.findViewById(R.id.fromDateTv)).setText("2026-12-05");
        ((TextView) report.findViewById(R.id.toDateTv)).setText("2026-12-05");
        ((Spinner) report.findViewById(R.id.empSpn)).setSelection(1);
        idle();
        RecyclerView rows = report.findViewById(R.id.reportRv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        SampleAcknowledgeTest.shown(rows).getChildAt(0).performClick();
        PickupDropReportPatient patients = Robolectric.buildActivity(PickupDropReportPatient.class, shadowOf(report).getNextStartedActivity()).setup().get();
        assertEquals(2, ((RecyclerView) patients.findViewById(R.id.reportPatientRv)).getAdapter().getItemCount());
    }
}
