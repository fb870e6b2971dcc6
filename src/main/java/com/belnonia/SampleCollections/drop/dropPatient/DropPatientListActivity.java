/*
 * Lists stored patients for a drop, lets the user tick some or all of them, and returns the chosen
 * ones to the caller as a JSON array string. onCreate wires the toolbar, submit and select-all
 * controls, then reads session values and loads patients. The adapter owns the selection, and the
 * submit handler copies it into mSelectList before serializing. The result goes back under the
 * "patientData" extra with RESULT_OK, so the caller must start this activity for a result to
 * receive it.
 */
package com.belnonia.SampleCollections.drop.dropPatient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.SampleCollections.drop.dropPatient.adapter.DropPatientAdapter;
import com.belnonia.SampleCollections.pickup.adapter.PatientPojo;
import com.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropPatientListActivity extends AppCompatActivity {
    RecyclerView recyclerView;

    LinearLayout allSelectLayout;
    ImageView selectAll;
    Utils mUtils;
    DropPatientAdapter adapter;
    /**
     * Header toggle state. Only the select-all icon changes it; single row taps in the adapter do
     * not touch it.
     */
    boolean selectAllItem = false;
    ArrayList<PatientPojo> mList = new ArrayList<>();
    /**
     * Snapshot of the adapter's selection, taken when submit is tapped; submit() serializes this
     * list.
     */
    ArrayList<PatientPojo> mSelectList = new ArrayList<>();
    TextView noDataFound;
    Button submitBtn;
    String empId, dbname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submitted_sample);
        mUtils = new Utils();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.drop_sample);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the adapter's selection only when a list exists. With no patients,
                // mSelectList stays empty and the alert is shown instead of a result being
                // returned.
                if(adapter != null && mList.size()>0){
                    mSelectList.clear();
                    mSelectList.addAll(adapter.getSelectList());
                }
                if (mSelectList.size()>0){
                    submit();
                }else {
                    EmptyDialog();
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        allSelectLayout = findViewById(R.id.allSelectLayout);
        noDataFound = findViewById(R.id.noDataFound);
        selectAll = findViewById(R.id.selectAll);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored when there is no adapter or the list is empty, so the icon never toggles
                // on an empty screen.
                if(adapter != null && mList.size()>0){
                    selectAllItem = !selectAllItem;
                    selectAll.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), selectAllItem ? R.drawable.check_box_fill : R.drawable.check_box));
                    adapter.selectAll(selectAllItem);
                }
            }
        });
        getSessionData();
        getAllPatients();
    }

    private void getAllPatients() {
        mList.clear();
        // Replaces mList with the list returned by Utils (argument 2 here, 1 on the pickup edit
        // screen). The adapter is built on this same list object.
        mList = mUtils.getPatient(getBaseContext(), 2);
        // Shows either the list, the select-all row and the submit button, or only the no-data
        // text. In the empty case the adapter stays null, which both click handlers check.
        if (mList.size() > 0) {
            adapter = new DropPatientAdapter(getBaseContext(), mList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            recyclerView.setAdapter(adapter);
            noDataFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            allSelectLayout.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
            allSelectLayout.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
        }
    }

    private void getSessionData() {
        // Reads dbname and empID from the private "MyPrefs" store, defaulting each to an empty
        // string when it is absent.
        SharedPreferences sp = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = sp.getString("dbname", "");
        empId = sp.getString("empID", "");
    }

    private void EmptyDialog() {
        new AlertDialog.Builder(DropPatientListActivity.this)
                .setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.please_add_patient_details))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Builds one JSON object per selected patient, with snake_case keys that mirror the
     * PatientPojo getters. An entry whose put throws is logged and skipped, so the array can be
     * shorter than the selection.
     */
    private void  submit(){
        JSONArray array = new JSONArray();
        for (PatientPojo m : mSelectList){
            try {
                JSONObject object = new JSONObject();
                object.put("id", m.getId());
                object.put("server_id", m.getPatientServerId());
                object.put("pickup_drop_id",m.getPickupDropId());
                object.put("datetime", m.getDatetime());
                object.put("patient_name",m.getPatientName());
                object.put("nikshay_id", m.getNikshayId());
                object.put("age",m.getAge());
                object.put("gender",m.getGender());
                object.put("contact_no",m.getContactNo());
                object.put("address",m.getAddress());
                object.put("typology_id",m.getTypologyId());
                object.put("typology_name",m.getTypologyName());
                object.put("sample_type",m.getSampleType());
                object.put("test_type",m.getTestType());
                object.put("is_drop",m.getIsDrop());
                object.put("transaction_type",m.getTransactionType());
                object.put("sample_transaction",m.getSampleTransaction());
                object.put("is_sync",m.getIsSync());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Returns the array as a string extra: two selected patients give "[{...},{...}]" under
        // "patientData". The screen then closes.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("patientData", array.toString());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
