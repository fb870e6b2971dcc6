/*
 * Holds one month's investment for a doctor; the month, amount and expected business are kept as
 * text, so a reader has to parse them before any arithmetic.
 */
package com.adapter;

/**
 * One month of a doctor's investment, as DoctorInvestmentDetails lists it.
 */
public class InvestmentDetailsPojo {
    private String id, client_id, client_name, investment_month, investment_amount, expected_business;

    /**
     * The record id, client id and client name have setters but no getters here; only the month,
     * amount and expected business can be read back.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getInvestment_month() {
        return investment_month;
    }

    public void setInvestment_month(String investment_month) {
        this.investment_month = investment_month;
    }

    public String getInvestment_amount() {
        return investment_amount;
    }

    public void setInvestment_amount(String investment_amount) {
        this.investment_amount = investment_amount;
    }

    public String getExpected_business() {
        return expected_business;
    }

    public void setExpected_business(String expected_business) {
        this.expected_business = expected_business;
    }
}
