/*
 * Lists the clients assigned to the signed-in employee from the local SQLite database and lets the
 * user narrow them by city, speciality, priority, category, division and free text. Each reload
 * goes through populateTable, call_load and fetchalldoctor1 to fetchAllClientNEW, which builds one
 * SQL query from the chosen filters and maps each row to a DoctorToDo shown in the RecyclerView.
 * Text search never queries the database again, because filter scans the last loaded list in
 * memory. onAttach must run before onCreate, and onCreateView before onResume, because the
 * activity reference and the preferences object are set there and read later.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.AddClientActivity;
import com.adapter.DivisionPoJo;
import com.adapter.GridSpacingItemDecoration;
import com.adapter.MyRecyclerAdapter_open;
import com.belnonia.Activity_Filters;
import com.belnonia.DataBaseHelper;
import com.belnonia.DoctorToDo;
import com.belnonia.R;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment that serves as its own click listener for the add button and as its own query listener
 * for the toolbar SearchView.
 */
public class Client_for_me extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Full result of the last database load; filter searches this list and fetchalldoctor1
     * replaces it on each reload.
     */
    private ArrayList<DoctorToDo> DrNamearr = new ArrayList<>();
    /**
     * Reused buffer of search matches, cleared at the start of every filter call and handed to the
     * adapter.
     */
    private ArrayList<DoctorToDo> Seracharr = new ArrayList<>();
    private ImageView add_FAB;
    AppCompatActivity appCompatActivity;
    View rootView;
    /**
     * Raw zone value from preferences, holding several ids separated by commas when the employee
     * has more than one zone.
     */
    private String zone_id;
    String emp_id;
    private String zone_id_comma_separeted;
    SharedPreferences sharedpreferences;
    SearchView searchView;
    EditText search_edt;
    private RecyclerView mRecyclerView;
    private MyRecyclerAdapter_open adapter;
    private DataBaseHelper baseHelperCommon;
    private ImageView cloud;
    TextView countSearchTv;
    Spinner spn_division;
    /**
     * Division name and id read by the query; an id of 0 leaves out the division clause in
     * fetchAllClientNEW.
     */
    String selected_division_name;
    int selected_division_id;
    LinearLayout layinner1;
    /**
     * Spinner entries; fetchAllClientNEW also uses them to look up each client's division id by
     * name.
     */
    private ArrayList<DivisionPoJo> divisionPoJos;
    private String division_ids_comma_separated;

    @Override
    public void onResume() {
        super.onResume();
        Log.w("onResume", ">>>>>>>>>>>>>>");
        String Selected_city, competitor, selected_category, selected_prio;
        // The listener is attached again here because onStop clears it, so queries typed after
        // returning to the screen still reach filter.
        if (searchView != null) {
            Log.d("listner","Listner");
            searchView.setOnQueryTextListener(this);
        }

        // Saved filters are used only when all four keys exist; if any one is missing, every
        // filter falls back to "ALL". The division slot always receives "Mine Only", which keeps
        // the assigned employee condition in the query.
        if (sharedpreferences.contains("cityFilter") && sharedpreferences.contains("spec") && sharedpreferences.contains("cat") && sharedpreferences.contains("prio")) {
            Selected_city = sharedpreferences.getString("cityFilter", "ALL");
            selected_category = sharedpreferences.getString("cat", "ALL");
            competitor = "Mine Only";
            selected_prio = sharedpreferences.getString("prio", "ALL");

            populateTable(Selected_city, competitor, 50, sharedpreferences.getString("spec", "ALL"), selected_prio, selected_category);


        } else {
            populateTable("ALL", "Mine Only", 50, "ALL", "ALL", "ALL");
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; any other context throws
        // ClassCastException here.
        appCompatActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables onCreateOptionsMenu, which adds the search and filter items to the toolbar.
        setHasOptionsMenu(true);
        // Relies on onAttach having already set appCompatActivity, which the fragment lifecycle
        // guarantees before onCreate.
        baseHelperCommon = new DataBaseHelper(appCompatActivity);


    }


    private void getSessionValues() {
        sharedpreferences = appCompatActivity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        zone_id = sharedpreferences.getString("Zone", "");
        emp_id = sharedpreferences.getString("empID", "");

        // Each zone id is wrapped in single quotes and the parts are joined with commas, so
        // "Z1,Z2" becomes "'Z1','Z2'"; splitting an empty string yields one empty element, which
        // gives "''".
        String[] zone_array = zone_id.split(",");
        zone_id_comma_separeted = "";
        for (int i = 0; i < zone_array.length; i++) {
            if (i == 0) {
                zone_id_comma_separeted = "'" + zone_array[i] + "'";
            } else {
                zone_id_comma_separeted = zone_id_comma_separeted + ",'" + zone_array[i] + "'";
            }
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyler_for_client, container, false);
        // Must run before intializeView and onResume, since the spinner listener and onResume both
        // read sharedpreferences.
        getSessionValues();
        intializeView();
        return rootView;

    }

    private void intializeView() {
        mRecyclerView = rootView.findViewById(R.id.cardList);
        cloud = rootView.findViewById(R.id.cloud);
        countSearchTv = rootView.findViewById(R.id.countSearchTv);
        layinner1 = rootView.findViewById(R.id.layinner1);
        spn_division = rootView.findViewById(R.id.spn_division);
        divisionPoJos = Utils.getDivisionSpinnerData(requireActivity());
        // With more than two entries, the spinner row is shown, entry 0 is renamed "All Divisions"
        // and entry 1 is preselected; otherwise the division comes from the session values.
        if (divisionPoJos.size() > 2) {
            divisionPoJos.get(0).setDivision_name("All Divisions");
            selected_division_name = divisionPoJos.get(1).getDivision_name();
            selected_division_id = divisionPoJos.get(1).getDivision_id();
            layinner1.setVisibility(View.VISIBLE);
            ArrayAdapter arrayAdapter = new ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, divisionPoJos);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn_division.setAdapter(arrayAdapter);
            spn_division.setSelection(1);

        } else {
            selected_division_name = SessionManager.getValue(requireActivity(), "division_name");
            // parseInt throws NumberFormatException unless the session holds a decimal number
            // under "division_id".
            selected_division_id = Integer.parseInt(SessionManager.getValue(requireActivity(), "division_id"));

        }


        add_FAB = rootView.findViewById(R.id.add_new_client);
        add_FAB.setOnClickListener(this);
        add_FAB.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 30, true));
        search_edt = rootView.findViewById(R.id.search_edt);
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the in-memory search over the last loaded list, with
                // surrounding spaces trimmed.
                filter(search_edt.getText().toString().trim(), "search");
            }
        });
        spn_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When no division name has been set, the selection falls back to "All" with id 0
                // and nothing is reloaded; otherwise the chosen entry drives a reload with the
                // saved filters.
                if (selected_division_name == null) {
                    selected_division_name = "All";
                    selected_division_id = 0;
                } else {
                    selected_division_name = spn_division.getSelectedItem().toString();
                    // The position indexes divisionPoJos directly, so the spinner adapter and this
                    // list must keep the same order.
                    selected_division_id = divisionPoJos.get(position).getDivision_id();

                    if (sharedpreferences.contains("cityFilter") && sharedpreferences.contains("spec") && sharedpreferences.contains("cat") && sharedpreferences.contains("prio")) {
                        String      Selected_city = sharedpreferences.getString("cityFilter", "ALL");
                        String      selected_category = sharedpreferences.getString("cat", "ALL");
                        String      competitor = "Mine Only";
                        String      selected_prio = sharedpreferences.getString("prio", "ALL");

                        populateTable(Selected_city, competitor, 50, sharedpreferences.getString("spec", "ALL"), selected_prio, selected_category);


                    } else {
                        populateTable("ALL", "Mine Only", 50, "ALL", "ALL", "ALL");
                    }

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; it opens AddClientActivity, and onResume reloads the
        // list when the user comes back.
        switch (v.getId()) {
            case R.id.add_new_client: {

                Intent intent = new Intent(appCompatActivity, AddClientActivity.class);
                startActivity(intent);
            }

        }
    }


    public void fetchalldoctor1(final String city, final String divs, final int limit, final String specialization, String priority, String category) {
        try {
            // A new load replaces DrNamearr, so the list shown stays unfiltered until the next
            // text change calls filter again.
            DrNamearr = fetchAllClientNEW(appCompatActivity, city, divs, zone_id_comma_separeted, limit, specialization, priority, category);


            try {


                // A non-empty result gets a fresh adapter; an empty one only swaps the list for
                // the cloud placeholder and keeps the previous adapter, which filter still uses.
                if (DrNamearr.size() > 0) {
                    adapter = new MyRecyclerAdapter_open(appCompatActivity, DrNamearr);
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.cloud).setVisibility(View.GONE);

                } else {
                    rootView.findViewById(R.id.cloud).setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Failures are printed and passed to makelogs. If the query itself throws,
                // DrNamearr and the views keep their previous state.
                baseHelperCommon.makelogs("While fetching doctors", e.toString(), appCompatActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            baseHelperCommon.makelogs("While fetching doctors", e.toString(), appCompatActivity);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d("onCreateOptionsMenu", "onCreateOptionsMenu");
        inflater.inflate(R.menu.client_view_all, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // The SearchView comes from the action_search item of the inflated menu; its searchable
        // info is taken from the host activity's component.
        SearchManager searchManager = (SearchManager) appCompatActivity.getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchitem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchitem);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(appCompatActivity.getComponentName()));
        searchView.setQueryHint("Name,Hospital Name,Zone");
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Request code 212 opens the filter screen; any other item is consumed without action,
        // since the method always returns true.
        if (id == R.id.action_filter) {

            Intent intent = new Intent(appCompatActivity, Activity_Filters.class);

            startActivityForResult(intent, 212);
        }


        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The filter screen's reply is recognised by result code 212, so it must finish with that
        // code and supply the extras "result", "spec", "cat" and "prio". These values go straight
        // into the query and are not saved here.
        if (resultCode == 212) {
            String selected_city = data.getStringExtra("result");
            String selected_spec = data.getStringExtra("spec");
            String selected_category = data.getStringExtra("cat");
            populateTable(selected_city, "Mine Only", 50, selected_spec, data.getStringExtra("prio"), selected_category);
        }
    }

    /**
     * Rebuilds Seracharr from DrNamearr and pushes it to the adapter, updating the placeholder and
     * the count label. With action "search", a client matches when the text occurs, ignoring case,
     * in its name, zone name, city, hospital name or beat name; the zone is skipped when it is
     * null. Any other action keeps clients whose name starts with the given letter. An empty
     * search text matches every client, so the full list returns and the count label is hidden.
     */
    private void filter(String search_text, String action) {
        if (DrNamearr == null) {
            return;
        }
        Seracharr.clear();
        // With an empty DrNamearr nothing on screen changes, not even the count label.
        if (DrNamearr.size() > 0) {
            for (DoctorToDo dtd : DrNamearr) {

                if (action.equalsIgnoreCase("search")) {
                    if (dtd.getZone_Name() != null) {
                        if (dtd.getName().toLowerCase(Locale.ENGLISH).contains(search_text.toLowerCase(Locale.ENGLISH)) ||
                                dtd.getZone_Name().toLowerCase(Locale.ENGLISH).contains(search_text.toLowerCase(Locale.ENGLISH)) ||
                                dtd.getCity().toLowerCase(Locale.ENGLISH).contains(search_text.toLowerCase(Locale.ENGLISH)) ||
                                dtd.getHospital_name().toLowerCase().contains(search_text.toLowerCase(Locale.ENGLISH)) ||
                                dtd.getBeatName().toLowerCase().contains(search_text.toLowerCase(Locale.ENGLISH))) {
                            Seracharr.add(dtd);
                        }
                    } else {
                        if (dtd.getName().toLowerCase(Locale.ENGLISH).contains(search_text.toLowerCase(Locale.ENGLISH)) ||
                                dtd.getCity().toLowerCase(Locale.ENGLISH).contains(search_text.toLowerCase(Locale.ENGLISH)) ||
                                dtd.getHospital_name().toLowerCase().contains(search_text.toLowerCase(Locale.ENGLISH)) ||
                                dtd.getBeatName().toLowerCase().contains(search_text.toLowerCase(Locale.ENGLISH))) {
                            Seracharr.add(dtd);
                        }
                    }

                } else if (dtd.getName().substring(0, 1).equalsIgnoreCase(search_text.toLowerCase(Locale.ENGLISH))) {
                    Seracharr.add(dtd);
                }

            }
            if (Seracharr.size() > 0) {
                // Both branches hand the same match list to the adapter and differ only in whether
                // the placeholder or the list is visible.
                appCompatActivity.runOnUiThread(() -> {
                    adapter.setArr(Seracharr);
                    adapter.notifyDataSetChanged();
                    cloud.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                });
            } else {

                appCompatActivity.runOnUiThread(() -> {
                    adapter.setArr(Seracharr);
                    adapter.notifyDataSetChanged();
                    cloud.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                });
            }
            appCompatActivity.runOnUiThread(() -> {
                if (search_text.equals(""))
                    countSearchTv.setVisibility(View.GONE);
                else {
                    // For example, the text "ram" with three matches shows "Search : ram |
                    // Count(3)".
                    countSearchTv.setText("Search : " + search_text + " | Count(" + Seracharr.size() + ")");
                    countSearchTv.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void populateTable(String selected_city_result, String result_2, int result_1, String result_4, String result_5, String result_6) {
        // The second argument becomes prmDivision, and the last three become speciality, priority
        // and category in fetchAllClientNEW.
        call_load(selected_city_result, result_2, 0, result_4, result_5, result_6);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {


        // Returning false lets SearchView run its default submit action; matching has already
        // happened in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each keystroke in the toolbar search runs the same in-memory filter as the text field.
        filter(query, "search");
        return true;
    }

    void call_load(String currentCity, String currentCompetitor, int limit, String specialization, String priority, String category) {
        fetchalldoctor1(currentCity, currentCompetitor, 0, specialization, priority, category);


    }


    @Override
    public void onStop() {
        if (searchView != null) {
            // Detaching the listener stops query callbacks while the fragment is stopped; onResume
            // attaches it again.
            searchView.setOnQueryTextListener(null);
        }

        super.onStop();
    }


    /**
     * Returns one DoctorToDo per client row that is not deleted, sorted by DrName, or an empty
     * list when nothing matches. A filter value of "ALL" drops its clause, and for city and
     * division any casing of "All" does the same. This method reads emp_id, selected_division_name
     * and divisionPoJos, so getSessionValues and intializeView must have run first.
     */
    public ArrayList<DoctorToDo> fetchAllClientNEW(Activity activity, String prmCity, String prmDivision, String prmZoneId, int limit, String prmSpeciality, String prmPriority, String prmCategory) {
        ArrayList<DoctorToDo> DoctorArr = new ArrayList<>();
        // Doubled quotes keep the filter values inside their SQL string literals
        prmCity = prmCity.replace("'", "''");
        prmSpeciality = prmSpeciality.replace("'", "''");
        prmPriority = prmPriority.replace("'", "''");
        prmCategory = prmCategory.replace("'", "''");
        String empId = emp_id.replace("'", "''");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        Date date = new Date();
        // cnt counts this client's Workoder_today rows with status 50 or 10 whose start_date
        // begins with the current month in yyyy-MM form; GLOB matches the prefix case-sensitively,
        // with * as the wildcard.
        String cmnt = " (select count(wo.id) from Workoder_today wo where wo.client_id = c.client_id and (wo.status = 50 OR wo.status = 10) AND start_date glob('" + simpleDateFormat.format(date) + "*')) as cnt";
        // The city must be the whole column, appear after a comma, or appear before a comma.
        String condition = "( clinic_cities='" + prmCity +
                "' or clinic_cities LIKE" + "'%" + "," + prmCity + "' " +
                "or clinic_cities LIKE" + "'" + prmCity + "," + "%'" +
                " or clinic_cities LIKE" + "'%" + "," + prmCity + "," + "%')";
        // A client passes the city test by upper-cased equality on Drcity or clinic_cities, or by
        // one of the comma-list patterns. For "Pune", a clinic_cities value of "Nashik,Pune"
        // matches the LIKE '%,Pune' pattern, and SQLite's LIKE ignores ASCII case.
        String additionalCondition = " AND ((upper(Drcity) in('" + prmCity.toUpperCase(Locale.ENGLISH) + "')) OR (upper(clinic_cities) in('" + prmCity.toUpperCase(Locale.ENGLISH) + "')) OR " + condition + " ) ";

        // Applies the same comma-list test to assigned_to with the employee id, so a client shared
        // as "E1,E7,E9" matches for "E7" through '%,E7,%'.
        String prmAdditionalCondition = " AND (assigned_to=" + "'" + empId +
                "' or assigned_to LIKE" + "'%" + "," + empId + "' " +
                "or  assigned_to LIKE" + "'" + empId + "," + "%'" +
                " or assigned_to LIKE" + "'%" + "," + empId + "," + "%') ";


        String speciality_condition = "";
        String category_condition = "";
        String priority_condition = "";
        // These comparisons with "ALL" are case-sensitive, unlike the city and division checks
        // below.
        if (!prmSpeciality.equals("ALL")) {
            speciality_condition = " AND speciality='" + prmSpeciality + "'";
        }
        if (!prmCategory.equals("ALL")) {
            // upper(category) is compared with the filter as given, so only an upper-case category
            // value can match.
            category_condition = " AND upper(category)='" + prmCategory + "'";
        }


        if (!prmPriority.equals("ALL")) {
            priority_condition = " AND doc_priority='" + prmPriority + "'";
        }

        // Every caller in this class passes "Mine Only" here, which never equals "All", so the
        // employee clause stays.
        if (prmDivision.equalsIgnoreCase("All")) {
            prmAdditionalCondition = "";
        }

        // The test runs on the quote-escaped city, and any casing of "all" removes the city
        // clause.
        if (prmCity.equalsIgnoreCase("All")) {
            additionalCondition = "";
        }
        Log.d("AdditionalQuery", "mine divisionSelection " + selected_division_name.toUpperCase());


        // LEFT JOINs keep clients that have no visit_frequency or category_values row, and IFNULL
        // turns their missing values into -1. GROUP BY client_id gives one row per client when a
        // join matches several rows. The division clause is added only for a non-zero
        // selected_division_id and compares upper-cased names with quotes doubled.
        String query = "select IFNULL(cv.max,-1) as max , IFNULL(vf.count,-1) as vf_count, IFNULL(c.clinic_cities,'') as cl_city, c.*," + cmnt + " from client c LEFT JOIN visit_frequency vf ON c.client_id=vf.client_id " +
                " LEFT JOIN category_values cv ON c.category=cv.label where is_deleted=0 " + additionalCondition + " " + prmAdditionalCondition +
                speciality_condition + category_condition + priority_condition + (selected_division_id != 0 ?  "AND  upper(division_name)='"+selected_division_name.toUpperCase().replace("'", "''")+"' " : "" ) +
                "" + "  group by c.client_id  ORDER BY DrName ";

        // A new helper opens the database on each call; the cursor and the database are closed
        // once every row is mapped.
        SQLiteDatabase db = new DataBaseHelper(appCompatActivity).getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        Log.d("AdditionalQuery", "mine " + query);
        // An empty result makes moveToFirst return false, so the loop is skipped and an empty list
        // is returned.
        if (c.moveToFirst()) {
            do {

                String Drid = c.getString(c.getColumnIndex("id"));
                String ClientId = c.getString(c.getColumnIndex("client_id"));
                String Hos_name = c.getString(c.getColumnIndex("hospital_name"));
                String DocName = c.getString(c.getColumnIndex("DrName"));
                String dr_qualification = c.getString(c.getColumnIndex("qualification"));
                String Dr_zone = c.getString(c.getColumnIndex("Dr_zone"));
                String Dr_PPD = c.getString(c.getColumnIndex("PPD"));
                String isActive = c.getString(c.getColumnIndex("isActive"));
                String Dr_city = c.getString(c.getColumnIndex("Drcity"));
                String assigned_to = c.getString(c.getColumnIndex("assigned_to"));
                String type = c.getString(c.getColumnIndex("doc_type"));
                String type_id = c.getString(c.getColumnIndex("doc_type_id"));
                String priority = c.getString(c.getColumnIndex("doc_priority"));
                String priority_id = c.getString(c.getColumnIndex("doc_priority_id"));
                String speciality = c.getString(c.getColumnIndex("speciality"));

                String image = c.getString(c.getColumnIndex("profile_image"));
                String addtional_field = c.getString(c.getColumnIndex("additional_field"));
                // Optional text columns are replaced by "" so DoctorToDo receives empty strings
                // rather than null for these fields.
                if (addtional_field == null)
                    addtional_field = "";

                String DrContact = c.getString(c.getColumnIndex("DrContact"));
                if (DrContact == null)
                    DrContact = "";

                String approx_business = c.getString(c.getColumnIndex("approx_business"));
                if (approx_business == null)
                    approx_business = "";
                String beatId = c.getString(c.getColumnIndex("beat_id"));
                if (beatId == null)
                    beatId = "";
                String beat_name = c.getString(c.getColumnIndex("beat_name"));
                if (beat_name == null)
                    beat_name = "";
                String stringCities = c.getString(c.getColumnIndex("cl_city"));
                int cnt = c.getInt(c.getColumnIndex("cnt"));
                String docs = c.getString(c.getColumnIndex("documents"));
                // A missing or empty documents value becomes "0".
                String vi_docs = "0";
                if (docs != null && !docs.equalsIgnoreCase("")) {
                    vi_docs = docs;
                }

                String category = c.getString(c.getColumnIndex("category"));
                // Example: a client with no visit_frequency row, in a category whose max is 4,
                // ends up with 4; when both rows are missing the value stays -1.
                int vis_freq = c.getInt(c.getColumnIndex("vf_count"));
                int max = c.getInt(c.getColumnIndex("max"));
                // Without a client specific visit frequency the category maximum applies
                vis_freq = (vis_freq == -1) ? max : vis_freq;

                DoctorToDo dtdo = new DoctorToDo(speciality, DocName, dr_qualification, Dr_zone, Dr_PPD, ClientId, category, Drid, isActive, Dr_city, assigned_to, type, type_id, priority, priority_id, 0, stringCities, 1, cnt, vi_docs, vis_freq);
                dtdo.setApproxBusiness(approx_business);
                dtdo.setBeatId(beatId);
                dtdo.setBeatName(beat_name);
                dtdo.setAdditionalField(addtional_field);
                dtdo.setContactNo(DrContact);
                // Null, "null", "" and "0" hospital names all become the single marker "-1".
                if (Hos_name == null || Hos_name.equals("null") || Hos_name.equals("") || Hos_name.equals("0"))
                    Hos_name = "-1";
                dtdo.setHospital_name(Hos_name);
                String annivesary = c.getString(c.getColumnIndex("annivesary"));
                String DOB = c.getString(c.getColumnIndex("DOB"));
                // The anniversary and birthday flags come from Utils.isOccasionToday applied to
                // the raw stored values.
                dtdo.setAnniversary(Utils.isOccasionToday(annivesary));
                dtdo.setBirthday(Utils.isOccasionToday(DOB));
                dtdo.setDoctor_code(c.getString(c.getColumnIndex("doctor_code")));

                String division_name = c.getString(c.getColumnIndex("division_name"));
                // The division id is found by a case-insensitive name match against the spinner
                // list. With no match neither division field is set, and with several matches the
                // last one wins.
                for (DivisionPoJo dp : divisionPoJos) {
                    if (dp.getDivision_name().equalsIgnoreCase(division_name)) {
                        dtdo.setClient_division_name(division_name);
                        dtdo.setClient_division_id(dp.getDivision_id());
                        Log.d("AdditionalQuery", "ForMe " + dtdo.getClient_division_id() + " " + dtdo.getClient_division_name());

                    }
                }


                if (image == null)
                    image = "";
                dtdo.setProfile_image(image);

                DoctorArr.add(dtdo);


            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return DoctorArr;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An adapter exists only after a load that returned rows, hence the null check.
        if (adapter != null) {
            adapter.onActivityDestroy();
        }
    }
}
