/*
 * Gson model for one result's ta, da and other-expense amounts, two admin remarks and its list of
 * RouteArr entries, each field filled from the JSON key named in its @SerializedName.
 */
package com.reports.tadareport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultDate {

    /**
     * The amounts are kept as text exactly as received, so callers must parse them before doing
     * arithmetic.
     */
    @SerializedName("other_expense")
    @Expose
    private String otherExpense;
    @SerializedName("ta_amount")
    @Expose
    private String taAmount;
    @SerializedName("da_amount")
    @Expose
    private String daAmount;
    @SerializedName("routeArr")
    @Expose
    private List<RouteArr> routeArr = null;

    /**
     * The ta and da remarks are separate strings and are read independently of the amounts they
     * sit beside.
     */
    @SerializedName("admin_remark_ta")
    @Expose
    private String adminRemarkTa;
    @SerializedName("admin_remark_da")
    @Expose
    private String adminRemarkDa;

    public String getOtherExpense() {
        return otherExpense;
    }

    public void setOtherExpense(String otherExpense) {
        this.otherExpense = otherExpense;
    }

    public String getTaAmount() {
        return taAmount;
    }

    public void setTaAmount(String taAmount) {
        this.taAmount = taAmount;
    }

    public String getDaAmount() {
        return daAmount;
    }

    public void setDaAmount(String daAmount) {
        this.daAmount = daAmount;
    }

    public List<RouteArr> getRouteArr() {
        return routeArr;
    }

    public void setRouteArr(List<RouteArr> routeArr) {
        this.routeArr = routeArr;
    }

    public String getAdminRemarkTa() {
        return adminRemarkTa;
    }

    public void setAdminRemarkTa(String adminRemarkTa) {
        this.adminRemarkTa = adminRemarkTa;
    }

    public String getAdminRemarkDa() {
        return adminRemarkDa;
    }

    public void setAdminRemarkDa(String adminRemarkDa) {
        this.adminRemarkDa = adminRemarkDa;
    }
}
