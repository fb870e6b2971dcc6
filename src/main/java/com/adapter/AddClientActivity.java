/*
 * One screen for both adding and editing a client, chosen by whether the DrId extra is present.
 * Adding uses the screen's own form plus an AddNewLocations fragment. Editing hides that form and
 * uses an EditDoctorFragment for the profile and an EditNewLocation for the addresses, both found
 * again by tag when saving. save validates the input, then runs a single database transaction. It
 * writes the Client row, rewrites its Client_address rows, and adds a change_log row with Is_Sync
 * 0 holding the client's fields and addresses as JSON.
 */
package com.adapter;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.Melvero.Helperfunctions;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.fragments.AddNewLocations;
import com.belnonia.fragments.EditDoctorFragment;
import com.belnonia.fragments.EditNewLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adds a client, or edits one (extras DrId and is_active, which EditDoctorFragment and
 * EditNewLocation read from this screen's intent). Edit: the doctor's profile form and addresses;
 * add: name, qualification, contact, speciality, category and the addresses. Save writes the
 * local client and Client_address rows and queues the change (client_add / client_edit, with the
 * row and its addresses) for the sync service.
 */
public class AddClientActivity extends AppCompatActivity {
    /**
     * Only decides the editing flag; save takes the id from the client values instead.
     */
    private String clientId;
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_client_activity);
        clientId = getIntent().getStringExtra("DrId");
        editing = clientId != null;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(editing ? R.string.edit_client : R.string.add_client);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.add_client_form).setVisibility(editing ? android.view.View.GONE : android.view.View.VISIBLE);
        if (!editing) fillSpinners();
        // On recreation the fragment manager restores the fragments under their tags, so adding
        // them again would create a second copy of each.
        if (savedInstanceState == null) {
            androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            if (editing) t.add(R.id.profile_container, new EditDoctorFragment(), "profile");
            t.add(R.id.address_container, editing ? new EditNewLocation() : new AddNewLocations(), "addresses");
            t.commit();
        }
        findViewById(R.id.save_client).setOnClickListener(v -> save());
    }

    private void fillSpinners() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DataBaseHelper helper = new DataBaseHelper(this);
        ((Spinner) findViewById(R.id.new_speciality)).setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item,
                helper.getDocSpeciality(prefs.getString("division_id", ""), this)));
        // The select_category prompt is entry 0, which newClient treats as no category chosen.
        ArrayList<String> categories = new ArrayList<>();
        categories.add(getString(R.string.select_category));
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT label FROM category_values ORDER BY label", null)) {
            while (c.moveToNext()) categories.add(c.getString(0));
        }
        db.close();
        ((Spinner) findViewById(R.id.new_category)).setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, categories));
    }

    /**
     * Assumes the view is an EditText. The text is trimmed, so a field holding only spaces counts
     * as empty.
     */
    private static String text(android.view.View v) {
        return ((EditText) v).getText().toString().trim();
    }

    /** The add form's values, or null after telling the user what is missing. */
    private ContentValues newClient() {
        Spinner speciality = findViewById(R.id.new_speciality), category = findViewById(R.id.new_category);
        String name = text(findViewById(R.id.new_name));
        if (name.isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.please_enter_name));
            return null;
        }
        // Position 0 is taken as not chosen, as is -1 for an empty list, so either one stops the
        // save.
        if (speciality.getSelectedItemPosition() <= 0) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.select_speciality_alert));
            return null;
        }
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ContentValues values = new ContentValues();
        // A local id built from the user id and the current time in milliseconds, e.g. user "12"
        // at millis 1000 gives "app_12_1000". The same value becomes Work_id in the change log.
        values.put("client_id", "app_" + prefs.getString("userId", "") + "_" + System.currentTimeMillis());
        values.put("DrName", name);
        values.put("qualification", text(findViewById(R.id.new_qualification)));
        values.put("DrContact", text(findViewById(R.id.new_contact)));
        values.put("speciality", speciality.getSelectedItem().toString());
        // Category is optional and is stored as empty text when the prompt is left selected.
        values.put("category", category.getSelectedItemPosition() > 0 ? category.getSelectedItem().toString() : "");
        values.put("Zone_id", prefs.getString("Zone", ""));
        values.put("division_id", prefs.getString("division_id", ""));
        values.put("division_name", prefs.getString("division_name", ""));
        values.put("assigned_to", prefs.getString("empID", ""));
        values.put("isActive", "1");
        values.put("is_deleted", "0");
        return values;
    }

    private void save() {
        Fragment addresses = getSupportFragmentManager().findFragmentByTag("addresses");
        ContentValues client;
        ArrayList<AddressToDoEdit> addressList;
        if (editing) {
            client = ((EditDoctorFragment) getSupportFragmentManager().findFragmentByTag("profile")).getData();
            // An empty set is getData's signal that the form is invalid. Otherwise the set must
            // carry client_id, which the update below matches on.
            if (client.size() == 0) return;   // getData has said what is missing
            EditNewLocation edit = (EditNewLocation) addresses;
            if (edit.check_for_cities() == 0) {
                Helperfunctions.open_alert_dialog(this, "", getString(R.string.pelase_select_city));
                return;
            }
            addressList = edit.getdata();
        } else {
            client = newClient();
            if (client == null) return;
            addressList = ((AddNewLocations) addresses).getdata();
            if (addressList.isEmpty()) {
                Helperfunctions.open_alert_dialog(this, "", getString(R.string.please_insert_one_address));
                return;
            }
            // Only the first address's city becomes the client's Drcity, and only when it is not
            // empty.
            if (!addressList.get(0).getCity().isEmpty()) client.put("Drcity", addressList.get(0).getCity());
        }
        String id = client.getAsString("client_id");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // Stamped on the client values, so it also goes into the queued JSON.
        client.put("last_updated", now);
        SQLiteDatabase db = new DataBaseHelper(this).getWritableDatabase();
        try {
            // The client, its addresses and the change log are written together. Anything that
            // does not reach setTransactionSuccessful is rolled back by endTransaction in the
            // finally block.
            db.beginTransaction();
            if (editing) db.update("Client", client, "client_id = ?", new String[]{id});
            else db.insert("Client", null, client);
            JSONArray addressJson = new JSONArray();
            // Rows without a server address id are dropped and then written again from the list,
            // so saving an edit twice does not duplicate new addresses. Rows with a real id are
            // updated below instead.
            db.delete("Client_address", "client_id = ? AND (address_id IS NULL OR address_id = '0')", new String[]{id});
            for (AddressToDoEdit a : addressList) {
                ContentValues row = new ContentValues();
                row.put("client_id", id);
                row.put("address", a.getAddress());
                row.put("city", a.getCity());
                row.put("latitude", a.getLatitude());
                row.put("longitude", a.getLongitude());
                row.put("pref_time", a.getPref_time());
                row.put("pref_day", a.getPref_day());
                row.put("address_id", a.getAddId());
                // Removed addresses stay as rows with is_deleted "1" rather than being deleted.
                row.put("is_deleted", a.getIs_removed() == 1 ? "1" : "0");
                // A real id is tried as an update first and inserted only when no row matched. For
                // a null or "0" id the condition short-circuits, so no update runs and the row is
                // inserted.
                if ("0".equals(a.getAddId()) || a.getAddId() == null
                        || db.update("Client_address", row, "client_id = ? AND address_id = ?", new String[]{id, a.getAddId()}) == 0)
                    db.insert("Client_address", null, row);
                // The removal reason goes only into the JSON and is not written to the local row.
                addressJson.put(new JSONObject().put("address_id", a.getAddId()).put("address", a.getAddress()).put("city", a.getCity())
                        .put("latitude", a.getLatitude()).put("longitude", a.getLongitude()).put("pref_time", a.getPref_time())
                        .put("pref_day", a.getPref_day()).put("reason", a.getAddress_reason()).put("is_removed", a.getIs_removed()));
            }
            JSONObject change = new JSONObject();
            // Every client column, including client_id and last_updated, goes into the JSON beside
            // the address array.
            for (String key : client.keySet()) change.put(key, client.get(key));
            change.put("addresses", addressJson);
            ContentValues log = new ContentValues();
            log.put("Work_id", id);
            log.put("Action", editing ? "client_edit" : "client_add");
            log.put("order_form_data", change.toString());
            log.put("Is_Sync", "0");
            log.put("dateCreated", now);
            db.insert("change_log", null, log);
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here skips the toast and the result, so the screen stays open. The finally
            // block still rolls back the transaction and closes the database.
            return;
        } finally {
            db.endTransaction();
            db.close();
        }
        Toast.makeText(this, editing ? R.string.client_updated : R.string.client_added, Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the opening screen that a client was saved.
        setResult(RESULT_OK);
        finish();
    }
}
