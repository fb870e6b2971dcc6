/*
 * Lets the user pick an employee and a date, asks the server to build a firm daily call report
 * file for that choice, shows the returned file name and downloads the file when the user taps it.
 * onCreate loads session values from preferences and fills the employee spinner. Choosing a
 * spinner entry or picking a date calls getReport, which posts the parameters with request code
 * 50. OnTaskComplete parses the reply, stores filePath and swaps the result and no-report views.
 * Tapping the result asks for storage permission and then queues the download. The tag on dateTv
 * carries the current date string, and spinner positions index straight into employees.
 */
package com.reports;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Receives server replies through OnTaskComplete because it passes itself as the ApiCallInterface
 * to AsyncCalls.
 */
public class FirmDailyCallReportActivity extends AppCompatActivity implements ApiCallInterface {

    TextView dateTv;
    TextView notReportTxt;
    LinearLayout reportView;
    TextView fileName;
    /**
     * URL of the last report the server produced; the tap handler and the permission result both
     * read it.
     */
    String filePath;
    DataBaseHelper dataBaseHelper;
    Spinner empSpn;
    /**
     * Entries line up one-to-one with spinner positions, so a position from the spinner indexes
     * this list directly.
     */
    ArrayList<Employee> employees = new ArrayList<>();
    /**
     * Filled by getSessionData from the "MyPrefs" preferences; each missing key becomes an empty
     * string.
     */
    String SUPERVISED_EMP, DIVISION_ID, ZONE, DBNAME, EMPID, Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_work_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.firm_daily_call_report));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must run before the branch below, which reads SUPERVISED_EMP, Name and EMPID.
        getSessionData();
        dataBaseHelper = new DataBaseHelper(this);
        notReportTxt = findViewById(R.id.notReportTxt);
        reportView = findViewById(R.id.reportView);
        fileName = findViewById(R.id.fileName);
        dateTv = findViewById(R.id.dateTv);
        // The picker also writes this dd-MM-yyyy shape, and the tag, not the visible text, is the
        // value sent as "date".
        String todate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        dateTv.setText(todate);
        dateTv.setTag(todate);
        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(dateTv);
            }
        });
        empSpn = findViewById(R.id.empSpn);

        // With no supervised staff the list holds only the user at position 0. The selection
        // listener ignores position 0, so here a report is requested only after a date is picked.
        if (SUPERVISED_EMP == null || SUPERVISED_EMP.equals("null") || SUPERVISED_EMP.equals("")) {
            employees.add(new Employee(Name, EMPID));
        } else {
            // Three fixed entries go in front of the database rows: a placeholder with id "0", an
            // "all" entry whose id is the whole SUPERVISED_EMP string, and the user. Database
            // employees therefore start at index 3.
            employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);
            employees.add(0, new Employee(getString(R.string.select_emp), "0"));
            employees.add(1, new Employee(getString(R.string.all), SUPERVISED_EMP));
            employees.add(2, new Employee(Name, EMPID));
        }
        ArrayAdapter adapter = new ArrayAdapter<Employee>(this, R.layout.spinner_item, employees);
        empSpn.setAdapter(adapter);
        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder in the supervised case, so selecting it sends no
                // request.
                if (position == 0) {
                    return;
                }
                // The date comes from the tag rather than the text; concatenating with "" turns a
                // null tag into the string "null".
                String date = "" + dateTv.getTag();
                if (date.equals("")) {
                    return;
                }
                if (dateTv.getTag() == null) {
                    return;
                }
                // For the "all" entry this sends the full supervised string as emp_id.
                getReport(employees.get(position).getMr_emp_id(), date);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void getSessionData() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DBNAME = prefs.getString("dbname", "");
        EMPID = prefs.getString("empID", "");
        Name = prefs.getString("username", "");
        SUPERVISED_EMP = prefs.getString("supervised_emp", "");
        DIVISION_ID = prefs.getString("division_id", "");
        ZONE = prefs.getString("Zone", "");
    }

    private void getReport(String empID, String date) {
        // The reply comes back to OnTaskComplete under request code 50.
        String url = NativeCall.getBaseUrlExcel() + "reports/firmDcrExcelForApp/format/json";
        java.util.List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("dbname", DBNAME));
        pairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        pairs.add(new BasicNameValuePair("emp_id", empID));
        pairs.add(new BasicNameValuePair("division_id", DIVISION_ID));
        pairs.add(new BasicNameValuePair("zone_id", ZONE));
        pairs.add(new BasicNameValuePair("date", date));
        // 50 is the request code that OnTaskComplete checks before it parses the reply.
        new AsyncCalls(pairs, url, this, this, 50).execute();
    }

    public void openDatePicker(TextView textView) {
        // The dialog opens on today's date, read from this Calendar.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String day, month;
                // Zero-padding keeps the dd-MM-yyyy shape. For example, day 5 becomes "05", while
                // day 12 stays "12".
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                // DatePicker months are zero-based, so month index 2 becomes 3 and is then padded
                // to "03".
                monthOfYear = monthOfYear + 1;
                if (monthOfYear < 10) {
                    month = "0" + monthOfYear;
                } else {
                    month = String.valueOf(monthOfYear);
                }
                textView.setText(day + "-" + month + "-" + year);
                // Updating the tag makes later spinner selections reuse this date.
                textView.setTag(day + "-" + month + "-" + year);
                String date = day + "-" + month + "-" + year;
                if (date.equals("")) {
                    return;
                }

                // The check compares the displayed text, not the position, so no request is sent
                // while the placeholder is selected. In the unsupervised case the single entry
                // passes this check.
                if (empSpn.getSelectedItem().toString().equals(getString(R.string.select_emp))) {
                    return;
                }
                getReport(employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id(), date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Asks for storage permission through CakePermission and starts the download only when it is
     * granted.
     */
    private void download(String url) {
        CakePermission.create()
                .requestStorage()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        downloadManager(url);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Toast.makeText(FirmDailyCallReportActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                    }
                }).check();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 with a non-empty result is handled; a grant downloads whatever
        // filePath currently holds.
        if (requestCode == 100 && grantResults.length > 0) {
            boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                downloadManager(filePath);
            } else
                Toast.makeText(FirmDailyCallReportActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Queues the URL with the system DownloadManager, which shows a completion notification.
     */
    private void downloadManager(String file) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(file);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The saved file is named after the URL's last path segment and goes in the public
        // Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Download_Uri.getLastPathSegment());
        downloadManager.enqueue(request);
        Toast.makeText(FirmDailyCallReportActivity.this, "File Downloading", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnTaskComplete(String response, int requestCode) {
        Log.w(">>>>>>>>>>>", response);
        if (requestCode == 50) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only status 200 shows the file row. Any other status, or a failure to parse the
                // reply, shows the no-report text instead.
                if (jsonObject.getInt("status") == 200) {
                    filePath = jsonObject.getString("file_path");
                    // Takes the text after the last '/'; for "a/b/report.xlsx" this gives
                    // "report.xlsx". With no '/' present, lastIndexOf returns -1 and the whole
                    // string is kept.
                    String name = filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length());
                    fileName.setText(name);
                    // The listener is replaced on each success and reads filePath when clicked, so
                    // a tap always downloads the latest report.
                    reportView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            download(filePath);
                        }
                    });
                    reportView.setVisibility(View.VISIBLE);
                    notReportTxt.setVisibility(View.GONE);
                } else {
                    notReportTxt.setVisibility(View.VISIBLE);
                    reportView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                notReportTxt.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.GONE);
            }
        }
    }
}
