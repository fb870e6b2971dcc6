/*
 * Drives the SFC route screens through Robolectric as rep1 and mgr1, checking both what the
 * screens show and what the backend recorded (its requests and its sfc_route and travel_mode
 * tables). A rep's route is added from AllRoutes into AddEditApproveSFC, checked by validation,
 * fare calculation and the stored row, then reopened from the reloaded list and edited in place. A
 * second test saves a route while no travel mode is active, and a third reaches a subordinate's
 * routes through the manager's admin console. Every screen loads asynchronously, so each step
 * waits with await before reading views, and the row counts depend on the seeded data.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AdminDrawer;
import com.belnonia.fragments.Supervised_Emp_List;
import com.belnonia.sfc.AddEditApproveSFC;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.sfc_route_selection.sfc_list.SfcListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExpenseSfcRoutesTest extends AppTest {

    /**
     * The last dialog Robolectric saw, which may already be dismissed, so callers check isShowing
     * themselves.
     */
    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog (framework or AppCompat alert). */
    static String latestDialogMessage() {
        // If no dialog has been shown, or the latest one has no message view, this throws
        // NullPointerException rather than returning an empty string.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void addARouteFromTheListThenEditIt() throws Exception {
        AllRoutes routes = entry(Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get(), R.id.sfc_add, AllRoutes.class);
        RecyclerView list = routes.findViewById(R.id.routes_data_rec);
        // The list fills from fetchAllUnApprovedRoutes in the background; waiting for rep1's one
        // seeded row guarantees the request exists before its emp_id is read.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("101", backend.lastRequest("mobileapp/fetchAllUnApprovedRoutes").params.get("emp_id"));

        routes.findViewById(R.id.tv_name).performClick();
        Intent add = shadowOf(routes).getNextStartedActivity();
        assertEquals(AddEditApproveSFC.class.getName(), add.getComponent().getClassName());
        AddEditApproveSFC editor = Robolectric.buildActivity(AddEditApproveSFC.class, add).setup().get();
        Spinner modes = editor.findViewById(R.id.spn_mode_travel);
        await(() -> modes.getAdapter() != null && modes.getAdapter().getCount() == 3);   // prompt, Bike, Bus (Car inactive)
        assertEquals(android.view.View.GONE, editor.findViewById(R.id.approve).getVisibility());   // a rep's new route is not his to approve

        // With an empty name the submit must stop at validation: the dialog's message and the
        // absent insertRouteForEmp request show nothing was sent.
        editor.findViewById(R.id.approve_submit).performClick();
        assertEquals(editor.getString(R.string.please_enter_route_name), latestDialogMessage());
        assertNull(backend.lastRequest("mobileapp/insertRouteForEmp"));

        ((EditText) editor.findViewById(R.id.route_name)).setText("Ludhiana - Khanna loop");
        ((EditText) editor.findViewById(R.id.route_cities)).setText("Ludhiana,Khanna,");
        // Position 1 is the first mode after the prompt; typing 10 km then fills the fare by
        // itself as 10 × 3.5 = 35.0.
        modes.setSelection(1);
        ((EditText) editor.findViewById(R.id.distance_km)).setText("10");
        assertEquals("35.0", ((EditText) editor.findViewById(R.id.fare_rs)).getText().toString());   // Bike: 3.5 a km
        tap(editor.getWindow(), R.id.approve_submit);
        // The seed holds two routes, so the third row, index 2, is this insert; the cities are
        // stored without the trailing comma that was typed.
        await(() -> backend.table("sfc_route").size() == 3);
        Map<String, Object> added = backend.table("sfc_route").get(2);
        assertEquals("Ludhiana,Khanna", added.get("city"));
        assertEquals("Bike", added.get("mode"));
        assertEquals("0", added.get("is_approved"));
        // Saving shows a progress dialog first; waiting for a visible positive button selects the
        // result alert, whose OK finishes the editor with RESULT_OK.
        await(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(android.R.id.button1) != null
                && latestDialog().findViewById(android.R.id.button1).getVisibility() == android.view.View.VISIBLE);   // not the progress dialog
        latestDialog().findViewById(android.R.id.button1).performClick();
        await(() -> shadowOf(editor).getResultCode() == Activity.RESULT_OK && editor.isFinishing());

        // the list reloads on the editor's result; tapping a row opens it for editing
        shadowOf(routes).receiveResult(add, Activity.RESULT_OK, new Intent());
        // Handing the editor's result back to AllRoutes triggers the reload, after which two rows
        // are listed.
        await(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(routes).getNextStartedActivity();
        // The first row is seeded route 2, passed as the int extra id; the default 0 would mean
        // the extra was never set.
        assertEquals(2, edit.getIntExtra("id", 0));
        AddEditApproveSFC again = Robolectric.buildActivity(AddEditApproveSFC.class, edit).setup().get();
        assertEquals("Ludhiana - Jalandhar", ((EditText) again.findViewById(R.id.route_name)).getText().toString());
        Spinner againModes = again.findViewById(R.id.spn_mode_travel);
        // When editing, the spinner selects the route's stored mode only after the modes have
        // loaded, hence the wait.
        await(() -> againModes.getAdapter() != null && againModes.getSelectedItemPosition() == 2);   // the route's own mode, Bus
        ((EditText) again.findViewById(R.id.fare_rs)).setText("150");
        again.findViewById(R.id.approve_submit).performClick();
        // An edit updates row 2 in place: its fare becomes 150 and the table still has three rows.
        await(() -> "150".equals(backend.find("sfc_route", "id", "2").get("fare")));
        assertEquals(3, backend.table("sfc_route").size());
    }

    @Test
    public void aRouteIsSavedWhenNoTravelModeIsActive() throws Exception {
        // Every mode is switched off before sign-in, so the editor's spinner loads with nothing
        // but its prompt.
        for (Map<String, Object> mode : backend.table("travel_mode")) mode.put("is_active", "0");
        AllRoutes routes = entry(Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get(), R.id.sfc_add, AllRoutes.class);
        routes.findViewById(R.id.tv_name).performClick();
        AddEditApproveSFC editor = Robolectric.buildActivity(AddEditApproveSFC.class, shadowOf(routes).getNextStartedActivity()).setup().get();
        Spinner modes = editor.findViewById(R.id.spn_mode_travel);
        await(() -> modes.getAdapter() != null && modes.getAdapter().getCount() == 1);   // the prompt only
        ((EditText) editor.findViewById(R.id.route_name)).setText("Ludhiana - Khanna loop");
        ((EditText) editor.findViewById(R.id.route_cities)).setText("Ludhiana,Khanna,");
        ((EditText) editor.findViewById(R.id.distance_km)).setText("10");
        ((EditText) editor.findViewById(R.id.fare_rs)).setText("40");
        // The fare is typed by hand because, with no mode to pick, nothing would fill it from the
        // distance.
        tap(editor.getWindow(), R.id.approve_submit);
        await(() -> backend.table("sfc_route").size() == 3);
        assertEquals("40", backend.table("sfc_route").get(2).get("fare"));
        assertNull(backend.table("sfc_route").get(2).get("mode"));   // not the prompt's text
    }

    @Test
    public void aSubordinatesApprovedRoutesAreListed() throws Exception {
        // the manager's team console (ADMIN tile): the subordinate's pop-up, SFC routes
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, logIn("mgr1")).setup().get();
        // tile returns the intent started by the ADMIN tile; visible() attaches the window so the
        // team fragment's view can be searched.
        AdminDrawer console = Robolectric.buildActivity(AdminDrawer.class, tile(dashboard, dashboard.getString(R.string.admin_dash))).setup().visible().get();
        RecyclerView team = ApprovalTestBase.fragment(console, Supervised_Emp_List.class).getView().findViewById(R.id.cardList);
        // Waits for the one subordinate, then ticks the row area, which opens that person's
        // options pop-up.
        await(() -> ApprovalTestBase.rows(team) == 1);
        ApprovalTestBase.tick(team, 0, ApprovalTestBase.ROW);
        Dialog popUp = latestDialog();
        // Picking the SFC route option and pressing OK starts SfcListActivity for emp_id 101.
        popUp.findViewById(R.id.sfc_route_list).performClick();
        popUp.findViewById(R.id.ok).performClick();
        Intent intent = shadowOf(console).getNextStartedActivity();
        assertEquals("101", intent.getStringExtra("emp_id"));
        SfcListActivity screen = Robolectric.buildActivity(SfcListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);   // route 2 is not approved yet
        // Measured and laid out so the first row's view holder exists.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        TextView fare = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fare);
        assertEquals("\u20b9 147", fare.getText().toString());
        // The listing asks fetchRouteByZoneDivision with route_id "0" rather than the id of a
        // single route.
        assertTrue(backend.lastRequest("mobileapp/fetchRouteByZoneDivision").params.get("route_id").equals("0"));
    }
}
