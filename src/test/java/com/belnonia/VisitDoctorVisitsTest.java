/*
 * Robolectric tests of today's doctor visit list, working the screens by taps and dialogs and then
 * checking the local tables Workoder_today and change_log or the backend's recorded requests.
 * Before each test, setup approves a plan of three doctors for today, signs rep1 in and opens the
 * home screen with today's visits. The helper open taps a row and a button in the dialog that row
 * shows, then returns the screen that was started, which next takes from the application's queue
 * of started activities. Tests that open a visit call startDay first, because without it a tap on
 * a visit starts nothing and only shows an alert.
 */
package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.Adapter_allVisits;
import com.adapter.CheckinDrawer;
import com.adapter.SkipDrawer;
import com.belnonia.fragments.View_visit_count_offine;
import com.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A6 visit lists, A7 check in / skip: the rep's own visits of today, made on the device from the approved plan. */
@RunWith(RobolectricTestRunner.class)
public class VisitDoctorVisitsTest extends AppTest {
    /**
     * Read once when the test object is built; the business test uses its first seven characters
     * as the month sent with the business rows.
     */
    private final String today = Utils.getDateOnly();
    private Intent signedIn;
    private MainActivityDrawer home;

    @Before
    public void repWithThreeVisitsToday() throws Exception {
        // The three client ids become the list's three rows in this order, and "0" is the camp
        // that the check-in intent later carries as camp_id.
        approvedPlanForToday("301,302,304", "0");
        // Kept so the skip test can open the report screen under the same sign-in.
        signedIn = logIn("rep1");
        home = homeWithTodaysVisits(signedIn);
    }

    /**
     * Takes the next started activity off the application's queue, so two calls never return the
     * same intent; returns null when nothing was started, which the not-started test relies on.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the visit at that row of today's list and the dialog's button (Go to visit or Skip visit): the screen it starts. */
    private static Intent open(RecyclerView todays, int row, int button) {
        // The row must already be bound, or the view holder is null and the click throws.
        todays.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.linMain).performClick();
        // The button is R.id.btnComptLabel to go to the visit or R.id.btnResLabel to skip it.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return next();
    }

    @Test
    public void checkInFromTodaysListStampsTheVisitAndOpensTheCallScreen() throws Exception {
        startDay(home);
        RecyclerView list = doctorVisits(home, 0);
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 0 with Go to visit starts CheckinDrawer; its extras id (the work_id), Order, camp_id
        // and DR.id are what the later checks compare.
        Intent intent = open(list, 0, R.id.btnComptLabel);
        assertEquals(CheckinDrawer.class.getName(), intent.getComponent().getClassName());
        String workId = intent.getStringExtra("id");
        // The Order extra must match the order_no stored on the device for that same work_id.
        assertEquals(first("SELECT order_no FROM Workoder_today WHERE work_id = '" + workId + "'"), intent.getStringExtra("Order"));
        assertEquals("the day's camp", "0", intent.getStringExtra("camp_id"));
        CheckinDrawer screen = Robolectric.buildActivity(CheckinDrawer.class, intent).setup().get();
        // Check-in time is empty until the screen's button is pressed; pressing it stamps the time
        // and starts CloseVisitNew with WoID and Client_id carried over from the visit.
        assertNull(first("SELECT checkin_time FROM Workoder_today WHERE work_id = '" + workId + "'"));

        screen.findViewById(R.id.checkin_btn).performClick();
        assertNotNull(first("SELECT checkin_time FROM Workoder_today WHERE work_id = '" + workId + "'"));
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.adapter.CloseVisitNew", call.getComponent().getClassName());
        assertEquals(workId, call.getStringExtra("WoID"));
        assertEquals(intent.getStringExtra("DR.id"), call.getStringExtra("Client_id"));
    }

    @Test
    public void todaysDoctorsBusinessIsSharedAsText() throws Exception {
        String month = today.substring(0, 7);
        // Only client 301 gets a business row, so the other two doctors must come out as target 0,
        // achieved 0.
        backend.table("doctor_business").clear();
        backend.insert("doctor_business", map("client_id", "301", "month", month, "target", "50000", "achieved", "32000"));
        RecyclerView list = doctorVisits(home, 0);
        tap(((Activity) list.getContext()).getWindow(), ((View) list.getParent()).findViewById(R.id.share));
        // The share request goes out asynchronously; its client_id is the three visits' ids joined
        // by commas in list order.
        await(() -> backend.lastRequest("mobileapp/docBussinessTargetAndAchievedMonthwise") != null);
        assertEquals("301,302,304", backend.lastRequest("mobileapp/docBussinessTargetAndAchievedMonthwise").param("client_id"));
        // A one-element array lets the lambda store the intent it polls, since a captured local
        // must be effectively final.
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = next()) != null);
        // The started intent is a chooser, and the text to share sits in the intent it wraps under
        // EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Business for " + month + "\nDr. Meera Sethi: target 50000, achieved 32000\nDr. Rohan Gill: target 0, achieved 0"
                + "\nDr. Arjun Malhotra: target 0, achieved 0", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void todaysVisitsAreSearchedFromTheToolbar() throws Exception {
        RecyclerView list = doctorVisits(home, 0);
        Activity visits = (Activity) list.getContext();
        // Opening the search view and typing "gill" narrows the three rows to Dr. Rohan Gill.
        tap(visits.getWindow(), R.id.search_button);
        ((EditText) visits.findViewById(R.id.search_src_text)).setText("gill");
        // The list is measured again so the filtered row is bound before its name is read.
        assertEquals(1, measured(list).getAdapter().getItemCount());
        assertEquals("Dr. Rohan Gill", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.DrName)).getText().toString());
    }

    @Test
    public void aSkippedVisitNeedsAReasonAndIsCountedAndFilteredByStatus() throws Exception {
        startDay(home);
        // Row 1 with Skip visit starts SkipDrawer for that visit's work_id.
        Intent intent = open(doctorVisits(home, 0), 1, R.id.btnResLabel);
        String workId = intent.getStringExtra("id");
        SkipDrawer screen = Robolectric.buildActivity(SkipDrawer.class, intent).setup().get();
        screen.findViewById(R.id.submit).performClick();   // no reason: nothing changes
        // Status 10 is the visit's stored value before any skip.
        assertEquals("10", first("SELECT status FROM Workoder_today WHERE work_id = '" + workId + "'"));
        ((EditText) screen.findViewById(R.id.skip_reason)).setText("Doctor on leave");
        screen.findViewById(R.id.submit).performClick();
        // One query checks both the new status 40 and the reason that was typed.
        assertEquals("40|Doctor on leave", first("SELECT status || '|' || skip_reason FROM Workoder_today WHERE work_id = '" + workId + "'"));
        // The skip is also queued in change_log as unsynced, for a later sync to send.
        assertEquals("skip", first("SELECT Action FROM change_log WHERE Work_id = '" + workId + "' AND Action = 'skip' AND Is_Sync = '0'"));
        assertTrue(screen.isFinishing());

        // Tab 1 lists all visits, served by Adapter_allVisits, and starts with all three.
        RecyclerView all = doctorVisits(home, 1);
        assertEquals(3, all.getAdapter().getItemCount());
        ((Spinner) ((View) all.getParent()).findViewById(R.id.spnStatus)).setSelection(2);   // SKIPPED
        // Idling the main looper lets the spinner's selection listener run before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, all.getAdapter().getItemCount());
        assertEquals(Adapter_allVisits.class, all.getAdapter().getClass());

        // the report grid's MY REPORTS counts the month's visits by status
        View_visit_count_offine counts = Robolectric.buildActivity(View_visit_count_offine.class,
                ReportFileTest.report(signedIn, home.getString(R.string.my_report_dash))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After one skip the month shows 3 in total, 2 still new and 1 skipped.
        assertEquals("3|2|1", ((TextView) counts.findViewById(R.id.total_count)).getText() + "|" + ((TextView) counts.findViewById(R.id.new_count)).getText()
                + "|" + ((TextView) counts.findViewById(R.id.skipped_count)).getText());
    }

    @Test
    public void aVisitCannotBeOpenedBeforeTheDaysWorkStarts() throws Exception {
        // No startDay here, so the day's work has not begun.
        RecyclerView list = doctorVisits(home, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linMain).performClick();
        // The tap starts no screen; only the not-started alert appears.
        assertNull(next());
        assertEquals(home.getString(R.string.you_have_not_started_working),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
