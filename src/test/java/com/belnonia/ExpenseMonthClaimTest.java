package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpenseMonthClaimTest extends AppTest {

    @Before
    public void signedInRepWithExpenses() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("empID", "101").putString("userId", "101").putString("username", "rep1")
                .putString("dbname", "demo_pharma").putString("cur_code", "INR").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO expense(head, head_id, date, amount, kms, is_approved, expense_id_server) VALUES ('Travelling', '-1', '2026-11-02', '147', '42', '0', '501')");
        db.execSQL("INSERT INTO expense(head, head_id, date, amount, kms, is_approved, expense_id_server) VALUES ('Daily allowance', '-2', '2026-11-02', '250', '0', '1', '502')");
        db.execSQL("INSERT INTO expense(head, head_id, date, amount, kms, is_approved, expense_id_server) VALUES ('Stationery', '3', '2026-11-20', '80', '0', '0', '503')");
        db.close();
    }

    private static ListView rows(ExpensesForMonth screen) {
        return screen.findViewById(R.id.lst);
    }

    private static String total(ExpensesForMonth screen) {
        return ((TextView) screen.findViewById(R.id.total)).getText().toString();
    }

    @Test
    public void aHalfMonthsExpensesOpenADailyAllowanceClaim() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpensesForMonth.class).putExtra("date", "2026-11-10").putExtra("half", "1");
        ExpensesForMonth month = Robolectric.buildActivity(ExpensesForMonth.class, intent).setup().visible().get();
        assertEquals(2, rows(month).getAdapter().getCount());
        assertEquals("Total: 397.0", total(month));
        month.findViewById(R.id.nxt).performClick();
        assertEquals(0, rows(month).getAdapter().getCount());
        assertEquals(View.VISIBLE, month.findViewById(R.id.noRecord).getVisibility());
        month.findViewById(R.id.prev).performClick();
        assertEquals("November 2026", ((TextView) month.findViewById(R.id.monthset)).getText().toString());
        assertEquals("Total: 477.0", total(month));   // the whole month once stepped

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
        try (Cursor c = db.rawQuery("SELECT claimed_amt, is_claimed, claim_reason FROM expense WHERE expense_id_server = '502'", null)) {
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpensesForMonth.class).putExtra("date", "2026-11-01").putExtra("half", "")
                .putExtra("fromadmin", true).putExtra("emp_id_other", "101").putExtra("emp_name_other", "Asha Rao");
        ExpensesForMonth month = Robolectric.buildActivity(ExpensesForMonth.class, intent).setup().visible().get();
        assertEquals("Asha Rao", ((TextView) month.findViewById(R.id.tv_title)).getText().toString());
        await(() -> rows(month).getAdapter().getCount() == 2);
        assertEquals("Total: 597.0", total(month));
        assertEquals("11", backend.lastRequest("mobileapp/dprDataForApp").params.get("month"));
        ListView list = rows(month);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull("a subordinate's claim is not editable", shadowOf(month).getNextStartedActivity());
    }
}
