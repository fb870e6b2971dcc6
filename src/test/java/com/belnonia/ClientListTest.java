/*
 * Drives the doctors screen end to end as a logged-in rep. The test opens the tile before any sync
 * and sees an empty Client table, then confirms the update dialog and waits until three address
 * rows are stored. It then reopens the screen so both tab fragments build their lists from the
 * filled tables. tab finds each fragment in the host's fragment manager by class. The test ends by
 * tapping a row to check the edit screen's intent, and by typing an unmatched search to check the
 * empty view.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AddClientActivity;
import com.adapter.ClientDrawer;
import com.belnonia.fragments.Client_for_me;
import com.belnonia.fragments.ViewAllClientList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** B1: the client drawer's "Update client" brings the zone's doctors; "for me" lists the rep's own, "all" every doctor of the zone; a tap opens one for editing. */
@RunWith(RobolectricTestRunner.class)
public class ClientListTest extends AppTest {

    /**
     * Returns the first attached fragment that is an instance of the class. If the fragment
     * manager holds none, the test fails with an AssertionError naming the class instead of
     * getting null.
     */
    private static <T extends Fragment> T tab(ClientDrawer host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void updateClientBringsTheZonesDoctorsToTheMineAndAllTabs() throws Exception {
        Intent home = logIn("rep1");
        ClientDrawer host = openTile(home, "Doctors", ClientDrawer.class);   // before any sync has run
        // Idling the main looper runs the work the new screen posted, such as fragment creation,
        // before the table is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", first("SELECT COUNT(*) FROM Client"));

        host.findViewById(R.id.updateClient).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sync finishes off the test's thread, so the test waits on the database itself: three
        // Client_address rows mark it as done. The idle that follows runs callbacks posted on
        // completion.
        await(() -> "3".equals(first("SELECT COUNT(*) FROM Client_address")));
        shadowOf(Looper.getMainLooper()).idle();

        // A second host is opened after the sync so its tabs load from tables that now hold the
        // zone's doctors.
        host = openTile(home, "Doctors", ClientDrawer.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The list goes through the inherited measured helper before it is used. An unlaid
        // RecyclerView has no view holders, and the click below needs the holder at position 1.
        RecyclerView mine = measured(tab(host, Client_for_me.class).getView().findViewById(R.id.cardList));
        assertEquals(6, mine.getAdapter().getItemCount());
        host.<androidx.viewpager.widget.ViewPager>findViewById(R.id.tabanim_viewpager).setCurrentItem(1);   // the "all" tab
        RecyclerView all = tab(host, ViewAllClientList.class).getView().findViewById(R.id.cardList);
        // The all tab's adapter can still be null right after the pager moves to it, so the count
        // waits for it.
        await(() -> all.getAdapter() != null);
        assertEquals(6, all.getAdapter().getItemCount());

        // Position 1 of the rep's own list is the doctor with id 311, which the edit intent must
        // carry as DrId.
        mine.findViewHolderForAdapterPosition(1).itemView.performClick();   // by name: Dr. Kavita Arora
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(AddClientActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("311", edit.getStringExtra("DrId"));

        ((android.widget.EditText) tab(host, Client_for_me.class).getView().findViewById(R.id.search_edt)).setText("no such doctor");
        assertEquals("a search that finds nobody shows the empty view", android.view.View.VISIBLE, tab(host, Client_for_me.class).getView().findViewById(R.id.cloud).getVisibility());
    }
}
