/*
 * Loads the signed-in delivery boy's orders and shows them in two tabs. onCreate reads the
 * database name and employee id from preferences, sets up the toolbar, then requests the orders
 * from the server. The callback stores the dispatched and delivered JSON arrays as text in fields
 * before it attaches the pager, so the tab fragments find these fields filled when their views are
 * created. A zero count or any parse error shows the no-record layout instead.
 */
package com.belnonia.DeliveryOrder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.google.android.material.tabs.TabLayout;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeliveryOrderActivity extends AppCompatActivity {
    LinearLayout dataLayout,noRecordLy;
    String dbname,empId;
    /**
     * JSON array text copied from the response. DeliveredOrderFragment reads deliveredArr straight
     * from this activity, so it must be set before the pager adapter is attached.
     */
    String dispatchedArr="",deliveredArr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_order);
        // This must run before fetchOrderForDeliveryBoy, which sends these values.
        getSessionData();
        Toolbar toolbarLy=findViewById(R.id.mToolbar);
        toolbarLy.setTitle(R.string.delivered_order);
        setSupportActionBar(toolbarLy);
        toolbarLy.setNavigationIcon(R.drawable.new_back);
        toolbarLy.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        dataLayout=findViewById(R.id.dataLayout);
        noRecordLy=findViewById(R.id.noRecordLy);
        // Called last, so dataLayout and noRecordLy are already bound when the callback toggles
        // them.
        fetchOrderForDeliveryBoy();

    }
    private void getSessionData() {
        SharedPreferences mPreferences=getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname=mPreferences.getString("dbname","");
        empId=mPreferences.getString("empID","");
    }

    private void fetchOrderForDeliveryBoy() {
        String urlString = LoginActivity.BaseUrl+"mobileapp/fetchOrderForDeliveryBoy/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("key","YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("delivery_boy_id", empId));
        AsyncCalls asyncCalls = new AsyncCalls(nameValuePairs, urlString, DeliveryOrderActivity.this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String response, int statusCode) {
                Log.w(">>>>>>>>>>>>>", response);
                try {
                    JSONObject mJsonObject=new JSONObject(response);
                    // "numResult" decides the outcome: zero or less shows the no-record panel even
                    // if the arrays are present. A missing key throws into the catch block.
                    if (mJsonObject.getInt("numResult")>0){
                        dispatchedArr=mJsonObject.getString("dispatchedArr");
                        deliveredArr=mJsonObject.getString("deliveredArr");
                        ViewPager mViewPager=findViewById(R.id.mViewPager);
                        // The adapter is built only after both fields are set. getBaseContext
                        // supplies the tab title strings.
                        DeliveryViewPagerAdapter mAdapter =new DeliveryViewPagerAdapter(getSupportFragmentManager(), getBaseContext(),dispatchedArr,deliveredArr);
                        mViewPager.setAdapter(mAdapter);

                        TabLayout mTabLayout =findViewById(R.id.mTabLayout);
                        mTabLayout.setupWithViewPager(mViewPager);

                        dataLayout.setVisibility(View.VISIBLE);
                        noRecordLy.setVisibility(View.GONE);
                    }
                    else {
                        dataLayout.setVisibility(View.GONE);
                        noRecordLy.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    dataLayout.setVisibility(View.GONE);
                    noRecordLy.setVisibility(View.VISIBLE);
                }
            }
        },100);
        asyncCalls.execute();
    }
}
