package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.Addpayment;
import com.belnonia.fragments.PaymentCollection;

import com.belnonia.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** A client's payment ledger: entries with the running balance, and a new entry added from it. */
@RunWith(RobolectricTestRunner.class)
public class FirmPaymentCollectionTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void entries() {
        backend.insert("amount_collection", BackendStub.map("firm_id", "403", "is_doctor", "0", "emp_id", "101", "amount", "1500",
                "amount_type", "CR", "remark", "Cheque for November bills", "datetime", "2026-11-20 12:00:00"));
        backend.insert("amount_collection", BackendStub.map("firm_id", "403", "is_doctor", "0", "emp_id", "101", "amount", "400",
                "amount_type", "DR", "remark", "Returned stock adjusted", "datetime", "2026-12-02 15:30:00"));
    }

    @Test
    public void ledgerShowsBalanceAndTakesANewEntry() throws Exception {
        logIn("rep1");   // no tile, drawer entry or button of the app opens the ledger: it is started as its callers would
        Intent open = new Intent(context, PaymentCollection.class).putExtra("client_id", "403")
                .putExtra("client_name", "Punjab Pharma Distributors").putExtra("is_doctor", 0);
        ActivityController<PaymentCollection> controller = Robolectric.buildActivity(PaymentCollection.class, open).setup();
        PaymentCollection ledger = controller.get();
        RecyclerView list = ledger.findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertTrue(((TextView) ledger.findViewById(R.id.balance)).getText().toString().endsWith("1100.0"));   // CR 1500 - DR 400

        ledger.findViewById(R.id.add).performClick();
        Intent add = shadowOf(ledger).getNextStartedActivityForResult().intent;
        assertEquals(1100.0, add.getDoubleExtra("balance", 0), 0.001);
        Addpayment screen = Robolectric.buildActivity(Addpayment.class, add).setup().get();
        screen.findViewById(R.id.submit).performClick();   // no amount: refused, nothing sent
        assertTrue(backend.requests().stream().noneMatch(r -> r.route.equals("mobileapp/addAmountCollectionData")));

        ((EditText) screen.findViewById(R.id.amount)).setText("250");
        ((Spinner) screen.findViewById(R.id.amount_type)).setSelection(1);
        ((EditText) screen.findViewById(R.id.remark)).setText("December bill");
        screen.findViewById(R.id.submit).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<Map<String, Object>> rows = backend.where("amount_collection", "firm_id", "403");
        Map<String, Object> row = rows.get(rows.size() - 1);
        assertEquals("DR", row.get("amount_type"));
        assertEquals("250", row.get("amount"));
        assertEquals("101", row.get("emp_id"));

        shadowOf(ledger).receiveResult(add, Activity.RESULT_OK, new Intent());
        await(() -> list.getChildCount() == 3);
        assertTrue(((TextView) ledger.findViewById(R.id.balance)).getText().toString().endsWith("850.0"));
    }
}
