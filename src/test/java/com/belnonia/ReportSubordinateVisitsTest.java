/*
 * Checks the subordinate visit screens a manager reaches. One is a three-tab pager of doctor, firm
 * and hospital visits, each tab with its own from and to date fields and request. The other is a
 * firm-visit list opened directly with work-report extras. The pick helper chooses a date in a
 * tab's picker, and december chains two picks and waits for the tab's request to carry both dates
 * before the list is read.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnonia.stub.BackendStub;
import com.reports.SubordinatesVisits;
import com.reports.ViewMelveroVisitOthers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** F7: a manager looks at one subordinate's doctor, firm and hospital visits, and at firm visits of a work-report day. */
@RunWith(RobolectricTestRunner.class)
public class ReportSubordinateVisitsTest extends AppTest {

    /**
     * DatePicker months are zero-based, so 11 is the twelfth month; clicking the positive button
     * fires the date callback, and the idle runs whatever it posts.
     */
    static void pick(View tab, int field, int day) {
        tab.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks 1 to 31 December 2026 on a tab and waits for its list of the given action's reply. */
    RecyclerView december(View tab, String action) throws Exception {
        pick(tab, R.id.fromdate, 1);
        pick(tab, R.id.todate, 31);
        RecyclerView list = tab.findViewById(R.id.cardList);
        // Both dates must match, so a request sent after only the first pick does not end the
        // wait.
        await(() -> backend.lastRequest(action) != null && "2026-12-31".equals(backend.lastRequest(action).params.get("todate"))
                && "2026-12-01".equals(backend.lastRequest(action).params.get("fromdate")) && list.getAdapter() != null);
        assertEquals("101", backend.lastRequest(action).params.get("empid"));
        return list;
    }

    @Test
    public void aSubordinatesDoctorFirmAndHospitalVisitsBetweenTwoDates() throws Exception {
        // The intent that the team screen starts for view_visits is reused to open
        // SubordinatesVisits.
        Intent open = shadowOf(ApprovalTestBase.team(logIn("mgr1"), R.id.view_visits)).getNextStartedActivity();   // Admin tile: the team list
        SubordinatesVisits screen = Robolectric.buildActivity(SubordinatesVisits.class, open).setup().get();
        ViewPager pager = screen.findViewById(R.id.tabanim_viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, tabs.getCount());

        RecyclerView doctors = december(tabs.getItem(0).getView(), "mobileapp/fetchDailyCallReport");
        await(() -> doctors.getAdapter().getItemCount() == 5);   // two of them with mgr1 (accompanied)
        RecyclerView firms = december(tabs.getItem(1).getView(), "mobileapp/fetchDailyCallReportMelvero");
        await(() -> firms.getAdapter().getItemCount() == 2);

        // ViewPager by default only builds pages next to the current one, so the third tab is
        // selected before its view is used.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView hospitals = december(tabs.getItem(2).getView(), "mobileapp/fetchDailyCallReportHospital");
        await(() -> hospitals.getAdapter().getItemCount() == 1);
        // rows from ReportMonthlyTeamTest turns the bound row into text, which starts with the
        // hospital name and then the visit date.
        String row = ReportMonthlyTeamTest.rows(hospitals).get(0);
        assertTrue(row, row.startsWith("Green Valley Hospital / 2026-12-02"));
    }

    @Test
    public void firmVisitsOfAWorkReportDay() throws Exception {
        ReportFileTest.signIn(this, true);   // no screen of the app opens this one for a work-report day
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewMelveroVisitOthers.class)
                .putExtra("from", "work_report").putExtra("date_selected_work_report", "14-12-2026").putExtra("emp_id_work_report", "101");
        ViewMelveroVisitOthers screen = Robolectric.buildActivity(ViewMelveroVisitOthers.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        BackendStub.Request sent = backend.lastRequest("target/fetchMelveroVisitBtwDate");
        // This route names the employee parameter empids, not empid.
        assertEquals("101", sent.params.get("empids"));
        assertEquals("2026-12-14", sent.params.get("fromdate"));
    }
}
