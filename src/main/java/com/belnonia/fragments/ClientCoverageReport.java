/*
 * Shows a per-month client coverage report for the signed-in employee or someone they supervise.
 * The year, month and employee spinners drive requests in that order: the year listener rebuilds
 * the month spinner, a month selection loads or rebinds the employee list, and an employee
 * selection posts the period, employee and category to the server. The JSON reply arrives in
 * OnTaskComplete, which rebuilds the shared reportPoJos list, appends a total row and binds the
 * RecyclerView. Header taps sort that list in place and the search box filters it by name or city,
 * while the category spinner, filled once from the first reply that has categories, triggers fresh
 * requests.
 */
package com.belnonia.fragments;

import android.app.SearchManager;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the AsyncCalls callback and as the search query listener, so results and
 * query changes come back into this activity on the UI side.
 */
public class ClientCoverageReport extends AppCompatActivity implements ApiCallInterface,SearchView.OnQueryTextListener{
    private RecyclerView mRecyclerView;
    private Spinner monthSPN;
    private String[] month_list;
    private String[] year_list;
    private Spinner yearSPN;
    SharedPreferences sharedpreferences;
    String Db_name,division_id,emp_id,supervised_emp,user_id,myname;
    /**
     * One flag is shared by both the name and count headers, so a tap on either header flips the
     * direction left by the other.
     */
    boolean sorted_asc=true,sorted_dsc=false;
    /**
     * True while the last element of reportPoJos is the synthetic total row; clientRows and the
     * sorts depend on it being kept in step with that list.
     */
    boolean total_row_added;

    LinearLayout category_spinner,emp_lay;
    Spinner category_spn,spnemp;

    /**
     * Set on the first month selection from the local database, with the user's own entry inserted
     * at index 0; spinner positions index straight into it.
     */
    private ArrayList<com.belnonia.Employee> employees;

    Report_view_holder report_view_holder;
    String final_data;
    TextView name,countt;
    LinearLayout days_hard_view_lay;
    View days_hard_view;
    /**
     * Rows from the latest server reply, plus an optional total row at the end; cleared and
     * refilled on each reply rather than replaced.
     */
    ArrayList<ReportPoJo> reportPoJos;
    /**
     * Reused buffer for search matches; it holds references to the same row objects as
     * reportPoJos.
     */
    ArrayList<ReportPoJo> reportPoJos_search;
    private ArrayList<CategoryPoJo> categoryPoJoArrayList;//===== for category list ====

    ImageView cloud3;
    /**
     * selected_category_id is set to -1 when categories first load, and -1 is sent as 0;
     * emp_selected_po remembers the employee position so rebinding the spinner keeps the choice.
     */
    int selected_category_id,emp_selected_po=-1;

    AsyncCalls asyncCalls;
    /**
     * Last month position chosen, so a later year change reselects that month instead of the
     * current one.
     */
    int month_selected_pos=-1;
    SearchView searchView;

    static {
        // Lets vector drawables referenced from resources load through the compat library on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * On tablets the header text uses the larger pop-up header dimension; the toolbar also gets
     * the stored username through the database helper.
     */
    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView heading=toolbar.findViewById(R.id.txt);
        SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String Db_name = preferences.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, Db_name);

        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        heading.setVisibility(View.VISIBLE);
        if(tabletSize)
        {
            float size=getResources().getDimension(R.dimen.pop_up_header_text_size);
            heading.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        heading.setText(R.string.coverage_report);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }



    /**
     * Each missing preference falls back to an empty string, so later requests send empty values
     * rather than null.
     */
    private void getSessionValues() {
        sharedpreferences=getSharedPreferences("MyPrefs",MODE_PRIVATE);
        emp_id=sharedpreferences.getString("empID","");
        division_id=sharedpreferences.getString("division_id","");
        supervised_emp=sharedpreferences.getString("supervised_emp","");
        Db_name=sharedpreferences.getString("dbname","");
        user_id=sharedpreferences.getString("userId","");
        myname=sharedpreferences.getString("username","");
    }
    /**
     * Binds the search action view to this activity's searchable configuration and routes text
     * changes to onQueryTextChange.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = null;
        if (myActionMenuItem != null) {
            searchView = (SearchView) myActionMenuItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        }
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }



    /**
     * Returns true for every item; only the home arrow does anything, acting as back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    /**
     * Loads the supervised employees for the current division and puts the user's own account at
     * the top before binding the spinner.
     */
    private void fetch_EMP_supervised(String suprvised_emp_list, String selected_employee_id, String emp_login_id, String myname) {
        DataBaseHelper helper=new DataBaseHelper(ClientCoverageReport.this);

        employees=new ArrayList<com.belnonia.Employee>();
        employees=helper.emp_data(suprvised_emp_list,division_id);


        com.belnonia.Employee select_emp=new com.belnonia.Employee(getString(R.string.select_emp), "0", 0,0);
        // emp_login_id is passed as the userId preference and must parse as an integer, or
        // Integer.parseInt throws here.
        com.belnonia.Employee my_accont=new com.belnonia.Employee(myname, selected_employee_id, Integer.parseInt(emp_login_id),0);



        // A null result from the helper leaves the list without the user's own entry.
        if(employees!=null)
            employees.add(0,my_accont);



        setEmpFilter();


    }
    /**
     * Rebuilds the employee adapter each time; a month change reaches getDataFromApi only through
     * this spinner's selection listener.
     */
    private void setEmpFilter() {
        {
            ArrayAdapter adapter1 = new ArrayAdapter(ClientCoverageReport.this, R.layout.spinner_item, employees);
            spnemp.setAdapter(adapter1);
            spnemp.setVisibility(View.VISIBLE);
            // A remembered position wins; otherwise a list of exactly one entry selects it
            // explicitly.
            if (emp_selected_po != -1) {
                spnemp.setSelection(emp_selected_po);
            } else if (employees != null && employees.size() == 1) {
                spnemp.setSelection(0);
            }

        }
    }

    /**
     * Order matters: toolbar and session values are set up before the spinners, whose listeners
     * need the session values and the employee list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_offline_rec_layout);

        setSupport();
        getSessionValues();

        mRecyclerView= findViewById(R.id.cardList);
        emp_lay=findViewById(R.id.emp_lay);
        spnemp=findViewById(R.id.spnemp);

        mRecyclerView.setLayoutManager( new LinearLayoutManager(this));
        cloud3=findViewById(R.id.cloud);

        LinearLayout lay1=this.findViewById(R.id.lay1);
        lay1.setVisibility(View.VISIBLE);
        category_spinner=findViewById(R.id.category_spinner);
        category_spn=findViewById(R.id.category_spn);
        this.month_list = getResources().getStringArray(R.array.months_year);
        this.year_list=Utils.getYearArray();

        this.yearSPN = (Spinner)findViewById(R.id.spnYear);
        this.monthSPN = (Spinner)findViewById(R.id.spnMonth);

        this.name = findViewById(R.id.namett);
        this.countt = findViewById(R.id.countt);
        days_hard_view=findViewById(R.id.days_hard_view);
        days_hard_view_lay=findViewById(R.id.days_hard_view_lay);
        days_hard_view.setVisibility(View.VISIBLE);
        days_hard_view_lay.setVisibility(View.VISIBLE);

        emp_lay.setVisibility(View.VISIBLE);
        // Tapping the name header toggles between A to Z and Z to A, ignoring case, and re-renders
        // through dataNotify.
        this.name.setOnClickListener(v -> {
            if (reportPoJos != null) {
                if (!sorted_asc) {
                    sorted_asc = true;
                    sorted_dsc = false;
                    // Sorting the subList view reorders reportPoJos itself, so the total row stays
                    // in the last slot.
                    Collections.sort(clientRows(), (o1, o2) -> {
                        Log.d("comp1", o1.getName());
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    });

                    dataNotify();
                } else {
                    sorted_asc = false;
                    sorted_dsc = true;
                    Collections.sort(clientRows(), (o1, o2) -> {
                        Log.d("comp2", o1.getName());
                        return o2.getName().compareToIgnoreCase(o1.getName());
                    });
                    dataNotify();
                }
            }
        });
        // Tapping the count header toggles between ascending and descending visit counts; for
        // counts 5, 2, 9 plus a total of 16, ascending gives 2, 5, 9 then 16.
        this.countt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportPoJos != null) {
                    Log.d("comp","Apkkkk"+sorted_asc);
                    if (!sorted_asc) {
                        sorted_asc = true;
                        sorted_dsc = false;
                        Collections.sort(clientRows(), new Comparator<ReportPoJo>() {
                            public int compare(ReportPoJo o1, ReportPoJo o2) {
                                Log.d("comp1",o1.getName());
                                // Explicit three-way comparison of counts; equal counts return 0,
                                // so their relative order is kept.
                                return o1.getCount() < o2.getCount() ? -1 : o1.getCount() > o2.getCount() ? 1 : 0;
                            }
                        }
                        );
                        dataNotify();
                    }else
                    {
                        sorted_asc = false;
                        sorted_dsc = true;
                        Collections.sort(clientRows(), new Comparator<ReportPoJo>() {
                            public int compare(ReportPoJo o1, ReportPoJo o2) {
                                Log.d("comp2",o1.getName());
                                // Mirror of the ascending comparison, putting the larger visit
                                // count first.
                                return o1.getCount() > o2.getCount() ? -1 : o1.getCount() < o2.getCount() ? 1 : 0;
                            }
                        }
                        );
                        dataNotify();
                    }



                }
            }
        });
        ArrayAdapter adapterYear=new ArrayAdapter(this, R.layout.spinner_item, this.year_list);
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.yearSPN.setAdapter(adapterYear);
        // The four-digit current year, formatted with an English locale, is looked up in the year
        // adapter to preselect it.
        final String currentYear = new SimpleDateFormat("yyyy", Locale.ENGLISH).format (new Date());
        this.yearSPN.setSelection(adapterYear.getPosition(currentYear));
        // Each year selection rebuilds the month spinner; the month listener that this fires then
        // continues the chain toward a request.
        this.yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Calendar.MONTH is zero-based and is used directly as the month spinner position,
                // so March is position 2.
                final int month = Calendar.getInstance().get(Calendar.MONTH);;
                if(adapterYear.getPosition(currentYear) == position) {
                    ArrayAdapter adapter = new ArrayAdapter(ClientCoverageReport.this, R.layout.spinner_item, ClientCoverageReport.this.month_list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ClientCoverageReport.this.monthSPN.setAdapter(adapter);

                    ClientCoverageReport.this.monthSPN.setSelection(month);
                }else{

                    ArrayAdapter adapter = new ArrayAdapter(ClientCoverageReport.this, R.layout.spinner_item, ClientCoverageReport.this.month_list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ClientCoverageReport.this.monthSPN.setAdapter(adapter);
                    ClientCoverageReport.this.monthSPN.setSelection(month);

                }
                // After the first month callback this position is always set, so a year change
                // keeps the user's month rather than jumping to the current one.
                if(month_selected_pos != -1){
                    monthSPN.setSelection(month_selected_pos);

                }

            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The first selection loads employees from the database; later ones only rebind the
        // existing list.
        this.monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                month_selected_pos = position;
                if(employees==null){
                    fetch_EMP_supervised(supervised_emp,emp_id,user_id,myname);
                }else{
                    setEmpFilter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Every employee selection issues a request, sending the month as position plus one and
        // the chosen employee's id.
        spnemp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                emp_selected_po=position;
                getDataFromApi(ClientCoverageReport.this.yearSPN.getSelectedItem().toString(), ClientCoverageReport.this.monthSPN.getSelectedItemPosition()+1, employees.get(spnemp.getSelectedItemPosition()).getMr_emp_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Builds the POST form for one report period; for example month 3 becomes "03" and month 11
     * stays "11". With no network nothing is sent and the current list is left as it is.
     */
    private void getDataFromApi(String year, int month, String selectedemp_id) {
        String selected_month;
        if(month<10){
            selected_month="0"+month;
        }
        else{
            selected_month=month+"";
        }
        if (ConnectionDetector.checkNetworkStatus(ClientCoverageReport.this)) {
            String url1 = LoginActivity.BaseUrl + "mobileapp/fetchDoctorCoverageReportAppNew/format/json";
            List nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairs.add(new BasicNameValuePair("month",selected_month));
            nameValuePairs.add(new BasicNameValuePair("year", year));
            nameValuePairs.add(new BasicNameValuePair("emp_id", selectedemp_id));

            // A category of -1 means categories have just loaded and none has been picked, so "0",
            // the all-categories id, is sent.
            if(selected_category_id==-1){
                nameValuePairs.add(new BasicNameValuePair("category_id", String.valueOf(0)));
            }else{
                nameValuePairs.add(new BasicNameValuePair("category_id", String.valueOf(selected_category_id)));
            }

            Log.d("reCover",url1);
            asyncCalls = new AsyncCalls(nameValuePairs, url1, ClientCoverageReport.this,this, ResponseCodes.FETCH_DATE_ON_SERVER);
            // Runs on the shared thread pool where available, so this request does not queue
            // behind other AsyncTasks; the reply returns to OnTaskComplete.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncCalls.execute();
        }

    }

    /**
     * Re-renders after a sort; with a query typed, the filter is reapplied so the visible subset
     * follows the new order.
     */
    void dataNotify(){
        if (searchView != null && searchView.getQuery().length() > 0) {
            onQueryTextChange(searchView.getQuery().toString());
            return;
        }
        // Skipped when there are no rows, since inflateView only creates the adapter when rows
        // exist.
        if (reportPoJos.size() > 0) {
            report_view_holder.notifyDataSetChanged();
        }
    }

    /**
     * With the total row present this returns a view of all elements except the last, backed by
     * reportPoJos.
     */
    private List<ReportPoJo> clientRows() {
        // The appended total row is kept out of header sorts so it stays last.
        return total_row_added ? reportPoJos.subList(0, reportPoJos.size() - 1) : reportPoJos;
    }
    /**
     * Hooks the category listener once categories exist, then shows the rows or the empty-state
     * image.
     */
    void inflateView(){
        if (categoryPoJoArrayList != null && categoryPoJoArrayList.size()>0) {
            category_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first callback after categories load only changes -1 to 0 without a
                    // request; later selections store the chosen id and refetch.
                    if(selected_category_id==-1){
                        selected_category_id=0;
                    }else{
                        selected_category_id=categoryPoJoArrayList.get(position).getCategory_id();
                        getDataFromApi(ClientCoverageReport.this.yearSPN.getSelectedItem().toString(), ClientCoverageReport.this.monthSPN.getSelectedItemPosition()+1, employees.get(spnemp.getSelectedItemPosition()).getMr_emp_id());
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // A new adapter and divider are attached on each non-empty render, and the empty-state
        // image is hidden.
        if (reportPoJos.size() > 0) {
            report_view_holder=new Report_view_holder(ClientCoverageReport.this, reportPoJos,final_data,true);
            mRecyclerView.setAdapter(report_view_holder);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(ClientCoverageReport.this));
            cloud3.setVisibility(View.GONE);
        } else {
            cloud3.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the reply into rows; any exception, including a missing key, clears the rows, shows
     * the empty state and opens an error dialog.
     */
    @Override
    public void OnTaskComplete(String result, int responseCode) {
        Log.d("reCover",""+result);
        try {
            JSONObject object = new JSONObject(result);

            // The list object is kept and cleared rather than replaced, and the total flag is
            // reset alongside it.
            if (reportPoJos != null) {
                reportPoJos.clear();
                total_row_added = false;
            } else {
                reportPoJos = new ArrayList<>();
            }
            JSONArray result_serve_data = object.getJSONArray("results");

            // Categories are read only while the list is still null; if results_category is empty
            // the list stays null and a later reply can fill it.
            if(object.getInt("num_category")>0 && categoryPoJoArrayList==null){//===== categories are loaded only once ==========
                category_spinner.setVisibility(View.VISIBLE);
                selected_category_id=-1;
                JSONArray result_category = object.getJSONArray("results_category");
                if(result_category.length()>0){
                    for (int x = 0; x < result_category.length(); x++) {
                        JSONObject jo = result_category.getJSONObject(x);
                        CategoryPoJo categoryPoJo=new CategoryPoJo(jo.getInt("category_id"),jo.getString("category_name"));
                        if(categoryPoJoArrayList==null){
                            categoryPoJoArrayList=new ArrayList<>();
                        }
                        categoryPoJoArrayList.add(categoryPoJo);
                    }
                    // An all-categories entry with id 0 goes at index 0, ahead of the server's
                    // categories.
                    if(categoryPoJoArrayList != null){
                        CategoryPoJo categoryPoJo_all=new CategoryPoJo(0,getString(R.string.all_category));
                        categoryPoJoArrayList.add(0,categoryPoJo_all);
                        ArrayAdapter adapter = new ArrayAdapter(ClientCoverageReport.this, android.R.layout.simple_list_item_1, categoryPoJoArrayList);
                        category_spn.setAdapter(adapter);
                    }

                }
            }
            // Sums total_visits across rows; for two rows with 3 and 4 visits the total row gets a
            // count of 7.
            final int[] total_count = {0};
            for (int pos = 0; pos < result_serve_data.length(); pos++) {
                JSONObject row = result_serve_data.getJSONObject(pos);
                ReportPoJo pojo_report=new ReportPoJo(row.getString("clientname"),row.getString("city"),row.getInt("total_visits"),row.getInt("client_id"));

                total_count[0] +=row.getInt("total_visits");
                pojo_report.setDays(row.getString("days"));

                reportPoJos.add(pojo_report);
            }
            // The header count is taken before the total row is appended, so it shows only client
            // rows, for example "(2)".
            this.name.setText(getString(R.string.name)+ " ("+reportPoJos.size()+")");
            // A total of zero adds no total row, and total_row_added stays false so sorts cover
            // the whole list.
            if (total_count[0]>0) {
                ReportPoJo pojo_report2=new ReportPoJo("","",total_count[0],0);
                pojo_report2.setDays(getString(R.string.total));
                reportPoJos.add(pojo_report2);
                total_row_added = true;

            }
            inflateView();


        } catch (Exception e) {
            // Resets the rows and redraws only if a list already exists; the dialog is shown
            // either way.
            e.printStackTrace();
            if (reportPoJos != null) {
                reportPoJos.clear();
                total_row_added = false;
                inflateView();
            }
            DataBaseHelper.open_alert_dialog(ClientCoverageReport.this, "", getString(R.string.something_went_wrong_try_again));
        }

    }

    /**
     * Cancels any request still running and tells AsyncCalls the activity is finishing before the
     * reply could arrive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ProgressDismiss","destroy");
        if(asyncCalls!=null){
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }

    }

    /**
     * Returns false so submitting a query is left to the SearchView's default handling; filtering
     * happens as text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Case-insensitive substring filter over client name and city; an empty query restores the
     * full list.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if (s != null && !s.isEmpty()) {
            if (reportPoJos_search == null) {
                reportPoJos_search = new ArrayList<>();
            } else {
                reportPoJos_search.clear();
            }
            if(reportPoJos!=null) {
                for (ReportPoJo r : reportPoJos) {
                    // The total row has empty name and city, so it never matches a non-empty query
                    // and is left out of filtered results.
                    if (((r.getName().toLowerCase().contains(s.toLowerCase())))||(r.getCity().toLowerCase().contains(s.toLowerCase()))) {
                        reportPoJos_search.add(r);
                    }


                }
                if (reportPoJos_search.size() > 0) {
                    report_view_holder=new Report_view_holder(ClientCoverageReport.this, reportPoJos_search,final_data,true);
                    mRecyclerView.setAdapter(report_view_holder);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(ClientCoverageReport.this));
                    cloud3.setVisibility(View.GONE);
                } else {
                    cloud3.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }

            }
        } else {
            // With no rows at all, clearing the query shows the empty-state image.
            if (reportPoJos != null && reportPoJos.size() > 0) {
                report_view_holder=new Report_view_holder(ClientCoverageReport.this, reportPoJos,final_data,true);
                mRecyclerView.setAdapter(report_view_holder);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(ClientCoverageReport.this));
                cloud3.setVisibility(View.GONE);
            } else {
                cloud3.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }

        return false;

    }
}
