package com.belnonia.SampleCollections.report;

/**
 * One pickup or drop of the report: when, where, what kind of center, where the samples came from,
 * and its patients as the server's JSON array text.
 */
public class PickupDropReportModel {
    String date;
    String center;
    String centerType;
    String sampleFrom;
    String patientList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getCenterType() {
        return centerType;
    }

    public void setCenterType(String centerType) {
        this.centerType = centerType;
    }

    public String getSampleFrom() {
        return sampleFrom;
    }

    public void setSampleFrom(String sampleFrom) {
        this.sampleFrom = sampleFrom;
    }

    public String getPatientList() {
        return patientList;
    }

    public void setPatientList(String patientList) {
        this.patientList = patientList;
    }
}
