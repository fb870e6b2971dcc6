package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.FirmListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C1 offline: the firms kept on the device, approved ones only, and a visit for today added to one and queued for the sync. */
@RunWith(RobolectricTestRunner.class)
public class FirmOfflineListTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ContentValues firm(int id, String name, String type, int approved) {
        ContentValues cv = new ContentValues();
        cv.put("firm_id", id);
        cv.put("firm_name", name);
        cv.put("type", type);
        cv.put("city", "Ludhiana");
        cv.put("outlet_type_id", 2);
        cv.put("is_approved", approved);
        return cv;
    }

    @Before
    public void session() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("empID", "101").putString("userId", "101").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.insert("outlets", null, firm(401, "Lakshmi Medicos", "Chemist", 1));
        db.insert("outlets", null, firm(402, "City Care Pharmacy", "Chemist", 1));
        db.insert("outlets", null, firm(407, "New Stockist", "Stockist", 0));
    }

    @Test
    public void visitForTodayIsQueued() throws Exception {
        FirmListActivity screen = Robolectric.buildActivity(FirmListActivity.class, new Intent(context, FirmListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());   // the unapproved firm is left out

        list.getChildAt(1).performClick();   // Lakshmi Medicos (sorted by name)
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);   // add a visit for today
        SQLiteDatabase db = new DataBaseHelper(context).getReadableDatabase();
        try (Cursor visit = db.rawQuery("SELECT client_id, empids, status, app_id FROM firm_workorder", null)) {
            assertEquals(1, visit.getCount());
            visit.moveToFirst();
            assertEquals("401", visit.getString(0));
            assertEquals("101", visit.getString(1));
            assertEquals("10", visit.getString(2));
            try (Cursor log = db.rawQuery("SELECT Action FROM change_log WHERE Work_id = ?", new String[]{visit.getString(3)})) {
                log.moveToFirst();
                assertEquals("VA_FIRM", log.getString(0));
            }
        }
    }
}
