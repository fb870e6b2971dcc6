package com.adapter;

/**
 * A promotional gift held by the rep (promo_gift): its stock and how many of it the current call
 * gives away (Promo_fragment).
 */
public class PromoTODO {
    private final int id, division_id, quantity, is_active, employee_id;
    private final String division_name, item, lastupdated_at, employee_name;
    private int remaining, given_qty;

    public PromoTODO(int id, int division_id, String division_name, String item, int quantity, int is_active, String lastupdated_at,
                     int employee_id, String employee_name, int remaining, int given_qty) {
        this.id = id;
        this.division_id = division_id;
        this.division_name = division_name;
        this.item = item;
        this.quantity = quantity;
        this.is_active = is_active;
        this.lastupdated_at = lastupdated_at;
        this.employee_id = employee_id;
        this.employee_name = employee_name;
        this.remaining = remaining;
        this.given_qty = given_qty;
    }

    public int getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getGiven_qty() {
        return given_qty;
    }

    public void setGiven_qty(int given_qty) {
        this.given_qty = given_qty;
    }
}
