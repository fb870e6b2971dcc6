/*
 * Tests the sample request flow, checking what is sent against the server's sample_request table.
 * The list screen shows the current month's requests with their status, and a seeded answered
 * request must appear there. A new request is made on the form started for result, where a
 * quantity is typed on some product rows. The list then reloads once the form's result is handed
 * back.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.sampleflow.AddSampleRequest;
import com.belnonia.sampleflow.SampleFlowList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** G7 sample requests: the month's requests per employee, and a new request with quantities per product. */
@RunWith(RobolectricTestRunner.class)
public class SampleRequestTest extends AppTest {

    /**
     * Reads the shown text of one view inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void repRequestsSamplesAndSeesThemListed() throws Exception {
        SampleOpdCampTest.freshRetrofit();
        Intent home = logIn("rep1");
        runSync();   // brings the zone's employees and the products
        // Formats the current year and month so the seeded request falls in the month the list
        // screen shows.
        String thisMonth = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.ENGLISH).format(new java.util.Date());
        // Status 1 is the value the list must show as "Approved" below.
        backend.insert("sample_request", com.belnonia.stub.BackendStub.map("emp_id", "101", "drug_id", "203", "quantity", 8, "status", 1,
                "client_id", "0", "datetime_added", thisMonth + "-01 09:00:00"));   // already answered by the manager

        SampleFlowList list = openTile(home, "Sample Request", SampleFlowList.class);
        RecyclerView requests = list.findViewById(R.id.event_list);
        await(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 1);
        assertEquals("Approved", text(SampleAcknowledgeTest.shown(requests).getChildAt(0), R.id.status));

        list.findViewById(R.id.add_event).performClick();
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        AddSampleRequest form = Robolectric.buildActivity(AddSampleRequest.class, asked).setup().get();
        RecyclerView products = form.findViewById(R.id.sample_list);
        // The form lists the four synced products and waits for its adapter before any row is
        // read.
        await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 4);
        form.findViewById(R.id.add_sample).performClick();
        // Submitting with no quantity typed raises the add-quantity alert and sends no request.
        assertEquals(form.getString(R.string.add_quantity_alert), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(backend.lastRequest("mobileapp/addsampleflowdetails"));

        SampleAcknowledgeTest.shown(products);
        ((EditText) products.getChildAt(0).findViewById(R.id.qty)).setText("5");
        ((EditText) products.getChildAt(2).findViewById(R.id.qty)).setText("3");
        form.findViewById(R.id.add_sample).performClick();
        // The table grows to five rows once both new requests are stored.
        await(() -> backend.table("sample_request").size() == 5);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "2 sample request(s) submitted".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Handing RESULT_OK back to the list makes it load again, now showing three rows.
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, null);

        await(() -> requests.getAdapter().getItemCount() == 3);
        // Row 1 is the first new request: the first product with quantity 5, still Pending until a
        // manager answers it.
        View added = SampleAcknowledgeTest.shown(requests).getChildAt(1);
        assertEquals("Cardoxil 10 Tab", text(added, R.id.product_name));
        assertEquals("5", text(added, R.id.qty));
        assertEquals("Pending", text(added, R.id.status));
    }
}
