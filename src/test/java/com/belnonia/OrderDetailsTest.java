package com.belnonia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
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
import com.PelvoLor.OutletOrderDashboard;
import com.PelvoLor.StockImagePoJo;
import com.PelvoLor.ViewpagerClient;
import com.PelvoLor.Outlet_order_summary_view;
import com.PelvoLor.outlet_order_history_detail;
import com.adapter.ReportDrawer;
import com.belnonia.referral.SignatureView;
import com.belnonia.referral.ViewSignature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** C5 (older order screens): the trade / institute order-type choice, an order's page from the All orders tile (its lines and totals: OrderListTest), and one from Reports > Order details, shared and signed, with its picture, and edited. */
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
        submit(summaryOfAnOrder(home));

        OrderDetailsPage page = onlyOrderPage(home);
        TextView type = page.findViewById(R.id.nameval);
        assertEquals("Firm type Chemist", ((TextView) ((ViewGroup) type.getParent()).getChildAt(0)).getText() + " " + type.getText());
    }

    /** An order signed by the rep: its page from Reports > Order details shares its lines and total, and shows the signature the server keeps. */
    @Test
    public void anOrdersPageIsSharedAndShowsItsSignature() throws Exception {
        backend.table("secondary_order").clear();
        Intent home = logIn("rep1");
        Outlet_order_summary_view summary = summaryOfAnOrder(home);
        tap(summary.getWindow(), R.id.view_update_signature);
        Intent asked = shadowOf(summary).getNextStartedActivityForResult().intent;
        SignatureView pads = Robolectric.buildActivity(SignatureView.class, asked).setup().get();
        ClientSignatureTest.sign(laidOut(pads.getWindow()).findViewById(R.id.sig_emp_pad));
        tap(pads.getWindow(), R.id.save_signature);
        String signed = shadowOf(pads).getResultIntent().getStringExtra("sig_emp");
        shadowOf(summary).receiveResult(asked, Activity.RESULT_OK, shadowOf(pads).getResultIntent());
        submit(summary);

        outlet_order_history_detail page = Robolectric.buildActivity(outlet_order_history_detail.class, fromOrderDetails(home, AlertDialog.BUTTON_POSITIVE)).setup().get();   // View order

        tap(page.getWindow(), R.id.share);
        String text = ((Intent) shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Product name : Cardoxil 10 Tab\nQuantity : 5\nPackaging : 10x10\n\nProduct name : Lipovar 20 Tab\nQuantity : 2\n"));
        assertTrue(text, text.contains("Total Amount -₹776.8/-"));   // 5 × 96 + 2 × 148.4
        tap(page.getWindow(), R.id.view_signature);
        Intent shown = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewSignature.class.getName(), shown.getComponent().getClassName());
        assertNull("the firm did not sign: no part of its own", shown.getStringExtra("sig_firm"));
        try (java.io.InputStream served = new java.net.URL(shown.getStringExtra("sig_emp")).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(signed).toPath()), served.readAllBytes());
        }
    }

    /** With the company's is_pob_editable, Edit order from Reports > Order details shows the order's lines; a changed quantity updates that order. */
    @Test
    public void anEditedOrderShowsItsLinesAndUpdatesTheSameOrder() throws Exception {
        backend.table("secondary_order").clear();
        Intent home = logIn("rep1");
        submit(summaryOfAnOrder(home));
        Object id = backend.find("secondary_order", "outlet_id", "401").get("id");

        Outlet_add_order_view edit = Robolectric.buildActivity(Outlet_add_order_view.class, fromOrderDetails(home, AlertDialog.BUTTON_NEGATIVE)).setup().get();   // Edit order
        RecyclerView products = edit.findViewById(R.id.cardList);
        await(() -> products.getAdapter() != null);
        View first = measured(products).getChildAt(0), second = products.getChildAt(1);
        String shown = ((EditText) first.findViewById(R.id.qty)).getText() + " " + ((TextView) first.findViewById(R.id.total)).getText() + ", "
                + ((EditText) second.findViewById(R.id.qty)).getText() + " " + ((TextView) second.findViewById(R.id.total)).getText();
        assertTrue(shown, shown.matches("5 Amount: ₹480\\.0\\(.*, 2 Amount: ₹296\\.8\\(.*"));   // each line's quantity and total
        ((EditText) first.findViewById(R.id.qty)).setText("3");
        tap(edit.getWindow(), R.id.submit);
        Outlet_order_summary_view summary = Robolectric.buildActivity(Outlet_order_summary_view.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        tap(summary.getWindow(), R.id.submit);
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.submitBtn);

        await(() -> backend.lastRequest("mobileappv2/updateSecondarySalesOrderWithAttachment") != null);
        assertEquals(1, backend.table("secondary_order").size());
        List<?> lines = (List<?>) backend.find("secondary_order", "id", id).get("lines");
        assertEquals("3 2", ((Map<?, ?>) lines.get(0)).get("qty") + " " + ((Map<?, ?>) lines.get(1)).get("qty"));
    }

    /** An order with a picture attached: its page from Reports > Order details tells of it, and tapping that opens the picture as it was picked. */
    @Test
    public void anOrdersPageShowsItsPicture() throws Exception {
        backend.table("secondary_order").clear();
        Intent home = logIn("rep1");
        File picked = File.createTempFile("shelf", ".png");
        java.nio.file.Files.write(picked.toPath(), new byte[]{7, 8, 9});
        submit(summaryOfAnOrder(home, picked));

        outlet_order_history_detail page = Robolectric.buildActivity(outlet_order_history_detail.class, fromOrderDetails(home, AlertDialog.BUTTON_POSITIVE)).setup().get();   // View order
        assertEquals("1 Image(s) added - View Images", ((TextView) page.findViewById(R.id.imgTxt)).getText().toString());
        tap(page.getWindow(), R.id.imgTxt);
        Intent shown = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewpagerClient.class.getName(), shown.getComponent().getClassName());
        try (InputStream served = new URL(shown.<StockImagePoJo>getParcelableArrayListExtra("img_array").get(0).getImagePath()).openStream()) {
            assertArrayEquals(new byte[]{7, 8, 9}, served.readAllBytes());
        }
    }

    /** From the FIRMS tile, an order of 5 and 2 for Lakshmi Medicos, with the pictures attached, reviewed in its summary. */
    private static Outlet_order_summary_view summaryOfAnOrder(Intent home, File... pictures) throws InterruptedException {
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
        for (File picture : pictures) {
            tap(order.getWindow(), R.id.attachment);
            Intent gallery = shadowOf(order).getNextStartedActivityForResult().intent;
            shadowOf(order).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        order.findViewById(R.id.submit).performClick();
        return Robolectric.buildActivity(Outlet_order_summary_view.class, shadowOf(order).getNextStartedActivity()).setup().get();
    }

    /** Submits the reviewed order without a remark, and waits until the server has it. */
    private void submit(Outlet_order_summary_view summary) throws InterruptedException {
        summary.findViewById(R.id.submit).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.submitBtn);   // no remark
        await(() -> backend.find("secondary_order", "outlet_id", "401") != null);
    }

    /** Reports > Order details: taps the one order listed, then that button of its View / Edit choice; returns the screen it starts. */
    private static Intent fromOrderDetails(Intent home, int button) throws InterruptedException {
        OutletOrderDashboard report = Robolectric.buildActivity(OutletOrderDashboard.class, tile(openTile(home, "Reports", ReportDrawer.class), "Order details")).setup().get();
        RecyclerView orders = report.findViewById(R.id.cardList);
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> orders.getAdapter() != null && loads.getActiveCount() == 0 && loads.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();   // the screen loads its list more than once, each answer a new list: all in before a row is tapped
        assertEquals(1, measured(orders).getChildCount());
        tap(report.getWindow(), orders.getChildAt(0));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(choice.getWindow(), choice.getButton(button));
        return shadowOf(report).getNextStartedActivity();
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
