package com.belnonia.SampleCollections.center;

import androidx.annotation.NonNull;

/**
 * One sample_collection_center row: row id, center id, code, name, address, zone id, city and an extra value.
 * toString returns the center name, which is what the center spinner shows.
 */
public class CenterPojo {

    private String id;
    private String centerId;
    private String centerCode;
    private String centerName;
    private String centerAddress;
    private String zoneId;
    private String city;
    private String extra;

    public CenterPojo(String id, String centerId, String centerCode, String centerName, String centerAddress,
                      String zoneId, String city, String extra) {
        this.id = id;
        this.centerId = centerId;
        this.centerCode = centerCode;
        this.centerName = centerName;
        this.centerAddress = centerAddress;
        this.zoneId = zoneId;
        this.city = city;
        this.extra = extra;
    }

    public String getCenterId() {
        return centerId;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public String getCenterName() {
        return centerName;
    }

    public String getZoneId() {
        return zoneId;
    }

    @NonNull
    @Override
    public String toString() {
        return centerName;
    }
}
