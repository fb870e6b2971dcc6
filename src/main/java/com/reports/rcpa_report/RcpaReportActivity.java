/*
 * Shows the RCPA entries recorded by a chosen employee between two dates, fetched from the server
 * as JSON. The employee spinner and both date fields trigger getRcpaReport, which posts the
 * database name, date range and employee id through AsyncCalls and rebuilds the list when a
 * matching response arrives. The spinner holds a placeholder first, then the signed-in user, then
 * the employees loaded from the local database. No request is sent while the placeholder is
 * selected. Tapping a row opens RcpaReportViewActivity with that entry's id.
 */
package com.reports.rcpa_report;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.reports.rcpa_report.adapter.RcpaReportAdapter;
import com.reports.rcpa_report.adapter.RcpaReportPojo;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RcpaReportActivity extends AppCompatActivity {
    SharedPreferences sharedpreferences;
    /**
     * Session values read from MyPrefs in onCreate; missing keys become empty strings and are sent
     * as they are.
     */
    String user_id, Name, SUPERVISED_EMP, DIVISION_ID, emp_id, dbname;
    TextView fromDateTv, toDateTv, noDataFound;

    DataBaseHelper dataBaseHelper;
    Spinner empSpn;
    ArrayList<Employee> employees;
    RecyclerView rcpaRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcpa_report_activity);
        sharedpreferences = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = sharedpreferences.getString("dbname", "");
        emp_id = sharedpreferences.getString("empID", "");
        user_id = sharedpreferences.getString("userId", "");
        Name = sharedpreferences.getString("username", "");
        SUPERVISED_EMP = sharedpreferences.getString("supervised_emp", "");
        DIVISION_ID = sharedpreferences.getString("division_id", "");
        rcpaRv = findViewById(R.id.rcpaRv);
        noDataFound = findViewById(R.id.noDataFound);
        dataBaseHelper = new DataBaseHelper(this);
        // List built by the database helper from the stored supervised-employee and division
        // values; two fixed entries are inserted ahead of it below.
        employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rcpa_report);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both dates start as today in yyyy-MM-dd, the same shape the date picker writes, so fdate
        // and tdate keep one format; the fixed English locale keeps the text independent of device
        // language settings.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        fromDateTv = findViewById(R.id.fromDateTv);
        fromDateTv.setText(date);
        fromDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(fromDateTv);
            }
        });
        toDateTv = findViewById(R.id.toDateTv);
        toDateTv.setText(date);
        toDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(toDateTv);
            }
        });
        empSpn = findViewById(R.id.empSpn);
        // Index 0 is the placeholder with id "0" and index 1 the signed-in user, so supervised
        // employees start at index 2; getRcpaReport depends on index 0 being the placeholder.
        employees.add(0, new Employee("Select Employee", "0"));
        employees.add(1, new Employee(Name, emp_id));
        ArrayAdapter<Employee> dataAdapter = new ArrayAdapter<Employee>(this, R.layout.spinner_item, employees);
        empSpn.setAdapter(dataAdapter);
        // Every selection change fetches again with the current dates; a placeholder selection is
        // dropped inside getRcpaReport.
        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getRcpaReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getRcpaReport() {
        // Position 0 is the "Select Employee" placeholder
        if (empSpn.getSelectedItemPosition() == 0) {
            return;
        }
        // The dates are the text currently in the two fields, and the employee id comes from the
        // Employee at the spinner's selected index, so each fetch uses the latest values of all
        // three.
        String finalurl = LoginActivity.BaseUrl + "mobileapp/fetchRCPAreprotForApp" + "/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("fdate", fromDateTv.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("tdate", toDateTv.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("empid", employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id()));
        // The request is tagged with code 100, and the callback acts only when that code comes
        // back; any other code leaves the current list and message as they are.
        AsyncCalls hitApi = new AsyncCalls(nameValuePairs, finalurl, this,
                new ApiCallInterface() {
                    @Override
                    public void OnTaskComplete(String response, int api_code) {
                        if (api_code == 100) {
                            try {
                                Log.w("response ", response);
                                JSONObject jsonObject = new JSONObject(response);
                                int numResults = jsonObject.getInt("numResults");
                                // A zero numResults shows the no-data text without reading
                                // results. A positive one expects a results array, and that
                                // array's length decides how many rows are built.
                                if (numResults > 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                                    ArrayList<RcpaReportPojo> list = new ArrayList();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject job = jsonArray.getJSONObject(i);
                                        RcpaReportPojo reportPojo = new RcpaReportPojo();
                                        reportPojo.setClientName(job.getString("client_name"));
                                        reportPojo.setRetailerName(job.getString("retailer_name"));
                                        // The server's yyyy-MM-dd HH:mm:ss value is shown as
                                        // dd-MM-yyyy with the time dropped; unparseable text is
                                        // kept as received.
                                        reportPojo.setDatetime(formatDateFromString("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy", job.getString("datetime")));
                                        reportPojo.setId(job.getString("id"));
                                        list.add(reportPojo);
                                    }
                                    // Each successful fetch replaces the layout manager and
                                    // adapter, so the list shows only the latest response.
                                    rcpaRv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                                    // Only the row's id is passed on; RcpaReportViewActivity reads
                                    // it under the key id and fetches the details itself.
                                    rcpaRv.setAdapter(new RcpaReportAdapter(getBaseContext(), list, reportPojo -> {
                                        Intent intent = new Intent(getBaseContext(), RcpaReportViewActivity.class);
                                        intent.putExtra("id", reportPojo.getId());
                                        startActivity(intent);
                                    }));
                                    rcpaRv.setVisibility(View.VISIBLE);
                                    noDataFound.setVisibility(View.GONE);
                                } else {
                                    rcpaRv.setVisibility(View.GONE);
                                    noDataFound.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                rcpaRv.setVisibility(View.GONE);
                                noDataFound.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 100);
        hitApi.execute();
    }

    /**
     * Opens on today's date whatever the field shows, writes the picked date into the given field,
     * then fetches again, so each date change refreshes the report.
     */
    public void openDatePicker(final TextView textView) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String day = "";
                String month = "";
                // The picker's month is zero-based, so one is added, and both parts are padded to
                // two digits: monthOfYear 2 and dayOfMonth 9 give month 03 and day 09.
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                if (monthOfYear + 1 < 10) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = String.valueOf(monthOfYear + 1);
                }
                textView.setText(year + "-"
                        + month + "-" + day);
                getRcpaReport();
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Reformats a date string from one SimpleDateFormat pattern to another using the device
     * locale. If the start of inputDate does not match inputFormat, the ParseException is caught
     * and inputDate is returned unchanged.
     */
    public static String formatDateFromString(String inputFormat, String outputFormat, String inputDate) {
        Date parsed = null;
        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());
        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (ParseException e) {
            outputDate = inputDate;
        }
        return outputDate;
    }
}
