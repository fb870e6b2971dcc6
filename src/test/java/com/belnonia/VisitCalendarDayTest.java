package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.fragments.Calendar_View_visit;
import com.belnonia.fragments.Calendar_add_visit;
import com.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A4 plan doctor visits for a date, A5 a day's visits (sync one), in the calendar's host as the day menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class VisitCalendarDayTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String today = Utils.getDateOnly();

    @Before
    public void repWithTwoDoctorsInTheCity() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma").putString("empID", "101")
                .putString("userId", "101").putString("username", "Asha Rao").putString("division_id", "1").putString("division_name", "Cardio Care")
                .putString("Zone", "1").putString("supervised_emp", "null").putString("Doctors", "Doctors").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO Client(client_id, DrName, Drcity, clinic_cities, Zone_id, division_name, isActive, category, assigned_to) VALUES"
                + " ('301', 'Dr. Meera Sethi', 'Ludhiana', 'Ludhiana', '1', 'Cardio Care', '1', 'A', '101'),"
                + " ('302', 'Dr. Rohan Gill', 'Ludhiana', 'Ludhiana', '1', 'Cardio Care', '1', 'B', '101')");
        db.execSQL("INSERT INTO Workoder_today(work_id, order_no, client_id, DrName, status, start_date, city, location, is_sync, is_back_date,"
                + " checkin_time, checkout_time, close_visit_data) VALUES ('W1', 'O1', '301', 'Dr. Meera Sethi', 50, ?, 'Ludhiana', 'Model Town', '0', 0,"
                + " ?, ?, '{}')", new Object[]{today, today + " 10:01:00", today + " 10:20:00"});
        db.close();
    }

    private RecyclerView open(Fragment day, Bundle args) throws InterruptedException {
        day.setArguments(args);
        VisitCalendarDrawer host = Robolectric.buildActivity(VisitCalendarDrawer.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.frame, day).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = day.getView().findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null);   // the doctors load on a background task
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void aTickedDoctorGetsAVisitQueuedForSync() throws Exception {
        Bundle args = new Bundle();
        args.putString("city", "upper('Ludhiana')");
        args.putString("city_nor", "Ludhiana");
        args.putString("selectdate", today);
        Fragment plan = new Calendar_add_visit();
        RecyclerView list = open(plan, args);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        plan.getView().findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addvisit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String workId = first("SELECT work_id FROM Workoder_today WHERE client_id = '302' AND status = 10");
        assertEquals(today, first("SELECT start_date FROM Workoder_today WHERE client_id = '302'"));
        assertEquals("VA", first("SELECT Action FROM change_log WHERE Work_id = '" + workId + "' AND Is_Sync = '0'"));
    }

    @Test
    public void aClosedVisitOfTheDayIsSyncedOnItsOwn() throws Exception {
        Bundle args = new Bundle();
        args.putString("Visit", "1");
        args.putString("dateSelected", today);
        RecyclerView list = open(new Calendar_View_visit(), args);
        assertEquals(1, list.getAdapter().getItemCount());
        View sync = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_sync);
        sync.performClick();
        await(() -> "1".equals(first("SELECT is_sync FROM Workoder_today WHERE work_id = 'W1'")));
        assertEquals("50", backend.lastRequest("mobileapp/dataSynByMobileAppofflineNew").param("status"));
        assertEquals("301", backend.find("visit", "visit_id", "W1").get("client_id"));
    }
}
