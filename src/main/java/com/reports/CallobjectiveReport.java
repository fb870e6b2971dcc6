/*
 * Shows a report of visits for one call objective over a date range, optionally for an employee
 * the signed-in user supervises. Objectives come from the local call_objectives table into the go
 * spinner, and supervised employees go into the other spinner. Picking either one, or a valid pair
 * of dates, calls getOnlineWorkOrders, which posts the filters and turns the JSON reply into
 * Employee rows. Those rows live in employees_visi, whose identity also marks the latest request,
 * and setDataToView switches between the RecyclerView and the empty text based on that list. The
 * date fields must be filled in order: from date first, then to date.
 */
package com.reports;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on both date fields itself; the two spinners get anonymous listeners in onCreate.
 */
public class CallobjectiveReport extends AppCompatActivity implements View.OnClickListener {
    SharedPreferences preferences;
    /**
     * Filter values read from MyPrefs in onCreate. emp_id starts as the signed-in user and is
     * replaced by the employee chosen in spinner, and call_objective_id stays null until an
     * objective is selected.
     */
    String dbname, division_id, emp_id, user_id, name, supervised_emp,call_objective_id;
    RecyclerView cardList;
    /**
     * spinner lists supervised employees and go lists call objectives; their positions index
     * employees and arrayList_objective respectively.
     */
    Spinner spinner,go;
    /**
     * The date fields hold dd-MM-yyyy text as written by opendatepicker; count_of_call shows an
     * objective title with a row count.
     */
    TextView fromdate ,todate,count_of_call;
    DataBaseHelper baseHelper;
    TextView txt;
    /**
     * Backing list of spinner; index 0 is the signed-in user, prepended in fetch_EMP_supervised.
     */
    private ArrayList<Employee> employees;
    /**
     * Rows shown in cardList. getOnlineWorkOrders replaces it with a new list per request, and
     * replies compare against it to tell whether they are still current.
     */
    private ArrayList<Employee> employees_visi;
    ArrayList<ObjectivePOJO> arrayList_objective;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_pie_layout);
        baseHelper=new DataBaseHelper(this);
        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        dbname = preferences.getString("dbname", "");
        division_id = preferences.getString("division_id", "");
        supervised_emp = preferences.getString("supervised_emp", "");
        emp_id = preferences.getString("empID", "");
        user_id = preferences.getString("userId", "");
        name = preferences.getString("username", "");

        setSupport();
        spinner=findViewById(R.id.spntt);
        fromdate=findViewById(R.id.fromdate);
        todate=findViewById(R.id.todate);
        count_of_call=findViewById(R.id.count_of_call);
        go=findViewById(R.id.button);
        txt=findViewById(R.id.txth);
        cardList= findViewById(R.id.cardList);
        cardList.setVisibility(View.GONE);
        txt.setVisibility(View.VISIBLE);
        fromdate.setOnClickListener(this);
        todate.setOnClickListener(this);
        // Runs before the branch below so that go has its adapter; if no objectives exist it shows
        // a dialog and go stays without items.
        getObjectiveData();
        // An empty string or the literal text null both count as nobody supervised; that case
        // hides the employee picker and loads the report at once for the signed-in user.
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") &&!supervised_emp.equalsIgnoreCase("null")) {
            fetch_EMP_supervised(supervised_emp,emp_id,user_id,name);
        }
        else
        {
            spinner.setVisibility(View.GONE);
            // call_objective_id is still null here; the go listener sets it, and the default
            // dates, on its first selection.
            getOnlineWorkOrders();
        }

        // Android spinners report their initial selection once laid out, so this also runs for the
        // first objective without any user action.
        go.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i matches arrayList_objective because that list backs go's adapter.
                call_objective_id = String.valueOf(arrayList_objective.get(i).getServer_id());
                // Dates default to today only when both fields are blank; a partly filled range is
                // kept as it is.
                if (fromdate.getText().toString().isEmpty() && todate.getText().toString().isEmpty())
                {
                    fromdate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
                    todate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
                }
                getOnlineWorkOrders();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 picks the signed-in user; other positions send that
                        // employee's id. The objective and dates already chosen are kept for the
                        // new request.
                        emp_id = employees.get(position).getMr_emp_id();

                    getOnlineWorkOrders();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Every item is reported as handled, not only home.
        return true;
    }

    /**
     * Places the report title in the toolbar's own TextView and turns on the up arrow that
     * onOptionsItemSelected maps to back.
     */
    private void setSupport()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);

        SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String name = preferences.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, name);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);

        // On tablets the title uses the pop-up header size from resources.
        if (isTablet)
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));

        txt.setText(R.string.call_obj_report);
        // Empty activity title, so only the custom TextView shows text.
        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Builds the employee picker from emp_data for the supervised ids and division, then prepends
     * the signed-in user so the first entry reports on oneself. user_id must be numeric text or
     * Integer.parseInt throws.
     */
    private void fetch_EMP_supervised(String supervised_emp, String emp_id, String user_id, String name) {
        DataBaseHelper helper = new DataBaseHelper(this);
        employees = new ArrayList<>();

        employees = helper.emp_data(supervised_emp, division_id);
        Employee e = new Employee(name, emp_id, Integer.parseInt(user_id), 0);
        // The prepend is skipped when emp_data returns null.
        if (employees != null) {
            employees.add(0, e);
        }
        ArrayAdapter<Employee> adapter = new ArrayAdapter<Employee>(this, R.layout.spinner_item, employees);
        spinner.setAdapter(adapter);
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a new request: a fresh employees_visi is created and captured, the current filters
     * are posted to getVisitByObjectives, and the reply fills that list and refreshes the view.
     * Both date texts pass through convert_date_dd_MM_yyyy before sending.
     */
    private void getOnlineWorkOrders() {
        employees_visi=new ArrayList<>();
        // Reference to the list this request owns, compared by identity in the callback.
        final ArrayList<Employee> requested_visits=employees_visi;
        String fromdate1=DataBaseHelper.convert_date_dd_MM_yyyy(fromdate.getText().toString());
        String todate1=DataBaseHelper.convert_date_dd_MM_yyyy(todate.getText().toString());
        String url = LoginActivity.BaseUrl + "mobileapp/getVisitByObjectives/format/json";
        List<NameValuePair> urlParameters = new ArrayList<>();
        urlParameters.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        urlParameters.add(new BasicNameValuePair("dbname", dbname));
        urlParameters.add(new BasicNameValuePair("emp_id", emp_id));
        urlParameters.add(new BasicNameValuePair("objective_id", call_objective_id));
        urlParameters.add(new BasicNameValuePair("from_date", fromdate1));
        urlParameters.add(new BasicNameValuePair("to_date",todate1));


        Log.d("getOnlineWorkOrders", url);

        // AsyncCalls does the network work and hands the raw reply and the request code to
        // OnTaskComplete.
        new AsyncCalls(urlParameters, url, this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int requestCode) {
                Log.w("----> ", result);
                // Parsing happens only when requestCode is 100, the same value passed as the last
                // argument to AsyncCalls below. Any other requestCode leaves the screen unchanged.
                if (requestCode == 100) {
                    // A reply to a request that a later one has replaced is dropped, so only the
                    // latest filter's rows are shown.
                    if (requested_visits != employees_visi)
                        return;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // When numResults is 0 or less, parsing is skipped but setDataToView still
                        // runs and shows the empty text, because the fresh list has no rows.
                        int numResults = jsonObject.getInt("numResults");
                        if (numResults > 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            // Each result becomes one Employee. A missing key makes getString or
                            // getInt throw JSONException, which ends the loop before
                            // setDataToView, so the previous adapter stays on screen.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String client_name = jsonObject1.getString("clientname");
                                String date = jsonObject1.getString("start_date");
                                String workId = jsonObject1.getString("id");
                                String start_time = jsonObject1.getString("pref_start_time");
                                String end_time = jsonObject1.getString("pref_end_time");
                                String clientId = jsonObject1.getString("client_id");
                                String status = jsonObject1.getString("status");
                                // The online path fills the close-visit field with start_date; the
                                // local path reads close_visit_data instead.
                                String closevisitFile = jsonObject1.getString("start_date");
                                String objectivename = jsonObject1.getString("objective_name");
                                String remark = jsonObject1.getString("objective_remark");
                                String backdate=jsonObject1.getString("back_date");
                                int is_backdate=jsonObject1.getInt("is_back_date");

                                // Objective name, remark and the signed-in username are bundled
                                // for the adapter; put failures are ignored, leaving the object
                                // partly filled.
                                JSONObject jsonObject_call = new JSONObject();
                                try {
                                    jsonObject_call.put("objective_name", objectivename);
                                    jsonObject_call.put("objective_remark", remark);
                                    jsonObject_call.put("empnames", CallobjectiveReport.this.preferences.getString("username", ""));
                                } catch (Exception e) {

                                }

                                // Start and end become date plus time, e.g. a start_date D with
                                // pref_start_time 10:30 gives "D 10:30". status must be integer
                                // text, or Integer.parseInt throws NumberFormatException, which
                                // the JSONException handler does not catch.
                                Employee employee = new Employee("", client_name, date, "", workId,
                                        0.0, 0.0, date + " " + start_time,
                                        date + " " + end_time, clientId, workId, "", "",
                                        workId, 1, "1", Integer.parseInt(status), closevisitFile, "", jsonObject_call);
                                employee.setBack_date(backdate);
                                employee.setIs_back_date(is_backdate);
                                employees_visi.add(employee);
                            }
                        }
                        setDataToView();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, 100).execute();
    }

    /**
     * Local counterpart of getOnlineWorkOrders: reads rows from Workoder_today for the selected
     * objective and date range, newest first, and reuses employees_visi by clearing it. Nothing is
     * queried or shown when either date is blank.
     */
    private void getworkOrders() {
        if (employees_visi == null)
        {
            employees_visi = new ArrayList<>();
        }
        else
        {
            employees_visi.clear();
        }
        if (!fromdate.getText().toString().isEmpty() && !todate.getText().toString().isEmpty())
        {
            SQLiteDatabase db = baseHelper.getReadableDatabase();
            // The objective id is the server id at go's selected position. Both dates are
            // converted as in the online request and compared as text by BETWEEN, which includes
            // both ends.
            String selectQuery = "SELECT * From Workoder_today WHERE call_objective_id"
                    +"="+arrayList_objective.get(go.getSelectedItemPosition()).getServer_id()+ " AND start_date between '"
                    +DataBaseHelper.convert_date_dd_MM_yyyy(fromdate.getText().toString())+"' AND '"+DataBaseHelper.convert_date_dd_MM_yyyy(todate.getText().toString())
                    +"' ORDER BY start_date desc";
            Cursor c = db.rawQuery(selectQuery, null);
            // Shows title and row count, e.g. an objective titled Follow up with 3 matching rows
            // reads Follow up(3); the title comes from ObjectivePOJO.toString.
            count_of_call.setText(go.getSelectedItem().toString()+"("+c.getCount()+")");
            if (c.moveToFirst()) {
                do {
                    String city = c.getString(c.getColumnIndex("city"));
                    String client_name = c.getString(c.getColumnIndex("DrName"));
                    String date = c.getString(c.getColumnIndex("start_date"));
                    String workId = c.getString(c.getColumnIndex("work_id"));
                    String start_time = c.getString(c.getColumnIndex("start_time"));
                    String end_time = c.getString(c.getColumnIndex("end_time"));
                    String clientId = c.getString(c.getColumnIndex("client_id"));
                    String status = c.getString(c.getColumnIndex("status"));
                    String closevisitFile = c.getString(c.getColumnIndex("close_visit_data"));
                    String objectivename=c.getString(c.getColumnIndex("call_objective"));
                    String remark=c.getString(c.getColumnIndex("call_objective_remark"));
                    String backdate=c.getString(c.getColumnIndex("back_date"));
                    int is_backdate=c.getInt(c.getColumnIndex("is_back_date"));
                    // A null back_date becomes the text 0 before it reaches the Employee.
                    if (backdate == null)
                        backdate = "0";

                    JSONObject jsonObject_call = new JSONObject();
                    try {
                        jsonObject_call.put("objective_name", objectivename);
                        jsonObject_call.put("objective_remark", remark);
                        jsonObject_call.put("empnames", CallobjectiveReport.this.preferences.getString("username", ""));
                    } catch (Exception e) {

                    }

                    Employee employee = new Employee(city, client_name, date, "", workId,
                            0.0, 0.0, date + " " + start_time,
                            date + " " + end_time, clientId, workId, "", "",
                            workId, 1, "1", Integer.parseInt(status), closevisitFile, "", jsonObject_call);
                    employee.setBack_date(backdate);
                    employee.setIs_back_date(is_backdate);
                    employees_visi.add(employee);
                } while (c.moveToNext());
            }
            // The cursor is closed before the view update; the database handle is left open.
            c.close();
            setDataToView();
        }

    }
    /**
     * Builds a new adapter from employees_visi each time; a null or empty list hides cardList and
     * shows txt instead.
     */
    private void setDataToView() {
        if (employees_visi != null && employees_visi.size() > 0) {
            AdapterCallObjective adapterSalesDashboard = new AdapterCallObjective(this, employees_visi);
            cardList.setAdapter(adapterSalesDashboard);
            cardList.setVisibility(View.VISIBLE);
            txt.setVisibility(View.GONE);
            cardList.setLayoutManager(new LinearLayoutManager(this));

        }
        else
        {
            cardList.setVisibility(View.GONE);
            txt.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Opens a picker seeded with today and writes the pick into tview as dd-MM-yyyy. Once both
     * fields hold text the range is checked: a valid range reloads from the server, and an
     * inverted one clears the field just picked and empties the list.
     */
    protected void opendatepicker(final TextView tview) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datedialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    int count = 0;
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        if (count == 0) {
                            // monthOfYear is zero-based, so the third month arrives as 2 and is
                            // written 03; days below 10 also get a leading zero, e.g. 5 becomes
                            // 05.
                            monthOfYear = monthOfYear + 1;
                            String month = ((monthOfYear < 10) ? "0" + monthOfYear : ""
                                    + monthOfYear);
                            String day1 = (dayOfMonth < 10) ? "0" + dayOfMonth : ""
                                    + dayOfMonth;
                            String selectedDate = day1 + "-" + month + "-" + year;
                            tview.setText(selectedDate);
                            // Parses with the same pattern the text was written in; Locale.ENGLISH
                            // keeps parsing independent of the device locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                            if (!fromdate.getText().toString().isEmpty() && !todate.getText().toString().isEmpty())
                            {
                                try {
                                    // Equal dates pass, because after means strictly later.
                                    if (sdf.parse(fromdate.getText().toString()).after(sdf.parse(todate.getText().toString())))
                                    {
                                        Toast.makeText(CallobjectiveReport.this, getString(R.string.from_date_cannot_be_after_to_date), Toast.LENGTH_SHORT).show();
                                        // Only the field just picked is cleared, so the other date
                                        // stays for the next attempt.
                                        tview.setText(null);
                                        if (employees_visi == null)
                                        {
                                            employees_visi = new ArrayList<>();
                                        }
                                        else
                                        {
                                            // A fresh list, so a reply still on its way is dropped.
                                            employees_visi = new ArrayList<>();
                                        }
                                        count_of_call.setText(null);
                                        setDataToView();
                                    }
                                    else
                                    {
                                        getOnlineWorkOrders();
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }, mYear, mMonth, mDay);
        datedialog.show();

    }

    @Override
    public void onClick(View v) {
        // The to-date picker opens only after a from date is present, which keeps the pick order
        // the range check relies on.
        switch (v.getId())
        {
            case R.id.fromdate:
                opendatepicker(fromdate);
                break;
            case R.id.todate:
                if (fromdate.getText().toString().isEmpty())
                    Toast.makeText(CallobjectiveReport.this, getString(R.string.please_select_from_date), Toast.LENGTH_SHORT).show();
                else
                    opendatepicker(todate);
                break;
        }
    }

    /**
     * One row of call_objectives. toString returns the title, which is what ArrayAdapter shows in
     * go and what count_of_call prints.
     */
    class ObjectivePOJO {
        /**
         * Server-side id, sent as objective_id and used in the local query.
         */
        int server_id;
        String title;
        String abbr;

        public ObjectivePOJO(int server_id, String title, String abbr) {
            this.server_id = server_id;
            this.title = title;
            this.abbr = abbr;

        }

        public int getServer_id() {
            return server_id;
        }

        public void setServer_id(int server_id) {
            this.server_id = server_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAbbr() {
            return abbr;
        }

        public void setAbbr(String abbr) {
            this.abbr = abbr;
        }

        @Override
        public String toString() {
            return title;
        }


    }

    /**
     * Loads every call_objectives row into arrayList_objective and binds it to go. prompt_flag is
     * read only for logging.
     */
    private void getObjectiveData() {
        SQLiteDatabase db = baseHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM call_objectives";
        Cursor c = db.rawQuery(selectQuery, null);
        arrayList_objective = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                arrayList_objective.add(new ObjectivePOJO(c.getInt(c.getColumnIndex("server_id")), c.getString(c.getColumnIndex("title")),
                        c.getString(c.getColumnIndex("abbr"))));
                Log.d("prompt_available", c.getString(c.getColumnIndex("title")) + "," + c.getInt(c.getColumnIndex("prompt_flag")));

            } while (c.moveToNext());
        }
        c.close();
        // The helper's database is closed here, after the cursor.
        db.close();

        // With no objectives the method returns before setting go's adapter, so go's listener
        // never fires. The dialog's OK cancels it and leaves the screen via back, and any
        // exception from building or showing the dialog is swallowed.
        if (arrayList_objective.size() == 0) {
            try {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setMessage("No call objectives found");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        CallobjectiveReport.this.onBackPressed();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            } catch (final Exception e) {

            }
            return;
        }

        ArrayAdapter<ObjectivePOJO> e = new ArrayAdapter<ObjectivePOJO>(this, R.layout.spinner_item, arrayList_objective);
        // Dropdown rows use the platform layout, while the closed spinner uses spinner_item.
        e.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        go.setAdapter(e);
    }



}
