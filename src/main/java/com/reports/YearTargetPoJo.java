/*
 * Holds one drug's row of a quarterly sales-target report: its id, name, primary and secondary
 * points, up to three month JSON objects each paired with a label, and a quarter-total JSON object
 * with its own label. YearlyTargetAch fills one instance per element of the reply's drug array.
 * YearlyTargetRecycler reads the labels and JSON objects back to draw a row. Fields that are never
 * set stay null, or 0 for the numbers.
 */
package com.reports;

import org.json.JSONObject;

public class YearTargetPoJo {
    /**
     * Month labels are the part of a month_array key before its first underscore, e.g. key "M1_x"
     * gives "M1"; key_month_total gets the fixed label "Total" only when a fourth object exists.
     */
    String key_month_1;
    String key_month_2;
    String key_month_3;
    String key_month_total;
    public String getKey_month_1() {
        return key_month_1;
    }

    public void setKey_month_1(String key_month_1) {
        this.key_month_1 = key_month_1;
    }

    public String getKey_month_2() {
        return key_month_2;
    }

    public void setKey_month_2(String key_month_2) {
        this.key_month_2 = key_month_2;
    }

    public String getKey_month_3() {
        return key_month_3;
    }

    public void setKey_month_3(String key_month_3) {
        this.key_month_3 = key_month_3;
    }

    public String getKey_month_total() {
        return key_month_total;
    }

    public void setKey_month_total(String key_month_total) {
        this.key_month_total = key_month_total;
    }

    public JSONObject getAll_quarter_total() {
        return all_quarter_total;
    }

    public void setAll_quarter_total(JSONObject all_quarter_total) {
        this.all_quarter_total = all_quarter_total;
    }

    /**
     * Quarter-wide totals, read by the adapter with the same field names as the month objects.
     */
    JSONObject all_quarter_total;
    /**
     * Filled in the order the JSON key iterator returns object-valued keys, not sorted by date.
     */
    JSONObject month_1, month_2, month_3;

    public JSONObject getMonth_1() {
        return month_1;
    }

    public void setMonth_1(JSONObject month_1) {
        this.month_1 = month_1;
    }

    public JSONObject getMonth_2() {
        return month_2;
    }

    public void setMonth_2(JSONObject month_2) {
        this.month_2 = month_2;
    }

    public JSONObject getMonth_3() {
        return month_3;
    }

    public void setMonth_3(JSONObject month_3) {
        this.month_3 = month_3;
    }

    int drug_id;

    public int getDrug_id() {
        return drug_id;
    }

    public void setDrug_id(int drug_id) {
        this.drug_id = drug_id;
    }

    public String getDrug_name() {
        return drug_name;
    }

    public void setDrug_name(String drug_name) {
        this.drug_name = drug_name;
    }

    public double getSecondary_pts() {
        return secondary_pts;
    }

    public void setSecondary_pts(double secondary_pts) {
        this.secondary_pts = secondary_pts;
    }

    public double getPrimary_pts() {
        return primary_pts;
    }

    public void setPrimary_pts(double primary_pts) {
        this.primary_pts = primary_pts;
    }

    String drug_name;
    double secondary_pts, primary_pts;
}
