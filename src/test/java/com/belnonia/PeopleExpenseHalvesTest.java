package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.adapter.CuztomiseNext;
import com.adapter.ExpenseDrawer;
import com.belnonia.fragments.Half_summary;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;

/** Expenses by half month (home drawer cuznext → CuztomiseNext's Expense → ExpenseDrawer → expense_halfs → Half_summary): the month's halves from the expenses on the device. */
@RunWith(RobolectricTestRunner.class)
public class PeopleExpenseHalvesTest extends AppTest {

    private static void expense(SQLiteDatabase db, String date, String amount) {
        ContentValues cv = new ContentValues();
        cv.put("date", date);
        cv.put("amount", amount);
        cv.put("head_id", "3");
        cv.put("is_approved", "0");
        db.insert("expense", null, cv);
    }

    /** A rep has no team, so Leave_admin's drawer is no way in: the home drawer's cuznext entry and its Expense entry are. */
    @Test
    public void aRepReachesTheHalvesFromTheHomeDrawer() throws Exception {
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        NavigationView nav = home.findViewById(R.id.navigation_view);
        assertTrue(nav.getMenu().findItem(R.id.cuznext).isVisible());
        nav.getMenu().performIdentifierAction(R.id.cuznext, 0);
        CuztomiseNext next = Robolectric.buildActivity(CuztomiseNext.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((NavigationView) next.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Expense, 0);
        ExpenseDrawer drawer = Robolectric.buildActivity(ExpenseDrawer.class, shadowOf(next).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView months = drawer.findViewById(R.id.grid_view);
        months.getAdapter().getView(0, null, months).findViewById(R.id.linSecond).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Half_summary.class, drawer.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        assertTrue(((TextView) drawer.findViewById(R.id.txtdate)).getText().toString().startsWith("2nd half,"));
    }

    @Test
    public void thisMonthsHalvesAddUpTheirDaysAndTheFirstHalfOpens() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("empID", "101").putString("userId", "101").putString("username", "rep1").putString("dbname", "demo_pharma").commit();
        YearMonth now = YearMonth.now();
        SQLiteDatabase db = new DataBaseHelper(app).getWritableDatabase();
        expense(db, now.atDay(3).toString(), "250");
        expense(db, now.atDay(15).toString(), "50");
        expense(db, now.atDay(16).toString(), "100");
        db.close();

        ExpenseDrawer drawer = Robolectric.buildActivity(ExpenseDrawer.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView months = drawer.findViewById(R.id.grid_view);
        View thisMonth = months.getAdapter().getView(0, null, months);   // newest first
        assertTrue(((TextView) thisMonth.findViewById(R.id.amount_1st)).getText().toString().endsWith("300"));
        assertTrue(((TextView) thisMonth.findViewById(R.id.amount_2nd)).getText().toString().endsWith("100"));

        thisMonth.findViewById(R.id.linFirst).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Half_summary.class, drawer.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        assertTrue(((TextView) drawer.findViewById(R.id.txtdate)).getText().toString().startsWith("1st half,"));
    }
}
