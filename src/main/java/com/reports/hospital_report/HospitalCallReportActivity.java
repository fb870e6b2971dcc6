/*
 * Lets the user pick an employee and a from/to date range, asks the server for a hospital call
 * report file for that choice, and offers the returned file for download. onCreate loads the
 * session values, builds the employee list and wires the date fields and the employee spinner.
 * Both the date picker and the spinner run the same checks and call getReport only once both dates
 * are filled and a real employee is selected. AsyncCalls reports back through OnTaskComplete under
 * flag 50, which stores filePath and shows a clickable row. Tapping the row checks storage
 * permission and then queues the file with DownloadManager.
 */
package com.reports.hospital_report;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HospitalCallReportActivity extends AppCompatActivity implements ApiCallInterface {

    DataBaseHelper dataBaseHelper;
    String DBNAME, EMPID, Name, SUPERVISED_EMP, DIVISION_ID, ZONE;
    Spinner empSpn;
    TextView fromDateTv, toDateTv, fileName;
    LinearLayout reportView;
    /**
     * Backs the employee spinner directly, so a spinner position is also an index into this list;
     * it must stay the same list object that is handed to the adapter.
     */
    ArrayList<Employee> employees = new ArrayList<>();
    TextView notReportTxt;
    /**
     * Written by OnTaskComplete and read later by the row click and the permission result, so it
     * always holds the path from the latest successful response.
     */
    String filePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_call_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.hospital_call_report));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before the employee list is built, because that step reads SUPERVISED_EMP,
        // Name, EMPID and DIVISION_ID.
        getSessionData();
        dataBaseHelper = new DataBaseHelper(HospitalCallReportActivity.this);

        notReportTxt = findViewById(R.id.notReportTxt);
        reportView = findViewById(R.id.reportView);
        fileName = findViewById(R.id.fileName);

        fromDateTv = findViewById(R.id.fromDateTv);
        fromDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(fromDateTv);
            }
        });

        toDateTv = findViewById(R.id.toDateTv);
        toDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(toDateTv);
            }
        });

        empSpn = findViewById(R.id.empSpn);
        // A user with no supervised employees gets a one-entry list holding only themselves and no
        // placeholder. Otherwise the database list gets the placeholder at 0 and the user at 1, so
        // a database result [A, B] becomes [placeholder, self, A, B].
        if (SUPERVISED_EMP == null || SUPERVISED_EMP.equals("null") || SUPERVISED_EMP.equals("")) {
            employees.add(new Employee(Name, EMPID));
        } else {
            employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);
            employees.add(0, new Employee(getString(R.string.select_emp), "0"));
            Employee employee = new Employee(Name, EMPID);
            employees.add(1, employee);
        }

        ArrayAdapter<Employee> dataAdapter = new ArrayAdapter<>(HospitalCallReportActivity.this, R.layout.spinner_item, employees);
        empSpn.setAdapter(dataAdapter);
        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String fromDate = fromDateTv.getText().toString();
                if (fromDate.equals("")) {
                    return;
                }

                String toDate = toDateTv.getText().toString();
                if (toDate.equals("")) {
                    return;
                }

                // The placeholder is recognised by the text of the selected item rather than by
                // its position.
                if (parent.getItemAtPosition(position).toString().equals(getString(R.string.select_emp))) {
                    return;
                }

                // Valid because the adapter shows this same list in the same order.
                String empId = employees.get(position).getMr_emp_id();
                getReport(empId, fromDate, toDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Missing keys come back as empty strings, and an empty SUPERVISED_EMP is treated the same as
     * the text "null" when the employee list is built.
     */
    private void getSessionData() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DBNAME = sharedPreferences.getString("dbname", "");
        EMPID = sharedPreferences.getString("empID", "");
        Name = sharedPreferences.getString("username", "");
        SUPERVISED_EMP = sharedPreferences.getString("supervised_emp", "");
        DIVISION_ID = sharedPreferences.getString("division_id", "");
        ZONE = sharedPreferences.getString("Zone", "");
    }

    /**
     * Sends the dates exactly as the picker wrote them (year-month-day with zero padding). Flag 50
     * is the value OnTaskComplete checks to recognise this response.
     */
    private void getReport(String empId, String fromDate, String toDate) {
        String urlname = NativeCall.getBaseUrlExcel() + "reports/inchargeReportForApp/format/json";
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("dbname", DBNAME));
        list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        list.add(new BasicNameValuePair("emp_id", empId));
        list.add(new BasicNameValuePair("from_date", fromDate));
        list.add(new BasicNameValuePair("to_date", toDate));

        new AsyncCalls(list, urlname, HospitalCallReportActivity.this, HospitalCallReportActivity.this, 50).execute();
    }

    /**
     * Opens on today's date. After writing the chosen date into the given field, it repeats the
     * spinner's checks, so whichever of the two dates is set last starts the request.
     */
    public void openDatePicker(final TextView tv) {

        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(HospitalCallReportActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Zero-pads the day and month to two digits; for example, day 5 with month
                        // index 2 becomes "05" and "03".
                        String date, month;
                        if (dayOfMonth < 10) {
                            date = "0" + dayOfMonth;
                        } else {
                            date = String.valueOf(dayOfMonth);
                        }

                        // DatePicker months start at 0, so one is added before formatting.
                        monthOfYear = monthOfYear + 1;
                        if (monthOfYear < 10) {
                            month = "0" + monthOfYear;
                        } else {
                            month = String.valueOf(monthOfYear);
                        }

                        tv.setText(year + "-" + month + "-" + date);
                        String fromDate = fromDateTv.getText().toString();
                        if (fromDate.equals("")) {
                            return;
                        }
                        String toDate = toDateTv.getText().toString();
                        if (toDate.equals("")) {
                            return;
                        }

                        // Like the spinner listener, this returns early while the placeholder is
                        // selected, so no request is made until a real employee is chosen.
                        String empName = empSpn.getSelectedItem().toString();
                        if (empName.equals(getString(R.string.select_emp))) {
                            return;
                        }

                        // Uses the selected position to index employees, which matches because the
                        // adapter shows that list.
                        int position = empSpn.getSelectedItemPosition();
                        String empId = employees.get(position).getMr_emp_id();
                        getReport(empId, fromDate, toDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * Asks for storage access through CakePermission and downloads the given URL only when access
     * is granted; a denial just shows a toast.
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
                        Toast.makeText(HospitalCallReportActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                    }
                })
                .check();
    }

    /**
     * Handles only request code 100. It uses the first result to decide whether to download the
     * current filePath, and does nothing when the result array is empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (storageAccepted) {
                        downloadManager(filePath);
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Queues the file in the public Downloads folder under the URL's last path segment, shows it
     * in the downloads list, and posts a notification when the download finishes.
     */
    private void downloadManager(String urlName) {

        DownloadManager downloadmanager;
        downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(urlName);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());

        downloadmanager.enqueue(request);
        Toast.makeText(HospitalCallReportActivity.this, "File Downloading", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnTaskComplete(String result, int flag) {
        Log.w(">>>>>>>>>>>", result);
        // Only responses tagged 50 by getReport are handled; any other flag is ignored.
        if (flag == 50) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A status of 200 means a file is ready. A missing or non-numeric status throws,
                // which the catch below treats as "no report".
                if (jsonObject.getInt("status") == 200) {
                    filePath = jsonObject.getString("file_path");
                    // Keeps the text after the last slash, so a path ending in "/x/report.xlsx"
                    // shows "report.xlsx". A path with no slash gives -1 + 1 = 0 and is shown
                    // whole.
                    String file_Name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    fileName.setText(file_Name);
                    // The listener reads the filePath field at tap time, so after a newer response
                    // a tap downloads the newer file.
                    reportView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
