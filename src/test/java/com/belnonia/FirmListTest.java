/*
 * Signs rep1 in, opens the Firms tile and waits for the list to load, then narrows it with a
 * search, taps the one row left, picks the first action of the dialog that opens, and checks the
 * extras of the order screen that action starts.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.Firms;
import com.PelvoLor.Outlet_add_order_view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C1: the dashboard's firm list (approved firms of every type in the zone), searched, and a firm's order opened. */
@RunWith(RobolectricTestRunner.class)
public class FirmListTest extends AppTest {
    @Test
    public void approvedFirmsAreListedAndOneGetsAnOrder() throws Exception {
        Firms screen = openTile(logIn("rep1"), "Firms", Firms.class);   // rep1 works online
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // every firm of the zone but the unapproved one: 401-406
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        ((EditText) screen.findViewById(R.id.searchEt)).setText("punjab");
        // The wait counts laid-out rows, not adapter items, because the row read and tapped below
        // is the view at position 0.
        await(() -> list.getChildCount() == 1);
        assertEquals("Punjab Pharma Distributors", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        list.getChildAt(0).performClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(actions.getListView()).performItemClick(0);   // add order
        // The shadow hands back the intent the firm list started, which holds the extras read
        // below.
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(Outlet_add_order_view.class.getName(), order.getComponent().getClassName());
        assertEquals("403", order.getStringExtra("outletid"));
        assertEquals("1", order.getStringExtra("typeid"));
        // A default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, order.getIntExtra("is_doctor", -1));
    }
}
