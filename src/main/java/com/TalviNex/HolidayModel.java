package com.TalviNex;

/**
 * A row of the holiday list: type 0 is a month header (its text in holiday_date), type 1 a holiday.
 */
public class HolidayModel {
    private final int type;
    private final String holiday_date;
    private final String holiday_title;

    public HolidayModel(int type, String holiday_date, String holiday_title) {
        this.type = type;
        this.holiday_date = holiday_date;
        this.holiday_title = holiday_title;
    }

    public int getType() {
        return type;
    }

    public String getHoliday_date() {
        return holiday_date;
    }

    public String getHoliday_title() {
        return holiday_title;
    }
}
