/*
 * Shows a supervisor the product business figures of one subordinate, or a cumulative total across
 * all of them, for a chosen year and month, and lets the supervisor approve, unlock or submit that
 * month. Picking a non-prompt value in all three spinners starts callApiFetch, which posts to one
 * of two endpoints through AsyncCalls and tags the request with a response code. OnTaskComplete
 * then routes the response by that code to a parser. The parser fills the RecyclerView and the
 * total, and switches the submit/approve buttons and the status text. The button handlers build
 * confirmation dialogs whose positive answers post approve, unlock or submit requests; their
 * answers come back through the same callback.
 */
package com.business;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.Melvero.Helperfunctions;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the ApiCallInterface listener for every AsyncCalls it starts, so all network results for
 * this screen land in OnTaskComplete.
 */
public class ProductBusinessSubordinate extends Fragment implements View.OnClickListener, ApiCallInterface {

    /**
     * The spinner named week holds the employee list, not weeks. Its position 0 is the relabelled
     * first employee used as a prompt, and position 1 is the inserted "All Employee" entry with id
     * -1.
     */
    Spinner year, week;
    String empidd, userid, name, dbname, division_id, supervised_emp;
    Spinner month_textView;
    TextView status;
    Button submit, approve;
    /**
     * Holds only the most recently started request; each new call overwrites it, so onDestroy can
     * cancel only that last one.
     */
    AsyncCalls asyncCalls;
    RecyclerView mRecyclerView;
    DataBaseHelper baseHelperCommon;
    /**
     * Starts true and is changed only by parseSUHCheckResponse; together with is_suh == 2 it hides
     * the action buttons after every fetch.
     */
    boolean is_suh_available = true;
    TextView norecord;
    private String[] month_list, YEAr;
    /**
     * Read from the hosting activity's intent; when true, a successful approve or unlock restarts
     * MainActivityDrawer as a fresh task.
     */
    boolean isDash;
    /**
     * Defaults to 0 when the preference is missing; only the value 2 changes behaviour here.
     */
    int is_suh;
    ArrayList<DoctorBusinessTodo> doctorBusinessTodos;
    /**
     * Indexed in parallel with the week spinner, so week.getSelectedItemPosition() is used
     * directly as an index into this list.
     */
    private ArrayList<Employee> employees;
    TextView total;
    LinearLayout weeklay;
    HashMap<String, Float> client_hash = new HashMap<>();
    boolean isEditable;

    /**
     * Builds the year spinner entries: a prompt at index 0, followed by every year from 2016
     * through the year after the current one.
     */
    public static String[] getYearArray() {

        ArrayList<String> list = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // The loop is inclusive of year + 1, so it adds year - 2014 strings. With the prompt at
        // index 0, spinner position p > 0 maps to year 2015 + p.
        for (int i = 2016; i <= ((year + 1)); i++) {
            list.add(i + "");
        }
        // The prompt is inserted at index 0, which shifts every year up by one. The selection
        // listeners treat position 0 as "nothing chosen".
        list.add(0, "Select Year");
        String[] array = new String[list.size()];
        for (int j = 0; j < list.size(); j++) {
            array[j] = list.get(j);
        }
        return array;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Session fields are loaded once here, before onCreateView needs supervised_emp and
        // division_id to build the employee list.
        super.onCreate(savedInstanceState);
        baseHelperCommon = new DataBaseHelper(getActivity());
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The preferences are read only when a "dbname" key exists. Otherwise every string stays
        // null and is_suh stays 0.
        if ((preferences.contains("dbname"))) {
            empidd = preferences.getString("empID", null);
            userid = preferences.getString("userId", "");
            name = preferences.getString("username", "");
            dbname = preferences.getString("dbname", "");
            supervised_emp = preferences.getString("supervised_emp", "");
            division_id = preferences.getString("division_id", "");
            is_suh = preferences.getInt("is_suh",0);

        }
        // The flag comes from the activity's launch intent, not from fragment arguments, so every
        // fragment hosted by that activity sees the same value.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isDash")) {
                isDash = extras.getBoolean("isDash");

            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.business_main_layout, container,
                false);

        // The fragment instance is retained across configuration changes, so fields such as
        // employees and asyncCalls survive a rotation.
        setRetainInstance(true);
        month_list = getResources().getStringArray(R.array.months_year_select);
        YEAr = getYearArray();

        year = (Spinner) v.findViewById(R.id.year);
        month_textView = (Spinner) v.findViewById(R.id.month);
        week = (Spinner) v.findViewById(R.id.week);
        norecord = (TextView) v.findViewById(R.id.norecord);
        approve = (Button) v.findViewById(R.id.approve);
        submit = (Button) v.findViewById(R.id.submit);
        status = (TextView) v.findViewById(R.id.status);
        weeklay = (LinearLayout) v.findViewById(R.id.weeklay);
        total = (TextView) v.findViewById(R.id.total);
        weeklay.setVisibility(View.VISIBLE);
        v.findViewById(R.id.draft).setVisibility(View.GONE);
        TextView tv = v.findViewById(R.id.stotal);
        tv.setText("Sales Total" + Utils.getCurrency(SessionManager.getValue(getActivity(), "cur_code")));

        mRecyclerView = (RecyclerView) v.findViewById(R.id.cardList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, month_list);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        month_textView.setAdapter(spinnerArrayAdapter);

        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, YEAr);
        spinnerArrayAdapter1.setDropDownViewResource(R.layout.spinner_item);
        year.setAdapter(spinnerArrayAdapter1);
        // Preselects the current year. getPosition finds the matching string in YEAr, because
        // getYearArray always includes the current year. The try block swallows any failure,
        // leaving the prompt selected.
        try {
            Calendar calendarz = Calendar.getInstance();
            int yearz = calendarz.get(Calendar.YEAR);
            int position = spinnerArrayAdapter1.getPosition("" + yearz);
            year.setSelection(position);
        } catch (Exception e) {
        }
        submit.setOnClickListener(this);
        approve.setOnClickListener(this);
        // Both buttons stay hidden until a fetch response decides which actions apply to the
        // selected month.
        submit.setVisibility(View.GONE);
        approve.setVisibility(View.GONE);
        month_textView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All three spinner listeners use the same test, so the fetch fires only once
                // year, month and employee are all past their prompts, and again on every later
                // change. Preselecting the year alone does not trigger a fetch.
                if (year.getSelectedItemPosition() != 0 && (month_textView.getSelectedItemPosition() != 0) && week.getSelectedItemPosition() != 0)
                    callApiFetch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ((year.getSelectedItemPosition()) != 0 && month_textView.getSelectedItemPosition() != 0 && week.getSelectedItemPosition() != 0)
                    callApiFetch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        employees = new ArrayList<>();
        // emp_data returns the supervised employees for this division; the list is used as the
        // adapter data of the week spinner.
        employees = baseHelperCommon.emp_data(supervised_emp, division_id, true);
        if (employees != null) {
            // The first returned employee is renamed to "Employee" so that position 0 reads as a
            // prompt. The listeners never act on position 0.
            Employee employee = employees.get(0);
            employee.setMR_name("Employee");
            // The "All Employee" entry with id -1 is inserted at index 1. callApiFetch and onClick
            // test for this id to switch to the cumulative mode.
            employee = new Employee("All Employee", "-1", -1, 0);
            employees.add(1, employee);
        }
        ArrayAdapter<Employee> spinnerArrayAdapter2 = new ArrayAdapter<Employee>(getActivity(), R.layout.spinner_item, employees);
        spinnerArrayAdapter2.setDropDownViewResource(R.layout.spinner_item);
        week.setAdapter(spinnerArrayAdapter2);
        week.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ((year.getSelectedItemPosition()) != 0 && month_textView.getSelectedItemPosition() != 0 && week.getSelectedItemPosition() != 0)
                    callApiFetch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return v;

    }

    /**
     * Chooses the endpoint and response code from the selected employee, then posts year, month
     * and division through AsyncCalls. The response arrives in OnTaskComplete under
     * FETCH_D_BUSINESS or FETCH_CUMULATIVE.
     */
    private void callApiFetch() {
        if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.internet_error));
            return;
        }
        // Clears the old total first, so a failed or empty response cannot leave the previous
        // month's figure on screen.
        total.setText("");
        String url = LoginActivity.BaseUrl + "sfachanges/fetchproductbusinessmultiassigned/format/json";
        int responsemode = ResponseCodes.FETCH_D_BUSINESS;
        List<org.apache.http.NameValuePair> params = new ArrayList<>();
        // "All Employee" (id -1) requests the cumulative report for the logged-in employee
        if (employees.get(week.getSelectedItemPosition()).getMr_emp_id().equalsIgnoreCase("-1")) {
            url = LoginActivity.BaseUrl + "sfachanges/fetchProductBusinessReportDataMobile/format/json";
            responsemode = ResponseCodes.FETCH_CUMULATIVE;
            params.add(new BasicNameValuePair("emp_id", empidd));
        } else {
            params.add(new BasicNameValuePair("emp_id", employees.get(week.getSelectedItemPosition()).getMr_emp_id()));
        }
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("division_id", SessionManager.getValue(getActivity(), "division_id")));
        params.add(new BasicNameValuePair("is_senior", "1"));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
        int index = month_textView.getSelectedItemPosition();
        // The spinner position itself is sent as the month, so the first entry after the prompt
        // goes out as "1".
        params.add(new BasicNameValuePair("month", "" + index));
        Log.d("f_b_month", params.toString());
        asyncCalls = new AsyncCalls(params, url, getActivity(), this, responsemode);
        // On API 11 and above the task runs on the thread pool, so it does not queue behind other
        // AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncCalls.execute();
    }

    @Override
    public void onClick(View v) {
        // The submit button has two meanings. With "All Employee" selected it submits the
        // cumulative month; for a single employee parsedata has relabelled it as Unlock.
        switch (v.getId()) {
            case R.id.approve: {
                try {
                    AlertDialog.Builder builder = new
                            AlertDialog.Builder(getActivity());
                    builder.setTitle("");
                    builder.setMessage(R.string.approve_alert);
                    builder.setPositiveButton(R.string.yes, (dialog, id) -> {
                        dialog.cancel();
                        // An approval sends islocked 1 with an empty reason, which maps to mode
                        // APPROVED in callUnlockApprove.
                        callUnlockApprove(1, "");
                    });
                    builder.setNegativeButton(R.string.no, (dialog, id) -> {
                        dialog.cancel();
                    });
                    builder.show();
                } catch (Exception e) {
                }
                break;
            }
            case R.id.submit: {
                // The amount is taken from the displayed total, which the parsers write as the
                // rounded sum. An empty total, for example before any fetch, is treated as "0"
                // before being converted to words.
                String amounts = total.getText().toString();
                if (amounts.equalsIgnoreCase("")) {
                    amounts = "0";
                }
                String amountWord = EnglishNumberToWords.convertToIndianCurrency(amounts);

                // The cumulative case confirms and then calls callApiSuhSubmit. The
                // single-employee case asks for an unlock reason first.
                if (employees.get(week.getSelectedItemPosition()).getMr_emp_id().equalsIgnoreCase("-1")) {
                    try {
                        AlertDialog.Builder builder = new
                                AlertDialog.Builder(getActivity());
                        builder.setTitle("");
                        builder.setMessage(getString(R.string.total_business_for_month_1) + " " + amounts + "\n(" + amountWord + ")" + "\n\n" + getString(R.string.are_you_sure));
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                callApiSuhSubmit();
                            }
                        });
                        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } catch (Exception e) {
                    }
                } else {
                    String msg = getString(R.string.total_business_for_month_1) + " " + amounts + "\n(" + amountWord + ")" + "\n\n" + getString(R.string.unlock_business_month_year);
                    // The reason dialog comes first. Only after a non-empty reason does
                    // unlockBusiness show the confirmation with this msg and send the unlock.
                    getReasonForUnlock(msg);

                    try {
                        AlertDialog.Builder builder = new
                                AlertDialog.Builder(getActivity());
                        builder.setTitle("");
                        builder.setMessage(getString(R.string.total_business_for_month_1) + " " + amounts + "\n(" + amountWord + ")" + "\n\n" + getString(R.string.unlock_business_month_year));

                        builder.setPositiveButton(R.string.yes, (dialog, id) -> {
                            dialog.cancel();
                            callUnlockApprove(0, "");
                        });
                        builder.setNegativeButton(R.string.no, (dialog, id) -> {
                            dialog.cancel();
                        });
                    } catch (Exception e) {
                    }
                }
                break;
            }
        }

    }

    /**
     * Shows a custom dialog that collects the unlock reason. The reason is passed to
     * unlockBusiness only when OK is pressed with non-blank text; Cancel dismisses without any
     * request.
     */
    private void getReasonForUnlock(String msg) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_othernotes_feedback);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView title = dialog.findViewById(R.id.hardtext);
        EditText editText = dialog.findViewById(R.id.othernotes);
        title.setText(R.string.reason_to_unlock);
        Button cancel = dialog.findViewById(R.id.cancel);
        Button ok = dialog.findViewById(R.id.ok);
        cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        ok.setOnClickListener(view -> {
            // An empty reason keeps the dialog open and shows a toast. The check uses the
            // trimmed text, which is also what gets sent.
            if (editText.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.enter_reason_to_unlock), Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();
                unlockBusiness(editText.getText().toString().trim(), msg);
            }
        });

    }

    /**
     * Second step of the unlock flow: the confirmation text is the total and the question built in
     * onClick. Yes sends callUnlockApprove(0, reason), which posts mode UNLOCK together with the
     * reason.
     */
    private void unlockBusiness(final String unlock_reason, String msg) {

        try {
            AlertDialog.Builder builder = new
                    AlertDialog.Builder(getActivity());
            builder.setTitle("");
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    callUnlockApprove(0, unlock_reason);

                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Submits the cumulative month for the logged-in employee. The reply arrives in OnTaskComplete
     * as SUH_SUBMIT_BUSINESS.
     */
    private void callApiSuhSubmit() {
        if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.internet_error));
            return;
        }
        String url = LoginActivity.BaseUrl + "sfachanges/suhsubmitdoctorbusiness/format/json";
        List<org.apache.http.NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // emp_id here is the logged-in user, matching the cumulative fetch, not the spinner
        // selection.
        params.add(new BasicNameValuePair("emp_id", empidd));
        params.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
        int index = month_textView.getSelectedItemPosition();
        params.add(new BasicNameValuePair("month", "" + index));
        Log.d("submitSuh", params.toString());
        asyncCalls = new AsyncCalls(params, url, getActivity(), this, ResponseCodes.SUH_SUBMIT_BUSINESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncCalls.execute();
        }
    }

    /**
     * Posts an approve or unlock for the selected employee and month. islocked 1 means approve,
     * and any other value means unlock with a reason; the reply is handled by parsedata_unu.
     */
    private void callUnlockApprove(int islocked, String unlock_reason) {
        // Returns silently if any spinner is still on its prompt. Without this guard, position 0
        // would send the relabelled first employee and month "0".
        if (year.getSelectedItemPosition() == 0 || month_textView.getSelectedItemPosition() == 0 || week.getSelectedItemPosition() == 0) return;
        if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.internet_error));
            return;
        }

        String url = LoginActivity.BaseUrl + "sfachanges/updateUnlockApproveProductBusiness/format/json";
        List<org.apache.http.NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // updated_by records the logged-in supervisor, while emp_id is the subordinate chosen in
        // the spinner.
        params.add(new BasicNameValuePair("updated_by", empidd));
        params.add(new BasicNameValuePair("emp_id", employees.get(week.getSelectedItemPosition()).getMr_emp_id()));
        params.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
        int index = month_textView.getSelectedItemPosition();
        params.add(new BasicNameValuePair("month", "" + index));
        int mode = 0;
        // The response code is chosen together with the mode string, so OnTaskComplete can route
        // both APPROVE and UNLOCK replies to the same parser.
        if (islocked == 1) {
            params.add(new BasicNameValuePair("mode", "APPROVED"));
            mode = ResponseCodes.APPROVE;
        } else {
            params.add(new BasicNameValuePair("mode", "UNLOCK"));
            mode = ResponseCodes.UNLOCK;
            params.add(new BasicNameValuePair("unlock_reason", unlock_reason));
        }

        Log.d("unlockApprove", params.toString());
        asyncCalls = new AsyncCalls(params, url, getActivity(), this, mode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncCalls.execute();
        }
    }


    /**
     * Dispatches every AsyncCalls result by the requestId it was started with. A code with no case
     * here is logged and otherwise ignored.
     */
    @Override
    public void OnTaskComplete(String response, int requestId) {
        Log.d("responseDocotorB", "" + response);
        // Each case must equal the requestId passed to AsyncCalls when that call was started.
        switch (requestId) {
            case ResponseCodes.FETCH_D_BUSINESS:
                parsedata(response);
                break;
            case ResponseCodes.APPROVE:
            case ResponseCodes.UNLOCK:
                parsedata_unu(response);
                break;
            // On a "success" msg, shows a non-cancelable confirmation whose OK leaves the screen.
            // Any other msg is shown as is, and a parse failure shows the generic error.
            case ResponseCodes.SUBMIT_D_BUSINESS: {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("msg").equalsIgnoreCase("success")) {

                        AlertDialog.Builder builder = new
                                AlertDialog.Builder(getActivity());
                        builder.setTitle("");
                        builder.setMessage(R.string.data_inserted);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                getActivity().onBackPressed();

                            }
                        });
                        builder.show();
                    } else {
                        DataBaseHelper.open_alert_dialog(getActivity(), "", jsonObject.getString("msg"));

                    }
                } catch (Exception e) {
                    DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.something_went_wrong_try_again));
                }
            }
            break;


            case ResponseCodes.FETCH_CUMULATIVE:
                parsedata_cum(response);
                break;


            // Same handling as the case above, except that this dialog can be cancelled.
            // Dismissing it without OK keeps the screen open.
            case ResponseCodes.SUH_SUBMIT_BUSINESS:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("msg").equalsIgnoreCase("success")) {
                        AlertDialog.Builder builder = new
                                AlertDialog.Builder(getActivity());
                        builder.setTitle("");
                        builder.setMessage(R.string.data_inserted);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                getActivity().onBackPressed();
                            }
                        });
                        builder.show();
                    } else {
                        DataBaseHelper.open_alert_dialog(getActivity(), "", jsonObject.getString("msg"));

                    }
                } catch (Exception e) {
                    DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.something_went_wrong_try_again));
                }
                break;

            case ResponseCodes.SUHCHECK:
                parseSUHCheckResponse(response);
                break;
        }

    }

    /**
     * Reads suh_available into is_suh_available: 1 sets it to true and any other integer sets it
     * to false. A malformed response leaves the previous value in place.
     */
    private void parseSUHCheckResponse(String response) {
        try {
            Log.d("suhCheckRes", response);
            JSONObject jsonobject = new JSONObject(response);
            int suh_available = jsonobject.getInt("suh_available");
            if (suh_available == 1)
                is_suh_available = true;
            else is_suh_available = false;
        } catch (Exception e) {

        }
    }

    /**
     * Parses the cumulative report. Rows are listed only when msg is "success", and the submit
     * state for the month is derived from is_suh_submit.
     */
    private void parsedata_cum(String response) {
        try {
            JSONObject jsonobject = new JSONObject(response);
            float total_amount = 0;
            String msg = jsonobject.getString("msg");
            doctorBusinessTodos = new ArrayList<>();
            // -1 marks a non-success reply. A success reply sets it to 0, and then each row
            // overwrites it, so the last row's is_suh_submit value wins. A success reply with no
            // rows keeps 0.
            int is_suh_submit = -1;
            if (msg.equalsIgnoreCase("success")) {

                JSONArray jsonArray = jsonobject.getJSONArray("results");
                is_suh_submit = 0;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String amount = jsonObject.getString("amount");
                    // A missing, empty or literal "null" amount counts as 0, so a reply with
                    // amounts "120.5", "null" and "30" totals 150.5.
                    if (amount == null || amount.equalsIgnoreCase("") || amount.equalsIgnoreCase("null"))
                        amount = "0";
                    total_amount += Float.parseFloat(amount);
                    is_suh_submit = jsonObject.getInt("is_suh_submit");
                    isEditable = false;

                    DoctorBusinessTodo doctorBusinessTodo = new DoctorBusinessTodo(jsonObject.getString("drug_id"), jsonObject.getString("drug_name"), Float.parseFloat(amount), "", "", isEditable, 0, "");
                    doctorBusinessTodos.add(doctorBusinessTodo);
                }
            }
            // With no rows the list is hidden and the server msg is shown in an alert, even when
            // that msg is "success".
            if (doctorBusinessTodos != null && doctorBusinessTodos.size() > 0) {
                total.setText("" + round(total_amount, 2));
                DoctorBusinessAdapter doctorBusinessAdapter = new DoctorBusinessAdapter(doctorBusinessTodos, getActivity(), total, false, false);
                mRecyclerView.setAdapter(doctorBusinessAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                norecord.setVisibility(View.GONE);
                Log.d("jsobject1", is_suh_submit + "");
            } else {
                mRecyclerView.setVisibility(View.GONE);
                norecord.setVisibility(View.VISIBLE);
                Helperfunctions.open_alert_dialog(getActivity(), "", msg);
            }

            // 1 means the month is already submitted: the status is shown and the buttons are
            // hidden. 0 offers Submit. -1 hides both buttons and echoes msg in the status line.
            if (is_suh_submit == 1) {
                submit.setText(R.string.submit_cabs);
                submit.setVisibility(View.GONE);
                approve.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.doctor_business_month_year_already_submitted);
            } else if (is_suh_submit == 0) {
                submit.setText(R.string.submit_cabs);
                submit.setVisibility(View.VISIBLE);
                approve.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
            } else if (is_suh_submit == -1) {
                submit.setVisibility(View.GONE);
                approve.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                if (jsonobject.has("msg")) {
                    status.setText("" + jsonobject.getString("msg"));
                }
            }
            // Applied last, so for is_suh 2 with SUH available this hides Submit whatever the
            // branches above chose.
            if (is_suh == 2 && is_suh_available)
                submit.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles approve and unlock replies. On success, the OK button optionally stores eligibility
     * data, restarts the drawer when isDash is set, and then goes back.
     */
    private void parsedata_unu(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("msg").equalsIgnoreCase("success")) {
                AlertDialog.Builder builder = new
                        AlertDialog.Builder(getActivity());
                builder.setTitle("");
                builder.setMessage(jsonObject.getString("msg"));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        try {
                            // Eligibility data is stored only when both is_eligible and
                            // is_eligible_msg are present. Any exception inside this block is
                            // swallowed, so onBackPressed still runs.
                            if (jsonObject.has("is_eligible") && jsonObject.has("is_eligible_msg")) {
                                int is_eligible = jsonObject.getInt("is_eligible");
                                int redirect_to = jsonObject.getInt("redirect_to");
                                String is_eligible_msg = jsonObject.getString("is_eligible_msg");
                                Utils.updateSharepref(getActivity(), is_eligible, is_eligible_msg, redirect_to);
                            }
                            if (isDash) {
                                Intent intent = new Intent(getActivity(), MainActivityDrawer.class);
                                // NEW_TASK together with CLEAR_TASK drops the existing back stack,
                                // so the drawer becomes the only activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                        getActivity().onBackPressed();
                    }
                });
                builder.show();
            } else
                Helperfunctions.open_alert_dialog(getActivity(), "", jsonObject.getString("msg"));
        } catch (Exception e) {
            Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.something_went_wrong_try_again));
        }

    }

    /**
     * Parses a per-employee fetch: it lists the matching rows, sums them, and derives the button
     * state from is_emp_submit and is_suh_approved.
     */
    private void parsedata(String response) {
        try {
            JSONObject jsonobject = new JSONObject(response);

            JSONArray jsonArray = jsonobject.getJSONArray("results");
            // getInt throws when either flag is missing. The catch at the end then shows the
            // exception message instead of updating the screen.
            int is_suh_upprove = jsonobject.getInt("is_suh_approved");
            int is_emp_submit = jsonobject.getInt("is_emp_submit");
            doctorBusinessTodos = new ArrayList<>();
            float total_amount = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String amount = jsonObject.getString("amount");
                if (amount == null || amount.equalsIgnoreCase("") || amount.equalsIgnoreCase("null"))
                    amount = "0";
                isEditable = false;
                String emp_idid = jsonObject.getString("emp_id");
                String emp_id_from_spinner = employees.get(week.getSelectedItemPosition()).getMr_emp_id();
                Log.d("jsobject1", emp_idid + emp_id_from_spinner);
                // Rows for other employees are dropped unless "All Employee" (-1) is selected.
                // total_amount is summed after this filter, so it counts only the kept rows.
                if (emp_idid.equalsIgnoreCase(emp_id_from_spinner) ||
                        employees.get(week.getSelectedItemPosition()).getMr_emp_id().equalsIgnoreCase("-1")) {
                    total_amount += Float.parseFloat(amount);
                    DoctorBusinessTodo doctorBusinessTodo = new DoctorBusinessTodo(jsonObject.getString("drug_id"), jsonObject.getString("drug_name"), Float.parseFloat(amount), "", "", isEditable, 0, "");
                    doctorBusinessTodos.add(doctorBusinessTodo);
                }
            }
            if (doctorBusinessTodos != null && doctorBusinessTodos.size() > 0) {
                // Example: kept amounts 100.255 and 50 sum in float to about 150.255, and round(…,
                // 2) formats the result to two places before the adapter receives the TextView.
                total.setText("" + round(total_amount, 2));
                DoctorBusinessAdapter doctorBusinessAdapter = new DoctorBusinessAdapter(doctorBusinessTodos, getActivity(), total, false, false);
                mRecyclerView.setAdapter(doctorBusinessAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                norecord.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                norecord.setVisibility(View.VISIBLE);
            }
            // is_emp_submit 1 means the employee has submitted: Submit, relabelled Unlock, and
            // Approve are both offered. The values -1 and 0 hide both buttons and show a status.
            if (is_emp_submit == 1) {
                submit.setText(R.string.unlock);
                submit.setVisibility(View.VISIBLE);
                approve.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
            }
            if (is_emp_submit == -1) {
                submit.setVisibility(View.GONE);
                approve.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.not_submitted);
                status.setText(R.string.business_not_submitted_yet);
            }
            if (is_emp_submit == 0) {
                submit.setVisibility(View.GONE);
                approve.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.unlocked_caps);
                status.setText(R.string.business_unlocked);
            }

            // Checked after is_emp_submit, so an approved month always ends with hidden buttons
            // and the approved status, whatever the submit flag was.
            if (is_suh_upprove == 1) {
                submit.setVisibility(View.GONE);
                approve.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.approved_caps);
                status.setText(R.string.business_approved);
            }
            // Checked last, so this hides both actions regardless of the submit and approval flags
            // above.
            if (is_suh == 2 && is_suh_available) {
                submit.setVisibility(View.GONE);
                approve.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", e.getLocalizedMessage());

        }
    }

    /**
     * Rounds half-up to the given number of decimal places; a negative places value throws
     * IllegalArgumentException. Example: 1234.5678 with 2 places gives 1234.57.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        // new BigDecimal(double) keeps the exact binary value, so an input such as 2.675, stored
        // slightly below that value, rounds to 2.67 rather than 2.68.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    @Override
    public void onDestroy() {
        // Cancels only the last request held in asyncCalls and notifies it through
        // onActivityFinish, so its result does not arrive after the fragment is gone.
        Log.d("onDestroy", "CreateTour");
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }


}
