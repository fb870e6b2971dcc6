package com.belnonia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The employees a manager handles leave for: a "Mine" row for the manager's own leave, then each
 * of his team (supervised_emp) in the local all_mrs table with the count of his pending leaves. A
 * user who supervises nobody gets an empty list.
 */
public class LeaveAdminViewModel extends AndroidViewModel {
    private MutableLiveData<ArrayList<Employee>> employees;

    public LeaveAdminViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ArrayList<Employee>> getEmployees() {
        if (employees == null) {
            employees = new MutableLiveData<>();
            new Thread(() -> employees.postValue(load())).start();
        }
        return employees;
    }

    private ArrayList<Employee> load() {
        ArrayList<Employee> list = new ArrayList<>();
        SharedPreferences prefs = getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String supervised = prefs.getString("supervised_emp", "null");
        if (supervised == null || supervised.isEmpty() || supervised.equalsIgnoreCase("null")) {
            return list;
        }
        for (Employee e : new DataBaseHelper(getApplication()).emp_data(supervised, "", false)) {
            list.add(new Employee(e.getMR_name(), e.getMr_emp_id(), e.getUser_id(), pendingLeaves(prefs, e.getMr_emp_id())));
        }
        if (!list.isEmpty()) {
            list.add(0, new Employee("Mine", "", 0, 0));
        }
        return list;
    }

    /** The employee's leaves still waiting for approval (hrms/fetchLeaveDetails with status Pending); 0 when none or offline. */
    private int pendingLeaves(SharedPreferences prefs, String empId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", prefs.getString("dbname", "")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("empId", empId));
        params.add(new BasicNameValuePair("status", "Pending"));
        String reply = new ServiceHandler().Postdata(LoginActivity.BaseUrl + "hrms/fetchLeaveDetails/format/json", params, null);
        try {
            JSONArray leaves = new JSONObject(reply).optJSONArray("data");
            return leaves == null ? 0 : leaves.length();
        } catch (Exception e) {
            return 0;
        }
    }
}
