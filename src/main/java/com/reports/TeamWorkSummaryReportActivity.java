/*
 * Lets a manager pick one employee, or all supervised ones, and a date, then asks the server for a
 * team work summary file and offers it for download. getSessionData loads session values from
 * shared preferences, and these feed both the spinner list and every request. Choosing an employee
 * or setting a date calls getReport, which posts asynchronously with response code 50.
 * OnTaskComplete handles that response: on success it stores the file URL in filePath and shows a
 * clickable row. Tapping the row asks for storage permission and then passes the URL to the system
 * DownloadManager.
 */
package com.reports;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TeamWorkSummaryReportActivity extends AppCompatActivity implements ApiCallInterface{

    Spinner empSpn;
    TextView dateTv, fileName, notReportTxt;
    DataBaseHelper dataBaseHelper;

    ArrayList<Employee> employees = new ArrayList<>();

    /**
     * Session values filled by getSessionData, each defaulting to an empty string when the
     * preference is missing; SUPERVISED_EMP decides whether the spinner offers a team choice.
     */
    String DIVISION_ID, EMPID, DBNAME, Name, SUPERVISED_EMP, ZONE;

    LinearLayout reportView;

    /**
     * URL of the report from the latest successful response; read at click time and by
     * onRequestPermissionsResult, so a newer response replaces the file that gets downloaded.
     */
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_work_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.team_work_summary_report));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before the spinner list is built, because SUPERVISED_EMP, DIVISION_ID, Name and
        // EMPID are read there.
        getSessionData();

        dataBaseHelper = new DataBaseHelper(TeamWorkSummaryReportActivity.this);

        notReportTxt = findViewById(R.id.notReportTxt);
        reportView = findViewById(R.id.reportView);
        fileName = findViewById(R.id.fileName);
        dateTv = findViewById(R.id.dateTv);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String currDate = sdf.format(new Date());
        dateTv.setText(currDate);
        // The tag, not the visible text, holds the date sent to the server; both the spinner
        // listener and the date picker keep the two in step.
        dateTv.setTag(currDate);
        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(dateTv);
            }
        });

        empSpn = findViewById(R.id.empSpn);

        // A stored literal "null" is treated the same as no supervised employees.
        if(SUPERVISED_EMP != null && !SUPERVISED_EMP.equals("null") && !SUPERVISED_EMP.equals("")){
            employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);
            // Fixed order: position 0 is the placeholder with id "0", position 1 "All" carries the
            // whole supervised value as its id, position 2 is the user, and the employees from the
            // database follow. For example, three rows from emp_data give six entries.
            employees.add(0,
                    new Employee(getString(R.string.select_emp), "0"));
            employees.add(1, new Employee(getString(R.string.all), SUPERVISED_EMP));
            employees.add(2, new Employee(Name, EMPID));
        }else{
            // With no team there is no placeholder, so the spinner's first automatic selection
            // immediately requests the user's own report for today.
            employees.add(new Employee(Name, EMPID));
        }

        ArrayAdapter adapterMelvero = new ArrayAdapter(TeamWorkSummaryReportActivity.this, R.layout.spinner_item,
                employees);
        empSpn.setAdapter(adapterMelvero);

        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Concatenating with "" turns a null tag into the text "null", so the explicit
                // null check below is what stops that case.
                String dateStr = dateTv.getTag() + "";

                if (dateStr.equals(""))
                    return;
                if (dateTv.getTag() == null) {
                    return;
                }
                // Compares the item's toString with the placeholder label, so choosing the
                // placeholder never sends a request.
                if (adapterView.getItemAtPosition(i).toString().equals(getString(R.string.select_emp))) {
                    return;
                }
                // This also runs for the spinner's initial selection, so unless that is the
                // placeholder a report for today's date is requested as soon as the screen opens.
                getReport(employees.get(i).getMr_emp_id(), dateStr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void getSessionData(){
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs",
                MODE_PRIVATE);
        DBNAME = sharedPreferences.getString("dbname", "");
        EMPID = sharedPreferences.getString("empID", "");
        Name = sharedPreferences.getString("username", "");
        SUPERVISED_EMP = sharedPreferences.getString("supervised_emp", "");
        DIVISION_ID = sharedPreferences.getString("division_id", "");
        ZONE = sharedPreferences.getString("Zone", "");
    }

    /**
     * emp_id is the chosen entry's id, which is the whole supervised value for "All", while
     * manager_id is always the logged-in user.
     */
    private void getReport(String empId, String currDate){

        String url = NativeCall.getBaseUrlExcel() + "reports/teamWorkSummaryForApp/format/json";
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("dbname", DBNAME));
        nameValuePairList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairList.add(new BasicNameValuePair("emp_id", empId));
        nameValuePairList.add(new BasicNameValuePair("division_id", DIVISION_ID));
        nameValuePairList.add(new BasicNameValuePair("zone_id", ZONE));
        nameValuePairList.add(new BasicNameValuePair("manager_id", EMPID));
        nameValuePairList.add(new BasicNameValuePair("curr_date", currDate));

        Log.w("-----", nameValuePairList.toString());

        // 50 is the code passed back to OnTaskComplete, which ignores responses carrying any other
        // code.
        AsyncCalls calls = new AsyncCalls(nameValuePairList, url, this, this, 50);
        calls.execute();
    }

    /**
     * The dialog opens on today's date, whatever date is currently shown.
     */
    public void openDatePicker(final TextView toTextview) {
        final Calendar calendar = Calendar.getInstance();
        final int mYear = calendar.get(Calendar.YEAR);
        final int mMonth = calendar.get(Calendar.MONTH);
        final int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view,
                                          int year, int monthOfYear, int dayOfMonth) {

                        // Zero-pads day and month to match the dd-MM-yyyy format used in onCreate.
                        // For example, dayOfMonth 5 and monthOfYear 2 give "05-03-" followed by
                        // the year.
                        String day;
                        if (dayOfMonth < 10)
                            day = "0" + dayOfMonth;
                        else
                            day = "" + dayOfMonth;

                        String mth;

                        if ((monthOfYear + 1) < 10)
                            mth = "0" + (monthOfYear + 1);
                        else
                            mth = "" + (monthOfYear + 1);

                        String date = day + "-" + mth + "-" + year;
                        toTextview.setText(date);
                        toTextview.setTag(date);

                        String dateStr = date;

                        if (dateStr.equals(""))
                            return;
                        // A new date alone does not send a request while the placeholder is
                        // selected.
                        if (empSpn.getSelectedItem().toString().equals(getString(R.string.select_emp))) {
                            return;
                        }
                        // The spinner position indexes employees directly because the adapter was
                        // built on that same list.
                        getReport(employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id(), dateStr);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Goes through the permission helper; only a granted storage permission reaches
     * downloadManager, and a denial shows a toast.
     */
    private void download(String filePath) {

        CakePermission.create()
                .requestStorage()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        downloadManager(filePath);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Toast.makeText(TeamWorkSummaryReportActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                    }
                }).check();
    }

    @Override
    public void onRequestPermissionsResult (int requestCode,
                                            String[] permissions,
                                            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 100 and downloads the URL stored in the filePath field, not a
        // parameter.
        if (requestCode == 100){
            if (grantResults.length > 0){
                boolean storageAccepted = grantResults[0]
                        == PackageManager.PERMISSION_GRANTED;
                if (storageAccepted)
                    downloadManager(filePath);
                else {
                    Toast.makeText(TeamWorkSummaryReportActivity.this, "Permission Denied",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void downloadManager(String filePath){
        DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(filePath);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves into the public Downloads folder under the URL's last path segment.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        downloadmanager.enqueue(request);
        Toast.makeText(TeamWorkSummaryReportActivity.this, "File Downloading", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnTaskComplete(String result, int responseCode) {
        Log.w(">>>>>>>>>>>", result);
        // Only responses tagged with getReport's code 50 are handled.
        if(responseCode == 50){
            try{
                JSONObject jsonObject = new JSONObject(result);
                // A status of 200 means a file is ready; any other status shows the no-report
                // message.
                if(jsonObject.getInt("status") == 200){

                    filePath = jsonObject.getString("file_path");

                    // Keeps the text after the last slash. For example, ".../files/team.xlsx"
                    // gives "team.xlsx"; with no slash, lastIndexOf returns -1, so the whole
                    // string is kept.
                    String fName = filePath.substring(filePath.lastIndexOf('/') + 1,filePath.length());
                    fileName.setText(fName);

                    // The listener reads the filePath field when clicked rather than capturing the
                    // value here.
                    reportView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            download(filePath);
                        }
                    });

                    reportView.setVisibility(View.VISIBLE);
                    notReportTxt.setVisibility(View.GONE);

                }else{
                    notReportTxt.setVisibility(View.VISIBLE);
                    reportView.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
                notReportTxt.setVisibility(View.VISIBLE);
                reportView.setVisibility(View.GONE);
            }
        }
    }
}
