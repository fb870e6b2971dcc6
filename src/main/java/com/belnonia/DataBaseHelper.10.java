package com.belnonia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belnonia.fragments.TourDeviationRow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Returns today's cities as a list, preferring the deviation list over the planned city list;
     * the list is empty when neither column has text for today.
     */
    public ArrayList<String> getTourForTheDate() {
        // Locale.ENGLISH keeps the digits ASCII on any device locale, so the key matches the
        // stored visit_date.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        String fileName = "";
        String fileName_as = "";
        ArrayList<String> arrls=new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String queryString = "SELECT deviation,city,is_approved FROM bribeno WHERE visit_date='" + date + "'";
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, null);

        // Every row overwrites the previous values, so when several plans share today's date only
        // the last row in cursor order is used.
        if (cursor.moveToFirst()) {
            do {
                fileName = cursor.getString(cursor.getColumnIndex("city"));
                fileName_as = cursor.getString(cursor.getColumnIndex("deviation"));
            }
            while (cursor.moveToNext());
        }
        // Deviated cities take precedence over the planned ones
        if (fileName_as != null && !fileName_as.equalsIgnoreCase("")) {
            // Splitting does not trim, so "A, B" yields "A" and " B".
            String[] ff = fileName_as.split(",");
            for (int i = 0; i < ff.length; i++) {
                arrls.add(ff[i]);
            }
        } else {
            if (fileName != null && !fileName.equalsIgnoreCase("")) {
                String[] ff = fileName.split(",");
                for (int i = 0; i < ff.length; i++) {
                    arrls.add(ff[i]);
                }
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return arrls;
    }

    /**
     * Returns the row for the given date, the last one if several match. When there is no row, it
     * returns a fresh row with is_deviation_approved set to 0 and the other fields left at their
     * defaults.
     */
    public TourDeviationRow getTourDeviationStatus(String date) {
        Log.d("TourForDay", "Tour For Day " + date);
        String fileName = "";
        int fileNameH = 0;
        String fileNameB = "";
        String fileNameBS = "";
        TourDeviationRow mDeviationRow=null;

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String queryString = "SELECT beat_ids,city,deviation,is_deviation_approved FROM bribeno where visit_date =?";
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(date)});

        if (cursor.moveToFirst()) {
            do {
                fileNameH = cursor.getInt(cursor.getColumnIndex("is_deviation_approved"));
                fileName = cursor.getString(cursor.getColumnIndex("city"));
                fileNameB = cursor.getString(cursor.getColumnIndex("beat_ids"));
                fileNameBS = cursor.getString(cursor.getColumnIndex("deviation"));
                mDeviationRow=new TourDeviationRow();
                mDeviationRow.setIs_deviation_approved(fileNameH);
                mDeviationRow.setDeviatedCities(fileNameBS);
                mDeviationRow.setCities(fileName);
                // Concatenation turns a null beat_ids into the four-character string "null", so
                // readers see text rather than null.
                mDeviationRow.setBeat_ids(fileNameB+"");
            } while (cursor.moveToNext());
        }
        cursor.close();
        if(mDeviationRow==null){
            mDeviationRow=new TourDeviationRow();
            mDeviationRow.setIs_deviation_approved(0);
        }
        return mDeviationRow;
    }

    /**
     * Normalises the approval flag to exactly "1" or "0"; a missing row or any value other than
     * "1" gives "0".
     */
    public String getTourStatus(String date) {
        Log.d("TourForDay", "Tour For Day " + date);
        String fileName = "";

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String queryString = "SELECT * from bribeno where visit_date =?";
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(date)});
        if (cursor.moveToFirst()) {
            do {
                fileName = cursor.getString(cursor.getColumnIndex("is_approved"));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        if (fileName.equalsIgnoreCase("1")) {
            fileName = "1";
        } else {
            fileName = "0";
        }
        return fileName;
    }

    /**
     * The month key is a four-digit year, a dash and a two-digit month. The default "0" is
     * returned when no row matches; otherwise the last row's is_approved is returned as stored,
     * without normalising.
     */
    public String getTourStatus() {
        String date = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        String fileName = "0";

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String queryString = "SELECT * from tour_status where tour_month ='" + date + "'";
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            do {
                fileName = cursor.getString(cursor.getColumnIndex("is_approved"));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return fileName;
    }


    /**
     * Builds one SyncEmployee per Workoder_today row for the work id, substituting defaults for
     * blank columns so the payload has fixed placeholder values. An empty list means no rows
     * matched.
     */
    public ArrayList<SyncEmployee> getVisitDataByWorkId(String workOrderId, String
            employeeId, Activity activity) {

        ArrayList<SyncEmployee> checkTheStatus = new ArrayList<SyncEmployee>();

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String queryString = "SELECT * FROM Workoder_today where work_id=?";
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(workOrderId)});
        if (cursor.moveToFirst()) {
            checkTheStatus.clear();
            do {
                String order_no = cursor.getString(cursor.getColumnIndex("order_no"));
                String client_id = cursor.getString(cursor.getColumnIndex("client_id"));
                String extra_info = cursor.getString(cursor.getColumnIndex("extra_info"));
                String feddback_json = cursor.getString(cursor.getColumnIndex("feddback_json"));
                String skip_reason = cursor.getString(cursor.getColumnIndex("skip_reason"));
                String reschedule_reason = cursor.getString(cursor.getColumnIndex("reschedule_reason"));
                String start_date = cursor.getString(cursor.getColumnIndex("start_date"));
                String checkin_time = cursor.getString(cursor.getColumnIndex("checkin_time"));
                String checkout_time = cursor.getString(cursor.getColumnIndex("checkout_time"));
                String skip_resch_time = cursor.getString(cursor.getColumnIndex("skip_resch_time"));
                String accompaniedby = cursor.getString(cursor.getColumnIndex("accompaniedby"));
                String clinic_address = cursor.getString(cursor.getColumnIndex("clinic_address"));
                int is_mock_location = cursor.getInt(cursor.getColumnIndex("is_mock_location"));


                String mnc = cursor.getString(cursor.getColumnIndex("mnc"));
                String mcc = cursor.getString(cursor.getColumnIndex("mcc"));
                String lac = cursor.getString(cursor.getColumnIndex("lac"));
                String cell_id = cursor.getString(cursor.getColumnIndex("cell_id"));
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("longitude"));

                String status = cursor.getString(cursor.getColumnIndex("status"));
                // Check-in and check-out are joined as "in,out"; a null side appears as the text
                // "null".
                String checkinout = checkin_time + "," + checkout_time;
                String chekinlatlong = cursor.getString(cursor.getColumnIndex("checkin_latitude_longitude"));
                String chekoutlatlong = cursor.getString(cursor.getColumnIndex("checkout_latitude_longitude"));
                String location_sharing = cursor.getString(cursor.getColumnIndex("location_sharing"));

                String is_image_attached = cursor.getString(cursor.getColumnIndex("is_image_attached"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                String is_checkin_anyways = cursor.getString(cursor.getColumnIndex("is_checkin_anyways"));

                String last_location_time = cursor.getString(cursor.getColumnIndex("last_location_time"));
                String source = cursor.getString(cursor.getColumnIndex("source"));
                String accuracy = cursor.getString(cursor.getColumnIndex("accuracy"));

                String lat_long_network = cursor.getString(cursor.getColumnIndex("lat_long_network"));
                String lat_long_gps = cursor.getString(cursor.getColumnIndex("lat_long_gps"));
                String time_of_location_gps = cursor.getString(cursor.getColumnIndex("time_of_location_gps"));
                String time_of_location_network = cursor.getString(cursor.getColumnIndex("time_of_location_network"));
                String accuracy_network = cursor.getString(cursor.getColumnIndex("accuracy_network"));
                String accuracy_gps = cursor.getString(cursor.getColumnIndex("accuracy_gps"));
                String date_created = cursor.getString(cursor.getColumnIndex("date_created"));
                String closed_source = cursor.getString(cursor.getColumnIndex("closed_source"));
                String closed_network = cursor.getString(cursor.getColumnIndex("closed_network"));
                String closed_gps = cursor.getString(cursor.getColumnIndex("closed_gps"));
                String closed_source_time = cursor.getString(cursor.getColumnIndex("closed_source_time"));
                String closed_network_time = cursor.getString(cursor.getColumnIndex("closed_network_time"));
                String closed_gps_time = cursor.getString(cursor.getColumnIndex("closed_gps_time"));
                String closed_mnc = cursor.getString(cursor.getColumnIndex("closed_mnc"));
                String closed_mcc = cursor.getString(cursor.getColumnIndex("closed_mcc"));
                String closed_lac = cursor.getString(cursor.getColumnIndex("closed_lac"));
                String closed_cellId = cursor.getString(cursor.getColumnIndex("closed_cellid"));
                String is_lessreason_skipped = cursor.getString(cursor.getColumnIndex("is_lessreason_skipped"));
                String less_reason = cursor.getString(cursor.getColumnIndex("less_reason"));

                String is_airplane_model = cursor.getString(cursor.getColumnIndex("is_airplane_mode"));
                int battery_status = cursor.getInt(cursor.getColumnIndex("battery_status"));
                int campaign_id = cursor.getInt(cursor.getColumnIndex("campaign_id"));

                // A blank skipped flag is sent as "0".
                if (is_lessreason_skipped == null || is_lessreason_skipped.equalsIgnoreCase("")) {
                    is_lessreason_skipped = "0";
                } else {
                    is_lessreason_skipped = cursor.getString(cursor.getColumnIndex("is_lessreason_skipped"));
                }
                if (less_reason == null || less_reason.equalsIgnoreCase("")) {
                    is_lessreason_skipped = "";
                } else {
                    less_reason = cursor.getString(cursor.getColumnIndex("less_reason"));
                }
                // A blank close source becomes "NA", and blank close coordinates become "0.0,0.0".
                if (closed_source == null || closed_source.equalsIgnoreCase("")) {
                    closed_source = "NA";
                } else {
                    closed_source = cursor.getString(cursor.getColumnIndex("closed_source"));
                }
                if (closed_network == null || closed_network.equalsIgnoreCase("")) {
                    closed_network = "0.0,0.0";
                } else {
                    closed_network = cursor.getString(cursor.getColumnIndex("closed_network"));
                }
                if (closed_gps == null || closed_gps.equalsIgnoreCase("")) {
                    closed_gps = "0.0,0.0";
                } else {
                    closed_gps = cursor.getString(cursor.getColumnIndex("closed_gps"));
                }
                if (closed_source == null || closed_source.equalsIgnoreCase("")) {
                    closed_source = "NA";
                } else {
                    closed_source = cursor.getString(cursor.getColumnIndex("closed_source"));
                }
                if (closed_network == null || closed_network.equalsIgnoreCase("")) {
                    closed_network = "0.0,0.0";
                } else {
                    closed_network = cursor.getString(cursor.getColumnIndex("closed_network"));
                }
                if (closed_gps == null || closed_gps.equalsIgnoreCase("")) {
                    closed_gps = "0.0,0.0";
                } else {
                    closed_gps = cursor.getString(cursor.getColumnIndex("closed_gps"));
                }
                // A location time of null or "0" is replaced by a fixed all-zero timestamp string.
                if (time_of_location_gps == null || time_of_location_gps.equalsIgnoreCase("0")) {
                    time_of_location_gps = "0000-00-00 00:00:000";
                }
                if (time_of_location_network == null || time_of_location_network.equalsIgnoreCase("0")) {
                    time_of_location_network = "0000-00-00 00:00:000";
                }
                String callObjective = cursor.getString(cursor.getColumnIndex("call_objective"));
                String callObjectiveRemark = cursor.getString(cursor.getColumnIndex("call_objective_remark"));
                String callObjectiveId = cursor.getString(cursor.getColumnIndex("call_objective_id"));
                String closeVisitData = cursor.getString(cursor.getColumnIndex("close_visit_data"));
                // Null, blank and "0" all collapse to "0".
                if (closeVisitData == null || closeVisitData.equalsIgnoreCase("0") || closeVisitData.equalsIgnoreCase("")) {
                    closeVisitData = "0";
                }

                String query_heading = cursor.getString(cursor.getColumnIndex("query_heading"));
                String query_text = cursor.getString(cursor.getColumnIndex("query_text"));

                // For the query fields, "0" counts as empty and is sent as "".
                if (query_heading == null || query_heading.equalsIgnoreCase("0") || query_heading.equalsIgnoreCase("")) {
                    query_heading = "";
                }
                if (query_text == null || query_text.equalsIgnoreCase("0") || query_text.equalsIgnoreCase("")) {
                    query_text = "";
                }

                String back_date = cursor.getString(cursor.getColumnIndex("back_date"));
                int is_backdate = cursor.getInt(cursor.getColumnIndex("is_back_date"));

                // Null defaults here differ per field: back date, remark and objective id get "0",
                // while the objective name gets "".
                if (back_date == null) {
                    back_date = "0";
                }
                if (callObjective == null) {
                    callObjective = "";
                }
                if (callObjectiveRemark == null) {
                    callObjectiveRemark = "0";
                }
                if (callObjectiveId == null) {
                    callObjectiveId = "0";
                }

                // Arguments are positional and must match the SyncEmployee constructor order
                // exactly; note closed_gps comes before closed_network here, and the two ""
                // literals fill fixed slots.
                checkTheStatus.add(new SyncEmployee(workOrderId, order_no, client_id, extra_info, status, feddback_json, checkinout, chekinlatlong, chekoutlatlong, employeeId, skip_reason, reschedule_reason, start_date, skip_resch_time, accompaniedby, location_sharing, clinic_address, mnc,
                        mcc, lac, cell_id, latitude, longitude, is_image_attached, path, is_checkin_anyways, last_location_time, source, accuracy, lat_long_network, lat_long_gps, time_of_location_gps, time_of_location_network, accuracy_network, accuracy_gps, date_created, closed_gps,
                        closed_network, closed_source, closed_source_time, closed_gps_time, closed_network_time, closed_mnc, closed_mcc, closed_lac, closed_cellId, less_reason, is_lessreason_skipped, campaign_id, "", "", callObjective, callObjectiveRemark, callObjectiveId, closeVisitData, query_heading, query_text));
                // The setters below target the element just added, so they must stay after the add
                // and inside the same loop iteration.
                checkTheStatus.get(checkTheStatus.size() - 1).setBack_date(back_date);
                checkTheStatus.get(checkTheStatus.size() - 1).setIs_back_date(is_backdate);
                checkTheStatus.get(checkTheStatus.size() - 1).setIs_mock_location(is_mock_location);
                int is_group_call = cursor.getInt(cursor.getColumnIndex("is_group_call"));
                String group_call_meta_data = cursor.getString(cursor.getColumnIndex("group_call_meta_data"));
                checkTheStatus.get(checkTheStatus.size() - 1).setIs_group_call(is_group_call);
                checkTheStatus.get(checkTheStatus.size() - 1).setGroup_call_meta_data(group_call_meta_data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The database is closed here, so the next call must reopen it through
        // getReadableDatabase.
        sqLiteDatabase.close();

        return checkTheStatus;
    }


    /**
     * Builds the upload payload from the first element of syncEmployees only; the returned array
     * holds at most one object. Any exception, including an empty list, is swallowed and yields an
     * empty array, so callers must treat an empty result as nothing to send.
     */
    public JSONArray getVisitSyncData(ArrayList<SyncEmployee> syncEmployees, Activity
            activity) {
        JSONArray vetVisitData = new JSONArray();
        // Customer id defaults to "", while employee id and name default to null; per the put rule
        // below, null ones drop out of the payload.
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String customerId = prefs.getString("customerId", "");
        String employeeID = prefs.getString("empID", null);
        String employeeName = prefs.getString("username", null);

        String zoneId = null;
        try {
            // A separate helper instance is opened for the zone lookup; zoneId stays null when the
            // client has no row.
            DataBaseHelper dataBaseHelper = new DataBaseHelper(activity);
            SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
            String queryString = "SELECT Zone_id FROM Client WHERE client_id =?";
            Cursor cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(syncEmployees.get(0).getClient_id())});
            if (cursor.moveToFirst()) {
                do {
                    zoneId = cursor.getString(cursor.getColumnIndex("Zone_id"));
                }
                while (cursor.moveToNext());
            }
            sqLiteDatabase.close();
            cursor.close();

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("is_mock_location", syncEmployees.get(0).getIs_mock_location());

            // Status "50" adds the close-out location, cell data, objective fields and post-call
            // analysis; other statuses send only the common fields.
            if (syncEmployees.get(0).getStatus().equals("50")) {
                jsonObj.put("lat_long_network", syncEmployees.get(0).getLat_long_network());
                jsonObj.put("lat_long_gps", syncEmployees.get(0).getLat_long_gps());
                jsonObj.put("time_of_location_network", syncEmployees.get(0).getTime_of_location_network());
                jsonObj.put("time_of_location_gps", syncEmployees.get(0).getTime_of_location_gps());
                jsonObj.put("accuracy_network", syncEmployees.get(0).getAccuracy_network());
                jsonObj.put("accuracy_gps", syncEmployees.get(0).getAccuracy_gps());

                try {
                    jsonObj.put("closed_source", syncEmployees.get(0).getClosed_source());
                    jsonObj.put("closed_gps", syncEmployees.get(0).getClosed_gps());
                    jsonObj.put("closed_network", syncEmployees.get(0).getClosed_network());
                } catch (Exception e) {
                }
                jsonObj.put("closed_source_time", syncEmployees.get(0).getClosed_source_time());
                jsonObj.put("closed_gps_time", syncEmployees.get(0).getClosed_gps_time());
                jsonObj.put("closed_network_time", syncEmployees.get(0).getClosed_network_time());
                jsonObj.put("closed_mnc", syncEmployees.get(0).getClosed_mnc());
                jsonObj.put("closed_mcc", syncEmployees.get(0).getClosed_mcc());
                jsonObj.put("closed_lac", syncEmployees.get(0).getClosed_lac());
                jsonObj.put("closed_cellid", syncEmployees.get(0).getClosed_cellid());
                // Feedback must be a JSON array whose first object has "Other Notes"; any other
                // shape skips these two keys without error.
                try {
                    String feedback = null;
                    feedback = syncEmployees.get(0).getFeedback();
                    JSONArray jsonArray = new JSONArray(feedback);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String note = jsonObject.getString("Other Notes");
                    jsonObj.put("reschreason", note);
                    jsonObj.put("skipreason", note);
                } catch (Exception e) {
                }

                jsonObj.put("objective_id", syncEmployees.get(0).getCall_objective_id());
                jsonObj.put("objective_name", syncEmployees.get(0).getCall_objective());
                jsonObj.put("objective_remark", syncEmployees.get(0).getCall_objective_remark());
                jsonObj.put("post_call_analysis", syncEmployees.get(0).getClose_visit_data());

                Log.d("ObjectiveDataClose", syncEmployees.get(0).getCall_objective() + "\n" + syncEmployees.get(0).getCall_objective_id() + "\n" + syncEmployees.get(0).getCall_objective_remark() + "\n" + syncEmployees.get(0).getClose_visit_data());
            }

            String location = syncEmployees.get(0).getLocation();
            // A location of "0" counts as absent and the key is left out.
            if (location != null && !location.equalsIgnoreCase("") && !location.equalsIgnoreCase("0")) {
                jsonObj.put("location", location);
            }

            String requiredReason = syncEmployees.get(0).getSkipreason();
            if (requiredReason != null && !requiredReason.equalsIgnoreCase("")) {
                // Each run of characters outside letters, digits and space becomes one space. For
                // example, "closed!!" becomes "closed " and "out-of-town" becomes "out of town".
                requiredReason = requiredReason.replaceAll("[^a-zA-Z0-9 ]+", " ");
                jsonObj.put("skipreason", Utils.toTitleCase(requiredReason));
            } else {
                jsonObj.put("skipreason", "");
            }

            requiredReason = syncEmployees.get(0).getReschreason();
            if (requiredReason != null && !requiredReason.equalsIgnoreCase("")) {
                requiredReason = requiredReason.replaceAll("[^a-zA-Z0-9 ]+", " ");
                jsonObj.put("reschreason", Utils.toTitleCase(requiredReason));
            } else {
                jsonObj.put("reschreason", "");

            }
            // id and app_id carry the same value.
            jsonObj.put("id", syncEmployees.get(0).getId());
            jsonObj.put("app_id", syncEmployees.get(0).getId());
            jsonObj.put("order_no", syncEmployees.get(0).getOrder_no());
            jsonObj.put("client_id", syncEmployees.get(0).getClient_id());
            jsonObj.put("extra_info", syncEmployees.get(0).getExtra_info());
            jsonObj.put("startdate", syncEmployees.get(0).getStart_date());
            jsonObj.put("empid", syncEmployees.get(0).getEmpid());
            jsonObj.put("source", syncEmployees.get(0).getSource());
            jsonObj.put("accuracy", syncEmployees.get(0).getAccuracy());
            jsonObj.put("feedback", syncEmployees.get(0).getFeedback());
            jsonObj.put("checkinlatlong", syncEmployees.get(0).getChekinlatlong());
            // mr_latlon_from repeats the check-in coordinates.
            jsonObj.put("mr_latlon_from", syncEmployees.get(0).getChekinlatlong());
            jsonObj.put("checkoutlatlong", syncEmployees.get(0).getChekoutlatlong());
            jsonObj.put("skip_resch_time", syncEmployees.get(0).getSkip_resch_time());
            jsonObj.put("accompaniedby", syncEmployees.get(0).getAccompaniedby());
            jsonObj.put("checkinout", syncEmployees.get(0).getCheckinout());
            jsonObj.put("cust_id", customerId);
            // userId comes from the visit row, while mrId and mrName come from preferences.
            jsonObj.put("userId", syncEmployees.get(0).getEmpid());
            jsonObj.put("mrName", employeeName);
            jsonObj.put("doctorIds", syncEmployees.get(0).getClient_id());
            // Android's JSONObject.put removes the key when the value is null, so a client without
            // a Client row sends no zoneId at all rather than a null.
            jsonObj.put("zoneId", zoneId);
            jsonObj.put("mrId", employeeID);
            jsonObj.put("visitDate", syncEmployees.get(0).getStart_date());
            jsonObj.put("isLocationShared", syncEmployees.get(0).getIsLocationShared());
            jsonObj.put("latitude", syncEmployees.get(0).getClient_add_latitude());
            jsonObj.put("longitude", syncEmployees.get(0).getClient_add_longitude());
            jsonObj.put("mnc", syncEmployees.get(0).getMnc());
            jsonObj.put("mcc", syncEmployees.get(0).getMcc());
            jsonObj.put("lac", syncEmployees.get(0).getLac());
            jsonObj.put("cell_id", syncEmployees.get(0).getCell_id());
            jsonObj.put("cell_id", syncEmployees.get(0).getCell_id());

            jsonObj.put("date_created_app", syncEmployees.get(0).getDate_created_app());
            jsonObj.put("less_reason", syncEmployees.get(0).getLess_reason());
            jsonObj.put("is_skipped", syncEmployees.get(0).getIs_reason_skipped());

            jsonObj.put("campaign_id", syncEmployees.get(0).getCampaign_id());
            jsonObj.put("objective", syncEmployees.get(0).getObjective());

            // A blank check-in-anyways flag is sent as check_mode "0".
            if (syncEmployees.get(0).getIs_checkin_anyways() == null || syncEmployees.get(0).getIs_checkin_anyways().equalsIgnoreCase("")) {
                jsonObj.put("check_mode", "0");
            } else {
                jsonObj.put("check_mode", syncEmployees.get(0).getIs_checkin_anyways());
            }
            try {
                jsonObj.put("query_type", syncEmployees.get(0).getQuery_heading());
                jsonObj.put("query_remark", syncEmployees.get(0).getQuery_text());
                jsonObj.put("back_date", syncEmployees.get(0).getBack_date());
                jsonObj.put("is_back_date", syncEmployees.get(0).getIs_back_date());
            } catch (Exception e) {
            }
            // Only a flag of exactly "1" (case-insensitive) attaches the image.
            if (syncEmployees.get(0).getIs_image_attached().equalsIgnoreCase("1")) {
                String path = syncEmployees.get(0).getPath();
                File file = new File(path);
                long fileSizeInBytes = file.length();
                // Integer division truncates, so the threshold below is really 1,024,000 bytes; a
                // 1,025,000-byte file gives 1000 KB and is not downsampled, and anything under
                // 1024 bytes gives 0.
                long fileSizeInKB = fileSizeInBytes / 1024;
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Images above ~1 MB are downsampled and compressed harder
                if (fileSizeInKB > 1000) {
                    // A sample size of 2 halves each dimension and keeps a quarter of the pixels,
                    // so a 4000x3000 photo decodes as 2000x1500.
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(path, options);
                } else {
                    options.inSampleSize = 1;
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                if (fileSizeInKB > 1000) {
                    Log.d("length of file iff ", ",," + fileSizeInKB);
                    // Large files are also sent at JPEG quality 50; smaller ones use 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bOut);
                } else {
                    Log.d("length of file elsee", ",," + fileSizeInKB);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
                }

                byte[] imageInByte = bOut.toByteArray();
                // Base64.DEFAULT inserts a line break every 76 output characters, so the server
                // side must accept wrapped Base64.
                String encodedImageStr = Base64.encodeToString(imageInByte, Base64.DEFAULT);
                jsonObj.put("files", encodedImageStr);

            }
            vetVisitData.put(jsonObj);
        } catch (Exception e) {
        }
        return vetVisitData;
    }

    /**
     * Resets the city, speciality, category and priority filters to "ALL". commit writes
     * synchronously, so the values are stored before the method returns.
     */
    public void updateFilter(Activity activity) {
        SharedPreferences.Editor editor=activity.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE).edit();
        editor.putString("cityFilter","ALL");
        editor.putString("spec","ALL");
        editor.putString("cat","ALL");
        editor.putString("prio","ALL");
        editor.commit();
    }

    /**
     * Does nothing when companyLogo is null, empty, "0" or "-1". Otherwise it loads logoUrl,
     * resized to 600x200 with a placeholder and full disk caching.
     */
    public static void setImageLogo(Activity activity, ImageView imageView, String logoUrl, String
            companyLogo) {
        String logoStr = companyLogo;
        if (logoStr != null && !logoStr.equalsIgnoreCase("") && !logoStr.equalsIgnoreCase("0") && !logoStr.equalsIgnoreCase("-1")) {
            String attachmentName = logoStr;
            // Only the part before the first dot is kept, so "logo.png" becomes "logo.jpg" and
            // "a.b.png" becomes "a.jpg".
            String fName[] = attachmentName.split("\\.");
            File dir = activity.getExternalFilesDir("/CuztomiseImages/Logo/");
            File imgFile = new File(dir, fName[0] + ".jpg");

            Log.d("CompanyLogo", "SetFileName " + imgFile);
            ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(logoUrl)
                    .apply(new RequestOptions().override(600, 200)).placeholder(R.drawable.mono))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
        }
    }

    /**
     * Bypasses both disk and memory cache so every call fetches the URL again; the image is
     * circle-cropped and the error drawable is shown on failure.
     */
    public static void setImageHeader(Activity activity, ImageView imageView, String url) {
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(url)
                .error(R.drawable.mono))
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .skipMemoryCache(true)).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

}
