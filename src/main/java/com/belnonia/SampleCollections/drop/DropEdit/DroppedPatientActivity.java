/*
 * Screen state lives in three views: the from and to date labels and the search box. Any change to
 * one of them runs loadPatients, which queries Utils with all three and refills the one list the
 * adapter holds. A tap on a row reads that patient's stored record, overwrites its typology
 * fields, writes it back and reloads. The date labels double as query parameters, so their text
 * must stay in yyyy-MM-dd.
 */
package com.belnonia.SampleCollections.drop.DropEdit;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.SampleCollections.drop.adapter.TypologyPojo;
import com.belnonia.SampleCollections.pickup.adapter.PatientAdapter;
import com.belnonia.SampleCollections.pickup.adapter.PatientPojo;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dropped samples between two dates, searchable by patient name. A sample's typology can be
 * changed after the drop; the change is saved locally for the next sync.
 */
public class DroppedPatientActivity extends AppCompatActivity {
    /**
     * The same instance is handed to PatientAdapter, so it is refilled in place; assigning a new
     * list would leave the adapter showing the old rows.
     */
    private final ArrayList<PatientPojo> mList = new ArrayList<>();
    private PatientAdapter patientAdapter;
    private RecyclerView recyclerView;
    private TextView noDataFound, fromDateTv, toDateTv;
    private EditText searchEt;
    private final Utils mUtils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dropped_patient_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.drop_sample);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        noDataFound = findViewById(R.id.noDataFound);
        fromDateTv = findViewById(R.id.fromDateTv);
        toDateTv = findViewById(R.id.toDateTv);
        searchEt = findViewById(R.id.searchEt);

        // Both labels are written in the format the date picker also writes, and loadPatients
        // passes their text unchanged as the query bounds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        toDateTv.setText(format.format(cal.getTime()));
        // The to-date is formatted before the move to day 1, so the default range runs from the
        // 1st of this month through today, e.g. the 1st to the 17th when opened on the 17th.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        fromDateTv.setText(format.format(cal.getTime()));
        fromDateTv.setOnClickListener(v -> pickDate(fromDateTv));
        toDateTv.setOnClickListener(v -> pickDate(toDateTv));
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke reloads, with the trimmed text as the name filter.
                loadPatients();
            }
        });

        // Only the tapped patient is used; the position argument is ignored.
        patientAdapter = new PatientAdapter(getBaseContext(), mList, true, (patient, position) -> changeTypology(patient));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(patientAdapter);
        // This first load must come after the adapter exists, because loadPatients calls
        // notifyDataSetChanged on it.
        loadPatients();
    }

    private void loadPatients() {
        // Clearing and refilling the shared list, rather than replacing it, keeps the adapter
        // bound to current data.
        mList.clear();
        mList.addAll(mUtils.getPatientWithDate(getBaseContext(), searchEt.getText().toString().trim(),
                fromDateTv.getText().toString(), toDateTv.getText().toString()));
        patientAdapter.notifyDataSetChanged();
        // An empty result hides the list and shows the no-data text instead.
        recyclerView.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
        noDataFound.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The picker opens on today, not on the label's current date.
     */
    private void pickDate(TextView dateTv) {
        Calendar cal = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> {
            // DatePicker months are zero-based, so March arrives as 2 and is written as 03.
            dateTv.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day));
            loadPatients();
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Offers every typology (the first entry is the prompt) and stores the one picked. */
    private void changeTypology(PatientPojo patient) {
        ArrayList<TypologyPojo> typologies = mUtils.getAllTypologyData(getBaseContext());
        // After the prompt entry is removed, the dialog's item index maps straight onto this list,
        // so which picks the matching typology.
        typologies.remove(0);
        String[] names = new String[typologies.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = typologies.get(i).getTypologyName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.please_select_typology)
                .setItems(names, (dialog, which) -> {
                    // The whole stored row is read first so that the update writes back every
                    // other column unchanged and changes only the two typology fields.
                    ContentValues patientCv = mUtils.getPatientsData(getBaseContext(), patient.getId());
                    patientCv.put("typology_id", typologies.get(which).getTypologyId());
                    patientCv.put("typology_name", typologies.get(which).getTypologyName());
                    mUtils.updatePatientData(getBaseContext(), patientCv, patient.getId(), "");
                    Toast.makeText(this, R.string.update_successfully, Toast.LENGTH_SHORT).show();
                    // Reloading re-reads the rows from storage, which is how the list shows the
                    // new typology.
                    loadPatients();
                })
                .show();
    }
}
