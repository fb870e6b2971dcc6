package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belnonia.fragments.CreateTour;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A2: a month's drafted tour plan is submitted, kept locally and queued (offline) or sent to the server (is_tp_online). */
@RunWith(RobolectricTestRunner.class)
public class VisitTourCreateTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void draftOfTwoDays() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma").putString("empID", "101")
                .putString("userId", "101").putString("username", "Asha Rao").putString("Zone", "1").putString("division_id", "1").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO temp_tour(city, visit_date, date_created, is_approved, is_submitted, month, deviation, zone) VALUES"
                + " ('Ludhiana', '2027-01-04', '2026-12-15', '0', '0', '2027-01', '', 'Ludhiana'), ('Khanna', '2027-01-05', '2026-12-15', '0', '0', '2027-01', '', 'Khanna')");
        db.execSQL("INSERT INTO tour_status(tour_month, is_submitted, is_approved) VALUES ('2027-01', '0', '0')");
        db.close();
    }

    private void submit() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment create = new CreateTour();
        Bundle args = new Bundle();
        args.putString("month_year", "2027-01");
        create.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, create).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        create.getView().findViewById(R.id.create_tour).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineTheMonthIsKeptAndQueuedDayByDay() {
        submit();
        assertEquals("2", first("SELECT COUNT(*) FROM bribeno WHERE visit_date GLOB '2027-01*'"));
        assertEquals("Khanna", first("SELECT city FROM bribeno WHERE visit_date = '2027-01-05'"));
        assertEquals("2", first("SELECT COUNT(*) FROM change_log WHERE Action = 'TP_ADD' AND Is_Sync = '0'"));
        assertEquals("1", first("SELECT is_submitted FROM tour_status WHERE tour_month = '2027-01'"));
        assertEquals("0", first("SELECT COUNT(*) FROM temp_tour"));
    }

    @Test
    public void onlineTheMonthGoesToTheServer() throws Exception {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("is_tp_online", 1).commit();
        submit();
        await(() -> "0".equals(first("SELECT COUNT(*) FROM temp_tour")));
        assertEquals("1", first("SELECT is_submitted FROM tour_status WHERE tour_month = '2027-01'"));
        assertEquals("Khanna", backend.find("tourplan", "visit_date", "2027-01-05").get("city"));
        assertEquals("2", String.valueOf(backend.find("tourplan", "visit_date", "2027-01-04").get("is_approved")));
    }
}
