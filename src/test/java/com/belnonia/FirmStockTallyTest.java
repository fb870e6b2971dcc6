package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.GetStock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Map;

/** C8: a firm's monthly stock tally (GetStock), as the firm screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class FirmStockTallyTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String month, year, lastMonth, lastYear;

    @Before
    public void session() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma")
                .putString("empID", "101").putString("userId", "101").putString("division_id", "1").commit();
        Calendar now = Calendar.getInstance();
        month = String.format("%02d", now.get(Calendar.MONTH) + 1);
        year = "" + now.get(Calendar.YEAR);
        now.add(Calendar.MONTH, -1);
        lastMonth = String.format("%02d", now.get(Calendar.MONTH) + 1);
        lastYear = "" + now.get(Calendar.YEAR);
    }

    private GetStock open() throws InterruptedException {
        Intent intent = new Intent(context, GetStock.class).putExtra("melvero_id", "403").putExtra("type", "Stockist")
                .putExtra("client_type", "Stockist").putExtra("melvero_name", "Punjab Pharma Distributors").putExtra("client_division_id", 1);
        GetStock screen = Robolectric.buildActivity(GetStock.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rec_lst);
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return screen;
    }

    private Map<String, Object> stored(String m, String y, String drug) {
        for (Map<String, Object> row : backend.where("stock_tally", "melvero_id", "403"))
            if (m.equals(row.get("month")) && y.equals(row.get("year")) && drug.equals(row.get("drug_id"))) return row;
        return null;
    }

    @Test
    public void monthOpensWithLastMonthsClosingAndIsSubmitted() throws Exception {
        backend.insert("stock_tally", map("melvero_id", "403", "month", lastMonth, "year", lastYear, "drug_id", "201",
                "closing_stock", "40", "closing_price", "3840"));
        GetStock screen = open();
        RecyclerView list = screen.findViewById(R.id.rec_lst);
        View row = list.getChildAt(0);
        assertEquals("Cardoxil 10 Tab", ((TextView) row.findViewById(R.id.drugname)).getText().toString());
        assertEquals("40", ((EditText) row.findViewById(R.id.open)).getText().toString());
        ((EditText) row.findViewById(R.id.close)).setText("25");

        screen.findViewById(R.id.Submit).performClick();
        await(() -> stored(month, year, "202") != null);
        assertEquals("25", stored(month, year, "201").get("closing_stock"));
        assertEquals("40", stored(month, year, "201").get("opening_stock"));
        assertEquals(month, backend.lastRequest("mobileappv2/addStockRetailerwithAttachment").param("month"));
    }

    @Test
    public void submittedMonthIsReadOnly() throws Exception {
        backend.insert("stock_tally", map("melvero_id", "403", "month", month, "year", year, "drug_id", "201",
                "opening_stock", "5", "opening_price", "480", "closing_stock", "10", "closing_price", "960", "secondary_stock", "3", "secondary_price", "288"));
        GetStock screen = open();
        View row = ((RecyclerView) screen.findViewById(R.id.rec_lst)).getChildAt(0);
        assertEquals("10", ((EditText) row.findViewById(R.id.close)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.Submit).getVisibility());
        assertFalse(row.findViewById(R.id.close).isEnabled());
    }
}
