/*
 * Holds one firm's details as strings, plus an int type id and a boolean selection flag, so a firm
 * can sit in lists and travel between screens inside a Parcel. The three-argument constructor
 * fills only name, id and type, and the long one fills the first twenty-two fields. The remaining
 * fields, from client_assigned on, start null (selected starts false) and are filled through
 * setters or by the Parcel constructor. writeToParcel and the Parcel constructor must keep the
 * same order and value types, because a Parcel holds values by position, not by name.
 */
package com.belnonia;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One firm (chemist, stockist or other outlet) as listed for visits, orders and selection screens.
 */
public class Melvero_Chemist_ToDo implements Parcelable {

    private String name;
    private String contact_number;
    private String address;
    private String city;
    private String type;
    private String id;
    private String is_approved;
    private String dist_email;
    private String dist_id;
    private String stck_email;
    private String customercode;
    private String institutioncode;
    /**
     * The only numeric id. It is written with writeInt and read with readInt, unlike the string
     * fields around it.
     */
    private int type_id;
    private String contact_person_name;
    private String zone_name;
    private String zone_id;
    private String division_name;
    private String division_id;
    private String assigned_email;
    private String assigned_to;
    private String latitude;
    private String longitude;
    private String client_assigned;
    private String assigned_emp_ids;
    private String gstin;
    private String dl_no;
    /**
     * Selection flag that neither public constructor sets. It travels in the Parcel as a single
     * byte.
     */
    private boolean selected;
    private String dob;
    private String assignedToName;
    private String img_array;
    private String doctor_code;
    private String firm_code;
    private String beatId;
    private String beatName;
    private String primaryTotal;
    private String additionalFormData;
    private String profileImage;

    /**
     * Every other string field stays null, type_id stays 0 and selected stays false.
     */
    public Melvero_Chemist_ToDo(String name, String id, String type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    /**
     * Fills fields name through longitude, in the same order as the Parcel. client_assigned
     * through profileImage stay null, and selected stays false, until they are set.
     */
    public Melvero_Chemist_ToDo(String name, String contact_number, String address, String city,
                                String type, String id, String is_approved, String dist_email,
                                String dist_id, String stck_email, String customercode, String institutioncode,
                                int type_id, String contact_person_name, String zone_name, String zone_id,
                                String division_name, String division_id, String assigned_email, String assigned_to,
                                String latitude, String longitude) {
        this.name = name;
        this.contact_number = contact_number;
        this.address = address;
        this.city = city;
        this.type = type;
        this.id = id;
        this.is_approved = is_approved;
        this.dist_email = dist_email;
        this.dist_id = dist_id;
        this.stck_email = stck_email;
        this.customercode = customercode;
        this.institutioncode = institutioncode;
        this.type_id = type_id;
        this.contact_person_name = contact_person_name;
        this.zone_name = zone_name;
        this.zone_id = zone_id;
        this.division_name = division_name;
        this.division_id = division_id;
        this.assigned_email = assigned_email;
        this.assigned_to = assigned_to;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    protected Melvero_Chemist_ToDo(Parcel in) {
        // Each read must match the write at the same position in writeToParcel. Reading one value
        // out of order, or with readInt where a string was written, shifts every later field.
        name = in.readString();
        contact_number = in.readString();
        address = in.readString();
        city = in.readString();
        type = in.readString();
        id = in.readString();
        is_approved = in.readString();
        dist_email = in.readString();
        dist_id = in.readString();
        stck_email = in.readString();
        customercode = in.readString();
        institutioncode = in.readString();
        // The single int sits between institutioncode and contact_person_name, both here and in
        // writeToParcel.
        type_id = in.readInt();
        contact_person_name = in.readString();
        zone_name = in.readString();
        zone_id = in.readString();
        division_name = in.readString();
        division_id = in.readString();
        assigned_email = in.readString();
        assigned_to = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        // The fields from here on are the ones that neither public constructor fills, so they
        // carry whatever setters stored before the object was parcelled.
        client_assigned = in.readString();
        assigned_emp_ids = in.readString();
        gstin = in.readString();
        dl_no = in.readString();
        // Any nonzero byte reads as true. writeToParcel writes only 1 or 0.
        selected = in.readByte() != 0;
        dob = in.readString();
        assignedToName = in.readString();
        img_array = in.readString();
        doctor_code = in.readString();
        firm_code = in.readString();
        beatId = in.readString();
        beatName = in.readString();
        primaryTotal = in.readString();
        additionalFormData = in.readString();
        profileImage = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR to rebuild instances, for
     * example when a firm is read back from an Intent extra.
     */
    public static final Creator<Melvero_Chemist_ToDo> CREATOR = new Creator<Melvero_Chemist_ToDo>() {
        @Override
        public Melvero_Chemist_ToDo createFromParcel(Parcel in) {
            return new Melvero_Chemist_ToDo(in);
        }

        @Override
        public Melvero_Chemist_ToDo[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a typed array of firms is
            // read from a Parcel.
            return new Melvero_Chemist_ToDo[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    /**
     * Kept as the text it was given. It is null after the three-argument constructor.
     */
    public String getIs_approved() {
        return is_approved;
    }

    public String getDist_email() {
        return dist_email;
    }

    public String getStck_email() {
        return stck_email;
    }

    /**
     * 0 when the object was built with the three-argument constructor.
     */
    public int getType_id() {
        return type_id;
    }

    public String getContact_person_name() {
        return contact_person_name;
    }

    public String getZone_name() {
        return zone_name;
    }

    public String getDivision_name() {
        return division_name;
    }

    public String getAssigned_email() {
        return assigned_email;
    }

    public String getAssigned_to() {
        return assigned_to;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getClient_assigned() {
        return client_assigned;
    }

    public void setClient_assigned(String client_assigned) {
        this.client_assigned = client_assigned;
    }

    public void setAssigned_emp_ids(String assigned_emp_ids) {
        this.assigned_emp_ids = assigned_emp_ids;
    }

    public String getGstin() {
        return gstin;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    public String getDl_no() {
        return dl_no;
    }

    public void setDl_no(String dl_no) {
        this.dl_no = dl_no;
    }

    /**
     * false unless setSelected ran or a parcelled copy carried true.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAssignedToName() {
        return assignedToName;
    }

    public void setAssignedToName(String assignedToName) {
        this.assignedToName = assignedToName;
    }

    public String getImg_array() {
        return img_array;
    }

    public void setImg_array(String img_array) {
        this.img_array = img_array;
    }

    public String getDoctor_code() {
        return doctor_code;
    }

    public void setDoctor_code(String doctor_code) {
        this.doctor_code = doctor_code;
    }

    public String getFirm_code() {
        return firm_code;
    }

    public void setFirm_code(String firm_code) {
        this.firm_code = firm_code;
    }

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

    public String getPrimaryTotal() {
        return primaryTotal;
    }

    public void setPrimaryTotal(String primaryTotal) {
        this.primaryTotal = primaryTotal;
    }

    public String getAdditionalFormData() {
        return additionalFormData;
    }

    public void setAdditionalFormData(String additionalFormData) {
        this.additionalFormData = additionalFormData;
    }

    /**
     * profileImage has no setter, so outside this class it only gets a value through the Parcel
     * constructor.
     */
    public String getProfileImage() {
        return profileImage;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the layout the Parcel constructor reads back. A new field must be
        // added at the same position in both places.
        dest.writeString(name);
        dest.writeString(contact_number);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(is_approved);
        dest.writeString(dist_email);
        dest.writeString(dist_id);
        dest.writeString(stck_email);
        dest.writeString(customercode);
        dest.writeString(institutioncode);
        dest.writeInt(type_id);
        dest.writeString(contact_person_name);
        dest.writeString(zone_name);
        dest.writeString(zone_id);
        dest.writeString(division_name);
        dest.writeString(division_id);
        dest.writeString(assigned_email);
        dest.writeString(assigned_to);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(client_assigned);
        dest.writeString(assigned_emp_ids);
        dest.writeString(gstin);
        dest.writeString(dl_no);
        // Written as 1 for true and 0 for false.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(dob);
        dest.writeString(assignedToName);
        dest.writeString(img_array);
        dest.writeString(doctor_code);
        dest.writeString(firm_code);
        dest.writeString(beatId);
        dest.writeString(beatName);
        dest.writeString(primaryTotal);
        dest.writeString(additionalFormData);
        // profileImage is last on both sides, matching the final readString in the Parcel
        // constructor.
        dest.writeString(profileImage);
    }
}
