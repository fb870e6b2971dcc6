/*
 * Shows one employee's leave requests from the server, filtered by a status spinner, and lets the
 * user change a request's status from a detail dialog. Every network request goes through
 * AsyncCalls and comes back through OnTaskComplete, which uses the request code to choose a
 * branch. onCreate first asks for the server date. It then sets up the spinner, whose first
 * selection loads the list. Tapping a row opens openPopUp. Its buttons depend on the leave status,
 * on admin mode and on whether the leave ended before the server date. Confirming a change in
 * callApi posts it. On success the local SQLite row, the shared list and the adapter are updated.
 * The static item_click_pos and changeStatusTo carry the tapped row and the target status from the
 * dialog to the response handler.
 */
package com.TalviNex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ApiCallInterface so the date, list and status-change requests all report back to
 * OnTaskComplete, told apart by their ResponseCodes value.
 */
public class Recent_Leave extends AppCompatActivity implements ApiCallInterface {
    private RecyclerView mRecyclerView, mRecyclerView_leave;
    private MAdapter_list adapter_list;
    TextView recentHardText;
    ImageView cloud;
    Button recentbtn, ApplyLeavebtn;
    /**
     * The same list object is handed to every MAdapter_list. Clearing or editing it here changes
     * what the RecyclerView shows once the adapter is set or notified.
     */
    ArrayList<Todo_contact> todo_contacts_leaves = new ArrayList<>();
    /**
     * Becomes true only when the launching intent carries a boolean extra "from" set to true;
     * otherwise the getBoolean default of false applies.
     */
    boolean is_from_admin = false;
    /**
     * emp_id starts from the session and is replaced by the "empId" extra whenever the intent has
     * extras.
     */
    String Db_name, emp_id, name, user_id;
    /**
     * Adapter position of the row whose dialog was opened last. The status-change response reads
     * it to find the entry to update or remove.
     */
    static int item_click_pos;
    Spinner spnStatus;
    /**
     * Target status chosen in the dialog ("Rejected", "Approved" or "Cancelled"). It is kept until
     * the change response arrives.
     */
    static String changeStatusTo;
    /**
     * Holds only the most recently started request; each new call replaces the reference, and
     * onDestroy reaches only that one.
     */
    AsyncCalls asyncCalls;
    /**
     * Index 0, "ALL", means no status parameter is sent. Every other entry is sent as the status
     * value exactly as written.
     */
    List<String> status_list = Arrays.asList("ALL", "Pending", "Approved", "Rejected", "Cancelled");
    /**
     * Stays null until the server-date response is handled; openPopUp uses the device date in that
     * case.
     */
    String date_from_server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_dash);
        // Runs before the extras are read, so an "empId" extra overrides the empID stored in the
        // session.
        getSessionData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            emp_id = bundle.getString("empId");
            name = bundle.getString("name");
            is_from_admin = bundle.getBoolean("from");
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager1);
        // Only cardList2 is filled in this screen; cardList stays hidden.
        mRecyclerView.setVisibility(View.GONE);


        // leave adapter
        mRecyclerView_leave = (RecyclerView) findViewById(R.id.cardList2);
        cloud = (ImageView) findViewById(R.id.cloud);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView_leave.setLayoutManager(linearLayoutManager);

        recentHardText = (TextView) findViewById(R.id.recentHardText);
        recentHardText.setVisibility(View.GONE);
        LinearLayout hard_layout = (LinearLayout) findViewById(R.id.hardRe);
        hard_layout.setVisibility(View.GONE);
        LinearLayout layout_all = (LinearLayout) findViewById(R.id.layinner1);
        layout_all.setVisibility(View.VISIBLE);


        // status check
        spnStatus = (Spinner) findViewById(R.id.spnStatus);


        // In admin mode the list stays hidden until a leave response with at least one entry makes
        // it visible.
        if (is_from_admin) {
            mRecyclerView_leave.setVisibility(View.GONE);
        }
        ApplyLeavebtn = (Button) findViewById(R.id.applyleave);
        recentbtn = (Button) findViewById(R.id.recent);
        ApplyLeavebtn.setVisibility(View.GONE);
        recentbtn.setVisibility(View.GONE);

        //get date from server
        if (ConnectionDetector.checkNetworkStatus(this)) {
            String url = LoginActivity.BaseUrl + "setting/dateonserver/format/json";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            asyncCalls = new AsyncCalls(nameValuePairs, url, this, this, ResponseCodes.FETCH_DATE_ON_SERVER);
            // THREAD_POOL_EXECUTOR lets this request run alongside the leave-list request instead
            // of queuing behind it on AsyncTask's serial default executor.
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


        // load spinner for leave status filter.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, status_list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnStatus.setAdapter(spinnerArrayAdapter);
        // A Spinner reports its initial selection of position 0 once it is laid out, so this
        // listener also performs the first, unfiltered load.
        spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (ConnectionDetector.checkNetworkStatus(Recent_Leave.this)) {
                    String url = LoginActivity.BaseUrl + "hrms/fetchLeaveDetails/format/json";
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
                    nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    nameValuePairs.add(new BasicNameValuePair("empId", emp_id));
                    // Example: choosing "Rejected" at index 3 adds status=Rejected. Choosing "ALL"
                    // at index 0 sends only dbname, key and empId, so the server returns every
                    // status.
                    if (i != 0) {
                        String selectedStatus = spnStatus.getSelectedItem().toString();
                        nameValuePairs.add(new BasicNameValuePair("status", selectedStatus));
                    }
                    asyncCalls = new AsyncCalls(nameValuePairs, url, Recent_Leave.this, Recent_Leave.this, ResponseCodes.FETCH_LEAVE_RECENT);
                    asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Runs after the extras are read because the title depends on name.
        setSupport();

    }

    // set toolbar to activity
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView Title = (TextView) toolbar.findViewById(R.id.txt);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        Title.setVisibility(View.VISIBLE);
        // Shows the username saved in MyPrefs in the toolbar through the helper; null is passed
        // when the key is missing.
        DataBaseHelper.setDateNameToToolbar(toolbar, getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("username", null));
        String title = getString(R.string.recent_activity);
        // Name "mine" (any case) keeps the plain title. Any other name X gives "<recent_activity>
        // (X)", marking that the list belongs to someone else.
        if (!this.name.equalsIgnoreCase("mine")) {
            title = getString(R.string.recent_activity) + " (" + this.name + ")";
        }
        // Both branches set the same text; tablets only get the larger header size from resources
        // first.
        if (isTablet) {
            Title.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
            Title.setText(title);
        } else {
            Title.setText(title);
        }
        // Clears the default activity title so only the custom TextView in the toolbar shows a
        // title.
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void OnTaskComplete(final String result, int requestType) {


        // leave list response
        if (requestType == ResponseCodes.FETCH_LEAVE_RECENT) {

            try {
                //formatting api responce data for leave.
                Log.d("resbalrecent", result);

                // Clears the list shared with the current adapter before parsing, so a failed or
                // empty response never leaves the old filter's rows mixed with new ones.
                if (todo_contacts_leaves != null) {
                    todo_contacts_leaves.clear();
                }
                JSONObject json = new JSONObject(result);
                // responseCode arrives as a string. A non-numeric value throws
                // NumberFormatException and ends in the catch block below, which empties the list.
                int response_code = Integer.parseInt(json.getString("responseCode"));
                if (response_code == 200) {
                    JSONArray jsonArray = json.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Each getString throws when its key is missing. One malformed entry
                        // therefore drops the whole response into the catch block, not just that
                        // row.
                        int id = Integer.parseInt(obj.getString("leaveId"));
                        String from_date = obj.getString("fromDate");
                        String to_date = obj.getString("toDate");
                        String reason = obj.getString("reason");
                        String reason_text = obj.getString("reason_text");
                        String status = obj.getString("leaveStatus");
                        String approved_remarks = obj.getString("approvalRemarks");
                        String entitement = obj.getString("entitlement");
                        String type = obj.getString("leaveType");
                        String half_details = "";
                        // The half-day detail is read only for HALFDAY leaves, and only if the
                        // optional "half" key exists; otherwise it stays "".
                        if (type.equalsIgnoreCase("HALFDAY")) {
                            if (obj.has("half")) {
                                half_details = obj.getString("half");
                            }
                        }

                        // formatting and concatting reason string
                        if (reason == null || reason.equalsIgnoreCase("") || reason.equalsIgnoreCase("-1")) {
                            reason = "";
                        }
                        if (reason_text == null || reason_text.equalsIgnoreCase("") || reason_text.equalsIgnoreCase("-1")) {
                        } else {
                            if (reason.equalsIgnoreCase("")) {
                                reason = reason_text;
                            } else {
                                reason = reason + "(" + reason_text + ")";
                            }
                        }
                        Todo_contact leave = new Todo_contact(type, entitement, from_date, to_date, id, status, approved_remarks, reason, half_details);
                        todo_contacts_leaves.add(leave);
                    }

                    // A new adapter is built on every response. With zero entries the cloud image
                    // replaces the list.
                    if (todo_contacts_leaves.size() > 0) {
                        adapter_list = new MAdapter_list(this, todo_contacts_leaves);
                        mRecyclerView_leave.setAdapter(adapter_list);
                        mRecyclerView_leave.setVisibility(View.VISIBLE);
                        cloud.setVisibility(View.GONE);

                    } else {
                        cloud.setVisibility(View.VISIBLE);
                        mRecyclerView_leave.setVisibility(View.GONE);
                    }
                } else {
                    // The French message is used only when the app language is "fr" and the
                    // response has message_fr. A missing "message" key throws into the catch
                    // below.
                    if (Utils.GetLanguageSettings(this).equalsIgnoreCase("fr") && (json.has("message_fr"))) {
                        Toast.makeText(this, json.getString("message_fr"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Clears the list and notifies any existing adapter so no stale rows stay on
                // screen after a failure.
                todo_contacts_leaves.clear();
                if (adapter_list != null) {
                    adapter_list.notifyDataSetChanged();
                }
                cloud.setVisibility(View.VISIBLE);
                mRecyclerView_leave.setVisibility(View.GONE);
                Toast.makeText(this, getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            }
        } else if (requestType == ResponseCodes.FETCH_DATE_ON_SERVER) {

            //getting date from server
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    // Keeps the part of "datetime" before the first space, which is the date. The
                    // helper then converts it to the form openPopUp parses.
                    date_from_server = jsonObject.getString("datetime").split(" ")[0];
                    date_from_server = DataBaseHelper.convert_date_dd_MM_yyyy_hy(date_from_server);
                } else {
                    // Falls back to the device date in yyyy-MM-dd when the server does not report
                    // success or the response cannot be parsed.
                    date_from_server = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                }
            } catch (Exception e) {
                date_from_server = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            }

        } else if (requestType == ResponseCodes.FETCH_LEAVE_CHANGE_STATUS) {
            Log.d("changestatus", "" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Success is read from "msg", while the failure branch shows the "message" key.
                if (jsonObject.getString("msg").equalsIgnoreCase("Success")) {

                    // update recent activity list
                    update_leave_status(changeStatusTo, todo_contacts_leaves.get(item_click_pos).getLeave_id() + "");
                    todo_contacts_leaves.get(item_click_pos).setLeaveStatus(changeStatusTo);
                    try {
                        // With a filter other than ALL, the changed row no longer matches the
                        // filter, so it is removed. Example: filter "Pending", approving row 2
                        // removes row 2. Any exception from the removal is swallowed.
                        if (spnStatus.getSelectedItemPosition() != 0) {

                            todo_contacts_leaves.remove(item_click_pos);
                        }
                    } catch (Exception e) {

                    }
                    // A fresh adapter is set instead of notifying the old one, so the removal or
                    // new status shows at once.
                    adapter_list = new MAdapter_list(Recent_Leave.this, todo_contacts_leaves);
                    mRecyclerView_leave.setAdapter(adapter_list);
                    mRecyclerView_leave.setVisibility(View.VISIBLE);




                    AlertDialog.Builder builder = new AlertDialog.Builder(Recent_Leave.this);
                    // The confirmation shows the server's "msg" text as it arrived.
                    builder.setMessage(jsonObject.getString("msg"));
                    builder
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();
                                        }
                                    });
                    builder.show();

                } else {
                    // An empty title is passed, so only the server's message appears.
                    DataBaseHelper.open_alert_dialog(this,
                            "", jsonObject.getString("message"));

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parse errors, and failures in the list or database update above, end here with a
                // generic error dialog.
                DataBaseHelper.open_alert_dialog(this, "", getString(R.string.something_went_wrong_try_again));
            }

        }
    }

    /**
     * One leave request as shown in the list and the dialog. The server's leaveStatus goes into
     * leaveStatus, which the adapter and the dialog read through getLeaveStatus.
     */
    class Todo_contact {
        String type, ent;

        public String getEnt() {
            return ent;
        }

        String half_details;

        public String getHalf_details() {
            return half_details;
        }

        String status, fdate, tdate, reason, leaveStatus;
        /**
         * leave_id comes from the server "leaveId". It is sent as leaveId when changing status and
         * matched against id_from_server in the local table.
         */
        int leave_id;

        public String getLeaveStatus() {
            return leaveStatus;
        }

        public void setLeaveStatus(String leaveStatus) {
            this.leaveStatus = leaveStatus;
        }

        public int getLeave_id() {
            return leave_id;
        }

        public String getFdate() {
            return this.fdate;
        }

        public String getTdate() {
            return this.tdate;
        }

        public String getStatus() {
            return status;
        }

        String approvalRemarks;

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        /**
         * The id comes fifth and the leave status sixth, in that order in the call from
         * OnTaskComplete.
         */
        public Todo_contact(String type, String ent, String fdate, String tdate, int id, String leaveStatus, String approvalRemarks, String reason, String half_details) {
            super();
            this.type = type;
            this.ent = ent;
            this.fdate = fdate;
            this.tdate = tdate;
            this.leaveStatus = leaveStatus;
            this.leave_id = id;
            this.leaveStatus = leaveStatus;
            this.approvalRemarks = approvalRemarks;
            this.reason = reason;
            this.half_details = half_details;
        }

    }

    //getting data from session
    private void getSessionData() {
        // Missing keys fall back to "", so the requests then send empty dbname, empId or
        // useridsession values.
        SharedPreferences settings = getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        emp_id = settings.getString("empID", "");
        user_id = settings.getString("userId", "");
        Db_name = settings.getString("dbname", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes to Leave_dash. In admin mode it passes the employee id and name so the
        // dashboard opens for the same employee.
        switch (item.getItemId()) {
            case android.R.id.home:

                Intent intent = new Intent(Recent_Leave.this, Leave_dash.class);
                if (is_from_admin) {

                    intent.putExtra("from", "admin");
                    intent.putExtra("empId", emp_id);
                    intent.putExtra("name", name);
                }
                startActivity(intent);

                finish();

                break;

        }
        // Returns true for every item, so the event counts as handled even for ids other than
        // home.
        return true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Leave_dash is started with the same admin extras as the
        // up arrow, so both ways back land on the dashboard.
        super.onBackPressed();

        Intent i = new Intent(Recent_Leave.this, Leave_dash.class);
        if (is_from_admin) {

            i.putExtra("from", "admin");
            i.putExtra("empId", emp_id);
            i.putExtra("name", name);
        }
        startActivity(i);

        finish();
    }

    public class MAdapter_list extends RecyclerView.Adapter<MAdapter_list.MyViewHolder> {
        private List<Recent_Leave.Todo_contact> leaveList;
        Activity Mactivity;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView ent, type, fdate, tdate, status;

            public MyViewHolder(View view) {
                super(view);
                view.setClickable(true);
                ent = (TextView) view.findViewById(R.id.ent);
                type = (TextView) view.findViewById(R.id.type);
                fdate = (TextView) view.findViewById(R.id.fromdate);
                tdate = (TextView) view.findViewById(R.id.todate);
                status = (TextView) view.findViewById(R.id.status);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Uses the holder's position at click time to pick both the entry and the
                        // stored item_click_pos.
                        openPopUp(leaveList.get(getAdapterPosition()), getAdapterPosition());

                    }
                });
            }
        }

        public MAdapter_list(Activity activity, List<Recent_Leave.Todo_contact> leaveList) {
            this.leaveList = leaveList;
            this.Mactivity = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_leave_item_layout, parent, false);
            // Sets full-width, content-height params on the inflated row so each card spans the
            // list.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.ent.setText(leaveList.get(position).getEnt());
            holder.type.setText(leaveList.get(position).getType());
            // Dates are stored as the server sent them and reformatted by the helper only for
            // display; the labels come from the enclosing activity's strings.
            holder.fdate.setText(getString(R.string.form_date_colon) + " " + DataBaseHelper.convert_date_yyyy_MM_dd(leaveList.get(position).getFdate()));
            holder.tdate.setText(getString(R.string.to_date_colon) + " " + DataBaseHelper.convert_date_yyyy_MM_dd(leaveList.get(position).getTdate()));
            holder.status.setText(leaveList.get(position).getLeaveStatus());
        }

        @Override
        public int getItemCount() {
            return leaveList.size();
        }
    }

    //leave detail popup
    private void openPopUp(Recent_Leave.Todo_contact todo_contact, int pos) {
        final Dialog dialog = new Dialog(Recent_Leave.this);
        // Stored before the dialog shows so the status-change response knows which row to update.
        item_click_pos = pos;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_for_leave_detail);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        LinearLayout date = (LinearLayout) dialog.findViewById(R.id.lay_date);
        TextView textView = (TextView) dialog.findViewById(R.id.datecomm);
        textView.setVisibility(View.VISIBLE);
        LinearLayout fl = (LinearLayout) dialog.findViewById(R.id.from_date);
        LinearLayout tl = (LinearLayout) dialog.findViewById(R.id.to_date);
        fl.setVisibility(View.VISIBLE);
        tl.setVisibility(View.VISIBLE);

        final TextView leaveFor = (TextView) dialog.findViewById(R.id.leavefor);
        final TextView reason = (TextView) dialog.findViewById(R.id.Reason);
        final TextView Date = (TextView) dialog.findViewById(R.id.Date);
        final TextView Status = (TextView) dialog.findViewById(R.id.Status);
        final TextView fromDate = (TextView) dialog.findViewById(R.id.fDate);
        final TextView toDate = (TextView) dialog.findViewById(R.id.tDate);
        final Button yes = (Button) dialog.findViewById(R.id.btnOk);
        final Button deny = (Button) dialog.findViewById(R.id.btnDeny);
        final Button btnApprove = (Button) dialog.findViewById(R.id.approvebtn);
        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);


        ImageView close = (ImageView) dialog.findViewById(R.id.cross);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });


        // Example: type HALFDAY with half "FIRST" shows "HALFDAY ( FIRST HALF )". With no half
        // detail, only the type is shown.
        if (todo_contact.getType().equalsIgnoreCase("HALFDAY")) {
            if (todo_contact.getHalf_details().equalsIgnoreCase("")) {
                leaveFor.setText(todo_contact.getType());
            } else {
                leaveFor.setText(todo_contact.getType() + " ( " + todo_contact.getHalf_details() + " HALF )");
            }
        } else {
            leaveFor.setText(todo_contact.getType());
        }
        reason.setText(todo_contact.getReason());

        fromDate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(todo_contact.getFdate()));

        toDate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(todo_contact.getTdate()));
        textView.setText(todo_contact.getEnt());

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // The plain OK button is always hidden; the close icon dismisses the dialog instead.
        yes.setVisibility(View.GONE);
        // This first pass sets the status text. Its button choices are then overwritten in every
        // case by the role check below.
        if (todo_contact.getLeaveStatus().equalsIgnoreCase("Approved")) {
            Status.setText(R.string.approved);
            deny.setVisibility(View.GONE);
            btnApprove.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
        } else if (todo_contact.getLeaveStatus().equalsIgnoreCase("Pending")) {
            Status.setText(R.string.pending);
            deny.setVisibility(View.VISIBLE);
            btnApprove.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        } else if (todo_contact.getLeaveStatus().equalsIgnoreCase("Rejected")) {
            Status.setText(R.string.rejected);
            deny.setVisibility(View.GONE);
            btnApprove.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);

        } else if (todo_contact.getLeaveStatus().equalsIgnoreCase("Cancelled")) {
            Status.setText(R.string.cancelled);
            deny.setVisibility(View.GONE);
            btnApprove.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }

        // Non-admins see only Cancel, and not even that for Cancelled or Rejected leaves. Admins
        // start with all three buttons before the date check narrows them.
        if (!is_from_admin) {
            deny.setVisibility(View.GONE);
            btnApprove.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            if (todo_contact.getLeaveStatus().equalsIgnoreCase("Cancelled") || todo_contact.getLeaveStatus().equalsIgnoreCase("Rejected")) {
                btnCancel.setVisibility(View.GONE);
            }
        } else {
            deny.setVisibility(View.VISIBLE);
            btnApprove.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }
        // The date check runs last, so its choices override the role-based visibility whenever
        // both dates parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // Uses the server date when known, otherwise today's device date, both read as
            // yyyy-MM-dd.
            Date dateFormSever = sdf.parse(date_from_server != null ? date_from_server : sdf.format(new Date()));
            // If the leave's end date does not parse as yyyy-MM-dd, the catch below leaves the
            // role-based buttons unchanged.
            Date dateLeave = sdf.parse(todo_contact.getTdate());


            Log.d("date_to_matc", "dateFormSever :" + date_from_server + " dateLeave: " + todo_contact.getTdate());
            // A leave counts as past only when its end date is strictly before the reference date.
            // A leave ending on that same day takes the else branch.
            if (dateLeave.before(dateFormSever)) {
                Log.d("dateBefore", "dateBefore");
                deny.setVisibility(View.GONE);
                btnApprove.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                // For a past leave, a non-admin whose leave is not Approved, Cancelled or Rejected
                // (for example Pending) keeps only Cancel. Example: a past Approved leave shows no
                // buttons to anyone.
                if (!is_from_admin && !todo_contact.getLeaveStatus().equalsIgnoreCase("Approved") && !todo_contact.getLeaveStatus().equalsIgnoreCase("Cancelled") && !todo_contact.getLeaveStatus().equalsIgnoreCase("Rejected")) {
                    btnCancel.setVisibility(View.VISIBLE);
                } else {
                    if (!todo_contact.getLeaveStatus().equalsIgnoreCase("Approved") && !todo_contact.getLeaveStatus().equalsIgnoreCase("Cancelled") && !todo_contact.getLeaveStatus().equalsIgnoreCase("Rejected")) {
                        Log.d("vis", "ALL");
                        deny.setVisibility(View.VISIBLE);
                        btnApprove.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);

                    } else {
                        Log.d("vis", "0" + todo_contact.getLeaveStatus());
                        deny.setVisibility(View.GONE);
                        btnApprove.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.GONE);
                    }

                }
            } else {
                Log.d("dateElse", "dateBeforeElse");
                // For a current or future leave, an admin loses only the button matching the
                // present status. Example: an Approved leave shows Reject and Cancel.
                if (is_from_admin) {
                    if (todo_contact.getLeaveStatus().equalsIgnoreCase("Approved")) {
                        btnApprove.setVisibility(View.GONE);
                    } else if (todo_contact.getLeaveStatus().equalsIgnoreCase("Cancelled")) {
                        btnCancel.setVisibility(View.GONE);
                    } else if (todo_contact.getLeaveStatus().equalsIgnoreCase("Rejected")) {
                        deny.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each action button closes the dialog, stores the target status in changeStatusTo for the
        // response handler and asks for confirmation through callApi.
        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
                changeStatusTo = "Rejected";
                callApi(changeStatusTo, todo_contact.getLeave_id() + "");
            }
        });


        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                changeStatusTo = "Approved";
                callApi(changeStatusTo, todo_contact.getLeave_id() + "");


            }
        });

        btnCancel.setOnClickListener(v -> {

            dialog.cancel();
            changeStatusTo = "Cancelled";
            callApi(changeStatusTo, todo_contact.getLeave_id() + "");

        });


    }

    /**
     * Nothing is sent unless the user confirms. On confirmation the request goes out only when
     * online; otherwise an alert asks the user to go online.
     */
    private void callApi(String statusTo, String leave_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.change_leave_status_alert);
        builder
                .setPositiveButton(R.string.yes_caps,
                        (dialog, which) -> {
                            dialog.cancel();
                            if (ConnectionDetector.checkNetworkStatus(Recent_Leave.this)) {
                                String url = LoginActivity.BaseUrl + "leave/changeLeaveStatus/format/json";
                                List<NameValuePair> nameValuePairs = new ArrayList<>();
                                nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
                                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                                nameValuePairs.add(new BasicNameValuePair("empId", emp_id));
                                nameValuePairs.add(new BasicNameValuePair("leaveId", leave_id));
                                nameValuePairs.add(new BasicNameValuePair("status", statusTo));
                                // useridsession identifies the logged-in user making the change,
                                // separately from empId, which is the employee whose leave is
                                // changed.
                                nameValuePairs.add(new BasicNameValuePair("useridsession", user_id));
                                Log.d("testStatus", "leaveId=" + leave_id + " status=" + statusTo);
                                asyncCalls = new AsyncCalls(nameValuePairs, url, Recent_Leave.this, Recent_Leave.this, ResponseCodes.FETCH_LEAVE_CHANGE_STATUS);
                                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } else {
                                DataBaseHelper.open_alert_dialog(Recent_Leave.this, "", getString(R.string.go_online_change_leave_status));
                            }
                        });
        builder.setNegativeButton(R.string.no_caps, (dialog, which) -> {
            dialog.cancel();
        });
        builder.show();

    }

    /**
     * Sets leave_status on the local login_today_status rows whose id_from_server matches the
     * leave id. If no row matches, nothing changes. The database is opened and closed on each
     * call.
     */
    private void update_leave_status(String status, String leave_id) {
        DataBaseHelper myDbHelper = new DataBaseHelper(this);
        SQLiteDatabase db = myDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("leave_status", status);


        // The id is joined into the where clause as text, not passed as a bound argument.
        db.update("login_today_status", values, "id_from_server=" + leave_id, null);
        db.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels only the last started request. Since AsyncTask.cancel prevents onPostExecute, no
        // late result from it reaches this destroyed activity.
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }

    }
}
