/*
 * Lists pending hospital address change requests for a supervisor and sends approve or deny
 * decisions for the ticked ones. onViewCreated wires the buttons, loads the database name and
 * employee id from shared preferences, then starts the fetch, whose reply arrives in
 * OnTaskComplete under code 100. A fetch with results builds a fresh adapter and shows the list;
 * otherwise the no-data view is shown. Accept and Deny copy the adapter's selection, ask for
 * confirmation, and post the comma-joined ids with flag 1 or 0 under code 200. A true status from
 * that post triggers a new fetch, so the screen is rebuilt from the server's reply.
 */
package com.belnonia.approval.hospital.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.approval.firm.address.AddressRequestPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalAddressRequest extends Fragment implements ApiCallInterface {

    RecyclerView recyclerView;
    AddressHospitalRequestAdapter adapter;
    LinearLayout allSelectLayout;
    ImageView selectAll;
    /**
     * Mirrors the select-all checkbox. It is reset to false whenever a new adapter is set, because
     * that adapter starts with nothing ticked.
     */
    boolean selectAllItem = false;
    Button acceptBtn, denyBtn;
    String supervised_emp, dbname;
    TextView noDataFound;
    /**
     * Replaced by a new list on each fetch that returns results; it is also the list the adapter
     * shows.
     */
    ArrayList<AddressRequestPojo> mList = new ArrayList<>();
    /**
     * Copy of the adapter's selection, taken when Accept or Deny is pressed and read by
     * setAcceptAndDeny after the user confirms.
     */
    ArrayList<AddressRequestPojo> mSelectList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.address_hospital_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        acceptBtn = view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The selection is copied only once a list has loaded. Before the first load this
                // copy is still empty, so a press ends in the alert rather than a request.
                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size() > 0) {
                    // The second argument is the flag sent to the server: "1" for Accept here, "0"
                    // for Deny below.
                    confirmationDialog("Accept", "1");
                } else {
                    EmptyDialog();
                }
            }
        });
        denyBtn = view.findViewById(R.id.denyBtn);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size() > 0) {
                    confirmationDialog("Deny", "0");
                } else {
                    EmptyDialog();
                }
            }
        });

        recyclerView = view.findViewById(R.id.address_Recyclerview);
        allSelectLayout = view.findViewById(R.id.allSelectLayout);
        noDataFound = view.findViewById(R.id.noDataFound);
        selectAll = view.findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignored until a list has loaded. Each tap flips the flag, updates this icon and
                // makes the adapter tick or clear every row.
                if (adapter != null && mList.size() > 0) {
                    selectAllItem = !selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                    adapter.selectAll(selectAllItem);
                }
            }
        });

        // Session data is read first because the fetch puts dbname and supervised_emp into its
        // request.
        getSessionData();
        getHospitalAddressRequest();
    }


    private void getSessionData() {
        // Missing keys come back as empty strings and are sent as such.
        SharedPreferences prefs = this.requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = prefs.getString("dbname", "");
        supervised_emp = prefs.getString("supervised_emp", "");
    }

    private void getHospitalAddressRequest() {
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("dbname", dbname));
        nvp.add(new BasicNameValuePair("emp_id", supervised_emp));
        nvp.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String URL = LoginActivity.BaseUrl + "melvero/fetchHospitalAddressRequestForApproval/format/json";
        Log.w("TAG", "fetchHospitalAddressRequestForApproval: " + URL);
        // Code 100 routes the reply to the list-parsing branch of OnTaskComplete.
        new AsyncCalls(nvp, URL, getActivity(), HospitalAddressRequest.this, 100).execute();
    }

    private void EmptyDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, null)
                .show();
    }

    /**
     * status serves as the dialog title and is inserted into the message. action is sent only if
     * the user picks Yes; No just closes the dialog.
     */
    private void confirmationDialog(String status, final String action) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(status)
                .setMessage("Are you sure you want to " + status + " this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setAcceptAndDeny(action);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void setAcceptAndDeny(String action) {

        String selecteItems = "";
        // Streams need API level 24, so older devices build the same string with a loop. Both give
        // the ids joined by commas: for example, ids 7 and 12 give "7,12".
        if (Build.VERSION.SDK_INT >= 24) {
            selecteItems = mSelectList.stream()
                    .map(val -> String.valueOf(val.getId()))
                    .collect(Collectors.joining(","));

        } else {
            for (AddressRequestPojo pojo : mSelectList) {
                // The first id is taken without a leading comma; each later one is appended after
                // a comma.
                if (selecteItems.equals("")) {
                    selecteItems = pojo.getId();
                } else {
                    selecteItems = selecteItems + "," + pojo.getId();
                }
            }
        }

        String URL = LoginActivity.BaseUrl + "melvero/hospitalAddressApprovalByAdmin/format/json";
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("dbname", dbname));
        nvp.add(new BasicNameValuePair("request_id", selecteItems));
        nvp.add(new BasicNameValuePair("flag", action));
        // The approver is the user id read from SessionManager, not the supervised_emp value from
        // the preferences used for the fetch.
        nvp.add(new BasicNameValuePair("approver_id", SessionManager.getValue(getActivity(), "userId")));
        nvp.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.w("TAG", "AcceptDeny: " + URL);
        new AsyncCalls(nvp, URL, getActivity(), HospitalAddressRequest.this, 200).execute();
    }

    /**
     * Dispatches on the request code given to AsyncCalls: 100 is the fetch and 200 the
     * approve/deny post. Any other code is ignored.
     */
    @Override
    public void OnTaskComplete(String response, int apicode) {
        Log.w("response", response);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;

        if (apicode == 100) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // numResults is compared as a string. "0" shows the no-data state without touching
                // mList, any other value goes on to parse results, and a missing key throws into
                // the catch below.
                if (!jsonObject.getString("numResults").equalsIgnoreCase("0")) {

                    // A new list is built rather than clearing the old one, and a new adapter is
                    // made for it below, which also drops any earlier ticks.
                    mList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        AddressRequestPojo pojo = new AddressRequestPojo();

                        // getString throws if any of these keys is missing, so one bad entry sends
                        // the whole reply to the catch and shows the no-data state.
                        pojo.setId(obj.getString("id"));
                        pojo.setAddress(obj.getString("address"));
                        pojo.setAddressId(obj.getString("address_id"));
                        pojo.setCity(obj.getString("city"));
                        pojo.setRequestDatetime(obj.getString("request_datetime"));
                        pojo.setHospitalName(obj.getString("firmname"));
                        pojo.setEmpname(obj.getString("empname"));
                        pojo.setOldAddress(obj.getString("old_address"));

                        mList.add(pojo);
                    }
                    // Reached with zero items when numResults is non-zero but results is an empty
                    // array.
                    if (mList.size() > 0) {
                        adapter = new AddressHospitalRequestAdapter(requireContext(), mList, new AddressHospitalRequestAdapter.OnHospitalClickListener() {
                            @Override
                            public void onClick(AddressRequestPojo data) {

                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                        recyclerView.setAdapter(adapter);
                        // The fresh adapter has no selection, so the select-all icon and flag are
                        // reset to match.
                        selectAllItem = false;
                        selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.check_box));
                        noDataFound.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        allSelectLayout.setVisibility(View.VISIBLE);
                        acceptBtn.setVisibility(View.VISIBLE);
                        denyBtn.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                        allSelectLayout.setVisibility(View.GONE);
                        acceptBtn.setVisibility(View.GONE);
                        denyBtn.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                    allSelectLayout.setVisibility(View.GONE);

                    acceptBtn.setVisibility(View.GONE);
                    denyBtn.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                recyclerView.setVisibility(View.GONE);
                noDataFound.setVisibility(View.VISIBLE);
                allSelectLayout.setVisibility(View.GONE);

                acceptBtn.setVisibility(View.GONE);
                denyBtn.setVisibility(View.GONE);
            }
        } else if (apicode == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // status is compared case-insensitively with the string "true". On success the
                // list is fetched again, so the screen shows whatever the server now returns as
                // pending. On failure a toast is shown and the adapter's ticks stay as they were.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    getHospitalAddressRequest();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
