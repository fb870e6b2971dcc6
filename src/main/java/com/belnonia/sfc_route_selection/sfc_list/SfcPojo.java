/*
 * Holds one route's fields as strings, filled through setters while a route response is parsed.
 */
package com.belnonia.sfc_route_selection.sfc_list;

/**
 * One SFC route of an employee as fetchRouteByZoneDivision returns it.
 */
public class SfcPojo {
    /**
     * Every value is kept as the raw string from the response. Only route name, fare and distance
     * have getters, so the other fields can be set but not read outside this class.
     */
    private String id, routeName, city, fare, zoneId, divisionId, empIds, mode, designationId, distance, isDeleted,
            fromCity, toCity, isGoogle;

    public void setId(String id) { this.id = id; }
    public void setRouteName(String routeName) { this.routeName = routeName; }
    public String getRouteName() { return routeName; }
    public void setCity(String city) { this.city = city; }
    public void setFare(String fare) { this.fare = fare; }
    public String getFare() { return fare; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public void setDivisionId(String divisionId) { this.divisionId = divisionId; }
    public void setEmpIds(String empIds) { this.empIds = empIds; }
    public void setMode(String mode) { this.mode = mode; }
    public void setDesignationId(String designationId) { this.designationId = designationId; }
    public void setDistance(String distance) { this.distance = distance; }
    public String getDistance() { return distance; }
    public void setIsDeleted(String isDeleted) { this.isDeleted = isDeleted; }
    public void setFromCity(String fromCity) { this.fromCity = fromCity; }
    public void setToCity(String toCity) { this.toCity = toCity; }
    public void setIsGoogle(String isGoogle) { this.isGoogle = isGoogle; }
}
