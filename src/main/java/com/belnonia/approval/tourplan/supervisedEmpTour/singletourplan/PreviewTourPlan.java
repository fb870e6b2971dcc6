/*
 * Shows one employee's tour plan for a month as a read-only list and lets an authorised user
 * approve or unlock it. onCreate reads the employee, the period and the plan rows from the
 * launching intent, and turns each JSON row into a PreviewPogo for PreviewTourPlanAdapter. It then
 * loads session values from shared preferences and shows the two action buttons only when both
 * approval flags are 1. Either button asks for confirmation, unlockAndApproval posts the form to
 * one of two endpoints through AsyncCalls, and OnTaskComplete closes the screen when the server
 * answers with msg "success".
 */
package com.belnonia.approval.tourplan.supervisedEmpTour.singletourplan;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewTourPlan extends AppCompatActivity implements ApiCallInterface {

    /**
     * UserId, empName, EmpId, month and year come from intent extras in onCreate; dbname and
     * AdminEmpId come from getSessionData and go out with each request.
     */
    String empName, EmpId, UserId, dbname, AdminEmpId, month, year;
    JSONArray data;
    ArrayList<PreviewPogo> mList = new ArrayList<>();
    RecyclerView recyclerView;
    boolean isApprovalDisable = false;
    /**
     * Both flags are 0 until getSessionData runs; is_authorised_for_approval gets that value as a
     * field default, since the initializer applies only to is_authorised_approval.
     */
    int is_authorised_for_approval, is_authorised_approval = 0;
    Button approveBtn, unlockBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_bribeno);
        UserId = getIntent().getStringExtra("UserId");
        empName = getIntent().getStringExtra("empName");
        EmpId = getIntent().getStringExtra("EmpId");
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");
        isApprovalDisable = getIntent().getBooleanExtra("isApprovalDisable", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(empName);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        approveBtn = findViewById(R.id.approveBtn);
        approveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog("Approve");
            }
        });
        // This visibility is provisional; the permission check at the end of onCreate sets both
        // buttons again.
        approveBtn.setVisibility(isApprovalDisable ? View.GONE : View.VISIBLE);
        unlockBtn = findViewById(R.id.unlockBtn);
        unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog("Unlock");
            }
        });
        try {
            // Malformed JSON, or a row missing a required key, lands in the catch. finish() does
            // not return, so the rest of onCreate still runs and the list shows the rows parsed
            // before the failure.
            data = new JSONArray(getIntent().getStringExtra("data"));
            Log.w("-------> ", "" + data);
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                PreviewPogo previewPogo = new PreviewPogo();
                // The city column shows the deviation when it is non-empty and the city otherwise.
                // For example, deviation "Pune" with city "Mumbai" shows "Pune", and deviation ""
                // shows "Mumbai". optString gives "" when the key is absent, so "deviation" is
                // optional here, as in the has() check below.
                String cityText = "" + jsonObject.optString("deviation");
                if (cityText.equals("")) {
                    cityText = jsonObject.getString("city");
                }
                previewPogo.setCity(cityText);
                // Each remaining field falls back to "" when its key is absent, so only
                // visit_date, and city when there is no deviation, are required.
                String deviation = jsonObject.has("deviation") ? jsonObject.getString("deviation") : "";
                String deviation_reason = jsonObject.has("deviation_reason") ? jsonObject.getString("deviation_reason") : "";
                String work_agenda_name = jsonObject.has("work_agenda_name") ? jsonObject.getString("work_agenda_name") : "";
                String camp_name = jsonObject.has("camp_name") ? jsonObject.getString("camp_name") : "";
                String beat_name = jsonObject.has("beat_name") ? jsonObject.getString("beat_name") : "";
                String emp_names = jsonObject.has("emp_names") ? jsonObject.getString("emp_names") : "";
                String client_names = jsonObject.has("client_names") ? jsonObject.getString("client_names") : "";
                previewPogo.setDeviation(deviation);
                previewPogo.setWork_agenda_name(work_agenda_name);
                previewPogo.setCamp_name(camp_name);
                previewPogo.setBeat_name(beat_name);
                previewPogo.setDeviation_reason(deviation_reason);
                previewPogo.setClient_names(client_names);
                previewPogo.setEmp_names(emp_names);

                previewPogo.setDate(jsonObject.getString("visit_date"));
                mList.add(previewPogo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter gets the list by reference, and every row is parsed before it is attached,
        // so no notify call is needed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(new PreviewTourPlanAdapter(getBaseContext(), mList));

        // Must run before the check below, which reads the flags this loads.
        getSessionData();

        // Both flags must be 1 to show any action. Even then Approve stays hidden when the caller
        // passed isApprovalDisable, while Unlock does not depend on it.
        if (is_authorised_for_approval == 1 && is_authorised_approval == 1) {
            approveBtn.setVisibility(isApprovalDisable ? View.GONE : View.VISIBLE);
            unlockBtn.setVisibility(View.VISIBLE);
        } else {
            approveBtn.setVisibility(View.GONE);
            unlockBtn.setVisibility(View.GONE);
        }
    }

    private void getSessionData() {
        // Missing keys give "" and 0, so a user with no stored flags sees neither button.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        dbname = prefs.getString("dbname", "");
        AdminEmpId = prefs.getString("empID", "");
        is_authorised_for_approval = prefs.getInt("is_authorised_for_approval", 0);
        is_authorised_approval = prefs.getInt("is_authorised_approval", 0);
    }

    /**
     * Only the Yes button sends the request; No just dismisses. The action word also fills the
     * title and message, e.g. "Unlock" gives "Are you sure you want to Unlock this proposal?".
     */
    private void confirmationDialog(final String action) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(PreviewTourPlan.this)
                .setTitle(action)
                .setMessage("Are you sure you want to " + action + " this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        unlockAndApproval(action);
                    }
                })
                .setNegativeButton(android.R.string.no, null);
        dialog.show();
    }

    private void unlockAndApproval(String action) {
        // Only the exact string "Unlock" picks the lock endpoint; any other action, here
        // "Approve", goes to the approval endpoint.
        String url = LoginActivity.BaseUrl + (action.equals("Unlock") ? "scheduler/lockunlocktp/format/json" : "scheduler/approveTPbyMobileMultiple/format/json");

        List list = new ArrayList();
        list.add(new BasicNameValuePair("dbname", dbname));
        list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        list.add(new BasicNameValuePair("month", month));
        list.add(new BasicNameValuePair("year", year));
        list.add(new BasicNameValuePair("userid", UserId));
        // The two endpoints take different fields. Unlock sends lowercase empid with status "3"
        // and repeats the user id as useridsession. Approval sends empId, the signed-in employee
        // as approveby, approvefrom "Mobile" and isApproved "1".
        if (action.equals("Unlock")) {
            list.add(new BasicNameValuePair("empid", EmpId));
            list.add(new BasicNameValuePair("status", "3"));
            list.add(new BasicNameValuePair("useridsession", UserId));
        } else {
            list.add(new BasicNameValuePair("empId", EmpId));
            list.add(new BasicNameValuePair("approveby", AdminEmpId));
            list.add(new BasicNameValuePair("approvefrom", "Mobile"));
            list.add(new BasicNameValuePair("isApproved", "1"));
        }

        Log.w("---->", "unlockAndApproval " + url);
        // Both actions use request code 200, the only code OnTaskComplete handles, so the same
        // success check applies to each.
        AsyncCalls asyncCalls = new AsyncCalls(list, url, PreviewTourPlan.this, this, 200);
        asyncCalls.execute();

    }

    @Override
    public void OnTaskComplete(String response, int serviceCode) {
        Log.w("response ", response);
        switch (serviceCode) {
            case 200:
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // A response without msg, or one that is not a JSON object, throws and shows
                    // the same error toast as a msg other than success.
                    String msg = jsonObject.getString("msg");

                    // Success closes the screen; on any other msg the screen stays open so the
                    // user can try again.
                    if (msg.equalsIgnoreCase("success")) {
                        finish();
                    } else {
                        Toast.makeText(PreviewTourPlan.this, getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PreviewTourPlan.this, getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }
}
