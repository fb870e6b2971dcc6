/*
 * Skips a planned firm visit offline once a reason is given. On submit the reason is checked
 * first. Then the firm_workorder row matching the app id from the intent is updated, and a
 * change_log row is inserted for the sync. Both writes go through one database handle, which is
 * closed before the screen finishes.
 */
package com.PelvoLor.FirmOffline;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

/**
 * Skips a planned firm visit (extra "id" = its app_id) with a reason: the firm_workorder row gets
 * status 40 and the reason as its notes, and a SKIP_FIRM change is queued for the sync.
 */
public class FirmSkipVisitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firm_skip_visit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.skip_visit);
        setSupportActionBar(toolbar);
        String appId = getIntent().getStringExtra("id");
        EditText reason = findViewById(R.id.reason);
        findViewById(R.id.submit).setOnClickListener(v -> {
            String text = reason.getText().toString().trim();
            // A blank or whitespace-only reason stops here with an error on the field, and nothing
            // is written.
            if (text.isEmpty()) {
                reason.setError(getString(R.string.enter_reason));
                return;
            }
            SQLiteDatabase db = new DataBaseHelper(this).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", "40");
            values.put("other_notes", text);
            // The row is matched by app_id only; if no row has that id, nothing is updated, but
            // the log entry below is still added.
            db.update("firm_workorder", values, "app_id=?", new String[]{appId});
            // The same ContentValues is reused for the log row, so clearing it keeps status and
            // notes out of the change_log insert.
            values.clear();
            values.put("Work_id", appId);
            values.put("Action", "SKIP_FIRM");
            // A new log entry starts with Is_Sync "0", as the other change_log writes do.
            values.put("Is_Sync", "0");
            values.put("dateCreated", Utils.getDateTime());
            db.insert("change_log", null, values);
            db.close();
            Toast.makeText(this, R.string.visit_skipped, Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
