/*
 * Seeds one pending order for the rep in the current month before each test, then reads it back
 * through two screens. On the report dashboard a manager filters by employee, opens the order, and
 * either shares it or changes its status. The All orders tile opens the order's line page with its
 * quantity and amount totals. The seeded map is kept in a field, so tests can compare against its
 * id and, after a status change, its status fields.
 */
package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.OrderDetailsPage;
import com.Melvero.OrderHistoryMelvero;
import com.PelvoLor.ChangeStatus;
import com.PelvoLor.OutletOrderDashboard;
import com.PelvoLor.outlet_order_history_detail;
import com.adapter.ReportDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

/** C5: the month's firm orders from the report tile "Order details" and the dashboard's "All orders" (an order's lines and totals), and a manager's status change. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends AppTest {
    private Map<String, Object> order;

    @Before
    public void anOrderOfTheRepThisMonth() {
        // Clearing the table first makes the seeded order the only one, so each list below can
        // expect exactly one row.
        backend.table("secondary_order").clear();
        // Today's timestamp, formatted as the backend stores dates, keeps the order inside the
        // current month that both screens list.
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // The asserted totals come from these lines. Quantity is 10 + 2 = 12, and the amount is 10
        // × 96.0 + 2 × 148.4 = 960 + 296.8 = 1256.8.
        order = backend.insert("secondary_order", map("outlet_id", "403", "is_doctor", "0", "mr_id", "101", "date", now, "status", "Pending",
                "associated_melvero_id", "406", "associated_melvero_name", "Doaba Distributors",   // an order that names a stockist
                "lines", List.of(map("drug_id", "201", "qty", 10, "price", 96.0), map("drug_id", "202", "qty", 2, "price", 148.4))));
    }

    @Test
    public void dashboardListsTheMonthsOrdersAndAManagerDispatchesOne() throws Exception {
        Intent home = logIn("mgr1");
        // Syncing fills the team that the employee spinner offers.
        runSync();   // the team, which the employee filter lists
        Intent tile = tile(openTile(home, "Reports", ReportDrawer.class), "Order details");
        OutletOrderDashboard screen = Robolectric.buildActivity(OutletOrderDashboard.class, tile).setup().get();
        RecyclerView list = screen.findViewById(R.id.cardList);
        Spinner team = screen.findViewById(R.id.spnEmp);
        assertEquals("Asha Rao", team.getItemAtPosition(1).toString());
        // Selecting position 1 reloads the list for that employee. The wait below requires the
        // adapter and a single laid-out row before anything is clicked.
        team.setSelection(1);   // the manager's own orders come first: none
        await(() -> list.getAdapter() != null && measured(list).getChildCount() == 1);
        // Only the ending is compared, so any currency prefix or label before the amount does not
        // matter.
        assertTrue(((TextView) screen.findViewById(R.id.amountTv)).getText().toString().endsWith("1256.8"));

        // A row click opens a choice dialog whose positive button opens the order's detail page.
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the button click, so the started intent
        // is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(outlet_order_history_detail.class.getName(), detail.getComponent().getClassName());
        outlet_order_history_detail page = Robolectric.buildActivity(outlet_order_history_detail.class, detail).setup().get();
        page.findViewById(R.id.change_order_status).performClick();

        // The status screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        ChangeStatus change = Robolectric.buildActivity(ChangeStatus.class, shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        Spinner statuses = change.findViewById(R.id.order_status_spn);
        assertEquals("Dispatched", statuses.getSelectedItem().toString());   // Pending, the current status, is not offered
        // Saving without touching the spinner submits its default selection.
        change.findViewById(R.id.save_status_change).performClick();
        await(() -> message().length() > 0);
        assertEquals("Order status changed to Dispatched", message());
        // These are checked on the seeded map itself. status_by is asserted as well, so the change
        // must also record who made it.
        assertEquals("Dispatched", order.get("status"));
        assertEquals("100", order.get("status_by"));
    }

    /** An order's page from "Order details" offers to share the order: its Share tapped where it shows. */
    @Test
    public void anOrdersPageIsShared() throws Exception {
        // Follows the same steps to the detail page as the dispatch test: sync, filter to the rep,
        // and open the single order through the View choice.
        Intent home = logIn("mgr1");
        runSync();
        OutletOrderDashboard screen = Robolectric.buildActivity(OutletOrderDashboard.class, tile(openTile(home, "Reports", ReportDrawer.class), "Order details")).setup().get();
        RecyclerView list = screen.findViewById(R.id.cardList);
        ((Spinner) screen.findViewById(R.id.spnEmp)).setSelection(1);
        await(() -> list.getAdapter() != null && measured(list).getChildCount() == 1);
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        outlet_order_history_detail page = Robolectric.buildActivity(outlet_order_history_detail.class, shadowOf(screen).getNextStartedActivity()).setup().get();

        tap(page.getWindow(), R.id.share);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // Sharing starts a chooser, and the ACTION_SEND intent it offers is carried in its
        // EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /**
     * Returns an empty string while the latest dialog has no message view, so await can poll until
     * the result dialog appears.
     */
    private static String message() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void allOrdersTileOpensAnOrdersLinesWithTotals() throws Exception {
        // Signed in as the rep who owns the seeded order, the All orders tile must list that
        // order.
        OrderHistoryMelvero screen = openTile(logIn("rep1"), "All orders", OrderHistoryMelvero.class);
        RecyclerView list = screen.findViewById(R.id.cardList);
        await(() -> list.getChildCount() == 1);
        // The row shows the name of the order's outlet, not the associated stockist name stored in
        // the seed.
        assertEquals("Punjab Pharma Distributors", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        list.getChildAt(0).performClick();
        Intent lines = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailsPage.class.getName(), lines.getComponent().getClassName());
        // The order id travels as a string extra, so the seeded id is converted with
        // String.valueOf before the comparison.
        assertEquals(String.valueOf(order.get("id")), lines.getStringExtra("ordid"));
        assertEquals("Trade", lines.getStringExtra("typeoforder"));
        OrderDetailsPage page = Robolectric.buildActivity(OrderDetailsPage.class, lines).setup().get();
        RecyclerView items = page.findViewById(R.id.cardList);
        // The line page loads asynchronously. Its totals are read only once the list's adapter is
        // set.
        await(() -> items.getAdapter() != null);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("12", ((TextView) page.findViewById(R.id.tQty)).getText().toString());
        // The amount is parsed to a double with a small tolerance, so "1256.8" and "1256.80" both
        // pass.
        assertEquals(1256.8, Double.parseDouble(((TextView) page.findViewById(R.id.tAmt)).getText().toString()), 0.001);
        // Because the seeded order names a stockist, the page labels that field for the stockist.
        assertEquals("Stockist name", ((TextView) page.findViewById(R.id.name1)).getText().toString());
    }
}
