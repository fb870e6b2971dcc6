package com.belnonia.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.beats.BeatActivity;
import com.belnonia.firm_selection.FirmSelectionActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Promptive_bribeno extends Fragment {
    ActivityResultLauncher<Intent> someActivityResultLauncher;
    ActivityResultLauncher<Intent> someActivityResultClient;
    public calAdapter adapter;
    GridView gridview;
    ArrayList<TourToDo> tourToDos_arr;
    ArrayList<String> tourToDos_date;
    HashMap<String, Integer> map;
    StringBuilder city;
    int checkboxid;
    Dialog dialog;
    StringBuilder deviatedcity;
    String cityForDeviation;
    ArrayList<String> dateArray_Holiday, dateArray_Leave;
    HashMap<String, String> hashMap;
    StringBuilder cc;
    HashMap<String, Boolean> hashMap_citySelected;
    boolean ff;
    String action;
    int beat_flag=0;
    ImageView next;
    String is_approved_m;
    int is_tour_with_firm=0;


    /**
     * Two-step dialog for one date: pick zones, then cities in those zones. extension_city is the
     * comma list of cities already on the plan; null becomes "nocity" so the split still yields
     * one entry.
     */
    private void popup_for_after_dates_add_visit(final String date, String action, String extension_city) {

        if (extension_city == null) {
            extension_city = "nocity";
        }
        this.action = action;
        String[] selected_city = extension_city.split(",");
        final ArrayList<String> city_already = new ArrayList<>();
        if (selected_city != null && selected_city.length > 0) {
            for (int i = 0; i < selected_city.length; i++) {
                city_already.add(selected_city[i]);
            }
        }

        String zones_name1 = this.getActivity()
                .getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("zones_name", null);
        String[] zones_name = zones_name1.split(",");
        final ArrayList<String> zone_array = new ArrayList<>();
        for (int i = 0; i < zones_name.length; i++) {
            zone_array.add(zones_name[i]);
        }
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        dialog.getWindow().setLayout(-1, -2);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView header = dialog.findViewById(R.id.Header);
        final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.check_layout);
        String text = getString(R.string.select_zone_add_vist);
        header.setText(text);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                dialog.cancel();
            }
        });


        // Zone checkboxes get consecutive ids starting at 500 so they can be looked up again on OK
        this.checkboxid = 500;
        for (int i2 = 0; i2 < zone_array.size(); i2++) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(zone_array.get(i2));
            checkBox.setId(this.checkboxid);
            this.checkboxid++;
            linearLayout.addView(checkBox);
            if (getResources().getBoolean(R.bool.isTablet)) {
                checkBox.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                checkBox.setPadding(10, 0, 0, 10);
            }
        }
        if (zone_array.size() > 1) {
            dialog.show();
        } else {
            dialog.show();
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view4) {
                Promptive_bribeno tourPlanForCities;
                Promptive_bribeno tourPlanForZone;
                Promptive_bribeno tourPlan = Promptive_bribeno.this;
                tourPlan.city = new StringBuilder();
                boolean anyChecked = false;
                // Walks the same ids given out above, 500 up to but not including checkboxid.
                // Three zones give ids 500, 501 and 502 and leave checkboxid at 503, so checkboxid
                // must not change between building and reading the boxes.
                for (int checkboxid1 = 500; checkboxid1 < Promptive_bribeno.this.checkboxid; checkboxid1++) {
                    CheckBox cb = (CheckBox) dialog.findViewById(checkboxid1);
                    if (cb.isChecked()) {
                        if (Promptive_bribeno.this.city.length() > 0) {
                            Promptive_bribeno.this.city.append(",");
                        }
                        tourPlanForZone = Promptive_bribeno.this;
                        anyChecked = true;
                        // Each zone is wrapped as upper('name') and comma-joined. Zones North and
                        // East give "upper('North'),upper('East')", which is what getCities
                        // receives.
                        tourPlanForZone.city.append("upper('" + cb.getText().toString() + "')");
                    }
                }
                if (!anyChecked) {
                    Toast.makeText(Promptive_bribeno.this.getActivity(), Promptive_bribeno.this.getString(R.string.please_selecte_zone), 1).show();
                    return;
                }
                ((LinearLayout)dialog.findViewById(R.id.searchlay)).setVisibility(View.VISIBLE);
                EditText searchCity = (EditText)dialog.findViewById(R.id.search);
                searchCity.setVisibility(View.VISIBLE);

                tourPlanForCities = Promptive_bribeno.this;
                tourPlanForCities.getCities(tourPlanForCities.city, linearLayout, dialog,city_already,searchCity);
                dialog.show();
                TextView header = dialog.findViewById(R.id.Header);
                header.setText(R.string.select_city_add_visits);
                Button deleteSelection = dialog.findViewById(R.id.btnOk);
                // The OK button is rebound here, so from now on it confirms cities rather than
                // zones.
                deleteSelection.setOnClickListener(view12 -> {

                    cc = new StringBuilder();
                    Iterator<Map.Entry<String, Boolean>> it = hashMap_citySelected.entrySet().iterator();
                    String selectedCitiesForOnline = "";
                    while(it.hasNext()) {
                        Map.Entry<String, Boolean> entry = it.next();
                        System.out.println(entry.getKey() + " = " + entry.getValue());
                        Log.d("KeyValueT", "Tour " + entry.getKey() + " " + entry.getValue());
                        if (hashMap_citySelected.get(entry.getKey())) {
                            // ff is only ever set to true here; nothing in this method clears it.
                            ff = true;
                            if (cc.length() > 0) {
                                cc.append(",");
                                selectedCitiesForOnline = selectedCitiesForOnline + "," + entry.getKey();
                            } else {
                                selectedCitiesForOnline = selectedCitiesForOnline + entry.getKey();
                            }
                            cc.append(entry.getKey());
                        } else {
                            Log.d("KeyValueT", "else");
                        }

                        // Every entry is removed once read, so the selection is consumed by each
                        // press. A second press without new picks finds an empty map and shows the
                        // select-city message.
                        it.remove();
                    }

                    if (cc.length() == 0) {
                        Toast.makeText(getActivity(),"Please select city", Toast.LENGTH_SHORT).show();
                    }else {

                        // New cities are the chosen ones not already planned. With planned "A,B"
                        // and chosen "B,C", deviatedcity is "C" and cityForDeviation becomes
                        // "C,A,B"; with no new city it becomes ",A,B", and with no planned list it
                        // is "C,nocity".
                        String[] selected_city = selectedCitiesForOnline.split(",");
                        deviatedcity = new StringBuilder();
                        for (int i = 0; i < selected_city.length; i++) {
                            if (!city_already.contains(selected_city[i])) {
                                if (deviatedcity.length() > 0) {
                                    deviatedcity.append(",");

                                }
                                deviatedcity.append(selected_city[i]);

                            }

                        }
                        cityForDeviation = deviatedcity.toString();
                        if (city_already != null && city_already.size() > 0) {
                            String tour_city = TextUtils.join(",", city_already);

                            cityForDeviation = deviatedcity.toString() + "," + tour_city;

                        }
                        // When is_approved_m is "1", the visit is recorded with action "deviation"
                        // instead of the action passed in.
                        if (is_approved_m.equalsIgnoreCase("1")) {

                            Promptive_bribeno.this.action = "deviation";
                        }

                        if (ff == true) {
                            // Three routes follow. A beat picker or a firm picker returns through
                            // its launcher; otherwise nextProcess is called at once with empty
                            // beat and firm ids.
                            if (beat_flag == 1) {
                                dialog.cancel();

                                String selectBeatId = "", selectBeatName = "", date_ = date;

                                Intent sds = new Intent(getActivity(), BeatActivity.class);
                                sds.putExtra("selectCity", cc.toString());
                                sds.putExtra("selectBeatId", selectBeatId);
                                sds.putExtra("selectBeatName", selectBeatName);
                                sds.putExtra("date", date_);
                                someActivityResultLauncher.launch(sds);

                            } else if (is_tour_with_firm==1) {
                                selectFirmForTour(date,cc.toString(),"","");
                            } else {
                                String selectFirmId="", selectFirmName="";
                                String selectBeatId="", selectBeatName="";
                                nextProcess(selectBeatId, selectBeatName, selectFirmId, selectFirmName, date);
                            }

                        } else {
                            Toast.makeText(getActivity(),getString(R.string.please_select_city), Toast.LENGTH_LONG).show();
                        }
                    }


                });
            }
        });
    }
    /**
     * Opens firm selection for the date and cities; the result arrives through
     * someActivityResultClient.
     */
    private void selectFirmForTour(String date,String city,String beatId,String beatName){
        Intent i = new Intent(getActivity(), FirmSelectionActivity.class);
        i.putExtra("date", date);
        i.putExtra("selectCity", city);
        i.putExtra("selectBeatId", beatId);
        i.putExtra("selectBeatName", beatName);
        someActivityResultClient.launch(i);


    }




    /**
     * Reloads holidays, leave days and the tour plan from the local database and redraws the
     * calendar grid.
     */
    private void TourDeviationProcess(StringBuilder city) {

        DataBaseHelper dbh = new DataBaseHelper(getActivity());
        SQLiteDatabase sdb = dbh.getWritableDatabase();
        String[] city_array = city.toString().split(",");
        String passvalue = "";


        for (int i = 0; i < city_array.length; i++) {
            if (i == 0) {
                passvalue = "upper('" + city_array[i] + "')";

            } else {
                passvalue = passvalue + ",upper('" + city_array[i] + "')";
            }


        }
        dateArray_Holiday = new ArrayList<>();
        Cursor c5 = sdb.rawQuery("SELECT * FROM holiday", null);
        if (c5.moveToFirst()) {
            do {

                dateArray_Holiday.add(c5.getString(c5.getColumnIndex("holiday_date")));
            }
            while (c5.moveToNext());
        }
        Cursor cursor11 = sdb.rawQuery("Select is_approved,status_login,date,leave_status From login_today_status", null);
        if (cursor11.moveToFirst()) {
            do {
                String status_day = cursor11.getString(cursor11.getColumnIndex("status_login"));
                String leave_approved_status = cursor11.getString(cursor11.getColumnIndex("leave_status"));
                // HDL, MDL and FDL statuses mark a leave day. Any other status is still kept in
                // hashMap when leave_status is set to something other than "0".
                if (status_day.equalsIgnoreCase("HDL") || status_day.equalsIgnoreCase("MDL") || status_day.equalsIgnoreCase("FDL")) {
                    // dateArray_Leave and hashMap must already exist here; dateArray_Leave is only
                    // created further down when still null.
                    dateArray_Leave.add(cursor11.getString(cursor11.getColumnIndex("date")));
                    hashMap.put(cursor11.getString(cursor11.getColumnIndex("date")), cursor11.getString(cursor11.getColumnIndex("leave_status")));

                } else {
                    if (leave_approved_status != null && !leave_approved_status.equalsIgnoreCase("0") && !leave_approved_status.equalsIgnoreCase("")) {
                        hashMap.put(cursor11.getString(cursor11.getColumnIndex("date")), cursor11.getString(cursor11.getColumnIndex("leave_status")));

                    }
                }
            }
            while (cursor11.moveToNext());
        }

        Cursor cursor = sdb.rawQuery("SELECT * FROM bribeno", null);

        // With an empty bribeno the adapter is left as it was, but the success toast still
        // shows.
        if (cursor.moveToFirst()) {

            tourToDos_arr = new ArrayList<>();
            tourToDos_date = new ArrayList<>();
            map = new HashMap<>();
            do {

                String city_text = cursor.getString(cursor.getColumnIndex("city"));
                String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
                String date_created = cursor.getString(cursor.getColumnIndex("date_created"));
                String deviation_reason = cursor.getString(cursor.getColumnIndex("deviation"));
                String is_approved = cursor.getString(cursor.getColumnIndex("is_approved"));
                int is_deviation_approved = cursor.getInt(cursor.getColumnIndex("is_deviation_approved"));
                TourToDo tourToDo = new TourToDo(city_text, visit_date, date_created, deviation_reason, is_approved);
                tourToDo.setIs_deviation_approved(is_deviation_approved);
                String cl_ids = cursor.getString(cursor.getColumnIndex("client_ids"));
                if(cl_ids==null){
                    tourToDo.setClient_ids("");
                }else {
                    tourToDo.setClient_ids(cl_ids);

                }
                tourToDos_arr.add(tourToDo);
                tourToDos_date.add(visit_date);
                // is_approved must parse as an integer. A repeated visit_date keeps the last row's
                // value.
                map.put(visit_date, Integer.parseInt(is_approved));

            } while (cursor.moveToNext());


            if (dateArray_Leave == null) {
                dateArray_Leave = new ArrayList<>();
            }
            adapter.setItems(tourToDos_date, dateArray_Holiday, dateArray_Leave,hashMap);

            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter);


        }
        sdb.close();
        Toast.makeText(getActivity(),"Tour deviation/city added successfully", Toast.LENGTH_LONG).show();
    }

    /**
     * Tells whether any city in cityForDeviation belongs to the station list for status_key. "HO"
     * checks the ex_station list, "ES" checks the home city plus ho_cities, and any other key
     * gives false.
     */
    private boolean checkDeviatedCityInStartWork(String status_key) {
        SharedPreferences sh = requireContext().getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        String ex_station_text = sh.getString("ex_station", "");
        String city = sh.getString("city", "");
        String ho_cities_list = sh.getString("ho_cities","0");
        ArrayList<String> allStations = new ArrayList<>();
        try {
            // Substring test on the raw string: the home city is added only if its text occurs
            // nowhere in ho_cities.
            if(!ho_cities_list.contains(city)){
                allStations.add(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ho_cities_list != null && !ho_cities_list.equalsIgnoreCase("")) {
            String[] citylist = ho_cities_list.split(",");
            for (int i=0;i<citylist.length;i++){
                // A ho_cities value of "0", the default when unset, adds no cities.
                if(!ho_cities_list.equalsIgnoreCase("0")) {
                    if (!allStations.contains(citylist[i])) {
                        allStations.add(citylist[i]);
                    }
                }
            }

        }
        // cityForDeviation must have been set by the city dialog first. Matches are exact and
        // case-sensitive against each comma-separated entry.
        String[] dev_arr = cityForDeviation.split(",");
        List<String> ex_arr = Arrays.asList(ex_station_text.split(","));
        Log.w("cityForDeviation ", cityForDeviation);
        if (status_key.equals("HO")) {
            for (String dev_val : dev_arr) {

                if (ex_arr.contains(dev_val)) {
                    return true;
                }
            }

        } else if (status_key.equals("ES")) {


            for (String dev_val : dev_arr) {
                if (allStations.contains(dev_val)) {
                    return true;
                }
            }
        }
        return false;
    }
}
