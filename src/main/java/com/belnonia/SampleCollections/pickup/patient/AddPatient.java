/*
 * Shows a form for creating or editing one sample or patient entry, then passes the values back to
 * the calling activity as result extras. Nothing is saved here. When the intent carries isEdit,
 * setDataForUpdate fills the fields from the incoming extras. The test-type spinner then reloads
 * the typology spinner and selects the stored typology id again, until the user picks a different
 * typology. Radio groups and spinners write their choices into string fields as they change. The
 * optional image attachment comes from the camera or the gallery through two result launchers. Its
 * file path ends up in attachmentPath, and addPatient checks the inputs before it builds the
 * result.
 */
package com.belnonia.SampleCollections.pickup.patient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.belnonia.PermissionUtils;
import com.belnonia.R;
import com.belnonia.SampleCollections.drop.adapter.TypologyPojo;
import com.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

public class AddPatient extends AppCompatActivity {

    EditText  nikshayId , patientName  , patientAge,  contactNo , address,serialNo ;
    RadioGroup testTypeRg , sampleTypeRg ,genderRG;
    Spinner mTestTypeSpn, mTestTypologySpn;

    /**
     * Replaced on each test-type change. addPatient indexes it by the typology spinner's selected
     * position, so it must stay the same list that the current spinner adapter shows.
     */
    ArrayList<TypologyPojo> mTestTypologyList = new ArrayList<>();
    ArrayList<String> mTestTypeList = new ArrayList<>();

    ArrayList<TypologyPojo> dataList = new ArrayList<>();
    /**
     * Written by both the test-type radio group and the test-type spinner; whichever fired last
     * wins.
     */
    String testType ="" ;
    String sampleType ="New";
    String gender = "Male";
    Utils mUtils;
    /**
     * Stays "" unless a camera or gallery image has been attached; it is sent back as is.
     */
    String attachmentPath = "";
    /**
     * Saved before the camera launches and read only when the camera result comes back.
     */
    String cameraPhotoPath = "";
    private static final String ALLOWED_CHARACTERS = "0123456789QWERTYUIOPASDFGHJKLZXCVBNM";
    ImageView attachmentImg ;
    String EMPID;
    String typology_id ="";

    boolean isEdit = false;
    /**
     * Becomes true once the selected typology id differs from typology_id. From then on, test-type
     * changes no longer re-select the stored typology.
     */
    boolean isChange = false;
    int isEditPosition = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_layout);

        // Defaults to false, so a plain launch opens the add form.
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        mUtils = new Utils();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle((isEdit) ? getString(R.string.update_sample_information) : getString(R.string.add_sample_information));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nikshayId = findViewById(R.id.nikshayId);

        testTypeRg = findViewById(R.id.testTypeRg);
        testTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = findViewById(i);
                // The button's visible label becomes the stored value, so changing the label text
                // changes the data sent back.
                testType = radioButton.getText().toString();
            }
        });


        sampleTypeRg = findViewById(R.id.sampleTypeRg);
        sampleTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = findViewById(i);
                sampleType = radioButton.getText().toString();
            }
        });

        mTestTypeSpn =findViewById(R.id.mTestTypeSpn);
        // Entry 0 is a string resource, not one of the listed types, and addPatient refuses
        // position 0.
        mTestTypeList.add(getString(R.string.sample_test_type));
        mTestTypeList.add("Sputum");
        mTestTypeList.add("Pus");
        mTestTypeList.add("Fluid");
        mTestTypeList.add("Tissue");
        mTestTypeList.add("Blood");

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,mTestTypeList);
        mTestTypeSpn.setAdapter(stringArrayAdapter);

        mTestTypologySpn = findViewById(R.id.mTestTypologySpn);
        // Loaded with an empty test type first; the spinner listener below reloads it for the
        // selected type.
        mTestTypologyList = mUtils.getTypologyData(getBaseContext() ,"");
        ArrayAdapter<TypologyPojo> typologyAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,mTestTypologyList);
        mTestTypologySpn.setAdapter(typologyAdapter);


        mTestTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For position 0 this is the resource string from entry 0, and that string is then
                // passed to getTypologyData.
                testType = mTestTypeList.get(i);
                mTestTypologyList.clear();
                mTestTypologyList = mUtils.getTypologyData(getBaseContext() ,testType);
                ArrayAdapter<TypologyPojo> typologyAdapter = new ArrayAdapter<>(AddPatient.this,android.R.layout.simple_list_item_1,mTestTypologyList);
                mTestTypologySpn.setAdapter(typologyAdapter);
                // Resets to the first entry after each reload, so a typology chosen for the
                // previous test type never carries over.
                mTestTypologySpn.setSelection(0);

                // In edit mode the stored typology is chosen again after each reload, but only
                // until the user has picked a different one.
                if(isEdit && !isChange){
                    typology_id = getIntent().getStringExtra("typology_id");
                    int index = -1 ;

                    // The scan does not stop at the first match, so if an id appears twice the
                    // last index is selected.
                    for (int j = 0; j < mTestTypologyList.size(); j++) {
                        if ((mTestTypologyList.get(j).getTypologyId().equals(typology_id))) {
                            index = j ;
                        }
                    }
                    if(index != -1){
                        mTestTypologySpn.setSelection(index);
                    }

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mTestTypologySpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares with Objects.equals, so a null id on either side does not throw. In add
                // mode typology_id stays "", so any non-empty id sets isChange to true.
                isChange=!(Objects.equals(mTestTypologyList.get(i).getTypologyId(), typology_id));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        genderRG = findViewById(R.id.genderRG);
        genderRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = findViewById(i);
                gender = radioButton.getText().toString();
            }
        });

        patientName = findViewById(R.id.patientName);
        patientAge = findViewById(R.id.patientAge);
        contactNo = findViewById(R.id.contactNo);
        address = findViewById(R.id.address);
        attachmentImg = findViewById(R.id.attachmentImg);
        Button addBtn =findViewById(R.id.addBtn);
        addBtn.setText((isEdit) ? getString(R.string.update) : getString(R.string.submit));
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPatient();
            }
        });

        Button attachmentBtn = findViewById(R.id.attachmentBtn);
        attachmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachment();
            }
        });

        if(isEdit){
           // Called after every listener is attached, so the spinner selection made inside it
           // reaches the test-type listener and reloads the typology list.
           setDataForUpdate();
        }

        getSessionData();
    }

    @SuppressLint("ResourceType")
    private void setDataForUpdate(){
        nikshayId.setText(getIntent().getStringExtra("nikshay_id"));
        patientName.setText(getIntent().getStringExtra("patient_name"));
        patientAge.setText(getIntent().getStringExtra("age"));
        contactNo.setText(getIntent().getStringExtra("contact_no"));
        address.setText(getIntent().getStringExtra("address"));

        String testTyp = getIntent().getStringExtra("test_type");
        if(testTyp != null){
            // Matches the extra by exact string against the spinner entries, for example "Pus"
            // gives index 2.
            int index = mTestTypeList.indexOf(testTyp);
            mTestTypeSpn.setSelection(index);
        }

        String sampleType = getIntent().getStringExtra("sample_type");
        RadioButton radioButton ;
        // Buttons are picked by child index, so this needs the layout order New then the other
        // option. Any value other than "New" selects child 1.
        if(sampleType.equals("New")){
            radioButton = (RadioButton) sampleTypeRg.getChildAt(0);
        }else{
            radioButton = (RadioButton) sampleTypeRg.getChildAt(1);
        }
        radioButton.setChecked(true);
        // The local variable hides the field, so this. is needed. The field takes the button's
        // label, not the raw extra.
        this.sampleType =radioButton.getText().toString();

        String gender = getIntent().getStringExtra("gender");
        RadioButton radioButton1;
        // Needs the children in the order Male, Female, then a third option. Any value other than
        // "Male" or "Female" selects child 2.
        if(gender.equals("Male")){
            radioButton1 = (RadioButton) genderRG.getChildAt(0);
        }else if(gender.equals("Female")){
            radioButton1 = (RadioButton) genderRG.getChildAt(1);
        }else{
            radioButton1 = (RadioButton) genderRG.getChildAt(2);
        }
        radioButton1.setChecked(true);
        this.gender =radioButton1.getText().toString();
    }

    private void getSessionData(){
        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
         // Falls back to "" when no employee id has been saved.
         EMPID = preferences.getString("empID", "");
    }

    private void attachment() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle(getString(R.string.choose_an_attachment));
        myAlertDialog.setItems(new String[]{getString(R.string.camera_pic), getString(R.string.choose_form_gallery)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // If the permission is missing, the request is made and false
                                // comes back, so this tap does not open the camera.
                                if (checkPermission(101))
                                    dispatchTakePictureIntent();
                                break;
                            case 1:
                                Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                                gallery.setType("image/*");
                                galleryResultLauncher.launch(gallery);
                                break;
                        }
                    }
                });
        myAlertDialog.create().show();
    }

    private boolean checkPermission(int code) {
        // From API 29 only CAMERA is asked for. From API 23 to 28 the two external-storage
        // permissions are asked for as well. Below 23 the method returns true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            if (!PermissionUtils.hasPermissions(AddPatient.this, permissions)) {
                AddPatient.this.requestPermissions(permissions, code);
                return false;
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (!PermissionUtils.hasPermissions(AddPatient.this, permissions)) {
                AddPatient.this.requestPermissions(permissions, code);
                return false;
            }
        }
        return true;
    }


    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile("jpeg");
                // The path is kept before the camera launches because the camera result carries
                // no path. The camera writes to this file through EXTRA_OUTPUT.
                cameraPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                Toast.makeText(AddPatient.this, ex.toString(), Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                Uri photoURI;
                // Above API 23 a content URI is built through FileProvider, with the package name
                // plus ".fileprovider" as the authority. API 23 and below pass a plain file URI.
                if (Build.VERSION.SDK_INT > 23) {
                    photoURI = FileProvider.getUriForFile(AddPatient.this, getApplicationContext().getPackageName() + ".fileprovider", photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                cameraResultLauncher.launch(takePictureIntent);
            } else {
                Toast.makeText(AddPatient.this, "Unable to get file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private File createImageFile(String ext) throws IOException {
        // Builds the directory under the app-specific external files area and creates it when it
        // is missing.
        File storageDir = AddPatient.this.getExternalFilesDir("/Belnonia/StockAttachment/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // The pattern uses a single M, so months 1 to 9 give one digit. The stamp is 11 characters
        // long in those months and 12 in months 10 to 12.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyMddHHmmss").format(new Date());
        String imageFileName = "Firm_" + timeStamp + "_";
        // createTempFile inserts its own generated characters between prefix and suffix, so two
        // captures in the same second still get distinct names such as
        // Firm_<stamp>_<generated>.jpeg.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                "." + ext,  /* suffix */
                storageDir      /* directory */
        );
        // The false owner-only argument makes the file readable, writable and executable for
        // everyone, not just the app's user.
        image.setReadable(true, false);
        image.setWritable(true, false);
        image.setExecutable(true, false);
        return image;
    }

    /**
     * Registered in a field initializer, which runs before onCreate, as activity-result
     * registration must happen before the activity starts.
     */
    ActivityResultLauncher<Intent> galleryResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        if (data.getData() == null) {
                            return;
                        }
                        // The chosen content URI is copied through Utils, and the returned path is
                        // stored instead of the URI. A null path shows an alert and leaves the
                        // previous attachment in place.
                        String copiedPath = Utils.copyImageToAppFolderAppSpecific(AddPatient.this, data.getData());
                        if (copiedPath != null) {
                            attachmentPath = copiedPath;
                            Glide.with(getBaseContext()).load(attachmentPath).centerCrop().into(attachmentImg);
                            attachmentImg.setVisibility(View.VISIBLE);
                        } else {
                            Utils.open_alert_dialog(AddPatient.this, "", "Unable to attach file. File might not be available on your local storage.");
                        }
                    }


                }
            });

    ActivityResultLauncher<Intent> cameraResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    // A cancelled capture does not reach this point, so attachmentPath keeps its
                    // earlier value.
                    attachmentPath = cameraPhotoPath;
                    // The preview is skipped when the path is null or equals "-1".
                    if ((attachmentPath != null) && (!attachmentPath.equalsIgnoreCase("-1"))) {
                        Glide.with(getBaseContext()).load(attachmentPath).centerCrop().into(attachmentImg);
                        attachmentImg.setVisibility(View.VISIBLE);
                    }

                }
            });


    private void addPatient(){

        // Checks the trimmed length, so 8 characters pass and 9 fail; an empty id is allowed.
        if(nikshayId.getText().toString().trim().length() > 8){
            popupMsg(getString(R.string.nikshay_id_should_not_be_greater_then_8_character));
            return;
        }

        // The checks run in order and stop at the first failure, so only one alert shows at a
        // time.
        if(mTestTypeSpn.getSelectedItemPosition() == 0){
            popupMsg(getString(R.string.please_select_test_type));
            return;
        }
        // Position 0 of whatever list getTypologyData returned can never be submitted.
        if(mTestTypologySpn.getSelectedItemPosition() == 0){
            popupMsg(getString(R.string.please_select_test_typology));
            return;
        }

        if(isEmpty(patientName)){
            popupMsg(getString(R.string.please_enter_name));
            return;
        }

        if(isEmpty(patientAge)){
            popupMsg(getString(R.string.please_enter_age));
            return;
        }


        // The result keys differ from the keys read in setDataForUpdate, for example "nikshayId"
        // here against "nikshay_id" there. Field texts are sent untrimmed.
        Intent intent = new Intent();

        intent.putExtra("nikshayId", nikshayId.getText().toString());
        intent.putExtra("test_type", testType);
        intent.putExtra("sampleType", sampleType);
        intent.putExtra("typology_id", mTestTypologyList.get(mTestTypologySpn.getSelectedItemPosition()).getTypologyId());
        intent.putExtra("typology_name", mTestTypologyList.get(mTestTypologySpn.getSelectedItemPosition()).getTypologyName());
        intent.putExtra("patientName", patientName.getText().toString());
        intent.putExtra("patientAge", patientAge.getText().toString());
        intent.putExtra("gender", gender);
        intent.putExtra("contactNo", contactNo.getText().toString());
        intent.putExtra("address", address.getText().toString());
        intent.putExtra("attachmentPath", attachmentPath);

        if(isEdit){
            // Echoes the caller's position back, or -1 if it was absent, so the caller knows which
            // entry to replace; add mode sends no position.
            intent.putExtra("isPosition",getIntent().getIntExtra("isPosition",-1));
        }


        setResult(Activity.RESULT_OK, intent);
        finish();



    }
    private boolean isEmpty(EditText etText) {
        // Whitespace-only input counts as empty because the text is trimmed first.
        return etText.getText().toString().trim().length() <= 0;
    }

    private void popupMsg(String msg) {
        // Uses the framework AlertDialog, not the androidx one that attachment uses. Tapping OK
        // only dismisses the dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Each character is drawn independently from the 36 allowed characters, so a size of 4 gives
     * four such characters and a size of 0 gives "".
     */
    private static String getRandomString(final int sizeOfRandomString)
    {
        final Random random=new Random();
        final StringBuilder sb=new StringBuilder(sizeOfRandomString);
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append( ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }
}
