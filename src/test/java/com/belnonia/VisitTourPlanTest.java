package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.Calendar_view_tour;
import com.bribeno.TourPlanCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A3: a month's tour plan as a list (from the device) and as the online calendar V2 (from the server). */
@RunWith(RobolectricTestRunner.class)
public class VisitTourPlanTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void rep() throws Exception {
        logIn("rep1");
        runSync();   // brings the zone's doctors and employees
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO bribeno(city, visit_date, client_ids, accompaniedby_ids, deviation) VALUES"
                + " ('Ludhiana', '2026-12-14', '301,302', '100', ''), ('Khanna', '2026-12-15', '0', '0', 'Jalandhar')");
        db.execSQL("INSERT INTO temp_tour(city, visit_date, client_ids, accompaniedby_ids, deviation) VALUES ('Surat', '2026-12-21', '0', '0', '')");
        db.close();
    }

    private ListView list(String status) {
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO tour_status(tour_month, is_submitted, is_approved) VALUES ('2026-12', ?, '0')", new Object[]{status});
        db.close();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Calendar_view_tour fragment = new Calendar_view_tour();
        Bundle args = new Bundle();
        args.putString("date_month", "2026-12");
        args.putString("impropt", "yes");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = host.findViewById(R.id.lst);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSubmittedPlanIsListedDayByDay() {
        ListView list = list("1");
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ludhiana", text(first, R.id.city));
        assertEquals("Dr. Meera Sethi,Dr. Rohan Gill", text(first, R.id.clients));
        assertEquals("Vikram Nair", text(first, R.id.accompaniedby));
    }

    @Test
    public void aDraftMonthIsListedFromTheDraft() {
        ListView list = list("0");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Surat", text(list.getAdapter().getView(0, null, list), R.id.city));
    }

    @Test
    public void theOnlineCalendarMarksPlannedDaysAndHolidays() throws Exception {
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        backend.table("tourplan").clear();
        backend.table("holiday").clear();
        backend.insert("tourplan", map("id", "1", "emp_id", "101", "visit_date", month + "-03", "city", "Ludhiana", "created_by", "101",
                "date_created", "", "is_approved", "1", "deviation", "", "deviation_reason", "", "actual_ta_cities", "", "submit_date", "",
                "zone_name", "North Zone", "client_ids", "301", "deviated_client_ids", "0", "deviated_client_reason", "", "skipped_clientids", "0",
                "skipped_ids_json", "0", "other_notes", "", "accompaniedby_ids", "0", "deviation_accompaniedby_ids", "0", "is_online", "1",
                "is_deviation_approved", "0", "approved_by", "100"));
        backend.insert("holiday", map("holiday_date", month + "-20", "holiday_name", "Founders' Day", "zone_id", "1"));

        TourPlanCalendar screen = Robolectric.buildActivity(TourPlanCalendar.class).setup().get();
        await(() -> backend.lastRequest("mobileappv2/fetchtourplanemployee") != null);
        assertEquals(month.substring(5), backend.lastRequest("mobileappv2/fetchtourplanemployee").param("month"));
        RecyclerView grid = screen.findViewById(R.id.mCalendarRv);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        await(() -> marker(grid, "3", R.id.isTourPlan) == View.VISIBLE);
        assertEquals(View.GONE, marker(grid, "4", R.id.isTourPlan));
        assertEquals(View.VISIBLE, marker(grid, "20", R.id.isHoliday));
    }

    private static int marker(RecyclerView grid, String day, int marker) {
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (day.equals(text(cell, R.id.dayTv))) return cell.findViewById(marker).getVisibility();
        }
        return -1;
    }
}
