package com.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Melvero.Helperfunctions;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Skips a planned doctor visit with the reason the rep types: the visit row gets status 40, the
 * reason and the skip time, and a "skip" change is queued for sync; then the visit list opens again
 * (the caller cleared the task).
 */
public class SkipDrawer extends AppCompatActivity {
    String work_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skip_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        ((TextView) toolbar.findViewById(R.id.txt)).setText(R.string.skip_visit);

        Bundle extras = getIntent().getExtras();
        work_id = extras.getString("id");
        ((TextView) findViewById(R.id.DrName)).setText(extras.getString("DrName"));
        ((TextView) findViewById(R.id.city)).setText(extras.getString("city"));
        EditText reason = findViewById(R.id.skip_reason);
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(v -> {
            String text = reason.getText().toString().trim();
            if (text.isEmpty()) {
                Helperfunctions.open_alert_dialog(this, "", getString(R.string.please_enter_skip_reason));
                return;
            }
            skip(text);
        });
    }

    private void skip(String reason) {
        SQLiteDatabase db = new DataBaseHelper(this).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", "40");
        values.put("skip_reason", reason);
        values.put("skip_resch_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        db.update("Workoder_today", values, "work_id = ?", new String[]{work_id});
        values.clear();
        values.put("Work_id", work_id);
        values.put("Action", "skip");
        values.put("Is_Sync", "0");
        values.put("dateCreated", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
        db.insert("change_log", null, values);
        db.close();
        startActivity(new Intent().setClassName(this, "com.adapter.VisitDrawer"));
        finish();
    }
}
