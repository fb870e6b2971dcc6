/*
 * Fetches SFC routes for a zone and division and lists them. onCreate loads dbname from shared
 * preferences and the emp_id, division_id and zone_id extras from the launching Intent before
 * getSfcRoute builds the request parameters, so the request carries them. The response callback
 * parses each route into an SfcPojo in mList. It then either hands the list to a new
 * SfcListAdapter and shows dataLayout, or shows the noRecord text when there are no routes or
 * parsing fails.
 */
package com.belnonia.sfc_route_selection.sfc_list;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class SfcListActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    ArrayList<SfcPojo> mList = new ArrayList<>();
    TextView noRecord;
    LinearLayout dataLayout;
    /**
     * dbname comes from preferences; the three ids come from Intent extras and are null if the
     * launcher left them out.
     */
    String dbname,emp_id,division_id,zone_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfc_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.sfc_route);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must run before getSfcRoute, which sends dbname.
        getSessionData();
        mRecyclerView = findViewById(R.id.mRecyclerView);
        dataLayout = findViewById(R.id.dataLayout);
        noRecord = findViewById(R.id.noRecord);


        emp_id = getIntent().getStringExtra("emp_id");
        division_id = getIntent().getStringExtra("division_id");
        zone_id = getIntent().getStringExtra("zone_id");

        // This is the only place a request is made, so routes load once per activity creation.
        getSfcRoute();
    }

    private void getSessionData(){
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // A missing key yields an empty dbname rather than null.
        dbname = prefs.getString("dbname", "");
    }

    private  void getSfcRoute(){
        // Cleared first so a repeated call does not append to earlier results.
        mList.clear();

        String url = LoginActivity.BaseUrl +"mobileapp/fetchRouteByZoneDivision/format/json";

        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairList.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairList.add(new BasicNameValuePair("emp_id", emp_id));
        nameValuePairList.add(new BasicNameValuePair("zone_id", zone_id));
        nameValuePairList.add(new BasicNameValuePair("route_id", "0"));
        nameValuePairList.add(new BasicNameValuePair("division_id", division_id));

        Log.w(">>>>>>>>>>",nameValuePairList.toString());

        // The callback below does not read its response-code argument and handles every reply the
        // same way.
        AsyncCalls asyncCall = new AsyncCalls(nameValuePairList,url, this,
                new ApiCallInterface() {
                    @Override
                    public void OnTaskComplete(String res, int Responcecode) {

                        Log.w(">>>>>>>>>>",res);
                        try {
                            JSONObject object = new JSONObject(res);

                            // numResults gates parsing: zero or a negative count goes straight to
                            // the empty state without reading result. A missing numResults throws
                            // and lands in the catch.
                            if (object.getInt("numResults")>0){
                                // getString returns the text form of the value, so this parses
                                // whether result arrives as a nested array or as a string holding
                                // one.
                                JSONArray jsonArray = new JSONArray(object.getString("result"));
                                Log.w(">>>>>>>>>>",""+jsonArray.length());

                                for (int i=0;i<jsonArray.length();i++){
                                    // Every listed key is required; a missing one throws
                                    // JSONException, which abandons the loop and shows the empty
                                    // state even if earlier items parsed.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String idStr = jsonObject.getString("id");
                                    String route_nameStr = jsonObject.getString("route_name");
                                    String cityStr = jsonObject.getString("city");
                                    String fareStr = jsonObject.getString("fare");
                                    String zone_idStr = jsonObject.getString("zone_id");
                                    String division_idStr = jsonObject.getString("division_id");
                                    String empidsStr = jsonObject.getString("empids");
                                    String modeStr = jsonObject.getString("mode");
                                    String designation_idStr = jsonObject.getString("designation_id");
                                    String distanceStr = jsonObject.getString("distance");
                                    String is_deletedStr = jsonObject.getString("is_deleted");
                                    String from_cityStr = jsonObject.getString("from_city");
                                    String to_cityStr = jsonObject.getString("to_city");
                                    String is_googleStr = jsonObject.getString("is_google");

                                    SfcPojo sfcPojo = new SfcPojo();
                                    sfcPojo.setId(idStr);
                                    sfcPojo.setRouteName(route_nameStr);
                                    sfcPojo.setCity(cityStr);
                                    sfcPojo.setFare(fareStr);
                                    sfcPojo.setZoneId(zone_idStr);
                                    sfcPojo.setDivisionId(division_idStr);
                                    sfcPojo.setEmpIds(empidsStr);
                                    sfcPojo.setMode(modeStr);
                                    sfcPojo.setDesignationId(designation_idStr);
                                    sfcPojo.setDistance(distanceStr);
                                    sfcPojo.setIsDeleted(is_deletedStr);
                                    sfcPojo.setFromCity(from_cityStr);
                                    sfcPojo.setToCity(to_cityStr);
                                    sfcPojo.setIsGoogle(is_googleStr);

                                    mList.add(sfcPojo);
                                }

                                // The list can still be empty here when numResults was positive
                                // but result held an empty array.
                                if (mList.size()>0){
                                    // A new adapter is built per response, and it shares mList by
                                    // reference.
                                    SfcListAdapter sfcListAdapter = new SfcListAdapter(mList);
                                    mRecyclerView.setAdapter(sfcListAdapter);
                                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                                    noRecord.setVisibility(View.GONE);
                                    dataLayout.setVisibility(View.VISIBLE);
                                }else {
                                    noRecord.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.GONE);
                                }

                            }else {
                                noRecord.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            noRecord.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        }
                    }

                }, 100);
        asyncCall.execute();
    }
}
