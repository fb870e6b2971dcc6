/*
 * Reads the client, visit, balance and doctor flag from the intent extras, shows the balance in
 * the session currency, and collects an amount, an entry type and a remark. On submit the amount
 * is checked, then a form with the session database name, employee id and current time is posted
 * through AsyncCalls with this activity as the callback. OnTaskComplete toasts the server's
 * message and, only when status is "true", returns RESULT_OK with the visit id and closes;
 * otherwise the screen stays open for another try.
 */
package com.belnonia.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adds one entry to a client's payment ledger (PaymentCollection's add icon): amount, CR or DR and
 * a remark, against the client's current balance. RESULT_OK tells the ledger (or, from a visit,
 * the visit screen the result is forwarded to) that an entry was saved.
 */
public class Addpayment extends AppCompatActivity implements ApiCallInterface {

    /**
     * Sent as firm_id and visit_id; visit_id defaults to "0" when the screen is not opened from a
     * visit.
     */
    private String client_id, visit_id;
    /**
     * Bundle.getInt gives 0 when the extra is absent, and the value is sent as text, e.g. "0" or
     * "1".
     */
    private int is_doctor;
    private EditText amount, remark;
    private Spinner amountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addpayment);
        // A missing extras bundle becomes an empty one, so the reads below fall back to their
        // defaults instead of failing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        client_id = extras.getString("client_id");
        visit_id = extras.getString("visit_id", "0");
        is_doctor = extras.getInt("is_doctor");
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txt)).setText(getString(R.string.payment_from) + " " + extras.getString("client_name", ""));
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.balance)).setText(getString(R.string.balance) + " "
                + Utils.getCurrency(prefs.getString("cur_code", "INR")) + extras.getDouble("balance"));
        amount = findViewById(R.id.amount);
        remark = findViewById(R.id.remark);
        amountType = findViewById(R.id.amount_type);
        // The entries come from payment_types; submit relies on each one beginning with its
        // two-letter type.
        ArrayAdapter<String> types = new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.payment_types));
        amountType.setAdapter(types);
        // The same preferences instance is handed to submit, which reads the database name and
        // employee id from it.
        findViewById(R.id.submit).setOnClickListener(v -> submit(prefs));
    }

    private void submit(SharedPreferences prefs) {
        String value = amount.getText().toString().trim();
        double entered;
        // Blank or non-numeric text parses to 0 here, so it hits the same alert as a zero or
        // negative amount: "abc" gives 0 and an alert, "150.5" passes.
        try {
            entered = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            entered = 0;
        }
        if (entered <= 0) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.enter_payment_amount));
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", prefs.getString("dbname", "")));
        params.add(new BasicNameValuePair("emp_id", prefs.getString("empID", "")));
        params.add(new BasicNameValuePair("firm_id", client_id));
        params.add(new BasicNameValuePair("is_doctor", is_doctor + ""));
        params.add(new BasicNameValuePair("visit_id", visit_id));
        // The trimmed text is sent as typed, not the parsed double, so "150.50" goes out as
        // "150.50".
        params.add(new BasicNameValuePair("amount", value));
        // The spinner shows "CR …" / "DR …"; the ledger keeps the two-letter type.
        params.add(new BasicNameValuePair("amount_type", amountType.getSelectedItem().toString().substring(0, 2)));
        params.add(new BasicNameValuePair("remark", remark.getText().toString().trim()));
        // Locale.ENGLISH keeps the timestamp digits and separators fixed whatever the device
        // language.
        params.add(new BasicNameValuePair("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // Task code 0 is the only request this screen makes; the reply comes back to
        // OnTaskComplete on this activity.
        new AsyncCalls(params, LoginActivity.BaseUrl + "mobileapp/addAmountCollectionData/format/json", this, this, 0)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnTaskComplete(String response, int task) {
        try {
            JSONObject obj = new JSONObject(response);
            Toast.makeText(this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
            // Any other status leaves the screen open, so the user can correct and resend after
            // reading the toast.
            if (obj.optString("status").equalsIgnoreCase("true")) {
                setResult(RESULT_OK, new Intent().putExtra("visit_id", visit_id));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        // Every menu item is reported as handled, not only the up arrow.
        return true;
    }
}
