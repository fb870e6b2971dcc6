/*
 * Holds one calendar cell: a day label, a date string used as the lookup key, and three flags for
 * blank, today and past, set in the constructor and changeable through setters.
 */
package com.bribeno.pojo;

public class DateModel {
    
    String day;
    /**
     * CalendarAdapter matches this value by exact equality against its marked-date lists, so its
     * format must match theirs.
     */
    String DateStr;
    /**
     * The three flags are independent; nothing here stops several being true at once.
     */
    boolean isBlank;
    boolean isToday;
    boolean isBefore;
    
    public DateModel(String day, String dateStr, boolean isBlank, boolean isToday, boolean isBefore) {
        this.day = day;
        this.DateStr = dateStr;
        this.isBlank = isBlank;
        this.isToday = isToday;
        this.isBefore = isBefore;
    }
    
    public String getDay() {
        return day;
    }
    
    public void setDay(String day) {
        this.day = day;
    }
    
    public String getDateStr() {
        return DateStr;
    }
    
    public void setDateStr(String dateStr) {
        DateStr = dateStr;
    }
    
    public boolean isBlank() {
        return isBlank;
    }
    
    public void setBlank(boolean blank) {
        isBlank = blank;
    }
    
    public boolean isToday() {
        return isToday;
    }
    
    public void setToday(boolean today) {
        isToday = today;
    }
    
    public boolean isBefore() {
        return isBefore;
    }
    
    public void setBefore(boolean before) {
        isBefore = before;
    }
}
