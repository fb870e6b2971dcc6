/*
 * Shows a sample pickup and drop report for one chosen employee and date range. onCreate reads the
 * session values saved in SharedPreferences, loads the employee spinner from the local database,
 * and wires the two date fields and two spinners so that a change calls getReport. getReport turns
 * the current selections into form parameters and starts an AsyncCalls request with tag 100. The
 * reply arrives in OnTaskComplete, which parses it into mList, the same list the adapter holds,
 * and then switches between the report list and an empty message. Tapping a row opens
 * PickupDropReportPatient with that row's patient JSON.
 */
package com.belnonia.SampleCollections.report;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;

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

public class PickupDropReportActivity extends AppCompatActivity implements ApiCallInterface {

    TextView noRecordFound, fromDateTv, toDateTv;
    LinearLayout reportLayout;
    RecyclerView reportRv;
    PickupDropReportAdapter adapter;
    /**
     * Shared by reference with the adapter, so filling it in OnTaskComplete and then calling
     * notifyDataSetChanged updates the list on screen.
     */
    ArrayList<PickupDropReportModel> mList = new ArrayList<>();
    Spinner empSpn, typeSpn;
    DataBaseHelper dataBaseHelper;
    ArrayList<Employee> employees;
    /**
     * Session values copied from SharedPreferences by getSessionData; each is an empty string when
     * its key is absent.
     */
    String DBNAME, EMPID, Name, SUPERVISED_EMP, DIVISION_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickup_drop_report_activity);

        // Must run before the database lookup below, which filters employees by SUPERVISED_EMP and
        // DIVISION_ID.
        getSessionData();

        dataBaseHelper = new DataBaseHelper(this);
        employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.report);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reportLayout = findViewById(R.id.reportLayout);
        noRecordFound = findViewById(R.id.noRecordFound);
        reportRv = findViewById(R.id.reportRv);

        adapter = new PickupDropReportAdapter(mList, new PickupDropReportAdapter.ReportOnClickListener() {
            @Override
            public void OnReportClick(PickupDropReportModel model) {
                Intent intent = new Intent(PickupDropReportActivity.this, PickupDropReportPatient.class);
                // The patient list travels as the raw patient_details JSON string and is parsed by
                // PickupDropReportPatient.
                intent.putExtra("patientList", model.getPatientList());
                startActivity(intent);
            }
        });
        reportRv.setAdapter(adapter);
        reportRv.setLayoutManager(new LinearLayoutManager(this));

        // Both date fields start at today in yyyy-MM-dd, the same format openDatePicker writes and
        // getReport sends as fromdate and todate.
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String date = outputFormat.format(new Date());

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
        // Index 0 becomes a prompt with id "0" and index 1 the logged-in user, so database
        // employees move to index 2 onward; getReport picks the emp_id by this same spinner
        // position.
        employees.add(0, new Employee(getString(R.string.select_emp), "0"));
        employees.add(1, new Employee(Name, EMPID));
        ArrayAdapter<Employee> roundAdapter = new ArrayAdapter<Employee>(this, R.layout.spinner_item, employees);
        empSpn.setAdapter(roundAdapter);
        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The prompt row starts no request.
                if (position == 0) return;

                getReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        typeSpn = findViewById(R.id.typeSpn);
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add("All");
        typeList.add("Pickup");
        typeList.add("Drop");
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, typeList);
        typeSpn.setAdapter(typeAdapter);
        typeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Changing the type alone loads nothing until a real employee is chosen.
                if (empSpn.getSelectedItemPosition() == 0) return;

                getReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getSessionData() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DBNAME = sharedPreferences.getString("dbname", "");
        EMPID = sharedPreferences.getString("empID", "");
        Name = sharedPreferences.getString("username", "");
        SUPERVISED_EMP = sharedPreferences.getString("supervised_emp", "");
        DIVISION_ID = sharedPreferences.getString("division_id", "");
    }

    private void getReport() {
        // Date changes call this directly, so the prompt guard is repeated here.
        if(empSpn.getSelectedItemPosition() == 0) return;

        // All maps to "2", Pickup to "0" and Drop to "1"; any other text keeps "2".
        String type = "2";
        String typeStr = typeSpn.getSelectedItem().toString();
        if(typeStr.equals("Pickup")) {
            type = "0";
        } else if(typeStr.equals("Drop")) {
            type = "1";
        }

        String url;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbname", DBNAME));
        params.add(new BasicNameValuePair("emp_id", employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id()));
        params.add(new BasicNameValuePair("fromdate", fromDateTv.getText().toString()));
        params.add(new BasicNameValuePair("todate", toDateTv.getText().toString()));
        params.add(new BasicNameValuePair("type", type));

        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        url = LoginActivity.BaseUrl + "reports/getSampleCollectionReportForApp/format/json";
        Log.w("TAG", "getReport: "+url);
        // Tag 100 is how OnTaskComplete recognises this reply; the activity is passed in as the
        // callback.
        new AsyncCalls(params, url, this, this, 100).execute();
    }

    public void openDatePicker(TextView textView) {
        // The dialog always opens on today's date, not on the date already shown in the field.
        Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String day = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                        // DatePicker months are zero-based, so one is added; for example month 2
                        // and day 5 become "03" and "05", giving year-03-05.
                        monthOfYear++;
                        String month = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                        textView.setText(year + "-" + month + "-" + day);
                        // Reloads at once; getReport returns early while no employee is chosen.
                        getReport();
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void OnTaskComplete(String data, int tag) {
        Log.w("response", data);

        // Replies with any other tag are only logged.
        if(tag == 100) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing numResults key throws JSONException and lands in the catch below,
                // which shows the empty message.
                if(jsonObject.getInt("numResults") > 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    // The list is cleared only once a positive count arrives; on zero results or a
                    // parse error the old rows stay in mList and are only hidden by the layout
                    // switch.
                    mList.clear();
                    for(int i=0; i<jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        PickupDropReportModel model = new PickupDropReportModel();
                        // The server datetime is reformatted through Utils.ReformateDate with the
                        // two patterns given before it is shown.
                        model.setDate(Utils.ReformateDate(jsonObject1.getString("datetime"), "dd-MM-yyyy", "yyyy-MM-dd HH:mm:ss"));
                        model.setCenter(jsonObject1.getString("center_name"));
                        model.setCenterType(jsonObject1.getString("center_type"));
                        model.setSampleFrom(jsonObject1.getString("sample_from"));
                        model.setPatientList(jsonObject1.getString("patient_details"));
                        mList.add(model);
                    }

                    // mList can still be empty here when results holds no entries despite a
                    // positive count.
                    if(mList.size() > 0) {
                        noRecordFound.setVisibility(View.GONE);
                        reportLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        noRecordFound.setVisibility(View.VISIBLE);
                        reportLayout.setVisibility(View.GONE);
                    }
                } else {
                    noRecordFound.setVisibility(View.VISIBLE);
                    reportLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                noRecordFound.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.GONE);
            }
        }
    }
}
