/*
 * Lets an employee apply for leave: it loads the server's date and the employee's leave
 * entitlements, fills spinners, lets the user pick dates inside the allowed window for the chosen
 * entitlement, asks the server to count the leave days, and submits the application. Every network
 * call goes through AsyncCalls with a ResponseCodes value, and OnTaskComplete routes each reply by
 * that code, so a request and its handler must use the same code. date_from_server, Advance_date
 * and back_max_date are shared state: the server date has to arrive before an entitlement is
 * picked so that the picker bounds can be derived from it. The spinners are backed by parallel
 * lists indexed by spinner position, each with a placeholder at index 0. After a successful
 * submission the leave is written to the local login_today_status table, and the activity finishes
 * with a result for its caller.
 */
package com.TalviNex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two date fields, the submit button and the holiday link,
 * and as the ApiCallInterface callback for every request it starts.
 */
public class Apply_leave extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {
    private TextView caldays;
    private TextView fromDateTxt;
    private TextView toDateTxt;
    private EditText reason_box;
    private Button Submit;
    private RadioButton halfDayRadio;
    private RadioButton fullDayRadio;
    private RadioButton multidayRadio;
    private TextView viewholidays;
    /**
     * Read from the "MyPrefs" preferences in getSessionData and sent with the requests; a missing
     * preference leaves an empty string, not null.
     */
    private String emp_id;
    private Spinner entitlementSpinner;
    private Spinner reasonSpinner;
    private Spinner halfSpinner;
    private String Db_name;
    /**
     * Reason ids and labels kept in step: index 0 is the placeholder with id "0", and a reason
     * spinner position indexes both lists.
     */
    ArrayList<String> leave_id = new ArrayList<>();
    ArrayList<String> leave_String = new ArrayList<>();
    /**
     * Entitlement records in spinner order, parallel to entitle_String (labels) and
     * entitle_String_id (ids); parseData puts a placeholder record at index 0 so a spinner
     * position indexes all three lists.
     */
    ArrayList<entTodo> ent_String_todo = new ArrayList<>();
    /**
     * Options for the half-day spinner, built in onCreate: a placeholder followed by two halves,
     * each with a name and a time label.
     */
    ArrayList<entTodo> half_String_todo = new ArrayList<>();
    ArrayList<String> entitle_String = new ArrayList<>();
    ArrayList<String> entitle_String_id = new ArrayList<>();
    /**
     * Holds only the most recently started request; each new call overwrites it, and onDestroy
     * cancels whatever it refers to at that moment.
     */
    AsyncCalls asyncCalls;
    /**
     * Earliest selectable date as yyyy-MM-dd text, set by getMaxAndMinDate when an entitlement is
     * chosen; it stays null until then.
     */
    String back_max_date;
    /**
     * date comes from the launching intent in tour mode; Advance_date is the latest selectable
     * date; date_from_server is set by the FETCH_DATE_ON_SERVER reply and is the base from which
     * both window bounds are counted.
     */
    String date, Advance_date, date_from_server;
    /**
     * is_from_tour locks the form to one full day on the passed date; is_datafrom_tour
     * additionally means the dialog-themed layout is used and the date must be handed back in the
     * result.
     */
    boolean is_from_tour = false;
    boolean is_datafrom_tour = false;
    private String gender;
    /**
     * Overwritten by getSessionData, where a missing preference counts as true, which turns every
     * Sunday check off.
     */
    boolean apply_leave_on_sunday = false;

    /**
     * Chooses the layout from the intent extras: "from" switches to tour mode and reads "date";
     * "datafrom" then also applies the dialog theme and the compact layout and skips toolbar
     * setup. With no extras, or without "from", the full-screen layout with toolbar is used.
     * Afterwards it loads session data, builds the half-day options and starts two requests in
     * parallel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.containsKey("from")) {
                is_from_tour = mBundle.getBoolean("from");
                date = mBundle.getString("date");

                if (mBundle.containsKey("datafrom")) {
                    is_datafrom_tour = true;
                    // The theme is applied before setContentView so the views inflated from the
                    // layout pick it up.
                    super.setTheme(R.style.AppDialogTheme);
                    setContentView(R.layout.applyleaveexlayout);
                } else {
                    setContentView(R.layout.apply_leave);
                    setSupport();
                }

            } else {
                setContentView(R.layout.apply_leave);
                setSupport();
            }
        } else {
            setContentView(R.layout.apply_leave);
            setSupport();
        }
        // Must run before the requests below, which send Db_name and emp_id, and before any reply
        // is parsed, since parseData filters by gender.
        getSessionData();

        // The placeholder half has an empty time label; the half-day adapter disables position 0
        // so it can be shown but not chosen.
        entTodo mEntTodo = new entTodo(getString(R.string.select_half), "");
        half_String_todo.add(mEntTodo);
        entTodo mEntTodo1 = new entTodo(getString(R.string.first), getString(R.string.upto_2pm));
        half_String_todo.add(mEntTodo1);
        entTodo mEntTodo2 = new entTodo(getString(R.string.second), getString(R.string.after_2pm));
        half_String_todo.add(mEntTodo2);


        // When offline neither request is sent, so the entitlement spinner stays empty and
        // date_from_server stays null; nothing in onCreate retries later.
        if (ConnectionDetector.checkNetworkStatus(Apply_leave.this)) {
            String url = LoginActivity.BaseUrl + "setting/dateonserver/format/json";

            List<NameValuePair> postParam = new ArrayList<>();
            postParam.add(new BasicNameValuePair("dbname", Db_name));
            postParam.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            asyncCalls = new AsyncCalls(postParam, url, Apply_leave.this, this, ResponseCodes.FETCH_DATE_ON_SERVER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On the thread pool the two requests run concurrently, so their replies can reach
                // OnTaskComplete in either order.
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }
        if (ConnectionDetector.checkNetworkStatus(Apply_leave.this)) {
            String url = LoginActivity.BaseUrl + "hrms/fetchEmployeeLeaveEntitlements/format/json";

            List<NameValuePair> postParam = new ArrayList<>();
            postParam.add(new BasicNameValuePair("dbname", Db_name));
            postParam.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            postParam.add(new BasicNameValuePair("empId", emp_id));
            asyncCalls = new AsyncCalls(postParam, url, Apply_leave.this, this, ResponseCodes.FETCH_ENTITELMENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }

        // Views are bound here; inflateSpinner, run from the entitlement reply, relies on
        // entitlementSpinner and halfSpinner already being assigned.
        intialize();
    }

    /**
     * Loads the session values this screen depends on: employee id, database name, gender used to
     * filter entitlements, and whether Sunday leave is allowed.
     */
    private void getSessionData() {
        SharedPreferences shared_pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        emp_id = shared_pref.getString("empID", "");
        Db_name = shared_pref.getString("dbname", "");
        gender = shared_pref.getString("gender", "");
        apply_leave_on_sunday = shared_pref.getBoolean("apply_leave_on_sunday", true);
    }

    /**
     * Handles only the toolbar up arrow, treating it as a back press; every item, handled or not,
     * is reported as consumed by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return true;
    }

    /**
     * Binds the views and wires the listeners. In tour mode it fixes the form to one full day: the
     * type radios and the to-date row are hidden, both date fields get the passed date, and the
     * from date is disabled.
     */
    private void intialize() {
        halfDayRadio = (RadioButton) findViewById(R.id.halfday);
        fullDayRadio = (RadioButton) findViewById(R.id.fullday);
        multidayRadio = (RadioButton) findViewById(R.id.multipleday);
        reason_box = (EditText) findViewById(R.id.editReason);
        fromDateTxt = (TextView) findViewById(R.id.seldatefrom);
        toDateTxt = (TextView) findViewById(R.id.seldateto);
        caldays = (TextView) findViewById(R.id.caldays);
        Submit = (Button) findViewById(R.id.sendbtn);
        viewholidays = (TextView) findViewById(R.id.viewholidays);
        viewholidays.setOnClickListener(this);
        fromDateTxt.setOnClickListener(this);
        toDateTxt.setOnClickListener(this);
        Submit.setOnClickListener(this);

        if (is_datafrom_tour) {
            viewholidays.setVisibility(View.GONE);
        }
        entitlementSpinner = (Spinner) findViewById(R.id.entitlement);
        reasonSpinner = (Spinner) findViewById(R.id.relation);
        halfSpinner = (Spinner) findViewById(R.id.half);
        RadioGroup group = (RadioGroup) findViewById(R.id.group);
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lay_half);
        final LinearLayout toDate = (LinearLayout) findViewById(R.id.todateLay);
        // Only matters if the layout starts with half day checked, because the listener below only
        // reacts to later changes.
        if (halfDayRadio.isChecked()) {
            linearLayout.setVisibility(View.VISIBLE);
        }
        // fullDayRadio is checked before the radios are hidden, so date mirroring and the leave
        // type sent later behave as for a full day.
        if (is_from_tour) {
            fullDayRadio.setChecked(true);
            multidayRadio.setVisibility(View.GONE);
            fullDayRadio.setVisibility(View.GONE);
            halfDayRadio.setVisibility(View.GONE);
            toDate.setVisibility(View.GONE);

            fromDateTxt.setText(DataBaseHelper.convert_date_yyyy_MM_dd(date));
            toDateTxt.setText(DataBaseHelper.convert_date_yyyy_MM_dd(date));
            fromDateTxt.setEnabled(false);
            toDateTxt.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
        // Changing the leave type clears both dates and the day count, since dates chosen for one
        // type may break the rules checked for another; the half selector is shown only for half
        // day.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selected = group.getCheckedRadioButtonId();
                fromDateTxt.setText("");
                toDateTxt.setText("");
                caldays.setText("");
                caldays.setVisibility(View.GONE);
                if (selected == R.id.halfday) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Builds the entitlement spinner from entitle_String and the half-day spinner from
     * half_String_todo. Each adapter draws index 0 in the hint colour and reports it disabled, so
     * the placeholder shows but cannot be picked from the list. Runs after parseData has filled
     * the entitlement lists.
     */
    private void inflateSpinner() {


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Apply_leave.this, R.layout.spinner_item, entitle_String) {

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) View.inflate(Apply_leave.this, R.layout.spinner_item, null);
                textView.setText(entitle_String.get(position));
                if (position == 0) {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text_hint));
                } else {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text));
                }
                return textView;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) View.inflate(Apply_leave.this, R.layout.spinner_item, null);
                textView.setText(entitle_String.get(position));
                if (position == 0) {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text_hint));
                } else {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text));
                }
                return textView;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        entitlementSpinner.setAdapter(adapter);
        entitlementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                // Position 0 is the placeholder; the spinner reports it when the adapter is first
                // set, and that must not reset dates or fetch reasons.
                if (i != 0) {
                    // In tour mode the from date is fixed and kept; otherwise both dates are
                    // cleared since the new entitlement has its own window.
                    if (!is_from_tour) {
                        fromDateTxt.setText("");
                    }
                    toDateTxt.setText("");
                    caldays.setText("");
                    caldays.setVisibility(View.GONE);
                    // Matched by label, ignoring case; maternity leave gets a computed end date in
                    // opendatepicker, so the to field is locked for it.
                    if (ent_String_todo.get(i).getEnt().equalsIgnoreCase("Maternity Leave")) {
                        toDateTxt.setEnabled(false);
                    } else {
                        toDateTxt.setEnabled(true);
                    }

                    // Called for its side effect: it sets Advance_date and back_max_date, which
                    // opendatepicker and checkValidDate use as bounds.
                    String max_date_and_min_date = getMaxAndMinDate(ent_String_todo.get(i).getEnt(), ent_String_todo.get(i).getMax_days_advance(), ent_String_todo.get(i).getMax_days_backdate());
                    // The reason lists are reset to the placeholder before the fetch, so reasons
                    // of the previous entitlement are gone even if the fetch never happens.
                    leave_id.clear();
                    leave_String.clear();
                    leave_id.add("0");
                    leave_String.add(getString(R.string.select_reason));
                    if (!ConnectionDetector.checkNetworkStatus(Apply_leave.this)) {
                        final AlertDialog.Builder ad = new AlertDialog.Builder(Apply_leave.this);
                        ad.setMessage(getString(R.string.internet_error));
                        // Retry fetches reasons if the network is back; otherwise the same builder
                        // is shown again, so the prompt repeats until the device is online or the
                        // user cancels.
                        ad.setPositiveButton(R.string.retry, (dialog, arg1) -> {
                            if (ConnectionDetector.checkNetworkStatus(Apply_leave.this)) {
                                dialog.cancel();
                                getReasonFromServer(ent_String_todo.get(i).getEntId());
                            } else {
                                dialog.cancel();
                                ad.show();
                            }

                        });
                        ad.setNegativeButton(R.string.cancel,
                                (dialog, arg1) -> dialog.cancel());
                        ad.show();
                    } else {
                        getReasonFromServer(ent_String_todo.get(i).getEntId());
                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Each half option shows its name and time label joined by a space; position 0 has an
        // empty time label, so only its name is visible.
        ArrayAdapter<entTodo> half_adapter = new ArrayAdapter<entTodo>(Apply_leave.this, R.layout.spinner_item, half_String_todo) {

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) View.inflate(Apply_leave.this, R.layout.spinner_item, null);
                textView.setText(half_String_todo.get(position).getHalfName() + " " + half_String_todo.get(position).getHalfTime());
                if (position == 0) {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text_hint));
                } else {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text));
                }
                return textView;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) View.inflate(Apply_leave.this, R.layout.spinner_item, null);
                textView.setText(half_String_todo.get(position).getHalfName() + " " + half_String_todo.get(position).getHalfTime());
                if (position == 0) {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text_hint));
                } else {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text));
                }
                return textView;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        halfSpinner.setAdapter(half_adapter);
    }


    /**
     * Fetches the reasons for one entitlement id; the reply lands in the FETCH_REASON case, which
     * rebuilds the reason spinner.
     */
    private void getReasonFromServer(int entId) {
        String url = LoginActivity.BaseUrl + "setting/fetchLeaveReason/format/json";

        List<NameValuePair> postParam = new ArrayList<>();
        postParam.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        postParam.add(new BasicNameValuePair("dbname", Db_name));
        postParam.add(new BasicNameValuePair("entId", entId + ""));
        asyncCalls = new AsyncCalls(postParam, url, Apply_leave.this, this, ResponseCodes.FETCH_REASON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncCalls.execute();
        }
    }

    /**
     * Derives the selectable window from the server date: max_days_advance days ahead and
     * max_days_backdate days back. With 10 and 5 and server date D, Advance_date becomes D+10 and
     * back_max_date D-5, and "D+10,D-5" is returned. If date_from_server is null or unparsable the
     * first parse throws, "0" is returned and both fields keep their earlier values.
     */
    private String getMaxAndMinDate(String ent, int max_days_advance, int max_days_backdate) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(date_from_server));
            // Calendar.add rolls across month and year ends, so ten days after the 25th lands in
            // the following month.
            calendar.add(Calendar.DAY_OF_MONTH, max_days_advance); // number of days to add

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Advance_date = sdf1.format(calendar.getTime());

            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(sdf.parse(date_from_server));
            // The back bound is found by adding the negated count, which moves the date into the
            // past.
            calendar1.add(Calendar.DAY_OF_MONTH, -max_days_backdate);

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            back_max_date = sdf2.format(calendar1.getTime());
            return Advance_date + "," + back_max_date;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Called only for the full-screen layout. Puts the user name and date on the toolbar, shows
     * the custom title text, enlarges it on tablets and blanks the default title so only the
     * custom text shows.
     */
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = (TextView) toolbar.findViewById(R.id.txt);
        DataBaseHelper.setDateNameToToolbar(toolbar, getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("username", null));
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (isTablet) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txt.setText(R.string.apply_leave_dash);
        setTitle("");

        // Non-null here because setSupportActionBar was just called with the toolbar.
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Opens a picker that starts at the device's today and, once shown, is limited to
     * back_max_date through Advance_date. A chosen date is written as dd-MM-yyyy into the given
     * field after the Sunday check, copied to the to field for half and full day, extended for
     * maternity leave, and sent for a day count once both fields hold a date.
     */
    public void opendatepicker(final TextView view, boolean todate) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = null;
        datePickerDialog = new DatePickerDialog(Apply_leave.this,
                new DatePickerDialog.OnDateSetListener() {
                    // Counts callbacks for this one dialog; only the first accepted date is acted
                    // on, so a repeated onDateSet from the same dialog cannot send a second count
                    // request.
                    int selection_count = 0;

                    @Override
                    public void onDateSet(DatePicker view1, int year, int monthOfYear,
                                          int dayOfMonth) {

                        if (selection_count == 0) {
                            // DatePicker months are zero-based, so one is added before
                            // zero-padding: month index 2 becomes 3 and then "03", and day 9
                            // becomes "09".
                            monthOfYear = monthOfYear + 1;
                            String mont = "", day = "";
                            if (monthOfYear < 10) {
                                mont = "0" + monthOfYear;
                            } else {
                                mont = "" + monthOfYear;
                            }
                            if (dayOfMonth < 10) {
                                day = "0" + dayOfMonth;
                            } else {
                                day = "" + dayOfMonth;
                            }
                            // checkValidDate takes yyyy-MM-dd text, while the field text built
                            // below uses dd-MM-yyyy.
                            boolean is_valid_date = checkValidDate(year + "-" + mont + "-" + day);
                            if (is_valid_date) {
                                String selected_date_string = day + "-" + mont + "-" + year;
                                // When Sundays are not allowed the field is left unchanged and the
                                // user is told; returning here also skips the counter, so another
                                // pick in the same dialog is still handled.
                                if (isSunday(selected_date_string)) {
                                    DataBaseHelper.open_alert_dialog(Apply_leave.this,
                                            getString(R.string.apply_leave_sunday),
                                            getString(R.string.can_note_apply_on_sunday));
                                    return;
                                } else {

                                    view.setText(selected_date_string);

                                    // Half and full day cover one date, so the to field copies the
                                    // from date and is locked; for multiple days it stays
                                    // editable.
                                    if (halfDayRadio.isChecked() || fullDayRadio.isChecked()) {
                                        toDateTxt.setText(selected_date_string);
                                        toDateTxt.setEnabled(false);
                                    } else {
                                        toDateTxt.setEnabled(true);
                                    }
                                    // The end date is the start plus dpy minus one, so the start
                                    // counts as the first day: dpy 90 gives an end 89 days after
                                    // the start, and dpy 0 adds nothing. A non-numeric dpy leaves
                                    // the to field as it was, since the exception is swallowed.
                                    if (entitlementSpinner.getSelectedItem().toString().equalsIgnoreCase("Maternity Leave")) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                                        Calendar calendar = Calendar.getInstance();
                                        try {
                                            calendar.setTime(sdf.parse(selected_date_string));
                                            int dpy = Integer.parseInt(ent_String_todo.get(entitlementSpinner.getSelectedItemPosition()).getDays_per_year());
                                            if (dpy == 0) {
                                                calendar.add(Calendar.DAY_OF_MONTH, dpy); // number of days to add
                                            } else {
                                                calendar.add(Calendar.DAY_OF_MONTH, dpy - 1); // number of days to add
                                            }
                                            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                                            String date_to_be_applied_on = sdf1.format(calendar.getTime());
                                            toDateTxt.setText(date_to_be_applied_on);
                                        } catch (Exception e) {

                                        }

                                    }

                                    // A count needs both dates; the request carries the
                                    // entitlement id at the spinner position and a leavetype from
                                    // the checked radio, and its reply fills caldays. Offline, no
                                    // count is requested and nothing is shown.
                                    if (!toDateTxt.getText().toString().equals("") && !fromDateTxt.getText().toString().equals("")) {
                                        if (ConnectionDetector.checkNetworkStatus(Apply_leave.this)) {
                                            String fromDate = DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString());
                                            String toDate = DataBaseHelper.convert_date_dd_MM_yyyy(toDateTxt.getText().toString());

                                            String url = LoginActivity.BaseUrl + "hrms/calculateLeaveDays/format/json";

                                            List<NameValuePair> postParam = new ArrayList<>();
                                            postParam.add(new BasicNameValuePair("dbname", Db_name));
                                            postParam.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                                            postParam.add(new BasicNameValuePair("empId", emp_id));
                                            postParam.add(new BasicNameValuePair("entId", entitle_String_id.get(entitlementSpinner.getSelectedItemPosition())));
                                            postParam.add(new BasicNameValuePair("fromDate", fromDate));
                                            postParam.add(new BasicNameValuePair("toDate", toDate));
                                            if (halfDayRadio.isChecked()) {
                                                postParam.add(new BasicNameValuePair("leavetype", "HALFDAY"));

                                            } else if (fullDayRadio.isChecked()) {
                                                postParam.add(new BasicNameValuePair("leavetype", "FULLDAY"));
                                            } else if (multidayRadio.isChecked()) {
                                                postParam.add(new BasicNameValuePair("leavetype", "MULTIPLEDAY"));
                                            }
                                            // dbname and key are left out of the log
                                            Log.d("calculateLeaveDays", postParam.subList(2, postParam.size()).toString());
                                            asyncCalls = new AsyncCalls(postParam, url, Apply_leave.this, Apply_leave.this, ResponseCodes.CALCULATE_LEAVE_DAYS);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                asyncCalls.execute();
                                            }
                                        }
                                    }

                                }
                            } else {
                                Toast.makeText(Apply_leave.this, getString(R.string.wrong_date_selected), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Reached for an accepted date and for any callback after it; the Sunday
                        // and invalid-date branches return before this line.
                        selection_count++;
                    }
                }, year, month, day);
        datePickerDialog.show();
        // The limits are set after show; if either bound is still null because no window has been
        // computed yet, parsing throws and the picker stays unbounded.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            Date date_bacj = sdf.parse(back_max_date);
            Date date_after = sdf.parse(Advance_date);
            String year_after = Advance_date.split("-")[0];
            String year_server = date_from_server.split("-")[0];
            datePickerDialog.getDatePicker().setMinDate(date_bacj.getTime());
            datePickerDialog.getDatePicker().setMaxDate(date_after.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both date fields require an entitlement first, since the picker limits come from it; the to
     * field opens with todate false for half day and true otherwise.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.seldatefrom:
                if (entitlementSpinner.getSelectedItemPosition() == 0) {
                    DataBaseHelper.open_alert_dialog(Apply_leave.this, "", getString(R.string.please_select_entitlement));
                } else {
                    opendatepicker(fromDateTxt, false);
                }
                break;
            case R.id.seldateto:
                if (entitlementSpinner.getSelectedItemPosition() == 0) {
                    DataBaseHelper.open_alert_dialog(Apply_leave.this, "", getString(R.string.please_select_entitlement));
                } else if (halfDayRadio.isChecked()) {
                    opendatepicker(toDateTxt, false);
                } else {
                    opendatepicker(toDateTxt, true);
                }

                break;

            case R.id.sendbtn:
                submitData();
                break;
            case R.id.viewholidays:
                Intent in = new Intent(Apply_leave.this, HolidayList.class);
                startActivity(in);
                break;
            default:
                break;
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with an alert: from date, to date
     * (skipped in tour mode), entitlement, a reason picked or typed, then the Sunday rule for each
     * date. It then checks date order and the rules of the leave type before posting to
     * applyLeave; the reply is handled in the FETCH_LEAVE_APPLY case.
     */
    private void submitData() {
        if (fromDateTxt.getText().toString().trim().equalsIgnoreCase("")) {
            DataBaseHelper.open_alert_dialog(Apply_leave.this, getResources().getString(R.string.alert), getString(R.string.please_enter_from_date));
        } else if (!is_from_tour && toDateTxt.getText().toString().trim().equalsIgnoreCase("")) {
            DataBaseHelper.open_alert_dialog(Apply_leave.this, getResources().getString(R.string.alert), getString(R.string.please_enter_to_date));
        } else if (entitlementSpinner.getSelectedItemPosition() == 0) {
            DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.alert), getString(R.string.please_select_entitlement));
        } else if (reasonSpinner.getSelectedItemPosition() == 0 && reason_box.getText().toString().equalsIgnoreCase("")) {
            DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.alert), getString(R.string.please_select_reason));
        } else if (isSunday(fromDateTxt.getText().toString())) {
            DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.applying_leave_sunday), getString(R.string.form_date_can_not_be_sunday));
        } else if (isSunday(toDateTxt.getText().toString())) {
            DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.applying_leave_sunday), getString(R.string.to_date_not_sunday));
        } else {

            String fromDate = DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString());
            String toDate;
            // In tour mode the to field is hidden, so the from date is used for both ends.
            if (is_from_tour) {
                toDate = fromDate;
            } else {
                toDate = DataBaseHelper.convert_date_dd_MM_yyyy(toDateTxt.getText().toString());
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                // A from date after the to date is rejected; equal dates pass here and are then
                // checked against the leave type below.
                if (sdf.parse(fromDate).after(sdf.parse(toDate))) {
                    DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.alert), getString(R.string.invalid_date_selected));
                } else {


                    // Offline, nothing is sent and the user is told to go online; the form keeps
                    // its values.
                    if (ConnectionDetector.checkNetworkStatus(Apply_leave.this)) {
                        String url = LoginActivity.BaseUrl + "hrms/applyLeave/format/json";


                        if (is_from_tour) {
                            toDate = fromDate;
                        }
                        List<NameValuePair> postParam = new ArrayList<>();
                        postParam.add(new BasicNameValuePair("dbname", Db_name));
                        postParam.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                        postParam.add(new BasicNameValuePair("empId", emp_id));
                        postParam.add(new BasicNameValuePair("fromDate", fromDate));
                        postParam.add(new BasicNameValuePair("toDate", toDate));
                        postParam.add(new BasicNameValuePair("entId", entitle_String_id.get(entitlementSpinner.getSelectedItemPosition())));
                        postParam.add(new BasicNameValuePair("entName", entitlementSpinner.getSelectedItem().toString()));
                        postParam.add(new BasicNameValuePair("reason", reason_box.getText().toString()));
                        postParam.add(new BasicNameValuePair("addedby", emp_id));
                        postParam.add(new BasicNameValuePair("is_hr_admin", "0"));
                        // With no reason picked, id "0" and empty text are sent, matching the
                        // placeholder at index 0 of leave_id.
                        if (reasonSpinner.getSelectedItemPosition() == 0) {
                            postParam.add(new BasicNameValuePair("reasonId", "0"));
                            postParam.add(new BasicNameValuePair("reasonText", ""));
                        } else {
                            postParam.add(new BasicNameValuePair("reasonId", leave_id.get(reasonSpinner.getSelectedItemPosition())));
                            postParam.add(new BasicNameValuePair("reasonText", reasonSpinner.getSelectedItem().toString()));
                        }

                        // Half day needs a half chosen and a single date, full day needs a single
                        // date, multiple days needs two different dates; each failure alerts and
                        // returns before the request is built further or sent.
                        if (halfDayRadio.isChecked()) {
                            if (halfSpinner.getSelectedItemPosition() == 0) {
                                DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.alert), getString(R.string.please_select_half));
                                return;
                            } else if (!isDateEqual(fromDate, toDate)) {
                                DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.alert), getString(R.string.invalid_date_selected));
                                return;
                            }
                            postParam.add(new BasicNameValuePair("leaveType", "HALFDAY"));
                            // Sends the half's name, not its time label.
                            postParam.add(new BasicNameValuePair("half", half_String_todo.get(halfSpinner.getSelectedItemPosition()).getHalfName()));
                        } else if (fullDayRadio.isChecked()) {
                            if (!isDateEqual(fromDate, toDate)) {
                                DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.alert), getString(R.string.full_day_different_error));
                                return;
                            }
                            postParam.add(new BasicNameValuePair("leaveType", "FULLDAY"));
                            postParam.add(new BasicNameValuePair("half", ""));
                        } else if (multidayRadio.isChecked()) {
                            if (isDateEqual(fromDate, toDate)) {
                                DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.alert), getString(R.string.multiple_day_leave_error));
                                return;
                            }
                            postParam.add(new BasicNameValuePair("leaveType", "MULTIPLE"));
                            postParam.add(new BasicNameValuePair("half", ""));
                        } else if (is_from_tour) {
                            postParam.add(new BasicNameValuePair("leaveType", "FULLDAY"));
                            postParam.add(new BasicNameValuePair("half", ""));
                        }
                        // dbname and key are left out of the log
                        Log.d("LeaveSubmit", postParam.subList(2, postParam.size()).toString());

                        // The reply is handled in OnTaskComplete under FETCH_LEAVE_APPLY, which
                        // writes the local rows and shows the server message.
                        asyncCalls = new AsyncCalls(postParam, url, Apply_leave.this, this, ResponseCodes.FETCH_LEAVE_APPLY);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            asyncCalls.execute();
                        }
                    } else {
                        DataBaseHelper.open_alert_dialog(Apply_leave.this, "", getString(R.string.please_go_online_to_apply_leave));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Expects dd-MM-yyyy text: after splitting on '-', part 2 is the year, part 1 the month (less
     * one, since Calendar months are zero-based) and part 0 the day. Null or empty text is never a
     * Sunday, and when Sundays are allowed it always returns false. Text of another shape can
     * throw NumberFormatException or ArrayIndexOutOfBoundsException to the caller.
     */
    private boolean isSunday(String selected_date) {
//        check if apply_leave_on_sunday in allows apply leave on sunday or not
        if (apply_leave_on_sunday) {
            return false;
        }

        if (selected_date != null && !selected_date.equalsIgnoreCase("")) {
            // Starting from now leaves the current time of day in place, which does not change the
            // weekday that is read.
            Calendar c = Calendar.getInstance();   // this takes current date
            c.set(Integer.parseInt(selected_date.split("-")[2]), Integer.parseInt(selected_date.split("-")[1]) - 1, Integer.parseInt(selected_date.split("-")[0]));
            final int DAY_OF_WEEK = c.get(Calendar.DAY_OF_WEEK);
            if (DAY_OF_WEEK == Calendar.SUNDAY) {
                Log.d("checkDate Iner", selected_date);
                return true;
            }
        }
        return false;
    }

    /**
     * Parses both texts with the dd-MM-yyyy pattern and compares the resulting Date values, so
     * "7-3" and "07-03" forms compare equal; any parse failure counts as not equal.
     */
    private boolean isDateEqual(String fromDate, String toDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        try {
            Date date_frrom = sdf.parse(fromDate);
            Date date_to = sdf.parse(toDate);
            return date_frrom.equals(date_to);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Routes each reply by the code its request was created with; an unknown code is ignored.
     */
    @Override
    public void OnTaskComplete(String response, int responseCode) {
        switch (responseCode) {
            case ResponseCodes.FETCH_ENTITELMENT: // leave entitlements
                try {
                    JSONObject obj = new JSONObject(response);
                    // responseCode arrives as text and is parsed; a missing or non-numeric value
                    // throws and ends in the generic error dialog with its retry.
                    if (Integer.parseInt(obj.getString("responseCode")) == 200) {
                        parseData(obj.getJSONArray("data"));
                        inflateSpinner();
                    } else if (Utils.GetLanguageSettings(Apply_leave.this).equalsIgnoreCase("fr") && obj.has("message_fr")) {
                        error(obj.getString("message_fr"));
                    } else {
                        error(obj.getString("message"));
                    }
                } catch (Exception e) {
                    error(getString(R.string.something_went_wrong_try_again));
                }
                break;
            case ResponseCodes.FETCH_REASON: // leave reasons
                try {
                    // Lists are reset before parsing, so a failed or empty reply still leaves just
                    // the placeholder, and the spinner is rebuilt either way.
                    leave_id.clear();
                    leave_String.clear();
                    leave_id.add("0");
                    leave_String.add(getString(R.string.select_reason));
                    JSONObject obj = new JSONObject(response);
                    // numResults is compared as text, so a value of "0" skips reading the results
                    // array.
                    if (!obj.getString("numResults").equalsIgnoreCase("0")) {
                        JSONArray jsonArr = obj.getJSONArray("results");
                        for (int k = 0; k < jsonArr.length(); k++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(k);
                            leave_id.add(jsonObj.getString("id"));
                            leave_String.add(jsonObj.getString("leave_reason"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inflateReasonspinner();
                break;
            case ResponseCodes.CALCULATE_LEAVE_DAYS: // calculated leave days
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the server's message is shown as the day count. On failure, or an
                    // unreadable reply, the OK button clears the from date so the user must pick
                    // again.
                    if (Integer.parseInt(jsonObject.getString("responseCode")) == 200) {
                        caldays.setVisibility(View.VISIBLE);
                        caldays.setText(jsonObject.getString("message"));
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Apply_leave.this);
                        dialog.setTitle("");
                        dialog.setMessage(getString(R.string.something_went_wrong_try_again));
                        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                fromDateTxt.setText("");
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Apply_leave.this);
                    dialog.setTitle("");
                    dialog.setMessage(getString(R.string.something_went_wrong_try_again));
                    dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            fromDateTxt.setText("");
                        }
                    });
                    dialog.show();
                }
                break;
            case ResponseCodes.FETCH_LEAVE_APPLY: // leave application result
                try {
                    Log.d("resApplyLeave", response);
                    JSONObject obj = new JSONObject(response);
                    // On success data.leaveId is stored with the local rows; a reply without it
                    // throws and shows the generic error. Tour mode is tested first because its
                    // radios are hidden and a full day is recorded.
                    if (obj.getString("responseCode").equalsIgnoreCase("200")) {


                        JSONObject data = obj.getJSONObject("data");

                        String leaveId = data.getString("leaveId");

                        if (is_from_tour) {
                            insertintotdatabase("FDL", DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString()), leaveId, obj.getString("message"));
                        } else if (halfDayRadio.isChecked()) {
                            insertintotdatabase("HDL", DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString()), leaveId, obj.getString("message"));
                        } else if (fullDayRadio.isChecked()) {
                            insertintotdatabase("FDL", DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString()), leaveId, obj.getString("message"));
                        } else if (multidayRadio.isChecked()) {
                            insertintotdatabase("MDL", DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString()), leaveId, obj.getString("message"));
                        }
                    } else {
                        // Same language rule as for entitlements: message_fr only for a French
                        // setting when present.
                        if (Utils.GetLanguageSettings(Apply_leave.this).equalsIgnoreCase("fr") && obj.has("message_fr")) {
                            DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.alert), obj.getString("message_fr"));
                        } else {
                            DataBaseHelper.open_alert_dialog(Apply_leave.this, getString(R.string.alert), obj.getString("message"));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DataBaseHelper.open_alert_dialog(Apply_leave.this, "", getString(R.string.something_went_wrong_try_again));
                }
                break;
            case ResponseCodes.FETCH_DATE_ON_SERVER: // date on server
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only the part of datetime before the first space is kept and converted; on a
                    // non-success status or any error the device's date in yyyy-MM-dd is used, so
                    // the window can still be computed.
                    if (obj.getString("status").equalsIgnoreCase("Success")) {
                        String date_time = obj.getString("datetime");
                        String server_date = date_time.split(" ")[0];
                        date_from_server = DataBaseHelper.convert_date_dd_MM_yyyy_hy(server_date);
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        date_from_server = sdf.format(new Date());
                    }
                } catch (Exception e) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    date_from_server = sdf.format(new Date());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the reason adapter over leave_String with the same placeholder handling as the
     * entitlement adapter; position 0 stays visible but disabled.
     */
    private void inflateReasonspinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Apply_leave.this, R.layout.spinner_item, leave_String) {

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) View.inflate(Apply_leave.this, R.layout.spinner_item, null);
                textView.setText(leave_String.get(position));
                if (position == 0) {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text_hint));
                } else {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text));
                }
                return textView;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) View.inflate(Apply_leave.this, R.layout.spinner_item, null);
                textView.setText(leave_String.get(position));
                if (position == 0) {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text_hint));
                } else {
                    textView.setTextColor(ContextCompat.getColor(Apply_leave.this, R.color.light_grey_text));
                }
                return textView;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        reasonSpinner.setAdapter(adapter);
    }


    /**
     * Shows a non-cancellable dialog; Try again repeats both startup requests, server date and
     * entitlements, as onCreate does, while Cancel leaves the form without entitlements.
     */
    private void error(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Apply_leave.this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                if (ConnectionDetector.checkNetworkStatus(Apply_leave.this)) {
                    String url = LoginActivity.BaseUrl + "setting/dateonserver/format/json";

                    List<NameValuePair> postParam = new ArrayList<>();
                    postParam.add(new BasicNameValuePair("dbname", Db_name));
                    postParam.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    asyncCalls = new AsyncCalls(postParam, url, Apply_leave.this, Apply_leave.this, ResponseCodes.FETCH_DATE_ON_SERVER);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        asyncCalls.execute();
                    }
                }
                if (ConnectionDetector.checkNetworkStatus(Apply_leave.this)) {
                    String url = LoginActivity.BaseUrl + "hrms/fetchEmployeeLeaveEntitlements/format/json";

                    List<NameValuePair> postParam = new ArrayList<>();
                    postParam.add(new BasicNameValuePair("dbname", Db_name));
                    postParam.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    postParam.add(new BasicNameValuePair("empId", emp_id));
                    asyncCalls = new AsyncCalls(postParam, url, Apply_leave.this, Apply_leave.this, ResponseCodes.FETCH_ENTITELMENT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        asyncCalls.execute();
                    }
                }
            }
        });
        builder.show();
    }


    /**
     * Each array element is an object whose keys are entitlement names and whose values are JSON
     * text that is parsed again. Every kept entry is appended to all three entitlement lists in
     * the same order, so a spinner position indexes each of them. The placeholder goes in first at
     * index 0.
     */
    private void parseData(JSONArray data) {
        entitle_String.add(getString(R.string.please_select_entitlement));
        entitle_String_id.add("0");
        // Placeholder record for position 0 with id 0; position 0 is disabled in the adapter and
        // skipped by the selection listener.
        entTodo mentTodo = new entTodo("0", Integer.parseInt("0"), Integer.parseInt("30"), Integer.parseInt("30"), "30");
        ent_String_todo.add(mentTodo);
        for (int i = 0; i < data.length(); i++) {
            // The try covers one element: a bad value stops the rest of that element's keys but
            // not later elements. All numbers are parsed before any list is touched, so a bad
            // entry is added to none of the lists and they stay aligned.
            try {
                JSONObject objects = data.getJSONObject(i);
                Iterator<String> iter = objects.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject obj = new JSONObject(objects.getString(key));

                    // With gender male, the entitlement keyed Maternity Leave is dropped; with
                    // female, Paternity Leave is dropped. Any other or empty gender keeps every
                    // key.
                    if (!gender.equalsIgnoreCase("") && (gender.equalsIgnoreCase("male") || gender.equalsIgnoreCase("female"))) {
                        if ((gender.equalsIgnoreCase("male") && key.equalsIgnoreCase("Maternity Leave")) || (gender.equalsIgnoreCase("female") && key.equalsIgnoreCase("Paternity Leave"))) {

                        } else {

                            entTodo mentTodo1 = new entTodo(key, Integer.parseInt(obj.getString("entId")), Integer.parseInt(obj.getString("mda")), Integer.parseInt(obj.getString("mdb")), obj.getString("dpy"));
                            ent_String_todo.add(mentTodo1);
                            entitle_String_id.add(obj.getString("entId"));
                            entitle_String.add(key);
                        }
                    } else {

                        entTodo mentTodo1 = new entTodo(key, Integer.parseInt(obj.getString("entId")), Integer.parseInt(obj.getString("mda")), Integer.parseInt(obj.getString("mdb")), obj.getString("dpy"));
                        ent_String_todo.add(mentTodo1);
                        entitle_String_id.add(obj.getString("entId"));
                        entitle_String.add(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Records the applied leave in login_today_status, one row per day, keyed by a TimeStamp of
     * the date followed by " 12:00:00". Each row is an upsert: rows with that TimeStamp are
     * updated, and a row is inserted only if none matched. Then the server message is shown and
     * the activity finishes with a result once OK is tapped.
     */
    private void insertintotdatabase(String selected_type, String dateToinsert, String idFromServer, String message) {
        DataBaseHelper sqb = new DataBaseHelper(Apply_leave.this);
        SQLiteDatabase dbsq;

        // The multi-day branch writes the from date's row first, then the loop below adds one row
        // for each following day up to the to date.
        if (selected_type.equalsIgnoreCase("MDL")) {
            String current_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            String inputTime_1 = DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString()) + " 12:00:00";
            ContentValues cv2 = new ContentValues();
            cv2.put("date", dateToinsert);
            cv2.put("reason", reason_box.getText().toString());
            cv2.put("is_approved", "0");
            cv2.put("status_login", selected_type);
            cv2.put("from_date", DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString()));
            cv2.put("to_date", DataBaseHelper.convert_date_dd_MM_yyyy(toDateTxt.getText().toString()));
            cv2.put("is_start_working", "0");
            cv2.put("is_started_working", "0");
            cv2.put("TimeStampdoitnow", current_time);
            cv2.put("TimeStamp", DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString()) + " 12:00:00");
            cv2.put("is_login", "1");
            cv2.put("leave_status", "Pending");
            if (reasonSpinner.getSelectedItemPosition() == 0) {
                cv2.put("leave_reason_text", "");
            } else {
                cv2.put("leave_reason_text", reasonSpinner.getSelectedItem().toString());
                cv2.put("leave_reason_id", leave_id.get(reasonSpinner.getSelectedItemPosition()));
            }
            cv2.put("entitlement", entitlementSpinner.getSelectedItem().toString());
            cv2.put("entitlement_id", entitle_String_id.get(entitlementSpinner.getSelectedItemPosition()));
            cv2.put("id_from_server", idFromServer);
            dbsq = sqb.getWritableDatabase();
            // update returns the number of matched rows; zero means that day has no row yet, so
            // one is inserted with the same values.
            int m = dbsq.update("login_today_status", cv2, "TimeStamp=?", new String[]{inputTime_1});
            dbsq.close();
            if (m == 0) {
                SQLiteDatabase dbsqlite = sqb.getWritableDatabase();
                Long res2 = dbsqlite.insert("login_today_status", null, cv2);
                dbsqlite.close();
            }


            String inputTime_11 = DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString()) + " 12:00:00";
            String inputTime_22 = DataBaseHelper.convert_date_dd_MM_yyyy(toDateTxt.getText().toString()) + " 12:00:00";
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                // SimpleDateFormat.parse(String) stops at the end of the pattern, so the trailing
                // " 12:00:00" is ignored and both values fall at midnight.
                Date Startdate = myFormat.parse(inputTime_11);
                Date Enddate = myFormat.parse(inputTime_22);
                long diff = Enddate.getTime() - Startdate.getTime();
                // Rounding absorbs a one-hour daylight-saving shift in the millisecond difference.
                // Example: from and to three days apart give days_diff 3, so the loop writes rows
                // for from+1, from+2 and from+3, four rows in all with the first.
                int days_diff = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
                SimpleDateFormat sdf_original = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date convertedDate = sdf_original.parse(inputTime_11);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(convertedDate);
                for (int k = 0; k < days_diff; k++) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1); // number of days to add
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    String todate = sdf.format(calendar.getTime());

                    // cv2 is cleared and refilled for each day, so every row gets that day's date
                    // and TimeStamp and no value from the previous day carries over.
                    cv2.clear();
                    cv2.put("date", todate);
                    cv2.put("reason", reason_box.getText().toString());
                    cv2.put("is_approved", "0");
                    cv2.put("status_login", selected_type);
                    cv2.put("from_date", DataBaseHelper.convert_date_dd_MM_yyyy(fromDateTxt.getText().toString()));
                    cv2.put("to_date", DataBaseHelper.convert_date_dd_MM_yyyy(toDateTxt.getText().toString()));
                    cv2.put("is_start_working", "0");
                    cv2.put("is_started_working", "0");
                    cv2.put("TimeStamp", todate + " 12:00:00");
                    cv2.put("is_login", "1");
                    cv2.put("TimeStampdoitnow", current_time);
                    cv2.put("entitlement", entitlementSpinner.getSelectedItem().toString());
                    cv2.put("entitlement_id", entitle_String_id.get(entitlementSpinner.getSelectedItemPosition()));
                    cv2.put("id_from_server", idFromServer);
                    cv2.put("leave_status", "Pending");
                    inputTime_1 = todate + " 12:00:00";
                    dbsq = sqb.getWritableDatabase();
                    int m1 = dbsq.update("login_today_status", cv2, "TimeStamp=?", new String[]{inputTime_1});
                    dbsq.close();
                    if (m1 == 0) {
                        SQLiteDatabase dbsqlite = sqb.getWritableDatabase();
                        Long res2 = dbsqlite.insert("login_today_status", null, cv2);
                        dbsqlite.close();
                    }

                    // Re-reading the formatted date resets the calendar to midnight of that day
                    // before the next add.
                    calendar.setTime(sdf.parse(todate));
                }
                Toast.makeText(Apply_leave.this, getString(R.string.leave_applied_successfully), Toast.LENGTH_LONG).show();
                SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Working is set to Leave in this multi-day branch only.
                editor.putString("Working", "Leave");
                editor.commit();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {

            // Half day, full day and tour leave write one row whose date, from_date and to_date
            // are all the same date.
            String current_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            ContentValues cv2 = new ContentValues();
            cv2.put("date", dateToinsert);
            cv2.put("reason", reason_box.getText().toString());
            cv2.put("is_approved", "0");
            cv2.put("status_login", selected_type);
            cv2.put("from_date", dateToinsert);
            cv2.put("to_date", dateToinsert);
            cv2.put("TimeStampdoitnow", current_time);
            cv2.put("TimeStamp", dateToinsert + " 12:00:00");
            cv2.put("is_start_working", "0");
            cv2.put("is_login", "1");
            cv2.put("leave_status", "Pending");
            if (reasonSpinner.getSelectedItemPosition() == 0) {
                cv2.put("leave_reason_text", "");
            } else {
                cv2.put("leave_reason_text", reasonSpinner.getSelectedItem().toString());
                cv2.put("leave_reason_id", leave_id.get(reasonSpinner.getSelectedItemPosition()));
            }
            // Written for every spinner position, so with no reason chosen the row stores "0" from
            // the placeholder at index 0.
            cv2.put("leave_reason_id", leave_id.get(reasonSpinner.getSelectedItemPosition()));
            cv2.put("id_from_server", idFromServer);
            cv2.put("entitlement", entitlementSpinner.getSelectedItem().toString());
            cv2.put("entitlement_id", entitle_String_id.get(entitlementSpinner.getSelectedItemPosition()));
            String inputTime_1 = dateToinsert + " 12:00:00";

            // Only half-day rows carry the half name.
            if (selected_type.equalsIgnoreCase("HDL")) {
                cv2.put("leave_half", half_String_todo.get(halfSpinner.getSelectedItemPosition()).getHalfName());
            }
            dbsq = sqb.getWritableDatabase();
            int m = dbsq.update("login_today_status", cv2, "TimeStamp=?", new String[]{inputTime_1});
            dbsq.close();
            Log.d("LeaveChangesCheck", "Count " + m + " Values " + cv2);
            if (m == 0) {
                SQLiteDatabase dbsqlite = sqb.getWritableDatabase();
                Long res2 = dbsqlite.insert("login_today_status", null, cv2);
                dbsqlite.close();
            }
        }
        dbsq.close();

        // OK returns the date with RESULT_OK to a caller that opened the dialog-themed form, or
        // result code 1 otherwise, and then finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(Apply_leave.this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent();
                if (is_datafrom_tour) {
                    intent.putExtra("date", date);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(1, intent);

                }
                finish();
            }
        });
        builder.show();

        // Clearing runs after all database writes because they read the field texts; it happens
        // while the dialog is still open.
        setFields();
    }

    private void setFields() {
        fromDateTxt.setText("");
        toDateTxt.setText("");
        reason_box.setText("");
    }

    /**
     * On every SDK level except LOLLIPOP it returns true and leaves range checks to the picker's
     * min and max. On LOLLIPOP it tests the yyyy-MM-dd date against back_max_date and Advance_date
     * inclusively: a date equal to either bound passes, one day outside fails. A parse failure,
     * such as a bound still null, returns false.
     */
    private boolean checkValidDate(String date_to_apply) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            boolean return_value = false;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                Date date_bacj = sdf.parse(back_max_date);
                Date date_after = sdf.parse(Advance_date);

                Date selecte_date = sdf.parse(date_to_apply);
                if (selecte_date.before(date_bacj)) {
                    return_value = false;
                } else if (selecte_date.after(date_after)) {
                    return_value = false;
                } else {
                    return_value = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return return_value;
        }

    }

    /**
     * Cancels only the request held in asyncCalls, the one started last, and tells it the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ProgressDismiss", "onDes");
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }

    /**
     * One holder for two kinds of row: the two-string constructor fills only the half-day fields
     * and the five-argument one only the entitlement fields; the rest stay null or 0.
     */
    class entTodo {
        String halfName,halfTime;
        String ent;
        int entId, max_days_advance;
        /**
         * Kept as text and parsed to an int only when a maternity end date is computed in
         * opendatepicker.
         */
        String days_per_year;

        public String getHalfName() {
            return halfName;
        }

        public String getHalfTime() {
            return halfTime;
        }

        public String getDays_per_year() {
            return days_per_year;
        }

        int max_days_backdate;

        public String getEnt() {
            return ent;
        }

        public int getEntId() {
            return entId;
        }

        public int getMax_days_advance() {
            return max_days_advance;
        }

        public int getMax_days_backdate() {
            return max_days_backdate;
        }

        public entTodo(String halfName, String halfTime) {
            this.halfName = halfName;
            this.halfTime = halfTime;
        }

        /**
         * parseData passes the entry's name, then its entId, mda, mdb and dpy values in that
         * order.
         */
        public entTodo(String ent1, int entId1, int max_days_advance1, int max_days_backdate1, String days_per_year1) {
            ent = ent1;
            entId = entId1;
            max_days_advance = max_days_advance1;
            max_days_backdate = max_days_backdate1;
            days_per_year = days_per_year1;
        }
    }
}
