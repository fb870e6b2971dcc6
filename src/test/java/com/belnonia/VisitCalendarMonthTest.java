package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.fragments.Calendar_view_tour;
import com.belnonia.fragments.commands_from_forget;
import com.galvorix.calendarFragment_tourplan;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A1: the month's tour-plan calendar marks planned days, holidays and leaves, from the device or (is_tp_online) the server. */
@RunWith(RobolectricTestRunner.class)
public class VisitCalendarMonthTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void plannedDaysAndHolidaysAreMarked() {
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma").putString("empID", "101")
                .putString("userId", "101").putString("username", "Asha Rao").putString("Zone", "1").putString("city", "Ludhiana").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO bribeno(city, visit_date, is_approved, deviation) VALUES ('Ludhiana', ?, '1', ''), ('Khanna', ?, '1', '')",
                new Object[]{month + "-03", month + "-04"});
        db.execSQL("INSERT INTO tour_status(tour_month, is_submitted, is_approved) VALUES (?, '1', '1')", new Object[]{month});
        db.execSQL("INSERT INTO holiday(zone_id, holiday_date, holiday_title) VALUES ('1', ?, 'Founders Day')", new Object[]{month + "-20"});
        db.close();
        VisitCalendarDrawer host = Robolectric.buildActivity(VisitCalendarDrawer.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.frame, new calendarFragment_tourplan()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = host.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, cell(grid, "3").findViewById(R.id.icong).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, "4").findViewById(R.id.icong).getVisibility());
        assertEquals(View.GONE, cell(grid, "5").findViewById(R.id.icong).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, "20").findViewById(R.id.iconghol).getVisibility());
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
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Calendar, 0);
        VisitCalendarDrawer host = Robolectric.buildActivity(VisitCalendarDrawer.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(host).clickMenuItem(R.id.listview));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = host.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(list instanceof Calendar_view_tour);
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date()), list.getArguments().getString("date_month"));
    }

    @Test
    public void theOnlineCalendarLoadsTheMonthFromTheServer() throws Exception {
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma").putString("empID", "101")
                .putString("userId", "101").putString("username", "Asha Rao").putString("Zone", "1").putInt("is_tp_online", 1).commit();
        backend.table("tourplan").clear();
        backend.table("holiday").clear();
        backend.insert("tourplan", map("id", "1", "emp_id", "101", "visit_date", month + "-03", "city", "Ludhiana", "date_created", "",
                "is_approved", "1", "deviation", "", "deviation_reason", "", "submit_date", "", "client_ids", "301", "deviated_client_ids", "0",
                "deviated_client_reason", "", "skipped_clientids", "0", "skipped_ids_json", "0", "other_notes", "", "is_deviation_approved", 0));
        backend.insert("holiday", map("holiday_date", month + "-20", "holiday_name", "Founders' Day", "zone_id", "1"));
        backend.insert("leave", map("id", "9", "emp_id", "101", "leave_type", "FULLDAY", "from_date", month + "-10", "to_date", month + "-10",
                "status", "Approved"));

        VisitCalendarDrawer host = Robolectric.buildActivity(VisitCalendarDrawer.class).setup().get();
        await(() -> backend.lastRequest("mobileappv2/fetchtourplanemployee") != null);
        assertEquals("101", backend.lastRequest("mobileappv2/fetchtourplanemployee").param("empId"));
        GridView grid = host.findViewById(R.id.gridview);
        await(() -> cell(grid, "10").findViewById(R.id.icongLeave).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cell(grid, "3").findViewById(R.id.icong).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, "20").findViewById(R.id.iconghol).getVisibility());
        SQLiteDatabase db = new DataBaseHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT city FROM bribeno WHERE visit_date = ?", new String[]{month + "-03"})) {
            assertEquals(true, c.moveToFirst());
            assertEquals("Ludhiana", c.getString(0));
        } finally {
            db.close();
        }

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
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_tp_online", 1);
        Intent home = logIn("rep1");
        Activity commands = Robolectric.buildActivity(commands_from_forget.class).setup().get();
        ((EditText) commands.findViewById(R.id.edtcommand)).setText("CZ966367");   // the zone's cities
        commands.findViewById(R.id.txtsubmit).performClick();
        await(() -> Integer.parseInt(first("SELECT COUNT(*) FROM city")) > 1);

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
    }

    /** Taps the day, then "add tour" and the city (or, city null, OK with no choice). */
    private static void planDay(GridView grid, String day, String city) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (day.equals(((TextView) v.findViewById(R.id.date)).getText().toString())) grid.performItemClick(v, i, i);
        }
        Dialog choice = ShadowDialog.getLatestDialog();
        if (city == null) {
            choice.findViewById(R.id.btnOk).performClick();
            return;
        }
        ((RadioButton) choice.findViewById(R.id.addtour)).setChecked(true);
        choice.findViewById(R.id.btnOk).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        LinearLayout boxes = cities.findViewById(R.id.check_layout);
        for (int i = 0; i < boxes.getChildCount(); i++)
            if (((CheckBox) boxes.getChildAt(i)).getText().toString().equals(city)) ((CheckBox) boxes.getChildAt(i)).setChecked(true);
        cities.findViewById(R.id.btnOk).performClick();
    }
}
