package com.belnonia;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether a location can be had at all: GPS or network location is switched on.
 */
public class Gpstracker {
    public boolean canGetLocation;
    private final boolean gps;

    public Gpstracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gps = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = gps || network;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /** "1" when GPS is on, "2" when only the network gives a location, "0" when neither does. */
    public String type_source() {
        return gps ? "1" : canGetLocation ? "2" : "0";
    }
}
