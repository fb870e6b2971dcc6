/*
 * Holds one report row as three strings parsed from the server response and read back by the
 * adapter for display; quantities stay text, so no number parsing or checking happens here.
 */
package com.reports.sample_adapter;

public class SampleItemPojo {

    String drugName, quantityAssigned, quantityGiven;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getQuantityAssigned() {
        return quantityAssigned;
    }

    public void setQuantityAssigned(String quantityAssigned) {
        this.quantityAssigned = quantityAssigned;
    }

    public String getQuantityGiven() {
        return quantityGiven;
    }

    public void setQuantityGiven(String quantityGiven) {
        this.quantityGiven = quantityGiven;
    }
}
