/*
 * Runs one incharge visit screen: it shows the visit passed in as "data_obj", records a check-in,
 * and walks the user through closing the visit. Settings are read from the "MyPrefs"
 * SharedPreferences in onCreate, and every later step reads them. Check-in passes a start-work
 * test, a location-service test, an optional mock-location test, an optional start-work lock, a
 * met/not-met choice and an optional radius test. It then updates the visit's
 * ot_purchase_workorder row by app_id. Checkout chains child screens through request codes in
 * onActivityResult, a remarks dialog and callApi, which writes the close and a change_log row. The
 * state these steps share sits in fields such as melveroVisitPojo, attachmentPathStr, sel_data,
 * emp_id_string and hospitalAuditData.
 */
package com.belnonia.inchargelotus;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.PelvoLor.Outlet_add_order_view;
import com.PelvoLor.Pic_address_firm;
import com.PelvoLor.PromoteFirms;
import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.IOUtils;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.hospital_audit.HospitalAuditActivity;
import com.utils.CakePermission.CakePermission;
import com.utils.CakePermission.PermissionListener;
import com.utils.ImageCompression;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Acts as the click listener for the two visit buttons only; the attachment button and all dialogs
 * get their own listeners.
 */
public class CheckinIncharge extends AppCompatActivity implements View.OnClickListener {
    Button btn_check_in,btn_checkout;
    private static final String TAG = "CheckinInchargeLog";
    /**
     * Request codes that onActivityResult dispatches on; the address picker uses the literal 101
     * instead of a named constant.
     */
    private static final int START_PROMTE = 501;
    DataBaseHelper dataBaseHelper;
    private static final int SKIP_VISIT = 105;
    private static final int SHOW_DEPARTMENT = 108;
    private static final int ACCOMAP = 106;
    String Db_name,userId;
    SharedPreferences sharedpreferences;
    String emp_id;
    /**
     * The visit being shown. It is changed in place on check-in and on address update, and handed
     * back to the caller in onBackPressed and redirectUser so the caller's copy matches the
     * database row.
     */
    InchargeVisitPoJo melveroVisitPojo;
    String department_json;
    TextView Drname,drAddress,ins_name,DRPhone;
    ImageView attachmentBtn,attachmentPreview;
    /**
     * Local path of the check-in image; an empty string means none. The camera flow sets it before
     * capture and the compression callbacks replace it, and callApi refuses to close when it is
     * empty and attachments are required.
     */
    String attachmentPathStr="";
    int is_lotus,is_mock_strict;
    /**
     * Each flag is an int from preferences, treated as on only when it equals 1. The exception is
     * promote_products_hospital_enabled, where closeVisit also gives the value 2 its own meaning.
     */
    int is_pob_enabled,is_incharge_auto_approval,promote_products_hospital_enabled,
            is_radius_check_required_for_hospital,is_strict_radius_check_required_for_hospital,
            is_checkin_attachment_required;
    /**
     * Allowed check-in distance, compared against a distance in kilometres in
     * callApiCheckInWithRadius.
     */
    float distanceRadius;
    /**
     * Only the value 2 turns on the start-work lock check during check-in; 0 is the default when
     * the key is absent.
     */
    int is_startwork_lock=0;
    String emp_id_string = "";
    /**
     * Promoted-product selection from PromoteFirms. It is kept in a field because the audit
     * launcher callback needs it after the promote screen has finished.
     */
    String sel_data;
    String hospitalAuditData;
    /**
     * Position of this visit in the caller's list, sent back unchanged so the caller can replace
     * the right entry.
     */
    int index;
    /**
     * Chooses the exit path in redirectUser. It stays false when the extra is absent.
     */
    boolean from_visits;
    /**
     * Receives the HospitalAuditActivity result. On RESULT_OK with data it stores the audit text
     * and moves on to the remarks dialog. A cancelled audit leaves the close flow stopped here.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data!=null){
                        hospitalAuditData = data.getStringExtra("data");
                        // A null or empty selection is passed as "-1", which callApi treats as no
                        // promoted drugs and so leaves the promoted_drugs column untouched.
                        if (sel_data!=null && !sel_data.equalsIgnoreCase("")){
                            openOtherText(sel_data, emp_id_string);
                        }else {
                            openOtherText("-1", emp_id_string);
                        }
                    }
                }
            });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_incharge_layout);
        // Single helper reused by every local write in this screen; each write opens and closes
        // its own database handle.
        dataBaseHelper=new DataBaseHelper(this);
        // Must run before any handler, because every check-in and close branch reads the flags
        // loaded here.
        getSessionData();
        setSupport();
        Drname=(TextView)findViewById(R.id.Drname);
        drAddress=(TextView)findViewById(R.id.drAddress);
        attachmentBtn=(ImageView)findViewById(R.id.attachmentBtn);
        attachmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAttachment();
            }
        });
        attachmentPreview=(ImageView)findViewById(R.id.attachmentPreview);
        btn_check_in=(Button)findViewById(R.id.btn_check_in);
        btn_checkout=(Button)findViewById(R.id.btn_checkout);
        ins_name=(TextView)findViewById(R.id.ins_name);
        DRPhone=(TextView)findViewById(R.id.contact_number);

        // The extras bundle is expected; the visit, list index and department JSON all come from
        // the launching intent.
        melveroVisitPojo = getIntent().getExtras().getParcelable("data_obj");
        index = getIntent().getExtras().getInt("index");
        department_json = getIntent().getStringExtra("department_json");
        Log.d(TAG, "onCreate: "+department_json+" "+melveroVisitPojo.getDivision_id());
        // Read only when present so an absent key keeps the false default.
        if (getIntent().getExtras().containsKey("from_visits")){
            from_visits = getIntent().getExtras().getBoolean("from_visits");
        }
        // Buttons are sized and wired only when a visit object arrived; otherwise the screen shows
        // no actions.
        if(melveroVisitPojo!=null) {
            Drname.setText(melveroVisitPojo.getIncharge_name());
            drAddress.setText(melveroVisitPojo.getIncharge_address() + " "+melveroVisitPojo.getCity());
            ins_name.setText(melveroVisitPojo.getInstitute_name());
            if(melveroVisitPojo.getContact_number()!=null) {
                // The empty-string prefix turns the contact value into text for setText.
                DRPhone.setText("" + melveroVisitPojo.getContact_number());
            }
            setButtons();
            btn_check_in.setOnClickListener(this);
            btn_checkout.setOnClickListener(this);
        }



    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home both return RESULT_OK with the index and the possibly changed
        // visit, so the caller's list sees a check-in made here.
        Intent consData=new Intent();
        consData.putExtra("index",index);
        consData.putExtra("data_obj",melveroVisitPojo);
        setResult(RESULT_OK, consData);
        finish();
        super.onBackPressed();
    }
    /**
     * A check-in counts as recorded unless the time is null, "", "0" or "00:00:00". For example,
     * "10:15:00" hides Check-In and shows Checkout, while "00:00:00" shows Check-In.
     */
    private void setButtons(){
        if(melveroVisitPojo.getCheckin_time()!=null && !melveroVisitPojo.getCheckin_time().equalsIgnoreCase("00:00:00")  && !melveroVisitPojo.getCheckin_time().equalsIgnoreCase("") && !melveroVisitPojo.getCheckin_time().equalsIgnoreCase("0")){
            btn_check_in.setVisibility(View.GONE);
            btn_checkout.setVisibility(View.VISIBLE);
        }else {
            btn_check_in.setVisibility(View.VISIBLE);
            btn_checkout.setVisibility(View.GONE);
        }
    }
    private void getSessionData(){
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        emp_id = sharedpreferences.getString("empID", "");
        userId = sharedpreferences.getString("userId", "");
        Db_name = sharedpreferences.getString("dbname", "");
        is_pob_enabled = sharedpreferences.getInt("is_pob_enabled", 0);
        is_incharge_auto_approval = sharedpreferences.getInt("is_incharge_auto_approval", 0);
        promote_products_hospital_enabled = sharedpreferences.getInt("promote_products_hospital_enabled", 0);
        // These two flags are stored as strings and parsed. A stored value that is not a whole
        // number throws NumberFormatException and stops onCreate.
        is_radius_check_required_for_hospital = Integer.parseInt(sharedpreferences.getString("is_radius_check_required_for_hospital", "0"));
        is_strict_radius_check_required_for_hospital = Integer.parseInt(sharedpreferences.getString("is_strict_radius_check_required_for_hospital", "0"));
        // With the default of 0 km, only a position at the exact stored coordinates passes the
        // radius test.
        distanceRadius = sharedpreferences.getFloat("Radius", 0);
        is_lotus = sharedpreferences.getInt("is_lotus", 0);
        is_checkin_attachment_required = sharedpreferences.getInt("is_checkin_attachment_required", 0);
        is_mock_strict = sharedpreferences.getInt("is_mock_strict", 0);
        is_startwork_lock=sharedpreferences.getInt("is_startwork_lock",0);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled; only the home arrow acts, routing through
        // onBackPressed so the result is set.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_check_in:
                // Locale.ENGLISH keeps the date in ASCII digits whatever the device language, so
                // the lookup key has a fixed yyyy-MM-dd form, e.g. 2-digit month and day.
                String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                DataBaseHelper db = new DataBaseHelper(this);
                boolean is_startwork = db.getTodayStratworkOrNot(todayDate);
                // Check-in is refused until start-work has been recorded for today's date.
                if(!is_startwork)
                {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                    builder2.setMessage(getString(R.string.you_have_not_started_working));
                    builder2.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder2.show();
                    return;
                }
                else
                {
                    // Check-in stops here whenever Utils reports location services unavailable.
                    if(!Utils.getLocationServiceStatus(this)){
                        return;
                    }else {
                        // When strict mock mode is on, a fresh fix is checked. API 31 and up use
                        // isMock and older releases use isFromMockProvider. If the read throws,
                        // for example with no fix, the flag stays false and check-in continues.
                        if (is_mock_strict == 1) {
                            GpsTrackerCriteria gpsTracker = new GpsTrackerCriteria(this);
                            Location location = gpsTracker.getLocation();
                            boolean isLocationMocked = false;
                            try {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                                    isLocationMocked = location.isMock();
                                } else {
                                    isLocationMocked = location.isFromMockProvider();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (isLocationMocked) {
                                new AlertDialog.Builder(this)
                                        .setTitle(getString(R.string.mock_location_strict))
                                        .setMessage(getString(R.string.mock_location_strict_msg))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                                return;
                            }
                        }
                    }
                    Log.d("step 1 ",""+is_startwork_lock);
                    // With the lock mode 2, check-in is blocked while today's visit is still open
                    // and the start-work visit check fails. The user can only send an unlock
                    // request with a reason.
                    if(is_startwork_lock==2) {
                        boolean isVisitClosed = Utils.isTodayVisitClosed(this);
                        Log.d("step 2 ",""+isVisitClosed);
                        if(!isVisitClosed){
                            if(!Utils.checkStartWorkinfVisit(sharedpreferences)){
                                AlertDialog.Builder startUnlockBuilder = new AlertDialog.Builder(this);
                                startUnlockBuilder.setTitle(R.string.locked);
                                startUnlockBuilder.setMessage(getString(R.string.start_work_lock));
                                View startWorkUnlockView = LayoutInflater.from(this).inflate(R.layout.start_work_unlock_remark, null);
                                startUnlockBuilder.setView(startWorkUnlockView);
                                AlertDialog unlockDialog = startUnlockBuilder.create();
                                EditText reasonEdt = startWorkUnlockView.findViewById(R.id.reasonEdt);
                                TextView cancelUnlockBtn = startWorkUnlockView.findViewById(R.id.cancelBtn);
                                cancelUnlockBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unlockDialog.dismiss();
                                    }
                                });
                                TextView okUnlockBtn = startWorkUnlockView.findViewById(R.id.okBtn);
                                okUnlockBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The unlock request needs a network connection, so the
                                        // dialog closes and explains this when offline.
                                        if (!ConnectionDetector.checkNetworkStatus(CheckinIncharge.this)) {
                                            unlockDialog.dismiss();
                                            Helperfunctions.open_alert_dialog(CheckinIncharge.this, "", "Please go online to continue");
                                            return;
                                        }
                                        String unlock_reason = reasonEdt.getText().toString().trim() + "";
                                        // An empty reason leaves the dialog open and sends
                                        // nothing.
                                        if (unlock_reason.equals("")) {
                                            return;
                                        }
                                        unlockDialog.dismiss();
                                        String buildUrl = LoginActivity.BaseUrl + "mobileapp/sendRequestToUnlock/format/json";
                                        List<NameValuePair> postParams = new ArrayList<>();
                                        postParams.add(new BasicNameValuePair("dbname", Db_name));
                                        postParams.add(new BasicNameValuePair("emp_id", emp_id));
                                        // The request always reports is_locked as 1 together with
                                        // the typed reason and the session identifiers.
                                        postParams.add(new BasicNameValuePair("is_locked", "1"));
                                        postParams.add(new BasicNameValuePair("unlock_reason", unlock_reason));
                                        postParams.add(new BasicNameValuePair("userid", userId));
                                        postParams.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                                        Log.d("sendRequestToUnlock",buildUrl + "," + postParams.toString());
                                        new AsyncCalls(postParams, buildUrl, CheckinIncharge.this, new ApiCallInterface() {
                                            @Override
                                            public void OnTaskComplete(String OutPut, int responseCode) {
                                                // Both server outcomes show the server's msg text. A
                                                // response that is not JSON or lacks status or msg
                                                // falls to the generic error.
                                                try {
                                                    JSONObject jsonObject = new JSONObject(OutPut);
                                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                                        Helperfunctions.open_alert_dialog(CheckinIncharge.this, "", jsonObject.getString("msg"));
                                                    } else {
                                                        Helperfunctions.open_alert_dialog(CheckinIncharge.this, "", jsonObject.getString("msg"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Helperfunctions.open_alert_dialog(CheckinIncharge.this, "", getString(R.string.something_went_wrong_try_again));
                                                }
                                            }
                                        }, ResponseCodes.UNLOCK_START_RE).execute();
                                    }
                                });
                                unlockDialog.show();
                                // Returning after showing the dialog means an unlock request never
                                // continues into check-in; the user must try again later.
                                return;
                            }
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("");
                    builder.setMessage("Were you able to meet the client");
                    builder.setCancelable(false);
                        builder.setPositiveButton("Yes,Check-In", (dialog, which) -> {
                            dialog.cancel();
                        });
                    builder.setNegativeButton("No", (dialog, which) -> {
                        dialog.cancel();

                    });
                    // Custom met/not-met dialog; its radio buttons decide whether the visit is
                    // skipped or checked in.
                    Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.chekout_pop_up);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    Button btn_ok = (Button) dialog.findViewById(R.id.btnOk);
                    Button btn_cancel = (Button) dialog.findViewById(R.id.btnCancel);
                    TextView header_id = dialog.findViewById(R.id.headerid);
                    header_id.setText("Were you able to meet the incharge?");
                    dialog.show();

                    RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radiogroupId);
                    RadioButton rb_no = (RadioButton) rg.findViewById(R.id.no);
                    RadioButton rb_yes = (RadioButton) rg.findViewById(R.id.yes);
                    // The OK label follows the selection so the user sees which action will run.
                    rg.setOnCheckedChangeListener((group, checkedId) -> {
                            if (rb_no.isChecked()) {
                                btn_ok.setText("SKIP VISIT");
                            } else if (rb_yes.isChecked()) {
                                btn_ok.setText("CHECK-IN VISIT");
                            }
                    });
                    // No leads to the skip screen, Yes to the radius check with status 10, and no
                    // selection only shows a toast while the dialog stays open.
                    btn_ok.setOnClickListener((v1) -> {
                            if (rb_no.isChecked()) {
                                dialog.cancel();
                                skipVisit();
                            } else if (rb_yes.isChecked()) {
                                dialog.cancel();
                                callApiCheckInWithRadius(10,"");
                            }  else {
                                Toast.makeText(this, "Please select YES or NO", Toast.LENGTH_SHORT).show();
                            }
                    });

                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                }


                break;
            case R.id.btn_checkout:
                // Checkout always starts with the accompanied-by picker; its result under ACCOMAP
                // drives the rest of the close flow.
                Openaccompaniedby();
                break;
        }
    }
    private void Openaccompaniedby(){
        // The division id lets the picker show employees for the visit's client division.
        Intent i=new Intent(this,AccompaniedIncharge.class);
        i.putExtra("client_division_id",melveroVisitPojo.getDivision_id());
        startActivityForResult(i,ACCOMAP);
    }

    private void skipVisit(){
        // The skip reason returned under SKIP_VISIT is recorded through callApiCheckin with status
        // 40.
        Intent i=new Intent(this,SkipInchargeVisit.class);
        i.putExtra("data_obj",melveroVisitPojo);
        startActivityForResult(i,SKIP_VISIT);
    }
    /**
     * Final remarks dialog of the close flow. Submit passes the promoted drugs and working-with
     * employees through to callApi with "-1" as department feedback, since the department path
     * calls callApi directly.
     */
    private void openOtherText(String selData, String empIdString) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_othernotes_feedback);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView heading = (TextView) dialog.findViewById(R.id.hardtext);
        heading.setText("Remarks");
        Button submit = (Button) dialog.findViewById(R.id.ok);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        EditText remarkEdt = (EditText) dialog.findViewById(R.id.othernotes);

        submit.setOnClickListener((v) -> {
            // The remark is trimmed and may be empty. The dialog closes after callApi even when
            // callApi returned early for a missing attachment.
            callApi(remarkEdt.getText().toString().trim(),selData,empIdString,"-1");
            dialog.cancel();
        });

        cancel.setOnClickListener((v) -> {
            dialog.cancel();
        });
    }
    /**
     * Closes the visit locally. It first checks for a required attachment, then writes checkout
     * time, position, remark, status "50", audit, attachment, department feedback and working-with
     * into the visit row. It then adds a CLOSE_INC change_log row and, once the user confirms,
     * moves on to the POB question.
     */
    private void callApi(String remark, String promotedDrugs, String workingWith, String departmentJsonFeedback) {

        if (is_checkin_attachment_required==1) {
            // A null or empty path stops the close while attachments are required, and nothing is
            // written.
            if (attachmentPathStr==null || attachmentPathStr.equals("")) {
                Helperfunctions.open_alert_dialog(this,""
                        ,"Attachment is required. Please attach image.");
                return;
            }
        }
        String checkout_time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
        GpsTrackerCriteria gpsTracker = new GpsTrackerCriteria(this);
        Location location = gpsTracker.getLocation();
        // "0.0,0.0" is stored when the tracker has no fix, so the column always holds a lat,lng
        // pair.
        String currentLatLang = "0.0,0.0";
        if (location != null) {
            currentLatLang = location.getLatitude() + "," + location.getLongitude();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("checkout_latitude", currentLatLang);
        contentValues.put("checkout_time", checkout_time);
        contentValues.put("remark", remark);
        contentValues.put("status", "50");
        contentValues.put("audit_report", hospitalAuditData+"");
        contentValues.put("attachment", this.attachmentPathStr+"");
        contentValues.put("department_json_feedback", departmentJsonFeedback);
        // "-1" means nothing was promoted, so the column keeps its existing value.
        if (!promotedDrugs.equalsIgnoreCase("-1")){
            contentValues.put("promoted_drugs", promotedDrugs);
        }
        contentValues.put("working_with", workingWith+"");
        Log.d("CloseVisitDepartmentLog","Submit Data "+contentValues);
        SQLiteDatabase sq = dataBaseHelper.getWritableDatabase();
        // The row is matched by the visit's app_id; the number of updated rows is not checked.
        sq.update("ot_purchase_workorder", contentValues, "app_id=?", new String[]{String.valueOf(melveroVisitPojo.getApp_id())});
        sq.close();
        // Adds a change_log entry with Is_Sync "0" that records this visit as closed.
        createChangeLog("CLOSE_INC");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("Visit closed successfully");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.cancel();
            askforPOB();
        });
        builder.show();
    }
    /**
     * With POB on, YES opens the order screen for this incharge and finishes this screen without a
     * result; NO or POB off goes through redirectUser.
     */
    private void askforPOB(){
        if (is_pob_enabled==1){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage("Do you want to add POB?");
            builder.setPositiveButton("YES", (dialog, which) -> {
                dialog.cancel();
                Intent intent = new Intent(this, Outlet_add_order_view.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("outletid", melveroVisitPojo.getIncharge_id()+"");
                // "-1" fills the type, customer code and institute code, and is_doctor 2 with from
                // "visit_incharge" marks the order as coming from an incharge visit.
                intent.putExtra("typeid", "-1");
                intent.putExtra("client_division_id", melveroVisitPojo.getDivision_id());
                intent.putExtra("is_doctor", 2);
                intent.putExtra("customer_code", "-1");
                intent.putExtra("institute_code", "-1");
                intent.putExtra("from", "visit_incharge");
                Log.d("ArrayToSend","At Visit " + melveroVisitPojo.getApp_id());
                // Passing app_id links the order to this visit.
                intent.putExtra("app_id", melveroVisitPojo.getApp_id());
                startActivity(intent);
                finish();
            });
            builder.setNegativeButton("NO", (dialog, which) -> {
                dialog.cancel();
                redirectUser();
            });
            builder.show();
        }else{
            redirectUser();
        }
    }
    /**
     * Returns to the caller with index and visit when opened from the visit list. Otherwise it
     * restarts InchargeVisitActivity with CLEAR_TOP so screens above it are removed, then
     * finishes.
     */
    private void redirectUser(){
        if (from_visits){
            Intent consData=new Intent();
            consData.putExtra("index",index);
            consData.putExtra("data_obj",melveroVisitPojo);
            setResult(RESULT_OK, consData);
            finish();
        }else {
            Intent i=new Intent(this,InchargeVisitActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }
    /**
     * With both radius flags 0 the check-in is written at once. Otherwise a fresh fix is compared
     * with the incharge's stored coordinates. A zero latitude or longitude asks for an address
     * update. A distance within the radius checks in, strict mode blocks a longer distance, and
     * the plain radius mode offers check-in anyway.
     */
    private void callApiCheckInWithRadius(int status, String remark) {
        if (is_radius_check_required_for_hospital == 0 && is_strict_radius_check_required_for_hospital == 0) {
            callApiCheckin(status,remark);
        } else {
            GpsTrackerCriteria gpsTracker = new GpsTrackerCriteria(this);
            Location location = gpsTracker.getLocation();
            if (location != null) {
                // The stored coordinates are strings; a null or non-numeric value makes
                // parseDouble throw here.
                Double inchargeLat = Double.parseDouble(melveroVisitPojo.getInchrage_address_latitude());
                Double inchargeLang = Double.parseDouble(melveroVisitPojo.getInchrage_address_longitude());
                if (inchargeLat == 0 || inchargeLang == 0) {
                    showUpdateAddressPopUp();
                    return;
                }
                Location locationA = new Location("point A");
                locationA.setLatitude(inchargeLat);
                locationA.setLongitude(inchargeLang);
                Location locationB = new Location("point B");
                locationB.setLatitude(location.getLatitude());
                locationB.setLongitude(location.getLongitude());
                // distanceTo gives metres, so dividing by 1000 matches the radius in kilometres.
                // For example, 1500 m becomes 1.5 km, which passes a radius of 2 but fails a
                // radius of 1.
                float rdistance = (locationA.distanceTo(locationB)) / 1000;
                Log.d("distance", "distance " + rdistance +" "+distanceRadius);
                if (rdistance <= distanceRadius) {
                    callApiCheckin(status,remark);
                } else {
                    // When both flags are 1, strict wins and the user can only dismiss the
                    // warning.
                    if (is_strict_radius_check_required_for_hospital == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.warning_checkin_firm_visit);
                        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.cancel();
                        });
                        builder.show();
                        return;
                    } else if (is_radius_check_required_for_hospital == 1) {
                        checkiAnyWaysPopUp();
                        return;
                    }
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (is_strict_radius_check_required_for_hospital == 1) {
                    builder.setMessage(R.string.unable_to_find_location);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.cancel();
                    });
                } else if (is_radius_check_required_for_hospital == 1) {
                    builder.setMessage(R.string.location_not_found_checkin);
                    builder.setPositiveButton(R.string.check_in, (dialog, which) -> {
                        dialog.cancel();
                        callApiCheckin(status,remark);
                    });
                }
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                builder.show();
            }
        }
    }

    /**
     * Offers to pick a new address; the result under 101 goes to reviewAddress, which saves it and
     * retries the radius check.
     */
    private void showUpdateAddressPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.address_hospital_not_available);
            builder.setPositiveButton(R.string.update_address_caps, (dialog, which) -> {

                dialog.cancel();
                Intent intent = new Intent(this, Pic_address_firm.class);
                startActivityForResult(intent, 101);
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.cancel();
            });
            builder.show();
    }

    /**
     * Shown when the user is outside the radius in non-strict mode. Try again repeats the whole
     * radius check with a new fix. Check-in anyways writes status 10 without the distance test.
     * Update address opens the picker only when incharge auto-approval is 1 and the device is
     * online.
     */
    private void checkiAnyWaysPopUp() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.checkin_anyways);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView head = (TextView) dialog.findViewById(R.id.head);
        Button tryagain = (Button) dialog.findViewById(R.id.tryagain);
        Button checkin_anyways = (Button) dialog.findViewById(R.id.checkin_anyways);
        Button review_add = (Button) dialog.findViewById(R.id.review_add);
        review_add.setText(R.string.update_address);
        tryagain.setOnClickListener((v) -> {
            dialog.cancel();
            callApiCheckInWithRadius(10,"");
        });
        checkin_anyways.setOnClickListener((v1) -> {
            callApiCheckin(10,"");
            dialog.cancel();

        });
        review_add.setOnClickListener((v) -> {
            dialog.cancel();
            // Without auto-approval the address cannot be changed here and the user is sent to the
            // hospital section instead.
            if (is_incharge_auto_approval==1){
                if (ConnectionDetector.checkNetworkStatus(this)){
                    Intent intent = new Intent(this, Pic_address_firm.class);
                 startActivityForResult(intent, 101);
                }else{
                    Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }else {
                Helperfunctions.open_alert_dialog(this, "", "Please proceed to the hospital section to update your address for check-in during your visit. The address will be updated after administrative approval.");
            }
        });
    }
    // status 10 is a check-in; any other status marks the visit as skipped
    private void callApiCheckin(int status,String remark){
        // Time is recorded as HH:mm:ss in English digits; a time like this makes setButtons treat
        // the visit as checked in.
        String checkin_time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
        GpsTrackerCriteria gpsTracker = new GpsTrackerCriteria(this);
        Location location = gpsTracker.getLocation();
        String currentLatLang = "0.0,0.0";
        boolean isLocationMocked = false;
        if (location != null) {
            currentLatLang = location.getLatitude() + "," + location.getLongitude();
            // The mock flag is read from the same fix whose position is stored, and stays false
            // when there is no fix.
            isLocationMocked = location.isFromMockProvider();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("checkin_latitude", currentLatLang);
        contentValues.put("checkin_time", checkin_time);
        contentValues.put("status", status);
        contentValues.put("remark", remark);
        // Stored as the text "1" or "0" instead of a boolean.
        contentValues.put("is_mock", isLocationMocked?"1":"0");
        SQLiteDatabase sq = dataBaseHelper.getWritableDatabase();
        sq.update("ot_purchase_workorder", contentValues, "app_id=?", new String[]{String.valueOf(melveroVisitPojo.getApp_id())});
        sq.close();
        // The in-memory visit is updated so setButtons switches to Checkout and the caller gets
        // the new check-in time. This happens for a skip as well.
        melveroVisitPojo.setCheckin_latitude(currentLatLang);
        melveroVisitPojo.setCheckin_time(checkin_time);
        setButtons();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("Checked-in successfully");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.cancel();
        });
        if (status==10) {
            builder.show();
        }else {
            // Logs SKIP_INC and leaves the screen at once, so the check-in confirmation is not
            // shown for a skip.
            createChangeLog("SKIP_INC");
            redirectUser();
            Toast.makeText(this, "Visit skipped successfully", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sets the toolbar as the action bar with a "Visit" title and a back arrow. Tablets also get a
     * larger title size from resources.
     */
    private void setSupport(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title=(TextView)toolbar.findViewById(R.id.txt);
        String username = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("username", null);
        // The helper receives the stored username, which is null when none was saved.
        DataBaseHelper.setDateNameToToolbar(toolbar,username);

        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);

        toolbar_title.setVisibility(View.VISIBLE);
        if (tabletSize) {
            toolbar_title.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
            toolbar_title.setText("Visit");
        } else
            toolbar_title.setText("Visit");

        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Adds one change_log row for this visit, holding app_id as Work_id, the action name, Is_Sync
     * "0" and the creation time. This screen writes CLOSE_INC and SKIP_INC.
     */
    void createChangeLog(String action) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Work_id", melveroVisitPojo.getApp_id());
        contentValues.put("Action",action);
        contentValues.put("Is_Sync", "0");
        contentValues.put("dateCreated", Utils.getDateTime());
        SQLiteDatabase sq = dataBaseHelper.getWritableDatabase();
        sq.insert("change_log", null, contentValues);
        sq.close();
    }
    /**
     * Copies the picked image into cache/document, then compresses it on a background task.
     * attachmentPathStr changes only inside the compression callback, so closing before it fires
     * uses the earlier value.
     */
    ActivityResultLauncher<Intent> galleryResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data!=null){
                        Uri imageUri = data.getData();
                        File mFolder = new File(getCacheDir(), "/document");
                        if (!mFolder.exists()) {
                            // mkdir creates just this one level, since the cache directory itself
                            // exists.
                            mFolder.mkdir();
                        }
                        String imagePath = fileCopyOnPath(getBaseContext(), imageUri, mFolder);
                        ImageCompression imageCompression = new ImageCompression(getBaseContext(), new ImageCompression.setOnImageCompressListener() {
                            @Override
                            public void onImageCompressed(String attachmentPath) {
                                attachmentPathStr = attachmentPath;
                                Glide.with(getBaseContext()).load(attachmentPathStr).into(attachmentPreview);
                                // The preview tag keeps the last good path so a cancelled camera
                                // capture can restore it.
                                attachmentPreview.setTag(attachmentPathStr);
                            }
                        });
                        imageCompression.execute(imagePath);
                    }
                }
            });
    /**
     * attachmentPathStr already points at the empty temp file the camera wrote into, so a
     * successful capture compresses that file and stores the compressed path.
     */
    ActivityResultLauncher<Intent> cameraResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Log.w("cameraResultLauncher ",""+result.getResultCode());
                if (result.getResultCode() == RESULT_OK) {
                    if (attachmentPathStr!=null && !attachmentPathStr.equalsIgnoreCase("-1")){
                        ImageCompression imageCompression = new ImageCompression(getBaseContext(), new ImageCompression.setOnImageCompressListener() {
                            @Override
                            public void onImageCompressed(String attachmentPath) {
                                attachmentPathStr = attachmentPath;
                                Log.w("attachmentPath 1",""+ attachmentPath);
                                Glide.with(getBaseContext()).load(attachmentPathStr).into(attachmentPreview);
                                attachmentPreview.setTag(attachmentPathStr);
                            }
                        });
                        imageCompression.execute(attachmentPathStr);
                    }
                } else {
                    // On cancel or failure the field goes back to the last compressed path in the
                    // preview tag, or "" when none exists. This drops the unused temp file path.
                    Object previousPath = attachmentPreview.getTag();
                    attachmentPathStr = previousPath != null ? previousPath.toString() : "";
                }
            });
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each branch requires RESULT_OK; the START_PROMTE branch does not test the intent for
        // null.
        super.onActivityResult(requestCode, resultCode, intent);
        if (RESULT_OK == resultCode && requestCode==SKIP_VISIT && intent!=null) {
            String skipReason = intent.getStringExtra("skip_reason");
            // 40 is the skip status that callApiCheckin records with the skip reason.
            callApiCheckin(40, skipReason);

        } else if (RESULT_OK == resultCode && requestCode==SHOW_DEPARTMENT && intent!=null) {
            String empID = intent.getStringExtra("emp_id_string");
            String responseData = intent.getStringExtra("response_data");
            Log.d(TAG, "onActivityResult: empID "+empID+" responseData : "+responseData);
            // The department path closes with an empty remark and no promoted drugs, passing the
            // department screen's response as feedback.
            callApi("","-1",empID,responseData);

        }else if (RESULT_OK == resultCode && requestCode==ACCOMAP && intent!=null) {
            String empIdString = intent.getStringExtra("emp_id_string");
            // "-1" from the picker means no employee list was found, and the close flow stops
            // here.
            if (empIdString.equalsIgnoreCase("-1")){
                Helperfunctions.open_alert_dialog(this, ""
                        , "No employee data found. Kindly go to Commands in mobile app and press EMP UPDATE");
                return;
            }
            Log.d(TAG, "closeVisit: "+ SessionManager.getValueInt(this,"is_department_enabled"));
            String department_json = melveroVisitPojo.getDepartment_json();
            // The department screen is used only when the department setting is 1 and the visit
            // has department JSON other than "-1". Otherwise closing goes through closeVisit.
            if (SessionManager.getValueInt(this,"is_department_enabled") == 1 && !department_json.equalsIgnoreCase("-1")) {
                Intent intent2 = new Intent(CheckinIncharge.this, CloseVisitDepartment.class);
                intent2.putExtra("department_json",department_json);
                intent2.putExtra("hospital_id", (melveroVisitPojo.getIncharge_id()));
                intent2.putExtra("hospital_name", melveroVisitPojo.getIncharge_name());
                intent2.putExtra("visit_id",melveroVisitPojo.getApp_id());
                intent2.putExtra("client_division_id",melveroVisitPojo.getDivision_id());
                intent2.putExtra("emp_id_string",empIdString);
                intent2.putExtra("hospital_address",melveroVisitPojo.getIncharge_address());
                intent2.putExtra("address_latitude",melveroVisitPojo.getInchrage_address_latitude());
                intent2.putExtra("address_longitude", melveroVisitPojo.getInchrage_address_longitude());
                if(melveroVisitPojo.getFeedback_crunched()!=null){
                    Log.d(TAG, "closeVisit: feedback_crunched "+ melveroVisitPojo.getFeedback_crunched());
                    intent2.putExtra("feedback_crunched",melveroVisitPojo.getFeedback_crunched());}
                startActivityForResult(intent2,SHOW_DEPARTMENT);
                return;
            }
            closeVisit(empIdString);
        }else if(requestCode==START_PROMTE && resultCode==RESULT_OK){
            // Kept in fields because the audit path reaches the remarks dialog later, from the
            // launcher callback.
            sel_data=intent.getStringExtra("sel_data");
            emp_id_string = intent.getStringExtra("emp_id_string");
            Log.d("sel_data",sel_data);
            // With the audit flag on, the audit comes before the remarks dialog; otherwise the
            // remarks dialog opens now.
            if(is_lotus==1)
            {
                Intent lotusAudit = new Intent(this.getBaseContext(), HospitalAuditActivity.class);
                lotusAudit.putExtra("is_hospital",true);
                lotusAudit.putExtra("incharge_name",melveroVisitPojo.getIncharge_name());
                lotusAudit.putExtra("city",melveroVisitPojo.getCity());
                lotusAudit.putExtra("contact",melveroVisitPojo.getContact_number());
                lotusAudit.putExtra("data",melveroVisitPojo.getDepartment_json());
                someActivityResultLauncher.launch(lotusAudit);
            }
            else {
                if (sel_data!=null && !sel_data.equalsIgnoreCase("")){
                    openOtherText(sel_data, emp_id_string);
                }else {
                    openOtherText("-1", emp_id_string);
                }
            }

        } else if (requestCode==101 && RESULT_OK == resultCode && intent!=null){
            String address = intent.getStringExtra("result");
            String latitude = intent.getStringExtra("latitude");
            String longitude = intent.getStringExtra("longitude");
            // The picked address and coordinates are sent to the server before any local change.
            reviewAddress(address, latitude, longitude);
        }
    }

    /**
     * promote_products_hospital_enabled selects the path. 1 asks whether to promote products, and
     * its neutral button cancels the close. 2 opens PromoteFirms directly. Any other value skips
     * promotion and goes to the audit when is_lotus is 1, otherwise to the remarks dialog.
     */
    private void closeVisit(String empIdString) {
        if (promote_products_hospital_enabled==1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setCancelable(false);
            builder.setMessage(R.string.alert_promote_products);
            builder.setNeutralButton((getString(R.string.cancel_capital)), (dialog, which) -> {
                dialog.cancel();
            });
            builder.setPositiveButton(getString(R.string.yes_caps), (dialog, which) -> {
                dialog.cancel();
                Intent catData = new Intent(this, PromoteFirms.class);
                catData.putExtra("firm_name", melveroVisitPojo.getIncharge_name());
                catData.putExtra("firm_id", (melveroVisitPojo.getIncharge_id()));
                catData.putExtra("client_division_id", melveroVisitPojo.getDivision_id());
                catData.putExtra("emp_id_string", empIdString);
                startActivityForResult(catData, START_PROMTE);
            });
            // Declining promotion still closes the visit, through the audit or straight to remarks
            // with no promoted drugs.
            builder.setNegativeButton((getString(R.string.no_close_visit).toUpperCase()), (dialog, which) -> {
                dialog.cancel();
                if (is_lotus == 1) {
                    Intent lotusAudit = new Intent(this.getBaseContext(), HospitalAuditActivity.class);
                    lotusAudit.putExtra("is_hospital", true);
                    lotusAudit.putExtra("incharge_name", melveroVisitPojo.getIncharge_name());
                    lotusAudit.putExtra("city", melveroVisitPojo.getCity());
                    lotusAudit.putExtra("contact", melveroVisitPojo.getContact_number());
                    lotusAudit.putExtra("data", melveroVisitPojo.getDepartment_json());
                    someActivityResultLauncher.launch(lotusAudit);
                } else {
                    openOtherText("-1", empIdString);
                }
            });
            builder.show();
        }else if(promote_products_hospital_enabled==2){
            Intent catData = new Intent(this, PromoteFirms.class);
            catData.putExtra("firm_name", melveroVisitPojo.getIncharge_name());
            catData.putExtra("firm_id",(melveroVisitPojo.getIncharge_id()));
            catData.putExtra("client_division_id", melveroVisitPojo.getDivision_id());
            catData.putExtra("emp_id_string", empIdString);
            startActivityForResult(catData, START_PROMTE);
        }else{
            if(is_lotus==1)
            {
                Intent lotusAudit = new Intent(this.getBaseContext(), HospitalAuditActivity.class);
                lotusAudit.putExtra("is_hospital",true);
                lotusAudit.putExtra("incharge_name",melveroVisitPojo.getIncharge_name());
                lotusAudit.putExtra("city",melveroVisitPojo.getCity());
                lotusAudit.putExtra("contact",melveroVisitPojo.getContact_number());
                lotusAudit.putExtra("data",melveroVisitPojo.getDepartment_json());
                someActivityResultLauncher.launch(lotusAudit);
            }
            else {
                openOtherText("-1", empIdString);
            }

        }
    }
    /**
     * Posts the new address to the server as a one-element JSON array under "data". Only a status
     * of "true" updates the local incharge row and the in-memory visit, and then repeats the
     * radius check with status 10. Any other reply or parse error shows the generic error.
     */
    private void reviewAddress(String address, String latitude, String longitude) {
        try {
            String buildUrl = LoginActivity.BaseUrl + "client/insertUpdateInchargeMobile/format/json";
            List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            postParams.add(new BasicNameValuePair("dbname", Db_name));
            postParams.add(new BasicNameValuePair("inc_id", melveroVisitPojo.getIncharge_id() + ""));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("address", address);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            postParams.add(new BasicNameValuePair("data", jsonArray.toString()));

            Log.d("insertUpdateIncharge",buildUrl + "  "+ postParams);
            new AsyncCalls(postParams, buildUrl, this, new ApiCallInterface() {
                @Override
                public void OnTaskComplete(String OutPut, int responseCode) {
                    Log.d("insertUpdateIncharge",OutPut);
                    try {
                        JSONObject jsonObject1 = new JSONObject(OutPut);
                        if (jsonObject1.getString("status").equals("true")) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("address", address);
                            contentValues.put("address_latitude", latitude);
                            contentValues.put("address_longitude", longitude);
                            SQLiteDatabase sq = dataBaseHelper.getWritableDatabase();
                            // The incharge's local row in ot_purchase is matched by server_id, the
                            // incharge id.
                            sq.update("ot_purchase", contentValues, "server_id=?", new String[]{String.valueOf(melveroVisitPojo.getIncharge_id())});
                            sq.close();
                            melveroVisitPojo.setIncharge_address(address);
                            melveroVisitPojo.setInchrage_address_latitude(latitude);
                            melveroVisitPojo.setInchrage_address_longitude(longitude);
                            // The check now measures against the coordinates just saved.
                            callApiCheckInWithRadius(10,"");
                        } else {
                            Helperfunctions.open_alert_dialog(CheckinIncharge.this, "", getString(R.string.something_went_wrong_try_again));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Helperfunctions.open_alert_dialog(CheckinIncharge.this, "", getString(R.string.something_went_wrong_try_again));

                    }
                }
            }, ResponseCodes.ADD_EDIT_INCHARGE).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks for storage and camera permissions, then offers a list with a single camera entry. The
     * camera path creates a cache file, stores its path in attachmentPathStr and gives the camera
     * that file as EXTRA_OUTPUT.
     */
    private void selectAttachment() {
        CakePermission.create().requestStorageWithCamera().setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckinIncharge.this);
                builder.setTitle(getString(R.string.choose_an_attachment));
                builder.setItems(new CharSequence[]{
                                getString(R.string.camera_pic),
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: {
                                        try {
                                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                                                File photoFile = null;
                                                try {
                                                    File mFolder = new File(getCacheDir(), "/document");
                                                    if (!mFolder.exists()) {
                                                        mFolder.mkdir();
                                                    }
                                                    // The path is stored before capture so
                                                    // cameraResultLauncher knows which file to compress.
                                                    photoFile = createFilePath("jpeg", mFolder);
                                                    Log.w("attachmentPath 1",""+ photoFile);
                                                    attachmentPathStr=photoFile.getAbsolutePath();
                                                } catch (IOException ex) {
                                                    Toast.makeText(getBaseContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                                                }

                                                if (photoFile != null) {
                                                    // Above API 23 the file is shared through the
                                                    // FileProvider authority packageName.fileprovider;
                                                    // older releases pass a file Uri.
                                                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                                FileProvider.getUriForFile(getBaseContext(),
                                                                        getPackageName() + ".fileprovider",
                                                                        photoFile));
                                                    } else {
                                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                                    }
                                                    cameraResultLauncher.launch(cameraIntent);
                                                } else {
                                                    Toast.makeText(getBaseContext(), "Unable to get file", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(getBaseContext(), "Unable to get file", Toast.LENGTH_SHORT).show();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                    case 1: {
                                        Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
                                        intentGallery.addCategory(Intent.CATEGORY_OPENABLE);
                                        intentGallery.setType("image/*");
                                        galleryResultLauncher.launch(intentGallery);

                                        break;
                                    }
                                }
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Helperfunctions.open_alert_dialog(CheckinIncharge.this, "", getString(R.string.permission_denied));
            }
        }).check();
    }
    /**
     * Finds the image's MIME type from the resolver for content Uris, or from the URL extension
     * otherwise. It maps that type to an extension, streams the content into a new temp file in f
     * and returns its absolute path. It returns "" when the source cannot be opened or copied.
     */
    private String fileCopyOnPath(Context mContext, Uri uri, File f) {
        String mimeType = null;
        try {
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                ContentResolver cr = mContext.getContentResolver();
                mimeType = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap
                        .getFileExtensionFromUrl(uri.toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileExtension.toLowerCase());
            }

            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

            ParcelFileDescriptor parcelFileDescriptor =mContext.getContentResolver().openFileDescriptor(uri, "r", null);
            FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

            File copiedFile = createFilePath(extension,f);
            IOUtils.copyStream(inputStream, new FileOutputStream(copiedFile));
            return copiedFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * createTempFile adds random digits to the "file" prefix, so "jpeg" gives a name like
     * file1234.jpeg in f. The three set calls pass ownerOnly false, which asks for the permission
     * bits for every user, not just the owner.
     */
    private File createFilePath(String extension, File f) throws IOException {
        File temp = File.createTempFile("file", "." + extension, f);
        temp.setReadable(true, false);
        temp.setWritable(true, false);
        temp.setExecutable(true, false);
        return temp;
    }
}
