package com.adapter;

/**
 * A hospital's key person (one row of hospital_departments) as Edit_department lists and saves it.
 */
public class key_person_adapter {
    private final String incharge_type;
    private final String key_person_name;
    private final String number;
    private final String email;
    private final String designation;
    private int incharge_type_id;
    private int department_id;
    private int hospital_id;

    public key_person_adapter(String incharge_type, String key_person_name, String number, String email,
                              String designation, int incharge_type_id) {
        this.incharge_type = incharge_type;
        this.key_person_name = key_person_name;
        this.number = number;
        this.email = email;
        this.designation = designation;
        this.incharge_type_id = incharge_type_id;
    }

    public String getincharge_type() {
        return incharge_type;
    }

    public String getKey_person_name() {
        return key_person_name;
    }

    public String getNumber() {
        return number;
    }

    public String getEmail() {
        return email;
    }

    public String getDesignation() {
        return designation;
    }

    public int getIncharge_type_id() {
        return incharge_type_id;
    }

    public void setIncharge_type_id(int incharge_type_id) {
        this.incharge_type_id = incharge_type_id;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(int department_id) {
        this.department_id = department_id;
    }

    public void setHospital_id(int hospital_id) {
        this.hospital_id = hospital_id;
    }
}
