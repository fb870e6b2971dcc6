/*
 * Holds one record as loose package-private fields, filled by whichever of the many overloaded
 * constructors matches the caller's data and adjusted afterwards through getters and setters. Each
 * constructor sets only its own subset of fields, so every other field stays at its Java default
 * (null, 0, 0.0, false). The exceptions are dob and dom, which start as empty strings. toString
 * picks a display label from Name or MR_name. Instances cross Android component boundaries as a
 * Parcelable, but writeToParcel and readFromParcel carry only twelve fields in a fixed order, so
 * every other field comes back at its default after a round trip.
 */
package com.belnonia;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class Employee implements Parcelable {
    /**
     * Integer flags and counts; none of them is parcelled, so they read as 0 on a copy rebuilt
     * from a Parcel. pending_leave_count has only a getter and is set only by the two constructors
     * that take it.
     */
    int user_id, pending_leave_count, emp_id_int, status_int, is_checkin, is_back_date;
    /**
     * Every one of these is text, including values that look numeric or boolean such as is_sync,
     * isActive and status. Of these, only Name, start_date, loction, work_id, start_time,
     * end_time, Client_id, OrderNo and close_visit_data are written to a Parcel.
     */
    String Name, MR_name, loction, work_id,Client_id, qualification, back_date, skip_reason,
            pref_start_time,pref_end_time, start_date, emp_id_other ,Zoneid,cat_id,pres_id,cat_name,objective_name,objective_remark,feedback,
            close_visit_data,route,Mr_emp_id,Current_location,Current_lat_long,last_location,Emp_id,Email,status,
            clientContectNo, hospital_name, is_sync,start_time,end_time,OrderNo,Zone_name_dr,city, up_wo_id, last_visit_date, emp_name, isActive;
        /**
         * dob and dom start as empty strings rather than null, so getDob and getDom return ""
         * until set, even on an instance rebuilt from a Parcel; profileImage has no initializer
         * but is one of the parcelled fields.
         */
        String profileImage, dob = "",dom= "";
        String speciality;
        String preferred_day, preferred_time;
    /**
     * Coordinates are doubles, exposed through get_lat/set_lat and get_longi/set_longi, and are
     * written to the Parcel between work_id and start_time.
     */
    double latitude,longi;
    boolean isBirthday, isAnniversary;
    /**
     * cnt has no setter and is set only by the nine-argument constructor that also takes vf_cnt;
     * is_shown_map is set by the package-private constructor or by setIs_shown_map.
     */
    int cnt, vf_count, is_shown_map;
    /**
     * Set by one constructor or setJsonObject, which store the reference they are given; it is not
     * written to a Parcel.
     */
    JSONObject jsonObject;
    ArrayList<Employee> liseEmployees;

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDom() {
        return dom;
    }

    public void setDom(String dom) {
        this.dom = dom;
    }

    public String getClientContectNo() {
        return clientContectNo;
    }

    public String getProfileImage() {
        return this.profileImage;
    }
    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setClientContectNo(String clientContectNo) {
        this.clientContectNo = clientContectNo;
    }

    public Employee(int emp_id_int, String route, String start_date) {
        this.emp_id_int = emp_id_int;
        this.route = route;
        this.start_date = start_date;
    }

    /**
     * Sets only MR_name and Mr_emp_id and leaves Name null, so toString returns MR_name whenever
     * it is non-empty.
     */
    public Employee(String MR_NAME, String Mr_empid) {
        this.MR_name = MR_NAME;
        this.Mr_emp_id = Mr_empid;
    }

    // The third argument is not stored.
    public Employee(String emp_id_other, String emp_name, String unused) {
        this.emp_name = emp_name;
        this.emp_id_other = emp_id_other;
    }

    /**
     * The fifth argument goes into isActive as a string. city, qualification and the counts stay
     * unset, unlike in the nine-argument form.
     */
    public Employee(String Name, String Clientid, String Zone_id, String cat_name, String isActive) {
        this.Name = Name;
        this.Client_id = Clientid;
        this.Zoneid = Zone_id;
        this.cat_name = cat_name;
        this.isActive = isActive;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public int getIs_back_date() {
        return is_back_date;
    }

    public void setIs_back_date(int is_back_date) {
        this.is_back_date = is_back_date;
    }

    public String getBack_date() {
        return back_date;
    }

    public void setBack_date(String back_date) {
        this.back_date = back_date;
    }

    public String getSkip_reason() {
        return skip_reason;
    }

    public void setSkip_reason(String skip_reason) {
        this.skip_reason = skip_reason;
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

    public boolean isBirthday() {
        return isBirthday;
    }

    /**
     * Set only through this setter; neither this flag nor isAnniversary is parcelled, so both read
     * false after a round trip.
     */
    public void setBirthday(boolean birthday) {
        isBirthday = birthday;
    }

    public boolean isAnniversary() {
        return isAnniversary;
    }

    public void setAnniversary(boolean anniversary) {
        isAnniversary = anniversary;
    }

    public String getLast_visit_date() {
        return last_visit_date;
    }

    public void setLast_visit_date(String last_visit_date) {
        this.last_visit_date = last_visit_date;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(String is_sync) {
        this.is_sync = is_sync;
    }

    public int getIs_checkin() {
        return is_checkin;
    }

    public void setIs_checkin(int is_checkin) {
        this.is_checkin = is_checkin;
    }

    public String getEmp_id_other() {
        return emp_id_other;
    }

    public void setEmp_id_other(String emp_id_other) {
        this.emp_id_other = emp_id_other;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public int getPending_leave_count() {
        return pending_leave_count;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getMR_name() {
        return MR_name;
    }

    public void setMR_name(String MR_name) {
        this.MR_name = MR_name;
    }

    public String getMr_emp_id() {
        return Mr_emp_id;
    }

    public void setMr_emp_id(String mr_emp_id) {
        Mr_emp_id = mr_emp_id;
    }

    public String getLast_location() {
        return last_location;
    }

    public void setLast_location(String last_location) {
        this.last_location = last_location;
    }

    public String getCurrent_lat_long() {
        return Current_lat_long;
    }

    public void setCurrent_lat_long(String current_lat_long) {
        Current_lat_long = current_lat_long;
    }

    public int getIs_shown_map() {
        return is_shown_map;
    }

    public void setIs_shown_map(int is_shown_map) {
        this.is_shown_map = is_shown_map;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getCurrent_location() {
        return Current_location;
    }

    public void setCurrent_location(String current_location) {
        Current_location = current_location;
    }

    public String getEmp_id() {
        return Emp_id;
    }

    public void setEmp_id(String emp_id) {
        Emp_id = emp_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getZone_name_dr() {
        return Zone_name_dr;
    }

    public void setZone_name_dr(String zone_name_dr) {
        Zone_name_dr = zone_name_dr;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getName() { return Name; }
    public void setName(String name) { Name = name; }

    public String getStart_date() {
        return start_date;
    }
    public void setStart_date(String start_date) { this.start_date = start_date; }

    public String getLoction() {
        return loction;
    }
    public void setLoction(String loction) { this.loction = loction; }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) { this.work_id = work_id; }

    public double get_lat() {
        return latitude;
    }
    public void set_lat(double latitude) { this.latitude = latitude; }

    public double get_longi() {
        return longi;
    }
    public void set_longi(double longi) { this.longi = longi; }

    public int getVf_count() {
        return vf_count;
    }

    public void setVf_count(int vf_count) {
        this.vf_count = vf_count;
    }

    public int getCnt() {
        return cnt;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * close_visit_data has no setter; it is filled by readFromParcel or by three of the long
     * constructors, one of which stores its last argument here.
     */
    public String getClose_visit_data() {
        return close_visit_data;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getPres_id() {
        return pres_id;
    }

    public void setPres_id(String pres_id) {
        this.pres_id = pres_id;
    }

    public String getObjective_name() {
        return objective_name;
    }

    public void setObjective_name(String objective_name) {
        this.objective_name = objective_name;
    }

    public String getObjective_remark() {
        return objective_remark;
    }

    public void setObjective_remark(String objective_remark) {
        this.objective_remark = objective_remark;
    }

    public int getStatus_int() {
        return status_int;
    }

    public void setStatus_int(int status_int) {
        this.status_int = status_int;
    }

    public String getUp_wo_id() {
        return up_wo_id;
    }

    public void setUp_wo_id(String up_wo_id) {
        this.up_wo_id = up_wo_id;
    }

    /**
     * Twenty-argument form that also sets status_int (from state), feedback and the two objective
     * fields, but not close_visit_data, pres_id or jsonObject. It differs from the other
     * twenty-argument constructor only in the type of its last parameter (String here, JSONObject
     * there), so a call passing a bare null last would not compile without a cast.
     */
    public Employee(String city, String name, String start_date, String loction, String work_id, double latitude,
                    double longi ,String start_time, String end_time, String clientid, String orderNo, String qualification,
                    String zone_name_dr, String upwo_id, int is_checkin,String Is_sync ,int state, String feedback, String objective_name, String objective_remark) {

        this.latitude = latitude;
        this.longi = longi;
        this.Name = name;
        this.start_date = start_date;
        this.loction = loction;
        this.work_id = work_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.Client_id = clientid;
        this.OrderNo = orderNo;
        this.qualification = qualification;
        this.Zone_name_dr =  zone_name_dr;
        this.city = city;
        this.up_wo_id =  upwo_id;
        this.is_checkin = is_checkin;
        this.is_sync = Is_sync;
        this.status_int = state;
        this.feedback = feedback;
        this.objective_name = objective_name;
        this.objective_remark = objective_remark;
    }

    /**
     * Twenty-one-argument form: the nineteenth and twenty-first arguments are not stored, while
     * closeVisitdata and pres_id are kept.
     */
    public Employee(String city, String name, String start_date, String loction, String work_id, double latitude,
                    double longi ,String start_time, String end_time, String clientid, String orderNo, String qualification,
                    String zone_name_dr, String upwo_id, int is_checkin, String Is_sync ,int status_int, String closeVisitdata, String reserved4, String pres_id,String reserved5 ) {

        this.latitude = latitude;
        this.longi = longi;
        this.Name = name;
        this.start_date = start_date;
        this.loction = loction;
        this.work_id = work_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.Client_id = clientid;
        this.OrderNo = orderNo;
        this.qualification = qualification;
        this.Zone_name_dr =  zone_name_dr;
        this.city = city;
        this.up_wo_id =  upwo_id;
        this.is_checkin = is_checkin;
        this.is_sync = Is_sync;
        this.status_int = status_int;
        this.close_visit_data = closeVisitdata;
        this.pres_id = pres_id;

    }

    /**
     * The nineteenth argument is not stored; the JSONObject is kept as given, and feedback and the
     * objective fields stay null.
     */
    public Employee(String city, String name, String start_date, String loction, String work_id, double latitude,
                    double longi ,String start_time, String end_time, String clientid, String orderNo, String qualification,
                    String zone_name_dr, String upwo_id, int is_checkin, String Is_sync ,int status_int, String closeVisitdata, String reserved4, JSONObject jsonObject ) {

        this.latitude = latitude;
        this.longi = longi;
        this.Name = name;
        this.start_date = start_date;
        this.loction = loction;
        this.work_id = work_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.Client_id = clientid;
        this.OrderNo = orderNo;
        this.qualification = qualification;
        this.Zone_name_dr =  zone_name_dr;
        this.city = city;
        this.up_wo_id =  upwo_id;
        this.is_checkin = is_checkin;
        this.is_sync = Is_sync;
        this.status_int = status_int;
        this.close_visit_data = closeVisitdata;
       this.jsonObject = jsonObject;

    }



    /**
     * Seventeen-argument form that takes status as a string first and has no is_checkin or
     * status_int parameter, so both stay 0; its last argument is stored in close_visit_data.
     */
    public Employee(String status, String city, String name, String start_date, String loction, String work_id,
                    double latitude, double longi, String start_time, String end_time, String clientid,
                    String orderNo, String qualification, String zone_name_dr, String upwo_id, String Is_sync,
                    String reserved) {

        this.latitude = latitude;
        this.longi = longi;
        this.Name = name;
        this.start_date = start_date;
        this.loction = loction;
        this.work_id = work_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.Client_id = clientid;
        this.OrderNo = orderNo;
        this.qualification = qualification;
        this.Zone_name_dr =  zone_name_dr;
        this.city = city;
        this.is_sync = Is_sync;
        this.status = status;
        this.up_wo_id = upwo_id;
        this.close_visit_data = reserved;

    }



    /**
     * Package-private, so only code in com.belnonia can use this constructor.
     */
    Employee(String Name, String Emp_iD, String CurrntLoc, String Cutrrent_Latlong, String email,String last_loc, int is_show_map) {
        // Parameter order differs from assignment order: the current location is the third
        // argument and email the fifth.
        this.Name = Name;
        this.Emp_id = Emp_iD;
        this.Email = email;
        this.Current_location = CurrntLoc;
        this.Current_lat_long = Cutrrent_Latlong;
        this.last_location = last_loc;
        this.is_shown_map = is_show_map;
    }





    /**
     * The only constructor that sets cnt; vf_count can also be changed later through setVf_count.
     */
    public Employee(String Name, String Clientid, String Zone_id, String cato_name, String isActive, String City, String qual, int cnt, int vf_cnt){
        this.Name = Name;
        this.Client_id = Clientid;
        this.Zoneid = Zone_id;
        this.city = City;
        this.qualification = qual;
        this.cat_name = cato_name;
        this.isActive = isActive;
        this.cnt = cnt;
        this.vf_count = vf_cnt;
    }


    /**
     * The fifth argument is stored in Name, not work_id, so toString returns it in preference to
     * MR_name whenever it is non-empty.
     */
    public Employee(String MR_NAME, String Mr_empid, int uId, int peningLeavCnt, String WorkID) {
        this.MR_name = MR_NAME;
        this.Mr_emp_id = Mr_empid;
        this.user_id = uId;
        this.pending_leave_count = peningLeavCnt;
        this.Name = WorkID;
    }


    /**
     * Same as the five-argument form without the last value, so Name stays null and toString falls
     * back to MR_name.
     */
    public Employee(String MR_NAME, String Mr_empid, int uId, int peningLeavCnt) {
        this.MR_name = MR_NAME;
        this.Mr_emp_id = Mr_empid;
        this.user_id = uId;
        this.pending_leave_count = peningLeavCnt;
    }


    /**
     * Nine-string form; start_time is the third argument and qualification the fourth, so the
     * parameter order does not follow the order of assignments.
     */
    public Employee(String Name, String loction, String start_time, String qualification, String status, String zone_name_dr, String start_date, String work_id, String up_wo_id) {
        this.Name = Name;
        this.loction = loction;
        this.qualification = qualification;
        this.start_time = start_time;
        this.status = status;
        this.Zone_name_dr = zone_name_dr;
        this.start_date = start_date;
        this.work_id = work_id;
        this.up_wo_id = up_wo_id;
    }

    public String getClient_id() {
        return Client_id;
    }

    public void setClient_id(String client_id) {
        Client_id = client_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    @Override
    public String toString() {
        // Prefers a non-empty Name, then a non-empty MR_name, and otherwise returns Name
        // unchanged, which may be null or "". Example: Name "" and MR_name "X" gives "X"; Name
        // null and MR_name null gives null.
        if (Name != null && !Name.equalsIgnoreCase("")){
            return Name;
        }else  if (MR_name != null && !MR_name.equalsIgnoreCase("")){
            return MR_name;
        }else {
            return Name;
        }

    }


    /**
     * Field initializers run before this body, so dob and dom are "" here; readFromParcel then
     * fills the twelve parcelled fields and leaves every other field at its default.
     */
    public Employee(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names and are read back purely by position: a field added here
        // must be read at the same position in readFromParcel, or every later value shifts into
        // the wrong field. The flags argument is not used.
        dest.writeString(Name);
        dest.writeString(start_date);
        dest.writeString(loction);
        dest.writeString(work_id);
        dest.writeDouble(latitude);
        dest.writeDouble(longi);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(Client_id);
        dest.writeString(OrderNo);
        dest.writeString(close_visit_data);
        dest.writeString(profileImage);
    }


    // Reads the fields in the same order writeToParcel wrote them.
    private void readFromParcel(Parcel in) {
        Name = in.readString();
        start_date = in.readString();
        loction = in.readString();
        work_id = in.readString();
        latitude = in.readDouble();
        longi = in.readDouble();
        start_time = in.readString();
        end_time = in.readString();
        Client_id = in.readString();
        OrderNo = in.readString();
        close_visit_data = in.readString();
        profileImage = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<Employee> CREATOR
            = new Parcelable.Creator<Employee>() {
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the flattened data holds no file descriptors, which matches the strings
        // and doubles written.
        return 0;
    }

    /**
     * speciality is neither set by any constructor nor parcelled; it changes only through
     * setSpeciality.
     */
    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }
}
