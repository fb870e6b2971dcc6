/*
 * Lists pending firm address change requests for the signed-in supervisor and lets them accept or
 * deny the ticked ones in one call. After the view is built it reads dbname and supervised_emp
 * from shared preferences, then posts a fetch through AsyncCalls with key 100. OnTaskComplete
 * handles that reply by filling mList and a new AddressFirmRequestAdapter. Accept or Deny copies
 * the adapter's selection, asks for confirmation, then posts the joined request ids with flag "1"
 * or "0" under key 200. A reply with status "true" starts the fetch again, which rebuilds the
 * list.
 */
package com.belnonia.approval.firm.address;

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

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmAddressRequest extends Fragment implements ApiCallInterface {
    Button acceptBtn, denyBtn;
    RecyclerView recyclerView;
    TextView noDataFound;
    AddressFirmRequestAdapter adapter;
    String dbname, supervised_emp;
    LinearLayout allSelectLayout;
    ImageView selectAll;
    boolean selectAllItem = false;
    /**
     * mList is replaced by a new list on every non-empty fetch, and the adapter holds that same
     * object. mSelectList is this screen's own copy of the adapter's selection, taken when Accept
     * or Deny is pressed.
     */
    ArrayList<AddressRequestPojo> mList = new ArrayList<>(), mSelectList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.address_firm_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        acceptBtn = (Button) v.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current selection just before the dialog, so later taps cannot change
                // which ids are sent. When there is no adapter or mList is empty, the copy is
                // skipped and only the size check below decides between the confirmation and the
                // alert.
                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size() > 0)
                    confirmationDialog("Accept", "1");
                else
                    EmptyDialog();
            }
        });

        denyBtn = (Button) v.findViewById(R.id.denyBtn);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size() > 0)
                    confirmationDialog("Deny", "0");
                else
                    EmptyDialog();
            }
        });

        recyclerView = v.findViewById(R.id.recyclerView);
        allSelectLayout = v.findViewById(R.id.allSelectLayout);
        noDataFound = v.findViewById(R.id.noDataFound);
        selectAll = v.findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all icon flips only when rows exist. The same flag drives both this
                // icon and the adapter, so they stay in step until a fetch resets them.
                if (adapter != null && mList.size() > 0) {
                    selectAllItem = !selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                    adapter.selectAll(selectAllItem);
                }
            }
        });
        // The session values must be read first, because the fetch puts dbname and supervised_emp
        // straight into its request.
        getSessionData();
        getFirmAddressRequest();
    }

    private void getSessionData() {
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = sharedPreferences.getString("dbname", "");
        supervised_emp = sharedPreferences.getString("supervised_emp", "");
    }

    private void getFirmAddressRequest() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("emp_id", supervised_emp));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        String url = LoginActivity.BaseUrl + "mobileapp/fetchFirmUpdateRequestForApp/format/json";
        Log.w("TAG", "GetFirmAddressRequest: "+url );
        // Key 100 is the tag that OnTaskComplete switches on to treat the reply as the request
        // list.
        new AsyncCalls(nameValuePairs, url, getActivity(), this, 100).execute();
    }

    private void EmptyDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, null)
                .show();
    }

    private void confirmationDialog(String Accept_or_Approve, String flag) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(Accept_or_Approve)
                .setMessage("Are you sure you want to " + Accept_or_Approve + " this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only from the positive button. The negative button just closes the
                        // dialog and sends nothing.
                        setAcceptAndDeny(flag);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void setAcceptAndDeny(String flag) {
        String request_ids = "";
        // Both branches join the selected ids with commas and no spaces. For ids "12" and "15"
        // each gives "12,15". In the loop, the first id becomes the whole string while it is still
        // empty, and each later id is appended after a comma.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request_ids = mSelectList.stream().map(it -> String.valueOf(it.getId())).collect(Collectors.joining(","));
        } else {
            for (AddressRequestPojo o : mSelectList) {
                if (request_ids.equals(""))
                    request_ids = o.getId();
                else
                    request_ids = request_ids + "," + o.getId();
            }
        }

        String url = LoginActivity.BaseUrl + "mobileapp/firmUpdateRequestRespondByApp/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("request_id", request_ids));
        nameValuePairs.add(new BasicNameValuePair("flag", flag));
        nameValuePairs.add(new BasicNameValuePair("approver_id", SessionManager.getValue(getActivity(), "userId")));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        Log.w("TAG", "AcceptDeny: "+url );
        // Key 200 routes the reply to the accept/deny branch of OnTaskComplete.
        new AsyncCalls(nameValuePairs, url, getActivity(), this, 200).execute();
    }

    @Override
    public void OnTaskComplete(String result, int key) {
        Log.w("response", result);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;
        switch (key) {
            case 100:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A numResults of "0" skips parsing and shows the empty state. The check
                    // compares text, so any other value, including a missing key (which throws),
                    // goes elsewhere.
                    if (!jsonObject.getString("numResults").equalsIgnoreCase("0")) {
                        // A fresh list is built for each reply, so rows from an earlier fetch
                        // never mix with the new ones.
                        mList = new ArrayList<>();
                        JSONArray array = jsonObject.getJSONArray("results");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            AddressRequestPojo pojo = new AddressRequestPojo();
                            // Every field is read with getString, which throws when a key is
                            // absent. One incomplete entry therefore sends the whole reply to the
                            // catch block, and no rows are shown.
                            pojo.setId(o.getString("id"));
                            pojo.setAddress(o.getString("address"));
                            pojo.setAddressId(o.getString("address_id"));
                            pojo.setCity(o.getString("city"));
                            pojo.setRequestDatetime(o.getString("request_datetime"));
                            pojo.setFirmname(o.getString("firmname"));
                            pojo.setEmpname(o.getString("empname"));
                            pojo.setOldAddress(o.getString("old_address"));
                            mList.add(pojo);
                        }

                        if (mList.size() > 0) {
                            // A new adapter is made per fetch, so its selection starts empty. Its
                            // row-click callback does nothing here, so tapping a row body has no
                            // effect on this screen.
                            adapter = new AddressFirmRequestAdapter(requireContext(), mList, new AddressFirmRequestAdapter.OnFirmClickListener() {
                                @Override
                                public void onClick(AddressRequestPojo o) {
                                }
                            });
                            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                            recyclerView.setAdapter(adapter);
                            // The new adapter has nothing selected, so the select-all flag and
                            // icon are reset to match. Without this, the next select-all tap would
                            // deselect instead.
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
                    // A reply that cannot be parsed is shown the same way as an empty result: the
                    // list, select-all and both buttons are hidden.
                    e.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                    allSelectLayout.setVisibility(View.GONE);
                    acceptBtn.setVisibility(View.GONE);
                    denyBtn.setVisibility(View.GONE);
                }
                break;

            case 200:
                try {
                    // A successful accept or deny reloads the list from the server instead of
                    // removing rows locally. The reload also clears the selection through the new
                    // adapter.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        getFirmAddressRequest();
                    } else {
                        // Any status other than "true" shows the generic retry message.
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception is caught here, not only JSONException, so every failure while
                    // reading this reply ends in the same retry toast.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
