/*
 * Shows the clients assigned to a supervisor's team, read from the local SQLite database and
 * narrowed by employee, division, city, speciality, category, priority and a text search.
 * onCreateView reads the session preferences and builds the views and the division spinner, and
 * onResume fills the employee spinner from all_mrs. Picking an employee or a division, or the
 * first visible hint, calls fetchData. fetchData runs fetchalldoctor1 in the background, which
 * builds and runs the client query into DrNamearr, and then calls setDataToView on the UI thread.
 * The search box and the menu search view both copy matching rows from DrNamearr into Seracharr
 * and hand that list to the adapter, so every view reads the same shared lists and selection
 * fields.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.SearchManager;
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
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Acts as its own click listener for the add button and its own query listener for the menu search
 * view.
 */
public class Client_for_team extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Full result of the last successful fetch. Each fetch replaces the whole list, and the search
     * filter only reads it.
     */
    private ArrayList<DoctorToDo> DrNamearr = new ArrayList<>();
    /**
     * Reused buffer of search matches. It is cleared at the start of every filter call and then
     * given to the adapter, so the adapter shows the same instance that the next filter call
     * clears.
     */
    private ArrayList<DoctorToDo> Seracharr = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private ImageView add_FAB,cloud;
    private MyRecyclerAdapter_open adapter;
    SearchView searchView;
    AppCompatActivity appCompatActivity;
    /**
     * emp_id_select holds the employee id of the chosen spinner entry. The leading "ALL" entry
     * carries "0", which makes the query cover every supervised employee.
     */
    String emp_id_select,emp_id;
    String supervised_emp;
    EditText search_edt;
    TextView count;
    /**
     * zone_id_comma_separeted holds the session zones as a quoted SQL list, built in
     * getSessionValues.
     */
    private String zone_id, zone_id_comma_separeted,division_id;
    SharedPreferences sharedpreferences;
    LinearLayout lay_division;
    ProgressBar progressBar_cyclic;
    Spinner spnEmp, spn_division;


    /**
     * When selected_division_id is 0, the query gets no division clause.
     */
    int select_emp_name,selected_division_id;
    String selected_division_name;

    private ArrayList<com.belnonia.Employee> employees;
    private ArrayList<DivisionPoJo> divisionPoJos;

    /**
     * Set once, the first time the fragment becomes visible with a view. Until then, spinner
     * selections do not start a fetch.
     */
    private boolean isViewShown = false;
    View rootView;

    private DataBaseHelper baseHelperCommon;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        appCompatActivity = (AppCompatActivity) context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads data only on the first visible hint after the view exists. Later hints do nothing,
        // because isViewShown stays true.
        if (getView() != null && isVisibleToUser && !isViewShown) {
            isViewShown = true;
            // Load data here
            fetchData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
         // onStop removes the query listener, so it is attached again here.
         if (searchView != null) {
            Log.d("listner", "Listner");
            searchView.setOnQueryTextListener(this);
        }

        employees=new ArrayList<>();
        // Rebuilt on every resume. With isDivision true the list starts with an "ALL" entry whose
        // id is "0", followed by one entry per supervised employee found in all_mrs.
        employees=emp_data(supervised_emp,division_id,true);

        Log.d("empSizeTest", ",," + employees.size());

        ArrayAdapter<com.belnonia.Employee> dataAdapter = new ArrayAdapter<com.belnonia.Employee>(getContext(), android.R.layout.simple_spinner_dropdown_item, employees);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEmp.setAdapter(dataAdapter);
        spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes employees because that same list backs the spinner adapter.
                emp_id_select = employees.get(position).getMr_emp_id();

                select_emp_name= position;
                Log.d("selectIdEmp",emp_id_select);

                // Spinner changes made before the fragment was first shown do not fetch. The first
                // fetch comes from setUserVisibleHint.
                if (isViewShown)
                {
                    fetchData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        baseHelperCommon=new DataBaseHelper(appCompatActivity);
    }

    /**
     * Must run before any fetch, because fetchData reads sharedpreferences and the query uses
     * zone_id_comma_separeted.
     */
    private void getSessionValues() {

        sharedpreferences = appCompatActivity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        zone_id = sharedpreferences.getString("Zone", "");
        emp_id = sharedpreferences.getString("empID", "");
        division_id = sharedpreferences.getString("division_id", "");
        supervised_emp = sharedpreferences.getString("supervised_emp", "");


        // Quotes each zone for an SQL IN list. For example, "3,7" becomes "'3','7'". An empty Zone
        // value splits into one empty element and gives "''".
        String array[] = zone_id.split(",");
        zone_id_comma_separeted = "";
        for (int i = 0; i < array.length; i++) {
            if (i == 0) {

                zone_id_comma_separeted = ("'" + array[i] + "'");

            } else {
                zone_id_comma_separeted = zone_id_comma_separeted + (",'" + array[i] + "'");

            }
        }
    }

    /**
     * Uses the serial executor, so fetches run one at a time in the order they are requested.
     * onPreExecute shows the progress bar, doInBackground replaces DrNamearr, and onPostExecute
     * hides the bar and binds the list on the UI thread.
     */
    private void fetchData() {
         new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar_cyclic.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Saved filters are used only when all four keys are present. Otherwise every
                // filter falls back to "ALL".
                if (sharedpreferences.contains("cityFilter") &&sharedpreferences.contains("spec") &&
                        sharedpreferences.contains("cat") &&sharedpreferences.contains("prio")) {
                    fetchalldoctor1(sharedpreferences.getString("cityFilter",
                            "ALL"),
                            "Mine Only",
                            50,
                            sharedpreferences.getString("spec",
                                    "ALL"),
                            sharedpreferences.getString("prio",
                                    "ALL"),
                            sharedpreferences.getString("cat",
                                    "ALL"),
                            emp_id_select);
                }
                else{

                    fetchalldoctor1("ALL",
                            "Mine Only",
                            50,
                            "ALL",
                            "ALL",
                            "ALL",
                            emp_id_select);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressBar_cyclic.setVisibility(View.GONE);
                setDataToView();
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Builds a new adapter on each call instead of updating the old one. An empty result hides the
     * list and the count and shows the cloud image. Any exception is printed and written through
     * makelogs.
     */
    private void setDataToView() {
        try {
            if (DrNamearr.size() > 0) {
                // The label is the selected spinner item's text followed by the row count in
                // brackets. For example, 12 rows give "<item>(12)".
                count.setText(spnEmp.getSelectedItem().toString() + "(" + DrNamearr.size() + ")");
                count.setVisibility(View.VISIBLE);

                adapter = new MyRecyclerAdapter_open(appCompatActivity, DrNamearr);
                adapter.setIsTeam(true);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.cloud).setVisibility(View.GONE);
            } else {
                count.setVisibility(View.GONE);
                rootView.findViewById(R.id.cloud).setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            baseHelperCommon.makelogs("While fetching doctors",e.toString(),appCompatActivity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getSessionValues runs before intializeView, so the preferences are loaded before any
        // listener set up there can call fetchData.
        rootView = inflater.inflate(R.layout.recylerview_for_team, container, false);
        getSessionValues();
        intializeView(rootView);

        return rootView;
    }

    /**
     * Looks up the views, wires the add button and the search box, and sets up the division
     * spinner and its listener.
     */
    private void intializeView(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.cardList);
        cloud = (ImageView) rootView.findViewById(R.id.cloud);
        count = (TextView) rootView.findViewById(R.id.count);
        lay_division =rootView.findViewById(R.id.lay_division);
        spn_division =rootView.findViewById(R.id.spn_division);
        add_FAB = (ImageView) rootView.findViewById(R.id.add_new_client);
        progressBar_cyclic = (ProgressBar)rootView.findViewById(R.id.progressBar_cyclic);
        add_FAB.setOnClickListener(this);
        add_FAB.setVisibility(ImageView.VISIBLE);

        spnEmp = (Spinner) rootView.findViewById(R.id.spnEmp);

        // A one-column grid with 30 units of spacing, including the edges, renders as a plain
        // vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 30, true));

        search_edt = rootView.findViewById(R.id.search_edt);
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters the rows already loaded after every edit, without querying the database
                // again.
                filter(search_edt.getText().toString().trim(), "search");

            }
        });

        // With more than two division entries, the first entry is relabelled "All Divisions",
        // index 1 is preselected and the division row is shown.
        divisionPoJos= Utils.getDivisionSpinnerData(requireActivity());

        if (divisionPoJos.size()>2){
            divisionPoJos.get(0).setDivision_name("All Divisions");

            selected_division_name=divisionPoJos.get(1).getDivision_name();
            selected_division_id=divisionPoJos.get(1).getDivision_id();

            lay_division.setVisibility(View.VISIBLE);
            ArrayAdapter<DivisionPoJo> approved_adapter = new ArrayAdapter<DivisionPoJo>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, divisionPoJos);
            approved_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn_division.setAdapter(approved_adapter);
            spn_division.setSelection(1);
        }else {

            // With two or fewer entries, the division comes from the session. Integer.parseInt
            // throws NumberFormatException if the stored id is not an integer.
            selected_division_name= SessionManager.getValue(requireActivity(),"division_name");
            selected_division_id= Integer.parseInt(SessionManager.getValue(requireActivity(),"division_id"));
        }

        spn_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null name only resets the selection to "All" with id 0 and does not fetch. Any
                // other selection takes the spinner's name and the matching id from divisionPoJos,
                // then refetches.
                if (selected_division_name==null){
                    selected_division_name="All";
                    selected_division_id=0;
                }else {

                    selected_division_name=spn_division.getSelectedItem().toString();
                    selected_division_id=divisionPoJos.get(position).getDivision_id();

                    Log.d("AdditionalQuery", "onItemSelected: "+selected_division_id+" "+selected_division_name);
                    fetchData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds a quoted IN list from the comma-separated supervised ids, so "11,12" becomes
     * "'11','12'". Both branches run the same query, and only the "ALL" entry with id "0" differs.
     * Any exception is swallowed and the rows read so far are returned. A null supervised_emp
     * fails at the split and gives an empty list.
     */
    public ArrayList<com.belnonia.Employee> emp_data(String supervised_emp,String division_id,boolean isDivision) {

        ArrayList<com.belnonia.Employee> EmpArr = new ArrayList<>();
        try {
            String selectQuery;
            DataBaseHelper dbHelper = baseHelperCommon;
            String[] emp_arr=supervised_emp.split(",");
            String emp_id_array = null;
            for (int i = 0; i < emp_arr.length; i++) {
                if (i == 0) {
                    emp_id_array = "'"+emp_arr[i]+"'";
                }else
                {
                    emp_id_array+=","+"'"+emp_arr[i]+"'";
                }
            }

            if (isDivision)
            {
                selectQuery = "SELECT * from all_mrs WHERE emp_id in(" +emp_id_array+")";
                EmpArr.add(new com.belnonia.Employee("ALL", "0", 0, 0,"ALL"));

            }else
            {
                selectQuery = "SELECT * FROM all_mrs where emp_id in(" +emp_id_array+")";
            }
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    // The username fills both name fields. A user_id that is not numeric throws,
                    // and the catch then returns only the rows added before it.
                    EmpArr.add(new com.belnonia.Employee(cursor.getString(cursor.getColumnIndex("username")),cursor.getString(cursor.getColumnIndex("emp_id")),
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))),0,
                            cursor.getString(cursor.getColumnIndex("username"))));


                } while (cursor.moveToNext());
            }


            cursor.close();

        } catch (Exception e) {
        }
        return EmpArr;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Opens AddClientActivity to add a new client.
            case R.id.add_new_client:
                Intent intent=new Intent(appCompatActivity, AddClientActivity.class);

                startActivity(intent);
                break;
        }
    }


    /**
     * On success DrNamearr is replaced. On failure the previous list stays and the error is
     * logged. This runs in the background from fetchData, but on the calling thread from
     * onActivityResult.
     */
    public void fetchalldoctor1(String city, String team, int visit_month, String speciality, String doc_priority, String doc_type, String emp_id) {
        try {
            DrNamearr=fetchAllClient_team(appCompatActivity,city,team,zone_id_comma_separeted,visit_month,speciality,doc_priority,doc_type,emp_id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            baseHelperCommon.makelogs("While fetching doctors",e.toString(),appCompatActivity);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        Log.d("onCreateOptionsMenu","onCreateOptionsMenu");
        // Inflates the menu before looking up the search item, because the search view comes from
        // that menu.
        inflater.inflate(R.menu.client_view_all, menu);
        super.onCreateOptionsMenu(menu, inflater);
        SearchManager searchManager = (SearchManager) appCompatActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(appCompatActivity.getComponentName()));
        searchView.setQueryHint("Name,Hospital Name,Zone");
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the filter screen with code 212, and onActivityResult checks that same value.
        // Every item is reported as handled.
        if (item.getItemId() == R.id.action_filter) {
            Intent intent = new Intent(appCompatActivity, Activity_Filters.class);
            startActivityForResult(intent, 212);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Compares resultCode, not requestCode, with 212. The returned filters are fetched and
        // bound straight away on this thread, for the employee currently selected in the spinner.
        if (resultCode == 212) {
            String result = data.getStringExtra("result");
            String sel_spec = data.getStringExtra("spec");
            String sel_cat = data.getStringExtra("cat");
            String sel_priority = data.getStringExtra("prio");
            fetchalldoctor1(result,
                    "Mine Only",
                    50,
                    sel_spec,
                    sel_priority,
                    sel_cat,
                    employees.get(spnEmp.getSelectedItemPosition()).getEmp_id());
            setDataToView();
        }
    }


    @Override
    public boolean onQueryTextSubmit(String s) {

        // Returning false leaves submit handling to the SearchView. Filtering already happens on
        // each text change.
        return false;
    }

    /**
     * Matches are case-insensitive substrings of the name, zone, city or hospital name. Zone is
     * skipped when it is null. For example, "ab" matches a row whose city contains "Ab". Empty
     * text matches every row, because contains("") is true. An empty DrNamearr leaves the
     * displayed list unchanged.
     */
    private void filter(String text, String by_string) {
        Seracharr.clear();

        if (DrNamearr == null)
            return;
        if (DrNamearr.size() > 0) {
            for (DoctorToDo doc_name : DrNamearr) {

                //Search based on zone or doctor or city.
                if (by_string.equalsIgnoreCase("search")) {
                    if (doc_name.getZone_Name() != null) {


                        if (doc_name.getName().toLowerCase(Locale.ENGLISH).contains((text.toLowerCase(Locale.ENGLISH))) ||
                                doc_name.getZone_Name().toLowerCase(Locale.ENGLISH).contains((text.toLowerCase(Locale.ENGLISH))) ||
                                doc_name.getCity().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH)) ||
                                doc_name.getHospital_name().toLowerCase().contains(text.toLowerCase(Locale.ENGLISH))) {

                            Seracharr.add(doc_name);
                        }
                    } else {
                        if (doc_name.getName().toLowerCase(Locale.ENGLISH).contains((text.toLowerCase(Locale.ENGLISH))) ||
                                doc_name.getCity().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH)) ||
                                doc_name.getHospital_name().toLowerCase().contains(text.toLowerCase(Locale.ENGLISH))) {

                            Seracharr.add(doc_name);
                        }

                    }
                }
                //  And Search based on starting alphabet.
                else {
                    // The non-search mode keeps rows whose name starts with the given letter,
                    // ignoring case. For example, "a" keeps "Arun".
                    if (doc_name.getName().substring(0, 1).equalsIgnoreCase(text.toLowerCase(Locale.ENGLISH))) {

                        Seracharr.add(doc_name);
                    }

                }


            }

            // Both branches give Seracharr to the adapter on the UI thread. They differ only in
            // whether the list or the cloud image is shown.
            if (Seracharr.size() > 0) {

                appCompatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setArr(Seracharr);

                        adapter.notifyDataSetChanged();

                        cloud.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                });
            } else {


                appCompatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setArr(Seracharr);

                        adapter.notifyDataSetChanged();
                        cloud.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);

                    }
                });


            }
        }


    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true marks the change as handled.
        filter(newText, "search");
        return true;
    }

    @Override
    public void onStop() {

        // Detaching the listener stops searches reaching the fragment while it is stopped.
        // onResume attaches it again.
        if (searchView!=null){
            searchView.setOnQueryTextListener(null);
        }

        super.onStop();
    }

    /**
     * Builds one SQL string from the filters and reads each client row into a DoctorToDo. An
     * mr_id_inactive of "0" selects every supervised employee, and any other value selects that
     * single employee.
     */
    public ArrayList<com.belnonia.DoctorToDo> fetchAllClient_team(Activity context, String city, String team, String zone_id_comma_seperated,
                                                              int filter_month, String speciality, String priority, String category, String mr_id_inactive) {
        ArrayList<com.belnonia.DoctorToDo> DrName = new ArrayList<>();
        Log.d("qqselectTeam","Team "+city);


        // Counts this client's Workoder_today rows with status 50 or 10 whose start_date begins
        // with the current year-month. The glob pattern is that "yyyy-MM" prefix followed by "*".
        String month_filter = " (select count(wo.id) from Workoder_today wo where wo.client_id = c.client_id and (wo.status = 50 OR wo.status=10)" +
                 " AND start_date glob('"
                + new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date()) + "*')) as cnt";
        // Matches the city as a whole element of comma-separated clinic_cities. For city X, it
        // matches "X", "A,X", "X,B" and "A,X,B", but not "AX".
        String city_qry = "( clinic_cities='" + city + "'" + " or clinic_cities LIKE'%," + city + "'" + " or clinic_cities LIKE'" + city + ",%'" + " or clinic_cities LIKE'%," + city + ",%')";
        // Also accepts an upper-case exact match on Drcity or on all of clinic_cities.
        String city_qry_page = " AND ((upper(Drcity) in('" + city.toUpperCase(Locale.ENGLISH) + "')) OR (upper(clinic_cities) in('" + city.toUpperCase(Locale.ENGLISH) + "')) OR " + city_qry + " ) ";

        StringBuilder assignids_qry= new StringBuilder();
        // Uses the supervised_emp field, not a parameter. When it is empty or the text "null", no
        // assignment clause is added and clients are not limited by assignee.
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null")) {
            if (mr_id_inactive.equalsIgnoreCase("0")) {
                //get data of all mr
                String[] emp_arr = supervised_emp.split(",");
                for (int i = 0; i < emp_arr.length; i++) {
                    if (assignids_qry.length()>0){
                        assignids_qry.append(" OR ");
                    }
                    // Each id gets the same four-way whole-element match on assigned_to, joined by
                    // OR. For ids 11 and 12, this gives two bracketed groups.
                    assignids_qry.append(" (assigned_to='"+emp_arr[i]+"' or " + "assigned_to LIKE'%," + emp_arr[i] + "'"+" or "+" assigned_to LIKE'"+emp_arr[i]+",%'"+ " or assigned_to LIKE'%," + emp_arr[i] + ",%') ");
                }
            }else
            {
                assignids_qry.append(" (assigned_to='"+mr_id_inactive+"' or " + "assigned_to LIKE'%," + mr_id_inactive+ "'"+" or "+" assigned_to LIKE'"+mr_id_inactive+",%'"+ " or assigned_to LIKE'%," + mr_id_inactive+ ",%') ");
            }
        }

        Log.d("stringBuilder_assignids",""+assignids_qry);
        String speciality_qry = "";
        // "ALL" leaves a filter out. Category is compared with upper(category), so it matches only
        // when the passed value is already upper case.
        if (!speciality.equals("ALL")) {
            speciality_qry = " AND speciality='" + speciality + "'";
        }

        String category_qry = "";
        if (!category.equals("ALL")) {
            category_qry = " AND upper(category)='" + category + "'";
        }

        String priority_qry = "";
        if (!priority.equals("ALL")) {
            priority_qry = " AND doc_priority='" + priority + "'";
        }

        String mr_id = "";
        if (assignids_qry.length()>0) {

            mr_id = " AND (" + assignids_qry+")";
        }
        // A missing category_values row gives max -1, and a missing visit_frequency row gives
        // vf_count -1. Grouping by client_id gives one row per client from the joins. A city of
        // "All" drops the city clause, and a division id of 0 drops the division clause.
        String qry = "select IFNULL(cv.max,-1) as max , IFNULL(vf.count,-1) as vf_count, " +
                "IFNULL(c.clinic_cities,'') as cl_city, c.*,"+
                month_filter+" from client c" +
                " LEFT JOIN visit_frequency vf ON c.client_id=vf.client_id  LEFT JOIN category_values cv ON c.category=cv.label" +
                " where is_deleted=0 " + (city.equalsIgnoreCase("All") ? "" : city_qry_page)+" "+speciality_qry + category_qry + priority_qry + mr_id+
                (selected_division_id != 0 ? "AND  upper(division_name)='"+selected_division_name.toUpperCase()+"' " : "")+"  group by c.client_id" +
                "  ORDER by DrName ";

        // Opens its own helper for this query and closes the database after reading.
        SQLiteDatabase db2 = new DataBaseHelper(appCompatActivity).getReadableDatabase();
        Cursor cursor = db2.rawQuery(qry, null);

        Log.d("AdditionalQuery", "FORMYTEAM "+qry);

        if (cursor.moveToFirst()) {
            do {

                String doc_id = cursor.getString(cursor.getColumnIndex("id"));
                String hos_name = cursor.getString(cursor.getColumnIndex("hospital_name"));
                String client_id = cursor.getString(cursor.getColumnIndex("client_id"));
                String Dr_Name = cursor.getString(cursor.getColumnIndex("DrName"));
                String Dr_degree = cursor.getString(cursor.getColumnIndex("qualification"));
                String Dr_zone = cursor.getString(cursor.getColumnIndex("Dr_zone"));
                String ppd = cursor.getString(cursor.getColumnIndex("PPD"));
                String isActive = cursor.getString(cursor.getColumnIndex("isActive"));
                String Dr_city = cursor.getString(cursor.getColumnIndex("Drcity"));
                String assign = cursor.getString(cursor.getColumnIndex("assigned_to"));
                String type = cursor.getString(cursor.getColumnIndex("doc_type"));
                String type_id = cursor.getString(cursor.getColumnIndex("doc_type_id"));
                String prio = cursor.getString(cursor.getColumnIndex("doc_priority"));
                String prio_id = cursor.getString(cursor.getColumnIndex("doc_priority_id"));
                String spec = cursor.getString(cursor.getColumnIndex("speciality"));
                int cl_city_count = 0;
                String cl_city = cursor.getString(cursor.getColumnIndex("cl_city"));
                String docs = cursor.getString(cursor.getColumnIndex("documents"));
                int month_count = cursor.getInt(cursor.getColumnIndex("cnt"));
                if (docs == null || docs.equalsIgnoreCase("")) {
                    docs = "0";
                }
                String docCategory = cursor.getString(cursor.getColumnIndex("category"));

                int vFreq = cursor.getInt(cursor.getColumnIndex("vf_count"));
                int category_visit_freq = cursor.getInt(cursor.getColumnIndex("max"));

                // The client's own frequency wins over the category default. vf_count 2 gives 2.
                // vf_count -1 with category max 4 gives 4. When both are missing, the result is
                // -1.
                int monthWiseVisitFrequency= vFreq==-1 ? category_visit_freq : vFreq;
                DoctorToDo client = new DoctorToDo(spec, Dr_Name, Dr_degree, Dr_zone, ppd, client_id, docCategory, doc_id, isActive,Dr_city,assign,type,type_id
                        ,prio,prio_id,cl_city_count,cl_city,1,month_count,docs,monthWiseVisitFrequency
                );
                // A null, empty, "null" or "0" hospital name is stored as "-1".
                if (hos_name == null || hos_name.equals("null") || hos_name.equals("")) {
                    hos_name = "-1";
                } else if (hos_name.equals("0")) {
                    hos_name = "-1";
                }

                client.setHospital_name(hos_name);

                String annivesary = cursor.getString(cursor.getColumnIndex("annivesary"));
                String dob = cursor.getString(cursor.getColumnIndex("DOB"));

                // Utils decides whether each stored date falls on today.
                boolean isAnniversary = Utils.isOccasionToday(annivesary);
                boolean isBirthday = Utils.isOccasionToday(dob);

                client.setAnniversary(isAnniversary);
                client.setBirthday(isBirthday);

                String docCode = cursor.getString(cursor.getColumnIndex("doctor_code"));
                client.setDoctor_code(docCode);

                // Finds the division by a case-insensitive name match against divisionPoJos. If
                // several entries match, the last one wins. With no match, the division fields are
                // left unset.
                String client_division_name=cursor.getString(cursor.getColumnIndex("division_name"));

                /*************Add Division Name*******************/

                for (DivisionPoJo divisionPoJo: divisionPoJos) {

                    if (divisionPoJo.getDivision_name().equalsIgnoreCase(client_division_name)) {
                        client.setClient_division_name(client_division_name);
                        client.setClient_division_id(divisionPoJo.getDivision_id());
                        Log.d("AdditionalQuery", "ForMe "+client.getClient_division_id()+" "+client.getClient_division_name());

                    }
                }

                /**********End of adding division Name**********/


                /**** Add Client Profile Image URL*******/

                String profile_image=cursor.getString(cursor.getColumnIndex("profile_image"));

                // The profile image is set only when it is non-empty, so the client's default is
                // kept otherwise.
                if (profile_image!=null&&!profile_image.equals("")){
                    client.setProfile_image(profile_image);
                }


                DrName.add(client);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db2.close();
        return DrName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter is notified only if one was ever created by setDataToView.
        if (adapter!=null)
            adapter.onActivityDestroy();
    }
}
