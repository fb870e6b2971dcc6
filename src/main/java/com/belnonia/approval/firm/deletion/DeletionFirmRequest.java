/*
 * Shows the firm deletion requests for the employee stored as supervised_emp as a checkable list,
 * and sends an accept or deny answer for the checked ones. On view creation it reads dbname and
 * supervised_emp from the MyPrefs preferences and then posts a fetch. Replies arrive in
 * OnTaskComplete: task code 100 builds the list and adapter, and task code 200 handles the answer
 * to an accept or deny post. Accept and Deny copy the adapter's selection into mSelectList, ask
 * for confirmation, and then post every selected client id in one call. A successful answer
 * triggers a fresh fetch, so the list is redrawn from the server's data.
 */
package com.belnonia.approval.firm.deletion;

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

public class DeletionFirmRequest extends Fragment implements ApiCallInterface {
    RecyclerView recyclerView;
    TextView noDataFound;
    Button acceptBtn, denyBtn;
    LinearLayout allSelectLayout;
    ImageView selectAll;
    String dbname, supervised_emp;
    DeletionFirmRequestAdapter adapter;
    /**
     * State of the header "select all" box; it flips on each tap and is reset to false after every
     * successful load.
     */
    boolean selectAllItem = false;
    /**
     * Rows from the last non-empty fetch; a reply replaces the whole list with a new instance
     * rather than clearing it.
     */
    ArrayList<DoctorToDo> mList = new ArrayList<>();
    /**
     * Snapshot of the adapter's selection, taken when Accept or Deny is tapped; setAcceptAndDeny
     * builds its id string from this copy, not from the adapter.
     */
    ArrayList<DoctorToDo> mSelectList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.deletion_firm_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        acceptBtn = view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is copied only when a list is loaded, so with no adapter the
                // previous snapshot stays and is what decides between the confirmation and the
                // empty dialog.
                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size() > 0) {
                    // The first argument is both the dialog title and the verb in its message; the
                    // second is passed through unchanged as the "action" field of the post.
                    confirmationDialog("Accept", "FDA");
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
                    // Same flow as Accept, differing only in the title and the action code sent.
                    confirmationDialog("Deny", "FDD");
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
                // With no adapter or no rows there is nothing to check, so the tap is ignored and
                // the flag does not flip.
                if (adapter != null && mList.size() > 0) {
                    selectAllItem = !selectAllItem;
                    // The header icon follows the new flag, e.g. false → true shows the filled box
                    // and checks every row through adapter.selectAll(true).
                    selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                    adapter.selectAll(selectAllItem);
                }
            }
        });

        // Session values must be read first, because the fetch puts dbname and supervised_emp into
        // its parameters; a missing preference sends an empty string.
        getSessionData();
        getFirmDeleteRequest();
    }

    private void getSessionData() {
        SharedPreferences shared = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = shared.getString("dbname", "");
        supervised_emp = shared.getString("supervised_emp", "");
    }

    // Fetch All Firm Delete Request...
    private void getFirmDeleteRequest() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("emp_id", supervised_emp));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String url = LoginActivity.BaseUrl + "mobileapp/fetchAllFirmDeleteRequestbyEmpId/format/json";
        Log.w("TAG", "GetFirmDeleteRequest: " + url + " " + params);
        // Task code 100 is the value OnTaskComplete's switch matches to parse this reply as the
        // request list.
        new AsyncCalls(params, url, getActivity(), this, 100).execute();
    }


    // Alert Dialog for Empty Select List..
    private void EmptyDialog() {
        // Informational only; the positive button has an empty listener, so tapping it just closes
        // the dialog.
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }


    // Accept and Deny Confirmation Dialog..
    private void confirmationDialog(String title, String type) {
        // setAcceptAndDeny runs only from the positive button; the negative button has a null
        // listener and just closes the dialog with nothing sent.
        new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage("Are you sure you want to " + title + " this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setAcceptAndDeny(type);
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    // Send the accept or deny response for the selected firms...
    private void setAcceptAndDeny(String type) {
        // Joins the selected client ids with commas, e.g. rows with ids 12 and 15 give "12,15"; a
        // single row gives just "12".
        StringBuilder FirmId = new StringBuilder();
        // Streams need API 24 (N); older devices use the loop, which puts a comma before every id
        // except the first and so yields the same string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FirmId = new StringBuilder(mSelectList.stream().map(dtd -> String.valueOf(dtd.getClient_id())).collect(Collectors.joining(",")));
        } else {
            for (DoctorToDo dtd : mSelectList) {
                if (FirmId.toString().equals("")) {
                    FirmId = new StringBuilder(dtd.getClient_id());
                } else {
                    FirmId.append(",").append(dtd.getClient_id());
                }
            }
        }
        Log.w("setAcceptAndDeny ", FirmId + "");

        String url = LoginActivity.BaseUrl + "mobileapp/respondToFirmDeleterequestByApp/format/json";
        // The payload is a JSON array holding one object; all selected ids travel in the single
        // firm_id string, so one request answers every selected firm.
        JSONObject fda = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            fda.put("action", type);
            fda.put("firm_id", FirmId);
            fda.put("datetime_delete", Utils.getDateTime());
            fda.put("deleted_by", SessionManager.getValue(getActivity(), "userId"));
            array.put(fda);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("data", array.toString()));
        // The emp_id sent here comes from SessionManager's "empID", not from the supervised_emp
        // value the fetch uses.
        params.add(new BasicNameValuePair("emp_id", SessionManager.getValue(getActivity(), "empID")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.w("TAG", "AcceptDeny: " + url + " " + params);
        // Task code 200 routes the reply to the branch that checks the "status" field.
        new AsyncCalls(params, url, getActivity(), this, 200).execute();
    }


    @Override
    public void OnTaskComplete(String output, int taskCode) {
        Log.w("response", output);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;
        switch (taskCode) {
            case 100:
                try {
                    JSONObject mainobj = new JSONObject(output);
                    // numResults is compared as text, so only the exact string "0" takes the empty
                    // branch; any other value goes on to read the results array.
                    if (!mainobj.getString("numResults").equalsIgnoreCase("0")) {
                        mList = new ArrayList<>();
                        JSONArray resultArray = mainobj.getJSONArray("results");
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject jsonObject = resultArray.getJSONObject(i);
                            String zone_id = jsonObject.getString("id");
                            String client_id = jsonObject.getString("id");
                            String firm_name = jsonObject.getString("firm_name");
                            String zone_name = jsonObject.getString("zone_name");
                            String city = jsonObject.getString("city");
                            String emp_id = jsonObject.getString("emp_id");
                            String type = jsonObject.getString("type");
                            String deleted_reason = jsonObject.getString("msg");
                            String empName = jsonObject.getString("username");
                            // The third argument is the row's index in the reply as text, e.g. "0"
                            // for the first row.
                            DoctorToDo dtd = new DoctorToDo(deleted_reason, firm_name, String.valueOf(i), zone_name, "", client_id, "", zone_id, "1", city, emp_id, type, "", "", "", 0, "", 1, 0, "0", -1);
                            dtd.setEmpName(empName);
                            mList.add(dtd);
                        }
                        if (mList.size() > 0) {
                            // A new adapter is made on each load, so its selection starts empty;
                            // the header box is reset below to match.
                            adapter = new DeletionFirmRequestAdapter(requireContext(), mList, new DeletionFirmRequestAdapter.OnFirmClickListener() {
                                @Override
                                public void onClick(DoctorToDo dtd) {
                                    // Open popup for full firm Deletion details...
                                    String name = "Name : " + dtd.getName() + "\n";
                                    String docType = "Doctor Type : " + dtd.getDoc_type() + "\n";
                                    String zoneName = "Zone : " + dtd.getZone_Name() + "\n";
                                    String city = "City : " + dtd.getCity() + "\n";
                                    String empName = "Deleted by : " + dtd.getEmpName();

                                    String message = name + docType + zoneName + city + empName;
                                    // The popup shows the tapped row's details; its Ok button has
                                    // an empty listener and only closes it.
                                    new AlertDialog.Builder(requireActivity())
                                            .setTitle(dtd.getName())
                                            .setIcon(R.drawable.ic_deleted)
                                            .setMessage(message)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }
                                            }).show();
                                }
                            });
                            // The same visibility set is applied in both branches so the screen
                            // never mixes the list with the empty message.
                            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                            recyclerView.setAdapter(adapter);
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
                        // An empty reply ("numResults" equal to "0") hides the list, the header
                        // and both buttons, leaving only the no-data text.
                        recyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                        allSelectLayout.setVisibility(View.GONE);
                        acceptBtn.setVisibility(View.GONE);
                        denyBtn.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks a read key gets the same empty state
                    // as a reply with no results.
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
                    JSONObject jsonObject = new JSONObject(output);
                    String msg = jsonObject.getString("status");
                    // "status" is compared ignoring case, so "true" and "TRUE" also count; on
                    // success the list is fetched again rather than edited locally.
                    if (msg.equalsIgnoreCase("True")) {
                        getFirmDeleteRequest();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

}
