/*
 * Shows one day's travelling (TA) or daily (DA) allowance expense, read from the local SQLite
 * database by the date and head in the launch intent. The user claims it by editing amount,
 * kilometres and reason, attaching photos and, for TA, setting the day's route. Camera, gallery
 * and state restore all feed one shared paths list, which is joined for upload or storage. Submit
 * saves through saveData directly, or uploads first through AsyncCallsImageUpload and saves in
 * OnTaskComplete on success. The route dialogs build an ordered city list in inlfaList, which the
 * list adapter writes to the day's login status and to the expense row.
 */
package com.belnonia.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCallsImageUpload;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.PermissionUtils;
import com.belnonia.R;
import com.belnonia.Zoom_img;
import com.belnonia.expenses.ExpensesForMonth;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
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
 * Implements ApiCallInterface so AsyncCallsImageUpload can hand the upload response back to
 * OnTaskComplete.
 */
public class ClaimsFragment extends AppCompatActivity implements ApiCallInterface {

    /**
     * Filled in onCreate: the station and city values are comma-separated text from shared
     * preferences, and pre_date and pre_head come from the launch intent. The city fields feed the
     * route candidate list built in addRouteTodate.
     */
    String ex_sataion, pre_date, out_stations, Hocity, subHO, pre_head;
    private String Db_Name;
    private TextView prompt;
    private ArrayList<ExpenseTodo> arrayList;

    /**
     * Date of the expense being claimed, copied from the intent date when the head is TA or DA.
     * While it is null or empty, adding a route and submitting are refused. saveData sets it to
     * empty after a successful save.
     */
    private String Date_selecte_byUser;
    /**
     * Head of the expense on screen. It stays "TA" unless the intent names "DA", and it selects
     * both the head_id used in the query and which fields submit checks.
     */
    private String Selected_head = "TA";
    /**
     * OK button of the route dialog. addRouteTodate reassigns it each time the dialog opens, and
     * open_pop_up and the list adapter then show or hide that same button.
     */
    Button submit;
    private Button submit_claim;

    private TextView Date_picker_edt, heading_allowance, heading_amount, heading_kms, show_route, addrouteTxt, kilotxt;
    private EditText Amount_edt, Reason_edt, kms_edt;
    private RadioGroup TA_DA_group;
    String routetoshow;

    int popsition_item_selected;
    ImageView add_route, showAll;
    private Button submit_claim_main, view_previous_claims;
    private LinearLayout main_layout, second_layout;
    LinearLayout lay_show_all,img_thumb;

    /**
     * Request code for a gallery pick; the camera uses REQUEST_TAKE_PHOTO (1), and
     * onActivityResult tells the two flows apart by these values.
     */
    private static int RESULT_LOAD_IMG = 2;
    ArrayList<String> city_arrList;
    AsyncCallsImageUpload asyncCalls;
    Bitmap bmImg;
    /**
     * Ordered route cities being edited in the route dialog. The same list object is handed to
     * every Customlist_for_calender, so removals in the adapter and additions in open_pop_up act
     * on one list.
     */
    ArrayList<String> inlfaList;

    /**
     * True only when the last fetch found an expense row with a server id; while it is false the
     * route buttons do nothing.
     */
    boolean hasExpenseForDate=false;


    ListView lst, listView, listViewmain;

    String selectedValue;

    /**
     * Attachment file paths for the claim, in the order added. paths_tag holds, as text, the
     * indexes in paths whose thumbnails were deleted, and getCommaSeparatedString_path leaves
     * those indexes out.
     */
    ArrayList<String> paths=new ArrayList<String>();
    ArrayList<String> paths_tag=new ArrayList<String>();
    /** Comma-joined file paths already stored for this expense; "0" means none. */
    String stored_paths="0";
    /**
     * Next view tag for a preattached thumbnail. The tag equals that thumbnail's index in paths,
     * which its click handler reads back.
     */
    int tag=0;
    /**
     * Path of the camera file for the capture in progress. createImageFile has already added it to
     * paths, and onActivityResult resets it to null once the capture returns.
     */
    String mCurrentPhotoPath;
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Installs the layout's toolbar as the action bar and shows the user name from preferences
     * through DataBaseHelper. On tablets it enlarges the title text, and it enables the up arrow
     * that onOptionsItemSelected handles.
     */
    private void setSupport()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tv = toolbar.findViewById(R.id.txt);
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String username = prefs.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar,username);
        boolean isTablet= getResources().getBoolean(R.bool.isTablet);
        tv.setVisibility(View.VISIBLE);
        if (isTablet)
        {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
            tv.setText("Claim Expenses");
        }
        else
        {
            tv.setText("Claim Expenses");
        }
        setTitle("");
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Every menu item is reported as handled, but only the home (up) item does anything: it acts
     * as a back press.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if(menuItem.getItemId()==android.R.id.home)
        {
            onBackPressed();
        }
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for storage and camera permissions as soon as the screen opens, so later camera and
        // gallery taps usually find them already granted.
        checkPermission(51);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            pre_date = b.getString("date");
            pre_head = b.getString("head");
        }

        // Empty-string defaults mean the later split calls in addRouteTodate never receive null
        // from these preferences.
        SharedPreferences sh_Pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ex_sataion = sh_Pref.getString("ex_station", "");
        out_stations = sh_Pref.getString("out_station", "");
        Hocity = sh_Pref.getString("city", "");
        subHO = sh_Pref.getString("ho_cities", "");
        Db_Name =sh_Pref.getString("dbname","");
        setContentView(R.layout.claims_for_ta_da);
        setSupport();

        submit_claim_main = findViewById(R.id.submitClaim);
        view_previous_claims = findViewById(R.id.viewpreviousClaims);
        submit_claim = findViewById(R.id.submit_claim);

        TA_DA_group = findViewById(R.id.radio_group);

        main_layout = findViewById(R.id.mainlayout);
        lay_show_all = findViewById(R.id.lay_show_all);
        lay_show_all.setVisibility(View.GONE);

        second_layout = findViewById(R.id.secondlayout);

        heading_allowance = findViewById(R.id.TAtxt);
        show_route = findViewById(R.id.show_route);
        heading_amount = findViewById(R.id.AMTtxt);
        heading_kms = findViewById(R.id.KMStxt);
        prompt=findViewById(R.id.prompt);
        Date_picker_edt = findViewById(R.id.date_picker);
        Amount_edt = findViewById(R.id.amt);
        Reason_edt = findViewById(R.id.reason);
        kms_edt = findViewById(R.id.kilo);
        kilotxt = findViewById(R.id.kilotxt);
        add_route = findViewById(R.id.img_route);
        addrouteTxt = findViewById(R.id.addrouteTxt);
        showAll = findViewById(R.id.showAll);
        img_thumb = findViewById(R.id.img_thum);
        ImageView camera = findViewById(R.id.camera);
        ImageView gallery = findViewById(R.id.upload);




        // The capture starts only when checkPermission reports the permissions held. Otherwise a
        // request is shown, and the user must tap again after granting.
        camera.setOnClickListener(view -> {
            if(checkPermission(51))
            {
                dispatchTakePictureIntent();
            }
        });
        // Route editing needs a chosen date and a claimable row for it. With a date but no such
        // row, the tap is ignored without any message.
        add_route.setOnClickListener(view -> {
            if (Date_selecte_byUser == null) {
                Toast.makeText(ClaimsFragment.this, "Please select date", Toast.LENGTH_LONG).show();
            } else if (Date_selecte_byUser.equalsIgnoreCase("")) {
                Toast.makeText(ClaimsFragment.this, "Please select date", Toast.LENGTH_LONG).show();
            } else if (hasExpenseForDate) {
                addRouteTodate(Date_selecte_byUser);
            }
        });
        showAll.setOnClickListener(view -> {
            if (hasExpenseForDate) {
                addRouteTodate(Date_selecte_byUser);
            }
        });

        gallery.setOnClickListener(view -> {
            if(checkPermission(51)) {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMG);
            }
        });
        // Switches from the first panel to the claim form panel.
        submit_claim_main.setOnClickListener(view -> {
            main_layout.setVisibility(View.GONE);
            second_layout.setVisibility(View.VISIBLE);
        });
        view_previous_claims.setOnClickListener(view -> {

        });

        // The head is fixed by the launch intent, so the TA/DA choice is never shown. TA reveals
        // the kilometre and route inputs; DA hides them.
        TA_DA_group.setVisibility(View.GONE);

        if ("TA".equalsIgnoreCase(pre_head)) {
            Selected_head = pre_head;
            Date_selecte_byUser = pre_date;
            heading_allowance.setText("TA");

            heading_kms.setVisibility(View.VISIBLE);
            kilotxt.setVisibility(View.VISIBLE);
            Amount_edt.setVisibility(View.VISIBLE);
            kms_edt.setVisibility(View.VISIBLE);

            add_route.setVisibility(View.VISIBLE);
            addrouteTxt.setVisibility(View.VISIBLE);
            addrouteTxt.setText("Add Route");
            add_route.setImageResource(R.drawable.add);
        } else if ("DA".equalsIgnoreCase(pre_head)) {
            Date_selecte_byUser = pre_date;
            Selected_head = pre_head;
            heading_allowance.setText("DA");

            heading_kms.setVisibility(View.GONE);
            Amount_edt.setVisibility(View.VISIBLE);
            kms_edt.setVisibility(View.GONE);
            kilotxt.setVisibility(View.GONE);
            lay_show_all.setVisibility(View.GONE);
            add_route.setVisibility(View.GONE);
            addrouteTxt.setVisibility(View.GONE);
        }
        // After a restart the thumbnails are rebuilt from the saved paths rather than from the
        // database. Fetch is therefore told not to add the stored attachments as well, which would
        // show them twice.
        boolean isFetchAttacments=true;
        if (savedInstanceState != null) {
            paths = savedInstanceState.getStringArrayList("pathArray");
            paths_tag = savedInstanceState.getStringArrayList("pathArrayTag");
            mCurrentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            Log.d("onActivityCreated","save "+ paths+" "+paths_tag);
            isFetchAttacments=false;
            if(paths != null && img_thumb != null) {
                img_thumb.removeAllViews();
            }
            for (int i=0; paths!=null &&  i<paths.size();i++){
                Log.d("pathsImages","save "+ paths.get(i));
                // The pending camera file is skipped because its capture may not have finished;
                // onActivityResult adds that thumbnail only on RESULT_OK.
                if (!paths.get(i).equals(mCurrentPhotoPath)) addImageToLayouts(img_thumb, paths.get(i));
            }
        }
        // Besides loading arrayList, the fetch fills the amount, kilometre and reason fields and
        // decides whether the submit button is visible.
        fetch_expenses_for_selected_date(pre_date, Selected_head,isFetchAttacments);
        // Shows the intent date in a disabled field, so the date cannot be changed on this screen.
        Date_picker_edt.setText(pre_date);
        Date_picker_edt.setEnabled(false);
        // Checks run in this order: date, then reason for DA or a route for TA (routetoshow, set
        // by show_route_fun), then amount, then kilometres for TA. Each failure shows a message or
        // dialog and stops the submit.
        submit_claim.setOnClickListener(view -> {
            if (Date_selecte_byUser == null) {
                Toast.makeText(ClaimsFragment.this, "Please select date", Toast.LENGTH_LONG).show();
            } else if (Date_selecte_byUser.equalsIgnoreCase("")) {
                Toast.makeText(ClaimsFragment.this, "Please select date", Toast.LENGTH_LONG).show();
            } else {
                String reason = Reason_edt.getText().toString();
                if (!Selected_head.equalsIgnoreCase("TA")) {
                    if (reason == null) {
                        Toast.makeText(ClaimsFragment.this, "Please enter reason", Toast.LENGTH_LONG).show();
                        return;
                    } else if (reason.equalsIgnoreCase("")) {
                        Toast.makeText(ClaimsFragment.this, "Please enter reason", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (routetoshow == null || routetoshow.equalsIgnoreCase("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ClaimsFragment.this);
                    builder.setTitle("Route not submitted");
                    builder.setMessage("You have not submitted the route for the day. In order to claim the Travelling allowance " +
                            "route must be submitted. ");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }

                    });
                    builder.show();
                    return;
                }
                String amount = Amount_edt.getText().toString();
                if (amount == null) {
                    Toast.makeText(ClaimsFragment.this, "Please enter amount", Toast.LENGTH_LONG).show();
                    return;
                } else if (amount.equalsIgnoreCase("")) {
                    Toast.makeText(ClaimsFragment.this, "Please enter amount", Toast.LENGTH_LONG).show();
                    return;
                }
                String kms = kms_edt.getText().toString();
                if (Selected_head.equalsIgnoreCase("TA")) {
                    if (kms == null) {
                        Toast.makeText(ClaimsFragment.this, "Please enter kilometer", Toast.LENGTH_LONG).show();
                        return;
                    } else if (kms.equalsIgnoreCase("")) {
                        Toast.makeText(ClaimsFragment.this, "Please enter kilometer", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // With no attachment paths, the claim is saved locally and queued in change_log.
                // Otherwise the server is contacted first, and the local save happens in
                // OnTaskComplete.
                if (paths == null || paths.size() <= 0) {
                    saveData(false);
                } else {


                    JSONObject json_data = getJson_data();
                    Log.d("pathsC", "," + json_data.toString());
                    // Example: paths [a.png, b.png, c.png] with paths_tag ["1"] gives
                    // "a.png,c.png". If every path was deleted the result is "0", and the claim is
                    // saved locally without an upload.
                    String path = getCommaSeparatedString_path();
                    try {
                        if ((path != null) && (!path.equalsIgnoreCase("")) && (!path.equalsIgnoreCase("0"))) {
                            JSONArray js = new JSONArray();
                            js.put(json_data);
                            List<NameValuePair> params = new ArrayList<>();
                            params.add(new BasicNameValuePair("dbname", Db_Name));
                            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                            params.add(new BasicNameValuePair("data", js.toString()));
                            String Url = LoginActivity.BaseUrl + "mobileapp/updateExpenseDataAppforedit/format/json";
                            // The upload needs a network. When offline, nothing is saved and the
                            // user is asked to go online.
                            if ((ConnectionDetector.checkNetworkStatus(ClaimsFragment.this))) {

                                // The response arrives in OnTaskComplete with
                                // ResponseCodes.EDIT_DA_TA. The task is kept in a field so
                                // onDestroy can cancel it.
                                asyncCalls = new AsyncCallsImageUpload(params, json_data, Url, ClaimsFragment.this, ClaimsFragment.this, ResponseCodes.EDIT_DA_TA, path);
                                // executeOnExecutor runs the task on the shared thread pool. Plain
                                // execute would use the serial executor on these releases.
                                if (Build.VERSION.SDK_INT >= 11) {
                                    asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    asyncCalls.execute();
                                }
                            } else {
                                DataBaseHelper.open_alert_dialog(ClaimsFragment.this, "", "Please Go online in case you want to attach images.");
                            }
                        } else { // do without image
                            saveData(false);
                        }
                    } catch (Exception e) {
                        e.toString();
                    }


                }
            }
        });
    }

    /**
     * Keeps the attachment lists and the pending camera path when the activity is recreated, for
     * example while the camera app is in front. onCreate reads them back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d("onSaveInstanceState","onSaveInstanceState");
        savedInstanceState.putStringArrayList("pathArray",paths);
        savedInstanceState.putStringArrayList("pathArrayTag",paths_tag);
        savedInstanceState.putString("currentPhotoPath",mCurrentPhotoPath);

    }


    /**
     * Builds the single upload record from the form fields plus the server expense id of the first
     * fetched row. If arrayList is empty or a put fails, the exception is caught and a partly
     * filled or empty object is returned.
     */
    private JSONObject getJson_data() {
        JSONObject json = new JSONObject();
        String kms = kms_edt.getText().toString();
        String amount = Amount_edt.getText().toString();
        String reason = Reason_edt.getText().toString();
        try {
            String expense_id = arrayList.get(0).getExpense_id();
            json.put("claimed_kms", kms);
            json.put("id", expense_id);
            json.put("claimed_amt", amount);
            json.put("claimed_reason", reason);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Joins, in order, the paths whose index is not in paths_tag, using str == null to tell
     * whether a comma is needed. A null list, or nothing left after skipping, gives "0", the
     * marker this class uses for no attachments.
     */
    private String getCommaSeparatedString_path() {

        if (paths==null) {
            return "0";
        } else {
            String str=null;
            for (int i=0; i<paths.size();i++){
                if (i == 0) {
                    if(!paths_tag.contains(i+"")) {
                        str = paths.get(i);
                    }
                }  else {
                    if(!paths_tag.contains(i+"")) {
                        if (str==null) {
                            str =   paths.get(i);
                        }else {
                            str += "," + paths.get(i);
                        }
                    }
                }
            }
            return ((str == null)||(str.equalsIgnoreCase("")))?"0":str;


        }
    }

    /**
     * Writes the claim for the first fetched row and refreshes its attachment rows. It queues a
     * change_log entry only when Issync is false and adds a claim_history row only when none
     * matches. It then clears the form and opens ExpensesForMonth. Issync is true only from
     * OnTaskComplete, where the server already holds the edit, so no sync entry is queued then.
     */
    private void saveData(boolean Issync) {
        String kms = kms_edt.getText().toString();
        String amount = Amount_edt.getText().toString();
        String reason = Reason_edt.getText().toString();
        DataBaseHelper dataBaseHelper = new DataBaseHelper(ClaimsFragment.this);
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        // The same amount goes into updated_amt_TA and claimed_amt, and is_claimed "1" marks the
        // expense as claimed.
        value.put("updated_kms_TA", kms);
        value.put("updated_amt_TA", amount);
        value.put("claim_reason", reason);
        value.put("claimed_amt", amount);
        value.put("is_claimed", "1");
        // arrayList holds a row here because the submit button is visible only after a fetch that
        // found a row with a server id.
        String expense_id = arrayList.get(0).getExpense_id();
        if (expense_id == null || expense_id.equalsIgnoreCase("")) {
            Toast.makeText(ClaimsFragment.this, "something went wrong,please try again", Toast.LENGTH_LONG).show();
            Intent fnt = new Intent(ClaimsFragment.this, ExpensesForMonth.class);
            fnt.putExtra("date", "");
            fnt.putExtra("half", "");
            startActivity(fnt);
        } else {
            // The row is matched by expense_id_server, the same id sent as "id" in the upload
            // record.
            db.update("expense", value, "expense_id_server =" + expense_id, null);
            db.close();


            ContentValues value1 = new ContentValues();
            // Existing attachment rows are replaced: all rows for the local id are deleted, and at
            // most one row holding the stored paths followed by the new ones is inserted. When
            // there are none (path "0"), only the delete happens.
            if (paths != null && paths.size() > 0){
                db = dataBaseHelper.getWritableDatabase();
                db.delete("expense_attachment", "expense_id=?", new String[]{String.valueOf(arrayList.get(0).getAutoid())});
                db.close();
                String path = getCommaSeparatedString_path();
                // Example: stored_paths "x.png" and new path "y.png" give "x.png,y.png". When no
                // new path remains ("0"), only "x.png" is written back.
                if ((stored_paths != null) && (!stored_paths.equalsIgnoreCase("")) && (!stored_paths.equalsIgnoreCase("0"))) {
                    path = path.equalsIgnoreCase("0") ? stored_paths : stored_paths + "," + path;
                }
                Log.d("file", "" + path);


                if ((path==null) || path.equalsIgnoreCase("")|| path.equalsIgnoreCase("0")){
                    value1.put("file_path", "0");
                } else {
                    // store path

                    value1.put("file_path", path);
                    value1.put("expense_id", arrayList.get(0).getAutoid());
                    value1.put("expense_id_server", expense_id);

                    db = dataBaseHelper.getWritableDatabase();
                    db.insert("expense_attachment", null, value1);
                    db.close();
                }

            }
            // The change_log row has Action "TA_DA_edit", Work_id set to the server expense id and
            // Is_Sync "0". Its time uses day-month-year order with hours, minutes and seconds, in
            // the English locale.
            value.clear();
            value.put("Work_id", expense_id);
            value.put("Action", "TA_DA_edit");
            value.put("Is_Sync", "0");
            value.put("dateCreated", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
            db = dataBaseHelper.getWritableDatabase();
            if (!Issync) {
                long id = db.insert("change_log", null, value);
            }
            db.close();


            // Update-then-insert: the claim_history row for this expense id is updated, and a new
            // one is inserted only when the update changed no rows.
            value.clear();
            value.put("expense_id", expense_id);
            db = dataBaseHelper.getWritableDatabase();
            int i = db.update("claim_history", value, "expense_id=" + expense_id, null);
            db.close();
            if (i == 0) {
                db = dataBaseHelper.getWritableDatabase();
                db.insert("claim_history", null, value);
            }
            db.close();

            Amount_edt.setText("");
            kms_edt.setText("");
            Reason_edt.setText("");
            Date_picker_edt.setText("");
            heading_amount.setText("");
            heading_kms.setText("");
            img_thumb.removeAllViews();
            Date_selecte_byUser = "";
            Toast.makeText(ClaimsFragment.this, "Expense updated", Toast.LENGTH_LONG).show();
            addrouteTxt.setVisibility(View.VISIBLE);
            addrouteTxt.setText("Add Route");
            add_route.setVisibility(View.VISIBLE);
            lay_show_all.setVisibility(View.GONE);
            // A fresh list makes the next claim start without attachments.
            paths =new ArrayList<String>();
            Intent fnt = new Intent(ClaimsFragment.this, ExpensesForMonth.class);
            fnt.putExtra("date", "");
            fnt.putExtra("half", "");
            startActivity(fnt);
        }
    }

    /**
     * Launches the camera only if some app can handle the capture intent, writing its output to a
     * new file from createImageFile. If that file cannot be created, the error appears in a toast
     * and no capture starts.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(ClaimsFragment.this, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    photoURI = FileProvider.getUriForFile(ClaimsFragment.this, getApplicationContext().getPackageName() + ".fileprovider", photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Creates an empty file in the app's external files directory under the given subfolder.
     * createTempFile inserts a unique number between the "JPEG_"-plus-timestamp prefix and the
     * ".png" suffix. The path is stored in mCurrentPhotoPath and appended to paths before the
     * camera runs.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File storageDir = this.getExternalFilesDir("/CuztomiseImages/myImages/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("mCurrentPhotoPath","" + mCurrentPhotoPath);
        paths.add(mCurrentPhotoPath);
        return image;
    }

    /**
     * Loads the expense rows for the date and head and keeps those with a server id as ExpenseTodo
     * objects in arrayList. It gathers the attachment paths of the last row read and fills the
     * form from the first kept row. The arrayList, stored_paths, routetoshow and hasExpenseForDate
     * it leaves behind drive submit, saveData and the route dialog.
     */
    void fetch_expenses_for_selected_date(String date, String head,boolean isFetchAttchments) {
        Log.d("onActivityCreated","isFetchAttacments "+ isFetchAttchments);

        String head_id, head_text;
        DataBaseHelper dataBaseHelper = new DataBaseHelper(ClaimsFragment.this);
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        // Any head other than "TA" is queried as head_id -2, the daily allowance.
        if (head.equalsIgnoreCase("TA")) {
            head_id = "-1";
            head_text = "Travelling";
        } else {
            head_id = "-2";
            head_text = "Daily allowance";
        }
        // head_id is one of the two fixed values above, while the date is passed as a bound
        // argument.
        Cursor cursor = db.rawQuery("SELECT * from expense Where head_id=" + head_id + " AND date=?", new String[]{String.valueOf(date)});
        arrayList = new ArrayList<>();
        String excpense_id = "";
        if (cursor.moveToFirst()) {
            do {
                String head_from_server = cursor.getString(cursor.getColumnIndex("head"));
                String head_id_from_server = cursor.getString(cursor.getColumnIndex("head_id"));
                String date_from_server = cursor.getString(cursor.getColumnIndex("date"));
                String amount_form_server = cursor.getString(cursor.getColumnIndex("amount"));
                String kms_from_server = cursor.getString(cursor.getColumnIndex("kms"));
                String is_approve_from_server = cursor.getString(cursor.getColumnIndex("is_approved"));
                String expense_id_form_server = cursor.getString(cursor.getColumnIndex("expense_id_server"));
                // excpense_id ends up as the local id of the last row read, including rows skipped
                // below, and that id selects the attachment rows.
                excpense_id = cursor.getString(cursor.getColumnIndex("id"));
                String kmRemark = cursor.getString(cursor.getColumnIndex("remark"));
                String start_loc = cursor.getString(cursor.getColumnIndex("start_loc"));
                String end_loc = cursor.getString(cursor.getColumnIndex("end_loc"));
                String amount_updated = cursor.getString(cursor.getColumnIndex("updated_kms_TA"));
                String distance_updated = cursor.getString(cursor.getColumnIndex("updated_amt_TA"));
                String reason_claims = cursor.getString(cursor.getColumnIndex("claim_reason"));
                String autoId = cursor.getString(cursor.getColumnIndex("id"));
                String route=cursor.getString(cursor.getColumnIndex("route"));



                // A non-empty stored route is shown and kept in routetoshow, which lets a TA claim
                // pass the route check.
                if(route!=null){
                    if (!route.equalsIgnoreCase("")){
                        show_route_fun(route);

                    }
                }else{
                    lay_show_all.setVisibility(View.GONE);
                }

                // Rows without a server id are not offered for claiming.
                if ((expense_id_form_server == null) || (expense_id_form_server.equalsIgnoreCase(""))) {

                } else {
                    ExpenseTodo expenseTodo = new ExpenseTodo(head_from_server, head_id_from_server, date_from_server, amount_form_server, kms_from_server, is_approve_from_server, expense_id_form_server, excpense_id, kmRemark, start_loc, end_loc, distance_updated, amount_updated, reason_claims,route,autoId);
                    arrayList.add(expenseTodo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        String path = "0";

        db = dataBaseHelper.getReadableDatabase();
        // Example: attachment rows holding "a.png" and "b.png,c.png" give path
        // "a.png,b.png,c.png". With no rows, path stays "0".
        Cursor cursorForFilePath = db.rawQuery("SELECT * FROM expense_attachment WHERE expense_id=?", new String[]{String.valueOf(excpense_id)});
        if (cursorForFilePath.moveToFirst()) {
            do {
                if(path.equalsIgnoreCase("0")){
                    path  = cursorForFilePath.getString(cursorForFilePath.getColumnIndex("file_path"));
                } else {
                    path += ","+cursorForFilePath.getString(cursorForFilePath.getColumnIndex("file_path"));
                }
                Log.d("Path From Data base",path);
            } while (cursorForFilePath.moveToNext());

        }
        if ((path != null) && (!path.equalsIgnoreCase("")) && (!path.equalsIgnoreCase("0")) && isFetchAttchments) {
            for (String file : path.split(",")) addImageToLayouts(img_thumb, file);
        }
        // stored_paths is set even when thumbnails are skipped, so saveData still keeps the stored
        // files after a restart.
        stored_paths = path;
        cursorForFilePath.close();
        db.close();
        if (arrayList.size() > 0) {
            hasExpenseForDate=true;
            heading_amount.setText("Amount "+Utils.getCurrency(SessionManager.getValue(ClaimsFragment.this,"cur_code"))+arrayList.get(0).getAmount());
            heading_kms.setText("Distance " + arrayList.get(0).getDistance_from_server_TA() + " KMs");
            try {
                Amount_edt.setText(arrayList.get(0).getAmount_updated());
            } catch (Exception e) {

            }
            try {
                Reason_edt.setText(arrayList.get(0).getReason_claim());
            } catch (Exception e) {

            }

            try {
                kms_edt.setText(arrayList.get(0).getDistance_updated());
            } catch (Exception e) {

            }
            // An is_approved value of "1" hides the submit button and shows the prompt in its
            // place.
            if(arrayList.get(0).getIs_app().equalsIgnoreCase("1")){
                submit_claim.setVisibility(View.GONE);
                prompt.setVisibility(View.VISIBLE);
            }
            else {
                submit_claim.setVisibility(View.VISIBLE);
                prompt.setVisibility(View.GONE);
            }
        } else  {
            hasExpenseForDate=false;
            Amount_edt.setText("");
            kms_edt.setText("");
            Reason_edt.setText("");
            Date_picker_edt.setText("");
            heading_amount.setText("");
            heading_kms.setText("");
            paths = new ArrayList<>();
            submit_claim.setVisibility(View.GONE);

            Toast.makeText(ClaimsFragment.this, "System was unable to calculate your " + head_text + " of the date selected", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * List adapter for the route dialog. Each row shows one city with a remove button. getView
     * also wires the dialog's in-transit check box and its submit button, which saves the joined
     * route. Removing a row rebuilds the adapter over inlfaList, so positions are renumbered.
     */
    public class Customlist_for_calender extends ArrayAdapter<String> {
        private final Activity context;
        ArrayList<String> arrayList = new ArrayList<>();
        Button submit, addanohter, ok;
        CheckBox box;
        Dialog dialog;
        ListView listView;
        TextView start,end;
        TextView noitem;
        Spinner spinner;
        String date;

        public Customlist_for_calender(Activity context, ArrayList<String> arrayList, ListView listView, Button submit, CheckBox box, Dialog dialog, TextView noitem, String date, TextView start, TextView end) {
            super(context, R.layout.newlayoutitemfortour, arrayList);

            this.context = context;
            this.arrayList = arrayList;
            this.submit = submit;
            this.box = box;
            this.dialog = dialog;
            this.listView = listView;
            this.noitem = noitem;
            this.date = date;
            this.start = start;
            this.end = end;

        }

        /**
         * Each call inflates a new row. The check box and submit listeners are set again for every
         * row drawn, each replacing the last with the same behaviour.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = null;
            rowView = inflater.inflate(R.layout.newlayoutitemfortour, null, true);
            TextView txtTitle = rowView.findViewById(R.id.txt1);
            ImageView imgremove = rowView.findViewById(R.id.removeimg);
            txtTitle.setText(arrayList.get(position));
            imgremove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index this row had when drawn; the adapter is rebuilt right
                    // after, so the next tap uses fresh indexes.
                    arrayList.remove(position);
                    if (inlfaList.size() > 0) {
                        if (inlfaList.size() < 1) {
                            submit.setVisibility(View.GONE);
                        }
                        Customlist_for_calender customlist_for_calender = new Customlist_for_calender(ClaimsFragment.this, inlfaList, listView, submit, box, dialog, noitem, date, start, end);
                        listView.setAdapter(customlist_for_calender);
                    } else {
                        // With the list empty, submit and the start/end labels are hidden and the
                        // no-item text is shown.
                        submit.setVisibility(View.GONE);
                        noitem.setVisibility(View.VISIBLE);
                        start.setVisibility(View.GONE);
                        end.setVisibility(View.GONE);
                        Customlist_for_calender customlist_for_calender = new Customlist_for_calender(ClaimsFragment.this, inlfaList, listView, submit, box, dialog, noitem, date, start, end);
                        listView.setAdapter(customlist_for_calender);

                    }

                }
            });
            // Checking the in-transit box only shows a reminder; its state is read when the route
            // is submitted.
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ClaimsFragment.this);
                        builder.setCancelable(false);
                        builder.setMessage("Please make sure that you enter your final destination in the route.");
                        builder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                        builder.show();
                    }
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (arrayList.size() < 0) {
                        Toast.makeText(ClaimsFragment.this, "No route specified", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.cancel();
                        // Example: cities [A, B, C] give "A,B,C", stored both as the day's
                        // routeForDay and as the expense row's route.
                        String wholestring = "";
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (i == 0) {
                                wholestring = arrayList.get(i);
                            } else {
                                wholestring += "," + arrayList.get(i);
                            }
                        }
                        if (!wholestring.equalsIgnoreCase("")) {
                            DataBaseHelper dataBaseHelper = new DataBaseHelper(ClaimsFragment.this);
                            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("is_start_working", "2");
                            if (box.isChecked()) {
                                contentValues.put("isInTransit", "1");
                            } else {
                                contentValues.put("isInTransit", "0");
                            }
                            contentValues.put("routeForDay", wholestring);
                            contentValues.put("isRouteSubmitted", "1");
                            // The day's login status row is the one whose TimeStamp is the date
                            // followed by " 12:00:00". If none matches, nothing is updated and
                            // work_id stays empty.
                            db.update("login_today_status", contentValues, "TimeStamp = ?", new String[]{date + " 12:00:00"});

                            String work_id = "";
                            Cursor cursor = db.rawQuery("Select id From login_today_status where TimeStamp = ?", new String[]{date + " 12:00:00"});
                            if (cursor.moveToFirst()) {
                                do {
                                    work_id = cursor.getString(cursor.getColumnIndex("id"));
                                } while (cursor.moveToNext());
                            }
                            cursor.close();


                            ContentValues value = new ContentValues();
                            value.put("Action", "start_work");
                            value.put("Is_Sync", "0");
                            value.put("Work_id", work_id);
                            value.put("dateCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
                            // A start_work sync entry is queued only when that status row was
                            // found. Its time uses year-month-day order, unlike the entry written
                            // in saveData.
                            if ((work_id != null) && (!work_id.equalsIgnoreCase(""))) {
                                long id = db.insert("change_log", null, value);
                            }
                            db.close();

                            // Showing the route sets routetoshow, so a TA claim can now pass the
                            // submit check.
                            show_route_fun(wholestring);

                            dataBaseHelper = new DataBaseHelper(ClaimsFragment.this);
                            db = dataBaseHelper.getWritableDatabase();
                            contentValues.clear();
                            contentValues.put("route",wholestring);
                            // ClaimsFragment.this.arrayList is the fetched expense list, not the
                            // adapter's city list of the same name. The route is written to the
                            // first fetched row, matched by server id.
                            int i=db.update("expense",contentValues,"expense_id_server ="+ClaimsFragment.this.arrayList.get(0).getExpense_id(),null);
                            db.close();


                        }

                    }
                }
            });

            return rowView;
        }


    }

    /**
     * Records the route, shows it in the route panel and switches the add control to an edit
     * control. routetoshow is later read by submit's TA check and by addRouteTodate to preload the
     * route.
     */
    private void show_route_fun(String routetoshow) {
        this.routetoshow=routetoshow;
        lay_show_all.setVisibility(View.VISIBLE);
        addrouteTxt.setText("Edit Route");
        add_route.setImageResource(R.drawable.editnew);
        show_route.setText(routetoshow);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            bmImg.recycle();
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo path was already added to paths in createImageFile, so only the thumbnail is
        // added here, or the path is removed again when no photo was taken. A gallery pick is
        // resolved to a file path through the DATA column, and a null path is ignored.
        if (requestCode==REQUEST_TAKE_PHOTO){

            if (resultCode == RESULT_OK) {
                addImageToLayouts(img_thumb, mCurrentPhotoPath);
            } else {
                paths.remove(mCurrentPhotoPath);
            }
            // Cleared so that a state saved later does not treat this finished capture as pending
            // and hide its thumbnail on restore.
            mCurrentPhotoPath = null;

        }else {
            // A gallery result without an intent, as when the pick is cancelled, is ignored.
            if (requestCode == RESULT_LOAD_IMG && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                if (picturePath != null) {
                    addImageToLayouts(img_thumb, picturePath);
                    paths.add(picturePath);
                }

            }
        }
    }

    /**
     * Handles the upload response. A JSON status of "success" saves the claim locally without a
     * sync entry. Any other status, or a response that cannot be parsed, shows an error and leaves
     * the local data unchanged.
     */
    @Override
    public void OnTaskComplete(String response, int TASK_CODE) {
        if (TASK_CODE == ResponseCodes.EDIT_DA_TA) {
            try {

                Log.d("resEXp", response);
                JSONObject jobj = new JSONObject(response);
                String status = jobj.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    saveData(true);
                } else {
                    DataBaseHelper.open_alert_dialog(ClaimsFragment.this, "", "Something went wrong ,please try again");
                }
            } catch (Exception e) {
                DataBaseHelper.open_alert_dialog(ClaimsFragment.this, "", "Something went wrong ,please try again");
            }
        }


    }

    /**
     * Builds the candidate cities for the route from the day's bribeno row and the station lists
     * in preferences. It then opens the full-screen route dialog with any saved route preloaded;
     * cities are picked in open_pop_up and saved by the adapter's submit.
     */
    void addRouteTodate(String date) {
        String deviationCities = null;
        String normalCities = null;
        DataBaseHelper dataBaseHelper = new DataBaseHelper(ClaimsFragment.this);
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT deviation,city From bribeno where visit_date=?", new String[]{String.valueOf(date)});
        // With several bribeno rows for the date, the last one read wins.
        if (cursor.moveToFirst()) {
            do {
                deviationCities = cursor.getString(cursor.getColumnIndex("deviation"));
                normalCities = cursor.getString(cursor.getColumnIndex("city"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // Deviation cities replace the planned cities when present; otherwise the planned city
        // list is used.
        if ((deviationCities == null) || deviationCities.equalsIgnoreCase("")) {
            deviationCities = normalCities;
        }


        city_arrList = new ArrayList<>();
        if ((deviationCities != null) && !(deviationCities.equalsIgnoreCase(""))) {
            try {
                String[] splitted = deviationCities.split(",");
                for (int i = 0; i < splitted.length; i++) {
                    city_arrList.add(splitted[i]);
                }
            } catch (Exception e) {

            }
        }


        // The first list is taken as it is, and each later source adds only cities not yet listed.
        // Example: deviation "A,B", head office "B,C", sub head office "0" (skipped), ex stations
        // "D" and out stations "E" give [A, B, C, D, E].
        try {
            String[] splitted = Hocity.split(",");
            for (int i = 0; i < splitted.length; i++) {
                if(!city_arrList.contains(splitted[i])) {
                    city_arrList.add(splitted[i]);
                }
            }
        } catch (Exception e) {

        }
        // A sub head office value of "0" means no extra cities.
        if (!subHO.equalsIgnoreCase("0")) {
            try {
                String[] splitt = subHO.split(",");
                for (int x = 0; x < splitt.length; x++) {
                    if(!city_arrList.contains(splitt[x])) {
                        city_arrList.add(splitt[x]);
                    }
                }
            } catch (Exception e) {

            }
        }

        try {
            String[] stations = ex_sataion.split(",");
            for (int j = 0; j < stations.length; j++) {
                if (!city_arrList.contains(stations[j])) {
                    city_arrList.add(stations[j]);
                }
            }
        } catch (Exception e) {
        }


        try {
            String[] splittt = out_stations.split(",");
            for (int y = 0; y < splittt.length; y++) {
                if(!city_arrList.contains(splittt[y])) {
                    city_arrList.add(splittt[y]);
                }
            }
        } catch (Exception e) {

        }


        // The dialog fills the screen and cannot be dismissed by back or outside taps; it closes
        // through its cancel button or a route submit.
        if ((city_arrList != null) && (city_arrList.size() > 0)) {
            final Dialog obj = new Dialog(ClaimsFragment.this);
            obj.requestWindowFeature(Window.FEATURE_NO_TITLE);
            obj.setContentView(R.layout.for_route_tour);
            obj.setCancelable(false);
            obj.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            obj.show();

            Button btncancel, addnew;
            final CheckBox box;
            ImageView initial;
            initial = obj.findViewById(R.id.add_btn_initial);
            btncancel = obj.findViewById(R.id.btnCancel);
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obj.dismiss();
                }
            });

            // The submit field is pointed at this dialog's OK button, so open_pop_up and the
            // adapter toggle this same button.
            submit = obj.findViewById(R.id.btnOk);
            addnew = obj.findViewById(R.id.btn);
            addnew.setVisibility(View.GONE);
            final TextView noitemtxt = obj.findViewById(R.id.txt);
            noitemtxt.setVisibility(View.VISIBLE);
            final TextView start, end;
            start = obj.findViewById(R.id.start);
            end = obj.findViewById(R.id.end);
            TextView select = obj.findViewById(R.id.sel);
            select.setVisibility(View.GONE);
            Spinner spinner = obj.findViewById(R.id.spnmr);
            listView = obj.findViewById(R.id.lst);
            listViewmain = obj.findViewById(R.id.lstmain);
            listViewmain.setDivider(null);
            listViewmain.setDividerHeight(0);

            final String date_from = date;
            box = obj.findViewById(R.id.Checkbox);
            LinearLayout layout = obj.findViewById(R.id.visspn);
            layout.setVisibility(View.GONE);

            // The date is read as yyyy-MM-dd for the header. A parse failure is only logged and
            // leaves str_date null.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat outputFormate = new SimpleDateFormat("dd MMM ,yyyy", Locale.ENGLISH);
            String str_date = null;
            try {
                Date dateIs = inputFormat.parse(date_from);
                str_date = outputFormate.format(dateIs);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView email = obj.findViewById(R.id.headeremail);
            email.setText("Set your route for " + str_date + "  in the ORDER you visited them");

            if (city_arrList.size() > 0) {
                ArrayAdapter arrayAdapter = new ArrayAdapter(ClaimsFragment.this, android.R.layout.simple_spinner_item, city_arrList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(arrayAdapter);
            }


            // A new route list starts on each opening; any saved route is copied into it below.
            inlfaList = new ArrayList<>();
            final CheckBox cb = obj.findViewById(R.id.Checkbox);
            listView = obj.findViewById(R.id.lst);
            listViewmain = obj.findViewById(R.id.lstmain);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    popsition_item_selected = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The add button opens the city picker, whose OK appends to inlfaList and rebinds
            // listViewmain.
            initial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    noitemtxt.setVisibility(View.GONE);
                    open_pop_up(city_arrList, obj, start, end, cb, noitemtxt, date_from);
                }
            });

            // preload an already submitted route
            if ((routetoshow != null) && (!routetoshow.equalsIgnoreCase(""))) {
                String[] splitted = routetoshow.split(",");
                for (int j = 0; j < splitted.length; j++) {
                    inlfaList.add(splitted[j]);
                }

                // A preloaded route can be submitted again unchanged, so submit and the start/end
                // labels are shown right away.
                submit.setVisibility(View.VISIBLE);

                noitemtxt.setVisibility(View.GONE);
                start.setVisibility(View.VISIBLE);
                end.setVisibility(View.VISIBLE);
            }

            final Customlist_for_calender customlist_for_calender = new Customlist_for_calender(ClaimsFragment.this, inlfaList, listViewmain, submit, box, obj, noitemtxt, date_from, start, end);
            listViewmain.setAdapter(customlist_for_calender);
        }

    }

    /**
     * Shows one radio button per candidate city. OK appends the chosen city to inlfaList and
     * rebinds the route list with the outer dialog, so a later submit closes that dialog.
     */
    protected void open_pop_up(ArrayList<String> city_arrList, final Dialog dialog, TextView start, TextView end, CheckBox box, TextView noitemtxt, String date_from) {
        // Reset so that pressing OK without a fresh choice is refused with a message.
        selectedValue = "";
        final Dialog myDialog = new Dialog(ClaimsFragment.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.row_view_for_route_pop_up);
        myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        myDialog.setCancelable(false);
        myDialog.show();
        RadioButton radioButton;
        Button cancel;
        Button okok;
        cancel = myDialog.findViewById(R.id.Cancel);
        okok = myDialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.cancel();
            }
        });

        final RadioGroup radioGroup = myDialog.findViewById(R.id.group);
        for (int i = 0; i < city_arrList.size(); i++) {
            radioButton = new RadioButton(ClaimsFragment.this);
            radioButton.setText(city_arrList.get(i));
            radioGroup.addView(radioButton);
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            if (isTablet){
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_view_text_size));
                radioButton.setPadding(10,10,10,10);
            }
        }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                selectedValue = checkedRadioButton.getText().toString();

            }
        });

        okok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tutal_route = inlfaList.size();
                if ((selectedValue != null) && (!selectedValue.equalsIgnoreCase(""))) {

                    // A city is appended unless it equals the current last entry, so a city can
                    // recur later in the route but never twice in a row. Example: [A, B] plus B
                    // stays [A, B]; plus A gives [A, B, A].
                    if (tutal_route == 0) {
                        inlfaList.add(selectedValue);
                    } else if (!selectedValue.equals(inlfaList.get(tutal_route - 1))) {
                        inlfaList.add(selectedValue);
                    }

                    if (!inlfaList.contains(selectedValue)) {
                        inlfaList.add(selectedValue);
                    }

                    if (inlfaList.size() > 0) {
                        start.setVisibility(View.VISIBLE);
                        end.setVisibility(View.VISIBLE);
                        if (inlfaList.size() >= 1) {
                            submit.setVisibility(View.VISIBLE);
                        } else {
                            start.setVisibility(View.GONE);
                            end.setVisibility(View.GONE);
                            submit.setVisibility(View.GONE);
                        }

                        Customlist_for_calender customlist_for_calender = new Customlist_for_calender(ClaimsFragment.this, inlfaList, listViewmain, submit, box, dialog, noitemtxt, date_from, start, end);
                        listViewmain.setAdapter(customlist_for_calender);
                    }
                    myDialog.cancel();

                } else {
                    Toast.makeText(ClaimsFragment.this, "Please select atleast one option", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void setPreattachedImages(String paths2) {
        Log.d("Setprefetchedimages ", ">>" + paths2);

        if (paths2==null)
            return;

        String [] paths1 = paths2.split(",");


        for(int w=0; w<paths1.length;w++){
            paths.add(paths1[w]);
            final LinearLayout ll=new LinearLayout(ClaimsFragment.this);
            ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(0,0,10,10);


            try {
                final ImageView img = new ImageView(ClaimsFragment.this);

                img.setLayoutParams(new ViewGroup.LayoutParams(180,180));
                if (Build.VERSION.SDK_INT < 16) {
                    img.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_bg));
                } else {
                    img.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                }
                img.setScaleType(ImageView.ScaleType.FIT_XY);

                RequestBuilder<Drawable> thumbnailRequest =Glide.with(ClaimsFragment.this).load(paths1[w]).error(getResources().getDrawable(R.drawable.warning));
                thumbnailRequest.into(img);

                img.setTag(tag);
                tag++;
                ll.addView(img);
                img_thumb.addView(ll);

                img.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            int i = Integer.parseInt(img.getTag().toString());
                            String path = paths.get(i);

                            final Dialog obj = new Dialog(ClaimsFragment.this);
                            obj.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            obj.setContentView(R.layout.showimage_pop_up);
                            obj.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            obj.getWindow().setGravity(Gravity.CENTER);

                            ImageView imageView=obj.findViewById(R.id.imgfull);

                            Glide.with(ClaimsFragment.this).load(path).into(imageView);
                            ImageView cross = obj.findViewById(R.id.imgcross);
                            obj.show();
                            cross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    obj.cancel();
                                }
                            });

                            Button cancel = obj.findViewById(R.id.cancel);
                            Button delete = obj.findViewById(R.id.delete);

                            cancel.setVisibility(View.VISIBLE);
                            delete.setVisibility(View.VISIBLE);

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    obj.cancel();
                                }
                            });
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    obj.cancel();
                                    paths_tag.add(img.getTag().toString());
                                    ll.removeView(img);
                                    ll.invalidate();

                                }
                            });
                        }
                        catch (OutOfMemoryError e){

                        }

                    }
                });
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    paths.remove(paths.size() - 1);
                }catch (Exception e2){

                }
            }

        }


    }

    /**
     * Adds one thumbnail view for a file path to the given layout. The path is stored as the
     * image's content description and passed as "path" to Zoom_img when the image is tapped.
     */
    private void addImageToLayouts(LinearLayout parentLayout, String imagesString) {

        Log.d("imagesString",""+imagesString);


        View view = getLayoutInflater().inflate(R.layout.view_images, null);
        ImageView img = view.findViewById(R.id.img);

        img.setContentDescription(imagesString);


        ProgressBar progressBar = view.findViewById(R.id.progress);
        // Glide first shows a half-size thumbnail and caches both the original and the transformed
        // data on disk.
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(ClaimsFragment.this)
                .load(""+imagesString)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Both callbacks return false, so Glide still places the loaded image or its error result
        // in the view. The progress bar is hidden either way; the image is made visible only on
        // success.
        thumbnailRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (progressBar
                        != null) {
                    progressBar.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                if (progressBar
                        != null) {
                    progressBar.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);

                }

                return false;
            }

        }).into(img);




        parentLayout.addView(view);

        img.setOnClickListener(v -> {
            Intent i = new Intent(this, Zoom_img.class);
            i.putExtra("path", img.getContentDescription());
            startActivity(i);

        });

    }
    // getting file as base64




    private String getBase64(String arr_paths) {


        String str="";
        String [] paths=  arr_paths.split(",");
        for (int i=0; i<paths.length;i++){
            try {

                File file = new File(paths[i]);
                if (file.exists()) {
                    Log.d("file not exist","file path"+file);

                    long size=file.length()/1024;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    if(size>1000){
                        options.inSampleSize = 2;
                    }else {
                        options.inSampleSize = 1;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(paths[i], options);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    if(size>1000){
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    }else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    }

                    byte[] data = stream.toByteArray();
                    if (i==0){
                        str = Base64.encodeToString(data, Base64.DEFAULT);
                    }else {
                        str += "," + Base64.encodeToString(data, Base64.DEFAULT);
                    }


                }

            }catch (OutOfMemoryError e){

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return str;
    }


    /**
     * Returns true when the permissions are held, or below API 23, where they are granted at
     * install. Otherwise it requests them with the given request code and returns false at once,
     * before the user answers. From API 29, write storage is not requested.
     */
    private boolean checkPermission(int MY_PERMISSIONS_REQUEST_STORAGE) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            String[] permissions={
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

            if (!PermissionUtils.hasPermissions(this, permissions)) {

                requestPermissions(permissions,
                        MY_PERMISSIONS_REQUEST_STORAGE);
                return false;
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions=  {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};

            if (!PermissionUtils.hasPermissions(this, permissions)) {

                requestPermissions(permissions,
                        MY_PERMISSIONS_REQUEST_STORAGE);
                return false;
            }
        }
        return true;
    }


    /**
     * For a denied permission where the system will no longer show a rationale, typically after
     * "don't ask again", it opens the app settings page and returns. Other denials end with a
     * denial alert. An empty grant array is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("onRequest",""+grantResults);
        boolean isPermission_denied = false;
        if (grantResults.length>0) {
            for (int i=0; i<grantResults.length;i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermission_denied = true;
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(ClaimsFragment.this, permissions[i])){
                        //open settings
                        PermissionUtils.openApplicationSettingsPage(this);
                        return;
                    }

                }

            }
            if (isPermission_denied) {
                Helperfunctions.open_alert_dialog(ClaimsFragment.this, this.getString(R.string.permission_denied), this.getString(R.string.requested_permission_denied));

            }
        }
    }


    /**
     * Cancels a running upload, allowing interruption, and tells the task through onActivityFinish
     * that the activity is going away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncCalls!=null){
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }

    /**
     * One claimable expense row read by fetch_expenses_for_selected_date, holding column text as
     * read, nulls included. The fetch passes updated_amt_TA into amount_updated and updated_kms_TA
     * into distance_updated, matching where saveData writes amount and kilometres. row_id and
     * Autoid both hold the local id column.
     */
    class ExpenseTodo {
        String file_path;
        String Head;
        String Head_id;
        String date;
        String Amount;
        String distance_from_server_TA;
        String Is_app;
        String Expense_id;
        String row_id;
        String Remark;
        String start_loc;
        String end_loc;
        String amount_updated;
        String distance_updated;
        String reason_claim;
        String route;
        String Autoid;

        /**
         * Local row id, used as expense_id when attachment rows are deleted and inserted.
         */
        public String getAutoid() {
            return Autoid;
        }

        public void setAutoid(String autoid) {
            Autoid = autoid;
        }

        public String getReason_claim() {
            return reason_claim;
        }

        public String getAmount_updated() {
            return amount_updated;
        }

        public String getDistance_updated() {
            return distance_updated;
        }

        public String getDistance_from_server_TA() {
            return distance_from_server_TA;
        }

        public String getEnd_loc() {
            return end_loc;
        }

        public void setEnd_loc(String end_loc) {
            this.end_loc = end_loc;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        /**
         * Holds the is_approved column; fetch treats "1" as approved.
         */
        public String getIs_app() {
            return Is_app;
        }

        public String getHead_id() {
            return Head_id;
        }

        public void setHead_id(String head_id) {
            Head_id = head_id;
        }

        /**
         * Server-side expense id, used as expense_id_server in the updates and sent as "id" in the
         * upload record.
         */
        public String getExpense_id() {
            return Expense_id;
        }

        public ExpenseTodo(String head, String head_id, String date, String amount, String distance_from_server_TA, String is_app,
                String expense_id, String row_id, String remark, String start_loc, String end_loc, String amount_updated,
                String distance_updated, String reason_claim, String route, String autoid) {
            Head = head;
            Head_id = head_id;
            this.date = date;
            Amount = amount;
            this.distance_from_server_TA = distance_from_server_TA;
            Is_app = is_app;
            Expense_id = expense_id;
            this.row_id = row_id;
            Remark = remark;
            this.start_loc = start_loc;
            this.end_loc = end_loc;
            this.amount_updated = amount_updated;
            this.distance_updated = distance_updated;
            this.reason_claim = reason_claim;
            this.route = route;
            Autoid = autoid;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public String getHead() {
            return Head;
        }

        public void setHead(String head) {
            Head = head;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
