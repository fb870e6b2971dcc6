/*
 * Returns the device's last known fix from the GPS or network provider, or the more accurate of
 * the two, without requesting new updates; it gives null when permission is missing or no fix
 * exists.
 */
package com.belnonia;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position, from GPS, the network, or the better of the two.
 */
public class GpsTrackerCriteria {
    private final Context context;

    public GpsTrackerCriteria(Context context) {
        this.context = context;
    }

    /** The more accurate of the GPS and network fixes; null when there is none. */
    public Location getLocation() {
        Location gps = getLocation_gps(context);
        Location network = getLocation_network(context);
        if (gps == null) return network;
        if (network == null) return gps;
        // getAccuracy is a radius in metres, where smaller is better: a 20 m GPS fix beats a 50 m
        // network fix, and a tie goes to GPS.
        return gps.getAccuracy() <= network.getAccuracy() ? gps : network;
    }

    public Location getLocation_gps(Context context) {
        return last(context, LocationManager.GPS_PROVIDER);
    }

    public Location getLocation_network(Context context) {
        return last(context, LocationManager.NETWORK_PROVIDER);
    }

    private static Location last(Context context, String provider) {
        // Either fine or coarse permission is enough; with neither, null is returned without
        // prompting.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
