/*
 * Lets the user choose an employee and a date range, asks the server for a combined summary
 * spreadsheet, and offers the returned file for download. The spinner listener and the date picker
 * callback each call getReport, but only once both dates are set and a real employee is chosen.
 * The reply comes back to OnTaskComplete, which stores filePath, shows the file name and makes the
 * report view clickable. A click calls download, which asks for storage permission before handing
 * the URL to DownloadManager. Session values from shared preferences must be loaded before the
 * employee list is built or any request is sent.
 */
package com.reports.combine_summary;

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

import androidx.annotation.NonNull;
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

public class CombineSummaryReportActivity extends AppCompatActivity implements ApiCallInterface {
    TextView fromDateTv, toDateTv,notReportTxt,fileName;
    Spinner empSpn;
    /**
     * Session fields are filled by getSessionData. filePath is set by OnTaskComplete and read
     * later by the report click and the permission result.
     */
    String DBNAME, EMPID, Name, SUPERVISED_EMP, DIVISION_ID, ZONE,filePath;
    DataBaseHelper dataBaseHelper ;
    /**
     * Backs the spinner. Its indexes must match spinner positions, because the chosen employee is
     * looked up by position.
     */
    ArrayList<Employee> employees=new ArrayList<>();
    LinearLayout reportView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combine_summary_report);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.combine_summary_report));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before the employee list is built, which reads SUPERVISED_EMP, DIVISION_ID,
        // Name and EMPID.
        getSessionData();
        dataBaseHelper = new DataBaseHelper(this);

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
        // A supervisor gets the supervised employees, with a placeholder at index 0 and the user
        // at index 1. If emp_data returns [A, B], the list becomes [placeholder, self, A, B]. The
        // text "null" counts as absent. Otherwise the list holds only the user and no placeholder.
        if (SUPERVISED_EMP != null && !SUPERVISED_EMP.equals("null") && !SUPERVISED_EMP.equals("")) {
            employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);
            employees.add(0,new Employee(getString(R.string.select_emp), "0"));
            employees.add(1,new Employee(Name, EMPID));
        }else{
            employees.add(new Employee(Name, EMPID));

        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, employees);
        empSpn.setAdapter(adapter);

        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This also fires for the spinner's initial selection. The empty-date checks stop
                // any request until both dates are picked.
                String fromDate = fromDateTv.getText().toString();
                if (fromDate.equals("")) return;

                String toDate = toDateTv.getText().toString();
                if (toDate.equals("")) return;

                // The placeholder row is recognised by its displayed text, not by its position.
                if (parent.getItemAtPosition(position).toString().equals(getString(R.string.select_emp))) return;

                // The employee is taken from employees by the same position the spinner reports.
                getReport(employees.get(position).getMr_emp_id(),fromDate,toDate);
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

    private void getReport(String mrEmpId, String fromDate, String toDate) {
        // The 50 passed to AsyncCalls matches the task id that OnTaskComplete handles. This
        // activity receives the reply as the ApiCallInterface.
        String url = NativeCall.getBaseUrlExcel() + "reports/combinedSummaryEmpExcelForApp/format/json";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbname", DBNAME));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("empid", mrEmpId));
        params.add(new BasicNameValuePair("division", DIVISION_ID));
        params.add(new BasicNameValuePair("zone", ZONE));
        params.add(new BasicNameValuePair("fromdate", fromDate));
        params.add(new BasicNameValuePair("todate", toDate));

        new AsyncCalls(params, url, this, CombineSummaryReportActivity.this, 50).execute();

    }


    /**
     * The dialog opens on today's date. The chosen date is written as year-month-day with
     * two-digit month and day. For example, monthOfYear 0 and dayOfMonth 7 give "01" and "07".
     */
    public void openDatePicker(final TextView textView) {
        final Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                monthOfYear = monthOfYear + 1;
                String date, datetime;

                if (dayOfMonth < 10) date = "0" + dayOfMonth;
                else date = String.valueOf(dayOfMonth);

                if (monthOfYear < 10) datetime = "0" + monthOfYear;
                else datetime = String.valueOf(monthOfYear);

                textView.setText(year + "-" + datetime + "-" + date);

                //======Fetch Report on change of Date======//
                String fromDate = fromDateTv.getText().toString();
                // Picking either date runs the same checks as the spinner, so changing a date
                // refetches the report once all inputs are present.
                if (fromDate.equals("")) return;

                String toDate = toDateTv.getText().toString();
                if (toDate.equals("")) return;

                if (empSpn.getSelectedItem().toString().equals(getString(R.string.select_emp))) return;

                getReport(employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id(),fromDate,toDate);
            }
        }, year, month, day);
        dialog.show();
    }


    /**
     * Storage permission is requested through CakePermission. If it is granted the download
     * starts; if it is denied only a toast is shown.
     */
    private void download(final String path) {

        CakePermission.create().requestStorage().setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                downloadManager(path);
            }

            @Override
            public void onPermissionDenied(List<String> denied) {
                Toast.makeText(CombineSummaryReportActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }).check();

    }

    /**
     * For request code 100 with a non-empty result, a granted permission downloads the stored
     * filePath. Other codes are only passed to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadManager(filePath);
            } else {
                Toast.makeText(CombineSummaryReportActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * path must be a full URL. The file is saved in the public Downloads folder under the URL's
     * last path segment, and a notification appears when the download completes.
     */
    private void downloadManager(String path) {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        manager.enqueue(request);
        Toast.makeText(CombineSummaryReportActivity.this, "File Downloading", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void OnTaskComplete(String result, int taskID) {
        Log.w(">>>>>>>>>>>", result);
        // Only task 50 is handled. Status 200 shows the file and makes it clickable; any other
        // status hides the report view. Parse errors are printed and also hide the report view.
        if (taskID == 50) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");

                if (status == 200) {

                    filePath = jsonObject.getString("file_path");
                    // Keeps the text after the last '/'. For example, ".../x/summary.xlsx" gives
                    // "summary.xlsx". With no '/', lastIndexOf returns -1, so the whole string is
                    // kept.
                    String fileNameTxt = filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length());
                    fileName.setText(fileNameTxt);

                    // The listener reads the filePath field at click time, so it always downloads
                    // the most recent result.
                    reportView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            download(filePath);
                        }
                    });

                    reportView.setVisibility(View.VISIBLE);

                    notReportTxt.setVisibility(View.GONE);


                }else{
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
