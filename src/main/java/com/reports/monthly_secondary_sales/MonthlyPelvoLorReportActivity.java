/*
 * Lets the user choose an employee, a year, a month and optionally a firm, then asks the server
 * for a monthly Excel report and offers it for download. The year spinner rebuilds the month
 * spinner. Choosing a month stores selectMonth and selectYear and sends a request. Changing the
 * employee, or returning from the Firms screen with a firm, also sends a request using whatever
 * month, year and firm are currently stored. getReport reads this shared state along with the firm
 * id kept in selectStkBtn's tag. OnTaskComplete shows a downloadable row when the status is
 * "TRUE", and the download goes through a storage permission check and DownloadManager.
 */
package com.reports.monthly_secondary_sales;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.PelvoLor.Firms;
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
import org.json.JSONObject;

public class MonthlyPelvoLorReportActivity extends AppCompatActivity implements ApiCallInterface {

    /**
     * Only its YEAR field is used; the year listener sets it and the month listener reads it back
     * into selectYear.
     */
    Calendar month;
    Spinner monthSpn, yearSpn, empSpn;
    TextView selectStkBtn;
    private String[] year_list, month_list;
    /**
     * selectMonth runs 1 to 12 and both fields start at 0. Only the month listener sets them, so
     * getReport always sends the most recent month and year chosen.
     */
    int selectMonth, selectYear;
    DataBaseHelper dataBaseHelper;
    String DBNAME, EMPID, Name, SUPERVISED_EMP, DIVISION_ID, ZONE;
    TextView notReportTxt;
    LinearLayout reportView;
    TextView fileName;
    String filePath;
    int show_firm_wise_stock_data = 0;
    ArrayList<Employee> employees = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(">>>>>>>>", "MonthlyPelvoLorReportActivity");
        setContentView(R.layout.activity_monthly_secondary_sales_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.monthly_secondary_sales_report));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSessionData();
        dataBaseHelper = new DataBaseHelper(MonthlyPelvoLorReportActivity.this);

        notReportTxt = findViewById(R.id.notReportTxt);
        reportView = findViewById(R.id.reportView);
        fileName = findViewById(R.id.fileName);
        monthSpn = findViewById(R.id.monthSpn);
        yearSpn = findViewById(R.id.yearSpn);

        empSpn = findViewById(R.id.empSpn);
        Log.w(">>>>>>>>", SUPERVISED_EMP);
        // Same list rules as the hospital report: one entry for an unsupervised user; otherwise
        // the placeholder at 0, the user at 1, then the database employees.
        if (SUPERVISED_EMP == null || SUPERVISED_EMP.equals("null") || SUPERVISED_EMP.equals("")) {
            employees.add(new Employee(Name, EMPID));
        } else {
            employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);
            employees.add(0, new Employee(getString(R.string.select_emp), "0"));
            Employee employee = new Employee(Name, EMPID);
            employees.add(1, employee);
        }

        ArrayAdapter<Employee> dataAdapter = new ArrayAdapter<>(MonthlyPelvoLorReportActivity.this, R.layout.spinner_item, employees);
        empSpn.setAdapter(dataAdapter);

        // Month positions become month numbers by adding one, so the order of this array decides
        // which number is sent.
        month_list = getResources().getStringArray(R.array.months_year);
        //Creating a year list
        year_list = Utils.getYearArray();

        //Getting an instance of current date
        month = Calendar.getInstance();

        //ArrayAdapter for the year Spinner
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(MonthlyPelvoLorReportActivity.this, R.layout.spinner_item, year_list);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpn.setAdapter(yearAdapter);

        // Formatted with an English locale so that its digits match the entries in year_list when
        // the current year is looked up and preselected.
        String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        int yearPos = yearAdapter.getPosition(curr_year);
        yearSpn.setSelection(yearPos);
        // Each year change replaces the month adapter, which resets the month selection. For the
        // current year it then selects the current month.
        yearSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Setting selected year to the instance of current date
                month.set(Calendar.YEAR, Integer.parseInt(year_list[yearSpn.getSelectedItemPosition()]));

                // This is today's month (0-based), not the month chosen earlier. Because spinner
                // positions are also 0-based, a Calendar month of 2 selects the third entry, which
                // the month listener sends as 3.
                int selectedMonth = Calendar.getInstance().get(Calendar.MONTH);

                //ArrayAdapter for the month Spinner
                ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(MonthlyPelvoLorReportActivity.this, R.layout.spinner_item, month_list);
                monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthSpn.setAdapter(monthAdapter);

                //set current month on  spinner
                if (year_list[yearSpn.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    monthSpn.setSelection(selectedMonth);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        monthSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 becomes month 1. The year comes from the month Calendar, which the
                // year listener has already set.
                selectMonth = position + 1;
                selectYear = month.get(Calendar.YEAR);

                // The placeholder is found by its displayed text. While it is selected, changing
                // the month only updates the stored month and year and sends no request.
                String empName = empSpn.getSelectedItem().toString();
                if (empName.equals(getString(R.string.select_emp))) {
                    return;
                }

                int empPosition = empSpn.getSelectedItemPosition();
                String empId = employees.get(empPosition).getMr_emp_id();
                getReport(empId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 returns early unless SUPERVISED_EMP holds the text "null". Any other
                // selection requests the report for that employee with the stored month, year and
                // firm.
                if (position == 0 && !SUPERVISED_EMP.equals("null")) {
                    return;
                }

                String empId = employees.get(position).getMr_emp_id();
                getReport(empId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the Firms screen marked as coming from a report. The chosen firm arrives through
        // someActivityResultLauncher.
        selectStkBtn = findViewById(R.id.selectStkBtn);
        selectStkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Firms.class);
                intent.putExtra("isFromReport", true);
                someActivityResultLauncher.launch(intent);

            }
        });
    }

    private void getSessionData() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DBNAME = sharedPreferences.getString("dbname", "");
        EMPID = sharedPreferences.getString("empID", "");
        Name = sharedPreferences.getString("username", "");
        SUPERVISED_EMP = sharedPreferences.getString("supervised_emp", "");
        DIVISION_ID = sharedPreferences.getString("division_id", "");
        ZONE = sharedPreferences.getString("Zone", "");
        show_firm_wise_stock_data = sharedPreferences.getInt("show_firm_wise_stock_data", 0);
    }

    /**
     * Registered in a field initializer so that registration happens during construction, before
     * the activity starts, which registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    if (data == null) {
                        return;
                    }

                    // The firm name is shown on the button and its id is stored in the tag, where
                    // getReport reads it.
                    String firdId = data.getStringExtra("firmId");
                    String firmName = data.getStringExtra("firmName");
                    selectStkBtn.setText(firmName);
                    selectStkBtn.setTag(firdId);
                    // In a supervised list position 0 is the placeholder and requests nothing
                    // here.
                    if (empSpn.getSelectedItemPosition() == 0 && employees.size() > 1) {
                        return;
                    }
                    String empId = employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id();
                    getReport(empId);
                }
            });

    /**
     * The firm id is the button tag plus "", so before any firm is picked the tag is null and the
     * text "null" is sent as stockistid.
     */
    private void getReport(String empId) {
        String urlname = NativeCall.getBaseUrlExcel() + "reports/getMonthlyPelvoLorExcelForApp/format/json";
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("dbname", DBNAME));
        list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        list.add(new BasicNameValuePair("empid", empId));
        list.add(new BasicNameValuePair("year", selectYear + ""));
        list.add(new BasicNameValuePair("month", selectMonth + ""));
        list.add(new BasicNameValuePair("stockistid", selectStkBtn.getTag() + ""));
        new AsyncCalls(list, urlname, MonthlyPelvoLorReportActivity.this, MonthlyPelvoLorReportActivity.this, 50).execute();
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
                        Toast.makeText(MonthlyPelvoLorReportActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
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
     * Saves into the public Downloads folder, named after the URL's last path segment, with a
     * notification when the download completes.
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
        Toast.makeText(MonthlyPelvoLorReportActivity.this, "File Downloading", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnTaskComplete(String result, int flag) {
        Log.w(">>>>>>>>>>>", result);
        // Only responses tagged 50 by getReport are handled; any other flag is ignored.
        if (flag == 50) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Unlike the hospital report, success here is the string "TRUE" and the file path
                // is read from "excel_path".
                if (jsonObject.getString("status").equals("TRUE")) {
                    filePath = jsonObject.getString("excel_path");
                    // Shows the text after the last slash as the file name; a path with no slash
                    // gives index 0 and is shown whole.
                    String file_Name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    fileName.setText(file_Name);
                    // The listener reads filePath when the row is tapped, so it follows the latest
                    // successful response.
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
