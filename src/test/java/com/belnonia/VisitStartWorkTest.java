/*
 * Robolectric tests of starting, updating and stopping the day's work on StartWorkActivity,
 * checked in the device's login_today_status table through DataBaseHelper and by counting the
 * unsynced start_work entries in change_log. press builds the screen, taps a button, confirms the
 * AlertDialog that follows and idles the main looper so the posted work finishes. For the
 * out-station case it first picks that radio and then presses update. today(column) and queued()
 * each open a readable database, query it and close it again. Setup signs rep1 in, and the
 * stations the screen offers come with that sign-in.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.start_work.StartWorkActivity;
import com.google.android.material.navigation.NavigationView;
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
    /**
     * In the same form as the table's date column, so the lookup finds today's row.
     */
    private final String today = Utils.getDateOnly();
    /**
     * Opened over the application context; the same helper the app uses reports whether work has
     * started and what the day's data is.
     */
    private final DataBaseHelper db = new DataBaseHelper(context);

    /**
     * The sign-in intent, reused by the drawer test to open the dashboard.
     */
    private Intent home;

    /** The seed rep's head quarter (Ludhiana), ex station (Khanna) and out station (Jalandhar) come with the sign-in. */
    @Before
    public void repSignsIn() throws InterruptedException {
        home = logIn("rep1");
    }

    private StartWorkActivity press(int button) {
        // Built with no intent, so the screen's starting values come from what the sign-in stored.
        StartWorkActivity screen = Robolectric.buildActivity(StartWorkActivity.class).setup().get();
        // Out station is a choice on the screen, not an action, so it is picked first and then
        // recorded with the update button.
        if (button == R.id.outStation) {
            screen.findViewById(R.id.outStation).performClick();
            button = R.id.updateWorkBtn;
        }
        screen.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted before the caller reads the tables.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private String today(String column) {
        SQLiteDatabase read = db.getReadableDatabase();
        // Only today's row is read; the date is passed as a bound argument.
        try (Cursor c = read.rawQuery("SELECT " + column + " FROM login_today_status WHERE date = ?", new String[]{today})) {
            // Returns null when no row exists for today, which the nothing-recorded test checks
            // through the id column.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            read.close();
        }
    }

    private int queued() {
        SQLiteDatabase read = db.getReadableDatabase();
        // Counts only unsynced start_work entries; start, update and stop each add one.
        try (Cursor c = read.rawQuery("SELECT COUNT(*) FROM change_log WHERE Action = 'start_work' AND Is_Sync = '0'", null)) {
            // COUNT(*) always yields one row, so moving to the first row cannot fail.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            read.close();
        }
    }

    @Test
    public void startUpdateAndStopRecordTheDay() {
        // Before the start, the day's work reads as not started.
        assertFalse(db.getTodayStratworkOrNot(today));
        assertTrue(press(R.id.startWorkBtn).isFinishing());
        assertTrue("visits can now be opened", db.getTodayStratworkOrNot(today));
        // The starting choice was head quarter, stored as HO with its city Ludhiana.
        assertEquals("HO,Ludhiana,0", db.getTodayStartWorkData(today));
        assertEquals(1, queued());

        // Changing to out station rewrites the day as OS with Jalandhar and queues a second entry.
        press(R.id.outStation);
        assertEquals("OS,Jalandhar,0", db.getTodayStartWorkData(today));
        assertEquals(2, queued());

        // Stopping sets is_start_working to 2 and a stop time that begins with today's date, and
        // queues a third entry.
        press(R.id.stopWorkBtn);
        assertEquals("2", today("is_start_working"));
        assertTrue(today("stopworkingtime").startsWith(today));
        assertEquals(3, queued());
    }

    /** The drawer's Today's Work opens the screen on the signed-in rep's stations; once started, the call-done tile records a call. */
    @Test
    public void theDayStartsFromTheDrawerAndACallThenGoesThrough() throws Exception {
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        ((NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.start_work, 0);
        Intent open = shadowOf(drawer).getNextStartedActivity();
        StartWorkActivity screen = Robolectric.buildActivity(StartWorkActivity.class, open).setup().get();
        // The spinners are preset from the signed-in rep's head quarter and ex station.
        assertEquals("Ludhiana", ((Spinner) screen.findViewById(R.id.headQuarterCitySpn)).getSelectedItem());
        assertEquals("Khanna", ((Spinner) screen.findViewById(R.id.exStationCitySpn)).getSelectedItem());

        screen.findViewById(R.id.updateWorkBtn).performClick();   // not started yet: only the app's message
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Update before starting only shows the not-started message.
        assertEquals(context.getString(R.string.you_have_not_started_working),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Ex station then start records the day as ES with Khanna and finishes the screen.
        screen.findViewById(R.id.exStation).performClick();
        screen.findViewById(R.id.startWorkBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals("ES,Khanna,0", db.getTodayStartWorkData(today));

        RecyclerView grid = drawer.findViewById(R.id.dash_recyclerview);
        // An exact 1080 by 60000 layout binds every tile so the loop can read each label.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 60000);
        // Finds the call-done tile by its label and clicks its main view.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++)
            if (drawer.getString(R.string.call_done_dash).equals(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.maintxt)).getText().toString()))
                grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.main).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation, a second dialog asks for the call's remark.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.reasonEdt)).setText("Met the stockist");
        reason.findViewById(R.id.okBtn).performClick();
        // The call reaches the backend asynchronously, so the test waits for its single
        // simplified_visit row.
        await(() -> backend.table("simplified_visit").size() == 1);
        assertEquals("Met the stockist", backend.table("simplified_visit").get(0).get("remark"));
    }

    /** With no Other reasons set up for the company, Other offers a text field and the day is started with the reason typed there. */
    @Test
    public void otherWithNoReasonsListedStartsTheDayWithTheTypedReason() {
        StartWorkActivity screen = Robolectric.buildActivity(StartWorkActivity.class).setup().get();
        // With no Other reasons set up, picking Other shows a free-text field.
        screen.findViewById(R.id.other).performClick();
        assertTrue(screen.findViewById(R.id.mOtherReasonEt).isShown());
        ((EditText) screen.findViewById(R.id.mOtherReasonEt)).setText("Team meeting");
        screen.findViewById(R.id.startWorkBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reason is stored inside brackets after Other, with the head quarter city.
        assertEquals("Other[Team meeting],Ludhiana,0", db.getTodayStartWorkData(today));
    }

    @Test
    public void updateOrStopBeforeStartingRecordsNothing() {
        // Update and stop before any start leave the screen open, write no row and queue nothing.
        assertFalse(press(R.id.updateWorkBtn).isFinishing());
        assertFalse(press(R.id.stopWorkBtn).isFinishing());
        assertEquals(null, today("id"));
        assertEquals(0, queued());
    }
}
