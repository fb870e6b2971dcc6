/*
 * Lets the user pick firms (outlets) from the local SQLite store and create visits to them in bulk
 * for one chosen date. onCreate reads the session preferences and fragment arguments. onCreateView
 * builds the employee list and fills the type and employee spinners through fetchType. Each
 * spinner selection then runs fetchFirmOffline, which queries the outlets table with the current
 * filters and hands the rows to the list adapter. The user's picks collect in Selected_ids, which
 * is shared with the adapter and the select-all box. The create button sends those ids to the
 * server, and OnTaskComplete shows the reply.
 */
package com.PelvoLor.FirmOffline;

import android.app.ProgressDialog;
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

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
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
 * Host fragment for bulk firm selection; it also receives server replies through
 * ApiCallInterface.OnTaskComplete, keyed by the request code given to AsyncCalls.
 */
public class AddBulkVisitToFirmV2 extends Fragment implements ApiCallInterface, View.OnClickListener {
    RecyclerView mRecyclerView;
    AddBulkVisitOfflineAdapter addBulkVisitAdapter;
    /**
     * Rows of the employee spinner, in spinner order, so a spinner position indexes this list
     * directly.
     */
    ArrayList<Employee> employees;
    Spinner spinner, spinner_emp;
    TextView count;
    Button create_visit;
    ImageView cloud;
    /**
     * typeName and typeId are parallel lists: index i of the type spinner shows typeName[i], and
     * its outlet_type_id filter is typeId[i], with index 0 holding "All" and "0".
     */
    private ArrayList<String> typeName = new ArrayList<>();
    /**
     * Ids of the chosen firms. The same list instance is passed to each adapter built here and is
     * read by the select-all box and by onClick, so it outlives list reloads and search filtering.
     */
    private ArrayList<String> Selected_ids = new ArrayList<>();
    private ArrayList<String> typeId = new ArrayList<>();
    /**
     * Full result of the latest load. fetchFirmOffline refills this instance in place, and the
     * select-all loop and filter both read it.
     */
    private ArrayList<Melvero_Chemist_ToDo> arrayList = new ArrayList<>();
    /**
     * Search results drawn from arrayList; filter clears and refills it on every query change.
     */
    private ArrayList<Melvero_Chemist_ToDo> arrayList_search = new ArrayList<>();
    private String supervised_emp, Db_name, USERNAME, zoneid, division, emp_id, user_id;
    AsyncCalls asyncCalls;
    private static final String TAG = "AddBulkVisitOffline";
    String divisionIds, selectBeatId, city, city_nor, selectdate;
    /**
     * Read from preferences: 1 means outlets are filtered by selectBeatId, and any other value
     * means they are filtered by city.
     */
    int beat_flag = 0;
    /**
     * Current spinner choices, used as filter values when the outlet query is built.
     */
    String selected_type_id = "", selected_emp_id = "";
    int is_firm_visit_offline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Preferences must be loaded first: Db_name, emp_id, beat_flag and the other session
        // fields are used by the views and queries created later.
        getSessionData();
        divisionIds = Utils.getDivisionids(getActivity());
        // The caller must supply these arguments. doInBackground calls equals on selectBeatId or
        // city, and createVisits parses selectdate as yyyy-MM-dd.
        selectBeatId = getArguments().getString("selectBeatId");
        city = getArguments().getString("city");
        city_nor = getArguments().getString("city_nor");
        selectdate=getArguments().getString("selectdate");
        Log.d(TAG, "AddBulkVisitToFirmV2"+selectdate);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.select_firm));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.bulk_visit_firm_main, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        AppCompatCheckBox checkBox = rootView.findViewById(R.id.selectAll);
        checkBox.setVisibility(View.VISIBLE);

        // Select-all works on the full arrayList, not on search results, and does nothing until
        // fetchFirmOffline has stored an adapter.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (addBulkVisitAdapter != null) {
                    if (isChecked) {
                        // Clearing before adding keeps each id in the list once, even if some rows
                        // were already picked one by one.
                        Selected_ids.clear();
                        for (Melvero_Chemist_ToDo etd : arrayList) {
                            etd.setSelected(Boolean.TRUE);
                            Selected_ids.add(etd.getId());
                        }
                        addBulkVisitAdapter.notifyDataSetChanged();

                    } else {
                        // Unchecking drops every pick, including ids picked before a reload or a
                        // filter change.
                        Selected_ids.clear();
                        for (Melvero_Chemist_ToDo etd : arrayList) {
                            etd.setSelected(Boolean.FALSE);
                        }
                        addBulkVisitAdapter.notifyDataSetChanged();

                    }
                }
            }
        });

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.cardList);
        spinner = rootView.findViewById(R.id.type);
        cloud = rootView.findViewById(R.id.cloud);
        create_visit = rootView.findViewById(R.id.create_visit);
        count = rootView.findViewById(R.id.count);
        spinner_emp = rootView.findViewById(R.id.employeespn);
        spinner_emp.setVisibility(View.VISIBLE);
        create_visit.setOnClickListener(this);

        // The stored value may be missing, empty or the literal text "null"; in each of these
        // cases only the user's own id is looked up.
        if (supervised_emp == null || supervised_emp.equalsIgnoreCase("") || supervised_emp.equalsIgnoreCase("null")) {
            employees = new ArrayList<>();
            employees = emp_data(emp_id, false);
        } else {
            Log.d("superVisedemp", "" + supervised_emp);
            try {
                employees = new ArrayList<>();
                // Builds a comma list such as "12,34,56" (own id, then supervised ids), which
                // emp_data splits and quotes for its IN clause; any failure falls back to the
                // user's own id alone.
                employees = emp_data(emp_id + "," + supervised_emp, false);
            } catch (Exception e) {
                employees = new ArrayList<>();
                employees = emp_data(emp_id, false);
            }
        }

        // These listeners are attached before fetchType sets the spinner adapters, so the
        // spinners' first selection after setup already triggers a load.
        spinner_emp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the spinner position as an index into employees, which is also the
                // adapter's data, so both stay in step.
                selected_emp_id = employees.get(spinner_emp.getSelectedItemPosition()).getMr_emp_id();
                fetchOutlets();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // typeId is index-aligned with the type spinner, so position i gives the
                // outlet_type_id; position 0 gives "0", which stands for "All".
                selected_type_id = typeId.get(i);
                fetchOutlets();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Runs after employees is built, because fetchType also uses that list as the employee
        // spinner's data.
        fetchType();
        return rootView;
    }

    /**
     * Fills the type spinner from the local firm_outlet table and attaches both spinner adapters.
     * Each call appends to typeName and typeId rather than replacing them.
     */
    private void fetchType() {
        SQLiteDatabase db = new DataBaseHelper(getActivity()).getWritableDatabase();
        String query;
        // The "All" and "0" entry goes first, so spinner position 0 means no type filter in
        // doInBackground.
        typeName.add("All");
        typeId.add("0");
        query = "Select * from firm_outlet";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("server_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Rows named "company" (in any letter case) are left out of both lists together,
                // which keeps the two lists index-aligned.
                if (!name.equalsIgnoreCase("company")) {
                    typeName.add(name);
                    typeId.add(id);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        // Both the cursor and the database are closed before the adapters are set; the spinners
        // only keep the copied strings.
        db.close();
        if (typeName.size() > 0) {
            ArrayAdapter adapter = new ArrayAdapter(requireActivity(), R.layout.spinner_item, typeName);
            spinner.setAdapter(adapter);
        }
        // ArrayAdapter shows each Employee through its toString, and doInBackground compares that
        // same text with "All".
        ArrayAdapter adapter = new ArrayAdapter(requireActivity(), R.layout.spinner_item, employees);
        spinner_emp.setAdapter(adapter);

    }

    /**
     * Every reload runs as a new AsyncTask, because an AsyncTask instance can run only once.
     */
    private void fetchOutlets() {
        new fetchFirmOffline().execute();
    }

    private void getSessionData() {
        // Missing keys fall back to "" for strings and 0 for ints, so every later check must treat
        // the empty string as "not set".
        SharedPreferences prefs = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Db_name = prefs.getString("dbname", "");
        USERNAME = prefs.getString("username", "");
        zoneid = prefs.getString("Zone", "");
        division = prefs.getString("division_name", "");
        emp_id = prefs.getString("empID", "");
        user_id = prefs.getString("userId", "");
        supervised_emp = prefs.getString("supervised_emp", "");
        is_firm_visit_offline = prefs.getInt("is_firm_visit_offline", 0);
        beat_flag = prefs.getInt("beat_flag", 0);
    }

    /**
     * Builds the employee spinner rows. An optional "All" entry comes first, then the logged-in
     * user, then every all_mrs row whose emp_id is in empid, apart from the user's own. For
     * example, "12,34" becomes the IN list '12','34'.
     */
    public ArrayList<Employee> emp_data(String empid, boolean negative_emp) {
        ArrayList<Employee> employees = new ArrayList<>();
        SQLiteDatabase db1 = null;
        Cursor cursor_queries = null;
        try {
            String[] str = empid.split(",");
            String emp = null;
            for (int i = 0; i < str.length; i++) {
                if (i == 0) {
                    // The first id opens the list and later ids are appended with a leading comma,
                    // so "12,34" gives "'12','34'".
                    emp = "'" + str[i] + "'";
                } else {
                    emp = emp + ",'" + str[i] + "'";
                }
            }
            if (negative_emp) {
                // The "All" entry carries the whole comma list as its id; here it is added only
                // when negative_emp is true.
                employees.add(new Employee("All", empid, 0, 0));
            }
            String select_emp;
            db1 = new DataBaseHelper(requireActivity()).getReadableDatabase();
            select_emp = "SELECT * from all_mrs WHERE emp_id in(" + emp + ")";
            Log.d("select_emp", select_emp);
            // The user is always added from the session values rather than from all_mrs. If
            // user_id is not a number, parseInt throws, the catch ends the method, and the list
            // returned may be empty.
            employees.add(new Employee(USERNAME, emp_id, Integer.parseInt(user_id), 0));

            cursor_queries = db1.rawQuery(select_emp, null);
            if (cursor_queries.moveToFirst()) {
                do {
                    // Skips the user's own row so that the user does not appear twice after the
                    // session entry added above.
                    if (!cursor_queries.getString(cursor_queries.getColumnIndex("emp_id")).equals(emp_id)) {
                        employees.add(new Employee(cursor_queries.getString(cursor_queries.getColumnIndex("username")), cursor_queries.getString(cursor_queries.getColumnIndex("emp_id")), Integer.parseInt(cursor_queries.getString(cursor_queries.getColumnIndex("user_id"))), 0));
                    }
                } while (cursor_queries.moveToNext());
            }
            cursor_queries.close();
        } catch (Exception e) {
        } finally {
            // The finally block closes both resources on the success path and after any exception,
            // and the result is still returned.
            if (cursor_queries != null) {
                cursor_queries.close();
            }
            if (db1 != null) {
                db1.close();
            }
        }
        return employees;
    }

    @Override
    public void OnTaskComplete(String result, int i) {
        Log.d("DeleteClient", result);
        switch (i) {
            case 0:
                // outlet type
                parseTypeData(result);
                break;
            case 1:
                // outlet
                parseOutletsData(result);
                break;
            case 11:
                try {
                    Log.d("response client delete", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "true" status shows a confirmation; any other status or unreadable
                    // JSON is ignored with no message.
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        Helperfunctions.open_alert_dialog(requireActivity(), "", getString(R.string.delete_request_sent));
                    }
                } catch (Exception e) {

                }
                break;
            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A "True" status reloads the firm list. The server message is shown either
                    // way, in French when the app language is "fr" and msg_fr is present.
                    if (jsonObject.getString("status").equalsIgnoreCase("True")) {
                        fetchOutlets();
                    }
                    if (Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr") && jsonObject.has("msg_fr")) {
                        Helperfunctions.open_alert_dialog(requireActivity(), "", jsonObject.getString("msg_fr"));
                    } else {
                        Helperfunctions.open_alert_dialog(requireActivity(), "", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helperfunctions.open_alert_dialog(requireActivity(), "", getString(R.string.something_went_wrong_try_again));
                }
                break;
            case 3:
                try {
                    JSONObject json = new JSONObject(result);
                    // On "success" the dialog cannot be dismissed without OK. OK resets the
                    // toolbar title and pops the back stack through the "ptour" entry, which
                    // closes this screen.
                    if (json.getString("msg").equalsIgnoreCase("success")) {
                        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(requireActivity());
                        alertDialog1.setTitle("");
                        if (Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr") && json.has("msg1_fr")) {
                            alertDialog1.setMessage(json.getString("msg1_fr"));
                        } else {
                            alertDialog1.setMessage(json.getString("msg1"));
                        }
                        alertDialog1.setCancelable(false);
                        alertDialog1.setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.cancel();
                            ((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.bribeno_cal));
                            getActivity().getSupportFragmentManager().popBackStack("ptour", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        });
                        alertDialog1.show();
                    } else {
                        Helperfunctions.open_alert_dialog(requireActivity(), "", json.getString("msg1"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The isAdded check keeps requireActivity from throwing when the reply arrives
                    // after the fragment has been detached.
                    if (isAdded())
                        Helperfunctions.open_alert_dialog(requireActivity(), "", getString(R.string.something_went_wrong_try_again));
                }
                break;
        }
    }

    /**
     * Builds list rows from a server JSON reply. It writes the count label, fills arrayList, and
     * binds a new adapter when there are results, or shows the empty-state image when numResults
     * is 0.
     */
    private void parseOutletsData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int numResult = json.getInt("numResults");
            try {
                // The label is the selected type plus the server count, for example "All(12)". Any
                // failure here is swallowed so that parsing goes on.
                count.setText(spinner.getSelectedItem().toString() + "(" + numResult + ")");
            } catch (Exception e) {
            }
            if (numResult > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud.setVisibility(View.GONE);
                // Replaces arrayList with a new instance rather than refilling it, so the list
                // object read by select-all changes here.
                arrayList = new ArrayList<Melvero_Chemist_ToDo>();
                JSONArray ar = json.getJSONArray("results");
                for (int i = 0; i < ar.length(); i++) {
                    JSONObject object = ar.getJSONObject(i);
                    String id = object.getString("id");
                    String name = object.getString("firm_name");
                    String phone = object.getString("contact_number");
                    String address = object.getString("address");
                    String city = object.getString("city");
                    String type = object.getString("type");
                    String approved = object.getString("is_approved");
                    String dist_id = object.getString("distributor_id");
                    String type_id = object.getString("outlet_type_id");
                    String distributor_email = object.getString("email_id");
                    String customer_code = object.getString("customercode");
                    String inst_code = object.getString("institutioncode");
                    String contact_person = object.getString("contact_person");
                    String zone_name = object.getString("zone_name");
                    String division_name = object.getString("division_name");
                    String assigned_email = object.getString("assigned_email");
                    String latitude = object.getString("latitude");
                    String longitude = object.getString("longitude");
                    int outlet_type_id = object.getInt("outlet_type_id");
                    String zone_id = object.getString("zone_id");
                    String assigned_to = object.getString("assigned_to");
                    String client_assigned = object.getString("client_assigned");
                    // Empty customer and institution codes become "0" before the model is built.
                    if (customer_code == null || customer_code.equalsIgnoreCase("")) {
                        customer_code = "0";
                    }
                    if (inst_code == null || inst_code.equalsIgnoreCase("")) {
                        inst_code = "0";
                    }

                    String emp_ids = object.getString("emp_id");
                    Melvero_Chemist_ToDo listModel = new Melvero_Chemist_ToDo(name, phone, address, city, type, id, approved, type_id, dist_id,
                            distributor_email, customer_code, inst_code, outlet_type_id, contact_person, zone_name, zone_id, division_name, "0", assigned_email, assigned_to, latitude, longitude);

                    if (client_assigned != null) {
                        listModel.setClient_assigned(client_assigned);
                    } else {
                        listModel.setClient_assigned("0");
                    }
                    // An empty emp_id text is stored as "0", so assigned_emp_ids is never empty.
                    if (emp_ids.equalsIgnoreCase("")) {
                        listModel.setAssigned_emp_ids("0");
                    } else {
                        listModel.setAssigned_emp_ids(emp_ids);
                    }

                    String gst = object.getString("gstin");
                    String dl_no = object.getString("dl_no");
                    if (gst != null) {
                        listModel.setGstin(gst);
                    } else {
                        listModel.setGstin("");
                    }

                    if (dl_no != null) {
                        listModel.setDl_no(dl_no);
                    } else {
                        listModel.setDl_no("");
                    }
                    // Rows whose id is already in Selected_ids start out ticked, so earlier picks
                    // stay visible after a reload.
                    if (Selected_ids.contains(id))
                        listModel.setSelected(true);
                    arrayList.add(listModel);
                }

                if (arrayList.size() > 0) {
                    // This adapter is held in a local variable, so addBulkVisitAdapter, which
                    // select-all notifies, is not updated here.
                    AddBulkVisitOfflineAdapter adapter = new AddBulkVisitOfflineAdapter(requireActivity(), arrayList, Selected_ids, selectdate);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    mRecyclerView.setAdapter(adapter);
                }
            } else {
                mRecyclerView.setVisibility(View.GONE);
                cloud.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the type and employee spinners from a server JSON type list. It appends an "All" entry
     * and the non-"company" types, so the two lists stay index-aligned the same way fetchType
     * keeps them.
     */
    private void parseTypeData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int numResult = json.getInt("numResults");
            if (numResult > 0) {
                JSONArray ar = json.getJSONArray("results");
                typeName.add("All");
                typeId.add("0");
                for (int i = 0; i < ar.length(); i++) {
                    JSONObject object = ar.getJSONObject(i);
                    String type_name = object.getString("name");
                    if (!type_name.equalsIgnoreCase("company")) {
                        typeName.add(object.getString("name"));
                        typeId.add(object.getString("id"));
                    }
                }
                // The size check always passes once "All" has been added; both adapters are then
                // set again.
                if (typeName.size() > 0) {
                    ArrayAdapter adapter = new ArrayAdapter(requireActivity(), R.layout.spinner_item, typeName);
                    spinner.setAdapter(adapter);
                    ArrayAdapter adapter1 = new ArrayAdapter(requireActivity(), R.layout.spinner_item, employees);
                    spinner_emp.setAdapter(adapter1);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.create_visit:
                // With nothing picked, the click does nothing and no request is sent.
                if (Selected_ids == null || Selected_ids.size() == 0)
                    return;
                Log.d(TAG, "Selected Ids " + TextUtils.join(",", Selected_ids));
                // The picks are sent as one comma-joined string; for example ["5","9"] becomes
                // "5,9" as client_id.
                createVisits(TextUtils.join(",", Selected_ids));
                break;

        }
    }

    /**
     * Posts one visit request for every id in joined on selectdate, and marks it as a back-dated
     * visit when today falls after that date. The reply comes back to OnTaskComplete under code 3.
     */
    private void createVisits(String joined) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // today is after the selected date: the visit is created for a past day
        boolean isBackDate=false;
        try {
            Date s1,s2;
            // Both dates are parsed in the same yyyy-MM-dd form, so after() compares calendar
            // days. If either parse fails, isBackDate stays false and the extra fields are not
            // sent.
            s1=sdf.parse(Utils.getDateOnly());
            s2=sdf.parse(selectdate);
            isBackDate = s1.after(s2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = LoginActivity.BaseUrl + "target/createvisitstockist/format/json";
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        p.add(new BasicNameValuePair("dbname", Db_name));
        // The visits are sent under the logged-in user's emp_id, not the employee chosen in the
        // spinner, which only filters the list.
        p.add(new BasicNameValuePair("empids", "" + emp_id));
        p.add(new BasicNameValuePair("client_id", joined));
        p.add(new BasicNameValuePair("start_date", selectdate));
        p.add(new BasicNameValuePair("status", "10"));
        if(isBackDate) {
            // For a past day the request also carries today's date as back_date, next to
            // start_date.
            p.add(new BasicNameValuePair("is_back_date", String.valueOf(1)));
            p.add(new BasicNameValuePair("back_date", Utils.getDateOnly()));
        }
        Log.d("addVisit",p.toString());
        asyncCalls = new AsyncCalls(p, url, getActivity(), this, 3);
        // On HONEYCOMB and later, executeOnExecutor lets this call run on the thread pool, so it
        // can run next to other AsyncTasks instead of waiting behind them in the default serial
        // queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncCalls.execute();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Any failure while setting up the search view is swallowed, so the screen still works
        // without search.
        try {
            inflater.inflate(R.menu.search, menu);
            final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
            search.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            search.setOnQueryTextListener(queryTextListener);
        } catch (Exception e) {

        }
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {

            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Filtering runs on every keystroke. Submit returns false, so the SearchView goes on
            // with its default handling.
            filter(newText);
            return true;
        }
    };

    /**
     * Keeps the arrayList rows whose name contains the text, ignoring case, and shows them through
     * a new adapter that shares Selected_ids. An empty query matches every row, and nothing
     * happens while arrayList is empty.
     */
    public void filter(String charText) {
        // Both sides are lowercased with the English locale, so a query like "ph" matches "Alpha
        // Pharma" whatever the device language is.
        charText = charText.toLowerCase(Locale.ENGLISH);
        arrayList_search.clear();
        if (arrayList.size() > 0) {
            for (Melvero_Chemist_ToDo item : arrayList) {
                if (item.getName().toLowerCase(Locale.ENGLISH).contains(charText)) {
                    arrayList_search.add(item);
                }
            }

            // The filtered adapter gets the same Selected_ids list, so a pick made while searching
            // is kept when the full list comes back.
            AddBulkVisitOfflineAdapter adapter = new AddBulkVisitOfflineAdapter(requireActivity(), arrayList_search, Selected_ids, selectdate);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            mRecyclerView.setAdapter(adapter);
            if (arrayList_search.size() > 0) {
                cloud.setVisibility(View.GONE);
            } else {
                cloud.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Loads outlets from the local database on a worker thread and binds them on the main thread.
     * It shows a blocking progress dialog for the whole run.
     */
    class fetchFirmOffline extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        /**
         * Private buffer for one run. onPostExecute copies it into arrayList, so the shared list
         * is only changed on the main thread.
         */
        ArrayList<Melvero_Chemist_ToDo> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            // The dialog cannot be cancelled, so the user cannot change the filters while a query
            // is running.
            pd.setCancelable(false);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // firm_name != '' leaves out unnamed outlets; every other filter is appended to this
            // base as an AND clause.
            String query = "Select * from outlets WHERE firm_name != '' ";
            String firm_divisions = " AND division_id IN(" + divisionIds + ")";
            String assigned_emp = "";
            String firm_type = "";
            String beat_query = "";

            // Matches selected_emp_id as a whole element of the comma-list emp_id column: alone,
            // last, first or in the middle. For example, 34 matches "34", "12,34", "34,56" and
            // "12,34,56", but not "134".
            if(!spinner_emp.getSelectedItem().toString().equals("All")) {
                assigned_emp =" AND (emp_id='"+selected_emp_id+"' or emp_id LIKE'%,"
                        +selected_emp_id+"' or  emp_id LIKE'"+selected_emp_id+",%' or emp_id LIKE'%,"+selected_emp_id+",%') ";
            }
            if(!spinner.getSelectedItem().toString().equals("All")) {
                // "All" in the type spinner adds no type clause; otherwise the id from typeId is
                // compared with outlet_type_id.
                firm_type = " AND outlet_type_id = " + selected_type_id;
            }
            // In beat mode an empty selectBeatId adds no area filter. In city mode city is placed
            // inside IN (...) as given, so it must already be a comma list of quoted upper-case
            // names.
            if (beat_flag == 1) {
                if (!selectBeatId.equals("")) {
                    beat_query = " AND beat_id in (" + selectBeatId + ") ";
                }
            } else if (!city.equals("")) {
                beat_query = " AND (upper(city) in (" + city + ")) ";
            }

            // Clauses are joined as base, area, employee, division, type; each one begins with
            // AND, so the order does not change the result.
            query = query + beat_query + assigned_emp +" " +firm_divisions+" " +firm_type;

            Log.w("fetchOutletOffline", query);
            // Rows are gathered into a separate list and copied over in onPostExecute, so earlier
            // rows do not pile up across reloads.
            loaded.clear();
            SQLiteDatabase db1 = new DataBaseHelper(getActivity()).getWritableDatabase();
            Cursor cursor = db1.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do
                {
                    // firm_id becomes the row id that Selected_ids stores and that createVisits
                    // sends as client_id.
                    int server_id = cursor.getInt(cursor.getColumnIndex("firm_id"));

                    String name = cursor.getString(cursor.getColumnIndex("firm_name"));
                    String phone = cursor.getString(cursor.getColumnIndex("contact_number"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    // Inside this loop, city and emp_id are row values that shadow the fragment
                    // fields with the same names.
                    String city = cursor.getString(cursor.getColumnIndex("city"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    int outlet_type_id = cursor.getInt(cursor.getColumnIndex("outlet_type_id"));
                    int approved = cursor.getInt(cursor.getColumnIndex("is_approved"));
                    int dist_id = cursor.getInt(cursor.getColumnIndex("dist_id"));
                    String dist_email = cursor.getString(cursor.getColumnIndex("dist_email"));
                    String melvero_email = cursor.getString(cursor.getColumnIndex("stck_email"));
                    String customer_code = cursor.getString(cursor.getColumnIndex("customercode"));
                    String inst_code = cursor.getString(cursor.getColumnIndex("institutioncode"));
                    String contact_person = cursor.getString(cursor.getColumnIndex("contact_person"));
                    String zone_name = cursor.getString(cursor.getColumnIndex("zone_name"));
                    String division_name = cursor.getString(cursor.getColumnIndex("division_name"));
                    String assigned_email = cursor.getString(cursor.getColumnIndex("assigned_email"));
                    String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    String zone_id = cursor.getString(cursor.getColumnIndex("zone_id"));
                    String assigned_to = cursor.getString(cursor.getColumnIndex("assigned_to_string"));
                    String assigned_to_name = cursor.getString(cursor.getColumnIndex("assigned_to_name"));
                    String client_assigned = cursor.getString(cursor.getColumnIndex("client_assigned"));
                    String firm_code = cursor.getString(cursor.getColumnIndex("firm_code"));
                    String division_id = cursor.getString(cursor.getColumnIndex("division_id"));
                    String emp_id = cursor.getString(cursor.getColumnIndex("emp_id"));
                    String dob = cursor.getString(cursor.getColumnIndex("dob"));
                    String gst_no = cursor.getString(cursor.getColumnIndex("gstin"));
                    String dl_no = cursor.getString(cursor.getColumnIndex("dl_no"));
                    String img_array = cursor.getString(cursor.getColumnIndex("img_array"));

                    Melvero_Chemist_ToDo listModel = new Melvero_Chemist_ToDo(name, phone, address, city, type,
                            String.valueOf(server_id), String.valueOf(approved), dist_email,
                            String.valueOf(dist_id), melvero_email, customer_code, inst_code,
                            outlet_type_id, contact_person, zone_name, zone_id, division_name,
                            String.valueOf(division_id), assigned_email, assigned_to, latitude, longitude);


                    listModel.setDob(dob);
                    listModel.setAssignedToName(assigned_to_name);
                    if (client_assigned != null) {
                        listModel.setClient_assigned(client_assigned);
                    } else {
                        listModel.setClient_assigned("0");
                    }
                    // An empty emp_id is stored as "0"; a NULL column value would make this
                    // equalsIgnoreCase call throw.
                    if (emp_id.equalsIgnoreCase("")) {
                        listModel.setAssigned_emp_ids("0");
                    } else {
                        listModel.setAssigned_emp_ids(emp_id);
                    }

                    // NULL gstin and dl_no columns become empty strings, so the model never holds
                    // null for them.
                    if (gst_no != null) {
                        listModel.setGstin(gst_no);
                    } else {
                        listModel.setGstin("");
                    }
                    if (dl_no != null) {
                        listModel.setDl_no(dl_no);
                    } else {
                        listModel.setDl_no("");
                    }

                    listModel.setImg_array(img_array);
                    listModel.setDoctor_code(firm_code);

                    loaded.add(listModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The cursor and database are closed before the method returns; the empty result
            // string is not used.
            db1.close();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Refills the same arrayList instance rather than replacing it, so the select-all box
            // and filter see the new rows.
            arrayList.clear();
            arrayList.addAll(loaded);

            // The label shows the selected type and the local row count, for example "All(7)".
            count.setText(spinner.getSelectedItem()
                    .toString() + "(" + arrayList.size() + ")");
            if (arrayList.size() > 0) {
                // Stored in the field so that the select-all box can call notifyDataSetChanged on
                // the adapter that is currently shown.
                addBulkVisitAdapter = new AddBulkVisitOfflineAdapter(requireActivity(), arrayList, Selected_ids, selectdate);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                mRecyclerView.setAdapter(addBulkVisitAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                cloud.setVisibility(View.VISIBLE);
            }
            // Dismissed last, after the list or the empty-state image has been shown.
            pd.dismiss();
        }
    }
}
