/*
 * Lists tour-plan deviation requests fetched for the supervised employee, or for the one employee
 * passed in the arguments, and lets the user accept or deny a checked set. onViewCreated wires the
 * buttons, reads session values and then fires the fetch. The reply is parsed into
 * DeviationRequestPojo rows and shown through DeviationTourPlanRequestAdapter. Accept or Deny
 * copies the adapter's checked rows, asks for confirmation and posts their comma-joined ids; a
 * true status triggers a fresh fetch. Each AsyncCalls request gets this fragment as its callback
 * and a code, 100 or 200, which OnTaskComplete switches on.
 */
package com.belnonia.approval.tourplan.deviationApproval;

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

public class DeviationTourPlanRequest extends Fragment implements ApiCallInterface {
    RecyclerView recyclerView;
    DeviationTourPlanRequestAdapter adapter;
    Button denyBtn,acceptBtn;
    String dbname,supervised_emp;
    TextView noDataFound;
    ImageView selectAll;
    LinearLayout allSelectLayout;
    boolean selectAllItem=false;
    /**
     * Rows from the latest fetch; each non-empty reply replaces this with a new list and hands it
     * to a new adapter.
     */
    ArrayList<DeviationRequestPojo> mList=new ArrayList<>();
    /**
     * The fragment's own copy of the checked rows, refilled from the adapter on each Accept or
     * Deny press and read when the ids are built.
     */
    ArrayList<DeviationRequestPojo> mSelectList=new ArrayList<>();
    /**
     * A value of 1 switches the displayed city and deviation to beat names; it is read from
     * preferences with a default of 0.
     */
    int beat_flag=0;
    public DeviationTourPlanRequest() {
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.deviation_bribeno_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        acceptBtn=view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rows are copied, not referenced, so a later select-all that clears or
                // replaces the adapter's list cannot change what this action sends.
                if (adapter!=null && mList.size()>0){
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if(mSelectList.size()>0){
                    // "1" is the action code sent for Accept; Deny sends "3".
                    confirmationDialog("Accept","1");
                }else{
                    EmptyDialog();
                }
            }
        });
        denyBtn = view.findViewById(R.id.denyBtn);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter!=null && mList.size()>0){
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if(mSelectList.size()>0){
                    confirmationDialog("Deny","3");
                }else{
                    EmptyDialog();
                }
            }
        });
        recyclerView=view.findViewById(R.id.recyclerView);
        allSelectLayout=view.findViewById(R.id.allSelectLayout);
        noDataFound=view.findViewById(R.id.noDataFound);
        selectAll=view.findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles only when rows exist: the icon flips between the filled and the empty
                // box, and the adapter then checks every row or clears them all.
                if (adapter!=null && mList.size()>0){
                    selectAllItem=!selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(),selectAllItem?R.drawable.check_box_fill:R.drawable.check_box));
                   adapter.selectAll(selectAllItem);
                }
            }
        });
        // Session values must be loaded before the fetch, because the request sends dbname and
        // supervised_emp.
        getSessionData();
        getAllDeviationRequest();
    }

    private void getSessionData() {
        // Reads the "MyPrefs" file directly with empty-string and 0 defaults, so a missing key
        // sends an empty dbname or emp_id instead of failing.
        SharedPreferences preferences=requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname=preferences.getString("dbname","");
        supervised_emp=preferences.getString("supervised_emp","");
        // Opened for one employee (TourDeviationApproval): only that employee's deviations.
        if (getArguments() != null && getArguments().getString("emp_id") != null) supervised_emp = getArguments().getString("emp_id");
        beat_flag=preferences.getInt("beat_flag",0);

    }
    private void getAllDeviationRequest() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("emp_id", supervised_emp));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String url_pending_request= LoginActivity.BaseUrl+"mobileapp/fetchAllTPDeviationRequestbyEmpId/format/json";
        Log.w("TAG", "getAllDeviationRequest: "+url_pending_request);
        // Code 100 marks this reply as the list fetch in OnTaskComplete.
        new AsyncCalls(params,url_pending_request,getActivity(),this,100).execute();
    }


    /**
     * Shown when Accept or Deny is pressed with nothing checked; its OK button only closes it.
     */
    private void EmptyDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * The title is used both as the heading and inside the question, for example "Are you sure you
     * want to Accept this proposal?"; only Yes sends the action, and No just dismisses.
     */
    private void confirmationDialog(String title, String action){
        new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage("Are you sure you want to "+title+" this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setAcceptAndDeny(action);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void setAcceptAndDeny(String action){
        // Both branches build the same comma-joined string: for checked ids 12 and 15 the result
        // is "12,15", with no trailing comma. The stream path needs API 24 (N), so older devices
        // use the loop.
        String ids="";
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
             ids=mSelectList.stream().map(item -> String.valueOf(item.getId()))
                    .collect(Collectors.joining(","));
        }else{
            for(DeviationRequestPojo pojo:mSelectList){
                if (ids.equals("")){ids=pojo.getId();}
                else {ids=ids+","+pojo.getId();}
            }
        }
        Log.w("setAcceptAndDeny ",""+ids);
        String url= LoginActivity.BaseUrl+"mobileapp/respondToTPDeviationRequestByApp/format/json";
        List<NameValuePair> params=new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("tourplan_id", ids));
        params.add(new BasicNameValuePair("action", action));
        // emp_id here is the logged-in user's empID read through SessionManager, not the
        // supervised employee used for the fetch.
        params.add(new BasicNameValuePair("emp_id", SessionManager.getValue(getActivity(),"empID")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        Log.w("TAG", "AcceptDeny: "+url);
        // Code 200 routes the reply to the accept/deny branch of OnTaskComplete.
        new AsyncCalls(params,url,getActivity(),this,200).execute();
    }

    @Override
    public void OnTaskComplete(String result, int methodName) {
        Log.w("response -->",result);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;
        switch (methodName) {
            case 100:
                try {
                    JSONObject jsonResponse=new JSONObject(result);
                    String numResults=jsonResponse.getString("numResults");
                    // numResults is compared as text, so "0" hides the list; any other value, even
                    // with an empty results array, goes on to parsing, where the size check covers
                    // that case.
                    if (numResults.equalsIgnoreCase("0")){
                        recyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                        allSelectLayout.setVisibility(View.GONE);
                        acceptBtn.setVisibility(View.GONE);
                        denyBtn.setVisibility(View.GONE);
                    }else {
                        // A fresh list is used instead of clear(), so the current adapter's rows
                        // stay untouched until the new adapter replaces it.
                        mList=new ArrayList<>();
                        JSONArray jsonArray=jsonResponse.getJSONArray("results");
                        for (int i=0;i<jsonArray.length();i++){
                            // getString throws JSONException for any missing key, so one
                            // incomplete row sends the whole reply to the catch and hides the
                            // list.
                            JSONObject job=jsonArray.getJSONObject(i);
                            String city=job.getString("city");
                            String deviation=job.getString("deviation");

                            // With beat_flag 1 both beat keys must be present as well, or the row
                            // fails the same way.
                            if(beat_flag==1){
                                city=job.getString("beat_name");
                                deviation=job.getString("deviation_beat_name");
                            }

                            DeviationRequestPojo pojo=new DeviationRequestPojo();
                            pojo.setId(job.getString("id"));
                            pojo.setEmpname(job.getString("empname"));
                            pojo.setCity(city);
                            pojo.setEmpId(job.getString("emp_id"));
                            pojo.setVisitDate(job.getString("visit_date"));
                            pojo.setCreatedBy(job.getString("created_by"));
                            pojo.setDateCreated(job.getString("date_created"));
                            pojo.setIsApproved(job.getString("is_approved"));
                            pojo.setDeviation(deviation);
                            pojo.setDeviationReason(job.getString("deviation_reason"));
                            pojo.setActualTaCities(job.getString("actual_ta_cities"));
                            pojo.setSubmitDate(job.getString("submit_date"));

                            pojo.setClientIds(job.getString("client_ids"));
                            pojo.setDeviatedClientIds(job.getString("deviated_client_ids"));
                            pojo.setDeviatedClientReason(job.getString("deviated_client_reason"));
                            pojo.setSkippedClientids(job.getString("skipped_clientids"));
                            pojo.setSkippedIdsJson(job.getString("skipped_ids_json"));
                            pojo.setOtherNotes(job.getString("other_notes"));
                            pojo.setAccompaniedbyIds(job.getString("accompaniedby_ids"));
                            pojo.setDeviationAccompaniedbyIds(job.getString("deviation_accompaniedby_ids"));
                            pojo.setIsOnline(job.getString("is_online"));
                            pojo.setIsDeviationApproved(job.getString("is_deviation_approved"));

                            mList.add(pojo);
                        }
                        if (mList.size()>0){
                            // A new adapter starts with nothing checked, so the select-all flag
                            // and icon are reset to match it.
                            adapter=new DeviationTourPlanRequestAdapter(requireContext(),mList);
                            selectAllItem=false;
                            selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.check_box));
                            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataFound.setVisibility(View.GONE);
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
                    }
                } catch (JSONException e) {
                    // A malformed reply falls back to the same empty view used when there are no
                    // results.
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
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equalsIgnoreCase("True")) {
                        // Refetching rebuilds the list from the server's current data, and the new
                        // adapter clears the checked rows.
                        getAllDeviationRequest();
                    }else{
                        // Any status other than "True" (case-insensitive) shows the generic retry
                        // message.
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Catching Exception also covers a reply that is not JSON or has no status
                    // key.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
