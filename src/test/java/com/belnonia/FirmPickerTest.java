/*
 * Drives four pickers under Robolectric, each built from the intent the screen before it started:
 * the stockist picker at the end of a chemist's order, the retailer picker opened directly, the
 * assign picker from a firm's edit form, and the firm picker from a tour-plan day. Results are
 * read from the picker's shadow, and where the calling screen acts on them the test relays them
 * back with receiveResult. The rows and firmAction helpers share one wait-until-laid-out pattern.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.AssociateMelvero;
import com.Melvero.AssociateRetailer;
import com.PelvoLor.AddFirm;
import com.PelvoLor.AssignSelection.AssignSelectionActivity;
import com.PelvoLor.Firms;
import com.PelvoLor.Outlet_add_order_view;
import com.PelvoLor.Outlet_order_summary_view;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.firm_selection.FirmSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** C4 / C2 / A2 pickers: the stockist and the retailer an order is tied to, the firm a new firm is assigned to, and a tour-plan day's firms. */
@RunWith(RobolectricTestRunner.class)
public class FirmPickerTest extends AppTest {
    /**
     * Used to build the retailer picker's intent directly, since that test opens the screen
     * without going through another one.
     */
    private final android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();

    /**
     * Waits until the adapter is set and exactly count rows are laid out, so count means the rows
     * a search or filter leaves visible, not the adapter's total.
     */
    private RecyclerView rows(Activity screen, int id, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        await(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    /** The FIRMS tile's list, searched down to one firm, whose action (0 order, 1 stock tally, 2 edit) is tapped. */
    private Firms firmAction(String search, int action) throws InterruptedException {
        // Signs in as rep1 on each call, so every test using this helper starts from its own
        // sign-in.
        Firms firms = openTile(logIn("rep1"), "Firms", Firms.class);
        RecyclerView found = firms.findViewById(R.id.recyclerView);
        ((EditText) firms.findViewById(R.id.searchEt)).setText(search);
        await(() -> found.getAdapter() != null && found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(action);
        return firms;
    }

    @Test
    public void stockistPickerListsApprovedStockistsAndReturnsTheChosenOne() throws Exception {
        // The session is edited before firmAction signs in, so the flag is part of what rep1 signs
        // in with.
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_associate_melvero", 1);   // a chemist's order goes through the stockist it is served by
        Firms firms = firmAction("lakshmi", 0);   // a chemist's order
        Outlet_add_order_view order = Robolectric.buildActivity(Outlet_add_order_view.class, shadowOf(firms).getNextStartedActivity()).setup().get();
        RecyclerView products = order.findViewById(R.id.cardList);
        await(() -> products.getChildCount() > 0);
        ((EditText) products.getChildAt(0).findViewById(R.id.qty)).setText("5");
        order.findViewById(R.id.submit).performClick();
        Outlet_order_summary_view summary = Robolectric.buildActivity(Outlet_order_summary_view.class, shadowOf(order).getNextStartedActivity()).setup().get();
        summary.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();   // no remark
        // The pick intent is kept so the picker's result can be handed back to this same summary
        // screen at the end.
        Intent pick = shadowOf(summary).getNextStartedActivityForResult().intent;
        AssociateMelvero screen = Robolectric.buildActivity(AssociateMelvero.class, pick).setup().get();
        rows(screen, R.id.recyclerView2, 2);   // the unapproved stockist is left out
        screen.findViewById(R.id.submit).performClick();
        // Submitting with no row chosen shows a toast and leaves the picker open.
        assertEquals("Please select a record", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.search)).setText("doaba");
        RecyclerView list = rows(screen, R.id.recyclerView2, 1);
        list.getChildAt(0).performClick();
        screen.findViewById(R.id.submit).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A default of 0 makes a missing rid fail; the stockist id comes back as an int here,
        // unlike the assign picker's string typeId.
        assertEquals(406, result.getIntExtra("rid", 0));
        assertEquals("Doaba Distributors", result.getStringExtra("rName"));

        shadowOf(summary).receiveResult(pick, Activity.RESULT_OK, result);   // the order goes out with it
        // The order goes out only after the result arrives, so the test polls the backend until a
        // secondary order with stockist 406 exists; outlet 401 is the chemist found by "lakshmi".
        await(() -> backend.find("secondary_order", "associated_melvero_id", "406") != null);
        assertEquals("401", backend.find("secondary_order", "associated_melvero_id", "406").get("outlet_id"));
    }

    @Test
    public void retailerPickerForAnOrderReturnsTheRetailersCodeAndNumber() throws Exception {
        // The returned intent is not used; signing in here only sets up rep1's session, and the
        // picker's extras are given by hand below.
        logIn("rep1");   // opened as a doctor's order review opens it ("assign new" of its associated chemists)
        AssociateRetailer screen = Robolectric.buildActivity(AssociateRetailer.class, new Intent(context, AssociateRetailer.class)
                .putExtra("from", "pob").putExtra("client_division_id", 1)).setup().get();
        // The one row is retailer 404, whose code and number come back as extras.
        rows(screen, R.id.recyclerView2, 1).getChildAt(0).performClick();
        screen.findViewById(R.id.submit).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(404, result.getIntExtra("rid", 0));
        assertEquals("RT404", result.getStringExtra("firm_code"));
        assertEquals("9820000404", result.getStringExtra("contact_number"));
    }

    @Test
    public void assignPickerReturnsAStockistOfTheCity() throws Exception {
        Firms firms = firmAction("lakshmi", 2);   // a Ludhiana chemist, edited from the FIRMS tile
        AddFirm edit = Robolectric.buildActivity(AddFirm.class, shadowOf(firms).getNextStartedActivity()).setup().get();
        Spinner types = edit.findViewById(R.id.typemaster);
        // Waits until the type spinner has moved past position 0, a sign that the edited firm's
        // data has filled the form before assign is tapped.
        await(() -> types.getAdapter() != null && types.getSelectedItemPosition() > 0);
        edit.findViewById(R.id.assignTv).performClick();   // the stockist it buys from
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals("Ludhiana", pick.getStringExtra("city"));
        AssignSelectionActivity screen = Robolectric.buildActivity(AssignSelectionActivity.class, pick).setup().get();
        rows(screen, R.id.mRecyclerView, 2);   // a new chemist goes under one of Ludhiana's approved stockists
        ((EditText) screen.findViewById(R.id.searchEt)).setText("doaba");
        // Here a tap on the row alone yields the result, with no submit as in the stockist picker.
        rows(screen, R.id.mRecyclerView, 1).getChildAt(0).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("406", result.getStringExtra("typeId"));
        assertEquals("doaba@demo-pharma.test", result.getStringExtra("email"));
    }

    /** A2 with firms chosen per day (is_tour_with_firm), from the CALENDAR tile's Create tour: a day in Ludhiana offers Ludhiana's approved firms. */
    @Test
    @SuppressWarnings("unchecked")
    public void tourDayInOneCityOffersItsApprovedFirms() throws Exception {
        // The online tour plan is seeded and the per-day firm flag set before sign-in, so both are
        // in place when rep1 signs in.
        VisitCalendarMonthTest.onlineTourPlan(backend);
        ((Map<String, Object>) backend.find("employee", "username", "rep1").get("session")).put("is_tour_with_firm", 1);
        Intent home = logIn("rep1");
        runSync();   // the zone's cities
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        // The calendar screen is built from the intent the dashboard's calendar tile starts.
        VisitCalendarDrawer calendar = Robolectric.buildActivity(VisitCalendarDrawer.class, tile(dashboard, dashboard.getString(R.string.calendar_dash))).setup().get();
        // Idling the main looper runs the work the calendar posted while starting, before a month
        // is created.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        VisitTourCreateTest.createNextMonth(calendar);
        // Planning day 5 in Ludhiana starts the firm picker for a result, whose intent is taken
        // next.
        VisitTourCreateTest.planDay(calendar.findViewById(R.id.gridview), "5", "Ludhiana");
        FirmSelectionActivity picker = Robolectric.buildActivity(FirmSelectionActivity.class, shadowOf(calendar).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Lays out the list before holders are read by adapter position in the loop below.
        measured(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name_entry)).getText().toString());
        // The order is checked too, as the picker lists the firms.
        assertEquals(List.of("Lakshmi Medicos", "Punjab Pharma Distributors", "Green Cross Retail", "Civil Hospital Store", "Doaba Distributors"), names);   // not Khanna's, nor the stockist awaiting approval
        EditText search = picker.findViewById(R.id.searchEt);
        search.setText("doaba");
        search.setText("");   // a cleared search offers every firm again
        // The count is read right after setText with no await, so the test expects the filter to
        // update the adapter at once.
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
