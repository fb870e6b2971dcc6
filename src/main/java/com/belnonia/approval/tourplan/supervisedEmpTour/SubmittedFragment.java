/*
 * Shows a supervisor the tour plans submitted for a chosen month and lets them approve or unlock
 * several at once. Picking a month in the spinner calls getTourApprovalRequest, which stores the
 * period and posts a fetch tagged 100. OnTaskComplete parses that reply into mList, rebuilds the
 * adapter and decides which views and buttons show. The approve and unlock buttons copy the
 * adapter's selection into mSelectList, confirm, and post the matching request tagged 200. A
 * success reply refetches the same period, and so does onResume, so the list stays current after
 * returning from PreviewTourPlan.
 */
package com.belnonia.approval.tourplan.supervisedEmpTour;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.approval.tourplan.supervisedEmpTour.adapter.TourPlanModel;
import com.belnonia.approval.tourplan.supervisedEmpTour.adapter.TourPlanRequestAdapter;
import com.belnonia.approval.tourplan.supervisedEmpTour.singletourplan.PreviewTourPlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmittedFragment extends Fragment implements ApiCallInterface, TourPlanRequestAdapter.OnItemClickListener {

    /**
     * Month names from R.array.months_year; a name's position in this array, plus one, becomes the
     * month number sent to the server.
     */
    String[] month_list;
    /**
     * Read from shared preferences in getSessionData; empty strings when a key is absent.
     */
    String empId, dbname, AdminUserId, supervised_emp;
    RecyclerView recyclerView;
    Spinner monthAndYearSpn;
    Button approveBtn, unlockBtn;
    TourPlanRequestAdapter adapter;
    ImageView selectAll;
    LinearLayout allSelectLayout;
    TextView noDataFound;
    /**
     * Both must equal 1 for the approve and unlock buttons to show after a fetch; the default of 0
     * hides them.
     */
    int is_authorised_for_approval, is_authorised_approval;
    /**
     * Two-digit month and year of the last fetch, reused by the approve/unlock request, by the
     * refetch after success or on resume, and by PreviewTourPlan.
     */
    String selectedMonth, selectedYear;
    /**
     * mList holds every row of the last fetch; mSelectList holds the rows picked for the next
     * approve or unlock call.
     */
    ArrayList<TourPlanModel> mList = new ArrayList<>();
    ArrayList<TourPlanModel> mSelectList = new ArrayList<>();
    /**
     * When 1, rows show beat names instead of city names.
     */
    int beat_flag = 0;
    ArrayList<String> monthYearList = new ArrayList<>();

    /**
     * Tracks the select-all checkbox icon; it is reset to false whenever a new adapter is built or
     * the fragment resumes.
     */
    boolean selectAllItem = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.submitted_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Calendar c = Calendar.getInstance();
        // The spinner is filled from this list, and its entries must follow the name-comma-year
        // form parsed in onItemSelected.
        monthYearList = DataBaseHelper.get_last_next_six_months(c.get(Calendar.MONTH), c.get(Calendar.YEAR));

        month_list = getResources().getStringArray(R.array.months_year);

        monthAndYearSpn = view.findViewById(R.id.monthAndYear);
        ArrayAdapter adapter = new ArrayAdapter(requireContext(), R.layout.spinner_item, monthYearList);
        monthAndYearSpn.setAdapter(adapter);
        // No fetch is made directly here; the first request comes from the selection listener,
        // which runs later, after getSessionData at the end of this method has loaded dbname and
        // supervised_emp.
        monthAndYearSpn.setSelection(6);
        monthAndYearSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner items are "<month name>,<year>"
                String strMonthYear = monthAndYearSpn.getSelectedItem().toString();
                String[] arrMonthYear = strMonthYear.split(",");
                // For example, if "March" sits at index 2 of month_list, month becomes 2 + 1 = 3
                // and is sent as "03". A name not found gives -1, so month becomes 0 and is sent
                // as "00".
                int month = Arrays.asList(month_list).indexOf(arrMonthYear[0]);
                month = month + 1;

                // The year is passed first and the zero-padded month second, matching the
                // parameter order of getTourApprovalRequest.
                getTourApprovalRequest(arrMonthYear[1], (month < 10 ? "0" : "") + month);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        approveBtn = view.findViewById(R.id.approveBtn);
        approveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is refreshed from the adapter only when a list is showing; with no
                // adapter or no rows, mSelectList keeps whatever it already holds.
                if (SubmittedFragment.this.adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(SubmittedFragment.this.adapter.getSelectList());
                }
                // An empty selection opens an alert instead of the confirmation, so no request is
                // sent.
                if (mSelectList.size() > 0) {
                    confirmationDialog("Approve");
                } else {
                    EmptyDialog();
                }
            }
        });

        unlockBtn = view.findViewById(R.id.unlockBtn);
        unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selection step as the approve button; only the action passed to the dialog
                // differs.
                if (SubmittedFragment.this.adapter != null && mList.size() > 0) {
                    mSelectList.clear();
                    mSelectList.addAll(SubmittedFragment.this.adapter.getSelectList());
                }
                if (mSelectList.size() > 0) {
                    confirmationDialog("Unlock");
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
                if (SubmittedFragment.this.adapter != null && mList.size() > 0) {
                    // The toggle only acts when rows exist, so the icon never shows checked over
                    // an empty list.
                    selectAllItem = !selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                    SubmittedFragment.this.adapter.selectAll(selectAllItem);
                }
            }
        });

        getSessionData();
    }

    private void getSessionData() {
        SharedPreferences sharedPreferences = requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = sharedPreferences.getString("dbname", "");
        AdminUserId = sharedPreferences.getString("userId", "");
        empId = sharedPreferences.getString("empID", "");
        supervised_emp = sharedPreferences.getString("supervised_emp", "");
        is_authorised_for_approval = sharedPreferences.getInt("is_authorised_for_approval", 0);
        is_authorised_approval = sharedPreferences.getInt("is_authorised_approval", 0);
        beat_flag = sharedPreferences.getInt("beat_flag", 0);
    }

    /**
     * Records the requested period before sending, so later approve, unlock and refresh calls
     * reuse the same month and year. The reply comes back to OnTaskComplete with code 100, where
     * the list is rebuilt.
     */
    private void getTourApprovalRequest(String year, String monthName) {
        selectedMonth = monthName;
        selectedYear = year;
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("dbname", dbname));
        // The fetch is keyed on supervised_emp from preferences, not on the logged-in employee's
        // id.
        param.add(new BasicNameValuePair("emp_id", supervised_emp));
        param.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        param.add(new BasicNameValuePair("month", monthName));
        param.add(new BasicNameValuePair("year", year));
        param.add(new BasicNameValuePair("tp_status", "2"));

        String URL = LoginActivity.BaseUrl + "mobileapp/fetchAllTPDetailsbyEmpId/format/json";
        Log.w("TAG", "getTourApprovalRequest: " + URL);
        AsyncCalls asyncCalls = new AsyncCalls(param, URL, requireActivity(), SubmittedFragment.this, 100);
        asyncCalls.execute();
    }

    /**
     * Sends one request for every selected row at once by joining their ids and user ids into
     * comma-separated strings. Both strings are built in the same order, so the nth id pairs with
     * the nth user id; for example, rows with ids 12 and 15 give "12,15". The reply returns to
     * OnTaskComplete with code 200.
     */
    private void unlockAndApproval(String type) {
        StringBuilder empID = new StringBuilder(), userID = new StringBuilder();
        // Streams need API level 24 (Android N); older devices build the same joined strings with
        // a manual loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            empID = new StringBuilder(mSelectList.stream().map(element -> element.getId() + "").collect(Collectors.joining(",")));
            userID = new StringBuilder(mSelectList.stream().map(element -> element.getUserId() + "").collect(Collectors.joining(",")));
        } else {
            for (TourPlanModel model : mSelectList) {
                // The first row starts the builders and each later row is appended after a comma.
                if (empID.toString().equals("")) {
                    empID = new StringBuilder(model.getId());
                    userID = new StringBuilder(model.getUserId());
                } else {
                    empID.append(",").append(model.getId());
                    userID.append(",").append(model.getUserId());
                }
            }
        }

        // Only the exact string "Unlock" picks the unlock endpoint; any other type goes to the
        // multiple-approval endpoint.
        String URL = LoginActivity.BaseUrl + (type.equals("Unlock") ? "scheduler/lockunlocktp/format/json" : "scheduler/approveTPbyMobileMultiple/format/json");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("dbname", dbname));
        param.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        param.add(new BasicNameValuePair("month", selectedMonth));
        param.add(new BasicNameValuePair("year", selectedYear));
        param.add(new BasicNameValuePair("userid", userID.toString()));

        // The two endpoints take different parameters: unlock sends "empid" with status 3 and the
        // admin's session user id, while approve sends "empId" with the approver's employee id,
        // its source and an approval flag.
        if (type.equals("Unlock")) {
            param.add(new BasicNameValuePair("empid", empID.toString()));
            param.add(new BasicNameValuePair("status", "3"));
            param.add(new BasicNameValuePair("useridsession", AdminUserId));
        } else {
            param.add(new BasicNameValuePair("empId", empID.toString()));
            param.add(new BasicNameValuePair("approveby", empId));
            param.add(new BasicNameValuePair("approvefrom", "Mobile"));
            param.add(new BasicNameValuePair("isApproved", "1"));
        }

        Log.w("---->", "unlockAndApproval " + URL);
        new AsyncCalls(param, URL, getActivity(), SubmittedFragment.this, 200).execute();
    }

    @Override
    public void OnTaskComplete(String output, int i) {
        Log.w("response ", output);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;
        JSONObject jobj;
        JSONArray jsonArray;
        switch (i) {
            case 100:
                // Cleared before parsing so rows from the previous period never mix with the new
                // reply.
                mList.clear();
                try {
                    jobj = new JSONObject(output);
                    // numResults is compared as a string, so "0" means no rows and skips parsing
                    // of "results" entirely.
                    if (!jobj.getString("numResults").equalsIgnoreCase("0")) {
                        jsonArray = jobj.getJSONArray("results");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);

                            String city = jsonObject.getString("city");
                            String deviationCity = jsonObject.getString("deviation");
                            // With beat_flag set to 1, the city values just read are replaced by
                            // the beat name and the deviation beat name.
                            if (beat_flag == 1) {
                                city = jsonObject.getString("beat_name");
                                deviationCity = jsonObject.getString("deviation_beat_name");
                            }

                            // getString and getInt throw JSONException when a key is missing,
                            // which drops to the catch below and shows the no-data view for the
                            // whole period.
                            TourPlanModel model = new TourPlanModel(jsonObject.getString("emp_id"), city, deviationCity,
                                    jsonObject.getString("deviation_reason"), jsonObject.getString("visit_date"), "");
                            model.setIsApproval(jsonObject.getInt("is_approved"));
                            model.setName(jsonObject.getString("empname"));
                            model.setUserId(jsonObject.getString("userid"));
                            model.setData(jsonObject.getJSONArray("details"));

                            // emp_names and client_names may be absent, so they fall back to an
                            // empty string instead of failing the parse.
                            if (jsonObject.has("emp_names")) {
                                model.setEmp_name(jsonObject.getString("emp_names"));
                            } else {
                                model.setEmp_name("");
                            }

                            if (jsonObject.has("client_names")) {
                                model.setClient_names(jsonObject.getString("client_names"));
                            } else {
                                model.setClient_names("");
                            }
                            mList.add(model);
                        }
                        if (mList.size() > 0) {
                            // A new adapter is made for each fetch, so any earlier selection is
                            // lost and the select-all state is reset to match.
                            adapter = new TourPlanRequestAdapter(requireContext(), mList, SubmittedFragment.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                            recyclerView.setAdapter(adapter);
                            selectAllItem = false;
                            selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.check_box));

                            noDataFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            allSelectLayout.setVisibility(View.VISIBLE);
                            // Rows are shown to anyone, but the action buttons show only when both
                            // authorisation flags from preferences equal 1.
                            if (is_authorised_for_approval == 1 && is_authorised_approval == 1) {
                                approveBtn.setVisibility(View.VISIBLE);
                                unlockBtn.setVisibility(View.VISIBLE);
                            } else {
                                approveBtn.setVisibility(View.GONE);
                                unlockBtn.setVisibility(View.GONE);
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            allSelectLayout.setVisibility(View.GONE);
                            noDataFound.setVisibility(View.VISIBLE);
                            approveBtn.setVisibility(View.GONE);
                            unlockBtn.setVisibility(View.GONE);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        allSelectLayout.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                        approveBtn.setVisibility(View.GONE);
                        unlockBtn.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    allSelectLayout.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                    approveBtn.setVisibility(View.GONE);
                    unlockBtn.setVisibility(View.GONE);
                }
                break;

            case 200:
                try {
                    jobj = new JSONObject(output);
                    // On success the same period is fetched again, so approved or unlocked rows
                    // are refreshed from the server rather than edited locally.
                    if (jobj.getString("msg").equalsIgnoreCase("success")) {
                        getTourApprovalRequest(selectedYear, selectedMonth);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only informs the user; the button closes the dialog and nothing else happens.
     */
    private void EmptyDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }

    /**
     * type is "Approve" or "Unlock" from the buttons; it titles the dialog, fills the question and
     * picks the endpoint in unlockAndApproval once the user confirms.
     */
    private void confirmationDialog(final String type) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(type)
                .setMessage("Are you sure you want to " + type + " this proposal?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        unlockAndApproval(type);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        selectAllItem = false;
        selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.check_box));
        // Refetching on resume, once a period is chosen, picks up changes made in PreviewTourPlan.
        if (selectedYear != null && selectedMonth != null) {
            getTourApprovalRequest(selectedYear, selectedMonth);
        }
    }

    @Override
    public void OnItemClick(TourPlanModel model) {
        Intent i = new Intent(requireActivity(), PreviewTourPlan.class);
        i.putExtra("empName", model.getName());
        i.putExtra("EmpId", model.getId());
        i.putExtra("UserId", model.getUserId());
        i.putExtra("data", model.getData().toString());
        i.putExtra("month", selectedMonth);
        i.putExtra("year", selectedYear);
        // Approval is left enabled in the preview opened from this list.
        i.putExtra("isApprovalDisable", false);
        startActivity(i);
    }
}
