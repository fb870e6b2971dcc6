/*
 * Holds one product row: its display name and its quantity as text, read and updated in place by
 * the product screen and its adapter.
 */
package com.belnonia.inchargelotus.inchargeProduct;

public class InchargeProductModel {

    String product,oty;

    public InchargeProductModel(String product, String oty) {
        this.product = product;
        this.oty = oty;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getOty() {
        return oty;
    }

    public void setOty(String oty) {
        this.oty = oty;
    }
}
