/*
 * Hosts the leave approval screen: it inflates a layout with a toolbar, a ViewPager and a
 * TabLayout, makes the toolbar's back icon close the activity, and fills the pager from
 * LeaveManageViewPagerAdapter so the tabs mirror that adapter's pages and titles.
 */
package com.belnonia.approval.leave;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belnonia.R;

public class LeaveManageDashboard extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    LeaveManageViewPagerAdapter leaveManageViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_manage_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.leave);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager =findViewById(R.id.viewPager);
       leaveManageViewPagerAdapter=new LeaveManageViewPagerAdapter(getSupportFragmentManager(),getBaseContext());
       viewPager.setAdapter(leaveManageViewPagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are built from the adapter's page count and getPageTitle values, so the adapter
        // must already be set on the pager above.
        tabLayout.setupWithViewPager(viewPager);
    }
}
