/*
 * Shows the employees in all_mrs who can accompany the user, limited to the user's divisions, and
 * returns the ticked ones to the caller. onCreate reads division and employee ids from the
 * "MyPrefs" preferences and the division list and preselected ids from the intent, then getEmpData
 * queries the table and builds the list with those ids pre-ticked. Search builds a second list
 * from the same objects, so a flag set while filtering is the one submitData reads from the full
 * list. Submit, or skip when shown, finishes with RESULT_OK and comma-joined sel_ids and
 * sel_names, passing sel and any tourToDo back unchanged.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.WorkingWithAdapter;
import com.galvorix.TourToDo;
import com.google.android.material.snackbar.Snackbar;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Workingwith extends AppCompatActivity implements WorkingWithAdapter.OnItemSelection, View.OnClickListener {
    RecyclerView rec_accomapnied;
    Button submit, skip;
    String client_division_id;
    int division_id, emp_id;
    /**
     * The first list is every queried employee, the second holds the current search matches; both
     * hold the same objects.
     */
    ArrayList<EmployeeWorkingWith> employeeWorkingWiths, employeeWorkingWiths_search;
    /**
     * sel is never read here; it is only passed back in the result.
     */
    String sel_ids, sel_names, sel;
    boolean fromCheckin;
    TourToDo tourToDo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.working_with_main);
        setSupport();
        SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Stored preference strings must parse as ints; a missing key gives 0.
        division_id = Integer.parseInt(pref.getString("division_id", "0"));
        emp_id = Integer.parseInt(pref.getString("empID", "0"));
        // getExtras() is called without a null check, so the caller must always pass extras.
        if (getIntent().getExtras().containsKey("client_division_id")) {
            client_division_id = getIntent().getExtras().getString("client_division_id");
            Log.d("AdditionalQuery", "onCreate: " + client_division_id);
        } else {
            client_division_id = Utils.getDivisionids(this);
        }
        Log.d("AdditionalQuery", "onCreate:comma " + client_division_id);
        rec_accomapnied = (RecyclerView) findViewById(R.id.rec_accomapnied);
        rec_accomapnied.setLayoutManager(new LinearLayoutManager(this));
        submit = (Button) findViewById(R.id.submit);
        skip = (Button) findViewById(R.id.skip);

        submit.setOnClickListener(this);
        sel_ids = getIntent().getStringExtra("sel_ids");
        sel_names = getIntent().getStringExtra("sel_names");
        sel = getIntent().getStringExtra("sel");
        fromCheckin = getIntent().getBooleanExtra("fromCheckin", false);
        // Skip is shown only when opened from check-in or with a tourToDo, and only then gets a
        // listener.
        if (fromCheckin) {
            skip.setVisibility(View.VISIBLE);
            skip.setOnClickListener(this);
        }

        if (getIntent().getExtras().containsKey("tourToDo")) {
            Log.d("sel_ids", "sel_ids");
            tourToDo = getIntent().getExtras().getParcelable("tourToDo");
            skip.setVisibility(View.VISIBLE);
            skip.setOnClickListener(this);
        }

        Log.d("WorkingWith", "sel_ids " + sel_ids + " sel_names " + sel_names);
        getEmpData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem baseItem) {
        switch (baseItem.getItemId()) {

            case android.R.id.home:
                onBackPressed();
        }
        // Every menu item is reported as handled.
        return true;
    }

    private void getEmpData() {
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        // Comma-joined division ids, for example "4,5".
        String divisionValue = String.valueOf(client_division_id);
        String[] divisionIds = divisionValue.split(",");
        List<String> args = new ArrayList<>();
        StringBuilder placeholders = new StringBuilder();
        // One "?" per trimmed division id, so "4, 5" gives IN (?,?) bound to "4" and "5".
        for (String divisionId : divisionIds) {
            if (placeholders.length() > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            args.add(divisionId.trim());
        }
        // The four tests match the whole client_division_id string as a token in add_division_id.
        // With "4" they match "4", "2,4", "4,9" and "1,4,6" but not "14". With "4,5" the whole
        // pair is matched as one token.
        String divToAdd = " add_division_id=? or add_division_id LIKE ? or  add_division_id LIKE ? or add_division_id LIKE ?";
        args.add(divisionValue);
        args.add("%," + divisionValue);
        args.add(divisionValue + ",%");
        args.add("%," + divisionValue + ",%");
        // Arguments follow placeholder order: division ids, then the four add_division_id values,
        // then the user's own emp_id, which the query excludes.
        args.add(String.valueOf(emp_id));

        String query = "SELECT * FROM all_mrs where (division_id IN (" + placeholders + ") or " + divToAdd + ") And emp_id !=? And is_accompanied_by=1 ORDER BY username";
        Cursor cursor = db.rawQuery(query, args.toArray(new String[0]));
        // The list is cleared rather than replaced when it already exists.
        if (employeeWorkingWiths == null)
            employeeWorkingWiths = new ArrayList<>();
        else employeeWorkingWiths.clear();
        Log.d("AdditionalQuery", "getEmpData: " + query);
        if (cursor.moveToFirst()) {
            do {
                int ID = cursor.getInt(cursor.getColumnIndex("emp_id"));
                String name = cursor.getString(cursor.getColumnIndex("username"));
                EmployeeWorkingWith employeeWorkingWith = new EmployeeWorkingWith();
                employeeWorkingWith.emp_id = ID;
                employeeWorkingWith.name = name;
                // Empty or "0" means nothing preselected. Ids are matched as whole tokens, so
                // sel_ids "3,12" ticks 3 and 12 but not 1.
                if (sel_ids != null && !sel_ids.equalsIgnoreCase("") && !sel_ids.equalsIgnoreCase("0")) {
                    List<String> items = Arrays.asList(sel_ids.split(","));
                    Log.d("WorkingWith", "contains " + items.size());
                    if (items.contains(String.valueOf(ID))) {
                        Log.d("WorkingWith", "contains " + ID);
                        employeeWorkingWith.isChecked = true;
                    }
                }
                employeeWorkingWiths.add(employeeWorkingWith);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        WorkingWithAdapter workingWithAdapter = new WorkingWithAdapter(employeeWorkingWiths, this);
        rec_accomapnied.setAdapter(workingWithAdapter);
    }

    @Override
    public void onSelection(EmployeeWorkingWith employeeWorkingWith) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                submitData(false);
                break;
            case R.id.submit:
                submitData(true);
                break;
        }
    }
    /**
     * Example: ticked 3 (Ann) and 12 (Bob) in username order give sel_ids "3,12" and sel_names
     * "Ann,Bob".
     */
    private void submitData(boolean isSubmit) {
        boolean isSelect = false;
        StringBuilder emp_ids = new StringBuilder();
        StringBuilder emp_names = new StringBuilder();
        for (int i = 0; i < employeeWorkingWiths.size(); i++) {
            if (employeeWorkingWiths.get(i).isChecked) {
                isSelect = true;
                if (emp_ids.length() > 0) {
                    emp_ids.append(",");
                    emp_names.append(",");
                }
                emp_ids.append(employeeWorkingWiths.get(i).getEmp_id());
                emp_names.append(employeeWorkingWiths.get(i).getName());

            }
        }

        // From check-in, submit with nothing ticked stays on screen; skip goes on.
        if (fromCheckin && isSubmit && !isSelect) {
            Snackbar.make(submit, "Please select on record or press skip", Snackbar.LENGTH_SHORT).show();
            return;
        }
        // With nothing ticked the result is sel_ids "0" and sel_names "", the same "0" that
        // getEmpData reads as no selection.
        if(!isSelect)
        {
            emp_ids.append("0");
            emp_names.append("");
        }
        Bundle bundle = new Bundle();
        bundle.putString("sel_ids", emp_ids.toString());
        bundle.putString("sel_names", emp_names.toString());
        bundle.putString("sel", sel);
        Intent intent = new Intent();
        intent.putExtra("sel_ids", emp_ids.toString());
        intent.putExtra("sel_names", emp_names.toString());
        intent.putExtra("sel", sel);
        if (tourToDo != null) {
            Log.d("sel_ids", "sel_ids " + tourToDo.getVisit_date());
            // The tour is sent back with fromAccomp so the caller can tell the result came from
            // here.
            intent.putExtra("tourToDo", tourToDo);
            intent.putExtra("fromAccomp", true);
        }
        // Pressing home finishes without a result, which the caller sees
        // as cancelled.
        setResult(RESULT_OK, intent);
        finish();

    }

    private void setSupport() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        final TextView tvTotalEntryCompleted = mActionBarToolbar.findViewById(R.id.txt);
        String username;
        SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        username = pref.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(mActionBarToolbar, username);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        tvTotalEntryCompleted.setVisibility(View.VISIBLE);
        // On tablets the header text uses the larger edit_hint_value size.
        if (isTablet) tvTotalEntryCompleted.setTextSize(getResources().getDimension(R.dimen.edit_hint_value));
        tvTotalEntryCompleted.setText(R.string.select_working_with_start_work);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lowercased in the English locale to match the lowercased names in filter_all;
                // returning false leaves default handling in place.
                newText = newText.toLowerCase(Locale.ENGLISH);
                filter_all(newText.toLowerCase(Locale.ENGLISH));
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * An empty query matches every name, so clearing the search shows the whole list again as a
     * new list. If the full list is empty the adapter is left as it is.
     */
    private void filter_all(String print) {
        Log.d("print", print);
        employeeWorkingWiths_search = new ArrayList<>();
        if (employeeWorkingWiths.size() > 0) {
            for (EmployeeWorkingWith employeeWorkingWith : employeeWorkingWiths) {
                if (employeeWorkingWith.getName().toLowerCase(Locale.ENGLISH).contains(print)) {
                    employeeWorkingWiths_search.add(employeeWorkingWith);
                }
            }
            if (employeeWorkingWiths_search.size() > 0) {
                WorkingWithAdapter workingWithAdapter = new WorkingWithAdapter(employeeWorkingWiths_search, this);
                rec_accomapnied.setAdapter(workingWithAdapter);
            } else {
                WorkingWithAdapter workingWithAdapter = new WorkingWithAdapter(employeeWorkingWiths_search, this);
                rec_accomapnied.setAdapter(workingWithAdapter);

            }

        }

    }


    /**
     * Row model for one employee; isChecked is the selection state shared by the full and filtered
     * lists.
     */
    public static class EmployeeWorkingWith {
        String name;
        int emp_id;
        boolean isChecked;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getEmp_id() {
            return emp_id;
        }

        public void setEmp_id(int emp_id) {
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
