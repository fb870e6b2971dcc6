/*
 * Reads the holiday table in date order and builds a flat row list for MultiRec. It inserts a
 * month header row whenever the next holiday's month text differs from the last header. Dates that
 * parse as yyyy-MM-dd are shown with day, month, year and weekday. Other dates are shown as
 * stored, under whatever header came before them.
 */
package com.TalviNex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The company's holidays from the local holiday table, in date order, under a header per month.
 */
public class HolidayList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.holidays);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());

        ArrayList<HolidayModel> rows = new ArrayList<>();
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat header = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        SimpleDateFormat shown = new SimpleDateFormat("dd MMM yyyy, EEEE", Locale.ENGLISH);
        // Null, so the first parsed holiday always opens a header.
        String lastHeader = null;
        try (SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
             Cursor c = db.rawQuery("SELECT DISTINCT holiday_date, holiday_title FROM holiday ORDER BY holiday_date", null)) {
            while (c.moveToNext()) {
                String date = c.getString(0);
                String title = c.getString(1);
                try {
                    Date d = server.parse(date);
                    String month = header.format(d);
                    // Headers are compared by text, so holidays in the same month and year share
                    // one header, while the same month of another year gets a new one.
                    if (!month.equals(lastHeader)) {
                        rows.add(new HolidayModel(0, month, null));
                        lastHeader = month;
                    }
                    rows.add(new HolidayModel(1, shown.format(d), title));
                } catch (ParseException e) {
                    // An unparsable date leaves lastHeader unchanged, so a following holiday of
                    // that same month gets no new header.
                    rows.add(new HolidayModel(1, date, title));
                }
            }
        }
        RecyclerView list = findViewById(R.id.cardList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MultiRec(rows, this));
        // The empty message appears only when the table has no rows, since a header is only ever
        // added together with a holiday.
        findViewById(R.id.noRecord).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
