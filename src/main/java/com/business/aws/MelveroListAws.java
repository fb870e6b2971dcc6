package com.business.aws;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the area-wise sales lists (melvero/fetchMelveroProductValueData,
 * melvero/fetchRetailersByStockistid): the rows and the product value submitted for them.
 */
public class MelveroListAws {
    @SerializedName("results")
    List<Results> results;
    @SerializedName("product_value")
    double product_value;

    public List<Results> getResults() {
        return results;
    }

    public double getProduct_value() {
        return product_value;
    }
}
