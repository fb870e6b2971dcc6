/*
 * Shows one month's doctor and hospital call summary, with order counts and order values, for the
 * logged-in user or an employee they supervise. onCreate reads session values, builds the
 * employee, year and month spinners and binds the text views. A month or employee choice calls
 * getData, which posts the database name, employee id, month and year to the monthly call details
 * endpoint through AsyncCalls. OnTaskComplete fills the views from a single-result reply or blanks
 * them otherwise. selectMonth and selectYear keep the last period chosen, so switching the
 * employee fetches the same month again.
 */
package com.belnonia.monthly_summary;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MonthlySummaryDashboardV2 extends AppCompatActivity implements ApiCallInterface {

    /**
     * Month names indexed from zero; spinner position p is sent as month p + 1.
     */
    private String[] month_list;
    /**
     * The year listener changes only its YEAR field, and the month listener reads that year back.
     */
    Calendar yearCalendar;
    String DBNAME,EMPID,Name,DIVISION_ID,SUPERVISED_EMP;
    Spinner spnMonth,empSpn,spnYear;
    /**
     * Both stay 0 until a month is first chosen, and getData sends nothing for month 0.
     */
    int selectMonth,selectYear;
    DataBaseHelper dataBaseHelper;
    /**
     * Index 0 is the logged-in user, added in onCreate; the spinner adapter wraps this same list,
     * so positions match indexes.
     */
    ArrayList<Employee> employees;
    private String[] year_list;
    TextView visitedMissedDocTotal,totalAllDocVisited,totalDocCall,docCallAvgTv,tpStatusTv,docPob,noOfOrdersDr;
    /**
     * Defaults to 0 when absent; if either this or the next flag is 1, the hospital section is
     * shown.
     */
    int is_lotus;
    int is_incharge_hospital_enabled;

    LinearLayout hospitalLayout;
    TextView visitedMissedHospitalTotal,totalAllHospitalVisited,totalHospitalCall,hospitalCallAvgTv,noOfOrdersHospital,hospitalPob;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_summary_dashboard_v2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_monthly_summary);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run first, because the employee query, the self entry and later requests all read
        // these session fields.
        getSessionData();
        dataBaseHelper = new DataBaseHelper(MonthlySummaryDashboardV2.this);
        employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID);
        month_list =getResources().getStringArray(R.array.months_year);
        year_list =  Utils.getYearArray();
        yearCalendar = Calendar.getInstance();
        spnMonth =  findViewById(R.id.spnMonth);
        spnYear =  findViewById(R.id.spnYear);
        empSpn =  findViewById(R.id.empSpn);
        // Putting the user at position 0 makes them the default employee shown.
        this.employees.add(0, new Employee(Name, EMPID));
        ArrayAdapter<Employee> arrayAdapter = new ArrayAdapter<Employee>(MonthlySummaryDashboardV2.this, R.layout.spinner_item, this.employees);
        this.empSpn.setAdapter(arrayAdapter);
        ArrayAdapter arrayAdapterYear=new ArrayAdapter(this, R.layout.spinner_item, year_list);
        arrayAdapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spnYear.setAdapter(arrayAdapterYear);
        // The English locale keeps the digits comparable with the year_list strings.
        String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        spnYear.setSelection(arrayAdapterYear.getPosition(curr_year));
        spnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Parses the selected entry itself, so the order of year_list does not matter.
                yearCalendar.set(Calendar.YEAR, Integer.parseInt(year_list[spnYear.getSelectedItemPosition()]));
                Calendar month_a_from = Calendar.getInstance();
                final ArrayAdapter<String> montharrayAdapter = new ArrayAdapter<String>(MonthlySummaryDashboardV2.this, R.layout.spinner_item, month_list);
                montharrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Replacing the adapter on every year change makes the month spinner start over.
                spnMonth.setAdapter(montharrayAdapter);
                // For the current year only, today's month is selected; Calendar.MONTH counts from
                // 0 like the spinner, so in March index 2 is chosen and 3 is sent.
                if (year_list[spnYear.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    int div_month =  month_a_from.get( Calendar.MONTH);
                    spnMonth.setSelection(div_month);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        this.spnMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 maps to month 1, so selectMonth is never 0 after this runs.
                selectMonth = position +1;
                // Taking the year here ties each request to the year last applied to yearCalendar.
                selectYear =  yearCalendar.get(Calendar.YEAR);
                getData(selectMonth,selectYear);

            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        this.empSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Refetches the stored period for the new employee; until a month has been chosen,
                // month 0 makes getData return at once.
                getData(selectMonth,selectYear);
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //initialize all views
        visitedMissedDocTotal=findViewById(R.id.visitedMissedDocTotal);
        totalAllDocVisited=findViewById(R.id.totalAllDocVisited);
        totalDocCall=findViewById(R.id.totalDocCall);
        docCallAvgTv=findViewById(R.id.docCallAvgTv);
        docPob=findViewById(R.id.docPob);
        tpStatusTv=findViewById(R.id.tpStatusTv);
        noOfOrdersDr=findViewById(R.id.noOfOrdersDr);
        noOfOrdersHospital=findViewById(R.id.noOfOrdersHospital);
        hospitalPob=findViewById(R.id.hospitalPob);

        //view for hospital
        hospitalLayout=findViewById(R.id.hospitalLayout);
        visitedMissedHospitalTotal=findViewById(R.id.visitedMissedHospitalTotal);
        totalHospitalCall=findViewById(R.id.totalHospitalCall);
        totalAllHospitalVisited=findViewById(R.id.totalAllHospitalVisited);
        hospitalCallAvgTv=findViewById(R.id.hospitalCallAvgTv);
        // Only ever makes the section visible; otherwise the layout's own visibility stays, and
        // the hospital views are still filled.
        if(is_lotus==1||is_incharge_hospital_enabled==1)
        {
            hospitalLayout.setVisibility(View.VISIBLE);
        }

    }
    private void getData(int Month,int Year) {
        // Skips the early employee-spinner call made before any month has been chosen.
        if(Month==0)
        {
            return;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", DBNAME));
        // The employee id comes from the list entry at the spinner's position.
        nameValuePairs.add(new BasicNameValuePair("empid",employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id()));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("month",String.valueOf(Month)));
        nameValuePairs.add(new BasicNameValuePair("year", String.valueOf(Year)));
        String url = LoginActivity.BaseUrl + "mobileapp/fetchMonthlyCallDetailsForApp/format/json";
        Log.w("TAG", "fetchMonthlyCallDetailsForApp: "+url);
        // This activity is both the context and the ApiCallInterface receiving the reply;
        // OnTaskComplete does not check task id 100.
        new AsyncCalls(nameValuePairs, url,MonthlySummaryDashboardV2.this, MonthlySummaryDashboardV2.this, 100).execute();
    }

    private void getSessionData() {
        // Absent keys give an empty string or 0 rather than an error.
        SharedPreferences sharedPreferences=getSharedPreferences("MyPrefs",MODE_PRIVATE);
        DBNAME=sharedPreferences.getString("dbname","");
        EMPID=sharedPreferences.getString("empID","");
        Name=sharedPreferences.getString("username","");
        SUPERVISED_EMP=sharedPreferences.getString("supervised_emp","");
        DIVISION_ID=sharedPreferences.getString("division_id","");
        is_lotus=sharedPreferences.getInt("is_lotus",0);
        is_incharge_hospital_enabled=sharedPreferences.getInt("is_incharge_hospital_enabled",0);

    }

    @Override
    public void OnTaskComplete(String output, int taskId) {
        Log.w(">>>>>>>>", output);
        try {
            // Any JSON error or missing key jumps to the catch, leaving earlier views updated and
            // later ones unchanged.
            JSONObject obj = new JSONObject(output);
            // A count of exactly 1 fills the views; any other count clears them.
            if (obj.getInt("numResults")==1)
            {
                // Parsing results from its string form accepts both a nested object and JSON text.
                JSONObject rootJsonObject = new JSONObject(obj.getString("results"));
                visitedMissedDocTotal.setText(rootJsonObject.getString("total_doc_visited")+" / "+rootJsonObject.getString("total_missed_doc"));
                visitedMissedHospitalTotal.setText(rootJsonObject.getString("total_hospital_visited")+" / "+rootJsonObject.getString("total_missed_hospital"));
                totalAllDocVisited.setText(rootJsonObject.getString("total_all_doc_visited"));
                totalAllHospitalVisited.setText(rootJsonObject.getString("total_all_hospital_visited"));
                totalDocCall.setText(rootJsonObject.getString("total_doc_call"));
                totalHospitalCall.setText(rootJsonObject.getString("total_hospital_call"));
                // getInt also accepts numeric strings and truncates fractions, so "72.6" displays
                // as 72.
                docCallAvgTv.setText(""+ rootJsonObject.getInt("doc_call_avg"));
                hospitalCallAvgTv.setText(""+ rootJsonObject.getInt("hospital_call_avg"));
                // Order counts are read with getInt, so a non-numeric value throws and stops the
                // remaining updates.
                noOfOrdersHospital.setText(""+rootJsonObject.getInt("no_of_orders_hospital"));
                // hospital_pob, like doc_pob below, keeps the server text behind the rupee sign.
                hospitalPob.setText("₹"+rootJsonObject.getString("hospital_pob"));
                noOfOrdersDr.setText(""+rootJsonObject.getInt("no_of_orders_dr"));
                docPob.setText("₹"+rootJsonObject.getString("doc_pob"));
                tpStatusTv.setText(rootJsonObject.getString("tp_status"));
            }
            else
            {
                // Every view is blanked, the rupee-prefixed ones included, so no figures from the
                // previous period remain.
                visitedMissedDocTotal.setText("");
                visitedMissedHospitalTotal.setText("");
                totalAllDocVisited.setText("");
                totalAllHospitalVisited.setText("");
                totalDocCall.setText("");
                totalHospitalCall.setText("");
                docCallAvgTv.setText("");
                hospitalCallAvgTv.setText("");
                noOfOrdersHospital.setText("");
                hospitalPob.setText("");
                noOfOrdersDr.setText("");
                docPob.setText("");
                tpStatusTv.setText("");
            }

        }catch (Exception e)
        {
            // Failures are only printed, and the views keep whatever they showed at that point.
            e.printStackTrace();
        }

    }
}
