/*
 * Lists visits the server returns for a manager, an employee choice and a date, and lets the
 * manager accept or deny the ticked ones. onCreate loads supervised employees from the local
 * database and puts a prompt and an "all" entry ahead of them. It wires the spinner and the date
 * field to getData, which posts the filter and refills mList, the list the adapter draws from. The
 * accept and deny buttons copy the adapter's ticked rows into mSelectList and ask for
 * confirmation. setAcceptAndDeny then posts their ids with action 1 or 2 and reloads on success.
 */
package com.reports.accompanied_by;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.ServiceHandler;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.reports.accompanied_by.adapter.AccompaniedRequestAdapter;
import com.reports.accompanied_by.adapter.AccompaniedVisitModel;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccompaniedVisitActivity extends AppCompatActivity {
    /**
     * Filled from the MyPrefs store by getSessionData before anything else in onCreate uses them.
     */
    String DBNAME, EMPID, SUPERVISED_EMP, DIVISION_ID, Name;
    DataBaseHelper dataBaseHelper;
    /**
     * Backs empSpn; index 0 is a prompt, index 1 stands for all supervised employees, and real
     * employees start at index 2.
     */
    ArrayList<Employee> employees;
    ImageView selectAll;
    TextView visitDateTv;
    Spinner empSpn;
    LinearLayout mLayoutNoRecord, mLayoutRv;
    RecyclerView mRecyclerView;
    Button acceptBtn, denyBtn;
    AccompaniedRequestAdapter mAccompaniedRequestAdapter;
    /**
     * Tracks whether the select-all icon is ticked; each click flips it and getData sets it back
     * to false.
     */
    boolean selectAllItem = false;
    /**
     * Given to the adapter as the same object, so it is cleared and refilled in place.
     */
    ArrayList<AccompaniedVisitModel> mList = new ArrayList<>();
    /**
     * Snapshot of the adapter's ticked rows, taken when Accept or Deny is pressed and read by
     * setAcceptAndDeny once the dialog is confirmed.
     */
    ArrayList<AccompaniedVisitModel> mSelectList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompanied_visit);
        getSessionData();
        dataBaseHelper = new DataBaseHelper(this);
        // Needs SUPERVISED_EMP and DIVISION_ID, so it runs after getSessionData.
        employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.manager_visits);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mLayoutNoRecord = findViewById(R.id.mLayoutNoRecord);
        mLayoutRv = findViewById(R.id.mLayoutRv);
        empSpn = findViewById(R.id.empSpn);
        // Both placeholders carry id "0", which is never sent: the prompt position loads nothing
        // and the all position sends SUPERVISED_EMP instead.
        employees.add(0, new Employee(getString(R.string.select_emp), "0"));
        employees.add(1, new Employee(getString(R.string.all), "0"));
        ArrayAdapter<Employee> empAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, employees);
        empSpn.setAdapter(empAdapter);
        empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the prompt loads nothing and leaves the previous rows on screen.
                if (position == 0) {
                    return;
                }
                getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String currentDateText = "";
        String currentDateTag = "";
        // The field shows dd-MM-yyyy while its tag holds yyyy-MM-dd, the form getData sends; on
        // the 5th of March the text reads 05-03-<year> and the tag <year>-03-05.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date date = new Date();
        currentDateText = dateFormat.format(date);

        DateFormat dateFormatTag = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date dategg = new Date();
        currentDateTag = dateFormatTag.format(dategg);

        visitDateTv = findViewById(R.id.visitDateTv);
        visitDateTv.setText(currentDateText);
        visitDateTv.setTag(currentDateTag);
        // Tapping the date opens a picker that rewrites both the text and the tag.
        visitDateTv.setOnClickListener(view -> openDatePicker(visitDateTv));

        mRecyclerView = findViewById(R.id.mRecyclerView);
        mAccompaniedRequestAdapter = new AccompaniedRequestAdapter(getBaseContext(), mList);
        mRecyclerView.setAdapter(mAccompaniedRequestAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));

        selectAll = findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all toggles only when rows are loaded; the icon follows the new state and
                // the same state is passed to the adapter.
                if (mAccompaniedRequestAdapter != null && mList.size() > 0) {
                    selectAllItem = !selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), (selectAllItem) ? R.drawable.check_box_fill : R.drawable.check_box));
                    mAccompaniedRequestAdapter.selectAll(selectAllItem);
                }
            }
        });

        acceptBtn = findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ticked rows are copied only when rows exist; with none, mSelectList stays as
                // getData left it, which is empty, so the alert is shown.
                if (mAccompaniedRequestAdapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(mAccompaniedRequestAdapter.getSelectList());
                }

                if (mSelectList.size() > 0) {
                    // "1" is sent as the action for accept and "2" for deny; the first argument
                    // only labels the dialog.
                    confirmationDialog("Accept", "1");
                } else {
                    EmptyDialog();
                }
            }
        });
        denyBtn = findViewById(R.id.denyBtn);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAccompaniedRequestAdapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(mAccompaniedRequestAdapter.getSelectList());
                }
                if (mSelectList.size() > 0) {
                    confirmationDialog("Deny", "2");
                } else {
                    EmptyDialog();
                }
            }
        });
    }

    private void getSessionData() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DBNAME = sharedPreferences.getString("dbname", "");
        EMPID = sharedPreferences.getString("empID", "");
        Name = sharedPreferences.getString("username", "");
        SUPERVISED_EMP = sharedPreferences.getString("supervised_emp", "");
        DIVISION_ID = sharedPreferences.getString("division_id", "");
    }

    /**
     * The dialog opens on today's date, not on the date last picked.
     */
    public void openDatePicker(final TextView view) {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int Year, int Month, int Day) {
                        // Days and months below 10 get a leading zero; DatePicker months start at
                        // 0, so Day 7 with Month 0 becomes "07" and "01".
                        String before_format_day = (Day < 10) ? "0" + Day : String.valueOf(Day);
                        Month = Month + 1;
                        String before_format_month = (Month < 10) ? "0" + Month : String.valueOf(Month);

                        view.setTag(Year + "-" + before_format_month + "-" + before_format_day);
                        view.setText(before_format_day + "-" + before_format_month + "-" + Year);
                        // With only the prompt chosen, the new date is kept but nothing loads
                        // until an employee is picked.
                        if (empSpn.getSelectedItemPosition() == 0) {
                            return;
                        }
                        getData();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void getData() {
        // An empty date field means no request is made.
        if (visitDateTv.getText().toString().equals("")) {
            return;
        }
        // Reloading replaces the rows, so select-all is reset to unticked along with its icon and the rows' ticks.
        selectAllItem = false;
        selectAll.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), (selectAllItem) ? R.drawable.check_box_fill : R.drawable.check_box));
        mAccompaniedRequestAdapter.selectAll(selectAllItem);
        // Both layouts are hidden while the request is in flight, and the rows and the last selection
        // are dropped. The response decides which one becomes visible.
        mLayoutNoRecord.setVisibility(View.GONE);
        mLayoutRv.setVisibility(View.GONE);
        mList.clear();
        mSelectList.clear();
        List<NameValuePair> postParamsNew = new ArrayList<NameValuePair>();
        postParamsNew.add(new BasicNameValuePair("dbname", DBNAME));
        // Position 1 is the all entry: the whole SUPERVISED_EMP value is sent as emp_id, while any
        // other position sends that employee's own id.
        if (empSpn.getSelectedItemPosition() == 1) {
            postParamsNew.add(new BasicNameValuePair("emp_id", SUPERVISED_EMP));
        } else {
            postParamsNew.add(new BasicNameValuePair("emp_id", employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id()));
        }

        // The logged-in user's id goes as manager_id on every query.
        postParamsNew.add(new BasicNameValuePair("manager_id", EMPID));
        // The tag, not the shown text, supplies the date.
        postParamsNew.add(new BasicNameValuePair("visit_date", "" + visitDateTv.getTag().toString()));
        postParamsNew.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String url = LoginActivity.BaseUrl + "mobileapp" + "/" + "fetchAccompaniedbyVisitByEmpIdLotus" + "/" + "format" + "/" + "json";
        // the key (last entry) is left out of the log
        Log.w("TAG", "getData: " + url + " " + postParamsNew.subList(0, postParamsNew.size() - 1));

        new AsyncCalls(postParamsNew, url, AccompaniedVisitActivity.this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String json_string, int check_flag) {
                try {
                    JSONObject jsonObject = new JSONObject(json_string);
                    Log.w(">>>>>>>>>>>", jsonObject.toString());
                    // A count above zero reads results straight as an array; zero or less shows
                    // the no-record layout.
                    int count = jsonObject.getInt("numResults");
                    if (count > 0) {
                        JSONArray jsonArrayResult = jsonObject.getJSONArray("results");
                        for (int i = 0; i < jsonArrayResult.length(); i++) {
                            JSONObject jsonObject1 = jsonArrayResult.getJSONObject(i);
                            AccompaniedVisitModel model = new AccompaniedVisitModel();
                            model.setId(jsonObject1.getString("id"));
                            model.setClientName(jsonObject1.getString("client_name"));
                            model.setLocation(jsonObject1.getString("mr_location_from"));
                            mList.add(model);
                        }
                        if (mList.size() > 0) {
                            // Only with rows present is the adapter told and the list layout
                            // shown.
                            mAccompaniedRequestAdapter.notifyDataSetChanged();
                            mLayoutNoRecord.setVisibility(View.GONE);
                            mLayoutRv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                        mLayoutRv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing key shows the no-record layout.
                    e.printStackTrace();
                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                    mLayoutRv.setVisibility(View.GONE);
                }
            }
        }, 100).execute();
    }

    /**
     * Tells the user nothing is ticked; its only button just closes it.
     */
    private void EmptyDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * mode names the dialog and fills its message; value reaches setAcceptAndDeny only when the
     * user confirms, and No just closes the dialog.
     */
    private void confirmationDialog(String mode, String value) {
        new AlertDialog.Builder(this)
                .setTitle(mode)
                .setMessage("Are you sure you want to " + mode + " this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setAcceptAndDeny(value);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }


    /**
     * Both branches join the selected ids with commas, the stream form on API 24 and later and a
     * plain loop before it. Ids 4, 9 and 12 give "4,9,12", and an empty selection gives an empty
     * string.
     */
    private void setAcceptAndDeny(String value) {
        String id = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            id = mSelectList.stream()
                    .map(c -> String.valueOf(c.getId()))
                    .collect(Collectors.joining(","));
        } else {
            for (AccompaniedVisitModel model : mSelectList) {
                if (id.equals("")) {
                    id = model.getId();
                } else {
                    id = id + "," + model.getId();
                }
            }
        }
        Log.w("setAcceptAndDeny ", "" + id);
        String url = LoginActivity.BaseUrl + "mobileapp" + "/" + "copyVisitFromAccompaniedByForLotus" + "/" + "format" + "/" + "json";
        List<NameValuePair> postParamsNew = new ArrayList<NameValuePair>();
        postParamsNew.add(new BasicNameValuePair("dbname", DBNAME));
        // row_id carries every selected id in one comma-joined string, so one request covers the
        // whole selection.
        postParamsNew.add(new BasicNameValuePair("row_id", id));
        postParamsNew.add(new BasicNameValuePair("action", value));
        postParamsNew.add(new BasicNameValuePair("manager_id", EMPID));
        postParamsNew.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // the key (last entry) is left out of the log
        Log.w("TAG", "AcceptDeny: " + url + " " + postParamsNew.subList(0, postParamsNew.size() - 1));
        new AsyncCalls(postParamsNew, url, AccompaniedVisitActivity.this, (json_string, check_flag) -> {
            try {
                JSONObject jsonObject = new JSONObject(json_string);
                // Status 200 reloads the list, which also clears the selection and select-all, and
                // then reports success; any other status or a failure to parse reports an error.
                if (jsonObject.getInt("status") == 200) {
                    getData();
                    ServiceHandler.open_alert_dialog(this, "", "Submit successfully");
                } else {
                    ServiceHandler.open_alert_dialog(this, "ServerError", "Something went wrong");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ServiceHandler.open_alert_dialog(this, "ServerError", "Something went wrong");
            }
        }, 200).execute();
    }
}
