/*
 * Lets a user record an OPD campaign entry: pick an active campaign loaded from the local campaign
 * table, pick clients and drugs on separate selection screens, optionally attach a compressed
 * camera or gallery image, and post everything as a multipart form to the server. The chosen
 * client and drug ids live in the tags of their text views, and the chosen image path lives in
 * selectAttachmentPath. submitOPDCamp reads these together with the dbname and emp_id loaded from
 * shared preferences in onCreate. Every result launcher is registered as a field initializer, so
 * registration happens during construction, before the activity starts, as AndroidX requires.
 * Attaching an image runs in order: permission check, temp file creation in the cache's document
 * folder, the external activity, then compression, which fills the preview.
 */
package com.belnonia.OPDCamp.NewOPSCamp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.Melvero.Helperfunctions;
import com.adapter.CampaignModel;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.IOUtils;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.OPDCamp.client_selection.ClientSelectionActivity;
import com.belnonia.OPDCamp.drug_selection.DrugSelectionActivity;
import com.belnonia.R;
import com.belnonia.servicecalls.RetrofitService;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOPDCampActivity extends AppCompatActivity {
    Spinner campSpn;
    TextView clientTv, drugTv;
    ImageView imagePreview, removeImg;
    TextView imagePicker;
    ArrayList<CampaignModel> mCampaignList = new ArrayList<>();
    /**
     * selectAttachmentPath holds the compressed image's path, empty when there is none; submit
     * adds an image part only when it is non-empty and the file exists.
     */
    String selectClientIds = "", selectAttachmentPath = "";
    /**
     * Absolute path of the file the camera is asked to write into. It is set just before the
     * capture intent launches and read when the result returns, because the camera writes to
     * EXTRA_OUTPUT and its result does not carry the path.
     */
    String pendingCameraPath = "";
    Button submitBtn;
    /**
     * Session values read from the MyPrefs preferences by getSessionData. They are empty strings
     * when absent and are sent as-is in the submit form.
     */
    String dbname = "",emp_id = "";

    /**
     * Receives the client selection. The ids go into clientTv's tag, which submitOPDCamp treats as
     * the selection and sends as client_id, and the names become the visible text. A cancelled or
     * non-OK result leaves the previous selection untouched.
     */
    ActivityResultLauncher<Intent> someActivityResultClient =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if(data!=null){
                                clientTv.setTag(data.getStringExtra("selectClientIds"));
                                clientTv.setText(data.getStringExtra("selectClientNames"));
                            }
                        }
                    });
    /**
     * Same pattern for drugs: drugTv's tag carries the ids later sent as drug_id, and the text
     * shows the names.
     */
    ActivityResultLauncher<Intent> someActivityResultDrug =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if(data!=null){
                                Log.w("someActivityResultDrug",data.getStringExtra("selectDrugNames")+" | "+data.getStringExtra("selectDrugIds"));
                                drugTv.setTag(data.getStringExtra("selectDrugIds"));
                                drugTv.setText(data.getStringExtra("selectDrugNames"));
                            }
                        }

                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_opd_camp);
        // Loaded first so dbname and emp_id are ready before any submit can happen.
        getSessionData();
        Toolbar mToolbar = (Toolbar)findViewById(R.id.mToolbar);
        mToolbar.setTitle(R.string.add_opd_campaign);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.new_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         *     Setting Campaign List on spinner
         */
        campSpn = (Spinner) findViewById(R.id.campSpn);
        // The field is replaced by the same list the adapter wraps, so a spinner position indexes
        // straight into mCampaignList, with position 0 as the placeholder entry.
        mCampaignList = getCampaignList();
        ArrayAdapter<CampaignModel> adapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, mCampaignList);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        campSpn.setAdapter(adapter);

        /**
         *     On click Client text and open Client selection Activity
         */
        clientTv = (TextView) findViewById(R.id.clientTv);
        clientTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ClientSelectionActivity.class);
                // Before any selection the tag is null, and string concatenation sends the text
                // "null"; after a selection, the current ids go back to the selection screen.
                intent.putExtra("selectClientIds", clientTv.getTag()+"");
                someActivityResultClient.launch(intent);
            }
        });

        /**
         *     On click Drug text and open Drug selection Activity
         */
        drugTv = (TextView) findViewById(R.id.drugTv);
        drugTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), DrugSelectionActivity.class);
                // As for clients: the text "null" before a first drug selection, otherwise the
                // current ids.
                intent.putExtra("selectDrugIds", drugTv.getTag()+"");
                someActivityResultDrug.launch(intent);
            }
        });

        /**
         *     On click imagePicker button and select image
         */
        imagePreview = (ImageView) findViewById(R.id.imagePreview);
        imagePicker = (TextView) findViewById(R.id.imagePicker);
        imagePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the permission check first; the source dialog and camera appear only once
                // permission is granted.
                selectProfilePic();
            }
        });
        removeImg = (ImageView) findViewById(R.id.removeImg);
        removeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the path is what drops the image from the next submit; the view changes
                // only mirror that.
                selectAttachmentPath = "";
                imagePicker.setText("");
                removeImg.setVisibility(View.GONE);
                imagePreview.setVisibility(View.GONE);
            }
        });

        /**
         *     On Submit button click validate fields
         */
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOPDCamp();
            }
        });

    }
    /**
     * Reads the session values stored under MyPrefs; a missing key gives an empty string rather
     * than null.
     */
    private void getSessionData(){
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        dbname = prefs.getString("dbname", "");
        emp_id = prefs.getString("empID", "");
    }
    /**
     *    Get Campaign list from campaign table of local DB
     * @return campaign list
     */
    private ArrayList<CampaignModel> getCampaignList() {
        // Builds the spinner data: a placeholder with server id "0" at index 0, followed by every
        // active campaign whose date range covers today.
        ArrayList<CampaignModel> mCampaignList = new ArrayList<>();
        CampaignModel model = new CampaignModel();
        model.setServerId("0");
        model.setObjective("Select Campaign");
        mCampaignList.add(model);
        DataBaseHelper NewDB = new DataBaseHelper(getBaseContext());
        SQLiteDatabase db = NewDB.getWritableDatabase();
        // Locale.ENGLISH keeps the digits ASCII so the string matches the stored yyyy-MM-dd form.
        // The query compares these values as text, which orders them by date because the
        // fixed-width, zero-padded form sorts like the calendar.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        String query = "SELECT * FROM campaign WHERE is_active = 1 AND from_date <= '" + todayDate + "' AND to_date >= '" + todayDate + "'";
        Cursor cursor = db.rawQuery(query,null);

        // An empty result skips the loop and leaves only the placeholder, so no campaign can be
        // chosen and submit stops at the campaign check.
        if (cursor.moveToFirst()) {
            do {
                String serverId = cursor.getString(cursor.getColumnIndex("server_id"));
                String objective = cursor.getString(cursor.getColumnIndex("objective"));
                CampaignModel campModel = new CampaignModel();
                campModel.setServerId(serverId);
                campModel.setObjective(objective);
                mCampaignList.add(campModel);
            } while (cursor.moveToNext());
        }
        // Cursor, database and helper are closed before returning; the models hold plain strings,
        // so nothing needs the database afterwards.
        cursor.close();
        db.close();
        NewDB.close();
        return mCampaignList;
    }

    private void selectProfilePic() {
        // Asks for storage and camera permission together. The granted callback builds the source
        // dialog; the denied one only shows an alert.
        CakePermission.create()
                .requestStorageWithCamera()
                .setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AddOPDCampActivity.this);
                builder.setTitle(getString(R.string.choose_an_attachment));
                // The dialog offers a single entry, so a tap yields which == 0 and takes the
                // camera branch.
                String[] choice = new String[]{getString(R.string.camera_pic)};
                builder.setItems(choice, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                try {
                                    Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // resolveActivity returns null when no installed app handles
                                    // image capture; the user then gets a toast instead of a
                                    // failed launch.
                                    if (captureImageIntent.resolveActivity(getPackageManager()) != null) {
                                        // Create the File where the photo should go
                                        File photoFile = null;
                                        try {
                                            // The leading slash is resolved under the cache
                                            // directory, giving cacheDir/document. The folder is
                                            // created first because createTempFile throws an
                                            // IOException when its directory does not exist.
                                            File localCache = new File(getCacheDir(), "/document");
                                            if (!localCache.exists()) {
                                                localCache.mkdir();
                                            }
                                            photoFile = createFilePath("jpeg", localCache);
                                            Log.w("attachmentPath 1", "" + photoFile);
                                            // Stored before launch so the result callback knows
                                            // which file to compress.
                                            pendingCameraPath = photoFile.getAbsolutePath();
                                        } catch (IOException ex) {
                                            Toast.makeText(AddOPDCampActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                                        }
                                        // Continue only if the File was successfully created
                                        if (photoFile != null) {
                                            // Above API 23 the file is shared as a FileProvider
                                            // content URI, whose authority must match a provider
                                            // declared as packageName.fileprovider; older versions
                                            // get a plain file URI. From API 24, passing file URIs
                                            // to other apps throws FileUriExposedException.
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                                captureImageIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                                                        FileProvider.getUriForFile(AddOPDCampActivity.this, getPackageName() + ".fileprovider", photoFile));
                                            } else {
                                                captureImageIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                            }
                                            cameraResultLauncher.launch(captureImageIntent);
                                        } else {
                                            Toast.makeText(AddOPDCampActivity.this, "Unable to get file", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(AddOPDCampActivity.this, "Unable to get file", Toast.LENGTH_SHORT).show();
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
                            default:
                                break;
                        }
                    }
                });
                builder.create().show();
            }
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Helperfunctions.open_alert_dialog(AddOPDCampActivity.this, "", getString(R.string.permission_denied));
            }
        }).check();

    }


    /**
     * Open Gallery to get Image
     */
    ActivityResultLauncher<Intent> galleryResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // A picked document is first copied into cacheDir/document, so compression
                        // works on a local file path rather than on the returned URI.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if(data!=null){
                                Uri selectedFileUri = data.getData();
                                File localCache = new File(getBaseContext().getCacheDir(), "/document");
                                if (!localCache.exists()) {
                                    localCache.mkdir();
                                }
                                // fileCopyOnPath returns "" when the copy fails; the user is
                                // told and nothing is compressed.
                                String attachmentPath = fileCopyOnPath(getBaseContext(), selectedFileUri, localCache);
                                if (attachmentPath.equals("")) {
                                    Toast.makeText(AddOPDCampActivity.this, getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Log.w("attachmentPath 2", "" + attachmentPath);
                                /**
                                 *   On Image Compression Completed
                                 */
                                new ImageCompression(getBaseContext(), new ImageCompression.setOnImageCompressListener() {
                                    @Override
                                    public void onImageCompressed(String compressedImagePath) {
                                        // The compressed path, not the copied one, is what submit
                                        // uploads; the preview's tag mirrors it.
                                        selectAttachmentPath = compressedImagePath;
                                        Log.w("attachmentPath 2", "" + compressedImagePath);
                                        Glide.with(getBaseContext()).load(selectAttachmentPath).into(imagePreview);
                                        imagePreview.setTag(selectAttachmentPath);
                                        removeImg.setVisibility(View.VISIBLE);
                                        imagePicker.setText("1 Attachment");
                                    }
                                }).execute(new String[]{attachmentPath});
                            }
                        }
                    });

    /**
     *  Open Camera to get image from camera
     */
    ActivityResultLauncher<Intent> cameraResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        Log.w("cameraResultLauncher ", "" + result.getResultCode());
                        // Runs only on RESULT_OK with a usable pending path, so a cancelled
                        // capture keeps the previous attachment. The path is the file handed to
                        // the camera, so no copy step is needed here.
                        if (result.getResultCode() == Activity.RESULT_OK &&
                                (pendingCameraPath != null && !pendingCameraPath.equalsIgnoreCase("-1"))) {
                            new ImageCompression(getBaseContext(), new ImageCompression.setOnImageCompressListener() {
                                @Override
                                public void onImageCompressed(String compressedImagePath) {
                                    selectAttachmentPath = compressedImagePath;
                                    Log.w("attachmentPath 1", "" + compressedImagePath);
                                    Glide.with(getBaseContext()).load(selectAttachmentPath).into(imagePreview);
                                    imagePreview.setTag(selectAttachmentPath);
                                    imagePreview.setVisibility(View.VISIBLE);
                                    removeImg.setVisibility(View.VISIBLE);
                                    imagePicker.setText("1 Attachment");
                                }
                            }).execute(new String[]{pendingCameraPath});
                        }

                    });

    /**
     * Copies a content or file URI into a new temp file in directory and returns its absolute
     * path. It returns "" when opening, creating or copying throws an IOException; other
     * exceptions reach the caller.
     */
    private String fileCopyOnPath(Context context, Uri selectedUri, File directory) {
        try {
            String type;
            // For content URIs the provider reports the MIME type. Otherwise the type is guessed
            // from the extension in the URI text, lower-cased for the MimeTypeMap lookup.
            if (ContentResolver.SCHEME_CONTENT.equals(selectedUri.getScheme())) {
                ContentResolver cr = context.getContentResolver();
                type = cr.getType(selectedUri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedUri
                        .toString());
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase(Locale.getDefault()));
            }
            // The MIME type is turned back into an extension for the copy; for example, image/png
            // gives png and a file named file<digits>.png.
            String fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);

            // try-with-resources closes the input stream and the descriptor even when the copy
            // throws.
            try (ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(selectedUri, "r", null);
                 FileInputStream input = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {

                File file = createFilePath(fileExtension, directory);

                try (FileOutputStream output = new FileOutputStream(file)) {
                    IOUtils.copyStream(input, output);
                }
                // The path is returned only after the output stream has closed, so the file is
                // complete when compression reads it.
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
     * createTempFile puts random digits between the prefix and the suffix, so each call gives a
     * new name; for example, extension jpeg gives file<digits>.jpeg. The three setters with
     * ownerOnly false grant read, write and execute to all users.
     */
    private File createFilePath(String extension, File directory) throws IOException {
        File image = File.createTempFile("file", "." + extension, directory);
        image.setReadable(true, false);
        image.setWritable(true, false);
        image.setExecutable(true, false);
        return image;
    }


    /**
     * Checks connectivity, then campaign, client and drug in that order, and shows the first
     * failure in an alert. The form is posted only when all checks pass, so a request never leaves
     * without the three ids.
     */
    private void submitOPDCamp( ) {
        // this statement is used to check whether the internet connection is available or not
        if (!ConnectionDetector.checkNetworkStatus(this)) {
            Utils.open_alert_dialog(this, "", getString(R.string.internet_error));
        } else {
            // Position 0 is the placeholder, so a real campaign must be chosen.
            if (campSpn.getSelectedItemPosition() == 0) {
                Utils.open_alert_dialog(this, "", "Please select campaign");
            } else if (clientTv.getTag() == null) {
                Utils.open_alert_dialog(this, "", "Please select client");
            } else if (drugTv.getTag() == null) {
                Utils.open_alert_dialog(this, "", "Please select drug");
            } else {
                // Valid because the spinner's adapter wraps mCampaignList, keeping positions and
                // list indexes aligned.
                String campId = mCampaignList.get(campSpn.getSelectedItemPosition()).getServerId();
                String clientId = clientTv.getTag() + "";
                String drugId = drugTv.getTag() + "";
                Log.w(">>>>>> camp_id", campId);
                Log.w(">>>>>> client_id", clientId);
                Log.w(">>>>>> drug_id", drugId);
                /**
                 *  Show Loading before API calling
                 */
                final ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage("Loading");
                progress.setCancelable(false);
                progress.show();
                try {
                    /**
                     * Api data post
                     */
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    builder.addFormDataPart("dbname", dbname);
                    builder.addFormDataPart("key", "YOUR_API_KEY");
                    builder.addFormDataPart("emp_id", emp_id);
                    builder.addFormDataPart("camp_id", campId);
                    builder.addFormDataPart("client_id", clientId);
                    builder.addFormDataPart("drug_id", drugId);

                    // The image part is optional. It is added only when a path is set and the file
                    // still exists, and it is named after the file.
                    if (!selectAttachmentPath.equals("")) {
                        File sourceFile = new File(selectAttachmentPath);
                        if (sourceFile.exists()){
                            Log.w(">>>>>> img_path", selectAttachmentPath);
                            builder.addFormDataPart("img_path", sourceFile.getName(),
                                    RequestBody.create(MediaType.parse("multipart/form-data"), sourceFile));
                        }
                    }

                    MultipartBody requestBody = builder.build();
                    // enqueue runs the call off the main thread; on Android, Retrofit delivers
                    // callbacks on the main thread, so dialogs can be shown directly.
                    Call<String> call = RetrofitService.getInstance().getService().addOpdCamp(requestBody);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            progress.dismiss();
                            Log.d(">>>>>>>>>>>>", " " + response.body());
                            try {
                                // A null body becomes an empty string, whose parse throws
                                // JSONException and ends in the error dialog below, as does a
                                // missing status key.
                                JSONObject jsonObject = new JSONObject(response.body() != null ? response.body() : "");
                                int status = jsonObject.getInt("status");
                                // Only status 200 in the JSON counts as success, whatever the HTTP
                                // code. The confirmation must be acknowledged, and it then closes
                                // the screen.
                                if (status == 200) {
                                    new AlertDialog.Builder(AddOPDCampActivity.this)
                                            .setMessage(getString(R.string.added_successfully))
                                            .setCancelable(false)
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    finish();
                                                }
                                            }).show();
                                } else {
                                    Utils.open_alert_dialog(AddOPDCampActivity.this, getString(R.string.error), getString(R.string.something_went_wrong_try_again));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.open_alert_dialog(AddOPDCampActivity.this, getString(R.string.error), getString(R.string.something_went_wrong_try_again));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Covers network failures and errors raised while sending the request;
                            // the user sees the generic error.
                            progress.dismiss();
                            Helperfunctions.open_alert_dialog(AddOPDCampActivity.this, getString(R.string.error), getString(R.string.something_went_wrong_try_again));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progress.dismiss();
                    Utils.open_alert_dialog(AddOPDCampActivity.this, getString(R.string.error), getString(R.string.something_went_wrong_try_again));
                }
            }
        }

    }
}
