package com.belnonia;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Matches a bare extension, case-insensitively, so "PDF" and "pdf" agree. A null argument
     * throws.
     */
    public static String getCuztomeMIMEType(String url) {
        if (url.equalsIgnoreCase("odp")) {
            return "application/vnd.oasis.opendocument.presentation";
        } else if (url.equalsIgnoreCase("doc") || url.equalsIgnoreCase("docx")) {
            return "application/msword";
        } else if (url.equalsIgnoreCase("pdf")) {
            return "application/pdf";
        } else if (url.equalsIgnoreCase("ppt") || url.equalsIgnoreCase("pptx")) {
            return "application/vnd.ms-powerpoint";
        } else if (url.equalsIgnoreCase("xls") || url.equalsIgnoreCase("xlsx")) {
            return "application/vnd.ms-excel";
        } else if (url.equalsIgnoreCase("zip") || url.equalsIgnoreCase("rar")) {
            return "application/x-wav";
        } else if (url.equalsIgnoreCase("rtf")) {
            return "application/rtf";
        } else if (url.equalsIgnoreCase("wav") || url.equalsIgnoreCase("mp3")) {
            return "audio/x-wav";
        } else if (url.equalsIgnoreCase("gif")) {
            return "image/gif";
        } else if (url.equalsIgnoreCase("jpg") || url.equalsIgnoreCase("jpeg") || url.equalsIgnoreCase("png")) {
            return "image/jpeg";
        } else if (url.equalsIgnoreCase("txt")) {
            return "text/plain";
        } else if (url.equalsIgnoreCase("3gp") || url.equalsIgnoreCase("mpg") || url.equalsIgnoreCase("mpeg") ||
                url.equalsIgnoreCase("mpe") || url.equalsIgnoreCase("mp4") || url.equalsIgnoreCase("avi")) {
            return "video/*";
        }
        // "0", not null, is the result for an unknown extension.
        return "0";
    }

    public static void setDateNameToToolbar(Toolbar toolbar, String name) {
        // Locale.ENGLISH keeps digits and separators ASCII whatever the device locale.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        String time = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date());
        TextView title = toolbar.findViewById(R.id.title);
        TextView datetime = toolbar.findViewById(R.id.datetime);
        title.setText(name);
        datetime.setText(convert_date_short_form(date) + " " + time);
    }

    // Collects the dates of the given half-month that have no usable attendance entry,
    // leaving out Sundays and dates whose claim reason was submitted and unlocked.
    public StringBuilder getMonthString(Activity activity, int middleDate, int year, int month, String time) throws ParseException {
        StringBuilder StringOfMonth = new StringBuilder();
        List<String> maxDays = new ArrayList<String>();
        List<String> fromTable = new ArrayList<String>();

        String query = "", tmpmonth = "";
        // The month is zero-padded to match stored dates: 3 becomes "03".
        if(month < 10)  {
            tmpmonth = "0" + month;
        } else {
            tmpmonth = ""+ month;
        }

        Calendar mycal = Calendar.getInstance();
        // Calendar months are zero-based, so March (3) is set as 2.
        mycal.set(year, (month-1), 1);
        int daysInMonth = 0;
        int startDate = 1;
        // middleDate 2 covers the 16th to the month's last day, for example 16..29 for February
        // 2024. Any other value covers the 1st to the 15th.
        if (middleDate == 2) {
            daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
            startDate = 16;
        } else {
            daysInMonth = 15;
        }

        for (int i = startDate; i <= daysInMonth; i++) {
            // Days are zero-padded too, giving values such as "2024-03-05".
            if (i < 10) {
                maxDays.add(year + "-" + tmpmonth +"-0"+ i);
            } else {
                maxDays.add(year + "-" + tmpmonth + "-" + i);
            }
        }


        Log.d("maxdays", maxDays.toString());
        Log.d("StringOfMontdd", StringOfMonth.toString());

        // Plain string comparison works because stored dates are zero-padded yyyy-MM-dd. Any
        // middleDate other than 1 or 2 adds no date filter at all.
        if (middleDate == 1) {
            query = " WHERE date glob('" + year + "-" + tmpmonth + "*') AND date <=('"+ year + "-" + tmpmonth + "-15')";
        } else if (middleDate == 2) {
            query = " WHERE date glob('" + year + "-" + tmpmonth + "*') AND date >('"+ year + "-" + tmpmonth + "-15') ";
        }
        List<String> excludedDates = new ArrayList<String>();
        // time is a comma-separated list of dates, optionally single-quoted, for example
        // "'2024-03-04','2024-03-05'". Quotes are stripped so each value binds to its own "?" in
        // the same order.
        if(time!=null && time.length()>0){
            StringBuilder placeholders = new StringBuilder();
            for (String excluded : time.split(",")) {
                String value = excluded.trim();
                if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                    value = value.substring(1, value.length() - 1);
                }
                if (placeholders.length() > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                excludedDates.add(value);
            }
            query+=" AND date not IN("+placeholders+")";
        }
        String select_dates = "Select date,location_type,leave_status  from login_today_status" + query + " Order by date desc";
        Log.d("loginQuery", select_dates);
        Cursor cursor = getReadableDatabase().rawQuery(select_dates, excludedDates.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            do {
                String locationType = cursor.getString(cursor.getColumnIndex("location_type"));
                String leaveStatus = cursor.getString(cursor.getColumnIndex("leave_status"));
                // A null leave_status is read as "0" so the equalsIgnoreCase calls below cannot
                // throw.
                if(leaveStatus==null)
                    leaveStatus = "0";
                // HO, OS and ES rows without a pending or approved leave count as filled only when
                // that date has at least one closed visit. Every other row counts as filled
                // whatever it holds.
                if ((locationType != null && (locationType.equalsIgnoreCase("HO") || locationType.equalsIgnoreCase("OS") || locationType.equalsIgnoreCase("ES"))) && (!leaveStatus.equalsIgnoreCase("Pending") && !leaveStatus.equalsIgnoreCase("Approved"))){
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    int count = com.utils.Utils.getCloseVisitCountForDate(activity, date);

                    Log.d("loginQuerydate", select_dates);
                    if(count > 0){
                        fromTable.add(cursor.getString(cursor.getColumnIndex("date")));
                    }
                } else {
                    fromTable.add(cursor.getString(cursor.getColumnIndex("date")));
                }

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        Log.d("fromTable", fromTable.toString());
        if(time!=null && time.length()>0){
            String[] dates = time.split(",");
            if (dates != null) {
                for (int i = 0; i < dates.length; i++) {
                    fromTable.add(dates[i]);
                }
            }
        }
        // The set difference leaves the half-month dates with no filled row. Because it is a
        // HashSet, the returned dates are not in calendar order.
        Set<String> uniqueOrders = new HashSet<>(maxDays);
        uniqueOrders.removeAll(new HashSet<>(fromTable));
        for (Iterator<String> iterator = uniqueOrders.iterator(); iterator.hasNext(); ) {
            String value = iterator.next();
            System.out.println(value);
            Calendar c = Calendar.getInstance();
            // The date is rebuilt in a Calendar only to read its weekday in the default time zone.
            c.set(Integer.parseInt(value.split("-")[0]) , Integer.parseInt(value.split("-")[1]) - 1, Integer.parseInt(value.split("-")[2]));

            Log.d("checkDate", c.get(Calendar.DAY_OF_WEEK)+" "+value.split("-")[0] + "-" + value.split("-")[1] + "-" + value.split("-")[2]);
            if(check_if_claims_reason_submitted(value)){
                continue;
            }
            if(c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){continue;}

            // Dates are joined with commas and no trailing comma. An empty result is an empty
            // builder.
            if (StringOfMonth.length() > 0) {
                StringOfMonth.append(",");
            }
            StringOfMonth.append(value);
        }
        Log.d("StringOfMont", uniqueOrders.size() + ",," + StringOfMonth.toString());
        return StringOfMonth;
    }

    /**
     * True only when the second comma-separated field of the stored value is "1". A value with
     * fewer than two fields throws ArrayIndexOutOfBoundsException.
     */
    public boolean check_if_claims_reason_submitted(String date) {
        String data = is_claim_unlock_reason_submitted_and_unlocked(date);
        return data.split(",")[1].equalsIgnoreCase("1") && data.split(",")[1].equalsIgnoreCase("1");
    }

    /**
     * Writes one leave row per day into login_today_status. Any exception, including one in a
     * single item, returns false at once; rows already written stay.
     */
    public static boolean insertAttInToLeave(String key, SQLiteDatabase db) {
        try {
            Log.d("InsertLeave", "InserLeave " + key);
            JSONObject jsonObj = new JSONObject(key);
            String NumResults = jsonObj.getString("numResults");
            // An empty numResults means there is nothing to sync, and this counts as success
            // without touching the database.
            if (NumResults.length() <= 0) {
                return true;
            }

            JSONArray att = jsonObj.getJSONArray("results");

            for (int i = 0; i < att.length(); i++) {

                try {
                    JSONObject json = att.getJSONObject(i);
                    String leave_type = json.getString("leave_type");
                    String fromDate = json.getString("from_date");
                    String toDate = json.getString("to_date");
                    String leave_reason = json.getString("leave_reason");
                    String id = json.getString("id");
                    String is_denied = json.getString("is_denied");
                    String entitlement_id = json.getString("ent_id");
                    String entitlement = json.getString("title");
                    String leave_half = json.getString("half");
                    String is_approve = json.getString("status");
                    // "Approved" becomes "1" and "Pending", "Rejected" or "Cancelled" become "0".
                    // Any other status is stored unchanged.
                    boolean status_of_leave = is_approve.equalsIgnoreCase("Approved");

                    if (status_of_leave) {
                        is_approve = "1";

                    } else {

                        if (is_approve.equalsIgnoreCase("Pending") || is_approve.equalsIgnoreCase("Rejected") || is_approve.equalsIgnoreCase("Cancelled")) {
                            is_approve = "0";
                        }

                    }
                    // Only FULLDAY, HALFDAY and MULTIPLE are written. Other leave types are
                    // skipped without error.
                    if (leave_type.equalsIgnoreCase("FULLDAY") || leave_type.equalsIgnoreCase("HALFDAY")) {
                        int updateRow;
                        ContentValues content = new ContentValues();
                        content.put("date", fromDate);
                        content.put("TimeStamp", fromDate + " 12:00:00");
                        content.put("reason", leave_reason);
                        content.put("is_approved", is_approve);
                        if (leave_type.equalsIgnoreCase("FULLDAY"))
                            content.put("status_login", "FDL");
                        if (leave_type.equalsIgnoreCase("HALFDAY"))
                            content.put("status_login", "HDL");
                        content.put("is_denied", is_denied);
                        content.put("from_date", fromDate);
                        content.put("to_date", toDate);
                        content.put("is_start_working", "0");
                        content.put("id_from_server", id);
                        content.put("is_login", "1");
                        content.put("leave_status", json.getString("status"));
                        content.put("entitlement_id", entitlement_id);
                        content.put("entitlement", entitlement);
                        // leave_half is put only when non-empty, so an update keeps the value
                        // already in the row.
                        if(leave_half!=null && !leave_half.equalsIgnoreCase("")){
                            content.put("leave_half", leave_half);
                        }
                        // Upsert: a row matching either the server id or the same date is
                        // overwritten, and a new row is inserted only when nothing matched, so
                        // re-syncing the same leave never duplicates it.
                        updateRow = db.update("login_today_status", content, "id_from_server=? or date =?", new String[]{id, fromDate});
                        if (updateRow == 0) {
                            db.insert("login_today_status", null, content);
                        }

                    } else if (leave_type.equalsIgnoreCase("MULTIPLE")) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        Date fDate = format.parse(fromDate);
                        Date tDate = format.parse(toDate);

                        // Whole days between the two dates, and the loop runs diff + 1 times. For
                        // example, 2024-03-04 to 2024-03-06 gives diff 2 and writes rows for the
                        // 4th, 5th and 6th.
                        long diff = tDate.getTime() - fDate.getTime();
                        diff = diff / (1000 * 60 * 60 * 24);
                        Log.d("diff", "," + diff);
                        String date_ = fromDate;
                        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        Date date1 = originalFormat.parse(date_);


                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date1);
                        // One row per day of the leave, from the first to the last date inclusive
                        for (int f = 0; f <= (int) diff; f++) {

                            ContentValues content = new ContentValues();
                            content.clear();
                            if (f == 0) {
                                content.put("date", fromDate);
                                content.put("TimeStamp", fromDate + " 12:00:00");
                            } else {
                                content.put("date", date_);
                                content.put("TimeStamp", date_ + " 12:00:00");
                            }

                            content.put("reason", leave_reason);
                            content.put("is_approved", is_approve);
                            content.put("status_login", "MDL");
                            content.put("from_date", fromDate);
                            content.put("to_date", toDate);
                            content.put("is_start_working", "0");
                            content.put("id_from_server", id);
                            content.put("is_denied", is_denied);
                            content.put("entitlement_id", entitlement_id);
                            content.put("entitlement", entitlement);
                            content.put("is_login", "1");
                            content.put("leave_status", json.getString("status"));
                            int updateRow;
                            if (f == 0) {

                                // Each day of a multi-day leave is matched on date alone, unlike
                                // the single-day branch, so any existing row for that day is
                                // overwritten whatever its server id.
                                updateRow = db.update("login_today_status", content, "date =?", new String[]{fromDate});
                            } else {
                                updateRow = db.update("login_today_status", content, "date =?", new String[]{date_});
                            }


                            if (updateRow == 0) {

                                db.insert("login_today_status", null, content);
                            }
                            // The date advances after the write, so iteration f stores fromDate
                            // plus f days.
                            cal.add(Calendar.DAY_OF_YEAR, 1);
                            date_ = format.format(cal.getTime());

                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Upserts attendance rows from the JSON "results" array. Any exception returns false, and rows
     * already written stay.
     */
    static boolean insertLeavesInToLoginTodayStatus(String key, SQLiteDatabase db) {

        try {
            Log.d("AttendanceData", "Att " + key);
            JSONObject jsonObj = new JSONObject(key);
            String NumResults = jsonObj.getString("numResults");
            if (NumResults.length() > 0) {
                JSONArray att = jsonObj.getJSONArray("results");

                for (int i = 0; i < att.length(); i++) {
                    JSONObject json = att.getJSONObject(i);
                    ContentValues content = new ContentValues();
                    content.put("location", json.getString("location"));
                    content.put("location_type", json.getString("location_type"));
                    content.put("isNightstay", json.getString("is_nightstay"));
                    content.put("status_login", json.getString("status"));


                    // The row is skipped only when status is empty and the day is a public
                    // holiday. A missing key in any item makes getString throw, so the method
                    // returns false.
                    if ((json.getString("status") != null
                            && !json.getString("status").equalsIgnoreCase(""))
                            || !json.getString("is_public_holiday")
                            .equalsIgnoreCase("1")) {
                        int updateRow;
                        content.put("is_login", "1");
                        content.put("is_start_working", "1");

                        content.put("TimeStampdoitnow",
                                json.getString("start_working"));
                        // The server's all-zero datetime is stored in the shorter "00-00-00
                        // 00:00:00" form.
                        if (json.getString("end_working").equalsIgnoreCase("0000-00-00 00:00:00")) {
                            content.put("stopworkingtime", "00-00-00 00:00:00");
                        } else {
                            content.put("stopworkingtime", json.getString("end_working"));
                        }

                        content.put("TimeStamp", json.getString("date") + " 12:00:00");
                        content.put("date", json.getString("date"));
                        content.put("TimeStampStartWorking",
                                json.getString("start_working"));
                        // Only status "P" marks the day as started. Every other status stores "0".
                        if (json.getString("status").equalsIgnoreCase("P")) {
                            content.put("is_started_working", "1");
                        } else {
                            content.put("is_started_working", "0");
                        }

                        // firm_name is optional in the payload and is written only when present.
                        if (json.has("firm_name")) {
                            content.put("firm_name", json.getString("firm_name"));
                        }

                        // Attendance rows are keyed on the same "date 12:00:00" TimeStamp that the
                        // leave inserts write, so attendance for a date overwrites the leave row
                        // for that date instead of adding a second row.
                        updateRow = db.update("login_today_status", content, "TimeStamp=?", new String[]{json.getString("date") + " 12:00:00"});
                        ContentValues content_foruserID = new ContentValues();
                        if (updateRow == 0) {

                            long workID = db.insert("login_today_status", null, content);
                            content_foruserID.put("Work_id", workID);
                        }
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Returns "is_seen,is_mandatory" from the first matching row, or "1,1" when no row matches.
     */
    public static String getDataFeedbackSettings(String divisionId, String serviec_name, Activity activity) {
        DataBaseHelper utils = new DataBaseHelper(activity);
        SQLiteDatabase db = utils.getReadableDatabase();
        String feedback_settings = "select * from feed_settings where action=? and division=?";
        Cursor cursor = db.rawQuery(feedback_settings, new String[]{String.valueOf(serviec_name), String.valueOf(divisionId)});
        if (cursor.moveToFirst()) {
            Log.d("getDataFeedbackSettings", serviec_name + ",," + cursor.getColumnIndex("is_seen") + ",," + cursor.getString(cursor.getColumnIndex("is_mandatory")));
            return (cursor.getString(cursor.getColumnIndex("is_seen"))) + "," + (cursor.getString(cursor.getColumnIndex("is_mandatory")));
        }
        cursor.close();
        db.close();
        return "1,1";
    }

    /**
     * Builds one "?" per comma-separated id, so the bound arguments always match the placeholders.
     * An empty string still yields one placeholder bound to "". Any exception, such as a
     * non-numeric user_id, ends the scan and returns the entries collected so far.
     */
    public ArrayList<com.belnonia.fragments.Employee> emp_data_(String assignd_empid_by_api, String fmcg_user_id, boolean addAll) {
        ArrayList<com.belnonia.fragments.Employee> emp_data = new ArrayList<>();
        try {
            String[] assined_ids = assignd_empid_by_api.split(",");
            String ids = null;
            for (int overall_count = 0; overall_count < assined_ids.length; overall_count++) {
                if (overall_count == 0) {
                    ids = "?";


                } else {
                    ids = ids + "," + "?";
                }

            }
            if (addAll) {
                // The "ALL" entry with emp_id "0" is always first, ahead of the rows sorted by
                // username.
                emp_data.add(new com.belnonia.fragments.Employee("ALL", "0", 0,0));
            }
            String query = "SELECT * from all_mrs WHERE emp_id" + " in(" + ids + ") ORDER BY username";
            Cursor cursor = getReadableDatabase().rawQuery(query, assined_ids);
            if (cursor.moveToFirst()) {
                do {
                    com.belnonia.fragments.Employee employee = new com.belnonia.fragments.Employee(cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("emp_id")), Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))), 0);
                    emp_data.add(employee);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }

        return emp_data;
    }

    /**
     * Same lookup as emp_data_, returning Employee. An exception returns the entries collected so
     * far.
     */
    public ArrayList<Employee> emp_data(String assignd_empid_by_api, String fmcg_user_id, boolean addAll) {
        ArrayList<Employee> emp_data = new ArrayList<>();
        try {
            String[] assined_ids = assignd_empid_by_api.split(",");
            String ids = null;
            for (int overall_count = 0; overall_count < assined_ids.length; overall_count++) {
                if (overall_count == 0) {
                    ids = "?";


                } else {
                    ids = ids + "," + "?";
                }

            }
            if (addAll) {
                emp_data.add(new Employee("ALL", "0", 0, 0));
            }
            String query = "SELECT * from all_mrs WHERE emp_id" + " in(" + ids + ") ORDER BY username";
            Cursor cursor = getReadableDatabase().rawQuery(query, assined_ids);
            if (cursor.moveToFirst()) {
                do {
                    Employee employee = new Employee(cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("emp_id")), Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))), 0);
                    emp_data.add(employee);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }

        return emp_data;
    }

    /**
     * Only ParseException is caught, and it returns the input unchanged. With an English default
     * locale, "2024-03-05 14:30:00" gives "02:30 PM 05 Mar ,2024".
     */
    public static String convert_datetime_short_form(String datetime) {
        SimpleDateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa dd MMM ,yyyy");

        try {
            return format.format(objSDF.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
            return datetime;
        }
    }

    /**
     * With an English default locale, "2024-03-05 14:30:00" gives "02:30 PM 05,Mar ,2024".
     * Unparseable input is returned unchanged.
     */
    public static String convert_date_short_form_month_year_time(String datetime) {
        SimpleDateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a dd,MMM ,yyyy");

        try {
            return format.format(objSDF.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
            return datetime;
        }
    }


    /**
     * With several tour rows for the date, only the last row read is used. Deviated ids come
     * first, then planned ids, with blanks and duplicates dropped. For example, deviated "7,8" and
     * planned "8,9" give "7,8,9". "0" means no ids.
     */
    public String getTourForTheDate_cdevi(String currentDate) {
        String clientIds = "", deviatedClientIds = "";
        List<String> clientId = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM bribeno WHERE visit_date=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(currentDate)});
        if (c.moveToFirst()) {
            do {
                deviatedClientIds = c.getString(c.getColumnIndex("client_ids_deviated"));
                clientIds = c.getString(c.getColumnIndex("client_ids"));
            } while (c.moveToNext());
        } else {
            deviatedClientIds = "0";
            clientIds = "0";
        }
        if (deviatedClientIds == null || deviatedClientIds.equalsIgnoreCase("")) {
            deviatedClientIds = "0";
        }
        if (clientIds == null || clientIds.equalsIgnoreCase("")) {
            clientIds = "0";
        }
        // "0" is the no-ids sentinel, both from the table and for a missing or empty column.
        if (!deviatedClientIds.equalsIgnoreCase("0")) {
            String[] splitDeviatedClientIds = deviatedClientIds.split(",");
            String deviId = "";
            for (String s : splitDeviatedClientIds) {
                deviId = s;
                if (deviId != null && !clientId.contains(deviId) && !deviId.isEmpty() && !deviId.equalsIgnoreCase("")) {
                    clientId.add(deviId);
                }
            }
        }
        if (!clientIds.equalsIgnoreCase("0")) {

            String[] splitClientIds = clientIds.split(",");
            String id = "";
            for (String value : splitClientIds) {
                id = value;
                if (id != null && !clientId.contains(id) && !id.isEmpty() && !id.equalsIgnoreCase("")) {
                    clientId.add(id);
                }
            }
        }
        c.close();
        db.close();
        if (clientId.size() > 0) {
            Log.d("tourCityDevi", TextUtils.join(",", clientId));
            return TextUtils.join(",", clientId);
        } else {
            return "0";
        }
    }

    /**
     * Returns the skipped ids of the last tour row for the date, with blanks and duplicates
     * dropped, or "0" when there are none.
     */
    public String getTourForTheDate_skipped(String currentDate) {
        String skippedIds = "";
        List<String> clientId = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM bribeno WHERE visit_date=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(currentDate)});
        if (c.moveToFirst()) {
            do {
                skippedIds = c.getString(c.getColumnIndex("skipped_ids"));
            } while (c.moveToNext());
        } else {
            skippedIds = "0";
        }
        if (skippedIds == null || skippedIds.equalsIgnoreCase("")) {
            skippedIds = "0";
        }
        if (!skippedIds.equalsIgnoreCase("0")) {
            String[] clientid_skipped = skippedIds.split(",");
            String clientId_skipped = "";
            for (String s : clientid_skipped) {
                clientId_skipped = s;
                if (clientId_skipped != null && !clientId.contains(clientId_skipped) && !clientId_skipped.isEmpty() && !clientId_skipped.equalsIgnoreCase("")) {
                    clientId.add(clientId_skipped);
                }
            }
        }

        c.close();
        db.close();
        if (clientId.size() > 0) {
            Log.d("tourCityDevi", "Skipped " + TextUtils.join(",", clientId));
            return TextUtils.join(",", clientId);
        } else {
            return "0";
        }
    }

}
