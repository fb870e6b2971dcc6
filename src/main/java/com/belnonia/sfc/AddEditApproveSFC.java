/*
 * Shows a form for creating or editing a travel route (name, comma-separated cities, distance,
 * fare, travel mode and zone) and sends it to the server, which may mark it approved. onCreate
 * builds the zone list from session values and calls callApi to fetch the modes and cities. When
 * the "id" extra is non-zero, it also fills the form from the "jData" JSON extra. OnTaskComplete
 * receives every server reply and dispatches on the task code: FetchSFCDATA fills the mode spinner
 * and city suggestions, while AddSFCDATA and ApproveSFCDATA show the server's message and, on
 * success, close the screen with RESULT_OK. The distance watcher reads the fetched mode list to
 * compute the fare, so it does nothing until that first reply arrives.
 */
package com.belnonia.sfc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEditApproveSFC extends AppCompatActivity implements ApiCallInterface, View.OnClickListener {

    private static final String TAG = "AllRoutes";
    TextView textView24,mode_hard;
    EditText route_name, distance_km, fare_rs;
    MultiAutoCompleteTextView route_cities;
    AsyncCalls asyncCalls;
    Button submit, approve;
    /**
     * Route JSON passed in the intent; it is parsed only when id is non-zero, so it stays null for
     * a new route.
     */
    JSONObject jData;
    /**
     * emp_id starts as the logged-in employee and is replaced by the route owner's id when the
     * approve button is shown, so the saved payload keeps the owner.
     */
    String supervised_emp, emp_id;
    /**
     * Task codes passed to AsyncCalls and handed back to OnTaskComplete to tell the replies apart.
     */
    final int FetchSFCDATA = 101;
    final int AddSFCDATA = 102;
    final int ApproveSFCDATA = 103;
    /**
     * Zones the user may pick; index 0 is a placeholder with id 0 when more than one zone exists.
     */
    ArrayList<ZonePoJo> zone_array = new ArrayList<ZonePoJo>();
    Spinner spn_mode_travel, spn_zone;
    /**
     * Modes in spinner order; index 0 is always a placeholder with rate -1, added in
     * OnTaskComplete.
     */
    ArrayList<SFCModes> sfcModes_array;
    /**
     * City names offered as suggestions in route_cities.
     */
    List<String> city_array;
    /**
     * Zero means a new route; any other value switches the form to edit mode.
     */
    int id; //route id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sfc_add_layout);
        ImageView iv_close = findViewById(R.id.iv_close);
        TextView tv_title = findViewById(R.id.tv_title);
        route_name = findViewById(R.id.route_name);
        route_cities = findViewById(R.id.route_cities);
        distance_km = findViewById(R.id.distance_km);
        fare_rs = findViewById(R.id.fare_rs);
        spn_mode_travel = findViewById(R.id.spn_mode_travel);
        textView24 = findViewById(R.id.textView24);
        submit = findViewById(R.id.approve_submit);
        mode_hard = findViewById(R.id.mode_hard);
        approve = findViewById(R.id.approve);
        spn_zone=findViewById(R.id.select_zone);

        submit.setOnClickListener(this);
        approve.setOnClickListener(this);

        // The session holds parallel comma-separated lists of zone ids and names, and entry i of
        // each forms one zone; for example "3,7" and "North,South" give zones (3, North) and (7,
        // South).
        String zoneIds= SessionManager.getValue(this,"Zone");
        String[] zoneIdArray=zoneIds.split(",");
        String zoneNames=SessionManager.getValue(this,"zones_name");
        String[] zoneNameArray=zoneNames.split(",");
        for(int i=0;i<zoneIdArray.length;i++)
        {
            ZonePoJo zonePoJo=new ZonePoJo(Integer.parseInt(zoneIdArray[i]),zoneNameArray[i]);
            zone_array.add(zonePoJo);
        }

        // A placeholder with id 0 is put first only when there is a choice, so the example above
        // becomes [placeholder, North, South]; a single zone is selected by default and passes
        // AddRoute's zone check.
        if(zone_array.size()>1){
            ZonePoJo zonePoJo1 = new ZonePoJo(0,getString(R.string.select_zone));
            zone_array.add(0,zonePoJo1);
        }


        id = getIntent().getExtras().getInt("id"); //route_id
        emp_id = SessionManager.getValue(AddEditApproveSFC.this, "empID");

        ArrayAdapter<ZonePoJo> dataAdapter1 = new ArrayAdapter<ZonePoJo>(this, R.layout.spinner_item, zone_array);
        spn_zone.setAdapter(dataAdapter1);

        // Edit mode: the form is prefilled from jData and the submit button becomes update.
        if (id != 0) { //route_id
            try {
                jData = new JSONObject(getIntent().getExtras().getString("jData"));
                route_name.setText(jData.getString("route"));
                route_cities.setText(jData.getString("city"));
                distance_km.setText(jData.getString("distance"));
                fare_rs.setText(jData.getString("fare"));
                submit.setText(getString(R.string.update_caps));
                supervised_emp = SessionManager.getValue(AddEditApproveSFC.this, "supervised_emp");

                // The approve button appears only when the session lists supervised employees and
                // the route belongs to someone else, so an employee cannot approve their own
                // route.
                if (supervised_emp == null || supervised_emp.equalsIgnoreCase("null") || supervised_emp.equalsIgnoreCase("") || jData.getString("emp_id").equalsIgnoreCase(emp_id)) {
                    approve.setVisibility(View.GONE);
                } else {
                    approve.setVisibility(View.VISIBLE);
                    emp_id = jData.getString("emp_id");
                }

                // Selects the entry whose zone id matches the route's; if none matches, the
                // spinner stays on its first entry.
                for(int i=0;i<zone_array.size();i++)
                {
                    if(zone_array.get(i).getZone_id()==jData.getInt("zone_id")) {
                        spn_zone.setSelection(i);
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        tv_title.setText(R.string.add_edit_sfc);
        textView24.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + getString(R.string.fare));

        iv_close.setOnClickListener(view -> AddEditApproveSFC.this.finish());
        // Only edits to the distance recompute the fare; choosing another mode leaves the current
        // fare text as it is.
        distance_km.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Skips the calculation in three cases, leaving the fare free to type: before
                // modes have loaded, while the placeholder is selected, or when the selected mode
                // has the placeholder rate of -1.
                if (sfcModes_array == null || sfcModes_array.size() == 0)
                    return;
                if (spn_mode_travel.getSelectedItemPosition() == 0)
                    return;
                if (sfcModes_array.get(spn_mode_travel.getSelectedItemPosition()).getRate_per_km() == -1)
                    return;

                // Example: rate 4.5 and distance "20" give fare "90.0". Clearing the distance
                // clears the fare, and text that is not a number, such as a lone ".", also clears
                // it instead of throwing.
                if (distance_km.getText().toString().isEmpty())
                    fare_rs.setText(null);
                else {
                    double rate_per_km = sfcModes_array.get(spn_mode_travel.getSelectedItemPosition()).getRate_per_km();
                    try {
                        double fare = rate_per_km * Double.parseDouble(distance_km.getText().toString());
                        fare_rs.setText(String.valueOf(fare));
                    } catch (NumberFormatException e) {
                        fare_rs.setText(null);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Mode and city data arrive asynchronously in OnTaskComplete after onCreate returns.
        callApi();

    }

    /**
     * Requests the employee's travel modes and the city list; the reply comes back to
     * OnTaskComplete with task code FetchSFCDATA.
     */
    void callApi()
    {
        String urlToCall = LoginActivity.BaseUrl + "mobileapp/modeWithEmpId/format/json";
        List<NameValuePair> myList = new ArrayList<>();
        myList.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
        myList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        myList.add(new BasicNameValuePair("emp_id", SessionManager.getValue(this, "empID")));


        asyncCalls = new AsyncCalls(myList, urlToCall, this, this, FetchSFCDATA);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs for every reply from AsyncCalls, with task being the code given when the call was
     * started. JSON errors are only logged, so a malformed reply leaves the screen unchanged.
     */
    @Override
    public void OnTaskComplete(String result, int task) {

        Log.d(TAG, "ApiResponses " + result);

        switch (task) {
            case FetchSFCDATA:
                try {
                    JSONObject jsonMain = new JSONObject(result);
                    if (jsonMain.getBoolean("status")) {
                        // A false status leaves the spinner and city suggestions as they were.
                        if (city_array == null) city_array = new ArrayList<>();
                        else city_array.clear();
                        if (sfcModes_array == null)
                            sfcModes_array = new ArrayList<>();
                        else sfcModes_array.clear();

                        String[] array_city = jsonMain.getString("cityArr").split(",");
                        // city_array is replaced by a fixed-size list backed by the split array;
                        // for example "Pune,Nashik" gives [Pune, Nashik].
                        city_array = Arrays.asList(array_city);

                        JSONArray jsonArray = jsonMain.getJSONArray("modeArr");
                        // The placeholder goes first so spinner positions and list indexes stay
                        // equal, and its rate of -1 tells the fare watcher to skip.
                        SFCModes sfcModes = new SFCModes(0, getString(R.string.select_mode), -1, -1);
                        sfcModes_array.add(sfcModes);
                        int default_position = -1;
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Inactive modes are dropped, so indexes in sfcModes_array do not line
                            // up with indexes in modeArr.
                            if (jsonObject.getInt("is_active") == 0) continue;

                            int mode_id = jsonObject.getInt("id");
                            String mode_name = jsonObject.getString("mode");
                            int mode_code = jsonObject.getInt("id");
                            double mode_rate_per_km = jsonObject.getDouble("rate_per_km");

                            SFCModes modes = new SFCModes(mode_id, mode_name, mode_rate_per_km, mode_code);

                            // position among the active modes only, excluding the placeholder entry
                            if ((id != 0) && (mode_name.equalsIgnoreCase(jData.getString("mode"))))
                                default_position = sfcModes_array.size() - 1;

                            sfcModes_array.add(modes);
                        }
                        // The mode controls are hidden only when the server sends no modes at all.
                        // If every mode is inactive, the spinner stays with just the placeholder,
                        // and AddRoute treats the mode as not required because the list has one
                        // entry.
                        if (jsonArray.length() == 0) {
                            mode_hard.setVisibility(View.GONE);
                            spn_mode_travel.setVisibility(View.GONE);
                        }

                        ArrayAdapter<SFCModes> dataAdapter = new ArrayAdapter<SFCModes>(this, R.layout.spinner_item, sfcModes_array);
                        spn_mode_travel.setAdapter(dataAdapter);
                        // Example: if the route's mode matched the second active mode,
                        // default_position is 1 and the spinner selects position 2, counting the
                        // placeholder.
                        if (default_position != -1) spn_mode_travel.setSelection(default_position + 1);

                        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, city_array);
                        route_cities.setAdapter(cityAdapter);
                        // With the comma tokenizer each picked suggestion is followed by a comma
                        // and a space, which AddRoute strips from the end before sending.
                        route_cities.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case AddSFCDATA:
                try {
                    JSONObject jsonMain = new JSONObject(result);
                    if (jsonMain.getBoolean("status")) {
                        String msg = jsonMain.getString("msg");
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        // French text is used when the app language is "fr" and the reply has
                        // msg_fr; otherwise msg is shown.
                        if (Utils.GetLanguageSettings(this).equalsIgnoreCase("fr") && jsonMain.has("msg_fr"))
                            alert.setMessage(jsonMain.getString("msg_fr"));
                        else alert.setMessage(jsonMain.getString("msg"));

                        alert.setCancelable(false);
                        // The dialog can only be closed with OK, which returns RESULT_OK to the
                        // caller and finishes the form.
                        alert.setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.cancel();
                            setResult(RESULT_OK, new Intent());
                            finish();
                        });

                        alert.show();
                    } else {
                        // On a false status the server's msg is shown and the form stays open for
                        // another attempt.
                        Helperfunctions.open_alert_dialog(this, "", jsonMain.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case ApproveSFCDATA:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status is read as a string, so both a JSON boolean true and the string
                    // "true" pass.
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        if(Utils.GetLanguageSettings(this).equalsIgnoreCase("fr") && jsonObject.has("msg_fr"))
                            alertDialog.setMessage(jsonObject.getString("msg_fr"));
                        else alertDialog.setMessage(jsonObject.getString("msg"));
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.cancel();
                            setResult(RESULT_OK, new Intent());
                            finish();
                        });
                        alertDialog.show();
                    } else
                        Helperfunctions.open_alert_dialog(this, "", jsonObject.getString("msg"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The submit button saves without approval. The approve button asks for confirmation first and
     * then saves with is_approved set to 1.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.approve_submit) {
            AddRoute(0);
        } else if (viewId == R.id.approve) { //submit and approve button
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddEditApproveSFC.this);
            alertDialog.setTitle("");
            alertDialog.setMessage(R.string.approve_route_alert);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(R.string.yes_caps, (dialog, which) -> {
                dialog.cancel();
                AddRoute(1);
            });
            alertDialog.setNegativeButton(R.string.no_caps, (dialog, which) -> dialog.cancel());
            alertDialog.show();
        }
    }

    /**
     * Posts the current route id to the approval endpoint; the reply is handled under
     * ApproveSFCDATA.
     */
    private void ApproveRoute() {
        String urlToCall = LoginActivity.BaseUrl + "mobileapp/apitoApprovedroute/format/json";
        List<NameValuePair> myList = new ArrayList<>();
        myList.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
        myList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        myList.add(new BasicNameValuePair("emp_id", SessionManager.getValue(this, "empID")));
        myList.add(new BasicNameValuePair("user_id", SessionManager.getValue(this, "userId")));
        myList.add(new BasicNameValuePair("route_id", String.valueOf(id))); //id is route id

        asyncCalls = new AsyncCalls(myList, urlToCall, this, this::OnTaskComplete, ApproveSFCDATA);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks the fields in a fixed order and shows only the first failing message, then posts the
     * route as a one-element JSON array. is_approved is 0 for a plain save and 1 after the
     * confirmed approve dialog.
     */
    private void AddRoute(int is_approved) {

        if (route_name.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.please_enter_route_name));
            return;
        } else if (route_cities.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.enter_route_cities));
            return;
        } else if ((sfcModes_array != null && sfcModes_array.size() > 1) && spn_mode_travel.getSelectedItemPosition() == 0) {
            // Mode is required only when a real mode exists beside the placeholder.
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.please_select_mode_of_travel));
            return;
        } else if (distance_km.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.please_enter_distance_KM));
            return;
        } else if (fare_rs.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.please_enter_fare));
            return;
        }
        else if(zone_array.get(spn_zone.getSelectedItemPosition()).getZone_id()==0)
        {
            // Position 0 holds the placeholder with id 0 when several zones exist; a lone zone has
            // a real id and passes.
            Helperfunctions.open_alert_dialog(this, "", getString(R.string.please_select_zone));
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", route_name.getText().toString());
            // Removes the trailing separator left by the tokenizer: "Pune, Nashik, " trims to
            // "Pune, Nashik," and then becomes "Pune, Nashik".
            jsonObject.put("city", route_cities.getText().toString().trim().replaceAll(",$", ""));
            jsonObject.put("division_id", SessionManager.getValue(this, "division_id"));
            jsonObject.put("zone_id", zone_array.get(spn_zone.getSelectedItemPosition()).getZone_id());
            jsonObject.put("distance", distance_km.getText().toString());
            jsonObject.put("fare", fare_rs.getText().toString());
            // Holds the route owner's id when editing another employee's route, and the logged-in
            // employee's id otherwise.
            jsonObject.put("emp_id", emp_id);
            jsonObject.put("is_approved", is_approved);


            // Mode fields are added only when the mode list holds a mode besides the placeholder.
            // The mode name is the label the spinner shows.
            if (sfcModes_array != null && sfcModes_array.size() > 1) {
                jsonObject.put("mode", spn_mode_travel.getSelectedItem().toString());
                // mode_id and rate_per_km are read at the selected position, which matches the
                // list because the adapter was built from sfcModes_array in the same order.
                jsonObject.put("mode_id", sfcModes_array.get(spn_mode_travel.getSelectedItemPosition()).getMode_id());
                jsonObject.put("rate_per_km", sfcModes_array.get(spn_mode_travel.getSelectedItemPosition()).getRate_per_km());
            }
            // Sends the edited route's own id; jData is set only in this case.
            if (id != 0) { //route_id
                Log.d("Route Iddd", "route id " + jData.getInt("id"));
                jsonObject.put("id", jData.getInt("id"));
            }

            JSONArray jsonArr = new JSONArray();
            jsonArr.put(jsonObject);

            String urlToCall = LoginActivity.BaseUrl + "mobileapp/insertRouteForEmp/format/json";
            List<NameValuePair> myList = new ArrayList<>();
            myList.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
            myList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            myList.add(new BasicNameValuePair("data", jsonArr.toString()));
            myList.add(new BasicNameValuePair("user_id", SessionManager.getValue(AddEditApproveSFC.this, "userId")));
            // The top-level emp_id is always the logged-in employee, while the one inside data may
            // be the route owner.
            myList.add(new BasicNameValuePair("emp_id", SessionManager.getValue(AddEditApproveSFC.this, "empID")));

            Log.d(TAG, "Insert Route " + urlToCall + " " + jsonArr);
            asyncCalls = new AsyncCalls(myList, urlToCall, this, this::OnTaskComplete, AddSFCDATA);
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the most recent AsyncCalls is kept in asyncCalls, so only that request is cancelled
     * here.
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
