package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.AssociateMelvero;
import com.Melvero.AssociateRetailer;
import com.PelvoLor.AssignSelection.AssignSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** C4 / C2 pickers: the stockist and the retailer an order is tied to, and the firm a new firm is assigned to. */
@RunWith(RobolectricTestRunner.class)
public class FirmPickerTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void session() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma")
                .putString("empID", "101").putString("userId", "101").putString("Zone", "1").putString("division_id", "1")
                .putString("division_name", "Cardio Care").commit();
    }

    private RecyclerView rows(Activity screen, int id, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        await(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    @Test
    public void stockistPickerListsApprovedStockistsAndReturnsTheChosenOne() throws Exception {
        AssociateMelvero screen = Robolectric.buildActivity(AssociateMelvero.class, new Intent(context, AssociateMelvero.class)
                .putExtra("outlet_id", "401").putExtra("outlet_type_id", "2")).setup().get();
        rows(screen, R.id.recyclerView2, 2);   // the unapproved stockist is left out
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please select a record", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.search)).setText("doaba");
        RecyclerView list = rows(screen, R.id.recyclerView2, 1);
        list.getChildAt(0).performClick();
        screen.findViewById(R.id.submit).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(406, result.getIntExtra("rid", 0));
        assertEquals("Doaba Distributors", result.getStringExtra("rName"));
    }

    @Test
    public void retailerPickerForAnOrderReturnsTheRetailersCodeAndNumber() throws Exception {
        AssociateRetailer screen = Robolectric.buildActivity(AssociateRetailer.class, new Intent(context, AssociateRetailer.class)
                .putExtra("from", "pob").putExtra("client_division_id", 1)).setup().get();
        rows(screen, R.id.recyclerView2, 1).getChildAt(0).performClick();
        screen.findViewById(R.id.submit).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(404, result.getIntExtra("rid", 0));
        assertEquals("RT404", result.getStringExtra("firm_code"));
        assertEquals("9820000404", result.getStringExtra("contact_number"));
    }

    @Test
    public void assignPickerReturnsAStockistOfTheCity() throws Exception {
        AssignSelectionActivity screen = Robolectric.buildActivity(AssignSelectionActivity.class,
                new Intent(context, AssignSelectionActivity.class).putExtra("city", "Ludhiana").putExtra("typeId", "2")).setup().get();
        rows(screen, R.id.mRecyclerView, 3);   // a new chemist goes under one of Ludhiana's stockists
        ((EditText) screen.findViewById(R.id.searchEt)).setText("doaba");
        rows(screen, R.id.mRecyclerView, 1).getChildAt(0).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("406", result.getStringExtra("typeId"));
        assertEquals("doaba@demo-pharma.test", result.getStringExtra("email"));
    }
}
