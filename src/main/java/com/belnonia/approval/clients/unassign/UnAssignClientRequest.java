/*
 * Shows a manager the pending client unassign requests fetched from the server and lets them
 * accept or deny a chosen subset. onViewCreated sets up the buttons, reads the database name and
 * supervised employee id from shared preferences, then requests the list. Both requests go through
 * AsyncCalls, which reports back to OnTaskComplete with flag 100 for the list and 200 for the
 * accept/deny reply. The adapter owns the selection, and the fragment copies it into mSelectList
 * when a button is pressed. confirmationDialog and then setAcceptAndDeny turn that copy into a
 * comma-joined id list. A successful reply fetches the list again, which rebuilds the adapter and
 * resets the select-all box.
 */
package com.belnonia.approval.clients.unassign;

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
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnAssignClientRequest extends Fragment implements ApiCallInterface {

    RecyclerView recyclerView;
    TextView noDataFound;
    UnAssignClientRequestAdapter adapter;
    /**
     * mList holds the rows parsed from the last list reply; mSelectList is the fragment's own copy
     * of the adapter's selection, refilled each time Accept or Deny is pressed.
     */
    ArrayList<UnAssignModel> mList=new ArrayList<>(), mSelectList=new ArrayList<>();
    Button acceptBtn, denyBtn;
    LinearLayout allSelectLayout;
    ImageView selectAll;
    /**
     * Mirrors the select-all checkbox icon; it is set back to false whenever a new list is bound
     * so it matches the fresh, unselected adapter.
     */
    boolean selectAllItem=false;

    String dbname,supervised_emp;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only inflates the layout; view lookups and listeners are set up in onViewCreated.
        return inflater.inflate(R.layout.unassign_client_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        acceptBtn=view.findViewById(R.id.acceptBtn);
        // The selection is read from the adapter at click time rather than kept in sync, so every
        // checkbox tap since the list was bound is picked up here; "1" is the code later posted as
        // is_unassign for accept.
        acceptBtn.setOnClickListener(v -> {
            if(adapter!=null && mList.size()>0){
                mSelectList.clear();
                mSelectList.addAll(adapter.getSelectList());
            }

            if(mSelectList.size()>0){
                confirmationDialog("Accept", "1");
            }else {
                EmptyDialog();
            }
        });

        denyBtn=view.findViewById(R.id.denyBtn);
        // Same flow as Accept, but passes "2" as the is_unassign code.
        denyBtn.setOnClickListener(v -> {
            if(adapter!=null && mList.size()>0){
                mSelectList.clear();
                mSelectList.addAll(adapter.getSelectList());
            }

            if(mSelectList.size()>0){
                confirmationDialog("Deny", "2");
            }else {
                EmptyDialog();
            }
        });


        recyclerView=view.findViewById(R.id.recyclerView);
        allSelectLayout=view.findViewById(R.id.allSelectLayout);
        noDataFound=view.findViewById(R.id.noDataFound);
        selectAll=view.findViewById(R.id.selectAll);
        // Ignored until a non-empty list has been bound; each tap flips the flag, swaps the icon
        // and selects or clears every row in the adapter.
        selectAll.setOnClickListener(v -> {
            if(adapter!=null && mList.size()>0){
                selectAllItem=!selectAllItem;
                selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                adapter.selectAll(selectAllItem);
            }
        });

        // Order matters: getUnAssignRequest reads dbname and supervised_emp while building its
        // post body, so the session values must be loaded first.
        getSessionData();
        getUnAssignRequest();
    }

    /**
     * Get Session Data
     * */
    private void getSessionData() {
        // Missing keys fall back to empty strings, which are then posted as they are.
        SharedPreferences sh = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = sh.getString("dbname","");
        supervised_emp = sh.getString("supervised_emp","");
    }


    /**Get Unassign Request*/
    private void getUnAssignRequest() {
        List<NameValuePair> postList = new ArrayList<>();
        postList.add(new BasicNameValuePair("dbname", dbname));
        postList.add(new BasicNameValuePair("emp_id", supervised_emp));
        postList.add(new BasicNameValuePair("action_type", "0"));
        postList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        String Url=LoginActivity.BaseUrl+"client/getUnAssignRequestForManager/format/json";
        Log.w("TAG", "getUnAssignRequest: "+Url );
        // The 100 passed to AsyncCalls is the flag OnTaskComplete uses to route this reply to the
        // list parser.
        new AsyncCalls(postList, Url, getActivity(), this, 100).execute();
    }

    /**
     * Alert shown when no client is selected
     * */
    private void EmptyDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }})
                .show();
    }

    /**Show Dialog For Confirmation*/
    private void confirmationDialog(String actionType, String accpetDeny) {
        // Title and message reuse actionType, so "Accept" gives "Are you sure you want to Accept
        // this proposal?"; only the positive button sends the request, and the negative one just
        // dismisses.
        new AlertDialog.Builder(requireActivity())
                .setTitle(actionType)
                .setMessage("Are you sure you want to "+actionType+" this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setAcceptAndDeny(accpetDeny);
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**set Accept And Deny*/
    private void setAcceptAndDeny(String accpetDeny) {
        // Joins the ids of the selected rows with commas, so rows with ids 4 and 9 give "4,9"; on
        // API 24 and above a stream does the join, and on older versions the loop puts a comma
        // before every id after the first.
        StringBuilder selectedClientId = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedClientId = new StringBuilder(mSelectList.stream()
                    .map(altItem -> String.valueOf(altItem.getId()))
                    .collect(Collectors.joining(",")));
        } else {
            for (UnAssignModel altItem : mSelectList) {
                if(selectedClientId.toString().equals("")) {
                    selectedClientId = new StringBuilder(altItem.getId());
                } else {
                    selectedClientId.append(",").append(altItem.getId());
                }
            }
        }

        Log.w("setAcceptAndDeny ", selectedClientId + "");
        String apiUrl = LoginActivity.BaseUrl+"client/responseToUnassignRequestByEmployee/format/json";
        List<NameValuePair> postList = new ArrayList<>();
        postList.add(new BasicNameValuePair("dbname", dbname));
        postList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        postList.add(new BasicNameValuePair("is_unassign", accpetDeny));
        postList.add(new BasicNameValuePair("request_unassign_id", selectedClientId+""));
        // Alongside the 1 or 2 code and the id list, the server receives the handling time from
        // Utils.getDateTime and the manager's user id from the session.
        postList.add(new BasicNameValuePair("datetime_delete", Utils.getDateTime()));
        postList.add(new BasicNameValuePair("manager_user_id", SessionManager.getValue(requireActivity(), "userId")));
        Log.w("TAG", "AcceptDeny: "+apiUrl );

        // Flag 200 routes the reply to the status check in OnTaskComplete.
        new AsyncCalls(postList, apiUrl, getActivity(), this, 200).execute();
    }


    @Override
    public void OnTaskComplete(String response, int flag) {
        Log.w("response",response);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;
        // Flag 100 is the list reply. A numResults other than "0" is parsed into a fresh mList. A
        // "0" count, an empty results array or any JSONException all fall back to the no-data view
        // with the select-all row and both buttons hidden.
        if(flag==100){
            try{
                JSONObject object=new JSONObject(response);
                if (!object.getString("numResults").equalsIgnoreCase("0")) {
                    // A new list is created rather than cleared, so the old adapter keeps its own
                    // reference until it is replaced below.
                    mList=new ArrayList<>();
                    JSONArray array=object.getJSONArray("results");
                    for (int i=0; i<array.length(); i++) {
                        JSONObject obj=array.getJSONObject(i);
                        UnAssignModel model=new UnAssignModel();
                        // Every field is read with getString, so one missing key throws
                        // JSONException and the whole reply is shown as no data.
                        model.setId(obj.getString("id"));
                        model.setEmpname(obj.getString("empname"));
                        model.setUserId(obj.getString("user_id"));
                        model.setDateTime(obj.getString("date_time"));
                        model.setMsg(obj.getString("msg"));
                        model.setActionType(obj.getString("action_type"));
                        model.setIsUnAssign(obj.getString("is_unassign"));
                        model.setUnAssignDatetime(obj.getString("unassign_datetime"));
                        model.setUnAssignBy(obj.getString("unassign_by"));
                        model.setClientName(obj.getString("client_name"));
                        model.setCity(obj.getString("city"));
                        model.setSpeciality(obj.getString("speciality"));
                        mList.add(model);
                    }

                    if(mList.size()>0){
                        // The adapter is rebuilt on every list reply, which drops any previous
                        // selection; its click callback shows a details dialog for the tapped row
                        // with name, speciality, city and requester.
                        adapter=new UnAssignClientRequestAdapter(requireContext(), mList, model -> {
                            String mClientName="Name : "+model.getClientName()+"\n";
                            String mSpeciality="Speciality : "+model.getSpeciality()+"\n";
                            String mCity="City : "+model.getCity()+"\n";
                            String mUnAssignBy="Requested by : "+model.getEmpname();
                            new AlertDialog.Builder(requireActivity())
                                    .setTitle(model.getClientName())
                                    .setIcon(R.drawable.ic_deleted)
                                    .setMessage(mClientName+mSpeciality+mCity+mUnAssignBy)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }})
                                    .show();
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                        recyclerView.setAdapter(adapter);
                        // Resets select-all to match the new adapter, which starts with nothing
                        // selected.
                        selectAllItem=false;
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
        } else if (flag==200) {
            // Flag 200 is the accept/deny reply; a missing or non-integer status, or JSON that
            // fails to parse, lands in the catch and shows the same toast as a status other than
            // 200.
            try{
                JSONObject obj = new JSONObject(response);
                int status = obj.getInt("status");
                // On status 200 the list is fetched again, so requests that were just handled drop
                // out of it. Any other status shows the generic retry toast.
                if (status == 200) {
                    getUnAssignRequest();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
