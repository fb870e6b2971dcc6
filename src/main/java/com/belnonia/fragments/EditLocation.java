/*
 * Shows and edits the address list of one client inside its host activity. onCreate reads the
 * client id and active flag from the activity's intent extras, reads settings from the "MyPrefs"
 * preferences and loads the city list for the user's zones. onCreateView then builds the screen,
 * and getLocations loads the saved Client_address rows. Each row passes through addLayout, which
 * inflates a view, tags it with a running index and appends a matching AddressToDoEdit to
 * addressToDos, while mLatLongList keeps coordinates for the nearness check. AddLocation opens a
 * dialog to add or edit an address: coordinates come back from the map screen into the shared
 * latitude and longitude fields, and these are reset to "0" after each save.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.Melvero.Helperfunctions;
import com.adapter.AdapterTagSpinnerItem;
import com.adapter.AddressToDoEdit;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LocationPojo;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The fragment is also the click listener for the add-address button and the map pointer, and
 * onClick tells them apart by view id.
 */
public class EditLocation extends Fragment implements View.OnClickListener {
    Dialog dialogrea;
    DataBaseHelper dataBaseHelper;
    LinearLayout Address_layout;

    LinearLayout lay_spinner;
    EditText address;
    /**
     * Coordinates of the last map pick, or of the last loaded row while loading, kept as strings;
     * "0" means nothing picked, and they are parsed with Float.parseFloat when an address is
     * saved.
     */
    String latitude = "0", longitude = "0", Client_id;

    /**
     * Tag of the last row added by addLayout, so -1 means no rows and the first row gets 0; each
     * row's views carry this tag, which is also the row's position in addressToDos.
     */
    int tag = -1;
    Button add_address_btn;
    EditText address_popup;

    Spinner citySpinner, citySpinner_popup;
    ImageView loca_point;
    /**
     * One entry per row, in the order rows were added; deleted rows stay in the list and are
     * marked through setIs_removed(1).
     */
    ArrayList<AddressToDoEdit> addressToDos = new ArrayList<>();
    /**
     * Tags of rows deleted with the row icon, as strings; the edit rebuild in AddLocation skips
     * them and then clears this list.
     */
    ArrayList<String> removedTags = new ArrayList<>();
    LinearLayout main_lay;
    String is_active;
    /**
     * Set when the edit screen reports result code 600; the next addLayout call then clears every
     * row and entry before adding, so a reload does not append duplicates.
     */
    boolean is_invalidate = false;
    TextView ftime, ttime;
    ArrayList<String> arrayList_city = new ArrayList<>();
    ArrayList<String> arrayList_days = new ArrayList<String>();
    /**
     * Days checked in the dialog's day spinner, shared with AdapterTagSpinnerItem and joined with
     * commas on save.
     */
    ArrayList<String> pDays = new ArrayList<>();
    /**
     * is_address_reason 1 makes a reason required in the dialog; disable_manual_address_field 1
     * locks the address text and turns on the nearness check; selected_index_address_update holds
     * the row being edited, -1 for a new one.
     */
    int is_address_reason = 0, disable_manual_address_field = 0, selected_index_address_update;
    TextView cityTv_popup;
    /**
     * Read from the "Radius" preference, 0 when unset; the add button multiplies it by 1000 before
     * comparing distances.
     */
    float distanceRadius;
    /**
     * Coordinates checked by the nearness test in the dialog's add button; getLocations and the
     * edit rebuild refill it alongside the rows.
     */
    ArrayList<LocationPojo> mLatLongList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataBaseHelper = new DataBaseHelper(getActivity());
        // Client id "DrId" and "is_active" come from the host activity's intent; without extras
        // both stay null.
        Bundle b = getActivity().getIntent().getExtras();
        if (b != null) {
            Client_id = b.getString("DrId");
            is_active = b.getString("is_active");
        }
        dataBaseHelper = new DataBaseHelper(getActivity());
        SharedPreferences sharedPreferences = getActivity().
                getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        String zone = sharedPreferences.getString("Zone", "");
        is_address_reason = sharedPreferences.getInt("is_address_reason", 0);
        disable_manual_address_field = sharedPreferences.getInt("disable_manual_address_field", 0);
        distanceRadius = sharedPreferences.getFloat("Radius", 0);

        // Each zone id is wrapped in single quotes for the city query, e.g. "3,7" becomes
        // "'3','7'"; the same string is passed to the city selection screen.
        String[] separated = zone.split(",");
        for (int i = 0; i < separated.length; i++) {
            if (i == 0) {
                zone_id_comma_separeted = "'" + separated[i] + "'";
            } else {
                zone_id_comma_separeted = zone_id_comma_separeted + "," + "'" + separated[i] + "'";
            }

        }
        // Index 0 is a placeholder prompt, followed by the seven day names.
        arrayList_days.add("Select day");
        arrayList_days.add("Sunday");
        arrayList_days.add("Monday");
        arrayList_days.add("Tuesday");
        arrayList_days.add("Wednesday");
        arrayList_days.add("Thursday");
        arrayList_days.add("Friday");
        arrayList_days.add("Saturday");

        // One city list serves every city spinner on the screen and in the dialog.
        arrayList_city = dataBaseHelper.getCityFromZoneTable_ClientAddEdit(zone_id_comma_separeted, requireActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity, container, false);
        // The fragment instance is kept across configuration changes, but intilaizeView still
        // clears the row state and reloads from the database each time the view is built.
        setRetainInstance(true);
        intilaizeView(view);
        return view;
    }

    private void intilaizeView(View view) {
        address = (EditText) view.findViewById(R.id.address);
        Address_layout = (LinearLayout) view.findViewById(R.id.main);
        lay_spinner = (LinearLayout) view.findViewById(R.id.lay_spinner);
        main_lay = (LinearLayout) view.findViewById(R.id.main_lay);
        Address_layout.setVisibility(View.GONE);
        add_address_btn = view.findViewById(R.id.add_address);
        add_address_btn.setOnClickListener(this);
        citySpinner = view.findViewById(R.id.city);
        loca_point = view.findViewById(R.id.locaPointer);
        loca_point.setOnClickListener(this);
        // Row state is reset before getLocations so tags start again from 0 in the freshly
        // inflated layout.
        addressToDos.clear();
        removedTags.clear();
        tag = -1;
        getLocations(Client_id);

        // For an inactive client ("0") the add controls, address field, city spinner and map
        // pointer are hidden and disabled.
        if (is_active.equalsIgnoreCase("0")) {
            add_address_btn.setClickable(false);
            add_address_btn.setVisibility(View.GONE);
            address.setEnabled(false);
            address.setVisibility(View.GONE);
            citySpinner.setVisibility(View.GONE);
            lay_spinner.setVisibility(View.GONE);
            loca_point.setVisibility(View.GONE);
            main_lay.setVisibility(View.GONE);
        }


        // These two layouts are hidden whatever the active flag, so new addresses are entered
        // through the dialog opened by the add button.
        main_lay.setVisibility(View.GONE);
        lay_spinner.setVisibility(View.GONE);


        ArrayAdapter<String> cutiesAdapter;
        cutiesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arrayList_city);
        cutiesAdapter.setDropDownViewResource(R.layout.spinner_item);
        citySpinner.setAdapter(cutiesAdapter);

    }

    public ArrayList<AddressToDoEdit> getdata() {
        return addressToDos;
    }

    /**
     * Returns 0 as soon as any entry's city is null, empty, "null" or "Select City", compared
     * ignoring case, and otherwise 1; an empty list gives 1, and entries marked removed are
     * checked too.
     */
    public int check_for_cities() {
        int is_cityidentified = 1;
        Log.d("addressSize", ",," + addressToDos.size());
        for (int i = 0; i < addressToDos.size(); i++) {
            if (addressToDos.get(i).getCity() == null || addressToDos.get(i).getCity().equalsIgnoreCase("") ||
                    addressToDos.get(i).getCity().equalsIgnoreCase("null") ||
                    addressToDos.get(i).getCity().equalsIgnoreCase("Select City")) {
                is_cityidentified = 0;
                break;
            } else {
                is_cityidentified = 1;
            }
        }
        return is_cityidentified;
    }



    /**
     * The city selection screen's result: on RESULT_OK its "city" extra is written into the
     * dialog's city text, provided a dialog has been opened.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (cityTv_popup != null)
                            cityTv_popup.setText(data.getStringExtra("city"));
                    }
                }
            });

    /**
     * Sends the quoted zone id list as "zone_id"; the reply arrives in the launcher callback
     * above.
     */
    public void openSomeActivityForResult() {
        Intent intent = new Intent(getActivity(), CitySelection.class);
        intent.putExtra("zone_id", zone_id_comma_separeted);
        someActivityResultLauncher.launch(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 500) {
            String result = data.getStringExtra("result");
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
            Log.d("latlongreturn", latitude + ",," + longitude);
            address_popup.setText(result);
        }
//refresh list when user updt address
        else if (resultCode == 600) {
            // Makes the first addLayout call during the reload clear the old rows, so the list is
            // rebuilt rather than doubled.
            is_invalidate = true;
            getLocations(Client_id);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_address:
                // -1 tells AddLocation to add a new address instead of editing a row.
                selected_index_address_update = -1;
                AddLocation(-1);
                break;

            case R.id.locaPointer:
                redirect();
                break;
        }
    }

    /**
     * Opens the map picker only when the network is available, in "AddClient" mode with "0" for
     * the id fields; the pick returns through onActivityResult with result code 500.
     */
    private void redirect() {
        if (ConnectionDetector.checkNetworkStatus(getActivity())) {
            Intent intent = new Intent(getActivity(), Pic_Address_map.class);
            intent.putExtra("addID", "0");
            intent.putExtra("addString", "0");
            intent.putExtra("clientID", "0");
            intent.putExtra("mode", "AddClient");
            startActivityForResult(intent, 500);

        } else {
            Helperfunctions.open_alert_dialog(getActivity(), "", "Please go online to continue");
        }
    }

    /**
     * Appends one row view and one AddressToDoEdit, keeping each row's tag equal to its entry's
     * index in addressToDos. An id of "0" marks an address not yet saved, and only those rows show
     * the delete icon. index_to_update_address is stored as isEdit: getLocations passes 0 and the
     * dialog passes 1 for new rows.
     */
    private void addLayout(final String name, final String id, String cityName, String pref_time, String pref_day, String lati, String longii, String add_reason, final int index_to_update_address) {
        Address_layout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View convertView = inflater.inflate(R.layout.location_item_layout, null);
        convertView.setTag(tag);

        // The clearing happens before tag++ so the first row of a reload gets tag 0.
        if (is_invalidate) {
            is_invalidate = false;
            Address_layout.removeAllViews();
            Address_layout.invalidate();
            if (addressToDos != null) {
                addressToDos.clear();
                tag = -1;
            }
        }
        tag++;
        Address_layout.addView(convertView);

        final ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
        imageView.setTag(tag);
        if (id.equalsIgnoreCase("0")) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        final TextView textView = (TextView) convertView.findViewById(R.id.txt);
        textView.setText(name);
        textView.setTag(tag);

        final Spinner spinner = (Spinner) convertView.findViewById(R.id.city);
        spinner.setTag(tag);
        Log.d(">>>>>>>>>>>>>", lati + " " + longii);
        TextView locationType = (TextView) convertView.findViewById(R.id.locationType);
        // The location type label shows only when both coordinates are present and non-zero; "",
        // "0" or "0.0" in either one hides it.
        if (lati == null && longii == null) {
            locationType.setVisibility(View.GONE);
        } else {
            if (lati.equals("") || longii.equals("") || lati.equals("0") || longii.equals("0") || lati.equals("0.0") || longii.equals("0.0")) {
                locationType.setVisibility(View.GONE);
            } else {
                locationType.setVisibility(View.VISIBLE);
            }
        }
        AddressToDoEdit addressToDo = new AddressToDoEdit(name, lati, longii, id, 0, cityName, pref_time, pref_day);
        // A null reason leaves the entry's own default; getLocations passes "" instead.
        if (add_reason != null) {
            addressToDo.setAddress_reason(add_reason);
        }
        addressToDo.setIsEdit(index_to_update_address);
        addressToDos.add(addressToDo);

        /*Remove address*/
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deleting drops the row view but keeps the entry, marked removed, and records the
                // tag so the next edit rebuild skips it.
                removedTags.add(String.valueOf(imageView.getTag()));
                Address_layout.removeView(convertView);
                Address_layout.invalidate();
                addressToDos.get(Integer.parseInt(String.valueOf(imageView.getTag()))).setIs_removed(1);

                mLatLongList.remove(Integer.parseInt(String.valueOf(imageView.getTag())));
            }
        });

        /*Update address*/
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text's tag is the entry's index, so the dialog prefills from addressToDos at
                // that position.
                selected_index_address_update = Integer.parseInt(v.getTag().toString());
                AddLocation(Integer.parseInt(v.getTag().toString()));
            }
        });

        // Rows of an inactive client can't be edited, deleted or given another city.
        if (is_active.equalsIgnoreCase("0")) {
            textView.setEnabled(false);
            imageView.setEnabled(false);
            spinner.setEnabled(false);
        }

        ArrayAdapter<String> cutiesAdapter;
        cutiesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arrayList_city);
        cutiesAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(cutiesAdapter);
        try {

            // A city missing from the list gives position -1; any exception from the selection is
            // only logged.
            spinner.setSelection(cutiesAdapter.getPosition(cityName));

        } catch (Exception e) {
            e.printStackTrace();
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped so the first list item never replaces the stored city; the
                // spinner's tag selects the entry to update.
                if (position != 0) {
                    addressToDos.get(Integer.parseInt(String.valueOf(spinner.getTag()))).setCity(spinner.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Loads every Client_address row of the client, skipping rows whose address is null or empty.
     * The IFNULL alias c turns a null city into "". Each kept row adds one coordinate to
     * mLatLongList and one row through addLayout, with isEdit 0 and an empty reason, so both lists
     * stay in the same order.
     */
    void getLocations(String mClientId) {
        mLatLongList.clear();
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT *,IFNULL(city,'') as c from Client_address where client_id=?",
                new String[]{String.valueOf(mClientId)});
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(cursor.getColumnIndex("address")) != null &&
                        !cursor.getString(cursor.getColumnIndex("address")).equalsIgnoreCase("")
                ) {
                    latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    String addId = cursor.getString(cursor.getColumnIndex("address_id"));
                    String city = cursor.getString(cursor.getColumnIndex("c"));
                    String pref_time = cursor.getString(cursor.getColumnIndex("pref_time"));
                    String pref_day = cursor.getString(cursor.getColumnIndex("pref_day"));

                    // Missing days and times become "" so the dialog's split and prefill code gets
                    // strings.
                    if (pref_day == null) {
                        pref_day = "";
                    }
                    if (pref_time == null) {
                        pref_time = "";
                    }


                    // Missing coordinates become "0.0" so Float.parseFloat succeeds, e.g. a row
                    // with latitude "" is stored as 0.0.
                    if (latitude == null || latitude.equals(""))
                        latitude = "0.0";
                    if (longitude == null || longitude.equals(""))
                        longitude = "0.0";

                    mLatLongList.add(new LocationPojo(Float.parseFloat(latitude),
                            Float.parseFloat(longitude)));
                    addLayout(cursor.getString(cursor.getColumnIndex("address")), addId, city, pref_time, pref_day, latitude, longitude, "", 0);

                }


            } while (cursor.moveToNext());
            // Cleared after loading so the last row's coordinates are not taken as a fresh map
            // pick when the next address is saved.
            latitude = "0";
            longitude = "0";
        }
        cursor.close();
        sqLiteDatabase.close();
    }


    /**
     * Opens the add or edit dialog: -1 adds, and any other value is the index in addressToDos
     * whose fields prefill the dialog. setCancelable(false) means only Cancel or a valid save
     * closes it.
     */
    void AddLocation(final int index_to_update_address) {
        dialogrea = new Dialog(getActivity());

        dialogrea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogrea.setContentView(R.layout.addlocationpopup);
        dialogrea.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogrea.show();
        dialogrea.setCancelable(false);
        address_popup = (EditText) dialogrea.findViewById(R.id.address_popup);
        // Typing is allowed only when disable_manual_address_field is 0; otherwise the address
        // text comes from the map pick.
        address_popup.setEnabled(disable_manual_address_field == 0);
        ftime = (TextView) dialogrea.findViewById(R.id.ftime);
        ttime = (TextView) dialogrea.findViewById(R.id.ttime);
        EditText address_reason = dialogrea.findViewById(R.id.address_reason);
        Button add_address_btn_popup = (Button) dialogrea.findViewById(R.id.add_address_popup);
        ImageView loca_point_popup = (ImageView) dialogrea.findViewById(R.id.locaPointer_popup);
        citySpinner_popup = dialogrea.findViewById(R.id.city_popup);
        cityTv_popup = dialogrea.findViewById(R.id.cityTv_popup);
        // The city is chosen on the city selection screen, whose result fills cityTv_popup, and
        // the saved city is read from that text.
        cityTv_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSomeActivityForResult();
            }
        });

        Spinner dayspinner_popup = dialogrea.findViewById(R.id.prefferd_day_popup);
        TextView prefferdDayList = dialogrea.findViewById(R.id.prefferdDayList);
        LinearLayout reasonLayout = dialogrea.findViewById(R.id.reason_layout);
        // The reason field is shown unless is_address_reason is 0.
        reasonLayout.setVisibility(View.VISIBLE);

        if (is_address_reason == 0) {
            reasonLayout.setVisibility(View.GONE);
        }
        ArrayAdapter<String> cutiesAdapter;

        cutiesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arrayList_city);
        cutiesAdapter.setDropDownViewResource(R.layout.spinner_item);
        // citySpinner_popup only receives the preselection when editing; saving reads the city
        // from cityTv_popup.
        citySpinner_popup.setAdapter(cutiesAdapter);

        Button canc_btn_popup = (Button) dialogrea.findViewById(R.id.cancel_popup);

        /*Add*/
        add_address_btn_popup.setOnClickListener(view -> {

            /*Check already exists*/
            if (disable_manual_address_field == 1 && mLatLongList.size() > 0) {
                for (int i = 0; i < mLatLongList.size(); i++) {
                    // An edited address is not compared with its own old location.
                    if (i == index_to_update_address) continue;
                    LocationPojo existingLocation = mLatLongList.get(i);

                    double distance = Utils.distFrom(existingLocation.getLatitude(),
                            existingLocation.getLongitude(),
                            Float.parseFloat(latitude),
                            Float.parseFloat(longitude));

                    // distanceRadius is in kilometers
                    if (distance < distanceRadius * 1000) {
                        Helperfunctions.open_alert_dialog(getActivity(), "", "This address is already exists.");
                        return;
                    }
                }
            }

            // Checks run in order: address, then city, then reason when required; the first
            // failure shows an alert and leaves the dialog open.
            String addr = address_popup.getText().toString().trim();
            String addrss_reason = address_reason.getText().toString().trim();
            String city_name = cityTv_popup.getText().toString().trim();


            String days_selected = null;

            if (addr == null || addr.equalsIgnoreCase(""))
                Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.please_insert_one_address));
            else if (city_name.equals("")) {
                Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.pelase_select_city));
            } else if (is_address_reason == 1 && (addrss_reason.isEmpty() || addrss_reason.equalsIgnoreCase(""))) {
                Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.add_address_update_error));
            } else {
                dialogrea.dismiss();

                // Time is stored as "<from> to <to>" only when both ends are set, e.g. "9:5 AM to
                // 5:30 PM", and otherwise as "".
                String time = "";
                if (ftime != null && !ftime.getText().toString().equalsIgnoreCase("") && ttime != null && !ttime.getText().toString().equalsIgnoreCase(""))
                    time = ftime.getText().toString() + " to " + ttime.getText().toString();

                // Checked days are joined with commas, e.g. Monday and Friday give
                // "Monday,Friday".
                String joinedStringdays = TextUtils.join(",", pDays);
                days_selected = joinedStringdays;
                if (days_selected == null) {
                    days_selected = "";
                }

                // The reason is dropped when the setting does not require one.
                if (is_address_reason == 0) {
                    Log.d("NewCityEdit", index_to_update_address + ",," + addrss_reason);
                    addrss_reason = "";
                }
                // A new address appends its coordinate and a row with id "0" and isEdit 1, so that
                // row shows the delete icon.
                if (index_to_update_address == -1) {
                    mLatLongList.add(new LocationPojo(Float.parseFloat(latitude),
                            Float.parseFloat(longitude)));
                    addLayout(addr, "0", city_name, time, days_selected, latitude, longitude, addrss_reason, 1);
                } else {
                    try {
                        // The edited entry's fields are set here; its coordinates are taken from
                        // latitude and longitude during the rebuild below.
                        addressToDos.get(index_to_update_address).setAddress(addr);
                        addressToDos.get(index_to_update_address).setCity(city_name);
                        addressToDos.get(index_to_update_address).setPref_time(time);
                        addressToDos.get(index_to_update_address).setPref_day(days_selected);
                        addressToDos.get(index_to_update_address).setIsEdit(1);

                        if (Address_layout != null) {
                            Address_layout.removeAllViews();
                            Address_layout.invalidate();
                            tag = -1;

                        }

                        // Editing rebuilds every row. A copy is taken, then the list and views are
                        // cleared and each entry not removed goes back through addLayout, so the
                        // tags run again from 0 to size - 1.
                        ArrayList<AddressToDoEdit> addressToDoArrayList = new ArrayList<>(addressToDos);
                        addressToDos.clear();
                        mLatLongList.clear();
                        Log.d("sizeArray", "size " + addressToDoArrayList.size());
                        for (int i = 0; i < addressToDoArrayList.size(); i++) {
                            if (removedTags.contains(String.valueOf(i)))
                                continue;
                            String currentLat = addressToDoArrayList.get(i).getLatitude();
                            String currentLng = addressToDoArrayList.get(i).getLongitude();

                            if (i == index_to_update_address) {
                                currentLat = latitude;
                                currentLng = longitude;
                            }
                            Log.d("sizeArray", " " + addressToDoArrayList.get(i).getAddress() + " " + currentLat + " " + currentLng);
                            mLatLongList.add(new LocationPojo(Float.parseFloat(currentLat),
                                    Float.parseFloat(currentLng)));
                            addLayout(addressToDoArrayList.get(i).getAddress(), addressToDoArrayList.get(i).getAddId(),
                                    addressToDoArrayList.get(i).getCity(), addressToDoArrayList.get(i).getPref_time(),
                                    addressToDoArrayList.get(i).getPref_day(),
                                    currentLat, currentLng, addrss_reason, addressToDoArrayList.get(i).getIsEdit());
                            // addLayout built a fresh entry from the copy's fields; for every row
                            // but the edited one the original object is put back, so fields
                            // addLayout does not copy are kept.
                            if (i != index_to_update_address)
                                addressToDos.set(addressToDos.size() - 1, addressToDoArrayList.get(i));


                        }
                        // Tags were renumbered by the rebuild, so the old deleted tags no longer
                        // apply.
                        removedTags.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reset only after a successful save, so the next address needs a new map pick.
                latitude = "0";
                longitude = "0";
            }


        });

        canc_btn_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogrea.dismiss();
            }
        });

        // The map pick from the dialog fills address_popup and the shared coordinates through
        // onActivityResult.
        loca_point_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                redirect();
            }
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

        // Prefills the dialog from the entry being edited; each part has its own try so one
        // failure does not stop the rest.
        if (index_to_update_address != -1 && addressToDos != null && addressToDos.size() >= index_to_update_address) {
            try {
                address_popup.setText(addressToDos.get(index_to_update_address).getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String pref_time = addressToDos.get(index_to_update_address).getPref_time();
                if (pref_time != null) {
                    // Splits the stored time on "to", e.g. "9:5 AM to 5:30 PM" gives "9:5 AM " and
                    // " 5:30 PM"; a string without "to" throws and leaves both fields empty.
                    String[] pref_time_split = pref_time.split("to");
                    ftime.setText(pref_time_split[0]);
                    ttime.setText(pref_time_split[1]);
                }
            } catch (Exception e) {
            }

            try {
                cityTv_popup.setText(addressToDos.get(index_to_update_address).getCity());
                if (citySpinner_popup != null)
                    citySpinner_popup.setSelection(cutiesAdapter.getPosition(addressToDos.get(index_to_update_address).getCity()));


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The checked days are refilled from the entry's comma-separated list before the day
            // adapter is built below.
            pDays.clear();

            try {
                String pref_days = addressToDos.get(index_to_update_address).getPref_day();
                if (pref_days != null) {

                    String[] pref_day_array = pref_days.split(",");
                    for (int i = 0; i < pref_day_array.length; i++) {

                        pDays.add(pref_day_array[i]);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The day adapter gets the day names and pDays and reports the checked days as text
        // through onItemChange.
        AdapterTagSpinnerItem adapterTagSpinnerItem = new AdapterTagSpinnerItem(getActivity(), 0, arrayList_days, pDays);
        dayspinner_popup.setAdapter(adapterTagSpinnerItem);

        try {
            adapterTagSpinnerItem.setOnItemCheckListener(new AdapterTagSpinnerItem.OnItemClickListener() {
                @Override
                public void onItemChange(String text) {
                    // A leading comma is stripped, e.g. ",Monday,Friday" shows as "Monday,Friday".
                    prefferdDayList.setText(text.replaceFirst("^,", ""));
                }
            });
            prefferdDayList.setText(String.join(",", pDays).
                    replaceFirst("^,", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        CheckBox selectAll_cb = dialogrea.findViewById(R.id.selectAllCb);
        // Checking or unchecking select-all sets every day through the adapter.
        selectAll_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            adapterTagSpinnerItem.selectAll(isChecked);
        });
    }


    /**
     * Quoted zone id list built in onCreate and sent to the city selection screen.
     */
    String zone_id_comma_separeted = "";

    /**
     * Opens a 12-hour time picker starting at the current time and writes the choice into t1, with
     * minutes not zero-padded: 0:05 gives "12:5 AM", 12:00 gives "12:0 PM" and 13:30 gives "1:30
     * PM".
     */
    void timePic(final TextView t1) {
        final Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int min = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String am_pm = "";
                if (selectedHour < 12) {
                    am_pm = "AM";
                } else {
                    selectedHour -= 12;
                    am_pm = "PM";
                }
                if (selectedHour == 0)
                    selectedHour = 12;


                t1.setText(selectedHour + ":" + selectedMinute + " " + am_pm);
            }
        }, hour, min, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any open dialog so it does not outlive the fragment.
        if (dialogrea != null) {
            dialogrea.cancel();
        }
    }
}
