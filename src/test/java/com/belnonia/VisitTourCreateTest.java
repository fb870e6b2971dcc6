package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.adapter.VisitCalendarDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A2: a month's tour plan drafted day by day in the online calendar (is_tp_online) and submitted to the server. */
@RunWith(RobolectricTestRunner.class)
public class VisitTourCreateTest extends AppTest {

    /** A2 from the CALENDAR tile: next month's plan of two days is drafted day by day (cities of the zone, which the sign-in's sync loads) and submitted. */
    @Test
    public void aNewMonthsPlanIsDraftedAndSubmittedFromTheCalendar() throws Exception {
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
