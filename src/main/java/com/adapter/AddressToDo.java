/*
 * Plain holder for one address entry: text, latitude and longitude as strings, city, preferred
 * time and day, and two int flags. It has no logic beyond its constructors, getters and setters.
 */
package com.adapter;

public class AddressToDo {

    String Address;
    String latitude;
    String Longitude;
    /**
     * Starts at 0 and is set only through setIsDelete; neither constructor touches it.
     */
    int isDelete = 0;
    int is_removed;
    String city;
    String pref_time;
    String pref_day;

    public AddressToDo(){
    }

    /**
     * Sets every field except isDelete, which keeps its default of 0.
     */
    public AddressToDo(String address, String latitude, String longitude, int is_removed, String city, String pref_time, String pref_day) {
        Address = address;
        this.latitude = latitude;
        Longitude = longitude;
        this.is_removed = is_removed;
        this.city = city;
        this.pref_time = pref_time;
        this.pref_day = pref_day;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getPref_time() {
        return pref_time;
    }

    public void setPref_time(String pref_time) {
        this.pref_time = pref_time;
    }

    public String getPref_day() {
        return pref_day;
    }

    public void setPref_day(String pref_day) {
        this.pref_day = pref_day;
    }

    public int getIs_removed() {
        return is_removed;
    }

    public void setIs_removed(int is_removed) {
        this.is_removed = is_removed;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress(){
        return Address;
    }
    public String getLatitude(){
        return latitude;
    }
    public String getLongitude(){
        return Longitude;
    }

}
