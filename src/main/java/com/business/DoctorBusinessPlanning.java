/*
 * Lets the logged-in employee plan a business amount for each doctor client for a chosen month and
 * year, and save that plan as a draft or submit it. Once both spinners are off their placeholder
 * entry, callApiFetch posts a request. Its response arrives in OnTaskComplete, where parsedata
 * merges result rows by client_id into DoctorBusinessTodo rows plus per-client entry arrays, and
 * inflateView then shows the list and sets the buttons from the submit and approval flags. The
 * submit and draft buttons each confirm in a dialog before callApi posts the current amounts.
 * doctorBusinessTodos, client_hash and hashMap_business are rebuilt on every fetch and read again
 * at submit time.
 */
package com.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorBusinessPlanning extends Fragment implements ApiCallInterface, View.OnClickListener {

    RecyclerView mRecyclerView;
    Spinner month_textView, year;
    LinearLayout weeklay,layoutUnlock;
    TextView status, norecord;
    /**
     * Flags copied from the fetch response; inflateView reads them to choose which buttons, status
     * text and unlock panel are shown.
     */
    int is_employee_submit, is_suh_approved, is_draft;
    private String[] month_list;
    private String[] YEAr;
    Button submit, draft;
    /**
     * Recomputed for every result row from the two flags, then passed into each newly created row.
     */
    boolean isEditable;
    AsyncCalls asyncCalls;
    /**
     * Maps a client_id to that client's index in doctorBusinessTodos, so several result rows for
     * one client merge into a single list row.
     */
    HashMap<Integer, Integer> client_hash = new HashMap<>();
    /**
     * Maps a client_id to a JSON array of {amt, empname, emp_id} entries, one per result row for
     * that client; the same map instance is handed to every row.
     */
    HashMap<Integer, JSONArray> hashMap_business = new HashMap<>();
    ArrayList<DoctorBusinessTodo> doctorBusinessTodos;
    String dbname, userid, empidd;
    TextView total;
    /**
     * Read from the hosting activity's intent; after a successful submit it decides between
     * reopening MainActivityDrawer and going back.
     */
    boolean isDash=false;
    TextView unlock_reason;
    /**
     * Builds the year spinner labels: a placeholder, then every year from 2016 through next
     * calendar year. If the current year were three after 2016, the array holds the placeholder
     * plus five years (2016 to 2020), six entries in total.
     */
    public static String[] getYearArray() {
        ArrayList<String> list_year = new ArrayList<String>();
        int start_year = 2016;
        Calendar c = Calendar.getInstance();
        int end_year = c.get(Calendar.YEAR) + 1;
        for (int i = start_year; i <= end_year; i++)
            list_year.add(i + "");
        // The placeholder sits at index 0, so position 0 means no year chosen; both spinner
        // listeners and callApi test for it.
        list_year.add(0, "Select Year");

        String[] reasons = new String[list_year.size()];

        for (int i = 0; i < list_year.size(); i++) {
            reasons[i] = list_year.get(i);
        }
        return reasons;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prfs = getActivity().getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        // empID and dbname are only loaded when the dbname key exists; otherwise both stay null
        // and are sent that way in requests.
        if (prfs.contains("dbname")) {
            empidd = prfs.getString("empID", null);
            dbname = prfs.getString("dbname", "");
        }
        Bundle bundle=getActivity().getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("isDash")){
                isDash=bundle.getBoolean("isDash");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.business_main_layout, container,
                false);
        // Keeps this fragment instance across configuration changes, so the fetched rows and flags
        // survive a rotation.
        setRetainInstance(true);
        // The selected month's position, not its label, is sent as the month value, and position 0
        // is treated as unselected, so this array's order has to line up with month numbers.
        month_list = getResources().getStringArray(R.array.months_year_select);
        YEAr = getYearArray();
        year = (Spinner) v.findViewById(R.id.year);
        month_textView = (Spinner) v.findViewById(R.id.month);
        unlock_reason=(TextView)v.findViewById(R.id.unlock_reason);
        norecord = (TextView) v.findViewById(R.id.norecord);
        status = (TextView) v.findViewById(R.id.status);
        total = (TextView) v.findViewById(R.id.total);
        submit = (Button) v.findViewById(R.id.submit);
        draft = (Button) v.findViewById(R.id.draft);
        weeklay = (LinearLayout) v.findViewById(R.id.emp_week_lay);
        layoutUnlock = (LinearLayout) v.findViewById(R.id.layoutUnlock);
        weeklay.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextView stotal = (TextView) v.findViewById(R.id.stotal);
        // Labels the total with the currency symbol built from the session's stored currency code.
        stotal.setText(getString(R.string.sales_total_hint) + " " + Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code")));

        ArrayAdapter<String> selc_month = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
                month_list);
        selc_month.setDropDownViewResource(R.layout.spinner_item);
        month_textView.setAdapter(selc_month);

        // Status and draft stay hidden until a fetch result lets inflateView set them.
        status.setVisibility(View.GONE);
        draft.setVisibility(View.GONE);
        ArrayAdapter<String> selc_year = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
                YEAr);
        selc_year.setDropDownViewResource(R.layout.spinner_item);
        year.setAdapter(selc_year);
        // Preselects the current year; it is always in the list because the list runs one year
        // past it. The month is still on its placeholder, so this selection does not start a
        // fetch.
        try {
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.YEAR);
            int pos = selc_year.getPosition(month + "");

            year.setSelection(pos);
        } catch (Exception ex) {

        }
        submit.setOnClickListener(this);
        draft.setOnClickListener(this);
        // Both spinner listeners fetch only when year and month are both chosen, so changing
        // either one reloads the plan.
        month_textView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (year.getSelectedItemPosition() != 0 && month_textView.getSelectedItemPosition() != 0) {
                    callApiFetch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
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
            }
        });

        return v;
    }

    /**
     * Clears the shown total, then posts the fetch; the result comes back to OnTaskComplete under
     * FETCH_D_BUSINESS. The year is sent as its label text, the month as its spinner position.
     */
    private void callApiFetch() {
        if (ConnectionDetector.checkNetworkStatus(getActivity())) {
            total.setText("");
            String urlat = LoginActivity.BaseUrl + "sfachanges/fetchdocbusinessmultiassignedPlanning/format/json";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("dbname", dbname));
            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            params.add(new BasicNameValuePair("emp_id", empidd));
            params.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
            params.add(new BasicNameValuePair("is_senior", "0"));
            int pos = month_textView.getSelectedItemPosition();
            params.add(new BasicNameValuePair("month", "" + pos));
            Log.d("f_b_month", urlat);
            asyncCalls = new AsyncCalls(params, urlat, getActivity(), this, ResponseCodes.FETCH_D_BUSINESS);
            // On API 11 and above the task runs on the shared thread pool rather than the serial
            // default executor, so it does not wait behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            else
                asyncCalls.execute();

        } else {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.internet_error));
        }
    }

    /**
     * Shows the rows and their total, or the no-record text when there are none, then sets the
     * controls from the flags. Approval is checked last, so it overrides the submit flag:
     * is_emp_submit 0 with is_suh_approved 1 ends with the approved status showing and both
     * buttons and the unlock panel hidden.
     */
    private void inflateView(float total_sum) {
        if (doctorBusinessTodos != null && doctorBusinessTodos.size() > 0) {
            // Two-place rounding of the summed amounts, e.g. 1234.567 shows as 1234.57. The same
            // TextView is passed to the adapter, and submit later reads whatever text it holds.
            total.setText("" + round(total_sum, 2));
            DoctorBusinessAdapter doctorBusinessAdapter = new DoctorBusinessAdapter(doctorBusinessTodos, getActivity(), total, true,false);
            mRecyclerView.setAdapter(doctorBusinessAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);

        } else {
            mRecyclerView.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);

        }
        Log.d("flags", is_employee_submit + ",," + is_suh_approved);
        // -1 is the not-yet-submitted state: submit and draft shown, with submit carrying the
        // submit label.
        if (is_employee_submit == -1) {
            Log.d("flags", is_employee_submit + ",," + is_suh_approved);
            status.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
            draft.setVisibility(View.VISIBLE);
            submit.setText(R.string.submit_cabs);
            layoutUnlock.setVisibility(View.GONE);
        }
        // 1 means already submitted, so editing controls are hidden and a status message is shown
        // instead.
        if (is_employee_submit == 1) {
            status.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
            draft.setVisibility(View.GONE);
            status.setText(R.string.planning_already_submitted);
            layoutUnlock.setVisibility(View.GONE);
        }
        // 0 shows the buttons with the update label plus the unlock panel. It can show that panel
        // even when parsedata cleared an empty unlock reason. Any flag value not handled here
        // leaves visibility unchanged.
        if(is_employee_submit==0){
            status.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
            draft.setVisibility(View.VISIBLE);
            submit.setText(R.string.update_caps);
            layoutUnlock.setVisibility(View.VISIBLE);
        }
        if (is_suh_approved == 1) {
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.approved);
            submit.setVisibility(View.GONE);
            draft.setVisibility(View.GONE);
            layoutUnlock.setVisibility(View.GONE);
        }

    }


    @Override
    public void OnTaskComplete(String response, int REQUEST_CODE) {
        Log.d("responseDocotorB", response + "");
        switch (REQUEST_CODE) {

            // submit response
            case ResponseCodes.SUBMIT_D_BUSINESS:
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("success")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setTitle("");
                        builder.setCancelable(false);
                        builder.setMessage(R.string.data_inserted);
                        builder.setPositiveButton(R.string.ok,
                                (dialog, which) -> {
                                    dialog.cancel();
                                    try {
                                        // Eligibility fields are stored only when both keys are
                                        // present. redirect_to is read too, so if it is absent,
                                        // getInt throws and the catch skips the update.
                                        if (jsonObject.has("is_eligible") && jsonObject.has("is_eligible_msg")) {
                                            int is_eligible = jsonObject.getInt("is_eligible");
                                            int redirect_to=jsonObject.getInt("redirect_to");
                                            String is_eligible_msg = jsonObject.getString("is_eligible_msg");
                                            Utils.updateSharepref(getActivity(), is_eligible, is_eligible_msg,redirect_to);
                                        }
                                    }catch (Exception ex){}
                                    if(isDash){
                                        Intent homeIntent = new Intent(getActivity(), MainActivityDrawer.class);
                                        // Starts the drawer activity in a fresh task, clearing the
                                        // existing back stack.
                                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(homeIntent);
                                    }else {
                                        getActivity().onBackPressed();
                                    }


                                });
                        builder.show();
                    } else {
                        DataBaseHelper.open_alert_dialog(getActivity(), "", jsonObject.getString("msg"));

                    }
                } catch (Exception ex) {
                    DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.something_went_wrong_try_again));
                }
                break;

            // fetch response
            case ResponseCodes.FETCH_D_BUSINESS:
                parsedata(response);
                break;
        }
    }

    /**
     * Rebuilds the list from a fetch response. Each row adds its amount to the total and appends
     * an entry to its client's array. The first row for a client creates the list row, and later
     * rows for that client update it. Example with empidd 3: rows (client 5, emp 9, 100) and
     * (client 5, emp 3, 250) yield one row with a two-entry array, a business amount of 250 and a
     * total of 350.
     */
    private void parsedata(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            JSONArray results = jsonObject.getJSONArray("results");
            is_suh_approved = jsonObject.getInt("is_suh_approved");
            is_employee_submit = jsonObject.getInt("is_emp_submit");
            is_draft = jsonObject.getInt("is_draft");
            // An unlock reason is displayed only when present and non-empty; otherwise the panel
            // is hidden and the old text cleared.
            if(jsonObject.has("unlock_reason") && jsonObject.getString("unlock_reason")!=null && !jsonObject.getString("unlock_reason").isEmpty()) {
                Log.d("UnlockReason",jsonObject.getString("unlock_reason"));
                unlock_reason.setText("" + jsonObject.getString("unlock_reason"));
            }else
            {layoutUnlock.setVisibility(View.GONE);
            unlock_reason.setText("");}
            // Cleared on each fetch so rows from a previously selected month do not merge into the
            // new ones.
            client_hash.clear();
            hashMap_business.clear();
            if (doctorBusinessTodos == null) {
                doctorBusinessTodos = new ArrayList<>();
            } else {
                doctorBusinessTodos.clear();
            }
            float total_sum = 0;
            for (int i = 0; i < results.length(); i++) {
                JSONObject mJson = results.getJSONObject(i);
                String amount = mJson.getString("amount");
                String emp_id = mJson.getString("emp_id");
                // A blank, "0" or "null" employee id falls back to the logged-in employee's id.
                if (emp_id == null || emp_id.equalsIgnoreCase("0") || emp_id.equalsIgnoreCase("") || emp_id.equalsIgnoreCase("null")) {
                    emp_id = empidd;
                }
                // A blank or "null" amount counts as 0 so parsing succeeds. The total includes
                // every employee's amounts, not only the logged-in employee's.
                if (amount == null || amount.equalsIgnoreCase("") || amount.equalsIgnoreCase("null")) {
                    amount = "0";
                }
                total_sum += Float.parseFloat(amount);
                JSONArray jsonArray = new JSONArray();
                // Later rows for a client fetch the same array instance and append to it, so
                // putting it back under the same key keeps that one array.
                if (hashMap_business.containsKey(mJson.getInt("client_id"))) {
                    jsonArray = hashMap_business.get(mJson.getInt("client_id"));
                }
                JSONObject data = new JSONObject();
                data.put("amt", Float.parseFloat(amount));
                data.put("empname", mJson.getString("empname"));
                data.put("emp_id", emp_id);
                jsonArray.put(data);

                hashMap_business.put(mJson.getInt("client_id"), jsonArray);
                // Every row gets the same editability, because both flags come from the response
                // as a whole.
                if (is_employee_submit == 1 || is_suh_approved == 1) {
                    isEditable = false;
                } else {
                    isEditable = true;
                }
                Log.d("testEdit", mJson.getString("name") + ",," + isEditable);
                String speciality = mJson.getString("speciality");
                // For a client already listed, the array is refreshed, and the amount is replaced
                // only when this row belongs to the logged-in employee (compared as integers). A
                // non-numeric id throws here and aborts the whole parse.
                if (client_hash.containsKey(mJson.getInt("client_id"))) {
                    int index = client_hash.get(mJson.getInt("client_id"));
                    doctorBusinessTodos.get(index).setJsonArray(jsonArray);
                    if (Integer.parseInt(emp_id) == Integer.parseInt(empidd)) {
                        float am = Float.parseFloat(amount);
                        doctorBusinessTodos.get(index).setBusiness_amount(am);
                    }
                } else {
                    // A new client's amount is the row's amount when it belongs to the logged-in
                    // employee, otherwise 0 until a later row of theirs arrives. The first row's
                    // employee id is the one stored.
                    Float am = 0f;
                    if (emp_id.equalsIgnoreCase(empidd)) {
                        am = Float.parseFloat(amount);
                    }
                    DoctorBusinessTodo doctorBusinessTodo = new DoctorBusinessTodo(mJson.getString("client_id"), mJson.getString("name"), am, "", mJson.getString("city"), isEditable, 0, Integer.parseInt(emp_id), hashMap_business, speciality);
                    doctorBusinessTodos.add(doctorBusinessTodo);
                    client_hash.put(mJson.getInt("client_id"), doctorBusinessTodos.size() - 1);
                }
            }

            Log.d("hashput", hashMap_business + "");
            inflateView(total_sum);
        } catch (Exception ex) {
            ex.printStackTrace();
            DataBaseHelper.open_alert_dialog(getActivity(), "Fetch Data", ex.getLocalizedMessage());

        }
    }


    /**
     * Both buttons ask for confirmation first: submit shows the displayed total in figures and
     * words and on Yes calls callApi(0); draft calls callApi(1). An empty total is shown as 0.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("");
                    builder.setCancelable(false);
                    String amount = total.getText().toString();
                    if (amount.equalsIgnoreCase("")) {
                        amount = "0";
                    }
                    String word_converted=EnglishNumberToWords.convertToIndianCurrency(amount);
                    builder.setMessage(getString(R.string.total_business_plann_month_1) + " " + amount + "\n"+"("+word_converted+")"+"\n\n" + getString(R.string.are_you_sure_2));
                    builder.setPositiveButton(R.string.yes,
                            (dialog, which) -> {
                                dialog.cancel();
                                callApi(0);
                            });
                    builder.setNegativeButton(R.string.no,
                            (dialog, which) -> dialog.cancel());
                    builder.show();
                } catch (Exception ex) {

                }
                break;

            case R.id.draft:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("");
                    builder.setCancelable(false);
                    String amount = total.getText().toString();
                    if (amount.equalsIgnoreCase("")) {
                    }

                    builder.setMessage(R.string.doctor_business_draft_msg);
                    builder.setPositiveButton(R.string.yes,
                            (dialog, which) -> {
                                dialog.cancel();
                                callApi(1);
                            });
                    builder.setNegativeButton(R.string.no,
                            (dialog, which) -> dialog.cancel());
                    builder.show();
                } catch (Exception ex) {

                }
                break;
        }
    }


    /**
     * Builds a BigDecimal from the double's exact binary value and then rounds half-up. A negative
     * places value throws. Because of the exact binary value, 1.005 is stored just below 1.005 and
     * rounds to 1.0, not 1.01.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Posts the plan, with draft 1 for a draft save and 0 for a submit. Checks run in order:
     * network, then year and month selection, then a non-empty list. Each row sends only its own
     * business amount, rounded to two places, with -1 sent as 0. The response returns as
     * SUBMIT_D_BUSINESS.
     */
    private void callApi(int draft) {
        if (ConnectionDetector.checkNetworkStatus(getActivity())) {
            if (year.getSelectedItemPosition() != 0 && month_textView.getSelectedItemPosition() != 0) {
                if (doctorBusinessTodos == null || doctorBusinessTodos.size() == 0) {
                    DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.no_data_available));

                } else {
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < doctorBusinessTodos.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("client_id", doctorBusinessTodos.get(i).getClient_id());
                            float sale = doctorBusinessTodos.get(i).getBusiness_amount();

                            if (sale == -1) {
                                sale = 0;
                            }
                            jsonObject.put("amount", round(sale, 2));
                            jsonObject.put("is_draft", draft);
                            jsonArray.put(jsonObject);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    final String result_url = LoginActivity.BaseUrl;
                    String urlat = LoginActivity.BaseUrl + "sfachanges/updatedoctorbusinesscopyPlanning/format/json";
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("dbname", dbname));
                    params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    params.add(new BasicNameValuePair("emp_id", empidd));
                    params.add(new BasicNameValuePair("is_draft", "" + draft));
                    params.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
                    params.add(new BasicNameValuePair("data", jsonArray.toString()));
                    int pos = month_textView.getSelectedItemPosition();
                    params.add(new BasicNameValuePair("month", "" + pos));
                    Log.d("datasubmitted", jsonArray + "");
                    asyncCalls = new AsyncCalls(params, urlat, getActivity(), this, ResponseCodes.SUBMIT_D_BUSINESS);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    else
                        asyncCalls.execute();

                }

            } else {
                DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_select_year_month));
            }
        } else {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_go_online_submit_data));
        }
    }

    /**
     * Cancels and finishes only the most recent request held in asyncCalls; earlier ones were
     * overwritten there and are not touched.
     */
    @Override
    public void onDestroy()
    {
        Log.d("onDestroy","CreateTour");
        if(asyncCalls!=null)
        {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }

}
