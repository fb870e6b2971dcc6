/*
 * Shows one collapsible card per department passed in the launching intent, collects a deal stage,
 * follow-up date, products, comments and an unable-to-meet flag for each, and returns the
 * collected feedback as JSON to the caller. onCreate first loads the stage list from the local
 * database, then parses any earlier feedback into previousFeedback keyed by department id, builds
 * departmentFeedbackPojos from department_json while merging those earlier values, and finally
 * calls setDynamicData to inflate the rows. Each row's listeners write straight into the list
 * element at that row's index, so the list is the only state read on submit. The product picker is
 * a separate activity whose result is routed back through Pclicked and pPostionClicked. On submit,
 * departments with a nonzero stage id are serialized, and when the session value
 * create_followup_visit is 1, a follow-up work order and a change_log row are inserted for each
 * distinct follow-up date.
 */
package com.belnonia.inchargelotus;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener only for the submit view close_visit_new; the widgets inside each row
 * use their own lambdas and anonymous listeners.
 */
public class CloseVisitDepartment extends AppCompatActivity implements View.OnClickListener {
    LinearLayout main_layout;
    DataBaseHelper baseHelper;
    String visit_id,address_latitude,address_longitude,hospital_address;
    int hospital_id,client_division_id;
    String hospital_name;
    TextView close_visit_new;
    /**
     * Filled by getStages with a "Select Stage" entry at index 0 (server id 0), followed by the
     * stages table rows, so a spinner position is always an index into this list when the table
     * has rows.
     */
    ArrayList<StagesPoJo> stages = new ArrayList<>();
    String emp_id_string;
    JSONArray departmentJson;
    /**
     * Holds one entry per department in department_json order; every row's listeners reach their
     * entry by the loop index, so the order must not change after setDynamicData runs.
     */
    ArrayList<DepartmentFeedbackPojo> departmentFeedbackPojos;
    /**
     * Pclicked and pPostionClicked record which row's product text and list index opened the
     * picker, so that onActivityResult can write to that same row; only the most recent request is
     * tracked.
     */
    TextView Pclicked;
    int pPostionClicked;
    private final static int SELECT_PRODUCT = 101;
    private final static String TAG = "CloseVisitDepartmentLog" ;
    /**
     * Earlier feedback keyed by department_id; it stays null when there is no feedback_crunched
     * extra or its array is empty.
     */
    HashMap<Integer, JSONObject> previousFeedback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_close_visit_android);
        baseHelper = new DataBaseHelper(this);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        close_visit_new = (TextView) findViewById(R.id.close_visit_new);
        close_visit_new.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // Stages are loaded before the extras are read so that the list is already filled when
        // setDynamicData builds the spinners.
        getStages();
        if (bundle != null) {
            visit_id = bundle.getString("visit_id");
            emp_id_string =  bundle.getString("emp_id_string");
            hospital_name = bundle.getString("hospital_name");
            hospital_id = bundle.getInt("hospital_id");
            hospital_address= bundle.getString("hospital_address");
            address_latitude= bundle.getString("address_latitude");
            address_longitude= bundle.getString("address_longitude");
            // Earlier feedback must be parsed into the map before the department loop below,
            // because the loop looks each department up in it.
            if(bundle.containsKey("feedback_crunched")){
                String previousFeedbackCrunched = bundle.getString("feedback_crunched");
                Log.d("PreviousData",hospital_id + " " +previousFeedbackCrunched );
                setDataToMap(previousFeedbackCrunched);
            }
            // The division id is later forwarded to the product picker and stays 0 when the extra
            // is absent.
            if(getIntent().getExtras().containsKey("client_division_id")){
                client_division_id = getIntent().getExtras().getInt("client_division_id");
                bundle.putInt("client_division_id",client_division_id);
            }
            setSupport(hospital_name);
            Log.d("CloseVisitDepartmentLog", "onCreate: visit_id : " + visit_id + " hospital_id : " + hospital_id);
            try {
                // If department_json is not a valid JSON array, the outer catch skips
                // setDynamicData, so no rows appear and departmentFeedbackPojos stays null, which
                // onClick treats as nothing to submit.
                departmentJson = new JSONArray(bundle.getString("department_json"));
                for(int i=0; i<departmentJson.length(); i++){
                    // A malformed entry only drops that one department; the loop goes on with the
                    // rest.
                    try {
                        JSONObject jsonObject = departmentJson.getJSONObject(i);
                        DepartmentFeedbackPojo departmentFeedbackPojo = new DepartmentFeedbackPojo();
                        departmentFeedbackPojo.department_id = jsonObject.getInt("department_id");
                        departmentFeedbackPojo.department_name = jsonObject.getString("department_name");
                        departmentFeedbackPojo.objective = jsonObject.getString("objective");
                        // Product details start as an empty array, so the row builder and the
                        // picker extras always get a non-null array.
                        departmentFeedbackPojo.setProduct_details(new JSONArray());
                        if(departmentFeedbackPojos == null){
                            departmentFeedbackPojos = new ArrayList<>();
                        }
                        // When earlier feedback exists for this department id, its unabletomeet,
                        // stage, follow-up date and products replace the defaults; comments are
                        // not restored. If any of these keys is missing, the inner catch fires
                        // before the add, so the department is left out.
                        if (previousFeedback!=null && previousFeedback.containsKey(departmentFeedbackPojo.getDepartment_id())){
                            Log.d("PreviousData", "onCreate: "+ previousFeedback);
                            JSONObject jsonData = previousFeedback.get(departmentFeedbackPojo.getDepartment_id());

                            departmentFeedbackPojo.setUnablatomeet(jsonData.getInt("unabletomeet"));
                            departmentFeedbackPojo.setStage_id(jsonData.getInt("stage_id"));
                            departmentFeedbackPojo.setStage_name(jsonData.getString("stage_name"));
                            departmentFeedbackPojo.setFollowupdate(jsonData.getString("followupdate"));
                            // product_details is read as text and parsed again, which works
                            // whether it was stored as a nested array or as its string form,
                            // because getString converts an array to its JSON text.
                            departmentFeedbackPojo.setProduct_details(new JSONArray(jsonData.getString("product_details")));
                        }
                        departmentFeedbackPojos.add(departmentFeedbackPojo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setDynamicData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A later entry with the same department_id replaces an earlier one in the map. A parse error
     * stops the loop but keeps the entries already added.
     */
    private void setDataToMap(String previousFeedback) {
        try {
            JSONArray previousJsonFeedBack = new JSONArray(previousFeedback);
            for(int i=0; i<previousJsonFeedBack.length(); i++){
                JSONObject jsonObject = previousJsonFeedBack.getJSONObject(i);
                if(this.previousFeedback==null){
                    this.previousFeedback = new HashMap<>();
                }
                this.previousFeedback.put(jsonObject.getInt("department_id"), jsonObject);
            }
            Log.d("PreviousData", "setDataToMap: "+this.previousFeedback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one row per list entry and wires listeners that write back to
     * departmentFeedbackPojos by the row index. An exception skips only that row's view, and the
     * indexes of the other rows stay correct because each uses its own i.
     */
    private void setDynamicData() {
        for(int i=0; i<departmentFeedbackPojos.size(); i++){
            try {
                JSONObject jsonObjectPrevious = null;
                DepartmentFeedbackPojo departmentFeedbackPojo = departmentFeedbackPojos.get(i);

                Log.d("PreviousData", "DepartmentId "+ departmentFeedbackPojo.getDepartment_id());
                if (previousFeedback!=null && previousFeedback.containsKey(departmentFeedbackPojo.getDepartment_id())){
                     jsonObjectPrevious = previousFeedback.get(departmentFeedbackPojo.getDepartment_id());
                     Log.d("PreviousData", jsonObjectPrevious.toString());
                }
                View view = getLayoutInflater().inflate(R.layout.department_close_visit_row, null);
                TextView department_name = (TextView) view.findViewById(R.id.deptname);
                TextView obj = (TextView) view.findViewById(R.id.obj);
                TextView pText = (TextView) view.findViewById(R.id.pText);
                EditText followUpDate = (EditText) view.findViewById(R.id.datetime);
                EditText commentTxt = (EditText) view.findViewById(R.id.txt);
                LinearLayout inner_item_layout = (LinearLayout) view.findViewById(R.id.inner_item_layout);
                LinearLayout main_card = (LinearLayout) view.findViewById(R.id.main_card);

                JSONArray product_details = departmentFeedbackPojo.getProduct_details();

                // Names and ids are joined with commas in the same order: for example
                // [{name:A,id:3},{name:B,id:7}] gives the text "A,B" and the tag "3,7", and the
                // picker later receives these as pNames and pIds.
                if(product_details!=null){
                    if( product_details.length()>0) {
                        StringBuilder nameBuilder = new StringBuilder();
                        StringBuilder idBuilder = new StringBuilder();
                        for (int k= 0; k<product_details.length(); k++) {
                            JSONObject jsonObject = product_details.getJSONObject(k);
                            if (nameBuilder.length() > 0) {
                                nameBuilder.append(",");
                                idBuilder.append(",");
                            }
                            nameBuilder.append(jsonObject.getString("name"));
                            idBuilder.append(jsonObject.getString("id"));
                        }
                        pText.setText(nameBuilder.toString());
                        pText.setTag(idBuilder.toString());
                        Log.d("PreviousData", nameBuilder + " "+ idBuilder);

                    }
                }
                // Comments are copied into the entry on every edit, so no separate save step is
                // needed before submit.
                commentTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        departmentFeedbackPojo.setComments(commentTxt.getText().toString());
                    }
                });
                CheckBox unableToMeet = (CheckBox) view.findViewById(R.id.unabletomeet);
                unableToMeet.setTag(i);
                // The date field takes no focus and opens no keyboard; a tap only opens the date
                // picker.
                followUpDate.setFocusable(false);
                followUpDate.setClickable(true);

                Spinner stageOfDealSpinner = (Spinner)view.findViewById(R.id.stageOfDealSpinner);
                stageOfDealSpinner.setTag(i);

                ArrayAdapter<StagesPoJo> stagesArrayAdapterCall = new ArrayAdapter<StagesPoJo>(this, R.layout.spinner_item, stages);
                stageOfDealSpinner.setAdapter(stagesArrayAdapterCall);
                // A weight of 0 turns off the backward-stage check in the spinner listener, so
                // only rows whose earlier stage_id matches a known stage are locked against moving
                // to a lighter stage.
                departmentFeedbackPojos.get(i).setStage_weight(0);
                if(jsonObjectPrevious!=null && stages!=null && stages.size()!=0){
                    for(int k=0; k<stages.size(); k++){
                        Log.d("PreviousData", jsonObjectPrevious.getInt("stage_id") +" "+stages.get(k).getServer_id());

                        // An earlier stage_id is matched to a stage's server_id, and that stage's
                        // position and weight are stored. When nothing matches, the spinner stays
                        // on "Select Stage".
                        if (jsonObjectPrevious.getInt("stage_id") == stages.get(k).getServer_id()){
                            stageOfDealSpinner.setSelection(k);
                            departmentFeedbackPojo.setStage_weight(stages.get(k).getWeight());
                            departmentFeedbackPojo.setSelected_position(k);
                            break;
                        }
                    }
                }

                ImageView topMenuIcon = view.findViewById(R.id.top_menu_icon);
                department_name.setText(departmentFeedbackPojo.getDepartment_name());
                obj.setText(departmentFeedbackPojo.getObjective());

                followUpDate.setTag(i);
                // The index is copied into an effectively final local so that each lambda captures
                // its own row's index and not the loop variable.
                int position = i;
                followUpDate.setOnClickListener(v -> opendatepicker(followUpDate, position));

                // Both branches send the same keys and differ only in pNames and pIds: they are
                // empty strings when the row has no products, otherwise the row's text and tag.
                // The whole list goes as all_dep_data through the Serializable extra overload.
                pText.setOnClickListener(view1 -> {
                    Pclicked = pText;
                    pPostionClicked = position;
                    Intent nwInt = new Intent(CloseVisitDepartment.this, FeedbackProduct.class);
                    if (pText.getText().toString().isEmpty()) {
                        nwInt.putExtra("pNames", "");
                        nwInt.putExtra("pIds", "");
                        nwInt.putExtra("selected_dep_id", departmentFeedbackPojos.get(position).getDepartment_id());
                        nwInt.putExtra("product_details", departmentFeedbackPojos.get(position).getProduct_details().toString());
                        nwInt.putExtra("all_dep_data", departmentFeedbackPojos);
                        nwInt.putExtra("client_division_id", client_division_id);
                    } else {
                        nwInt.putExtra("pNames", pText.getText().toString());
                        nwInt.putExtra("pIds", pText.getTag().toString());
                        nwInt.putExtra("product_details", departmentFeedbackPojos.get(position).getProduct_details().toString());
                        nwInt.putExtra("all_dep_data", departmentFeedbackPojos);
                        nwInt.putExtra("selected_dep_id", departmentFeedbackPojos.get(position).getDepartment_id());
                        nwInt.putExtra("client_division_id", client_division_id);
                    }
                    startActivityForResult(nwInt, SELECT_PRODUCT);
                });

                // The checkbox tag holds the row index, and the checked state is stored in the
                // entry as 1 for checked and 0 for unchecked.
                unableToMeet.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked == false) {
                        departmentFeedbackPojos.get(Integer.parseInt(unableToMeet.getTag().toString())).setUnablatomeet(0);
                    } else {
                        departmentFeedbackPojos.get(Integer.parseInt(unableToMeet.getTag().toString())).setUnablatomeet(1);
                    }
                });


                // Only the first card starts expanded, with the down arrow. The others start
                // collapsed with the up arrow, and each entry's visible flag mirrors this.
                if (i != 0)
                {
                    inner_item_layout.setVisibility(View.GONE);
                    topMenuIcon.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24);
                    departmentFeedbackPojo.setVisible(false);

                }
                else {
                    inner_item_layout.setVisibility(View.VISIBLE);
                    topMenuIcon.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24);
                    departmentFeedbackPojo.setVisible(true);
                }

                int tempPos = i;
                // Tapping the card header toggles the body. The state lives in the entry's visible
                // flag; departmentFeedbackPojo and get(tempPos) are the same object.
                main_card.setOnClickListener(v -> {
                    if (departmentFeedbackPojo.isVisible()) {
                        inner_item_layout.setVisibility(View.GONE);
                        topMenuIcon.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24);
                        departmentFeedbackPojos.get(tempPos).setVisible(false);
                    } else {
                        departmentFeedbackPojos.get(tempPos).setVisible(true);
                        inner_item_layout.setVisibility(View.VISIBLE);
                        topMenuIcon.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24);
                    }
                });

                stageOfDealSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        Log.d("CloseVisitDepartmentLog", "Stage Change " + stages.get(stageOfDealSpinner.getSelectedItemPosition()).getServer_id() + " " + stages.get(stageOfDealSpinner.getSelectedItemPosition()).getName());
                        Log.d("CloseVisitDepartmentLog", "stage weight Dep Stage " + departmentFeedbackPojos.get(Integer.parseInt(stageOfDealSpinner.getTag().toString())).getStage_weight() + " Weight Of Stage " + stages.get(stageOfDealSpinner.getSelectedItemPosition()).getWeight() + " Spinner Position " + Integer.parseInt(stageOfDealSpinner.getTag().toString()));
                        // Moving backward is refused when a weight is stored and the new stage is
                        // lighter: with a stored weight of 3, picking a weight-2 stage shows the
                        // alert and resets the spinner to selected_position. The stored weight is
                        // not changed here, so the lock keeps the restored weight.
                        if (departmentFeedbackPojos.get(Integer.parseInt(stageOfDealSpinner.getTag().toString())).getStage_weight() != 0 && stages.get(stageOfDealSpinner.getSelectedItemPosition()).getWeight() < departmentFeedbackPojos.get(Integer.parseInt(stageOfDealSpinner.getTag().toString())).getStage_weight()) {
                            Helperfunctions.open_alert_dialog(CloseVisitDepartment.this, "", "Can not select previous stage");
                            stageOfDealSpinner.setSelection(departmentFeedbackPojos.get(Integer.parseInt(stageOfDealSpinner.getTag().toString())).getSelected_position());
                            return;
                        }
                        // Stores the picked stage's server id, name and position. Picking "Select
                        // Stage" in an unlocked row sets stage_id to 0, which leaves the
                        // department out of the submission.
                        departmentFeedbackPojos.get(Integer.parseInt(stageOfDealSpinner.getTag().toString())).setStage_id(stages.get(stageOfDealSpinner.getSelectedItemPosition()).getServer_id());
                        departmentFeedbackPojos.get(Integer.parseInt(stageOfDealSpinner.getTag().toString())).setStage_name(stages.get(stageOfDealSpinner.getSelectedItemPosition()).getName());
                        departmentFeedbackPojos.get(Integer.parseInt(stageOfDealSpinner.getTag().toString())).setSelected_position(stageOfDealSpinner.getSelectedItemPosition());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // Rows are appended in list order, so the view order matches the indexes the
                // listeners use.
                main_layout.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Opens a date dialog that starts on today and stores the picked date in the text field and in
     * the entry at position.
     */
    public void opendatepicker(final EditText mEditText, final int position) {
        Calendar now = Calendar.getInstance();
        int yr = now.get(Calendar.YEAR);
        int mnth = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DATE);
        final DatePickerDialog dobpicker = new DatePickerDialog(CloseVisitDepartment.this, new DatePickerDialog.OnDateSetListener() {
            int i = 0;
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only the first callback is applied
                if (i == 0) {
                    // DatePicker months count from 0, so the month is raised by one, and the month
                    // and day are padded to two digits (for example, day 5 becomes "05") to build
                    // a yyyy-MM-dd string.
                    month++;
                    String mon = month < 10 ? "0" + month : "" + month;
                    String days = day < 10 ? "0" + day : "" + day;
                    String date_of_birth = year + "-" + mon + "-" + days;
                    // The field shows the text returned by DataBaseHelper.convert_date_yyyy_MM_dd,
                    // while the entry keeps the raw yyyy-MM-dd string that is later submitted and
                    // used as visit_date.
                    mEditText.setText(DataBaseHelper.convert_date_yyyy_MM_dd(date_of_birth));
                    departmentFeedbackPojos.get(position).setFollowupdate(date_of_birth);

                }
                i++;
            }

        }, yr, mnth, day);
        //Date Picker is set upcoming date not below today date
        Date date = null;
        // Formatting now as dd-MM-yyyy and parsing it back drops the time of day and gives
        // midnight today in the default zone, so today itself can still be chosen as the earliest
        // date.
        String pattern = "dd-MM-yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        String formatted = simpleDateFormat.format(new Date());
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        try {
            date = format.parse(formatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dobpicker.getDatePicker().setMinDate(date.getTime());
        dobpicker.show();
    }
    /**
     * Acts only on a SELECT_PRODUCT result with RESULT_OK and non-null data, and writes it to the
     * row recorded when the picker was opened.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == RESULT_OK && requestCode == SELECT_PRODUCT) {
                String selectedProductsNAmes = data.getStringExtra("pNames");
                String selectedProductsIds = data.getStringExtra("pIds");
                String stringExtra = data.getStringExtra("pQty");
                Pclicked.setText(selectedProductsNAmes);
                Pclicked.setTag(selectedProductsIds);

                // The new product array replaces the entry's earlier products entirely; nothing is
                // merged.
                JSONArray productDetails = setProductJsonArray(selectedProductsNAmes,selectedProductsIds, stringExtra);
                departmentFeedbackPojos.get(pPostionClicked).setProduct_details(productDetails);
            }
        }
    }

    /**
     * Splits three comma-separated lists and pairs them by index: "A,B", "3,7" and "1,2" give
     * [{name:A,id:3,qty_given:1},{name:B,id:7,qty_given:2}]. The names list sets the count, so the
     * id and quantity lists need at least as many items. An empty names string splits into one
     * empty item.
     */
    private JSONArray setProductJsonArray(String selectedProductsNAmes, String selectedProductsIds, String stringExtra) {
        JSONArray jsonArray = new JSONArray();
        String[] names = selectedProductsNAmes.split(",");
        String[] ids = selectedProductsIds.split(",");
        String [] qty = stringExtra.split(",");
        for(int i=0; i<names.length; i++){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", names[i]);
                jsonObject.put("id", ids[i]);
                jsonObject.put("qty_given", qty[i]);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Reads every row of the stages table in the order the query returns them and puts the "Select
     * Stage" entry before them, and it returns the same list that the field holds.
     */
    public ArrayList<StagesPoJo> getStages() {
        SQLiteDatabase sqLiteDatabase = baseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from stages", null);
        if (cursor.moveToFirst()) {
            // The list is cleared and refilled only when the table has rows; an empty table leaves
            // the list unchanged.
            stages.clear();
            // Add Default Select
            stages.add(new StagesPoJo("Select Stage",0,0));
            do {
                String stageName = cursor.getString(cursor.getColumnIndex("stage"));
                int stageId = cursor.getInt(cursor.getColumnIndex("server_id"));
                int stageSqlId = cursor.getInt(cursor.getColumnIndex("id"));
                int stageWeight = cursor.getInt(cursor.getColumnIndex("weight"));
                StagesPoJo stage = new StagesPoJo(stageName, stageId, stageSqlId);
                stage.setWeight(stageWeight);
                stages.add(stage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The database handle is closed after reading because the cursor is already closed and
        // nothing else uses it here.
        sqLiteDatabase.close();
        return stages;
    }

    /**
     * Sets the toolbar as the action bar, shows the hospital name in its custom text view and the
     * stored username through DataBaseHelper.setDateNameToToolbar, and clears the default title so
     * only the custom text shows.
     */
    private void setSupport(String mHospitalName) {
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView textView;
        setSupportActionBar(toolbar);
        textView = (TextView) toolbar.findViewById(R.id.txt);
        SharedPreferences use=getSharedPreferences("MyPrefs",MODE_PRIVATE);
        String user = use.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, user);
        boolean isTab = getResources().getBoolean(R.bool.isTablet);
        textView.setVisibility(View.VISIBLE);
        // On tablets the header text size comes from the pop_up_header_text_size dimension.
        if (isTab) {
            float size = getResources().getDimension(R.dimen.pop_up_header_text_size);
            textView.setTextSize(size);
        }
        textView.setText(mHospitalName);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button acts like the back button; the method returns true for every item, so no
        // menu item goes on to other handlers.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            case R.id.close_visit_new:
                //Json to send to the opener
                if (departmentFeedbackPojos == null) {
                    Log.d("CloseVisitDepartmentLog", "Dep null");
                    return;
                }
                if (departmentFeedbackPojos.size() == 0) {
                    Log.d("CloseVisitDepartmentLog", "Dep zero");
                    return;
                }
                JSONArray jsonArray = new JSONArray();
                JSONArray FeedbackCrunching = new JSONArray();

                boolean flag = false;
                for (int i = 0; i < departmentFeedbackPojos.size(); i++) {
                    // A department counts as having feedback only when a stage with a nonzero id
                    // was chosen; a date, products or comments on their own do not include it.
                    if (departmentFeedbackPojos.get(i).getStage_id()!=0) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("unabletomeet", departmentFeedbackPojos.get(i).getUnablatomeet());
                            json.put("followupdate", departmentFeedbackPojos.get(i).getFollowupdate());
                            json.put("department_id", departmentFeedbackPojos.get(i).getDepartment_id());
                            json.put("stage_id", departmentFeedbackPojos.get(i).getStage_id());
                            json.put("objective", departmentFeedbackPojos.get(i).getObjective());
                            json.put("department_name", departmentFeedbackPojos.get(i).getDepartment_name());
                            json.put("stage_name", departmentFeedbackPojos.get(i).getStage_name());
                            json.put("product_details", departmentFeedbackPojos.get(i).getProduct_details());
                            json.put("comments", departmentFeedbackPojos.get(i).getComments());
                            // JSONObject.put with a null value removes the key, so a department
                            // with no picked date gets "" here, and the follow-up loop below skips
                            // it.
                            if(!json.has("followupdate")){
                                json.put("followupdate", "");
                            }

                            // This smaller summary, made of name, department id and the comments
                            // under the objective key, is what each follow-up visit stores as its
                            // department_json.
                            JSONObject department_info = new JSONObject();
                            department_info.put("department_name",departmentFeedbackPojos.get(i).getDepartment_name());
                            department_info.put("objective",departmentFeedbackPojos.get(i).getComments());
                            department_info.put("department_id",departmentFeedbackPojos.get(i).getDepartment_id());

                            FeedbackCrunching.put(department_info);

                            jsonArray.put(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The flag marks that at least one department had a stage; if none did, an
                        // alert is shown and the screen stays open.
                        flag = true;
                    }
                }
                if (!flag) {
                    Helperfunctions.open_alert_dialog(CloseVisitDepartment.this, "", "No feedback data added for any department");
                    return;
                }

                // Creates at most one follow-up visit for each distinct non-empty date. For
                // example, dates A, A and B give two visits, and each one stores the summary of
                // all departments that have a stage.
                if(jsonArray.length()>0 && SessionManager.getValueInt(this, "create_followup_visit")==1){
                    ArrayList<String> dateAlreadyAdded = new ArrayList<>();
                    for(int i=0; i<jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getString("followupdate") != null && !jsonObject.getString("followupdate").equalsIgnoreCase("") && !dateAlreadyAdded.contains(jsonObject.getString("followupdate"))) {
                                add_visit_to_today_date(jsonObject.getString("followupdate"), hospital_id, FeedbackCrunching);
                                dateAlreadyAdded.add(jsonObject.getString("followupdate"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.d(TAG, "onClick: Submit " + jsonArray);
                // The caller receives emp_id_string unchanged and response_data holding the full
                // feedback array, then the screen closes.
                Intent completedJson = new Intent();
                completedJson.putExtra("emp_id_string",emp_id_string);
                completedJson.putExtra("response_data", jsonArray.toString());
                setResult(RESULT_OK,completedJson);
                finish();
        }
    }

    /**
     * Inserts a follow-up work order with status 10 and is_followup_visit 1 for the hospital and
     * date, then a change_log row with Is_Sync "0" and Action "VA_INC" that points to it by
     * app_id.
     */
    private void add_visit_to_today_date(String followupdate, int hospital_id, JSONArray feedbackCrunching) {

        SharedPreferences sp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // The counter is read and written under the key "inchagre_work_ref", spelled exactly like
        // this in both places.
        int incharge_work_ref = sp.getInt("inchagre_work_ref", 0);

        SQLiteDatabase db = baseHelper.getWritableDatabase();
        String userId = SessionManager.getValue(this, "userId");
        // Builds the app id from the user id, a timestamp and the next counter value: with userId
        // 12, timestamp T and a counter of 4, it is "visit/incharge/12/T5/5".
        String id_for_work_order = "visit/incharge/" + userId + "/" + Utils.getDateTimeStamp() + (incharge_work_ref + 1) + "/" + (incharge_work_ref + 1);

        ContentValues cv = new ContentValues();
        cv.put("incharge_id", hospital_id);
        cv.put("status", 10);
        cv.put("visit_date", followupdate);
        cv.put("incharge_address", hospital_address);
        cv.put("inchrage_address_latitude", address_latitude);
        cv.put("inchrage_address_longitude", address_longitude);
        cv.put("app_id", id_for_work_order);
        cv.put("is_followup_visit", 1);
        if (feedbackCrunching != null && feedbackCrunching.length() != 0) {
            cv.put("department_json", feedbackCrunching.toString());
        } else {
            cv.put("department_json", "");
        }

        Log.d(TAG, "addVisit: " + cv);
        db.insert("ot_purchase_workorder", null, cv);

        incharge_work_ref++;
        // commit writes synchronously, so the next call in the same submit loop reads the raised
        // counter and builds a different app id.
        sp.edit().putInt("inchagre_work_ref", incharge_work_ref).commit();
        // The same ContentValues is cleared and reused, so none of the work-order columns leak
        // into the change_log row.
        cv.clear();
        cv.put("Work_id", id_for_work_order);
        cv.put("Action", "VA_INC");
        cv.put("Is_Sync", "0");
        cv.put("dateCreated", Utils.getDateTime());
        db.insert("change_log", null, cv);
    }

}
