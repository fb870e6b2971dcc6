/*
 * Builds one SQL query over the local Client table from the zone and city extras, loads the
 * matching doctors in name order, and marks those listed in already_assigned_clients as chosen.
 * The full list and the selection map go to AssignRecView; the search box only swaps the list the
 * adapter shows, leaving the full list and the map unchanged. Submit walks the full list, so the
 * result follows name order and also includes choices hidden by the current search.
 */
package com.belnonia.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.AssignRecView;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Picks doctors from the local client list, limited to a zone (extra zone_id_firm, 0 for all) and
 * a city (city_firm, "" for all). A firm (fromFirms) may be assigned several doctors, starting
 * from already_assigned_clients; otherwise one doctor is picked. The result carries the ids and
 * names comma-separated as selected_ids / selected_name.
 */
public class AssigneDoctorChemist extends AppCompatActivity {
    /**
     * Filled once in onCreate; searching copies from it and never changes it.
     */
    private final ArrayList<TodoPoJo> doctors = new ArrayList<>();
    /**
     * Keyed by client id; an id counts as chosen only when it maps to true, and this same map is
     * given to the adapter.
     */
    private final HashMap<Integer, Boolean> selection = new HashMap<>();
    private AssignRecView adapter;

    /** One doctor of the list. */
    public static class TodoPoJo {
        private final int id;
        private final String name, speciality;

        public TodoPoJo(int id, String name, String speciality) {
            this.id = id;
            this.name = name;
            this.speciality = speciality;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSpeciality() {
            return speciality;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign_doctor_chemist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.select_doctor);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        Intent intent = getIntent();
        int zone = intent.getIntExtra("zone_id_firm", 0);
        String city = intent.getStringExtra("city_firm");
        // String.valueOf turns a missing extra into "null", which matches no numeric id; "12, 15"
        // splits into "12" and "15" because spaces around commas are dropped.
        List<String> assigned = Arrays.asList(String.valueOf(intent.getStringExtra("already_assigned_clients")).split("\\s*,\\s*"));
        String query = "SELECT client_id, DrName, speciality FROM Client WHERE is_deleted = '0'";
        ArrayList<String> args = new ArrayList<>();
        if (zone != 0) {
            // Zone_id holds a comma list; wrapping it in commas and matching "%,5,%" finds zone 5
            // only as a whole entry, so 15 or 51 do not match.
            query += " AND ',' || Zone_id || ',' LIKE ?";
            args.add("%," + zone + ",%");
        }
        if (city != null && !city.isEmpty()) {
            // A doctor matches on his own city, ignoring case, or on any single entry of the comma
            // list clinic_cities, using the same comma wrapping as the zone filter.
            query += " AND (upper(Drcity) = upper(?) OR ',' || upper(clinic_cities) || ',' LIKE upper(?))";
            args.add(city);
            args.add("%," + city + ",%");
        }
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        // The cursor is closed by try-with-resources before the database is closed below.
        try (Cursor c = db.rawQuery(query + " ORDER BY DrName", args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                int id;
                try {
                    id = Integer.parseInt(c.getString(0));
                } catch (NumberFormatException e) {
                    continue;   // a client not yet on the server has no id to assign
                }
                doctors.add(new TodoPoJo(id, c.getString(1), c.getString(2)));
                // Only ids that parsed above can be preselected, so a preselection naming an
                // unsynced client has no effect.
                if (assigned.contains(String.valueOf(id))) selection.put(id, true);
            }
        }
        db.close();

        RecyclerView list = findViewById(R.id.doctorList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AssignRecView();
        // The second argument is the negation of fromFirms: true when only one doctor is to be
        // picked.
        adapter.SetData(doctors, !intent.getBooleanExtra("fromFirms", false));
        adapter.SetHashSeletion(selection);
        list.setAdapter(adapter);

        ((EditText) findViewById(R.id.search_doctor)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ArrayList<TodoPoJo> shown = new ArrayList<>();
                // Both sides are lowercased with the English locale for a substring match; an
                // empty box matches and shows every doctor.
                String text = s.toString().toLowerCase(Locale.ENGLISH);
                for (TodoPoJo d : doctors) if (d.getName().toLowerCase(Locale.ENGLISH).contains(text)) shown.add(d);
                // The selection map is not reset, so choices survive filtering.
                adapter.SetData(shown, !getIntent().getBooleanExtra("fromFirms", false));
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.submit_doctor).setOnClickListener(v -> submit());
    }

    /**
     * With ids 12 and 15 chosen, the result is "12,15" and the two names joined the same way in
     * list order.
     */
    private void submit() {
        StringBuilder ids = new StringBuilder(), names = new StringBuilder();
        for (TodoPoJo d : doctors) {
            if (!Boolean.TRUE.equals(selection.get(d.getId()))) continue;
            if (ids.length() > 0) {
                ids.append(",");
                names.append(",");
            }
            ids.append(d.getId());
            names.append(d.getName());
        }
        // With nothing chosen, the alert shows and the screen stays open without a result.
        if (ids.length() == 0) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.select_at_least_one_doctor));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("selected_ids", ids.toString()).putExtra("selected_name", names.toString()));
        finish();
    }
}
