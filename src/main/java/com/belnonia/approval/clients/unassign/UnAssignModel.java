/*
 * Carries one unassign request as plain strings: its id, the employee name and user id, a
 * date-time, message and action type, the unassign flag with its time and actor, and the client's
 * name, city and speciality. Every setter stores its value as given with no checks, so any field
 * stays null until it is set.
 */
package com.belnonia.approval.clients.unassign;

/**
 * One client unassign request waiting for the manager, as fetched from client/getUnAssignRequestForManager.
 */
public class UnAssignModel {
    private String id;
    private String empname;
    private String userId;
    /**
     * Timestamps are kept as raw text, and nothing here parses or formats them.
     */
    private String dateTime;
    private String msg;
    private String actionType;
    /**
     * This flag is a String like every other field, so any comparison on it must be done on text.
     */
    private String isUnAssign;
    private String unAssignDatetime;
    private String unAssignBy;
    private String clientName;
    private String city;
    private String speciality;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setIsUnAssign(String isUnAssign) {
        this.isUnAssign = isUnAssign;
    }

    public void setUnAssignDatetime(String unAssignDatetime) {
        this.unAssignDatetime = unAssignDatetime;
    }

    public void setUnAssignBy(String unAssignBy) {
        this.unAssignBy = unAssignBy;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }
}
