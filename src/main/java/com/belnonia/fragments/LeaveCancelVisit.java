/*
 * Closes a doctor visit and runs the follow-up prompts. isLeaveToBeCancelled first looks for a
 * leave stored in "MyPrefs" for today. It cancels that leave through one of two server endpoints,
 * or, for non-MDL leaves while offline, queues the cancellation in change_log. It then hands off
 * to askForPOB, which leads to order entry, an RCPA prompt or the home screen. savedatatoDatabase
 * writes the closing record separately: checkout time, cell and location readings, group-wide
 * status, change_log sync rows, Client and sample_distribution updates. Session values read by the
 * constructors are shared by every method, and leave_id_from_server links the leave check to the
 * API callback.
 */
package com.belnonia.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.PelvoLor.FirmOffline.offlineOrder.Outlet_add_order_view_offline;
import com.PelvoLor.FirmsClient;
import com.PelvoLor.Outlet_add_order_view;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.location_service;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallInterface so AsyncCalls can report results to OnTaskComplete, which branches
 * on the task code chosen when the request was built.
 */
public class LeaveCancelVisit implements ApiCallInterface {
    /**
     * Extra feedback keys merged into the closing JSON by savedatatoDatabase; null is replaced
     * there by an empty object.
     */
    JSONObject feedback_string;
    /**
     * Holds the most recent request so onActivityDestroy can cancel it.
     */
    AsyncCalls asyncCalls;
    /**
     * Set by isLeaveToBeCancelled and read by update_leave_status to find the login_today_status
     * row, so a cancellation callback relies on that method having run first.
     */
    String leave_id_from_server;
    String order_no ;
    String Wo_id ;
    String other_notes ;
    String query_text ;
    String query_heading ;
    /**
     * Passed through unchanged to the order and RCPA screens as the client_division_id extra.
     */
    int client_division_id ;
    String client_id ;
    String division_id ;
    SharedPreferences sharedpreferences ;
    String userid ;
    String empidd ;
    String dbname ;
    String Emp_id ;
    int is_pob_enabled;
    int is_show_rcpa;
    int is_sample_distribution_enabled;
    /**
     * With 0, savedatatoDatabase updates the Client table; with 1, it finishes by sending the user
     * to the home screen itself.
     */
    int outlet_option = 0;
    Activity activity;
    /**
     * Chooses what is stored for lotus clients: the whole close data in Client.feedback_lotus, and
     * an empty JSON object in close_visit_data.
     */
    int is_lotus = 0;
    String group_order_no;
    int is_offline_pob_enable=0;

    /**
     * Constructor for a close that carries a query; query_heading and query_text are written to
     * Workoder_today later. Session data is loaded here so every flag is set before any other
     * method runs.
     */
    public LeaveCancelVisit(Activity activity, String client_id , String order_no, String Wo_id ,String other_notes, String query_heading , String query_text , int client_division_id ,String group_order_no ) {

        this.activity = activity;
        this.client_id = client_id;
        this.order_no = order_no;
        this.Wo_id = Wo_id;
        this.other_notes = other_notes;
        this.query_text = query_text;
        this.query_heading = query_heading;
        this.client_division_id = client_division_id;
        this.group_order_no = group_order_no;
        Log.d("wo_idRec", "" +  Wo_id);
        getSessionData();
    }

    /**
     * This constructor leaves query_heading and query_text null, so savedatatoDatabase writes null
     * into those two columns.
     */
    public LeaveCancelVisit(Activity activity, String client_id , String order_no, String Wo_id ,String other_notes, String group_order_no ,int client_division_id ) {
        this.activity = activity;
        this.client_id = client_id;
        this.order_no = order_no;
        this.Wo_id = Wo_id;
        this.other_notes = other_notes;
        this.group_order_no = group_order_no;
        this.client_division_id = client_division_id;
        Log.d("GroupCallUpdate", "" + Wo_id + " FinalCall " + group_order_no);
        getSessionData();
    }
    /**
     * Must be called before savedatatoDatabase for these keys to be merged into the closing
     * feedback.
     */
    public void setFeedback_string(JSONObject feedback_string) {
        this.feedback_string = feedback_string;
    }


    /**
     * LeaveCancel holds "0" (also the default when absent) or the day of a pending leave as
     * yyyy-MM-dd. The leave is cancelled only when that day is today; otherwise the flow goes
     * straight to askForPOB.
     */
    public void isLeaveToBeCancelled(boolean addPob) {
        boolean isonline = ConnectionDetector.checkNetworkStatus(activity);
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String leave_cancel = prefs.getString("LeaveCancel", "0");
        String leave_id = prefs.getString("LeaveId", "0");
        String leave_type = prefs.getString("LeaveType", "0");
        leave_id_from_server = leave_id;
        // Today is formatted and then parsed back, so both sides of the comparison are midnight
        // Date values and compare at day precision.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);

        if(leave_cancel.equalsIgnoreCase("0")){
            askForPOB();
        } else {
            try {
                Date date = simpleDateFormat.parse(currentDate);
                if(simpleDateFormat.parse(leave_cancel).equals(date)){
                    // MDL leaves can only be cancelled online: offline shows an alert, and the
                    // flow stops with the user still on this screen.
                    if(leave_type.equalsIgnoreCase("MDL")) {
                        if (!isonline) {
                            DataBaseHelper.open_alert_dialog(activity, "", activity.getResources().getString(R.string.mdlalertvisitclose));
                        } else {
                            callApi_MDL("Cancelled",leave_id);
                        }
                    }
                    else {
                        if (isonline) {
                            callApi("Cancelled",leave_id);
                        } else {
                            // Offline non-MDL path: a CANCEL_LEAVE row with Is_Sync 0 queues the
                            // cancellation for later sync, with the leave id stored as Work_id.
                            DataBaseHelper helper = new DataBaseHelper(activity);
                            SQLiteDatabase Wdb = helper.getWritableDatabase();
                            String dateCreated = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());

                            ContentValues cv = new ContentValues();
                            cv.put("Action", "CANCEL_LEAVE");
                            cv.put("Is_Sync", "0");
                            cv.put("dateCreated", dateCreated);
                            cv.put("Work_id", leave_id);
                            Wdb.insert("change_log", null, cv);
                            Wdb.close();
                            // Removing the keys makes the next check see no pending leave; on this
                            // path login_today_status is left unchanged, because only
                            // update_leave_status marks it.
                            prefs.edit().remove("LeaveCancel").commit();
                            prefs.edit().remove("LeaveId").commit();
                            prefs.edit().remove("LeaveType").commit();
                            askForPOB();
                        }
                    }
                } else {
                    askForPOB();
                }
            }catch (Exception e) {

            }
        }
    }

    /**
     * Posts the status change to leave/changeLeaveStatus; the reply reaches OnTaskComplete as
     * FETCH_LEAVE_CHANGE_STATUS.
     */
    private void callApi(String leave_cancelled,String id) {
        boolean isonline = ConnectionDetector.checkNetworkStatus(this.activity);
        if (isonline) {
            String url = LoginActivity.BaseUrl + "leave/changeLeaveStatus/format/json";
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("dbname", dbname));
            param.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            param.add(new BasicNameValuePair("empId", empidd));
            param.add(new BasicNameValuePair("leaveId", id));
            param.add(new BasicNameValuePair("from", "app"));
            param.add(new BasicNameValuePair("status", leave_cancelled));
            param.add(new BasicNameValuePair("useridsession", Emp_id));
            Log.d("testStatus", "" + param.toString());
            asyncCalls = new AsyncCalls(param, url, activity,LeaveCancelVisit.this, ResponseCodes.FETCH_LEAVE_CHANGE_STATUS);
            // From API 11 on, the request runs on the thread-pool executor, so it does not wait
            // behind other AsyncTasks on the serial default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else
                asyncCalls.execute();
        } else {
            DataBaseHelper.open_alert_dialog(this.activity, "", "Please go online as you have a leave application for the day and it should be cancelled before you start work for the day.");
        }
    }
    /**
     * MDL cancellation goes to a different endpoint, which takes the leave id and today's date but
     * no empId or status; the reply arrives as CANCEL_MDL.
     */
    private void callApi_MDL(String leave_cancelled, String leaveid) {
        boolean isonline = ConnectionDetector.checkNetworkStatus(this.activity);
        if (isonline) {
            String url = LoginActivity.BaseUrl + "setting/leavecancellogic/format/json";
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("dbname", dbname));
            param.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            param.add(new BasicNameValuePair("leaveid", leaveid));
            param.add(new BasicNameValuePair("from", "app"));
            param.add(new BasicNameValuePair("useridsession", Emp_id));
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            param.add(new BasicNameValuePair("date", currentDate));
            Log.d("testStatus", "" + param.toString());
            asyncCalls = new AsyncCalls(param, url, activity,LeaveCancelVisit.this, ResponseCodes.CANCEL_MDL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else
                asyncCalls.execute();
        } else {
            DataBaseHelper.open_alert_dialog(this.activity, "", activity.getString(R.string.please_go_online_leave_cancel));
        }
    }

    @Override
    public void OnTaskComplete(String response, int task) {
        // Only the two leave tasks are handled; any other task code falls through the switch and
        // does nothing.
        switch (task) {
            case ResponseCodes.FETCH_LEAVE_CHANGE_STATUS:
                Log.d("changestatus", "" + response);
                try {
                    JSONObject dataj = new JSONObject(response);
                    // Success is a "msg" of "Success" in any case. Otherwise the server text is
                    // shown, in French when the app language is fr and message_fr exists. A
                    // missing key or bad JSON throws and shows the generic error instead.
                    if (dataj.getString("msg").equalsIgnoreCase("Success")) {
                        update_leave_status();
                    } else {
                        if (Utils.GetLanguageSettings(activity).equalsIgnoreCase("fr") && dataj.has("message_fr")) {
                            DataBaseHelper.open_alert_dialog(activity, activity.getString(R.string.alert),dataj.getString("message_fr"));

                        }else {
                            DataBaseHelper.open_alert_dialog(activity, activity.getString(R.string.alert),dataj.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    DataBaseHelper.open_alert_dialog(activity, "", activity.getString(R.string.something_went_wrong_try_again));
                }
                break;
            case ResponseCodes.CANCEL_MDL:
                Log.d("changestatusMDL", "" + response);
                try {
                    JSONObject dataj = new JSONObject(response);
                    // The MDL endpoint reports success through "responseCode" equal to the string
                    // "200", not through "msg".
                    if (dataj.getString("responseCode").equalsIgnoreCase("200")) {
                        update_leave_status();
                    } else {
                        if (Utils.GetLanguageSettings(activity).equalsIgnoreCase("fr") && dataj.has("message_fr")) {
                            DataBaseHelper.open_alert_dialog(activity, activity.getString(R.string.alert),dataj.getString("message_fr"));
                        }else {
                            DataBaseHelper.open_alert_dialog(activity, activity.getString(R.string.alert),dataj.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DataBaseHelper.open_alert_dialog(activity, "", activity.getString(R.string.something_went_wrong_try_again));
                }
                break;
        }
    }

    /**
     * Runs only after the server confirms a cancel. It clears the three leave keys, marks the
     * leave row Cancelled locally and resumes the visit flow.
     */
    private void update_leave_status() {
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        prefs.edit().remove("LeaveCancel").commit();
        prefs.edit().remove("LeaveId").commit();
        prefs.edit().remove("LeaveType").commit();
        DataBaseHelper helper = new DataBaseHelper(activity);
        SQLiteDatabase updatedb = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("leave_status", "Cancelled");
        // The row is matched on id_from_server equal to the leave id captured in
        // isLeaveToBeCancelled.
        updatedb.update("login_today_status", cv, "id_from_server" + "=" + leave_id_from_server, null);
        updatedb.close();
        askForPOB();
    }
    /**
     * Values are read only when "dbname" is present. Otherwise the strings stay null and the flags
     * keep their field defaults of 0. Emp_id and userid both hold userId, and empidd defaults to
     * null.
     */
    private void getSessionData() {

        sharedpreferences = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        if (sharedpreferences.contains("dbname")) {
            division_id = sharedpreferences.getString("division_id", "");
            userid = sharedpreferences.getString("userId", "");
            empidd = sharedpreferences.getString("empID", null);
            dbname = sharedpreferences.getString("dbname", "");
            Emp_id =  sharedpreferences.getString("userId", "");
            is_pob_enabled = sharedpreferences.getInt("is_pob_enabled",0);
            is_show_rcpa = sharedpreferences.getInt("is_show_rcpa", 0 );
            outlet_option = sharedpreferences.getInt("outlet_option", 0);
            is_lotus = sharedpreferences.getInt("is_lotus", 0);
            is_sample_distribution_enabled = sharedpreferences.getInt("is_sample_distribution_enabled",0);
            is_offline_pob_enable = sharedpreferences.getInt("is_offline_pob_enable",0);
        }

    }

    /**
     * Empty text writes nothing. Otherwise the text is stored as a conversation row tied to the
     * client and this visit's order_no, and a change_log row is queued for sync.
     */
    public void addConverSation(String text){

        DataBaseHelper helper = new DataBaseHelper(activity);

        SQLiteDatabase Wdb;

        if(!text.equalsIgnoreCase("")){
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            Wdb =helper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("client_id", client_id);
            cv.put("text", text);
            cv.put("visit_id", order_no);
            cv.put("email_id", "0");
            cv.put("color", "#00A3D9");
            cv.put("rem_date", "0");
            cv.put("date", currentDate);

            // The row id returned by insert becomes the change_log Work_id, which links the sync
            // entry to this conversation row.
            long workID_forServer =  Wdb.insert("conversation", null, cv);

            // Clearing cv keeps every conversation column out of the change_log row.
            cv.clear();
            cv.put("Work_id", workID_forServer);

            cv.put("Action", "conversation");
            cv.put("Is_Sync", "0");

            String dateCreated = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
            cv.put("dateCreated", dateCreated);
            Wdb.close();
            Wdb = helper.getWritableDatabase();
            Wdb.insert("change_log", null, cv);
            Wdb.close();

        }
    }

    /**
     * Writes the closing state of the visit and queues it for sync. With outlet_option 1 it also
     * ends on the home screen; with 0 it does not navigate.
     */
    public void savedatatoDatabase(String dataStr) {

        Log.d("dataStr", "" + dataStr);
        DataBaseHelper helper = new DataBaseHelper(activity);
        try {
            // Merges three objects in order, later keys overwriting earlier ones. The first two
            // are always empty, so only feedback_string adds keys. For example {"Rating":"4"}
            // gives {"Rating":"4","Was the doctor ready for trial?":"Yes","Other Notes":dataStr}.
            // The result goes into array, which this method only writes to the log.
            JSONObject doctor_questionaaire = new JSONObject();
            JSONObject final_feedback = new JSONObject();
            if (feedback_string == null) {
                feedback_string = new JSONObject();
            }
            JSONObject[] arrJson = new JSONObject[3];
            arrJson[0] = doctor_questionaaire;
            arrJson[1] = final_feedback;
            arrJson[2] = feedback_string;
            JSONObject both = new JSONObject();
            for (JSONObject obj : arrJson) {
                if (obj.length() != 0) {
                    Iterator i = obj.keys();
                    String k = "";
                    while (i.hasNext()) {
                        k = i.next().toString();
                        both.put(k, obj.get(k));
                    }
                }

            }
            both.put("Was the doctor ready for trial?", "Yes");
            both.put("Other Notes", dataStr);

            final JSONArray array = new JSONArray();
            array.put(both);
            Log.d("dataStr", "ordr1 " + array.toString());

            // Checkout time uses yyyy-MM-dd HH:mm:ss, while the change_log rows below use
            // dd-MM-yyyy HH:mm:ss.
            String checkoutTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

            String mnc = "0";
            String mcc = "0";
            int cellid = 0;
            int lac = 0;
            try {
                TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

                GsmCellLocation loc;

                // Cell data is read only with fine or coarse location permission. The operator
                // string is MCC then MNC, so "310260" gives mcc "310" and mnc "260". A cell
                // location that is not GSM, or a null one, throws and is caught below.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
                    loc = (GsmCellLocation) tel.getCellLocation();
                    String networkOperator = tel.getNetworkOperator();
                    mcc = networkOperator.substring(0, 3);
                    mnc = networkOperator.substring(3);
                    cellid = loc.getCid();
                    lac = loc.getLac();
                }

            } catch (Exception e) {
                // values read before the failure are kept, the rest stay at their defaults
            }
            if (mcc == null && mnc == null) {
                mnc = "0";
                mcc = "0";
                cellid = 0;
                lac = 0;
            }


            // Defaults kept when a provider has no fix: "0.0,0.0" coordinates, empty times and
            // source "NA".
            String gps_time = "";
            String net_time = "";
            String last_known_time = "";

            String gps_lan_long = "0.0,0.0";
            String net_lat_long = "0.0,0.0";
            String close_lat_lang = "0.0,0.0";

            String closure_source_location = "NA";
            // Three separate readings are stored: the tracker's chosen location with its provider,
            // a GPS-only fix and a network-only fix, each with its own fix time.
            GpsTrackerCriteria gpsTrackerCirteria = new GpsTrackerCriteria(activity);
            Location location = gpsTrackerCirteria.getLocation();
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                close_lat_lang = lat + "," + lon;
                closure_source_location = location.getProvider();
                Date resultdate = new Date(location.getTime());
                last_known_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(resultdate);
            }
            Location gps_location = gpsTrackerCirteria.getLocation_gps(activity);
            Location net_location = gpsTrackerCirteria.getLocation_network(activity);
            if (gps_location != null) {
                gps_lan_long = gps_location.getLatitude() + "," + gps_location.getLongitude();
                Date resultdate = new Date(gps_location.getTime());
                gps_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(resultdate);
            }
            if (net_location != null) {
                net_lat_long = net_location.getLatitude() + "," + net_location.getLongitude();
                Date resultdate = new Date(net_location.getTime());
                net_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(resultdate);
            }

            SQLiteDatabase myWritableDb = helper.getWritableDatabase();
            // The where clause becomes "order_no = ? OR group_order_no=?", so every visit sharing
            // the group number gets status 50 and is_sync 0 along with this one.
            String wherePODRejectVisit = "order_no = ?";
            String[] whereArgsPRV = {String.valueOf(order_no), String.valueOf(group_order_no)};

            ContentValues values = new ContentValues();
            Log.d("dataStr", array.toString());
            values.put("feddback_json", dataStr);
            Log.d("closeWork", "closework " + dataStr);
            values.put("status", "50");
            values.put("is_sync", "0");
            values.put("checkout_time", checkoutTime);
            values.put("checkout_latitude_longitude", close_lat_lang);
            values.put("closed_network", net_lat_long);
            values.put("closed_gps", gps_lan_long);
            values.put("closed_source", closure_source_location);
            values.put("closed_mnc", mnc);
            values.put("closed_mcc", mcc);
            values.put("closed_lac", lac);
            values.put("closed_cellid", cellid);
            values.put("closed_source_time", last_known_time);
            values.put("closed_gps_time", gps_time);
            values.put("closed_network_time", net_time);
            // Non-lotus clients keep the raw close data; lotus clients get "{}" here, and their
            // data goes to Client.feedback_lotus instead.
            if(is_lotus == 0) {
                values.put("close_visit_data", dataStr);
            }else {
                JSONObject data = new JSONObject();
                values.put("close_visit_data", data.toString());
            }
            values.put("query_heading", query_heading);
            values.put("query_text", query_text);
            Log.d("closeWork", "closework " + Wo_id + ",," + values.toString());
            myWritableDb.update("Workoder_today", values, wherePODRejectVisit+" OR group_order_no=?", whereArgsPRV);
            myWritableDb.close();

            // Prescription summaries are copied onto the Client row only when outlet_option is 0.
            if(outlet_option == 0){
                update_client_table(dataStr,helper);
            }

            String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
            values.clear();
            values.put("Action", "close");
            values.put("Is_Sync", "0");
            values.put("dateCreated", currentDate);
            // One close entry is always queued for Wo_id.
            values.put("Work_id", Wo_id);

            Log.d("GroupCallUpdate", "closework " + Wo_id + ",," + values.toString());
            myWritableDb = helper.getWritableDatabase();
            myWritableDb.insert("change_log", null, values);

            // A second close entry is queued for the group order only when a group number exists,
            // is not "-1" and differs from Wo_id. The values from the first row are reused, and
            // Work_id is overwritten with the group number.
            if(group_order_no != null && !group_order_no.equals("-1") && !Wo_id.equalsIgnoreCase(group_order_no)) {
                values.put("Action", "close");
                values.put("Is_Sync", "0");
                values.put("dateCreated", currentDate);
                values.put("Work_id", group_order_no);
                Log.d("GroupCallUpdate", "closework " + group_order_no);
                myWritableDb.insert("change_log", null, values);
            }

            // Existing VA_GROUP rows whose order_form_data is this group number are turned into
            // unsynced close rows with a fresh dateCreated.
            values.clear();
            values.put("Action", "close");
            values.put("Is_Sync", "0");
            values.put("dateCreated", currentDate);
            myWritableDb.update("change_log", values, "Action" + "=" + "'VA_GROUP' AND order_form_data=?", new String[]{String.valueOf(group_order_no)});

            myWritableDb.close();

            // Sample balances are updated only when sample distribution is enabled for the
            // session.
            if(is_sample_distribution_enabled == 1) {
                updateSampleData(dataStr, helper);
            }

            // From Android O on, the location service must be started as a foreground service.
            Intent myIntent = new Intent(activity, location_service.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(activity, myIntent);
            } else {
                activity.startService(myIntent);
            }
            if(outlet_option == 1){
                closeVisitfinally();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "promoted" array from the close data. For each entry with qty above 0, it sets
     * balance to remaining_qty on the sample_distribution row matched by drug_id and id_promo.
     * Entries with qty 0 or less are left unchanged, and a missing "promoted" key changes nothing.
     */
    private void updateSampleData(String dataStr, DataBaseHelper helper) {

        try {
            JSONObject dataJson = new JSONObject(dataStr);
            if(dataJson.has("promoted")){
                JSONArray promo = dataJson.getJSONArray("promoted");
                SQLiteDatabase db = helper.getWritableDatabase();
                for (int i=0;i<promo.length();i++){
                    JSONObject promo_indi = promo.getJSONObject(i);
                    int qty = promo_indi.getInt("qty");
                    int id = promo_indi.getInt("drug_id");
                    if(qty > 0){
                        ContentValues cv = new ContentValues();
                        cv.put("balance", promo_indi.getString("remaining_qty"));
                        Log.d("sampledist", "Update Table " + cv);
                        db.update("sample_distribution", cv, "product_id="+id+" AND id = " + promo_indi.getInt("id_promo"), null);
                    }

                }
                db.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Lotus clients first get the whole close data in feedback_lotus. A missing "prescribed" or
     * "no_of_presc_data" key throws, is caught and leaves the drug columns unchanged.
     */
    private void update_client_table(String data,DataBaseHelper helper) {
        SQLiteDatabase Wdb;
        ContentValues cv;
        Log.d("dataClose", data);
        try {
            JSONObject data_object = new JSONObject(data);
            if(is_lotus == 1){
                cv = new ContentValues();
                cv.put("feedback_lotus",data);
                Wdb = helper.getWritableDatabase();
                Wdb.update("Client", cv, "client_id=?", new String[]{String.valueOf(client_id)});
                Wdb.close();
            }
            StringBuilder productPresciptionString=new StringBuilder();
            StringBuilder top5String=new StringBuilder();
            // "prescribed" is parsed from its string form. An empty string or an empty array
            // returns before drug_prescribed, top5 and no_of_presc are written.
            String products = data_object.getString("prescribed");
            Log.d("pres",""+products);
            if(products==null || products.equalsIgnoreCase("")){
                return;
            }else{
                JSONArray productsList = new JSONArray(products);
                if(productsList.length()==0) {
                    Log.d("arrayLenght", "" + productsList.length());
                    return;
                }
                // Builds two comma lists. For [A top five, B not, C top five], drug_prescribed is
                // "A,B,C" and top5 is "A,C".
                for(int k=0;k<productsList.length();k++){
                    JSONObject jsonObject = productsList.getJSONObject(k);
                    // A comma is added only once the list has content, so neither list starts with
                    // a comma.
                    if (top5String.length() == 0) {
                        if (jsonObject.getBoolean("is_top_five")) {
                            top5String.append(jsonObject.getString("drug_name"));
                        }
                    } else {
                        if (jsonObject.getBoolean("is_top_five")) {
                            top5String.append(",");
                            top5String.append(jsonObject.getString("drug_name"));
                        }
                    }
                    if(productPresciptionString.length()==0){
                        productPresciptionString.append(jsonObject.getString("drug_name"));
                    }else{
                        productPresciptionString.append(",");
                        productPresciptionString.append(jsonObject.getString("drug_name"));
                    }

                }
                Log.d("prescribedString" , productPresciptionString.toString());
                Log.d("top5String" , top5String.toString());
                cv = new ContentValues();
                cv.put("drug_prescribed", productPresciptionString.toString());
                cv.put("top5", top5String.toString());
                cv.put("no_of_presc",data_object.getString("no_of_presc_data"));
                Wdb = helper.getWritableDatabase();
                Wdb.update("Client", cv, "client_id=?", new String[]{String.valueOf(client_id)});
                Wdb.close();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * A callObj of "Reminder" skips every prompt and goes home. If POB is enabled, the user is
     * asked about an order: yes opens the order screen, and no leads to RCPA when enabled,
     * otherwise home. With POB off, the same RCPA-or-home choice runs without asking.
     */
    void askForPOB(){
        String callObj = sharedpreferences.getString("callObj", "");
        if(callObj.equalsIgnoreCase("Reminder")) {
            closeVisitfinally();
        }else if(is_pob_enabled == 1) {
            AlertDialog.Builder adb = new AlertDialog.Builder(activity);
            adb.setTitle("");
            adb.setMessage(R.string.want_to_add_pob);
            adb.setPositiveButton(R.string.yes_caps, (dialog, which) -> {
                dialog.cancel();
                Intent intent = new Intent(activity, Outlet_add_order_view.class);
                // The offline order screen replaces the online one when is_offline_pob_enable is
                // 1.
                if(is_offline_pob_enable==1){
                    intent = new Intent(activity, Outlet_add_order_view_offline.class);
                }
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return into the
                // closed visit.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("outletid", client_id);
                // Type, customer and institute codes are sent as "-1", and app_id carries Wo_id so
                // the order is linked to this visit.
                intent.putExtra("typeid","-1");
                intent.putExtra("is_doctor", 1);
                intent.putExtra("client_division_id", client_division_id);
                intent.putExtra("customer_code", "-1");
                intent.putExtra("institute_code", "-1");
                intent.putExtra("from", "visit");
                intent.putExtra("app_id",Wo_id);
                activity.startActivity(intent);
                activity.finish();
            });

            adb.setNegativeButton(R.string.no_caps, (dialog, which) -> {
                dialog.cancel();
                if(is_show_rcpa == 1){
                    showRCPA();
                }else{
                    closeVisitfinally();
                }
            });
            adb.show();
        } else {
            if(is_show_rcpa == 1) {
                showRCPA();
            } else {
                closeVisitfinally();
            }
        }
    }

    /**
     * Clears the task, opens the home screen, finishes this activity and shows a short
     * confirmation.
     */
    void closeVisitfinally(){

        Intent intent = new Intent(activity, MainActivityDrawer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        Toast.makeText(activity, "Visit Closed", Toast.LENGTH_SHORT).show();

    }

    /**
     * Meant for the host activity's teardown: it notifies and cancels any running request so no
     * callback reaches a finished activity.
     */
    public void onActivityDestroy(){
        if(asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
    }

    /**
     * The dialog cannot be dismissed, so the user must choose. Yes opens the RCPA client screen
     * without clearing the task or finishing this activity; no goes home the same way as
     * closeVisitfinally.
     */
    void showRCPA(){
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle("");
        adb.setMessage(R.string.want_to_add_rcpa);
        adb.setCancelable(false);
        adb.setPositiveButton(R.string.yes_caps, (dialog, which) -> {
            dialog.cancel();
            Intent intent = new Intent(activity, FirmsClient.class);
            intent.putExtra("client_id", client_id);
            intent.putExtra("client_division_id", client_division_id);
            intent.putExtra("client_name", "RCPA");
            intent.putExtra("from", 1);
            activity.startActivity(intent);
        });

        adb.setNegativeButton(R.string.no_caps, (dialog, which) -> {
            dialog.cancel();
            Intent intent = new Intent(activity, MainActivityDrawer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            Toast.makeText(activity, R.string.visit_closed, Toast.LENGTH_SHORT).show();
        });
        adb.show();
    }
}
