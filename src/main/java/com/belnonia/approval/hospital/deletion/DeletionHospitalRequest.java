/*
 * Shows a manager the pending hospital deletion requests and lets them accept or deny a chosen
 * subset. When the view is created it reads dbname and supervised_emp from the MyPrefs
 * preferences, then posts a fetch with task code 100. OnTaskComplete parses that reply into
 * DoctorToDo rows and installs a fresh DeletionHospitalRequestAdapter. The Accept and Deny buttons
 * copy the adapter's selection into mSelectList, confirm in a dialog, and post the chosen ids with
 * action code IDA or IDD as task 200. A true status from that post runs the fetch again, which
 * rebuilds the list and clears the selection.
 */
package com.belnonia.approval.hospital.deletion;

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
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both network replies through OnTaskComplete, which tells them apart by the task code
 * given to AsyncCalls.
 */
public class DeletionHospitalRequest extends Fragment implements ApiCallInterface {

    DeletionHospitalRequestAdapter adapter;
    Button acceptBtn;
    Button denyBtn;

    RecyclerView recyclerView;
    LinearLayout allSelectLayout;
    TextView noDataFound;
    ImageView selectAll;

    /**
     * Tracks the header select-all toggle. It flips on each tap and is reset to false whenever a
     * new adapter is installed, because a new adapter starts with nothing selected.
     */
    boolean selectAllItem = false;

    /**
     * Holds the rows from the last non-empty fetch and is replaced by a new list on each such
     * fetch; its size gates the button and select-all handlers.
     */
    ArrayList<DoctorToDo> mList = new ArrayList<>();
    /**
     * Snapshot of the adapter's selection taken when a button is pressed. setAcceptAndDeny reads
     * the ids from it, so it must be refreshed before the dialog opens.
     */
    ArrayList<DoctorToDo> mSelectList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.deletion_hospital_request, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        acceptBtn = view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the adapter's list instead of keeping a reference to it, so later
                // checkbox taps do not change what this press confirms. With no adapter or no rows
                // the previous contents stay, and the size check below decides.
                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size() > 0) {
                    // IDA is the action code sent to the server for an accept; the "Accept" label
                    // is only shown in the dialog.
                    confirmationDialog("Accept", "IDA");
                } else {
                    EmptyDialog();
                }
            }
        });

        denyBtn = view.findViewById(R.id.denyBtn);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the same selection snapshot as the accept handler; only the label and the
                // IDD action code differ.
                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size() > 0) {
                    confirmationDialog("Deny", "IDD");
                } else {
                    EmptyDialog();
                }
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        allSelectLayout = view.findViewById(R.id.allSelectLayout);
        noDataFound = view.findViewById(R.id.noDataFound);
        selectAll = view.findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a list has loaded. The icon is updated here because the header
                // checkbox is not one of the adapter's rows.
                if (adapter != null && mList.size() > 0) {
                    selectAllItem = !selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                    adapter.selectAll(selectAllItem);
                }
            }
        });

        // Order matters: the fetch sends dbname and supervised_emp, which stay null until
        // getSessionData has run.
        getSessionData();
        getHospitalDeleteRequest();
    }

    String dbname, supervised_emp;

    /**
     * Missing preference keys fall back to empty strings, which are then sent unchanged.
     */
    private void getSessionData() {
        SharedPreferences prefs = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = prefs.getString("dbname", "");
        supervised_emp = prefs.getString("supervised_emp", "");

    }

    /**
     * Posts the fetch asynchronously with task code 100, and the reply arrives in OnTaskComplete,
     * which rebuilds the list. supervised_emp is sent as emp_id here, while the respond request
     * takes emp_id from the session empID instead.
     */
    private void getHospitalDeleteRequest() {

        List<NameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("emp_id", supervised_emp));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        String url = LoginActivity.BaseUrl + "mobileapp/fetchAllInchargeDeleteRequestbymanager/format/json";
        Log.w("TAG", "GetFirmDeleteRequest: " + url);
        AsyncCalls mPost = new AsyncCalls(nameValuePairs, url, getActivity(), this, 100);
        mPost.execute();
    }

    /**
     * Shown when a button is pressed with nothing selected; its single button only dismisses it.
     */
    private void EmptyDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * message is the verb the user sees in the title and the question. action is the code passed
     * on to setAcceptAndDeny, and only when the user confirms with Yes.
     */
    private void confirmationDialog(String message, String action) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(message)
                .setMessage("Are you sure you want to " + message + " this proposal?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setAcceptAndDeny(action);
                    }
                })

                // A null listener allows the button to dismiss the dialog and take no further action.
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Joins the selected client ids with commas, e.g. ids 12 and 15 give "12,15" and a single id
     * gives "12" with no comma. Both branches produce the same string; the loop serves devices
     * below API 24, where streams are unavailable.
     */
    private void setAcceptAndDeny(String action) {
        String inchargeIds = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            inchargeIds = mSelectList.stream()
                    .map(dtd -> String.valueOf(dtd.getClient_id()))
                    .collect(Collectors.joining(","));
        } else {
            for (DoctorToDo dtd : mSelectList) {
                if (inchargeIds.equals("")) {
                    inchargeIds = dtd.getClient_id();
                } else {
                    inchargeIds += "," + dtd.getClient_id();
                }
            }
        }
        Log.w("setAcceptAndDeny ", "" + inchargeIds);
        String url = LoginActivity.BaseUrl + "mobileapp/respondToInchargeDeleterequestByApp/format/json";

        // The server receives data as a JSON array holding one object, so a single request covers
        // all selected rows.
        JSONObject jsonObjectData = new JSONObject();
        JSONArray jsonArrayData = new JSONArray();
        try {
            jsonObjectData.put("action", action);
            jsonObjectData.put("incharge_id", inchargeIds);
            jsonObjectData.put("datetime_delete", Utils.getDateTime());
            // deleted_by comes from the session key userId, while the emp_id parameter below reads
            // the different session key empID.
            jsonObjectData.put("deleted_by", SessionManager.getValue(getActivity(), "userId"));
            jsonArrayData.put(jsonObjectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> mNameValuePairs = new ArrayList<>();
        mNameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        mNameValuePairs.add(new BasicNameValuePair("data", jsonArrayData.toString()));
        mNameValuePairs.add(new BasicNameValuePair("emp_id", SessionManager.getValue(getActivity(), "empID")));
        mNameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        Log.w("TAG", "AcceptDeny: " + url);
        // Task code 200 routes the reply to the status branch of OnTaskComplete.
        AsyncCalls mPost = new AsyncCalls(mNameValuePairs, url, getActivity(), this, 200);
        mPost.execute();
    }

    @Override
    public void OnTaskComplete(String response, int taskCode) {
        Log.w("response",response);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;

        // 100 is the list fetch and 200 the accept/deny reply; any other code is ignored.
        switch (taskCode) {
            case 100:

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // numResults is compared as text, so a count of "0" goes straight to the empty
                    // state without reading results. A missing numResults or any missing row key
                    // makes getString throw, and the catch then shows the empty state instead of a
                    // partial list.
                    String numResults = jsonObject.getString("numResults");
                    if (!numResults.equalsIgnoreCase("0")) {
                        // A fresh list is built so the new adapter does not share rows with the
                        // previous one.
                        mList = new ArrayList<>();
                        JSONArray resultsArray = jsonObject.getJSONArray("results");
                        for (int i = 0; i < resultsArray.length(); i++) {
                            JSONObject jsonObject1 = resultsArray.getJSONObject(i);
                            String id = jsonObject1.getString("id");
                            String clientID = jsonObject1.getString("id");
                            String name = jsonObject1.getString("name");
                            String zone = jsonObject1.getString("zone");
                            String is_active = jsonObject1.getString("is_active");
                            String city = jsonObject1.getString("city");
                            String emp_assigned = jsonObject1.getString("emp_assigned");
                            String incharge_type = jsonObject1.getString("incharge_type");
                            String incharge_type_d = jsonObject1.getString("incharge_type_id");
                            String username = jsonObject1.getString("username");
                            // The constructor gets only the parsed strings plus fixed defaults,
                            // with the row index i passed as a string. username is set separately
                            // and is shown in each row and in the detail dialog.
                            DoctorToDo dtd = new DoctorToDo("", name, String.valueOf(i), zone, "", clientID, "", id,
                                    "1", city, emp_assigned, incharge_type, "", "", "", 0, "", 1, 0, "0", -1);
                            dtd.setEmpName(username);
                            mList.add(dtd);
                        }
                        if (mList.size() > 0) {
                            // A new adapter is created on every fetch that returns rows, which
                            // also discards the previous selection.
                            adapter = new DeletionHospitalRequestAdapter(requireContext(), mList, new DeletionHospitalRequestAdapter.OnHospitalClickListener() {
                                @Override
                                public void onClick(DoctorToDo mModel) {
                                    String name = "Name : " + mModel.getName() + "\n";
                                    String zone = "Zone : " + mModel.getZone_Name() + "\n";
                                    String city = "City : " + mModel.getCity() + "\n";
                                    String deletedBy = "Deleted by : " + mModel.getEmpName();
                                    // Tapping the body of a row opens a read-only summary; rows
                                    // are selected only through their checkbox.
                                    new AlertDialog.Builder(requireActivity())
                                            .setTitle(mModel.getName())
                                            .setIcon(R.drawable.ic_deleted)
                                            .setMessage(name + zone + city + deletedBy)

                                            // Specifying a listener allows you to take an action before dismissing the dialog.
                                            // The dialog is automatically dismissed when a dialog button is clicked.
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                }
                            });
                            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                            recyclerView.setAdapter(adapter);
                            // Resets the header toggle to match the new adapter's empty selection.
                            selectAllItem = false;
                            selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.check_box));
                            noDataFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            allSelectLayout.setVisibility(View.VISIBLE);
                            acceptBtn.setVisibility(View.VISIBLE);
                            denyBtn.setVisibility(View.VISIBLE);
                        } else {
                            // Reached when numResults is non-zero but the results array is empty.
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
                    // A fetch reply that fails to parse is treated as having no data.
                    recyclerView.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                    allSelectLayout.setVisibility(View.GONE);
                    acceptBtn.setVisibility(View.GONE);
                    denyBtn.setVisibility(View.GONE);
                }
                break;

            case 200:
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Any status other than a case-insensitive True, or a reply that fails to
                    // parse, shows a toast and leaves the list and selection as they were.
                    if (status.equalsIgnoreCase("True")) {
                        // Refetching replaces the adapter, so the list shows the server's current
                        // state after the change and the selection is cleared.
                        getHospitalDeleteRequest();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
