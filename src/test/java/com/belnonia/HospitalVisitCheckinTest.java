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
    private static final String VISIT = "visit/incharge/101/1/1";

    @Before
    public void plannedVisitAfterStartWork() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // selections notify as on a device
        logIn("rep1");
        runSync();   // brings the zone's hospitals
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO ot_purchase_workorder(incharge_id, status, visit_date, app_id, incharge_address) VALUES (521, 10, ?, ?, 'Ferozepur Road')",
                new Object[]{Utils.getDateOnly(), VISIT});
        db.execSQL("INSERT INTO login_today_status(date, status_login, is_started_working) VALUES (?, 'P', '1')", new Object[]{Utils.getDateOnly()});
        db.close();
    }

    /** The visits tab (VisitDrawer hosts the fragment), then a tap on today's visit opens its check-in screen. */
    private CheckinIncharge openTodaysVisit() throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InchargeVisitFragment()).commitNow();
        RecyclerView rows = host.findViewById(R.id.cardList);
        await(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertEquals("Lotus Mother and Child Hospital", ((TextView) rows.getChildAt(0).findViewById(R.id.incharge_name)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CheckinIncharge.class.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(CheckinIncharge.class, asked).setup().get();
    }

    /** Check-in, then the "were you able to meet" question answered. */
    private static void answerMeeting(CheckinIncharge checkin, int answer) {
        checkin.findViewById(R.id.btn_check_in).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        ((RadioButton) question.findViewById(answer)).setChecked(true);
        question.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Cursor visit(Context context) {
        return new DataBaseHelper(context).getReadableDatabase().rawQuery(
                "SELECT status, checkin_time, remark FROM ot_purchase_workorder WHERE app_id = ?", new String[]{VISIT});
    }

    @Test
    public void meetingTheInchargeChecksTheVisitIn() throws Exception {
        CheckinIncharge checkin = openTodaysVisit();
        answerMeeting(checkin, R.id.yes);
        assertEquals("Checked-in successfully", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, checkin.findViewById(R.id.btn_checkout).getVisibility());
        try (Cursor c = visit(checkin)) {
            c.moveToFirst();
            assertEquals(10, c.getInt(0));
            assertTrue(c.getString(1).matches("\\d\\d:\\d\\d:\\d\\d"));
        }
    }

    @Test
    public void notMeetingSkipsTheVisitWithTheReasonGiven() throws Exception {
        CheckinIncharge checkin = openTodaysVisit();
        answerMeeting(checkin, R.id.no);
        Intent asked = shadowOf(checkin).getNextStartedActivityForResult().intent;
        assertEquals(SkipInchargeVisit.class.getName(), asked.getComponent().getClassName());
        SkipInchargeVisit skip = Robolectric.buildActivity(SkipInchargeVisit.class, asked).setup().get();
        skip.findViewById(R.id.submit).performClick();
        assertEquals(false, skip.isFinishing());
        ((EditText) skip.findViewById(R.id.reason)).setText("Incharge on leave");
        skip.findViewById(R.id.submit).performClick();
        assertTrue(skip.isFinishing());
        shadowOf(checkin).receiveResult(asked, Activity.RESULT_OK, shadowOf(skip).getResultIntent());

        try (Cursor c = visit(checkin)) {
            c.moveToFirst();
            assertEquals(40, c.getInt(0));
            assertEquals("Incharge on leave", c.getString(2));
        }
        try (Cursor c = new DataBaseHelper(checkin).getReadableDatabase().rawQuery("SELECT Action FROM change_log WHERE Work_id = ?", new String[]{VISIT})) {
            c.moveToFirst();
            assertEquals("SKIP_INC", c.getString(0));
        }
    }

    @Test
    public void aLockedStartWorkSendsAnUnlockRequest() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("is_startwork_lock", 2)
                .putString("is_startwork_lock_timing", "00:00").putString("firm_visit_count_start_work", "2000-01-01").commit();
        CheckinIncharge checkin = openTodaysVisit();
        checkin.findViewById(R.id.btn_check_in).performClick();
        AlertDialog locked = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) locked.findViewById(R.id.reasonEdt)).setText("Reached late, traffic");
        locked.findViewById(R.id.okBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Unlock request sent to your manager".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));

        Map<String, Object> request = backend.find("start_work_unlock_request", "emp_id", "101");
        assertEquals("Reached late, traffic", request.get("reason"));
        assertEquals("100", request.get("manager_id"));
        try (Cursor c = visit(checkin)) {
            c.moveToFirst();
            assertEquals("not checked in", null, c.getString(1));
        }
    }
}
