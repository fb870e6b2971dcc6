/*
 * Checks the profile sections behind the drawer's Settings entry: basic details, emergency
 * contacts, education, work experience and attachments. open clicks a row on SettingsDrawer,
 * asserts that the started intent targets the expected activity and builds that activity from the
 * intent. Each test fills in the form or a dialog, saves, then reads the local tables and
 * change_log back as text through rows. The sync tests also run SyncListsTest.synchronize and
 * inspect the fake backend's tables. Several tests also check that incomplete input is refused
 * without writing a row.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.SettingsDrawer;
import com.belnonia.fragments.Emergency_contact_main;
import com.belnonia.fragments.Employee_Education;
import com.belnonia.fragments.Employee_Work_Experiace_main;
import com.belnonia.fragments.Personal_info;
import com.belnonia.fragments.Uplaod_attachements;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The profile (drawer Settings → SettingsDrawer → Personal_Profile_dash): sections kept on the device and queued for sync. */
@RunWith(RobolectricTestRunner.class)
public class PeopleProfileTest extends AppTest {

    private Intent home;

    @Before
    public void signedInRep() throws InterruptedException {
        home = logIn("rep1");
    }

    /** Opens the profile section behind row of the profile screen (the drawer's Settings). */
    private <T extends Activity> T open(int row, Class<T> screen) {
        SettingsDrawer settings = entry(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), R.id.Settings, SettingsDrawer.class);
        // The idle lets SettingsDrawer finish work posted during setup before one of its rows is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Checking the class name first makes a wrong destination fail here, not later inside
        // buildActivity.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup().visible() runs the lifecycle up to resumed and attaches the window, so views and
        // dialogs can be clicked from the test.
        return Robolectric.buildActivity(screen, next).setup().visible().get();
    }

    /**
     * Flattens a query result into text: columns are joined by '|' and each row ends with ';'. For
     * example, two rows (A, 1) and (B, 2) give "A|1;B|2;", and no rows give "". A SQL NULL comes
     * back as null and is appended as "null". Each call opens its own helper and closes the
     * database after the cursor.
     */
    private static String rows(Context c, String sql) {
        SQLiteDatabase db = new DataBaseHelper(c).getReadableDatabase();
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) out.append(i == 0 ? "" : "|").append(cursor.getString(i));
                out.append(';');
            }
        }
        db.close();
        return out.toString();
    }

    /** Selects the spinner's entry that reads text. */
    private static void pick(Spinner spinner, String text) {
        // Every index whose item reads text is selected, so the last match wins. If nothing
        // matches, the assertion fails on the selected item.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) spinner.setSelection(i);
        assertEquals(text, String.valueOf(spinner.getSelectedItem()));
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void basicDetailsAreKeptAsOneRowAndQueued() throws Exception {
        // The sync runs first so that the city and state spinners below have entries to pick from.
        runSync();   // the zone's cities and the country's states
        Personal_info details = open(R.id.lay_basic_detail, Personal_info.class);
        ((EditText) details.findViewById(R.id.namet)).setText("Asha Rao");
        ((EditText) details.findViewById(R.id.mobile)).setText("9000000101");
        ((EditText) details.findViewById(R.id.email)).setText("asha@example.com");
        // The form is submitted with the address empty, and rows returning "" shows that nothing
        // was written.
        details.findViewById(R.id.Submit).performClick();   // no address yet: refused
        assertEquals("", rows(details, "SELECT name FROM basic_details"));
        ((EditText) details.findViewById(R.id.Address)).setText("12 MG Road");
        pick(details.findViewById(R.id.city), "Ludhiana");
        pick(details.findViewById(R.id.state), "Punjab");
        details.findViewById(R.id.Submit).performClick();
        // The second save must update the same row rather than add one, giving exactly one
        // ';'-terminated row.
        details.findViewById(R.id.Submit).performClick();   // saved again: still one row
        assertEquals("Asha Rao|9000000101|Ludhiana|Punjab;", rows(details, "SELECT name, mobile_no, city, state FROM basic_details"));
        // startsWith is used because the log's first row must be BASIC_ADD, while later rows may
        // follow.
        assertTrue(rows(details, "SELECT Action FROM change_log").startsWith("BASIC_ADD;"));
    }

    /**
     * Each call opens the contacts screen afresh and saves one contact through the add dialog. It
     * uses a fixed number and relation spinner index 1, which the next test expects to be stored
     * as Father.
     */
    private Emergency_contact_main addContact(String name) {
        Emergency_contact_main contacts = open(R.id.lay_emergency, Emergency_contact_main.class);
        contacts.findViewById(R.id.add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.Name, name);
        type(d, R.id.contactnumber, "9000000999");
        ((Spinner) d.findViewById(R.id.relation)).setSelection(1);
        d.findViewById(R.id.btnSave).performClick();
        return contacts;
    }

    @Test
    public void anEmergencyContactIsKeptAndQueued() {
        Emergency_contact_main contacts = addContact("Ravi Rao");
        assertEquals("Ravi Rao|Father|9000000999;", rows(contacts, "SELECT name, relation, contact FROM employee_emergency_contact"));
        // Is_Sync 0 shows the CONTACT_ADD entry is queued but not yet sent.
        assertEquals("CONTACT_ADD|0;", rows(contacts, "SELECT Action, Is_Sync FROM change_log"));
    }

    @Test
    public void twoUsersContactsOfOneLocalIdAreBothKeptOnTheServer() throws Exception {
        addContact("Ravi Rao");
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
        // Deleting the database makes the second user's first contact also get local id 1. The
        // server must still end with two rows, so it cannot key contacts on the local id alone.
        RuntimeEnvironment.getApplication().deleteDatabase("cuztomise_pharma.db");   // the manager's own phone: his contact's local id is 1 too
        home = logIn("mgr1");
        addContact("Meena Iyer");
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
        assertEquals(2, backend.table("employee_emergency_contact").size());
    }

    /** A contact synced (the server's copy given its server id), then changed and another deleted on the phone: each change reaches the server. */
    @Test
    public void syncedContactsAreChangedAndDeletedOnTheServer() throws Exception {
        addContact("Ravi Rao");
        addContact("Meena Rao");
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
        // After the sync each local row carries the server id it was given, 1 and 2 in the order
        // added.
        assertEquals("Ravi Rao|1;Meena Rao|2;", rows(RuntimeEnvironment.getApplication(), "SELECT name, server_id FROM employee_emergency_contact"));

        Emergency_contact_main contacts = open(R.id.lay_emergency, Emergency_contact_main.class);
        // RecyclerView creates view holders only once laid out, so the list goes through measured
        // before findViewHolderForAdapterPosition.
        RecyclerView list = measured(contacts.findViewById(R.id.cardList));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.contactnumber, "9000000888");
        d.findViewById(R.id.btnSave).performClick();
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
        assertEquals("9000000888", backend.find("employee_emergency_contact", "name", "Ravi Rao").get("contact"));

        // The second row's cross icon asks for confirmation. The positive button deletes it, and
        // the idle runs work posted by that click.
        measured(list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cross).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
        assertEquals(1, backend.table("employee_emergency_contact").size());
        assertEquals("Ravi Rao", backend.table("employee_emergency_contact").get(0).get("name"));
        // After the last sync all three changes are marked sent, with Is_Sync 1.
        assertEquals("CONTACT_ADD|1;CONTACT_UPDATED|1;CONTACT_DELETED|1;", rows(contacts, "SELECT Action, Is_Sync FROM change_log"));
    }

    @Test
    public void educationIsAddedAndAnUnsyncedOneLeavesNoTraceWhenDeleted() {
        Employee_Education education = open(R.id.lay_education, Employee_Education.class);
        education.findViewById(R.id.add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Saving with no level must be refused. The snackbar is looked up in the dialog's own
        // decor view, so the message shows inside the dialog.
        tap(d.getWindow(), R.id.btnSave);   // no level: refused
        assertEquals("", rows(education, "SELECT id FROM employee_education"));
        assertEquals("Please enter the degree", ((android.widget.TextView) d.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString());
        type(d, R.id.level, "B.Pharm");
        type(d, R.id.institute, "Pune College of Pharmacy");
        type(d, R.id.year, "2019");
        tap(d.getWindow(), R.id.btnSave);
        // server_id -1 marks a row the server has not yet numbered, and the log's Work_id 1 points
        // at the local id.
        assertEquals("B.Pharm|Pune College of Pharmacy|2019|-1;", rows(education, "SELECT level, institute, Year, server_id FROM employee_education"));
        assertEquals("EMP_EDU_ADD|1;", rows(education, "SELECT Action, Work_id FROM change_log"));

        RecyclerView list = education.findViewById(R.id.cardList);
        // An unspecified measure followed by a 480x800 layout gives the list a size, so the first
        // row's holder exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cross).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", rows(education, "SELECT id FROM employee_education"));
        // Deleting a row that was never synced also removes its queued EMP_EDU_ADD, so the server
        // is never told about it.
        assertEquals("", rows(education, "SELECT Action FROM change_log"));
    }

    @Test
    public void workExperienceIsAddedAndSyncedToTheServer() throws Exception {
        Employee_Work_Experiace_main work = open(R.id.work_experiace, Employee_Work_Experiace_main.class);
        // Three dialogs in a row: the first has an empty company and must be refused, so only the
        // second and third become rows, in insertion order.
        for (String[] job : new String[][]{{"", "Sales officer"}, {"Cipla", "Sales officer"}, {"Lupin", "Area manager"}}) {
            work.findViewById(R.id.add).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            type(d, R.id.Name, job[0]);   // the first has no company: refused
            type(d, R.id.job_title, job[1]);
            d.findViewById(R.id.btnSave).performClick();
        }
        assertEquals("Cipla|Sales officer;Lupin|Area manager;", rows(work, "SELECT company_name, job_title FROM employee_work_experience"));
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
        assertEquals("Area manager", backend.find("employee_work_experience", "company_name", "Lupin").get("job_title"));
        assertEquals(2, backend.table("employee_work_experience").size());
        // Both queued additions are marked sent after the sync.
        assertEquals("EMP_WORK_ADD|1;EMP_WORK_ADD|1;", rows(work, "SELECT Action, Is_Sync FROM change_log"));
    }

    @Test
    public void aPickedDocumentIsCopiedAndQueued() throws Exception {
        Uplaod_attachements attachments = open(R.id.lay_attach, Uplaod_attachements.class);
        attachments.findViewById(R.id.add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.Name, "Driving licence");
        d.findViewById(R.id.choose_file).performClick();
        Intent chooser = shadowOf(attachments).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // A temp file with known contents stands as the chosen document, and receiveResult hands
        // back its file Uri as the answer to the ACTION_GET_CONTENT request.
        File picked = File.createTempFile("licence", ".pdf");
        Files.write(picked.toPath(), "scan".getBytes());
        shadowOf(attachments).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        d.findViewById(R.id.btnSave).performClick();

        // The single row text is split on '|' and ';', leaving the name at index 0 and the stored
        // path at index 1.
        String[] row = rows(attachments, "SELECT name_of_attachment, attachment_file FROM employee_attachments").split("[|;]");
        assertEquals("Driving licence", row[0]);
        // The stored path lies under the app's files directory and holds the same bytes, so the
        // document was copied into app storage rather than referenced where it was picked.
        assertTrue(row[1].startsWith(attachments.getFilesDir().getPath()));
        assertEquals("scan", new String(Files.readAllBytes(new File(row[1]).toPath())));
        assertEquals("EMP_ATTACH_ADD;", rows(attachments, "SELECT Action FROM change_log"));
    }
}
