/*
 * Lists the host activity's delivered orders in a RecyclerView, or shows a no-record panel when
 * there are none. Once the view exists, it loads session values, binds an adapter to its own list,
 * then parses the JSON array text held by the hosting DeliveryOrderActivity into DeliveryOrderPojo
 * rows. A wrong host type, malformed text or a missing key falls through to the catch block, which
 * shows the empty panel instead of partial data.
 */
package com.belnonia.DeliveryOrder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DeliveryOrder.adapter.DeliveryOrderAdapter;
import com.belnonia.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveredOrderFragment extends Fragment {
    RecyclerView mRecyclerView;
    LinearLayout noRecordLy;
    /**
     * Backing list shared with the adapter by reference. It is filled in place, so the adapter
     * sees new rows once notifyDataSetChanged runs.
     */
    ArrayList<DeliveryOrderPojo> mList=new ArrayList<>();
    DeliveryOrderAdapter mDeliveryOrderAdapter;
    /**
     * Session values loaded from preferences before the list is built. Each is an empty string
     * when its key was never stored.
     */
    String dbname,empId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.delivered_order_fragment,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSessionData();

        try {
            mRecyclerView=view.findViewById(R.id.mRecyclerView);
            noRecordLy=view.findViewById(R.id.noRecordLy);
            // The fragment instance can outlive its view, so this field keeps old rows when the
            // pager rebuilds the view. Without this clear, every rebuild would append the same
            // orders again.
            mList.clear();

            mDeliveryOrderAdapter=new DeliveryOrderAdapter(getActivity(),mList);
            mRecyclerView.setAdapter(mDeliveryOrderAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

            // The cast throws if the fragment is hosted by another activity, and the JSONArray
            // constructor throws on null or malformed text. Both cases land in the catch block.
            String deliveredArray=ordersJson((DeliveryOrderActivity)getActivity());
            JSONArray jsonArray = new JSONArray(deliveredArray);
            for (int i = 0; i < jsonArray.length(); ++i) {
                // getJSONObject and each getString throw when an element is not an object or a key
                // is absent. One incomplete order therefore aborts the whole loop, and the empty
                // panel is shown even though earlier rows are already in mList.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                
                DeliveryOrderPojo mPojo=new DeliveryOrderPojo();
                mPojo.setName(jsonObject.getString("name"));
                mPojo.setId(jsonObject.getString("id"));
                mPojo.setMelveroId(jsonObject.getString("melvero_id"));
                mPojo.setMrId(jsonObject.getString("mr_id"));
                mPojo.setDate(jsonObject.getString("date"));
                mPojo.setType(jsonObject.getString("type"));
                mPojo.setCustomerCode(jsonObject.getString("customer_code"));
                mPojo.setInstituteCode(jsonObject.getString("institute_code"));
                mPojo.setStatus(jsonObject.getString("status"));
                mPojo.setIsDoctor(jsonObject.getString("is_doctor"));
                mPojo.setAssociatedChemistId(jsonObject.getString("associated_chemist_id"));
                mPojo.setAssociatedChemistName(jsonObject.getString("associated_chemist_name"));
                mPojo.setAppId(jsonObject.getString("app_id"));
                mPojo.setAssociatedMelveroId(jsonObject.getString("associated_melvero_id"));
                mPojo.setIsMobile(jsonObject.getString("is_mobile"));
                mPojo.setRejectRemark(jsonObject.getString("reject_remark"));
                mPojo.setRemark(jsonObject.getString("remark"));
                mPojo.setDeliveryBoyId(jsonObject.getString("delivery_boy_id"));
                mPojo.setDeliveryBoyRemark(jsonObject.getString("delivery_boy_remark"));
                mPojo.setFirmType(jsonObject.getString("firm_type"));
                mPojo.setOrStatus(jsonObject.getString("or_status"));
                mPojo.setColorCode(jsonObject.getString("color_code"));
                mPojo.setOrderAmount(jsonObject.getString("order_amount"));
                mPojo.setOrderDetails(jsonObject.getString("order_details"));
                mList.add(mPojo);
            }
            // The adapter is notified only when at least one row was added. For an input of "[]"
            // the loop never runs, and the recycler is hidden behind the no-record panel.
            if (mList.size()>0){
                mDeliveryOrderAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
                noRecordLy.setVisibility(View.GONE);
            }
            else {
                mRecyclerView.setVisibility(View.GONE);
                noRecordLy.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            mRecyclerView.setVisibility(View.GONE);
            noRecordLy.setVisibility(View.VISIBLE);
        }
    }

    /** The host's JSON array of the orders this tab lists. */
    String ordersJson(DeliveryOrderActivity host) {
        // Reads the host's field directly, so the value is whatever the fetch callback stored
        // before this view was created. Later changes to the field are not picked up.
        return host.deliveredArr;
    }

    /**
     * Uses the same preference file and keys as DeliveryOrderActivity.
     */
    private void getSessionData() {
        SharedPreferences mPreferences=requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname=mPreferences.getString("dbname","");
        empId=mPreferences.getString("empID","");
    }
}
