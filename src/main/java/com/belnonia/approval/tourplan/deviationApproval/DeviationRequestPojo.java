/*
 * Holds one tour-plan deviation request as parsed from the server reply in
 * DeviationTourPlanRequest, where each setter is fed from the snake_case JSON key of the same
 * name. Every field is therefore a String, even when it carries a flag, a date or a list of ids.
 * Instances are compared by identity, since equals is not overridden, and that is how the
 * adapter's selection list matches them.
 */
package com.belnonia.approval.tourplan.deviationApproval;

public class DeviationRequestPojo {
    /**
     * Selection flag with a plain getter and setter; the adapter in this package tracks checked
     * rows in its own list instead of through this field.
     */
    boolean isSelected;
    /**
     * Server id of the request; the fragment joins the ids of the checked rows with commas into
     * the tourplan_id parameter when accepting or denying.
     */
    private String id;
    /**
     * Holds the city, or the beat name instead when the session's beat_flag is 1.
     */
    private String city;
    private String empId;
    /**
     * Shown in each row as the tour date, kept exactly as received from visit_date.
     */
    private String visitDate;
    private String createdBy;
    private String dateCreated;
    /**
     * Kept as the raw string from is_approved; nothing here parses it to a number or boolean.
     */
    private String isApproved;
    /**
     * Holds the deviated city, or the deviation beat name when beat_flag is 1, and is shown in the
     * row next to the reason.
     */
    private String deviation;
    private String deviationReason;
    private String actualTaCities;
    private String submitDate;
    /**
     * Employee name shown in each row.
     */
    private String empname;
    /**
     * These id lists arrive as single strings from the server and are stored without being split.
     */
    private String clientIds;
    private String deviatedClientIds;
    private String deviatedClientReason;
    private String skippedClientids;
    /**
     * Stored as raw JSON text; nothing in this class parses it.
     */
    private String skippedIdsJson;
    private String otherNotes;
    private String accompaniedbyIds;
    private String deviationAccompaniedbyIds;
    /**
     * The is_online and is_deviation_approved flags are kept as the strings received, like the
     * other flags.
     */
    private String isOnline;
    private String isDeviationApproved;

    private String zoneName;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(String isApproved) {
        this.isApproved = isApproved;
    }

    public String getDeviation() {
        return deviation;
    }

    public void setDeviation(String deviation) {
        this.deviation = deviation;
    }

    public String getDeviationReason() {
        return deviationReason;
    }

    public void setDeviationReason(String deviationReason) {
        this.deviationReason = deviationReason;
    }

    public String getActualTaCities() {
        return actualTaCities;
    }

    public void setActualTaCities(String actualTaCities) {
        this.actualTaCities = actualTaCities;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getClientIds() {
        return clientIds;
    }

    public void setClientIds(String clientIds) {
        this.clientIds = clientIds;
    }

    public String getDeviatedClientIds() {
        return deviatedClientIds;
    }

    public void setDeviatedClientIds(String deviatedClientIds) {
        this.deviatedClientIds = deviatedClientIds;
    }

    public String getDeviatedClientReason() {
        return deviatedClientReason;
    }

    public void setDeviatedClientReason(String deviatedClientReason) {
        this.deviatedClientReason = deviatedClientReason;
    }

    public String getSkippedClientids() {
        return skippedClientids;
    }

    public void setSkippedClientids(String skippedClientids) {
        this.skippedClientids = skippedClientids;
    }

    public String getSkippedIdsJson() {
        return skippedIdsJson;
    }

    public void setSkippedIdsJson(String skippedIdsJson) {
        this.skippedIdsJson = skippedIdsJson;
    }

    public String getOtherNotes() {
        return otherNotes;
    }

    public void setOtherNotes(String otherNotes) {
        this.otherNotes = otherNotes;
    }

    public String getAccompaniedbyIds() {
        return accompaniedbyIds;
    }

    public void setAccompaniedbyIds(String accompaniedbyIds) {
        this.accompaniedbyIds = accompaniedbyIds;
    }

    public String getDeviationAccompaniedbyIds() {
        return deviationAccompaniedbyIds;
    }

    public void setDeviationAccompaniedbyIds(String deviationAccompaniedbyIds) {
        this.deviationAccompaniedbyIds = deviationAccompaniedbyIds;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getIsDeviationApproved() {
        return isDeviationApproved;
    }

    public void setIsDeviationApproved(String isDeviationApproved) {
        this.isDeviationApproved = isDeviationApproved;
    }
}
