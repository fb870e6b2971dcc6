/*
 * Collects one sample pickup record on a form and saves it locally through Utils. The user picks a
 * center type and then either a listed center or, for type OTHER, a typed center name and a zone;
 * spinner listeners copy that choice into the shared fields Category, CenterId, CenterCode and
 * selectZoneId. The form also gathers a picked date and time, patients added or edited through
 * AddPatient, a contact name, a sample source, an optional signature and photo attachment, and a
 * location read once at creation. getSessionData has to run before the zone spinner and the
 * center-type listener are built, because it fills the zone lists they read. On submit the inputs
 * are checked in order, one header row plus one row per patient are built,
 * Utils.insertPickUpAndDropSample stores them, and a confirmation dialog closes the screen.
 */
package com.belnonia.SampleCollections.pickup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.Gpstracker;
import com.belnonia.PermissionUtils;
import com.belnonia.R;
import com.belnonia.SampleCollections.center.CenterPojo;
import com.belnonia.SampleCollections.pickup.adapter.PatientAdapter;
import com.belnonia.SampleCollections.pickup.adapter.PatientPojo;
import com.belnonia.SampleCollections.pickup.patient.AddPatient;
import com.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PickupCollection extends AppCompatActivity {

    PatientAdapter patientAdapter;
    RecyclerView patientRv;
    SignaturePad mSignaturePad;
    /**
     * The AddPatient result handler edits or appends to this list by position and then notifies
     * patientAdapter, which is built over it in onCreate.
     */
    ArrayList<PatientPojo> mPatientList = new ArrayList<>();
    ImageView addPatient, attachmentImg;
    TextView centerCodeTxt, dateAndTime;
    EditText nameOfNTEP, remark, labEt, centerCodeEt, centerNameEdt;
    /**
     * sampleFrom starts as "Public" so the header row has a value even if the radio group never
     * changes. attachmentPath stays empty unless a gallery copy or a camera capture succeeds, and
     * it is stored as file_path.
     */
    String sampleFrom = "Public", attachmentPath = "";
    ArrayList<String> mCenterTypeList = new ArrayList<>();
    /**
     * These are written only by the spinner listeners and read by submitTransactions. They stay
     * null until the user makes a choice, and a later choice overwrites an earlier one.
     */
    String Category, CenterId, selectZoneId, CenterCode;
    ArrayList<CenterPojo> mCenterList = new ArrayList<>();
    /**
     * Parallel lists that getSessionData fills. Index 0 holds the placeholder pair ("0",
     * select-zone text), so a zone spinner position maps straight to the id at the same index.
     */
    ArrayList<String> mZoneIds = new ArrayList<>(), mZoneNames = new ArrayList<>();
    Utils mUtils;
    TextView mZoneSpnTxt, mCenterNameTxt, mCenterTypeNameTxt;
    Spinner mCenterTypeSpn, mCenterSpn, mZoneSpn;
    String DBNAME, EMPID;
    RadioGroup sampleFromRG;
    /**
     * These stay 0.0 when getLocation gets no fix, and that is what gets stored in the header row.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Set by the signature pad listener. At submit it decides whether a signature JPEG is written
     * at all.
     */
    boolean isSigned = false;
    /**
     * Holds the absolute path of the file the camera is told to write into. The camera result
     * handler copies it into attachmentPath only after a successful capture.
     */
    String cameraPath = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is cleared after super has filled it, so nothing saved here reaches onCreate
        // after recreation. The form then comes back empty.
        outState.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_pickup_activity);

        // Must come before the zone adapter is created and before the center-type listener reads
        // mZoneIds, because it fills both zone lists.
        getSessionData();
        mUtils = new Utils();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.pick_up_sample);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCenterTypeNameTxt = findViewById(R.id.mCenterTypeNameTxt);
        mCenterNameTxt = findViewById(R.id.mCenterNameTxt);
        centerNameEdt = findViewById(R.id.centerNameEdt);
        remark = findViewById(R.id.remark);
        labEt = findViewById(R.id.labEt);
        mCenterTypeSpn = findViewById(R.id.mCenterTypeSpn);
        mCenterSpn = findViewById(R.id.mCenterSpn);
        centerCodeEt = findViewById(R.id.centerCodeEt);
        centerCodeTxt = findViewById(R.id.centerCodeTxt);
        mZoneSpnTxt = findViewById(R.id.mZoneSpnTxt);
        mZoneSpn = findViewById(R.id.mZoneSpn);
        dateAndTime = findViewById(R.id.dateAndTime);
        dateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(dateAndTime);
            }
        });

        // Entry 0 of this list is treated as a placeholder by the center-type listener and by
        // submitTransactions.
        mCenterTypeList = mUtils.getCenterCategory(getBaseContext(), "0");
        if (mCenterTypeList.size() > 0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mCenterTypeList);
            mCenterTypeSpn.setAdapter(dataAdapter);
            mCenterTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    // Dependent views are hidden first so that a stale center or code from an
                    // earlier type is not shown. Position 0 returns here and leaves them hidden.
                    mCenterList.clear();
                    mCenterSpn.setVisibility(View.GONE);
                    mCenterNameTxt.setVisibility(View.GONE);
                    centerCodeEt.setVisibility(View.GONE);
                    centerCodeTxt.setVisibility(View.GONE);
                    if (pos == 0) {
                        return;
                    }

                    Category = mCenterTypeList.get(pos);
                    // For OTHER, the user types the center name and picks a zone. CenterId is
                    // fixed to "0", and selectZoneId starts from the zone spinner's current
                    // position, which is "0" while the placeholder is selected. The zone listener
                    // then updates it.
                    if (Category.equalsIgnoreCase("OTHER")) {
                        mCenterNameTxt.setVisibility(View.VISIBLE);
                        centerNameEdt.setVisibility(View.VISIBLE);
                        mZoneSpnTxt.setVisibility(View.VISIBLE);
                        mZoneSpn.setVisibility(View.VISIBLE);
                        CenterId = "0";
                        selectZoneId = mZoneIds.get(mZoneSpn.getSelectedItemPosition());
                    } else {
                        centerNameEdt.setVisibility(View.GONE);
                        mZoneSpnTxt.setVisibility(View.GONE);
                        mZoneSpn.setVisibility(View.GONE);

                        // Each other type loads its centers from Utils. ArrayAdapter shows each
                        // CenterPojo by its toString text, and position 0 of this list is skipped
                        // by the center listener.
                        mCenterList = mUtils.getCenterByCategory(getBaseContext(), Category, "0");
                        if (mCenterList.size() > 0) {
                            ArrayAdapter<CenterPojo> dataAdapter = new ArrayAdapter<CenterPojo>(PickupCollection.this, android.R.layout.simple_list_item_1, mCenterList);
                            mCenterSpn.setAdapter(dataAdapter);

                            mCenterNameTxt.setVisibility(View.VISIBLE);
                            mCenterSpn.setVisibility(View.VISIBLE);
                        } else {
                            mCenterNameTxt.setVisibility(View.GONE);
                            mCenterSpn.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            mCenterSpn.setVisibility(View.GONE);
            mCenterNameTxt.setVisibility(View.GONE);
        }

        mCenterSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                centerCodeEt.setVisibility(View.GONE);
                centerCodeTxt.setVisibility(View.GONE);
                // The placeholder row only hides the code fields. CenterId, CenterCode and
                // selectZoneId keep whatever a previous selection set.
                if (pos == 0) {
                    return;
                }

                // The chosen center supplies the id, code and zone. Its name is written into
                // centerNameEdt, which is hidden in this branch, because submitTransactions reads
                // center_name from that field for every type.
                CenterId = mCenterList.get(pos).getCenterId();
                CenterCode = mCenterList.get(pos).getCenterCode();
                String CenterName = mCenterList.get(pos).getCenterName();

                centerCodeEt.setVisibility(View.VISIBLE);
                centerCodeTxt.setVisibility(View.VISIBLE);
                centerCodeEt.setText(CenterCode);
                centerNameEdt.setText(CenterName);

                selectZoneId = mCenterList.get(pos).getZoneId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Names come from mZoneNames and ids from mZoneIds at the same index. With Zone "5,7" and
        // zones_name "A,B", the ids are ["0","5","7"], so picking "B" (position 2) sets
        // selectZoneId to "7".
        ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mZoneNames);
        mZoneSpn.setAdapter(zoneAdapter);
        mZoneSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The placeholder row leaves selectZoneId as it was, and submit rejects position 0
                // for OTHER anyway.
                if (pos == 0) {
                    return;
                }
                selectZoneId = mZoneIds.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        patientRv = findViewById(R.id.patientRv);
        (patientAdapter = new PatientAdapter(getBaseContext(), mPatientList, false, new PatientAdapter.OnPatientClickListener() {
            @Override
            public void OnPatientClick(PatientPojo patientPojo, int isPosition) {
                Intent addPickupDrop = new Intent(PickupCollection.this, AddPatient.class);
                addPickupDrop.putExtra("isEdit", true);
                addPickupDrop.putExtra("isPosition", isPosition);
                addPickupDrop.putExtra("nikshay_id", patientPojo.getNikshayId());
                addPickupDrop.putExtra("test_type", patientPojo.getTestType());
                addPickupDrop.putExtra("sample_type", patientPojo.getSampleType());
                addPickupDrop.putExtra("typology_id", patientPojo.getTypologyId());
                addPickupDrop.putExtra("typology_name", patientPojo.getTypologyName());
                addPickupDrop.putExtra("patient_name", patientPojo.getPatientName());
                addPickupDrop.putExtra("age", patientPojo.getAge());
                addPickupDrop.putExtra("gender", patientPojo.getGender());
                addPickupDrop.putExtra("contact_no", patientPojo.getContactNo());
                addPickupDrop.putExtra("address", patientPojo.getAddress());
                someActivityResultLauncher.launch(addPickupDrop);
            }
        })).setIsDelete();
        patientRv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        patientRv.setAdapter(patientAdapter);

        addPatient = findViewById(R.id.addPatient);
        addPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add mode sends no position. The result handler appends a new patient whenever
                // the returned isPosition is missing, which defaults to -1.
                Intent addPickupDrop = new Intent(PickupCollection.this, AddPatient.class);
                addPickupDrop.putExtra("isEdit", false);
                someActivityResultLauncher.launch(addPickupDrop);
            }
        });

        nameOfNTEP = findViewById(R.id.nameOfNTEP);
        sampleFromRG = findViewById(R.id.sampleFromRG);
        sampleFromRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // sampleFrom becomes the visible label of the checked button, so the stored value
                // follows the layout text.
                RadioButton radioButton = findViewById(checkedId);
                sampleFrom = radioButton.getText().toString();
            }
        });
        mSignaturePad = findViewById(R.id.signature_pad);
        TextView signatureClear = findViewById(R.id.signatureClear);
        signatureClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });
        // isSigned turns true as soon as a stroke starts and false when the pad reports a clear.
        // Only the boolean is checked at submit, not the bitmap content.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                isSigned = true;
            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {
                isSigned = false;
            }
        });

        attachmentImg = findViewById(R.id.attachmentImg);
        Button attachmentBtn = findViewById(R.id.attachmentBtn);
        attachmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachmentPicker();
            }
        });

        Button submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTransactions();
            }
        });

        // The location is read once here and is not refreshed before submit.
        getLocation();

    }


    /**
     * Option 0 takes a photo and option 1 picks an existing image. The two paths finish in
     * different result launchers, but both end by setting attachmentPath and showing a preview.
     */
    private void attachmentPicker() {
        final CharSequence[] options = {getString(R.string.camera_pic), getString(R.string.choose_form_gallery)};

        AlertDialog.Builder builder = new AlertDialog.Builder(PickupCollection.this);
        builder.setTitle(getString(R.string.choose_an_attachment));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        // When checkPermission returns false it has only asked for the permission,
                        // so the camera is not started in this call.
                        if (checkPermission(101)) {
                            dispatchTakePictureIntent();
                        }
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        galleryResultLauncher.launch(intent);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * From Q on only CAMERA is needed. From M up to below Q, storage read/write are requested as
     * well. Below M, permissions are granted at install time, so it returns true without asking.
     * requestCode is passed straight to requestPermissions.
     */
    private boolean checkPermission(int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] permissions = {Manifest.permission.CAMERA};
            if (!PermissionUtils.hasPermissions(PickupCollection.this, permissions)) {
                requestPermissions(permissions, requestCode);
                return false;
            } else {
                return true;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (!PermissionUtils.hasPermissions(PickupCollection.this, permissions)) {
                    requestPermissions(permissions, requestCode);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * The camera writes the full-size image into a file created beforehand instead of returning
     * data. Any unexpected exception here is only printed.
     */
    private void dispatchTakePictureIntent() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile("jpeg");
                    // The path is kept before the camera runs because the camera writes straight
                    // into this file through EXTRA_OUTPUT and returns no data. The result handler
                    // takes it as the attachment only when the capture succeeds.
                    cameraPath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    Toast.makeText(PickupCollection.this, ex.toString(), Toast.LENGTH_SHORT).show();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photoFile));
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    cameraResultLauncher.launch(takePictureIntent);
                } else {
                    Toast.makeText(PickupCollection.this, "Unable to get file", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(PickupCollection.this, "Unable to get file", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used for both the camera photo and the signature JPEG. createTempFile appends a unique
     * number after the prefix, so two calls in the same second still give different files, for
     * example smaple_<yyMddHHmmss>_<number>.jpeg.
     */
    private File createImageFile(String extension) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyMddHHmmss").format(new Date());
        String imageFileName = "smaple_" + timeStamp + "_";
        // The folder sits under the app-specific external files directory and is created on first
        // use.
        File storageDir = getExternalFilesDir("/Belnonia/StockAttachment/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = File.createTempFile(imageFileName, /* prefix */
                "." + extension, /* suffix */
                storageDir      /* directory */
        );

        // The second argument false makes each flag apply to all users, not only the owner.
        image.setReadable(true, false);
        image.setWritable(true, false);
        image.setExecutable(true, false);
        return image;
    }

    /**
     * A GPS fix is preferred whenever one exists, even when a network fix is also present. The
     * network fix is used only when GPS is null. With neither fix, the earlier 0.0 values remain.
     */
    private void getLocation() {
        Gpstracker g = new Gpstracker(getBaseContext());
        if (g.canGetLocation()) {

            GpsTrackerCriteria location = new GpsTrackerCriteria(getBaseContext());
            if (location.getLocation() != null) {
                Location CurrentLocation_gps = location.getLocation_gps(getBaseContext());
                Location CurrentLocation_network = location.getLocation_network(getBaseContext());

                if (CurrentLocation_gps != null && CurrentLocation_network != null) {
                    latitude = CurrentLocation_gps.getLatitude();
                    longitude = CurrentLocation_gps.getLongitude();
                } else if (CurrentLocation_gps != null) {
                    latitude = CurrentLocation_gps.getLatitude();
                    longitude = CurrentLocation_gps.getLongitude();
                } else if (CurrentLocation_network != null) {
                    latitude = CurrentLocation_network.getLatitude();
                    longitude = CurrentLocation_network.getLongitude();
                }
            }
        }
    }


    /**
     * Zone and zones_name are comma-separated lists that must have the same number of entries for
     * ids and names to line up. For example, "3,8" and "North,South" give ids ["0","3","8"] and
     * names [select, "North", "South"]. An empty preference splits into one empty string, which
     * adds an empty entry after the placeholder.
     */
    private void getSessionData() {
        SharedPreferences sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DBNAME = sharedPref.getString("dbname", "");
        EMPID = sharedPref.getString("empID", "");
        String Zone = sharedPref.getString("Zone", "");
        String zones_name = sharedPref.getString("zones_name", "");
        String[] zoneArray = Zone.split(",");
        String[] zonesNameArray = zones_name.split(",");
        mZoneNames.add(getString(R.string.select_zone));
        mZoneIds.add("0");
        mZoneIds.addAll(Arrays.asList(zoneArray));
        mZoneNames.addAll(Arrays.asList(zonesNameArray));
    }

    /**
     * The picked content Uri is copied into the app folder and the copy's path is stored. When the
     * copy returns null, an alert is shown and any earlier attachment is kept.
     */
    ActivityResultLauncher<Intent> galleryResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        if (data.getData() == null) {
                            return;
                        }

                        String copiedPath = Utils.copyImageToAppFolderAppSpecific(PickupCollection.this, data.getData());
                        if (copiedPath == null) {
                            Utils.open_alert_dialog(PickupCollection.this, "", "Unable to attach file. File might not be available on your local storage.");
                            return;
                        }
                        attachmentPath = copiedPath;

                        Glide.with(getBaseContext()).load(attachmentPath).centerCrop().into(attachmentImg);
                        attachmentImg.setVisibility(View.VISIBLE);

                    }
                }
            });

    /**
     * Only RESULT_OK takes cameraPath. On cancel, attachmentPath keeps its previous value.
     */
    ActivityResultLauncher<Intent> cameraResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    attachmentPath = cameraPath;
                    if (attachmentPath != null) {
                        if (!attachmentPath.equalsIgnoreCase("-1")) {
                            Glide.with(getBaseContext()).load(attachmentPath).centerCrop().into(attachmentImg);
                            attachmentImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

    /**
     * The reply uses keys such as nikshayId, sampleType, patientName, patientAge and contactNo,
     * which differ from the snake_case keys sent in the edit intent. Only test_type, typology_id,
     * typology_name, gender and address share the same name in both directions.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        int isPosition = data.getIntExtra("isPosition", -1);
                        if (isPosition != -1) {
                            // An edit changes the existing PatientPojo in place and redraws only
                            // that row.
                            PatientPojo patientPojo = mPatientList.get(isPosition);
                            patientPojo.setNikshayId(data.getStringExtra("nikshayId"));
                            patientPojo.setTestType(data.getStringExtra("test_type"));
                            patientPojo.setSampleType(data.getStringExtra("sampleType"));
                            patientPojo.setTypologyId(data.getStringExtra("typology_id"));
                            patientPojo.setTypologyName(data.getStringExtra("typology_name"));
                            patientPojo.setPatientName(data.getStringExtra("patientName"));
                            patientPojo.setAge(data.getStringExtra("patientAge"));
                            patientPojo.setGender(data.getStringExtra("gender"));
                            patientPojo.setContactNo(data.getStringExtra("contactNo"));
                            patientPojo.setAddress(data.getStringExtra("address"));
                            mPatientList.set(isPosition, patientPojo);
                            patientAdapter.notifyItemChanged(isPosition);
                        } else {
                            // A new patient is appended and the whole list is redrawn.
                            PatientPojo patientPojo = new PatientPojo();
                            patientPojo.setNikshayId(data.getStringExtra("nikshayId"));
                            patientPojo.setTestType(data.getStringExtra("test_type"));
                            patientPojo.setSampleType(data.getStringExtra("sampleType"));
                            patientPojo.setTypologyId(data.getStringExtra("typology_id"));
                            patientPojo.setTypologyName(data.getStringExtra("typology_name"));
                            patientPojo.setPatientName(data.getStringExtra("patientName"));
                            patientPojo.setAge(data.getStringExtra("patientAge"));
                            patientPojo.setGender(data.getStringExtra("gender"));
                            patientPojo.setContactNo(data.getStringExtra("contactNo"));
                            patientPojo.setAddress(data.getStringExtra("address"));
                            mPatientList.add(patientPojo);
                            patientAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

    /**
     * The checks run in this order: center type, then the center fields for that type, then date
     * and time, then at least one patient, then the contact name. The first failure shows a popup
     * and returns, so nothing is written.
     */
    private void submitTransactions() {

        if (mCenterTypeSpn == null || mCenterTypeSpn.getSelectedItemPosition() == 0) {
            popupMsg(getString(R.string.please_select_center_type));
            return;
        } else {

            // The type text is looked up again instead of using Category, so the OTHER rule
            // follows what the spinner currently shows.
            if (mCenterTypeList.get(mCenterTypeSpn.getSelectedItemPosition()).equalsIgnoreCase("OTHER")) {

                if (centerNameEdt.getText().toString().trim().length() == 0) {
                    popupMsg(getString(R.string.please_enter_center_name));
                    return;
                }
                if (mZoneSpn.getSelectedItemPosition() == 0) {
                    popupMsg(getString(R.string.please_select_zome));
                    return;
                }
            } else {
                if (mCenterList.size() == 0 || mCenterSpn.getSelectedItemPosition() == 0) {
                    popupMsg(getString(R.string.please_select_center));
                    return;
                }
            }

        }

        try {
            if (dateAndTime.getText().toString().trim().length() == 0) {
                popupMsg(getString(R.string.please_select_date_and_time));
                return;
            }

            if (mPatientList.size() == 0) {
                popupMsg(getString(R.string.please_add_patient_details));
                return;
            }
            if (nameOfNTEP.getText().toString().trim().length() == 0) {
                popupMsg(getString(R.string.please_enter_name_of_ntep));
                return;
            }

            // Without a signature, signature_details is stored as an empty string.
            String signatureDetails = "";
            if (isSigned) {
                Bitmap mBitmap = mSignaturePad.getSignatureBitmap();
                // If creating or writing this file throws IOException, the catch below only prints
                // it. In that case nothing is inserted and no confirmation appears.
                File outputFile = createImageFile("jpeg");

                saveBitmapToJPG(mBitmap, outputFile);
                signatureDetails = outputFile.getAbsolutePath();
            }

            ArrayList<ContentValues> transactionsList = new ArrayList<>();
            // The patient rows get the submit time in yyyy-MM-dd HH:mm:ss with an English locale.
            // The header's datetime is the picked text in dd-MM-yyyy HH:mm:ss, so the two use
            // different orders.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String date = dateFormat.format(new Date());

            ContentValues infoValues;
            for (PatientPojo obj : mPatientList) {
                infoValues = new ContentValues();
                // Each patient row carries empty server_id, pickup_drop_id and sample_transaction
                // values, and "0" for is_drop and transaction_type. These are passed along with
                // the header in a single call.
                infoValues.put("server_id", "");
                infoValues.put("pickup_drop_id", "");
                infoValues.put("datetime", date);
                infoValues.put("patient_name", obj.getPatientName());
                infoValues.put("nikshay_id", obj.getNikshayId());
                infoValues.put("age", obj.getAge());
                infoValues.put("gender", obj.getGender());
                infoValues.put("contact_no", obj.getContactNo());
                infoValues.put("address", obj.getAddress());
                infoValues.put("typology_id", obj.getTypologyId());
                infoValues.put("typology_name", obj.getTypologyName());
                infoValues.put("sample_type", obj.getSampleType());
                infoValues.put("test_type", obj.getTestType());
                infoValues.put("is_drop", "0");
                infoValues.put("transaction_type", "0");
                infoValues.put("sample_transaction", "");
                transactionsList.add(infoValues);
            }

            // The header row carries the shared spinner fields, the location as strings, the
            // attachment and signature paths, and is_sync "0". Fields the form does not collect,
            // such as contact_number, lab_no and patient_details, are left empty.
            ContentValues object = new ContentValues();
            object.put("server_id", "0");
            object.put("center_id", CenterId);
            object.put("zone_id", selectZoneId);
            object.put("center_name", centerNameEdt.getText().toString());
            object.put("category", Category);
            object.put("transaction_type", "0");
            object.put("latitude", String.valueOf(latitude));
            object.put("longitude", String.valueOf(longitude));
            object.put("contact_person", nameOfNTEP.getText().toString());
            object.put("contact_number", "");
            object.put("drop_nikshay_id", "");
            object.put("remark", remark.getText().toString());
            object.put("lab_no", "");
            object.put("sample_from", sampleFrom);
            object.put("patient_details", "");
            object.put("file_path", attachmentPath);
            object.put("signature_details", signatureDetails);
            object.put("datetime", dateAndTime.getText().toString());
            object.put("is_sync", "0");

            Log.w("====>", object.toString());

            mUtils.insertPickUpAndDropSample(getBaseContext(), object, transactionsList, false);

            // The dialog cannot be cancelled, so after a save the only way forward is the button
            // that closes the screen.
            new androidx.appcompat.app.AlertDialog.Builder(PickupCollection.this).setMessage(getString(R.string.added_successfully)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * This is a shared validation popup. OK only dismisses it, leaving the form as entered.
     */
    private void popupMsg(String msg) {
        AlertDialog.Builder adb = new AlertDialog.Builder(PickupCollection.this);
        adb.setTitle(getString(R.string.alert));
        adb.setMessage(msg);
        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        adb.show();
    }


    /**
     * The signature is drawn over an ARGB_8888 canvas filled with white first, because JPEG has no
     * alpha channel and transparent pixels would otherwise not come out white. The result is
     * compressed at quality 80.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * super is not called, so Back only shows the question, and the screen closes only through OK.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(PickupCollection.this);
        alert.setTitle(getString(R.string.alert));
        alert.setMessage(getString(R.string.do_you_want_to_exit));
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert.show();
    }

    /**
     * A date dialog opens first, and choosing a date opens a 24-hour time dialog. Both start at
     * the current date and time. Only after a time is set is the TextView written, with seconds
     * fixed at 00.
     */
    public void openDatePicker(final TextView date) {


        final Calendar currentDate = Calendar.getInstance();
        final Calendar date1 = Calendar.getInstance();
        new DatePickerDialog(PickupCollection.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {

                new TimePickerDialog(PickupCollection.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        date1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date1.set(Calendar.MINUTE, minute);

                        String sdayOfMonth = "";
                        String smonthOfYear = "";
                        String shourOfDay = "";
                        String sminute = "";

                        if (dayOfMonth < 10) {
                            sdayOfMonth = "0" + dayOfMonth;
                        } else {
                            sdayOfMonth = String.valueOf(dayOfMonth);
                        }

                        // monthOfYear is zero-based, so 1 is added before padding. Month index 0
                        // becomes "01".
                        if (monthOfYear + 1 < 10) {
                            smonthOfYear = "0" + (monthOfYear + 1);
                        } else {
                            smonthOfYear = String.valueOf((monthOfYear + 1));
                        }

                        // Every part below 10 gets a leading zero. For example, hour 9 and minute
                        // 7 give "09:07:00".
                        if (hourOfDay < 10) {
                            shourOfDay = "0" + hourOfDay;
                        } else {
                            shourOfDay = String.valueOf(hourOfDay);
                        }

                        if (minute < 10) {
                            sminute = "0" + minute;
                        } else {
                            sminute = String.valueOf(minute);
                        }
                        date.setText(sdayOfMonth + "-" + smonthOfYear + "-" + year + " " + shourOfDay + ":" + sminute + ":00");
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), true).show();

            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)).show();
    }
}
