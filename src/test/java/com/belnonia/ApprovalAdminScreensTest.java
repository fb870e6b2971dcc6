/*
 * Robolectric tests drive a manager's approval screens against the fake backend from
 * ApprovalTestBase: the Approval hub's tiles, address and doctor-deletion requests opened from the
 * team list, accompanied visits, the team map and tour deviations. Each test opens a screen
 * through the base class's navigation helpers, acts on list rows and dialogs, waits with await
 * until the asynchronous reload shows the expected row count, then checks the screen together with
 * the backend's recorded requests and rows. The static MainAppClass tab fields outlive a single
 * test, so the @After hook resets them.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.approval.ApprovalDashboard;
import com.belnonia.approval.clients.ClientDashboard;
import com.belnonia.approval.sponsorship.SponsorshipDashboardActivity;
import com.belnonia.fragments.ApproveAddressAdmin;
import com.belnonia.fragments.DeleteDoctorRequest;
import com.reports.accompanied_by.AccompaniedVisitActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApprovalAdminScreensTest extends ApprovalTestBase {

    @After
    public void tabsOff() {
        // The chained assignment zeroes all three static tab fields, so a value left by one test's
        // session cannot change the screens of the next test.
        MainAppClass.clientTab = MainAppClass.firmTab = MainAppClass.hospitalTab = 0;
    }

    @Test
    public void theHubShowsTheTilesTheSettingsAllowAndOpensThem() throws Exception {
        // With the default seed session the hub lists six tiles in the order the assertion message
        // gives, so index 0 is clients and index 5 is sponsorship.
        ApprovalDashboard hub = openTile(home, "Approval", ApprovalDashboard.class);
        RecyclerView tiles = hub.findViewById(R.id.approvalDashRv);
        assertEquals("client, firm, hospital, tour plan, leave, sponsorship", 6, tiles.getAdapter().getItemCount());
        tick(tiles, 0, ROW);
        // getNextStartedActivity consumes the intent it returns, so the sponsorship check that
        // follows sees only the second start.
        assertEquals(ClientDashboard.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        tick(tiles, 5, ROW);
        assertEquals(SponsorshipDashboardActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // Changing mgr1's server session and logging in again rebuilds the hub: dropping client,
        // firm and hospital from app_tabs removes three tiles and the flag set to 1 removes tour
        // plans, leaving 6 - 3 - 1 = 2.
        serverSession("mgr1").put("app_tabs", "visit_tab,leave_tab");   // no client, firm or hospital tab
        serverSession("mgr1").put("manage_bribeno_approval", "1");      // tour plans managed elsewhere
        ApprovalDashboard plain = openTile(logIn("mgr1"), "Approval", ApprovalDashboard.class);
        assertEquals("leave, sponsorship", 2, ((RecyclerView) plain.findViewById(R.id.approvalDashRv)).getAdapter().getItemCount());
    }

    @Test
    public void anAddressChangeApprovedFromTheTeamList() throws Exception {
        // Robolectric records the started intent without launching it, so the test builds the
        // approval screen from that intent itself.
        Intent open = shadowOf(team(home, R.id.approve_address)).getNextStartedActivity();
        ApproveAddressAdmin screen = Robolectric.buildActivity(ApproveAddressAdmin.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.addressRv);
        await(() -> rows(list) == 2);

        // Approving row 1 sends flag 1 and marks request 2 approved, so one of the two seeded
        // changes is left.
        tick(list, 1, R.id.approveBtn);
        confirm();
        await(() -> rows(list) == 1);

        assertEquals("1", backend.lastRequest("client/addressApprovalByadmin").params.get("flag"));
        assertEquals("approved", row("client_address_request", "2").get("request_state"));
        assertEquals("Request answered", dialogMessage());
    }

    @Test
    public void aDoctorDeletionAcceptedFromItsPopup() throws Exception {
        // The deletion requests live in a fragment of the team screen, found by its class.
        Fragment requests = fragment(team(home, R.id.delete_doctor), DeleteDoctorRequest.class);
        ListView list = requests.getView().findViewById(R.id.lst);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.getAdapter().getView(0, null, list).findViewById(R.id.view).performClick();
        // Closing the popup with the cross must hide it and leave request 303 pending, so only the
        // accept button answers a request.
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.cross);   // left without an answer
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("pending", row("client_delete_request", "303").get("request_state"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.view).performClick();
        // Idling the main looper runs the work posted by the click, so the latest dialog is the
        // reopened popup with its reason filled in.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Moved to another city", ((android.widget.TextView) popup.findViewById(R.id.delete_reason)).getText().toString());
        tap(popup.getWindow(), R.id.accept);
        await(() -> list.getAdapter().getCount() == 1);

        assertEquals("approved", row("client_delete_request", "303").get("request_state"));
        // Accepting deletes client 303 from the backend while client 304 stays, so only the
        // requested doctor goes.
        assertNull(backend.find("client", "id", "303"));
        assertNotNull(backend.find("client", "id", "304"));
    }

    @Test
    public void theAcceptedDeletionLeavesTheListWhenAnotherIsOpenedBeforeTheAnswer() throws Exception {
        Fragment requests = fragment(team(home, R.id.delete_doctor), DeleteDoctorRequest.class);
        ListView list = requests.getView().findViewById(R.id.lst);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.view).performClick();
        // Accept is clicked and the second row opened before the reply arrives; the row that
        // disappears must still be the accepted one, leaving the second request as the only item.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.view).performClick();   // the next request opened before the answer comes
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Dr. Arjun Malhotra", ((DoctorToDo) list.getAdapter().getItem(0)).getName());
    }

    /** The Accompanied Visits tile on rep1's two visits with mgr1, moved to today, listed for ALL his team. */
    private AccompaniedVisitActivity accompaniedVisitsOfToday() throws Exception {
        // The English locale keeps the digits of today's date plain, matching the visit_date
        // format the backend rows use.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // Only visits whose accompaniedby is 100 are moved to today, so the screen lists exactly
        // those two.
        for (Map<String, Object> visit : backend.where("visit", "accompaniedby", "100")) visit.put("visit_date", today);   // rep1's visits with mgr1
        Intent tile = tile(startDay(home), "Accompanied Visits");   // the tile asks for a started day
        AccompaniedVisitActivity screen = Robolectric.buildActivity(AccompaniedVisitActivity.class, tile).setup().get();
        // Choosing ALL in the employee spinner lists the visits of the whole team instead of one
        // employee.
        choose(screen.getWindow(), screen.findViewById(R.id.empSpn), "ALL");
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        return screen;
    }

    @Test
    public void accompaniedVisitsOfTheWholeTeamAccepted() throws Exception {
        AccompaniedVisitActivity screen = accompaniedVisitsOfToday();
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);

        screen.findViewById(R.id.selectAll).performClick();
        screen.findViewById(R.id.acceptBtn).performClick();
        confirm();
        await(() -> backend.lastRequest("mobileapp/copyVisitFromAccompaniedByForLotus") != null && list.getAdapter().getItemCount() == 0);

        // Select-all sends both ids in one request, joined by a comma as 41,42, and the accepted
        // visit 42 is copied as a new visit of employee 100 for the same client 302.
        assertEquals("41,42", backend.lastRequest("mobileapp/copyVisitFromAccompaniedByForLotus").params.get("row_id"));
        assertEquals("100", backend.lastRequest("mobileapp/fetchAccompaniedbyVisitByEmpIdLotus").params.get("manager_id"));
        assertEquals("approved", backend.find("visit", "id", "42").get("accompanied_state"));
        assertEquals("302", backend.find("visit", "copied_from", "42").get("client_id"));   // now one of mgr1's visits too
        assertEquals("100", backend.find("visit", "copied_from", "42").get("emp_id"));
    }

    @Test
    public void aSecondAnswerInTheSameSittingSendsOnlyTheVisitTickedSinceTheFirstAndNoneOnceTheListIsEmpty() throws Exception {
        AccompaniedVisitActivity screen = accompaniedVisitsOfToday();
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // The list must be laid out before getChildAt can return the row views that are tapped.
        laidOut(screen.getWindow());
        // Only row 0, visit 41, is ticked and accepted, so visit 42 stays in the list.
        tap(screen.getWindow(), list.getChildAt(0));
        tap(screen.getWindow(), R.id.acceptBtn);
        confirm();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("approved", backend.find("visit", "id", "41").get("accompanied_state"));
        assertEquals("Submit successfully", dialogMessage());
        // Dismissing the success dialog is needed before the next taps reach the screen.
        confirm();

        laidOut(screen.getWindow());
        // Row 0 is now visit 42; denying it must send row_id 42 alone, so the tick from the first
        // answer is not sent again, and a denial makes no copy.
        tap(screen.getWindow(), list.getChildAt(0));
        tap(screen.getWindow(), R.id.denyBtn);
        confirm();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("42", backend.lastRequest("mobileapp/copyVisitFromAccompaniedByForLotus").params.get("row_id"));
        assertEquals("denied", backend.find("visit", "id", "42").get("accompanied_state"));
        assertEquals("approved", backend.find("visit", "id", "41").get("accompanied_state"));
        assertNull(backend.find("visit", "copied_from", "42"));

        confirm();   // "Submit successfully"; the list is empty now, and Accept still shows
        int sent = backend.requests().size();
        tap(screen.getWindow(), R.id.acceptBtn);
        // With the list empty, Accept only shows the selection prompt, and the unchanged request
        // count proves nothing was sent.
        assertEquals("Please select client to Accept/Deny request.", dialogMessage());
        assertEquals(sent, backend.requests().size());
    }

    @Test
    public void theTeamMapPlacesTheEmployeesWithAKnownLocation() throws Exception {
        // The Map.of pairs are copied into a HashMap because Map.of is immutable and backend rows
        // are changed with put elsewhere in these tests; only user 101 gets a location.
        backend.insert("device_info", new java.util.HashMap<>(Map.of("userid", "101", "latitude", "30.9", "longitude", "75.85", "location", "Ludhiana")));
        Fragment map = fragment(team(home, R.id.view_location_map), MapFragmentForAdmin.class);
        android.widget.TextView title = map.getView().findViewById(R.id.mapTitle);
        // The title is filled after the employee fetch, so the test waits for its located suffix
        // before reading it.
        await(() -> title.getText().toString().endsWith("located)"));

        assertEquals("Asha Rao (1 located)", title.getText().toString());
        assertEquals("101", backend.lastRequest("mobileappv2/fetchEmpById").params.get("id"));
    }

    @Test
    public void deviationsOpenFromTheTeamListForOneEmployee() throws Exception {
        Intent open = shadowOf(team(home, R.id.tour_deviation_approval)).getNextStartedActivity();
        com.belnonia.fragments.TourDeviationApproval screen = Robolectric.buildActivity(com.belnonia.fragments.TourDeviationApproval.class, open).setup().get();
        // Idling the main looper runs the screen's posted start-up work before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);
        // The toolbar shows the chosen employee's name, confirming that the deviations are those
        // of one employee.
        assertEquals("Asha Rao", ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
