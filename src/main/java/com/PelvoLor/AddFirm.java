/*
 * Android screen that collects a firm's details, validates them and posts them to a remote
 * endpoint. It adds a new firm, or, when launched with a "from" extra and a parcelled record,
 * updates that record. onCreate reads session flags from the "MyPrefs" preferences; these decide
 * which sections show and which fields are mandatory. It then fills the zone and division spinners
 * from comma-separated preference strings and fetches outlet types over the network. Child screens
 * for city, beat, assignee, clients, address and images return their picks through activity-result
 * launchers or onActivityResult, and most chosen ids are kept in view tags. submitData checks
 * fields in a fixed order, builds name-value pairs plus a JSON "data" array, and uploads them with
 * any new image paths.
 */
package com.PelvoLor;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.AssignSelection.AssignSelectionActivity;
import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.AsyncCallsImageUpload;
import com.bumptech.glide.Glide;
import com.bravaBex.DynamicField;
import com.bravaBex.DynamicFormAdapter;
import com.google.android.gms.common.util.IOUtils;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.Gpstracker;
import com.belnonia.LoginActivity;
import com.belnonia.PermissionUtils;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
import com.belnonia.beats.BeatActivity;
import com.belnonia.fragments.AssigneDoctorChemist;
import com.belnonia.fragments.CitySelection;
import com.utils.CakePermission.CakePermission;
import com.utils.CakePermission.PermissionListener;
import com.utils.ImageCompression;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ApiCallInterface and as the click listener for the image, camera and submit
 * views. OnTaskComplete handles the outlet-type fetch under code 0 and code 4 replies through
 * parseAddResponse.
 */
public class AddFirm extends AppCompatActivity implements ApiCallInterface, View.OnClickListener {
    Spinner typemaster, zone, city;
    Button submit;
    private String emp_id;
    private String added_by_userid;
    EditText nametxt, contactnumber, email, address, dl_no, gstin, cpname;
    private String Db_name;
    private String zoneid, Zone_name;
    private String division_id, division_name;
    Spinner divisionspinner;
    /**
     * Outlet types for typemaster. Index 0 is a placeholder with id 0, so a spinner position is
     * also the list index, and position 0 means no type was chosen.
     */
    private final ArrayList<TypeTodo> typeName = new ArrayList<>();
    /**
     * Zones built from the session strings, with the same placeholder-at-index-0 rule, so
     * zone.getSelectedItemPosition() indexes this list directly.
     */
    private final ArrayList<TypeTodo> zoneArray = new ArrayList<>();
    /**
     * Divisions from the session strings, plus any additional divisions appended in
     * getSessionData. Index 0 is the "select division" placeholder.
     */
    private final ArrayList<TypeTodo> divisonArray = new ArrayList<>();
    AsyncCalls asyncCalls;
    /**
     * Replaced with a fresh list from the local database each time a non-placeholder zone is
     * picked.
     */
    private ArrayList<String> arrayList_city = new ArrayList<>();
    DataBaseHelper dataBaseHelper;
    /**
     * 1 in edit mode and 0 when adding. It gates every read of melvero_chemist_toDo, the spinner
     * pre-selections, and whether an "id" is sent on submit.
     */
    int from;
    /**
     * Record being edited. It is set only when the intent carries "from", and it is read only
     * behind from == 1 or a null check.
     */
    Melvero_Chemist_ToDo melvero_chemist_toDo;
    TextView dob, attachmentBtn, date_to_toolbar, assign_doctor;
    TextView assignTv, emailabove;
    /**
     * Both flags come from the session; a value of 1 makes submitData refuse an empty email or
     * contact number.
     */
    int is_email_required = 0;
    int is_contact_no_required = 0;
    /**
     * Request codes for the startActivityForResult calls; onActivityResult tells the replies apart
     * by these values.
     */
    private static final int VIEW_IMAGES = 8;
    private static final int ASSIGNCLIENT = 102;
    AsyncCallsImageUpload asyncCallsImageUpload;
    /**
     * Attachments shown by imgtxt. Entries restored from the saved record keep their server id;
     * new ones get id 0, and only id-0 entries are listed for upload.
     */
    ArrayList<StockImagePoJo> stockImagePoJos = new ArrayList<>();
    TextView imgtxt;
    ImageView attach_img, attach_img_camera, locaPointer_popup, profileIv;
    private static final int ATTACH_IMAGE = 7;
    private static final int TAKE_IMAGE_EASY_CAMERA = 9;
    /**
     * Absolute path of the file created for a camera attachment. It is read back when the
     * TAKE_IMAGE_EASY_CAMERA result arrives.
     */
    String mPhotoPath;
    /**
     * Device position read once in onCreate and sent as "profile_location" with a new profile
     * photo. Both stay 0.0 when no fix is available.
     */
    double profileLat = 0.0, profileLog = 0.0;
    TextView beatPicker, cityTv;
    LinearLayout beatLayout, addressLayout, profileLayout;
    /**
     * Session flags. beat_flag 1 shows the beat picker and makes a beat mandatory.
     * client_profile_image 1 shows the profile photo section, hides the address section and drops
     * the address requirement.
     */
    int beat_flag, client_profile_image;
    /**
     * Filled from the saved record or from the address picker reply. submitData sends "0.0" for
     * both when either one is null.
     */
    String latitude, longitude;
    /**
     * Sent as "is_address_approval"; it switches to "1" once the address picker returns an
     * address.
     */
    String isAddressApproval = "0";
    /**
     * Path of the profile photo. selectProfilePic sets it to the capture target before the camera
     * starts, and the compression callbacks replace it with the compressed file's path.
     */
    String profilePathStr = "";
    /**
     * Saved answers of the additional form, as objects with field_name and field_value.
     * getDynamicForm copies a value into a field whose label equals a field_name.
     */
    JSONArray additionalFormValue = new JSONArray();
    LinearLayout division_lay, mDynamicLayout;
    RecyclerView mDynamicRv;
    DynamicFormAdapter mDynamicFormAdapter;
    /**
     * Field definitions shared by reference with mDynamicFormAdapter; getDynamicForm clears and
     * refills this same list, then notifies the adapter.
     */
    ArrayList<DynamicField> mDynamicFeildList = new ArrayList<>();
    /**
     * Session flag; only 1 triggers the additional form fetch and lets its answers be sent.
     */
    int is_show_additional_form = 0;
    int is_attachment_required;

    /**
     * The order of steps matters. getSessionData must run after beatLayout, profileLayout and
     * addressLayout are looked up, because it toggles their visibility. It must also run before
     * the drop-downs are built, because they split the zone and division strings it loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfirm);
        // Runs first so that profileLat and profileLog hold a fix, if one exists, before a profile
        // photo can be taken and submitted.
        getLocation();
        addressLayout = findViewById(R.id.addressLayout);
        profileLayout = findViewById(R.id.profileLayout);
        profileIv = findViewById(R.id.profileIv);
        attachmentBtn = findViewById(R.id.attachmentBtn);
        // Opens the profile photo chooser; selectProfilePic asks for storage and camera permission
        // before showing it.
        attachmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProfilePic();
            }
        });

        typemaster = findViewById(R.id.typemaster);
        submit = findViewById(R.id.submit);
        nametxt = findViewById(R.id.nametxt);
        dob = findViewById(R.id.dob);
        cpname = findViewById(R.id.cpname);
        contactnumber = findViewById(R.id.contactnumber);
        email = findViewById(R.id.email);
        address = findViewById(R.id.address);
        assignTv = findViewById(R.id.assignTv);
        assignTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assignee selection needs a city and a real outlet type. Otherwise the tap is
                // ignored. The id of the selected type is passed so the list can be filtered by
                // it.
                if (cityTv.getText().toString().trim().length() != 0 && typemaster.getSelectedItemPosition() != 0) {
                    Intent intent = new Intent(getBaseContext(), AssignSelectionActivity.class);
                    intent.putExtra("city", cityTv.getText().toString());
                    intent.putExtra("typeId", "" + typeName.get(typemaster.getSelectedItemPosition()).getTypeid());
                    selectFirmActivityResultLauncher.launch(intent);
                }
            }
        });
        emailabove = findViewById(R.id.emailabove);
        zone = findViewById(R.id.zone);
        city = findViewById(R.id.city);

        cityTv = findViewById(R.id.cityTv);
        // The city picker needs a zone first (see openSomeActivityForResult). A returned city also
        // clears any chosen beat.
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSomeActivityForResult();

            }
        });


        beatLayout = findViewById(R.id.beatLayout);
        beatPicker = findViewById(R.id.beatPicker);
        beatPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beats are looked up per city, so a city is required. The current beat tag is
                // passed so the picker can pre-select it.
                if (cityTv.getText().toString().equals("")) {
                    Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.please_select_city_req));
                    return;
                }
                Intent intent = new Intent(getBaseContext(), BeatActivity.class);
                intent.putExtra("isSingleSelect", true);
                intent.putExtra("selectCity", "" + cityTv.getText().toString());
                intent.putExtra("selectBeatId", "" + beatPicker.getTag());
                someActivityBeatResultLauncher.launch(intent);
            }
        });
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendatepicker(dob);
            }
        });
        gstin = findViewById(R.id.gstin);
        dl_no = findViewById(R.id.dl_no);
        assign_doctor = findViewById(R.id.assign_doctor);
        locaPointer_popup = findViewById(R.id.locaPointer_popup);
        divisionspinner = findViewById(R.id.divisionspinner);
        setSupport();
        getSessionData();
        attach_img_camera = (ImageView) findViewById(R.id.attach_img_camera);               // Camera
        attach_img = (ImageView) findViewById(R.id.attach_img);
        imgtxt = (TextView) findViewById(R.id.imgtxt);
        attach_img.setOnClickListener(this);
        imgtxt.setOnClickListener(this);
        attach_img_camera.setOnClickListener(this);
        submit.setOnClickListener(this);


        // Must exist before the zone spinner listener can fire, because that listener loads cities
        // through it.
        dataBaseHelper = new DataBaseHelper(this);
        // Edit mode is chosen only by the presence of the "from" key, whatever its value; its
        // "data" parcel then pre-fills the form. This must run after setSupport(), which creates
        // date_to_toolbar, and before the zone, division and type lists are built, because they
        // read from and melvero_chemist_toDo to pre-select the saved values.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("from")) {
            from = 1;
            date_to_toolbar.setText(R.string.update_firm);
            melvero_chemist_toDo = extras.getParcelable("data");
            setAssignedClients();
        } else
            from = 0;


        // Zones and divisions are built synchronously. Types arrive asynchronously, so their
        // edit-mode pre-selection happens later, in parseTypeData.
        setZoneDropDown();
        setDivisionDropDown();
        fetchType();


        typemaster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 0 is the placeholder and leaves the city spinner as it was. The listener can
        // also fire for the selection set in setZoneDropDown, which is how edit mode gets its city
        // list.
        zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                if (pos == 0) {
                    return;
                }
                // Cities come from the local database for the zone's id. In edit mode the saved
                // city is then selected by its text in the new adapter.
                arrayList_city = dataBaseHelper.getCityFromZoneTable_ClientAddEdit(zoneArray.get(pos).getTypeid() + "", AddFirm.this);
                if (arrayList_city.size() > 0) {
                    ArrayAdapter dataAdapter1 = new ArrayAdapter<>(AddFirm.this, R.layout.spinner_item, arrayList_city);
                    city.setAdapter(dataAdapter1);
                    if (from == 1)
                        city.setSelection(dataAdapter1.getPosition(melvero_chemist_toDo.getCity()));

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Edit mode: copies the saved record into the fields. The spinners were already
        // pre-selected by their builders.
        if (from == 1) {
            nametxt.setText(melvero_chemist_toDo.getName());
            String dob_ = melvero_chemist_toDo.getDob();
            // "0000-00-00" is treated as no date. A stored year-month-day value is shown as
            // day-month-year, the format the picker writes and submitData converts back.
            if (dob_ != null && (!dob_.equals("0000-00-00")))
                dob.setText(getDateWithFormat(dob_, "yyyy-MM-dd", "dd-MM-yyyy"));
            cpname.setText(melvero_chemist_toDo.getContact_person_name());
            contactnumber.setText(melvero_chemist_toDo.getContact_number() + "");
            email.setText(melvero_chemist_toDo.getStck_email() + "");
            address.setText(melvero_chemist_toDo.getAddress() + "");

            latitude = melvero_chemist_toDo.getLatitude();
            longitude = melvero_chemist_toDo.getLongitude();
            cityTv.setText(melvero_chemist_toDo.getCity());
            // If the saved additional-form JSON cannot be parsed, additionalFormValue stays an
            // empty array and the dynamic fields load blank.
            try {
                additionalFormValue = new JSONArray(melvero_chemist_toDo.getAdditionalFormData());
                Log.w("additionalFormValue", additionalFormValue + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            assignTv.setText(melvero_chemist_toDo.getAssignedToName());
            // The assignee id lives in the tag and is sent as "assigned_to"; the text only has to
            // be non-empty for validation.
            assignTv.setTag(melvero_chemist_toDo.getAssigned_to() + "");
            // A beat is restored only when the saved beat id is non-null and non-empty, so
            // beatPicker keeps an empty text otherwise.
            if (melvero_chemist_toDo.getBeatId() != null && !melvero_chemist_toDo.getBeatId().equals("")) {
                beatPicker.setTag(melvero_chemist_toDo.getBeatId() + "");
                beatPicker.setText(melvero_chemist_toDo.getBeatName());
            }
            emailabove.setText(melvero_chemist_toDo.getAssigned_email() + "");
            if (melvero_chemist_toDo.getDl_no() != null && !melvero_chemist_toDo.getDl_no().equalsIgnoreCase("")) {
                dl_no.setText(melvero_chemist_toDo.getDl_no());
            }
            if (melvero_chemist_toDo.getGstin() != null && !melvero_chemist_toDo.getGstin().equalsIgnoreCase("")) {
                gstin.setText(melvero_chemist_toDo.getGstin());
            }


            // Saved images keep their server id and path but no Uri. Their non-zero id keeps them
            // out of the upload list in submitData. setTxtView runs per entry, so the label ends
            // with the full count.
            String img_array = melvero_chemist_toDo.getImg_array();
            try {
                JSONArray jsonArray = new JSONArray(img_array);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StockImagePoJo stockImagePoJo = new StockImagePoJo();
                    stockImagePoJo.setId(jsonObject.getInt("id"));
                    stockImagePoJo.setImagePath(jsonObject.getString("file_path"));
                    stockImagePoJo.setUri(null);
                    stockImagePoJos.add(stockImagePoJo);
                    setTxtView();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Loads only the saved image for display and leaves profileIv's tag unset. No
            // "profile_image" is therefore sent unless a new photo is taken.
            Glide.with(getBaseContext()).load(melvero_chemist_toDo.getProfileImage()).placeholder(R.drawable.ic_profile_placeholder).circleCrop().into(profileIv);
        }

        // The address picker's reply carries the address text, latitude and longitude, and is
        // handled in onActivityResult.
        locaPointer_popup.setOnClickListener(view -> {
            Intent i = new Intent(AddFirm.this, Pic_address_firm.class);
            startActivityForResult(i, 101);
        });
        // Client assignment needs a zone and a city. In edit mode the already assigned clients are
        // passed; when adding, "0" is passed. The reply, under ASSIGNCLIENT, fills assign_doctor's
        // text and tag.
        assign_doctor.setOnClickListener(view -> {
            if (zone.getSelectedItemPosition() == 0) {
                Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.select_zone_to_assign_client));
            } else if (cityTv.getText().toString().equals("")) {
                Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.select_city_to_assign_client));
            } else {
                Intent intent = new Intent(AddFirm.this, AssigneDoctorChemist.class);
                intent.putExtra("zone_id_firm", zoneArray.get(zone.getSelectedItemPosition()).getTypeid());
                intent.putExtra("city_firm", cityTv.getText().toString());
                intent.putExtra("fromFirms", true);
                if (from == 1)
                    intent.putExtra("already_assigned_clients", melvero_chemist_toDo.getClient_assigned());
                else
                    intent.putExtra("already_assigned_clients", "0");
                startActivityForResult(intent, ASSIGNCLIENT);
            }

        });

        // The adapter is bound to the shared list before any fetch, so getDynamicForm only has to
        // refill the list and call notifyDataSetChanged.
        mDynamicLayout = findViewById(R.id.mDynamicLayout);
        mDynamicRv = findViewById(R.id.mDynamicRv);

        mDynamicFormAdapter = new DynamicFormAdapter(this, mDynamicFeildList);
        mDynamicRv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        mDynamicRv.setAdapter(mDynamicFormAdapter);

        mDynamicRv.setHasFixedSize(true);
        mDynamicRv.setNestedScrollingEnabled(false);

        // Without the flag no fields load, and submitData's dynamic-data step finds an empty list.
        if (is_show_additional_form == 1)
            getDynamicForm();

    }

    /**
     * Launchers are registered as field initializers, so registration happens before onCreate, as
     * the Activity Result API requires. This one stores the picked beat's name as text and its id
     * as the tag that submitData sends as "beat".
     */
    ActivityResultLauncher<Intent> someActivityBeatResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        String beatIds = data.getStringExtra("selectBeatId");
                        String beatName = data.getStringExtra("selectBeatName");
                        beatPicker.setText(beatName);
                        beatPicker.setTag(beatIds);
                    }
                }
            });


    /**
     * Stores the chosen assignee: the name in the text, the id from the "typeId" extra in the tag,
     * and the email shown in emailabove and sent as "assigned_email".
     */
    ActivityResultLauncher<Intent> selectFirmActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        assignTv.setText(data.getStringExtra("typeName"));
                        assignTv.setTag(data.getStringExtra("typeId"));
                        emailabove.setText(data.getStringExtra("email"));
                    }
                }
            });


    /**
     * A new city resets the beat, because beats are chosen per city and the old one may not belong
     * to the new city.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        cityTv.setText(data.getStringExtra("city"));
                        beatPicker.setTag("");
                        beatPicker.setText("");
                    }
                }
            });


    /**
     * Profile photo from a picked file. The content is first copied into the cache's "document"
     * folder so it has a real path. It is then compressed, and the compressed path becomes both
     * profilePathStr and the tag submitData reads.
     */
    ActivityResultLauncher<Intent> galleryResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    if (data != null) {
                        Uri imagereturnurl = data.getData();
                        // Only one directory level is created, under the cache directory.
                        File root = new File(getBaseContext().getCacheDir(), "/document");
                        if (!root.exists()) {
                            root.mkdir();
                        }
                        String attachmentPath = fileCopyOnPath(getBaseContext(), imagereturnurl, root);
                        Log.w("attachmentPath 2", attachmentPath + "");
                        new ImageCompression(getBaseContext(), new ImageCompression.setOnImageCompressListener() {
                            @Override
                            public void onImageCompressed(String mImagePath) {
                                profilePathStr = mImagePath;
                                Log.w("attachmentPath 2", mImagePath + "");
                                Glide.with(getBaseContext()).load(profilePathStr).circleCrop().into(profileIv);
                                profileIv.setTag(profilePathStr);
                            }
                        }).execute(attachmentPath);

                    }

                }

            });


    /**
     * Reply for the profile camera. The photo was written to profilePathStr, which
     * selectProfilePic set before launching. On RESULT_OK that file is compressed and the new path
     * is stored as the tag.
     */
    ActivityResultLauncher<Intent> cameraResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Log.w("cameraResultLauncher ", result.getResultCode() + "");

                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    if ((profilePathStr != null && !profilePathStr.equalsIgnoreCase("-1"))) {
                        new ImageCompression(getBaseContext(), new ImageCompression.setOnImageCompressListener() {
                            @Override
                            public void onImageCompressed(String mImagePath) {
                                profilePathStr = mImagePath;
                                Log.w("attachmentPath 1", mImagePath + "");
                                Glide.with(getBaseContext()).load(profilePathStr).circleCrop().into(profileIv);
                                profileIv.setTag(profilePathStr);
                            }
                        }).execute(profilePathStr);
                    }
                }
            });


    /**
     * The placeholder is detected by comparing the selected text with the "select zone" string.
     * The chosen zone's id is passed to the city picker.
     */
    public void openSomeActivityForResult() {
        if (zone.getSelectedItem().toString().equals(getString(R.string.select_zone))) {
            DataBaseHelper.open_alert_dialog(this, "", getString(R.string.please_select_zone));
            return;
        }
        Intent intent = new Intent(this, CitySelection.class);
        intent.putExtra("zone_id", zoneArray.get(zone.getSelectedItemPosition()).getTypeid() + "");
        someActivityResultLauncher.launch(intent);
    }


    /**
     * Names and ids are split from two parallel comma-separated strings and paired by index. For
     * example, names "A,B" with ids "3,7" give [placeholder(0), A(3), B(7)]. Every id must parse
     * as an int, and the id string needs at least as many entries as the name string.
     */
    private void setDivisionDropDown() {
        TypeTodo todo = new TypeTodo(getString(R.string.select_division), 0, "");
        divisonArray.add(todo);
        String[] name = division_name.split(",");
        String[] id = division_id.split(",");

        for (int i = 0; i < name.length; i++) {
            TypeTodo tp = new TypeTodo(name[i], Integer.parseInt(id[i]));
            divisonArray.add(tp);

        }
        if (divisonArray.size() > 0) {

            ArrayAdapter dataAdapter = new ArrayAdapter<>(this,
                    R.layout.spinner_item, divisonArray);
            divisionspinner.setAdapter(dataAdapter);
            // Edit mode selects the first division whose name matches the saved one, ignoring
            // case. With no match the placeholder stays selected.
            if (from == 1) {
                for (int i = 0; i < divisonArray.size(); i++) {
                    if (melvero_chemist_toDo.getDivision_name().equalsIgnoreCase(divisonArray.get(i).getTypename())) {
                        divisionspinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Same pairing as setDivisionDropDown, using the session zone names and ids. For example,
     * names "North,South" with ids "4,9" give positions 1 and 2 with ids 4 and 9.
     */
    private void setZoneDropDown() {
        TypeTodo todo = new TypeTodo(getString(R.string.select_zone), 0, "");
        zoneArray.add(todo);
        String[] name = Zone_name.split(",");
        String[] id = zoneid.split(",");

        for (int i = 0; i < name.length; i++) {
            TypeTodo tp = new TypeTodo(name[i], Integer.parseInt(id[i]));
            zoneArray.add(tp);

        }
        if (zoneArray.size() > 0) {

            ArrayAdapter dataAdapter = new ArrayAdapter<>(this,
                    R.layout.spinner_item, zoneArray);
            zone.setAdapter(dataAdapter);
            // Edit mode matches the saved zone by name, ignoring case, and the first match wins.
            if (from == 1) {
                for (int i = 0; i < zoneArray.size(); i++) {
                    if (melvero_chemist_toDo.getZone_name().equalsIgnoreCase(zoneArray.get(i).getTypename())) {
                        zone.setSelection(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Loads the session values and feature flags that later steps rely on. Missing keys default to
     * "" for strings and 0 for flags, which hides the beat and profile sections and shows the
     * address section.
     */
    private void getSessionData() {
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        emp_id = sharedpreferences.getString("empID", "");
        added_by_userid = sharedpreferences.getString("userId", "");
        Db_name = sharedpreferences.getString("dbname", "");
        zoneid = sharedpreferences.getString("Zone", "");
        Zone_name = sharedpreferences.getString("zones_name", "");
        division_id = sharedpreferences.getString("division_id", "");
        division_name = sharedpreferences.getString("division_name", "");
        beat_flag = sharedpreferences.getInt("beat_flag", 0);
        client_profile_image = sharedpreferences.getInt("client_profile_image", 0);
        is_attachment_required = sharedpreferences.getInt("is_attachment_required", 0);
        is_email_required = sharedpreferences.getInt("is_email_required", 0);
        is_show_additional_form = sharedpreferences.getInt("is_show_additional_form", 0);

        is_contact_no_required = sharedpreferences.getInt("is_contact_no_required", 0);

        if (beat_flag == 1) {
            beatLayout.setVisibility(View.VISIBLE);
        } else {
            beatLayout.setVisibility(View.GONE);
        }
        // The profile section and the address section are mutually exclusive: exactly one of them
        // is visible, chosen by client_profile_image.
        if (client_profile_image == 1) {
            profileLayout.setVisibility(View.VISIBLE);
        } else {
            profileLayout.setVisibility(View.GONE);
        }

        if (client_profile_image == 1) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
        }

        String additional_division_ids = sharedpreferences.getString("additional_division_name", "");

        // When the additional division names are non-empty, the additional ids and names are
        // appended after a comma. setDivisionDropDown then pairs them by position like the primary
        // ones.
        if (!additional_division_ids.equalsIgnoreCase("")) {
            division_id += "," + sharedpreferences.getString("additional_division_ids", "");
            division_name += "," + sharedpreferences.getString("additional_division_name", "");
        }
    }


    /**
     * The placeholder is added even when offline, so index 0 is always "select type". Online, it
     * posts to the outlet-type endpoint with response code 0. Offline, it shows a dialog whose OK
     * button leaves the screen.
     */
    private void fetchType() {
        typeName.add(new TypeTodo(getString(R.string.select_type), 0));
        if (ConnectionDetector.checkNetworkStatus(AddFirm.this)) {
            String url = LoginActivity.BaseUrl + "mobileappv2/fetchAllOutType/format/json";
            List<NameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("dbname", Db_name));
            data.add(new BasicNameValuePair("lang", Utils.GetLanguageSettings(this)));
            data.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

            asyncCalls = new AsyncCalls(data, url, this, this,
                    0);

            // Uses the thread-pool executor so this fetch can run alongside other tasks instead of
            // waiting in the serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncCalls.execute();
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // Setting Dialog Title
                builder.setTitle("");

                // Setting Dialog Message
                builder.setMessage(getString(R.string.internet_error));

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        onBackPressed();

                    }
                });

                // Showing Alert Dialog
                builder.show();


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * Fills typeName only when numResults is above 0. Entries named "company", in any case, are
     * skipped. For example, results [{"name":"Company","id":1},{"name":"Retail","id":2}] give
     * [placeholder(0), Retail(2)]. A JSON error leaves the spinner without an adapter.
     */
    private void parseTypeData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            int numResult = jsonObject.getInt("numResults");
            if (numResult > 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject resultObject = jsonArray.getJSONObject(i);
                    if (!resultObject.getString("name").equalsIgnoreCase("company")) {
                        TypeTodo tp = new TypeTodo(resultObject.getString("name"), resultObject.getInt("id"));
                        typeName.add(tp);
                    }
                }

                if (typeName.size() > 0) {

                    ArrayAdapter dataAdapter = new ArrayAdapter<>(this,
                            R.layout.spinner_item, typeName);
                    typemaster.setAdapter(dataAdapter);

                    // Edit mode pre-selects the type by id, not by name. This can only happen
                    // here, once the list exists.
                    if (from == 1) {
                        for (int i = 0; i < typeName.size(); i++) {
                            int type_id = melvero_chemist_toDo.getType_id();
                            int pos_id = typeName.get(i).getTypeid();
                            if (pos_id == type_id) {
                                typemaster.setSelection(i);
                                break;
                            }
                        }
                    }
                }

            }

        } catch (JSONException e) {
        }
    }


    /**
     * Sets up the custom toolbar with the user's name and the "add firm" title. The title view is
     * kept in date_to_toolbar so edit mode can replace the text afterwards.
     */
    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        date_to_toolbar = (TextView) toolbar.findViewById(R.id.txt);
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String name = sharedpreferences.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, name);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        date_to_toolbar.setVisibility(View.VISIBLE);
        if (isTablet) {
            date_to_toolbar.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));

        }
        date_to_toolbar.setText(R.string.add_firm);
        setTitle("");
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * The Up arrow behaves like Back. True is returned for every item, so no other handler
     * receives menu selections.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;
    }

    /**
     * Replies are routed by the code passed when each task was created. Code 0 is the outlet-type
     * list and code 4 the add/edit reply; other codes are ignored.
     */
    @Override
    public void OnTaskComplete(String result, int ResponseCode) {
        Log.d("responseTT", result);
        switch (ResponseCode) {
            case 0:
                parseTypeData(result);
                break;
            case 4:
                parseAddResponse(result);
                break;


        }

    }


    /**
     * On status false, shows the server message and keeps the screen open for corrections. On
     * success, starts a visit sync and shows a non-cancelable dialog whose OK also toasts the
     * message and closes the screen. A parse failure shows the exception's message under a generic
     * title.
     */
    private void parseAddResponse(String result) {
        Log.w(">>>>>>>>>>>", result + "");
        try {
            final JSONObject jobj = new JSONObject(result);
            if (!jobj.getBoolean("status")) {
                String lang = Utils.GetLanguageSettings(this);
                // French users get "msg_fr". Here that key is read without a has() check, so a
                // missing key goes to the outer catch.
                if (lang.equalsIgnoreCase("fr")) {
                    String msg_fr;
                    msg_fr = jobj.getString("msg_fr");
                    Helperfunctions.open_alert_dialog(AddFirm.this, "", msg_fr);
                } else {
                    String msg = jobj.getString("msg");
                    Helperfunctions.open_alert_dialog(AddFirm.this, "", msg);
                }
                return;
            }
            try {
                Utils.start_sync_visit(getApplicationContext());

                AlertDialog.Builder builder = new AlertDialog.Builder(AddFirm.this);
                builder.setCancelable(false);
                builder.setTitle("");
                String lang = Utils.GetLanguageSettings(this);
                // The success branch falls back to "msg" when "msg_fr" is absent.
                if (lang.equalsIgnoreCase("fr") && jobj.has("msg_fr"))
                    builder.setMessage(jobj.getString("msg_fr"));
                else
                    builder.setMessage(jobj.getString("msg"));
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.cancel();

                    try {
                        Toast.makeText(this, jobj.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                });
                builder.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            String msg = e.getLocalizedMessage();
            Helperfunctions.open_alert_dialog(AddFirm.this, getString(R.string.something_went_wrong_try_again), msg);
            e.printStackTrace();
        }

    }


    /**
     * Accepts any MIME type; the reply arrives in onActivityResult under ATTACH_IMAGE.
     */
    private void AttachImage() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        startActivityForResult(i, ATTACH_IMAGE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four views registered in onCreate with this activity as their listener.
        switch (v.getId()) {

            case R.id.attach_img:
                AttachImage();
                break;

            case R.id.imgtxt:
                // The viewer opens only when at least one image exists and permission is granted.
                // If permission is missing, it is requested and this tap does nothing more.
                if (stockImagePoJos == null)
                    return;
                if (stockImagePoJos.size() == 0)
                    return;

                if (!checkPermission(101))
                    return;

                Log.d("ClickTag", "onClick: Attach Image");
                Intent intent = new Intent(this, ViewpagerClient.class);
                // The viewer can reply with "index_delete", which onActivityResult uses to remove
                // that entry.
                intent.putExtra("img_array", stockImagePoJos);
                intent.putExtra("from", "Firms");

                startActivityForResult(intent, VIEW_IMAGES);
                break;

            case R.id.attach_img_camera:
                boolean bln_permission = checkPermission(101);
                if (bln_permission)
                    dispatchTakePictureIntent();
                break;
            case R.id.submit:
                submitData();
                break;
        }

    }


    /**
     * The photo is written to a file created first, whose path is kept in mPhotoPath for the
     * result handler. If no camera app can handle the intent, nothing happens.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile("jpeg");
                mPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this,
                                    getApplicationContext().getPackageName() + ".fileprovider",
                                    photoFile));
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                }
                startActivityForResult(takePictureIntent, TAKE_IMAGE_EASY_CAMERA);
            } else {
                Toast.makeText(this, "Unable to get file", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Creates a uniquely named file such as "Firm_<timestamp>_<random>.jpeg" in the app-specific
     * external files directory. createTempFile inserts the random part, so two captures within the
     * same second still get different names.
     */
    private File createImageFile(String imageType) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyMddHHmmss").format(new Date());
        String imageFileName = "Firm_" + timeStamp + "_";
        File storageDir = getExternalFilesDir("/Belnonia/StockAttachment/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image;
        image = File.createTempFile(
                imageFileName,  /* prefix */
                "." + imageType,         /* suffix */
                storageDir      /* directory */
        );
        image.setReadable(true, false);
        image.setWritable(true, false);
        image.setExecutable(true, false);
        return image;
    }


    /**
     * On Android 10 and later only CAMERA is checked. On 6 to 9, storage and camera are checked.
     * Below 6, permissions are granted at install and true is returned. When permissions are
     * missing they are requested and false is returned, so the caller stops.
     */
    private boolean checkPermission(int requestID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] perms = {Manifest.permission.CAMERA};
            if (!PermissionUtils.hasPermissions(this, perms)) {
                requestPermissions(perms, requestID);
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (!PermissionUtils.hasPermissions(this,
                    perms)) {
                requestPermissions(perms, requestID);
                return false;
            }
        }
        return true;
    }


    /**
     * Validates in a fixed order and stops at the first problem with a dialog. Then it builds the
     * request: flat pairs, a one-element JSON "data" array and the list of new image files.
     */
    private void submitData() {
        if (typemaster.getSelectedItemPosition() == 0) {
            Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.p_select_type));
            return;
        }
        String name = nametxt.getText().toString();
        if (name.equalsIgnoreCase("")) {
            Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.p_enter_firm_name));
            return;
        }

        // An empty date stays empty. Otherwise day-month-year from the picker is converted to
        // year-month-day for the server.
        String dob_ = dob.getText().toString();
        if (dob_.equalsIgnoreCase("")) {
            dob_ = "";
        } else {
            dob_ = getDateWithFormat(dob_, "dd-MM-yyyy", "yyyy-MM-dd");
        }
        String contperson = cpname.getText().toString();
        String number = contactnumber.getText().toString();
        if (is_contact_no_required == 1 && number.equalsIgnoreCase("")) {
            Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.please_enter_contact_no));
            return;
        }
        String addEmail = email.getText().toString();
        if (is_email_required == 1 && addEmail.equalsIgnoreCase("")) {
            Helperfunctions.open_alert_dialog(AddFirm.this, "", "Please enter email");
            return;
        }
        String addAddr = address.getText().toString();
        // The address is mandatory only while the address section is visible, i.e. when
        // profile-image mode is off.
        if (client_profile_image == 0 && addAddr.equalsIgnoreCase("")) {
            Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.please_enter_address));
            return;
        }

        if (zone.getSelectedItemPosition() == 0) {
            Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.please_select_zome));
            return;
        }
        if (cityTv.getText().toString().equals("")) {
            Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.please_select_city_req));
            return;
        }
        // A beat is mandatory only when the beat section is enabled by the session.
        if (beat_flag == 1) {
            if (beatPicker.getText().toString().equals("")) {
                Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.please_select_beat));
                return;
            }
        }
        if (divisionspinner.getSelectedItemPosition() == 0) {
            Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.please_select_division));
            return;
        }
        // Only the assignee's displayed name is checked here. Its id is read from the tag further
        // down.
        if (assignTv.getText().toString().trim().length() == 0) {
            Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.please_select_assign_firm_name));
            return;
        }

        if (is_attachment_required == 1 && stockImagePoJos.size() == 0) {
            Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.please_attach_image));
            return;
        }

        // Each dynamic answer becomes {field_name, field_value}. If getDynamicData yields nothing
        // while field definitions exist, submission stops here without a message. With no
        // definitions both sizes are 0 and it continues.
        JSONArray jsonArray = new JSONArray();
        try {
            ArrayList<DynamicField> dynamicValues = mDynamicFormAdapter.getDynamicData();
            if (dynamicValues.size() > 0) {
                for (DynamicField dynamicField : dynamicValues) {
                    Log.w(">>>>>>>>>>>>", dynamicField.getFieldName() + " " + dynamicField.getFieldValue());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("field_name", dynamicField.getFieldName());
                    jsonObject.put("field_value", dynamicField.getFieldValue());
                    jsonArray.put(jsonObject);
                }
            } else {
                if (mDynamicFeildList.size() != dynamicValues.size())
                    return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The same endpoint serves add and edit; the record's "id" inside data is present only in
        // edit mode.
        String url = LoginActivity.BaseUrl + "melvero/addStockChemist/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
        nameValuePairs.add(new BasicNameValuePair("emp_id", emp_id));
        nameValuePairs.add(new BasicNameValuePair("lang", Utils.GetLanguageSettings(this)));
        nameValuePairs.add(new BasicNameValuePair("added_by_userid", added_by_userid));
        nameValuePairs.add(new BasicNameValuePair("added_by_empid", emp_id));

        nameValuePairs.add(new BasicNameValuePair("is_address_approval", isAddressApproval));
        nameValuePairs.add(new BasicNameValuePair("client_profile_image", client_profile_image + ""));

        // A profile image is sent only when profileIv has a tag, which happens only after a new
        // photo is captured or picked. The file is sent as Base64 together with the device
        // position.
        String profilePath = profileIv.getTag() == null ? "" : profileIv.getTag() + "";
        if (!profilePath.equals("")) {
            String base64Profile = Utils.getBase64Str(profilePath);
            nameValuePairs.add(new BasicNameValuePair("profile_image", base64Profile));
            nameValuePairs.add(new BasicNameValuePair("profile_location", profileLat + "," + profileLog));
        }
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // doc_id carries the comma-joined assigned client ids from assign_doctor's tag, or "0"
        // when none were chosen.
        String assigned = "0";
        if (assign_doctor.getTag() != null) {
            assigned = assign_doctor.getTag().toString();
        }
        nameValuePairs.add(new BasicNameValuePair("doc_id", assigned));
        JSONArray parameters = new JSONArray();
        JSONObject obj = new JSONObject();
        try {

            if (from == 1)
                obj.put("id", melvero_chemist_toDo.getId());
            obj.put("firm_name", name.trim());
            obj.put("dob", dob_.trim());
            obj.put("emp_id", emp_id);
            obj.put("contact_person", contperson.trim());
            obj.put("contact_number", number.trim());
            obj.put("email_id", addEmail.trim());
            obj.put("address", addAddr.trim());
            obj.put("city", cityTv.getText().toString().trim());
            // Spinner positions index the lists directly because each list starts with its
            // placeholder at position 0, matching the spinner.
            obj.put("outlet_type_id", typeName.get(typemaster.getSelectedItemPosition()).getTypeid());
            obj.put("zone_id", zoneArray.get(zone.getSelectedItemPosition()).getTypeid());
            obj.put("zone_name", zoneArray.get(zone.getSelectedItemPosition()).getTypename().trim());
            obj.put("division_name", divisonArray.get(divisionspinner.getSelectedItemPosition()).getTypename().trim());
            obj.put("division_id", divisonArray.get(divisionspinner.getSelectedItemPosition()).getTypeid());
            obj.put("assigned_to", assignTv.getTag().toString().trim());
            obj.put("assigned_email", emailabove.getText().toString().trim());
            obj.put("gstin", gstin.getText().toString().trim());
            obj.put("dl_no", dl_no.getText().toString().trim());

            if (beatPicker.getTag() != null) {
                obj.put("beat", beatPicker.getTag() + "");
            }

            // Both coordinates fall back to "0.0" when either is missing, and the fields
            // themselves are overwritten with that value.
            if ((latitude != null) && (longitude != null)) {
                obj.put("latitude", latitude);
                obj.put("longitude", longitude);
            } else {
                latitude = "0.0";
                longitude = "0.0";
                obj.put("latitude", latitude);
                obj.put("longitude", longitude);
            }

            parameters.put(obj);

            nameValuePairs.add(new BasicNameValuePair("data", parameters.toString()));

            // The additional answers are sent only when the form is enabled and has at least one
            // answer; otherwise an empty string is sent.
            if ((is_show_additional_form == 1) && (jsonArray.length() > 0)) {
                nameValuePairs.add(new BasicNameValuePair("additional_form_data", jsonArray.toString()));
            } else
                nameValuePairs.add(new BasicNameValuePair("additional_form_data", ""));
            nameValuePairs.add(new BasicNameValuePair("is_mobile", "1"));

            // Builds a comma-separated "path$uri" list of new attachments (id 0) only. Two new
            // images give "p1$u1,p2$u2", and "0" is sent when there are none.
            StringBuilder sb = new StringBuilder();
            if (stockImagePoJos != null && stockImagePoJos.size() > 0) {
                for (StockImagePoJo s : stockImagePoJos) {
                    Log.d("AddEditExp", "onCreate: stockImagePoJos " + s.getId());

                    if (s.getId() != 0)
                        continue;

                    if (sb.length() > 0)
                        sb.append(",");
                    sb.append(s.getImagePath() + "$" + s.getUri());
                }
            }

            if (sb.length() == 0)
                sb.append("0");

            // Logs only the form data, not the request key
            Log.d("dataSubmitForm", parameters.toString());
            // The upload starts only when a network is available. Its reply returns through
            // OnTaskComplete.
            if (ConnectionDetector.checkNetworkStatus(AddFirm.this)) {

                asyncCallsImageUpload = new AsyncCallsImageUpload(nameValuePairs, sb.toString(), url, this, this, ResponseCodes.ADD_EDIT_FIRM);

                asyncCallsImageUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles replies from screens started with startActivityForResult; the launcher-based screens
     * reply through their own callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address picker's reply: the returned text fills the address field, the coordinates
        // replace latitude and longitude, and the address is flagged for approval.
        if (resultCode == 101) {
            String result = data.getStringExtra("result");
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");

            address.setText(result);
            isAddressApproval = "1";

        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                String selected_ids = data.getStringExtra("selected_ids");
                String selected_names = data.getStringExtra("selected_name");
                assign_doctor.setText(selected_names);
                assign_doctor.setTag(selected_ids);
            }
        } else if (requestCode == VIEW_IMAGES) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // -10000 marks a reply without a deletion. Any other value is removed from
                // stockImagePoJos and the label count is refreshed.
                int index = data.getIntExtra("index_delete", -10000);
                if (index != -10000 && stockImagePoJos != null) {
                    stockImagePoJos.remove(index);
                    setTxtView();
                }
            }
        } else if (requestCode == ATTACH_IMAGE) {
            // The picked file is copied into an app folder so it has a local path. A null path
            // means the copy failed and nothing is added. The new entry gets id 0, so it is
            // uploaded.
            if (data == null) {
                return;
            }

            if (data.getData() == null) {
                return;
            }

            String path = Utils.copyImageToAppFolderAppSpecific(this, data.getData());
            if (path == null) {
                Utils.open_alert_dialog(this, "", "Unable to attach file. File might not be available on your local storage.");
                return;
            }

            Uri uri = GetFileUrl(path);
            StockImagePoJo stockImagePoJo = new StockImagePoJo();
            stockImagePoJo.setId(0);
            stockImagePoJo.setImagePath(path);
            stockImagePoJo.setUri(uri);
            stockImagePoJos.add(stockImagePoJo);
            setTxtView();

        } else if (requestCode == TAKE_IMAGE_EASY_CAMERA) {
            // Only a confirmed capture adds the photo. Cancelling the camera leaves
            // stockImagePoJos unchanged.
            if (resultCode == Activity.RESULT_OK && mPhotoPath != null && !mPhotoPath.equalsIgnoreCase("-1")) {
                StockImagePoJo stockImagePoJo = new StockImagePoJo();
                stockImagePoJo.setId(0);
                stockImagePoJo.setImagePath(mPhotoPath);
                stockImagePoJo.setUri(GetFileUrl(mPhotoPath));
                stockImagePoJos.add(stockImagePoJo);
                setTxtView();
            }
        }


    }

    /**
     * Label of the tappable view that opens the image viewer; it shows the current attachment
     * count.
     */
    private void setTxtView() {
        if (stockImagePoJos != null) {
            imgtxt.setText(stockImagePoJos.size() + " Image(s) added - View Images");
        }
    }

    /**
     * Same rule as the capture intents: a FileProvider content Uri from Android 7 on, and a plain
     * file Uri before. A null path gives null.
     */
    private Uri GetFileUrl(String imagePath) {

        Uri pictureUri;

        if (imagePath == null)
            return null;

        File newFile = new File(imagePath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            pictureUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".fileprovider",
                    newFile);
        } else {
            pictureUri = Uri.fromFile(newFile);
        }

        return pictureUri;
    }


    /**
     * Spinner entry pairing a display name with an id. toString returns the name so ArrayAdapter
     * can show it directly.
     */
    class TypeTodo {
        String typename, email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getTypename() {
            return typename;
        }

        public int getTypeid() {
            return typeid;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        int typeid;

        public TypeTodo(String typename, int typeid) {
            this.typename = typename;
            this.typeid = typeid;
        }

        public TypeTodo(String typename, int typeid, String email) {
            this.typename = typename;
            this.typeid = typeid;
            this.email = email;
        }


        @NonNull
        @Override
        public String toString() {
            return typename;
        }
    }

    /**
     * Cancels a pending upload and calls its onActivityFinish, so the upload is stopped when the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asyncCallsImageUpload != null) {
            asyncCallsImageUpload.cancel(true);
            asyncCallsImageUpload.onActivityFinish();
        }
    }

    /**
     * Turns the saved client list, a JSON array of {client_name, client_id}, into comma-joined
     * text and tag. For example, clients A with id 5 and B with id 9 give text "A,B" and tag
     * "5,9". Null or "0" means no clients and leaves assign_doctor as it is.
     */
    private void setAssignedClients() {
        if (melvero_chemist_toDo == null)
            return;

        String client_assigned = melvero_chemist_toDo.getClient_assigned();
        if (client_assigned == null || client_assigned.equalsIgnoreCase("0")
                || client_assigned.equalsIgnoreCase("0"))
            return;
        String cl_nm;
        String cl_id;

        try {
            JSONArray jsonArray = new JSONArray(client_assigned);
            StringBuilder client_name = new StringBuilder();
            StringBuilder client_ids = new StringBuilder();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The comma goes before every entry except the first, so neither string has a
                // leading or trailing separator.
                if (client_name.length() > 0) {
                    client_name.append(",");
                    client_ids.append(",");
                }
                cl_nm = jsonObject.getString("client_name");
                client_name.append(cl_nm);
                cl_id = jsonObject.getString("client_id");
                client_ids.append(cl_id);
            }
            assign_doctor.setText(client_name.toString());
            assign_doctor.setTag(client_ids.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the picker at today's date and writes the chosen date into textView as zero-padded
     * day-month-year. The picker's month is zero-based, so 1 is added. For example, day 5 with
     * month index 3 gives "05-04-" followed by the year.
     */
    public void opendatepicker(final TextView textView) {
        final DatePickerDialog datePickerDialog;

        int iYear;
        int iMonth;
        int iDay;
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        iYear = c.get(Calendar.YEAR);
        iMonth = c.get(Calendar.MONTH);
        iDay = c.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            // Counts calls so that only the first onDateSet of this dialog writes the text; later
            // calls are ignored.
            int callCount = 0;

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date;
                if (callCount == 0) {
                    if ((monthOfYear + 1) < 10)
                        date = "0" + (monthOfYear + 1);
                    else
                        date = "" + (monthOfYear + 1);
                    if ((dayOfMonth) < 10)
                        date = "0" + (dayOfMonth) + "-" + date;
                    else
                        date = "" + (dayOfMonth) + "-" + date;
                    textView.setText(date + "-" + year);
                }
                callCount++;

            }
        }, iYear, iMonth, iDay);

        datePickerDialog.show();
    }

    /**
     * Both formats use the English locale so digit and month handling does not depend on the
     * device language. If parsing fails, the input string is returned unchanged.
     */
    private String getDateWithFormat(String dateStr, String inputFormat, String expectedFormat) {
        DateFormat originalFormat = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat(expectedFormat, Locale.ENGLISH);
        Date date;
        try {
            date = originalFormat.parse(dateStr);
            return targetFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }


    /**
     * Once storage and camera permission are granted, shows a chooser whose single item is the
     * camera. The photo goes to a new file in the cache's "document" folder, and its path is
     * stored in profilePathStr before launching so cameraResultLauncher can compress it.
     */
    private void selectProfilePic() {
        CakePermission.create().requestStorageWithCamera().setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddFirm.this);
                builder.setTitle(getString(R.string.choose_an_attachment));
                String[] items = new String[]{getString(R.string.camera_pic)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (i) {
                            case 0:
                                try {
                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                        File photoFile = null;
                                        try {
                                            File root = new File(getCacheDir(), "/document");
                                            if (!root.exists()) {
                                                root.mkdir();
                                            }
                                            photoFile = createFilePath("jpeg", root);
                                            Log.w("attachmentPath 1", photoFile + "");
                                            profilePathStr = photoFile.getAbsolutePath();

                                        } catch (IOException ex) {
                                            Toast.makeText(AddFirm.this, ex.toString(), Toast.LENGTH_SHORT).show();
                                        }

                                        // The file Uri choice follows the same Android 7 rule as
                                        // dispatchTakePictureIntent.
                                        if (photoFile != null) {
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                        FileProvider.getUriForFile(AddFirm.this,
                                                                getPackageName() + ".fileprovider",
                                                                photoFile));
                                            } else {
                                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                        Uri.fromFile(photoFile));
                                            }
                                            cameraResultLauncher.launch(takePictureIntent);
                                        } else {
                                            Toast.makeText(AddFirm.this, "Unable to get file", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(AddFirm.this, "Unable to get file", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;
                            case 1:
                                Intent gallIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                gallIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                gallIntent.setType("image/*");
                                galleryResultLauncher.launch(gallIntent);
                                break;
                        }
                    }
                });
                builder.create().show();

            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

                Helperfunctions.open_alert_dialog(AddFirm.this, "", getString(R.string.permission_denied));
            }
        }).check();


    }

    /**
     * Finds the MIME type, from the content resolver for content Uris or from the Uri's extension
     * otherwise. It maps that type to an extension and copies the bytes into a new file in root.
     * Returns the new file's absolute path, or "" if opening or copying fails.
     */
    private String fileCopyOnPath(Context context, Uri selectedfile, File root) {
        try {
            final String type;
            if (ContentResolver.SCHEME_CONTENT.equals(selectedfile.getScheme())) {
                final ContentResolver cr = context.getContentResolver();
                type = cr.getType(selectedfile);
            } else {
                final String fileExtension =
                        MimeTypeMap.getFileExtensionFromUrl(selectedfile.toString());
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileExtension.toLowerCase(Locale.getDefault()));
            }

            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);

            // try-with-resources closes the descriptor, the input stream and the output stream
            // even when the copy throws.
            try (ParcelFileDescriptor parcelFileDescriptor =
                         context.getContentResolver().openFileDescriptor(selectedfile, "r", null);
                 FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                File file = createFilePath(extension, root);
                try (OutputStream out = new FileOutputStream(file)) {
                    IOUtils.copyStream(fileInputStream, out);
                }
                return file.getAbsolutePath();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Creates a uniquely named "file<random>.<extension>" in root; createTempFile's random part
     * keeps repeated calls from overwriting each other.
     */
    private File createFilePath(String extension, File root) throws IOException {
        // Create an image file name
        String imageFileName = "file";
        File storageDir = root;

        File image;
        image = File.createTempFile(
                imageFileName,  /* prefix */
                "." + extension,         /* suffix */
                storageDir      /* directory */
        );
        image.setReadable(true, false);
        image.setWritable(true, false);
        image.setExecutable(true, false);
        return image;
    }

    /**
     * Reads a fix only when the tracker reports that location is available and the criteria return
     * a location. GPS wins over network when both exist. Otherwise the 0.0 defaults stay.
     */
    private void getLocation() {

        Gpstracker gpstracker = new Gpstracker(this.getBaseContext());
        if (gpstracker.canGetLocation()) {
            GpsTrackerCriteria gps_criteria = new GpsTrackerCriteria(this.getBaseContext());
            Location location = gps_criteria.getLocation();
            if (location != null) {
                Location location_gps = gps_criteria.getLocation_gps(this.getBaseContext());
                Location location_network = gps_criteria.getLocation_network(this.getBaseContext());
                if (location_gps != null && location_network != null) {
                    profileLat = location_gps.getLatitude();
                    profileLog = location_gps.getLongitude();
                } else if (location_gps != null) {
                    profileLat = location_gps.getLatitude();
                    profileLog = location_gps.getLongitude();
                } else if (location_network != null) {
                    profileLat = location_network.getLatitude();
                    profileLog = location_network.getLongitude();
                }
            }
        }
    }


    /**
     * Fetches the firm's additional field definitions under code 100, using its own callback, not
     * OnTaskComplete. Each definition's type maps to a field type: text 0, select 1, radio 2,
     * checkbox 3, textarea 4. An unlisted type keeps DynamicField's default. Saved answers are
     * copied in by label.
     */
    private void getDynamicForm() {
        mDynamicFeildList.clear();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        final String url = LoginActivity.BaseUrl + "melvero/fetchFirmAdditionalData/format/json";
        Log.w("TAG", "fetchClientAdditionalData: " + url);
        new AsyncCalls(nameValuePairs, url, this, new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int ResponseCode) {
                Log.w(">>>>>>>>>", additionalFormValue + " " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int numResults = jsonObject.getInt("numResults");
                    if (numResults > 0) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            DynamicField dynamicField = new DynamicField();
                            dynamicField.setFieldName(jsonObject1.getString("label"));

                            // Saved answers are compared with the label exactly. If several share
                            // a label, the last one wins.
                            for (int j = 0; j < additionalFormValue.length(); j++) {
                                JSONObject resultObject = additionalFormValue.getJSONObject(j);
                                if (resultObject.getString("field_name").equals(jsonObject1.getString("label"))) {
                                    dynamicField.setFieldValue(resultObject.getString("field_value"));
                                }
                            }

                            // is_required arrives as a string and must be numeric. A bad value
                            // ends the loop in the outer catch, so the layout is not shown.
                            dynamicField.setIsRequired(Integer.parseInt(jsonObject1.getString("is_required")));

                            if (jsonObject1.getString("type").equals("text")) {
                                dynamicField.setFieldType(0);
                            } else if (jsonObject1.getString("type").equals("textarea")) {
                                dynamicField.setFieldType(4);
                            } else if (jsonObject1.getString("type").equals("select")) {
                                dynamicField.setFieldType(1);

                                try {
                                    JSONArray jsonArray1 = new JSONArray(jsonObject1.getString("value"));
                                    ArrayList<String> fieldValues = new ArrayList<>();
                                    // Select lists get a leading "Select <label>" prompt as item
                                    // 0; checkbox and radio options get no prompt.
                                    fieldValues.add("Select " + jsonObject1.getString("label"));
                                    for (int k = 0; k < jsonArray1.length(); k++)
                                        fieldValues.add(jsonArray1.getString(k));

                                    dynamicField.setExtraValue(fieldValues);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (jsonObject1.getString("type").equals("checkbox")) {
                                dynamicField.setFieldType(3);
                                try {
                                    JSONArray jsonArray1 = new JSONArray(jsonObject1.getString("value"));
                                    ArrayList<String> fieldValues = new ArrayList<>();
                                    for (int k = 0; k < jsonArray1.length(); k++)
                                        fieldValues.add(jsonArray1.getString(k));
                                    dynamicField.setExtraValue(fieldValues);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (jsonObject1.getString("type").equals("radio")) {
                                dynamicField.setFieldType(2);
                                try {
                                    JSONArray jsonArray1 = new JSONArray(jsonObject1.getString("value"));
                                    ArrayList<String> fieldValues = new ArrayList<>();
                                    for (int k = 0; k < jsonArray1.length(); k++)
                                        fieldValues.add(jsonArray1.getString(k));
                                    dynamicField.setExtraValue(fieldValues);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            mDynamicFeildList.add(dynamicField);
                        }

                        // The form section is shown only when at least one field was built.
                        if (mDynamicFeildList.size() > 0) {
                            mDynamicFormAdapter.notifyDataSetChanged();
                            mDynamicLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 100).execute();
    }

}
