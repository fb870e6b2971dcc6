/*
 * Holds one drug's stock tally row: name and id, opening, closing and remaining stock with their
 * values, free and secondary quantities with their values, mrp and rate, packaging and an edit
 * flag. The constructor sets everything except the free and secondary fields, which stay null
 * until their setters are called. No member computes or checks a value; each one only stores or
 * returns a field.
 */
package com.PelvoLor;

public class DrugPojoStockTally {
    /**
     * Quantities and values are kept as the strings given, with no parsing, so any number
     * formatting comes from the caller.
     */
    String drugName, drug_id, closing_stock, opening_stock, remaining_stock, open_value, close_value, remain_value, packaging, free_qty, free_value, secondary_stock, secondary_value;
    /**
     * Boxed Float, so either price can be null, and unboxing a null would throw.
     */
    Float mrp, rate;
    /**
     * Editable state of the row, read through isEdit and changed through setEdit.
     */
    boolean isEdit;

    public String getFree_qty() {
        return free_qty;
    }

    public void setFree_qty(String free_qty) {
        this.free_qty = free_qty;
    }

    public String getFree_value() {
        return free_value;
    }

    public void setFree_value(String free_value) {
        this.free_value = free_value;
    }

    public String getSecondary_stock() {
        return secondary_stock;
    }

    public void setSecondary_stock(String secondary_stock) {
        this.secondary_stock = secondary_stock;
    }

    public String getSecondary_value() {
        return secondary_value;
    }

    public void setSecondary_value(String secondary_value) {
        this.secondary_value = secondary_value;
    }

    public String getOpen_value() {
        return open_value;
    }

    public String getClose_value() {
        return close_value;
    }

    public String getRemain_value() {
        return remain_value;
    }

    public void setClosing_stock(String closing_stock) {
        this.closing_stock = closing_stock;
    }

    public void setOpening_stock(String opening_stock) {
        this.opening_stock = opening_stock;
    }

    public void setRemaining_stock(String remaining_stock) {
        this.remaining_stock = remaining_stock;
    }

    public void setOpen_value(String open_value) {
        this.open_value = open_value;
    }

    public void setClose_value(String close_value) {
        this.close_value = close_value;
    }

    public void setRemain_value(String remain_value) {
        this.remain_value = remain_value;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Parameters come in the order closing, opening, remaining stock, then open, close, remain
     * value; since all are Strings, passing them in the wrong order still compiles.
     */
    public DrugPojoStockTally(String drugName,
                              String drug_id, String closing_stock, String opening_stock,
                              String remaining_stock, String open_value, String close_value, String remain_value, Float mrp, Float rate, String packaging, boolean isEdit) {
        this.drugName = drugName;
        this.drug_id = drug_id;
        this.closing_stock = closing_stock;
        this.opening_stock = opening_stock;
        this.remaining_stock = remaining_stock;
        this.open_value = open_value;
        this.close_value = close_value;
        this.remain_value = remain_value;
        this.mrp = mrp;
        this.rate = rate;
        this.packaging = packaging;
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public Float getMrp() {
        return mrp;
    }

    public Float getRate() {
        return rate;
    }

    public String getPackaging() {
        return packaging;
    }

    public String getClosing_stock() {
        return closing_stock;
    }

    public String getOpening_stock() {
        return opening_stock;
    }

    public String getRemaining_stock() {
        return remaining_stock;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrug_id() {
        return drug_id;
    }

    /**
     * The drug id is the only identity field with a setter; name, prices and packaging are fixed
     * by the constructor.
     */
    public void setDrug_id(String drug_id) {
        this.drug_id = drug_id;
    }
}
