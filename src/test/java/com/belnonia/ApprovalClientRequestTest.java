/*
 * Robolectric tests of the client approvals dashboard: accepting and denying in the added-client
 * and address tabs, refusing to send when nothing is ticked, surviving a rotation during an
 * accept, and two end-to-end flows. In those flows rep1 adds a doctor or edits a doctor's clinics
 * on the device, a sync pushes the change, mgr1 approves it on the dashboard, and rep1's next
 * login and sync bring the result into the local tables. Checks combine the backend's last request
 * parameters and rows with the rep's local database, read through first(). addressTab and
 * myDoctors locate the fourth pager tab and the rep's own doctor list after idling the main
 * looper.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.approval.clients.ClientDashboard;
import com.belnonia.approval.clients.addition.AdditionClientRequest;
import com.belnonia.approval.clients.address_approval.ClientAddressRequest;

import androidx.viewpager.widget.ViewPager;
import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.AddClientActivity;
import com.adapter.AddNewLocation;
import com.adapter.ClientDrawer;
import com.belnonia.fragments.Client_for_me;


import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApprovalClientRequestTest extends ApprovalTestBase {

    @Test
    public void acceptingAnAddedClientTakesItOffTheListAndIntoTheClients() throws Exception {
        // Built without an intent, the dashboard opens on the added-client tab, which lists the
        // two seeded requests.
        ClientDashboard screen = Robolectric.buildActivity(ClientDashboard.class).setup().get();
        AdditionClientRequest tab = fragment(screen, AdditionClientRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);

        // Ticking row 1 selects request 512; the request data is a JSON array of action and
        // client_id objects, and request 511 stays pending and never becomes a client.
        tick(list, 1, R.id.checkBox);
        tab.getView().findViewById(R.id.acceptBtn).performClick();
        confirm();
        await(() -> rows(list) == 1);

        assertEquals("[{\"action\":\"DDA\",\"client_id\":\"512\"}]", backend.lastRequest("client/updateClientaddrequestmobile").params.get("data"));
        assertEquals("approved", row("client_add_request", "512").get("request_state"));
        assertEquals("pending", row("client_add_request", "511").get("request_state"));
        assertNotNull(backend.find("client", "id", "512"));
        assertNull(backend.find("client", "id", "511"));
    }

    @Test
    public void turningTheDeviceWhileAnAcceptIsSentShowsTheRest() throws Exception {
        // The controller is kept so acceptWhileTurning can recreate the activity; the list it
        // returns belongs to the recreated tab and must still shrink to one row.
        ActivityController<ClientDashboard> screen = Robolectric.buildActivity(ClientDashboard.class).setup();
        RecyclerView before = fragment(screen.get(), AdditionClientRequest.class).getView().findViewById(R.id.recyclerView);
        await(() -> rows(before) == 2);
        RecyclerView list = acceptWhileTurning(screen, AdditionClientRequest.class, 1);
        await(() -> rows(list) == 1);
        assertEquals("approved", row("client_add_request", "512").get("request_state"));
    }

    @Test
    public void acceptingWithNothingTickedOnlyAsksToSelect() throws Exception {
        ClientDashboard screen = Robolectric.buildActivity(ClientDashboard.class).setup().get();
        AdditionClientRequest tab = fragment(screen, AdditionClientRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);

        // With no box ticked, Accept only shows the prompt: nothing is posted and the seeded
        // request stays pending.
        tab.getView().findViewById(R.id.acceptBtn).performClick();

        assertEquals("Please select client to Accept/Deny request.", dialogMessage());
        assertNull(backend.lastRequest("client/updateClientaddrequestmobile"));
        assertEquals("pending", row("client_add_request", "511").get("request_state"));
    }

    @Test
    public void theAddressTabDeniesAChange() throws Exception {
        ClientAddressRequest tab = addressTab(Robolectric.buildActivity(ClientDashboard.class).setup().get());   // the session asks for address approval
        RecyclerView list = tab.getView().findViewById(R.id.addressRv);
        await(() -> rows(list) == 2);

        // Denying sends flag 2, where approving sends 1, and marks request 1 denied; one row
        // remains, so the not-found view stays hidden.
        tick(list, 0, R.id.denyBtn);
        confirm();
        await(() -> rows(list) == 1);

        assertEquals("2", backend.lastRequest("client/addressApprovalByadmin").params.get("flag"));
        assertEquals("denied", row("client_address_request", "1").get("request_state"));
        assertTrue(tab.getView().findViewById(R.id.notFound).getVisibility() != android.view.View.VISIBLE);
    }

    /** The client approvals' fourth tab, address requests (shown when the session's client_address_approval_request is 2 or 3). */
    private static ClientAddressRequest addressTab(ClientDashboard screen) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The pager has four pages only when the session asks for address approval; selecting
        // index 3 and idling the looper makes the ViewPager create that fragment before it is
        // looked up.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(screen, ClientAddressRequest.class);
    }

    /** The doctors of the rep's own list (the Doctors tile's first tab), after the main looper has run. */
    private static RecyclerView myDoctors(ClientDrawer clients) {
        // Idling first lets the drawer attach its fragments; the list is measured so view holders
        // exist for findViewHolderForAdapterPosition, and a missing tab fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : clients.getSupportFragmentManager().getFragments())
            if (f instanceof Client_for_me) return measured(f.getView().findViewById(R.id.cardList));
        throw new AssertionError("no Client_for_me tab");
    }

    @Test
    public void aDoctorTheRepAddsReachesTheManagerAndOnceApprovedTheRepsList() throws Exception {
        Intent home = logIn("rep1");
        // The first sync fills the rep's local tables, which the Doctors list reads.
        runSync();
        ClientDrawer clients = openTile(home, "Doctors", ClientDrawer.class);
        shadowOf(Looper.getMainLooper()).idle();
        clients.findViewById(R.id.add_new_client).performClick();
        Intent add = shadowOf(clients).getNextStartedActivity();
        assertEquals(AddClientActivity.class.getName(), add.getComponent().getClassName());
        // The add-client intent is replayed with buildActivity because Robolectric only records
        // it.
        AddClientActivity form = Robolectric.buildActivity(AddClientActivity.class, add).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.new_name)).setText("Dr. Tara Mann");
        ((EditText) form.findViewById(R.id.new_contact)).setText("9810000399");
        ((Spinner) form.findViewById(R.id.new_speciality)).setSelection(2);
        form.findViewById(R.id.newLocation).performClick();
        // The location screen is not run: the test answers its request with RESULT_OK and the
        // address, city and coordinates as extras.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AddNewLocation.class.getName(), asked.getComponent().getClassName());
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("address", "8 Ghumar Mandi").putExtra("city", "Ludhiana")
                .putExtra("lat", "30.91").putExtra("long", "75.84").putExtra("pref_time", "").putExtra("pref_day", ""));
        form.findViewById(R.id.save_client).performClick();
        // Synchronizing through the drawer pushes the queued addition; the backend then holds it
        // as a pending request and the rep's list stays at six.
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
        assertEquals("pending", backend.find("client_add_request", "name", "Dr. Tara Mann").get("request_state"));
        assertEquals(6, myDoctors(openTile(home, "Doctors", ClientDrawer.class)).getAdapter().getItemCount());   // not yet a client

        // mgr1: Approval -> Clients: the seed's two requests and rep1's new doctor, which mgr1 accepts
        ClientDashboard screen = Robolectric.buildActivity(ClientDashboard.class, approvals(logIn("mgr1"), R.string.clients_dash)).setup().get();
        AdditionClientRequest tab = fragment(screen, AdditionClientRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // The list holds the two seeded requests plus rep1's doctor at index 2, which mgr1
        // accepts.
        await(() -> rows(list) == 3);
        tick(list, 2, R.id.checkBox);
        tab.getView().findViewById(R.id.acceptBtn).performClick();
        confirm();
        await(() -> rows(list) == 2);

        // rep1 signs in again: the sync brings the doctor, with its address, to the rep's list
        Intent again = logIn("rep1");
        runSync();
        RecyclerView mine = myDoctors(openTile(again, "Doctors", ClientDrawer.class));
        // After approval the rep's sync grows the list from six to seven; the local client_id
        // equals the backend request's id, the doctor is active and its address is stored.
        assertEquals(7, mine.getAdapter().getItemCount());
        String id = first("SELECT client_id FROM Client WHERE DrName = 'Dr. Tara Mann'");
        assertEquals(String.valueOf(backend.find("client_add_request", "name", "Dr. Tara Mann").get("id")), id);
        assertEquals("1", first("SELECT isActive FROM Client WHERE client_id = '" + id + "'"));
        assertEquals("8 Ghumar Mandi", first("SELECT address FROM Client_address WHERE client_id = '" + id + "'"));
    }

    @Test
    public void anAddressTheRepChangesReachesTheManagerAndOnceApprovedMoves() throws Exception {
        Intent home = logIn("rep1");
        runSync();
        RecyclerView mine = myDoctors(openTile(home, "Doctors", ClientDrawer.class));
        // The loop keeps the index of the row whose name matches, which is then clicked to open
        // the edit form.
        int neha = -1;
        for (int i = 0; i < mine.getAdapter().getItemCount(); i++)
            if (((TextView) mine.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.client_name)).getText().toString().startsWith("Dr. Neha Bansal")) neha = i;
        mine.findViewHolderForAdapterPosition(neha).itemView.performClick();
        // The row's context is the ClientDrawer activity, whose started edit intent the test
        // replays.
        Intent edit = shadowOf((Activity) mine.getContext()).getNextStartedActivity();
        AddClientActivity form = Robolectric.buildActivity(AddClientActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) form.findViewById(R.id.gender_spinner)).setSelection(2);
        ((EditText) form.findViewById(R.id.Doctor_name)).setText("Neha Bansal Gupta");
        // A new location adds a second clinic before the existing one is edited.
        form.findViewById(R.id.newLocation).performClick();   // a second clinic
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("address", "3 Bus Stand Road, Khanna").putExtra("city", "Khanna").putExtra("lat", "30.71").putExtra("long", "76.21"));
        RecyclerView addresses = measured(form.findViewById(R.id.addressRv));
        // Clicking address 0 asks to edit it and passes the current address; the result carries a
        // reason and is_position 0, so the first clinic is replaced.
        addresses.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("GT Road, Khanna", asked.getStringExtra("address"));
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("address", "17 Lalheri Road, Khanna").putExtra("city", "Khanna")
                .putExtra("lat", "30.70").putExtra("long", "76.22").putExtra("pref_time", "").putExtra("pref_day", "")
                .putExtra("reason", "Clinic moved").putExtra("is_position", 0));
        form.findViewById(R.id.save_client).performClick();
        // Saving without a qualification stops at validation, and no client_edit row in change_log
        // shows that nothing was queued.
        assertEquals("Please enter the qualification", dialogMessage());   // the seed has none for her: nothing is queued yet
        assertNull(first("SELECT id FROM change_log WHERE Action = 'client_edit'"));
        ((EditText) form.findViewById(R.id.qualification)).setText("MD");
        form.findViewById(R.id.save_client).performClick();
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
        // group_concat joins all of client 303's addresses into one string; a single old address
        // shows that the move and the new clinic wait for approval, while the name edit is applied
        // at once.
        assertEquals("GT Road, Khanna", first("SELECT group_concat(address) FROM Client_address WHERE client_id = '303'"));   // not moved nor added before approval
        assertEquals("Dr. Neha Bansal Gupta", first("SELECT DrName FROM Client WHERE client_id = '303'"));   // the reload brings the edit

        // mgr1: Approval -> Clients -> Address: the seed's two changes and rep1's two, which mgr1 approves
        ClientDashboard screen = Robolectric.buildActivity(ClientDashboard.class, approvals(logIn("mgr1"), R.string.clients_dash)).setup().get();
        ClientAddressRequest tab = addressTab(screen);
        RecyclerView list = tab.getView().findViewById(R.id.addressRv);
        // Four rows: the two seeded changes and rep1's two, at indexes 2 and 3.
        await(() -> rows(list) == 4);
        for (int left = 3; left >= 2; left--) {
            // Approving row 2 twice works because, after the first approval, the former row 3
            // moves to index 2, taking the count from four to three to two; shown copies left
            // because the lambda needs an effectively final value.
            tick(list, 2, R.id.approveBtn);
            confirm();
            int shown = left;
            await(() -> rows(list) == shown);
        }
        assertEquals("Clinic moved", backend.find("client_address_request", "clientname", "Dr. Neha Bansal Gupta").get("reason"));

        logIn("rep1");   // rep1 signs in again: the sync brings the moved address
        runSync();
        // After the next sync the client has the moved address followed by the added clinic, and
        // the old address is gone.
        assertEquals("17 Lalheri Road, Khanna,3 Bus Stand Road, Khanna", first("SELECT group_concat(address) FROM Client_address WHERE client_id = '303'"));
    }
}
