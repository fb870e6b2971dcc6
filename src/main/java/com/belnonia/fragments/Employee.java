/*
 * Holds one record that different screens fill in different ways: visit or work-order rows with
 * coordinates and times, client rows with visit counts and selection flags, employee rows with
 * leave counts, and location-tracking rows. Each constructor sets only its own subset of fields,
 * and every field it skips stays null, 0, 0.0 or false. The object moves between components as a
 * Parcelable: writeToParcel writes the fields in a fixed sequence, and CREATOR builds a new
 * instance through Employee(Parcel), which calls readFromParcel to read them back in that same
 * sequence. toString returns MR_name, so any code that shows the object as text shows that name,
 * or "null" when the constructor used did not set it.
 */
package com.belnonia.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Employee implements Parcelable {

        /**
         * Every one of these strings is written to and read from the Parcel, so each one added or
         * removed here must change both writeToParcel and readFromParcel at the same position.
         * Values such as isActive and is_sync are kept as text, not as numbers or booleans.
         */
        String Name, start_date, loction, status, qualification, Zone_name_dr, up_wo_id, work_id, start_time, end_time, Client_id, OrderNo, Zoneid, city, Email, Emp_id, cat_name, client_priority, close_visit_data, Client_priority_id, MR_name, Mr_emp_id, isActive, Current_location, Current_lat_long, last_location, is_sync, post_call_analysis, route;
        /**
         * Only the three visit constructors that take coordinates set these. Under every other
         * constructor they stay 0.0, and get_lat and get_longi return 0.0.
         */
        double latitude, longi;
        /**
         * All of these ints travel through the Parcel. is_deleted_request is written among the
         * strings, and the rest follow the last string in a block. client_type is set only through
         * setClient_type, so it is 0 unless that setter is called or a parceled copy carried a
         * value.
         */
        int is_checkin, status_int, is_deleted_request, max_visits, is_shown_map, is_stf, user_id, pending_leave_count, emp_id_int, isDeviated, open_cnt, forme, team, all, max_visit_month, cnt, client_type;

    /**
     * emp_id_other and emp_name are set only by the three-String constructor. feedback is set by
     * two of the visit constructors and by setFeedback. All three are parceled.
     */
    String emp_id_other, emp_name, feedback;

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public boolean isAlreadySelected_name() {
        return isAlreadySelected_name;
    }

    public void setAlreadySelected_name(boolean alreadySelected_name) {
        isAlreadySelected_name = alreadySelected_name;
    }

    /**
     * These selection flags are written to the Parcel as ints and read back as booleans.
     */
    boolean isSelected, isAlreadySelected, isAlreadySelected_name;

        public int getOpen_cnt() {
            return open_cnt;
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

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getMR_name() {
            return MR_name;
        }

        public String getMr_emp_id() {
            return Mr_emp_id;
        }

        public String getLast_location() {
            return last_location;
        }

        public String getCurrent_lat_long() {
            return Current_lat_long;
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

        public String getQualification() {
            return qualification;
        }

        public void setQualification(String qualification) {
            this.qualification = qualification;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            this.Name = name;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getLoction() {
            return loction;
        }

        public String getWork_id() {
            return work_id;
        }

        public void setWork_id(String work_id) {
            this.work_id = work_id;
        }

        /**
         * Returns 0.0 for any instance built without coordinates, so 0.0 cannot tell "no location"
         * apart from a real point at latitude zero.
         */
        public double get_lat() {
            return latitude;
        }

        public double get_longi() {
            return longi;
        }

        public int getIs_deleted_request() {
            return is_deleted_request;
        }

        public int getCnt() {
            return cnt;
        }

        public int getMax_visits() {
            return max_visits;
        }


        public String getCat_name() {
            return cat_name;
        }

        public int getStatus_int() {
            return status_int;
        }

        public String getUp_wo_id() {
            return up_wo_id;
        }

        public String getCity() {
            return city;
        }

        public String getIsActive() {
            return isActive;
        }

        public void setIsActive(String isActive) {
            this.isActive = isActive;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            this.Email = email;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCurrent_location() {
            return Current_location;
        }

        public void setMR_name(String MR_name) {
            this.MR_name = MR_name;
        }

        public int getIs_stf() {
            return is_stf;
        }

        public void setIs_stf(int is_stf) {
            this.is_stf = is_stf;
        }

        /**
         * Sets only the MR_name, Mr_emp_id and is_stf fields. Because toString returns MR_name, a
         * list of these shows the name.
         */
        public Employee(String MR_name, String Mr_emp_id, int is_stf) {
            this.MR_name = MR_name;
            this.Mr_emp_id = Mr_emp_id;
            this.is_stf = is_stf;
        }

        public int getPending_leave_count() {
            return pending_leave_count;
        }

        /**
         * Sets the name and id, plus user_id and pending_leave_count. is_stf stays 0 here.
         */
        public Employee(String MR_name, String Mr_emp_id, int user_id, int pending_leave_count) {
            this.MR_name = MR_name;
            this.Mr_emp_id = Mr_emp_id;
            this.user_id = user_id;
            this.pending_leave_count = pending_leave_count;
        }

        /**
         * The isLongPressed argument is stored in isSelected, so isSelected() reports it, and it
         * is parceled as the first of the three trailing selection ints.
         */
        public Employee(String MR_name, String Mr_emp_id, int user_id, int pending_leave_count, boolean isLongPressed) {
            this.MR_name = MR_name;
            this.Mr_emp_id = Mr_emp_id;
            this.user_id = user_id;
            this.pending_leave_count = pending_leave_count;
            this.isSelected = isLongPressed;
        }

    /**
     * Sets only emp_id_int, route and start_date. Name and MR_name stay null, so toString returns
     * null for this form.
     */
    public Employee(int emp_id_int, String route, String start_date) {
        this.emp_id_int = emp_id_int;
        this.route = route;
        this.start_date = start_date;

    }
    public int getForme() {
        return forme;
    }

    public void setForme(int forme) {
        this.forme = forme;
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    /**
     * Unlike the other constructors this one is package-private, so only code in
     * com.belnonia.fragments can create this form.
     */
    Employee(String Name, String Emp_id, String Current_location, String Current_lat_long, String Email, String last_location, int is_shown_map){
            this.Name = Name;
            this.Emp_id = Emp_id;
            this.Email = Email;
            this.Current_location = Current_location;
            this.Current_lat_long = Current_lat_long;
            this.last_location = last_location;
            // is_shown_map is parceled as an int, so it survives a Parcel round trip together with
            // the location strings set above.
            this.is_shown_map = is_shown_map;
        }

        /**
         * The first argument goes into emp_id_other and the second into emp_name, so the id comes
         * before the name. The third argument is not stored.
         */
        public Employee(String emp_id_other, String emp_name, String s) {
            this.emp_name = emp_name;
            this.emp_id_other = emp_id_other;
        }

        public int getMax_visit_month() {
            return max_visit_month;
        }

    public void setMax_visit_month(int max_visit_month) {
        this.max_visit_month = max_visit_month;
    }

        /**
         * Sets the five basic client fields. The counters, the priority values and the selection
         * flags stay at their defaults.
         */
        public Employee(String Name, String Client_id, String Zoneid, String cat_name, String isActive) {
            this.Name = Name;
            this.Client_id = Client_id;
            this.Zoneid = Zoneid;
            this.cat_name = cat_name;
            this.isActive = isActive;
        }

        public String getClient_priority() {
            return client_priority;
        }

        public void setClient_priority(String client_priority) {
            this.client_priority = client_priority;
        }

        public String getClient_priority_id()
        {
            return Client_priority_id;
        }

        public void setClient_priority_id(String client_priority_id) {
            Client_priority_id = client_priority_id;
        }
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        /**
         * Arguments are positional, and neighbours often share a type: city and qualification are
         * both String, and cnt through max_visit_month are all ints. A swapped pair still compiles
         * and simply lands in the wrong field. The argument order also differs from the field
         * order, since cat_name comes fourth but is assigned after city.
         */
        public Employee(String Name, String Client_id, String Zoneid, String cat_name, String isActive, String city, String qualification, int cnt, int is_deleted_request, int max_visits,int open_cnt, int forme, int team, int all,int max_visit_month, String client_priority, String  Client_priority_id, boolean isSelected, boolean isAlreadySelected, boolean isAlreadySelected_name) {
            this.Name = Name;
            this.Client_id = Client_id;
            this.Zoneid = Zoneid;
            this.city = city;
            this.qualification = qualification;
            this.cat_name = cat_name;
            this.isActive = isActive;
            this.cnt = cnt;
            this.is_deleted_request = is_deleted_request;
            this.max_visits = max_visits;
            this.open_cnt = open_cnt;
            this.forme = forme;
            this.team = team;
            this.all = all;
            this.max_visit_month = max_visit_month;
            this.client_priority = client_priority;
            this.Client_priority_id = Client_priority_id;
            this.isSelected = isSelected;
            this.isAlreadySelected = isAlreadySelected;
            this.isAlreadySelected_name = isAlreadySelected_name;
        }

        public boolean isAlreadySelected() {
            return isAlreadySelected;
        }

        public int getIsDeviated() {
            return isDeviated;
        }

        public void setIsDeviated(int isDeviated) {
            this.isDeviated = isDeviated;
        }

        public void setAlreadySelected(boolean alreadySelected) {
            isAlreadySelected = alreadySelected;
        }

    public String getClose_visit_data() {
        return close_visit_data;
    }

    /**
     * This visit form sets close_visit_data and isDeviated, and it takes the check-in and sync
     * state as is_checkin, is_sync and status_int. It does not set status or Zoneid, which stay
     * null.
     */
    public Employee(String city, String name, String start_date, String loction, String work_id, double latitude, double longi, String start_time, String end_time, String client_id, String OrderNo,String  qualification, String Zone_name_dr, String up_wo_id, int is_checkin, String is_sync, int status_int, String close_visit_data, String feedback, int isDeviated) {
            this.latitude = latitude;
            this.longi = longi;
            this.Name = name;
            this.start_date= start_date;
            this.loction= loction;
            this.work_id= work_id;
            this.start_time= start_time;
            this.end_time= end_time;
            this.Client_id= client_id;
            this.OrderNo= OrderNo;
            this.qualification= qualification;
            this.Zone_name_dr= Zone_name_dr;
            this.city= city;
            this.up_wo_id= up_wo_id;
            this.is_checkin= is_checkin;
            this.is_sync= is_sync;
            this.status_int= status_int;
            this.close_visit_data= close_visit_data;
            this.feedback= feedback;
            this.isDeviated= isDeviated;
        }

    /**
     * Returns whatever was attached through the JSON-taking constructor or setJsonObject.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * jsonObject is the only field that neither writeToParcel nor readFromParcel handles. An
     * instance rebuilt by CREATOR therefore always has it null, even when the original held one.
     */
    JSONObject jsonObject;

    /**
     * Same arguments as the constructor above, except that close_visit_data and isDeviated are
     * replaced by jsonObject. Those two fields stay null and 0.
     */
    public Employee(String city, String name, String start_date, String loction, String work_id, double latitude, double longi, String start_time, String end_time, String client_id, String OrderNo,String  qualification, String Zone_name_dr, String up_wo_id, int is_checkin, String is_sync, int status_int, String feedback, JSONObject jsonObject) {
        this.latitude = latitude;
        this.longi = longi;
        this.Name = name;
        this.start_date= start_date;
        this.loction= loction;
        this.work_id= work_id;
        this.start_time= start_time;
        this.end_time= end_time;
        this.Client_id= client_id;
        this.OrderNo= OrderNo;
        this.qualification= qualification;
        this.Zone_name_dr= Zone_name_dr;
        this.city= city;
        this.up_wo_id= up_wo_id;
        this.is_checkin= is_checkin;
        this.is_sync= is_sync;
        this.status_int= status_int;
        this.feedback= feedback;
        this.jsonObject= jsonObject;
    }

    /**
     * Takes status as text instead of is_checkin and status_int, so both of those stay 0. It also
     * sets close_visit_data and isDeviated.
     */
    public Employee(String status, String city, String name, String start_date, String loction, String work_id, double latitude, double longi, String start_time, String end_time, String client_id, String OrderNo,String  qualification, String Zone_name_dr, String up_wo_id, String is_sync, String close_visit_data, int isDeviated) {
            this.latitude = latitude;
            this.longi = longi;
            this.Name = name;
            this.start_date= start_date;
            this.loction= loction;
            this.work_id= work_id;
            this.start_time= start_time;
            this.end_time= end_time;
            this.Client_id= client_id;
            this.OrderNo= OrderNo;
            this.qualification= qualification;
            this.Zone_name_dr= Zone_name_dr;
            this.city= city;
            this.is_sync= is_sync;
            this.status= status;
            this.up_wo_id= up_wo_id;
            this.close_visit_data= close_visit_data;
            this.isDeviated= isDeviated;
        }

        /**
         * A visit summary without coordinates, end time, client id or order number. latitude and
         * longi stay 0.0.
         */
        public Employee(String name, String loction, String start_time, String qualification, String status, String Zone_name_dr, String start_date, String work_id, String up_wo_id) {
            this.Name = name;
            this.loction = loction;
            this.qualification = qualification;
            this.start_time = start_time;
            this.status = status;
            this.Zone_name_dr = Zone_name_dr;
            this.start_date = start_date;
            this.work_id= work_id;
            this.up_wo_id = up_wo_id;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        /**
         * Zero means the Parcel carries no file descriptors, which holds because only strings,
         * doubles and ints are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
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
            dest.writeString(Zoneid);
            dest.writeString(cat_name);
            dest.writeString(isActive);
            dest.writeString(city);
            dest.writeString(qualification);
            dest.writeString(client_priority);
            // This int and the values after it must be read in the same order. A read that stops
            // short or runs past one puts later values out of alignment.
            dest.writeInt(is_deleted_request);
            dest.writeString(status);
            dest.writeString(Zone_name_dr);
            dest.writeString(up_wo_id);
            dest.writeString(Email);
            dest.writeString(Emp_id);
            dest.writeString(close_visit_data);
            dest.writeString(Client_priority_id);
            dest.writeString(MR_name);
            dest.writeString(Mr_emp_id);
            dest.writeString(Current_location);
            dest.writeString(Current_lat_long);
            dest.writeString(last_location);
            dest.writeString(is_sync);
            dest.writeString(post_call_analysis);
            dest.writeString(route);
            dest.writeString(emp_id_other);
            dest.writeString(emp_name);
            dest.writeString(feedback);
            dest.writeInt(is_checkin);
            dest.writeInt(status_int);
            dest.writeInt(max_visits);
            dest.writeInt(is_shown_map);
            dest.writeInt(is_stf);
            dest.writeInt(user_id);
            dest.writeInt(pending_leave_count);
            dest.writeInt(emp_id_int);
            dest.writeInt(isDeviated);
            dest.writeInt(open_cnt);
            dest.writeInt(forme);
            dest.writeInt(team);
            dest.writeInt(all);
            dest.writeInt(max_visit_month);
            dest.writeInt(cnt);
            dest.writeInt(client_type);
            dest.writeInt(isSelected ? 1 : 0);
            dest.writeInt(isAlreadySelected ? 1 : 0);
            dest.writeInt(isAlreadySelected_name ? 1 : 0);


        }

        /**
         * Mirrors writeToParcel value for value. Its only caller is Employee(Parcel), so an
         * instance built this way gets every field from the Parcel except jsonObject.
         */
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
            Zoneid = in.readString();
            cat_name = in.readString();
            isActive = in.readString();
            city = in.readString();
            qualification = in.readString();
            client_priority = in.readString();
            is_deleted_request = in.readInt();
            status = in.readString();
            Zone_name_dr = in.readString();
            up_wo_id = in.readString();
            Email = in.readString();
            Emp_id = in.readString();
            close_visit_data = in.readString();
            Client_priority_id = in.readString();
            MR_name = in.readString();
            Mr_emp_id = in.readString();
            Current_location = in.readString();
            Current_lat_long = in.readString();
            last_location = in.readString();
            is_sync = in.readString();
            post_call_analysis = in.readString();
            route = in.readString();
            emp_id_other = in.readString();
            emp_name = in.readString();
            feedback = in.readString();
            is_checkin = in.readInt();
            status_int = in.readInt();
            max_visits = in.readInt();
            is_shown_map = in.readInt();
            is_stf = in.readInt();
            user_id = in.readInt();
            pending_leave_count = in.readInt();
            emp_id_int = in.readInt();
            isDeviated = in.readInt();
            open_cnt = in.readInt();
            forme = in.readInt();
            team = in.readInt();
            all = in.readInt();
            max_visit_month = in.readInt();
            cnt = in.readInt();
            client_type = in.readInt();
            // Any non-zero int reads back as true, and writeToParcel only ever writes 1 or 0.
            isSelected = in.readInt() != 0;
            isAlreadySelected = in.readInt() != 0;
            isAlreadySelected_name = in.readInt() != 0;


        }
        public String getClient_id() {
            return Client_id;
        }

        public void setClient_id(String client_id) {
            this.Client_id = client_id;
        }

        /**
         * Bypasses the field-specific constructors, so the parceled copy keeps every field of the
         * original, including ones the original's constructor never set.
         */
        public Employee(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Parcelable classes must expose a public static field named CREATOR, because the platform
         * looks it up by that name when unparceling.
         */
        public static final Parcelable.Creator<Employee> CREATOR = new Parcelable.Creator<Employee>() {
            public Employee createFromParcel(Parcel in) {
                return new Employee(in);
            }

            // The array comes back filled with nulls. The platform fills it when it reads typed
            // arrays.
            public Employee[] newArray(int size) {

                return new Employee[size];
            }
        };

        /**
         * Returns MR_name, which is null for every constructor except the three that take MR_name.
         */
        public String toString() {
            return MR_name;
        }
    }
