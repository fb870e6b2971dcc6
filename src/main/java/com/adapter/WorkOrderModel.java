/*
 * Holds one record of mostly string values plus a few int flags, with no validation, conversion or
 * copying. The constructor takes 26 strings. Zone id, group-call flag and metadata, group order
 * number, hospital, division and back-date flag are not constructor arguments; they keep null or 0
 * until their setters are called. Several fields, such as loction, Extra_info and the cp_ fields,
 * have getters only, so the constructor is their only source.
 */
package com.adapter;

public class WorkOrderModel {
    String Name;
    String loction;
    String Extra_info;
    /**
     * Stays 0 unless setClient_zone_id is called.
     */
    int client_zone_id;
    String group_order_no;
    /**
     * An int flag that stays 0 until setIs_group_call is called; gorup_call_meta_data is set
     * separately.
     */
    int is_group_call;
    String gorup_call_meta_data;
    String Dr_Email;
    String Drphone, clinic_addressdr;
    String CheckinDateTime;
    String Docotr_dob, is_image_attached, path, is_profile_complete;
    /**
     * The declaration order here differs from the constructor's parameter order, where
     * call_objective follows drug_prescribed_client and promoted comes before objremark.
     */
    String call_objective, campaign_id, campaign_name, objective, accompanied_by, feddback_json, feedback_sample, feedback_prescribed,
            drug_prescribed_client, objremark, promoted, top5;
    String hospital_name;
    String client_division_name;
    /**
     * An int flag with no constructor parameter; it reads 0 until setIs_back_date is called.
     */
    int is_back_date;

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getClient_division_name() {
        return client_division_name;
    }

    public void setClient_division_name(String client_division_name) {
        this.client_division_name = client_division_name;
    }

    public int getIs_back_date() {
        return is_back_date;
    }

    public void setIs_back_date(int is_back_date) {
        this.is_back_date = is_back_date;
    }

    public String getGroup_order_no() {
        return group_order_no;
    }

    public void setGroup_order_no(String group_order_no) {
        this.group_order_no = group_order_no;
    }

    public int getIs_group_call() {
        return is_group_call;
    }

    public int getClient_zone_id() {
        return client_zone_id;
    }

    public void setClient_zone_id(int client_zone_id) {
        this.client_zone_id = client_zone_id;
    }

    public void setIs_group_call(int is_group_call) {
        this.is_group_call = is_group_call;
    }

    public String getGorup_call_meta_data() {
        return gorup_call_meta_data;
    }

    public void setGorup_call_meta_data(String gorup_call_meta_data) {
        this.gorup_call_meta_data = gorup_call_meta_data;
    }

    public String getDocotr_dob() {
        return Docotr_dob;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLoction() {
        return loction;
    }

    public String getExtra_info() {
        return Extra_info;
    }

    public String getDr_Email() {
        return Dr_Email;
    }

    public String getDrphone() {
        return Drphone;
    }

    /**
     * The cp_ values are declared further down the class, are set only by the constructor and have
     * no setters.
     */
    public String getCp_name() {
        return cp_name;
    }

    public String getCp_email() {
        return cp_email;
    }

    public String getCp_phone() {
        return cp_phone;
    }

    public String getCheckinDateTime() {
        return CheckinDateTime;
    }

    public String getClinic_addressdr() {
        return clinic_addressdr;
    }

    public String getObjective() {
        return objective;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public String getCampaign_name() {
        return campaign_name;
    }

    public String getAccompanied_by() {
        return accompanied_by;
    }

    public String getFeddback_json() {
        return feddback_json;
    }

    public String getFeedback_sample() {
        return feedback_sample;
    }

    public String getFeedback_prescribed() {
        return feedback_prescribed;
    }

    public String getDrug_prescribed_client() {
        return drug_prescribed_client;
    }

    public String getTop5() {
        return top5;
    }

    /**
     * Every parameter is a String, and neighbours such as dr_Email, drphone, cp_name, cp_email and
     * cp_phone sit side by side. Passing arguments in the wrong order still compiles and silently
     * stores values in the wrong fields. Nulls are stored as given.
     */
    public WorkOrderModel(String name, String loction, String extra_info, String dr_Email, String drphone,
                          String cp_name, String cp_email, String cp_phone, String checkinDateTime, String clinic_addressdr, String docotr_dob,
                          String is_image_attached, String path,
                          String is_profile_complete, String campaign_id, String campaign_name, String objective, String accompanied_by,
                          String feddback_json, String feedback_sample,
                          String feedback_prescribed, String drug_prescribed_client, String call_objective, String promoted, String objremark,
                          String top5) {
        this.Name = name;
        this.loction = loction;
        this.Extra_info = extra_info;
        this.Dr_Email = dr_Email;
        this.Drphone = drphone;
        // cp_email is assigned before cp_name here, which is harmless because each goes to its own
        // field.
        this.cp_email = cp_email;
        this.cp_name = cp_name;
        this.cp_phone = cp_phone;
        this.CheckinDateTime = checkinDateTime;
        this.clinic_addressdr = clinic_addressdr;
        this.Docotr_dob = docotr_dob;
        this.is_image_attached = is_image_attached;
        this.path = path;
        this.is_profile_complete = is_profile_complete;
        this.campaign_id = campaign_id;
        this.campaign_name = campaign_name;
        this.objective = objective;
        this.accompanied_by = accompanied_by;
        this.feddback_json = feddback_json;
        this.feedback_sample = feedback_sample;
        this.feedback_prescribed = feedback_prescribed;
        this.drug_prescribed_client = drug_prescribed_client;
        this.call_objective = call_objective;
        this.promoted = promoted;
        // objremark takes the 25th argument and top5 the last; callers must match this order
        // rather than the field declaration order.
        this.objremark=objremark;
        this.top5=top5;
    }

    public void setFeddback_json(String feddback_json) {
        this.feddback_json = feddback_json;
    }

    public void setFeedback_prescribed(String feedback_prescribed) {
        this.feedback_prescribed = feedback_prescribed;
    }

    /**
     * These are ordinary instance fields, so the constructor can assign them even though they are
     * declared after it.
     */
    String cp_name, cp_email, cp_phone;

    public String getObjremark() {
        return objremark;
    }

    public void setObjremark(String objremark) {
        this.objremark = objremark;
    }

    public String getPromoted() {
        return promoted;
    }

    public void setPromoted(String promoted) {
        this.promoted = promoted;
    }

    public String getCall_objective() {
        return call_objective;
    }

    public void setCall_objective(String call_objective) {
        this.call_objective = call_objective;
    }

    public String getIs_profile_complete() {
        return is_profile_complete;
    }

    public void setIs_profile_complete(String is_profile_complete) {
        this.is_profile_complete = is_profile_complete;
    }

    public String getIs_image_attached() {
        return is_image_attached;
    }

    public void setIs_image_attached(String is_image_attached) {
        this.is_image_attached = is_image_attached;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
