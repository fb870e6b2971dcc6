/*
 * Lets the user choose which departments (or hospital staff) to visit at each of several
 * hospitals, one hospital per page, then saves one visit record per hospital to the local
 * database. Hospitals arrive as a JSON array in the intent extras; each page's rows come from the
 * local hospital_departments table or, when hospital staff mode is on, from a server call. Ticked
 * rows collect in hashMap_visit, and each Next, Back or Submit moves them into hashMap_final under
 * that hospital's id. Submit writes every hospital in hashMap_final to ot_purchase_workorder with
 * a matching change_log row, then opens the incharge list or the visit calendar.
 */
package com.belnonia.inchargelotus;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page state is the static pos plus two maps: hashMap_visit holds the current page's selections
 * and hashMap_final holds the saved selections of pages already left.
 */
public class Add_Layout_Dept extends AppCompatActivity implements View.OnClickListener {

    Button Back;
    Button Next,Submit ;
    TextView  Name ;
    LinearLayout mainLaout;
    EditText Comments;
    Spinner spinner;
    /**
     * Last box ticked in single-select mode, so the next tick can untick it.
     */
    CheckBox pre_checked_id;
    /**
     * Hospitals to page through; index pos selects the page and length() - 1 is the page that
     * shows Submit.
     */
    JSONArray hospital_data=new JSONArray();

    /**
     * Read in setSupport; when this and is_hospital_staff_enabled are both 0, only one row per
     * page may be ticked.
     */
    int is_department_enabled=0;
    /**
     * Read in getSession; 1 makes setData load rows from the server instead of the local table.
     */
    int is_hospital_staff_enabled=0;

    private String EmpName ,date, deviation_reason;
    String DBNAME ,EMPID;

    Bundle bundle;
    /**
     * Parallel to names_arr_id: both are filled in the same loop from hospital_data, so index pos
     * gives one hospital's name and id.
     */
    ArrayList<String> names_arr=new ArrayList<>();
    ArrayList<String> names_arr_id=new ArrayList<>();

    ArrayList<ToDoStages> toDoStages_dept=new ArrayList<>();

    /**
     * Department id to its JSON entry (department_name, contact_person, department_id, objective)
     * for the page on screen.
     */
    HashMap<Integer,JSONObject> hashMap_visit=new HashMap<>();
    /**
     * Hospital id string to the JSON array saved for it; a later save of the same page replaces
     * the earlier array.
     */
    HashMap<String,JSONArray> hashMap_final=new HashMap<>();
    /**
     * Looked up in add_visit_to_today_date by the parsed hospital id, so each hospital_id in
     * hospital_data must match an incharge id here.
     */
    HashMap<Integer,InchargePoJo> hashMap_InchargePoJo=new HashMap<>();

    DataBaseHelper dataBaseHelper;
    boolean fromSingleVisit;
    ArrayList<InchargePoJo> selectedHospitals;

    /**
     * Running counter read from preferences; each saved visit uses it plus one in its app_id and
     * stores the new value back.
     */
    int inchagre_work_ref ;

    private static final String TAG = "DepartmentData";
    /**
     * Set only when the extras contain "from"; decides which screen opens after Submit.
     */
    boolean is_from_client=false;

    ArrayList<ToDoStages> toDoStagesNew = new ArrayList<>();
    String selectdate;
    SharedPreferences sharedpreferences;

    /**
     * getSession must run before initialize, because setData checks is_hospital_staff_enabled to
     * choose where rows come from.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_layout_department_to_calendar);
        dataBaseHelper = new DataBaseHelper(this);
        getSession();
        setSupport();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("from")) {
                is_from_client=true;
            }
            date = bundle.getString("date");

            try {

                // Any failure here (missing extra, bad JSON, null list) is caught below, leaving
                // whatever lists were filled so far.
                hospital_data = new JSONArray(bundle.getString("hospital_data"));
                selectedHospitals=bundle.getParcelableArrayList("selectedHospitals");
                selectdate=bundle.getString("selectdate");
                Log.d(TAG, "Hospital Data " + hospital_data.toString());


                // Keys incharges by id so each saved hospital can find its address and coordinates
                // at submit time.
                for (InchargePoJo inchargePoJo : selectedHospitals) {
                    hashMap_InchargePoJo.put(inchargePoJo.getIncharge_id(), inchargePoJo);
                }

                Log.d(TAG, "inchargePoJo Data " + hashMap_InchargePoJo);


                for (int i = 0; i < hospital_data.length(); i++) {
                    JSONObject jsonObject = hospital_data.getJSONObject(i);

                    names_arr_id.add(jsonObject.getString("hospital_id"));
                    names_arr.add(jsonObject.getString("hospital_name"));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        initialize();
    }


    /**
     * Up arrow behaves like the system back key; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();

        }

        return true;
    }

    /**
     * Sets the toolbar title text, enlarges it on tablets and turns on the up arrow; also keeps
     * the preferences object that later stores the work counter.
     */
    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txt = toolbar.findViewById(R.id.txt);

        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        String username = sharedpreferences.getString("username", null);
        // Zero by default, which means single-select mode unless hospital staff mode is also on.
        is_department_enabled = sharedpreferences.getInt("is_department_enabled", 0);//check department enable
        DataBaseHelper.setDateNameToToolbar(toolbar, username);

        boolean isTablet;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (isTablet) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }

        txt.setText(getResources().getString(R.string.add_visit_to_hos));
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Binds the views and click listeners, then shows the first hospital; the spinner is kept
     * hidden.
     */
    private void initialize() {
        Name = findViewById(R.id.hospital_name);
        Comments = findViewById(R.id.comment);
        spinner=findViewById(R.id.dept);



        spinner.setVisibility(View.GONE);

        Back = findViewById(R.id.back);
        Next = findViewById(R.id.next);
        Submit = findViewById(R.id.submit);
        Next.setOnClickListener(this);
        Back.setOnClickListener(this);
        Submit.setOnClickListener(this);

        mainLaout = findViewById(R.id.rootLayout);

        // pos is static, so it is reset here to start at the first hospital whatever an earlier
        // screen left in it.
        pos = 0;
        setData(hospital_data, pos);
    }

    /**
     * Shared by every instance of this screen; setDepartmentData reads it after the server call
     * returns.
     */
    static int pos;

    /**
     * Builds the page for hospital pos; in staff mode the same steps run in setDepartmentData once
     * the server replies.
     */
    private void setData(JSONArray hospital_data, int pos) {
        Log.d(TAG, " setData pos " + pos);

        if (is_hospital_staff_enabled==1) {  // for Hospital Staff
            getData(names_arr_id.get(pos));
        }else {


            toDoStages_dept = getDataDepartment(names_arr_id.get(pos));
            Log.d(TAG, "setData " + toDoStages_dept.toString());
            Log.d(TAG, "Name Array " + names_arr.get(pos));
            Name.setText(names_arr.get(pos));
            // Button rules: Back from the second page on, Submit only on the last page and Next
            // otherwise; with one hospital only Submit shows.
            if (pos > 0) {
                Back.setVisibility(View.VISIBLE);
            } else {
                Back.setVisibility(View.GONE);
            }
            if (pos == hospital_data.length() - 1) {
                Submit.setVisibility(View.VISIBLE);
                Next.setVisibility(View.GONE);
            } else {
                Submit.setVisibility(View.GONE);
                Next.setVisibility(View.VISIBLE);
            }
            if (hospital_data.length() == 1) {
                Next.setVisibility(View.GONE);
                Back.setVisibility(View.GONE);
                Submit.setVisibility(View.VISIBLE);
            }


            // Puts back selections saved when this page was left earlier, so returning with Back
            // shows the same boxes ticked.
            if (hashMap_final.containsKey(names_arr_id.get(pos))) {
                JSONArray jsonArray = hashMap_final.get(names_arr_id.get(pos));
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        hashMap_visit.put(jsonObject.getInt("department_id"), jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            add_data_layout();

        }
    }



    private void add_data_layout() {
        mainLaout.removeAllViews();
        for (int i = 0; i < toDoStages_dept.size(); i++) {
            View child = getLayoutInflater().inflate(R.layout.tour_department, null);
            // Checkbox id and row tag hold the department id and the checkbox tag holds the
            // contact name; the listeners read them back to build the JSON entry.
            child.setTag(toDoStages_dept.get(i).getDepartment_id());

            CheckBox checkBox = child.findViewById(R.id.deptCheckBox);
            // This combined text, newline and contact name included, is what gets saved as
            // department_name.
            checkBox.setText(toDoStages_dept.get(i).getDepartmentName() + "\n" + toDoStages_dept.get(i).getContactPersonName());
            checkBox.setTag(toDoStages_dept.get(i).getContactPersonName());
            checkBox.setId(toDoStages_dept.get(i).getDepartment_id());

            EditText editText = child.findViewById(R.id.comment);

            // State is set before the listeners are attached, so restoring a ticked row adds
            // nothing to hashMap_visit.
            if (hashMap_visit.containsKey(toDoStages_dept.get(i).getDepartment_id())) {
                editText.setVisibility(View.VISIBLE);

                try {
                    editText.setText(hashMap_visit.get(toDoStages_dept.get(i).getDepartment_id()).getString("objective"));
                    checkBox.setChecked(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                editText.setVisibility(View.GONE);
                checkBox.setChecked(false);
                Log.w("---------->", toDoStages_dept.get(i).getDepartment_id()+" "+hashMap_visit.containsKey(toDoStages_dept.get(i).getDepartment_id())+"");
            }

            // Ticking adds or overwrites this department's entry; unticking hides the objective
            // box and removes the entry.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // Single-select mode: clears the page's map and unticks the previous box,
                    // whose own listener then hides its objective box.
                    if (is_department_enabled==0  && is_hospital_staff_enabled==0) {
                        Log.d("jsonfinalEmpty", "Checkbox empty"+is_department_enabled);
                        hashMap_visit.clear();
                        if (pre_checked_id != null) {
                            pre_checked_id.setChecked(false);
                        }
                    }
                    editText.setVisibility(View.VISIBLE);

                    // An empty objective is stored as "NA". A non-empty one (kept from before the box
                    // was unchecked) is stored as it stands; later edits are stored by the text watcher.
                    if (editText.getText().toString().isEmpty()) {
                        Log.d("jsonfinal", "Checkbox empty");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            Log.w("---------->",checkBox.getText().toString()+"");
                            jsonObject.put("department_name", checkBox.getText().toString());
                            jsonObject.put("contact_person", checkBox.getTag().toString());
                            jsonObject.put("department_id", checkBox.getId());

                            jsonObject.put("objective", "NA");

                            hashMap_visit.put(checkBox.getId(), jsonObject);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("department_name", checkBox.getText().toString());
                            jsonObject.put("contact_person", checkBox.getTag().toString());
                            jsonObject.put("department_id", checkBox.getId());
                            jsonObject.put("objective", editText.getText().toString());
                            hashMap_visit.put(checkBox.getId(), jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Remembered so the next tick in single-select mode can untick this box.
                    pre_checked_id = checkBox;

                } else {
                    editText.setVisibility(View.GONE);
                    hashMap_visit.remove(checkBox.getId());
                }
                Log.w("hashMap_visit ", hashMap_visit.toString());
            });

            // Keeps the stored objective in step with the text; clearing the box stores "NA"
            // again.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (editText.getText().toString().isEmpty()) {

                        Log.d("jsonfinal", "Checkbox edt empty");
                        JSONObject jsonObject = new JSONObject();


                        try {
                            jsonObject.put("department_name", checkBox.getText().toString());
                            jsonObject.put("contact_person", checkBox.getTag().toString());
                            jsonObject.put("department_id", checkBox.getId());

                            jsonObject.put("objective", "NA");

                            hashMap_visit.put(checkBox.getId(), jsonObject);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {

                            jsonObject.put("department_name", checkBox.getText().toString());
                            jsonObject.put("contact_person", checkBox.getTag().toString());
                            jsonObject.put("department_id", checkBox.getId());
                            jsonObject.put("objective", editText.getText().toString());

                            hashMap_visit.put(checkBox.getId(), jsonObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            mainLaout.addView(child);
        }
    }

    /**
     * Reads the departments stored for one hospital; no rows gives an empty list and an empty
     * page.
     */
    public ArrayList<ToDoStages> getDataDepartment(String hpspital_id) {

        ArrayList<ToDoStages> arrayList = new ArrayList<>();
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String selectQuery = "select * FROM hospital_departments WHERE hospital_id=?";
        Log.d(TAG, "select departments " + selectQuery);

        // The id is passed as a bound argument, not joined into the SQL text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{hpspital_id});
        if (cursor.moveToFirst()) {
            do {

                String incharge_type = cursor.getString(cursor.getColumnIndex("incharge_type"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int department_id = cursor.getInt(cursor.getColumnIndex("department_id"));
                int hospital_id = cursor.getInt(cursor.getColumnIndex("hospital_id"));

                ToDoStages model = new ToDoStages();
                model.department_id = department_id;
                model.hospital_id = hospital_id;
                // The incharge_type column becomes the row's heading and name becomes the contact
                // line.
                model.departmentName = incharge_type;
                model.contactPersonName = name;

                arrayList.add(model);
            } while (cursor.moveToNext());
        }

        db.close();
        return arrayList;
    }

    /**
     * Next and Submit need at least one ticked row on the current page; Back saves the page even
     * with nothing ticked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next:
                if (hashMap_visit.isEmpty()) {
                    Toast.makeText(this, "Please select at least on department", Toast.LENGTH_SHORT).show();
                } else {

                    // Saves this page before pos changes, because the save is keyed by the
                    // hospital at pos.
                    getFinalJson_ForClient();
                    pos = pos + 1;//adding 1 to go to next page
                    // pos is already one higher; on the last page Next is hidden, so this check
                    // mainly guards the index.
                    if (pos < hospital_data.length()) {

                        hashMap_visit = new HashMap<>();//making empty again
                        Comments.setText("");
                        setData(hospital_data, pos);
                    }
                }
                break;

            case R.id.back:
                Log.d("setdata back",pos+"");

                // A page left through Back with nothing ticked is saved as an empty array, and
                // Submit still writes a visit row for that hospital.
                getFinalJson_ForClient();

                // On the first page pos stays 0 and the same page is rebuilt.
                if (pos != 0) {
                    pos = pos - 1;//removing 1 to go back
                }

                hashMap_visit = new HashMap<>();//making empty again
                Comments.setText("");
                setData(hospital_data, pos);
                break;

            case R.id.submit:
                Log.d(TAG, "Submit data " + hashMap_final.toString());
                // Only the page on screen is checked; pages saved before were checked when the
                // user left them.
                if (hashMap_visit.size() == 0) {
                    Toast.makeText(this, "Please select at least on department", Toast.LENGTH_SHORT).show();
                } else {
                    getFinalJson_ForClient();
                    add_visit_to_today_date();
                }

                break;
        }
    }

    /**
     * Moves every entry of hashMap_visit into a JSON array for the hospital at pos, so
     * hashMap_visit is empty afterwards; map order decides array order.
     */
    private void getFinalJson_ForClient() {
        try {
            JSONArray jsonArray = new JSONArray();
            Iterator it = hashMap_visit.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                System.out.println(pair.getKey() + " = " + pair.getValue());

                jsonArray.put(pair.getValue());//adding json one by one
                it.remove(); // avoids a ConcurrentModificationException
            }
            Log.d(TAG, "getFinalJson_ForClient: " + jsonArray);

            //removing if already exists
            hashMap_final.remove(names_arr_id.get(pos));
            hashMap_final.put(names_arr_id.get(pos), jsonArray);
            Log.d(TAG, "getFinalJson_ForClient: hashMap_final " + hashMap_final);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one visit per saved hospital, then opens the screen the user came from with
     * CLEAR_TOP.
     */
    private void add_visit_to_today_date() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        boolean is_revert = false;
        int count = 0;
        Log.d(TAG, "add_visit_to_today_date: visit Data " + hashMap_final);

        for (Map.Entry<String, JSONArray> entry : hashMap_final.entrySet()) {
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            Log.d(TAG, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            JSONArray jsonArray = entry.getValue(); //json object of 1 incharge
            // Parses the hospital id key; a key with no matching incharge gives null here and the
            // next line throws.
            InchargePoJo inchargePoJo = hashMap_InchargePoJo.get(Integer.parseInt(entry.getKey()));
            Log.d(TAG, "inchargePoJo: loop  " + inchargePoJo.getIncharge_id());
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            boolean can_revert_back = false;

            try {
                // Both dates use yyyy-MM-dd, so only the day counts: today 2 March with selectdate
                // 1 March marks a back-dated visit, while the same day does not.
                Date todaysDate = dateFormatter.parse(Utils.getDateOnly());
                Date parseddate = dateFormatter.parse(selectdate);

                //if todays date is after the selected date then it is a back date visit
                if (todaysDate.after(parseddate)) {
                    can_revert_back = true;
                }

            } catch (Exception e) {
                can_revert_back = false;
            }

            // The id joins the user id, a timestamp and the counter plus one, so the counter makes
            // ids written in the same call differ.
            String app_id = "visit/incharge/" + SessionManager.getValue(this, "userId") + "/" + Utils.getDateTimeStamp() + (inchagre_work_ref + 1) + "/" + (inchagre_work_ref + 1);
            ContentValues contentValues = new ContentValues();
            contentValues.put("incharge_id", inchargePoJo.getIncharge_id());
            // Every visit made here starts with status 10 and the department entries as JSON text.
            contentValues.put("status", 10);
            contentValues.put("visit_date", selectdate);
            contentValues.put("incharge_address", inchargePoJo.getAddress());
            contentValues.put("inchrage_address_latitude", inchargePoJo.getAddress_latitude());
            contentValues.put("inchrage_address_longitude", inchargePoJo.getAddress_longitude());
            contentValues.put("app_id", app_id);
            contentValues.put("department_json", jsonArray.toString());

            if (can_revert_back) {
                contentValues.put("is_back_date", 1);
                contentValues.put("back_date", Utils.getDateOnly());
            }

            Log.d(TAG, "addVisit: " + contentValues);
            db.insert("ot_purchase_workorder", null, contentValues);
            // Stored after each insert, so a later screen continues from the last id used; with a
            // start value of 4, two hospitals use 5 and 6 and leave 6 saved.
            sharedpreferences.edit().putInt("inchagre_work_ref", inchagre_work_ref + 1).commit();
            contentValues.clear();
            // A matching change_log row marked Is_Sync "0" records the new visit under the same
            // app_id.
            contentValues.put("Work_id", app_id);
            contentValues.put("Action", "VA_INC");
            contentValues.put("Is_Sync", "0");
            contentValues.put("dateCreated", Utils.getDateTime());
            db.insert("change_log", null, contentValues);

            is_revert = true;
            count = count + 1;
            inchagre_work_ref = inchagre_work_ref + 1;
        }

        // Submit needs a ticked row on the current page, which is saved first, so at least one
        // visit is written.
        if (is_revert) {
            Toast.makeText(this, count + " Visit successfully added ", Toast.LENGTH_LONG).show();
        }


        if (is_from_client) {//data come from client
            Intent intent = new Intent(this, ViewAllIncharges.class);
            intent.putExtra("fromVisits", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {//data come from calendar
            Intent intent = new Intent(this, VisitCalendarDrawer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    /**
     * Loads the work counter, user details and hospital staff flag, but only after a login has
     * stored dbname; otherwise the defaults stay.
     */
    private void getSession() {
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        if (sharedpreferences.contains("dbname")) {

            inchagre_work_ref = sharedpreferences.getInt("inchagre_work_ref", 0);
            EmpName = sharedpreferences.getString("username", "");
            DBNAME = sharedpreferences.getString("dbname", "");
            EMPID = sharedpreferences.getString("empID", "");
            is_hospital_staff_enabled = sharedpreferences.getInt("is_hospital_staff_enabled", 0);

        }
    }


    // for client staff visit
    private void getData(String id) {

        String apipath = LoginActivity.BaseUrl + "client/fetchHospitalStaffDetailByHospitalId/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", DBNAME));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("id", id));
        // Cleared first so the reply fills a fresh list; until it arrives the previous page's rows
        // stay on screen.
        toDoStages_dept=new ArrayList<>();
        Log.w(">>>>>>>>>>>>>",nameValuePairs+"");
        new AsyncCalls(nameValuePairs, apipath, Add_Layout_Dept.this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int status) {

                Log.w(">>>>>>>>>>>>>",result);
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    if (jsonResponse.getInt("status") == 200) {

                        JSONArray jsonArray = new JSONArray(jsonResponse.getString("results"));
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ToDoStages model = new ToDoStages();

                            Log.w(">>>>>>>>>>>>>",jsonObject.getString("id"));
                            model.department_id = Integer.parseInt(jsonObject.getString("id"));
                            model.hospital_id = Integer.parseInt(jsonObject.getString("hospital_id"));
                            // DEPT rows show department name over contact name; any other type
                            // shows the person's name over their speciality.
                            if (jsonObject.getString("type").equals("DEPT")) {
                                model.departmentName = jsonObject.getString("dept_name");
                                model.contactPersonName = jsonObject.getString("name");
                            } else {
                                model.departmentName = jsonObject.getString("name");
                                model.contactPersonName = jsonObject.getString("speciality");
                            }
                            toDoStages_dept.add(model);

                        }

                        // Runs only after the list is filled, so the rows match this hospital.
                        setDepartmentData();


                    } else if (jsonResponse.getInt("status") == 202) {
                        Utils.open_alert_dialog(Add_Layout_Dept.this, "", "Please add department to create visit.");
                    } else {
                        Utils.open_alert_dialog(Add_Layout_Dept.this, "", getResources().getString(R.string.something_went_wrong_try_again));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.open_alert_dialog(Add_Layout_Dept.this, "", getResources().getString(R.string.something_went_wrong_try_again));
                }

            }
        }, 100)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private void setDepartmentData(){
        Name.setText(names_arr.get(Add_Layout_Dept.pos));
        if (Add_Layout_Dept.pos > 0) {
            Back.setVisibility(View.VISIBLE);
        } else {
            Back.setVisibility(View.GONE);
        }
        if (Add_Layout_Dept.pos == hospital_data.length() - 1) {
            Submit.setVisibility(View.VISIBLE);
            Next.setVisibility(View.GONE);
        } else {
            Submit.setVisibility(View.GONE);
            Next.setVisibility(View.VISIBLE);
        }
        if (hospital_data.length() == 1) {
            Next.setVisibility(View.GONE);
            Back.setVisibility(View.GONE);
            Submit.setVisibility(View.VISIBLE);
        }


        // Restores selections saved earlier for this hospital before the rows are built, as in
        // setData.
        if (hashMap_final.containsKey(names_arr_id.get(Add_Layout_Dept.pos))) {
            JSONArray jsonArray = hashMap_final.get(names_arr_id.get(Add_Layout_Dept.pos));
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    hashMap_visit.put(jsonObject.getInt("department_id"), jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        add_data_layout();
    }

}
