package com.belnonia.approval.clients.address_approval;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AddApprovalModel;
import com.adapter.AddressApproveAdapter;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Client address change requests of the supervised employees: old and new address per request,
 * approved (flag 1) or denied (flag 2) one at a time, after which the list is fetched again.
 */
public class ClientAddressRequest extends Fragment implements ApiCallInterface, AddressApproveAdapter.onItemClick {
    RecyclerView recyclerView;
    TextView notFound;
    String dbname, supervised_emp, user_id;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.client_address_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notFound = view.findViewById(R.id.notFound);
        recyclerView = view.findViewById(R.id.addressRv);
        SharedPreferences sp = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = sp.getString("dbname", "");
        supervised_emp = sp.getString("supervised_emp", "");
        user_id = sp.getString("userId", "");
        fetchAddressForApprove();
    }

    private void fetchAddressForApprove() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", supervised_emp));
        new AsyncCalls(params, LoginActivity.BaseUrl + "client/fetchAddressForApproval/format/json",
                getActivity(), this, ResponseCodes.FETCH_ADDRESS_APPROVE).execute();
    }

    @Override
    public void onViewClick(AddApprovalModel approvalModel, boolean isApprove) {
        new AlertDialog.Builder(requireActivity())
                .setMessage(isApprove ? "Are you sure you want to approve request?" : "Are you sure you want to deny request?")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("dbname", dbname));
                    params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    params.add(new BasicNameValuePair("request_id", approvalModel.getId()));
                    params.add(new BasicNameValuePair("flag", isApprove ? "1" : "2"));
                    params.add(new BasicNameValuePair("approver_id", user_id));
                    new AsyncCalls(params, LoginActivity.BaseUrl + "client/addressApprovalByadmin/format/json",
                            getActivity(), this, ResponseCodes.SUBMIT_ADDRESS_APPROVE).execute();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void OnTaskComplete(String result, int requestCode) {
        if (!isAdded()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (requestCode == ResponseCodes.FETCH_ADDRESS_APPROVE) {
                ArrayList<AddApprovalModel> list = new ArrayList<>();
                if (jsonObject.getInt("numResults") > 0) {
                    JSONArray results = jsonObject.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject o = results.getJSONObject(i);
                        AddApprovalModel model = new AddApprovalModel();
                        model.setId(o.getString("id"));
                        model.setClientName(o.getString("clientname"));
                        model.setNewAddress(o.getString("new_address"));
                        model.setOldAddress(o.getString("old_address"));
                        model.setAddressId(o.getString("address_id"));
                        model.setNewCity(o.getString("new_city"));
                        model.setOldCity(o.getString("old_city"));
                        list.add(model);
                    }
                }
                notFound.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                recyclerView.setAdapter(new AddressApproveAdapter(list, this));
            } else if (jsonObject.getBoolean("status")) {
                fetchAddressForApprove();
            } else {
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (requestCode != ResponseCodes.FETCH_ADDRESS_APPROVE) {
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                return;
            }
            notFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
