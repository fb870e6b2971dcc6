/*
 * Shows a target report screen whose filter controls (frequency, year, month, quarter, employee, a
 * cumulative checkbox and, in product-wise mode, a product picker) each trigger `callApi` when
 * changed. `callApi` packs the current selections into name-value pairs and starts an `AsyncCalls`
 * background request with task code 101. `OnTaskComplete` then turns each top-level JSON object in
 * the response into a `KPIToDo` and lists them in a `RecyclerView` through `KPIAdapter`. Calls
 * depend on an order: the employee list is only loaded on the first month selection, and `callApi`
 * needs that list to read the chosen employee's id.
 */
package com.reports;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.KPIAdapter;
import com.reports.product_wise_target.DrugListActivity;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implementing `ApiCallInterface` lets this activity be handed to `AsyncCalls` as the object whose
 * `OnTaskComplete` receives the response text.
 */
public class KPIreport extends AppCompatActivity implements ApiCallInterface {
    /**
     * `month_list` comes from a string-array resource and `YEAr` from `getYearArray`; the
     * positions of `YEAr` match the positions of `yearspn`, which the year listener relies on.
     */
    private String[] month_list, YEAr;
    String emp_id, division_id, supervised_emp, user_id, myname;
    AsyncCalls asyncCalls;
    RecyclerView mRecyclerView;
    TextView norecord;
    ArrayList<KPIToDo> kpiToDos;
    Spinner yearspn, monthspn, emp_spn_kpi, typeSpn, quarterSpn;
    String Db_name;
    /**
     * Stays -1 until the user picks an employee; after that `setEmpFilter` reapplies this position
     * whenever it rebuilds the employee spinner.
     */
    int emp_selected_po = -1;
    int month_selected_pos = -1;
    ArrayList<String> mTypeList = new ArrayList<>();
    ArrayList<String> mQuarterList = new ArrayList<>();
    CheckBox isCumulativeCb;
    /**
     * Null until the first month selection loads it; once loaded, index 0 is always the logged-in
     * user.
     */
    private ArrayList<Employee> employees;

    /**
     * Builds the year choices from 2016 through the year after the current one, so a current year
     * Y gives Y − 2014 years plus the placeholder entry.
     */
    public static String[] getYearArray() {
        ArrayList<String> tempArray = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 2016; i <= calendar.get(Calendar.YEAR)+1; i++) {
            tempArray.add("" + i);
        }
        // The placeholder goes in at index 0, which moves every year down one position.
        tempArray.add(0, "Select Year");

        String[] yearArray = new String[tempArray.size()];
        for (int i = 0; i < tempArray.size(); i++) {
            yearArray[i] = tempArray.get(i);
        }
        return yearArray;
    }

    /**
     * Set in `onCreate` before `setSupport` runs, because `setSupport` chooses the toolbar title
     * from it.
     */
    boolean isProductWiseTarget = false;

    /**
     * Each session value falls back to an empty string when the preference is missing.
     */
    private void getSessionValues() {
        SharedPreferences pref = getSharedPreferences("MyPrefs", 0);
        emp_id = pref.getString("empID", "");
        division_id = pref.getString("division_id", "");
        supervised_emp = pref.getString("supervised_emp", "");
        Db_name = pref.getString("dbname", "");
        user_id = pref.getString("userId", "");
        myname = pref.getString("username", "");

    }

    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView text = (TextView) toolbar.findViewById(R.id.txt);

        SharedPreferences sharedPreferences = this.getSharedPreferences("MyPrefs", 0);
        String user = sharedPreferences.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, user);

        // The `isTablet` boolean resource decides whether the toolbar title gets the larger pop-up
        // header text size.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        text.setVisibility(View.VISIBLE);
        if (isTablet) {
            text.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        text.setText(R.string.target_reports_dash);
        // In product-wise mode this title replaces the default report title set just above.
        if (isProductWiseTarget) {
            text.setText(R.string.product_wise_target_report);
        }
        setTitle("");
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Registered as a field initializer so registration happens while the activity is being
     * constructed, which `registerForActivityResult` requires. An OK result with data shows the
     * drug name and stores its id in the picker's tag, where `callApi` reads it. A cancelled pick
     * keeps the previous choice.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        this.productPicker.setText(data.getStringExtra("drug_name"));
                        this.productPicker.setTag(data.getStringExtra("id"));
                        callApi();
                    }
                }
            });

    /**
     * Its tag holds the chosen drug id; while the tag is null, `callApi` does nothing in
     * product-wise mode.
     */
    TextView productPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Treated as false unless the extra is present and true.
        isProductWiseTarget = getIntent().hasExtra("isProductWiseTarget") && getIntent().getBooleanExtra("isProductWiseTarget", false);

        Log.w("isProductWiseTarget", "" + isProductWiseTarget);

        setContentView(R.layout.kpi_main);
        // Must come after `setContentView` so the toolbar can be found, and after
        // `isProductWiseTarget` is set so the title is right.
        setSupport();
        getSessionValues();

        /******* Spinner yearspn to select the Year from the YEAr array */
        yearspn = (Spinner) findViewById(R.id.year);

        /******* Spinner month to select the Month from the month_list array */
        monthspn = (Spinner) findViewById(R.id.month);
        quarterSpn = findViewById(R.id.quarterSpn);
        typeSpn = (Spinner) findViewById(R.id.typeSpn);

        /*********** TextView norecord to display message of 'No record found' when no record is attached with employee */
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        norecord = (TextView) findViewById(R.id.norecord);
        /****** Spinner to show the employee's name **********/
        emp_spn_kpi = (Spinner) findViewById(R.id.emp_spn_kpi);
        isCumulativeCb = findViewById(R.id.isCumulativeCb);

        // Each toggle of the cumulative box reloads the report with the new `is_cumulative` flag.
        isCumulativeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callApi();
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        /**** Fetching the string_array of months_year from string.xml ***/
        month_list = getResources().getStringArray(R.array.months_year);

        /**** fetching the year array defined above ***/
        YEAr = getYearArray();

        mTypeList.add("Month");
        mTypeList.add("Quarter");
        mTypeList.add("Year");
        ArrayAdapter mTypeAdapter = new ArrayAdapter(KPIreport.this, R.layout.spinner_item, mTypeList);
        typeSpn.setAdapter(mTypeAdapter);
        // The Month position only changes which spinners are visible; its request comes through
        // the month listener and then the employee spinner. Quarter and Year request at once
        // because the month chain does not fire for them.
        typeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    yearspn.setVisibility(View.VISIBLE);
                    monthspn.setVisibility(View.VISIBLE);
                    quarterSpn.setVisibility(View.GONE);
                } else if (position == 1) {
                    monthspn.setVisibility(View.GONE);
                    yearspn.setVisibility(View.VISIBLE);
                    quarterSpn.setVisibility(View.VISIBLE);
                    callApi();
                } else if (position == 2) {
                    yearspn.setVisibility(View.VISIBLE);
                    monthspn.setVisibility(View.GONE);
                    quarterSpn.setVisibility(View.GONE);
                    callApi();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mQuarterList.add("Quarter 1");
        mQuarterList.add("Quarter 2");
        mQuarterList.add("Quarter 3");
        mQuarterList.add("Quarter 4");
        ArrayAdapter mQuarterAdapter = new ArrayAdapter(KPIreport.this, R.layout.spinner_item, mQuarterList);
        quarterSpn.setAdapter(mQuarterAdapter);

        quarterSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Quarter changes are ignored unless the frequency is Quarter, because the other
                // modes send a quarter only as an unused parameter.
                if (typeSpn.getSelectedItem().equals("Quarter"))
                    callApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /**** setting the year array using Array Adapter and gathering it to yearspn spinner */
        final ArrayAdapter yearadp = new ArrayAdapter(KPIreport.this, R.layout.spinner_item, YEAr);
        yearadp.setDropDownViewResource(R.layout.spinner_item);
        yearspn.setAdapter(yearadp);
        /* Current year index  */
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String curr_year = df.format(new Date());
        // The current year is always present, since the list runs to next year, so `getPosition`
        // never returns -1 here.
        yearspn.setSelection(yearadp.getPosition(curr_year));

        yearspn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Only Year mode reloads directly here. Then the month adapter is rebuilt on every
                // year change, which resets the month selection and so drives the employee spinner
                // and a new request.
                if (typeSpn.getSelectedItem().equals("Year"))
                callApi();
                Calendar cal = Calendar.getInstance();
                int month = cal.get(Calendar.MONTH);
                Log.d("monthh", "" + month);
                ArrayAdapter monthadp = new ArrayAdapter(KPIreport.this, R.layout.spinner_item, month_list);
                monthadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthspn.setAdapter(monthadp);
                // `Calendar.MONTH` is zero-based, so for the current year it gives the spinner
                // position of this month. Other years stay at position 0.
                if (YEAr[yearspn.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    monthspn.setSelection(month);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        monthspn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first month selection loads employees from the local database; later
                // selections only rebuild the employee spinner from the list already loaded.
                month_selected_pos = position;
                if (employees == null)
                    fetch_EMP_supervised(supervised_emp, emp_id, user_id, myname);
                else setEmpFilter();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        emp_spn_kpi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Remembered so the same employee is reselected when `setEmpFilter` rebuilds the
                // adapter.
                emp_selected_po = i;
                callApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        LinearLayout productPickerLayout = findViewById(R.id.productPickerLayout);
        productPicker = findViewById(R.id.productPicker);
        // Only product-wise mode shows the picker, which opens `DrugListActivity` through the
        // launcher above.
        if (isProductWiseTarget) {
            productPickerLayout.setVisibility(View.VISIBLE);
            productPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(KPIreport.this, DrugListActivity.class);
                    someActivityResultLauncher.launch(i);
                }
            });
        } else {
            productPickerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Gets the supervised employees for this division from `DataBaseHelper.emp_data`, puts the
     * logged-in user first, and fills the spinner. `Integer.parseInt` throws if the stored
     * `userId` is empty or not numeric.
     */
    private void fetch_EMP_supervised(String supervised_employees, String emp_id, String userid, String myname) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        employees = new ArrayList<>();
        employees = dataBaseHelper.emp_data(supervised_employees, division_id);
        Employee me = new Employee(myname, emp_id, Integer.parseInt(userid), 0);
        if (employees != null)
            employees.add(0, me);
        setEmpFilter();
    }

    private void setEmpFilter() {
        // A new adapter is built on every call, so the selection must be set again below.
        ArrayAdapter aa2 = new ArrayAdapter(this, R.layout.spinner_item, employees);
        emp_spn_kpi.setAdapter(aa2);
        emp_spn_kpi.setVisibility(View.VISIBLE);
        Log.d("EmpSelection", String.valueOf(emp_selected_po));
        // A previously chosen position takes precedence; otherwise a one-entry list selects its
        // only employee.
        if (emp_selected_po != -1) {
            emp_spn_kpi.setSelection(emp_selected_po);
        } else
        if (employees != null && employees.size() == 1) {
            emp_spn_kpi.setSelection(0);
        }

    }

    /**
     * Stops with an alert when there is no network. It also stops in product-wise mode until a
     * drug is picked: a null tag concatenated with `""` becomes the text `"null"`.
     */
    void callApi() {
        if (!ConnectionDetector.checkNetworkStatus(this)) {
            Helperfunctions.open_alert_dialog_withBack(this, "", getString(R.string.internet_error));
            return;
        }

        String drugIdStr = "";
        if (isProductWiseTarget) {
            drugIdStr = productPicker.getTag() + "";
            if (drugIdStr.equals("null"))
                return;
        }

        int month_selected_pos;
        SharedPreferences pref = getSharedPreferences("MyPrefs", 0);
        String dbName = pref.getString("dbname", "");

        String url = LoginActivity.BaseUrl + "mobileapp/fetchkpiforemployee/format/json";

        List<org.apache.http.NameValuePair> details = new ArrayList<>();
        // The employee id comes from the list entry at the spinner's current position, so
        // `employees` must already be loaded.
        String empId = employees.get(emp_spn_kpi.getSelectedItemPosition()).getMr_emp_id();
        details.add(new BasicNameValuePair("empid", empId));

        details.add(new BasicNameValuePair("dbname", dbName));
        details.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // The frequency is the type label in lower case: `month`, `quarter` or `year`.
        details.add(new BasicNameValuePair("frequency", (typeSpn.getSelectedItem().toString().toLowerCase())));
        // Converts the zero-based position to a two-digit month number. Position 2 becomes 3 and
        // is sent as `"03"`; position 10 becomes 11 and is sent as `"11"`.
        month_selected_pos = monthspn.getSelectedItemPosition() + 1;
        if (month_selected_pos < 10) {
            details.add(new BasicNameValuePair("month", "0" + month_selected_pos));
        } else {
            details.add(new BasicNameValuePair("month", "" + month_selected_pos));
        }

        // Sends the spinner text as the year, so choosing the placeholder sends `"Select Year"`.
        details.add(new BasicNameValuePair("year", yearspn.getSelectedItem().toString()));

        // The quarter is always sent as position + 1, so `"Quarter 3"` at position 2 becomes
        // `"3"`, whatever the frequency.
        details.add(new BasicNameValuePair("quarter", ""+ (quarterSpn.getSelectedItemPosition() + 1)));

        // Product-wise mode uses a different endpoint and adds the picked drug id to the same
        // parameters.
        if(isProductWiseTarget){
            url = LoginActivity.BaseUrl + "mobileapp/fetchProductWiseTargetOfEmployeeForApp/format/json";
            details.add(new BasicNameValuePair("drug_id", drugIdStr));
        }

        details.add(new BasicNameValuePair("is_cumulative", isCumulativeCb.isChecked() ? "1" : "0"));

        Log.d("fetchkpiforemployee", url);

        // A request that is still running is detached and cancelled before a new one starts, so
        // quick filter changes do not pile up requests.
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
        asyncCalls = new AsyncCalls(details, url, KPIreport.this, KPIreport.this, 101);
        // From Honeycomb onward the thread-pool executor lets this request run in parallel with
        // other tasks; older versions use plain `execute`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncCalls.execute();
    }

    /**
     * Each key whose value is a JSON object becomes one `KPIToDo`; strings, numbers and arrays at
     * the top level are skipped. The list is reused and cleared first, and the adapter may share
     * it.
     */
    @Override
    public void OnTaskComplete(String response, int task) {
        Log.d("dataRes", "" + response);
        try {
            if (kpiToDos == null) kpiToDos = new ArrayList<>();
            else kpiToDos.clear();
            JSONObject jsonObject = new JSONObject(response.trim());
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (jsonObject.get(key) != null) {
                    if (jsonObject.get(key) instanceof JSONObject) {
                        KPIToDo kpiToDo = new KPIToDo(key, jsonObject.getJSONObject(key));
                        kpiToDos.add(kpiToDo);
                    }
                }
            }
            // An empty result, or one with no nested objects, shows the no-records message instead
            // of the list.
            if (kpiToDos.size() > 0) {
                KPIAdapter kpiAdapter = new KPIAdapter(KPIreport.this, kpiToDos);
                mRecyclerView.setAdapter(kpiAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                norecord.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                norecord.setVisibility(View.VISIBLE);
                norecord.setText(getString(R.string.no_records_found));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The list was cleared before parsing, so the existing adapter is told its data
            // changed to match the now-empty list. Any parse failure, including a null response,
            // ends here and shows the internet error text.
            if (mRecyclerView.getAdapter() != null)
                mRecyclerView.getAdapter().notifyDataSetChanged();
            mRecyclerView.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);
            norecord.setText(getString(R.string.internet_error));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back; every menu item is reported as handled.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels and detaches any pending request so no result arrives after the activity is
        // destroyed.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }

    /**
     * Pairs one top-level response key with its JSON object; `KPIAdapter` receives a list of
     * these.
     */
    public static class KPIToDo {
        String key;
        JSONObject jsonObject;

        public KPIToDo(String key, JSONObject jsonObject) {
            this.key = key;
            this.jsonObject = jsonObject;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }
    }
}
