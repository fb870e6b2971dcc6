/*
 * Shows a searchable list of incharge records read from the local SQLite table ot_purchase,
 * filtered by employee, type, division and, when opened for visits, by city. onCreate reads the
 * intent flags and the "MyPrefs" session values, then initView builds the spinners. Each spinner
 * selection calls fetchOutlets, which rebuilds inchargePoJos and installs a new InChargeApdapter,
 * and filter narrows that list by name as the SearchView text changes. Tapping a row opens an
 * action popup that can edit, request deletion, open orders, mark a call or add a visit. Visits
 * are written locally by addVisit into ot_purchase_workorder and change_log, or handed to
 * Add_Layout_Dept when departments are enabled. Server replies come back through OnTaskComplete,
 * which stores the returned record locally and reloads the list.
 */
package com.belnonia.inchargelotus;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.Outlet_order_list_view;
import com.Melvero.Helperfunctions;
import com.Melvero.ServiceHandler;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.DivisionPoJo;
import com.adapter.GridSpacingItemDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.fragments.TourDeviationRow;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback target in three roles: AsyncCalls reports network results through
 * OnTaskComplete, the adapter reports row taps through onItemClicked, and the toolbar SearchView
 * reports typed text through onQueryTextChange.
 */
public class ViewAllIncharges extends AppCompatActivity implements ApiCallInterface, InChargeApdapter.onRowItemClick, SearchView.OnQueryTextListener {
    private static final String TAG = "ViewAllInchargesLog";
    /**
     * Holds only the most recently started request. Each of ApproveUnapprove and open_delete
     * overwrites it, and onDestroy cancels whichever one it holds at that time.
     */
    AsyncCalls asyncCalls;
    DataBaseHelper dataBaseHelper;
    /**
     * Type choices for the type spinner, filled by getInchargeTypeArray. Index 0 is the "ALL"
     * entry with id 0. fetchOutlets looks entries up by the spinner position, so this list must
     * stay in the same order as the spinner adapter that shows it.
     */
    private ArrayList<InchargeTypePoJo> typeName = new ArrayList<InchargeTypePoJo>();
    /**
     * Created by the first fetchOutlets call and then cleared and refilled in place on every
     * reload. The adapter built in fetchOutlets receives this same list, and filter searches it.
     */
    ArrayList<InchargePoJo> inchargePoJos;
    InChargeApdapter inChargeApdapter;
    SharedPreferences sharedpreferences;
    /**
     * Session values read from "MyPrefs" in getSessionData. Each defaults to an empty string when
     * the key is missing.
     */
    private String Db_name, emp_id, user_id, supervised_emp;
    private RecyclerView mRecyclerView;
    String city_nor;
    String city_bundle;
    String selected_emp_id = "";
    FloatingActionButton add_new_firm;
    Button add_visit;
    private ImageView cloud;
    TextView count;
    SearchView searchView;
    /**
     * Result list reused by filter. It is cleared at the start of every search, and after the
     * first search the adapter shows this list.
     */
    ArrayList<InchargePoJo> inchargePoJos_search = new ArrayList<>();
    /**
     * Visit date. addVisit parses it with the pattern yyyy-MM-dd, and initView replaces a null,
     * empty or "0" value with today's date.
     */
    String selectdate;
    /**
     * Launch modes read from the intent extras. fromVisits adds a city filter and bulk visit
     * creation. fromClients turns the bottom button into a picker that returns one record to the
     * caller.
     */
    boolean fromVisits, fromClients;
    /**
     * Source list for the employee spinner. When it is built with the "All" entry, position 0
     * holds a comma-joined id string rather than a single id, and fetchOutlets handles that
     * position by splitting on commas.
     */
    ArrayList<Employee> employees;
    /**
     * Running counter that makes each visit app_id unique. It is loaded from preferences, and
     * addVisit persists the next value before using the field again.
     */
    int inchagre_work_ref;
    int is_tour_city_not_required = 0;
    int is_offline_pob_enable = 0;
    /**
     * Division choices returned by Utils.getDivisionSpinnerData. The spinner is only shown when
     * there are more than two entries.
     */
    private ArrayList<DivisionPoJo> divisionPoJos;
    /**
     * A value of 0 means no division filter in fetchOutlets. The "All Divisions" entry at index 0
     * is expected to carry that id.
     */
    int selected_division_id;
    String selected_division_name;
    LinearLayout layinner1;
    Spinner spn_division;
    Spinner spinner, spinner_emp;
    int day_wise_tour_enabled;
    String bribeno_promtive;
    int simplified_visit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outlet_list_view);
        dataBaseHelper = new DataBaseHelper(this);
        fromVisits = getIntent().getExtras().getBoolean("fromVisits", false);
        fromClients = getIntent().getExtras().getBoolean("fromClients", false);
        getSessionData();
        setSupport();
        initView();
    }


    /**
     * Loads every session value this screen uses from "MyPrefs". Integer flags default to 0, and
     * bribeno_required defaults to the string "0".
     */
    private void getSessionData() {
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Db_name = sharedpreferences.getString("dbname", "");
        emp_id = sharedpreferences.getString("empID", "");
        user_id = sharedpreferences.getString("userId", "");
        supervised_emp = sharedpreferences.getString("supervised_emp", "");
        inchagre_work_ref = sharedpreferences.getInt("inchagre_work_ref", 0);
        day_wise_tour_enabled = sharedpreferences.getInt("day_wise_tour_enabled", 0);
        // Kept as a string and compared later with equalsIgnoreCase("1") in the tour approval
        // check in onItemClicked.
        bribeno_promtive = sharedpreferences.getString("bribeno_required", "0");
        simplified_visit = sharedpreferences.getInt("simplified_visit", 0);
        is_tour_city_not_required = sharedpreferences.getInt("is_tour_city_not_required", 0);
        is_offline_pob_enable = sharedpreferences.getInt("is_offline_pob_enable", 0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Installs the toolbar as the action bar, shows the user name and date on it, and sets the
     * header text. The header text is enlarged on tablets using a dimension resource.
     */
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView header_text = (TextView) toolbar.findViewById(R.id.txt);
        DataBaseHelper.setDateNameToToolbar(toolbar, getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("username", null));
        Boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        header_text.setVisibility(View.VISIBLE);
        if (isTablet) {
            header_text.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        header_text.setText(R.string.all_hospitals);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Builds the screen: the launch-mode buttons, the recycler, the employee, type and division
     * spinners, and the bottom button handler. Data loading is driven by spinner selection rather
     * than called directly here.
     */
    private void initView() {

        setTitle("");

        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        cloud = (ImageView) findViewById(R.id.cloud);
        count = (TextView) findViewById(R.id.count);
        add_new_firm = (FloatingActionButton) findViewById(R.id.add_new_firm);
        add_visit = (Button) findViewById(R.id.add_visit);
        add_new_firm.setVisibility(View.VISIBLE);
        // In visit or client mode the add-new button is hidden and the bottom button is shown. In
        // client mode the button label changes and the date is fixed to today.
        if (fromVisits || fromClients) {
            add_visit.setVisibility(View.VISIBLE);
            add_new_firm.setVisibility(View.GONE);
            if (fromVisits) {
                // city_bundle is pasted as-is into an SQL IN clause compared with upper(city) in
                // fetchOutlets. It must therefore already be a comma-separated list of quoted
                // uppercase names.
                city_nor = getIntent().getExtras().getString("city_nor");
                city_bundle = getIntent().getExtras().getString("city");
                selectdate = getIntent().getExtras().getString("selectdate");
                Log.d(TAG, "initView: " + selectdate);
            } else {
                add_visit.setText(getResources().getString(R.string.submit_cabs));
                selectdate = Utils.getDateOnly();
            }
            Log.d(TAG, "City&Date" + city_bundle + " " + city_nor + " " + selectdate);
        }
        // Normalises a missing, empty or "0" date to today's date, so that addVisit and the
        // visit_count subquery always get a parseable date.
        if (selectdate == null || selectdate.equalsIgnoreCase("") || selectdate.equalsIgnoreCase("0")) {
            selectdate = Utils.getDateOnly();
        }
        // Creating a record needs a network connection. The editor is opened with isEdit false;
        // the update option in onItemClicked uses isEdit true.
        add_new_firm.setOnClickListener(view -> {
            if (!ServiceHandler.checkNetworkStatus(this)) {
                Helperfunctions.open_alert_dialog(ViewAllIncharges.this, "", getString(R.string.internet_error));
                return;
            }
            Intent intent = new Intent(ViewAllIncharges.this, AddHospitalTabs.class);
            intent.putExtra("isEdit", false);
            startActivity(intent);
        });
        // A one-column grid with spacing of 30, with edge spacing enabled, gives a single vertical
        // list of cards.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 30, true));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        spinner = (Spinner) findViewById(R.id.type);
        spinner_emp = (Spinner) findViewById(R.id.employeespn);
        spinner_emp.setVisibility(View.VISIBLE);
        // Supervisors whose supervised_emp value is not empty and not the literal string "null"
        // get an "All" entry built from their own id plus the supervised ids, followed by those
        // employees. Everyone else gets only their own entry.
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null")) {
            Log.d("superVisedemp", "" + supervised_emp);
            try {
                employees = new ArrayList<Employee>();
                employees = emp_data(emp_id + "," + supervised_emp, true);//add boolean true to show ALL in spinner
            } catch (Exception e) {
                employees = new ArrayList<Employee>();
                employees = emp_data(emp_id, false);
            }
        } else {
            employees = new ArrayList<Employee>();
            employees = emp_data(emp_id, false);
        }
        // A Spinner reports its initial selection after layout, so this listener also performs the
        // first load of the list. After that, each change of employee reloads the list.
        spinner_emp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected_emp_id = employees.get(spinner_emp.getSelectedItemPosition()).getMr_emp_id();
                fetchOutlets();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Changing the type reloads the list. fetchOutlets reads the type filter from this
        // spinner's current position.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fetchOutlets();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Must run after employees has been built, because it also sets the employee spinner
        // adapter from that list.
        getInchargeTypeArray();
        // The bottom button has two roles. In client mode it returns a picked record to the
        // caller. Otherwise it creates visits for every selected row.
        add_visit.setOnClickListener(view -> {
            // Only the first entry returned by GetSelectedIds is sent back, as id, name, contact
            // person and number, with RESULT_OK. The activity then finishes.
            if (fromClients) {
                if (inChargeApdapter != null) {
                    ArrayList<InchargePoJo> selected_id_list = inChargeApdapter.GetSelectedIds();
                    if (selected_id_list != null && selected_id_list.size() != 0) {
                        Log.d("HospitalData", "Data " + selected_id_list.get(0).getIncharge_name() + " " + selected_id_list.get(0).getIncharge_id());
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("hospital_id", selected_id_list.get(0).getIncharge_id());
                        returnIntent.putExtra("hospital_name", selected_id_list.get(0).getIncharge_name());
                        returnIntent.putExtra("contact_person", selected_id_list.get(0).getContact_person_name());
                        returnIntent.putExtra("contact_number", selected_id_list.get(0).getContact_number());
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            } else {
                if (inChargeApdapter != null) {
                    ArrayList<InchargePoJo> selected_id_list = inChargeApdapter.GetSelectedIds();
                    if (selected_id_list != null && selected_id_list.size() != 0) {
                        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
                        boolean is_visit_created = false;
                        JSONArray hospitalData = new JSONArray();
                        ArrayList<InchargePoJo> selectedHospitals = new ArrayList<>();
                        // Each entry is checked again with isSelected before use. Entries that are
                        // not selected are skipped.
                        for (int j = 0; j < selected_id_list.size(); j++) {
                            if (selected_id_list.get(j).isSelected()) {
                                Log.d("InchargeIds", "" + "Ids " + selected_id_list.get(j).getIncharge_name() + " " + selected_id_list.get(j).getIncharge_id());
                                // When is_department_enabled is 1 or 2, the hospitals are
                                // collected for Add_Layout_Dept to handle. Any other value inserts
                                // the visit directly through addVisit with is_multiple true, which
                                // suppresses the per-visit toast.
                                int is_department_enabled = SessionManager.getValueInt(ViewAllIncharges.this, "is_department_enabled");
                                if (is_department_enabled == 1 || is_department_enabled == 2) {
                                    try {
                                        JSONObject innerObject = new JSONObject();
                                        innerObject.put("hospital_name", selected_id_list.get(j).getIncharge_name());
                                        innerObject.put("hospital_id", selected_id_list.get(j).getIncharge_id());
                                        hospitalData.put(innerObject);
                                        selectedHospitals.add(selected_id_list.get(j));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    addVisit(selected_id_list.get(j), db, true);
                                    is_visit_created = true;
                                }
                            }
                        }
                        // All direct inserts from the loop share this one handle, so it is closed
                        // only after the loop has finished.
                        db.close();
                        // If any department-enabled hospitals were collected, Add_Layout_Dept is
                        // started with them and this activity stays open. Otherwise a single
                        // success toast is shown when at least one visit was inserted, and the
                        // screen closes.
                        if (hospitalData.length() > 0) {
                            Intent intent = new Intent(ViewAllIncharges.this, Add_Layout_Dept.class);
                            intent.putExtra("hospital_data", hospitalData.toString());
                            intent.putExtra("selectdate", selectdate);
                            intent.putParcelableArrayListExtra("selectedHospitals", selectedHospitals);
                            startActivity(intent);
                        } else {
                            if (is_visit_created) {
                                Toast.makeText(ViewAllIncharges.this, "Visit Added Successfully", Toast.LENGTH_SHORT).show();
                            }
                            finish();
                            onBackPressed();
                        }
                    } else {
                        // Shown when nothing is selected, so that a tap never creates an empty
                        // batch of visits.
                        Helperfunctions.open_alert_dialog(ViewAllIncharges.this, "", getString(R.string.please_selecte_one_record));
                    }
                }
            }
        });
        layinner1 = (LinearLayout) findViewById(R.id.layinner1);
        spn_division = (Spinner) findViewById(R.id.spn_division);
        // With more than two division entries, index 0 is relabelled "All Divisions" and index 1
        // is preselected. Otherwise the division name and id come from the session, and the id
        // string must parse as an integer.
        divisionPoJos = Utils.getDivisionSpinnerData(this);
        if (divisionPoJos.size() > 2) {
            divisionPoJos.get(0).setDivision_name("All Divisions");
            selected_division_name = divisionPoJos.get(1).getDivision_name();
            selected_division_id = divisionPoJos.get(1).getDivision_id();
            layinner1.setVisibility(View.VISIBLE);
            ArrayAdapter adp = new ArrayAdapter(ViewAllIncharges.this, android.R.layout.simple_spinner_dropdown_item, divisionPoJos);
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn_division.setAdapter(adp);
            spn_division.setSelection(1);
        } else {
            selected_division_name = SessionManager.getValue(ViewAllIncharges.this, "division_name");
            selected_division_id = Integer.parseInt(SessionManager.getValue(this, "division_id"));
        }
        // Each division change stores the chosen name and id and then reloads the list. The
        // listener is attached even when the division row stays hidden.
        spn_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selected_division_name = spn_division.getSelectedItem().toString();
                selected_division_id = divisionPoJos.get(position).getDivision_id();
                fetchOutlets();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void fetchOutlets() {
        // The same list instance is kept across reloads so that any reference already held to it
        // stays valid.
        if (inchargePoJos == null) {
            inchargePoJos = new ArrayList<>();
        } else {
            inchargePoJos.clear();
        }
        SQLiteDatabase db = new DataBaseHelper(this).getWritableDatabase();
        String visit_date;
        // Falls back to today when no date has been set, for the visit_count subquery.
        if (selectdate == null) {
            visit_date = Utils.getDateOnly();
        } else {
            visit_date = selectdate;
        }
        String fetchcity = "";
        // The city restriction applies only in visit mode, where city_bundle was supplied by the
        // caller.
        if (fromVisits) {
            fetchcity = " AND (upper(city) in (" + city_bundle + ")" + ") ";
        }
        String filter = "";
        // A division id of 0 means all divisions, so no division condition is added to the query.
        if (selected_division_id != 0) {
            filter = "AND  tp.division_id=" + selected_division_id + " ";
        }
        // Correlated subquery counting this record's work orders on visit_date whose status is 50
        // or 10. addVisit inserts status 10, so a visit added here counts immediately, and
        // onItemClicked blocks a second visit while the count is above 0.
        String visit_c = "(SELECT count(tpw.id) FROM ot_purchase_workorder tpw WHERE visit_date='" + visit_date + "' AND tpw.incharge_id=tp.server_id AND (status=50 OR status=10)) as visit_count";
        // Position 0 ("ALL") adds no condition. Otherwise a row matches on its type text, its
        // type_id or a department's incharge_type_id. Single quotes in the type text are doubled
        // so the SQL literal stays intact, so Doctor's becomes 'Doctor''s'.
        String filter_type = spinner.getSelectedItemPosition() == 0 ? "" :
                " AND (type= '" + spinner.getSelectedItem().toString().replace("'", "''") + "' OR type_id=" + typeName.get(spinner.getSelectedItemPosition()).getId() +
                        " OR hd.incharge_type_id=" + typeName.get(spinner.getSelectedItemPosition()).getId() + ")";
        StringBuilder emp_ids = new StringBuilder();
        // Position 0 may hold a comma list (the "All" entry) or a single id, and splitting handles
        // both. For "12,15" the condition becomes AND (four patterns for 12 OR four patterns for
        // 15). The four patterns match the id as the whole value, the last item, the first item or
        // a middle item of the comma-separated emp_ids column, so 12 never matches 112.
        if (spinner_emp.getSelectedItemPosition() == 0) {
            String[] strVals = employees.get(spinner_emp.getSelectedItemPosition()).getMr_emp_id().split(",");
            for (String emp_id : strVals) {
                if (emp_ids.length() > 0) {
                    emp_ids.append(" OR ");
                } else {
                    emp_ids.append(" AND (");
                }
                emp_ids.append("( emp_ids='" + emp_id + "' or emp_ids LIKE'%," + emp_id + "' or  emp_ids LIKE'" + emp_id + ",%' or emp_ids LIKE'%," + emp_id + ",%') ");
            }
            emp_ids.append(")");
        } else {
            // Positions after 0 hold one employee's id, which must parse as an integer.
            int empId = Integer.parseInt(employees.get(spinner_emp.getSelectedItemPosition()).getMr_emp_id());
            emp_ids.append(" AND (");
            emp_ids.append("( emp_ids='" + empId + "' or emp_ids LIKE'%," + empId + "' or  emp_ids LIKE'" + empId + ",%' or emp_ids LIKE'%," + empId + ",%') ");
            emp_ids.append(")");
        }
        // The LEFT JOIN keeps records that have no departments. Grouping by server_id turns
        // count(hd.id) into a per-record department count, which is 0 for such records. Deleted
        // records are excluded, and the results are sorted by name.
        String query = "SELECT tp.*,count(hd.id) as dept_count ," + visit_c + " FROM ot_purchase tp  LEFT JOIN hospital_departments hd ON tp.server_id=hd.hospital_id " +
                "WHERE tp.is_deleted=0  " + emp_ids + filter_type + " " + fetchcity + filter + "  GROUP BY tp.server_id ORDER BY name";
        Log.d(TAG, "FetchOutlet " + query);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int server_id = cursor.getInt(cursor.getColumnIndex("server_id"));
                int is_active = cursor.getInt(cursor.getColumnIndex("is_active"));
                int institute_id = cursor.getInt(cursor.getColumnIndex("institute_id"));
                int zone_id = cursor.getInt(cursor.getColumnIndex("zone_id"));
                int is_delete_requested = cursor.getInt(cursor.getColumnIndex("is_delete_requested"));
                int is_deleted = cursor.getInt(cursor.getColumnIndex("is_deleted"));
                int add_request = cursor.getInt(cursor.getColumnIndex("add_request"));
                String institute_name = cursor.getString(cursor.getColumnIndex("institute_name"));
                String city = cursor.getString(cursor.getColumnIndex("city"));
                String zone_name = cursor.getString(cursor.getColumnIndex("zone"));
                String division = cursor.getString(cursor.getColumnIndex("division"));
                int division_id = cursor.getInt(cursor.getColumnIndex("division_id"));
                String state = cursor.getString(cursor.getColumnIndex("state"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String contact_number = cursor.getString(cursor.getColumnIndex("contact_number"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String latitude = cursor.getString(cursor.getColumnIndex("address_latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("address_longitude"));
                String assigned_emp_ids = cursor.getString(cursor.getColumnIndex("emp_ids"));
                String contact_person_name = cursor.getString(cursor.getColumnIndex("contact_person_name"));
                String hospital_category = cursor.getString(cursor.getColumnIndex("hospital_category"));
                String date_of_inauguration = cursor.getString(cursor.getColumnIndex("date_of_inauguration"));
                int type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
                int hospital_category_id = cursor.getInt(cursor.getColumnIndex("hospital_category_id"));
                int ot_tables = cursor.getInt(cursor.getColumnIndex("ot_tables"));
                int icu = cursor.getInt(cursor.getColumnIndex("icu"));
                int dept_count = cursor.getInt(cursor.getColumnIndex("dept_count"));
                // When the department feature is off (value 0), a record with no departments is
                // reported as having one.
                if (SessionManager.getValueInt(ViewAllIncharges.this, "is_department_enabled") == 0 && dept_count == 0) {
                    dept_count = 1;
                }
                int op_per_month = cursor.getInt(cursor.getColumnIndex("op_per_month"));
                int hospital_class_id = cursor.getInt(cursor.getColumnIndex("hospital_class_id"));
                int no_of_beds = cursor.getInt(cursor.getColumnIndex("no_of_beds"));
                int no_of_deliveries = cursor.getInt(cursor.getColumnIndex("no_of_deliveries"));
                int surgeries_per_day = cursor.getInt(cursor.getColumnIndex("surgeries_per_day"));
                String speciality_id = cursor.getString(cursor.getColumnIndex("hospital_speciality_id"));
                String speciality_name = cursor.getString(cursor.getColumnIndex("hospital_speciality_name"));
                String business_approx = cursor.getString(cursor.getColumnIndex("approx_business"));
                String hospital_class = cursor.getString(cursor.getColumnIndex("hospital_class"));
                String availability_status = cursor.getString(cursor.getColumnIndex("availability_status"));
                String product_category = cursor.getString(cursor.getColumnIndex("product_category"));
                String product_category_potential = cursor.getString(cursor.getColumnIndex("product_category_potential"));
                String beat_id = cursor.getString(cursor.getColumnIndex("beat_id"));
                String beat_name = cursor.getString(cursor.getColumnIndex("beat_name"));
                String lat;
                String lang;
                // A missing or empty latitude sets both coordinates to "0". Otherwise both stored
                // strings are used, and both must parse as doubles.
                if ((latitude == null) || latitude.equalsIgnoreCase("")) {
                    lat = "0";
                    lang = "0";
                } else {
                    lat = latitude;
                    lang = longitude;
                }
                int visit_count = cursor.getInt(cursor.getColumnIndex("visit_count"));
                Log.d("InchargeIds", "visit_count " + visit_count);
                InchargePoJo inchargePoJo = new InchargePoJo();
                inchargePoJo.setHospital_speciality_id(speciality_id);
                inchargePoJo.setHospital_speciality_name(speciality_name);
                inchargePoJo.setApprox_business(business_approx);
                inchargePoJo.setIncharge_id(type_id);
                inchargePoJo.setHospital_category_id(hospital_category_id);
                inchargePoJo.setNo_of_icu(icu);
                inchargePoJo.setHospital_class_id(hospital_class_id);
                inchargePoJo.setOp_per_month(op_per_month);
                inchargePoJo.setNo_of_table(ot_tables);
                inchargePoJo.setHospital_class(hospital_class);
                inchargePoJo.setAvailabilityStatus(availability_status);
                inchargePoJo.setProductCategory(product_category);
                inchargePoJo.setProductCategoryPotential(product_category_potential);
                inchargePoJo.setDateOfInauguration(date_of_inauguration);
                inchargePoJo.setIncharge_name(name);
                inchargePoJo.setHospital_name(institute_name);
                inchargePoJo.setCity(city);
                inchargePoJo.setZone_name(zone_name);
                inchargePoJo.setState(state);
                inchargePoJo.setType(type);
                inchargePoJo.setEmail(email);
                inchargePoJo.setContact_number(contact_number);
                inchargePoJo.setAddress(address);
                inchargePoJo.setAddress_latitude(Double.parseDouble(lat));
                inchargePoJo.setAddress_longitude(Double.parseDouble(lang));
                inchargePoJo.setEmp_ids(assigned_emp_ids);
                // This overwrites the type_id set earlier, so the record's incharge id ends up as
                // its server_id. The delete, edit, order and visit paths all use that id.
                inchargePoJo.setIncharge_id(server_id);
                inchargePoJo.setIs_active(is_active);
                inchargePoJo.setHospital_id(institute_id);
                inchargePoJo.setZone_id(zone_id);
                inchargePoJo.setHospital_category(hospital_category);
                inchargePoJo.setContact_person_name(contact_person_name);
                inchargePoJo.setVisit_count(visit_count);
                inchargePoJo.setIs_delete_requested(is_delete_requested);
                inchargePoJo.setIs_deleted(is_deleted);
                inchargePoJo.setAdd_request(add_request);
                inchargePoJo.setNo_of_beds(no_of_beds);
                inchargePoJo.setSurgeries_per_day(surgeries_per_day);
                inchargePoJo.setDepartment_count(dept_count);
                inchargePoJo.setDivision(division);
                inchargePoJo.setDivision_id(division_id);
                inchargePoJo.setNo_of_deliveries(no_of_deliveries);
                // Beat fields are only set when the column is non-null, so null columns leave the
                // InchargePoJo defaults in place.
                if (beat_id != null) {
                    inchargePoJo.setBeatId(beat_id);
                }
                if (beat_name != null) {
                    inchargePoJo.setBeatName(beat_name);
                }
                Log.d("NewIds", inchargePoJo.getHospital_category() + " " + inchargePoJo.getType());
                inchargePoJos.add(inchargePoJo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Log.d(TAG, "fetchOutlets: ");
        // A fresh adapter is built on every reload, so selections made before the reload are
        // dropped. An empty result hides the list and the count and shows the cloud image instead.
        if (inchargePoJos != null && inchargePoJos.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            try {
                // The count reads as the selected employee label followed by the row total in
                // brackets. If there is no selected item, the exception is ignored and the label
                // is left unchanged.
                count.setText(spinner_emp.getSelectedItem().toString() + "(" + inchargePoJos.size() + ")");
            } catch (Exception e) {

            }
            inChargeApdapter = new InChargeApdapter(ViewAllIncharges.this, inchargePoJos, ViewAllIncharges.this, fromVisits, fromClients);
            mRecyclerView.setAdapter(inChargeApdapter);
            cloud.setVisibility(View.GONE);
            count.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            cloud.setVisibility(View.VISIBLE);
            count.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a comma-separated id string into a quoted IN list, so "7,9" becomes '7','9'. When
     * includeAll is set, an "All" entry holding the raw comma string is added first. Then one
     * Employee is added per matching all_mrs row, in the order SQLite returns them. Any exception
     * ends the method, returning whatever entries were collected up to that point.
     */
    public ArrayList<Employee> emp_data(String supervisedIds, boolean includeAll) {
        ArrayList<Employee> array = new ArrayList<>();
        try {
            String[] ids = supervisedIds.split(",");
            String str = null;
            for (int i = 0; i < ids.length; i++) {
                if (i == 0) {
                    str = "'" + ids[i] + "'";
                } else {
                    str += ",'" + ids[i] + "'";
                }
            }
            if (includeAll) {
                array.add(new Employee("All", supervisedIds, 0, 0));
            }
            SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
            String query = "SELECT * from all_mrs WHERE emp_id in(" + str + ")";
            Log.d("select_emp", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    Employee employee = new Employee(cursor.getString(cursor.getColumnIndex("username")),
                            cursor.getString(cursor.getColumnIndex("emp_id")),
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))), 0);
                    array.add(employee);
                    Log.d("select_emp", cursor.getString(cursor.getColumnIndex("username")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return array;
    }

    /**
     * Needs a network connection. It shows a non-cancelable confirmation, and only the approve
     * button sends an approval request, with action 1, for the record's incharge id.
     */
    private void openApprovePopUp(int type, InchargePoJo inchargePoJo)
    {
        if (!ConnectionDetector.checkNetworkStatus(this)) {
            Helperfunctions.open_alert_dialog(this, "", this.getString(R.string.internet_error));
            return;
        } else {
            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("");
                alertDialog.setCancelable(false);
                alertDialog.setMessage(inchargePoJo.getType() + " "+getString(R.string.firm_not_active) + " " + inchargePoJo.getType() + ".");
                alertDialog.setPositiveButton(this.getString(R.string.approve), (dialog, which) -> {
                    dialog.cancel();
                    ApproveUnapprove(inchargePoJo.getIncharge_id(), 1);
                });
                alertDialog.setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());
                alertDialog.show();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts an approval change for one record to updateInchargeApprovalRequest, tagged with
     * response id 4. The reply is handled in the case 4 branch of OnTaskComplete, which shows the
     * server message and refreshes the record locally.
     */
    private void ApproveUnapprove(int id, int action)
    {
        String url = LoginActivity.BaseUrl + "mobileapp/updateInchargeApprovalRequest/format/json";
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", Db_name));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", emp_id));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("incharge_id", String.valueOf(id)));
        params.add(new BasicNameValuePair("is_mobile", String.valueOf(1)));
        params.add(new BasicNameValuePair("action", "" + action));
        Log.d(TAG, "ApproveUnapprove: " + url + " " + params);

        asyncCalls = new AsyncCalls(params, url, this, this, 4);
        // From HONEYCOMB onward the request runs on the thread-pool executor, so it can run in
        // parallel with other AsyncTasks instead of queuing behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncCalls.execute();
    }

    @Override
    public void onItemClicked(int position, InchargePoJo inchargePoJo) {

        // Builds the action popup, but only shows it for active records (is_active 1). Inactive
        // records get an alert instead. The OK handler acts on whichever option is checked.
        final Dialog dialog = new Dialog(ViewAllIncharges.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.outlet_list_view_popup);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (inchargePoJo.getIs_active() == 1) {
            dialog.show();
            RadioButton vieworder = (RadioButton) dialog.findViewById(R.id.view_add_order);
            RadioButton updatefirm = (RadioButton) dialog.findViewById(R.id.updatefirm);
            RadioButton viewaddstck = (RadioButton) dialog.findViewById(R.id.view_add_stock);
            RadioButton add_visit = (RadioButton) dialog.findViewById(R.id.add_visit);
            RadioButton unapprove = (RadioButton) dialog.findViewById(R.id.unapprove);
            RadioButton delete = (RadioButton) dialog.findViewById(R.id.delete);
            RadioButton payment = (RadioButton) dialog.findViewById(R.id.payment);
            RadioButton call_done = (RadioButton) dialog.findViewById(R.id.call_done);
            // The call-done option appears only when simplified_visit is 1. Stock, unapprove and
            // payment are always hidden, and orders, delete and update are relabelled for
            // hospitals.
            if (simplified_visit == 1) {
                call_done.setVisibility(View.VISIBLE);
            } else {
                call_done.setVisibility(View.GONE);
            }
            vieworder.setVisibility(View.VISIBLE);
            viewaddstck.setVisibility(View.GONE);
            unapprove.setVisibility(View.GONE);
            payment.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
            delete.setText(getString(R.string.delete_hospital));
            vieworder.setText(getString(R.string.view_add_pob));
            Button ok = (Button) dialog.findViewById(R.id.ok);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            updatefirm.setText(getString(R.string.update_hospital));
            cancel.setOnClickListener(view -> dialog.cancel());
            ok.setOnClickListener(view -> {
                // Repeats the active check, so the handler does nothing for an inactive record.
                if (inchargePoJo.getIs_active() == 0) {
                    return;
                }
                // Delete is handled in its own if, before the else-if chain for the other options.
                // A record whose deletion was already requested is refused. Without a network
                // connection nothing happens and the popup stays open.
                if (delete.isChecked()) {
                    if (inchargePoJo.getIs_delete_requested() == 1) {
                        Helperfunctions.open_alert_dialog(this, "", getString(R.string.delete_already_requested_for_the) + " " +inchargePoJo.getType() + " " + inchargePoJo.getIncharge_name());
                        return;
                    } else {
                        if (ConnectionDetector.checkNetworkStatus(ViewAllIncharges.this)) {
                            dialog.cancel();
                            try {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewAllIncharges.this);
                                alertDialog.setTitle("");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(getString(R.string.really_want_to_delete) + " " + inchargePoJo.getType());
                                // Confirming opens open_delete, which collects a reason and sends
                                // the delete request.
                                alertDialog.setPositiveButton(R.string.delete, (dialogInterface, which) -> {
                                    dialogInterface.cancel();
                                    open_delete(String.valueOf(inchargePoJo.getIncharge_id()), position, inchargePoJo.getIncharge_name());
                                });
                                alertDialog.setNegativeButton(R.string.no_caps, (dialogInterface, which) -> dialogInterface.cancel());
                                alertDialog.show();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // Editing needs a network connection. The full record is passed to
                // AddHospitalTabs, together with its id, active flag and name, with isEdit set to
                // true.
                if (updatefirm.isChecked()) {
                    if (!ServiceHandler.checkNetworkStatus(ViewAllIncharges.this)) {
                        Helperfunctions.open_alert_dialog(ViewAllIncharges.this, "", getString(R.string.internet_error));
                        return;
                    }
                    dialog.cancel();
                    Intent iin = new Intent(ViewAllIncharges.this, AddHospitalTabs.class);
                    Bundle b = new Bundle();
                    b.putString("DrId", String.valueOf(inchargePoJo.getIncharge_id()));
                    b.putString("is_active", String.valueOf(inchargePoJo.getIs_active()));
                    b.putString("hospital_name", String.valueOf(inchargePoJo.getIncharge_name()));
                    b.putParcelable("incharge_data", inchargePoJo);
                    b.putBoolean("isEdit", true);
                    iin.putExtras(b);
                    Log.d("selected_ids_list", " speciality " + inchargePoJo.getHospital_speciality_id() + " " + inchargePoJo.getHospital_speciality_name());
                    startActivity(iin);
                } else if (add_visit.isChecked()) {
                    // Only one visit per record per date is allowed. visit_count comes from the
                    // work-order subquery in fetchOutlets.
                    if (inchargePoJo.getVisit_count() > 0) {
                        Helperfunctions.open_alert_dialog(ViewAllIncharges.this, "", getString(R.string.hos_visit_already_added));
                        return;
                    }
                    // When tour cities are not required, all tour, deviation, city and department
                    // checks are skipped and the confirmation opens straight away, with the popup
                    // left open.
                    if (is_tour_city_not_required == 1) {
                        createVisit(inchargePoJo);
                    } else {
                        String status;
                        ArrayList<String> cities = dataBaseHelper.getTourForTheDate();
                        // With day-wise tours enabled, the status for today's date is used.
                        // Otherwise the general tour status is used.
                        if (day_wise_tour_enabled == 1) {
                            status = dataBaseHelper.getTourStatus(Utils.getDateOnly());
                        } else {
                            status = dataBaseHelper.getTourStatus();
                        }
                        // A status of "0" blocks visits only when bribeno_required is "1" or
                        // day-wise tours are enabled.
                        if (status.equalsIgnoreCase("0") && (bribeno_promtive.equalsIgnoreCase("1") || day_wise_tour_enabled == 1)) {
                            Helperfunctions.open_alert_dialog(ViewAllIncharges.this, getString(R.string.tour_not_approved), getString(R.string.please_contact_admin));
                            return;
                        }
                        // When deviation approval is required, approval state 2 blocks the visit.
                        // State 3 either denies the visit, when it carries no cities, or replaces
                        // today's tour cities with the deviation cities, so "A,B" becomes the list
                        // [A, B]. Any other state keeps the tour cities.
                        if (SessionManager.getValueInt(ViewAllIncharges.this, "deviation_approval_required") == 1) {
                            TourDeviationRow tourDeviationRow = dataBaseHelper.getTourDeviationStatus(Utils.getDateOnly());
                            if (tourDeviationRow.getIs_deviation_approved() == 2) {
                                Helperfunctions.open_alert_dialog(ViewAllIncharges.this, getString(R.string.deviation_not_approved), getString(R.string.bribeno_deviation_not_approved));
                                return;
                            } else if (tourDeviationRow.getIs_deviation_approved() == 3) {
                                if ((tourDeviationRow.getCities() == null) || tourDeviationRow.getCities().equals("")) {
                                    Helperfunctions.open_alert_dialog(ViewAllIncharges.this, getString(R.string.deviation_request_denied), getString(R.string.deviation_denied_msg));
                                    return;
                                } else {
                                    if (cities == null) {
                                        cities = new ArrayList<>();
                                    } else {
                                        cities.clear();
                                    }
                                    String[] splitCities = tourDeviationRow.getCities().split(",");
                                    for (int i = 0; i < splitCities.length; i++) {
                                        cities.add(splitCities[i]);
                                    }
                                }
                            }
                        }
                        // The record's city must appear in the allowed list, ignoring case.
                        // Entries are not trimmed, so " B" does not match "B".
                        String city_of_firm = inchargePoJo.getCity();
                        boolean is_city_exist = containsIgnoreCase(city_of_firm, cities);
                        Log.d("CityArray", "array " + cities + " city_of_firm " + city_of_firm);
                        if (!is_city_exist) {
                            Helperfunctions.open_alert_dialog(ViewAllIncharges.this, ""+getString(R.string.visit_can_not_be_added), getString(R.string.visit_cannot_be_added_since) + " hospital " + getString(R.string.city_not_in_tour_2));
                            return;
                        }
                        if (SessionManager.getValueInt(ViewAllIncharges.this, "is_hospital_staff_enabled") != 1 && SessionManager.getValueInt(ViewAllIncharges.this, "is_department_enabled") == 1 && inchargePoJo.getDepartment_count() == 0) {
                            // Without hospital staff, a department-enabled hospital needs at least one department for a visit
                            Helperfunctions.open_alert_dialog(ViewAllIncharges.this, ""+getString(R.string.visit_can_not_be_added), getString(R.string.no_department_hospital));
                            return;
                        }
                        dialog.cancel();
                        createVisit(inchargePoJo);
                    }
                } else if (vieworder.isChecked()) {
                    // Viewing orders offline is allowed only when is_offline_pob_enable is
                    // non-zero. The order screen receives is_doctor 2 and -1 for the customer
                    // code, institute code and type id.
                    if (!ServiceHandler.checkNetworkStatus(ViewAllIncharges.this) && is_offline_pob_enable == 0) {
                        Helperfunctions.open_alert_dialog(ViewAllIncharges.this, "", getString(R.string.internet_error));
                        return;
                    }
                    dialog.cancel();
                    Intent intent = new Intent(ViewAllIncharges.this, Outlet_order_list_view.class);
                    intent.putExtra("outletid", inchargePoJo.getIncharge_id() + "");
                    intent.putExtra("is_doctor", 2);
                    intent.putExtra("name", inchargePoJo.getIncharge_name());
                    intent.putExtra("customer_code", "-1");
                    intent.putExtra("client_division_id", inchargePoJo.getDivision_id());
                    intent.putExtra("institute_code", "-1");
                    intent.putExtra("typeid", "-1");
                    startActivity(intent);
                } else if (call_done.isChecked()) {
                    // Marking a call needs a network connection. Without one the popup closes and
                    // an OK-only alert is shown.
                    boolean isInternetPresent = ConnectionDetector.checkNetworkStatus(ViewAllIncharges.this);
                    if (isInternetPresent) {
                        dialog.cancel();
                        Utils.CallDone(this, "" + inchargePoJo.getIncharge_id(), "Hospital");
                    } else {
                        dialog.cancel();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ViewAllIncharges.this);
                        builder.setMessage(getString(R.string.internet_error));
                        builder.setPositiveButton(R.string.ok, (dialogInterface, which) -> {
                            dialogInterface.cancel();
                        });
                        builder.show();
                    }
                }
            });
        } else {
            Log.d(TAG, "onItemClicked: Un Approved ");
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.hospital_not_active));
        }
    }

    /**
     * Asks for confirmation before adding a visit. When departments are enabled (1 or 2), the
     * hospital is passed to Add_Layout_Dept with "from" set to true. Otherwise the visit is
     * inserted locally and the list is reloaded, so its visit_count rises and a second add is
     * blocked.
     */
    private void createVisit(InchargePoJo inchargePoJo) {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ViewAllIncharges.this);
        alert.setCancelable(false);
        alert.setMessage( getString(R.string.visit_add_alert) + " " + inchargePoJo.getIncharge_name() + "?");
        alert.setNegativeButton(R.string.no_caps, (dialog, which) -> dialog.cancel());
        alert.setPositiveButton("YES,ADD VISIT", (dialog, which) -> {
            dialog.cancel();
            JSONArray hospitalData = new JSONArray();
            ArrayList<InchargePoJo> selectedHospitals = new ArrayList<>();
            int is_department_enabled = SessionManager.getValueInt(ViewAllIncharges.this, "is_department_enabled");
            if (is_department_enabled == 1 || is_department_enabled == 2) {
                try {
                    JSONObject innerObject = new JSONObject();
                    innerObject.put("hospital_name", inchargePoJo.getIncharge_name());
                    innerObject.put("hospital_id", inchargePoJo.getIncharge_id());
                    hospitalData.put(innerObject);
                    selectedHospitals.add(inchargePoJo);
                    if (hospitalData.length() > 0) {
                        Intent intent = new Intent(ViewAllIncharges.this, Add_Layout_Dept.class);
                        intent.putExtra("hospital_data", hospitalData.toString());
                        intent.putExtra("selectdate", selectdate);
                        intent.putExtra("from", true);
                        intent.putParcelableArrayListExtra("selectedHospitals", selectedHospitals);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Inserts through a dedicated handle, closes it, and then calls fetchOutlets,
                // which opens its own connection.
                SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
                addVisit(inchargePoJo, db, false);
                db.close();
                fetchOutlets();
            }
        });
        alert.show();
    }


    /**
     * Linear scan comparing each entry to str, ignoring case. An empty list returns false, and so
     * does a null str, because equalsIgnoreCase(null) is false.
     */
    public boolean containsIgnoreCase(String str, ArrayList<String> searchList) {
        for (String searchString : searchList) {
            if (searchString.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Inserts one pending work order (status 10) for selectdate and a matching unsynced change_log
     * entry, both keyed by the same app_id. It then advances the persisted counter. The caller
     * owns db and closes it.
     */
    private void addVisit(InchargePoJo inchargePoJo, SQLiteDatabase db, boolean is_multiple) {
        boolean is_back_date_work = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date1;

        // When today is later than selectdate, the visit is marked as back-dated, with today's
        // date recorded as back_date. If either date fails to parse, the visit is treated as not
        // back-dated.
        try {
            date1 = formatter.parse(Utils.getDateOnly());
            Date date2 = formatter.parse(selectdate);
            is_back_date_work = date1.after(date2);
        } catch (Exception e) {
        }
        ContentValues cv = new ContentValues();
        // The id is built from the user id, a timestamp with ref+1 appended, and then ref+1 again.
        // For user 5 with ref 3 this gives visit/incharge/5/<timestamp>4/4.
        String visitID = "visit/incharge/" + user_id + "/" + Utils.getDateTimeStamp() + (inchagre_work_ref + 1) + "/" + (inchagre_work_ref + 1);
        cv.put("incharge_id", inchargePoJo.getIncharge_id());
        cv.put("status", 10);
        cv.put("visit_date", selectdate);
        cv.put("incharge_address", inchargePoJo.getAddress());
        cv.put("inchrage_address_latitude", inchargePoJo.getAddress_latitude());
        cv.put("inchrage_address_longitude", inchargePoJo.getAddress_longitude());
        cv.put("app_id", visitID);
        if (is_back_date_work) {
            cv.put("is_back_date", 1);
            cv.put("back_date", Utils.getDateOnly());
        }
        Log.d(TAG, "addVisit: " + cv);
        db.insert("ot_purchase_workorder", null, cv);
        // The next counter value is committed synchronously before the field is incremented at the
        // end. With ref 3, the first visit uses 4, the field becomes 4, and the next visit in the
        // same batch uses 5.
        sharedpreferences.edit().putInt("inchagre_work_ref", inchagre_work_ref + 1).commit();

        // The values are cleared and reused for the change_log row. It links to the work order
        // through Work_id, uses action VA_INC, and is left for sync with Is_Sync "0".
        cv.clear();
        cv.put("Work_id", visitID);
        cv.put("Action", "VA_INC");
        cv.put("Is_Sync", "0");
        cv.put("dateCreated", Utils.getDateTime());
        db.insert("change_log", null, cv);
        // Bulk inserts from the bottom button pass is_multiple true and show a single toast after
        // the loop instead of one toast per visit.
        if (!is_multiple) {
            Toast.makeText(ViewAllIncharges.this, "Visit Added Successfully", Toast.LENGTH_SHORT).show();
        }
        inchagre_work_ref++;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        filter(query);
        return false;
    }

    /**
     * Matches a lowercase substring of incharge_name using the English locale, so an empty query
     * keeps every row. It does nothing while the full list is empty. Otherwise it points the
     * adapter at the result list and toggles the list and the cloud image to match the result.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.ENGLISH);
        inchargePoJos_search.clear();

        if (inchargePoJos.size() > 0) {
            for (InchargePoJo outletPoJo : inchargePoJos) {
                if (outletPoJo.incharge_name.toLowerCase(Locale.ENGLISH).contains(charText)) {
                    inchargePoJos_search.add(outletPoJo);
                }
            }
            if (inchargePoJos_search.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud.setVisibility(View.GONE);
                inChargeApdapter.setData(inchargePoJos_search);
                inChargeApdapter.notifyDataSetChanged();
            } else {
                mRecyclerView.setVisibility(View.GONE);
                cloud.setVisibility(View.VISIBLE);
                inChargeApdapter.setData(inchargePoJos_search);
                inChargeApdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();


        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
    }

    @Override
    public void onStop() {
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }
        super.onStop();
    }

    /**
     * Loads the type choices. An empty incharge_type table gives ALL, OT and Purchase with ids 0,
     * 1 and 2. Otherwise the list is ALL followed by the table rows in cursor order. The
     * ArrayAdapters display each item's toString.
     */
    private void getInchargeTypeArray() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        String query = "SELECT * FROM incharge_type";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount() == 0) {
            typeName.add(new InchargeTypePoJo("ALL", 0));
            typeName.add(new InchargeTypePoJo("OT", 1));
            typeName.add(new InchargeTypePoJo("Purchase", 2));
        } else {
            typeName.add(new InchargeTypePoJo("ALL", 0));
        }

        if (cursor.moveToFirst()) {
            do {
                String type = cursor.getString(cursor.getColumnIndex("type"));
                int server_id = cursor.getInt(cursor.getColumnIndex("server_id"));
                typeName.add(new InchargeTypePoJo(type, server_id));
            } while (cursor.moveToNext());
        }
        ArrayAdapter<InchargeTypePoJo> adapter_state = new ArrayAdapter<InchargeTypePoJo>(this, R.layout.spinner_item, typeName);
        adapter_state.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter_state);
        ArrayAdapter<Employee> adapter_state_emp = new ArrayAdapter<Employee>(this, R.layout.spinner_item, employees);
        spinner_emp.setAdapter(adapter_state_emp);
    }

    @Override
    public void OnTaskComplete(String response, int reponseID) {
        Log.d(TAG, "OnTaskComplete: " + response);
        switch (reponseID) {
            case ResponseCodes.DELETE_CLIENT: {
                try {
                    Log.d("resposne client delete", response);
                    JSONObject jObject = new JSONObject(response);
                    // Shows a confirmation and stores the returned record only when the status is
                    // "true". Parse and save errors are ignored.
                    if ((jObject.getString("status")).equalsIgnoreCase("true")) {
                        Helperfunctions.open_alert_dialog(ViewAllIncharges.this, "", getString(R.string.delete_request_sent));
                        JSONObject response_list = jObject.getJSONObject("result");
                        JSONArray response_array = new JSONArray();
                        response_array.put(response_list);
                        Log.d(TAG, "OnTaskComplete: " + response_list);
                        Utils.SaveInchargeDataLocal(ViewAllIncharges.this, response_array, false, String.valueOf(response_list.getInt("id")));
                        fetchOutlets();
                    }
                } catch (Exception ex) {

                }
            }
            break;
            case 4: {
                try {
                    JSONObject jObject = new JSONObject(response);
                    // The message is chosen in French only when the language setting is "fr" and
                    // the reply carries msg_fr. Every other case uses msg.
                    if (Utils.GetLanguageSettings(ViewAllIncharges.this).equalsIgnoreCase("fr")) {
                        if (jObject.has("msg_fr")) {
                            Helperfunctions.open_alert_dialog(ViewAllIncharges.this, "", jObject.getString("msg_fr"));
                        } else {
                            Helperfunctions.open_alert_dialog(ViewAllIncharges.this, "", jObject.getString("msg"));
                        }
                    } else {
                        Helperfunctions.open_alert_dialog(ViewAllIncharges.this, "", jObject.getString("msg"));
                    }
                    if ((jObject.getString("status")).equalsIgnoreCase("True")) {
                        JSONObject response_list = jObject.getJSONObject("result");
                        JSONArray response_array = new JSONArray();
                        response_array.put(response_list);
                        Log.d(TAG, "OnTaskComplete: " + response_list);
                        int server_id = response_list.getInt("id");
                        Utils.SaveInchargeDataLocal(ViewAllIncharges.this, response_array, false, String.valueOf(server_id));
                        fetchOutlets();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }

    /**
     * Opens a dialog showing the record's name and asks for a reason. Submitting sends one
     * delete-request object for the given id, and the reply arrives in OnTaskComplete under
     * DELETE_CLIENT.
     */
    private void open_delete(String id, int position, String incharge_name) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_delete_doctor_msg);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        final EditText msgbox = (EditText) dialog.findViewById(R.id.msgbox);
        final TextView text = (TextView) dialog.findViewById(R.id.text);
        final Button skip = (Button) dialog.findViewById(R.id.skip);
        final Button submit = (Button) dialog.findViewById(R.id.submit);
        skip.setText(R.string.cancel);
        text.setText(incharge_name);
        text.setVisibility(View.VISIBLE);
        skip.setOnClickListener(v -> dialog.cancel());
        submit.setOnClickListener(v -> {
            String msg = msgbox.getText().toString();
            // Only an exactly empty reason is rejected with a toast. Any other text, including
            // spaces, is sent.
            if (msg.equalsIgnoreCase("")) {
                Toast.makeText(ViewAllIncharges.this, "Please enter some reason", Toast.LENGTH_LONG).show();
                return;
            } else {
                dialog.cancel();
                // The request time uses the pattern yyyy-MM-dd HH:mm:ss with the English locale
                // and the device's local time.
                String date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                String url = LoginActivity.BaseUrl + "mobileapp/inchargeDeleteRequest/format/json";
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("incharge_id", id);
                    jsonObject.put("user_id", user_id);
                    jsonObject.put("date_time", date_time);
                    jsonObject.put("msg", msg);
                    jsonObject.put("status", "0");

                    // The single request object is wrapped in a JSON array and sent as the "data"
                    // field, along with dbname and Is_Mobile.
                    JSONArray mainArray = new JSONArray();
                    mainArray.put(jsonObject);
                    final List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    params.add(new BasicNameValuePair("dbname", Db_name));
                    params.add(new BasicNameValuePair("Is_Mobile", "1"));
                    params.add(new BasicNameValuePair("data", mainArray.toString()));
                    Log.d(TAG, "onClick: " + url + " " + params);
                    asyncCalls = new AsyncCalls(params, url, this, this, ResponseCodes.DELETE_CLIENT);
                    asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                }
            }
        });
    }


}
