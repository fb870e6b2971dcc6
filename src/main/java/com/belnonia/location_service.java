package com.belnonia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync service: sends the queued local changes (change_log rows with Is_Sync "0"), each with the
 * row its Work_id points to, and the rows written unsynced without a change (UNSYNCED) to the
 * server, marks the ones the server took as synced, and then sets the CommonUtilities counters to 1, which
 * screens that wait on a sync poll for. The "Sync" flag in MyPrefs stands while a run is under way.
 * The server ids the reply gives the rows it keeps go into their server_id.
 */
public class location_service extends Service {
    private static final String TAG = "location_service";
    static final String CHANNEL = "sync";

    /** Action queued in change_log -> the device table and the column its Work_id names (null: the table's one row). */
    static final String[][] ROWS = {
            {"VA", "Workoder_today", "work_id"}, {"close", "Workoder_today", "work_id"}, {"skip", "Workoder_today", "work_id"},
            {"VA_FIRM", "firm_workorder", "app_id"}, {"CLOSE_FIRM", "firm_workorder", "app_id"}, {"SKIP_FIRM", "firm_workorder", "app_id"},
            {"ORDER_FIRM", "order_details", "app_order_id"},
            {"VA_INC", "ot_purchase_workorder", "app_id"}, {"CLOSE_INC", "ot_purchase_workorder", "app_id"}, {"SKIP_INC", "ot_purchase_workorder", "app_id"},
            {"TP_ADD", "bribeno", "visit_date"}, {"TP_UPDATE", "bribeno", "visit_date"}, {"TP_DEVIATION", "bribeno", "visit_date"}, {"add_beat", "bribeno", "visit_date"},
            {"start_work", "login_today_status", "id"}, {"LeaveAdded", "login_today_status", "id"},
            {"EXS", "expense_submit", "id"}, {"TA_DA_edit", "expense", "expense_id_server"},
            {"QR", "result", "quiz_id"}, {"promo_given", "promo_given", "id"}, {"conversation", "conversation", "id"},
            {"client_add", "Client", "client_id"}, {"client_edit", "Client", "client_id"},
            {"CONTACT_ADD", "employee_emergency_contact", "id"}, {"CONTACT_UPDATED", "employee_emergency_contact", "id"},
            {"EMP_EDU_ADD", "employee_education", "id"}, {"EMP_EDU_UPDATED", "employee_education", "id"},
            {"EMP_WORK_ADD", "employee_work_experience", "id"}, {"EMP_WORK_UPDATED", "employee_work_experience", "id"},
            {"EMP_ATTACH_ADD", "employee_attachments", "id"}, {"BASIC_ADD", "basic_details", null}, {"PROFILE_ADDED", "basic_details", null}};
    /** Tables whose rows are written with is_sync 0 and queue no change: sent whole as "table/id", then marked synced. */
    static final String[] UNSYNCED = {"sample_pickup_drop", "patient_details"};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.sync_channel), NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, CHANNEL).setContentTitle(getString(R.string.syncing))
                    .setSmallIcon(android.R.drawable.stat_notify_sync).build());
        }
        String from = intent == null ? null : intent.getStringExtra("from");
        new Thread(() -> {
            synchronized (location_service.class) {
                sync(from);
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    void sync(String from) {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        prefs.edit().putString("Sync", "1").commit();
        SQLiteDatabase db = null;
        try {
            DataBaseHelper helper = new DataBaseHelper(this);
            db = helper.getWritableDatabase();
            JSONArray changes = new JSONArray();
            try (Cursor c = db.rawQuery("SELECT id, Work_id, Action, order_form_data, dateCreated FROM change_log WHERE Is_Sync = ?", new String[]{"0"})) {
                while (c.moveToNext()) {
                    changes.put(new JSONObject().put("id", c.getInt(0)).put("Work_id", c.getString(1))
                            .put("Action", c.getString(2)).put("order_form_data", c.getString(3)).put("dateCreated", c.getString(4))
                            .putOpt("row", rowOf(db, c.getString(2), c.getString(1))));
                }
            }
            for (String table : UNSYNCED) {
                try (Cursor c = db.rawQuery("SELECT * FROM " + table + " WHERE is_sync = 0", null)) {
                    while (c.moveToNext()) {
                        JSONObject row = row(c, table);
                        changes.put(new JSONObject().put("id", table + "/" + row.getString("id")).put("Action", table).put("row", row));
                    }
                }
            }
            if (changes.length() > 0 && ConnectionDetector.checkNetworkStatus(this)) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                params.add(new BasicNameValuePair("userid", prefs.getString("userId", "")));
                params.add(new BasicNameValuePair("from", from == null ? "" : from));
                params.add(new BasicNameValuePair("data", changes.toString()));
                String reply = new ServiceHandler().Postdata(LoginActivity.BaseUrl + "sync/uploadChangeLog/format/json", params, null);
                JSONObject json = new JSONObject(reply);
                if ("success".equalsIgnoreCase(json.optString("status"))) {
                    JSONArray synced = json.getJSONArray("synced");
                    ContentValues done = new ContentValues();
                    done.put("Is_Sync", "1");
                    ContentValues sent = new ContentValues();
                    sent.put("is_sync", 1);
                    for (int i = 0; i < synced.length(); i++) {
                        String[] id = synced.getString(i).split("/");
                        if (id.length == 2) db.update(id[0], sent, "id = ?", new String[]{id[1]});
                        else db.update("change_log", done, "id = ?", new String[]{synced.getString(i)});
                    }
                    JSONArray serverIds = json.optJSONArray("server_ids");   // later updates and deletes of these rows name them
                    for (int i = 0; serverIds != null && i < serverIds.length(); i++) {
                        ContentValues server = new ContentValues();
                        server.put("server_id", serverIds.getJSONObject(i).getString("server_id"));
                        db.update(serverIds.getJSONObject(i).getString("table"), server, "id = ?", new String[]{serverIds.getJSONObject(i).getString("id")});
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "sync", e);
        } finally {
            if (db != null) db.close();
            MasterData.load(this);   // then loads the lists the screens read
            prefs.edit().remove("Sync").remove("Syncloc").commit();
            CommonUtilities.pendingCount = 1;
            CommonUtilities.retryCount = 1;
            CommonUtilities.unreadCount = 1;
        }
    }

    /** The row the change's Work_id points to (ROWS), with its table, or null when the action names none or the row is gone. */
    static JSONObject rowOf(SQLiteDatabase db, String action, String workId) throws Exception {
        for (String[] r : ROWS) {
            if (!r[0].equals(action) || (r[2] != null && workId == null)) continue;
            try (Cursor c = r[2] == null ? db.rawQuery("SELECT * FROM " + r[1] + " ORDER BY id DESC LIMIT 1", null)
                    : db.rawQuery("SELECT * FROM " + r[1] + " WHERE " + r[2] + " = ? ORDER BY id DESC LIMIT 1", new String[]{workId})) {
                JSONObject row = c.moveToFirst() ? row(c, r[1]) : null;
                if (row != null && new java.io.File(row.optString("profile_image")).isFile())   // a doctor's photo on the device goes as the picture, as GetStock sends its files
                    row.put("profile_image", "jpg_#extention#_" + com.utils.Utils.getBase64Str(row.getString("profile_image")));
                return row;
            }
        }
        return null;
    }

    /** The cursor's current row as JSON, every column as the table holds it, plus its table. */
    static JSONObject row(Cursor c, String table) throws Exception {
        JSONObject row = new JSONObject().put("table", table);
        for (int i = 0; i < c.getColumnCount(); i++) {
            if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) row.put(c.getColumnName(i), c.getLong(i));
            else if (c.getType(i) == Cursor.FIELD_TYPE_FLOAT) row.put(c.getColumnName(i), c.getDouble(i));
            else if (c.getType(i) != Cursor.FIELD_TYPE_NULL && c.getType(i) != Cursor.FIELD_TYPE_BLOB) row.put(c.getColumnName(i), c.getString(i));
        }
        return row;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
