package com.belnonia;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import androidx.core.app.ActivityCompat;
import com.adapter.WorkOrderModel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONObject;

/**
 * SQLite helper for sync history, day status, work orders and location pings. Each method gets the
 * database for itself and closes it when done.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Minutes since the time stamp stored in last_sync; 50 when nothing has been synced yet.
     */
    public int diffrencebetweenTimeStamp(String timestamp) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The current time is formatted and parsed again, which drops its milliseconds. Both
            // sides then have whole-second precision, e.g. 12:00:59.900 against 12:00:00 gives
            // 59000 ms and 0 minutes.
            String currentTimeStamp = df.format(new Date());
            int h = 0;

            SQLiteDatabase dbnew = this.getWritableDatabase();

            String queryz = "select * from " + "last_sync";
            Cursor cursorz = dbnew.rawQuery(queryz, null);
            if (cursorz.moveToFirst()) {
                do {

                    String TimeStamp = cursorz.getString(cursorz
                            .getColumnIndex("TimeStamp"));

                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date d1 = null;
                    Date d2 = null;

                    try {
                        d1 = format.parse(currentTimeStamp);
                        d2 = format.parse(TimeStamp);

                        long difference = d1.getTime() - d2.getTime();

                        String ms = "m" + difference;
                        Log.d("milliseconds", ms);

                        // Integer division truncates toward zero, e.g. 119999 ms gives 1 minute. A
                        // stored time in the future gives a negative result.
                        long minutes = difference / 60000;
                        h = (int) minutes;
                        Log.d("hourinfunction", h + ",,");
                        // Only the first row of last_sync is used. A row whose TimeStamp fails to
                        // parse is skipped, and the next row is tried.
                        return h;

                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                } while (cursorz.moveToNext());
            } else {
                // 50 is returned when last_sync has no rows, i.e. nothing has been synced yet.
                h = 50;
                return h;
            }
            cursorz.close();
            dbnew.close();

            // This is reached when rows exist but none parse, so it returns 0, the same as a sync
            // made this minute.
            return h;
        } catch (Exception e) {
        }
        // Any other exception also returns 0.
        return 0;
    }

    /**
     * Minutes between now and the given "yyyy-MM-dd HH:mm:ss" time, truncated. An unparseable time
     * returns 0, so it cannot be told apart from "less than a minute ago". A future time gives a
     * negative value.
     */
    public int diffrencebetweenTimeStamp_logs(String timestamp) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String currentTimeStamp = df.format(new Date());
        int h = 0;

        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(currentTimeStamp);
            d2 = format.parse(timestamp);

            long difference = d1.getTime() - d2.getTime();

            String ms = "m" + difference;
            Log.d("milliseconds", ms);

            long minutes = difference / 60000;
            h = (int) minutes;
            Log.d("hour in funtion", h + ",,");
            return h;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    void insertInToSuycHistory(String time, Context context_activity) {
        try {
            // Until the battery preferences have been written, the level is 0 and the time is "0".
            SharedPreferences prefMyPrefs1 = context_activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            int battery_level = prefMyPrefs1.getInt("battery_level", 0);
            String battery_dateTime = prefMyPrefs1.getString("battery_time", "0");
            JSONObject battery_object = new JSONObject();

            battery_object.put("battery_level", battery_level);
            battery_object.put("datetime", battery_dateTime);

            SQLiteDatabase database = this.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("startTime", time);
            // A new sync starts open: is_completed "0" and a placeholder end time until
            // updatesynchistory fills them in.
            cv.put("endtime", "00-00-00 00:00:00");
            cv.put("is_completed", "0");


            cv.put("battery_status", battery_object.toString());
            cv.put("is_airplane_mode", (com.utils.Utils.isAirplaneModeOn(context_activity)));
            cv.put("network_type", "");
            Log.d("contentVal", cv.toString());
            database.insert("sync_history", null, cv);
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatesynchistory(String end_time, String forceStop, String com, String remark, Context contexActivity) {
        try {


            SharedPreferences prefMyPrefs = contexActivity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            int battery_level = prefMyPrefs.getInt("battery_level", 0);
            String battery_dateTime = prefMyPrefs.getString("battery_time", "0");
            JSONObject battery_object = new JSONObject();

            battery_object.put("battery_level", battery_level);
            battery_object.put("datetime", battery_dateTime);

            SQLiteDatabase dbs = this.getWritableDatabase();
            // On an empty table MAX still returns one row, holding NULL. So id stays null and
            // nothing is updated. Otherwise only the row with the highest id, normally the latest
            // insertInToSuycHistory row, is closed.
            String query = "SELECT MAX(id) as id FROM sync_history";
            Cursor cursor4s = dbs.rawQuery(query, null);
            String id = null;
            if (cursor4s.moveToFirst()) {
                do {
                    id = cursor4s.getString(cursor4s.getColumnIndex("id"));

                } while (cursor4s.moveToNext());
            }
            cursor4s.close();

            if (id != null) {
                ContentValues cv = new ContentValues();
                cv.put("endtime", end_time);
                cv.put("is_completed", "0");

                // The value passed as com replaces the "0" put just above, so is_completed ends up
                // as the caller's value.
                cv.put("is_completed", com);
                cv.put("is_forcestoped", forceStop);
                cv.put("remark", remark);
                cv.put("network_type", "");

                cv.put("battery_status", battery_object.toString());
                cv.put("is_airplane_mode", (com.utils.Utils.isAirplaneModeOn(contexActivity)));


                dbs.update("sync_history", cv, "id='" + id + "'", null);

                dbs.close();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns is_start_working for the date, or -1 when there is no row or the value is empty.
     * With several rows the last non-empty one wins. A non-numeric value throws, and the status
     * read so far is returned.
     */
    public int getTodayAttendanceStatus(String todays_date_to_match) {

        int attendance_status = -1;

        try {
            String queryz = "SELECT * From login_today_status where date =?";
            SQLiteDatabase dbnew = this.getWritableDatabase();
            Cursor cursorz = dbnew.rawQuery(queryz, new String[]{String.valueOf(todays_date_to_match)});
            if (cursorz.moveToFirst()) {
                do {
                    String is_start_working = cursorz.getString(cursorz
                            .getColumnIndex("is_start_working"));

                    if (is_start_working != null && !is_start_working.equalsIgnoreCase(""))
                        attendance_status = Integer.parseInt(is_start_working);

                } while (cursorz.moveToNext());
            }
            cursorz.close();
            dbnew.close();
        } catch (Exception e) {

        }
        return attendance_status;
    }


    /**
     * A day counts as started when status_login is "P" or is_started_working is "1" or "2". The
     * last matching row decides. A null status_login throws, and the result from earlier rows is
     * kept.
     */
    public boolean getTodayStratworkOrNot(String todays_date_to_match) {
        boolean status = false;

        try {
            String queryz = "SELECT * From login_today_status where date =?";
            SQLiteDatabase dbnew = this.getWritableDatabase();
            Cursor cursorz = dbnew.rawQuery(queryz, new String[]{String.valueOf(todays_date_to_match)});
            if (cursorz.moveToFirst()) {
                do {
                    String status_login = cursorz.getString(cursorz
                            .getColumnIndex("status_login"));
                    String is_started_working = cursorz.getString(cursorz
                            .getColumnIndex("is_started_working"));
                    // A null is_started_working counts as "0", i.e. not started.
                    if (is_started_working == null)
                        is_started_working = "0";

                    if (status_login.equalsIgnoreCase("P") ||
                            is_started_working.equalsIgnoreCase("1") ||
                            is_started_working.equalsIgnoreCase("2"))
                        status = true;
                    else
                        status = false;


                } while (cursorz.moveToNext());
            }
            cursorz.close();
            dbnew.close();
        } catch (Exception e) {

        }
        return status;
    }

    /**
     * Returns location type, location and campaign id of the given day, joined by commas.
     *
     * @param todays_date_to_match
     * @return
     */
    public String getTodayStartWorkData(String todays_date_to_match) {

        String locationtype = "";
        String capmaingId = "0";
        String latlong = "";
        try {
            String queryz = "SELECT * From login_today_status where date =?";
            SQLiteDatabase dbnew = this.getWritableDatabase();
            Cursor cursorz = dbnew.rawQuery(queryz, new String[]{String.valueOf(todays_date_to_match)});
            if (cursorz.moveToFirst()) {
                do {
                    locationtype = cursorz.getString(cursorz
                            .getColumnIndex("location_type"));

                    latlong = cursorz.getString(cursorz
                            .getColumnIndex("location"));
                    capmaingId = cursorz.getString(cursorz
                            .getColumnIndex("camp_id"));


                } while (cursorz.moveToNext());
            }
            cursorz.close();
            dbnew.close();
        } catch (Exception e) {

        }
        // With no row for the date this returns ",,0". A null column appears as the text "null".
        return locationtype + "," + latlong + "," + capmaingId;
    }

    /**
     * Returns null when no work order has this order_no. The LEFT JOIN keeps the order even
     * without a Client match, and the Client columns then read as null and fall to the defaults
     * below.
     */
    public WorkOrderModel getData_client_join_work_order(String order_no, String lt_lng) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT Workoder_today.*," +
                "Client.division_name as c_div_name," +
                "Client.Zone_id as client_zone_id," +
                "Client.hospital_name as hospital_name," +
                "Client.feedback_lotus as feedback_lotus," +
                "Client.top5 as top5," +
                "Client.drug_prescribed as d_pres," +
                "Client.drug_promoted as d_promo," +
                "Client.drug_prescribed," +
                "Client.DOB," +
                "Client.is_profile_complete," +
                "Client.doc_type," +
                "Client.speciality," +
                "Client.doc_priority," +
                "Client.category " +
                "from  " +
                "Workoder_today" +
                " LEFT JOIN Client on Client.client_id=Workoder_today.client_id " +
                "where " +
                "Workoder_today.order_no = ?";

        Log.d("Select query", selectQuery);

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(order_no)});


        WorkOrderModel workOrderModel = null;
        if (cursor != null && cursor.moveToFirst()) {

            String DrName = cursor.getString(cursor.getColumnIndex("DrName"));
            String hospital_name = cursor.getString(cursor.getColumnIndex("hospital_name"));
            String location = cursor.getString(cursor.getColumnIndex("location"));
            String clinic_name = cursor.getString(cursor.getColumnIndex("extra_info"));
            String Dr_Email = cursor.getString(cursor.getColumnIndex("Dr_Email"));
            String Dr_Phone = cursor.getString(cursor.getColumnIndex("Dr_Phone"));
            String objective = cursor.getString(cursor.getColumnIndex("objective"));
            String campaign_id = cursor.getString(cursor.getColumnIndex("campaign_id"));
            String campaign_name = cursor.getString(cursor.getColumnIndex("campaign_name"));
            String doc_type = cursor.getString(cursor.getColumnIndex("doc_type"));
            String speciality = cursor.getString(cursor.getColumnIndex("speciality"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String checkin_time = cursor.getString(cursor.getColumnIndex("checkin_time"));
            String clinic_address = cursor.getString(cursor.getColumnIndex("clinic_address"));
            String is_image_attached = cursor.getString(cursor.getColumnIndex("is_image_attached"));
            String is_profile_complete = cursor.getString(cursor.getColumnIndex("is_profile_complete"));
            String accompaniedby = cursor.getString(cursor.getColumnIndex("accompaniedby"));
            String feedback_data_promoted = cursor.getString(cursor.getColumnIndex("feedback_data_promoted"));
            String feedback_data_sample = cursor.getString(cursor.getColumnIndex("feedback_data_sample"));
            String feedback_data_prescribed = cursor.getString(cursor.getColumnIndex("feedback_data_prescribed"));
            String feedback_lotus = cursor.getString(cursor.getColumnIndex("feedback_lotus"));
            String group_order_no = cursor.getString(cursor.getColumnIndex("group_order_no"));
            String path = cursor.getString(cursor.getColumnIndex("path"));
            String Dob = cursor.getString(cursor.getColumnIndex("DOB"));


            String call_objective = cursor.getString(cursor.getColumnIndex("call_objective"));
            String call_objective_remark = cursor.getString(cursor.getColumnIndex("call_objective_remark"));


            String d_pres = cursor.getString(cursor.getColumnIndex("drug_prescribed"));
            String d_promo = cursor.getString(cursor.getColumnIndex("d_promo"));
            String c_div_name = cursor.getString(cursor.getColumnIndex("c_div_name"));
            String top5 = cursor.getString(cursor.getColumnIndex("top5"));
            // getInt on a NULL column gives 0, so a missing client yields zone 0. The same goes
            // for is_group_call and is_back_date.
            int client_zone_id = cursor.getInt(cursor.getColumnIndex("client_zone_id"));


            int is_group_call = cursor.getInt(cursor.getColumnIndex("is_group_call"));
            int is_back_date = cursor.getInt(cursor.getColumnIndex("is_back_date"));
            String group_call_meta_data = cursor.getString(cursor.getColumnIndex("group_call_meta_data"));


            top5 = (top5 == null || top5.equalsIgnoreCase("")) ? "0" : top5;
            d_pres = d_pres == null ? "" : d_pres;
            d_promo = d_promo == null ? "" : d_promo;

            // A missing profile flag counts as complete ("1").
            is_profile_complete = (is_profile_complete == null || is_profile_complete.equalsIgnoreCase(""))
                    ? "1" : is_profile_complete;

            // Empty DOBs and the placeholder dates "0000-00-00" and "1970-01-01" are all shown as
            // an empty string.
            Dob = (Dob == null || Dob.equalsIgnoreCase("") || Dob.equalsIgnoreCase("0000-00-00")
                    || Dob.equalsIgnoreCase("1970-01-01")) ? "" : Dob;
            workOrderModel = new WorkOrderModel(DrName, location, clinic_name, Dr_Email,
                    Dr_Phone, doc_type, speciality, category, checkin_time, clinic_address, Dob,
                    is_image_attached, path, is_profile_complete, campaign_id, campaign_name,
                    objective, accompaniedby, feedback_data_promoted, feedback_data_sample,
                    feedback_data_prescribed, d_pres, call_objective, d_promo,
                    call_objective_remark, top5);


            feedback_lotus = (feedback_lotus != null && !feedback_lotus.equalsIgnoreCase("")) ? feedback_lotus : "0";

            // A blank hospital name is shown as "---".
            hospital_name = (hospital_name == null || "".equalsIgnoreCase(hospital_name)) ? "---" : hospital_name;
            workOrderModel.setHospital_name(hospital_name);
            workOrderModel.setFeddback_json(feedback_lotus);

            workOrderModel.setIs_group_call(is_group_call);
            workOrderModel.setGorup_call_meta_data(group_call_meta_data);
            workOrderModel.setClient_zone_id(client_zone_id);
            workOrderModel.setIs_back_date(is_back_date);

            // "-1" marks a call that is not grouped. Null, empty and "0" are all treated that way.
            if (group_order_no != null && !group_order_no.equalsIgnoreCase("0") && !group_order_no.equalsIgnoreCase("")) {
                workOrderModel.setGroup_order_no(group_order_no);
            } else {
                workOrderModel.setGroup_order_no("-1");
            }

            workOrderModel.setClient_division_name(c_div_name);

            return workOrderModel;
        }
        cursor.close();
        db.close();

        return workOrderModel;
    }


    public void updateWorkOrederByorederNumber_new(String order_no, String checkin_time, String respose_text_lotus,
                                                   String checkin_location, String dr_name, Activity _curactivity, String latitude, String longitude,
                                                   String clinic_address, String is_checkin_anyways, String last_loc_time, String source, String accuracy, float gpsaccuracy,
                                                   float networkaccuracy, String time_of_location_gps, String time_of_location_network,
                                                   String lat_long_gps, String lat_long_network, JSONObject battery_object, String is_airplane_mode,
                                                   String campaign_id, boolean is_fake_location,
                                                   String checkin_address_id) {
        String networkOperator = "0";
        String operator_code_mnc = "0";
        int lac1 = 0;
        String mccCode = "0";
        int cid = 0;


        try {
            TelephonyManager tel = (TelephonyManager) _curactivity.getSystemService(Context.TELEPHONY_SERVICE);
            // cell details are only read with a location permission, otherwise they stay "0"
            if (ActivityCompat.checkSelfPermission(_curactivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(_curactivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // The cast only succeeds on a GSM-style cell location. Any other type throws, the
                // outer catch runs, and all cell fields stay at their "0" defaults.
                GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
                networkOperator = tel.getNetworkOperator();
                operator_code_mnc = "0";
                // getNetworkOperator gives the MCC and MNC run together, and the MCC is always
                // three digits, so "40410" splits into mcc "404" and mnc "10". If the string is
                // shorter than three characters, substring throws, the outer catch runs, and both
                // codes stay "0".
                mccCode = networkOperator.substring(0, 3);
                try {
                    // The MNC is stored before the cell is read. If getCellLocation returned null
                    // and getCid fails, mcc and mnc are still kept, and only cid and lac stay 0.
                    operator_code_mnc = networkOperator.substring(3);
                    cid = location.getCid();

                    try {
                        lac1 = location.getLac();

                    } catch (Exception e) {


                    }
                } catch (Exception e) {


                }
            }
        } catch (Exception e) {

        }

        if (mccCode == null && operator_code_mnc == null) {
            operator_code_mnc = "0";
            mccCode = "0";
            cid = 0;
            lac1 = 0;
        }


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("checkin_time", checkin_time);


        cv.put("checkin_latitude_longitude", checkin_location);


        cv.put("location_sharing", "1");
        cv.put("mnc", operator_code_mnc);
        cv.put("mcc", mccCode);
        cv.put("lac", "" + lac1);
        cv.put("cell_id", "" + cid);

        cv.put("latitude", latitude);
        cv.put("longitude", longitude);


        cv.put("clinic_address", clinic_address);

        cv.put("is_checkin_anyways", is_checkin_anyways);

        cv.put("source", source);
        cv.put("accuracy", accuracy);

        cv.put("accuracy_gps", gpsaccuracy);
        cv.put("accuracy_network", networkaccuracy);
        cv.put("time_of_location_gps", time_of_location_gps);
        cv.put("time_of_location_network", time_of_location_network);
        cv.put("lat_long_gps", lat_long_gps);
        cv.put("lat_long_network", lat_long_network);
        cv.put("is_airplane_mode", is_airplane_mode);
        cv.put("battery_status", battery_object.toString());
        cv.put("campaign_id", campaign_id);

        if (is_fake_location) {
            // The mock-location flag is stored as 1 or 0, not as a boolean.
            cv.put("is_mock_location", 1);
        } else
            cv.put("is_mock_location", 0);

        Log.d("oreder no", order_no);

        // last_location_time is written only when it holds a real value. An empty or "0" value
        // leaves whatever the row already had.
        if (last_loc_time != null && !last_loc_time.equalsIgnoreCase("") && !last_loc_time.equalsIgnoreCase("0"))
            cv.put("last_location_time", last_loc_time);

        cv.put("checkin_address_id", checkin_address_id);


        // Matching group_order_no as well as order_no means one check-in also stamps every row
        // grouped under this order number.
        db.update("Workoder_today", cv, "order_no =?" + " OR " + "group_order_no=?",
                new String[]{String.valueOf(order_no), String.valueOf(order_no)});
        db.close();

    }


    public void updateWorkOrederByorederNumber(String order_no, String checkin_time, String respose_text_lotus,
                                               String checkin_location, String dr_name, Activity _curactivity, String latitude, String longitude, String clinic_address, String is_checkin_anyways, String last_loc_time, String source, String accuracy) {
        String networkOperator = "0";
        String operator_code_mnc = "0";
        int lac1 = 0;
        String mccCode = "0";
        int cid = 0;


        try {
            TelephonyManager tel = (TelephonyManager) _curactivity.getSystemService(Context.TELEPHONY_SERVICE);
            // cell details are only read with a location permission, otherwise they stay "0"
            if (ActivityCompat.checkSelfPermission(_curactivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(_curactivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
                networkOperator = tel.getNetworkOperator();
                operator_code_mnc = "0";
                mccCode = networkOperator.substring(0, 3);
                try {
                    operator_code_mnc = networkOperator.substring(3);
                    cid = location.getCid();

                    try {
                        lac1 = location.getLac();

                    } catch (Exception e) {

                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {


        }

        if (mccCode == null && operator_code_mnc == null) {
            operator_code_mnc = "0";
            mccCode = "0";
            cid = 0;
            lac1 = 0;
        }


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("checkin_time", checkin_time);


        cv.put("checkin_latitude_longitude", checkin_location);


        cv.put("location_sharing", "1");
        cv.put("mnc", operator_code_mnc);
        cv.put("mcc", mccCode);
        cv.put("lac", "" + lac1);
        cv.put("cell_id", "" + cid);

        cv.put("latitude", latitude);
        cv.put("longitude", longitude);


        cv.put("clinic_address", clinic_address);

        cv.put("is_checkin_anyways", is_checkin_anyways);

        cv.put("source", source);
        cv.put("accuracy", accuracy);

        Log.d("oreder no", order_no);

        if (last_loc_time != null && !last_loc_time.equalsIgnoreCase("") && !last_loc_time.equalsIgnoreCase("0"))
            cv.put("last_location_time", last_loc_time);
        // This variant matches order_no only, so rows grouped under this order keep their own
        // check-in values.
        db.update("Workoder_today", cv, "order_no =?", new String[]{String.valueOf(order_no)});
        db.close();
    }


    public void insertintologmr_new(String lat, String lng,
                                    String network_lat, String network_lng,
                                    String gps_latitude, String gps_longitude,
                                    Activity curActivity, String source, String gps_accuracy,
                                    String loc_accuracy_gps, String loc_accuracy_network,
                                    String loc_time_gps, String type, String loc_time_network,
                                    String time_of_location, Activity connectionActivty, boolean is_fake_location) {


        String networkOperator = "0";
        String mncCode = "0";
        String mccCode = "0";
        int cid = 0;
        int lac = 0;


        // No permission check is made here. Any exception while reading the cell, including a
        // missing cell location, leaves mcc, mnc, cid and lac at "0".
        try {
            TelephonyManager tel = (TelephonyManager) curActivity.getSystemService(Context.TELEPHONY_SERVICE);
            GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
            networkOperator = tel.getNetworkOperator();
            mncCode = "0";
            mccCode = networkOperator.substring(0, 3);
            try {
                mncCode = networkOperator.substring(3);
                cid = location.getCid();

                try {
                    lac = location.getLac();

                } catch (Exception e) {

                }
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }

        if (mccCode == null && mncCode == null) {
            mncCode = "0";
            mccCode = "0";
            cid = 0;
            lac = 0;
        }

        ContentValues cv = new ContentValues();
        cv.clear();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String currentTimeStamp = df.format(new Date());

        cv.put("mnc", mncCode);
        cv.put("mcc", mccCode);

        cv.put("TimeStamp", currentTimeStamp);


        cv.put("cell_id", "" + cid);
        cv.put("lac", "" + lac);

        cv.put("latitude", lat);
        cv.put("longitude", lng);
        cv.put("network_latitude", network_lat);
        cv.put("network_longitude", network_lng);
        cv.put("gps_latitude", gps_latitude);
        cv.put("gps_longitude", gps_longitude);
        cv.put("TimeStamp", currentTimeStamp);
        cv.put("Is_Sync", "0");
        // The status is "Checkin " followed by type, e.g. type "start" gives "Checkin start".
        cv.put("status", "Checkin " + type);
        cv.put("source", source);
        cv.put("gps_accuracy", gps_accuracy);
        cv.put("loc_accuracy_gps", loc_accuracy_gps);
        cv.put("loc_accuracy_network", loc_accuracy_network);
        cv.put("loc_time_gps", loc_time_gps);
        cv.put("time_of_location_network", loc_time_network);
        cv.put("time_of_location", time_of_location);

        if (is_fake_location)
            cv.put("is_mock_location", 1);
        else
            cv.put("is_mock_location", 0);

        // is_online records connectivity when the row is written, not when the location was taken.
        if (ConnectionDetector.checkNetworkStatus(connectionActivty)) {
            cv.put("is_online", "1");
        } else {
            cv.put("is_online", "0");
        }


        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("location_ping_on_change", null, cv);

        db.close();

    }

}
