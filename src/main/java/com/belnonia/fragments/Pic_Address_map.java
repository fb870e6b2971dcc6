/*
 * Lets the user pick a location by panning a Google map under a fixed pointer, turns that point
 * into an address through a backend lookup, and saves the result as a client address. Control
 * moves in order: the add-marker button starts picking, camera moves track the map centre, ok
 * places a marker and sends the lookup, and the response opens a review dialog. Confirming either
 * returns the address straight to the caller (AddClient mode) or shows an update button. That
 * button posts the address through the inner task, mirrors it in the local Client_address table
 * and finishes with a result code. The mode extra chooses among these branches, and the coordinate
 * fields carry the chosen point from one step to the next.
 */
package com.belnonia.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pic_Address_map extends AppCompatActivity implements OnMapReadyCallback,
        View.OnClickListener,GoogleMap.OnCameraMoveListener, ApiCallInterface {
    GoogleMap googleMap;

    ImageView pointer, pointer_marker;
    ProgressDialog GetCurrentAddressdialog;
    ProgressDialog api_add_address_dialog;
    Button updatButton, cancel, ok;
    LinearLayout update_lay, laymain_with_buttons;
    /**
     * Device location taken once in onMapReady. It stays 0.0 if no fix was available.
     */
    double crrlatitude, crrlongitude;
    String addString, addID, clientID;
    TextView address_string, address_string_old;

    /**
     * Live camera target, rewritten by onCameraMove while the user pans.
     */
    double lat, long1;
    /**
     * Confirmed coordinates. Picking resets them to 0, ok sets them from lat/long1, and the lookup
     * response then replaces them with the server's values. These are the values the update
     * request sends.
     */
    double flat, flong1;
    TextView txtlatlong;
    api_add_address add_addressOBJ;
    FloatingActionButton addMarker;
    /**
     * Only the first add-marker press seeds lat/long1 with the device location. Later presses keep
     * the last camera target.
     */
    boolean is_first_time = true;
    /**
     * Compared against "Insert", "Update", "updateCheckin" and "AddClient" throughout. Every click
     * path calls equalsIgnoreCase on it, so callers must pass this extra.
     */
    String mode;
    String Db_name, emp_id_my;
    /**
     * Both flags come from preferences. When is_address_reason is 1 in updateCheckin mode, a
     * reason must be typed. clientAddApprRequest is sent as flagForAddressApproval.
     */
    int is_address_reason,clientAddApprRequest;
    AsyncCalls asyncCalls;
    /**
     * Stays null unless a reason was confirmed in updateCheckin mode. The request includes it only
     * when it is non-null.
     */
    String address_edit_reason = null;

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (googleMap != null) {

            // From API 23 on, the my-location layer is enabled only if fine or coarse location is
            // already granted, since setMyLocationEnabled throws a SecurityException without it.
            // Older versions grant permissions at install time.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }
            } else {
                googleMap.setMyLocationEnabled(true);
            }
            GpsTrackerCriteria gps_criteria = new GpsTrackerCriteria(Pic_Address_map.this);
            Location locations = gps_criteria.getLocation();
            // With no fix, the camera keeps its default position and crrlatitude/crrlongitude stay
            // 0.0. A first pick confirmed without panning then starts from 0.0, 0.0.
            if (locations != null) {
                crrlatitude = gps_criteria.getLocation().getLatitude();
                crrlongitude = gps_criteria.getLocation().getLongitude();

                // Zoom 20 is close to street and building level, so small pans change the
                // coordinates only slightly.
                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(new LatLng(crrlatitude,
                                crrlongitude), 20.0F);

                googleMap.animateCamera(center);

            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pic_address_map);
        pointer_marker = (ImageView) findViewById(R.id.pointer_marker);
        txtlatlong = (TextView) findViewById(R.id.txtlatlong);
        addMarker = (FloatingActionButton) findViewById(R.id.addmarker);
        addMarker.setOnClickListener(this);
        addMarker.show();
        updatButton = (Button) findViewById(R.id.update);
        updatButton.setOnClickListener(this);
        address_string = (TextView) findViewById(R.id.address_string);
        address_string_old = (TextView) findViewById(R.id.address_string_old);
        laymain_with_buttons = (LinearLayout) findViewById(R.id.laymain);
        update_lay = (LinearLayout) findViewById(R.id.updatelay);
        cancel = (Button) findViewById(R.id.cancel);
        ok = (Button) findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        pointer = (ImageView) findViewById(R.id.pointer);
        pointer.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            clientID = extras.getString("clientID");
            addID = extras.getString("addID");
            addString = extras.getString("addString");
            mode = extras.getString("mode");
            // In both update modes, the current address is shown above the map for comparison.
            if (mode.equalsIgnoreCase("Update") || (mode.equalsIgnoreCase("updateCheckin"))) {
                address_string_old.setText(getString(R.string.old_address) + " " + addString);
                address_string_old.setVisibility(View.VISIBLE);
            }

        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so googleMap stays null until then. The
        // add-marker branch checks for that.
        mapFragment.getMapAsync(this);


        // Both reads use the same "MyPrefs" file. Missing keys give ""
        // and 0.
        SharedPreferences get_db = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Db_name = get_db.getString("dbname", "");
        emp_id_my = get_db.getString("empID", "");
        is_address_reason = get_db.getInt("is_address_reason", 0);
        clientAddApprRequest = getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt("client_address_approval_request", 0);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Starts a new pick. It clears earlier markers and zeroes the confirmed coordinates.
            // It registers the camera listener only now, so pans before the first press are not
            // tracked. Hiding update_lay stops an earlier, unconfirmed address from being
            // submitted.
            case R.id.addmarker:
                if (googleMap != null) {
                    googleMap.clear();
                    if (is_first_time) {
                        lat = crrlatitude;
                        long1 = crrlongitude;
                    }
                    flat = 0;
                    flong1 = 0;
                    txtlatlong.setText("0.0" + "\n\n" + "0.0");

                    googleMap.setOnCameraMoveListener(this);
                    is_first_time = false;
                }
                pointer.setVisibility(View.VISIBLE);
                pointer_marker.setVisibility(View.VISIBLE);
                laymain_with_buttons.setVisibility(View.VISIBLE);
                addMarker.hide();
                update_lay.setVisibility(View.INVISIBLE);
                break;
            // Leaves picking mode but keeps lat/long1 and the camera listener as they are, so the
            // next pick resumes from the last target.
            case R.id.cancel:
                addMarker.show();
                pointer.setVisibility(View.GONE);
                pointer_marker.setVisibility(View.GONE);
                laymain_with_buttons.setVisibility(View.INVISIBLE);
                break;
            case R.id.ok:
                addMarker.show();
                pointer.setVisibility(View.GONE);
                pointer_marker.setVisibility(View.GONE);
                laymain_with_buttons.setVisibility(View.INVISIBLE);


                // Marks the chosen point in blue and copies it into flat/flong1 before the lookup.
                // For example, panning to 12.5, 77.3 sends latitude "12.5" and longitude "77.3".
                MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, long1));
                marker.icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                googleMap.addMarker(marker);
                flat = lat;
                flong1 = long1;
                Log.d("final lat longs on ok", ">>" + flat + "," + flong1);

                // The reverse lookup runs only when the network is available; offline, the marker
                // is placed and nothing else happens. The response comes back in OnTaskComplete
                // tagged with PIC_ADDRESS.
                if (ConnectionDetector.checkNetworkStatus(this)) {
                    String geoCodingBaseUrl = LoginActivity.geoCodingBaseUrl + "data/fetchaddress/format/json";
                    List<NameValuePair> list = new ArrayList<>();
                    list.add(new BasicNameValuePair("dbname", Db_name));
                    list.add(new BasicNameValuePair("emp_id", emp_id_my));
                    list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    list.add(new BasicNameValuePair("latitude", String.valueOf(flat)));
                    list.add(new BasicNameValuePair("longitude", String.valueOf(flong1)));
                    Log.w("geoCodingBaseUrl", geoCodingBaseUrl);
                    asyncCalls = new AsyncCalls(list, geoCodingBaseUrl, Pic_Address_map.this, this, ResponseCodes.PIC_ADDRESS);
                    // On API 11 and later, plain execute uses a serial executor. The thread pool
                    // lets this call run alongside other tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        asyncCalls.execute();
                    }


                }
                break;

            // Submits the confirmed address, which can happen only after the review dialog has
            // made update_lay visible. The six arguments are client id, address text, mode,
            // address id, latitude and longitude, matching the indexes read in doInBackground.
            case R.id.update:
                if (ConnectionDetector.checkNetworkStatus(this)) {
                    add_addressOBJ = new api_add_address();

                    // Insert mode sends address id "0" and needs address_string to be visible.
                    if (mode.equalsIgnoreCase("Insert")) {

                        if (address_string.getVisibility() == View.VISIBLE) {

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                add_addressOBJ.executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        clientID, address_string.getText()
                                                .toString().trim(),
                                        "Insert", "0", flat + "",
                                        flong1 + "");
                            } else {
                                add_addressOBJ.execute(clientID, address_string
                                        .getText().toString().trim(), "Insert",
                                        "0", flat + "", flong1 + "");
                            }

                        }

                    } else if (mode.equalsIgnoreCase("Update")) {


                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            add_addressOBJ.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, clientID,
                                    address_string.getText().toString().trim(),
                                    "Update", addID, flat + "", flong1 + "");
                        } else {
                            add_addressOBJ.execute(clientID, address_string
                                    .getText().toString().trim(), "Update",
                                    addID, flat + "", flong1 + "");
                        }
                    } else {

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            add_addressOBJ.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, clientID,
                                    address_string.getText().toString().trim(),
                                    "updateCheckin", addID, flat + "", flong1 + "");
                        } else {
                            add_addressOBJ.execute(clientID, address_string
                                    .getText().toString().trim(), "updateCheckin",
                                    addID, flat + "", flong1 + "");
                        }
                    }


                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onCameraMove() {

        // Called repeatedly during a pan. It stores the camera's centre target as the candidate
        // point and shows it live in txtlatlong.
        txtlatlong.setText(googleMap.getCameraPosition().target.latitude + ""
                + "\n\n" + googleMap.getCameraPosition().target.longitude + "");
        lat = googleMap.getCameraPosition().target.latitude;
        long1 = googleMap.getCameraPosition().target.longitude;

    }

    /**
     * Only one request is made from this screen, so requestCode is not checked.
     */
    @Override
    public void OnTaskComplete(String response, int requestCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("status")) {
                String addressStr = jsonObject.getString("address");
                String latitude=jsonObject.getString("latitude");
                String longitude=jsonObject.getString("longitude");
                // The server's coordinates replace the picked ones, so later submits and results
                // use what the lookup returned.
                flat=Double.parseDouble(latitude);
                flong1=Double.parseDouble(longitude);
                // An empty address only shows a toast. The pointer is already hidden, so the user
                // must press add-marker again.
                if (addressStr.equalsIgnoreCase(""))
                    Toast.makeText(this, R.string.no_address_found, Toast.LENGTH_LONG).show();
                else {
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.review_address);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();

                    AutoCompleteTextView atv_places = dialog.findViewById(R.id.atv_places);
                    TextView add = (TextView) dialog.findViewById(R.id.add);
                    TextView oldStr = (TextView) dialog.findViewById(R.id.oldStr);
                    LinearLayout reason_layout = dialog.findViewById(R.id.reason_layout);
                    EditText address_reason = dialog.findViewById(R.id.address_reason);
                    // The reason field appears only when reasons are required and the mode is
                    // updateCheckin.
                    if (is_address_reason == 1 && mode.equalsIgnoreCase("updateCheckin"))
                        reason_layout.setVisibility(View.VISIBLE);

                    atv_places.setText(addressStr);

                    if (mode.equalsIgnoreCase("Update") || (mode.equalsIgnoreCase("updateCheckin"))) {
                        add.setText(addString + "");
                        add.setVisibility(View.VISIBLE);
                        oldStr.setVisibility(View.VISIBLE);
                    } else {

                        add.setVisibility(View.GONE);
                        oldStr.setVisibility(View.GONE);
                    }

                    ImageView img = (ImageView) dialog.findViewById(R.id.img);

                    img.setVisibility(View.GONE);

                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);

                    // AddClient returns the possibly edited address text plus the server
                    // latitude/longitude strings with result code 500, and finishes without
                    // posting. Other modes require a non-empty reason where enabled, keep it for
                    // the request, and reveal the update button with the edited address.
                    btnConfirm.setOnClickListener(v -> {
                        if (mode.equalsIgnoreCase("AddClient")) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("result", atv_places.getText().toString().trim());
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);
                            setResult(500, intent);
                            finish();
                        } else {
                            if (is_address_reason == 1 && mode.equalsIgnoreCase("updateCheckin") && address_reason.getText().toString().isEmpty()) {
                                Helperfunctions.open_alert_dialog(this, "", getString(R.string.add_address_update_error));
                                return;
                            }

                            if (is_address_reason == 1 && mode.equalsIgnoreCase("updateCheckin")) {
                                address_edit_reason = address_reason.getText().toString();
                            }
                            dialog.dismiss();
                            update_lay.setVisibility(View.VISIBLE);
                            address_string.setText(atv_places.getText().toString().trim());
                        }

                    });
                    // Cancelling the review also clears the map's markers and returns to the idle
                    // state.
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            addMarker.show();
                            pointer.setVisibility(View.GONE);
                            pointer_marker.setVisibility(View.GONE);
                            laymain_with_buttons.setVisibility(View.INVISIBLE);
                            if (googleMap != null) {
                                googleMap.clear();

                            }

                        }
                    });


                }
            }
            else
            {
                // Error text priority: msg_fr when the app language is "fr" and the field exists,
                // otherwise msg, otherwise the generic string.
                String errorMsg=getString(R.string.something_went_wrong_try_again);
                if (jsonObject.has("msg"))
                    errorMsg=jsonObject.getString("msg");

                if (Utils.GetLanguageSettings(Pic_Address_map.this).equalsIgnoreCase("fr") && jsonObject.has("msg_fr"))
                    errorMsg=jsonObject.getString("msg_fr");

                Utils.open_alert_dialog(Pic_Address_map.this,"",errorMsg);
            }
        } catch (Exception ex) {
            // Any parse failure, such as a non-JSON body or a missing key, shows the exception
            // message as the title and the raw response as the body.
            Utils.open_alert_dialog(this, ex.getLocalizedMessage(), response);
        }
    }

    /**
     * Posts one client address to the backend, then updates or inserts the matching local row and
     * finishes with a mode-specific result.
     */
    class api_add_address extends AsyncTask<String, String, String> {

        String Id;
        String add;
        String Mode, Add_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user, so the screen stays blocked until
            // onPostExecute dismisses it.
            api_add_address_dialog = new ProgressDialog(Pic_Address_map.this);
            api_add_address_dialog.setMessage(getString(R.string.pelase_wait_loading_data));
            api_add_address_dialog.setIndeterminate(false);
            api_add_address_dialog.setCancelable(false);
            api_add_address_dialog.show();

            api_add_address_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    add_addressOBJ.cancel(true);


                }
            });

        }

        @Override
        protected String doInBackground(String... params) {
            Id = params[0];
            add = params[1];
            Mode = params[2];
            Add_id = params[3];

            // The address goes as a one-element JSON array in the addData field, next to the
            // database name and flags.
            String api = LoginActivity.BaseUrl + "client/clientAddressReview/format/json";
            JSONArray main_json_array;
            JSONObject json_data;
            try {
                json_data = new JSONObject();
                json_data.put("customerid", params[0]);

                json_data.put("address", params[1]);
                json_data.put("id", params[3]);
                // The server receives updateCheckin as mode "Update", plus the edit reason when
                // one was given.
                if (params[2].equalsIgnoreCase("updateCheckin")) {
                    json_data.put("mode", "Update");
                    if (address_edit_reason != null)
                        json_data.put("address_edit_reason", address_edit_reason);
                } else
                    json_data.put("mode", params[2]);

                json_data.put("emp_id", emp_id_my);
                json_data.put("lat", params[4]);
                json_data.put("lng", params[5]);

                main_json_array = new JSONArray();
                main_json_array.put(json_data);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                nameValuePairs.add(new BasicNameValuePair("addData", main_json_array.toString()));
                nameValuePairs.add(new BasicNameValuePair("Is_Mobile", "1"));
                nameValuePairs.add(new BasicNameValuePair("flagForAddressApproval", String.valueOf(clientAddApprRequest)));
                Log.d("print data ", main_json_array.toString());
                ServiceHandler serveh = new ServiceHandler();
                Log.w("----->  ", api);
                String response = serveh.Postdata(api, nameValuePairs, Pic_Address_map.this);
                Log.d("printdata>response", response);

                return response;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed first, so it closes on success and on failure alike.
            api_add_address_dialog.dismiss();
            try {
                JSONObject json_data = new JSONObject(result);
                // Read with getString and compared as text, so both a boolean true and the string
                // "true" count as success.
                String headerRes = json_data.getString("status");

                if (headerRes.equalsIgnoreCase("true")) {
                    String id = json_data.getString("id");

                    Toast.makeText(Pic_Address_map.this,
                            getString(R.string.data_updated), Toast.LENGTH_SHORT)
                            .show();
                    // Mirrors the saved address in the local Client_address table, keyed by the id
                    // the server returns.
                    DataBaseHelper db = new DataBaseHelper(Pic_Address_map.this);
                    SQLiteDatabase sdb = db.getWritableDatabase();
                    ContentValues cval = new ContentValues();
                    cval.put("address", add);
                    cval.put("client_id", Id);
                    cval.put("address_id", id);
                    cval.put("latitude", json_data.getString("lat"));
                    cval.put("longitude", json_data.getString("lng"));


                    // Update and updateCheckin rewrite the existing row. Plain Update stays on
                    // screen, while updateCheckin returns the address and coordinates with result
                    // code 500.
                    if (Mode.equalsIgnoreCase("Update") || (Mode.equalsIgnoreCase("updateCheckin"))) {
                        sdb.update("Client_address", cval, "address_id=?", new String[]{id});
                        //for updateCheckin
                        if (Mode.equalsIgnoreCase("updateCheckin")) {
                            if (json_data.getString("lat") != null && json_data.getString("lng") != null) {
                                Intent intent = new Intent();
                                intent.putExtra("result", add);
                                intent.putExtra("lat", json_data.getString("lat"));
                                intent.putExtra("lng", json_data.getString("lng"));
                                setResult(500, intent);
                                finish();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("result", add);
                                intent.putExtra("lat", "0.0");
                                intent.putExtra("lng", "0.0");
                                setResult(500, intent);
                                finish();
                            }
                        }
                    } else {
                        // Insert adds a new row and returns result code 600, so the caller can
                        // tell a new address from an update.
                        sdb.insert("Client_address", null, cval);


                        Intent intent = new Intent();
                        intent.putExtra("result", add);
                        intent.putExtra("lat", json_data.getString("lat"));
                        intent.putExtra("lng", json_data.getString("lng"));

                        setResult(600, intent);
                        finish();
                    }
                    // finish only schedules the activity's end, so this close still runs after
                    // either result branch.
                    sdb.close();

                } else {
                    // A failed status shows the server's msg. If msg is missing, the catch below
                    // shows the generic toast.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Pic_Address_map.this);

                    builder.setMessage(json_data.getString("msg"))
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog al = builder.create();
                    al.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Pic_Address_map.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("OnDestroy", "PicMpa");
        // Dismissing the dialogs prevents a window leak when the activity is destroyed
        // mid-request.
        if (GetCurrentAddressdialog != null)
            GetCurrentAddressdialog.dismiss();

        if (api_add_address_dialog != null)
            api_add_address_dialog.dismiss();

        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no result touches
        // the destroyed activity.
        if (add_addressOBJ != null)
            add_addressOBJ.cancel(true);

        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
