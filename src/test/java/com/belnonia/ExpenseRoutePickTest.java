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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TalviNex.AttendanceReport;
import com.belnonia.expenses.ExpenseRoute;
import com.belnonia.expenses.ExpensesForMonth;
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

    /** Opens the add pop-up, checks the entry starting with text and presses OK. */
    private static void add(ExpenseRoute picker, String text) {
        picker.findViewById(R.id.add_btn_initial).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RadioGroup entries = popup.findViewById(R.id.group);
        for (int i = 0; i < entries.getChildCount(); i++)
            if (((RadioButton) entries.getChildAt(i)).getText().toString().startsWith(text)) ((RadioButton) entries.getChildAt(i)).setChecked(true);
        popup.findViewById(R.id.ok).performClick();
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
        list.getAdapter().getView(0, null, list).findViewById(R.id.removeimg).performClick();
        assertEquals(0, list.getAdapter().getCount());
        again.findViewById(R.id.btnOk).performClick();
        assertFalse(shadowOf(again).getResultIntent().hasExtra("fares_array"));
    }

    @Test
    public void citiesOfTheDaysTourPlanMakeTheRouteTheDayStartsWith() throws Exception {
        String today = Utils.getDateOnly();
        backend.insert("tourplan", BackendStub.map("emp_id", "101", "visit_date", today, "city", "Ludhiana,Khanna"));
        StartWorkActivity work = todaysWork("is_sfc_enabled", 3);
        ExpenseRoute picker = picker(work);
        await(() -> backend.lastRequest("mobileappv2/fetchtourplancity") != null && !ShadowDialog.getLatestDialog().isShowing());   // the reply read
        assertEquals(today, backend.lastRequest("mobileappv2/fetchtourplancity").params.get("date"));

        picker.findViewById(R.id.add_btn_initial).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(2, ((RadioGroup) popup.findViewById(R.id.group)).getChildCount());
        popup.findViewById(R.id.ok).performClick();   // nothing chosen
        assertEquals(picker.getString(R.string.please_select_city), ExpenseSfcRoutesTest.latestDialogMessage());
        popup.findViewById(R.id.Cancel).performClick();
        add(picker, "Ludhiana");
        add(picker, "Khanna");
        assertEquals(2, ((ListView) picker.findViewById(R.id.lstmain)).getAdapter().getCount());
        picker.findViewById(R.id.btnOk).performClick();
        assertEquals("Ludhiana,Khanna", shadowOf(picker).getResultIntent().getStringExtra("route"));

        // back on Today's Work the route is shown, and the day starts with it
        shadowOf(work).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Ludhiana,Khanna", ((TextView) work.findViewById(R.id.mTodayWorkRouteTv)).getText().toString());
        work.findViewById(R.id.startWorkBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(work.isFinishing());
        assertEquals("Ludhiana,Khanna", first("SELECT route_text FROM login_today_status WHERE date = '" + today + "'"));

        // synchronized, the day is worked, with the route's fare (Ludhiana - Khanna) and the head quarter's daily allowance
        runSync();
        AttendanceReport attendance = openTile(dashboard, work.getString(R.string.attendance_dash), AttendanceReport.class);
        await(() -> ((TextView) attendance.findViewById(R.id.presentTv)).getText().toString().equals("1\nPresent"));
        ListView expenses = openTile(dashboard, work.getString(R.string.expenses_dash), ExpensesForMonth.class).findViewById(R.id.lst);
        await(() -> expenses.getAdapter().getCount() == 2);
        assertEquals(DataBaseHelper.convert_date_yyyy_MM_dd(today) + "  Travelling  147  Pending", expenses.getAdapter().getItem(0));
        assertEquals(DataBaseHelper.convert_date_yyyy_MM_dd(today) + "  Daily allowance  200  Pending", expenses.getAdapter().getItem(1));
    }
}
