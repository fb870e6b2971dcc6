/*
 * Gets an activity report for a date range and a zone from the server as a generated file, then
 * lets the user download it. Choosing both dates and a zone other than the prompt, in either
 * order, calls getReport, both from the zone spinner and from the date picker callback.
 * OnTaskComplete stores the returned file_path in filePath and shows its file name in a tappable
 * row. Tapping the row requests storage permission, then hands the URL to the system
 * DownloadManager. The zone id and name lists come from session preferences and must line up index
 * for index with the spinner entries.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.NativeCall;
import com.belnonia.R;
import com.utils.CakePermission.CakePermission;
import com.utils.CakePermission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityReportActivity extends AppCompatActivity implements ApiCallInterface {

    private static final String API_KEY = "API_KEY_PLACEHOLDER";
    Spinner zoneSpn, empSpn;
    TextView fromDateTv, toDateTv, notReportTxt, fileName;
    LinearLayout reportView;
    /**
     * filePath holds the file URL from the latest successful report reply; the row's click
     * listener and the permission callback both read it.
     */
    String  Name, EMPID, SUPERVISED_EMP, DIVISION_ID, ZONE, DBNAME, zonesName,filePath;
    /**
     * getSessionData replaces both lists, so the spinner adapter is built after that call and
     * holds the new instances.
     */
    ArrayList<String> zonesIdList = new ArrayList<>();
    ArrayList<String> zonesNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_report));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSessionData();

        notReportTxt = (TextView)findViewById(R.id.notReportTxt);
        reportView = (LinearLayout)findViewById(R.id.reportView);
        fileName =(TextView)findViewById(R.id.fileName);
        fromDateTv = (TextView)findViewById(R.id.fromDateTv);
        toDateTv = (TextView)findViewById(R.id.toDateTv);

        fromDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(fromDateTv);
            }
        });
        toDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(toDateTv);
            }
        });

        zoneSpn = (Spinner)findViewById(R.id.zoneSpn);
        ArrayAdapter zoneadp = new ArrayAdapter(this,R.layout.spinner_item,zonesNameList);
        zoneSpn.setAdapter(zoneadp);
        zoneSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Zone" prompt and never starts a request.
                if (position == 0) {
                    return;
                }
                String fromDate = fromDateTv.getText()+"";
                String toDate = toDateTv.getText()+"";
                // Without both dates the request waits; the date picker callback sends it once the
                // second date is chosen.
                if (!fromDate.equals("") && !toDate.equals("")) {
                    getReport(fromDate, toDate, zonesIdList.get(position));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void getSessionData() {
        SharedPreferences pref = getSharedPreferences("MyPrefs",0);
        DBNAME = pref.getString("dbname", "");
        EMPID = pref.getString("empID", "");
        Name = pref.getString("username", "");
        SUPERVISED_EMP = pref.getString("supervised_emp", "");
        DIVISION_ID = pref.getString("division_id", "");
        ZONE = pref.getString("Zone", "");
        zonesName = pref.getString("zones_name", "");
        try {
            // The regex also drops spaces around commas, so "3, 7" becomes ["3","7"]; an empty
            // preference gives a single empty entry.
            zonesIdList = new ArrayList<>(Arrays.asList( ZONE.trim().split("\\s*,\\s*")));
            zonesNameList = new ArrayList<>(Arrays.asList( zonesName.trim().split("\\s*,\\s*")));

            // Two entries are added at the front, so names and ids keep the same index. Example:
            // names "North, South" and ZONE "3, 7" give names [Select Zone, All, North, South] and
            // ids [0, "3, 7", 3, 7], so "All" sends the whole zone string.
            zonesNameList.add(0,"Select Zone");
            zonesNameList.add(1,"All");
            zonesIdList.add(0,"0");
            zonesIdList.add(1,ZONE);
        }
        catch (Exception e )
        {
            e.printStackTrace();

        }

    }

    private void getReport(String fromDate, String toDate,String zone_id) {

        String sTotalURL = "";
        // Uses the separate Excel base URL rather than the app's main base URL.
        sTotalURL = NativeCall.getBaseUrlExcel() + "reports/activityreportExcelForApp/format/json";
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("dbname", DBNAME));
        data.add(new BasicNameValuePair("key", API_KEY));
        data.add(new BasicNameValuePair("emp_id", EMPID));
        data.add(new BasicNameValuePair("fromdate", fromDate));
        data.add(new BasicNameValuePair("todate", toDate));
        data.add(new BasicNameValuePair("zone_id", zone_id));
        Log.w("-----",data.toString().replace(API_KEY, "***"));
        // Response code 50 lets OnTaskComplete tell this reply apart.
        AsyncCalls asyncCalls = new AsyncCalls(data, sTotalURL, this, ActivityReportActivity.this, 50);
        // Every zone or date change starts a new request; earlier ones are not cancelled.
        asyncCalls.execute(new String[0]);

    }

    public void openDatePicker(final TextView textView) {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String day, month, date24;
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                // monthOfYear is zero-based, so one is added: index 2 on day 5 gives "05-03-"
                // followed by the year.
                if (monthOfYear + 1 < 10) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = String.valueOf(monthOfYear + 1);
                }

                textView.setText(day + "-" + month + "-" + year);
                // The tag holds the same dd-MM-yyyy string as the visible text.
                textView.setTag(day + "-" + month + "-" + year);
                date24 = day + "-" + month + "-" + year;
                if(date24.equals(""))
                {
                    return;
                }
                // Both the TextView that was just set and the other one must hold a date before a
                // report is requested.
                if(!fromDateTv.getText().toString().equals("")&&!toDateTv.getText().toString().equals(""))
                {
                    if(zoneSpn.getSelectedItemPosition()==0)
                    {
                        return;
                    }
                    getReport(fromDateTv.getText().toString(), toDateTv.getText().toString(), zonesIdList.get(zoneSpn.getSelectedItemPosition()));
                }

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    private void download(String downUrl)
    {
        CakePermission.create()
                .requestStorage()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Uses the URL captured when the row was tapped, not whatever filePath
                        // holds by the time permission is granted.
                        downloadManager(downUrl);
                    }

                    @Override
                    public void onPermissionDenied(List<String> permissionNames) {
                        Toast.makeText(ActivityReportActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                    }
                }).check();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 and the first grant result are checked; the download then uses the
        // current filePath.
        if (requestCode == 100 && grantResults.length > 0) {
            boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (write ) {
                downloadManager(filePath);
            }
            else
            {
                Toast.makeText(this,"Permission Denied",Toast.LENGTH_LONG).show();

            }
        }
    }

    private void downloadManager(String downUrl) {

        DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setVisibleInDownloadsUi(true);

        // The download notification stays visible while the file transfers and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves into the public Downloads folder under the URL's last path segment, e.g.
        // ".../report.xlsx" gives "report.xlsx".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());

        downloadmanager.enqueue(request);
        Toast.makeText(this, "File Downloading", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void OnTaskComplete(String response, int responseCode) {
        Log.w(">>>>>>>>>>>", response);
        if (responseCode == 50) {
            try {
                JSONObject object = new JSONObject(response);
                // Success is the integer 200 in the status field, not an HTTP status code.
                if (object.getInt("status") == 200) {
                    filePath = object.getString("file_path");
                    // Takes the text after the last '/'; if there is no '/', lastIndexOf returns
                    // -1 and the whole path is kept.
                    String file = filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length());
                    fileName.setText(file);
                    reportView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads filePath when tapped, so the row always downloads the most
                            // recent report.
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
