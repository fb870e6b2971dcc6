/*
 * Activity form that collects one address: its text, typed or filled from a map picker, a city
 * chosen on a separate screen, a from/to time, preferred days and, when asked for, a reason. When
 * the launching intent has is_edit set, setUpdateData pre-fills the form from that intent's
 * extras. The two result launchers write the map pick into latitude, longitude and addressEt, and
 * the city pick into cityTv. On submit the form is checked in order (address, city, reason), and
 * every value goes back to the caller as extras with RESULT_OK before the activity finishes.
 */
package com.adapter;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Melvero.Helperfunctions;
import com.belnonia.R;
import com.belnonia.fragments.CitySelection;
import com.belnonia.fragments.Pic_Address_map;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class AddNewLocation extends AppCompatActivity {
    EditText addressEt,reasonEt;
    ImageView addressPickUp;
    TextView cityTv,fromTime,toTime,selectedPreferredDay;
    Spinner preferredDay;
    /**
     * Coordinates are kept as strings and returned as "lat" and "long". They are replaced by the
     * map result, or in edit mode by the caller's "lat"/"long" extras, which are null if the
     * caller omits them.
     */
    String latitude = "0.0";
    String longitude = "0.0";
    /**
     * Built in onCreate from the "Zone" preference by quoting each id and joining with commas, so
     * "3,7" becomes "'3','7'". An empty preference still splits into one empty element, which
     * gives "''".
     */
    String zone_id_comma_separeted;
    /**
     * is_address_reason is 1 when the caller passes is_address_reason true; it controls both the
     * reason field's visibility and its check on submit. A nonzero disable_manual_address_field
     * disables typing in addressEt, so text arrives only from the map picker.
     */
    int is_address_reason,disable_manual_address_field;
    /**
     * Spinner entries: index 0 is a "Select day" prompt, followed by the seven days starting from
     * Sunday.
     */
    ArrayList<String> mDaysList = new ArrayList<>();
    /**
     * Selected days, handed to the spinner adapter and joined with commas into pref_day on submit.
     * Edit mode refills it from the caller's pref_day.
     */
    ArrayList<String> mSelectDaysList = new ArrayList<>();

    boolean is_edit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_client_location);

        // Read before the toolbar and submit button are labelled, because both labels depend on
        // it.
        is_edit = getIntent().getBooleanExtra("is_edit",false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(is_edit ? "Update Address" : "Add Address");
        toolbar.setNavigationIcon(R.drawable.new_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Mode 0 is the private mode. "Zone" and disable_manual_address_field are both read from
        // this file.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", 0);
        String userzone = prefs.getString("Zone", "");

        is_address_reason = (getIntent().getBooleanExtra("is_address_reason",false)) ? 1 : 0;
        disable_manual_address_field = prefs.getInt("disable_manual_address_field",0);

        // Quotes each comma-separated zone id; the first id starts the string and each later one
        // is appended after a comma.
        for (int i=0; i<userzone.split(",").length; i++){
            if (i==0)
                zone_id_comma_separeted = "" + "'"+userzone.split(",")[i]+ "'";
            else
                zone_id_comma_separeted = zone_id_comma_separeted + "," + "'"+ userzone.split(",")[i]+ "'";
        }

        addressPickUp = (ImageView) findViewById(R.id.addressPickUp);
        addressPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNewLocation.this, Pic_Address_map.class);
                // The map screen gets "0" placeholders for ids and mode "AddClient". Its reply is
                // handled only when the result code is 500.
                intent.putExtra("addID","0");
                intent.putExtra("addString","0");
                intent.putExtra("clientID","0");
                intent.putExtra("mode","AddClient");
                someActivityResultLauncher.launch(intent);
            }
        });
        addressEt = (EditText) findViewById(R.id.addressEt);
        // Editable only when the preference flag is 0.
        addressEt.setEnabled(disable_manual_address_field == 0);
        cityTv = (TextView) findViewById(R.id.cityTv);
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNewLocation.this, CitySelection.class);
                intent.putExtra("zone_id",zone_id_comma_separeted);
                someActivityResultLauncherCity.launch(intent);
            }
        });
        fromTime = (TextView) findViewById(R.id.fromTime);
        fromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both time fields share getTimePickUp, which writes the picked time straight into
                // the tapped view; no separate time value is stored.
                getTimePickUp(fromTime);
            }
        });

        toTime = (TextView) findViewById(R.id.toTime);
        toTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTimePickUp(toTime);
            }
        });

        preferredDay = (Spinner) findViewById(R.id.preferredDay);
        selectedPreferredDay = (TextView) findViewById(R.id.selectedPreferredDay);
        reasonEt = (EditText) findViewById(R.id.reasonEt);
        // When hidden, the reason field is not checked on submit, but its text (normally empty) is
        // still returned as "reason".
        reasonEt.setVisibility((is_address_reason == 1) ? View.VISIBLE : View.GONE);

        mDaysList.add("Select day");
        mDaysList.add("Sunday");
        mDaysList.add("Monday");
        mDaysList.add("Tuesday");
        mDaysList.add("Wednesday");
        mDaysList.add("Thursday");
        mDaysList.add("Friday");
        mDaysList.add("Saturday");

        // The adapter receives the day list and the selection list. Each check callback shows the
        // reported item in selectedPreferredDay.
        AdapterTagSpinnerItem adapter = new AdapterTagSpinnerItem(this, 0, mDaysList, mSelectDaysList);
        adapter.setOnItemCheckListener(new AdapterTagSpinnerItem.OnItemCheckListener() {
            @Override
            public void onItemCheck( String item) {
                selectedPreferredDay.setText(item);
            }
        });
        preferredDay.setAdapter(adapter);

        if (is_edit){
            // Runs after the onCreate adapter is built and replaces it with one over the reseeded
            // selection list.
            setUpdateData();
        }

        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setText(!is_edit ? "Add Address" : "Update Address");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address and city checks reject text that is empty after trimming. The reason
                // check does not trim, so a reason made only of spaces passes. The first failed
                // check shows an alert and nothing is returned.
                if (addressEt.getText().toString().isEmpty() || addressEt.getText().toString().length() == 0
                        || addressEt.getText().toString().trim().equals("")) {
                    Helperfunctions.open_alert_dialog(AddNewLocation.this, "", getString(R.string.please_insert_one_address));
                } else if (cityTv.getText().toString().isEmpty() || cityTv.getText().toString().length() == 0
                        || cityTv.getText().toString().trim().equals("")) {
                    Helperfunctions.open_alert_dialog(AddNewLocation.this, "", getString(R.string.pelase_select_city));
                }else if (is_address_reason == 1 && (reasonEt.getText().toString().isEmpty()
                        || reasonEt.getText().toString().equalsIgnoreCase(""))) {
                    Helperfunctions.open_alert_dialog(AddNewLocation.this, "", getString(R.string.add_address_update_error));
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("address",addressEt.getText().toString());
                    intent.putExtra("city",cityTv.getText().toString());
                    // Stored as "<from> to <to>", e.g. "9:05 AM to 6:30 PM". setUpdateData reads
                    // this format back by splitting on "to". An unpicked field contributes its
                    // layout text.
                    intent.putExtra("pref_time",fromTime.getText().toString() + " to " + toTime.getText().toString());
                    // With Monday and Friday selected this gives "Monday,Friday"; with nothing
                    // selected it gives "".
                    intent.putExtra("pref_day",TextUtils.join(",", mSelectDaysList));
                    intent.putExtra("reason",reasonEt.getText().toString());
                    intent.putExtra("lat",latitude);
                    intent.putExtra("long",longitude);
                    // Echoed unchanged from the launching intent, or -1 when the caller did not
                    // supply it.
                    intent.putExtra("is_position",getIntent().getIntExtra("is_position",-1));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Fills the form from the launching intent's extras, reversing the formats that submit writes.
     */
    private void setUpdateData() {
        addressEt.setText(getIntent().getStringExtra("address"));
        cityTv.setText(getIntent().getStringExtra("city"));
        try {
            String label = getIntent().getStringExtra("pref_time");
            Log.w("pref_time ",label);
            if (label!=null && !label.equalsIgnoreCase("")) {
                // split treats "to" as a regular expression and cuts at every occurrence, so "9:05
                // AM to 6:30 PM" gives "9:05 AM " and " 6:30 PM", spaces included. A label without
                // "to" yields one element: the from field is set, then reading strings[1] throws,
                // and the catch below absorbs it.
                String[] strings = label.split("to");
                if (strings.length > 0) {
                    fromTime.setText(strings[0]);
                    toTime.setText(strings[1]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String label = getIntent().getStringExtra("pref_day");
        Log.w("pref_day ",String.valueOf(label));
        // Cleared first so the selection mirrors pref_day exactly. A null pref_day leaves it
        // empty, while "" adds a single empty entry.
        mSelectDaysList.clear();
        if (label!=null) {
            String[] strings = label.split(",");
            selectedPreferredDay.setText(label);
            Collections.addAll(mSelectDaysList, strings);
        }

        // A fresh adapter is built over the reseeded selection list, and the check listener is
        // registered on it again.
        AdapterTagSpinnerItem adapter = new AdapterTagSpinnerItem(AddNewLocation.this, 0, mDaysList, mSelectDaysList);
        preferredDay.setAdapter(adapter);
        adapter.setOnItemCheckListener(new AdapterTagSpinnerItem.OnItemCheckListener() {
            @Override
            public void onItemCheck( String item) {
                selectedPreferredDay.setText(item);
            }
        });

        latitude = getIntent().getStringExtra("lat");
        longitude = getIntent().getStringExtra("long");
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires. The picker signals success with result code 500, not
     * RESULT_OK.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 500) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null) {
                            latitude = data.getStringExtra("latitude");
                            longitude = data.getStringExtra("longitude");
                            addressEt.setText(data.getStringExtra("result"));
                        }
                    }
                }
            });

    /**
     * On RESULT_OK the returned "city" extra replaces the city text; result data is expected to be
     * present.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        cityTv.setText(data.getStringExtra("city"));
                    }
                }
            });


    /**
     * Opens a 12-hour picker seeded with the current time and writes "h:mm AM/PM" into v. Minutes
     * are zero-padded: 15:05 becomes "3:05 PM".
     */
    void getTimePickUp(TextView v) {
        // Calendar object used to get the current hour and minute
        Calendar calendar = Calendar.getInstance();
        // The dialog opens at the current time, and the final false argument selects the 12-hour
        // layout.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // The current hour and minute are passed to the time picker dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                AddNewLocation.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String AM_PM ;
                // Hour 0 becomes 12 AM and hour 12 becomes 0, then 12 PM; hour 23 becomes 11 PM.
                if(hourOfDay < 12) {
                    AM_PM = "AM";
                } else {
                    hourOfDay = hourOfDay - 12;
                    AM_PM = "PM";
                }
                if (hourOfDay == 0) {
                    hourOfDay = 12;
                }
                v.setText((hourOfDay) + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)) + " " + AM_PM);
            }
        }, hour, min, false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show(); // Showing the picker
    }

}
