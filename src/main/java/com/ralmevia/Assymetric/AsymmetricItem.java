package com.ralmevia.Assymetric;

/**
 * An item of an asymmetric grid: how many columns and rows of the grid it covers.
 */
public interface AsymmetricItem {
    int getColumnSpan();

    int getRowSpan();
}
