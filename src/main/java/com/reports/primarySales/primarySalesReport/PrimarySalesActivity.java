/*
 * Loads one firm's primary sales bills for a month from the server and lists them, and a tap on a
 * bill opens its line items in PrimarySalesBillDetails. onCreate reads the session values first,
 * then binds the adapter to mList, and only then starts the request, which needs both. The request
 * callback fills mList from the JSON reply and switches between the data layout and the no-record
 * layout. The firm id, firm name, month and year all come from the Intent that started this
 * screen.
 */
package com.reports.primarySales.primarySalesReport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.reports.primarySales.adapter.PrimaryBillPojo;
import com.reports.primarySales.adapter.PrimarySalesBillAdapter;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrimarySalesActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    /**
     * The adapter is built over this same list object, so bills added in the request callback show
     * up once notifyDataSetChanged runs.
     */
    ArrayList<PrimaryBillPojo> mList = new ArrayList<>();
    PrimarySalesBillAdapter adapter;
    LinearLayout dataRow, noRecordLy;
    String dbname, empId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_sales);
        // Has to run before primarySalesReportForApp, because the request sends dbname and empId;
        // keys that are missing from the preferences become empty strings.
        getSessionData();
        Toolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getIntent().getStringExtra("firm_name"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dataRow = findViewById(R.id.dataRow);
        noRecordLy = findViewById(R.id.noRecordLy);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PrimarySalesBillAdapter(mList, new PrimarySalesBillAdapter.ItemOnClickListener() {
            @Override
            public void onClick(PrimaryBillPojo pojo) {
                Intent mIntent = new Intent(getBaseContext(), PrimarySalesBillDetails.class);
                mIntent.putExtra("firm_id", getIntent().getStringExtra("firm_id"));
                mIntent.putExtra("firm_name", getIntent().getStringExtra("firm_name"));
                // The bill's line items travel as a JSON array string, which
                // PrimarySalesBillDetails parses back into table rows.
                mIntent.putExtra("ps_details", pojo.getPsDetails());
                startActivity(mIntent);
            }
        });
        mRecyclerView.setAdapter(adapter);
        primarySalesReportForApp();
    }

    private void getSessionData() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        dbname = prefs.getString("dbname", "");
        empId = prefs.getString("empID", "");
    }

    private void primarySalesReportForApp() {
        // Clearing first means a repeated call does not add the earlier bills a second time.
        mList.clear();
        String Url;
        Url = LoginActivity.BaseUrl + "mobileapp/primarySalesReportForApp/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("firm_id", getIntent().getStringExtra("firm_id")));
        nameValuePairs.add(new BasicNameValuePair("month", getIntent().getStringExtra("month")));
        nameValuePairs.add(new BasicNameValuePair("year", getIntent().getStringExtra("year")));
        nameValuePairs.add(new BasicNameValuePair("empid", empId));
        // AsyncCalls sends the pairs above to Url and hands the response body to OnTaskComplete.
        AsyncCalls apiCallAsyncTask = new AsyncCalls(nameValuePairs, Url, PrimarySalesActivity.this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int responseCode) {
                Log.w(">>>>>>>>>>>>>", result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Success is judged by the "status" field inside the JSON body, not by the
                    // responseCode argument. Any other status shows the no-record layout.
                    if (json.getInt("status") == 200) {
                        JSONArray results = new JSONArray(json.getString("results"));
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject object = results.getJSONObject(i);
                            // getString turns a nested object or array into its text, so these
                            // parses work whether the server sends "ps" and "ps_details" as nested
                            // JSON or as JSON-encoded strings.
                            JSONObject psObj = new JSONObject(object.getString("ps"));
                            JSONArray psDetailsArray = new JSONArray(object.getString("ps_details"));
                            // The details array is turned back into a compact string so it can be
                            // stored in the pojo and later passed through an Intent extra.
                            PrimaryBillPojo pojo = new PrimaryBillPojo(psObj.getString("id"),
                                    psObj.getString("bill_no"), psObj.getString("bill_date"),
                                    psDetailsArray.toString());
                            mList.add(pojo);
                        }
                        // A reply with status 200 and an empty results array also ends up here on
                        // the no-record layout.
                        if (mList.size()>0){
                            adapter.notifyDataSetChanged();
                            dataRow.setVisibility(View.VISIBLE);
                            noRecordLy.setVisibility(View.GONE);
                        }else {
                            dataRow.setVisibility(View.GONE);
                            noRecordLy.setVisibility(View.VISIBLE);
                        }
                    } else {
                        dataRow.setVisibility(View.GONE);
                        noRecordLy.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A parse error lands here, for example a missing key in one entry. Bills
                    // added before the failing entry stay in mList, but the list is hidden.
                    e.printStackTrace();
                    dataRow.setVisibility(View.GONE);
                    noRecordLy.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
        apiCallAsyncTask.execute();
    }
}
