/*
 * Runs a monthly sales-planning screen: picking both a year and a month triggers callApiFetch,
 * whose reply comes back through OnTaskComplete into parsedata, which rebuilds
 * doctorBusinessTodos, melvero_hash and the submit/approval flags before inflaview draws the rows,
 * the total and the button and status state. The draft and submit buttons each ask for
 * confirmation and then call submitData, which turns the current rows into a JSON array and posts
 * it with the same year and month. A successful submit reply shows a dialog and then either
 * restarts MainActivityDrawer or goes back, depending on the isDash extra. submitData only sends
 * rows loaded by an earlier fetch, and onDestroy cancels whichever request is still pending.
 */
package com.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Monthly sales planning per melvero: the screen fetches a month's rows, lets the user edit
 * amounts, and submits them as a draft or as final.
 */
public class MelveroBusinessPlanning extends Fragment implements View.OnClickListener,ApiCallInterface {
    RecyclerView mRecyclerView;
    /**
     * Row list shared by parsedata, inflaview and submitData; it is created on the first parse and
     * cleared and refilled on later ones.
     */
    ArrayList<DoctorBusinessTodo> doctorBusinessTodos;
    TextView total, norecord;
    String dbname, empidd;
    AsyncCalls asyncCalls;
    Spinner year, week;
    /**
     * Both arrays keep a placeholder at position 0, and the month's spinner position is sent to
     * the server as the month number.
     */
    private String month_list[], YEAr[];
    Spinner month_textView;
    String division_id;
    LinearLayout weeklay;
    Button draft, submit;
    ArrayList<String> week_drop_down;
    /**
     * Scratch value overwritten for each row inside parsedata; after a parse it holds the last
     * row's result.
     */
    boolean isEditable;
    /**
     * Server flags read in parsedata; inflaview handles the values -1, 0 and 1 of
     * is_employee_submit and the value 1 of is_suh_approved.
     */
    int is_suh_approved, is_employee_submit;
    TextView status;
    LinearLayout layoutUnlock;
    TextView unlock_reason,closing_total_tag,closing_total;
    /**
     * Cleared and refilled on every parse with each row's displayed amount, keyed by melvero_id.
     */
    HashMap<String, Float> melvero_hash = new HashMap<String, Float>();
    /**
     * Read from the host activity's intent; it decides where the screen goes after a successful
     * submit.
     */
    boolean isDash = false;


    /**
     * Lists the years from 2016 through next year after a placeholder; for a current year of
     * 2016+n the array has n+3 entries, the last being the following year.
     */
    public static String[] getYearArray() {
        ArrayList<String> data = new ArrayList<String>();
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);

        for (int myyear = 2016; myyear <= (year + 1); myyear++) {

            data.add("" + myyear);

        }

        // The placeholder is inserted last, so each year's index shifts up by one and position 0
        // stays the "no year" choice the listeners check for.
        data.add(0, "Select Year");
        String[] listss = new String[data.size()];
        for (int j = 0; j < data.size(); j++) {
            listss[j] = data.get(j);
        }

        return (listss);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the dbname key is missing, empidd, dbname and division_id stay null and are later
        // sent or compared as null.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("dbname")) {
            empidd = sharedPreferences.getString("empID", null);
            dbname = sharedPreferences.getString("dbname", "");
            division_id = sharedPreferences.getString("division_id", "0");

        }
        // Extras come from the hosting activity's intent, not from fragment arguments.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isDash")) {
                isDash = extras.getBoolean("isDash");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.business_main_layout, container, false);
        // Retaining the instance keeps these fields, including the loaded rows and flags, across
        // configuration changes.
        setRetainInstance(true);


        month_list = getResources().getStringArray(R.array.months_year_select);
        YEAr = getYearArray();

        year = (Spinner) view.findViewById(R.id.year);
        month_textView = (Spinner) view.findViewById(R.id.month);
        norecord = (TextView) view.findViewById(R.id.norecord);
        week = (Spinner) view.findViewById(R.id.week);
        submit = (Button) view.findViewById(R.id.submit);
        draft = (Button) view.findViewById(R.id.draft);
        total = (TextView) view.findViewById(R.id.total);
        closing_total = (TextView) view.findViewById(R.id.closing_total);
        closing_total_tag = (TextView) view.findViewById(R.id.closing_total_tag);
        weeklay = (LinearLayout) view.findViewById(R.id.weeklay);


        LinearLayout emp_week_lay = (LinearLayout) view.findViewById(R.id.emp_week_lay);
        layoutUnlock = (LinearLayout) view.findViewById(R.id.layoutUnlock);
        weeklay.setVisibility(View.GONE);
        emp_week_lay.setVisibility(View.GONE);
        unlock_reason = (TextView) view.findViewById(R.id.unlock_reason);
        TextView stotal = (TextView) view.findViewById(R.id.stotal);
        String currencycode = SessionManager.getValue(getActivity(),"cur_code");
        // Labels take the currency suffix from the session's stored currency code.
        stotal.setText("Sales Total" + Utils.getCurrency(currencycode));
        closing_total_tag.setText("Closing Total" + Utils.getCurrency(currencycode));
        status = (TextView) view.findViewById(R.id.status);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ArrayAdapter month_select_adapter;
        month_select_adapter = new ArrayAdapter(getActivity(),
                R.layout.spinner_item, month_list);
        month_select_adapter
                .setDropDownViewResource(R.layout.spinner_item);

        month_textView.setAdapter(month_select_adapter);

        ArrayAdapter year_select_adapter;

        year_select_adapter = new ArrayAdapter(getActivity(),
                R.layout.spinner_item, YEAr);
        year_select_adapter
                .setDropDownViewResource(R.layout.spinner_item);

        year.setAdapter(year_select_adapter);

        // Preselects the current year, which getYearArray always includes; this fires the year
        // listener, but the month is still at position 0, so no fetch starts.
        try {
            final Calendar c = Calendar.getInstance();
            int value = c.get(Calendar.YEAR);
            int spinnerPosition = year_select_adapter.getPosition("" + value);
            year.setSelection(spinnerPosition);
        } catch (Exception e) {
        }


        submit.setOnClickListener(this);
        draft.setOnClickListener(this);


        // Changing the month or the year refetches only once neither spinner is on its
        // placeholder; the year listener below applies the same check.
        month_textView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {


                if (!(year.getSelectedItemPosition() == 0 || month_textView.getSelectedItemPosition() == 0)) {

                    callApiFetch();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                if (!(year.getSelectedItemPosition() == 0 || month_textView.getSelectedItemPosition() == 0)) {

                    callApiFetch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }


    /**
     * Any missing key, bad JSON or unparsable number throws; the exception message is shown in a
     * dialog, and the list, total and buttons are left as they were.
     */
    private void parsedata(String response) {
        try {
            JSONObject object_outer = new JSONObject(response);
            JSONArray object_inner_array = object_outer.getJSONArray("results");
            is_suh_approved = object_outer.getInt("is_suh_approved");
            is_employee_submit = object_outer.getInt("is_emp_submit");

            // Cleared first so a reason from a previously viewed month does not stay on screen
            // when the new reply has none.
            unlock_reason.setText("");
            if (object_outer.has("unlock_reason")) {
                if (object_outer.getString("unlock_reason") != null && !object_outer.getString("unlock_reason").isEmpty())
                    unlock_reason.setText("" + object_outer.getString("unlock_reason"));

            }

            melvero_hash.clear();
            // The list is reused rather than replaced, and the adapter built in inflaview receives
            // this same list.
            if (doctorBusinessTodos == null) {
                doctorBusinessTodos = new ArrayList<DoctorBusinessTodo>();
            } else {
                doctorBusinessTodos.clear();
            }
            // Local sum of the displayed amounts; it shadows the total TextView field inside this
            // method.
            float total = 0.0f;
            for (int d_i = 0; d_i < object_inner_array.length(); d_i++) {
                JSONObject temp_object = object_inner_array.getJSONObject(d_i);

                String val = temp_object.getString("amount");
                String emp_id = temp_object.getString("emp_id");
                String division_id_temp = "0";
                if (temp_object.has("division_id")) {
                    division_id_temp = temp_object.getString("division_id");
                }
                // Rows with no usable employee id are attributed to the logged-in employee, which
                // later makes them editable.
                if (emp_id == null || emp_id.equalsIgnoreCase("0") || emp_id.equalsIgnoreCase("") || emp_id.equalsIgnoreCase("null")) {
                    emp_id = empidd;
                }
                // Rows with no usable division fall back to the user's own division, so their
                // amounts are kept.
                if (division_id_temp == null || division_id_temp.equalsIgnoreCase("0") || division_id_temp.equalsIgnoreCase("") || division_id_temp.equalsIgnoreCase("null")) {
                    division_id_temp = division_id;
                }


                // Blank or "null" amounts become "0" so that Float.parseFloat does not throw.
                if (val == null || val.equalsIgnoreCase("") || val.equalsIgnoreCase("null")) {


                    val = "0";
                }
                // Amounts of stockists belonging to another division are counted and shown as 0.
                if (Float.parseFloat(val) == 0 || division_id_temp.equalsIgnoreCase(division_id)) {

                } else
                    val = "0";


                // Example: with division_id "3", a row of division "5" and amount "120" adds 0
                // here, while a row of division "3" and amount "120" adds 120.
                total = total + Float.parseFloat(val);

                // If a melvero id repeats, the later row's amount replaces the earlier one in the
                // map.
                melvero_hash.put(temp_object.getString("melvero_id"), Float.parseFloat(val));
                // Once the plan is submitted or approved, every row is locked; otherwise a row is
                // editable if it belongs to this employee or comes from another division.
                if (is_employee_submit == 1 || is_suh_approved == 1) {
                    isEditable = false;
                } else {
                    if (emp_id.equalsIgnoreCase(empidd) || !(division_id_temp).equalsIgnoreCase(division_id) ) {
                        isEditable = true;
                    } else {
                        isEditable = false;

                    }
                }

                // emp_id must parse as an int; a non-numeric value, or a null empidd used as the
                // fallback, throws and aborts the whole parse.
                DoctorBusinessTodo todo = new DoctorBusinessTodo(temp_object.getString("melvero_id"), temp_object.getString("firm_name"), Float.parseFloat(val), "", temp_object.getString("city"), isEditable, 0, Integer.parseInt(emp_id));
                // Speciality is set only when the reply has a non-empty type.
                if (temp_object.has("type")) {
                    String spec = temp_object.getString("type");
                    if (spec != null && !spec.equalsIgnoreCase(""))
                        todo.setSpeciality(spec);
                }
                doctorBusinessTodos.add(todo);

            }

            Log.d("responseMelvero","inflaview");
            // The total passed on is the sum after other-division amounts were zeroed.
            inflaview(total);

        } catch (Exception e) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons confirm first; draft calls submitData(1) and submit calls submitData(0),
        // which becomes the is_draft parameter.
        switch (view.getId()) {
            case R.id.draft:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("");
                    builder.setCancelable(false);
                    builder.setMessage(R.string.saved_as_draft);
                    builder.setPositiveButton(R.string.yes,
                            (dialog, id) -> {
                        dialog.cancel();
                        submitData(1);
                    });
                    builder.setNegativeButton(R.string.no,
                            (dialog, id) -> dialog.cancel());
                    builder.show();
                } catch (Exception e) {

                }
                break;
            case R.id.submit:


                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("");
                    builder.setCancelable(false);
                    builder.setMessage(R.string.alert_planning_submit);
                    builder.setPositiveButton(R.string.yes,
                            (dialog, id) -> {
                        dialog.cancel();
                        submitData(0);
                    });
                    builder.setNegativeButton(R.string.no,
                            (dialog, id) -> dialog.cancel());
                    builder.show();
                } catch (Exception e) {

                }

        }
    }

    /**
     * Builds the BigDecimal from the exact binary value of the double before rounding half up, so
     * round(12.125, 2) gives 12.13 but round(1.005, 2) gives 1.0, because 1.005 is stored slightly
     * below that value.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Checks run in order: network, then a chosen year and month, then a non-empty row list; each
     * failure shows its own dialog and sends nothing.
     */
    private void submitData(int is_draft) {

        if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_go_online_submit_data));
            return;
        }

        if (!(year.getSelectedItemPosition() == 0 || month_textView.getSelectedItemPosition() == 0)) {

        if (doctorBusinessTodos != null && doctorBusinessTodos.size() != 0) {
            JSONArray data_array = new JSONArray();
            for (int i = 0; i < doctorBusinessTodos.size(); i++) {
                JSONObject object = new JSONObject();
                try {
                    object.put("client_id", doctorBusinessTodos.get(i).getClient_id());
                    float total = doctorBusinessTodos.get(i).getBusiness_amount();
                    // An amount of -1 is sent as 0.
                    if (total == -1) {

                        total = 0.0f;
                    }
                    // Amounts go out rounded to two decimals; if building a row's JSON throws,
                    // that row is left out of the array and the rest are still sent.
                    object.put("amount", round(total, 2));
                    object.put("emp_id", doctorBusinessTodos.get(i).getEmp_id());
                    data_array.put(object);
                } catch (Exception e) {

                }
            }

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairs.add(new BasicNameValuePair("emp_id", empidd));
            nameValuePairs.add(new BasicNameValuePair("year", "" + year.getSelectedItem().toString()));
            nameValuePairs.add(new BasicNameValuePair("data", data_array.toString()));
            nameValuePairs.add(new BasicNameValuePair("is_draft", "" + is_draft));
            nameValuePairs.add(new BasicNameValuePair("division_id", division_id));
            String url = LoginActivity.BaseUrl + "sfachanges/submitSalesPlanning/format/json";
            // The month is sent as the spinner position, matching how callApiFetch requests it.
            int spinner = month_textView.getSelectedItemPosition();
            nameValuePairs.add(new BasicNameValuePair("month", "" + spinner));
            Log.d("datasubmitted", url);
            // The request code passed here decides which branch of OnTaskComplete handles the
            // reply.
            asyncCalls = new AsyncCalls(nameValuePairs, url, getActivity(), this, ResponseCodes.SUBMIT_D_BUSINESS);
            // On API 11 and above the call runs on the thread pool, so it runs alongside other
            // AsyncTasks instead of waiting on the serial executor.
            if (android.os.Build.VERSION.SDK_INT >= 11)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else asyncCalls.execute();
        }

        else
        {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.no_data_avail));
        }
        }
        else
        {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.select_year_month));
        }


    }



    /**
     * Draws the rows or the empty state, then sets the buttons, status text and unlock layout from
     * the flags parsed for this reply.
     */
    private void inflaview(float total) {

        if (doctorBusinessTodos != null && doctorBusinessTodos.size() > 0) {
            // Shows the parsed sum rounded to two decimals; the adapter receives the same
            // TextView.
            this.total.setText("" + round(total, 2));
            Log.d("responseMelvero","inflaview "+doctorBusinessTodos.size());
            DoctorBusinessAdapter adapter = new DoctorBusinessAdapter(doctorBusinessTodos, getActivity(), this.total,false,false);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);
        } else {
            // With no rows, the spinners go back to position 0; the listeners then skip fetching
            // because a placeholder is selected.
            mRecyclerView.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
            draft.setVisibility(View.GONE);
            Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.no_dist_stck_assigned));
            month_textView.setSelection(0);
            year.setSelection(0);
            week.setSelection(0);
        }
        // The employee-flag checks run after either branch, so their visibility settings replace
        // those made above.
        if (is_employee_submit == -1) {
            status.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
            draft.setVisibility(View.VISIBLE);
            submit.setText(R.string.submit_cabs);
            layoutUnlock.setVisibility(View.GONE);
        }
        if (is_employee_submit == 1) {
            status.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
            draft.setVisibility(View.GONE);
            status.setText(R.string.stck_year_month_sele);
            layoutUnlock.setVisibility(View.GONE);
        }
        if (is_employee_submit == 0) {
            status.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
            draft.setVisibility(View.VISIBLE);
            submit.setText(R.string.update_caps);
            layoutUnlock.setVisibility(View.VISIBLE);
        }
        // Checked last, so approval overrides the status text, while button visibility stays as
        // the employee flag set it; for example, flags 0 and 1 show both buttons and the submitted
        // status.
        if (is_suh_approved == 1) {
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.stck_planning_submitted);
            layoutUnlock.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnTaskComplete(String tag_json_obj, int fetch_d_jcp) {
        Log.d("responseMelvero",""+tag_json_obj);

        // Replies are told apart by the request code passed to AsyncCalls; 62 is handled as the
        // submit reply and 63 as the fetch reply.
        switch (fetch_d_jcp) {



            case 62:
                try {
                    JSONObject object = new JSONObject(tag_json_obj);
                    String msg = object.getString("msg");
                    // Only a msg of "success" counts as success; any other msg is shown to the
                    // user exactly as received.
                    if (msg.equalsIgnoreCase("success")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("");
                        builder.setCancelable(false);
                        builder.setMessage(R.string.data_inserted);
                        builder.setPositiveButton(R.string.ok,
                                (dialog, id) -> {
                            dialog.cancel();
                            try {
                                // Eligibility prefs are updated only when both keys are present; a
                                // missing redirect_to throws inside this try and the update is
                                // skipped without a message.
                                if (object.has("is_eligible") && object.has("is_eligible_msg")) {
                                    int is_eligible = object.getInt("is_eligible");
                                    int redirect_to = object.getInt("redirect_to");
                                    String eligible_msg = object.getString("is_eligible_msg");
                                    Utils.updateSharepref(getActivity(),is_eligible, eligible_msg,redirect_to);}
                            } catch (Exception e) {


                            }
                            // When opened from the dashboard, the drawer activity starts in a
                            // cleared task; otherwise the screen just goes back.
                            if (isDash) {
                                Intent intent = new Intent(getActivity(), MainActivityDrawer.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                getActivity().onBackPressed();
                            }

                        });
                        builder.show();
                    } else {
                        DataBaseHelper.open_alert_dialog(getActivity(), "", object.getString("msg"));
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing msg key lands here with a fixed message.
                    DataBaseHelper.open_alert_dialog(getActivity(), "", "Something went wrong,please try again");
                }
                break;
            case 63:
                parsedata(tag_json_obj);
                break;
        }
    }

    /**
     * Requests the rows for the selected year and month; the reply is routed to parsedata through
     * OnTaskComplete.
     */
    private void callApiFetch() {

        if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.internet_error));
            return;
        }
        // The total is blanked before the request, so the old month's figure is not shown while
        // the reply is pending.
        total.setText("");
        String url = LoginActivity.BaseUrl + "sfachanges/fetchSalesPlanning/format/json";

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("emp_id", empidd));
        nameValuePairs.add(new BasicNameValuePair("year", "" + year.getSelectedItem().toString()));
        nameValuePairs.add(new BasicNameValuePair("division_id", division_id));
        // is_senior is always sent as "0" from this screen.
        nameValuePairs.add(new BasicNameValuePair("is_senior", "" + "0"));
        int spinner = month_textView.getSelectedItemPosition();
        nameValuePairs.add(new BasicNameValuePair("month", "" + spinner));
        Log.d("f_b_month", url);
        asyncCalls = new AsyncCalls(nameValuePairs, url, getActivity(), this, ResponseCodes.FETCH_D_BUSINESS);


        if (android.os.Build.VERSION.SDK_INT >= 11)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else asyncCalls.execute();

    }


    @Override
    public void onDestroy() {
        Log.d("onDestroy", "CreateTour");
        // Cancels the pending request and tells it the screen is finishing, so no reply is
        // delivered to a destroyed fragment.
        if (this.asyncCalls != null) {
            this.asyncCalls.cancel(true);
            this.asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }
}
