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

import com.adapter.ExpenseDrawer;
import com.belnonia.fragments.Half_summary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;

/** Expenses by half month (drawer cuznext → ExpenseDrawer → expense_halfs → Half_summary): the month's halves from the expenses on the device. */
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
