/*
 * Holds the data for one menu tile (icon resource, colour, title and subtitle), which the
 * constructor sets and MenuGridAdapter reads.
 */
package com.talrinor.adapter;

public class MenuGridPojo {
    /**
     * Drawable resource id, passed to ContextCompat.getDrawable.
     */
    int menuIcon;
    /**
     * The colour must be "#RRGGBB" for the adapter's background. The title also serves as the key
     * the dashboard switches on.
     */
    String menuColor, menuTitle, menuSubTitle;

    public MenuGridPojo(int menuIcon, String menuColor, String menuTitle, String menuSubTitle) {
        this.menuIcon = menuIcon;
        this.menuColor = menuColor;
        this.menuTitle = menuTitle;
        this.menuSubTitle = menuSubTitle;
    }


    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }


    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getMenuSubTitle() {
        return menuSubTitle;
    }

    public void setMenuSubTitle(String menuSubTitle) {
        this.menuSubTitle = menuSubTitle;
    }

    public String getMenuColor() {
        return menuColor;
    }

    public void setMenuColor(String menuColor) {
        this.menuColor = menuColor;
    }
}
