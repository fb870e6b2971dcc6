/*
 * Lists the patients belonging to one report row. The row's patient JSON array arrives as the
 * "patientList" string extra; onCreate parses each object into a PatientPojo and hands the list to
 * the pickup screen's PatientAdapter with an empty tap handler. An empty array or any parse
 * failure shows the no-data message instead of the list.
 */
package com.belnonia.SampleCollections.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.SampleCollections.pickup.adapter.PatientAdapter;
import com.belnonia.SampleCollections.pickup.adapter.PatientPojo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickupDropReportPatient extends AppCompatActivity {

    TextView noDataFound;
    RecyclerView reportPatientRv;
    PatientAdapter patientAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickup_drop_report_patient);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Patient Details");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noDataFound = findViewById(R.id.noDataFound);
        reportPatientRv = findViewById(R.id.reportPatientRv);

        try {
            // Holds the patient_details string that PickupDropReportActivity put into the intent.
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("patientList"));
            if(jsonArray.length()>0) {
                ArrayList<PatientPojo> arrayList = new ArrayList<>();
                // Every key below is read with getString, so one missing field in any patient
                // throws and the whole screen falls back to the no-data message, not just that
                // patient.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    PatientPojo patientPojo = new PatientPojo();
                    patientPojo.setPickupDropId(jsonObject.getString("pickup_drop_id"));
                    patientPojo.setDatetime(jsonObject.getString("datetime"));
                    patientPojo.setPatientName(jsonObject.getString("patient_name"));
                    patientPojo.setNikshayId(jsonObject.getString("nikshay_id"));
                    patientPojo.setAge(jsonObject.getString("age"));
                    patientPojo.setGender(jsonObject.getString("gender"));
                    patientPojo.setContactNo(jsonObject.getString("contact_no"));
                    patientPojo.setAddress(jsonObject.getString("address"));
                    patientPojo.setTypologyId(jsonObject.getString("typology_id"));
                    patientPojo.setTypologyName(jsonObject.getString("typology_name"));
                    patientPojo.setSampleType(jsonObject.getString("sample_type"));
                    patientPojo.setTestType(jsonObject.getString("test_type"));
                    patientPojo.setTransactionType(jsonObject.getString("transaction_type"));
                    arrayList.add(patientPojo);
                }

                patientAdapter = new PatientAdapter(getBaseContext(), arrayList, false, new PatientAdapter.OnPatientClickListener() {
                    @Override
                    public void OnPatientClick(PatientPojo patientPojo, int pos) {

                    }
                });
                reportPatientRv.setAdapter(patientAdapter);
                reportPatientRv.setLayoutManager(new LinearLayoutManager(getBaseContext()));

                // Each outcome sets the visibility of both views, so the layout's defaults never
                // decide what is shown.
                reportPatientRv.setVisibility(View.VISIBLE);
                noDataFound.setVisibility(View.GONE);
            } else {
                reportPatientRv.setVisibility(View.GONE);
                noDataFound.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            reportPatientRv.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
        }
    }
}
