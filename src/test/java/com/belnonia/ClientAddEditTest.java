package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.adapter.AddClientActivity;
import com.adapter.AddNewLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B2: a rep adds a doctor with an address, or edits one; the rows are stored and the change is queued for sync. */
@RunWith(RobolectricTestRunner.class)
public class ClientAddEditTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void repOfCardioCare() throws Exception {
        logIn("rep1");
        runSync();   // brings the zone's doctors, the division's specialities, the categories and the cities
    }

    @Test
    public void aNewDoctorIsStoredWithItsAddressAndQueued() {
        AddClientActivity screen = Robolectric.buildActivity(AddClientActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.save_client).performClick();
        assertEquals("6", first("SELECT count(*) FROM Client"));   // no name: nothing is stored besides the zone's six doctors

        ((EditText) screen.findViewById(R.id.new_name)).setText("Dr. Tara Mann");
        ((EditText) screen.findViewById(R.id.new_qualification)).setText("MD");
        ((Spinner) screen.findViewById(R.id.new_speciality)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.new_category)).setSelection(1);
        screen.findViewById(R.id.newLocation).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddNewLocation.class.getName(), asked.getComponent().getClassName());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("address", "12 Mall Road").putExtra("city", "Ludhiana")
                .putExtra("lat", "30.90").putExtra("long", "75.85").putExtra("pref_time", "10:00 to 12:00").putExtra("pref_day", "Mon"));
        screen.findViewById(R.id.save_client).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String id = first("SELECT client_id FROM Client WHERE DrName = 'Dr. Tara Mann'");
        assertEquals("Physician", first("SELECT speciality FROM Client WHERE client_id = '" + id + "'"));
        assertEquals("Ludhiana", first("SELECT Drcity FROM Client WHERE client_id = '" + id + "'"));
        assertEquals("12 Mall Road", first("SELECT address FROM Client_address WHERE client_id = '" + id + "'"));
        assertTrue(first("SELECT order_form_data FROM change_log WHERE Work_id = '" + id + "' AND Is_Sync = '0'").contains("12 Mall Road"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEditedDoctorIsUpdatedAndQueued() {
        AddClientActivity screen = Robolectric.buildActivity(AddClientActivity.class,
                new Intent(context, AddClientActivity.class).putExtra("DrId", "301").putExtra("is_active", "1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.Doctor_name)).setText("Dr. Meera Sethi Kapoor");
        ((Spinner) screen.findViewById(R.id.gender_spinner)).setSelection(2);
        screen.findViewById(R.id.save_client).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Dr. Meera Sethi Kapoor", first("SELECT DrName FROM Client WHERE client_id = '301'"));
        assertEquals("Female", first("SELECT gender FROM Client WHERE client_id = '301'"));
        assertEquals("Ludhiana", first("SELECT Drcity FROM Client WHERE client_id = '301'"));
        assertTrue(first("SELECT order_form_data FROM change_log WHERE Work_id = '301' AND Is_Sync = '0'").contains("Mall Road"));
    }
}
