/*
 * Holds one sponsorship form as strings: its id, the employee's id and name, the client's id and
 * name, and a date-time. Each getter returns exactly what its setter stored, or null if it was
 * never set.
 */
package com.belnonia.approval.sponsorship;

/**
 * One sponsorship form waiting for approval, as fetched from setting/getSponsorshipDataForApproval.
 */
public class SponsorshipPojo {
    private String id;
    private String empId;
    private String empName;
    private String clientId;
    private String clientName;
    /**
     * The date-time stays as text, and nothing in this class parses it.
     */
    private String datetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
