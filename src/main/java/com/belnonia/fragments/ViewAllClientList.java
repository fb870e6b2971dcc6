/*
 * Shows a list of clients loaded from the local SQLite database, narrowed by city, speciality,
 * priority, category and division, with a search box that filters the loaded rows in memory.
 * onCreateView sets up views and reads the session values, and setUserVisibleHint, onResume or a
 * division change calls fetchData. fetchData runs populateTable, call_load, fetchalldoctor1 and
 * fetchAllClientNEW on a background thread to refill DrNamearr, then setDataToView builds the
 * adapter on the UI thread. Search filtering reads DrNamearr and pushes matches into the adapter
 * that setDataToView created. The filter values come from SharedPreferences or from the filter
 * screen's result.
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

public class ViewAllClientList extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener {
    /**
     * zone_id holds the raw comma list from preferences, and zone_id_comma_separeted holds the
     * same ids each wrapped in single quotes.
     */
    private String zone_id,zone_id_comma_separeted;

    /**
     * Bound four times into the assigned_to clause of fetchAllClientNEW when the division argument
     * is not "All".
     */
    String emp_id;
    SharedPreferences sharedpreferences;
    private RecyclerView mRecyclerView;

    private ImageView add_FAB,cloud;
    private ArrayList<DoctorToDo> Seracharr,DrNamearr;
    /**
     * Becomes true the first time the fragment is visible with a view, so later onResume calls
     * reload the list.
     */
    private boolean isViewShown = false;
    private MyRecyclerAdapter_open adapter;
    ProgressBar progressBar_cyclic;
    View rootView;
    SearchView searchView;
    EditText search_edt;

    Spinner spn_division;
    /**
     * The value 0 means no division filter, so no division_name condition or argument is added to
     * the query.
     */
    int selected_division_id;
    String selected_division_name;
    private ArrayList<DivisionPoJo> divisionPoJos;
    AppCompatActivity appCompatActivity;
    LinearLayout layinner1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws a ClassCastException.
        appCompatActivity = (AppCompatActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the query listener that onStop removes.
        if (searchView !=null) {
            Log.d("listner","Listner");
            searchView.setOnQueryTextListener(this);
        }
        if (isViewShown) {
            fetchData();
        }
    }
    private void getSessionValues() {
        sharedpreferences = appCompatActivity.getSharedPreferences("MyPrefs",appCompatActivity.MODE_PRIVATE);
        zone_id =sharedpreferences.getString("Zone", "");
        emp_id=sharedpreferences.getString("empID","");
        // Example: a Zone value of "Z1,Z2" becomes "'Z1','Z2'", the first element without a
        // leading comma.
        String[] spl = zone_id.split(",");
        zone_id_comma_separeted="";
        for(int i=0;i<spl.length;i++){
            if(i==0){
                zone_id_comma_separeted="'"+spl[i]+"'";
            }else{
                zone_id_comma_separeted=zone_id_comma_separeted+",'"+spl[i]+"'";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recyler_for_client, container, false);
        // intializeView runs before getSessionValues, so sharedpreferences is still unset while
        // the views and spinner are being set up.
        intializeView();
        getSessionValues();
        return rootView;

    }

    private void fetchData() {
        Log.d("isVisibleToUser","All-fetchdata");
        // The list stays hidden until onPostExecute decides between the list and the empty-state
        // image.
        mRecyclerView.setVisibility(View.GONE);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar_cyclic.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {



                // Saved filters are used only when all four keys exist, and otherwise every filter
                // is "ALL". The second argument is always "ALL" here, so the assigned_to clause is
                // never added on this path.
                if(sharedpreferences.contains("cityFilter")&&sharedpreferences.contains("spec")&&sharedpreferences.contains("cat")&&sharedpreferences.contains("prio")){

                    String bundle_city=sharedpreferences.getString("cityFilter","ALL");
                    String s_bndl=sharedpreferences.getString("spec","ALL");
                    String p_bndl=sharedpreferences.getString("prio","ALL");
                    String t_bndl=sharedpreferences.getString("cat","ALL");


                    // Runs off the UI thread and only replaces DrNamearr, leaving all view changes
                    // to onPostExecute.
                    populateTable(bundle_city, "ALL", 50, s_bndl, p_bndl, t_bndl);


                }else{
                    populateTable("ALL", "ALL", 50, "ALL", "ALL", "ALL");

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                progressBar_cyclic.setVisibility(View.GONE);
                setDataToView();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void setDataToView() {

        try {
            // Each load builds a new adapter over DrNamearr. A null or empty result shows the
            // cloud image in place of the list.
            if (DrNamearr != null && DrNamearr.size()>0) {
                adapter = new MyRecyclerAdapter_open(appCompatActivity , DrNamearr);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.cloud).setVisibility(View.GONE);
            }else{
                rootView.findViewById(R.id.cloud).setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Failures are printed and written through DataBaseHelper.makelogs instead of being
            // rethrown.
            new DataBaseHelper(appCompatActivity).makelogs("While fetching doctors", e.toString(), appCompatActivity);
        }

    }

    private void intializeView() {

        mRecyclerView = rootView.findViewById(R.id.cardList);
        cloud = rootView.findViewById(R.id.cloud);
        progressBar_cyclic=rootView.findViewById(R.id.progressBar_cyclic);
        // A one-column grid with 30 px spacing, which lays out as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 30, true));
        add_FAB =  rootView.findViewById(R.id.add_new_client);
        search_edt  = rootView.findViewById(R.id.search_edt);
        add_FAB.setOnClickListener(this);
        // Filter the list whenever the search text changes
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in the in-layout box runs the same in-memory filter as the action-bar
                // SearchView.
                filter(search_edt.getText().toString().trim(), "search");
            }
        });


        layinner1=rootView.findViewById(R.id.layinner1);



        spn_division=rootView.findViewById(R.id.spn_division);
        divisionPoJos = Utils.getDivisionSpinnerData(requireActivity());
        // With more than two entries, the first entry is relabelled as the all-divisions choice
        // and index 1 is preselected. With fewer entries, the division comes from the session, and
        // parseInt throws if the stored id is not a number.
        if(divisionPoJos.size()>2){

            divisionPoJos.get(0).setDivision_name("All Divisions");
            selected_division_name = divisionPoJos.get(1).getDivision_name();
            selected_division_id = divisionPoJos.get(1).getDivision_id();
            layinner1.setVisibility(View.VISIBLE);
            ArrayAdapter<DivisionPoJo> divisionAdapter = new ArrayAdapter<>(requireActivity(),android.R.layout.simple_spinner_dropdown_item, divisionPoJos);
            divisionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn_division.setAdapter(divisionAdapter);
            // Setting the selection fires onItemSelected. Because selected_division_name is
            // already set here, that callback also calls fetchData.
            spn_division.setSelection(1);

        }
        else{
            selected_division_name = SessionManager.getValue(requireActivity(),"division_name");
            selected_division_id = Integer.parseInt(SessionManager.getValue(requireActivity(),"division_id"));
        }


        spn_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // While no division name exists, the callback falls back to "All" with id 0 and
                // does not load. In every other case it adopts the chosen entry's name and id and
                // reloads.
                if (selected_division_name == null){
                    selected_division_name = "All";
                    selected_division_id = 0;
                } else {
                    selected_division_name = spn_division.getSelectedItem().toString();
                    // The adapter position indexes divisionPoJos directly, because the spinner
                    // adapter wraps that same list.
                    selected_division_id = divisionPoJos.get(i).getDivision_id();
                    fetchData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_new_client) {

            Intent i = new Intent(appCompatActivity, AddClientActivity.class);
            startActivity(i);
        }
    }


    public void fetchalldoctor1(String city, String speciality_string, int limit, String speciality,String priority, String category) {
        try {
            // DrNamearr is replaced wholesale by the query result. If the query throws, it stays
            // an empty list, so setDataToView shows the empty state.
            DrNamearr = null;
            DrNamearr = new ArrayList<>();
            // zone_id_comma_separeted is passed as the array_coma_separated argument, and limit
            // arrives as the offset argument.
            DrNamearr = fetchAllClientNEW(appCompatActivity , city, speciality_string, zone_id_comma_separeted, limit, speciality, priority, category);

        }catch (Exception e){
            e.printStackTrace();
            new DataBaseHelper(appCompatActivity).makelogs("While fetching doctors", e.toString(), appCompatActivity);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.client_view_all, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) appCompatActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Ties the action-bar search to this activity's searchable configuration before adding the
        // hint and the listener.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(appCompatActivity.getComponentName()));

        searchView.setQueryHint("Name,Hospital Name,Zone");

        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==R.id.action_filter){
            Intent intent =new Intent(appCompatActivity, Activity_Filters.class);
            // Request code 212 starts the filter screen. The method returns true for every menu
            // item.
            startActivityForResult(intent,212);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only when the filter screen finishes with result code 212. It reads the city from
        // the "result" extra and the other filters from spec, cat and prio.
        if(resultCode==212){
            String city_res_str=data.getStringExtra("result");
            String s_bndl=data.getStringExtra("spec");
            String t_bndl=data.getStringExtra("cat");
            String p_bndl=data.getStringExtra("prio");

            // Runs the query on the calling thread and only replaces DrNamearr, which the search
            // filter then reads from.
            populateTable(city_res_str, "ALL", 50, s_bndl, p_bndl, t_bndl);


        }

    }

    private void filter(String query, String status) {

        Seracharr = null;
        Seracharr = new ArrayList<>();


        // Returns before any loads have finished. An empty DrNamearr also leaves the adapter
        // unchanged.
        if (DrNamearr == null)
            return;

        if (DrNamearr.size() > 0) {
            for (int i = 0; i < DrNamearr.size(); i++) {
                DoctorToDo dtd = DrNamearr.get(i);
                // A matching zone name counts only when the zone is not null. Name, city and
                // hospital are always checked, case-insensitively, as substrings of the query.
                // Example: the query "apo" matches a hospital named "Apollo Clinic".
                if(dtd.getZone_Name()!=null){
                    if (dtd.getName().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH))
                            || dtd.getZone_Name().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH))
                            || dtd.getCity().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH))
                            || dtd.getHospital_name().toLowerCase().contains(query.toLowerCase(Locale.ENGLISH))) {

                        Seracharr.add(dtd);
                    }
                }else{
                    if (dtd.getName().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH))

                            || dtd.getCity().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH))
                            || dtd.getHospital_name().toLowerCase().contains(query.toLowerCase(Locale.ENGLISH))) {

                        Seracharr.add(dtd);
                    }
                }

            }
            // Both branches show the list and hide the cloud image, so an empty match shows an
            // empty list rather than the empty-state image.
            if(Seracharr!=null&& Seracharr.size()>0){
                // Reuses the adapter that setDataToView created and swaps its backing list to the
                // matches.
                adapter.setArr(Seracharr);
                adapter.notifyDataSetChanged();
                cloud.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }else{
                adapter.setArr(Seracharr);
                adapter.notifyDataSetChanged();
                cloud.setVisibility(View.GONE  );
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only once: the first time the fragment becomes visible after its view exists.
        // After that, isViewShown makes onResume do the reloading.
        if (getView() == null || !isVisibleToUser || isViewShown) {
            return;
        }
        isViewShown = true;
        fetchData();
    }
    private void populateTable(String city, String speciality_string, int limit, String speciality,String priority, String category) {
        // currentCount is passed to call_load as its count parameter, and call_load then passes 0
        // on to fetchalldoctor1.
        int currentCount = 0;
        call_load(city, speciality_string, currentCount, speciality, priority, category);

    }
    void call_load(String city, String speciality_string,int cunt,String speciality,String priority, String category){
        // speciality_string reaches fetchAllClientNEW as its division parameter, where "All", in
        // any case, drops the assigned_to clause.
        fetchalldoctor1(city, speciality_string, 0, speciality, priority, category);


    }





    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView. Filtering already happens on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        filter(s, "search");
        return true;
    }
    @Override
    public void onStop() {


        if (searchView !=null) {
            // Detaches the listener while stopped. onResume attaches it again.
            searchView.setOnQueryTextListener(null);
        }
        super.onStop();
    }

    public ArrayList<DoctorToDo> fetchAllClientNEW(Activity activity, String city,String division,String array_coma_separated,int offset,String speciality,String priority, String category) throws Exception {
        // The month prefix is formatted as yyyy-MM, so the glob below counts only work orders
        // whose start_date begins with the current month.
        String current_month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        String additional_query="";
        // Matches one city inside a comma-separated clinic_cities value, as the whole value, as
        // the last item, as the first item or in the middle. Example: "PUNE,MUMBAI" matches MUMBAI
        // through the pattern '%,' || ?.
        String clinic_city="( clinic_cities=? or clinic_cities LIKE '%,' || ? or clinic_cities LIKE ? || ',%' or clinic_cities LIKE '%,' || ? || ',%')";

        String city_filter=" AND ((upper(Drcity) in(?)) OR (upper(clinic_cities) in(?)) OR "+clinic_city+" ) ";
        ArrayList<String> queryArgs = new ArrayList<>();
        // Six arguments fill the city clause's placeholders in order: two upper-cased for the
        // in(?) tests against upper-cased columns, then four raw values for the clinic_cities
        // patterns.
        if (!city.equalsIgnoreCase("All")) {
            String upperCity = city.toUpperCase(Locale.ENGLISH);
            queryArgs.add(upperCity);
            queryArgs.add(upperCity);
            queryArgs.add(city);
            queryArgs.add(city);
            queryArgs.add(city);
            queryArgs.add(city);
        }

        // Per-client count of today's work orders with status 50 or 10 in the current month, read
        // later as current_month_project.
        String cnt=" (select count(wo.id) from Workoder_today wo where wo.client_id = c.client_id and (wo.status = 50 OR wo.status=10) AND start_date glob('"+current_month+"*')) as cnt";

        DataBaseHelper helper = new DataBaseHelper(appCompatActivity);
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<DoctorToDo> obj = new ArrayList<>();


        Cursor cursor;
        String div_city="";

        ArrayList<String> divArgs = new ArrayList<>();
        // These arguments are collected apart from the others and appended after the emp_id
        // arguments, matching the order of the clauses in the SQL. Category is bound as given, so
        // it matches only when it equals the upper-cased column.
        if(!speciality.equals("ALL")){div_city=div_city+" AND speciality=?"; divArgs.add(speciality);}
        if(!category.equals("ALL")){
            div_city=div_city+" AND upper(category)=?"; divArgs.add(category);}
        if(!priority.equals("ALL")){div_city=div_city+" AND doc_priority=?"; divArgs.add(priority);}
        String empId_div=" AND (assigned_to=? or assigned_to LIKE '%,' || ? or  assigned_to LIKE ? || ',%' or assigned_to LIKE '%,' || ? || ',%') ";
        if(division.equalsIgnoreCase("All"))
        {
            additional_query="";
        }else{
            additional_query=empId_div;
            queryArgs.add(emp_id);
            queryArgs.add(emp_id);
            queryArgs.add(emp_id);
            queryArgs.add(emp_id);
        }
        // The final argument order is city (6), emp_id (4), the speciality, category and priority
        // values that are set, then the division name. This order must match the placeholder order
        // in clnt_qry.
        queryArgs.addAll(divArgs);
        if (selected_division_id != 0) {
            // The division name is upper-cased to compare with upper(division_name). It is added
            // only when the id is non-zero, in step with the conditional clause in the query.
            queryArgs.add(selected_division_name.toUpperCase());
        }


        // Left joins keep clients that have no visit_frequency row or category_values row, and
        // IFNULL turns those missing values into -1. Rows are grouped by client_id and sorted by
        // DrName.
        String clnt_qry = "select IFNULL(cv.max,-1) as max , IFNULL(cv.max,-1) as max , IFNULL(vf.count,-1) as vf_count, IFNULL(c.clinic_cities,'') as cl_city,c.*," +
                "" + cnt+
                " from client c LEFT JOIN visit_frequency vf ON c.client_id=vf.client_id   LEFT JOIN category_values cv ON c.category=cv.label " +
                " where is_deleted=0  " + (city.equalsIgnoreCase("All") ? "" : city_filter)+" "+additional_query+" "+div_city+""+(selected_division_id != 0 ? "AND  upper(division_name)=? " : "")+
                " group by c.client_id ORDER by DrName ";
        Log.d("qqselectAllC",clnt_qry);

        cursor = db.rawQuery(clnt_qry, queryArgs.toArray(new String[0]));


        if (cursor.moveToFirst()) {

            do {
                DoctorToDo dtd;
                String client_indexing_id = cursor.getString(cursor.getColumnIndex("id"));
                String hospital_name = cursor.getString(cursor.getColumnIndex("hospital_name"));
                String id_str = cursor.getString(cursor.getColumnIndex("client_id"));
                String name = cursor.getString(cursor.getColumnIndex("DrName"));
                String qualification = cursor.getString(cursor.getColumnIndex("qualification"));
                String zoneName = cursor.getString(cursor.getColumnIndex("Dr_zone"));
                String ppd = cursor.getString(cursor.getColumnIndex("PPD"));
                String active = cursor.getString(cursor.getColumnIndex("isActive"));
                String city_ = cursor.getString(cursor.getColumnIndex("Drcity"));
                String assigned_to = cursor.getString(cursor.getColumnIndex("assigned_to"));
                String type = cursor.getString(cursor.getColumnIndex("doc_type"));
                String type_id = cursor.getString(cursor.getColumnIndex("doc_type_id"));
                String priority_ = cursor.getString(cursor.getColumnIndex("doc_priority"));
                String priority_id = cursor.getString(cursor.getColumnIndex("doc_priority_id"));
                String specality = cursor.getString(cursor.getColumnIndex("speciality"));
                String clinic_cities = cursor.getString(cursor.getColumnIndex("cl_city"));
                String category_ = cursor.getString(cursor.getColumnIndex("category"));

                // Empty-like hospital values, which are null, the text "null", "" or "0", are all
                // stored as "-1".
                if(hospital_name==null || hospital_name.equals("null") || hospital_name.equals("") || hospital_name.equals("0")){
                    hospital_name="-1";
                }


                String documents = cursor.getString(cursor.getColumnIndex("documents"));
                if (documents==null || documents.equalsIgnoreCase(""))
                {
                    documents="0";
                }


                int current_month_project = cursor.getInt ( cursor.getColumnIndex ("cnt") );
                int max_vf_count1 = cursor.getInt(cursor.getColumnIndex("vf_count"));
                int max_vf_count2 = cursor.getInt(cursor.getColumnIndex("max"));
                int max_vf_count=0;
                // The visit_frequency count wins, and the category maximum is used only when there
                // is no such count. Example: no vf row and a category max of 4 gives 4, while
                // missing both gives -1.
                if(max_vf_count1==-1){
                    max_vf_count=max_vf_count2;
                }else{
                    max_vf_count=max_vf_count1;
                }
                dtd = new DoctorToDo(specality,name, qualification, zoneName, ppd, id_str, category_, client_indexing_id, active, city_, assigned_to, type, type_id, priority_, priority_id, 0,clinic_cities, 1, current_month_project,documents,max_vf_count);
                String anniversary=cursor.getString(cursor.getColumnIndex("annivesary"));
                String birthday=cursor.getString(cursor.getColumnIndex("DOB"));
                // Utils.isOccasionToday turns the raw anniversary and DOB columns into the flags
                // set on the item.
                dtd.setAnniversary(Utils.isOccasionToday(anniversary));
                dtd.setBirthday(Utils.isOccasionToday(birthday));
                dtd.setHospital_name(hospital_name);



                String client_division_db = cursor.getString(cursor.getColumnIndex("division_name"));
                dtd.setDoctor_code(cursor.getString(cursor.getColumnIndex("doctor_code")));
                // The client's division name is compared case-insensitively with the spinner
                // entries to attach a division id. When several entries match, the last one wins,
                // and when none match, nothing is set.
                for (DivisionPoJo divisionPoJo:divisionPoJos){
                    if(divisionPoJo.getDivision_name().equalsIgnoreCase(client_division_db)){
                        dtd.setClient_division_name(client_division_db);
                        dtd.setClient_division_id(divisionPoJo.getDivision_id());
                        Log.d("AdditionalQuery","ForMe "+dtd.getClient_division_id() +" "+dtd.getClient_division_name());
                    }
                }

                String profile_image=cursor.getString(cursor.getColumnIndex("profile_image"));
                // A profile image is set only when it is non-empty.
                if(profile_image!=null && !profile_image.equals("")){
                    dtd.setProfile_image(profile_image);
                }
                obj.add(dtd);
            } while (cursor.moveToNext());
        }
        // The cursor and the database are closed only after the loop finishes normally.
        cursor.close();
        db.close();


        return obj;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter exists only after a load has produced rows, hence the null check.
        if(adapter!=null){
            adapter.onActivityDestroy();
        }
    }
}
