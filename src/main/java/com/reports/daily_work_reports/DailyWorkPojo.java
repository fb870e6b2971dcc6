/*
 * Carries one employee's row of the team daily work report as plain fields, each with a getter and
 * a setter; nothing here parses, checks or derives values.
 */
package com.reports.daily_work_reports;

/** One employee's row of the team daily work report. */
public class DailyWorkPojo {
    private String empId;
    private String empName;
    private String empCode;
    private String empDesignation;
    private String contactNo;
    private String zones;
    private String city;
    private String location;
    /**
     * The counts are kept as text as given, so nothing here sums or compares them numerically.
     */
    private String noOfWorkOrder;
    private String noOfFirmVisit;
    private String noOfPob;
    /**
     * Visit lists are held as raw text and never parsed here; reading any structure out of them is
     * left to the screen that uses them.
     */
    private String clientVisitData;
    private String firmVisitData;
    /**
     * Call times are strings and are not parsed or ordered against each other.
     */
    private String firstCallDateTime;
    private String lastCallDateTime;
    /**
     * An int that stays 0 until set; this class gives its values no meaning.
     */
    private int isLeave;
    /**
     * false until setReported is called.
     */
    private boolean reported;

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

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getEmpDesignation() {
        return empDesignation;
    }

    public void setEmpDesignation(String empDesignation) {
        this.empDesignation = empDesignation;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getZones() {
        return zones;
    }

    public void setZones(String zones) {
        this.zones = zones;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNoOfWorkOrder() {
        return noOfWorkOrder;
    }

    public void setNoOfWorkOrder(String noOfWorkOrder) {
        this.noOfWorkOrder = noOfWorkOrder;
    }

    public String getNoOfFirmVisit() {
        return noOfFirmVisit;
    }

    public void setNoOfFirmVisit(String noOfFirmVisit) {
        this.noOfFirmVisit = noOfFirmVisit;
    }

    public String getNoOfPob() {
        return noOfPob;
    }

    public void setNoOfPob(String noOfPob) {
        this.noOfPob = noOfPob;
    }

    public String getClientVisitData() {
        return clientVisitData;
    }

    public void setClientVisitData(String clientVisitData) {
        this.clientVisitData = clientVisitData;
    }

    public String getFirmVisitData() {
        return firmVisitData;
    }

    public void setFirmVisitData(String firmVisitData) {
        this.firmVisitData = firmVisitData;
    }

    public String getFirstCallDateTime() {
        return firstCallDateTime;
    }

    public void setFirstCallDateTime(String firstCallDateTime) {
        this.firstCallDateTime = firstCallDateTime;
    }

    public String getLastCallDateTime() {
        return lastCallDateTime;
    }

    public void setLastCallDateTime(String lastCallDateTime) {
        this.lastCallDateTime = lastCallDateTime;
    }

    public int getIsLeave() {
        return isLeave;
    }

    public void setIsLeave(int isLeave) {
        this.isLeave = isLeave;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
