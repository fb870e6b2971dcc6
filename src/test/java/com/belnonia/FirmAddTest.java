package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.AddFirm;
import com.PelvoLor.AssignSelection.AssignSelectionActivity;
import com.PelvoLor.Firms;
import com.belnonia.approval.firm.FirmDashboard;
import com.belnonia.beats.BeatActivity;
import com.belnonia.fragments.CitySelection;
import com.belnonia.approval.firm.addition.AdditionFirmRequest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** C2: the dashboard's "ADD FIRM" form: the firm types come from the server, the fields are asked for in turn, and the firm waits for the manager. */
@RunWith(RobolectricTestRunner.class)
public class FirmAddTest extends AppTest {

    private static String message() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void aFirmAddedIsStoredAndApprovedByTheManager() throws Exception {
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        AddFirm screen = Robolectric.buildActivity(AddFirm.class, tile(home, "Add firm")).setup().get();
        assertEquals("rep1", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        Spinner types = screen.findViewById(R.id.typemaster);
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);   // placeholder + the four outlet types

        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please select the type", message());
        types.setSelection(2);   // Chemist
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the firm name", message());
        ((EditText) screen.findViewById(R.id.nametxt)).setText("Sunrise Chemists");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please enter address", message());
        ((EditText) screen.findViewById(R.id.contactnumber)).setText("9820000999");
        ((EditText) screen.findViewById(R.id.address)).setText("14 Clock Tower Road");
        tap(screen.getWindow(), screen.findViewById(R.id.cityTv));   // no zone yet: no city picker
        assertEquals("Please select zone", message());
        ((Spinner) screen.findViewById(R.id.zone)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.divisionspinner)).setSelection(1);
        screen.findViewById(R.id.cityTv).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("city", "Ludhiana"));   // picked in CitySelection
        screen.findViewById(R.id.assignTv).performClick();
        Intent assign = shadowOf(screen).getNextStartedActivityForResult().intent;
        AssignSelectionActivity picker = Robolectric.buildActivity(AssignSelectionActivity.class, assign).setup().get();
        RecyclerView stockists = picker.findViewById(R.id.mRecyclerView);
        await(() -> stockists.getAdapter() != null && stockists.getChildCount() > 0);
        stockists.getChildAt(0).performClick();
        shadowOf(screen).receiveResult(assign, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        screen.findViewById(R.id.submit).performClick();

        await(() -> backend.find("firm", "name", "Sunrise Chemists") != null && "Firm sent for approval".equals(message()));
        Map<String, Object> firm = backend.find("firm", "name", "Sunrise Chemists");
        assertEquals("9820000999", firm.get("contact_number"));
        assertEquals("11", String.valueOf(firm.get("city_id")));
        assertEquals("Chemist", firm.get("type"));
        assertEquals("0", firm.get("is_approved"));

        approveTheNewFirm();
        assertEquals("1", firm.get("is_approved"));
    }

    /**
     * C2: rep1 adds a stockist in Khanna, assigned to the company's own firm; once mgr1 approves it, it is offered to a chemist there,
     * and its Edit firm opens with the company's firm and saves on the first Submit.
     */
    @Test
    public void aStockistApprovedIsOfferedToAChemistOfItsCity() throws Exception {
        AddFirm screen = inKhanna(logIn("rep1"), "Melvero");
        ((EditText) screen.findViewById(R.id.nametxt)).setText("Khanna Medical Agencies");
        ((EditText) screen.findViewById(R.id.address)).setText("GT Road, Khanna");
        tap(screen.getWindow(), R.id.submit);
        assertEquals("Please select assign firm name", message());
        AssignSelectionActivity picker = assignable(screen);
        RecyclerView firms = picker.findViewById(R.id.mRecyclerView);
        assertEquals(1, firms.getAdapter().getItemCount());
        assertEquals("Company Head Office", ((TextView) firms.getChildAt(0).findViewById(R.id.firmTv)).getText().toString());
        tap(picker.getWindow(), firms.getChildAt(0));
        shadowOf(screen).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        tap(screen.getWindow(), R.id.submit);
        await(() -> "Firm sent for approval".equals(message()));
        assertEquals("408", backend.find("firm", "name", "Khanna Medical Agencies").get("assigned_to"));

        approveTheNewFirm();

        RecyclerView stockists = assignable(inKhanna(logIn("rep1"), "Chemist")).findViewById(R.id.mRecyclerView);
        assertEquals(1, stockists.getAdapter().getItemCount());
        assertEquals("Khanna Medical Agencies", ((TextView) stockists.getChildAt(0).findViewById(R.id.firmTv)).getText().toString());

        AddFirm edit = editFirm(logIn("rep1"), 7, "khanna");   // the seed's six firms and this one
        assertEquals("Company Head Office", ((TextView) edit.findViewById(R.id.assignTv)).getText().toString());
        ((EditText) edit.findViewById(R.id.address)).setText("12 GT Road, Khanna");
        tap(edit.getWindow(), R.id.submit);
        await(() -> "Firm updated".equals(message()));
        assertEquals("12 GT Road, Khanna", backend.find("firm", "name", "Khanna Medical Agencies").get("address"));
        assertEquals("408", backend.find("firm", "name", "Khanna Medical Agencies").get("assigned_to"));
    }

    /** mgr1, on the firm approvals screen, ticks the firm just sent (after the seed's pending stockist) and approves it. */
    private void approveTheNewFirm() throws InterruptedException {
        FirmDashboard approvals = Robolectric.buildActivity(FirmDashboard.class, ApprovalTestBase.approvals(logIn("mgr1"), R.string.sales_dash)).setup().get();
        AdditionFirmRequest tab = ApprovalTestBase.fragment(approvals, AdditionFirmRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.requestList);
        await(() -> ApprovalTestBase.rows(list) == 2);   // the stockist of the seed and this one
        ApprovalTestBase.tick(list, 1, R.id.checkBox);
        tap(approvals.getWindow(), tab.getView().findViewById(R.id.acceptBtn));
        ApprovalTestBase.confirm();
        await(() -> ApprovalTestBase.rows(list) == 1);
    }

    /** After the sign-in's load, the Add firm tile's form of that type, in the zone, division and city (Khanna) picked from their lists. */
    private static AddFirm inKhanna(Intent home, String type) throws InterruptedException {
        runSync();   // the sign-in's load: the zone's cities
        AddFirm screen = Robolectric.buildActivity(AddFirm.class, tile(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), "Add firm")).setup().get();
        Spinner types = screen.findViewById(R.id.typemaster);
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);   // placeholder + the four types, "company" left out
        choose(screen.getWindow(), types, type);
        ((EditText) screen.findViewById(R.id.contactnumber)).setText("9820000777");
        choose(screen.getWindow(), screen.findViewById(R.id.zone), "North Zone");
        choose(screen.getWindow(), screen.findViewById(R.id.divisionspinner), "Cardio Care");
        tap(screen.getWindow(), R.id.cityTv);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        CitySelection cities = Robolectric.buildActivity(CitySelection.class, pick).setup().get();
        ((EditText) cities.findViewById(R.id.search_edt)).setText("Khanna");
        laidOut(cities.getWindow());
        tap(cities.getWindow(), ((RecyclerView) cities.findViewById(R.id.recycler_view_lst)).getChildAt(0));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        return screen;
    }

    /** Taps the form's assign firm field: its picker, once it lists the firms. */
    private static AssignSelectionActivity assignable(AddFirm screen) throws InterruptedException {
        tap(screen.getWindow(), R.id.assignTv);
        AssignSelectionActivity picker = Robolectric.buildActivity(AssignSelectionActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView firms = picker.findViewById(R.id.mRecyclerView);
        await(() -> firms.getAdapter() != null && firms.getChildCount() > 0);
        laidOut(picker.getWindow());
        return picker;
    }

    /**
     * C2 from the FIRMS tile: a listed chemist is opened for editing with its details and stockist, completed and saved under its id;
     * what the edit leaves alone (GSTIN, DL no., date of birth, beat, the company's extra form) stays on the server.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aListedFirmIsEdited() throws Exception {
        Map<String, Object> lakshmi = backend.find("firm", "id", "401");
        lakshmi.putAll(map("gstin", "03AAKFS4321Q1Z9", "dl_no", "PB-LDH-2041", "dob", "2009-04-12", "beat", "7", "beat_name", "Clock Tower",
                "additional_form_data", "[{\"field_name\":\"Weekly off\",\"field_value\":\"Sunday\"}]"));   // details the seed's firm lacks
        backend.insert("firm_form_field", map("label", "Weekly off", "type", "text", "is_required", "0", "value", ""));
        ((Map<String, Object>) backend.find("employee", "username", "rep1").get("session")).putAll(map("beat_flag", 1, "is_show_additional_form", 1));
        Intent home = logIn("rep1");
        int known = backend.table("firm").size();
        AddFirm edit = editLakshmi(home);
        EditText name = edit.findViewById(R.id.nametxt);
        assertEquals("Lakshmi Medicos", name.getText().toString());
        assertEquals("03AAKFS4321Q1Z9", ((EditText) edit.findViewById(R.id.gstin)).getText().toString());
        assertEquals("Clock Tower", ((TextView) edit.findViewById(R.id.beatPicker)).getText().toString());
        Spinner types = edit.findViewById(R.id.typemaster);
        await(() -> types.getAdapter() != null && types.getSelectedItemPosition() > 0 && edit.findViewById(R.id.mDynamicLayout).getVisibility() == View.VISIBLE);
        name.setText("Lakshmi Medicos and Surgicals");
        ((Spinner) edit.findViewById(R.id.divisionspinner)).setSelection(1);
        edit.findViewById(R.id.submit).performClick();
        assertEquals("Please enter address", message());   // none on record for this firm
        ((EditText) edit.findViewById(R.id.address)).setText("3 Chaura Bazar");
        assertEquals("Punjab Pharma Distributors", ((TextView) edit.findViewById(R.id.assignTv)).getText().toString());   // the stockist it buys from
        edit.findViewById(R.id.submit).performClick();

        await(() -> "Lakshmi Medicos and Surgicals".equals(backend.find("firm", "id", "401").get("name")));
        assertEquals("3 Chaura Bazar", backend.find("firm", "id", "401").get("address"));
        assertEquals("403", backend.find("firm", "id", "401").get("assigned_to"));
        assertEquals("kept under its id, none added", known, backend.table("firm").size());
        assertEquals("03AAKFS4321Q1Z9", lakshmi.get("gstin"));
        assertEquals("PB-LDH-2041", lakshmi.get("dl_no"));
        assertEquals("2009-04-12", lakshmi.get("dob"));
        assertEquals("7", lakshmi.get("beat"));
        assertEquals("Sunday", new JSONArray(lakshmi.get("additional_form_data").toString()).getJSONObject(0).getString("field_value"));
    }

    /** The FIRMS tile's chemist Lakshmi Medicos, opened for editing from its row. */
    private static AddFirm editLakshmi(Intent home) throws InterruptedException {
        return editFirm(home, 6, "lakshmi");
    }

    /** The FIRMS tile's one firm found by the search, once all listed firms are loaded, opened for editing from its row. */
    private static AddFirm editFirm(Intent home, int listed, String search) throws InterruptedException {
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        Firms firms = Robolectric.buildActivity(Firms.class, tile(dashboard, dashboard.getString(R.string.firms_dash))).setup().get();
        RecyclerView list = firms.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == listed);
        ((EditText) firms.findViewById(R.id.searchEt)).setText(search);
        await(() -> list.getChildCount() == 1);
        tap(firms.getWindow(), list.getChildAt(0));
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(actions.getWindow(), actions.getListView().getChildAt(2));   // edit firm
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the list's click comes after its pressed state
        return Robolectric.buildActivity(AddFirm.class, shadowOf(firms).getNextStartedActivity()).setup().get();
    }

    /** C2 with beats on: the beat picked in one edit opens with the next edit, which saves the firm without touching it. */
    @Test
    @SuppressWarnings("unchecked")
    public void aFirmEditedWithoutTouchingItsBeatKeepsIt() throws Exception {
        ((Map<String, Object>) backend.find("employee", "username", "rep1").get("session")).put("beat_flag", 1);
        Intent home = logIn("rep1");
        runSync();   // the doctors' beats, which the beat picker lists
        AddFirm edit = editLakshmi(home);
        Spinner types = edit.findViewById(R.id.typemaster);
        await(() -> types.getAdapter() != null && types.getSelectedItemPosition() > 0);
        ((EditText) edit.findViewById(R.id.address)).setText("3 Chaura Bazar");
        edit.findViewById(R.id.beatPicker).performClick();
        Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
        BeatActivity beats = Robolectric.buildActivity(BeatActivity.class, asked).setup().get();
        measured(beats.findViewById(R.id.mRecyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();   // Ludhiana's Civil Lines
        beats.findViewById(R.id.submitBtn).performClick();
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, shadowOf(beats).getResultIntent());
        edit.findViewById(R.id.submit).performClick();
        await(() -> "2".equals(backend.find("firm", "id", "401").get("beat")));

        AddFirm again = editLakshmi(home);
        assertEquals("Civil Lines", ((TextView) again.findViewById(R.id.beatPicker)).getText().toString());
        again.findViewById(R.id.submit).performClick();
        await(() -> backend.requests().stream().filter(r -> r.route.equals("melvero/addStockChemist")).count() == 2);
        assertEquals("2", backend.find("firm", "id", "401").get("beat"));
    }

    /** A photo begun from the form's camera and cancelled there is not attached. */
    @Test
    public void aCancelledPhotoIsNotAttached() throws Exception {
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        AddFirm screen = Robolectric.buildActivity(AddFirm.class, tile(home, "Add firm")).setup().get();
        TextView images = screen.findViewById(R.id.imgtxt);
        String before = images.getText().toString();
        cameraInstalled();
        tap(screen.getWindow(), R.id.attach_img_camera);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, images.getText().toString());
    }
}
