/*
 * Lists firm outlets from the local SQLite database, lets the user tick some of them, and writes
 * one offline visit work order and one change-log row for each ticked firm. onCreate loads session
 * preferences and the fragment arguments, and onCreateView wires the views and builds the employee
 * list through emp_data. fetchType then fills the outlet-type spinner and gives both spinners
 * their adapters; each spinner selection starts a fetchFirmOffline task, which builds a SQL filter
 * and swaps in a new list and adapter. Selected_ids is the one selection list shared by
 * select-all, every adapter built here, the search filter and the create button, whose click runs
 * createVisits and then createVisitOffline. OnTaskComplete handles JSON replies by integer task
 * code.
 */
package com.PelvoLor.FirmOffline;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that receives network replies through OnTaskComplete and handles the create-visit
 * button through its own onClick.
 */
public class AddBulkVisitToFirmOffline extends Fragment implements ApiCallInterface, View.OnClickListener {
    /**
     * Tag used for this fragment's debug log lines.
     */
    private static final String TAG="AddBulkVisitOffline";
    RecyclerView mRecyclerView;
    Spinner spinner,spinner_emp;
    ImageView cloud;
    Button create_visit;
    TextView count;
    AddBulkVisitOfflineAdapter addBulkVisitAdapter;
    /**
     * typeName and typeId are parallel lists, so spinner position i maps to typeId i; index 0
     * holds the "All" entry with id "0".
     */
    private ArrayList<String> typeName=new ArrayList<>();
    /**
     * Ids of the ticked firms as strings. The same list object is passed to every adapter created
     * here, so ticks made in any list view end up in it.
     */
    private ArrayList<String> Selected_ids = new ArrayList<String>();;
    private ArrayList<String> typeId=new ArrayList<>();
    /**
     * Firms currently loaded. onPostExecute replaces this reference wholesale, and select-all and
     * the search filter read it.
     */
    private ArrayList<Melvero_Chemist_ToDo> arrayList = new ArrayList<>();
    /**
     * Reused buffer for search matches; filter clears it on every query.
     */
    private ArrayList<Melvero_Chemist_ToDo> arrayList_search = new ArrayList<>();
    /**
     * Filled by getSessionData from the "MyPrefs" preferences, each defaulting to an empty string
     * when absent.
     */
    private String Db_name,division, zoneid, USERNAME,user_id,emp_id,supervised_emp;
    /**
     * When beat_flag is 1 the outlet query filters by beat ids; any other value filters by city.
     */
    int beat_flag=0,is_firm_visit_offline;

    /**
     * Set by the spinner listeners just before each fetch, and empty until the first selection.
     */
    String selected_type_id="",selected_emp_id="";
    /**
     * selectBeatId and city come from the fragment arguments and are placed as-is inside SQL IN
     * (...) clauses, so each must already be a comma-separated list; city is compared against
     * upper(city).
     */
    String city,city_nor,selectBeatId;
    AsyncCalls asyncCalls;
    /**
     * divisionIds is placed as-is in an IN clause on division_id. selectdate is expected in
     * yyyy-MM-dd form because createVisits parses it with that pattern.
     */
    String divisionIds,selectdate;
    /**
     * Employees shown in spinner_emp. Positions in this list match spinner positions because this
     * same list is the spinner's adapter data.
     */
    ArrayList<Employee> employees;


    /**
     * Loads session values first, because onCreateView reads emp_id and supervised_emp.
     * getArguments() must be non-null here, or the getString calls throw a NullPointerException.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getSessionData();
        divisionIds= Utils.getDivisionids(getActivity());
        selectBeatId=getArguments().getString("selectBeatId");
        city=getArguments().getString("city");
        city_nor=getArguments().getString("city_nor");

        selectdate=getArguments().getString("selectdate");
        Log.d(TAG,"AddBulkVisitToFirmOffline"+selectdate);


    }

    @Override
    public void onResume() {
        super.onResume();
        ((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.select_firm));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list screen, wires select-all, both spinners and the create button, and loads
        // the employee and type data that start the first fetch.
        View rootView = inflater.inflate(R.layout.bulk_visit_firm_main, container, false);

        Toolbar toolbar =rootView.findViewById(R.id.toolbar);
        // The layout's own toolbar is hidden because onResume sets the title on the activity
        // toolbar instead.
        toolbar.setVisibility(View.GONE);
        AppCompatCheckBox checkBox=rootView.findViewById(R.id.selectAll);
        checkBox.setVisibility(View.VISIBLE);
        // Select-all works on every loaded firm in arrayList, including firms hidden by a search
        // filter. Checking it rebuilds Selected_ids with all their ids, and unchecking empties it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Clearing before re-adding keeps an id that was already ticked by hand from
                    // being added twice.
                    Selected_ids.clear();
                    for(Melvero_Chemist_ToDo sctd:arrayList){
                        sctd.setSelected(true);
                        Selected_ids.add(sctd.getId());
                    }
                    // The adapter stays null until the first fetch returns rows, so the notify
                    // call is skipped before then.
                    if(addBulkVisitAdapter!=null)
                        addBulkVisitAdapter.notifyDataSetChanged();
                }else {
                    Selected_ids.clear();
                    for(Melvero_Chemist_ToDo sctd:arrayList){
                        sctd.setSelected(false);
                    }
                    if(addBulkVisitAdapter!=null)
                        addBulkVisitAdapter.notifyDataSetChanged();
                }

            }
        });
        mRecyclerView = rootView.findViewById(R.id.cardList);
        spinner=rootView.findViewById(R.id.type);
        cloud=rootView.findViewById(R.id.cloud);


        create_visit=rootView.findViewById(R.id.create_visit);
        count=rootView.findViewById(R.id.count);

        spinner_emp=rootView.findViewById(R.id.employeespn);
        spinner_emp.setVisibility(View.VISIBLE);

        create_visit.setOnClickListener(this);
        // With supervisors, the list covers the user plus everyone they supervise. For example,
        // emp_id "12" and supervised_emp "15,18" give "12,15,18". An empty string or the text
        // "null" means the user alone.
        if(supervised_emp!=null &&!supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null")){
            Log.d("superVisedemp",""+supervised_emp);
            try{
                employees=new ArrayList<>();
                // false keeps emp_data from adding an "All" entry, so position 0 is always the
                // logged-in user when that lookup succeeds.
                employees=emp_data(emp_id+","+supervised_emp, false);
            }catch(Exception e){
                employees=new ArrayList<>();
                employees=emp_data(emp_id, false);

            }
        }
        else   {
            employees=new ArrayList<>();
            employees=emp_data(emp_id, false);
        }


        spinner_emp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the employee at the spinner's current position in the list that backs
                // the spinner, then refetches firms for that employee.
                selected_emp_id=employees.get(spinner_emp.getSelectedItemPosition()).getMr_emp_id();
                fetchOutlets();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {
                // pos indexes typeId directly because the spinner's adapter was built from the
                // parallel typeName list.
                selected_type_id=typeId.get(pos);
                fetchOutlets();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs after employees is built, since fetchType also gives spinner_emp its adapter using
        // that list.
        fetchType();

        return rootView;
    }

    /**
     * Reads outlet types from the local firm_outlet table into the type spinner, with "All" first
     * and any type named "company" (any case) left out. It then attaches the employee adapter as
     * well.
     */
    private void fetchType() {
        SQLiteDatabase db= new DataBaseHelper(getActivity()).getWritableDatabase();

        typeName.add("All");
        typeId.add("0");
        Cursor curs = db.rawQuery("Select * from firm_outlet" , null);

        if (curs.moveToFirst()) {
            do {
                // server_id is the id matched against outlets.outlet_type_id in the firm query,
                // not the local row id.
                String id= curs.getString(curs.getColumnIndex("server_id"));
                String name= curs.getString(curs.getColumnIndex("name"));

                if (!name.equalsIgnoreCase("company")){
                    typeName.add(name);
                    typeId.add(id);
                }

            }while (curs.moveToNext());
        }

        // Cursor and database are closed before any adapter is set, so the spinner holds only the
        // copied strings.
        curs.close();

        db.close();

        if(typeName.size()>0 ) {

            ArrayAdapter adapter = new ArrayAdapter(requireActivity(), R.layout.spinner_item, typeName);
            spinner.setAdapter(adapter);

        }

        // The employee adapter is set here, after the type adapter, so both spinners are populated
        // by the time the first selection callbacks arrive.
        ArrayAdapter adapter = new ArrayAdapter(requireActivity(), R.layout.spinner_item, employees);
        spinner_emp.setAdapter(adapter);
    }

    /**
     * Each call starts a new task with its own list. When both spinners fire close together, two
     * tasks can overlap, and the one that finishes last decides what is shown.
     */
    private void fetchOutlets() {
        new fetchFirmOffline().execute();
    }

    /**
     * Queries the outlets table off the main thread using the current spinner choices, beat or
     * city, and divisions. onPostExecute then publishes the rows as the displayed list with a
     * fresh adapter.
     */
    class  fetchFirmOffline extends AsyncTask<String,String, String>{
        ProgressDialog pd;
        ArrayList<Melvero_Chemist_ToDo> arrayList = new ArrayList<>();   // this run's firms, filled off the main thread; the shown list is never touched there
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks input until onPostExecute dismisses it.
            pd=new ProgressDialog(getActivity());
            pd.setCancelable(false);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Every filter fragment starts with " AND", so an unused one stays empty and the final
            // concatenation after firm_name != '' remains valid SQL.
            String query_emp="", query_beat="", query_type="";

            String query_division=" AND division_id IN("+divisionIds+")";

            if (!spinner_emp.getSelectedItem().toString().equals("All")){
                // emp_id holds comma-separated ids, so four patterns match the id alone, last,
                // first or in the middle. For id 15 they match "15", "3,15", "15,7" and "3,15,7",
                // but not "115" or "3,115".
                query_emp = " AND (emp_id='" + selected_emp_id + "' or emp_id LIKE'%," + selected_emp_id + "' or  emp_id LIKE'" + selected_emp_id
                        + ",%' or emp_id LIKE'%," + selected_emp_id + ",%') ";
            }

            if(!spinner.getSelectedItem().toString().equals("All")) {
                // Unquoted comparison, so selected_type_id is used as a bare number taken from the
                // server_id values loaded by fetchType.
                query_type=" AND outlet_type_id = "+selected_type_id;
            }

            if(beat_flag==1){
                // An empty beat or city list adds no location filter, so firms from every beat or
                // city are returned.
                if (!selectBeatId.equals("")){
                    query_beat=" AND beat_id in ("+selectBeatId+") ";
                }
            }else {
                if (!city.equals("")){
                    query_beat=" AND (upper(city) in ("+city+")) ";

                }
            }

            // Example with beat filtering, no employee filter and type 4: Select * from outlets
            // WHERE firm_name != ''  AND beat_id in (..)  AND division_id IN(..) AND
            // outlet_type_id = 4.
            String query= "Select * from outlets WHERE firm_name != '' "+query_beat+query_emp+" "+query_division +" "+query_type;
            Log.w("fetchOutletOffline", query);
            arrayList.clear();
            // Opened and closed within this background method, so no connection outlives one
            // fetch.
            SQLiteDatabase db= new DataBaseHelper(getActivity()).getWritableDatabase();

            Cursor curs = db.rawQuery(query , null);

            if (curs.moveToFirst()) {
                do {
                    int id= curs.getInt(curs.getColumnIndex("firm_id"));
                    String name= curs.getString(curs.getColumnIndex("firm_name"));
                    String contact_number= curs.getString(curs.getColumnIndex("contact_number"));
                    String address= curs.getString(curs.getColumnIndex("address"));
                    String city= curs.getString(curs.getColumnIndex("city"));
                    String type= curs.getString(curs.getColumnIndex("type"));
                    int type_id= curs.getInt(curs.getColumnIndex("outlet_type_id"));
                    int is_approved= curs.getInt(curs.getColumnIndex("is_approved"));
                    int distributor_id= curs.getInt(curs.getColumnIndex("dist_id"));
                    String clouser_distributor_email= curs.getString(curs.getColumnIndex("dist_email"));
                    String clouser_stockists_email= curs.getString(curs.getColumnIndex("stck_email"));
                    String customer_code= curs.getString(curs.getColumnIndex("customercode"));
                    String institution_code= curs.getString(curs.getColumnIndex("institutioncode"));
                    String contact_person= curs.getString(curs.getColumnIndex("contact_person"));
                    String zone_name= curs.getString(curs.getColumnIndex("zone_name"));
                    String division_name= curs.getString(curs.getColumnIndex("division_name"));
                    String assigned_email= curs.getString(curs.getColumnIndex("assigned_email"));
                    String latitude= curs.getString(curs.getColumnIndex("latitude"));
                    String longitude= curs.getString(curs.getColumnIndex("longitude"));
                    String zone_id= curs.getString(curs.getColumnIndex("zone_id"));
                    String assigned_to= curs.getString(curs.getColumnIndex("assigned_to_string"));
                    String assigned_to_name= curs.getString(curs.getColumnIndex("assigned_to_name"));
                    String client_assigned= curs.getString(curs.getColumnIndex("client_assigned"));
                    String firm_code= curs.getString(curs.getColumnIndex("firm_code"));
                    String division_id= curs.getString(curs.getColumnIndex("division_id"));
                    String emp_id= curs.getString(curs.getColumnIndex("emp_id"));
                    String dob= curs.getString(curs.getColumnIndex("dob"));
                    String gstin= curs.getString(curs.getColumnIndex("gstin"));
                    String dl_no= curs.getString(curs.getColumnIndex("dl_no"));
                    String img_array= curs.getString(curs.getColumnIndex("img_array"));

                    // Numeric columns read as ints are turned back into strings for the
                    // constructor, so firm_id becomes the string id that Selected_ids and
                    // createVisitOffline use.
                    Melvero_Chemist_ToDo call_list=new Melvero_Chemist_ToDo(name,contact_number, address, city, type,
                            String.valueOf(id),String.valueOf(is_approved), clouser_distributor_email, String.valueOf(distributor_id), clouser_stockists_email,customer_code,institution_code,
                            type_id, contact_person, zone_name, zone_id, division_name, String.valueOf(division_id), assigned_email, assigned_to, latitude, longitude);
                    call_list.setDob(dob);

                    call_list.setAssignedToName(assigned_to_name);
                    // A missing client_assigned value becomes "0", so later readers get a string
                    // rather than null.
                    if (client_assigned!=null){
                        call_list.setClient_assigned(client_assigned);
                    }else {
                        call_list.setClient_assigned("0");
                    }

                    // An empty assignment list is stored as "0".
                    if (emp_id.equalsIgnoreCase("")){
                        call_list.setAssigned_emp_ids("0");
                    }else {
                        call_list.setAssigned_emp_ids(emp_id);
                    }

                    // gstin and dl_no are set to "" when the column is null.
                    if (gstin!=null)
                        call_list.setGstin(gstin);
                    else
                        call_list.setGstin("");

                    if (dl_no!=null)
                        call_list.setDl_no(dl_no);
                    else
                        call_list.setDl_no("");

                    call_list.setImg_array(img_array);
                    // The firm_code column is stored in the doctor-code field of the shared row
                    // type.
                    call_list.setDoctor_code(firm_code);

                    arrayList.add(call_list);


                } while (curs.moveToNext());
            }

            curs.close();

            db.close();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Publishes this task's list as the fragment's list, so select-all and search act on
            // the latest result.
            AddBulkVisitToFirmOffline.this.arrayList = arrayList;

            // The count label shows the type and row count, for example "All(12)".
            count.setText(spinner.getSelectedItem().toString() +"(" + arrayList.size()+")");

            if (arrayList.size()>0){

                // A new adapter is built for each result, and the shared Selected_ids object is
                // passed along, so ids ticked before a refetch stay in it. The field is kept so
                // select-all can notify this adapter.
                addBulkVisitAdapter = new AddBulkVisitOfflineAdapter(requireActivity(), arrayList, Selected_ids,selectdate);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                mRecyclerView.setAdapter(addBulkVisitAdapter);

                mRecyclerView.setVisibility(View.VISIBLE);
                cloud.setVisibility(View.GONE);
            }else {
                mRecyclerView.setVisibility(View.GONE);
                cloud.setVisibility(View.VISIBLE);
            }

            // Dismissed only after the views are updated.
            pd.dismiss();
        }
    }
    /**
     * Copies login and feature values from the "MyPrefs" preferences into fields; missing strings
     * become "" and missing ints become 0.
     */
    private void getSessionData() {
        SharedPreferences myprefs = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Db_name = myprefs.getString("dbname", "");
        USERNAME = myprefs.getString("username", "");
        zoneid = myprefs.getString("Zone", "");
        division = myprefs.getString("division_name", "");
        emp_id = myprefs.getString("empID", "");
        user_id= myprefs.getString("userId","");
        supervised_emp= myprefs.getString("supervised_emp","");
        is_firm_visit_offline = myprefs.getInt("is_firm_visit_offline",0);
        beat_flag = myprefs.getInt("beat_flag",0);

    }

    /**
     * Builds the employee list for the spinner, with the logged-in user first and then every other
     * listed id found in all_mrs. Any exception is swallowed, and whatever was added before it is
     * returned, which can be an empty list.
     */
    public ArrayList<Employee> emp_data(String empids,boolean All) {
        ArrayList<Employee> empdata=new ArrayList<>();
        try{
            // Quotes each id for the IN clause; for example, "12,15" becomes 'quoted 12','quoted
            // 15', that is ids = "'12','15'".
            String[] eids=empids.split(",");
            String ids=null;
            for(int i=0;i<eids.length;i++){
                if(i==0){
                    ids = "'"+eids[i]+"'";
                }
                else{
                    ids += ",'"+eids[i]+"'";
                }

            }
            // With All set, an "All" entry carrying the whole comma list as its id goes before
            // everyone else.
            if(All)
                empdata.add(new Employee("All",empids,0,0));


            String query = "SELECT * from all_mrs WHERE emp_id in("+ids+")";
            Log.d("select_emp", query);
            // The current user comes from session fields rather than the table, and
            // Integer.parseInt throws if user_id is not a number, which ends the method early.
            empdata.add(new Employee(USERNAME, emp_id,Integer.parseInt(user_id),0));
            SQLiteDatabase db = new DataBaseHelper(requireActivity()).getReadableDatabase();
            Cursor cursor1 = null;
            // The inner finally closes the cursor and database even when the query or row parsing
            // fails.
            try {
            cursor1 = db.rawQuery(query, null);

            if (cursor1.moveToFirst()) {
                do {
                    String emp_id = cursor1.getString(cursor1.getColumnIndex("emp_id"));
                    // Rows for the user's own id are skipped because that entry was already added
                    // from the session.
                    if(!emp_id.equals(this.emp_id))
                        empdata.add(new Employee(cursor1.getString(cursor1.getColumnIndex("username")), cursor1.getString(cursor1.getColumnIndex("emp_id")),Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("user_id"))),0));
                } while (cursor1.moveToNext());
            }
            } finally {
                if (cursor1 != null)
                    cursor1.close();
                db.close();
            }

        }catch (Exception ignored){

        }
        return  empdata;
    }

    @Override
    public void OnTaskComplete(String result, int task) {

        Log.d("DeleteClient",result);

        switch (task) {

            case 0:
                parseTypeData(result);
                break;
            case 1:
                parseOutletsData(result);
                break;

            case 4:

                try {
                    JSONObject jsonobject=new JSONObject(result);
                    // "True" (any case) triggers a local refetch, but the server message is shown
                    // either way.
                    if (jsonobject.getString("status").equalsIgnoreCase("True")){
                       fetchOutlets();
                    }
                    // The French message is used only when the app language is "fr" and the reply
                    // carries msg_fr; otherwise msg is read, and its absence lands in the catch.
                    if (Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr") && jsonobject.has("msg_fr")){
                        Helperfunctions.open_alert_dialog(requireActivity(),"", jsonobject.getString("msg_fr"));
                    }else {
                        Helperfunctions.open_alert_dialog(requireActivity(),"", jsonobject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Helperfunctions.open_alert_dialog(requireActivity(),
                            "", getString(R.string.something_went_wrong_try_again));
                }
                break;

            case 3:
                try {

                    JSONObject jsonobject=new JSONObject(result);
                    // Only msg "success" shows the dialog that leaves the screen; any other value
                    // shows msg1 in a plain alert.
                    if(jsonobject.getString("msg").equalsIgnoreCase("success")){
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
                        builder.setTitle("");
                        if (Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr") && jsonobject.has("msg1_fr")){
                            builder.setMessage(jsonobject.getString("msg1_fr"));
                        }else {
                            builder.setMessage(jsonobject.getString("msg1"));
                        }

                        // The dialog cannot be dismissed except through OK, which resets the title
                        // and pops the back stack up to and including the "ptour" entry.
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.cancel();
                                    ((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.bribeno_cal));
                                    getActivity().getSupportFragmentManager().popBackStack("ptour", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                }
                        );
                        builder.show();
                    }else {
                        Helperfunctions.open_alert_dialog(requireActivity(),"", jsonobject.getString("msg1"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The isAdded check keeps requireActivity from throwing when the fragment is
                    // already detached.
                    if (isAdded())
                        Helperfunctions.open_alert_dialog(requireActivity(), "", getString(R.string.something_went_wrong_try_again));
                }

                break;

            case 11:
                try {
                    Log.d("response client delete",result);
                    JSONObject jsonObject= new JSONObject(result);
                    String status= jsonObject.getString("status");

                    // Only a true status gives feedback; other statuses and parse errors are
                    // silent.
                    if(status.equalsIgnoreCase("true")){
                        Helperfunctions.open_alert_dialog(requireActivity(),"",getString(R.string.delete_request_sent));

                    }
                }catch (Exception e){

                }

                break;

        }

    }

    /**
     * Builds the firm list from a server JSON reply instead of the local table. Firms whose ids
     * are already in Selected_ids are marked selected, so ticks survive the reload.
     */
    private void parseOutletsData(String result) {
        try {
            JSONObject jsonobject=new JSONObject(result);
            // numResults drives the empty or list choice, while the loop itself runs over the
            // results array length.
            String numResults = jsonobject.getInt("numResults")+"";
            // Guarded because the type spinner may have no selection yet, and getSelectedItem
            // would then be null.
            try {
                count.setText(spinner.getSelectedItem().toString() +"("+numResults + ")");
            } catch (Exception e) {

            }
            if (Integer.parseInt(numResults)>0){
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud.setVisibility(View.GONE);
                // A new list replaces the field, so filter and select-all see the server rows.
                arrayList=new ArrayList<>();
                JSONArray dlr = jsonobject.getJSONArray("results");

                for (int i = 0; i < dlr.length(); i++) {
                    JSONObject c = dlr.getJSONObject(i);
                    String id = c.getString("id");
                    String name = c.getString("firm_name");
                    String ph_number = c.getString("contact_number");
                    String address = c.getString("address");
                    String city = c.getString("city");
                    String type = c.getString("type");
                    String approved= c.getString("is_approved");
                    String customer_id=c.getString("distributor_id");
                    String typeid = c.getString("outlet_type_id");

                    String email= c.getString("email_id");
                    String customer_code= c.getString("customercode");
                    String institution_code= c.getString("institutioncode");
                    String contact_person=c.getString("contact_person");
                    String zone_name=c.getString("zone_name");
                    String division_name=c.getString("division_name");
                    String assigned_email=c.getString("assigned_email");
                    String lat=c.getString("latitude");
                    String lng=c.getString("longitude");

                    int type_id = c.getInt("outlet_type_id");
                    String zone_id= c.getString("zone_id");
                    String assigned_to= c.getString("assigned_to");
                    String client_assigned= c.getString("client_assigned");

                    // Empty or null customer and institution codes become "0".
                    if (customer_code==null||customer_code.equalsIgnoreCase("")){
                        customer_code="0";
                    }

                    if (institution_code==null || institution_code.equalsIgnoreCase("")){
                        institution_code="0";
                    }

                    String emp_ids= c.getString("emp_id");

                    Melvero_Chemist_ToDo call_list=new Melvero_Chemist_ToDo(name,ph_number, address, city, type,
                            id, approved, typeid,customer_id,email,
                            customer_code,institution_code, type_id, contact_person, zone_name, zone_id, division_name,
                            "0",  assigned_email, assigned_to, lat, lng);

                    if (client_assigned!=null){
                        call_list.setClient_assigned(client_assigned);
                    }else {
                        call_list.setClient_assigned("0");
                    }

                    if (emp_ids.equalsIgnoreCase("")){
                        call_list.setAssigned_emp_ids("0");
                    }else {
                        call_list.setAssigned_emp_ids(emp_ids);
                    }

                    String gstin = c.getString("gstin");
                    String dlNo = c.getString("dl_no");
                    if (gstin != null)
                        call_list.setGstin(gstin);
                    else
                        call_list.setGstin("");

                    if (dlNo != null)
                        call_list.setDl_no(dlNo);
                    else
                        call_list.setDl_no("");
                    // Restores the tick for a firm that was selected before this reload.
                    if(Selected_ids.contains(id))
                        call_list.setSelected(true);
                    arrayList.add(call_list);

                }

                // The adapter built here is local and gets the same shared Selected_ids list.
                if (arrayList.size()>0){

                    AddBulkVisitOfflineAdapter adapter = new AddBulkVisitOfflineAdapter(requireActivity(), arrayList, Selected_ids,selectdate);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    mRecyclerView.setAdapter(adapter);

                }

            }else {
                mRecyclerView.setVisibility(View.GONE);
                cloud.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the type lists from a server JSON reply, with "All" first and any "company" entry left
     * out, then attaches both spinner adapters. A reply with zero results changes nothing.
     */
    private void parseTypeData(String result) {
        try {
            JSONObject jsonobject=new JSONObject(result);
            String numResults = jsonobject.getInt("numResults")+"";

            if (Integer.parseInt(numResults)>0){
                JSONArray dlr = jsonobject.getJSONArray("results");
                typeName.add("All");
                typeId.add("0");
                for (int i = 0; i < dlr.length(); i++) {
                    JSONObject c = dlr.getJSONObject(i);

                    if (!c.getString("name").equalsIgnoreCase("company")){
                        typeName.add(c.getString("name"));
                        typeId.add(c.getString("id"));
                    }

                }
                if(typeName.size()>0) {
                    ArrayAdapter adapter = new ArrayAdapter(requireActivity(), R.layout.spinner_item, typeName);
                    spinner.setAdapter(adapter);
                    ArrayAdapter adapter_emp = new ArrayAdapter(requireActivity(), R.layout.spinner_item, employees);
                    spinner_emp.setAdapter(adapter_emp);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

      if (view.getId()==R.id.create_visit){
          if(Selected_ids==null || Selected_ids.size()==0){
            return;
          }
          Log.d(TAG,"Selected Ids "+TextUtils.join(",", Selected_ids));
          createVisits(TextUtils.join(",", Selected_ids));
       }
    }

    /**
     * Marks the batch as back-dated when today's date is after the chosen visit date. If either
     * date fails to parse, the batch is treated as not back-dated.
     */
    private void createVisits(String selectedIds) {

        // Both dates are compared at day precision, since only yyyy-MM-dd is parsed, so a visit
        // dated today is not back-dated.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        boolean is_backDate=false;
        try {
            Date date1=sdf.parse(Utils.getDateOnly());
            Date date2=sdf.parse(selectdate);
            is_backDate=date1.after(date2);
        }catch (Exception e){

        }
        createVisitOffline(selectedIds,selectdate,is_backDate);

    }

    /**
     * For each ticked firm found in outlets, inserts a firm_workorder row with status "10" and a
     * change_log row with Is_Sync "0" linked to it by app_id. It then reports how many were
     * created and pops the back stack to "ptour".
     */
    private void createVisitOffline(String selectedIds,String date,boolean is_backDate) {
        DataBaseHelper dataBaseHelper= new DataBaseHelper(getActivity());
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
        // One creation timestamp is shared by every row in the batch.
        String currentDateandTime2 = formatter2.format(new Date());
        SharedPreferences myPrefs=getActivity().getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        String memberId=myPrefs.getString("userId","");
        String em_id=myPrefs.getString("empID","");
        // One yyddMMHHmmss stamp is shared by the batch, so the per-row reference number is what
        // keeps each app_id distinct.
        String ts=  new SimpleDateFormat("yyddMMHHmmss",Locale.ENGLISH).format(new Date());
        int c=0;
        // Ticked ids that have no row in outlets produce no visit and are not counted in c.
        Cursor curs = db.rawQuery("Select * from outlets where firm_id IN("+selectedIds+")" , null);

        if (curs.moveToFirst()) {
            do {

                String client_id=curs.getString(curs.getColumnIndex("firm_id"));
                String clat=curs.getString(curs.getColumnIndex("latitude"));
                String clng=curs.getString(curs.getColumnIndex("longitude"));
                String type=curs.getString(curs.getColumnIndex("type"));
                String addr=curs.getString(curs.getColumnIndex("address"));

                // The reference counter is read fresh from preferences on each row, because it is
                // committed at the end of every iteration.
                int cont=myPrefs.getInt("firmRefNo",0);
                int refno=cont+1;
                // For example, memberId "7" with a stored counter of 2 gives refno 3 and app_id
                // "visit-firm-7-" + ts + "3-3".
                String appId="visit-firm"+"-"+memberId+"-"+ts+refno+"-"+refno;

                ContentValues cv= new ContentValues();
                // empids takes the session field loaded in onCreate, while created_by takes the
                // same "empID" preference read just above.
                cv.put("empids",""+emp_id);
                cv.put("status","10");
                cv.put("type",type);
                cv.put("firm_latitude",clat);
                cv.put("firm_longitude",clng);
                cv.put("firm_address",addr);
                cv.put("app_id",appId);
                cv.put("client_id",client_id);
                cv.put("created_date",currentDateandTime2);
                cv.put("start_date",date);
                cv.put("created_by",em_id);
                // Back-dated visits carry the flag and the actual creation day in back_date, while
                // start_date keeps the chosen date.
                if(is_backDate){
                    cv.put("is_back_date","1");
                    cv.put("back_date",Utils.getDateOnly());
                }
                db.insert("firm_workorder", null, cv);
                // Clearing keeps work-order columns out of the change_log insert that reuses this
                // ContentValues.
                cv.clear();
                // Inserting into Change Log table
                cv.put("Work_id",appId);
                // VA_FIRM with Is_Sync "0" marks this work order as not yet sent.
                cv.put("Action","VA_FIRM");
                cv.put("Is_Sync","0");
                cv.put("dateCreated",currentDateandTime2);
                db.insert("change_log", null, cv);


                c=c+1;
                // commit writes synchronously, so the next row reads the incremented counter.
                myPrefs.edit().putInt("firmRefNo",refno).commit();

            }while (curs.moveToNext());
        }

        curs.close();

        dataBaseHelper.close();

        db.close();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
        builder.setTitle("");
        // Reports the number of work orders written, for example "3 Visit successfully added".
        builder.setMessage(c+ " Visit successfully added");
        builder.setCancelable(false);
        // OK restores the calendar title and pops back to the "ptour" entry, removing this screen.
        builder.setPositiveButton(R.string.ok,  (dialog, which) -> {
                    dialog.cancel();
                    ((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.bribeno_cal));
                    getActivity().getSupportFragmentManager().popBackStack("ptour", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
        );
        builder.show();
    }





    //-----------------SEARCH----------------------//

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the search action. Any failure here is ignored, leaving the menu without working
        // search.
        try {
            inflater.inflate(R.menu.search, menu);

            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

            final MenuItem search = menu.findItem(R.id.action_search);

            SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
            // Links the search view to the host activity's searchable configuration.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(queryTextListener);

        } catch (Exception e) {

        }
    }

    /**
     * Every text change re-filters the list. Returning false on submit leaves submission to the
     * default handling.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            filter(newText);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    /**
     * Case-insensitive substring match on firm name over the loaded list; empty text matches every
     * firm. When nothing is loaded, the view is left unchanged.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.ENGLISH);
        arrayList_search.clear();
        if (arrayList.size() > 0) {
            for (Melvero_Chemist_ToDo vo : arrayList) {
                if (vo.getName().toLowerCase(Locale.ENGLISH).contains(charText)) {
                    arrayList_search.add(vo);
                }
            }

            // The matches get a new adapter that shares Selected_ids, so ticks made while
            // filtering go into the same selection.
            AddBulkVisitOfflineAdapter adapter = new AddBulkVisitOfflineAdapter(requireActivity(), arrayList_search, Selected_ids,selectdate);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            mRecyclerView.setAdapter(adapter);

            // The cloud image appears when no firm name contains the text.
            if (arrayList_search.size()>0) {
                cloud.setVisibility(View.GONE);
            } else
                cloud.setVisibility(View.VISIBLE);
        }
    }


}
