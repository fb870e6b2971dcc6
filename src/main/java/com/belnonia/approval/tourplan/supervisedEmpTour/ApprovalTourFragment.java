/*
 * Shows a supervisor the tour plans of supervised employees for a chosen month and lets them
 * unlock selected plans. Choosing a month in the spinner calls getTourApprovalRequest, which posts
 * with request code 100; OnTaskComplete parses the reply into mList and builds a new
 * TourPlanRequestAdapter. The unlock button copies the adapter's selection into mSelectList, asks
 * for confirmation, then unlockAndApproval posts the joined ids with code 200, and a success reply
 * refetches the same month. selectedMonth and selectedYear, set by each fetch, are shared by the
 * unlock request, the preview screen and the refetch in onResume. Session values must be read
 * before the first fetch goes out.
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

public class ApprovalTourFragment extends Fragment implements ApiCallInterface, TourPlanRequestAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    TourPlanRequestAdapter adapter;
    String dbname, userId, empId, supervised_emp,selectedMonth, selectedYear;
    /**
     * Both flags must equal 1 for the unlock button to be shown after a successful load; they
     * default to 0 when the preference is absent.
     */
    int is_authorised_approval = 0, is_authorised_for_approval = 0;
    /**
     * Tracks the header check-box toggle; it is reset to false whenever a list is loaded or the
     * fragment resumes.
     */
    boolean selectAllItem = false;
    Button unlockBtn;
    ImageView selectAll;
    TextView noDataFound;
    LinearLayout allSelectLayout;
    ArrayList<TourPlanModel> mList = new ArrayList<>();
    /**
     * Holds the rows chosen for unlocking, copied from the adapter when the unlock button is
     * pressed and read by unlockAndApproval.
     */
    ArrayList<TourPlanModel> mSelectList = new ArrayList<>();
    Spinner monthAndYearSpn;
    ArrayList<String> monthYearList = new ArrayList<>();
    String[] month_list;
    /**
     * When 1, rows show beat names instead of city names.
     */
    int beat_flag = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.approval_tour_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        // The spinner is filled from this list and index 6 is preselected; the listener is
        // attached afterwards, so the first fetch comes from the spinner reporting its initial
        // selection once laid out.
        monthYearList = DataBaseHelper.get_last_next_six_months(calendar.get(Calendar.MONTH),calendar.get(Calendar.YEAR));
        month_list = getResources().getStringArray(R.array.months_year);
        monthAndYearSpn = view.findViewById(R.id.monthAndYear);
        ArrayAdapter<String> monthYearAdapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_item,monthYearList);
        monthAndYearSpn.setAdapter(monthYearAdapter);
        monthAndYearSpn.setSelection(6);
        monthAndYearSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Items are "Month,Year"; the month is sent as a two-digit number
                String[] data = monthAndYearSpn.getSelectedItem().toString().split(",");
                // indexOf is zero-based, so an entry at index 2 gives 3 and is sent as "03"; a
                // name missing from month_list gives -1 + 1 = 0 and is sent as "00".
                int monthItem = Arrays.asList(month_list).indexOf(data[0]) + 1;
                getTourApprovalRequest(data[1],(monthItem < 10 ? "0" + monthItem : "" + monthItem));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        unlockBtn = view.findViewById(R.id.unlockBtn);
        unlockBtn.setOnClickListener(view1 -> {
            // The selection is refreshed from the adapter only when a list is loaded; otherwise
            // mSelectList keeps whatever it held before.
            if (adapter != null && mList.size() > 0) {
                mSelectList.clear();
                mSelectList.addAll(adapter.getSelectList());
            }
            // With nothing selected the user gets an alert instead of the confirmation, so no
            // unlock request is sent.
            if (mSelectList.size() > 0) {
                confirmationDialog("Unlock");
            } else {
                EmptyDialog();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        allSelectLayout = view.findViewById(R.id.allSelectLayout);
        noDataFound = view.findViewById(R.id.noDataFound);
        selectAll = view.findViewById(R.id.selectAll);
        selectAll.setOnClickListener(view1 -> {
            if (adapter != null && mList.size() > 0) {
                // The icon and the adapter are updated together so the header box matches every
                // row's state; taps before a list loads are ignored.
                selectAllItem = !selectAllItem;
                selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                adapter.selectAll(selectAllItem);
            }
        });
        // This runs synchronously in onViewCreated, before the spinner's first selection callback,
        // so dbname and supervised_emp are filled when the first request is built.
        getSessionData();
    }

    private void getSessionData() {
        // Missing keys give "" for strings and 0 for flags, so an absent session leaves the unlock
        // button hidden.
        SharedPreferences prefs = requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = prefs.getString("dbname", "");
        userId = prefs.getString("userId", "");
        empId = prefs.getString("empID", "");
        supervised_emp = prefs.getString("supervised_emp", "");
        is_authorised_for_approval = prefs.getInt("is_authorised_for_approval", 0);
        is_authorised_approval = prefs.getInt("is_authorised_approval", 0);
        beat_flag = prefs.getInt("beat_flag", 0);
    }

    private void getTourApprovalRequest(String year ,String month) {
        // The period is stored before the request so the unlock call, the preview screen and
        // onResume reuse the month and year currently shown.
        selectedMonth = month;
        selectedYear = year;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname",dbname));
        // The employee sent is the supervised_emp value from the session, not this user's own id;
        // tp_status is fixed to "1".
        nameValuePairs.add(new BasicNameValuePair("emp_id",supervised_emp));
        nameValuePairs.add(new BasicNameValuePair("key","YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("month",month));
        nameValuePairs.add(new BasicNameValuePair("year",year));
        nameValuePairs.add(new BasicNameValuePair("tp_status","1"));
        String url = LoginActivity.BaseUrl + "mobileapp/fetchAllTPDetailsbyEmpId/format/json";
        Log.w("TAG", "getTourApprovalRequest: "+url);
        // Request code 100 routes the reply to the list branch of OnTaskComplete.
        new AsyncCalls(nameValuePairs,url,requireActivity(), ApprovalTourFragment.this,100).execute();
    }

    @Override
    public void OnTaskComplete(String output, int val) {
        Log.w("response ", output);
        // A reply that arrives after the screen is gone has no context to show it in.
        if (!isAdded()) return;
        if (val == 100) {
            // The list is emptied first so rows from a previous month never mix with the new
            // reply.
            mList.clear();
            try {
                JSONObject jsonObject = new JSONObject(output);
                // numResults is compared as a string, so a reply of "0" goes straight to the
                // no-data state without reading results.
                if (!jsonObject.getString("numResults").equalsIgnoreCase("0")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String city = object.getString("city");
                        String deviation_city = object.getString("deviation");
                        // With beat_flag 1 both the planned and the deviation place come from the
                        // beat fields, replacing the city values read just above.
                        if (beat_flag == 1) {
                            city = object.getString("beat_name");
                            deviation_city = object.getString("deviation_beat_name");
                        }
                        TourPlanModel model = new TourPlanModel(object.getString("emp_id"),
                                city,
                                deviation_city,
                                object.getString("deviation_reason"),
                                object.getString("visit_date"),""
                        );
                        model.setIsApproval(object.getInt("is_approved"));
                        model.setName(object.getString("empname"));
                        model.setUserId(object.getString("userid"));
                        // The raw details array is kept on the model and later passed to the
                        // preview screen as a JSON string.
                        model.setData(object.getJSONArray("details"));
                        // emp_names and client_names are optional in the reply; absent keys become
                        // "" so the model never holds null for them.
                        if (object.has("emp_names")) {
                            model.setEmp_name(object.getString("emp_names"));
                        }else {
                            model.setEmp_name("");
                        }
                        if (object.has("client_names")) {
                            model.setClient_names(object.getString("client_names"));
                        }else {
                            model.setClient_names("");
                        }
                        mList.add(model);
                    }
                    if (mList.size() > 0){
                        // A new adapter is built for each loaded list, so the select-all toggle
                        // and icon are reset to unchecked to match it.
                        adapter = new TourPlanRequestAdapter(requireContext(),mList,this);
                        selectAllItem = false;
                        selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.check_box));
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                        recyclerView.setAdapter(adapter);
                        noDataFound.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        allSelectLayout.setVisibility(View.VISIBLE);
                        // The list is shown to anyone, but unlocking needs both session flags to
                        // be 1.
                        if (is_authorised_for_approval == 1 && is_authorised_approval == 1){
                            unlockBtn.setVisibility(View.VISIBLE);
                        }else {
                            unlockBtn.setVisibility(View.GONE);
                        }
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                        allSelectLayout.setVisibility(View.GONE);
                        unlockBtn.setVisibility(View.GONE);
                    }
                }else {
                    recyclerView.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                    allSelectLayout.setVisibility(View.GONE);
                    unlockBtn.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                recyclerView.setVisibility(View.GONE);
                noDataFound.setVisibility(View.VISIBLE);
                allSelectLayout.setVisibility(View.GONE);
                unlockBtn.setVisibility(View.GONE);
            }
        }else if (val == 200) {
            try {
                JSONObject jsonObject = new JSONObject(output);
                if (jsonObject.getString("msg").equalsIgnoreCase("success")){
                    getTourApprovalRequest(selectedYear,selectedMonth);
                }else {
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shown when unlock is pressed with no rows selected; its button only closes the dialog.
     */
    private void EmptyDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle("Alert Message")
                .setMessage("Please select client to Accept/Deny request.")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                }).show();
    }

    /**
     * The action word fills both title and message; only the positive button sends the request,
     * and the negative button just dismisses.
     */
    private void confirmationDialog(final String action) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(action)
                .setMessage("Are you sure you want to " + action + " this proposal?")
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    unlockAndApproval();
                }).setNegativeButton(android.R.string.no, null).show();

    }

    /**
     * Builds two parallel comma-separated lists from mSelectList in selection order, e.g. rows
     * with ids 12 and 15 give empid "12,15" with their user ids in the same order.
     */
    private void unlockAndApproval() {
        StringBuilder empIds = new StringBuilder();
        StringBuilder userIds = new StringBuilder();
        // Streams need API 24 (N); older devices build the same joined text with a loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            empIds = new StringBuilder(mSelectList.stream().map(s -> String.valueOf(s.getId())).collect(Collectors.joining(",")));
            userIds = new StringBuilder(mSelectList.stream().map(s -> String.valueOf(s.getUserId())).collect(Collectors.joining(",")));
        } else {
            for (TourPlanModel model : mSelectList) {
                // The first row starts the builders; later rows are added with a leading comma so
                // there is no trailing separator.
                if (empIds.toString().equals("")) {
                    empIds = new StringBuilder(model.getId());
                    userIds = new StringBuilder(model.getUserId());
                } else {
                    empIds.append(",").append(model.getId());
                    userIds.append(",").append(model.getUserId());
                }
            }
        }
        String url = LoginActivity.BaseUrl + "scheduler/lockunlocktp/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // The month and year are those of the last fetch, so the unlock applies to the period
        // currently on screen.
        nameValuePairs.add(new BasicNameValuePair("month", selectedMonth));
        nameValuePairs.add(new BasicNameValuePair("year", selectedYear));
        nameValuePairs.add(new BasicNameValuePair("userid", userIds.toString()));
        nameValuePairs.add(new BasicNameValuePair("empid", empIds.toString()));
        // Status "3" is sent with every unlock; useridsession carries the logged-in user's id from
        // the session.
        nameValuePairs.add(new BasicNameValuePair("status", "3"));
        nameValuePairs.add(new BasicNameValuePair("useridsession", userId));
        Log.w("---->", "unlockAndApproval " + url);
        // Request code 200 routes the reply to the unlock branch of OnTaskComplete.
        new AsyncCalls(nameValuePairs, url, getActivity(), ApprovalTourFragment.this, 200).execute();
    }

    @Override
    public void OnItemClick(TourPlanModel model) {
        Intent intent = new Intent(requireActivity(), PreviewTourPlan.class);
        intent.putExtra("empName", model.getName());
        intent.putExtra("EmpId", model.getId());
        intent.putExtra("UserId", model.getUserId());
        // The details array is passed as text because an Intent extra cannot hold a JSONArray;
        // isApprovalDisable is always true from this screen.
        intent.putExtra("data", model.getData().toString());
        intent.putExtra("month",selectedMonth);
        intent.putExtra("year",selectedYear);
        intent.putExtra("isApprovalDisable",true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the preview clears the header toggle, since the refetch below builds a
        // fresh adapter; on the very first resume no period is set yet, so no duplicate fetch
        // happens.
        selectAllItem = false;
        selectAll.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.check_box));
        // Refetching on resume, once a period has been chosen, picks up changes made in
        // PreviewTourPlan when the user returns.
        if (selectedMonth != null && selectedYear != null) {
            getTourApprovalRequest(selectedYear,selectedMonth);
        }
    }
}
