/*
 * Shows a two-column menu of five sample-collection actions and starts the matching screen when
 * one is tapped. onCreate builds GridMenuModel entries whose ids the adapter hands back through
 * onItemClick, which maps each id to an activity. Only the report entry checks network status
 * before starting; without a connection it shows an alert instead.
 */
package com.belnonia.SampleCollections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.ServiceHandler;
import com.adapter.GridSpacingItemDecoration;
import com.belnonia.R;
import com.belnonia.SampleCollections.adapter.GridMenuAdapter;
import com.belnonia.SampleCollections.adapter.GridMenuModel;
import com.belnonia.SampleCollections.drop.DropCollection;
import com.belnonia.SampleCollections.drop.DropEdit.DroppedPatientActivity;
import com.belnonia.SampleCollections.pickup.PickupCollection;
import com.belnonia.SampleCollections.pickup.PickupEdit.PickupPatientListActivity;
import com.belnonia.SampleCollections.report.PickupDropReportActivity;

import java.util.ArrayList;

public class SampleCollectionDashboard extends AppCompatActivity implements GridMenuAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    LinearLayout noDataFound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_collection_dashboard);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_sample_collection);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.approvalDashRv);
        recyclerView.setVisibility(RecyclerView.VISIBLE);
        noDataFound = (LinearLayout) findViewById(R.id.noDataFound);

        // List order sets the cell order, while the first int is the id that onItemClick switches
        // on, so the ids here and the branches below must stay in step. Colors are #RRGGBB
        // strings, which the adapter prefixes with an alpha value.
        ArrayList<GridMenuModel> modelList = new ArrayList<GridMenuModel>();
        modelList.add(new GridMenuModel(1,R.string.pick_up,R.drawable.ic_pick_up,"#7474FA"));
        modelList.add(new GridMenuModel(2,R.string.drop, R.drawable.ic_drop_sample,"#5CCEB9"));
        modelList.add(new GridMenuModel(3,R.string.sample_details,R.drawable.ic_sample_centers,"#19E0FB"));
        modelList.add(new GridMenuModel(4,R.string.drop_sample,R.drawable.ic_sample_centers,"#93BFCF"));
        modelList.add(new GridMenuModel(5,R.string.report,R.drawable.ic_report,"#E86A33"));
        // This activity is passed as the click listener, so taps come back to onItemClick.
        GridMenuAdapter gridMenuAdapter = new GridMenuAdapter(getBaseContext(),modelList,this);
        recyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(),2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,40,true));
        recyclerView.setAdapter(gridMenuAdapter);
    }

    @Override
    public void onItemClick(int data) {
        if(data == 1){
            startActivity(new Intent(this, PickupCollection.class));
        }else if(data == 2){
            startActivity(new Intent(this, DropCollection.class));
        }else if(data == 3){
            startActivity(new Intent(this, PickupPatientListActivity.class));
        }else if(data == 4){
            startActivity(new Intent(this, DroppedPatientActivity.class));
        }else if(data == 5){
            // Checked on each tap, so connectivity is tested every time the report is requested
            // rather than once at startup.
            if (ServiceHandler.checkNetworkStatus(this)) {
                startActivity(new Intent(this, PickupDropReportActivity.class));
            }else{
                // Empty title; the message is the internet error string.
                Helperfunctions.open_alert_dialog(SampleCollectionDashboard.this,"",getString(R.string.internet_error));
            }
        }
    }
}
