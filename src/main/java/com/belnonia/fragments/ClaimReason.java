/*
 * Shows the locked date converted for display, takes a typed reason and posts it with the session
 * database name and employee id through AsyncCalls. OnTaskComplete accepts the reply only when msg
 * is "success"; then it stores the reason in expense_claim_reason as not yet unlocked, with the
 * submit time, and returns RESULT_OK carrying the date. Skip closes without a result, and a
 * refused or unreadable reply shows an alert and keeps the screen open.
 */
package com.belnonia.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Asks why a locked date's expense is claimed late (extra "date"), sends the reason to the server
 * and records it locally as not yet unlocked; the caller gets RESULT_OK with the date.
 */
public class ClaimReason extends AppCompatActivity implements ApiCallInterface {
    /**
     * date comes from the intent; reason is set on submit and read again in OnTaskComplete for the
     * local row.
     */
    private String date, reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_delete_doctor_msg);
        date = getIntent().getStringExtra("date");
        ((TextView) findViewById(R.id.text)).setText(getString(R.string.claim_reason_for, DataBaseHelper.convert_date_yyyy_MM_dd(date)));
        EditText msgbox = findViewById(R.id.msgbox);
        findViewById(R.id.skip).setOnClickListener(v -> finish());
        findViewById(R.id.submit).setOnClickListener(v -> {
            reason = msgbox.getText().toString().trim();
            // A reason that is blank after trimming sends nothing.
            if (reason.isEmpty()) {
                Toast.makeText(this, "Please enter some reason otherwise press CANCEL", Toast.LENGTH_LONG).show();
                return;
            }
            List<NameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
            data.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            data.add(new BasicNameValuePair("empid", SessionManager.getValue(this, "empID")));
            data.add(new BasicNameValuePair("date", date));
            data.add(new BasicNameValuePair("reason", reason));
            // SUBMITCLAIMREASON tags this request; OnTaskComplete does not check the code because
            // it is the only one sent here.
            new AsyncCalls(data, LoginActivity.BaseUrl + "setting/insertempdcrreason/format/json", this, this, ResponseCodes.SUBMITCLAIMREASON)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
    }

    @Override
    public void OnTaskComplete(String response, int responseCode) {
        try {
            JSONObject obj = new JSONObject(response);
            // The comparison ignores case; a missing msg throws and is reported by the generic
            // alert below.
            if (!obj.getString("msg").equalsIgnoreCase("success")) {
                DataBaseHelper.open_alert_dialog(this, "", obj.getString("msg"));
                return;
            }
        } catch (Exception e) {
            DataBaseHelper.open_alert_dialog(this, "", getString(R.string.something_went_wrong_try_again));
            return;
        }
        // The local row is written only after the server accepted the reason; is_unlocked and
        // unlocked_by start at 0.
        ContentValues row = new ContentValues();
        row.put("date", date);
        row.put("reason", reason);
        row.put("is_unlocked", 0);
        row.put("unlocked_by", 0);
        row.put("datetime_submited", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        DataBaseHelper dbHelper = new DataBaseHelper(this);
        try {
            dbHelper.getWritableDatabase().insert("expense_claim_reason", null, row);
        } finally {
            dbHelper.close();
        }
        setResult(RESULT_OK, new Intent().putExtra("date", date));
        finish();
    }
}
