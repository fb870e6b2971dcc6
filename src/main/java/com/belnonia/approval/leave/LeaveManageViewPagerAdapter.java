/*
 * Supplies the leave pager with its pages: a fixed array holding one EmpLeaveRequest instance,
 * created along with the adapter, plus string resource ids for the tab titles. The page count
 * comes from the fragment array, so titles are only resolved for indexes inside it.
 */
package com.belnonia.approval.leave;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Melvero.SessionManager;
import com.belnonia.R;
import com.belnonia.approval.leave.applyleave.EmpLeaveRequest;

public class LeaveManageViewPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final int[] mTitle=new int[]{R.string.Leavemanagement,R.string.deletion,R.string.area_request};
    private final Fragment[] mFragment=new Fragment[]{new EmpLeaveRequest()};

    String supervised_emp = "";

    public LeaveManageViewPagerAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        this.mContext=mContext;
        supervised_emp = SessionManager.getValue(mContext, "supervised_emp");
        Log.w("supervised_emp ", supervised_emp);
    }

    @Override
    public Fragment getItem(final int position) {
        return mFragment[position];
    }

    @Override
    public int getCount() {

        return mFragment.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are string resource ids resolved through the context given to the constructor.
        return mContext.getString(mTitle[position]);
    }

}
