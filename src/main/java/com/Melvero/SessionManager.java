/*
 * Static helpers that read and write single values in the private "MyPrefs" preferences file, the
 * same file the RCPA and order screens read session data from. Every write opens an editor and
 * commits one key, and every read returns a fixed default when the key is missing. The Activity
 * and Context overloads do the same work.
 */
package com.Melvero;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    public static void putValues(Activity a, String key, String value) {

        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        pref.edit().putString(key, value).commit();
    }


    public static void putIntValues(Activity a, String key, int value) {

        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        pref.edit().putInt(key, value).commit();
    }
    /**
     * Context overload for callers without an Activity; an Activity argument picks the Activity
     * overload, which behaves the same.
     */
    public static void putIntValues(Context a, String key, int value) {

        SharedPreferences pref = a.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        pref.edit().putInt(key, value).commit();
    }

    public static void putBooleanValues(Activity a, String key, boolean value) {

        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        pref.edit().putBoolean(key, value).commit();
    }


    public static String getValue(Activity a, String key) {
        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        // A missing key reads as "0", so callers cannot tell it apart from a stored "0".
        return pref.getString(key, "0");
    }
    public static String getContextValue(Context a, String key) {
        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        return pref.getString(key, "0");

    }

    public static String getValue(Context a, String key) {
        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        return pref.getString(key, "0");

    }

    public static boolean getBooleanValue(Activity a, String key) {
        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        // A missing key reads as false.
        return pref.getBoolean(key, false);

    }

    public static int getValueInt(Activity a, String key) {

        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        // A missing int reads as 0.
        return pref.getInt(key, 0);

    }

    public static int getValueInt(Context a, String key) {

        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        return pref.getInt(key, 0);

    }

    public static int getValueContInt(Context a, String key) {

        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        return pref.getInt(key, 0);

    }


    public static float getValueFloat(Activity a, String key) {

        SharedPreferences pref = a.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        // A missing float reads as 0.0.
        return pref.getFloat(key, 0);

    }


}
