package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.beats.BeatActivity;
import com.belnonia.approval.tourplan.TourPlanManageDashboard;
import com.belnonia.approval.tourplan.supervisedEmpTour.ApprovalTourFragment;
import com.belnonia.approval.tourplan.supervisedEmpTour.SubmittedFragment;
import com.belnonia.approval.tourplan.supervisedEmpTour.singletourplan.PreviewTourPlan;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/** A2, E4: a month's tour plan drafted day by day in the online calendar (is_tp_online), submitted to the server and approved by the manager. */
@RunWith(RobolectricTestRunner.class)
public class VisitTourCreateTest extends AppTest {

    /**
     * A2 from the CALENDAR tile: next month's plan of two days is drafted day by day (cities of the zone, which the sign-in's sync loads) and
     * submitted; E4: mgr1 finds it under Approval, Tour Plan, Submitted and approves it; rep1's calendar then shows the month approved.
     */
    @Test
    public void aNewMonthsPlanIsDraftedSubmittedAndApproved() throws Exception {
        VisitCalendarMonthTest.onlineTourPlan(backend);
        Intent home = logIn("rep1");
        runSync();   // the zone's cities

        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        VisitCalendarDrawer calendar = Robolectric.buildActivity(VisitCalendarDrawer.class, tile(dashboard, dashboard.getString(R.string.calendar_dash))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar next = createNextMonth(calendar);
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

        TourPlanManageDashboard approval = Robolectric.buildActivity(TourPlanManageDashboard.class,
                ApprovalTestBase.approvals(logIn("mgr1"), R.string.bribeno)).setup().get();
        SubmittedFragment submitted = ApprovalTestBase.fragment(approval, SubmittedFragment.class);
        Spinner months = submitted.getView().findViewById(R.id.monthAndYear);
        months.setSelection(((ArrayAdapter<String>) months.getAdapter()).getPosition(new SimpleDateFormat("MMMM,yyyy", Locale.ENGLISH).format(next.getTime())));
        RecyclerView plans = submitted.getView().findViewById(R.id.recyclerView);
        await(() -> ApprovalTestBase.rows(plans) == 1);
        submitted.getView().findViewById(R.id.selectAll).performClick();
        submitted.getView().findViewById(R.id.approveBtn).performClick();
        ApprovalTestBase.confirm();
        await(() -> ApprovalTestBase.rows(plans) == 0);

        dashboard = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        calendar = Robolectric.buildActivity(VisitCalendarDrawer.class, tile(dashboard, dashboard.getString(R.string.calendar_dash))).setup().get();
        calendar.findViewById(R.id.next).performClick();
        await(() -> "1".equals(first("SELECT is_approved FROM tour_status WHERE tour_month = '" + month + "'")));
        VisitCalendarMonthTest.tap(calendar.findViewById(R.id.gridview), "5");   // the grid the arrow's load redrew
        assertNotNull("a planned day of the approved month opens its plan's choices, not \"add tour\"", ShadowDialog.getLatestDialog().findViewById(R.id.view));
    }

    /**
     * A2 in the offline calendar (drawer entry Calendar) with the company's beats on: next month's days, each with a beat of its city, are
     * approved as they are planned; Synchronize brings them, beats and all, to the server; mgr1 is not asked to approve that month and
     * finds it under Approved, the days' beats in its preview.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void anOfflineMonthReachesTheManagerApprovedWithItsBeats() throws Exception {
        ((Map<String, Object>) backend.find("employee", "username", "rep1").get("session")).put("beat_flag", 1);
        Intent home = logIn("rep1");
        VisitCalendarDrawer calendar = VisitCalendarMonthTest.calendar(home);
        calendar.findViewById(R.id.next).performClick();
        planWithBeat(calendar, "3", "Ludhiana", 1);   // Civil Lines
        planWithBeat(calendar, "4", "Khanna", 0);     // GT Road
        synchronize(home);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(next.getTime());
        await(() -> backend.find("tourplan", "visit_date", month + "-04") != null);
        Map<String, Object> day = backend.find("tourplan", "visit_date", month + "-03");
        assertEquals("2|Civil Lines|1", day.get("beat_id") + "|" + day.get("beat_name") + "|" + day.get("is_approved"));

        TourPlanManageDashboard approval = Robolectric.buildActivity(TourPlanManageDashboard.class,
                ApprovalTestBase.approvals(logIn("mgr1"), R.string.bribeno)).setup().get();
        String shown = new SimpleDateFormat("MMMM,yyyy", Locale.ENGLISH).format(next.getTime());
        SubmittedFragment submitted = ApprovalTestBase.fragment(approval, SubmittedFragment.class);
        pickMonth(submitted.getView(), shown);
        assertEquals("not asked for approval", 0, ApprovalTestBase.rows(submitted.getView().findViewById(R.id.recyclerView)));
        ApprovalTourFragment approved = ApprovalTestBase.fragment(approval, ApprovalTourFragment.class);
        pickMonth(approved.getView(), shown);
        RecyclerView plans = approved.getView().findViewById(R.id.recyclerView);
        assertEquals(1, ApprovalTestBase.rows(plans));
        ApprovalTestBase.tick(plans, 0, ApprovalTestBase.ROW);
        PreviewTourPlan preview = Robolectric.buildActivity(PreviewTourPlan.class, shadowOf(approval).getNextStartedActivity()).setup().get();
        RecyclerView days = measured(preview.findViewById(R.id.recyclerView));
        assertEquals("Beat Name :- Civil Lines", ((TextView) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.beatNameTv)).getText().toString());
        assertEquals("Beat Name :- GT Road", ((TextView) days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.beatNameTv)).getText().toString());
    }

    /** In the offline calendar with beats on: plans the day in the city, then ticks the city's beat at that position in the beat list. */
    private static void planWithBeat(VisitCalendarDrawer calendar, String day, String city, int beat) {
        VisitCalendarMonthTest.planOffline(calendar.findViewById(R.id.gridview), day, city);
        Intent asked = shadowOf(calendar).getNextStartedActivityForResult().intent;
        BeatActivity beats = Robolectric.buildActivity(BeatActivity.class, asked).setup().get();
        measured(beats.findViewById(R.id.mRecyclerView)).findViewHolderForAdapterPosition(beat).itemView.performClick();
        beats.findViewById(R.id.submitBtn).performClick();
        shadowOf(calendar).receiveResult(asked, Activity.RESULT_OK, shadowOf(beats).getResultIntent());
    }

    /** The drawer's Synchronize entry on the dashboard the sign-in handed on to, with the sync service it starts run as the system would. */
    static void synchronize(Intent home) throws InterruptedException {
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Synchronize, 0);
        runSync();
    }

    /** Picks the month on the tab's month list and waits for its plans to load. */
    @SuppressWarnings("unchecked")
    private static void pickMonth(android.view.View tab, String shown) throws InterruptedException {
        Spinner months = tab.findViewById(R.id.monthAndYear);
        months.setSelection(((ArrayAdapter<String>) months.getAdapter()).getPosition(shown));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
    }

    /** Taps the day, then "add tour" and the city (or, city null, OK with no choice). */
    static void planDay(GridView grid, String day, String city) {
        VisitCalendarMonthTest.tap(grid, day);
        Dialog choice = ShadowDialog.getLatestDialog();
        if (city == null) {
            choice.findViewById(R.id.btnOk).performClick();
            return;
        }
        ((RadioButton) choice.findViewById(R.id.addtour)).setChecked(true);
        choice.findViewById(R.id.btnOk).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        VisitCalendarMonthTest.check(cities, city);
        cities.findViewById(R.id.btnOk).performClick();
    }

    /** The calendar's Create tour for next month (the date picker's first of next month); returns that month. */
    static Calendar createNextMonth(VisitCalendarDrawer calendar) {
        calendar.findViewById(R.id.create_tour).performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }
}
