package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ClientDrawer;
import com.belnonia.fragments.Client_for_me;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lists the screens read arrive on the device after sign-in, loaded by the sync the sign-in starts. */
@RunWith(RobolectricTestRunner.class)
public class ListsLoadTest extends AppTest {

    @Test
    public void theRepsDoctorsAreListedAfterSignIn() throws Exception {
        Intent home = logIn("rep1");
        runSync();
        ClientDrawer clients = openTile(home, "Doctors", ClientDrawer.class);   // the company's term for clients
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = null;
        for (Fragment f : clients.getSupportFragmentManager().getFragments()) if (f instanceof Client_for_me) mine = f;
        RecyclerView list = measured(mine.getView().findViewById(R.id.cardList));
        // the seed's six doctors of rep1's zone, all assigned to rep1
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("12 Mall Road, Ludhiana", first("SELECT address FROM Client_address WHERE client_id = '301'"));
    }
}
