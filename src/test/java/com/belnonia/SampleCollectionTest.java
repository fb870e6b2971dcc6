/*
 * Drives the sample pickup, lab drop, typology change and report screens under Robolectric, and
 * checks both the dialogs shown and the rows left in the local SQLite tables. Each test starts
 * signed in through the @Before method. Screens started for result are built from the captured
 * intent, and their result is fed back with receiveResult. The drop test needs pickUpTwoPatients
 * to have written a pickup row and two patient rows first, and it ends by syncing and checking the
 * server's table. query flattens the local rows into a short string that each assertion compares
 * against.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.SampleCollections.drop.DropCollection;
import com.belnonia.SampleCollections.drop.DropEdit.DroppedPatientActivity;
import com.belnonia.SampleCollections.drop.dropPatient.DropPatientListActivity;
import com.belnonia.SampleCollections.pickup.PickupCollection;
import com.belnonia.SampleCollections.pickup.patient.AddPatient;
import com.belnonia.SampleCollections.report.PickupDropReportActivity;
import com.belnonia.SampleCollections.report.PickupDropReportPatient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** G8 TB sample pickup and drop: pickup with a patient, drop at a lab, typology change of a dropped sample, report. */
@RunWith(RobolectricTestRunner.class)
public class SampleCollectionTest extends AppTest {

    /**
     * Intent returned by logIn during setup; the drop test builds the dashboard from it later so
     * the sync runs with the same sign-in.
     */
    private Intent home;

    /**
     * Runs before every test, so later spinner picks at position 1 find the signed-in user's
     * centers and typologies already loaded.
     */
    @Before
    public void centersAndTypologiesFromTheSignInsLoad() throws InterruptedException {
        home = logIn("rep1");
        runSync();   // the load the sign-in started
    }

    /**
     * Runs every task queued on the main looper, so posted work such as selection listeners and
     * result handling is done before the test goes on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // setSelection only schedules onItemSelected. Idling here lets the screen fill any
        // dependent spinner, such as the center list after a center type, before the next select
        // reads it.
        idle();
    }

    /**
     * Reads the text of the most recent dialog's platform message view; it fails with a
     * NullPointerException if no dialog has been shown yet.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens the app database through DataBaseHelper, runs raw SQL and flattens the result: columns
     * joined by "|", each row ending in ";". For example, rows (A,1) and (B,0) give "A|1;B|0;", no
     * rows give "", and a NULL column reads "null".
     */
    private static String query(String sql) {
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder out = new StringBuilder();
        // try-with-resources closes the cursor before the database itself is closed below.
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : "|").append(c.getString(i));
                out.append(";");
            }
        }
        db.close();
        return out.toString();
    }

    /** Runs the AddPatient screen that the pickup screen asked for and hands its result back. */
    static void addPatient(PickupCollection pickup, String nikshay, String name) {
        pickup.findViewById(R.id.addPatient).performClick();
        // The intent the pickup screen started for result is reused both to build the form with
        // its extras and to match the result back to that request.
        Intent asked = shadowOf(pickup).getNextStartedActivityForResult().intent;
        AddPatient form = Robolectric.buildActivity(AddPatient.class, asked).setup().get();
        ((EditText) form.findViewById(R.id.nikshayId)).setText(nikshay);
        select(form, R.id.mTestTypeSpn, 1);    // Sputum
        select(form, R.id.mTestTypologySpn, 1);   // CBNAAT
        ((EditText) form.findViewById(R.id.patientName)).setText(name);
        ((EditText) form.findViewById(R.id.patientAge)).setText("42");
        form.findViewById(R.id.addBtn).performClick();
        // When validation refuses the input, the form stays open and no result is delivered, so
        // the pickup list is left as it was and the caller checks the dialog instead.
        if (!form.isFinishing()) return;
        // Hands the form's result intent to the pickup screen's onActivityResult; the idle that
        // follows lets the patient list update.
        shadowOf(pickup).receiveResult(asked, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        idle();
    }

    /**
     * Fills a PHC pickup and checks two refusals before saving. Submitting with no patients raises
     * a dialog, and an over-long id adds nothing. Two valid patients and the contact name then let
     * the submit succeed.
     */
    private void pickUpTwoPatients() {
        PickupCollection pickup = Robolectric.buildActivity(PickupCollection.class).setup().get();
        select(pickup, R.id.mCenterTypeSpn, 1);   // PHC
        select(pickup, R.id.mCenterSpn, 1);       // PHC Rampur
        ((TextView) pickup.findViewById(R.id.dateAndTime)).setText("05-12-2026 10:30:00");
        // Submitting before any patient is added must show the add-patient-details dialog and save
        // nothing.
        pickup.findViewById(R.id.submitBtn).performClick();
        assertEquals(pickup.getString(R.string.please_add_patient_details), dialogMessage());

        addPatient(pickup, "NK123456789", "Too Long");   // the form refuses a Nikshay id over 8 characters
        assertEquals(pickup.getString(R.string.nikshay_id_should_not_be_greater_then_8_character), dialogMessage());
        // The refused patient never reaches the pickup's RecyclerView, so its adapter still counts
        // zero.
        assertEquals(0, ((RecyclerView) pickup.findViewById(R.id.patientRv)).getAdapter().getItemCount());
        addPatient(pickup, "NK2001", "Ramesh K");
        addPatient(pickup, "NK2002", "Sita Devi");
        ((EditText) pickup.findViewById(R.id.nameOfNTEP)).setText("Dr. Anil");
        // Saves one pickup row with both patients attached; the drop test reads these rows back.
        pickup.findViewById(R.id.submitBtn).performClick();
        assertEquals(pickup.getString(R.string.added_successfully), dialogMessage());
    }

    @Test
    public void aCancelledPhotoAttachesNoFileToThePickup() throws Exception {
        cameraInstalled();
        PickupCollection pickup = Robolectric.buildActivity(PickupCollection.class).setup().get();
        select(pickup, R.id.mCenterTypeSpn, 1);   // PHC
        select(pickup, R.id.mCenterSpn, 1);       // PHC Rampur
        ((TextView) pickup.findViewById(R.id.dateAndTime)).setText("05-12-2026 10:30:00");
        pickup.findViewById(R.id.attachmentBtn).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);   // Camera
        idle();
        // The capture intent gets RESULT_CANCELED and no data, the same result the screen receives
        // when the camera is backed out of.
        shadowOf(pickup).receiveResult(shadowOf(pickup).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        addPatient(pickup, "NK2001", "Ramesh K");
        ((EditText) pickup.findViewById(R.id.nameOfNTEP)).setText("Dr. Anil");
        pickup.findViewById(R.id.submitBtn).performClick();
        // "1;" means exactly one pickup row exists and its file_path equals the empty string,
        // since SQLite gives 1 for a true comparison.
        assertEquals("1;", query("SELECT file_path = '' FROM sample_pickup_drop"));
    }

    @Test
    public void pickupThenDropAtTheLabThenChangeTheTypology() throws Exception {
        pickUpTwoPatients();
        // The single pickup row carries transaction_type 0 and is_sync 0; the drop saved later is
        // told apart by transaction_type 1.
        assertEquals("C1|PHC|0|Public|Dr. Anil|0;", query("SELECT center_id, category, transaction_type, sample_from, contact_person, is_sync FROM sample_pickup_drop"));
        // Both patients start with is_drop 0, which is what makes them offered on the drop
        // screen's patient list.
        assertEquals("NK2001|Ramesh K|Sputum|CBNAAT|0;NK2002|Sita Devi|Sputum|CBNAAT|0;",
                query("SELECT nikshay_id, patient_name, test_type, typology_name, is_drop FROM patient_details"));

        DropCollection drop = Robolectric.buildActivity(DropCollection.class).setup().get();
        select(drop, R.id.mCenterTypeSpn, 1);   // Lab
        select(drop, R.id.mCenterSpn, 1);
        ((TextView) drop.findViewById(R.id.dateAndTime)).setText("06-12-2026 09:00:00");
        ((EditText) drop.findViewById(R.id.nameOfNTEP)).setText("Lab tech");
        // Adds patients through DropPatientListActivity started for result; select-all ticks every
        // picked-up patient before the list submits.
        drop.findViewById(R.id.addPatient).performClick();
        Intent asked = shadowOf(drop).getNextStartedActivityForResult().intent;
        DropPatientListActivity picked = Robolectric.buildActivity(DropPatientListActivity.class, asked).setup().get();
        picked.findViewById(R.id.selectAll).performClick();
        picked.findViewById(R.id.submitBtn).performClick();
        shadowOf(drop).receiveResult(asked, Activity.RESULT_OK, shadowOf(picked).getResultIntent());
        idle();
        drop.findViewById(R.id.submitBtn).performClick();
        // All else is filled, so the only missing field is the lab number, and the first submit
        // must be refused for it.
        assertEquals(drop.getString(R.string.please_enter_lab_no), dialogMessage());
        ((EditText) drop.findViewById(R.id.labEt)).setText("L-77");
        drop.findViewById(R.id.submitBtn).performClick();
        assertEquals(drop.getString(R.string.added_successfully), dialogMessage());
        // The drop is stored as its own row with transaction_type 1, the lab center C2 and the
        // entered lab number.
        assertEquals("C2|1|L-77;", query("SELECT center_id, transaction_type, lab_no FROM sample_pickup_drop WHERE transaction_type = 1"));
        // The two original pickup patient rows (transaction_type 0) are both flagged is_drop 1 and
        // carry pickup_drop_id 1.
        assertEquals("1|1;1|1;", query("SELECT is_drop, pickup_drop_id FROM patient_details WHERE transaction_type = 0"));

        DroppedPatientActivity dropped = Robolectric.buildActivity(DroppedPatientActivity.class).setup().get();
        ((EditText) dropped.findViewById(R.id.searchEt)).setText("Sita");
        RecyclerView list = SampleAcknowledgeTest.shown(dropped.findViewById(R.id.recyclerView));
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.changeTypologyBtn).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) choice).getListView().performItemClick(null, 1, 1);   // LPA
        idle();
        // Only the drop-side copy of the patient (transaction_type 1) changes: typology LPA with
        // id 2, and is_sync 0 so the change is sent on the next sync.
        assertEquals("NK2002|LPA|2|0;", query("SELECT nikshay_id, typology_name, typology_id, is_sync FROM patient_details WHERE transaction_type = 1 AND patient_name = 'Sita Devi'"));

        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());   // the drop reaches the server with its lab and lab no
        // The server row is found by the lab number and must carry the lab center id chosen on the
        // drop screen.
        assertEquals("C2", backend.where("sample_pickup_drop", "lab_no", "L-77").get(0).get("center_id"));
    }

    @Test
    public void reportListsTheEmployeesPickupsAndDrops() throws Exception {
        PickupDropReportActivity report = Robolectric.buildActivity(PickupDropReportActivity.class).setup().get();
        ((TextView) report.findViewById(R.id.fromDateTv)).setText("2026-12-01");
        ((TextView) report.findViewById(R.id.toDateTv)).setText("2026-12-31");
        select(report, R.id.empSpn, 1);
        RecyclerView rows = report.findViewById(R.id.reportRv);
        // The report rows arrive from a server request, so the count is awaited rather than
        // asserted at once.
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("101", backend.lastRequest("reports/getSampleCollectionReportForApp").params.get("emp_id"));

        select(report, R.id.typeSpn, 2);   // Drop
        await(() -> rows.getAdapter().getItemCount() == 1);
        // Drop, at spinner position 2, is sent as type "1", the same value the local table uses
        // for drops in transaction_type.
        assertEquals("1", backend.lastRequest("reports/getSampleCollectionReportForApp").params.get("type"));
        SampleAcknowledgeTest.shown(rows).getChildAt(0).performClick();
        // Tapping a report row starts PickupDropReportPatient with a plain startActivity; that
        // intent is reused to build the detail screen.
        Intent patients = shadowOf(report).getNextStartedActivity();
        PickupDropReportPatient detail = Robolectric.buildActivity(PickupDropReportPatient.class, patients).setup().get();
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.reportPatientRv)).getAdapter().getItemCount());
    }
}
