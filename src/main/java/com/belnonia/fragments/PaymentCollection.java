/*
 * Lists the payment entries for one client with a running balance and opens Addpayment to add one.
 * onCreate reads the launch extras and builds the toolbar in setSupport, loads the employee,
 * database and currency values from preferences, then initView sets up the spinners and starts
 * getFeedbackData. OnTaskComplete fills the list and the balance from the reply. Returning from
 * the add screen with RESULT_OK reloads through onActivityResult; when the screen was opened from
 * visits, the add screen replaces it instead.
 */
package com.belnonia.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.Row_fetch_amount;
import com.adapter.feedbackPoJo;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentCollection extends AppCompatActivity implements ApiCallInterface, View.OnClickListener {

    String Db_name;
    String emp_id;
    Spinner year;
    TextView balance;
    ArrayList<feedbackPoJo> arrayList = new ArrayList<feedbackPoJo>();
    RecyclerView mRecyclerView;
    Bundle bundle;
    String client_id;
    
    String client_name;
    
    TextView norecord;
    
    String cur_code;
    
    View rootView;
    
    AsyncCalls asyncCalls;
    
    TextView bal_amt;
    
    TextView status;
    /**
     * CR amounts minus all other amounts from the last successful fetch, rounded to 2 places. It
     * is reset to 0 on failure and passed to both the add screen and the row adapter.
     */
    double balance_amt = 0;
    Spinner month_textView;
    private String[] YEAr;
    /**
     * Spinner position of the chosen month as a string; requests still send month and year as "0".
     */
    String selected_month;
    private String[] month_list;

    /**
     * Set only when the launch extras contain "from"; the value "visits" changes how the add
     * screen is opened.
     */
    String from;
    String visit_id;
    int is_doctor;

    /**
     * Returns "Select Year" at index 0, followed by every year from 2016 through next year as
     * strings. For a current year Y that gives Y − 2014 years plus the placeholder.
     */
    public static String[] getYearArray() {

        ArrayList<String> addYear = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 2016; i <= calendar.get(Calendar.YEAR) + 1; i++) {

            addYear.add(i + "");
        }
        addYear.add(0, "Select Year");

        String[] yearList = new String[addYear.size()];
        for (int i = 0; i < addYear.size(); i++) {

            yearList[i] = addYear.get(i);
        }
        return yearList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackhistory);
        // setSupport has to run first because it reads client_id from the extras, and
        // getSessionData has to come before initView because getFeedbackData sends Db_name and
        // emp_id.
        setSupport();
        getSessionData();
        initView();

    }

    /**
     * Opens Addpayment with the client data and current balance. When opened from visits, a
     * missing visit_id is sent as "", the result goes on to this screen's caller and this screen
     * finishes. Otherwise visit_id is "0" and the result comes back here with request code 101.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, Addpayment.class);
        intent.putExtra("client_name", client_name);
        intent.putExtra("client_id", client_id);
        intent.putExtra("from", "Add");
        intent.putExtra("balance", balance_amt);
        intent.putExtra("is_doctor", is_doctor);
        if (from != null && from.equalsIgnoreCase("visits")) {
            intent.putExtra("isfromVisits", true);
            if (visit_id == null) {
                visit_id = "";
            }
            intent.putExtra("visit_id", visit_id);
            // FLAG_ACTIVITY_FORWARD_RESULT hands Addpayment the result that this activity's caller
            // is waiting for, so this activity can finish at once.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();

        } else {
            intent.putExtra("isfromVisits", false);
            intent.putExtra("visit_id", "0");
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Loads the month names and year list, sets up the list and spinners, and starts the fetch
     * directly, right after the year is preset rather than from a spinner listener.
     */
    public void initView() {

        month_list = getResources().getStringArray(R.array.months_year_select);
        YEAr = getYearArray();
        year = (Spinner) findViewById(R.id.year);
        balance = (TextView) findViewById(R.id.balance);
        month_textView = (Spinner) findViewById(R.id.month);

        ImageView add = (ImageView) findViewById(R.id.add);
        add.setOnClickListener(this);
        norecord = (TextView) findViewById(R.id.norecord);
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);
        final int currentMonth, currentYear;
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        ArrayAdapter aa_year = new ArrayAdapter(this, R.layout.spinner_item, YEAr);
        aa_year.setDropDownViewResource(R.layout.spinner_item);
        year.setAdapter(aa_year);
        try {
            Calendar cal = Calendar.getInstance();
            int c_year = cal.get(Calendar.YEAR);

            // Preselects the entry for the current year; any exception from this is ignored.
            year.setSelection(aa_year.getPosition(c_year + ""));
        } catch (Exception ex) {

        }
        getFeedbackData();

        month_textView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                selected_month = String.valueOf(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Year" placeholder, so no month list is loaded for it.
                if (year.getSelectedItemPosition() == 0) return;

                // The month adapter is rebuilt on every year change, so the month resets to its
                // first entry unless the chosen year is the current one.
                ArrayAdapter aa = new ArrayAdapter(PaymentCollection.this, R.layout.spinner_item, month_list);
                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                //Setting the ArrayAdapter data on the Spinner
                month_textView.setAdapter(aa);
                if (Integer.parseInt(year.getSelectedItem().toString()) == currentYear) {
                    // Calendar.MONTH is zero-based and the selection is moved one position
                    // further, so March (2) selects position 3.
                    month_textView.setSelection(currentMonth + 1);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Reads the client name, id and is_doctor from the launch extras, and from and visit_id only
     * when "from" is present. The heading becomes the payment-from text plus the name when a
     * non-empty client name is passed, and the generic payments text otherwise.
     */
    private void setSupport() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            client_name = bundle.getString("client_name");
            client_id = bundle.getString("client_id");
            is_doctor = bundle.getInt("is_doctor");
            if (bundle.containsKey("from")) {
                from = bundle.getString("from");
                visit_id = bundle.getString("visit_id");
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        TextView mTextView = (TextView) toolbar.findViewById(R.id.txt);
        boolean mIsLargeLayout = getResources().getBoolean(R.bool.isTablet);
        mTextView.setVisibility(View.VISIBLE);
        if (mIsLargeLayout) {
            mTextView.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));

        }
        mTextView.setText(R.string.payments);
        if (client_name != null && !client_name.equalsIgnoreCase("")) {

            mTextView.setText(getString(R.string.payment_from) + " " + client_name);
        }
        setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Missing values default to empty strings for the employee and database, and to INR for the
     * currency code.
     */
    private void getSessionData() {
        SharedPreferences sh = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        emp_id = sh.getString("empID", "");
        Db_name = sh.getString("dbname", "");
        cur_code = sh.getString("cur_code", "INR");

    }

    /**
     * Posts the firm, is_doctor and employee to the amount collection endpoint with month and year
     * fixed at "0"; the reply reaches OnTaskComplete as FETCH_FEEDBACK_DATA.
     */
    private void getFeedbackData() {
        final String url_leave = LoginActivity.BaseUrl + "mobileapp/fetchAmountCollectionData/format/json";
        List<NameValuePair> params_map = new ArrayList<NameValuePair>();
        params_map.add(new BasicNameValuePair("dbname", Db_name));
        params_map.add(new BasicNameValuePair("firm_id", client_id));
        params_map.add(new BasicNameValuePair("is_doctor", is_doctor+""));
        params_map.add(new BasicNameValuePair("emp_id", emp_id));
        params_map.add(new BasicNameValuePair("month", "0"));
        params_map.add(new BasicNameValuePair("year", "0"));
        params_map.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.d("dataPayment", url_leave.toLowerCase());

        asyncCalls = new AsyncCalls(params_map, url_leave, PaymentCollection.this,
                PaymentCollection.this, ResponseCodes.FETCH_FEEDBACK_DATA);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncCalls.execute();
    }

    /**
     * A running request is cancelled and notified through onActivityFinish before the activity
     * goes away.
     */
    @Override
    protected void onDestroy() {
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Rebuilds the list on each reply. A status of "true" adds every result and totals the
     * balance: CR amounts add and any other amount_type subtracts, so CR 500 and DR 200 give
     * 300.0. Any other status, or any parse error such as a missing field or a non-numeric amount,
     * zeroes the balance and shows the no-record text.
     */
    @Override
    public void OnTaskComplete(String response, int task) {
        try {

            Log.d("resFeed", response + "");
            JSONObject obj = new JSONObject(response);
            String status = obj.getString("status");

            // Cleared before parsing so that a reload does not append to the earlier rows.
            arrayList.clear();
            if (status.equalsIgnoreCase("true")) {

                JSONArray result = obj.getJSONArray("results");
                balance_amt = 0;
                for (int i = 0; i < result.length(); i++) {

                    JSONObject obj2 = result.getJSONObject(i);
                    feedbackPoJo mfeedback = new feedbackPoJo((obj2.getString("id"))
                            , "", obj2.getString("firm_id"), obj2.getString("amount"),
                            obj2.getString("attachments"), obj2.getString("datetime"));
                    mfeedback.setRemark(obj2.getString("remark"));
                    mfeedback.setAmount_type(obj2.getString("amount_type"));
                    // signature_array is optional; the other fields are read with getString, which
                    // throws when a field is absent and sends control to the catch block.
                    if (obj2.has("signature_array"))
                        mfeedback.setSignature_array(obj2.getString("signature_array"));
                    
                    if (obj2.getString("amount_type").equalsIgnoreCase("CR"))
                        balance_amt += Double.parseDouble(obj2.getString("amount"));
                    else
                        balance_amt -= Double.parseDouble(obj2.getString("amount"));

                    arrayList.add(mfeedback);

                }
                // Rounding after the loop strips floating-point residue from the sum before it is
                // shown, so 0.1 + 0.2 displays as 0.3 instead of 0.30000000000000004.
                balance_amt = round(balance_amt, 2);
                balance.setText(getResources().getString(R.string.balance) + " " + Utils.getCurrency(cur_code) + balance_amt);
                balance.setVisibility(View.VISIBLE);

                Row_fetch_amount adapter = new Row_fetch_amount(PaymentCollection.this, arrayList, is_doctor, balance_amt);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                norecord.setVisibility(View.GONE);

            } else {
                balance_amt = 0;
                balance.setVisibility(View.GONE);
                norecord.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            balance_amt = 0;
            balance.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads whenever the result is RESULT_OK, whatever the request code; only request 101 is
     * started here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("resCode", resultCode + ",," + requestCode);
        if (resultCode == RESULT_OK) {
            getFeedbackData();
        }
    }

    /**
     * Rounds half up to the given number of decimals, so 7.126 gives 7.13, and a negative places
     * value is rejected. new BigDecimal(double) keeps the exact binary value, so a number that
     * prints with a trailing 5 may lie just below halfway and round down.
     */
    public Double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
