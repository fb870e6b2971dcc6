/*
 * Holds one drug row of the feedback product picker: the drug's name and string id, a selected
 * flag, and its quantities. assigned_qty is the drug's sample balance, total_qty_given is what
 * other departments have already given, remaining_qty is what is left, and qty is the amount
 * entered for the current department. FeedbackProduct fills the first three, and
 * FeedbackProductAdapter updates qty, the flag and remaining_qty.
 */
package com.belnonia.inchargelotus;

public class DrugTodo {

    public int getTotal_qty_given() {
        return total_qty_given;
    }

    public void setTotal_qty_given(int total_qty_given) {
        this.total_qty_given = total_qty_given;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    String drugName;
    String drug_id;
    boolean is_selected;
    int assigned_qty;
    int remaining_qty;
    int total_qty_given;
    int qty;

    public boolean isIs_selected() {
        return is_selected;
    }

    public int getAssigned_qty() {
        return assigned_qty;
    }

    public void setAssigned_qty(int assigned_qty) {
        this.assigned_qty = assigned_qty;
    }

    public int getRemaining_qty() {
        return remaining_qty;
    }

    public void setRemaining_qty(int remaining_qty) {
        this.remaining_qty = remaining_qty;
    }

    /**
     * Returns the same flag as isIs_selected; the activity and the adapter read it through this
     * getter.
     */
    public boolean getis_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public DrugTodo(String drugName, String drug_id,boolean is_selected){
        this.drugName = drugName;
        this.drug_id = drug_id;
        this.is_selected = is_selected;
    }
    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrug_id() {
        return drug_id;
    }

    public void setDrug_id(String drug_id) {
        this.drug_id = drug_id;
    }

    /**
     * The string form is the drug name alone.
     */
    @Override
    public String toString() {
        return drugName;
    }

}
