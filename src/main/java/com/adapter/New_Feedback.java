package com.adapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnonia.R;
import com.belnonia.fragments.FeddbackVisitDetails_new;
import com.belnonia.fragments.Fragment_Visit_Detail;
import com.belnonia.fragments.ViewCoversationFragment;
import com.belnonia.fragments.VisitDetailFragment_new;
import com.google.android.material.tabs.TabLayout;

/**
 * A closed visit, opened from the visit lists (AdapterVisits, Calendar_View_visit): tabs for the
 * doctor's details, the call's feedback, its objective and campaigns, and the doctor's last visits.
 * The tabs read the visit from this screen's extras (id, DR.id, Order).
 */
public class New_Feedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txt)).setText(getIntent().getStringExtra("DrName"));

        final Fragment[] tabs = {new Fragment_Visit_Detail(), new FeddbackVisitDetails_new(), new VisitDetailFragment_new(),
                new ViewCoversationFragment()};
        final String[] titles = {getString(R.string.details), getString(R.string.feedback), getString(R.string.call_objective),
                getString(R.string.last_visits)};
        ViewPager pager = findViewById(R.id.feedback_pager);
        // every tab is attached before it is shown: the last-visits tab loads when it becomes visible
        pager.setOffscreenPageLimit(tabs.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.feedback_tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
