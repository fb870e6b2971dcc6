/*
 * Holds one scheme's eight values as the strings read from JSON, with no parsing or checking, so
 * dates, quantities and the active flag stay text. SchemeAdapter reads the id, the name and the
 * free gift.
 */
package com.belnonia.scheme.scheme_list;

public class SchemePojo {
    String id, schemeName, startDate, endSate, schemeQuantity, noOfFreeItems, freeGift, isActive;

    /**
     * All eight parameters are Strings taken by position, so swapping two arguments still
     * compiles. SchemeListActivity passes them in the key order id, scheme_name, start_date,
     * end_date, scheme_quantity, no_of_free_items, free_gift, is_active.
     */
    public SchemePojo(String id, String schemeName, String startDate, String endSate, String schemeQuantity, String noOfFreeItems, String freeGift, String isActive) {
        this.id = id;
        this.schemeName = schemeName;
        this.startDate = startDate;
        this.endSate = endSate;
        this.schemeQuantity = schemeQuantity;
        this.noOfFreeItems = noOfFreeItems;
        this.freeGift = freeGift;
        this.isActive = isActive;
    }

    /**
     * The id handed to SetOnSchemeClickListener when this scheme's row is tapped.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndSate() {
        return endSate;
    }

    public void setEndSate(String endSate) {
        this.endSate = endSate;
    }

    public String getSchemeQuantity() {
        return schemeQuantity;
    }

    public void setSchemeQuantity(String schemeQuantity) {
        this.schemeQuantity = schemeQuantity;
    }

    public String getNoOfFreeItems() {
        return noOfFreeItems;
    }

    public void setNoOfFreeItems(String noOfFreeItems) {
        this.noOfFreeItems = noOfFreeItems;
    }

    public String getFreeGift() {
        return freeGift;
    }

    public void setFreeGift(String freeGift) {
        this.freeGift = freeGift;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
