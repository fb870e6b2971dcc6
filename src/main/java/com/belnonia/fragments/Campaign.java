/*
 * Lists active campaigns. onCreate sets the layout and binds the recycler view and the empty-state
 * cloud view, then getCampaignData reads every campaign with is_active=1, newest date_created
 * first, into CampaignModel objects and either shows them through MyRecyclerAdapter_open_campaign
 * or hides the list and shows the cloud. setSupport then installs the toolbar as the action bar
 * with a title text and an up arrow, which onOptionsItemSelected maps to back navigation.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.CampaignModel;
import com.adapter.MyRecyclerAdapter_open_campaign;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

public class Campaign extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private LinearLayout cloud;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rec_campaign_layout);


        mRecyclerView = findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells the recycler view that adapter changes do not change its own size, so it can skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        cloud = findViewById(R.id.cloud);
        // Both mRecyclerView and cloud must be bound before this call, since it switches their
        // visibility.
        getCampaignData();
        setSupport();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true is returned for every item, so any menu selection counts as handled, not only home.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;


        }
        return true;

    }

    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);

        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // username comes from the "MyPrefs" preferences and is null when never stored; it is
        // passed on as is.
        DataBaseHelper.setDateNameToToolbar(toolbar,  sharedPreferences.getString("username", null));

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if(isTablet)
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));

        txt.setText(R.string.campaign);
        // Clearing the default title leaves only the custom txt view as the visible heading.
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar installed above by setSupportActionBar.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


    }
    private void getCampaignData(){
        ArrayList<CampaignModel> campaignModelArrayList = new ArrayList<>();
        DataBaseHelper mydbhelper = new DataBaseHelper(this);
        SQLiteDatabase db = mydbhelper.getReadableDatabase();

        // Every column read below must exist in campaign; getColumnIndex gives -1 for a missing
        // name and getString then throws.
        String campaign_q = "SELECT * FROM campaign where is_active=1 ORDER BY date_created desc";
        Cursor cursorCampaign = db.rawQuery( campaign_q, null);
        if (cursorCampaign.moveToFirst())
        {
            Log.d( "insertCampaign","campaign1");
            do {

                String date_range = (cursorCampaign.getString(cursorCampaign.getColumnIndex( "date_range")));
                String objective = (cursorCampaign.getString(cursorCampaign.getColumnIndex( "objective")));
                String client_ids = (cursorCampaign.getString(cursorCampaign.getColumnIndex( "client_ids")));
                String speciality_ids = (cursorCampaign.getString(cursorCampaign.getColumnIndex( "speciality")));
                String category_ids = (cursorCampaign.getString(cursorCampaign.getColumnIndex( "category")));
                String product_ids = (cursorCampaign.getString(cursorCampaign.getColumnIndex( "product")));
                String details = (cursorCampaign.getString(cursorCampaign.getColumnIndex( "details")));
                String from_date = (cursorCampaign.getString(cursorCampaign.getColumnIndex( "from_date")));
                String to_date = (cursorCampaign.getString(cursorCampaign.getColumnIndex( "to_date")));

                // Arguments are positional, so this order has to match the CampaignModel
                // constructor.
                campaignModelArrayList.add(new CampaignModel(date_range,objective,client_ids,speciality_ids,category_ids,product_ids,details,from_date,to_date));
            }while (cursorCampaign.moveToNext());

        }
        cursorCampaign.close();
        db.close();


        // An empty result hides the list and shows the cloud view instead of an empty list.
        if(campaignModelArrayList.size()>0){
            Log.d( "insertCampaign","campaign2");

            MyRecyclerAdapter_open_campaign myRecyclerAdapter_open_campaign =
                    new MyRecyclerAdapter_open_campaign(this,campaignModelArrayList);

            mRecyclerView.setAdapter(myRecyclerAdapter_open_campaign);
            mRecyclerView.setVisibility(View.VISIBLE);
            cloud.setVisibility(View.GONE);

        }
        else {
            Log.d( "insertCampaign","campaign3");

            mRecyclerView.setVisibility(View.GONE);
            cloud.setVisibility(View.VISIBLE);

        }


    }
}
