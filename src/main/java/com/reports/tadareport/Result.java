/*
 * Holds one report row as Gson fills it from JSON: each field takes the key named in its
 * @SerializedName, and @Expose keeps it when Gson is set to use exposed fields only.
 */
package com.reports.tadareport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one date's row in the TA/DA monthly report.
 */
public class Result {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("location_type")
    @Expose
    private String locationType;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Kept as the text sent, like the other fields, so any total over rows has to parse it first.
     */
    @SerializedName("total_expense")
    @Expose
    private String totalExpense;
    @SerializedName("work_agenda")
    @Expose
    private String workAgenda;

    public String getDate() {
        return date;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalExpense() {
        return totalExpense;
    }

    public String getWorkAgenda() {
        return workAgenda;
    }
}
