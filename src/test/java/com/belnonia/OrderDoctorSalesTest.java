/*
 * Enters a doctor's monthly sales through a stockist and checks that they persist. The salesOf
 * helper walks from the client card menu through stockist selection to the product entry screen.
 * The test fills one quantity, reviews and submits, and then inspects the stored row. salesOf is
 * then run a second time with the same home intent, so the reopened entry screen must show what
 * the first pass stored.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.AssociateMelveroDoctorSales;
import com.PelvoLor.DoctorActualSales;
import com.PelvoLor.DoctorSalesFinalSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** C10: a doctor's actual sales of a month through a stockist, from the Doctors list's card menu: the stockist picked, quantities entered, reviewed, stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class OrderDoctorSalesTest extends AppTest {

    @Test
    public void monthsSalesFromTheDoctorsMenuAreStoredAndShownAgain() throws Exception {
        Intent home = logIn("rep1");
        // Syncing must come before salesOf because the client menu looks the doctor up in the
        // synced list.
        runSync();   // the rep's doctors
        DoctorActualSales sales = salesOf(home);
        // Only the second product gets a quantity and the first stays empty. That is why the
        // stored row below holds a single line.
        RecyclerView products = sales.findViewById(R.id.cardList);
        ((EditText) products.getChildAt(1).findViewById(R.id.qty)).setText("6");
        sales.findViewById(R.id.submit).performClick();
        Intent review = shadowOf(sales).getNextStartedActivity();
        assertEquals(DoctorSalesFinalSummary.class.getName(), review.getComponent().getClassName());

        DoctorSalesFinalSummary summary = Robolectric.buildActivity(DoctorSalesFinalSummary.class, review).setup().get();
        summary.findViewById(R.id.submit).performClick();
        // Submission finishes asynchronously. peekNextStartedActivity leaves the intent queued, so
        // getNextStartedActivity on the next line can still read it.
        await(() -> shadowOf(summary).peekNextStartedActivity() != null);
        assertEquals(com.adapter.ClientDrawer.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        // Takes the first row stored for this client. Its stockist id must equal the s_id that
        // salesOf asserted when the stockist was picked.
        Map<String, Object> stored = backend.where("actual_sales", "client_id", "301").get(0);
        assertEquals("403", stored.get("melvero_id"));
        List<?> lines = (List<?>) stored.get("lines");
        assertEquals(1, lines.size());
        // The single line must carry the drug id of the product whose quantity was filled in.
        assertEquals("202", String.valueOf(((Map<?, ?>) lines.get(0)).get("drug_id")));

        // Runs the whole picking flow again. The second row must now show the 6 typed earlier,
        // because the entry screen reloads the month's stored sales for that stockist.
        RecyclerView again = salesOf(home).findViewById(R.id.cardList);   // the month's sales through that stockist, shown again
        assertEquals("6", ((EditText) again.getChildAt(1).findViewById(R.id.qty)).getText().toString());
    }

    /** The Doctors list's card menu, Secondary Sales, for Dr. Meera Sethi: the stockist Punjab Pharma picked, the division's products listed. */
    private DoctorActualSales salesOf(Intent home) throws InterruptedException {
        AssociateMelveroDoctorSales pick = Robolectric.buildActivity(AssociateMelveroDoctorSales.class, clientMenu(home, "Dr. Meera Sethi", R.id.client_sales)).setup().get();
        RecyclerView stockists = pick.findViewById(R.id.recyclerView2);
        await(() -> stockists.getChildCount() > 0);
        // Submitting with no stockist checked must start nothing. The assertNull on the next
        // started activity proves the screen refused.
        pick.findViewById(R.id.submit).performClick();   // none picked yet
        assertNull(shadowOf(pick).getNextStartedActivity());
        // Rows are matched by the start of their label and clicked to check them, so a label with
        // extra text after the name still matches.
        for (int i = 0; i < stockists.getChildCount(); i++)
            if (((TextView) stockists.getChildAt(i).findViewById(R.id.checkedTextView)).getText().toString().startsWith("Punjab Pharma")) stockists.getChildAt(i).performClick();
        pick.findViewById(R.id.submit).performClick();
        Intent entry = shadowOf(pick).getNextStartedActivity();
        // The picked stockist arrives as an int extra. The default of -1 makes a missing extra
        // fail the assertion.
        assertEquals(403, entry.getIntExtra("s_id", -1));
        DoctorActualSales sales = Robolectric.buildActivity(DoctorActualSales.class, entry).setup().get();
        RecyclerView products = sales.findViewById(R.id.cardList);
        // Waiting for both rows lets the caller index getChildAt(1) without a missing child.
        await(() -> products.getChildCount() == 2);   // the division's two products
        return sales;
    }
}
