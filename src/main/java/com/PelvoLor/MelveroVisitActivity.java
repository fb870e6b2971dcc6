/*
 * Shows one month of stockist visits fetched from the server, with spinners choosing the month,
 * status and employee for the request and a sort spinner reordering whatever was last loaded.
 * onCreate reads session values from the MyPrefs preferences (getSessionData also loads supervised
 * employees from the local all_mrs table), builds the toolbar and wires the listeners. Each
 * request is built by callApi and sent through AsyncCalls, and the reply arrives in
 * OnTaskComplete, which parses it into MelveroVisitPojo rows and installs a fresh
 * AdapterMelveroVisit. State between these steps lives in fields: final_data holds the chosen
 * month, selected_status and selected_emp_pos survive spinner rebuilds, and melveroVisitPojos is
 * the list both the adapter and the sort spinner use.
 */
package com.PelvoLor;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing melvero visits for one month. The spinners form a chain: year fills month, month
 * fills status, and status either requests visits for the user or fills the employee spinner,
 * which then requests them.
 */
public class MelveroVisitActivity extends AppCompatActivity implements ApiCallInterface {

    private RecyclerView mRecyclerView;
    AdapterMelveroVisit adapter;
    /**
     * final_data holds the "yyyy-MM" text built by the month listener; callApi splits it on "-",
     * so it has to be set before any request, which the listener chain ensures by setting it
     * before the status spinner is rebuilt.
     */
    String emp_id, Db_name, final_data, user_id, username, supervised_emp, FalgForEditVisit;
    ImageView cloud3;
    /**
     * Last status text chosen; the month listener uses it to reselect the same entry after
     * rebuilding the status adapter, and callApi compares it with R.string.all to pick the date
     * parameter.
     */
    String selected_status = "ALL";
    AsyncCalls asyncCalls;
    /**
     * Only the YEAR field of this calendar is used: the year listener writes it and the month
     * listener reads it back when building final_data.
     */
    Calendar month;
    /**
     * Replaced on every response and sorted in place by filterSpn; the adapter gets this same
     * list, so a sort followed by notifyDataSetChanged redraws in the new order.
     */
    ArrayList<MelveroVisitPojo> melveroVisitPojos;
    Spinner spnEmp;
    /**
     * Stays null when the preferences hold no supervised ids; when it has entries, choosing a
     * status shows the employee spinner instead of requesting directly.
     */
    ArrayList<Employee> employees;
    LinearLayout lay2_emp;
    private String month_list[];
    private String year_list[];
    private Spinner yearSPN, monthSPN, statusSPN;
    /**
     * -1 means no employee has been chosen yet; otherwise the position is restored each time the
     * status listener rebuilds the employee adapter.
     */
    int selected_emp_pos = -1;
    boolean formAdmin;
    private Spinner filterSpn;
    /**
     * Filled in onCreate with today first and all second, so those are positions 0 and 1 of the
     * status spinner.
     */
    private ArrayList<String> status = new ArrayList<String>();

    /**
     * Loads the logged-in user's ids, names and database name, and, when a supervised list exists,
     * the employees that list names.
     */
    private void getSessionData() {
        SharedPreferences preferences = this.getSharedPreferences("MyPrefs", MODE_PRIVATE);
        emp_id = preferences.getString("empID", "");
        user_id = preferences.getString("userId", "");
        username = preferences.getString("username", "");
        Db_name = preferences.getString("dbname", "");
        supervised_emp = preferences.getString("supervised_emp", "");
        // The literal text "null" counts as empty, so in that case employees stays null and every
        // request goes out for emp_id alone.
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null")) {
            Log.d("superVisedemp", "" + supervised_emp);
            try {
                employees = new ArrayList<>();
                employees = emp_data(supervised_emp, false);

            } catch (Exception ex) {
                employees = new ArrayList<Employee>();
                employees = emp_data(emp_id, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow does anything; every item still reports true as handled.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = (TextView) toolbar.findViewById(R.id.txt);
        // The stored username is shown with the date in the toolbar by
        // DataBaseHelper.setDateNameToToolbar.
        String txtTitle = this.getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, txtTitle);
        // is tablet
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        // Tablets get the larger header text size from resources; other devices keep the layout's
        // size.
        if (isTablet) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txt.setText(R.string.stck_dist_visit);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // formAdmin is not used here except to be passed to each AdapterMelveroVisit that
        // OnTaskComplete creates.
        formAdmin = getIntent().getBooleanExtra("formAdmin", false);
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();
        status.add(this.getString(R.string.today));
        status.add(this.getString(R.string.all));
        setContentView(R.layout.stck_all_visit_layout);
        // Must run before the spinner listeners fire, because the status listener reads employees
        // to decide between requesting directly and showing the employee spinner.
        getSessionData();
        setSupport();
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MelveroVisitActivity.this));
        cloud3 = (ImageView) findViewById(R.id.cloud);
        LinearLayout lay1 = (LinearLayout) findViewById(R.id.lay1);
        lay1.setVisibility(View.VISIBLE);
        statusSPN = (Spinner) findViewById(R.id.spnStatus);
        yearSPN = (Spinner) findViewById(R.id.spnYear);
        monthSPN = (Spinner) findViewById(R.id.spnMonth);
        lay2_emp = (LinearLayout) findViewById(R.id.lay2_emp);
        spnEmp = (Spinner) findViewById(R.id.spnEmp);
        month = Calendar.getInstance();
        FalgForEditVisit = this.getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("FalgForEditVisit", null);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, year_list);
        mAdapter.setDropDownViewResource(R.layout.spinner_item);
        yearSPN.setAdapter(mAdapter);

        // Formatted with Locale.ENGLISH so the year uses plain digits and can be matched against
        // the year_list entries.
        String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());


        int yearPosition = mAdapter.getPosition(curr_year);
        yearSPN.setSelection(yearPosition);
        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The year is read from the spinner's current position and parsed from year_list,
                // so each entry there has to be a plain number.
                month.set(Calendar.YEAR, Integer
                        .parseInt(year_list[yearSPN
                                .getSelectedItemPosition()]));
                // Calendar.MONTH is zero-based, which lines up with positions in month_list, so it
                // is used directly as the selection.
                int monthh = Calendar.getInstance().get(Calendar.MONTH);
                Log.d("monthh", "" + monthh);
                ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
                        MelveroVisitActivity.this,
                        R.layout.spinner_item, month_list);
                mAdapter.setDropDownViewResource(R.layout.spinner_item);
                // Installing a new adapter starts the month spinner over at its first entry; only
                // in the current year is it moved to today's month.
                monthSPN.setAdapter(mAdapter);
                if (year_list[yearSPN.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    monthSPN.setSelection(monthh);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String mnth = "";
                // Positions are zero-based, so position 2 gives month_no 3 and mnth "03", while
                // position 10 gives "11" with no padding, making filter "<year>-03" or
                // "<year>-11".
                int month_no = position + 1;
                if (month_no < 10) {
                    mnth = "0" + month_no;
                } else {
                    mnth = "" + month_no;
                }
                int year = month.get(Calendar.YEAR);
                String filter = year + "-" + mnth;
                final_data = filter;
                // The status adapter is rebuilt on each month change so that the status listener,
                // which issues the request, runs again for the new month.
                ArrayAdapter<String> mAdapterForStatus = new ArrayAdapter<String>(
                        MelveroVisitActivity.this,
                        R.layout.spinner_item, status);
                mAdapterForStatus.setDropDownViewResource(R.layout.spinner_item);
                statusSPN.setAdapter(mAdapterForStatus);
                if (selected_status != null) {
                    int pos = mAdapterForStatus.getPosition(selected_status);
                    statusSPN.setSelection(pos);
                } else {
                    int pos = mAdapterForStatus.getPosition(MelveroVisitActivity.this.getString(R.string.today));
                    statusSPN.setSelection(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        statusSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Stored so later month changes can reselect this status and callApi can tell all
                // from today.
                selected_status = parent.getItemAtPosition(position).toString();

                // Without supervised employees the request goes out at once for the user's own
                // emp_id; otherwise the request waits for the employee spinner's listener.
                if (employees == null || employees.size() == 0) {

                    callApi(selected_status, emp_id);
                } else {
                    lay2_emp.setVisibility(View.VISIBLE);
                    final ArrayAdapter<Employee> adapter = new ArrayAdapter<Employee>(
                            MelveroVisitActivity.this,
                            R.layout.spinner_item, employees);
                    spnEmp.setAdapter(adapter);
                    // Reselects the previously chosen employee so a status or month change keeps
                    // requesting for the same person.
                    if (selected_emp_pos != -1) {
                        spnEmp.setSelection(selected_emp_pos);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_emp_pos = position;
                // Requests for the chosen employee's mr id; position 0 is the user, because
                // emp_data puts the user at the front of a non-empty list.
                callApi(selected_status, employees.get(position).getMr_emp_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The comparator below is chosen by position in this list, so reordering these entries
        // changes which sort each label runs.
        ArrayList<String> sort_list = new ArrayList<String>();
        sort_list.add("A to Z List");
        sort_list.add("Z to A List");
        sort_list.add("Date Time Created");
        sort_list.add("Date Time Check-in");
        filterSpn = (Spinner) findViewById(R.id.filterSpn);
        filterSpn.setVisibility(View.VISIBLE);
        ArrayAdapter<String> mAdapter1 = new ArrayAdapter<String>(this,
                R.layout.spinner_item, sort_list);
        mAdapter1.setDropDownViewResource(R.layout.spinner_item);
        filterSpn.setAdapter(mAdapter1);
        filterSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long l) {
                try {
                    // The initial selection of this spinner can fire before any reply has arrived,
                    // and then there is nothing to sort.
                    if (melveroVisitPojos == null)
                        return;
                    Collections.sort(melveroVisitPojos, new Comparator<MelveroVisitPojo>() {
                        public int compare(MelveroVisitPojo a, MelveroVisitPojo b) {
                            // Null values compare as equal, so rows with missing times keep their
                            // relative order, because Collections.sort is stable.
                            if (position == 0 || position == 1) {
                                // String.compareTo is case-sensitive, so upper-case firm names
                                // sort ahead of lower-case ones.
                                return a.getFirm_name().compareTo(b.getFirm_name());
                            } else if (position == 2) {
                                if (a.getDatecCreated() != null && b.getDatecCreated() != null)
                                    return a.getDatecCreated().compareTo(b.getDatecCreated());
                                else return 0;
                            } else if (position == 3) {
                                if (a.getPref_start_time() != null && b.getPref_start_time() != null)
                                    return a.getPref_start_time().compareTo(b.getPref_start_time());
                                else return 0;
                            } else return 0;
                        }
                    });
                    // Position 1 sorts by firm name ascending and then reverses, so the list runs
                    // Z to A.
                    if (position == 1) Collections.reverse(melveroVisitPojos);

                    // A later reply builds a new list in server order, so a chosen sort does not
                    // carry over until the sort spinner is changed again.
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Sends one fetch for the given status and employee id, using the month held in final_data and
     * the database name from the session.
     */
    private void callApi(String selected_status, String emp_id) {
        String url = LoginActivity.BaseUrl + "target/fetchvisitstockist/format/json";
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        param.add(new BasicNameValuePair("dbname", Db_name));
        param.add(new BasicNameValuePair("empids", emp_id));
        // For final_data "<year>-03", mnth[0] is the year and mnth[1] is "03", sent as the year
        // and month fields.
        String[] mnth = final_data.split("-");
        param.add(new BasicNameValuePair("month", mnth[1]));
        param.add(new BasicNameValuePair("year", mnth[0]));
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        // Choosing all sends date "0"; any other status sends today's date as yyyy-MM-dd.
        if (selected_status.equalsIgnoreCase(this.getString(R.string.all))) {

            param.add(new BasicNameValuePair("date", "0"));
        } else {
            param.add(new BasicNameValuePair("date", date));
        }
        Log.d("resFetchVisits", "" + param.toString());
        // Request code 30 is passed along, but OnTaskComplete does not check it; the field keeps
        // only the newest task, which is the one onDestroy cancels.
        asyncCalls = new AsyncCalls(param, url, MelveroVisitActivity.this,
                this, 30);
        // On API 11 and above the task runs on the shared thread pool, so it is not queued behind
        // other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncCalls.execute();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        try {
            inflater.inflate(R.menu.search, menu);
            // Associate searchable configuration with the SearchView
            SearchManager searchManager = (SearchManager) this
                    .getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat
                    .getActionView(menu.findItem(R.id.action_search));
            // Ties the search view to this activity's searchable configuration and routes typing
            // to queryTextListener.
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(this.getComponentName()));
            searchView.setOnQueryTextListener(queryTextListener);
        } catch (Exception e) {

        }

    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            String text = newText;
            filter_all(text.toLowerCase(Locale.ENGLISH));
            return true;
        }
    };
    public void filter_all(String charsequence) {

        String text = charsequence;
        Log.d("print", text);

    }

    @Override
    public void OnTaskComplete(String result, int requestCode) {
        Log.d("resFetchVisits", "" + result);
        Log.w("mine >>>>>>>>>>", "" + result);
        JSONArray jsonarray = null;
        try {
            JSONObject jsonobject = new JSONObject(result);
            jsonarray = jsonobject.getJSONArray("results");
            // The list is replaced before parsing rows, so the sort spinner works on the new rows
            // even if the adapter is not replaced.
            melveroVisitPojos = new ArrayList<>();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobjectOBJ = jsonarray.getJSONObject(i);
                int outlet_type_id = 0;
                // An empty outlet_type_id is kept as 0 rather than parsed, since getInt would
                // throw on empty text.
                if (jsonobjectOBJ.getString("outlet_type_id") != null && !jsonobjectOBJ.getString("outlet_type_id").equalsIgnoreCase(""))
                    outlet_type_id = jsonobjectOBJ.getInt("outlet_type_id");
                String customercode = jsonobjectOBJ.getString("customercode");
                String institutioncode = jsonobjectOBJ.getString("institutioncode");

                // Empty customer and institution codes are stored as "0".
                customercode = customercode != null && !customercode.equalsIgnoreCase("") ? customercode : "0";
                institutioncode = institutioncode != null && !institutioncode.equalsIgnoreCase("") ? institutioncode : "0";
                MelveroVisitPojo melveroVisitPojo = new MelveroVisitPojo(jsonobjectOBJ.getInt("id"), jsonobjectOBJ.getInt("client_id"),
                        jsonobjectOBJ.getString("empids"), jsonobjectOBJ.getString("mr_latlon_from"), jsonobjectOBJ.getString("start_date"),
                        jsonobjectOBJ.getInt("status"), jsonobjectOBJ.getString("pref_start_time"), jsonobjectOBJ.getString("pref_end_time"),
                        jsonobjectOBJ.getString("type"), jsonobjectOBJ.getString("firm_name"), jsonobjectOBJ.getString("city"), jsonobjectOBJ.getString("contact_number")
                        , jsonobjectOBJ.getString("contact_person"), outlet_type_id, customercode, institutioncode);
                // getDouble throws when the coordinate is missing or not numeric, which ends
                // parsing for the whole reply.
                melveroVisitPojo.setFirm_latitude(jsonobjectOBJ.getDouble("firm_latitude"));
                melveroVisitPojo.setFirm_longitude(jsonobjectOBJ.getDouble("firm_longitude"));
                melveroVisitPojo.setFirm_address(jsonobjectOBJ.getString("firm_address"));
                if (jsonobjectOBJ.getString("promoted_drugs") != null)
                    melveroVisitPojo.setPromoted_drugs(jsonobjectOBJ.getString("promoted_drugs"));

                // img_attachment is the only key checked with has(); every other getString or
                // getInt throws on a missing key, so one incomplete row drops the whole reply into
                // the catch below.
                if (jsonobjectOBJ.has("img_attachment"))
                    melveroVisitPojo.setImgAttachment(jsonobjectOBJ.getString("img_attachment"));
                melveroVisitPojo.setClose_visit_remark(jsonobjectOBJ.getString("other_notes"));
                melveroVisitPojo.setOrderDetails(jsonobjectOBJ.getString("order_details"));
                melveroVisitPojos.add(melveroVisitPojo);
            }
            // A new adapter is created for each non-empty reply; on an empty reply the adapter
            // field keeps pointing at the previous one.
            if (melveroVisitPojos.size() > 0) {
                adapter = new AdapterMelveroVisit(MelveroVisitActivity.this, melveroVisitPojos, formAdmin);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud3.setVisibility(View.GONE);

            } else {
                cloud3.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // Parse failures are only logged, and since the views are updated after the loop, the
            // screen keeps showing what it showed before.
            ex.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Only the most recent request is cancelled, because callApi overwrites asyncCalls each
        // time; cancel(true) may interrupt it while running.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }

    /**
     * Looks up the comma-separated employee ids in the all_mrs table and returns them as Employee
     * entries, with the logged-in user prepended when any match.
     */
    public ArrayList<Employee> emp_data(String supervised, boolean admin) {
        ArrayList<Employee> emps = new ArrayList<>();
        String splitString = null;
        try {
            String[] array = supervised.split(",");
            // one placeholder per employee id
            for (int i = 0; i < array.length; i++) {
                // For supervised text "12,15,19" the array has three ids and splitString becomes
                // "?,?,?", one placeholder for each value bound below.
                if (i == 0)
                    splitString = "?";
                else
                    splitString += ",?";

            }
            DataBaseHelper dbh_db = new DataBaseHelper(MelveroVisitActivity.this);
            SQLiteDatabase db_read = dbh_db.getReadableDatabase();
            String select_emp = "SELECT * from all_mrs WHERE emp_id in(" + splitString + ")";
            Log.d("select_emp", select_emp);

            // The ids are passed as bound arguments in the same order as the placeholders rather
            // than joined into the SQL text.
            Cursor cursor = db_read.rawQuery(select_emp, array);
            if (cursor.moveToFirst()) {
                do {
                    // user_id is parsed as an int; a non-numeric value throws, and the catch below
                    // returns only the employees added so far.
                    emps.add(new Employee(cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("emp_id")), Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))), 0));

                } while (cursor.moveToNext());
            }
            cursor.close();
            // The user is added at index 0 only when at least one supervised employee was found,
            // so an empty result stays empty and the screen skips the employee spinner.
            if (emps.size() > 0) {
                emps.add(0, new Employee(username, emp_id, Integer.parseInt(user_id), 0));
            }
        } catch (Exception ex) {


        }
        return emps;
    }
}
