/*
 * Holder for one address entry used when editing. It has the same fields as AddressToDo plus an
 * id, an is_edit flag and an address reason. It has no logic beyond its constructors and
 * accessors.
 */
package com.adapter;

public class AddressToDoEdit {

    /**
     * Address defaults to an empty string, while latitude, longitude and the other strings default
     * to null.
     */
    String Address = "";
    String latitude;
    String Longitude;
    /**
     * Both is_edit and isDelete start at 0; the full constructor sets neither.
     */
    int is_edit = 0;
    int isDelete = 0;
    String addId;
    int is_removed;
    String city;
    String pref_time;
    String pref_day;
    String address_reason;

    public AddressToDoEdit(){
    }

    /**
     * Leaves is_edit and isDelete at 0 and address_reason at null; each has its own setter.
     */
    public AddressToDoEdit(String address, String latitude, String longitude, String addId, int is_removed, String city, String pref_time, String pref_day) {
        Address = address;
        this.latitude = latitude;
        Longitude = longitude;
        this.addId = addId;
        this.is_removed = is_removed;
        this.city = city;
        this.pref_time = pref_time;
        this.pref_day = pref_day;
    }

    public int getIs_edit() {
        return is_edit;
    }

    public void setIs_edit(int is_edit) {
        this.is_edit = is_edit;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * getIsEdit/setIsEdit and getIs_edit/setIs_edit read and write the same is_edit field, so a
     * value set through either pair is seen by both.
     */
    public int getIsEdit() {
        return is_edit;
    }

    public void setIsEdit(int is_added) {
        this.is_edit = is_added;
    }

    public String getAddress_reason() {
        return address_reason;
    }

    public void setAddress_reason(String address_reason) {
        this.address_reason = address_reason;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddId() {
        return addId;
    }

    public void setAddId(String addId) {
        this.addId = addId;
    }

    public int getIs_removed() {
        return is_removed;
    }

    public void setIs_removed(int is_removed) {
        this.is_removed = is_removed;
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
