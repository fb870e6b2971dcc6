/*
 * Shows one month of the user's own per-row business amounts, lets them be edited while the month
 * is open, and sends them back as a draft or a final submit. Once a year and a month are both past
 * position 0, call() starts a fetch. The reply reaches OnTaskComplete, parsedata rebuilds
 * doctorBusinessTodos and the totals, and inflaview picks the buttons and status text from
 * is_emp_submit and is_suh_approved. The draft and submit buttons go through a confirm dialog to
 * submitData, which serialises the same list the adapter edits. URLs and JSON keys are fields so
 * ProductBusinessActivity can run the same flow for products.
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

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The firm (stockist) business tab of the user's own business screen (from=self): the month's sales
 * and closing amount per stockist, saved as a draft or submitted for the manager's approval. The
 * sales plan of the same firms is MelveroBusinessPlanning's, kept apart.
 */
public class MelveroBusiness extends Fragment implements View.OnClickListener, ApiCallInterface {

    /**
     * Endpoints are paths joined to LoginActivity.BaseUrl and "/format/json".
     * ProductBusinessActivity reassigns these and the key fields in an instance initializer, which
     * runs after these field initializers and before onCreate, so every request from this class
     * already uses the product values.
     */
    String fetchUrl = "sfachanges/fetchMelveroBusiness", submitUrl = "sfachanges/submitMelveroBusiness";
    /** The keys of a row's id and name in the fetch reply, and of the id in the submitted data. */
    String idKey = "melvero_id", nameKey = "firm_name", dataKey = "client_id";
    /**
     * When false, as in ProductBusinessActivity, closing amounts are never read from the reply,
     * totalled, labelled or sent on submit.
     */
    boolean isMelveroBusiness = true;

    RecyclerView mRecyclerView;
    ArrayList<DoctorBusinessTodo> doctorBusinessTodos = new ArrayList<>();
    TextView total, closing_total, norecord, status, unlock_reason;
    String dbname, empidd, division_id;
    AsyncCalls asyncCalls;
    Spinner year, month_textView;
    LinearLayout layoutUnlock;
    Button draft, submit;
    /**
     * Flags from the last fetch reply. Together they decide whether rows are editable and whether
     * the buttons or the status text show.
     */
    int is_suh_approved, is_employee_submit;
    /**
     * True when the host activity was started with isDash; a successful submit then restarts the
     * main drawer instead of going back.
     */
    boolean isDash = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("dbname")) {
            empidd = sharedPreferences.getString("empID", null);
            dbname = sharedPreferences.getString("dbname", "");
            division_id = sharedPreferences.getString("division_id", "0");
        }
        // Extras are read from the host activity's intent, not from fragment arguments.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey("isDash"))
            isDash = extras.getBoolean("isDash");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_main_layout, container, false);
        // The fragment instance survives configuration changes, so doctorBusinessTodos and the
        // flags are kept while onCreateView rebuilds the views.
        setRetainInstance(true);
        year = view.findViewById(R.id.year);
        month_textView = view.findViewById(R.id.month);
        norecord = view.findViewById(R.id.norecord);
        submit = view.findViewById(R.id.submit);
        draft = view.findViewById(R.id.draft);
        total = view.findViewById(R.id.total);
        closing_total = view.findViewById(R.id.closing_total);
        status = view.findViewById(R.id.status);
        unlock_reason = view.findViewById(R.id.unlock_reason);
        layoutUnlock = view.findViewById(R.id.layoutUnlock);
        view.findViewById(R.id.emp_week_lay).setVisibility(View.GONE);
        String currencycode = Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code"));
        ((TextView) view.findViewById(R.id.stotal)).setText("Sales Total" + currencycode);
        if (isMelveroBusiness)
            ((TextView) view.findViewById(R.id.closing_total_tag)).setText("Closing Total" + currencycode);
        mRecyclerView = view.findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The year list comes from MelveroBusinessPlanning, and the current year is preselected.
        SubOrdinateDoctorBusiness.monthAndYear(month_textView, year, MelveroBusinessPlanning.getYearArray());

        // Nothing is entered before a fetch: the buttons come with the month's state.
        submit.setVisibility(View.GONE);
        draft.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        layoutUnlock.setVisibility(View.GONE);
        submit.setOnClickListener(this);
        draft.setOnClickListener(this);
        // One listener serves both spinners, and a fetch runs only when neither sits on position
        // 0. Spinners also report their first selection, so with the year preselected the first
        // fetch still waits until a month is picked.
        AdapterView.OnItemSelectedListener fetch = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (year.getSelectedItemPosition() != 0 && month_textView.getSelectedItemPosition() != 0)
                    callApiFetch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        year.setOnItemSelectedListener(fetch);
        month_textView.setOnItemSelectedListener(fetch);
        return view;
    }

    /**
     * Appends the session and period parameters shared by fetch and submit, then starts the
     * request; the reply returns to OnTaskComplete tagged with mode. Callers must make sure both
     * spinners are past position 0.
     */
    private void call(ArrayList<NameValuePair> params, String action, int mode) {
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", empidd));
        params.add(new BasicNameValuePair("emp_id_caller", empidd));
        params.add(new BasicNameValuePair("division_id", division_id));
        // The year is sent as the text of the selected entry.
        params.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
        // The spinner position is sent as the month number.
        params.add(new BasicNameValuePair("month", "" + month_textView.getSelectedItemPosition()));
        Log.d("ownBusiness", action + " " + params);
        asyncCalls = new AsyncCalls(params, LoginActivity.BaseUrl + action + "/format/json", getActivity(), this, mode);
        // From API 11 the task runs on the shared thread pool, so it does not wait in line behind
        // other AsyncTasks on the default serial executor.
        if (android.os.Build.VERSION.SDK_INT >= 11)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else asyncCalls.execute();
    }

    private void callApiFetch() {
        if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.internet_error));
            return;
        }
        // Clearing the total first means a submit confirmed before the reply arrives reads the
        // amount as "0".
        total.setText("");
        ArrayList<NameValuePair> params = new ArrayList<>();
        // 0 asks for the user's own rows; the team tab sends 1.
        params.add(new BasicNameValuePair("is_senior", "0"));
        call(params, fetchUrl, ResponseCodes.FETCH_D_BUSINESS);
    }

    /** is_draft is 1 for the draft button and 0 for the final submit. */
    private void submitData(int is_draft) {
        if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_go_online_submit_data));
            return;
        }
        // The spinners can be moved back to position 0 after a fetch, so they are checked again
        // before their values are sent.
        if (year.getSelectedItemPosition() == 0 || month_textView.getSelectedItemPosition() == 0) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.select_year_month));
            return;
        }
        // With no rows from the last fetch there is nothing to send; the buttons are hidden in
        // that case as well.
        if (doctorBusinessTodos.isEmpty()) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.no_data_avail));
            return;
        }
        JSONArray data = new JSONArray();
        try {
            // Every row carries the same is_draft value, and the value is also sent once more as a
            // top-level parameter.
            for (DoctorBusinessTodo todo : doctorBusinessTodos) {
                JSONObject object = new JSONObject();
                object.put(dataKey, todo.getClient_id());
                // An amount of -1 (an emptied field) is sent as 0.
                object.put("amount", DoctorWiseBusiness.round(Math.max(todo.getBusiness_amount(), 0), 2));
                if (isMelveroBusiness)
                    object.put("closing_amount", DoctorWiseBusiness.round(Math.max(todo.getClosing_business_amount(), 0), 2));
                object.put("is_draft", is_draft);
                data.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", data.toString()));
        params.add(new BasicNameValuePair("is_draft", "" + is_draft));
        call(params, submitUrl, ResponseCodes.SUBMIT_D_BUSINESS);
    }

    @Override
    public void onClick(View view) {
        // Only draft and submit have this listener, so any other id means the final submit.
        boolean isDraft = view.getId() == R.id.draft;
        // Example: a total of "250" is spelled "Two Hundred Fifty Rupees Only"; an empty total is
        // read as "0" and becomes "Zero Rupees Only".
        String amounts = total.getText().toString().isEmpty() ? "0" : total.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        if (isDraft)
            builder.setMessage(R.string.saved_as_draft);
        else
            builder.setMessage(getString(R.string.total_business_for_month_1) + " " + amounts + "\n(" + EnglishNumberToWords.convertToIndianCurrency(amounts) + ")\n\n" + getString(R.string.are_you_sure));
        // Nothing is sent until the user confirms; whether it is a draft was fixed when the dialog
        // was built.
        builder.setPositiveButton(R.string.yes, (dialog, id) -> {
            dialog.cancel();
            submitData(isDraft ? 1 : 0);
        });
        builder.setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel());
        builder.show();
    }

    /**
     * Rebuilds the rows from the reply. A missing results, is_suh_approved or is_emp_submit key,
     * or an amount that is not a number, jumps to the catch and shows the exception message
     * instead of redrawing the list.
     */
    private void parsedata(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("results");
            is_suh_approved = json.getInt("is_suh_approved");
            is_employee_submit = json.getInt("is_emp_submit");
            // Rows can be changed until the month is submitted or approved.
            boolean isEditable = is_employee_submit != 1 && is_suh_approved != 1;
            doctorBusinessTodos.clear();
            float sum = 0, closing = 0;
            // Totals are summed from the same values the rows hold; for example, amounts "100.5"
            // and "null" give a total of 100.5.
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                float amount = SubOrdinateDoctorBusiness.amount(row, "amount");
                sum += amount;
                DoctorBusinessTodo todo = new DoctorBusinessTodo(row.getString(idKey), row.getString(nameKey), amount, "", row.optString("city"), isEditable, 0, "");
                if (isMelveroBusiness) {
                    todo.setClosing_business_amount(SubOrdinateDoctorBusiness.amount(row, "closing_amount"));
                    closing += todo.getClosing_business_amount();
                }
                doctorBusinessTodos.add(todo);
            }
            inflaview(sum, closing, json.optString("unlock_reason"));
        } catch (Exception e) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", e.getMessage());
        }
    }

    /**
     * The adapter receives the total view, and the closing view when closing amounts are used, so
     * it can update them as amounts are edited.
     */
    private void inflaview(float sum, float closing, String reason) {
        total.setText("" + DoctorWiseBusiness.round(sum, 2));
        if (isMelveroBusiness) closing_total.setText("" + DoctorWiseBusiness.round(closing, 2));
        DoctorBusinessAdapter adapter = new DoctorBusinessAdapter(doctorBusinessTodos, getActivity(), total, false, isMelveroBusiness);
        if (isMelveroBusiness) adapter.setClosingTextView(closing_total);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setVisibility(doctorBusinessTodos.isEmpty() ? View.GONE : View.VISIBLE);
        norecord.setVisibility(doctorBusinessTodos.isEmpty() ? View.VISIBLE : View.GONE);
        // Example: is_emp_submit 0, is_suh_approved 0 and three rows show draft and submit. The
        // same month with no rows hides both buttons and shows no_data_avail.
        boolean open = is_employee_submit != 1 && is_suh_approved != 1 && !doctorBusinessTodos.isEmpty();
        submit.setVisibility(open ? View.VISIBLE : View.GONE);
        draft.setVisibility(open ? View.VISIBLE : View.GONE);
        submit.setText(R.string.submit_cabs);
        status.setVisibility(open ? View.GONE : View.VISIBLE);
        // Approved takes precedence over submitted; the third text appears only for an open month
        // that has no rows.
        status.setText(is_suh_approved == 1 ? R.string.business_approved : is_employee_submit == 1
                ? R.string.doctor_business_month_year_already_submitted : R.string.no_data_avail);
        // A month the manager unlocked shows his reason.
        unlock_reason.setText(reason);
        // The unlock banner needs both an unsubmitted month and a non-empty reason, so a month
        // that was never unlocked shows no banner.
        layoutUnlock.setVisibility(is_employee_submit == 0 && !reason.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnTaskComplete(String response, int requestId) {
        // Fetch replies go to parsedata; any other request id arriving here is a submit reply.
        if (requestId == ResponseCodes.FETCH_D_BUSINESS) {
            parsedata(response);
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("msg").equalsIgnoreCase("success")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setMessage(R.string.data_inserted);
                builder.setPositiveButton(R.string.ok, (dialog, id) -> {
                    dialog.cancel();
                    if (isDash) {
                        Intent intent = new Intent(getActivity(), MainActivityDrawer.class);
                        // With these flags the drawer starts as a new task and the old back stack
                        // is cleared, so pressing back does not return to this screen.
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
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.something_went_wrong_try_again));
        }
    }

    @Override
    public void onDestroy() {
        // Stops a request that is still running before the fragment is torn down.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }
}
