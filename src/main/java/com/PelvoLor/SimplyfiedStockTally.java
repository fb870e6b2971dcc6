/*
 * Shows and submits one firm's stock tally for a chosen month. Picking a year and month loads that
 * month's product rows and attached images from the server. The rows are edited in a list whose
 * adapter reports totals back through onSecondaryValueUpdate, and images can be added from a file
 * picker or the camera. onCreate reads the intent extras and wires two spinners; a month selection
 * calls callApiFetchData, which refills drugPojoStockTallies and stockImagePoJos. submitData later
 * sends those same lists, with the year and month held in the shared Calendar, as one multipart
 * request.
 */
package com.PelvoLor;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCallsImageUpload;
import com.belnonia.DataBaseHelper;
import com.belnonia.PermissionUtils;
import com.belnonia.R;
import com.belnonia.servicecalls.RetrofitService;
import com.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles every click itself, through onClick, and receives the adapter's running totals through
 * SimplStockAdapter.onValueUpdate.
 */
public class SimplyfiedStockTally extends AppCompatActivity implements View.OnClickListener, ApiCallInterface,
        SimplStockAdapter.onValueUpdate {

    /**
     * year_list comes from Utils.getYearArray and month_list from a string array resource. A month
     * spinner position is used directly as a Calendar.MONTH value, so the resource must list
     * January first.
     */
    private String[] year_list, month_list;
    Spinner yearSPN, monthSPN;
    /**
     * Holds the selected year and month. callApiFetchData and submitData both read it when they
     * build their month and year fields.
     */
    Calendar month;
    RecyclerView rec_lst;
    ProgressBar progress_bar;
    SimplStockAdapter simplStockAdapter;
    /**
     * Parsed from a String extra in onCreate, so a missing or non-numeric extra fails with a
     * NumberFormatException there.
     */
    int firm_id;
    boolean isFormEditable;
    int type_id, client_division_id;
    TextView imgtxt, sales_qty_total, sales_total;
    ImageView attachImg, attachImgCamera;
    AsyncCallsImageUpload asyncCallsImageUpload;
    String firm_type, firm_name;
    /**
     * Absolute path of the file created for a camera capture. It is read back under
     * TAKE_IMAGE_EASY_CAMERA, because with EXTRA_OUTPUT set the photo is found by this path and
     * not by the result intent.
     */
    String mPhotoPath;
    /**
     * Request codes that onActivityResult uses to tell picker, viewer and camera results apart.
     */
    private static final int ATTACH_IMAGE = 7;
    private static final int VIEW_IMAGES = 8;
    private static final int TAKE_IMAGE_EASY_CAMERA = 9;
    Button submit;
    private final String TAG = "SimpLog";
    /**
     * Images for the current month. Entries loaded from the server keep the server's id, while
     * entries added on this device get id 0, and only id 0 entries are uploaded by submitData.
     */
    ArrayList<StockImagePoJo> stockImagePoJos = new ArrayList<>();
    /**
     * The full set of rows for the current month. filter hands the adapter a subset but leaves
     * this list whole, so submitData always sends every row.
     */
    ArrayList<SimpPoJo> drugPojoStockTallies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simplyfied_stocktally);
        // These extras must be read before setSupport, which puts firm_name into the toolbar on
        // phones.
        firm_id = Integer.parseInt(getIntent().getStringExtra("firm_id"));
        type_id = getIntent().getIntExtra("type_id", 0);
        firm_name = getIntent().getStringExtra("firm_name");
        firm_type = getIntent().getStringExtra("firm_type");
        client_division_id = getIntent().getIntExtra("client_division_id", 0);
        setSupport();

        Log.d(TAG, "onCreate: firm id "+firm_id);
        findViewById(R.id.lay1).setVisibility(View.VISIBLE);

        submit = findViewById(R.id.Submit);
        progress_bar = findViewById(R.id.progress_bar);
        rec_lst = findViewById(R.id.rec_lst);
        imgtxt = findViewById(R.id.imgtxt);
        attachImgCamera = findViewById(R.id.attach_img_camera);
        attachImg = findViewById(R.id.attach_img);
        sales_qty_total = findViewById(R.id.sales_qty_total);
        sales_total = findViewById(R.id.sales_total);

        attachImg.setOnClickListener(this);
        imgtxt.setOnClickListener(this);
        submit.setOnClickListener(this);
        attachImgCamera.setOnClickListener(this);

        year_list = Utils.getYearArray();
        month_list = getResources().getStringArray(R.array.months_year);
        month = Calendar.getInstance();

        yearSPN = findViewById(R.id.spnYear);
        monthSPN = findViewById(R.id.spnMonth);

        final ArrayAdapter<String> array_adapter1 = new ArrayAdapter<>(this,
                R.layout.spinner_item, year_list);
        array_adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSPN.setAdapter(array_adapter1);

        // Formatted with an English locale so the digits match the strings in year_list;
        // getPosition finds the current year only if it appears there.
        final String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        yearSPN.setSelection(array_adapter1.getPosition(curr_year));

        // A year change writes the year into the Calendar and then rebuilds the month spinner with
        // a new adapter.
        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                month.set(Calendar.YEAR, Integer.parseInt(year_list[yearSPN.getSelectedItemPosition()]));
                int monthh = Calendar.getInstance().get(Calendar.MONDAY);
                Log.d("monthh", monthh + "");

                ArrayAdapter<String> array_adapter2 = new ArrayAdapter<String>(SimplyfiedStockTally.this,
                        R.layout.spinner_item, month_list);
                array_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                monthSPN.setAdapter(array_adapter2);

                //set current month
                if (year_list[yearSPN.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    monthSPN.setSelection(monthh);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The spinner position is stored as a 0-based Calendar.MONTH, so position 0 means January.
        // Each selection then reloads the data for that month.
        monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                month.set(Calendar.MONTH, monthSPN.getSelectedItemPosition());
                callApiFetchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }
    /**
     * Posts the firm, division and selected month to fetchStockTally. It rebuilds both shared
     * lists from the reply, shows or hides the submit and attach controls, and installs a new
     * adapter.
     */
    private void callApiFetchData() {

        HashMap<String, Object> hm = new HashMap<>();
        hm.put("key", "YOUR_API_KEY");
        hm.put("emp_id", SessionManager.getValue(this, "empID"));
        hm.put("dbname", SessionManager.getValue(this, "dbname"));
        hm.put("division", client_division_id);
        hm.put("melvero_id", firm_id);
        // Sends the month 1-based and zero-padded. For example, MONTH 2 becomes 3 and is sent as
        // "03", while MONTH 10 becomes 11 and is sent as "11".
        hm.put("month", "" + (month.get(Calendar.MONTH) + 1 < 10 ? "0" : "") + (month.get(Calendar.MONTH) + 1));
        hm.put("year",  month.get(Calendar.YEAR) );

        Log.d(TAG, "callApiFetchData: "+hm);

        // The list stays hidden from here on and is shown again only when the reply parses and
        // holds at least one row.
        progress_bar.setVisibility(View.VISIBLE);
        rec_lst.setVisibility(View.GONE);
        RetrofitService.getInstance().getService().fetchStockTally(hm).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d(TAG, "onResponse: "+response.body() );
                progress_bar.setVisibility(View.GONE);
                // On an HTTP error the progress bar is already hidden and the old lists are kept.
                if (!response.isSuccessful()) {
                    Helperfunctions.open_alert_dialog(SimplyfiedStockTally.this, "", getString(R.string.something_went_wrong_try_again));
                    return;
                }
                try {
                    isFormEditable = true;
                    JSONObject jsonResult = new JSONObject(response.body());
                    JSONArray jsonArray = jsonResult.getJSONArray("result");
                    // A month counts as submitted only when "is_submitted" is exactly the string
                    // "1".
                    boolean isSubmitted = jsonResult.getString("is_submitted").equals("1");
                    Log.w("is_submitted ", jsonResult.getString("is_submitted"));
                    JSONArray jsonArrayImages = jsonResult.getJSONArray("file_array");

                    if (SessionManager.getValueInt(SimplyfiedStockTally.this,"is_stock_reeditable")==1){
                        isFormEditable = true;
                    }

                    // Both lists are emptied before they are refilled, so switching months
                    // replaces the rows instead of appending to them.
                    if (drugPojoStockTallies != null && drugPojoStockTallies.size()>0){
                        drugPojoStockTallies.clear();
                    }

                    if (stockImagePoJos == null) {
                        stockImagePoJos = new ArrayList<>();
                    } else {
                        stockImagePoJos.clear();
                    }

                    // Called before parsing so the image label clears when the new month has no
                    // images.
                    setTxtView();

                    for (int i = 0; i < jsonArrayImages.length(); i++) {

                        JSONObject object = jsonArrayImages.getJSONObject(i);
                        StockImagePoJo obj = new StockImagePoJo();

                        // Server images keep their server id; submitData skips any entry whose id
                        // is not 0, so these are never uploaded again.
                        obj.setId(object.getInt("id"));
                        obj.setImagePath("" + object.getString("file_path"));

                        stockImagePoJos.add(obj);
                        setTxtView();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int drugId = object.getInt("drug_id");
                        String drugName = object.getString("product_name");
                        int freeQty = object.getInt("free_stock");
                        int yourSecondaryQty = object.getInt("secondary_stock");
                        String yourtotalSecondaryValue = object.getString("secondary_price");
                        // The price is built as a BigDecimal from its string, which keeps the
                        // exact decimal value the server sent.
                        BigDecimal yourSecondValue = new BigDecimal(yourtotalSecondaryValue);
                        SimpPoJo obj = new SimpPoJo();
                        obj.setDrugId(drugId);
                        obj.setDrugName(drugName);
                        obj.setSecondaryQty(yourSecondaryQty);
                        obj.setFreeQty(freeQty);
                        obj.setSecondaryValue(yourSecondValue);
                        obj.setMrp(Float.parseFloat(object.getString("mrp")));
                        obj.setRate(Float.parseFloat(object.getString("rate")));
                        obj.setPackaging(object.getString("base_unit"));
                        if (yourSecondaryQty > 0)
                            isFormEditable = false;
                        drugPojoStockTallies.add(obj);
                    }

                    // A submitted month hides submit and both attach buttons. The image label
                    // stays clickable, so attached images can still be viewed.
                    if (isSubmitted) {
                        submit.setVisibility(View.GONE);
                        attachImg.setVisibility(View.GONE);
                        attachImgCamera.setVisibility(View.GONE);
                    } else {
                        submit.setVisibility(View.VISIBLE);
                        attachImg.setVisibility(View.VISIBLE);
                        attachImgCamera.setVisibility(View.VISIBLE);
                    }

                    // With no rows the list stays hidden and no new adapter is set.
                    if (drugPojoStockTallies.size()>0){
                        simplStockAdapter= new SimplStockAdapter(SimplyfiedStockTally.this,drugPojoStockTallies,
                                isSubmitted?false:true,SimplyfiedStockTally.this);
                        rec_lst.setAdapter(simplStockAdapter);
                        rec_lst.setLayoutManager(new LinearLayoutManager(SimplyfiedStockTally.this));
                        simplStockAdapter.sumSecondaryValue();
                        rec_lst.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Helperfunctions.open_alert_dialog(SimplyfiedStockTally.this, "",
                        getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    /**
     * Opens a picker for any MIME type; the chosen item comes back under ATTACH_IMAGE.
     */
    private void AttachImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");

        startActivityForResult(intent, ATTACH_IMAGE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Submit:
                submitData();
                break;
            case R.id.attach_img:
                AttachImage();
                break;
            case R.id.attach_img_camera:
                // If the permission is missing, checkPermission requests it and returns false, and
                // this tap does nothing more.
                if (checkPermission(101)) {
                    dispatchTakePictureIntent();
                }
                break;
            case R.id.imgtxt:
                // The viewer opens only when at least one image exists. It gets the whole list and
                // may return an index to delete under VIEW_IMAGES.
                if (stockImagePoJos == null)
                    return;
                if (stockImagePoJos.size() != 0) {
                    if (checkPermission(101)) {
                        Log.d("ClickTag", "onClick: Attach Image");
                        Intent intent = new Intent(this, ViewpagerClient.class);
                        intent.putExtra("img_array", stockImagePoJos);
                        startActivityForResult(intent, VIEW_IMAGES);
                    }
                }
                break;
        }
    }

    /**
     * Turns every row into JSON and sends it, with the new images and the selected month, to
     * addStockRetailerwithAttachment. On a "True" status it shows the server's message and then
     * leaves the screen.
     */
    private void submitData() {

        // Today's date is used as stock_date for each row and for the form field, whatever month
        // is selected.
        final String todaysDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        // The check runs on the whole list, not on what the search filter shows.
        if (drugPojoStockTallies == null || drugPojoStockTallies.size() == 0) {
            Toast.makeText(SimplyfiedStockTally.this, "Nothing selected", Toast.LENGTH_SHORT).show();
            return;
        }

        {
            Log.d("data", drugPojoStockTallies.get(0).toString());
            JSONArray jsonArray02 = new JSONArray();

            for (int i = 0; i < drugPojoStockTallies.size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("drug_id", drugPojoStockTallies.get(i).getDrugId());
                    jsonObject.put("product_name", drugPojoStockTallies.get(i).getDrugName());
                    // A value of -1000 is sent as 0, so a quantity of -1000 is sent as 0 and a
                    // quantity of 5 as 5. The same mapping is applied to the price and the free
                    // quantity below.
                    jsonObject.put("secondary_stock", drugPojoStockTallies.get(i).getSecondaryQty() == -1000 ? 0 : drugPojoStockTallies.get(i).getSecondaryQty());
                    // BigDecimal.equals also compares scale, so only a value of -1000 with scale 0
                    // maps to 0; for example, -1000.00 would be sent unchanged.
                    jsonObject.put("secondary_price", drugPojoStockTallies.get(i).getSecondaryValue().equals(new BigDecimal(-1000)) ? 0 : drugPojoStockTallies.get(i).getSecondaryValue());
                    jsonObject.put("free_stock", drugPojoStockTallies.get(i).getFreeQty() == -1000 ? 0 : drugPojoStockTallies.get(i).getFreeQty());
                    jsonObject.put("stock_date", todaysDate);
                    jsonObject.put("drug_rate", drugPojoStockTallies.get(i).getRate());
                    jsonObject.put("type", firm_type);
                    jsonArray02.put(jsonObject);
                } catch (Exception e) {
                }
            }
            if (jsonArray02.length() > 0) {
                MultipartBody.Builder mBuilder = new MultipartBody.Builder();
                mBuilder.setType(MultipartBody.FORM);
                mBuilder.addFormDataPart("dbname", SessionManager.getValue(SimplyfiedStockTally.this, "dbname"));
                mBuilder.addFormDataPart("key", "YOUR_API_KEY");
                mBuilder.addFormDataPart("emp_id", SessionManager.getValue(SimplyfiedStockTally.this, "empID"));
                mBuilder.addFormDataPart("mr_id", SessionManager.getValue(SimplyfiedStockTally.this, "empID"));
                mBuilder.addFormDataPart("type", firm_type);
                mBuilder.addFormDataPart("melvero_id", String.valueOf(firm_id));
                mBuilder.addFormDataPart("data", jsonArray02.toString());
                mBuilder.addFormDataPart("stock_date", todaysDate);
                // The month is formatted the same way as in callApiFetchData, so both requests
                // name the same month.
                mBuilder.addFormDataPart("month", "" + (month.get(Calendar.MONTH) + 1 < 10 ? "0" : "") + (month.get(Calendar.MONTH) + 1));
                mBuilder.addFormDataPart("year", String.valueOf(month.get(Calendar.YEAR)));

                // The request goes out only if at least one image is listed. A list that holds
                // only server images passes this check but adds no file parts.
                if (stockImagePoJos != null && stockImagePoJos.size() > 0) {
                    // Only newly attached images (id 0) are uploaded
                    for (StockImagePoJo obj : stockImagePoJos) {
                        if (obj.getId() != 0)
                            continue;
                        File file = new File(obj.getImagePath());
                        // Each new image becomes its own "files[]" part, named after the file's
                        // own name.
                        mBuilder.addFormDataPart("files[]", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    }
                } else {
                    Helperfunctions.open_alert_dialog(SimplyfiedStockTally.this, "", getString(R.string.kindly_attach));
                    return;
                }
                // The dialog cannot be cancelled, so the screen stays blocked until one of the
                // callbacks dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(SimplyfiedStockTally.this);
                progressDialog.setMessage("Loading");
                progressDialog.setCancelable(false);
                progressDialog.show();

                MultipartBody body = mBuilder.build();

                RetrofitService.getInstance().getService().addStockRetailerwithAttachment(body).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        progressDialog.dismiss();
                            try {
                            Log.w("-------->",""+response.body());
                            JSONObject jsonResult = new JSONObject(response.body());
                                // The status is compared without regard to case. Any other status,
                                // a null body or a parse error ends in the generic alert.
                                if (jsonResult.getString("status").equalsIgnoreCase("True")) {
                                    // Open Alert after submission successful
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SimplyfiedStockTally.this);
                                    builder.setTitle("");
                                    builder.setCancelable(false);
                                    // The French message is used only when the app language is
                                    // "fr" and the reply carries msg_fr; otherwise msg is shown.
                                    if (Utils.GetLanguageSettings(SimplyfiedStockTally.this).equalsIgnoreCase("fr") && jsonResult.has("msg_fr")) {
                                        builder.setMessage("" + jsonResult.getString("msg_fr"));
                                    } else {
                                        builder.setMessage("" + jsonResult.getString("msg"));
                                    }
                                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // Closing the dialog also leaves the activity.
                                            onBackPressed();
                                        }
                                    });
                                    builder.show();
                                } else
                                    Helperfunctions.open_alert_dialog(SimplyfiedStockTally.this, "", getString(R.string.something_went_wrong_try_again));
                            } catch (Exception e) {
                            e.printStackTrace();
                                Helperfunctions.open_alert_dialog(SimplyfiedStockTally.this, "", getString(R.string.something_went_wrong_try_again));
                            }
                        }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressDialog.dismiss();
                        Helperfunctions.open_alert_dialog(SimplyfiedStockTally.this, "", getString(R.string.something_went_wrong_try_again));
                    }
                });
            }
        }
    }

    /**
     * From Android Q only CAMERA is checked; from M up to Q it checks storage read, storage write
     * and CAMERA; below M it always returns true. callHandler is passed through as the permission
     * request code.
     */
    private boolean checkPermission(int callHandler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] permission = {Manifest.permission.CAMERA};
            if (!PermissionUtils.hasPermissions(this, permission)) {
                requestPermissions(permission, callHandler);
                return false;
            } else
                return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (!PermissionUtils.hasPermissions(this, permission)) {
                requestPermissions(permission, callHandler);
                return false;
            } else
                return true;
        } else
            return true;
    }

    /**
     * Launches the camera only if some activity can handle the capture intent. It first creates
     * the target file and records its path in mPhotoPath.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile("jpeg");
                mPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                Toast.makeText(this, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Above M, the camera gets a content Uri from FileProvider, and the authority
                // packageName + ".fileprovider" must match a declared provider. On older versions
                // a plain file Uri is used instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".fileprovider", photoFile));
                else
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, TAKE_IMAGE_EASY_CAMERA);
            } else
                Toast.makeText(this, "Unable to get file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameter is used as the file extension. The file goes in an app-specific external
     * folder and is named "Stock_" plus a yyMddHHmmss stamp, an underscore, the random part
     * createTempFile adds, and the extension.
     */
    private File createImageFile(String selectedImagePath) throws IOException {
        File mediaStorageDir = getExternalFilesDir("/Belnonia/StockAttachment/");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyMddHHmmss").format(new Date());
        File imageFile = File.createTempFile("Stock_" + timeStamp + "_",
                "." + selectedImagePath, mediaStorageDir);
        // Set the appropriate permissions for the image file
        imageFile.setReadable(true, false);
        imageFile.setWritable(true, false);
        imageFile.setExecutable(true, false);
        return imageFile;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIEW_IMAGES) {
            if (resultCode == RESULT_OK && data != null) {
                // -10000 is only the default for a missing extra. Any other value is removed by
                // position from the local list, which drops server images from this screen as well
                // as new ones.
                int index_delete = data.getIntExtra("index_delete", -10000);
                if (index_delete != -10000) {
                    if (stockImagePoJos != null) {
                        stockImagePoJos.remove(index_delete);
                        setTxtView();
                    }
                }
            }
        } else if (requestCode == ATTACH_IMAGE) {

            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using data.getData().
            if (data == null)
                return;

            // Copies the picked content into the app's own folder and returns the copy's path, or
            // null when the copy fails.
            String SelTempfilePath = Utils.copyImageToAppFolderAppSpecific(this, data.getData());

            if (SelTempfilePath == null) {
                Utils.open_alert_dialog(this, "",
                        "Unable to attach file." + " " + "File might not be available on your local storage.");
                return;
            }

            // The Uri is built the same way as for camera files, with FileProvider above M.
            Uri mSelectedTempFile = GetFileUrl(SelTempfilePath);

            StockImagePoJo obj = new StockImagePoJo();
            // Id 0 marks the image as new, so submitData uploads it.
            obj.setId(0);
            obj.setImagePath(SelTempfilePath);
            obj.setUri(mSelectedTempFile);

            stockImagePoJos.add(obj);
            setTxtView();
        } else if(requestCode==TAKE_IMAGE_EASY_CAMERA){
            // Adds the photo only when the camera reports RESULT_OK and a target path exists. The
            // result intent is ignored because the image was written straight to mPhotoPath.
            if(mPhotoPath!=null && !mPhotoPath.equalsIgnoreCase("-1") && resultCode==RESULT_OK){

                StockImagePoJo obj = new StockImagePoJo();
                obj.setId(0);
                obj.setImagePath(mPhotoPath);
                obj.setUri(GetFileUrl(mPhotoPath));

                stockImagePoJos.add(obj);
                setTxtView();
            }

        }
    }

    /**
     * With 3 images, for example, the label reads "3 Image(s) added - View Images". An empty list
     * clears the text.
     */
    private void setTxtView() {
        if (stockImagePoJos != null && stockImagePoJos.size() > 0) {
            imgtxt.setText((stockImagePoJos.size()) + " Image(s) added" + " - View Images");
        } else {
            imgtxt.setText(null);
        }
    }

    /**
     * Returns null for a null path. Otherwise it picks the Uri type by Android version, as
     * dispatchTakePictureIntent does.
     */
    private Uri GetFileUrl(String SelTempfilePath) {

        if (SelTempfilePath == null)
            return null;

        File mSelectedTempFile = new File(SelTempfilePath);
        Uri pictureUri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            pictureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()
                    + ".fileprovider", mSelectedTempFile);
        else
            pictureUri = Uri.fromFile(mSelectedTempFile);
        return pictureUri;
    }

    /**
     * Sets up the toolbar as the action bar and fills in the date and the user name saved in
     * "MyPrefs". The text view shows firm_name on phones, and on tablets it gets the header text
     * size and an empty text.
     */
    private void setSupport() {

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        TextView cancel_icon = toolbar.findViewById(R.id.txt);
        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String user_name = preferences.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, user_name);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        cancel_icon.setVisibility(View.VISIBLE);
        if (isTablet) {
            float textSize = getResources().getDimension(R.dimen.pop_up_header_text_size);
            cancel_icon.setTextSize(textSize);
            cancel_icon.setText("");
        } else {
            cancel_icon.setText(firm_name);
        }

        // The activity title is blanked so that only the toolbar's own text shows. The up arrow is
        // handled as back in onOptionsItemSelected.
        setTitle("");
        final ActionBar ab = getSupportActionBar();

        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // Retrieve the SearchView and filter the list as the query changes
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Each text change refilters the list, but only once an adapter exists, which is after the
        // first fetch that returned rows.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();

                // Returning false leaves the query to the SearchView's own handling after the
                // keyboard focus is cleared.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if(simplStockAdapter!=null){
                    filter(newText);
                }

                return false;

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Matches drug names by case-insensitive substring, so an empty query returns every row. It
     * gives the adapter a new list and never changes drugPojoStockTallies.
     */
    void filter(String text){
        ArrayList<SimpPoJo> temp = new ArrayList();
        for(SimpPoJo d: drugPojoStockTallies){
            if(d.getDrugName().toLowerCase().contains(text.toLowerCase())){
                temp.add(d);
            }
        }
        //update recyclerview
        simplStockAdapter.setList(temp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        // Returns true for every item, including ones other than home.
        return true;
    }

    /**
     * Acts only on call id 86; results with other ids are just logged. A status other than "True"
     * shows the server's msg, and a parse error shows the generic alert. Success shows the same
     * localized dialog as submitData, which leaves the screen on OK.
     */
    @Override
    public void OnTaskComplete(String result, int APICall_ID) {
        Log.wtf(TAG, "OnTaskComplete: "+result );
        JSONObject jsonResult = null;

        if (APICall_ID == 86) {
            try {
                jsonResult = new JSONObject(result);
                if (jsonResult.getString("status").equalsIgnoreCase("True")) {
                    // Open Alert after submission successful
                } else {
                    Helperfunctions.open_alert_dialog(SimplyfiedStockTally.this, "", jsonResult.getString("msg"));
                    return;
                }
            } catch (Exception e) {

                e.printStackTrace();
                Helperfunctions.open_alert_dialog(SimplyfiedStockTally.this, "",
                        getString(R.string.something_went_wrong_try_again));
                return;
            }
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(SimplyfiedStockTally.this);
                builder.setTitle("");
                builder.setCancelable(false);
                if (Utils.GetLanguageSettings(SimplyfiedStockTally.this).equalsIgnoreCase("fr") && jsonResult.has("msg_fr")) {
                    builder.setMessage("" + jsonResult.getString("msg_fr"));
                } else {
                    builder.setMessage("" + jsonResult.getString("msg"));
                }
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        onBackPressed();
                    }
                });
                builder.show();


            } catch (Exception e) {

            }
        }
    }

    /**
     * Called with the adapter's totals. The sales label joins the total_sales string, the currency
     * for the session's "cur_code", a space and the amount, and the quantity label does the same
     * with total_qty. For example, 1250.50 and 40 are shown as the amount and the count.
     */
    @Override
    public void onSecondaryValueUpdate(BigDecimal totalSecondaryValue, int totalQty) {
        Log.d("SumValue", "√"+totalSecondaryValue + " totalQty --> " + totalQty );

        try {
            sales_total.setText(getString(R.string.total_sales) + Utils.getCurrency(SessionManager.getValue(SimplyfiedStockTally.this, "cur_code")) + " " + totalSecondaryValue);
            sales_qty_total.setText(getString(R.string.total_qty) + " " + totalQty);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
