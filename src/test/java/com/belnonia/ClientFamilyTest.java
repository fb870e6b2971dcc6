/*
 * Tests of the family (relatives) screen for one doctor. Before each test, rep1 signs in, the sync
 * loads the rep's doctors, and MyFamily is built from Dr. Meera Sethi's card menu, with the test
 * waiting until the relatives list has an adapter. The family and list fields set there are shared
 * by the helpers and the tests. The tests cover adding a relative with a birthday taken from
 * UpdateDOBClient, editing and then deleting the existing record, and a form missing its relation
 * or birthday that sends nothing to the backend stub.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.UpdateDOBClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClientFamilyTest extends AppTest {
    /**
     * Set in openFamily before each test and read by every helper.
     */
    private MyFamily family;
    private RecyclerView list;

    @Before
    public void openFamily() throws Exception {
        Intent home = logIn("rep1");
        runSync();   // the rep's doctors
        // clientMenu gives the intent that the doctor's card menu entry starts.
        family = Robolectric.buildActivity(MyFamily.class, clientMenu(home, "Dr. Meera Sethi", R.id.client_family)).setup().get();
        list = family.findViewById(R.id.rv_falimy);
        // The adapter appears only once the relatives reply is handled, so tests can read rows
        // after this wait.
        await(() -> list.getAdapter() != null);
    }

    private RecyclerView laidOut() {
        // An exact measure and layout binds rows to child views before they are read by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private String nameAt(int row) {
        // The relative's name is shown in the view with id comapany.
        return ((TextView) laidOut().getChildAt(row).findViewById(R.id.comapany)).getText().toString();
    }

    @Test
    public void addingARelativeWithADatePickedSavesItAndRelists() throws Exception {
        assertEquals("Ravi Sethi", nameAt(0));
        // The add icon reveals the hidden add-member form.
        family.findViewById(R.id.iv_add_family).performClick();
        assertEquals(View.VISIBLE, family.findViewById(R.id.layout_add_family_member).getVisibility());
        ((EditText) family.findViewById(R.id.et_name)).setText("Anya Sethi");
        ((Spinner) family.findViewById(R.id.sp_relation)).setSelection(3);
        ((RadioButton) family.findViewById(R.id.radio_female)).setChecked(true);

        // the birthday comes from the date screen: day, month and year spinners
        family.findViewById(R.id.et_dob).performClick();
        // Tapping the date field starts the date screen for a result rather than opening a dialog.
        Intent asked = shadowOf(family).getNextStartedActivityForResult().intent;
        assertEquals(UpdateDOBClient.class.getName(), asked.getComponent().getClassName());
        UpdateDOBClient picker = Robolectric.buildActivity(UpdateDOBClient.class, asked).setup().get();
        ((Spinner) picker.findViewById(R.id.day_spn)).setSelection(9);
        ((Spinner) picker.findViewById(R.id.month_spn)).setSelection(7);
        Spinner years = picker.findViewById(R.id.year_spn);
        // The year entry is found by its label, so the pick does not depend on where 2012 sits in
        // the list.
        years.setSelection(((android.widget.ArrayAdapter<String>) years.getAdapter()).getPosition("2012"));
        picker.findViewById(R.id.submit).performClick();
        // The date screen returns the date as yyyy-MM-dd.
        assertEquals("2012-07-09", shadowOf(picker).getResultIntent().getStringExtra("date_string"));
        shadowOf(family).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Passing the result back fills the field in dd-MM-yyyy form: "2012-07-09" shows as
        // "09-07-2012".
        assertEquals("09-07-2012", ((TextView) family.findViewById(R.id.et_dob)).getText().toString());

        family.findViewById(R.id.tv_add_member).performClick();
        // The list refreshes after the save, going from the one seeded relative to two.
        await(() -> list.getAdapter().getItemCount() == 2);
        // The data parameter is a JSON array, and the new relative is its first element.
        JsonObject sent = JsonParser.parseString(backend.lastRequest("client/submitClientRelativeData").params.get("data")).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue("a new relative has no id", !sent.has("id"));
        assertEquals("2012-07-09", sent.get("birthday").getAsString());
        // The relation id sent is 3, the position picked in the relation spinner, which the
        // backend stub stores as Daughter.
        assertEquals(3, sent.get("relation_id").getAsInt());
        Map<String, Object> stored = backend.find("client_relative", "name", "Anya Sethi");
        assertEquals("Daughter", stored.get("relation_name"));
        assertEquals("Female", stored.get("gender"));
        assertEquals("Anya Sethi", nameAt(1));
        // A successful save hides the form again.
        assertEquals(View.GONE, family.findViewById(R.id.layout_add_family_member).getVisibility());
    }

    @Test
    public void editingKeepsTheRecordAndDeletingRemovesIt() throws Exception {
        // Tapping a row loads that relative into the form for editing, with its date in dd-MM-yyyy
        // form.
        laidOut().getChildAt(0).performClick();
        assertEquals("Ravi Sethi", ((EditText) family.findViewById(R.id.et_name)).getText().toString());
        assertEquals("02-06-1975", ((TextView) family.findViewById(R.id.et_dob)).getText().toString());
        ((EditText) family.findViewById(R.id.et_name)).setText("Ravi K. Sethi");
        family.findViewById(R.id.tv_add_member).performClick();
        // The wait ends only once the request was sent and the single row shows the new name.
        await(() -> backend.lastRequest("client/submitClientRelativeData") != null && list.getAdapter().getItemCount() == 1 && "Ravi K. Sethi".equals(nameAt(0)));
        // Still one stored record: the edit changed the existing relative instead of adding one.
        assertEquals(1, backend.table("client_relative").size());

        // The cross asks for confirmation before deleting.
        laidOut().getChildAt(0).findViewById(R.id.cross).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing the last relative hides the list.
        await(() -> list.getVisibility() == View.GONE);
        assertEquals("1", backend.lastRequest("client/deleteClientRelativeData").params.get("id"));
        assertEquals(View.VISIBLE, family.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void aRelativeWithoutRelationOrDateIsNotSent() throws Exception {
        family.findViewById(R.id.iv_add_family).performClick();
        ((EditText) family.findViewById(R.id.et_name)).setText("Anya Sethi");
        ((RadioButton) family.findViewById(R.id.radio_female)).setChecked(true);
        // The first submit has neither a relation nor a birthday.
        family.findViewById(R.id.tv_add_member).performClick();
        ((Spinner) family.findViewById(R.id.sp_relation)).setSelection(3);
        // The second submit has a relation but still no birthday.
        family.findViewById(R.id.tv_add_member).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Neither submit reached the backend, and the form stays open.
        assertNull(backend.lastRequest("client/submitClientRelativeData"));
        assertEquals(View.VISIBLE, family.findViewById(R.id.layout_add_family_member).getVisibility());
    }
}
