/*
 * Lets the user pick accompanying employees for a division and returns their ids to the calling
 * activity. onCreate works out the division, wires the buttons, then calls getMrList. getMrList
 * loads matching employees from the local all_mrs table into employees and hands that list to
 * AccompaniedApdapter, whose checkboxes set each item's flag. Submit joins the ids of checked
 * items into the result extra emp_id_string with RESULT_OK, and cancel returns RESULT_CANCELED.
 * When the query finds nobody, the screen closes at once with an empty id string and RESULT_OK.
 */
package com.belnonia.inchargelotus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

public class AccompaniedIncharge extends AppCompatActivity {

    RecyclerView rec_accomapnied;
    Button button_cancel, button_submit;
    DataBaseHelper dataBaseHelper;
    SharedPreferences sharedpreferences;
    String division_id, emp_id;
    /**
     * Filled by getMrList and shared with the adapter, which sets the checked flags that submit
     * reads.
     */
    ArrayList<EmpPojo> employees;
    int client_division_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accompanied_incharge_layout);
        dataBaseHelper = new DataBaseHelper(this);
        rec_accomapnied = findViewById(R.id.rec_accomapnied);
        rec_accomapnied.setLayoutManager(new LinearLayoutManager(this));
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        division_id = sharedpreferences.getString("division_id", "");
        emp_id = sharedpreferences.getString("empID", "");
        button_cancel = findViewById(R.id.button_cancel);
        button_submit = findViewById(R.id.button_submit);
        // A division passed in the intent wins; otherwise the stored division_id text is used.
        // Integer.parseInt turns that text into an int and throws NumberFormatException if it is
        // not a whole number.
        if (getIntent().hasExtra("client_division_id")) {
            client_division_id = getIntent().getExtras().getInt("client_division_id");
        } else {
            client_division_id = Integer.parseInt(division_id);
        }
        button_cancel.setOnClickListener(v -> {
            Intent data = new Intent();
            setResult(RESULT_CANCELED, data);
            finish();
        });
        button_submit.setOnClickListener(v -> {
            StringBuilder stringBuilder = new StringBuilder();

            // comma-separated ids of the checked employees
            for (int i = 0; i < employees.size(); i++) {
                if (employees.get(i).isChecked()) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(employees.get(i).getEmp_id());
                }
            }
            if (stringBuilder.length() == 0) {
                stringBuilder.append("");
            }
            Intent data = new Intent();
            data.putExtra("emp_id_string", stringBuilder.toString());
            setResult(RESULT_OK, data);
            finish();
        });

        getMrList();
    }

    private void getMrList() {
        // Reuses the list when it already exists, clearing it so a repeat call does not add every
        // row twice.
        if (employees == null) {
            employees = new ArrayList<>();
        } else {
            employees.clear();
        }
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        // matches the division as a whole value or as an item of the comma-separated list
        String fullDiv = " add_division_id='" + client_division_id + "' or add_division_id LIKE'%," + client_division_id + "' or  add_division_id LIKE'" + client_division_id + ",%' or add_division_id LIKE'%," + client_division_id + ",%'";
        // Besides the division match, rows must have is_accompanied_by=1 and an emp_id other than
        // the logged-in one, which is passed as a bound argument. Results come sorted by username.
        String doc_query = "SELECT * FROM all_mrs where (division_id IN (" + client_division_id + ") or " + fullDiv + ") And emp_id !=? And is_accompanied_by=1 ORDER BY username";
        Log.d("AdditionalQuery", "getMrList: " + doc_query);
        Cursor cursorDocList = db.rawQuery(doc_query, new String[]{emp_id});
        if (cursorDocList.moveToFirst()) {
            do {
                String empId = cursorDocList.getString(cursorDocList.getColumnIndex("emp_id"));
                String name = cursorDocList.getString(cursorDocList.getColumnIndex("username"));

                // Every loaded employee starts unchecked.
                EmpPojo empPojo = new EmpPojo(name, empId, false);
                employees.add(empPojo);
            } while (cursorDocList.moveToNext());
        }
        cursorDocList.close();
        if (employees.size() > 0) {
            Log.d("EmpSize", "EMP " + employees.size());
            AccompaniedApdapter accompaniedApdapter = new AccompaniedApdapter(employees);
            rec_accomapnied.setAdapter(accompaniedApdapter);
        } else {
            Intent data = new Intent();
            data.putExtra("emp_id_string", "");
            setResult(RESULT_OK, data);
            finish();
        }
    }

    static class EmpPojo {

        String name, emp_id;

        boolean isChecked;

        public EmpPojo(String name, String emp_id, boolean isChecked) {
            this.name = name;
            this.emp_id = emp_id;
            this.isChecked = isChecked;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmp_id() {
            return emp_id;
        }

        public void setEmp_id(String emp_id) {
            this.emp_id = emp_id;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
