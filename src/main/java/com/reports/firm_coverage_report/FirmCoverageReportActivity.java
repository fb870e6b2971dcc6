/*
 * Shows a monthly firm coverage report: for a chosen year, month, employee and optional outlet
 * category, it posts a request to the server and lists each firm with its visit count plus a
 * closing total row. Spinner listeners form a chain: the year selection rebuilds the month
 * spinner, the month selection loads or rebinds the employee spinner, and the employee selection
 * starts the fetch. OnTaskComplete parses the JSON, builds the category spinner from the first
 * response that has outlet types, and hands the rows to inflateView. Header taps re-sort the
 * shared list in place, and the search box swaps in a filtered copy.
 */
package com.reports.firm_coverage_report;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.ReportPoJo;
import com.adapter.Report_view_holder;
import com.adapter.SimpleDividerItemDecoration;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.inchargelotus.CategoryPoJo;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FirmCoverageReportActivity extends AppCompatActivity implements ApiCallInterface, SearchView.OnQueryTextListener {

    TextView name, countt;
    private RecyclerView mRecyclerView;
    ArrayList<ReportPoJo> reportPoJos, reportPoJos_search;
    private ArrayList<Employee> employees;
    SearchView searchView;
    private String[] month_list;
    Report_view_holder report_view_holder;
    private String[] year_list;
    /**
     * A single direction flag is shared by the name and count headers, so a tap on either header
     * flips the same state. The flag starts true, so the first tap gives a descending order.
     */
    boolean sorted_asc = true, sorted_dsc = false;
    ImageView cloud3;
    String final_data;
    ReportPoJo total_row;
    View days_hard_view;
    LinearLayout days_hard_view_lay;
    /**
     * -1 means the user has not chosen yet. Otherwise these hold the last employee and month
     * positions, which are restored whenever a spinner adapter is rebuilt.
     */
    int emp_selected_po = -1, month_selected_pos = -1;
    String supervised_emp, Db_name, user_id, myname;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Spinner yearSpn, monthSpn, empSpn;
    SharedPreferences sharedpreferences;
    String emp_id, division_id;
    LinearLayout emp_lay;
    LinearLayout category_spinner;
    Spinner typeSpn;
    private ArrayList<TypePojo> categoryPoJoArrayList;
    /**
     * "-1" is a sentinel meaning the category spinner is not ready yet. It is sent to the server
     * as outlet_id "0", the same value as the "All" entry.
     */
    String selected_category_id = "-1";

    private void setSupport() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView txt = (TextView) mToolbar.findViewById(R.id.txt);
        boolean largeView = this.getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (largeView)
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        txt.setText(R.string.firm_coverage_report_dash);
        setTitle("");
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * A missing key reads as an empty string. Later steps need "userId" to be numeric text and
     * "dbname" to be present for the request.
     */
    private void getSessionValues() {
        sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        emp_id = sharedpreferences.getString("empID", "");
        division_id = sharedpreferences.getString("division_id", "");
        supervised_emp = sharedpreferences.getString("supervised_emp", "");
        Db_name = sharedpreferences.getString("dbname", "");
        user_id = sharedpreferences.getString("userId", "");
        myname = sharedpreferences.getString("username", "");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.search, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (myActionMenuItem != null) {
            searchView = (SearchView) myActionMenuItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Installs this activity as the query listener, so typing reaches onQueryTextChange.
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // handle click here
        if (mi.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, so the menu event is treated as handled even when it is not
        // the home button.
        return true;

    }

    /**
     * Loads the supervised employees for the current division from the local database and puts the
     * logged-in user first. Index 0 is therefore always "me" whenever the list is non-null.
     * Integer.parseInt throws if user_id is not numeric text.
     */
    private void fetch_EMP_supervised(String supervised_emp, String emp_id, String user_id, String myname) {
        DataBaseHelper db = new DataBaseHelper(this);
        employees = new ArrayList<>();
        employees = db.emp_data(supervised_emp, division_id);

        Employee employee_me = new Employee(myname, emp_id, Integer.parseInt(user_id), 0);

        if (employees != null)
            this.employees.add(0, employee_me);
        setEmpFilter();
    }

    /**
     * Rebinding the adapter restores the last chosen employee position. When only one employee
     * exists, it selects index 0. The fetch is not started here; it is started by the employee
     * spinner's listener when a selection is reported.
     */
    private void setEmpFilter() {
        ArrayAdapter<Employee> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, employees);
        empSpn.setAdapter(dataAdapter);
        empSpn.setVisibility(View.VISIBLE);
        if (emp_selected_po != -1)
            empSpn.setSelection(emp_selected_po);
        else if (employees != null && employees.size() == 1)
            empSpn.setSelection(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_coverage_report);
        setSupport();
        getSessionValues();
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        emp_lay = (LinearLayout) findViewById(R.id.emp_lay);
        empSpn = (Spinner) findViewById(R.id.spnemp);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cloud3 = (ImageView) findViewById(R.id.cloud);
        LinearLayout extra_lay = (LinearLayout) findViewById(R.id.lay1);

        extra_lay.setVisibility(View.VISIBLE);

        category_spinner = (LinearLayout) findViewById(R.id.category_spinner);
        typeSpn = (Spinner) findViewById(R.id.category_spn);

        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();

        yearSpn = (Spinner) findViewById(R.id.spnYear);
        monthSpn = (Spinner) findViewById(R.id.spnMonth);

        name = (TextView) findViewById(R.id.namett);
        countt = (TextView) findViewById(R.id.countt);

        days_hard_view = (View) findViewById(R.id.days_hard_view);
        days_hard_view_lay = (LinearLayout) findViewById(R.id.days_hard_view_lay);


        days_hard_view.setVisibility(View.VISIBLE);
        days_hard_view_lay.setVisibility(View.VISIBLE);
        emp_lay.setVisibility(View.VISIBLE);
        // Toggles between ascending and descending name order, ignoring case. With the initial
        // flag set to true, the first tap sorts Z to A. The total row stays last because
        // sortReport sets it aside before sorting.
        name.setOnClickListener((View v) -> {
            if (reportPoJos != null) {
                if (!sorted_asc) {

                    sorted_asc = true;
                    sorted_dsc = false;

                    sortReport((final ReportPoJo object1, final ReportPoJo object2) -> {
                        Log.d("comp1", object1.getName());
                        return object1.getName().compareToIgnoreCase(object2.getName());
                    });

                    dataNotify();
                } else {

                    sorted_asc = false;
                    sorted_dsc = true;

                    sortReport((final ReportPoJo object1, final ReportPoJo object2) -> {
                        Log.d("comp2", object1.getName());
                        return object2.getName().compareToIgnoreCase(object1.getName());
                    });

                    dataNotify();
                }
            }
        });

        // Same toggle as the name header, but ordered by visit count, using explicit comparisons.
        // For example, counts 5, 2 and 9 become 9, 5, 2 on the first tap and 2, 5, 9 on the next.
        countt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportPoJos != null) {
                    Log.d("comp", "Apkkkk" + sorted_asc);
                    if (!sorted_asc) {
                        sorted_asc = true;
                        sorted_dsc = false;
                        sortReport(new Comparator<ReportPoJo>() {
                            public int compare(ReportPoJo object1, ReportPoJo object2) {
                                Log.d("comp1", object1.getName());
                                if (object1.getCount() < (object2.getCount()))
                                    return -1;
                                else if (object1.getCount() > (object2.getCount()))
                                    return 1;
                                else
                                    return 0;
                            }
                        });

                        dataNotify();
                    } else {
                        sorted_asc = false;
                        sorted_dsc = true;

                        sortReport(new Comparator<ReportPoJo>() {
                            public int compare(ReportPoJo object1, ReportPoJo object2) {
                                Log.d("comp2", object1.getName());
                                if (object1.getCount() > object2.getCount())
                                    return -1;
                                else if (object1.getCount() < object2.getCount())
                                    return 1;
                                else
                                    return 0;
                            }
                        });

                        dataNotify();
                    }
                }
            }

        });


        ArrayAdapter<String> liteSaleList = new ArrayAdapter<>(this, R.layout.spinner_item, year_list);
        liteSaleList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpn.setAdapter(liteSaleList);
        // Preselects the current calendar year. The year string must match an entry in
        // Utils.getYearArray for getPosition to find it.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        Date date = new Date();
        String year = simpledateformat.format(date);
        int year_pos = liteSaleList.getPosition(year);
        yearSpn.setSelection(year_pos);

        // Each year change rebuilds the month adapter and selects the current month. When the user
        // already chose a month, that position overrides it, so the month survives a year change.
        yearSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int current_month = Calendar.getInstance().get(Calendar.MONTH);
                ArrayAdapter<String> mon_list = new ArrayAdapter<>(FirmCoverageReportActivity.this, R.layout.spinner_item, month_list);
                mon_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthSpn.setAdapter(mon_list);
                monthSpn.setSelection(current_month);

                if (month_selected_pos != -1)
                    monthSpn.setSelection(month_selected_pos);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The first month selection loads the employees from the database. Later ones only rebind
        // the existing list, which restores the saved employee position.
        monthSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                month_selected_pos = position;
                if (employees == null) {
                    fetch_EMP_supervised(supervised_emp, emp_id, user_id, myname);
                } else {
                    setEmpFilter();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The last link in the spinner chain. Spinner positions are 0-based, so +1 turns January's
        // position 0 into month 1 for the request.
        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                emp_selected_po = position;
                getDataFromApi(yearSpn.getSelectedItem().toString(), monthSpn.getSelectedItemPosition() + 1, employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    AsyncCalls asyncCalls;

    /**
     * Takes the total row out, sorts only the firm rows, then appends the total again, so it stays
     * the final entry whatever the comparator does.
     */
    private void sortReport(Comparator<ReportPoJo> comparator) {
        if (total_row != null)
            reportPoJos.remove(total_row);
        Collections.sort(reportPoJos, comparator);
        if (total_row != null)
            reportPoJos.add(total_row);
    }

    /**
     * Sends year, zero-padded month, employee and outlet category to the report endpoint. Nothing
     * is sent and the screen stays as it was when there is no network connection.
     */
    private void getDataFromApi(String year, int month, String emp_id) {
        // Pads single-digit months to two characters: 3 becomes "03", while 11 stays "11".
        String month_val;
        if (month < 10)
            month_val = "0" + month;
        else
            month_val = month + "";

        if (ConnectionDetector.checkNetworkStatus(this)) {

            String url = LoginActivity.BaseUrl + "mobileapp/fetchFirmCoverageReportAppNew/format/json";
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("dbname", Db_name));
            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            params.add(new BasicNameValuePair("month", month_val));
            params.add(new BasicNameValuePair("year", year));
            params.add(new BasicNameValuePair("emp_id", emp_id));

            if (selected_category_id.equals("-1"))
                params.add(new BasicNameValuePair("outlet_id", "0"));
            else
                params.add(new BasicNameValuePair("outlet_id", selected_category_id));

            Log.d("reCover", url);

            // Cancels any request still running before replacing the handle, so only the newest
            // request is tracked.
            if (asyncCalls != null) {
                asyncCalls.cancel(true);
                asyncCalls.onActivityFinish();
            }
            asyncCalls = new AsyncCalls(params, url, this, this, ResponseCodes.FETCH_DATE_ON_SERVER);

            // The thread pool executor lets the task run in parallel instead of on the serial
            // default executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncCalls.execute();
        }
    }

    /**
     * The adapter is created only when inflateView sees a non-empty list, so the size check keeps
     * an empty report from reaching it.
     */
    void dataNotify() {
        if(reportPoJos.size() > 0)
            report_view_holder.notifyDataSetChanged();
    }

    /**
     * Binds the current rows to a new adapter, or shows the empty-state image when there are none.
     * When categories exist, it also attaches the category listener that refetches on each real
     * choice.
     */
    void inflateView() {

        if (categoryPoJoArrayList != null && categoryPoJoArrayList.size() > 0) {

            typeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first selection comes from setting the adapter, so it only marks the spinner as ready
                    if (selected_category_id.equals("-1")) {
                        selected_category_id = "0";
                    } else {
                        // The list's index 0 is the "All" entry with id "0", so choosing it sends
                        // outlet_id "0", the same as the unset state.
                        selected_category_id = categoryPoJoArrayList.get(position).getId();
                        getDataFromApi(yearSpn.getSelectedItem().toString(), monthSpn.getSelectedItemPosition() + 1,
                                employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id());
                    }



                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }



        // The list size here includes the total row, so it is non-zero whenever at least one firm
        // came back.
        if (reportPoJos.size() > 0) {
            report_view_holder = new Report_view_holder(this, reportPoJos, final_data, true);
            mRecyclerView.setAdapter(report_view_holder);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
            cloud3.setVisibility(View.GONE);
        } else {
            cloud3.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the server response, refills the shared list, adds a total row, and redraws. Any
     * parse failure falls through to the catch, which shows the empty state.
     */
    @Override
    public void OnTaskComplete(String response, int responseCode) {
        Log.d("reCover", "" + response);
        JSONObject jObject_response = null;
        try {
            jObject_response = new JSONObject(response);

            // Cleared first, so sortReport and search never refer to a total row from an earlier
            // response.
            total_row = null;
            if (reportPoJos != null) {
                reportPoJos.clear();
            } else {
                reportPoJos = new ArrayList<>();
            }


            // Categories are built only once, from the first response that reports outlet types.
            // Later responses keep the existing spinner and selection.
            if (jObject_response.getInt("num_outlet_type") > 0 && categoryPoJoArrayList == null) {
                category_spinner.setVisibility(View.VISIBLE);

                // Resetting to the sentinel makes the selection fired by setAdapter below get
                // absorbed as the "ready" step, rather than triggering a second fetch.
                selected_category_id = "-1";

                JSONArray results_outlet_type = jObject_response.getJSONArray("results_outlet_type");

                if (results_outlet_type.length() > 0) {

                    JSONObject row;

                    for (int i = 0; i < results_outlet_type.length(); i++) {
                        row = results_outlet_type.getJSONObject(i);

                        String id = row.getString("id");
                        String name = row.getString("name");
                        String level = row.getString("level");
                        String is_business = row.getString("is_business");

                        if (categoryPoJoArrayList == null) {
                            categoryPoJoArrayList = new ArrayList<>();
                        }

                        categoryPoJoArrayList.add(new TypePojo(id, name, level, is_business));
                    }

                    if (categoryPoJoArrayList != null) {

                        CategoryPoJo categoryPoJo = new CategoryPoJo(0, getString(R.string.all_category));
                        // Prepends an "All" entry with id "0", which shifts every server category
                        // down by one position in the spinner.
                        categoryPoJoArrayList.add(0, new TypePojo("0", getString(R.string.all_category), "0", "0"));

                        ArrayAdapter<TypePojo> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categoryPoJoArrayList);
                        typeSpn.setAdapter(dataAdapter);
                    }
                }
            }


            // Missing "results" or a malformed row throws into the catch below. The list is then
            // cleared and the empty state is shown.
            JSONArray results = jObject_response.getJSONArray("results");
            int total = 0;

            for (int i = 0; i < results.length(); i++) {
                JSONObject row = results.getJSONObject(i);

                ReportPoJo reportPoJo = new ReportPoJo(row.getString("firm_name"), row.getString("city"),
                        row.getInt("total_visits"), row.getInt("firm_id"));
                // Sums the visits across all firms. For example, rows with 3 and 5 visits give a
                // total of 8.
                total += row.getInt("total_visits");

                reportPoJo.setDays(row.getString("days"));
                reportPoJos.add(reportPoJo);
            }

            // The header count is taken before the total row is appended, so it counts only firms.
            name.setText(getString(R.string.name) + " (" + reportPoJos.size() + ")");
            // A total row is added only when the sum is positive. It has an empty name and city,
            // count equal to the sum, and the "total" label in its days field. When every firm has
            // 0 visits, there is no total row.
            if (total > 0) {
                ReportPoJo reportPoJo = new ReportPoJo("", "", total, 0);
                reportPoJo.setDays(getString(R.string.total));
                reportPoJos.add(reportPoJo);
                total_row = reportPoJo;
            }


            inflateView();


        } catch (Exception e) {
            e.printStackTrace();
            // reportPoJos is still null only when the very first response fails to parse, and in
            // that case nothing is redrawn.
            if (reportPoJos != null) {
                reportPoJos.clear();
                total_row = null;
                inflateView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ProgressDismiss", "destroy");
        // Stops the pending request when the activity goes away.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }


    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * An empty query restores the full list, total row included. Any other text keeps only the
     * rows whose name or city contains it, ignoring case. The total row's empty name and city
     * never contain non-empty text, so it drops out of the filtered results.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText == null || newText.isEmpty()) {
            if (reportPoJos != null && reportPoJos.size() > 0) {
                report_view_holder = new Report_view_holder(this, reportPoJos, final_data, true);
                mRecyclerView.setAdapter(report_view_holder);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
                cloud3.setVisibility(View.GONE);
            } else {
                cloud3.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
            return false;
        }
        // The filtered list is reused between keystrokes and cleared each time, so results never
        // pile up. It holds the same row objects as the full list.
        if (reportPoJos_search == null) {
            reportPoJos_search = new ArrayList<>();
        } else {
            reportPoJos_search.clear();
        }
        if (reportPoJos != null) {
            for (ReportPoJo reportPoJo : reportPoJos) {
                if (reportPoJo.getName().toLowerCase().contains(newText.toLowerCase()) ||
                        reportPoJo.getCity().toLowerCase().contains(newText.toLowerCase())) {
                    reportPoJos_search.add(reportPoJo);
                }
            }
            if (reportPoJos_search.size() > 0) {
                report_view_holder = new Report_view_holder(this, reportPoJos_search, final_data, true);
                mRecyclerView.setAdapter(report_view_holder);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
                cloud3.setVisibility(View.GONE);
            } else {
                cloud3.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
        // Returns false so the SearchView keeps its default handling of the query.
        return false;
    }

}
