/*
 * Shows the dates of birth and anniversaries of supervised employees in a list, or a no-data view
 * when there is nothing to show. onViewCreated reads the supervised employee ids and the database
 * name from SharedPreferences and looks up the two views. getEmp then posts those values to the
 * fetchEmpById endpoint through AsyncCalls. The callback parses the returned data array into
 * com.belnonia.Employee items with ready-made display text, then either attaches an
 * EmployeeDobAdapter or shows noDataFound. The views must be bound before getEmp runs, because the
 * callback writes to them.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.emp_dob_list.EmployeeDobAdapter;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeDobFragment extends Fragment {

    /**
     * This list holds com.belnonia.Employee, the other Employee class, not
     * com.belnonia.fragments.Employee. That class takes a (name, id) constructor and has setDob and
     * setDom.
     */
    private ArrayList<com.belnonia.Employee> mList = new ArrayList<>();
    private RecyclerView empRecyclerView;
    private LinearLayout noDataFound;
    /**
     * Empty by default. When the preferences lack these keys, the request sends empty strings for
     * id and dbname.
     */
    private String supervisedEmp = "", dbName = "";

    public EmployeeDobFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_employee_dob, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The file name "MyPrefs" and the keys "supervised_emp" and "dbname" must match the ones
        // used by whatever code writes these preferences.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        supervisedEmp = sharedPreferences.getString("supervised_emp", "");
        dbName = sharedPreferences.getString("dbname", "");
        empRecyclerView = view.findViewById(R.id.empRecyclerView);
        noDataFound = view.findViewById(R.id.noDataFound);
        // Runs after the findViewById calls, because the response callback changes the visibility
        // of both views.
        getEmp();

    }

    private void getEmp() {
        // Cleared first so that a second call does not append duplicates to the previous results.
        mList.clear();
        String url = LoginActivity.BaseUrl + "mobileappv2/fetchEmpById/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbName));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairs.add(new BasicNameValuePair("id", supervisedEmp));
        new AsyncCalls(nameValuePairs, url, requireActivity(), new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int requestCode) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    Log.w(">>>>>>>>>>>>>>", jobj + "");
                    // Only an opcode above zero counts as success. Zero or a negative opcode goes
                    // straight to the no-data view.
                    if (jobj.getInt("opcode") > 0) {
                        JSONArray jArray = jobj.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject data = jArray.getJSONObject(i);
                            // getString throws JSONException when a key is absent. That exception
                            // ends the whole loop, and the catch below hides the list even though
                            // earlier rows were already added to mList.
                            String id = data.getString("id");
                            String empName = data.getString("empname");
                            com.belnonia.Employee employee = new com.belnonia.Employee(empName, id);
                            String doB = data.getString("dob");
                            // Both an empty string and the all-zero date "0000-00-00" count as
                            // missing and display "NA".
                            if (doB.equals("") || doB.equalsIgnoreCase("0000-00-00")) {
                                employee.setDob("Date of birth : NA");
                            } else {
                                // The raw value uses the yyyy-MM-dd form that the zero-date check
                                // above assumes, and it is passed to Utils.ReformateDate with dd
                                // MMM yyyy as the display pattern.
                                employee.setDob("Date of birth : " + Utils.ReformateDate(doB, "dd MMM yyyy", "yyyy-MM-dd"));
                            }

                            String doM = data.getString("dom");
                            if (doM.equals("") || doM.equalsIgnoreCase("0000-00-00")) {
                                employee.setDom("Anniversary : NA");
                            } else {
                                // Unlike the date of birth, the anniversary is shown exactly as
                                // the server sends it, without reformatting.
                                employee.setDom("Anniversary : " + doM);
                            }

                            mList.add(employee);
                        }

                        // An opcode above zero with an empty data array still ends here and shows
                        // noDataFound.
                        if (mList.size() > 0) {
                            // requireActivity throws IllegalStateException if the fragment was
                            // detached before the response arrived. The catch below handles that
                            // the same way as a parse error.
                            empRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                            empRecyclerView.setAdapter(new EmployeeDobAdapter(requireActivity(), mList));
                            empRecyclerView.setVisibility(View.VISIBLE);
                            noDataFound.setVisibility(View.GONE);
                        } else {
                            empRecyclerView.setVisibility(View.GONE);
                            noDataFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        empRecyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    empRecyclerView.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                }
            }
        }, 200).execute();
    }
}
