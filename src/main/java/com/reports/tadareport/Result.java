package com.reports.tadareport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of the TA/DA report list: its date, status, location type, work agenda and total.
 */
public class Result {
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("location_type")
    @Expose
    private String locationType;
    @SerializedName("work_agenda")
    @Expose
    private String workAgenda;
    @SerializedName("total_expense")
    @Expose
    private String totalExpense;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getWorkAgenda() {
        return workAgenda;
    }

    public String getTotalExpense() {
        return totalExpense;
    }
}
