/*
 * Inflates a pager and a tab strip, gives the pager an adapter built on the child fragment
 * manager, and links the tabs to it so their titles come from the adapter. Position 0 creates an
 * OpenVisitsFragment and every other position creates an AllVisitsFragment.
 */
package com.belnonia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnonia.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The doctor-visit tab of VisitDrawer: today's visits (OpenVisitsFragment) and every visit of a
 * month by status (AllVisitsFragment), as two tabs.
 */
public class DoctorVisitFragment extends Fragment {

    public DoctorVisitFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.doctor_visit_fragment, container, false);
        ViewPager pager = rootView.findViewById(R.id.visit_pager);
        final String[] titles = {getString(R.string.today_visits), getString(R.string.all_visits)};
        // Pages nest inside this fragment, hence the child manager; with this behavior only the
        // visible page is resumed, so the other page's resume work waits until it is selected.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new OpenVisitsFragment() : new AllVisitsFragment();
            }

            @Override
            public int getCount() {
                // The page count is taken from titles, which keeps the count and tab titles in
                // step.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) rootView.findViewById(R.id.visit_tabs)).setupWithViewPager(pager);
        return rootView;
    }
}
