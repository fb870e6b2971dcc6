/*
 * Supplies the three pages of the hospital dashboard: addition, deletion and address-update
 * requests. Titles and fragments sit in two parallel arrays indexed by page position.
 */
package com.belnonia.approval.hospital;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Melvero.SessionManager;
import com.belnonia.R;
import com.belnonia.approval.hospital.addition.AdditionHospitalRequest;
import com.belnonia.approval.hospital.address.HospitalAddressRequest;
import com.belnonia.approval.hospital.deletion.DeletionHospitalRequest;

public class HospitalViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each title matches the fragment at the same index in mFragment, so position 1 is the
     * deletion title and DeletionHospitalRequest. getCount uses mFragment.length while
     * getPageTitle indexes this array, so both arrays must stay the same length.
     */
    private final int[] mTitle = new int[]{
            R.string.addition,
            R.string.deletion, R.string.update_address};
    /**
     * The fragments are built once, together with the adapter, and getItem hands back these same
     * instances each time it is called.
     */
    private final Fragment[] mFragment = new Fragment[]{
            new AdditionHospitalRequest(),
            new DeletionHospitalRequest(),
    		new HospitalAddressRequest()};
    private final Context mContext;
    String supervised_emp = "";

    public HospitalViewPagerAdapter(FragmentManager fragmentManager, Context mContext) {
        super(fragmentManager);

        this.mContext = mContext;
        // The value is read under supervised_emp when the adapter is created and written to the
        // log.
        supervised_emp = SessionManager.getValue(mContext, "supervised_emp");
        Log.w("supervised_emp ", supervised_emp);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragment[position];
    }

    @Override
    public int getCount() {
        return mFragment.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The resource id is turned into text through the context passed to the constructor.
        return mContext.getString(mTitle[position]);
    }
}
