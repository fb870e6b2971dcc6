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
 * Sync service: sends the queued local changes (change_log rows with Is_Sync "0") to the server,
 * marks the ones the server took as synced, and then sets the CommonUtilities counters to 1, which
 * screens that wait on a sync poll for. The "Sync" flag in MyPrefs stands while a run is under way.
 */
public class location_service extends Service {
    private static final String TAG = "location_service";
    static final String CHANNEL = "sync";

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
            sync(from);
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    void sync(String from) {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        prefs.edit().putString("Sync", "1").commit();
        try {
            DataBaseHelper helper = new DataBaseHelper(this);
            SQLiteDatabase db = helper.getWritableDatabase();
            JSONArray changes = new JSONArray();
            try (Cursor c = db.rawQuery("SELECT id, Work_id, Action, order_form_data, dateCreated FROM change_log WHERE Is_Sync = ?", new String[]{"0"})) {
                while (c.moveToNext()) {
                    changes.put(new JSONObject().put("id", c.getInt(0)).put("Work_id", c.getString(1))
                            .put("Action", c.getString(2)).put("order_form_data", c.getString(3)).put("dateCreated", c.getString(4)));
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
                    for (int i = 0; i < synced.length(); i++) {
                        db.update("change_log", done, "id = ?", new String[]{synced.getString(i)});
                    }
                }
            }
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "sync", e);
        } finally {
            MasterData.load(this);   // then loads the lists the screens read
            prefs.edit().remove("Sync").remove("Syncloc").commit();
            CommonUtilities.pendingCount = 1;
            CommonUtilities.retryCount = 1;
            CommonUtilities.unreadCount = 1;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
