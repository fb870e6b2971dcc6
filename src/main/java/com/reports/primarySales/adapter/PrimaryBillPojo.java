/*
 * Holds one primary-sales bill as four strings: id, bill number, bill date and the item details,
 * with a getter and a setter each.
 */
package com.reports.primarySales.adapter;

/** One primary-sales bill of a firm; psDetails is its item list as JSON text. */
public class PrimaryBillPojo {
    private String id;
    private String billNo;
    /**
     * Kept as text in whatever form it is given; not parsed into a date.
     */
    private String billDate;
    /**
     * Not parsed here; reading the items out of it is left to the caller.
     */
    private String psDetails;

    public PrimaryBillPojo() {
    }

    /**
     * All four are strings, so the argument order (id, bill number, date, details) is not checked
     * by the compiler.
     */
    public PrimaryBillPojo(String id, String billNo, String billDate, String psDetails) {
        this.id = id;
        this.billNo = billNo;
        this.billDate = billDate;
        this.psDetails = psDetails;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getPsDetails() {
        return psDetails;
    }

    public void setPsDetails(String psDetails) {
        this.psDetails = psDetails;
    }
}
