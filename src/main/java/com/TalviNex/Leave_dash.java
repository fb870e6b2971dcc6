package com.TalviNex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*This class extends AppCompactActivity loads a Leave dashboard which has option to view previous Leaves And
    Apply New Leaves*/
public class Leave_dash extends AppCompatActivity implements
        ApiCallInterface, View.OnClickListener {
    /**
     * List of balance rows, filled by parse_data_unarranged.
     */
    private RecyclerView mRecyclerView;
    /**
     * List shown only in subordinate mode; it is made visible there and given a layout manager,
     * but no adapter is set on it here.
     */
    private RecyclerView mRecyclerView_leave;
    /**
     * Rows built from the server reply; the list is cleared at the start of each parse and shared
     * by reference with the adapter created from it.
     */
    ArrayList<Todo_contact> todo_contacts = new ArrayList<Todo_contact>();
    private MAdapter adapter;
    /**
     * The most recent balance request, kept so onDestroy can cancel it.
     */
    AsyncCalls asyncCalls;
    /**
     * Starts as the session employee id and is replaced by the "empId" extra in subordinate mode;
     * it is sent as the empId request parameter.
     */
    String emp_id;
    String Db_name;
    /**
     * Drives which gender-specific leave type is dropped from the list; empty means none is
     * dropped.
     */
    private String gender;
    Button ApplyLeavebtn, recentbtn;
    TextView recentHardText;
    /**
     * Set only when the launching intent carries a "from" extra; it changes the title, the hidden
     * views, the back behaviour and what Recent_Leave receives.
     */
    boolean is_from_admin = false;
    /**
     * "Mine" from the session data unless the "name" extra replaces it in subordinate mode; it is
     * shown in the title only for subordinates.
     */
    String name_subordinate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_dash);
        // Session data must load before the extras are read below, so the extras can override
        // emp_id and name_subordinate.
        getSessionData();
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView_leave = (RecyclerView) findViewById(R.id.cardList2);
        RecyclerView.LayoutManager mLayoutManager_lev = new LinearLayoutManager(this);
        mRecyclerView_leave.setLayoutManager(mLayoutManager_lev);

        recentHardText = findViewById(R.id.recentHardText);
        recentHardText.setVisibility(View.GONE);

        ApplyLeavebtn = findViewById(R.id.applyleave);
        ApplyLeavebtn.setOnClickListener(this);
        recentbtn = findViewById(R.id.recent);
        recentbtn.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only the presence of the "from" key is checked, not its value.
            if (extras.containsKey("from")) {
                is_from_admin = true;
                mRecyclerView_leave.setVisibility(View.VISIBLE);
                emp_id = extras.getString("empId");
                ApplyLeavebtn.setVisibility(View.GONE);
                recentHardText.setVisibility(View.GONE);
                name_subordinate = extras.getString("name");
            }
        }

        // Offline, no request is made and no message is shown, so the balance list stays hidden.
        if (ConnectionDetector.checkNetworkStatus(this)) {
            callApi();
        }
        setSupport();
    }

    /**
     * Builds the dbname, key and empId parameters and runs the request on the thread-pool executor
     * where the API level allows; the reply comes back through OnTaskComplete with the
     * FETCH_LEAVE_BALANCE code.
     */
    private void callApi() {
        if (ConnectionDetector.checkNetworkStatus(this)) {
            String BaseUrl = LoginActivity.BaseUrl;
            String url = BaseUrl + "hrms/checkLeaveBalance/format/json";

            List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
            urlParams.add(new BasicNameValuePair("dbname", Db_name));
            urlParams.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            urlParams.add(new BasicNameValuePair("empId", emp_id));

            asyncCalls = new AsyncCalls(urlParams, url, this, this, ResponseCodes.FETCH_LEAVE_BALANCE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }
    }

    /*Setting Support For Toolbar*/
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txt = toolbar.findViewById(R.id.txt);

        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);

        SharedPreferences mypref = getSharedPreferences("MyPrefs", 0);
        String username = mypref.getString("username", null);
        String leaveBalance = getString(R.string.leave_balance);

        // In subordinate mode the title reads the leave balance label followed by the name in
        // brackets, for example "Leave Balance (Mine)" if no name extra was given.
        if (is_from_admin)
            leaveBalance = getString(R.string.leave_balance) + " (" + name_subordinate + ")";

        // Only tablets fill the toolbar's user name and date lines.
        if (tabletSize) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
            txt.setText(leaveBalance);
            DataBaseHelper.setDateNameToToolbar(toolbar, username);
        } else {
            txt.setText(leaveBalance);
            // Only tablets fill the user and date lines: gone here, so they leave no blank band.
            toolbar.findViewById(R.id.title).setVisibility(View.GONE);
            toolbar.findViewById(R.id.datetime).setVisibility(View.GONE);
        }
        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        // Custom view display and the Up arrow are enabled; the arrow is handled in
        // onOptionsItemSelected.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /*On success of fetching the leave balance it loads it into the recycler view adapter*/
    @Override
    public void OnTaskComplete(String result, int taskCode) {
        // Replies with any other task code are ignored.
        if (taskCode == 16) {
            try {
                Log.d("res bal", result);
                JSONObject accessObject = new JSONObject(result);
                // responseCode arrives as text and is parsed as an int; a non-numeric value throws
                // and ends in the retry dialog below, as does a reply that is not JSON or lacks
                // the expected keys.
                if (Integer.parseInt(accessObject.getString("responseCode")) == 200) {
                    JSONArray jsonArray = accessObject.getJSONArray("data");
                    parse_data_unarranged(jsonArray);
                } else {
                    // French users get "message_fr" when the reply has it; otherwise, and for all
                    // other languages, "message" is shown.
                    if (Utils.GetLanguageSettings(Leave_dash.this).equalsIgnoreCase("fr")
                            && accessObject.has("message_fr")) {
                        Toast.makeText(Leave_dash.this, accessObject.getString("message_fr"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Leave_dash.this, accessObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                // The dialog cannot be dismissed by tapping outside; "try again" rebuilds the same
                // request, while cancel only closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.something_went_wrong_try_again));
                builder.setPositiveButton(getString(R.string.try_again), (dialog, which) -> {
                    dialog.cancel();
                    // call api again
                    if (ConnectionDetector.checkNetworkStatus(Leave_dash.this)) {
                        String BaseUrl = LoginActivity.BaseUrl;
                        String url = BaseUrl + "hrms/checkLeaveBalance/format/json";

                        List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
                        urlParams.add(new BasicNameValuePair("dbname", Db_name));
                        urlParams.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                        urlParams.add(new BasicNameValuePair("empId", emp_id));

                        asyncCalls = new AsyncCalls(urlParams, url, Leave_dash.this,
                                Leave_dash.this, ResponseCodes.FETCH_LEAVE_BALANCE);
                        asyncCalls.execute();
                    }
                });

                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                builder.show();
            }
        }
    }

    /*Here the leave balances are loaded, skipping leave types that do not apply to the user's gender*/
    private void parse_data_unarranged(JSONArray result) {
        // Clearing first stops rows from a previous reply from being repeated after a refresh.
        todo_contacts.clear();

        // Each key of each object becomes one row, with the key as the leave type and its value as
        // text as the balance; for gender "male" and an object with keys "Casual Leave" and
        // "Maternity Leave(ML)", only the casual row is added.
        for (int i = 0; i < result.length(); i++) {
            JSONObject jsonObject1 = null;
            try {
                jsonObject1 = result.getJSONObject(i);
                Iterator<String> iter = jsonObject1.keys();
                while (iter.hasNext()) {

                    String key = iter.next();
                    try {
                        String value = jsonObject1.getString(key);
                        Log.w(">>>>>>>>>>>>>>", gender + " " + key);
                        // The gender comparison ignores case; any gender other than male or
                        // female, or an empty one, keeps every key.
                        if (gender != null && !gender.equalsIgnoreCase("")) {
                            if (gender.equalsIgnoreCase("male")) {
                                if (key.equalsIgnoreCase("Maternity Leave(ML)")) {
                                    continue;
                                }
                            } else if (gender.equalsIgnoreCase("female")) {
                                if (key.equalsIgnoreCase("Paternity Leave(PL)")) {
                                    continue;
                                }
                            }
                            Leave_dash.Todo_contact todo_cont = new Leave_dash.Todo_contact(key, value);
                            todo_contacts.add(todo_cont);
                        } else {
                            Leave_dash.Todo_contact todo_cont = new Leave_dash.Todo_contact(key, value);
                            todo_contacts.add(todo_cont);
                        }
                    } catch (Exception e) {
                        // Something went wrong!
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }


        }

        // When no rows result, no new adapter is set and the list's visibility is left unchanged.
        if (todo_contacts.size() > 0) {
            adapter = new MAdapter(Leave_dash.this, todo_contacts);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * One balance row: the constructor sets only type and balance, while reason and status are
     * filled only through their setters.
     */
    class Todo_contact {

        String type, reason,status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBalance() {
            return balance;
        }

        String balance;

        public String getType() {
            return type;
        }

        public String getReason() {
            return reason;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public Todo_contact(String type, String balance) {
            this.type = type;
            this.balance = balance;
        }


    }

    public class MAdapter extends RecyclerView.Adapter<MAdapter.MyViewHolder> {

        private final List<Leave_dash.Todo_contact> moviesList;
        Activity Mactivity;

        public MAdapter(Activity context, List<Leave_dash.Todo_contact> moviesList) {
            this.moviesList = moviesList;
            this.Mactivity = context;
        }

        @Override
        public MAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_dashlayout, parent, false);


            // Row width is forced to match the parent and height to wrap its content, whatever the
            // inflated layout declares.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            return new MAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MAdapter.MyViewHolder holder, final int position) {
            // Only type and balance are shown; reason and status are not displayed.
            holder.Type.setText(moviesList.get(position).getType());
            holder.bal.setText(moviesList.get(position).getBalance());

        }

        @Override
        public int getItemCount() {
            return moviesList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView Type,bal;

            public MyViewHolder(View view) {
                super(view);
                view.setClickable(true);
                Type = (TextView) view.findViewById(R.id.type);
                bal = (TextView) view.findViewById(R.id.bal);
            }
        }

    }

    /**
     * Reads the session employee id, database name and gender, with empty text for any missing
     * key, and resets name_subordinate to "Mine".
     */
    private void getSessionData() {
        SharedPreferences mypref = getSharedPreferences("MyPrefs", 0);
        emp_id = mypref.getString("empID", "");
        Db_name = mypref.getString("dbname", "");
        gender = mypref.getString("gender", "");
        name_subordinate = "Mine";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;

        }
        // Returns true for every item, so the menu event is always treated as handled here.
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.applyleave:

                if (ConnectionDetector.checkNetworkStatus(this)) {
                    Intent intent = new Intent(this, Apply_leave.class);
                    // Request code 1 is passed, but onActivityResult checks only the result code.
                    startActivityForResult(intent,1);
                } else {
                    DataBaseHelper.open_alert_dialog(this, "", "Please go online to apply leave");
                }

                break;
            case R.id.recent:
                if (ConnectionDetector.checkNetworkStatus(this)) {
                    // Recent_Leave receives the same employee id, name and mode flag; this screen
                    // then finishes, so it is not left on the back stack.
                    Intent intent = new Intent(this, Recent_Leave.class);
                    intent.putExtra("empId", emp_id);
                    intent.putExtra("name", name_subordinate);
                    intent.putExtra("from", is_from_admin);
                    startActivity(intent);
                    finish();
                } else {
                    DataBaseHelper.open_alert_dialog(this, "", "Please go online to view recent activity.");
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // In subordinate mode Back returns normally; otherwise the task is cleared and
        // MainActivityDrawer becomes the new root, which also removes this screen.
        if (is_from_admin) {
            super.onBackPressed();
        } else {
            Intent i=new Intent(this, MainActivityDrawer.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 reloads the balance; any other result leaves the list as it was.
        if(resultCode==1){
            callApi();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and notifying AsyncCalls keeps a late reply from being handled after the
        // activity has gone.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }

}
