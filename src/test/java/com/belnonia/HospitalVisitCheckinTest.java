/*
 * Robolectric tests follow a planned hospital visit from sign-in to check-in. openTodaysVisit
 * signs in with hospital visits enabled, plans today's visit to the first hospital from
 * ViewAllIncharges, starts the day, and opens CheckinIncharge from VisitDrawer's hospital tab.
 * answerMeeting then checks in and answers the meeting question, and the tests read the visit's
 * ot_purchase_workorder row for hospital 521 through visit(). Each screen that is asked for is
 * built by the test from the recorded intent.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.inchargelotus.CheckinIncharge;
import com.belnonia.inchargelotus.InchargeVisitFragment;
import com.belnonia.inchargelotus.SkipInchargeVisit;
import com.belnonia.inchargelotus.ViewAllIncharges;
import com.belnonia.inchargelotus.Add_Layout_Dept;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import com.adapter.VisitDrawer;
import com.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** B9: today's planned hospital visit, listed in the visits tab, checked in or skipped; a locked start work asks for an unlock. */
@RunWith(RobolectricTestRunner.class)
public class HospitalVisitCheckinTest extends AppTest {
    /**
     * The rep signs in (the company's settings on the server: hospital visits on, and those given), the sync brings the
     * zone's hospitals, today's visit to the hospital is planned as the tour calendar's hospital choice plans it, and
     * the day is started from the drawer; then the Visits tile, its hospital tab, and a tap on today's visit opens
     * its check-in screen.
     */
    static CheckinIncharge openTodaysVisit(AppTest test, Object... serverFlags) throws InterruptedException {
        // Flags alternate key and value; three pairs passed in (six entries) become eight, with
        // the new key at index 6 and its value at 7.
        Object[] flags = java.util.Arrays.copyOf(serverFlags, serverFlags.length + 2);
        flags[serverFlags.length] = "is_incharge_hospital_enabled";
        flags[serverFlags.length + 1] = 1;
        Intent home = ReportFileTest.signIn(test, false, flags);
        // city carries single quotes within the string, and selectdate is today's date from
        // Utils.getDateOnly.
        Intent plan = new Intent(RuntimeEnvironment.getApplication(), ViewAllIncharges.class).putExtra("fromVisits", true)
                .putExtra("city", "'LUDHIANA'").putExtra("city_nor", "'Ludhiana'").putExtra("selectdate", Utils.getDateOnly());
        ViewAllIncharges hospitals = Robolectric.buildActivity(ViewAllIncharges.class, plan).setup().get();
        // Marks the first listed hospital for the visit before add_visit is pressed.
        measured(hospitals.findViewById(R.id.cardList)).getChildAt(0).findViewById(R.id.seelct_for_visit).performClick();
        hospitals.findViewById(R.id.add_visit).performClick();
        Intent departments = shadowOf(hospitals).getNextStartedActivity();
        // When the departments screen comes next, the first two departments are ticked and the
        // second gets a comment; when no screen or another one is started, this step is skipped.
        if (departments != null && Add_Layout_Dept.class.getName().equals(departments.getComponent().getClassName())) {   // departments on: both to meet
            Add_Layout_Dept meet = Robolectric.buildActivity(Add_Layout_Dept.class, departments).setup().get();
            LinearLayout rows = meet.findViewById(R.id.rootLayout);
            ((CheckBox) rows.getChildAt(0).findViewById(1)).setChecked(true);   // the screen gives each box its department's id
            ((CheckBox) rows.getChildAt(1).findViewById(2)).setChecked(true);
            ((EditText) rows.getChildAt(1).findViewById(R.id.comment)).setText("Rate contract");
            meet.findViewById(R.id.submit).performClick();
        }

        VisitDrawer visits = Robolectric.buildActivity(VisitDrawer.class, tile(startDay(home), "Visits")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        InchargeVisitFragment tab = null;
        // If no InchargeVisitFragment is found, tab stays null and the next line throws.
        for (androidx.fragment.app.Fragment f : visits.getSupportFragmentManager().getFragments()) if (f instanceof InchargeVisitFragment) tab = (InchargeVisitFragment) f;
        RecyclerView rows = tab.getView().findViewById(R.id.cardList);
        // Waits until the adapter is set and exactly one planned visit is shown.
        await(() -> rows.getAdapter() != null && measured(rows).getChildCount() == 1);
        assertEquals("Lotus Mother and Child Hospital", ((TextView) rows.getChildAt(0).findViewById(R.id.incharge_name)).getText().toString());
        ((androidx.viewpager.widget.ViewPager) visits.findViewById(R.id.tabanim_viewpager)).setCurrentItem(1, false);   // the hospital tab
        tap(visits.getWindow(), rows.getChildAt(0));
        Intent asked = shadowOf(visits).getNextStartedActivityForResult().intent;
        assertEquals(CheckinIncharge.class.getName(), asked.getComponent().getClassName());
        // The check-in screen is built from the intent the tap asked for, so its extras are the
        // ones the visit list passes.
        return Robolectric.buildActivity(CheckinIncharge.class, asked).setup().get();
    }

    /** Check-in, then the "were you able to meet" question answered. */
    static void answerMeeting(CheckinIncharge checkin, int answer) {
        // Check-in opens the meeting question first; answer is a radio id such as R.id.yes or
        // R.id.no.
        checkin.findViewById(R.id.btn_check_in).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        ((RadioButton) question.findViewById(answer)).setChecked(true);
        question.findViewById(R.id.btnOk).performClick();
        // Lets what the OK posted run before the caller reads the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns an open cursor with status, checkin_time and remark at indexes 0 to 2; the caller
     * closes it.
     */
    private static Cursor visit(Context context) {
        return new DataBaseHelper(context).getReadableDatabase().rawQuery(
                "SELECT status, checkin_time, remark FROM ot_purchase_workorder WHERE incharge_id = 521", null);
    }

    @Test
    public void meetingTheInchargeChecksTheVisitIn() throws Exception {
        CheckinIncharge checkin = openTodaysVisit(this);
        answerMeeting(checkin, R.id.yes);
        assertEquals("Checked-in successfully", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, checkin.findViewById(R.id.btn_checkout).getVisibility());
        try (Cursor c = visit(checkin)) {
            c.moveToFirst();
            // Meeting the incharge leaves status 10 and a time such as 09:05:30, which matches the
            // pattern.
            assertEquals(10, c.getInt(0));
            assertTrue(c.getString(1).matches("\\d\\d:\\d\\d:\\d\\d"));
        }
    }

    @Test
    public void notMeetingSkipsTheVisitWithTheReasonGiven() throws Exception {
        CheckinIncharge checkin = openTodaysVisit(this);
        answerMeeting(checkin, R.id.no);
        Intent asked = shadowOf(checkin).getNextStartedActivityForResult().intent;
        assertEquals(SkipInchargeVisit.class.getName(), asked.getComponent().getClassName());
        SkipInchargeVisit skip = Robolectric.buildActivity(SkipInchargeVisit.class, asked).setup().get();
        skip.findViewById(R.id.submit).performClick();
        // A submit without a reason keeps the skip screen open; it finishes only once a reason is
        // typed.
        assertEquals(false, skip.isFinishing());
        ((EditText) skip.findViewById(R.id.reason)).setText("Incharge on leave");
        skip.findViewById(R.id.submit).performClick();
        assertTrue(skip.isFinishing());
        // The skip screen's result is delivered to check-in, which then records the skip.
        shadowOf(checkin).receiveResult(asked, Activity.RESULT_OK, shadowOf(skip).getResultIntent());

        try (Cursor c = visit(checkin)) {
            c.moveToFirst();
            // The skip sets status 40 and stores the reason as the remark.
            assertEquals(40, c.getInt(0));
            assertEquals("Incharge on leave", c.getString(2));
        }
        // The newest change_log row joined to a visit, by descending rowid, carries the SKIP_INC
        // action.
        try (Cursor c = new DataBaseHelper(checkin).getReadableDatabase().rawQuery("SELECT c.Action FROM change_log c JOIN ot_purchase_workorder w ON c.Work_id = w.app_id ORDER BY c.rowid DESC", null)) {
            c.moveToFirst();
            assertEquals("SKIP_INC", c.getString(0));
        }
    }

    @Test
    public void aLockedStartWorkSendsAnUnlockRequest() throws Exception {
        // The lock flags go in ahead of the appended hospital flag; with them, check-in shows the
        // lock dialog instead of the meeting question.
        CheckinIncharge checkin = openTodaysVisit(this, "is_startwork_lock", 2, "is_startwork_lock_timing", "00:00", "firm_visit_count_start_work", "2000-01-01");
        checkin.findViewById(R.id.btn_check_in).performClick();
        AlertDialog locked = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) locked.findViewById(R.id.reasonEdt)).setText("Reached late, traffic");
        locked.findViewById(R.id.okBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Unlock request sent to your manager".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));

        // The unlock request reaches the backend for employee 101, with manager 100 and the typed
        // reason.
        Map<String, Object> request = backend.find("start_work_unlock_request", "emp_id", "101");
        assertEquals("Reached late, traffic", request.get("reason"));
        assertEquals("100", request.get("manager_id"));
        try (Cursor c = visit(checkin)) {
            c.moveToFirst();
            // checkin_time stays null, so the unlock request does not check the visit in.
            assertEquals("not checked in", null, c.getString(1));
        }
    }
}
