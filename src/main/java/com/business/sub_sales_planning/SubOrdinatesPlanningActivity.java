/*
 * Lets a manager view, read only, one team member's sales planning for a chosen month. onCreate
 * fills three spinners: years with the current year preselected, months, and the employees of the
 * session's supervised_emp and division_id with a placeholder at position 0. Any selection change
 * calls fetchPlanning once both month and employee are past position 0. fetchPlanning posts the
 * choice to sfachanges/fetchSalesPlanning, and OnTaskComplete turns the reply's results into firm
 * rows, their summed total and a status line. The employee list is kept as a field so a spinner
 * position can be mapped back to an employee id.
 */
package com.business.sub_sales_planning;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.business.DoctorBusinessAdapter;
import com.business.DoctorBusinessTodo;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dashboard's subordinates' planning tile: a manager picks year, month and one of the team
 * (supervised_emp) and sees that employee's firm-wise sales planning of the month, read only, with its
 * total and whether it is submitted, a draft or approved.
 */
public class SubOrdinatesPlanningActivity extends AppCompatActivity implements ApiCallInterface {

    Spinner year, month, employee;
    TextView status, total, norecord;
    RecyclerView list;
    ArrayList<Employee> employees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_wise_product_submit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DataBaseHelper.setDateNameToToolbar(toolbar, SessionManager.getValue(this, "username"));
        ((TextView) toolbar.findViewById(R.id.txt)).setText(R.string.sub_sales_planning);
        setTitle("");
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        year = findViewById(R.id.year);
        month = findViewById(R.id.month);
        // The layout's week spinner is reused as the employee picker.
        employee = findViewById(R.id.week);
        status = findViewById(R.id.status);
        total = findViewById(R.id.total);
        norecord = findViewById(R.id.norecord);
        list = findViewById(R.id.cardList);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The shared layout's draft, submit, approve and unlock controls and the emplay section
        // are hidden, so this screen cannot change or approve the planning.
        for (int id : new int[]{R.id.draft, R.id.submit, R.id.approve, R.id.emplay, R.id.layoutUnlock})
            findViewById(id).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.stotal)).setText("Sales Total" + Utils.getCurrency(SessionManager.getValue(this, "cur_code")));

        String[] years = Utils.getYearArray();
        year.setAdapter(spinnerAdapter(years));
        // indexOf compares the current year as plain digits with the array's entries, so the year
        // is preselected only if the array holds it in that exact form.
        year.setSelection(java.util.Arrays.asList(years).indexOf("" + Calendar.getInstance().get(Calendar.YEAR)));
        month.setAdapter(spinnerAdapter(getResources().getStringArray(R.array.months_year_select)));
        employees = new DataBaseHelper(this).emp_data(SessionManager.getValue(this, "supervised_emp"), SessionManager.getValue(this, "division_id"), false);
        // The placeholder at position 0 keeps spinner positions aligned with the employees list,
        // so position n maps to employees.get(n); its id "0" is never sent because fetching needs
        // a position above 0.
        employees.add(0, new Employee("Employee", "0"));
        employee.setAdapter(spinnerAdapter(employees.toArray()));

        AdapterView.OnItemSelectedListener fetch = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // One listener serves all three spinners and the year is not checked; nothing is
                // fetched until both month and employee have left their placeholder at position 0.
                if (month.getSelectedItemPosition() > 0 && employee.getSelectedItemPosition() > 0)
                    fetchPlanning();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        year.setOnItemSelectedListener(fetch);
        month.setOnItemSelectedListener(fetch);
        employee.setOnItemSelectedListener(fetch);
    }

    private <T> ArrayAdapter<T> spinnerAdapter(T[] items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        return adapter;
    }

    private void fetchPlanning() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", employees.get(employee.getSelectedItemPosition()).getMr_emp_id()));
        params.add(new BasicNameValuePair("year", year.getSelectedItem().toString()));
        // The month is sent as its spinner position, so the first month after the placeholder goes
        // as "1" and the third as "3".
        params.add(new BasicNameValuePair("month", "" + month.getSelectedItemPosition()));
        params.add(new BasicNameValuePair("division_id", SessionManager.getValue(this, "division_id")));
        params.add(new BasicNameValuePair("is_senior", "1"));
        new AsyncCalls(params, LoginActivity.BaseUrl + "sfachanges/fetchSalesPlanning/format/json", this, this, ResponseCodes.FETCH_D_BUSINESS)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnTaskComplete(String result, int id) {
        try {
            JSONObject response = new JSONObject(result);
            // A reply without a results array throws and lands in the catch, which shows the retry
            // alert and leaves the previous rows on screen.
            JSONArray rows = response.getJSONArray("results");
            ArrayList<DoctorBusinessTodo> todos = new ArrayList<>();
            float sum = 0;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String amount = row.optString("amount");
                // An empty or literal "null" amount counts as 0; any other non-numeric text makes
                // parseFloat throw and abandons the whole reply. For example, amounts "1200.5", ""
                // and "300" give rows of 1200.5, 0 and 300 and a total of 1500.5.
                float value = amount.isEmpty() || amount.equalsIgnoreCase("null") ? 0 : Float.parseFloat(amount);
                sum += value;
                DoctorBusinessTodo todo = new DoctorBusinessTodo(row.getString("melvero_id"), row.getString("firm_name"), value, "",
                        row.optString("city"), false, 0, row.optString("type"));
                todos.add(todo);
            }
            total.setText("" + sum);
            // A new adapter replaces the old one on every fetch, so rows from the previous
            // employee or month do not linger.
            list.setAdapter(new DoctorBusinessAdapter(todos, this, total, false, true));
            norecord.setVisibility(todos.isEmpty() ? View.VISIBLE : View.GONE);
            // The checks run in order, so an approved planning reads as approved even when
            // is_emp_submit or is_draft is also 1; with none of the three at 1 it reads as not
            // submitted yet.
            status.setText(response.optInt("is_suh_approved") == 1 ? R.string.business_approved
                    : response.optInt("is_emp_submit") == 1 ? R.string.doctor_business_month_year_already_submitted
                    : response.optInt("is_draft") == 1 ? R.string.sales_planning_draft : R.string.business_not_submitted_yet);
        } catch (Exception e) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.something_went_wrong_try_again));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as back; every other item is also reported as handled by returning
        // true.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return true;
    }
}
