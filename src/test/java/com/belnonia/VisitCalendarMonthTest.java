/*
 * Drives the tour-plan calendar screen through Robolectric, using the backend stub and the local
 * database. Each test signs rep1 in, and calendar() runs the sign-in sync, opens the dashboard and
 * starts the calendar from its drawer. The tests then read the day cells' marker icons, the list
 * view or the bribeno table. The offline tests page to next month first, because planOffline plans
 * whichever month the grid is showing. It works through the day's action dialog and then the
 * zone-then-city check-box dialog. The online tests set is_tp_online on the stub session before
 * sign-in, then poll until the fetched month's markers appear.
 */
package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A1: the month's tour-plan calendar marks planned days, holidays and leaves, from the device or (is_tp_online) the server. */
@RunWith(RobolectricTestRunner.class)
public class VisitCalendarMonthTest extends AppTest {
    /** The rep plans two days of next month in the offline calendar (Calendar entry); they and the zone's holiday are marked, and listed. */
    @Test
    public void plannedDaysAndHolidaysAreMarked() throws Exception {
        // Next month is used so that the planned days lie ahead. The yyyy-MM prefix is later
        // joined with day numbers; for example, month + "-20" is the 20th of that month.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(next.getTime());
        // The holiday is put on the stub before calendar() runs the sync, so the sync can carry it
        // to the device.
        backend.insert("company_holiday", map("id", "9", "zone_id", "1", "holiday_date", month + "-20", "holiday_title", "Founders Day"));
        VisitCalendarDrawer host = calendar(logIn("rep1"));
        // The calendar fragment lives in R.id.frame. Its next button pages the grid forward one
        // month, to the month string built above.
        calendarFragment_tourplan calendar = (calendarFragment_tourplan) host.getSupportFragmentManager().findFragmentById(R.id.frame);
        calendar.getView().findViewById(R.id.next).performClick();
        GridView grid = host.findViewById(R.id.gridview);
        // Day 3 is planned before day 4, and the list below shows Khanna second, at index 1.
        planOffline(grid, "3", "Ludhiana");
        planOffline(grid, "4", "Khanna");
        assertEquals(View.VISIBLE, cell(grid, "3").findViewById(R.id.icong).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, "4").findViewById(R.id.icong).getVisibility());
        // Day 5 was never planned, so its icon stays GONE. This shows the marker is set per day.
        assertEquals(View.GONE, cell(grid, "5").findViewById(R.id.icong).getVisibility());
        // Holidays use their own icon, iconghol, separate from the planned-day icon icong.
        assertEquals(View.VISIBLE, cell(grid, "20").findViewById(R.id.iconghol).getVisibility());

        // the toolbar's list view opens the shown month's plan as a list
        assertTrue(shadowOf(host).clickMenuItem(R.id.listview));
        // Idling the main looper lets the fragment change from the menu click commit before the
        // frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = host.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(list instanceof Calendar_view_tour);
        // The list fragment gets the shown month as its date_month argument, the same yyyy-MM
        // string built above.
        assertEquals(month, list.getArguments().getString("date_month"));
        android.widget.ListView days = host.findViewById(R.id.lst);
        // There are two rows, one for each planned day; the holiday adds no row.
        assertEquals(2, days.getAdapter().getCount());
        assertEquals("Khanna", ((TextView) days.getAdapter().getView(1, null, days).findViewById(R.id.city)).getText().toString());
    }

    /** After a planned day, the next day's city list answered OK with no city ticked asks for a city and plans nothing. */
    @Test
    public void aDayIsNotPlannedWithoutACity() throws Exception {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(next.getTime());
        VisitCalendarDrawer host = calendar(logIn("rep1"));
        ((calendarFragment_tourplan) host.getSupportFragmentManager().findFragmentById(R.id.frame)).getView().findViewById(R.id.next).performClick();
        GridView grid = host.findViewById(R.id.gridview);
        planOffline(grid, "3", "Ludhiana");
        // No check box carries this label, so check() ticks nothing and OK is pressed with no city
        // chosen.
        planOffline(grid, "4", "no such city");
        // The refusal appears as a toast holding the please_select_city string.
        assertEquals(host.getString(R.string.please_select_city), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused day leaves no row in bribeno, which shows that nothing was planned for it.
        assertEquals("0", first("SELECT COUNT(*) FROM bribeno WHERE visit_date = '" + month + "-04'"));
    }

    /** The sign-in's sync loads the lists (cities, holidays); the drawer's Calendar entry opens the calendar. */
    static VisitCalendarDrawer calendar(Intent home) throws InterruptedException {
        // The sync runs before the dashboard is built, so the lists it loads are on the device
        // when the calendar opens.
        runSync();
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Calendar, 0);
        // visible() attaches the window so that the cells and dialogs can be found and clicked.
        VisitCalendarDrawer host = Robolectric.buildActivity(VisitCalendarDrawer.class, shadowOf(dashboard).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** In the offline calendar: taps the day, "add tour", the zone, then the city. */
    static void planOffline(GridView grid, String day, String city) {
        // Opens the day's action dialog; the add-tour radio then chooses planning.
        tap(grid, day);
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.addtour)).setChecked(true);
        choice.findViewById(R.id.btnOk).performClick();
        // The same dialog serves both steps. Its first OK turns the zone list into that zone's
        // city list, so the one reference is checked twice.
        Dialog places = ShadowDialog.getLatestDialog();
        check(places, "North Zone");
        places.findViewById(R.id.btnOk).performClick();
        check(places, city);
        places.findViewById(R.id.btnOk).performClick();
        // Idles the looper so the save posted by the last OK finishes before the caller reads the
        // grid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks every adapter position whose date text equals day. Each view is freshly built by
     * getView and passed as the clicked view, and the position doubles as the id. An unmatched day
     * clicks nothing and raises no error.
     */
    static void tap(GridView grid, String day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (day.equals(((TextView) v.findViewById(R.id.date)).getText().toString())) grid.performItemClick(v, i, i);
        }
    }

    /**
     * Ticks every box in check_layout whose label equals box; an unmatched label ticks none. Every
     * child is cast to CheckBox, so the layout must hold only check boxes.
     */
    static void check(Dialog dialog, String box) {
        LinearLayout boxes = dialog.findViewById(R.id.check_layout);
        for (int i = 0; i < boxes.getChildCount(); i++)
            if (((CheckBox) boxes.getChildAt(i)).getText().toString().equals(box)) ((CheckBox) boxes.getChildAt(i)).setChecked(true);
    }

    /**
     * Returns a freshly built view for the first matching position, so its icons reflect the
     * adapter's current data. The test fails when no cell shows that day.
     */
    private static View cell(GridView grid, String day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (day.equals(((TextView) v.findViewById(R.id.date)).getText().toString())) return v;
        }
        throw new AssertionError("no cell " + day);
    }

    @Test
    public void theOnlineCalendarLoadsTheMonthFromTheServer() throws Exception {
        // The online tests use the current month, which is the month the calendar shows on
        // opening, without paging.
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        // The flag is set on the stub session before logIn so that the app takes the online path.
        onlineTourPlan(backend);
        // Clearing these stub tables removes the seeded rows, so only the rows inserted here are
        // served.
        backend.table("tourplan").clear();
        backend.table("company_holiday").clear();
        // This is one approved plan day, the 3rd, for employee 101. That is the empId the app is
        // shown below to send.
        backend.insert("tourplan", map("id", "1", "emp_id", "101", "visit_date", month + "-03", "city", "Ludhiana", "date_created", "",
                "is_approved", "1", "deviation", "", "deviation_reason", "", "submit_date", "", "client_ids", "301", "deviated_client_ids", "0",
                "deviated_client_reason", "", "skipped_clientids", "0", "skipped_ids_json", "0", "other_notes", "", "is_deviation_approved", 0));
        backend.insert("company_holiday", map("holiday_date", month + "-20", "holiday_title", "Founders' Day", "zone_id", "1"));
        // A one-day approved leave: from_date and to_date are both the 10th.
        backend.insert("leave", map("id", "9", "emp_id", "101", "leave_type", "FULLDAY", "from_date", month + "-10", "to_date", month + "-10",
                "status", "Approved"));

        VisitCalendarDrawer host = calendar(logIn("rep1"));
        // Polls until the app has asked the stub for the month's plan.
        await(() -> backend.lastRequest("mobileappv2/fetchtourplanemployee") != null);
        assertEquals("101", backend.lastRequest("mobileappv2/fetchtourplanemployee").param("empId"));
        GridView grid = host.findViewById(R.id.gridview);
        // The leave marker shows only after the response is handled. The test therefore waits for
        // it, then checks the other markers directly.
        await(() -> cell(grid, "10").findViewById(R.id.icongLeave).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cell(grid, "3").findViewById(R.id.icong).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, "20").findViewById(R.id.iconghol).getVisibility());
        // The fetched plan is also written to the local bribeno table, with the server's city for
        // the 3rd.
        assertEquals("Ludhiana", first("SELECT city FROM bribeno WHERE visit_date = '" + month + "-03'"));

    }

    /** A month with nothing planned, no holiday and no back-dated visit on the server still marks the rep's leave. */
    @Test
    public void theOnlineCalendarMarksTheLeaveOfAMonthWithoutAPlan() throws Exception {
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        onlineTourPlan(backend);
        backend.table("tourplan").clear();
        backend.table("company_holiday").clear();
        // With back-dated visits cleared as well, the response carries no plan, holiday or
        // back-dated visit; only the leave remains.
        backend.table("back_date_visit").clear();
        backend.insert("leave", map("id", "9", "emp_id", "101", "leave_type", "FULLDAY", "from_date", month + "-10", "to_date", month + "-10",
                "status", "Approved"));

        VisitCalendarDrawer host = calendar(logIn("rep1"));
        await(() -> backend.lastRequest("mobileappv2/fetchtourplanemployee") != null);
        GridView grid = host.findViewById(R.id.gridview);
        // The test ends once day 10's leave icon shows.
        await(() -> cell(grid, "10").findViewById(R.id.icongLeave).getVisibility() == View.VISIBLE);
    }

    /** The server's session of the seed rep keeps the tour plan online. */
    static void onlineTourPlan(com.belnonia.stub.BackendStub backend) {
        // The stub keeps the session as a mutable map inside the employee record. get returns
        // Object, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        // Callers set this flag before logIn, so that the sign-in reads it.
        session.put("is_tp_online", 1);
    }

}
