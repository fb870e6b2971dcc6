/*
 * Lists leave requests awaiting approval for the employees stored in session, and lets the user
 * approve or reject a chosen set. When the view is created it reads the database name and employee
 * ids from shared preferences, then posts a fetch with request code 100. OnTaskComplete parses
 * that reply into LeavePojo rows and hands them to a new EmpLeaveRequestAdapter. The Accept and
 * Deny buttons copy the adapter's selection, confirm in a dialog, then post the joined ids with
 * request code 200. A success reply triggers a fresh fetch, which rebuilds the list and resets the
 * selection.
 */
package com.belnonia.approval.leave.applyleave;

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

public class EmpLeaveRequest extends Fragment implements ApiCallInterface {

    Button acceptBtn,denyBtn;
    RecyclerView recyclerView;
    EmpLeaveRequestAdapter adapter;
    /**
     * Tracks the select-all toggle so the header icon and adapter.selectAll agree; it is reset to
     * false whenever a fresh list is shown.
     */
    boolean selectAllItem = false;
    ImageView selectAll;
    LinearLayout allSelectLayout;
    TextView noDataFound;
    /**
     * mList holds the parsed rows; mSelectList is this fragment's copy of the adapter's selection,
     * taken on each Accept or Deny press, and it is what setAcceptAndDeny sends.
     */
    ArrayList<LeavePojo> mList = new ArrayList<>();
    ArrayList<LeavePojo> mSelectList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.emp_leave_request,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        acceptBtn = view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is copied rather than referenced, so the ids sent after
                // confirmation are those ticked at the moment of the press; with no adapter or no
                // rows the previous copy is left as it is.
                if (adapter!= null && mList.size()>0){
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                // An empty selection never opens the confirmation; the user gets a prompt instead.
                if (mSelectList.size()>0)
                    confirmationDialog("Accept","Approved");
                else
                    EmptyDialog();
            }
        });
        denyBtn = view.findViewById(R.id.denyBtn);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter!= null && mList.size()>0){
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                // Same flow as Accept, except the confirmation is titled Deny and the status value
                // sent is Rejected.
                if (mSelectList.size()>0)
                    confirmationDialog("Deny","Rejected");
                else
                    EmptyDialog();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        allSelectLayout = view.findViewById(R.id.allSelectLayout);
        noDataFound = view.findViewById(R.id.noDataFound);
        selectAll = view.findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling is ignored until a list has loaded. Example: two taps from the reset
                // state go from false to true (all rows ticked), then back to false (none ticked).
                if (adapter!= null && mList.size()>0) {
                    selectAllItem = !selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                            selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                    adapter.selectAll(selectAllItem);
                }
            }
        });
        // Session data must be read first, because fetchLeaveForApproval builds its request from
        // the dbname and supervised_emp fields that getSessionData fills.
        getSessionData();
        fetchLeaveForApproval();
    }

    String dbname,supervised_emp;
    /**
     * Reads both values from the private MyPrefs store; a missing key yields an empty string,
     * which is then sent to the server as is.
     */
    private void getSessionData(){
        SharedPreferences pref = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = pref.getString("dbname", "");
        supervised_emp = pref.getString("supervised_emp", "");
    }

    /**
     * Posts the fetch through AsyncCalls; request code 100 is how OnTaskComplete recognises this
     * reply as the list of pending requests.
     */
    private void fetchLeaveForApproval(){
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("empids", supervised_emp));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String url = LoginActivity.BaseUrl + "mobileapp/fetchLeaveForApprovalByEmpids/format/json";
        Log.w("TAG", "fetchLeaveForApproval: " + url);
        new AsyncCalls(nameValuePairs, url, getActivity(), this, 100).execute();
    }

    /**
     * The OK button has an empty handler; the AlertDialog dismisses itself when any of its buttons
     * is pressed.
     */
    private void EmptyDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * title is both the heading and part of the question, while action becomes the server status.
     * For example, Accept shows "Are you sure you want to Accept this proposal?" and sends
     * Approved. No closes the dialog and sends nothing.
     */
    private void confirmationDialog(String title,String action) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage("Are you sure you want to "+title+" this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setAcceptAndDeny(action);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Builds a comma-separated id list from mSelectList: ids 12, 15 and 20 give 12,15,20 in either
     * branch. The stream branch runs only from Android N, where java.util.stream exists; older
     * versions build the same string in a loop.
     */
    private void setAcceptAndDeny(String status){
        String leaveId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            leaveId = mSelectList.stream().map(leavePojo -> String.valueOf(leavePojo.getId())).collect(Collectors.joining(","));
        }else {
            for (LeavePojo p :mSelectList){
                if (leaveId.equals("")){
                    leaveId = p.getId();
                }else {
                    leaveId = leaveId + "," + p.getId();
                }
            }
        }
        // Request code 200 marks this reply as the approval result in OnTaskComplete. The acting
        // user's id comes from SessionManager, not from the preferences read in getSessionData.
        String url = LoginActivity.BaseUrl + "mobileapp/leaveApprovalByApp/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("leaveid", leaveId.toString()));
        nameValuePairs.add(new BasicNameValuePair("status", status));
        nameValuePairs.add(new BasicNameValuePair("sessionUserId", SessionManager.getValue(requireActivity(), "userId")));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.w("TAG", "AcceptDeny: " + url);
        new AsyncCalls(nameValuePairs, url, getActivity(), this, 200).execute();
    }

    @Override
    public void OnTaskComplete(String webResponse, int status) {
        Log.w("response",webResponse);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;
        switch (status){
            case 100:
                try {
                    JSONObject object = new JSONObject(webResponse);
                    // numResults is compared as text, so only the exact string 0 counts as empty;
                    // any other value goes on to read the results array.
                    if (!object.getString("numResults").equalsIgnoreCase("0")) {
                        mList = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getString throws JSONException for a missing key, so a single row
                            // lacking any of these fields sends the whole reply to the catch block
                            // and the empty state.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            LeavePojo model = new LeavePojo();
                            model.setId(jsonObject.getString("id"));
                            model.setEmpId(jsonObject.getString("emp_id"));
                            model.setLeaveType(jsonObject.getString("leave_type"));
                            model.setFromDate(jsonObject.getString("from_date"));
                            model.setToDate(jsonObject.getString("to_date"));
                            model.setLeaveReason(jsonObject.getString("leave_reason"));
                            model.setDateTimeCreated(jsonObject.getString("date_time_created"));
                            model.setIsApprovedAdmin(jsonObject.getString("is_approved_admin"));
                            model.setIsApprovedSupervisor(jsonObject.getString("is_approved_supervisor"));
                            model.setIsDenied(jsonObject.getString("is_denied"));
                            model.setEntId(jsonObject.getString("ent_id"));
                            model.setStatus(jsonObject.getString("status"));
                            model.setApprovalRemarks(jsonObject.getString("approval_remarks"));
                            model.setReasonId(jsonObject.getString("reason_id"));
                            model.setReasonText(jsonObject.getString("reason_text"));
                            model.setHalf(jsonObject.getString("half"));
                            model.setCountOfLeave(jsonObject.getString("count_of_leave"));
                            model.setIsEdit(jsonObject.getString("is_edit"));
                            model.setAppliedBy(jsonObject.getString("applied_by"));
                            model.setApproveDate(jsonObject.getString("approve_date"));
                            model.setCancelDate(jsonObject.getString("cancel_date"));
                            model.setCancelBy(jsonObject.getString("cancel_by"));
                            model.setCalendarYear(jsonObject.getString("calendar_year"));
                            model.setTotElCount(jsonObject.getString("tot_el_count"));
                            model.setCancelRemark(jsonObject.getString("cancel_remark"));
                            model.setStatusUpdatedBy(jsonObject.getString("status_updated_by"));
                            model.setEmpname(jsonObject.getString("empname"));
                            // The reply's title value is stored as the entitlement shown on each
                            // row.
                            model.setEntitlement(jsonObject.getString("title"));
                            mList.add(model);

                        }
                        if (mList.size()>0){
                            // A new adapter starts with no selection, so the select-all flag and
                            // icon are reset to match it.
                            adapter = new EmpLeaveRequestAdapter(requireContext(), mList);
                            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                            recyclerView.setAdapter(adapter);
                            selectAllItem = false;
                            selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.check_box));
                            noDataFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            allSelectLayout.setVisibility(View.VISIBLE);
                            acceptBtn.setVisibility(View.VISIBLE);
                            denyBtn.setVisibility(View.VISIBLE);
                        }else {
                            recyclerView.setVisibility(View.GONE);
                            noDataFound.setVisibility(View.VISIBLE);
                            allSelectLayout.setVisibility(View.GONE);
                            acceptBtn.setVisibility(View.GONE);
                            denyBtn.setVisibility(View.GONE);
                        }

                    } else {
                        // When numResults is 0, the no-data text is shown and the selection and
                        // action controls are hidden. The same five visibility changes run when
                        // the array is empty and when parsing fails.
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
                break;
            case 200:
                try{
                    // Any exception here, such as a missing results key or a body that is not
                    // JSON, ends in the same retry toast.
                    JSONObject jsonObject = new JSONObject(webResponse);
                    String results = jsonObject.getString("results");
                    // Only a results value of "success", in any case, reloads the list. Any other
                    // value shows the generic retry toast.
                    if (results.equalsIgnoreCase("success")){
                        // Reloading replaces the adapter, so the old selection is cleared and the
                        // list shows whatever the server now returns.
                        fetchLeaveForApproval();
                    }else {
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
