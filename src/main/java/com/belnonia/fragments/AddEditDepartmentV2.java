/*
 * A form screen for adding or updating one hospital staff entry (a doctor, a nurse or a department
 * contact), which it posts to the server as JSON. onCreate loads session values, fills the
 * department and speciality spinners from the local database, and wires the type radio group to
 * show only the fields that fit the chosen type; in edit mode setUpdateData then prefills
 * everything from intent extras. The type and editId fields are shared state: the radio listener
 * and setUpdateData write them, and submit reads them when building the request. On a successful
 * reply the activity returns RESULT_OK and closes.
 */
package com.belnonia.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.inchargelotus.InchargeTypePoJo;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddEditDepartmentV2 extends AppCompatActivity {

    DataBaseHelper dataBaseHelper;
    String emp_id;
    String DBNAME;
    LinearLayout departmentLayout, designationLayout, specialityLayout, genderLayout;
    EditText nameEt;
    TextView nameTv;
    EditText DesignationEt;
    EditText contactNoEt;
    EditText emailEt;
    Spinner departmentSpn;
    RadioGroup radioGroupGender;
    ArrayList<InchargeTypePoJo> mDepartmentList;
    ArrayList<String> mSpecialityList;
    Spinner specialitySpn;
    boolean isEdit;
    String hospitalId;
    /**
     * Stays "0" for a new entry; setUpdateData replaces it with the "id" extra, and submit sends
     * it only when isEdit is true.
     */
    String editId = "0";
    /**
     * Holds the label text of the checked type radio button, not the server code. It starts as
     * "Doctor", so submit maps to DOCTOR if the listener never fires; label text other than
     * Doctor, Nurse or Department leaves typeName empty in submit.
     */
    String type = "Doctor";
    RadioGroup radioGroupType;
    /**
     * Read from preferences and passed to the speciality query, so the speciality list depends on
     * the logged-in session.
     */
    String division_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_department_v2);
        // Must run before the speciality query and before submit, because it sets division_id and
        // DBNAME.
        getSessionData();

        hospitalId = getIntent().getStringExtra("hospitalId");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // Must be created before getInchargeTypeArray and getDocSpeciality run below, since both
        // read through it.
        dataBaseHelper = new DataBaseHelper(getBaseContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(isEdit ? "Update Department" : "Add Department");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nameTv = findViewById(R.id.nameTv);
        nameEt = findViewById(R.id.nameEt);
        DesignationEt = findViewById(R.id.DesignationEt);
        genderLayout = findViewById(R.id.genderLayout);
        designationLayout = findViewById(R.id.designationLayout);
        departmentLayout = findViewById(R.id.departmentLayout);
        specialityLayout = findViewById(R.id.specialityLayout);
        contactNoEt = findViewById(R.id.contactNoEt);
        emailEt = findViewById(R.id.emailEt);
        radioGroupGender = findViewById(R.id.radioGroupGender);

        departmentSpn = findViewById(R.id.departmentSpn);
        // Position 0 of this list is always the "Select Department" placeholder with id 0, and
        // submit and the required check both treat position 0 as no selection.
        mDepartmentList = getInchargeTypeArray();

        ArrayAdapter dataAdapter_incharge_type = new ArrayAdapter(getBaseContext(), R.layout.spinner_item, mDepartmentList);
        dataAdapter_incharge_type.setDropDownViewResource(R.layout.spinner_item);
        departmentSpn.setAdapter(dataAdapter_incharge_type);

        // submit also treats position 0 of this list as no selection, so the first entry is never
        // sent as a speciality.
        mSpecialityList = dataBaseHelper.getDocSpeciality(division_id,AddEditDepartmentV2.this);
        specialitySpn = findViewById(R.id.specialitySpn);
        ArrayAdapter dataAdapter_speciality = new ArrayAdapter(getBaseContext(), R.layout.spinner_item, mSpecialityList);
        dataAdapter_speciality.setDropDownViewResource(R.layout.spinner_item);
        specialitySpn.setAdapter(dataAdapter_speciality);

        radioGroupType = findViewById(R.id.radioGroup);
        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Besides updating the shared type field, this toggles the layouts. Department
                // shows the designation and department fields and hides speciality and gender; any
                // other label does the reverse and resets the name label to "Name".
                RadioButton checkedRadioButton = findViewById(checkedId);
                type = checkedRadioButton.getText().toString();
                if (checkedRadioButton.getText().toString().equals("Department")) {
                    nameTv.setText("Contact person name");
                    nameEt.setHint("Contact person name");
                    designationLayout.setVisibility(View.VISIBLE);
                    departmentLayout.setVisibility(View.VISIBLE);
                    specialityLayout.setVisibility(View.GONE);
                    genderLayout.setVisibility(View.GONE);
                } else {
                    nameTv.setText("Name");
                    nameEt.setHint("Name");
                    departmentLayout.setVisibility(View.GONE);
                    specialityLayout.setVisibility(View.VISIBLE);
                    genderLayout.setVisibility(View.VISIBLE);
                    designationLayout.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // Runs last because it selects spinner positions and checks radio buttons, which needs the
        // adapters and the type listener already in place.
        if (isEdit)
            setUpdateData();
    }

    /**
     * Reads the record to edit from intent extras. The type extra uses server codes (DOCTOR,
     * NURSE, DEPT), unlike the radio labels. Checking a type button fires the listener, which sets
     * the shared type field to that button's label, so a later submit maps it back to the same
     * code. The local type variable hides the field here.
     */
    private void setUpdateData() {
        String hospitalId = getIntent().getStringExtra("hospitalId");
        editId = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        String deptId = getIntent().getStringExtra("dept_id");
        String designation = getIntent().getStringExtra("designation");
        String contact_no = getIntent().getStringExtra("contact_no");
        String emailid = getIntent().getStringExtra("email_id");
        String speciality = getIntent().getStringExtra("speciality");
        String type = getIntent().getStringExtra("type");
        String gender = getIntent().getStringExtra("gender");


        // An unknown code checks no button and leaves the layouts as onCreate set them.
        switch (type) {
            case "DOCTOR":
                radioGroupType.check(R.id.doctor);
                departmentLayout.setVisibility(View.GONE);
                designationLayout.setVisibility(View.GONE);
                specialityLayout.setVisibility(View.VISIBLE);
                genderLayout.setVisibility(View.VISIBLE);
                break;
            case "NURSE":
                radioGroupType.check(R.id.nurse);
                departmentLayout.setVisibility(View.GONE);
                designationLayout.setVisibility(View.GONE);
                specialityLayout.setVisibility(View.VISIBLE);
                genderLayout.setVisibility(View.VISIBLE);
                break;
            case "DEPT":
                radioGroupType.check(R.id.department);
                nameTv.setText("Contact person name");
                nameEt.setHint("Contact person name");
                departmentLayout.setVisibility(View.VISIBLE);
                specialityLayout.setVisibility(View.GONE);
                genderLayout.setVisibility(View.GONE);
                designationLayout.setVisibility(View.VISIBLE);
                break;
        }

        nameEt.setText(name);


        // Compares the string extra with each entry's int id turned into text. For example, with
        // an empty incharge_type table, dept_id "2" matches "Purchase" and selects position 2.
        // With no match the spinner stays on the placeholder.
        for (int i = 0; i < mDepartmentList.size(); i++) {
            if (deptId.equals(mDepartmentList.get(i).getId() + "")) {
                departmentSpn.setSelection(i);
                break;
            }
        }

        // This is an exact string lookup of the speciality name. The server stores the name, since
        // submit sends the list entry itself and not an id.
        int position = mSpecialityList.indexOf(speciality);
        specialitySpn.setSelection(position);

        DesignationEt.setText(designation);
        contactNoEt.setText(contact_no);
        emailEt.setText(emailid);

        // Values other than "Male" or "Female" leave the gender group as it is.
        switch (gender) {
            case "Male":
                radioGroupGender.check(R.id.male);
                break;
            case "Female":
                radioGroupGender.check(R.id.female);
                break;
        }
    }

    /**
     * Reads every input, blanks the fields that do not belong to the current type, checks the
     * required fields, and then posts one JSON object asynchronously. It returns early, without a
     * request, when validation fails.
     */
    private void submit() {
        String hospitalId = this.hospitalId;
        String name, gender = "", deptId, specialityId = "", designation, contact_no, emailid, typeName = "";

        name = nameEt.getText().toString();
        // Any state other than Male being checked, including nothing checked, gives "Female". The
        // Department branch below blanks it anyway.
        gender = radioGroupGender.getCheckedRadioButtonId() == R.id.male ? "Male" : "Female";
        // The placeholder at position 0 maps to an empty string. Otherwise the entry's numeric id
        // is sent as text, for example position 1 with the built-in list gives "1".
        deptId = departmentSpn.getSelectedItemPosition() > 0 ? mDepartmentList.get(departmentSpn.getSelectedItemPosition()).getId() + "" : "";
        designation = DesignationEt.getText().toString();
        specialityId = specialitySpn.getSelectedItemPosition() > 0 ? mSpecialityList.get(specialitySpn.getSelectedItemPosition()) : "";
        contact_no = contactNoEt.getText().toString();
        emailid = emailEt.getText().toString();

        // Clears values hidden for the chosen type, so stale input typed before switching type is
        // not sent. Doctor and Nurse drop department and designation; Department drops gender and
        // speciality.
        switch (type) {
            case "Doctor":
                typeName = "DOCTOR";
                deptId = "";
                designation = "";
                break;
            case "Nurse":
                typeName = "NURSE";
                deptId = "";
                designation = "";
                break;
            case "Department":
                typeName = "DEPT";
                gender = "";
                specialityId = "";
                break;
        }

        if (name.equals("")) {
            Utils.open_alert_dialog(AddEditDepartmentV2.this, "", "Name is required");
            return;
        }
        // These checks use the shared type label. So a department is required only for Department,
        // and a speciality only for Doctor; Nurse needs neither.
        if (departmentSpn.getSelectedItemPosition() == 0 && this.type.equals("Department")) {
            Utils.open_alert_dialog(AddEditDepartmentV2.this, "", "Department is required");
            return;
        }
        if (specialitySpn.getSelectedItemPosition() == 0 && this.type.equals("Doctor")) {
            Utils.open_alert_dialog(AddEditDepartmentV2.this, "", "Speciality is required");
            return;
        }

        // The request form carries dbname, key and a data field holding a JSON array with a single
        // staff object. A JSON error while building it is only printed, and no request is sent.
        try {
            String url = LoginActivity.BaseUrl + "client/submitHospitalStaffDetails/format/json";
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("dbname", DBNAME));
            nameValuePairList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hospital_id", hospitalId);

            jsonObject.put("dept_id", deptId);
            jsonObject.put("name", name);
            jsonObject.put("designation", designation);
            jsonObject.put("contact_no", contact_no);
            jsonObject.put("email_id", emailid);
            jsonObject.put("speciality", specialityId);
            jsonObject.put("type", typeName);
            jsonObject.put("gender", gender);
            // The id field is what marks the request as an update; a new entry is sent without it.
            if (isEdit) {
                jsonObject.put("id", editId);
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            nameValuePairList.add(new BasicNameValuePair("data", jsonArray.toString()));
            Log.w(">>>>>>>>>>>>>", jsonArray.toString());
            // The callback parses the reply. A "status" of the string "true" shows the server's
            // "msg" in a dialog that cannot be cancelled. Confirming it sets RESULT_OK and
            // finishes, so the caller learns the save succeeded. Any other status, or a reply that
            // fails to parse, shows the generic error and keeps the form open.
            AsyncCalls calls = new AsyncCalls(nameValuePairList, url, AddEditDepartmentV2.this, new ApiCallInterface() {
                @Override
                public void OnTaskComplete(String result, int loginId) {

                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("status").equals("true")) {
                            new AlertDialog.Builder(AddEditDepartmentV2.this).setCancelable(false).setMessage(object.getString("msg")).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();

                        } else {
                            Utils.open_alert_dialog(AddEditDepartmentV2.this, "", getString(R.string.something_went_wrong_try_again));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.open_alert_dialog(AddEditDepartmentV2.this, "", getString(R.string.something_went_wrong_try_again));
                    }
                    Log.w(">>>>>>>>>>>>>", result);
                }
            }, 100);

            // Runs on the shared thread pool, so the request does not wait behind other tasks on
            // the default serial executor.
            calls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing preferences become empty strings, which then go into the request and the speciality
     * query.
     */
    private void getSessionData() {
        SharedPreferences sp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DBNAME = sp.getString("dbname", "");
        emp_id = sp.getString("empID", "");
        division_id = sp.getString("division_id", "");
    }


    /**
     * Builds the department spinner list: the placeholder first, then one entry per row of
     * incharge_type, using the type column as the label and server_id as the id. The two built-in
     * entries appear only when the table is empty.
     */
    private ArrayList<InchargeTypePoJo> getInchargeTypeArray() {
        ArrayList<InchargeTypePoJo> deptsList = new ArrayList<>();

        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM incharge_type", null);

        // Built-in departments are offered only when the local table is empty
        if (c.getCount() == 0) {
            deptsList.add(new InchargeTypePoJo("Select Department", 0));
            deptsList.add(new InchargeTypePoJo("OT", 1));
            deptsList.add(new InchargeTypePoJo("Purchase", 2));
        } else {
            deptsList.add(new InchargeTypePoJo("Select Department", 0));
        }

        // Rows are appended after the placeholder in the order the query returns them. The cursor
        // is closed once the loop ends.
        if (c.moveToFirst()) {
            do {
                InchargeTypePoJo pojo = new InchargeTypePoJo(c.getString(c.getColumnIndex("type")), c.getInt(c.getColumnIndex("server_id")));
                deptsList.add(pojo);
            } while (c.moveToNext());
        }
        c.close();
        return deptsList;
    }
}
