/*
 * Fetches and lists the detail of one RCPA entry, identified by the id extra its launcher passes.
 * Each result row names one product with its own stock, plus a comp_data string holding a JSON
 * array of competitor entries. The first five competitor entries are spread into numbered name,
 * stock and product slots of an RCPAPoJo. The finished list goes to RcpaDetailAdapter, and an
 * empty or unreadable response shows the no-data text instead.
 */
package com.reports.rcpa_report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.peldelia.RCPAPoJo;
import com.reports.rcpa_report.adapter.RcpaDetailAdapter;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RcpaReportViewActivity extends AppCompatActivity {
    SharedPreferences sharedpreferences;
    String emp_id, dbname;
    RecyclerView recordRv;
    TextView noDataFound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcpa_report_view_activity);
        sharedpreferences = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = sharedpreferences.getString("dbname", "");
        emp_id = sharedpreferences.getString("empID", "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.rcpa_report);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recordRv = findViewById(R.id.recordRv);
        noDataFound = findViewById(R.id.noDataFound);
        // Runs once per creation, so a recreated activity, for example after rotation, sends the
        // request again.
        getReport();
    }
    private void getReport() {
        String finalurl = LoginActivity.BaseUrl + "mobileapp/getRCPAdetailsForApp" + "/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // The launcher's id extra is sent as the Id parameter; RcpaReportActivity puts the tapped
        // row's id under that extra key.
        nameValuePairs.add(new BasicNameValuePair("Id", getIntent().getStringExtra("id")));
        AsyncCalls hitApi = new AsyncCalls(nameValuePairs, finalurl, this,
                new ApiCallInterface() {
                    @Override
                    public void OnTaskComplete(String response, int api_code) {
                        // Acts only when the completion code equals the 100 given to AsyncCalls
                        // below; other codes change nothing on screen.
                        if (api_code == 100) {
                            try {
                                Log.w("response ", response);
                                JSONObject jsonObject = new JSONObject(response);
                                int numResults = jsonObject.getInt("numResults");
                                // Rows are built only for a positive numResults, and the number of
                                // rows comes from the results array length.
                                if (numResults > 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                                    ArrayList<RCPAPoJo> list = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        RCPAPoJo rcpaPoJo;
                                        JSONObject job = jsonArray.getJSONObject(i);
                                        String compData = job.getString("comp_data");
                                        // comp_data arrives as a string, not an array, so it is
                                        // parsed a second time. An empty array leaves all five
                                        // slots at their defaults. A malformed string throws
                                        // JSONException and drops the whole response.
                                        JSONArray compjsonArray = new JSONArray(compData);
                                        String product_name = job.getString("product_name");
                                        String product_stock = job.getString("stock");
                                        // Defaults for the five slots are empty names and products
                                        // with stock "0", so every slot has a value. For example,
                                        // two competitor entries fill slots 1 and 2, while slots 3
                                        // to 5 stay empty with stock 0.
                                        String product1 = "", product2 = "", product3 = "", product4 = "", product5 = "";
                                        String p1_product = "", p2_product = "", p3_product = "", p4_product = "",
                                                p5_product = "";
                                        String p1_stock = "0", p2_stock = "0", p3_stock = "0", p4_stock = "0",
                                                p5_stock = "0";

                                        // Up to five competitor entries are kept; any further ones are ignored
                                        for (int k = 0; k < compjsonArray.length(); k++) {
                                            JSONObject object = compjsonArray.getJSONObject(k);
                                            // Index k picks the slot, from k == 0 for slot 1 to k
                                            // == 4 for slot 5. Each entry must have name and
                                            // stock, and a missing one throws. The product key is
                                            // optional and its slot stays empty when it is absent.
                                            if (k == 0) {
                                                product1 = object.getString("name");
                                                p1_stock = object.getString("stock");
                                                if (object.has("product"))
                                                    p1_product = object.getString("product");
                                            }
                                            if (k == 1) {
                                                product2 = object.getString("name");
                                                p2_stock = object.getString("stock");
                                                if (object.has("product"))
                                                    p2_product = object.getString("product");
                                            }
                                            if (k == 2) {
                                                product3 = object.getString("name");
                                                p3_stock = object.getString("stock");
                                                if (object.has("product"))
                                                    p3_product = object.getString("product");
                                            }
                                            if (k == 3) {
                                                product4 = object.getString("name");
                                                p4_stock = object.getString("stock");
                                                if (object.has("product"))
                                                    p4_product = object.getString("product");
                                            }
                                            if (k == 4) {
                                                product5 = object.getString("name");
                                                p5_stock = object.getString("stock");
                                                if (object.has("product"))
                                                    p5_product = object.getString("product");
                                            }
                                        }
                                        Log.d("dataPrint", product1 + "," + product2 + "," + product3 + "," + product4 + "," + product5 + "\n" + p1_stock + p2_stock + "," + p3_stock + "," + p4_stock + "," + p5_stock);
                                        // Constructor order is product name, five competitor
                                        // names, product_id, own stock, then five competitor
                                        // stocks. product_id is read as an int, so a missing or
                                        // non-numeric value throws. The optional competitor
                                        // products are set afterwards in slot order.
                                        rcpaPoJo = new RCPAPoJo(product_name, product1, product2, product3, product4, product5,
                                                job.getInt("product_id"), product_stock, p1_stock, p2_stock,
                                                p3_stock, p4_stock, p5_stock);
                                        rcpaPoJo.setP1(p1_product);
                                        rcpaPoJo.setP2(p2_product);
                                        rcpaPoJo.setP3(p3_product);
                                        rcpaPoJo.setP4(p4_product);
                                        rcpaPoJo.setP5(p5_product);
                                        list.add(rcpaPoJo);
                                    }
                                    // The list is built fresh inside this callback and the layout
                                    // manager and adapter are replaced, so nothing carries over
                                    // from an earlier call.
                                    recordRv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                                    recordRv.setAdapter(new RcpaDetailAdapter(getBaseContext(), list));
                                    recordRv.setVisibility(View.VISIBLE);
                                    noDataFound.setVisibility(View.GONE);
                                } else {
                                    recordRv.setVisibility(View.GONE);
                                    noDataFound.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                recordRv.setVisibility(View.GONE);
                                noDataFound.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 100);
        hitApi.execute();
    }
}
