/*
 * Lets the user pick a month and year for one client, whose id comes from the launching intent's
 * "client_id" extra, then loads that client's doctor product prices into a recycler list and posts
 * an amount per product to the server. Picking a month and a year past their placeholders calls
 * callApiFetch, whose AsyncCalls result comes back through OnTaskComplete with task code 200 and
 * refills productList. The submit button opens a confirmation dialog showing the total in figures
 * and in words; confirming calls callApi, which checks the inputs, turns productList into a JSON
 * array and sends it with Retrofit. productList is the state shared by fetch and submit, so a
 * submit sends the rows of the last fetch that returned results.
 */
package com.belnonia;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Apis;
import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.DoctorWiseProductAdapter;
import com.adapter.DoctorWiseProductModel;
import com.business.DoctorBusinessAdapter;
import com.business.DoctorBusinessTodo;
import com.business.EnglishNumberToWords;
import com.belnonia.servicecalls.RetrofitService;
import com.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen activity that handles the submit and draft buttons itself through View.OnClickListener
 * and receives the price fetch result through the ApiCallInterface callback OnTaskComplete.
 */
public class DoctorWiseProductSubmit extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {

    /**
     * Position 0 of each spinner is a "Select" placeholder, and every fetch and submit checks for
     * it before reading the selection.
     */
    Spinner year, month;

    /**
     * Year labels from getYearArray, with the placeholder at index 0.
     */
    private String[] YEAr;
    /**
     * Month labels from the months_year_select resource; callApi sends the selected position as
     * the month number, so the order of this array decides the number posted.
     */
    private String[] month_list;
    TextView unlock_reason, norecord, status, total;
    /**
     * Rows that filter searches by client name.
     */
    ArrayList<DoctorBusinessTodo> doctorBusinessTodos = new ArrayList<>();
    /**
     * Product rows of the last fetch that returned results; OnTaskComplete refills it and callApi
     * reads it when building the submitted data.
     */
    ArrayList<DoctorWiseProductModel> productList = new ArrayList<>();
    /**
     * Session values copied from the MyPrefs preferences in onCreate; they stay null when that
     * file has no "dbname" entry.
     */
    String empidd, username, userid, dbname, division_id, supervised_emp;
    DataBaseHelper baseHelperCommon;
    RecyclerView mRecyclerView;
    Button submit, draft;
    int is_draft, is_suh_approved;
    int is_employee_submit, is_team_business_enabled;
    /**
     * Employee id posted as emp_id; onCreate sets it to empidd, which is also posted separately as
     * emp_id_caller.
     */
    String empid_business;
    private static final String TAG = "ProductBuissLog";
    EditText search_edt;
    SearchView searchView;
    LinearLayout layoutUnlock;
    DoctorBusinessAdapter doctorBusinessAdapter;
    private ArrayList<Employee> employees;
    DoctorWiseProductAdapter doctorWiseProductAdapter;

    /**
     * Builds the year choices from 2016 through the year after the current one, with "Select Year"
     * in front; for current year Y the array holds Y - 2016 + 3 entries.
     */
    public static String[] getYearArray() {
        List<String> years = new ArrayList<String>();
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int i = 2016;
        while (i <= year + 1) {
            years.add(i + "");
            i++;
        }
        // Inserting the placeholder at index 0 keeps the real years at positions 1 and up, which
        // is what the spinner listeners' position != 0 checks depend on.
        years.add(0, "Select Year");
        String[] arr = new String[years.size()];
        for (int j = 0; j < years.size(); j++) {
            arr[j] = years.get(j);
        }
        return arr;
    }

    boolean isDash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_wise_product_submit);

        baseHelperCommon = new DataBaseHelper(this);
        setSupport();
        // Session fields are read only when "dbname" has been stored.
        SharedPreferences preferences1 = getSharedPreferences("MyPrefs", 0);
        if (preferences1.contains("dbname")) {
            empidd = preferences1.getString("empID", null);
            userid = preferences1.getString("userId", null);
            username = preferences1.getString("username", null);
            dbname = preferences1.getString("dbname", "");
            division_id = preferences1.getString("division_id", "");
            supervised_emp = preferences1.getString("supervised_emp", "");
            is_team_business_enabled = preferences1.getInt("is_team_business_enabled", 0);

        }
        month_list = getResources().getStringArray(R.array.months_year_select);
        YEAr = getYearArray();
        year = findViewById(R.id.year);
        month = findViewById(R.id.month);

        unlock_reason = findViewById(R.id.unlock_reason);

        norecord = findViewById(R.id.norecord);
        status = findViewById(R.id.status);
        total = findViewById(R.id.total);
        submit = findViewById(R.id.submit);
        draft = findViewById(R.id.draft);
        search_edt = findViewById(R.id.search_edt);
        layoutUnlock = findViewById(R.id.layoutUnlock);

        mRecyclerView = findViewById(R.id.cardList);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
                this, R.layout.spinner_item, month_list);
        adapter1.setDropDownViewResource(R.layout.spinner_item);
        month.setAdapter(adapter1);
        // The status text and draft button start hidden; the team pickers are not used here.
        status.setVisibility(View.GONE);
        draft.setVisibility(View.GONE);
        findViewById(R.id.emp_week_lay).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.stotal)).setText("Sales Total" + Utils.getCurrency(SessionManager.getValue(this, "cur_code")));
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
                this, R.layout.spinner_item, YEAr);
        adapter2.setDropDownViewResource(R.layout.spinner_item);
        year.setAdapter(adapter2);

        // Preselects the current year; the range always runs to the next year, so getPosition
        // finds it.
        int currentValue = -1;
        try {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            currentValue = adapter2.getPosition("" + year);

            // Changing the selection here can fire the year listener, but the month spinner still
            // sits at its placeholder, so no fetch starts.
            this.year.setSelection(currentValue);
        } catch (Exception e) {

        }

        submit.setOnClickListener(this);
        draft.setOnClickListener(this);
        // Business is recorded against the logged-in employee.
        empid_business = empidd;
        month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // The month and year listeners run the same check, so changing either spinner
                // refetches once both hold a real value.
                if (year.getSelectedItemPosition() != 0 && month.getSelectedItemPosition() != 0)
                    callApiFetch(DoctorWiseProductSubmit.this.month.getSelectedItem().toString(), year.getSelectedItem().toString());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (year.getSelectedItemPosition() != 0 && month.getSelectedItemPosition() != 0)
                    callApiFetch(month.getSelectedItem().toString(), year.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Filters again after every edit, using the trimmed search text.
        search_edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // filter your list from your input
                filter(search_edt.getText().toString().trim());
            }
        });

    }

    /**
     * Sets up the toolbar as the action bar, with the user name and date, the screen title and a
     * back arrow.
     */
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow closes this screen.
                finish();
            }
        });

        TextView textView = toolbar.findViewById(R.id.txt);
        DataBaseHelper.setDateNameToToolbar(toolbar, getSharedPreferences("MyPrefs", 0).getString("username", null));
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        textView.setVisibility(View.VISIBLE);
        if (isTablet) {
            // On tablets the title uses the larger pop-up header text size.
            textView.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        textView.setText(getString(R.string.product_business));
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Requests the price list for the intent's client in the session's division and database, with
     * is_doctor set to 1 and outletType_Id -1; when there is no network it does nothing and shows
     * no message.
     */
    private void callApiFetch(String selectedMonth, String selectedYear) {
        if (ConnectionDetector.checkNetworkStatus(this)) {
            String url = Apis.BaseUrl + "mobileappv2/fetchPricebyDivisionAndOutlet/format/json";
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
            list.add(new BasicNameValuePair("divisionId", SessionManager.getValue(this, "division_id")));
            list.add(new BasicNameValuePair("is_doctor", "1"));
            list.add(new BasicNameValuePair("outletType_Id", "-1"));
            list.add(new BasicNameValuePair("outletId", getIntent().getStringExtra("client_id")));
            list.add(new BasicNameValuePair("emp_id", SessionManager.getValue(this, "empID")));

            Log.d("InsideMethod", url + " " + list.toString());
            list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            // Task code 200 is the value OnTaskComplete checks before parsing the reply.
            AsyncCalls asyncCalls = new AsyncCalls(list, url, this, this, 200);
            // From API 11 the task runs on the shared thread pool so it is not queued behind other
            // AsyncTasks; older versions use plain execute.
            if (Build.VERSION.SDK_INT >= 11)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncCalls.execute();
        }
    }

    /**
     * Rounds through BigDecimal with HALF_UP, for example round(12.3456, 2) gives 12.35; a
     * negative places value throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) works from the exact binary value of the double, so the rounding
        // acts on that value and not on its printed decimal form.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Both buttons first ask for confirmation in a dialog that cannot be cancelled by tapping
     * outside, and only "Yes" sends the data.
     */
    @Override
    public void onClick(View c) {
        switch (c.getId()) {
            case R.id.submit:

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("");
                    builder.setCancelable(false);
                    String tamounts = total.getText().toString();
                    // An empty total field is shown and converted as 0, so the words conversion
                    // never receives an empty string.
                    if (tamounts.equalsIgnoreCase("")) {
                        tamounts = "0";
                    }
                    String tamounts_word = EnglishNumberToWords.convertToIndianCurrency(tamounts);
                    builder.setMessage(getString(R.string.total_business_for_month_1) + " " + tamounts + "\n" + "(" + tamounts_word + ")\n\n" + getString(R.string.are_you_sure));
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // 0 marks a final submit; the draft branch passes 1.
                            callApi(0);
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } catch (Exception e) {

                }
                break;

            case R.id.draft:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("");
                    builder.setCancelable(false);
                    String tamounts = total.getText().toString();
                    if (tamounts.equalsIgnoreCase("")) {
                        tamounts = "0";
                    }
                    // The draft dialog shows a fixed message instead of the total; its button
                    // stays hidden since onCreate.
                    builder.setMessage(R.string.doctor_business_drafted);
                    builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                        dialog.cancel();
                        callApi(1);
                    });
                    builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());
                    builder.show();
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Checks run in order, network, then year and month, then a non-empty productList; each
     * failure shows an alert and returns before the progress dialog appears.
     */
    private void callApi(int isDraft) {
        if (!ConnectionDetector.checkNetworkStatus(this)) {
            DataBaseHelper.open_alert_dialog(this, "", getString(R.string.please_go_online_submit_data));
            return;
        }

        if (year.getSelectedItemPosition() == 0 || month.getSelectedItemPosition() == 0) {
            DataBaseHelper.open_alert_dialog(this, "", getString(R.string.please_select_year_and_month));
            return;
        }
        if (productList.size() == 0) {
            DataBaseHelper.open_alert_dialog(this, "", getString(R.string.no_data_avail));
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // A row that fails to serialize is only logged and skipped, so the array can hold fewer
        // rows than the list.
        // One row per product of the list: its id and the amount its entered quantity comes to.
        for (int i = 0; i < productList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("drug_id", productList.get(i).getDrugId());
                // Each product's total is rounded to two decimal places before it is sent.
                jsonObject.put("amount", round(productList.get(i).getTotal(), 2));
                jsonObject.put("is_draft", isDraft);
                jsonArray.put(jsonObject);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        // Both Retrofit callbacks dismiss the dialog, so it closes on success, on a server message
        // and on a network failure.
        ProgressDialog progressDialog = ServiceHandler.createProgressDialog(this);
        progressDialog.show();

        Map<String, String> postData = new HashMap<>();
        postData.put("emp_id", empid_business);
        postData.put("emp_id_caller", empidd);
        postData.put("year", year.getSelectedItem().toString());
        // The draft flag is sent both on each row and once for the whole request.
        postData.put("is_draft", String.valueOf(isDraft));
        postData.put("data", jsonArray.toString());
        postData.put("client_id", getIntent().getStringExtra("client_id"));
        postData.put("dbname", SessionManager.getValue(this, "dbname"));
        // The month is sent as its spinner position, so the first real month after the placeholder
        // goes as "1".
        postData.put("month", String.valueOf(month.getSelectedItemPosition()));
        Log.d(TAG, "SubmitData " + postData);
        postData.put("key", "YOUR_API_KEY");
        // enqueue runs the call in the background; Retrofit on Android delivers both callbacks on
        // the main thread, where the dialogs are shown.
        RetrofitService.getInstance().getService().submitProductBusiness(postData).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                try {
                    // A body that is not JSON, or has no "msg" field, lands in the catch below and
                    // shows the generic error.
                    JSONObject jsonObjectResponse = new JSONObject(response.body());
                    if (jsonObjectResponse.getString("msg").equalsIgnoreCase("success")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorWiseProductSubmit.this);
                        builder.setTitle("");
                        builder.setCancelable(false);
                        builder.setMessage(R.string.data_inserted);
                        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.cancel();

                            try {
                                // Eligibility is stored only when both "is_eligible" and
                                // "is_eligible_msg" are present; if "redirect_to" is missing,
                                // getInt throws, which is logged and nothing is stored.
                                if (jsonObjectResponse.has("is_eligible") && jsonObjectResponse.has("is_eligible_msg")) {
                                    int is_eligible = jsonObjectResponse.getInt("is_eligible");
                                    int redirect_to = jsonObjectResponse.getInt("redirect_to");
                                    String is_eligible_msg = jsonObjectResponse.getString("is_eligible_msg");

                                    Utils.updateSharepref(DoctorWiseProductSubmit.this, is_eligible, is_eligible_msg, redirect_to);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        builder.show();

                    } else {
                        // Any message other than "success" is shown to the user as the server sent
                        // it.
                        DataBaseHelper.open_alert_dialog(DoctorWiseProductSubmit.this, "", jsonObjectResponse.getString("msg"));
                    }
                } catch (Exception e) {
                    DataBaseHelper.open_alert_dialog(DoctorWiseProductSubmit.this, "", getString(R.string.something_went_wrong_try_again));
                }
                Log.d(TAG, "SubmitData Response " + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                progressDialog.dismiss();

                Helperfunctions.open_alert_dialog(DoctorWiseProductSubmit.this, "", getString(R.string.something_went_wrong_try_again));
                Log.d(TAG, "SubmitData Response " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Keeps the rows whose client name contains the text, ignoring case; an empty text matches
     * every row.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        if (doctorBusinessTodos == null) {
            return;
        }
        ArrayList<DoctorBusinessTodo> filterdNames = new ArrayList<>();
        //looping through existing elements
        for (DoctorBusinessTodo s : doctorBusinessTodos) {
            //if the existing elements contains the search input
            if (s.getClient_name().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }
        //calling a method of the adapter class and passing the filtered list
        if (filterdNames.isEmpty()) {
            // When nothing matches, only a toast appears and the adapter keeps showing its
            // previous list.
            Toast.makeText(this, "No Data Found..", Toast.LENGTH_SHORT).show();
        } else {
            doctorBusinessAdapter.filterList(filterdNames);
        }
    }

    /**
     * Only the price fetch (task code 200) is handled; when numResults is 0 or less, productList
     * and the list on screen keep their previous rows and an error alert is shown.
     */
    @Override
    public void OnTaskComplete(String data, int taskCode) {
        if (taskCode == 200) {
            try {
                JSONObject jsonObjectResponse = new JSONObject(data);
                if (jsonObjectResponse.getInt("numResults") > 0) {
                    // Clearing before the loop keeps rows from an earlier fetch out of the new
                    // list.
                    productList.clear();
                    JSONArray jsonArray = jsonObjectResponse.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DoctorWiseProductModel model = new DoctorWiseProductModel();
                        model.setDrugName(jsonObject.getString("drug_name"));
                        model.setDrugId(jsonObject.getString("drug_id"));
                        model.setDrugCode(jsonObject.getString("drug_code"));
                        // A missing or non-numeric field throws JSONException, which leaves
                        // productList holding only the rows parsed so far while the recycler keeps
                        // its previous adapter.
                        model.setTaxSlab(jsonObject.getDouble("tax_slab"));
                        model.setMrp(jsonObject.getDouble("mrp"));
                        model.setFinalPrice(jsonObject.getDouble("finalPrice"));
                        model.setPackaging(jsonObject.getString("packaging"));
                        model.setBaseUnit(jsonObject.getString("base_unit"));
                        model.setBaseUnitValue(jsonObject.getString("base_unit_value"));
                        productList.add(model);
                    }
                    // Each successful fetch builds a new adapter over productList and hands it the
                    // total view.
                    doctorWiseProductAdapter = new DoctorWiseProductAdapter(this, productList, total);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                    mRecyclerView.setLayoutManager(mLayoutManager);

                    mRecyclerView.setAdapter(doctorWiseProductAdapter);
                } else {
                    Helperfunctions.open_alert_dialog(this, "", getString(R.string.something_went_wrong_try_again));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Helperfunctions.open_alert_dialog(this, "", getString(R.string.something_went_wrong_try_again));
            }
        }

    }
}
