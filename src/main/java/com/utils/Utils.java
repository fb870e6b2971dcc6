/*
 * Static helpers for an Android field-staff app: they read and write the "MyPrefs"
 * SharedPreferences file and SessionManager values, query and fill local SQLite tables through
 * DataBaseHelper, show dialogs, start the location service and alarms, and reformat dates.
 * Attendance gates (start-work locks, leave, holidays, minimum visit counts) read tables and
 * preferences, then return booleans or messages for callers to act on. Device-state logging has
 * two steps: getBatteryPercentage saves battery_level and battery_time, and makelogs_logdata later
 * copies them into each log_data row. Location and tower pings first check today's attendance
 * status, then throttle inserts per source using a last-saved time kept in preferences and the
 * minute difference from diffrencebetweenTimeStamp_location. The call-done flow runs CallDone,
 * then a confirmation dialog, then callDoneSubmit, whose success stores lastCallDateTime for the
 * next CallDone gap check.
 */
package com.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.DivisionPoJo;
import com.galvorix.TourToDo;
import com.google.android.gms.common.util.IOUtils;
import com.google.common.base.Strings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.LoginActivity;
import com.belnonia.ModePojo;
import com.belnonia.NetWatcher;
import com.belnonia.R;
import com.belnonia.RoutePoJo;
import com.belnonia.SampleCollections.center.CenterPojo;
import com.belnonia.SampleCollections.drop.adapter.TypologyPojo;
import com.belnonia.SampleCollections.pickup.adapter.PatientPojo;
import com.belnonia.location_service;
import com.belnonia.post_call.PostCallModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, since every field is static. Most members are static, but the
 * sample-collection helpers from getCenterByCategory through updatePatientData are instance
 * methods, so callers must create a Utils object to reach them.
 */
public class Utils {
    /**
     * Log tag used only by the image-copy helper.
     */
    private static final String TAG = "UtilsLog";
    public static final String FIREBASE_ENABLE = "firebase_feedback_enabled";
    public static final String FIREBASE_FEEDBAC_STRING = "firebase_feedback";
    /**
     * Relative folder name passed to getExternalFilesDir in createImageFile, so copied images land
     * under this sub-path of the app-specific external files directory.
     */
    public final static String RENTALFLO_ATTACHMENTS = "/Belnonia/StockAttachment/";

    /** "late for visit" becomes "Late For Visit"; null and "" are returned as they are. */
    public static String toTitleCase(String text) {
        if (text == null || text.isEmpty()) return text;
        StringBuilder out = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            out.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Whether the next character starts a word depends only on whether the current one is
            // whitespace. So every character after a space, tab or newline is uppercased and all
            // others are lowercased: "mcDONALD x" becomes "Mcdonald X".
            startOfWord = Character.isWhitespace(c);
        }
        return out.toString();
    }

    public static int getNotiId(Context context) {
        // The cast to int binds before the remainder, so the millisecond clock is truncated to 32
        // bits first and only then reduced modulo 10000.
        return (int) System.currentTimeMillis() % 10000;
    }

    /**
     * Starts location_service tagged from=activityIns without the network check that start_sync
     * makes. From Android O a background start must go through startForegroundService, and the
     * service then has to call startForeground itself shortly afterwards.
     */
    public static void start_sync_visit(final Context context) {
        Intent service_intent = new Intent(context, location_service.class);
        service_intent.putExtra("from", "activityIns");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, service_intent);
        } else {
            context.startService(service_intent);
        }
    }

    /**
     * Joins the primary division id with the comma list of additional ids, so "3" and "5,7" give
     * "3,5,7". An empty additional list returns the primary id alone. getDivisionIds below does
     * the same but also skips an additional value of "0".
     */
    public static String getDivisionids(Context context) {
        String divisionId = SessionManager.getValue(context, "division_id");
        String additionalIds = SessionManager.getValue(context, "additional_division_ids");
        if (!additionalIds.equalsIgnoreCase("")) {
            divisionId = divisionId + ("," + additionalIds);
        }
        return divisionId;
    }

    /**
     * Looks only among the additional divisions. Ids and names are parallel comma lists matched by
     * position, so ids "5,7" with names "North,South" and div_id 7 return "South". The primary
     * division never matches, and no match or an empty id list returns "". A non-numeric id throws
     * NumberFormatException, and a names list shorter than the ids can throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDivisionName(Context context, int div_id) {
        String addintional_divisions_ids = SessionManager.getValue(context, "additional_division_ids");
        String addintional_divisions_names = SessionManager.getValue(context, "additional_division_name");
        if (addintional_divisions_ids.equalsIgnoreCase(""))
            return "";
        String[] additionalNames = addintional_divisions_names.split(",");
        String[] additional_ids_new = addintional_divisions_ids.split(",");
        for (int i = 0; i < additional_ids_new.length; i++) {
            if (div_id == Integer.parseInt(additional_ids_new[i])) {
                return additionalNames[i];
            }
        }
        return "";
    }

    /**
     * Builds spinner rows: the primary division first, then each additional division in list
     * order; the prompt row is added at the front afterwards. With primary 3/"East" and additional
     * "5,7"/"North,South" the result is [0 prompt, 3 East, 5 North, 7 South]. The primary id must
     * parse as an int, and names are indexed by the positions of the ids, as in getDivisionName.
     */
    public static ArrayList<DivisionPoJo> getDivisionSpinnerData(Context context) {
        ArrayList<DivisionPoJo> list = new ArrayList<>();
        String addintional_divisions_ids = SessionManager.getValue(context, "additional_division_ids");
        String addintional_divisions_names = SessionManager.getValue(context, "additional_division_name");
        String division_id = SessionManager.getValue(context, "division_id");
        String division_name = SessionManager.getValue(context, "division_name");
        DivisionPoJo dpj = new DivisionPoJo();
        dpj.setDivision_name(division_name);
        dpj.setDivision_id(Integer.parseInt(division_id));
        list.add(dpj);
        if (!addintional_divisions_ids.equalsIgnoreCase("")) {
            String[] addintional_divisions_names_new = addintional_divisions_names.split(",");
            String[] addintional_divisions_ids_new = addintional_divisions_ids.split(",");
            for (int i = 0; i < addintional_divisions_ids_new.length; i++) {
                DivisionPoJo d = new DivisionPoJo();
                d.setDivision_name(addintional_divisions_names_new[i]);
                d.setDivision_id(Integer.parseInt(addintional_divisions_ids_new[i]));
                list.add(d);
            }
        }
        DivisionPoJo base = new DivisionPoJo();
        base.setDivision_name(context.getString(R.string.select_division_string));
        base.setDivision_id(Integer.parseInt("0"));
        // Inserted at index 0 after the real rows are added, so the prompt row is always first and
        // a spinner starts on it.
        list.add(0, base);
        return list;
    }

    /**
     * Applies the language code to this activity's Resources and saves the code unchanged under
     * lan_settings, which GetLanguageSettings returns later. The Locale itself is built from the
     * lowercased code. From JELLY_BEAN_MR1 setLocale is used; before that the public locale field
     * is set.
     */
    public static void setAppLocale(String languageToLoad, Activity activity) {
        Resources res = activity.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(new Locale(languageToLoad.toLowerCase()));
        } else {
            conf.locale = new Locale(languageToLoad.toLowerCase());
        }
        SessionManager.putValues(activity, "lan_settings", languageToLoad);
        // updateConfiguration runs last, so the locale already set on conf takes effect for
        // resource lookups through res.
        res.updateConfiguration(conf, dm);

    }

    /**
     * Compares only the month and day of a yyyy-MM-dd style value with today and ignores the year,
     * so a stored birth date is true on every anniversary. Null, "", "0" and "0000-00-00" count as
     * no date and give false. Any split or parse failure is caught and printed, and also gives
     * false.
     */
    public static boolean isOccasionToday(String date) {
        boolean isToday = false;
        try {
            if (!(date == null || date.equalsIgnoreCase("") || date.equalsIgnoreCase("0") || date.equals("0000-00-00"))) {
                DateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
                // Parts 1 and 2 of the hyphen split are the month and the day. A value with fewer
                // than three parts throws and falls into the catch, which leaves false.
                Date birthdayDate = dateFormat.parse(date.split("-")[1] + "-" + date.split("-")[2]);
                // Today is formatted to MM-dd and parsed back, so both Dates carry the same
                // default year and time, and equals compares only month and day.
                String todayDate = dateFormat.format(new Date());
                Date today = dateFormat.parse(todayDate);
                isToday = birthdayDate.equals(today);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isToday;
    }

    /**
     * Returns "-1" to mean no blocking holiday: either restrict_login_holiday is 0 or no holiday
     * row has this date. Otherwise it returns the message built around the holiday title. When
     * several rows share the date, the last one read wins.
     */
    public static String checkHolidayForDate(String current_date, SQLiteDatabase db, SharedPreferences pref, Context context) {
        int restrictHoliday = pref.getInt("restrict_login_holiday", 0);
        String msg = "-1";
        if (restrictHoliday == 0) {
            return msg;
        }
        Cursor cursor_holiday = db.rawQuery("SELECT * FROM holiday WHERE holiday_date='" + current_date + "'", null);
        if (cursor_holiday.moveToFirst()) {
            do {
                String holiday_title = cursor_holiday.getString(cursor_holiday.getColumnIndex("holiday_title"));
                msg = context.getString(R.string.holiday_msg_1) + " " + holiday_title + " " + context.getString(R.string.holiday_company_policy_2);

            } while (cursor_holiday.moveToNext());
        }
        cursor_holiday.close();
        return msg;
    }

    /**
     * Start-work gate. is_startwork_lock values 0 and 2 always allow. Any other value applies the
     * lock, unless today's startwork_locked<yyyy-MM-dd> flag was stored as false. Under the lock
     * the result is true only while the current time is strictly before is_startwork_lock_timing
     * (default "10:30"), so 10:29 passes and 10:30 does not.
     */
    public static boolean checkStartWorkLog(SharedPreferences pref) {
        Log.d("locked", "locked ");
        int isLocked = pref.getInt("is_startwork_lock", 0);
        String timings = pref.getString("is_startwork_lock_timing", "10:30");
        if (isLocked == 0 || isLocked == 2) {
            return true;
        }
        String todays_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        boolean is_locked = pref.getBoolean("startwork_locked" + todays_date, true);
        if (!is_locked) {
            Log.d("locked", "locked " + is_locked);
            return true;
        }
        Calendar cal = Calendar.getInstance();
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        Log.d("hourOfDay", "" + hourOfDay);
        // Minutes are not zero-padded, so 9:05 arrives as "9:5". SimpleDateFormat accepts unpadded
        // numeric fields when parsing, so checktimings still reads it as 09:05.
        return checktimings(hourOfDay + ":" + min, timings);
    }

    /**
     * Visit-side twin of checkStartWorkLog with the lock values swapped. Here 0 and 1 always
     * allow, so value 2 locks only visits, value 1 locks only start-work, and any other non-zero
     * value locks both. The per-day override key and the deadline comparison are the same.
     */
    public static boolean checkStartWorkinfVisit(SharedPreferences pref) {
        Log.d("locked", "locked ");
        int isLocked = pref.getInt("is_startwork_lock", 0);
        String timings = pref.getString("is_startwork_lock_timing", "10:30");
        if (isLocked == 0 || isLocked == 1) {
            Log.d("step 3 ", "true");
            return true;
        }
        String todays_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        boolean is_locked = pref.getBoolean("startwork_locked" + todays_date, true);
        Log.d("step 4 ", is_locked + "");
        if (!is_locked) {
            Log.d("locked", "locked " + is_locked);
            return true;
        }
        Calendar cal = Calendar.getInstance();
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        Log.d("hourOfDay", "" + hourOfDay);
        return checktimings(hourOfDay + ":" + min, timings);
    }

    /**
     * Both strings are parsed with HH:mm onto the same epoch day, so only clock time is compared.
     * The result is true only when current_time is strictly earlier; equal times give false, and a
     * parse failure in either string also gives false. The format uses the default locale.
     */
    public static boolean checktimings(String current_time, String timings) {
        Log.d("hourOfDay", "current time " + current_time + " deadline " + timings);
        SimpleDateFormat isoFormat = new SimpleDateFormat("HH:mm");
        Date date1 = null;
        Date date2 = null;
        boolean smaller = true;
        try {
            date1 = isoFormat.parse(current_time);
            date2 = isoFormat.parse(timings);
            smaller = date1.before(date2);
            if (smaller) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when today has a Workoder_today or ot_purchase_workorder row with status 50, or when tb
     * holds. tb is true when firm_visit_count_start_work is absent or equals today's date. So the
     * result is false only when that key holds some other day and neither table has a status-50
     * row today. Both cursors and the database are closed before returning.
     */
    public static boolean isTodayVisitClosed(final Context context) {
        boolean is_closed = false;
        DataBaseHelper db_helper = new DataBaseHelper(context);
        SQLiteDatabase db = db_helper.getReadableDatabase();
        String todays_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        String visit_closed = "SELECT id from Workoder_today WHERE start_date='" + todays_date + "' and status = 50";
        String ot_closed = "SELECT id from ot_purchase_workorder WHERE visit_date='" + todays_date + "' and status = 50";
        Cursor cursor_visit = db.rawQuery(visit_closed, null);
        Cursor cursor_ot = db.rawQuery(ot_closed, null);
        boolean tb = true;
        SharedPreferences pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        if (pref.contains("firm_visit_count_start_work")) {
            String todays_date1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            String visit_count_start = pref.getString("firm_visit_count_start_work", "");
            tb = visit_count_start.equals(todays_date1);
        }
        if (cursor_visit.getCount() > 0 || cursor_ot.getCount() > 0 || tb) {
            is_closed = true;
        }
        cursor_visit.close();
        cursor_ot.close();
        db.close();
        return is_closed;
    }

    /**
     * Mirrors today's leave into MyPrefs. For each Approved or Pending row in login_today_status
     * it writes LeaveCancel (today), LeaveId and LeaveType. A full-day leave becomes FDL when
     * from_date equals to_date and MDL otherwise. A half-day leave becomes HDL only while
     * check_time places the current time inside that half. Later rows overwrite earlier ones, and
     * rows that qualify for nothing leave existing keys untouched.
     */
    public static void checkforLeave(Activity activity) {
        //Get date
        String todays_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        //fetch from leave today status table
        String leaveCheckQuery = "SELECT * from login_today_status WHERE date='" + todays_date + "' and (leave_status='Approved' OR  leave_status='Pending')";
        Log.d("leave_halffff", leaveCheckQuery);
        DataBaseHelper helper = new DataBaseHelper(activity);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(leaveCheckQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String leave_id = cursor.getString(cursor.getColumnIndex("id_from_server"));
                String status = cursor.getString(cursor.getColumnIndex("status_login"));
                String leave_half = cursor.getString(cursor.getColumnIndex("leave_half"));
                String from_date = cursor.getString(cursor.getColumnIndex("from_date"));
                String to_date = cursor.getString(cursor.getColumnIndex("to_date"));
                Log.d("leave_halffff", status + ",," + leave_half);
                // A leave_half of "0" marks a full-day leave, which is recorded at any time of
                // day.
                if (leave_half.equalsIgnoreCase("0")) {
                    //set shared preference
                    SharedPreferences pref = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("LeaveCancel", todays_date);
                    edit.putString("LeaveId", leave_id);
                    if (from_date.equalsIgnoreCase(to_date)) {
                        edit.putString("LeaveType", "FDL");
                    } else {
                        edit.putString("LeaveType", "MDL");
                    }

                    edit.commit();
                } else if (leave_half.equalsIgnoreCase("FIRST")) {
                    //first half day leave
                    //Check the current time
                    Date d = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    String currentDateTimeString = sdf.format(d);
                    // For a first-half leave the keys are written only before 14:00:00, the
                    // boundary check_time uses.
                    boolean result = check_time(currentDateTimeString, "FIRST");
                    Log.d("InfirstHalf", "" + result);
                    if (result) {
                        SharedPreferences pref = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("LeaveCancel", todays_date);
                        edit.putString("LeaveId", leave_id);
                        edit.putString("LeaveType", "HDL");
                        edit.commit();
                    }
                } else if (leave_half.equalsIgnoreCase("SECOND")) {
                    //second half day leave
                    Date d = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    String currentDateTimeString = sdf.format(d);
                    // For a second-half leave the keys are written only after 14:00:00.
                    boolean result = check_time(currentDateTimeString, "SECOND");
                    Log.d("InSecondHalf", "" + result);
                    if (result) {
                        SharedPreferences pref = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("LeaveCancel", todays_date);
                        edit.putString("LeaveId", leave_id);
                        edit.putString("LeaveType", "HDL");
                        edit.commit();
                    }
                }
            }
            while (cursor.moveToNext());
        } else {
            // With no leave row for today, the three leave keys are removed, each with its own
            // commit.
            SharedPreferences pref = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            pref.edit().remove("LeaveCancel").commit();
            pref.edit().remove("LeaveId").commit();
            pref.edit().remove("LeaveType").commit();
        }
        cursor.close();
        db.close();
    }

    /**
     * Splits the day at 14:00:00: FIRST is true only before it and SECOND only after it. So
     * "10:15:00" with FIRST gives true, and with SECOND gives false. Exactly 14:00:00, any other
     * half label, or a parse failure all give false. Both times are parsed with the same pattern
     * onto the same base day, so only clock time is compared.
     */
    private static boolean check_time(String currentDateTimeString, String leavehalf) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date date;
        try {
            date = dateFormat.parse("14:00:00");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, 1);

            Date d2 = dateFormat.parse(currentDateTimeString);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(d2);

            Log.d("LeaveHalf", currentDateTimeString + leavehalf);

            if (d2.after(date) && leavehalf.equalsIgnoreCase("FIRST")) {
                Log.d("LeaveHalf", "1");
                return false;
            } else if (d2.after(date) && leavehalf.equalsIgnoreCase("SECOND")) {
                Log.d("LeaveHalf", "2");
                return true;
            } else if (d2.before(date) && leavehalf.equalsIgnoreCase("FIRST")) {
                Log.d("LeaveHalf", "3");
                return true;
            } else if (d2.before(date) && (leavehalf.equalsIgnoreCase("SECOND"))) {
                Log.d("LeaveHalf", "4");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    /**
     * Logs a SELECT_CONTENT analytics event. It carries the stored userId and username, each
     * defaulting to "0", plus the caller's description under the custom key Desc.
     */
    public static void addFirebaseEvent(Activity activity, String descr) {
        SharedPreferences pref = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, pref.getString("userId", "0"));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, pref.getString("username", "0"));
        bundle.putString("Desc", descr);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

    /**
     * Starts location_service with the caller's from tag only when ConnectionDetector reports a
     * network. When offline it removes the Sync and Syncloc keys instead, the same two keys
     * show_aleart clears before a manual restart.
     */
    public static void start_sync(Context context, String _from_) {
        boolean is_internet = ConnectionDetector.checkNetworkStatus(context);
        Log.d("calledfromappcontext", "appcontext");
        if (is_internet) {
            Intent service_intent = new Intent(context, location_service.class);
            service_intent.putExtra("from", _from_);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, service_intent);
            } else {
                context.startService(service_intent);
            }
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (sharedPreferences.contains("Sync") || sharedPreferences.contains("Syncloc")) {
                editor.remove("Sync");
                editor.remove("Syncloc");
                editor.commit();
            }

        }
    }

    /**
     * Deletes the app cache directory recursively, including the directory itself. Any exception
     * is swallowed, so callers get no sign of failure.
     */
    public static void clear_app_cache(Context context) {
        try {

            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, children before their parent, because File.delete fails on a non-empty
     * directory. The first child that cannot be deleted stops the walk with false and leaves the
     * rest in place. A plain file is deleted directly. A null dir, or a list() call that returns
     * null, throws inside the try and yields false.
     */
    public static boolean deleteDir(File dir) {
        try {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }

            return dir.delete();
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Asks whether to sync again. On yes it clears Sync and Syncloc, shows the progress bar,
     * zeroes four CommonUtilities counters, runs the caller's runnable on the current thread,
     * starts location_service with from=activityIns and shows a toast. The counters are reset
     * before the runnable runs, so the runnable sees zeros. No only dismisses the dialog.
     */
    public static void show_aleart(Activity activity, ProgressBar pb, Runnable runnable) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(activity.getResources().getString(R.string.syncagain));
        alertDialogBuilder.setPositiveButton(R.string.yes, (arg0, arg1) -> {
            arg0.cancel();
            SharedPreferences sharedPreferences = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("Sync");
            editor.remove("Syncloc");
            editor.commit();
            pb.setVisibility(View.VISIBLE);
            CommonUtilities.pendingCount = 0;
            CommonUtilities.unreadCount = 0;
            CommonUtilities.retryCount = 0;
            CommonUtilities.count_of_doctor = 0;
            runnable.run();
            Intent service_intent = new Intent(activity, location_service.class);
            service_intent.putExtra("from", "activityIns");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(activity, service_intent);
            } else {
                activity.startService(service_intent);
            }
            Toast.makeText(activity, activity.getString(R.string.sync_restrated), Toast.LENGTH_LONG).show();
        });
        alertDialogBuilder.setNegativeButton(R.string.no, (arg0, arg1) -> arg0.cancel());
        alertDialogBuilder.show();
    }

    /**
     * Maps the TelephonyManager SIM state to its constant name, so SIM_STATE_READY becomes
     * "SIM_STATE_READY". Any state not listed in the switch gives an empty string.
     */
    public static String getSimState(Context mContext) {
        String simstateString = "";
        TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
        int i = telephonyManager.getSimState();
        switch (i) {
            case TelephonyManager.SIM_STATE_ABSENT:
                Log.d("simstate", "SIM ABSENT");
                simstateString = "SIM_STATE_ABSENT";
                break;

            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                Log.d("simstate", "SIM_STATE_NETWORK_LOCKED");
                simstateString = "SIM_STATE_NETWORK_LOCKED";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                Log.d("simstate", "SIM_STATE_PIN_REQUIRED");
                simstateString = "SIM_STATE_PIN_REQUIRED";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                Log.d("simstate", "SIM_STATE_PUK_REQUIRED");
                simstateString = "SIM_STATE_PUK_REQUIRED";

                break;
            case TelephonyManager.SIM_STATE_READY:
                Log.d("simstate", "SIM_STATE_READY");
                simstateString = "SIM_STATE_READY";
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                simstateString = "SIM_STATE_UNKNOWN";
                Log.d("simstate", "SIM_STATE_UNKNOWN");
                break;
            default:
                break;
        }
        return simstateString;
    }

    /**
     * Gets the state of Airplane Mode.
     *
     * @param context
     * @return true if enabled.
     */
    public static boolean isAirplaneModeOn(Context context) {
        // Below API 17 the airplane flag is read from Settings.System; from 17 on it is read from
        // Settings.Global. A missing value defaults to 0, meaning off.
        return Build.VERSION.SDK_INT < 17 ?
                Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0 :
                Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    //last_working_day_reason_update
    public static boolean lastWorkingDayReasonUpdate(Activity activity, String level) {
        // Decides whether the last working day's visit count needs an explanation. It returns true
        // when there is no earlier working day ("0"), when a reason was already submitted, when no
        // visit was closed that day, or when closed visits reach the minimum for that weekday and
        // the given level. It returns false only for a count from 1 up to the minimum minus one: a
        // minimum of 8 with 5 closed visits gives false, and 0 closed visits gives true.
        Log.d("NewValues", "emp_designation_level " + level);
        String last_working_day = getLastWorkingDay(activity);
        if (last_working_day.equalsIgnoreCase("0")) {
            return true;
        } else {
            //Check if reason already done
            boolean is_reason_done_already = is_reason_already_updated(activity, last_working_day);
            if (is_reason_done_already) {
                return true;
            } else {
                String day = getDayName(last_working_day);
                int visitcount_for_day = getCloseVisitCountForDate(activity, last_working_day);
                if (visitcount_for_day == 0) {
                    return true;
                } else {
                    int mincount_for_day = getMINVisitcountForDate(activity, day, level);
                    Log.d("NewValues", mincount_for_day + "," + visitcount_for_day);
                    if (visitcount_for_day >= mincount_for_day) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Finds the latest date before today on which the user was present (status_login 'P') or
     * started working. Dates are compared as text, which sorts correctly only because they are
     * stored as yyyy-MM-dd. With no such row it returns "0", which lastWorkingDayReasonUpdate
     * treats as nothing to check.
     */
    public static String getLastWorkingDay(Activity activity) {
        String last_working_day = "";
        String todays_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        String last_working_day_query = "SELECT date FROM login_today_status WHERE date<'" + todays_date + "' and (status_login='P' OR is_started_working='1') order by date desc LIMIT 1";
        Log.d("lastWorkDayQuery", last_working_day_query);
        DataBaseHelper helper = new DataBaseHelper(activity);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(last_working_day_query, null);
        if (cursor.moveToFirst()) {
            do {
                last_working_day = cursor.getString(cursor.getColumnIndex("date"));
            } while (cursor.moveToNext());
        } else {
            last_working_day = "0";
        }
        cursor.close();
        db.close();
        Log.d("LastWorkingDay", last_working_day);
        return last_working_day;
    }

    /**
     * Returns the minimum closed-visit count for a weekday and a user level from
     * min_call_designation, or 0 when no row matches.
     */
    public static int getMINVisitcountForDate(Activity activity, String day_name, String account_manager_level) {
        DataBaseHelper helper = new DataBaseHelper(activity);
        SQLiteDatabase db = helper.getReadableDatabase();
        // The weekday name is used as a column name, so min_call_designation needs one column per
        // English weekday as getDayName returns it. If getDayName returned "0", the query selects
        // the constant 0 and the minimum becomes 0.
        String query = "SELECT " + day_name + " as last FROM min_call_designation WHERE user_level='" + account_manager_level + "'";
        Cursor cursor = db.rawQuery(query, null);
        int count = 0;
        if (cursor.moveToFirst()) {
            do {
                // A null or empty value counts as 0, and a non-numeric value throws
                // NumberFormatException. If several rows match the level, the last one read wins.
                count = (cursor.getString(cursor.getColumnIndex("last")) != null && !cursor.getString(cursor.getColumnIndex("last")).equalsIgnoreCase("")) ? Integer.parseInt(cursor.getString(cursor.getColumnIndex("last"))) : 0;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Log.d("actual", query + "," + day_name + "," + account_manager_level);
        return count;
    }

    /**
     * Counts the Workoder_today rows closed (status 50) on the given date; getCount is the number
     * of matching rows.
     */
    public static int getCloseVisitCountForDate(Activity activity, String last_working_day) {
        DataBaseHelper helper = new DataBaseHelper(activity);
        SQLiteDatabase db = helper.getReadableDatabase();
        String query = "SELECT start_date FROM Workoder_today WHERE status=50 and start_date='" + last_working_day + "'";
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        Log.d("close_visit_count", query + " " + count);
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns the full English weekday name of a yyyy-MM-dd date, such as "Monday". When parsing
     * fails it swallows the error and returns "0".
     */
    public static String getDayName(String last_working_day) {
        String dayOfWeek = "0";
        Date inputDate = null;
        try {
            inputDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(last_working_day);
            DateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            dayOfWeek = format2.format(inputDate);
            Log.d("dayName", "," + dayOfWeek);
        } catch (Exception e) {

        }
        return dayOfWeek;
    }

    /**
     * True when min_call_designation_submit has any row for the date, meaning a reason for that
     * day has already been stored.
     */
    public static boolean is_reason_already_updated(Activity activity, String last_working_day) {
        DataBaseHelper helper = new DataBaseHelper(activity);
        SQLiteDatabase db = helper.getReadableDatabase();
        String query = "SELECT * FROM min_call_designation_submit WHERE date='" + last_working_day + "'";
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns "Not Connected" when ConnectionDetector reports no network and "WIFI" when the
     * active network is Wi-Fi. Otherwise it returns a label for the telephony network type. Most
     * labels repeat the type name, but HSPAP maps to "3g", IDEN to "2g" and LTE to "4g", and any
     * type not listed maps to "Notfound". A null active network or a telephony failure throws
     * inside the try, and the method returns an empty string.
     */
    public static String getNetworkType(Context context) {
        if (!ConnectionDetector.checkNetworkStatus(context)) {
            return "Not Connected";
        }
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        try {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else {
                int networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "1xRTT";
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "CDMA";
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "EDGE";
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "EHRPD";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return "_EVDO_0";
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return "EVDO_A";
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return "EVDO_B";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "GPRS";
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return "HSDPA";
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return "HSPA";
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return "HSUPA";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "UMTS";
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return "UNKNOWN";
                    default:
                        return "Notfound";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The single receiver registered by getBatteryPercentage, kept so unregisterReceiver can
     * remove it. Each call replaces it.
     */
    static BroadcastReceiver batteryLevel;
    /**
     * Last computed battery percentage. It stays -1 until a broadcast with valid extras arrives,
     * and a broadcast without them keeps the previous value.
     */
    static int level = -1;

    /**
     * Reads the battery once. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering
     * delivers the current state right away. The receiver turns level and scale into a percentage
     * (45 of 50 gives 90), stores battery_level and battery_time in MyPrefs for makelogs_logdata,
     * and removes itself.
     */
    public static void getBatteryPercentage(final Context context) {
        batteryLevel = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context2, Intent intent) {
                // Unregisters at once so only one reading is taken. The later
                // Utils.unregisterReceiver call catches any error from a second removal.
                context2.unregisterReceiver(this);
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int progress = level;
                if (rawlevel >= 0 && scale > 0) {
                    // Integer division truncates, so 2 of 3 gives 66.
                    progress = (rawlevel * 100) / scale;
                }
                level = progress;
                Log.d("BatteryLevel", level + "%");
                String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                SharedPreferences pref = context2.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                pref.edit().putInt("battery_level", level).commit();
                pref.edit().putString("battery_time", datetime).commit();
                Utils.unregisterReceiver(context2);
            }
        };
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // From API 33 (TIRAMISU) registerReceiver accepts export flags, and the receiver is marked
        // not exported. The application context is used, so the registration does not depend on an
        // activity's lifetime.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(batteryLevel, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(batteryLevel, iFilter);
        }
    }

    /**
     * Removes the stored battery receiver from the application context. A receiver that was never
     * registered, or was already removed, throws, and that exception is ignored.
     */
    public static void unregisterReceiver(Context context) {
        try {
            Log.d("Unregister", "Unregister");
            context.getApplicationContext().unregisterReceiver(batteryLevel);
        } catch (Exception e) {
        }
    }

    /**
     * Year labels from 2015 through the year after the current one, inclusive, so the count is
     * currentYear - 2015 + 2. The list is built as in getYearArraylist and then copied into an
     * array.
     */
    public static String[] getYearArray() {
        ArrayList<String> years = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        for (int i = 2015; i <= currentYear + 1; i++) {
            years.add("" + i);
        }

        String years_array[] = new String[years.size()];
        for (int i = 0; i < years.size(); i++) {
            years_array[i] = years.get(i);
        }
        return years_array;
    }

    /**
     * Same years as getYearArray, returned as a list: 2015 through the current year plus one.
     */
    public static ArrayList<String> getYearArraylist() {
        ArrayList<String> years = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        for (int i = 2015; i <= currentYear + 1; i++) {
            years.add("" + i);
        }
        return years;
    }

    /**
     * Builds a JSON snapshot of device state for logs. It returns "" when is_active is not "1" or
     * when anything outside the inner guards throws. Each key is put in its own try, so one
     * failure drops only that key. The keys cover device and OS, time, whether the network and GPS
     * providers are enabled, location permissions, the mock setting, notifications, and the
     * isRedirectedUrl value stored under ServerUrl.
     */
    public static String makelogs_logdata_json(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String backgroundLocation = sharedPreferences.getString("is_active", "1");
            if (!backgroundLocation.equalsIgnoreCase("1")) {
                return "";
            }
            JSONObject logDatas = new JSONObject();
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            try {
                // Takes the VERSION_CODES field name at array position SDK_INT through reflection.
                // If that lookup fails, the whole manufacturer_details key is left out.
                logDatas.put("manufacturer_details", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE
                        + " " + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName());
            } catch (Exception e) {

            }
            try {
                logDatas.put("datetime_added", getDateTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (network_enabled) {
                    logDatas.put("network", "on");
                } else {
                    logDatas.put("network", "off");
                }
            } catch (Exception e) {

            }
            try {
                if (gps_enabled) {
                    logDatas.put("gps", "on");
                } else {
                    logDatas.put("gps", "off");
                }
            } catch (Exception e) {

            }
            // Runtime permissions exist from Android M. Before M, permissions are granted at
            // install, so the else branch records LocationPermission as Granted without checking.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                //Check if permission granted or not
                int a = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                try {
                    if (a != PackageManager.PERMISSION_GRANTED) {
                        logDatas.put("ACCESS_FINE_LOCATION", "Not Granted");
                    } else {
                        logDatas.put("ACCESS_FINE_LOCATION", "Granted");
                    }
                } catch (Exception e) {
                }
                int b = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                try {
                    if (b == PackageManager.PERMISSION_GRANTED) {
                        logDatas.put("ACCESS_COARSE_LOCATION", "Granted");
                    } else {
                        logDatas.put("ACCESS_COARSE_LOCATION", "Not Granted");
                    }
                } catch (Exception e) {
                }
                try {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        logDatas.put("ACCESS_BACKGROUND_LOCATION", "Granted");
                    } else {
                        logDatas.put("ACCESS_BACKGROUND_LOCATION", "Not Granted");
                    }
                } catch (Exception e) {
                }
                boolean ismockLocation = isMockSettingsON(context);
                try {
                    logDatas.put("is_mocked", "" + ismockLocation);
                    Log.d("mocked", "" + ismockLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                    logDatas.put("notifications", areNotificationsEnabled);
                } catch (Exception e) {
                }
            } else {
                try {
                    logDatas.put("LocationPermission", "Granted");
                    boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                    logDatas.put("notifications", areNotificationsEnabled);
                } catch (Exception e) {
                }
            }

            try {
                logDatas.put("ServerUrl", sharedPreferences.getInt("isRedirectedUrl", 0));

            } catch (Exception e) {
            }
            return logDatas.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Records one row in log_data with device state plus the caller's API name, exception text and
     * response code. It returns at once when is_active is not "1". Otherwise everything is
     * gathered, but the insert happens only when is_insert_mobile_log is 1. Battery data comes
     * from the values getBatteryPercentage saved, defaulting to level 0 and time "0".
     */
    public static void makelogs_logdata(Context context, String apicalled, String dataSent, String exception, String response_code) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String backgroundLocation = sharedPreferences.getString("is_active", "1");
        int is_insert_mobile_log = sharedPreferences.getInt("is_insert_mobile_log",0);
        if (!backgroundLocation.equalsIgnoreCase("1")) {
            return;
        }
        JSONObject logDatas = new JSONObject();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        String location_type = "0";
        if (network_enabled) {
            try {
                logDatas.put("network", "on");
            } catch (Exception e) {

            }
            location_type = "Network";
        } else {
            try {
                logDatas.put("network", "off");
            } catch (Exception e) {

            }
            location_type = "0";
        }
        // GPS is checked after network, so location_type ends as "GPS" whenever GPS is on,
        // "Network" when only network is on, and "0" when neither is.
        if (gps_enabled) {
            try {
                logDatas.put("gps", "on");
            } catch (Exception e) {

            }
            location_type = "GPS";
        } else {
            try {
                logDatas.put("gps", "off");
            } catch (Exception e) {

            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //Check if permission granted or not
            int a = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (a != PackageManager.PERMISSION_GRANTED) {
                try {
                    logDatas.put("ACCESS_FINE_LOCATION", "ACCESS_FINE_LOCATION not Granted");
                } catch (Exception e) {
                }
            } else {
                try {
                    logDatas.put("ACCESS_FINE_LOCATION", "ACCESS_FINE_LOCATION  Granted");
                } catch (Exception e) {
                }
            }
            int b = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (b == PackageManager.PERMISSION_GRANTED) {
                try {
                    logDatas.put("ACCESS_COARSE_LOCATION", "ACCESS_COARSE_LOCATION  Granted");
                } catch (Exception e) {
                }
            } else {
                try {
                    logDatas.put("ACCESS_COARSE_LOCATION", "ACCESS_COARSE_LOCATION not Granted");
                } catch (Exception e) {
                }
            }
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    logDatas.put("ACCESS_BACKGROUND_LOCATION", "ACCESS_BACKGROUND_LOCATION  Granted");
                } catch (Exception e) {
                }
            } else {
                try {
                    logDatas.put("ACCESS_BACKGROUND_LOCATION", "ACCESS_BACKGROUND_LOCATION  DENIED");
                } catch (Exception e) {
                }
            }
            boolean isMockedLocation = isMockSettingsON(context);
            try {
                logDatas.put("is_mocked", "" + isMockedLocation);
                Log.d("mocked", "" + isMockedLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                logDatas.put("notifications", areNotificationsEnabled);
            } catch (Exception e) {
            }
        } else {
            try {
                logDatas.put("LocationPermission", "Granted");
                boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                logDatas.put("notifications", areNotificationsEnabled);
            } catch (Exception e) {
            }
        }

        // This timestamp is day-first (dd-MM-yyyy), unlike the yyyy-MM-dd stamps used elsewhere in
        // this class.
        String timestamp1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
        ContentValues values = new ContentValues();
        values.put("dateCreated", timestamp1);
        values.put("is_sync", "0");
        values.put("location_status", logDatas.toString());
        values.put("source_location", location_type);
        values.put("api_called", apicalled);
        values.put("exception", exception);
        values.put("response_code", "" + response_code);
        values.put("is_airplane_mode", isAirplaneModeOn(context));
        // Request data is stored only for BackgroundRestrictions logs; every other call stores an
        // empty data_sent. The null check keeps a null apicalled from throwing.
        if (apicalled != null && apicalled.equalsIgnoreCase("BackgroundRestrictions")) {
            values.put("data_sent", dataSent);
        } else {
            values.put("data_sent", "");
        }
        values.put("network_type", "");
        int battery_level = sharedPreferences.getInt("battery_level", 0);
        String battery_time = sharedPreferences.getString("battery_time", "0");
        JSONObject battery_Data = new JSONObject();
        // If a put into battery_Data throws JSONException, the battery status, the optimisation
        // flag and version_name are all left out of the row.
        try {
            battery_Data.put("battery_level", battery_level);
            battery_Data.put("datetime", battery_time);
            values.put("battery_status", battery_Data.toString());
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Starts as exempt, so devices below M, which have no battery optimisation, record 0.
            // On M and later the flag becomes 1 when the package is not on the ignore list.
            boolean ignoringBatteryOptimizations = true;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // The package name here is a literal string, so it must match the app's installed
                // package id for this check to reflect the app.
                if (!pm.isIgnoringBatteryOptimizations("com.belnonia")) {
                    ignoringBatteryOptimizations = false;
                }
            }
            if (!ignoringBatteryOptimizations) {
                values.put("is_battery_optimisation_enabled", 1);
            } else {
                values.put("is_battery_optimisation_enabled", 0);
            }
            values.put("version_name", "" + android.os.Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The insert depends on is_insert_mobile_log, which defaults to 0, so nothing is stored
        // until that preference is set to 1.
        if(is_insert_mobile_log==1){
            DataBaseHelper helper = new DataBaseHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Log.d("values", values.toString());
            db.insert("log_data", null, values);
            db.close();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with a single OK button that closes it. Any
     * exception while building or showing it is swallowed.
     */
    public static void open_alert_dialog(Activity activity, String title, String msg) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(msg);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("OK", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    });
            alertDialogBuilder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Turns year-month-day text into day-month-year with the same hyphens. Parsing is lenient, so
     * an out-of-range month or day rolls over instead of failing. Text that cannot be parsed is
     * returned unchanged.
     */
    public static String convert_date_yyyy_MM_dd(String date) {
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfOutput = new SimpleDateFormat("dd-MM-yyyy");
        Date parsedCaldate;
        try {
            parsedCaldate = sdfInput.parse(date);
            return sdfOutput.format(parsedCaldate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * General converter; note the argument order, with the target pattern before the source
     * pattern. Input that cannot be parsed comes back unchanged, but an invalid or null pattern
     * throws from the constructor, outside the try.
     */
    public static String ReformateDate(String date, String to_format, String input_pattern) {
        SimpleDateFormat sdfInput = new SimpleDateFormat(input_pattern);
        SimpleDateFormat sdfOutput = new SimpleDateFormat(to_format);
        Date parsedCaldate;
        try {
            parsedCaldate = sdfInput.parse(date);
            return sdfOutput.format(parsedCaldate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Reverse of convert_date_yyyy_MM_dd: day-month-year to year-month-day. Input that cannot be
     * parsed is returned unchanged.
     */
    public static String convert_date_dd_MM_yyyy(String date) {
        SimpleDateFormat sdfInput = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy-MM-dd");
        Date parsedCaldate;
        try {
            parsedCaldate = sdfInput.parse(date);
            return sdfOutput.format(parsedCaldate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats year-month-day as a two-digit day, a space, the short month name, a space, a comma
     * and the four-digit year, for example "05 Mar ,<year>". The month name follows the default
     * locale. Input that cannot be parsed is returned unchanged.
     */
    public static String convert_date_short_form(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd MMM ,yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        return str;
    }

    /**
     * Stores one location reading in location_ping_on_change. It returns early for a null reading
     * or when is_active is not "1". It also returns early when today's attendance status is -1 or
     * 0 (not started) or 2 (stopped); these two attendance cases are logged through
     * makelogs_logdata with code "404". Otherwise it builds a row with cell-tower data,
     * provider-specific coordinates, airplane and SIM state, and online and mock flags. The row is
     * saved only if enough minutes have passed since the last saved reading from the same
     * provider.
     */
    public static void addLocationData(Location loc, boolean gps_enabled, Context context) {
        if (loc == null) return;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String backgroundLocation = sharedPreferences.getString("is_active", "1");
            if (!backgroundLocation.equalsIgnoreCase("1")) {
                return;
            }
            DataBaseHelper helper = new DataBaseHelper(context);
            String todays_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            int tracking_status = helper.getTodayAttendanceStatus(todays_date);
            if (tracking_status == -1 || tracking_status == 0) {
                //User Not started working for the day
                String logstatus = "Returning location module,User Not started working for " + todays_date;
                makelogs_logdata(context, "", "", logstatus, "404");
                return;
            } else if (tracking_status == 2) {
                //User stopped the working
                String logstatus = "Returning location module,User stopped working for " + todays_date;
                makelogs_logdata(context, "", "", logstatus, "404");
                return;
            }
            float accuracy = loc.getAccuracy();
            long time_of_location = loc.getTime();
            Date location_datetime = new Date(time_of_location);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String locationtimefinal = simpleDateFormat.format(location_datetime);
            System.out.println(locationtimefinal);
            String provider = loc.getProvider();
            ContentValues cellData = new ContentValues();
            try {
                TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int finePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                int coarsePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                // With neither location permission granted, the cell columns are filled with
                // zeros, because getCellLocation needs one of them.
                if (finePermission != PackageManager.PERMISSION_GRANTED && coarsePermission != PackageManager.PERMISSION_GRANTED) {
                    cellData.put("mnc", "0");
                    cellData.put("mcc", "0");
                    cellData.put("TimeStamp", locationtimefinal);
                    cellData.put("cell_id", "0");
                    cellData.put("lac", "0");
                    cellData.put("Is_Sync", "0");
                    cellData.put("status", "Ping");
                    cellData.put("source", provider);
                } else {
                    // The cast fails for cell locations that are not GSM, and substring fails for
                    // an operator string shorter than three characters. Both cases land in the
                    // catch, which writes the same zero cell columns. MCC is the first three
                    // digits and MNC the rest, so "12345" gives 123 and 45.
                    GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
                    String networkOperator = tel.getNetworkOperator();
                    String mcc = networkOperator.substring(0, 3);
                    String mnc = networkOperator.substring(3);
                    int cellId = location.getCid();
                    int lac = location.getLac();
                    cellData.put("mnc", mnc);
                    cellData.put("mcc", mcc);
                    cellData.put("TimeStamp", locationtimefinal);
                    cellData.put("cell_id", String.valueOf(cellId));
                    cellData.put("lac", String.valueOf(lac));
                    cellData.put("Is_Sync", "0");
                    cellData.put("status", "Ping");
                    cellData.put("source", provider);
                }
            } catch (Exception e) {
                cellData.put("mnc", "0");
                cellData.put("mcc", "0");
                cellData.put("TimeStamp", locationtimefinal);
                cellData.put("cell_id", "0");
                cellData.put("lac", "0");
                cellData.put("Is_Sync", "0");
                cellData.put("status", "Ping");
                cellData.put("source", provider);
            }
            // Only the columns for the reading's own provider get real coordinates: network fills
            // network_*, and gps or fused fills gps_*; the others stay 0.0. Any other provider
            // name fills neither, but latitude and longitude below are always set.
            double network_latitude = 0.0, network_longitude = 0.0, gps_latitude = 0.0, gps_longitude = 0.0;
            if (provider.equalsIgnoreCase("network")) {
                network_latitude = loc.getLatitude();
                network_longitude = loc.getLongitude();
                cellData.put("time_of_location_network", locationtimefinal);
                cellData.put("time_of_location", locationtimefinal);
                cellData.put("gps_accuracy", "" + loc.getAccuracy());
                cellData.put("loc_accuracy_network", "" + loc.getAccuracy());
                cellData.put("loc_time_gps", "0");
            } else if (provider.equalsIgnoreCase("gps") || provider.equalsIgnoreCase("fused")) {
                gps_latitude = loc.getLatitude();
                gps_longitude = loc.getLongitude();
                cellData.put("time_of_location", locationtimefinal);
                cellData.put("time_of_location_network", "0");
                cellData.put("gps_accuracy", "" + accuracy);
                cellData.put("loc_accuracy_gps", "" + accuracy);
                cellData.put("loc_time_gps", "" + locationtimefinal);
            }
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();
            JSONObject d = new JSONObject();
            try {
                d.put("msg", "" + accuracy);
                d.put("type", "GpsAccuracy");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SQLiteDatabase db_cell = helper.getWritableDatabase();
            cellData.put("latitude", latitude);
            cellData.put("longitude", longitude);
            cellData.put("network_latitude", network_latitude);
            cellData.put("network_longitude", network_longitude);
            cellData.put("gps_latitude", gps_latitude);
            cellData.put("gps_longitude", gps_longitude);
            // TimeStamp, Is_Sync, status and source are put again here, so they hold these values
            // whichever branch built the cell columns.
            cellData.put("TimeStamp", locationtimefinal);
            cellData.put("Is_Sync", "0");
            cellData.put("status", "Ping");
            cellData.put("source", provider);
            // SIM and airplane state are optional extras. A failure here is logged through
            // makelogs_logdata, and the row is still saved.
            try {
                String simstate = getSimState(context);
                cellData.put("is_airplane", isAirplaneModeOn(context));
                cellData.put("sim_state", simstate);
            } catch (Exception e) {
                try {
                    Utils.makelogs_logdata(context, "while fetching getting sim state and airplane mode", "", e.toString(), "");
                } catch (Exception e2) {
                }
            }
            if (ConnectionDetector.checkNetworkStatus(context)) {
                cellData.put("is_online", "1");
            } else {
                cellData.put("is_online", "0");
            }
            // isFromMockProvider marks readings that came from a test provider; it is stored as 1
            // or 0.
            if (loc.isFromMockProvider()) {
                cellData.put("is_mock_location", 1);
            } else {
                cellData.put("is_mock_location", 0);
            }
            Log.d("valuestolocation", cellData.toString());
            int timeDiff = -1;
            // Throttling uses a preference whose key is the provider name and whose value is the
            // time of the last saved reading. With no key yet, the time is stored and timeDiff
            // stays -1, so the first reading is saved. Otherwise timeDiff is the number of whole
            // minutes since the stored time.
            if (sharedPreferences.contains(loc.getProvider())) {
                String lastStoredLocation = sharedPreferences.getString(loc.getProvider(), "0");
                if (!lastStoredLocation.equalsIgnoreCase("0")) {
                    timeDiff = diffrencebetweenTimeStamp_location(locationtimefinal, lastStoredLocation);
                } else {
                    sharedPreferences.edit().putString(loc.getProvider(), locationtimefinal);
                }
            } else {
                sharedPreferences.edit().putString(loc.getProvider(), locationtimefinal).commit();
            }
            Log.d("timeDiff", "Time Diff" + timeDiff + ",," + loc.getProvider());
            int fetchLocationTime = sharedPreferences.getInt("fetchlocationtime", 15);
            // Saves when at least fetchlocationtime minutes (default 15) have passed, for example
            // 16 minutes after the last gps reading, or when no earlier time was known. The
            // preference is moved forward before the row is written.
            if (timeDiff >= fetchLocationTime || timeDiff == -1) {
                sharedPreferences.edit().putString(loc.getProvider(), locationtimefinal).commit();
                // Update first and insert only if no row matched, so a second reading from the
                // same provider in the same second overwrites the row instead of adding another.
                int id_d = db_cell.update("location_ping_on_change", cellData, "TimeStamp='" + locationtimefinal + "' AND source='" + provider + "'", null);
                if (id_d == 0) {
                    db_cell.insert("location_ping_on_change", null, cellData);
                }
            }
            db_cell.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ExceptionBackLocation", e.toString());
        }
    }

    /**
     * Whole minutes from previous_time to toinsert, both in yyyy-MM-dd HH:mm:ss, truncated:
     * 10:00:00 after 09:44:30 is 930 seconds, which gives 15. A later previous_time gives a
     * negative value. If either string fails to parse, the method returns 50.
     */
    public static int diffrencebetweenTimeStamp_location(String toinsert, String previous_time) {
        int minutes = 50;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date insertDate = null;
        Date previousDate = null;
        try {
            insertDate = format.parse(toinsert);
            previousDate = format.parse(previous_time);
            long diff = insertDate.getTime() - previousDate.getTime();
            long seconds = diff / 1000;
            minutes = (int) (seconds / 60);
            Log.d("LocationtimeDiff", toinsert + "," + previous_time + "," + minutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Saves a tower-only ping: cell id, LAC, MCC and MNC with every coordinate at 0.0, source
     * "Tower" and the caller's status. It needs is_active "1", a location permission, and an
     * attendance status other than -1, 0 or 2. The same minute throttle as in addLocationData
     * applies, keyed on "Tower" in preferences. Any failure inside the try, such as a null cell
     * location, is printed and the database is closed without saving.
     */
    public static void insert_only_mnc_cellids(String status, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String backgroundLocation = sharedPreferences.getString("is_active", "1");
        if (!backgroundLocation.equalsIgnoreCase("1")) {
            return;
        }
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int a = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int b = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (a != PackageManager.PERMISSION_GRANTED && b != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            DataBaseHelper helper = new DataBaseHelper(context);
            String todays_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            int tracking_status = helper.getTodayAttendanceStatus(todays_date);
            if (tracking_status == -1 || tracking_status == 0) {
                //User Not started working for the day
                String logstatus = "Returning location module,User Not started working for " + todays_date;
                makelogs_logdata(context, "", "", logstatus, "404");
                return;
            } else if (tracking_status == 2) {
                //User stopped the working
                String logstatus = "Returning location module,User stopped working for " + todays_date;
                makelogs_logdata(context, "", "", logstatus, "404");
                return;
            }
            SQLiteDatabase db_cell = helper.getWritableDatabase();
            ContentValues cellData = new ContentValues();
            try {
                if (context == null) {
                    Log.d("celllocation", "context null");
                }
                GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
                String networkOperator = tel.getNetworkOperator();
                String mcc = networkOperator.substring(0, 3);
                String mnc = networkOperator.substring(3);
                if (location == null) {
                    Log.d("celllocation", "null");
                }
                int cellId = location.getCid();
                int lac = location.getLac();
                String timestampfordate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                cellData.put("mnc", mnc);
                cellData.put("mcc", mcc);
                cellData.put("TimeStamp", timestampfordate);
                cellData.put("cell_id", String.valueOf(cellId));
                cellData.put("lac", String.valueOf(lac));
                cellData.put("Is_Sync", "0");
                cellData.put("status", status);
                cellData.put("source", "Tower");
                cellData.put("time_of_location", timestampfordate);
                cellData.put("latitude", 0.0);
                cellData.put("longitude", 0.0);
                cellData.put("network_latitude", 0.0);
                cellData.put("network_longitude", 0.0);
                cellData.put("gps_latitude", 0.0);
                cellData.put("gps_longitude", 0.0);
                if (ConnectionDetector.checkNetworkStatus(context)) {
                    cellData.put("is_online", "1");
                } else {
                    cellData.put("is_online", "0");
                }
                Log.d("celllocation", timestampfordate + ",, " + cellId + ",," + lac + ",," + mnc + ",," + mcc);
                int timeDiff = -1;
                if (sharedPreferences.contains("Tower")) {
                    String lastStoredLocation = sharedPreferences.getString("Tower", "0");
                    if (!lastStoredLocation.equalsIgnoreCase("0")) {
                        timeDiff = diffrencebetweenTimeStamp_location(timestampfordate, lastStoredLocation);
                    } else {
                        sharedPreferences.edit().putString("Tower", timestampfordate);
                    }
                } else {
                    sharedPreferences.edit().putString("Tower", timestampfordate).commit();
                }
                Log.d("timeDiff", "Time Diff" + timeDiff + ",,Tower");
                int fetchLocationTime = sharedPreferences.getInt("fetchlocationtime", 15);
                if (timeDiff >= fetchLocationTime || timeDiff == -1) {
                    // The update matches only rows at the same second with source Tower and status
                    // 'Ping'. When none match, a new row is inserted.
                    int id_d = db_cell.update("location_ping_on_change", cellData, "TimeStamp='" + timestampfordate + "' AND source='Tower' AND status='Ping'", null);
                    sharedPreferences.edit().putString("Tower", timestampfordate).commit();
                    if (id_d == 0) {
                        db_cell.insert("location_ping_on_change", null, cellData);
                    }
                }
                db_cell.close();
            } catch (Exception e) {
                e.printStackTrace();
                db_cell.close();
            }
        }
    }

    /*
     * When location is mandatory, checks that a location provider is enabled and fine location
     * permission is granted; otherwise shows a dialog and returns false.*/
    public static boolean getLocationServiceStatus(Activity activity) {
        // When is_location_mandatory is 0 it returns true without checking anything. Otherwise it
        // returns false and shows a dialog when neither the GPS nor the network provider is
        // enabled. On M and later it also returns false when fine location is not granted; that
        // dialog's Settings button opens this app's details page. A dialog appears only on a false
        // result, and a provider check that throws counts as disabled.
        SharedPreferences pref = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        int locationCheck = pref.getInt("is_location_mandatory", 0);
        Log.d("locationCheck", "" + locationCheck);
        if (locationCheck == 0) {
            return true;
        }
        String msg = "";
        boolean rtn = true;
        boolean enabled = false;
        boolean network_enabled = false;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            enabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // When both providers are off, the permission check is skipped because rtn is already
        // false, and the dialog shows only the enable-location message.
        if (!enabled && !network_enabled) {
            rtn = false;
            msg = "Please enable location service to continue into the app.";
        }
        Log.d("locationCheck", "Enabled");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(false);
        if (rtn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                alertDialogBuilder.setMessage(activity.getString(R.string.location_permissins_not_given));
                alertDialogBuilder.setPositiveButton(R.string.settings_caps, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                });
                alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel());
                rtn = false;
            } else {
                alertDialogBuilder.setNegativeButton(R.string.ok, (arg0, arg1) -> arg0.cancel());
                rtn = true;
            }
        } else {
            alertDialogBuilder.setNegativeButton(R.string.ok, (arg0, arg1) -> arg0.cancel());
        }
        if (!rtn) {
            alertDialogBuilder.show();
        }
        Log.d("locationCheck", "Enabled&&Granted");
        return rtn;
    }

    /**
     * Reads the developer-options flag through Settings.Secure using the Global key name. API 16
     * and API 17 and above make the same call, and anything below 16 returns false.
     */
    public static boolean isDevMode(Context context) {
        if (Integer.parseInt(android.os.Build.VERSION.SDK) == 16) {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        } else if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 17) {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        }
        return false;
    }

    /*
     * Returns true if the mock location setting is on.*/
    public static boolean isMockSettingsON(Context context) {
        // Compares the legacy secure mock_location setting with "0". When the setting is absent,
        // getString gives null, the equals call throws, and the result is false.
        try {
            return !(Settings.Secure.getString(context.getContentResolver(), "mock_location").equals("0"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /*
     * Stores eligibility flags in shared preferences */
    public static void updateSharepref(Activity context, int is_eligible, String is_eligible_msg, int redirect_to) {
        // Each of the three values is committed separately and synchronously, so all three are
        // written once this returns.
        Log.d("UpdateSubmitFlags", "is_eligible " + is_eligible + " is_eligible_msg " + is_eligible_msg);
        SharedPreferences pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        pref.edit().putInt("is_eligible", is_eligible).commit();
        pref.edit().putInt("redirect_to", redirect_to).commit();
        pref.edit().putString("is_eligible_msg", is_eligible_msg).commit();
    }

    /*
     * Update sharedpreferences whats new text*/
    public static void updateShareprefWhatsNew(Activity context) {
        // Resets whatsnew to "0" with a synchronous commit.
        SharedPreferences pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        pref.edit().putString("whatsnew", "0").commit();
    }

    /*
     * returns current date time as yyyy-MM-dd HH:mm:ss
     * */
    public static String getDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Twelve digits in year, day, month, hour, minute, second order; the day comes before the
     * month.
     */
    public static String getDateTimeStamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyddMMHHmmss", Locale.ENGLISH);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Today as yyyy-MM-dd with English digits; checkDeadLine parses this back to compare dates.
     */
    public static String getDateOnly() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        return simpleDateFormat.format(new Date());

    }

    public static String getCurrentYear() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        return simpleDateFormat.format(new Date());

    }

    /**
     * Upserts one route into route_cities by route_id. An empty from_city, or the text "null",
     * becomes "0"; to_city becomes "0" only when it is empty. getString and getInt throw
     * JSONException for a missing key, and that exception reaches the caller. Otherwise the method
     * returns true.
     */
    public static boolean addRouteData(SQLiteDatabase db, JSONObject jData) throws Exception {
        String from_city = jData.getString("from_city");
        String to_city = jData.getString("to_city");
        String distance = jData.getString("distance");
        if (from_city == null || from_city.equalsIgnoreCase("") || from_city.equalsIgnoreCase("null")) {
            from_city = "0";
        }
        if (to_city == null || to_city.equalsIgnoreCase("")) {
            to_city = "0";
        }

        ContentValues cv = new ContentValues();
        cv.put("route_id", jData.getInt("id"));
        cv.put("cities", jData.getString("city"));
        cv.put("route", jData.getString("route_name"));
        cv.put("fares", jData.getString("fare"));
        cv.put("from_city", from_city);
        cv.put("to_city", to_city);
        cv.put("distance", distance);
        // Update first and insert only when no row had this route_id, so a route sent again
        // replaces its old values.
        int rowid = db.update("route_cities", cv, "route_id=" + jData.getInt("id"), null);
        if (rowid == 0) {
            db.insert("route_cities", null, cv);
        }
        return true;
    }

    /**
     * Reads all routes into RoutePoJo rows. The display text is the route alone, or the route with
     * its cities on a second line. A "Select Route" row with id 0 is put first only when at least
     * one route exists, so an empty table gives an empty list.
     */
    public static ArrayList<RoutePoJo> getRouteData(DataBaseHelper helper) {
        ArrayList<RoutePoJo> list = new ArrayList<RoutePoJo>();
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM route_cities", null);
        if (cursor.moveToFirst()) {
            do {
                int routeId = cursor.getInt(cursor.getColumnIndex("route_id"));
                String route = cursor.getString(cursor.getColumnIndex("route"));
                String cities = cursor.getString(cursor.getColumnIndex("cities"));
                String fares = cursor.getString(cursor.getColumnIndex("fares"));
                String from_city = cursor.getString(cursor.getColumnIndex("from_city"));
                String to_city = cursor.getString(cursor.getColumnIndex("to_city"));

                String displayTxt = "";
                if (cities == null || cities.equalsIgnoreCase("")) {
                    displayTxt = route;

                    Log.d("RouteCities", "If");
                } else {
                    displayTxt = route + "\n" + cities;
                    Log.d("RouteCities", "else " + displayTxt);
                }

                RoutePoJo pojo = new RoutePoJo(routeId, route, cities, fares, displayTxt);
                pojo.setFrom_city(from_city);
                pojo.setTo_city(to_city);
                list.add(pojo);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        if (list.size() > 0) {
            list.add(0, new RoutePoJo(0, "Select Route", "", "", "Select Route"));
        }
        return list;
    }

    /**
     * Lists the active modes of travel and always puts a "Select mode" row with id 0 first, so the
     * list has at least one entry even when there are no modes.
     */
    public static ArrayList<ModePojo> getModeData(DataBaseHelper helper) {
        ArrayList<ModePojo> list = new ArrayList<ModePojo>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM modes_of_travel WHERE is_active=1", null);
        if (cursor.moveToFirst()) {
            do {
                int mode_id = cursor.getInt(cursor.getColumnIndex("server_id"));
                String mode_name = cursor.getString(cursor.getColumnIndex("mode"));
                ModePojo pojo = new ModePojo();
                pojo.setMode_id(mode_id);
                pojo.setMode_name(mode_name);
                list.add(pojo);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        ModePojo base = new ModePojo();
        base.setMode_id(0);
        base.setMode_name("Select mode");
        list.add(0, base);

        return list;
    }

    /**
     * Reads the AUTO_TIME setting, the automatic date-and-time switch. It uses Settings.Global on
     * JELLY_BEAN_MR1 and later and Settings.System before; 1 means on.
     */
    public static boolean isTimeZoneAutomatic(Context instance) {

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(instance.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(instance.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }

    /**
     * Null, "" and "0" give an empty symbol. Any other value must be an ISO 4217 code, because
     * Currency.getInstance throws IllegalArgumentException for an unknown one.
     */
    public static String getCurrency(String code) {
        if (code == null || code.equals("") || code.equals("0")) {
            return "";
        }
        return UtilsCu.getCurrencySymbol(code);
    }

    /**
     * Maps each currency to a locale that uses it, built once when the class is first used. A
     * currency used by several locales keeps the last locale iterated. Locales without a country
     * make Currency.getInstance throw and are skipped.
     */
    static class UtilsCu {
        public static SortedMap<Currency, Locale> currencyLocaleMap;

        static {
            // Currency does not implement Comparable, so the TreeMap needs this comparator, which
            // orders by currency code.
            currencyLocaleMap = new TreeMap<Currency, Locale>(new Comparator<Currency>() {
                @Override
                public int compare(Currency c1, Currency c2) {
                    return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
                }
            });
            for (Locale locale : Locale.getAvailableLocales()) {
                try {
                    Currency currency = Currency.getInstance(locale);
                    currencyLocaleMap.put(currency, locale);
                } catch (Exception e) {
                }
            }
        }

        /**
         * The symbol is requested in the locale mapped to that currency, so it is the form used
         * there rather than in the device's default locale.
         */
        public static String getCurrencySymbol(String currencyCode) {
            Currency currency = Currency.getInstance(currencyCode);
            System.out.println(currencyCode + ":-" + currency.getSymbol(currencyLocaleMap.get(currency)));
            return currency.getSymbol(currencyLocaleMap.get(currency));
        }
    }

    /**
     * Collects the client ids planned in a month from today onward. month is a text prefix, such
     * as a yyyy-MM value, matched with GLOB. group_concat folds every matching row into one comma
     * string per column, which is null when nothing matches. Both columns are split on commas into
     * one list. Duplicates are kept, and only a whole value of "" or "0" is skipped.
     */
    public static ArrayList<String> getClient_ids_temp(Context context, String month) {
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        String query = "SELECT group_concat(client_ids) as client_ids,group_concat(client_ids_deviated) as client_ids_deviated  FROM temp_tour WHERE visit_date glob('" + month + "*') AND visit_date >='" + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()) + "'";
        Cursor cursor = db.rawQuery(query, null);
        String client_ids = null;
        String client_ids_deviated = null;
        if (cursor.moveToFirst()) {
            do {
                client_ids = cursor.getString(cursor.getColumnIndex("client_ids"));
                client_ids_deviated = cursor.getString(cursor.getColumnIndex("client_ids_deviated"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        ArrayList<String> cleient_ids_list = new ArrayList<>();
        if (client_ids != null && !client_ids.equalsIgnoreCase("") && !client_ids.equalsIgnoreCase("0")) {
            String[] values = client_ids.split(",");
            for (String s : values) {
                cleient_ids_list.add(s);
            }
        }
        if (client_ids_deviated != null && !client_ids_deviated.equalsIgnoreCase("") && !client_ids_deviated.equalsIgnoreCase("0")) {
            String[] values = client_ids_deviated.split(",");
            for (String s : values) {
                cleient_ids_list.add(s);
            }
        }
        return cleient_ids_list;
    }

    /**
     * Returns the language code that setAppLocale saved under lan_settings.
     */
    public static String GetLanguageSettings(Activity activity) {
        return SessionManager.getValue(activity, "lan_settings");
    }

    /**
     * Returns "versionName,versionCode", or "0,0" when the package lookup fails.
     */
    public static String getVersionName(Activity activity) {
        String versionStr = "0,0"; // stand for version name and code
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionStr = pInfo.versionName + "," + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionStr;
    }

    /**
     * The primary division name plus the additional names, joined by commas; an additional value
     * of "" or "0" is left out.
     */
    public static String getDivisionNames(Context context) {
        String division_names = "";
        division_names = SessionManager.getValue(context, "division_name");
        String addintional_divisions_names = SessionManager.getValue(context, "additional_division_name");
        if (!addintional_divisions_names.equalsIgnoreCase("") && !addintional_divisions_names.equalsIgnoreCase("0")) {
            division_names = division_names + "," + addintional_divisions_names;
        }
        return division_names;
    }

    public static String getDivisionIds(Context context) {
        String division_ids = "";
        division_ids = SessionManager.getValue(context, "division_id");
        String addintional_divisions_ids = SessionManager.getValue(context, "additional_division_ids");
        if (!addintional_divisions_ids.equalsIgnoreCase("") && !addintional_divisions_ids.equalsIgnoreCase("0")) {
            division_ids = division_ids + "," + addintional_divisions_ids;
        }
        return division_ids;
    }

    /**
     * Replaces hospital records in ot_purchase: all of them when is_all is true, otherwise only
     * the row whose server_id equals hospital_id. It then inserts each object in json through
     * adddatalocal. No transaction wraps this, so a JSONException partway leaves the earlier
     * deletes and inserts in place and returns false.
     */
    public static boolean SaveInchargeDataLocal(Context context, JSONArray json, boolean is_all, String hospital_id) {
        Log.d("ViewAllInchargesLog", "SaveInchargeDataLocal: " + json);
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        String whereClause = null;
        if (!is_all) {
            // hospital_id is inserted without quotes, so it must be a numeric literal.
            whereClause = "server_id=" + hospital_id;
        }
        Log.d("DataHospitalUpdate", "whereClause " + whereClause);
        db.delete("ot_purchase", whereClause, null);
        try {
            for (int i = 0; i < json.length(); i++) {
                adddatalocal(json.getJSONObject(i), db);
            }
            db.close();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Inserts one hospital into ot_purchase and replaces its rows in hospital_departments. A
     * missing required key throws before the insert, and the whole hospital is skipped.
     * availability_status and the two product_category fields are optional as a group: if one is
     * missing, the ones after it are skipped too. Bed, delivery and surgery counts default to 0.
     * feedback_crunched is required and is read just before the insert.
     */
    public static void adddatalocal(JSONObject jsonRet, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        try {
            Log.d("INCHARGE_ADD", "jsonRet " + jsonRet);
            cv.put("name", jsonRet.getString("name"));
            cv.put("server_id", jsonRet.getInt("id"));
            cv.put("is_active", jsonRet.getInt("is_active"));
            cv.put("institute_id", jsonRet.getInt("institute_id"));
            cv.put("type", jsonRet.getString("incharge_type"));
            cv.put("city", jsonRet.getString("city"));
            cv.put("zone", jsonRet.getString("zone"));
            cv.put("zone_id", jsonRet.getInt("zone_id"));
            cv.put("division_id", jsonRet.getInt("division"));
            cv.put("state", jsonRet.getString("state"));
            cv.put("type", jsonRet.getString("incharge_type"));
            cv.put("email", jsonRet.getString("email_id"));
            cv.put("contact_number", jsonRet.getString("contact_no"));
            cv.put("address", jsonRet.getString("address"));
            cv.put("address_latitude", jsonRet.getString("latitude"));
            cv.put("address_longitude", jsonRet.getString("longitude"));
            cv.put("emp_ids", jsonRet.getString("emp_assigned"));
            cv.put("institute_name", jsonRet.getString("hospital_name"));
            cv.put("hospital_category", jsonRet.getString("hospital_category"));
            cv.put("contact_person_name", jsonRet.getString("contact_person_name"));
            cv.put("hospital_category_id", jsonRet.getString("hospital_category_id"));
            cv.put("type_id", jsonRet.getString("incharge_type_id"));
            cv.put("hospital_class", jsonRet.getString("hospital_class"));
            cv.put("hospital_class_id", jsonRet.getInt("hospital_class_id"));
            cv.put("hospital_speciality_id", jsonRet.getString("hospital_speciality_id"));
            cv.put("hospital_speciality_name", jsonRet.getString("hospital_speciality_name"));
            cv.put("approx_business", jsonRet.getString("approx_business"));
            cv.put("is_delete_requested", jsonRet.getInt("is_deleted_request"));
            cv.put("is_deleted", jsonRet.getInt("is_deleted"));
            cv.put("add_request", jsonRet.getInt("add_request"));
            cv.put("ot_tables", jsonRet.getInt("ot_tables"));
            cv.put("icu", jsonRet.getInt("icu"));
            cv.put("op_per_month", jsonRet.getInt("op_per_month"));
            cv.put("date_of_inauguration", jsonRet.getString("date_of_inauguration"));

            try {
                cv.put("availability_status", jsonRet.getString("availability_status"));
                cv.put("product_category", jsonRet.getString("product_category"));
                cv.put("product_category_potential", jsonRet.getString("product_category_potential"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cv.put("no_of_beds", jsonRet.getInt("no_beds"));
            } catch (JSONException e) {
                cv.put("no_of_beds", 0);
            }

            try {
                cv.put("no_of_deliveries", jsonRet.getInt("no_of_deliveries"));
            } catch (JSONException e) {
                cv.put("no_of_deliveries", 0);
            }
            try {
                cv.put("surgeries_per_day", jsonRet.getInt("surgeries_per_day"));
            } catch (JSONException e) {
                cv.put("surgeries_per_day", 0);
            }

            Log.d("INCHARGE_ADD", "feedback_crunched Hospital ID " + jsonRet.getInt("id") + " feedback_crunched " + jsonRet.getString("feedback_crunched"));
            cv.put("feedback_crunched", jsonRet.getString("feedback_crunched"));
            Log.d("DataHospitalUpdate", "TABLE_OT_PURCHASE " + cv);
            db.insert("ot_purchase", null, cv);
            // The hospital's departments are deleted before the new list is inserted, so a reload
            // does not duplicate them. A hospital without hospital_departments ends up with none.
            db.delete("hospital_departments", "hospital_id=" + jsonRet.getInt("id"), null);
            Log.d("addEditInch", "data hospital_id=" + jsonRet.getInt("id"));

            if (jsonRet.has("hospital_departments")) {
                // A bad department stops the loop at that entry and the error is ignored, so the
                // departments before it remain.
                try {
                    JSONArray hospital_departments = jsonRet.getJSONArray("hospital_departments");
                    for (int i = 0; i < hospital_departments.length(); i++) {
                        JSONObject jData = hospital_departments.getJSONObject(i);
                        Log.d("addEditInch", "jsonObject_data " + jData);
                        cv = new ContentValues();
                        cv.put("hospital_id", jData.getInt("hospital_id"));
                        cv.put("department_id", jData.getInt("id"));
                        cv.put("incharge_type_id", jData.getInt("dept_id"));
                        cv.put("incharge_type", jData.getString("incharge_type_name"));
                        cv.put("name", jData.getString("name"));
                        cv.put("designation", jData.getString("designation"));
                        cv.put("contact_number", jData.getString("contact_number"));
                        cv.put("email_id", jData.getString("email_id"));
                        Log.d("DataHospitalUpdate", "TABLE_HOSPITAL_DEPARTMENTS " + cv);
                        db.insert("hospital_departments", null, cv);
                    }

                } catch (Exception e) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces every row in stages with the results array. The delete runs only after "results"
     * has been read, so malformed JSON keeps the old stages. A bad item partway leaves only the
     * items before it. Returns false on JSONException.
     */
    public static boolean saveStages(Context context, String data) {
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jArray = jsonObject.getJSONArray("results");

            db.delete("stages", null, null);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jData = jArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("stage", jData.getString("stage"));
                cv.put("server_id", jData.getString("id"));
                cv.put("weight", jData.getInt("weight"));
                db.insert("stages", null, cv);
            }
            db.close();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Replaces product indications. An id of 0 clears the whole table; any other id clears only
     * rows with that server_id. Then every item in results is inserted. Any exception returns
     * false, and rows already deleted or inserted stay as they are.
     */
    public static boolean SaveIndication(Context context, String json, int id) {
        try {
            SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
            Log.d("SaveIndication", "SaveIndication " + json);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jArray = jsonObject.getJSONArray("results");
            if (id == 0) {
                db.delete("product_indication", null, null);
            } else {
                db.delete("product_indication", "server_id=" + id, null);
            }

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jData = jArray.getJSONObject(i);
                String indication = jData.getString("indication");
                String drug_name = jData.getString("drug_name");
                int id_data = jData.getInt("id");
                int product_id = jData.getInt("product_id");
                ContentValues cv = new ContentValues();
                cv.put("indication", indication);
                cv.put("product_name", drug_name);
                cv.put("server_id", id_data);
                cv.put("product_id", product_id);
                db.insert("product_indication", null, cv);
            }
            db.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Replaces the whole hospital_speciality table with the results array. Any exception returns
     * false, with whatever was already deleted or inserted left as it is.
     */
    public static boolean SaveHospitalSpeciality(Context context, String json) {
        try {
            SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
            Log.d("HOSPITALSPECIALITY", "HOSPITALSPECIALITY " + json);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jArray = jsonObject.getJSONArray("results");

            db.delete("hospital_speciality", null, null);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jData = jArray.getJSONObject(i);
                String speciality_name = jData.getString("speciality_name");
                int id_data = jData.getInt("id");
                int division_id = jData.getInt("division_id");
                ContentValues cv = new ContentValues();
                cv.put("speciality_name", speciality_name);
                cv.put("server_id", id_data);
                cv.put("division_id", division_id);
                db.insert("hospital_speciality", null, cv);
            }
            db.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * True only when the deadline date is strictly before today, so a deadline of today has not
     * yet passed. Null, "", "-1", "0" and "0000-00-00" mean no deadline and give false, as does a
     * parse failure.
     */
    public static boolean checkDeadLine(String deadLineTime) {
        Log.d("deadlineTime", "" + deadLineTime);
        if (deadLineTime == null || deadLineTime.equalsIgnoreCase("-1") || deadLineTime.equalsIgnoreCase("") || deadLineTime.equalsIgnoreCase("0") || deadLineTime.equalsIgnoreCase("0000-00-00")) {
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date deadLineTimeDate;
        try {
            deadLineTimeDate = sdf.parse(deadLineTime);
            Date todaysDate = sdf.parse(Utils.getDateOnly());
            if (deadLineTimeDate.before(todaysDate)) {
                Log.d("deadlineBefore", deadLineTime + " is before " + Utils.getDateOnly());
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Copies the image behind a Uri into a new file in app-specific storage and returns its
     * absolute path. It returns null when the copy hits FileNotFoundException or IOException. For
     * content Uris the MIME type comes from the ContentResolver; for others it is guessed from the
     * extension in the Uri text. The file extension is then taken from that MIME type. Other
     * exceptions are not caught and reach the caller.
     */
    public static String copyImageToAppFolderAppSpecific(Activity activity, Uri uri) {
        String mCurrentPhotoPath = null;
        try {
            ParcelFileDescriptor imgPfd = null;
            String mimeType;
            String fileExt;
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                mimeType = activity.getContentResolver().getType(uri);
                Log.d(TAG, "mimeType ContentResolver " + mimeType);
            } else {
                fileExt = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt.toLowerCase());
            }
            Log.d(TAG, "mimeType " + mimeType);
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            Log.d(TAG, "Ext " + ext);
            // The descriptor is opened read-only through the resolver, which handles both content
            // and file Uris.
            imgPfd = activity.getContentResolver().openFileDescriptor(uri, "r", null);
            FileDescriptor imgFD = imgPfd.getFileDescriptor();
            FileInputStream imgInputStream = new FileInputStream(imgFD);
            File imgFile = createImageFile(activity, ext);
            FileOutputStream imgOutputStream = new FileOutputStream(imgFile);
            IOUtils.copyStream(imgInputStream, imgOutputStream);
            imgInputStream.close();
            imgOutputStream.close();
            imgPfd.close();
            mCurrentPhotoPath = imgFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mCurrentPhotoPath;
    }

    /**
     * Creates a uniquely named file in the attachments folder, making the folder first if needed.
     * createTempFile adds a unique part between the "Stock_<timestamp>_" prefix and the suffix, so
     * two calls in the same second do not collide. The timestamp pattern has a single M, so months
     * below 10 have one digit. Each file is then marked readable, writable and executable for
     * everyone.
     */
    private static File createImageFile(Activity activity, String ext) throws IOException {
        File storageDir = activity.getExternalFilesDir(RENTALFLO_ATTACHMENTS);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        SimpleDateFormat df = new SimpleDateFormat("yyMddHHmmss");

        String imageFileName = "Stock" + "_" + df.format(new java.util.Date()) + "_";
        File imgFile = File.createTempFile(imageFileName, "." + ext, storageDir);
        imgFile.setReadable(true, false);
        imgFile.setWritable(true, false);
        imgFile.setExecutable(true, false);
        return imgFile;
    }

    /**
     * Collects HQ, HQ-cities, ex-station and out-station names from SessionManager into one list,
     * in that order. A value of exactly "0" is skipped. Other values are split on commas with the
     * surrounding spaces dropped, so "A , B" gives A and B. Duplicates are kept, and an empty
     * value adds one empty entry.
     */
    public static ArrayList<String> getCityListTour(Activity activity) {
        ArrayList<String> cityList = new ArrayList<>();
        String ex_station = SessionManager.getValue(activity, "ex_station");
        String out_stations = SessionManager.getValue(activity, "out_stations");
        String hocity = SessionManager.getValue(activity, "Hocity");
        String hocities = SessionManager.getValue(activity, "Hocities");

        if (!hocity.equals("0")) {
            List<String> new_citylist = new ArrayList<String>(Arrays.asList(hocity.split("\\s*,\\s*")));
            cityList.addAll(new_citylist);
        }
        if (!hocities.equals("0")) {
            List<String> new_citylist = new ArrayList<String>(Arrays.asList(hocities.split("\\s*,\\s*")));
            cityList.addAll(new_citylist);
        }
        if (!ex_station.equals("0")) {
            List<String> new_citylist = new ArrayList<String>(Arrays.asList(ex_station.split("\\s*,\\s*")));
            cityList.addAll(new_citylist);
        }
        if (!out_stations.equals("0")) {
            List<String> new_citylist = new ArrayList<String>(Arrays.asList(out_stations.split("\\s*,\\s*")));
            cityList.addAll(new_citylist);
        }
        return cityList;
    }

    /**
     * From Android S a PendingIntent must declare whether it is mutable, so FLAG_MUTABLE is added
     * there. FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new extras.
     */
    public static int getPendingIntentFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }

    /**
     * Encodes an image file as Base64 JPEG. Files over 1000 KB are decoded at half width and
     * height and compressed at quality 50; the size uses integer division, so 1,025,024 bytes
     * counts as 1001 KB. Smaller files keep full size at quality 100. A file that does not exist
     * gives an empty string. Base64.DEFAULT inserts line breaks into the output.
     */
    public static String getBase64Str(String img_path) {
        String b64_uploadImg = "";
        File imgFile = new File(img_path);
        int inSampleSize = 1;
        long lengthInKB = 0l;
        if (imgFile.exists()) {
            Log.d("AddEditExp", "fileCheck exists " + img_path);
            lengthInKB = imgFile.length() / 1024;
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (lengthInKB > 1000) {
                inSampleSize = 2;
            }
            options.inSampleSize = inSampleSize;
            Bitmap bitmap_attachment = BitmapFactory.decodeFile(img_path, options);
            ByteArrayOutputStream byteArrayOutputStream_attachment = new ByteArrayOutputStream();

            if (lengthInKB > 1000) {
                bitmap_attachment.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream_attachment);
            } else {
                bitmap_attachment.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream_attachment);
            }
            byte[] byteArray_attachment = byteArrayOutputStream_attachment.toByteArray();
            b64_uploadImg = Base64.encodeToString(byteArray_attachment, Base64.DEFAULT);
        }
        return b64_uploadImg;
    }

    /**
     * Great-circle distance in metres, by the haversine formula on a sphere of radius 6,371,000 m,
     * with inputs in degrees. Points one degree of latitude apart give about 6,371,000 × π/180 ≈
     * 111,195 m. Float inputs and result limit precision to about seven significant digits.
     */
    public static float distFrom(float lat1, float lng1, float lat2, float lng2) {
        double earthRadius = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (earthRadius * c);
    }

    //getAllLocationType

    public static ArrayList<String> getAllLocationType(Context context) {
        // Builds the location-type choices in a fixed order: Head Quarter; Ex-Station when
        // ex_station is set; Out-Station when out_station is set; In Transit; Other; Work from
        // home when is_lotus or is_show_wfh is 1; and Return to HQ when is_rho_enabled is 1. These
        // keys come from MyPrefs, not SessionManager, and the out-station key here is out_station.
        SharedPreferences pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String ex_station = pref.getString("ex_station", "");
        String out_stations = pref.getString("out_station", "");
        int is_rho_enabled = pref.getInt("is_rho_enabled", 0);
        int is_lotus_enabled = pref.getInt("is_lotus", 0);
        int is_show_wfh = pref.getInt("is_show_wfh", 0);
        ArrayList<String> locationTypesArray = new ArrayList<>();
        locationTypesArray.add("Head Quarter");
        if (!ex_station.equals("")) {
            locationTypesArray.add("Ex-Station");
        }
        if (!out_stations.equals("")) {
            locationTypesArray.add("Out-Station");
        }
        locationTypesArray.add("In Transit");
        locationTypesArray.add("Other");
        if (is_lotus_enabled == 1 || is_show_wfh == 1) {
            locationTypesArray.add("Work from home");
        }
        if (is_rho_enabled == 1) {
            locationTypesArray.add("Return to HQ");
        }
        return locationTypesArray;
    }

    /**
     * Lists the sample-collection centres for a category and a centre type. The category "Other"
     * selects centres with an empty category, which matches the "Other" entry that
     * getCenterCategory appends. Centres with center_type '2' match every type. A select-centre
     * row is put first only when at least one centre matched.
     */
    public ArrayList<CenterPojo> getCenterByCategory(Context context, String category, String type) {
        ArrayList<CenterPojo> centerList = new ArrayList<>();
        String centerType = " AND (center_type = '"+type+"' OR center_type = '2') ";
        String where = " WHERE category = '"+category+"' ";
        String query = "SELECT * from sample_collection_center " + ((category.equalsIgnoreCase("Other")) ? "WHERE category = ''" : where) + centerType;
        Log.w("----->",query);
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String center_id = cursor.getString(cursor.getColumnIndex("center_id"));
                String center_code = cursor.getString(cursor.getColumnIndex("center_code"));
                String center_name = cursor.getString(cursor.getColumnIndex("center_name"));
                String center_address = cursor.getString(cursor.getColumnIndex("center_address"));
                String zone_id = cursor.getString(cursor.getColumnIndex("zone_id"));
                String city = cursor.getString(cursor.getColumnIndex("city"));
                CenterPojo centerPojo = new CenterPojo(id, center_id, center_code, center_name, center_address, zone_id, city, "");
                centerList.add(centerPojo);

            } while (cursor.moveToNext());
        }

        cursor.close();
        if (centerList.size() > 0) {
            centerList.add(0, new CenterPojo("", "", "", context.getString(R.string.select_center), "", "", "", ""));
        }
        return centerList;
    }

    /**
     * Builds the category choices: a prompt row first, then each distinct non-empty category that
     * has a centre of this type or of type '2', then "Other" last. GROUP BY gives one row per
     * category.
     */
    public ArrayList<String> getCenterCategory(Context context, String centerType) {
        ArrayList<String> categoryList = new ArrayList<>();

        categoryList.add(context.getString(R.string.select_center_type));

        String type = " AND (center_type = '"+centerType+"' OR center_type = '2') ";
        String query = "SELECT * from sample_collection_center WHERE category != '' "+type+" GROUP BY category";
        Log.w("----->",query);
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String category = cursor.getString(cursor.getColumnIndex("category"));
                categoryList.add(category);
            } while (cursor.moveToNext());
        }
        categoryList.add("Other");
        return categoryList;
    }

    /**
     * Saves a pickup or a drop. It inserts the transaction row, then one patient_details row per
     * entry, linked to the new transaction id. For a drop, a patient already synced (server_id not
     * "0") also has its earlier pickup transaction and patient row set to is_sync 0, and the
     * patient row is flagged dropped; a patient not yet synced is only flagged dropped. The
     * caller's ContentValues are changed in place: id is removed and pickup_drop_id is set.
     * Returns true without checking the inserts.
     */
    public boolean insertPickUpAndDropSample(Context context, ContentValues transactionValues, ArrayList<ContentValues> patientList, boolean isDrop) {
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues values;

        long trans_id = db.insert("sample_pickup_drop", null, transactionValues);

        for (ContentValues val : patientList) {
            Log.d("--->",val.toString() + " " + isDrop);
            if (isDrop) {
                // In drop mode each entry needs a server_id value; without one, get returns null
                // and equals throws.
                if (!val.get("server_id").equals("0")) {

                    values = new ContentValues();
                    values.put("is_sync", 0);
                    db.update("sample_pickup_drop", values, "id='" + val.get("pickup_drop_id") + "'", null);

                    values = new ContentValues();
                    values.put("is_drop", "1");
                    values.put("is_sync", 0);
                    db.update("patient_details", values, "id='" + val.get("id") + "'", null);

                    val.remove("id");
                } else {
                    values = new ContentValues();
                    values.put("is_drop", "1");
                    db.update("patient_details", values, "id='" + val.get("id") + "'", null);

                    val.remove("id");
                }
            } else {
                val.remove("id");
            }
            val.put("pickup_drop_id", trans_id);
            db.insert("patient_details", null, val);
        }
        db.close();
        return true;
    }

    /**
     * Selects patients by mode: 1 gives pickups not yet dropped, 2 gives the same but only those
     * with a nikshay_id, and 3 gives completed drops. Any other value leaves the WHERE clause
     * empty and returns every patient.
     */
    public ArrayList<PatientPojo> getPatient(Context context, int pickUpOrDrop) {
        String where = "";
        switch (pickUpOrDrop) {
            case 1:
                where = "WHERE transaction_type = 0 AND is_drop = 0";
                break;
            case 2:
                where = "WHERE is_drop = 0 AND transaction_type = 0 AND nikshay_id != '' ";
                break;
            case 3:
                where = "WHERE is_drop = 1 AND transaction_type = 1";
                break;
        }
        ArrayList<PatientPojo> patientList = new ArrayList<>();
        DataBaseHelper helper = new DataBaseHelper(context);
        String query = "SELECT * from patient_details " + where;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                PatientPojo patientPojo = new PatientPojo();
                patientPojo.setId(cursor.getString(cursor.getColumnIndex("id")));
                patientPojo.setPatientServerId(cursor.getString(cursor.getColumnIndex("server_id")));
                patientPojo.setPickupDropId(cursor.getString(cursor.getColumnIndex("pickup_drop_id")));
                patientPojo.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
                patientPojo.setPatientName(cursor.getString(cursor.getColumnIndex("patient_name")));
                patientPojo.setNikshayId(cursor.getString(cursor.getColumnIndex("nikshay_id")));
                patientPojo.setAge(cursor.getString(cursor.getColumnIndex("age")));
                patientPojo.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                patientPojo.setContactNo(cursor.getString(cursor.getColumnIndex("contact_no")));
                patientPojo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                patientPojo.setTypologyId(cursor.getString(cursor.getColumnIndex("typology_id")));
                patientPojo.setTypologyName(cursor.getString(cursor.getColumnIndex("typology_name")));
                patientPojo.setSampleType(cursor.getString(cursor.getColumnIndex("sample_type")));
                patientPojo.setTestType(cursor.getString(cursor.getColumnIndex("test_type")));
                patientPojo.setIsDrop(cursor.getString(cursor.getColumnIndex("is_drop")));
                patientPojo.setTransactionType(cursor.getString(cursor.getColumnIndex("transaction_type")));
                patientPojo.setSampleTransaction(cursor.getString(cursor.getColumnIndex("sample_transaction")));
                patientPojo.setIsSync(cursor.getString(cursor.getColumnIndex("is_sync")));
                patientList.add(patientPojo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return patientList;
    }

    /**
     * Lists dropped patients whose datetime falls on a day from fromDate to toDate inclusive; both
     * must be yyyy-MM-dd for the text comparison with date(). A non-empty name adds a LIKE filter
     * bound as a query argument that matches anywhere in the name, so "ram" finds "Ramesh". An
     * empty name passes no arguments, and a null name throws.
     */
    public ArrayList<PatientPojo> getPatientWithDate(Context context, String name, String fromDate, String toDate) {
        String nameWhere = name.equals("") ? "" : "AND patient_name LIKE ? ";
        String[] nameArgs = name.equals("") ? null : new String[]{"%" + name + "%"};
        String where = "WHERE (date(datetime) BETWEEN '" + fromDate + "' AND '" + toDate + "') AND is_drop = 1 AND transaction_type = 1 "+nameWhere;
        ArrayList<PatientPojo> patientList = new ArrayList<>();
        DataBaseHelper helper = new DataBaseHelper(context);
        String query = "SELECT * from patient_details " + where;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, nameArgs);
        if (cursor.moveToFirst()) {
            do {
                PatientPojo patientPojo = new PatientPojo();
                patientPojo.setId(cursor.getString(cursor.getColumnIndex("id")));
                patientPojo.setPatientServerId(cursor.getString(cursor.getColumnIndex("server_id")));
                patientPojo.setPickupDropId(cursor.getString(cursor.getColumnIndex("pickup_drop_id")));
                patientPojo.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
                patientPojo.setPatientName(cursor.getString(cursor.getColumnIndex("patient_name")));
                patientPojo.setNikshayId(cursor.getString(cursor.getColumnIndex("nikshay_id")));
                patientPojo.setAge(cursor.getString(cursor.getColumnIndex("age")));
                patientPojo.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                patientPojo.setContactNo(cursor.getString(cursor.getColumnIndex("contact_no")));
                patientPojo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                patientPojo.setTypologyId(cursor.getString(cursor.getColumnIndex("typology_id")));
                patientPojo.setTypologyName(cursor.getString(cursor.getColumnIndex("typology_name")));
                patientPojo.setSampleType(cursor.getString(cursor.getColumnIndex("sample_type")));
                patientPojo.setTestType(cursor.getString(cursor.getColumnIndex("test_type")));
                patientPojo.setIsDrop(cursor.getString(cursor.getColumnIndex("is_drop")));
                patientPojo.setTransactionType(cursor.getString(cursor.getColumnIndex("transaction_type")));
                patientPojo.setSampleTransaction(cursor.getString(cursor.getColumnIndex("sample_transaction")));
                patientPojo.setIsSync(cursor.getString(cursor.getColumnIndex("is_sync")));
                patientList.add(patientPojo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return patientList;
    }

    /**
     * Writes the edited patient fields back and sets is_sync to 0 on both the patient row and its
     * transaction row.
     */
    public boolean updatePickUpPatient(Context context, ArrayList<PatientPojo> patientList) {
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        for (PatientPojo val : patientList) {

            ContentValues values = new ContentValues();
            values.put("nikshay_id", val.getNikshayId());
            values.put("test_type", val.getTestType());
            values.put("sample_type", val.getSampleType());
            values.put("patient_name", val.getPatientName());
            values.put("age", val.getAge());
            values.put("gender", val.getGender());
            values.put("contact_no", val.getContactNo());
            values.put("address", val.getAddress());
            values.put("is_sync", 0);
            db.update("patient_details", values, "id='" + val.getId() + "'", null);

            values = new ContentValues();
            values.put("is_sync", 0);
            db.update("sample_pickup_drop", values, "id='" + val.getPickupDropId() + "'", null);

        }
        db.close();
        return true;
    }

    /**
     * Typology choices: "Blood" gives only IGRA, and any other type, or null, gives every typology
     * except IGRA. A prompt row with id "0" is always first.
     */
    public ArrayList<TypologyPojo> getTypologyData(Context context, String type) {
        ArrayList<TypologyPojo> typologyArr = new ArrayList<>();
        String where = " where typology_name != 'IGRA'";
        if (type != null && type.equalsIgnoreCase("Blood")) {
            where = " where typology_name = 'IGRA'";
        }
        typologyArr.add(new TypologyPojo("0", context.getString(R.string.sample_typology)));

        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String query = "SELECT * from test_typology" + where;
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                TypologyPojo typologyPojo = new TypologyPojo(cursor.getString(cursor.getColumnIndex("typology_id")), cursor.getString(cursor.getColumnIndex("typology_name")));
                typologyArr.add(typologyPojo);
            } while (cursor.moveToNext());
        }
        return typologyArr;
    }

    /**
     * Every typology, after a prompt row with id "0".
     */
    public ArrayList<TypologyPojo> getAllTypologyData(Context context) {
        ArrayList<TypologyPojo> typologyArr = new ArrayList<>();

        typologyArr.add(new TypologyPojo("0", context.getString(R.string.please_select_typology)));

        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String query = "SELECT * from test_typology";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                TypologyPojo typologyPojo = new TypologyPojo(cursor.getString(cursor.getColumnIndex("typology_id")), cursor.getString(cursor.getColumnIndex("typology_name")));
                typologyArr.add(typologyPojo);
            } while (cursor.moveToNext());
        }
        return typologyArr;
    }

    /**
     * Copies one patient row into ContentValues as strings. The keys include pickup_drop_id and
     * sample_server_id, which updatePatientData reads. No match gives empty values. id goes into
     * the SQL without quotes, so it must be numeric.
     */
    public ContentValues getPatientsData(Context context, String id) {
        ContentValues cv = new ContentValues();

        String query = "SELECT * from patient_details WHERE id = " + id;

        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                cv.put("id", cursor.getString(cursor.getColumnIndex("id")));
                cv.put("server_id", cursor.getString(cursor.getColumnIndex("server_id")));
                cv.put("pickup_drop_id", cursor.getString(cursor.getColumnIndex("pickup_drop_id")));
                cv.put("sample_server_id", cursor.getString(cursor.getColumnIndex("sample_server_id")));
                cv.put("datetime", cursor.getString(cursor.getColumnIndex("datetime")));
                cv.put("patient_name", cursor.getString(cursor.getColumnIndex("patient_name")));
                cv.put("nikshay_id", cursor.getString(cursor.getColumnIndex("nikshay_id")));
                cv.put("age", cursor.getString(cursor.getColumnIndex("age")));
                cv.put("gender", cursor.getString(cursor.getColumnIndex("gender")));
                cv.put("contact_no", cursor.getString(cursor.getColumnIndex("contact_no")));
                cv.put("address", cursor.getString(cursor.getColumnIndex("address")));
                cv.put("typology_id", cursor.getString(cursor.getColumnIndex("typology_id")));
                cv.put("typology_name", cursor.getString(cursor.getColumnIndex("typology_name")));
                cv.put("sample_type", cursor.getString(cursor.getColumnIndex("sample_type")));
                cv.put("test_type", cursor.getString(cursor.getColumnIndex("test_type")));
                cv.put("is_drop", cursor.getString(cursor.getColumnIndex("is_drop")));
                cv.put("transaction_type", cursor.getString(cursor.getColumnIndex("transaction_type")));
                cv.put("sample_transaction", cursor.getString(cursor.getColumnIndex("sample_transaction")));
                cv.put("is_sync", cursor.getString(cursor.getColumnIndex("is_sync")));
            } while (cursor.moveToNext());
        }
        return cv;
    }

    /**
     * Saves the edited patient values, removing id first so the key column is not overwritten, and
     * sets is_sync to 0. The linked sample_pickup_drop row, found by local pickup_drop_id or by
     * sample_server_id, also gets is_sync 0, and gets file_path only when a non-empty path is
     * given. Always returns true.
     */
    public boolean updatePatientData(Context context, ContentValues patientCv, String patientId, String filePath) {
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        patientCv.remove("id");
        patientCv.put("is_sync", 0);
        db.update("patient_details", patientCv, "id='" + patientId + "'", null);

        ContentValues sampleCvs = new ContentValues();
        if (filePath != null && !filePath.equals(""))
            sampleCvs.put("file_path", filePath);
        sampleCvs.put("is_sync", 0);

        Log.w("------->", patientCv.getAsString("pickup_drop_id") + "   -  " + patientCv.getAsString("sample_server_id"));

        db.update("sample_pickup_drop", sampleCvs, "id='" + patientCv.getAsString("pickup_drop_id") + "' OR server_id = '" + patientCv.getAsString("sample_server_id") + "'", null);

        return true;
    }

    /**
     * Schedules a broadcast to NetWatcher 30 minutes ahead (1000 × 60 × 30 = 1,800,000 ms). From M
     * it is a one-shot exact alarm allowed while the device is idle. From S it is set only when
     * canScheduleExactAlarms is true, so without that permission nothing is scheduled. Below M it
     * repeats inexactly every 30 minutes, starting now. Request code 0 with FLAG_UPDATE_CURRENT
     * means each call replaces the same alarm.
     */
    public static void startBackgroundService(Context context) {
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent serviceIntent = new Intent(context, NetWatcher.class);
        alarmIntent = PendingIntent.getBroadcast(context, 0, serviceIntent, getPendingIntentFlag());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                if (alarmMgr.canScheduleExactAlarms()) {
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 30, alarmIntent);
                }
            } else {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 30, alarmIntent);
            }
        } else {
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    1000 * 60 * 30, alarmIntent);
        }
    }


    /**
     * Combines HQ cities, the user's city, ex-stations and out-stations from MyPrefs. It removes
     * duplicates while keeping first-seen order, trims, and drops empty and "0" entries. With
     * ho_cities "A, B", city "B", ex_station "C" and out_station "" the result is [A, B, C].
     * ho_cities defaults to "0", which is removed at the end.
     */
    public static ArrayList<String> getExOutCity(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        SharedPreferences pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String city = pref.getString("city", "");
        String ho_cities = pref.getString("ho_cities", "0");
        String ex_station = pref.getString("ex_station", "");
        String out_stations = pref.getString("out_station", "");


        ArrayList<String> ho_cities_list = new ArrayList<String>(Arrays.asList(ho_cities.split("\\s*,\\s*")));
        ho_cities_list.add(city);

        ho_cities_list = new ArrayList<String>(new LinkedHashSet<String>(ho_cities_list));
        List<String> ex_station_list = new ArrayList<String>(Arrays.asList(ex_station.split("\\s*,\\s*")));
        List<String> out_stations_list = new ArrayList<String>(Arrays.asList(out_stations.split("\\s*,\\s*")));

        arrayList.addAll(ho_cities_list);
        arrayList.addAll(ex_station_list);
        arrayList.addAll(out_stations_list);

        arrayList = new ArrayList<String>(new LinkedHashSet<String>(arrayList));


        ArrayList<String> returnList = new ArrayList<>();
        for (String s1 : arrayList) {
            String s2 = s1.trim();
            if (!Strings.isNullOrEmpty(s2) && !s2.equalsIgnoreCase("0")) {
                returnList.add(s2);
            }
        }
        return returnList;
    }

    /**
     * Creates a firm visit and its change-log entry, then advances firmRefNo. The work id is
     * "visit-firm-", the userId, "-", the yyddMMHHmmss stamp followed by n, "-" and n again, where
     * n is firmRefNo + 1; with firmRefNo 4, n is 5. The caller's ContentValues are inserted into
     * firm_workorder, then cleared and reused for the change_log row, so afterwards they hold the
     * change-log values. The counter is committed only after both inserts.
     */
    public static void createFirmVisit(Context context, ContentValues mainCv) {
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String timeStamp = new SimpleDateFormat("yyddMMHHmmss", Locale.ENGLISH).format(new Date());
        String timestampfordate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        String todays_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        int refno = 0;
        refno = shared.getInt("firmRefNo", 0);
        String userId = shared.getString("userId", "");
        String workid = "visit-firm-" + userId + "-" + timeStamp + (refno + 1) + "-" + (refno + 1);
        mainCv.put("app_id", workid);
        mainCv.put("created_date", timestampfordate);
        mainCv.put("start_date", todays_date);
        mainCv.put("created_by", shared.getString("empID", ""));
        db.insert("firm_workorder", null, mainCv);
        mainCv.clear();
        mainCv.put("Work_id", workid);
        mainCv.put("Action", "VA_FIRM");
        mainCv.put("Is_Sync", "0");
        mainCv.put("dateCreated", timestampfordate);
        db.insert("change_log", null, mainCv);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("firmRefNo", refno + 1);
        editor.commit();
    }

    // function to get firm work order visit count
    public static int getFirmVisitCount(Context context, String firmId, String todays_date) {
        // Counts the firm's visits on the date with status 50 or 10. count(*) always returns one
        // row, so the result is 0 when none match.
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String query = "SELECT count(*) as visit_count FROM firm_workorder"
                + " WHERE start_date='" + todays_date + "' AND client_id= '" + firmId + "' AND (status=50 OR status=10)";

        Log.w("getFirmVisitCount", query);
        Cursor cursor = db.rawQuery(query, null);
        int fvisititcount = 0;
        if (cursor.moveToFirst()) {
            do {
                fvisititcount = cursor.getInt(cursor.getColumnIndex("visit_count"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        helper.close();
        return fvisititcount;
    }

    /**
     * Lists post-call comments for follow-up templates (true) or plain ones (false). A prompt row
     * with ids "0" and the matching select text is put first only when at least one comment
     * exists. A null followupFormat throws when it is unboxed.
     */
    public static ArrayList<PostCallModel> getPostCallComments(Context context, Boolean followupFormat) {
        ArrayList<PostCallModel> postCallArray = new ArrayList<>();
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String query = "SELECT * FROM ";
        if(followupFormat){
            query+="post_call_comment WHERE follow_up_template = 1";
        }else{
            query+="post_call_comment WHERE follow_up_template = 0";
        }


        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                PostCallModel postCallModel = new PostCallModel(cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("server_id")),
                        cursor.getString(cursor.getColumnIndex("comment")),  cursor.getInt(cursor.getColumnIndex("follow_up_template")));
                postCallArray.add(postCallModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        helper.close();

        if (postCallArray.size() > 0) {
            postCallArray.add(0, new PostCallModel("0", "0", followupFormat?"Select Follow up remark":"Select Post call remark",0));
        }

        return postCallArray;
    }

    /**
     * Returns today's first approved camp. With no row, camp_id is "-1" and camp_name is empty, so
     * callers can test the id.
     */
    public static TourToDo getTodayTourPlanCamp(Context context) {
        TourToDo ttd = new TourToDo();
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String query = "SELECT camp_id,camp_name FROM bribeno WHERE visit_date = '" + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()) + "' AND is_approved = 1 LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String camp_id = cursor.getString(cursor.getColumnIndex("camp_id"));
                String camp_name = cursor.getString(cursor.getColumnIndex("camp_name"));
                Log.w("getTodayTourPlanCamp", camp_id + " " + camp_name);
                ttd.setCamp_id(camp_id);
                ttd.setCamp_name(camp_name);
            } while (cursor.moveToNext());
        }
        if(cursor.getCount()==0){
            ttd.setCamp_id("-1");
            ttd.setCamp_name("");
        }
        cursor.close();
        db.close();
        helper.close();
        return ttd;
    }

    /**
     * First gate: if work was not started today, an information dialog is shown and nothing else
     * happens. Second gate: calls must be at least call_done_time_diff minutes apart (5 when unset
     * or 0); a stored lastCallDateTime of "0" or "" skips this gate. The comparison uses <=, so
     * with a 5-minute gap a call 4 or 5 whole minutes after the last one is refused and one 6
     * minutes after is allowed. After both gates, a yes/no dialog leads to callDoneSubmit.
     */
    public static void CallDone(Activity activity, String clientId, String clientType) {
        String todays_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        boolean is_started = new DataBaseHelper(activity).getTodayStratworkOrNot(todays_date);
        if (!is_started) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setMessage(R.string.you_have_not_started_working);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();
            return;
        }
        String call_done_current_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        String lastCallDateTime = SessionManager.getValue(activity, "lastCallDateTime");
        int call_done_time_diff = SessionManager.getValueInt(activity, "call_done_time_diff");
        if (call_done_time_diff == 0) {
            call_done_time_diff = 5;
        }
        if (!(lastCallDateTime.equals("0") || lastCallDateTime.equalsIgnoreCase(""))) {
            int tdiff = diffrencebetweenTimeStamp_location(call_done_current_time, lastCallDateTime);
            if (tdiff <= call_done_time_diff) {
                // A stored value of "-1" never blocks; the refusal is skipped for it.
                if (!lastCallDateTime.equalsIgnoreCase("-1")) {
                    Utils.open_alert_dialog(activity, "Can not create call!", "You have done last call just within " + call_done_time_diff + " minutes time duration. There should be " + call_done_time_diff + " minutes difference between two consecutive calls.");
                    return;
                }
            }
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(activity.getString(R.string.call_done_alert));
        alertDialogBuilder.setNegativeButton(R.string.no, (arg0, arg1) -> arg0.cancel());
        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                callDoneSubmit(activity, clientId, clientType);
            }});
        alertDialogBuilder.show();
    }

    /**
     * Shows a remark dialog. An empty or all-space remark makes the add button do nothing and
     * leaves the dialog open. With a remark it posts the visit to addSimplifiedVisit with the
     * client, the remark, the employee ids and the current location from GpsTrackerCriteria, or
     * source "" and zero coordinates when there is none. Only a response whose status is "true"
     * stores lastCallDateTime, using the time the response arrived, which the next CallDone
     * measures from. Any other response, or one that cannot be parsed, shows a retry message.
     */
    private static void callDoneSubmit(Activity activity, String clientId, String clientType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Call Done Remark");
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.call_done_reason, null);
        builder.setView(dialogLayout);

        AlertDialog alertDialog1 = builder.create();
        EditText reasonEdt = dialogLayout.findViewById(R.id.reasonEdt);
        TextView cancelBtn, addBtn; //Declare your button
        cancelBtn = dialogLayout.findViewById(R.id.cancelBtn);
        addBtn = dialogLayout.findViewById(R.id.okBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = "" + reasonEdt.getText().toString().trim();
                if (reason.equals("")) {
                    return;
                }
                alertDialog1.dismiss();

                String dbname = SessionManager.getValue(activity, "dbname");
                String emp_id = SessionManager.getValue(activity, "empID");
                String uid = SessionManager.getValue(activity, "userId");
                String addsVisitUrl = LoginActivity.BaseUrl + "mobileappv2/addSimplifiedVisit/format/json";

                String timestampfordate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("dbname", dbname));
                parameters.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                parameters.add(new BasicNameValuePair("client_id", clientId));
                parameters.add(new BasicNameValuePair("client_type", clientType));
                parameters.add(new BasicNameValuePair("remark", reason));
                GpsTrackerCriteria gpsTrackerCriteria = new GpsTrackerCriteria(activity);
                Location loc = gpsTrackerCriteria.getLocation();
                if (loc != null) {
                    parameters.add(new BasicNameValuePair("source", loc.getProvider()));
                    parameters.add(new BasicNameValuePair("long", "" + loc.getLongitude()));
                    parameters.add(new BasicNameValuePair("lat", "" + loc.getLatitude()));
                }else{
                    parameters.add(new BasicNameValuePair("source", ""));
                    parameters.add(new BasicNameValuePair("long","0.0"));
                    parameters.add(new BasicNameValuePair("lat", "0.0"));
                }
                parameters.add(new BasicNameValuePair("location_time", timestampfordate));
                parameters.add(new BasicNameValuePair("datetime", timestampfordate));
                parameters.add(new BasicNameValuePair("emp_id", emp_id));
                parameters.add(new BasicNameValuePair("user_id", uid));
                new AsyncCalls(parameters, addsVisitUrl, activity, new ApiCallInterface() {
                    @Override
                    public void OnTaskComplete(String response, int response_code) {
                        Log.w(">>>>>>>>", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("true")) {
                                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.call_done_successfull));
                                String call_done_current_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                                SessionManager.putValues(activity, "lastCallDateTime", call_done_current_time);
                            } else {
                                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.something_went_wrong_try_again));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.something_went_wrong_try_again));
                        }
                    }
                }, 100).execute();

            }
        });

        alertDialog1.show();
    }

    /**
     * True when the last Client row for the id has isActive "4"; no row gives false. client_id
     * goes into the SQL without quotes, so it must be a numeric literal.
     */
    public static boolean getClientStatus(Context context, String client_id) {
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = "select isActive from Client WHERE client_id = " + client_id;
        Cursor cursor = db.rawQuery(query,null);
        boolean is_out_active = false;
        if (cursor.moveToFirst()) {
            do {
                String isActive = cursor.getString(cursor.getColumnIndex("isActive"));
                is_out_active = isActive != null && isActive.equals("4");
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        helper.close();

        return is_out_active;
    }

    /**
     * True when the last outlet row for the firm has is_approved 4; no row gives false. firm_id
     * goes into the SQL without quotes, so it must be a numeric literal.
     */
    public static boolean getFirmStatus(Context context, String firm_id) {
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = "select is_approved from outlets WHERE firm_id = " + firm_id;
        Cursor cursor = db.rawQuery(query,null);
        boolean is_out_active = false;
        if (cursor.moveToFirst()) {
            do {
                int outletIsActive = cursor.getInt(cursor.getColumnIndex("is_approved"));
                is_out_active = outletIsActive == 4;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        helper.close();

        return is_out_active;

    }
}
