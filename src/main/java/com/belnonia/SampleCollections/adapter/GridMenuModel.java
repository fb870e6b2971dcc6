/*
 * Describes one dashboard menu cell: the id returned on tap, the string and drawable resource ids
 * for its title and icon, and a base color.
 */
package com.belnonia.SampleCollections.adapter;

public class GridMenuModel {
    int Id;
    int Icon,Title;
    /**
     * Expected as #RRGGBB, because the adapter inserts an alpha byte right after the #.
     */
    String Color;

    public GridMenuModel(int id, int title, int icon, String color) {
        Id = id;
        Title = title;
        Icon = icon;
        Color = color;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int icon) {
        Icon = icon;
    }

    public int getTitle() {
        return Title;
    }

    public void setTitle(int title) {
        Title = title;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }
}
