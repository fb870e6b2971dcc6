/*
 * Holds one approval tile: an id returned on click, string and drawable resource ids for the title
 * and icon, and a "#RRGGBB" color string.
 */
package com.belnonia.approval.Adapter;

public class ApprovalModel {
    int Id,Icon,Title;
    String Color;

    /**
     * Arguments come in the order id, title, icon, color, which differs from the field declaration
     * order.
     */
    public ApprovalModel(int id, int title, int icon, String color) {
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
