/*
 * Covers the read-only RCPA entry screen, the list that the RCPA tile's view choice opens, and the
 * older single-product entry screen. The first and last tests build their screens straight from
 * hand-made intents. The middle test walks from the dashboard through the list's add button, the
 * doctor picker and the chemist list to the form's intent, and checks the doctor id that intent
 * carries.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Add_RCPA;
import com.PelvoLor.FirmsClient;
import com.belnonia.fragments.AssigneDoctorChemist;
import com.peldelia.RCPA_Form;
import com.peldelia.RCPA_View_DATA;
import com.peldelia.Rcpa_view_list;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C7: a saved RCPA entry shown read-only as the RCPA list opens it, and one product's entry in the older RCPA flow. */
@RunWith(RobolectricTestRunner.class)
public class RcpaViewTest extends AppTest {

    /**
     * The read-only screen is fed a compData extra: a JSON array with one object per product,
     * whose comp_data is itself a JSON array serialised to a string.
     */
    @Test
    public void entryShowsEachProductWithItsCompetitors() throws Exception {
        // Two competitors are given, so both competitor slots of the first row get filled.
        JSONArray competitors = new JSONArray()
                .put(new JSONObject().put("name", "Rival Labs").put("product", "Rivacard 10").put("stock", "12"))
                .put(new JSONObject().put("name", "Other Pharma").put("product", "Othercard").put("stock", "3"));
        JSONArray entry = new JSONArray()
                .put(new JSONObject().put("drug_name", "Cardoxil 10 Tab").put("product_id", 201).put("stock", "30").put("comp_data", competitors.toString()))
                .put(new JSONObject().put("drug_name", "Lipovar 20 Tab").put("product_id", 202).put("stock", "8").put("comp_data", "[]"));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, RCPA_View_DATA.class).putExtra("client_id", "301").putExtra("client_name", "Dr. Meera Sethi")
                .putExtra("datetime", "2026-12-01 10:00:00").putExtra("compData", entry.toString());
        RCPA_View_DATA screen = Robolectric.buildActivity(RCPA_View_DATA.class, intent).setup().get();

        RecyclerView list = screen.findViewById(R.id.cardList);
        // Two products in compData give two rows.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Cardoxil 10 Tab", ((TextView) first.findViewById(R.id.productNameTv)).getText().toString());
        assertEquals("30", ((EditText) first.findViewById(R.id.productQtyEt)).getText().toString());
        // ProductNameOne shows the first competitor's product and QuantityTwo the second
        // competitor's stock, so both slots are read from the nested string.
        assertEquals("Rivacard 10", ((EditText) first.findViewById(R.id.ProductNameOne)).getText().toString());
        assertEquals("3", ((EditText) first.findViewById(R.id.QuantityTwo)).getText().toString());
        // The heading is a fixed prefix followed by the client_name extra.
        assertEquals("RCPA for Dr. Meera Sethi", ((TextView) screen.findViewById(R.id.txt)).getText().toString());
    }

    /** The RCPA tile's View: every entry shows, and the list's Add has a doctor picked, then that doctor's chemist, for the form. */
    @Test
    public void theListShowsEveryEntryAndItsAddReachesTheForm() throws Exception {
        Intent homeIntent = logIn("rep1");
        runSync();   // the rep's doctors, which the picker lists
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, homeIntent).setup().get();
        tile(home, home.getString(R.string.rcpa_dash));
        Dialog choose = ShadowDialog.getLatestDialog();
        ((RadioButton) choose.findViewById(R.id.rdViewrcpa)).setChecked(true);
        choose.findViewById(R.id.ok).performClick();
        Rcpa_view_list list = Robolectric.buildActivity(Rcpa_view_list.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView entries = list.findViewById(R.id.list);
        // The adapter is set once the entries arrive, and the window is then laid out so the
        // ListView has child rows to count.
        await(() -> entries.getAdapter() != null);
        laidOut(list.getWindow());
        assertEquals("both of the stand-in's entries show", 2, entries.getChildCount());

        // Here the list activity itself starts the picker for a result, so the result is handed
        // back to the list rather than to the dashboard.
        tap(list.getWindow(), R.id.fabadd);
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        AssigneDoctorChemist doctors = Robolectric.buildActivity(AssigneDoctorChemist.class, pick).setup().get();
        // Row 2 of the measured picker list is the doctor with id 301, which the last assert
        // expects.
        measured(doctors.findViewById(R.id.doctorList)).getChildAt(2).findViewById(R.id.checkBox_client).performClick();   // Dr. Meera Sethi
        doctors.findViewById(R.id.submit_doctor).performClick();
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(doctors).getResultIntent());
        FirmsClient chemists = Robolectric.buildActivity(FirmsClient.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView firms = chemists.findViewById(R.id.cardList);
        await(() -> firms.getChildCount() == 2);   // the doctor's two chemists
        firms.getChildAt(0).performClick();
        Intent form = shadowOf(chemists).getNextStartedActivity();
        assertEquals(RCPA_Form.class.getName(), form.getComponent().getClassName());
        assertEquals("301", form.getStringExtra("client_id"));
    }

    /**
     * The older screen takes one product, chemist and doctor by extras and returns its data as a
     * JSON string in the result's result extra, rather than saving it.
     */
    @Test
    public void olderEntryNeedsOwnStockAndReturnsTheCompetitorBrands() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, Add_RCPA.class).putExtra("product_name", "Cardoxil 10 Tab").putExtra("product_id", "201")
                .putExtra("melvero_name", "Lakshmi Medicos").putExtra("melvero_id", "401").putExtra("client_name", "Dr. Meera Sethi").putExtra("client_id", "301");
        Add_RCPA screen = Robolectric.buildActivity(Add_RCPA.class, intent).setup().get();
        // With neither quantity nor price entered, the screen shows a message and stays open.
        screen.findViewById(R.id.submit).performClick();   // no own quantity and price: refused
        assertEquals("Please enter the product price or quantity",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.qty)).setText("30");
        ((EditText) screen.findViewById(R.id.price)).setText("96");
        // Each tap adds a competitor row into linScroll. The row reuses the ids qty and price of
        // the screen's own fields, so its fields are looked up from the row view, not from the
        // screen.
        screen.findViewById(R.id.addComp).performClick();
        View brand = ((android.view.ViewGroup) screen.findViewById(R.id.linScroll)).getChildAt(0);
        ((EditText) brand.findViewById(R.id.name)).setText("Rivacard 10");
        ((EditText) brand.findViewById(R.id.qty)).setText("12");
        ((EditText) brand.findViewById(R.id.price)).setText("90");
        screen.findViewById(R.id.submit).performClick();

        // The own quantity lands in productquantity, and each competitor row becomes an entry of
        // compdata with brand_name and quantity.
        JSONObject result = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("result"));
        assertEquals("30", result.getString("productquantity"));
        assertEquals("Rivacard 10", result.getJSONArray("compdata").getJSONObject(0).getString("brand_name"));
        assertEquals("12", result.getJSONArray("compdata").getJSONObject(0).getString("quantity"));
    }
}
