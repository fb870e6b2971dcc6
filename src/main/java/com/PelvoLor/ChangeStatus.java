/*
 * Shows the statuses an order can move to and sends the chosen one to the server. onCreate parses
 * the "statusArr" JSON extra into StatusPojo entries, leaves out the order's current status and
 * any entry named pending, and binds them to the spinner. Save calls changeStatus, which posts the
 * order id, the chosen code and the remark text; AsyncCalls hands the reply to OnTaskComplete,
 * which shows the server message. On success, OK restarts MainActivityDrawer as a fresh task.
 * Cancel ends the activity with RESULT_CANCELED.
 */
package com.PelvoLor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.StatusPojo;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeStatus extends AppCompatActivity implements ApiCallInterface {
    Spinner order_status_spn;
    EditText other_txt;
    Button cancel_status_change, save_status_change;

    /**
     * Name of the order's current status; an entry whose name equals it exactly, case included, is
     * left out of the spinner.
     */
    String status = "";
    /**
     * Spinner positions match indices in this list one to one, and changeStatus relies on that to
     * find the chosen code.
     */
    ArrayList<StatusPojo> statusPojos = new ArrayList<>();
    /**
     * JSON array text whose objects each carry a name string and an int code.
     */
    String statusArr;
    int order_id;

    AsyncCalls asyncCalls;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_status_layout);

        // Sets the window to full screen width, with its height wrapping the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        order_status_spn = findViewById(R.id.order_status_spn);
        other_txt = findViewById(R.id.other_txt);
        cancel_status_change = findViewById(R.id.cancel_status_change);
        save_status_change = findViewById(R.id.save_status_change);
        status = getIntent().getExtras().getString("status");
        statusArr = getIntent().getExtras().getString("statusArr");
        order_id = getIntent().getExtras().getInt("order_id");
        try {
            JSONArray arr = new JSONArray(statusArr);
            for (int i = 0;i<arr.length(); i++){
                JSONObject jsonObject = arr.getJSONObject(i);
                String name = jsonObject.getString("name");
                int code = jsonObject.getInt("code");
                // With status "Approved" and entries Pending, Approved and Rejected, only Rejected
                // is added; the current-status check is case-sensitive, while the pending check
                // ignores case.
                if (!status.equals(name)) {
                    if (!name.equalsIgnoreCase("pending")) {
                        StatusPojo statusPojo = new StatusPojo();
                        statusPojo.setTitle(name);
                        statusPojo.setCode(code);
                        // The server code serves as both the code and the id of the entry.
                        statusPojo.setId(code);
                        statusPojos.add(statusPojo);
                    }
                }
            }
            // ArrayAdapter labels each item with its toString().
            ArrayAdapter<StatusPojo> adapter = new ArrayAdapter<>(ChangeStatus.this, R.layout.spinner_item, statusPojos);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            order_status_spn.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        save_status_change.setOnClickListener(view -> {
            changeStatus();
        });
        cancel_status_change.setOnClickListener(view -> {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });
    }

    private void changeStatus()
    {
        // Returns when nothing is selected, for example when the list is empty, since
        // getSelectedItemPosition then gives -1.
        if (order_status_spn.getSelectedItemPosition() < 0) return;
        SharedPreferences pref = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The request is sent only when the session holds a dbname; otherwise Save does nothing.
        if (pref.contains("dbname"))
        {
            String dbname=pref.getString("dbname","0");
            String userId = pref.getString("userId", "0");
            String url = LoginActivity.BaseUrl + "mobileappv2/updateOrderStatus/format/json";
            List<NameValuePair> list=new ArrayList<>();
            list.add(new BasicNameValuePair("dbname", dbname));
            list.add(new BasicNameValuePair("lang", Utils.GetLanguageSettings(this)));
            list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            list.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
            list.add(new BasicNameValuePair("userid", userId));
            // Sends the code of the selected entry as a decimal string.
            list.add(new BasicNameValuePair("status", ""+statusPojos.get(order_status_spn.getSelectedItemPosition()).getCode()));
            list.add(new BasicNameValuePair("is_mobile", "1"));
            // The remark text is sent as typed, even when empty.
            list.add(new BasicNameValuePair("reject_remark", other_txt.getText().toString()));
            Log.d("ChangeStatus", url);
            asyncCalls = new AsyncCalls(list, url, this, this, 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                asyncCalls.execute(new String[0]);
            }
        }
    }

    @Override
    public void OnTaskComplete(String data, int taskCode) {
        Log.d("ChangeStatus", ""+data);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            if (jsonObject.getString("success").equalsIgnoreCase("true")){
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(ChangeStatus.this);
                builder.setTitle("");
                // The French message is used only when the app language is "fr" and the reply has
                // msg_fr; otherwise msg is shown.
                if (Utils.GetLanguageSettings(ChangeStatus.this).equalsIgnoreCase("fr") && jsonObject.has("msg_fr")){
                    builder.setMessage(jsonObject.getString("msg_fr"));
                }else {
                    builder.setMessage(jsonObject.getString("msg"));
                }
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok,
                        (dialog, id) -> {
                            dialog.cancel();
                            Intent intent = new Intent(ChangeStatus.this, MainActivityDrawer.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so the drawer
                            // screen becomes the only activity and Back cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        });
                builder.show();
            }else {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(ChangeStatus.this);
                builder.setTitle("");
                // On failure the server's msg is shown and the screen stays open, so the user can
                // pick again and retry.
                builder.setMessage(jsonObject.getString("msg"));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok,
                        (dialog, id) -> {
                            dialog.cancel();
                        });
                builder.show();
            }
        } catch (Exception e) {
            // Unparsable replies or missing keys end here with a generic message, and the screen
            // stays open.
            e.printStackTrace();

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(ChangeStatus.this);
            builder.setTitle("");
            builder.setMessage(getString(R.string.something_went_wrong_try_again));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok,
                    (dialog, id) -> {
                        dialog.cancel();
                    });
            builder.show();
        }
    }
}
