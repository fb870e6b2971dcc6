/*
 * The activity loads session values, builds an employee spinner from the local database and reacts
 * to each selection by calling getData. getData fills default dates if both are empty, checks
 * their order and posts one asynchronous request. OnTaskComplete parses the returned results into
 * MelveroVisitPojo objects and shows them with a count. Either date picker calls getData again
 * once both dates are set. The asyncCalls field holds the request in flight: each new query
 * cancels the previous one, and onDestroy cancels whatever is still pending.
 */
package com.reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.AdapterMelveroVisit;
import com.PelvoLor.MelveroVisitPojo;
import com.Melvero.Helperfunctions;
import com.adapter.AdapterVisitsOther;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;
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
import org.json.JSONObject;

/**
 * Lists melvero visits for one employee, or all of them, between two dates. When opened from a
 * work report, both the dates and the employee are fixed by the intent extras.
 */
public class ViewMelveroVisitOthers extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {

    RecyclerView mRecyclerView;
    ArrayList<MelveroVisitPojo> melveroVisitPojos;
    TextView count_of_visit;
    ImageView cloud;
    TextView fdate, todate;
    Spinner spinner;
    SharedPreferences preferences;
    String Db_name, emp_id, division_id, supervised_emp;
    AsyncCalls asyncCalls;
    /**
     * Backs the spinner in the same order, so getData can turn the selected position into employee
     * ids.
     */
    private ArrayList<Employee> employees;
    /**
     * Within this class it is only created or emptied by getData's date-order check and then shown
     * by setDataToView.
     */
    private ArrayList<Employee> employees_visi;
    /**
     * The "from" extra; "work_report" locks both dates and the employee to values from the intent.
     */
    String from;
    String date_selected_work_report;
    String user_id;
    /**
     * Read from preferences and passed on to AdapterVisitsOther.
     */
    int is_lotus;

    private AdapterVisitsOther adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_visits_layout);
        setSupport();
        preferences = getSharedPreferences("MyPrefs",
                MODE_PRIVATE);

        supervised_emp = preferences.getString("supervised_emp", "");
        Db_name = preferences.getString("dbname", "");
        user_id = preferences.getString("userId", "");
        emp_id = preferences.getString("empID", "");
        division_id = preferences.getString("division_id", "");
        String userName = preferences.getString("username", "");
        is_lotus = preferences.getInt("is_lotus", 0);


        // The activity expects extras with a "from" value, because from is dereferenced without a
        // null check further down.
        from = getIntent().getExtras().getString("from");
        date_selected_work_report = getIntent().getExtras().getString("date_selected_work_report");

        fdate = findViewById(R.id.fromdate);
        todate = findViewById(R.id.todate);
        spinner = findViewById(R.id.spntt);

        count_of_visit = findViewById(R.id.count_of_visit);

        fdate.setOnClickListener(this);
        todate.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        cloud = findViewById(R.id.cloud);

        // In work-report mode the date fields stop responding to taps, so the pickers cannot
        // change the range.
        if (from.equalsIgnoreCase("work_report")) {
            fdate.setClickable(false);
            todate.setClickable(false);
        }

        // Registered before fetch_EMP_supervised sets the adapter, so the spinner's initial
        // selection also runs this and loads the first list.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Defaults are filled only when both dates are empty: the work report's date in
                // that mode, otherwise today's date for both ends. Either branch then requests
                // data.
                if (fdate.getText().toString().isEmpty() && todate.getText().toString().isEmpty()) {
                    if (from.equalsIgnoreCase("work_report")) {
                        fdate.setText(date_selected_work_report);
                        todate.setText(date_selected_work_report);
                    } else {
                        fdate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
                        todate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
                    }
                    getData();
                } else {
                    getData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Also preselects and locks the employee in work-report mode, so the first automatic
        // selection already uses that employee.
        fetch_EMP_supervised(supervised_emp, emp_id, user_id, userName);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    /**
     * Puts the user at position 0, then inserts "All Employees" above the user whenever at least
     * one supervised employee exists. Its id joins both values with a comma; for example, emp_id
     * "7" and supervised_emp "3,4" give "7,3,4".
     */
    private void fetch_EMP_supervised(String supervised_emp, String emp_id, String user_id, String Name) {
        DataBaseHelper helper = new DataBaseHelper(this);

        employees = new ArrayList<>();
        employees = helper.emp_data(supervised_emp, division_id);

        // userId must be stored as a numeric string, because parseInt throws on the empty default.
        Employee employee = new Employee(Name, emp_id, Integer.parseInt(user_id),
                0);

        if (employees != null) {
            employees.add(0, employee);
        }

        // More than one entry means the user plus at least one supervised employee, so an "All"
        // choice makes sense.
        if (employees.size() > 1) {
            Employee employee1 =
                    new Employee("All Employees", emp_id + "," + supervised_emp,
                            Integer.parseInt(user_id), 0);
            employees.add(0, employee1);
        }
        CustomArrayAdapter adapter = new CustomArrayAdapter(this,
                R.layout.spinner_item, employees);
        spinner.setAdapter(adapter);
        spinner.setVisibility(View.VISIBLE);
        // Finds the entry whose id matches the emp_id_work_report extra, ignoring case; with no
        // match the selection stays at position 0. The spinner is then disabled either way.
        if (from.equalsIgnoreCase("work_report")) {
            int position = 0;
            for (Employee employee1 : employees) {
                if (employee1.getMr_emp_id().equalsIgnoreCase(getIntent().getExtras().getString("emp_id_work_report"))) {
                    spinner.setSelection(position);
                    break;
                }
                position++;
            }
            spinner.setEnabled(false);
        }
    }


    /**
     * Opens on today's date. A new listener is created for every dialog, so count starts at zero
     * each time the picker opens.
     */
    public void opendatepicker(final TextView toTextview) {
        final Calendar c = Calendar.getInstance();
        int mYear;
        int mMonth;
        int mDay;
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    int count = 0;

                    @Override
                    public void onDateSet(DatePicker view,
                                          int year, int monthOfYear, int dayOfMonth) {
                        // the callback received when the user "sets" the Date in the
                        // DatePickerDialog; only the first call is handled
                        if (count == 0) {
                            String month1 = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) :
                                    "" + (monthOfYear + 1);
                            String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                            String date = day + "-" + month1 + "-"
                                    + year;

                            toTextview.setText(date);
                            // Returns before any request if the spinner has not been bound.
                            if (spinner == null) {
                                return;
                            }
                            // Does nothing until both ends of the range are set; picking the first
                            // date alone only fills that field.
                            if (fdate.getText().toString().equalsIgnoreCase("") ||
                                    todate.getText().toString().equalsIgnoreCase("")) {

                            } else {
                                Log.d("response", "call from date ");
                                getData();
                            }
                        }
                        count++;
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Uses the custom title view in the toolbar instead of the default activity title; on tablets
     * it also sets a larger text size from a dimension resource.
     */
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.txt);
        SharedPreferences shared = this.getSharedPreferences("MyPrefs",
                MODE_PRIVATE);
        String Name = shared.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, Name);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        title.setVisibility(View.VISIBLE);

        if (isTablet) {
            title.setTextSize(getResources().getDimension(
                    R.dimen.pop_up_header_text_size));
            title.setText(R.string.visits);
        } else {
            title.setText(R.string.visits);
        }
        // Clears the default title so only the custom title view shows.
        setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * If the from date is after the to date, the user gets an alert, the to date is cleared, an
     * empty list with a count of 0 is shown, and no request is sent. Equal dates pass because
     * after() is strict. A parse failure is only logged, and the request still goes out. While
     * either date is empty nothing is sent.
     */
    private void getData() {
        if (!fdate.getText().toString().isEmpty() && !todate.getText().toString().isEmpty()) {
            boolean bool = false;
            SimpleDateFormat format = new SimpleDateFormat(
                    "dd-MM-yyyy", Locale.ENGLISH);
            try {
                Date date1 = format.parse(fdate.getText().toString());

                Date date2 = format.parse(todate.getText().toString());
                bool = date1.after(date2);
                if (bool) {
                    Helperfunctions.open_alert_dialog(ViewMelveroVisitOthers.this, "", "From Date can not be after To Date");
                    // Clearing the to-date keeps later selections from sending requests until the
                    // user picks a valid end date again.
                    todate.setText(null);
                    if (employees_visi == null) {
                        employees_visi = new ArrayList<>();
                    } else {
                        employees_visi.clear();
                    }
                    setDataToView();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }

        // empids is the selected entry's id, which is a comma-joined list when "All Employees" is
        // chosen.
        String url = LoginActivity.BaseUrl
                + "target/fetchMelveroVisitBtwDate/format/json";
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("dbname", Db_name));
        nameValuePairList.add(new BasicNameValuePair("key",
                "YOUR_API_KEY"));
        nameValuePairList.add(new BasicNameValuePair("empids",
                employees.get(spinner.getSelectedItemPosition()).getMr_emp_id()));
        nameValuePairList.add(new BasicNameValuePair("fromdate", DataBaseHelper.convert_date_dd_MM_yyyy(fdate.getText().toString())));
        nameValuePairList.add(new BasicNameValuePair("todate", DataBaseHelper.convert_date_dd_MM_yyyy(todate.getText().toString())));
        Log.d("GetdATA", "GETdATA" + nameValuePairList.toString());
        // A still-running earlier query is detached and cancelled so that only the newest range
        // and employee drive the list.
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
        asyncCalls = new AsyncCalls(nameValuePairList, url
                , this, this, ResponseCodes.GETVISITS);
        // On API 11 and above the task runs on the thread pool instead of waiting behind other
        // tasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= 11) {
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncCalls.execute();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fromdate:
                opendatepicker(fdate);
                break;
            case R.id.todate:
                opendatepicker(todate);
                break;
        }
    }


    /**
     * Shows each employee by getMR_name instead of toString; a new row view is inflated on every
     * call and convertView is not reused.
     */
    public class CustomArrayAdapter extends ArrayAdapter<Employee> {
        private final LayoutInflater mInflater;
        private final Context mContext;
        private final int mResource;
        private final List<Employee> items;

        public CustomArrayAdapter(Context context, int resource,
                                  List objects) {
            // Passes 0 as the text view id because getView and getDropDownView are overridden and
            // bind their own text view.
            super(context, resource, 0, objects);
            Log.d("custome", "custome");
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            items = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            final View view = mInflater.inflate(mResource, parent,
                    false);
            TextView title = view.findViewById(R.id.spn);
            title.setText(items.get(position).getMR_name());
            return view;
        }
    }

    /**
     * serviceCode is not checked, so every response reaching this callback is parsed as a visit
     * list.
     */
    @Override
    public void OnTaskComplete(String response, int serviceCode) {

        Log.d("resFetchVisits", "Others " + response);

        JSONObject jsonObject;
        JSONArray selectCluster;
        try {
            jsonObject = new JSONObject(response);
            selectCluster = jsonObject.getJSONArray("results");
            melveroVisitPojos = new ArrayList<>();

            for (int x = 0; x < selectCluster.length(); x++) {
                JSONObject jObj = selectCluster.getJSONObject(x);
                int outletTypeId;
                // An empty outlet_type_id becomes 0. A missing key makes getString throw, which
                // abandons the whole list through the catch below.
                outletTypeId = jObj.getString("outlet_type_id") != null &&
                        !jObj.getString("outlet_type_id").equalsIgnoreCase("") ? jObj.getInt("outlet_type_id") : 0;
                String customer_code = jObj.getString("customercode");
                String Institution_code = jObj.getString("institutioncode");
                // Empty customer and institution codes are stored as "0".
                customer_code = customer_code == null || customer_code.equalsIgnoreCase("") ? "0" : customer_code;
                Institution_code = Institution_code == null || Institution_code.equalsIgnoreCase("") ? "0" : Institution_code;

                MelveroVisitPojo melveroVisitPojo = new MelveroVisitPojo(jObj.getInt("id"),
                        jObj.getInt("client_id"), jObj.getString("empids"),
                        jObj.getString("mr_latlon_from"), jObj.getString("start_date"), jObj.getInt("status"),
                        jObj.getString("pref_start_time"), jObj.getString("pref_end_time"), jObj.getString("type"),
                        jObj.getString("firm_name"), jObj.getString("city"),
                        jObj.getString("contact_number"), jObj.getString("contact_person"), outletTypeId,
                        customer_code, Institution_code);
                melveroVisitPojo.setFirm_latitude(jObj.getDouble("firm_latitude"));
                melveroVisitPojo.setFirm_longitude(jObj.getDouble("firm_longitude"));
                melveroVisitPojo.setFirm_address(jObj.getString("firm_address"));
                if (jObj.getString("promoted_drugs") != null)
                    melveroVisitPojo.setPromoted_drugs(jObj.getString("promoted_drugs"));

                melveroVisitPojo.setClose_visit_remark(jObj.getString("other_notes"));


                melveroVisitPojos.add(melveroVisitPojo);
            }


            // count_of_visit is updated here as well as in setDataToView.
            count_of_visit.setVisibility(View.VISIBLE);
            count_of_visit.setText("Total visits (" + melveroVisitPojos.size() + ")");
            // An empty result hides the list and shows the cloud image, while the count still
            // reads zero.
            if (melveroVisitPojos.size() > 0) {
                AdapterMelveroVisit adapter = new AdapterMelveroVisit(
                        ViewMelveroVisitOthers.this, melveroVisitPojos, false
                );
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                cloud.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any parse failure hides both the count and the list and shows the cloud image.
            e.printStackTrace();
            count_of_visit.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            cloud.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Shows employees_visi through AdapterVisitsOther with a size count, or "Total visits (0)" and
     * the cloud image when the list is null or empty.
     */
    private void setDataToView() {
        count_of_visit.setVisibility(View.VISIBLE);
        if (employees_visi != null && employees_visi.size() > 0) {

            count_of_visit.setText("Total visits (" + employees_visi.size() + ")");
            adapter = new AdapterVisitsOther(this,
                    employees_visi, 1, is_lotus);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            cloud.setVisibility(View.GONE);
        } else {
            count_of_visit.setText("Total visits (0)");
            cloud.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending request so that no response is handled after the activity has been
        // destroyed.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
