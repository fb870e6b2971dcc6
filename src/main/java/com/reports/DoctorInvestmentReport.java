/*
 * Shows a month-by-month investment report for one client chosen by the caller. Two spinners pick
 * a month range, CallApi posts it through AsyncCalls, and OnTaskComplete turns the JSON reply into
 * one row per month plus a closing total row for a RecyclerView. The reply also carries a report
 * file URL, which the share button hands to show_or_download; that method queues the file in the
 * system DownloadManager and saves the download id in the MyPrefs preferences. A completion
 * broadcast, received only between onResume and onPause, runs queryDownloadStatus, which reads
 * that id back and, on success, offers to view or send the local copy.
 */
package com.reports;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInvestmentReport extends AppCompatActivity implements ApiCallInterface {
    SharedPreferences sharedpreferences;
    /**
     * emp_id and Db_name come from MyPrefs in getSessionData, and client_id and Client_name come
     * from the launching intent's extras; all four are sent with or shown beside every report
     * request.
     */
    String emp_id, Db_name, Client_name, client_id;
    AsyncCalls asyncCalls;
    Spinner from_year, to_year;
    RecyclerView doctor_invest_list;
    View header_layout;
    TextView no_data, share;
    /**
     * Rebuilt on each reply: month rows in the order the JSON keys are iterated, then one "Total"
     * row taken from grand_total.
     */
    ArrayList<DoctorInvestmentPoJo> doctorInvestmentPoJos;
    /**
     * Local file name for the downloaded report. show_or_download appends the remote file's
     * extension to this base, and queryDownloadStatus may overwrite it with the name saved in
     * preferences, so viewFile and sendEmail always read the latest value.
     */
    String fileName = "BelnoniaInvestResport";
    private DownloadManager dm;
    ProgressDialog ProgressDialog;
    /**
     * Remote report path from the last successful reply. It is null while a request is being
     * handled, after an empty reply, or after a parse failure, and the share button does nothing
     * while it is null.
     */
    String fileDownloaded;
    /**
     * Request values ("year-month") that run in parallel with the spinner labels; index 0 holds a
     * placeholder so spinner position n maps to dateArray_.get(n).
     */
    ArrayList<String> dateArray_;
    /**
     * Registered in onResume and unregistered in onPause, so a download that finishes while the
     * screen is in the background goes unnoticed until queryDownloadStatus is next triggered by a
     * later broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };
    /**
     * Subfolder under the app's external files directory. The download destination, the
     * delete-before-download step, viewFile and sendEmail all resolve the file here, so they must
     * keep the same value.
     */
    private final static String FOLDER = "/Belnonia/Report/";
    private static final String TAG = "DoctorReportLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_investment_report_main);
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // getExtras() must be non-null, so callers have to start this screen with both client_id
        // and client_name extras.
        client_id = getIntent().getExtras().getString("client_id");
        Client_name = getIntent().getExtras().getString("client_name");
        // Runs after Client_name is read, because the toolbar title appends it.
        setSupport();
        // Must run before any spinner selection can reach CallApi, which sends emp_id and Db_name.
        getSessionData();
        header_layout = findViewById(R.id.header_layout);
        no_data = (TextView) findViewById(R.id.no_data);
        share = (TextView) findViewById(R.id.share);
        doctor_invest_list = (RecyclerView) findViewById(R.id.doctor_invest_list);
        share.setVisibility(View.GONE);
        share.setOnClickListener(view -> {
            if (fileDownloaded != null)
                show_or_download(fileDownloaded);
        });
        to_year = (Spinner) findViewById(R.id.to_year);
        from_year = (Spinner) findViewById(R.id.from_year);

        TextView expected_business = (TextView) header_layout.findViewById(R.id.expected_business);
        TextView investment = (TextView) header_layout.findViewById(R.id.investment);
        TextView pob = (TextView) header_layout.findViewById(R.id.pob);
        TextView business = (TextView) header_layout.findViewById(R.id.business);
        TextView remaining_expected_business = (TextView) header_layout.findViewById(R.id.remaining_expected_business);
        // Each header column label is prefixed with the currency symbol derived from the session's
        // cur_code.
        investment.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + getString(R.string.investment));
        expected_business.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + getString(R.string.expected_business));
        pob.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + getString(R.string.pob));
        business.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + getString(R.string.business));
        remaining_expected_business.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + getString(R.string.rem_exp_business));
        // Both lists start at Calendar month index 3 (April) of last year and run up to the
        // current month. For example, mid-June of year Y gives April-(Y-1) through June-Y, which
        // is 15 entries. The second call clears and refills dateArray_ with the same values, so
        // both spinners share one lookup list.
        ArrayList<String> fromDate = getDataForDropDown(Calendar.getInstance().get(Calendar.YEAR) - 1, 3);
        ArrayList<String> toDate = getDataForDropDown(Calendar.getInstance().get(Calendar.YEAR) - 1, 3);
        // A prompt is inserted at position 0 of each label list, matching the "month" placeholder
        // that getDataForDropDown puts at index 0 of dateArray_.
        fromDate.add(0, "From month");
        toDate.add(0, "To month");

        ArrayAdapter fromYear = new ArrayAdapter(this, android.R.layout.simple_spinner_item, fromDate);
        fromYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter toYear = new ArrayAdapter(this, android.R.layout.simple_spinner_item, toDate);
        toYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        from_year.setAdapter(fromYear);
        to_year.setAdapter(toYear);

        // A Spinner reports its initial selection (position 0) once laid out; CallApi ignores
        // position 0, so no request goes out until both months are picked.
        from_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                CallApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
        to_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                CallApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });


    }

    private void CallApi() {
        // Both spinners must be off their prompt rows before a request is built.
        if (from_year.getSelectedItemPosition() != 0 && to_year.getSelectedItemPosition() != 0) {
            // Positions grow with time because both lists share the same order, so a larger "from"
            // position means a later start month than the end month.
            if (from_year.getSelectedItemPosition() > to_year.getSelectedItemPosition()) {
                Helperfunctions.open_alert_dialog(DoctorInvestmentReport.this, "", getString(R.string.from_to_error));
                // Resetting to_year to the prompt fires its listener again, but that call stops at
                // the position-0 check above.
                to_year.setSelection(0);
            } else {
                String postUrl = LoginActivity.BaseUrl + "sfareport/fetchDoctorInvestmentReport/format/json";
                List<NameValuePair> urlParameters = new ArrayList<>();
                urlParameters.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                urlParameters.add(new BasicNameValuePair("dbname", Db_name));
                urlParameters.add(new BasicNameValuePair("emp_id", emp_id));
                urlParameters.add(new BasicNameValuePair("doctor_id", client_id));
                // The spinner position indexes dateArray_ directly; this relies on the prompt at
                // label position 0 and the "month" placeholder at dateArray_ index 0.
                urlParameters.add(new BasicNameValuePair("from_month", dateArray_.get(from_year.getSelectedItemPosition())));
                urlParameters.add(new BasicNameValuePair("to_month", dateArray_.get(to_year.getSelectedItemPosition())));
                urlParameters.add(new BasicNameValuePair("is_mobile", String.valueOf(1)));

                Log.d(TAG, "SelectValue" + postUrl + " " + urlParameters);
                // Any earlier request still running is told the activity is done and cancelled, so
                // only the newest range's reply should reach OnTaskComplete.
                if (asyncCalls != null) {
                    asyncCalls.onActivityFinish();
                    asyncCalls.cancel(true);
                }
                // The reply comes back through OnTaskComplete with ResponseCodes.FETCH_FILES as
                // the response code, which that method does not check.
                asyncCalls = new AsyncCalls(urlParameters, postUrl, DoctorInvestmentReport.this, this, ResponseCodes.FETCH_FILES);
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }


    private void getSessionData() {
        // The same preferences store later holds the download name and id that show_or_download
        // writes and queryDownloadStatus reads.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        emp_id = sharedpreferences.getString("empID", "");
        Db_name = sharedpreferences.getString("dbname", "");
    }

    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = ((TextView) toolbar.findViewById(R.id.txt));
        ActionBar actionBar;
        DataBaseHelper.setDateNameToToolbar(toolbar, getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("username", null));
        // Both branches show the title view; the tablet branch only changes its text size.
        if (getResources().getBoolean(R.bool.isTablet)) {
            txt.setVisibility(View.VISIBLE);
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        } else
            txt.setVisibility(View.VISIBLE);
        txt.setText(getString(R.string.doc_invest_report) + " " + Client_name);
        setTitle("");
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds display labels such as "April-Y" and refills dateArray_ with matching values such as
     * "Y-4". The month is stored 1-based and not zero-padded, because both branches of the digit
     * check append the same text. Returns only the labels, with no prompt; the caller adds its own
     * prompt at index 0.
     */
    private ArrayList<String> getDataForDropDown(int start_yr, int start_month) {
        if (dateArray_ == null) {
            dateArray_ = new ArrayList<>();
        } else {
            dateArray_.clear();
        }
        String[] monthNames = {"January", "February", "March", "April", "May", "June",
                "July", "August", "September", "October", "November", "December"};

        ArrayList<String> months = new ArrayList<>();

        // cal_start keeps the current time of day, so the comparison with cal_temp is made on full
        // timestamps, not on dates alone.
        Calendar cal_start = Calendar.getInstance();
        cal_start.set(start_yr, start_month, 1);
        int setCalYear;
        int setCalMonth;

        Calendar cal_temp = Calendar.getInstance();
        // Setting the month to its own value leaves cal_temp at the current moment.
        cal_temp.set(Calendar.MONTH, cal_temp.get(Calendar.MONTH));

        // With start_yr below the current year, months are walked forward from the start until
        // they pass now, so the current month is included as long as its first day, at this time
        // of day, is before now. The else branch walks from now up to the start instead, and is
        // not reached by the calls in onCreate.
        if (start_yr < cal_temp.get(Calendar.YEAR)) {
            while (cal_start.before(cal_temp)) {
                setCalYear = cal_start.get(Calendar.YEAR);
                setCalMonth = cal_start.get(Calendar.MONTH);
                months.add(monthNames[setCalMonth] + "-" + setCalYear);
                setCalMonth = setCalMonth + 1;
                if (setCalMonth < 10) {
                    dateArray_.add(setCalYear + "-" + setCalMonth);
                } else {
                    dateArray_.add(setCalYear + "-" + setCalMonth);
                }
                cal_start.add(Calendar.MONTH, 1);
            }
        } else {
            while (cal_temp.before(cal_start)) {
                setCalYear = cal_temp.get(Calendar.YEAR);
                setCalMonth = cal_temp.get(Calendar.MONTH);
                months.add(monthNames[setCalMonth] + "-" + setCalYear);
                setCalMonth = setCalMonth + 1;
                if (setCalMonth < 10) {
                    dateArray_.add(setCalYear + "-" + setCalMonth);
                } else {
                    dateArray_.add(setCalYear + "-" + setCalMonth);
                }
                cal_temp.add(Calendar.MONTH, 1);
            }
        }
        // The placeholder is added last but at index 0, shifting every month value one place to
        // line up with the prompt-prefixed spinner lists.
        dateArray_.add(0, "month");
        return months;
    }

    @Override
    public void OnTaskComplete(String res, int responseCode) {
        Log.d(TAG, "res " + res);
        try {
            // Cleared first so the share button cannot open the previous report while this reply
            // is handled or if it fails to parse.
            fileDownloaded = null;
            if (doctorInvestmentPoJos == null)
                doctorInvestmentPoJos = new ArrayList<>();
            else
                doctorInvestmentPoJos.clear();

            JSONObject reportData = new JSONObject(res);
            int count = reportData.getInt("numRows");
            // A zero numRows hides the table, header and share button and shows the no-data text.
            if (count == 0) {
                doctor_invest_list.setVisibility(View.GONE);
                header_layout.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
            } else {
                JSONArray dataArray = reportData.getJSONArray("data");
                // Only the first element of data is read; its month_array object holds one entry
                // per month.
                JSONObject data = dataArray.getJSONObject(0);
                JSONObject month_array = data.getJSONObject("month_array");
                JSONObject extraData = reportData.getJSONObject("extraData");
                fileDownloaded = extraData.getString("pdf_path");
                Log.d(TAG, "pdf_path " + fileDownloaded);
                JSONObject grand_total = extraData.getJSONObject("grand_total");
                Log.d(TAG, "grand_total " + grand_total);
                Iterator<String> keys = month_array.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Entries whose value is not a JSON object are skipped, so they add no row.
                    if (month_array.get(key) instanceof JSONObject) {
                        JSONObject rec_data = (JSONObject) month_array.get(key);
                        // The key must split on "_" into at least three parts, with a first part
                        // of at least three characters; otherwise the resulting exception is not a
                        // JSONException and is not caught here. A key of the form "March_x_Y"
                        // becomes the label "Mar-Y".
                        String[] date = key.split("_");
                        String date_ = date[0].substring(0, 3) + "-" + date[2];
                        DoctorInvestmentPoJo pojo_data = new DoctorInvestmentPoJo(rec_data.getDouble("investment"),
                                rec_data.getDouble("pob")
                                , rec_data.getDouble("business"),
                                rec_data.getDouble("expected_business"), date_);
                        pojo_data.setRemaining_expected_amount(rec_data.getDouble("remaining_expected_business"));
                        doctorInvestmentPoJos.add(pojo_data);
                    }
                }
                // The total row is only added when at least one month row was built; otherwise the
                // no-data view is shown even though numRows was non-zero.
                if (doctorInvestmentPoJos.size() > 0) {
                    DoctorInvestmentPoJo pojo_data = new DoctorInvestmentPoJo(grand_total.getDouble("investment"),
                            grand_total.getDouble("pob"), grand_total.getDouble("business")
                            , grand_total.getDouble("expected_business"), "Total");
                    pojo_data.setRemaining_expected_amount(grand_total.getDouble("remaining_expected_business"));
                    doctorInvestmentPoJos.add(pojo_data);
                    // A new adapter and layout manager are set on every reply, replacing the
                    // previous list in full.
                    DoctorInvestmentAdapter adapter = new DoctorInvestmentAdapter(doctorInvestmentPoJos);
                    doctor_invest_list.setLayoutManager(new LinearLayoutManager(this));
                    doctor_invest_list.setAdapter(adapter);
                    doctor_invest_list.setVisibility(View.VISIBLE);
                    header_layout.setVisibility(View.VISIBLE);
                    share.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                } else {
                    doctor_invest_list.setVisibility(View.GONE);
                    header_layout.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    share.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error the list already has the cleared data, so refreshing the old
            // adapter shows it empty while any earlier header stays as it was.
            if (doctor_invest_list.getAdapter() != null)
                doctor_invest_list.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight so it does not deliver into a destroyed activity.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like back; any other item is also reported as handled
        // because true is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void show_or_download(String filePath) {
        // The extension is taken from the last dot anywhere in the path, so a dot in a folder name
        // with no extension after it would also be used.
        int extPt = filePath.lastIndexOf('.');
        if (extPt > 0) {
            // The fileName field becomes the base name plus this extension; viewFile and sendEmail
            // later use it to find the local copy. A path with no dot, or only a leading one,
            // leaves the name unchanged.
            fileName = "BelnoniaInvestResport" + "." + filePath.substring(extPt + 1);

        }
        Log.d(TAG, filePath + " " + fileName);
        // getExternalFilesDir creates the folder if needed and may return null when external
        // storage is unavailable.
        File root = getExternalFilesDir(FOLDER);
        try {
            File file = new File(root, fileName);
            // Any earlier copy under the same name is removed before a new download of the same
            // report starts.
            if (file.exists()) {
                Log.d(TAG, "FileExist " + fileName);
                file.delete();
            }
            if (ConnectionDetector.checkNetworkStatus(DoctorInvestmentReport.this)) {
                Uri uri = Uri.parse(filePath);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The download is written under the same folder and name that viewFile and
                // sendEmail later open.
                request.setDestinationInExternalFilesDir(DoctorInvestmentReport.this, FOLDER, fileName);
                AlertDialog.Builder builder = new AlertDialog.Builder(DoctorInvestmentReport.this);
                builder.setTitle(DoctorInvestmentReport.this.getString(R.string.downloading_file));
                builder.setCancelable(false);
                builder.setMessage(DoctorInvestmentReport.this.getString(R.string.see_progress_in_notification));

                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                // Nothing is queued until the user confirms; Cancel leaves the download unstarted
                // and leaves the earlier copy already deleted.
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.cancel();
                    try {
                        // enqueue returns the id that queryDownloadStatus filters on; it is saved
                        // as a string with the local name so both survive into the completion
                        // callback.
                        long reference = dm.enqueue(request);
                        ProgressDialog = ServiceHandler.createProgressDialog(DoctorInvestmentReport.this);
                        ProgressDialog.show();
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("DownLoading", "" + fileName);
                        editor.putString("referenceDM", "" + reference);
                        editor.commit();
                    } catch (IllegalArgumentException e) {
                        if (ProgressDialog != null)
                            ProgressDialog.dismiss();
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(DoctorInvestmentReport.this);
                        builder1.setTitle(DoctorInvestmentReport.this.getString(R.string.error) + " " + e.toString());
                        builder1.setMessage(DoctorInvestmentReport.this.getString(R.string.download_manager_turned_off));
                        builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder1.show();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(DoctorInvestmentReport.this, DoctorInvestmentReport.this.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }

        } catch (OutOfMemoryError outOfMemoryError) {
        }
    }

    /**
     * Runs for every download-complete broadcast seen while registered, not only this screen's,
     * and looks up the stored id; with no stored id it queries id 0.
     */
    private void queryDownloadStatus() {
        try {
            SharedPreferences mSharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(Long.parseLong(mSharedPreferences.getString("referenceDM", "0")));
            Cursor c = dm.query(q);
            // An id unknown to DownloadManager yields an empty cursor, so nothing happens and the
            // cursor is simply closed.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        // Paused, pending and running states only show a short toast and leave the
                        // progress dialog and stored keys as they are.
                        Toast.makeText(DoctorInvestmentReport.this, "running", Toast.LENGTH_SHORT).show();
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (ProgressDialog != null)
                            ProgressDialog.dismiss();
                        try {
                            // The stored name takes precedence over the field, which may have been
                            // reset if the activity was recreated during the download.
                            fileName = mSharedPreferences.getString("DownLoading", fileName);
                            // Removing both keys means a later, unrelated completion broadcast
                            // finds no id and falls back to querying id 0.
                            mSharedPreferences.edit().remove("DownLoading").commit();
                            mSharedPreferences.edit().remove("referenceDM").commit();
                            Toast.makeText(DoctorInvestmentReport.this, getString(R.string.file_down_loaded_successfully), Toast.LENGTH_LONG).show();
                            Log.d(TAG, "fileDownloaded " + FOLDER + File.separator + fileName);
                            // viewFile opens the share or view choice for the file just finished.
                            viewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        if (ProgressDialog != null)
                            ProgressDialog.dismiss();
                        // A failed download clears the stored keys so it is not reported again.
                        mSharedPreferences.edit().remove("DownLoading").commit();
                        mSharedPreferences.edit().remove("referenceDM").commit();
                        Toast.makeText(DoctorInvestmentReport.this, getString(R.string.file_down_loaded_failed), Toast.LENGTH_LONG).show();
                        break;
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the local copy exists; any exception, including a missing FileProvider
     * entry for the authority, is caught without a message.
     */
    public void sendEmail() {
        try {
            File root = getExternalFilesDir(FOLDER);
            File file = new File(root, fileName);
            if (file.exists()) {
                final Intent emailIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                // Above API 23 the file is shared through a FileProvider URI built from the
                // package name plus ".fileprovider", which must match a provider declared for the
                // app; older versions pass a plain file URI.
                if (android.os.Build.VERSION.SDK_INT > 23) {
                    emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file));

                } else {
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }

                emailIntent.setType("vnd.android.cursor.dir/email");

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the share or view prompt for the current fileName; the file is only checked for
     * existence when View is pressed.
     */
    private void viewFile() {
        if (fileName == null)
            return;
        File root = getExternalFilesDir(FOLDER);
        File file = new File(root, fileName);
        Log.d(TAG, "filePath local " + file.getAbsolutePath());
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DoctorInvestmentReport.this);
        alertDialog.setMessage("Share/View File");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.share, (dialog, which) -> {
            dialog.cancel();
            sendEmail();
        });
        alertDialog.setNegativeButton(R.string.view, (dialog, which) -> {
            dialog.cancel();
            if (file.exists()) {
                try {
                    String extension = "";
                    // The extension is the text after the last dot; a name without a dot yields
                    // the whole name, which MimeTypeMap will usually not recognise.
                    String[] ext = fileName.split("\\.");
                    if (ext != null) {
                        extension = ext[ext.length - 1];
                    }
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getMimeTypeFromExtension(extension);
                    Intent newIntent = new Intent();
                    newIntent.setAction(Intent.ACTION_VIEW);
                    // The read and write grants let the receiving viewer open the FileProvider URI
                    // set below.
                    newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (android.os.Build.VERSION.SDK_INT > 23) {
                        newIntent.setDataAndType(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file), type);
                    } else {
                        newIntent.setDataAndType(Uri.fromFile(file), type);
                    }

                    // A known MIME type opens the viewer directly; otherwise
                    // DataBaseHelper.getCuztomeMIMEType supplies one, and a result of "0" is
                    // treated as no handler and shown as an error.
                    if (type != null) {
                        Log.d("isMIMAvailable", "yes");
                        startActivityForResult(newIntent, 10);
                    } else {
                        Log.d("isMIMAvailable", "no");
                        if (DataBaseHelper.getCuztomeMIMEType(extension).equalsIgnoreCase("0")) {
                            DataBaseHelper.open_alert_dialog(DoctorInvestmentReport.this, getString(R.string.unable_to_open_file), getString(R.string.unable_to_open_file));
                        } else {
                            // Re-setting data and type keeps the same URI but swaps in the custom
                            // MIME type.
                            newIntent.setDataAndType(newIntent.getData(), DataBaseHelper.getCuztomeMIMEType(extension));
                            startActivityForResult(newIntent, 10);
                        }
                    }
                } catch (ActivityNotFoundException ex1) {
                    DataBaseHelper.open_alert_dialog(DoctorInvestmentReport.this, getString(R.string.unable_to_open_file), getString(R.string.unable_to_open_file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialog.setNeutralButton(R.string.cancel, (dialog, which) -> dialog.cancel());
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From API 33 a runtime-registered receiver takes an export flag; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from the system or this app, which includes DownloadManager's
        // completion.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume; unregistering a receiver that is not registered
        // throws, so both calls have to stay in these matching lifecycle methods.
        unregisterReceiver(receiver);
    }
}
