/*
 * Shows the hospital staff entries for one hospital, fetched from the server, and lets the user
 * open an add/edit screen for them. On view creation it reads the database name from shared
 * preferences and the hospital id from the host activity's intent. Then it builds the list and
 * starts the first fetch. getData empties the shared list and posts the request on a background
 * executor. Its callback refills the list and switches between the list and the "no data" view. A
 * successful result from the add/edit screen runs getData again, so the list is always reloaded
 * from the server rather than patched locally.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Edit_department_v2 extends Fragment {

    FloatingActionButton addDepartment;
    TextView noDataFound;
    RecyclerView mRecyclerView;
    /**
     * The adapter is built over this same instance, so getData fills it in place and only needs to
     * notify; replacing the field with a new list would leave the adapter showing the old one.
     */
    ArrayList<DepartmentPojo> mList = new ArrayList<>();
    DepartV2Adapter adapter;
    /**
     * hospitalId comes from the host intent's "DrId" extra and stays null when the intent has no
     * extras; it is sent as the "id" request parameter and handed to the editor.
     */
    String hospitalId, isActive;
    /**
     * Read from shared preferences with "" as the default when nothing was saved at login.
     */
    String EMPID, DBNAME;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_department_layout_v2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before getData, because DBNAME is copied into the request parameters there.
        getSessionData();

        // Extras are read from the hosting activity's intent, not from fragment arguments, so this
        // fragment depends on the activity it is placed in.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            hospitalId = bundle.getString("DrId");
            isActive = bundle.getString("is_active");
        }

        addDepartment = view.findViewById(R.id.addDepartment);
        addDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addDepartment = new Intent(getActivity(), AddEditDepartmentV2.class);
                addDepartment.putExtra("isEdit", false);
                addDepartment.putExtra("hospitalId", hospitalId);
                // Started through the launcher rather than startActivity so that a RESULT_OK
                // return triggers a reload.
                activityResultLauncher.launch(addDepartment);
            }
        });

        // For edit mode every displayed field is copied into extras so the editor can pre-fill its
        // form; the row's "id" and "dept_id" identify the record being changed.
        adapter = new DepartV2Adapter(mList, new DepartV2Adapter.SetDepartOnClick() {
            @Override
            public void onClick(DepartmentPojo departmentPojo) {
                Intent addDepartment = new Intent(getActivity(), AddEditDepartmentV2.class);
                addDepartment.putExtra("isEdit", true);
                addDepartment.putExtra("hospitalId", hospitalId);
                addDepartment.putExtra("id", departmentPojo.getId());
                addDepartment.putExtra("dept_id", departmentPojo.getDept_id());
                addDepartment.putExtra("name", departmentPojo.getName());
                addDepartment.putExtra("designation", departmentPojo.getDesignation());
                addDepartment.putExtra("contact_no", departmentPojo.getContact_no());
                addDepartment.putExtra("email_id", departmentPojo.getEmail_id());
                addDepartment.putExtra("speciality", departmentPojo.getSpeciality());
                addDepartment.putExtra("type", departmentPojo.getType());
                addDepartment.putExtra("gender", departmentPojo.getGender());

                activityResultLauncher.launch(addDepartment);
            }
        });

        noDataFound = view.findViewById(R.id.noDataFound);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // First load; later loads come only from the activity result callback.
        getData();
    }

    private void getSessionData() {
        // Retrieve user data from SharedPreferences
        SharedPreferences mSharedPreferences_LoginBELNONIA = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DBNAME = mSharedPreferences_LoginBELNONIA.getString("dbname", "");
        EMPID = mSharedPreferences_LoginBELNONIA.getString("empID", "");
    }

    private void getData() {
        // The adapter holds this same list instance, so clearing (with a notify, as rows may be
        // shown) and refilling it is enough; no new adapter is needed.
        mList.clear();
        adapter.notifyDataSetChanged();
        String url = LoginActivity.BaseUrl + "client/fetchHospitalStaffDetailByHospitalId/format/json";

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", DBNAME));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("id", hospitalId));

        Log.w(">>>>>>>>>>>>>", "dbname=" + DBNAME + ", id=" + hospitalId);

        AsyncCalls postCall = new AsyncCalls(nameValuePairs, url, getActivity(), new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String response, int statusCode) {
                // The response can arrive after the fragment is detached, when getString and the
                // view fields could no longer be used, so late results are dropped.
                if (!isAdded()) return;
                Log.w(">>>>>>>>>>>>>", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 200 carries a results array, 202 means no records, and any other
                    // status shows a generic error dialog.
                    if (jsonObject.getInt("status") == 200) {
                        // "results" is read as a string and parsed again; org.json's getString
                        // returns an array's text form, so this works whether the server sends an
                        // array or a string.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            DepartmentPojo departmentPojo = new DepartmentPojo();

                            // getString throws when a key is missing, which aborts the whole loop
                            // and lands in the catch block below.
                            departmentPojo.setId(object.getString("id"));
                            departmentPojo.setHospital_id(object.getString("hospital_id"));
                            departmentPojo.setDept_id(object.getString("dept_id"));
                            departmentPojo.setName(object.getString("name"));
                            departmentPojo.setDesignation(object.getString("designation"));
                            departmentPojo.setContact_no(object.getString("contact_no"));
                            departmentPojo.setEmail_id(object.getString("email_id"));
                            departmentPojo.setSpeciality(object.getString("speciality"));
                            departmentPojo.setType(object.getString("type"));
                            departmentPojo.setGender(object.getString("gender"));
                            departmentPojo.setIs_active(object.getString("is_active"));

                            mList.add(departmentPojo);
                        }

                        // A 200 reply whose results array is empty ends here with size 0 and shows
                        // the same "no data" view as a 202.
                        if (mList.size() > 0) {
                            adapter.notifyDataSetChanged();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            noDataFound.setVisibility(View.GONE);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            noDataFound.setVisibility(View.VISIBLE);
                        }
                    } else if (jsonObject.getInt("status") == 202) {
                        mRecyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                    } else {
                        Utils.open_alert_dialog(getActivity(), "", getString(R.string.something_went_wrong_try_again));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.open_alert_dialog(getActivity(), "", getString(R.string.something_went_wrong_try_again));
                }

            }
        }, 100);
        // Runs on the thread pool rather than AsyncTask's default serial executor, so it does not
        // wait behind other queued tasks.
        postCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment reaches the started state.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Both RESULT_OK and a non-null result intent are required; a cancelled or
                    // data-less return leaves the list as it is.
                    if (result.getData() != null) {
                        getData();
                    }
                }
            }
    );
}
