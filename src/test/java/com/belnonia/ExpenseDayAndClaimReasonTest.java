/*
 * Covers a signed-in rep's daily expense lists and the late-claim reason form. The first test
 * loads the month's expenses from the server, then opens the day list for each half and checks
 * which rows start the claim screen. The second submits the reason form once empty and once
 * filled, then checks the stub's claim_reason table and the local expense_claim_reason row.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimReason;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.fragments.Expense_for_date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpenseDayAndClaimReasonTest extends AppTest {

    @Before
    public void signedInRep() throws InterruptedException {
        logIn("rep1");
    }

    @Test
    public void aDaysExpensesOpenTheTravelClaim() throws Exception {
        // November's expenses come onto the device with the month's list
        Intent monthIntent = new Intent(RuntimeEnvironment.getApplication(), ExpensesForMonth.class).putExtra("date", "2026-11-02").putExtra("half", "");
        // The month must load first: its four rows show the expenses are on the device before the
        // day screens below are built with no wait of their own.
        ExpensesForMonth month = Robolectric.buildActivity(ExpensesForMonth.class, monthIntent).setup().get();
        await(() -> ((ListView) month.findViewById(R.id.lst)).getAdapter().getCount() == 4);
        Intent stationery = new Intent(RuntimeEnvironment.getApplication(), Expense_for_date.class).putExtra("date", "2026-11-20").putExtra("half", "2");
        Expense_for_date other = Robolectric.buildActivity(Expense_for_date.class, stationery).setup().get();
        ListView others = other.findViewById(R.id.lst);
        // Each row is a plain TextView joining head, amount and status with two spaces.
        assertEquals("Stationery  80  Pending", ((TextView) others.getAdapter().getView(0, null, others)).getText().toString());
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);   // Stationery: no claim form
        // No intent is queued, so the row's click started nothing.
        assertEquals(null, shadowOf(other).getNextStartedActivity());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Expense_for_date.class).putExtra("date", "2026-11-02").putExtra("half", "1");
        Expense_for_date day = Robolectric.buildActivity(Expense_for_date.class, intent).setup().get();
        ListView list = day.findViewById(R.id.lst);
        assertEquals(2, list.getAdapter().getCount());   // travel and daily allowance
        // Row 0 is the travel row; its click queues the claim intent with head TA.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent claim = shadowOf(day).getNextStartedActivity();
        assertEquals(ClaimsFragment.class.getName(), claim.getComponent().getClassName());
        assertEquals("TA", claim.getStringExtra("head"));
    }

    @Test
    public void aLateClaimsReasonIsSentAndKept() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimReason.class).putExtra("date", "2026-11-02");
        ClaimReason form = Robolectric.buildActivity(ClaimReason.class, intent).setup().get();
        form.findViewById(R.id.submit).performClick();
        // With the reason empty, submit only shows this toast and the form stays open.
        assertEquals("Please enter some reason otherwise press CANCEL", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.msgbox)).setText("Was in a training at head office");
        form.findViewById(R.id.submit).performClick();
        // The wait lets the submit's work finish before the result code and the stored rows are
        // read.
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("101", backend.table("claim_reason").get(0).get("emp_id"));
        SQLiteDatabase db = new DataBaseHelper(form).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT reason, is_unlocked FROM expense_claim_reason WHERE date = '2026-11-02'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Was in a training at head office", c.getString(0));
            // A newly sent reason is stored with is_unlocked 0.
            assertEquals(0, c.getInt(1));
        }
        db.close();
    }
}
