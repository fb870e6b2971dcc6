/*
 * Hosts the hospital add/edit screen as swipeable tabs under a custom toolbar title.
 * setupViewPager always adds AddEditInchargeFragment and, only when the isEdit extra is true, a
 * second departments fragment picked from the session flag is_hospital_staff_enabled.
 * TabLayoutMediator then labels the tabs by position. The toolbar's up button goes back.
 */
package com.belnonia.inchargelotus;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.Melvero.SessionManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.belnonia.R;
import com.belnonia.fragments.Edit_department;
import com.belnonia.fragments.Edit_department_v2;

import java.util.ArrayList;
import java.util.List;

public class AddHospitalTabs extends AppCompatActivity implements View.OnClickListener {

    ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_tab_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On tablets the title uses the larger pop-up header size from resources.
        if (getResources().getBoolean(R.bool.isTablet)) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        if (getIntent().hasExtra("hospital_name")) {
            txt.setText(getIntent().getExtras().getString("hospital_name"));

        } else {
            txt.setText(R.string.add_hospital);

        }
        // Clears the default activity title so only the custom toolbar text shows.
        setTitle("");
        viewPager = findViewById(R.id.pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The adapter must be set before the mediator is attached, since TabLayoutMediator.attach
        // throws IllegalStateException when the ViewPager2 has no adapter yet.
        setupViewPager(viewPager);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // Position 0 is the basic details fragment. Every other position, which in edit mode
            // is only 1, is labelled Departments.
            if (position == 0) {
                tab.setText("Basic Details");
            } else {
                tab.setText("Departments");
            }
        });
        tabLayoutMediator.attach();
    }

    private void setupViewPager(ViewPager2 viewPager2) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        adapter.addFrag(new AddEditInchargeFragment(), getString(R.string.add_hospital_dash));
        // the departments tab is only shown when editing
        if (getIntent().getBooleanExtra("isEdit", false)) {
            // A flag value of exactly 1 picks Edit_department_v2, and any other value falls back
            // to Edit_department.
            if (SessionManager.getValueInt(this, "is_hospital_staff_enabled") == 1) {
                adapter.addFrag(new Edit_department_v2(), getString(R.string.add_hospital_dash));

            } else {
                adapter.addFrag(new Edit_department(), getString(R.string.add_hospital_dash));
            }
        }
        viewPager2.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back. True is returned for every item, so no menu item is passed
        // on to the default handling.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return true;
    }

    /**
     * Serves fragments from a list built up front. Because addFrag sends no change notice, all
     * fragments have to be added before the adapter is set on the pager.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the stored instance rather than a new one, so each position maps to the
            // fragment added for it.
            return mFragmentList.get(position);
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getItemCount() {
            return mFragmentList.size();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }
}
