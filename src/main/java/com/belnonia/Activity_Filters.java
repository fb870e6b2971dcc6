/*
 * Shows a filter screen with city, speciality, category and priority spinners, fills their lists
 * from the local database, and on save stores the chosen values and returns them to the caller.
 * onCreate sets up the toolbar and its save button, then initView loads every list, with
 * getCategoryData filling the category list, and reselects the saved values. onClick checks each
 * spinner against its placeholder text, writes the choices to the "MyPrefs" preferences and
 * finishes with result code 212. The priority spinner is filled but hidden, so its saved value is
 * always written as "ALL".
 */
package com.belnonia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class Activity_Filters extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened on "MyPrefs" in onCreate; it supplies the zone, the division id and the previously
     * saved filter values that initView reads.
     */
    SharedPreferences sharedpreferences;
    Spinner citySpinner;
    Spinner SpecSpinner, PriorSpinner;
    Spinner CatSpinner;
    Toolbar toolbar;
    ActionBar actionBar;
    DataBaseHelper dataBaseHelper;
    private ArrayList<String> arrayList_priority_string = new ArrayList<>();
    private ArrayList<String> arrayList_speciality_string;
    ArrayList<String> arrayList_city;

    /**
     * Category labels for CatSpinner; getCategoryData clears and refills this same list, starting
     * with the select-category placeholder and then "ALL".
     */
    private ArrayList<String> cat_label = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter);
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dataBaseHelper = new DataBaseHelper(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);
        // The toolbar's save button is shown and routed to onClick, which validates and saves the
        // filters.
        Button saveClient = toolbar.findViewById(R.id.saveClient);
        saveClient.setVisibility(View.VISIBLE);
        saveClient.setOnClickListener(this);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        txt.setVisibility(View.VISIBLE);
        txt.setText("Filters");
        initView();
    }

    private void initView() {
        citySpinner = findViewById(R.id.citySpinner);
        CatSpinner = findViewById(R.id.CatSpinner);
        SpecSpinner = findViewById(R.id.SpecSpinner);
        PriorSpinner = findViewById(R.id.PriorSpinner);
        String zoneIds = "";

        String zone = sharedpreferences.getString("Zone", "");
        String division_id = sharedpreferences.getString("division_id", "");
        // Turns the comma-separated zone preference into a quoted list for the city lookup, e.g.
        // "4,9" becomes "'4','9'".
        String[] zoneId_array = zone.split(",");
        for (int i = 0; i < zoneId_array.length; i++) {
            if (i == 0) {
                zoneIds = ("'" + zoneId_array[i] + "'");
            } else {
                zoneIds = zoneIds + "," + ("'" + zoneId_array[i] + "'");
            }

        }


        arrayList_city = new ArrayList<String>();
        arrayList_city = dataBaseHelper.getCityFromZoneTable_ClientAddEdit(zoneIds, this);
        // Inserts "ALL" at position 1, so whatever the helper put at position 0 stays first; with
        // an empty list "ALL" becomes the only entry. The priority and speciality lists below
        // follow the same rule.
        if (arrayList_city.size() > 0) {
            arrayList_city.add(1, "ALL");
        } else {
            arrayList_city.add("ALL");
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, arrayList_city);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        citySpinner.setAdapter(adapter);

        arrayList_priority_string = new ArrayList<String>();
        // Only each row's priority text is kept, in the order the helper returns the rows.
        ArrayList<DoctorToDo> arrayList_priority = dataBaseHelper.getDocpriority();
        for (int i = 0; i < arrayList_priority.size(); i++) {
            arrayList_priority_string.add(arrayList_priority.get(i).getDoc_priority());
        }
        if (arrayList_priority_string.size() > 0) {
            arrayList_priority_string.add(1, "ALL");
        } else {
            arrayList_priority_string.add("ALL");
        }

        arrayList_speciality_string = dataBaseHelper.getDocSpeciality(division_id, this);
        if (arrayList_speciality_string.size() > 0) {
            arrayList_speciality_string.add(1, "ALL");
        } else {
            arrayList_speciality_string.add("ALL");
        }

        // Must run before catAdapter is built, since that adapter wraps cat_label as filled here.
        getCategoryData();

        ArrayAdapter specAdapter = new ArrayAdapter(this, R.layout.spinner_item, arrayList_speciality_string);
        specAdapter.setDropDownViewResource(R.layout.spinner_item);
        SpecSpinner.setAdapter(specAdapter);

        ArrayAdapter prioAdapter = new ArrayAdapter(this, R.layout.spinner_item, arrayList_priority_string);
        prioAdapter.setDropDownViewResource(R.layout.spinner_item);
        PriorSpinner.setAdapter(prioAdapter);
        // Hidden from the user; onClick ignores its selection and always saves "ALL" for priority.
        PriorSpinner.setVisibility(View.GONE);

        ArrayAdapter catAdapter = new ArrayAdapter(this, R.layout.spinner_item, cat_label);
        catAdapter.setDropDownViewResource(R.layout.spinner_item);
        CatSpinner.setAdapter(catAdapter);

        // Restore the previously saved filter selections
        if (sharedpreferences.contains("cityFilter") && sharedpreferences.contains("spec") && sharedpreferences.contains("cat") && sharedpreferences.contains("prio")) {
            // Selections are restored only when all four keys exist, which onClick ensures by
            // writing them together; each saved string is mapped back to a position through the
            // adapter's getPosition.
            String city = sharedpreferences.getString("cityFilter", "ALL");
            citySpinner.setSelection(adapter.getPosition(city));
            String cat = sharedpreferences.getString("cat", "ALL");
            CatSpinner.setSelection(catAdapter.getPosition(cat));
            String spec = sharedpreferences.getString("spec", "ALL");
            SpecSpinner.setSelection(specAdapter.getPosition(spec));
            String prio = sharedpreferences.getString("prio", "ALL");
            PriorSpinner.setSelection(prioAdapter.getPosition(prio));
        }
    }


    /**
     * Handles the toolbar save button. City, speciality and category must each differ from their
     * placeholder string, else an alert is shown and the method returns before commit, so nothing
     * is saved. Chosen values go both into the result intent, with the city under "result", and
     * into the preferences under the keys initView restores from.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.saveClient) {
            SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            Intent i = new Intent();

            if (citySpinner.getSelectedItem().toString().equals(getResources().getString(R.string.select_city))) {
                DataBaseHelper.open_alert_dialog(this, "", getString(R.string.pelase_select_city));
                return;
            } else {
                i.putExtra("result", citySpinner.getSelectedItem().toString());
                editor.putString("cityFilter", citySpinner.getSelectedItem().toString());
            }
            if (SpecSpinner.getSelectedItem().toString().equals(getString(R.string.select_specilaity))) {
                DataBaseHelper.open_alert_dialog(this, "", getString(R.string.p_selecte_speciality));
                return;
            } else {
                i.putExtra("spec", SpecSpinner.getSelectedItem().toString());
                editor.putString("spec", SpecSpinner.getSelectedItem().toString());
            }
            if (CatSpinner.getSelectedItem().toString().equals(getString(R.string.select_category))) {
                DataBaseHelper.open_alert_dialog(this, "", getString(R.string.p_select_category));
                return;
            } else {
                i.putExtra("cat", CatSpinner.getSelectedItem().toString());
                editor.putString("cat", CatSpinner.getSelectedItem().toString());
            }

            // Priority is fixed to "ALL" so the four-key check in initView still passes the next
            // time the screen opens.
            editor.putString("prio", "ALL");
            // commit writes synchronously, so the values are stored before the caller receives
            // result 212.
            editor.commit();
            setResult(212, i);
            finish();
        }
    }

    @Override
    public boolean

    onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back; every menu item is reported as handled, because true is
        // returned for all of them.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return true;
    }

    /**
     * Rebuilds cat_label from the category_values table: the placeholder first, "ALL" second, then
     * each row's label column in query order; with no rows only the two fixed entries remain.
     */
    private void getCategoryData() {
        //getting db object
        SQLiteDatabase sqdb = dataBaseHelper.getReadableDatabase();
        Cursor cursor = sqdb.rawQuery("SELECT * FROM category_values", null);
        cat_label.clear();
        cat_label.add(getString(R.string.select_category));
        cat_label.add("ALL");

        if (cursor.moveToFirst()) {
            do {
                String label = cursor.getString(cursor.getColumnIndex("label"));
                cat_label.add(label);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqdb.close();
    }
}
