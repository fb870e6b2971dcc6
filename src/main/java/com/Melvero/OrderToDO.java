package com.Melvero;

/**
 * One order line: order id, drug (entity) name, date, quantity, unit price and drug id.
 */
public class OrderToDO {

    private String order_id;
    private String entity_name;
    private String date;
    private int qty;
    private double rup;
    private int drug_id;

    public OrderToDO(String order_id, String entity_name, String date, int qty, double rup, int drug_id) {
        this.order_id = order_id;
        this.entity_name = entity_name;
        this.date = date;
        this.qty = qty;
        this.rup = rup;
        this.drug_id = drug_id;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public int getQty() {
        return qty;
    }

    public double getRup() {
        return rup;
    }
}
