package com.belnonia.product_selection;

/**
 * A product in the multi-select list of ProductSelectionAdapter, shown by its name; selection is
 * kept by the object itself.
 */
public class ProductSelectionModel {
    private final String name;

    public ProductSelectionModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
