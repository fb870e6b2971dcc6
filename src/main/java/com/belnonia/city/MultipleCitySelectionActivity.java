/*
 * Lets the user pick one or more cities for a visit date and posts them to the updateDeviation
 * endpoint, with a deviation reason when one is required. onCreate loads city names for the stored
 * zone from the local database, removes duplicates and hands them to MultipleCitySelectionAdapter.
 * Typing in the search box narrows the displayed list through the TextWatcher callbacks. Submit
 * validates the input, builds form parameters from session values, intent extras and the adapter's
 * selection, and runs the request asynchronously. The reply is shown in a dialog whose OK closes
 * the screen with RESULT_OK only on success.
 */
package com.belnonia.city;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.ZonePojo;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MultipleCitySelectionActivity extends AppCompatActivity implements TextWatcher {

    /**
     * The full deduplicated city list; filters always searches this list, never the narrowed one.
     */
    private ArrayList<String> arrayList_city = new ArrayList<>();

    EditText searchEt, deviationEt;
    Button submitBtn;
    RecyclerView cityRv;
    MultipleCitySelectionAdapter adapter;

    private ArrayList<String> searchList = new ArrayList<>();

    ImageView notFoundIv;
    String dbname, user_id, zone_id;

    /**
     * When true, the deviation reason field is shown and must be non-blank before submitting.
     */
    boolean is_approved = false;

    LinearLayout deviationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multiple_city_selection);

        is_approved = getIntent().getBooleanExtra("is_approved",false);

        // Session values must load before the database query, because zone_id selects which cities
        // are read.
        getSessionData();

        cityRv = findViewById(R.id.cityRv);

        deviationEt = findViewById(R.id.deviationEt);
        deviationLayout = findViewById(R.id.deviationLayout);
        deviationLayout.setVisibility(is_approved ? View.VISIBLE : View.GONE);
        notFoundIv = findViewById(R.id.notFoundIv);

        searchEt = findViewById(R.id.searchEt);
        searchEt.addTextChangedListener(this);

        DataBaseHelper DBH = new DataBaseHelper(this);
        ArrayList<ZonePojo> cityList_local = DBH.getCityFromZoneTable(zone_id, this);

        if (cityList_local.size() > 0) {
            // The first returned entry is dropped before names are collected, and of the rest only
            // non-empty city values are kept.
            cityList_local.remove(0);

            for (ZonePojo bean : cityList_local) {
                if (bean.getCity() != null && !bean.getCity().equals("")) {
                    arrayList_city.add(bean.getCity());
                }
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.select_city);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // LinkedHashSet removes repeated names while keeping first-seen order, so [A, B, A]
        // becomes [A, B].
        arrayList_city = new ArrayList<>(new LinkedHashSet<>(arrayList_city));
        adapter = new MultipleCitySelectionAdapter(getBaseContext(), arrayList_city);
        cityRv.setAdapter(adapter);
        cityRv.setLayoutManager(new LinearLayoutManager(getBaseContext()));

        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    /**
     * Missing preferences default to empty strings, so later requests send empty values rather
     * than null.
     */
    private void getSessionData() {
        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        dbname = pref.getString("dbname", "");
        user_id = pref.getString("userId", "");
        zone_id = pref.getString("Zone", "");

    }

    private void submit() {
        // Blank or whitespace-only reasons are rejected only in approved mode; otherwise the
        // reason is sent as typed, possibly empty.
        if (is_approved && deviationEt.getText().toString().trim().length() == 0) {
            popupMsg("Please enter deviation reason", false);

        } else {
            // Cities are joined in the order they were tapped, and an empty selection sends an
            // empty city value.
            String sel_city_new = String.join(",", adapter.getSelectedCity());
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("dbname", dbname));
            params.add(new BasicNameValuePair("updated_by", user_id));
            params.add(new BasicNameValuePair("empId", getIntent().getStringExtra("emp_id")));
            params.add(new BasicNameValuePair("visitDate", getIntent().getStringExtra("visitDate")));
            params.add(new BasicNameValuePair("city", sel_city_new));
            params.add(new BasicNameValuePair("deviation_reason", deviationEt.getText().toString()));
            params.add(new BasicNameValuePair("is_approved", is_approved ? "1" : "0"));
            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

            String url = LoginActivity.BaseUrl + "mobileappv2/updateDeviation/format/json";
            Log.w("TAG", "submit : " + url);

            // The request is tagged with method code 100. A status equal to the string true shows
            // the server message and closes on OK. Any other status, an unparsable reply or a
            // missing key shows a generic error and keeps the screen open.
            new AsyncCalls(params, url, this, new ApiCallInterface() {
                @Override
                public void OnTaskComplete(String result, int methodCode) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.getString("status").equals("true")) {
                            popupMsg(jsonObj.getString("msg"), true);
                        } else {
                            popupMsg("something went wrong. please try again", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        popupMsg("something went wrong. please try again", false);
                    }
                }
            }, 100).execute();
        }

    }

    /**
     * The close flag decides whether OK finishes the activity with RESULT_OK and an empty intent,
     * or only dismisses the dialog.
     */
    private void popupMsg(String msg, boolean close) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(msg);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (close) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        builder.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Filtering runs on every keystroke with the whole current text.
        filters(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Matches by case-insensitive substring using English lower-casing, so an empty query matches
     * every city. When there are matches the adapter switches to the new list. When there are none
     * the list is hidden and the not-found image shown, leaving the adapter's previous list in
     * place.
     */
    private void filters(String text) {
        searchList = new ArrayList<>();
        for (String item : arrayList_city) {
            if (item.toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                searchList.add(item);
            }
        }

        if (searchList.size() > 0) {
            adapter.setSearchList(searchList);
            adapter.notifyDataSetChanged();
            notFoundIv.setVisibility(View.GONE);
            cityRv.setVisibility(View.VISIBLE);
        } else {
            cityRv.setVisibility(View.GONE);
            notFoundIv.setVisibility(View.VISIBLE);
        }
    }
}
