package com.belnonia.inchargelotus;

/**
 * A hospital (or hospital class) as the add/edit hospital spinners list it; they show its name.
 */
public class HospitalPoJo {
    private int id;
    private String hospital_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    @Override
    public String toString() {
        return hospital_name;
    }
}
