package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
    /**
     * The Robolectric application context, through which every helper in the tests opens its
     * database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects table names from sqlite_master. It leaves out android_metadata, which Android adds,
     * and sqlite_sequence, which SQLite adds for AUTOINCREMENT tables, so the count covers only
     * the app's tables.
     */
    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) names.add(c.getString(1));
        }
        return names;
    }

    @Test
    public void freshDatabaseHasWholeSchemaAndSeeds() {
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        assertEquals(159, db.getVersion());
        Set<String> names = tables(db);
        // 106 counts only the tables left after the filter in tables.
        assertEquals(106, names.size());
        assertTrue(names.containsAll(java.util.Arrays.asList("session", "change_log", "first_login", "Syncflag", "bribeno", "login_today_status")));
        try (Cursor c = db.rawQuery("SELECT first_login FROM first_login", null)) {
            assertTrue(c.moveToFirst());
            // The seeded first_login row starts at "0".
            assertEquals("0", c.getString(0));
        }
        db.close();
    }

    @Test
    public void olderDatabaseIsUpgradedInPlace() {
        // an install of version 31: no stages table, promo_given without is_doctor, a logged row
        SQLiteDatabase old = new DataBaseHelper(context).getWritableDatabase();
        // Rewinds the current schema to look like version 31. stages is dropped, and promo_given
        // is rebuilt without is_doctor.
        old.execSQL("DROP TABLE stages");
        old.execSQL("DROP TABLE promo_given");
        old.execSQL("CREATE TABLE promo_given(id INTEGER PRIMARY KEY AUTOINCREMENT, client_id TEXT, name TEXT)");
        // The promo row for client 7 must survive the upgrade and gain is_doctor = 1, while the
        // log_data row must be gone afterwards.
        old.execSQL("INSERT INTO promo_given(client_id) VALUES ('7')");
        old.execSQL("INSERT INTO log_data(date) VALUES ('2026-01-01')");
        // A stored user_version of 31 is lower than the helper's 159, so the next open goes
        // through the upgrade path rather than the create path.
        old.setVersion(31);
        // Closing releases the connection so the next helper opens the file anew and runs the
        // version check.
        old.close();

        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        assertEquals(159, db.getVersion());
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM log_data", null)) {
            c.moveToFirst();
            // Upgrading from version 31 empties log_data, so the row inserted above is gone.
            assertEquals("rows of log_data are dropped below version 32", 0, c.getInt(0));
        }
        assertTrue(columns(db, "promo_given").contains("is_doctor"));
        try (Cursor c = db.rawQuery("SELECT client_id, is_doctor FROM promo_given", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("7", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
        assertTrue(tables(db).contains("stages"));
        // log_data still exists with its columns; only its rows were removed.
        assertFalse(columns(db, "log_data").isEmpty());
        db.close();
    }
}
