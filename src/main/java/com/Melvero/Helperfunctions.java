/*
 * Static helpers with no shared state: date string reformatting, relative time text, app version
 * text, alert dialogs and two input checks. Each date converter builds its own SimpleDateFormat
 * pair, parses with one pattern, and formats with the other. On a parse failure the converters
 * return their input unchanged, except convert_to_short_form_24_datetime, which returns an empty
 * string. timeString relies on that method for times at least a day old.
 */
package com.Melvero;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.belnonia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helperfunctions {
    /**
     * Rewrites "yyyy-MM-dd HH:mm:ss" as "dd-MM-yyyy HH:mm:ss". It catches every Exception, not
     * just ParseException, and returns the input on failure.
     */
    public static String convert_date_short_form_date_month_with_time(String date_st) {
        try {
            Log.d("SetDate",date_st);
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date date = originalFormat.parse(date_st);
            return targetFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return date_st;
        }
    }

    public static String convert_date_short_form_month_year(String years) {
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        // MMM gives the abbreviated month name in the device's default locale, followed by a
        // space, a comma and the four-digit year.
        SimpleDateFormat targetFormat = new SimpleDateFormat("MMM ,yyyy");
        String formattedDate = null;
        try {
            Date date = originalFormat.parse(years);
            formattedDate = targetFormat.format(date);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return years;
    }


    public static String convert_date_short_form_date_month(String years) {
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The output keeps the trailing space from the pattern after the month name.
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM ");
        String formattedDate = null;
        try {
            Date date = originalFormat.parse(years);
            formattedDate = targetFormat.format(date);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return years;
    }


    /**
     * Returns "versionName,versionCode" of this app's own package, or "0,0" if the package lookup
     * fails.
     */
    public static String getVersionName(Activity mactivity){
        String versionName = "0,0";
        PackageManager manager = mactivity.getPackageManager();
        String name = mactivity.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(name, 0);
            versionName = info.versionName + ","+ info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    public static String convert_date_yyyy_MM_dd_hy(String years){
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = null;
        try {
            Date date = originalFormat.parse(years);
            formattedDate = targetFormat.format(date);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return years;
    }
    /**
     * Turns slash-separated day/month/year into dash-separated year-month-day.
     */
    public static String convert_date_dd_MM_yyyy_hy(String years){
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = null;
        try {
            Date date = originalFormat.parse(years);
            formattedDate = targetFormat.format(date);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return years;
    }

    /**
     * Same conversion as above, but the input uses dashes instead of slashes.
     */
    public static String convert_date_dd_MM_yyyy(String years){
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = null;
        try {
            Date date = originalFormat.parse(years);
            formattedDate = targetFormat.format(date);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return years;
    }
    public static String convert_date_yyyy_MM_dd(String years){
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = null;
        try {
            Date date = originalFormat.parse(years);
            formattedDate = targetFormat.format(date);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return years;
    }
    public static void open_alert_dialog(Activity activity, String title, String desc){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(desc);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.ok, (dialog, id) -> {
            //  Action for OK
            dialog.cancel();
        });
        alertDialog.show();
    }
    /**
     * Same dialog as open_alert_dialog, for callers that hold only a Context.
     */
    public static void open_alert_dialog_context(Context activity, String title, String desc){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(desc);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.ok, (dialog, id) -> {
            //  Action for OK
            dialog.cancel();
        });
        alertDialog.show();
    }
    /**
     * OK dismisses the dialog and then runs the activity's back handling.
     */
    public static void open_alert_dialog_withBack(final Activity activity, String title, String desc){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(desc);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                activity.onBackPressed();
            }
        });
        alertDialog.show();
    }
    /**
     * True only for a string of exactly five characters of any kind. For example "12345" and
     * "abcde" pass, and "1234" fails. A null pin throws NullPointerException.
     */
    public static boolean checkPin(String pin){
        if (pin.equals("")) {
            return false;
        }else if (!(pin.length() >=  (5 )) ) {
            return false;
        } else if (!(pin.length() <= (5 ))){
            return false;
        }
        return true;
    }
    public  static boolean isEmailValid(String email) {
        // matches() must cover the whole string. The part before @ may hold word characters, dots
        // and hyphens, and the host needs at least one dot-terminated label before a final 2–4
        // letter suffix. With CASE_INSENSITIVE, a four-letter suffix passes and a six-letter one
        // fails.
        String  emailPattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(emailPattern,Pattern.CASE_INSENSITIVE);
        Matcher matcher;
        boolean isValid = false;
        matcher = pattern.matcher(email);
        isValid = matcher.matches();
        return isValid;
    }
    /**
     * Describes how long ago a "yyyy-MM-dd HH:mm:ss" time was. For example, 90 minutes ago gives
     * diff 5,400,000 ms, days 0, hour 1, min 30, so the result is "1 hours ago". Future times give
     * only zero or negative parts and fall through to "Just now", and unparseable input is
     * returned unchanged.
     */
    public static String timeString(String time){
        String  str1=time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Log.d("timetochange",time);
            Date date = sdf.parse(time);
            Date c =  Calendar.getInstance().getTime();
            long diff = c.getTime() - date.getTime();
            long hours = diff / (60 * 60 * 1000);
            long minutes = diff / (60 * 1000) % 60;
            long diffdays = diff / (24 * 60 * 60 * 1000);

            long days = diff / (24 * 60 * 60 * 1000);
            // Removing whole days first keeps hour between 0 and 23 and min between 0 and 59 for
            // past times.
            diff -= days * (24 * 60 * 60 * 1000);

            long hour = diff / (60 * 60 * 1000);
            diff -= hour * (60 * 60 * 1000);

            long min = diff / (60 * 1000);
            diff -= min * (60 * 1000);

            long sec = diff / 1000;
            System.out.printf("%d days, %d hours, %d minutes, %d seconds%n",
                    days, hour, min, sec);

            // At least one full day ago switches from relative text to an absolute date and time.
            if (diffdays >= 1){
                str1 = convert_to_short_form_24_datetime(time);
            }else if (hour >= 1) {
                str1 = (hour )+" hours ago";
            }  else if (min >= 1) {
                str1 = (min )+" mins ago";
            }  else if (sec >= 1) {
                str1 = "Just now";
            }  else {
                str1 = "Just now";
            }
        }catch (Exception e){}
        return str1;
    }

    /**
     * Returns an empty string on failure, unlike the other converters. The output uses a 12-hour
     * clock with an AM/PM marker, and month and marker text follow the default locale.
     */
    public static String convert_to_short_form_24_datetime(String date) {
        String formateDate="";
        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM,yyyy hh:mm aa");
            Date date1 = originalFormat.parse(date);
            formateDate = targetFormat.format(date1);
            return formateDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
