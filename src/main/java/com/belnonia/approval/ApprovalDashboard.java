/*
 * Builds the approval menu. It reads feature flags from the "MyPrefs" preferences and tab switches
 * from MainAppClass, adds one tile for each approval area that applies, and shows the tiles in a
 * two-column grid. Each tile has a fixed id from 1 to 6, whichever other tiles are present.
 * onItemClick maps that id to the activity it opens, so a tile's grid position never affects where
 * it leads.
 */
package com.belnonia.approval;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.GridSpacingItemDecoration;
import com.belnonia.MainAppClass;
import com.belnonia.R;
import com.belnonia.approval.Adapter.ApprovalDashAdapter;
import com.belnonia.approval.Adapter.ApprovalModel;
import com.belnonia.approval.clients.ClientDashboard;
import com.belnonia.approval.firm.FirmDashboard;
import com.belnonia.approval.hospital.HospitalDashboard;
import com.belnonia.approval.leave.LeaveManageDashboard;
import com.belnonia.approval.sponsorship.SponsorshipDashboardActivity;
import com.belnonia.approval.tourplan.TourPlanManageDashboard;

import java.util.ArrayList;

public class ApprovalDashboard extends AppCompatActivity implements ApprovalDashAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    int is_lotus,is_incharge_hospital_enabled,is_firm_auto_approval,clientIsActive;
    int enable_sponsorship_form = 0;
    /**
     * Replaced in onCreate by the stored value, which also defaults to "0" when the key is absent.
     */
    String manage_bribeno_approval="0";
    LinearLayout noDataFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_dashboard);
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        is_lotus = sharedpreferences.getInt("is_lotus",0);
        is_incharge_hospital_enabled = sharedpreferences.getInt("is_incharge_hospital_enabled",0);
        is_firm_auto_approval = sharedpreferences.getInt("is_firm_auto_approval",0);
        manage_bribeno_approval = sharedpreferences.getString("manage_bribeno_approval","0");
        clientIsActive = sharedpreferences.getInt("client_is_active", 0);
        enable_sponsorship_form = sharedpreferences.getInt("enable_sponsorship_form", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_approval);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.approvalDashRv);
        recyclerView.setVisibility(View.VISIBLE);
        noDataFound = findViewById(R.id.noDataFound);

        ArrayList<ApprovalModel> Model = new ArrayList<>();

        // The client tile needs the client tab switched on, and any client_is_active value except
        // 3.
        if (MainAppClass.clientTab == 1){
            if (clientIsActive != 3){
             Model.add(new ApprovalModel(1,R.string.clients_dash,R.drawable.ic_client,
                     "#7474FA"));
            }
        }

        if (MainAppClass.firmTab == 1){
            // Only the values 0 and 3 show the firm tile; any other stored value hides it.
            if (is_firm_auto_approval == 0 || is_firm_auto_approval == 3)
            Model.add(new ApprovalModel(2,R.string.sales_dash,R.drawable.ic_firms,
                    "#5CCEB9"));
        }

        if (MainAppClass.hospitalTab == 1){
            // Either flag set to 1 is enough for the hospital tile, but only when the hospital tab
            // is on.
            if (is_lotus == 1 || is_incharge_hospital_enabled == 1){
                Model.add(new ApprovalModel(3,R.string.hospital_dash,R.drawable.ic_hospital,
                        "#19E0FB"));
            }
        }

        // This is a string comparison, so only the exact value "1" hides tile 4; the default "0"
        // or any other text shows it.
        if (!manage_bribeno_approval.equals("1")) {
            Model.add(new ApprovalModel(4, R.string.bribeno, R.drawable.ic_bribeno,
                    "#E94235"));
        }

        // The leave tile is added unconditionally, so the grid always has at least one tile.
        Model.add(new ApprovalModel(5,R.string.leave,R.drawable.ic_calendar,
                "#460C68"));

        // The sponsorship tile appears only when the stored value is exactly 1.
        if (enable_sponsorship_form == 1 ){
            Model.add(new ApprovalModel(6,R.string.sponsorship,R.drawable.ic_sponsorship,
                    "#B6C7AA"));
        }

        // The activity itself is the click listener, so taps come back to onItemClick with a tile
        // id.
        ApprovalDashAdapter adapter = new ApprovalDashAdapter(getBaseContext(),Model,
                ApprovalDashboard.this);
        // Two columns here, matching the span count of 2 passed to the spacing decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 40, true));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(int position) {

        // The switch is on tile id, not grid index. For example, with the client, firm and
        // hospital tiles hidden and tile 4 shown, the first cell has id 4 and opens
        // TourPlanManageDashboard. Any id outside 1 to 6 does nothing.
        switch (position){
            case 1:
                startActivity(new Intent(ApprovalDashboard.this, ClientDashboard.class));
                break;

            case 2:
                startActivity(new Intent(ApprovalDashboard.this,
                        FirmDashboard.class));
                break;
            case 3:
                startActivity(new Intent(ApprovalDashboard.this,
                        HospitalDashboard.class));
                break;

            case 4:
                startActivity(new Intent(ApprovalDashboard.this,
                        TourPlanManageDashboard.class));
                break;

            case 5:
                startActivity(new Intent(ApprovalDashboard.this,
                        LeaveManageDashboard.class));
                break;

            case 6:
                startActivity(new Intent(ApprovalDashboard.this,
                        SponsorshipDashboardActivity.class));
                break;

        }

    }
}
