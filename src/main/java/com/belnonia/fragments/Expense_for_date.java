/*
 * Lists one date's expense rows from the local expense table, read fresh on every resume, with
 * their total and an empty-state view. onResume rebuilds heads in step with the list rows, so
 * position N in the ListView and in heads refer to the same expense. The click handler set in
 * onCreate relies on that alignment to open ClaimsFragment only for rows whose head_id marks them
 * as TA or DA.
 */
package com.belnonia.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

/**
 * One date's expenses from the half-month calendar (extras date yyyy-MM-dd and half): each head
 * with its amount and state; a travel or daily-allowance row opens ClaimsFragment for that claim.
 */
public class Expense_for_date extends AppCompatActivity {
    /**
     * One entry per listed row, in list order: "TA" for head_id -1, "DA" for -2, otherwise empty,
     * and an empty entry makes the row ignore clicks.
     */
    private final ArrayList<String> heads = new ArrayList<>();
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_for_date);
        // The raw date extra is kept for the query and passed on to ClaimsFragment; only the title
        // shows the converted form.
        date = getIntent().getStringExtra("date");
        ((TextView) findViewById(R.id.tv_title)).setText(DataBaseHelper.convert_date_yyyy_MM_dd(date));
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        ListView lst = findViewById(R.id.lst);
        lst.setOnItemClickListener((parent, row, position, id) -> {
            if (!heads.get(position).isEmpty()) {
                startActivity(new Intent(this, ClaimsFragment.class).putExtra("date", date).putExtra("head", heads.get(position)));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> rows = new ArrayList<>();
        // Cleared before refilling so heads stays index-for-index with the new rows; leftover
        // entries would shift every click onto the wrong head.
        heads.clear();
        double sum = 0;
        try (SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
             Cursor c = db.rawQuery("SELECT head, head_id, amount, is_approved, claimed_amt FROM expense WHERE date=? ORDER BY id", new String[]{date})) {
            while (c.moveToNext()) {
                String headId = c.getString(1);
                heads.add("-1".equals(headId) ? "TA" : "-2".equals(headId) ? "DA" : "");
                try {
                    // Amounts "120" and "abc" add up to 120.0; a NULL amount reaches parseDouble
                    // as null, which throws NullPointerException and is skipped the same way.
                    sum += Double.parseDouble(c.getString(2));
                } catch (NumberFormatException | NullPointerException ignored) {
                    // an amount that is not a number adds nothing
                }
                // Head, amount, the claimed amount in parentheses only when it is not NULL, then
                // approved when is_approved is "1" and pending otherwise; head Fuel, amount 200,
                // claimed 150 reads "Fuel  200  (150)" followed by the state text.
                rows.add(c.getString(0) + "  " + c.getString(2)
                        + (c.getString(4) != null ? "  (" + c.getString(4) + ")" : "")
                        + "  " + getString("1".equals(c.getString(3)) ? R.string.approved : R.string.pending));
            }
        }
        ((ListView) findViewById(R.id.lst)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        ((TextView) findViewById(R.id.total)).setText(getString(R.string.total_colon) + " " + sum);
        findViewById(R.id.noRecord).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
