/*
 * Builds the list of drugs that can be marked as promoted during a client visit, then collects
 * post-call notes and turns the whole visit into one JSON payload that is handed to
 * LeaveCancelVisit for saving. onCreate reads the visit's extras and session preferences, loads
 * sample balances for the client into map_samples, and then builds one DrugToDo per drug of the
 * client's division, filling in any matching sample balance. Pressing submit opens the notes
 * dialog, which may lead to a chemist-meeting dialog and, for firm orders, another activity whose
 * result resumes the flow. Each path ends in commonfor, which fills jsonObjectFinal, adds the
 * promoted drugs and saves the visit. The note fields set by the dialogs are instance fields, so
 * commonfor reads whatever the dialogs last stored.
 */
package com.belnonia.product_selection;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmsClient;
import com.Melvero.DrugToDo;
import com.Melvero.Helperfunctions;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.fragments.LeaveCancelVisit;
import com.belnonia.fragments.PromoteRecView;
import com.belnonia.post_call.PostCallModel;
import com.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectionActivity extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Request code used when FirmsClient is started from chemistMeetOptions; its result comes back
     * through onActivityResult.
     */
    private static final int ADD_FIRM_ORDER = 1002;
    PromoteRecView adapter_prescribed;
    DataBaseHelper baseHelper;
    String dbname, empidd,
            client_id, Emp_id, Wo_id, order_no, group_order_no;
    int client_division_id,  is_lotus,  is_sample_distribution_enabled,  is_post_call_mandatory;

    TextView toggleButton1;
    TextView checkbox;
    private RecyclerView mRecyclerView_prescribed;
    ImageView cloud_prescribed;
    LinearLayout hTextl;
    String leave_id_from_server, name, division_id, userid;
    List<String> pres_list;
    List<String> promt_list;
    ArrayList<DrugToDo> all_drug;
    SearchView searchView;
    int is_show_promo, chemist_meet_options,is_firm_order_visit_enable;
    Button next;
    JSONObject jsonObject_pre_promot;
    Bundle bundle;
    String promoted;
    boolean is_promote_available;

    LeaveCancelVisit leaveCancelVisit;
    String take_comman_lat_long_from = "NA";

    @Override
    public void onResume() {
        super.onResume();

        if (searchView != null) {
            Log.d("listner", "Listner");
            searchView.setOnQueryTextListener(this);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_selection);
        baseHelper = new DataBaseHelper(getBaseContext());
        // All visit identifiers come from the launching intent; if there are no extras, client_id,
        // Wo_id and the other ids stay null, and the queries below run with that value.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            this.bundle = b;
            promoted = bundle.getString("promoted");
            is_promote_available = bundle.getBoolean("is_promote_available");
            client_division_id=bundle.getInt("client_division_id");
            name = bundle.getString("name");
            try {
                Log.d("prescribed", bundle.getString("prescribed"));
                // If either extra is missing or fails to parse, the exception is only logged:
                // jsonObjectFinal keeps the empty object from its field initializer, and
                // jsonObject_pre_promot stays null until setDataToJson_pro creates it.
                jsonObjectFinal = new JSONObject(bundle.getString("prescribed"));
                jsonObject_pre_promot = new JSONObject(bundle.getString("comman_array"));
            } catch (Exception e) { e.printStackTrace(); }

            if (promoted != null && !promoted.equalsIgnoreCase("")) {
                addDataToList(promoted);
            }
            Wo_id = bundle.getString("WoID");
            order_no = bundle.getString("order");
            // group_order_no falls back to "-1" when the caller did not send it, and is passed on
            // to LeaveCancelVisit that way.
            if(bundle.containsKey("group_order_no"))
                group_order_no=bundle.getString("group_order_no");
            else
                group_order_no="-1";
            client_id = bundle.getString("Client_id");
            Log.d("Wo_idCheck","wo id"+Wo_id+is_promote_available);

        }

        Toolbar mToolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(R.string.drugs_promoted_during_call);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_close_light);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        // The order of these three calls matters: session flags such as is_lotus are needed when
        // the adapter is built, and getAllProductsV1 reads map_samples, which only
        // getProductForClient creates, so swapping the last two would make getAllProductsV1 fail
        // on a null map.
        getSessionData();

        getProductForClient();

        getAllProductsV1();

        mRecyclerView_prescribed = findViewById(R.id.cardList);
        mRecyclerView_prescribed.setLayoutManager(new LinearLayoutManager(this));
        cloud_prescribed = findViewById(R.id.cloud);
        hTextl = findViewById(R.id.hTextl);
        hTextl.setVisibility(View.GONE);
        checkbox = findViewById(R.id.checkbox);
        checkbox.setVisibility(View.VISIBLE);
        // In lotus mode the column header is hidden; otherwise it is shown with the hint "Qty".
        if(is_lotus==1){
            checkbox.setHint("Remark");
            checkbox.setVisibility(View.GONE);
        }
        else
            checkbox.setHint("Qty");

        toggleButton1 = findViewById(R.id.toggleButton1);
        toggleButton1.setHint(R.string.promoted);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        next.setText(R.string.submit_caps);

        // The adapter is only created when there is at least one drug; otherwise the empty-state
        // image is shown instead of the list. filter relies on this, since it only touches the
        // adapter when all_drug is not empty.
        if (all_drug != null && all_drug.size() != 0) {
            adapter_prescribed = new PromoteRecView(ProductSelectionActivity.this, all_drug,is_lotus,is_sample_distribution_enabled);
            mRecyclerView_prescribed.setAdapter(adapter_prescribed);
            mRecyclerView_prescribed.setVisibility(View.VISIBLE);
            cloud_prescribed.setVisibility(View.GONE);
        } else {
            mRecyclerView_prescribed.setVisibility(View.GONE);
            cloud_prescribed.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the shared drug list, swapping a null or empty list for a new empty one so callers
     * never receive null.
     */
    public ArrayList<DrugToDo> getData() {
        if (all_drug == null || all_drug.size() == 0) {
            all_drug = new ArrayList<>();

        }
        return all_drug;

    }

    /**
     * Maps product_id to a small JSON object holding the sample row's client_id (0 for a general
     * row), balance and row id; getAllProductsV1 reads it to fill each drug's sample fields.
     */
    HashMap<Integer,JSONObject> map_samples;
    private void getProductForClient() {
        if (map_samples == null) {
            map_samples = new HashMap<>();
        }
        SQLiteDatabase db = baseHelper.getReadableDatabase();
        // Selects rows with a nonzero balance that belong to this client or to no client; IFNULL
        // turns a NULL client_id into 0 under the alias cId, so general rows can be recognised by
        // a value of 0.
        String query = "SELECT *,IFNULL(client_id,0) as cId FROM sample_distribution WHERE (client_id=" + client_id + " AND balance !=0) OR ((client_id =0 OR client_id IS NUll) AND balance !=0)";
        Cursor c = db.rawQuery(query, null);
        Log.d("SampleProductsQuery", "getProductForClient: " + query);
        if (c.moveToFirst()) {

            do {
                int product_id = c.getInt(c.getColumnIndex("product_id"));
                int id_promo = c.getInt(c.getColumnIndex("id"));
                int client_id_sample = c.getInt(c.getColumnIndex("cId"));
                int balance = c.getInt(c.getColumnIndex("balance"));
                JSONObject obj = new JSONObject();
                try {
                    obj.put("client_id", client_id_sample);
                    obj.put("balance", balance);
                    obj.put("id_promo", id_promo);

                    // client-specific samples override general ones
                    if (client_id_sample != 0) {
                        // Only rows with a nonzero balance are stored. The query already filters
                        // on this, so the check only repeats the rule.
                        if(balance!=0) {
                            map_samples.put(product_id, obj);
                        }
                    } else {
                        // Because a general row never replaces an existing entry while a client
                        // row always does, the result does not depend on row order. For example,
                        // if product 7 has a general balance of 5 and a client balance of 3, the
                        // map ends up with balance 3 either way.
                        if (!map_samples.containsKey(product_id)) {
                            if(balance!=0) {
                                map_samples.put(product_id, obj);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (c.moveToNext());

        }
        c.close();
    }

    /**
     * Rebuilds all_drug from scratch with one entry per drug in the client's division, sorted by
     * name. Drugs without a sample row get balance, promo id and client id of 0.
     */
    private void getAllProductsV1() {

        all_drug = new ArrayList<>();

        SQLiteDatabase db = baseHelper.getReadableDatabase();
        String query = "Select drug.drug_name,drug.drug_id FROM drug as drug where drug.division_id='"+client_division_id+"'  ORDER BY drug_name";

        Cursor c = db.rawQuery(query, null);
        Log.d("AllDrugs", query + " " + c.getCount());
        if (c.moveToFirst()) {

            do {
                String drugName = c.getString(c.getColumnIndex("drug_name"));
                int id = c.getInt(c.getColumnIndex("drug_id"));

                int balance = 0;
                int id_promo = 0;
                int client_id_sample = 0;
                // map_samples must already exist here, because getProductForClient created it
                // earlier in onCreate.
                if (map_samples.containsKey(id)) {
                    JSONObject obj = map_samples.get(id);
                    try {
                        balance = obj.getInt("balance");
                        id_promo = obj.getInt("id_promo");
                        client_id_sample = obj.getInt("client_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                boolean is_pres = false;
                boolean is_prmt = false;
                if (pres_list != null && pres_list.contains(drugName))
                    is_pres = true;

                // promt_list comes from addDataToList as a list holding the whole promoted string
                // as one element, so a drug is flagged as promoted only when its name equals that
                // entire string.
                if (promt_list != null && promt_list.contains(drugName))
                    is_prmt = true;

                DrugToDo obj = new DrugToDo(c.getString(c.getColumnIndex("drug_name")),
                        is_pres, false, is_prmt, 0, 0);
                obj.setId(id);
                obj.setComposition_name("");
                obj.setId_promo(id_promo);
                obj.setClient_id_sample(client_id_sample);
                // The assigned and remaining quantities both start at the sample balance; the
                // adapter works on the remaining quantity from there.
                obj.setAssigned_qty(balance);
                obj.setRemaining_qty(balance);
                all_drug.add(obj);

            } while (c.moveToNext());

        }

        c.close();
        db.close();
    }

    private void getSessionData() {
        // Values are read only when a dbname entry exists; otherwise every flag keeps its default
        // of 0, including is_post_call_mandatory, whose fallback of 1 applies only when the
        // preferences exist but lack that key.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        if (prefs.contains("dbname")) {
            division_id = prefs.getString("division_id", "");
            userid = prefs.getString("userId", "");
            empidd = prefs.getString("empID", null);
            dbname = prefs.getString("dbname", "");
            Emp_id = prefs.getString("userId", "");
            is_show_promo = prefs.getInt("is_show_promo", 0);
            is_post_call_mandatory = prefs.getInt("is_post_call_mandatory", 1);
            chemist_meet_options = prefs.getInt("chemist_meet_options", 0);
            is_lotus = prefs.getInt("is_lotus", 0);
            is_sample_distribution_enabled = prefs.getInt("is_sample_distribution_enabled", 0);
            is_firm_order_visit_enable = prefs.getInt("is_firm_order_visit_enable", 0);
            is_percos = prefs.getInt("is_percos", 0);

        }

    }

    private void addDataToList(String promoted) {
        // Arrays.asList of a single String gives a one-element list; the promoted string is not
        // split into names.
        promt_list = Arrays.asList(promoted);
    }

    /**
     * The payload that accumulates the whole visit: it starts as the parsed "prescribed" extra,
     * setDataToJson_pro adds "promoted", and commonfor adds notes, chemist and follow-up fields
     * before it is serialised and saved.
     */
    JSONObject jsonObjectFinal = new JSONObject();

    /**
     * Puts the array of promoted drugs into jsonObjectFinal under "promoted" and records each
     * promoted drug's name in jsonObject_pre_promot with the value "maybe". commonfor depends on
     * these two side effects and ignores the return value.
     */
    private JSONObject setDataToJson_pro(ArrayList<DrugToDo> all_drug) {

        if (all_drug == null) {
            return new JSONObject();
        }
        JSONObject js = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < all_drug.size(); i++) {
            // Any exception for one drug is swallowed inside the loop, so that drug is left out
            // and the rest are still processed.
            try {
                JSONObject jobj = new JSONObject();

                if (all_drug.get(i).getIsPromoted()) {
                    jobj.put("drug_name", all_drug.get(i).getDrugName());
                    jobj.put("drug_id", all_drug.get(i).getId());
                    jobj.put("qty", all_drug.get(i).getQty_product());
                    jobj.put("promoted", all_drug.get(i).getIsPromoted());
                    // Sample fields are added only when sample distribution is enabled, and the
                    // remark and generated demand only in lotus mode, so the shape of each entry
                    // depends on these two session flags.
                    if (is_sample_distribution_enabled == 1) {
                        jobj.put("remaining_qty", all_drug.get(i).getRemaining_qty());
                        jobj.put("id_promo", all_drug.get(i).getId_promo());
                        jobj.put("client_id_sample",all_drug.get(i).getClient_id_sample());
                    }
                    if (is_lotus == 1) {
                        jobj.put("remark", all_drug.get(i).getComposition_name());
                        jobj.put("generated_demand", all_drug.get(i).getGenerated_qty());
                    }
                    jsonArray.put(jobj);
                    if(jsonObject_pre_promot==null)
                        jsonObject_pre_promot=new JSONObject();
                    jsonObject_pre_promot.put(all_drug.get(i).getDrugName(), "maybe");
                }
            } catch (Exception e) {
            }
        }

        try{
            jsonObjectFinal.put("promoted",jsonArray);
        }catch (Exception e){

        }
        return js;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.next:
                openOtherText();
                break;
        }
    }

    /**
     * These values are set by listeners in the notes dialog and read later in commonfor. As
     * instance fields, they keep their values from an earlier dialog until a listener changes
     * them.
     */
    String spnPostCallNote="";
    String spnFollowUpTempNote="";
    String followUpDate="";
    String noOfPatient="";

    /**
     * Shows the post-call notes dialog. The comment spinner, follow-up template, follow-up date
     * and patient count appear only when post-call comments exist; the free-text note and the OK
     * and Cancel buttons are always shown.
     */
    private void openOtherText() {
        final Dialog settingsdialog = new Dialog(ProductSelectionActivity.this);
        settingsdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsdialog.setContentView(R.layout.popup_othernotes_feedback);
        settingsdialog.getWindow().setLayout(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout postCallLayout = settingsdialog.findViewById(R.id.postCallLayout);
        LinearLayout followUpTemplateLayout = settingsdialog.findViewById(R.id.FollowUpTemplateLayout);

        ArrayList<PostCallModel> postCallList = Utils.getPostCallComments(ProductSelectionActivity.this,false);
        ArrayList<PostCallModel> followUpTempList = Utils.getPostCallComments(ProductSelectionActivity.this,true);

        if (postCallList.size()>0){
            postCallLayout.setVisibility(View.VISIBLE);
            Spinner postCallSpn = (Spinner)settingsdialog.findViewById(R.id.postCallSpn);
            ArrayAdapter postCallSpnAdapter = new ArrayAdapter(ProductSelectionActivity.this, R.layout.spinner_item, postCallList);
            postCallSpn.setAdapter(postCallSpnAdapter);

            postCallSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is treated as "no choice" and clears the note, so only picking a
                    // real comment sets spnPostCallNote.
                    if (i == 0) {
                        spnPostCallNote = "";
                    } else {
                        spnPostCallNote = postCallList.get(i).getComment();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The follow-up template spinner appears only when is_percos is 1 and there are
            // follow-up templates; it sits inside the post-call branch, so without post-call
            // comments it never shows.
            if(is_percos==1 && followUpTempList.size()>0){
                followUpTemplateLayout.setVisibility(View.VISIBLE);
                Spinner followUpTempSpn = (Spinner)settingsdialog.findViewById(R.id.FollowUpTemplateSpn);
                ArrayAdapter followUpTempSpnAdapter = new ArrayAdapter(ProductSelectionActivity.this, R.layout.spinner_item, followUpTempList);
                followUpTempSpn.setAdapter(followUpTempSpnAdapter);

                followUpTempSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i == 0) {
                            spnFollowUpTempNote = "";
                        } else {
                            spnFollowUpTempNote = followUpTempList.get(i).getComment();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            else {
                followUpTemplateLayout.setVisibility(View.GONE);
            }


            TextView datePickerTv = (TextView) settingsdialog.findViewById(R.id.datePickerTv);
            datePickerTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opendatepicker(datePickerTv);
                }
            });

            LinearLayout noOfPatientLayout = settingsdialog.findViewById(R.id.noOfPatientLayout);
            noOfPatientLayout.setVisibility(View.VISIBLE);
            EditText noOfPatientEt = settingsdialog.findViewById(R.id.noOfPatientEt);
            noOfPatientEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Stored as raw text as typed, so an empty field yields an empty string in the
                    // payload's no_of_patient.
                    noOfPatient=editable+"";
                }
            });

        }
        else
            postCallLayout.setVisibility(View.GONE);


        settingsdialog.show();
        Button ok = (Button) settingsdialog.findViewById(R.id.ok);
        // When post-call notes are optional, the OK button is relabelled to show that it can also
        // skip.
        if (is_post_call_mandatory == 0)
            ok.setText(R.string.skip_ok);
        Button cancel = (Button) settingsdialog.findViewById(R.id.cancel);
        final EditText otherNotes = (EditText) settingsdialog.findViewById(R.id.othernotes);
        otherNotes.setFilters(new InputFilter[]{this.fil});

        ok.setOnClickListener(view -> {
            // Blocks submission only when notes are mandatory and both the free text and the
            // spinner choice are empty; the dialog stays open after the alert.
            if (is_post_call_mandatory == 1 && otherNotes.getText().toString().equalsIgnoreCase("") && spnPostCallNote.equals("")) {
                Helperfunctions.open_alert_dialog(ProductSelectionActivity.this, "", getString(R.string.post_call_can_not_be_empty));
                return;
            }

            String otherNote=otherNotes.getText().toString().trim();
            // A chosen comment is combined with the free text. For example, "Discussed" with the
            // text "ok" becomes "Discussed[ok]", and with empty text it becomes "Discussed[]".
            if(!spnPostCallNote.equals("")){
                otherNote=spnPostCallNote+"["+otherNote+"]";
            }

            // Every branch makes the same call, so the note always moves on to checkChemistOptions
            // whatever its content.
            if(otherNote!=null){
                if(!otherNote.equalsIgnoreCase("")) {
                    checkChemistOptions(otherNote);
                } else {
                    checkChemistOptions(otherNote);
                }
            }
            else{
                checkChemistOptions(otherNote);
            }

            // The dialog closes right after the next step is started, including when that step
            // shows another dialog or returns early in commonfor.
            settingsdialog.cancel();
        });
        cancel.setOnClickListener(v -> settingsdialog.cancel());
    }
    /**
     * Opens a date picker set to today and writes the chosen date into both followUpDate and the
     * given view.
     */
    public void opendatepicker(TextView dateSelectionView){
        Calendar cal = Calendar.getInstance();
        int yy = cal.get(Calendar.YEAR);
        int mm = cal.get(Calendar.MONTH);
        int dd = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datepicker = new DatePickerDialog(ProductSelectionActivity.this, new DatePickerDialog.OnDateSetListener() {
            // A new listener, and so a new counter, is created each time the picker opens, so the
            // guard only ignores repeat callbacks from the same picker.
            int count=0;
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // only the first callback is handled
                if(count==0){
                    // DatePicker months are zero-based, so 1 is added. Month and day are
                    // zero-padded to dd-MM-yyyy; for example, month index 2 and day 5 become "03"
                    // and "05".
                    m += 1;
                    String month = (m < 10) ? "0" + m : "" + m;
                    String day = (d < 10) ? "0" + d : "" + d;
                    String selectdatetxt = (day + "-" + month + "-" + y);
                    followUpDate=selectdatetxt;
                    dateSelectionView.setText(selectdatetxt);
                }

                count++;
            }
        }, yy, mm, dd);
        datepicker.show();
    }

    /**
     * Chooses the next step: with chemist_meet_options set to 1 the chemist dialog decides the
     * chemist fields, otherwise the visit is saved at once with no chemist meeting, an empty
     * remark and outlet "0".
     */
    private void checkChemistOptions(String otherNotes) {
        if (chemist_meet_options == 1)
            chemistMeetOptions(otherNotes);
        else
            commonfor(otherNotes,false,"","0");
    }

    /**
     * Final step of every submit path: it checks the leave-cancellation rule, fills
     * jsonObjectFinal, adds the promoted drugs and hands everything to a new LeaveCancelVisit to
     * save.
     */
    private void commonfor(String otherNotes,boolean is_meet_chemist,String chemist_remark,String outlet_id) {

        // The preferences below are read after Utils.checkforLeave(this) has run.
        Utils.checkforLeave(this);
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String LeaveCancel = prefs.getString("LeaveCancel", "0");
        String leaveid=prefs.getString("LeaveId", "0");
        String leave_type = prefs.getString("LeaveType", "0");
        leave_id_from_server=leaveid;
        Log.d("MDLAllDrugs", "true" + leave_type +",,"+LeaveCancel+Wo_id);
        // "0" means no leave cancellation is pending. Otherwise LeaveCancel holds a yyyy-MM-dd
        // date.
        if (!LeaveCancel.equalsIgnoreCase("0")) {
            try {
                // Today is formatted and then parsed with the same pattern, so both dates are at
                // midnight and equals compares calendar days only.
                String CurrentDate= new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                Date date1;
                Date date2;
                SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                date1 = dates.parse(CurrentDate);
                date2 = dates.parse(LeaveCancel);
                // A pending cancellation for today needs a network connection: when offline, an
                // alert is shown (with its own text for leave type MDL) and the method returns
                // without saving the visit.
                if (date2.equals(date1)) {
                    if (!ConnectionDetector.checkNetworkStatus(this)) {
                        if (leave_type.equalsIgnoreCase("MDL")) {
                            Log.d("MDL", "true");
                            DataBaseHelper.open_alert_dialog(this, "", getResources().getString(R.string.mdlalertvisitclose));
                            return;
                        } else {
                            DataBaseHelper.open_alert_dialog(this, getString(R.string.not_connected_to_internet), getString(R.string.connect_internet_leave_cancel_on_visit_close));
                            return;
                        }
                    }
                }

            } catch (Exception e) {

            }

        }
        // Any exception while adding these keys is swallowed, so keys added before the failure
        // remain and the rest are missing.
        if(jsonObjectFinal !=null){
            try {
                jsonObjectFinal.put("Other Notes",otherNotes);
                jsonObjectFinal.put("signature_path",signaturePath);
                jsonObjectFinal.put("follow_up_date",followUpDate);
                jsonObjectFinal.put("no_of_patient",noOfPatient);
                jsonObjectFinal.put("follow_up_remark",spnFollowUpTempNote);

                /*OUTLET*/
                jsonObjectFinal.put("meet_chemist",is_meet_chemist);
                jsonObjectFinal.put("outlet_id",outlet_id);
                jsonObjectFinal.put("chemist_remark",chemist_remark);


                // promo_data is always written as an empty array here.
                JSONArray jsonArrayPromo=new JSONArray();
                jsonObjectFinal.put("promo_data",jsonArrayPromo);
            }catch (Exception e){

            }
        }
        // This must run before savedatatoDatabase and setFeedback_string, because it adds the
        // "promoted" array to jsonObjectFinal and fills jsonObject_pre_promot, which both calls
        // read.
        setDataToJson_pro(getData());
        // A new LeaveCancelVisit is created on each submit and kept in a field so onDestroy can
        // notify it.
        leaveCancelVisit = new LeaveCancelVisit(this, client_id, order_no, Wo_id, otherNotes, group_order_no,client_division_id);
        leaveCancelVisit.setFeedback_string(jsonObject_pre_promot);
        leaveCancelVisit.savedatatoDatabase(jsonObjectFinal.toString());
        leaveCancelVisit.addConverSation(otherNotes);
            // The current network state decides how the leave is cancelled: true when online,
            // false when offline.
            if (ConnectionDetector.checkNetworkStatus(this))
                leaveCancelVisit.isLeaveToBeCancelled(true);
            else
                leaveCancelVisit.isLeaveToBeCancelled(false);
    }


    /**
     * Asks whether the chemist was met. The remark box is visible only while "yes" is checked.
     */
    private void chemistMeetOptions(String visit_remark) {
        final Dialog settingsdialog = new Dialog(ProductSelectionActivity.this);
        settingsdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsdialog.setContentView(R.layout.open_chemist_meet_options_layout);
        settingsdialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        settingsdialog.show();

        EditText editText_chemist_remark=(EditText)settingsdialog.findViewById(R.id.chemist_remark);
        Button done = (Button) settingsdialog.findViewById(R.id.done);
        Button cancel = (Button) settingsdialog.findViewById(R.id.cancel);
        RadioButton chemist_check_yes = (RadioButton) settingsdialog.findViewById(R.id.chemist_check_yes);
        RadioButton chemist_check_no = (RadioButton) settingsdialog.findViewById(R.id.chemist_check_no);
        editText_chemist_remark.setVisibility(View.GONE);
        chemist_check_yes.setOnCheckedChangeListener((compoundButton, val) -> {

            if (val) {
                editText_chemist_remark.setVisibility(View.VISIBLE);
            } else {
                editText_chemist_remark.setVisibility(View.GONE);
            }

        });

        // With neither radio button checked, a toast is shown and the dialog stays open; otherwise
        // it is dismissed after the chosen path starts.
        done.setOnClickListener(v -> {
            boolean is_meet_chemist=false;
            if (chemist_check_yes.isChecked()) {
                is_meet_chemist=true;
            } else if (!chemist_check_no.isChecked()) {
                Toast.makeText(getBaseContext(), getString(R.string.select_yes_or_no), Toast.LENGTH_SHORT).show();
                return;
            }
            // For firm-order visits where the chemist was met, saving is postponed: FirmsClient is
            // started with the visit data, and commonfor runs later from onActivityResult with the
            // returned outlet and remarks.
            if(is_firm_order_visit_enable==1 && is_meet_chemist){
                Intent intent=new Intent(this, FirmsClient.class);
                intent.putExtra("client_id",client_id);
                intent.putExtra("visit_remark",visit_remark);
                intent.putExtra("Wo_id",Wo_id);
                intent.putExtra("chemist_remark",editText_chemist_remark.getText().toString().trim());
                intent.putExtra("client_name","firm_order");
                intent.putExtra("from",5);
                startActivityForResult(intent,ADD_FIRM_ORDER);
            }
            else if(is_meet_chemist) {
                // Here the remark text is passed untrimmed, while the FirmsClient path above trims
                // it.
                commonfor(visit_remark,is_meet_chemist,editText_chemist_remark.getText().toString(),"0");
            } else {
                commonfor(visit_remark,is_meet_chemist,"","0");
            }
            settingsdialog.dismiss();

        });
        cancel.setOnClickListener(v -> settingsdialog.dismiss());
    }

    /**
     * Returning false leaves submit handling to the SearchView; filtering already happens on each
     * text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filter(newText);
        return true;
    }

    /**
     * Holds the last filtered result; it is rebuilt on every query and handed to the adapter,
     * while all_drug is left unchanged.
     */
    ArrayList<DrugToDo> all_drug_search;

    /**
     * Case-insensitive substring match on the drug name, using English lowercasing so the result
     * does not depend on the device locale. For example, "par" matches "Paracetamol".
     */
    private void filter(String text) {
        all_drug_search = null;
        all_drug_search = new ArrayList<>();
        //looping through existing elements
        if (all_drug.size() > 0) {
            for (int i = 0; i < all_drug.size(); i++) {
                DrugToDo drugs = all_drug.get(i);
                String name = drugs.getDrugName();

                if (name != null && name.toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                    all_drug_search.add(drugs);
                }
            }


            // Both branches pass the filtered list to the adapter and keep the list visible, so no
            // match shows an empty list rather than the empty-state image.
            if (all_drug_search != null && all_drug_search.size() > 0) {
                adapter_prescribed.setArr(all_drug_search);
                adapter_prescribed.notifyDataSetChanged();
                mRecyclerView_prescribed.setVisibility(View.VISIBLE);
            } else {
                adapter_prescribed.setArr(all_drug_search);
                adapter_prescribed.notifyDataSetChanged();
                mRecyclerView_prescribed.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * leaveCancelVisit exists only after commonfor has run, hence the null check before notifying
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leaveCancelVisit != null)
            leaveCancelVisit.onActivityDestroy();

    }

    /**
     * Characters that the notes input filter turns away.
     */
    final String blockCharacterSet = "~#^|$%&*!'";
    /**
     * Android calls an InputFilter with the new text in source. Returning "" drops it and null
     * accepts it unchanged.
     */
    InputFilter fil = (source, start, end, dest, dstart, dend) -> {

        // The whole inserted text must appear as one run inside the blocked set: a single typed
        // "#" is dropped, as is a pasted "#^", while "a#" is accepted because that run does not
        // occur in the set.
        if (source != null && blockCharacterSet.contains(("" + source))) {
            return "";
        } else {
            return null;
        }
    };

    /**
     * signaturePath is written into the payload by commonfor as "signature_path".
     */
    boolean isSigned = false;
    String signaturePath="";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Each value defaults to "0" when the returned intent does not include it, so
                // commonfor always gets a non-null outlet id and remarks.
                String chemist_remark="0";
                String outlet_id="0";
                String visit_remark="0";
                if (data.hasExtra("selected_outlet_id")) {
                    outlet_id = data.getExtras().getString("selected_outlet_id");
                }
                if (data.hasExtra("chemist_remark")) {
                    chemist_remark = data.getExtras().getString("chemist_remark");
                }
                if (data.hasExtra("visit_remark")) {
                    visit_remark = data.getExtras().getString("visit_remark");
                }
                Log.d("OrderVisit","OutletId "+outlet_id+" visit_remark "+visit_remark+" chemist_remark "+chemist_remark);
                // The chemist counts as met on this path, since FirmsClient is only started after
                // "yes" was chosen.
                commonfor(visit_remark,true,chemist_remark,outlet_id);
            }

        }
    }
    /**
     * Session flag loaded in getSessionData; when it is 1, the follow-up template spinner is shown
     * in the notes dialog.
     */
    int is_percos=0;
    /**
     * Copies the bitmap onto a white ARGB_8888 canvas before compressing, so transparent pixels
     * become white in the JPEG, which has no alpha channel, and writes it to the file at quality
     * 80.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * Creates a uniquely named file in a "document" folder under the cache directory, creating the
     * folder if needed.
     */
    private File createImageFile(String extension) throws IOException {
        // Create an image file name

        File file = new File(getCacheDir() + "/document");
        if (!file.exists()) {
            file.mkdir();
        }
        // The timestamp prefix is followed by a random part that createTempFile adds, so two calls
        // in the same second still get different names.
        String timeStamp = new SimpleDateFormat("yyMddHHmmss").format(new Date());
        String imageFileName = "sign_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, "." + extension, file);
        // Passing false as ownerOnly sets each permission for all users, not only the app.
        image.setReadable(true, false);
        image.setWritable(true, false);
        image.setExecutable(true, false);
        return image;
    }
}
