/*
 * Lets the user pick a year and month, asks the payroll service for that month's salary slip, and
 * downloads the returned file on tap. Database name, employee id and user id are read from the
 * MyPrefs preferences in onCreate and sent with every request. Choosing a year rebuilds the month
 * spinner, whose listener calls getSalarySlip with the chosen month and the year held in the month
 * Calendar. A successful reply shows the file name and wires a click that stores file_path and
 * calls download. download asks for storage permission through CakePermission, and DownloadManager
 * then saves the file into the public Downloads folder.
 */
package com.reports.salary_slip;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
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

public class SalarySlipActivity extends AppCompatActivity {
    DownloadManager downloadManager;
    String dbname, user_id, emp_id, Name;
    SharedPreferences sharedpreferences;
    private String[] month_list;
    private String[] year_list;
    /**
     * Used only to carry the chosen year from the year spinner's listener to the month spinner's
     * listener.
     */
    Calendar month;
    TextView notSalarySlipTxt;
    Spinner spnMonth, spnYear, empSpn;
    TextView fileName;

    LinearLayout salarySlipView;
    /**
     * Holds the last file_path read on a tap, so the permission result callback can start the
     * download with it.
     */
    String filePath = "";
    ArrayList<Employee> employees;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salary_slip_activity);

        // Mode 0 is MODE_PRIVATE. Missing keys fall back to empty strings, which are then sent as
        // such in the request.
        sharedpreferences = getSharedPreferences("MyPrefs", 0);
        dbname = sharedpreferences.getString("dbname", "");
        emp_id = sharedpreferences.getString("empID", "");
        user_id = sharedpreferences.getString("userId", "");
        Name = sharedpreferences.getString("username", "");


          downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();
        month = Calendar.getInstance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.salary_slip);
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
        salarySlipView =  findViewById(R.id.salarySlipView);
        fileName =  findViewById(R.id.fileName);
        notSalarySlipTxt =  findViewById(R.id.notSalarySlipTxt);



        //year setAdapter
        ArrayAdapter year = new ArrayAdapter(this, R.layout.spinner_item, year_list);
        year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnYear.setAdapter(year);
        // Locale.ENGLISH keeps ASCII digits so the text can match an entry in year_list.
        // getPosition returns -1 when the current year is not listed.
        String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        spnYear.setSelection(year.getPosition(curr_year));

         spnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                  // Here month is still the Calendar field; the local ArrayAdapter declared below
                  // shadows that name for the rest of this method.
                  month.set(Calendar.YEAR, Integer.parseInt(year_list[spnYear.getSelectedItemPosition()]));
                  Calendar cal = Calendar.getInstance();

                  //month setAdapter
                  ArrayAdapter month = new ArrayAdapter(SalarySlipActivity.this, R.layout.spinner_item, month_list);
                  month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                  spnMonth.setAdapter(month);

                  // Only for the current year is the current month preselected. Calendar.MONTH is
                  // zero-based, so it serves directly as a spinner position: the fourth month
                  // gives position 3. Other years stay at the first entry.
                  if (year_list[spnYear.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                      spnMonth.setSelection(cal.get(Calendar.MONTH));

                  }
              }

              @Override
              public void onNothingSelected(AdapterView<?> adapterView) {

              }
          }
        );

        spnMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner positions start at 0 and months at 1, so position 4 requests month 5 of
                // the year stored by the year listener.
                int year = month.get(Calendar.YEAR);
                 getSalarySlip(i + 1, year);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void getSalarySlip(int month, int year) {
        // Both views are hidden first, so an earlier month's result is not left on screen while
        // this request runs.
        salarySlipView.setVisibility(View.GONE);
        notSalarySlipTxt.setVisibility(View.GONE);

        String url = LoginActivity.PayrollBaseUrl + "salary/printSalarySlipForApp/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("month", String.valueOf(month)));
        nameValuePairs.add(new BasicNameValuePair("year", String.valueOf(year)));
        nameValuePairs.add(new BasicNameValuePair("empid", emp_id));
        nameValuePairs.add(new BasicNameValuePair("userid", user_id));

        AsyncCalls asyncCalls = new AsyncCalls(nameValuePairs, url, SalarySlipActivity.this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int responseCode) {

                // Only a response code of 100 is handled; for any other code both views stay
                // hidden.
                if (responseCode == 100) {
                    try {
                        Log.w("response ", result);
                        JSONObject data=new JSONObject(result);
                        // A false status means there is no slip for that month, so the empty-state
                        // text is shown instead of the file row.
                        if(data.getBoolean("status")){
                            fileName.setText(data.getString("file_name"));
                            salarySlipView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {

                                        // file_path is read at tap time from the captured reply
                                        // and kept in filePath, so onRequestPermissionsResult can
                                        // reuse it.
                                        filePath = data.getString("file_path");
                                        download(filePath);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            salarySlipView.setVisibility(View.VISIBLE);
                            notSalarySlipTxt.setVisibility(View.GONE);

                        } else {
                            notSalarySlipTxt.setVisibility(View.VISIBLE);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
        asyncCalls.execute();

    }

    /**
     * The download starts only after storage access is granted; a denial shows a toast, and
     * nothing is enqueued.
     */
    private void download(String path) {
        CakePermission.create()
                .requestStorage()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        downloadManager( path);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Toast.makeText(SalarySlipActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                    }
                }).check();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);

        // Acts only on request code 100 with a non-empty result, and only the first permission's
        // result decides. On a grant it downloads the path saved in filePath.
        if (requestCode == 100 && grantResult.length > 0) {
            if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                downloadManager( filePath);
            } else {
                Toast.makeText(SalarySlipActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void downloadManager(String path) {
        DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downlaodUri = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(downlaodUri);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved in the public Downloads folder under the URL's last path segment, so a
        // path ending in /slip.pdf is saved as slip.pdf.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downlaodUri.getLastPathSegment());
        // enqueue returns at once, and the system carries out the download in the background. Its
        // notification shows while the download runs and after it completes.
        downloadManager.enqueue(request);
        Toast.makeText(this, "File Downloading", Toast.LENGTH_SHORT).show();
    }

}
