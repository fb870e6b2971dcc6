/*
 * Collects a referral (hospital, contact person, patient, referred-to doctor and reason) and
 * submits it to the addUpdateReferralData endpoint. The hospital and doctor can be typed or picked
 * on other screens; picks arrive in onActivityResult and store their ids, while any later edit of
 * those fields resets the id to 0 through the text watchers. A JsonData extra prefills the form,
 * including the record id, which is then sent with the submission. Submit validates in order,
 * posts a one-element JSON array asynchronously, and OnTaskComplete shows the server message,
 * finishing with RESULT_OK on success.
 */
package com.belnonia.referral;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.fragments.AssigneDoctorChemist;
import com.belnonia.inchargelotus.ViewAllIncharges;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddReferral extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {

    /**
     * Ids of the doctor and hospital picked from a list, or 0 when none was picked or the user has
     * typed over the picked name; both are sent as strings with the submission.
     */
    int client_id_selected;
    int hospital_id_selected;
    EditText hospital_name_edt, contact_person_name_edt, contact_person_number_edt, patient_edt, patient_number_edt, referred_to_doctor_edt,reason_referral_edt;
    TextView select_clinic,select_doctor,referred_to_or;
    /**
     * Id of the referral loaded from the JsonData extra; it stays 0 for a new referral, and only a
     * nonzero value is put into the request.
     */
    int id;
    JSONObject jsonObject;
    AsyncCalls asyncCalls;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_referral);
        setSupport();
        Bundle extents = getIntent().getExtras();

        hospital_name_edt = (EditText) findViewById(R.id.hospital_name_edt);
        contact_person_name_edt = (EditText) findViewById(R.id.contact_person_name_edt);
        contact_person_number_edt = (EditText) findViewById(R.id.contact_person_number_edt);
        patient_edt = (EditText) findViewById(R.id.patient_edt);
        patient_number_edt = (EditText) findViewById(R.id.patient_number_edt);
        referred_to_doctor_edt = (EditText) findViewById(R.id.referred_to_doctor_edt);
        select_clinic = (TextView) findViewById(R.id.select_clinic);
        select_doctor = (TextView) findViewById(R.id.select_doctor);
        referred_to_or = (TextView) findViewById(R.id.textView27);
        reason_referral_edt = (EditText) findViewById(R.id.reason_referral_edt);
        submit = (Button) findViewById(R.id.submit);
        select_clinic.setOnClickListener(this);
        select_doctor.setOnClickListener(this);
        submit.setOnClickListener(this);

        // A session value of 0 hides the hospital picker and its caption, leaving the hospital
        // name to be typed.
        if (SessionManager.getValueInt(this,"is_incharge_hospital_enabled") == 0)
        {
            select_clinic.setVisibility(View.GONE);
            referred_to_or.setVisibility(View.GONE);
        }

        // Any change to the hospital name, typed or from setText, discards the picked hospital id,
        // so a name that no longer matches the pick is sent with id 0.
        hospital_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 hospital_id_selected = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Likewise, any change to the doctor name clears the picked doctor id.
        referred_to_doctor_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                client_id_selected = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With a JsonData extra the screen edits an existing referral, filling each field from the
        // same keys the submission sends.
        if (extents != null)
        {
            if (extents.containsKey("JsonData"))
            {
                try
                {
                    jsonObject = new JSONObject(extents.getString("JsonData"));
                    hospital_name_edt.setText(jsonObject.getString("hospital_name"));
                    contact_person_name_edt.setText(jsonObject.getString("contact_person_name"));
                    contact_person_number_edt.setText(jsonObject.getString("contact_person_number"));
                    patient_edt.setText(jsonObject.getString("patient_name"));
                    patient_number_edt.setText(jsonObject.getString("patient_contact_number"));
                    referred_to_doctor_edt.setText(jsonObject.getString("referred_to_doctor_name"));
                    reason_referral_edt.setText(jsonObject.getString("reason_for_referral"));
                    // The ids are read after the setText calls because those calls fire the text
                    // watchers, which zero them; in the reverse order an edited referral would
                    // lose its hospital and doctor ids.
                    hospital_id_selected = jsonObject.getInt("hospital_id");
                    client_id_selected = jsonObject.getInt("referred_to_doc_id");
                    id = jsonObject.getInt("id");
                }
                catch (JSONException e)
                {
                    // A missing key or bad JSON stops prefilling at that point; fields already set
                    // keep their values, and the rest, including ids not yet read, stay as they
                    // were.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar home button acts, going back; true is returned for every item, marking
        // each as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Installs the custom toolbar, shows the stored username through DataBaseHelper, enlarges the
     * title on tablets and clears the activity title so only the custom title text view shows.
     */
    private void setSupport() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.txt);
        SharedPreferences myPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String username = myPrefs.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(mToolbar, username);
        boolean tablet = getResources().getBoolean(R.bool.isTablet);
        toolbarTitle.setVisibility(View.VISIBLE);
        if (tablet) {
            toolbarTitle.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        toolbarTitle.setText(R.string.add_referral);
        this.setTitle("");
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Request codes 1004 and 102 here are the ones onActivityResult matches to fill the
        // hospital and doctor fields.
        switch (v.getId()) {
            case R.id.select_clinic:
                Intent intent = new Intent(AddReferral.this, ViewAllIncharges.class);
                intent.putExtra("fromVisits", false);
                intent.putExtra("fromClients", true);
                startActivityForResult(intent, 1004);
                break;
            case R.id.select_doctor:
                Intent ass_clients = new Intent(AddReferral.this, AssigneDoctorChemist.class);
                ass_clients.putExtra("zone_id_firm", 0);
                ass_clients.putExtra("city_firm", "");
                ass_clients.putExtra("already_assigned_clients", "0");
                startActivityForResult(ass_clients, 102);
                break;
            case R.id.submit :
                AddReferralData();
                break;
        }
    }

    /**
     * Validates and posts the form. Checks run in order: network, hospital name, contact name,
     * contact number, patient name, patient number, doctor name. The first failure shows its alert
     * and nothing is sent; the reason field may be empty.
     */
    private void AddReferralData() {

        if (!ConnectionDetector.checkNetworkStatus(AddReferral.this)) {
            Helperfunctions.open_alert_dialog(this, "", this.getString(R.string.internet_error));
            return;
        } else if (hospital_name_edt.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", this.getString(R.string.enter_hospital_name));
            return;
        }
        else if (contact_person_name_edt.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", this.getString(R.string.enter_contact_person_name));
            return;
        }
        else if (contact_person_number_edt.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", this.getString(R.string.enter_contact_person_number));
            return;
        }
        else if (patient_edt.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", this.getString(R.string.enter_patient_name));
            return;
        }
        else if (patient_number_edt.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", this.getString(R.string.enter_pateint_number));
            return;
        }
        else if (referred_to_doctor_edt.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", "Please enter doctor name");
            return;
        }

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        String url = LoginActivity.BaseUrl + "mobileapp/addUpdateReferralData/format/json";
        // The server receives an array holding the single referral object, serialized into the
        // data parameter.
        JSONArray jsonArray = new JSONArray();
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hospital_name", hospital_name_edt.getText().toString().trim());
            jsonObject.put("hospital_name", hospital_name_edt.getText().toString().trim());
            // Both ids go as strings; 0 means the name was typed rather than picked.
            jsonObject.put("hospital_id", String.valueOf(hospital_id_selected));
            jsonObject.put("contact_person_name", contact_person_name_edt.getText().toString());
            jsonObject.put("contact_person_number", contact_person_number_edt.getText().toString());
            jsonObject.put("patient_name", patient_edt.getText().toString());
            jsonObject.put("patient_contact_number", patient_number_edt.getText().toString());
            jsonObject.put("referred_to_doctor_name", referred_to_doctor_edt.getText().toString());
            jsonObject.put("referred_to_doc_id", String.valueOf(client_id_selected));
            jsonObject.put("emp_id", SessionManager.getValue(this, "empID"));
            jsonObject.put("reason_for_referral", reason_referral_edt.getText().toString().trim());
            // A new referral has id 0 and omits the key; one loaded from JsonData includes it.
            if (id != 0)
                jsonObject.put("id", id);
            jsonArray.put(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // When a put throws, the object never reaches the array, so an empty array is sent.
        nameValuePairs.add(new BasicNameValuePair("data", jsonArray.toString()));
        nameValuePairs.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // log only the payload, never the request key
        Log.d("ReferralData", "Data " + jsonArray);
        // Passes this activity as the ApiCallInterface whose OnTaskComplete handles the reply; 101
        // is the request code, which OnTaskComplete does not check.
        asyncCalls = new AsyncCalls(nameValuePairs, url, this, this, 101);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hospital pick: setText fires the hospital watcher, which zeroes the id, so the id must
        // be assigned after it. The contact fields are overwritten only when the picker returned
        // values for them.
        if (RESULT_OK == resultCode && requestCode == 1004)
        {
            String hospital_name = data.getExtras().getString("hospital_name");
            String contact_person_name = data.getExtras().getString("contact_person");
            String contact_number = data.getExtras().getString("contact_number");
            hospital_name_edt.setText(hospital_name);
            hospital_id_selected = data.getExtras().getInt("hospital_id");
            Log.d("HospitalData", "Data " + hospital_id_selected + " " + hospital_name);
            if (contact_person_name != null)
                contact_person_name_edt.setText(contact_person_name);
            if (contact_number != null)
                contact_person_number_edt.setText(contact_number);
        }
        else if (requestCode == 102 && resultCode == RESULT_OK) {
            // Doctor pick: the name is set before the id for the same watcher reason; selected_ids
            // arrives as a string and is parsed, so a returned "57" is stored as 57.
            referred_to_doctor_edt.setText(data.getStringExtra("selected_name"));
            client_id_selected = Integer.parseInt(data.getStringExtra("selected_ids"));
        }
    }

    /**
     * Handles the submission reply. A status of "true" in any case shows a message in a dialog
     * that can only be closed with OK: msg_fr when the language setting is fr and that key exists,
     * otherwise msg. OK returns RESULT_OK to the starting activity and closes this screen. Any
     * other status shows msg in a plain alert, and unparseable JSON only prints a stack trace.
     */
    @Override
    public void OnTaskComplete(String result, int id)
    {
        Log.d("ReferralAdd", "" + result);
        try
        {
            JSONObject response = new JSONObject(result);
            if (response.getString("status").equalsIgnoreCase("true")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddReferral.this);
                builder.setTitle("");
                if (Utils.GetLanguageSettings(this).equalsIgnoreCase("fr") && response.has("msg_fr")) {
                    builder.setMessage(response.getString("msg_fr"));
                } else {
                    builder.setMessage(response.getString("msg"));
                }
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent mIntent = new Intent();
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Helperfunctions.open_alert_dialog(this, "", response.getString("msg"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
