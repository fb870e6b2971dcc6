/*
 * Signs the user in and opens the main screen. onCreate chooses between the username-password form
 * and the PIN field. login either checks the PIN against MyPrefs or posts the credentials with
 * AsyncCalls. On a successful reply, OnTaskComplete has saveSession write it to MyPrefs and the
 * session and first_login tables, starts a sync, and signedIn opens MainActivityDrawer in a fresh
 * task. The static server addresses are filled by setServer, which MainAppClass calls at
 * application start.
 */
package com.belnonia;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Melvero.Apis;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.syveZa.Activity_Presentation_Slide;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The launcher. A first sign-in (or one after the "formcommand" reset) takes username and password
 * and writes the session that the rest of the app reads: every key of the server's "data" object
 * into MyPrefs, the session table row, and first_login "1". After that the PIN alone signs in.
 */
public class LoginActivity extends AppCompatActivity implements ApiCallInterface {

    /** Server root; callers append "module/action/format/json". */
    public static String BaseUrl;
    /**
     * Like BaseUrl, set by setServer to the same root.
     */
    public static String BaseUrlupload;
    public static String geoCodingBaseUrl;
    public static String PayrollBaseUrl;
    public static String BaseNodeUrl;
    /**
     * Request code of the sign-in call; it is the only call this activity makes, so OnTaskComplete
     * does not check the code.
     */
    static final int LOGIN = 1;

    private EditText username, password, pin;
    /**
     * True while the PIN field is shown; login reads it to choose which check to run.
     */
    private boolean pinMode;

    /** Points every server address of the app at root (which ends in "/"). */
    public static void setServer(String root) {
        BaseUrl = root;
        BaseUrlupload = root;
        geoCodingBaseUrl = root;
        PayrollBaseUrl = root;
        BaseNodeUrl = root;
        Apis.BaseUrl = root;
        // Presentation media are read from the uploads/media/ folder under the same root.
        Activity_Presentation_Slide.S3Path = root + "uploads/media/";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = findViewById(R.id.etUsername);
        password = findViewById(R.id.etPassword);
        pin = findViewById(R.id.etPin);
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // The PIN is offered only when no formcommand extra asks for the full form, first_login
        // reads "1" and a LOGINPIN was saved; otherwise the username form shows.
        setPinMode(!getIntent().hasExtra("formcommand") && isSignedIn() && prefs.contains("LOGINPIN"));
        // Lets a user with a PIN fall back to the full form.
        findViewById(R.id.tvUsePassword).setOnClickListener(v -> setPinMode(false));
        findViewById(R.id.btnLogin).setOnClickListener(v -> login());
    }

    private void setPinMode(boolean on) {
        pinMode = on;
        username.setVisibility(on ? View.GONE : View.VISIBLE);
        password.setVisibility(on ? View.GONE : View.VISIBLE);
        pin.setVisibility(on ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvUsePassword).setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private boolean isSignedIn() {
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT first_login FROM first_login LIMIT 1", null)) {
            // An empty first_login table reads as not signed in.
            return c.moveToFirst() && "1".equals(c.getString(0));
        } finally {
            db.close();
        }
    }

    void login() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        if (pinMode) {
            String entered = pin.getText().toString().trim();
            if (entered.isEmpty()) {
                Toast.makeText(this, R.string.please_enter_pin, Toast.LENGTH_SHORT).show();
            } else if (entered.equals(prefs.getString("LOGINPIN", null))) {
                signedIn(prefs.getString("EmpName", ""));
            } else {
                Toast.makeText(this, R.string.invalid_pin, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String user = username.getText().toString().trim();
        // The password is sent as typed; only the username is trimmed.
        String pass = password.getText().toString();
        if (user.isEmpty()) {
            Toast.makeText(this, R.string.please_enter_username, Toast.LENGTH_SHORT).show();
        } else if (pass.isEmpty()) {
            Toast.makeText(this, R.string.please_enter_password, Toast.LENGTH_SHORT).show();
        } else if (!ConnectionDetector.checkNetworkStatus(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        } else {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            params.add(new BasicNameValuePair("username", user));
            params.add(new BasicNameValuePair("password", pass));
            // The device's ANDROID_ID is sent with the sign-in, and saveSession stores the same
            // value in the session row.
            params.add(new BasicNameValuePair("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
            params.add(new BasicNameValuePair("apk_version", BuildConfig.VERSION_NAME));
            new AsyncCalls(params, BaseUrl + "mobileapp/login/format/json", this, this, LOGIN).execute();
        }
    }

    @Override
    public void OnTaskComplete(String result, int requestCode) {
        try {
            JSONObject reply = new JSONObject(result);
            // Any status other than "success", in any letter case, counts as wrong credentials,
            // and nothing is saved.
            if (!"success".equalsIgnoreCase(reply.optString("status"))) {
                Toast.makeText(this, R.string.invalid_username_password, Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject data = reply.getJSONObject("data");
            // The session is saved before the sync starts and before the main screen opens.
            saveSession(data);
            // the first start after sign-in: the sync loads the lists the screens read
            com.utils.Utils.start_sync(this, "login");
            signedIn(data.optString("EmpName"));
        } catch (Exception e) {
            Toast.makeText(this, R.string.something_went_wrong_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    /** MyPrefs holds only this sign-in's keys, each with its JSON type; the session row and first_login follow. */
    void saveSession(JSONObject data) throws Exception {
        // clear() drops every key of the previous sign-in, including an old LOGINPIN, before this
        // one's keys are written.
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().clear();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = data.get(key);
            // org.json yields Integer, Long, Double or Boolean for JSON numbers and booleans: 500
            // is stored with putInt and 1.5 with putFloat. Strings, nested objects and arrays are
            // stored as text, and JSON null as the string "null".
            if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Number) editor.putFloat(key, ((Number) value).floatValue());
            else editor.putString(key, value == JSONObject.NULL ? "null" : String.valueOf(value));
        }
        // commit writes synchronously, so the keys are on disk before the sync starts and the next
        // screen reads them.
        editor.commit();

        ContentValues session = new ContentValues();
        // A fixed id of 1 with replace keeps the session table at one row, overwritten on each
        // sign-in.
        session.put("id", 1);
        session.put("databaseName", data.optString("dbname"));
        session.put("userid", data.optString("userId"));
        session.put("empid", data.optString("empID"));
        session.put("customerid", data.optString("customerId"));
        session.put("companyName", data.optString("companyname"));
        session.put("userName", data.optString("username"));
        session.put("role", data.optString("role"));
        session.put("supervised_emp_ids", data.optString("supervised_emp"));
        session.put("zone_id", data.optString("Zone"));
        session.put("email_id", data.optString("email_id"));
        session.put("division_id", data.optString("division_id"));
        session.put("pin", data.optString("LOGINPIN"));
        session.put("out_station", data.optString("out_station"));
        session.put("ex_station", data.optString("ex_station"));
        session.put("radius", data.optString("radius"));
        session.put("city", data.optString("city"));
        session.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        session.put("apk_version", BuildConfig.VERSION_NAME);
        ContentValues first = new ContentValues();
        first.put("first_login", "1");
        SQLiteDatabase db = new DataBaseHelper(this).getWritableDatabase();
        db.replace("session", null, session);
        // Sets first_login on every existing row but inserts none, so isSignedIn reads "1" only if
        // a row already exists.
        db.update("first_login", first, null, null);
        db.close();
    }

    private void signedIn(String name) {
        Toast.makeText(this, getString(R.string.login_successful, name), Toast.LENGTH_SHORT).show();
        // Clearing the task means pressing back on the main screen does not return here.
        startActivity(new Intent(this, MainActivityDrawer.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
