/*
 * Holds one product for the product-wise target report as an id and a drug name, both plain
 * strings.
 */
package com.reports.product_wise_target;

/** A product to pick for the product-wise target report. */
public class DrugPojo {
    private String id;
    private String drugName;

    public DrugPojo() {
    }

    /**
     * Both arguments are strings, with the id first.
     */
    public DrugPojo(String id, String drugName) {
        this.id = id;
        this.drugName = drugName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }
}
