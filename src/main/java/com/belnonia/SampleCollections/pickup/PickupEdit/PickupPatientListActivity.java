/*
 * Lists stored pickup patients and opens AddPatient in edit mode for a tapped row. The edited
 * fields come back and are written into the in-memory list, and the whole list is saved through
 * Utils when Update is tapped. Edits reach storage only on Update; returning from AddPatient
 * changes mList and the visible row, not the stored data. The row position travels to AddPatient
 * and back as "isPosition", so each result can be matched to its list entry.
 */
package com.belnonia.SampleCollections.pickup.PickupEdit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.SampleCollections.pickup.adapter.PatientAdapter;
import com.belnonia.SampleCollections.pickup.adapter.PatientPojo;
import com.belnonia.SampleCollections.pickup.patient.AddPatient;
import com.utils.Utils;

import java.util.ArrayList;

public class PickupPatientListActivity extends AppCompatActivity {
    /**
     * Shared by the adapter, the result callback and the Update handler, so the edits made in the
     * callback are the ones that get saved.
     */
    private ArrayList<PatientPojo> mList = new ArrayList<>();
    private RecyclerView recyclerView;
    private PatientAdapter patientAdapter;
    Button UpdateBtn;
    private TextView noDataFound;
    Utils mUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.sample_details);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        UpdateBtn = findViewById(R.id.UpdateBtn);
        noDataFound = findViewById(R.id.noDataFound);
        mUtils = new Utils();
        // Loads patients from Utils with argument 1. An empty result leaves patientAdapter null
        // and shows only the no-data text.
        mList = mUtils.getPatient(getBaseContext(), 1);
        if (mList.size()>0){
            // Each extra mirrors one field of the tapped patient so AddPatient can prefill its
            // form. "isPosition" carries the row index for the return trip.
            patientAdapter = new PatientAdapter(getBaseContext(), mList, false, (patient, Position) -> {
                Intent intent = new Intent(PickupPatientListActivity.this, AddPatient.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("isPosition", Position);
                intent.putExtra("nikshay_id", patient.getNikshayId());
                intent.putExtra("test_type", patient.getTestType());
                intent.putExtra("sample_type", patient.getSampleType());
                intent.putExtra("typology_id", patient.getTypologyId());
                intent.putExtra("typology_name", patient.getTypologyName());
                intent.putExtra("patient_name", patient.getPatientName());
                intent.putExtra("age", patient.getAge());
                intent.putExtra("gender", patient.getGender());
                intent.putExtra("contact_no", patient.getContactNo());
                intent.putExtra("address", patient.getAddress());
                someActivityResultLauncher.launch(intent);
            });
            recyclerView.setAdapter(patientAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            recyclerView.setVisibility(View.VISIBLE);
            noDataFound.setVisibility(View.GONE);
            UpdateBtn.setVisibility(View.VISIBLE);
            UpdateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Saves the whole list, edited or not. On success, a non-cancelable dialog
                   // closes the screen when confirmed; on failure, an alert leaves the screen open
                   // so the user can retry.
                   if(mUtils.updatePickUpPatient(getBaseContext(), mList)){
                       new AlertDialog.Builder(PickupPatientListActivity.this)
                               .setMessage(getString(R.string.update_successfully))
                               .setCancelable(false)
                               .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int whichButton) {
                                       finish();
                                   }
                               }).show();
                   }else {
                       new AlertDialog.Builder(PickupPatientListActivity.this)
                               .setTitle(getString(R.string.alert))
                               .setMessage(getString(R.string.something_went_wrong_try_again))
                               .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int whichButton) {
                                   }
                               }).show();
                   }
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
            UpdateBtn.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires; launching it later from the row listener then works.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        // A missing extra gives -1, and the result is then ignored. Any other
                        // value must still be a valid index in mList.
                        int isPosition = data.getIntExtra("isPosition", -1);
                        if (isPosition != -1){
                            PatientPojo mObj = mList.get(isPosition);
                            // The result extras use their own keys, some camelCase such as
                            // "nikshayId" and "patientAge". They must match what AddPatient puts
                            // in its result, not the keys sent to it.
                            mObj.setNikshayId(data.getStringExtra("nikshayId"));
                            mObj.setTestType(data.getStringExtra("test_type"));
                            mObj.setSampleType(data.getStringExtra("sampleType"));
                            mObj.setTypologyId(data.getStringExtra("typology_id"));
                            mObj.setTypologyName(data.getStringExtra("typology_name"));
                            mObj.setPatientName(data.getStringExtra("patientName"));
                            mObj.setAge(data.getStringExtra("patientAge"));
                            mObj.setGender(data.getStringExtra("gender"));
                            mObj.setContactNo(data.getStringExtra("contactNo"));
                            mObj.setAddress(data.getStringExtra("address"));
                            // mObj is already the list element, so set stores the same reference
                            // back. notifyItemChanged redraws only that row.
                            mList.set(isPosition, mObj);
                            patientAdapter.notifyItemChanged(isPosition);
                        }

                    }
                }

            });
}
