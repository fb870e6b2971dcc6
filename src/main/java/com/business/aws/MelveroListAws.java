package com.business.aws;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the stockist and retailer lists of area-wise sales: the rows, and the product
 * value they are checked against (the stockist's value in the retailer list).
 */
public class MelveroListAws {
    @SerializedName("results")
    @Expose
    List<Results> results;

    @SerializedName("product_value")
    @Expose
    double product_value;

    public List<Results> getResults() {
        return results;
    }

    public double getProduct_value() {
        return product_value;
    }
}
