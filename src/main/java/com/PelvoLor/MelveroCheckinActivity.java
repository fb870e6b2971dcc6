/*
 * Sends a firm visit's check-in or close to the server rather than the local database. The
 * inherited save hook receives the columns to change. Each column becomes a request parameter,
 * sent alongside the account's database name, the user id and the visit's server id. The server's
 * reply message is then shown as a toast.
 */
package com.PelvoLor;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.PelvoLor.FirmOffline.MelveroCheckinOfflineActivity;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Online twin of MelveroCheckinOfflineActivity, for visits fetched from the server: check-in and
 * close are posted to target/updatevisitstockist for the visit's server id instead of the local row.
 */
public class MelveroCheckinActivity extends MelveroCheckinOfflineActivity {

    @Override
    protected void save(ContentValues values, String action) {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("dbname", prefs.getString("dbname", "")));
        params.add(new BasicNameValuePair("userid", prefs.getString("userId", "")));
        params.add(new BasicNameValuePair("id", "" + visit.getId()));
        // Each changed column is sent as its own parameter under its column name; the action
        // argument itself is not sent.
        for (String column : values.keySet())
            params.add(new BasicNameValuePair(column, values.getAsString(column)));
        new AsyncCalls(params, LoginActivity.BaseUrl + "target/updatevisitstockist/format/json", this, (result, code) -> {
            try {
                // If the reply is not JSON or has no msg field, the code ends in the catch below
                // and the user sees no message.
                Toast.makeText(getApplicationContext(), new JSONObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 0).execute();
    }
}
