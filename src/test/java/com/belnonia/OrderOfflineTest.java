/*
 * Drives an offline firm order from start to finish under Robolectric. After a manager signs in
 * and syncs, the test opens the firm list, chooses a firm's add-order action, enters a quantity
 * and submits the review. It then reads the device's SQLite tables to check the stored order and
 * its change-log row. Finally it synchronizes from the home drawer and checks that the reports'
 * order list and the order's detail page show the totals the device computed. Each screen is built
 * from the intent the one before it started, so the steps must run in this order.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.OrderDetailsPage;
import com.PelvoLor.FirmOffline.FirmListActivity;
import com.PelvoLor.FirmOffline.FirmsOffline;
import com.PelvoLor.FirmOffline.offlineOrder.Outlet_add_order_view_offline;
import com.PelvoLor.FirmOffline.offlineOrder.Outlet_order_summary_view_offline;
import com.PelvoLor.OutletOrderDashboard;
import com.adapter.ReportDrawer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C4 offline: an order for a firm kept on the device, priced from the products and margins the sync brought, saved locally, synchronized to the server's orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderOfflineTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void orderIsSavedForTheSync() throws Exception {
        Intent home = logIn("mgr1");   // the seed manager's company keeps firms offline
        runSync();   // brings the firms, the division's products and their margins
        FirmsOffline firms = openTile(home, context.getString(R.string.firms_dash), FirmListActivity.class);
        // Runs the posted main-looper work so the firm list has its adapter data before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out the list binds its rows; without this, getChildAt returns null.
        RecyclerView list = measured(firms.findViewById(R.id.recyclerView));
        list.getChildAt(1).performClick();   // Lakshmi Medicos, a chemist (sorted by name)
        // Position 0 of the firm's action list is the add-order entry, which starts the offline
        // order screen checked below.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);   // add order
        Intent add = shadowOf(firms).getNextStartedActivity();
        assertEquals(Outlet_add_order_view_offline.class.getName(), add.getComponent().getClassName());

        // setup() runs create, start and resume, so the screen loads its products from the synced
        // tables.
        Outlet_add_order_view_offline screen = Robolectric.buildActivity(Outlet_add_order_view_offline.class, add).setup().get();
        RecyclerView products = screen.findViewById(R.id.cardList);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, products.getChildCount());   // the division's products, each once
        ((EditText) products.getChildAt(0).findViewById(R.id.qty)).setText("21");   // at 107.52 with tax, a total that a double divides back unevenly
        screen.findViewById(R.id.submit).performClick();

        Intent review = shadowOf(screen).getNextStartedActivity();
        Outlet_order_summary_view_offline summary = Robolectric.buildActivity(Outlet_order_summary_view_offline.class, review).setup().get();
        summary.findViewById(R.id.submit).performClick();
        // Lets the save posted by the summary's submit finish before the database is read.
        shadowOf(Looper.getMainLooper()).idle();

        SQLiteDatabase db = new DataBaseHelper(context).getReadableDatabase();
        try (Cursor order = db.rawQuery("SELECT melvero_id, order_data, app_order_id FROM order_details", null)) {
            // Exactly one row proves one submit stores one order and does not store it twice.
            assertEquals(1, order.getCount());
            order.moveToFirst();
            assertEquals("401", order.getString(0));
            JSONArray lines = new JSONArray(order.getString(1));
            assertEquals("201", lines.getJSONObject(0).getString("drug_id"));
            assertEquals("21", lines.getJSONObject(0).getString("qty"));
            // The change-log row is keyed by the order's app_order_id in Work_id; the sync relies
            // on this row and its ORDER_FIRM action.
            try (Cursor log = db.rawQuery("SELECT Action FROM change_log WHERE Work_id = ?", new String[]{order.getString(2)})) {
                assertTrue(log.moveToFirst());
                assertEquals("ORDER_FIRM", log.getString(0));
            }
            // synchronized, the order shows in Reports > Order details at the total the device priced it
            String total = String.valueOf(Math.round(lines.getJSONObject(0).getDouble("price") * 100) / 100.0);
            SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
            OutletOrderDashboard report = Robolectric.buildActivity(OutletOrderDashboard.class, tile(openTile(home, "Reports", ReportDrawer.class), "Order details")).setup().get();
            RecyclerView orders = report.findViewById(R.id.cardList);
            // The report loads asynchronously; the check repeats until the adapter is set and
            // exactly one order row is laid out.
            await(() -> orders.getAdapter() != null && measured(orders).getChildCount() == 1);
            assertTrue(((TextView) report.findViewById(R.id.amountTv)).getText().toString().endsWith(" " + total));
            OrderDetailsPage page = OrderDetailsTest.onlyOrderPage(home);   // its lines, at plain money values
            RecyclerView items = page.findViewById(R.id.cardList);
            // 107.52 is the unit price with tax shown on the line.
            assertEquals("107.52", ((TextView) measured(items).getChildAt(0).findViewById(R.id.amt)).getText().toString());
            // The total is 21 x 107.52 = 2257.92, shown without the floating-point remainder.
            assertEquals("2257.92", ((TextView) page.findViewById(R.id.tAmt)).getText().toString());
            assertEquals("the firm type the order was synced with", "Chemist", ((TextView) page.findViewById(R.id.nameval)).getText().toString());
        }
    }
}
