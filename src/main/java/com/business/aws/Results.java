/*
 * Gson model of one retailer row from the retailer fetch, holding ids, name, city, value and two
 * submission flags, each bound to its JSON key through @SerializedName. AwsRetailer lists these
 * rows, filters them by name, and passes id and firm_id on to the sales screen.
 */
package com.business.aws;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Results {

    @SerializedName("id")
    @Expose
    int id;

    @SerializedName("name")
    @Expose
    String name;

    /**
     * The retailer's own firm id, sent on as retailer_id, while id is the row id sent as aws_id.
     */
    @SerializedName("firm_id")
    @Expose
    int firm_id;

    @SerializedName("city")
    @Expose
    String city;

    @SerializedName("product_value")
    @Expose
    double product_value;

    @SerializedName("is_submited")
    @Expose
    int is_submited;

    @SerializedName("is_employee_submit")
    @Expose
    int is_employee_submit;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_employee_submit() {
        return is_employee_submit;
    }

    public void setIs_employee_submit(int is_employee_submit) {
        this.is_employee_submit = is_employee_submit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_submited() {
        return is_submited;
    }

    public void setIs_submited(int is_submited) {
        this.is_submited = is_submited;
    }

    public String getName() {
        return name;
    }

    /**
     * Writes the same name field as setName.
     */
    public void setMelveroName(String name) {
        this.name = name;
    }

    public int getFirm_id() {
        return firm_id;
    }

    public void setFirm_id(int firm_id) {
        this.firm_id = firm_id;
    }

    public double getProduct_value() {
        return product_value;
    }

    public void setProduct_value(double product_value) {
        this.product_value = product_value;
    }
}
