/*
 * Checks how a month's tour plan reaches the rep's screens, with the stub backend acting as the
 * server. Each test seeds the backend, either through submittedPlanOnTheServer or its own insert,
 * and logs in as rep1. It then opens either the online calendar's list view or the calendar V2
 * tile and reads its rows or day cells. Syncing and server fetches finish later, so tests await a
 * local database row, a recorded request or a visible marker before asserting. The shared month
 * field ties every seeded date to the month the test runs in.
 */
package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VisitCalendarDrawer;
import com.bribeno.TourPlanCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A3: a month's tour plan as a list (the online calendar's menu) and as the calendar V2 (its tile), from the server. */
@RunWith(RobolectricTestRunner.class)
public class VisitTourPlanTest extends AppTest {
    /**
     * Current year and month as yyyy-MM, e.g. 2026-03. Seeded dates append -03, -04 or -20 to it,
     * so the plan falls in the month the calendar opens on.
     */
    private final String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());

    /** The server's session of the seed rep keeps the tour plan online; its plan of this month has two days. */
    private void submittedPlanOnTheServer() {
        VisitCalendarMonthTest.onlineTourPlan(backend);
        // Emptying both tables first leaves only the two days and one holiday inserted below, so
        // list counts and day markers depend on nothing else in the seed.
        backend.table("tourplan").clear();
        backend.table("company_holiday").clear();
        backend.insert("tourplan", day("1", "03", "Ludhiana", "", "301,302", "100"));
        backend.insert("tourplan", day("2", "04", "Khanna", "Jalandhar", "0", "0"));
        backend.insert("company_holiday", map("holiday_date", month + "-20", "holiday_title", "Founders' Day", "zone_id", "1"));
    }

    /**
     * Builds a tourplan row owned and created by employee 101, approved and online. The clients
     * and accompanied values are comma-separated ids, and "0" is used on the 4th where nobody is
     * named.
     */
    private java.util.Map<String, Object> day(String id, String day, String city, String deviation, String clients, String accompanied) {
        return map("id", id, "emp_id", "101", "visit_date", month + "-" + day, "city", city, "created_by", "101",
                "date_created", "", "is_approved", "1", "deviation", deviation, "deviation_reason", "", "actual_ta_cities", "", "submit_date", "",
                "zone_name", "North Zone", "client_ids", clients, "deviated_client_ids", "0", "deviated_client_reason", "", "skipped_clientids", "0",
                "skipped_ids_json", "0", "other_notes", "", "accompaniedby_ids", accompanied, "deviation_accompaniedby_ids", "0", "is_online", "1",
                "is_deviation_approved", "0", "approved_by", "100");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView listOfShownMonth(VisitCalendarDrawer host) {
        // The menu item swaps in the list fragment. Executing pending transactions attaches it at
        // once, so R.id.lst can be found on the next lines.
        shadowOf(host).clickMenuItem(R.id.listview);
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = host.findViewById(R.id.lst);
        // Measuring with zero (unspecified) specs and laying out at a fixed size gives the list
        // bounds without a real window pass.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void theSubmittedPlanIsListedDayByDay() throws Exception {
        submittedPlanOnTheServer();
        VisitCalendarDrawer host = VisitCalendarMonthTest.calendar(logIn("rep1"));   // the sync brings the zone's doctors and employees
        // The 4th's city in the local bribeno table shows the sync has stored the plan; listing
        // earlier could count nothing.
        await(() -> first("SELECT city FROM bribeno WHERE visit_date = '" + month + "-04'") != null);
        ListView list = listOfShownMonth(host);
        // One row per planned day: the holiday on the 20th adds no row.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ludhiana", text(first, R.id.city));
        // The ids 301,302 come back as doctors' names joined by a comma with no space, and
        // accompanied id 100 as a person's name.
        assertEquals("Dr. Meera Sethi,Dr. Rohan Gill", text(first, R.id.clients));
        assertEquals("Vikram Nair", text(first, R.id.accompaniedby));
    }

    /** Next month drafted (not submitted) in the online calendar is listed from the draft. */
    @Test
    public void aDraftMonthIsListedFromTheDraft() throws Exception {
        submittedPlanOnTheServer();
        VisitCalendarDrawer host = VisitCalendarMonthTest.calendar(logIn("rep1"));
        await(() -> first("SELECT city FROM bribeno WHERE visit_date = '" + month + "-04'") != null);
        Calendar next = VisitTourCreateTest.createNextMonth(host);
        VisitTourCreateTest.planDay(host.findViewById(R.id.gridview), "5", "Khanna");
        host.findViewById(R.id.Draft).performClick();
        // Leaving the create screen returns to the month shown in R.id.frame, whose next button is
        // pressed below.
        host.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        host.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.next).performClick();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();   // the month loads from the server
        await(() -> !loading.isShowing());
        // Calendar.MONTH is zero-based, so one is added. If next month is April, get returns 3 and
        // the request must carry "4", with no leading zero.
        assertEquals(String.valueOf(next.get(Calendar.MONTH) + 1), backend.lastRequest("mobileappv2/fetchtourplanemployee").param("month"));
        ListView list = listOfShownMonth(host);
        // Only the drafted 5th is listed; this month's two server days belong to another month.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Khanna", text(list.getAdapter().getView(0, null, list), R.id.city));
    }

    @Test
    public void theOnlineCalendarMarksPlannedDaysAndHolidays() throws Exception {
        submittedPlanOnTheServer();
        TourPlanCalendar screen = openTile(logIn("rep1"), org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.tour_plan_v2_dash), TourPlanCalendar.class);
        await(() -> backend.lastRequest("mobileappv2/fetchtourplanemployee") != null);
        // Here the month is expected with its leading zero: "2026-03".substring(5) gives "03".
        assertEquals(month.substring(5), backend.lastRequest("mobileappv2/fetchtourplanemployee").param("month"));
        RecyclerView grid = screen.findViewById(R.id.mCalendarRv);
        // Await polls until the cell for day 3 exists and shows its marker; marker returns -1
        // until then.
        await(() -> marker(grid, "3", R.id.isTourPlan) == View.VISIBLE);
        assertEquals(View.GONE, marker(grid, "5", R.id.isTourPlan));
        assertEquals(View.VISIBLE, marker(grid, "20", R.id.isHoliday));
    }

    /** Next month's day planned in the offline calendar (Calendar entry) and synchronized: the calendar V2 shows it and the zone's holiday. */
    @Test
    public void theCalendarV2ShowsAMonthTheAppWrote() throws Exception {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String nextMonth = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(next.getTime());
        // The holiday is dated next month because the calendar V2 is moved there by its next
        // button below.
        backend.insert("company_holiday", map("holiday_date", nextMonth + "-20", "holiday_title", "Founders' Day", "zone_id", "1"));
        android.content.Intent home = logIn("rep1");
        VisitCalendarDrawer host = VisitCalendarMonthTest.calendar(home);
        host.findViewById(R.id.next).performClick();
        VisitCalendarMonthTest.planOffline(host.findViewById(R.id.gridview), "3", "Ludhiana");
        VisitTourCreateTest.synchronize(home);
        // The server's row on the 3rd shows the sync uploaded the offline plan before the V2
        // screen fetches it.
        await(() -> backend.find("tourplan", "visit_date", nextMonth + "-03") != null);

        TourPlanCalendar screen = openTile(home, host.getString(R.string.tour_plan_v2_dash), TourPlanCalendar.class);
        tap(screen.getWindow(), R.id.nextBtn);
        RecyclerView grid = screen.findViewById(R.id.mCalendarRv);
        await(() -> marker(grid, "3", R.id.isTourPlan) == View.VISIBLE);
        assertEquals(View.GONE, marker(grid, "4", R.id.isTourPlan));
        assertEquals(View.VISIBLE, marker(grid, "20", R.id.isHoliday));
    }

    private static int marker(RecyclerView grid, String day, int marker) {
        grid.measure(0, 0);
        // A tall fixed layout makes the grid create a child for every day cell, and only laid-out
        // children are searched below.
        grid.layout(0, 0, 480, 2000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (day.equals(text(cell, R.id.dayTv))) return cell.findViewById(marker).getVisibility();
        }
        // -1 equals none of View.VISIBLE, INVISIBLE or GONE, so a day with no cell never satisfies
        // an assertion.
        return -1;
    }
}
