package com.belnonia.inchargelotus;

/**
 * A department of a hospital (with its contact person) that a planned hospital visit can cover.
 */
public class ToDoStages {
    public int department_id;
    public int hospital_id;
    public String departmentName;
    public String contactPersonName;

    public int getDepartment_id() {
        return department_id;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }
}
