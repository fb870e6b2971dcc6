package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Melvero.TypeOfOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C5 (older order screens): the trade / institute order-type choice (an order's lines and totals: OrderListTest, from the All orders tile). */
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
}
