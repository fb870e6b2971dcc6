/*
 * Fetches the firms for one product's scheme, pre-ticks those that already have it and lets the
 * user search and tick more before submitting. Both server calls go through call(), which appends
 * the shared session and scheme parameters, and both return to done(), which uses the request code
 * to tell them apart: 1 is the fetch and 2 is the submit. Ticked ids live in the adapter's
 * selection, which both the pre-ticking step and submit use directly.
 */
package com.belnonia.scheme;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.Melvero_Chemist_ToDo;
import com.belnonia.R;
import com.belnonia.scheme.scheme_list.MelveroListAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stockists and chemists a scheme (extras "product_id", "scheme_id") can be given to, ticked
 * when they already have it; submit sends the ticked firms to mobileappv2/assignSchemeToFirms.
 */
public class MelveroListActivity extends AppCompatActivity {

    /**
     * The full fetched list. Searching never changes it and hands a filtered copy to the adapter
     * instead.
     */
    private final ArrayList<Melvero_Chemist_ToDo> firms = new ArrayList<>();
    private MelveroListAdapter adapter;
    private RecyclerView recyclerView;
    private TextView noDataFound;
    private String productId, schemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_melvero_list);
        Toolbar toolbar = findViewById(R.id.mToolbar);
        toolbar.setTitle(R.string.select_melvero);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        productId = getIntent().getStringExtra("product_id");
        schemeId = getIntent().getStringExtra("scheme_id");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noDataFound = findViewById(R.id.noDataFound);
        adapter = new MelveroListAdapter(this, firms);
        recyclerView.setAdapter(adapter);
        ((EditText) findViewById(R.id.searchEt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both sides are lowercased with the English locale. Empty text matches every
                // firm, because contains("") is true, so clearing the search restores the full
                // list.
                String text = s.toString().toLowerCase(Locale.ENGLISH);
                ArrayList<Melvero_Chemist_ToDo> found = new ArrayList<>();
                for (Melvero_Chemist_ToDo firm : firms)
                    if (firm.getName().toLowerCase(Locale.ENGLISH).contains(text)) found.add(firm);
                adapter.setSearchData(found);
                // Only the "no data" text is toggled here. The RecyclerView keeps the visibility
                // done() gave it.
                noDataFound.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.submit).setOnClickListener(v -> submit());
        // The fetch needs no extra parameters, so an empty list is passed and call() fills in the
        // common ones.
        call("mobileappv2/fetchSchemeFirms", new ArrayList<>(), 1);
    }

    /**
     * Appends the common parameters to the caller's list, after any extras it already holds. The
     * scheme's product and scheme ids come from the launching intent and may be null if those
     * extras are absent.
     */
    private void call(String route, List<NameValuePair> params, int code) {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        params.add(new BasicNameValuePair("dbname", prefs.getString("dbname", "")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", prefs.getString("empID", "")));
        params.add(new BasicNameValuePair("zone", prefs.getString("Zone", "")));
        params.add(new BasicNameValuePair("product_id", productId));
        params.add(new BasicNameValuePair("scheme_id", schemeId));
        // The code travels with the request and comes back to done() as its second argument.
        new AsyncCalls(params, LoginActivity.BaseUrl + route + "/format/json", this, this::done, code).execute();
    }

    private void submit() {
        // The selection includes firms pre-ticked from "has_scheme", so submitting without changes
        // resends them.
        if (adapter.getSelectClientIds().isEmpty()) {
            Toast.makeText(this, R.string.please_select_record, Toast.LENGTH_SHORT).show();
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        // The selected ids are joined into one comma-separated value, so ids "4" and "9" become
        // "4,9".
        params.add(new BasicNameValuePair("firm_ids", String.join(",", adapter.getSelectClientIds())));
        call("mobileappv2/assignSchemeToFirms", params, 2);
    }

    private void done(String result, int code) {
        try {
            JSONObject reply = new JSONObject(result);
            // Submit result: the server's "msg" is always shown, and the screen closes only when
            // "status" is "true". The return skips the list refresh below.
            if (code == 2) {
                Toast.makeText(this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
                if (reply.getString("status").equalsIgnoreCase("true")) finish();
                return;
            }
            // Fetch result: rows are appended to firms without clearing it first.
            JSONArray rows = reply.getJSONArray("results");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                Melvero_Chemist_ToDo firm = new Melvero_Chemist_ToDo(o.getString("firm_name"), o.getString("id"), o.getString("type"));
                firm.setCity(o.getString("city"));
                firm.setDoctor_code(o.getString("firm_code"));
                // optInt gives 0 when "has_scheme" is missing or not a number, so only an explicit
                // 1 pre-ticks the firm.
                if (o.optInt("has_scheme") == 1) adapter.getSelectClientIds().add(firm.getId());
                firms.add(firm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.something_went_wrong_try_again, Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        // An empty list hides the RecyclerView and shows the "no data" text in its place.
        recyclerView.setVisibility(firms.isEmpty() ? View.GONE : View.VISIBLE);
        noDataFound.setVisibility(firms.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
