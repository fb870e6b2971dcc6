/*
 * Shows one month of a server report for a chosen employee as a list, and leaves the request
 * action, the title and the row layout to subclasses. onCreate reads the login values from
 * MyPrefs, fills the employee spinner with the user followed by the local database's team, and
 * preselects the current year and month. Every spinner change calls fetch, which sends at most one
 * request for each new employee/year/month choice. The asynchronous reply reaches OnTaskComplete,
 * which asks rows for an adapter only when status is true and then switches between the list, the
 * empty text and the total.
 */
package com.reports;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A dashboard report of one month of one employee (the user first, then the team from all_mrs): the
 * server's rows are shown in a list. Subclasses name the action, the title and how the rows show.
 */
public abstract class MonthlyTeamReport extends AppCompatActivity implements ApiCallInterface {

    /**
     * Login values read once in onCreate from MyPrefs; each is "" when its key is absent. DBNAME
     * goes with every request, while SUPERVISED_EMP and DIVISION_ID only select the team rows.
     */
    String DBNAME, EMPID, Name, SUPERVISED_EMP, DIVISION_ID;
    /**
     * Backs empSpn: index 0 is the signed-in user and the rest come from emp_data, so a spinner
     * position indexes this list directly.
     */
    ArrayList<Employee> employees;
    Spinner empSpn, spnYear, spnMonth;
    RecyclerView reportList;
    TextView notReportTxt, totalTv;
    /** The employee, year and month last asked for: each spinner reports its first selection, one request goes. */
    String asked = "";

    /** module/action of the report. */
    abstract String action();

    /**
     * String resource id that onCreate sets as the toolbar title.
     */
    abstract int title();

    /** The list of the reply's data; null when nothing is to be shown. */
    abstract RecyclerView.Adapter<?> rows(JSONObject reply) throws Exception;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_team_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        SharedPreferences sp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DBNAME = sp.getString("dbname", "");
        EMPID = sp.getString("empID", "");
        Name = sp.getString("username", "");
        SUPERVISED_EMP = sp.getString("supervised_emp", "");
        DIVISION_ID = sp.getString("division_id", "");
        employees = new DataBaseHelper(this).emp_data(SUPERVISED_EMP, DIVISION_ID);
        // The user is inserted at index 0 after the team rows are loaded, so the spinner opens on
        // the user's own report.
        employees.add(0, new Employee(Name, EMPID));
        empSpn = findViewById(R.id.empSpn);
        spnYear = findViewById(R.id.spnYear);
        spnMonth = findViewById(R.id.spnMonth);
        reportList = findViewById(R.id.reportList);
        reportList.setLayoutManager(new LinearLayoutManager(this));
        notReportTxt = findViewById(R.id.notReportTxt);
        totalTv = findViewById(R.id.totalTv);
        empSpn.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, employees));
        String[] years = Utils.getYearArray();
        spnYear.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, years));
        // indexOf gives -1 when the current year is not in getYearArray; Math.max then falls back
        // to the first entry instead of an invalid position.
        spnYear.setSelection(Math.max(0, Arrays.asList(years).indexOf(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date()))));
        spnMonth.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.months_year)));
        // Calendar.MONTH is 0-based (0 for January), so it is used here as a position, and fetch
        // adds 1 before sending.
        spnMonth.setSelection(Calendar.getInstance().get(Calendar.MONTH));
        // One listener serves all three spinners; each spinner reports its initial selection once
        // laid out, and that is what triggers the first load.
        AdapterView.OnItemSelectedListener fetch = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fetch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        empSpn.setOnItemSelectedListener(fetch);
        spnYear.setOnItemSelectedListener(fetch);
        spnMonth.setOnItemSelectedListener(fetch);
    }

    void fetch() {
        // Reads the employee by spinner position rather than by selected item, which relies on the
        // adapter and employees being the same list.
        String empId = employees.get(empSpn.getSelectedItemPosition()).getMr_emp_id();
        String choice = empId + "/" + spnYear.getSelectedItem() + "/" + (spnMonth.getSelectedItemPosition() + 1);
        // Skips the request when nothing changed. The three initial callbacks build the same key
        // (employee 7 with month position 2 gives "7/" + year + "/3" each time), so only the first
        // one sends.
        if (choice.equals(asked)) return;
        asked = choice;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", DBNAME));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("empid", empId));
        params.add(new BasicNameValuePair("year", String.valueOf(spnYear.getSelectedItem())));
        params.add(new BasicNameValuePair("month", String.valueOf(spnMonth.getSelectedItemPosition() + 1)));
        // The URL is the base URL, then the subclass's action, then "/format/json"; OnTaskComplete
        // does not check request code 1.
        new AsyncCalls(params, LoginActivity.BaseUrl + action() + "/format/json", this, this, 1).execute();
    }

    @Override
    public void OnTaskComplete(String result, int code) {
        // Stays null on a false status or on any exception from parsing or from rows, and the code
        // below treats that as no report.
        RecyclerView.Adapter<?> adapter = null;
        try {
            JSONObject reply = new JSONObject(result);
            if (reply.optBoolean("status")) adapter = rows(reply);
            // optString gives "" when total is missing, and that hides totalTv below. If rows
            // throws, this line is skipped and the old text stays, but it is hidden because the
            // adapter is null.
            totalTv.setText(reply.optString("total"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null adapter clears the rows of any earlier choice.
        reportList.setAdapter(adapter);
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        reportList.setVisibility(empty ? View.GONE : View.VISIBLE);
        notReportTxt.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The total shows only beside a non-empty list and only when its text is non-empty.
        totalTv.setVisibility(empty || totalTv.getText().length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Two lines a row: the given keys of each object of the array, joined by " | " on the second line. */
    static class Lines extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Read at bind time, not copied into rows; each element is expected to be a JSON object.
         */
        final JSONArray data;
        final String titleKey;
        final String[] detailKeys;

        Lines(JSONArray data, String titleKey, String... detailKeys) {
            this.data = data;
            this.titleKey = titleKey;
            this.detailKeys = detailKeys;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass. The platform layout
            // simple_list_item_2 supplies text1 and text2.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject row = data.optJSONObject(position);
            StringBuilder detail = new StringBuilder();
            for (String key : detailKeys) {
                // The separator goes before every key except the first. A missing key adds ""
                // through optString, so keys date, amount and remark with no amount give "d |  |
                // r".
                if (detail.length() > 0) detail.append(" | ");
                detail.append(row.optString(key));
            }
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(row.optString(titleKey));
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(detail);
        }

        @Override
        public int getItemCount() {
            // The row count follows the length of the array held since construction.
            return data.length();
        }
    }
}
