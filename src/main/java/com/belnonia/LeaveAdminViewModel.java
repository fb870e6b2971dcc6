package com.belnonia;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

/**
 * The employees a manager handles leave for: a "Mine" row for the manager's own leave, then each
 * subordinate of the local all_mrs table. A user who supervises nobody gets an empty list.
 */
public class LeaveAdminViewModel extends AndroidViewModel {
    private MutableLiveData<ArrayList<Employee>> employees;

    public LeaveAdminViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ArrayList<Employee>> getEmployees() {
        if (employees == null) {
            employees = new MutableLiveData<>();
            employees.setValue(load());
        }
        return employees;
    }

    private ArrayList<Employee> load() {
        ArrayList<Employee> list = new ArrayList<>();
        String supervised = getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("supervised_emp", "null");
        if (supervised == null || supervised.isEmpty() || supervised.equalsIgnoreCase("null")) {
            return list;
        }
        SQLiteDatabase db = new DataBaseHelper(getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT username, emp_id, user_id FROM all_mrs ORDER BY username", null)) {
            while (c.moveToNext()) {
                list.add(new Employee(c.getString(0), c.getString(1), c.getInt(2), 0));
            }
        }
        if (!list.isEmpty()) {
            list.add(0, new Employee("Mine", "", 0, 0));
        }
        return list;
    }
}
