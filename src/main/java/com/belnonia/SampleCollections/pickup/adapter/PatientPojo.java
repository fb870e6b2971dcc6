/*
 * A plain mutable holder for one patient row: a no-argument constructor and a getter and setter
 * per field, with no checks or defaults. Every value, ids, age, date and flags included, is kept
 * as a String, so callers compare and parse them as text. Screens such as DroppedPatientActivity
 * build lists of these and use getId to read and rewrite the stored row.
 */
package com.belnonia.SampleCollections.pickup.adapter;

/**
 * One patient_details row of a sample pickup or drop: ids, patient details, typology, sample/test type and drop, transaction and sync flags.
 */
public class PatientPojo {

    /**
     * Local row id; DroppedPatientActivity passes it to Utils.getPatientsData and
     * updatePatientData to fetch and rewrite this patient's row.
     */
    private String id;
    /**
     * A separate value from the local id above; the two are never derived from one another here.
     */
    private String patientServerId;
    private String pickupDropId;
    private String datetime;
    private String patientName;
    private String nikshayId;
    private String age;
    private String gender;
    private String contactNo;
    private String address;
    /**
     * Id and name are written as a pair when the typology changes (typology_id and typology_name),
     * and an object shows the new pair only after the list is reloaded from storage.
     */
    private String typologyId;
    private String typologyName;
    private String sampleType;
    private String testType;
    /**
     * These flags are text like every other field, so a test on them is a string comparison, not a
     * boolean or numeric one.
     */
    private String isDrop;
    private String transactionType;
    private String sampleTransaction;
    private String isSync;

    /**
     * Every field starts null, and a getter on a field whose setter never ran returns null.
     */
    public PatientPojo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatientServerId() {
        return patientServerId;
    }

    public void setPatientServerId(String patientServerId) {
        this.patientServerId = patientServerId;
    }

    public String getPickupDropId() {
        return pickupDropId;
    }

    public void setPickupDropId(String pickupDropId) {
        this.pickupDropId = pickupDropId;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getNikshayId() {
        return nikshayId;
    }

    public void setNikshayId(String nikshayId) {
        this.nikshayId = nikshayId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTypologyId() {
        return typologyId;
    }

    public void setTypologyId(String typologyId) {
        this.typologyId = typologyId;
    }

    public String getTypologyName() {
        return typologyName;
    }

    public void setTypologyName(String typologyName) {
        this.typologyName = typologyName;
    }

    public String getSampleType() {
        return sampleType;
    }

    public void setSampleType(String sampleType) {
        this.sampleType = sampleType;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getIsDrop() {
        return isDrop;
    }

    public void setIsDrop(String isDrop) {
        this.isDrop = isDrop;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getSampleTransaction() {
        return sampleTransaction;
    }

    public void setSampleTransaction(String sampleTransaction) {
        this.sampleTransaction = sampleTransaction;
    }

    public String getIsSync() {
        return isSync;
    }

    /**
     * Like every setter here it stores the value as given, without trimming or validation.
     */
    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }
}
