/*
 * Drives the delivery flow from sign-in to a stored status. The employee's stored session is given
 * the delivery role, and that person opens the delivery orders list and opens its single
 * dispatched order. The status screen then saves it as delivered with a remark. Each screen is
 * built from the intent the previous one started, so extras such as the order id pass along the
 * same chain the app would use. The test ends by checking the dialog text and the backend's order
 * row.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DeliveryOrder.DeliveryChangeStatus;
import com.belnonia.DeliveryOrder.DeliveryOrderActivity;
import com.belnonia.DeliveryOrder.DeliveryOrderSummeryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** C6: the delivery person's dispatched orders, one opened and marked delivered with a remark. */
@RunWith(RobolectricTestRunner.class)
public class OrderDeliveryTest extends AppTest {

    /**
     * Polled inside await, so it must not throw. It returns an empty string while no dialog exists
     * or the latest dialog has no message view.
     */
    private static String message() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void dispatchedOrderIsMarkedDelivered() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "id", "101").get("session");
        session.put("role", "delivery_boy");   // the office made rep1 its delivery person: the sign-in brings the role
        DeliveryOrderActivity screen = openTile(logIn("rep1"), "Delivery Orders", DeliveryOrderActivity.class);
        // The view is checked for null first because the list may not be inflated yet. Waiting for
        // exactly one row makes getChildAt(0) below the dispatched order.
        await(() -> screen.findViewById(R.id.mRecyclerView) != null && ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getChildCount() == 1);
        RecyclerView dispatched = screen.findViewById(R.id.mRecyclerView);   // the first tab's list
        assertEquals("City Care Pharmacy", ((TextView) dispatched.getChildAt(0).findViewById(R.id.name)).getText().toString());

        dispatched.getChildAt(0).performClick();
        // Pops the intent the row click started. The summary screen is built from that same
        // intent, so it receives the order_id extra.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("902", open.getStringExtra("order_id"));
        DeliveryOrderSummeryActivity summary = Robolectric.buildActivity(DeliveryOrderSummeryActivity.class, open).setup().get();
        summary.findViewById(R.id.change_order_status).performClick();

        // The status screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        DeliveryChangeStatus change = Robolectric.buildActivity(DeliveryChangeStatus.class, shadowOf(summary).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) change.findViewById(R.id.other_txt)).setText("Handed to the pharmacist");
        change.findViewById(R.id.save_status_change).performClick();
        // Saving is answered asynchronously, so the test waits until a message appears.
        await(() -> message().length() > 0);
        assertEquals("Order marked delivered", message());
        // The backend row is read rather than the screen, which proves both the status and the
        // typed remark were sent.
        Map<String, Object> order = backend.find("secondary_order", "id", "902");
        assertEquals("Delivered", order.get("status"));
        assertEquals("Handed to the pharmacist", order.get("delivery_boy_remark"));
    }
}
