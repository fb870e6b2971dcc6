package com.adapter;

import androidx.annotation.NonNull;

/**
 * One city row of a zone: city, zone id and name, state, country and country id.
 * toString returns the city, which is what city spinners show.
 */
public class ZonePojo {

    private String city;
    private int zone_id;
    private String zone_name;
    private String state;
    private String country;
    private int countryid;

    public ZonePojo() {
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryid(int countryid) {
        this.countryid = countryid;
    }

    @NonNull
    @Override
    public String toString() {
        return city;
    }
}
