/*
 * Shows on a map where a chosen employee made visits on a chosen date, filtered by visit type.
 * Session values from shared preferences pick the employee list from the local database. Once a
 * date is set, picking a date or changing either spinner calls getAllVisitTrack, which clears the
 * map and posts a request through AsyncCalls. The reply comes back in OnTaskComplete under request
 * code 100, which draws a coloured marker per visit, fills the type counts and fits the camera. It
 * also fills mMarkerList with visits grouped within 200 m, so tapping a marker can list every
 * visit at that spot. mMap is set only in onMapReady and must exist before any fetch.
 */
package com.reports.visit_tracker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitTrackerActivity extends AppCompatActivity implements OnMapReadyCallback, ApiCallInterface {

    /**
     * Null until onMapReady runs, and getAllVisitTrack calls clear() on it, so a fetch must not
     * start before the map is delivered.
     */
    GoogleMap mMap;
    Spinner empSpn, visitTypeSpn;
    TextView dateTv, doctorCountTv, firmCountTv, hospitalCountTv;


    /**
     * Positions in this list match empSpn positions, so getAllVisitTrack reads the selected
     * employee's id by the spinner index.
     */
    ArrayList<Employee> employees;
    String EMPID, Name;
    String SUPERVISED_EMP, DBNAME, DIVISION_ID;
    DataBaseHelper dataBaseHelper;

    /**
     * Keyed by the raw "lat,lon" string from a record's mr_latlon_from. Each value holds type,
     * clientname and address objects for the visits within 200 m of that key's point. It is
     * rebuilt on each reply, and markers are tagged with the same raw string so a tap can find its
     * group.
     */
    HashMap<String, JSONArray> mMarkerList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_tracker_activity);

        // Must run before the database query below, which reads SUPERVISED_EMP and DIVISION_ID.
        getSessionData();

        dataBaseHelper = new DataBaseHelper(VisitTrackerActivity.this);
        {
            employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, not during onCreate.
        mapFragment.getMapAsync(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_vecto_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doctorCountTv = findViewById(R.id.doctorCountTv);
        firmCountTv = findViewById(R.id.firmCountTv);
        hospitalCountTv = findViewById(R.id.hospitalCountTv);

        dateTv = findViewById(R.id.dateTv);
        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(dateTv);
            }
        });

        // These strings are sent unchanged as the "type" request parameter through
        // getSelectedItem().toString().
        List<String> typeList = new ArrayList<>();
        typeList.add("All");
        typeList.add("Doctor");
        typeList.add("Hospital");
        typeList.add("Firm");
        visitTypeSpn = findViewById(R.id.visitTypeSpn);
        ArrayAdapter<String> visitTypeAdapter = new ArrayAdapter<>(VisitTrackerActivity.this, android.R.layout.simple_list_item_1, typeList);
        visitTypeSpn.setAdapter(visitTypeAdapter);
        visitTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners report a selection when first set up, so no request is sent until a
                // date has been chosen.
                if (dateTv.getText().toString().equals("")) return;
                getAllVisitTrack();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        empSpn = findViewById(R.id.empSpn);
        // With no supervised value (null, the literal "null" or empty), the current user is added
        // at the end of the loaded list. Otherwise the list is reloaded and the user is inserted
        // at position 0.
        if (SUPERVISED_EMP == null || SUPERVISED_EMP.equals("null") || SUPERVISED_EMP.equals("")) {
            employees.add(new Employee(Name, EMPID));
        } else {
            employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);
            employees.add(0, new Employee(Name, EMPID));
        }
        // The adapter shows each Employee by its toString text.
        ArrayAdapter<Employee> empSpnAdapter = new ArrayAdapter<Employee>(this, R.layout.spinner_item, employees);
        empSpn.setAdapter(empSpnAdapter);
        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (dateTv.getText().toString().equals("")) return;
                getAllVisitTrack();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Stores the map once available and centres the camera on a default location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The camera is only moved here, not zoomed; each reply later animates it to fit its own
        // markers.
        LatLng india = new LatLng(20.5937, 78.9629);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(india));
    }

    private void getSessionData() {
        // Each missing key falls back to an empty string.
        SharedPreferences sh = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DBNAME = sh.getString("dbname", "");
        EMPID = sh.getString("empID", "");
        Name = sh.getString("username", "");
        SUPERVISED_EMP = sh.getString("supervised_emp", "");
        DIVISION_ID = sh.getString("division_id", "");
    }

    /**
     * Markers from the previous query are cleared before the request goes out, so they are gone
     * even if the new request fails. The current selections are sent as form pairs, and the reply
     * comes back to OnTaskComplete with code 100.
     */
    public void getAllVisitTrack() {
        mMap.clear();
        List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("dbname", DBNAME));
        nameValuePairs.add(new BasicNameValuePair("emp_id", employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id()));
        nameValuePairs.add(new BasicNameValuePair("date", dateTv.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("type", visitTypeSpn.getSelectedItem().toString()));
        nameValuePairs.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
        String url = LoginActivity.BaseUrl + "mobileapp/trackReportOfMRForApp/format/json";
        Log.w("TAG", "getAllVisitTrack: " + url);
        AsyncCalls task = new AsyncCalls(nameValuePairs, url, VisitTrackerActivity.this, VisitTrackerActivity.this, 100);
        task.execute();
    }

    /**
     * The picker opens at today's date; the chosen date is written as year-month-day and
     * immediately triggers a fetch.
     */
    public void openDatePicker(TextView dateTxt) {
        final Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        // date picker dialog
        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Pads to two digits, for example dayOfMonth 7 becomes "07".
                        String day = "" + dayOfMonth;
                        if (dayOfMonth < 10) {
                            day = "0" + day;
                        }
                        String month = "" + (monthOfYear + 1);
                        // monthOfYear is zero-based, so a value of 8 is shown as "09", while 9
                        // becomes "10" with no padding.
                        if (monthOfYear < 9) {
                            month = "0" + month;
                        }
                        dateTxt.setText(year + "-" + month + "-" + day);
                        getAllVisitTrack();
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Builds a type, clientname and address summary from the record. The first record of a reply
     * opens a group keyed by its mr_latlon_from. Each later record is appended to every existing
     * group whose key point lies within 200 m, and opens a new group only if none matched. For
     * example, with one key A, a point 150 m from A joins A, while one 300 m away starts its own
     * key.
     */
    private void setDataMarker(JSONObject object) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", object.getString("type"));
            jsonObject.put("clientname", object.getString("clientname"));
            jsonObject.put("address", object.getString("address"));
            jsonArray.put(jsonObject);

            // The map is cleared before each reply's loop, so an empty map means this is the
            // reply's first record.
            if (mMarkerList.size() == 0) {
                mMarkerList.put(object.getString("mr_latlon_from"), jsonArray);
                return;
            }
            boolean matched = false;
            // Putting an existing key only replaces its value, which leaves the entry-set
            // iteration undisturbed; a new key is added only after the loop ends.
            for (Map.Entry<String, JSONArray> entry : mMarkerList.entrySet()) {
                String key = entry.getKey();
                JSONArray values = entry.getValue();
                try {

                    // A key that fails to parse throws inside this per-entry try, so the remaining
                    // groups are still checked.
                    String[] lats = key.split(",");
                    double lat_1 = 0, long_1 = 0;
                    if (lats.length > 0) {
                        lat_1 = Double.parseDouble(lats[0]);// latitude
                        long_1 = Double.parseDouble(lats[1]);// longitude
                    }

                    Location locationA = new Location("locationOne");
                    locationA.setLatitude(lat_1);
                    locationA.setLongitude(long_1);

                    String[] lat_long = object.getString("mr_latlon_from").split(",");
                    double lat_2 = 0, long_2 = 0;
                    if (lat_long.length > 0) {
                        lat_2 = Double.parseDouble(lat_long[0]);// latitude
                        long_2 = Double.parseDouble(lat_long[1]);// longitude
                    }
                    Location locationB = new Location("locationTwo");
                    locationB.setLatitude(lat_2);
                    locationB.setLongitude(long_2);

                    // A record close to several groups is appended to each of them.
                    if (checkRadius(locationA, locationB)) {
                        values.put(jsonObject);
                        mMarkerList.put(key, values);
                        matched = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!matched) {
                mMarkerList.put(object.getString("mr_latlon_from"), jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkRadius(Location locationA, Location locationB) {
        // distanceTo gives metres; dividing by 1000 and comparing with 0.2 km accepts up to 200 m
        // inclusive, so 150 m gives 0.15 and returns true.
        float distance = locationA.distanceTo(locationB);
        float getKilometers = distance / 1000;
        if (getKilometers <= 0.2f) {
            return true;
        }
        return false;
    }

    @Override
    public void OnTaskComplete(String result, int requestCode) {
        Log.w("response", result);
        switch (requestCode) {
            case 100:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Dropped so that groups from the previous reply do not mix with this one.
                    mMarkerList.clear();
                    // With no results nothing is drawn, and the count labels read zero.
                    doctorCountTv.setText("0 : Doctor");
                    firmCountTv.setText("0 : Firm");
                    hospitalCountTv.setText("0 : Hospital");
                    // The results array is read only when numResults is positive.
                    if (jsonObject.getInt("numResults") > 0) {
                        JSONArray jsonResult = jsonObject.getJSONArray("results");
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        List<LatLng> latLngList = new ArrayList<>();

                        int doctorCount = 0, firmCount = 0, hospitalCount = 0;

                        for (int k = 0; k < jsonResult.length(); k++) {
                            JSONObject reader = jsonResult.getJSONObject(k);
                            // Each record is grouped for tap lookups and also drawn as its own
                            // marker.
                            setDataMarker(reader);
                            String[] lat_long = reader.getString("mr_latlon_from").split(",");
                            double lat = 0, long_ = 0;
                            try {
                                // A coordinate that fails to parse keeps 0 for any part not yet
                                // set, and the marker is still drawn and included in the bounds.
                                if (lat_long.length > 0) {
                                    lat = Double.parseDouble(lat_long[0]);// latitude
                                    long_ = Double.parseDouble(lat_long[1]);// longitude
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LatLng latLng = new LatLng(lat, long_);
                            latLngList.add(latLng);
                            // The first record is green and the last is red. Records in between
                            // are blue, violet or rose by type, and other types stay red. Only
                            // those in-between records are counted, so five results yield at most
                            // three counted visits, and a single result is green and counted
                            // nowhere.
                            float color = BitmapDescriptorFactory.HUE_RED;
                            if (k == 0) {
                                color = BitmapDescriptorFactory.HUE_GREEN;
                            } else if ((jsonResult.length() - 1) != k) {
                                {
                                    if (reader.getString("type").equals("Doctor")) {
                                        doctorCount += 1;
                                        color = BitmapDescriptorFactory.HUE_BLUE;
                                    } else if (reader.getString("type").equals("Firm")) {
                                        firmCount += 1;
                                        color = BitmapDescriptorFactory.HUE_VIOLET;
                                    } else if (reader.getString("type").equals("Hospital")) {
                                        hospitalCount += 1;
                                        color = BitmapDescriptorFactory.HUE_ROSE;
                                    }
                                }
                            }
                            Marker marker = mMap.addMarker((new MarkerOptions())
                                    .position(latLng)
                                    .title(reader.getString("type"))
                                    .snippet("Address : " + reader.getString("address"))
                                    .icon(BitmapDescriptorFactory.defaultMarker(color)));
                            // A tap finds a dialog only when this string is a group key, meaning
                            // the record opened a group; a record merged into another group has no
                            // key of its own.
                            marker.setTag("" + reader.getString("mr_latlon_from"));
                            builder.include(latLng);
                        }
                        // The plural form is used only above one, so a zero count reads "0 :
                        // Doctor".
                        doctorCountTv.setText("" + doctorCount + " : " + (doctorCount > 1 ? "Doctors" : "Doctor"));
                        firmCountTv.setText("" + firmCount + " : " + (firmCount > 1 ? "Firms" : "Firm"));
                        hospitalCountTv.setText("" + hospitalCount + " : " + (hospitalCount > 1 ? "Hospitals" : "Hospital"));
                        // The bounds cover every drawn marker, with 50 pixels of padding.
                        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
                        // The fit waits for the map-loaded callback, because a bounds update needs
                        // the map view to have its size.
                        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                            @Override
                            public void onMapLoaded() {
                                mMap.animateCamera(cu);
                            }
                        });
                        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                String tag = (String) marker.getTag();
                                if (mMarkerList.containsKey(tag)) {
                                    MarkerOnClick(mMarkerList.get(tag));
                                    // Returning false keeps the map's default marker handling, its
                                    // info window and centring, alongside the dialog.
                                    return false;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks these fields, is logged and
                    // otherwise ignored.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Joins name, type and address for every visit in the group, with a blank line between visits,
     * into one dialog; its OK button only closes it.
     */
    private void MarkerOnClick(JSONArray jsonArray) {
        try {
            StringBuilder message = new StringBuilder();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                {
                    message.append("Name : ");
                    message.append(object.getString("clientname"));
                    message.append("\n");
                    message.append("Type : ");
                    message.append(object.getString("type"));
                    message.append("\n");
                    message.append("address : ");
                    message.append(object.getString("address"));
                    message.append("\n\n");
                }
            }
            AlertDialog alertDialog = new AlertDialog.Builder(VisitTrackerActivity.this)
                    .setTitle("Visit List")
                    .setMessage(message.toString())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

        } catch (Exception e) {
            // If any object lacks one of the three fields, no dialog is shown at all.
            e.printStackTrace();
        }
    }
}
