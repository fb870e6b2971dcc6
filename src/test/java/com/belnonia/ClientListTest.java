package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AddClientActivity;
import com.adapter.ClientDrawer;
import com.belnonia.fragments.Client_for_me;
import com.belnonia.fragments.ViewAllClientList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B1: the client drawer's "for me" tab lists the rep's own doctors, "all" every doctor of the zone; a tap opens one for editing. */
@RunWith(RobolectricTestRunner.class)
public class ClientListTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static RecyclerView list(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.cardList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static <T extends Fragment> T tab(ClientDrawer host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void mineAndAllTabsListTheirDoctors() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma").putString("empID", "101")
                .putString("userId", "101").putString("username", "Asha Rao").putString("division_id", "1").putString("division_name", "Cardio Care")
                .putString("Zone", "1").putString("supervised_emp", "null").putInt("is_show_all", 1).commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO Client(client_id, DrName, Drcity, Zone_id, division_name, isActive, category, assigned_to, speciality) VALUES"
                + " ('301', 'Dr. Meera Sethi', 'Ludhiana', '1', 'Cardio Care', '1', 'A', '101', 'Cardiologist'),"
                + " ('302', 'Dr. Rohan Gill', 'Ludhiana', '1', 'Cardio Care', '1', 'B', '101,102', 'Physician'),"
                + " ('303', 'Dr. Kavya Bains', 'Khanna', '1', 'Cardio Care', '1', 'A', '102', 'Physician')");
        db.close();
        ClientDrawer host = Robolectric.buildActivity(ClientDrawer.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView mine = list(tab(host, Client_for_me.class));
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals(3, list(tab(host, ViewAllClientList.class)).getAdapter().getItemCount());

        mine.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(AddClientActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("302", edit.getStringExtra("DrId"));
    }
}
