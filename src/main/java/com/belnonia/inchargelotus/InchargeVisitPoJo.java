/*
 * Keeps one visit's values as plain strings and ints, filled through the no-argument constructor
 * and the setters, and moves between activities as a Parcelable. writeToParcel and the Parcel
 * constructor form one pair. Both handle the same 25 strings and then the same 5 ints, in the same
 * order. CREATOR lets Android rebuild the visit from the parcel in the receiving activity.
 */
package com.belnonia.inchargelotus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One planned hospital visit (a row of ot_purchase_workorder joined with its hospital from ot_purchase),
 * handed between the visit list, check-in and skip screens as the "data_obj" extra.
 */
public class InchargeVisitPoJo implements Parcelable {
    /**
     * Times, coordinates and the department JSON are all held as strings, exactly as they were
     * passed to the setters. Any field that is never set stays null.
     */
    private String app_id, back_date, checkin_time, checkin_latitude, checkout_time, checkout_latitude, city, contact_number, date_created, department_json, drugs_promoted, email, feedback_crunched, incharge_address, incharge_name, inchrage_address_latitude, inchrage_address_longitude, institute_name, remark, server_id, state, type, visit_date, working_with, zone;
    /**
     * These numeric fields default to 0 when their setter is never called, and a parcel round trip
     * keeps that 0.
     */
    private int division_id, incharge_id, is_back_date, status, zone_id;

    /**
     * Used when a visit is built field by field through the setters, so nothing is checked or
     * filled in here.
     */
    public InchargeVisitPoJo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A parcel stores no field
     * names, so adding, removing or reordering a field on one side only shifts every later value
     * into the wrong field.
     */
    protected InchargeVisitPoJo(Parcel in) {
        app_id = in.readString();
        back_date = in.readString();
        checkin_time = in.readString();
        checkin_latitude = in.readString();
        checkout_time = in.readString();
        checkout_latitude = in.readString();
        city = in.readString();
        contact_number = in.readString();
        date_created = in.readString();
        department_json = in.readString();
        drugs_promoted = in.readString();
        email = in.readString();
        feedback_crunched = in.readString();
        incharge_address = in.readString();
        incharge_name = in.readString();
        inchrage_address_latitude = in.readString();
        inchrage_address_longitude = in.readString();
        institute_name = in.readString();
        remark = in.readString();
        server_id = in.readString();
        state = in.readString();
        type = in.readString();
        visit_date = in.readString();
        working_with = in.readString();
        zone = in.readString();
        // The ints come after all 25 strings, as on the write side. Reading an int where a string
        // was written would misread everything after it.
        division_id = in.readInt();
        incharge_id = in.readInt();
        is_back_date = in.readInt();
        status = in.readInt();
        zone_id = in.readInt();
    }

    /**
     * Writes every string field, then every int field. A null string goes through writeString and
     * comes back as null in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(app_id);
        dest.writeString(back_date);
        dest.writeString(checkin_time);
        dest.writeString(checkin_latitude);
        dest.writeString(checkout_time);
        dest.writeString(checkout_latitude);
        dest.writeString(city);
        dest.writeString(contact_number);
        dest.writeString(date_created);
        dest.writeString(department_json);
        dest.writeString(drugs_promoted);
        dest.writeString(email);
        dest.writeString(feedback_crunched);
        dest.writeString(incharge_address);
        dest.writeString(incharge_name);
        dest.writeString(inchrage_address_latitude);
        dest.writeString(inchrage_address_longitude);
        dest.writeString(institute_name);
        dest.writeString(remark);
        dest.writeString(server_id);
        dest.writeString(state);
        dest.writeString(type);
        dest.writeString(visit_date);
        dest.writeString(working_with);
        dest.writeString(zone);
        dest.writeInt(division_id);
        dest.writeInt(incharge_id);
        dest.writeInt(is_back_date);
        dest.writeInt(status);
        dest.writeInt(zone_id);
    }

    /**
     * Returns 0 because the visit holds no file descriptors that would need flagging.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name when it unpacks a visit extra such as
     * "data_obj". Without it, reading the Parcelable back fails.
     */
    public static final Creator<InchargeVisitPoJo> CREATOR = new Creator<InchargeVisitPoJo>() {
        @Override
        public InchargeVisitPoJo createFromParcel(Parcel in) {
            // Hands off to the Parcel constructor, so the read order is defined in one place only.
            return new InchargeVisitPoJo(in);
        }

        @Override
        public InchargeVisitPoJo[] newArray(int size) {
            // Supplies a typed array of the given size when a parcel carries several visits.
            return new InchargeVisitPoJo[size];
        }
    };

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setBack_date(String back_date) {
        this.back_date = back_date;
    }

    public String getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(String checkin_time) {
        this.checkin_time = checkin_time;
    }

    public void setCheckin_latitude(String checkin_latitude) {
        this.checkin_latitude = checkin_latitude;
    }

    public void setCheckout_time(String checkout_time) {
        this.checkout_time = checkout_time;
    }

    public void setCheckout_latitude(String checkout_latitude) {
        this.checkout_latitude = checkout_latitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getDepartment_json() {
        return department_json;
    }

    public void setDepartment_json(String department_json) {
        this.department_json = department_json;
    }

    public String getDrugs_promoted() {
        return drugs_promoted;
    }

    public void setDrugs_promoted(String drugs_promoted) {
        this.drugs_promoted = drugs_promoted;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFeedback_crunched() {
        return feedback_crunched;
    }

    public void setFeedback_crunched(String feedback_crunched) {
        this.feedback_crunched = feedback_crunched;
    }

    public String getIncharge_address() {
        return incharge_address;
    }

    public void setIncharge_address(String incharge_address) {
        this.incharge_address = incharge_address;
    }

    public String getIncharge_name() {
        return incharge_name;
    }

    public void setIncharge_name(String incharge_name) {
        this.incharge_name = incharge_name;
    }

    public String getInchrage_address_latitude() {
        return inchrage_address_latitude;
    }

    public void setInchrage_address_latitude(String inchrage_address_latitude) {
        this.inchrage_address_latitude = inchrage_address_latitude;
    }

    public String getInchrage_address_longitude() {
        return inchrage_address_longitude;
    }

    public void setInchrage_address_longitude(String inchrage_address_longitude) {
        this.inchrage_address_longitude = inchrage_address_longitude;
    }

    public String getInstitute_name() {
        return institute_name;
    }

    public void setInstitute_name(String institute_name) {
        this.institute_name = institute_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        this.visit_date = visit_date;
    }

    public String getWorking_with() {
        return working_with;
    }

    public void setWorking_with(String working_with) {
        this.working_with = working_with;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getDivision_id() {
        return division_id;
    }

    public void setDivision_id(int division_id) {
        this.division_id = division_id;
    }

    public int getIncharge_id() {
        return incharge_id;
    }

    public void setIncharge_id(int incharge_id) {
        this.incharge_id = incharge_id;
    }

    /**
     * Returns the stored int unchanged; this class does not interpret it.
     */
    public int getIs_back_date() {
        return is_back_date;
    }

    public void setIs_back_date(int is_back_date) {
        this.is_back_date = is_back_date;
    }

    /**
     * Returns the stored int unchanged; what each status value means is decided outside this
     * class.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
    }
}
