package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.approval.tourplan.TourPlanManageDashboard;
import com.belnonia.approval.tourplan.supervisedEmpTour.SubmittedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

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
