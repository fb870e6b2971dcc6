/*
 * Lets a user build a list of client addresses in a popup dialog and shows each accepted one as a
 * row in a container that stays hidden until the first row is added. The popup gets its
 * coordinates from a map screen (result code 500) and its city from a city screen, and the user
 * also picks preferred days and a from/to time. Pressing add can reject points too close to
 * earlier ones; otherwise it appends a LocationPojo and calls add_address_to_layout, which appends
 * an AddressToDo. The fields latitude, longitude, ftime, ttime and pDays are shared state read at
 * that moment, and getdata() exposes the collected list.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.Melvero.Helperfunctions;
import com.adapter.AdapterTagSpinnerItem;
import com.adapter.AddressToDo;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LocationPojo;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class AddLocations extends Fragment implements View.OnClickListener {

    LinearLayout Address_layout, main_lay, lay_spinner;
    EditText address;
    EditText address_popup;
    TextView cityTv_popup,            ftime, ttime;
    Spinner citySpinner;
    Spinner citySpinner_popup;
    ImageView loca_point;
    Button add_address_btn;
    /**
     * Coordinates as strings, overwritten by each map result and read when an address is added.
     * They stay "0" until a location is picked, so adding without picking records 0,0.
     */
    String latitude = "0", longitude = "0";
    /**
     * Index of the last added row, starting at -1 so the first row gets 0. Each accepted row bumps
     * it once and appends one AddressToDo, so a row's tag equals its index in addressToDos, which
     * the remove handler relies on.
     */
    int tag = -1;
    /**
     * A value of 1 locks the popup's address field and turns on the nearby-duplicate check.
     */
    int disable_manual_address_field = 0;
    /**
     * Radius from preferences; the duplicate check compares Utils.distFrom results against
     * distanceRadius * 1000.
     */
    float distanceRadius;
    String pref_time;
    String pref_day;


    /**
     * Tags of removed rows as strings; this class only appends to it.
     */
    ArrayList<String> removedTags = new ArrayList<>();
    ArrayList<AddressToDo> addressToDos = new ArrayList<>();
    ArrayList<String> arrayList_city = new ArrayList<>();
    ArrayList<String> arrayList_days = new ArrayList<>();
    /**
     * Days ticked in the popup's day spinner. The same list is handed to every popup's adapter and
     * joined into pref_day when a row is added.
     */
    ArrayList<String> pDays = new ArrayList<>();
    DataBaseHelper dataBaseHelper;
    /**
     * One point per accepted address, in order of adding. The duplicate check scans it, and
     * add_address_to_layout takes its last entry as the point of the row being built.
     */
    ArrayList<LocationPojo> mLatLongList = new ArrayList<>();
    /**
     * Zone ids from preferences, each single-quoted and comma-joined. Passed to the city lookup
     * and to CitySelection.
     */
    String zone_id_comma_separeted = "";

    /**
     * City picker result: on RESULT_OK the returned "city" extra becomes the popup's city label,
     * which is what the add button reads as the city.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.w("City_selecation", "-1");
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        Log.w("City_selecation", "" + data.getStringExtra("city"));
                        if (cityTv_popup != null) {
                            cityTv_popup.setText(data.getStringExtra("city"));
                        }
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataBaseHelper = new DataBaseHelper(getActivity());

        // All three settings come from "MyPrefs"; missing keys give an empty zone, a 0 flag and a
        // 0 radius.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String zone = prefs.getString("Zone", "");
        disable_manual_address_field = prefs.getInt("disable_manual_address_field", 0);
        distanceRadius = prefs.getFloat("Radius", 0);
        // Example: Zone "12,15" gives '12','15'. An empty Zone splits into one empty string,
        // giving ''.
        String[] astr = zone.split(",");
        for (int i = 0; i < astr.length; i++) {

            if (i == 0) {
                zone_id_comma_separeted = "'" + astr[i] + "'";
            } else {
                zone_id_comma_separeted = zone_id_comma_separeted + ",'" + astr[i] + "'";
            }
        }
        arrayList_days.add("Sunday");
        arrayList_days.add("Monday");
        arrayList_days.add("Tuesday");
        arrayList_days.add("Wednesday");
        arrayList_days.add("Thursday");
        arrayList_days.add("Friday");
        arrayList_days.add("Saturday");

        // Cities of the configured zones feed every city spinner built in this fragment.
        arrayList_city = dataBaseHelper.getCityFromZoneTable_ClientAddEdit(zone_id_comma_separeted, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity, container, false);
        // We want to keep the value in cache
        setRetainInstance(true);


        // Because the instance is retained, fields such as addressToDos and mLatLongList survive a
        // configuration change, while the view is rebuilt here each time.
        intilaizeView(view);


        return view;
    }

    private void intilaizeView(View view) {

        //Linear layout to add location items to
        Address_layout = (LinearLayout) view.findViewById(R.id.main);
        // The rows container, spinner row and main layout start hidden; the container becomes
        // visible when the first row is added.
        Address_layout.setVisibility(View.GONE);
        //Address
        address = (EditText) view.findViewById(R.id.address);
        add_address_btn = (Button) view.findViewById(R.id.add_address);
        loca_point = (ImageView) view.findViewById(R.id.locaPointer);
        citySpinner = (Spinner) view.findViewById(R.id.city);
        lay_spinner = (LinearLayout) view.findViewById(R.id.lay_spinner);
        main_lay = (LinearLayout) view.findViewById(R.id.main_lay);
        add_address_btn.setOnClickListener(this);
        loca_point.setOnClickListener(this);
        lay_spinner.setVisibility(View.GONE);
        main_lay.setVisibility(View.GONE);
        //set spinner adpater
        ArrayAdapter adapter1 = new ArrayAdapter(getActivity(), R.layout.spinner_item, arrayList_city);

        adapter1.setDropDownViewResource(R.layout.spinner_item);
        citySpinner.setAdapter(adapter1);


    }


    /**
     * Returns the live list. Removed rows stay in it with is_removed set to 1, so a caller sees
     * them unless it checks that flag.
     */
    public ArrayList<AddressToDo> getdata() {
        return addressToDos;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on resultCode 500, not on requestCode. latitude and longitude are set even when
        // no popup view exists, and any failure reading the extras is only printed.
        if (resultCode == 500) {
            try {
                String result = data.getStringExtra("result");
                latitude = data.getStringExtra("latitude");
                longitude = data.getStringExtra("longitude");


                if (address_popup != null)
                    address_popup.setText(result);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.add_address) {
            AddLocation();
        } else if (id == R.id.locaPointer) {

            redirect();
        }
    }

    private void redirect() {

        // The map screen opens only with a network connection; otherwise an alert is shown and the
        // coordinates stay as they were.
        if (ConnectionDetector.checkNetworkStatus(getActivity())) {

            Intent intent = new Intent(getActivity(), Pic_Address_map.class);
            // Fixed "0" ids with mode AddClient; the result comes back through onActivityResult.
            intent.putExtra("addID", "0");
            intent.putExtra("addString", "0");
            intent.putExtra("clientID", "0");
            intent.putExtra("mode", "AddClient");
            startActivityForResult(intent, 500);
        } else {
            Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.internet_error));
        }
    }

    // This is the method that adds the location item with its city spinner to the layout
    private void add_address_to_layout(String addStr, String city) {

        // An empty city returns silently, and city must be non-null. An empty or null address
        // shows a toast instead.
        if (!city.equals("")) {
            if (addStr != null
                    && !addStr.equalsIgnoreCase("")) {

                Address_layout.setVisibility(View.VISIBLE);
                tag++;
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View v = inflater.inflate(R.layout.location_item_layout, null);
                //Set the tag of the new item view to the tag number
                v.setTag(tag);
                //add the item view to the layout
                Address_layout.addView(v);


                final ImageView imageView = (ImageView) v.findViewById(R.id.img);
                //set the tag of the button to the current tag number
                imageView.setTag(tag);

                TextView txt = (TextView) v.findViewById(R.id.txt);
                txt.setText(addStr);

                Spinner citySpinner_add = (Spinner) v.findViewById(R.id.city);

                // Both times must be filled: "9:30 AM" and "5:0 PM" give "9:30 AM to 5:0 PM",
                // while one empty gives an empty pref_time. ftime and ttime are the views of the
                // last opened popup.
                if (ftime != null && !ftime.getText().toString().equalsIgnoreCase("") && ttime != null && !ttime.getText().toString().equalsIgnoreCase("")) {
                    pref_time = ftime.getText().toString() + " to " + ttime.getText().toString();
                } else {
                    pref_time = "";
                }
                Log.d("pref_time", pref_time);
                // Example: Monday and Friday in pDays give "Monday,Friday"; an empty list gives
                // "".
                pref_day = TextUtils.join(",", pDays);
                if (pref_day == null) {
                    pref_day = "";
                }
                // Uses the latitude and longitude fields as they are now, which are the same
                // values the add button just stored in mLatLongList.
                final AddressToDo atd = new AddressToDo(addStr, latitude, longitude, 0, city, pref_time, pref_day);
                addressToDos.add(atd);
                // Precondition: the caller appended this row's point just before this call. The
                // handler removes exactly this object, so rows can be removed in any order and
                // each drops its own point.
                final LocationPojo point = mLatLongList.get(mLatLongList.size() - 1);

                /** Define the remove Button */
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {

                            // Removal keeps the entry in addressToDos and only flags it with
                            // setIs_removed(1), so getdata() still returns it. The matching
                            // mLatLongList entry is dropped as well. Any exception here is only
                            // printed.
                            removedTags.add(String.valueOf(imageView.getTag()));
                            Address_layout.removeView(v);
                            Address_layout.invalidate();
                            // The image tag holds the row index taken from tag, so parsing it back
                            // reaches this row's AddressToDo.
                            addressToDos.get(Integer.parseInt(String.valueOf(imageView.getTag()))).setIs_removed(1);
                            mLatLongList.remove(point);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ArrayAdapter adapter1 = new ArrayAdapter(getActivity(), R.layout.spinner_item, arrayList_city);
                adapter1.setDropDownViewResource(R.layout.spinner_item);
                citySpinner_add.setAdapter(adapter1);


                // The row spinner shows the chosen city and is disabled, so the stored city cannot
                // be changed from the row.
                citySpinner_add.setSelection(adapter1.getPosition(city));
                citySpinner_add.setEnabled(false);
            } else {
                Toast.makeText(getActivity(), getString(R.string.please_fill_address), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens CitySelection filtered by the zone ids. The launcher's callback writes the chosen city
     * into cityTv_popup.
     */
    public void openSomeActivityForResult() {
        Intent intent = new Intent(getActivity(), CitySelection.class);
        intent.putExtra("zone_id", zone_id_comma_separeted);
        someActivityResultLauncher.launch(intent);
    }


    void AddLocation() {


        // Each call builds a new dialog and points address_popup, ftime, ttime and cityTv_popup at
        // its views. That is how the result callbacks reach the open popup.
        final Dialog popup = new Dialog(getActivity());
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);

        popup.setContentView(R.layout.addlocationpopup);
        popup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        popup.show();
        // Not cancelable, so it closes only through the cancel button or a successful add.
        popup.setCancelable(false);

        address_popup = popup.findViewById(R.id.address_popup);
        // With manual entry disabled, the address text can only come from the map result.
        address_popup.setEnabled(disable_manual_address_field == 0);
        ftime = popup.findViewById(R.id.ftime);
        ttime = popup.findViewById(R.id.ttime);
        Button add_address_popup = popup.findViewById(R.id.add_address_popup);
        ImageView loca_point_poppup = popup.findViewById(R.id.locaPointer_popup);
        citySpinner_popup = popup.findViewById(R.id.city_popup);
        cityTv_popup = popup.findViewById(R.id.cityTv_popup);
        Spinner dayList = popup.findViewById(R.id.prefferd_day_popup);

        TextView selectionDB_oTV = popup.findViewById(R.id.prefferdDayList);

        cityTv_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSomeActivityForResult();
            }
        });

        //set spinner adpater
        ArrayAdapter adapter1 = new ArrayAdapter(getActivity(), R.layout.spinner_item, arrayList_city);

        adapter1.setDropDownViewResource(R.layout.spinner_item);
        citySpinner_popup.setAdapter(adapter1);


        Button cancel_popup = popup.findViewById(R.id.cancel_popup);


        add_address_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check runs only when manual entry is disabled. Each earlier point is
                // compared with the current coordinates. Example: Radius 0.5 gives a limit of 500,
                // so a distance of 320 rejects the add and nothing is stored.
                if (disable_manual_address_field == 1 && mLatLongList.size() > 0) {
                    for (LocationPojo location : mLatLongList) {
                        double distance = Utils.distFrom(location.getLatitude(), location.getLongitude(), Float.parseFloat(latitude), Float.parseFloat(longitude));
                        if (distance < distanceRadius * 1000) {
                            Helperfunctions.open_alert_dialog(getActivity(), "", "This address is already exists.");
                            return;
                        }
                    }
                }

                String addStr = address_popup.getText().toString().trim();
                // The city is taken from the label set by CitySelection, not from
                // citySpinner_popup.
                String city = cityTv_popup.getText().toString().trim();

                if (addStr != null
                        && !addStr.equalsIgnoreCase("")) {

                    if (city.equals("")) {
                        Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.pelase_select_city));
                    } else {
                        // The point is appended before add_address_to_layout runs, because that
                        // method reads it as the last entry. The default "0" parses to 0.0.
                        popup.dismiss();
                        mLatLongList.add(new LocationPojo(Float.parseFloat(latitude), Float.parseFloat(longitude)));

                        add_address_to_layout(addStr, city);
                    }
                } else {
                    Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.please_insert_one_address));
                }
            }
        });


        cancel_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        loca_point_poppup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirect();
            }
        });

        // The adapter gets the week names and the shared pDays list. Its change callback text is
        // shown with a leading comma removed, so ",Monday,Friday" becomes "Monday,Friday".
        AdapterTagSpinnerItem spinnerAdapterCustomTag = new AdapterTagSpinnerItem(getActivity(), 0, arrayList_days, pDays);
        dayList.setAdapter(spinnerAdapterCustomTag);
        try {
            spinnerAdapterCustomTag.setOnItemCheckListener(new AdapterTagSpinnerItem.OnItemClickListener() {
                @Override
                public void onItemChange(String selectedDati) {
                    selectionDB_oTV.setText(selectedDati.replaceFirst("^,", ""));
                }
            });
            // Shows any days already in pDays, for example from an earlier popup, when this one
            // opens.
            selectionDB_oTV.setText(String.join(",", pDays).replaceFirst("^,", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        CheckBox selectAllCb = popup.findViewById(R.id.selectAllCb);
        // Select-all is delegated to the adapter, which handles the day list.
        selectAllCb.setOnCheckedChangeListener((compoundButton, aBoolean) -> {
            spinnerAdapterCustomTag.selectAll(aBoolean);
        });

        ftime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePic(ftime);
            }
        });

        ttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePic(ttime);
            }
        });


    }

    /**
     * Opens a 12-hour picker set to the current time and writes the choice into tv as text, which
     * add_address_to_layout later reads back.
     */
    void timePic(TextView tv) {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        String timeSet;
                        // Converts to 12-hour text with no zero padding: 14:05 becomes "2:5 PM"
                        // and 9:30 becomes "9:30 AM".
                        if (hourOfDay < 12) {
                            timeSet = "AM";
                        } else {
                            hourOfDay -= 12;
                            timeSet = "PM";
                        }

                        String hour = hourOfDay + "";

                        String min = minute + "";
                        tv.setText(hour + ":" + min + " " + timeSet);
                    }
                }, mHour, mMinute, false);
        timePickerDialog.setTitle(getString(R.string.select_time));
        timePickerDialog.show();
    }

}
