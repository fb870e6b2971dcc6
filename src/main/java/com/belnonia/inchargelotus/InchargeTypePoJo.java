package com.belnonia.inchargelotus;

/**
 * A type of hospital incharge (department); spinners show its name.
 */
public class InchargeTypePoJo {
    private final String type;
    private final int id;

    public InchargeTypePoJo(String type, int id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return type;
    }
}
