/*
 * Provides the form for adding a new incharge record or editing an existing one, and posts it to
 * the server. onCreate reads session values from shared preferences and, when the host activity's
 * extras carry incharge_data, the record to edit. onViewCreated then binds the views, fills the
 * spinners from local SQLite tables and prefills the fields from that record. City, beat, product
 * and address values come back from separate picker activities and are kept in view text and tags.
 * onDataSubmit checks the fields in order, builds one JSON object and sends it with AsyncCalls,
 * and OnTaskComplete stores the saved record locally and opens the incharge list.
 */
package com.belnonia.inchargelotus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.PelvoLor.Pic_address_firm;
import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.DivisionPoJo;
import com.adapter.ZonePojo;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.belnonia.beats.BeatActivity;
import com.belnonia.fragments.CitySelection;
import com.belnonia.inchargelotus.inchargeProduct.InchargeProductActivity;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEditInchargeFragment extends Fragment implements ApiCallInterface, MultiSpinner.MultiSpinnerListener {
    /**
     * In edit mode the numeric fields among these are prefilled from the record's integer counts,
     * and a focus listener in onViewCreated clears a lone "0" from each of them.
     */
    EditText name,email,number,address,contact_person_name,number_of_beds, no_of_table,no_of_icu,
            op_per_month,surgeries_per_day, approx_business ;
    Button submit;
    Spinner  city,state,incharge_type,category, hospital_class, availabilityStatusSpn;
    MultiSpinner hospital_speciality;
    /**
     * States offered by the state spinner. onCreate first loads them for country_id, and each zone
     * choice replaces them, either with the comma-separated state text of that zone's cities or
     * again with the country list.
     */
    private ArrayList<String> states_india;
    /**
     * emp_id comes from the empID preference but is replaced by the record's emp_ids when editing.
     * It is sent as emp_assigned and, for new records, as added_by. latitude and longitude stay
     * null until the address picker returns.
     */
    String emp_id,dbname,user_id,zone_id_comma_separeted,latitude,longitude;
    /**
     * Cities of the selected zone, read from the local zone table. It stays null until a zone
     * other than the placeholder is chosen.
     */
    private ArrayList<ZonePojo> arrayList_city;
    /**
     * incharge_id is 0 for a new record and the record's id when editing. It is sent as the id
     * parameter and decides whether a successful response updates or inserts the local copy.
     */
    int country_id, incharge_id ;
    AsyncCalls asyncCalls;
    /**
     * Record being edited, taken from the activity's incharge_data extra. It is null in add mode,
     * and most prefill code checks it before use.
     */
    InchargePoJo inchargePoJo;
    ImageView locaPointer_popup;
    LinearLayout beatLayout;
    /**
     * Comma-joined names and ids of the chosen specialities, sent unchanged on submit.
     * getHospitalSpeciality sets them and onItemsSelected refreshes them; "" and "0" mean no
     * speciality.
     */
    String hospital_speciality_name, hospital_speciality_id;
    /**
     * Backing list of the category spinner. Index 0 is a placeholder, so a spinner position
     * indexes this list directly and position 0 means nothing chosen.
     */
    ArrayList<HospitalCategoryPojo> hospitalCategoryPojos = new ArrayList<>();
    ArrayList<HospitalCategoryPojo> hospitalSpeciality = new ArrayList<>();
    /**
     * Backing list of the incharge type spinner, with the same placeholder-at-0 layout as the
     * category list.
     */
    ArrayList<InchargeTypePoJo> inchargeTypePoJos = new ArrayList<>();
    /**
     * hospital_array backs the hospital spinner from the FETCH_INS response, and
     * hospital_class_array backs the class spinner. Each starts with a placeholder, with id 0 and
     * -1 respectively.
     */
    private ArrayList<HospitalPoJo> hospital_array, hospital_class_array;
    Spinner  hospital,zone, divisionspinner;
    /**
     * productCategory and productCategoryPotential keep display names as text and the selection
     * JSON as tag. beatPicker keeps the beat name as text and its id as tag. cityTv holds the city
     * that submit checks and sends.
     */
    TextView productCategory,productCategoryPotential, date_of_inauguration,cityTv,beatPicker;
    /**
     * Parallel lists built in getSessionData. Index 0 is the "Select Zone" placeholder with id
     * "0", and index k (k ≥ 1) holds the (k-1)th saved zone name and id. A zone spinner position
     * therefore reads its id from zone_id_arr at the same index.
     */
    private ArrayList<String> zone_name_arr, zone_id_arr;
    String division;
    EditText no_of_deliveries ;
    LinearLayout lay_division;
    ArrayList<String> availabilityStatusList = new ArrayList<>();
    /**
     * Preference flag. Only the value 1 shows the product layout and sends the availability status
     * and product selections.
     */
    int is_hospital_availability_status=0;
    /**
     * Created in getSessionData; every local query in this fragment goes through it.
     */
    DataBaseHelper dataBaseHelper;
    /**
     * Division choices from Utils. onDataSubmit treats position 0 as nothing chosen.
     */
    private ArrayList<DivisionPoJo> divisionPoJos;
    /**
     * One launcher serves both product pickers. The Potential flag sent with the request comes
     * back in the result and decides which view takes the names as text and the selection data as
     * tag. It is registered as a field initializer because the Activity Result API requires
     * registration before the fragment is created.
     */
    ActivityResultLauncher <Intent> someActivityResultLauncherProduct = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    if (data!=null){
                        boolean isPotion = data.getBooleanExtra("Potential",false);
                        String productStr = data.getStringExtra("productStr");
                        String productData = data.getStringExtra("productData");
                        if(isPotion){
                            productCategoryPotential.setText(productStr);
                            productCategoryPotential.setTag(productData);
                        }else{
                            productCategory.setText(productStr);
                            productCategory.setTag(productData);
                        }

                    }
                }
            });

    /**
     * Receives the city chosen in CitySelection. Only cityTv is updated, and its text is what
     * submit checks and sends as city.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        cityTv.setText(data.getStringExtra("city"));
                    }
                }
            });
    /**
     * Stores the beat picked in BeatActivity: the name becomes beatPicker's text and the id its
     * tag. The next launch passes that tag back as selectBeatId.
     */
    ActivityResultLauncher<Intent> someActivityBeatResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        String selectBeatId = data.getStringExtra("selectBeatId");
                        String selectBeatName = data.getStringExtra("selectBeatName");
                        beatPicker.setText(selectBeatName);
                        beatPicker.setTag(selectBeatId);
                    }
                }
            });

    ActivityResultLauncher<Intent> someActivityAssignResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        String ids = data.getStringExtra("ids");
                        String name = data.getStringExtra("name");
                    }
                }
            });

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflates the layout without attaching it to the container; all view binding waits for
        // onViewCreated.
        return inflater.inflate( R.layout.add_edit_incharge_layout, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Relies on onCreate having run first: getSessionData has created dataBaseHelper and the
        // zone lists, and inchargePoJo is already set when editing.
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar=view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        name = view.findViewById(R.id.name_incharge);
        email = view.findViewById(R.id.email);
        number = view.findViewById(R.id.number);
        address = view.findViewById(R.id.address);
        submit = view.findViewById(R.id.submit);
        lay_division = view.findViewById(R.id.lay_division);
        divisionspinner = view.findViewById(R.id.divisionspinner);
        locaPointer_popup = view.findViewById(R.id.locaPointer_popup);
        city = view.findViewById(R.id.city);
        cityTv = view.findViewById(R.id.cityTv);
        // Tapping the city text opens the city picker, which first requires a zone to be chosen.
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSomeActivityForResult();
            }
        });
        beatLayout = view.findViewById(R.id.beatLayout);
        beatPicker = view.findViewById(R.id.beatPicker);
        beatPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens BeatActivity in single-select mode with the current beat id. Before any
                // pick or prefill the tag is null, and string concatenation turns it into the text
                // "null".
                Intent intent=new Intent(getActivity(), BeatActivity.class);
                intent.putExtra("isSingleSelect",true);
                intent.putExtra("selectBeatId",""+beatPicker.getTag());
                someActivityBeatResultLauncher.launch(intent);
            }
        });
        hospital_class = view.findViewById(R.id.hospital_class);
        hospital_speciality = view.findViewById(R.id.hospital_speciality);
        surgeries_per_day = view.findViewById(R.id.surgeries_per_day);
        no_of_deliveries = view.findViewById(R.id.no_of_deliveries);
        number_of_beds = view.findViewById(R.id.number_of_beds);
        date_of_inauguration = view.findViewById(R.id.date_of_inauguration);
        date_of_inauguration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes dd-MM-yyyy into the view, and onDataSubmit converts that form
                // back.
                openDatePicker(date_of_inauguration);
            }
        });
        no_of_table = view.findViewById(R.id.no_of_table);
        no_of_icu = view.findViewById(R.id.no_of_icu);
        op_per_month = view.findViewById(R.id.op_per_month);
        approx_business = view.findViewById(R.id.approx_business);
        state = view.findViewById(R.id.state);
        category = view.findViewById(R.id.category);
        zone = view.findViewById(R.id.zone);
        hospital = view.findViewById(R.id.hospital);
        incharge_type = view.findViewById(R.id.incharge_type);
        contact_person_name = view.findViewById(R.id.contact_person_name);

        LinearLayout incharge_layout = view.findViewById(R.id.incharge_layout);
        LinearLayout contact_person_layout = view.findViewById(R.id.contact_person_layout);
        // The incharge and contact-person sections stay hidden, though contact_person_name is
        // still prefilled and sent on submit.
        incharge_layout.setVisibility(View.GONE);
        contact_person_layout.setVisibility(View.GONE);
        // Each of the six numeric fields clears its text on gaining focus when it holds only "0",
        // so a prefilled zero is not left in front of what the user types. Any other value is
        // kept.
        no_of_table.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(no_of_table.getText().toString().trim().equalsIgnoreCase("0")){
                        no_of_table.setText("");
                    }
                }
            }
        });
        number_of_beds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(number_of_beds.getText().toString().trim().equalsIgnoreCase("0")){
                        number_of_beds.setText("");
                    }
                }
            }
        });
        no_of_deliveries.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(no_of_deliveries.getText().toString().trim().equalsIgnoreCase("0")){
                        no_of_deliveries.setText("");
                    }
                }
            }
        });
        surgeries_per_day.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(surgeries_per_day.getText().toString().trim().equalsIgnoreCase("0")){
                        surgeries_per_day.setText("");
                    }
                }
            }
        });
        no_of_icu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(no_of_icu.getText().toString().trim().equalsIgnoreCase("0")){
                        no_of_icu.setText("");
                    }
                }
            }
        });
        op_per_month.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(op_per_month.getText().toString().trim().equalsIgnoreCase("0")){
                        op_per_month.setText("");
                    }
                }
            }
        });
        LinearLayout productLayout = view.findViewById(R.id.productLayout);
        availabilityStatusSpn = view.findViewById(R.id.availabilityStatusSpn);
        productCategory = view.findViewById(R.id.productCategory);
        productCategoryPotential = view.findViewById(R.id.productCategoryPotential);
        // Index 0 is "User" and index 1 is "Non User". The selection listener and onDataSubmit
        // both test position 0 rather than the text.
        availabilityStatusList = new ArrayList<>();
        availabilityStatusList.add("User");
        availabilityStatusList.add("Non User");
//      Creating adapter for spinner
        ArrayAdapter<String> dataAdapterMelvero = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, availabilityStatusList);
        dataAdapterMelvero.setDropDownViewResource(R.layout.spinner_item);
        availabilityStatusSpn.setAdapter(dataAdapterMelvero);
        availabilityStatusSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The product pickers are shown only for "User". Hiding them does not clear their
                // tags, but submit sends empty product values for "Non User".
                if(i==0){
                    productCategory.setVisibility(View.VISIBLE);
                    productCategoryPotential.setVisibility(View.VISIBLE);
                }else{
                    productCategory.setVisibility(View.GONE);
                    productCategoryPotential.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Launches the product picker with the current selection JSON from the tag. The Potential
        // flag false routes the result back to this view.
        productCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),InchargeProductActivity.class);
                intent.putExtra("Potential",false);
                intent.putExtra("data",""+productCategory.getTag());
                someActivityResultLauncherProduct.launch(intent);
            }
        });
        productCategoryPotential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),InchargeProductActivity.class);
                intent.putExtra("Potential",true);
                intent.putExtra("data",""+productCategoryPotential.getTag());
                someActivityResultLauncherProduct.launch(intent);
            }
        });
        // The whole product section depends on the preference flag read in getSessionData, which
        // does not change during the fragment's life.
        if (is_hospital_availability_status == 1) {
            productLayout.setVisibility(View.VISIBLE);
        } else {
            productLayout.setVisibility(View.GONE);
        }
        // These fill the class, category, speciality and type spinners from local tables. They
        // must run before the prefill below, which looks up positions in their lists.
        getHospitalClass();
        getHospitalCategory();
        getHospitalSpeciality();
        getInchargeTypeArray();
        ArrayAdapter<String> dataAdapterZone;
        // zone_name_arr already holds the placeholder at index 0, so the spinner starts on "Select
        // Zone".
        dataAdapterZone = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, zone_name_arr);
        dataAdapterZone.setDropDownViewResource(R.layout.spinner_item);
        zone.setAdapter(dataAdapterZone);
        // Uses the older startActivityForResult with request code 101. The address and coordinates
        // come back in onActivityResult.
        locaPointer_popup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Pic_address_firm.class);
                startActivityForResult(intent, 101);
            }
        });
        // Submit goes ahead only with a network connection. Any exception thrown while building or
        // sending the request is shown with its message in a dialog.
        submit.setOnClickListener(v -> {
            try {
                if (ConnectionDetector.checkNetworkStatus(getActivity())) {
                    onDataSubmit();
                } else {
                    Helperfunctions.open_alert_dialog(getActivity(), "",
                            getResources().getString(R.string.internet_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Helperfunctions.open_alert_dialog(getActivity(), "",
                        e.getLocalizedMessage());
            }
        });
        // Nothing happens on state selection; the selected state is read only when submitting.
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Choosing a zone reloads its cities and states. The prefill's zone.setSelection also
        // reaches this listener, and that is how edit mode preselects the city and state.
        zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The placeholder empties the city list in place and resets the adapter. Before
                // any real zone has been chosen arrayList_city is null and nothing happens.
                if (position == 0) {
                    if(arrayList_city!=null) {
                        arrayList_city.clear();
                        ArrayAdapter<ZonePojo> dataAdapterCity;
                        dataAdapterCity = new ArrayAdapter<>(getActivity(),
                                R.layout.spinner_item, arrayList_city);
                        dataAdapterCity
                                .setDropDownViewResource(R.layout.spinner_item);
                        city.setAdapter(dataAdapterCity);
                    }
                } else {
                    // The position maps straight into zone_id_arr because both zone lists share
                    // the placeholder at index 0.
                    arrayList_city  = dataBaseHelper.
                            getCityFromZoneTable(zone_id_arr.get(position), getActivity());
                    ArrayAdapter<ZonePojo> dataAdapterCity = new ArrayAdapter<>(getActivity(),
                            R.layout.spinner_item, arrayList_city);
                    dataAdapterCity
                            .setDropDownViewResource(R.layout.spinner_item);
                    city.setAdapter(dataAdapterCity);

                    //---auto select city on edit
                    for (int k = 0; k < arrayList_city.size(); k++) {
                        try {
                            Log.d("stateBlank","city "+arrayList_city.
                                            get(k).getCity()+" "+inchargePoJo.getCity());
                            if (arrayList_city
                                    .get(k)
                                    .getCity().equalsIgnoreCase(inchargePoJo.getCity())){
                                city.setSelection(k);
                                break;
                            } }
                        catch (Exception e) {
                            e.printStackTrace();
                        }}
                    // Submit uses cityTv rather than the city spinner, so the record's city is
                    // shown there directly.
                    if (inchargePoJo!=null && inchargePoJo.getCity()!=null){
                        cityTv.setText(inchargePoJo.getCity());
                    }
//---auto select state on edit
                    if (arrayList_city.size()>1) {
                        if (arrayList_city
                                .get(1).getState()!=null && !arrayList_city
                                .get(1).getState().equalsIgnoreCase("")) {
                            Log.d("stateBlank", "if");
                            String arr = arrayList_city
                                    .get(1).getState();
                            if (states_india == null) {
                                states_india = new ArrayList<>();
                            } else {
                                states_india.clear();
                            }
                            if (arr==null){
                                states_india = dataBaseHelper.GetStatesIndia(
                                        country_id, dataBaseHelper.getReadableDatabase());
                            }else if (arr.equalsIgnoreCase("")) {
                                states_india = dataBaseHelper.GetStatesIndia(
                                        country_id, dataBaseHelper.getReadableDatabase());
                            } else {
                                states_india = new ArrayList<String>(
                                        Arrays.asList(arr.split("\\s*,\\s*"))
                                );
                            }
                        } else {
                            states_india = dataBaseHelper.GetStatesIndia(
                                    country_id, dataBaseHelper.getReadableDatabase());
                        }
                        // A new adapter replaces the state list on every zone choice, so an
                        // earlier state selection is not kept.
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                                getActivity(),
                                R.layout.spinner_item, states_india);
                        dataAdapter
                                .setDropDownViewResource(R.layout.spinner_item);
                        state.setAdapter(dataAdapter);
                        // In add mode the null record throws here, and the catch leaves the
                        // spinner on its first state.
                        try {
                            Log.d("stateSel",inchargePoJo.getState());
                            state.setSelection(dataAdapter.getPosition(inchargePoJo.getState()));
                        }catch(Exception e){
                            e.toString();
                        }
                    }else {
                        Log.d("stateBlank","blankstate");
                        states_india = dataBaseHelper.GetStatesIndia(
                                country_id, dataBaseHelper.getReadableDatabase());
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                                getActivity(),
                                R.layout.spinner_item, states_india);
                        dataAdapter
                                .setDropDownViewResource(R.layout.spinner_item);
                        state.setAdapter(dataAdapter);
                        try {
                            Log.d("stateSel",inchargePoJo.getState());
                            state.setSelection(dataAdapter.getPosition(inchargePoJo.getState()));
                        }catch(Exception e){
                            e.toString();
                        }
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

//      Update Incharge
        if (inchargePoJo!=null){
            name.setText(inchargePoJo.getIncharge_name());
            email.setText(inchargePoJo.getEmail());
            number.setText(inchargePoJo.getContact_number());
            address.setText(inchargePoJo.getAddress());
            contact_person_name.setText(inchargePoJo.getContact_person_name());
            // A beat is restored only when the record has a non-empty beat id. The tag keeps the
            // id for the next BeatActivity launch.
            if(inchargePoJo.getBeatId()!=null && !inchargePoJo.getBeatId().equals("")){
                beatPicker.setTag(""+inchargePoJo.getBeatId());
                beatPicker.setText(""+inchargePoJo.getBeatName());
            }
            availabilityStatusSpn.setSelection(availabilityStatusList.
                    indexOf(inchargePoJo.getAvailabilityStatus()));
            // Set before parsing, so the raw potential value stays as the tag even if the JSON
            // below fails to parse. The plain product category gets its tag only after a
            // successful parse.
            productCategoryPotential.setTag(""+inchargePoJo.getProductCategoryPotential());
            // The record holds products as a JSON array of objects with a name field. The names
            // are joined with commas for display, and the raw JSON becomes the tag that submit
            // sends; for example [{"name":"A"},{"name":"B"}] shows "A,B". A value that does not
            // parse as an array is caught and logged, and the text is left unset.
            try {
                String productId = ""+inchargePoJo.getProductCategory();
                JSONArray jsonArray = new JSONArray(productId);
                StringBuilder productName = new StringBuilder();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    if (productName.toString().equals("")) {
                        productName = new StringBuilder(object.getString("name"));
                    }else{
                        productName.append(",").append(object.getString("name"));
                    }
                }
                productCategory.setText(productName.toString());
                productCategory.setTag(productId);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                String productPotentialId = ""+inchargePoJo.getProductCategoryPotential();
                JSONArray jsonArray = new JSONArray(productPotentialId);
                StringBuilder productName = new StringBuilder();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    if (productName.toString().equals("")) {
                        productName = new StringBuilder(object.getString("name"));
                    }else{
                        productName.append(",").append(object.getString("name"));
                    }
                }
                productCategoryPotential.setText(productName.toString());
                productCategoryPotential.setTag(productPotentialId);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Empty dates and the "0000-00-00" value are left blank. Other dates are turned from
            // yyyy-MM-dd into dd-MM-yyyy, the layout that openDatePicker writes and onDataSubmit
            // converts back.
            if (!inchargePoJo.getDateOfInauguration().equals("") && !inchargePoJo.getDateOfInauguration().equals("0000-00-00")) {
                date_of_inauguration.setText(Utils.ReformateDate(inchargePoJo.getDateOfInauguration(),
                        "dd-MM-yyyy", "yyyy-MM-dd"));
            }
            // The counts are ints, so a missing value shows "0", which the focus listeners clear
            // when the field is entered.
            no_of_table.setText(String.valueOf(inchargePoJo.getNo_of_table()));
            no_of_icu.setText(String.valueOf(inchargePoJo.getNo_of_icu()));
            op_per_month.setText(String.valueOf(inchargePoJo.getOp_per_month()));
            number_of_beds.setText(String.valueOf(inchargePoJo.getNo_of_beds()));
            no_of_deliveries.setText(String.valueOf(inchargePoJo.getNo_of_deliveries()));
            surgeries_per_day.setText(String.valueOf(inchargePoJo.getSurgeries_per_day()));
            if (inchargePoJo.getApprox_business() !=null ){
                approx_business.setText(inchargePoJo.getApprox_business());
            }
            Log.d("NewIds",inchargePoJo.getHospital_category()+" "+
                    inchargePoJo.getType());
            // Selecting the zone by name triggers the zone listener, which then loads the cities
            // and states and selects the record's own.
            if (inchargePoJo.getZone_name()!=null){
                zone.setSelection(dataAdapterZone.
                        getPosition(inchargePoJo.getZone_name()));
            }
//          Auto select category
            if(inchargePoJo.getHospital_category()!=null){
                // There is no break, so if several entries match, the last one wins. Category is
                // matched on its value, and type below on its type text.
                for (int i=0 ; i<hospitalCategoryPojos.size();i++){
                    if (inchargePoJo.getHospital_category()!=null && inchargePoJo.getHospital_category().equalsIgnoreCase(hospitalCategoryPojos.get(i).getValue())) {
                        category.setSelection(i);
                    }
                }
            }
            if(inchargePoJo.getType()!=null){
                for (int i=0 ; i<inchargeTypePoJos.size();i++){
                    if (inchargePoJo.getType()!=null && inchargePoJo.getType().equalsIgnoreCase(inchargeTypePoJos.get(i).getType())) {
                        incharge_type.setSelection(i);
                    }
                }
            }
            submit.setText("UPDATE");
        }
        // The division list is loaded in both modes. When editing, the record's division is
        // selected and the spinner is disabled, so the division cannot be changed.
        divisionPoJos = Utils.getDivisionSpinnerData(requireActivity());
        ArrayAdapter<DivisionPoJo> dataAdapter1 = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, divisionPoJos);
        divisionspinner.setAdapter(dataAdapter1);
        if (inchargePoJo!=null) {
            for (int i = 0; i < divisionPoJos.size(); i++) {
                try {
                    if (inchargePoJo.getDivision_id() == divisionPoJos.get(i).getDivision_id()) {
                        divisionspinner.setSelection(i);
                        divisionspinner.setEnabled(false);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Opens CitySelection for the chosen zone. The check compares the spinner's text with the
     * "Select Zone" placeholder. Otherwise the zone id at the same position is passed as zone_id.
     */
    public void openSomeActivityForResult() {
        if(zone.getSelectedItem().toString().equals("Select Zone")){
            DataBaseHelper.open_alert_dialog(getActivity(), "", getString(R.string.please_select_zone));
        }else{
        Intent intent=new Intent(getActivity(),CitySelection.class);
        intent.putExtra("zone_id",""+zone_id_arr.get(zone.getSelectedItemPosition()));
        someActivityResultLauncher.launch(intent);}
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated. getSessionData must come first because it creates
        // dataBaseHelper, which the state query needs. The host activity's extras decide the mode:
        // an incharge_data parcel means editing, and its employee ids and id replace the session
        // values.
        Bundle bn = getActivity().getIntent().getExtras();
        getSessionData();
        states_india = dataBaseHelper.GetStatesIndia(
                country_id, dataBaseHelper.getReadableDatabase());
        // Check if bundle is not empty and has incharge data
        if (bn != null && bn.containsKey("incharge_data")) {
            inchargePoJo = bn.getParcelable("incharge_data");
            emp_id = inchargePoJo.getEmp_ids();
            incharge_id = inchargePoJo.getIncharge_id();
            Log.d("addEditInch", "inChargeId "+incharge_id);
        } else {
            incharge_id = 0;
        }
    }
    /**
     * Builds the class spinner from the hospital_class table behind a placeholder with id -1,
     * which onDataSubmit sends as an empty class with id 0. When the record being edited has a
     * class name, the row whose server_id equals its class id is remembered. i starts at 1 because
     * the placeholder holds index 0, so a match on the third row gives position 3.
     */
    private void getHospitalClass() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        String selectquery = "SELECT * FROM hospital_class";
        Cursor curr = db.rawQuery(selectquery, null);
        hospital_class_array = new ArrayList<>();
        HospitalPoJo hospitalPoJo = new HospitalPoJo();
        hospitalPoJo.setId(-1);
        hospitalPoJo.setHospital_name(getString(R.string.select_class_hospital));
        hospital_class_array.add(hospitalPoJo);
        int prevSelected=-1;
        if (curr.moveToFirst()) {
            int i=1;
            do {
                HospitalPoJo melveroObject = new HospitalPoJo();
                melveroObject.setId(curr.getInt(curr.
                        getColumnIndex("server_id")));
                melveroObject.setHospital_name(curr.
                        getString(curr.getColumnIndex("name")));
                hospital_class_array.add(melveroObject);
                if (inchargePoJo != null)
                    if (inchargePoJo.getHospital_class() != null && !inchargePoJo.getHospital_class().equalsIgnoreCase("")) {
                        if (inchargePoJo.getHospital_class_id() == curr.getInt(curr.getColumnIndex("server_id")))
                            prevSelected = i;
                    }
                i++;
            } while (curr.moveToNext());
        }
        curr.close();
        // ArrayAdapter labels each item with its toString(), so the class names shown come from
        // HospitalPoJo.
        ArrayAdapter<HospitalPoJo> classAdapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.spinner_item, hospital_class_array);
        classAdapter
                .setDropDownViewResource(R.layout.spinner_item);
        hospital_class.setAdapter(classAdapter);
        if(prevSelected!=-1)
            hospital_class.setSelection(prevSelected);
    }
    /**
     * With an empty incharge_type table the list gets the placeholder plus two built-in types with
     * ids 1 and 2. Otherwise it gets the placeholder and one entry per row. The chosen entry's id
     * is sent as incharge_type_id, and position 0 sends an empty type with id 0.
     */
    private void getInchargeTypeArray() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        String selectquery = "SELECT * FROM incharge_type";
        Cursor curr = db.rawQuery(selectquery, null);
        if (curr.getCount()==0){
            inchargeTypePoJos.add(new InchargeTypePoJo( "Select Type of Incharge", 0));
            inchargeTypePoJos.add(new InchargeTypePoJo( "OT", 1));
            inchargeTypePoJos.add(new InchargeTypePoJo( "Purchase", 2));
        } else{
            inchargeTypePoJos.add(new InchargeTypePoJo( "Select Type of Incharge", 0));
        }
        if (curr.moveToFirst()) {
            do {
                inchargeTypePoJos.add(new InchargeTypePoJo(curr.getString(curr.getColumnIndex("type")),
                        curr.getInt(curr.getColumnIndex("server_id"))));
            } while (curr.moveToNext());
        }
        curr.close();
        ArrayAdapter<InchargeTypePoJo> typeAdapter = new ArrayAdapter<> (
                getActivity(),
                R.layout.spinner_item, inchargeTypePoJos);
        typeAdapter.setDropDownViewResource(R.layout.spinner_item);
        incharge_type.setAdapter(typeAdapter);
    }
    /**
     * Reads every speciality into hospitalSpeciality, with no placeholder, and hands them to the
     * MultiSpinner with this fragment as listener. A record whose speciality id is neither empty
     * nor "0" starts with its saved names and ids. Otherwise the spinner shows the hint string and
     * the fields start as "" and "0".
     */
    private void getHospitalSpeciality() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        String selectquery = "SELECT * FROM hospital_speciality";
        Cursor curr = db.rawQuery(selectquery, null);
        if (curr.moveToFirst()) {
            do {
                String name = curr.getString(curr.getColumnIndex("speciality_name"));
                int server_id = curr.getInt(curr.getColumnIndex("server_id"));
                hospitalSpeciality.
                        add(new HospitalCategoryPojo(name, name, server_id));
            } while (curr.moveToNext());
        }
        curr.close();
        if (inchargePoJo != null && inchargePoJo.getHospital_speciality_id() != null &&
                !inchargePoJo.getHospital_speciality_id().equals("")
                && !inchargePoJo.getHospital_speciality_id().equals("0")) {
            Log.d("selected_ids_list","main "+inchargePoJo.getHospital_speciality_id());
            hospital_speciality_name=inchargePoJo.getHospital_speciality_name();
            hospital_speciality_id=inchargePoJo.getHospital_speciality_id();
            hospital_speciality.setItems(getActivity(),
                    hospitalSpeciality,
                    inchargePoJo.getHospital_speciality_name()
                    , this,
                    inchargePoJo.getHospital_speciality_id(),
                    inchargePoJo.getHospital_speciality_name());
        }else{
            hospital_speciality_name="";
            hospital_speciality_id="0";
            hospital_speciality.setItems(getActivity(),
                    hospitalSpeciality,
                    getString(R.string.speciality_hospital)
                    , this,"0","");
        }
    }
    /**
     * Same layout as the type list: an empty table yields the placeholder and two built-in
     * categories with ids 1 and 2. The second constructor value is what submit sends as
     * hospital_category and what edit mode matches; for table rows the label and the value are
     * both the name.
     */
    private void getHospitalCategory() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        String selectquery = "SELECT * FROM hospital_category";
        Cursor curr = db.rawQuery(selectquery, null);
        if (curr.getCount()==0){
            hospitalCategoryPojos.add(
                    new HospitalCategoryPojo("Category of Hospital", "Category of Hospital", 0));
            hospitalCategoryPojos.add(
                    new HospitalCategoryPojo("Nursing Home (Less than 100 beds)", "Nursing Home", 1));
            hospitalCategoryPojos.add(
                    new HospitalCategoryPojo("Large Hospital (More than 100 beds)", "Large Hospital", 2));
        }else{
            hospitalCategoryPojos.add(new HospitalCategoryPojo("Category of Hospital", "Category of Hospital", 0));
        }
        if (curr.moveToFirst()) {
            do {
                String name = curr.getString(curr.getColumnIndex("hospital_category_name"));
                int server_id = curr.getInt(curr.getColumnIndex("server_id"));
                hospitalCategoryPojos.add(new HospitalCategoryPojo(name, name, server_id));
            } while (curr.moveToNext());
        }
        curr.close();
        ArrayAdapter<HospitalCategoryPojo> adapter_hospital_category = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, hospitalCategoryPojos);
        adapter_hospital_category.setDropDownViewResource(R.layout.spinner_item);
        category.setAdapter(adapter_hospital_category);
    }
    /**
     * Loads session values from the MyPrefs preferences and creates dataBaseHelper, so it must run
     * before any database use.
     */
    private void getSessionData() {
        SharedPreferences pref = getActivity().
                getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dataBaseHelper = new DataBaseHelper(getActivity());
        String zones = pref.getString("Zone", "");
        String zone_name = pref.getString("zones_name", "");
        dbname = pref.getString("dbname", "");
        is_hospital_availability_status = pref.getInt("is_hospital_availability_status", 0);
        emp_id = pref.getString("empID", "");
        user_id = pref.getString("userId", "");
        division = pref.getString("division_id", "0");
        zone_name_arr = new ArrayList<>();
        zone_id_arr = new ArrayList<>();
        zone_name_arr.add("Select Zone");
        zone_id_arr.add("0");
        // Zone ids and names are stored as two separate comma-separated strings and are split
        // separately. They pair up only if both strings list the same zones in the same order.
        String[] zone_id_array = zones.split(",");
        String[] zone_name_array = zone_name.split(",");
        for (int i = 0; i < (zone_name_array).length; i++) {
            zone_name_arr.add(zone_name_array[i]);
        }
        for (int i = 0; i < (zone_id_array).length; i++) {
            zone_id_arr.add(zone_id_array[i]);
        }
        // Builds a quoted list; for example, ids "3,7" give "'3','7'".
        for (int i = 0; i < zone_id_array.length; i++) {
            if (i == 0) {
                zone_id_comma_separeted = "'" + zone_id_array[i] + "'";
            } else {
                zone_id_comma_separeted = zone_id_comma_separeted +
                        ",'" + zone_id_array[i] + "'";
            }
        }
        country_id = pref.getInt("country_id", 0);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with one dialog: name,
     * category, email format (only when an email is typed), division, zone, city, address. All
     * other fields are optional.
     */
    public void onDataSubmit() throws Exception {
        if (name.getText().toString().isEmpty()) {
            Helperfunctions.open_alert_dialog(getActivity(), "",
                    getString(R.string.enter_hospital_name));
        } else if (category.getSelectedItemPosition() == 0) {
            Helperfunctions.open_alert_dialog(getActivity(), "",
                    getString(R.string.enter_hos_category));
        }
        else if (!email.getText().toString().isEmpty() &&
                !ServiceHandler.isEmailValid(email.getText().toString().trim())) {
            Helperfunctions.open_alert_dialog(getActivity(), "",
                    getString(R.string.enter_valid_email_id));
        } else if (divisionspinner.getSelectedItemPosition() == 0) {
            Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.please_select_division));
        }else if (zone.getSelectedItemPosition() == 0) {
            Helperfunctions.open_alert_dialog(getActivity(), "",
                    getString(R.string.please_select_zome));
        }else if (cityTv.getText().toString().equals("")) {
            Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.pelase_select_city));
        }else if (address.getText().toString().isEmpty()){
            Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.please_enter_incharge_Address));
        } else {
            Log.d("addEditInch",latitude+" "+longitude);
            // Each spinner position indexes the same list its adapter was built from, so ids and
            // values line up with what the user saw.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name.getText().toString().trim());
            jsonObject.put("institute_id", "");
            jsonObject.put("city", cityTv.getText().toString());
            jsonObject.put("state", state.getSelectedItem());
            // Position 0 is the placeholder and is sent as an empty type with id 0.
            if (incharge_type.getSelectedItemPosition() == 0) {
                jsonObject.put("incharge_type", "");
                jsonObject.put("incharge_type_id ", 0);
            } else {
                jsonObject.put("incharge_type", incharge_type.getSelectedItem().toString());
                jsonObject.put("incharge_type_id ", inchargeTypePoJos.get(incharge_type.getSelectedItemPosition()).getId());
            }
            jsonObject.put("emp_assigned", emp_id);
            jsonObject.put("email_id", email.getText().toString().trim());
            jsonObject.put("contact_no", number.getText().toString().trim());
            // Both values are null until the address picker returns, and org.json's put with a
            // null value removes the key, so they are then left out.
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("address", address.getText().toString().trim());
            jsonObject.put("zone", zone.getSelectedItem());
            jsonObject.put("zone_id", zone_id_arr.get(zone.getSelectedItemPosition()));
            jsonObject.put("division", divisionPoJos.get(this.divisionspinner.getSelectedItemPosition()).getDivision_id());
            // Converts the dd-MM-yyyy text written by openDatePicker into yyyy-MM-dd.
            jsonObject.put("date_of_inauguration", Utils.
                    ReformateDate(date_of_inauguration.getText().toString(),
                            "yyyy-MM-dd", "dd-MM-yyyy"));
            jsonObject.put("contact_person_name", contact_person_name.getText().toString());
            jsonObject.put("hospital_category_id", hospitalCategoryPojos.get(category.getSelectedItemPosition()).getId());
            jsonObject.put("hospital_category", hospitalCategoryPojos.get(category.getSelectedItemPosition()).getValue());
            jsonObject.put("ot_tables", no_of_table.getText().toString());
            jsonObject.put("icu", no_of_icu.getText().toString());
            jsonObject.put("op_per_month", op_per_month.getText().toString());
            jsonObject.put("no_beds", number_of_beds.getText().toString());
            jsonObject.put("no_of_deliveries", no_of_deliveries.getText().toString());
            jsonObject.put("surgeries_per_day", surgeries_per_day.getText().toString());
            // The placeholder class has id -1 and is sent as an empty class with id 0.
            if (hospital_class_array.get(hospital_class.getSelectedItemPosition()).getId() == -1) {
                jsonObject.put("hospital_class", "");
                jsonObject.put("hospital_class_id", 0);
            } else {
                jsonObject.put("hospital_class", hospital_class.getSelectedItem().toString());
                jsonObject.put("hospital_class_id", hospital_class_array.get(hospital_class.getSelectedItemPosition()).getId());
            }
            // added_by is sent only for new records, where incharge_id is 0.
            if (incharge_id == 0) {
                jsonObject.put("added_by", "" + emp_id);
            }

            jsonObject.put("hospital_speciality_name", hospital_speciality_name);
            jsonObject.put("hospital_speciality_id", hospital_speciality_id);
            jsonObject.put("approx_business", approx_business.getText().toString());
            // The status is sent only when the availability flag is set. Products are sent only
            // for "User" (position 0), as the tag JSON strings. A tag that no picker result or
            // prefill ever set is sent as the text "null".
            if(is_hospital_availability_status==1){
                if(availabilityStatusSpn.getSelectedItemPosition()==0){
                    jsonObject.put("availability_status", availabilityStatusSpn.getSelectedItem().toString());
                    jsonObject.put("product_category", ""+productCategory.getTag());
                    jsonObject.put("product_category_potential", ""+productCategoryPotential.getTag());
                } else{
                    jsonObject.put("availability_status", availabilityStatusSpn.getSelectedItem().toString());
                    jsonObject.put("product_category", "");
                    jsonObject.put("product_category_potential", "");
                }
            }else{
                jsonObject.put("availability_status", "");
                jsonObject.put("product_category", "");
                jsonObject.put("product_category_potential", "");
            }
                    // The single object is wrapped in an array for the data parameter. The id
                    // parameter names the record, 0 for a new one.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObject);
                    String FINAL_URL = LoginActivity.BaseUrl + "mobileapp/addEditIncharge/format/json";
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    params.add(new BasicNameValuePair("dbname", dbname));
                    params.add(new BasicNameValuePair("id", "" + incharge_id));
                    params.add(new BasicNameValuePair("user_id", "" + user_id));
                    params.add(new BasicNameValuePair("data", jsonArray.toString()));
                    Log.d("addEditInch",FINAL_URL);
                    asyncCalls = new AsyncCalls(params, FINAL_URL, getActivity(), this,ResponseCodes.ADD_EDIT_INCHARGE);
                    // From Honeycomb on, execute() runs AsyncTasks one at a time on a shared
                    // serial executor, so the thread pool lets this call run alongside other
                    // tasks. The response arrives in OnTaskComplete under ADD_EDIT_INCHARGE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        asyncCalls.execute();
                    }

        }
    }

    /**
     * Handles the address picker started with request code 101. It acts only when the result code
     * is 101, taking the address text, latitude and longitude; any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            String addressData1 = data.getStringExtra("result");
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
            address.setText(addressData1);
        }
    }
    /**
     * Home goes back to the previous screen. Every item, handled or not, is reported as consumed
     * by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }
    /**
     * Callback for AsyncCalls, dispatched on the request code given when the call was made.
     */
    @Override
    public void OnTaskComplete(String response, int requestCode) {
        Log.d("res",""+response);
        switch (requestCode) {
            case ResponseCodes.FETCH_INS: {
                try {
                    // The list is cleared on every response. When numResults is 0 it stays empty
                    // and only a dialog is shown.
                    if (hospital_array == null) {
                        hospital_array = new ArrayList<>();
                    } else {
                        hospital_array.clear();
                    }
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("numResults") == 0) {
                        Helperfunctions.open_alert_dialog
                                (getActivity(), "",
                                        getString(R.string.no_nursing_home_found));
                    } else {
                        JSONArray jsonArray = object.getJSONArray("result");
                        HospitalPoJo placeholder = new HospitalPoJo();
                        placeholder.setHospital_name("Select Nursing Home");
                        placeholder.setId(0);
                        hospital_array.add(placeholder);
                        // hospitalPos is an index into the JSON array, while the spinner has the
                        // placeholder at 0, so the selection is hospitalPos+1. If the record's
                        // hospital is absent, -1+1 selects the placeholder.
                        int hospitalPos=-1;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json1 = jsonArray.getJSONObject(i);
                            HospitalPoJo hospitalPoJo = new HospitalPoJo();
                            hospitalPoJo.setHospital_name(json1.getString("hospital_name"));
                            hospitalPoJo.setId(json1.getInt("id"));
                            hospital_array.add(hospitalPoJo);
                            if(inchargePoJo!=null){
                                if(inchargePoJo.getHospital_id()==json1.getInt("id"))
                                    hospitalPos=i;
                            }
                        }
                        ArrayAdapter<HospitalPoJo> adapter
                                = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, hospital_array);
                        adapter
                                .setDropDownViewResource(R.layout.spinner_item);
                        hospital.setAdapter(adapter);
                        if(inchargePoJo!=null){
                            hospital.setSelection(hospitalPos+1);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case ResponseCodes.ADD_EDIT_INCHARGE: {
                try {
                    JSONObject json = new JSONObject(response);
                    // On success the returned record is stored locally: an edit replaces the copy
                    // for incharge_id, and a new record is inserted. The incharge list is then
                    // opened with CLEAR_TOP and the host activity finished.
                    if (json.getString("status").equalsIgnoreCase("success")) {
                        JSONObject jsonObject = json.getJSONObject("result");
                        JSONArray jsonArray=new JSONArray();
                        jsonArray.put(jsonObject);
                        if(incharge_id!=0){
                            Utils.SaveInchargeDataLocal(getActivity(),jsonArray,false,String.valueOf(incharge_id));
                        }else{
                            Utils.adddatalocal(jsonObject,dataBaseHelper.getWritableDatabase());
                        }
                        Toast.makeText(getActivity(),
                                getString(R.string.incharge_added_successfully),
                                Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getActivity(), ViewAllIncharges.class);
                        i.putExtra("fromVisits",false);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        // On failure, msg_fr is shown when the app language is French and the
                        // response has that key, otherwise msg. A response that is not JSON or
                        // lacks msg throws JSONException, which is only logged.
                        if(Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr"))
                        {
                            if(json.has("msg_fr"))
                            {
                                Helperfunctions.open_alert_dialog(getActivity(), "", json.getString("msg_fr"));

                            }
                            else
                            {
                                Helperfunctions.open_alert_dialog(getActivity(), "", json.getString("msg"));

                            }
                        }else
                        {
                            Helperfunctions.open_alert_dialog(getActivity(), "", json.getString("msg"));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * MultiSpinner callback; the id and name lists are joined index by index. On API 26 and later
     * String.join builds the strings, and older versions use the loop; both turn ids [3,5] into
     * "3,5". An empty selection resets to "" and "0", the same values used for no speciality.
     */
    @Override
    public void onItemsSelected(boolean[] selected, List<String> selected_id_list,List<String> selected_name_list) {
        Log.d("selected_ids_list",selected_id_list+" "+selected_name_list);
        if(selected_id_list.size()>0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                hospital_speciality_name = String.join(",", selected_name_list);
                hospital_speciality_id = String.join(",", selected_id_list);
            }else{
                StringBuilder selected_ids = new StringBuilder();
                StringBuilder selected_names = new StringBuilder();
                for (int i = 0; i < selected_id_list.size(); i++) {
                    if (selected_ids.length() > 0) {
                        selected_ids.append(",");
                        selected_names.append(",");
                    }
                    selected_ids.append(selected_id_list.get(i));
                    selected_names.append(selected_name_list.get(i));
                }
                hospital_speciality_name = selected_names.toString();
                hospital_speciality_id = selected_ids.toString();
            }
        }else{
            hospital_speciality_name="";
            hospital_speciality_id="0";
        }
       Log.d("selected_ids_list","onItemsSelected: "+hospital_speciality_name+" "+ hospital_speciality_id);
    }

    /**
     * Opens a date dialog that starts on today and writes the pick into textView as dd-MM-yyyy.
     * DatePicker months are zero-based, so 1 is added; day 5 with monthOfYear 2 gives "05-03-"
     * followed by the year.
     */
    public void openDatePicker(TextView textView) {
        final Calendar c = Calendar.getInstance();

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(requireActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                String str_date;
                                String str_m;
                                if (dayOfMonth < 10) {
                                    str_date = "0" + dayOfMonth;
                                } else {
                                    str_date = "" + dayOfMonth;
                                }
                                if (monthOfYear + 1 < 10) {
                                    str_m = "0" + (monthOfYear + 1);
                                } else {
                                    str_m = "" + (monthOfYear + 1);
                                }

                                textView.setText(str_date + "-" + str_m + "-" + year);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
