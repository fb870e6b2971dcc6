/*
 * Shows one employee's sample requests for a chosen month and year, fetched from a remote service,
 * with a search box that filters the loaded rows by drug name. onCreate fills the year spinner,
 * and a year selection rebuilds the month spinner. While the employee list is empty, a month
 * selection loads it from the local all_mrs table and selects the signed-in employee; otherwise a
 * month selection, like any employee selection, calls getData. getData's Retrofit response
 * replaces sampleFlowPoJos and installs a new SampleFlowListAdapter, which filter_all then
 * narrows. A RESULT_OK return from AddSampleRequest reloads the list.
 */
package com.belnonia.sampleflow;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.R;
import com.belnonia.databinding.EventlistLayoutBinding;
import com.belnonia.servicecalls.RetrofitService;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SampleFlowList extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private final String TAG = "SampleLog";
    /**
     * Request code passed when opening AddSampleRequest; onActivityResult reloads on any RESULT_OK
     * without comparing it.
     */
    final int ADD_SAMPLE_REQUEST = 101;

    Calendar month;

    private ArrayList<Employee> employees;
    Spinner spinner_employee, spinner_month, spinner_year;
    /**
     * Passed to emp_data as false, so no "ALL" entry is put at the head of the employee spinner.
     */
    boolean addAll = false;
    private String[] month_list, year_list;
    /**
     * Position of the signed-in employee in employees, -1 until found; once set, the search for it
     * is not repeated.
     */
    int selectedEmpIdIndex = -1;
    /**
     * Comma-separated employee ids, built in onCreate and split by emp_data into query arguments.
     */
    private String supervised_emp;
    ProgressBar progressBar2;
    EventlistLayoutBinding layoutBinding;
    View header;
    ImageView no_records;
    FloatingActionButton add_event;
    int client_id, client_division_id;
    /**
     * sampleFlowPoJos holds the last server result; sampleFlowPoJosSearch holds the subset
     * matching the search text and is the list the adapter shows after filtering.
     */
    private ArrayList<SampleProductPojo> sampleFlowPoJos, sampleFlowPoJosSearch;
    SampleFlowListAdapter sampleFlowListAdapter;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = DataBindingUtil.setContentView(this, R.layout.eventlist_layout);
        setSupport();
        // getExtras() must be non-null here; both ids are forwarded to AddSampleRequest, and
        // client_id is also sent with every list request.
        client_id = getIntent().getExtras().getInt("client_id");
        client_division_id = getIntent().getExtras().getInt("client_division_id");

        month = Calendar.getInstance();

        supervised_emp = SessionManager.getValue(this, "supervised_emp");

        // With no supervised list the ids become "0,<empID>", otherwise "<empID>,<supervised>";
        // for empID 7 and supervised "12,15" the result is "7,12,15", and with no supervised list
        // it is "0,7".
        if (supervised_emp == null || supervised_emp.equalsIgnoreCase("null")
                || supervised_emp.equalsIgnoreCase("")) {
            supervised_emp = "0," + SessionManager.getValue(this, "empID");
        } else {
            supervised_emp = SessionManager.getValue(this, "empID");
            supervised_emp = supervised_emp + "," + SessionManager.getValue(this, "supervised_emp");
        }

        // List of year
        year_list = Utils.getYearArray();

        // List of months
        month_list = getResources().getStringArray(R.array.months_year);

        spinner_year = layoutBinding.spinnerYear;
        header = layoutBinding.header;
        spinner_month = layoutBinding.spinnerMonth;
        spinner_employee = layoutBinding.spinnerEmployee;
        no_records = layoutBinding.noRecords;
        add_event = layoutBinding.addEvent;
        progressBar2 = layoutBinding.progressBar2;

        ArrayAdapter<String> year = new ArrayAdapter<>(this,
                R.layout.spinner_item, year_list);
        year.setDropDownViewResource(R.layout.spinner_item);

        spinner_year.setAdapter(year);

        // The current year is formatted as four digits in English so it can be found by text among
        // the year_list entries.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String curr_year = dt.format(new Date());
        spinner_year.setSelection(year.getPosition(curr_year));

        spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen year into the month calendar field.
                month.set(Calendar.YEAR, Integer.parseInt(year_list[spinner_year.getSelectedItemPosition()]));
                Calendar today = Calendar.getInstance();
                // This local shadows the Calendar field and holds today's zero-based month, which
                // is used directly as a position in month_list.
                int month = today.get(Calendar.MONTH);
                Log.d("monthh", "" + month);
                // A fresh month adapter is set on each year change; only when the chosen year is
                // the current one is today's month selected, and other years keep the spinner's
                // default position.
                ArrayAdapter<String> month_spinner = new ArrayAdapter<>(SampleFlowList.this,
                        R.layout.spinner_item, month_list);

                month_spinner.setDropDownViewResource(R.layout.spinner_item);
                spinner_month.setAdapter(month_spinner);
                if (year_list[spinner_year.getSelectedItemPosition()].equalsIgnoreCase(curr_year))
                    spinner_month.setSelection(month);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected: Month");
                // The employee load path does not call getData itself; fetching then comes from
                // the employee spinner's selection listener once the adapter is set.
                if (employees == null || employees.size() == 0) {
                    employees = new ArrayList<>();
                    addAll = false;
                    employees = emp_data(supervised_emp, addAll);
                    ArrayAdapter<Employee> employeeAdapter = new ArrayAdapter<>(SampleFlowList.this,
                            R.layout.spinner_item, employees);
                    employeeAdapter.setDropDownViewResource(R.layout.spinner_item);
                    spinner_employee.setAdapter(employeeAdapter);
                    if (selectedEmpIdIndex == -1 && employees != null) {
                        // The signed-in employee is matched by case-insensitive id; if absent,
                        // selectedEmpIdIndex stays -1 and the spinner keeps its default entry.
                        for (int i = 0; i < employees.size(); i++) {
                            if (employees.get(i).getMr_emp_id().equalsIgnoreCase(SessionManager.getValue(SampleFlowList.this, "empID"))) {
                                spinner_employee.setSelection(i);
                                selectedEmpIdIndex = i;
                                break;
                            }
                        }
                    }
                } else
                    getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_employee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every employee selection refetches using the current month and year selections.
                getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        add_event.setOnClickListener(view -> {
            Intent intent = new Intent(this, AddSampleRequest.class);
            intent.putExtra("client_id", client_id);
            intent.putExtra("client_division_id", client_division_id);
            startActivityForResult(intent, ADD_SAMPLE_REQUEST);
        });
    }

    /**
     * Shows the custom toolbar title text (larger on tablets), blanks the activity title and
     * enables the up arrow, which onOptionsItemSelected maps to back navigation.
     */
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (tabletSize)
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        txt.setText(R.string.sample_flow_request);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds the request from the current spinner selections. Nothing is fetched while no
     * employee is selected, e.g. when the employee list could not be loaded.
     */
    void getData() {
        if (spinner_employee.getSelectedItemPosition() < 0)
            return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_API_KEY");
        // The employee is read by spinner position, which works because employees is the same list
        // the employee spinner adapter was built from.
        map.put("emp_id", employees.get(spinner_employee.getSelectedItemPosition()).getMr_emp_id());
        map.put("dbname", SessionManager.getValue(this, "dbname"));
        // Spinner positions are zero-based while the request month is one-based: position 0 sends
        // 1, position 11 sends 12.
        map.put("month", spinner_month.getSelectedItemPosition() + 1);
        // The year goes out as the spinner's displayed text, not as a number.
        map.put("year", spinner_year.getSelectedItem().toString());
        map.put("client_id", client_id);
        Log.d(TAG, "getData: " + map);
        Call<SamplePoJoMain> calls = RetrofitService.getInstance().getService().getSampleFlowList(map);
        // Shown before enqueueing; both callbacks hide it again before any other handling.
        progressBar2.setVisibility(View.VISIBLE);
        calls.enqueue(new Callback<SamplePoJoMain>() {
            @Override
            public void onResponse(Call<SamplePoJoMain> call, Response<SamplePoJoMain> response) {
                progressBar2.setVisibility(View.GONE);
                // On success, the response list replaces the previous one, and a non-empty list
                // gets a new adapter and layout manager each time, so any earlier search filter is
                // dropped; an empty list hides the RecyclerView and shows no_records, with the
                // header still visible.
                if (response.isSuccessful()) {
                    if (sampleFlowPoJos == null)
                        sampleFlowPoJos = new ArrayList<>();
                    else
                        sampleFlowPoJos.clear();

                    sampleFlowPoJos = response.body().getResults();
                    if (sampleFlowPoJos.size() > 0) {
                        sampleFlowListAdapter = new SampleFlowListAdapter(sampleFlowPoJos);
                        layoutBinding.eventList.setLayoutManager(new LinearLayoutManager(SampleFlowList.this));
                        layoutBinding.eventList.setAdapter(sampleFlowListAdapter);
                        layoutBinding.eventList.setVisibility(View.VISIBLE);
                        header.setVisibility(View.VISIBLE);
                        no_records.setVisibility(View.GONE);
                    } else {
                        layoutBinding.eventList.setVisibility(View.GONE);
                        no_records.setVisibility(View.VISIBLE);
                        header.setVisibility(View.VISIBLE);
                    }
                } else
                    Helperfunctions.open_alert_dialog(SampleFlowList.this, "", getString(R.string.something_went_wrong_try_again));
            }

            // Network or conversion failures show the same generic alert as an unsuccessful
            // response.
            @Override
            public void onFailure(Call<SamplePoJoMain> call, Throwable t) {
                progressBar2.setVisibility(View.GONE);
                Helperfunctions.open_alert_dialog(SampleFlowList.this, "", getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    /**
     * Splits the id list and builds one "?" per id, so "7,12,15" gives placeholders "?,?,?" with
     * the three ids bound as arguments. Rows come back ordered by username, and each becomes an
     * Employee from username, emp_id and user_id parsed as an int. Any exception, such as a
     * non-numeric user_id, is logged, and the rows added so far are returned, possibly none.
     */
    public ArrayList<Employee> emp_data(String supervised_emp, boolean addAll) {
        ArrayList<Employee> list = new ArrayList<>();
        try {
            String[] array_result = supervised_emp.split(",");
            String idd = null;
            // One bound "?" per id, so ids are passed as query arguments
            String placeholders = null;
            for (int i = 0; i < array_result.length; i++) {
                if (i == 0) {
                    idd = "'" + array_result[i] + "'";
                    placeholders = "?";
                } else {
                    idd = idd + "," + "'" + array_result[i] + "'";
                    placeholders = placeholders + ",?";
                }

            }
            // An optional "ALL" entry carries the whole id list so it can stand for every listed
            // employee.
            if (addAll)
                list.add(new Employee("ALL", supervised_emp, 0, 0));

            // A new helper and readable database are opened on each call and closed in the finally
            // block below.
            SQLiteDatabase dataBase = new DataBaseHelper(this).getReadableDatabase();
            Cursor c = null;
            try {
                Log.w("iddiddiddidd ", idd);
                c = dataBase.rawQuery("SELECT * " +
                        "from all_mrs WHERE emp_id in(" + placeholders + ") ORDER BY username", array_result);
                if (c.moveToFirst()) {
                    do {
                        list.add(new Employee(c.getString(c.getColumnIndex("username")),
                                c.getString(c.getColumnIndex("emp_id")),
                                Integer.parseInt(c.getString(c.getColumnIndex("user_id"))), 0));
                    } while (c.moveToNext());
                }
            } finally {
                // Runs even when a row fails to parse, so the cursor and database are released
                // before the exception reaches the outer catch.
                if (c != null)
                    c.close();
                dataBase.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "emp_data: failed to load employees", e);
        }

        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu item reaches the superclass handler.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view's query listener is attached here, re-attached in onResume and removed
        // in onStop.
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit does nothing extra, since filtering already happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filter_all(newText);
        return false;

    }

    /**
     * Keeps rows whose drug name contains the text, both lowercased with English rules, so "para"
     * matches "Paracetamol" and empty text matches every row, restoring the full list. Nothing
     * happens before a non-empty result has loaded, and in that case the adapter always exists
     * because it is created in the same branch. The adapter is given the search list itself, so
     * the next call's clear and refill change what it shows.
     */
    public void filter_all(String text) {
        Log.d("print", text);
        text = text.toLowerCase(Locale.ENGLISH);
        if (sampleFlowPoJosSearch == null)
            sampleFlowPoJosSearch = new ArrayList<>();
        else
            sampleFlowPoJosSearch.clear();
        if (sampleFlowPoJos != null && sampleFlowPoJos.size() > 0) {
            for (SampleProductPojo pojo : sampleFlowPoJos) {
                if (pojo.getDrugName().toLowerCase(Locale.ENGLISH).contains(text))
                    sampleFlowPoJosSearch.add(pojo);
            }
            sampleFlowListAdapter.SetList(sampleFlowPoJosSearch);
            sampleFlowListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // searchView is null until the options menu is created; this restores the listener that
        // onStop removes.
        if (searchView != null) {
            Log.d("listner", "Listner");
            searchView.setOnQueryTextListener(this);
        }
    }

    @Override
    public void onStop() {
        // The query listener is removed while stopped, so filter_all is not called until onResume
        // re-attaches it.
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }
        super.onStop();
    }
}
