/*
 * Holds one product's figures for the stock tally as plain getters and setters, with no checks and
 * no derived values. The secondary value is a BigDecimal, while MRP and rate are floats.
 */
package com.PelvoLor;

import java.math.BigDecimal;

/**
 * One product row of the simplified stock tally: secondary (sold) and free quantities and the
 * secondary value; -1000 marks a value not entered.
 */
public class SimpPoJo {

    private int drugId;
    private String drugName;
    private int secondaryQty;
    /**
     * Free quantity is counted apart from secondaryQty rather than inside it.
     */
    private int freeQty;
    /**
     * Starts as null until set, unlike the int and float fields, which start at 0.
     */
    private BigDecimal secondaryValue;
    private float mrp;
    private float rate;
    private String packaging;

    public int getDrugId() { return drugId; }
    public void setDrugId(int drugId) { this.drugId = drugId; }
    public String getDrugName() { return drugName; }
    public void setDrugName(String drugName) { this.drugName = drugName; }
    public int getSecondaryQty() { return secondaryQty; }
    public void setSecondaryQty(int secondaryQty) { this.secondaryQty = secondaryQty; }
    public int getFreeQty() { return freeQty; }
    public void setFreeQty(int freeQty) { this.freeQty = freeQty; }
    public BigDecimal getSecondaryValue() { return secondaryValue; }
    public void setSecondaryValue(BigDecimal secondaryValue) { this.secondaryValue = secondaryValue; }
    public float getMrp() { return mrp; }
    public void setMrp(float mrp) { this.mrp = mrp; }
    public float getRate() { return rate; }
    public void setRate(float rate) { this.rate = rate; }
    public String getPackaging() { return packaging; }
    public void setPackaging(String packaging) { this.packaging = packaging; }
}
