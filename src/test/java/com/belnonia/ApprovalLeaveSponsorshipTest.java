/*
 * Robolectric tests of leave and sponsorship approval. In the first test, a rep applies for a
 * leave through the Apply_leave form, the manager approves it from the approval dashboard, and the
 * rep's recent leaves then show it approved. Other tests recreate the leave dashboard while its
 * list loads, check that the manager's leave pop-up joins the typed reason with the picked one,
 * and accept a sponsorship before opening its form in a WebView. The shared helper leaveDash signs
 * a user in, opens the HRMS tile, and either follows an immediate hand-off to a leave dashboard or
 * first taps the named team member. Each step builds the next activity from the intent the
 * previous one started.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TalviNex.Apply_leave;
import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.TalviNex.Recent_Leave;
import com.TalviNex.list_supordinates;
import com.belnonia.approval.leave.LeaveManageDashboard;
import com.belnonia.approval.leave.applyleave.EmpLeaveRequest;
import com.belnonia.approval.sponsorship.SponsorshipDashboardActivity;
import com.belnonia.stub.BackendStub;
import com.reports.sponsorshipForm.SponsorshipFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class ApprovalLeaveSponsorshipTest extends ApprovalTestBase {

    @Test
    public void aLeaveTheRepAppliesForIsApprovedByTheManagerAndShownApproved() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // If tomorrow is a Sunday, the day after is used instead: applying on a Saturday gives
        // Monday.
        LocalDate day = tomorrow.getDayOfWeek() == DayOfWeek.SUNDAY ? tomorrow.plusDays(1) : tomorrow;
        // The form's fields take dd-MM-yyyy, while the backend is queried below with
        // day.toString(), the ISO yyyy-MM-dd form of the same day.
        String date = day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        Leave_dash mine = leaveDash("rep1", "Mine");
        mine.findViewById(R.id.applyleave).performClick();
        // The form is built from the intent the apply button started, so it gets whatever extras
        // the dashboard put there.
        Apply_leave form = Robolectric.buildActivity(Apply_leave.class, shadowOf(mine).getNextStartedActivity()).setup().visible().get();
        Spinner entitlements = form.findViewById(R.id.entitlement);
        // Waiting for all four entries keeps setSelection(1) from acting on an empty or partly
        // filled adapter.
        await(() -> entitlements.getAdapter() != null && entitlements.getAdapter().getCount() == 4);
        form.findViewById(R.id.fullday).performClick();
        entitlements.setSelection(1);   // Casual Leave
        Spinner reasons = form.findViewById(R.id.relation);
        // The reason list is awaited only after an entitlement is picked, and must hold three
        // entries before index 1 is chosen.
        await(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3);
        reasons.setSelection(1);
        ((TextView) form.findViewById(R.id.seldatefrom)).setText(date);
        ((TextView) form.findViewById(R.id.seldateto)).setText(date);
        form.findViewById(R.id.sendbtn).performClick();
        await(() -> backend.where("leave", "from_date", day.toString()).size() == 1);
        // The new leave's id is kept so the manager's approval call can be checked against exactly
        // this leave.
        Object leaveId = backend.where("leave", "from_date", day.toString()).get(0).get("id");

        // approvals opens the Approval tile as a fresh mgr1 sign-in and taps the kind titled by
        // R.string.leave, returning the intent it starts.
        Intent leaves = approvals(logIn("mgr1"), R.string.leave);
        assertEquals(LeaveManageDashboard.class.getName(), leaves.getComponent().getClassName());
        LeaveManageDashboard screen = Robolectric.buildActivity(LeaveManageDashboard.class, leaves).setup().get();
        EmpLeaveRequest tab = fragment(screen, EmpLeaveRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 1);
        // ROW taps the row itself rather than a view inside it.
        tick(list, 0, ROW);
        tab.getView().findViewById(R.id.acceptBtn).performClick();
        confirm();
        await(() -> rows(list) == 0);
        // String.valueOf makes the comparison independent of the type the backend stores the id
        // as.
        assertEquals(String.valueOf(leaveId), backend.lastRequest("mobileapp/leaveApprovalByApp").params.get("leaveid"));

        // A fresh sign-in as rep1 reopens the rep's own dashboard to read the outcome.
        Leave_dash dash = leaveDash("rep1", "Mine");
        dash.findViewById(R.id.recent).performClick();
        Recent_Leave recent = Robolectric.buildActivity(Recent_Leave.class, shadowOf(dash).getNextStartedActivity()).setup().visible().get();
        RecyclerView leavesOfRep = recent.findViewById(R.id.cardList2);
        await(() -> rows(leavesOfRep) == 2);   // this one and the sick leave of November
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        leavesOfRep.measure(0, 0);
        leavesOfRep.layout(0, 0, 480, 1600);
        View newest = leavesOfRep.findViewHolderForAdapterPosition(0).itemView;
        // contains is used so that text around the date in the row does not fail the check.
        assertTrue(((TextView) newest.findViewById(R.id.fromdate)).getText().toString().contains(date));
        assertEquals("Approved", ((TextView) newest.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void turningTheDeviceWhileTheLeavesLoadStillShowsThem() throws Exception {
        // A pending leave of employee 101, dated 2099, is inserted before the dashboard opens.
        backend.insert("leave", BackendStub.map("emp_id", "101", "ent_id", "1", "ent_name", "Casual Leave",
                "from_date", "2099-01-05", "to_date", "2099-01-05", "leave_type", "FULLDAY", "half", "", "reason", "Family function",
                "status", "Pending"));
        ActivityController<LeaveManageDashboard> screen;
        synchronized (backend) {   // the stand-in answers only once the device has turned
            screen = Robolectric.buildActivity(LeaveManageDashboard.class).setup();
            screen.recreate();
        }
        // After recreate, screen.get() returns the new activity, so the fragment and list are
        // those of the turned screen.
        RecyclerView list = fragment(screen.get(), EmpLeaveRequest.class).getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 1);
    }

    /** rep1 applies with a picked reason and typed words; the manager's pop-up of that leave (HRMS, Asha Rao, Recent leaves) reads both. */
    @Test
    public void theManagersLeavePopUpReadsThePickedReasonAndTheTypedWords() throws Exception {
        // Saturday plus two gives Monday; any other day plus one is never a Sunday.
        LocalDate day = LocalDate.now().plusDays(LocalDate.now().getDayOfWeek() == DayOfWeek.SATURDAY ? 2 : 1);   // not a Sunday
        String date = day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        Leave_dash mine = leaveDash("rep1", "Mine");
        tap(mine.getWindow(), R.id.applyleave);
        Apply_leave form = Robolectric.buildActivity(Apply_leave.class, shadowOf(mine).getNextStartedActivity()).setup().visible().get();
        Spinner entitlements = form.findViewById(R.id.entitlement), reasons = form.findViewById(R.id.relation);
        await(() -> entitlements.getAdapter() != null && entitlements.getAdapter().getCount() == 4);
        tap(form.getWindow(), R.id.fullday);
        entitlements.setSelection(1);   // Casual Leave
        await(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3);
        // Index 2 is picked together with typed words; the pop-up is expected to show the typed
        // text followed by the picked reason in parentheses.
        reasons.setSelection(2);
        ((TextView) form.findViewById(R.id.editReason)).setText("Cousin's wedding in Patiala");
        ((TextView) form.findViewById(R.id.seldatefrom)).setText(date);
        ((TextView) form.findViewById(R.id.seldateto)).setText(date);
        tap(form.getWindow(), R.id.sendbtn);
        await(() -> backend.where("leave", "from_date", day.toString()).size() == 1);

        // The manager opens the dashboard of the team entry carrying that name; its recent leaves
        // are expected to hold two rows, the newest being rep1's.
        Leave_dash hers = leaveDash("mgr1", "Asha Rao");
        tap(hers.getWindow(), R.id.recent);
        Recent_Leave recent = Robolectric.buildActivity(Recent_Leave.class, shadowOf(hers).getNextStartedActivity()).setup().visible().get();
        RecyclerView leaves = recent.findViewById(R.id.cardList2);
        await(() -> rows(leaves) == 2);
        laidOut(recent.getWindow());
        // Tapping the newest row opens the dialog whose Reason view is read next.
        tap(recent.getWindow(), leaves.findViewHolderForAdapterPosition(0).itemView);
        TextView reason = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.Reason);
        assertEquals("Cousin's wedding in Patiala(Family function)", reason.getText().toString());
    }

    /** Signs in as user and opens, from the HRMS tile, the leave dashboard of whose (a manager's list: "Mine" or a team member). */
    private Leave_dash leaveDash(String user, String whose) throws Exception {
        Intent signedIn = logIn(user);
        runSync();   // the team a manager's list shows
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, signedIn).setup().get();
        Leave_admin hrms = Robolectric.buildActivity(Leave_admin.class, tile(home, "HRMS")).setup().visible().get();
        RecyclerView team = fragment(hrms, list_supordinates.class).getView().findViewById(R.id.cardList);
        // The wait ends in either case, so users with and without a team can share this helper.
        await(() -> rows(team) > 0 || shadowOf(hrms).peekNextStartedActivity() != null);   // no team: one's own dashboard at once
        Intent dash = shadowOf(hrms).getNextStartedActivity();
        if (dash == null) {   // the list of whose leave
            laidOut(hrms.getWindow());
            // Each attached child whose name_entry equals whose is tapped; getChildAt only reaches
            // rows that exist as views.
            for (int i = 0; i < team.getChildCount(); i++)
                if (((TextView) team.getChildAt(i).findViewById(R.id.name_entry)).getText().toString().equals(whose)) tap(hrms.getWindow(), team.getChildAt(i));
            dash = shadowOf(hrms).getNextStartedActivity();
        }
        Leave_dash screen = Robolectric.buildActivity(Leave_dash.class, dash).setup().visible().get();
        return screen;
    }

    @Test
    public void acceptingASponsorshipAndOpeningItsForm() throws Exception {
        SponsorshipDashboardActivity screen = Robolectric.buildActivity(SponsorshipDashboardActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);

        // Accepting the first sponsorship must set is_approved to 1 on form 31.
        tick(list, 0, ROW);
        screen.findViewById(R.id.acceptBtn).performClick();
        confirm();
        await(() -> rows(list) == 1);
        assertEquals("1", row("sponsorship_form", "31").get("is_approved"));

        // After the accept only one sponsorship remains at position 0, and its view button starts
        // the form.
        tick(list, 0, R.id.viewBtn);
        // The intent is read from the application's shadow rather than the activity's, where the
        // view button's start is recorded.
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SponsorshipFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("302", form.getStringExtra("client_id"));
        assertTrue(form.getBooleanExtra("is_manager", false));
        SponsorshipFormActivity page = Robolectric.buildActivity(SponsorshipFormActivity.class, form).setup().get();
        WebView web = page.findViewById(R.id.mWebView);
        // The URL carries the database, employee, client and is_manager, the true boolean extra
        // appearing as 1.
        assertEquals(backend.baseUrl() + "setting/sponsorshipForm?dbname=demo_pharma&emp_id=101&client_id=302&is_manager=1",
                shadowOf(web).getLastLoadedUrl());
        // The loaded URL is fetched directly from the backend to check the HTML the WebView would
        // render.
        String shown = new String(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(shown, shown.contains("<td>CME workshop</td>") && shown.contains("<td>Pending</td>"));   // the page the WebView shows
    }
}
