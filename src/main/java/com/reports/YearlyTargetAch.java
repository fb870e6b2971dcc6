/*
 * Shows, for a chosen financial year, quarter and employee, sales targets against achievements,
 * with one row per drug plus summary totals. Choosing a year rebuilds the quarter spinner.
 * Choosing a quarter reloads the employee spinner from the local database, and choosing an
 * employee posts the request through AsyncCalls. The reply arrives in OnTaskComplete, which parses
 * it into YearTargetPoJo rows for YearlyTargetRecycler, and the search view narrows those rows by
 * drug name. Session values read once in onCreate supply the request parameters, and the last
 * chosen quarter and employee positions are kept so rebuilt spinners can reselect them.
 */
package com.reports;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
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
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YearlyTargetAch extends AppCompatActivity implements ApiCallInterface, SearchView.OnQueryTextListener {


    Spinner financial_year, quarter, employee_spn;
    /**
     * Spinner positions 0 to 3 map to the request's "quarter" value 1 to 4 (position + 1).
     */
    String[] quarter_arr = {"Quarter 1", "Quarter 2", "Quarter 3", "Quarter 4"};
    RecyclerView data_rec;
    SearchView searchView;
    EditText all_sec_total, all_pri_total, all_target_total, all_sec_total_value, all_pri_total_value,
            all_target_total_value;
    TextView all_month_total_value;
    String zone_id, user_id, Uname, emp_id, division_id,
            supervised_emp, Db_name;
    AsyncCalls asyncCalls;
    /**
     * -1 means nothing chosen yet; the listeners store the chosen position, and the spinner
     * rebuilds use it to restore the earlier choice.
     */
    int selected_emp_pos = -1, qurter_selected_pos = -1;
    private ArrayList<Employee> employees;
    /**
     * Financial-year labels, filled by getYearDrop; the year spinner's adapter below is built on
     * this list.
     */
    ArrayList<String> arr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.target_main_layout);
        setSupport();
        getSessionValues();
        // Must run before the year adapter is created, so the spinner starts with its four year
        // entries.
        getYearDrop();
        financial_year = findViewById(R.id.financial_year);
        quarter = findViewById(R.id.quarter);
        employee_spn = findViewById(R.id.employee_spn);
        data_rec = findViewById(R.id.data_rec);

        all_month_total_value = findViewById(R.id.all_month_total_value);

        all_sec_total = findViewById(R.id.all_sec_total);
        all_pri_total = findViewById(R.id.all_pri_total);
        all_target_total = findViewById(R.id.all_target_total);

        all_sec_total_value = findViewById(R.id.all_sec_total_value);
        all_pri_total_value = findViewById(R.id.all_pri_total_value);
        all_target_total_value = findViewById(R.id.all_target_total_value);


        // The header label is the currency symbol for the session's currency code followed by
        // "Value".
        String cur_code = SessionManager.getValue(this, "cur_code");
        String cu_symbol = Utils.getCurrency(cur_code);
        all_month_total_value.setText(cu_symbol + "Value");

        ArrayAdapter arrayAdapter = new ArrayAdapter(YearlyTargetAch.this, R.layout.spinner_item, arr);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        financial_year.setAdapter(arrayAdapter);
        // Each chosen year installs a fresh quarter adapter. If a quarter was chosen earlier, it
        // is reselected, so the same quarter is requested again for the new year.
        financial_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int mon_integer = Calendar.getInstance().get(Calendar.MONTH);
                Log.d("monthh", "" + mon_integer);
                ArrayAdapter arrayAdapter = new ArrayAdapter(YearlyTargetAch.this, R.layout.spinner_item,
                        quarter_arr);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                quarter.setAdapter(arrayAdapter);
                if (qurter_selected_pos != -1) {
                    quarter.setSelection(qurter_selected_pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Saves the quarter for getDataApi, then rebuilds the employee list; the request itself is
        // sent only from the employee listener.
        quarter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                qurter_selected_pos = position;
                fetch_EMP_supervised(supervised_emp, emp_id, user_id, Uname);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        employee_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list built in fetch_EMP_supervised, where index 0 is
                // the "Select Employee" placeholder and index 1 is the signed-in user.
                selected_emp_pos = position;
                getDataApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }




    /**
     * Sends the current year, quarter, division and employee to the sales-target endpoint and
     * returns at once. The reply comes back through OnTaskComplete tagged
     * ResponseCodes.YEARLY_SALES. When offline it only shows a dialog and sends nothing.
     */
    private void getDataApi() {
        if (!ConnectionDetector.checkNetworkStatus(this)) {
            Helperfunctions.open_alert_dialog(this, "", "Please go online to fetch report");
            return;
        }

        String yearlyTargetAch = LoginActivity.BaseUrl + "setting/fetchSalesTargetEmployeeWise/format/json";
        List<NameValuePair> input = new ArrayList<>();
        input.add(new BasicNameValuePair("dbname", Db_name));
        input.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        input.add(new BasicNameValuePair("division_id", division_id));
        // Converts the zero-based spinner position to the 1-based quarter, e.g. position 2 sends
        // "3".
        input.add(new BasicNameValuePair("quarter", String.valueOf(qurter_selected_pos + 1)));
        input.add(new BasicNameValuePair("financial_year", financial_year.getSelectedItem().toString()));
        // Depends on fetch_EMP_supervised having built employees and on selected_emp_pos being an
        // index into it.
        input.add(new BasicNameValuePair("emp_id", employees.get(selected_emp_pos).getMr_emp_id() + ""));

        Log.d("YEARLY_SALES", "InputData " + yearlyTargetAch);
        asyncCalls = new AsyncCalls(input, yearlyTargetAch, this, this, ResponseCodes.YEARLY_SALES);
        // With the thread pool executor, this task runs alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Installs the toolbar as the action bar, with the report title and an up arrow. The date and
     * name line is set by DataBaseHelper from the stored username.
     */
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbartxt = toolbar.findViewById(R.id.txt);

        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String username = pref.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, username);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        toolbartxt.setVisibility(View.VISIBLE);

        // On tablets the title text takes its size from a dimension resource.
        if (isTablet)
            toolbartxt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        toolbartxt.setText(R.string.yearly_sales_target);
        setTitle("");

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reads the signed-in user's values from the "MyPrefs" preferences; a missing key becomes an
     * empty string.
     */
    private void getSessionValues() {
        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        zone_id = pref.getString("Zone", "");
        emp_id = pref.getString("empID", "");
        division_id = pref.getString("division_id", "");
        supervised_emp = pref.getString("supervised_emp", "");
        Db_name = pref.getString("dbname", "");
        user_id = pref.getString("userId", "");
        Uname = pref.getString("username", "");
    }

    /**
     * Fills the employee spinner with the supervised employees of the current division from the
     * local database. The "Select Employee" placeholder is inserted at index 0 and the current
     * user at index 1, shifting every database entry up by two.
     */
    private void fetch_EMP_supervised(String emp_ids, String curemp,
                                      String u_id, String Uname) {
        DataBaseHelper dbHelper = new DataBaseHelper(this);
        employees = new ArrayList<>();
        employees = dbHelper.emp_data(emp_ids, division_id);

        // The placeholder takes the name shown in the spinner and the id "0".
        Employee dummy = new Employee("Select Employee", "0", 0, 0);
        Log.d("empl size", "," + "," + employees.size() + "," + "," + emp_ids);
        Employee curemployee = new Employee(Uname, curemp,
                Integer.parseInt(u_id), 0);
        if (employees != null) {
            employees.add(0, dummy);
            employees.add(1, curemployee);
        }

        ArrayAdapter<Employee> arrayAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, employees);

        employee_spn.setAdapter(arrayAdapter);
        employee_spn.setVisibility(View.VISIBLE);

        // On later reloads the earlier employee position is reselected. The first time, the
        // current user at index 1 is selected, and the employee listener then requests data.
        if (selected_emp_pos != -1) {
            employee_spn.setSelection(selected_emp_pos);
        } else if (employees != null && employees.size() >= 2) {
            employee_spn.setSelection(1);
        }
    }

    /**
     * Up/home goes back to the previous screen; every menu item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }


    /**
     * Connects the menu's SearchView to this activity's query callbacks so typing filters the
     * rows; the view is also kept in the searchView field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        this.searchView = searchView;

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Parses the report reply. A numRows of 0 empties the shown list and stops there. Otherwise
     * the optional total_array fills the six summary fields as target and achieved pairs joined by
     * R.string.slach, and each drug_array element becomes one YearTargetPoJo. A JSONException in
     * the outer parse is logged, and rows built before it stay in yearTargetPoJos.
     */
    @Override
    public void OnTaskComplete(String response, int ResponseCode) {
        Log.d("YEARLY_SALES", "" + response);
        if (ResponseCode == ResponseCodes.YEARLY_SALES) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int numRows = jsonObject.getInt("numRows");

                // Reset before parsing, so rows from an earlier employee or quarter never mix with
                // the new reply.
                if (yearTargetPoJos == null) {
                    yearTargetPoJos = new ArrayList<>();
                } else {
                    yearTargetPoJos.clear();
                }

                // With no rows, only an existing adapter is refreshed; the summary fields keep
                // their previous text.
                if (numRows == 0) {
                    if (yearlyTargetRecycler != null) {
                        yearlyTargetRecycler.setData(yearTargetPoJos);
                        yearlyTargetRecycler.notifyDataSetChanged();
                    }
                    return;
                }

                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                JSONArray drug_array = jsonObject1.getJSONArray("drug_array");

                if (jsonObject1.has("total_array")) {
                    JSONObject total_array = jsonObject1.getJSONObject("total_array");
                    Log.d("Totalvalue", "Total Array " + total_array);

                    all_sec_total.setText(total_array.getString("secondary_target") +
                            getString(R.string.slach) + total_array.getString("secondary_achieved"));
                    all_pri_total.setText(total_array.getString("primary_target") +
                            getString(R.string.slach) + total_array.getString("primary_achieved"));
                    all_target_total.setText(total_array.getString("target_total") +
                            getString(R.string.slach) + total_array.getString("achieved_total"));

                    all_sec_total_value.setText(total_array.getString("secondary_value_target") +
                            getString(R.string.slach) + total_array.getString("secondary_value_achieved"));
                    all_pri_total_value.setText(total_array.getString("primary_value_target") +
                            getString(R.string.slach) + total_array.getString("primary_value_achieved"));
                    all_target_total_value.setText(total_array.getString("total_value_target") +
                            getString(R.string.slach) + total_array.getString("total_value_achieved"));
                }

                for (int i = 0; i < drug_array.length(); i++) {
                    JSONObject jsonObject2 = drug_array.getJSONObject(i);
                    int drug_id = jsonObject2.getInt("id");
                    String drug_name = jsonObject2.getString("drug_name");
                    double secondary_pts = jsonObject2.getDouble("secondary_pts");
                    double primary_pts = jsonObject2.getDouble("primary_pts");
                    JSONObject month_array = jsonObject2.getJSONObject("month_array");
                    // Only values that are JSON objects advance month_in. The first three fill
                    // month slots 1 to 3, the fourth becomes the quarter total, and any later ones
                    // are counted but stored nowhere.
                    Iterator<String> keys = month_array.keys();
                    YearTargetPoJo yearTargetPoJo = new YearTargetPoJo();
                    int month_in = 0;
                    while (keys.hasNext()) {
                        String key = keys.next();

                        // A failure on one key is logged and skipped, so the rest of the drug's
                        // months are still read.
                        try {
                            if (month_array.get(key) instanceof JSONObject) {

                                if (month_in == 0) {
                                    yearTargetPoJo.setMonth_1(month_array.getJSONObject(key));
                                    yearTargetPoJo.setKey_month_1(key.split("_")[0]);
                                }
                                if (month_in == 1) {
                                    yearTargetPoJo.setMonth_2(month_array.getJSONObject(key));
                                    yearTargetPoJo.setKey_month_2(key.split("_")[0]);
                                }
                                if (month_in == 2) {
                                    yearTargetPoJo.setMonth_3(month_array.getJSONObject(key));
                                    yearTargetPoJo.setKey_month_3(key.split("_")[0]);
                                }
                                if (month_in == 3) {
                                    yearTargetPoJo.setAll_quarter_total(month_array.getJSONObject(key));
                                    yearTargetPoJo.setKey_month_total("Total");
                                }
                                month_in++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    yearTargetPoJo.setDrug_id(drug_id);
                    yearTargetPoJo.setDrug_name(drug_name);
                    yearTargetPoJo.setPrimary_pts(primary_pts);
                    yearTargetPoJo.setSecondary_pts(secondary_pts);

                    yearTargetPoJos.add(yearTargetPoJo);

                }
                // Each non-empty reply gets a new adapter on the full list, so an earlier search
                // filter no longer applies and all rows show.
                yearlyTargetRecycler = new YearlyTargetRecycler(this, yearTargetPoJos);
                data_rec.setLayoutManager(new LinearLayoutManager(this));
                data_rec.setAdapter(yearlyTargetRecycler);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        filter(s);
        return false;
    }


    ArrayList<YearTargetPoJo> yearTargetPoJos;
    ArrayList<YearTargetPoJo> yearTargetPoJos_search;
    YearlyTargetRecycler yearlyTargetRecycler;

    /**
     * Case-insensitive substring match on drug names over the full row list. Matches are copied
     * into a second list that the adapter then shows, and the full list stays untouched. An empty
     * query is contained in every name, so it restores all rows. Before the first reply there is
     * no adapter and nothing happens.
     */
    public void filter(String query) {
        if (yearlyTargetRecycler == null)
            return;
        query = query.toLowerCase(Locale.ENGLISH);

        if (yearTargetPoJos_search == null) {
            yearTargetPoJos_search = new ArrayList<>();
        } else {
            yearTargetPoJos_search.clear();
        }

        // With no rows, the adapter keeps its current data.
        if (yearTargetPoJos.size() <= 0) {
            return;
        }
        for (YearTargetPoJo yearTargetPoJo : yearTargetPoJos) {
            String drug_name = yearTargetPoJo.getDrug_name().toLowerCase(Locale.ENGLISH);
            if (drug_name.contains(query)) {
                yearTargetPoJos_search.add(yearTargetPoJo);
            }
        }
        yearlyTargetRecycler.setData(yearTargetPoJos_search);
        yearlyTargetRecycler.notifyDataSetChanged();

    }

    /**
     * Clears first so repeated calls do not add duplicates. For current year Y, i runs from Y-1 to
     * Y+2, giving exactly four labels, the first being "(Y-1)-Y".
     */
    void getYearDrop() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        arr.clear();
        // Financial years from last year up to two years ahead, e.g. "2023-2024"
        for (int i = year - 1; i < year + 3; i++) {
            arr.add(i + "-" + (i + 1));
        }
    }
}
