/*
 * Seeds two ledger entries for firm 403, reaches its ledger through the firm list's search and
 * action dialog, checks the entries and balance, then adds entries through the add screen. Each
 * add screen is built from the intent the ledger started for a result, and the test hands each
 * finished screen's result back to the ledger itself with receiveResult.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.Firms;
import com.belnonia.fragments.Addpayment;
import com.belnonia.fragments.PaymentCollection;

import com.belnonia.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A firm's payment ledger from the firm list's Payments: entries with the running balance, and new entries added from it. */
@RunWith(RobolectricTestRunner.class)
public class FirmPaymentCollectionTest extends AppTest {

    /**
     * Runs before the test, so the ledger opens with CR 1500 and DR 400, a balance of 1100.
     */
    @Before
    public void entries() {
        backend.insert("amount_collection", BackendStub.map("firm_id", "403", "is_doctor", "0", "emp_id", "101", "amount", "1500",
                "amount_type", "CR", "remark", "Cheque for November bills", "datetime", "2026-11-20 12:00:00"));
        backend.insert("amount_collection", BackendStub.map("firm_id", "403", "is_doctor", "0", "emp_id", "101", "amount", "400",
                "amount_type", "DR", "remark", "Returned stock adjusted", "datetime", "2026-12-02 15:30:00"));
    }

    /** Adds an entry from the ledger's add icon: amount, type (0 CR, 1 DR) and remark; returns the add screen once submitted. */
    private static Addpayment add(PaymentCollection ledger, String amount, int type, String remark) {
        ledger.findViewById(R.id.add).performClick();
        // setup() runs the activity through create, start and resume, so the form is ready to be
        // filled.
        Addpayment screen = Robolectric.buildActivity(Addpayment.class, shadowOf(ledger).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) screen.findViewById(R.id.amount)).setText(amount);
        ((Spinner) screen.findViewById(R.id.amount_type)).setSelection(type);
        ((EditText) screen.findViewById(R.id.remark)).setText(remark);
        screen.findViewById(R.id.submit).performClick();
        // Returned so the caller can wait for it to finish and relay its result; for a refused
        // entry the caller does neither.
        return screen;
    }

    @Test
    public void ledgerShowsBalanceAndTakesNewEntries() throws Exception {
        Firms firms = openTile(logIn("rep1"), "Firms", Firms.class);
        RecyclerView firmList = firms.findViewById(R.id.recyclerView);
        await(() -> firmList.getAdapter() != null && firmList.getAdapter().getItemCount() == 6);
        ((EditText) firms.findViewById(R.id.searchEt)).setText("punjab");
        await(() -> firmList.getChildCount() == 1);
        firmList.getChildAt(0).performClick();
        // Position 3 of the firm's action dialog opens the payments ledger.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);   // payments
        Intent open = shadowOf(firms).getNextStartedActivity();
        assertEquals("403", open.getStringExtra("client_id"));
        assertEquals(0, open.getIntExtra("is_doctor", -1));
        PaymentCollection ledger = Robolectric.buildActivity(PaymentCollection.class, open).setup().get();
        RecyclerView list = ledger.findViewById(R.id.cardList);
        TextView balance = ledger.findViewById(R.id.balance);
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertTrue(balance.getText().toString().endsWith("1100.0"));   // CR 1500 - DR 400

        // With no amount, the test checks the request log for the add route instead of waiting on
        // the screen.
        add(ledger, "", 0, "");   // no amount: refused, nothing sent
        assertTrue(backend.requests().stream().noneMatch(r -> r.route.equals("mobileapp/addAmountCollectionData")));

        // DR 250 first, then CR 600: 1100 - 250 + 600 gives 1450. Each screen must be finishing
        // before its result is relayed, with the screen's own intent passed as the request.
        for (Addpayment screen : new Addpayment[]{add(ledger, "250", 1, "December bill"), add(ledger, "600", 0, "Cash received")}) {
            await(screen::isFinishing);
            shadowOf(ledger).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        await(() -> list.getChildCount() == 4 && balance.getText().toString().endsWith("1450.0"));
        // The test relies on the rows coming back in the order inserted: the two seeded at 0 and
        // 1, then the DR 250 at 2 and the CR 600 at 3, tagged with rep1's id, 101.
        List<Map<String, Object>> rows = backend.where("amount_collection", "firm_id", "403");
        assertEquals("DR", rows.get(2).get("amount_type"));
        assertEquals("600", rows.get(3).get("amount"));
        assertEquals("101", rows.get(3).get("emp_id"));
    }
}
