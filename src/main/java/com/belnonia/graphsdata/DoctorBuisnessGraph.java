/*
 * Fetches one year's monthly planned and entered doctor business for one employee from the server
 * and draws each month as two progress bars. A selection in either spinner calls fetchGraph, which
 * cancels any request still held and starts a new AsyncCalls. OnTaskComplete then refills months,
 * max and the totals. The Bars adapter reads that shared state when it binds rows, and max sets
 * the full length of every bar.
 */
package com.belnonia.graphsdata;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dashboard's doctor business graph: for a year and an employee (the user or one of the team),
 * a bar per month of the planned doctor business against the business entered, scaled to the
 * largest figure of the year.
 */
public class DoctorBuisnessGraph extends AppCompatActivity implements ApiCallInterface {

    Spinner year, employee;
    TextView total;
    RecyclerView list;
    ArrayList<Employee> employees;
    /**
     * One entry per result row: {month number, planned, business}; the month number indexes
     * monthNames directly.
     */
    final List<double[]> months = new ArrayList<>();
    String[] monthNames;
    double max;
    /**
     * The latest request, kept so the next selection can cancel it before starting another.
     */
    AsyncCalls pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_business_graph);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DataBaseHelper.setDateNameToToolbar(toolbar, SessionManager.getValue(this, "username"));
        ((TextView) toolbar.findViewById(R.id.txt)).setText(R.string.doctor_business_graph);
        setTitle("");
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        monthNames = getResources().getStringArray(R.array.months_year_select);
        year = findViewById(R.id.year);
        employee = findViewById(R.id.empspinner);
        total = findViewById(R.id.total);
        list = findViewById(R.id.cardList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new Bars());

        String[] years = Utils.getYearArray();
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, years);
        yearAdapter.setDropDownViewResource(R.layout.spinner_item);
        year.setAdapter(yearAdapter);
        year.setSelection(Arrays.asList(years).indexOf("" + Calendar.getInstance().get(Calendar.YEAR)));
        String self = SessionManager.getValue(this, "empID");
        String team = SessionManager.getValue(this, "supervised_emp");
        // Asks for the user's own id plus the comma-separated supervised ids when the session
        // holds any, where null, empty or the text "null" count as none; self 7 with team "9,12"
        // asks for "7,9,12".
        employees = new DataBaseHelper(this).emp_data(team == null || team.isEmpty() || team.equals("null") ? self : self + "," + team,
                SessionManager.getValue(this, "division_id"), false);
        // When the lookup returns nobody, the user alone is offered, so the spinner's position
        // always indexes a real employee.
        if (employees.isEmpty()) employees.add(new Employee(SessionManager.getValue(this, "username"), self));
        ArrayAdapter<Employee> empAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, employees);
        empAdapter.setDropDownViewResource(R.layout.spinner_item);
        employee.setAdapter(empAdapter);

        AdapterView.OnItemSelectedListener fetch = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fetchGraph();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        year.setOnItemSelectedListener(fetch);
        employee.setOnItemSelectedListener(fetch);
    }

    private void fetchGraph() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // The spinner's adapter wraps this same list, so its position picks the matching employee.
        params.add(new BasicNameValuePair("emp_id", employees.get(employee.getSelectedItemPosition()).getMr_emp_id()));
        params.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
        if (pending != null) {
            pending.cancel(true);
            pending.onActivityFinish();
        }
        // Request id 100 comes back as OnTaskComplete's id, which this activity does not check.
        pending = new AsyncCalls(params, LoginActivity.BaseUrl + "sfachanges/fetchDoctorBusinessGraph/format/json", this, this, 100);
        pending.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnTaskComplete(String result, int id) {
        // State is reset before parsing. On a malformed reply the alert shows, and months keeps
        // only the rows parsed before the failure, with the totals of those rows.
        months.clear();
        max = 0;
        double planned = 0, business = 0;
        try {
            JSONArray rows = new JSONObject(result).getJSONArray("results");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // month is required, since getInt throws on a missing value and lands in the
                // catch, while missing planned or business values count as 0.
                double[] m = {row.getInt("month"), row.optDouble("planned", 0), row.optDouble("business", 0)};
                months.add(m);
                // Rows {400, 250} and {300, 500} give max 500.
                max = Math.max(max, Math.max(m[1], m[2]));
                planned += m[1];
                business += m[2];
            }
        } catch (Exception e) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.something_went_wrong_try_again));
        }
        total.setText(getString(R.string.business_planned) + ": " + planned + "   " + getString(R.string.business_achieved) + ": " + business);
        list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return true;
    }

    /** One row a month: its name, then the planned and the entered business as bars with their amounts. */
    class Bars extends RecyclerView.Adapter<Bars.Row> {
        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_business_graph_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            double[] m = months.get(position);
            // Indexed by the month number the server sent, not by the row position.
            row.month.setText(monthNames[(int) m[0]]);
            // Each bar is its value times 1000 over max, so with max 500, planned 400 gives 800
            // and business 250 gives 500. When max is 0, every bar is 0, which avoids dividing by
            // zero.
            row.plannedBar.setProgress(max == 0 ? 0 : (int) Math.round(m[1] * 1000 / max));
            row.businessBar.setProgress(max == 0 ? 0 : (int) Math.round(m[2] * 1000 / max));
            row.planned.setText("" + m[1]);
            row.business.setText("" + m[2]);
        }

        @Override
        public int getItemCount() {
            return months.size();
        }

        class Row extends RecyclerView.ViewHolder {
            TextView month, planned, business;
            ProgressBar plannedBar, businessBar;

            Row(View v) {
                super(v);
                month = v.findViewById(R.id.month_name);
                planned = v.findViewById(R.id.planned_amount);
                business = v.findViewById(R.id.business_amount);
                plannedBar = v.findViewById(R.id.planned_bar);
                businessBar = v.findViewById(R.id.business_bar);
            }
        }
    }
}
