/*
 * Holds the five text values of one audit row: a product name shown as plain text and four entries
 * the user types. HospitalAuditAdapter reads these values to fill a row and writes them back from
 * its text watchers. Every field starts as an empty string, so each getter returns "" rather than
 * null until a setter stores something else.
 */
package com.belnonia.hospital_audit.adapter;

public class AuditModel {

    String productName = "";
    String brandPreferred = "";
    String lotusMatchingCode = "";
    String approxQtyMonth = "";
    String maximumUserSurgeons = "";

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBrandPreferred() {
        return brandPreferred;
    }

    public void setBrandPreferred(String brandPreferred) {
        this.brandPreferred = brandPreferred;
    }

    public String getLotusMatchingCode() {
        return lotusMatchingCode;
    }

    public void setLotusMatchingCode(String lotusMatchingCode) {
        this.lotusMatchingCode = lotusMatchingCode;
    }

    public String getApproxQtyMonth() {
        return approxQtyMonth;
    }

    public void setApproxQtyMonth(String approxQtyMonth) {
        this.approxQtyMonth = approxQtyMonth;
    }

    public String getMaximumUserSurgeons() {
        return maximumUserSurgeons;
    }

    public void setMaximumUserSurgeons(String maximumUserSurgeons) {
        this.maximumUserSurgeons = maximumUserSurgeons;
    }
}
