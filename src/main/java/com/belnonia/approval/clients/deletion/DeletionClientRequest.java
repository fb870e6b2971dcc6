/*
 * Shows a supervisor the pending client deletion requests for a supervised employee and sends back
 * an accept or deny for the rows they pick. onViewCreated wires the buttons, reads the database
 * name and employee id from preferences, then fetches the list with request code 100.
 * OnTaskComplete parses that reply into DoctorToDo rows behind a new DeletionClientRequestAdapter.
 * Accept or Deny copies the adapter's selection into mSelectList, asks for confirmation, then
 * posts the joined client ids with request code 200. A successful reply triggers the fetch again,
 * which rebuilds the adapter and so clears the selection.
 */
package com.belnonia.approval.clients.deletion;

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

public class DeletionClientRequest extends Fragment implements ApiCallInterface {
    RecyclerView recyclerView;
    DeletionClientRequestAdapter adapter;
    /**
     * Rows from the latest fetch; replaced by a new list on each non-empty reply and shared by
     * reference with the adapter.
     */
    ArrayList<DoctorToDo> mList = new ArrayList<>();
    /**
     * Snapshot of the adapter's selection taken on each button tap, read later by setAcceptAndDeny
     * when the user confirms.
     */
    ArrayList<DoctorToDo> mSelectList = new ArrayList<>();
    Button acceptBtn, denyBtn;
    TextView noDataFound;
    LinearLayout allSelectLayout;
    ImageView selectAll;
    /**
     * Mirrors the select-all icon state; reset to false whenever a new adapter is built so it
     * matches the adapter's empty selection.
     */
    boolean selectAllItem = false;
    String dbname, supervised_emp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.deletion_client_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        acceptBtn = view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is only refreshed when an adapter and rows exist; otherwise
                // mSelectList keeps its earlier contents.
                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                // The type string is passed on unchanged as the "action" value in the request
                // body.
                if (mSelectList.size() > 0)
                    confirmationDialog("Accept", "DDA");
                else
                    EmptyDialog();
            }
        });
        denyBtn = view.findViewById(R.id.denyBtn);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size() > 0)
                    confirmationDialog("Deny", "DDD");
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
                if (adapter != null && mList.size() > 0) {
                    // Each tap flips the flag, then the icon and the adapter's selection are set
                    // from the new value, so all three stay in step.
                    selectAllItem = !selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                    adapter.selectAll(selectAllItem);
                }
            }
        });
        // Must run before the fetch, because getDoctorDeleteRequest reads dbname and
        // supervised_emp.
        getSessionData();
        getDoctorDeleteRequest();
    }

    private void getSessionData() {
        SharedPreferences sharedPref = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Missing keys fall back to empty strings, which are then sent as is.
        dbname = sharedPref.getString("dbname", "");
        supervised_emp = sharedPref.getString("supervised_emp", "");
    }

    private void getDoctorDeleteRequest() {
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("dbname", dbname));
        valuePairs.add(new BasicNameValuePair("emp_id", supervised_emp));
        valuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        final String url = LoginActivity.BaseUrl + "mobileapp/fetchAllClientDeleteRequestbyEmpId/format/json";
        Log.w("TAG", "GetDoctorDeleteRequest: " + url);

        // Request code 100 routes the reply to the list-parsing branch of OnTaskComplete.
        AsyncCalls send_data = new AsyncCalls(valuePairs, url, getActivity(), this, 100);
        send_data.execute();
    }

    /**
     * Shown when Accept or Deny is tapped with nothing selected; its only button just closes the
     * dialog.
     */
    private void EmptyDialog() {
        new AlertDialog.Builder(requireActivity()).setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * The title appears in both the heading and the question; setAcceptAndDeny runs only on the
     * positive button, and the negative button only closes the dialog.
     */
    private void confirmationDialog(String title, String type) {
        new AlertDialog.Builder(requireActivity()).setTitle(title)
                .setMessage("Are you sure you want to " + title + " this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setAcceptAndDeny(type);
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    private void setAcceptAndDeny(String type) {
        // Builds a comma-separated list of the selected client ids, for example ids 7, 12 and 30
        // give "7,12,30".
        StringBuilder clientID = new StringBuilder();
        // Streams need API 24 (N), so older devices take the manual loop instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            clientID = new StringBuilder(mSelectList.stream().map(dtd1 -> String.valueOf(dtd1.getClient_id())).collect(Collectors.joining(",")));
        } else {
            for (DoctorToDo dtd : mSelectList) {
                if (clientID.toString().equals(""))
                    clientID = new StringBuilder(dtd.getClient_id());
                else
                    clientID.append(",").append(dtd.getClient_id());
            }
        }
        Log.w("setAcceptAndDeny ", "" + clientID);
        final String url = LoginActivity.BaseUrl + "mobileapp/respondToClientDeleterequestByApp/format/json";
        // The body is a JSON array holding one object with the action, the id list, the current
        // date-time and the user id; it is sent as the "data" form field.
        JSONObject jsonObject = new JSONObject();
        JSONArray dataArray = new JSONArray();
        try {
            jsonObject.put("action", type);
            jsonObject.put("client_id", clientID);
            jsonObject.put("datetime_delete", Utils.getDateTime());
            jsonObject.put("deleted_by", SessionManager.getValue(requireActivity(), "userId"));
            dataArray.put(jsonObject);
        } catch (JSONException e1) {
            // If a put fails, the request is still sent with whatever the array holds at that
            // point.
            e1.printStackTrace();
        }
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("dbname", dbname));
        valuePairs.add(new BasicNameValuePair("data", dataArray.toString()));
        // This emp_id comes from SessionManager's "empID" value, not the supervised_emp used for
        // the fetch.
        valuePairs.add(new BasicNameValuePair("emp_id", SessionManager.getValue(requireActivity(), "empID")));
        valuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.w("TAG", "AcceptDeny: " + url);

        // Request code 200 routes the reply to the status-checking branch of OnTaskComplete.
        AsyncCalls send_data = new AsyncCalls(valuePairs, url, getActivity(), this, 200);
        send_data.execute();
    }

    @Override
    public void OnTaskComplete(String stringResult, int methodCode) {
        Log.w("response", stringResult);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;
        if (methodCode == 100) {
            try {
                JSONObject jsonObj = new JSONObject(stringResult);
                // numResults is compared as a string, so only a literal "0" (in any case) counts
                // as empty; any other value goes on to read "results".
                if (!jsonObj.getString("numResults").equalsIgnoreCase("0")) {
                    mList = new ArrayList<>();
                    JSONArray dataArray = jsonObj.getJSONArray("results");
                    for (int data = 0; data < dataArray.length(); data++) {
                        JSONObject obj = dataArray.getJSONObject(data);
                        String doc_id = obj.getString("id");
                        String client_id = obj.getString("id");
                        String doc_name = obj.getString("name");
                        String city = obj.getString("city");
                        // The "msg" field is stored as the speciality, so it shows after the city
                        // in each row and under "Speciality" in the detail dialog.
                        String speciality = obj.getString("msg");
                        String doc_type = obj.getString("type_name");
                        String doc_position = obj.getString("priority_name");
                        String zone_name = obj.getString("zone");
                        String emp_name = obj.getString("username");
                        DoctorToDo temp = new DoctorToDo(speciality, doc_name, "", zone_name,
                                "", client_id, "", doc_id, "0",
                                city, "", doc_type, null,
                                doc_position, null, 0, "",
                                1, 0, "0", -1);
                        temp.setEmpName(emp_name);
                        mList.add(temp);

                    }
                    // This can still be empty when numResults is not "0" but the results array has
                    // no entries.
                    if (mList.size() > 0) {
                        // A fresh adapter starts with an empty selection, so selections from
                        // before a reload do not carry over.
                        adapter = new DeletionClientRequestAdapter(requireContext(), mList, new DeletionClientRequestAdapter.OnClientClickListener() {
                            @Override
                            public void onClick(DoctorToDo image) {
                                // The detail dialog is built from the tapped row's fields;
                                // "Qualification" shows getPosition, which holds the priority_name
                                // value.
                                String name = "Name : " + image.getName() + "\n";
                                String position = "Qualification : " + image.getPosition() + "\n";
                                String speciality = "Speciality : " + image.getSpeciality() + "\n";
                                String docType = "Doctor Type : " + image.getDoc_type() + "\n";
                                String zoneName = "Zone : " + image.getZone_Name() + "\n";
                                String city = "City : " + image.getCity() + "\n";
                                String empname = "Deleted by : " + image.getEmpName();
                                new AlertDialog.Builder(requireActivity()).setTitle(image.getName())
                                        .setIcon(R.drawable.ic_deleted)
                                        .setMessage(name + position + speciality + docType + zoneName + city + empname)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                        recyclerView.setAdapter(adapter);
                        // Resets select-all so its icon matches the new adapter's empty selection.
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
                    // One of three ways to reach the empty state: a numResults of "0", an empty
                    // results array, or a JSONException while parsing.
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
        } else if (methodCode == 200) {
            try {
                JSONObject jsonObj = new JSONObject(stringResult);
                String doc_return = jsonObj.getString("status");
                // On success the list is fetched again, so handled requests drop out and the
                // selection is cleared by the new adapter.
                if (doc_return.equalsIgnoreCase("True")) {
                    getDoctorDeleteRequest();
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
