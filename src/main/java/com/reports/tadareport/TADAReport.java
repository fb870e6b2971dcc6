/*
 * Gson model for the top-level report response, holding a result count, the list of Result rows,
 * the TA_DA and other totals as strings, and a month-wide expense total as a number.
 */
package com.reports.tadareport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TADAReport {

    /**
     * Both totals are kept as text as sent, unlike the month total below.
     */
    @SerializedName("total_TA_DA")
    @Expose
    private String totalTADA;
    @SerializedName("total_other")
    @Expose
    private String totalOther;
    @SerializedName("numResults")
    @Expose
    private Integer numResults;

    /**
     * Stays null when the key is absent; TADAReportAdapter calls size() on the list it receives,
     * so it must be given a non-null list.
     */
    @SerializedName("result")
    @Expose
    private List<Result> result = null;

    /**
     * A boxed Double that stays null when missing, so unboxing it directly would throw.
     */
    @SerializedName("total_month_expense")
    @Expose
    private Double totalMonthExpense;


    public Integer getNumResults() {
        return numResults;
    }

    public void setNumResults(Integer numResults) {
        this.numResults = numResults;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public String getTotalTADA() {
        return totalTADA;
    }

    public void setTotalTADA(String totalTADA) {
        this.totalTADA = totalTADA;
    }

    public String getTotalOther() {
        return totalOther;
    }

    public void setTotalOther(String totalOther) {
        this.totalOther = totalOther;
    }

    public Double getTotalMonthExpense() {
        return totalMonthExpense;
    }

    public void setTotalMonthExpense(Double totalMonthExpense) {
        this.totalMonthExpense = totalMonthExpense;
    }
}
