/*
 * Lists the sample and gift items the server returns for the logged-in employee and lets the user
 * acknowledge each unacknowledged one. onCreate loads the session values first, because both
 * requests send them. It then sets up the toolbar and an adapter that holds the same mDataList
 * object, and starts the fetch. The fetch callback appends parsed rows to that shared list and
 * then notifies the adapter. A tap on an unacknowledged row's button calls submit with the row id.
 * On success, submit shows the server message and flips only that row's status to "1", finding it
 * again by id through getPosition.
 */
package com.belnonia.acknowledge_sample;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AcknowledgeSampleActivity extends AppCompatActivity {
    /**
     * The adapter keeps this same list object, so rows added or edited here appear once the
     * adapter is notified.
     */
    ArrayList<AcknowledgePojo> mDataList = new ArrayList<>();
    RecyclerView mRecyclerView;
    AcknowledgeSampleAdapter adapter;
    TextView noDataFound;
    /**
     * Filled by getSessionData and sent with every request; a key that was never stored gives an
     * empty string, not null.
     */
    String emp_id,dbname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acknowledge_sample);
        // Must come before fetchSampleAndGiftData, which reads dbname and emp_id when it builds
        // its parameters.
        getSessionData();

        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
        toolbar.setTitle(R.string.acknowledge_sample);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        noDataFound = findViewById(R.id.noDataFound);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        // The adapter calls this only for rows whose status is "0", so submit only runs for items
        // not yet acknowledged.
        adapter = new AcknowledgeSampleAdapter(getBaseContext(), mDataList, new AcknowledgeSampleAdapter.SetProductClickListener() {
            @Override
            public void OnProductOnClick(AcknowledgePojo mDataModel) {
                submit(mDataModel.getId());
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Runs last because it touches mRecyclerView, noDataFound and the adapter, and all three
        // are assigned above.
        fetchSampleAndGiftData();
    }

    private void getSessionData() {
        SharedPreferences sp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        dbname = sp.getString("dbname", "");
        emp_id = sp.getString("empID", "");
    }

    /**
     * The list is cleared and the empty state shown up front, so an empty, failed or malformed
     * response leaves the "no data" view in place without further work.
     */
    private void fetchSampleAndGiftData() {
        mDataList.clear();
        mRecyclerView.setVisibility(View.GONE);
        noDataFound.setVisibility(View.VISIBLE);
        String BaseUrl = LoginActivity.BaseUrl + "mobileappv2/fetchSampleAndGiftWithChallan/format/json";
        List<NameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePair.add(new BasicNameValuePair("dbname", dbname));
        nameValuePair.add(new BasicNameValuePair("empid", emp_id));
        Log.d("addressUpdate", "update data " + BaseUrl);
        // The callback gets the response text; 100 is the task code handed to AsyncCalls, and the
        // callback ignores it.
        AsyncCalls asyncCalls = new AsyncCalls(nameValuePair, BaseUrl, this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String response, int taskcode) {
                Log.w("response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Expected shape: numResults plus a results array whose elements each hold id,
                    // product_name, acknowledge_status and qty. A missing key throws and lands in
                    // the catch below.
                    int numResults = jsonObject.getInt("numResults");
                    if (numResults > 0) {
                        // results is read as a string and parsed again, so it works both as a real
                        // JSON array and as a string holding array text.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));

                        // If an element lacks a field, the loop stops there. Rows already added
                        // stay in the list, but the catch hides the list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = jsonArray.getJSONObject(i);
                            String id = dataObject.getString("id");
                            String productName = dataObject.getString("product_name");
                            String acknowledgeStatus = dataObject.getString("acknowledge_status");
                            String qty = dataObject.getString("qty");

                            AcknowledgePojo mDataModel = new AcknowledgePojo();
                            mDataModel.setId(id);
                            mDataModel.setProductName(productName);
                            mDataModel.setAcknowledgeStatus(acknowledgeStatus);
                            mDataModel.setQty(qty);
                            mDataList.add(mDataModel);
                        }

                        // numResults can be positive while results is empty, so the list size is
                        // checked again before showing it.
                        if(mDataList.size() > 0){
                            adapter.notifyDataSetChanged();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            noDataFound.setVisibility(View.GONE);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            noDataFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mRecyclerView.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
        asyncCalls.execute(new String[0]);
    }

    /**
     * id is final so the callback can use it after the request finishes.
     */
    private void submit(final String id) {
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairList.add(new BasicNameValuePair("id", id));
        nameValuePairList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        String BaseUrl = LoginActivity.BaseUrl + "mobileappv2/acknowledgeSampleAndGiftWithChallan/format/json";
        Log.w("TAG", "acknowledgeSampleAndGift: " + BaseUrl);

        AsyncCalls asyncCalls = new AsyncCalls(nameValuePairList, BaseUrl, this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String response, int taskcode) {
                Log.w("response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only opcode 1 counts as success. Any other value, a missing key or
                    // unparsable text shows the generic error instead.
                    int opCode = jsonObject.getInt("opcode");
                    if(opCode == 1){
                        String msg = jsonObject.getString("msg");
                        Helperfunctions.open_alert_dialog(AcknowledgeSampleActivity.this, "", msg);
                        // The row is found by id when the response arrives and is skipped if no
                        // row matches, which getPosition reports as -1.
                        int position = getPosition(id);
                        if (position != -1) {
                            // Setting status "1" makes the adapter show the row as acknowledged
                            // and ignore further taps; only that one row is redrawn.
                            mDataList.get(position).setAcknowledgeStatus("1");
                            adapter.notifyItemChanged(position);
                        }
                    } else {
                        Helperfunctions.open_alert_dialog(AcknowledgeSampleActivity.this, "", getString(R.string.something_went_wrong_try_again));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Helperfunctions.open_alert_dialog(AcknowledgeSampleActivity.this, "", getString(R.string.something_went_wrong_try_again));
                }
            }
        }, 100);
        asyncCalls.execute(new String[0]);
    }

    /**
     * Linear scan with a case-insensitive id comparison; the first match wins, for example ids
     * "a1", "A1" with id "A1" returns 0.
     */
    private int getPosition(String id) {

        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getId().equalsIgnoreCase(id)) {
                return i;
            }
        }
        return -1;
    }
}
