package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.TalviNex.AttendanceReport;
import com.belnonia.expenses.ExpenseRoute;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.sfc.AddEditApproveSFC;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.sfc_route_selection.SfcRouteCityActivity;
import com.belnonia.sfc_route_selection.SfcRouteSelectionActivity;
import com.belnonia.start_work.StartWorkActivity;
import com.belnonia.stub.BackendStub;
import com.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

/** The route picker of Today's Work (drawer Today's Work → its route, the company's multiple-route mode, is_sfc_enabled 3). */
@RunWith(RobolectricTestRunner.class)
public class ExpenseRoutePickTest extends AppTest {

    private Intent dashboard;

    /** Signs the rep in with the server's session keys set, opens Today's Work from the drawer. */
    private StartWorkActivity todaysWork(Object... keys) throws InterruptedException {
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "id", "101").get("session");
        for (int i = 0; i < keys.length; i += 2) session.put((String) keys[i], keys[i + 1]);
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, dashboard = logIn("rep1")).setup().get();
        return entry(home, R.id.start_work, StartWorkActivity.class);
    }

    /** Taps the day's route: the picker it opens. */
    private static ExpenseRoute picker(StartWorkActivity work) {
        work.findViewById(R.id.mTodayWorkRouteTv).performClick();
        Intent pick = shadowOf(work).getNextStartedActivityForResult().intent;
        assertEquals(ExpenseRoute.class.getName(), pick.getComponent().getClassName());
        return Robolectric.buildActivity(ExpenseRoute.class, pick).setup().get();
    }

    /** Taps the picker's view of that id (the add label, a chosen row's Remove) where it shows, as a finger does. */
    private static void tap(ExpenseRoute picker, int id) {
        tap(picker.getWindow(), id);
    }

    /** Opens the add pop-up, checks the entry starting with text and presses OK. */
    private static void add(ExpenseRoute picker, String text) {
        tap(picker, R.id.txtAddCity);
        Dialog popup = ShadowDialog.getLatestDialog();
        RadioGroup entries = popup.findViewById(R.id.group);
        for (int i = 0; i < entries.getChildCount(); i++)
            if (((RadioButton) entries.getChildAt(i)).getText().toString().startsWith(text)) ((RadioButton) entries.getChildAt(i)).setChecked(true);
        popup.findViewById(R.id.ok).performClick();
    }

    /** OK on the picker, its route back on Today's Work, and the day started. */
    private static void startWith(StartWorkActivity work, ExpenseRoute picker) {
        picker.findViewById(R.id.btnOk).performClick();
        shadowOf(work).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        work.findViewById(R.id.startWorkBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(work.isFinishing());
    }

    @Test
    public void anSfcRouteIsPickedWithItsFareOnceAndCanBeRemoved() throws Exception {
        StartWorkActivity work = todaysWork("is_sfc_enabled", 3, "TA_with_SFC", 1);
        ExpenseRoute picker = picker(work);
        await(() -> backend.lastRequest("mobileapp/fetchRouteByZoneDivision") != null && first("SELECT COUNT(*) FROM route_cities").equals("1"));
        ListView chosen = picker.findViewById(R.id.lstmain);
        add(picker, "Ludhiana - Khanna");
        assertEquals(1, chosen.getAdapter().getCount());
        add(picker, "Ludhiana - Khanna");   // the same from-city twice: refused
        assertEquals(picker.getString(R.string.from_city_alert_route_selection), ExpenseSfcRoutesTest.latestDialogMessage());
        assertEquals(1, chosen.getAdapter().getCount());
        picker.findViewById(R.id.btnOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<RoutePoJo> fares = (ArrayList<RoutePoJo>) shadowOf(picker).getResultIntent().getSerializableExtra("fares_array");
        assertEquals(1, fares.get(0).getRoute_id());
        assertEquals("Khanna", fares.get(0).getTo_city());

        ExpenseRoute again = picker(work);   // now from the routes kept on the device
        add(again, "Ludhiana - Khanna");
        ListView list = again.findViewById(R.id.lstmain);
        tap(again, R.id.removeimg);   // the chosen row's Remove
        assertEquals(0, list.getAdapter().getCount());
        again.findViewById(R.id.btnOk).performClick();
        assertFalse(shadowOf(again).getResultIntent().hasExtra("fares_array"));
    }

    @Test
    public void citiesOfTheDaysTourPlanMakeTheRouteTheDayStartsWith() throws Exception {
        String today = Utils.getDateOnly();
        backend.table("tourplan").removeIf(t -> today.equals(t.get("visit_date")));   // the day's only plan, whatever the seed holds for it
        backend.insert("tourplan", BackendStub.map("emp_id", "101", "visit_date", today, "city", "Ludhiana,Khanna"));
        StartWorkActivity work = todaysWork("is_sfc_enabled", 3);
        ExpenseRoute picker = picker(work);
        await(() -> backend.lastRequest("mobileappv2/fetchtourplancity") != null && !ShadowDialog.getLatestDialog().isShowing());   // the reply read
        assertEquals(today, backend.lastRequest("mobileappv2/fetchtourplancity").params.get("date"));

        assertEquals("Add City", ((TextView) picker.findViewById(R.id.txtAddCity)).getText().toString());
        tap(picker, R.id.txtAddCity);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(2, ((RadioGroup) popup.findViewById(R.id.group)).getChildCount());
        popup.findViewById(R.id.ok).performClick();   // nothing chosen
        assertEquals(picker.getString(R.string.please_select_city), ExpenseSfcRoutesTest.latestDialogMessage());
        popup.findViewById(R.id.Cancel).performClick();
        add(picker, "Ludhiana");
        add(picker, "Khanna");
        assertEquals(2, ((ListView) picker.findViewById(R.id.lstmain)).getAdapter().getCount());

        // back on Today's Work the route is shown, and the day starts with it
        startWith(work, picker);
        assertEquals("Ludhiana,Khanna", ((TextView) work.findViewById(R.id.mTodayWorkRouteTv)).getText().toString());
        assertEquals("Ludhiana,Khanna", first("SELECT route_text FROM login_today_status WHERE date = '" + today + "'"));

        // synchronized, the day is worked, with the route's fare (Ludhiana - Khanna) and the head quarter's daily allowance
        runSync();
        assertEquals("Ludhiana,Khanna", day(today).get("route_text"));
        AttendanceReport attendance = openTile(dashboard, work.getString(R.string.attendance_dash), AttendanceReport.class);
        await(() -> ((TextView) attendance.findViewById(R.id.presentTv)).getText().toString().equals("1\nPresent"));
        ListView expenses = openTile(dashboard, work.getString(R.string.expenses_dash), ExpensesForMonth.class).findViewById(R.id.lst);
        await(() -> expenses.getAdapter().getCount() == 2);
        assertEquals(DataBaseHelper.convert_date_yyyy_MM_dd(today) + "  Travelling  147  Pending", expenses.getAdapter().getItem(0));
        assertEquals(DataBaseHelper.convert_date_yyyy_MM_dd(today) + "  Daily allowance  200  Pending", expenses.getAdapter().getItem(1));
    }

    /** The city-wise SFC picker (city_wise_sfc 1): a from and to city make a route row, which Remove drops; At OS is the day's route instead. */
    @Test
    public void cityWiseSfcPairsCitiesIntoRoutesOrAtOs() throws Exception {
        StartWorkActivity work = todaysWork("city_wise_sfc", 1);
        tap(work.getWindow(), R.id.mTodayWorkRouteTv);
        Intent pick = shadowOf(work).getNextStartedActivityForResult().intent;
        assertEquals(SfcRouteSelectionActivity.class.getName(), pick.getComponent().getClassName());
        SfcRouteSelectionActivity routes = Robolectric.buildActivity(SfcRouteSelectionActivity.class, pick).setup().get();
        city(routes, R.id.fromCityTv, "Khanna");
        city(routes, R.id.toCityTv, "Jalandhar");
        tap(routes.getWindow(), R.id.addRoute);
        RecyclerView chosen = routes.findViewById(R.id.routeRv);
        assertEquals(1, chosen.getAdapter().getItemCount());
        tap(routes.getWindow(), R.id.ic_close);   // the row's Remove
        assertEquals(0, chosen.getAdapter().getItemCount());

        tap(routes.getWindow(), R.id.atOsWorking);
        assertTrue(routes.isFinishing());
        shadowOf(work).receiveResult(pick, Activity.RESULT_OK, shadowOf(routes).getResultIntent());
        assertEquals("At OS", ((TextView) work.findViewById(R.id.mTodayWorkRouteTv)).getText().toString());
        assertEquals("0", work.findViewById(R.id.mTodayWorkRouteTv).getTag());
    }

    /** A city-wise SFC pair with no route of its own (id 0) is sent as the day's route and is listed again when the picker is reopened. */
    @Test
    public void cityWiseSfcPairWithoutARouteIsListedAgainWhenThePickerReopens() throws Exception {
        StartWorkActivity work = todaysWork("city_wise_sfc", 1);
        tap(work.getWindow(), R.id.mTodayWorkRouteTv);
        Intent pick = shadowOf(work).getNextStartedActivityForResult().intent;
        SfcRouteSelectionActivity routes = Robolectric.buildActivity(SfcRouteSelectionActivity.class, pick).setup().get();
        city(routes, R.id.fromCityTv, "Khanna");
        city(routes, R.id.toCityTv, "Jalandhar");
        tap(routes.getWindow(), R.id.addRoute);
        tap(routes.getWindow(), R.id.submit);
        shadowOf(work).receiveResult(pick, Activity.RESULT_OK, shadowOf(routes).getResultIntent());
        assertEquals("Khanna to Jalandhar", ((TextView) work.findViewById(R.id.mTodayWorkRouteTv)).getText().toString());
        assertEquals("0", work.findViewById(R.id.mTodayWorkRouteTv).getTag());

        tap(work.getWindow(), R.id.mTodayWorkRouteTv);
        SfcRouteSelectionActivity reopened = Robolectric.buildActivity(SfcRouteSelectionActivity.class, shadowOf(work).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(1, ((RecyclerView) reopened.findViewById(R.id.routeRv)).getAdapter().getItemCount());
    }

    /** Taps the from or to city field of the picker and picks the city of that name from the list it opens. */
    private static void city(SfcRouteSelectionActivity routes, int field, String name) {
        tap(routes.getWindow(), field);
        Intent pick = shadowOf(routes).getNextStartedActivityForResult().intent;
        SfcRouteCityActivity cities = Robolectric.buildActivity(SfcRouteCityActivity.class, pick).setup().get();
        RecyclerView list = measured(cities.findViewById(R.id.routeRv));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.routeTv)).getText().toString().equalsIgnoreCase(name))
                tap(cities.getWindow(), list.findViewHolderForAdapterPosition(i).itemView);
        shadowOf(routes).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals(name, ((TextView) routes.findViewById(field)).getText().toString());
    }

    /** The stand-in's attendance row of rep1's day. */
    private Map<String, Object> day(String date) {
        for (Map<String, Object> day : backend.where("attendance", "emp_id", "101")) if (date.equals(day.get("date"))) return day;
        return null;
    }

    /** rep1's own route, its cities as the route form keeps them ("Khanna, Jalandhar"), approved by mgr1: a day on those cities gets its fare. */
    @Test
    public void aDayOnTheRepsOwnApprovedRouteGetsItsFare() throws Exception {
        AllRoutes mine = entry(Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get(), R.id.sfc_add, AllRoutes.class);
        mine.findViewById(R.id.tv_name).performClick();
        AddEditApproveSFC form = Robolectric.buildActivity(AddEditApproveSFC.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        Spinner modes = form.findViewById(R.id.spn_mode_travel);
        await(() -> modes.getAdapter() != null && modes.getAdapter().getCount() == 3);
        ((EditText) form.findViewById(R.id.route_name)).setText("Khanna - Jalandhar");
        ((EditText) form.findViewById(R.id.route_cities)).setText("Khanna, Jalandhar, ");   // two cities picked from the list
        modes.setSelection(1);   // Bike: 3.5 a km
        ((EditText) form.findViewById(R.id.distance_km)).setText("30");
        form.findViewById(R.id.approve_submit).performClick();
        await(() -> backend.table("sfc_route").size() == 3);
        Map<String, Object> route = backend.table("sfc_route").get(2);
        assertEquals("Khanna, Jalandhar", route.get("city"));

        // mgr1 approves it from the team's routes
        AllRoutes team = entry(Robolectric.buildActivity(MainActivityDrawer.class, logIn("mgr1")).setup().get(), R.id.sfc_add, AllRoutes.class);
        RecyclerView list = team.findViewById(R.id.routes_data_rec);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        measured(list).findViewHolderForAdapterPosition(1).itemView.performClick();
        AddEditApproveSFC review = Robolectric.buildActivity(AddEditApproveSFC.class, shadowOf(team).getNextStartedActivity()).setup().get();
        Spinner reviewModes = review.findViewById(R.id.spn_mode_travel);
        await(() -> reviewModes.getAdapter() != null && reviewModes.getSelectedItemPosition() == 1);
        review.findViewById(R.id.approve).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1".equals(route.get("is_approved")));

        // rep1 starts today on the route's cities, the day's planned ones
        String today = Utils.getDateOnly();
        backend.table("tourplan").removeIf(t -> today.equals(t.get("visit_date")));   // the day's only plan, whatever the seed holds for it
        backend.insert("tourplan", BackendStub.map("emp_id", "101", "visit_date", today, "city", "Khanna,Jalandhar"));
        StartWorkActivity work = todaysWork("is_sfc_enabled", 3);
        ExpenseRoute picker = picker(work);
        await(() -> backend.lastRequest("mobileappv2/fetchtourplancity") != null && !ShadowDialog.getLatestDialog().isShowing());
        add(picker, "Khanna");
        add(picker, "Jalandhar");
        startWith(work, picker);
        runSync();
        assertEquals("Khanna,Jalandhar", day(today).get("route_text"));
        Map<String, Object> fare = null;
        for (Map<String, Object> e : backend.where("expense", "emp_id", "101")) if (today.equals(e.get("date")) && "-1".equals(e.get("head_id"))) fare = e;
        assertEquals("105", fare.get("amount"));
        assertEquals(route.get("id"), fare.get("route_id"));
    }
}
