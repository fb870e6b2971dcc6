/*
 * Records a sample drop at a center and stores it locally through Utils. onCreate reads zone lists
 * and session values from shared preferences. It then wires the center-type, center and zone
 * spinners, the patient list, the signature pad, the attachment picker and the submit button, and
 * takes one location fix. Spinner callbacks, the three result launchers and the signature listener
 * write into shared fields (CenterId, Category, selectZoneId, attachmentPath, mPatientList,
 * isSigned). submitTransactions later checks those fields and turns them into one header row plus
 * one row per patient. getSessionData must run before the zone adapter is built, because it fills
 * the lists that adapter shows.
 */
package com.belnonia.SampleCollections.drop;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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
import com.belnonia.SampleCollections.drop.dropPatient.DropPatientListActivity;
import com.belnonia.SampleCollections.pickup.adapter.PatientAdapter;
import com.belnonia.SampleCollections.pickup.adapter.PatientPojo;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropCollection extends AppCompatActivity {

    /**
     * Patients returned by the patient picker. The same list object backs patientAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList<PatientPojo> mPatientList = new ArrayList<>();
    PatientAdapter patientAdapter;
    RecyclerView patientRv;
    EditText remark, labEt, nameOfNTEP;
    /**
     * Selection state written by the spinner listeners and read by submitTransactions; CenterId is
     * "0" for the OTHER category. DBNAME and EMPID come from shared preferences in getSessionData.
     */
    String CenterId, CenterCode, Category, DBNAME, EMPID;
    /**
     * Absolute path of the chosen attachment, or empty when none was chosen; it is stored as
     * file_path on submit.
     */
    String attachmentPath = "";
    /**
     * Path of the file handed to the camera as EXTRA_OUTPUT. It becomes attachmentPath only once
     * the camera returns RESULT_OK.
     */
    String pendingCameraPath = "";
    ImageView attachmentImg;
    TextView centerCodeTxt, dateAndTime, mCenterTypeNameTxt, mCenterNameTxt;
    EditText centerCodeEt, centerNameEdt;
    ImageView addPatient;
    ArrayList<String> mCenterTypeList = new ArrayList<>();
    ArrayList<CenterPojo> mCenterList = new ArrayList<>();
    /**
     * Filled once by getLocation during onCreate. Stays 0.0 when no fix is available and is sent
     * as text in the header.
     */
    double latitude = 0.0, longitude = 0.0;
    Spinner mCenterTypeSpn, mCenterSpn, mZoneSpn;
    /**
     * True from the first stroke until the pad is cleared; only then is a signature image written
     * on submit.
     */
    boolean isSigned = false;
    SignaturePad mSignaturePad;
    /**
     * Parallel lists indexed by zone spinner position: index 0 holds the placeholder id "0" with a
     * prompt label, and the rest come from comma-separated preference strings.
     */
    ArrayList<String> mZoneIds = new ArrayList<>();
    ArrayList<String> mZoneNames = new ArrayList<>();
    TextView mZoneSpnTxt;
    /**
     * Zone sent with the header. It is taken from the selected stored center, or from the zone
     * spinner for the OTHER category.
     */
    String selectZoneId, ZONEID;
    Utils mUtils;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Whatever super stored, such as view state, is emptied here, so a recreated activity
        // starts with blank inputs instead of restoring them.
        outState.clear();
    }

    /**
     * Sets up the screen in dependency order: session data first, then views and listeners, then a
     * single location read.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sample_drop_activity);
        // Must come before the zone adapter below, which shows mZoneNames as filled here.
        getSessionData();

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
            public void onClick(View v) {
                openDatePicker(dateAndTime);
            }
        });

        // Position 0 of this list is treated as no selection, both by the listener below and by
        // submitTransactions.
        mCenterTypeList = mUtils.getCenterCategory(getBaseContext(), "1");
        if (mCenterTypeList.size() > 0) {
            final ArrayAdapter<String> adapterCenterType = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mCenterTypeList);
            mCenterTypeSpn.setAdapter(adapterCenterType);
            mCenterTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Each type change first resets the center views and list, so a center from
                    // the previous type can't stay visible or selectable.
                    mCenterList.clear();
                    mCenterSpn.setVisibility(View.GONE);
                    mCenterNameTxt.setVisibility(View.GONE);
                    centerCodeEt.setVisibility(View.GONE);
                    centerCodeTxt.setVisibility(View.GONE);
                    // Position 0 only leaves the center views hidden; Category keeps whatever
                    // value it had before.
                    if (position == 0) {

                    } else {
                        Category = mCenterTypeList.get(position);

                        // OTHER lets the user type a center name and pick a zone instead of
                        // choosing a stored center, with CenterId "0" marking it. The zone is read
                        // at once so that a zone picked earlier is kept; if none was picked, this
                        // yields the placeholder "0".
                        if (Category.equalsIgnoreCase("OTHER")) {

                            mCenterNameTxt.setVisibility(View.VISIBLE);
                            centerNameEdt.setVisibility(View.VISIBLE);
                            CenterId = "0";
                            mZoneSpnTxt.setVisibility(View.VISIBLE);
                            mZoneSpn.setVisibility(View.VISIBLE);
                            selectZoneId = mZoneIds.get(mZoneSpn.getSelectedItemPosition());

                        } else {

                            centerNameEdt.setVisibility(View.GONE);
                            mZoneSpnTxt.setVisibility(View.GONE);
                            mZoneSpn.setVisibility(View.GONE);

                            // Replaces the list with a fresh one for the chosen category, and the
                            // center spinner listener reads entries from it by position.
                            mCenterList = mUtils.getCenterByCategory(getBaseContext(), Category, "1");
                            if (mCenterList.size() > 0) {

                                final ArrayAdapter<CenterPojo> adapterCenter = new ArrayAdapter<>(DropCollection.this, android.R.layout.simple_list_item_1, mCenterList);
                                mCenterSpn.setAdapter(adapterCenter);
                                mCenterNameTxt.setVisibility(View.VISIBLE);
                                mCenterSpn.setVisibility(View.VISIBLE);

                            } else {
                                // With no stored centers for this category, mCenterList stays
                                // empty, so submit stops at the center check until another type is
                                // chosen.
                                mCenterNameTxt.setVisibility(View.GONE);
                                mCenterSpn.setVisibility(View.GONE);
                            }

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            // With no categories at all, the center views stay hidden and no type listener is
            // attached.
            mCenterSpn.setVisibility(View.GONE);
            mCenterNameTxt.setVisibility(View.GONE);
        }

        mCenterSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                centerCodeEt.setVisibility(View.GONE);
                centerCodeTxt.setVisibility(View.GONE);
                // Position 0 hides the code field but leaves CenterId, CenterCode and selectZoneId
                // at their last values; submit still rejects this position.
                if (position == 0) {

                } else {
                    CenterId = mCenterList.get(position).getCenterId();
                    CenterCode = mCenterList.get(position).getCenterCode();
                    String centerName = mCenterList.get(position).getCenterName();
                    centerCodeEt.setVisibility(View.VISIBLE);
                    centerCodeTxt.setVisibility(View.VISIBLE);
                    centerCodeEt.setText(CenterCode);
                    // The name is copied into centerNameEdt even though that field stays hidden
                    // for stored centers, because submit always reads center_name from it.
                    centerNameEdt.setText(centerName);
                    // A stored center carries its own zone, overriding any zone picked earlier
                    // under OTHER.
                    selectZoneId = mCenterList.get(position).getZoneId();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The zone lists were filled by getSessionData, so their indexes match the spinner
        // positions.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, mZoneNames);
        mZoneSpn.setAdapter(adapter);

        mZoneSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the placeholder, so selectZoneId keeps its previous value; for
                // OTHER, submit rejects this position.
                if (position == 0) {
                } else {
                    // Example: prefs Zone "4,9" and zones_name "A,B" give ids ["0","4","9"], so
                    // picking position 2 sets selectZoneId to "9".
                    selectZoneId = mZoneIds.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        patientRv = findViewById(R.id.patientRv);
        // The adapter is given the live mPatientList; tapping a row does nothing on this screen.
        patientAdapter = new PatientAdapter(getBaseContext(), mPatientList, false, new PatientAdapter.OnPatientClickListener() {
            @Override
            public void OnPatientClick(PatientPojo item, int position) {
                // Do Nothing....
            }
        });
        patientRv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        patientRv.setAdapter(patientAdapter);

        addPatient = findViewById(R.id.addPatient);
        addPatient.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.Q)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DropCollection.this, DropPatientListActivity.class);
                // The result arrives in someActivityResultLauncher, which replaces the whole
                // patient list.
                someActivityResultLauncher.launch(intent);

            }
        });

        nameOfNTEP = findViewById(R.id.nameOfNTEP);
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        TextView signatureClear = findViewById(R.id.signatureClear);
        signatureClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });
        // Keeps isSigned in step with the pad, including clears made through the button above.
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
            public void onClick(View v) {
                attachmentPicker();
            }
        });

        Button submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTransactions();
            }
        });

        // Location is read only here and isn't refreshed before submit.
        getLocation();

    }


    /**
     * Offers camera or gallery. Dialog index 0 is the camera and 1 is the gallery, matching the
     * order of the items array.
     */
    private void attachmentPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_an_attachment));
        String[] items = {getString(R.string.camera_pic), getString(R.string.choose_form_gallery)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // When a permission is missing, the request is raised and nothing launches
                        // on this tap; the user must pick the camera again after granting.
                        if (checkPermission(101)) {
                            dispatchTakePictureIntent();
                        }
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // The picked image is handled by galleryResultLauncher, which copies it
                        // into app storage.
                        galleryResultLauncher.launch(intent);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Returns true only when every permission listed for this API level is held; otherwise it
     * requests them with requestCode and returns false. On Q and later only the camera is listed,
     * from M up to P the storage permissions are listed too, and below M the result is always
     * true.
     */
    private boolean checkPermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] permissions = {
                    Manifest.permission.CAMERA
            };
            if (!PermissionUtils.hasPermissions(this, permissions)) {
                requestPermissions(permissions, requestCode);
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            if (!PermissionUtils.hasPermissions(this, permissions)) {
                requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Prepares a file, records its path in pendingCameraPath, hands its URI to the camera app and
     * launches it. If no app handles image capture, nothing happens and no message is shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile("jpeg");
                // The path is kept before launching because the camera writes straight to
                // EXTRA_OUTPUT and returns no image data; the camera result callback takes it as
                // the attachment and loads the preview from this path.
                pendingCameraPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // A failure here leaves photoFile null, so the "Unable to get file" toast below
                // follows this one.
                Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    Uri photoURI = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
                cameraResultLauncher.launch(takePictureIntent);
            } else {
                Toast.makeText(this, "Unable to get file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates an empty, uniquely named file in the app-specific external files directory and
     * returns it. It serves both camera photos and signature images.
     */
    private File createImageFile(String extension) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyMddHHmmss").format(new Date());
        // createTempFile adds random digits between this prefix and the suffix, so two calls in
        // the same second still get distinct names such as smaple_<timestamp>_<digits>.jpeg.
        String imageFileName = "smaple_" + timeStamp + "_";
        File storageDir = getExternalFilesDir("/Belnonia/StockAttachment/");
        // mkdirs creates the nested Belnonia/StockAttachment folders on first use.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                "." + extension,         /* suffix */
                storageDir      /* directory */
        );
        // Passing false as ownerOnly grants read, write and execute permission to all users, not
        // just the owner.
        image.setReadable(true, false);
        image.setWritable(true, false);
        image.setExecutable(true, false);

        return image;
    }

    /**
     * Uses the GPS fix when there is one, otherwise the network fix. If neither exists, or the
     * tracker says location can't be read, latitude and longitude stay at 0.0.
     */
    private void getLocation() {
        Gpstracker g = new Gpstracker(getBaseContext());
        if (g.canGetLocation()) {
            GpsTrackerCriteria gc = new GpsTrackerCriteria(getBaseContext());
            if (gc.getLocation() != null) {
                Location location_gps = gc.getLocation_gps(getBaseContext());
                Location location_network = gc.getLocation_network(getBaseContext());
                // Both branches with a GPS fix give the same result, so GPS is preferred over
                // network whenever it is present.
                if (location_gps != null && location_network != null) {
                    latitude = location_gps.getLatitude();
                    longitude = location_gps.getLongitude();
                } else {
                    if (location_gps != null) {
                        latitude = location_gps.getLatitude();
                        longitude = location_gps.getLongitude();
                    } else if (location_network != null) {
                        latitude = location_network.getLatitude();
                        longitude = location_network.getLongitude();
                    }
                }
            }
        }
    }

    /**
     * Loads the database name, employee id and zone lists from MyPrefs. It appends to the zone
     * lists, so a second call would repeat the entries.
     */
    private void getSessionData() {
        SharedPreferences spf = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DBNAME = spf.getString("dbname", "");
        EMPID = spf.getString("empID", "");

        String zonesData = spf.getString("Zone", "");
        String zone_name = spf.getString("zones_name", "");

        // Splitting an empty string yields one empty element, so with no stored zones each list
        // still gets one blank entry after the placeholder.
        String[] zoneIds = zonesData.split(",");
        String[] zoneNames = zone_name.split(",");

        // The placeholder at index 0 in both lists keeps spinner positions aligned with mZoneIds.
        // The two preference strings must hold the same number of items for later indexes to
        // match.
        mZoneNames.add(getString(R.string.select_zone));
        mZoneIds.add("0");
        List<String> zoneIdList = Arrays.asList(zoneIds);
        mZoneIds.addAll(zoneIdList);

        List<String> zoneNameList = Arrays.asList(zoneNames);
        mZoneNames.addAll(zoneNameList);
    }

    /**
     * Handles the gallery pick; only RESULT_OK with a non-null content URI is processed.
     */
    ActivityResultLauncher<Intent> galleryResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            if (data.getData() != null) {
                                // The picked content URI is copied into app storage so the saved
                                // path stays readable later; null means the copy failed and the
                                // earlier attachment stays.
                                String copiedPath = Utils.copyImageToAppFolderAppSpecific(DropCollection.this, data.getData());
                                if (copiedPath == null) {
                                    Utils.open_alert_dialog(DropCollection.this, "", "Unable to attach file. File might not be available on your local storage.");
                                } else {
                                    // Only a successful copy replaces attachmentPath and shows the
                                    // preview.
                                    attachmentPath = copiedPath;
                                    Glide.with(getBaseContext())
                                            .load(attachmentPath)
                                            .centerCrop()
                                            .into(attachmentImg);

                                    attachmentImg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            });


    /**
     * On RESULT_OK the file prepared by dispatchTakePictureIntent becomes the attachment. On
     * cancel, attachmentPath keeps its old value and the prepared empty file stays in the folder.
     */
    ActivityResultLauncher<Intent> cameraResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                attachmentPath = pendingCameraPath;
                                // Only a non-null path other than "-1" is loaded into the preview.
                                if (attachmentPath != null && !attachmentPath.equalsIgnoreCase("-1")) {
                                    Glide.with(getBaseContext())
                                            .load(attachmentPath)
                                            .centerCrop()
                                            .into(attachmentImg);

                                    attachmentImg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });


    /**
     * Checks the inputs in a fixed order and shows the first failure through popupMsg. It then
     * writes the signature image, builds the rows and inserts them with Utils. Remark, attachment
     * and signature are optional; the center, lab number, date, at least one patient and the NTEP
     * name are required.
     */
    private void submitTransactions() {

        // Position 0 of the type spinner counts as no type selected.
        if (mCenterTypeSpn != null && mCenterTypeSpn.getSelectedItemPosition() != 0) {
            if (mCenterTypeList.get(mCenterTypeSpn.getSelectedItemPosition()).equalsIgnoreCase("OTHER")) {
                if (centerNameEdt.getText().toString().trim().length() == 0) {
                    popupMsg(getString(R.string.please_enter_center_name));
                    return;
                } else if (mZoneSpn.getSelectedItemPosition() == 0) {
                    popupMsg(getString(R.string.please_select_zome));
                    return;
                }
            } else {
                // A stored center needs a non-empty list and a selection other than the
                // placeholder.
                if (mCenterList.size() == 0 || mCenterSpn.getSelectedItemPosition() == 0) {
                    popupMsg(getString(R.string.please_select_center));
                    return;
                }
            }
        } else {
            popupMsg(getString(R.string.please_select_center_type));
            return;
        }

        if (labEt.getText().toString().trim().length() == 0) {
            popupMsg(getString(R.string.please_enter_lab_no));
            return;
        }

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

        try {
            String signaturePath = "";
            // The signature file is written only after at least one stroke since the last clear;
            // otherwise signature_details stays empty.
            if (isSigned) {
                Bitmap b = mSignaturePad.getSignatureBitmap();
                File signature = createImageFile("jpeg");
                saveBitmapToJPG(b, signature);
                signaturePath = signature.getAbsolutePath();
            }

            ArrayList<ContentValues> infoList = new ArrayList<>();
            // This local shadows the dateAndTime TextView, which is why the header below reads the
            // view through this. Patient rows get the current time as yyyy-MM-dd HH:mm:ss with
            // English digits, while the header keeps the picked time as dd-MM-yyyy HH:mm:00.
            String dateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            // One ContentValues per patient. sample_type, is_drop and transaction_type are fixed
            // here rather than taken from the patient, and server_id is left empty.
            for (PatientPojo patient : mPatientList) {
                ContentValues infoValues = new ContentValues();
                infoValues.put("id", patient.getId());
                infoValues.put("server_id", "");
                infoValues.put("pickup_drop_id", patient.getPickupDropId());
                infoValues.put("datetime", dateAndTime);
                infoValues.put("patient_name", patient.getPatientName());
                infoValues.put("nikshay_id", patient.getNikshayId());
                infoValues.put("age", patient.getAge());
                infoValues.put("gender", patient.getGender());
                infoValues.put("contact_no", patient.getContactNo());
                infoValues.put("address", patient.getAddress());
                infoValues.put("test_type", patient.getTestType());
                infoValues.put("typology_id", patient.getTypologyId());
                infoValues.put("typology_name", patient.getTypologyName());
                infoValues.put("sample_type", "New");
                infoValues.put("is_drop", "1");
                infoValues.put("transaction_type", "1");
                infoValues.put("sample_transaction", "");
                infoList.add(infoValues);
            }

            ContentValues headerValues = new ContentValues();
            // Header row for the whole drop, with server_id "0" and is_sync "0" for a new record.
            // center_name is read from centerNameEdt for both OTHER and stored centers.
            headerValues.put("server_id", "0");
            headerValues.put("center_id", CenterId);
            headerValues.put("zone_id", selectZoneId);
            headerValues.put("center_name", centerNameEdt.getText().toString());
            headerValues.put("category", Category);
            headerValues.put("transaction_type", "1");
            headerValues.put("latitude", String.valueOf(latitude));
            headerValues.put("longitude", String.valueOf(longitude));
            headerValues.put("contact_person", nameOfNTEP.getText().toString());
            headerValues.put("contact_number", "");
            headerValues.put("remark", remark.getText().toString());
            headerValues.put("lab_no", labEt.getText().toString());
            headerValues.put("sample_from", "");
            headerValues.put("drop_nikshay_id", "");
            headerValues.put("patient_details", "");
            headerValues.put("file_path", attachmentPath);
            headerValues.put("signature_details", signaturePath);
            headerValues.put("datetime", this.dateAndTime.getText().toString());
            headerValues.put("is_sync", "0");
            // All rows go to Utils in one call, and the success dialog follows only if this
            // returns without throwing.
            mUtils.insertPickUpAndDropSample(getBaseContext(), headerValues, infoList, true);

            // The dialog can't be cancelled, so the user must confirm, and confirming closes the
            // screen.
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage(getString(R.string.added_successfully))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();

        } catch (IOException e) {
            // If writing the signature fails, the insert and the dialog are skipped; the trace is
            // printed and the user stays on the form with no message.
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows an alert with one OK button that only closes it; every validation in
     * submitTransactions uses it.
     */
    private void popupMsg(String msg) {
        final AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.alert));
        ab.setMessage(msg);
        ab.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        ab.show();
    }

    /**
     * Receives the patients chosen in DropPatientListActivity as a JSON array string in the
     * patientData extra and rebuilds mPatientList from it. Every key read with getString must be
     * present. A missing key throws JSONException, which is only logged after the list was cleared
     * and partly refilled, and the adapter isn't notified in that case.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    if (data != null) {
                        try {
                            // Clearing first means each pick replaces the earlier selection
                            // instead of adding to it.
                            mPatientList.clear();
                            JSONArray mPatientArray = new JSONArray(data.getStringExtra("patientData"));
                            for (int i = 0; i < mPatientArray.length(); i++) {
                                JSONObject mPatientJson = mPatientArray.getJSONObject(i);

                                PatientPojo patient = new PatientPojo();
                                patient.setId(mPatientJson.getString("id"));
                                patient.setPatientServerId(mPatientJson.getString("server_id"));
                                patient.setPickupDropId(mPatientJson.getString("pickup_drop_id"));
                                patient.setDatetime(mPatientJson.getString("datetime"));
                                patient.setPatientName(mPatientJson.getString("patient_name"));
                                patient.setNikshayId(mPatientJson.getString("nikshay_id"));
                                patient.setAge(mPatientJson.getString("age"));
                                patient.setGender(mPatientJson.getString("gender"));
                                patient.setContactNo(mPatientJson.getString("contact_no"));
                                patient.setAddress(mPatientJson.getString("address"));
                                patient.setTypologyId(mPatientJson.getString("typology_id"));
                                patient.setTypologyName(mPatientJson.getString("typology_name"));
                                patient.setSampleType(mPatientJson.getString("sample_type"));
                                patient.setTestType(mPatientJson.getString("test_type"));
                                patient.setIsDrop(mPatientJson.getString("is_drop"));
                                patient.setTransactionType(mPatientJson.getString("transaction_type"));
                                patient.setSampleTransaction(mPatientJson.getString("sample_transaction"));
                                patient.setIsSync(mPatientJson.getString("is_sync"));
                                mPatientList.add(patient);
                            }
                            // The adapter holds this same list object, so one notify refreshes all
                            // rows.
                            patientAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

    /**
     * Writes the bitmap as a JPEG at quality 80. JPEG keeps no alpha, so the signature is first
     * drawn onto a white canvas of the same size, which gives the pad's transparent background a
     * white fill.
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
     * Back asks for confirmation. super isn't called, so the screen closes only through OK.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.alert));
        ab.setMessage(getString(R.string.do_you_want_to_exit));
        ab.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        ab.show();
    }

    /**
     * Chains a date picker into a 24-hour time picker, both starting at the current moment, and
     * writes the result into the given TextView as dd-MM-yyyy HH:mm:00.
     */
    public void openDatePicker(final TextView dateAndTime) {
        final Calendar calendar = Calendar.getInstance();
        final Calendar date = Calendar.getInstance();
        new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {

                        new TimePickerDialog(DropCollection.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // date is updated but never read; the text is built from
                                        // the picker values alone.
                                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        date.set(Calendar.MINUTE, minute);
                                        String days;
                                        String months;
                                        String hours;
                                        String minutes;
                                        // Each part is padded to two digits; monthOfYear is
                                        // zero-based, hence the + 1. Example: dayOfMonth 5,
                                        // monthOfYear 2, hourOfDay 9 and minute 7 give "05-03-",
                                        // then the year, then " 09:07:00".
                                        if (dayOfMonth < 10) {
                                            days = "0" + dayOfMonth;
                                        } else {
                                            days = String.valueOf(dayOfMonth);
                                        }
                                        if ((monthOfYear + 1) < 10) {
                                            months = "0" + (monthOfYear + 1);
                                        } else {
                                            months = String.valueOf(monthOfYear + 1);
                                        }
                                        if (hourOfDay < 10) {
                                            hours = "0" + hourOfDay;
                                        } else {
                                            hours = String.valueOf(hourOfDay);
                                        }
                                        if (minute < 10) {
                                            minutes = "0" + minute;
                                        } else {
                                            minutes = String.valueOf(minute);
                                        }
                                        // Seconds are always 00. This text goes unchanged into the
                                        // header datetime and must be non-empty to pass submit.
                                        dateAndTime.setText(days + "-" + months + "-" + year
                                                + " " + hours + ":" + minutes + ":00");
                                    }
                                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
