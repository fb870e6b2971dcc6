/*
 * Supplies the two pages of the delivery screen: a dispatched-orders fragment at index 0 and a
 * delivered-orders fragment at index 1. Their tab titles come from string resources at the same
 * indexes. Both fragments are created once in the constructor and returned by position.
 */
package com.belnonia.DeliveryOrder;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belnonia.R;

import java.util.ArrayList;

public class DeliveryViewPagerAdapter extends FragmentPagerAdapter {
    @StringRes
    private final int[] mTitle= new int[]{R.string.dispatched_order,R.string.delivered_order};

    private final Context mContext;
    String mDispatchedArr="";
    String mDeliveredArr="";
    ArrayList<Fragment> mFragmentList=new ArrayList<>();

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance rather than a new one, after attaching an empty argument
        // Bundle.
        Fragment fragment= mFragmentList.get(position);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mTitle[position]);
    }

    /**
     * The delivered fragment reads its data from the host activity, not from the strings passed
     * here.
     */
    public DeliveryViewPagerAdapter(FragmentManager fm, Context context, String dispatchedArr, String deliveredArr) {
        super(fm);
        mContext=context;
        mDispatchedArr=dispatchedArr;
        mDeliveredArr=deliveredArr;

        mFragmentList.add(new DispatchedOrderFragment());
        mFragmentList.add(new DeliveredOrderFragment());

    }


}
