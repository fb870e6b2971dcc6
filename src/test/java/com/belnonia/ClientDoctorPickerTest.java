package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.AssigneDoctorChemist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClientDoctorPickerTest extends AppTest {

    @Before
    public void localDoctors() {
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO Client(client_id, DrName, speciality, Zone_id, Drcity, clinic_cities, is_deleted) VALUES"
                + " ('301', 'Dr. Meera Sethi', 'Cardiologist', '1', 'Ludhiana', '', '0'),"
                + " ('302', 'Dr. Rohan Gill', 'Physician', '1', 'Khanna', 'Ludhiana,Khanna', '0'),"
                + " ('303', 'Dr. Neha Bansal', 'Dermatologist', '1', 'Khanna', '', '0'),"
                + " ('314', 'Dr. Kiran Shah', 'Physician', '2', 'Surat', '', '0')");
        db.close();
    }

    private static AssigneDoctorChemist open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssigneDoctorChemist.class).putExtras(extras);
        return Robolectric.buildActivity(AssigneDoctorChemist.class, intent).setup().get();
    }

    private static RecyclerView list(AssigneDoctorChemist screen) {
        RecyclerView list = screen.findViewById(R.id.doctorList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        return list;
    }

    private static void tick(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.checkBox_client).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
    }

    @Test
    public void aFirmGetsTheZoneAndCitysDoctorsKeepingThoseAssigned() {
        AssigneDoctorChemist screen = open(new Intent().putExtra("zone_id_firm", 1).putExtra("city_firm", "Ludhiana")
                .putExtra("fromFirms", true).putExtra("already_assigned_clients", "301"));
        RecyclerView list = list(screen);
        assertEquals("doctors of Ludhiana, by home or clinic city", 2, list.getAdapter().getItemCount());
        assertEquals("Dr. Rohan Gill", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        tick(list, 1);
        screen.findViewById(R.id.submit_doctor).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("301,302", result.getStringExtra("selected_ids"));
        assertEquals("Dr. Meera Sethi,Dr. Rohan Gill", result.getStringExtra("selected_name"));
    }

    @Test
    public void aReferralPicksOneDoctorAndMustPickOne() {
        AssigneDoctorChemist screen = open(new Intent().putExtra("zone_id_firm", 0).putExtra("city_firm", "").putExtra("already_assigned_clients", "0"));
        screen.findViewById(R.id.submit_doctor).performClick();
        assertEquals(screen.getString(R.string.select_at_least_one_doctor),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        RecyclerView list = list(screen);
        assertEquals(4, list.getAdapter().getItemCount());
        tick(list, 0);
        tick(list, 2);
        screen.findViewById(R.id.submit_doctor).performClick();
        assertEquals("a second pick replaces the first", "303", shadowOf(screen).getResultIntent().getStringExtra("selected_ids"));
    }
}
