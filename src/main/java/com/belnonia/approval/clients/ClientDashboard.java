/*
 * Hosts the client approval screens as swipeable tabs. The toolbar's back icon finishes the
 * activity, a ViewPager is fed by ViewPagerAdapter, and a TabLayout is linked to that pager so its
 * tabs follow the adapter's pages and page titles.
 */
package com.belnonia.approval.clients;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belnonia.R;

public class ClientDashboard extends AppCompatActivity{

    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_approval_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.clients_dash);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter decides how many tabs exist, three or four, from session values it reads
        // itself.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getBaseContext());
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }
}
