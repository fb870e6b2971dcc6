/*
 * Carries one product line of a doctor-wise order through plain setters and getters, with prices
 * and quantities as doubles and codes, packaging and units as text.
 */
package com.adapter;

/**
 * One product row of a doctor-wise order: drug details, prices, packaging, base unit, entered quantity and total.
 */
public class DoctorWiseProductModel {

    /**
     * Text fields stay null and numeric ones 0 until set, so a fresh row reads as zero quantity
     * and zero total.
     */
    private String drugName;
    private String drugId;
    private String drugCode;
    private double taxSlab;
    private double mrp;
    private double finalPrice;
    private String packaging;
    private String baseUnit;
    private String baseUnitValue;
    /**
     * Quantity is a double, so fractional amounts are kept as set.
     */
    private double quantity;
    /**
     * Total is stored as given and nothing here multiplies quantity by final price, so the caller
     * must keep it in step when either one changes.
     */
    private double total;

    public DoctorWiseProductModel() {
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public void setTaxSlab(double taxSlab) {
        this.taxSlab = taxSlab;
    }

    public void setMrp(double mrp) {
        this.mrp = mrp;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public void setBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }

    public void setBaseUnitValue(String baseUnitValue) {
        this.baseUnitValue = baseUnitValue;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
