/*
 * Shows, edits and submits per-doctor business amounts for one employee in a chosen year and
 * month. Choosing a year, a month or an employee triggers a network fetch. The JSON reply is
 * merged into one DoctorBusinessTodo row per client, totalled and shown in a RecyclerView, and its
 * status flags decide which of the submit, draft, status and unlock views appear. Submit and draft
 * each ask for confirmation, then post every row's amount back. Both replies return through
 * OnTaskComplete, keyed by response code. Typing in the search box or the action-bar search
 * filters rows by client name.
 */
package com.business;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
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
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own callback for AsyncCalls replies, for the submit and draft buttons, and
 * for action-bar search queries.
 */
public class DoctorWiseBusiness extends Fragment implements ApiCallInterface, View.OnClickListener, SearchView.OnQueryTextListener {

    DataBaseHelper baseHelperCommon;
    RecyclerView mRecyclerView;
    TextView norecord;
    Button submit, draft;
    LinearLayout weeklay, emplay;
    Spinner empspinner;
    Spinner month_textView;
    /**
     * These are read from the "MyPrefs" preferences in onCreate. empidd is the logged-in employee
     * and is sent as emp_id_caller.
     */
    String empidd, userid, username, dbname, division_id, supervised_emp;
    /**
     * These flags are filled from each fetch reply in parsedata and read by inflateView.
     * is_employee_submit is checked for -1, 0 and 1.
     */
    int is_suh_approved, is_employee_submit, is_draft, is_team_business_enabled;
    /**
     * The employee whose business is fetched and submitted. It is set by the employee spinner in
     * team mode, or fixed to empidd otherwise.
     */
    String empid_business;
    private String[] month_list;

    private String[] YEAr;
    Spinner year;
    EditText search_edt;
    TextView status;
    TextView total;
    /**
     * Maps a client_id to that client's index in doctorBusinessTodos, so later result rows for the
     * same client update the existing row instead of adding a new one.
     */
    HashMap<Integer, Integer> client_hash = new HashMap<>();
    ArrayList<DoctorBusinessTodo> doctorBusinessTodos = new ArrayList<>();
    /**
     * Maps a client_id to an array of {amt, empname, emp_id} entries, one per result row for that
     * client. The whole map is handed to every DoctorBusinessTodo.
     */
    HashMap<Integer, JSONArray> hashMap_business = new HashMap<>();
    DoctorBusinessAdapter doctorBusinessAdapter;

    private ArrayList<Employee> employees;
    /**
     * isEditable is recomputed in parsedata from the submit and approval flags. isDash comes from
     * the host activity's intent and picks where to go after a successful submit.
     */
    boolean isEditable, isDash = false;
    TextView unlock_reason;
    LinearLayout layoutUnlock;
    SearchView searchView;

    /**
     * Builds the year spinner entries. With a current year of 2024 the result is "Select Year",
     * "2016" … "2025": eleven entries that run up to next year.
     */
    public static String[] getYearArray() {
        ArrayList<String> super_list = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int startYear = 2016;

        for (int k = startYear; k <= calendar.get(Calendar.YEAR) + 1; k++) {
            super_list.add(k + "");
        }

        // The placeholder sits at index 0, so a selected position of 0 means no year has been
        // chosen. The listeners and callApi rely on this.
        super_list.add(0, "Select Year");

        String[] exixt_array = new String[super_list.size()];
        for (int k = 0; k < super_list.size(); k++) {
            exixt_array[k] = super_list.get(k);
        }
        return exixt_array;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        baseHelperCommon = new DataBaseHelper(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // The fields are read only when "dbname" is stored. Otherwise they keep their defaults of
        // null or 0.
        if (sharedPreferences.contains("dbname")) {
            empidd = sharedPreferences.getString("empID", null);
            userid = sharedPreferences.getString("userId", null);
            username = sharedPreferences.getString("username", null);
            dbname = sharedPreferences.getString("dbname", "");
            division_id = sharedPreferences.getString("division_id", "");
            supervised_emp = sharedPreferences.getString("supervised_emp", "");
            is_team_business_enabled = sharedPreferences.getInt("is_team_business_enabled", 0);
        }

        // The flag is taken from the host activity's intent extras, not from fragment arguments.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("isDash")) {
                isDash = bundle.getBoolean("isDash");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View rootview = inflater.inflate(R.layout.business_main_layout, container, false);
        setRetainInstance(true);
        // Position 0 of this array is skipped by every listener guard. Any other position n is
        // sent to the server as month n.
        month_list = getResources().getStringArray(R.array.months_year_select);
        YEAr = getYearArray();


        year = (Spinner) rootview.findViewById(R.id.year);
        empspinner = (Spinner) rootview.findViewById(R.id.empspinner);
        search_edt = (EditText) rootview.findViewById(R.id.search_edt);
        month_textView = (Spinner) rootview.findViewById(R.id.month);
        unlock_reason = (TextView) rootview.findViewById(R.id.unlock_reason);
        norecord = (TextView) rootview.findViewById(R.id.norecord);

        status = (TextView) rootview.findViewById(R.id.status);
        total = (TextView) rootview.findViewById(R.id.total);
        submit = (Button) rootview.findViewById(R.id.submit);
        draft = (Button) rootview.findViewById(R.id.draft);
        weeklay = (LinearLayout) rootview.findViewById(R.id.emp_week_lay);
        emplay = (LinearLayout) rootview.findViewById(R.id.emplay);
        layoutUnlock = (LinearLayout) rootview.findViewById(R.id.layoutUnlock);
        // Both employee rows start visible. weeklay is hidden again below when there is no team to
        // choose from.
        weeklay.setVisibility(View.VISIBLE);
        emplay.setVisibility(View.VISIBLE);
        LinearLayout lay = (LinearLayout) rootview.findViewById(R.id.weeklay);
        lay.setVisibility(View.GONE);

        // use a linear layout manager

        mRecyclerView = (RecyclerView) rootview.findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ArrayAdapter<String> list_adapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item,
                month_list);

        list_adapter
                .setDropDownViewResource(R.layout.spinner_item);
        month_textView.setAdapter(list_adapter);

        status.setVisibility(View.GONE);
        draft.setVisibility(View.GONE);
        TextView text2 = (TextView) rootview.findViewById(R.id.stotal);
        // The label carries the currency symbol derived from the session's "cur_code" value.
        text2.setText("Sales Total" + Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code")));

        ArrayAdapter<String> list_adapter2 = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item, YEAr);

        list_adapter2.setDropDownViewResource(R.layout.spinner_item);
        year.setAdapter(list_adapter2);
        // Preselects the current year, which getYearArray includes for any year from 2016 on.
        try {
            int num = Calendar.getInstance().get(Calendar.YEAR);
            String str_date = "" + num;
            int spinnerPosition = list_adapter2.getPosition(str_date);
            year.setSelection(spinnerPosition);
        } catch (Exception e) {
        }
        submit.setOnClickListener(this);
        draft.setOnClickListener(this);
        //get employees

        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null") && is_team_business_enabled != 0) {

            employees = new ArrayList<>();
            employees = baseHelperCommon.emp_data(supervised_emp, division_id, false);

            // Putting the user at index 0 makes self the default selection. The spinner's first
            // onItemSelected then sets empid_business to empidd.
            employees.add(0, new Employee(username, empidd, Integer.parseInt(userid), 0));
        } else {
            employees = new ArrayList<>();
            employees.add(new Employee(username, empidd, Integer.parseInt(userid), 0));

            weeklay.setVisibility(View.GONE);
            empid_business = empidd;
        }

        // All three spinner listeners share the same guard, so changing any of them refetches once
        // a real year and month are both chosen.
        month_textView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                if (year.getSelectedItemPosition() != 0 && month_textView.getSelectedItemPosition() != 0) {
                    callApiFetch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (year.getSelectedItemPosition() != 0 && month_textView.getSelectedItemPosition() != 0) {
                    callApiFetch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ;
            }
        });


        ArrayAdapter<Employee> emp_adapter = new ArrayAdapter<Employee>(getActivity(),
                R.layout.spinner_item, employees);

        emp_adapter
                .setDropDownViewResource(R.layout.spinner_item);
        empspinner.setAdapter(emp_adapter);

        empspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {

                // The position indexes employees directly because the same list backs emp_adapter
                // in the same order.
                empid_business = employees.get(position).getMr_emp_id();
                if (year.getSelectedItemPosition() != 0 && month_textView.getSelectedItemPosition() != 0) {
                    callApiFetch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Rows are filtered on every edit, using the trimmed text.
        search_edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // filter the list immediately while typing
                filter(search_edt.getText().toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // A tap makes the box focusable. Losing focus makes it unfocusable again, so it only takes
        // keyboard focus after an explicit tap.
        search_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edt.setFocusable(true);
                search_edt.setFocusableInTouchMode(true);
            }
        });

        search_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                } else {
                    search_edt.setFocusable(false);
                    search_edt.setFocusableInTouchMode(false);
                }
            }
        });

        return rootview;
    }

    /**
     * Posts the fetch request for the selected employee, year and month. The reply comes back to
     * OnTaskComplete with FETCH_D_BUSINESS and is parsed by parsedata. If the device is offline,
     * an alert is shown and nothing is sent.
     */
    private void callApiFetch() {

        if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.internet_error));
            return;
        }

        // Clearing the total stops the previous period's figure from showing while the new one
        // loads, or if the reply fails to parse.
        total.setText("");

        String url = LoginActivity.BaseUrl + "sfachanges/fetchdocbusinessmultiassigned/format/json";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("key",
                "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", empid_business));
        params.add(new BasicNameValuePair("emp_id_caller", empidd));
        params.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
        params.add(new BasicNameValuePair("is_senior", "0"));
        int position = month_textView.getSelectedItemPosition();
        // The month is the spinner position, so the third entry after the placeholder is sent as
        // "3".
        params.add(new BasicNameValuePair("month", position + ""));
        Log.d("f_b_month", url + " " + params.toString());

        asyncCalls = new AsyncCalls(params, url, getActivity(),
                this, ResponseCodes.FETCH_D_BUSINESS);
        // On API 11 and later the request runs on the parallel thread pool; on older versions it
        // uses the default execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncCalls.execute();
    }


    /**
     * Shows the list or the empty message, then sets the buttons from the flags. The approval
     * check runs last, so it overrides the status text but leaves the submit and draft visibility
     * set earlier. For example, emp_submit 0 with suh_approved 1 shows both buttons, the approved
     * status and no unlock row.
     */
    private void inflateView(float total_value) {

        if (doctorBusinessTodos != null && doctorBusinessTodos.size() > 0) {
            search_edt.setVisibility(View.VISIBLE);
            total.setText(round(total_value, 2) + "");
            // A fresh adapter is built on every fetch, so filtering and the displayed rows always
            // work on the latest list.
            doctorBusinessAdapter = new DoctorBusinessAdapter(doctorBusinessTodos, getActivity(), total, true, false);
            mRecyclerView.setAdapter(doctorBusinessAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            search_edt.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);
        }
        Log.d("flags", is_employee_submit+",,"+is_suh_approved);

        // Only -1, 1 and 0 are handled. Any other value leaves these views as the previous fetch
        // set them.
        if (is_employee_submit == -1) {
            Log.d("flags", "Inside "+is_employee_submit+",,"+is_suh_approved);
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
            status.setText(R.string.doctor_business_year_month_submitted);
            layoutUnlock.setVisibility(View.GONE);
        }
        if (is_employee_submit == 0) {
            status.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
            draft.setVisibility(View.VISIBLE);
            submit.setText(R.string.submit_cabs);
            // This runs after parsedata, so with is_emp_submit 0 the unlock row is shown even when
            // parsedata hid it for an empty reason.
            layoutUnlock.setVisibility(View.VISIBLE);
        }

        if (is_suh_approved == 1) {
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.approved);
            status.setText(R.string.doctor_business_approved);
            layoutUnlock.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the most recently started request so onDestroy can cancel it. Each new fetch or submit
     * overwrites it.
     */
    AsyncCalls asyncCalls;

    /**
     * Routes each reply by the response code given when its AsyncCalls was created.
     */
    @Override
    public void OnTaskComplete(String response, int flag) {

        Log.d("responseDocotorB", response + "");

        switch (flag) {
            // fetch response
            case ResponseCodes.FETCH_D_BUSINESS:
                parsedata(response);
                break;
            // submit response
            case ResponseCodes.SUBMIT_D_BUSINESS:
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // On success, the OK button first stores the eligibility values when the reply
                    // has both keys. It then either restarts the dashboard activity in a cleared
                    // task or goes back.
                    if (jsonObject.getString("msg").equalsIgnoreCase("success")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setTitle("");
                        builder.setCancelable(false);
                        builder.setMessage(R.string.data_inserted);
                        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.cancel();
                            try {
                                // If redirect_to is missing, getInt throws. The exception is
                                // caught and logged, so navigation below still happens.
                                if (jsonObject.has("is_eligible") && jsonObject.has("is_eligible_msg")) {
                                    int is_eligible = jsonObject.getInt("is_eligible");
                                    int redirect_to = jsonObject.getInt("redirect_to");
                                    String is_eligible_msg = jsonObject.getString("is_eligible_msg");
                                    Utils.updateSharepref(getActivity(), is_eligible, is_eligible_msg, redirect_to);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
                        // A reply msg other than "success" is shown to the user verbatim.
                        DataBaseHelper.open_alert_dialog(getActivity(), "", jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // An unparsable reply, or a missing "msg" key, ends up here with a generic
                    // message.
                    DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.something_went_wrong_try_again));
                }
                break;
        }
    }

    /**
     * Merges the result rows per client. Each row adds an entry to its client's array in
     * hashMap_business, and the client row's own amount is the amount of the entry whose emp_id
     * matches empid_business. For example, client 7 with emp 12 at 500 and emp 15 at 300, and
     * empid_business "12", gives one row with 500.0, a two-entry array and total2 = 800.
     */
    private void parsedata(String json) {
        try {
            JSONObject json_ = new JSONObject(json);
            JSONArray array = json_.getJSONArray("results");
            // A missing flag key throws here, which skips the list update and shows the exception
            // message in the catch below.
            is_suh_approved = json_.getInt("is_suh_approved");
            is_employee_submit = json_.getInt("is_emp_submit");
            is_draft = json_.getInt("is_draft");
            if (json_.has("unlock_reason") && json_.getString("unlock_reason") != null && !json_.getString("unlock_reason").isEmpty()) {
                Log.d("UnlockReason", json_.getString("unlock_reason"));
                unlock_reason.setText(json_.getString("unlock_reason") + "");
            } else {
                unlock_reason.setText("");
                layoutUnlock.setVisibility(View.GONE);
            }
            // All per-fetch state is reset, so a new period or employee never mixes with rows from
            // the previous reply.
            client_hash.clear();
            hashMap_business.clear();
            if (doctorBusinessTodos == null)
                doctorBusinessTodos = new ArrayList<>();
            else
                doctorBusinessTodos.clear();
            // The total sums every amount in the results, including those of other employees on
            // the same client.
            float total2 = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String amount = jsonObject.getString("amount");
                String emp_id = jsonObject.getString("emp_id");

                // A missing, "0" or "null" emp_id is attributed to the selected employee.
                if (emp_id == null || emp_id.equalsIgnoreCase("0") || emp_id.equalsIgnoreCase("") || emp_id.equalsIgnoreCase("null")) {
                    emp_id = empid_business;
                }
                // An empty or "null" amount counts as 0, so the float parse and the total do not
                // fail on it.
                if (amount == null || amount.equalsIgnoreCase("") || amount.equalsIgnoreCase("null")) {
                    amount = "0";
                }
                total2 += Float.parseFloat(amount);


                // For a known client the existing array is reused and the new entry appended, so
                // the array grows with each row for that client.
                JSONArray data = new JSONArray();
                if (hashMap_business.containsKey(jsonObject.getInt("client_id"))) {

                    data = hashMap_business.get(jsonObject.getInt("client_id"));
                }
                JSONObject jsonObject1 = new JSONObject();

                jsonObject1.put("amt", Float.parseFloat(amount));
                jsonObject1.put("empname", jsonObject.getString("empname"));
                jsonObject1.put("emp_id", emp_id);

                data.put(jsonObject1);
                hashMap_business.put(jsonObject.getInt("client_id"), data);

                // The value depends only on the reply flags, so every row gets the same
                // editability. Rows are locked once the month is submitted or approved.
                if (is_employee_submit != 1 && is_suh_approved != 1) {
                    isEditable = true;
                } else {
                    isEditable = false;
                }
                Log.d("testEdit", jsonObject.getString("name") + ",," + isEditable);
                String type = jsonObject.getString("speciality");
                // An existing client gets the updated array. Its amount changes only for the
                // selected employee's row, compared as integers, so "012" matches "12". A
                // non-numeric id throws into the catch.
                if (client_hash.containsKey(jsonObject.getInt("client_id"))) {
                    int pos = client_hash.get(jsonObject.getInt("client_id"));
                    doctorBusinessTodos.get(pos).setJsonArray(data);
                    if (Integer.parseInt(emp_id) == Integer.parseInt(empid_business))
                        doctorBusinessTodos.get(pos).setBusiness_amount(Float.parseFloat(amount));
                } else {

                    // A new client starts with this row's amount only if the row is the selected
                    // employee's; otherwise it starts at 0.0. Here the comparison is a
                    // case-insensitive string match.
                    Float float_put = 0.0f;
                    if (emp_id.equalsIgnoreCase(empid_business)) {
                        float_put = Float.parseFloat(amount);

                    }
                    DoctorBusinessTodo doctorBusinessTodo = new DoctorBusinessTodo(jsonObject.getString("client_id"), jsonObject.getString("name"), float_put,
                            "", jsonObject.getString("city"), isEditable, 0, Integer.parseInt(emp_id), hashMap_business, type);
                    doctorBusinessTodos.add(doctorBusinessTodo);
                    // Records the new row's index so later result rows for this client_id find it.
                    client_hash.put(jsonObject.getInt("client_id"), doctorBusinessTodos.size() - 1);
                }
            }
            Log.d("hashput", hashMap_business.toString());
            inflateView(total2);
        } catch (Exception e) {
            e.printStackTrace();
            DataBaseHelper.open_alert_dialog(getActivity(), "Fetch Data", e.getLocalizedMessage());
        }
    }

    /**
     * Both buttons ask for confirmation first. Submit sends is_draft 0 and draft sends is_draft 1
     * through callApi.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                try {
                    String a1;

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle("");
                    builder.setCancelable(false);
                    // The total is taken as displayed, for example "800.0". An empty total becomes
                    // "0" before it is spelled out in words.
                    String totValue = total.getText().toString();
                    if (totValue.equalsIgnoreCase("")) {
                        totValue = "0";
                    }
                    a1 = totValue;

                    String worded = EnglishNumberToWords.convertToIndianCurrency(a1);

                    builder.setMessage(getString(R.string.total_business_for_month_1) + " " + totValue + "\n(" + worded + ")" + "\n\n" + getString(R.string.are_you_sure));
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    callApi(0);
                                }
                            });
                    builder.setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                } catch (Exception e) {
                }

                break;

            case R.id.draft:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle("");
                    builder.setCancelable(false);
                    String totValue = total.getText().toString();
                    if (totValue.equalsIgnoreCase("")) {
                        totValue = "0";
                    }

                    builder.setMessage(R.string.doctor_business_drafted);
                    builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                        dialog.cancel();
                        callApi(1);
                    });
                    builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());
                    builder.show();
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Rounds half-up on the exact binary value of the double. So round(2.675, 2) gives 2.67,
     * because 2.675 is stored slightly below that value. A negative number of places throws.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Posts every row's amount for the selected employee, year and month. The reply is handled in
     * OnTaskComplete under SUBMIT_D_BUSINESS. Offline, with no real year or month selected, or
     * with an empty list, only an alert is shown.
     */
    private void callApi(int isdraft) {

        if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_go_online_submit_data));
            return;
        }
        if (year.getSelectedItemPosition() == 0 || month_textView.getSelectedItemPosition() == 0) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_select_year_and_month));
            return;
        }
        if (doctorBusinessTodos == null || doctorBusinessTodos.size() == 0) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.no_data_avail));
            return;
        }


        JSONArray jsonArray = new JSONArray();
        // Rows come from doctorBusinessTodos, not from the filtered list, because filter hands a
        // separate list to the adapter. All rows are sent whatever the search text.
        for (int j = 0; j < doctorBusinessTodos.size(); j++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("client_id", doctorBusinessTodos.get(j).getClient_id());
                float business = doctorBusinessTodos.get(j).getBusiness_amount();
                // An amount of -1 is sent as 0.
                if (business == -1) {
                    business = 0.0f;
                }
                jsonObject.put("amount", round(business, 2));
                jsonObject.put("is_draft", isdraft);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String url = LoginActivity.BaseUrl
                + "sfachanges/updatedoctorbusinesscopy/format/json";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("key",
                "YOUR_API_KEY"));
        // emp_id is the employee whose figures are saved; emp_id_caller is the logged-in user
        // making the change.
        params.add(new BasicNameValuePair("emp_id", empid_business));
        params.add(new BasicNameValuePair("emp_id_caller", empidd));
        params.add(new BasicNameValuePair("is_draft", isdraft + ""));
        params.add(new BasicNameValuePair("year", year
                .getSelectedItem().toString()));
        params.add(new BasicNameValuePair("data", jsonArray.toString()));
        int position = month_textView.getSelectedItemPosition();
        params.add(new BasicNameValuePair("month", position + ""));

        Log.d("datasubmitted", params.toString());

        asyncCalls = new AsyncCalls(params, url, getActivity(),
                this, ResponseCodes.SUBMIT_D_BUSINESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncCalls.execute();
    }

    /**
     * Cancels the last started request and notifies it before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        Log.d("onDestroy", "CreateTour");
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();

    }

    /**
     * Wires the action-bar search view to this fragment's query callbacks.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.search, menu);
        super.onCreateOptionsMenu(menu, inflater);

        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Returning false leaves the submit action to SearchView's default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Filtering only happens once a fetch has created the adapter. Returning true marks the change
     * as handled.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if (doctorBusinessTodos != null && doctorBusinessAdapter != null) {
            filter(s);
            return true;
        }
        return false;
    }

    /**
     * Keeps rows whose client name contains the text, ignoring case under English rules, so empty
     * text keeps all rows. When nothing matches, a toast is shown and the adapter keeps its
     * previous list.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        ArrayList<DoctorBusinessTodo> filteredlist = new ArrayList<>();

        //looping through existing elements
        for (DoctorBusinessTodo s : doctorBusinessTodos) {
            //if the existing elements contains the search input
            if (s.getClient_name().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                //adding the element to filtered list
                filteredlist.add(s);
            }
        }

        if (filteredlist.isEmpty()) {
            //if no items to display a toast is displayed
            Toast.makeText(getActivity(), "No Data Found..", Toast.LENGTH_SHORT).show();
        } else {
            //calling a method of the adapter class and passing the filtered list
            doctorBusinessAdapter.filterList(filteredlist);
        }
    }
}
