/*
 * An Android screen that shows a monthly expense report for the signed-in user or one of the
 * employees they supervise. The year, month and employee spinners are chained: a year choice
 * refills the month spinner, a month choice loads the employee list from the local database on
 * first use and refreshes the employee spinner, and an employee choice runs callApi. callApi posts
 * the year, month and employee to a Retrofit service, fills the RecyclerView and writes three
 * totals. Tapping a row reaches showDetails through the adapter callback, which fetches that day's
 * breakdown and shows it in a dialog. Both requests index the shared employees list by the
 * employee spinner's position, so that list must be loaded first.
 */
package com.reports.tadareport;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.R;
import com.belnonia.servicecalls.RetrofitService;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's OnClick so each report row can call showDetails with its Result.
 */
public class TADA_Report extends AppCompatActivity implements TADAReportAdapter.OnClick {
    private String[] years;
    AsyncCalls asyncCalls;
    RecyclerView mRecyclerView;
    Spinner yearspn;
    /**
     * Last employee position picked by the user; setEmpFilter restores it after the employee
     * adapter is rebuilt, and -1 means nothing has been picked yet.
     */
    int emp_selected_po = -1;
    int month_selected_pos = -1;
    Spinner monthspn;
    TextView norecord;
    Spinner emp_spn_kpi;
    /**
     * Stays null until the first month selection loads it; index 0 is the signed-in user and the
     * rest come from the database.
     */
    private ArrayList<Employee> employees;
    private String[] month_list;
    String emp_id, division_id, supervised_emp, Db_name, user_id, myname;
    View ta_da_header;
    ProgressBar pbar;
    ImageView img_no_record;
    TextView da_total;
    TextView ta_total;
    TextView total;

    /**
     * Lists every year from 2016 through next year with a "Select Year" placeholder at index 0, so
     * for current year Y there are Y-2016+3 entries. callApi treats position 0 as no year chosen,
     * and the current year is always in the list, which lets onCreate preselect it.
     */
    public static String[] getYearArray() {
        ArrayList<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 2016; i <= thisYear + 1; i++) {
            years.add(i + "");
        }
        years.add(0, "Select Year");
        String[] yearString = new String[years.size()];
        for (int i = 0; i < years.size(); i++) {
            yearString[i] = years.get(i);
        }
        return yearString;
    }

    /**
     * Copies session values from the "MyPrefs" preferences into fields, with an empty string for
     * any missing key. user_id is later passed to Integer.parseInt, so it must hold a number by
     * the time a month is selected.
     */
    private void getSessionValues() {
        SharedPreferences preferences = getSharedPreferences("MyPrefs", 0);
        emp_id = preferences.getString("empID", "");
        division_id = preferences.getString("division_id", "");
        supervised_emp = preferences.getString("supervised_emp", "");
        Db_name = preferences.getString("dbname", "");
        user_id = preferences.getString("userId", "");
        myname = preferences.getString("username", "");
    }

    /**
     * Puts the toolbar in place of the action bar and shows the screen title in its own TextView.
     * setTitle("") clears the default title so that only the custom text appears.
     */
    private void setSupport() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final TextView text = mToolbar.findViewById(R.id.txt);
        DataBaseHelper.setDateNameToToolbar(mToolbar, getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("username", null));
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        text.setVisibility(View.VISIBLE);
        if (isTablet) {
            text.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        text.setText(R.string.expense_report);
        setTitle("");
        // Non-null here because setSupportActionBar was called above; enables the up arrow that
        // onOptionsItemSelected handles.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ta_da_report_main);
        setSupport();
        // Must run before any spinner listener fires, because those listeners read supervised_emp,
        // emp_id, user_id and myname.
        getSessionValues();
        yearspn = findViewById(R.id.year);
        monthspn = findViewById(R.id.month);
        mRecyclerView = findViewById(R.id.cardList);
        norecord = findViewById(R.id.norecord);
        emp_spn_kpi = findViewById(R.id.emp_spn_kpi);
        ta_da_header = findViewById(R.id.ta_da_header);
        pbar = findViewById(R.id.pbar);
        img_no_record = findViewById(R.id.img_no_record);
        da_total = findViewById(R.id.da_total);
        ta_total = findViewById(R.id.ta_total);
        total = findViewById(R.id.total);
        TextView edit_title = findViewById(R.id.head_name);
        TextView date_title = findViewById(R.id.date_title);
        TextView amount_title = findViewById(R.id.amount);
        TextView route_name = findViewById(R.id.route_name);
        edit_title.setTextColor(getResources().getColor(R.color.Dark_gray));
        date_title.setTextColor(getResources().getColor(R.color.Dark_gray));
        amount_title.setTextColor(getResources().getColor(R.color.Dark_gray));
        // The column label carries the currency symbol taken from the session's cur_code.
        route_name.setText(getString(R.string.ta_da_misc_other) + " (" + Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + ")");
        route_name.setTextColor(getResources().getColor(R.color.Dark_gray));
        edit_title.setTypeface(Typeface.DEFAULT_BOLD);
        date_title.setTypeface(Typeface.DEFAULT_BOLD);
        amount_title.setTypeface(Typeface.DEFAULT_BOLD);
        route_name.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //get month array
        month_list = getResources().getStringArray(R.array.months_year);
        //get year array
        years = getYearArray();
        ArrayAdapter adapter = new ArrayAdapter(TADA_Report.this, R.layout.spinner_item, years);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        yearspn.setAdapter(adapter);
        // get current year
        final String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        //set current year as default
        yearspn.setSelection(adapter.getPosition(curr_year));
        // Each year change builds a fresh month adapter. Installing it makes the month spinner
        // report a selection, which continues the chain down to the employee spinner and the
        // report request.
        yearspn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Calendar.MONTH counts from zero and is used directly as the month spinner
                // position; callApi later adds 1, so position 0 is sent as month 1.
                int monthh = Calendar.getInstance().get(Calendar.MONTH);
                Log.d("monthh", monthh + "");

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(TADA_Report.this, R.layout.spinner_item, month_list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthspn.setAdapter(adapter);

                // The default month is applied only when the selected year equals the current
                // year; any other year leaves the new adapter at its first entry.
                if (years[yearspn.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    //set current month as default
                    monthspn.setSelection(monthh);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        monthspn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                month_selected_pos = position;
                // load the employee list once, then just refresh the filter
                if (employees == null)
                    fetch_EMP_supervised(supervised_emp, emp_id, user_id, myname);
                else
                    setEmpFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        //employee select option...
        emp_spn_kpi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saving the position lets a later setEmpFilter call restore this choice after the
                // adapter is replaced.
                emp_selected_po = position;
                callApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Replaces employees with the database rows for the given supervised ids in the current
     * division, then puts the signed-in user first. If the database returns null, no entry is
     * added and employees stays null.
     */
    private void fetch_EMP_supervised(String emp_ids, final String emp_id, String userId, String name) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(TADA_Report.this);
        employees = new ArrayList<>();
        employees = dataBaseHelper.emp_data(emp_ids, division_id);
        // Builds the signed-in user's entry from the session name and id and the numeric user id;
        // a non-numeric userId throws here.
        Employee newemp = new Employee(name, emp_id, Integer.parseInt(userId), 0);
        if (employees != null)
            employees.add(0, newemp);
        setEmpFilter();
    }

    /**
     * Installs a new adapter over employees on every call. A position saved from an earlier pick
     * is reselected; otherwise position 0 is chosen only when the list holds exactly one employee.
     * The employee listener then turns the selection into a callApi request.
     */
    private void setEmpFilter() {
        ArrayAdapter<Employee> employeeAdapter1 = new ArrayAdapter<Employee>(TADA_Report.this, R.layout.spinner_item, employees);
        emp_spn_kpi.setAdapter(employeeAdapter1);
        emp_spn_kpi.setVisibility(View.VISIBLE);
        Log.d("EmpSelection", String.valueOf(emp_selected_po));
        if (emp_selected_po != -1)
            emp_spn_kpi.setSelection(emp_selected_po);
        else {
            if (employees != null && employees.size() == 1)
                emp_spn_kpi.setSelection(0);
        }
    }

    /**
     * Fetches the report for the selected year, month and employee. It returns at once while the
     * year placeholder is selected, and shows a network alert instead of calling when the device
     * is offline.
     */
    void callApi() {
        if (yearspn.getSelectedItemPosition() <= 0) {
            return;
        }
        if (!ConnectionDetector.checkNetworkStatus(this)) {
            Helperfunctions.open_alert_dialog_withBack(this, "", getString(R.string.internet_error));
        } else {
            // Spinner positions start at zero, so position 4 is sent as month 5.
            int month = monthspn.getSelectedItemPosition() + 1;
            HashMap<String, Object> map = new HashMap<>();
            map.put("key", "YOUR_API_KEY");
            map.put("Is_Mobile", 1);
            map.put("month", month);
            // Indexes employees with the employee spinner position, so this needs the list loaded
            // and the spinner filled from it.
            map.put("emp_id", employees.get(emp_spn_kpi.getSelectedItemPosition()).getMr_emp_id());
            map.put("dbname", SessionManager.getValue(this, "dbname"));
            map.put("year", yearspn.getSelectedItem().toString());
            Call<TADAReport> call = RetrofitService.getInstance().getService().fetchTADAReport(map);
            // The progress bar is shown, the list is hidden and the totals are cleared before the
            // request starts, so values from an earlier report never stay on screen.
            pbar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            // The no-record image is shown during loading and hidden again only when the response
            // has at least one result.
            img_no_record.setVisibility(View.VISIBLE);
            da_total.setText(null);
            ta_total.setText(null);
            total.setText(null);
            call.enqueue(new Callback<TADAReport>() {
                @Override
                public void onResponse(Call<TADAReport> call, Response<TADAReport> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // The adapter is replaced even when there are no results, so the rows of
                        // an earlier report are dropped.
                        TADAReportAdapter adapter = new TADAReportAdapter(TADA_Report.this, response.body().getResult(), TADA_Report.this);
                        mRecyclerView.setAdapter(adapter);
                        // Header, list and totals are shown only when NumResults is above zero;
                        // with zero results the screen keeps the no-record image.
                        if (response.body().getNumResults() > 0) {
                            ta_da_header.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            img_no_record.setVisibility(View.GONE);
                            ta_total.setText("Total TA/DA-"+Utils.getCurrency(SessionManager.getValue(TADA_Report.this, "cur_code"))+response.body().getTotalTADA());
                            da_total.setText("Total Other-"+Utils.getCurrency(SessionManager.getValue(TADA_Report.this, "cur_code"))+response.body().getTotalOther());
                            total.setText("Total-"+Utils.getCurrency(SessionManager.getValue(TADA_Report.this, "cur_code"))+response.body().getTotalMonthExpense());
                        }
                    } else {
                        ta_da_header.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<TADAReport> call, Throwable t) {
                    // A failed call only hides the progress bar, leaving the cleared totals and
                    // the no-record image in place.
                    pbar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves like back; every menu item is reported as handled because true is
        // returned for all ids.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // When asyncCalls is set, it is cancelled and told that the activity is finishing before
        // the superclass teardown runs.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }

    @Override
    public void showDetails(Result Result) {
        if (!ConnectionDetector.checkNetworkStatus(this)) {
            Helperfunctions.open_alert_dialog(TADA_Report.this, "", getString(R.string.internet_error));
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("key", "YOUR_API_KEY");
            map.put("expense_date", Result.getDate());
            map.put("emp_id", employees.get(emp_spn_kpi.getSelectedItemPosition()).getMr_emp_id());
            map.put("dbname", SessionManager.getValue(this, "dbname"));
            Call<DateDetails> call = RetrofitService.getInstance().getService().fetchDataForDate(map);
            pbar.setVisibility(View.VISIBLE);
            call.enqueue(new Callback<DateDetails>() {
                @Override
                public void onResponse(Call<DateDetails> call, Response<DateDetails> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        List<RouteArr> routeArr = response.body().getResult().getRouteArr();
                        StringBuilder mes = new StringBuilder();
                        // Only a non-empty work agenda is added in brackets to the DA label; an
                        // empty one gives the plain "DA Amount" line.
                        if (!Result.getWorkAgenda().equalsIgnoreCase("")) {
                            mes.append("DA Amount-(" + Result.getWorkAgenda() + ") : " + Utils.getCurrency(SessionManager.getValue(TADA_Report.this, "cur_code")) + response.body().getResult().getDaAmount() + "\n");
                        }else{
                            mes.append("DA Amount : " + Utils.getCurrency(SessionManager.getValue(TADA_Report.this, "cur_code")) + response.body().getResult().getDaAmount() + "\n");
                        }
                        mes.append("\n");
                        mes.append("DA Admin Remark : " + response.body().getResult().getAdminRemarkDa() + "\n\n");
                        mes.append("------------------------\n\n\n");
                        mes.append("TA Amount : "+Utils.getCurrency(SessionManager.getValue(TADA_Report.this, "cur_code"))+ response.body().getResult().getTaAmount() + "\n");
                        mes.append("\n");
                        mes.append("TA Admin Remark : " + response.body().getResult().getAdminRemarkTa() + "\n\n");
                        mes.append("Routes : \n");
                        mes.append("\n");
                        // Each route adds a block of name, distance in KM and fare in the session
                        // currency, followed by a blank line.
                        for (int t = 0; t < routeArr.size(); t++) {
                            RouteArr routes = routeArr.get(t);
                            mes.append("Route Name-" + routes.getRouteName() + "\n");
                            mes.append("Distance-" + routes.getDistance() + " KM\n");
                            mes.append("Fare-" + Utils.getCurrency(SessionManager.getValue(TADA_Report.this, "cur_code")) + routes.getFare() + "\n");
                            mes.append("\n");
                        }
                        // With no routes the section shows "NA", so the Routes heading is never
                        // left without an entry.
                        if (routeArr.size() == 0) {
                            mes.append("NA\n\n");
                        }
                        mes.append("------------------------");
                        mes.append("\n\n\n");
                        mes.append("Other Expense Amount : "+Utils.getCurrency(SessionManager.getValue(TADA_Report.this, "cur_code"))+ response.body().getResult().getOtherExpense() + "\n");
                        AlertDialog.Builder altBld = new AlertDialog.Builder(TADA_Report.this);
                        // The dialog title carries the row's date after
                        // DataBaseHelper.convert_date_yyyy_MM_dd converts it.
                        altBld.setTitle("Expense Report - " + DataBaseHelper.convert_date_yyyy_MM_dd(Result.getDate()));
                        altBld.setMessage(mes.toString());
                        // Because the dialog is not cancelable, back presses and outside taps do
                        // not close it; only the OK button does.
                        altBld.setCancelable(false);
                        altBld.setPositiveButton(R.string.ok, (di, id) -> {
                            di.cancel();
                        });
                        AlertDialog alert11 = altBld.create();
                        alert11.show();
                    }
                }

                @Override
                public void onFailure(Call<DateDetails> call, Throwable t) {
                    // A failed detail request only hides the progress bar, and no dialog is shown.
                    pbar.setVisibility(View.GONE);
                }
            });
        }
    }

}
