package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.AddBulkVisitToFirmOffline;
import com.adapter.VisitCalendarDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** C3 offline: firm visits planned for a day from the firms on the device, each queued for the sync. */
@RunWith(RobolectricTestRunner.class)
public class FirmBulkVisitOfflineTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ContentValues firm(int id, String name, String city) {
        ContentValues cv = new ContentValues();
        cv.put("firm_id", id);
        cv.put("firm_name", name);
        cv.put("type", "Chemist");
        cv.put("city", city);
        cv.put("outlet_type_id", 2);
        cv.put("is_approved", 1);
        cv.put("division_id", "1");
        cv.put("emp_id", "101");   // the firm's employees
        return cv;
    }

    @Before
    public void session() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma").putString("empID", "101")
                .putString("userId", "101").putString("username", "Asha Rao").putString("Zone", "1").putString("division_id", "1").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.insert("outlets", null, firm(401, "Lakshmi Medicos", "Ludhiana"));
        db.insert("outlets", null, firm(402, "City Care Pharmacy", "Ludhiana"));
        db.insert("outlets", null, firm(408, "Khanna Medical Hall", "Khanna"));
    }

    @Test
    public void theCitysFirmsGetVisitsQueued() throws Exception {
        String day = LocalDate.now().plusDays(1).toString();
        VisitCalendarDrawer calendar = Robolectric.buildActivity(VisitCalendarDrawer.class, new Intent(context, VisitCalendarDrawer.class)).setup().get();
        Bundle b = new Bundle();
        b.putString("city", "'LUDHIANA'");
        b.putString("city_nor", "Ludhiana");
        b.putString("selectdate", day);
        b.putString("selectBeatId", "");
        AddBulkVisitToFirmOffline screen = new AddBulkVisitToFirmOffline();
        screen.setArguments(b);
        calendar.getSupportFragmentManager().beginTransaction().add(R.id.frame, screen).addToBackStack("ptour").commit();
        calendar.getSupportFragmentManager().executePendingTransactions();

        RecyclerView firms = screen.requireView().findViewById(R.id.cardList);
        await(() -> firms.getAdapter() != null && firms.getAdapter().getItemCount() == 2);   // Ludhiana's firms only
        ((CheckBox) screen.requireView().findViewById(R.id.selectAll)).setChecked(true);
        screen.requireView().findViewById(R.id.create_visit).performClick();

        SQLiteDatabase db = new DataBaseHelper(context).getReadableDatabase();
        try (Cursor visits = db.rawQuery("SELECT w.client_id FROM firm_workorder w JOIN change_log l ON l.Work_id = w.app_id"
                + " WHERE w.start_date = ? AND w.status = '10' AND l.Action = 'VA_FIRM' ORDER BY w.client_id", new String[]{day})) {
            assertEquals(2, visits.getCount());
            visits.moveToFirst();
            assertEquals("401", visits.getString(0));
        }
    }
}
