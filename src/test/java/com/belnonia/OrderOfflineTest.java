package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.FirmsOffline;
import com.PelvoLor.FirmOffline.offlineOrder.Outlet_add_order_view_offline;
import com.PelvoLor.FirmOffline.offlineOrder.Outlet_order_summary_view_offline;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C4 offline: an order for a firm kept on the device, priced from the synced products and margins, saved locally for the sync. */
@RunWith(RobolectricTestRunner.class)
public class OrderOfflineTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ContentValues row(Object... kv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) cv.put((String) kv[i], String.valueOf(kv[i + 1]));
        return cv;
    }

    @Before
    public void session() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma").putString("empID", "101")
                .putString("userId", "101").putString("division_id", "1").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.insert("outlets", null, row("firm_id", 401, "firm_name", "Lakshmi Medicos", "type", "Chemist", "city", "Ludhiana", "outlet_type_id", 2,
                "is_approved", 1, "division_id", "1"));
        db.insert("drug", null, row("drug_id", "201", "drug_name", "Cardoxil 10 Tab", "drug_code", "CDX10", "division_id", "1", "drug_mrp", "120", "tax_slab", "12"));
        db.insert("drug", null, row("drug_id", "203", "drug_name", "Dermasoft Cream", "drug_code", "DMS30", "division_id", "2", "drug_mrp", "95", "tax_slab", "12"));
        db.insert("drug_margin", null, row("drug_id", "201", "outlet_type_id", "2", "margin", "107.52"));
    }

    @Test
    public void orderIsSavedForTheSync() throws Exception {
        FirmsOffline firms = Robolectric.buildActivity(FirmsOffline.class, new Intent(context, FirmsOffline.class)).setup().get();
        RecyclerView list = firms.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);   // add order
        Intent add = shadowOf(firms).getNextStartedActivity();
        assertEquals(Outlet_add_order_view_offline.class.getName(), add.getComponent().getClassName());

        Outlet_add_order_view_offline screen = Robolectric.buildActivity(Outlet_add_order_view_offline.class, add).setup().get();
        RecyclerView products = screen.findViewById(R.id.cardList);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, products.getChildCount());   // the firm's division only
        ((EditText) products.getChildAt(0).findViewById(R.id.qty)).setText("5");
        screen.findViewById(R.id.submit).performClick();

        Intent review = shadowOf(screen).getNextStartedActivity();
        Outlet_order_summary_view_offline summary = Robolectric.buildActivity(Outlet_order_summary_view_offline.class, review).setup().get();
        summary.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SQLiteDatabase db = new DataBaseHelper(context).getReadableDatabase();
        try (Cursor order = db.rawQuery("SELECT melvero_id, order_data, app_order_id FROM order_details", null)) {
            assertEquals(1, order.getCount());
            order.moveToFirst();
            assertEquals("401", order.getString(0));
            JSONArray lines = new JSONArray(order.getString(1));
            assertEquals("201", lines.getJSONObject(0).getString("drug_id"));
            assertEquals("5", lines.getJSONObject(0).getString("qty"));
            try (Cursor log = db.rawQuery("SELECT Action FROM change_log WHERE Work_id = ?", new String[]{order.getString(2)})) {
                assertTrue(log.moveToFirst());
                assertEquals("ORDER_FIRM", log.getString(0));
            }
        }
    }
}
