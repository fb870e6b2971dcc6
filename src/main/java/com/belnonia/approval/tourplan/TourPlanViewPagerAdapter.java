/*
 * Supplies the dashboard's pages: two fragments always, plus a third for deviation requests only
 * when the session value deviation_approval_required is 1, read once in the constructor. The page
 * count follows the fragment list, while titles come from a fixed three-entry array, so position n
 * shows the n-th title.
 */
package com.belnonia.approval.tourplan;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Melvero.SessionManager;
import com.belnonia.approval.tourplan.deviationApproval.DeviationTourPlanRequest;
import com.belnonia.approval.tourplan.supervisedEmpTour.ApprovalTourFragment;
import com.belnonia.approval.tourplan.supervisedEmpTour.SubmittedFragment;

import java.util.ArrayList;

public class TourPlanViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles match by index the order in which fragments are added in the constructor.
     */
    private final String[] mTitle = new String[]{"Submitted", "Approved TourPlan", "Deviated TourPlan"};
    private final Context mContext;
    ArrayList<Fragment> mFragmentList=new ArrayList<>();
    String supervised_emp="";
    int deviation_approval_required=0;
    public TourPlanViewPagerAdapter(FragmentManager fm,
                                       Context context) {
        super(fm);
        mContext = context;
        supervised_emp = SessionManager.getValue(context,"supervised_emp");
        deviation_approval_required = SessionManager.getValueInt(context,"deviation_approval_required");
        mFragmentList.add(new SubmittedFragment());
        mFragmentList.add(new ApprovalTourFragment());
        // Any value other than 1, including 0, leaves two pages, so only the first two titles are
        // reached.
        if (deviation_approval_required==1) mFragmentList.add(new DeviationTourPlanRequest());
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitle[position];
    }
}
