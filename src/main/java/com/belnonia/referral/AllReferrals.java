/*
 * Loads the employee's referrals from the server into a list that the adapter shares by reference.
 * The list is cleared and refilled in place on every response, and the empty-state text is toggled
 * afterwards. Adding and editing both start AddReferral under one request code, and the list is
 * fetched again only when that activity returns RESULT_OK.
 */
package com.belnonia.referral;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dashboard's "Referrals" tile: the employee's patient referrals. A row opens AddReferral with
 * the row as "JsonData" to edit it, the button below opens it empty; a saved referral reloads the list.
 */
public class AllReferrals extends AppCompatActivity implements ApiCallInterface, AllReferralAdapter.OnItemClick {

    /**
     * One request code serves both the add button and row taps, so onActivityResult cannot tell
     * them apart and reloads either way.
     */
    static final int EDIT_REFERRAL = 105;
    /**
     * The adapter holds this same list, so it must be changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    ArrayList<JSONObject> referrals = new ArrayList<>();
    AllReferralAdapter adapter;
    TextView norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_referrals);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DataBaseHelper.setDateNameToToolbar(toolbar, SessionManager.getValue(this, "username"));
        TextView title = toolbar.findViewById(R.id.txt);
        title.setText(R.string.referrals);
        setTitle("");
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        // The up arrow this enables is handled in onOptionsItemSelected as a normal back press.
        bar.setDisplayHomeAsUpEnabled(true);

        norecord = findViewById(R.id.norecord);
        RecyclerView list = findViewById(R.id.cardList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AllReferralAdapter(referrals, this);
        list.setAdapter(adapter);
        findViewById(R.id.add_referral).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AddReferral.class), EDIT_REFERRAL));
        // The list starts empty and stays empty until the first response arrives.
        fetchReferrals();
    }

    private void fetchReferrals() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", SessionManager.getValue(this, "empID")));
        // The id 100 comes back to OnTaskComplete but is ignored there, since this screen makes
        // only one kind of call.
        new AsyncCalls(params, LoginActivity.BaseUrl + "mobileapp/fetchReferralData/format/json", this, this, 100)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnTaskComplete(String result, int id) {
        // Clearing first means any failure below leaves an empty list with the "no record" text
        // showing, not stale rows.
        referrals.clear();
        try {
            JSONObject response = new JSONObject(result);
            // "status" is compared to "true" ignoring case. Any other value shows the server's
            // "msg" and leaves the list empty.
            if (response.getString("status").equalsIgnoreCase("true")) {
                JSONArray rows = response.getJSONArray("results");
                for (int i = 0; i < rows.length(); i++) referrals.add(rows.getJSONObject(i));
            } else {
                Helperfunctions.open_alert_dialog(this, "", response.getString("msg"));
            }
        } catch (JSONException | NullPointerException e) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.something_went_wrong_try_again));
        }
        adapter.notifyDataSetChanged();
        norecord.setVisibility(referrals.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnItemClick(JSONObject jsonObject) {
        Intent intent = new Intent(this, AddReferral.class);
        intent.putExtra("JsonData", jsonObject.toString());
        startActivityForResult(intent, EDIT_REFERRAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed AddReferral returns without RESULT_OK and does not trigger a
        // reload.
        if (requestCode == EDIT_REFERRAL && resultCode == RESULT_OK) fetchReferrals();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        // Every menu item is reported as handled, not only the up arrow.
        return true;
    }
}
