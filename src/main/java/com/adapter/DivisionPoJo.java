package com.adapter;

import androidx.annotation.NonNull;

/**
 * One division choice: id and name. toString returns the name, which is what division spinners show.
 */
public class DivisionPoJo {

    private int division_id;
    private String division_name;

    public DivisionPoJo() {
    }

    public int getDivision_id() {
        return division_id;
    }

    public void setDivision_id(int division_id) {
        this.division_id = division_id;
    }

    public String getDivision_name() {
        return division_name;
    }

    public void setDivision_name(String division_name) {
        this.division_name = division_name;
    }

    @NonNull
    @Override
    public String toString() {
        return division_name;
    }
}
