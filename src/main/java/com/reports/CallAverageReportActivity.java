/*
 * Lets the user choose an employee, year and month, asks a server for a call average report
 * spreadsheet, and offers the returned file for download. The database name, customer, user and
 * employee scope come from the "MyPrefs" shared preferences, and the employee list comes from
 * DataBaseHelper. Choosing a year rebuilds the month spinner, and choosing a month stores the
 * month and year. Choosing a month or an employee calls getCallAverageReport. A successful reply
 * makes callReportAvgView tappable; a tap stores the file path, checks storage permission and
 * queues the file with DownloadManager.
 */
package com.reports;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.NativeCall;
import com.belnonia.R;
import com.utils.CakePermission.CakePermission;
import com.utils.CakePermission.PermissionListener;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

public class CallAverageReportActivity extends AppCompatActivity {
    String cust_id;
    ArrayList<Employee> employees;
    Spinner empSpn, spnMonth, spnYear;
    private String[] month_list, year_list;
    TextView notCallReportAvgTxt, fileName;
    /**
     * Carries the chosen year from the year listener to the month listener; only its YEAR field is
     * used.
     */
    Calendar month;
    LinearLayout callReportAvgView;
    int selectYear, selectMonth;
    String dbname, emp_id, Name, user_id, SUPERVISED_EMP, DIVISION_ID;
    DataBaseHelper dataBaseHelper;
    /**
     * Stores the last tapped report path so onRequestPermissionsResult can start the download
     * after the user answers the permission prompt.
     */
    String filePath = "";
    DownloadManager downloadManager;

    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_average_report_activity);
        //-----------Get value from app setting preference-----------------
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = sharedpreferences.getString("dbname", "");
        emp_id = sharedpreferences.getString("empID", "");
        user_id = sharedpreferences.getString("userId", "");
        Name = sharedpreferences.getString("username", "");
        cust_id = sharedpreferences.getString("customerId", "");
        SUPERVISED_EMP = sharedpreferences.getString("supervised_emp", "");
        DIVISION_ID = sharedpreferences.getString("division_id", "");

        //---------------get emp_data for employee list-------------------
        dataBaseHelper = new DataBaseHelper(this);
        // Loads the employees in the supervised set and division; the placeholder and the
        // signed-in user are inserted at the front later.
        employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();

        month = Calendar.getInstance();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.call_average_report);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        spnMonth = findViewById(R.id.spnMonth);
        spnYear = findViewById(R.id.spnYear);
        callReportAvgView = findViewById(R.id.callReportAvgView);
        fileName = findViewById(R.id.fileName);
        notCallReportAvgTxt = findViewById(R.id.notCallReportAvgTxt);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, year_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnYear.setAdapter(adapter);
        final String currYear = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        // Starts the year spinner on the current year when year_list contains it.
        int spinnerPosition = adapter.getPosition(currYear);
        spnYear.setSelection(spinnerPosition);
        spnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Parses the chosen year string and stores it before the month adapter is rebuilt.
                // The month listener reads this year when it fires.
                month.set(Calendar.YEAR, Integer.parseInt(year_list[spnYear.getSelectedItemPosition()]));
                Calendar calendar = Calendar.getInstance();
                ArrayAdapter<String> monthadapter = new ArrayAdapter<String>(CallAverageReportActivity.this,
                        R.layout.spinner_item, month_list);
                monthadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnMonth.setAdapter(monthadapter);
                // The current month is preselected only for the current year. Calendar.MONTH is
                // zero-based, so it lines up with the month list index.
                if (year_list[spnYear.getSelectedItemPosition()].equalsIgnoreCase(currYear))
                    spnMonth.setSelection(calendar.get(Calendar.MONTH));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions start at 0, so position 0 is sent as month 1.
                selectMonth = position + 1;
                selectYear = month.get(Calendar.YEAR);
                getCallAverageReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        empSpn = findViewById(R.id.empSpn);
        // Position 0 is a placeholder with id "0", which getCallAverageReport ignores. Position 1
        // is the signed-in user, ahead of the supervised employees.
        employees.add(0, new Employee("Select Employee", "0"));
        employees.add(1, new Employee(Name, emp_id));
        ArrayAdapter<Employee> emp_adapter = new ArrayAdapter<>(this, R.layout.spinner_item, employees);
        empSpn.setAdapter(emp_adapter);
        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long l) {
                getCallAverageReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sends the month, year, employee and customer to the report endpoint and shows either the
     * download link or the no-report text.
     */
    private void getCallAverageReport() {
        if (empSpn.getSelectedItemPosition() == 0)
            return;
        // Both result views are hidden before the request, so an earlier result is not shown while
        // the new one loads.
        callReportAvgView.setVisibility(View.GONE);
        notCallReportAvgTxt.setVisibility(View.GONE);
        String calUrl = NativeCall.getBaseUrlExcel() + "reports/fetchcallaveragereportexcelforapp/format/json";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("month", String.valueOf(selectMonth)));
        params.add(new BasicNameValuePair("year", String.valueOf(selectYear)));
        params.add(new BasicNameValuePair("empid", employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id()));
        params.add(new BasicNameValuePair("customer_id", cust_id));
        new AsyncCalls(params, calUrl, CallAverageReportActivity.this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int responsecode) {
                // Only response code 100 is handled; any other code leaves both result views
                // hidden.
                if (responsecode == 100) {
                    try {
                        Log.w("response ", result);
                        final JSONObject data = new JSONObject(result);
                        // A true "status" means a report file exists. A false status shows
                        // notCallReportAvgTxt instead.
                        if (data.getBoolean("status")) {
                            fileName.setText("Click here to view or download call average report of " + employees.get(empSpn.getSelectedItemPosition()).getMR_name());
                            callReportAvgView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The path is read when the user taps, not when the reply
                                        // arrives, and is kept in filePath for the permission
                                        // callback.
                                        filePath = data.getString("excel_path");
                                        download(filePath);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            callReportAvgView.setVisibility(View.VISIBLE);
                            notCallReportAvgTxt.setVisibility(View.GONE);
                        } else {
                            notCallReportAvgTxt.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100).execute();

    }

    /**
     * Starts the download once storage permission is granted; a refusal only shows a toast.
     */
    private void download(final String path) {
        CakePermission.create().requestStorage().setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                downloadManager(path);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermission) {
                Toast.makeText(CallAverageReportActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }).check();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Handles request code 100 by downloading the path saved in filePath. An empty grant
            // array, as when the request is cancelled, does nothing.
            case 100:
                if (grantResults.length > 0) {
                    boolean isPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (isPermissionGranted) {
                        downloadManager(filePath);
                    } else {
                        Toast.makeText(CallAverageReportActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Queues the URL with the system DownloadManager. The file is named after the last URL
     * segment, so ".../files/report.xlsx" is saved as report.xlsx in the public Downloads folder.
     * A notification is shown when the download completes.
     */
    private void downloadManager(String file) {
        DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(file);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        downloadmanager.enqueue(request);
        Toast.makeText(this, "File Downloading", Toast.LENGTH_SHORT).show();
    }
}
