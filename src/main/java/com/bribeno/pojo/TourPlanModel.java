/*
 * Carries one tour-plan record as 23 public String fields, each with a plain getter and setter,
 * and no logic of its own.
 */
package com.bribeno.pojo;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field null
 * until set.
 */
public class TourPlanModel {
    /**
     * Fields are public as well as having accessors, so code can write them directly; the setters
     * add no checks, and both routes store the same value.
     */
    public String id;
    public String city;
    public String empId;
    /**
     * Date fields such as this, submitDate and dateCreated are plain Strings with no parsing or
     * format check, so comparing or ordering them depends on the format the writer used.
     */
    public String visitDate;
    public String createdBy;
    public String dateCreated;
    /**
     * Flag-like fields such as this, isOnline and isDeviationApproved are Strings, not booleans,
     * so callers must compare text and handle null separately from any false value.
     */
    public String isApproved;
    /**
     * deviation and deviationReason are independent; nothing here requires a reason when a
     * deviation is set.
     */
    public String deviation;
    public String deviationReason;
    public String actualTaCities;
    public String submitDate;
    public String zoneName;
    /**
     * Id lists such as this, deviatedClientIds, skippedClientids and the two accompaniedby fields
     * are each one String; splitting them into separate ids happens outside this class.
     */
    public String clientIds;
    public String deviatedClientIds;
    public String deviatedClientReason;
    public String skippedClientids;
    /**
     * Kept as raw text; this class neither parses nor validates it.
     */
    public String skippedIdsJson;
    public String otherNotes;
    public String accompaniedbyIds;
    public String deviationAccompaniedbyIds;
    public String isOnline;
    public String isDeviationApproved;
    public String approvedBy;
    
    /**
     * Getters return the stored reference directly, or null for any field never set.
     */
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
    
    public String getApprovedBy() {
        return approvedBy;
    }
    
    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }
}
