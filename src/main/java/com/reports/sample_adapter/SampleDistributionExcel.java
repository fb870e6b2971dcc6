/*
 * Fetches a sample distribution report for one employee over a date range, lists its rows and lets
 * the user download the matching Excel file. The employee spinner and both date fields lead to
 * getReport, which runs only once a real employee and both dates are set, whichever comes last.
 * Its callback parses the JSON, refills the shared mSampleList, builds a new adapter and shows the
 * report layout or the no-data text. Tapping the report view stores the server path in filePath
 * and asks for storage permission before DownloadManager saves the file.
 */
package com.reports.sample_adapter;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleDistributionExcel extends AppCompatActivity {

    SharedPreferences sharedpreferences;
    /**
     * Read once in onCreate from MyPrefs, empty when a key is missing. DBNAME goes with every
     * request, Name and EMPID form spinner entry 1, and SUPERVISED_EMP with DIVISION_ID select the
     * employees from the local database.
     */
    String EMPID,  DBNAME, SUPERVISED_EMP, DIVISION_ID,Name;
    LinearLayout reportLayout;
    TextView fromDateTv, toDateTv, notDataTxt;
    DataBaseHelper dataBaseHelper;
    Spinner empSpn;
    /**
     * Backs the spinner directly, so a spinner position is also an index into this list; getReport
     * relies on that to find the employee id.
     */
    ArrayList<Employee> employees;

    RecyclerView mRecyclerView;
    SampleDistributionAdapter adapter;
    /**
     * Created once and reused: each successful response clears and refills it before a new adapter
     * is built on it.
     */
    ArrayList<SampleItemPojo> mSampleList = new ArrayList<>();
    /**
     * Set only when the report view is tapped, so the permission result callback can still reach
     * the last chosen path.
     */
    String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_distribution_excel);

        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DBNAME = sharedpreferences.getString("dbname", "");
        Name = sharedpreferences.getString("username", "");
        EMPID = sharedpreferences.getString("empID", "");
        SUPERVISED_EMP = sharedpreferences.getString("supervised_emp", "");
        DIVISION_ID = sharedpreferences.getString("division_id", "");
        dataBaseHelper = new DataBaseHelper(this);
        // Must be loaded before the two fixed entries are inserted below.
        employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.sample_dist_report);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        reportLayout = (LinearLayout) findViewById(R.id.reportLayout);
        notDataTxt = (TextView) findViewById(R.id.notDataTxt);
        fromDateTv = (TextView) findViewById(R.id.fromDateTv);
        fromDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(fromDateTv);
            }
        });

        toDateTv = (TextView) findViewById(R.id.toDateTv);
        toDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker(toDateTv);
            }
        });

        empSpn = (Spinner) findViewById(R.id.empSpn);
        // Position 0 is the "select employee" placeholder, position 1 the logged-in user
        employees.add(0, new Employee(getString(R.string.select_emp), "0"));
        // Inserting at 1 shifts the database employees to start at position 2.
        employees.add(1, new Employee(Name, EMPID));
        ArrayAdapter<Employee> empDataAdapter = new ArrayAdapter<Employee>(this,
                R.layout.spinner_item, employees);
        empSpn.setAdapter(empDataAdapter);

        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection of the placeholder, including the one the spinner starts on, never
                // sends a request.
                if (position == 0) return;
                // Both dates must be set too; until then the date pickers are the ones that
                // trigger the request.
                if (fromDateTv.getText().toString().equalsIgnoreCase("")) return;
                if (toDateTv.getText().toString().equalsIgnoreCase("")) return;
                getReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    public void openDatePicker(final TextView textView) {
        // The dialog opens on the device's current date.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Zero-pads to the yyyy-MM-dd form sent to the server: DatePicker months count
                // from 0, so month 2 with day 5 becomes 03 and 05.
                String mDay = (day < 10) ? ("0" + day) : ("" + day);
                int mo = month + 1;
                String mMonth = (mo < 10) ? ("0" + mo) : ("" + mo);
                textView.setText(year + "-" + mMonth + "-" + mDay);
                // The same three checks as the spinner listener, so whichever input is filled last
                // sends the request.
                if (fromDateTv.getText().toString().equalsIgnoreCase("")) return;
                if (toDateTv.getText().toString().equalsIgnoreCase("")) return;
                if (empSpn.getSelectedItemPosition() == 0) return;
                getReport();

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    private void getReport() {
        // Hides the previous result while the request runs. The catch at 269 shows the no-data
        // text.
        reportLayout.setVisibility(View.GONE);
        notDataTxt.setVisibility(View.GONE);

        // The response carries both the report rows and the path of the generated Excel file.
        String Url = NativeCall.getBaseUrlExcel() + "reports/fetchsampledistributionexcelforapp/format/json";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", DBNAME));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // The spinner position indexes employees; the same id is sent under both empid and emp_id.
        String picked = employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id();
        params.add(new BasicNameValuePair("empid", picked));
        params.add(new BasicNameValuePair("emp_id", picked));
        params.add(new BasicNameValuePair("fromdate", fromDateTv.getText().toString()));
        params.add(new BasicNameValuePair("todate", toDateTv.getText().toString()));

        // The final 100 is a request code; the callback ignores results carrying any other code.
        AsyncCalls call = new AsyncCalls(params, Url, SampleDistributionExcel.this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int requestCode) {
                if (requestCode == 100) {
                    try {
                        Log.w("response ", result);
                        JSONObject response = new JSONObject(result);
                        JSONObject jsonObjectData;

                        // When status is false the no-data text is shown and reportLayout stays
                        // hidden from the start of getReport.
                        if (response.getBoolean("status")) {
                            String file_path = ""+response.getString("excel_path");

                            // Keeps the text after the last slash, so a/b/report.xlsx shows
                            // report.xlsx; with no slash lastIndexOf gives -1 and the whole path
                            // is shown.
                            String fileName = file_path.substring(file_path.lastIndexOf('/') + 1, file_path.length());
                            TextView fileNameTv = (TextView) findViewById(R.id.fileNameTv);
                            fileNameTv.setText(fileName);

                            LinearLayout ReportView = (LinearLayout) findViewById(R.id.ReportView);
                            // The listener is replaced on every response, so a tap always
                            // downloads the latest file_path.
                            ReportView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    filePath = file_path;
                                    download(filePath);
                                }
                            });

                            // Cleared before parsing so rows from an earlier request don't remain;
                            // when numResults is 0 the list stays empty, yet the report layout and
                            // file name are still shown.
                            mSampleList.clear();
                            jsonObjectData = response.getJSONObject("data");
                            if (jsonObjectData.getInt("numResults") > 0) {
                                JSONArray arrayList = jsonObjectData.getJSONObject("results").getJSONArray("result");
                                for (int i = 0; i < arrayList.length(); i++) {
                                    JSONObject object = arrayList.getJSONObject(i);
                                    SampleItemPojo item = new SampleItemPojo();
                                    item.setDrugName(object.getString("drug_name"));
                                    // The key spelling quantity_assiged is matched exactly; a
                                    // missing key throws JSONException, so the no-data text shows
                                    // and the report layout stays hidden.
                                    item.setQuantityAssigned(object.getString("quantity_assiged"));
                                    item.setQuantityGiven(object.getString("quantity_given"));
                                    mSampleList.add(item);
                                }
                            }
                            // A new adapter and layout manager are set on every successful
                            // response rather than calling setData.
                            adapter = new SampleDistributionAdapter(mSampleList);
                            mRecyclerView.setAdapter(adapter);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));

                            reportLayout.setVisibility(View.VISIBLE);
                            notDataTxt.setVisibility(View.GONE);

                        } else {
                            notDataTxt.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        // Malformed JSON or any missing field ends here and is shown as no data.
                        e.printStackTrace();
                        notDataTxt.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 100);
        call.execute();
    }


    private void download(String path) {
        // CakePermission asks for storage access; only a grant continues to downloadManager, and a
        // denial shows a toast.
        CakePermission.create().requestStorage().setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                downloadManager(path);
            }

            @Override
            public void onPermissionDenied(List<String> list) {
                Toast.makeText(SampleDistributionExcel.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }).check();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 100 only the first grant result is checked, and a grant downloads the
        // path last stored in filePath.
        if (requestCode == 100 && grantResults.length > 0) {
            boolean allowed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (allowed) {
                downloadManager(filePath);
            } else {
                Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }


    private void downloadManager(String path) {
        DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // The server path is used as the download URL; its last segment becomes the file name in
        // the public Downloads folder, listed in the downloads UI with a notification when done.
        Uri uri = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        // enqueue returns at once and the system service runs the download, so the toast only says
        // it has started.
        downloadmanager.enqueue(request);
        Toast.makeText(this, "File Downloading", Toast.LENGTH_SHORT).show();

    }


}
