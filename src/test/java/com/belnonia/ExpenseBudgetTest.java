/*
 * Checks the expense budget screens. One test walks the drawer menus from home to the expense
 * drawer and opens the budget host and the month-expenses host from its toolbar. The other loads
 * November's expenses, then steps the budget view to that month and checks its caps, the amount
 * left and the progress bar against them. Each screen is built from the intent the previous one
 * started, and the main looper is idled so a host's fragment is attached before it is looked up.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.adapter.CuztomiseNext;
import com.adapter.ExpenseDrawer;
import com.adapter.ViewAllExpense_Month;
import com.adapter.ViewBudget;
import com.belnonia.expenses.ExpensesForMonth;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ExpenseBudgetTest extends AppTest {

    private static String text(FragmentActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** ExpenseDrawer's toolbar menu opens the budget shell (ViewBudget) and the month's expenses shell (ViewAllExpense_Month). */
    @Test
    public void theExpenseDrawersMenuOpensTheBudgetAndTheMonthsExpenses() throws Exception {
        // Each hop reads the intent the previous activity queued with getNextStartedActivity and
        // builds the next screen from it: home, then CuztomiseNext, then ExpenseDrawer.
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.cuznext, 0);
        CuztomiseNext next = Robolectric.buildActivity(CuztomiseNext.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((NavigationView) next.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Expense, 0);
        ExpenseDrawer expenses = Robolectric.buildActivity(ExpenseDrawer.class, shadowOf(next).getNextStartedActivity()).setup().visible().get();

        assertTrue(shadowOf(expenses).clickMenuItem(R.id.view_budget));
        ViewBudget budget = Robolectric.buildActivity(ViewBudget.class, shadowOf(expenses).getNextStartedActivity()).setup().get();
        // Fragment transactions commit on the main looper, so without idling findFragmentById
        // would not yet see the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(budget.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Budget_fragment);
        assertEquals("Budget", ((TextView) budget.findViewById(R.id.txt)).getText().toString());

        assertTrue(shadowOf(expenses).clickMenuItem(R.id.view_all_expenses));
        ViewAllExpense_Month month = Robolectric.buildActivity(ViewAllExpense_Month.class, shadowOf(expenses).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(month.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Expense_particular_month);
    }

    @Test
    public void theMonthsSpendIsSetAgainstEachHeadsCap() throws Exception {
        // the heads come with the sign-in's load, November's expenses with its month's list
        logIn("rep1");
        runSync();   // the load the sign-in started
        Intent november = new Intent(RuntimeEnvironment.getApplication(), ExpensesForMonth.class).putExtra("date", "2026-11-02").putExtra("half", "");
        ExpensesForMonth month = Robolectric.buildActivity(ExpensesForMonth.class, november).setup().get();
        // Four rows show the month's expenses are on the device before the budget view below is
        // checked against them.
        await(() -> ((ListView) month.findViewById(R.id.lst)).getAdapter().getCount() == 4);

        ExpenseDrawer expenses = Robolectric.buildActivity(ExpenseDrawer.class).setup().get();
        assertTrue(shadowOf(expenses).clickMenuItem(R.id.view_budget));
        ViewBudget host = Robolectric.buildActivity(ViewBudget.class, shadowOf(expenses).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so November is 10 and i is the number of months from
        // November 2026 to now; with the clock in month 2 of 2027 it is 1 * 12 + 2 - 10 = 4 taps
        // of prev, and a clock at or before November 2026 gives no taps.
        for (int i = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - 10; i > 0; i--)
            tap(host.getWindow(), R.id.prev);
        assertEquals("600.0", text(host, R.id.totalamt));   // the three active heads' caps
        // Left is caps minus spend: 600 - 677 = -77.
        assertEquals("-77.0", text(host, R.id.leftamt));   // 677 spent: over budget
        ProgressBar overall = host.findViewById(R.id.pogBar11);
        assertEquals(600, overall.getMax());
        // The bar is pinned at its max of 600 rather than following the 677 spent.
        assertEquals("a full bar when over", 600, overall.getProgress());
        assertEquals(3, ((ListView) host.findViewById(R.id.lst)).getAdapter().getCount());   // active heads only

        // One month forward nothing is spent, so the whole 600 is left.
        tap(host.getWindow(), R.id.nxt);
        assertEquals("600.0", text(host, R.id.leftamt));   // nothing spent in December
    }
}
