/*
 * Shows a business screen whose tabs sit in a ViewPager inside a drawer layout, with the drawer
 * locked closed. onCreate first reads session values from the "MyPrefs" SharedPreferences, then
 * picks one of four tab setups from the "from" intent extra, and finally binds the TabLayout to
 * the pager. Each setup method builds a fresh ViewPagerAdapter, adds fragments in order and
 * attaches it. Two of those setups read is_show_product_business, so the preferences must be read
 * before any setup runs. The close icon and the toolbar home item both go back.
 */
package com.business;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorBusinessActivity extends AppCompatActivity {
    public Toolbar toolbar;
    ViewPagerAdapter adapter;
    /**
     * These stay null when the preferences hold no "dbname" key, because every read is guarded by
     * that check.
     */
    String User_name, supervised_emp, division_id, Customer_id, Emp_id, empidd, dbname;
    /**
     * Defaults to 0, so the product tab stays hidden unless the stored value is exactly 1.
     */
    int is_show_product_business;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_main_drawer_new);
        Log.d("onCreate", "DoctorBusinessActivity");
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // All values are read only if "dbname" is stored. Otherwise every field keeps its Java
        // default: null for strings, 0 for the flag.
        if (sharedPreferences.contains("dbname")) {
            User_name = sharedPreferences.getString("username", null);
            supervised_emp = sharedPreferences.getString("supervised_emp", "");
            division_id = sharedPreferences.getString("division_id", "");
            Customer_id = sharedPreferences.getString("customerId", "");
            Emp_id = sharedPreferences.getString("userId", "");
            empidd = sharedPreferences.getString("empID", null);
            dbname = sharedPreferences.getString("dbname", "");
            is_show_product_business = sharedPreferences.getInt("is_show_product_business", 0);

        }


        // supervised_emp is still null when the "dbname" check above failed, so it is normalised
        // to an empty string here.
        if (supervised_emp == null)
            supervised_emp = "";

        LinearLayout tab_linear_layout = findViewById(R.id.tab_linear_layout);
        tab_linear_layout.setVisibility(View.VISIBLE);

        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        TextView tv_title = findViewById(R.id.tv_title);
        // The close icon goes through onBackPressed, the same path the toolbar home item takes.
        iv_close.setOnClickListener(view -> {
            onBackPressed();
        });

        tv_title.setText(R.string.business);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer);
        // Locking the drawer closed stops it from being swiped open on this screen.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        viewPager = findViewById(R.id.tabanim_viewpager);
        // "from" is compared case-insensitively. "self" gives the user's own doctor and melvero
        // tabs, "planning" gives one doctor planning tab, and "salesplanning" gives one sales
        // planning tab. Any other value gives the subordinate tabs.
        if (getIntent().getExtras().getString("from").equalsIgnoreCase("self"))
            setupViewPager(viewPager);
        else if (getIntent().getExtras().getString("from").equalsIgnoreCase("planning")) {
            setupViewPagerPlanning(viewPager);
        } else if (getIntent().getExtras().getString("from").equalsIgnoreCase("salesplanning")) {
            setupViewPagerSalesPlanning(viewPager);

        } else
            setupViewPagerOther(viewPager);

        TabLayout tabLayout = findViewById(R.id.tabanim_tabs);
        // This runs after a setup method has attached the adapter, so the tabs take their labels
        // from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

    }


    /**
     * Single-tab setup. The product flag is not consulted here.
     */
    private void setupViewPagerSalesPlanning(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new MelveroBusinessPlanning(), getString(R.string.sales_planning_dash_caps));
        viewPager.setAdapter(adapter);
    }

    /**
     * Single-tab setup. The product flag is not consulted here either.
     */
    private void setupViewPagerPlanning(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new DoctorBusinessPlanning(), getString(R.string.doctor_business_plan_caps));
        viewPager.setAdapter(adapter);
    }

    private void setupViewPagerOther(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new SubOrdinateDoctorBusiness(), getString(R.string.doctor_business_tabs));
        adapter.addFrag(new SubordinateMelveroBusiness(), getString(R.string.melvero_business_tabs));

        // The product tab is added only when the flag is exactly 1. It is always last, so the
        // doctor and melvero tabs stay at positions 0 and 1.
        if (is_show_product_business == 1)
            adapter.addFrag(new ProductBusinessSubordinate(), getString(R.string.product_business));

        viewPager.setAdapter(adapter);
    }

    /**
     * The user's own business tabs. The doctor tab is at 0 and melvero at 1, and a product tab is
     * appended at 2 only when the flag is 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new DoctorWiseBusiness(), getString(R.string.doctor_business_tabs));
        adapter.addFrag(new MelveroBusiness(), getString(R.string.melvero_business_tabs));
        if (is_show_product_business == 1)
            adapter.addFrag(new ProductBusinessActivity(), getString(R.string.product_business));

        viewPager.setAdapter(adapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home id is handled. The method returns true for every item, so all menu
        // selections are consumed here.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both, so index i of
     * each list describes the same page.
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
            // The page count comes from the fragment list, so it equals the number of addFrag
            // calls.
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


        private String getFragmentTag(int viewPagerId, int fragmentPosition) {
            // Builds a tag such as "android:switcher:2131:1" for pager id 2131 and position 1.
            // This is the tag format FragmentPagerAdapter gives the fragments it adds.
            return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
        }
    }
}
