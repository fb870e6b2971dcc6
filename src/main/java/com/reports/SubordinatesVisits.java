/*
 * Hosts a tabbed view of one subordinate's visits. onCreate installs the toolbar and titles it
 * with the visits label and the subordinate_emp_name intent extra. It also turns on the up button,
 * which onOptionsItemSelected maps to back navigation. setupViewPager passes the
 * subordinate_emp_id extra to each tab and adds client and firm visit tabs, plus a hospital tab
 * only when the session flag is_incharge_hospital_enabled equals 1. The intent must carry both
 * extras, since SubOrdinateMelveroVisits also reads subordinate_emp_id straight from this intent.
 */
package com.reports;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Melvero.SessionManager;
import com.google.android.material.tabs.TabLayout;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

public class SubordinatesVisits extends AppCompatActivity {

    String term_Doctors;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subordinates_visits);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        term_Doctors = SessionManager.getValue(SubordinatesVisits.this, "Doctors");

        TextView selvw = (TextView) toolbar.findViewById(R.id.txt);
        selvw.setVisibility(View.VISIBLE);
        if (getResources().getBoolean(R.bool.isTablet))
            selvw.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        selvw.setText(getString(R.string.visits) + "-" + getIntent().getExtras().getString("subordinate_emp_name"));

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("");

        ViewPager viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // One Bundle instance becomes the arguments of all three fragments, so every tab reads the
        // same subordinate id.
        Bundle bundle = new Bundle();
        bundle.putString("subordinate_emp_id", getIntent().getStringExtra("subordinate_emp_id"));

        SubOrdinateClientVisits subOrdinateClientVisits = new SubOrdinateClientVisits();
        subOrdinateClientVisits.setArguments(bundle);

        SubOrdinateMelveroVisits subOrdinateMelveroVisits = new SubOrdinateMelveroVisits();
        subOrdinateMelveroVisits.setArguments(bundle);

        SubOrdinateHospitalVisits subOrdinateHospitalVisits = new SubOrdinateHospitalVisits();
        subOrdinateHospitalVisits.setArguments(bundle);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // term_Doctors, read from the session in onCreate, fills the placeholder in the first
        // tab's title, so onCreate must set it before this runs.
        adapter.addFrag(subOrdinateClientVisits, getString(R.string.doctor_visits, term_Doctors));
        adapter.addFrag(subOrdinateMelveroVisits, getString(R.string.firm_visits));
        // The hospital fragment is created either way but added only when the flag is 1, so the
        // pager has two or three tabs.
        if (SessionManager.getValueInt(this,"is_incharge_hospital_enabled")==1) {
            adapter.addFrag(subOrdinateHospitalVisits, getString(R.string.hospital_visit));
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so no selection is passed on to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;

        }
        return true;
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFrag fills together, so one
     * position indexes a matching pair. Tab order is the order of the addFrag calls.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
