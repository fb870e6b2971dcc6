package com.belnonia.inchargelotus;

/**
 * A stage of a hospital deal; a department may only move to a stage of equal or greater weight.
 * Spinners show its name.
 */
public class StagesPoJo {
    private final String name;
    private final int server_id, id;
    private int weight;

    public StagesPoJo(String name, int server_id, int id) {
        this.name = name;
        this.server_id = server_id;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getServer_id() {
        return server_id;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return name;
    }
}
