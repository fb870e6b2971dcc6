package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.belnonia.start_work.StartWorkActivity;
import com.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A10: start, update and stop the day's work where the rest of the app reads it (login_today_status). */
@RunWith(RobolectricTestRunner.class)
public class VisitStartWorkTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String today = Utils.getDateOnly();
    private final DataBaseHelper db = new DataBaseHelper(context);

    @Before
    public void repWithHeadQuarterAndStations() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("city", "Ludhiana")
                .putString("ho_cities", "Ludhiana").putString("ex_station", "Khanna").putString("out_station", "Jalandhar,Surat").commit();
    }

    private StartWorkActivity press(int button) {
        StartWorkActivity screen = Robolectric.buildActivity(StartWorkActivity.class).setup().get();
        if (button == R.id.outStation) {
            screen.findViewById(R.id.outStation).performClick();
            button = R.id.updateWorkBtn;
        }
        screen.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private String today(String column) {
        SQLiteDatabase read = db.getReadableDatabase();
        try (Cursor c = read.rawQuery("SELECT " + column + " FROM login_today_status WHERE date = ?", new String[]{today})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            read.close();
        }
    }

    private int queued() {
        SQLiteDatabase read = db.getReadableDatabase();
        try (Cursor c = read.rawQuery("SELECT COUNT(*) FROM change_log WHERE Action = 'start_work' AND Is_Sync = '0'", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            read.close();
        }
    }

    @Test
    public void startUpdateAndStopRecordTheDay() {
        assertFalse(db.getTodayStratworkOrNot(today));
        assertTrue(press(R.id.startWorkBtn).isFinishing());
        assertTrue("visits can now be opened", db.getTodayStratworkOrNot(today));
        assertEquals("HO,Ludhiana,0", db.getTodayStartWorkData(today));
        assertEquals(1, queued());

        press(R.id.outStation);
        assertEquals("OS,Jalandhar,0", db.getTodayStartWorkData(today));
        assertEquals(2, queued());

        press(R.id.stopWorkBtn);
        assertEquals("2", today("is_start_working"));
        assertTrue(today("stopworkingtime").startsWith(today));
        assertEquals(3, queued());
    }

    @Test
    public void updateOrStopBeforeStartingRecordsNothing() {
        assertFalse(press(R.id.updateWorkBtn).isFinishing());
        assertFalse(press(R.id.stopWorkBtn).isFinishing());
        assertEquals(null, today("id"));
        assertEquals(0, queued());
    }
}
