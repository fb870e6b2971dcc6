/*
 * Shows the clients the server reports for one chosen weekday and one employee. onCreate reads the
 * session and builds the employee list with the logged-in user at the top. When supervised
 * employees are set, the rows the local database returns for them follow. It then fills the day
 * list and wires both spinners to getPrefDayReport. That method waits until a real day is picked
 * and posts the employee id and day name. Its callback refills mDataList, the very list the
 * adapter draws from, then shows either the list or the no-data text.
 */
package com.reports.PrefDayReport;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrefDayReportActivity extends AppCompatActivity {

    String user_id;
    String DatabaseName;
    String empID;
    String supervised_emp;
    String divisional_id;
    String Name;
    RecyclerView mRecyclerView;
    TextView noDataFound;
    Spinner dayListSpn, empSpn;
    PrefDayReportAdapter adapter;
    /**
     * The adapter is handed this same list object, so it is cleared and refilled in place;
     * assigning a new list here would leave the adapter drawing the old one.
     */
    ArrayList<PrefDayModel> mDataList = new ArrayList<>();
    DataBaseHelper dataBaseHelper;
    /**
     * Backs empSpn position for position, so getPrefDayReport picks the emp_id by the spinner's
     * selected index.
     */
    ArrayList<Employee> employees = new ArrayList<>();
    /**
     * Raised once per request sent; each callback compares the number it was sent with against
     * this to tell whether a newer request has gone out since.
     */
    int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pref_day_report);
        // Must run before the employee list is built below, as it fills Name, empID,
        // supervised_emp and divisional_id.
        getSessionData();
        dataBaseHelper = new DataBaseHelper(PrefDayReportActivity.this);

        Toolbar toolbar = findViewById(R.id.mToolbar);
        toolbar.setTitle(R.string.pref_day_report);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noDataFound = findViewById(R.id.noDataFound);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        adapter = new PrefDayReportAdapter(mDataList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(PrefDayReportActivity.this));

        dayListSpn = findViewById(R.id.dayListSpn);
        empSpn = findViewById(R.id.empSpn);

        // Index 0 is a prompt that getPrefDayReport refuses; indexes 1 to 7 run Sunday to
        // Saturday, and the chosen name itself, such as "Monday", is what gets sent as pref_day.
        ArrayList<String> list = new ArrayList<>();
        list.add("Select Day");
        list.add("Sunday");
        list.add("Monday");
        list.add("Tuesday");
        list.add("Wednesday");
        list.add("Thursday");
        list.add("Friday");
        list.add("Saturday");

        // A stored value of "null", an empty string or a missing key all mean no supervised
        // employees, so the list then holds only the logged-in user.
        if (supervised_emp != null && !supervised_emp.equals("null") && !supervised_emp.equals("")) {
            employees = dataBaseHelper.emp_data(supervised_emp, divisional_id);
            // Inserting at index 0 keeps the logged-in user ahead of the rows from the database.
            employees.add(0, new Employee(Name, empID));
        } else {
            employees.add(new Employee(Name, empID));
        }

        // ArrayAdapter shows each Employee by its toString.
        ArrayAdapter<Employee> empAdapter = new ArrayAdapter<>(PrefDayReportActivity.this, R.layout.spinner_item, employees);
        empSpn.setAdapter(empAdapter);
        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the employee reloads the report for the day already chosen. Spinner
                // also reports its first selection on its own when laid out. The day check in
                // getPrefDayReport turns those early calls into no-ops until a day is picked.
                getPrefDayReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(PrefDayReportActivity.this, R.layout.spinner_item, list);
        dayListSpn.setAdapter(dataAdapter);
        dayListSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a day reloads for the current employee; picking the prompt again does
                // nothing and leaves the last rows in place.
                getPrefDayReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Keys absent from the MyPrefs store come back as empty strings rather than null.
     */
    private void getSessionData() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DatabaseName = sharedPreferences.getString("dbname", "");
        empID = sharedPreferences.getString("empID", "");
        divisional_id = sharedPreferences.getString("division_id", "");
        supervised_emp = sharedPreferences.getString("supervised_emp", "");
        user_id = sharedPreferences.getString("userId", "");
        Name = sharedPreferences.getString("username", "");
    }

    private void getPrefDayReport() {
        try {
            // Nothing to query without an employee to pick from.
            if (employees.size() == 0) {
                return;
            }
            if (dayListSpn.getSelectedItemPosition() == 0) {
                return;
            }
            // Old rows are dropped and the no-data text shown while the request is out; the
            // callback decides what shows next.
            mDataList.clear();
            // Pre-increment so this request owns the newest number: on the third call both
            // requestSeq and seq become 3, and a late reply carrying seq 2 is then ignored.
            final int seq = ++requestSeq;
            mRecyclerView.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
            String url = LoginActivity.BaseUrl + "reports" + "/" + "fetchDrPrefDayReport" + "/" + "format" + "/" + "json";
            List<NameValuePair> postParamsNew = new ArrayList<>();
            postParamsNew.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            postParamsNew.add(new BasicNameValuePair("dbname", DatabaseName));
            // The employee at the spinner's index supplies emp_id, which works because employees
            // and the spinner share one order.
            postParamsNew.add(new BasicNameValuePair("emp_id", employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id()));
            postParamsNew.add(new BasicNameValuePair("pref_day", "" + dayListSpn.getSelectedItem().toString()));
            // the key (first entry) is left out of the log
            Log.d("addressUpdate", "update data " + postParamsNew.subList(1, postParamsNew.size()));
            new AsyncCalls(postParamsNew, url, PrefDayReportActivity.this,
                    new ApiCallInterface() {
                        @Override
                        public void OnTaskComplete(String json_string, int check_flag) {
                            // Only the response to the most recent request is shown.
                            if (seq != requestSeq) {
                                return;
                            }
                            Log.w("response", "" + json_string);
                            try {
                                JSONObject json = new JSONObject(json_string);
                                // A count of zero or less skips reading results and shows the
                                // no-data text.
                                int count = json.getInt("numResults");
                                if (count > 0) {
                                    // results is read as a string and then parsed again as an
                                    // array.
                                    JSONArray jsonArray = new JSONArray(json.getString("results"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        PrefDayModel model = new PrefDayModel();
                                        model.setId(jsonObject.getString("id"));
                                        model.setName(jsonObject.getString("name"));
                                        model.setCity(jsonObject.getString("city"));
                                        String address = jsonObject.getString("address");
                                        // Addresses arrive joined by "##"; for "A##B" the loop
                                        // gives "Address 1 :- A", a blank line, then "Address 2 :-
                                        // B".
                                        String[] addressArr = address.split("##");
                                        if (addressArr.length > 0) {
                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (int k = 0; k < addressArr.length; k++) {
                                                if (k != 0) {
                                                    stringBuilder.append("\n\n");
                                                }
                                                stringBuilder.append("Address " + (k + 1) + " :- " + addressArr[k]);
                                            }
                                            model.setAddress(stringBuilder.toString());
                                        } else {
                                            // split drops trailing empty strings, so an address
                                            // made only of separators, such as "##", gives an
                                            // empty array and is shown unsplit here.
                                            model.setAddress("Address 1 :- " + address);
                                        }
                                        mDataList.add(model);
                                    }
                                    // The adapter is told of the change only when rows were added.
                                    if (mDataList.size() > 0) {
                                        adapter.notifyDataSetChanged();
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        noDataFound.setVisibility(View.GONE);
                                    } else {
                                        mRecyclerView.setVisibility(View.GONE);
                                        noDataFound.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mRecyclerView.setVisibility(View.GONE);
                                    noDataFound.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                // Bad JSON or a missing key lands here and shows the no-data text.
                                e.printStackTrace();
                                mRecyclerView.setVisibility(View.GONE);
                                noDataFound.setVisibility(View.VISIBLE);
                            }
                        }
                    },
                    542).execute();
        } catch (Exception e) {
        }
    }
}
