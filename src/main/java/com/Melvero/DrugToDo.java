/*
 * Holds data for one drug or product entry. Each constructor fills a different subset of fields,
 * and the remaining fields keep their defaults until a setter runs. Numbers default to 0, flags to
 * false and objects to null, except noOfPre, which starts as "0", and groupId, which starts as "".
 * Entries sort by drug name through compareTo.
 */
package com.Melvero;

import java.math.BigDecimal;

import org.json.JSONArray;

public class DrugToDo implements Comparable<DrugToDo>{
    boolean isDetailing,isPrescribed,isTopFive,isPromoted;
    /**
     * All of these default to 0. is_checked is an int used as a flag, not a boolean.
     */
    int id,id_promo,generated_qty,remaining_qty, assigned_qty, qty_product, client_id_sample, is_checked,is_deleted,indication_qty,topCount,division_id;
    /**
     * DrugName, divisionname and productCode have no setters, so only a constructor can fill them.
     */
    String divisionname, indication,indicaiton_id, DrugName, qty,productCode, composition_name, givenS,noOfPre="0",groupId="";
    /**
     * Only the seven-argument constructor sets price, and there is no setter, so getPrice returns
     * null for entries built any other way.
     */
    BigDecimal price;
    JSONArray indication_array;
    /**
     * Leaves every field at its default, including a null DrugName, which makes compareTo throw
     * for such entries.
     */
    public DrugToDo(){

    }
    public DrugToDo(String drugName, int id){
        this.DrugName=drugName;
        this.id=id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public DrugToDo(String drugName, int id, int is_checked){
        this.DrugName=drugName;
        this.id=id;
        this.is_checked=is_checked;
    }
    public DrugToDo(String drugName, int id, int is_checked, String givens){
        this.DrugName=drugName;
        this.id=id;
        this.is_checked=is_checked;
        givenS=givens;
    }
    /**
     * The only constructor that sets division, composition, price and product code. It leaves the
     * flags and quantities at their defaults.
     */
    public DrugToDo(String drugName, String divisionname, String composition_name, int id, int division_id, BigDecimal price, String productCode){
        this.DrugName=drugName;
        this.divisionname =divisionname;
        this.composition_name=composition_name;
        this.id =id;
        this.division_id =division_id;
        this.price=price;
        this.productCode=productCode;
    }
    /**
     * Fills prescription and promotion data but no id, so getId returns 0 for entries built this
     * way.
     */
    public DrugToDo(String drugName, boolean isPrescribed, boolean isTopFive, boolean isPromoted, int qty_product, int topCount){
        this.DrugName=drugName;
        this.isPrescribed=isPrescribed;
        this.isTopFive=isTopFive;
        this.isPromoted=isPromoted;
        this.qty_product=qty_product;
        this.topCount=topCount;
    }

    public int getId_promo() {
        return id_promo;
    }

    public void setId_promo(int id_promo) {
        this.id_promo = id_promo;
    }

    public JSONArray getIndication_array() {
        return indication_array;
    }

    /**
     * Stores the array reference itself, so later changes made through the caller's array show up
     * here.
     */
    public void setIndication_array(JSONArray array) {
        this.indication_array = array;
    }

    public String getIndication() {
        return indication;
    }

    public void setIndication(String indication) {
        this.indication = indication;
    }

    public String getIndicaiton_id() {
        return indicaiton_id;
    }

    public void setIndicaiton_id(String indicaiton_id) {
        this.indicaiton_id = indicaiton_id;
    }

    public int getIndication_qty() {
        return indication_qty;
    }

    public void setIndication_qty(int indication_qty) {
        this.indication_qty = indication_qty;
    }

    public void setComposition_name(String composition_name) {
        this.composition_name = composition_name;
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

    public boolean getIsDetailing() {
        return isDetailing;
    }

    public void setIsDetailing(boolean isDetailing) {
        this.isDetailing = isDetailing;
    }

    public int getGenerated_qty() {
        return generated_qty;
    }

    public void setGenerated_qty(int generated_qty) {
        this.generated_qty = generated_qty;
    }

    public String getNoOfPre() {
        return noOfPre;
    }

    public void setNoOfPre(String noOfPre) {
        this.noOfPre = noOfPre;
    }

    public int getClient_id_sample() {
        return client_id_sample;
    }

    public void setClient_id_sample(int client_id_sample) {
        this.client_id_sample = client_id_sample;
    }

    public int getTopCount() {
        return topCount;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }

    public BigDecimal getPrice() {
        return price;

    }

    /**
     * Quantity is kept as text here, unlike the int quantity fields above.
     */
    public String getQty() {
        return qty;
    }

    public boolean getIsPrescribed() {
        return isPrescribed;
    }

    public void setIsPrescribed(boolean isPrescribed) {
        this.isPrescribed = isPrescribed;
    }

    public boolean getIsTopFive() {
        return isTopFive;
    }

    public void setIsTopFive(boolean isTopFive) {
        this.isTopFive = isTopFive;
    }

    public boolean getIsPromoted() {
        return isPromoted;
    }

    public void setIsPromoted(boolean isPromoted) {
        this.isPromoted = isPromoted;
    }

    public int getQty_product() {
        return qty_product;
    }

    public void setQty_product(int qty_product) {
        this.qty_product = qty_product;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getIs_checked() {
        return is_checked;
    }

    public void setIs_checked(int is_checked) {
        this.is_checked = is_checked;
    }
    public void setGivenS(String givenS) {
        this.givenS = givenS;
    }

    public String getGivenS() {
        return givenS;
    }
    public String getDrugName() {
        return DrugName;
    }

    public String getComposition_name() {
        return composition_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    /**
     * Uses String.compareTo, which is case-sensitive by character code, so "Zinc" sorts before
     * "aspirin". A null DrugName on either side throws NullPointerException.
     */
    @Override
    public int compareTo(DrugToDo drugToDo) {
        return this.getDrugName().compareTo(drugToDo.getDrugName());
    }
}
