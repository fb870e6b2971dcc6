/*
 * Lets the user pick a year, month and employee, asks a server to build a client-wise ROI Excel
 * report for that choice, then downloads the returned file and opens it. onCreate fills the year
 * and month spinners and starts loading the employee spinner, either through a server call or
 * locally with a placeholder and the logged-in user; changing the month or the employee calls
 * fetchHospitalSalesReport. Both server replies arrive in OnTaskComplete, told apart by response
 * code. Tapping the view button queues the file with DownloadManager and stores its id in
 * "MyPrefs"; the completion receiver, registered in onResume and unregistered in onPause, reads
 * that id back to report the status and open the file.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Implements ApiCallInterface so that AsyncCalls can hand both the employee-list reply and the
 * report reply back to OnTaskComplete on this activity.
 */
public class ClientRoiReport extends AppCompatActivity implements ApiCallInterface {
    SharedPreferences sharedpreferences;
    private LinearLayout reportView;
    private TextView reportName;
    private TextView reportViewBtn;
    private Spinner yearSPN, monthSPN, spnEmp, spnEmpzone;
    /**
     * Session values copied from "MyPrefs" by getSessionData; each one is an empty string when the
     * key is missing.
     */
    private String Db_name, emp_id, zoneids, zone_names, division_id, user_id, username,custId;
    String[] month_list, year_list;
    /**
     * supervised_emp is normalized to "0" when the session has no usable value. supervised_emp_all
     * stays null until a FETCHEMP reply is parsed, and fetchHospitalSalesReport uses that null to
     * decide which employee id to send.
     */
    private String supervised_emp,supervised_emp_all;
    /**
     * This field shares its name with the ProgressDialog type. It is created when a download is
     * confirmed and dismissed in queryDownloadStatus when that download ends.
     */
    ProgressDialog ProgressDialog;
    private DownloadManager dm;
    /**
     * Only the YEAR field of this Calendar is set from the year spinner; the month itself travels
     * separately in month_send.
     */
    Calendar month;
    /**
     * month_send is 1-based (January = 1) and year is copied from the Calendar each time a month
     * is picked.
     */
    int month_send, year;
    int zone_selected_pos = -1;
    static final String FOLDER_PATH = "/CuztomiseBelnonia/HospitalSales/";
    /**
     * Last path segment of the report URL; set in show_or_download and read again by viewFile, so
     * both must see the same download.
     */
    String fileName;
    /**
     * Backing list of the employee spinner. Index 0 is always a placeholder with id -1, which
     * means nothing has been chosen yet.
     */
    private ArrayList<EMPPojo> employees;
    /**
     * Holds only the most recent request, so onDestroy can cancel just that one.
     */
    AsyncCalls asyncCalls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employee_expence_report);
        // The months array is used by position: position + 1 becomes the month number sent, and
        // Calendar.MONTH (0-based) is used as a selection index, so the array has to run from
        // January to December.
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();

        getSessionData();
        // Runtime storage permission is requested only on API 23 to 28; below 23 it is granted at
        // install time, and from Q onward this path skips it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(200);
                }
            }
        }
        setSupport();
        dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        reportView = (LinearLayout) findViewById(R.id.reportView);
        reportName = (TextView) findViewById(R.id.reportName);
        reportViewBtn = (TextView) findViewById(R.id.reportViewBtn);
        yearSPN = (Spinner) findViewById(R.id.spnYear);
        monthSPN = (Spinner) findViewById(R.id.spnMonth);
        spnEmp = (Spinner) findViewById(R.id.spnEmp);
        spnEmpzone = (Spinner) findViewById(R.id.spnEmpzone);
        LinearLayout zone_spinner_layout = (LinearLayout) findViewById(R.id.zone_layout);
        // The zone spinner and its layout are hidden, and no zone value is part of the report
        // request.
        spnEmpzone.setVisibility(View.GONE);
        spnEmpzone.setVisibility(View.GONE);
        zone_spinner_layout.setVisibility(View.GONE);

        month = Calendar.getInstance();
        ArrayAdapter year_adapter = new ArrayAdapter<>(ClientRoiReport.this, R.layout.spinner_item, year_list);
        year_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSPN.setAdapter(year_adapter);
        // Locale.ENGLISH keeps the year in ASCII digits so it can be matched against the year
        // strings; if the year isn't in year_list, getPosition returns -1.
        final String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        yearSPN.setSelection(year_adapter.getPosition(curr_year));

        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Stores the chosen year, then rebuilds the month adapter. The current month is
            // preselected only for the current year; for any other year the spinner stays on its
            // first entry, January.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                month.set(Calendar.YEAR, Integer.parseInt(year_list[yearSPN.getSelectedItemPosition()]));
                int monthh = Calendar.getInstance().get(Calendar.MONTH);
                Log.d("monthh", monthh + "");
                ArrayAdapter month_adapter = new ArrayAdapter<>(ClientRoiReport.this, R.layout.spinner_item, month_list);
                month_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthSPN.setAdapter(month_adapter);
                if (year_list[yearSPN.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    monthSPN.setSelection(monthh);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs after the year listener is set but before the month listener. The month listener's
        // first call to fetchHospitalSalesReport returns early until the employee list exists and
        // a real employee is selected.
        GetEmps();

        monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner position 0 maps to month 1; the year comes from the Calendar that the
                // year listener updated.
                month_send = position + 1;
                year = month.get(Calendar.YEAR);
                fetchHospitalSalesReport();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Changing the employee refetches the report for the month and year already
                // chosen.
                fetchHospitalSalesReport();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * If the session names supervised employees, their list is loaded from the server and the
     * spinner is filled later in OnTaskComplete. Otherwise the list is built here with the
     * placeholder at index 0 and the logged-in user at index 1. Integer.parseInt throws
     * NumberFormatException if the session empID or userId isn't numeric.
     */
    private void GetEmps() {

        // if employee login than we fetch employees under him
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null")  && !supervised_emp.equals("0"))
            fetchEmployeeList(supervised_emp);
        else {

            // otherwise the drop down holds only the placeholder entry and the logged in employee
            if (employees == null)
                employees = new ArrayList<EMPPojo>();
            EMPPojo empPojo = new EMPPojo();
            empPojo.setEmpname(getString(R.string.select_emp));
            empPojo.setZones("");
            empPojo.setZones_id("0");
            empPojo.setId(-1);
            empPojo.setUser_id(-1);

            // The placeholder goes first so the spinner opens on it, and no report request is sent
            // until a real employee is chosen.
            employees.add(0, empPojo);


            EMPPojo empPojo1 = new EMPPojo();
            empPojo1.setEmpname(SessionManager.getValue(ClientRoiReport.this, "username"));
            empPojo1.setZones(SessionManager.getValue(ClientRoiReport.this, "zones_name"));
            empPojo1.setZones_id(SessionManager.getValue(ClientRoiReport.this, "Zone"));
            empPojo1.setId(Integer.parseInt(SessionManager.getValue(ClientRoiReport.this, "empID")));
            empPojo1.setUser_id(Integer.parseInt(SessionManager.getValue(ClientRoiReport.this, "userId")));

            employees.add(1, empPojo1);

            CustomArrayAdapter customAdapter = new CustomArrayAdapter(this, R.layout.spinner_item, employees);
            spnEmp.setAdapter(customAdapter);

            spnEmp.setVisibility(View.VISIBLE);


        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // From API 33, receivers registered at runtime must declare whether they are exported;
        // RECEIVER_EXPORTED lets the system's DownloadManager broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            registerReceiver(receiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
        } else {


            registerReceiver(receiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Sends the report request for the selected month, year and employee. It returns early while
     * the employee list is missing or empty, and again after the parameters are built if the
     * placeholder (id -1) is selected.
     */
    private void fetchHospitalSalesReport() {
        if (employees == null || employees.size() == 0) {
            return;
        }
        String url = NativeCall.getBaseUrlExcel() + "reports/clientWiseROIReportExcelForApp/format/json";
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("dbname", Db_name));
        nvp.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nvp.add(new BasicNameValuePair("month", String.valueOf(month_send)));
        nvp.add(new BasicNameValuePair("years", String.valueOf(year)));
        if(employees .get(spnEmp.getSelectedItemPosition()).getId()==-1){
            return;
        }
        Log.d("HospitalSales ",supervised_emp_all+" "+supervised_emp);
        // When no server list was parsed (supervised_emp_all is null), the session employee id is
        // sent whatever the spinner shows. Otherwise the selected row's id is sent: for a reply
        // with ids 12 and 15, choosing the row with id 15 sends empid=15.
        if (supervised_emp_all==null) {
            nvp.add(new BasicNameValuePair("empid", "" + emp_id));
        } else
        { nvp.add(new BasicNameValuePair("empid", "" + employees.get(spnEmp.getSelectedItemPosition()).getId()));}

        Log.d("HospitalSales", url + nvp);

        // The reply comes back to OnTaskComplete under FETCH_CYCLESUMMARY.
        asyncCalls = new AsyncCalls(nvp, url, ClientRoiReport.this, ClientRoiReport.this, ResponseCodes.FETCH_CYCLESUMMARY);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getSessionData() {
        // "MyPrefs" is the same file that show_or_download and queryDownloadStatus use for the
        // download id, so all three share state through it.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        emp_id = sharedpreferences.getString("empID", "");
        Db_name = sharedpreferences.getString("dbname", "");
        zoneids = sharedpreferences.getString("Zone", "");
        zone_names = sharedpreferences.getString("zones_name", "");
        division_id = sharedpreferences.getString("division_id", "");
        user_id = sharedpreferences.getString("userId", "");
        username = sharedpreferences.getString("username", "");
        supervised_emp = sharedpreferences.getString("supervised_emp", "");
        custId = sharedpreferences.getString("customerId", "");

        // Folds null, "null", empty and "0" into the single value "0", so GetEmps has one value
        // meaning no supervised employees.
        if (supervised_emp == null || supervised_emp.equalsIgnoreCase("null") || supervised_emp.equalsIgnoreCase("") || supervised_emp.equalsIgnoreCase("0")) {
            supervised_emp = "0";
        }

    }


    @Override
    public void OnTaskComplete(String result, int responseCode) {
        Log.d("HospitalSales", "Resposne " + result);
        // Handles two replies: FETCHEMP fills the employee spinner, and FETCH_CYCLESUMMARY shows
        // the download row for the generated report.
        switch (responseCode) {

            case ResponseCodes.FETCHEMP:

                try {
                    JSONObject js = new JSONObject(result);
                    // The field is replaced before parsing. If a JSONException stops the loop, it
                    // keeps the partly filled list while the spinner keeps its previous adapter.
                    employees = new ArrayList<>();
                    JSONArray jsonArray = js.getJSONArray("data");
                    // Collects the ids of every returned employee, comma separated, and the
                    // logged-in user's id is appended after the loop.
                    StringBuilder emp_ids_join = new StringBuilder();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        EMPPojo empPojo = new EMPPojo();
                        empPojo.setEmpname(jsonObject.getString("empname"));
                        empPojo.setZones(jsonObject.getString("zones"));
                        empPojo.setZones_id(jsonObject.getString("zones_id"));
                        empPojo.setId(jsonObject.getInt("id"));
                        empPojo.setUser_id(jsonObject.getInt("userid"));
                        if (emp_ids_join.length() > 0) {
                            emp_ids_join.append(",");
                        }
                        emp_ids_join.append(jsonObject.getInt("id"));
                        employees.add(empPojo);

                    }

                    // The placeholder is inserted after the loop, so every server entry shifts
                    // down by one.
                    EMPPojo empPojo = new EMPPojo();
                    empPojo.setEmpname(getString(R.string.select_emp));
                    empPojo.setZones("");
                    empPojo.setZones_id("0");
                    empPojo.setId(-1);
                    empPojo.setUser_id(-1);
                    employees.add(0, empPojo);


                    EMPPojo empPojo1 = new EMPPojo();
                    empPojo1.setEmpname(SessionManager.getValue(ClientRoiReport.this, "username"));
                    empPojo1.setZones(SessionManager.getValue(ClientRoiReport.this, "zones_name"));
                    empPojo1.setZones_id(SessionManager.getValue(ClientRoiReport.this, "Zone"));
                    empPojo1.setId(Integer.parseInt(SessionManager.getValue(ClientRoiReport.this, "empID")));
                    empPojo1.setUser_id(Integer.parseInt(SessionManager.getValue(ClientRoiReport.this, "userId")));

                    if (emp_ids_join.length() > 0) {
                        emp_ids_join.append(",");
                    }
                    emp_ids_join.append(Integer.parseInt(SessionManager.getValue(ClientRoiReport.this, "empID")));

                    supervised_emp_all = emp_ids_join.toString();
                    // Math.min puts the logged-in user at index 2, after the placeholder and the
                    // first server entry, or at index 1 when the data array is empty. For data
                    // [A(12), B(15)], the list becomes [placeholder, A, self, B] and
                    // supervised_emp_all becomes "12,15,self".
                    employees.add(Math.min(2, employees.size()), empPojo1);

                    CustomArrayAdapter customAdapter = new CustomArrayAdapter(ClientRoiReport.this, R.layout.spinner_item, employees);
                    spnEmp.setAdapter(customAdapter);

                    spnEmp.setVisibility(View.VISIBLE);


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ClientRoiReport.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
                break;

            case ResponseCodes.FETCH_CYCLESUMMARY:

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // When status is true, excel_path is the file to download. The displayed name
                    // is fixed text, whatever the path is.
                    if (jsonObject.getBoolean("status")) {
                        final String file_path = jsonObject.getString("excel_path");
                        reportView.setVisibility(View.VISIBLE);
                        reportName.setText("ActualSalesReportExcel.xls");
                        // The click listener is replaced on every successful reply, so a tap
                        // always downloads the most recently returned path.
                        reportViewBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                show_or_download(file_path);
                            }
                        });
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClientRoiReport.this);
                        alertDialogBuilder.setTitle("");
                        alertDialogBuilder.setMessage("Something went wrong. Please try again.");
                        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alert = alertDialogBuilder.create();
                        alert.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ClientRoiReport.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }


                break;
        }
    }

    /**
     * Asks the server for the employees with the given ids. When the network is down it returns
     * silently; employees stays null and the spinner gets no adapter, so fetchHospitalSalesReport
     * keeps returning early.
     */
    private void fetchEmployeeList(String ids) {

        if (!ConnectionDetector.checkNetworkStatus(this)) {
            return;
        }

        String url = LoginActivity.BaseUrl + "mobileappv2/fetchEmpById/format/json";
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("dbname", Db_name));
        nvp.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nvp.add(new BasicNameValuePair("id", ids));

        Log.d("HospitalSales", "FetchEmp " + url + " " + nvp);
        asyncCalls = new AsyncCalls(nvp, url, ClientRoiReport.this, ClientRoiReport.this, ResponseCodes.FETCHEMP);
        // AsyncTask.executeOnExecutor exists only from API 11; older versions fall back to the
        // serial execute().
        if (Build.VERSION.SDK_INT < 11)
            asyncCalls.execute();
        else
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void show_or_download(final String link) {

        Log.d("HospitalSales", link);

        // Takes the text after the last '/': "files/reports/report_5.xls" gives "report_5.xls". A
        // link with no '/' keeps the whole string, because lastIndexOf returns -1.
        fileName = link.substring(link.lastIndexOf('/') + 1);
        try {
            Log.d("HospitalSales", "filename " + fileName);
            if (ConnectionDetector.checkNetworkStatus(this)) {
                Uri myUri = Uri.parse(link);
                final DownloadManager.Request request = new DownloadManager.Request(myUri);

                // The file is saved under that name in the public Downloads folder, which is where
                // viewFile later looks for it.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.downloading_file));
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.see_progress_in_notification));
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                // The download is queued only when OK is pressed. Its id and file name are
                // committed synchronously to "MyPrefs" so the completion receiver can look the
                // download up by id.
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.cancel();
                    try {
                        long i = dm.enqueue(request);
                        Log.d("referenceid","" + i);
                        ProgressDialog = ServiceHandler.createProgressDialog(ClientRoiReport.this);
                        ProgressDialog.show();
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("DownLoading", "" + fileName);
                        editor.putString("referenceDM", "" + i);

                        editor.commit();

                    } catch (IllegalArgumentException e) {
                        if (ProgressDialog != null) {
                            ProgressDialog.dismiss();
                        }
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClientRoiReport.this);
                        alertDialogBuilder.setTitle(getString(R.string.error) + " " + e.toString());
                        alertDialogBuilder.setMessage(getString(R.string.download_manager_turned_off));
                        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = alertDialogBuilder.create();
                        alert.show();

                    }
                });

                builder.show();


            } else {
                Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError er) {

        }

    }
    /**
     * Plain holder for one spinner row. An id of -1 marks the placeholder entry.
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
     * Declared over Employee but built from a raw list of EMPPojo. It keeps its own typed
     * reference to that list, and createItemView reads names from it instead of the superclass's
     * getItem.
     */
    public class CustomArrayAdapter extends ArrayAdapter<Employee> {

        private final LayoutInflater mInflater;
        private final Context mContext;
        private final int mResource;
        private final List<EMPPojo> items;

        public CustomArrayAdapter(@NonNull Context context, int resource, @NonNull List objects) {
            // A text view id of 0 is passed because both getView and getDropDownView are
            // overridden, so the superclass never builds row views itself.
            super(context, resource, 0, objects);
            Log.d("custome", "custome");

            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            items = objects;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView. The layout must contain
            // a TextView with the id spn.
            final View view = mInflater.inflate(mResource, parent, false);

            TextView product_txt = (TextView) view.findViewById(R.id.spn);

            product_txt.setText(items.get(position).getEmpname());


            return view;
        }

    }



    private void requestPermission(int permission) {
        ActivityCompat.requestPermissions(ClientRoiReport.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permission);

    }


    @Override
    protected void onDestroy() {
        // Only the request held in asyncCalls is stopped; an earlier request whose reference was
        // overwritten is not.
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // An empty grantResults array, as when the request is interrupted, is ignored. A
                // denial closes the screen through onBackPressed.
                if (grantResults.length > 0) {
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!storageAccepted) {
                        Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                }
                break;


        }
    }

    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so completion broadcasts are received only
        // while the screen is in the foreground.
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every ACTION_DOWNLOAD_COMPLETE broadcast triggers a lookup of the id stored in
            // preferences, not the id carried by the intent, so a broadcast for another download
            // still queries this one.
            queryDownloadStatus();
        }
    };

    private void queryDownloadStatus() {

        try {
            SharedPreferences sh = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            DownloadManager.Query query = new DownloadManager.Query();
            // When no download has been stored, the default "0" is used as the id filter.
            query.setFilterById(Long.parseLong(sh.getString("referenceDM", "0")));

            Cursor c = dm.query(query);
            try {
            // An empty cursor (no row for that id) does nothing; the finally block closes the
            // cursor in every case.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {

                    // On failure or success both preference keys are removed, so a later broadcast
                    // no longer matches this download.
                    case DownloadManager.STATUS_FAILED:
                        ProgressDialog.dismiss();
                        sh.edit().remove("DownLoading").commit();
                        sh.edit().remove("referenceDM").commit();
                        Toast.makeText(this, getString(R.string.file_down_loaded_failed), Toast.LENGTH_LONG).show();
                        break;
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        // Paused, pending and running states only show a short toast; the progress
                        // dialog stays open.
                        Toast.makeText(this, "running", Toast.LENGTH_SHORT).show();
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:

                        ProgressDialog.dismiss();
                        try {

                            sh.edit().remove("DownLoading").commit();
                            sh.edit().remove("referenceDM").commit();
                            Toast.makeText(this, getString(R.string.file_down_loaded_successfully), Toast.LENGTH_LONG).show();
                            Log.d("referenceid","fileDownloaded " + Environment.DIRECTORY_DOWNLOADS + File.separator + fileName);
                            Log.d("referenceid","fileDownloaded " + Environment.DIRECTORY_DOWNLOADS + File.separator + fileName);
                            // Opens the saved file using the fileName field, which
                            // show_or_download set for this download.
                            viewFile();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        break;

                }
            }
            } finally {
                c.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setSupport() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        TextView toolbar_title = (TextView) mToolbar.findViewById(R.id.txt);

        String username = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("username", null);
        // Shows the stored user name on the toolbar; getString returns null when no name is
        // stored.
        DataBaseHelper.setDateNameToToolbar(mToolbar, username);

        boolean tablet = getResources().getBoolean(R.bool.isTablet);
        toolbar_title.setVisibility(View.VISIBLE);
        if (tablet) {
            float value = getResources().getDimension(R.dimen.pop_up_header_text_size);
            toolbar_title.setTextSize(value);
        }
        toolbar_title.setText(R.string.client_roi_report);
        // The activity title is cleared so that only the custom toolbar TextView shows the screen
        // name.
        setTitle("");

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        // Enables the up arrow, which onOptionsItemSelected maps to onBackPressed.
        mActionBar.setDisplayHomeAsUpEnabled(true);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so all menu selections count as handled here.
        return true;
    }

    /**
     * Opens the downloaded file from the public Downloads folder with a viewer chosen by MIME
     * type. It does nothing if fileName is null or the file doesn't exist.
     */
    private void viewFile(){

        if (fileName==null)
            return;

        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        File pdfFile = new File(sdCard, fileName);
        Log.d("filePath", pdfFile.getAbsolutePath());

        if (pdfFile.exists()) {

            try {
                // The extension is the text after the last dot: "report_5.xls" gives "xls".
                String[] str = fileName.split("\\.");
                String ext = str[str.length-1];
                String mine = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

                Intent FileIntent = new Intent();
                FileIntent.setAction(Intent.ACTION_VIEW);
                FileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    String packageName = getApplicationContext().getPackageName();
                    FileIntent.setDataAndType(FileProvider.getUriForFile(this, packageName + ".fileprovider", pdfFile), mine);
                } else {
                    FileIntent.setDataAndType(Uri.fromFile(pdfFile), mine);
                }
                if (mine!=null) {
                    Log.d("isMIMAvailable", "yes");

                    startActivityForResult(FileIntent,10);

                }else{
                    Log.d("isMIMAvailable", "no");
                    // When the platform map has no type for the extension, a helper lookup is
                    // tried; a result of "0" means it has no type either, and an alert is shown.
                    String mimetype = DataBaseHelper.getCuztomeMIMEType(ext);
                    if(mimetype.equalsIgnoreCase("0")) {
                        DataBaseHelper.open_alert_dialog(ClientRoiReport.this, getString(R.string.unable_to_open_file), getString(R.string.unable_to_open_file));
                    }else{
                        // setDataAndType sets data and type together, so the existing URI is
                        // passed again along with the new type.
                        FileIntent.setDataAndType(FileIntent.getData(), mimetype);
                        startActivityForResult(FileIntent,10);
                    }
                }

            }catch (ActivityNotFoundException e) {
                DataBaseHelper.open_alert_dialog(ClientRoiReport.this, getString(R.string.unable_to_open_file), getString(R.string.unable_to_open_file));

            }catch (Exception e){
                e.printStackTrace(); }
        } }
}
