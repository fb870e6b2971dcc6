/*
 * Turns a folder's media into an ordered presentation, saved first on the server and then in two
 * device tables. onCreate reads the session values and extras, then fetchMedia asks for the
 * folder's media; only its reply calls showMedia, which pre-picks the edited presentation's slides
 * and hands mediaPojos to the grid adapter. savePresentation collects the picked items in position
 * order, checks them, posts them and, on success, writes them through keepOnDevice. keepOnDevice
 * is static, and ActivityPresentationByProduct stores the server's presentations through it too.
 */
package com.syveZa;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;
import com.utils.ResponseCodes;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a presentation from the media of one folder (extra folder_id, "0" for media in no
 * folder): the rep picks slides in order and names the presentation. With pres_id the
 * presentation is edited: imgArray (a JSON array of media ids in slide order), name and desc
 * fill the screen. Saved on the server and then kept on the device (product_presentation,
 * presentation_images) so that it can be played; the screen then returns RESULT_OK.
 */
public class CreatePresentation extends AppCompatActivity {
    /**
     * dbname and emp_id come from MyPrefs and are empty when unset; a null pres_id marks a new
     * presentation rather than an edit.
     */
    String dbname, emp_id, pres_id, folder_id;
    EditText presName, presDesc;
    /**
     * Filled once by fetchMedia; showMedia sets and savePresentation reads the selected flag, pick
     * number and position on these same items.
     */
    ArrayList<MediaPojo> mediaPojos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_presentation);
        SharedPreferences mSharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = mSharedPreferences.getString("dbname", "");
        emp_id = mSharedPreferences.getString("empID", "");
        pres_id = getIntent().getStringExtra("pres_id");
        folder_id = getIntent().getStringExtra("folder_id");

        Toolbar toolbar = findViewById(R.id.mToolbar);
        toolbar.setTitle(getString(R.string.create_presentation));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        presName = findViewById(R.id.presName);
        presDesc = findViewById(R.id.presDesc);
        presName.setText(getIntent().getStringExtra("name"));
        presDesc.setText(getIntent().getStringExtra("desc"));
        findViewById(R.id.btnSave).setOnClickListener(v -> savePresentation());
        fetchMedia();
    }

    private void fetchMedia() {
        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        requestParams.add(new BasicNameValuePair("dbname", dbname));
        requestParams.add(new BasicNameValuePair("folder_id", folder_id));
        new AsyncCalls(requestParams, LoginActivity.BaseUrl + "edetails/fetchMediaByFolder/format/json", this, (result, responseCode) -> {
            try {
                JSONObject main_response = new JSONObject(result);
                if (main_response.getInt("num") > 0) {
                    // res is a string holding the array, so it is parsed again.
                    JSONArray res_array = new JSONArray(main_response.getString("res"));
                    for (int i = 0; i < res_array.length(); i++) {
                        JSONObject object = res_array.getJSONObject(i);
                        // Unlike the fetch in ActivityPresentationByProduct, name is required
                        // here: an item without it throws and ends the loop, keeping the items
                        // added before it.
                        mediaPojos.add(new MediaPojo(object.getString("media_id"), object.getString("name"),
                                object.getString("image_name"), object.optString("media_type")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // showMedia runs even after a failed or empty reply, so the empty-state text still
            // appears.
            showMedia();
        }, ResponseCodes.UPDATE_FIRM_ADDRESS).execute();
    }

    /** The slides of the edited presentation that this folder holds come picked, in their order. */
    private void showMedia() {
        int picked = 0;
        ArrayList<Integer> selectionArray = new ArrayList<>();
        try {
            // A new presentation starts from an empty array, so nothing comes pre-picked.
            JSONArray imgArray = new JSONArray(pres_id == null ? "[]" : getIntent().getStringExtra("imgArray"));
            for (int k = 0; k < imgArray.length(); k++) {
                for (MediaPojo media : mediaPojos) {
                    // Numbers follow imgArray's order, not the folder's: with imgArray
                    // ["m7","m3"], m7 gets pick and position 1 and m3 gets 2; ids this folder
                    // lacks take no number, and the isSelected check stops an id listed twice from
                    // being picked twice.
                    if (media.media_id.equals(imgArray.getString(k)) && !media.isSelected()) {
                        picked++;
                        media.setSelected(true);
                        media.setImage_selection(picked);
                        media.setPosition(picked);
                        selectionArray.add(picked);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // selectionArray holds the pick numbers already used, 1 through picked.
        mRecyclerView.setAdapter(new CreatePresentationAdapter(this, mediaPojos, pres_id, picked, picked, selectionArray));
        ((TextView) findViewById(R.id.noDataFound)).setVisibility(mediaPojos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void savePresentation() {
        String name = presName.getText().toString().trim();
        String desc = presDesc.getText().toString().trim();
        ArrayList<MediaPojo> slides = new ArrayList<>();
        for (MediaPojo media : mediaPojos) {
            if (media.isSelected()) slides.add(media);
        }
        // Slides go to the server and to the device in position order; List.sort is stable, so
        // equal positions keep their list order.
        slides.sort((a, b) -> Integer.compare(a.getPosition(), b.getPosition()));
        // Both checks run before any request, so a missing name or an empty pick returns with a
        // toast and sends nothing.
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.please_enter_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (slides.isEmpty()) {
            Toast.makeText(this, R.string.please_pick_slides, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray media = new JSONArray();
        for (MediaPojo slide : slides) media.put(slide.media_id);
        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        requestParams.add(new BasicNameValuePair("dbname", dbname));
        requestParams.add(new BasicNameValuePair("emp_id", emp_id));
        // An empty pres_id asks for a new presentation; the id in the reply is the one that gets
        // stored.
        requestParams.add(new BasicNameValuePair("pres_id", pres_id == null ? "" : pres_id));
        requestParams.add(new BasicNameValuePair("name", name));
        requestParams.add(new BasicNameValuePair("desc", desc));
        requestParams.add(new BasicNameValuePair("folder_id", folder_id));
        requestParams.add(new BasicNameValuePair("media", media.toString()));
        new AsyncCalls(requestParams, LoginActivity.BaseUrl + "edetails/savePresentation/format/json", this, (result, responseCode) -> {
            try {
                JSONObject main_response = new JSONObject(result);
                if (main_response.getInt("num") > 0) {
                    // storedProductId is evaluated as an argument before keepOnDevice deletes the
                    // old rows, so an edit keeps the product it was listed under; a new
                    // presentation gets "0" and then shows only in the all-products list.
                    keepOnDevice(this, main_response.getString("pres_id"), name, desc, storedProductId(main_response.getString("pres_id")), slides);
                    // RESULT_OK is set only on success; otherwise the screen stays open showing
                    // the server's msg, or empty text when the reply has none.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                Toast.makeText(this, main_response.optString("msg"), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.something_went_wrong_try_again, Toast.LENGTH_SHORT).show();
            }
        }, ResponseCodes.CREATE_PRESE).execute();
    }

    /** The product the presentation is already listed under on the device, "0" if none. */
    private String storedProductId(String presId) {
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        try (Cursor cursor = db.query(DataBaseHelper.TABLE_PRODUCT_PRESENTATION, new String[]{"product_id"},
                "pres_id = ?", new String[]{presId}, null, null, null)) {
            // Takes the first matching row; no row and a null product_id both give "0".
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "0";
        } finally {
            db.close();
        }
    }

    /** Replaces the presentation's rows on the device with the saved one. */
    static void keepOnDevice(Context context, String savedId, String name, String desc, String productId, ArrayList<MediaPojo> slides) {
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        // Delete and re-insert share one transaction: an exception skips setTransactionSuccessful,
        // so endTransaction rolls back and the earlier rows remain.
        db.beginTransaction();
        try {
            db.delete(DataBaseHelper.TABLE_PRODUCT_PRESENTATION, "pres_id = ?", new String[]{savedId});
            db.delete(DataBaseHelper.TABLE_PRESENTATION_IMAGES, "pres_id = ?", new String[]{savedId});
            ContentValues presentation = new ContentValues();
            presentation.put("pres_id", savedId);
            presentation.put("pres_name", name);
            presentation.put("description", desc);
            // date_created is stamped at each keep, so an edit or a re-fetch replaces the earlier
            // time.
            presentation.put("date_created", Utils.getDateTime());
            presentation.put("product_id", productId);
            db.insert(DataBaseHelper.TABLE_PRODUCT_PRESENTATION, null, presentation);
            for (int k = 0; k < slides.size(); k++) {
                ContentValues image = new ContentValues();
                image.put("server_id", slides.get(k).media_id);
                image.put("media_id", slides.get(k).media_id);
                image.put("pres_id", savedId);
                // local_path prefixes S3Path to the file name, while server_path and file_name
                // keep the bare name.
                image.put("local_path", Activity_Presentation_Slide.S3Path + slides.get(k).getImage_name());
                image.put("server_path", slides.get(k).getImage_name());
                image.put("file_name", slides.get(k).getImage_name());
                image.put("media_type", slides.get(k).media_type);
                // Positions are 1-based in list order, so callers pass slides already sorted: the
                // third slide gets 3.
                image.put("position", k + 1);
                db.insert(DataBaseHelper.TABLE_PRESENTATION_IMAGES, null, image);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
