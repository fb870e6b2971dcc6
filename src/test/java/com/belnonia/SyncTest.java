/*
 * Checks that the drawer's Synchronize sends only the queued changes not yet uploaded. The rep
 * signs in and the sign-in's own sync runs. Starting the day queues one change, which the first
 * sync sends. Switching the day to out of station queues a second change. The second sync must add
 * just that one to the backend's change_log and leave no local row unsynced.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.belnonia.start_work.StartWorkActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTest {

    /** The drawer's Synchronize entry, with the sync service it starts run as the system would; the counters it releases. */
    private static void synchronize(MainActivityDrawer home) throws InterruptedException {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Synchronize, 0);
        // Both counters are zeroed after the menu tap and before the service runs. The wait below
        // can then pass only once this run has set each one to 1, not on values left from an
        // earlier sync.
        CommonUtilities.retryCount = 0;
        CommonUtilities.unreadCount = 0;
        runSync();
        // Polls until both counters read exactly 1; a higher value would also keep it waiting.
        await(() -> CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1);
    }

    @Test
    public void syncUploadsQueuedChangesAndReleasesTheCounters() throws Exception {
        Intent signedIn = logIn("rep1");
        // The sign-in's load has to finish before the dashboard is built, so the dashboard reads a
        // filled device.
        runSync();   // the sign-in's own sync
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, signedIn).setup().get();
        startDay(home);   // queues the day's start
        synchronize(home);
        // After the first sync the backend holds exactly one change: the day's start.
        assertEquals(1, backend.table("change_log").size());

        // the day goes on out of station: one more change, and only that one is sent
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.start_work, 0);
        StartWorkActivity day = Robolectric.buildActivity(StartWorkActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        day.findViewById(R.id.outStation).performClick();
        day.findViewById(R.id.updateWorkBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's confirm posted, so the out-station change is queued before
        // the sync reads the queue.
        shadowOf(Looper.getMainLooper()).idle();
        synchronize(home);

        List<Map<String, Object>> received = backend.table("change_log");
        // Two rows, not three: the day's start sent by the first sync is not sent again.
        assertEquals("only the unsynced change is sent", 2, received.size());
        assertEquals("start_work|start_work", received.get(0).get("Action") + "|" + received.get(1).get("Action"));
        assertEquals("0", first("SELECT COUNT(*) FROM change_log WHERE Is_Sync = '0'"));
    }
}
