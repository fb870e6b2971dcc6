/*
 * Holds one accompanied visit: an id, the client name and a location, kept as strings that start
 * null and change only through the setters. Nothing here validates or formats them.
 */
package com.reports.accompanied_by.adapter;

/**
 * One visit in which the manager was marked as accompanying the employee.
 */
public class AccompaniedVisitModel {
    private String id;
    private String clientName;
    private String location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
