/*
 * Holds one calendar day entry: a date and a status, plus a name, visit time and address when
 * built with the five-argument constructor.
 */
package com.belnonia;

/*
 *      Model class for each Day of Calendar
 */

public class CalendarToDo {

    String Date, status, Name, VisitTime, Address;

    public CalendarToDo(String Name, String VisitTime, String Address, String status, String Date) {
        this.Name = Name;
        this.VisitTime = VisitTime;
        this.Address = Address;
        this.status = status;
        this.Date = Date;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getVisitTime() {
        return VisitTime;
    }

    public void setVisitTime(String visitTime) {
        VisitTime = visitTime;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Date-and-status form; Name, VisitTime and Address stay null here, so callers must check them
     * before use.
     */
    public CalendarToDo(String Date, String status) {
        this.Date = Date;
        this.status = status;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getStatus() {
        return status;

    }

    public void setStatus(String status) {
        this.status = status;
    }

}
