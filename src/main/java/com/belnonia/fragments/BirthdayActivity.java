/*
 * Hosts the birthdays and anniversaries screen as swipeable tabs under a custom toolbar. onCreate
 * sets up the toolbar and reads supervised_emp from the MyPrefs preferences before building the
 * pager, because that value decides whether an Employee tab is added. The inner adapter keeps
 * fragments and their tab titles in two parallel lists, and TabLayout takes its labels from
 * getPageTitle. The toolbar's up arrow behaves like the back button.
 */
package com.belnonia.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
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

import com.google.android.material.tabs.TabLayout;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

public class BirthdayActivity extends AppCompatActivity
{

    /**
     * Defaults to an empty string so the comparison in setupViewPager never runs on null.
     */
    String supervised_emp="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_main_layout);
        setSupport();

        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // This must be read before setupViewPager runs, since the tab count depends on it.
        supervised_emp = prefs.getString("supervised_emp", "");


        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);



    }

    private void setupViewPager(ViewPager viewPager)
    {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new BirthdayFragment(), getString(R.string.birthdays),"Birthdays");
        adapter.addFrag(new AnniversaryFragment(),getString(R.string.anniversaries),"Anniversaries");
        // Only the literal text null hides the Employee tab; a missing preference gives an empty
        // string, which still adds the tab.
        if(!supervised_emp.equalsIgnoreCase("null")) {
            adapter.addFrag(new EmployeeDobFragment(), getString(R.string.employee), "Employee");
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Position i in mFragmentList and mFragmentTitleList refers to the same tab, and addFrag is
     * the only place that adds to them, so the two lists stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title,String tag)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }

        /**
         * Builds the tag that FragmentPagerAdapter gives the fragments it adds, for example
         * android:switcher:123:0 for the first page of pager 123.
         */
        private String getFragmentTag(int viewPagerId, int fragmentPosition)
        {
            return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
        }

    }

    private void setSupport()
    {
        Toolbar mTopToolbarparnt = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbarparnt);

        TextView txt_menu = (TextView) mTopToolbarparnt.findViewById(R.id.txt);
        // On devices where the isTablet resource is true, the title text is resized to the popup
        // header dimension, given in pixels.
        boolean b = getResources().getBoolean(R.bool.isTablet);


        txt_menu.setVisibility(View.VISIBLE);
        if(b)
            txt_menu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        txt_menu.setText(R.string.birthdays_and_anniversaries_today);

        // The default title is blanked so only the custom TextView title shows in the toolbar.
        setTitle("");
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();

                break;

        }

        // Every item is reported as handled, including ones other than home.
        return true;
    }
}
