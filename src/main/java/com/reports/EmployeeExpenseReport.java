/*
 * Lets the user pick a year, month and employee, then asks a report endpoint for an expense report
 * file and downloads and opens it. onCreate reads the session values from "MyPrefs" and fills the
 * employee spinner, either locally or through fetchEmployeeList. Picking a month or an employee
 * calls fetchHospitalSalesReport. The reply comes back through OnTaskComplete: a "200" status
 * hands the file path to show_or_download, which enqueues a DownloadManager request and stores its
 * id under "referenceDM". The broadcast receiver, registered only between onResume and onPause,
 * then runs queryDownloadStatus, which clears those keys and calls viewFile on success.
 */
package com.reports;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.NativeCall;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallInterface so each AsyncCalls task can deliver its raw response to
 * OnTaskComplete along with the request code it was started with.
 */
public class EmployeeExpenseReport extends AppCompatActivity implements ApiCallInterface {

    /**
     * Shown after a download is enqueued and dismissed by queryDownloadStatus when that download
     * succeeds or fails. The field shares its name with its type, so inside this class the name
     * refers to the field.
     */
    ProgressDialog ProgressDialog;
    private Spinner spnEmp;
    /**
     * Backs the employee spinner, so a spinner position indexes straight into this list. Index 0
     * is always the "select" placeholder with id -1, and fetchHospitalSalesReport uses that id to
     * refuse to send a request.
     */
    private ArrayList<EMPPojo> employees;
    private String[] month_list;
    int zone_selected_pos = -1;
    /**
     * supervised_emp is forced to "0" by getSessionData when absent. supervised_emp_all stays null
     * until a FETCHEMP reply builds the comma-joined id list, and fetchHospitalSalesReport uses
     * that null to pick which employee id to send.
     */
    private String supervised_emp,supervised_emp_all;
    private String zoneids, zone_names, username, user_id, division_id, emp_id;
    private Spinner monthSPN;
    private Spinner yearSPN;
    /**
     * A 1-based month number (spinner position + 1). It stays 0 until the month spinner first
     * reports a selection.
     */
    int month_send;
    /**
     * Copied from the year held in month each time a month is selected, so it follows the year
     * spinner only through that listener.
     */
    int year;
    private String[] year_list;
    /**
     * Only its YEAR field is written (by the year spinner), and it is read back when a month is
     * picked.
     */
    Calendar month;
    SharedPreferences sharedpreferences;
    private DownloadManager dm;
    /**
     * Listens for any download-complete broadcast, not just this screen's. Which download to check
     * comes from the stored "referenceDM" id, not from the intent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };
    private String Db_name;
    AsyncCalls asyncCalls;
    String custId,fileName;
    static final String FOLDER_PATH="/CuztomiseBelnonia/HospitalSales/";
    private Spinner spnEmpzone;

    /**
     * getSessionData must run before GetEmps and before the spinners fire, because both the
     * employee lookup and the report request read Db_name, custId, emp_id and supervised_emp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cycle_summary_report);
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();
        getSessionData();
        // The storage permission is requested only on API levels from M up to below Q. The empty
        // branch covers older devices, where install-time grants apply, and Q and later, where
        // DownloadManager writes to the public Downloads folder without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q||Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

        } else {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(200);
            }
        }

        setSupport();
        // Must be set before any download is enqueued or queried; both show_or_download and
        // queryDownloadStatus use it without a null check.
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        yearSPN = findViewById(R.id.spnYear);
        monthSPN = findViewById(R.id.spnMonth);
        spnEmp = findViewById(R.id.spnEmp);
        spnEmpzone = findViewById(R.id.spnEmpzone);
        LinearLayout zone_layout=findViewById(R.id.zone_layout);
        spnEmpzone.setVisibility(View.GONE);
        spnEmpzone.setVisibility(View.GONE);
        zone_layout.setVisibility(View.GONE);
        month = Calendar.getInstance();
        final ArrayAdapter<String> adapter_year = new ArrayAdapter<>(this, R.layout.spinner_item, year_list);
        adapter_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSPN.setAdapter(adapter_year);
        // Formatted with Locale.ENGLISH so the digits match the year_list strings. If the current
        // year is missing from year_list, getPosition returns -1.
        final String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        yearSPN.setSelection(adapter_year.getPosition(curr_year));

        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replacing the month adapter on every year change resets the month choice, which
                // makes the month listener fire and request a report. Calendar.MONTH is 0-based
                // like the spinner positions, so for the current year March selects position 2.
                // Other years stay on the first entry.
                month.set(Calendar.YEAR, Integer.parseInt(year_list[yearSPN.getSelectedItemPosition()]));
                int monthh = Calendar.getInstance().get(Calendar.MONTH);
                Log.d("monthh", monthh + "");
                final ArrayAdapter<String> adapter_year = new ArrayAdapter<>(EmployeeExpenseReport.this, R.layout.spinner_item, month_list);
                adapter_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthSPN.setAdapter(adapter_year);
                if (year_list[yearSPN.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    monthSPN.setSelection(monthh);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Called after the year listener is attached. For a supervisor it only starts a network
        // call, so the employee spinner may still have no adapter when months start firing;
        // fetchHospitalSalesReport then returns at its null/empty check.
        GetEmps();

        monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 becomes month 1, so the server gets January as "1".
                month_send = position + 1;
                year = month.get(Calendar.YEAR);
                fetchHospitalSalesReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /*------------------------Employees------------------------*/


        spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                // Changing the employee re-requests the report for the current month and year.
                // Landing on the placeholder at index 0 sends nothing.
                fetchHospitalSalesReport();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * A supervisor, meaning supervised_emp is not "0", gets the list from the server. Anyone else
     * gets a two-entry list: the placeholder, then themselves built from session values.
     */
    private void GetEmps() {
        // After getSessionData this reduces to a test against "0", because null, empty and "null"
        // have already been turned into "0".
        if ((supervised_emp != null) && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null") && !supervised_emp.equals("0")) {
            fetchEmployeeList(supervised_emp);
        } else {
            if (employees == null) {
                employees = new ArrayList<EMPPojo>();
            }
            EMPPojo emp = new EMPPojo();
            emp.setEmpname(getString(R.string.select_emp));
            emp.setZones("");
            emp.setZones_id("0");
            emp.setId(-1);
            emp.setUser_id(-1);
            employees.add(0, emp);
            emp = new EMPPojo();
            emp.setEmpname(SessionManager.getValue(this, "username"));
            emp.setZones(SessionManager.getValue(this, "zones_name"));
            emp.setZones_id(SessionManager.getValue(this, "Zone"));
            // Integer.parseInt throws NumberFormatException if the stored empID or userId is empty
            // or not numeric, which stops onCreate here.
            emp.setId(Integer.parseInt(SessionManager.getValue(this, "empID")));
            emp.setUser_id(Integer.parseInt(SessionManager.getValue(this, "userId")));

            employees.add(1, emp);
            CustomArrayAdapter adapter_emp = new CustomArrayAdapter(EmployeeExpenseReport.this, R.layout.spinner_item, employees);
            spnEmp.setAdapter(adapter_emp);
            spnEmp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);

        } else {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Does nothing when the list is null or empty. The request goes to the Excel base URL with
     * dbname, key, month, year, custId and one empid.
     */
    private void fetchHospitalSalesReport() {
        if (employees != null && employees.size() != 0) {

            String url = NativeCall.getBaseUrlExcel() + "reports/printEmployeeExpenseReportForApp/format/json";

            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("dbname", Db_name));
            pairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            pairs.add(new BasicNameValuePair("month", String.valueOf(month_send)));
            pairs.add(new BasicNameValuePair("year", String.valueOf(year)));
            pairs.add(new BasicNameValuePair("custId", custId));

            // The placeholder carries id -1. The pairs built above are simply dropped, so no
            // request is made until a real employee is chosen.
            if (employees.get(spnEmp.getSelectedItemPosition()).getId() == -1) {

                return;
            }
            Log.d("HospitalSales ",supervised_emp_all+" "+supervised_emp);
             // On the local path supervised_emp_all is never set, so the logged-in user's emp_id
             // from prefs is sent whatever the selection. After a FETCHEMP reply the id of the
             // selected row is sent instead.
             if (supervised_emp_all==null) {
                 pairs.add(new BasicNameValuePair("empid", "" + emp_id));

            } else {
                pairs.add(new BasicNameValuePair("empid", "" + employees.get(spnEmp.getSelectedItemPosition()).getId()));

            }
            Log.d("HospitalSales",url);

            // Tagging the task with FETCH_CYCLESUMMARY routes its reply to the first case in
            // OnTaskComplete. Each new request overwrites asyncCalls, so onDestroy can only cancel
            // the latest one.
            asyncCalls = new AsyncCalls(pairs, url, this, EmployeeExpenseReport.this, ResponseCodes.FETCH_CYCLESUMMARY);
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }


    /**
     * Each value defaults to "" when missing. No key is validated here except supervised_emp.
     */
    private void getSessionData() {
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        emp_id = sharedpreferences.getString("empID", "");
        Db_name = sharedpreferences.getString("dbname", "");
        zoneids = sharedpreferences.getString("Zone", "");
        zone_names = sharedpreferences.getString("zones_name", "");
        division_id = sharedpreferences.getString("division_id", "");
        user_id = sharedpreferences.getString("userId", "");
        username = sharedpreferences.getString("username", "");
        supervised_emp = sharedpreferences.getString("supervised_emp", "");
        custId=sharedpreferences.getString("customerId", "");
        // Collapses every "no supervised employees" form to "0", the one value GetEmps treats as
        // the non-supervisor path.
        if (supervised_emp == null || supervised_emp.equalsIgnoreCase("null")||supervised_emp.equalsIgnoreCase("")||supervised_emp.equalsIgnoreCase("0")) {
            supervised_emp="0";
        }
    }


    /**
     * Dispatches on the request code given to AsyncCalls. Codes other than the two handled here
     * are ignored.
     */
    @Override
    public void OnTaskComplete(String result, int rId) {
        Log.d("HospitalSales","Resposne "+result);
        switch (rId) {
            case ResponseCodes.FETCH_CYCLESUMMARY:
               try {
                   JSONObject object=new JSONObject(result);
                   // The status is compared as text. Any other value shows a generic error dialog,
                   // and a missing key or malformed body throws JSONException and is only logged.
                   if (object.getString("status").equalsIgnoreCase("200")) {
                       show_or_download(object.getString("file_path"));
                   }else {
                       AlertDialog.Builder builder = new AlertDialog.Builder(this);
                       builder.setTitle("");
                       builder.setMessage("Something went wrong. Please try again.");
                       builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                               dialog.cancel();
                           }                                       });
                       builder.show();
                   }
               }catch (JSONException e){
                   e.printStackTrace();

               }
               break;

            // Expects a "data" array of objects with empname, zones, zones_id, id and userid. A
            // missing field aborts the whole parse, and the spinner keeps whatever adapter it had.
            case ResponseCodes.FETCHEMP:
                try {
                    JSONObject object=new JSONObject(result);
                    ArrayList<EMPPojo> parsed=new ArrayList<EMPPojo>();
                    JSONArray data=object.getJSONArray("data");
                    // Collects the server ids in order and then the session user's id. For
                    // example, ids 5 and 9 with session empID 3 give "5,9,3".
                    StringBuilder emp_oid=new StringBuilder();
                    for(int i=0;i<data.length();i++){
                        JSONObject jobj=data.getJSONObject(i);
                        EMPPojo emp=new EMPPojo();
                        emp.setEmpname(jobj.getString("empname"));
                        emp.setZones(jobj.getString("zones"));
                        emp.setZones_id(jobj.getString("zones_id"));
                        emp.setId(jobj.getInt("id"));
                        emp.setUser_id(jobj.getInt("userid"));
                        if (emp_oid.length() > 0)
                            emp_oid.append(",");
                        emp_oid.append(jobj.getInt("id"));

                        parsed.add(emp);
                    }
                    // The parsed list replaces the old one entirely, so the placeholder and
                    // session user are re-added on every reply rather than piling up.
                    employees=parsed;
                    EMPPojo emp = new EMPPojo();
                    emp.setEmpname(getString(R.string.select_emp));
                    emp.setZones("");
                    emp.setZones_id("0");
                    emp.setId(-1);
                    emp.setUser_id(-1);
                    employees.add(0, emp);
                    emp = new EMPPojo();
                    emp.setEmpname(SessionManager.getValue(this, "username"));
                    emp.setZones(SessionManager.getValue(this, "zones_name"));
                    emp.setZones_id(SessionManager.getValue(this, "Zone"));
                    emp.setId(Integer.parseInt(SessionManager.getValue(this, "empID")));
                    emp.setUser_id(Integer.parseInt(SessionManager.getValue(this, "userId")));

                    if (emp_oid.length() > 0)
                        emp_oid.append(",");
                    emp_oid.append(Integer.parseInt(SessionManager.getValue(this, "empID")));

                    this.supervised_emp_all= emp_oid.toString();
                    // Index 2 puts the session user after the placeholder and the first server
                    // entry. With empty data it goes right after the placeholder.
                    employees.add(Math.min(2, employees.size()), emp);
                    // Setting a new adapter selects position 0, the placeholder, so the listener's
                    // report request returns early until the user picks someone.
                    CustomArrayAdapter adapter_emp = new CustomArrayAdapter(this, R.layout.spinner_item, employees);
                    spnEmp.setAdapter(adapter_emp);
                    spnEmp.setVisibility(View.VISIBLE);

                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Takes a raw List so it accepts the EMPPojo list. The superclass and items both refer to that
     * same list, so the row count and row text come from one source.
     */
    public class CustomArrayAdapter extends ArrayAdapter<Employee> {
        private final Context mContext;
        private final List<EMPPojo> items;
        private final int mResource;
        private final LayoutInflater mInflater;

        public CustomArrayAdapter(Context context, int resource, List objects) {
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

        /**
         * Inflates a fresh row for every call and ignores convertView. Only the employee name is
         * shown, in the R.id.spn text view.
         */
        private View createItemView(int position, View convertView, ViewGroup parent) {

            View view = mInflater.inflate(mResource, parent, false);
            TextView txt = view.findViewById(R.id.spn);
            txt.setText(items.get(position).getEmpname());

            return view;
        }

    }

    /**
     * Sends the supervised id string as "id" and tags the call FETCHEMP. With no network nothing
     * is sent, and the employee spinner keeps no adapter.
     */
    private void fetchEmployeeList(String emp_ids){
        if (ConnectionDetector.checkNetworkStatus(this)){
            String url = LoginActivity.BaseUrl + "mobileappv2/fetchEmpById/format/json";

            List<NameValuePair> fetchEmp = new ArrayList<NameValuePair>();
            fetchEmp.add(new BasicNameValuePair("dbname", Db_name));
            fetchEmp.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            fetchEmp.add(new BasicNameValuePair("id", emp_ids));
            Log.d("HospitalSales","FetchEmp "+url);
            asyncCalls = new AsyncCalls(fetchEmp, url, this, EmployeeExpenseReport.this, ResponseCodes.FETCHEMP);
            // Below HONEYCOMB, execute() is used because executeOnExecutor does not exist there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncCalls.execute();
        }
    }

    /**
     * Plain holder for one spinner row. id is what is sent as empid, and -1 in both ids marks the
     * placeholder row.
     */
    class EMPPojo {
        int id, user_id;
        String empname, zones, zones_id;

        public String getEmpname() {
            return empname;
        }

        public void setEmpname(String empname) {
            this.empname = empname;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int id) {
            this.user_id = id;
        }
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getZones() {
            return zones;
        }

        public void setZones(String zones) {
            this.zones = zones;
        }

        public String getZones_id() {
            return zones_id;
        }

        public void setZones_id(String zones_id) {
            this.zones_id = zones_id;
        }
    }

    /**
     * The local file name is the text after the last '/', so "a/b/report.xlsx" gives
     * "report.xlsx". A path with no '/' gives lastIndexOf -1, so the whole string is used.
     */
    private void show_or_download(String data) {
        Log.d("HospitalSales",data);
        fileName = data.substring(data.lastIndexOf('/') + 1);
        try {

            Log.d("HospitalSales","filename "+fileName);
            if (ConnectionDetector.checkNetworkStatus(this)) {
                Uri Download_Uri = Uri.parse(data);
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);


                // Saves under the public Downloads folder with the same name, which is where
                // viewFile looks for it.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.downloading_file));
                builder.setCancelable(false);

                builder.setMessage(getString(R.string.see_progress_in_notification));

                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                // The download is enqueued only when the user taps OK. Cancel just closes the
                // dialog and nothing is stored.
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.cancel();

                    try {
                        long referenceid = dm.enqueue(request);
                        Log.d("referenceid", referenceid + "");

                        ProgressDialog = ServiceHandler.createProgressDialog(this);
                        ProgressDialog.show();

                        // The file name and DownloadManager id are saved in "MyPrefs" because
                        // queryDownloadStatus, run from the receiver, reads them from there.
                        // commit writes synchronously, before a completion broadcast can arrive.
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("DownLoading", "" + fileName);
                        editor.putString("referenceDM", "" + referenceid);
                        editor.commit();
                    } catch (IllegalArgumentException e) {
                        if (ProgressDialog != null) {
                            ProgressDialog.dismiss();
                        }
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                        builder1.setTitle(getString(R.string.error) + " " + e.toString());
                        builder1.setMessage(getString(R.string.download_manager_turned_off));
                        builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder1.show();
                    }
                });


                builder.show();

            } else {

                Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * The request code passed in (200 from onCreate) is the one onRequestPermissionsResult checks.
     */
    private void requestPermission(int data) {

        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, data);
    }

    /**
     * The pending AsyncCalls task is notified and cancelled before super.onDestroy, so its reply
     * is not delivered to this finished activity.
     */
    @Override
    protected void onDestroy() {
        if (asyncCalls!=null){
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as on a cancelled request, is ignored. A denial closes the
        // screen, since downloads are the point of it.
        if (requestCode == 200 && grantResults.length > 0) {
            boolean sd_card = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!sd_card) {
                Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registration in onResume. A download that finishes while paused is not seen
        // until another completion broadcast arrives after resuming.
        unregisterReceiver(receiver);
    }



    /**
     * Looks up the stored DownloadManager id, defaulting to "0" when none is saved. With no
     * matching row moveToFirst is false and nothing happens. Any exception, including a
     * non-numeric stored id, is only logged.
     */
    private void queryDownloadStatus() {
        try {
            SharedPreferences sh = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            DownloadManager.Query ref = new DownloadManager.Query();
            ref.setFilterById(Long.parseLong(sh.getString("referenceDM", "0")));
            Cursor c = dm.query(ref);
            try {
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                // Pending, running and paused all just show a toast; the keys stay in place so a
                // later broadcast can check again.
                if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED) {
                    Toast.makeText(this, "running", Toast.LENGTH_SHORT).show();
                }
                else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    if (ProgressDialog != null)
                        ProgressDialog.dismiss();
                    try {
                        // Prefers the name saved at enqueue time, since fileName may have changed
                        // if another report was requested meanwhile.
                        fileName = sh.getString("DownLoading", fileName);
                        // Removing both keys means later broadcasts query id 0, so this download's
                        // success is not handled twice.
                        sh.edit().remove("DownLoading").commit();
                        sh.edit().remove("referenceDM").commit();
                        Toast.makeText(this, getString(R.string.file_down_loaded_successfully), Toast.LENGTH_LONG).show();

                        Log.d("referenceid", "fileDownloaded " + Environment.DIRECTORY_DOWNLOADS + File.separator + fileName);
                        Log.d("referenceid", "fileDownloaded " + Environment.DIRECTORY_DOWNLOADS + File.separator + fileName);

                        viewFile();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                else if (status == DownloadManager.STATUS_FAILED) {
                    // On failure the keys are cleared the same way, so no retry is tracked.
                    if (ProgressDialog != null)
                        ProgressDialog.dismiss();
                    sh.edit().remove("DownLoading").commit();
                    sh.edit().remove("referenceDM").commit();
                    Toast.makeText(this, getString(R.string.file_down_loaded_failed), Toast.LENGTH_LONG).show();
                }

            }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires a toolbar containing R.id.txt in the layout. The title text is always this report's
     * string, enlarged on tablets.
     */
    private void setSupport() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String uname = sharedpreferences.getString("username", null);

        DataBaseHelper.setDateNameToToolbar(toolbar, uname);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (isTablet)
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));

        txt.setText(R.string.ta_da_emp_exp_report_string);

        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Returns true for every item. Only the home (up) button has an action, mapped to back.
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
     * Opens the downloaded file from the public Downloads folder with an ACTION_VIEW intent. A
     * missing file is only logged.
     */
    private void viewFile() {
        if (fileName == null){
            return;
        }

        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        file = new File(file, fileName);
        Log.d("filePath",file.getAbsolutePath());

        if (file.exists()) {
            try {
                // The extension is the text after the last dot: "report.final.xlsx" gives "xlsx".
                // A name with no dot yields the whole name.
                String[] parts = fileName.split(Pattern.quote("."));
                String extensionofFile = parts[parts.length - 1];
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionofFile);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Above M the file is shared through a FileProvider whose authority is the package
                // name plus ".fileprovider". On M and below a plain file Uri is used.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intent.setDataAndType(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file), mimeType);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), mimeType);
                }
                if (mimeType != null) {
                    Log.d("isMIMAvailable", "yes");
                    startActivityForResult(intent, 10);
                } else {
                    Log.d("isMIMAvailable", "no");

                    // When the platform map has no MIME type, a helper lookup is tried. A result
                    // of "0" means no type is known, and the user is told the file cannot be
                    // opened.
                    String extension = DataBaseHelper.getCuztomeMIMEType(extensionofFile);
                    if (extension.equalsIgnoreCase("0")) {
                        DataBaseHelper.open_alert_dialog(this, getString(R.string.unable_to_open_file), getString(R.string.unable_to_open_file));

                    } else {

                        intent.setDataAndType(intent.getData(), extension);
                        startActivityForResult(intent, 10);
                    }
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                DataBaseHelper.open_alert_dialog(this, getString(R.string.unable_to_open_file), getString(R.string.unable_to_open_file));
            } catch (Exception e) {
                e.printStackTrace();

            }
        }else{
            Log.d("filePath","file not exist");

        }
    }

}
