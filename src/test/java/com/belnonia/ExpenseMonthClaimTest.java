package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpenseMonthClaimTest extends AppTest {

    private static ListView rows(ExpensesForMonth screen) {
        return screen.findViewById(R.id.lst);
    }

    private static String total(ExpensesForMonth screen) {
        return ((TextView) screen.findViewById(R.id.total)).getText().toString();
    }

    @Test
    public void aHalfMonthsExpensesOpenADailyAllowanceClaim() throws Exception {
        logIn("rep1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpensesForMonth.class).putExtra("date", "2026-11-10").putExtra("half", "1");
        ExpensesForMonth month = Robolectric.buildActivity(ExpensesForMonth.class, intent).setup().visible().get();
        await(() -> rows(month).getAdapter().getCount() == 3);   // the month comes from the server
        assertEquals("Total: 597.0", total(month));
        month.findViewById(R.id.nxt).performClick();
        await(() -> "12".equals(backend.lastRequest("mobileappv2/fetchExpensesByEmpIdAndMonthAndYear").params.get("month")));
        assertEquals(0, rows(month).getAdapter().getCount());
        assertEquals(View.VISIBLE, month.findViewById(R.id.noRecord).getVisibility());
        month.findViewById(R.id.prev).performClick();
        assertEquals("November 2026", ((TextView) month.findViewById(R.id.monthset)).getText().toString());
        await(() -> rows(month).getAdapter().getCount() == 4);
        assertEquals("Total: 677.0", total(month));   // the whole month once stepped

        ListView list = rows(month);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent claim = shadowOf(month).getNextStartedActivity();
        assertEquals(ClaimsFragment.class.getName(), claim.getComponent().getClassName());
        assertEquals("2026-11-02", claim.getStringExtra("date"));
        assertEquals("DA", claim.getStringExtra("head"));

        ClaimsFragment form = Robolectric.buildActivity(ClaimsFragment.class, claim).setup().get();
        while (shadowOf(form).getNextStartedActivity() != null) {
            // the storage permission request of its start
        }
        ((EditText) form.findViewById(R.id.amt)).setText("300");
        ((EditText) form.findViewById(R.id.reason)).setText("");
        form.findViewById(R.id.submit_claim).performClick();
        assertEquals("Please enter reason", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.reason)).setText("Night stay at Khanna");
        form.findViewById(R.id.submit_claim).performClick();
        SQLiteDatabase db = new DataBaseHelper(form).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT claimed_amt, is_claimed, claim_reason FROM expense WHERE expense_id_server = '2'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("300", c.getString(0));
            assertEquals("1", c.getString(1));
            assertEquals("Night stay at Khanna", c.getString(2));
        }
        db.close();
        assertEquals(ExpensesForMonth.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aManagerSeesASubordinatesMonthFromTheServer() throws Exception {
        logIn("mgr1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpensesForMonth.class).putExtra("date", "2026-11-01").putExtra("half", "")
                .putExtra("fromadmin", true).putExtra("emp_id_other", "101").putExtra("emp_name_other", "Asha Rao");
        ExpensesForMonth month = Robolectric.buildActivity(ExpensesForMonth.class, intent).setup().visible().get();
        assertEquals("Asha Rao", ((TextView) month.findViewById(R.id.tv_title)).getText().toString());
        await(() -> rows(month).getAdapter().getCount() == 3);
        assertEquals("Total: 677.0", total(month));
        assertEquals("11", backend.lastRequest("mobileapp/dprDataForApp").params.get("month"));
        ListView list = rows(month);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull("a subordinate's claim is not editable", shadowOf(month).getNextStartedActivity());
    }
}
