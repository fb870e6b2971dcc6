package com.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

/** Drawer screen listing the stored notifications (table notification), newest first. */
public class NotificationDrawer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VisitCalendarDrawer.setUpDrawer(this, R.id.Notification, getString(R.string.notification));
        getLayoutInflater().inflate(R.layout.notification_list, findViewById(R.id.frame));
        ArrayList<String> rows = new ArrayList<>();
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT date, Message FROM notification ORDER BY id DESC", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + "\n" + c.getString(1));
        } finally {
            db.close();
        }
        ListView list = findViewById(R.id.notification_list);
        list.setEmptyView(findViewById(R.id.no_notification));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
