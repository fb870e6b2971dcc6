/*
 * Shows a searchable list of firms fetched from the server and returns the one the user taps to
 * the calling screen. onCreate loads session values from shared preferences, sets up the toolbar
 * and the search box, then sends one request using the city and typeId extras it was started with.
 * OnTaskComplete parses the reply into mList and builds the adapter. Typing in the search box
 * narrows what the adapter shows without changing mList. Tapping a row sets RESULT_OK with the
 * firm's id, name and email as extras and closes the screen.
 */
package com.PelvoLor.AssignSelection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssignSelectionActivity extends AppCompatActivity implements ApiCallInterface {
    RecyclerView mRecyclerView;
    ImageView notFound;
    /**
     * Full result of the request. filters always searches this list, so clearing the search box
     * brings back every firm.
     */
    ArrayList<AssignFirmPojo> mList = new ArrayList<>();
    /**
     * Latest filtered subset, which filters hands to the adapter.
     */
    ArrayList<AssignFirmPojo> mSearchList = new ArrayList<>();
    String EMPID, USERID, DBNAME, ZONEID, DIVISIONID;
    /**
     * Null until the request returns at least one firm, so filters checks it before use.
     */
    AssignSelectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_assign_selection);
        // Must run before getFetchAssignedTo, which sends the DBNAME, ZONEID and DIVISIONID values
        // read here.
        getSessionData();
        mRecyclerView = findViewById(R.id.mRecyclerView);
        notFound = findViewById(R.id.notFound);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Select Assign Firm");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEt = findViewById(R.id.searchEt);
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change to the text, deletions included, so the list always
                // matches what is typed.
                filters(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        String city = getIntent().getStringExtra("city");
        String typeId = getIntent().getStringExtra("typeId");
        Log.w(">>>>>>>>", "" + city + " " + typeId);
        // city and typeId come from the starting Intent and are sent as they are, even when
        // absent.
        getFetchAssignedTo(city, typeId);
    }

    EditText searchEt;

    /**
     * Keeps the firms whose name contains the text, ignoring case under English rules, and an
     * empty text matches every firm. With names "Alpha" and "Beta" and text "al", only Alpha
     * stays. When nothing matches, or there is no adapter yet, the list is hidden and the
     * not-found image is shown, and the adapter keeps the list it had.
     */
    private void filters(String text) {
        mSearchList = new ArrayList();
        for (AssignFirmPojo s : mList) {
            //if the existing elements contains the search input
            if (s.typeName.toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                //adding the element to filtered list
                mSearchList.add(s);
            }
        }
        if (mSearchList.size() > 0 && adapter != null) {
            adapter.setSearchList(mSearchList);
            adapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
            notFound.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            notFound.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the session saved at login, and missing keys become empty strings. When an additional
     * division name is stored, its ids are appended, so division_id "3" with additional ids "5,7"
     * becomes "3,5,7".
     */
    private void getSessionData() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        EMPID = prefs.getString("empID", "");
        USERID = prefs.getString("userId", "");
        DBNAME = prefs.getString("dbname", "");
        ZONEID = prefs.getString("Zone", "");
        DIVISIONID = prefs.getString("division_id", "");
        String additional_division_name = prefs.getString("additional_division_name", "");
        if (!additional_division_name.equalsIgnoreCase("")) {
            String additional_division_ids = prefs.getString("additional_division_ids", "");
            DIVISIONID = DIVISIONID + "," + additional_division_ids;
        }
    }

    private void getFetchAssignedTo(String city, String typeId) {
        // With no network, no request is sent and the screen stays as laid out, without the
        // not-found image.
        boolean isNetAvailable = ConnectionDetector.checkNetworkStatus(this);
        if (isNetAvailable) {
            String url = LoginActivity.BaseUrl + "melvero/fetchAssignedTo/format/json";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("dbname", DBNAME));
            params.add(new BasicNameValuePair("lang", Utils.GetLanguageSettings(this)));
            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            params.add(new BasicNameValuePair("city", city));
            params.add(new BasicNameValuePair("zone_id", ZONEID));
            params.add(new BasicNameValuePair("division_id", DIVISIONID));
            params.add(new BasicNameValuePair("id", typeId));
            Log.w("fetchAssignedTo", "city=" + city + ", id=" + typeId);
            // This activity is passed as the ApiCallInterface callback, and its OnTaskComplete
            // parses the reply. The flag value 1 is not read there.
            new AsyncCalls(params, url, this, this, 1).execute();
        }
    }

    @Override
    public void OnTaskComplete(String result, int flag) {
        Log.w(">>>>>>>>", result);
        try {
            JSONObject obj = new JSONObject(result);
            // The rrem value is read as text and parsed again, so it can be a JSON array or a
            // string holding one. Each entry needs id, firm_name and email_id, and a missing field
            // throws into the catch below.
            JSONArray rrem = new JSONArray(obj.getString("rrem"));
            for (int j = 0; j < rrem.length(); j++) {
                JSONObject object = rrem.getJSONObject(j);
                AssignFirmPojo pojo = new AssignFirmPojo();
                pojo.setTypeId(object.getInt("id"));
                pojo.setTypeName(object.getString("firm_name"));
                pojo.setEmail(object.getString("email_id"));
                mList.add(pojo);
            }
            // An empty rrem array leads to the not-found state, and no adapter is created.
            if (mList.size() > 0) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                // The adapter is given mList itself, so the first display shows every firm.
                adapter = new AssignSelectionAdapter(mList, new AssignSelectionAdapter.ItemClick() {
                    @Override
                    public void onItem(AssignFirmPojo pojo) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        intent.putExtra("typeId", "" + pojo.getTypeId());
                        intent.putExtra("typeName", pojo.getTypeName());
                        intent.putExtra("email", pojo.getEmail());

                        // Hides the keyboard the search box may have left open before the screen
                        // closes.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        finish();
                    }
                });
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                notFound.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                notFound.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            // Any parse failure ends here, bad JSON included. Firms added before the failure stay
            // in mList but are never shown.
            e.printStackTrace();
            mRecyclerView.setVisibility(View.GONE);
            notFound.setVisibility(View.VISIBLE);
        }

    }
}
