/*
 * Lets a user pick an employee and a date range, asks a server for a challan report file and then
 * offers that file for download. onCreate loads session values from shared preferences, fills the
 * employee spinner and wires the two date fields. Whenever an employee selection or a date pick
 * leaves both dates set and a real employee chosen, getReport posts the parameters through
 * AsyncCalls with result code 50. OnTaskComplete parses the JSON reply, stores file_path in the
 * shared filePath field and shows the file row. Tapping that row requests storage permission
 * before DownloadManager fetches the file into Downloads.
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

public class ChallanWithAckReportActivity extends AppCompatActivity implements ApiCallInterface {
    DataBaseHelper dataBaseHelper;
    ArrayList<Employee> employees = new ArrayList<>();
    /**
     * The upper-case fields and Name are filled once by getSessionData. filePath instead holds the
     * last report path returned by the server, and both the row's click listener and the
     * permission callback read it later.
     */
    String DBNAME, EMPID, Name, SUPERVISED_EMP, DIVISION_ID, filePath;
    Spinner zoneSpn, empSpn;
    LinearLayout reportView;
    TextView toDateTv, fromDateTv, fileName, notReportTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challan_ack_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.challan_with_acknowledgement_report));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallanWithAckReportActivity.this.finish();
            }
        });
        // getSessionData must run before the spinner is filled, because SUPERVISED_EMP,
        // DIVISION_ID, Name and EMPID decide its entries.
        getSessionData();
        dataBaseHelper = new DataBaseHelper(this);

        notReportTxt = findViewById(R.id.notReportTxt);
        reportView = findViewById(R.id.reportView);
        fileName = findViewById(R.id.fileName);
        fromDateTv = findViewById(R.id.fromDateTv);
        toDateTv = findViewById(R.id.toDateTv);
        fromDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(fromDateTv);
            }
        });
        toDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(toDateTv);
            }
        });
        empSpn = findViewById(R.id.empSpn);
        // When the user supervises others, the list is the supervised employees from the local
        // database, with a placeholder at index 0 and the user at index 1. Otherwise it holds only
        // the user, so index 0 is a real employee. For example, two supervised employees give four
        // entries: the placeholder, the user, then the two.
        if (SUPERVISED_EMP != null && !SUPERVISED_EMP.equals("null") && !SUPERVISED_EMP.equals("")) {
            employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);
            employees.add(0, new Employee(getString(R.string.select_emp), "0"));
            employees.add(1, new Employee(Name, EMPID));
        } else {
            employees.add(new Employee(Name, EMPID));
        }
        ArrayAdapter<Employee> adapter_spnEmp = new ArrayAdapter<Employee>(this, R.layout.spinner_item, employees);
        empSpn.setAdapter(adapter_spnEmp);

        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The size check tells the two list layouts apart: with a single entry, position 0
                // is the user and must still trigger a report.
                if (employees.size() > 1 && i == 0) {
                    // the "select employee" placeholder is chosen
                } else {
                    // Dates come from the tags set in openDatePicker. An unpicked field has no tag
                    // and yields an empty string, which blocks the request until both dates are
                    // chosen.
                    String fromDate = fromDateTv.getTag() == null ? "" : "" + fromDateTv.getTag();
                    String toDate = toDateTv.getTag() == null ? "" : "" + toDateTv.getTag();
                    if (!fromDate.equals("") && !toDate.equals("")) {
                        getReport(fromDate, toDate, employees.get(i).getMr_emp_id());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Missing keys fall back to empty strings, so SUPERVISED_EMP is "" rather than null when
     * nothing is stored for it.
     */
    private void getSessionData() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DBNAME = prefs.getString("dbname", "");
        EMPID = prefs.getString("empID", "");
        Name = prefs.getString("username", "");
        SUPERVISED_EMP = prefs.getString("supervised_emp", "");
        DIVISION_ID = prefs.getString("division_id", "");
    }

    /**
     * Every report request carries result code 50, which OnTaskComplete uses to recognise the
     * reply.
     */
    private void getReport(String fromDate, String toDate, String mr_emp_id) {
        String url = NativeCall.getBaseUrlExcel() + "reports/challanReportForApp/format/json";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", DBNAME));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", mr_emp_id));
        params.add(new BasicNameValuePair("from_date", fromDate));
        params.add(new BasicNameValuePair("to_date", toDate));
        Log.w("-----", "emp_id=" + mr_emp_id + ", from_date=" + fromDate + ", to_date=" + toDate);
        new AsyncCalls(params, url, this, this, 50).execute();
    }

    public void openDatePicker(final TextView textView) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // The dialog opens on the current date and writes the chosen date back into the TextView
        // it was given.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String day, monthDay;
                        // Day and month are zero-padded to two digits, and the month gets +1
                        // because DatePicker months are zero-based. For example, dayOfMonth 5 and
                        // monthOfYear 2 give "05-03-" followed by the year.
                        if (dayOfMonth < 10) {
                            day = "0" + dayOfMonth;
                        } else {
                            day = String.valueOf(dayOfMonth);
                        }
                        if ((monthOfYear + 1) < 10) {
                            monthDay = "0" + (monthOfYear + 1);
                        } else {
                            monthDay = String.valueOf((monthOfYear + 1));
                        }
                        textView.setText(day + "-" + monthDay + "-" + year);
                        // The tag holds the same dd-MM-yyyy string as the text, so the spinner
                        // listener can read the date from the tag.
                        textView.setTag(day + "-" + monthDay + "-" + year);
                        String selectedDate = day + "-" + monthDay + "-" + year;
                        if (selectedDate.equals("")) {
                            return;
                        } else if (!fromDateTv.getText().toString().equals("") && !toDateTv.getText().toString().equals("")) {
                            if (employees.size() > 1 && empSpn.getSelectedItemPosition() == 0) {
                                // the "select employee" placeholder is chosen
                            } else {
                                getReport(fromDateTv.getText().toString(), toDateTv.getText().toString(), employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id());
                            }
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void download(final String path) {
        // Storage permission is requested through CakePermission. downloadManager starts only on a
        // grant; a denial shows a toast instead.
        CakePermission.create().requestStorage()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        downloadManager(path);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Toast.makeText(ChallanWithAckReportActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                    }
                }).check();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for request code 100 reuses the filePath field set by the last successful reply.
        if (requestCode == 100 && grantResults.length > 0) {
            boolean writeStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (writeStorage) {
                downloadManager(filePath);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void downloadManager(String filePath) {
        DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        // The saved file takes the last URL path segment as its name and goes to the public
        // Downloads folder. Its notification stays visible after the download completes.
        Uri uri = Uri.parse(filePath);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        downloadManager.enqueue(request);
        Toast.makeText(this, "File Downloading", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnTaskComplete(String result, int resultCode) {
        Log.w(">>>>>>>>>>>", result);
        // Only replies tagged with code 50 are handled here. A non-200 status or a JSON parse
        // failure hides the file row and shows the no-report text instead.
        if (resultCode == 50) {
            try {
                JSONObject mainJson = new JSONObject(result);
                if (mainJson.getInt("status") == 200) {
                    filePath = mainJson.getString("file_path");
                    // The shown name is the text after the last slash. For example,
                    // ".../files/r.xlsx" gives "r.xlsx"; with no slash, lastIndexOf returns -1 and
                    // the whole path is shown.
                    String fName = filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length());
                    fileName.setText(fName);
                    // The listener reads the filePath field at click time, so a later successful
                    // reply changes which file a click downloads.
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
