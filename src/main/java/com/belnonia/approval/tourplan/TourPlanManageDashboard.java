/*
 * Hosts the tour-plan approval screen. It sets up a toolbar whose back arrow closes the activity,
 * hangs a TourPlanViewPagerAdapter on the ViewPager and links the TabLayout to it, so the tabs and
 * their titles come from that adapter.
 */
package com.belnonia.approval.tourplan;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belnonia.R;

public class TourPlanManageDashboard extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    TourPlanViewPagerAdapter tourPlanViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bribeno_manage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.bribeno);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager = findViewById(R.id.viewPager);
        // The adapter reads its session flags when it is built here, so which tabs appear is fixed
        // each time onCreate runs.
        tourPlanViewPagerAdapter = new TourPlanViewPagerAdapter(getSupportFragmentManager(), getBaseContext());
        viewPager.setAdapter(tourPlanViewPagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
