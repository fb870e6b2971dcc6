package com.belnonia;

/**
 * One Workoder_today visit row as collected for the offline visit sync upload.
 */
public class SyncEmployee {

    private String work_id;
    private String order_no;
    private String client_id;
    private String extra_info;
    private String status;
    private String feddback_json;
    private String checkinout;
    private String checkin_latitude_longitude;
    private String checkout_latitude_longitude;
    private String empid;
    private String skip_reason;
    private String reschedule_reason;
    private String start_date;
    private String skip_resch_time;
    private String accompaniedby;
    private String location_sharing;
    private String clinic_address;
    private String mnc;
    private String mcc;
    private String lac;
    private String cell_id;
    private String latitude;
    private String longitude;
    private String is_image_attached;
    private String path;
    private String is_checkin_anyways;
    private String last_location_time;
    private String source;
    private String accuracy;
    private String lat_long_network;
    private String lat_long_gps;
    private String time_of_location_gps;
    private String time_of_location_network;
    private String accuracy_network;
    private String accuracy_gps;
    private String date_created;
    private String closed_gps;
    private String closed_network;
    private String closed_source;
    private String closed_source_time;
    private String closed_gps_time;
    private String closed_network_time;
    private String closed_mnc;
    private String closed_mcc;
    private String closed_lac;
    private String closed_cellid;
    private String less_reason;
    private String is_lessreason_skipped;
    private int campaign_id;
    private String location;
    private String objective;
    private String call_objective;
    private String call_objective_remark;
    private String call_objective_id;
    private String close_visit_data;
    private String query_heading;
    private String query_text;
    private String back_date;
    private int is_back_date;
    private int is_mock_location;
    private int is_group_call;
    private String group_call_meta_data;

    public SyncEmployee(String work_id, String order_no, String client_id, String extra_info,
                        String status, String feddback_json, String checkinout, String checkin_latitude_longitude,
                        String checkout_latitude_longitude, String empid, String skip_reason, String reschedule_reason,
                        String start_date, String skip_resch_time, String accompaniedby, String location_sharing,
                        String clinic_address, String mnc, String mcc, String lac,
                        String cell_id, String latitude, String longitude, String is_image_attached,
                        String path, String is_checkin_anyways, String last_location_time, String source,
                        String accuracy, String lat_long_network, String lat_long_gps, String time_of_location_gps,
                        String time_of_location_network, String accuracy_network, String accuracy_gps, String date_created,
                        String closed_gps, String closed_network, String closed_source, String closed_source_time,
                        String closed_gps_time, String closed_network_time, String closed_mnc, String closed_mcc,
                        String closed_lac, String closed_cellid, String less_reason, String is_lessreason_skipped,
                        int campaign_id, String location, String objective, String call_objective,
                        String call_objective_remark, String call_objective_id, String close_visit_data, String query_heading,
                        String query_text) {
        this.work_id = work_id;
        this.order_no = order_no;
        this.client_id = client_id;
        this.extra_info = extra_info;
        this.status = status;
        this.feddback_json = feddback_json;
        this.checkinout = checkinout;
        this.checkin_latitude_longitude = checkin_latitude_longitude;
        this.checkout_latitude_longitude = checkout_latitude_longitude;
        this.empid = empid;
        this.skip_reason = skip_reason;
        this.reschedule_reason = reschedule_reason;
        this.start_date = start_date;
        this.skip_resch_time = skip_resch_time;
        this.accompaniedby = accompaniedby;
        this.location_sharing = location_sharing;
        this.clinic_address = clinic_address;
        this.mnc = mnc;
        this.mcc = mcc;
        this.lac = lac;
        this.cell_id = cell_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.is_image_attached = is_image_attached;
        this.path = path;
        this.is_checkin_anyways = is_checkin_anyways;
        this.last_location_time = last_location_time;
        this.source = source;
        this.accuracy = accuracy;
        this.lat_long_network = lat_long_network;
        this.lat_long_gps = lat_long_gps;
        this.time_of_location_gps = time_of_location_gps;
        this.time_of_location_network = time_of_location_network;
        this.accuracy_network = accuracy_network;
        this.accuracy_gps = accuracy_gps;
        this.date_created = date_created;
        this.closed_gps = closed_gps;
        this.closed_network = closed_network;
        this.closed_source = closed_source;
        this.closed_source_time = closed_source_time;
        this.closed_gps_time = closed_gps_time;
        this.closed_network_time = closed_network_time;
        this.closed_mnc = closed_mnc;
        this.closed_mcc = closed_mcc;
        this.closed_lac = closed_lac;
        this.closed_cellid = closed_cellid;
        this.less_reason = less_reason;
        this.is_lessreason_skipped = is_lessreason_skipped;
        this.campaign_id = campaign_id;
        this.location = location;
        this.objective = objective;
        this.call_objective = call_objective;
        this.call_objective_remark = call_objective_remark;
        this.call_objective_id = call_objective_id;
        this.close_visit_data = close_visit_data;
        this.query_heading = query_heading;
        this.query_text = query_text;
    }

    public String getId() {
        return work_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public String getStatus() {
        return status;
    }

    public String getFeedback() {
        return feddback_json;
    }

    public String getCheckinout() {
        return checkinout;
    }

    public String getChekinlatlong() {
        return checkin_latitude_longitude;
    }

    public String getChekoutlatlong() {
        return checkout_latitude_longitude;
    }

    public String getEmpid() {
        return empid;
    }

    public String getSkipreason() {
        return skip_reason;
    }

    public String getReschreason() {
        return reschedule_reason;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getSkip_resch_time() {
        return skip_resch_time;
    }

    public String getAccompaniedby() {
        return accompaniedby;
    }

    public String getIsLocationShared() {
        return location_sharing;
    }

    public String getMnc() {
        return mnc;
    }

    public String getMcc() {
        return mcc;
    }

    public String getLac() {
        return lac;
    }

    public String getCell_id() {
        return cell_id;
    }

    public String getClient_add_latitude() {
        return latitude;
    }

    public String getClient_add_longitude() {
        return longitude;
    }

    public String getIs_image_attached() {
        return is_image_attached;
    }

    public String getPath() {
        return path;
    }

    public String getIs_checkin_anyways() {
        return is_checkin_anyways;
    }

    public String getSource() {
        return source;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getLat_long_network() {
        return lat_long_network;
    }

    public String getLat_long_gps() {
        return lat_long_gps;
    }

    public String getTime_of_location_gps() {
        return time_of_location_gps;
    }

    public String getTime_of_location_network() {
        return time_of_location_network;
    }

    public String getAccuracy_network() {
        return accuracy_network;
    }

    public String getAccuracy_gps() {
        return accuracy_gps;
    }

    public String getDate_created_app() {
        return date_created;
    }

    public String getClosed_gps() {
        return closed_gps;
    }

    public String getClosed_network() {
        return closed_network;
    }

    public String getClosed_source() {
        return closed_source;
    }

    public String getClosed_source_time() {
        return closed_source_time;
    }

    public String getClosed_gps_time() {
        return closed_gps_time;
    }

    public String getClosed_network_time() {
        return closed_network_time;
    }

    public String getClosed_mnc() {
        return closed_mnc;
    }

    public String getClosed_mcc() {
        return closed_mcc;
    }

    public String getClosed_lac() {
        return closed_lac;
    }

    public String getClosed_cellid() {
        return closed_cellid;
    }

    public String getLess_reason() {
        return less_reason;
    }

    public String getIs_reason_skipped() {
        return is_lessreason_skipped;
    }

    public int getCampaign_id() {
        return campaign_id;
    }

    public String getLocation() {
        return location;
    }

    public String getObjective() {
        return objective;
    }

    public String getCall_objective() {
        return call_objective;
    }

    public String getCall_objective_remark() {
        return call_objective_remark;
    }

    public String getCall_objective_id() {
        return call_objective_id;
    }

    public String getClose_visit_data() {
        return close_visit_data;
    }

    public String getQuery_heading() {
        return query_heading;
    }

    public String getQuery_text() {
        return query_text;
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

    public void setIs_back_date(int is_back_date) {
        this.is_back_date = is_back_date;
    }

    public int getIs_mock_location() {
        return is_mock_location;
    }

    public void setIs_mock_location(int is_mock_location) {
        this.is_mock_location = is_mock_location;
    }

    public void setIs_group_call(int is_group_call) {
        this.is_group_call = is_group_call;
    }

    public void setGroup_call_meta_data(String group_call_meta_data) {
        this.group_call_meta_data = group_call_meta_data;
    }
}
