/*
 * Gets the device location once, and on older Android versions keeps receiving updates, reporting
 * each fix through OnLocationChangeListener. All work starts in the constructor. Without location
 * permission it calls onLocationPermission. On Android 12 (API 31) and later it asks the fused
 * location client for a single high-accuracy fix. Earlier versions register this object with
 * LocationManager on the network and/or GPS provider and report a last-known fix at once when one
 * exists. stopUsingGPS ends those LocationManager updates; the fused getCurrentLocation call is a
 * one-shot request.
 */
package com.belnonia.mock;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationTracker implements LocationListener {

    Location location;
    String TAG = "LocationTracker :: ";
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    /**
     * Updates arrive no more often than every 1000 ms and only after a move of at least 1 metre.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MIN_TIME_BW_UPDATES = 1000;
    protected LocationManager locationManager;
    OnLocationChangeListener mOnLocationChangeListener;
    protected FusedLocationProviderClient fusedLocationClient;

    public LocationTracker(Context mContext, LocationTracker.OnLocationChangeListener listener) {
        this.mOnLocationChangeListener = listener;
        // Continues if either fine or coarse permission is granted; only when both are missing is
        // the listener told through onLocationPermission, and nothing else happens.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (mOnLocationChangeListener != null) {
                mOnLocationChangeListener.onLocationPermission();
            }
            Log.w(TAG, "LOCATION PERMISSION REQUIRED");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

                // A null fix from getCurrentLocation, for example when none can be obtained, is
                // only logged, so the listener gets no call in that case.
                fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location loc) {
                                if (loc != null && mOnLocationChangeListener != null) {
                                    mOnLocationChangeListener.onLocation(loc, loc.getLatitude(), loc.getLongitude());
                                } else {
                                    Log.w(TAG, "FUSEF LOCATION EMPTY");
                                }
                            }
                        });
            } else {
                locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (!isGPSEnabled && !isNetworkEnabled) {
                    Log.w(TAG, "NO PROVIDER AVAILABLE");
                } else {
                    // The network provider is tried first; its last-known fix, if any, is stored
                    // in location and reported at once, and the update registration stays in place
                    // either way.
                    if (isNetworkEnabled) {
                        if (locationManager != null) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            Log.w(TAG, "NETWORK PROVIDER ENABLED");
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                if (mOnLocationChangeListener != null) {
                                    mOnLocationChangeListener.onLocation(location, location.getLatitude(), location.getLongitude());
                                } else {
                                    Log.w(TAG, "NETWORK LOCATION EMPTY");
                                }
                            } else {
                                Log.w(TAG, "NETWORK LOCATION EMPTY");
                            }
                        } else {
                            Log.w(TAG, "LOCATION MANAGER NULL");
                        }
                    }
                    // GPS is registered only when the network step left no fix, so a cached
                    // network fix means only network updates follow; without one, both providers
                    // stay registered.
                    if (isGPSEnabled && location == null) {
                        if (locationManager != null) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            Log.w(TAG, "GPS PROVIDER ENABLED");
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                mOnLocationChangeListener.onLocation(location, location.getLatitude(), location.getLongitude());
                            } else {
                                Log.w(TAG, "GPS LOCATION EMPTY");
                            }
                        } else {
                            Log.w(TAG, "LOCATION MANAGER NULL");
                        }
                    }
                }
            }
        }
    }

    public void stopUsingGPS(){
        // locationManager is set only on the pre-Android 12 path, so on newer versions this does
        // nothing.
        if(locationManager != null){
            locationManager.removeUpdates(LocationTracker.this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each provider update is forwarded with its latitude and longitude passed separately;
        // with no listener it is dropped.
        if(mOnLocationChangeListener!=null){
            mOnLocationChangeListener.onLocation(location, location.getLatitude(), location.getLongitude());
        }
    }
    @Override
    public void onProviderDisabled(String provider) {

    }
    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    public interface OnLocationChangeListener{
        void onLocation(Location loc,double latitude,double longitude);
        void onLocationPermission();
    }

    // True when neither fine nor coarse location permission is granted
    public static boolean isLocationPermission(Context mContext){
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

}
