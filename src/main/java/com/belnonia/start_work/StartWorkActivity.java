/*
 * Lets a user record the start, an update or the stop of the day's work. It reads feature flags
 * and city lists from the "MyPrefs" shared preferences and the route and mode tables, then builds
 * radio options, spinners and route pickers from them. After the user confirms a button press, it
 * writes the chosen location into the day's login_today_status row. onCreate must call
 * getSessionData before it builds the spinner adapters, because that method replaces the list
 * fields the adapters wrap. Four result launchers fill the working-with and route fields, which
 * todayWorking copies into the row with the travel mode and device location; start and update then
 * queue a "start_work" change_log entry, while stop goes through DataBaseHelper.stopWorking.
 */
package com.belnonia.start_work;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.DataBaseHelper;
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.ModePojo;
import com.belnonia.R;
import com.belnonia.RoutePoJo;
import com.belnonia.expenses.ExpenseRoute;
import com.belnonia.fragments.Workingwith;
import com.belnonia.route_selection.RouteSelectionActivity;
import com.belnonia.sfc_route_selection.SfcRouteSelectionActivity;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartWorkActivity extends AppCompatActivity {
    Activity mActivity;
    DataBaseHelper dataBaseHelper;

    TextView startWorkBtn, updateWorkBtn, stopWorkBtn, mWorkingWithTv, mTodayWorkRouteTv;
    Spinner headQuarterCitySpn, exStationCitySpn, outStationCitySpn, inTransitFromCitySpn, inTransitToCitySpn, mOtherReasonSpn, mTravelingModeSpn;
    EditText mOtherReasonEt;
    LinearLayout headQuarterLayout, exStationLayout, outStationLayout, inTransitLayout, otherLayout, otherSpnSelectLayout, otherEditTextLayout, sfcLayout, workingWithAccompaniedLayout, travelingModeLayout;

    /**
     * Action codes passed from the three buttons through conformationCheck into todayWorking,
     * which compares against them to choose the confirmation verb and the database path.
     */
    int startWorkAction = 1, updateWorkAction = 2, stopWorkAction = 3;

    //For task type
    int isLotus = 0, isShowWorkFromHome = 0, isShowReturnToHo = 0, isGopal = 0, isShowWorkingWithOnStartWork = 0, isSfcEnabled = 0, isSfcModeEnabled = 0, cityWiseSfc = 0, isMultipleModeEnabled = 0;
    /**
     * Codes stored as location_type; mLocationType holds one of them, and todayWorking matches on
     * it with equals.
     */
    String IsHeadQuarter = "HO", IsExStation = "ES", IsOutStation = "OS", IsInTransit = "TRANSIT", IsOther = "Other", IsWorkingFromHome = "WFH", IsWorkingInOs = "WOS", IsReturnToHo = "RHO";
    /**
     * The user's main city from preferences; it is added to the head-quarter list and used as the
     * location for Other, work-from-home and return-to-HO entries.
     */
    String mHeadQuarterMainCity = "";
    ArrayList<String> mHeadQuarterCityList = new ArrayList<>();
    ArrayList<String> mExStationCityList = new ArrayList<>();
    ArrayList<String> mOutStationCityList = new ArrayList<>();
    ArrayList<String> mInTransitCityList = new ArrayList<>();
    ArrayList<String> mOtherReasonList = new ArrayList<>();
    ArrayList<RoutePoJo> mRouteList = new ArrayList<>();
    ArrayList<ModePojo> mRouteModeList = new ArrayList<>();
    /**
     * Starts as the head-quarter code, so if no radio button is ever tapped, todayWorking takes
     * the head-quarter branch and reads headQuarterCitySpn.
     */
    String mLocationType = IsHeadQuarter;
    /**
     * An id string of "0" means nobody is selected; the working-with result callback tests for
     * exactly that value before showing the names.
     */
    String workingWithSelectedEmpIds = "0", workingWithSelectedEmpNames = "";
    /**
     * Integer route id filled only by the single route-selection screen and saved as route_id,
     * while the string ids below come from the city-wise screen and go to route_id_text.
     */
    int workingSelectedRouteIds_2 = 0;
    String workingSelectedRouteIds = "0", workingSelectedRoutes = "", workingSelectedMultipleRoutes = "";
    /**
     * Stays 0 with an empty name while the first spinner entry is selected, and that pair is what
     * gets saved as mode_id and mode_name.
     */
    int workingSelectedTravelingModeId = 0;
    String workingSelectedTravelingMode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_work);

        mActivity = StartWorkActivity.this;
        // The helper must exist before getSessionData runs, because that method loads the route
        // and mode lists through it.
        dataBaseHelper = new DataBaseHelper(mActivity);

        // Must run before the adapters below are created, since it assigns new list objects to the
        // list fields and each adapter keeps whichever list object it was given.
        getSessionData();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_light);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        startWorkBtn = (TextView) findViewById(R.id.startWorkBtn);
        startWorkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conformationCheck(startWorkAction);
            }
        });

        updateWorkBtn = (TextView) findViewById(R.id.updateWorkBtn);
        updateWorkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conformationCheck(updateWorkAction);
            }
        });

        stopWorkBtn = (TextView) findViewById(R.id.stopWorkBtn);
        stopWorkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conformationCheck(stopWorkAction);
            }
        });

        headQuarterLayout = findViewById(R.id.headQuarterLayout);
        exStationLayout = findViewById(R.id.exStationLayout);
        outStationLayout = findViewById(R.id.outStationLayout);
        inTransitLayout = findViewById(R.id.inTransitLayout);
        otherLayout = findViewById(R.id.otherLayout);
        RadioButton headQuarter = findViewById(R.id.headQuarter);
        RadioButton exStation = findViewById(R.id.exStation);
        RadioButton outStation = findViewById(R.id.outStation);
        RadioButton inTransit = findViewById(R.id.inTransit);
        RadioButton other = findViewById(R.id.other);
        RadioButton workingFromHome = findViewById(R.id.workingFromHome);
        RadioButton workingInOs = findViewById(R.id.workingInOs);
        RadioButton returnToHo = findViewById(R.id.returnToHo);

        // The work-from-home option appears when either the is_lotus flag or the is_show_wfh flag
        // is 1.
        if (isLotus == 1 || isShowWorkFromHome == 1) workingFromHome.setVisibility(View.VISIBLE);
        else workingFromHome.setVisibility(View.GONE);

        if (isShowReturnToHo == 1) returnToHo.setVisibility(View.VISIBLE);
        else returnToHo.setVisibility(View.GONE);

        RadioGroup mRg = (RadioGroup) findViewById(R.id.workTypeRg);
        // Each change first hides all five sub-layouts and gives all eight buttons the first
        // background colour, then marks only the tapped button with the second colour. This way
        // exactly one detail panel is visible at a time.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                headQuarterLayout.setVisibility(View.GONE);
                exStationLayout.setVisibility(View.GONE);
                outStationLayout.setVisibility(View.GONE);
                inTransitLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
                headQuarter.setBackgroundColor(Color.parseColor("#E9ECEF"));
                exStation.setBackgroundColor(Color.parseColor("#E9ECEF"));
                outStation.setBackgroundColor(Color.parseColor("#E9ECEF"));
                inTransit.setBackgroundColor(Color.parseColor("#E9ECEF"));
                other.setBackgroundColor(Color.parseColor("#E9ECEF"));
                workingFromHome.setBackgroundColor(Color.parseColor("#E9ECEF"));
                workingInOs.setBackgroundColor(Color.parseColor("#E9ECEF"));
                returnToHo.setBackgroundColor(Color.parseColor("#E9ECEF"));
                // The id passed in is the newly checked button, so this highlights only the button
                // that was just tapped.
                findViewById(id).setBackgroundColor(Color.parseColor("#CED4DA"));
                switch (id) {
                    case R.id.headQuarter:
                        mLocationType = IsHeadQuarter;
                        headQuarterLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.exStation:
                        mLocationType = IsExStation;
                        exStationLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.outStation:
                        mLocationType = IsOutStation;
                        outStationLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.inTransit:
                        mLocationType = IsInTransit;
                        inTransitLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.other:
                        mLocationType = IsOther;
                        otherLayout.setVisibility(View.VISIBLE);
                        break;
                    // Work from home, working in OS and return to HO show no detail panel;
                    // todayWorking fills their location from fixed values instead of a spinner.
                    case R.id.workingFromHome:
                        mLocationType = IsWorkingFromHome;
                        break;
                    case R.id.workingInOs:
                        mLocationType = IsWorkingInOs;
                        break;
                    case R.id.returnToHo:
                        mLocationType = IsReturnToHo;
                        break;
                }
            }
        });

        headQuarterCitySpn = (Spinner) findViewById(R.id.headQuarterCitySpn);
        ArrayAdapter aa = new ArrayAdapter(getBaseContext(), R.layout.spinner_item, mHeadQuarterCityList);
        headQuarterCitySpn.setAdapter(aa);

        exStationCitySpn = (Spinner) findViewById(R.id.exStationCitySpn);
        ArrayAdapter aa2 = new ArrayAdapter(getBaseContext(), R.layout.spinner_item, mExStationCityList);
        exStationCitySpn.setAdapter(aa2);

        outStationCitySpn = (Spinner) findViewById(R.id.outStationCitySpn);
        ArrayAdapter aa3 = new ArrayAdapter(getBaseContext(), R.layout.spinner_item, mOutStationCityList);
        outStationCitySpn.setAdapter(aa3);

        inTransitFromCitySpn = (Spinner) findViewById(R.id.inTransitFromCitySpn);
        // Both transit spinners share the merged, de-duplicated city list built in getSessionData.
        ArrayAdapter aa6 = new ArrayAdapter(getBaseContext(), R.layout.spinner_item, mInTransitCityList);
        inTransitFromCitySpn.setAdapter(aa6);

        inTransitToCitySpn = (Spinner) findViewById(R.id.inTransitToCitySpn);
        ArrayAdapter aa7 = new ArrayAdapter(getBaseContext(), R.layout.spinner_item, mInTransitCityList);
        inTransitToCitySpn.setAdapter(aa7);

        mOtherReasonSpn = (Spinner) findViewById(R.id.mOtherReasonSpn);
        ArrayAdapter aa8 = new ArrayAdapter(getBaseContext(), R.layout.spinner_item, mOtherReasonList);
        mOtherReasonSpn.setAdapter(aa8);

        otherSpnSelectLayout = findViewById(R.id.otherSpnSelectLayout);
        otherEditTextLayout = findViewById(R.id.otherEditTextLayout);

        mOtherReasonEt = (EditText) findViewById(R.id.mOtherReasonEt);

        // The reason list always starts with a placeholder, so more than one entry means at least
        // one reason was parsed from preferences and the spinner is shown; otherwise the user
        // types a free-text reason.
        if (mOtherReasonList.size() > 1) {
            otherSpnSelectLayout.setVisibility(View.VISIBLE);
            otherEditTextLayout.setVisibility(View.GONE);
        } else {
            otherSpnSelectLayout.setVisibility(View.GONE);
            otherEditTextLayout.setVisibility(View.VISIBLE);
        }

        //Working with accompanied
        workingWithAccompaniedLayout = findViewById(R.id.workingWithAccompaniedLayout);
        // The accompanied picker is wired and shown only when the preference flag is 0.
        // mWorkingWithTv is assigned only here, and its result callback is reached only through
        // this listener.
        if (isShowWorkingWithOnStartWork == 0) {
            mWorkingWithTv = (TextView) findViewById(R.id.mWorkingWithTv);
            mWorkingWithTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), Workingwith.class);
                    intent.putExtra("sel_ids", workingWithSelectedEmpIds);
                    intent.putExtra("sel_names", workingWithSelectedEmpNames);
                    // Passes the current selection so the picker can open with it, which lets
                    // repeated picks add to or replace earlier choices.
                    intent.putExtra("sel", "no");
                    OnActivityResultWorkingWith.launch(intent);
                }
            });
            workingWithAccompaniedLayout.setVisibility(View.VISIBLE);
        } else {
            workingWithAccompaniedLayout.setVisibility(View.GONE);
        }

        //SFC
        sfcLayout = findViewById(R.id.sfcLayout);
        mTodayWorkRouteTv = (TextView) findViewById(R.id.mTodayWorkRouteTv);
        mTodayWorkRouteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: city-wise SFC wins over multiple-route mode, and the plain
                // route list is used only when both flags are off.
                if (cityWiseSfc == 1) {
                    Intent intent = new Intent(getBaseContext(), SfcRouteSelectionActivity.class);
                    intent.putParcelableArrayListExtra("routeArrayList", mRouteList);
                    intent.putExtra("route", workingSelectedRoutes);
                    intent.putExtra("routeId", workingSelectedRouteIds);
                    OnActivityResultRouteCityWiseSfc.launch(intent);
                } else if (isMultipleModeEnabled == 1) {
                    String selectedDate = Utils.getDateOnly();
                    // The expense-route screen receives today's date converted by DataBaseHelper
                    // into its yyyy-MM-dd form.
                    String fdate = DataBaseHelper.convert_date_yyyy_MM_dd(selectedDate);
                    Intent i = new Intent(getBaseContext(), ExpenseRoute.class);
                    i.putExtra("date", fdate);
                    i.putExtra("ta_route_id", workingSelectedRouteIds);
                    i.putExtra("from", "start_work");
                    OnActivityResultMultipleRoute.launch(i);
                } else {
                    Intent intent = new Intent(getBaseContext(), RouteSelectionActivity.class);
                    intent.putParcelableArrayListExtra("routeArrayList", mRouteList);
                    onActivityResultRouteSelection.launch(intent);
                }
            }
        });

        //Traveling mode (SFC)
        travelingModeLayout = findViewById(R.id.travelingModeLayout);
        mTravelingModeSpn = (Spinner) findViewById(R.id.mTravelingModeSpn);
        ArrayAdapter aa4 = new ArrayAdapter(getBaseContext(), R.layout.spinner_item, mRouteModeList);
        mTravelingModeSpn.setAdapter(aa4);
        mTravelingModeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Position 0 is treated as the "nothing chosen" row, so the mode is cleared
                // instead of read from mRouteModeList.get(0).
                if (position == 0) {
                    workingSelectedTravelingModeId = 0;
                    workingSelectedTravelingMode = "";
                } else {
                    workingSelectedTravelingModeId = mRouteModeList.get(position).getMode_id();
                    workingSelectedTravelingMode = mRouteModeList.get(position).getMode_name();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    //For working with data selection
    ActivityResultLauncher<Intent> OnActivityResultWorkingWith = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        workingWithSelectedEmpIds = data.getStringExtra("sel_ids");
                        workingWithSelectedEmpNames = data.getStringExtra("sel_names");
                        // The returned names are shown only when an employee is selected; an id of
                        // "0" clears the field.
                        if (!workingWithSelectedEmpIds.equalsIgnoreCase("0")) {
                            mWorkingWithTv.setText(workingWithSelectedEmpNames);
                        } else {
                            mWorkingWithTv.setText(null);
                        }
                    }
                }
            });

    //City wise SFC data selection
    ActivityResultLauncher<Intent> OnActivityResultRouteCityWiseSfc = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        mTodayWorkRouteTv.setText(data.getStringExtra("route"));
                        // The route ids are kept both as the view's tag and in
                        // workingSelectedRouteIds, and the field is what todayWorking saves as
                        // route_id_text.
                        mTodayWorkRouteTv.setTag(data.getStringExtra("routeId"));
                        workingSelectedRoutes = data.getStringExtra("route");
                        workingSelectedRouteIds = data.getStringExtra("routeId");
                    }
                }
            });

    //Route selection
    ActivityResultLauncher<Intent> onActivityResultRouteSelection = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        workingSelectedRoutes = data.getStringExtra("selectRoute");
                        // If the screen returns no id, the route id falls back to 0.
                        workingSelectedRouteIds_2 = data.getIntExtra("selectRouteId", 0);
                        mTodayWorkRouteTv.setText(workingSelectedRoutes);
                    }
                }
            });

    //Multiple
    ActivityResultLauncher<Intent> OnActivityResultMultipleRoute = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        // A result that carries "fares_array" is ignored here, so only a plain
                        // route string updates the displayed route. The tag is reset to "0", and
                        // workingSelectedRouteIds is left as it was.
                        if (!data.hasExtra("fares_array")) {
                            mTodayWorkRouteTv.setText(data.getStringExtra("route"));
                            mTodayWorkRouteTv.setTag("0");
                            workingSelectedRoutes = data.getStringExtra("route");
                        }
                    }
                }
            });

    //Getting data from shared preferences
    private void getSessionData() {
        SharedPreferences mSharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        mHeadQuarterMainCity = mSharedPref.getString("city", "");
        // With no stored value the default "0" is split like any other entry, so the head-quarter
        // list then holds "0" plus the main city.
        String headQuarterCities = mSharedPref.getString("ho_cities", "0");
        String exStationCities = mSharedPref.getString("ex_station", "");
        String outStationCities = mSharedPref.getString("out_station", "");
        String otherReason = mSharedPref.getString("other_reason", "");
        isLotus = mSharedPref.getInt("is_lotus", 0);
        isShowWorkFromHome = mSharedPref.getInt("is_show_wfh", 0);
        isShowReturnToHo = mSharedPref.getInt("is_rho_enabled", 0);
        isGopal = mSharedPref.getInt("is_gopal", 0);
        isShowWorkingWithOnStartWork = mSharedPref.getInt("is_show_workingwith_on_start_work", 0);
        isSfcEnabled = mSharedPref.getInt("is_sfc_enabled", 0);
        // A stored value of 3 does not mean SFC; it turns SFC off and switches the route picker to
        // multiple-route mode instead.
        if (isSfcEnabled == 3) {
            isSfcEnabled = 0;
            isMultipleModeEnabled = 1;
        }
        isSfcModeEnabled = mSharedPref.getInt("is_sfc_mode_enabled", 0);
        cityWiseSfc = mSharedPref.getInt("city_wise_sfc", 0);

        // Splits on commas and trims the whitespace around them. For example, "Pune , Nashik,Pune"
        // plus main city "Pune" gives [Pune, Nashik, Pune, Pune], and the LinkedHashSet then
        // reduces it to [Pune, Nashik] in first-seen order.
        mHeadQuarterCityList = new ArrayList<String>(Arrays.asList(headQuarterCities.split("\\s*,\\s*")));
        mHeadQuarterCityList.add(mHeadQuarterMainCity);
        mHeadQuarterCityList = new ArrayList<>(new LinkedHashSet(mHeadQuarterCityList));
        for (String hq : mHeadQuarterCityList) {
            Log.w("------> headQuarter ", hq);
        }
        // An empty preference string still splits into one empty entry, so these spinners are
        // never without an item.
        mExStationCityList = new ArrayList<String>(Arrays.asList(exStationCities.split("\\s*,\\s*")));
        for (String ex : mExStationCityList) {
            Log.w("------> ExStation ", ex);
        }
        mOutStationCityList = new ArrayList<String>(Arrays.asList(outStationCities.split("\\s*,\\s*")));
        for (String os : mOutStationCityList) {
            Log.w("------> OutStation ", os);
        }
        // The transit list merges all three city lists, so transit from/to can be any known city;
        // duplicates are logged first and removed afterwards.
        mInTransitCityList.addAll(mHeadQuarterCityList);
        mInTransitCityList.addAll(mExStationCityList);
        mInTransitCityList.addAll(mOutStationCityList);
        for (String intransit : mInTransitCityList) {
            Log.w("------> InTransit ", intransit);
        }
        mInTransitCityList = new ArrayList<>(new LinkedHashSet(mInTransitCityList));

        // The placeholder stays at index 0. If the stored text is not a JSON array, for example
        // the empty default, the exception is logged and only the placeholder remains.
        mOtherReasonList.add("Select reason");
        try {
            JSONArray arr = new JSONArray(otherReason);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                mOtherReasonList.add(obj.getString("reason_text"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRouteList = Utils.getRouteData(dataBaseHelper);      //Getting Route list
        mRouteModeList = Utils.getModeData(dataBaseHelper);   //Getting route mode list

    }

    //For work reporting confirmation
    private void conformationCheck(int Action) {
        // Builds the dialog text from the action code, so the start button produces "Are you sure,
        // you want to start work?".
        String ConfText = "";
        String work = "";
        if (Action == startWorkAction) {
            work = "start";
        } else if (Action == updateWorkAction) {
            work = "update";
        } else if (Action == stopWorkAction) {
            work = "stop";
        }
        ConfText = "Are you sure, you want to " + work + " work?";
        new AlertDialog.Builder(mActivity)
                .setTitle("Today's Work")
                .setMessage(ConfText)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        todayWorking(Action);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    //Collect today work data
    private void todayWorking(int Action) {
        String selectedLocationType = "";
        String selectedLocation = "";
        // Chooses the location type and location from the current radio choice; only the
        // head-quarter, ex-station, out-station and transit branches read a spinner.
        if (mLocationType.equals(IsHeadQuarter)) {
            selectedLocationType = IsHeadQuarter;
            selectedLocation = headQuarterCitySpn.getSelectedItem().toString();
        } else if (mLocationType.equals(IsExStation)) {
            selectedLocationType = IsExStation;
            selectedLocation = exStationCitySpn.getSelectedItem().toString();
        } else if (mLocationType.equals(IsOutStation)) {
            selectedLocationType = IsOutStation;
            selectedLocation = outStationCitySpn.getSelectedItem().toString();
        } else if (mLocationType.equals(IsInTransit)) {
            selectedLocationType = IsInTransit;
            // Transit stores both cities in one field, from first, so choosing Pune then Nashik
            // saves "Pune,Nashik".
            selectedLocation = inTransitFromCitySpn.getSelectedItem().toString() + "," + inTransitToCitySpn.getSelectedItem().toString();
        } else if (mLocationType.equals(IsOther)) {
            String mReason = mOtherReasonEt.getText().toString().trim();
            // When the reason spinner is in use, its selection replaces the typed text, matching
            // the layout choice made in onCreate.
            if (mOtherReasonList.size() > 1) {
                mReason = mOtherReasonSpn.getSelectedItem().toString();
            }
            // The reason is embedded in the type, giving for example "Other[Leave]", while the
            // location falls back to the main city.
            selectedLocationType = "Other[" + mReason + "]";
            selectedLocation = mHeadQuarterMainCity;
        } else if (mLocationType.equals(IsWorkingFromHome)) {
            selectedLocationType = IsWorkingFromHome;
            selectedLocation = mHeadQuarterMainCity;
        } else if (mLocationType.equals(IsWorkingInOs)) {
            // Working in OS is saved with an empty location.
            selectedLocationType = IsWorkingInOs;
            selectedLocation = "";
        } else if (mLocationType.equals(IsReturnToHo)) {
            selectedLocationType = IsReturnToHo;
            selectedLocation = mHeadQuarterMainCity;
        }

        ContentValues cv = new ContentValues();
        cv.put("location_type", selectedLocationType);
        cv.put("location", selectedLocation);
        // Every action from this screen writes "0" for night stay.
        cv.put("IsNightStay", "0");
        cv.put("working_with_ids", workingWithSelectedEmpIds);
        cv.put("working_with_names", workingWithSelectedEmpNames);

        cv.put("route_id", workingSelectedRouteIds_2);
        cv.put("route_text", workingSelectedRoutes);
        cv.put("route_id_text", workingSelectedRouteIds);

        cv.put("mode_id", workingSelectedTravelingModeId);
        cv.put("mode_name", workingSelectedTravelingMode);

        Log.w("------>", cv.toString());

        // The day's row in login_today_status is what the rest of the app reads (start-work
        // checks, visit check-in, stopWorking); each change is queued for sync as "start_work".
        String today = Utils.getDateOnly();
        // If no location fix is available, both coordinates are saved as 0.
        Location here = new GpsTrackerCriteria(mActivity).getLocation();
        double lat = here == null ? 0 : here.getLatitude(), lng = here == null ? 0 : here.getLongitude();
        // Stop does not use the values built above. It passes "1" as the first argument only for
        // transit, plus the selected routes and coordinates, to stopWorking. A result of 0 or a
        // thrown exception leaves the screen open with the not-started alert; anything else closes
        // it.
        if (Action == stopWorkAction) {
            int stopped = 0;
            try {
                stopped = dataBaseHelper.stopWorking(mLocationType.equals(IsInTransit) ? "1" : "0", workingSelectedRoutes, lat, lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stopped == 0) {
                Utils.open_alert_dialog(mActivity, "", getString(R.string.you_have_not_started_working));
                return;
            }
            finish();
            return;
        }
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // Start acts as an upsert keyed on the date string: it updates today's row if one exists
        // and inserts a new row only when the update touched no rows.
        if (Action == startWorkAction) {
            cv.put("date", today);
            // TimeStamp is fixed to noon on today's date, while the real start time goes into
            // TimeStampStartWorking.
            cv.put("TimeStamp", today + " 12:00:00");
            cv.put("status_login", "P");
            cv.put("is_started_working", "1");
            cv.put("TimeStampStartWorking", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            cv.put("startwork_lat", String.valueOf(lat));
            cv.put("startwork_long", String.valueOf(lng));
            if (db.update("login_today_status", cv, "date = ?", new String[]{today}) == 0)
                db.insert("login_today_status", null, cv);
        } else if (db.update("login_today_status", cv, "date = ? AND is_started_working = '1'", new String[]{today}) == 0) {
            db.close();
            Utils.open_alert_dialog(mActivity, "", getString(R.string.you_have_not_started_working));
            return;
        }
        // Reached after a start or a successful update; moveToLast picks the last id returned when
        // more than one row shares today's date.
        try (Cursor c = db.rawQuery("SELECT id FROM login_today_status WHERE date = ?", new String[]{today})) {
            if (c.moveToLast()) {
                ContentValues change = new ContentValues();
                // The entry is queued unsynced under the "start_work" action and points at the row
                // id. Its dateCreated uses day-month-year order, unlike the start-time column.
                change.put("Action", "start_work");
                change.put("Is_Sync", "0");
                change.put("Work_id", c.getString(0));
                change.put("dateCreated", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
                db.insert("change_log", null, change);
            }
        }
        db.close();
        finish();
    }

}
