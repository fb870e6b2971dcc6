/*
 * Loads the sponsorship forms awaiting this user's approval and lets the user accept or deny a
 * chosen set in one request. onCreate wires the buttons, reads session values from
 * SharedPreferences and then fetches the list. Replies arrive in OnTaskComplete, where tag 100
 * fills a new SponsorshipAdapter and tag 200 reports the accept/deny outcome. Accept and Deny copy
 * the adapter's selection into mSelectList, ask for confirmation, then send the joined form ids
 * with status 1 or 0. A successful update reloads the list so that handled forms drop out.
 */
package com.belnonia.approval.sponsorship;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorshipDashboardActivity extends AppCompatActivity implements ApiCallInterface {

    Button acceptBtn, denyBtn;
    RecyclerView recyclerView;
    TextView noDataFound;
    LinearLayout allSelectLayout;
    String dbname, empId, supervised_emp, emp_designation;
    SponsorshipAdapter adapter;
    ImageView selectAll;
    /**
     * Mirrors the header select-all checkbox. It is reset to false whenever a new adapter is
     * built, so it matches that adapter's empty selection.
     */
    boolean selectAllItem = false;
    /**
     * mList backs the current adapter. mSelectList is a snapshot of the adapter's selection taken
     * when Accept or Deny is pressed, and setAcceptAndDeny reads it later.
     */
    ArrayList<SponsorshipPojo> mList = new ArrayList<>(), mSelectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsorship_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
        toolbar.setTitle(getString(R.string.sponsorship));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        acceptBtn = findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is only created after a non-empty load, so this guard keeps the copy
                // from running before the list arrives. Copying at this point fixes the ids to
                // what was ticked when the button was pressed, not when the dialog was confirmed.
                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }

                if (mSelectList.size() > 0) {
                    // "1" is the is_approved value sent for Accept; Deny sends "0".
                    confirmationDialog("Accept", "1");
                } else {
                    EmptyDialog();
                }
            }
        });
        denyBtn = findViewById(R.id.denyBtn);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }

                if (mSelectList.size() > 0) {
                    confirmationDialog("Deny", "0");
                } else {
                    EmptyDialog();
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        allSelectLayout = findViewById(R.id.allSelectLayout);
        noDataFound = findViewById(R.id.noDataFound);

        selectAll = findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a non-empty list has loaded. Each tap flips
                // selectAllItem, updates the header image and ticks or clears every row in the
                // adapter.
                if (adapter != null && mList.size()>0) {
                    selectAllItem = !selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(getBaseContext(),
                            selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                    adapter.selectAll(selectAllItem);
                }
            }
        });
        // Session values must be read first, because the fetch sends dbname, emp id,
        // supervised_emp and designation as request parameters.
        getSessionData();
        getSponsorshipDataForApproval();
    }

    private void getSessionData() {
        // Missing keys fall back to empty strings, which are sent as they are.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        dbname = prefs.getString("dbname", "");
        empId = prefs.getString("empID", "");
        supervised_emp = prefs.getString("supervised_emp", "");
        emp_designation = prefs.getString("emp_designation", "");
    }

    /**
     * Posts the session parameters to the approval-list endpoint. Tag 100 routes the reply to the
     * list branch of OnTaskComplete.
     */
    private void getSponsorshipDataForApproval() {
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("dbname", dbname));
        param.add(new BasicNameValuePair("supervised_emp", supervised_emp));
        param.add(new BasicNameValuePair("emp_id", empId));
        param.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        param.add(new BasicNameValuePair("designation", emp_designation));

        String api_url =  LoginActivity.BaseUrl + "setting/getSponsorshipDataForApproval/format/json";
        Log.w("TAG", "getSponsorshipDataForApproval: "+api_url);
        AsyncCalls call = new AsyncCalls(param, api_url, this, SponsorshipDashboardActivity.this, 100);
        call.execute();
    }

    /**
     * Shown when Accept or Deny is pressed with nothing selected. The OK button only closes the
     * dialog.
     */
    private void EmptyDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert Message")
                .setMessage("Please select form to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * pText is used both as the title and inside the question. pValue is passed unchanged to
     * setAcceptAndDeny only if the user confirms; No just closes the dialog.
     */
    private void confirmationDialog(String pText, String pValue) {
        new AlertDialog.Builder(this)
                .setTitle(pText)
                .setMessage("Are you sure you want to "+pText+" this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setAcceptAndDeny(pValue);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void setAcceptAndDeny(String status) {
        // For example, selected items with ids 12, 15 and 20 give formIds "12,15,20", and a single
        // item gives just its id with no comma. Both branches build the same string. Streams need
        // API 24 (N), so older devices use the loop, which treats the empty string as "nothing
        // added yet".
        String formIds = "";

        // Selected form ids are sent as one comma-separated value
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formIds = mSelectList.stream()
                    .map(item -> String.valueOf(item.getId()))
                    .collect(Collectors.joining(","));
        }
        else {
            for(SponsorshipPojo item: mSelectList) {
                if(formIds.equals(""))
                    formIds = item.getId();
                else
                    formIds = formIds+","+item.getId();
            }
        }

        Log.w("setAcceptAndDeny ", formIds+"");

        // The update endpoint takes all ids in form_id, the status in is_approved and the
        // approver's username from SessionManager. Tag 200 routes the reply to the status branch.
        String api_url = LoginActivity.BaseUrl + "setting/sponsorshipFromApproval/format/json";
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("dbname", dbname));
        param.add(new BasicNameValuePair("form_id", formIds));
        param.add(new BasicNameValuePair("is_approved", status));
        param.add(new BasicNameValuePair("approvedby", SessionManager.getValue(getBaseContext(),"username")));
        param.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        param.add(new BasicNameValuePair("designation", emp_designation));

        Log.w("TAG", "AcceptDeny: " +api_url);

        AsyncCalls call;
        call = new AsyncCalls(param, api_url, SponsorshipDashboardActivity.this, SponsorshipDashboardActivity.this, 200);
        call.execute();
    }

    @Override
    public void OnTaskComplete(String result, int from) {
        // from is the tag given to AsyncCalls: 100 for the list load and 200 for the accept/deny
        // update.
        Log.w("response", result);

        switch (from) {
            case 100:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // numResults is read as a string, and "0" means there is nothing to approve.
                    // Any other value leads to parsing the results array.
                    if (!jsonObject.getString("numResults").equalsIgnoreCase("0")) {
                        // A fresh list is built on each load, so the new adapter never shares rows
                        // or selection with the previous one.
                        mList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getString throws JSONException if any of these keys is absent, which
                            // sends the whole load to the empty state in the catch below.
                            JSONObject element = jsonArray.getJSONObject(i);
                            String id = element.getString("id");
                            String emp_id = element.getString("emp_id");
                            String empname = element.getString("empname");
                            String client_id = element.getString("client_id");
                            String client_name = element.getString("client_name");
                            String datetime = element.getString("datetime");

                            SponsorshipPojo pojo = new SponsorshipPojo();
                            pojo.setId(id);
                            pojo.setEmpId(emp_id);
                            pojo.setEmpName(empname);
                            pojo.setClientId(client_id);
                            pojo.setClientName(client_name);
                            pojo.setDatetime(datetime);
                            mList.add(pojo);
                        }
                        // This check fails when numResults is non-zero but the results array is
                        // empty.
                        if (mList.size()>0) {
                            // Replacing the adapter drops any earlier selection, so the header
                            // checkbox is reset to unticked to match.
                            adapter = new SponsorshipAdapter(getBaseContext(),mList);
                            selectAllItem = false;
                            selectAll.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.check_box));
                            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                            recyclerView.setAdapter(adapter);

                            // The rows, the select-all header and both buttons are shown together.
                            // Every empty or failed path hides this same set and shows
                            // noDataFound.
                            noDataFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            allSelectLayout.setVisibility(View.VISIBLE);
                            acceptBtn.setVisibility(View.VISIBLE);
                            denyBtn.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataFound.setVisibility(View.VISIBLE);
                            allSelectLayout.setVisibility(View.GONE);
                            acceptBtn.setVisibility(View.GONE);
                            denyBtn.setVisibility(View.GONE);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                        allSelectLayout.setVisibility(View.GONE);
                        acceptBtn.setVisibility(View.GONE);
                        denyBtn.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON is treated like an empty list.
                    e.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                    allSelectLayout.setVisibility(View.GONE);
                    acceptBtn.setVisibility(View.GONE);
                    denyBtn.setVisibility(View.GONE);
                }
                break;

            case 200:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // On success the list is fetched again, so approved or denied forms no longer
                    // appear. The new load rebuilds the adapter and clears the selection.
                    if (status.equalsIgnoreCase("success")){
                        getSponsorshipDataForApproval();
                    } else {
                        // Any status other than "success" is reported with the generic retry
                        // message.
                        Toast.makeText(getBaseContext(),getString(R.string.something_went_wrong_try_again),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Catches any exception, including a reply that is not JSON or lacks status,
                    // and shows the same retry message.
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(),getString(R.string.something_went_wrong_try_again),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
