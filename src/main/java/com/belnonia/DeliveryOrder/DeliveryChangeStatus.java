/*
 * Presents a compact screen that marks one order as delivered, with an optional remark. The order
 * id arrives in the launching intent. Save posts it, together with the stored database name, to
 * the delivery-boy status endpoint through AsyncCalls, and the reply comes back to OnTaskComplete
 * on this activity. A success reply shows the server message and, on OK, restarts at
 * MainActivityDrawer in a fresh task. Other replies and parse errors show a dismissible message
 * and leave this screen open, while Cancel returns RESULT_CANCELED to the caller.
 */
package com.belnonia.DeliveryOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeliveryChangeStatus extends AppCompatActivity implements ApiCallInterface {
    AsyncCalls asyncCalls;
    EditText other_txt;
    Button cancel_status_change, save_status_change;
    String status = "", order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_status_layout);
        // The width fills the screen and the height follows the content, instead of the window
        // taking the full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView mTitle = findViewById(R.id.textView7);
        mTitle.setText("Delivered");

        other_txt = findViewById(R.id.other_txt);
        cancel_status_change = findViewById(R.id.cancel_status_change);
        save_status_change = findViewById(R.id.save_status_change);
        // getExtras() returns null when the intent has no extras, so callers must put "status" and
        // "order_id" or this line throws.
        status = getIntent().getExtras().getString("status");
        order_id = getIntent().getExtras().getString("order_id");
        save_status_change.setOnClickListener(view -> {
            changeStatus();

        });

        cancel_status_change.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        });
    }

    /**
     * Nothing is sent when "dbname" has never been stored, and in that case pressing Save has no
     * visible effect. When a request is sent, it carries a fixed status value of "1" and the typed
     * remark, which may be empty.
     */
    private void changeStatus() {
        SharedPreferences mPreferences=getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        if (mPreferences.contains("dbname")){
            String DbName=mPreferences.getString("dbname","0");

            String urlString = LoginActivity.BaseUrl+"mobileapp/changeOrderStatusBydeliveryBoy/format/json";

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("dbname", DbName));
            nameValuePairs.add(new BasicNameValuePair("key","YOUR_API_KEY"));
            nameValuePairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
            nameValuePairs.add(new BasicNameValuePair("status", "1"));
            nameValuePairs.add(new BasicNameValuePair("remark", other_txt.getText().toString()));
            Log.w(">>>>>>>>>>", "order_id: " + order_id);
            // This activity serves both as the context and as the ApiCallInterface that receives
            // the response.
            asyncCalls = new AsyncCalls(nameValuePairs, urlString, DeliveryChangeStatus.this, DeliveryChangeStatus.this, 1);
            // On API levels that have it, the thread-pool executor lets this call run alongside
            // other AsyncTasks instead of queuing behind them on the serial default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                asyncCalls.execute();

            }

        }
    }

    @Override
    public void OnTaskComplete(String response, int statusCode) {
        Log.d("ChangeStatus",""+response);
        try {
            JSONObject mJsonObject=new JSONObject(response);
            if (mJsonObject.getInt("status") == 200) {
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("");
                // The French text is used only when the language setting is "fr" and the reply
                // carries "msg_fr". Otherwise the message falls back to "msg".
                if (Utils.GetLanguageSettings(this).equalsIgnoreCase("fr")&&mJsonObject.has("msg_fr")){
                    builder.setMessage(mJsonObject.getString("msg_fr"));
                }
                else {
                    builder.setMessage(mJsonObject.getString("msg"));
                }
                // Because the dialog cannot be cancelled, back presses and outside touches cannot
                // skip the OK handler and its navigation.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, (dialog1, which) -> {
                    dialog1.cancel();
                    Intent intent = new Intent(DeliveryChangeStatus.this, MainActivityDrawer.class);
                    // CLEAR_TASK together with NEW_TASK discards the whole back stack, including
                    // the screen that launched this one. The user lands on a fresh main screen
                    // with nothing to go back to.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                });
                builder.show();
            } else {
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setMessage(mJsonObject.getString("msg"));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, (dialog14, which) -> dialog14.cancel());
                builder.show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage(getString(R.string.something_went_wrong_try_again));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, (dialog13, which) -> dialog13.cancel());
            builder.show();
        }
    }
}
