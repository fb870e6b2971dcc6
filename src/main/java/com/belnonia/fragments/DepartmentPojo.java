/*
 * Holds one staff record as plain strings with a getter and setter for each field. Nothing is
 * checked or converted here, so ids, gender and the active flag keep whatever text the caller
 * sets, and any field never set stays null.
 */
package com.belnonia.fragments;

/**
 * One of a hospital's staff (key person, doctor, nurse) as Edit_department_v2 lists it and
 * AddEditDepartmentV2 edits it.
 */
public class DepartmentPojo {
    /**
     * Ids are kept as text, not numbers, so callers compare them as strings.
     */
    private String id, hospital_id, dept_id, name, designation, contact_no, email_id, speciality, type, gender, is_active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }
}
