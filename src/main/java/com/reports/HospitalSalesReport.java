/*
 * Lets the user pick a year, month and employee, asks the server for a hospital sales spreadsheet
 * for that choice, downloads the returned file with the system DownloadManager and then opens it
 * in a viewer app. onCreate loads session values and fills the spinners. Choosing a month or an
 * employee calls fetchHospitalSalesReport, whose reply arrives in OnTaskComplete and, on success,
 * goes to show_or_download. The download id and file name are stored in the "MyPrefs" preferences,
 * so the completion receiver (registered in onResume, removed in onPause) can check the status in
 * queryDownloadStatus and call viewFile. Supervisors get their employee list from a second
 * request, while other users get a local two-entry list.
 */
package com.reports;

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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalSalesReport extends AppCompatActivity implements ApiCallInterface {
    /**
     * Backs the employee spinner, so a spinner position is used directly as an index here. Index 0
     * is always the placeholder with id -1. For supervisors, index 1 is the "all" entry (id -2)
     * and index 2 is the current user, followed by the fetched employees. For other users, index 1
     * is the current user.
     */
    private ArrayList<EMPPojo> employees;

    private Spinner yearSPN, monthSPN, spnEmp, spnEmpzone;
    /**
     * Only its YEAR field is used. The year listener writes it, and the month listener reads it
     * back into the year field.
     */
    Calendar month;
    int year;
    private String division_id, emp_id, Db_name, zoneids, zone_names;
    private String user_id, username, supervised_emp;
    /**
     * Comma-separated ids of every fetched employee plus the current user, built in
     * OnTaskComplete. It stays null until the employee list has been parsed, and in that case the
     * "all" choice sends supervised_emp instead.
     */
    private String supervised_emp_all;
    private String[] year_list;
    AsyncCalls asyncCalls;
    private String[] month_list;

    ProgressDialog ProgressDialog;
    private DownloadManager dm;
    String fileName;
    /**
     * Subfolder of the app-specific external files directory. It is used both as the download
     * destination and as the lookup path in viewFile, so the two stay in step only while both use
     * this constant.
     */
    static final String FOLDER_PATH = "/CuztomiseBelnonia/HospitalSales/";
    /**
     * One-based month sent to the server: spinner position 0 becomes 1, and position 11 becomes
     * 12.
     */
    int month_send;
    int zone_selected_pos = -1;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cycle_summary_report);
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();
        getSessionData();

        // Write permission is requested only below Android 10 and only from API 23, where runtime
        // permissions exist. Request code 200 is the one handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(200);

                }
            }

        }
        setSupport();
        // Shared by show_or_download, which enqueues requests, and queryDownloadStatus, which
        // queries them.
        dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        yearSPN = (Spinner) findViewById(R.id.spnYear);
        monthSPN = (Spinner) findViewById(R.id.spnMonth);
        spnEmp = (Spinner) findViewById(R.id.spnEmp);
        spnEmpzone = (Spinner) findViewById(R.id.spnEmpzone);
        LinearLayout relative = (LinearLayout) findViewById(R.id.zone_layout);
        spnEmpzone.setVisibility(View.GONE);
        spnEmpzone.setVisibility(View.GONE);
        relative.setVisibility(View.GONE);
        month = Calendar.getInstance();

        ArrayAdapter<String> dataAdapter_yr = new ArrayAdapter<>(this,
                R.layout.spinner_item, year_list);
        dataAdapter_yr
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSPN.setAdapter(dataAdapter_yr);
        // Formatted with Locale.ENGLISH so the digits match the strings in year_list. The current
        // year is then found by string lookup in the adapter.
        final String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        yearSPN.setSelection(dataAdapter_yr.getPosition(curr_year));
        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {

                // Stores the chosen year, then replaces the month adapter. Replacing the adapter
                // makes the month spinner report a selection again, which re-runs the month
                // listener with the new year.
                month.set(Calendar.YEAR,
                        Integer.parseInt(year_list[yearSPN.getSelectedItemPosition()]));
                // This local int hides the month field. It is the zero-based current month from a
                // fresh Calendar (March gives 2) and is used directly as a spinner position.
                int month = Calendar.getInstance().get(Calendar.MONTH);
                Log.d("monthh", month + "");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                        HospitalSalesReport.this, R.layout.spinner_item, month_list);
                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthSPN.setAdapter(dataAdapter);
                // The current month is preselected only when the chosen year is the current year;
                // other years keep the new adapter's default position.
                if (year_list[yearSPN.getSelectedItemPosition()].equalsIgnoreCase(curr_year))
                    monthSPN.setSelection(month);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // For supervisors the list arrives asynchronously. Until then, employees is null and any
        // report request triggered by the spinners returns at once.
        GetEmps();
        monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {

                // Worked example: picking position 4 sends month 5. The year comes from the
                // Calendar set by the year listener, so a year change followed by this callback
                // uses the new year.
                month_send = arg2 + 1;
                year = month.get(Calendar.YEAR);
                fetchHospitalSalesReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {

                // Re-requests the report for the already chosen month and year whenever the
                // employee changes, including when a new adapter resets the selection.
                fetchHospitalSalesReport();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * A supervisor has a supervised_emp that is not empty, "null" or "0"; their list is requested
     * from the server and the spinner is filled later in OnTaskComplete. Anyone else gets only the
     * placeholder and themselves, with no "all" entry.
     */
    private void GetEmps() {
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null")
                && !supervised_emp.equals("0")) {

            fetchEmployeeList(supervised_emp);


        } else {


            // The placeholder and self entries are inserted at fixed positions 0 and 1, ahead of
            // anything already in the list.
            if (employees == null) {
                employees = new ArrayList<>();
            }
            EMPPojo select = new EMPPojo();
            select.setEmpname(getString(R.string.select_emp));
            select.setZones("");
            select.setZones_id("0");
            select.setId(-1);
            select.setUser_id(-1);
            employees.add(0, select);


            EMPPojo self = new EMPPojo();
            self.setEmpname(SessionManager.getValue(this, "username"));
            self.setZones(SessionManager.getValue(this, "zones_name"));
            self.setZones_id(SessionManager.getValue(this, "Zone"));
            // A stored empID or userId that is empty or not numeric makes parseInt throw
            // NumberFormatException here.
            self.setId(Integer.parseInt(SessionManager.getValue(this, "empID")));
            self.setUser_id(Integer.parseInt(SessionManager.getValue(this, "userId")));
            employees.add(1, self);

            CustomArrayAdapter cad = new CustomArrayAdapter(this, R.layout.spinner_item, employees);
            spnEmp.setAdapter(cad);
            spnEmp.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // From Android 13 the receiver is registered as not exported, so only the system and this
        // app can send it the broadcast. Downloads that finish while the screen is paused are not
        // noticed, because onPause unregisters the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Handles every download-complete broadcast the same way: it ignores the id in the intent and
     * checks only the download stored under "referenceDM".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };

    /**
     * Builds the request parameters from the session database name, the chosen month and year, and
     * the emp_id taken from the selected spinner entry. The result code FETCH_CYCLESUMMARY sends
     * the reply to the spreadsheet branch of OnTaskComplete.
     */
    private void fetchHospitalSalesReport() {
        String url;
        // Also guards the indexing by spinner position below, which would fail on an empty list.
        if (employees == null || employees.size() == 0)
            return;
        url = NativeCall.getBaseUrlExcel() + "reports/getHospitalSalesExcelForApp" + "/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("month", String.valueOf(month_send)));
        nameValuePairs.add(new BasicNameValuePair("year", String.valueOf(year)));
        // id -1 is the "select employee" entry, -2 stands for all employees
        if (employees.get(spnEmp.getSelectedItemPosition()).getId() == -1) {
            return;
        } else if (employees.get(spnEmp.getSelectedItemPosition()).getId() == -2) {
            // The "all" entry sends the comma-separated id list, for example "12,15,7", or the raw
            // supervised_emp value if that list has not been built.
            if (supervised_emp_all == null)
                nameValuePairs.add(new BasicNameValuePair("emp_id", "" + supervised_emp));
            else
                nameValuePairs.add(new BasicNameValuePair("emp_id", "" + supervised_emp_all));
        } else {
            // A single employee, including the current user's own entry, is sent by numeric id.
            nameValuePairs.add(new BasicNameValuePair("emp_id", "" +
                    employees.get(spnEmp.getSelectedItemPosition()).getId()));
        }

        Log.d("HospitalSales", url + nameValuePairs);
        // This activity is both the context and the callback, so the reply comes back through
        // OnTaskComplete. The field holds only the most recently started task, which is the one
        // onDestroy cancels.
        asyncCalls = new AsyncCalls(nameValuePairs, url,
                HospitalSalesReport.this, this, ResponseCodes.FETCH_CYCLESUMMARY);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Every key is read from "MyPrefs", and missing keys become empty strings. supervised_emp is
     * normalised to "0" when it is empty or "null", so GetEmps treats that user as a
     * non-supervisor.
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
        if (supervised_emp == null || supervised_emp.equalsIgnoreCase("null") || supervised_emp.equalsIgnoreCase("")
                || supervised_emp.equalsIgnoreCase("0")) {
            supervised_emp = "0";
        }
    }


    @Override
    public void OnTaskComplete(String result, int ResultCode) {
        Log.d("HospitalSales", "Resposne " + result);
        switch (ResultCode) {
            case ResponseCodes.FETCHEMP: // employee list
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The list is replaced only after every entry parsed, and a new adapter is
                    // set then.
                    ArrayList<EMPPojo> parsed = new ArrayList<EMPPojo>();
                    // A missing "data" array throws JSONException. The catch then leaves both the
                    // old list and the spinner unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Collects the fetched ids in server order. Ids 12 and 15 give "12,15"; the
                    // current user's id, for example 7, is appended later to give "12,15,7".
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        EMPPojo product = new EMPPojo();
                        product.setEmpname(obj.getString("empname"));
                        product.setZones(obj.getString("zones"));
                        product.setZones_id(obj.getString("zones_id"));
                        product.setId(obj.getInt("id"));
                        product.setUser_id(obj.getInt("userid"));
                        if (sb.length() > 0)
                            sb.append(",");
                        sb.append(obj.getInt("id"));
                        parsed.add(product);
                    }
                    // The three fixed entries are inserted at indexes 0, 1 and 2, ahead of the
                    // fetched employees. With two fetched employees the list ends with five
                    // entries.
                    employees = parsed;

                    EMPPojo select = new EMPPojo();
                    select.setEmpname(getString(R.string.select_emp));
                    select.setZones("");
                    select.setZones_id("0");
                    select.setId(-1);
                    select.setUser_id(-1);
                    employees.add(0, select);

                    EMPPojo all = new EMPPojo();
                    all.setEmpname(getString(R.string.all_emp));
                    all.setZones("");
                    all.setZones_id("0");
                    all.setId(-2);
                    all.setUser_id(-1);
                    employees.add(1, all);

                    EMPPojo self = new EMPPojo();
                    self.setEmpname(SessionManager.getValue(this, "username"));
                    self.setZones(SessionManager.getValue(this, "zones_name"));
                    self.setZones_id(SessionManager.getValue(this, "Zone"));
                    self.setId(Integer.parseInt(SessionManager.getValue(this, "empID")));
                    self.setUser_id(Integer.parseInt(SessionManager.getValue(this, "userId")));
                    if (sb.length() > 0)
                        sb.append(",");
                    // The separator check keeps the string well formed when the server returned no
                    // employees: the list is then just the user's own id, for example "7".
                    sb.append(Integer.parseInt(SessionManager.getValue(this, "empID")));
                    supervised_emp_all = sb.toString();

                    employees.add(2, self);

                    // A new adapter puts the selection back on the placeholder, so the resulting
                    // listener call sends no request.
                    CustomArrayAdapter cad = new CustomArrayAdapter(this, R.layout.spinner_item, employees);
                    spnEmp.setAdapter(cad);
                    spnEmp.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            // The status is compared with "TRUE" ignoring case. Any other value shows the server's
            // message, using "msg_fr" when the app language is French and that key exists, and
            // otherwise "msg".
            case ResponseCodes.FETCH_CYCLESUMMARY: // excel report
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");


                    if (status.equalsIgnoreCase("TRUE")) {
                        // excel_path is the download URL; its last path segment becomes the local
                        // file name.
                        show_or_download(jsonObject.getString("excel_path"));
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle("");

                        if (Utils.GetLanguageSettings(this).equalsIgnoreCase("fr")
                                && jsonObject.has("msg_fr"))
                            alertDialog.setMessage(jsonObject.getString("msg_fr"));
                        else
                            alertDialog.setMessage(jsonObject.getString("msg"));

                        alertDialog.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Runs only when the network check passes. Otherwise no request is sent and spnEmp gets no
     * adapter, so no report can be requested.
     */
    private void fetchEmployeeList(String emp_id) {
        String url;
        if (ConnectionDetector.checkNetworkStatus(this)) {

            url = LoginActivity.BaseUrl + "mobileappv2/fetchEmpById/format/json";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairs.add(new BasicNameValuePair("id", emp_id));

            Log.d("HospitalSales", "FetchEmp " + url + " " + nameValuePairs);

            asyncCalls = new AsyncCalls(nameValuePairs, url,
                    HospitalSalesReport.this, this, ResponseCodes.FETCHEMP);
            // From API 11, running on the thread pool lets this task run in parallel with other
            // AsyncTasks instead of waiting in the serial queue.
            if (Build.VERSION.SDK_INT >= 11) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }

    }


    /**
     * Spinner row model. The id is -1 for the placeholder, -2 for "all employees", and otherwise
     * an employee id that is sent to the server as emp_id.
     */
    class EMPPojo {
        int id;
        int user_id;
        String zones;
        String empname;
        String zones_id;

        public String getEmpname() {
            return empname;
        }

        public void setEmpname(String empname) {
            this.empname = empname;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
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
     * The generic type is Employee, but the constructor takes a raw List, and the rows are read
     * through an EMPPojo-typed reference to the same list. Both views are built by createItemView,
     * so the superclass's own text lookup, given text view id 0, is not used.
     */
    public class CustomArrayAdapter extends ArrayAdapter<Employee> {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private final int mResource;
        private final List<EMPPojo> items;

        public CustomArrayAdapter(Context context, int resource, List items) {
            super(context, resource, 0, items);
            Log.d("custome", "custome");
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mResource = resource;
            this.items = items;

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
         * A new row is inflated on every call. Its R.id.spn text view shows the employee name at
         * that position.
         */
        private View createItemView(int position, View convertView, ViewGroup parent) {
            final View view = mInflater.inflate(mResource, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.spn);
            tv.setText(items.get(position).getEmpname());
            return view;
        }
    }

    /**
     * Worked example: the path ".../exports/sales_5.xlsx" gives the file name "sales_5.xlsx". A
     * path with no '/' gives lastIndexOf -1, so the substring starts at 0 and keeps the whole
     * string.
     */
    private void show_or_download(final String filepath) {
        Log.d("HospitalSales", filepath);
        final Uri source;
        fileName = filepath.substring(filepath.lastIndexOf('/') + 1);

        try {
            Log.d("HospitalSales", "filename " + fileName);

            if (ConnectionDetector.checkNetworkStatus(this)) {
                source = Uri.parse(filepath);
                // The request is built now but enqueued only if the user presses OK. Pressing
                // Cancel drops it.
                final DownloadManager.Request request = new DownloadManager.Request(source);
                // Saves into the app-specific external directory under FOLDER_PATH, which is the
                // same place viewFile looks for the file.
                request.setDestinationInExternalFilesDir(this, FOLDER_PATH, fileName);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(getString(R.string.downloading_file));
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getString(R.string.see_progress_in_notification));
                alertDialog.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.cancel();


                    try {
                        // The returned id and the file name are committed synchronously to
                        // "MyPrefs", so queryDownloadStatus can find both when the completion
                        // broadcast arrives. The progress dialog stays open until that method sees
                        // success or failure.
                        long refid = dm.enqueue(request);
                        Log.d("referenceid", refid + "");
                        ProgressDialog = ServiceHandler.createProgressDialog(HospitalSalesReport.this);
                        ProgressDialog.show();
                        SharedPreferences.Editor edit_key = sharedpreferences.edit();
                        edit_key.putString("DownLoading", fileName + "");
                        edit_key.putString("referenceDM", refid + "");
                        edit_key.commit();

                    } catch (IllegalArgumentException e) {
                        if (ProgressDialog != null)
                            ProgressDialog.dismiss();

                        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(
                                HospitalSalesReport.this);
                        alertDialog1.setTitle(getString(R.string.error) + " " + e.toString());
                        alertDialog1.setMessage(getString(R.string.download_manager_turned_off));
                        alertDialog1.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                    }
                                });
                        alertDialog1.show();

                    }
                });
                alertDialog.show();
            } else {
                Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }

        } catch (OutOfMemoryError e) {
        }

    }

    private void requestPermission(int code) {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
    }


    @Override
    protected void onDestroy() {
        if (asyncCalls != null) {

            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial for request code 200 shows a toast and leaves the screen. An empty grantResults
        // array, as with a dismissed request, changes nothing.
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0) {
                    boolean isPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!isPermissionGranted) {
                        Toast.makeText(HospitalSalesReport.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration in onResume. Every pause unregisters, and every resume
        // registers again.
        unregisterReceiver(receiver);
    }


    /**
     * Looks up the download saved under "referenceDM", using 0 when the key is missing. If no row
     * matches, for example after the keys were cleared on an earlier completion, nothing happens.
     * A stored value that is not a number throws in parseLong, and the outer catch handles it.
     */
    private void queryDownloadStatus() {
        try {

            SharedPreferences downloads_preferences = getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            DownloadManager.Query ImageDownloadQuery = new DownloadManager.Query();
            String refer = downloads_preferences.getString("referenceDM", "0");
            ImageDownloadQuery.setFilterById(Long.parseLong(refer));


            Cursor cursor = dm.query(ImageDownloadQuery);
            try {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));


                switch (status) {
                    // The paused, pending and running states all only show a toast, and the stored
                    // keys are kept for the next broadcast.
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        Toast.makeText(this, "running",
                                Toast.LENGTH_SHORT).show();
                        break;

                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (ProgressDialog != null)
                            ProgressDialog.dismiss();
                        try {
                            // The name is taken from preferences first because those survive
                            // re-creation of the activity; the field is only the fallback.
                            fileName = downloads_preferences.getString("DownLoading", fileName);


                            // Both keys are removed so later broadcasts for other downloads find
                            // no matching row and do nothing.
                            downloads_preferences.edit().remove("DownLoading")
                                    .commit();
                            downloads_preferences.edit().remove("referenceDM")
                                    .commit();
                            Toast.makeText(this,
                                    getString(R.string.file_down_loaded_successfully),
                                    Toast.LENGTH_LONG).show();
                            Log.d("referenceid",
                                    "fileDownloaded "
                                            + Environment.DIRECTORY_DOWNLOADS
                                            + File.separator + fileName);
                            Log.d("referenceid",
                                    "fileDownloaded "
                                            + Environment.DIRECTORY_DOWNLOADS
                                            + File.separator + fileName);


                            viewFile();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    // A failed download also clears both keys and dismisses the progress dialog,
                    // but nothing is opened.
                    case DownloadManager.STATUS_FAILED:
                        if (ProgressDialog != null)
                            ProgressDialog.dismiss();
                        downloads_preferences.edit().remove("DownLoading")
                                .commit();
                        downloads_preferences.edit().remove("referenceDM").commit();

                        Toast.makeText(this, getString(R.string.file_down_loaded_failed), Toast.LENGTH_LONG).show();


                        break;
                }
            }
            } finally {
                // The cursor is closed in finally, whichever status branch ran or threw.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The toolbar shows the date and username through DataBaseHelper, plus a custom title that is
     * larger on tablets. The default title is blanked so only the custom one shows. The up arrow
     * it enables is handled in onOptionsItemSelected.
     */
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = (TextView) toolbar.findViewById(R.id.txt);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String mTitle = sharedPreferences.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, mTitle);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (isTablet)
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        txt.setText(R.string.hospital_sales_report);
        setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu items count as handled. Only home does
        // anything: it acts as back.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }


    /**
     * Opens the downloaded file from getExternalFilesDir(FOLDER_PATH) joined with fileName, and
     * returns silently if the file is not there.
     */
    private void viewFile() {

        Intent intent;
        if (fileName == null)
            return;
        File mPath = getExternalFilesDir(FOLDER_PATH);
        File f = new File(mPath, fileName);
        Log.d("filePath", f.getAbsolutePath());
        if (f.exists()) {

            try {

                // The extension is the text after the last dot: "sales_5.xlsx" gives "xlsx". A
                // name with no dot yields the whole name.
                String[] extension_split = fileName.split("\\.");
                String extension = extension_split[extension_split.length - 1];

                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The grant flags let the viewer app read and write the content URI it receives.
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intent.setDataAndType(FileProvider.getUriForFile(HospitalSalesReport.this,
                            getApplicationContext().getPackageName() + ".fileprovider",
                            f), type);
                } else {
                    intent.setDataAndType(Uri.fromFile(f), type);
                }


                boolean isMIMAvailable = false;
                if (type != null)
                    isMIMAvailable = true;

                if (isMIMAvailable) {
                    Log.d("isMIMAvailable", "yes");
                    startActivityForResult(intent, 10);
                } else {
                    Log.d("isMIMAvailable", "no");
                    // When MimeTypeMap knows no type, DataBaseHelper supplies one. A returned "0"
                    // means no type was found, and an alert is shown instead of starting a viewer.
                    String customeMime = DataBaseHelper.getCuztomeMIMEType(extension);
                    if (customeMime.equalsIgnoreCase("0")) {
                        DataBaseHelper.open_alert_dialog(HospitalSalesReport.this,
                                getString(R.string.unable_to_open_file),
                                getString(R.string.unable_to_open_file));
                    } else {
                        intent.setDataAndType(intent.getData(), customeMime);
                        startActivityForResult(intent, 10);
                    }
                }

            } catch (ActivityNotFoundException e) {
                DataBaseHelper.open_alert_dialog(HospitalSalesReport.this,
                        getString(R.string.unable_to_open_file),
                        getString(R.string.unable_to_open_file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
