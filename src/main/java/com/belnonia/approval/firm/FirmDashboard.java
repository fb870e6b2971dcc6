/*
 * Runs the firm approval screen. It sets up a toolbar whose back arrow closes the activity. It
 * then fills a ViewPager with the request fragments from FirmViewPagerAdapter and links the tab
 * strip to it.
 */
package com.belnonia.approval.firm;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belnonia.R;

public class FirmDashboard extends AppCompatActivity {

    TabLayout tabLayout;
    FirmViewPagerAdapter firmViewPagerAdapter;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firm_approval_dashboard);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.firm);
        setSupportActionBar ( toolbar );
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // What to do on Back Click
                finish();
            }
        });

        viewPager = findViewById( R.id.viewPager );
        // The base context is what the adapter uses to resolve tab titles and to read the session
        // value.
        firmViewPagerAdapter = new FirmViewPagerAdapter( getSupportFragmentManager(), getBaseContext() );
        viewPager.setAdapter( firmViewPagerAdapter );

        // Give the TabLayout the ViewPager
        tabLayout = findViewById( R.id.tabs );
        // This runs after setAdapter, so the tabs are built from the adapter's page titles in page
        // order.
        tabLayout.setupWithViewPager( viewPager );
    }
}
