/*
 * Lets a manager view one subordinate's month of business read-only, then approve it or unlock it
 * with a reason. The year, month and employee spinners share one listener that fetches once all
 * three are past position 0. call() adds the common parameters, with emp_id set to the selected
 * subordinate, and sends the reply to OnTaskComplete. parsedata rebuilds rows and totals and shows
 * approve and unlock only for a submitted month that is not yet approved. After a successful
 * approve or unlock a new fetch shows the changed state. monthAndYear and amount are static
 * helpers that MelveroBusiness also calls.
 */
package com.business;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The doctor business tab of the team screen (from=other): the manager picks a subordinate, a year
 * and a month, reads that subordinate's doctor business and approves or unlocks a submitted month.
 */
public class SubOrdinateDoctorBusiness extends Fragment implements View.OnClickListener, ApiCallInterface {

    /** The subordinate's month (same reply as the rep's own tab), and the approve / unlock call. */
    String fetchUrl = "sfachanges/fetchdocbusinessmultiassigned", approveUrl = "sfachanges/updateUnlockApproveDoctorBusiness";
    /** The keys of a row's id and name in the fetch reply. */
    String idKey = "client_id", nameKey = "name";
    /**
     * Never set in this class, so here it stays false: no closing amounts are read, totalled or
     * labelled.
     */
    boolean isMelveroBusiness;

    /**
     * The week spinner holds the subordinate list built in onCreateView, with position 0 meaning
     * none picked.
     */
    Spinner year, month_textView, week;
    String empidd, dbname, division_id, supervised_emp;
    TextView status, total, closing_total, norecord, unlock_reason;
    Button submit, approve;
    LinearLayout layoutUnlock;
    RecyclerView mRecyclerView;
    AsyncCalls asyncCalls;
    ArrayList<DoctorBusinessTodo> doctorBusinessTodos = new ArrayList<>();
    /**
     * In the same order as the week spinner's adapter, so a spinner position indexes straight into
     * this list.
     */
    private ArrayList<Employee> employees;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Without a stored dbname the session fields stay null.
        if (preferences.contains("dbname")) {
            empidd = preferences.getString("empID", null);
            dbname = preferences.getString("dbname", "");
            supervised_emp = preferences.getString("supervised_emp", "");
            division_id = preferences.getString("division_id", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.business_main_layout, container, false);
        // Keeps the instance, and so the rows and employee list, across configuration changes
        // while the views are rebuilt.
        setRetainInstance(true);
        year = v.findViewById(R.id.year);
        month_textView = v.findViewById(R.id.month);
        week = v.findViewById(R.id.week);
        status = v.findViewById(R.id.status);
        total = v.findViewById(R.id.total);
        closing_total = v.findViewById(R.id.closing_total);
        norecord = v.findViewById(R.id.norecord);
        unlock_reason = v.findViewById(R.id.unlock_reason);
        layoutUnlock = v.findViewById(R.id.layoutUnlock);
        submit = v.findViewById(R.id.submit);
        approve = v.findViewById(R.id.approve);
        // The layout is shared with the rep's own tab; its emplay row and draft button are hidden
        // on the manager's screen.
        v.findViewById(R.id.emplay).setVisibility(View.GONE);
        v.findViewById(R.id.draft).setVisibility(View.GONE);
        String currency = Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code"));
        ((TextView) v.findViewById(R.id.stotal)).setText("Sales Total" + currency);
        if (isMelveroBusiness)
            ((TextView) v.findViewById(R.id.closing_total_tag)).setText("Closing Total" + currency);
        mRecyclerView = v.findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        monthAndYear(month_textView, year, DoctorWiseBusiness.getYearArray());

        // Position 0 ("Employee") is the placeholder: a fetch needs a subordinate picked.
        employees = new DataBaseHelper(getActivity()).emp_data(supervised_emp, division_id, true);
        employees.get(0).setMR_name("Employee");
        ArrayAdapter<Employee> emps = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, employees);
        emps.setDropDownViewResource(R.layout.spinner_item);
        week.setAdapter(emps);

        // All three spinners must be past position 0. Month and employee both start at 0, so the
        // spinners' first selection callbacks never start a fetch by themselves.
        AdapterView.OnItemSelectedListener fetch = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (year.getSelectedItemPosition() != 0 && month_textView.getSelectedItemPosition() != 0 && week.getSelectedItemPosition() != 0)
                    callApiFetch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        year.setOnItemSelectedListener(fetch);
        month_textView.setOnItemSelectedListener(fetch);
        week.setOnItemSelectedListener(fetch);
        submit.setOnClickListener(this);
        approve.setOnClickListener(this);
        submit.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        return v;
    }

    /**
     * Maps the spinner position to that employee's id; both paths that reach call() have checked
     * the position is past 0.
     */
    private String subordinate() {
        return employees.get(week.getSelectedItemPosition()).getMr_emp_id();
    }

    /**
     * The network check sits here, so fetch, approve and unlock all stop with the same alert when
     * offline. params arrives holding the call-specific entries and gets the shared ones appended.
     */
    private void call(List<NameValuePair> params, String action, int mode) {
        if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.internet_error));
            return;
        }
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // emp_id names the subordinate whose month is read or changed; the manager's own id goes
        // separately as emp_id_caller or updated_by.
        params.add(new BasicNameValuePair("emp_id", subordinate()));
        params.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
        // The spinner position is the month number, as on the rep's own tabs.
        params.add(new BasicNameValuePair("month", "" + month_textView.getSelectedItemPosition()));
        Log.d("subBusiness", action + " " + params);
        asyncCalls = new AsyncCalls(params, LoginActivity.BaseUrl + action + "/format/json", getActivity(), this, mode);
        // From Honeycomb on, the request runs on the shared thread pool instead of the default
        // serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncCalls.execute();
    }

    private void callApiFetch() {
        // Cleared before call() checks the network, so an offline attempt leaves the total blank.
        total.setText("");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("emp_id_caller", empidd));
        params.add(new BasicNameValuePair("division_id", division_id));
        // 1 marks a manager reading someone else's month; the rep's own tab sends 0.
        params.add(new BasicNameValuePair("is_senior", "1"));
        call(params, fetchUrl, ResponseCodes.FETCH_D_BUSINESS);
    }

    /** 1 approves the month; 0 unlocks it with the reason, so the subordinate can change and submit it again. */
    private void callUnlockApprove(int isApprove, String reason) {
        // Returns without a message when any spinner is on position 0, since the subordinate and
        // month would not be set.
        if (year.getSelectedItemPosition() == 0 || month_textView.getSelectedItemPosition() == 0 || week.getSelectedItemPosition() == 0) return;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("updated_by", empidd));
        // Example: an unlock sends mode UNLOCK with unlock_reason and replies under
        // ResponseCodes.UNLOCK; an approve sends APPROVED with no reason under
        // ResponseCodes.APPROVE.
        params.add(new BasicNameValuePair("mode", isApprove == 1 ? "APPROVED" : "UNLOCK"));
        if (isApprove != 1) params.add(new BasicNameValuePair("unlock_reason", reason));
        call(params, approveUrl, isApprove == 1 ? ResponseCodes.APPROVE : ResponseCodes.UNLOCK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Approve asks for a yes/no confirmation; the submit button, relabelled unlock in
            // parsedata, asks for a reason instead.
            case R.id.approve:
                new AlertDialog.Builder(getActivity()).setMessage(R.string.approve_alert)
                        .setPositiveButton(R.string.yes, (dialog, id) -> callUnlockApprove(1, ""))
                        .setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel()).show();
                break;
            case R.id.submit:
                getReasonForUnlock();
                break;
        }
    }

    private void getReasonForUnlock() {
        // The dialog stays open until a non-blank reason is entered or cancel is pressed, and the
        // reason is sent trimmed.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_othernotes_feedback);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.hardtext)).setText(R.string.reason_to_unlock);
        EditText editText = dialog.findViewById(R.id.othernotes);
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ok).setOnClickListener(view -> {
            // Text made only of whitespace counts as empty and only raises a toast.
            if (editText.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.enter_reason_to_unlock), Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();
                callUnlockApprove(0, editText.getText().toString().trim());
            }
        });
    }

    /** Fills the month spinner and the year spinner (years), the current year selected. */
    static void monthAndYear(Spinner month, Spinner year, String[] years) {
        // Month positions follow the array, so position n is sent as month n, and position 0 means
        // no month everywhere.
        ArrayAdapter<String> months = new ArrayAdapter<>(month.getContext(), R.layout.spinner_item, month.getResources().getStringArray(R.array.months_year_select));
        months.setDropDownViewResource(R.layout.spinner_item);
        month.setAdapter(months);
        ArrayAdapter<String> yearItems = new ArrayAdapter<>(year.getContext(), R.layout.spinner_item, years);
        yearItems.setDropDownViewResource(R.layout.spinner_item);
        year.setAdapter(yearItems);
        // Preselects the entry whose text equals the current year.
        year.setSelection(yearItems.getPosition("" + Calendar.getInstance().get(Calendar.YEAR)));
    }

    /** An empty or "null" amount counts as 0, as on the rep's own tabs. */
    static float amount(JSONObject row, String key) {
        // optString gives "" for a missing key and "null" for a JSON null, and both read as 0;
        // "12.5" gives 12.5f. Any other non-numeric text makes parseFloat throw, and the callers'
        // catch turns that into an alert.
        String value = row.optString(key);
        return value.isEmpty() || value.equalsIgnoreCase("null") ? 0 : Float.parseFloat(value);
    }

    /**
     * Rows are built non-editable, since the manager only reads the subordinate's figures.
     */
    private void parsedata(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("results");
            int is_suh_approved = json.getInt("is_suh_approved");
            int is_emp_submit = json.getInt("is_emp_submit");
            doctorBusinessTodos.clear();
            float sum = 0, closing = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                float amount = amount(row, "amount");
                sum += amount;
                DoctorBusinessTodo todo = new DoctorBusinessTodo(row.getString(idKey), row.getString(nameKey), amount, "", row.optString("city"), false, 0, "");
                if (isMelveroBusiness) {
                    todo.setClosing_business_amount(amount(row, "closing_amount"));
                    closing += todo.getClosing_business_amount();
                }
                doctorBusinessTodos.add(todo);
            }
            // Totals come only from the fetched values; the adapter gets the total view as on the
            // rep's own tab.
            total.setText("" + DoctorWiseBusiness.round(sum, 2));
            if (isMelveroBusiness) closing_total.setText("" + DoctorWiseBusiness.round(closing, 2));
            mRecyclerView.setAdapter(new DoctorBusinessAdapter(doctorBusinessTodos, getActivity(), total, false, isMelveroBusiness));
            mRecyclerView.setVisibility(doctorBusinessTodos.isEmpty() ? View.GONE : View.VISIBLE);
            norecord.setVisibility(doctorBusinessTodos.isEmpty() ? View.VISIBLE : View.GONE);
            unlock_reason.setText(json.optString("unlock_reason"));
            // Example: is_emp_submit 0 with a reason shows the banner and the business_unlocked
            // status; is_emp_submit 0 with an empty reason shows business_not_submitted_yet and no
            // banner.
            boolean unlocked = is_emp_submit == 0 && !json.optString("unlock_reason").isEmpty();
            layoutUnlock.setVisibility(unlocked ? View.VISIBLE : View.GONE);
            // A submitted month can be approved or unlocked; otherwise only its state is shown.
            boolean submitted = is_emp_submit == 1 && is_suh_approved != 1;
            // On this screen the submit button works as the unlock button.
            submit.setText(R.string.unlock);
            submit.setVisibility(submitted ? View.VISIBLE : View.GONE);
            approve.setVisibility(submitted ? View.VISIBLE : View.GONE);
            status.setVisibility(submitted ? View.GONE : View.VISIBLE);
            status.setText(is_suh_approved == 1 ? R.string.business_approved
                    : unlocked ? R.string.business_unlocked : R.string.business_not_submitted_yet);
        } catch (Exception e) {
            // Any parse failure, including a missing flag key or a bad amount, shows the
            // exception's localized message.
            DataBaseHelper.open_alert_dialog(getActivity(), "", e.getLocalizedMessage());
        }
    }

    @Override
    public void OnTaskComplete(String response, int requestId) {
        // Fetch replies go to parsedata; any other id is an approve or unlock reply.
        if (requestId == ResponseCodes.FETCH_D_BUSINESS) {
            parsedata(response);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("msg").equalsIgnoreCase("success")) {
                // Approve and unlock share this path, and the request id picks the toast text.
                Toast.makeText(getActivity(), requestId == ResponseCodes.APPROVE ? R.string.business_approved : R.string.business_unlocked, Toast.LENGTH_SHORT).show();
                // Fetches again so the status, banner and buttons show the state the server now
                // holds.
                callApiFetch();
            } else
                DataBaseHelper.open_alert_dialog(getActivity(), "", json.getString("msg"));
        } catch (Exception e) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.something_went_wrong_try_again));
        }
    }

    @Override
    public void onDestroy() {
        // Stops a request that is still running before the fragment is destroyed.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }
}
