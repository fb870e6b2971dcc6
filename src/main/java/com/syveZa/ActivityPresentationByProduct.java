/*
 * Lists the presentations stored in the device database and routes taps to playback or to slide
 * management. presIds holds the ids in row order and is the only state the tap handlers share with
 * list(), which rebuilds both the ids and the adapter from product_presentation. onCreate wires
 * the handlers and may start fetchSaved, whose reply writes each presentation through
 * CreatePresentation.keepOnDevice and then calls list(). onResume also calls list(), so the rows
 * are read again each time the screen comes back to the front.
 */
package com.syveZa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Melvero.SessionManager;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.Presentation.PresentationByFolder;
import com.belnonia.R;
import com.utils.ResponseCodes;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The presentations kept on the device (product_presentation), for one product (extra idd) or for
 * all ("0"); with is_online "1" those saved on the server are fetched onto the device first. A tap plays one as slides; a long press opens its slides to manage them. wo_id and
 * order_no are handed on to the slide show, which stores its timing log against wo_id. Create
 * builds a new one from a media folder (PresentationByFolder); the list shows it on return.
 */
public class ActivityPresentationByProduct extends AppCompatActivity {
    /**
     * Row i of the list is presentation presIds.get(i); list() clears and refills it together with
     * the names, which keeps the tap handlers' position lookups in step with the rows.
     */
    private final ArrayList<String> presIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_by_product);
        Toolbar toolbar = findViewById(R.id.mToolbar);
        toolbar.setTitle(R.string.presentations);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        ListView presentationList = findViewById(R.id.presentationList);
        presentationList.setOnItemClickListener((parent, view, position, id) -> {
            Intent slides = new Intent(this, Activity_Presentation_Slide.class);
            slides.putExtra("pres_id", presIds.get(position));
            // wo_id and order_no are copied from this screen's own intent as they came, and are
            // null when the caller gave none.
            slides.putExtra("wo_id", getIntent().getStringExtra("wo_id"));
            slides.putExtra("order_no", getIntent().getStringExtra("order_no"));
            startActivity(slides);
        });
        presentationList.setOnItemLongClickListener((parent, view, position, id) -> {
            startActivity(new Intent(this, ActivityImageGrid.class).putExtra("idd", presIds.get(position)));
            return true;
        });
        findViewById(R.id.btnCreate).setOnClickListener(v -> startActivity(new Intent(this, PresentationByFolder.class)));
        // The server fetch runs only with is_online "1" and a network found; otherwise only rows
        // already on the device are shown.
        if ("1".equals(getIntent().getStringExtra("is_online")) && ConnectionDetector.checkNetworkStatus(this)) fetchSaved();
    }

    /** The presentations saved on the server (the company's and the rep's own) are kept on the device, then listed. */
    private void fetchSaved() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
        params.add(new BasicNameValuePair("emp_id", SessionManager.getValue(this, "empID")));
        new AsyncCalls(params, LoginActivity.BaseUrl + "edetails/fetchPresentation/format/json", this, (result, responseCode) -> {
            try {
                JSONObject reply = new JSONObject(result);
                // A num of zero or less stands for nothing saved; res is a string holding the
                // array, so it is parsed a second time.
                JSONArray saved = reply.getInt("num") > 0 ? new JSONArray(reply.getString("res")) : new JSONArray();
                for (int i = 0; i < saved.length(); i++) {
                    JSONObject pres = saved.getJSONObject(i);
                    JSONArray media = pres.getJSONArray("slides");
                    ArrayList<MediaPojo> slides = new ArrayList<>();
                    for (int k = 0; k < media.length(); k++) {
                        JSONObject m = media.getJSONObject(k);
                        // media_id and image_name are required: a slide missing one throws, which
                        // ends the whole loop, though presentations stored before it stay on the
                        // device; name and media_type fall back to empty.
                        slides.add(new MediaPojo(m.getString("media_id"), m.optString("name"), m.getString("image_name"), m.optString("media_type")));
                    }
                    // keepOnDevice first deletes the rows under the same pres_id, so fetching
                    // again replaces rather than duplicates; a reply without product_id files the
                    // presentation under "0".
                    CreatePresentation.keepOnDevice(this, pres.getString("pres_id"), pres.getString("name"), pres.optString("description"),
                            pres.optString("product_id", "0"), slides);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called outside the try, so the list is refreshed from the device even when the reply
            // cannot be parsed.
            list();
        }, ResponseCodes.CREATE_PRESE).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        list();
    }

    private void list() {
        ArrayList<String> names = new ArrayList<>();
        presIds.clear();
        String productId = getIntent().getStringExtra("idd");
        // A missing or "0" product shows every presentation; any other value filters, for example
        // with "12" bound as the query argument.
        boolean allProducts = productId == null || productId.equals("0");
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT pres_id, pres_name, description FROM product_presentation"
                + (allProducts ? "" : " WHERE product_id = ?") + " GROUP BY pres_id ORDER BY pres_name",
                allProducts ? null : new String[]{productId});
        while (cursor.moveToNext()) {
            presIds.add(cursor.getString(0));
            String description = cursor.getString(2);
            // A description goes on a second line only when present, so "Intro" with "For new
            // doctors" shows as two lines in one row.
            names.add(cursor.getString(1) + (description == null || description.isEmpty() ? "" : "\n" + description));
        }
        cursor.close();
        db.close();
        ListView presentationList = findViewById(R.id.presentationList);
        presentationList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        TextView noDataFound = findViewById(R.id.noDataFound);
        noDataFound.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
