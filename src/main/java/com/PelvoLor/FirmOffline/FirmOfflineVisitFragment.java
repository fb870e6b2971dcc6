/*
 * Lists the field visits stored in the local SQLite database for a chosen year, month and status,
 * and, when the session supplies supervised staff, for a chosen employee. onViewCreated reads the
 * session preferences and builds the employee list, then wires a chain of spinners: the year
 * listener rebuilds the month spinner, the month listener stores the year-month and rebuilds the
 * status spinner, and the status listener either rebuilds the employee spinner or queries
 * directly. callApi joins visit rows with outlet rows into MelveroVisitPojo objects for the
 * adapter. The toolbar search filters that list by firm name. Tapping a row offers check-in or
 * skip, and a check-in result replaces that row in place.
 */
package com.PelvoLor.FirmOffline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.MelveroVisitPojo;
import com.adapter.AsyncCalls;
import com.adapter.GridSpacingItemDecoration;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.R;
import com.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Registers itself with the adapter as its click callback, so row taps arrive in OnclickItem.
 */
public class FirmOfflineVisitFragment extends Fragment implements AdapterMelveroVisitOffline.OnClickItem {

    DataBaseHelper dataBaseHelper;
    SQLiteDatabase sqLiteDatabase;
    private RecyclerView mRecyclerView;
    AdapterMelveroVisitOffline adapter;
    /**
     * The first list holds the full result of the latest query; the second holds the search subset
     * and is null while no filter applies, which is how onActivityResult tells which list the
     * adapter is showing.
     */
    ArrayList<MelveroVisitPojo> melveroVisitPojos, melveroVisitPojos_search;
    boolean formAdmin;
    TextView loadingBox;
    ImageView cloud3;
    private String[] month_list, year_list;
    private Spinner monthSPN, yearSPN, statusSPN;
    LinearLayout lay2_emp;
    Spinner spnEmp;
    /**
     * Remembered across month changes so that rebuilding the status spinner can restore the
     * previous choice.
     */
    String selected_status = "ALL";
    /**
     * Only its YEAR field is used: the year listener writes it and the month listener reads it.
     */
    Calendar month;
    String FalgForEditVisit;
    /**
     * final_data holds the "year-MM" text built by the month listener; callApi splits it on "-",
     * so the month listener must have run before any query.
     */
    String Db_name, supervised_emp, emp_id, user_id, username, final_data;
    ArrayList<Employee> employees;
    /**
     * -1 means no employee has been picked yet; otherwise this position is restored whenever the
     * status spinner rebuilds the employee spinner.
     */
    int selected_emp_pos = -1;
    private ArrayList<String> status = new ArrayList<>();
    AsyncCalls asyncCalls;

    /**
     * Request code passed when starting the check-in screen.
     */
    private static final int CHECKIN = 101;
    private static final String TAG = "MelveroVisitfragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(">>>>>>>>","FirmOfflineVisitFragment");
        // Needed so that onCreateOptionsMenu is called and the search item is added.
        setHasOptionsMenu(true);
    }

    /**
     * When supervised_emp holds ids other than "" or "null", the employee list is built from those
     * ids with the logged-in user added; otherwise it is built from the user's own id only.
     */
    private void getSessionData() {
        SharedPreferences pref = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        emp_id = pref.getString("empID", "");
        user_id = pref.getString("userId", "");
        username = pref.getString("username", "");
        Db_name = pref.getString("dbname", "");
        supervised_emp = pref.getString("supervised_emp", "");
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null")) {
            Log.d("superVisedemp", "" + supervised_emp);
            try {
                employees = new ArrayList<>();
                // For example, supervised_emp "12,15" loads rows for '12' and '15', then puts the
                // placeholder at position 0 and the logged-in user at position 1.
                employees = emp_data(supervised_emp, true);

            } catch (Exception e) {
                employees = new ArrayList<>();
                employees = emp_data(emp_id, false);

            }
        } else {
            employees = new ArrayList<>();
            employees = emp_data(emp_id, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as Back; true is returned for every item, so this method consumes
        // all menu events.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.stck_all_visit_layout, container, false);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps the fields across configuration changes, so the list, the selected positions and
        // final_data survive a rotation.
        setRetainInstance(true);
        // Must run before the spinners are wired, because the status listener reads employees and
        // emp_id.
        getSessionData();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        dataBaseHelper = new DataBaseHelper(getActivity());
        // The open database is kept in a field, and callApi reads from it.
        sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        // The host activity's "formAdmin" extra is passed unchanged into each new adapter.
        formAdmin = getActivity().getIntent().getBooleanExtra("formAdmin", false);
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();
        // Cleared first, so a repeated onViewCreated on the retained instance does not add the
        // entries twice.
        status.clear();
        status.add(getString(R.string.today));
        status.add(getString(R.string.all));
        loadingBox = view.findViewById(R.id.loadingBox);
        mRecyclerView = view.findViewById(R.id.cardList);
        // A single-span grid shows the visits as one column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 30, true));
        cloud3 = view.findViewById(R.id.cloud);
        LinearLayout firmlay = view.findViewById(R.id.lay1);
        firmlay.setVisibility(View.VISIBLE);
        statusSPN = view.findViewById(R.id.spnStatus);
        yearSPN = view.findViewById(R.id.spnYear);
        monthSPN = view.findViewById(R.id.spnMonth);
        lay2_emp = view.findViewById(R.id.lay2_emp);
        spnEmp = view.findViewById(R.id.spnEmp);
        month = Calendar.getInstance();
        FalgForEditVisit = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("FalgForEditVisit", null);
        ArrayAdapter<String> aa = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, year_list);
        aa.setDropDownViewResource(R.layout.spinner_item);
        //Setting the ArrayAdapter data on the Spinner
        yearSPN.setAdapter(aa);
        DateFormat sdf = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String curr_year = sdf.format(new Date());
        // Selecting the current year makes the year listener fire, which starts the whole listener
        // chain.
        yearSPN.setSelection(aa.getPosition(curr_year));
        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Copies the chosen year into month so that the month listener builds the right
                // prefix.
                month.set(Calendar.YEAR, Integer.parseInt(year_list[yearSPN.getSelectedItemPosition()]));
                Calendar aCal = Calendar.getInstance();
                int monthh = aCal.get(Calendar.MONTH);
                Log.d("monthh", "" + monthh);
                final ArrayAdapter<String> bb = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, month_list);
                bb.setDropDownViewResource(R.layout.spinner_item);
                //Setting the ArrayAdapter data on the Spinner
                monthSPN.setAdapter(bb);
                String sel_year = year_list[yearSPN.getSelectedItemPosition()];
                // Calendar.MONTH is 0-based and is used directly as the spinner position; for any
                // other year the spinner stays at position 0.
                if (sel_year.equalsIgnoreCase(curr_year)) {
                    monthSPN.setSelection(monthh);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Builds a two-digit month: position 2 gives 3, padded to "03", so final_data
                // becomes "<year>-03".
                int selected_nm = position + 1;
                String sel_month;
                if (selected_nm < 10) {
                    sel_month = "0" + selected_nm;
                } else {
                    sel_month = "" + selected_nm;
                }
                int selected_year = month.get(Calendar.YEAR);
                final_data = selected_year + "-" + sel_month;
                final ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, status);
                adapter1.setDropDownViewResource(R.layout.spinner_item);
                // A new status adapter fires the status listener again, so changing the month
                // reloads the list.
                statusSPN.setAdapter(adapter1);
                // Restores the last status by matching its text against the adapter entries.
                if (selected_status != null) {
                    statusSPN.setSelection(adapter1.getPosition(selected_status));
                } else {
                    statusSPN.setSelection(adapter1.getPosition(getString(R.string.today)));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        statusSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored so that later month changes reselect the same status.
                selected_status = adapterView.getItemAtPosition(i).toString();
                // With an employee list, the query waits for an employee to be selected; without
                // one, the list loads at once for the logged-in emp_id.
                if (employees != null && employees.size() != 0) {
                    lay2_emp.setVisibility(View.VISIBLE);
                    final ArrayAdapter<Employee> adapter2 = new ArrayAdapter(getActivity(), R.layout.spinner_item, employees);
                    spnEmp.setAdapter(adapter2);
                    // Reselecting the earlier position fires the employee listener, which runs the
                    // query with the new status.
                    if (selected_emp_pos != -1) {
                        spnEmp.setSelection(selected_emp_pos);
                    } else {
                        // Only when a network is available is the logged-in user's row
                        // preselected; otherwise the spinner stays at the placeholder and nothing
                        // loads until a pick is made.
                        if (ConnectionDetector.checkNetworkStatus(requireActivity())) {
                            for (int j1 = 0; j1 < employees.size(); j1++) {
                                if (employees.get(j1).getMr_emp_id().equalsIgnoreCase(emp_id)) {
                                    spnEmp.setSelection(j1);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    callApi(selected_status, emp_id);
                    Log.w(">>>>>>>>>>>> callapi ", "statusSPN");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // The placeholder position is recorded too, so a later rebuild restores it and
                // again skips the query.
                selected_emp_pos = pos;
                // position 0 is the "Select Employee" placeholder
                if (pos != 0) {
                    callApi(selected_status, employees.get(pos).getMr_emp_id());
                    Log.w(">>>>>>>>>>>> callapi ", "spnEmp");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Filters visit rows by the year-month prefix of start_date and by employee. For example, with
     * "All" and final_data "<year>-03", every March row of that employee matches. Any other status
     * also requires start_date to equal today's yyyy-MM-dd, so a month other than the current one
     * returns no rows.
     */
    private void callApi(String selected_status, String selectedEmp) {
        String[] date_sel = final_data.split("-");
        String where;
        String today_date;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        today_date = sdf.format(new Date());
        // The status is compared case-insensitively with the localized "all" string; any other
        // value takes the today-only branch.
        if (selected_status.equalsIgnoreCase(getString(R.string.all))) {
            where = " WHERE start_date glob('" + date_sel[0] + "-" + date_sel[1] + "*') " + " AND empids = '" + selectedEmp + "' ";
        } else {
            where = " WHERE start_date glob('" + date_sel[0] + "-" + date_sel[1] + "*') " + " AND start_date = '" + today_date + "' AND empids = '" + selectedEmp + "' ";
        }
        // A fresh list is built on each call, and the adapter is rebuilt from it below.
        melveroVisitPojos = new ArrayList<>();
        // An inner join on client_id = firm_id, so visit rows without a matching outlet are not
        // returned.
        String query = "SELECT w.*," + "o.firm_code" +
                " ,o.firm_name, o.firm_name,o.latitude," +
                " o.longitude, o.customercode, o.institutioncode, o.outlet_type_id, o.division_id, o.division_name, o.city," +
                " o.contact_number, o.contact_person,o.assigned_outlet_type_id FROM firm_workorder W JOIN outlets o ON W.client_id = o.firm_id " + where;

        Log.w("query >>>>", query);

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        // An empty result skips the loop and leaves the list empty.
        if (cursor.moveToFirst()) {
            while (true) {
                // firm_id is filled from the outlet_type_id column.
                int firm_id = cursor.getInt(cursor.getColumnIndex("outlet_type_id"));
                String customerCode = cursor.getString(cursor.getColumnIndex("customercode"));
                // Blank customer and institution codes become "0".
                if (customerCode == null || customerCode.equals("")) {
                    customerCode = "0";
                }
                String institutionCode = cursor.getString(cursor.getColumnIndex("institutioncode"));
                if (institutionCode == null || institutionCode.equals("")) {
                    institutionCode = "0";
                }
                int division_id = cursor.getInt(cursor.getColumnIndex("division_id"));
                String division_name = cursor.getString(cursor.getColumnIndex("division_name"));
                String firm_contact_no = cursor.getString(cursor.getColumnIndex("contact_number"));
                String firm_contact_person = cursor.getString(cursor.getColumnIndex("contact_person"));
                String outlet_name = cursor.getString(cursor.getColumnIndex("firm_name"));
                String city_name = cursor.getString(cursor.getColumnIndex("city"));
                String server_id = cursor.getString(cursor.getColumnIndex("server_id"));
                String app_id = cursor.getString(cursor.getColumnIndex("app_id"));
                String outlet_id = cursor.getString(cursor.getColumnIndex("client_id"));
                String empids = cursor.getString(cursor.getColumnIndex("empids"));
                String mr_latlon_from = cursor.getString(cursor.getColumnIndex("mr_latlon_from"));
                String start_date = cursor.getString(cursor.getColumnIndex("start_date"));
                String client_type = cursor.getString(cursor.getColumnIndex("status"));
                String pref_start_time = cursor.getString(cursor.getColumnIndex("pref_start_time"));
                String pref_end_time = cursor.getString(cursor.getColumnIndex("pref_end_time"));
                String clnt_type = cursor.getString(cursor.getColumnIndex("type"));
                String other_notes = cursor.getString(cursor.getColumnIndex("other_notes"));
                String firm_address = cursor.getString(cursor.getColumnIndex("firm_address"));
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                String promoted_drugs = cursor.getString(cursor.getColumnIndex("promoted_drugs"));
                String is_back_date = cursor.getString(cursor.getColumnIndex("is_back_date"));
                String back_date = cursor.getString(cursor.getColumnIndex("back_date"));
                String img_attachment = cursor.getString(cursor.getColumnIndex("img_attachment"));
                String firm_code = cursor.getString(cursor.getColumnIndex("firm_code"));
                String assigned_outlet_type_id = cursor.getString(cursor.getColumnIndex("assigned_outlet_type_id"));
                if (assigned_outlet_type_id == null) assigned_outlet_type_id = "";
                // A missing or blank server_id becomes "0" so that the parseInt below succeeds.
                if (server_id == null || server_id.equals("")) {
                    server_id = "0";
                }
                // outlet_id and the status column are parsed with no default, so they must hold
                // integer text.
                MelveroVisitPojo SVP = new MelveroVisitPojo(Integer.parseInt(server_id), Integer.parseInt(outlet_id), empids, mr_latlon_from, start_date, Integer.parseInt(client_type), pref_start_time, pref_end_time, clnt_type, outlet_name, city_name, firm_contact_no, firm_contact_person, firm_id, customerCode, institutionCode);
                // An empty coordinate becomes 0.0; otherwise the text must parse as a double.
                if (latitude.equals("")) {
                    SVP.setFirm_latitude(0.0);
                } else {
                    SVP.setFirm_latitude(Double.parseDouble(latitude));
                }
                if (longitude.equals("")) {
                    SVP.setFirm_longitude(0.0);
                } else {
                    SVP.setFirm_longitude(Double.parseDouble(longitude));
                }

                SVP.setFirm_address(firm_address);
                SVP.setMelvero_division_id(division_id);
                SVP.setMelvero_division_name(division_name);
                // Offline visits start with an empty JSON array as their order details, the text
                // "[]".
                SVP.setOrderDetails(new JSONArray().toString());
                SVP.setImgAttachment(img_attachment);
                SVP.setPromoted_drugs(promoted_drugs);
                SVP.setApp_id(app_id);
                // Blank back-date fields become "0"; is_back_date is then parsed as an int.
                if (back_date == null || back_date.equals("")) {
                    back_date = "0";
                }
                if (is_back_date == null || is_back_date.equals("")) {
                    is_back_date = "0";
                }
                SVP.setBack_date(back_date);
                SVP.setIs_back_date(Integer.parseInt(is_back_date));
                SVP.setClose_visit_remark(other_notes);
                SVP.setAssigned_outlet_type_id(assigned_outlet_type_id);
                SVP.setFirm_code(firm_code);
                melveroVisitPojos.add(SVP);
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
        Log.w(">>>>>>>>>>>> ", "" + melveroVisitPojos.size());
        // The adapter is replaced only when rows exist; resetting the search list to null marks
        // the full list as the one shown. With no rows, the placeholder image is shown and the
        // list is hidden.
        if (melveroVisitPojos.size() > 0) {
            adapter = new AdapterMelveroVisitOffline(getActivity(), melveroVisitPojos, formAdmin);
            adapter.setInterface(this);
            mRecyclerView.setAdapter(adapter);
            melveroVisitPojos_search = null;
            mRecyclerView.setVisibility(View.VISIBLE);
            cloud3.setVisibility(View.GONE);
        } else {
            cloud3.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Any failure while setting up the search menu is swallowed, which leaves the screen
            // without search.
            inflater.inflate(R.menu.search, menu);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(queryTextListener);
        } catch (Exception ignored) {
        }
    }

    /**
     * Filters on every keystroke using the lowercased text; returning false on submit leaves the
     * submit to SearchView's default handling.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            String query = newText.toLowerCase(Locale.ENGLISH);
            filter_all(query);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    /**
     * Keeps the visits whose firm name contains the text, ignoring case; for example, "cli"
     * matches "City Clinic", and empty text matches every visit.
     */
    public void filter_all(String newText) {

        melveroVisitPojos_search = new ArrayList<>();
        // Before any query has run there is nothing to filter.
        if (melveroVisitPojos == null) {
            return;
        }
        // The adapter exists here, because callApi creates one whenever it fills a non-empty list.
        if (melveroVisitPojos.size() > 0) {

            for (MelveroVisitPojo ga : melveroVisitPojos) {
                String outlet = ga.getFirm_name().toLowerCase(Locale.ENGLISH);
                if (outlet.contains(newText.toLowerCase(Locale.ENGLISH))) {

                    melveroVisitPojos_search.add(ga);
                }

            }
            if (melveroVisitPojos_search.size() > 0) {
                // The adapter now shows the subset, so adapter positions index into
                // melveroVisitPojos_search, which onActivityResult relies on.
                adapter.setarr(melveroVisitPojos_search);
                adapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud3.setVisibility(View.GONE);
            } else {
                adapter.setarr(melveroVisitPojos_search);
                adapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.GONE);
                cloud3.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending async work before the fragment is destroyed.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }

    /**
     * Turns a comma-separated id list into a quoted IN list, for example "12,15" into "'12','15'",
     * and reads those rows from all_mrs. Inside the loop the locals username and emp_id shadow the
     * fields, but the join step after the loop uses the session fields.
     */
    public ArrayList<Employee> emp_data(String supervised_emp, boolean join) {
        ArrayList<Employee> employees = new ArrayList<>();
        try {
            String[] superVisedEmpArr = supervised_emp.split(",");
            String in_superVisedEmpArr = null;
            for (int i = 0; i < superVisedEmpArr.length; i++) {
                if (i == 0) {
                    in_superVisedEmpArr = "'" + superVisedEmpArr[i] + "'";
                } else {
                    in_superVisedEmpArr = in_superVisedEmpArr + "," + "'" + superVisedEmpArr[i] + "'";
                }
            }
            DataBaseHelper db = new DataBaseHelper(getActivity());
            SQLiteDatabase sqLiteDatabase1 = db.getReadableDatabase();
            String query_emp;
            query_emp = "SELECT * from all_mrs WHERE emp_id in(" + in_superVisedEmpArr + ")";
            Log.d("select_emp", query_emp);
            Cursor cursor1 = sqLiteDatabase1.rawQuery(query_emp, null);
            if (cursor1.moveToFirst()) {
                while (true) {
                    String username = cursor1.getString(cursor1.getColumnIndex("username"));
                    String emp_id = cursor1.getString(cursor1.getColumnIndex("emp_id"));
                    // user_id must hold integer text; a failure here jumps to the catch below.
                    int user_id = Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("user_id")));

                    Employee e = new Employee(username, emp_id, user_id, 0);

                    employees.add(e);
                    if (!cursor1.moveToNext()) {
                        break;
                    }
                }
            }
            cursor1.close();
            // The placeholder always goes first, so real employees start at position 1. If an
            // exception occurs before this line, the list is returned without it.
            employees.add(0, new Employee("Select Employee", "0", 0, 0));

            // the logged-in user is listed right after the placeholder
            if (join) {
                // Adds the logged-in user from the session fields; if user_id is not numeric, the
                // catch below swallows the error and the user is not added.
                employees.add(1, new Employee(username, this.emp_id, Integer.parseInt(user_id), 0));
            }
        } catch (Exception ignored) {
        }
        return employees;
    }

    /**
     * position is the adapter position of the tapped row; it travels with the check-in request and
     * comes back as "index".
     */
    @Override
    public void OnclickItem(int position, MelveroVisitPojo melveroVisitPojo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] arr = {getString(R.string.go_to_visit), getString(R.string.skip_visit)};
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        Intent goIntent = new Intent(getActivity(), MelveroCheckinOfflineActivity.class);
                        // onActivityResult reads back the same "data_obj" and "index" keys.
                        goIntent.putExtra("data_obj", melveroVisitPojo);
                        goIntent.putExtra("index", position);
                        startActivityForResult(goIntent, CHECKIN);
                        break;
                    case 1:
                        // The skip screen is started without a request code, so the list is not
                        // refreshed when it closes.
                        Intent intent = new Intent(requireContext(), FirmSkipVisitActivity.class);
                        intent.putExtra("isOffline", true);
                        intent.putExtra("id", "" + melveroVisitPojo.getApp_id());
                        startActivity(intent);
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Applies only a RESULT_OK reply with data and a valid index. It replaces that position in the
     * displayed list, the matching visit in the full list, and redraws just that row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
        if (data == null || resultCode != Activity.RESULT_OK) return;
        int index = data.getIntExtra("index", -1);
        MelveroVisitPojo melveroVisitPojo = data.getParcelableExtra("data_obj");
        // Picks the list the adapter currently displays, so that index refers to the same row the
        // user tapped.
        ArrayList<MelveroVisitPojo> shown = melveroVisitPojos_search != null ? melveroVisitPojos_search : melveroVisitPojos;
        if (index == -1 || adapter == null || shown == null || index >= shown.size()) return;
        Log.d(TAG, "onActivityResult: " + index + " " + melveroVisitPojo.getPref_start_time());
        MelveroVisitPojo old = shown.get(index);
        shown.set(index, melveroVisitPojo);
        // The search list holds the same objects as the full list, so the full list still finds
        // the replaced object and stays in step with the filtered view.
        int fullIndex = melveroVisitPojos.indexOf(old);
        if (fullIndex != -1) {
            melveroVisitPojos.set(fullIndex, melveroVisitPojo);
        }
        adapter.notifyItemChanged(index);
    }
}
