/*
 * Holds one birthday or anniversary entry as plain strings filled through setters; nothing is
 * parsed or checked, so the occasion date and contact number keep whatever text the caller stored.
 */
package com.adapter;

/**
 * A client's birthday or anniversary as listed by BirthdayFragment and AnniversaryFragment.
 */
public class BirthAnniPoJo {
    /**
     * Every field stays null until its setter runs, so reading an unfilled entry gives null back.
     */
    private String city, name, employee_assigned, occasion_date, contact_no;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployee_assigned() {
        return employee_assigned;
    }

    public void setEmployee_assigned(String employee_assigned) {
        this.employee_assigned = employee_assigned;
    }

    public String getOccasion_date() {
        return occasion_date;
    }

    public void setOccasion_date(String occasion_date) {
        this.occasion_date = occasion_date;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }
}
