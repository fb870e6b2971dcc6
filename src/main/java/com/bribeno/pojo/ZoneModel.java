package com.bribeno.pojo;

/**
 * A zone of the employee (id and name from the session) in the zone picker of TourPlanCalendar.
 */
public class ZoneModel {
    private String zoneId, zoneName;

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
