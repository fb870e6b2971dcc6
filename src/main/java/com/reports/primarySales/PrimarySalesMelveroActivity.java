/*
 * Shows a monthly list of approved firms with their primary sales totals for a chosen employee,
 * and opens a per-firm report when one is tapped. onCreate reads session values from shared
 * preferences and wires the year, month and employee spinners. Each month or employee selection
 * calls getMelvero, unless the employee prompt is selected; getMelvero posts the month, year and
 * employee id to the server and refills mList. The adapter starts on the same mList object,
 * searchFilter points it at mSearchList, and a new fetch points it back at mList. selectMonth and
 * selectYear are set together by the month spinner and shared by the request and the tap handler.
 */
package com.reports.primarySales;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.reports.primarySales.adapter.PrimarySalesMelveroAdapter;
import com.reports.primarySales.primarySalesReport.PrimarySalesActivity;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrimarySalesMelveroActivity extends AppCompatActivity {

    /**
     * Holds the full result of the last fetch. The adapter is built on this same list object, so
     * clearing it here also empties what the adapter shows until the adapter is pointed at another
     * list.
     */
    ArrayList<Melvero_Chemist_ToDo> mList = new ArrayList<>();
    /**
     * Filtered subset of mList, rebuilt by searchFilter on every edit of the search box.
     */
    ArrayList<Melvero_Chemist_ToDo> mSearchList = new ArrayList<>();
    RecyclerView mRecyclerView;
    PrimarySalesMelveroAdapter adapter;
    EditText searchEt;
    private String[] month_list,year_list ;
    Spinner yearSpn, monthSpn, empSpn;
    /**
     * Only its YEAR field is used: the year spinner writes it, and the month spinner reads it back
     * into selectYear.
     */
    Calendar month;
    LinearLayout noRecordLy;
    DataBaseHelper dataBaseHelper;
    ArrayList<Employee> employees = new ArrayList<>();
    String supervisedEmp, dbname, empId, Zone, Name, division_id, division_name, additional_division_ids, additional_division_name;

    /**
     * Month number counted from 1 and the year, both as strings. Sent with the request and passed
     * on to the per-firm report.
     */
    String selectMonth, selectYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_sales_report);
        // Must run before the employee list is built below, which reads supervisedEmp,
        // division_id, Name and empId.
        getSessionData();
        dataBaseHelper = new DataBaseHelper(this);
        Toolbar mToolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(R.string.primary_sales_report);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.new_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();
        yearSpn = findViewById(R.id.yearSpn);
        monthSpn = findViewById(R.id.monthSpn);
        empSpn = findViewById(R.id.empSpn);
        month = Calendar.getInstance();
        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, year_list);
        yearSpn.setAdapter(mAdapter);
        // Preselects the current year by matching its four-digit string against the year adapter's
        // entries.
        String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        int yearS = mAdapter.getPosition(curr_year);
        yearSpn.setSelection(yearS);
        yearSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen year in the shared Calendar so the month listener can read it
                // back.
                month.set(Calendar.YEAR, Integer.parseInt(year_list[yearSpn.getSelectedItemPosition()]));
                // Calendar.MONTH counts from zero (January is 0), so it maps straight onto a
                // spinner position when month_list begins with January; in March, for example, it
                // is 2.
                int monthh = Calendar.getInstance().get(Calendar.MONTH);
                Log.d("monthh",""+monthh);
                // A new month adapter is set on every year change, so for any year but the current
                // one the month selection starts again from the first entry.
                ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(PrimarySalesMelveroActivity.this, R.layout.spinner_item, month_list);
                monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthSpn.setAdapter(monthAdapter);
                // Preselect the current month when the current year is chosen
                if (year_list[yearSpn.getSelectedItemPosition()].equalsIgnoreCase(curr_year)){
                    monthSpn.setSelection(monthh);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        monthSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions count from zero, so position 0 gives month "1" and position 11
                // gives "12".
                selectMonth = ""+(position+1);
                selectYear = month.get(Calendar.YEAR)+"";
                // Employee index 0 is treated as no selection when it holds the prompt, so nothing
                // is fetched.
                if (empSpn.getSelectedItemPosition() == 0 && employees.size() > 1) {
                    return;
                }
                getMelvero();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A supervised_emp value that is neither empty nor the literal text "null" switches to the
        // team list. The database rows come first, then the prompt (id "0") is inserted at index 0
        // and the logged-in user at index 1, which pushes the rows to index 2 onward.
        if(supervisedEmp!=null && !supervisedEmp.equals("null") && !supervisedEmp.equals("")){
            employees = dataBaseHelper.emp_data(supervisedEmp, division_id);
            employees.add(0, new Employee(getString(R.string.select_emp), "0"));
            employees.add(1, new Employee(Name, empId));
        }else {
            // Without supervised staff the list holds only the user, so its size is 1 and position
            // 0 counts as a real choice in both listeners.
            employees.add(new Employee(Name, empId));
        }
        ArrayAdapter<Employee> dataAdapet = new ArrayAdapter<>(this, R.layout.spinner_item, employees);
        empSpn.setAdapter(dataAdapet);
        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt only when the list has more than one entry, which holds
                // only in the supervised branch above.
                if (position == 0 && employees.size() > 1) {
                    return;
                }
                getMelvero();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        noRecordLy = findViewById(R.id.noRecordLy);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a firm opens the per-firm report with the firm's id and name and the month and
        // year currently selected.
        adapter = new PrimarySalesMelveroAdapter(mList, new PrimarySalesMelveroAdapter.ItemOnClickListener() {
            @Override
            public void onClick(Melvero_Chemist_ToDo sctd) {
                Intent intent = new Intent(getBaseContext(), PrimarySalesActivity.class);
                intent.putExtra("firm_id", sctd.getId());
                intent.putExtra("firm_name", sctd.getName());
                intent.putExtra("month", selectMonth);
                intent.putExtra("year", selectYear);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);

        searchEt = findViewById(R.id.searchEt);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after each change to the text, including deletions.
                searchFilter(s.toString());
            }
        });

    }

    private void getSessionData() {
        // Keys missing from the "MyPrefs" store come back as empty strings.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = sharedPreferences.getString("dbname", "");
        empId = sharedPreferences.getString("empID", "");
        supervisedEmp = sharedPreferences.getString("supervised_emp", "");
        Zone = sharedPreferences.getString("Zone", "");
        Name = sharedPreferences.getString("username", "");
        division_id = sharedPreferences.getString("division_id", "");
        division_name = sharedPreferences.getString("division_name", "");
        additional_division_ids = sharedPreferences.getString("additional_division_ids", "");
        additional_division_name = sharedPreferences.getString("additional_division_name", "");
    }


    /**
     * Fetches the firm list for selectMonth, selectYear and the selected employee's id, then
     * rebuilds mList in the callback. The employee spinner position is used directly as an index
     * into employees, so the spinner and the list must stay in step. Only firms whose is_approved
     * is not "0" are kept. A zero numResults, no approved firms or any parsing error hides the
     * list and shows the no-record layout.
     */
    private void getMelvero() {
        String URL = LoginActivity.BaseUrl + "mobileapp/fetchFirmListOfPrimarySalesForApp/format/json";
        List<org.apache.http.NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("month", selectMonth));
        params.add(new BasicNameValuePair("year", selectYear));
        params.add(new BasicNameValuePair("empId", employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id()));
        AsyncCalls asyncCalls = new AsyncCalls(params, URL, this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int tag) {
                Log.w(">>>>>>>>>>>>>", result);
                // Cleared before parsing, so a failed or empty response leaves mList empty rather
                // than holding the previous month's firms.
                mList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("numResults") > 0) {
                        // Reading results with getString and parsing it again works whether the
                        // server sends a JSON array or a string that encodes one.
                        JSONArray array = new JSONArray(jsonObject.getString("results"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String id = object.getString("id");
                            String name = object.getString("firm_name");
                            String type = object.getString("outlet_type");
                            String is_approved = object.getString("is_approved");
                            if (!is_approved.equalsIgnoreCase("0")) {
                                Melvero_Chemist_ToDo co = new Melvero_Chemist_ToDo(name, id, type);
                                co.setPrimaryTotal(object.getString("primay_total"));
                                mList.add(co);
                            }
                        }
                        if (mList.size() > 0) {
                            // Points the adapter back at mList and undoes any earlier search
                            // filter, though the search text itself is left in the box.
                            adapter.setSearchData(mList);
                            adapter.notifyDataSetChanged();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            noRecordLy.setVisibility(View.GONE);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            noRecordLy.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        noRecordLy.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mRecyclerView.setVisibility(View.GONE);
                    noRecordLy.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
        asyncCalls.execute();

    }

    /**
     * Does a case-insensitive substring match on firm name or outlet type, always scanning the
     * full mList. An empty query matches every row, so clearing the box restores the whole list.
     * For example, the query "pharma" keeps a firm named "City Pharma" and also one whose type is
     * "Pharmacy".
     */
    private void searchFilter(String query) {
        mSearchList.clear();
        for (Melvero_Chemist_ToDo data : mList) {
            if (data.getName().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH)) || data.getType().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH))) {
                mSearchList.add(data);
            }
        }
        // With no matches the adapter keeps its previous list, and only the visibility switch
        // hides it.
        if (mSearchList.size() > 0) {
            adapter.setSearchData(mSearchList);
            adapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
            noRecordLy.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            noRecordLy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press clears an active search, and only a press with an empty search box
        // leaves the screen.
        if (!searchEt.getText().toString().equals("")) {
            searchEt.setText("");
        } else {
            super.onBackPressed();
        }
    }
}
