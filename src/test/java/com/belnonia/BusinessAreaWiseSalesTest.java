/*
 * Drives the area-wise sales flow across three screens. Each screen is built on its own from the
 * intent the previous one started. The stockist list saves a product value through a dialog, the
 * retailer list receives that value as an extra, and the product screen records one retailer's
 * sales. The in-memory backend's tables and request log are checked after each step, and fixed
 * waits let repeated list fetches settle before rows are clicked. The final submit is expected to
 * go through only after the retailers' saved total reaches the stockist's value of 5000.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.business.aws.AreaWiseSales;
import com.business.aws.AwsRetailer;
import com.business.aws.SubmitRetailerSales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** F4: a stockist's product value, then its retailers' sales by product, which must add up to it before the final submit. */
@RunWith(RobolectricTestRunner.class)
public class BusinessAreaWiseSalesTest extends AppTest {

    /**
     * Returns the view holder at a list position. The list is laid out at 480 by 800 inside the
     * wait because a list that was never laid out has no view holders. The last lookup repeats the
     * one that just succeeded.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        await(() -> {
            list.measure(480, 800);
            list.layout(0, 0, 480, 800);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The year list's "Select Year" entry picked: the screen stays open on the stockists. */
    @Test
    public void pickingTheYearPlaceholderKeepsTheScreenOpen() throws Exception {
        // Built from the sign-in intent turned into this report's business launch, so the screen
        // starts as the dashboard would start it.
        AreaWiseSales stockists = Robolectric.buildActivity(AreaWiseSales.class, ReportFileTest.business(ReportFileTest.signIn(this, false), "Area Wise Sales")).setup().get();
        Spinner year = stockists.findViewById(R.id.year);
        year.setSelection(0);
        // Idling the main looper runs the spinner's selection callback, which is what could close
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select Year", year.getSelectedItem());
        assertFalse(stockists.isFinishing());
    }

    /**
     * Follows one stockist from value entry to the final submit for month 12. The stockist,
     * retailer and product at position 0 of their lists are used, and the second product row is
     * also filled.
     */
    @Test
    public void stockistValueThenRetailerSalesThenTheFinalSubmitChecksTheTotals() throws Exception {
        AreaWiseSales stockists = Robolectric.buildActivity(AreaWiseSales.class, ReportFileTest.business(ReportFileTest.signIn(this, false), "Area Wise Sales")).setup().get();
        ((Spinner) stockists.findViewById(R.id.year)).setSelection(Arrays.asList(AreaWiseSales.getYearArray()).indexOf("2026"));
        // The year's callback runs before the month is set, so both selections are in place before
        // the list is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) stockists.findViewById(R.id.month)).setSelection(12);
        RecyclerView list = stockists.findViewById(R.id.aws_rec);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);   // the approved stockists
        long settled = System.currentTimeMillis() + 2000;   // the year and the month each ask for the list: let both replies land
        await(() -> System.currentTimeMillis() > settled);

        row(list, 0).itemView.findViewById(R.id.add_update_product_value).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.product_value)).setText("5000");
        popup.findViewById(R.id.submit).performClick();
        // The dialog's save goes out asynchronously, so the test waits for the backend row instead
        // of reading it at once.
        await(() -> backend.table("aws_stockist").size() == 1);
        Map<String, Object> value = backend.table("aws_stockist").get(0);
        assertEquals("5000", value.get("product_value"));
        // Month is compared as a number so that any numeric type the backend keeps matches 12.
        assertEquals(12.0, ((Number) value.get("month")).doubleValue(), 0);
        long reloaded = System.currentTimeMillis() + 2000;   // the list is fetched again after the value is saved: let it land
        await(() -> System.currentTimeMillis() > reloaded);

        row(list, 0).itemView.findViewById(R.id.submit_sales_value).performClick();
        Intent toRetailers = shadowOf(stockists).getNextStartedActivity();
        // The value saved just before, 5000, reaches the retailer screen as a double extra.
        assertEquals(5000.0, toRetailers.getDoubleExtra("firm_product_value", 0), 0);
        AwsRetailer retailers = Robolectric.buildActivity(AwsRetailer.class, toRetailers).setup().get();
        RecyclerView retailerList = retailers.findViewById(R.id.aws_rec);
        await(() -> retailerList.getAdapter() != null && retailerList.getAdapter().getItemCount() == 2);

        // retailers sold nothing yet: the final submit is refused
        retailers.findViewById(R.id.submit_sales_final).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request on this route exists at this point, so the refused submit did not
        // post one.
        assertEquals(1, backend.requests().stream().filter(q -> q.route.equals("melvero/submitMelveroProductValue")).count());

        row(retailerList, 0).itemView.findViewById(R.id.submit_sales_value).performClick();
        Intent toProducts = shadowOf(retailers).getNextStartedActivity();
        // The first retailer's id, 401, is what the product screen is opened for.
        assertEquals(401, toProducts.getIntExtra("retailer_id", 0));
        SubmitRetailerSales products = Robolectric.buildActivity(SubmitRetailerSales.class, toProducts).setup().get();
        RecyclerView productList = products.findViewById(R.id.aws_rec);
        await(() -> productList.getAdapter() != null && productList.getAdapter().getItemCount() == 2);
        ((EditText) row(productList, 0).itemView.findViewById(R.id.qty_edt)).setText("20");
        ((EditText) row(productList, 0).itemView.findViewById(R.id.amount)).setText("3000");
        EditText amount = row(productList, 1).itemView.findViewById(R.id.amount);
        for (String key : new String[]{".", "5"}) amount.append(key);   // typed key by key: a lone "." first
        // The lone "." must not break the running total: once "5" follows, 3000 plus 0.5 gives
        // 3000.5.
        assertTrue(((TextView) products.findViewById(R.id.total_amount)).getText().toString().endsWith("3000.5"));
        // 3000 plus 2000 makes the retailer's total 5000. That equals the stockist value, which
        // the final submit later needs.
        amount.setText("2000");
        products.findViewById(R.id.submit_sales_final).performClick();
        await(() -> backend.table("aws_retailer").size() == 1);
        // The backend keeps the retailer total as the string "5000.0".
        assertEquals("5000.0", backend.table("aws_retailer").get(0).get("total_value"));

        // A fresh retailer screen from the same intent reloads the totals, now 5000.0, before the
        // final submit is tried again.
        AwsRetailer again = Robolectric.buildActivity(AwsRetailer.class, toRetailers).setup().get();
        await(() -> ((TextView) again.findViewById(R.id.total_amount)).getText().toString().endsWith("5000.0"));
        again.findViewById(R.id.submit_sales_final).performClick();
        // The final submit posts a JSON array marking stockist id 1 as submitted, and the stockist
        // row is then flagged with is_submited 1.
        await(() -> "[{\"id\":1,\"is_submited\":1}]".equals(backend.lastRequest("melvero/submitMelveroProductValue").params.get("data")));
        assertEquals(1.0, ((Number) backend.table("aws_stockist").get(0).get("is_submited")).doubleValue(), 0);
    }
}
