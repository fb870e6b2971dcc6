/*
 * Robolectric tests drive the rep's hospital screens, ViewAllIncharges, AddHospitalTabs and
 * Edit_department, against the test backend. Each outcome is checked in three places: the rows on
 * screen, the records the backend received, and the app's own SQLite tables read through
 * DataBaseHelper. laidOut must run before any getChildAt, because a RecyclerView creates no child
 * rows until it is measured and laid out. The two refused-key-person tests share
 * saveKeyPersonOfARemovedHospital, which deletes hospital 521 from the backend before the save.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.Edit_department;
import com.belnonia.inchargelotus.AddEditInchargeFragment;
import com.belnonia.inchargelotus.AddHospitalTabs;
import com.belnonia.inchargelotus.ViewAllIncharges;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** B7: the rep's hospital list, adding a hospital, asking to delete one, and its key persons. */
@RunWith(RobolectricTestRunner.class)
public class HospitalMasterListTest extends AppTest {

    /**
     * Runs before every test, so each one starts logged in as rep1 after a sync; the last test
     * logs in again after seeding its plan.
     */
    @Before
    public void repWithTheZonesHospitals() throws Exception {
        logIn("rep1");
        runSync();   // brings the zone's hospitals with their key persons, and the zone's employees
    }

    /**
     * Measures the list at exactly 480 by 1600 pixels and lays it out at that size, so the
     * RecyclerView binds and attaches its visible rows; it returns the same list so the caller can
     * chain getChildAt.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * setup runs the activity through create, start and resume, so its list exists before the test
     * reads it.
     */
    private static ViewAllIncharges openList() {
        // the dashboard's HOSPITALS tile
        return Robolectric.buildActivity(ViewAllIncharges.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewAllIncharges.class).putExtra("fromVisits", false)).setup().get();
    }

    @Test
    public void theListShowsTheRepsHospitals() {
        ViewAllIncharges list = openList();
        RecyclerView rows = laidOut(list.findViewById(R.id.cardList));
        // The sync brings one hospital for rep1's zone, so the adapter holds exactly one row.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Lotus Mother and Child Hospital", ((TextView) rows.getChildAt(0).findViewById(R.id.incharge_name)).getText().toString());
    }

    @Test
    public void aNewHospitalIsSentAndKeptAwaitingApproval() throws Exception {
        AddHospitalTabs tabs = Robolectric.buildActivity(AddHospitalTabs.class,
                new Intent(RuntimeEnvironment.getApplication(), AddHospitalTabs.class).putExtra("isEdit", false)).setup().get();
        // Runs the transactions the activity posted, so the fragment manager lists the form at
        // index 0.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = tabs.getSupportFragmentManager().getFragments().get(0);
        assertEquals(AddEditInchargeFragment.class, form.getClass());
        View v = form.requireView();
        ((EditText) v.findViewById(R.id.name_incharge)).setText("Sunshine Surgical Centre");
        ((Spinner) v.findViewById(R.id.category)).setSelection(2);
        ((Spinner) v.findViewById(R.id.divisionspinner)).setSelection(1);
        ((Spinner) v.findViewById(R.id.zone)).setSelection(1);
        // Runs the spinners' pending selection callbacks before the city, address and bed count
        // are typed, so those values are set after the callbacks have run.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) v.findViewById(R.id.cityTv)).setText("Ludhiana");
        ((EditText) v.findViewById(R.id.address)).setText("Mall Road, Ludhiana");
        ((EditText) v.findViewById(R.id.number_of_beds)).setText("80");
        v.findViewById(R.id.submit).performClick();
        // The backend is read only once the tabs activity is finishing, after the save has
        // completed.
        await(tabs::isFinishing);

        // The new hospital reaches the backend inactive, assigned to employee 101 and with the
        // typed bed count, and its add request stays pending.
        Map<String, Object> sent = backend.find("hospital", "name", "Sunshine Surgical Centre");
        assertEquals("0", sent.get("is_active"));
        assertEquals("101", sent.get("emp_assigned"));
        assertEquals("80", sent.get("no_beds"));
        assertEquals("pending", backend.find("hospital_add_request", "name", "Sunshine Surgical Centre").get("request_state"));
        SQLiteDatabase db = new DataBaseHelper(tabs).getReadableDatabase();
        // Locally the hospital is an ot_purchase row with is_active 0 and add_request 1; a false
        // moveToFirst would mean it was never written.
        try (Cursor c = db.rawQuery("SELECT is_active, add_request FROM ot_purchase WHERE name = ?", new String[]{"Sunshine Surgical Centre"})) {
            assertEquals(true, c.moveToFirst());
            assertEquals(0, c.getInt(0));
            assertEquals(1, c.getInt(1));
        }
    }

    @Test
    public void aDeleteRequestGoesToTheManagerWithItsReason() throws Exception {
        ViewAllIncharges list = openList();
        // Tapping the only row opens its action dialog; the delete choice and OK lead to a
        // confirmation.
        laidOut(list.findViewById(R.id.cardList)).getChildAt(0).performClick();
        android.app.Dialog actions = ShadowDialog.getLatestDialog();
        ((RadioButton) actions.findViewById(R.id.delete)).setChecked(true);
        actions.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the reason dialog that follows the confirmation be shown before it is read as the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.msgbox)).setText("Hospital has closed down");
        reason.findViewById(R.id.submit).performClick();
        String sent = list.getString(R.string.delete_request_sent);
        // Waits until the latest dialog shows the delete_request_sent text; each check guards
        // against no dialog or one without a message view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && sent.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));

        // The request is filed under server id 521, the hospital in the single row, with the typed
        // reason.
        Map<String, Object> request = backend.find("hospital_delete_request", "id", "521");
        assertEquals("pending", request.get("request_state"));
        assertEquals("Hospital has closed down", request.get("reason"));
        SQLiteDatabase db = new DataBaseHelper(list).getReadableDatabase();
        // The local row is flagged too, with is_delete_requested set to 1.
        try (Cursor c = db.rawQuery("SELECT is_delete_requested FROM ot_purchase WHERE server_id = 521", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void aKeyPersonAddedToTheHospitalIsSavedAndListed() throws Exception {
        SampleOpdCampTest.freshRetrofit();
        // the hospital tabs in edit mode, as the list's "update hospital" opens them
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class,
                new Intent().putExtra("DrId", "521").putExtra("is_active", "1").putExtra("isEdit", true)).setup().get();
        // commitNow adds the fragment synchronously, so cardList can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Edit_department()).commitNow();
        RecyclerView rows = host.findViewById(R.id.cardList);
        // Hospital 521 starts with two key persons, the same two the refused-save test counts.
        assertEquals(2, rows.getAdapter().getItemCount());

        host.findViewById(R.id.add).performClick();
        ((Spinner) host.findViewById(R.id.deptName)).setSelection(2);
        ((EditText) host.findViewById(R.id.keyname)).setText("Anita Bedi");
        ((EditText) host.findViewById(R.id.keydesignation)).setText("Store Incharge");
        ((EditText) host.findViewById(R.id.contactnumber)).setText("9830001033");
        host.findViewById(R.id.btnSave).performClick();
        // Waits for both the third row and the client/addKeyPerson request, so neither is checked
        // before it has happened.
        await(() -> rows.getAdapter().getItemCount() == 3 && backend.lastRequest("client/addKeyPerson") != null);

        Map<String, Object> saved = backend.find("hospital_departments", "name", "Anita Bedi");
        assertNotNull(saved);
        assertEquals("521", saved.get("hospital_id"));
        // Spinner position 2 becomes dept_id 2, shown below as Purchase.
        assertEquals("2", saved.get("dept_id"));
        // Laid out only after the wait, so the third row exists as a child.
        laidOut(rows);
        // the server's list of the hospital's key persons replaces the local one
        assertEquals("Anita Bedi", ((TextView) rows.getChildAt(2).findViewById(R.id.dept_key_person)).getText().toString());
        assertEquals("Purchase", ((TextView) rows.getChildAt(2).findViewById(R.id.dept_name)).getText().toString());
    }

    @Test
    public void aKeyPersonTheServerRefusesLeavesTheStoredOnesInPlace() throws Exception {
        saveKeyPersonOfARemovedHospital();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "No such hospital".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));

        // The count is still 2 after the refusal, as before the save.
        assertEquals("2", first("SELECT COUNT(*) FROM hospital_departments WHERE hospital_id = 521"));
    }

    @Test
    public void leavingBeforeARefusedKeyPersonIsAnsweredDoesNotCrash() throws Exception {
        // The controller is kept, not just the activity, so the test can run the lifecycle down to
        // destroy.
        ActivityController<AppCompatActivity> screen = saveKeyPersonOfARemovedHospital();
        View progress = screen.get().findViewById(R.id.progressBar3);
        screen.pause().stop().destroy();   // back, before the reply
        // The reply comes after destroy; the test passes once the progress bar is hidden, while an
        // exception on the main looper would fail it.
        await(() -> progress.getVisibility() == View.GONE);
    }

    /** Adds key person Anita Bedi to hospital 521 after the office removed it on the server, and saves. */
    private ActivityController<AppCompatActivity> saveKeyPersonOfARemovedHospital() throws Exception {
        SampleOpdCampTest.freshRetrofit();
        // String.valueOf lets the match work whether the backend holds the id as a number or as a
        // string.
        backend.table("hospital").removeIf(h -> "521".equals(String.valueOf(h.get("id"))));   // the office removed the hospital meanwhile
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class,
                new Intent().putExtra("DrId", "521").putExtra("is_active", "1").putExtra("isEdit", true)).setup();
        AppCompatActivity host = screen.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Edit_department()).commitNow();
        host.findViewById(R.id.add).performClick();
        ((Spinner) host.findViewById(R.id.deptName)).setSelection(2);
        ((EditText) host.findViewById(R.id.keyname)).setText("Anita Bedi");
        ((EditText) host.findViewById(R.id.keydesignation)).setText("Store Incharge");
        host.findViewById(R.id.btnSave).performClick();
        // Returns right after the click, so each caller chooses what to wait for.
        return screen;
    }

    @Test
    public void aHospitalGetsOnlyOneVisitADayFromItsMenu() throws Exception {
        String today = com.utils.Utils.getDateOnly();
        approvedPlanOnServer("rep1", "101", today, "Ludhiana");
        homeWithTodaysVisits(logIn("rep1"));   // the calendar brings today's plan
        // Waits until the calendar has stored today's plan in bribeno; today is quoted straight
        // into the SQL text.
        await(() -> first("SELECT city FROM bribeno WHERE visit_date = '" + today + "'") != null);
        ViewAllIncharges list = openList();
        // Two passes over the same first row: the first picks add_visit and confirms, the second
        // stops after OK, so the dialog then showing is the app's reply to the repeat.
        for (int i = 0; i < 2; i++) {
            laidOut(list.findViewById(R.id.cardList)).getChildAt(0).performClick();
            android.app.Dialog actions = ShadowDialog.getLatestDialog();
            ((RadioButton) actions.findViewById(R.id.add_visit)).setChecked(true);
            actions.findViewById(R.id.ok).performClick();
            if (i == 1) break;
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // YES, ADD VISIT
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(list.getString(R.string.hos_visit_already_added), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Only one ot_purchase_workorder row exists for hospital 521 today.
        assertEquals("1", first("SELECT count(*) FROM ot_purchase_workorder WHERE incharge_id = 521 AND visit_date = '" + today + "'"));
    }
}
