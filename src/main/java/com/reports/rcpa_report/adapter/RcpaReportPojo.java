/*
 * Holds one RCPA entry as an id, the client and retailer names and the entry's date-time, all
 * strings that stay null until set.
 */
package com.reports.rcpa_report.adapter;

/** One RCPA entry of the report list. */
public class RcpaReportPojo {
    private String id;
    private String clientName;
    private String retailerName;
    /**
     * Kept as text, not parsed into a date.
     */
    private String datetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
