/*
 * Holds one hospital record with its incharge, address, coordinates, classification, capacity
 * counts and beat data, and carries it between Android components as a Parcelable. Code fills an
 * instance either through the no-argument constructor and the setters, or by rebuilding it from a
 * Parcel through CREATOR, which calls the protected Parcel constructor. writeToParcel and that
 * constructor must handle the same fields in the same order, because a Parcel stores values by
 * position and not by name. A few fields, including the selection flag and the request and count
 * flags, live only in memory and are not carried across a Parcel.
 */
package com.belnonia.inchargelotus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields have package access, so code in this package can read or write them directly, bypassing
 * the accessors below. Unset primitive fields read as 0 and unset String fields read as null.
 */
public class InchargePoJo implements Parcelable {
    String incharge_name;
    String hospital_name;
    String email;
    String contact_number;
    int incharge_id;
    int hospital_id;
    String city;
    String address;
    String state;
    String emp_ids;
    /**
     * Latitude and longitude are written and read with writeDouble and readDouble, so their full
     * double precision survives the round trip through a Parcel.
     */
    double address_latitude;
    double address_longitude;
    String zone_name;
    int zone_id;
    String type;
    int is_active;
    String hospital_category;
    String contact_person_name;
    int hospital_category_id;
    int type_id;
    int hospital_class_id;
    String hospital_class;
    int no_of_table;
    int no_of_icu;
    int op_per_month;
    /**
     * The speciality id is a String here, while the other ids are int, so it travels through
     * writeString and readString rather than writeInt and readInt.
     */
    String hospital_speciality_id;
    String hospital_speciality_name;
    String approx_business;
    int no_of_beds;
    int surgeries_per_day;
    int division_id;
    /**
     * department_count and visit_count are not written by writeToParcel. An instance rebuilt from
     * a Parcel therefore holds 0 in both, whatever the sender had set.
     */
    int department_count;
    int visit_count;
    /**
     * add_request, is_deleted and is_delete_requested are also left out of the Parcel, so a
     * rebuilt copy always holds 0 for each.
     */
    int add_request;
    int is_deleted;
    int is_delete_requested;
    int no_of_deliveries;
    String division;
    String dateOfInauguration;
    String beatId;
    String beatName;


    public String getBeatId() {
        return beatId;
    }

    public void setBeatId(String beatId) {
        this.beatId = beatId;
    }

    public String getBeatName() {
        return beatName;
    }

    public void setBeatName(String beatName) {
        this.beatName = beatName;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public int getDivision_id() {
        return division_id;
    }

    public void setDivision_id(int division_id) {
        this.division_id = division_id;
    }

    public int getDepartment_count() {
        return department_count;
    }

    public void setDepartment_count(int department_count) {
        this.department_count = department_count;
    }

    public int getSurgeries_per_day() {
        return surgeries_per_day;
    }

    public void setSurgeries_per_day(int surgeries_per_day) {
        this.surgeries_per_day = surgeries_per_day;
    }

    public int getNo_of_beds() {
        return no_of_beds;
    }

    public int getNo_of_deliveries() {
        return no_of_deliveries;
    }

    public void setNo_of_deliveries(int no_of_deliveries) {
        this.no_of_deliveries = no_of_deliveries;
    }

    public void setNo_of_beds(int no_of_beds) {
        this.no_of_beds = no_of_beds;
    }

    public int getIs_delete_requested() {
        return is_delete_requested;
    }

    public void setIs_delete_requested(int is_delete_requested) {
        this.is_delete_requested = is_delete_requested;
    }

    public int getAdd_request() {
        return add_request;
    }

    public void setAdd_request(int add_request) {
        this.add_request = add_request;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getHospital_speciality_name() {
        return hospital_speciality_name;
    }

    public void setHospital_speciality_name(String hospital_speciality_name) {
        this.hospital_speciality_name = hospital_speciality_name;
    }

    public String getApprox_business() {
        return approx_business;
    }

    public void setApprox_business(String approx_business) {
        this.approx_business = approx_business;
    }

    public String getHospital_speciality_id() {
        return hospital_speciality_id;
    }

    public void setHospital_speciality_id(String hospital_speciality_id) {
        this.hospital_speciality_id = hospital_speciality_id;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }

    /**
     * isSelected is an in-memory flag only. It is not parceled, so a copy created through CREATOR
     * always starts as false.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    boolean isSelected;
    public int getHospital_category_id() {
        return hospital_category_id;
    }

    public void setHospital_category_id(int hospital_category_id) {
        this.hospital_category_id = hospital_category_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getZone_id() {
        return zone_id;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getHospital_category() {
        return hospital_category;
    }

    public void setHospital_category(String hospital_category) {
        this.hospital_category = hospital_category;
    }

    public String getContact_person_name() {
        return contact_person_name;
    }

    public void setContact_person_name(String contact_person_name) {
        this.contact_person_name = contact_person_name;
    }

    /**
     * Empty constructor for callers that fill the object field by field through the setters. Until
     * a setter is called, every String is null and every number is 0.
     */
    public InchargePoJo() {

    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }




    public String getAvailabilityStatus() {
        return availabilityStatus;
    }

    public void setAvailabilityStatus(String availabilityStatus) {
        this.availabilityStatus = availabilityStatus;
    }

    /**
     * availabilityStatus, productCategory and productCategoryPotential are parceled after
     * dateOfInauguration. Their write order there must stay matched with the read order in the
     * Parcel constructor.
     */
    String availabilityStatus;

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    String productCategory;

    public String getProductCategoryPotential() {
        return productCategoryPotential;
    }

    public void setProductCategoryPotential(String productCategoryPotential) {
        this.productCategoryPotential = productCategoryPotential;
    }

    String productCategoryPotential;

    public String getIncharge_name() {
        return incharge_name;
    }

    public int getOp_per_month() {
        return op_per_month;
    }

    public void setOp_per_month(int op_per_month) {
        this.op_per_month = op_per_month;
    }

    public int getNo_of_table() {
        return no_of_table;
    }

    public String getDateOfInauguration() {
        return dateOfInauguration;
    }

    public void setDateOfInauguration(String dateOfInauguration) {
        this.dateOfInauguration = dateOfInauguration;
    }

    public void setNo_of_table(int no_of_table) {
        this.no_of_table = no_of_table;
    }

    public int getNo_of_icu() {
        return no_of_icu;
    }

    public void setNo_of_icu(int no_of_icu) {
        this.no_of_icu = no_of_icu;
    }

    public String getHospital_class() {
        return hospital_class;
    }

    public void setHospital_class(String hospital_class) {
        this.hospital_class = hospital_class;
    }

    public int getHospital_class_id() {
        return hospital_class_id;
    }

    public void setHospital_class_id(int hospital_class_id) {
        this.hospital_class_id = hospital_class_id;
    }

    public void setIncharge_name(String incharge_name) {
        this.incharge_name = incharge_name;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public int getIncharge_id() {
        return incharge_id;
    }

    public void setIncharge_id(int incharge_id) {
        this.incharge_id = incharge_id;
    }

    public int getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(int hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEmp_ids() {
        return emp_ids;
    }

    public void setEmp_ids(String emp_ids) {
        this.emp_ids = emp_ids;
    }

    public double getAddress_latitude() {
        return address_latitude;
    }

    public void setAddress_latitude(double address_latitude) {
        this.address_latitude = address_latitude;
    }

    public double getAddress_longitude() {
        return address_longitude;
    }

    public void setAddress_longitude(double address_longitude) {
        this.address_longitude = address_longitude;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIs_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }



    /**
     * Returning 0 declares that the parcel contains no file descriptors or other special objects
     * that need extra handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 39 values in a fixed sequence, and the Parcel constructor reads them back in exactly
     * this order. If a write were inserted after hospital_name without a matching read, the
     * constructor would store that new value in email and shift every later field by one slot. A
     * new field must therefore be added at the same position in both methods, with matching types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString then returns null, so String fields that were
        // never set survive the round trip as null.
        dest.writeString(this.incharge_name);
        dest.writeString(this.hospital_name);
        dest.writeString(this.email);
        dest.writeString(this.contact_number);
        dest.writeInt(this.incharge_id);
        dest.writeInt(this.hospital_id);
        dest.writeString(this.city);
        dest.writeString(this.address);
        dest.writeString(this.state);
        dest.writeString(this.emp_ids);
        dest.writeDouble(this.address_latitude);
        dest.writeDouble(this.address_longitude);
        dest.writeString(this.zone_name);
        dest.writeInt(this.zone_id);
        dest.writeString(this.type);
        dest.writeInt(this.is_active);
        dest.writeString(this.hospital_category);
        dest.writeString(this.contact_person_name);
        dest.writeInt(this.hospital_category_id);
        dest.writeInt(this.type_id);
        dest.writeInt(this.hospital_class_id);
        dest.writeString(this.hospital_class);
        dest.writeInt(this.no_of_table);
        dest.writeInt(this.no_of_icu);
        dest.writeInt(this.op_per_month);
        dest.writeString(this.hospital_speciality_id);
        dest.writeString(this.hospital_speciality_name);
        dest.writeString(this.approx_business);
        dest.writeInt(this.no_of_beds);
        dest.writeInt(this.surgeries_per_day);
        dest.writeInt(this.division_id);
        dest.writeString(this.division);
        dest.writeString(this.dateOfInauguration);
        dest.writeString(this.availabilityStatus);
        dest.writeString(this.productCategory);
        dest.writeString(this.productCategoryPotential);
        // no_of_deliveries is written near the end, after productCategoryPotential, and not beside
        // no_of_beds. The read at the matching position in the constructor depends on this
        // placement.
        dest.writeInt(this.no_of_deliveries);
        dest.writeString(this.beatId);
        dest.writeString(this.beatName);
    }

    /**
     * Rebuilds an instance by reading values in the same order and with the same types that
     * writeToParcel used. A mismatch in type or order does not fail here; it quietly assigns wrong
     * values to the fields that follow. Fields that writeToParcel does not write keep their Java
     * defaults.
     */
    protected InchargePoJo(Parcel in) {
        this.incharge_name = in.readString();
        this.hospital_name = in.readString();
        this.email = in.readString();
        this.contact_number = in.readString();
        this.incharge_id = in.readInt();
        this.hospital_id = in.readInt();
        this.city = in.readString();
        this.address = in.readString();
        this.state = in.readString();
        this.emp_ids = in.readString();
        this.address_latitude = in.readDouble();
        this.address_longitude = in.readDouble();
        this.zone_name = in.readString();
        this.zone_id = in.readInt();
        this.type = in.readString();
        this.is_active = in.readInt();
        this.hospital_category = in.readString();
        this.contact_person_name = in.readString();
        this.hospital_category_id = in.readInt();
        this.type_id = in.readInt();
        this.hospital_class_id = in.readInt();
        this.hospital_class = in.readString();
        this.no_of_table = in.readInt();
        this.no_of_icu = in.readInt();
        this.op_per_month = in.readInt();
        this.hospital_speciality_id = in.readString();
        this.hospital_speciality_name = in.readString();
        this.approx_business = in.readString();
        this.no_of_beds = in.readInt();
        this.surgeries_per_day = in.readInt();
        this.division_id = in.readInt();
        this.division = in.readString();
        this.dateOfInauguration = in.readString();
        this.availabilityStatus = in.readString();
        this.productCategory = in.readString();
        this.productCategoryPotential = in.readString();
        // This read must stay between productCategoryPotential and beatId, mirroring the writes,
        // or beatId and beatName would receive shifted data.
        this.no_of_deliveries = in.readInt();
        this.beatId = in.readString();
        this.beatName = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unmarshals an
     * InchargePoJo, for example from Intent extras or a Bundle. Each call hands the Parcel to the
     * protected constructor above.
     */
    public static final Creator<InchargePoJo> CREATOR = new Creator<InchargePoJo>() {
        @Override
        public InchargePoJo createFromParcel(Parcel source) {
            return new InchargePoJo(source);
        }

        @Override
        public InchargePoJo[] newArray(int size) {
            return new InchargePoJo[size];
        }
    };
}
