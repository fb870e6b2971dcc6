/*
 * Lets the user pick one melvero from a list fetched from the server for a given outlet, then
 * opens DoctorActualSales for the chosen month and year. onCreate reads the outlet extras and the
 * session values from the "MyPrefs" preferences, fills the month and year spinners with today's
 * month and year preselected, and starts the fetch. The server reply reaches OnTaskComplete, which
 * passes it to parseOutletsData to build melvero and the adapter. After that, the search box
 * narrows what the adapter shows through filter_all. Tapping a row stores its id and name in rid
 * and rName, and the submit button needs them before it forwards them.
 */
package com.PelvoLor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssociateMelveroDoctorSales extends AppCompatActivity implements View.OnClickListener, ApiCallInterface{

    private static final String TAG = "AssociateDoctorSales";

    RecyclerView recyclerView;
    /**
     * Session values loaded by getSessionData; each becomes an empty string when its key is
     * missing, and fetchOutlets sends all four to the server.
     */
    String division, Db_name, zoneid, emp_id;
    /**
     * Full list of approved rows built by parseOutletsData; it stays null until a reply with
     * results arrives, and filter_all checks that null to skip filtering.
     */
    ArrayList<Melvero_Chemist_ToDo> melvero;
    /**
     * The value -1 means no melvero has been picked. The adapter compares each row's parsed id
     * against this value to decide which row gets the check mark.
     */
    int rid = -1;
    /**
     * Name of the tapped row; it stays null until a row is tapped, and the submit handler uses
     * that null to refuse to continue.
     */
    String rName;

    /**
     * Created only in parseOutletsData, so it is still null before results arrive and when the
     * server reports none.
     */
    AssOAdapter assOAdapter;

    Spinner spinner_month, spinner_year;
    /**
     * Month labels; the spinner is preselected by Calendar.MONTH, so January picks position 0 and
     * December position 11.
     */
    private String months_value[];
    private String year_value[];

    /**
     * Outlet identifiers from the launching intent; fetchOutlets sends both of them to the server.
     */
    String outlet_id;
    AsyncCalls asyncCalls;
    String outlet_type_id;

    EditText search;
    /**
     * Latest filter result; each keystroke builds a fresh list, so filtering never removes entries
     * from melvero itself.
     */
    ArrayList<Melvero_Chemist_ToDo> searchArray_All;

    /**
     * Not used on this screen except to pass it on unchanged to DoctorActualSales.
     */
    boolean isEditable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_sales_report);
        months_value = getResources().getStringArray(R.array.months_year);
        year_value = Utils.getYearArray();
        // The launching intent must carry extras; without them getExtras returns null and this
        // line throws.
        isEditable = getIntent().getExtras().getBoolean("isEditable");
        outlet_id = getIntent().getExtras().getString("outlet_id");
        outlet_type_id = getIntent().getExtras().getString("outlet_type_id");
        spinner_year = findViewById(R.id.spinner_year);
        spinner_month = findViewById(R.id.spinner_month);
        setSupport();
        // Must run before fetchOutlets at the end of onCreate, because the request is built from
        // the values it loads.
        getSessionData();
        recyclerView = findViewById(R.id.recyclerView2);
        Button submit = findViewById(R.id.submit);
        search = findViewById(R.id.search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        submit.setOnClickListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lower-cases with the English locale so the match is case-insensitive, since
                // filter_all lower-cases each name the same way.
                filter_all(s.toString().toLowerCase(Locale.ENGLISH));
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, year_value);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_year.setAdapter(adapter);

        String year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        // ArrayAdapter.getPosition returns -1 when the current year is not in year_value.
        int index = adapter.getPosition(year);
        spinner_year.setSelection(index);

        ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(this, R.layout.spinner_item, months_value);
        adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_month.setAdapter(adapterMonth);

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so in March this is 2 and the spinner shows the third
        // entry of months_value.
        int month = cal.get(Calendar.MONTH);

        spinner_month.setSelection(month);
        // Runs last, so the spinners already hold their default selections when the reply comes
        // back.
        fetchOutlets();
    }
    /**
     * Puts the layout's toolbar in place as the action bar, shows its text view with the
     * select-melvero title (larger on tablets), clears the default title and turns on the Up
     * arrow.
     */
    private void setSupport() {
        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTextView = toolbar.findViewById(R.id.txt);
        SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String userName = pref.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, userName);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        toolbarTextView.setVisibility(View.VISIBLE);
        if (isTablet)
        {
            toolbarTextView.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        toolbarTextView.setText(R.string.select_melvero);
        setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (Up) item acts, by going back; the method returns true for every item, so
        // every item counts as handled.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return true;
    }

    private void getSessionData()
    {
        SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // The session is read from the same "MyPrefs" file that setSupport reads for the user
        // name.
        Db_name = pref.getString("dbname", "");
        zoneid = pref.getString("Zone","");
        division = pref.getString("division_name", "");
        emp_id = pref.getString("empID", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.submit:
                    // Only rName is checked; the row click sets rid and rName together, so a
                    // non-null name means rid holds a real id.
                    if (rName == null)
                    {
                        Toast.makeText(this, R.string.please_select_one_record, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Intent intent = new Intent(this, DoctorActualSales.class);
                        intent.putExtra("outletid", outlet_id);
                        intent.putExtra("typeid", outlet_id);
                        intent.putExtra("is_doctor", 1);
                        intent.putExtra("customer_code", "0");
                        intent.putExtra("institute_code", "0");
                        intent.putExtra("from", "client");
                        intent.putExtra("typename", "-1");
                        // month_string is the label shown, month_value the zero-based spinner
                        // position, and year_value the year text, e.g. "March", 2 and the current
                        // year.
                        intent.putExtra("month_string", spinner_month.getSelectedItem().toString());
                        intent.putExtra("month_value", spinner_month.getSelectedItemPosition());
                        intent.putExtra("year_value", spinner_year.getSelectedItem().toString());
                        // Sent as an int, the id parsed from the tapped row.
                        intent.putExtra("s_id", rid);
                        intent.putExtra("s_name", rName);
                        intent.putExtra("isEditable", isEditable);
                        // Forwards client_name from this activity's own extras.
                        intent.putExtra("client_name", getIntent().getExtras().getString("client_name"));
                        startActivity(intent);
                    }

                break;
        }
    }

    /**
     * The adapter shows whatever list setList last received: either the full melvero list or a
     * filter result. The list is held by reference, not copied.
     */
    class AssOAdapter extends RecyclerView.Adapter<AssOAdapter.Cuztomerow>
    {

        /**
         * Null until setList runs; parseOutletsData calls setList before attaching the adapter, so
         * getItemCount does not see null.
         */
        ArrayList<Melvero_Chemist_ToDo> melvero_chemist_toDos;

        void setList(ArrayList<Melvero_Chemist_ToDo> melvero_chemist_toDos)
        {
            this.melvero_chemist_toDos = melvero_chemist_toDos;
        }

        @Override
        public Cuztomerow onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the root layout params from the XML, so the next
            // line sets full width and wrap-content height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asso_row_layout, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Cuztomerow(view);
        }

        @Override
        public void onBindViewHolder(Cuztomerow holder, int position) {

            holder.checkedTextView.setText(melvero_chemist_toDos.get(position).getName());
            Log.d("dataset", ""+melvero_chemist_toDos.get(position).getName());
            // Each row's id string is parsed on every bind and compared with rid; an id that is
            // not an integer makes parseInt throw. Every row whose id equals rid gets the check
            // mark.
            if (rid == Integer.parseInt(melvero_chemist_toDos.get(position).getId())){
                holder.checkedTextView.setCheckMarkDrawable(R.drawable.ic_check_24dp);
            }else {
                holder.checkedTextView.setCheckMarkDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return melvero_chemist_toDos.size();
        }

        public class Cuztomerow extends RecyclerView.ViewHolder
        {
            CheckedTextView checkedTextView;
            public Cuztomerow(View itemView) {
                super(itemView);
                itemView.setClickable(true);
                checkedTextView = itemView.findViewById(R.id.checkedTextView);
                itemView.setOnClickListener(v -> {
                    // Reads from whatever list the adapter holds now, so while a filter is active
                    // the position refers to the filtered list, not melvero.
                    rid = Integer.parseInt(melvero_chemist_toDos.get(getAdapterPosition()).getId());
                    rName = melvero_chemist_toDos.get(getAdapterPosition()).getName();
                    // Rebinding every row clears the old check mark and draws the new one, since
                    // only the row whose id equals rid keeps it.
                    notifyDataSetChanged();
                });
            }
        }
    }

    /**
     * Rebuilds the visible list from names containing the query. An empty query matches every
     * name. It returns early until data has loaded, because assOAdapter is only created together
     * with melvero.
     */
    public void filter_all(String query)
    {
        Log.d("print", query);
        // Replaced on every call, before the null check, so an early return still leaves an empty
        // result here.
        searchArray_All = new ArrayList<>();
        if (melvero == null)
            return;
        // When melvero is empty nothing is set, and the adapter keeps its current list.
        if (melvero.size() > 0) {
            for (Melvero_Chemist_ToDo sctd : melvero) {
                if (sctd.getName().toLowerCase(Locale.ENGLISH).contains(query)) {
                    searchArray_All.add(sctd);
                }
            }
            if (searchArray_All.size() > 0) {
                // An empty result still replaces the list, which leaves the RecyclerView empty
                // until the query changes.
                assOAdapter.setList(searchArray_All);
                assOAdapter.notifyDataSetChanged();
            }else {
                assOAdapter.setList(searchArray_All);
                assOAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Sends the request only when ConnectionDetector reports a network; AsyncCalls returns the
     * reply to OnTaskComplete with task code 1. Without a network it shows a dialog that cannot be
     * cancelled, and its OK button ends the activity with RESULT_CANCELED.
     */
    private void fetchOutlets()
    {

        String url;



        if (ConnectionDetector.checkNetworkStatus(this))
        {
            url = LoginActivity.BaseUrl + "melvero/fetchMelveroZoneAndDivisionWise/format/json";
            List<NameValuePair> list=new ArrayList<>();
            list.add(new BasicNameValuePair("dbname",Db_name));
            list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            list.add(new BasicNameValuePair("division", division));
            list.add(new BasicNameValuePair("zone", zoneid));
            list.add(new BasicNameValuePair("outlet_id", outlet_id));
            list.add(new BasicNameValuePair("outlet_type_id", outlet_type_id));
            list.add(new BasicNameValuePair("emp_id", emp_id));
            Log.d(TAG, "Inputdata " + url);
            asyncCalls = new AsyncCalls(list, url, this, this, 1);
            // From Honeycomb on, THREAD_POOL_EXECUTOR lets this task run alongside other
            // AsyncTasks rather than on the default serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                asyncCalls.execute(new String[0]);
            }
        }else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage(getString(R.string.internet_error));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Expects JSON with numResults and a results array of objects with id, firm_name, type and
     * is_approved. A missing key or bad JSON goes to the outer catch, which shows a generic error
     * and leaves the screen open.
     */
    private void parseOutletsData(String res)
    {
        String id, firm_name, type;
        JSONObject jsonObject;

        try
        {
            jsonObject = new JSONObject(res);

            if (jsonObject.getInt("numResults") > 0)
            {
                JSONArray resultsArray = jsonObject.getJSONArray("results");

                // An existing list is reused, so rows from a later reply are appended after the
                // earlier ones.
                if (melvero == null)
                    melvero = new ArrayList<>();



                for (int i = 0; i < resultsArray.length(); i++)
                {
                    jsonObject = resultsArray.getJSONObject(i);
                    id = jsonObject.getString("id");
                    firm_name = jsonObject.getString("firm_name");
                    type = jsonObject.getString("type");
                    // Rows whose is_approved is "0" are skipped; every other value, including an
                    // empty string, is kept.
                    if (!jsonObject.getString("is_approved").equalsIgnoreCase("0")) {
                        // The constructor takes name first, then id, then type.
                        Melvero_Chemist_ToDo sctd = new Melvero_Chemist_ToDo(firm_name, id, type);
                        melvero.add(sctd);
                    }
                }
                // The adapter and the divider are attached only here, so before results arrive the
                // RecyclerView has no adapter.
                assOAdapter = new AssOAdapter();
                assOAdapter.setList(melvero);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                        LinearLayoutManager.VERTICAL);
                recyclerView.addItemDecoration(dividerItemDecoration);
                recyclerView.setAdapter(assOAdapter);
            }else
            {
                // With numResults of zero or less, a dialog reports that nothing is available, and
                // OK ends the activity with RESULT_OK, rid -1 and rName, which is still null here
                // because no row can have been tapped.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("");
                    builder.setMessage(R.string.no_stck_avail);
                    builder.setPositiveButton("OK", (dialog, which) -> {
                        dialog.cancel();
                        Intent intent = new Intent();
                        intent.putExtra("rid", -1);
                        intent.putExtra("rName", rName);
                        setResult(RESULT_OK, intent);
                        finish();
                    });
                    builder.show();
                }catch (Exception e){

                }
            }
        }catch (Exception e)
        {
            Helperfunctions.open_alert_dialog(this, getString(R.string.error), getString(R.string.something_went_wrong_try_again));
            e.printStackTrace();
        }
    }

    @Override
    public void OnTaskComplete(String data, int taskCode) {
        // Only task code 1, the melvero fetch, is handled; other codes are logged and ignored.
        Log.d(TAG, "Data " + data);
        switch (taskCode)
        {
            case 1:
                parseOutletsData(data);
                break;
        }
    }

}
