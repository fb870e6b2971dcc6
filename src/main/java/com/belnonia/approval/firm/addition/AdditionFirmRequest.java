/*
 * Lists pending firm addition requests and lets the user accept or deny a chosen set. When the
 * view is created it reads dbname and the employee id. It then posts a fetch (request code 100),
 * and the reply builds an AdditionFirmRequestAdapter. The Accept and Deny buttons copy the
 * adapter's selection into mSelectList and ask for confirmation. setAcceptAndDeny then posts the
 * joined ids with code 200. On success OnTaskComplete fetches again, which replaces the adapter
 * and clears every selection.
 */
package com.belnonia.approval.firm.addition;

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
import com.belnonia.DoctorToDo;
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

public class AdditionFirmRequest extends Fragment implements ApiCallInterface {
    String dbname,supervised_emp;
    AdditionFirmRequestAdapter adapter;
    RecyclerView recyclerView;
    LinearLayout allSelectLayout;
    TextView noDataFound;
    Button acceptBtn,denyBtn;
    ImageView selectAll;
    /**
     * This tracks the select-all icon state. It is reset to false each time a fetch builds a new
     * adapter.
     */
    boolean selectAllItem=false;
    /**
     * This is replaced with a fresh list on each non-empty reply. The empty checks in the click
     * handlers test it.
     */
    ArrayList<DoctorToDo> mList=new ArrayList<>();
    /**
     * This is a copy of the adapter's selection taken when Accept or Deny is tapped.
     * setAcceptAndDeny reads it after the dialog is confirmed.
     */
    ArrayList<DoctorToDo> mSelectList=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.addition_firm_request,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        acceptBtn=view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is copied only once a list has loaded. Before that, the snapshot
                // stays empty and the alert is shown.
                if(adapter!=null && mList.size()>0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if(mSelectList.size()>0) {
                    // "1" is the action value sent for accept. The Deny handler sends "0".
                    confirmationDialog("Accept","1");
                }else{
                    EmptyDialog();
                }
            }
        });
        denyBtn=view.findViewById(R.id.denyBtn);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter!=null && mList.size()>0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if(mSelectList.size()>0) {
                    confirmationDialog("Deny","0");
                }else{
                    EmptyDialog();
                }
            }
        });
        recyclerView=view.findViewById(R.id.requestList);
        allSelectLayout=view.findViewById(R.id.allSelectLayout);
        noDataFound=view.findViewById(R.id.noDataFound);
        selectAll=view.findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter!=null && mList.size()>0) {
                    // Each tap flips between selecting every row and clearing them all. The
                    // adapter rebinds its rows to match.
                    selectAllItem=!selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(),selectAllItem?R.drawable.check_box_fill:R.drawable.check_box));
                    adapter.selectAll(selectAllItem);
                }
            }
        });
        // Session data must be loaded first, because the fetch sends dbname and emp_id.
        getSessionData();
        getFirmApprovalRequest();

    }
    private void getSessionData(){
        SharedPreferences prefs = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Missing keys fall back to empty strings, which are then sent in the request as they are.
        dbname=prefs.getString("dbname","");
        supervised_emp=prefs.getString("supervised_emp","");
        // Opened for one employee (Supervised_Emp_List): only that employee's requests.
        if (getArguments() != null && getArguments().getString("emp_id") != null) supervised_emp = getArguments().getString("emp_id");
    }

    private void getFirmApprovalRequest(){
        List<NameValuePair> dataToSend = new ArrayList<>();
        dataToSend.add(new BasicNameValuePair("dbname", dbname));
        dataToSend.add(new BasicNameValuePair("emp_id", supervised_emp));
        dataToSend.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String url=LoginActivity.BaseUrl+"mobileapp/fetchAllFirmAddRequestByEmpId/format/json";
        Log.w("TAG", "GetFirmApprovalRequest: "+url);
        // Request code 100 tells OnTaskComplete to treat the reply as the request list.
        new AsyncCalls(dataToSend,url, getActivity(), this,100).execute();
    }

    private void EmptyDialog(){
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, null)
                .show();
    }

    /**
     * txt appears in both the title and the message. The action code is sent only if the user taps
     * yes.
     */
    private void confirmationDialog(final String txt, final String action){
        new AlertDialog.Builder(requireActivity())
                .setTitle(txt)
                .setMessage("Are you sure you want to "+txt+" this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setAcceptAndDeny(action);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Joins the selected client ids with commas, for example ids 7 and 9 become "7,9". Both
     * branches build the same string, and streams are used only on API 24 and later.
     */
    private void setAcceptAndDeny(String action){
        String selectId="";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectId = mSelectList.stream().map(dtd -> String.valueOf(dtd.getClient_id())).collect(Collectors.joining(","));
        }else{
            for (DoctorToDo dtd:mSelectList) {
                if (selectId.equals("")){
                    selectId=dtd.getClient_id();
                }else{
                    selectId=selectId+","+dtd.getClient_id();
                }
            }
        }
        // Request code 200 tells OnTaskComplete to treat the reply as the accept/deny result.
        String url=LoginActivity.BaseUrl+"mobileapp/updateFirmAddRequestByApp/format/json";
        List<NameValuePair> dataToSend = new ArrayList<>();

        dataToSend.add(new BasicNameValuePair("dbname", dbname));
        dataToSend.add(new BasicNameValuePair("firm_id", selectId));
        dataToSend.add(new BasicNameValuePair("action", action));
        // The acting employee is taken from the session key "empID", not from the supervised_emp
        // used by the fetch.
        dataToSend.add(new BasicNameValuePair("emp_id", SessionManager.getValue(getActivity(),"empID")));
        dataToSend.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.w("TAG", "AcceptDeny: "+url);
        new AsyncCalls(dataToSend,url, getActivity(), this,200).execute();
    }

    @Override
    public void OnTaskComplete(String AsyncResponse, int RquestCode) {
        Log.w("response",AsyncResponse);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;
        if(RquestCode==100){
            try {
                JSONObject jObj = new JSONObject(AsyncResponse);
                // numResults is compared as text, so "0" gives the empty state. A missing key
                // throws JSONException and also ends in the empty state.
                if(!jObj.getString("numResults").equalsIgnoreCase("0")) {
                    // A new list is built rather than clearing the old one, so the previous
                    // adapter keeps its own data until it is replaced.
                    mList=new ArrayList<>();
                    JSONArray array=jObj.getJSONArray("results");
                    for (int i=0;i<array.length();i++){
                        JSONObject object=array.getJSONObject(i);
                        String id=object.getString("id");
                        // firmId and id both come from the "id" field, so the same value goes into
                        // two constructor slots.
                        String firmId=object.getString("id");
                        String firm_name=object.getString("firm_name");
                        String zone_name=object.getString("zone_name");
                        String city=object.getString("city");
                        String emp_id=object.getString("emp_id");
                        String type=object.getString("type");
                        String empname=object.getString("empname");
                        // The loop index i is passed as a string. For the third row that is "2".
                        DoctorToDo dtd=new DoctorToDo("",firm_name,String.valueOf(i),zone_name,"",firmId,"",id,"1",city,emp_id,type,"","","",0,"",1,0,"0",-1);
                        dtd.setEmpName(empname);
                        mList.add(dtd);
                    }
                    if(mList.size()>0){
                        // A new adapter means a new, empty selection set, so choices made before a
                        // refresh are dropped.
                        adapter=new AdditionFirmRequestAdapter(requireContext(), mList, new AdditionFirmRequestAdapter.OnFirmClickListener() {
                            @Override
                            public void onClick(DoctorToDo dtd) {
                                StringBuilder msg = new StringBuilder();
                                msg.append("Name : ").append(dtd.getName()).append("\n");
                                msg.append("Firm Type : ").append(dtd.getDoc_type()).append("\n");
                                msg.append("Zone : ").append(dtd.getZone_Name()).append("\n");
                                msg.append("City : ").append(dtd.getCity()).append("\n");
                                msg.append("Added by : ").append(dtd.getEmpName());
                                new AlertDialog.Builder(requireActivity())
                                    .setTitle(dtd.getName())
                                    .setIcon(R.drawable.ic_doctor)
                                    .setMessage(msg.toString())
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }

                                    }).show();
                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                        recyclerView.setAdapter(adapter);
                        // The select-all icon is reset here so that it matches the fresh adapter's
                        // empty selection.
                        selectAllItem=false;
                        selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.check_box));
                        noDataFound.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        allSelectLayout.setVisibility(View.VISIBLE);
                        acceptBtn.setVisibility(View.VISIBLE);
                        denyBtn.setVisibility(View.VISIBLE);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                        allSelectLayout.setVisibility(View.GONE);
                        acceptBtn.setVisibility(View.GONE);
                        denyBtn.setVisibility(View.GONE);
                    }
                }else{
                    // The server reported zero results. The list and the action controls are
                    // hidden and the no-data text is shown.
                    recyclerView.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                    allSelectLayout.setVisibility(View.GONE);
                    acceptBtn.setVisibility(View.GONE);
                    denyBtn.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing field shows the same empty state as a reply with
                // zero results.
                e.printStackTrace();
                recyclerView.setVisibility(View.GONE);
                noDataFound.setVisibility(View.VISIBLE);
                allSelectLayout.setVisibility(View.GONE);
                acceptBtn.setVisibility(View.GONE);
                denyBtn.setVisibility(View.GONE);
            }
        }else if(RquestCode==200){
            try {
                JSONObject jObj = new JSONObject(AsyncResponse);
                // The status match ignores case. Any other value shows the generic retry toast.
                if(jObj.getString("status").equalsIgnoreCase("True")){
                    // Fetching again reloads the list and clears the selection, so handled
                    // requests leave the screen if the server no longer returns them.
                    getFirmApprovalRequest();
                }else{
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // This also catches exceptions other than JSONException, such as a null reply, and
                // shows the same retry toast.
                e.printStackTrace();Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();}
        }
    }
}
