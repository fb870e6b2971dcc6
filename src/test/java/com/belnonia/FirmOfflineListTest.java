package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.FirmListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C1 offline: after sign-in the sync brings the user's approved firms of the zone to the device; the list shows them, and a visit for today added to one is queued for the sync. */
@RunWith(RobolectricTestRunner.class)
public class FirmOfflineListTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void visitForTodayIsQueued() throws Exception {
        Intent home = logIn("mgr1");   // the seed manager's company keeps firms and their visits offline
        runSync();
        FirmListActivity screen = openTile(home, context.getString(R.string.firms_dash), FirmListActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = measured(screen.findViewById(R.id.recyclerView));
        assertEquals(3, list.getAdapter().getItemCount());   // the approved firms assigned to mgr1

        list.getChildAt(1).performClick();   // Lakshmi Medicos (sorted by name)
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);   // add a visit for today
        SQLiteDatabase db = new DataBaseHelper(context).getReadableDatabase();
        try (Cursor visit = db.rawQuery("SELECT client_id, empids, status, app_id FROM firm_workorder", null)) {
            assertEquals(1, visit.getCount());
            visit.moveToFirst();
            assertEquals("401", visit.getString(0));
            assertEquals("100", visit.getString(1));
            assertEquals("10", visit.getString(2));
            try (Cursor log = db.rawQuery("SELECT Action FROM change_log WHERE Work_id = ?", new String[]{visit.getString(3)})) {
                log.moveToFirst();
                assertEquals("VA_FIRM", log.getString(0));
            }
        }
    }
}
