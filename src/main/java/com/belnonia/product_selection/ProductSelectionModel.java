package com.belnonia.product_selection;

import java.util.Objects;

/** A product that can be ticked in ProductSelectionAdapter; products with the same id are equal. */
public class ProductSelectionModel {

    private final String id;
    private final String name;

    public ProductSelectionModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProductSelectionModel && Objects.equals(id, ((ProductSelectionModel) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
