/*
 * Holds one month's investment, pob, business, expected business and remaining expected business
 * amounts with a month name, read by the adapter to fill a report row.
 */
package com.reports;

public class DoctorInvestmentPoJo
{
    /**
     * Unset amounts default to 0.0.
     */
    double investment,pob, business, expected_business,remaining_expected_business;
    String month_name;

    public String getMonth_name() {
        return month_name;
    }
    /**
     * This accessor pair uses a different name from the field it reads and writes,
     * remaining_expected_business.
     */
    public double getRemaining_expected_amount() {
        return remaining_expected_business;
    }
    public void setRemaining_expected_amount(double remaining_expected_amount) {
        this.remaining_expected_business = remaining_expected_amount;
    }

    public void setMonth_name(String month_name) {
        this.month_name = month_name;
    }
    int client_id;

    /**
     * The remaining expected amount is not taken here, so it stays 0.0 until
     * setRemaining_expected_amount is called.
     */
    public DoctorInvestmentPoJo(double investment, double pob, double business, double expected_business,String month_name)
    {
        this.investment = investment;
        this.pob = pob;
        this.business = business;
        this.expected_business = expected_business;
        this.month_name=month_name;
    }

    public double getInvestment() {
        return investment;
    }

    public void setInvestment(double investment) {
        this.investment = investment;
    }

    public double getPob() {
        return pob;
    }

    public void setPob(double pob) {
        this.pob = pob;
    }

    public double getBusiness() {
        return business;
    }

    public void setBusiness(double business) {
        this.business = business;
    }

    public double getExpected_business() {
        return expected_business;
    }

    public void setExpected_business(double expected_business) {
        this.expected_business = expected_business;
    }


}
