/*
 * Shows a daily report of field employees for a chosen date and designation, split into reported
 * and not-reported lists with totals. On creation it reads session values from shared preferences,
 * then fetches the designation list that fills the spinner. Picking a date or a spinner item calls
 * fetchMRReportForApp, but only once both a date and the list exist. The response is kept in three
 * JSON arrays that setData turns into DailyWorkPojo rows in mList, which the adapter also holds,
 * and tapping a reported row that is not on leave opens the details screen with that row's values
 * as extras. The two buttons only switch which stored array setData shows, without a new request.
 */
package com.reports.daily_work_reports;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.reports.daily_work_reports.daily_reprots_details.DailyWorkDetailsActivity;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DailyWorkReportsActivity extends AppCompatActivity {
    TextView dateTv;
    Spinner designationSpn;
    String dbname, emp_id, userid;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place and never
     * reassigned; a new list here would leave the adapter drawing the old one.
     */
    ArrayList<DailyWorkPojo> mList = new ArrayList<>();
    /**
     * Spinner entries: "All" first, then the abbreviations of ONFIELD designations only. Spinner
     * positions index straight into this list.
     */
    ArrayList<String> mDesignationList = new ArrayList<>();
    DailyWorkReportsAdapter adapter;
    RecyclerView mRecyclerView;
    Button reportedBtn, notReportedBtn;
    /**
     * Latest server arrays for the reported, not-reported and on-leave employees. Each successful
     * report response replaces them, and the buttons re-read them through setData.
     */
    JSONArray reportedData = new JSONArray();
    JSONArray nonReportedData = new JSONArray();
    JSONArray leaveData = new JSONArray();
    TextView totCoverageTv, empOnLeaveTv,totPobTv, noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_work_reports);
        Toolbar toolbar = findViewById(R.id.mToolbar);
        toolbar.setTitle(R.string.daily_work_report);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before fetchDesignation below, which sends dbname with its request.
        getSessionData();
        noDataLayout = findViewById(R.id.noDataLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        totCoverageTv = findViewById(R.id.totCoverageTv);
        empOnLeaveTv = findViewById(R.id.empOnLeaveTv);
        totPobTv = findViewById(R.id.totPobTv);
        dateTv = findViewById(R.id.dateTv);

        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(dateTv);
            }
        });

        designationSpn = findViewById(R.id.designationSpn);
        // Only rows that are not on leave and were reported open the details screen; taps on any
        // other row do nothing.
        adapter = new DailyWorkReportsAdapter(mList, new DailyWorkReportsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DailyWorkPojo pojo) {
                if(pojo.getIsLeave() == 0) {
                    if (pojo.isReported()) {
                        Intent intent = new Intent(getBaseContext(), DailyWorkDetailsActivity.class);
                        intent.putExtra("name", pojo.getEmpName() + " (" + pojo.getEmpCode() + ")");
                        intent.putExtra("location", pojo.getZones() + " | " + pojo.getCity() + " | " + pojo.getLocation() + " | " + pojo.getContactNo());
                        intent.putExtra("client_visit_count", pojo.getNoOfWorkOrder());
                        intent.putExtra("firm_visit_count", pojo.getNoOfFirmVisit());
                        intent.putExtra("pob_count", pojo.getNoOfPob());
                        intent.putExtra("client_visit_data", pojo.getClientVisitData());
                        intent.putExtra("firm_visit_data", pojo.getFirmVisitData());
                        intent.putExtra("first_call_date_time", pojo.getFirstCallDateTime());
                        intent.putExtra("last_call_date_time", pojo.getLastCallDateTime());
                        // Passes the CharSequence shown in dateTv, the yyyy-MM-dd text written by
                        // the date picker.
                        intent.putExtra("date", dateTv.getText());
                        intent.putExtra("empId", pojo.getEmpId());
                        startActivity(intent);
                    }
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        reportedBtn = findViewById(R.id.reportedBtn);
        reportedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights this button, dims the other, then rebuilds the list from the stored
                // reported array without a new request.
                reportedBtn.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.btn_primary));
                notReportedBtn.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.btn_secondary));
                setData(true);
            }
        });

        notReportedBtn = findViewById(R.id.notReportedBtn);
        notReportedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notReportedBtn.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.btn_primary));
                reportedBtn.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.btn_secondary));
                setData(false);
            }
        });

        // The report itself is requested only after this list arrives and a date is set, from
        // either the spinner listener or the date picker.
        fetchDesignation();
    }

    private void getSessionData() {
        // Missing keys read as empty strings, and those empty values are still sent in the request
        // pairs.
        SharedPreferences settings = getSharedPreferences("MyPrefs", 0);
        dbname = settings.getString("dbname", "");
        emp_id = settings.getString("empID", "");
        userid = settings.getString("userId", "");
    }

    /**
     * Requests designations with tag 200. Only a response whose numResults is above zero builds
     * the spinner list and installs the selection listener, so until then the spinner has no
     * entries and no listener. Parse errors are printed and leave the spinner empty.
     */
    private void fetchDesignation() {
        List<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("dbname", dbname));
        pair.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String urlSuffix = LoginActivity.BaseUrl + "setting/fetchDesignation/format/json";
        Log.w("TAG", "fetchDesignation: " + urlSuffix);

        AsyncCalls task;
        task = new AsyncCalls(pair, urlSuffix, this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int tag) {
                Log.w(">>>>>>>>>>", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("numResults") > 0) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                        // Added before the loop, so "All" always sits at position 0.
                        mDesignationList.add("All");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if(obj.getString("field_type").equals("ONFIELD")) {
                                mDesignationList.add(obj.getString("abbr"));
                            }
                        }

                        ArrayAdapter arrayAdapter = new ArrayAdapter(getBaseContext(), R.layout.spinner_item,
                                mDesignationList);
                        designationSpn.setAdapter(arrayAdapter);
                        // Any selection made while the date text is still empty returns without a
                        // request.
                        designationSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                String selectedDate = dateTv.getText().toString();
                                if(selectedDate.equals("")){
                                    return;
                                }

                                fetchMRReportForApp(selectedDate, mDesignationList.get(i));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, 200);
        task.execute();
    }

    /**
     * Rebuilds mList from one stored array and recomputes the three totals. With isReported true,
     * leave employees come first, get isLeave 1 and are counted in the leave total; with false the
     * leave total shows 0. Coverage adds no_of_workorder and no_of_firm_visit of each row in the
     * chosen array, so rows with 3+1 and 2+0 give 6. POB sums the parsed POB strings as a float,
     * so 12.5 and 7 show as 19.5. Leave rows count toward neither sum.
     */
    private void setData(boolean isReported){
        mList.clear();
        float pob = 0;
        int empOnLeave = 0;
        int clientVisit = 0;
        try {
            JSONArray jsonArray = isReported ? reportedData : nonReportedData;
            if(isReported) {
                for (int i = 0; i < leaveData.length(); i++) {
                    JSONObject jsonObject = leaveData.getJSONObject(i);
                    DailyWorkPojo pojo = new DailyWorkPojo();
                    // Leave entries carry the employee id under "id", unlike "emp_id" in the other
                    // arrays. No POB, visit data or call times are set for them.
                    pojo.setEmpId(jsonObject.getString("id"));
                    pojo.setEmpName(jsonObject.getString("empname"));
                    pojo.setEmpCode(jsonObject.getString("empcode"));
                    pojo.setEmpDesignation(jsonObject.getString("emp_designation"));
                    pojo.setContactNo(jsonObject.getString("contactno"));
                    pojo.setZones(jsonObject.getString("zones"));
                    pojo.setCity(jsonObject.getString("city"));
                    pojo.setLocation(jsonObject.getString("location"));
                    pojo.setNoOfWorkOrder(jsonObject.getString("no_of_workorder"));
                    pojo.setNoOfFirmVisit(jsonObject.getString("no_of_firm_visit"));
                    pojo.setIsLeave(1);
                    empOnLeave += 1;
                    mList.add(pojo);
                }
            }

            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DailyWorkPojo pojo = new DailyWorkPojo();
                pojo.setEmpId(jsonObject.getString("emp_id"));
                pojo.setEmpName(jsonObject.getString("empname"));
                pojo.setEmpCode(jsonObject.getString("empcode"));
                pojo.setEmpDesignation(jsonObject.getString("emp_designation"));
                pojo.setContactNo(jsonObject.getString("contactno"));
                pojo.setZones(jsonObject.getString("zones"));
                pojo.setCity(jsonObject.getString("city"));
                pojo.setLocation(jsonObject.getString("location"));
                pojo.setNoOfWorkOrder(jsonObject.getString("no_of_workorder"));
                pojo.setNoOfFirmVisit(jsonObject.getString("no_of_firm_visit"));
                pojo.setNoOfPob(jsonObject.getString("POB"));
                pojo.setClientVisitData(jsonObject.getString("workorder"));
                pojo.setFirmVisitData(jsonObject.getString("firm_visit"));
                pojo.setReported(isReported);

                // A time of 00:00:00 means no check-in or close and is shown as "-". Otherwise the
                // date and time are joined with a space. If any of these keys is missing, both
                // times fall back to "-" and the row is still added.
                try {
                    if (!jsonObject.getString("first_checkin").equals("00:00:00")) {
                        pojo.setFirstCallDateTime(jsonObject.getString("date") + " " + jsonObject.getString("first_checkin"));
                    } else {
                        pojo.setFirstCallDateTime("-");
                    }

                    if (!jsonObject.getString("last_closed").equals("00:00:00")) {
                        pojo.setLastCallDateTime(jsonObject.getString("date") + " " + jsonObject.getString("last_closed"));
                    } else {
                        pojo.setLastCallDateTime("-");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    pojo.setFirstCallDateTime("-");
                    pojo.setLastCallDateTime("-");
                }

                // A non-numeric count or POB throws here and jumps to the outer catch. That stops
                // the loop, skips the totals and visibility updates, and only notifies the adapter
                // with the rows added so far.
                clientVisit = clientVisit + jsonObject.getInt("no_of_workorder") + jsonObject.getInt("no_of_firm_visit");
                pob = pob + Float.valueOf(jsonObject.getString("POB"));
                mList.add(pojo);
            }

            totCoverageTv.setText("" + clientVisit);
            empOnLeaveTv.setText("" + empOnLeave);
            totPobTv.setText("" + pob);
            // With no rows, the adapter is not notified; the no-data view is shown and the
            // recycler is hidden instead.
            if(mList.size() > 0){
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }else{
                noDataLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the filters with tag 100. On a response it replaces the stored arrays, updates the
     * button counts, resets the highlight to Reported and shows the reported view.
     */
    private void fetchMRReportForApp(String selectedDate, String designation){
        List<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("dbname", dbname));
        pair.add(new BasicNameValuePair("emp_id", emp_id));
        pair.add(new BasicNameValuePair("user_id", userid));
        pair.add(new BasicNameValuePair("visit_date", selectedDate));
        pair.add(new BasicNameValuePair("designation", designation));
        pair.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String urlSuffix = LoginActivity.BaseUrl + "reports/fetchMRreportForAppNovita/format/json";
        Log.w("TAG", "fetchMRreportForAppNovita: " + urlSuffix);

        AsyncCalls task;
        task = new AsyncCalls(pair, urlSuffix, this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int tag) {
                Log.w(">>>>>>>>>", result);
                // Drops a response whose date or designation no longer matches the screen, so a
                // slower earlier request cannot overwrite a later one's results. The designation
                // check compares the String with the spinner's selected item.
                if (!selectedDate.equals(dateTv.getText().toString()) || !designation.equals(designationSpn.getSelectedItem())) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    reportedData = new JSONArray(obj.getString("reported"));
                    nonReportedData = new JSONArray(obj.getString("non_reported"));
                    // A missing key throws before the buttons change. Arrays already reassigned
                    // keep their new values, while the rest stay from the previous response.
                    leaveData = new JSONArray(obj.getString("leave"));

                    reportedBtn.setText("Reported : "+reportedData.length());
                    notReportedBtn.setText("Not Reported : "+nonReportedData.length());
                    reportedBtn.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.btn_primary));
                    notReportedBtn.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.btn_secondary));

                    setData(true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 100);
        task.execute();
    }

    /**
     * Opens a picker set to today's date. After a pick it writes the date into dateValue, then
     * reads it back from dateTv, which is the view its only caller passes in.
     */
    public void openDatePicker(final TextView dateValue){
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Pads day and month to two digits and shifts the picker's zero-based month, so
                // month 0 and day 7 become 01 and 07 and the text reads year-01-07.
                String dayStr = dayOfMonth < 10 ? "0"+dayOfMonth : String.valueOf(dayOfMonth);
                month = month + 1;
                String monStr = month < 10 ? "0"+month : String.valueOf(month);
                dateValue.setText(year+"-"+monStr+"-"+dayStr);

                String selectedDate = dateTv.getText().toString();
                if(selectedDate.equals("")){
                    return;
                }

                // Without designations there is no spinner entry to send. The date stays set, and
                // the spinner listener requests the report once the list loads and an item is
                // selected.
                if(mDesignationList.size() == 0){
                    return;
                }

                fetchMRReportForApp(selectedDate, mDesignationList.get(designationSpn.getSelectedItemPosition()));
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

}
