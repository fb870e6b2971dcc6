/*
 * Shows one client's monthly target, achieved amount and balance. onCreate reads the database name
 * and employee id from shared preferences, stamps the current year and month, takes client_id from
 * the launching intent and binds the three text views. It then starts one asynchronous request
 * through AsyncCalls, whose callback parses the JSON reply and writes the figures into those
 * views.
 */
package com.reports.doc_product;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DoctorWiseTargetActivity extends AppCompatActivity {
    /**
     * Filled by getSessionData; each is an empty string when the preference key is absent.
     */
    String dbname, empId;
    String month, year, client_id;
    LinearLayout dataLayout;
    TextView target, targetAchieved, balance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_wise_target);

        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
        toolbar.setTitle("Info");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_light);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getSessionData();

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, giving a four-digit
        // year and a zero-padded month such as "03" for March.
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        year = df.format(new Date());
        df = new SimpleDateFormat("MM", Locale.ENGLISH);
        month = df.format(new Date());
        // Null when the launching intent has no such extra; it is still sent as the parameter
        // value.
        client_id = getIntent().getStringExtra("client_id");
        dataLayout = (LinearLayout) findViewById(R.id.dataLayout);
        target = (TextView) findViewById(R.id.target);
        targetAchieved = (TextView) findViewById(R.id.targetAchieved);
        balance = (TextView) findViewById(R.id.balance);
        // Runs last because its callback writes into the text views bound just above.
        getDoctorWiseTarget();
    }

    private void getSessionData() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        dbname = prefs.getString("dbname", "");
        empId = prefs.getString("empID", "");
    }

    private void getDoctorWiseTarget() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("empid", empId));
        params.add(new BasicNameValuePair("year", year));
        params.add(new BasicNameValuePair("month", month));
        // The period is fixed to the current month; quarter is always sent as "1" alongside it.
        params.add(new BasicNameValuePair("frequency", "Month"));
        params.add(new BasicNameValuePair("quarter", "1"));
        params.add(new BasicNameValuePair("client_id", client_id));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        String url = LoginActivity.BaseUrl + "mobileapp/fetchDoctorWiseTargetForApp/format/json";
        // Params are not logged because they carry the API key
        Log.w("TAG", "fetchDoctorWiseTargetForApp: " + url);
        AsyncCalls advDetTask = new AsyncCalls(params, url, DoctorWiseTargetActivity.this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int statusCode) {
                Log.w("response", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // A reply without pob_value leaves the views showing their layout text.
                    if (jsonObject.has("pob_value")) {
                        JSONObject object = jsonObject.getJSONObject("pob_value");
                        target.setText(object.getString("target"));
                        targetAchieved.setText(object.getString("target_achived"));
                        balance.setText(object.getString("balance"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
        // Returns at once; the figures appear only when OnTaskComplete runs.
        advDetTask.execute();
    }
}
