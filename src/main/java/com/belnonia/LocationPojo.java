package com.belnonia;

/**
 * A point already used by one of the client's addresses; a new address may not fall within the
 * allowed radius of one.
 */
public class LocationPojo {
    private final float latitude, longitude;

    public LocationPojo(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
