/*
 * Runs a report screen where the user picks an employee and a month range, asks the server to
 * build a doctor business report file, then downloads, lists, opens or shares that file. onCreate
 * fills the three spinners, and every valid selection runs CallApi, whose AsyncCalls result comes
 * back through OnTaskComplete. OnTaskComplete passes the returned path to show_or_download. That
 * method either opens a copy already in public Downloads or queues a DownloadManager download
 * after the user confirms. The download-complete broadcast, registered only between onResume and
 * onPause, leads to queryDownloadStatus and then show_files_form_local, which lists and opens the
 * file. The fileName field and the "DownLoading" and "referenceDM" keys in the "MyPrefs"
 * preferences carry state between these steps.
 */
package com.reports;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.lanlelin.fileToDo;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.NativeCall;
import com.belnonia.PermissionUtils;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.utils.ResponseCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements ApiCallInterface so AsyncCalls can hand the server response back through
 * OnTaskComplete.
 */
public class DoctorBusinessReport extends AppCompatActivity implements ApiCallInterface {
    /**
     * Created lazily on the first confirmed download and reused after that; queryDownloadStatus
     * and onDestroy dismiss it.
     */
    ProgressDialog progressDialog;
    ListView lst;

    /**
     * Reassigned by every fileAdapter.getView call, so it holds the view of whichever row was
     * built last.
     */
    TextView download;
    /**
     * Holds the single row shown in the list; show_files_form_local replaces it after a finished
     * download, and onResume rebuilds the adapter from it.
     */
    ArrayList<fileToDo> filetodos = new ArrayList<>();


    SharedPreferences sp;
    String emp_id, supervised_emp, username;
    Spinner emp_spinner, from_year, to_year;
    ArrayList<Employee> employees;
    DataBaseHelper dataBaseHelper;
    private DownloadManager dm;

    ServiceHandler serviceHandler;

    /**
     * Last file name taken from a server path by show_or_download; show_files_form_local and
     * openDownloadedFile read it after the download finishes.
     */
    String fileName;
    String Db_Name;
    /**
     * Stays -1 until the employee spinner first reports a selection, and show_files_form_local
     * does nothing while it is -1.
     */
    int select_empid_pos = -1;
    /**
     * Shared with getDataForDropDown: index 0 is a placeholder, and index i holds the "year-month"
     * value for month spinner position i.
     */
    ArrayList<String> dateArray_;
    /**
     * The request currently in flight; CallApi cancels it before it starts a new one.
     */
    AsyncCalls asyncCalls;
    /**
     * Subfolder of the app-specific external files directory that OnTaskComplete empties on every
     * response.
     */
    final String FOLDER_PATH = "/CuztomiseImages/DoctorBusinessReport/";


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for storage permission at startup on API 23–28 so a later download does not have to
        // stop for the request.
        checkPermission(101);
        setContentView(R.layout.doctor_business_report_layout);
        dataBaseHelper = new DataBaseHelper(this);
        setSupport();
        lst = (ListView) findViewById(R.id.lst);
        from_year = (Spinner) findViewById(R.id.from_date);
        to_year = (Spinner) findViewById(R.id.to_date);
        emp_spinner = (Spinner) findViewById(R.id.emp_spinner);
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        sp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        emp_id = sp.getString("empID", null);
        Db_Name = sp.getString("dbname", null);

        supervised_emp = sp.getString("supervised_emp", "");
        username = sp.getString("username", "");

        // Both calls build the same labels, and each one clears and refills dateArray_, so the
        // shared list still lines up with either spinner afterwards. For example, if the current
        // month is June of year Y, the labels run from April-(Y-1) to June-Y, which is 15 entries.
        ArrayList<String> dateArraylist = getDataForDropDown(Calendar.getInstance().get(Calendar.YEAR) - 1, Calendar.APRIL);
        ArrayList<String> dateArrayList = getDataForDropDown(Calendar.getInstance().get(Calendar.YEAR) - 1, Calendar.APRIL);
        // The prompt items take position 0, which matches the "month" placeholder at index 0 of
        // dateArray_; CallApi treats position 0 as "nothing chosen".
        dateArraylist.add(0, "From month");
        dateArrayList.add(0, "To month");

        ArrayAdapter fromSearchCriteriaAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, dateArraylist);
        fromSearchCriteriaAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter toCriteriaAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, dateArrayList);
        toCriteriaAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        from_year.setAdapter(fromSearchCriteriaAdapter);
        to_year.setAdapter(toCriteriaAdapter);


        // The default "" passes this check, so the database lookup runs even when no supervised
        // list was stored. The logged-in user is then put first in the list.
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("null")) {
            employees = dataBaseHelper. getMrBy_id( supervised_emp);
            Employee e = new Employee(username, emp_id);
            employees.add(0, e);
        }

        // Whatever the lookup gave, the list ends up holding at least the logged-in user, so
        // emp_spinner always has a row at position 0.
        if (employees == null) {
            employees = new ArrayList<>();
            Employee e = new Employee(username, emp_id);
            employees.add(e);
        } else if (employees.size() == 0) {

            Log.d("DailySpn", "uName " + username);
            Employee e = new Employee(username, emp_id);
            employees.add(e);
        }
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("null")) {
            employees = dataBaseHelper. getMrBy_id( supervised_emp);
            Employee e = new Employee(username, emp_id);
            employees.add(0, e);
        }

        if (employees == null) {
            employees = new ArrayList<>();
            Employee e = new Employee(username, emp_id);
            employees.add(e);
        } else if (employees.size() == 0) {

            Log.d("DailySpn", "uName " + username);
            Employee e = new Employee(username, emp_id);
            employees.add(e);
        }

        // The spinners also fire this listener for their first layout at position 0, and CallApi
        // ignores that case.
        from_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CallApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        to_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CallApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.spinner_item, employees);
        emp_spinner.setAdapter(adapter);

        emp_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records that an employee selection exists; show_files_form_local checks for it
                // before listing a file.
                select_empid_pos = position;

                CallApi();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




    }

    private void CallApi() {

        // A placeholder on either month spinner means the range is incomplete, so no request is
        // sent.
        if (from_year.getSelectedItemPosition() == 0 || to_year.getSelectedItemPosition() == 0) {
        } else {
            // Spinner positions follow time order, so a larger from position means the range is
            // reversed. Resetting to_year to 0 fires its listener again, and that call stops at
            // the placeholder check.
            if (from_year.getSelectedItemPosition() > to_year.getSelectedItemPosition()) {
                Helperfunctions.open_alert_dialog(this, "", getString(R.string.from_to_error));
                to_year.setSelection(0);
            } else {
                // Spinner positions index dateArray_ directly because both start with a
                // placeholder. For example, position 1 maps to the April value of last year,
                // written "Y-4" with no zero padding.
                Log.d("SelectValue", dateArray_.get(from_year.getSelectedItemPosition()) + " " + dateArray_.get(to_year.getSelectedItemPosition()));
                String url = NativeCall.getBaseUrlExcel() + "sfa/fetchEmployeedoctorreportReport/format/json";
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                params.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
                // The emp_spinner adapter is built on the same employees list, so the selected
                // position indexes it directly.
                params.add(new BasicNameValuePair("employee", employees.get(emp_spinner.getSelectedItemPosition()).getMr_emp_id()));
                params.add(new BasicNameValuePair("employee_name", employees.get(emp_spinner.getSelectedItemPosition()).getMR_name()));
                params.add(new BasicNameValuePair("zone", SessionManager.getValue(this, "Zone")));
                params.add(new BasicNameValuePair("zone_name", SessionManager.getValue(this, "zones_name")));
                params.add(new BasicNameValuePair("from_month", dateArray_.get(from_year.getSelectedItemPosition())));
                params.add(new BasicNameValuePair("to_month", dateArray_.get(to_year.getSelectedItemPosition())));
                // The labels shown to the user, such as "April-Y", go along with the "year-month"
                // values.
                params.add(new BasicNameValuePair("from_month_name", from_year.getSelectedItem().toString()));
                params.add(new BasicNameValuePair("to_month_name", to_year.getSelectedItem().toString()));
                params.add(new BasicNameValuePair("division_name", SessionManager.getValue(this, "division_name")));
                params.add(new BasicNameValuePair("mode", "EXCEL"));
                params.add(new BasicNameValuePair("fetch_from","APP"));
                Log.d("SKUResponse", "BusinessReport " + url + " " + params);
                // Every valid selection starts a new request and cancels the earlier one, so only
                // the latest response reaches OnTaskComplete.
                if (asyncCalls != null) {
                    asyncCalls.onActivityFinish();
                    asyncCalls.cancel(true);
                }
                // The response arrives in OnTaskComplete with FETCH_FILES as its code.
                asyncCalls = new AsyncCalls(params, url, this, this, ResponseCodes.FETCH_FILES);
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing, so it does not outlive the activity's window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow does anything; every item still reports that it was handled.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Called after a successful download. It needs both an employee selection and a name from
     * show_or_download, or it returns without changing the list.
     */
    private void show_files_form_local() {
        if (select_empid_pos == -1) {
            return;
        }
        if (fileName == null) {
            return;
        }
        // Replaces the list with one row for the file that was just downloaded, pointing at its
        // path in public Downloads.
        filetodos = new ArrayList<>();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, fileName);

        try {
            fileToDo todo = new fileToDo(fileName, file.getAbsolutePath());
            filetodos.add(todo);

            if (filetodos.size() > 0) {
                fileAdapter adapter = new fileAdapter(this, filetodos);
                lst.setAdapter(adapter);
            }
            // Opens the file right after listing it, so a finished download is shown to the user
            // without another tap.
            openDownloadedFile(file);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens the file with an ACTION_VIEW intent and does nothing if the file is absent. The MIME
     * type comes from the text after the last dot of fileName; for example, "report.v2.xls" splits
     * into three parts and gives "xls".
     */
    void openDownloadedFile(File file) {
        if (file.exists()) {
            try {
                String[] fe = fileName.split("\\.");
                String t_doc = fe[fe.length - 1];
                MimeTypeMap myMime = MimeTypeMap.getSingleton();

                String type = myMime.getMimeTypeFromExtension(t_doc);


                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // From API 24 a content URI from the app's FileProvider is used; older releases
                // use a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri apkURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(apkURI, type);
                } else
                    intent.setDataAndType(Uri.fromFile(file), type);

                // When the platform knows no type for the extension, the database helper returns
                // either "0", meaning the file must not be opened, or a MIME type to use.
                if (type != null) {
                    Log.d("isMIMAvailable", "yes");
                    startActivityForResult(intent, 10);
                } else {
                    Log.d("isMIMAvailable", "no");
                    String isAllowed = DataBaseHelper.getCuztomeMIMEType(t_doc);
                    if (isAllowed.equalsIgnoreCase("0")) {
                        DataBaseHelper.open_alert_dialog(this, getString(R.string.unable_to_open_file), getString(R.string.unable_to_open_file));
                    } else {
                        // Keeps the URI already set above and swaps in only the type from the
                        // database.
                        intent.setDataAndType(intent.getData(), isAllowed);
                        startActivityForResult(intent, 10);
                    }
                }


            } catch (android.content.ActivityNotFoundException e) {
                DataBaseHelper.open_alert_dialog(this, getString(R.string.unable_to_open_file), getString(R.string.unable_to_open_file));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void OnTaskComplete(String res, int code) {
        Log.d("SKUResponse", "res " + res);
        try {
            File folder = getExternalFilesDir(FOLDER_PATH);
            File[] fs = folder.listFiles();

            for (int i = 0; i < fs.length; i++) {
                String d = fs[i].getName();
                String ap = folder.getAbsolutePath() + "/" + d;
                File fdeletd = new File(ap);

                boolean flg = fdeletd.delete();
                Log.d("filesres", "Delete Old " + flg);
            }

            JSONObject obj = new JSONObject(res);
            Log.d("filesres", res);

            // Only status 200 continues; any other status, or a parse error caught below, leaves
            // the screen unchanged.
            if (obj.getInt("status") == 200) {
                String fp = obj.getString("file_path");
                int ind = fp.lastIndexOf("/");
                // Takes the text after the last slash as the file name; for example,
                // "reports/abc.xls" gives "abc.xls".
                String fileName = fp.substring(ind + 1);
                File pdfFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                Log.d("filesres", "file path " + fileName);

                File filer = new File(pdfFolder, fileName);
                // Deleting an existing copy makes show_or_download take its download branch,
                // because that method opens a file that already exists instead of downloading it.
                if (filer.exists()) {
                    Log.d("filesres", "file path exists " + filer.getAbsolutePath());
                    filer.delete();
                }
                show_or_download(fp);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the toolbar with a custom title text, using the session value stored under "Doctors"
     * as the argument of the title string, and turns on the up arrow.
     */
    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        final TextView txt = toolbar.findViewById(R.id.txt);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (isTablet) {
            // Tablets get the larger header text size from resources; other devices keep the
            // layout's size.
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txt.setText(getString(R.string.doctor_business_report, SessionManager.getValue(getBaseContext(), "Doctors")));
        // Clears the default activity title so that only the custom toolbar text shows.
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Shares the Downloads copy of the file named by the last part of url through a chooser; any
     * exception is swallowed with no message.
     */
    public void sendEmail(String url) {
        Log.d("download url", url);
        int ind = url.lastIndexOf('/');
        String fileName = url.substring(ind + 1);
        File pdfFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            File file = new File(pdfFolder, fileName);

            // Only a copy in public Downloads is shared; otherwise nothing happens and no message is
            // shown.
            if (file.exists()) {
                // From API 24 the file goes out as a FileProvider content URI, and earlier
                // releases use a file URI.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }

                shareIntent.setType("vnd.android.cursor.dir/email");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(shareIntent, "Send email..."));
            }


        } catch (Exception e) {

        }
    }


    /**
     * Opens the file if public Downloads already has it; otherwise, when online, it asks for
     * confirmation and queues a download. On API 23–28 without storage permission, it requests the
     * permission and returns, and nothing here retries after the grant.
     */
    public void show_or_download(String url) {
        if (!checkPermission(101))
            return;
        int ind = url.lastIndexOf('/');
        // Stores the name in the field, not in a local variable, so show_files_form_local can find
        // the same file once the download broadcast arrives.
        fileName = url.substring(ind + 1);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            File file = new File(dir, fileName);
            Log.d("filterSKU", "filePath " + file.getAbsolutePath());

            if (file.exists()) {
                try {
                    Log.d("filterSKU", "existsPER");

                    String[] fe = fileName.split("\\.");
                    String t_doc = fe[fe.length - 1];
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();

                    String type = myMime.getMimeTypeFromExtension(t_doc);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Only read access is granted here, while openDownloadedFile grants both read
                    // and write.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (type != null) {
                        Log.d("isMIMAvailable", "yes");

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            Uri apkURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
                            intent.setDataAndType(apkURI, type);
                        } else
                            intent.setDataAndType(Uri.fromFile(file), type);

                        startActivityForResult(intent, 10);
                    } else {
                        Log.d("isMIMAvailable", "no");

                        // Unknown extensions fall back to the database lookup, where "0" blocks
                        // opening and any other value is used as the MIME type.
                        String isAllowed = DataBaseHelper.getCuztomeMIMEType(t_doc);
                        if (isAllowed.equalsIgnoreCase("0")) {
                            DataBaseHelper.open_alert_dialog(this, getString(R.string.open_file_error), getString(R.string.open_file_error_msg));

                        } else {

                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                Uri apkURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
                                intent.setDataAndType(apkURI, isAllowed);
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), isAllowed);
                            }


                            startActivityForResult(intent, 10);

                        }
                    }

                } catch (android.content.ActivityNotFoundException e) {
                    DataBaseHelper.open_alert_dialog(this, getString(R.string.open_file_error), getString(R.string.open_file_error_msg));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // No network means no download; the user gets a short toast instead.
                if (ConnectionDetector.checkNetworkStatus(this)) {


                    Log.d("PermissionsOK", "Down " + url);

                    Uri uri = Uri.parse(url);
                    final DownloadManager.Request request = new DownloadManager.Request(uri);
                    // The destination is the same public Downloads folder that the existence
                    // checks look in, so a finished download is found on the next call.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.download_file);
                    // The dialog cannot be dismissed by touching outside it, so the user must
                    // choose OK or Cancel.
                    builder.setCancelable(false);
                    builder.setNegativeButton(R.string.cancel_capital, (dialog, id) -> dialog.cancel());
                    builder.setMessage(R.string.download_file_msg);
                    builder.setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            try {
                                // Queuing can throw IllegalArgumentException, which is caught
                                // below and reported with the disabled-download-manager message.
                                long reference = dm.enqueue(request);
                                Log.d("referenceid", reference + "");
                                serviceHandler = new ServiceHandler();
                                // One progress dialog is reused across downloads and kept
                                // non-cancelable until queryDownloadStatus dismisses it.
                                if (progressDialog == null) {
                                    progressDialog = serviceHandler.createProgressDialog(DoctorBusinessReport.this);
                                    progressDialog.show();
                                    progressDialog.setCancelable(false);
                                } else {
                                    progressDialog.show();
                                    progressDialog.setCancelable(false);
                                }
                                // commit writes synchronously, so queryDownloadStatus and the
                                // adapter's label check can read the name and reference right
                                // away.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("DownLoading", "" + fileName);
                                editor.putString("referenceDM", "" + reference);
                                editor.commit();

                            } catch (IllegalArgumentException e) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(DoctorBusinessReport.this);
                                builder.setTitle("Error " + e.toString());
                                builder.setMessage(getString(R.string.download_manger_disabled_msg));
                                builder.setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });


                                builder.show();
                            }


                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();


                } else {
                    Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();


        // RECEIVER_EXPORTED exists only from API 33, so older releases use the overload without
        // flags.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // Rebuilds the list from filetodos on every resume; the list is empty until a download has
        // finished once.
        fileAdapter adapter = new fileAdapter(this, filetodos);
        lst.setAdapter(adapter);

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };

    /**
     * Reacts to any download-complete broadcast but only looks at the download whose id was saved
     * as "referenceDM".
     */
    private void queryDownloadStatus() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // With no stored reference the default "0" is queried. A query with no row returns
            // early and leaves any progress dialog on screen.
            long referenceId = Long.parseLong(sharedPreferences.getString("referenceDM", "0"));
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(referenceId);
            Cursor c = dm.query(query);
            if (!c.moveToFirst()) {
                c.close();
                return;
            }
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            c.close();
            // Any status found ends the progress dialog, even a download that is still running.
            if (progressDialog != null)
                progressDialog.dismiss();

            switch (status) {
                // Paused, pending and running downloads only show a toast and keep their stored
                // keys, so a later broadcast can look at them again.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(this, "running", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    try {
                        // Clearing both keys ends the "Loding.." state that the adapter shows for
                        // this file name.
                        sharedPreferences.edit().remove("DownLoading").commit();
                        sharedPreferences.edit().remove("referenceDM").commit();
                        Toast.makeText(this, getString(R.string.file_download_success), Toast.LENGTH_LONG).show();
                        // Lists and opens the file named by the fileName field, which
                        // show_or_download set before the download was queued.
                        show_files_form_local();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    // A failed download clears the same keys so the row no longer shows as
                    // loading; nothing is retried.
                    sharedPreferences.edit().remove("DownLoading").commit();
                    sharedPreferences.edit().remove("referenceDM").commit();

                    Toast.makeText(this, getString(R.string.file_download_failed), Toast.LENGTH_LONG).show();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered exactly while the
        // activity is in the foreground.
        unregisterReceiver(receiver);
    }

    /**
     * Shows each file with an icon for its extension and a popup menu whose visible choices depend
     * on whether public Downloads already has the file.
     */
    class fileAdapter extends ArrayAdapter<fileToDo> implements View.OnClickListener {
        /**
         * The same list passed to the ArrayAdapter superclass, kept so the click handlers can read
         * paths by position.
         */
        ArrayList<fileToDo> file;
        private final Activity context;

        public fileAdapter(Activity context, ArrayList<fileToDo> file) {
            super(context, R.layout.file_item, file);
            this.context = context;
            this.file = file;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a new row on every call without reusing the recycled view, so each row's
            // listeners capture their own position.
            View rowView = context.getLayoutInflater().inflate(R.layout.file_item, null, true);

            TextView fileNameText = rowView.findViewById(R.id.filename);
            TextView size = rowView.findViewById(R.id.size);
            ImageView imageviw = rowView.findViewById(R.id.fileImg);
            ImageView imageViewOptions = rowView.findViewById(R.id.textViewOptions);
            LinearLayout card = rowView.findViewById(R.id.card);

            // Rows at odd positions get a light grey background, giving the list alternating
            // stripes.
            if (position % 2 != 0)
                card.setBackgroundColor(Color.parseColor("#FFF8F8F8"));


            // The extension is the text after the last dot of the path; for example, ".../abc.xls"
            // gives "xls" and the xls icon, while "xlsx" matches nothing and gets the default
            // icon.
            String type = file.get(position).getPath().substring(file.get(position).getPath().lastIndexOf(".") + 1).trim();

                if (type.equalsIgnoreCase("pdf"))
                    imageviw.setImageResource(R.drawable.pdf);
                else if (type.equalsIgnoreCase("jpg"))
                    imageviw.setImageResource(R.drawable.jpg);
                else if (type.equalsIgnoreCase("png"))
                    imageviw.setImageResource(R.drawable.png);
                else if (type.equalsIgnoreCase("xls"))
                    imageviw.setImageResource(R.drawable.xls);
                else if (type.equalsIgnoreCase("txt"))
                    imageviw.setImageResource(R.drawable.txt);
                else if (type.equalsIgnoreCase("doc"))
                    imageviw.setImageResource(R.drawable.doc);
                else if (type.equalsIgnoreCase("ppt"))
                    imageviw.setImageResource(R.drawable.ppt);
                else if (type.equalsIgnoreCase("csv"))
                    imageviw.setImageResource(R.drawable.csv);
                else
                    imageviw.setImageResource(R.drawable.d_division);

            // Rows check the public Downloads folder used by show_or_download.
            File ff = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // On API 23–28 without storage permission, a tap only requests the permission.
            imageViewOptions.setOnClickListener(v -> {
                if(!checkPermission(101))
                    return;
                PopupMenu popup = new PopupMenu(context, imageViewOptions);
                popup.inflate(R.menu.file_menu);
                String url = file.get(position).getPath();
                int ind = url.lastIndexOf('/');
                String fileName = url.substring(ind + 1);
                try {
                    File file2 = new File(ff, fileName);
                    // Menu item 0 is offered only when the file is missing, and items 1 and 2 only
                    // when it is present.
                    if (file2.exists()) {
                        popup.getMenu().getItem(0).setVisible(false);
                        popup.getMenu().getItem(1).setVisible(true);
                        popup.getMenu().getItem(2).setVisible(true);
                    } else {
                        popup.getMenu().getItem(0).setVisible(true);
                        popup.getMenu().getItem(1).setVisible(false);
                        popup.getMenu().getItem(2).setVisible(false);
                    }
                } catch (Exception e) {
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Both of these items call show_or_download, which opens the file or
                            // downloads it depending on whether it exists.
                            case R.id.menu1:
                                show_or_download(file.get(position).getPath());
                                break;
                            case R.id.menu2:
                                show_or_download(file.get(position).getPath());
                                break;
                            case R.id.menu3:
                                sendEmail(file.get(position).getPath());
                                break;
                        }
                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
                popup.show();
            });
            // This view is wired to onClick with its row position as tag but then hidden, so its
            // label updates below have no visible effect.
            download = rowView.findViewById(R.id.download);
            download.setTag(position);
            download.setOnClickListener(this);
            download.setVisibility(View.GONE);

            String url = file.get(position).getPath();
            int ind = url.lastIndexOf('/');
            String fileName = url.substring(ind + 1);

            try {
                // Online, the "Loding.." label is shown while this file's name matches the stored
                // "DownLoading" key; otherwise the label is "Open". The size is the length divided
                // by 1024 with integer division, so 5,120 bytes shows as 5.
                if (ConnectionDetector.checkNetworkStatus(DoctorBusinessReport.this)) {

                    File file = new File(ff, fileName);
                    if (file.exists()) {
                        size.setText("Size " + (file.length() / 1024));

                        if (sp.getString("DownLoading", "").equalsIgnoreCase(fileName)) {
                            download.setText("Loding..");
                            download.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            download.setText("Open");
                            download.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                } else {

                    // Offline, the file is looked up by its name from filetodos, the same list
                    // this adapter is built on in this activity.
                    File file = new File(ff, filetodos.get(position).getName());
                    if (file.exists()) {
                        size.setText("Size " + (file.length() / 1024));
                        download.setText("Open");
                        download.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            } catch (Exception e) {

            }


            // The size text is hidden no matter what was computed above.
            size.setVisibility(View.GONE);
            fileNameText.setText(file.get(position).getName());
            return rowView;

        }

        @Override
        public void onClick(View v) {
            // The tag is the row position stored in getView, so parsing it gives the index into
            // the file list.
            int pos = Integer.parseInt(v.getTag().toString());
            show_or_download(file.get(pos).getPath());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {

            Toast.makeText(this, "" + requestCode, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns true when storage access needs no runtime grant (below API 23 or from API 29). On
     * API 23–28 it returns true only if both storage permissions are granted; otherwise it
     * requests them and returns false.
     */
    private boolean checkPermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!PermissionUtils.hasPermissions(this, permissions)) {
                    requestPermissions(permissions, requestCode);
                    return false;
                } else {

                    return true;
                }

            } else {

                return true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean flg = false;
        Log.d("onRequest", "" + grantResults);
        // An empty result array, for example from a canceled request, is ignored.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // If any denied permission gets no rationale from the system, which happens
                    // for example after the user chose not to be asked again, the app settings
                    // page opens. In that case the method returns without showing the alert.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        // show alert that need permission to do ongoing
                        flg = true;
                    } else {
                        PermissionUtils.openApplicationSettingsPage(this);
                        return;
                    }
                }
            }
            // Shows the permission alert only when every denial could still be explained with a
            // rationale.
            if (flg) {
                Helperfunctions.open_alert_dialog(this, getString(R.string.permission_denied), getString(R.string.permission_denied_msg));
            }
        }
    }

    // Returns month labels from the given start month to the current month; dateArray_ gets the
    // matching "year-month" values, offset by one placeholder entry for the prompt item.
    private ArrayList<String> getDataForDropDown(int fromYear, int fromMonth) {
        // Reuses and clears the shared dateArray_, so each call leaves it holding only the values
        // for the labels it returns.
        if (dateArray_ == null) {
            dateArray_ = new ArrayList<>();
        } else {
            dateArray_.clear();
        }
        String monthnumber[] = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        ArrayList<String> yearMonth_ = new ArrayList<>();


        Calendar fromDate = Calendar.getInstance();
        // The start keeps the current time of day but moves to day 1 of fromMonth in fromYear.
        fromDate.set(fromYear, fromMonth, 1);

        Calendar toDate = Calendar.getInstance();
        // Setting the month to its own value leaves toDate at the current moment, so the loop
        // below includes the current month.
        toDate.set(Calendar.MONTH, toDate.get(Calendar.MONTH));

        if (fromYear < toDate.get(Calendar.YEAR)) {
            // Walks forward one month at a time while the start is before now. For a start in
            // April of the previous year and a current month of June, this adds 15 labels and 15
            // values.
            while (fromDate.before(toDate)) {
                int year = fromDate.get(Calendar.YEAR);
                int month = fromDate.get(Calendar.MONTH);
                yearMonth_.add(monthnumber[month] + "-" + year);
                if ((month + 1) < 10) {
                    dateArray_.add(year + "-" + (month + 1));
                } else {
                    dateArray_.add(year + "-" + (month + 1));
                }
                fromDate.add(Calendar.MONTH, 1);
            }

        } else {
            // When fromYear is not earlier than the current year, this instead walks from the
            // current month up to, but not including, the start month.
            while (toDate.before(fromDate)) {
                int year = toDate.get(Calendar.YEAR);
                int month = toDate.get(Calendar.MONTH);
                yearMonth_.add(monthnumber[month] + "-" + year);
                if ((month + 1) < 10) {
                    dateArray_.add(year + "-" + (month + 1));
                } else {
                    dateArray_.add(year + "-" + (month + 1));
                }
                toDate.add(Calendar.MONTH, 1);
            }

        }

        // The placeholder at index 0 keeps dateArray_ one entry longer than the returned labels,
        // matching the prompt item that onCreate inserts at position 0.
        dateArray_.add(0, "month");
        Log.d("dateArray_print", yearMonth_.toString());
        return yearMonth_;
    }
}
