package com.belnonia.approval.tourplan.supervisedEmpTour.adapter;

import org.json.JSONArray;

/**
 * One employee's tour plan for a month as listed for approval or unlock: the employee (id, name,
 * user id), the plan's first day and the plan's days in data.
 */
public class TourPlanModel {
    private final String id;
    private final String city;
    private final String deviation;
    private final String deviationReason;
    private final String visitDate;
    private final String remark;
    private String name;
    private String userId;
    private JSONArray data;
    private String emp_name;
    private String client_names;
    private int isApproval;
    /**
     * 1 keeps the plan out of select-all.
     */
    private int nonSelectItem;

    public TourPlanModel(String empId, String city, String deviation, String deviationReason, String visitDate, String remark) {
        this.id = empId;
        this.city = city;
        this.deviation = deviation;
        this.deviationReason = deviationReason;
        this.visitDate = visitDate;
        this.remark = remark;
    }

    /**
     * The employee's id.
     */
    public String getId() {
        return id;
    }

    public int getNonSelectItem() {
        return nonSelectItem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public void setClient_names(String client_names) {
        this.client_names = client_names;
    }

    public void setIsApproval(int isApproval) {
        this.isApproval = isApproval;
    }
}
