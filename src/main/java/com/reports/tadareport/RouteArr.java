/*
 * Gson model for one entry of ResultDate's routeArr list, mapping each JSON key to a String field
 * with a plain getter and setter. Every value is kept as text, including ids, fare, distance and
 * the is_deleted flag, so any numeric or boolean use needs parsing by the caller. A key missing
 * from the JSON leaves its field null.
 */
package com.reports.tadareport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RouteArr {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("route_name")
    @Expose
    private String routeName;

    @SerializedName("city")
    @Expose
    private String city;

    /**
     * The start and end cities are separate from city, and each is filled only from its own key.
     */
    @SerializedName("from_city")
    @Expose
    private String fromCity;

    @SerializedName("to_city")
    @Expose
    private String toCity;

    /**
     * These accessors sit among the field declarations; Gson matches fields by their annotations,
     * so their position has no effect on parsing.
     */
    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getToCity() {
        return toCity;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    /**
     * Fare and distance arrive as strings, so totals or comparisons need an explicit conversion
     * that handles null and non-numeric text.
     */
    @SerializedName("fare")
    @Expose
    private String fare;

    @SerializedName("zone_id")
    @Expose
    private String zoneId;

    @SerializedName("division_id")
    @Expose
    private String divisionId;

    /**
     * Held as a single string exactly as sent under the empids key; no splitting or validation
     * happens here.
     */
    @SerializedName("empids")
    @Expose
    private String empids;

    @SerializedName("mode")
    @Expose
    private String mode;

    @SerializedName("designation_id")
    @Expose
    private String designationId;

    @SerializedName("distance")
    @Expose
    private String distance;

    /**
     * The deletion marker is plain text, and nothing in this class filters out entries by it.
     */
    @SerializedName("is_deleted")
    @Expose
    private String isDeleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getEmpids() {
        return empids;
    }

    public void setEmpids(String empids) {
        this.empids = empids;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDesignationId() {
        return designationId;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

}
