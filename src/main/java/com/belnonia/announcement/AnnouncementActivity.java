/*
 * Shows an announcement kept in shared preferences and, when the button is pressed, reports to the
 * server that this employee has read it. onCreate loads the preferences first, then parses the
 * stored JSON for a base64 message and a row id, and renders the decoded text as HTML. The button
 * sends dbname, emp_id and row_id. A "success" status resets the "is_announcement" session value
 * to 0 and closes the screen; any other outcome shows an alert and keeps the screen open.
 */
package com.belnonia.announcement;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AnnouncementActivity extends AppCompatActivity {

    /**
     * announcementData holds JSON text with "message" and "row_id" keys; the other two are sent
     * with the status request.
     */
    String DBNAME, EMPID, announcementData;
    /**
     * Null until parsing reaches row_id, and sent as it stands in the request.
     */
    String rowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);

        getSessionData();

        // Failures here are only logged, leaving messageTv as the layout defines it. If "message"
        // is missing, rowId stays null. If decoding fails after row_id was read, rowId is already
        // set.
        try
        {
            JSONObject jsonObject = new JSONObject(announcementData);
            String message = jsonObject.getString("message");
            rowId = jsonObject.getString("row_id");

            TextView messageTv = findViewById(R.id.messageTv);

            // The message is base64 text; the decoded bytes are read as UTF-8 HTML below.
            byte[] data = Base64.decode(message, Base64.DEFAULT);
            // The two-argument fromHtml with FROM_HTML_MODE_COMPACT needs API 24; older devices
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                // for 24 api and more
                messageTv.setText(Html.fromHtml(new String(data, "UTF-8"),Html.FROM_HTML_MODE_COMPACT));
            } else {
                // or for older api
                messageTv.setText(Html.fromHtml(new String(data, "UTF-8")));
            }

            Log.w("fromHtml", new String(data, "UTF-8") +"");
        }catch (Exception e){e.printStackTrace();}


        Button submit = findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<NameValuePair> nameValuePair = new ArrayList<>();
                nameValuePair.add(new BasicNameValuePair("dbname", DBNAME));
                nameValuePair.add(new BasicNameValuePair("emp_id", EMPID));
                nameValuePair.add(new BasicNameValuePair("row_id", rowId));
                nameValuePair.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                String BaseUrl = LoginActivity.BaseUrl + "mobileappv2/updateAnnouncementStatusByEmpId/format/json";
                Log.w("TAG", "GetDoctorApprovalRequest: " + BaseUrl);

                AsyncCalls asyncCalls = new AsyncCalls(nameValuePair, BaseUrl, AnnouncementActivity.this, new ApiCallInterface() {
                    @Override
                    public void OnTaskComplete(String response, int taskcode) {
                        Log.w(">>>>>>>>>", response);
                        try {
                            JSONObject jsonObject =new JSONObject(response);
                            // Only "success", in any case, counts. A missing status key throws and
                            // shows the same error as any other value.
                            String status = jsonObject.getString("status");
                            if(status.equalsIgnoreCase("success")){
                                // Cleared only after the server confirms, so a failed request
                                // leaves the flag as it was.
                                SessionManager.putIntValues(getBaseContext(), "is_announcement", 0);
                                finish();
                            } else {
                                Helperfunctions.open_alert_dialog(AnnouncementActivity.this, "", getString(R.string.something_went_wrong_try_again));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Helperfunctions.open_alert_dialog(AnnouncementActivity.this, "", getString(R.string.something_went_wrong_try_again));
                        }
                    }
                }, 100);
                asyncCalls.execute(new String[0]);
            }
        });
    }

    /**
     * Missing keys give empty strings. An empty announcementData makes the JSONObject constructor
     * in onCreate throw, which is caught there.
     */
    private void getSessionData() {
        SharedPreferences sp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DBNAME = sp.getString("dbname", "");
        EMPID = sp.getString("empID", "");
        announcementData = sp.getString("announcementData", "");
    }
}
