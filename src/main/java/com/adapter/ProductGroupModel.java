package com.adapter;

/**
 * A product group (server id, name, category) in the group filter of the prescribe and promote
 * screens; toString is the name the spinner shows.
 */
public class ProductGroupModel {
    private final String id, group_name, group_category;

    public ProductGroupModel(String id, String group_name, String group_category) {
        this.id = id;
        this.group_name = group_name;
        this.group_category = group_category;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return group_name;
    }
}
