package com.ralmevia.pojo;

import com.ralmevia.Assymetric.AsymmetricItem;

import java.io.Serializable;

/**
 * One image of a post: its id, its address and thumbnail, and the cells it covers in the post's
 * image grid.
 */
public class ItemImage implements AsymmetricItem, Serializable {
    int id;
    String imagePath;
    String thumbPath;
    int columnSpan = 1;
    int rowSpan = 1;
    int position;

    public ItemImage(int id, String imagePath, String thumbPath) {
        this.id = id;
        this.imagePath = imagePath;
        this.thumbPath = thumbPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
