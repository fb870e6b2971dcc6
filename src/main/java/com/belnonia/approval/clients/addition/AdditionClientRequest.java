/*
 * Shows pending client-addition requests for a supervised employee and lets the user accept or
 * deny a chosen set of them. onViewCreated wires the buttons, reads the database name and employee
 * id from shared preferences or the fragment arguments, then sends request 100 to fetch the
 * pending list. Replies come back through OnTaskComplete, which turns each result into a
 * DoctorToDo in mList and builds a fresh AdditionClientRequestAdapter, or else shows the no-data
 * view. Accept and Deny copy the adapter's selection into mSelectList, ask for confirmation and
 * post request 200. A success reply to that post sends request 100 again, so the list is rebuilt
 * without the handled clients.
 */
package com.belnonia.approval.clients.addition;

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
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdditionClientRequest extends Fragment implements ApiCallInterface {

    RecyclerView recyclerView;
    ImageView selectAll;
    LinearLayout allSelectLayout;
    TextView noDataFound;
    Button acceptBtn, denyBtn;

    AdditionClientRequestAdapter adapter;

    /**
     * Mirrors the select-all checkbox icon; it is reset to false each time a new list arrives, so
     * the icon agrees with the fresh adapter's empty selection.
     */
    boolean selectAllItem = false;

    /**
     * Rows from the latest non-empty fetch; the button handlers read the adapter's selection only
     * while this holds rows.
     */
    ArrayList<DoctorToDo> mList = new ArrayList<>();

    /**
     * Filled by getSessionData before the first fetch; supervised_emp is the emp_id sent when
     * fetching, and the fragment arguments may override it.
     */
    String dbname, supervised_emp;

    /**
     * Snapshot of the adapter's selection taken on each Accept or Deny tap; setAcceptAndDeny reads
     * it after the dialog is confirmed.
     */
    ArrayList<DoctorToDo> mSelectList = new ArrayList<>();

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Passing false lets the fragment manager, not the inflater, attach the view to the
        // container.
        return inflater.inflate(R.layout.addition_client_request, container, false);

    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        acceptBtn = view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the adapter's entries rather than keeping its list, so ticking more rows
                // while the dialog is open does not change what gets submitted.
                if (adapter != null && mList.size()>0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size()>0) {
                    // The first argument is only the text shown in the dialog; the second is the
                    // action code sent to the server.
                    confirmationDialog("Accept","DDA");
                } else {
                    EmptyDialog();
                }

            }
        });
        denyBtn = view.findViewById(R.id.denyBtn);
        denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && mList.size()>0) {
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size()>0) {
                    confirmationDialog("Deny","DAD");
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
            public void onClick(View v) {
                if (adapter != null && mList.size()>0) {
                    // Toggles both the header icon and the adapter, which fills or empties its own
                    // selection and redraws every row.
                    selectAllItem = !selectAllItem;

                    selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));

                    adapter.selectAll(selectAllItem);
                }
            }
        });

        // Must run before the fetch, because getDoctorApprovalRequest sends dbname and
        // supervised_emp.
        getSessionData();

        getDoctorApprovalRequest();
    }

    private void getSessionData() {
        // Missing keys fall back to empty strings, which are then sent as they are.
        SharedPreferences sp = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = sp.getString("dbname", "");
        supervised_emp = sp.getString("supervised_emp", "");
        // Opened for one employee (Supervised_Emp_List): only that employee's requests.
        if (getArguments() != null && getArguments().getString("emp_id") != null) supervised_emp = getArguments().getString("emp_id");
    }

    /**
     * Fetches the pending requests; the reply arrives in OnTaskComplete with request code 100.
     */
    private void getDoctorApprovalRequest() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("emp_id", supervised_emp));
        params.add(new BasicNameValuePair("key",
                "YOUR_API_KEY"));

        String URL = LoginActivity.BaseUrl + "client/fetchaddeddocbyapp/format/json";

        Log.w("TAG", "GetDoctorApprovalRequest: " + URL);
        new AsyncCalls(params,
                URL, getActivity(), this, 100).execute();
    }

    /**
     * Shown when Accept or Deny is tapped with nothing selected; its only button just closes it.
     */
    private void EmptyDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Nothing is sent unless the user confirms; choosing no only closes the dialog.
     */
    private void confirmationDialog(String status, String action) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(status)
                .setMessage("Are you sure you want to " + status + " this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setAcceptAndDeny(action);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Sends a single update covering every selected client at once.
     */
    private void setAcceptAndDeny(String action) {
        String clientId = "";
        // Both branches build the same comma-separated id string, for example ids 12 and 15 give
        // "12,15"; the stream path needs API 24. An empty selection would give an empty string,
        // but both callers reach here only with at least one item.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            clientId = mSelectList.stream().map(dtd ->  String.valueOf(dtd.getClient_id())).collect(Collectors.joining(","));
        } else {
            for (DoctorToDo dtd : mSelectList) {
                if (clientId.equals("")) {
                    clientId = dtd.getClient_id();
                } else {
                    clientId = clientId + "," + dtd.getClient_id();
                }
            }
        }

        Log.w("setAcceptAndDeny ", clientId+"");

        String URL = LoginActivity.BaseUrl + "client/updateClientaddrequestmobile/format/json";

        // The server receives a one-element array such as [{"action":"DDA","client_id":"12,15"}].
        // If a put fails, the exception is only logged and the array may be sent without the
        // object.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            jsonObject.put("action", action);
            jsonObject.put("client_id", clientId);

            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("data", jsonArray.toString()));
        // This call sends the logged-in user's id from the session, not the supervised_emp used
        // when fetching.
        params.add(new BasicNameValuePair("emp_id", SessionManager.getValue(requireActivity(), "empID")));
        params.add(new BasicNameValuePair("key",
                "YOUR_API_KEY"));
        Log.w("TAG", "AcceptDeny: "+ URL);
        new AsyncCalls(params,
                URL, getActivity(), this, 200).execute();
    }

    // 100: pending addition requests, 200: result of accept/deny
    @Override
    public void OnTaskComplete(String result, int requestCode) {
        Log.w("response", result);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;

        switch (requestCode) {
            case 100:
                try {
                    // numResults is compared as text, so only a literal "0" counts as empty; any
                    // other value goes on to read results.
                    JSONObject jsonObject = new JSONObject(result);

                    if (!jsonObject.getString("numResults").equalsIgnoreCase("0")) {
                        // A new list object is made so the adapter built below shares no list with
                        // the previous one.
                        mList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject childObject = jsonArray.getJSONObject(i);

                            // Every field read with getString is required; if any row lacks one,
                            // the JSONException jumps to the catch and the whole screen shows no
                            // data.
                            String id = childObject.getString("id");
                            String client_id = childObject.getString("id");
                            String client_name = childObject.getString("name");
                            String qualification = childObject.getString("qualification");
                            String zone_name = childObject.getString("zone");
                            String ppd = childObject.getString("ppd");
                            String is_active = childObject.getString("is_active");
                            String city = childObject.getString("city");
                            String assigned_to = childObject.getString("employee_assigned");
                            String client_type_name = childObject.getString("type_name");
                            String client_type_id = childObject.getString("type_id");
                            String client_priority_name = childObject.getString("priority_name");
                            String client_priority_id = childObject.getString("priority_id");
                            String speciality = childObject.getString("speciality");
                            String category_id = childObject.getString("category_id");
                            String empName = childObject.getString("empname");

                            // contact_no and clinic_city are optional and default to empty
                            // strings.
                            String contactNo = "";
                            if(childObject.has("contact_no")) {
                                contactNo = childObject.getString("contact_no");
                            }

                            String clientCity = "";
                            if(childObject.has("clinic_city")) {
                                clientCity = childObject.getString("clinic_city");
                            }

                            DoctorToDo doc = new DoctorToDo(speciality, client_name, qualification, zone_name, ppd, client_id,
                                    category_id, id, is_active, city, assigned_to, client_type_name, client_type_id,
                                    client_priority_name, client_priority_id, 0, clientCity, 1, 0,
                                    "0", -1);

                            doc.setEmpName(empName);
                            doc.setContactNo(contactNo);

                            mList.add(doc);
                        }

                        // The list can still be empty here if results is an empty array while
                        // numResults is not "0".
                        if(mList.size()>0){
                            // A fresh adapter starts with an empty selection, so earlier ticks are
                            // dropped every time the list reloads.
                            adapter = new AdditionClientRequestAdapter(requireContext(), mList, new AdditionClientRequestAdapter.OnClientClickListener() {
                                @Override
                                public void onClick(DoctorToDo dtd) {
                                    // A row tap opens a read-only detail dialog built from that
                                    // row's fields; the qualification line reads getPosition.
                                    String name = "Name : " + dtd.getName() + "\n";
                                    String qual = "Qualification : " + dtd.getPosition() + "\n";
                                    String speciality = "Speciality : " + dtd.getSpeciality() + "\n";
                                    String contact = "Contact No : " + dtd.getContactNo() + "\n";
                                    String zoneName = "Zone : " + dtd.getZone_Name() + "\n";
                                    String city = "City : " + dtd.getCity() + "\n";
                                    String addedBy = "Added by : " + dtd.getEmpName();

                                    new AlertDialog.Builder(requireActivity())
                                            .setTitle(dtd.getName())
                                            .setIcon(R.drawable.ic_doctor)
                                            .setMessage(name + qual + speciality + contact + zoneName + city + addedBy)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }
                                            })
                                            .show();
                                }
                            });
                            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                            recyclerView.setAdapter(adapter);
                            // Resets the header checkbox to match the new adapter's empty
                            // selection.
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
                    // A parse failure falls back to the same empty state as a zero count.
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

                    // On success the list is fetched again so handled clients drop off. Any other
                    // status, or a reply that is not JSON or lacks status, shows a toast and
                    // leaves the list as it was.
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        getDoctorApprovalRequest();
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
