/*
 * Lists orders fetched from the server for one outlet, one employee, one month and one year. It
 * filters them by status and by firm name in memory, and it opens the view, add and edit screens
 * for them. onCreate reads preferences, then intent extras, then wires the views. The year, month
 * and employee spinners form a chain in which the employee selection sends the request through
 * AsyncCalls. OnTaskComplete passes the JSON reply to parseOutletsData, which builds orderToDo
 * rows, sums their totals, fills the status spinner once and installs a MyRecyclerAdapter_open.
 * Row taps copy a row's fields into intent extras for the next activity.
 */
package com.PelvoLor;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.offlineOrder.Outlet_add_order_view_offline;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.StatusPojo;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;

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

/**
 * The activity is its own listener for the add button, its own AsyncCalls callback and its own
 * search listener, so all three paths end in methods of this class.
 */
public class Outlet_order_list_view extends AppCompatActivity implements View.OnClickListener, ApiCallInterface,SearchView.OnQueryTextListener {

    private RecyclerView mRecyclerView;
    private MyRecyclerAdapter_open adapter;
    private String outletid;
    private String customer_code;
    private String typeid;
    private ImageView cloud;
    /**
     * Holds the rows from the last parsed response that passed the status filter. parseOutletsData
     * replaces the list on each response, and filter reads it as the full set to search.
     */
    private ArrayList<orderToDo> arrayList = new ArrayList<>();
    private String username, emp_id, Db_name, supervised_emp, division_id, user_id;
    private Toolbar toolbar;
    Bundle bundle;
    int is_order_price_enabled;
    String month_send;
    private String[] month_list;
    private String[] year_list;
    private String institute_code;
    AsyncCalls asyncCalls;
    /**
     * Holds the search result rows. filter reuses and clears this one list on each query, and the
     * adapter it installs holds this same list.
     */
    private ArrayList<orderToDo> arrayList_search = new ArrayList<>();
    private ArrayList<Employee> employees;
    int year;
    private Spinner spnEmp;
    Spinner spnstatus;
    String name;
    /**
     * Set only in getBundleData when the outlet id marks a report. It then hides the add button.
     */
    boolean isFromReport = false;
    /**
     * The last employee spinner position. The month listener restores it after it rebuilds the
     * employee adapter; -1 means no employee has been picked yet.
     */
    int emp_selected_pos = -1;
    /**
     * The values 1 and 2 switch the toolbar title to the doctor term or the passed name. The value
     * is also sent to the server and passed on to every opened screen.
     */
    int is_doctor = 0;
    LinearLayout lay_status, totalAmountView, lay_emp;
    private Spinner yearSPN, monthSPN;
    SearchView searchView;
    TextView amountTv;
    LinearLayout lay_spinner;
    int is_pob_editable;
    String assigned_outlet_type_id;
    int client_division_id;
    String term_Doctor;
    /**
     * The status list from the last response. Adapters and filter read it with toString, so the
     * detail screen gets it as JSON text.
     */
    JSONArray statusArr;
    int is_offline_pob_enable = 0;
    /**
     * The code of the chosen status filter. The value -1 means no filter and matches the code of
     * the "All Status" entry that setStatusSpinner puts at position 0.
     */
    int selected_status = -1;
    /**
     * Filled once by setStatusSpinner. The status spinner shows these entries, and its listener
     * reads codes from them by position.
     */
    ArrayList<StatusPojo> statusPojos = new ArrayList<>();

    /**
     * Only the YEAR field of this calendar is used. The year spinner writes it, and the month
     * spinner copies it into year for the request.
     */
    Calendar yearCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outlet_order_list_view);
        // Positions in this array are read as months: position i is sent to the server as month i
        // + 1.
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();

        // The order matters. Session values feed the bundle fallback in getBundleData, and both are
        // read by initView for the title, the employee list and the add button.
        getSessionData();
        getBundleData();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem mSearch = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(mSearch);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the status spinner entries from the server's status list. Each entry is a StatusPojo
     * with the server code used as both code and id, and a synthetic "All Status" entry comes
     * first.
     */
    private void setStatusSpinner(JSONArray statusArr) {
        // The spinner is filled only by the first response that reaches this method. Later
        // responses never change the entries, so the spinner positions and the selected_status
        // codes stay consistent.
        if (statusPojos.size() != 0) {
            return;
        }
        statusPojos.clear();
        // An entry that lacks a name or a numeric code throws inside the loop's try, so only that
        // entry is skipped and the rest still load.
        for (int i = 0; i < statusArr.length(); i++) {
            try {
                JSONObject obj = statusArr.getJSONObject(i);
                String name = obj.getString("name");
                int code = obj.getInt("code");
                StatusPojo pojo = new StatusPojo();
                pojo.setTitle(name);
                pojo.setCode(code);
                pojo.setId(code);
                statusPojos.add(pojo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Inserted at index 0 after the loop, so the default selection is "All Status". Its code
        // -1 equals the initial selected_status, and the status listener treats that first
        // selection as no change.
        StatusPojo pojo = new StatusPojo();
        pojo.setTitle("All Status");
        pojo.setCode(-1);
        pojo.setId(-1);
        statusPojos.add(0, pojo);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, statusPojos);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spnstatus.setAdapter(adapter);
    }

    /**
     * Copies the outlet and customer identifiers from the intent extras into fields that onClick
     * and the edit button later put back into their intents. Without extras every field keeps its
     * default.
     */
    private void getBundleData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            outletid = bundle.getString("outletid");
            typeid = bundle.getString("typeid");
            customer_code = bundle.getString("customer_code");
            institute_code = bundle.getString("institute_code");
            assigned_outlet_type_id = bundle.getString("assigned_outlet_type_id");
            is_doctor = bundle.getInt("is_doctor");
            // A caller that sends no division gets the session division_id, which getSessionData
            // has already read and which is parsed here as an int.
            if (bundle.containsKey("client_division_id")) {
                client_division_id = bundle.getInt("client_division_id");
                Log.d("client_division_idList", "getBundleData: " + client_division_id);
            } else {
                client_division_id = Integer.parseInt(division_id);
            }
            Log.d("NewCheck", "outlet order list View " + client_division_id);
            // Report mode is detected only when a "name" extra is present. An outlet id of "-1"
            // gives the POB report title and "-2" the sales report title; both then use outlet id
            // "0" and set isFromReport.
            if (bundle.containsKey("name")) {
                name = bundle.getString("name");
                if (outletid.equalsIgnoreCase("-1")) {
                    name = getString(R.string.pob_report);
                    outletid = "0";
                    isFromReport = true;
                } else if (outletid.equalsIgnoreCase("-2")) {
                    name = getString(R.string.sales_report);
                    outletid = "0";
                    isFromReport = true;
                }
            }
        }
    }

    /**
     * Sends one order request for the selected employee, month and year, with request code 0. The
     * reply arrives on OnTaskComplete. The status filter is never sent, so parseOutletsData
     * applies it to the reply.
     */
    private void fetchOrderByOutletID() {
        // Without a network connection the method returns silently, and the list keeps whatever it
        // showed before.
        if (ConnectionDetector.checkNetworkStatus(this)) {
            String url = LoginActivity.BaseUrl + "mobileappv2/fetchPOBbyMonthAndYear/format/json";
            List<NameValuePair> pair = new ArrayList<NameValuePair>();
            pair.add(new BasicNameValuePair("dbname", Db_name));
            pair.add(new BasicNameValuePair("outlet_id", outletid));
            pair.add(new BasicNameValuePair("is_doctor", is_doctor + ""));
            // The employee comes from the spinner position. Position 0 is the signed-in user, whom
            // fetch_EMP_supervised puts ahead of the supervised employees.
            pair.add(new BasicNameValuePair("emp_id", employees.get(spnEmp.getSelectedItemPosition()).getMr_emp_id() + ""));
            // month_send is already zero-padded by the month listener, for example "03" for March.
            pair.add(new BasicNameValuePair("month", month_send));
            pair.add(new BasicNameValuePair("year", year + ""));
            pair.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

            Log.d("fetchOrderByOutletId", url);
            // AsyncCalls gets this activity both as context and as the ApiCallInterface callback.
            // The field keeps the last call so onDestroy can cancel it.
            asyncCalls = new AsyncCalls(pair, url, this, this, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }
    }

    /**
     * Reads the signed-in user's identifiers and feature flags from the "MyPrefs" preferences.
     * Missing strings become "" and missing flags become 0, except the doctor term, which falls
     * back to "Doctor".
     */
    private void getSessionData() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        emp_id = prefs.getString("empID", "");
        Db_name = prefs.getString("dbname", "");
        division_id = prefs.getString("division_id", "");
        user_id = prefs.getString("userId", "");
        username = prefs.getString("username", "");
        supervised_emp = prefs.getString("supervised_emp", "");
        is_order_price_enabled = prefs.getInt("is_order_price_enabled", 0);
        is_pob_editable = prefs.getInt("is_pob_editable", 0);
        is_offline_pob_enable = prefs.getInt("is_offline_pob_enable", 0);
        term_Doctor = prefs.getString("Doctor", "Doctor");
    }

    /**
     * Binds the views, sets the title, and registers the spinner listeners. The year, month and
     * employee listeners together decide when fetchOrderByOutletID runs.
     */
    private void initView() {

        toolbar = findViewById(R.id.toolbar);
        lay_emp = findViewById(R.id.lay_emp);
        spnEmp = findViewById(R.id.spnEmp);
        spnstatus = findViewById(R.id.spnstatus);
        lay_status = findViewById(R.id.lay_status);
        lay_status.setVisibility(View.VISIBLE);
        lay_emp.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        TextView textView = toolbar.findViewById(R.id.txt);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        textView.setVisibility(View.VISIBLE);
        if (isTablet) {
            textView.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        // For doctors, the passed name wins over the configurable doctor term. For other outlets,
        // the firms string shows unless a name was passed, so report titles set in getBundleData
        // show in both cases.
        if (is_doctor == 1 || is_doctor == 2) {
            if (name != null) {
                textView.setText(name);
            } else {
                textView.setText(term_Doctor);
            }

        } else {
            textView.setText(getString(R.string.firms));
            if (name != null) {
                textView.setText(name);
            }
        }
        setTitle("");
        mRecyclerView = findViewById(R.id.cardList);

        cloud = findViewById(R.id.cloud);
        totalAmountView = findViewById(R.id.totalAmountView);
        amountTv = findViewById(R.id.amountTv);
        lay_spinner = findViewById(R.id.lay_spinner);
        lay_spinner.setVisibility(View.VISIBLE);
        yearCalendar = Calendar.getInstance();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);


        ImageView add_btn = findViewById(R.id.add);
        add_btn.setOnClickListener(this);
        // Reports cover outlet "0", so adding an order from them is hidden.
        if (isFromReport) {
            add_btn.setVisibility(View.GONE);
        }


        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);


        yearSPN = (Spinner) findViewById(R.id.spnYear);
        monthSPN = (Spinner) findViewById(R.id.spnMonth);

        // The employee list must exist before the month listener runs, because that listener
        // builds the employee adapter from it.
        fetch_EMP_supervised(supervised_emp, emp_id, user_id, username);

        ArrayAdapter dataAdapteryear = new ArrayAdapter(this, R.layout.spinner_item, year_list);
        dataAdapteryear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        /* Setting the adapter data into the spinner */
        yearSPN.setAdapter(dataAdapteryear);
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String curr_year = format.format(new Date());

        // getPosition matches the current year text, for example "2024", against the strings from
        // Utils.getYearArray. The selection then starts the year listener chain.
        int spinnerPosition = dataAdapteryear.getPosition(curr_year);
        yearSPN.setSelection(spinnerPosition);
        // Each year change stores the year and installs a new month adapter. The month spinner
        // then reports a selection, and the chain continues to the employee spinner and the fetch.
        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The year is read from the array by the selected position, not by the i argument;
                // both refer to the same item.
                yearCalendar.set(Calendar.YEAR, Integer.parseInt(year_list[yearSPN.getSelectedItemPosition()]));
                // The zero-based current month matches the position of that month in month_list.
                int month = Calendar.getInstance().get(Calendar.MONTH);
                Log.d("monthh", "" + month);

                ArrayAdapter dataAdapterMonth = new ArrayAdapter(Outlet_order_list_view.this, R.layout.spinner_item, month_list);
                dataAdapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthSPN.setAdapter(dataAdapterMonth);
                // Only the current year jumps to the current month. For other years, the new month
                // adapter stays at its first position, so January is shown.
                if (year_list[yearSPN.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    monthSPN.setSelection(month);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Turns the month position into a two-digit month and fixes the year. It then rebuilds the
        // employee adapter, so the employee listener fires and fetches with the new values.
        monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                month_send = "";
                // Positions are zero-based, so position 2 gives month 3, sent as "03", and
                // position 10 gives "11".
                int month = i + 1;
                if (month < 10) {
                    month_send = "0" + month;
                } else {
                    month_send = month + "";
                }

                year = yearCalendar.get(Calendar.YEAR);
                CustomArrayAdapter adapter1 = new CustomArrayAdapter(Outlet_order_list_view.this, R.layout.spinner_item, employees);
                spnEmp.setAdapter(adapter1);
                spnEmp.setVisibility(View.VISIBLE);
                // A new adapter starts at position 0. Restoring emp_selected_pos keeps the
                // employee the user picked before the month change.
                if (emp_selected_pos != -1) {

                    spnEmp.setSelection(emp_selected_pos);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Every employee selection, including the one caused by rebuilding the adapter, records
        // the position and sends a new request.
        spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                emp_selected_pos = position;
                fetchOrderByOutletID();

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // Status changes refetch instead of re-filtering arrayList, because arrayList already
        // holds only the rows of the previous status.
        spnstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The fetch runs only when the code changes. For example, the first automatic
                // selection of "All Status" has code -1, which equals the initial selected_status,
                // so it sends nothing.
                if (selected_status != statusPojos.get(spnstatus.getSelectedItemPosition()).getCode()) {
                    selected_status = statusPojos.get(spnstatus.getSelectedItemPosition()).getCode();
                    int year = yearCalendar.get(Calendar.YEAR);

                    fetchOrderByOutletID();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }


    /**
     * Builds the employee spinner data from the local database for the given value and the session
     * division. The signed-in user is put first, with menu id 0 in the Employee constructor.
     */
    private void fetch_EMP_supervised(String string, String emp_id, String user_id, String username) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        employees = new ArrayList<>();
        employees = dataBaseHelper.emp_data(string, division_id);
        // The user is built from the session values, with user_id parsed as an int. This entry is
        // added only when the database returned a list.
        Employee emp_mgr = new Employee(username, emp_id, Integer.parseInt(user_id), 0);
        if (employees != null) {
            employees.add(0, emp_mgr);
        }


    }

    /**
     * Handles only the Up arrow, as Back, yet returns true for every item, so no other menu item
     * is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Only the add button is registered with this listener. It opens the offline add screen when
     * offline POB is enabled in preferences, and the online add screen otherwise.
     */
    @Override
    public void onClick(View view) {


        Intent callIntent = new Intent(this, Outlet_add_order_view.class);
        if (is_offline_pob_enable == 1) {
            callIntent = new Intent(this, Outlet_add_order_view_offline.class);
        }
        callIntent.putExtra("outletid", outletid);
        callIntent.putExtra("typeid", typeid);
        callIntent.putExtra("is_doctor", is_doctor);
        callIntent.putExtra("client_division_id", client_division_id);
        callIntent.putExtra("customer_code", customer_code);
        callIntent.putExtra("institute_code", institute_code);
        callIntent.putExtra("assigned_outlet_type_id", assigned_outlet_type_id);
        callIntent.putExtra("from", "client");
        // Without a "typename" extra the add screen receives "-1" as the typename.
        if (bundle != null && bundle.containsKey("typename")) {
            callIntent.putExtra("typename", bundle.getString("typename"));
        } else {
            callIntent.putExtra("typename", "-1");
        }
        startActivity(callIntent);
    }

    /**
     * The request code is ignored, because this activity sends only one kind of request.
     */
    @Override
    public void OnTaskComplete(String result, int requestCode) {
        parseOutletsData(result);
    }

    /**
     * Parses one reply into orderToDo rows that match the status filter, shows their summed total,
     * and installs a new list adapter. Any missing required field throws JSONException, which ends
     * the parse and leaves the previous adapter in place.
     */
    private void parseOutletsData(String response) {
        try {

            Log.d("responseFetchOrder", "" + response);
            JSONObject jObj = new JSONObject(response);
            // statusArr is read before numResults, so a reply without it stops before the
            // empty-state check.
            statusArr = jObj.getJSONArray("statusArr");
            arrayList = new ArrayList<orderToDo>();
            int numResults = jObj.getInt("numResults");
            // With zero or fewer results, the list and total are hidden and the empty cloud image
            // is shown. The status spinner is not filled in this branch.
            if (numResults <= 0) {
                mRecyclerView.setVisibility(View.GONE);
                totalAmountView.setVisibility(View.GONE);
                cloud.setVisibility(View.VISIBLE);
            } else {
                // The amount starts at 0. It stays there if a later field throws JSONException.
                amountTv.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) +  " 0");
                mRecyclerView.setVisibility(View.VISIBLE);
                totalAmountView.setVisibility(View.VISIBLE);
                cloud.setVisibility(View.GONE);
                JSONArray results = jObj.getJSONArray("results");
                double totalAmount = 0;
                for (int i = 0; i < results.length(); i++) {
                    JSONObject resultArray = results.getJSONObject(i);
                    Log.d("responseFetchOrder", "status " + selected_status);
                    // Rows pass when no status is chosen, or when their status text equals the
                    // selected spinner item's text, ignoring case.
                    if (selected_status == -1 || resultArray.getString("status").equalsIgnoreCase(spnstatus.getSelectedItem().toString())) {

                        String firm_name = resultArray.getString("firm_name");
                        int order_id = resultArray.getInt("order_id");
                        String typeName = resultArray.getString("type");
                        String date = resultArray.getString("date");
                        String status = resultArray.getString("status");
                        String order_details = null;
                        String total = resultArray.getString("total");
                        String city = resultArray.getString("city");
                        String category = resultArray.getString("category");
                        JSONArray innArray = resultArray.getJSONArray("order_details");
                        String associated_chemist_name = "";
                        String chemist_city = "";
                        String billing_from_name = "";
                        String billing_from_city = "";
                        if (resultArray.has("associated_chemist_name")) {
                            Log.d("chemist_name", resultArray.getString("associated_chemist_name"));
                            associated_chemist_name = resultArray.getString("associated_chemist_name");
                        } else {
                            Log.d("chemist_name", "not exists");
                        }
                        // The billing name, chemist city and billing city are read as one group. A
                        // reply with billing_from_name must also carry both city fields.
                        if (resultArray.has("billing_from_name")) {
                            billing_from_name = resultArray.getString("billing_from_name");
                            chemist_city = resultArray.getString("chemist_city");
                            billing_from_city = resultArray.getString("billing_from_city");
                        }

                        // The order_details array is kept as JSON text. It is later passed on as the
                        // "array" and "order_details" extras.
                        order_details = innArray.toString();
                        orderToDo myOrderToDo = new Outlet_order_list_view.orderToDo(firm_name, typeName, date, status, total, order_details);
                        if (city != null) {
                            myOrderToDo.setCity("(" + city + ")");
                        } else {
                            myOrderToDo.setCity("");
                        }
                        if (resultArray.has("reject_remark")) {
                            myOrderToDo.setRemark(resultArray.getString("reject_remark"));
                        } else {
                            myOrderToDo.setRemark("");
                        }
                        if (resultArray.has("color_code")) {
                            myOrderToDo.setColor_code(resultArray.getString("color_code"));
                        }
                        if (associated_chemist_name != null) {
                            myOrderToDo.setAssociated_chemist_name(associated_chemist_name);
                        } else {
                            myOrderToDo.setAssociated_chemist_name("");
                        }
                        myOrderToDo.setBilling_from_name(billing_from_name);
                        myOrderToDo.setChemist_city(chemist_city);
                        myOrderToDo.setBilling_from_city(billing_from_city);
                        // Add category
                        if (category != null && !category.equals("0") && !category.equals("")) {
                            myOrderToDo.setCategory(category);
                        } else {
                            myOrderToDo.setCategory("NA");
                        }
                        // When associated_melvero_name is present, the melvero city and type
                        // must be present too, or parsing of the whole response stops.
                        if (resultArray.has("associated_melvero_name")) {
                            Log.d("associated_melvero", "associated_melvero_name " + resultArray.getString("associated_melvero_name"));
                            myOrderToDo.setAssociated_melvero_name(resultArray.getString("associated_melvero_name"));
                            myOrderToDo.setAssociated_melvero_city(resultArray.getString("associated_melvero_city"));
                            myOrderToDo.setAssociated_melvero_type(resultArray.getString("associated_melvero_type"));
                        } else {
                            Log.d("associated_melvero", "associated_melvero_name " + "Blank");
                            myOrderToDo.setAssociated_melvero_name("");
                            myOrderToDo.setAssociated_melvero_city("");
                            myOrderToDo.setAssociated_melvero_type("");
                        }
                        myOrderToDo.setOrder_id(order_id);

                        // for getting signature

                        if (resultArray.has("signature_array")) {
                            myOrderToDo.setSignature_array(resultArray.getString("signature_array"));

                        }
                        if (resultArray.has("image_array")) {
                            myOrderToDo.setImages_array(resultArray.getString("image_array"));
                        }
                        // The outlet and outlet type ids are required. The edit button passes them
                        // as the outlet of the order being edited.
                        myOrderToDo.setOutlet_id(resultArray.getInt("outlet_id"));
                        myOrderToDo.setOutlet_type_id(resultArray.getInt("outlet_type_id"));

                        Log.d("responseFetchOrder", " last " + category);

                        arrayList.add(myOrderToDo);
                        // The total is read again as a double and summed. For example, totals
                        // 150.5 and 49.5 show as the currency followed by " 200.0".
                        totalAmount += resultArray.getDouble("total");
                    }
                }
                amountTv.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + " " + totalAmount);
                // Runs after the loop, so only the first non-empty reply defines the status
                // spinner entries, and rows are matched against those names.
                setStatusSpinner(statusArr);
                // Both branches install an adapter built on the same new list. When the status
                // filter left nothing, the empty image is shown as well.
                if (arrayList.size() > 0) {
                    adapter = new MyRecyclerAdapter_open(this, arrayList);
                    adapter.setStatusArr(statusArr.toString());
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter = new MyRecyclerAdapter_open(this, arrayList);
                    adapter.setStatusArr(statusArr.toString());
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.setVisibility(View.GONE);
                    totalAmountView.setVisibility(View.GONE);
                    cloud.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * One parsed order row. The constructor sets the fields that are always present, and
     * parseOutletsData sets the optional ones with setters. color_code stays null when the reply
     * has none.
     */
    class orderToDo {
        String firm_name;
        String type_name;
        String date;
        String status;
        String total;
        String order_details;
        String associated_chemist_name;
        String chemist_city;
        String billing_from_name;
        String billing_from_city;
        String color_code;
        String category;
        String city;
        int order_id;
        String associated_melvero_name, associated_melvero_city, associated_melvero_type;
        String signature_array, images_array;
        int outlet_id, outlet_type_id;
        String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getOutlet_id() {
            return outlet_id;
        }

        public void setOutlet_id(int outlet_id) {
            this.outlet_id = outlet_id;
        }

        public int getOutlet_type_id() {
            return outlet_type_id;
        }

        public void setOutlet_type_id(int outlet_type_id) {
            this.outlet_type_id = outlet_type_id;
        }

        public String getSignature_array() {
            return signature_array;
        }

        public void setSignature_array(String signature_array) {
            this.signature_array = signature_array;
        }

        public String getImages_array() {
            return images_array;
        }

        public void setImages_array(String images_array) {
            this.images_array = images_array;
        }

        public String getAssociated_melvero_name() {
            return associated_melvero_name;
        }

        public void setAssociated_melvero_name(String associated_melvero_name) {
            this.associated_melvero_name = associated_melvero_name;
        }

        public String getAssociated_melvero_city() {
            return associated_melvero_city;
        }

        public void setAssociated_melvero_city(String associated_melvero_city) {
            this.associated_melvero_city = associated_melvero_city;
        }

        public String getAssociated_melvero_type() {
            return associated_melvero_type;
        }

        public void setAssociated_melvero_type(String associated_melvero_type) {
            this.associated_melvero_type = associated_melvero_type;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getColor_code() {
            return color_code;
        }

        public void setColor_code(String color_code) {
            this.color_code = color_code;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getAssociated_chemist_name() {
            return associated_chemist_name;
        }

        public void setAssociated_chemist_name(String associated_chemist_name) {
            this.associated_chemist_name = associated_chemist_name;
        }

        public String getChemist_city() {
            return chemist_city;
        }

        public void setChemist_city(String chemist_city) {
            this.chemist_city = chemist_city;
        }

        public String getBilling_from_city() {
            return billing_from_city;
        }

        public void setBilling_from_city(String billing_from_city) {
            this.billing_from_city = billing_from_city;
        }

        public String getBilling_from_name() {
            return billing_from_name;
        }

        public void setBilling_from_name(String billing_from_name) {
            this.billing_from_name = billing_from_name;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }


        /**
         * The total is kept as the server's text for display, while parseOutletsData sums the
         * numeric value separately.
         */
        public orderToDo(String firm_name, String type_name, String date, String status, String total, String order_details) {
            this.firm_name = firm_name;
            this.type_name = type_name;
            this.date = date;
            this.status = status;
            this.order_details = order_details;
            this.total = total;

        }

        public String getTotal() {
            return total;
        }

        public String getFirm_name() {
            return firm_name;
        }

        public String getType_name() {
            return type_name;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public String getOrder_details() {
            return order_details;
        }


    }


    /**
     * Shows orderToDo rows as cards, and each card's tap offers to view or edit that order. The
     * list given to the constructor is kept as given, so the full list or the search result list
     * is what the positions refer to.
     */
    public class MyRecyclerAdapter_open extends RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> {

        /**
         * This field hides the activity's arrayList inside the adapter and its holder, so every
         * getAdapterPosition lookup reads the list this adapter shows.
         */
        ArrayList<orderToDo> arrayList;
        String statusArr;

        public MyRecyclerAdapter_open(Context context, ArrayList<orderToDo> arrayList) {

            this.arrayList = arrayList;
        }

        public void setStatusArr(String statusArr) {
            this.statusArr = statusArr;
        }

        @Override
        public int getItemCount() {

            // A null list counts as zero rows.
            return (null != arrayList ? arrayList.size() : 0);

        }

        @Override
        public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
            customViewHolder.Name.setText(arrayList.get(i).getFirm_name());


            // parseDateToddMMyyyy returns null when the date doesn't match its input pattern, so
            // such a row shows no date.
            customViewHolder.date.setText(parseDateToddMMyyyy(arrayList.get(i).getDate()));
            customViewHolder.status.setText(arrayList.get(i).getStatus());
            customViewHolder.total.setText(getResources().getString(R.string.amount_colon) + " " + Utils.getCurrency(SessionManager.getValue(Outlet_order_list_view.this, "cur_code")) + arrayList.get(i).getTotal());
            // A missing color_code gives null, and a malformed one fails Color.parseColor. Both
            // cases are caught, so the status keeps the layout's color.
            try {
                customViewHolder.status.setTextColor(Color.parseColor(arrayList.get(i).getColor_code()));
            } catch (Exception e) {

            }
        }

        @Override
        public Outlet_order_list_view.MyRecyclerAdapter_open.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // The layout is inflated without a parent, so the full-width, wrap-height LayoutParams
            // are set explicitly to keep cards stretched across the list.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.outlet_order_history_item, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return new Outlet_order_list_view.MyRecyclerAdapter_open.CustomViewHolder(view);
        }

        /**
         * Binds the card views once per holder. The price flag from preferences decides whether
         * the amount shows.
         */
        public class CustomViewHolder extends RecyclerView.ViewHolder {
            TextView Name;
            TextView date;
            TextView total;
            TextView status;


            public CustomViewHolder(View itemView) {
                super(itemView);
                itemView.setClickable(true);
                Name = (TextView) itemView.findViewById(R.id.firm_name);
                date = (TextView) itemView.findViewById(R.id.date);
                total = (TextView) itemView.findViewById(R.id.total);
                status = (TextView) itemView.findViewById(R.id.status);

                if (is_order_price_enabled == 1) {
                    total.setVisibility(View.VISIBLE);
                } else {
                    total.setVisibility(View.GONE);
                }
                status.setVisibility(View.VISIBLE);

                //noinspection deprecation

                itemView.setOnClickListener(view -> {

                    // Each tap builds a dialog with an empty message. The title and the presence
                    // of the edit button both follow is_pob_editable.
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(Outlet_order_list_view.this);
                    alertDialog.setTitle(is_pob_editable == 0 ? R.string.view_order : R.string.view_edit_order);
                    alertDialog.setCancelable(true);
                    String orderdetail = "";
                    alertDialog.setMessage(orderdetail);

                    // Opens the detail screen with every field of the tapped row. The order lines
                    // are the JSON text kept in order_details, and statusArr is the adapter's JSON
                    // text.
                    alertDialog.setPositiveButton(R.string.view_order, (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(Outlet_order_list_view.this, outlet_order_history_detail.class);
                        intent.putExtra("array", arrayList.get(getAdapterPosition()).getOrder_details());
                        intent.putExtra("client_name", arrayList.get(getAdapterPosition()).getFirm_name());
                        intent.putExtra("type_name", arrayList.get(getAdapterPosition()).getType_name());
                        Log.d("chemist_name", "on intent " + arrayList.get(getAdapterPosition()).getAssociated_chemist_name());
                        intent.putExtra("chemist_name", arrayList.get(getAdapterPosition()).getAssociated_chemist_name());
                        intent.putExtra("is_doctor", is_doctor);
                        intent.putExtra("order_id", arrayList.get(getAdapterPosition()).getOrder_id());
                        intent.putExtra("category", arrayList.get(getAdapterPosition()).getCategory());
                        intent.putExtra("order_date", arrayList.get(getAdapterPosition()).getDate());
                        intent.putExtra("city", arrayList.get(getAdapterPosition()).getCity());
                        intent.putExtra("billing_from_name", arrayList.get(getAdapterPosition()).getBilling_from_name());
                        intent.putExtra("chemist_city", arrayList.get(getAdapterPosition()).getChemist_city());
                        intent.putExtra("status", arrayList.get(getAdapterPosition()).getStatus());
                        intent.putExtra("statusArr", statusArr);
                        intent.putExtra("status_remark", arrayList.get(getAdapterPosition()).getRemark());

                        intent.putExtra("billing_from_city", arrayList.get(getAdapterPosition()).getBilling_from_city());
                        intent.putExtra("associated_melvero_name", arrayList.get(getAdapterPosition()).getAssociated_melvero_name());
                        intent.putExtra("associated_melvero_city", arrayList.get(getAdapterPosition()).getAssociated_melvero_city());
                        intent.putExtra("associated_melvero_type", arrayList.get(getAdapterPosition()).getAssociated_melvero_type());
                        intent.putExtra("signature_array", arrayList.get(getAdapterPosition()).getSignature_array());
                        intent.putExtra("image_array", arrayList.get(getAdapterPosition()).getImages_array());
                        startActivity(intent);

                    });


                    // Editing opens the online add screen for the row's own outlet and type ids,
                    // even when offline POB is enabled. The order id and order lines are passed so
                    // that screen can load the existing order.
                    if (is_pob_editable == 1) {
                        alertDialog.setNegativeButton(R.string.edit_order, (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent_outlet = new Intent(Outlet_order_list_view.this, Outlet_add_order_view.class);
                            intent_outlet.putExtra("outletid", String.valueOf(arrayList.get(getAbsoluteAdapterPosition()).getOutlet_id()));
                            intent_outlet.putExtra("typeid", String.valueOf(arrayList.get(getAbsoluteAdapterPosition()).getOutlet_type_id()));
                            intent_outlet.putExtra("is_doctor", is_doctor);
                            intent_outlet.putExtra("customer_code", customer_code);
                            intent_outlet.putExtra("client_division_id", client_division_id);
                            intent_outlet.putExtra("institute_code", institute_code);
                            intent_outlet.putExtra("from", "client");
                            intent_outlet.putExtra("order_id", arrayList.get(getAbsoluteAdapterPosition()).getOrder_id());
                            intent_outlet.putExtra("order_details", arrayList.get(getAbsoluteAdapterPosition()).getOrder_details());
                            intent_outlet.putExtra("signature_array", arrayList.get(getAdapterPosition()).getSignature_array());
                            intent_outlet.putExtra("image_array", arrayList.get(getAdapterPosition()).getImages_array());
                            // Like onClick, a missing "typename" extra is sent on as "-1".
                            if (bundle != null && bundle.containsKey("typename")) {
                                intent_outlet.putExtra("typename", bundle.getString("typename"));
                            } else {
                                intent_outlet.putExtra("typename", "-1");
                            }

                            startActivity(intent_outlet);

                        });
                    }
                    alertDialog.show();

                });

            }
        }
    }
    // For EMP Spinner

    public class CustomArrayAdapter extends ArrayAdapter<Employee> {
        private final List<Employee> items;
        private final Context mContext;
        private final LayoutInflater mInflater;
        private final int mResource;

        /**
         * Shows employees in the employee spinner by their MR name. The same row layout is used
         * for the closed spinner and its dropdown.
         */
        public CustomArrayAdapter(Context context, int resource, List items) {
            super(context, resource, 0, items);
            Log.d("custome", "custome");
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mResource = resource;
            this.items = items;


        }

        @Override
        public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every call and convertView is never reused. The layout
            // must contain a TextView with id spn.
            final View view = mInflater.inflate(mResource, parent, false);

            TextView moduleName = (TextView) view.findViewById(R.id.spn);
            moduleName.setText(items.get(position).getMR_name());


            return view;
        }
    }

    /**
     * Returning false leaves submit handling to the SearchView, because filtering already happens
     * on each text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Filters on every keystroke against the rows of the last parse.
        filter(newText);
        return false;
    }

    /**
     * Reformats the server's "yyyy-MM-dd HH:mm:ss" timestamp as day, short month name and year, in
     * the default locale. It returns null when parsing fails.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still running when the activity closes, and calls onActivityFinish on
        // it.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }

    /**
     * Case-insensitively keeps the rows whose firm name contains the query, so an empty query
     * keeps every row. Nothing changes when the last parse produced no rows.
     */
    public void filter(String newText) {
        newText = newText.toLowerCase(java.util.Locale.ENGLISH);
        arrayList_search.clear();
        // statusArr is set by any parse that produced rows, so it is non-null whenever this branch
        // runs.
        if (arrayList.size() > 0) {
            for (orderToDo s : arrayList) {
                if (s.getFirm_name().toLowerCase(java.util.Locale.ENGLISH).contains(newText)){
                    arrayList_search.add(s);
                }
            }

            // Both branches install the search list. Only the empty image changes, and the total
            // amount keeps the unfiltered sum.
            if (arrayList_search.size() > 0) {
                adapter = new MyRecyclerAdapter_open(this, arrayList_search);
                adapter.setStatusArr(statusArr.toString());
                mRecyclerView.setAdapter(adapter);
                cloud.setVisibility(View.GONE);
            } else {
                adapter = new MyRecyclerAdapter_open(this, arrayList_search);
                adapter.setStatusArr(statusArr.toString());
                mRecyclerView.setAdapter(adapter);
                cloud.setVisibility(View.VISIBLE);
            }
        }

    }

}
