/*
 * Holds one campaign's values as strings: date range, from and to dates, objective, client ids,
 * speciality, category, product and details. The server id starts null and is set later through
 * setServerId, and objective is the only other field with a setter. toString returns the
 * objective, so any ArrayAdapter-style list that shows these objects shows that text.
 */
package com.adapter;

public class CampaignModel {
    String dateRange,objective,speciality,category,product,details,fromdate,todate,  serverId;

    public String getDateRange() {
        return dateRange;
    }

    public String getFromdate() {
        return fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public String getDetails() {
        return details;
    }

    public String getObjective() {
        return objective;
    }

    public String getClient_ids() {
        return client_ids;
    }

    /**
     * Declared apart from the other fields but set by the same constructor.
     */
    String client_ids;
    public CampaignModel(String dateRange, String objective, String client_ids, String speciality, String category, String product, String details, String fromdate, String todate) {
        this.dateRange = dateRange;
        this.objective = objective;
        this.client_ids = client_ids;
        this.speciality = speciality;
        this.category = category;
        this.product = product;
        this.details = details;
        this.fromdate = fromdate;
        this.todate = todate;
    }

    /**
     * Leaves every field null.
     */
    public CampaignModel() {
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getCategory() {
        return category;
    }

    public String getProduct() {
        return product;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    @Override
    public String toString() {
        return objective ;
    }
}
