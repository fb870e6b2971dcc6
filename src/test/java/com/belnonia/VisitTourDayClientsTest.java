package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.Calander_add_visit_preapporved;
import com.galvorix.TourToDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** A2, client-wise tour plan: the doctors of a planned day are picked from the day's cities. */
@RunWith(RobolectricTestRunner.class)
public class VisitTourDayClientsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theDaysDoctorsAreOfferedFromItsCityAndTheTickedOnesReturned() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma")
                .putString("userId", "101").putString("empID", "101").putString("username", "Asha Rao").putString("Zone", "1")
                .putString("division_id", "1").putString("division_name", "Cardio Care").putString("supervised_emp", "null").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO Client(client_id, DrName, Drcity, clinic_cities, Zone_id, division_name, isActive, category, assigned_to) VALUES"
                + " ('301', 'Dr. Meera Sethi', 'Ludhiana', 'Ludhiana', '1', 'Cardio Care', '1', 'A', '101'),"
                + " ('302', 'Dr. Rohan Gill', 'Ludhiana', 'Ludhiana', '1', 'Cardio Care', '1', 'B', '101'),"
                + " ('303', 'Dr. Neha Bansal', 'Khanna', 'Khanna', '1', 'Cardio Care', '1', 'A', '101')");
        db.close();
        TourToDo day = new TourToDo("Ludhiana", "2026-12-21", "2026-12-15", "", "0", "Ludhiana");
        Intent intent = new Intent(context, Calander_add_visit_preapporved.class).putExtra("city", "upper('Ludhiana')")
                .putExtra("city_nor", "Ludhiana").putExtra("selectdate", "2026-12-21").putExtra("month_to_check", "2026-12")
                .putExtra("client_hash", new HashMap<String, String>()).putExtra("tourData", day);
        Calander_add_visit_preapporved screen = Robolectric.buildActivity(Calander_add_visit_preapporved.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.cardList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals("Ludhiana's doctors only", 2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.submit).performClick();
        assertFalse("nothing is returned before a doctor is ticked", screen.isFinishing());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("302", shadowOf(screen).getResultIntent().getStringExtra("cids"));
        TourToDo planned = shadowOf(screen).getResultIntent().getParcelableExtra("tourData");
        assertEquals("302", planned.getClient_ids());
    }
}
