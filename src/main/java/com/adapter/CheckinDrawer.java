/*
 * Shows a planned visit's doctor, city, speciality, place and start date from the launching
 * intent, and records the check-in when "Check in" is pressed. checkIn reads the current location
 * and device state and writes them through DataBaseHelper into the visit row for order_no. It then
 * reads the doctor's division and drug lists from the Client table and starts CloseVisitNew with
 * them and the visit ids. The screen finishes afterwards, so backing out of the call screen does
 * not land here.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.DataBaseHelper;
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.R;
import com.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Check-in to a planned doctor visit, opened from the visit list (AdapterVisits) once today's work
 * has started. It shows the doctor and place; "Check in" stamps the visit row (time, where the rep
 * is, battery, airplane mode, mock location, today's campaign) and opens CloseVisitNew to record
 * the call.
 */
public class CheckinDrawer extends AppCompatActivity {
    /**
     * onCreate copies these from the intent and checkIn reads them again; camp_id falls back to
     * "0" when the extra is absent.
     */
    String work_id, order_no, client_id, dr_name, location, camp_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txt)).setText(R.string.check_in);

        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // first getString would throw.
        Bundle extras = getIntent().getExtras();
        work_id = extras.getString("id");
        order_no = extras.getString("Order");
        client_id = extras.getString("DR.id");
        dr_name = extras.getString("DrName");
        location = extras.getString("location");
        camp_id = extras.getString("camp_id", "0");

        ((TextView) findViewById(R.id.DrName)).setText(dr_name);
        ((TextView) findViewById(R.id.city)).setText(extras.getString("city"));
        ((TextView) findViewById(R.id.speciality)).setText(extras.getString("speciality"));
        ((TextView) findViewById(R.id.locationValue)).setText(location);
        ((TextView) findViewById(R.id.DateTime)).setText(DataBaseHelper.convert_date_yyyy_MM_dd(extras.getString("start_date")));

        Button checkin = findViewById(R.id.checkin_btn);
        checkin.setOnClickListener(v -> checkIn());
    }

    private void checkIn() {
        // The check-in time comes from the device clock and uses the English locale, so the text
        // does not depend on the phone's language.
        String checkinTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        Location here = new GpsTrackerCriteria(this).getLocation();
        // The check-in still goes ahead without a fix: the coordinates become "0.0", the accuracy
        // 0, the source "NA" and the fix time "0".
        String lat = here == null ? "0.0" : String.valueOf(here.getLatitude());
        String lng = here == null ? "0.0" : String.valueOf(here.getLongitude());
        float accuracy = here == null ? 0 : here.getAccuracy();
        String source = here == null ? "NA" : here.getProvider();
        String fixTime = here == null ? "0" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(here.getTime()));
        // The check-in is flagged as mocked when the fix came from a mock provider, or when Utils
        // reports mock settings on, even if there is no fix.
        boolean mocked = (here != null && here.isFromMockProvider()) || Utils.isMockSettingsON(this);

        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        JSONObject battery = new JSONObject();
        try {
            // With no saved battery reading, the level falls back to -1 and the time to an empty
            // string; a JSON exception is swallowed and keeps any keys already put.
            battery.put("level", prefs.getInt("battery_level", -1)).put("time", prefs.getString("battery_time", ""));
        } catch (JSONException ignored) {
        }
        new DataBaseHelper(this).updateWorkOrederByorederNumber_new(order_no, checkinTime, "", lat + "," + lng, dr_name, this,
                lat, lng, location, "0", fixTime, source, String.valueOf(accuracy), accuracy, accuracy, fixTime, fixTime,
                lat + "," + lng, lat + "," + lng, battery, String.valueOf(Utils.isAirplaneModeOn(this)), camp_id, mocked, "");

        Intent close = new Intent().setClassName(this, "com.adapter.CloseVisitNew");
        close.putExtra("WoID", work_id);
        close.putExtra("order", order_no);
        close.putExtra("Client_id", client_id);
        close.putExtra("is_promote_available", true);
        close.putExtra("name", dr_name);
        // the product screens list the drugs of the doctor's division (the rep's when the zone's load left it empty),
        // with his prescribed and top-five ones marked
        try (SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
             Cursor doctor = db.rawQuery(
                "SELECT division_id, drug_prescribed, top5 FROM Client WHERE client_id = ?", new String[]{client_id})) {
            // If this doctor has no Client row, the division, prescribed and top-five extras are
            // not added.
            if (doctor.moveToFirst()) {
                String division = doctor.getString(0);
                // A division that is null or not all digits is replaced by the rep's saved
                // division_id, and only an all-digit result is passed on. For example, "" with a
                // saved "12" sends 12, and with nothing saved the extra is left out.
                if (division == null || !division.matches("\\d+")) division = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("division_id", "");
                if (division != null && division.matches("\\d+")) close.putExtra("client_division_id", Integer.parseInt(division));
                close.putExtra("prescribed", doctor.getString(1));
                close.putExtra("top5", doctor.getString(2));
            }
        }
        startActivity(close);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
