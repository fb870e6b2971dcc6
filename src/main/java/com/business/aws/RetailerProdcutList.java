/*
 * Gson fills one product row of a retailer's area-wise sales from the keys product_id,
 * product_name, qty, free_qty and amount.
 */
package com.business.aws;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Gson model of one product of a retailer's area-wise sales: the quantities and amount entered for it. */
public class RetailerProdcutList {
    @SerializedName("product_id")
    @Expose
    int product_id;

    @SerializedName("product_name")
    @Expose
    String product_name;

    @SerializedName("qty")
    @Expose
    int qty;

    @SerializedName("free_qty")
    @Expose
    int free_qty;

    @SerializedName("amount")
    @Expose
    double amount;

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getQty() {
        return qty;
    }

    /**
     * Only the entered values, qty, free_qty and amount, have setters, so they can be changed
     * after parsing while the product's id and name stay as the server sent them.
     */
    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getFree_qty() {
        return free_qty;
    }

    public void setFree_qty(int free_qty) {
        this.free_qty = free_qty;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
