/*
 * Builds a single multi-line text block from live system checks and stored values and shows it in
 * one TextView. Each on/off check goes through onOff, so every state reads as the same localized
 * word.
 */
package com.belnonia.phone_status;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnonia.ConnectionDetector;
import com.belnonia.R;

/**
 * The phone status page of the command console: location providers, internet, automatic time
 * zone, the last battery level the app recorded, the device id and the app version.
 */
public class PhoneStatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_status);
        // The return value is not used; the battery figure shown below is read from MyPrefs
        // instead.
        com.utils.Utils.getBatteryPercentage(this);
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each line is "label: value". GPS and network location are checked separately. The
        // battery line shows "-1%" when "battery_level" was never stored in MyPrefs.
        String text = getString(R.string.phone_status_gps) + ": " + onOff(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
                + "\n" + getString(R.string.phone_status_network_location) + ": " + onOff(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                + "\n" + getString(R.string.phone_status_internet) + ": " + onOff(ConnectionDetector.checkNetworkStatus(this))
                + "\n" + getString(R.string.phone_status_auto_time) + ": " + onOff(com.utils.Utils.isTimeZoneAutomatic(this))
                + "\n" + getString(R.string.phone_status_battery) + ": " + getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt("battery_level", -1) + "%"
                + "\n" + getString(R.string.phone_status_device_id) + ": " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
                + "\n" + getString(R.string.phone_status_version) + ": " + com.utils.Utils.getVersionName(this);
        ((TextView) findViewById(R.id.phone_status_text)).setText(text);
    }

    /**
     * Turns a check result into the localized "on" or "off" string, so every status line uses the
     * same wording.
     */
    private String onOff(boolean on) {
        return getString(on ? R.string.phone_status_on : R.string.phone_status_off);
    }
}
