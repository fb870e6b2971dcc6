package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.beats.BeatActivity;
import com.belnonia.fragments.Workingwith;
import com.belnonia.route_selection.RouteSelectionActivity;
import com.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The pickers a tour-plan day and the day's work use (A2, A10): beats of the day's cities, the day's route, colleagues worked with. */
@RunWith(RobolectricTestRunner.class)
public class VisitPickersTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void beatsAndColleagues() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma")
                .putString("userId", "101").putString("empID", "101").putString("division_id", "1").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO client_beat(beat_id, beat_name, client_ids, zone_id, city, state) VALUES"
                + " ('B1', 'Model Town', '301,302', '1', 'Ludhiana', 'Punjab'), ('B2', 'Civil Lines', '303', '1', 'Ludhiana', 'Punjab'),"
                + " ('B3', 'GT Road', '304', '1', 'Khanna', 'Punjab')");
        db.execSQL("INSERT INTO all_mrs(emp_id, username, user_id, division_id) VALUES ('100', 'Vikram Nair', '100', '1'),"
                + " ('101', 'Asha Rao', '101', '1'), ('102', 'Kiran Das', '102', '1'), ('103', 'Other Division', '103', '2')");
        db.close();
    }

    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void theBeatPickerOffersTheDaysCityAndReturnsTheTickedBeats() {
        Intent intent = new Intent(context, BeatActivity.class).putExtra("selectCity", "Ludhiana").putExtra("date", "2026-12-21");
        BeatActivity screen = Robolectric.buildActivity(BeatActivity.class, intent).setup().get();
        RecyclerView list = laidOut(screen, R.id.mRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.submitBtn).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("B2", shadow.getResultIntent().getStringExtra("selectBeatId"));
        assertEquals("Civil Lines", shadow.getResultIntent().getStringExtra("selectBeatName"));
        assertEquals("2026-12-21", shadow.getResultIntent().getStringExtra("date"));
    }

    @Test
    public void theBeatPickerWithoutACityCloses() {
        BeatActivity screen = Robolectric.buildActivity(BeatActivity.class, new Intent(context, BeatActivity.class)).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRoutePickerSearchesTheStoredRoutesAndReturnsTheOneTapped() {
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO route_cities(route_id, route, cities, fares, from_city, to_city) VALUES"
                + " (21, 'Ludhiana - Khanna', 'Ludhiana,Khanna', '300', 'Ludhiana', 'Khanna'),"
                + " (22, 'Ludhiana - Jalandhar', 'Ludhiana,Jalandhar', '450', 'Ludhiana', 'Jalandhar')");
        db.close();
        Intent intent = new Intent(context, RouteSelectionActivity.class)
                .putParcelableArrayListExtra("routeArrayList", Utils.getRouteData(new DataBaseHelper(context)));
        RouteSelectionActivity screen = Robolectric.buildActivity(RouteSelectionActivity.class, intent).setup().get();
        RecyclerView list = laidOut(screen, R.id.routeRv);
        assertEquals("the placeholder is not offered", 2, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.searchEt)).setText("jalandhar");
        list = laidOut(screen, R.id.routeRv);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(22, shadowOf(screen).getResultIntent().getIntExtra("selectRouteId", 0));
        assertEquals("Ludhiana - Jalandhar\nLudhiana,Jalandhar", shadowOf(screen).getResultIntent().getStringExtra("selectRoute"));
    }

    @Test
    public void workingWithReturnsTheTickedColleaguesOfTheDivision() {
        Intent intent = new Intent(context, Workingwith.class).putExtra("sel_ids", "0").putExtra("sel_names", "").putExtra("sel", "no");
        Workingwith screen = Robolectric.buildActivity(Workingwith.class, intent).setup().get();
        RecyclerView list = laidOut(screen, R.id.rec_accomapnied);
        assertEquals("colleagues of division 1, not the rep", 2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.submit).performClick();

        assertEquals("102,100", shadowOf(screen).getResultIntent().getStringExtra("sel_ids"));
        assertEquals("Kiran Das,Vikram Nair", shadowOf(screen).getResultIntent().getStringExtra("sel_names"));
    }
}
