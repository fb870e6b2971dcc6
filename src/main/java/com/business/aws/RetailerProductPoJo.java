/*
 * Gson model of a retailer product response, holding employee-submit and draft flags, a total
 * value, and the product rows found under the JSON key results.
 */
package com.business.aws;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RetailerProductPoJo {
    @SerializedName("is_employee_submit")
    @Expose
    int is_employee_submit;

    @SerializedName("is_draft")
    @Expose
    int is_draft;

    @SerializedName("total_value")
    @Expose
    double total_value;

    @SerializedName("results")
    @Expose
    List<RetailerProdcutList> retailerProdcutListList;

    public int getIs_employee_submit() {
        return is_employee_submit;
    }

    public void setIs_employee_submit(int is_employee_submit) {
        this.is_employee_submit = is_employee_submit;
    }

    public int getIs_draft() {
        return is_draft;
    }

    public void setIs_draft(int is_draft) {
        this.is_draft = is_draft;
    }

    public double getTotal_value() {
        return total_value;
    }

    public void setTotal_value(double total_value) {
        this.total_value = total_value;
    }

    public List<RetailerProdcutList> getRetailerProdcutListList() {
        return retailerProdcutListList;
    }

    public void setRetailerProdcutListList(List<RetailerProdcutList> retailerProdcutListList) {
        this.retailerProdcutListList = retailerProdcutListList;
    }
}
