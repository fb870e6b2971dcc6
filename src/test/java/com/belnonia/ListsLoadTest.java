package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.FirmListActivity;
import com.adapter.ClientDrawer;
import com.belnonia.fragments.Client_for_me;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lists the screens read arrive on the device after sign-in, loaded by the sync the sign-in starts. */
@RunWith(RobolectricTestRunner.class)
public class ListsLoadTest extends AppTest {

    private static RecyclerView measured(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        return list;
    }

    /** Taps the dashboard tile of that title and starts the screen it opens. */
    private static <T extends Activity> T openTile(Intent home, String title, Class<T> screen) {
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        RecyclerView grid = measured(drawer.findViewById(R.id.dash_recyclerview));
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) tile.findViewById(R.id.maintxt)).getText().toString().equalsIgnoreCase(title)) {
                tile.findViewById(R.id.main).performClick();
                Intent next = shadowOf(drawer).getNextStartedActivity();
                assertEquals(screen.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        throw new AssertionError("no tile " + title);
    }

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

    @Test
    public void theOfflineFirmListShowsTheZonesApprovedFirms() throws Exception {
        Intent home = logIn("mgr1");   // the seed manager's company keeps firms offline
        runSync();
        FirmListActivity firms = openTile(home, RuntimeEnvironment.getApplication().getString(R.string.firms_dash), FirmListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = measured(firms.findViewById(R.id.recyclerView));
        // the zone's firms by name; the stockist waiting for approval is left out
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
