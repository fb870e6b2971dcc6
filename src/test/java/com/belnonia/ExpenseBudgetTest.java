package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.adapter.CuztomiseNext;
import com.adapter.ExpenseDrawer;
import com.adapter.ViewAllExpense_Month;
import com.adapter.ViewBudget;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ExpenseBudgetTest extends AppTest {

    private static String text(FragmentActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** ExpenseDrawer's toolbar menu opens the budget shell (ViewBudget) and the month's expenses shell (ViewAllExpense_Month). */
    @Test
    public void theExpenseDrawersMenuOpensTheBudgetAndTheMonthsExpenses() throws Exception {
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.cuznext, 0);
        CuztomiseNext next = Robolectric.buildActivity(CuztomiseNext.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((NavigationView) next.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Expense, 0);
        ExpenseDrawer expenses = Robolectric.buildActivity(ExpenseDrawer.class, shadowOf(next).getNextStartedActivity()).setup().visible().get();

        assertTrue(shadowOf(expenses).clickMenuItem(R.id.view_budget));
        ViewBudget budget = Robolectric.buildActivity(ViewBudget.class, shadowOf(expenses).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(budget.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Budget_fragment);
        assertEquals("Budget", ((TextView) budget.findViewById(R.id.txt)).getText().toString());

        assertTrue(shadowOf(expenses).clickMenuItem(R.id.view_all_expenses));
        ViewAllExpense_Month month = Robolectric.buildActivity(ViewAllExpense_Month.class, shadowOf(expenses).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(month.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Expense_particular_month);
    }

    @Test
    public void theMonthsSpendIsSetAgainstEachHeadsCap() {
        Context context = RuntimeEnvironment.getApplication();
        String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO head(head_id, title, monthly_cap, is_active) VALUES ('-1', 'Travelling', '3000', '1')");
        db.execSQL("INSERT INTO head(head_id, title, monthly_cap, is_active) VALUES ('-2', 'Daily allowance', '200', '1')");
        db.execSQL("INSERT INTO head(head_id, title, monthly_cap, is_active) VALUES ('7', 'Gifts', '', '0')");
        db.execSQL("INSERT INTO expense(head, head_id, date, amount, is_approved) VALUES ('Travelling', '-1', ?, '2900', '1')", new Object[]{thisMonth + "-02"});
        db.execSQL("INSERT INTO expense(head, head_id, date, amount, is_approved) VALUES ('Daily allowance', '-2', ?, '250', '0')", new Object[]{thisMonth + "-03"});
        db.execSQL("INSERT INTO expense(head, head_id, date, amount, is_approved) VALUES ('Daily allowance', '-2', ?, '250', '0')", new Object[]{thisMonth + "-04"});
        db.close();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Budget_fragment()).commitNow();
        assertEquals("3200.0", text(host, R.id.totalamt));
        assertEquals("-200.0", text(host, R.id.leftamt));   // over budget
        ProgressBar overall = host.findViewById(R.id.pogBar11);
        assertEquals(3200, overall.getMax());
        assertEquals("a full bar when over", 3200, overall.getProgress());
        assertEquals(2, ((ListView) host.findViewById(R.id.lst)).getAdapter().getCount());   // active heads only

        host.findViewById(R.id.nxt).performClick();
        assertEquals("3200.0", text(host, R.id.leftamt));   // nothing spent next month
    }
}
