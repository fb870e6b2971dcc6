package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.fragments.Calendar_view_tour;
import com.galvorix.calendarFragment_tourplan;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A1: the month's tour-plan calendar marks planned days, holidays and leaves, from the device or (is_tp_online) the server. */
@RunWith(RobolectricTestRunner.class)
public class VisitCalendarMonthTest extends AppTest {
    /** The rep plans two days of next month in the offline calendar (Calendar entry); they and the zone's holiday are marked. */
    @Test
    public void plannedDaysAndHolidaysAreMarked() throws Exception {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(next.getTime());
        backend.insert("company_holiday", map("id", "9", "zone_id", "1", "holiday_date", month + "-20", "holiday_title", "Founders Day"));
        VisitCalendarDrawer host = calendar(logIn("rep1"));
        calendarFragment_tourplan calendar = (calendarFragment_tourplan) host.getSupportFragmentManager().findFragmentById(R.id.frame);
        calendar.getView().findViewById(R.id.next).performClick();
        GridView grid = host.findViewById(R.id.gridview);
        planOffline(grid, "3", "Ludhiana");
        planOffline(grid, "4", "Khanna");
        assertEquals(View.VISIBLE, cell(grid, "3").findViewById(R.id.icong).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, "4").findViewById(R.id.icong).getVisibility());
        assertEquals(View.GONE, cell(grid, "5").findViewById(R.id.icong).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, "20").findViewById(R.id.iconghol).getVisibility());
        assertEquals("Khanna", first("SELECT city FROM bribeno WHERE visit_date = '" + month + "-04'"));
    }

    /** Signs in's sync loads the lists (cities, holidays); the drawer's Calendar entry opens the calendar. */
    static VisitCalendarDrawer calendar(Intent home) throws InterruptedException {
        runSync();
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Calendar, 0);
        VisitCalendarDrawer host = Robolectric.buildActivity(VisitCalendarDrawer.class, shadowOf(dashboard).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** In the offline calendar: taps the day, "add tour", the zone, then the city. */
    static void planOffline(GridView grid, String day, String city) {
        tap(grid, day);
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.addtour)).setChecked(true);
        choice.findViewById(R.id.btnOk).performClick();
        Dialog places = ShadowDialog.getLatestDialog();
        check(places, "North Zone");
        places.findViewById(R.id.btnOk).performClick();
        check(places, city);
        places.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(GridView grid, String day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (day.equals(((TextView) v.findViewById(R.id.date)).getText().toString())) grid.performItemClick(v, i, i);
        }
    }

    static void check(Dialog dialog, String box) {
        LinearLayout boxes = dialog.findViewById(R.id.check_layout);
        for (int i = 0; i < boxes.getChildCount(); i++)
            if (((CheckBox) boxes.getChildAt(i)).getText().toString().equals(box)) ((CheckBox) boxes.getChildAt(i)).setChecked(true);
    }

    private static View cell(GridView grid, String day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (day.equals(((TextView) v.findViewById(R.id.date)).getText().toString())) return v;
        }
        throw new AssertionError("no cell " + day);
    }

    /** The offline calendar's toolbar offers its list view, which opens the shown month's tour as a list. */
    @Test
    public void theCalendarsMenuOpensTheMonthAsAList() throws Exception {
        VisitCalendarDrawer host = calendar(logIn("rep1"));
        assertTrue(shadowOf(host).clickMenuItem(R.id.listview));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = host.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(list instanceof Calendar_view_tour);
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date()), list.getArguments().getString("date_month"));
    }

    @Test
    public void theOnlineCalendarLoadsTheMonthFromTheServer() throws Exception {
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        onlineTourPlan();
        backend.table("tourplan").clear();
        backend.table("holiday").clear();
        backend.insert("tourplan", map("id", "1", "emp_id", "101", "visit_date", month + "-03", "city", "Ludhiana", "date_created", "",
                "is_approved", "1", "deviation", "", "deviation_reason", "", "submit_date", "", "client_ids", "301", "deviated_client_ids", "0",
                "deviated_client_reason", "", "skipped_clientids", "0", "skipped_ids_json", "0", "other_notes", "", "is_deviation_approved", 0));
        backend.insert("holiday", map("holiday_date", month + "-20", "holiday_name", "Founders' Day", "zone_id", "1"));
        backend.insert("leave", map("id", "9", "emp_id", "101", "leave_type", "FULLDAY", "from_date", month + "-10", "to_date", month + "-10",
                "status", "Approved"));

        VisitCalendarDrawer host = calendar(logIn("rep1"));
        await(() -> backend.lastRequest("mobileappv2/fetchtourplanemployee") != null);
        assertEquals("101", backend.lastRequest("mobileappv2/fetchtourplanemployee").param("empId"));
        GridView grid = host.findViewById(R.id.gridview);
        await(() -> cell(grid, "10").findViewById(R.id.icongLeave).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cell(grid, "3").findViewById(R.id.icong).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, "20").findViewById(R.id.iconghol).getVisibility());
        assertEquals("Ludhiana", first("SELECT city FROM bribeno WHERE visit_date = '" + month + "-03'"));

        // the month's list view shows the plan the calendar loaded (the month's status came with it)
        ((com.belnonia.fragments.Promptive_bribeno) host.getSupportFragmentManager().findFragmentById(R.id.frame))
                .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.listview));
        host.getSupportFragmentManager().executePendingTransactions();
        android.widget.ListView days = host.findViewById(R.id.lst);
        assertEquals(1, days.getAdapter().getCount());
        assertEquals("Ludhiana", ((TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.city)).getText().toString());
    }

    /** A2 from the CALENDAR tile: next month's plan of two days is drafted day by day (cities of the console's zone map) and submitted. */
    @Test
    public void aNewMonthsPlanIsDraftedAndSubmittedFromTheCalendar() throws Exception {
        onlineTourPlan();
        Intent home = logIn("rep1");
        runSync();   // the zone's cities

        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        VisitCalendarDrawer calendar = Robolectric.buildActivity(VisitCalendarDrawer.class, tile(dashboard, dashboard.getString(R.string.calendar_dash))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        calendar.findViewById(R.id.create_tour).performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = calendar.findViewById(R.id.gridview);
        assertEquals(7, grid.getNumColumns());

        planDay(grid, "5", null);   // OK with nothing chosen: the dialog asks for a choice
        assertEquals(calendar.getString(R.string.please_select_an_oprtion_press_cancel), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        planDay(grid, "5", "Ludhiana");
        planDay(grid, "6", "Khanna");
        calendar.findViewById(R.id.Draft).performClick();
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(next.getTime());
        assertEquals("Khanna", first("SELECT city FROM temp_tour WHERE visit_date = '" + month + "-06'"));

        calendar.findViewById(R.id.create_tour).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> backend.find("tourplan", "visit_date", month + "-06") != null);
        assertEquals("Ludhiana", backend.find("tourplan", "visit_date", month + "-05").get("city"));
        assertEquals("Khanna", backend.find("tourplan", "visit_date", month + "-06").get("city"));
        assertEquals("submitted, awaiting approval", "2", String.valueOf(backend.find("tourplan", "visit_date", month + "-05").get("is_approved")));
        await(() -> "0".equals(first("SELECT COUNT(*) FROM temp_tour")));
        assertEquals("1", first("SELECT is_submitted FROM tour_status WHERE tour_month = '" + month + "'"));
    }

    /** The server's session of the seed rep keeps the tour plan online. */
    private void onlineTourPlan() {
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_tp_online", 1);
    }

    /** Taps the day, then "add tour" and the city (or, city null, OK with no choice). */
    static void planDay(GridView grid, String day, String city) {
        tap(grid, day);
        Dialog choice = ShadowDialog.getLatestDialog();
        if (city == null) {
            choice.findViewById(R.id.btnOk).performClick();
            return;
        }
        ((RadioButton) choice.findViewById(R.id.addtour)).setChecked(true);
        choice.findViewById(R.id.btnOk).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        check(cities, city);
        cities.findViewById(R.id.btnOk).performClick();
    }
}
