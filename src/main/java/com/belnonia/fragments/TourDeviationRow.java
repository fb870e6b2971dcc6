/*
 * Plain holder for one day's tour deviation fields, filled through its setters after the
 * no-argument constructor.
 */
package com.belnonia.fragments;

/**
 * Deviation state of one day's tour: approval flag, tour cities, deviated cities and beat ids.
 */
public class TourDeviationRow {

    /**
     * Holds whatever integer the caller sets; this class gives its values no meaning and checks no
     * range.
     */
    private int is_deviation_approved;
    private String cities;
    private String deviatedCities;
    private String beat_ids;

    public TourDeviationRow() {
    }

    public int getIs_deviation_approved() {
        return is_deviation_approved;
    }

    public void setIs_deviation_approved(int is_deviation_approved) {
        this.is_deviation_approved = is_deviation_approved;
    }

    public String getCities() {
        return cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public void setDeviatedCities(String deviatedCities) {
        this.deviatedCities = deviatedCities;
    }

    public void setBeat_ids(String beat_ids) {
        this.beat_ids = beat_ids;
    }
}
