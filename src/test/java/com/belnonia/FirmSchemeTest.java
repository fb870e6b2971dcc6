/*
 * Walks the scheme screens in the order rep1 opens them: the Schemes tile's product list, then the
 * first product's schemes, then the firms a scheme can be given to. Each next screen is built from
 * the intent the previous one recorded on its click, so the product and scheme ids reach the firms
 * screen only through those extras. Giving the scheme writes one firm_scheme row on the backend
 * for each ticked firm, and the firm list's search filters as text is typed.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.scheme.MelveroListActivity;
import com.belnonia.scheme.ProductListActivity;
import com.belnonia.scheme.scheme_list.SchemeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** C9: products with schemes, a product's schemes, and giving a scheme to stockists and chemists. */
@RunWith(RobolectricTestRunner.class)
public class FirmSchemeTest extends AppTest {

    /**
     * Waits for an adapter and the exact row count, since rows arrive after setup; a list with a
     * different count keeps the wait going.
     */
    private static RecyclerView list(android.app.Activity screen, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    @Test
    public void schemeIsGivenToTheTickedFirms() throws Exception {
        ProductListActivity products = openTile(logIn("rep1"), "Schemes", ProductListActivity.class);
        // Row 0 is product 201, as the extra checked next confirms.
        list(products, 2).getChildAt(0).performClick();
        Intent schemesIntent = shadowOf(products).getNextStartedActivity();
        assertEquals("201", schemesIntent.getStringExtra("product_id"));

        SchemeListActivity schemes = Robolectric.buildActivity(SchemeListActivity.class, schemesIntent).setup().get();
        RecyclerView schemeRows = list(schemes, 2);
        // The label and its value are separate TextViews under one parent; the label is the
        // parent's first child, so joining the two reads as the row shows it.
        TextView gift = schemeRows.getChildAt(1).findViewById(R.id.free_gift);   // the value beside its label
        assertEquals("Free gift Thermos flask", ((TextView) ((ViewGroup) gift.getParent()).getChildAt(0)).getText() + " " + gift.getText());
        // Row 0 is scheme 61; the gift checked above belongs to row 1.
        schemeRows.getChildAt(0).performClick();
        Intent firmsIntent = shadowOf(schemes).getNextStartedActivity();
        assertEquals("61", firmsIntent.getStringExtra("scheme_id"));

        MelveroListActivity firms = Robolectric.buildActivity(MelveroListActivity.class, firmsIntent).setup().get();
        RecyclerView firmRows = list(firms, 4);   // the zone's approved stockists and chemists
        // With nothing ticked, Submit only shows a toast.
        firms.findViewById(R.id.submit).performClick();
        assertEquals("Please select a record", ShadowToast.getTextOfLatestToast());
        // Clicking a row ticks it: rows 0 and 2, so two firm_scheme rows are expected.
        firmRows.getChildAt(0).performClick();
        firmRows.getChildAt(2).performClick();
        firms.findViewById(R.id.submit).performClick();
        // The table is the backend's live list, so its size read after the wait sees the rows the
        // submit added.
        List<Map<String, Object>> given = backend.table("firm_scheme");
        // The wait ends once the firms screen is finishing after the submit.
        await(firms::isFinishing);
        assertEquals(2, given.size());
        // Every stored row carries both ids, which reached this screen only through the intents.
        assertTrue(given.stream().allMatch(g -> "61".equals(g.get("scheme_id")) && "201".equals(g.get("product_id"))));
    }

    @Test
    public void aSearchThatFindsNoFirmSaysSo() throws Exception {
        ProductListActivity products = openTile(logIn("rep1"), "Schemes", ProductListActivity.class);
        list(products, 2).getChildAt(0).performClick();
        SchemeListActivity schemes = Robolectric.buildActivity(SchemeListActivity.class, shadowOf(products).getNextStartedActivity()).setup().get();
        list(schemes, 2).getChildAt(0).performClick();
        MelveroListActivity firms = Robolectric.buildActivity(MelveroListActivity.class, shadowOf(schemes).getNextStartedActivity()).setup().get();
        list(firms, 4);
        EditText search = firms.findViewById(R.id.searchEt);
        // "Nobody" matches none of the four firms, so the no-data view shows at once on the text
        // change.
        search.setText("Nobody");
        assertEquals(View.VISIBLE, firms.findViewById(R.id.noDataFound).getVisibility());
        search.setText("Lakshmi");
        // "Lakshmi" leaves one firm listed, and the no-data view hides again.
        list(firms, 1);
        assertEquals(View.GONE, firms.findViewById(R.id.noDataFound).getVisibility());
    }
}
