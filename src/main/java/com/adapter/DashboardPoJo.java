/*
 * Pairs a title with a click string as a plain mutable holder, filled by the constructor and read
 * or replaced through getters and setters.
 */
package com.adapter;

public class DashboardPoJo {
    String title,click_string;

    public String getTitle() {
        return title;
    }

    public DashboardPoJo(String title, String click_string) {
        this.title = title;
        this.click_string = click_string;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClick_string() {
        return click_string;
    }

    public void setClick_string(String click_string) {
        this.click_string = click_string;
    }
}
