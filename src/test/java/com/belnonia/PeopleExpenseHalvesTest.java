package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.CuztomiseNext;
import com.adapter.ExpenseDrawer;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.Half_summary;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Expenses by half month (home drawer cuznext → CuztomiseNext's Expense → ExpenseDrawer → expense_halfs → Half_summary): the month's halves from the expenses on the device. */
@RunWith(RobolectricTestRunner.class)
public class PeopleExpenseHalvesTest extends AppTest {

    /** The grid's cell of that month as it shows on a 480x800 screen (the months newest first). */
    static View month(ExpenseDrawer drawer, int position) {
        laidOut(drawer.getWindow());
        GridView months = drawer.findViewById(R.id.grid_view);
        return months.getChildAt(position - months.getFirstVisiblePosition());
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
        tap(drawer.getWindow(), month(drawer, 0).findViewById(R.id.linSecond));
        assertEquals(Half_summary.class, drawer.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        assertTrue(((TextView) drawer.findViewById(R.id.txtdate)).getText().toString().startsWith("2nd half,"));
    }

    @Test
    public void aMonthsHalvesAddUpTheirDaysAndTheFirstHalfOpens() throws Exception {
        logIn("rep1");
        // November's expenses come onto the device with its month's list
        Intent november = new Intent(RuntimeEnvironment.getApplication(), ExpensesForMonth.class).putExtra("date", "2026-11-02").putExtra("half", "");
        ExpensesForMonth month = Robolectric.buildActivity(ExpensesForMonth.class, november).setup().get();
        await(() -> ((ListView) month.findViewById(R.id.lst)).getAdapter().getCount() == 4);

        ExpenseDrawer drawer = Robolectric.buildActivity(ExpenseDrawer.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        int position = now.get(Calendar.MONTH) - 10;   // newest first: this year's months down to November
        View nov = month(drawer, position);
        assertTrue(((TextView) nov.findViewById(R.id.amount_1st)).getText().toString().endsWith("597"));   // the 2nd and the 3rd
        assertTrue(((TextView) nov.findViewById(R.id.amount_2nd)).getText().toString().endsWith("80"));    // the 20th

        tap(drawer.getWindow(), nov.findViewById(R.id.linFirst));
        assertEquals(Half_summary.class, drawer.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        assertTrue(((TextView) drawer.findViewById(R.id.txtdate)).getText().toString().startsWith("1st half,"));
    }
}
