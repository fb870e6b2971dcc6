/*
 * Lets the user build a list of travel routes or cities for an expense entry and returns that list
 * to the calling screen. Two session flags choose the mode. In route mode, routes are read from
 * the local route_cities table or fetched from the server, and the server result is cached locally
 * when the screen is opened for start_work. In city mode, a comma-separated city list is fetched
 * for the given date. The picker dialog, the list adapter's remove callback and the preselection
 * logic all share string_selected_list, fares_array and the lowercased from/to city lists, which
 * must stay aligned by position.
 */
package com.belnonia.expenses;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.RoutePoJo;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click handler, network callback and list-row remove callback, so every entry
 * point updates the same selection fields.
 */
public class ExpenseRoute extends AppCompatActivity implements View.OnClickListener, ApiCallInterface, ExpenseRouteListRowAdapter.RemoveItem {

    ExpenseRouteListRowAdapter expenseRouteListRowAdapter;
    Button btnOk, btnCancel;
    /**
     * Texts offered in the picker. It grows as data loads, and open_pop_up and the search filter
     * rebuild it from scratch each time.
     */
    ArrayList<String> strings_city = new ArrayList<>();
    /**
     * Cities split from the server reply in city mode. It stays null in route mode, so the picker
     * falls back to it only when routePoJos is empty.
     */
    String[] city_array_server;
    /**
     * Lowercased from-cities of the routes already chosen. The OK button refuses a second route
     * that starts in the same city.
     */
    ArrayList<String> route_from_cities = new ArrayList<>();
    ArrayList<String> route_to_cities = new ArrayList<>();

    LinearLayout add_btn_initial;
    /**
     * Runs parallel to strings_city: entry i holds the position in routePoJos (or
     * city_array_server) of the item shown at position i, and it becomes that radio button's tag.
     */
    ArrayList<Integer> strings_city_index = new ArrayList<>();
    /**
     * Texts shown in the result list and joined with commas into the "route" extra. In route mode,
     * index i here is meant to describe fares_array entry i.
     */
    ArrayList<String> string_selected_list = new ArrayList<>();
    ArrayList<RoutePoJo> routePoJos;
    /**
     * Route objects chosen so far, in the same order as string_selected_list. Returned as the
     * "fares_array" extra only when non-empty.
     */
    ArrayList<RoutePoJo> fares_array = new ArrayList<>();
    AsyncCalls asyncCalls;
    String date;
    DataBaseHelper dataBaseHelper;
    String from;
    CheckBox overnight_stay;
    /**
     * ta_route_id is a comma-separated list of route ids to preselect, and route_cities is a
     * comma-separated list of city names to preselect. Each defaults to "0" when absent or empty.
     */
    String ta_route_id, route_cities;
    ListView lstmain;

    /**
     * Reads the required "date" and "from" extras, so the Intent must carry both, with "from"
     * non-null. It then wires the buttons, works out the mode from the session flags and starts
     * the first data load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBaseHelper = new DataBaseHelper(this);
        Bundle extras = getIntent().getExtras();
        date = extras.getString("date");
        from = extras.getString("from");

        setContentView(R.layout.for_route_tour_new);
        add_btn_initial = findViewById(R.id.add_btn_initial);
        btnOk = findViewById(R.id.btnOk);
        btnCancel = findViewById(R.id.btnCancel);
        TextView headeremail = findViewById(R.id.headeremail);
        lstmain = findViewById(R.id.lstmain);
        TextView txtAddCity = findViewById(R.id.txtAddCity);
        overnight_stay = findViewById(R.id.overnight_stay);
        // The start_work flow has no overnight option and uses the route-selection heading.
        if (from.equals("start_work")) {
            overnight_stay.setVisibility(View.GONE);
            headeremail.setText(getString(R.string.select_route));
        }
        add_btn_initial.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        int is_visit_wise_ta_enabled = SessionManager.getValueInt(ExpenseRoute.this, "is_visit_wise_ta_enabled");
        // The preselected route ids are read only in route mode. In city mode ta_route_id always
        // falls back to "0".
        if (SessionManager.getValueInt(this, "TA_with_SFC") == 1 || is_visit_wise_ta_enabled == 1) {
            txtAddCity.setText(getString(R.string.add_route));

            if (extras.containsKey("ta_route_id")) {
                ta_route_id = extras.getString("ta_route_id");
            }
        }

        if (ta_route_id == null || ta_route_id.equals("")) {
            ta_route_id = "0";
        }

        if (extras.containsKey("ta_route_city")) {
            route_cities = extras.getString("ta_route_city");
        }

        if (route_cities == null || route_cities.equals("")) {
            route_cities = "0";
        }
        Log.d("CheckRoute", "ta_route_id " + ta_route_id + " " + route_cities);

        // Checking the box only shows a reminder that cannot be dismissed by tapping outside;
        // unchecking does nothing. The checkbox state is read later by redirect.
        overnight_stay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ExpenseRoute.this);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage(R.string.enter_final_destination);
                alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
                alertDialogBuilder.show();
            }
        });

        // Same mode choice as the add button uses for a retry. For start_work, route mode tries
        // the local table first and reaches the server only when that table is empty.
        if (SessionManager.getValueInt(this, "TA_with_SFC") == 1 || is_visit_wise_ta_enabled == 1) {
            if (from.equals("start_work")) {
                getDataFromLocal();
            } else {
                callApiGetRoutes();
            }
        } else {
            callApiGetCities();
        }
    }

    /**
     * Rebuilds routePoJos from every route_cities row that has a from_city, builds a display text
     * for each, and preselects the routes whose ids appear in ta_route_id. If the table yields no
     * routes, it hands off to callApiGetRoutes instead.
     */
    private void getDataFromLocal() {
        String query = "SELECT * FROM route_cities WHERE from_city NOT NULL";
        Cursor c = dataBaseHelper.getWritableDatabase().rawQuery(query, null);
        // Clearing instead of replacing keeps the same list object across reloads. Each row's
        // index is its position in this list, which the picker relies on.
        if (routePoJos == null) {
            routePoJos = new ArrayList<>();
        } else {
            routePoJos.clear();
        }
        String route_city_name = "";
        String from_city = "0", to_city = "0";
        int i = 0;
        if (c.moveToFirst()) {
            do {
                route_city_name = "";
                from_city = c.getString(c.getColumnIndex("from_city"));
                to_city = c.getString(c.getColumnIndex("to_city"));
                // A missing, empty or literal "null" city is normalised to "0", and "0" means "no
                // city" in every later check.
                if (from_city == null || from_city.equalsIgnoreCase("") || from_city.equalsIgnoreCase("null")) {
                    from_city = "0";
                }
                if (to_city == null || to_city.equalsIgnoreCase("") || to_city.equalsIgnoreCase("null")) {
                    to_city = "0";
                }
                String cities = c.getString(c.getColumnIndex("cities"));
                if (!cities.equalsIgnoreCase("")) {
                    cities = "\n" + cities;
                } else {
                    cities = "";
                }

                String from_city_const = "";
                if (!from_city.equalsIgnoreCase("0")) {
                    from_city_const = "\nFromCity-" + from_city;
                }
                String to_city_const = "";
                if (!to_city.equalsIgnoreCase("0")) {
                    to_city_const = "\nToCity-" + to_city;
                }
                // Example: route "R1", cities "A,B", distance "12", from "X", to "0" gives
                // "R1\nA,B\n<distance label>-12\nFromCity-X ". The to-city part is empty, leaving
                // only the separating space.
                route_city_name = c.getString(c.getColumnIndex("route")) + cities + "\n" + getString(R.string.distance_in_km) + "-" + c.getString(c.getColumnIndex("distance")) + from_city_const + " " + to_city_const;
                RoutePoJo routePoJo = new RoutePoJo(c.getInt(c.getColumnIndex("route_id")), c.getString(c.getColumnIndex("route")),
                        route_city_name,
                        c.getString(c.getColumnIndex("fares")), c.getString(c.getColumnIndex("cities")));
                // The index equals this object's position in routePoJos, because the list was
                // cleared above and i starts at 0.
                routePoJo.setIndex(i);
                i++;
                Log.d("CheckRoute", "route_city_name " + route_city_name);
                String distance = c.getString(c.getColumnIndex("distance"));
                if (distance.equalsIgnoreCase("")) {
                    distance = "0";
                }
                routePoJo.setDistance(distance);
                routePoJo.setFrom_city(from_city);
                routePoJo.setTo_city(to_city);
                strings_city.add(route_city_name);
                routePoJos.add(routePoJo);
                // Before Android N, streams are unavailable, so preselection checks each row as it
                // is read. The row's id is compared as text with the split ids, so "3,7" selects
                // rows with route_id 3 and 7.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    List<String> stringList = Arrays.asList(ta_route_id.split(","));
                    Log.d("CheckRoute", "in loop ta_route_id " + ta_route_id + " route id" + c.getString(c.getColumnIndex("route_id")));
                    if (stringList.contains(c.getString(c.getColumnIndex("route_id")))) {
                        string_selected_list.add(route_city_name);
                        if (routePoJos != null) {
                            fares_array.add(routePoJo);
                            if (!routePoJo.getFrom_city().equalsIgnoreCase("0")) {
                                if (!route_from_cities.contains(routePoJo.getFrom_city().toLowerCase())) {
                                    route_from_cities.add(routePoJo.getFrom_city().toLowerCase());
                                }
                            }
                            if (!routePoJo.getTo_city().equalsIgnoreCase("0")) {
                                if (!route_to_cities.contains(routePoJo.getTo_city().toLowerCase())) {
                                    route_to_cities.add(routePoJo.getTo_city().toLowerCase());
                                }
                            }
                        }
                    }
                }
            } while (c.moveToNext());
        }
        c.close();
        // On Android N and later, preselection runs after loading, once per id in ta_route_id
        // order. For each id, the first route with a matching id is taken, so the selection
        // follows the order of the ids rather than the order of the table.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<String> stringList = Arrays.asList(ta_route_id.split(","));
            for (String str_id : stringList) {
                List<RoutePoJo> results =
                        routePoJos.stream().
                                filter(routePoJo -> String.valueOf(routePoJo.getRoute_id()).equals(str_id)).
                                collect(Collectors.toList());
                Log.d("RouteWithStream", str_id + " to be " + results.size());
                // An id with no matching route, such as the default "0" when no route has that id,
                // adds nothing.
                if (results != null && results.size() != 0) {
                    string_selected_list.add(results.get(0).getCities());
                    if (routePoJos != null) {
                        fares_array.add(results.get(0));
                        if (!results.get(0).getFrom_city().equalsIgnoreCase("0")) {
                            if (!route_from_cities.contains(results.get(0).getFrom_city().toLowerCase())) {
                                route_from_cities.add(results.get(0).getFrom_city().toLowerCase());
                            }
                        }
                        if (!results.get(0).getTo_city().equalsIgnoreCase("0")) {
                            if (!route_to_cities.contains(results.get(0).getTo_city().toLowerCase())) {
                                route_to_cities.add(results.get(0).getTo_city().toLowerCase());
                            }
                        }
                        Log.d("RouteWithStream", "Add One " + route_from_cities + " ToCities" + route_to_cities);
                    }
                }
            }
        }
        // An empty local table means nothing has been cached yet. The server reply then fills and
        // caches it through the service-code-12 branch.
        if (routePoJos.size() == 0) {
            callApiGetRoutes();
            return;
        }
        // The list view gets an adapter only when something was preselected. Otherwise it stays
        // empty until the user adds an item.
        if (fares_array.size() > 0) {
            Log.d("CheckRoute", "ta_route_id " + ta_route_id + " " + route_cities + " fares_array " + fares_array);
            expenseRouteListRowAdapter = new ExpenseRouteListRowAdapter(ExpenseRoute.this, string_selected_list, this);
            lstmain.setAdapter(expenseRouteListRowAdapter);
        }
    }

    /**
     * Shows a searchable radio-button picker over routePoJos when any routes are loaded, and over
     * city_array_server otherwise. The chosen item's text is appended to the result list. The
     * caller must ensure that one of the two sources holds data, as onClick does.
     */
    protected void open_pop_up() {
        final Dialog dialog = new Dialog(ExpenseRoute.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.row_view_for_route_pop_up);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.show();
        Button cancel = ((Button) dialog.findViewById(R.id.Cancel));
        Button ok = ((Button) dialog.findViewById(R.id.ok));
        TextView headerContent = dialog.findViewById(R.id.header_popup);
        EditText search_route_city = dialog.findViewById(R.id.search_route_city);
        RadioGroup radioGroup = dialog.findViewById(R.id.group);
        search_route_city.setVisibility(View.VISIBLE);
        // Both parallel lists are reset together so that position i in strings_city always matches
        // tag i in strings_city_index.
        if (strings_city != null) {
            strings_city.clear();
            strings_city_index.clear();
        } else {
            strings_city = new ArrayList<>();
            strings_city_index = new ArrayList<>();
        }
        // Initially, every item is listed, and its tag is its own position.
        if (routePoJos != null && routePoJos.size() > 0) {
            for (int i = 0; i < routePoJos.size(); i++) {
                strings_city.add(routePoJos.get(i).getCities());
                strings_city_index.add(i);
            }
        } else {
            for (int i = 0; i < city_array_server.length; i++) {
                strings_city.add(city_array_server[i]);
                strings_city_index.add(i);
            }
        }
        search_route_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds both lists and then the radio buttons, so the tags keep
                // pointing to positions in the full source list and not in the filtered one.
                strings_city.clear();
                strings_city_index.clear();
                if (routePoJos != null && routePoJos.size() > 0) {
                    for (int i = 0; i < routePoJos.size(); i++) {
                        if (search_route_city.getText().toString().isEmpty()) {
                            strings_city.add(routePoJos.get(i).getCities());
                            strings_city_index.add(routePoJos.get(i).getIndex());
                        } else {
                            // The search is a case-insensitive substring match using English
                            // lowercasing. For example, typing "pun" keeps "Pune" and drops
                            // "Nashik".
                            if (routePoJos.get(i).getCities().toLowerCase(Locale.ENGLISH).contains(search_route_city.getText().toString().toLowerCase(Locale.ENGLISH))) {
                                strings_city.add(routePoJos.get(i).getCities());
                                strings_city_index.add(routePoJos.get(i).getIndex());
                            }
                        }
                    }
                    setDynamicView(radioGroup, strings_city);
                } else if (city_array_server != null) {
                    if (search_route_city.getText().toString().isEmpty()) {
                        for (int i = 0; i < city_array_server.length; i++) {
                            strings_city.add(city_array_server[i]);
                            strings_city_index.add(i);
                        }
                    } else {
                        for (int i = 0; i < city_array_server.length; i++) {
                            if (city_array_server[i].toLowerCase(Locale.ENGLISH).contains(search_route_city.getText().toString().toLowerCase(Locale.ENGLISH))) {
                                strings_city.add(city_array_server[i]);
                                strings_city_index.add(i);
                            }
                        }
                    }
                    setDynamicView(radioGroup, strings_city);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The header text is replaced only in route mode. City mode keeps the layout's own header.
        if (routePoJos != null && routePoJos.size() > 0) {
            headerContent.setText("Select Route");
        }

        cancel.setOnClickListener(v -> {
            dialog.cancel();
        });
        setDynamicView(radioGroup, strings_city);
        // Any exception raised while handling the choice is caught and printed, and the dialog
        // stays open.
        ok.setOnClickListener(v -> {
            try {
                // A value of -1 from getCheckedRadioButtonId means that no button is checked.
                if (radioGroup.getCheckedRadioButtonId() == -1) {

                    Helperfunctions.open_alert_dialog(ExpenseRoute.this, "", getString(R.string.please_select_city));
                } else {
                    RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                    if (radioButton == null) {
                        return;
                    }

                    // In route mode, the tag selects the route object. Its from-city and to-city
                    // are checked against the routes already chosen before anything is added.
                    if (routePoJos != null) {

                        if (!routePoJos.get((Integer) radioButton.getTag()).getFrom_city().equalsIgnoreCase("0")) {
                            if (route_from_cities.contains(routePoJos.get((Integer) radioButton.getTag()).getFrom_city().toLowerCase())) {
                                Helperfunctions.open_alert_dialog(ExpenseRoute.this, "", getString(R.string.from_city_alert_route_selection));
                                return;
                            }
                        }
                        if (!routePoJos.get((Integer) radioButton.getTag()).getTo_city().equalsIgnoreCase("0")) {
                            if (route_to_cities.contains(routePoJos.get((Integer) radioButton.getTag()).getTo_city().toLowerCase())) {
                                Helperfunctions.open_alert_dialog(ExpenseRoute.this, "", getString(R.string.to_city_alert_route_selection));
                                return;
                            }
                        }

                        Log.d("FromCity", "Add FromCity " + routePoJos.get((Integer) radioButton.getTag()).getFrom_city() + "Add ToCity " + routePoJos.get((Integer) radioButton.getTag()).getTo_city());
                        // Both duplicate checks passed, so the cities can be recorded without
                        // another contains check. Cities of "0" are not recorded.
                        if (!routePoJos.get((Integer) radioButton.getTag()).getFrom_city().equalsIgnoreCase("0")) {
                            route_from_cities.add(routePoJos.get((Integer) radioButton.getTag()).getFrom_city().toLowerCase());
                        }
                        if (!routePoJos.get((Integer) radioButton.getTag()).getTo_city().equalsIgnoreCase("0")) {
                            route_to_cities.add(routePoJos.get((Integer) radioButton.getTag()).getTo_city().toLowerCase());
                        }
                        fares_array.add(routePoJos.get((Integer) radioButton.getTag()));
                    }

                    dialog.cancel();
                    // The dialog is closed before the lists change. A new adapter over
                    // string_selected_list then redraws the result list.
                    string_selected_list.add(radioButton.getText().toString());
                    expenseRouteListRowAdapter = new ExpenseRouteListRowAdapter(ExpenseRoute.this, string_selected_list, this);
                    lstmain.setAdapter(expenseRouteListRowAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Replaces all buttons in rg with one button per text. Each button's tag is taken from
     * strings_city_index at the same position, so that list must be at least as long as
     * array_spinner1.
     */
    void setDynamicView(RadioGroup rg, ArrayList<String> array_spinner1) {
        if (rg != null) {
            rg.removeAllViews();
        }
        for (int i = 0; i < array_spinner1.size(); i++) {
            RadioButton rdbtn = new RadioButton(ExpenseRoute.this);
            rdbtn.setPadding(0, 5, 0, 10);
            rdbtn.setText(array_spinner1.get(i));
            rdbtn.setTag(strings_city_index.get(i));
            rg.addView(rdbtn);
            // Tablets get a larger text size and even padding on every side in place of the phone
            // padding set above.
            if (getResources().getBoolean(R.bool.isTablet)) {
                rdbtn.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                rdbtn.setPadding(10, 10, 10, 10);
            }

        }
    }

    /**
     * Tapping add either opens the picker or, when no routes or cities have loaded yet, for
     * example after a failed request, repeats the onCreate load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn_initial:
                if ((routePoJos == null || routePoJos.size() == 0) && (city_array_server == null || city_array_server.length == 0)) {
                    int is_visit_wise_ta_enabled = SessionManager.getValueInt(ExpenseRoute.this, "is_visit_wise_ta_enabled");
                    if (SessionManager.getValueInt(this, "TA_with_SFC") == 1 || is_visit_wise_ta_enabled == 1) {
                        if (from.equals("start_work")) {
                            getDataFromLocal();
                        } else {
                            callApiGetRoutes();
                        }
                    } else {
                        callApiGetCities();
                    }
                } else {
                    open_pop_up();
                }
                break;
            case R.id.btnCancel:
                // Both paths send the current selection back.
                redirect(RESULT_CANCELED);
                break;
            case R.id.btnOk:
                redirect(RESULT_OK);
                break;
        }
    }

    /**
     * When offline, it shows an alert whose OK closes the screen. Otherwise it posts the session's
     * database, employee, zone and division to the route endpoint. The reply returns through
     * OnTaskComplete with service code 12, and that code must match the branch there.
     */
    private void callApiGetRoutes() {
        if (!(ConnectionDetector.checkNetworkStatus(ExpenseRoute.this))) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // For start_work, this alert also says that no routes were found, since the local
            // table was empty when this call was reached.
            if (from.equals("start_work")) {
                alertDialogBuilder.setTitle(getString(R.string.internet_error));
                alertDialogBuilder.setMessage(R.string.routes_not_found_alert);
            } else {
                alertDialogBuilder.setMessage(getString(R.string.internet_error));
            }
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, id) -> {
                dialog.cancel();
                onBackPressed();
            });
            alertDialogBuilder.show();
        } else {
            List<NameValuePair> listMap = new ArrayList<>();
            String Url = (LoginActivity.BaseUrl + "mobileapp/fetchRouteByZoneDivision/format/json");
            listMap.add(new BasicNameValuePair("dbname", SessionManager.getValue(ExpenseRoute.this, "dbname")));
            listMap.add(new BasicNameValuePair("emp_id", SessionManager.getValue(ExpenseRoute.this, "empID")));
            // A route_id of "0" is sent, so the request is not narrowed to a single route id.
            listMap.add(new BasicNameValuePair("route_id", "0"));
            listMap.add(new BasicNameValuePair("zone_id", SessionManager.getValue(ExpenseRoute.this, "Zone")));
            listMap.add(new BasicNameValuePair("division_id", SessionManager.getValue(ExpenseRoute.this, "division_id")));
            Log.d("GetRoute", "Data Input " + listMap);
            listMap.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            asyncCalls = new AsyncCalls(listMap, Url, ExpenseRoute.this, ExpenseRoute.this, 12);
            // From Honeycomb on, the call runs on the shared thread pool rather than the default
            // serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }
    }

    /**
     * When offline, it shows an alert whose OK closes the screen. Otherwise it requests the cities
     * for this date, and the reply is handled under ResponseCodes.EXPENSES in OnTaskComplete.
     */
    private void callApiGetCities() {
        if (!(ConnectionDetector.checkNetworkStatus(ExpenseRoute.this))) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setMessage(getString(R.string.internet_error));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, id) -> {
                dialog.cancel();
                onBackPressed();
            });
            alertDialogBuilder.show();
        } else {
            List<NameValuePair> listMap = new ArrayList<>();
            String Url = (LoginActivity.BaseUrl + "mobileappv2/fetchtourplancity/format/json");

            listMap.add(new BasicNameValuePair("dbname", SessionManager.getValue(ExpenseRoute.this, "dbname")));
            listMap.add(new BasicNameValuePair("empId", SessionManager.getValue(ExpenseRoute.this, "empID")));
            // The date extra is converted with convert_date_dd_MM_yyyy before it is sent.
            listMap.add(new BasicNameValuePair("date", DataBaseHelper.convert_date_dd_MM_yyyy(date)));
            Log.d("routeInput", listMap.toString());
            listMap.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

            asyncCalls = new AsyncCalls(listMap, Url, ExpenseRoute.this, ExpenseRoute.this, ResponseCodes.EXPENSES);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncCalls.execute();
        }
    }

    /**
     * Ends the screen with the given result code. It sends back the comma-joined selection texts,
     * the chosen route objects when there are any, and the overnight flag.
     */
    private void redirect(int output) {
        Log.d("RouteSelected", TextUtils.join(",", string_selected_list));
        Intent upIntent = new Intent();
        upIntent.putExtra("route", TextUtils.join(",", string_selected_list));
        // The "fares_array" extra is left out when no routes were chosen, including in city mode
        // where that list never fills.
        if (fares_array != null && fares_array.size() > 0) {
            upIntent.putExtra("fares_array", fares_array);
        }
        upIntent.putExtra("isStayingOverNight", overnight_stay.isChecked());
        setResult(output, upIntent);
        finish();
    }

    /**
     * Parses the reply of whichever request finished. The service code picks the city branch
     * (EXPENSES) or the route branch (12).
     */
    @Override
    public void OnTaskComplete(String result, int ServiceCode) {
        if (ServiceCode == ResponseCodes.EXPENSES) {
            try {

                Log.d("rescity", result);
                JSONObject jsonObject1 = new JSONObject(result);
                String cities = jsonObject1.getString("city");
                // An empty "city" value means that no cities exist for the date, so an alert
                // naming the date is shown and nothing is loaded.
                if (cities.equalsIgnoreCase("")) {
                    Helperfunctions.open_alert_dialog(ExpenseRoute.this, getString(R.string.no_city),
                            this.getString(R.string.not_city_2) + " " + date);
                } else {
                    // Empty pieces from stray commas are skipped. For example, "Pune,,Nashik" adds
                    // only Pune and Nashik.
                    city_array_server = cities.split(",");
                    for (int i = 0; i < city_array_server.length; i++) {
                        if (city_array_server[i] != null && !city_array_server[i].equalsIgnoreCase("")) {
                            strings_city.add(city_array_server[i]);
                        }
                    }
                    // Preselects each name in route_cities that matches a fetched city exactly.
                    // For example, server "Pune,Nashik" with route_cities "Nashik" selects only
                    // Nashik.
                    List<String> stringList = Arrays.asList(route_cities.split(","));
                    if (stringList != null) {
                        for (int i = 0; i < stringList.size(); i++) {
                            if (strings_city.contains(stringList.get(i))) {
                                string_selected_list.add(stringList.get(i));
                            }
                        }
                        if (string_selected_list.size() > 0) {
                            expenseRouteListRowAdapter = new ExpenseRouteListRowAdapter(ExpenseRoute.this, string_selected_list, this);
                            lstmain.setAdapter(expenseRouteListRowAdapter);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ServiceCode == 12) {
            // Rebuilds routePoJos from the server's "result" array in the same way
            // getDataFromLocal does from the table. For the start_work flow, it also stores each
            // route locally so the next visit can load it offline.
            Log.d("resRoutes", result);
            String route_city_name = "";
            if (routePoJos == null) {
                routePoJos = new ArrayList<>();
            } else {
                routePoJos.clear();
            }
            try {
                JSONObject jobj = new JSONObject(result);
                int num_res = jobj.getInt("numResults");
                // When numResults is 0, an alert is shown and the "result" array is not read.
                if (num_res == 0) {
                    Helperfunctions.open_alert_dialog(this, "", getString(R.string.routes_not_found));
                } else {
                    JSONArray jsonArray = jobj.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject_res = jsonArray.getJSONObject(i);
                        // A failure while storing a route locally is ignored, so that route still
                        // appears in the list.
                        try {
                            if (from.equals("start_work")) {
                                Utils.addRouteData(dataBaseHelper.getWritableDatabase(), jsonObject_res);
                            }
                        } catch (Exception e) {

                        }
                        String from_city = jsonObject_res.getString("from_city");
                        String to_city = jsonObject_res.getString("to_city");
                        if (from_city == null || from_city.equalsIgnoreCase("") || from_city.equalsIgnoreCase("null")) {
                            from_city = "0";
                        }
                        if (to_city == null || to_city.equalsIgnoreCase("") || to_city.equalsIgnoreCase("null")) {
                            to_city = "0";
                        }
                        String city = jsonObject_res.getString("city");
                        if (!city.equalsIgnoreCase("")) {
                            city = "\n" + jsonObject_res.getString("city");
                        } else {
                            city = "";
                        }
                        String from_city_const = "";
                        if (!from_city.equalsIgnoreCase("0")) {
                            from_city_const = "\nFromCity-" + jsonObject_res.getString("from_city");
                        }
                        // This text adds a FromCity part but no ToCity part. The to-city is still
                        // kept on the object for the duplicate checks.
                        route_city_name = jsonObject_res.getString("route_name") + city + "\n" + getString(R.string.distance_in_km) + "-" + jsonObject_res.getString("distance") + from_city_const;
                        RoutePoJo routePoJo = new RoutePoJo(jsonObject_res.getInt("id"), jsonObject_res.getString("route_name"),
                                route_city_name,
                                jsonObject_res.getString("fare"), jsonObject_res.getString("city"));
                        routePoJo.setIndex(i);
                        String distance = jsonObject_res.getString("distance");
                        if (distance.equalsIgnoreCase("")) {
                            distance = "0";
                        }
                        routePoJo.setDistance(distance);
                        routePoJo.setFrom_city(from_city);
                        routePoJo.setTo_city(to_city);
                        strings_city.add(route_city_name);

                        routePoJos.add(routePoJo);

                        // Preselection before Android N compares the reply's "id" as text with
                        // each id in ta_route_id while the array is being read.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            List<String> stringList = Arrays.asList(ta_route_id.split(","));
                            if (stringList.contains(jsonObject_res.getString("id"))) {
                                string_selected_list.add(route_city_name);
                                if (routePoJos != null) {
                                    fares_array.add(routePoJo);
                                    if (!routePoJo.getFrom_city().equalsIgnoreCase("0")) {
                                        if (!route_from_cities.contains(routePoJo.getFrom_city().toLowerCase())) {
                                            route_from_cities.add(routePoJo.getFrom_city().toLowerCase());
                                        }
                                    }
                                    if (!routePoJo.getTo_city().equalsIgnoreCase("0")) {
                                        if (!route_to_cities.contains(routePoJo.getTo_city().toLowerCase())) {
                                            route_to_cities.add(routePoJo.getTo_city().toLowerCase());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // On Android N and later, preselection runs after the loop, once per id in
                    // ta_route_id order, and takes the first route with a matching id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        List<String> stringList = Arrays.asList(ta_route_id.split(","));
                        for (String str_id : stringList) {
                            List<RoutePoJo> results =
                                    routePoJos.stream().
                                            filter(routePoJo -> String.valueOf(routePoJo.getRoute_id()).equals(str_id)).
                                            collect(Collectors.toList());
                            Log.d("RouteWithStream", str_id + " to be " + results.size());
                            if (results != null && results.size() != 0) {
                                string_selected_list.add(results.get(0).getCities());
                                if (routePoJos != null) {
                                    fares_array.add(results.get(0));
                                    if (!results.get(0).getFrom_city().equalsIgnoreCase("0")) {
                                        if (!route_from_cities.contains(results.get(0).getFrom_city().toLowerCase())) {
                                            route_from_cities.add(results.get(0).getFrom_city().toLowerCase());
                                        }
                                    }
                                    if (!results.get(0).getTo_city().equalsIgnoreCase("0")) {
                                        if (!route_to_cities.contains(results.get(0).getTo_city().toLowerCase())) {
                                            route_to_cities.add(results.get(0).getTo_city().toLowerCase());
                                        }
                                    }
                                    Log.d("RouteWithStream", "Add One " + route_from_cities + route_to_cities);
                                }
                            }
                        }
                    }
                    // The list is shown only when at least one route was preselected.
                    if (fares_array.size() > 0) {
                        expenseRouteListRowAdapter = new ExpenseRouteListRowAdapter(ExpenseRoute.this, string_selected_list, this);
                        lstmain.setAdapter(expenseRouteListRowAdapter);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the adapter with a row position. It removes that entry from the texts and, when
     * routes were chosen, the route at the same position along with its cities from the
     * duplicate-check lists.
     */
    @Override
    public void RemoveItem(int pos) {
        string_selected_list.remove(pos);
        if (fares_array != null && fares_array.size() > 0) {
            // Each of these removes only one matching lowercased city. Because duplicates are
            // refused when a route is added, that clears the city for reuse.
            if (route_from_cities.contains(fares_array.get(pos).getFrom_city().toLowerCase())) {
                route_from_cities.remove(fares_array.get(pos).getFrom_city().toLowerCase());
            }
            if (route_to_cities.contains(fares_array.get(pos).getTo_city().toLowerCase())) {
                route_to_cities.remove(fares_array.get(pos).getTo_city().toLowerCase());
            }
            fares_array.remove(pos);
        }
        // The adapter wraps string_selected_list, so notifying it is enough to redraw the list
        // after the removal.
        if (expenseRouteListRowAdapter != null) {
            expenseRouteListRowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The latest request, if any, gets onActivityFinish called on it and is then cancelled with
     * interruption allowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
    }
}
