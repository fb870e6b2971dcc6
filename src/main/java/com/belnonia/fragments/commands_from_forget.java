/*
 * Runs maintenance actions for a support screen. Each action starts either from its own button or
 * from a command code typed into a field and matched case-insensitively in onClick. Most actions
 * check the network, show a blocking progressDialog and do their work on a new Thread: uploading
 * the database file or a generated device-status file, refreshing employees, distributors or
 * cities from the server into SQLite, or uploading crash-report files. Change-log requests go
 * through AsyncCalls and come back to OnTaskComplete, keyed by ResponseCodes. The "Sync" and
 * "Syncloc" preferences mark a sync in progress, and m_Runnable polls CommonUtilities counters
 * each second to hide the toolbar spinner.
 */
package com.belnonia.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Gpstracker;
import com.belnonia.LoginActivity;
import com.belnonia.PermissionUtils;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.belnonia.location_service;
import com.belnonia.phone_status.PhoneStatusActivity;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ApiCallInterface so that AsyncCalls can hand server replies back to OnTaskComplete.
 * The View.OnClickListener side serves only the submit button; every other button gets its own
 * anonymous listener in onCreate.
 */
public class commands_from_forget  extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {

    /**
     * Bound in onCreate. submit routes to this activity's onClick, which dispatches on the typed
     * command, while the other buttons run one fixed action each.
     */
    Button submit,btn_stck,btn_client,btn_ping,btn_log,btn_databack,btn_clear;
    EditText command_edittext;
    /**
     * Shared by every background action. Each action assigns a new dialog just before starting its
     * thread, and the method running on that thread dismisses it, so a second action started
     * before the first ends replaces the reference the first one will dismiss.
     */
    ProgressDialog progressDialog;
    /**
     * Read once from "MyPrefs" in onCreate and sent as request parameters. user_id and Emp_id come
     * from the same "userId" key. command_entered holds the last trimmed text from the command
     * field.
     */
    String Zone, Zone_name, user_id, Emp_id, Customer_id, dbname
            ,Name,division_id,command_entered;
    /**
     * Holds the latest change-log request so onDestroy can cancel it. Each new request overwrites
     * it.
     */
    AsyncCalls asyncCalls;
    /**
     * Posts m_Runnable every second. It is created here, before any button listener exists, so the
     * poll always has a handler.
     */
    public Handler mHandler;
    /**
     * Toolbar spinner looked up in setSupport. A sync start shows it, and m_Runnable or onPause
     * hides it.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.commands_from_forget);
        // Must come after setContentView because it looks up the toolbar. It also assigns
        // progressBar, which the stock-update button and onPause use.
        setSupport();

        mHandler = new Handler();
        // Starts the storage-permission request up front on Android M to P, so later checks in
        // Log_upload and ping_device_status usually pass. The boolean result is ignored here.
        checkPermission(51);
        // Every field below falls back to an empty string when its key is missing, so requests
        // still go out, just with blank values.
        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        user_id = preferences.getString("userId", "");
        Name=preferences.getString("username","");
        dbname = preferences.getString("dbname", "");
        Zone = preferences.getString("Zone", "");
        Zone_name = preferences.getString("zones_name", "");
        division_id = preferences.getString("division_id","");
        Customer_id = preferences.getString("customerId", "");
        Emp_id = preferences.getString("userId", "");

        submit=findViewById(R.id.txtsubmit);
        command_edittext=findViewById(R.id.edtcommand);
        btn_clear=findViewById(R.id.clear);
        btn_stck=findViewById(R.id.stckupdate);
        btn_stck.setVisibility(View.VISIBLE);
        btn_client=findViewById(R.id.doctorupdate);
        btn_client.setVisibility(View.VISIBLE);
        btn_ping=findViewById(R.id.ping);
        btn_log=findViewById(R.id.log);
        btn_databack=findViewById(R.id.backup);
        Button phoneStatus = findViewById(R.id.phoneStatus);

        phoneStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone-status screen directly, without a network check or extras.
                Intent next = new Intent(getBaseContext(), PhoneStatusActivity.class);
                startActivity(next);
            }
        });

        submit.setOnClickListener(this);
        btn_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, shows a dialog and returns without sending anything.
                boolean net = ConnectionDetector.checkNetworkStatus(commands_from_forget.this);
                if (!net) {
                    DataBaseHelper.open_alert_dialog(commands_from_forget.this,"","Please go online to " +
                            "perform the task.");
                    return;
                }
                // Same change-log fetch as the EXE123 command. The reply arrives in OnTaskComplete
                // under FETCH_CHANGELOG, which may trigger local deletes through EXE_QUERY.
                String baseUrl=LoginActivity. BaseNodeUrl + "mobileapp/fetchChangeLogForApp";
                List<NameValuePair> changelogValues=new ArrayList<NameValuePair>();
                changelogValues.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                changelogValues.add(new BasicNameValuePair("dbname", dbname));
                changelogValues.add(new BasicNameValuePair("user_id", Emp_id));
                asyncCalls = new AsyncCalls(changelogValues,baseUrl,commands_from_forget.this,commands_from_forget.this, ResponseCodes.FETCH_CHANGELOG);
                // From HONEYCOMB on, AsyncTask runs tasks one at a time by default.
                // THREAD_POOL_EXECUTOR lets this request run alongside other tasks instead of
                // queueing behind them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else {
                    asyncCalls.execute();
                }
            }
        });
        btn_databack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean net = ConnectionDetector.checkNetworkStatus(commands_from_forget.this);
                if (net) {
                    // On Android M to P without storage permission, checkPermission starts the
                    // request and returns false, so nothing is uploaded until the user taps again
                    // after granting.
                    boolean status=checkPermission(51);
                    if (status)  {
                        // Fixed path of the app's SQLite file under the data directory.
                        // Exporttoserver uploads it as it is on disk.
                        final String path_of_file = Environment.getDataDirectory() + "/data/com.belnonia/databases/cuztomise_pharma.db";
                        progressDialog = ProgressDialog.show(commands_from_forget.this, "", getString(R.string.please_wait), true);
                        // ServiceHandler calls block, so the upload runs off the UI thread.
                        // Exporttoserver dismisses the dialog once the server answers.
                        Thread thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Exporttoserver(path_of_file, "databack");
                            }
                        });
                        thread.start();
                    }
                }else{
                    Toast.makeText(commands_from_forget.this,getString(R.string.internet_error),Toast.LENGTH_LONG).show();
                }
            }
        });
        btn_ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean net = ConnectionDetector.checkNetworkStatus(commands_from_forget.this);
                if (net) {
                    progressDialog = ProgressDialog.show(commands_from_forget.this, "", getString(R.string.please_wait), true);
                    Thread thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Catches any failure from writing the status file or uploading it, so
                            // the dialog is at least dismissed.
                            try {
                                ping_device_status();
                            } catch (Exception e) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    thread.start();
                }else{
                    Toast.makeText(commands_from_forget.this,getString(R.string.internet_error),Toast.LENGTH_LONG).show();
                }
            }
        });
        btn_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean net = ConnectionDetector.checkNetworkStatus(commands_from_forget.this);
                if (net) {
                    progressDialog = ProgressDialog.show(commands_from_forget.this, "", getString(R.string.please_wait), true);
                    Thread thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log_upload();
                        }
                    });
                    thread.start();
                }else{
                    Toast.makeText(commands_from_forget.this,getString(R.string.internet_error),Toast.LENGTH_LONG).show();
                }
            }
        });
        btn_stck.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // With either sync flag present, a sync counts as running unless the last recorded
                // sync is old enough. Without flags the sync starts at once.
                Boolean net = ConnectionDetector.checkNetworkStatus(commands_from_forget.this);
                if (net) {
                    SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    if (sharedPreferences.contains("Sync") ||
                            sharedPreferences.contains("Syncloc")) {

                        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                        DataBaseHelper dataBaseHelper = new DataBaseHelper(commands_from_forget.this);
                        // Gap since the last sync timestamp, as computed by DataBaseHelper.
                        // Exactly 20 already takes the restart branch because the test is >=. For
                        // example, 25 restarts the sync and 5 shows "Sync already running".
                        int previousTime = dataBaseHelper.diffrencebetweenTimeStamp(currentDate);
                        Log.d("date while sync", "," + previousTime);
                        if (previousTime >= 20) {
                            //MORE THAN 20MINUTES
                            SharedPreferences sharedPreferences1 = commands_from_forget.this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

                            // Both flags are removed before the restart so the new sync is not
                            // treated as already running.
                            SharedPreferences.Editor editor = sharedPreferences1.edit();
                            editor.remove("Sync");
                            editor.remove("Syncloc");
                            editor.commit();

                            // Records the forced restart in the sync history, with the reason text
                            // passed here.
                            dataBaseHelper.updatesynchistory(currentDate,"1",
                                    "0","Greater than 20 minutes",commands_from_forget.this);
                            progressBar.setVisibility(View.VISIBLE);
                            // Counters go back to 0 so that m_Runnable hides the spinner only
                            // after the new sync has set all three to 1 again.
                            CommonUtilities.pendingCount = 0;
                            CommonUtilities.unreadCount = 0;
                            CommonUtilities.retryCount = 0;
                            CommonUtilities.count_of_doctor = 0;

                            // The "from" extra set to "activityIns" marks this start as coming
                            // from this screen. The same intent is used in the no-flag branch
                            // below.
                            commands_from_forget.this.startService(new Intent(commands_from_forget.this, location_service.class).putExtra("from", "activityIns"));
                            // Runs the first poll now. run() reschedules itself through mHandler
                            // every second until onPause removes it.
                            m_Runnable.run();
                        } else {
                            Toast.makeText(commands_from_forget.this, "Sync already running", Toast.LENGTH_LONG).show();
                            // Passes the spinner and the poll runnable to Utils, which shows the
                            // alert for a running sync.
                            Utils.show_aleart(commands_from_forget.this, progressBar, m_Runnable );
                            //Sync already running

                        }
                    } else {
                        // No sync flags stored, so the same reset and service start happen without
                        // the time check.
                        progressBar.setVisibility(View.VISIBLE);
                        CommonUtilities.pendingCount = 0;
                        CommonUtilities.unreadCount = 0;
                        CommonUtilities.retryCount = 0;
                        CommonUtilities.count_of_doctor = 0;
                        commands_from_forget.this.startService(new Intent(commands_from_forget.this, location_service.class).putExtra("from","activityIns"));
                              m_Runnable.run();
                    }
                } else {
                    DataBaseHelper.open_alert_dialog(commands_from_forget.this, "", getString(R.string.internet_error));
                }
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the running-sync flags so the next sync press starts fresh. It then
                // clears the app cache through Utils, with no network needed.
                SharedPreferences sharedPreferences = commands_from_forget.this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("Sync");
                editor.remove("Syncloc");
                editor.commit();
                Toast.makeText(commands_from_forget.this, getString(R.string.ok_please_press_sync), Toast.LENGTH_LONG).show();
                Utils.clear_app_cache(commands_from_forget.this);
            }
    });

}

    @Override
    public void onClick(View v) {
        // Checked once for every command, so local-only commands such as Clear and setflag also
        // fail while offline.
        boolean net = ConnectionDetector.checkNetworkStatus(this);
        if (net) {
            // Trimmed and compared case-insensitively, so " ping " and "PING" both match the ping
            // command.
            command_entered=command_edittext.getText().toString().trim();
            // Used by the database-upload command and passed on to clear_device_id.
            final String path_of_file=Environment.getDataDirectory()+"/data/com.belnonia/databases/cuztomise_pharma.db";
            // Same database upload as btn_databack, but this branch does not call checkPermission
            // first.
            if(command_entered.equalsIgnoreCase("CD38257"))
            {
                //back up the data
                progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Exporttoserver(path_of_file,"databack");
                    }
                });
                thread.start();
                // The field is cleared as soon as the thread starts, without waiting for the
                // upload.
                command_edittext.setText("");
            }else if(command_entered.equalsIgnoreCase("ping")) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ping_device_status();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                        }
                    }
                });
                thread.start();
                command_edittext.setText("");
            }else if(command_entered.equalsIgnoreCase("Clear")) {
                SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("Sync");
                editor.remove("Syncloc");
                editor.commit();
                command_edittext.setText("");
            }else if(command_entered.equalsIgnoreCase("CU8347")) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateDist();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                        }
                    }
                });
                thread.start();
                command_edittext.setText("");
            }else if (command_entered.equalsIgnoreCase("CL7377")) {
                if (ConnectionDetector.checkNetworkStatus(commands_from_forget.this)) {
                    startService_sync_from_server("CL7377");
                } else {
                    Toast.makeText(commands_from_forget.this,getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
                command_edittext.setText("");
            }else if (command_entered.equalsIgnoreCase("CS7877")) {
                if (ConnectionDetector.checkNetworkStatus(commands_from_forget.this)) {
                    startService_sync_to_server("CS7877");
                } else {
                    Toast.makeText(commands_from_forget.this,getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
                command_edittext.setText("");
            }else if(command_entered.equalsIgnoreCase("CU83367")) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateEMP();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                        }
                    }
                });
                thread.start();
                command_edittext.setText("");

            }else if(command_entered.equalsIgnoreCase("CA73784")){
                SharedPreferences sharedPreferences = commands_from_forget.this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                float radius = 100000;
                editor.putFloat("Radius",radius);
                editor.commit();
                command_edittext.setText("");
            }else if(command_entered.equalsIgnoreCase("CP34746")){
                progressDialog = ProgressDialog.show(commands_from_forget.this, "", getString(R.string.please_wait), true);
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        clear_device_id(path_of_file);
                    }
                });
                thread.start();
                command_edittext.setText("");
            }else if(command_entered.equalsIgnoreCase("CZ966367")) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        commands_from_forget.this.zone_map();
                    }
                });
                thread.start();
                command_edittext.setText("");

            }else if(command_entered.equalsIgnoreCase("CS78258")){
                progressDialog = ProgressDialog.show(commands_from_forget.this, "", getString(R.string.please_wait), true);
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        stck_update();
                    }
                });
                thread.start();
                command_edittext.setText("");
            }else  if(command_entered.equalsIgnoreCase("//Log")){
                progressDialog = ProgressDialog.show(commands_from_forget.this, "", "Please wait.. ", true);
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log_upload();
                    }
                });
                thread.start();
                command_edittext.setText("");
            }
            else  if(command_entered.equalsIgnoreCase("setflag")){

                SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putString("Syncloc", "Sync");
                editor.putString("Sync","Sync");
                editor.commit();
                command_edittext.setText("");
            }else  if(command_entered.equalsIgnoreCase("EXE123")){
                String baseUrl=LoginActivity. BaseNodeUrl + "mobileapp/fetchChangeLogForApp";
                List<NameValuePair> changelogValues=new ArrayList<NameValuePair>();
                changelogValues.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                changelogValues.add(new BasicNameValuePair("dbname", dbname));
                changelogValues.add(new BasicNameValuePair("user_id", Emp_id));
                asyncCalls = new AsyncCalls(changelogValues,baseUrl,commands_from_forget.this,commands_from_forget.this, ResponseCodes.FETCH_CHANGELOG);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else {
                    asyncCalls.execute();
                }
                command_edittext.setText("");
            }else {
                // Unrecognised text stays in the field so it can be corrected.
                Toast.makeText(commands_from_forget.this, "invalid command", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(commands_from_forget.this,getString(R.string.internet_error),Toast.LENGTH_LONG).show();
        }
    }



    protected void stck_update() {
    }
    /**
     * Runs on a worker thread. The static version catches its own exceptions, so the dialog is
     * dismissed whether or not the refresh succeeded.
     */
    protected void updateEMP() {
        updateEMP(this, dbname, Zone);
        progressDialog.dismiss();
    }

    /** Replaces the zone's employees (all_mrs); also called by the sync, which loads the lists. */
    public static void updateEMP(Context context, String dbname, String Zone) {

        String URL_NAME=LoginActivity.BaseUrl+"employee/fetchemployeebyzoneandaccompaniedBy/format/json";
        List<NameValuePair> nameValuePairs_emp = new ArrayList<NameValuePair>();
        nameValuePairs_emp.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairs_emp.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs_emp.add(new BasicNameValuePair("zone", Zone));

        ServiceHandler serviceHandler_emp = new ServiceHandler();
        // Blocking POST that passes a null context, so the static method can also run from the
        // sync without an activity.
        String Response = serviceHandler_emp.Postdata(URL_NAME, nameValuePairs_emp,null);
        try {
            String emp_id = "", emp_name = "", emp_division = "";

            // Expects numResults, plus results as a JSON array in string form. A null or non-JSON
            // reply throws and is caught below, leaving all_mrs untouched.
            JSONObject jsonObject = new JSONObject(Response);
            String result = jsonObject.getString("numResults");
            if (!result.equals("0")) {
                String re = jsonObject.getString("results");
                JSONArray ja = new JSONArray(re);

                DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
                SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
                // The table is emptied only after a non-zero count, so a reply with no results
                // keeps the old rows. If an entry fails to parse partway through, only the rows
                // inserted before it remain.
                sqLiteDatabase.delete("all_mrs", null, null);

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject object = ja.getJSONObject(i);
                    emp_id = object.getString("id");
                    emp_name = object.getString("username");
                    emp_division = object.getString("division_id");
                    String divisionName = object.getString("division_name");
                    ContentValues cv = new ContentValues();
                    cv.put("emp_id", emp_id);
                    // Read as an int, so a missing or non-numeric value throws and ends the loop
                    // at that entry.
                    cv.put("is_accompanied_by",object.getInt("is_show_accompanied_by"));
                    cv.put("username", emp_name);
                    cv.put("division_id", emp_division);
                    cv.put("division_name", divisionName);
                    cv.put("user_id", object.getString("userid"));

                    cv.put("add_division_id", object.getString("additional_division"));
                    sqLiteDatabase.insert("all_mrs", null, cv);
                }
                // The connection is opened and closed only on the non-empty path.
                sqLiteDatabase.close();
                dataBaseHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Upserts distributors: for each result it updates the row with the matching dist_id and
     * inserts the result when no row matched. Rows the server no longer returns are kept.
     */
    protected void updateDist() {
        String connect = LoginActivity.BaseUrl+"melvero/fetchdistributors/format/json";

        List<NameValuePair> distributor = new ArrayList<NameValuePair>();
        distributor.add(new BasicNameValuePair("key","YOUR_API_KEY"));
        distributor.add(new BasicNameValuePair("dbname",dbname));
        distributor.add(new BasicNameValuePair("zone",Zone));
        distributor.add(new BasicNameValuePair("mode","Approved"));
        distributor.add(new BasicNameValuePair("division",division_id));
        ServiceHandler serviceHandler = new ServiceHandler();
        // Unlike the static refreshers, this call passes the activity as the ServiceHandler
        // context.
        String jsonString = serviceHandler.Postdata(connect, distributor,commands_from_forget.this);

        try {
            JSONObject object = new JSONObject(jsonString);
            String numResults = object.getString("numResults");
            // A count of "0" skips the loop. The dialog is dismissed after the branch either way.
            if (!numResults.equalsIgnoreCase("0")) {

                //get array off result
                JSONArray jsonArray = object.getJSONArray("results");
                //get database object
                DataBaseHelper databaseHelper = new DataBaseHelper(commands_from_forget.this);
                SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
                sqLiteDatabase.close();


                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject docobj = jsonArray.getJSONObject(i);
                    ContentValues cvdocdetails = new ContentValues();
                    cvdocdetails.put("dist_id", docobj.getString("id"));
                    cvdocdetails.put("name", docobj.getString("name"));
                    cvdocdetails.put("contact_person", docobj.getString("contact_person"));
                    cvdocdetails.put("email", docobj.getString("email"));
                    cvdocdetails.put("contact_number", docobj.getString("contact_number"));
                    cvdocdetails.put("address", docobj.getString("address"));
                    cvdocdetails.put("city", docobj.getString("city"));
                    cvdocdetails.put("is_active", docobj.getString("is_active"));
                    cvdocdetails.put("division_ids", docobj.getString("division_ids"));
                    cvdocdetails.put("zone_ids", docobj.getString("zone_ids"));
                    // A new writable connection for each result, closed at the end of that
                    // iteration.
                    SQLiteDatabase db1 = new DataBaseHelper(commands_from_forget.this).getWritableDatabase();
                    int rows = db1.update("distributors", cvdocdetails, "dist_id=?", new String[]{docobj.getString("id")});

                    // update returns the number of changed rows, so 0 means this dist_id is new
                    // and gets inserted.
                    if (rows == 0) {
                        db1.insert("distributors", null, cvdocdetails);
                    }
                    db1.close();
                    progressDialog.dismiss();
                }

            }
            progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }
    /**
     * Uploads each crash-report file recorded for today. A successful upload sets is_sync to 1 for
     * that date, and a row whose file no longer exists is deleted.
     */
    protected void Log_upload() {
        // Without storage permission, the request is started, the dialog is dismissed and nothing
        // is uploaded.
        boolean status=checkPermission(51);
        if(!status){
            progressDialog.dismiss();
            return;
        }
        // Matches only rows whose date column equals today in yyyy-MM-dd form, so reports from
        // earlier days are left alone.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        String query = "SELECT * from crash_report WHERE date='" + currentDate +"'";
        DataBaseHelper dataBaseHelper = new DataBaseHelper(commands_from_forget.this);
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                try {

                    // A second connection for updates and deletes, so that the first cursor stays
                    // open over the query results.
                    DataBaseHelper dataBaseHelper1 = new DataBaseHelper(commands_from_forget.this);
                    SQLiteDatabase sqLiteDatabase1 = dataBaseHelper1.getWritableDatabase();

                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    File file = new File(path);
                    if(file.exists()){

                        ServiceHandler serviceHandler = new ServiceHandler();
                        // The upload path is Emp_id, the user name with whitespace removed, then
                        // the ANDROID_ID and a fixed suffix. For example, Emp_id "12" and Name
                        // "Ann Lee" give ".../12AnnLee/<ANDROID_ID> //Log file".
                        String entry = serviceHandler.uploadFile(file.getAbsolutePath(), LoginActivity.BaseUrlupload +"testdashboard/mobilefileupload/" + Emp_id  + Name.replaceAll("\\s+","") +"/"+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)+" //Log file");
                        if (entry.equalsIgnoreCase("Success")) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("is_sync", "1");
                            // Rows are matched by date, so every row for that date is marked, not
                            // only the one for this file.
                            sqLiteDatabase1.update("crash_report",contentValues,"date='"+date+"'",null);
                            progressDialog.dismiss();
                        }
                    }else{
                        // The file is gone, so every row with this date is removed.
                        sqLiteDatabase1.delete("crash_report","date='"+date+"'",null);
                    }

                    sqLiteDatabase1.close();
                } catch (Exception e) {
                    // An error on one row dismisses the dialog and the loop moves on to the next
                    // row.
                    progressDialog.dismiss();
                }
            } while (cursor.moveToNext());
            progressDialog.dismiss();
        } else {
            progressDialog.dismiss();
        }
        cursor.close();
        sqLiteDatabase.close();

    }

    /**
     * Writes a short device-status report to external storage and uploads it. It then records the
     * ping in the command history. IO errors propagate to the caller, which dismisses the dialog.
     */
    private void ping_device_status() throws IOException {
        boolean status=checkPermission(51);
        if(!status){
            progressDialog.dismiss();
            return;
        }
            Log.d("Ping device", "Ping on ping_device_status");
            // hh is a 12-hour hour field, so the time written into the report has no AM or PM
            // marker.
            String date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH).format(new Date());
            // A fixed folder at the external storage root, created on first use.
            File direct = new File(Environment.getExternalStorageDirectory(), "Cuztomise text files");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            // The name is keyed by user and day, so a second ping on the same day overwrites the
            // earlier file, because FileOutputStream truncates by default.
            String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
            File deviceStatusFile = new File(direct, "PINGUserid" + Emp_id + "UserName"
                    + Name + "Dated" + currentDate + "DeviceStatus.txt");

            Gpstracker gpstracker = new Gpstracker(commands_from_forget.this);
            // "0" stands for no source, and any other value from type_source is reported as
            // location "on".
            String soure = "0";
            if (gpstracker.canGetLocation) {
                soure = gpstracker.type_source();
            }
            String location = "";
            if (soure.equalsIgnoreCase("0")) {
                location = "off";
            } else {
                location = "on";
            }

            // Written into the report as true or false.
            Boolean net = ConnectionDetector.checkNetworkStatus(commands_from_forget.this);
            FileOutputStream fOut = new FileOutputStream(deviceStatusFile);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            // Html.fromHtml returns a Spanned, and string concatenation turns it into plain text,
            // so only the label text is written and the bold tags are lost.
            myOutWriter.append(Html.fromHtml("<b>deviceStatus</b> : ")
                    + "\n" + Html.fromHtml("<b>Location</b> : ") +
                    location + "\n" + Html.fromHtml("<b>Source of location</b> : ") + soure + "\n" +
                    Html.fromHtml("<b>Network</b> : ") + net + "\n" + Html.fromHtml("<b>DeviceID</b> : ")
                    + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
                    + "\n" + Html.fromHtml("<b>Date</b> : ") + date);
            myOutWriter.append("\n\n\n");
            myOutWriter.close();
            fOut.close();

            String path = deviceStatusFile.getAbsolutePath();

            File uploadfile = new File(path);
            ServiceHandler serviceHandler = new ServiceHandler();
            // Same URL scheme as Log_upload, with "DeviceStatus" appended directly after the
            // ANDROID_ID.
            String e = serviceHandler.uploadFile(uploadfile.getAbsolutePath(),LoginActivity.BaseUrlupload+"testdashboard/mobilefileupload/" + Emp_id + Name.replaceAll("\\s+","") +"/"+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)+"DeviceStatus");
            // Both outcomes only log and dismiss the dialog.
            if (e.equalsIgnoreCase("Success")) {
                Log.d("Ping device", "Ping on Success");
                progressDialog.dismiss();
            } else {
                Log.d("Ping device", "Ping on UNNNSuccess");
                progressDialog.dismiss();
            }

            DataBaseHelper dataBaseHelper=new DataBaseHelper(commands_from_forget.this);
            // Logged after either upload outcome. An exception earlier in the method skips this
            // record.
            dataBaseHelper.commandHistory("PingStatus");
    }
    /**
     * Rebuilds the city table from scratch. It is cleared once the first zone's reply has been read
     * (so an unreachable server leaves it as it was), then refilled zone by zone from the
     * comma-separated Zone preference. A zone whose request or parse fails is skipped, and the
     * loop moves on to the next one.
     */
    protected void zone_map() {
        // The static version catches its own errors, so the dialog is dismissed after every run.
        zone_map(this, dbname, Zone, Emp_id);
        progressDialog.dismiss();
    }

    /** Replaces the cities of the user's zones (city); also called by the sync, which loads the lists. */
    public static void zone_map(Context context, String dbname, String Zone, String Emp_id) {
        // Becomes true only once a zone's reply has parsed and has a city field, so the delete
        // happens at most once per run.
        boolean cleared = false;
        // For example, Zone "3,7" sends two requests. An empty Zone still sends one request with
        // an empty zoneId, because split returns a single empty string.
        String[] Zone_split = Zone.split(",");

        for (int c = 0; c < Zone_split.length; c++) {
            String zone = Zone_split[c];
            String url = LoginActivity.BaseUrl + "client/fetchCityByZoneMap/format/json";

            List<NameValuePair> nameValuePairs_Donotcall = new ArrayList<NameValuePair>();
            nameValuePairs_Donotcall.add(new BasicNameValuePair("dbname", dbname));
            nameValuePairs_Donotcall.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairs_Donotcall.add(new BasicNameValuePair("zoneId", zone));
            nameValuePairs_Donotcall.add(new BasicNameValuePair("emp_id", Emp_id));

            ServiceHandler serviceHandler_Donotcall = new ServiceHandler();
            String Response_donotcall = serviceHandler_Donotcall.Postdata(url, nameValuePairs_Donotcall,null);
            SQLiteDatabase sqLiteDatabase = null;
            try {
                JSONObject object = new JSONObject(Response_donotcall);

                String city = object.getString("city");
                // For example, "Alpha, Beta," splits into "Alpha" and " Beta", because split drops
                // trailing empty strings.
                String[] cty = city.split(",");
                sqLiteDatabase = new DataBaseHelper(context).getWritableDatabase();
                if (!cleared) {
                    sqLiteDatabase.delete("city", null, null);
                    cleared = true;
                }
                for (int i = 0; i < cty.length; i++) {
                    ContentValues contentValues = new ContentValues();
                    if (cty[i] != null && !cty[i].equalsIgnoreCase("")) {
                        // Trims, then strips every character other than letters, digits, hyphen,
                        // parentheses and space. For example, " St. John's" becomes "St Johns".
                        String string = cty[i].trim().replaceAll("[^A-Za-z0-9-() ]", "");
                        contentValues.put("city", string);
                    }
                    contentValues.put("zone_id", object.getString("zone_id"));
                    contentValues.put("zone_name", object.getString("zone_name"));
                    contentValues.put("state", object.getString("state"));
                    contentValues.put("country", object.getString("country"));
                    contentValues.put("countryid", object.getString("countryid"));
                    // Empty entries, such as the middle one in "A,,B", are skipped. The zone
                    // fields come from the top level of the reply, so every city in a reply shares
                    // them.
                    if (!cty[i].equalsIgnoreCase("")) {
                        sqLiteDatabase.insert("city", null, contentValues);
                    }
                }
                sqLiteDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Closes the connection if it was opened, then the loop continues with the next
                // zone.
                if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                    sqLiteDatabase.close();
                }
            }
        }
    }
    /**
     * Asks the server to reset this user's device info. Only the exact success text leads on to
     * the database upload and logout.
     */
    protected void clear_device_id(final String path) {
        ServiceHandler serviceHandler = new ServiceHandler();
        String url = LoginActivity.BaseUrl+"mobileapp/updateuserdeviceinfo/format/json";


        List<NameValuePair> nameValuePairss = new ArrayList<NameValuePair>();
        nameValuePairss.add(new BasicNameValuePair("userid", user_id));
        nameValuePairss.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairss.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        String Deviceinfo = serviceHandler.Postdata(url, nameValuePairss,commands_from_forget.this);
        // The whole reply is compared, ignoring case, so any extra text counts as failure.
        if(Deviceinfo.equalsIgnoreCase("device detail successfully updated"))
        {
            Exporttoserver(path,"cleardata");
        }else
        {
            // called from a worker thread, so the toast has to be shown on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(commands_from_forget.this, "Error ! not done", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Uploads the file at path. When the reply is Success, "databack" only dismisses the dialog,
     * while "cleardata" also wipes preferences and login tables and reopens the login screen.
     * Every other reply only dismisses the dialog.
     */
    protected void Exporttoserver(String path, String reason_data) {
        ServiceHandler serviceHandler = new ServiceHandler();
        // This URL uses user_id rather than Emp_id, followed by the name with whitespace removed
        // and the ANDROID_ID. Both fields come from the same preference key.
        String entry = serviceHandler.uploadFile(path, LoginActivity.BaseUrlupload+"testdashboard/mobilefileupload/" + user_id  + Name.replaceAll("\\s+","") +"/"+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        if (entry.equalsIgnoreCase("Success")) {
            progressDialog.dismiss();
        if(reason_data.equals("databack")) {

            }else if(reason_data.equalsIgnoreCase("cleardata")){
                SharedPreferences sharedPreferences=commands_from_forget.this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                // Removes every key in "MyPrefs", including the session values and the sync flags.
                editor.clear();
                editor.commit();

                DataBaseHelper dataBaseHelper=new DataBaseHelper(commands_from_forget.this);
                SQLiteDatabase sqLiteDatabase=dataBaseHelper.getWritableDatabase();


                ContentValues contentValues=new ContentValues();
                contentValues.put("first_login","0");
                // The where clause matches rows holding 1 or 0 and sets them all to 0.
                sqLiteDatabase.update("first_login",contentValues,"first_login=1 OR first_login=0",null);
                // Deletes every login_today_status row.
                sqLiteDatabase.delete("login_today_status",null,null);

                sqLiteDatabase.close();


                Intent nn=new Intent(commands_from_forget.this, LoginActivity.class);
                nn.putExtra("formcommand","formcommand");
                // CLEAR_TOP removes the activities above an existing LoginActivity. The
                // "formcommand" extra marks this entry point.
                nn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                commands_from_forget.this.startActivity(nn);

            }
        } else if (entry.equalsIgnoreCase("Not found")) {
            progressDialog.dismiss();
        } else if (entry.equalsIgnoreCase("Exception")) {
            progressDialog.dismiss();
        } else {
            progressDialog.dismiss();
        }
    }



    //Start Manually
    public void startService_sync_to_server(String string_name)
    {
        // Both manual sync methods delegate to the same Utils call.
        Utils.start_sync_visit(commands_from_forget.this);

    }
    //Start Manually
    public void startService_sync_from_server(String string_name)
    {
        Utils.start_sync_visit(commands_from_forget.this);

    }
    /**
     * Carries out one change-log entry. It first deletes locally through
     * DataBaseHelper._delete_row with action_parameter, then reports the entry id and action back
     * to the server. The reply returns to OnTaskComplete as UPDATE_CHANGELOG.
     */
    public void EXE_QUERY(String action, String action_parameter, String dbname, String id) {
        try {
            Log.d("exeaction_parameter",action_parameter);
            //Do delete operation directly
            DataBaseHelper dataBaseHelper = new DataBaseHelper(commands_from_forget.this);
            dataBaseHelper._delete_row(action_parameter);
            String baseUrl = LoginActivity.BaseUrl + "workorder/updateChangeLog/format/json";
            List<NameValuePair> changelogValues = new ArrayList<>();
            changelogValues.add(new BasicNameValuePair("dbname", dbname));
            changelogValues.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            changelogValues.add(new BasicNameValuePair("id", id));
            changelogValues.add(new BasicNameValuePair("user_id", Emp_id));
            changelogValues.add(new BasicNameValuePair("action", action));
            // Each call replaces asyncCalls, so onDestroy can cancel only the most recent request.
            asyncCalls = new AsyncCalls(changelogValues, baseUrl, commands_from_forget.this, commands_from_forget.this, ResponseCodes.UPDATE_CHANGELOG);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else {
                asyncCalls.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnTaskComplete(String responseString, int taskCode) {
        // AsyncCalls passes back the code it was built with, which picks the branch.
        switch (taskCode) {
            case ResponseCodes.FETCH_CHANGELOG:
                try {
                    Log.d("ChangeLogUpdated", responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only entries whose action is EXE_OPERATION are carried out. Other actions
                    // are skipped, and a parse error stops the remaining entries.
                    if (!jsonObject.getString("numResults").equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String action = object.getString("action");
                            String id = object.getString("id");
                            String action_parameter = object.getString("action_parameter");
                            if (action.equalsIgnoreCase("EXE_OPERATION")) {
                                //call this method only execute the operation
                                EXE_QUERY(action, action_parameter, dbname, id);
                            }
                        }
                    } else {
                        //Data not found in changelog
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // The server's confirmation is only logged.
            case ResponseCodes.UPDATE_CHANGELOG:
                //changeLogupdated
                Log.d("ChangeLogUpdated", "changeLogupdated");
                break;
        }
    }

    private void setSupport() {
        // Makes the toolbar the action bar, lets DataBaseHelper show the date and user name, and
        // finds the spinner. On tablets it also enlarges the title text.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.txt);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String user_name = sharedPreferences.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, user_name);
        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);
        boolean isTab=getResources().getBoolean(R.bool.isTablet);
        toolbar_title.setVisibility(View.VISIBLE);
        if(isTab) {
            toolbar_title.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }

        toolbar_title.setText(R.string.commands);
        // Clears the default title so that only the custom TextView shows.
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // The up arrow is handled in onOptionsItemSelected as back.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item acts as back. true is returned for every item, including unhandled ones.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Reschedules itself before checking, so it keeps polling every second until onPause removes
     * it. When pendingCount, retryCount and unreadCount are all 1, it hides the spinner and resets
     * the three counters to 0.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run()
        {
            mHandler.postDelayed(m_Runnable,1000);
            if(CommonUtilities.pendingCount==1&&CommonUtilities.retryCount==1&&CommonUtilities.unreadCount==1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount=0;
                CommonUtilities.unreadCount=0;
                CommonUtilities.retryCount=0;
            }
        }

    };
    @Override
    public void onPause() {
        // Stops the poll. After returning to this screen, the spinner stays hidden until the next
        // sync start.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }

    /**
     * Returns true on Q and later without asking, and also below M. On M to P, when
     * WRITE_EXTERNAL_STORAGE is missing, it starts a request and returns false.
     */
    private boolean checkPermission(int requestType)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            return true;
        }
else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if(!PermissionUtils.hasPermissions(this,permissions))
            {
                // requestType becomes the request code. onRequestPermissionsResult handles every
                // code the same way.
                requestPermissions(permissions,requestType);
                return false;
            }

        }


        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("onRequest",grantResults+"");
        // Empty results, as when a request is interrupted, change nothing.
        if(grantResults.length > 0)
        {
            boolean permissionDenied=false;
            for(int i=0;i<grantResults.length;i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // A denial with no rationale to show, as after "don't ask again", sends the
                    // user to the app settings page and stops there.
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        PermissionUtils.openApplicationSettingsPage(commands_from_forget.this);
                        return;
                    }
                    permissionDenied = true;
                }
            }
            // A denial that can still be asked again only shows an explanatory dialog.
            if(permissionDenied)
            { Helperfunctions.open_alert_dialog(commands_from_forget.this,getString(R.string.permission_denied),
                    getString(R.string.requested_permission_denied)); }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ProgressDismiss","destroy");
            // Cancels the most recent change-log request and tells it the activity has finished.
            if(asyncCalls!=null)
            {
                asyncCalls.cancel(true);
                asyncCalls.onActivityFinish();
            }

    }
}
