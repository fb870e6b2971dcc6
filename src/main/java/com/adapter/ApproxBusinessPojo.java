/*
 * Holds an id paired with a business-slab label. toString returns the label, so anything that
 * renders the object through toString shows the slab text and not the id.
 */
package com.adapter;

public class ApproxBusinessPojo {
    String id = "";
    String business_slab = "";

    public ApproxBusinessPojo(String id, String business_slab) {
        this.id = id;
        this.business_slab = business_slab;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusiness_slab() {
        return business_slab;
    }

    public void setBusiness_slab(String business_slab) {
        this.business_slab = business_slab;
    }

    @Override
    public String toString() {
        return business_slab;
    }
}
