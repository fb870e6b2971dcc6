/*
 * Robolectric tests of tour plan approval. Before each test, the seeded tourplan days are moved
 * into the current month according to their is_approved value, and employee 102 is added to mgr1's
 * supervised list in the server session. The manager then signs in again so the session change is
 * carried. open reaches the TourPlanManageDashboard through the Approval tile, and day looks up a
 * day of this month. The tests approve all submitted plans, unlock from a preview, unlock an
 * approved plan, deny a deviation, and check that select-all keeps its selection after a row tap.
 * A last test moves an approved day to two cities, which needs a reason.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonia.approval.tourplan.TourPlanManageDashboard;
import com.belnonia.city.MultipleCitySelectionActivity;
import com.belnonia.fragments.ApproveSubordinatesTour;
import com.belnonia.approval.tourplan.deviationApproval.DeviationTourPlanRequest;
import com.belnonia.approval.tourplan.deviationApproval.DeviationTourPlanRequestAdapter;
import com.belnonia.approval.tourplan.supervisedEmpTour.ApprovalTourFragment;
import com.belnonia.approval.tourplan.supervisedEmpTour.SubmittedFragment;
import com.belnonia.approval.tourplan.supervisedEmpTour.singletourplan.PreviewTourPlan;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTourPlanTest extends ApprovalTestBase {
    private String month, year;

    /** The seeded submitted plans are moved to this month, which the screen opens on; employee 102 joins the team on the server. */
    @Before
    public void plansOfThisMonth() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the plus one, and %02d pads, so the seventh month
        // gives 07.
        month = String.format("%02d", now.get(Calendar.MONTH) + 1);
        year = String.valueOf(now.get(Calendar.YEAR));
        // Status 2 marks the submitted days, the ones the Submitted tab lists.
        plansOfThisMonth("2");
        serverSession("mgr1").put("supervised_emp", "101,102");
        home = logIn("mgr1");
    }

    /** The dashboard's Approval tile, then Tour Plan. */
    private TourPlanManageDashboard open() {
        // The Approval grid entry titled by R.string.bribeno is tapped, and the intent it starts
        // builds the dashboard.
        return Robolectric.buildActivity(TourPlanManageDashboard.class, approvals(home, R.string.bribeno)).setup().get();
    }

    /** The seeded planned days whose is_approved is status go to this month, the others to January. */
    private void plansOfThisMonth(String status) {
        // substring(7) keeps the "-dd" tail of a yyyy-MM-dd value, so a day 14 becomes
        // year-month-14 when its is_approved equals status, and year-01-14 otherwise.
        for (Map<String, Object> day : backend.table("tourplan"))
            day.put("visit_date", year + (status.equals(day.get("is_approved")) ? "-" + month : "-01") + String.valueOf(day.get("visit_date")).substring(7));
    }

    /** The employee's planned day of this month (day dd). */
    private Map<String, Object> day(String emp, String dd) {
        // Returns the first matching day or null, so a day not moved into this month makes a
        // following get throw.
        for (Map<String, Object> d : backend.where("tourplan", "emp_id", emp)) if ((year + "-" + month + "-" + dd).equals(d.get("visit_date"))) return d;
        return null;
    }

    @Test
    public void approvingTheSelectedPlansMovesThemToApproved() throws Exception {
        TourPlanManageDashboard screen = open();
        SubmittedFragment submitted = fragment(screen, SubmittedFragment.class);
        RecyclerView list = submitted.getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);

        // With select-all, the approve request names every listed employee, giving empId 101,102.
        submitted.getView().findViewById(R.id.selectAll).performClick();
        submitted.getView().findViewById(R.id.approveBtn).performClick();
        confirm();
        await(() -> rows(list) == 0);

        assertEquals("101,102", backend.lastRequest("scheduler/approveTPbyMobileMultiple").params.get("empId"));
        assertEquals(month, backend.lastRequest("scheduler/approveTPbyMobileMultiple").params.get("month"));
        // Day 01 of employee 102 turning to 1 shows the approval reached the second team member
        // too.
        assertEquals("1", day("102", "01").get("is_approved"));
        // Once the list is empty, the no-data view is shown.
        assertEquals(View.VISIBLE, submitted.getView().findViewById(R.id.noDataFound).getVisibility());
    }

    @Test
    public void unlockingFromThePreviewHandsThePlanBackAndCloses() throws Exception {
        TourPlanManageDashboard screen = open();
        SubmittedFragment submitted = fragment(screen, SubmittedFragment.class);
        RecyclerView list = submitted.getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);
        tick(list, 0, R.id.checkBox);
        // The checkbox is ticked first, then a click on the row itself opens the preview.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewTourPlan.class.getName(), opened.getComponent().getClassName());
        PreviewTourPlan preview = Robolectric.buildActivity(PreviewTourPlan.class, opened).setup().get();
        RecyclerView days = preview.findViewById(R.id.recyclerView);
        // The preview lists the two days of the chosen plan.
        assertEquals(2, days.getAdapter().getItemCount());
        preview.findViewById(R.id.unlockBtn).performClick();
        confirm();
        await(preview::isFinishing);

        // Unlock sets employee 101's day to 3, while 102's day stays submitted at 2, so only the
        // previewed plan changed.
        assertEquals("3", day("101", "02").get("is_approved"));
        assertEquals("2", day("102", "02").get("is_approved"));

        // the team console's manage tour shows the unlocked month not submitted, with its days
        ApproveSubordinatesTour tour = fragment(team(home, R.id.manage_tour), ApproveSubordinatesTour.class);
        // days101 is the month list of the first team member chosen through team with the manage
        // tour option.
        ListView days101 = tour.getView().findViewById(R.id.xpense_month);
        await(() -> days101.getAdapter() != null);
        assertEquals(2, days101.getAdapter().getCount());
        assertEquals(tour.getString(R.string.not_submitted_caps), ((TextView) tour.getView().findViewById(R.id.tour_status)).getText().toString());
    }

    @Test
    public void approvedPlansCanBeUnlockedAndDeviationsDenied() throws Exception {
        // Calling again with 1 brings approved days into this month and sends the submitted ones
        // to January, so the Approved tab has rows.
        plansOfThisMonth("1");
        TourPlanManageDashboard screen = open();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Three tabs, with the deviation tab at index 2.
        assertEquals(3, pager.getAdapter().getCount());
        ApprovalTourFragment approved = fragment(screen, ApprovalTourFragment.class);
        RecyclerView list = approved.getView().findViewById(R.id.recyclerView);
        await(() -> rows(list) == 2);
        tick(list, 0, R.id.checkBox);
        approved.getView().findViewById(R.id.unlockBtn).performClick();
        confirm();
        await(() -> rows(list) == 1);
        // Unlock sends status 3, and employee 101's approved day 14 takes that value.
        assertEquals("3", backend.lastRequest("scheduler/lockunlocktp").params.get("status"));
        assertEquals("3", day("101", "14").get("is_approved"));

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        DeviationTourPlanRequest deviations = fragment(screen, DeviationTourPlanRequest.class);
        RecyclerView devList = deviations.getView().findViewById(R.id.recyclerView);
        await(() -> rows(devList) == 2);
        // Row 1 of the deviation list is denied, and deviation 703 gets is_deviation_approved 3.
        tick(devList, 1, ROW);
        deviations.getView().findViewById(R.id.denyBtn).performClick();
        confirm();
        await(() -> rows(devList) == 1);
        assertEquals("3", backend.find("tourplan", "id", "703").get("is_deviation_approved"));
    }

    /** A row tapped right after select-all, before the list is laid out again, leaves the selection as it is. */
    @Test
    public void aRowTappedRightAfterSelectAllKeepsTheScreen() throws Exception {
        TourPlanManageDashboard screen = open();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        DeviationTourPlanRequest deviations = fragment(screen, DeviationTourPlanRequest.class);
        RecyclerView devList = deviations.getView().findViewById(R.id.recyclerView);
        await(() -> rows(devList) == 2);
        // The row view is taken before select-all, so the click below lands on a holder from the
        // earlier layout.
        View row = measured(devList).findViewHolderForAdapterPosition(1).itemView;
        deviations.getView().findViewById(R.id.selectAll).performClick();
        row.performClick();
        // Both deviations stay selected: the late tap does not toggle one off.
        assertEquals(2, ((DeviationTourPlanRequestAdapter) devList.getAdapter()).getSelectList().size());
    }

    @Test
    public void aManagerMovesAnApprovedDayToOtherCitiesWithAReason() throws Exception {
        runSync();   // the zone's cities
        // The editor is started directly with employee 101, day 02 of this month and is_approved
        // true.
        Intent edit = new Intent().putExtra("emp_id", "101").putExtra("visitDate", year + "-" + month + "-02").putExtra("is_approved", true);
        MultipleCitySelectionActivity screen = Robolectric.buildActivity(MultipleCitySelectionActivity.class, edit).setup().get();
        RecyclerView cities = screen.findViewById(R.id.cityRv);
        // The zone holds three cities, and rows 0 and 1 are ticked.
        assertEquals(3, cities.getAdapter().getItemCount());
        tick(cities, 0, ROW);   // Jalandhar
        tick(cities, 1, ROW);   // Khanna

        screen.findViewById(R.id.submitBtn).performClick();
        // Without a reason, submit shows the prompt and sends nothing to updateDeviation.
        assertEquals("Please enter deviation reason", dialogMessage());
        assertEquals(null, backend.lastRequest("mobileappv2/updateDeviation"));

        ((EditText) screen.findViewById(R.id.deviationEt)).setText("Doctors' meeting");
        screen.findViewById(R.id.submitBtn).performClick();
        // The wait covers both the request reaching the endpoint and the success message replacing
        // the earlier prompt.
        await(() -> backend.lastRequest("mobileappv2/updateDeviation") != null && "Tour plan updated".equals(dialogMessage()));
        confirm();

        // Confirming the success dialog must end the editor with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Map<String, Object> day = day("101", "02");
        // The picked city names are stored comma-joined in row order, with the typed reason
        // alongside.
        assertEquals("Jalandhar,Khanna", day.get("deviation"));
        assertEquals("Doctors' meeting", day.get("deviation_reason"));
    }
}
