/*
 * Supplies the client approval tabs. The addition, deletion and unassign fragments are always
 * present; the address-request fragment is added only when client_address_approval_request is 2 or
 * 3. Each time the pager asks for a page, that fragment gets arguments with the supervised
 * employee id and fromDashboard set to true.
 */
package com.belnonia.approval.clients;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Melvero.SessionManager;
import com.belnonia.R;
import com.belnonia.approval.clients.addition.AdditionClientRequest;
import com.belnonia.approval.clients.address_approval.ClientAddressRequest;
import com.belnonia.approval.clients.deletion.DeletionClientRequest;
import com.belnonia.approval.clients.unassign.UnAssignClientRequest;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles are looked up by position in the order the fragments are added. When the address tab
     * is left out, the count is 3, so the fourth title is never requested.
     */
    private final int[] mTitle = new int[]{R.string.addition, R.string.deletion, R.string.un_assign_client,
            R.string.address_request};

    ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private final Context mContext;
    String supervised_emp = "";
    int clientAddressApprovalRequest = 0;

    public ViewPagerAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        this.mContext = mContext;
        // The same supervised employee value is passed to every tab as "emp_id" in getItem.
        supervised_emp = SessionManager.getValue(mContext,"supervised_emp");
        clientAddressApprovalRequest = SessionManager.getValueInt(mContext,"client_address_approval_request");
        Log.w("supervised_emp ", supervised_emp);
        mFragmentList.add(new AdditionClientRequest());
        mFragmentList.add(new DeletionClientRequest());
        mFragmentList.add(new UnAssignClientRequest());
        if(clientAddressApprovalRequest == 2 || clientAddressApprovalRequest == 3){
            mFragmentList.add(new ClientAddressRequest());
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are created once in the constructor, so this returns the same instance each
        // time and replaces its arguments with a fresh bundle.
        Fragment fragment = mFragmentList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("emp_id", supervised_emp);
        bundle.putString("name", "");
        bundle.putString("user_req_id", "");
        bundle.putBoolean("fromDashboard", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Either 3 or 4, depending on whether the address-request tab was added.
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mTitle[position]);
    }
}
