/*
 * Lets the user pick one or more firms fetched from the server for a given city and beat, then
 * returns their ids and names to the calling screen. onCreate reads the city and beat extras,
 * loads session values from shared preferences, wires the list, search box and submit button, and
 * last starts the fetch. fetchFirm fills mList from the response and seeds selectFirmIdList from
 * any ids the caller passed in. It hands both lists to FirmSelectionAdapter, which from then on
 * adds and removes ids in that same selection list. Searching only changes which list the adapter
 * shows, so ticks survive a filter, and submit joins the chosen ids and names with commas and
 * finishes with RESULT_OK.
 */
package com.belnonia.firm_selection;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvorix.TourToDo;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
import com.belnonia.servicecalls.RetrofitService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirmSelectionActivity extends AppCompatActivity {

    LinearLayout dataFoundLay;
    TextView noDataFound;
    RecyclerView mRecyclerView;
    FirmSelectionAdapter adapter;
    EditText searchEt;
    Button submitBtn;
    /**
     * Read from preferences and sent to the server; when it is 1, fetchFirm shows the beat name in
     * place of the zone name.
     */
    int beat_flag= 0;


    String dbname, emp_id, Zone, supervised_emp, division_name, additional_division_name;
    ArrayList<Melvero_Chemist_ToDo> mList = new ArrayList<>();
    /**
     * Ids of ticked firms. Once passed to setSearchData, the adapter holds this same list object
     * and edits it on each tap, so it is the one record of the selection across searches.
     */
    ArrayList<String> selectFirmIdList = new ArrayList<>();

    /**
     * These default to empty strings, so the request and result extras carry "" when the caller
     * sent no beat; selectCity has no such guard and becomes null when its extra is absent.
     */
    String selectCity = "", selectBeatId = "", selectBeatName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_selection);

        selectCity = getIntent().getStringExtra("selectCity");
        if (getIntent().hasExtra("selectBeatId")) {
            selectBeatId = getIntent().getStringExtra("selectBeatId");
        }
        if (getIntent().hasExtra("selectBeatName")) {
            selectBeatName = getIntent().getStringExtra("selectBeatName");
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
        toolbar.setTitle(getString(R.string.sales_dash));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        getSessionData();

        dataFoundLay = findViewById(R.id.dataFoundLay);
        noDataFound = findViewById(R.id.noDataFound);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        // The adapter starts with the same mList object; fetchFirm fills it later and
        // setSearchData redraws.
        adapter = new FirmSelectionAdapter(getBaseContext(), mList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));


        searchEt = findViewById(R.id.searchEt);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text runs no filter and shows the full list again.
                if (s.toString().equals("")) {
                    adapter.setSearchData(mList, selectFirmIdList);
                    // Undoes the GONE that searchData sets when nothing matched.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    noDataFound.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    return;
                }
                // Each change filters the whole mList again rather than the previous result.
                searchData(s.toString());
            }
        });


        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only firms in the list the adapter currently shows are returned, so while a
                // search is active, selected firms hidden by the filter are left out.
                ArrayList<Melvero_Chemist_ToDo> selectClientNameList = adapter.getSelectClientName();

                if (selectClientNameList.size() == 0) {
                    new AlertDialog.Builder(FirmSelectionActivity.this)
                            .setMessage(R.string.select_client)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    return;
                }

                // Builds comma-joined strings in matching order; for example, ids 12 and 15 with
                // names A and B give "12,15" and "A,B".
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                for (Melvero_Chemist_ToDo input : selectClientNameList) {
                    if (ids.toString().equals("")) {
                        ids = new StringBuilder(input.getId());
                        names = new StringBuilder(input.getName());
                    } else {
                        ids.append(",").append(input.getId());
                        names.append(",").append(input.getName());
                    }
                }

                Intent mIntent = new Intent();
                mIntent.putExtra("selectBeatId", selectBeatId);
                mIntent.putExtra("selectBeatName", selectBeatName);
                mIntent.putExtra("ids", ids.toString());
                mIntent.putExtra("name", names.toString());

                // The caller's tourToDo, cc and date extras are passed back unchanged with the
                // result.
                if (getIntent().hasExtra("tourToDo")) {
                    mIntent.putExtra("tourToDo", (TourToDo) getIntent().getExtras().getParcelable("tourToDo"));
                }
                if (getIntent().hasExtra("cc")) {
                    mIntent.putExtra("cc", getIntent().getStringExtra("cc"));
                }
                if (getIntent().hasExtra("date")) {
                    mIntent.putExtra("date", getIntent().getStringExtra("date"));
                }

                setResult(RESULT_OK, mIntent);
                finish();


            }
        });

        fetchFirm();
    }

    /**
     * Each string falls back to "" and beat_flag to 0 when the key is missing, which fetchFirm
     * relies on when calling equalsIgnoreCase on additional_division_name.
     */
    private void getSessionData(){
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = prefs.getString("dbname", "");
        emp_id = prefs.getString("empID", "");
        Zone = prefs.getString("Zone", "");
        division_name = prefs.getString("division_name", "");
        additional_division_name = prefs.getString("additional_division_name", "");
        supervised_emp = prefs.getString("supervised_emp", "");

        beat_flag = prefs.getInt("beat_flag", 0);

    }

    /**
     * This method is used to fetch all Firms.
     */
    private void fetchFirm() {
        // Clears first so a second call would not duplicate rows; the progress dialog stays until
        // either callback dismisses it.
        mList.clear();
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();

        // Merges main and additional divisions; for example, "D1" and "D2" give "D1,D2", and an
        // empty additional division adds nothing.
        String allDivision = division_name;
        if (!additional_division_name.equalsIgnoreCase("")) {
            allDivision += "," + additional_division_name;
        }
        String allEmpIDs = emp_id;
        // The literal text "null" is skipped like an empty value; otherwise, for example, emp "7"
        // and supervised "9,11" send "7,9,11".
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null")) {
            allEmpIDs += "," + supervised_emp;
        }

        HashMap<String, Object> input = new HashMap<>();
        input.put("dbname", dbname);
        input.put("key", "YOUR_API_KEY");
        input.put("division", allDivision);
        input.put("zoneid", Zone);
        input.put("city", selectCity);
        input.put("beat_id", selectBeatId);
        input.put("beat_flag", beat_flag+"");
        input.put("id", "0");
        input.put("emp_id", allEmpIDs);

        RetrofitService.getInstance()
                .getService()
                .fetchOutletByIdNew(input)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        pd.dismiss();
                        Log.w(">>>>>>>>>>", "" + response.body());

                        try {

                            // Any parse failure or missing key (numResults, results, or a row
                            // field) jumps to the catch and shows the no-data view.
                            JSONObject jsonObject = new JSONObject(response.body());
                            int numResults = jsonObject.getInt("numResults");
                            if (numResults > 0) {
                                JSONArray jarr = jsonObject.getJSONArray("results");

                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject jo = jarr.getJSONObject(i);
                                    String outlet_id = jo.getString("id");
                                    Log.w(">>>>", "" + outlet_id);
                                    String outlet_name = jo.getString("firm_name");
                                    String outlet_type = jo.getString("type");
                                    String city = jo.getString("city");
                                    String zone_name = jo.getString("zone_name");
                                    String beat_name = "";

                                    // beat_name is read only when the row has both the beat and
                                    // beat_name keys, and the text "null" counts as no beat.
                                    if(jo.has("beat") && jo.has("beat_name")){
                                        beat_name = jo.getString("beat_name");
                                        if(beat_name.equalsIgnoreCase("null")){
                                            beat_name = "";
                                        }
                                    }


                                    // With beat_flag 1 and a beat present, the label reads city
                                    // and beat instead of city and zone, for example "Pune, B4"
                                    // rather than "Pune, West".
                                    if(beat_flag == 1){
                                        if(!beat_name.equals("")){
                                            zone_name = beat_name;
                                        }
                                    }

                                    Melvero_Chemist_ToDo mToDO = new Melvero_Chemist_ToDo(outlet_name, outlet_id, outlet_type);
                                    mToDO.setCity(city + ", " + zone_name);

                                    mList.add(mToDO);
                                }


                                // numResults can be positive while results is empty, so the list
                                // size is checked again.
                                if (mList.size() > 0) {

                                    // Preselection from the caller: a string like "5 , 7" is
                                    // trimmed and split on commas with surrounding spaces into "5"
                                    // and "7", which the adapter then shows as ticked.
                                    if (getIntent().hasExtra("selectFirmId")) {
                                        String selectClientNameId = getIntent().getStringExtra("selectFirmId");
                                        if (selectClientNameId != null && !selectClientNameId.equalsIgnoreCase("null") && !selectClientNameId.equals("")) {
                                            List<String> items = Arrays.asList(selectClientNameId.trim().split("\\s*,\\s*"));
                                            selectFirmIdList.addAll(new ArrayList<String>(items));
                                        }
                                    }
                                    // After this call, the adapter's toggles write straight into
                                    // selectFirmIdList.
                                    adapter.setSearchData(mList, selectFirmIdList);

                                    dataFoundLay.setVisibility(View.VISIBLE);
                                    noDataFound.setVisibility(View.GONE);

                                } else {
                                    dataFoundLay.setVisibility(View.GONE);
                                    noDataFound.setVisibility(View.VISIBLE);
                                }
                            } else {
                                dataFoundLay.setVisibility(View.GONE);
                                noDataFound.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dataFoundLay.setVisibility(View.GONE);
                            noDataFound.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure shows the no-data view and does not retry.
                        pd.dismiss();
                        dataFoundLay.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Case-insensitive substring match on the name or on the city label built in fetchFirm, so
     * typing a zone or beat name also finds firms. Locale.ENGLISH keeps lower-casing the same
     * whatever the device language.
     */
    private void searchData(String inputTxt) {
        ArrayList<Melvero_Chemist_ToDo> searchDataList = new ArrayList<>();
        for (Melvero_Chemist_ToDo input : mList) {
            if (input.getName().toLowerCase(Locale.ENGLISH).contains(inputTxt.toLowerCase(Locale.ENGLISH)) ||
                    input.getCity().toLowerCase(Locale.ENGLISH).contains(inputTxt.toLowerCase(Locale.ENGLISH))) {
                searchDataList.add(input);
            }
        }

        // No match hides only the RecyclerView; afterTextChanged shows it again when the text is
        // cleared.
        if (searchDataList.size() > 0) {
            adapter.setSearchData(searchDataList, selectFirmIdList);
            mRecyclerView.setVisibility(View.VISIBLE);
            noDataFound.setVisibility(View.GONE);

        } else {
            mRecyclerView.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
        }
    }


}
