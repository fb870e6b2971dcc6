package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.OrderDetailsPage;
import com.Melvero.OrderHistoryMelvero;

import com.Melvero.TypeOfOrder;
import com.PelvoLor.Firms;
import com.PelvoLor.Outlet_add_order_view;
import com.PelvoLor.Outlet_order_summary_view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C5 (older order screens): the trade / institute order-type choice, and an order's page from the All orders tile (its lines and totals: OrderListTest). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest extends AppTest {

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void instituteOrderNeedsAnInstitute() throws Exception {
        logIn("rep1");   // the zone and division the institutes are asked for
        TypeOfOrder screen = Robolectric.buildActivity(TypeOfOrder.class).setup().get();   // no screen of the app starts it
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Nothing Selected", dialogMessage());

        ((RadioButton) screen.findViewById(R.id.institute)).setChecked(true);
        Spinner institutes = screen.findViewById(R.id.spn);
        await(() -> institutes.getAdapter() != null && institutes.getAdapter().getCount() == 2);   // placeholder + the zone's institution
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Select Institute", dialogMessage());
    }

    /** An order booked online for a chemist (FIRMS tile) opens from All orders with the firm type it was posted with, under that label. */
    @Test
    public void anOnlineOrdersPageShowsItsFirmType() throws Exception {
        backend.table("secondary_order").clear();   // the seed's orders: this one is the month's only order
        Intent home = logIn("rep1");
        Firms firms = openTile(home, "Firms", Firms.class);
        RecyclerView found = firms.findViewById(R.id.recyclerView);
        ((EditText) firms.findViewById(R.id.searchEt)).setText("lakshmi");
        await(() -> found.getAdapter() != null && found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);   // Add order
        Outlet_add_order_view order = Robolectric.buildActivity(Outlet_add_order_view.class, shadowOf(firms).getNextStartedActivity()).setup().get();
        RecyclerView products = order.findViewById(R.id.cardList);
        await(() -> products.getChildCount() == 2);
        ((EditText) products.getChildAt(0).findViewById(R.id.qty)).setText("5");
        ((EditText) products.getChildAt(1).findViewById(R.id.qty)).setText("2");
        order.findViewById(R.id.submit).performClick();
        Outlet_order_summary_view summary = Robolectric.buildActivity(Outlet_order_summary_view.class, shadowOf(order).getNextStartedActivity()).setup().get();
        summary.findViewById(R.id.submit).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.submitBtn);   // no remark
        await(() -> backend.find("secondary_order", "outlet_id", "401") != null);

        OrderDetailsPage page = onlyOrderPage(home);
        TextView type = page.findViewById(R.id.nameval);
        assertEquals("Firm type Chemist", ((TextView) ((ViewGroup) type.getParent()).getChildAt(0)).getText() + " " + type.getText());
    }

    /** From the All orders tile, opens the page of the one order listed, once its lines came. */
    static OrderDetailsPage onlyOrderPage(Intent home) throws InterruptedException {
        OrderHistoryMelvero orders = openTile(home, "All orders", OrderHistoryMelvero.class);
        RecyclerView list = orders.findViewById(R.id.cardList);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        OrderDetailsPage page = Robolectric.buildActivity(OrderDetailsPage.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        RecyclerView lines = page.findViewById(R.id.cardList);
        await(() -> lines.getAdapter() != null);
        return page;
    }
}
