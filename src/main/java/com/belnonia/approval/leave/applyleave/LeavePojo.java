/*
 * Holds one leave request as returned by the approval list endpoint, keeping every value as the
 * raw string from the JSON reply. EmpLeaveRequest fills it field by field while parsing.
 * EmpLeaveRequestAdapter reads the name, entitlement, type and dates for display, and the fragment
 * reads the id when sending approvals. There is no equals or hashCode override, so selection lists
 * compare instances by identity.
 */
package com.belnonia.approval.leave.applyleave;

public class LeavePojo {
    /**
     * Taken from the reply's id key; the ids of all selected rows are joined into the
     * comma-separated leaveid parameter.
     */
    private String id;
    private String empId;
    private String leaveType;
    private String fromDate;
    private String toDate;
    private String leaveReason;
    private String dateTimeCreated;
    /**
     * The approval, denial and edit flags are stored as the text received; the approval screen
     * sets them but does not read them.
     */
    private String isApprovedAdmin;
    private String isApprovedSupervisor;
    private String isDenied;
    private String entId;
    private String status;
    private String approvalRemarks;
    private String reasonId;
    private String reasonText;
    /**
     * half and countOfLeave, like calendarYear and totElCount, are kept as text with no numeric
     * conversion, so a caller that needs a number must parse it.
     */
    private String half;
    private String countOfLeave;
    private String isEdit;
    private String appliedBy;
    private String approveDate;
    private String cancelDate;
    private String cancelBy;
    private String calendarYear;
    private String totElCount;
    private String cancelRemark;
    private String statusUpdatedBy;
    private String empname;
    /**
     * Filled from the reply's title key rather than from a key of the same name.
     */
    private String entitlement;

    /**
     * Returns the stored reference unchanged; it stays null until setEntitlement runs, since no
     * field has a default.
     */
    public String getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    /**
     * Read by setAcceptAndDeny, which joins the ids of all selected rows with commas.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    /**
     * Returned as received; the adapter passes it through DataBaseHelper.convert_date_yyyy_MM_dd
     * before display, and does the same with the to date.
     */
    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    /**
     * Copied from date_time_created and not shown in the list.
     */
    public String getDateTimeCreated() {
        return dateTimeCreated;
    }

    public void setDateTimeCreated(String dateTimeCreated) {
        this.dateTimeCreated = dateTimeCreated;
    }

    public String getIsApprovedAdmin() {
        return isApprovedAdmin;
    }

    public void setIsApprovedAdmin(String isApprovedAdmin) {
        this.isApprovedAdmin = isApprovedAdmin;
    }

    public String getIsApprovedSupervisor() {
        return isApprovedSupervisor;
    }

    public void setIsApprovedSupervisor(String isApprovedSupervisor) {
        this.isApprovedSupervisor = isApprovedSupervisor;
    }

    public String getIsDenied() {
        return isDenied;
    }

    public void setIsDenied(String isDenied) {
        this.isDenied = isDenied;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    /**
     * The record's own status text from the reply; the approve or reject choice is sent as a
     * separate request parameter and does not update this field.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApprovalRemarks() {
        return approvalRemarks;
    }

    public void setApprovalRemarks(String approvalRemarks) {
        this.approvalRemarks = approvalRemarks;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    public String getHalf() {
        return half;
    }

    public void setHalf(String half) {
        this.half = half;
    }

    public String getCountOfLeave() {
        return countOfLeave;
    }

    public void setCountOfLeave(String countOfLeave) {
        this.countOfLeave = countOfLeave;
    }

    public String getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(String isEdit) {
        this.isEdit = isEdit;
    }

    public String getAppliedBy() {
        return appliedBy;
    }

    public void setAppliedBy(String appliedBy) {
        this.appliedBy = appliedBy;
    }

    public String getApproveDate() {
        return approveDate;
    }

    public void setApproveDate(String approveDate) {
        this.approveDate = approveDate;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public String getCancelBy() {
        return cancelBy;
    }

    public void setCancelBy(String cancelBy) {
        this.cancelBy = cancelBy;
    }

    public String getCalendarYear() {
        return calendarYear;
    }

    public void setCalendarYear(String calendarYear) {
        this.calendarYear = calendarYear;
    }

    public String getTotElCount() {
        return totElCount;
    }

    public void setTotElCount(String totElCount) {
        this.totElCount = totElCount;
    }

    public String getCancelRemark() {
        return cancelRemark;
    }

    public void setCancelRemark(String cancelRemark) {
        this.cancelRemark = cancelRemark;
    }

    public String getStatusUpdatedBy() {
        return statusUpdatedBy;
    }

    public void setStatusUpdatedBy(String statusUpdatedBy) {
        this.statusUpdatedBy = statusUpdatedBy;
    }

    /**
     * Shown in each row's name view by EmpLeaveRequestAdapter.
     */
    public String getEmpname() {
        return empname;
    }

    /**
     * Like every setter here, it stores whatever is passed, including null, with no validation.
     */
    public void setEmpname(String empname) {
        this.empname = empname;
    }
}
