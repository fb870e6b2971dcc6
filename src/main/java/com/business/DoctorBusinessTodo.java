/*
 * Holds one row of the doctor business list: the client's identity, the logged-in employee's
 * planned amount, editability and the per-client entry breakdown. Each constructor fills a
 * different subset of fields, and fields it leaves out keep Java defaults (null, 0, false).
 */
package com.business;

import java.util.HashMap;

import org.json.JSONArray;

public class DoctorBusinessTodo {
    String client_id, client_name, category_name, ter, quantity, alias, city, speciality;
    /**
     * In the planning screen every row receives the same map, keyed by client_id, so a row finds
     * its own entries by its id, and a change made through one row is visible to all of them.
     */
    HashMap<Integer, JSONArray> hashMap_business;
    /**
     * Holds the logged-in employee's amount for this client; the planning screen submits -1 as 0.
     */
    float business_amount;
    /**
     * View type constants; an unset view_type is 0, which equals TEXT_MAIN.
     */
    public static final int TEXT_MAIN = 0;
    public static final int TEXT_HEAGER = 1;
    int view_type;
    /**
     * The planning screen sets this only when a second result row for the same client arrives, so
     * a client with one row keeps it null and its entries are reachable only through
     * hashMap_business.
     */
    JSONArray jsonArray;
    int quarter;
    int emp_id;
    boolean isEditable;

    float closing_business_amount;

    public HashMap<Integer, JSONArray> getHashMap_business() {
        return hashMap_business;
    }

    public void setHashMap_business(HashMap<Integer, JSONArray> hashMap_business) {
        this.hashMap_business = hashMap_business;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }


    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public float getClosing_business_amount() {
        return closing_business_amount;
    }

    public void setClosing_business_amount(float closing_business_amount) {
        this.closing_business_amount = closing_business_amount;
    }

    public int getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(int emp_id) {
        this.emp_id = emp_id;
    }

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public DoctorBusinessTodo() {
    }

    /**
     * Sets the identity, amount, editability and speciality; emp_id stays 0.
     */
    public DoctorBusinessTodo(String client_id, String client_name, float business_amount, String category_name, String city, boolean isEditable, int view_type, String speciality) {
        this.client_id = client_id;
        this.client_name = client_name;
        this.business_amount = business_amount;
        this.category_name = category_name;
        this.city = city;
        this.isEditable = isEditable;
        this.view_type = view_type;
        this.speciality = speciality;

    }

    /**
     * Sets the same fields as the previous constructor but takes emp_id in place of speciality.
     */
    public DoctorBusinessTodo(String client_id, String client_name, float business_amount, String category_name, String city, boolean isEditable, int view_type, int emp_id) {
        this.client_id = client_id;
        this.client_name = client_name;
        this.business_amount = business_amount;
        this.category_name = category_name;
        this.city = city;
        this.isEditable = isEditable;
        this.view_type = view_type;
        this.emp_id = emp_id;

    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * The planning screen uses this constructor, with view_type 0 and an empty category.
     */
    public DoctorBusinessTodo(String client_id, String client_name, float business_amount, String category_name, String city, boolean isEditable, int view_type, int emp_id, HashMap<Integer, JSONArray> hashMap_business, String speciality) {
        this.client_id = client_id;
        this.client_name = client_name;
        this.business_amount = business_amount;
        this.category_name = category_name;
        this.city = city;
        this.isEditable = isEditable;
        this.view_type = view_type;
        this.emp_id = emp_id;
        this.hashMap_business = hashMap_business;
        this.speciality = speciality;
    }

    /**
     * Sets only the name, id and view type, leaving the amount at 0 and editability false.
     */
    public DoctorBusinessTodo(String client_name, String client_id, int view_type) {
        this.client_name = client_name;
        this.client_id = client_id;
        this.view_type = view_type;
    }

    public String getAlias() {
        return alias;
    }

    public int getQuarter() {
        return quarter;
    }

    public void setQuarter(int quarter) {
        this.quarter = quarter;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Adds an alias and a quarter to the name, id and view type.
     */
    public DoctorBusinessTodo(String client_name, String client_id, int view_type, String alias, int quarter) {
        this.client_name = client_name;
        this.client_id = client_id;
        this.view_type = view_type;
        this.alias = alias;
        this.quarter = quarter;
    }

    public String getTer() {
        return ter;
    }

    public void setTer(String ter) {
        this.ter = ter;
    }

    /**
     * Sets only the name, id and ter; view_type stays 0.
     */
    public DoctorBusinessTodo(String client_name, String client_id, String ter) {
        this.client_name = client_name;
        this.client_id = client_id;
        this.ter = ter;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Reads and writes the same city field as getCity and setCity.
     */
    public String getcity() {
        return city;
    }

    public void setcity(String city) {
        this.city = city;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public float getBusiness_amount() {
        return business_amount;
    }

    /**
     * During a fetch this is overwritten only by the logged-in employee's result row.
     */
    public void setBusiness_amount(float business_amount) {
        this.business_amount = business_amount;
    }
}
