/*
 * Drives the leave form as the signed-in rep1 against the backend stub. openForm builds the
 * activity and waits for the entitlement and reason spinners to fill, and dates types a range into
 * the two date fields. Each test then presses send and checks the stub's tables and the local
 * database. The first test follows a one-day leave to the server's leave table and to
 * login_today_status; the second checks local refusals, then the server's refusal of an overlap.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;
import android.widget.TextView;

import com.TalviNex.Apply_leave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaveApplyTest extends AppTest {

    /**
     * Runs before each test, so every form opens with rep1's session in place; the entitlement
     * count openForm waits for depends on that session.
     */
    @Before
    public void signedInRep() throws InterruptedException {
        logIn("rep1");
    }

    /** Opens the form and picks Casual Leave, its first reason and the leave type. */
    private Apply_leave openForm(int leaveType) throws InterruptedException {
        // setup() runs create, start and resume, and visible() attaches the window so clicks and
        // spinner selections reach the views.
        Apply_leave form = Robolectric.buildActivity(Apply_leave.class).setup().visible().get();
        Spinner entitlements = form.findViewById(R.id.entitlement);
        await(() -> entitlements.getAdapter() != null && entitlements.getAdapter().getCount() == 4);   // prompt + 3: no Paternity Leave for a woman
        // The leave-type radio is clicked before an entitlement is chosen; position 1 skips the
        // prompt at position 0, and the first test expects it to be sent as entId 1.
        form.findViewById(leaveType).performClick();
        entitlements.setSelection(1);
        Spinner reasons = form.findViewById(R.id.relation);
        // The reasons are fetched for the chosen entitlement, so this spinner is only awaited
        // after setSelection(1).
        await(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3);
        reasons.setSelection(1);
        return form;
    }

    /**
     * Writes the range in the form's day-month-year text straight into the two views, without the
     * date pickers.
     */
    private static void dates(Apply_leave form, String from, String to) {
        ((TextView) form.findViewById(R.id.seldatefrom)).setText(from);
        ((TextView) form.findViewById(R.id.seldateto)).setText(to);
    }

    @Test
    public void applyingAFullDayLeaveStoresItOnTheServerAndInTheDay() throws Exception {
        Apply_leave form = openForm(R.id.fullday);
        assertEquals("1", backend.lastRequest("setting/fetchLeaveReason").params.get("entId"));
        dates(form, "16-12-2026", "16-12-2026");
        form.findViewById(R.id.sendbtn).performClick();

        // The stub's leave table already holds one row, the approved leave the second test
        // collides with, so the new leave is index 1.
        await(() -> backend.table("leave").size() == 2);
        Map<String, Object> leave = backend.table("leave").get(1);
        assertEquals("101", leave.get("emp_id"));
        // The form's 16-12-2026 reaches the server as 2026-12-16.
        assertEquals("2026-12-16", leave.get("from_date"));
        assertEquals("FULLDAY", leave.get("leave_type"));
        assertEquals("1", leave.get("reason_id"));
        SQLiteDatabase db = new DataBaseHelper(form).getReadableDatabase();
        // The row is polled rather than read once; FDL marks the full day, and id_from_server must
        // equal the id the stub gave the leave.
        await(() -> {
            try (Cursor c = db.rawQuery("SELECT status_login, date, id_from_server, leave_status FROM login_today_status", null)) {
                return c.moveToFirst() && "FDL".equals(c.getString(0)) && "2026-12-16".equals(c.getString(1))
                        && String.valueOf(leave.get("id")).equals(c.getString(2)) && "Pending".equals(c.getString(3));
            }
        });
        db.close();
    }

    @Test
    public void wrongDatesAreRefusedBeforeOrByTheServer() throws Exception {
        Apply_leave form = openForm(R.id.multipleday);
        dates(form, "18-12-2026", "16-12-2026");
        form.findViewById(R.id.sendbtn).performClick();
        assertEquals(form.getString(R.string.invalid_date_selected), ExpenseSfcRoutesTest.latestDialogMessage());
        dates(form, "20-12-2026", "22-12-2026");   // a Sunday, not allowed for this company
        form.findViewById(R.id.sendbtn).performClick();
        assertEquals(form.getString(R.string.form_date_can_not_be_sunday), ExpenseSfcRoutesTest.latestDialogMessage());
        // Neither refusal above sent anything: no applyLeave request is recorded.
        assertNull(backend.lastRequest("hrms/applyLeave"));

        dates(form, "04-11-2026", "06-11-2026");   // overlaps the approved sick leave of 5 November
        form.findViewById(R.id.sendbtn).performClick();
        // This range passes the local checks, so the message awaited is the server's; dialogText
        // yields null while no message exists, which keeps the await polling.
        await(() -> backend.lastRequest("hrms/applyLeave") != null && "Leave already applied for 2026-11-05".equals(dialogText()));
        // The refused leave adds no server row and no local status row, and the form stays open
        // for another try.
        assertEquals(1, backend.table("leave").size());
        SQLiteDatabase db = new DataBaseHelper(form).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM login_today_status", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        db.close();
        assertFalse(form.isFinishing());
    }

    /**
     * Turns a RuntimeException from latestDialogMessage into null so it can be used inside a
     * polling condition.
     */
    private static String dialogText() {
        try {
            return ExpenseSfcRoutesTest.latestDialogMessage();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
