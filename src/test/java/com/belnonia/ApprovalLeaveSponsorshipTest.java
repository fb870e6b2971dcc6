package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.approval.leave.LeaveManageDashboard;
import com.belnonia.approval.leave.applyleave.EmpLeaveRequest;
import com.belnonia.approval.sponsorship.SponsorshipDashboardActivity;
import com.reports.sponsorshipForm.SponsorshipFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApprovalLeaveSponsorshipTest extends ApprovalTestBase {

    @Test
    public void rejectingALeaveMarksItRejected() throws Exception {
        LeaveManageDashboard screen = Robolectric.buildActivity(LeaveManageDashboard.class).setup().get();
        EmpLeaveRequest tab = fragment(screen, EmpLeaveRequest.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);

        tick(list, 1, ROW);
        tab.getView().findViewById(R.id.denyBtn).performClick();
        confirm();
        await(() -> rows(list) == 1);

        assertEquals("62", backend.lastRequest("mobileapp/leaveApprovalByApp").params.get("leaveid"));
        assertEquals("Rejected", row("leave_request", "62").get("status"));
        assertEquals("Pending", row("leave_request", "61").get("status"));
    }

    @Test
    public void acceptingASponsorshipAndOpeningItsForm() throws Exception {
        SponsorshipDashboardActivity screen = Robolectric.buildActivity(SponsorshipDashboardActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);

        tick(list, 0, ROW);
        screen.findViewById(R.id.acceptBtn).performClick();
        confirm();
        await(() -> rows(list) == 1);
        assertEquals("1", row("sponsorship_form", "31").get("is_approved"));

        tick(list, 0, R.id.viewBtn);
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SponsorshipFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("302", form.getStringExtra("client_id"));
        assertTrue(form.getBooleanExtra("is_manager", false));
        SponsorshipFormActivity page = Robolectric.buildActivity(SponsorshipFormActivity.class, form).setup().get();
        WebView web = page.findViewById(R.id.mWebView);
        assertEquals(backend.baseUrl() + "setting/sponsorshipForm?dbname=demo_pharma&emp_id=101&client_id=302&is_manager=1",
                shadowOf(web).getLastLoadedUrl());
    }
}
