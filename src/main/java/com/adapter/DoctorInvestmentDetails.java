/*
 * Shows a client's investment records for a chosen range of months. onCreate takes the client id
 * from the Intent and fills two spinners with the same month list, running from April of last year
 * to the current month; it also sets up a RecyclerView over mList. Any selection on either spinner
 * calls CallApi. Once both spinners are past their placeholder and in date order, CallApi posts
 * the range to the fetchDoctorInvestmentData endpoint through AsyncCalls. The reply's rows become
 * InvestmentDetailsPojo objects in mList, and the screen switches between the list and a no-data
 * message; dateArray_ maps each spinner position to the month value sent.
 */
package com.adapter;

import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorInvestmentDetails extends AppCompatActivity {
    Spinner fromSpn, toSpn;
    String DBNAME, EMP_ID;
    RecyclerView mRecyclerView;
    /**
     * Both come from the launching Intent's client_id and client_name extras; CLIENT_ID goes into
     * every request.
     */
    String CLIENT_ID, CLIENT_NAME;
    /**
     * Shared with the adapter; CallApi clears it before each request and refills it from each
     * accepted reply.
     */
    ArrayList<InvestmentDetailsPojo> mList = new ArrayList<>();
    DoctorInvestmentDetailsAdapter adapter;
    LinearLayout dataLayout;
    /**
     * dateArray_ holds the request value for each spinner position, with a placeholder at index 0;
     * mMonthList turns a 1-based month number into its name.
     */
    ArrayList<String> dateArray_, mMonthList = new ArrayList<>();
    TextView noDataFound;
    /**
     * Numbers the requests, so each reply can tell whether a newer request has been sent since.
     */
    private int mRequestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_investment_details);

        CLIENT_ID = getIntent().getStringExtra("client_id");
        CLIENT_NAME = getIntent().getStringExtra("client_name");
        getSessionData();

        // Index 0 is blank, so month numbers 1 to 12 from the server index the names directly; for
        // example, 4 gives April.
        mMonthList.add("");
        mMonthList.add("January");
        mMonthList.add("February");
        mMonthList.add("March");
        mMonthList.add("April");
        mMonthList.add("May");
        mMonthList.add("June");
        mMonthList.add("July");
        mMonthList.add("August");
        mMonthList.add("September");
        mMonthList.add("October");
        mMonthList.add("November");
        mMonthList.add("December");

        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
        toolbar.setTitle(getString(R.string.doc_invest_details));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fromSpn = (Spinner) findViewById(R.id.fromSpn);
        toSpn = (Spinner) findViewById(R.id.toSpn);
        // Both calls put the same values into dateArray_, the second clearing and rebuilding it,
        // so it matches either spinner by position.
        final ArrayList<String> fromArr = getDataForDropDown(Calendar.getInstance().get(Calendar.YEAR) - 1, Calendar.APRIL);
        final ArrayList<String> toArr = getDataForDropDown(Calendar.getInstance().get(Calendar.YEAR) - 1, Calendar.APRIL);
        // This placeholder at index 0 lines up with the "month" entry that getDataForDropDown puts
        // at index 0 of dateArray_.
        fromArr.add(0, "From month");
        toArr.add(0, "To month");
        ArrayAdapter<String> fromAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fromArr);
        fromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromSpn.setAdapter(fromAdapter);

        ArrayAdapter<String> toAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, toArr);
        toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toSpn.setAdapter(toAdapter);

        fromSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Fires for every selection on either spinner; CallApi does nothing until both are
                // past the placeholder.
                CallApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        toSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CallApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dataLayout = (LinearLayout) findViewById(R.id.dataLayout);
        noDataFound = (TextView) findViewById(R.id.noDataFound);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        adapter = new DoctorInvestmentDetailsAdapter(mList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getSessionData() {
        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // With the empty-string defaults, a missing session sends an empty dbname.
        DBNAME = pref.getString("dbname", "");
        EMP_ID = pref.getString("empID", "");
    }

    private void CallApi() {
        // Position 0 is the placeholder on both spinners, so no request goes out until both months
        // are chosen.
        if (fromSpn.getSelectedItemPosition() != 0 && toSpn.getSelectedItemPosition() != 0) {
            // Positions run in date order, so a larger from position means the start month falls
            // after the end month. The to spinner is reset to its placeholder, and the selection
            // callback that follows returns without a request.
            if (fromSpn.getSelectedItemPosition() > toSpn.getSelectedItemPosition()) {
                Helperfunctions.open_alert_dialog(this, "", getString(R.string.from_to_error));
                toSpn.setSelection(0);
            } else {
                String url = LoginActivity.BaseUrl + "mobileappv2/fetchDoctorInvestmentData/format/json";

                List<NameValuePair> nameValuePairList = new ArrayList<>();
                nameValuePairList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                nameValuePairList.add(new BasicNameValuePair("dbname", DBNAME));
                nameValuePairList.add(new BasicNameValuePair("client_id", CLIENT_ID));
                // Values come from dateArray_ by spinner position, for example "2023-4" for April
                // 2023, with no zero padding.
                nameValuePairList.add(new BasicNameValuePair("from_month_year", dateArray_.get(fromSpn.getSelectedItemPosition())));
                nameValuePairList.add(new BasicNameValuePair("to_month_year", dateArray_.get(toSpn.getSelectedItemPosition())));

                Log.w(">>>>>>>>>>", url);

                // The list is emptied and the adapter told before the request; only the reply to
                // the latest request is shown.
                mList.clear();
                adapter.notifyDataSetChanged();
                // The final copy lets the callback capture this request's number; a later CallApi
                // increments the field, so an older reply fails the comparison below.
                final int requestSeq = ++mRequestSeq;
                // AsyncCalls runs on the thread-pool executor, so requests from quick successive
                // selections can overlap; the sequence check handles replies that arrive out of
                // order.
                new AsyncCalls(nameValuePairList, url, DoctorInvestmentDetails.this,
                        new ApiCallInterface() {
                            @Override
                            public void OnTaskComplete(String result, int requestCode) {
                                if (requestSeq != mRequestSeq)
                                    return;
                                try {
                                    // A parse failure or a missing required field lands in the
                                    // outer catch, which shows the no-data text.
                                    JSONObject mainJson = new JSONObject(result);
                                    // With numRows of 0 or less, the no-data text is shown and
                                    // the list views are hidden.
                                    if (mainJson.getInt("numRows") > 0) {
                                        // The data field holds a string that is parsed again as a
                                        // JSON array of rows.
                                        JSONArray jsonArray = new JSONArray(mainJson.getString("data"));
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            InvestmentDetailsPojo pojo = new InvestmentDetailsPojo();
                                            pojo.setId(jsonObject.getString("id"));
                                            pojo.setClient_id(jsonObject.getString("client_id"));
                                            pojo.setClient_name(jsonObject.getString("client_name"));
                                            // A month number outside 1 to 12, or a missing month
                                            // or year, is caught here; the row is still added,
                                            // without a month label.
                                            try {
                                                pojo.setInvestment_month(mMonthList.get(jsonObject.getInt("investment_month")) + " " + jsonObject.getString("investment_year"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            pojo.setInvestment_amount(jsonObject.getString("investment_amount"));
                                            pojo.setExpected_business(jsonObject.getString("expected_business"));
                                            mList.add(pojo);
                                        }
                                        if (mList.size() > 0) {
                                            adapter.notifyDataSetChanged();
                                            noDataFound.setVisibility(View.GONE);
                                            dataLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            noDataFound.setVisibility(View.VISIBLE);
                                            dataLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        noDataFound.setVisibility(View.VISIBLE);
                                        dataLayout.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    noDataFound.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.GONE);
                                }
                            }
                        }, ResponseCodes.FETCH_FILES).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Returns month labels such as "April-2023", from the start month through the current month,
     * and refills dateArray_ with matching year-month values after a leading "month" placeholder.
     * For example, with a start of April 2023 and today being 15 June 2024, it yields 15 labels
     * from April-2023 to June-2024, and dateArray_ gets 16 entries.
     */
    private ArrayList<String> getDataForDropDown(int startYear, int startMonth) {
        // The list is reused across calls, so each call first clears the previous contents.
        if (dateArray_ == null)
            dateArray_ = new ArrayList<>();
        else
            dateArray_.clear();
        String months[] = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October",
                "November", "December"};
        ArrayList<String> monthYearList = new ArrayList<>();

        // Only year, month and day are set; the time of day stays at the moment of creation.
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, startYear); //Year
        startDate.set(Calendar.MONTH, startMonth); //Month
        startDate.set(Calendar.DATE, 1); //Date

        Calendar endDate = Calendar.getInstance();
        // Setting the month to its own value leaves endDate at the present moment.
        endDate.set(Calendar.MONTH, endDate.get(Calendar.MONTH));

        // With the shown callers the start year is last year, so this loop runs. It steps one
        // month at a time while the start date is before now, so the current month is included.
        if (startYear < endDate.get(Calendar.YEAR))
            while (startDate.before(endDate)) {
                int year = startDate.get(Calendar.YEAR);
                int month = startDate.get(Calendar.MONTH);
                monthYearList.add(months[month] + "-" + year);
                // The value is the year, a dash, and the month number without zero padding, for
                // example 2023-4.
                if (month + 1 < 10)
                    dateArray_.add(year + "-" + (month + 1));
                else
                    dateArray_.add(year + "-" + (month + 1));
                startDate.add(Calendar.MONTH, 1);  // next month
            }
        else
            while (endDate.before(startDate)) {
                int year = endDate.get(Calendar.YEAR);
                int month = endDate.get(Calendar.MONTH);
                monthYearList.add(months[month] + "-" + year);
                if (month + 1 < 10)
                    dateArray_.add(year + "-" + (month + 1));
                else
                    dateArray_.add(year + "-" + (month + 1));
                endDate.add(Calendar.MONTH, 1);  // next month
            }

        // Added after the loop so that index 0 matches each spinner's placeholder; spinner
        // position p then maps to label p-1 of the returned list and to dateArray_ entry p.
        dateArray_.add(0, "month");
        return monthYearList;
    }

}
