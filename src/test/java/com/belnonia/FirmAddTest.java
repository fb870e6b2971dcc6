package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.AddFirm;
import com.PelvoLor.AssignSelection.AssignSelectionActivity;
import com.PelvoLor.Firms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C2: the dashboard's "ADD FIRM" form: the firm types come from the server, and type, name and address are asked for in turn. */
@RunWith(RobolectricTestRunner.class)
public class FirmAddTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void session() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma").putString("empID", "101")
                .putString("userId", "101").putString("username", "Asha Rao").putString("Zone", "1").putString("division_id", "1").commit();
    }

    private static String message() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void formAsksForTypeNameAndAddress() throws Exception {
        AddFirm screen = Robolectric.buildActivity(AddFirm.class, new Intent(context, AddFirm.class)).setup().get();
        assertEquals("Asha Rao", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        Spinner types = screen.findViewById(R.id.typemaster);
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);   // placeholder + the four outlet types

        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please select the type", message());
        types.setSelection(2);
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the firm name", message());
        ((EditText) screen.findViewById(R.id.nametxt)).setText("Sunrise Chemists");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please enter address", message());
    }

    /** C2 from the FIRMS tile: a listed chemist is opened for editing with its details, completed and saved under its id. */
    @Test
    public void aListedFirmIsEdited() throws Exception {
        Intent home = logIn("rep1");
        int known = backend.table("firm").size();
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        tile(dashboard, R.string.firms_dash).performClick();
        Firms firms = Robolectric.buildActivity(Firms.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = firms.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        ((EditText) firms.findViewById(R.id.searchEt)).setText("lakshmi");
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);   // edit firm

        AddFirm edit = Robolectric.buildActivity(AddFirm.class, shadowOf(firms).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.nametxt);
        assertEquals("Lakshmi Medicos", name.getText().toString());
        Spinner types = edit.findViewById(R.id.typemaster);
        await(() -> types.getAdapter() != null && types.getSelectedItemPosition() > 0);
        name.setText("Lakshmi Medicos and Surgicals");
        ((Spinner) edit.findViewById(R.id.divisionspinner)).setSelection(1);
        edit.findViewById(R.id.submit).performClick();
        assertEquals("Please enter address", message());   // none on record for this firm
        ((EditText) edit.findViewById(R.id.address)).setText("3 Chaura Bazar");
        edit.findViewById(R.id.assignTv).performClick();   // the stockist it buys from
        Intent pick = shadowOf(edit).getNextStartedActivity();
        AssignSelectionActivity stockists = Robolectric.buildActivity(AssignSelectionActivity.class, pick).setup().get();
        RecyclerView choices = stockists.findViewById(R.id.mRecyclerView);
        await(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() > 0);
        choices.measure(0, 0);
        choices.layout(0, 0, 480, 1600);
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(edit).receiveResult(pick, shadowOf(stockists).getResultCode(), shadowOf(stockists).getResultIntent());
        edit.findViewById(R.id.submit).performClick();

        await(() -> "Lakshmi Medicos and Surgicals".equals(backend.find("firm", "id", "401").get("name")));
        assertEquals("3 Chaura Bazar", backend.find("firm", "id", "401").get("address"));
        assertEquals("kept under its id, none added", known, backend.table("firm").size());
    }
}
