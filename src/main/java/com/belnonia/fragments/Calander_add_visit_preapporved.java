/*
 * Lets the user pick doctors from the local SQLite client table for a tour plan and returns the
 * chosen client ids, plus per-client planning details, to the calling screen. onCreate reads
 * preferences and intent extras, loads categories and builds the division list. It then either
 * loads every client at once or fills an employee spinner whose selection reloads the list.
 * getClients builds one parameterised query filtered by division, city, zone and optionally the
 * assigned employee, and hands the rows to the adapter together with the shared map, map_deleted
 * and mPlanningList. The submit button gathers checked ids from map and may ask for confirmation
 * through a dialog; addVisits then writes the ids and planning JSON into the TourToDo and finishes
 * with RESULT_OK.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ClientAddTourPlanAdapter;
import com.galvorix.TourToDo;
import com.belnonia.DataBaseHelper;
import com.belnonia.OPDCamp.drug_selection.DrugSelectionActivity;
import com.belnonia.R;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Registered as its own SearchView listener, so each change of the toolbar search text reaches
 * onQueryTextChange and filters the loaded list.
 */
public class Calander_add_visit_preapporved extends AppCompatActivity implements SearchView.OnQueryTextListener {
    DataBaseHelper baseHelperCommon;
    SearchView searchView;
    ClientAddTourPlanAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * Spinner entries, used only when a supervised employee is set. Position 0 is treated as "all
     * clients" by the spinner listener, and the current user is inserted at position 1.
     */
    private ArrayList<Employee> employees;
    private Spinner spinner_type;
    /**
     * Comma-joined ids of the checked clients, rebuilt on each submit and returned as the "cids"
     * extra.
     */
    private String clid = "";
    ImageView cloud;
    String selectdate;
    private String city_from_bundle;
    private String city_nor;
    /**
     * Month prefix from the intent; getClients appends "*" to it and uses it as a GLOB pattern on
     * start_date.
     */
    String month_to_check;
    String Db_name;
    private String divison_name;
    String division_id;
    /**
     * Holds quoted division names such as 'A','B' built in onCreate; getClients splits it again
     * with parseQuotedList to bind each name as a parameter.
     */
    private String division_ids_comma_separated;

    private String cl_name;
    private static final int CLIENT_TYPE_FIRM = 2;
    private static final int CLIENT_TYPE_DOCTOR = 1;
    int is_add_visit;
    int is_suh;
    String supervised_emp;
    TourToDo tourToDo;
    /**
     * Client ids already on the old tour; matching rows start checked in map and flagged as added
     * and planned.
     */
    List<String> clients_already;
    private ArrayList<Employee> Seracharr;
    SharedPreferences sharedpreferences;
    /**
     * Full result of the latest getClients call; filter always searches this list, never the
     * previous filtered one.
     */
    ArrayList<Employee> arr = new ArrayList<>();
    /**
     * Client ids from Utils.getClient_ids_temp for the month, possibly repeated; each occurrence
     * adds one to that client's open visit count.
     */
    ArrayList<String> client_ids_array;
    HashMap<String, String> hashMap_clients_with_name;
    /**
     * Client id to checked state, passed to the adapter and read on submit. It is never cleared by
     * getClients, so choices persist when the spinner reloads the list.
     */
    Map<String, Boolean> map = new HashMap<>();
    /**
     * Passed to the adapter; on submit, the value stored for a checked id becomes a label in the
     * delete-request confirmation dialog.
     */
    Map<String, String> map_deleted = new HashMap<>();

    /**
     * Visit frequency used for clients with no visit_frequency row (query returns -1); defaults to
     * 5 when the preference is missing.
     */
    int default_visit_count;
    /**
     * When 1, getClients also calls getFirms after loading doctors.
     */
    int firm_with_bribeno;
    ArrayList<CategoryModel> categoryList = new ArrayList<>();
    /**
     * Planning details keyed by client id, each an object with category_id, category_name,
     * product_ids, product_names and pob. Seeded from the tour's planning data and written back in
     * addVisits.
     */
    JSONObject mPlanningList = new JSONObject();
    /**
     * Points at the product field of the most recently opened planning dialog; the tag holds the
     * selected drug ids and the text their names.
     */
    TextView productSelect;

    /**
     * Registered in a field initialiser, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> someActivityResultDrug = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only an OK result with data updates the field; a cancelled picker leaves the
                    // previous product selection unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Log.w("someActivityResultDrug", data.getStringExtra("selectDrugNames") + " | " + data.getStringExtra("selectDrugIds"));
                            productSelect.setTag(data.getStringExtra("selectDrugIds"));
                            productSelect.setText(data.getStringExtra("selectDrugNames"));
                        }
                    }
                }
            });

    /**
     * Optional earlier tour from the "tourDataOld" extra. Its client ids seed clients_already, and
     * addVisits overwrites them with the new selection.
     */
    TourToDo tourDataOld;

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with "backpressed" true so the caller can tell this apart from a
        // submit. Unlike addVisits, it does not write the client ids or planning data into
        // tourToDo.
        Intent i = new Intent();
        i.putExtra("tourData", tourToDo);
        i.putExtra("backpressed", true);
        if (tourDataOld != null) {
            Log.d("OnBackPressed", "OnBaclpressed");
            i.putExtra("tourDataOld", tourDataOld);
        }
        setResult(RESULT_OK, i);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Routes text changes to onQueryTextChange, which runs filter.
        searchView.setOnQueryTextListener(this);
        return true;
    }


    private void setSupport() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String username = sharedpreferences.getString("username", null);
        final TextView titleTxt = (TextView) toolbar.findViewById(R.id.txt);
        DataBaseHelper.setDateNameToToolbar(toolbar, username);

        // On tablets the title uses a larger pixel size taken from the dimension resource.
        boolean tabletSize2 = getResources().getBoolean(R.bool.isTablet);
        titleTxt.setVisibility(View.VISIBLE);

        if (tabletSize2) {
            titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        titleTxt.setText(R.string.select_doctor);
        setTitle("");

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it returns the same "backpressed"
        // result.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;
    }


    private void getTourArray() {
        // Needs month_to_check to be set first, which is why onCreate calls this only after
        // reading the intent extras.
        client_ids_array = Utils.getClient_ids_temp(Calander_add_visit_preapporved.this, month_to_check);
        Log.d("client_ids_array", client_ids_array.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.w(">>>>>>>>>>", "onCreate 2");
        baseHelperCommon = new DataBaseHelper(Calander_add_visit_preapporved.this);
        // Categories are loaded before any planning dialog can open, because prePlanningPop builds
        // its spinner from categoryList.
        getCategoryData();
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        is_add_visit = sharedpreferences.getInt("is_add_visit", 1);
        is_suh = sharedpreferences.getInt("is_suh", 0);
        supervised_emp = sharedpreferences.getString("supervised_emp", "");
        Log.d("addVisit", clid + "");
        setContentView(R.layout.add_client_create_tour_layout);
        setSupport();
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        cloud = (ImageView) findViewById(R.id.cloud);
        spinner_type = (Spinner) findViewById(R.id.spnAssign);
        LinearLayout layinner1 = (LinearLayout) findViewById(R.id.layinner1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        Button submit = (Button) findViewById(R.id.submit);
        // Division settings are read only when "dbname" is stored. Otherwise
        // division_ids_comma_separated stays null, and parseQuotedList turns null into an empty
        // list.
        if (sharedpreferences.contains("dbname")) {
            Db_name = sharedpreferences.getString("dbname", "");
            division_id = sharedpreferences.getString("division_id", "");
            divison_name = sharedpreferences.getString("division_name", "0");
            default_visit_count = sharedpreferences.getInt("default_visit_count", 5);
            firm_with_bribeno = sharedpreferences.getInt("firm_with_bribeno", 1);
            String added_divs = sharedpreferences.getString("additional_division_name", "");
            String division_names_with_comma;
            // Example: division_name "A" with additional_division_name "B,C" gives "A,B,C", and
            // the loop below turns it into "'A','B','C'".
            if (added_divs != null && !added_divs.equals("")) {
                division_names_with_comma = sharedpreferences.getString("division_name", "") + "," + added_divs;
            } else {
                division_names_with_comma = sharedpreferences.getString("division_name", "");
            }

            String[] div = division_names_with_comma.split(",");
            division_ids_comma_separated = "";

            for (int i = 0; i < div.length; i++) {
                if (i == 0) {
                    division_ids_comma_separated = "'" + div[i] + "'";
                } else {
                    division_ids_comma_separated = division_ids_comma_separated + "," + "'" + div[i] + "'";
                }
            }
        }

        Bundle b = getIntent().getExtras();
        if (b != null) {
            city_from_bundle = b.getString("city");
            city_nor = b.getString("city_nor");
            selectdate = b.getString("selectdate");
            month_to_check = b.getString("month_to_check");
            supervised_emp = sharedpreferences.getString("supervised_emp", "");
            tourToDo = (TourToDo) b.getParcelable("tourData");
            // If the planning data is missing or not valid JSON, the exception is only logged and
            // mPlanningList stays empty.
            try {
                mPlanningList = new JSONObject(tourToDo.getPlanningData());
                Log.w("mPlanningList", mPlanningList + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            getTourArray();
            hashMap_clients_with_name = (HashMap<String, String>) b.getSerializable("client_hash");
            if (hashMap_clients_with_name == null) {
                Log.d("hashMap_name", "null");
            }
            Log.d("client_ids_array", client_ids_array.toString());
            // Already-added clients are taken only when the old tour has ids other than "0" or
            // empty; otherwise clients_already stays null and no row is pre-checked.
            if (b.containsKey("tourDataOld")) {
                tourDataOld = b.getParcelable("tourDataOld");
                if (tourDataOld != null && tourDataOld.getClient_ids() != null
                        && !tourDataOld.getClient_ids().equalsIgnoreCase("0")
                        && !tourDataOld.getClient_ids().equalsIgnoreCase("")) {
                    clients_already = Arrays.asList(tourDataOld.getClient_ids().split(","));
                    Log.d("getClient_ids", tourDataOld.getClient_ids() + " " + clients_already.toString() + ",," + clients_already.size());
                }
            }

            // With no supervised employee (null or the text "null"), every matching client loads
            // at once. Otherwise the list is loaded through the spinner selection.
            if (supervised_emp == null || supervised_emp.equalsIgnoreCase("null")) {
                getClients("ALL");
            } else {
                layinner1.setVisibility(View.VISIBLE);
                employees = new ArrayList<>();
                employees = baseHelperCommon.emp_data_(supervised_emp, division_id, true);
                // Entry for the logged-in user, built from preferences; userId must parse as an
                // integer.
                Employee employee = new Employee(sharedpreferences.getString("username", ""), sharedpreferences.getString("empID", ""), Integer.parseInt(sharedpreferences.getString("userId", "0")), 0);
                if (employees != null) {
                    // Inserting at index 1 needs emp_data_ to have returned at least one entry;
                    // position 0 keeps the entry the listener treats as "ALL".
                    employees.add(1, employee);
                }
                // Spinner reports its initial selection to the listener, which triggers the first
                // getClients call in this branch.
                inflateSpin();
            }
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so each submit rebuilds the id list from map alone.
                clid = "";
                Set<Map.Entry<String, Boolean>> set_checkedClients;
                StringBuilder stringBuilder = new StringBuilder();
                JSONObject jsonObject = new JSONObject();
                try {
                    if (map != null) {
                        set_checkedClients = map.entrySet();
                        // HashMap iteration order is unspecified, so the order of ids in clid does
                        // not follow the list order.
                        for (Map.Entry<String, Boolean> me : set_checkedClients) {
                            String ID = me.getKey();
                            boolean isChecked = me.getValue().booleanValue();
                            if (isChecked) {
                                if (stringBuilder.length() > 0) stringBuilder.append(",");
                                stringBuilder.append(ID);

                                // Checked clients that also appear in map_deleted are gathered as
                                // label to id pairs. Two ids with the same label collapse into one
                                // JSON entry.
                                if (map_deleted != null && map_deleted.containsKey(ID)) {
                                    jsonObject.put(map_deleted.get(ID), ID);
                                }

                            }
                        }
                    }

                    // No checked client means nothing is returned and the screen stays open.
                    if (stringBuilder.length() == 0) {
                        Toast.makeText(Calander_add_visit_preapporved.this, "Please select at least one doctor", Toast.LENGTH_LONG).show();
                        return;
                    }

                    clid = stringBuilder.toString();
                    // The collected pairs decide whether a confirmation dialog appears before
                    // addVisits.
                    getDeletedtClientNames(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Position 0 loads all clients; any other position filters by that employee's
                // getMr_emp_id in the assigned_to column.
                if (pos == 0) {
                    getClients("ALL");
                } else {
                    getClients(employees.get(spinner_type.getSelectedItemPosition()).getMr_emp_id());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Writes the final selection and the planning JSON into tourToDo, puts the same ids on
     * tourDataOld and in "cids", and finishes with "backpressed" false.
     */
    void addVisits() {
        Log.d("addVisit", "final " + clid);
        if (tourToDo != null) {
            tourToDo.setClient_ids(clid);
            tourToDo.setPlanningData(mPlanningList.toString());
        }

        if (tourDataOld != null) {
            tourDataOld.setClient_ids(clid);
        }

        Intent i = new Intent();
        i.putExtra("tourData", tourToDo);
        i.putExtra("backpressed", false);
        i.putExtra("cids", clid);
        if (tourDataOld != null) {
            Log.d("OnBackPressed", "OnBaclpressed");
            i.putExtra("tourDataOld", tourDataOld);
        }
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * A non-empty JSON object opens a dialog listing its keys. YES runs addVisits, while NO closes
     * only the dialog so the user can change the selection. An empty object goes straight to
     * addVisits. Any exception is swallowed and the activity stays open.
     */
    private void getDeletedtClientNames(String data_str) {
        try {
            Log.d("addVisit", arr.size() + "," + "," + clid);
            JSONObject mData = new JSONObject(data_str);
            if (mData.length() > 0) {
                final Dialog dialog = new Dialog(Calander_add_visit_preapporved.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.client_already_exist_dialog);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();
                TextView header = (TextView) dialog.findViewById(R.id.Header);
                header.setText("Following clients are requested for delete. Do you still want to add visits?");
                final Button updateanyways = (Button) dialog.findViewById(R.id.updateanyways);
                final Button noverify = (Button) dialog.findViewById(R.id.noverify);
                LinearLayout checkLayout = (LinearLayout) dialog.findViewById(R.id.check_layout);

                // Each key, the label stored in map_deleted, becomes one text row in the dialog's
                // check_layout.
                for (Iterator<String> keys = mData.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    LinearLayout child = new LinearLayout(Calander_add_visit_preapporved.this);
                    child.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams mParameter = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    mParameter.setMargins(10, 10, 10, 10);
                    TextView tv = new TextView(Calander_add_visit_preapporved.this);
                    tv.setText(key);
                    tv.setLayoutParams(mParameter);
                    child.addView(tv);
                    checkLayout.addView(child);
                    boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
                    if (tabletSize) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_view_text_size));
                    }

                }


                updateanyways.setText("YES");
                updateanyways.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        addVisits();
                    }
                });
                noverify.setText("NO");
                noverify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

            } else {
                addVisits();
            }
        } catch (Exception e) {
        }
    }

    private void inflateSpin() {
        // ArrayAdapter shows each Employee through its toString().
        ArrayAdapter<Employee> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, employees);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_type.setAdapter(dataAdapter);

    }


    /**
     * Rebuilds arr and the adapter for one filter: "ALL" or an employee id for the assigned_to
     * column. Every value is bound through "?" placeholders. The argument list must follow the
     * textual order of the placeholders: the three counter values, then division names,
     * upper-cased city names, city LIKE values, assigned_to values (when not ALL) and finally zone
     * values.
     */
    private void getClients(String user_id) {
        arr = new ArrayList<>();
        SQLiteDatabase db_path = baseHelperCommon.getReadableDatabase();
        String cname = "";
        // Today as yyyy-MM-dd. With this fixed-width format, the string comparison start_date<?
        // orders dates correctly.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String filter_date = sdf.format((new Date()));

        List<String> counterArgs = new ArrayList<>();
        // cnt counts this client's work orders with status 50 whose start_date falls in the chosen
        // month.
        String counter_query = " (select count(wo.id) from Workoder_today wo where wo.client_id = c.client_id and wo.status = " + 50 + " AND start_date glob(?)) as cnt";
        counterArgs.add(month_to_check + "*");
        // open_cnt counts status 10 or 50 work orders in the month that start before today.
        String counter_query_planned = ", (select count(wo.id) from Workoder_today wo where wo.client_id = c.client_id and (wo.status = " + 10 + " OR wo.status = " + 50 + ") AND start_date<?  AND start_date glob(?)) as open_cnt";
        counterArgs.add(filter_date);
        counterArgs.add(month_to_check + "*");
        String[] zonedata = null;
        String zone = sharedpreferences.getString("Zone", "");
        String assigned_to = null;
        List<String> assignedArgs = new ArrayList<>();
        assigned_to = listContainsClause("assigned_to", user_id, assignedArgs);
        String Zone_id = null;
        List<String> zoneArgs = new ArrayList<>();
        // Example: Zone "3,7" gives the clause for 3 or the clause for 7, wrapped in parentheses
        // on the last item. A single zone uses only the k == 0 branch, whose clause already
        // carries its own parentheses.
        zonedata = zone.split(",");

        for (int k = 0; k < zonedata.length; k++) {
            String zone_Id = zonedata[k];
            if (k == 0) {
                Zone_id = listContainsClause("Zone_id", zone_Id, zoneArgs);

            } else if (k == zonedata.length - 1) {
                Zone_id = Zone_id + " or " + listContainsClause("Zone_id", zone_Id, zoneArgs);
                Zone_id = "(" + Zone_id + ")";
            } else {
                Zone_id = Zone_id + " or " + listContainsClause("Zone_id", zone_Id, zoneArgs);

            }
        }
        String city_final_query = "";
        List<String> cityArgs = new ArrayList<>();
        // The same OR chain as for zones, built over the clinic_cities column for each city in
        // city_nor.
        String[] cities = city_nor.split(",");
        for (int k = 0; k < cities.length; k++) {
            String city_name = cities[k];
            if (k == 0) {
                city_final_query = listContainsClause("clinic_cities", city_name, cityArgs);

            } else if (k == cities.length - 1) {
                city_final_query = city_final_query + " or " + listContainsClause("clinic_cities", city_name, cityArgs);
                city_final_query = "(" + city_final_query + ")";
            } else {
                city_final_query = city_final_query + " or " + listContainsClause("clinic_cities", city_name, cityArgs);

            }
        }

        String selectquery = "";
        // Counter values come first because the count subqueries appear in the SELECT list before
        // the WHERE clause.
        List<String> selectionArgs = new ArrayList<>(counterArgs);
        String division_name_final_query = "division_name IN(" + placeholders(parseQuotedList(division_ids_comma_separated), selectionArgs) + ")";
        // the "city" extra is an SQL list of upper('A'); upper(Drcity) is matched against the plain names upper-cased
        String city_in_list = placeholders(Arrays.asList(city_nor.toUpperCase(Locale.ENGLISH).split(",")), selectionArgs);
        // City LIKE values follow the IN list values, matching the order in which the two city
        // conditions appear in the query text.
        selectionArgs.addAll(cityArgs);

        // The ALL query leaves out the assigned_to clause, so assignedArgs must not be bound here.
        if (user_id.equalsIgnoreCase("ALL")) {
            selectquery = "select  IFNULL(vf.count,-1) as vf_count, c.*," + counter_query + counter_query_planned
                    + " from client c LEFT JOIN visit_frequency vf ON c.client_id=vf.client_id where is_deleted=0 AND  (" + division_name_final_query + ")  AND ((upper(Drcity) in (" + city_in_list + ")) or " + city_final_query + " )  AND " + Zone_id
                    + " group by c.client_id ORDER BY category,DrName ";
            selectionArgs.addAll(zoneArgs);
        } else {
            selectquery = "select  IFNULL(vf.count,-1) as vf_count, c.*," + counter_query + counter_query_planned
                    + " from client c LEFT JOIN visit_frequency vf ON c.client_id=vf.client_id where is_deleted=0 AND  (" + division_name_final_query + ")  AND ((upper(Drcity) in (" + city_in_list + ")) or " + city_final_query + " )  AND " + assigned_to + " AND " + Zone_id
                    + " group by c.client_id ORDER BY category,DrName ";
            // assigned_to comes before Zone_id in the query text, so its four values are added
            // before the zone values.
            selectionArgs.addAll(assignedArgs);
            selectionArgs.addAll(zoneArgs);
        }
        Log.d("ClientFQuery", selectquery);

        Cursor c = db_path.rawQuery(selectquery, selectionArgs.toArray(new String[0]));
        if (c.moveToFirst()) {
            do {
                cname = "";
                String qualification = "";
                String Zone_id_str = "", category = "", isActive = "", city = "";
                cname = c.getString(c.getColumnIndex("DrName"));
                String cid = c.getString(c.getColumnIndex("client_id"));
                Zone_id_str = c.getString(c.getColumnIndex("Zone_id"));
                category = c.getString(c.getColumnIndex("category"));
                isActive = c.getString(c.getColumnIndex("isActive"));
                city = c.getString(c.getColumnIndex("Drcity"));
                qualification = c.getString(c.getColumnIndex("qualification"));
                int total_visits_done = c.getInt(c.getColumnIndex("cnt"));
                int total_open_visits = c.getInt(c.getColumnIndex("open_cnt"));
                int freq_count_visits = c.getInt(c.getColumnIndex("vf_count"));
                String doc_priority = c.getString(c.getColumnIndex("doc_priority"));
                String doc_priority_id = c.getString(c.getColumnIndex("doc_priority_id"));
                // Null and the literal text "null" both become an empty string for display.
                if (category == null || category.equalsIgnoreCase("null")) {
                    category = "";
                }

                if (doc_priority == null || doc_priority.equalsIgnoreCase("null")) {
                    doc_priority = "";
                }

                boolean isClientAddedAlready = false, isClientPlanned = false, isClientSelected = false;
                // Clients from the old tour are forced checked in map and marked added, planned
                // and selected. Other clients count as selected only if map already holds true for
                // them.
                if (clients_already != null && clients_already.contains(cid)) {
                    Log.d("isSelected", "Clientid: " + cid);
                    map.put(cid, true);
                    isClientAddedAlready = true;
                    isClientPlanned = true;
                    isClientSelected = true;
                } else if (map != null && map.containsKey(cid) && map.get(cid).booleanValue()) {
                    isClientSelected = true;
                }
                Log.d("vf_countcheck", "count " + cname + " " + freq_count_visits + " " + total_open_visits);

                if (client_ids_array != null && client_ids_array.contains(cid)) {
                    // Example: open_cnt 2, with the id listed twice in client_ids_array, gives 4
                    // open visits.
                    total_open_visits = total_open_visits + Collections.frequency(client_ids_array, cid);
                }
                Log.d("client_ids_array", "client_ids_array " + total_open_visits);
                // -1 comes from IFNULL when the LEFT JOIN found no visit_frequency row. Example:
                // with no row and default 5, the frequency shown is 5.
                if (freq_count_visits == -1) {
                    freq_count_visits = default_visit_count;
                }
                Log.d("vf_countcheck", "count " + cname + " " + freq_count_visits + " " + total_open_visits);

                Employee employee = new Employee(cname, cid, Zone_id_str, category, isActive, city, qualification, total_visits_done, 0, 0, total_open_visits, 0, 0, 0, freq_count_visits, doc_priority, doc_priority_id, isClientAddedAlready, isClientPlanned, isClientSelected
                );
                employee.setClient_type(CLIENT_TYPE_DOCTOR);
                arr.add(employee);
            } while (c.moveToNext());
            db_path.close();

        } else {
            db_path.close();
        }
        c.close();
        // getFirms runs before the empty check, so it can add to arr before the adapter is built.
        if (firm_with_bribeno == 1) {
            getFirms();
        }
        if (arr.size() > 0) {
            Log.d("poscheck", "reinflateview");
            // A new adapter is created on every load but receives the same map, map_deleted and
            // mPlanningList objects, so selections and planning survive reloads.
            adapter = new ClientAddTourPlanAdapter(Calander_add_visit_preapporved.this, arr, map, map_deleted, hashMap_clients_with_name, selectdate);
            mRecyclerView.setAdapter(adapter);

            cloud.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            adapter.setClientSelectionListener(new ClientAddTourPlanAdapter.ClientSelectionListener() {
                @Override
                public void OnItemAdd(String ClientId) {
                    // Adding a client opens the planning dialog for that id.
                    prePlanningPop(ClientId);
                }

                @Override
                public void OnItemRemove(String ClientId) {
                    try {
                        // Removing a client drops its planning entry, so addVisits does not return
                        // it.
                        if (mPlanningList.has(ClientId)) {
                            mPlanningList.remove(ClientId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, mPlanningList);

        } else {
            // No rows shows the empty-state image instead of the list.
            cloud.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

        }


    }

    private void getFirms() {
        // Only makes sure arr exists; nothing is appended here.
        if (arr == null) {
            arr = new ArrayList<>();
        }

    }

    /**
     * Matches a column that holds a single value or a comma-separated list of values. Appends four
     * values in the order of the four "?" markers. Example: value 7 binds "7", "%,7%", "%7,%" and
     * "%,7,%".
     */
    private static String listContainsClause(String column, String value, List<String> args) {
        args.add(value);
        args.add("%," + value + "%");
        args.add("%" + value + ",%");
        args.add("%," + value + ",%");
        return "( " + column + "=? or " + column + " LIKE ? or " + column + " LIKE ? or " + column + " LIKE ?)";
    }

    /**
     * Returns one "?" per value, comma-joined, and appends the values to args in the same order.
     * An empty list gives an empty string.
     */
    private static String placeholders(List<String> values, List<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) sb.append(",");
            sb.append("?");
            args.add(value);
        }
        return sb.toString();
    }

    /**
     * Splits a list of quoted or bare items. Commas and whitespace between items are skipped, and
     * a doubled quote inside quotes stands for one quote. Bare items are trimmed, and a bare
     * "null" in any case is dropped, while a quoted 'null' is kept. Example: "'A','B''s', C, null"
     * gives A, B's and C. An unterminated quote takes the rest of the string.
     */
    private static List<String> parseQuotedList(String list) {
        List<String> values = new ArrayList<>();
        if (list == null) {
            return values;
        }
        int i = 0;
        int n = list.length();
        while (i < n) {
            char ch = list.charAt(i);
            if (ch == ',' || Character.isWhitespace(ch)) {
                i++;
                continue;
            }
            StringBuilder sb = new StringBuilder();
            if (ch == '\'' || ch == '"') {
                i++;
                while (i < n) {
                    char cur = list.charAt(i++);
                    if (cur == ch) {
                        if (i < n && list.charAt(i) == ch) {
                            sb.append(ch);
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        sb.append(cur);
                    }
                }
                values.add(sb.toString());
            } else {
                while (i < n && list.charAt(i) != ',') {
                    sb.append(list.charAt(i++));
                }
                String token = sb.toString().trim();
                if (!token.equalsIgnoreCase("null")) {
                    values.add(token);
                }
            }
        }
        return values;
    }

    @Override
    public boolean onQueryTextChange(String newtext) {
        // arr is only null before any load has been attempted; the search then does nothing.
        if (arr != null) {
            filter(newtext);
        }
        return false;
    }

    /**
     * Case-insensitive substring match on the name over the full arr, so an empty query shows
     * every row again. When arr is empty, the views are left unchanged.
     */
    private void filter(String query) {
        Seracharr = null;
        Seracharr = new ArrayList<>();
        Log.d("searcharray", Seracharr.size() + " " + arr.size());

        if (arr.size() > 0) {
            for (int i = 0; i < arr.size(); i++) {
                Employee employee = arr.get(i);
                if (employee.getName().toLowerCase(Locale.ENGLISH)
                        .contains(query.toLowerCase(Locale.ENGLISH))) {
                    Log.d("searcharray", "if " + Seracharr.size());
                    Seracharr.add(employee);
                }
            }

            Log.d("searcharray", Seracharr.size() + "");
            if (Seracharr != null && Seracharr.size() > 0) {
                // Swaps the adapter's rows for the matches.
                adapter.setArrayList(Seracharr);
                adapter.notifyDataSetChanged();
                cloud.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

            } else {
                cloud.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Non-cancelable dialog for one client's planning. It points productSelect at this dialog's
     * field so the drug picker result lands here, pre-fills from any saved entry, and saves on OK;
     * Cancel discards the edits.
     */
    private void prePlanningPop(String ClientId) {
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.pre_planning_tourplan_pop);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.setCancelable(false);
        TextView okayBtn, cancelBtn;
        Spinner categorySpn;
        EditText pobValue;

        categorySpn = mDialog.findViewById(R.id.categorySpn);
        productSelect = mDialog.findViewById(R.id.productSelect);
        pobValue = mDialog.findViewById(R.id.pobValue);
        productSelect.setText("");
        productSelect.setTag("");
        productSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), DrugSelectionActivity.class);
                // Sends the current ids as the "selectDrugIds" extra; an empty tag sends an empty
                // string.
                i.putExtra("selectDrugIds", productSelect.getTag() + "");
                someActivityResultDrug.launch(i);
            }
        });

        // The spinner shows CategoryModel.toString(), the category name.
        ArrayAdapter<CategoryModel> categoryAdapter = new ArrayAdapter<CategoryModel>(Calander_add_visit_preapporved.this, R.layout.new_spinner_item, categoryList);
        categorySpn.setAdapter(categoryAdapter);


        try {
            if (mPlanningList.has(ClientId)) {
                // JSONObject.getString throws on a missing key; the exception is logged, and
                // fields not yet filled keep their blank defaults.
                JSONObject data = new JSONObject(mPlanningList.getString(ClientId));
                productSelect.setText(data.getString("product_names"));
                productSelect.setTag(data.getString("product_ids"));
                int i = 0;
                // Selects the first category whose name matches the saved one. With no match, the
                // spinner stays at its first item.
                for (CategoryModel md : categoryList) {
                    if (md.getCategoryName().equals(data.getString("category_name"))) {
                        categorySpn.setSelection(i);
                        break;
                    } else {
                        i++;
                    }
                }

                pobValue.setText(data.getString("pob"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelBtn = mDialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        okayBtn = mDialog.findViewById(R.id.okayBtn);
        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject mData = new JSONObject();
                    // With no categories loaded, empty category values are stored so the entry
                    // keeps the same keys.
                    if (categoryList.size() > 0) {
                        mData.put("category_id", categoryList.get(categorySpn.getSelectedItemPosition()).getCategoryId());
                        mData.put("category_name", categoryList.get(categorySpn.getSelectedItemPosition()).getCategoryName());
                    } else {
                        mData.put("category_id", "");
                        mData.put("category_name", "");
                    }
                    // Concatenating with "" turns the tag into a string, so a null tag would be
                    // stored as "null".
                    mData.put("product_ids", productSelect.getTag() + "");
                    mData.put("product_names", productSelect.getText() + "");
                    mData.put("pob", pobValue.getText() + "");
                    // Replaces any earlier entry for this client.
                    mPlanningList.put(ClientId, mData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void getCategoryData() {
        // Cleared first so repeated calls do not duplicate entries. Each category_values row
        // becomes one model of categoryid and label.
        categoryList.clear();
        SQLiteDatabase db_path = baseHelperCommon.getReadableDatabase();
        Cursor c = db_path.rawQuery("SELECT cv.max,cv.label,cv.categoryid From category_values cv", null);
        if (c.moveToFirst()) {
            do {
                categoryList.add(new CategoryModel(c.getString(c.getColumnIndex("categoryid")), c.getString(c.getColumnIndex("label"))));
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Category id and label pair for the planning spinner. toString returns the name, which is
     * what ArrayAdapter shows.
     */
    class CategoryModel {
        String CategoryId = "";
        String CategoryName = "";

        public CategoryModel(String categoryId, String categoryName) {
            CategoryId = categoryId;
            CategoryName = categoryName;
        }

        public String getCategoryId() {
            return CategoryId;
        }

        public void setCategoryId(String categoryId) {
            CategoryId = categoryId;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public void setCategoryName(String categoryName) {
            CategoryName = categoryName;
        }

        @Override
        public String toString() {
            return CategoryName;
        }
    }
}
