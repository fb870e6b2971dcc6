/*
 * Shows a form to create an event or to edit an existing one, then posts it to the server.
 * onCreate binds the views and fills the zone spinner from comma-separated session values. It also
 * starts the asynchronous request for activity types. A parcelable "eData" extra puts the form
 * into edit mode: the bound fields are prefilled, and a non-editable record locks the form.
 * Picking a zone loads its cities from the local database, and tapping the branch field opens a
 * picker whose result fills branch name and number. Submit validates the fields in a fixed order,
 * wraps them in a one-element JSON array, and finishes with RESULT_OK once the server reports
 * status "true".
 */
package com.belnonia.eventgeneration;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.Melvero.AssociateRetailer;
import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.databinding.AddEventFormBinding;
import com.belnonia.servicecalls.RetrofitService;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddEditEvent extends AppCompatActivity implements View.OnClickListener {

    Spinner activity_type_spinner,zone_spinner,city_spinner;
    /**
     * Stays null until the event types request succeeds. After that, index 0 holds a placeholder
     * with id "-1", so spinner positions map straight onto this list.
     */
    ArrayList<Results> resultsArrayList;
    DataBaseHelper dataBaseHelper;
    RadioButton b2b,b2c;
    TextView date_of_execution;
    EditText quantity,branch_name,branch_number,remarks,other_activity;
    Button submit;
    ProgressBar progressBar2;
    AddEventFormBinding addEventFormBinding;
    /**
     * Comma-separated zone ids and names read from the session. They are paired by position in
     * setZoneDropDown.
     */
    String zoneid,Zone_name;
    /**
     * Request code for the branch picker, matched again in onActivityResult.
     */
    final int ASSOtockist = 501;
    /**
     * Index 0 is a placeholder with id 0, so each spinner position is also an index into this list
     * during submit.
     */
    private final ArrayList<TypeTodo> zoneArray = new ArrayList<>();
    private ArrayList<String> arrayList_city = new ArrayList<>();
    /**
     * Non-null only in edit mode. It drives the preselection of zone, city and activity, and it
     * adds "id" to the submitted entity.
     */
    Event eData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding both sets the content view and provides the view references copied into the
        // fields below.
        addEventFormBinding= DataBindingUtil.setContentView(AddEditEvent.this, R.layout.add_event_form);
        dataBaseHelper = new DataBaseHelper(AddEditEvent.this);
        zoneid = SessionManager.getValue(AddEditEvent.this,"Zone");
        Zone_name = SessionManager.getValue(AddEditEvent.this,"zones_name");
        activity_type_spinner = addEventFormBinding.activityTypeSpinner;
        quantity=addEventFormBinding.quantity;
        date_of_execution=addEventFormBinding.dateOfExecution;
        b2b = addEventFormBinding.b2b;
        b2c = addEventFormBinding.b2c;
        zone_spinner = addEventFormBinding.zoneSpinner;
        city_spinner = addEventFormBinding.citySpinner;
        branch_name=addEventFormBinding.branchName;
        branch_number =addEventFormBinding.branchNumber;
        remarks=addEventFormBinding.remarks;
        submit = addEventFormBinding.submit;
        progressBar2 = addEventFormBinding.progressBar2;
        other_activity=addEventFormBinding.otherActivity;

        TextView textView_head = (TextView) findViewById(R.id.tv_title);
        ImageView closeButton = (ImageView) findViewById(R.id.iv_close);
        textView_head.setText(getString(R.string.add_event));

        submit.setOnClickListener(this);
        date_of_execution.setOnClickListener(this);
        closeButton.setOnClickListener(v -> finish());

        // The key is checked before reading, so a plain launch without "eData" opens an empty form
        // for a new event.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("eData")) {
            eData = getIntent().getParcelableExtra("eData");
            // executePendingBindings applies the bound values at once rather than on the next
            // frame.
            addEventFormBinding.setEData(eData);
            addEventFormBinding.executePendingBindings();
            // The channel is matched case-insensitively. Any other value leaves both radios
            // unchecked, and submit then asks for a channel.
            if (eData.getChannelType().equalsIgnoreCase("B2B")) {
                b2b.setChecked(true);
            } else if (eData.getChannelType().equalsIgnoreCase("B2C")) {
                b2c.setChecked(true);
            }
            // An editable flag of 0 makes the form read-only: submit is hidden, so nothing can be
            // posted, and the inputs are disabled.
            if (eData.isEditable() == 0) {
                submit.setVisibility(View.GONE);
                activity_type_spinner.setEnabled(false);
                quantity.setEnabled(false);
                date_of_execution.setEnabled(false);
                b2b.setEnabled(false);
                b2c.setEnabled(false);
                zone_spinner.setEnabled(false);
                city_spinner.setEnabled(false);
                branch_number.setEnabled(false);
                branch_name.setEnabled(false);
                remarks.setEnabled(false);

            }
        }

        // GetEventTypes returns immediately. The activity spinner is only filled later, in the
        // network callback.
        setZoneDropDown();
        GetEventTypes();
        zone_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "select zone" placeholder, so choosing it leaves the current
                // city list as it is.
                if(position==0){
                    return;
                }
                // The zone's numeric id is passed as a string. For example, a zone with typeid 14
                // queries the city table with "14".
                arrayList_city = dataBaseHelper.getCityFromZoneTable_ClientAddEdit(""+zoneArray.get(position).getTypeid(),AddEditEvent.this);
                // An empty city list leaves whatever adapter the city spinner already had.
                if (arrayList_city.size() > 0) {
                    ArrayAdapter adapter2 = new ArrayAdapter(AddEditEvent.this, R.layout.spinner_item, arrayList_city);
                    city_spinner.setAdapter(adapter2);
                    if(eData!=null){
                        // In edit mode, the stored city is preselected by matching its name in the
                        // newly loaded list.
                        int selectedCityIndex = arrayList_city.indexOf(eData.getCity());
                        city_spinner.setSelection(selectedCityIndex);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        activity_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The extra activity text field and its heading are shown only while the selected
                // item's text equals "Other", ignoring case.
                if(activity_type_spinner.getSelectedItem().toString().equalsIgnoreCase("Other")){
                    other_activity.setVisibility(View.VISIBLE);
                    addEventFormBinding.otherHead.setVisibility(View.VISIBLE);
                }else{
                    other_activity.setVisibility(View.GONE);
                    addEventFormBinding.otherHead.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Making the field non-focusable stops the keyboard from opening. A tap instead starts the
        // retailer picker, and the chosen branch comes back through onActivityResult.
        branch_name.setFocusable(false);
        branch_name.setClickable(true);
        branch_name.setOnClickListener(view -> {
            Intent i = new Intent(AddEditEvent.this, AssociateRetailer.class);
            i.putExtra("from","event");
            i.putExtra("client_division_id",SessionManager.getValue(AddEditEvent.this,"division_id"));
            startActivityForResult(i, ASSOtockist);
        });
    }

    /**
     * Requests activity types for the session's dbname. On success, it prepends a placeholder and
     * feeds the spinner. On failure, it only hides the progress bar, so resultsArrayList stays
     * null and submit keeps asking for an activity type.
     */
    private void GetEventTypes() {
        HashMap<String,Object> params = new HashMap<>();
        params.put("dbname",SessionManager.getValue(AddEditEvent.this,"dbname"));
        params.put("key", "YOUR_API_KEY");
        Call<EventTypesKt> call = RetrofitService.getInstance().getService().fetchEventsTypes(params);
        progressBar2.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<EventTypesKt>() {
            @Override
            public void onResponse(Call<EventTypesKt> call, Response<EventTypesKt> response) {
                progressBar2.setVisibility(View.GONE);
                Results results =new Results();
                results.setActivityType("Select Activity");
                results.setId("-1");
                if(response.isSuccessful()){
                    resultsArrayList =response.body().getResults();
                    // A missing results list is replaced with an empty one, so the spinner still
                    // shows the placeholder.
                    if(resultsArrayList==null){
                        resultsArrayList=new ArrayList<>();
                    }
                    // The placeholder goes in at index 0 with id "-1". Submit checks for that id
                    // to detect that no real activity was chosen.
                    resultsArrayList.add(0,results);
                    ArrayAdapter<Results> adapter1 = new ArrayAdapter<Results>(AddEditEvent.this, android.R.layout.simple_list_item_1, resultsArrayList);
                    activity_type_spinner.setAdapter(adapter1);
                    if(eData != null){
                        // In edit mode, the first entry whose id matches the stored activity id,
                        // ignoring case, is selected.
                        for(int i=0;i<resultsArrayList.size();i++){
                            if(resultsArrayList.get(i).getId().equalsIgnoreCase(eData.getActivityId())){
                                activity_type_spinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // A non-success HTTP response shows a no-records alert and leaves the spinner
                    // unfilled.
                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.no_record_found));
                }
            }
            @Override
            public void onFailure(Call<EventTypesKt> call, Throwable t) {
                progressBar2.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit:
                // A null list means the types request never succeeded, so no activity can have
                // been chosen.
                if(resultsArrayList==null){
                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.select_activity_type));
                    return;
                }
                // The spinner position indexes resultsArrayList directly because the adapter was
                // built over that same list.
                if(resultsArrayList.get(activity_type_spinner.getSelectedItemPosition()).getId().equals("-1")){
                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.select_activity_type));
                    return;
                }
                // An "Other" activity also needs non-blank text in the extra field, checked after
                // trimming.
                if( resultsArrayList.get(activity_type_spinner.getSelectedItemPosition()).getActivityType().equalsIgnoreCase("Other")&&
                        other_activity.getText().toString().trim().isEmpty()){
                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.other_activty_name));
                    return;
                }
                if(quantity.getText().toString().isEmpty()){
                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.please_enter_quantity));
                    return;
                }
                // The date text is normally written by opendatepicker as dd-MM-yyyy.
                if(date_of_execution.getText().toString().equalsIgnoreCase("")){
                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.enter_date_execution));
                    return;
                }
                if((!b2c.isChecked() && !b2b.isChecked())){
                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.please_select_channel));
                    return;
                }
                // Position 0 is the zone placeholder. City is not validated: an empty selection is
                // sent as "".
                if(zone_spinner.getSelectedItemPosition()==0){
                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.please_select_zome));
                    return;
                }
                if(branch_name.getText().toString().isEmpty()){
                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.enter_branch_name));
                    return;
                }
                if(branch_number.getText().toString().isEmpty()){
                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.enter_branch_number));
                    return;
                }

                // A single entity is sent, wrapped in a JSON array that is passed as a string
                // under "data".
                JSONObject entity = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    entity.put("activity_id", resultsArrayList.get(activity_type_spinner.getSelectedItemPosition()).getId());
                    entity.put("activity_type", resultsArrayList.get(activity_type_spinner.getSelectedItemPosition()).getActivityType());
                    entity.put("activity_others", other_activity.getText().toString().trim());
                    entity.put("empid",SessionManager.getValue(this,"empID"));
                    entity.put("quantity",quantity.getText().toString().trim());
                    // The dd-MM-yyyy text from the picker is converted by
                    // DataBaseHelper.convert_date_dd_MM_yyyy before sending.
                    entity.put("date_of_execution",DataBaseHelper.convert_date_dd_MM_yyyy(date_of_execution.getText().toString().trim()));
                    entity.put("zone_name", zoneArray.get(zone_spinner.getSelectedItemPosition()).getTypename());
                    entity.put("zone_id", zoneArray.get(zone_spinner.getSelectedItemPosition()).getTypeid());
                    entity.put("city", city_spinner.getSelectedItem() == null ? "" : city_spinner.getSelectedItem().toString());
                    entity.put("branch_name", branch_name.getText().toString().trim());
                    entity.put("branch_no", branch_number.getText().toString().trim());
                    entity.put("remark", remarks.getText().toString().trim());
                    entity.put("datetime_created", Utils.getDateTime());
                    // "id" is added only in edit mode. A new event is sent without it.
                    if(eData!=null){
                        entity.put("id",eData.getId());
                    }
                    // The channel value is the checked radio button's own label text. B2C is
                    // tested first, so it wins if both are checked.
                    if(b2c.isChecked()){
                        entity.put("channel_type",b2c.getText().toString().trim());
                    }
                    else {
                        entity.put("channel_type",b2b.getText().toString().trim());
                    }
                    array.put(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String,Object> params = new HashMap<>();
                params.put("dbname",SessionManager.getValue(AddEditEvent.this,"dbname"));
                params.put("key", "YOUR_API_KEY");
                params.put("data", array.toString());
                // The response body is a raw string, which is parsed into JSON below.
                Call<String> call = RetrofitService.getInstance().getService().submitEvent(params);
                progressBar2.setVisibility(View.VISIBLE);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.d("ResponseData", "onResponse: "+response);
                        progressBar2.setVisibility(View.GONE);
                        if(response.isSuccessful()){
                            try {
                                JSONObject jsonObject=new JSONObject(response.body());
                                // The status field is compared as the string "true", ignoring
                                // case. The success dialog cannot be cancelled, so only OK closes
                                // it, and OK sets RESULT_OK and finishes the activity.
                                if(jsonObject.getString("status").equalsIgnoreCase("true")){
                                    AlertDialog.Builder alert = new AlertDialog.Builder(AddEditEvent.this);
                                    alert.setTitle("");
                                    alert.setMessage(jsonObject.getString("msg"));
                                    alert.setCancelable(false);
                                    alert.setPositiveButton(R.string.ok, (dialog, which) -> {
                                        dialog.cancel();
                                        Intent intent = new Intent();
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    });
                                    AlertDialog alertDialog = alert.create();
                                    alertDialog.show();
                                }
                                else {
                                    // Any other status shows the server's "msg" text in a plain
                                    // alert.
                                    Helperfunctions.open_alert_dialog(AddEditEvent.this,"",jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // A non-2xx response or a network failure shows the same generic retry
                            // message.
                            Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.something_went_wrong_try_again));
                        }
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressBar2.setVisibility(View.GONE);
                        Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.something_went_wrong_try_again));
                    }
                });
                break;
            case R.id.date_of_execution:
                // Only the two views registered in onCreate reach this switch, and the date field
                // opens the picker.
                opendatepicker(date_of_execution);
                break;
        }
    }

    /**
     * Builds the zone list as the placeholder plus one entry per name, taking the id at the same
     * index. For example, names "North,South" with ids "3,7" give [select zone (0), North (3),
     * South (7)]. The id string needs at least as many numeric parts as there are names.
     */
    private void setZoneDropDown() {
        zoneArray.add(new TypeTodo(getString(R.string.select_zone),0,""));
        String zoneNam[] =Zone_name.split(",");
        String zoneId[] =zoneid.split(",");
        for(int i=0;i<zoneNam.length;i++){
            zoneArray.add(new TypeTodo(zoneNam[i],Integer.parseInt(zoneId[i])));
        }

        if (zoneArray.size() > 0) {
            ArrayAdapter adapter1 = new ArrayAdapter<TypeTodo>(AddEditEvent.this, R.layout.spinner_item, zoneArray);
            zone_spinner.setAdapter(adapter1);
            if(eData != null){
                for(int i=0;i<zoneArray.size();i++){
                    // The stored zone id is parsed to an int and compared with each entry's
                    // typeid. The first match is selected.
                    if(zoneArray.get(i).getTypeid() == Integer.parseInt(eData.getZoneId())){
                        zone_spinner.setSelection(i);
                        break;
                    }
                }
            }

        }
    }
    /**
     * Opens a date picker starting on today's date and writes the chosen date into the given view
     * as zero-padded dd-MM-yyyy.
     */
    public void opendatepicker(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // DatePickerDialog(Context, onDateSetListner, b1, b2, b3)
        // Where b1 = year, b2 = month and b3 = day.
        new DatePickerDialog(AddEditEvent.this, new DatePickerDialog.OnDateSetListener() {
            // The counter belongs to this listener, which is new for each call, so every newly
            // opened dialog can write the date once.
            int dateSetCount = 0;

            // Only the first callback writes the date into the field
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (dateSetCount == 0) {
                    // The picker reports months from 0, hence the +1. For example, month 2 and day
                    // 5 become "03" and "05", giving "05-03-" followed by the year.
                    String tempmonth = "" + (month + 1);
                    String tempday = "" + day;
                    if ((month + 1 < 10)) {
                        tempmonth = "0" + tempmonth;
                    }
                    if ((day < 10)) {
                        tempday = "0" + tempday;
                    }

                    textView.setText(tempday + "-" + tempmonth + "-" + year);
                }
                dateSetCount++;
            }
        }, year, month, day).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the branch picker's request code is handled. Other results
        // are ignored.
        if (requestCode == ASSOtockist && resultCode == Activity.RESULT_OK) {
            Log.d("dataResult", data.getIntExtra("rid", -1) + " " + data.getStringExtra("rName"));
            int rid = data.getIntExtra("rid", -1);
            // An rid of -1, the default when the extra is absent, or -2 is treated as no retailer
            // chosen and shows the select-retailer alert.
            if (rid == -1 || rid == -2) {
                Helperfunctions.open_alert_dialog(AddEditEvent.this,"",getString(R.string.select_associat_retailer));
            } else {
                String rName = data.getStringExtra("rName");
                String firm_code = data.getStringExtra("firm_code");
                String contact_number = data.getStringExtra("contact_number");
                // The chosen retailer's name fills branch_name, and its firm_code fills
                // branch_number.
                branch_name.setText(rName);
                branch_number.setText(""+firm_code);
            }
        }
    }


    /**
     * A zone entry pairing a display name with a numeric id. The placeholder is created with the
     * three-argument constructor and an empty email. Real zones use the two-argument constructor,
     * so their email stays null.
     */
    class TypeTodo {

        String typename;
        int typeid;
        String email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }


        public TypeTodo(String typename, int typeid, String email) {
            this.typename = typename;
            this.typeid = typeid;
            this.email = email;
        }

        public String getTypename() {
            return typename;
        }

        public int getTypeid() {
            return typeid;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        public TypeTodo(String typename, int typeid) {
            this.typename = typename;
            this.typeid = typeid;
        }

        /**
         * ArrayAdapter uses toString for each row label, so the spinner shows the zone name.
         */
        @Override
        public String toString() {
            return typename;

        }
    }
}
