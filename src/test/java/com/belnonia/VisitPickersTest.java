/*
 * Robolectric tests of the pickers a planned day and the day's work call up: BeatActivity from the
 * calendar, RouteSelectionActivity and Workingwith from the Today's Work screen. Each test first
 * seeds rows or session flags in the backend and then signs rep1 in, so the sign-in or sync brings
 * that data onto the device. A picker's result is passed back to the calling screen by hand with
 * receiveResult, the way the system would deliver it when the picker finishes. laidOut forces a
 * layout so that rows have view holders, and todaysWorkField walks from the drawer to the Today's
 * Work screen and returns the intent of the picker that a tapped field starts.
 */
package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.beats.BeatActivity;
import com.belnonia.fragments.Workingwith;
import com.belnonia.route_selection.RouteSelectionActivity;
import com.belnonia.start_work.StartWorkActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The pickers a tour-plan day and the day's work use (A2, A10): beats of the day's cities, the day's route, colleagues worked with. */
@RunWith(RobolectricTestRunner.class)
public class VisitPickersTest extends AppTest {
    /**
     * Used only to build the bare BeatActivity intent that carries no city.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Measuring unbounded and laying out into a 480 by 1600 box binds the rows; without this,
        // findViewHolderForAdapterPosition returns null. It is called again after a filter so the
        // new rows get bound.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The drawer's Today's Work screen, with its field of that id tapped: the picker it starts. */
    private static Intent todaysWorkField(Intent signedIn, int field) {
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, signedIn).setup().get();
        // Drains every activity the dashboard started on creation, so the next read returns the
        // screen the menu action opens.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.start_work, 0);
        // The Today's Work screen, built from the intent the drawer's start_work entry started.
        StartWorkActivity day = Robolectric.buildActivity(StartWorkActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        day.findViewById(field).performClick();
        // The picker intent started by tapping the field; the caller builds that picker from it.
        return shadowOf(day).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> session() {
        // rep1's session map in the backend; a flag put here before logIn comes back with that
        // sign-in.
        return (Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
    }

    /** With the company's beats on (beat_flag), a day planned in the calendar takes beats of its city, from the doctors' beats the sign-in's load brings. */
    @Test
    public void aPlannedDayTakesTheTickedBeatsOfItsCity() throws Exception {
        session().put("beat_flag", 1);
        // Day 3 is planned in Ludhiana, so only that city's two beats are offered.
        assertEquals("Ludhiana's beats, not Khanna's", 2, planDayThreeWithItsSecondBeat(VisitCalendarMonthTest.calendar(logIn("rep1"))));
        // The device's bribeno row for Ludhiana keeps the ticked beat, id 2, Civil Lines, which is
        // the second one offered.
        assertEquals("2|Civil Lines", first("SELECT beat_ids || '|' || beat_names FROM bribeno WHERE city = 'Ludhiana'"));
    }

    /** Plans day 3 of next month in Ludhiana in the offline calendar and ticks the second beat offered; returns how many were offered. */
    private int planDayThreeWithItsSecondBeat(VisitCalendarDrawer host) {
        // Moves to next month before planning day 3.
        host.findViewById(R.id.next).performClick();
        VisitCalendarMonthTest.planOffline(host.findViewById(R.id.gridview), "3", "Ludhiana");
        // The calendar starts the beat picker expecting a result.
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        BeatActivity screen = Robolectric.buildActivity(BeatActivity.class, asked).setup().get();
        RecyclerView list = laidOut(screen, R.id.mRecyclerView);
        // Position 1 is the second beat offered.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.submitBtn).performClick();
        // Hands the picker's result intent back to the calendar as RESULT_OK.
        shadowOf(host).receiveResult(asked, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        return list.getAdapter().getItemCount();
    }

    /** With beats on, a planned day's hospital visit in the online calendar goes through the day's beat to the hospitals of its city. */
    @Test
    public void aPlannedDaysHospitalVisitGoesFromItsBeatToTheHospitals() throws Exception {
        session().put("beat_flag", 1);
        // Day 3 gets its beat in the offline calendar first, so the online calendar later finds it
        // already ticked.
        planDayThreeWithItsSecondBeat(VisitCalendarMonthTest.calendar(logIn("rep1")));

        VisitCalendarMonthTest.onlineTourPlan(backend);   // the company then keeps tour plans online
        // Signs in again after the switch and reaches the calendar from the dashboard's CALENDAR
        // tile.
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        VisitCalendarDrawer calendar = Robolectric.buildActivity(VisitCalendarDrawer.class, tile(dashboard, dashboard.getString(R.string.calendar_dash))).setup().get();
        // Lets the calendar's loading run on the main looper before the next arrow and the grid
        // are used.
        shadowOf(Looper.getMainLooper()).idle();
        calendar.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VisitCalendarMonthTest.tap(calendar.findViewById(R.id.gridview), "3");
        android.app.Dialog choice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) choice.findViewById(R.id.add_hospital_visitradio)).setChecked(true);
        // OK with the hospital-visit choice opens the city dialog in place of add tour.
        choice.findViewById(R.id.btnOk).performClick();
        android.app.Dialog cities = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        VisitCalendarMonthTest.check(cities, "Ludhiana");
        cities.findViewById(R.id.btnOk).performClick();
        Intent asked = shadowOf(calendar).getNextStartedActivityForResult().intent;
        BeatActivity screen = Robolectric.buildActivity(BeatActivity.class, asked).setup().get();
        screen.findViewById(R.id.submitBtn).performClick();   // the day's beat, already ticked
        shadowOf(calendar).receiveResult(asked, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Once the beat result arrives, the calendar starts ViewAllIncharges for the chosen city,
        // passed as city_nor.
        Intent hospitals = shadowOf(calendar).getNextStartedActivity();
        assertEquals(com.belnonia.inchargelotus.ViewAllIncharges.class.getName(), hospitals.getComponent().getClassName());
        assertEquals("Ludhiana", hospitals.getStringExtra("city_nor"));
    }

    @Test
    public void theBeatPickerWithoutACityCloses() throws Exception {
        logIn("rep1");
        // An intent with no city, so the screen finishes straight away.
        BeatActivity screen = Robolectric.buildActivity(BeatActivity.class, new Intent(context, BeatActivity.class)).setup().get();
        assertTrue(screen.isFinishing());
    }

    /** The day's route picker offers the rep's approved routes, which the sync loads onto the device. */
    @Test
    public void theRoutePickerSearchesTheStoredRoutesAndReturnsTheOneTapped() throws Exception {
        // An approved, undeleted route for employee 101 in zone 1 and division 1; runSync then
        // puts it on the device.
        backend.insert("sfc_route", map("id", "22", "route", "Ludhiana - Jalandhar", "city", "Ludhiana,Jalandhar", "from_city", "Ludhiana", "to_city", "Jalandhar",
                "distance", "60", "fare", "450", "mode", "Bus", "emp_id", "101", "zone_id", "1", "division_id", "1", "is_approved", "1", "is_deleted", "0"));
        Intent signedIn = logIn("rep1");
        runSync();
        RouteSelectionActivity screen = Robolectric.buildActivity(RouteSelectionActivity.class,
                todaysWorkField(signedIn, R.id.mTodayWorkRouteTv)).setup().get();
        RecyclerView list = laidOut(screen, R.id.routeRv);
        assertEquals("the placeholder is not offered", 2, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.searchEt)).setText("jalandhar");
        // Typing in the search field re-filters the adapter, so the list is laid out again before
        // the row is read.
        list = laidOut(screen, R.id.routeRv);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The result carries the route's id as an int and, as text, its name and its cities on two
        // lines.
        assertEquals(22, shadowOf(screen).getResultIntent().getIntExtra("selectRouteId", 0));
        assertEquals("Ludhiana - Jalandhar\nLudhiana,Jalandhar", shadowOf(screen).getResultIntent().getStringExtra("selectRoute"));
    }

    @Test
    public void workingWithReturnsTheTickedColleaguesOfTheDivision() throws Exception {
        // Employee 102 shares the rep's division 1, while 103 in division 2 must be left out of
        // the list.
        backend.insert("employee", map("id", "102", "emp_id", "102", "name", "Kiran Das", "zone_id", "1", "division_id", "1"));
        backend.insert("employee", map("id", "103", "emp_id", "103", "name", "Other Division", "zone_id", "1", "division_id", "2"));
        Intent signedIn = logIn("rep1");
        runSync();   // the zone's employees
        Workingwith screen = Robolectric.buildActivity(Workingwith.class, todaysWorkField(signedIn, R.id.mWorkingWithTv)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = laidOut(screen, R.id.rec_accomapnied);
        // The two rows are employees 102 and 100, the order the result keeps.
        assertEquals("colleagues of division 1, not the rep", 2, list.getAdapter().getItemCount());
        // Both rows are ticked before submit.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.submit).performClick();

        // Ids and names are each joined with commas in list order, and the names follow the same
        // order as the ids.
        assertEquals("102,100", shadowOf(screen).getResultIntent().getStringExtra("sel_ids"));
        assertEquals("Kiran Das,Vikram Nair", shadowOf(screen).getResultIntent().getStringExtra("sel_names"));
    }
}
