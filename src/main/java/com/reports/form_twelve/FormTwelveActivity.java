/*
 * Fetches the signed-in user's Form 12 for a chosen financial year and offers the resulting file
 * for download. The year spinner lists spans built from getYearArray and preselects the one
 * running now, and its selection callbacks call getForm, which hides both result views and posts
 * the request. OnTaskComplete stores the returned excel_path in filePath and shows its file name,
 * or else shows the not-found text. A tap on the file view asks for storage permission and then
 * hands filePath to DownloadManager.
 */
package com.reports.form_twelve;

import android.app.DownloadManager;
import android.content.SharedPreferences;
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
import com.belnonia.NativeCall;
import com.belnonia.R;
import com.utils.CakePermission.CakePermission;
import com.utils.CakePermission.PermissionListener;
import com.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dashboard "Form 12": the user's Form 12 of a financial year (April to March), built by the server as a
 * file; a tap on it downloads it.
 */
public class FormTwelveActivity extends AppCompatActivity implements ApiCallInterface {
    /**
     * filePath is set only by a successful reply and is read when the file view is tapped.
     */
    String DBNAME, EMPID, filePath;
    Spinner yearSpn;
    LinearLayout reportView;
    TextView fileName, notReportTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_twelve_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.form_12);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        SharedPreferences sp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DBNAME = sp.getString("dbname", "");
        EMPID = sp.getString("empID", "");
        yearSpn = findViewById(R.id.yearSpn);
        reportView = findViewById(R.id.reportView);
        fileName = findViewById(R.id.fileName);
        notReportTxt = findViewById(R.id.notReportTxt);
        List<String> years = new ArrayList<>();
        // Each year Y becomes the label Y + "-" + (Y + 1); parseInt throws if an entry is not
        // numeric.
        for (String year : Utils.getYearArray()) years.add(year + "-" + (Integer.parseInt(year) + 1));
        yearSpn.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, years));
        // the financial year running now: it began in April of this year or of the last
        Calendar now = Calendar.getInstance();
        // Calendar.APRIL is month index 3, so January to March belong to the span that began the
        // year before; in February, start is last year.
        int start = now.get(Calendar.MONTH) >= Calendar.APRIL ? now.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 1;
        // If the running span is not listed, indexOf gives -1 and the first entry is selected.
        yearSpn.setSelection(Math.max(0, years.indexOf(start + "-" + (start + 1))));
        yearSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label itself is what the server receives as financial_year.
                getForm(years.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Permission is checked on every tap; once it is granted, whatever filePath holds at that
        // moment is downloaded.
        reportView.setOnClickListener(v -> CakePermission.create().requestStorage().setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                download(filePath);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(FormTwelveActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }).check());
    }

    void getForm(String financialYear) {
        // Both views are hidden while the request runs, so the file of an earlier year is not left
        // showing.
        reportView.setVisibility(View.GONE);
        notReportTxt.setVisibility(View.GONE);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", DBNAME));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("empid", EMPID));
        params.add(new BasicNameValuePair("financial_year", financialYear));
        // Uses the Excel base URL from NativeCall instead of LoginActivity.BaseUrl; the reply
        // handler ignores request code 1.
        new AsyncCalls(params, NativeCall.getBaseUrlExcel() + "reports/formTwelveForApp/format/json", this, this, 1).execute();
    }

    @Override
    public void OnTaskComplete(String result, int code) {
        try {
            JSONObject reply = new JSONObject(result);
            // getBoolean and getString throw when a key is missing, which lands in the catch and
            // then the not-found text.
            if (reply.getBoolean("status")) {
                filePath = reply.getString("excel_path");
                // Shows the part after the last '/', so ".../f12.xlsx" gives "f12.xlsx"; with no
                // '/', lastIndexOf is -1 and the whole path shows.
                fileName.setText(filePath.substring(filePath.lastIndexOf('/') + 1));
                reportView.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a false status or on any exception.
        notReportTxt.setVisibility(View.VISIBLE);
    }

    void download(String path) {
        Uri uri = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The system notification shows while the file downloads and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved in the public Downloads folder under the URL's last path segment.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(this, "File Downloading", Toast.LENGTH_SHORT).show();
    }
}
