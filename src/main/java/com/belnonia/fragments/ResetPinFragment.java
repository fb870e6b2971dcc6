/*
 * Lets the user change their login PIN. The submit handler checks the old PIN against the one in
 * the `MyPrefs` preferences, requires a new PIN of at least five characters and a matching
 * confirmation, then starts the `reset` task with the new PIN. The task posts the user id and new
 * PIN to the server off the main thread. Only a response whose `status` is `success` stores the
 * new PIN, in preferences and in the local `session` table, before returning to `LoginActivity`.
 */
package com.belnonia.fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPinFragment extends AppCompatActivity {
    private EditText oldedt, newedt, confedt;
    /**
     * Both are loaded only when preferences contain `dbname`; otherwise they stay null and every
     * old PIN is rejected as not valid, because `equalsIgnoreCase(null)` is false.
     */
    private String userid, OldPinDatabase;
    private Button submit;

    private void setSupport(){
        Toolbar simpleToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(simpleToolbar);
        TextView txtView = (TextView) simpleToolbar.findViewById(R.id.txt);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txtView.setVisibility(View.VISIBLE);

        if(isTablet){
            txtView.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txtView.setText(R.string.reset_pin);
        setTitle("");

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setSupport();
        SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        if(preferences.contains("dbname")){
            // A missing stored PIN reads as "0".
            OldPinDatabase = preferences.getString("LOGINPIN", "0");
            userid = preferences.getString("userId", "");
        }

        oldedt = (EditText) findViewById(R.id.oldpin);
        newedt = (EditText) findViewById(R.id.newpin);
        confedt = (EditText) findViewById(R.id.confirmpin);
        submit = (Button) findViewById(R.id.submit); 

        submit.setOnClickListener(view -> {
            String oldpin = oldedt.getText().toString();
            if(oldpin==null){
                Toast.makeText(ResetPinFragment.this, getString(R.string.please_enter_old_pin), Toast.LENGTH_SHORT).show();
                return;
            }else if(oldpin.equalsIgnoreCase("")){
                Toast.makeText(ResetPinFragment.this, getString(R.string.please_enter_old_pin), Toast.LENGTH_SHORT).show();
                return;
            }else{
                // Only the old PIN is trimmed; the new and confirmation values are used as typed.
                oldpin = oldpin.trim();
            }

            // A match falls through the empty branch; the comparison ignores case.
            if(oldpin.equalsIgnoreCase(OldPinDatabase)){

            }else{
                Toast.makeText(ResetPinFragment.this, getString(R.string.old_pin_not_valid), Toast.LENGTH_SHORT).show();
                return;
            }

            String newpin = newedt.getText().toString();
            if(newpin==null){
                Toast.makeText(ResetPinFragment.this, getString(R.string.please_enter_new_pin), Toast.LENGTH_SHORT).show();
                return;
            }else if(newpin.equalsIgnoreCase("")) {
                Toast.makeText(ResetPinFragment.this, getString(R.string.please_enter_new_pin), Toast.LENGTH_SHORT).show();
                return;
            } else if (newpin.length()<5) {

                Toast.makeText(ResetPinFragment.this, getString(R.string.new_pin_must_be_5_digit), Toast.LENGTH_SHORT).show();
                return;
            }

            String confpin = confedt.getText().toString();
            if(confpin==null){
                Toast.makeText(ResetPinFragment.this,  getString(R.string.please_enter_cofirm_pin), Toast.LENGTH_SHORT).show();
                return;
            }else if(confpin.equalsIgnoreCase("")){
                Toast.makeText(ResetPinFragment.this, getString(R.string.please_enter_cofirm_pin), Toast.LENGTH_SHORT).show();
                return;
            }

            // The confirmation must equal the new PIN, ignoring case, before any network call is
            // made.
            if(confpin.equalsIgnoreCase(newpin)){

            }else {
                Toast.makeText(ResetPinFragment.this, getString(R.string.pin_not_matched), Toast.LENGTH_SHORT).show();
                return;
            }

            // The new PIN is the task's only argument, read as `strings[0]`.
            new reset().execute(newpin);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    /**
     * Shows a blocking progress dialog, posts the change in the background, then handles the JSON
     * reply on the main thread.
     */
    class reset extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;
        private String pin_new;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ResetPinFragment.this);
            pDialog.setMessage(getString(R.string.please_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String URL_PIN = LoginActivity.BaseUrl + "mobileapp/changeMobileLoginPin/format/json";

            List<NameValuePair> getParams = new ArrayList<>();
            getParams.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            getParams.add(new BasicNameValuePair("userid", userid));
            getParams.add(new BasicNameValuePair("pin", strings[0]));
            Log.d("data to pin reset", "userid " + userid);

            ServiceHandler serviceHandler = new ServiceHandler();
            String json = serviceHandler.Postdata(URL_PIN, getParams, ResetPinFragment.this);
            // Kept on the task because `onPostExecute` receives only the response text.
            pin_new = strings[0];
            Log.d("response pin reset ", json);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the dialog closes on both the success and failure
            // paths.
            pDialog.dismiss();

            try {
                JSONObject object = new JSONObject(s);
                // Any status other than `success` keeps the old PIN; a reply without a `status`
                // key throws `JSONException` and shows the same failure message.
                if(object.getString("status").equalsIgnoreCase("success")){
                    Toast.makeText(ResetPinFragment.this, getString(R.string.pin_changes_successfully), Toast.LENGTH_SHORT).show();
                    SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // `commit` writes synchronously, so the new PIN is saved before the database
                    // update and navigation.
                    editor.putString("LOGINPIN", pin_new);
                    editor.commit();

                    DataBaseHelper myDbHelper = new DataBaseHelper(ResetPinFragment.this);
                    SQLiteDatabase database = myDbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("pin", pin_new);
                    // The `session` row with id 1 receives the same PIN, so the database and
                    // preferences agree.
                    database.update("session", values, "id=1", null);
                    database.close();

                    Intent intent = new Intent(ResetPinFragment.this, LoginActivity.class);
                    // `CLEAR_TOP` removes activities above an existing `LoginActivity`, and
                    // `finish` closes this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }else{
                    Toast.makeText(ResetPinFragment.this, getString(R.string.pin_not_changed), Toast.LENGTH_SHORT).show();
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ResetPinFragment.this, getString(R.string.pin_not_changed), Toast.LENGTH_SHORT).show();
            }


        }
    }
}
