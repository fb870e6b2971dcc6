/*
 * Holds one doctor row of the preferred-day report: id, name, city and address as plain strings,
 * all null until set. Each has a getter and a setter with no checks.
 */
package com.reports.PrefDayReport;

/** A doctor whose preferred visit day is the chosen weekday. */
public class PrefDayModel {
    private String id;
    private String name;
    private String city;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
