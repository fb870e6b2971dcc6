/*
 * Exercises the doctor form as a rep and as a manager. New doctors and edits are written to the
 * local Client and Client_address tables with an unsynced change_log entry, and after the drawer's
 * Synchronize the backend row is checked field by field. Other screens the form opens (address,
 * date of birth, camera, a list click) are built from their recorded intents or answered by
 * feeding results back. Each test starts from rep1's login and one sync, which bring the zone's
 * six doctors; tests needing another login or a backend change repeat them.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AddClientActivity;
import com.adapter.AddNewLocation;
import com.adapter.ClientDrawer;
import com.belnonia.fragments.Client_for_team;
import com.belnonia.fragments.UpdateDOBClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

/** B2: a rep adds a doctor with an address, or edits one; the rows are stored and the change is queued for sync. */
@RunWith(RobolectricTestRunner.class)
public class ClientAddEditTest extends AppTest {
    /**
     * The application context, used to build intents and to reach the cache directory that photo
     * files are written to.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The login intent. synchronize and the Doctors tile are opened from it, so tests that sign in
     * again replace it.
     */
    private Intent home;

    @Before
    public void repOfCardioCare() throws Exception {
        home = logIn("rep1");
        runSync();   // brings the zone's doctors, the division's specialities, the categories and the cities
    }

    @Test
    public void aNewDoctorIsStoredWithItsAddressAndQueued() {
        AddClientActivity screen = Robolectric.buildActivity(AddClientActivity.class).setup().get();
        // Runs the work posted on the main looper, such as the spinners' lists, before anything is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.save_client).performClick();
        assertEquals("6", first("SELECT count(*) FROM Client"));   // no name: nothing is stored besides the zone's six doctors

        ((EditText) screen.findViewById(R.id.new_name)).setText("Dr. Tara Mann");
        ((EditText) screen.findViewById(R.id.new_qualification)).setText("MD");
        ((Spinner) screen.findViewById(R.id.new_speciality)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.new_category)).setSelection(1);
        screen.findViewById(R.id.newLocation).performClick();
        // The address screen is started for a result; its intent is taken from the recorded starts
        // and answered below with a filled address.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddNewLocation.class.getName(), asked.getComponent().getClassName());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("address", "12 Mall Road").putExtra("city", "Ludhiana")
                .putExtra("lat", "30.90").putExtra("long", "75.85").putExtra("pref_time", "10:00 to 12:00").putExtra("pref_day", "Mon"));
        screen.findViewById(R.id.save_client).performClick();
        // Runs what the save posted on the main looper, so the rows are written before they are
        // queried.
        shadowOf(Looper.getMainLooper()).idle();

        String id = first("SELECT client_id FROM Client WHERE DrName = 'Dr. Tara Mann'");
        // Speciality index 2 is expected to be Physician among the synced specialities.
        assertEquals("Physician", first("SELECT speciality FROM Client WHERE client_id = '" + id + "'"));
        assertEquals("Ludhiana", first("SELECT Drcity FROM Client WHERE client_id = '" + id + "'"));
        assertEquals("12 Mall Road", first("SELECT address FROM Client_address WHERE client_id = '" + id + "'"));
        // Only an unsynced change_log entry counts, and its payload must contain the address, so
        // the address travels with the queued doctor.
        assertTrue(first("SELECT order_form_data FROM change_log WHERE Work_id = '" + id + "' AND Is_Sync = '0'").contains("12 Mall Road"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEditedDoctorIsUpdatedAndQueued() {
        // DrId picks the doctor to edit, and 301 is one of the synced doctors.
        AddClientActivity screen = Robolectric.buildActivity(AddClientActivity.class,
                new Intent(context, AddClientActivity.class).putExtra("DrId", "301").putExtra("is_active", "1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.Doctor_name)).setText("Meera Sethi Kapoor");
        ((Spinner) screen.findViewById(R.id.gender_spinner)).setSelection(2);
        screen.findViewById(R.id.save_client).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The name was typed without a prefix, yet the stored name starts with "Dr. ", so the save
        // adds it.
        assertEquals("Dr. Meera Sethi Kapoor", first("SELECT DrName FROM Client WHERE client_id = '301'"));
        assertEquals("Female", first("SELECT gender FROM Client WHERE client_id = '301'"));
        // The city was not edited, and it must survive the update unchanged.
        assertEquals("Ludhiana", first("SELECT Drcity FROM Client WHERE client_id = '301'"));
        assertTrue(first("SELECT order_form_data FROM change_log WHERE Work_id = '301' AND Is_Sync = '0'").contains("Mall Road"));
    }

    @Test
    public void anEditOpensOnTheDoctorsTypeAndPriorityAndKeepsThem() throws Exception {
        AddClientActivity screen = edit("Dr. Kavita Arora");
        // The edit screen is expected to open with the doctor's stored type and priority already
        // selected.
        assertEquals("Key opinion leader", ((Spinner) screen.findViewById(R.id.typespinner)).getSelectedItem());
        assertEquals("High", ((Spinner) screen.findViewById(R.id.priorityspinner)).getSelectedItem());
        ((EditText) screen.findViewById(R.id.qualification)).setText("DGO");
        ((Spinner) screen.findViewById(R.id.gender_spinner)).setSelection(2);
        screen.findViewById(R.id.save_client).performClick();
        synchronize();

        Map<String, Object> server = backend.find("client", "id", "311");
        // Qualification was the only text changed. The type and priority, with their ids, and the
        // speciality must reach the server unchanged.
        assertEquals("DGO|Key opinion leader|1|High|1|Cardiologist", server.get("qualification") + "|" + server.get("type_name") + "|" + server.get("type_id") + "|"
                + server.get("priority") + "|" + server.get("priority_id") + "|" + server.get("speciality"));
    }

    @Test
    public void aManagerEditsHisTeamMembersDoctorFromTheTeamTab() throws Exception {
        // Signing in again as the manager replaces home, and the sync brings the manager's own
        // lists.
        home = logIn("mgr1");
        runSync();
        ClientDrawer clients = openTile(home, "Doctors", ClientDrawer.class);
        shadowOf(Looper.getMainLooper()).idle();
        clients.<androidx.viewpager.widget.ViewPager>findViewById(R.id.tabanim_viewpager).setCurrentItem(1);   // the team tab
        RecyclerView team = null;
        // The team tab's fragment is found among the attached fragments, and its list is the one
        // searched, not the tile's own cardList.
        for (Fragment f : clients.getSupportFragmentManager().getFragments()) if (f instanceof Client_for_team) team = f.getView().findViewById(R.id.cardList);
        // A copy the await lambda can capture: team is reassigned in the loop, so it is not
        // effectively final.
        RecyclerView list = team;
        await(() -> list.getAdapter() != null);
        AddClientActivity screen = edit(clients, list, "Dr. Kavita Arora");
        ((EditText) screen.findViewById(R.id.qualification)).setText("MS");
        ((Spinner) screen.findViewById(R.id.gender_spinner)).setSelection(2);
        screen.findViewById(R.id.save_client).performClick();
        synchronize();

        Map<String, Object> server = backend.find("client", "id", "311");
        // After the manager's edit, the doctor stays under the member's emp_id 101.
        assertEquals("MS|101|Key opinion leader|High", server.get("qualification") + "|" + server.get("emp_id") + "|" + server.get("type_name") + "|" + server.get("priority"));
    }

    /** A photo taken for a doctor goes up with the edit: after the next sign-in's load the doctor's profile draws it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void aDoctorsPhotoComesBackAfterTheNextLoad() throws Exception {
        ((Map<String, Object>) backend.find("employee", "username", "rep1").get("session")).put("client_profile_image", 1);
        // The profile-image flag was put on the backend session just above, before signing in, so
        // this login brings it.
        home = logIn("rep1");
        runSync();
        cameraInstalled();
        AddClientActivity screen = edit("Dr. Kavita Arora");
        // Empties the queue of recorded starts, so the entry taken after the photo choice is the
        // one that choice started.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) { }   // the screens opened on the way
        tap(screen.getWindow(), R.id.attachmentBtn);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);   // Take a photo
        Intent shot = shadowOf(screen).getNextStartedActivityForResult().intent;
        int[] red = new int[60 * 60];
        Arrays.fill(red, Color.RED);
        // Each file in the cache's document folder is overwritten with a 60 by 60 red PNG (3600
        // pixels), and the screen then reads that file as the photo.
        for (File photo : new File(context.getCacheDir(), "document").listFiles())
            try (FileOutputStream out = new FileOutputStream(photo)) { Bitmap.createBitmap(red, 60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out); }
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
        // The profile view's tag is expected to be set once the photo is loaded, so await waits
        // for it.
        await(() -> screen.findViewById(R.id.profileIv).getTag() != null);
        ((Spinner) screen.findViewById(R.id.gender_spinner)).setSelection(2);
        tap(screen.getWindow(), R.id.save_client);
        synchronize();

        home = logIn("rep1");
        runSync();
        // After signing in again and syncing, the photo shown must be the uploaded one. laidOut
        // gives the window a size so the view can be drawn.
        ImageView photo = laidOut(edit("Dr. Kavita Arora").getWindow()).findViewById(R.id.profileIv);
        await(() -> red(photo));   // the photo taken, where the placeholder was
    }

    /** Whether the view draws red at its centre (as near as a JPEG keeps it). */
    private static boolean red(View view) {
        // The bitmap takes the view's laid-out size, so the view must be laid out first;
        // createBitmap rejects a width or height of zero.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int colour = drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // A tolerance is used instead of an exact match because compression can shift the
        // channels: red must be above 240, and green and blue below 16.
        return Color.red(colour) > 240 && Color.green(colour) < 16 && Color.blue(colour) < 16;
    }

    /** The drawer's Synchronize: the queued changes go up, then the lists come down again. */
    private void synchronize() throws InterruptedException {
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get());
    }

    /** Taps the doctor's card in the Doctors tile's list: the edit screen it opens. */
    private AddClientActivity edit(String doctor) {
        ClientDrawer clients = openTile(home, "Doctors", ClientDrawer.class);
        shadowOf(Looper.getMainLooper()).idle();
        return edit(clients, clients.findViewById(R.id.cardList), doctor);
    }

    /**
     * Compares each row's client_name text with the whole doctor string. It clicks the first match
     * and builds the edit screen from the intent that click started. An AssertionError is thrown
     * when no row matches.
     */
    private static AddClientActivity edit(ClientDrawer clients, RecyclerView list, String doctor) {
        // measured lays the list out so its rows have view holders to read; without that,
        // findViewHolderForAdapterPosition returns null.
        RecyclerView mine = measured(list);
        for (int i = 0; i < mine.getAdapter().getItemCount(); i++) {
            View row = mine.findViewHolderForAdapterPosition(i).itemView;
            if (!doctor.equals(String.valueOf(((TextView) row.findViewById(R.id.client_name)).getText()))) continue;
            row.performClick();
            AddClientActivity screen = Robolectric.buildActivity(AddClientActivity.class, shadowOf(clients).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return screen;
        }
        throw new AssertionError("no " + doctor);
    }

    @Test
    public void aSharedDoctorEditedTwiceKeepsItsNameEmployeesAndDateOfBirthAfterEachSync() throws Exception {
        // The backend row is changed first and then synced down, so the local copy also lists both
        // employees.
        backend.find("client", "id", "302").put("emp_id", "101,100");   // the seed has no doctor of two employees
        synchronize();

        AddClientActivity screen = edit("Dr. Rohan Gill");
        ((EditText) screen.findViewById(R.id.qualification)).setText("MBBS");
        screen.findViewById(R.id.save_client).performClick();   // no gender chosen: not saved
        // No change_log entry for 302 shows that the save was refused.
        assertEquals("0", first("SELECT count(*) FROM change_log WHERE Work_id = '302'"));
        ((Spinner) screen.findViewById(R.id.gender_spinner)).setSelection(1);
        screen.findViewById(R.id.dob).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The date picker is built from the intent the form started it with, and its result is
        // handed back below.
        UpdateDOBClient date = Robolectric.buildActivity(UpdateDOBClient.class, asked).setup().get();
        ((Spinner) date.findViewById(R.id.day_spn)).setSelection(9);
        ((Spinner) date.findViewById(R.id.month_spn)).setSelection(8);
        ((Spinner) date.findViewById(R.id.year_spn)).setSelection(75);   // 1975
        date.findViewById(R.id.submit).performClick();
        // The picker's own result intent is passed back, so the form receives what the spinners
        // chose, 9 August 1975, stored as 1975-08-09.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(date).getResultIntent());
        screen.findViewById(R.id.save_client).performClick();
        synchronize();

        screen = edit("Dr. Rohan Gill");   // the second edit starts from what the sync brought back
        ((EditText) screen.findViewById(R.id.hospital_name)).setText("City Heart Hospital");
        screen.findViewById(R.id.save_client).performClick();
        synchronize();

        Map<String, Object> server = backend.find("client", "id", "302");
        // After two edits and two syncs, the server still has the name, both employees, gender,
        // qualification, date of birth and hospital; the second edit lost none of them.
        assertEquals("Dr. Rohan Gill|101,100|Male|MBBS|1975-08-09|City Heart Hospital", server.get("name") + "|" + server.get("emp_id") + "|"
                + server.get("gender") + "|" + server.get("qualification") + "|" + server.get("dob") + "|" + server.get("hospital_name"));
        // The local row agrees, with assigned_to holding both employees.
        assertEquals("Dr. Rohan Gill|101,100|1975-08-09|City Heart Hospital",
                first("SELECT DrName || '|' || assigned_to || '|' || DOB || '|' || hospital_name FROM Client WHERE client_id = '302'"));
    }
}
