/*
 * Closes a visit work order. onCreate reads the intent extras and preferences, hides the save
 * button, tab strip and pager, and puts either a PrescribedNew or a PrescribedLotus fragment into
 * the frame. A click on the save button runs getDataFormFragments, which finds the two pager
 * fragments by tag. setDataToJson and setDataToJson_pro then write the prescribed and promoted
 * drugs into the shared jsonArrayfinal object. savedatatoDatabase stores that object, with
 * checkout time, locations and cell data, in the Workoder_today row for order_no, adds a close
 * entry to change_log and restarts the main screen. Back and home handling finish the activity
 * once the support back stack holds a single entry.
 */
package com.adapter;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.Melvero.DrugToDo;
import com.google.android.material.tabs.TabLayout;
import com.belnonia.DataBaseHelper;
import com.belnonia.GpsTrackerCriteria;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.fragments.PrescribedLotus;
import com.belnonia.fragments.PrescribedNew;
import com.belnonia.fragments.PromoteNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the toolbar save button, registered in onCreate, is
 * handled by onClick.
 */
public class CloseVisitNew extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    ActionBar actionBar;

    ViewPager viewPager;
    ViewPagerAdapter adapter;
    Button saveClient;


    /**
     * Filled from the MyPrefs preferences only when they contain a dbname key; otherwise these
     * stay null.
     */
    String Emp_id, Customer_id, division_id, supervised_emp, empidd;
    String dbname;
    String User_name;
    /**
     * Wo_id goes into the change_log entry as Work_id, while order_no selects the Workoder_today
     * row that savedatatoDatabase updates.
     */
    String Wo_id, order_no;
    /**
     * Set to "-1" when the extras lack group_order_no; left null when there are no extras at all.
     */
    String group_order_no;

    DataBaseHelper baseHelper_comm;

    String client_id;
    /**
     * Bundle.getInt yields 0 when the extra is missing.
     */
    int client_division_id;

    //variable to hold string name of location source mobile/gps/network
    String take_comman_lat_long_from = "NA";

    /**
     * Despite its name this is an object, not an array: it holds the keys "prescribed" and
     * "promoted", each a JSON array stored as a string. A later call to either setter replaces its
     * key, and savedatatoDatabase writes the whole object to close_visit_data.
     */
    JSONObject jsonArrayfinal = new JSONObject();

    //variable to hold value prescription and promotion both
    boolean is_promote_available = true;

    //when 1, the PrescribedLotus screen is shown
    int prescription_with_product_target = 0;

    /**
     * Read from preferences; the value 1 makes onCreate show PrescribedLotus instead of
     * PrescribedNew.
     */
    int is_lotus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_for_visits);


        // Extras may be null, and then Wo_id, order_no, client_id and group_order_no all stay
        // null.
        Bundle extra = this.getIntent().getExtras();
        baseHelper_comm = new DataBaseHelper(this);
        if (extra != null) {
            Wo_id = extra.getString("WoID");
            order_no = extra.getString("order");
            client_id = extra.getString("Client_id");

            client_division_id = extra.getInt("client_division_id");

            // Bundle.getBoolean returns false when the key is absent, so extras without this key
            // overwrite the field's default of true with false.
            is_promote_available = extra.getBoolean("is_promote_available");
            if (extra.containsKey("group_order_no"))
                group_order_no = extra.getString("group_order_no");
            else
                group_order_no = "-1";
            Log.d("Wo_id + order_no", Wo_id + "," + order_no);

        }
        Log.d("Wo_idorder_no", Wo_id + "," + order_no);

        SharedPreferences prfs = getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        // The dbname key gates every preference read, so is_lotus and
        // prescription_with_product_target stay 0 when it is missing.
        if (prfs.contains("dbname")) {

            User_name = (prfs.getString("username", null));
            supervised_emp = (prfs.getString("supervised_emp", ""));
            division_id = (prfs.getString("division_id", ""));

            Customer_id = (prfs.getString("customerId", ""));
            Emp_id = (prfs.getString("userId", ""));
            empidd = (prfs.getString("empID", null));
            dbname = (prfs.getString("dbname", ""));

            is_lotus = prfs.getInt("is_lotus", 0);
            prescription_with_product_target = prfs.getInt("prescription_with_product_target", 0);
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer);
        // The drawer from the shared layout is locked closed, so it cannot be swiped open on this
        // screen.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        saveClient = (Button) toolbar.findViewById(R.id.saveClient);
        saveClient.setOnClickListener(this);
        // The save button starts hidden, and onClick can only run after something makes it
        // visible.
        saveClient.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        // The adapter must be created here, because getDataFormFragments calls
        // adapter.getFragmentTag and relies on the page order set in setupViewPager.
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The tabs and pager are built but hidden; the visible content is the fragment placed in
        // R.id.frame below.
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);


        TextView txtdobCal = (TextView) toolbar.findViewById(R.id.txt);
        txtdobCal.setVisibility(View.VISIBLE);

        if (getResources().getBoolean(R.bool.isTablet))
            txtdobCal.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));

        txtdobCal.setText(R.string.visits);

        Fragment fragment = new PrescribedNew();

        // Either flag set to 1 picks PrescribedLotus; with both at 0 the default PrescribedNew
        // stays.
        if (is_lotus == 1 || prescription_with_product_target == 1) {
            fragment = new PrescribedLotus();
        }

        String fragmentTag = fragment.getClass().getName();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft_sing = fm.beginTransaction();
        // The transaction is added to the back stack, so the support back stack holds one entry
        // afterwards. onBackPressed and the home button rely on that count of 1 to finish the
        // activity instead of leaving an empty frame.
        ft_sing.replace(R.id.frame, fragment).addToBackStack(fragmentTag).commit();

        setTitle("");
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Page 0 is PrescribedNew and page 1 is PromoteNew; getDataFormFragments looks the fragments
     * up by exactly these positions.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new PrescribedNew(), getString(R.string.prescribe));
        adapter.addFrag(new PromoteNew(), getString(R.string.promote));

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveClient:

                getDataFormFragments();

                break;
        }
    }

    /**
     * Finds each pager page by the tag FragmentPagerAdapter gives it. A page the pager has not
     * created yet is not found, which leads to the alert dialog instead of a save.
     */
    private void getDataFormFragments() {
        PrescribedNew prescribedNew = (PrescribedNew) getSupportFragmentManager()
                .findFragmentByTag(adapter.getFragmentTag(R.id.tabanim_viewpager, 0));
        if (prescribedNew != null) {

            ArrayList<DrugToDo> drugsSelected = prescribedNew.getData();
            Log.d("drugsSelected", "" + drugsSelected.size());
            PromoteNew promoteNew = (PromoteNew) getSupportFragmentManager()
                    .findFragmentByTag(adapter.getFragmentTag(R.id.tabanim_viewpager, 1));
            if (promoteNew != null) {

                ArrayList<DrugToDo> drugToDoArrayList = promoteNew.getData();

                if (drugsSelected != null)
                    setDataToJson(drugsSelected);

                if (drugToDoArrayList != null)
                    setDataToJson_pro(drugToDoArrayList);

                // Runs only when both fragments were found; a null list from either fragment just
                // leaves that key out of jsonArrayfinal.
                savedatatoDatabase();
            } else
                DataBaseHelper.open_alert_dialog(CloseVisitNew.this, "", getString(R.string.something_went_wrong_try_again));
        } else
            DataBaseHelper.open_alert_dialog(CloseVisitNew.this, "", "Something went wrong.");


    }


    /**
     * Every step sits in one try block. If any step throws, the stack trace is printed and the
     * screen stays open. If the throw comes after the update but before the insert, the row is
     * updated with no change_log entry.
     */
    private void savedatatoDatabase() {

        try {

            JSONObject jsonChecklist_sub = new JSONObject();
            JSONObject jsonChecklist_CMKS = new JSONObject();
            JSONObject jsonChecklist_Others = new JSONObject();

            //merge all checklist parts into one feedback object
            JSONObject jsonChecklist = new JSONObject();
            // Copies every key of the three parts into one object; a key present in more than one
            // part takes the value of the last part, and empty parts are skipped.
            for (JSONObject checklistPart : new JSONObject[]{jsonChecklist_sub, jsonChecklist_CMKS, jsonChecklist_Others}) {
                if (checklistPart.length() != 0) {
                    Iterator<String> keys = checklistPart.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        jsonChecklist.put(key, checklistPart.get(key));
                    }
                }
            }

            JSONArray jsonarray = new JSONArray();


            // Device local time in the pattern yyyy-MM-dd HH:mm:ss, for example 2020-01-31
            // 14:05:09, stored as checkout_time.
            String checkout_time_local_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

            String mnc = "0";
            String mcc = "0";
            int lac = 0;
            int cid = 0;
            // The cell fields keep their 0 and "0" defaults when neither location permission is
            // granted or when any call here throws, because the exception is swallowed.
            try {

                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                GsmCellLocation cellLocation;

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                } else {

                    cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    String networkOperator = telephonyManager.getNetworkOperator();

                    if (networkOperator != null) {
                        // The operator string starts with the three-digit mobile country code, and
                        // the rest is the network code; for example "310260" gives mcc "310" and
                        // mnc "260".
                        mcc = networkOperator.substring(0, 3);
                        mnc = networkOperator.substring(3);
                        cid = cellLocation.getCid();
                        lac = cellLocation.getLac();
                    }

                }
            } catch (Exception ignored) {

            }

            GpsTrackerCriteria gpsTrackerCriteria = new GpsTrackerCriteria(this);
            Location locationMobile = gpsTrackerCriteria.getLocation();
            Location locationGps, locationNetwork;

            // "0.0,0.0" and an empty time are the values stored when the combined tracker returns
            // no location.
            String checkout_time_lat_long = "0.0,0.0";
            String checkout_Source_Time = "";

            //location received from the combined location tracker
            if (locationMobile != null) {
                double latitude = locationMobile.getLatitude();
                double longitude = locationMobile.getLongitude();
                // Builds a "latitude,longitude" string from the doubles; for example 12.5 and
                // 77.25 become "12.5,77.25".
                checkout_time_lat_long = latitude + "," + longitude;
                // The provider name is stored as closed_source; take_comman_lat_long_from keeps
                // "NA" when there is no location.
                take_comman_lat_long_from = locationMobile.getProvider();

                // Location.getTime is the fix time in epoch milliseconds; it is formatted in local
                // time with the same pattern as the checkout time.
                Date date = new Date(locationMobile.getTime());
                checkout_Source_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);

            }

            //location received from GPS using coordinates
            String checkouttime_loc_from_gps = "0.0,0.0", checkouttime_loc_from_gps_time = "";

            // GPS and network fixes are read separately from the combined one, so each source gets
            // its own coordinates and time columns.
            locationGps = gpsTrackerCriteria.getLocation_gps(this);
            locationNetwork = gpsTrackerCriteria.getLocation_network(this);

            if (locationGps != null) {
                double latitude = locationGps.getLatitude();
                double longitude = locationGps.getLongitude();
                checkouttime_loc_from_gps = latitude + "," + longitude;

                Date date = new Date(locationGps.getTime());
                checkouttime_loc_from_gps_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);

            }


            //location received from Network using coordinates
            String checkouttime_loc_from_network = "0.0,0.0", checkouttime_loc_from_network_time = "";

            if (locationNetwork != null) {
                double latitude = locationNetwork.getLatitude();
                double longitude = locationNetwork.getLongitude();
                checkouttime_loc_from_network = latitude + "," + longitude;

                Date date = new Date(locationNetwork.getTime());
                checkouttime_loc_from_network_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);

            }

            // These fixed answers are put after the merge, so they replace any same-named keys
            // that came from the checklist parts.
            jsonChecklist.put("Was the doctor ready for trial?", "Yes");
            jsonChecklist.put("Other Notes", "");

            // The feedback is stored as a one-element JSON array that wraps the merged object.
            jsonarray.put(jsonChecklist);

            ContentValues cv = new ContentValues();
            cv.put("feddback_json", jsonarray.toString() + "");
            cv.put("status", "50");
            cv.put("is_sync", "0");
            cv.put("checkout_time", checkout_time_local_time);
            cv.put("checkout_latitude_longitude", checkout_time_lat_long);
            cv.put("closed_network", checkouttime_loc_from_network);
            cv.put("closed_gps", checkouttime_loc_from_gps);

            cv.put("closed_source", take_comman_lat_long_from);
            cv.put("closed_mnc", mnc);
            cv.put("closed_mcc", mcc);
            cv.put("closed_lac", lac);
            cv.put("closed_cellid", cid);
            cv.put("closed_source_time", checkout_Source_Time);
            cv.put("closed_gps_time", checkouttime_loc_from_gps_time);
            cv.put("closed_network_time", checkouttime_loc_from_network_time);
            cv.put("close_visit_data", jsonArrayfinal.toString());

            Log.d("closeWork", "closework " + Wo_id + ",," + cv.toString());


            SQLiteDatabase db = baseHelper_comm.getWritableDatabase();
            // Updates every Workoder_today row whose order_no matches; no row changes when none
            // matches, and the method goes on to the log insert anyway.
            db.update("Workoder_today", cv, "order_no = ?", new String[]{String.valueOf(order_no)});

            db.close();


            // The change_log date uses day-month-year order (dd-MM-yyyy HH:mm:ss), unlike the
            // year-first pattern of checkout_time.
            String dateCreated = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
            // The same ContentValues is reused, so it has to be cleared to keep the Workoder_today
            // columns out of the change_log insert.
            cv.clear();
            cv.put("Action", "close");
            cv.put("Is_Sync", "0");
            cv.put("dateCreated", dateCreated);
            cv.put("Work_id", Wo_id);

            db = baseHelper_comm.getWritableDatabase();
            db.insert("change_log", null, cv);
            db.close();


            Toast.makeText(this, getString(R.string.visit_closed_msg), Toast.LENGTH_SHORT).show();

            // NEW_TASK together with CLEAR_TASK starts MainActivityDrawer as the only activity in
            // a fresh task, and finish() closes this screen as well.
            Intent resultIntent = new Intent(CloseVisitNew.this, MainActivityDrawer.class);
            //start the main screen as a fresh task, clearing the existing stack
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(resultIntent);
            finish();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Keeps only items whose getIsPromoted is true, so each stored entry has promoted=true next to
     * drug_name and qty. An item that throws is skipped. The array is stored as a string under
     * "promoted"; for example, three items with one promoted give a one-element array, and none
     * promoted give "[]".
     */
    private void setDataToJson_pro(ArrayList<DrugToDo> drugToDoArrayList) {
        JSONArray jsonArrayDrugname;
        jsonArrayDrugname = new JSONArray();

        for (int i = 0; i < drugToDoArrayList.size(); i++) {
            JSONObject json = new JSONObject();
            try {


                if (drugToDoArrayList.get(i).getIsPromoted()) {

                    json.put("drug_name", drugToDoArrayList.get(i).getDrugName());
                    json.put("qty", drugToDoArrayList.get(i).getQty_product());
                    json.put("promoted", drugToDoArrayList.get(i).getIsPromoted());

                    jsonArrayDrugname.put(json);
                }


            } catch (Exception e) {
            }

        }
        try {
            jsonArrayfinal.put("promoted", jsonArrayDrugname.toString());
        } catch (Exception e) {
        }


    }

    /**
     * Same pattern as setDataToJson_pro, for prescribed items: each entry holds drug_name and
     * is_top_five and goes into the string under "prescribed".
     */
    private void setDataToJson(ArrayList<DrugToDo> drugToDoArrayList) {
        JSONArray jsonArrayDrugname;
        jsonArrayDrugname = new JSONArray();
        for (int i = 0; i < drugToDoArrayList.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                if (drugToDoArrayList.get(i).getIsPrescribed()) {
                    json.put("drug_name", drugToDoArrayList.get(i).getDrugName());

                    json.put("is_top_five", drugToDoArrayList.get(i).getIsTopFive());

                    jsonArrayDrugname.put(json);
                }


            } catch (Exception e) {
            }

        }
        try {
            jsonArrayfinal.put("prescribed", jsonArrayDrugname.toString());
        } catch (Exception e) {
        }


    }

    /**
     * Always returns true, so the home item is treated as handled. With one support back stack
     * entry it calls onBackPressed, which finishes the activity, and then calls finish again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d("fragmentCount", "" + getSupportFragmentManager().getBackStackEntryCount());
                // With the single fragment added in onCreate the count is 1, so this branch is the
                // one normally taken.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    onBackPressed();
                    finish();
                } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    finish();

                } else if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();

                } else {
                    super.onBackPressed();
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * With the count of 1 left by onCreate, back finishes the activity. Otherwise the pop and the
     * super call act on the framework fragment manager and on the default back behavior.
     */
    @Override
    public void onBackPressed() {

        Log.d("fragmentCount", "" + getSupportFragmentManager().getBackStackEntryCount());

        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();

        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();

        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Keeps the fragments and titles in two parallel lists that addFrag grows together, so
     * position i in one list matches position i in the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Rebuilds the tag that FragmentPagerAdapter gives a page it adds; for a pager id of 7 and
         * position 1 it returns "android:switcher:7:1".
         */
        private String getFragmentTag(int viewPagerId, int fragmentPosition) {
            return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
        }
    }

}
