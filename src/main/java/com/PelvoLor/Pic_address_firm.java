/*
 * Lets the user pick a point on a Google map by panning the camera under a fixed on-screen
 * pointer, sends that point to a server address lookup, and returns the confirmed address and
 * coordinates to the calling screen. onCreate wires the views and requests the map. onMapReady
 * stores the map and centres it on the device fix. An addmarker tap starts the camera-move
 * listener, and onCameraMove keeps lat/long1 on the camera target. An ok tap posts that point
 * through AsyncCalls, and OnTaskComplete shows a review dialog whose confirm button sets result
 * code 101 and finishes.
 */
package com.PelvoLor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the map-ready and camera-move callback for the map, the click listener for every button,
 * and the ApiCallInterface that receives the lookup response in OnTaskComplete.
 */
public class Pic_address_firm extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnCameraMoveListener, ApiCallInterface {


    GoogleMap googleMap;
    /**
     * crrlatitude/crrlongitude hold the device fix. lat/long1 follow the live camera target.
     * flat/flong1 are the point committed on ok and sent to the server; addmarker resets them to
     * 0.
     */
    double crrlatitude, crrlongitude, lat, long1, flat, flong1;
    /**
     * Only the first addmarker tap seeds the pick point from the camera target. Later taps keep the
     * last camera target.
     */
    boolean is_first_time = true;
    FloatingActionButton addMarker;
    TextView txtlatlong, address_string, address_string_old;
    ImageView pointer, pointer_marker;
    LinearLayout update_lay, laymain_with_buttons;
    Button cancel, ok;
    Button updatButton;
    AsyncCalls asyncCalls;
    /**
     * Read from "MyPrefs" in onCreate, defaulting to an empty string, and sent as the dbname and
     * emp_id request parameters.
     */
    String Db_name, emp_id_my;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (googleMap != null) {
            // The my-location layer is turned on only on API 23 and above, and only when both fine
            // and coarse location are granted. Below API 23 this code never enables it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permisiion", "granted");
                    googleMap.setMyLocationEnabled(true);
                }
            }

            GpsTrackerCriteria trackerCriteria = new GpsTrackerCriteria(Pic_address_firm.this);
            // Without a fix the camera is not moved and crrlatitude/crrlongitude stay 0. A first
            // addmarker tap then starts the pick point at the current camera target.
            if (trackerCriteria.getLocation() != null) {
                crrlatitude = trackerCriteria.getLocation().getLatitude();
                crrlongitude = trackerCriteria.getLocation().getLongitude();
                // Zoom 20 is a close street-level view, so small pans move the pick point only
                // slightly.
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(crrlatitude, crrlongitude), 20);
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

        // getMapAsync returns at once; onMapReady is called later with the map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Db_name = prefs.getString("dbname", "");
        emp_id_my = prefs.getString("empID", "");
    }

    @Override
    public void onClick(View view) {
        // The pointer image is registered as a click target but matches no branch, so tapping it
        // does nothing.
        int id = view.getId();
        // Cancel returns the screen to its idle state. lat/long1 are kept, so a later ok still
        // uses the last camera target.
        if (id == R.id.cancel) {
            addMarker.show();
            pointer.setVisibility(View.GONE);
            pointer_marker.setVisibility(View.GONE);
            laymain_with_buttons.setVisibility(View.INVISIBLE);
        } else if (id == R.id.ok) {
            // Connectivity is checked before the UI changes, so with no network the picker stays
            // open and only an alert is shown.
            if (!ConnectionDetector.checkNetworkStatus(this)) {
                Utils.open_alert_dialog(this, "", getString(R.string.internet_error));
                return;
            }
            addMarker.show();
            pointer.setVisibility(View.GONE);
            pointer_marker.setVisibility(View.GONE);
            laymain_with_buttons.setVisibility(View.INVISIBLE);
            // lat/long1 come from the camera target or from onCameraMove, so ok uses whatever the
            // camera was centred on.
            MarkerOptions options = new MarkerOptions().position(new LatLng(lat, long1));
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            googleMap.addMarker(options);
            // Snapshot of the point being sent. Camera moves after this change lat/long1 but not
            // flat/flong1.
            flat = lat;
            flong1 = long1;
            Log.d("finallatlongsonok", ">>" + flat + "," + flong1);
            if (!ConnectionDetector.checkNetworkStatus(Pic_address_firm.this))
                return;
            String geoCodingBaseUrl = LoginActivity.geoCodingBaseUrl + "data/fetchaddress/format/json";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Coordinates go out as String.valueOf text; for example, a camera target of 12.5,
            // 77.25 sends latitude "12.5" and longitude "77.25".
            params.add(new BasicNameValuePair("dbname", Db_name));
            params.add(new BasicNameValuePair("emp_id", emp_id_my));
            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            params.add(new BasicNameValuePair("latitude", String.valueOf(flat)));
            params.add(new BasicNameValuePair("longitude", String.valueOf(flong1)));
            Log.w("geoCodingBaseUrl", geoCodingBaseUrl);

            // ResponseCodes.PIC_ADDRESS is passed through so the reply arrives tagged with it in
            // OnTaskComplete; this activity is the callback.
            this.asyncCalls = new AsyncCalls(params, geoCodingBaseUrl, Pic_address_firm.this, this, ResponseCodes.PIC_ADDRESS);

            // From Honeycomb on, the task runs on the shared thread pool instead of the default
            // serial executor, so it does not queue behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                this.asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                this.asyncCalls.execute();
        } else if (id == R.id.addmarker) {
            if (googleMap == null)
                return;
            if (googleMap != null) {
                // Clearing removes the blue marker left by an earlier ok before a new pick starts.
                googleMap.clear();
                // Only the first tap seeds lat/long1 from the camera. After that, the camera-move
                // listener keeps them current.
                if (is_first_time) {
                    lat = googleMap.getCameraPosition().target.latitude;
                    long1 = googleMap.getCameraPosition().target.longitude;
                }
                flat = 0;
                flong1 = 0;
                // The label shows 0.0/0.0 until the camera first moves, even though lat/long1 may
                // already hold the camera target.
                txtlatlong.setText("0.0" + "\n\n" + "0.0");
                // The listener is registered only here, so camera moves before the first addmarker
                // tap do not update lat/long1.
                googleMap.setOnCameraMoveListener(Pic_address_firm.this);
                is_first_time = false;
            }
            pointer.setVisibility(View.VISIBLE);
            pointer_marker.setVisibility(View.VISIBLE);
            laymain_with_buttons.setVisibility(View.VISIBLE);
            addMarker.hide();
            update_lay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void OnTaskComplete(String res_string, int ResponseCode) {
        String finalResponse = res_string;
        Log.d("AddressAddRes", "" + finalResponse);
        try {
            JSONObject responceObject = new JSONObject(finalResponse);
            if (responceObject.getBoolean("status")) {
                // The dialog and the result use the server's latitude and longitude strings, not
                // flat/flong1.
                final String newAddress = responceObject.getString("address");
                final String latitude = responceObject.getString("latitude");
                final String longitude = responceObject.getString("longitude");
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.review_address);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();
                final AutoCompleteTextView atvPlaces = (AutoCompleteTextView) dialog.findViewById(R.id.atv_places);
                TextView add = (TextView) dialog.findViewById(R.id.add);
                TextView txt = (TextView) dialog.findViewById(R.id.oldStr);
                // The address goes into an editable field, so the user can change it before
                // confirming.
                atvPlaces.setText(newAddress);
                add.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);

                ImageView img = (ImageView) dialog.findViewById(R.id.img);
                img.setVisibility(View.GONE);

                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);
                // Confirm returns the trimmed, possibly edited address text with the server
                // coordinates under result code 101 (not RESULT_OK), then closes this screen.
                btnConfirm.setOnClickListener(v -> {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("result", atvPlaces.getText().toString().trim());
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    setResult(101, intent);
                    finish();
                });
                // Dialog cancel resets the picker like the cancel button and also clears the
                // marker from the map.
                btnCancel.setOnClickListener(v -> {
                    dialog.dismiss();
                    addMarker.show();
                    pointer.setVisibility(View.GONE);
                    pointer_marker.setVisibility(View.GONE);
                    laymain_with_buttons.setVisibility(View.INVISIBLE);
                    if (googleMap != null) {
                        googleMap.clear();
                    }
                });
            } else {
                // Uses the server "msg" if present, else a fixed English text. A "msg_fr" value
                // replaces either when the app language is "fr".
                String msg = "";
                if (responceObject.has("msg"))
                    msg = responceObject.getString("msg");
                else
                    msg = "Something went wrong,please try again";

                if (Utils.GetLanguageSettings(Pic_address_firm.this).equalsIgnoreCase("fr")) {
                    if (responceObject.has("msg_fr")) {
                        msg = responceObject.getString("msg_fr");
                    }
                }
                Utils.open_alert_dialog(Pic_address_firm.this, "", msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.open_alert_dialog(Pic_address_firm.this, "", ex.getLocalizedMessage());
        }
    }

    @Override
    public void onCameraMove() {
        txtlatlong.setText(googleMap.getCameraPosition().target.latitude + "" + "\n\n" + googleMap.getCameraPosition().target.longitude);
        lat = googleMap.getCameraPosition().target.latitude;
        long1 = googleMap.getCameraPosition().target.longitude;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
    }


}
