/*
 * Shows the hospital approval screen: a toolbar whose back arrow closes the activity, and a
 * swipeable pager with one tab per request type. The pages and their tab labels come from
 * HospitalViewPagerAdapter.
 */
package com.belnonia.approval.hospital;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belnonia.R;

public class HospitalDashboard extends AppCompatActivity {
	HospitalViewPagerAdapter hospitalViewPagerAdapter;
	ViewPager viewPager;
	TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firm_approval_dashboard);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.hospital);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.new_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		viewPager = findViewById(R.id.viewPager);
		// The base context is kept by the adapter and used only to resolve the tab title strings.
		hospitalViewPagerAdapter = new HospitalViewPagerAdapter(getSupportFragmentManager(), getBaseContext());
		viewPager.setAdapter(hospitalViewPagerAdapter);
		tabLayout = findViewById(R.id.tabs);
		// The tabs build their labels from the adapter's getPageTitle, so the adapter has to be
		// set on the pager first.
		tabLayout.setupWithViewPager(viewPager);
	}
}
