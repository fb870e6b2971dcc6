/*
 * Shows one subordinate's monthly tour plan to a manager and lets them approve, unapprove or
 * unlock it through server calls. The employee id, user id and display name come from the fragment
 * arguments, and flags from shared preferences decide which controls and row details appear.
 * Picking a month in the spinner runs getDataIntial, which posts to the server, builds model rows
 * for cuztomeAdapter, and sets is_tour_approved and is_tour_submitted. The approve and unlock
 * buttons read those flags, ask for confirmation, and run app_unapp_tour or unlock, whose results
 * update the same status views. Tapping a row can open city selection, and an OK result reloads
 * the saved month.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.adapter.AdminDrawer;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.belnonia.city.MultipleCitySelectionActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own approve, view-leave and unlock buttons, all routed through onClick by
 * view id.
 */
public class ApproveSubordinatesTour extends Fragment implements View.OnClickListener {
    private Bundle bundle;
    private SharedPreferences preferences;
    Button view_leave_btn;
    Button app_unapp_btn;
    ListView lst;
    /**
     * SelectedMonth is the two-digit month, SelectedYear the year text and SelectedMonthStr the
     * raw spinner label. All three are kept so that a reload after city selection can repeat the
     * last fetch.
     */
    String SelectedMonth, SelectedYear, SelectedMonthStr;
    /**
     * These preference flags are read once in onCreate and each defaults to 0 when absent, so an
     * unset flag hides the matching feature.
     */
    int day_wise_tour_enabled;
    int is_tour_with_accompaniedby;
    int is_tour_with_client;
    Toolbar toolbar;
    int is_tp_update_by_manager;
    TextView tourStatusTxt;
    int is_authorised_for_approval;
    private String[] month_list;
    /**
     * This flag and is_authorised_for_approval must both be 1 for the action button row to be
     * shown.
     */
    int is_authorised_approval = 0;
    Spinner spinnerYear;
    Button unlock;
    LinearLayout actionBtnLayout;
    HashMap<String, Boolean> hashMap_dates = new HashMap<String, Boolean>();
    ArrayList<String> month_year = new ArrayList<String>();
    /**
     * State shared by the tasks. is_tour_approved picks the dialog wording, decides the isApproved
     * value sent, and sets which way a successful response toggles the UI. is_tour_submitted gates
     * row taps that open city editing.
     */
    private boolean is_tour_approved = false, is_tour_submitted = false;
    private CardView cardView;
    /**
     * The employee name from the "name" argument, used in the toolbar title and in the
     * confirmation messages. It stays null when that argument is absent.
     */
    String Name_emp;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The months_year resource supplies the month names that spinner labels are matched
        // against to get a month number.
        month_list = getResources().getStringArray(R.array.months_year);
        preferences = getActivity().getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        // Kept as a string. When it is "0" (also the default) and day_wise_tour_enabled is 0, the
        // load task hides both action buttons.
        bribeno_promtive = preferences.getString("bribeno_required", "0");
        day_wise_tour_enabled = preferences.getInt("day_wise_tour_enabled", 0);
        is_tour_with_accompaniedby = preferences.getInt(
                "is_tour_with_accompaniedby", 0);
        is_tour_with_client = preferences.getInt("is_tour_with_client", 0);
        is_tp_update_by_manager = preferences.getInt("is_tp_update_by_manager",
                0);
        is_authorised_for_approval = preferences.getInt("is_authorised_for_approval",
                0);
        is_authorised_approval = preferences.getInt("is_authorised_approval",
                0);
        beat_flag = preferences.getInt("beat_flag",0);
        // The arguments hold the emp_id and user_id that every request reads, so they must be set
        // before any task runs.
        bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("name")) {

            String s = bundle.getString("name");
            Name_emp = s;
            // Sets the toolbar title at once. onStart sets it again because onStop resets it.
            setToll(s);

        }
    }

    String bribeno_promtive;
    /**
     * Calendar taken when the view is built. Its year is passed as the second argument to the
     * approve and unlock tasks.
     */
    private Calendar month;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approve_tour, container, false);
        // Retaining the instance keeps these fields, including the flags and the loaded list,
        // across configuration changes.
        setRetainInstance(true);
        intialize_view(view);

        return view;
    }

    /**
     * Only calls the superclass; no loading is tied to visibility here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Wires the views and the month spinner. No fetch starts here directly; loading is driven
     * entirely by spinner selection.
     */
    private void intialize_view(View view) {
        Calendar calender = Calendar.getInstance();
        // Month labels around the current month, supplied by DataBaseHelper. Each item must be
        // "<month name>,<year>" so onItemSelected can split it.
        month_year = DataBaseHelper.get_last_next_six_months(
                calender.get(Calendar.MONTH), calender.get(Calendar.YEAR));
        cardView = (CardView) view.findViewById(R.id.card);
        actionBtnLayout = (LinearLayout) view.findViewById(R.id.actionBtnLayout);

        // The action buttons appear only when the user holds both approval flags from preferences.
        if (is_authorised_for_approval == 1 && is_authorised_approval == 1) {
            actionBtnLayout.setVisibility(View.VISIBLE);
        } else {
            actionBtnLayout.setVisibility(View.GONE);
        }
        app_unapp_btn = (Button) view.findViewById(R.id.btn);
        app_unapp_btn.setOnClickListener(this);
        view_leave_btn = (Button) view.findViewById(R.id.viewLeave);
        view_leave_btn.setOnClickListener(this);
        tourStatusTxt = (TextView) view.findViewById(R.id.tour_status);
        spinnerYear = (Spinner) view.findViewById(R.id.spn);
        unlock = (Button) view.findViewById(R.id.unlock);
        // Unlock starts hidden and becomes visible only when a loaded month is in the submitted
        // state.
        unlock.setVisibility(View.GONE);
        unlock.setOnClickListener(this);
        month = Calendar.getInstance();
        lst = (ListView) view.findViewById(R.id.xpense_month);
        ArrayAdapter<String> spinnerYearAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, month_year);
        spinnerYearAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(spinnerYearAdapter);
        // Preselects position 6 of the list. The resulting selection is what triggers the first
        // load.
        spinnerYear.setSelection(6);
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Turns the chosen label into a month number and a year, stores them in the fields,
            // then starts the load for that month.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // items are "<month name>,<year>"
                String StrMonth = spinnerYear.getSelectedItem().toString();
                String[] sampleSpilt = StrMonth.split(",");
                // The position in month_list gives a zero-based month. A name not found gives -1,
                // which becomes month 0 after the increment.
                int monthNoHere = Arrays.asList(month_list).indexOf(sampleSpilt[0]);
                monthNoHere = monthNoHere + 1;
                String month1 = "" + monthNoHere;
                // Pads the month to two digits for the server. For example, index 2 becomes 3 and
                // then "03", while index 10 becomes 11 and stays "11".
                if (monthNoHere < 10) {
                    month1 = "0" + monthNoHere;
                }
                // month_sele and year_sel are numeric copies that the approve and unlock tasks
                // read later, so they always follow the last selected month.
                month_sele = Integer.parseInt(month1);
                year_sel = Integer.parseInt(sampleSpilt[1]);
                SelectedMonth = month1;
                SelectedYear = sampleSpilt[1];
                SelectedMonthStr = spinnerYear.getSelectedItem().toString();
                Log.d("year_sel", "" + year_sel + " " + month_sele);
                // Choosing a month while offline does nothing, and the previous month's data stays
                // on screen.
                if (ConnectionDetector.checkNetworkStatus(getActivity())) {
                    // From HONEYCOMB on, the task runs on the thread pool, so it can run alongside
                    // other tasks instead of waiting on the serial executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new getDataIntial().executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, new String[]{month1,
                                        sampleSpilt[1], spinnerYear.getSelectedItem().toString()});
                    else
                        new getDataIntial().execute(new String[]{month1,
                                sampleSpilt[1], spinnerYear.getSelectedItem().toString()});
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Set only from spinner selection; both are 0 until the first selection arrives.
     */
    int year_sel, month_sele;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Approve or unapprove: asks for confirmation, with wording chosen by
            // is_tour_approved, then runs app_unapp_tour.
            case R.id.btn:
                if (ConnectionDetector.checkNetworkStatus(getActivity())) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("");
                    if (is_tour_approved) {
                        alert.setMessage(getString(R.string.unapprove_confirmation_1) + " " + Name_emp + " " + getString(R.string.of_month) + " " + spinnerYear.getSelectedItem().toString() + " ?");
                    } else {
                        alert.setMessage(getString(R.string.approve_tour_confirmation) + " " + Name_emp + " " + getString(R.string.of_month) + " " + spinnerYear.getSelectedItem().toString() + " ?");
                    }
                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Pads month_sele the same way as onItemSelected, so month 4 is sent
                            // as "04". The year argument is the current calendar year taken from
                            // month.
                            if (month_sele < 10) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                    new app_unapp_tour().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            new String[]{"0" + month_sele, month.get(Calendar.YEAR) + ""});
                                else
                                    new app_unapp_tour().execute(new String[]{"0" + month_sele, month.get(Calendar.YEAR) + ""});
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                    new app_unapp_tour().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            new String[]{"" + month_sele, month.get(Calendar.YEAR) + ""});
                                else
                                    new app_unapp_tour().execute(new String[]{"" + month_sele, month.get(Calendar.YEAR) + ""});
                            }
                        }
                    });
                    // Declining only closes the dialog and sends nothing.
                    alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alert.show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            // Only reports the lack of a connection. With network present, the tap does nothing
            // further.
            case R.id.viewLeave:
                if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
                break;
            // Unlock follows the same confirm-then-run path as approval, with the unlock task
            // instead.
            case R.id.unlock:
                if (ConnectionDetector.checkNetworkStatus(getActivity())) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("");
                    alert.setMessage(getString(R.string.unlock_confirmation_1) + " " + Name_emp + " " + getString(R.string.of_month) + " " + spinnerYear.getSelectedItem().toString() + " ?");
                    alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (month_sele < 10) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new unlock().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            new String[]{"0" + month_sele, month.get(Calendar.YEAR) + ""});
                                } else {
                                    new unlock().execute(new String[]{"0" + month_sele, month.get(Calendar.YEAR) + ""});
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new unlock().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            new String[]{"" + month_sele, month.get(Calendar.YEAR) + ""});
                                } else {
                                    new unlock().execute(new String[]{"" + month_sele, month.get(Calendar.YEAR) + ""});
                                }
                            }
                        }
                    });
                    alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alert.show();

                } else {
                    Toast.makeText(getActivity(), getString(R.string.internet_error),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Writes s into the txt view of the AdminDrawer toolbar, using the tablet header size when
     * isTablet is true.
     */
    void setToll(String s) {
        // Any failure, such as a host that is not an AdminDrawer or a detached fragment, is
        // swallowed, and the title stays as it was.
        try {
            Log.d("setS", ",," + s);
            toolbar = ((AdminDrawer) getActivity()).toolbar;
            TextView txt = (TextView) toolbar.findViewById(R.id.txt);
            txt.setVisibility(View.VISIBLE);
            if (getResources().getBoolean(R.bool.isTablet)) {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
                txt.setText(s);
            } else {
                txt.setText(s);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Restores the employee name as the title each time the fragment starts, undoing the reset
     * made in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Name_emp != null) {
            setToll(Name_emp);
        }
    }

    @Override
    public void onStop() {
        // Puts the admin title back before stopping, so other drawer screens do not keep the
        // employee name.
        setToll(getString(R.string.admin));
        super.onStop();
    }

    /**
     * Posts an approve or unapprove for the selected employee and month. A progress dialog blocks
     * the screen until the response arrives.
     */
    class app_unapp_tour extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            // The dialog cannot be cancelled, so the user cannot act on the buttons while the
            // request runs. onPostExecute dismisses it first thing.
            dialog.setCancelable(false);

            dialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Runs off the main thread. The parameters combine the stored database name, the
            // employee and user ids from the arguments, and the approver's empID from preferences.
            String url = LoginActivity.BaseUrl + "scheduler/approveTPbyMobile/format/json";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("dbname", preferences.getString("dbname", "")));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairs.add(new BasicNameValuePair("empId", bundle.getString("emp_id")));
            nameValuePairs.add(new BasicNameValuePair("month", f_url[0]));
            // The year comes from year_sel, the spinner's year, not from the second task argument.
            // Only the month is taken from the arguments.
            nameValuePairs.add(new BasicNameValuePair("year", year_sel + ""));
            nameValuePairs.add(new BasicNameValuePair("userid", bundle.getString("user_id")));
            nameValuePairs.add(new BasicNameValuePair("approveby", preferences.getString("empID", "")));
            nameValuePairs.add(new BasicNameValuePair("approvefrom", "Mobile"));
            // Sends the opposite of the current state: "0" to unapprove a tour that is approved,
            // "1" to approve otherwise.
            if (is_tour_approved) {
                nameValuePairs.add(new BasicNameValuePair("isApproved", "0"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("isApproved", "1"));
            }
            ServiceHandler sh = new ServiceHandler();
            String jsonStr = sh.Postdata(url, nameValuePairs, getActivity());
            Log.d("app_un_app", jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the dialog closes even when the response cannot be
            // read.
            dialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(result);
                // Only a "success" value counts as success; any other value is shown as a toast
                // exactly as received. A null or non-JSON result raises JSONException and shows
                // the generic error.
                if (jObj.getString("success").equalsIgnoreCase("success")) {
                    View card = cardView;
                    unlock.setVisibility(View.GONE);
                    // Flips the shared flag to match the server. After approving, the approve
                    // button is hidden and unlock stays hidden.
                    if (is_tour_approved == false) {
                        ((TextView) card.findViewById(R.id.app_un_app))
                                .setText(R.string.tou_approve);
                        app_unapp_btn.setText(R.string.unapprove_bribeno);
                        is_tour_approved = true;
                        tourStatusTxt.setText(R.string.approved_caps);
                        tourStatusTxt.setBackgroundColor(Color.parseColor("#429845"));
                        app_unapp_btn.setVisibility(View.GONE);
                    } else {
                        ((TextView) card.findViewById(R.id.app_un_app))
                                .setText(R.string.tour_not_approved);
                        app_unapp_btn.setText(R.string.approve_bribeno);
                        is_tour_approved = false;
                        tourStatusTxt.setText(R.string.unapproved_caps);
                        tourStatusTxt.setBackgroundColor(Color.BLUE);
                    }

                } else {
                    Toast.makeText(getActivity(), jObj.getString("success"), Toast.LENGTH_LONG)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts an unlock request for the selected month, with status sent as the fixed value "3".
     */
    class unlock extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);

            dialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            String url = LoginActivity.BaseUrl + "scheduler/lockunlocktp/format/json";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("dbname", preferences.getString("dbname", "")));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairs.add(new BasicNameValuePair("month", f_url[0]));
            nameValuePairs.add(new BasicNameValuePair("year", year_sel + ""));
            nameValuePairs.add(new BasicNameValuePair("status", "3"));
            // useridsession is the logged-in user's id from preferences, while userid and empid
            // identify the subordinate from the arguments.
            nameValuePairs.add(new BasicNameValuePair("useridsession", preferences.getString("userId", "")));
            nameValuePairs.add(new BasicNameValuePair("userid", bundle.getString("user_id")));
            nameValuePairs.add(new BasicNameValuePair("empid", bundle.getString("emp_id")));
            ServiceHandler sh = new ServiceHandler();
            String jsonStr = sh.Postdata(url, nameValuePairs, getActivity());
            Log.d("resUnlocak", "" + jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the dialog closes on every outcome.
            dialog.dismiss();
            try {
                JSONObject json = new JSONObject(result);
                // Success is read from the "msg" key here rather than from "success". Any other
                // message is shown in an alert dialog.
                if (json.getString("msg").equalsIgnoreCase("success")) {
                    TextView view = (TextView) cardView.findViewById(R.id.app_un_app);
                    view.setText(R.string.bribeno_not_submitted);
                    tourStatusTxt.setText(getString(R.string.not_submitted_caps));
                    tourStatusTxt.setBackgroundColor(Color.BLUE);
                    // Clears both flags. Row taps then no longer open city editing, and a later
                    // approve request would send "1".
                    is_tour_approved = false;
                    is_tour_submitted = false;
                    app_unapp_btn.setVisibility(View.GONE);
                    unlock.setVisibility(View.GONE);
                } else {
                    DataBaseHelper.open_alert_dialog(getActivity(), "", json.getString("msg"));
                }
            } catch (Exception e) {
                // Parse failures end here and show the generic error.
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Read from preferences in onCreate; a value of 1 lets rows show their beat name.
     */
    int beat_flag=0;
    /**
     * Fetches one month of the subordinate's tour plan, then rebuilds the list, the status label
     * and the visibility of the approve and unlock buttons. Its arguments are the two-digit month,
     * the year and the spinner label.
     */
    class getDataIntial extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        String month_string_yy_dd, month_string;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);

            dialog.show();

        }

        @Override
        protected String doInBackground(String... f_url) {
            String url = LoginActivity.BaseUrl + "scheduler/fetchTPbyEmpid/format/json";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("dbname", preferences.getString("dbname", "")));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairs.add(new BasicNameValuePair("empid", bundle.getString("emp_id")));
            nameValuePairs.add(new BasicNameValuePair("month", f_url[0]));
            nameValuePairs.add(new BasicNameValuePair("year", f_url[1]));
            nameValuePairs.add(new BasicNameValuePair("zone", preferences.getString("Zone", "0")));
            // supervised_emp carries the same emp_id as empid.
            nameValuePairs.add(new BasicNameValuePair("supervised_emp", bundle.getString("emp_id")));
            // month_string joins the third and second arguments with a comma and becomes the card
            // heading. month_string_yy_dd is "year-MM", used for the month comparison below.
            month_string = f_url[2]+","+f_url[1];
            Log.d("month string>>", month_string);
            month_string_yy_dd = f_url[1] + "-" + f_url[0];
            ServiceHandler sh = new ServiceHandler();
            String jsonStr = sh.Postdata(url, nameValuePairs, getActivity());
            Log.w("------> ", jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                JSONObject json = new JSONObject(result);
                View card = cardView;
                TextView tourst = (TextView) card.findViewById(R.id.app_un_app);
                // A new list is made on every load, so rows from an earlier month never carry
                // over.
                arrayList = new ArrayList<model>();
                // numResults is compared as text. "0" skips the row loop and falls through to the
                // empty-list branch.
                if (!json.getString("numResults").equalsIgnoreCase("0")) {
                    card.setVisibility(View.VISIBLE);
                    JSONArray jsonarry = json.getJSONArray("results");
                    ((TextView) card.findViewById(R.id.monthoftour)).setText(month_string);
                    for (int i = 0; i < jsonarry.length(); i++) {
                        JSONObject jActual = jsonarry.getJSONObject(i);
                        // The status branch runs for every row, so the last row's is_approved
                        // decides the final state. Values outside 0 to 3 leave whatever state
                        // earlier rows or the previous month set, and a non-numeric value jumps to
                        // the outer catch.
                        int is_approved = Integer.parseInt(jActual.getString("is_approved"));
                        // Both 0 and 2 are treated as submitted and awaiting approval, so approve
                        // and unlock become visible.
                        if (is_approved == 2 || is_approved == 0) {
                            app_unapp_btn.setVisibility(View.VISIBLE);
                            tourst.setText(R.string.bribeno_submitted);
                            app_unapp_btn.setText(R.string.approve_bribeno);
                            is_tour_approved = false;
                            is_tour_submitted = true;
                            tourStatusTxt.setText(R.string.submitted);
                            tourStatusTxt.setBackgroundColor(Color.BLUE);
                            unlock.setVisibility(View.VISIBLE);
                        } else if (is_approved == 1) {
                            tourst.setText(R.string.tou_approve);
                            app_unapp_btn.setText(R.string.unapprove_bribeno);
                            app_unapp_btn.setVisibility(View.GONE);
                            is_tour_approved = true;
                            tourStatusTxt.setText(R.string.approved_caps);
                            tourStatusTxt.setBackgroundColor(Color.parseColor("#429845"));
                            unlock.setVisibility(View.GONE);
                        } else if (is_approved == 3) {
                            tourst.setText(R.string.tour_not_submitted);
                            tourStatusTxt.setText(getString(R.string.not_submitted_caps));
                            tourStatusTxt.setBackgroundColor(Color.BLUE);
                            is_tour_approved = false;
                            is_tour_submitted = false;
                            app_unapp_btn.setVisibility(View.GONE);
                            unlock.setVisibility(View.GONE);
                        }
                        String day_name = "";
                        // Gets the day name from visit_date in yyyy-MM-dd, in the device's default
                        // locale. A bad date leaves day_name empty but keeps the row.
                        try {
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date dt1 = format1.parse(jActual.getString("visit_date"));
                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE");
                            day_name = format2.format(dt1);
                            Log.d("dayNameTour", "DayName " + day_name + " " + jActual.getString("visit_date"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("dayNameTour", "DayName " + day_name);
                        model m = new model(jActual.getString("id"),
                                jActual.getString("city"),
                                jActual.getString("deviation"),
                                jActual.getString("deviation_reason"),
                                jActual.getString("visit_date"),
                                day_name);
                        // Absent keys become "", so getView can call equalsIgnoreCase on these
                        // names without a null check.
                        if (jActual.has("emp_names"))
                            m.setEmp_name(jActual.getString("emp_names"));
                        else
                            m.setEmp_name("");
                        if (jActual.has("client_names"))
                            m.setClient_names(jActual.getString("client_names"));
                        else
                            m.setClient_names("");

                        // Work agenda, campaign and beat default to "", and getView hides their
                        // lines when they are empty.
                        String campName = "";
                        String beatName = "";
                        String agendaName = "";
                        if(jActual.has("work_agenda_name"))
                        {
                            agendaName = jActual.getString("work_agenda_name");
                        }
                        if(jActual.has("camp_name"))
                        {
                            campName = jActual.getString("camp_name");
                        }
                        if(jActual.has("beat_name"))
                        {
                            beatName = jActual.getString("beat_name");
                        }
                        m.setWork_agenda_name(agendaName);
                        m.setCamp_name(campName);
                        m.setBeat_name(beatName);


                        arrayList.add(m);
                    }
                    // With day-wise tours on, the month shows as submitted with the approve button
                    // visible, whatever the row statuses were. is_tour_submitted is left unchanged
                    // here.
                    if (day_wise_tour_enabled == 1) {
                        app_unapp_btn.setVisibility(View.VISIBLE);
                        tourst.setText(R.string.bribeno_submitted);
                        app_unapp_btn.setText(R.string.approve_bribeno);
                        is_tour_approved = false;
                        tourStatusTxt.setText(R.string.submitted);
                        tourStatusTxt.setBackgroundColor(Color.BLUE);
                    }
                }
                // When bribeno_required is "0" and day-wise tours are off, both buttons hide and
                // the card status text is cleared, overriding the row states.
                if (bribeno_promtive.equalsIgnoreCase("0")
                        && day_wise_tour_enabled == 0) {
                    app_unapp_btn.setVisibility(View.GONE);
                    unlock.setVisibility(View.GONE);
                    tourst.setText("");
                }
                // Day-wise mode never offers unlock, even when a row set it visible.
                if (day_wise_tour_enabled == 1) {
                    unlock.setVisibility(View.GONE);
                }
                // If there are rows, they are shown with the custom adapter. Otherwise a single
                // placeholder row from no_bribeno replaces the list.
                if (arrayList.size() > 0) {
                    cuztomeAdapter adapter = new cuztomeAdapter(
                            getActivity(), arrayList);
                    lst.setAdapter(adapter);
                    tourStatusTxt.setVisibility(View.VISIBLE);
                    // Both dates are parsed as yyyy-MM, so days are dropped and only month and
                    // year are compared.
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
                    String current_month = simpledateformat.format(new Date());
                    Date current_month_tour = simpledateformat.parse(current_month);
                    Date tour_month = simpledateformat.parse(month_string_yy_dd);

                    // tours of past months can no longer be approved
                    if (!current_month_tour.before(tour_month) && !current_month_tour.equals(tour_month)) {
                        app_unapp_btn.setVisibility(View.GONE);
                    }
                } else {
                    // An empty month hides the status label and the approve button and clears the
                    // card status. Unlock and the flags are left as they were.
                    List<String> list = new ArrayList<String>();
                    tourStatusTxt.setVisibility(View.GONE);
                    list.add(getString(R.string.no_bribeno));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_list_item_1, list);
                    lst.setAdapter(adapter);
                    ((TextView) card.findViewById(R.id.monthoftour))
                            .setText(month_string);
                    ((TextView) card.findViewById(R.id.app_un_app)).setText("");
                    app_unapp_btn.setVisibility(View.GONE);
                }


            } catch (Exception e) {
                // Any error, including a null response, ends here with only a stack trace, so the
                // screen can be left partly updated.
                e.printStackTrace();
            }
        }

    }

    /**
     * Holds the rows of the last load; the adapter receives this same list instance.
     */
    private ArrayList<ApproveSubordinatesTour.model> arrayList;

    /**
     * Builds one row per model, showing only the lines that the preference flags and the row's
     * data call for. A tap can open city editing for dates from today on.
     */
    class cuztomeAdapter extends ArrayAdapter<ApproveSubordinatesTour.model> {
        ArrayList<ApproveSubordinatesTour.model> arrayList_;
        Activity context;

        public cuztomeAdapter(Activity context, ArrayList<ApproveSubordinatesTour.model> arrayList) {
            super(context, R.layout.item_for_tour_other, arrayList);
            this.arrayList_ = arrayList;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and does not reuse convertView.
            View Viewlayout = context.getLayoutInflater().inflate(R.layout.item_for_tour_other, null, true);
            TextView dateTv = (TextView) Viewlayout.findViewById(R.id.dateTv);
            // Shows the visit date in the short form from DataBaseHelper, followed by the day name
            // computed at load time.
            dateTv.setText(DataBaseHelper.convert_date_short_form(arrayList_.get(position).getVisit_date()) + " | " + arrayList_.get(position).getDay_name());

            TextView cityTv = (TextView) Viewlayout.findViewById(R.id.cityTv);
            cityTv.setText("City :- " + arrayList_.get(position).getCity());

            TextView beatNameTv = (TextView) Viewlayout.findViewById(R.id.beatNameTv);
            TextView campaignTv = (TextView) Viewlayout.findViewById(R.id.campaignTv);
            TextView workAgendaTv = (TextView) Viewlayout.findViewById(R.id.workAgendaTv);


            // When beat_flag is 1 but the beat name is empty, the view keeps the visibility set in
            // its layout.
            if(beat_flag == 1)
            {
                if(arrayList_.get(position).getBeat_name() != null  && !arrayList_.get(position).getBeat_name().equalsIgnoreCase("")){
                    beatNameTv.setVisibility(View.VISIBLE);
                    beatNameTv.setText("Beat Name :- " +arrayList_.get(position).getBeat_name());
                }
            }
            else
            {

                beatNameTv.setVisibility(View.GONE);
            }

            if (arrayList_.get(position).getCamp_name() != null && !arrayList_.get(position).getCamp_name().equalsIgnoreCase(""))
            {
                campaignTv.setVisibility(View.VISIBLE);
                campaignTv.setText("Campaign Name :- " +arrayList_.get(position).getCamp_name());
            }
            else
            {

                campaignTv.setVisibility(View.GONE);
            }

            if(arrayList_.get(position).getWork_agenda_name()!= null && !arrayList_.get(position).getWork_agenda_name().equalsIgnoreCase(""))
            {
                workAgendaTv.setVisibility(View.VISIBLE);
                workAgendaTv.setText("Work Agenda :- "+arrayList_.get(position).getWork_agenda_name());
            }
            else
            {
                workAgendaTv.setVisibility(View.GONE);
            }


            TextView deviationStatusTv = (TextView) Viewlayout.findViewById(R.id.deviationStatusTv);
            TextView deviationReason = (TextView) Viewlayout.findViewById(R.id.deviationReason);
            // A non-empty deviation replaces the city text with the deviation value and shows the
            // deviation reason.
            if (arrayList_.get(position).getDeviation() != null && !arrayList_.get(position).getDeviation().equalsIgnoreCase("")) {
                deviationStatusTv.setVisibility(View.VISIBLE);
                deviationReason.setVisibility(View.VISIBLE);
                deviationReason.setText("Deviation Reason :- " + arrayList_.get(position).getDeviation_reason());
                cityTv.setText("City :- " + arrayList_.get(position).getDeviation());
            } else {
                deviationStatusTv.setVisibility(View.GONE);
                deviationReason.setVisibility(View.GONE);
            }

            TextView clientName = (TextView) Viewlayout.findViewById(R.id.clientName);
            TextView workingWithNames = (TextView) Viewlayout.findViewById(R.id.workingWithNames);
            // This hiding is overridden below, because the client and working-with flags set
            // visibility in every case.
            if (arrayList_.get(position).getEmp_name().equalsIgnoreCase("") && arrayList_.get(position).getClient_names().equalsIgnoreCase("")) {
                workingWithNames.setVisibility(View.GONE);
                clientName.setVisibility(View.GONE);
            }

            if (is_tour_with_client == 1) {
                clientName.setVisibility(View.VISIBLE);
            } else {
                clientName.setVisibility(View.GONE);
            }
            // The text is set even when the line is hidden. Empty names show a "none selected"
            // message.
            if (arrayList_.get(position).getClient_names().equalsIgnoreCase("")) {
                clientName.setText("Client Name :- No Client Selected");
            } else {
                clientName.setText("Client Name :- " + arrayList_.get(position).getClient_names());
            }


            if (is_tour_with_accompaniedby == 1) {
                workingWithNames.setVisibility(View.VISIBLE);
            } else {
                workingWithNames.setVisibility(View.GONE);
            }
            if (arrayList_.get(position).getEmp_name().equalsIgnoreCase("")) {
                workingWithNames.setText("Working With Names :- No Employee Selected");
            } else {
                workingWithNames.setText("Working With Names :- " + arrayList_.get(position).getEmp_name());
            }
            Viewlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens editing only when managers may update tour plans, the month is
                    // submitted, and the visit date is today or later. Otherwise the tap does
                    // nothing.
                    if (is_tp_update_by_manager == 1) {
                        if (is_tour_submitted) {
                            try {
                                String currentdate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                                String visit_date = arrayList_.get(position).getVisit_date();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                // Both strings are parsed with the same yyyy-MM-dd pattern, so the
                                // comparison is at day level. A parse error goes to the catch and
                                // nothing opens.
                                if (sdf.parse(visit_date).equals(sdf.parse(currentdate))
                                        || sdf.parse(visit_date).after(sdf.parse(currentdate))) {
                                    Intent n = new Intent(context, MultipleCitySelectionActivity.class);
                                    n.putExtra("emp_id", bundle.getString("emp_id"));
                                    // Passes the employee id, the current approval flag and this
                                    // row's visit date to the city selection screen.
                                    n.putExtra("is_approved", is_tour_approved);
                                    n.putExtra("visitDate", arrayList_.get(position).getVisit_date());
                                    someActivityResultLauncherCity.launch(n);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });
            return Viewlayout;
        }
    }

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * fragment is created, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Results other than RESULT_OK, such as a cancel, change nothing.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Reloads the saved month after a successful edit. This call uses execute,
                        // so it runs on AsyncTask's serial executor.
                        new getDataIntial().execute(new String[]{SelectedMonth, SelectedYear, SelectedMonthStr});
                    }
                }
            });

    /**
     * One tour-plan row parsed from the fetch response. work_agenda_name, camp_name and beat_name
     * default to "", while the other strings stay null until set.
     */
    class model {
        String id, city, deviation, deviation_reason, visit_date, client_names, emp_name;
        String work_agenda_name = "";
        String camp_name = "";
        String beat_name = "";
        String day_name;

        /**
         * Employee and client names are not constructor arguments; the loader sets them right
         * after construction.
         */
        public model(String id, String city, String deviation,
                     String deviation_reason, String visit_date, String day_name) {
            super();
            this.id = id;
            this.city = city;
            this.deviation = deviation;
            this.deviation_reason = deviation_reason;
            this.visit_date = visit_date;
            this.day_name = day_name;

        }

        public String getWork_agenda_name() {
            return work_agenda_name;
        }

        public void setWork_agenda_name(String work_agenda_name) {
            this.work_agenda_name = work_agenda_name;
        }

        public String getCamp_name() {
            return camp_name;
        }

        public void setCamp_name(String camp_name) {
            this.camp_name = camp_name;
        }

        public String getBeat_name() {
            return beat_name;
        }

        public void setBeat_name(String beat_name) {
            this.beat_name = beat_name;
        }

        public String getDay_name() {
            return day_name;
        }

        public void setDay_name(String day_name) {
            this.day_name = day_name;
        }

        public String getEmp_name() {
            return emp_name;
        }

        public void setEmp_name(String emp_name) {
            this.emp_name = emp_name;
        }

        public String getClient_names() {
            return client_names;
        }

        public void setClient_names(String client_names) {
            this.client_names = client_names;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDeviation() {
            return deviation;
        }

        public void setDeviation(String deviation) {
            this.deviation = deviation;
        }

        public String getDeviation_reason() {
            return deviation_reason;
        }

        public String getVisit_date() {
            return visit_date;
        }

    }

}
