package com.belnonia;

import android.content.Context;
import android.location.LocationManager;

/** Whether a location can be had at all: GPS or the network provider is switched on. */
public class Gpstracker {

    private final Context context;

    public Gpstracker(Context context) {
        this.context = context;
    }

    public boolean canGetLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
