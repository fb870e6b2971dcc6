/*
 * Holds one address change request as strings: the request id, the address and its address id,
 * city, request time, the employee name, the old address, and separate firm and hospital name
 * fields. The setters store values unchecked, so any field never set reads as null.
 */
package com.belnonia.approval.firm.address;

/**
 * One address update request of a firm or a hospital waiting for approval.
 */
public class AddressRequestPojo {
    private String id;
    private String address;
    private String addressId;
    private String city;
    private String requestDatetime;
    /**
     * Both the firm and the hospital name fields exist on every request, and whoever builds the
     * object decides which one to fill.
     */
    private String firmname;
    private String hospitalName;
    private String empname;
    /**
     * Kept beside address so that the old text and the new text both come from one object.
     */
    private String oldAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRequestDatetime() {
        return requestDatetime;
    }

    public void setRequestDatetime(String requestDatetime) {
        this.requestDatetime = requestDatetime;
    }

    public String getFirmname() {
        return firmname;
    }

    public void setFirmname(String firmname) {
        this.firmname = firmname;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getOldAddress() {
        return oldAddress;
    }

    public void setOldAddress(String oldAddress) {
        this.oldAddress = oldAddress;
    }
}
