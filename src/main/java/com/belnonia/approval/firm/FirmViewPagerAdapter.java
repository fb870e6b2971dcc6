/*
 * Supplies the three firm request pages (addition, deletion, address update) and their tab titles
 * to the dashboard's ViewPager. The fragment instances are made once, when the adapter is built.
 * getItem returns them by index. The constructor also reads the supervised employee id from the
 * session and logs it.
 */
package com.belnonia.approval.firm;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Melvero.SessionManager;
import com.belnonia.R;
import com.belnonia.approval.firm.addition.AdditionFirmRequest;
import com.belnonia.approval.firm.address.FirmAddressRequest;
import com.belnonia.approval.firm.deletion.DeletionFirmRequest;

public class FirmViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * The title indexes match mFragment, so position 0 is the addition title with
     * AdditionFirmRequest, and so on.
     */
    private final int[] mTitle = new int[]{R.string.addition, R.string.deletion, R.string.update_request};
    private final Context mContext;

    String supervised_emp="";
    /**
     * getItem hands back these same instances and never creates new ones.
     */
    private final Fragment[] mFragment = new Fragment[]{new AdditionFirmRequest(), new DeletionFirmRequest(), new FirmAddressRequest()};

    public FirmViewPagerAdapter(FragmentManager supportFragmentManager, Context mContext) {
        super(supportFragmentManager);
        this.mContext = mContext;
        supervised_emp=SessionManager.getValue(mContext,"supervised_emp");
        Log.w("supervised_emp ",supervised_emp);

    }

    @Override
    public Fragment getItem(int position)
    {
        // Positions outside 0 to 2 throw ArrayIndexOutOfBoundsException. The pager only asks for 0
        // to getCount()-1.
        return mFragment[position];

    }

    @Override
    public int getCount()
    {
        return mFragment.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return  mContext.getString(mTitle[position]);
    }
}
