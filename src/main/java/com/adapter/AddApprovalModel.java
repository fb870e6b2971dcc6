/*
 * Plain holder for one pending address change of a client, filled through setters. The client's
 * name, the id and the old and new address text have getters. The address id and both cities are
 * stored through setters only.
 */
package com.adapter;

/**
 * One client address change waiting for approval: the old and the new address of the client.
 */
public class AddApprovalModel {
    /**
     * Every field here is kept as text, including the ids.
     */
    private String id;
    private String clientName;
    private String newAddress;
    private String oldAddress;
    private String addressId;
    private String newCity;
    private String oldCity;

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

    public String getNewAddress() {
        return newAddress;
    }

    public void setNewAddress(String newAddress) {
        this.newAddress = newAddress;
    }

    public String getOldAddress() {
        return oldAddress;
    }

    public void setOldAddress(String oldAddress) {
        this.oldAddress = oldAddress;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setNewCity(String newCity) {
        this.newCity = newCity;
    }

    public void setOldCity(String oldCity) {
        this.oldCity = oldCity;
    }
}
