package com.adapter;

/**
 * One recharge_history row: amount, date created and mobile number.
 */
public class RechargeModal {

    private String amount;
    private String datecreated;
    private String mobile_no;

    public RechargeModal(String amount, String datecreated, String mobile_no) {
        this.amount = amount;
        this.datecreated = datecreated;
        this.mobile_no = mobile_no;
    }

    public String getAmt() {
        return amount;
    }

    public String getDatecreated() {
        return datecreated;
    }

    public String getNumber() {
        return mobile_no;
    }
}
