/*
 * Shows the outlets (firms) of one city or beat for a chosen date, lets the user tick several of
 * them and creates visits for all ticked outlets in one request. onCreate loads the session values
 * and fragment arguments, and onCreateView wires the controls, fills the employee list from the
 * local SQLite table and requests the outlet types. Each server reply comes back through
 * OnTaskComplete, keyed by the task code given to AsyncCalls: 0 for types, 1 for outlets, 3 for
 * visit creation. Selected_ids is the shared selection, used by the select-all box, the adapters
 * and the create button. Changing the type or employee spinner re-fetches the outlets.
 */
package com.belnonia.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.PelvoLor.AddBulkVisitAdapter;
import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives AsyncCalls results through ApiCallInterface and handles the create-visit button click
 * itself.
 */
public class AddBulkVisitToFirm extends Fragment implements ApiCallInterface, View.OnClickListener{


    /**
     * City sent as the "city" filter of every outlet fetch; read from the fragment arguments.
     */
    String city_nor;
    /**
     * Visit date from the arguments, parsed as yyyy-MM-dd in createVisits to detect a back-dated
     * visit.
     */
    String selectdate;


    private String division;
    private String emp_id;
    private String zoneid;
    RecyclerView mRecyclerView;

    private String Db_name;
    private String USERNAME;

    private static final String TAG = "AddBulkVisitToFirmLog";


    /**
     * typeName and typeId are parallel lists, so spinner position i maps to typeId.get(i).
     */
    private ArrayList<String> typeName = new ArrayList<>();

    /**
     * Ids of the ticked outlets. It outlives each outlet re-fetch, so parseOutletsData can re-mark
     * rows that were already chosen.
     */
    private ArrayList<String> Selected_ids = new ArrayList<>();

    private ArrayList<String> typeId = new ArrayList<>();
    /**
     * Full outlet list from the last fetch; select-all and the search filter both work from it.
     */
    private ArrayList<Melvero_Chemist_ToDo> arrayList;
    /**
     * Result of the last search. It is cleared and refilled on each filter call.
     */
    private ArrayList<Melvero_Chemist_ToDo> arrayList_search = new ArrayList<>();
    /**
     * Backs the employee spinner; its index must match the spinner position read in
     * onItemSelected.
     */
    ArrayList<Employee> employees;
    ImageView cloud;
    TextView count;
    Spinner spinner,spinner_emp;
    private String user_id;

    AsyncCalls asyncCalls;
    AddBulkVisitAdapter addBulkVisitAdapter;

    Button create_visit;
    private String supervised_emp;
    /**
     * Session flag; when 1 each outlet is labelled by beat_name instead of city, and the value is
     * also sent to the outlet query.
     */
    int beat_flag = 0;

    /**
     * These stay empty strings until a spinner reports a selection, and are sent as-is until then.
     */
    String selected_type_id = "";
    String selected_emp_id = "";
    String selectBeatId = "";


    /**
     * arrayList starts empty rather than null, so select-all and filter can iterate it before the
     * first fetch returns.
     */
    public AddBulkVisitToFirm(){
        arrayList = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs before the view is built so that emp_id and supervised_emp are ready when
        // onCreateView loads the employee list.
        getSessionData();
        // getArguments() must be non-null here; city_nor and selectdate are expected keys.
        city_nor = getArguments().getString("city_nor");
        selectdate = getArguments().getString("selectdate");

        // selectBeatId is optional and stays "" when the caller does not pass it.
        if(getArguments().containsKey("selectBeatId")){
            selectBeatId = getArguments().getString("selectBeatId");
        }


        Log.d(TAG, "city_nor " + city_nor + " selectdate " + selectdate);
    }

    @Override
    public void onResume(){
        super.onResume();
        ((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.select_firm));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bulk_visit_firm_main, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        AppCompatCheckBox appCompatCheckBox = view.findViewById(R.id.selectAll);
        appCompatCheckBox.setVisibility(View.VISIBLE);
        // Checking rebuilds Selected_ids from every item of the full arrayList (clearing first, so
        // there are no duplicates); unchecking empties it. Either way the attached adapter is
        // refreshed so the row checkboxes follow.
        appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Selected_ids.clear();
                    for(Melvero_Chemist_ToDo melvero_chemist_toDo : arrayList){
                        melvero_chemist_toDo.setSelected(true);
                        Selected_ids.add(melvero_chemist_toDo.getId());
                    }
                    if(mRecyclerView.getAdapter() != null){
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }else{
                    Selected_ids.clear();
                    for(Melvero_Chemist_ToDo melvero_chemist_toDo : arrayList){
                        melvero_chemist_toDo.setSelected(false);
                    }

                    if(mRecyclerView.getAdapter() != null){
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });


        mRecyclerView = (RecyclerView) view.findViewById(R.id.cardList);
        spinner = (Spinner) view.findViewById(R.id.type);
        cloud = (ImageView) view.findViewById(R.id.cloud);
        create_visit = (Button) view.findViewById(R.id.create_visit);
        count = (TextView) view.findViewById(R.id.count);

       spinner_emp = (Spinner) view.findViewById(R.id.employeespn);
        spinner_emp.setVisibility(View.VISIBLE);

        create_visit.setOnClickListener(this);








        // The stored value is treated as absent when it is empty or the literal text "null";
        // otherwise the list covers the user and the supervised ids, e.g. "7" plus "12,34" gives
        // "7,12,34".
        if(supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null")){
            Log.d("superVisedemp",""+supervised_emp);
            try {

                employees = new ArrayList<>();
                employees = emp_data(emp_id+","+supervised_emp,false);
            }
            catch (Exception e1){
                employees = new ArrayList<>();
                employees = emp_data(emp_id,false);
            }
        }
        else{
            employees = new ArrayList<>();
            employees = emp_data(emp_id,false);
        }







        // Fires whenever the employee changes and re-fetches outlets for that employee with the
        // current type.
        spinner_emp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the position from the spinner itself; employees is the same list given to
                // the spinner adapter in parseTypeData, so the indexes match.
                selected_emp_id = employees.get(spinner_emp.getSelectedItemPosition()).getMr_emp_id();
                fetchOutlets();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the "All" entry added in parseTypeData, so it sends type id "0".
                selected_type_id = typeId.get(i);
                fetchOutlets();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The spinners get their adapters only after this reply arrives. Once they report a
        // selection, their listeners start the first outlet fetch.
        fetchType();
        return view;
    }

    /**
     * Requests the outlet types (task code 0). With no network nothing is sent, so the spinners
     * stay empty and no outlets are loaded.
     */
    private void fetchType(){
        if (ConnectionDetector.checkNetworkStatus(requireActivity())) {
            String sURL;
            sURL = LoginActivity.BaseUrl + "mobileappv2/fetchAllOutType/format/json";
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("dbname", Db_name));
            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

            asyncCalls = new AsyncCalls(params, sURL, requireActivity(), this, 0);
            // On the thread pool, this call can run alongside other AsyncTasks instead of waiting
            // in the default serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncCalls.execute();
        }
    }


    /**
     * Requests outlets (task code 1) filtered by division, zone, city, beat, beat_flag, the
     * selected type and the selected employee. Both spinner listeners and a successful status
     * reply call it.
     */
    private void fetchOutlets(){
        if (ConnectionDetector.checkNetworkStatus(requireActivity())) {

            String url = LoginActivity.BaseUrl + "mobileappv2/fetchOutletByIdNew/format/json";
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePairList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairList.add(new BasicNameValuePair("division", Utils.getDivisionNames(getActivity())));
            nameValuePairList.add(new BasicNameValuePair("zoneid", zoneid));
            nameValuePairList.add(new BasicNameValuePair("city", city_nor));
            nameValuePairList.add(new BasicNameValuePair("beat_id", selectBeatId));
            nameValuePairList.add(new BasicNameValuePair("beat_flag", "" +beat_flag));
            nameValuePairList.add(new BasicNameValuePair("id", selected_type_id));
            nameValuePairList.add(new BasicNameValuePair("emp_id", selected_emp_id));
            Log.d("fetchOutletByIdNew",nameValuePairList.toString());

            asyncCalls = new AsyncCalls(nameValuePairList, url, requireActivity(), this, 1);
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        }
    }


    /**
     * Missing keys default to "" (and beat_flag to 0), so later code gets empty strings instead of
     * null.
     */
    private void getSessionData() {
        SharedPreferences prefs = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Db_name = prefs.getString("dbname", "");
        USERNAME = prefs.getString("username", "");
        zoneid = prefs.getString("Zone","");
        division = prefs.getString("division_name","");

        emp_id =  prefs.getString("empID","");

        user_id =  prefs.getString("userId","");

        supervised_emp = prefs.getString("supervised_emp","");

        beat_flag = prefs.getInt("beat_flag",0);

    }



    /**
     * Builds the employee list from the all_mrs table. The first real entry is the logged-in user
     * from the session. Matching rows with that same emp_id are skipped so the user does not
     * appear twice. With all=true an "All" entry carrying the whole id string goes in front.
     */
    public ArrayList<Employee> emp_data(String empids, boolean all) {
        ArrayList<Employee> employee1 = new ArrayList<>();
        try {

            // Limit 0 drops trailing empty pieces, so "7,12," splits to ["7","12"].
            String[] arrOfStr = empids.split(",", 0);

            // one bound placeholder per id
            String ids = null;
            // One placeholder per id, e.g. three ids give "?,?,?", so the query reads in(?,?,?)
            // and arrOfStr supplies the bound values.
            for(int i =0;i<arrOfStr.length;i++)
            {
                if(i == 0)
                    ids = "?";
                else {
                    ids += ",?";
                }

            }




            if(all == true)
                employee1.add(new Employee("All",empids,0,0));

            DataBaseHelper ddb = new DataBaseHelper(requireActivity());
            SQLiteDatabase dbdb = ddb.getReadableDatabase();

            final String select_emp = "SELECT * from all_mrs WHERE emp_id in("+ids+")" ;


            Log.d("select_emp",select_emp);
            // user_id must be numeric. An empty or non-numeric value throws here, the catch below
            // swallows it, and the method returns only the entries added so far.
            employee1.add(new Employee(USERNAME,emp_id,Integer.parseInt(user_id),0));
            Cursor cursor_dbb = dbdb.rawQuery(select_emp, arrOfStr);
            if (cursor_dbb.moveToFirst()) {
                do {
                    if(!cursor_dbb.getString(cursor_dbb.getColumnIndex("emp_id")).equals(emp_id)) {
                        employee1.add(new Employee(cursor_dbb.getString(cursor_dbb.getColumnIndex("username")), cursor_dbb.getString(cursor_dbb.getColumnIndex("emp_id")),Integer.parseInt(cursor_dbb.getString(cursor_dbb.getColumnIndex("user_id"))), 0));
                    }

                } while (cursor_dbb.moveToNext());
            }

            cursor_dbb.close();




        } catch (Exception e) {

        }
        return employee1;

    }


    /**
     * Dispatches each reply by the task code passed to AsyncCalls; codes not listed are ignored.
     */
    @Override
    public void OnTaskComplete(String result, int taskCode) {
        Log.d("DeleteClient", result);
        switch (taskCode) {

            case 0: // Fetch type
                parseTypeData(result);
                break;

            case 1:
                parseOutletsData(result);
                break;

            // On msg "success" a non-cancelable dialog shows msg1 (msg1_fr for French when
            // present). OK pops the back stack up to and including the "ptour" entry. Any other
            // msg shows msg1, and a parse error shows the generic error text.
            case 3: // add visit

                try {
                    JSONObject jobject = new JSONObject(result);

                    String msg_ = jobject.getString("msg");
                    if(msg_.equalsIgnoreCase("success")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                        builder.setTitle("");

                        if(Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr") && jobject.has("msg1_fr")) {
                            builder.setMessage(jobject.getString("msg1_fr"));
                        }
                        else {
                            builder.setMessage(jobject.getString("msg1"));
                        }
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                R.string.ok,
                                (dialog, id) -> {
                                    dialog.cancel();
                                    ((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.bribeno_cal));
                                    getActivity().getSupportFragmentManager().popBackStack("ptour", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                });

                        builder.show();
                    } else {
                        Helperfunctions.open_alert_dialog(requireActivity(), "",jobject.getString("msg1"));

                    }

                } catch (Exception ignored) {
                    Helperfunctions.open_alert_dialog(requireActivity(), "",getString(R.string.something_went_wrong_try_again));
                }

                break;

            // A status of "True" (any case) triggers an outlet re-fetch. The message is shown in
            // both cases, French when the setting is fr and msg_fr exists.
            case 4: // status response; reload outlets on success
                try {

                    JSONObject result1 = new JSONObject(result);
                    String KEY_STATUS = "status";

                    String success_status = result1.getString(KEY_STATUS);
                    if (success_status.equalsIgnoreCase("True")) {
                        fetchOutlets();
                    }
                    if(Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr") && result1.has("msg_fr")) {
                        Helperfunctions.open_alert_dialog(requireActivity(), "",result1.getString("msg_fr"));
                    }
                    else {
                        Helperfunctions.open_alert_dialog(requireActivity(), "",result1.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helperfunctions.open_alert_dialog(requireActivity(), "",getString(R.string.something_went_wrong_try_again));

                }

                break;

            // Shows a confirmation only when status is "true"; every other case, including bad
            // JSON, passes silently.
            case 11:
                try {

                    Log.d("response client delete", result);
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("true")) {

                        Helperfunctions.open_alert_dialog(requireActivity(), "",getString(R.string.delete_request_sent));
                    }

                } catch (Exception ignored) {


                }
                break;


        }
    }


    /**
     * Rebuilds arrayList from the outlets reply and installs a new adapter. A missing key throws
     * JSONException, which ends parsing early; the list then holds only the rows built so far and
     * the previous adapter stays attached.
     */
    private void parseOutletsData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int numResults = jsonObject.getInt("numResults");
            try{
                // Header text is the selected type plus the count, e.g. "All(12)". Any failure
                // here, such as no selection yet, is ignored so parsing continues.
                count.setText(spinner.getSelectedItem().toString() + "(" +numResults +")");

            }
            catch (Exception ignored){}
            if (numResults > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud.setVisibility(View.GONE);
                arrayList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String id = object.getString("id");
                    String name = object.getString("firm_name");
                    String mobile = object.getString("contact_number");
                    String address = object.getString("address");
                    String type = object.getString("type");
                    String is_approve = object.getString("is_approved");
                    String distributor_id = object.getString("distributor_id");
                    String outlet_id = object.getString("outlet_type_id");
                    String email = object.getString("email_id");
                    String custcode = object.getString("customercode");

                    String instcode = object.getString("institutioncode");
                    String contact_person = object.getString("contact_person");
                    String zone_name = object.getString("zone_name");
                    String division_name = object.getString("division_name");
                    String assigned_to_email = object.getString("assigned_email");
                    String lat = object.getString("latitude");
                    String lng = object.getString("longitude");

                    int outlet_type_id = object.getInt("outlet_type_id");
                    String zone_id = object.getString("zone_id");

                    String assigned_to = object.getString("assigned_to");
                    String client_assigned = object.getString("client_assigned");
                    String beat_id = "";
                    // Beat info is read only when both keys exist. The literal text "null" is
                    // turned into an empty string.
                    if(object.has("beat") && object.has("beat_name") ) {
                        beat_id = object.getString("beat");
                        if(beat_id.equalsIgnoreCase("null"))
                            beat_id = "";
                        String beat_name = object.getString("beat_name");
                        if(beat_name.equalsIgnoreCase("null"))
                            beat_name = "";
                    }


                    // Empty customer and institution codes are replaced by "0" before building the
                    // item.
                    if(custcode == null || custcode.equalsIgnoreCase("")){
                        custcode = "0";
                    }

                    if(instcode == null || instcode.equalsIgnoreCase("")){
                        instcode = "0";
                    }

                    String emp_ids = object.getString("emp_id");

                    final String mSorted;

                    String city_nor = object.getString("city");
                    // Chooses the label passed to the item: the beat name when beat_flag is 1,
                    // otherwise the outlet's city.
                    if(beat_flag == 1){
                        mSorted = object.getString("beat_name");
                    }
                    else{
                        mSorted = city_nor;
                    }
                    Melvero_Chemist_ToDo melvero_chemist_toDo = new Melvero_Chemist_ToDo(name, mobile, address, mSorted, type, id, is_approve, outlet_id, distributor_id, email, custcode, instcode, outlet_type_id, contact_person, zone_name, zone_id, division_name, "0", assigned_to_email, assigned_to, lat, lng);
                    if(client_assigned != null){
                        melvero_chemist_toDo.setClient_assigned(client_assigned);
                    }
                    else{
                        melvero_chemist_toDo.setClient_assigned("0");
                    }


                    // An empty emp_id field is stored as "0".
                    if(emp_ids.equalsIgnoreCase("")){
                        melvero_chemist_toDo.setAssigned_emp_ids("0");
                    }
                    else{
                        melvero_chemist_toDo.setAssigned_emp_ids(emp_ids);
                    }

                    String gstin = object.getString("gstin");
                    String dl_no = object.getString("dl_no");

                    if(gstin!=null){
                        melvero_chemist_toDo.setGstin(gstin);
                    }
                    else{
                        melvero_chemist_toDo.setGstin("");
                    }

                    if(dl_no!=null){
                        melvero_chemist_toDo.setDl_no(dl_no);
                    }
                    else{
                        melvero_chemist_toDo.setDl_no("");
                    }

                    // Keeps ticks across re-fetches: an outlet chosen under one type or employee
                    // stays ticked when it appears again.
                    if(Selected_ids.contains(id)){
                        melvero_chemist_toDo.setSelected(true);
                    }

                    melvero_chemist_toDo.setBeatId(beat_id);

                    arrayList.add(melvero_chemist_toDo);
                }

                // The adapter is given the same Selected_ids list that this fragment reads when
                // creating visits.
                if (arrayList.size() > 0) {
                    addBulkVisitAdapter = new AddBulkVisitAdapter(requireActivity(), arrayList,Selected_ids);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
                    
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mRecyclerView.setAdapter(addBulkVisitAdapter);

                }
            }
            else{
                // Empty result: the list is reset, the recycler is hidden and the cloud
                // empty-state image is shown in its place.
                arrayList = new ArrayList<>();
                mRecyclerView.setVisibility(View.GONE);
                cloud.setVisibility(View.VISIBLE);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

    }




// Fetch types of outlets
    private void parseTypeData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int numResults = jsonObject.getInt("numResults");
            if (numResults > 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                typeName.add("All");
                typeId.add("0");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String _type = object.getString("name");
                    if(!_type.equalsIgnoreCase("company")) {
                        String id_ = object.getString("id");
                        typeName.add(_type);
                        typeId.add(id_);

                    }
                }

                // At this point the list holds at least the "All" entry.
                if (typeName.size() > 0) {
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, typeName);
                    spinner.setAdapter(arrayAdapter);

                    // ArrayAdapter shows each Employee through its toString().
                    ArrayAdapter<Employee> arrayAdapterEmp = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, employees);
                    spinner_emp.setAdapter(arrayAdapterEmp);

                }

            }

        } catch (JSONException ignored) {
            Helperfunctions.open_alert_dialog(requireActivity(), "",getString(R.string.something_went_wrong_try_again));
        }
    }


    @Override
    public void onClick(View view) {
        // Only the create button is handled. With nothing ticked the click does nothing and shows
        // no message.
        int id = view.getId();
        if (id == R.id.create_visit) {
                    if (Selected_ids != null) {
                    if(Selected_ids.size() != 0){
                        Log.d(TAG, "Selected Ids " + TextUtils.join(",", Selected_ids));
                        // Ids are joined with commas, e.g. ["5","9"] becomes "5,9".
                        createVisits(TextUtils.join(",", Selected_ids));
                    }
                }
        }
    }


    /**
     * Sends one request (task code 3) that creates visits for all given client ids on selectdate,
     * with status fixed at 10 and the logged-in emp_id. When selectdate is before today,
     * is_back_date=1 and today's date are added.
     */
    private void createVisits(String client_ids){

        boolean back_date = false;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String date1 = null;
        try {
            date1 = Utils.getDateOnly();
            String date2 = selectdate;
            // If either date fails to parse, the exception is logged and back_date stays false, so
            // the request is still sent as a normal visit.
            back_date = simpleDateFormat.parse(date1).after(simpleDateFormat.parse(date2));
        } catch (Exception e) {
            e.printStackTrace();
        }


            String url = LoginActivity.BaseUrl + "target/createvisitstockist/format/json";
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairList.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePairList.add(new BasicNameValuePair("empids", "" + emp_id));
            nameValuePairList.add(new BasicNameValuePair("client_id", client_ids));
            nameValuePairList.add(new BasicNameValuePair("start_date", selectdate));
            nameValuePairList.add(new BasicNameValuePair("status", 10 + ""));
            if(back_date) {
                nameValuePairList.add(new BasicNameValuePair("is_back_date", "1"));
                String date2 = Utils.getDateOnly();
                nameValuePairList.add(new BasicNameValuePair("back_date", date2));
            }

            Log.d("addVisit", nameValuePairList.toString());
            asyncCalls = new AsyncCalls(nameValuePairList, url,getActivity() , this, 3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncCalls.execute();

    }

    /**
     * Called only because setHasOptionsMenu(true) was set in onCreate. Any failure while wiring
     * the search view is logged and the menu stays as inflated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try{
            inflater.inflate(R.menu.search, menu);
            SearchManager searchManager =
                    (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(queryTextListener);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Filters on every text change. Submit returns false so the SearchView keeps its default
     * handling.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            filter(newText);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }
    };

    /**
     * Case-insensitive substring match on the outlet name; empty text matches every item. Nothing
     * happens while arrayList is empty. Otherwise a new adapter over the matches is given the same
     * Selected_ids, so ticks made while filtering count toward the visits created.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.ENGLISH);
        arrayList_search.clear();
        if (arrayList.size() > 0) {
            for (Melvero_Chemist_ToDo chemist : arrayList) {
                if (chemist.getName().toLowerCase(Locale.ENGLISH).contains(charText)) {
                    arrayList_search.add(chemist);
                }
            }
            AddBulkVisitAdapter hc = new AddBulkVisitAdapter(requireActivity(), arrayList_search,Selected_ids);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
            
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(hc);
            // Only the empty-state image is toggled here; the recycler's visibility is left as
            // parseOutletsData set it.
            if (arrayList_search.size() > 0)
                cloud.setVisibility(View.GONE);
            else
                cloud.setVisibility(View.VISIBLE);
        }
    }

}
