package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.OrderDetailsPage;
import com.Melvero.TypeOfOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C5 (older order screens): an order's lines with totals, and the trade / institute order-type choice. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void session() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma")
                .putString("Zone", "1").putString("division_name", "Cardio Care").commit();
    }

    @Test
    public void orderShowsItsLinesAndTotals() throws Exception {
        Intent intent = new Intent(context, OrderDetailsPage.class).putExtra("ordid", "901").putExtra("date", "2026-12-10")
                .putExtra("stckname", "Lakshmi Medicos").putExtra("status", "Pending").putExtra("typeoforder", "Trade")
                .putExtra("name1", "Punjab Pharma Distributors").putExtra("name2", "Doaba Distributors");
        OrderDetailsPage page = Robolectric.buildActivity(OrderDetailsPage.class, intent).setup().get();
        RecyclerView lines = page.findViewById(R.id.cardList);
        await(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("14", ((TextView) page.findViewById(R.id.tQty)).getText().toString());
        assertEquals(1553.6, Double.parseDouble(((TextView) page.findViewById(R.id.tAmt)).getText().toString()), 0.001);
        assertEquals("Stockist name", ((TextView) page.findViewById(R.id.name1)).getText().toString());
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void instituteOrderNeedsAnInstitute() throws Exception {
        TypeOfOrder screen = Robolectric.buildActivity(TypeOfOrder.class, new Intent(context, TypeOfOrder.class)).setup().get();
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Nothing Selected", dialogMessage());

        ((RadioButton) screen.findViewById(R.id.institute)).setChecked(true);
        Spinner institutes = screen.findViewById(R.id.spn);
        await(() -> institutes.getAdapter() != null && institutes.getAdapter().getCount() == 2);   // placeholder + the zone's institution
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Select Institute", dialogMessage());
    }
}
