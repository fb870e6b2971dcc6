package com.adapter;

/** One row of a coverage report: a doctor or firm, its city, its visit count and the days it was visited. */
public class ReportPoJo {
    private final String name;
    private final String city;
    private final int count;
    private final int id;
    private String days;

    public ReportPoJo(String name, String city, int count, int id) {
        this.name = name;
        this.city = city;
        this.count = count;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
