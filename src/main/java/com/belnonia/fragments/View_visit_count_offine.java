/*
 * Shows visit counts by status for a chosen year and month from the local Workoder_today table.
 * onCreate fills both spinners and preselects the current year and month. One listener serves both
 * spinners, so every selection reruns showCounts, including the selection each spinner reports
 * once it is laid out, which gives the first counts.
 */
package com.belnonia.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * "My reports" tile: how many of the rep's visits of a month are new, closed, skipped or
 * rescheduled, counted from the visits kept on the device (Workoder_today).
 */
public class View_visit_count_offine extends AppCompatActivity {
    Spinner yearSpn, monthSpn;
    String[] years;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_visit_count_offine);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txt)).setText(R.string.my_reports);

        // If the current year is missing from this array, no selection is made and the year
        // spinner stays on its first entry.
        years = Utils.getYearArray();
        yearSpn = findViewById(R.id.spnYear);
        monthSpn = findViewById(R.id.spnMonth);
        yearSpn.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, years));
        monthSpn.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.months_year)));
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < years.length; i++)
            if (years[i].equals(String.valueOf(now.get(Calendar.YEAR)))) yearSpn.setSelection(i);
        // Spinner position p stands for month p+1 in showCounts, so Calendar.MONTH, which is 0 for
        // January, can be used as the position directly.
        monthSpn.setSelection(now.get(Calendar.MONTH));
        AdapterView.OnItemSelectedListener count = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showCounts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        yearSpn.setOnItemSelectedListener(count);
        monthSpn.setOnItemSelectedListener(count);
    }

    /** Counts the month's visits by status: 10 new, 50 closed, 40 skipped, 30 rescheduled. */
    void showCounts() {
        // A year Y with month position 2 gives the pattern "Y-03%", so only visits whose
        // start_date begins with year-dash-two-digit-month are counted.
        String month = years[yearSpn.getSelectedItemPosition()] + "-"
                + String.format(Locale.ENGLISH, "%02d", monthSpn.getSelectedItemPosition() + 1);
        // total adds every status row, including codes the switch ignores, so it can exceed the
        // sum of the four shown counts.
        int total = 0, fresh = 0, closed = 0, skipped = 0, rescheduled = 0;
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT status, COUNT(*) FROM Workoder_today WHERE start_date LIKE ? GROUP BY status",
                new String[]{month + "%"})) {
            while (c.moveToNext()) {
                int n = c.getInt(1);
                total += n;
                // GROUP BY returns at most one row per status, so each count is assigned once
                // rather than accumulated.
                switch (c.getInt(0)) {
                    case 10: fresh = n; break;
                    case 50: closed = n; break;
                    case 40: skipped = n; break;
                    case 30: rescheduled = n; break;
                }
            }
        }
        // The cursor is already closed by the try block when the database is closed here.
        db.close();
        ((TextView) findViewById(R.id.total_count)).setText(String.valueOf(total));
        ((TextView) findViewById(R.id.new_count)).setText(String.valueOf(fresh));
        ((TextView) findViewById(R.id.closed_count)).setText(String.valueOf(closed));
        ((TextView) findViewById(R.id.skipped_count)).setText(String.valueOf(skipped));
        ((TextView) findViewById(R.id.rescheduled_count)).setText(String.valueOf(rescheduled));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
