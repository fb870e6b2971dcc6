/*
 * Holds one visit record as plain fields with getters and setters, and lets Android pass it
 * between components as a Parcelable. The public constructor fills the core identifying and
 * scheduling fields, and everything else is set later through setters or direct package access.
 * writeToParcel writes 31 fields in a fixed order, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order. Fields such as checkout_latlong,
 * is_mock, action and the call-objective fields are not written, so a copy rebuilt from a Parcel
 * carries only their initial values.
 */
package com.PelvoLor;

import android.os.Parcel;
import android.os.Parcelable;

public class MelveroVisitPojo implements Parcelable {
    /**
     * Fields have package access, so code in com.PelvoLor can read or change them without the
     * setters. isApproved starts at 0 and is the last value written to and read from a Parcel.
     */
    int isApproved=0;
    int id;
    int client_id;
    /**
     * These strings have no initializer, so they are null until the constructor or a setter
     * assigns them. writeString and readString carry a null through a Parcel as null.
     */
    String empids,mr_latlon_from, start_date,pref_start_time, pref_end_time, type, firm_name, city,contact_number, contact_person,back_date;
    /**
     * These ints default to 0. Only status and outlet_type_id are set by the public constructor,
     * so is_back_date and melvero_division_id need their setters.
     */
    int status,melvero_division_id,outlet_type_id,is_back_date;
    /**
     * orderDetails starts as "" rather than null, while the other four here start null. All five
     * are parcelled.
     */
    String customer_code, institute_code,close_visit_remark,melvero_division_name,orderDetails="";
    /**
     * Of these, only imgAttachment and assigned_outlet_type_id are written to a Parcel.
     * checkout_latlong, accompanied_by_ids, is_checkin_anyways and is_mock come back as "" on a
     * copy built through CREATOR.
     */
    String imgAttachment="", checkout_latlong = "",accompanied_by_ids = "", is_checkin_anyways = "", assigned_outlet_type_id = "",is_mock="";
    String app_id;
    String ProfileImage="", promoted_drugs;
    /**
     * Both coordinates are 0.0 until set, and they are parcelled as doubles, so a copy keeps their
     * full precision.
     */
    double firm_latitude, firm_longitude;
    /**
     * firm_code and datecCreated are not parcelled and return to "" on a copy, while firm_address
     * is parcelled and may be null.
     */
    String firm_address,firm_code="",datecCreated="";
    /**
     * callObjectiveId starts as the string "0", not "". Like action, callObjectiveRemark and
     * followUpDate, it is left out of the Parcel, so a rebuilt copy resets it to "0".
     */
    String action="",callObjectiveId ="0",callObjectiveRemark="",followUpDate="";

    public int getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(int isApproved) {
        this.isApproved = isApproved;
    }

    public String getFirm_code() {
        return firm_code;
    }

    public void setFirm_code(String firm_code) {
        this.firm_code = firm_code;
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public void setFollowUpDate(String followUpDate) {
        this.followUpDate = followUpDate;
    }

    public String getCallObjectiveId() {
        return callObjectiveId;
    }

    public void setCallObjectiveId(String callObjectiveId) {
        this.callObjectiveId = callObjectiveId;
    }

    public String getCallObjectiveRemark() {
        return callObjectiveRemark;
    }

    public void setCallObjectiveRemark(String callObjectiveRemark) {
        this.callObjectiveRemark = callObjectiveRemark;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    /**
     * The field name differs from the parameter only by its capital letter, so the assignment
     * needs no this. prefix.
     */
    public void setProfileImage(String profileImage) {
        ProfileImage = profileImage;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getImgAttachment() {
        return imgAttachment;
    }

    public void setImgAttachment(String imgAttachment) {
        this.imgAttachment = imgAttachment;
    }

    public int getMelvero_division_id() {
        return melvero_division_id;
    }

    public void setMelvero_division_id(int melvero_division_id) {
        this.melvero_division_id = melvero_division_id;
    }

    public String getMelvero_division_name() {
        return melvero_division_name;
    }

    public void setMelvero_division_name(String melvero_division_name) {
        this.melvero_division_name = melvero_division_name;
    }

    public String getBack_date() {
        return back_date;
    }

    public void setBack_date(String back_date) {
        this.back_date = back_date;
    }

    public int getIs_back_date() {
        return is_back_date;
    }

    /**
     * Any int is accepted, and nothing here checks it against back_date.
     */
    public void setIs_back_date(int is_back_date) {
        this.is_back_date = is_back_date;
    }

    public String getPromoted_drugs() {
        return promoted_drugs;
    }

    public void setPromoted_drugs(String promoted_drugs) {
        this.promoted_drugs = promoted_drugs;
    }

    public double getFirm_latitude() {
        return firm_latitude;
    }

    public void setFirm_latitude(double firm_latitude) {
        this.firm_latitude = firm_latitude;
    }

    public double getFirm_longitude() {
        return firm_longitude;
    }

    public void setFirm_longitude(double firm_longitude) {
        this.firm_longitude = firm_longitude;
    }

    public String getFirm_address() {
        return firm_address;
    }

    public void setFirm_address(String firm_address) {
        this.firm_address = firm_address;
    }

    public String getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public String getInstitute_code() {
        return institute_code;
    }

    public void setInstitute_code(String institute_code) {
        this.institute_code = institute_code;
    }

    public int getOutlet_type_id() {
        return outlet_type_id;
    }

    public void setOutlet_type_id(int outlet_type_id) {
        this.outlet_type_id = outlet_type_id;
    }

    public String getClose_visit_remark() {
        return close_visit_remark;
    }

    public void setClose_visit_remark(String close_visit_remark) {
        this.close_visit_remark = close_visit_remark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClient_id() {
        return client_id;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public String getEmpids() {
        return empids;
    }

    public void setEmpids(String empids) {
        this.empids = empids;
    }

    public String getMr_latlon_from() {
        return mr_latlon_from;
    }

    public void setMr_latlon_from(String mr_latlon_from) {
        this.mr_latlon_from = mr_latlon_from;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPref_start_time() {
        return pref_start_time;
    }

    public void setPref_start_time(String pref_start_time) {
        this.pref_start_time = pref_start_time;
    }

    public String getPref_end_time() {
        return pref_end_time;
    }

    public void setPref_end_time(String pref_end_time) {
        this.pref_end_time = pref_end_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirm_name() {
        return firm_name;
    }

    public void setFirm_name(String firm_name) {
        this.firm_name = firm_name;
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

    public String getContact_person() {
        return contact_person;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getOrderDetails() {
        return orderDetails;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getCheckout_latlong() {
        return checkout_latlong;
    }

    public void setCheckout_latlong(String checkout_latlong) {
        this.checkout_latlong = checkout_latlong;
    }

    public String getAccompanied_by_ids() {
        return accompanied_by_ids;
    }

    public void setAccompanied_by_ids(String accompanied_by_ids) {
        this.accompanied_by_ids = accompanied_by_ids;
    }

    public String getIs_checkin_anyways() {
        return is_checkin_anyways;
    }

    public void setIs_checkin_anyways(String is_checkin_anyways) {
        this.is_checkin_anyways = is_checkin_anyways;
    }

    public String getAssigned_outlet_type_id() {
        return assigned_outlet_type_id;
    }

    public void setAssigned_outlet_type_id(String assigned_outlet_type_id) {
        this.assigned_outlet_type_id = assigned_outlet_type_id;
    }

    public String getIs_mock() {
        return is_mock;
    }

    public void setIs_mock(String is_mock) {
        this.is_mock = is_mock;
    }

    public String getDatecCreated() {
        return datecCreated;
    }

    public void setDatecCreated(String datecCreated) {
        this.datecCreated = datecCreated;
    }

    /**
     * Passing null replaces the "" default; writeString then writes null, and the rebuilt copy
     * gets null.
     */
    public void setOrderDetails(String orderDetails) {
        this.orderDetails = orderDetails;
    }

    /**
     * Sets only the listed fields. firm_latitude and firm_longitude stay 0.0, and is_back_date,
     * melvero_division_id and isApproved stay 0. close_visit_remark, back_date,
     * melvero_division_name, firm_address, promoted_drugs and app_id stay null, while the string
     * fields with initializers keep "" or "0".
     */
    public MelveroVisitPojo(int id, int client_id, String empids, String mr_latlon_from, String start_date, int status, String pref_start_time, String pref_end_time, String type, String firm_name, String city, String contact_number, String contact_person, int outlet_type_id, String customer_code, String institute_code) {
        // Values are stored as given with no checks, so null strings and any int, including zero
        // or negative ids, are accepted.
        this.id = id;
        this.client_id = client_id;
        this.empids = empids;
        this.mr_latlon_from = mr_latlon_from;
        this.start_date = start_date;
        this.status = status;
        this.pref_start_time = pref_start_time;
        this.pref_end_time = pref_end_time;
        this.type = type;
        this.firm_name = firm_name;
        this.city = city;
        this.contact_number = contact_number;
        this.contact_person = contact_person;
        this.outlet_type_id = outlet_type_id;
        this.customer_code = customer_code;
        this.institute_code = institute_code;
    }

    /**
     * Parcel values are positional with no field names, so each read must match the write at the
     * same position in writeToParcel. Moving, adding or dropping one read without the matching
     * write shifts every later value into the wrong field. For example, reading is_back_date
     * before outlet_type_id would silently swap those two ints.
     */
    protected MelveroVisitPojo(Parcel in) {
        id = in.readInt();
        client_id = in.readInt();
        empids = in.readString();
        mr_latlon_from = in.readString();
        start_date = in.readString();
        status = in.readInt();
        pref_start_time = in.readString();
        pref_end_time = in.readString();
        type = in.readString();
        firm_name = in.readString();
        city = in.readString();
        contact_number = in.readString();
        contact_person = in.readString();
        // close_visit_remark and back_date come right after contact_person. The public constructor
        // never sets them, so they are often null, and readString gives null back.
        close_visit_remark = in.readString();
        back_date = in.readString();
        outlet_type_id = in.readInt();
        is_back_date = in.readInt();
        melvero_division_id = in.readInt();
        melvero_division_name = in.readString();
        orderDetails = in.readString();
        imgAttachment = in.readString();
        // Two doubles are read between imgAttachment and firm_address; reading them with any other
        // type would misalign every value after them.
        firm_latitude = in.readDouble();
        firm_longitude = in.readDouble();
        firm_address = in.readString();
        promoted_drugs = in.readString();
        customer_code = in.readString();
        institute_code = in.readString();
        app_id= in.readString();
        assigned_outlet_type_id = in.readString();
        ProfileImage = in.readString();
        // isApproved is read last, so its write must stay the final one in writeToParcel.
        isApproved=in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored. Fields absent here, such as firm_code, datecCreated and followUpDate,
        // are not transferred and take their initial values on the receiving side.
        dest.writeInt(id);
        dest.writeInt(client_id);
        dest.writeString(empids);
        dest.writeString(mr_latlon_from);
        dest.writeString(start_date);
        dest.writeInt(status);
        dest.writeString(pref_start_time);
        dest.writeString(pref_end_time);
        dest.writeString(type);
        dest.writeString(firm_name);
        dest.writeString(city);
        dest.writeString(contact_number);
        dest.writeString(contact_person);
        dest.writeString(close_visit_remark);
        dest.writeString(back_date);
        dest.writeInt(outlet_type_id);
        dest.writeInt(is_back_date);
        dest.writeInt(melvero_division_id);
        dest.writeString(melvero_division_name);
        dest.writeString(orderDetails);
        dest.writeString(imgAttachment);
        // Coordinates go in as doubles at this exact spot, matching the two readDouble calls in
        // the Parcel constructor.
        dest.writeDouble(firm_latitude);
        dest.writeDouble(firm_longitude);
        dest.writeString(firm_address);
        dest.writeString(promoted_drugs);
        dest.writeString(customer_code);
        dest.writeString(institute_code);
        dest.writeString(app_id);
        dest.writeString(assigned_outlet_type_id);
        dest.writeString(ProfileImage);
        dest.writeInt(isApproved);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor or other special object.
        return 0;
    }

    /**
     * The Android framework finds this field by the name CREATOR to rebuild instances, so it must
     * stay public, static and final under that name.
     */
    public static final Creator<MelveroVisitPojo> CREATOR = new Creator<MelveroVisitPojo>() {
        @Override
        public MelveroVisitPojo createFromParcel(Parcel in) {
            // Delegates to the protected constructor. Field initializers run first there, and then
            // the parcelled fields are overwritten, which is why unparcelled fields keep their
            // defaults.
            return new MelveroVisitPojo(in);
        }

        @Override
        public MelveroVisitPojo[] newArray(int size) {
            // Returns an array of the requested size whose elements are all null, for the caller
            // to fill.
            return new MelveroVisitPojo[size];
        }
    };
}
