package com.belnonia.sfc_route_selection.adpter;

/**
 * One leg of the day's SFC route as picked in SfcRouteSelectionActivity: from city, to city and
 * the route id that the leg was found under.
 */
public class SfcRoutePojo {
    private String fromCity, toCity, routeId;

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

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }
}
