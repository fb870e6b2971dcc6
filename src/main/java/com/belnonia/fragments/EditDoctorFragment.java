/*
 * Shows an existing client record for editing and turns the edited form back into a ContentValues
 * row. onCreate loads the record as a JSONObject from the local database, using the id in the host
 * activity's extras. onCreateView then binds the views, reads session settings from
 * SharedPreferences and fills each spinner and text field from that record. It also starts two
 * network calls: one fills the business-slab spinner and one fills the server-defined extra form
 * fields. The city, beat, hospital, date and photo pickers return their results through
 * activity-result callbacks that write into the views. getData reads the views back, validates
 * them in a fixed order, and returns either the full row or an empty set, usually after an alert.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.ApproxBusinessPojo;
import com.adapter.AsyncCalls;
import com.adapter.DivisionPoJo;
import com.adapter.ZonePojo;
import com.bumptech.glide.Glide;
import com.bravaBex.DynamicField;
import com.bravaBex.DynamicFormAdapter;
import com.google.android.gms.common.util.IOUtils;
import com.belnonia.DataBaseHelper;
import com.belnonia.DoctorToDo;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.beats.BeatActivity;
import com.utils.CakePermission.CakePermission;
import com.utils.CakePermission.PermissionListener;
import com.utils.ImageCompression;
import com.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Implements View.OnClickListener so the date fields, their row layouts and the three clear icons
 * all route through the one onClick switch. The hospital text, beat picker, city field and photo
 * button use their own listeners instead.
 */
public class EditDoctorFragment extends Fragment implements View.OnClickListener {


    private TextView DOB, ActualDob, DateOfAnniversary;
    private ImageView crossDob, crossAdob, crossDoa;
    private EditText Name, CountryCode, PhoneNumber, Email, registrationNo, hospital_name;
    private Spinner DivSpinner, CatSpinner, TypeSpinner, PrioritySpinner, SpecialitySpinner, ZoneSpinner, CitySpinner, StateSpinner, approxSpn, divisionspinner, gender_spinner, marital_spinner, approxVisitFrequencySpn, prefixSpn;
    private SharedPreferences sharedpreferences;
    /**
     * Session strings read in getSessionData. dbname is sent with both API calls, division_id and
     * division_name are copied unchanged into the saved row, and term_Doctor is only appended to
     * the assign-employee alert text.
     */
    String dbname, division_id, emp_id, term_Doctor, division_name;
    int country_id;
    /**
     * When this is 0, the hospital picker text is hidden at the end of getSessionData, so
     * hospital_name can only be typed.
     */
    int is_incharge_hospital_enabled;
    private DataBaseHelper dataBaseHelper;
    /**
     * zone_name_arr and zone_id_arr are parallel lists: one index gives a zone's display name and
     * its id. Index 0 is the "Select Zone" placeholder with id "0", which
     * openSomeActivityForResult treats as "no zone".
     */
    private ArrayList<String> zone_name_arr, zone_id_arr, states_india;

    private ArrayList<DivisionPoJo> divisionPoJos;
    private EditText pincode;

    /**
     * Filled only by the zone spinner listener. getData refuses to save while this list is null or
     * empty, so a zone with no cities ends every save at the city alert.
     */
    private ArrayList<ZonePojo> arrayList_city;
    private ArrayList<DoctorToDo> arrayList_doctype = new ArrayList<>();
    private ArrayList<DoctorToDo> arrayList_priority = new ArrayList<>();
    private ArrayList<String> arrayList_doctype_string = new ArrayList<>();
    private ArrayList<String> arrayList_priority_string = new ArrayList<>();
    private ArrayList<String> arrayList_speciality_string;

    /**
     * cat_label and cat_id are parallel lists built by getCategoryData, with a placeholder label
     * and id "0" at index 0. getData maps the category spinner position straight into cat_id.
     */
    private ArrayList<String> cat_label = new ArrayList<>();
    private ArrayList<String> cat_id = new ArrayList<>();
    private ArrayList<String> quli_label = new ArrayList<>();
    /**
     * Business slabs from the server. getData reads the slab at the approxSpn position, so this
     * list must stay in the same order as the adapter built from it.
     */
    private ArrayList<ApproxBusinessPojo> mApproxBusinessList = new ArrayList<>();
    LinearLayout division_lay,anni_lay,dob_lay,ass_main_lay;
    private String date;
    private LinearLayout layoutCheckBox;
    private AutoCompleteTextView assignToTextView;
    /**
     * A live list of employee names over mr_detai built by setupAutoComplete, so index i in names
     * and index i in mr_detai always refer to the same employee.
     */
    List<String> names;
    private String supervised_emp;
    private ArrayList<com.belnonia.Employee> mr_detai;
    JSONArray jsonArray;
    TextView select_hospital_text;
    private MultiAutoCompleteTextView Qualification;
    /**
     * Starts as the saved record's hospital_id, is replaced by the hospital picker result (request
     * code 1004), and is written as hospital_id by getData.
     */
    int hospital_id_selected;
    private ScrollView scrollView;
    LinearLayout beatLayout;
    TextView beatPicker;
    /**
     * The first row returned for Client_id, set in onCreate. It prefills the form and also
     * supplies the values getData reuses unchanged: zone, zone_ids, approx_buisness and
     * employee_assigned.
     */
    JSONObject jsonObject;
    private EditText cityEt;

    /**
     * beat_flag 1 shows the beat row and makes a beat name mandatory in getData.
     * is_contact_no_required 1 makes the phone number mandatory.
     */
    int beat_flag = 0;
    int is_contact_no_required = 0;

    ArrayList<String> genderList;
    ArrayList<String> maritalStatusList;
    ArrayList<String> visitFrequencyList;

    DynamicFormAdapter mDynamicFormAdapter;
    LinearLayout mDynamicLayout;
    RecyclerView mDynamicRv;
    TextView attachmentBtn;

    LinearLayout profileLayout;
    ImageView profileIv;
    /**
     * 1 shows the profile photo row. When it is 0, getData instead requires a qualification.
     */
    int client_profile_image;
    /**
     * Path of the camera's target file before capture, then of the compressed image. The camera
     * callback reads it to know which file to compress.
     */
    String profilePathStr = "";

    ArrayList<String> prefixList = new ArrayList<>();
    /**
     * When 1, the prefix spinner is shown and its selection is put in front of the name in DrName.
     */
    int is_prefix = 0;

    /**
     * Saved values of the extra form fields, parsed from the record's additional_field in
     * getSessionData. getDynamicForm reads them to prefill each field whose field_name matches a
     * server label.
     */
    JSONArray additionalFormValue = new JSONArray();
    /**
     * The list handed to DynamicFormAdapter. getDynamicForm clears and refills it in place, then
     * notifies the adapter.
     */
    ArrayList<DynamicField> mDynamicFeildList = new ArrayList<>();
    int is_show_additional_form = 0;
    String Client_id;
    String is_active;
    /**
     * When 1, getData rejects a save with no client type selected.
     */
    int is_percos = 0;

    /**
     * Request codes for the UpdateDOBClient picker. onActivityResult tells results apart by these
     * values and by 1004 for the hospital picker, so the three must stay distinct.
     */
    final int FROM_DOB = 1011;
    final int FROM_ANNI = 1012;

    /**
     * Runs before onCreateView, so the record is already loaded when the views are filled. If the
     * activity has no extras, Client_id, is_active and jsonObject all stay null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle from_where = getActivity().getIntent().getExtras();
        if (from_where != null) {
            Client_id = from_where.getString("DrId");
            is_active = from_where.getString("is_active");
            getClientDataByID(Client_id);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.add_edit_cleint, container, false);

        // Keeps this fragment instance across configuration changes. That is why onCreateView can
        // find mDynamicFeildList already filled and only needs to show the layout again.
        setRetainInstance(true);

        // Order matters here. intializeView binds the view fields that getSessionData then fills
        // and shows or hides. getSessionData reads dbname before getApproxBusinessSlab sends it.
        // It also parses additionalFormValue before getDynamicForm's response uses it to prefill
        // fields.
        intializeView(v);

        getSessionData();

        getApproxBusinessSlab();
        try {
            // The extra form is fetched only when the session enables it and the retained list is
            // still empty. Otherwise the fields from the earlier fetch are shown again without a
            // network call.
            if (is_show_additional_form == 1) {
                if (mDynamicFeildList.size() == 0) {
                    getDynamicForm();
                } else {
                    mDynamicLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Builds the fixed option lists, binds every view field and wires click listeners. It
     * dereferences is_active and reads jsonObject, so onCreate must have loaded the record first.
     */
    private void intializeView(View v) {


        // The order of prefixList fixes the prefix spinner positions. getSessionData matches the
        // saved name's first word against these entries and then strips every one of them out of
        // the name.
        prefixList = new ArrayList<>();
        prefixList.add("Mr.");
        prefixList.add("Ms.");
        prefixList.add("Miss.");
        prefixList.add("Dr.");
        // Index 0 of genderList is a placeholder, and getData rejects position 0.
        // maritalStatusList has no placeholder, so its first option is saved unless the user
        // changes it.
        genderList = new ArrayList<>();
        genderList.add(getResources().getString(R.string.select_gender));
        genderList.add(getResources().getString(R.string.male));
        genderList.add(getResources().getString(R.string.female));
        genderList.add(getResources().getString(R.string.other));
        maritalStatusList = new ArrayList<>();
        maritalStatusList.add(getResources().getString(R.string.unmarried));
        maritalStatusList.add(getResources().getString(R.string.married));
        // Index 0 is a placeholder. getData saves "" for it and the range text such as "4-6" for
        // any other position.
        visitFrequencyList = new ArrayList<>();
        visitFrequencyList.add("Select visit frequency");
        visitFrequencyList.add("0-2");
        visitFrequencyList.add("2-4");
        visitFrequencyList.add("4-6");
        visitFrequencyList.add("6-8");
        visitFrequencyList.add("8-10");
        visitFrequencyList.add("10-12");
        visitFrequencyList.add("12-14");
        visitFrequencyList.add("14-16");
        visitFrequencyList.add("16-18");
        mDynamicLayout = v.findViewById(R.id.mDynamicLayout);
        mDynamicRv = v.findViewById(R.id.mDynamicRv);
        // The adapter shares mDynamicFeildList. Fields added to that list appear only after
        // notifyDataSetChanged is called in getDynamicForm.
        mDynamicFormAdapter = new DynamicFormAdapter(getActivity(), mDynamicFeildList);
        mDynamicRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDynamicRv.setAdapter(mDynamicFormAdapter);
        mDynamicRv.setHasFixedSize(true);
        // With nested scrolling off, the field list does not scroll by itself inside the form's
        // ScrollView; the whole form scrolls instead.
        mDynamicRv.setNestedScrollingEnabled(false);
        profileLayout = v.findViewById(R.id.profileLayout);
        profileIv = v.findViewById(R.id.profileIv);
        attachmentBtn = v.findViewById(R.id.attachmentBtn);
        attachmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectProfilePic();
            }
        });
        Name = (EditText) v.findViewById(R.id.Doctor_name);
        Qualification = (MultiAutoCompleteTextView) v.findViewById(R.id.qualification);
        anni_lay = (LinearLayout) v.findViewById(R.id.anni_lay);
        dob_lay=(LinearLayout)v.findViewById(R.id.dob_lay);
        registrationNo = (EditText) v.findViewById(R.id.registrationNo);
        Email = (EditText) v.findViewById(R.id.email);
        select_hospital_text = (TextView) v.findViewById(R.id.select_hospital_text);
        hospital_name = (EditText) v.findViewById(R.id.hospital_name);
        CountryCode = (EditText) v.findViewById(R.id.countrycode);
        PhoneNumber = (EditText) v.findViewById(R.id.number);
        approxSpn = (Spinner) v.findViewById(R.id.approxSpn);
        division_lay = (LinearLayout) v.findViewById(R.id.division_lay);
        divisionspinner = (Spinner) v.findViewById(R.id.divisionspinner);
        // The division and zone rows are always made visible here. getSessionData later locks both
        // spinners to the saved values.
        division_lay.setVisibility(View.VISIBLE);
        DOB = (TextView) v.findViewById(R.id.dob);
        pincode = (EditText) v.findViewById(R.id.pincode);
        gender_spinner = (Spinner) v.findViewById(R.id.gender_spinner);
        marital_spinner = (Spinner) v.findViewById(R.id.marital_spinner);
        approxVisitFrequencySpn = v.findViewById(R.id.approxVisitFrequencySpn);
        ActualDob = (TextView) v.findViewById(R.id.Adob);
        DateOfAnniversary = (TextView) v.findViewById(R.id.DateAnn);
        prefixSpn = (Spinner) v.findViewById(R.id.prefixSpn);
        // DivSpinner and divisionspinner are bound to the same view id, so both fields refer to
        // one Spinner.
        DivSpinner = (Spinner) v.findViewById(R.id.divisionspinner);
        CatSpinner = (Spinner) v.findViewById(R.id.categoryspinner);
        TypeSpinner = (Spinner) v.findViewById(R.id.typespinner);
        PrioritySpinner = (Spinner) v.findViewById(R.id.priorityspinner);
        SpecialitySpinner = (Spinner) v.findViewById(R.id.specilityspinner);
        LinearLayout layZone = (LinearLayout) v.findViewById(R.id.layZone);
        layZone.setVisibility(View.VISIBLE);
        ZoneSpinner = (Spinner) v.findViewById(R.id.zone);
        ZoneSpinner.setVisibility(View.VISIBLE);
        CitySpinner = (Spinner) v.findViewById(R.id.city);

        StateSpinner = (Spinner) v.findViewById(R.id.state);

        assignToTextView = v.findViewById(R.id.assigntoTextView);

        layoutCheckBox = v.findViewById(R.id.lay_check_box);
        ass_main_lay = v.findViewById(R.id.ass_main_lay);
        scrollView = v.findViewById(R.id.scroll);

        crossDob = (ImageView) v.findViewById(R.id.crossDob);
        crossDob.setOnClickListener(this);
        crossAdob = (ImageView) v.findViewById(R.id.crossAdob);
        crossAdob.setOnClickListener(this);
        crossDoa = (ImageView) v.findViewById(R.id.crossDateAnn);
        crossDoa.setOnClickListener(this);

        DOB.setOnClickListener(this);
        ActualDob.setOnClickListener(this);
        DateOfAnniversary.setOnClickListener(this);
        anni_lay.setOnClickListener(this);
        dob_lay.setOnClickListener(this);

        // is_active comes from the activity extras read in onCreate, and the fragment expects it
        // to be set. A value of "0" makes the whole form read-only.
        if (is_active.equalsIgnoreCase("0")) {
            makeInputsDisable();
        }


        // Opens the hospital list with request code 1004. onActivityResult copies the chosen
        // hospital's id and name back into hospital_id_selected and hospital_name.
        select_hospital_text.setOnClickListener(v1 -> {

            Intent intent = new Intent(getActivity(), com.belnonia.inchargelotus.ViewAllIncharges.class);
            intent.putExtra("fromVisits", false);
            intent.putExtra("fromClients", true);
            startActivityForResult(intent, 1004);

        });

        cityEt = (EditText) v.findViewById(R.id.cityEt);
        beatLayout = (LinearLayout) v.findViewById(R.id.beatLayout);
        beatPicker = (TextView) v.findViewById(R.id.beatPicker);
        beatPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Beats are listed per city, so the picker opens only after a city is set. The
                // current city text is passed as selectCity.
                if (cityEt.getText().toString().equals("")) {
                    Helperfunctions.open_alert_dialog(requireActivity(), "", getString(R.string.please_select_city_req));
                } else {
                    Intent intent = new Intent(requireActivity(), BeatActivity.class);
                    intent.putExtra("isSingleSelect", true);
                    intent.putExtra("selectCity", "" + cityEt.getText().toString());
                    // Passes the current beat id so the list can preselect it. When no tag is set,
                    // the string concatenation sends the text "null".
                    intent.putExtra("selectBeatId", "" + beatPicker.getTag());
                    someActivityBeatResultLauncher.launch(intent);
                }

            }
        });

        try {
            // Prefills the city from the saved record, so the beat picker works without choosing
            // the city again. A missing record or key is caught and leaves the field empty.
            cityEt.setText(jsonObject.getString("city"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        cityEt.setOnClickListener(v12 -> {
            // City choice is scoped to the selected zone; see openSomeActivityForResult.
            openSomeActivityForResult();
        });
    }

    /**
     * Asks for storage and camera permissions, then offers a one-item chooser whose only entry
     * starts the camera capture. A denial shows a single alert and nothing is launched.
     */
    private void selectProfilePic() {
        CakePermission.create()
                .requestStorageWithCamera()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.choose_an_attachment));
                        String[] items = {getString(R.string.camera_pic)};
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                switch (item) {
                                    case 0:
                                        try {
                                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                                // Create the File where the photo should go
                                                File photoFile = null;
                                                try {
                                                    // Captured and picked images are both written under
                                                    // the app cache folder "document", which is created
                                                    // on first use.
                                                    File pathFile = new File(getActivity().getCacheDir(), "/" + "document");
                                                    if (!pathFile.exists()) {
                                                        pathFile.mkdir();
                                                    }
                                                    photoFile = createFilePath("jpeg", pathFile);
                                                    Log.w("attachmentPath 1", "" + photoFile);
                                                    // The path is stored before the camera starts
                                                    // because the camera returns no path.
                                                    // cameraResultLauncher compresses whatever file
                                                    // profilePathStr names.
                                                    profilePathStr = photoFile.getAbsolutePath();

                                                } catch (IOException ex) {
                                                    Toast.makeText(getActivity(), "" + ex.toString(), Toast.LENGTH_SHORT).show();
                                                }
                                                // Continue only if the File was successfully created
                                                if (photoFile != null) {
                                                    // Above API level M the target is shared through
                                                    // FileProvider. Its authority, the package name plus
                                                    // ".fileprovider", must match a provider declared by
                                                    // the app. Older versions pass a plain file Uri.
                                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                                        Uri photoUri = FileProvider.getUriForFile(requireActivity(),
                                                                requireActivity().getPackageName() + ".fileprovider",
                                                                photoFile);
                                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                                    } else {
                                                        Uri photoUri = Uri.fromFile(photoFile);
                                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                                    }
                                                    cameraResultLauncher.launch(takePictureIntent);
                                                } else {
                                                    Toast.makeText(getActivity(), "Unable to get file", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(getActivity(), "Unable to get file", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 1:
                                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                                        intent.setType("image/*");
                                        galleryResultLauncher.launch(intent);
                                        break;
                                }
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.permission_denied));
                    }
                }).check();
    }

    /**
     * Copies the picked image into the cache folder and compresses it. The compressed path becomes
     * both profilePathStr and profileIv's tag, and getData sends the tag as profile_image.
     */
    ActivityResultLauncher<Intent> galleryResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent1 = result.getData();
                    if (intent1 != null) {
                        Uri uri = intent1.getData();
                        File pathFile = new File(getActivity().getCacheDir(), "/" + "document");
                        if (!pathFile.exists()) {
                            pathFile.mkdir();
                        }
                        // fileCopyOnPath returns "" when the copy fails; see its catch blocks.
                        String attachmentPath = fileCopyOnPath(getActivity(), uri, pathFile);
                        Log.w("attachmentPath 2", "" + attachmentPath);
                        new ImageCompression(getContext(), new ImageCompression.setOnImageCompressListener() {
                            @Override
                            public void onImageCompressed(String compressedPath) {
                                profilePathStr = compressedPath;
                                Log.w("attachmentPath 2", "" + profilePathStr);
                                Glide.with(getActivity()).load(profilePathStr).circleCrop().into(profileIv);
                                // Setting the tag is what marks a new photo for saving. Until a
                                // compression finishes, profileIv has no tag and getData sends no
                                // profile_image.
                                profileIv.setTag(profilePathStr);
                            }
                        }).execute(attachmentPath);
                    }
                }
            });

    /**
     * Runs after the camera app closes. Only RESULT_OK compresses the file at profilePathStr; a
     * cancelled capture leaves the image, its tag and therefore the saved photo unchanged.
     */
    ActivityResultLauncher<Intent> cameraResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                Log.w("cameraResultLauncher ", "" + result.getResultCode());
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // A path equal to "-1" is skipped, as is a null path.
                    if (profilePathStr != null && !profilePathStr.equalsIgnoreCase("-1")) {
                        new ImageCompression(getContext(), new ImageCompression.setOnImageCompressListener() {
                            @Override
                            public void onImageCompressed(String compressedPath) {
                                profilePathStr = compressedPath;
                                Log.w("attachmentPath 1", "" + profilePathStr);
                                Glide.with(getActivity()).load(profilePathStr).circleCrop().into(profileIv);
                                profileIv.setTag(profilePathStr);
                            }
                        }).execute(profilePathStr);
                    }
                }
            });

    /**
     * Copies the content behind uri into a new temp file inside newFile and returns that file's
     * absolute path, or "" if opening or copying fails. For example, a content Uri whose resolver
     * type is image/png yields the extension "png" and a new file named like "file<digits>.png".
     */
    private String fileCopyOnPath(Context context, Uri uri, File newFile) {
        try {
            String mimeType = null;
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                ContentResolver cr = context.getContentResolver();
                mimeType = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileExtension.toLowerCase(Locale.getDefault()));
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r", null);
            FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            File newPath = createFilePath(extension, newFile);
            FileOutputStream outputStream = new FileOutputStream(newPath);
            IOUtils.copyStream(inputStream, outputStream);
            return newPath.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Creates a uniquely named empty file in pathFile using the prefix "file" and the given
     * extension. For example, "jpeg" gives a name such as "file<random digits>.jpeg". An
     * IOException from createTempFile reaches the caller.
     */
    private File createFilePath(String extension, File pathFile) throws IOException {
        // Create an image file name
        String imageFileName = "file";
        File image = File.createTempFile(imageFileName, "." + extension, pathFile);
        // The false arguments apply read, write and execute permission to every user, not only the
        // owner.
        image.setReadable(true, false);
        image.setWritable(true, false);
        image.setExecutable(true, false);
        return image;
    }

    /**
     * Stores the chosen beat's name as the picker text and its id as the tag. getData later sends
     * these as beat_name and beat_id.
     */
    ActivityResultLauncher<Intent> someActivityBeatResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        String beatId = intent.getStringExtra("selectBeatId");
                        String beatName = intent.getStringExtra("selectBeatName");
                        beatPicker.setText(beatName);
                        beatPicker.setTag(beatId);
                    }
                }
            });

    /**
     * zone_id_arr is read at the zone spinner's position. Position 0 gives the placeholder id "0"
     * and shows the zone alert; any other id is passed to CitySelection, whose result arrives in
     * someActivityResultLauncher.
     */
    public void openSomeActivityForResult() {
        if (zone_id_arr.get(ZoneSpinner.getSelectedItemPosition()).equals("0")) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_select_zone));
        } else {
            Intent intent = new Intent(getActivity(), CitySelection.class);
            intent.putExtra("zone_id", zone_id_arr.get(ZoneSpinner.getSelectedItemPosition()));
            someActivityResultLauncher.launch(intent);
        }
    }

    /**
     * Writes the chosen city into cityEt. getData sends this text as Drcity; the city spinner's
     * selection is not read.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        cityEt.setText(intent.getStringExtra("city"));

                        // a new city invalidates the selected beat
                        beatPicker.setText("");
                        beatPicker.setTag("");
                    }
                }
            });

    /**
     * Disables the text fields, date fields and spinners. cityEt, the beat picker, the hospital
     * picker, the photo button and the assign box keep their listeners.
     */
    private void makeInputsDisable() {
        Name.setEnabled(false);
        registrationNo.setEnabled(false);
        hospital_name.setEnabled(false);
        pincode.setEnabled(false);
        Qualification.setEnabled(false);
        Email.setEnabled(false);
        CountryCode.setEnabled(false);
        PhoneNumber.setEnabled(false);
        approxSpn.setEnabled(false);
        DOB.setEnabled(false);
        ActualDob.setEnabled(false);
        DateOfAnniversary.setEnabled(false);
        prefixSpn.setEnabled(false);
        DivSpinner.setEnabled(false);
        CatSpinner.setEnabled(false);
        TypeSpinner.setEnabled(false);
        PrioritySpinner.setEnabled(false);
        SpecialitySpinner.setEnabled(false);
        ZoneSpinner.setEnabled(false);
        CitySpinner.setEnabled(false);
        StateSpinner.setEnabled(false);
        gender_spinner.setEnabled(false);
        marital_spinner.setEnabled(false);
        approxVisitFrequencySpn.setEnabled(false);

    }

    /**
     * Reads the session settings, then fills every spinner and field from jsonObject and attaches
     * the zone and assign listeners. Each lookup in the record sits in a try block, so a missing
     * key leaves only that one field at its default.
     */
    private void getSessionData() {
        sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dataBaseHelper = new DataBaseHelper(getActivity());
        String zone_idss = sharedpreferences.getString("Zone", "");
        String zone_names = sharedpreferences.getString("zones_name", "");
        dbname = sharedpreferences.getString("dbname", "");
        division_id = sharedpreferences.getString("division_id", "");
        division_name = sharedpreferences.getString("division_name", "");
        emp_id = sharedpreferences.getString("empID", "");
        term_Doctor = sharedpreferences.getString("Doctor", "Doctor");
        country_id = sharedpreferences.getInt("country_id", 0);
        is_incharge_hospital_enabled = sharedpreferences.getInt("is_incharge_hospital_enabled", 0);
        client_profile_image = sharedpreferences.getInt("client_profile_image", 0);
        beat_flag = sharedpreferences.getInt("beat_flag", 0);
        is_show_additional_form = sharedpreferences.getInt("is_show_additional_form", 0);
        is_prefix = sharedpreferences.getInt("is_prefix", 0);
        is_percos = sharedpreferences.getInt("is_percos", 0);
        is_contact_no_required = sharedpreferences.getInt("is_contact_no_required", 0);
        // Visibility of the photo and beat rows follows the session flags. These same flags decide
        // in getData whether qualification and beat are required.
        profileLayout.setVisibility(client_profile_image == 1 ? View.VISIBLE : View.GONE);
        beatLayout.setVisibility(beat_flag == 1 ? View.VISIBLE : View.GONE);

        supervised_emp = sharedpreferences.getString("supervised_emp", "");
        // A supervised_emp value equal to the text "null" leaves the assign section as the layout
        // defines it. getData then takes assigned_to from the saved record instead of from the
        // chips.
        if (!supervised_emp.equalsIgnoreCase("null")) {
            ass_main_lay.setVisibility(View.VISIBLE);
            try {
                // The lookup list joins supervised ids, the current user and the record's assigned
                // ids, so previously assigned employees can always be found in names. For example,
                // "4,9" with user "12" and assigned "12,15" gives "4,9,12,12,15".
                getSubordinates(supervised_emp + "," + emp_id + "," + jsonObject.getString("employee_assigned"));
            } catch (Exception e) {
            }
            // Must follow getSubordinates, because it resolves each assigned employee through
            // names and mr_detai, which that call builds.
            getPreviousAssignedEmployees();
        }

        divisionPoJos = Utils.getDivisionSpinnerData(requireActivity());
        ArrayAdapter adapter = new ArrayAdapter(requireActivity(), R.layout.spinner_item, divisionPoJos);
        divisionspinner.setAdapter(adapter);

        // Selects the division whose name matches the saved division_names, ignoring case, and
        // then locks the spinner. If nothing matches, the selection stays at its first position.
        for (int i = 0; i < divisionPoJos.size(); i++) {
            try {
                if (jsonObject.getString("division_names").equalsIgnoreCase(divisionPoJos.get(i).getDivision_name())) {
                    divisionspinner.setSelection(i);
                    divisionspinner.setEnabled(false);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The string lists keep the same order as the DoctorToDo lists. getData looks up
        // arrayList_doctype by the type spinner's position to get doc_type_id.
        arrayList_doctype = new ArrayList<>();
        arrayList_doctype = dataBaseHelper.getDocType(requireActivity());
        arrayList_doctype_string = new ArrayList<>();
        for (int i = 0; i < arrayList_doctype.size(); i++) {
            arrayList_doctype_string.add(arrayList_doctype.get(i).getDoc_type());
        }

        arrayList_priority_string = new ArrayList<>();
        arrayList_priority = dataBaseHelper.getDocpriority();
        for (int i = 0; i < arrayList_priority.size(); i++) {
            arrayList_priority_string.add(arrayList_priority.get(i).getDoc_priority());
        }

        //From comma separated to quoted comma separated
        String[] zone_id = zone_idss.split(","); //split commasepared values to arraylist
        String[] zone_name = zone_names.split(","); //split commasepared values to arraylist
        String new_zone_id = "";
        //Loop to add quotes for comma separated string
        for (int i = 0; i < zone_id.length; i++) {
            if (i == 0) {
                new_zone_id = "'" + zone_id[i] + "'";
            } else {
                new_zone_id = new_zone_id + "," + "'" + zone_id[i] + "'";
            }
        }

        // Builds the parallel zone lists from the two session strings, with the placeholder first.
        // For example, Zone "3,7" and zones_name "North, South" give names [Select Zone, north,
        // south] and ids [0, 3, 7]. The pairing therefore depends on both strings listing the same
        // zones in the same order.
        zone_name_arr = new ArrayList<>();
        zone_id_arr = new ArrayList<>();
        zone_name_arr.add("Select Zone");
        zone_id_arr.add("0");
        states_india = dataBaseHelper.GetStatesIndia(country_id, dataBaseHelper.getReadableDatabase());
        arrayList_city = new ArrayList<>();
        arrayList_speciality_string = dataBaseHelper.getDocSpeciality(division_id, requireActivity());
        //Data for the category
        getCategoryData();
        // Names are trimmed and lowercased so the saved zone can be matched the same way at the
        // selection below. indexOf returns -1 when the saved zone is not in the list.
        for (int i = 0; i < zone_name.length; i++) {
            zone_name_arr.add(zone_name[i].trim().toLowerCase());
        }
        //Zone id Array
        for (int i = 0; i < zone_id.length; i++) {
            zone_id_arr.add(zone_id[i]);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, zone_name_arr);

        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        // attaching data adapter to spinner
        ZoneSpinner.setAdapter(dataAdapter);
        try {
            ZoneSpinner.setSelection(zone_name_arr.indexOf(jsonObject.getString("zone").trim().toLowerCase()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The zone stays fixed to the saved one. The listener attached further down still runs for
        // this selection, because Spinner reports selections during layout, and that loads the
        // saved zone's cities and states.
        ZoneSpinner.setEnabled(false);


        //Speciality data adapter
        ArrayAdapter<String> sp = new ArrayAdapter(getActivity(), R.layout.spinner_item, arrayList_speciality_string);

        sp.setDropDownViewResource(R.layout.spinner_item);
        SpecialitySpinner.setAdapter(sp);

        try {
            // ArrayAdapter.getPosition matches with equals, so the saved speciality must match the
            // spinner text exactly, including case. A miss returns -1.
            SpecialitySpinner.setSelection(sp.getPosition(jsonObject.getString("speciality")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Type data adapter
        ArrayAdapter<String> dataAdapter_doctype = new ArrayAdapter(getActivity(), R.layout.spinner_item, arrayList_doctype_string);
        dataAdapter_doctype.setDropDownViewResource(R.layout.spinner_item);
        TypeSpinner.setAdapter(dataAdapter_doctype);

        try {
            TypeSpinner.setSelection(dataAdapter_doctype.getPosition(jsonObject.getString("type_name")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Priority data adapter
        ArrayAdapter<String> dataAdapter_priority = new ArrayAdapter(getActivity(), R.layout.spinner_item, arrayList_priority_string);
        dataAdapter_priority.setDropDownViewResource(R.layout.spinner_item);
        PrioritySpinner.setAdapter(dataAdapter_priority);
        try {
            PrioritySpinner.setSelection(dataAdapter_priority.getPosition(jsonObject.getString("priority_name")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Category data adapter
        ArrayAdapter<String> dataAdapter_cat = new ArrayAdapter(getActivity(), R.layout.spinner_item, cat_label);
        dataAdapter_cat.setDropDownViewResource(R.layout.spinner_item);
        CatSpinner.setAdapter(dataAdapter_cat);
        try {
            CatSpinner.setSelection(dataAdapter_cat.getPosition(jsonObject.getString("category")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> prefixAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, prefixList);

        prefixAdapter.setDropDownViewResource(R.layout.spinner_item);
        prefixSpn.setAdapter(prefixAdapter);
        String name = "";

        // Splits a saved prefix off the name. For example, "Dr. Asha Rao" has first word "Dr.",
        // which selects index 3, and removing each prefix string then leaves "Asha Rao" for the
        // Name field. Note that the removal applies wherever a prefix string appears in the name.
        try {
            name = jsonObject.getString("name");

            String[] strArray = name.split(" ");
            if (strArray.length > 0) {
                prefixSpn.setSelection(prefixAdapter.getPosition(strArray[0]));
            }
            for (String prefix : prefixList) {
                name = name.replace(prefix, "").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The prefix spinner is filled in both cases. Only is_prefix decides whether it is shown
        // and whether getData uses its selection.
        if (is_prefix == 1) {
            prefixSpn.setVisibility(View.VISIBLE);
        } else {
            prefixSpn.setVisibility(View.GONE);
        }

        //Gender Data Filled

        ArrayAdapter<String> genderAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, genderList);

        genderAdapter.setDropDownViewResource(R.layout.spinner_item);
        gender_spinner.setAdapter(genderAdapter);
        try {
            Log.d("genderEdit", "gen " + jsonObject.getString("gender"));
            gender_spinner.setSelection(genderAdapter.getPosition(jsonObject.getString("gender")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Marital Data Filled

        ArrayAdapter<String> maritalAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, maritalStatusList);

        maritalAdapter.setDropDownViewResource(R.layout.spinner_item);
        marital_spinner.setAdapter(maritalAdapter);
        try {
            Log.d("marital_spinner", "marital_status " + jsonObject.getString("marital_status"));
            marital_spinner.setSelection(maritalAdapter.getPosition(jsonObject.getString("marital_status")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Approx Visit Frequency
        ArrayAdapter<String> visitFrequencyAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, visitFrequencyList);
        visitFrequencyAdapter.setDropDownViewResource(R.layout.spinner_item);
        approxVisitFrequencySpn.setAdapter(visitFrequencyAdapter);
        try {
            Log.w("approx_visit_frequency", "approx_visit_frequency " + jsonObject.getString("approx_visit_frequency"));
            approxVisitFrequencySpn.setSelection(visitFrequencyAdapter.getPosition(jsonObject.getString("approx_visit_frequency")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Suggestion
        ArrayAdapter<String> qauli_adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, quli_label);

        // CommaTokenizer completes each comma-separated part separately. After "MBBS, M" the
        // suggestions are for "M" alone, and choosing one appends a comma.
        Qualification.setAdapter(qauli_adapter);
        Qualification.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());


        try {
            Name.setText(name);
            registrationNo.setText(jsonObject.getString("registration_no"));
            Qualification.setText(jsonObject.getString("qualification"));
            Email.setText(jsonObject.getString("email"));
            PhoneNumber.setText(jsonObject.getString("contact_no"));

            try {
                // Parsed here, before getDynamicForm's response arrives, so the server fields can
                // be prefilled from it. If it fails to parse, the empty array stays and no field
                // is prefilled.
                additionalFormValue = new JSONArray(jsonObject.getString("additional_field"));
                Log.w("additionalFormValue", "" + additionalFormValue);
            } catch (Exception e) {
                e.printStackTrace();
            }

            DOB.setText(jsonObject.getString("birthdate"));
            ActualDob.setText(jsonObject.getString("actual_dob"));
            DateOfAnniversary.setText(jsonObject.getString("anniversary"));
            // An empty pincode is skipped, so the field keeps any hint from the layout.
            if (jsonObject.getString("pincode") != null && !"".equalsIgnoreCase(jsonObject.getString("pincode"))) {
                pincode.setText(jsonObject.getString("pincode"));
            }

            if (jsonObject.getString("hospital_name") != null) {
                hospital_name.setText(jsonObject.getString("hospital_name"));
            }
            // The beat is restored only when the record has both keys, so the tag and the text
            // always describe the same beat.
            if (jsonObject.has("beat_id") && jsonObject.has("beat_name")) {
                beatPicker.setTag(jsonObject.getString("beat_id"));
                beatPicker.setText(jsonObject.getString("beat_name"));
            }

            Log.w(">>>>>>>", jsonObject.toString());
            // The saved photo is only displayed. profileIv gets no tag here, so getData sends
            // profile_image only after a new photo is compressed.
            Glide.with(getActivity()).load(jsonObject.getString("profile_image")).placeholder(R.drawable.ic_profile_placeholder).circleCrop().into(profileIv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // create a customize layout here to show assign to value


        assignToTextView.setOnItemClickListener((parent, view, position, id) -> {
            String mr = (String) parent.getItemAtPosition(position);
            int index = names.indexOf(mr);
            if (layoutCheckBox.findViewWithTag(mr_detai.get(index).getMr_emp_id()) == null) {
                addSelectedEmployeeToView(index, true);
            } else {
                assignToTextView.setText("");
                hidekeyboard(assignToTextView);
            }
        });

        // Rebuilds the city list and the state list whenever the zone changes, then reselects the
        // saved city and state.
        ZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Position 0 is the placeholder zone, so the city list is emptied. getData then
                // stops at the city alert.
                if (position == 0) {
                    if (arrayList_city != null) {
                        arrayList_city.clear();
                        ArrayAdapter<ZonePojo> dataAdapter1 = new ArrayAdapter(getActivity(), R.layout.spinner_item, arrayList_city);
                        dataAdapter1.setDropDownViewResource(R.layout.spinner_item);
                        CitySpinner.setAdapter(dataAdapter1);
                    }
                } else {
                    arrayList_city = dataBaseHelper.getCityFromZoneTable(zone_id_arr.get(position), requireActivity());
                    ArrayAdapter<ZonePojo> dataAdapter1 = new ArrayAdapter(getActivity(), R.layout.spinner_item, arrayList_city);
                    dataAdapter1.setDropDownViewResource(R.layout.spinner_item);
                    CitySpinner.setAdapter(dataAdapter1);

                    // The saved city is matched by name, ignoring case, and the first match wins.
                    for (int i = 0; i < arrayList_city.size(); i++) {
                        try {
                            if (arrayList_city.get(i).getCity().equalsIgnoreCase(jsonObject.getString("city"))) {
                                CitySpinner.setSelection(i);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When the zone has more than one city, the state options come from the second
                    // city's comma-separated state text. If that text is empty, the country's
                    // states from the database are used instead.
                    if (arrayList_city.size() > 1) {
                        if (arrayList_city.get(1).getState() == null || arrayList_city.get(1).getState().equalsIgnoreCase("")) {
                            states_india = DataBaseHelper.GetStatesIndia(country_id, dataBaseHelper.getReadableDatabase());
                        } else {
                            String strArr = arrayList_city.get(1).getState();
                            if (states_india == null) {
                                states_india = new ArrayList<String>();
                            } else {
                                states_india.clear();
                            }
                            if (strArr == null) {
                                states_india = DataBaseHelper.GetStatesIndia(country_id, dataBaseHelper.getReadableDatabase());
                            } else if (strArr.equalsIgnoreCase("")) {
                                states_india = DataBaseHelper.GetStatesIndia(country_id, dataBaseHelper.getReadableDatabase());
                            } else {
                                // Splits on commas with any surrounding spaces. For example,
                                // "Kerala , Goa" gives ["Kerala", "Goa"]. This branch preselects
                                // using the record's state_asis key, while the branch below uses
                                // state.
                                states_india = new ArrayList<>(Arrays.asList(strArr.split("\\s*,\\s*")));
                            }

                        }
                        Log.w(">>>>>>>>>>>>", "" + states_india.size());
                        ArrayAdapter state = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, states_india);
                        state.setDropDownViewResource(R.layout.spinner_item);

                        StateSpinner.setAdapter(state);
                        try {
                            Log.d("stateSel", jsonObject.getString("state_asis"));
                            StateSpinner.setSelection(state.getPosition(jsonObject.getString("state_asis")));
                        } catch (Exception e) {
                            e.toString();
                        }
                    } else {
                        states_india = DataBaseHelper.GetStatesIndia(country_id, dataBaseHelper.getReadableDatabase());
                        Log.w(">>>>>>>>>>>>", "" + states_india.size());
                        ArrayAdapter state = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, states_india);
                        state.setDropDownViewResource(R.layout.spinner_item);

                        StateSpinner.setAdapter(state);
                        try {
                            Log.d("stateSel", jsonObject.getString("state"));
                            StateSpinner.setSelection(state.getPosition(jsonObject.getString("state")));
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Only hides the picker. Any hospital_id already in the record is still sent back by
        // getData.
        if (is_incharge_hospital_enabled == 0) {
            select_hospital_text.setVisibility(View.GONE);
        }

    }

    /**
     * Adds a chip for each employee in the record's employee_assigned, found by name in names. A
     * name missing from names gives index -1; the exception is swallowed and the remaining
     * employees are skipped.
     */
    private void getPreviousAssignedEmployees() {
        try {
            ArrayList<com.belnonia.Employee> employees = new ArrayList<>();
            employees = dataBaseHelper.getMrBy_id(jsonObject.getString("employee_assigned"));
            for (int i = 0; i < employees.size(); i++) {
                addSelectedEmployeeToView(names.indexOf(employees.get(i).getMR_name()), false);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Inflates one chip for the employee at position in mr_detai and tags both the chip and its
     * text with the employee id. getAssignedEmployees reads those text tags back, and duplicate
     * checks look up the chip tag.
     */
    private void addSelectedEmployeeToView(int position, boolean isEnable) {
        Log.d("addView", "view added");
        View cv = getActivity().getLayoutInflater().inflate(R.layout.assign_emp_lay, null);
        cv.setTag(mr_detai.get(position).getMr_emp_id());
        ImageView imageView = (ImageView) cv.findViewById(R.id.img);
        LinearLayout linearLayout = (LinearLayout) cv.findViewById(R.id.maincrosslay);
        TextView textView = (TextView) cv.findViewById(R.id.txt);
        textView.setText(mr_detai.get(position).getMR_name());
        textView.setTag(mr_detai.get(position).getMr_emp_id());
        layoutCheckBox.addView(cv);
        assignToTextView.setText("");
        hidekeyboard(assignToTextView);
        // The remove icon is hidden for employees outside supervised_emp, so only supervised
        // employees can be removed from the assignment.
        List<String> supervised = Arrays.asList(supervised_emp.split(","));
        if (!supervised.contains(mr_detai.get(position).getMr_emp_id())) {
            imageView.setVisibility(View.INVISIBLE);
        }
        imageView.setOnClickListener(v -> {
            Log.d("addView", "remove clicked");
            // Removing the chip removes its id from the assigned_to value that getData builds.
            layoutCheckBox.removeView(cv);
            layoutCheckBox.invalidate();
        });
    }

    /**
     * Loads employees for the given comma-separated ids into mr_detai and points the assign box at
     * their names.
     */
    private void getSubordinates(String emp_id) {
        mr_detai = new ArrayList<>();
        mr_detai = dataBaseHelper.getMrBy_id(emp_id);

        setupAutoComplete(assignToTextView, mr_detai);

    }

    /**
     * names reads through to suggestions on each call instead of copying it, so its order always
     * matches mr_detai. A threshold of 1 shows suggestions after the first typed character.
     */
    private void setupAutoComplete(AutoCompleteTextView autoComplete, final List<com.belnonia.Employee> suggestions) {
        names = new AbstractList<String>() {
            @Override
            public int size() {
                return suggestions.size();
            }

            @Override
            public String get(int location) {
                return suggestions.get(location).getMR_name();
            }
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, names);
        autoComplete.setAdapter(adapter);
        autoComplete.setThreshold(1);
    }

    /**
     * Reloads cat_label and cat_id from category_values, with the placeholder and id "0" first. It
     * then fills quli_label with one entry per distinct qualification abbreviation. Each cursor
     * and database handle is closed before the next one is opened.
     */
    private void getCategoryData() {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

        String TABLE_CATEGORY_DATA = "SELECT * FROM category_values";
        Cursor cr = db.rawQuery(TABLE_CATEGORY_DATA, null);
        cat_label.clear();
        cat_id.clear();
        cat_label.add(getString(R.string.select_category));
        cat_id.add("0");
        if (cr.moveToFirst()) {
            do {
                String labelname = cr.getString(cr.getColumnIndex("label"));
                String categoryid = cr.getString(cr.getColumnIndex("categoryid"));
                cat_label.add(labelname);
                cat_id.add(categoryid);
            } while (cr.moveToNext());
        }

        cr.close();
        db.close();

        // For the qualification
        SQLiteDatabase db2 = dataBaseHelper.getReadableDatabase();
        // GROUP BY on abbrivation returns one row per abbreviation, so repeated entries do not
        // show up as repeated suggestions.
        String query = "select * from qualification group by abbrivation";
        Cursor cr2 = db2.rawQuery(query, null);
        quli_label.clear();
        if (cr2.moveToFirst()) {
            do {
                String labelname = cr2.getString(cr2.getColumnIndex("abbrivation"));
                quli_label.add(labelname);
            } while (cr2.moveToNext());
        }
        cr2.close();
        db2.close();
    }

    /**
     * DOB and the anniversary use the UpdateDOBClient picker, while the actual DOB uses the
     * in-place dialog from opendatepicker. Each clear icon empties only its own date text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dob:
            case R.id.dob_lay:
                ShowDatePickerFlow(FROM_DOB, DOB.getText().toString(), "DOB");
                break;
            case R.id.crossDob:
                DOB.setText("");
                break;
            case R.id.crossAdob:
                ActualDob.setText("");
                break;
            case R.id.crossDateAnn:
                DateOfAnniversary.setText("");
                break;
            case R.id.DateAnn:
            case R.id.anni_lay:
                ShowDatePickerFlow(FROM_ANNI, DateOfAnniversary.getText().toString(), "Anniversary");
                break;
            case R.id.Adob:
                opendatepicker(ActualDob);
                break;
        }
    }

    /**
     * Opens a DatePickerDialog starting on today's date and writes the chosen date into textView
     * as yyyy/MM/dd with zero-padded month and day.
     */
    public String opendatepicker(final TextView textView) {
        Calendar calen = Calendar.getInstance();
        int year = calen.get(Calendar.YEAR);
        int month = calen.get(Calendar.MONTH);
        int day = calen.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datepicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            // Only the first onDateSet call writes the text; any later callback from the same
            // dialog only raises the counter.
            int dateSetCount = 0;

            @Override
            public void onDateSet(DatePicker view, int year, int mon, int day) {
                if (dateSetCount == 0) {
                    // DatePicker months start at 0, so month index 2 becomes "03". With day 7 the
                    // text ends in "/03/07".
                    mon++;
                    String newDate = mon < 10 ? "0" + mon : mon + "";
                    String newDay = day < 10 ? "0" + day : "" + day;

                    String selectedDate = year + "/" + newDate + "/" + newDay;
                    textView.setText(selectedDate);
                }
                dateSetCount++;
            }
        }, year, month, day);
        datepicker.show();
        return date;
    }

    /**
     * Builds the row the caller saves. Checks run in this order: name, contact, gender,
     * qualification, division, speciality, type, state, city list, city text, beat, extra fields,
     * assignees. The first failure returns an empty ContentValues, usually after showing an alert,
     * so callers can treat an empty result as "not saved".
     */
    public ContentValues getData() {

        ContentValues contentValues = new ContentValues();

        String name = Name.getText().toString().trim();
        Log.w(">>>>>>>>>>", name);
        String qualification = Qualification.getText().toString().trim();
        String hospital_name_str = hospital_name.getText().toString().trim();
        String email = Email.getText().toString().trim();
        String contacts = PhoneNumber.getText().toString().trim();
        String approx_buisness = "";
        // Starts from the saved slab and replaces it with the spinner's slab once the list has
        // loaded. If the spinner has no selection, get(-1) throws, the catch runs and the saved
        // value is kept.
        try {
            approx_buisness = jsonObject.getString("approx_buisness");
            if (mApproxBusinessList.size() > 0) {
                approx_buisness = mApproxBusinessList.get(approxSpn.getSelectedItemPosition()).getBusiness_slab();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dob = DOB.getText().toString().trim();
        String adob = ActualDob.getText().toString().trim();
        String anirve = DateOfAnniversary.getText().toString().trim();
        String speciality = "";
        int speciality_id_pos = 0;
        // Position 0 of the speciality list is rejected further down, together with an empty or
        // null text.
        try {
            if (SpecialitySpinner != null) {
                speciality = SpecialitySpinner.getSelectedItem().toString();
                speciality_id_pos = SpecialitySpinner.getSelectedItemPosition();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String doc_type = TypeSpinner.getSelectedItem().toString();
        int doc_type_position = TypeSpinner.getSelectedItemPosition();
        // The id is looked up before the placeholder check below. That check resets position 0 to
        // type "" with id "0".
        String doc_type_id = arrayList_doctype.get(doc_type_position).getDoc_type_id();
        // The priority spinner is filled from the record but not read here; doc_priority is sent
        // empty with id 0.
        String doc_priority = "";


        String doc_category = CatSpinner.getSelectedItem().toString();
        int cat_id_int = CatSpinner.getSelectedItemPosition();
        String cat_id_string = cat_id.get(cat_id_int);

        // State stays "" when the spinner has no adapter, which happens before the zone listener
        // has run. "" passes the "Select State" comparison below.
        String State_spinner = "";
        if (StateSpinner != null) {
            if (StateSpinner.getAdapter() != null) {
                State_spinner = StateSpinner.getSelectedItem().toString();
            }
        }

        // Each check shows its own alert and returns the still-empty ContentValues.
        if (name.isEmpty()) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_enter_name));
            return contentValues;
        }
        if (is_contact_no_required == 1 && contacts.isEmpty()) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_enter_contact_no));
            return contentValues;
        }
        if (gender_spinner.getSelectedItemPosition() == 0) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_select_gender));
            return contentValues;
        }
        // Qualification is mandatory only when the photo row is off.
        if (client_profile_image == 0 && qualification.isEmpty()) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_enter_qualification));
            return contentValues;
        }
        if (divisionspinner.getSelectedItemPosition() == 0) {
            Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.please_select_division));
            return contentValues;
        }

        // Speciality is always mandatory. A selection at position 0 fails even when it has text.
        if (speciality == null || speciality.isEmpty() || speciality_id_pos == 0) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.select_speciality_alert));
            return contentValues;
        }


        // Type and category are optional, so a placeholder selection becomes an empty name with id
        // "0". With is_percos set, an empty type is rejected right after.
        if (doc_type == null || doc_type.isEmpty() || doc_type_position == 0) {
            doc_type = "";
            doc_type_id = "0";
        }
        if (is_percos == 1 && doc_type.equals("")) {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_select_type));
            return contentValues;
        }

        if (doc_category == null || doc_category.isEmpty() || cat_id_int == 0) {
            doc_category = "";
            cat_id_string = "0";
        }

        // These nested checks run from the outside in: state, then a loaded city list, then city
        // text. Each else branch at the bottom shows the alert for the check that failed.
        if (State_spinner != null && !State_spinner.equalsIgnoreCase("Select State")) {
            if (arrayList_city != null && arrayList_city.size() != 0) {
                String city_edittext = cityEt.getText().toString();
                if (city_edittext != null && !city_edittext.equalsIgnoreCase("")) {
                    String beat_name = beatPicker.getText().toString();
                    if (beat_flag == 1 && beat_name.equals("")) {
                        DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_select_beat));
                        return contentValues;
                    }
                    // Collects the extra form answers as an array of objects with field_name and
                    // field_value. If the adapter returns no answers while fields exist, the
                    // method returns the still-empty ContentValues without an alert.
                    JSONArray fieldArray = new JSONArray();
                    try {
                        ArrayList<DynamicField> dynamicField = mDynamicFormAdapter.getDynamicData();
                        if (dynamicField.size() > 0) {
                            for (DynamicField field : dynamicField) {
                                Log.w(">>>>>>>>>>>>", field.getFieldName() + " " + field.getFieldValue());
                                JSONObject object = new JSONObject();
                                object.put("field_name", field.getFieldName());
                                object.put("field_value", field.getFieldValue());
                                fieldArray.put(object);
                            }
                        } else {
                            if (mDynamicFeildList.size() != dynamicField.size()) {
                                return contentValues;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    contentValues.put("additional_field", fieldArray.toString());


                    // Zone name and ids are copied from the saved record, not from the locked zone
                    // spinner.
                    try {
                        contentValues.put("Dr_zone", jsonObject.getString("zone"));
                        contentValues.put("Zone_id", jsonObject.getString("zone_ids"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The title-cased name is replaced by the second put below, which keeps the
                    // typed case and turns apostrophes into spaces. For example, with prefix "Dr."
                    // and name "o'brien", the saved DrName is "Dr. o brien".
                    contentValues.put("DrName", com.belnonia.Utils.toTitleCase(is_prefix == 1 ? prefixSpn.getSelectedItem().toString() + " " + name : name));
                    if (name != null) {
                        try {
                            String NameReplaced = name.replace("'", " ");
                            contentValues.put("DrName", is_prefix == 1 ? prefixSpn.getSelectedItem().toString() + " " + NameReplaced : NameReplaced);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    contentValues.put("registration_no", registrationNo.getText().toString().trim());
                    contentValues.put("marital_status", marital_spinner.getSelectedItem().toString());
                    String visitFrequency = approxVisitFrequencySpn.getSelectedItem().toString();
                    // The placeholder is saved as "", and any other position as its range text.
                    contentValues.put("approx_visit_frequency", approxVisitFrequencySpn.getSelectedItemPosition() == 0 ? "" : visitFrequency);
                    // profile_image is sent only after a new photo has been compressed; otherwise
                    // the key is left out.
                    if (profileIv.getTag() != null) {
                        contentValues.put("profile_image", profileIv.getTag().toString());
                    }
                    // After a city change the tag is "", so the beat is saved as empty. When
                    // beat_flag is 1, the empty beat name has already been rejected above.
                    if (beatPicker.getTag() != null) {
                        contentValues.put("beat_id", "" + beatPicker.getTag());
                        contentValues.put("beat_name", beatPicker.getText().toString().trim());
                    }
                    Log.w("contentValues", contentValues.toString());
                    contentValues.put("hospital_name", hospital_name_str);
                    contentValues.put("hospital_id", hospital_id_selected);
                    contentValues.put("DrEmail", email);
                    contentValues.put("gender", gender_spinner.getSelectedItem().toString());
                    contentValues.put("pincode", pincode.getText().toString().trim());
                    contentValues.put("client_id", Client_id);
                    contentValues.put("Drcity", city_edittext);
                    contentValues.put("qualification", "" + qualification);
                    contentValues.put("PPD", "");
                    contentValues.put("DOB", dob);
                    contentValues.put("DrContact", contacts);
                    // Every save through this form marks the client active.
                    contentValues.put("isActive", "1");
                    contentValues.put("actual_dob", adob);
                    contentValues.put("annivesary", anirve);
                    contentValues.put("state", State_spinner);
                    contentValues.put("doc_type", doc_type);
                    contentValues.put("doc_type_id", doc_type_id);
                    contentValues.put("doc_priority", doc_priority);
                    contentValues.put("doc_priority_id", 0);
                    contentValues.put("approx_business", approx_buisness);
                    contentValues.put("speciality", speciality);
                    contentValues.put("category", doc_category);
                    contentValues.put("category_id", cat_id_string);
                    // Division fields come from the session, not from the division spinner; the
                    // spinner is only checked for position 0.
                    contentValues.put("division_name", division_name);
                    contentValues.put("division_id", division_id);

                    // Locale.ENGLISH keeps the digits and separators fixed whatever the device
                    // language. The time is taken in the device's default time zone.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date date = new Date();
                    contentValues.put("last_updated", simpleDateFormat.format(date));
                    // With the assign section shown, at least one chip is required. The
                    // ContentValues built so far is cleared, so the caller again receives an empty
                    // set.
                    if (ass_main_lay.getVisibility() == View.VISIBLE) {
                        String emp_id_assign = getAssignedEmployees(contentValues);
                        if (emp_id_assign != null && !emp_id_assign.equalsIgnoreCase("")) {
                            contentValues.put("assigned_to", emp_id_assign);
                        } else {
                            contentValues.clear();
                            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_assign_at_least_one_employee) + " " + term_Doctor);
                            return contentValues;
                        }
                    } else {
                        // With the assign section hidden, the record's assignees are saved
                        // unchanged. A missing key just leaves assigned_to out.
                        try {
                            contentValues.put("assigned_to", jsonObject.getString("employee_assigned"));
                        } catch (Exception e) {
                        }
                    }
                    return contentValues;
                } else {
                    DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.pelase_select_city));
                    return contentValues;
                }
            } else {
                DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_select_city));
                return contentValues;
            }
        } else {
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_select_state));
            return contentValues;
        }
    }

    /**
     * Joins the id tags of the text views inside each chip with commas. For example, chips tagged
     * 12 and 15 give "12,15". Each chip must be a LinearLayout, because every child of
     * layoutCheckBox is cast to one.
     */
    private String getAssignedEmployees(ContentValues contentValues) {
        String emp_assign = "";
        final int childCount = layoutCheckBox.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout ll = (LinearLayout) layoutCheckBox.getChildAt(i);
            final int c = ll.getChildCount();
            for (int j = 0; j < c; j++) {
                View v = ll.getChildAt(j);
                if (v instanceof TextView) {
                    if (i == 0) {
                        emp_assign = "" + v.getTag();
                    } else {
                        emp_assign += "," + v.getTag();
                    }
                }
            }
        }
        return emp_assign;
    }

    /**
     * Loads the client rows for id and keeps the first as jsonObject, then reads its hospital_id.
     * Failures are only logged. jsonObject may already be set when the hospital_id read fails.
     */
    private void getClientDataByID(String id) {
        try {
            dataBaseHelper = new DataBaseHelper(getActivity());

            jsonArray = dataBaseHelper.fetchclientByClientID(id);
            jsonObject = jsonArray.getJSONObject(0);
            hospital_id_selected = jsonObject.getInt("hospital_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for the window that holds v, after an employee is chosen.
     */
    void hidekeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Opens UpdateDOBClient with the current date text and a title. tag is the request code, and
     * onActivityResult uses it to pick which field receives the returned date_string.
     */
    private void ShowDatePickerFlow(int tag, String date_string, String string) {
        Intent intent = new Intent(getActivity(), UpdateDOBClient.class);
        intent.putExtra("date_string", date_string);
        intent.putExtra("popTitle", string);
        startActivityForResult(intent, tag);

    }


    /**
     * Only RESULT_OK results are applied; a cancelled picker leaves its field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && requestCode == FROM_DOB) {
            DOB.setText(data.getStringExtra("date_string"));
        } else if (Activity.RESULT_OK == resultCode && requestCode == FROM_ANNI) {
            DateOfAnniversary.setText(data.getStringExtra("date_string"));
        } else if (Activity.RESULT_OK == resultCode && requestCode == 1004) {
            hospital_id_selected = data.getExtras().getInt("hospital_id");
            String hospital_name_string = data.getExtras().getString("hospital_name");
            Log.d("HospitalData", "Data " + hospital_id_selected + " " + hospital_name_string);
            hospital_name.setText(hospital_name_string);
        }
    }

    /**
     * Fetches the business slabs, fills mApproxBusinessList and selects the one equal to the
     * record's approx_buisness.
     */
    private void getApproxBusinessSlab() {
        String url = LoginActivity.BaseUrl + "setting/fetchAllApproxBusinessSlab/format/json";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        AsyncCalls asyncCallsLogin = new AsyncCalls(nameValuePairs, url, requireActivity(), new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String clientRes, int responseCode) {
                Log.w("getApproxBusinessSlab", clientRes);
                // position stays -1 when no slab matches or the response fails to parse; that
                // value is still passed to setSelection.
                int position = -1;
                mApproxBusinessList.clear();
                try {
                    JSONObject mainObject = new JSONObject(clientRes);
                    int numResults = mainObject.getInt("numResults");
                    if (numResults > 0) {
                        JSONArray resultArray = new JSONArray(mainObject.getString("results"));
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject object = resultArray.getJSONObject(i);
                            mApproxBusinessList.add(new ApproxBusinessPojo(object.getString("id"), object.getString("business_slab")));
                            // The slab is compared exactly with the saved value, and the last
                            // match wins. If reading the saved value throws, the loop stops and
                            // only the slabs added so far are shown.
                            if (object.getString("business_slab").equals(jsonObject.getString("approx_buisness"))) {
                                position = i;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayAdapter adapter = new ArrayAdapter(requireContext(), R.layout.spinner_item, mApproxBusinessList);
                approxSpn.setAdapter(adapter);
                approxSpn.setSelection(position);
            }
        }, 100);
        asyncCallsLogin.execute();
    }

    /**
     * Fetches the server's extra field definitions, turns each into a DynamicField prefilled from
     * additionalFormValue, and shows the section once at least one field exists. If anything
     * throws, the fields added so far stay in the list but the adapter is not notified.
     */
    private void getDynamicForm() {
        // Cleared before the request, so a repeated call starts from an empty list.
        mDynamicFeildList.clear();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String url = LoginActivity.BaseUrl + "client/fetchClientAdditionalData/format/json";
        Log.w("TAG", "fetchClientAdditionalData: " + url);
        AsyncCalls asyncCalls = new AsyncCalls(nameValuePairs, url, getActivity(), new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int responseCode) {
                Log.w(">>>>>>>>>", additionalFormValue + " " + result);
                try {
                    JSONObject mainObject = new JSONObject(result);
                    int numResults = mainObject.getInt("numResults");
                    if (numResults > 0) {
                        JSONArray resultArray = new JSONArray(mainObject.getString("results"));
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject jsonObject = resultArray.getJSONObject(i);
                            DynamicField field = new DynamicField();
                            field.setFieldName(jsonObject.getString("label"));
                            // A saved answer is matched to its field by an exact label match, and
                            // the last match wins.
                            for (int j = 0; j < additionalFormValue.length(); j++) {
                                JSONObject valueObject = additionalFormValue.getJSONObject(j);
                                if (valueObject.getString("field_name").equals(jsonObject.getString("label"))) {
                                    field.setFieldValue(valueObject.getString("field_value"));
                                }
                            }
                            // A non-numeric is_required throws and ends the whole loop through the
                            // outer catch.
                            field.setIsRequired(Integer.parseInt(jsonObject.getString("is_required")));
                            // Maps type names to adapter codes: text 0, select 1, radio 2,
                            // checkbox 3, textarea 4. Any other type name gets no setFieldType
                            // call.
                            if (jsonObject.getString("type").equals("text")) {
                                field.setFieldType(0);
                            } else if (jsonObject.getString("type").equals("textarea")) {
                                field.setFieldType(4);
                            } else if (jsonObject.getString("type").equals("select")) {
                                field.setFieldType(1);
                                try {
                                    JSONArray selectArray = new JSONArray(jsonObject.getString("value"));
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    // Select fields get a "Select <label>" entry as their first
                                    // option, ahead of the server values. Checkbox and radio
                                    // fields get the server values only.
                                    stringArrayList.add("Select " + jsonObject.getString("label"));
                                    for (int j = 0; j < selectArray.length(); j++) {
                                        stringArrayList.add(selectArray.getString(j));
                                    }
                                    field.setExtraValue(stringArrayList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (jsonObject.getString("type").equals("checkbox")) {
                                field.setFieldType(3);
                                try {
                                    JSONArray selectArray = new JSONArray(jsonObject.getString("value"));
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    for (int j = 0; j < selectArray.length(); j++) {
                                        stringArrayList.add(selectArray.getString(j));
                                    }
                                    field.setExtraValue(stringArrayList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (jsonObject.getString("type").equals("radio")) {
                                field.setFieldType(2);
                                try {
                                    JSONArray selectArray = new JSONArray(jsonObject.getString("value"));
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    for (int j = 0; j < selectArray.length(); j++) {
                                        stringArrayList.add(selectArray.getString(j));
                                    }
                                    field.setExtraValue(stringArrayList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mDynamicFeildList.add(field);
                        }
                        // The section is shown only once there is at least one field to display.
                        if (mDynamicFeildList.size() > 0) {
                            mDynamicFormAdapter.notifyDataSetChanged();
                            mDynamicLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
        asyncCalls.execute();
    }
}
