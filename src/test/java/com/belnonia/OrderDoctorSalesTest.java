package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.AssociateMelveroDoctorSales;
import com.PelvoLor.DoctorActualSales;
import com.PelvoLor.DoctorSalesFinalSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** C10: a doctor's actual sales of a month through a stockist: the stockist picked, quantities entered, reviewed and stored. */
@RunWith(RobolectricTestRunner.class)
public class OrderDoctorSalesTest extends AppTest {

    @Test
    public void monthsSalesThroughAStockistAreStored() throws Exception {
        logIn("rep1");   // the zone and division whose stockists and products are asked for
        // no screen of the app starts the stockist pick: it is started with the extras it reads
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AssociateMelveroDoctorSales.class).putExtra("isEditable", true).putExtra("outlet_id", "301")
                .putExtra("outlet_type_id", "0").putExtra("client_name", "Dr. Meera Sethi");
        AssociateMelveroDoctorSales pick = Robolectric.buildActivity(AssociateMelveroDoctorSales.class, open).setup().get();
        RecyclerView stockists = pick.findViewById(R.id.recyclerView2);
        await(() -> stockists.getChildCount() > 0);
        int row = -1;
        for (int i = 0; i < stockists.getChildCount(); i++)
            if (((TextView) stockists.getChildAt(i).findViewById(R.id.checkedTextView)).getText().toString().startsWith("Punjab Pharma")) row = i;
        stockists.getChildAt(row).performClick();
        pick.findViewById(R.id.submit).performClick();
        Intent entry = shadowOf(pick).getNextStartedActivity();
        assertEquals(403, entry.getIntExtra("s_id", -1));

        DoctorActualSales sales = Robolectric.buildActivity(DoctorActualSales.class, entry).setup().get();
        RecyclerView products = sales.findViewById(R.id.cardList);
        await(() -> products.getChildCount() == 2);   // the division's two products
        ((EditText) products.getChildAt(1).findViewById(R.id.qty)).setText("6");
        sales.findViewById(R.id.submit).performClick();
        Intent review = shadowOf(sales).getNextStartedActivity();
        assertEquals(DoctorSalesFinalSummary.class.getName(), review.getComponent().getClassName());

        DoctorSalesFinalSummary summary = Robolectric.buildActivity(DoctorSalesFinalSummary.class, review).setup().get();
        summary.findViewById(R.id.submit).performClick();
        await(() -> !backend.where("actual_sales", "client_id", "301").isEmpty());
        Map<String, Object> stored = backend.where("actual_sales", "client_id", "301").get(0);
        assertEquals("403", stored.get("melvero_id"));
        List<?> lines = (List<?>) stored.get("lines");
        assertEquals(1, lines.size());
        assertEquals("202", String.valueOf(((Map<?, ?>) lines.get(0)).get("drug_id")));
        assertEquals("6", String.valueOf(((Map<?, ?>) lines.get(0)).get("qty")));
    }
}
