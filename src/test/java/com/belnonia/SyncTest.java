package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTest {

    @Test
    public void syncUploadsQueuedChangesAndReleasesTheCounters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("userId", "101").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO change_log(Work_id, Action, Is_Sync, dateCreated) VALUES ('app/101/1', 'VA', '0', '2026-12-15')");
        db.execSQL("INSERT INTO change_log(Work_id, Action, Is_Sync, dateCreated) VALUES ('app/101/0', 'VA', '1', '2026-12-14')");
        db.close();
        CommonUtilities.pendingCount = 0;
        CommonUtilities.retryCount = 0;
        CommonUtilities.unreadCount = 0;

        Robolectric.buildService(location_service.class, new Intent().putExtra("from", "activityIns")).create().startCommand(0, 1);
        await(() -> CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1);

        List<Map<String, Object>> received = backend.table("change_log");
        assertEquals("only the unsynced change is sent", 1, received.size());
        assertEquals("app/101/1", received.get(0).get("Work_id"));
        db = new DataBaseHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM change_log WHERE Is_Sync = '0'", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        db.close();
    }
}
