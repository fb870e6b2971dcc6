/*
 * Lists the drugs of the client's division from the local SQLite tables and lets the user mark
 * which ones were promoted, filtering by name through the toolbar search and by product group
 * through a spinner. onCreate reads the visit's intent extras and fragment arguments, then loads
 * sample balances into map_samples before building all_drug from them. Submitting runs a chain of
 * dialogs: an optional promotional-gift prompt, a post-call notes dialog, and an optional
 * chemist-meet dialog that may open a firm-order screen whose result comes back in
 * onActivityResult. Each path that saves ends in commonfor, which writes the notes, signature path
 * and promoted drugs into the shared jsonObjectFinal and hands it to LeaveCancelVisit. Fields such
 * as spnPostCallNote, followUpDate, noOfPatient and signaturePath are filled by the dialogs and
 * read only at that final step.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmsClient;
import com.Melvero.DrugToDo;
import com.Melvero.Helperfunctions;
import com.adapter.CloseVisitNew;
import com.adapter.ProductGroupModel;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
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

public class PromoteNew extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener {
    /**
     * Request code passed when the chemist dialog starts the FirmsClient screen for a result.
     */
    private static final int ADD_FIRM_ORDER = 1002;

    String Wo_id, Emp_id;
    DataBaseHelper baseHelper;
    private RecyclerView mRecyclerView_prescribed;
    PromoteRecView adapter_prescribed;
    TextView toggleButton1, checkbox;
    ArrayList<DrugToDo> all_drug, all_drug_search;
    String name;
    int client_division_id;
    String promoted;
    Activity activity;
    String order_no;
    String group_order_no;
    String client_id;
    ImageView cloud_prescribed;
    String empidd, dbname;
    String division_id;
    String userid;
    Toolbar toolbar;
    Button next;
    List<String> pres_list;
    List<String> promt_list;
    LeaveCancelVisit leaveCancelVisit;
    String leave_id_from_server;
    boolean is_promote_available;
    String take_comman_lat_long_from = "NA";
    /**
     * Feature flags read from SharedPreferences in getSessionData, where a value of 1 turns the
     * matching behaviour on.
     */
    int is_show_promo, is_post_call_mandatory, chemist_meet_options, is_lotus;
    int is_sample_distribution_enabled;
    /**
     * Maps a product id to a JSON object holding client_id, balance and id_promo.
     * getProductForClient fills it, and getAllProductsV1 reads it to set each drug's sample
     * quantities.
     */
    HashMap<Integer, JSONObject> map_samples;
    Bundle bundle;
    String searchKeyword = "";
    SearchView searchView;
    LinearLayout prodGropLayout;
    Spinner prodGropSpn;
    /**
     * "0" is the id of the "All" entry that getProductGroup adds, and filter treats it as no group
     * restriction.
     */
    String searchProductGroupId = "0";
    LinearLayout hTextl;
    /**
     * Built from the "comman_array" argument when that parses. setDataToJson_pro adds every
     * promoted drug name with the value "maybe", and the object is then passed to Promo_fragment
     * and LeaveCancelVisit.
     */
    JSONObject jsonObject_pre_promot;
    /**
     * Starts empty and is replaced by the parsed "prescribed" argument. It collects the "promoted"
     * array and the post-call fields, and its string form is what gets saved.
     */
    JSONObject jsonObjectFinal = new JSONObject();
    int is_firm_order_visit_enable;
    int is_percos = 0;

    @Override
    public void onResume() {
        super.onResume();

        // onStop detaches the query listener, so it is attached again here whenever the search
        // view already exists.
        if (searchView != null) {
            Log.d("listner", "Listner");
            searchView.setOnQueryTextListener(this);
        }
    }

    ImageView signatureBtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached host activity, used for intent extras, preferences, dialogs and starting screens.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        baseHelper = new DataBaseHelper(getActivity());

        // The visit values come from the host activity's intent, while the two JSON objects come
        // from this fragment's arguments. If the bundle is null, neither is read.
        bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            promoted = bundle.getString("promoted");
            is_promote_available = bundle.getBoolean("is_promote_available");
            client_division_id = bundle.getInt("client_division_id");
            name = bundle.getString("name");

            // A parse failure is only logged. If "prescribed" fails, jsonObjectFinal keeps its
            // empty starting object. If only "comman_array" fails, jsonObject_pre_promot stays
            // null and is created later on demand.
            try {
                Log.d("prescribed", getArguments().getString("prescribed"));
                jsonObjectFinal = new JSONObject(getArguments().getString("prescribed"));
                jsonObject_pre_promot = new JSONObject(getArguments().getString("comman_array"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (promoted != null && !promoted.equalsIgnoreCase("")) {
                addDataToList(promoted);
            }

            Wo_id = bundle.getString("WoID");
            order_no = bundle.getString("order");
            if (bundle.containsKey("group_order_no")) {
                group_order_no = bundle.getString("group_order_no");
            } else {
                // "-1" is used when the caller sent no group order number.
                group_order_no = "-1";
            }
            client_id = bundle.getString("Client_id");
            Log.d("Wo_idCheck", "wo id" + Wo_id + is_promote_available);
        }
        setUptoolbar();
        getSessionData();

        // getProductForClient must run first, because it creates map_samples and getAllProductsV1
        // calls containsKey on it.
        getProductForClient();
        getAllProductsV1();


    }


    /**
     * Never returns null: a null or empty all_drug is replaced by a new empty list.
     */
    public ArrayList<DrugToDo> getData() {
        if (all_drug == null || all_drug.size() == 0) {
            all_drug = new ArrayList<>();

        }
        return all_drug;
    }

    private void setUptoolbar() {
        // Assumes the host is CloseVisitNew and borrows its toolbar. On tablets the title text is
        // enlarged.
        toolbar = ((CloseVisitNew) getActivity()).toolbar;

        if (toolbar != null) {

            TextView header_text = (TextView) toolbar.findViewById(R.id.txt);
            header_text.setVisibility(View.VISIBLE);
            if (getResources().getBoolean(R.bool.isTablet)) {
                header_text.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
            }
            header_text.setText(R.string.drugs_promoted_during_call);
        }
    }

    private void getProductForClient() {
        if (map_samples == null) {
            map_samples = new HashMap<>();
        }

        // Selects rows with a non-zero balance that belong to this client or are shared (client_id
        // 0 or NULL). The cId column turns NULL into 0, so shared rows read as client 0.
        String query = "SELECT *,IFNULL(client_id,0) as cId FROM sample_distribution WHERE (client_id=? AND balance !=0) OR ((client_id =0 OR client_id IS NUll) AND balance !=0)";
        SQLiteDatabase db = baseHelper.getReadableDatabase();
        Cursor addDocResults = db.rawQuery(query, new String[]{String.valueOf(client_id)});
        Log.d("SampleProductsQuery", "getProductForClient: " + query);
        if (addDocResults.moveToFirst()) {
            do {
                int product_id = addDocResults.getInt(addDocResults.getColumnIndex("product_id"));
                int id = addDocResults.getInt(addDocResults.getColumnIndex("id"));
                int client_id = addDocResults.getInt(addDocResults.getColumnIndex("cId"));
                int remaining_qty = addDocResults.getInt(addDocResults.getColumnIndex("balance"));

                JSONObject jsonArray = new JSONObject();
                try {
                    jsonArray.put("client_id", client_id);
                    jsonArray.put("balance", remaining_qty);
                    jsonArray.put("id_promo", id);


                    // Client-specific rows always overwrite a product's entry, while shared rows
                    // only fill a product not yet present. For example, a shared row for product 7
                    // with balance 5 and a client row for product 7 with balance 2 leave balance 2
                    // in either order.
                    if (client_id != 0) {
                        if (remaining_qty != 0) {
                            map_samples.put(product_id, jsonArray);
                        }
                    } else {
                        if (!map_samples.containsKey(product_id)) {
                            if (remaining_qty != 0) {
                                map_samples.put(product_id, jsonArray);
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (addDocResults.moveToNext());
        }

        addDocResults.close();

    }

    private void getAllProductsV1() {

        // Rebuilt from scratch on every call. The division id is concatenated into the SQL text.
        all_drug = new ArrayList<>();
        SQLiteDatabase db = baseHelper.getReadableDatabase();
        String drug_query = "Select drug.drug_name,drug.drug_id, drug.group_id FROM drug as drug " +
                "where drug.division_id='" + client_division_id + "'  ORDER BY drug_name";

        Cursor cusror_drug = db.rawQuery(drug_query, null);
        Log.d("AllDrugs", drug_query + " " + cusror_drug.getCount());
        if (cusror_drug.moveToFirst()) {
            do {

                String drug_name = "";
                boolean is_priority = false;
                boolean is_prescribe = false;
                int product_id = 0;

                drug_name = cusror_drug.getString(cusror_drug.getColumnIndex("drug_name"));
                product_id = cusror_drug.getInt(cusror_drug.getColumnIndex("drug_id"));


                int assigned_qty = 0, remaining_qty = 0, client_id_sample = 0, id_promo = 0;
                // Drugs with no sample row keep zero for every sample field.
                if (map_samples.containsKey(product_id)) {
                    JSONObject jsonObject = map_samples.get(product_id);
                    try {
                        // Assigned and remaining quantity both start at the stored balance.
                        assigned_qty = remaining_qty = jsonObject.getInt("balance");
                        id_promo = jsonObject.getInt("id_promo");
                        client_id_sample = jsonObject.getInt("client_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (pres_list != null && pres_list.contains(drug_name)) {
                    is_priority = true;
                }

                // Prefixing "" turns a NULL group_id into the text "null", so filter can call
                // equals on it without a null check.
                String group_id = "" + cusror_drug.getString(cusror_drug.getColumnIndex("group_id"));
                DrugToDo dtd = new DrugToDo(cusror_drug.getString(cusror_drug.getColumnIndex("drug_name")), is_priority, false, is_prescribe, 0, 0);

                dtd.setId(product_id);
                dtd.setComposition_name("");
                dtd.setId_promo(id_promo);
                dtd.setClient_id_sample(client_id_sample);
                dtd.setAssigned_qty(assigned_qty);
                dtd.setRemaining_qty(remaining_qty);
                dtd.setGroupId(group_id);


                all_drug.add(dtd);

            }
            while (cusror_drug.moveToNext());
        }

        cusror_drug.close();
        // The database is closed once the cursor has been read, since the drug list is held in
        // memory from here on.
        db.close();

    }


    /**
     * The fields are read only when the "dbname" key exists. Otherwise every flag keeps its Java
     * default of 0, including is_post_call_mandatory, which defaults to 1 only when dbname is
     * present and that key is missing.
     */
    private void getSessionData() {
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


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
        // The whole promoted string becomes one element of a fixed-size list; it is not split.
        promt_list = Arrays.asList(promoted);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_close_layout_rec, container, false);
        // Keeps this instance across configuration changes, so all_drug, the JSON objects and the
        // dialog fields survive the activity being recreated.
        this.setRetainInstance(true);

        mRecyclerView_prescribed = (RecyclerView) v.findViewById(R.id.cardList);
        mRecyclerView_prescribed.setLayoutManager(new LinearLayoutManager(getActivity()));

        prodGropLayout = (LinearLayout) v.findViewById(R.id.prodGropLayout);
        prodGropSpn = (Spinner) v.findViewById(R.id.prodGropSpn);

        cloud_prescribed = (ImageView) v.findViewById(R.id.cloud);
        hTextl = (LinearLayout) v.findViewById(R.id.hTextl);

        hTextl.setVisibility(View.GONE);

        checkbox = (TextView) v.findViewById(R.id.checkbox);
        checkbox.setVisibility(View.VISIBLE);

        // With is_lotus set, the column header becomes a hidden "Remark" instead of "Qty".
        if (is_lotus == 1) {
            checkbox.setHint("Remark");
            checkbox.setVisibility(View.GONE);
        } else {
            checkbox.setHint("Qty");
        }
        toggleButton1 = (TextView) v.findViewById(R.id.toggleButton1);
        toggleButton1.setHint(R.string.promoted);

        next = (Button) v.findViewById(R.id.next);
        next.setOnClickListener(this);
        next.setText(R.string.submit_caps);
        signatureBtn = v.findViewById(R.id.signatureBtn);
        signatureBtn.setVisibility(View.VISIBLE);
        // The signature dialog leads on to openGiftFrag through both of its buttons, the same step
        // the submit button reaches directly.
        signatureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSignature();
            }
        });
        // With no drugs, no adapter is created and adapter_prescribed stays null. The cloud image
        // replaces the list.
        if (all_drug == null || all_drug.size() == 0) {
            mRecyclerView_prescribed.setVisibility(View.GONE);
            cloud_prescribed.setVisibility(View.VISIBLE);

        } else {

            adapter_prescribed = new PromoteRecView(activity, all_drug, is_lotus, is_sample_distribution_enabled);
            mRecyclerView_prescribed.setAdapter(adapter_prescribed);
            mRecyclerView_prescribed.setVisibility(View.VISIBLE);
            cloud_prescribed.setVisibility(View.GONE);
        }

        // Runs after the views are bound, because it shows prodGropLayout and sets prodGropSpn.
        getProductGroup();

        return v;
    }


    /**
     * Walks the full list, not the filtered one, and writes every promoted drug into a new array
     * stored under "promoted" in jsonObjectFinal. That replaces the previous array, so calling it
     * from both the gift path and commonfor causes no duplicates. For example, with three drugs
     * where only the second is promoted with qty 4, "promoted" holds one object with that drug's
     * name, id, qty 4 and promoted true.
     */
    private JSONObject setDataToJson_pro(ArrayList<DrugToDo> all_drug) {

        if (all_drug == null) {
            return new JSONObject();
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray_prom = new JSONArray();

        for (int i = 0; i < all_drug.size(); i++) {
            // An exception is swallowed per drug, so a failure skips the rest of that drug's
            // entries and the loop goes on.
            try {

                JSONObject jsonObject_pro = new JSONObject();
                if (all_drug.get(i).getIsPromoted()) {
                    jsonObject_pro.put("drug_name", all_drug.get(i).getDrugName());
                    jsonObject_pro.put("drug_id", all_drug.get(i).getId());
                    jsonObject_pro.put("qty", all_drug.get(i).getQty_product());
                    jsonObject_pro.put("promoted", all_drug.get(i).getIsPromoted());
                    // Sample quantities and ids are added only when sample distribution is
                    // enabled.
                    if (is_sample_distribution_enabled == 1) {
                        jsonObject_pro.put("remaining_qty", all_drug.get(i).getRemaining_qty());
                        jsonObject_pro.put("id_promo", all_drug.get(i).getId_promo());
                        jsonObject_pro.put("client_id_sample", all_drug.get(i).getClient_id_sample());
                    }
                    // With is_lotus set, the remark text stored in composition_name and the
                    // generated demand are added as well.
                    if (is_lotus == 1) {
                        jsonObject_pro.put("remark", all_drug.get(i).getComposition_name());
                        jsonObject_pro.put("generated_demand", all_drug.get(i).getGenerated_qty());
                    }

                    jsonArray_prom.put(jsonObject_pro);

                    if (jsonObject_pre_promot == null) {
                        jsonObject_pre_promot = new JSONObject();
                    }
                    // Keyed by drug name, so the same drug is never entered twice.
                    jsonObject_pre_promot.put(all_drug.get(i).getDrugName(), "maybe");
                }
            } catch (Exception e) {
            }
        }
        try {
            jsonObjectFinal.put("promoted", jsonArray_prom);
        } catch (Exception e) {
        }
        return jsonObject;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                openGiftFrag();
                break;
        }
    }

    /**
     * When is_show_promo is 1, the user is asked about promotional gifts first. Otherwise the flow
     * goes straight to the post-call notes dialog.
     */
    private void openGiftFrag() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("");
        alertDialog.setMessage(R.string.do_you_want_add_promotional_gift);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.yes_caps, (dialog, which) -> {
            dialog.cancel();


            // Yes snapshots the promoted drugs into jsonObjectFinal and starts Promo_fragment with
            // that JSON and the original bundle. This path does not reach commonfor from this
            // fragment.
            setDataToJson_pro(getData());

            Intent intent = new Intent(activity, Promo_fragment.class);
            intent.putExtra("client_id", client_id);
            intent.putExtra("wo_id", Wo_id);
            intent.putExtra("from", "client_visit");
            intent.putExtra("order_no", order_no);
            intent.putExtra("client_division_id", client_division_id);
            intent.putExtra("closeDataBundle", bundle);
            intent.putExtra("jsonObjectFinal", jsonObjectFinal.toString());
            if (jsonObject_pre_promot == null) {
                jsonObject_pre_promot = new JSONObject();
            }
            intent.putExtra("comman_frag", jsonObject_pre_promot.toString());


            activity.startActivity(intent);
        });
        alertDialog.setNegativeButton(R.string.no_close_visit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        openOtherText();
                    }
                }
        );
        if (is_show_promo == 1) {
            alertDialog.show();
        } else {
            openOtherText();
        }
    }

    /**
     * Filled by the notes, date and patient widgets, then read by commonfor when the visit is
     * saved.
     */
    String spnPostCallNote = "", spnFollowUpTempNote = "";
    String followUpDate = "";
    String noOfPatient = "";
    /**
     * Set by the pad's listener: true once drawing starts and false after a clear.
     */
    boolean isSigned = false;
    String signaturePath = "";

    /**
     * Shows a signature pad in a dialog. Skip leaves signaturePath as it was and continues to
     * openGiftFrag. OK saves any drawing as a JPEG in the cache and stores its absolute path for
     * commonfor.
     */
    private void getSignature() {
        Dialog customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.layout_signature_pad);
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        SignaturePad mSignaturePad = (SignaturePad) customDialog.findViewById(R.id.signature_pad);
        TextView signatureClear = customDialog.findViewById(R.id.signatureClear);
        signatureClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });

        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                isSigned = true;
            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {
                isSigned = false;
            }
        });

        Button skipBtn = customDialog.findViewById(R.id.skipBtn);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                openGiftFrag();
            }
        });

        Button okSignBtn = customDialog.findViewById(R.id.ok);
        okSignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The path is cleared first, so an unsigned or failed save leaves it empty. If
                    // saving throws, openGiftFrag is not reached and the dialog stays open.
                    signaturePath = "";
                    if (isSigned) {
                        Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                        // The file is created before the bitmap is written. If either call throws,
                        // signaturePath is reset in the catch block.
                        File filePath = createImageFile("jpeg");
                        saveBitmapToJPG(signatureBitmap, filePath);
                        signaturePath = filePath.getAbsolutePath();
                    }
                    customDialog.dismiss();
                    openGiftFrag();
                } catch (Exception e) {
                    e.printStackTrace();
                    signaturePath = "";
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
            }
        });
        customDialog.show();
    }

    /**
     * Builds the post-call dialog. The follow-up template, follow-up date and patient-count
     * widgets are set up only when the post-call comment list is non-empty. OK validates the
     * input, builds the remark and passes it to checkChemistOptions.
     */
    private void openOtherText() {

        Dialog customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.popup_othernotes_feedback);
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout postCallLayout = customDialog.findViewById(R.id.postCallLayout);
        LinearLayout followUpTemplateLayout = customDialog.findViewById(R.id.FollowUpTemplateLayout);

        ArrayList<PostCallModel> postCallList = Utils.getPostCallComments(getActivity(), false);
        ArrayList<PostCallModel> followUpTempList = Utils.getPostCallComments(getActivity(), true);

        if (postCallList.size() > 0) {
            postCallLayout.setVisibility(View.VISIBLE);
            Spinner postCallSpn = customDialog.findViewById(R.id.postCallSpn);
            postCallSpn.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, postCallList));
            postCallSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Position 0 is treated as "no choice" and gives an empty note, whatever item
                    // sits there.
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

             // The follow-up template row needs both is_percos set to 1 and at least one template.
             if (is_percos == 1 && followUpTempList.size() > 0) {
                followUpTemplateLayout.setVisibility(View.VISIBLE);
                Spinner followUpTemplateSpn = customDialog.findViewById(R.id.FollowUpTemplateSpn);
                followUpTemplateSpn.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, followUpTempList));
                followUpTemplateSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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

            } else {
                followUpTemplateLayout.setVisibility(View.GONE);
            }

            TextView datePickerTv = customDialog.findViewById(R.id.datePickerTv);
            datePickerTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    opendatepicker(datePickerTv);
                }
            });

            LinearLayout addNoOfPatientLayout = customDialog.findViewById(R.id.noOfPatientLayout);
            addNoOfPatientLayout.setVisibility(View.VISIBLE);
            EditText noOfPatientEt = customDialog.findViewById(R.id.noOfPatientEt);
            noOfPatientEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Stores the raw text, which is empty again after the field is cleared.
                    noOfPatient = editable + "";
                }
            });

        } else {
            postCallLayout.setVisibility(View.GONE);
        }

        customDialog.show();

        // The buttons and note field are looked up after show(), once the dialog's content view is
        // in place.
        final Button ok = (Button) customDialog.findViewById(R.id.ok);
        // When the note is optional, the button reads OK.
        if (is_post_call_mandatory == 0) {
            ok.setText(R.string.skip_ok);
        }
        final Button cancel = (Button) customDialog.findViewById(R.id.cancel);

        final EditText other = (EditText) customDialog.findViewById(R.id.othernotes);
        other.setFilters(new InputFilter[]{fil});
        ok.setOnClickListener(view -> {
            String remarkStr = "";
            // Blocks only when notes are mandatory and both the typed text and the spinner note
            // are empty. Whitespace-only text passes this check but trims to an empty remark.
            if (is_post_call_mandatory == 1 && other.getText().toString().equalsIgnoreCase("") && spnPostCallNote.equals("")) {
                Helperfunctions.open_alert_dialog(activity, "", getString(R.string.post_call_can_not_be_empty));
            } else {
                remarkStr = other.getText().toString().trim();
                if (!spnPostCallNote.equals("")) {
                    // The spinner note wraps the typed text. For example, note "Busy" with text
                    // "call later" gives "Busy[call later]", and an empty text gives "Busy[]".
                    remarkStr = spnPostCallNote + "[" + remarkStr + "]";
                }
                // Every branch passes remarkStr on unchanged, whether or not it is empty.
                if (remarkStr != null) {
                    if (!remarkStr.equalsIgnoreCase("")) {
                        checkChemistOptions(remarkStr);

                    }else{
                        checkChemistOptions(remarkStr);
                    }
                }else{
                    checkChemistOptions(remarkStr);

                }
                // The notes dialog closes once the remark is passed on; the chemist dialog, if
                // any, is a separate dialog.
                customDialog.cancel();
            }

        });


        cancel.setOnClickListener(view -> customDialog.cancel());
    }
    /**
     * Checks each inserted chunk as a whole. A single blocked character such as "#" is replaced by
     * "" and dropped. A longer insertion is kept unless all of it appears inside
     * blockCharacterSet, as "%&" does. Returning null accepts the input unchanged.
     */
    InputFilter fil = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && blockCharacterSet.contains("" + (source))) {
                return "";
            }
            return null;
        }
    };
    /**
     * Declared after fil, but fil reads it only when filtering runs, after construction has
     * finished.
     */
    private final String blockCharacterSet = "~#^|$%&*!'";

    /**
     * Opens a picker on today's date and writes the chosen day to followUpDate and the label as
     * dd-MM-yyyy. The picker's month is 0-based, so day 5 with monthOfYear 2 gives "05-03-"
     * followed by the year.
     */
    public void opendatepicker(TextView addDate) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    int dateSetCount = 0;

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Only the first onDateSet call for each picker is applied; later calls
                        // for the same dialog just increase the counter.
                        if (dateSetCount == 0) {
                            monthOfYear = monthOfYear + 1;
                            String monthStr = (monthOfYear < 10) ? "0" + monthOfYear : "" + monthOfYear;
                            String dateStr = (dayOfMonth < 10) ? "0" + dayOfMonth : "" + dayOfMonth;
                            String todate = dateStr + "-" + monthStr + "-" + year;
                            followUpDate = todate;
                            addDate.setText(todate);
                        }
                        dateSetCount++;
                    }
                }, mYear, mMonth, mDay);


        datePickerDialog.show();
    }


    /**
     * With chemist_meet_options set to 1, the chemist dialog asks first. Otherwise the visit is
     * saved at once as no chemist meeting, with outlet "0".
     */
    private void checkChemistOptions(String remark) {
        if (chemist_meet_options == 1) {
            chemistMeetOptions(remark);
        } else {
            commonfor(remark, false, "", "0");
        }
    }

    /**
     * Final save step. It first checks the stored leave-cancel date: if that date is today and the
     * device is offline, it shows an alert and returns without saving. Otherwise it writes the
     * dialog results into jsonObjectFinal, refreshes the promoted list, and hands everything to a
     * new LeaveCancelVisit.
     */
    private void commonfor(String remark, boolean is_chemist, String chemist_remark, String outlet_id) {
        String leavCancel;
        String leav_id_from_server, leaveType;
        Utils.checkforLeave(getActivity());
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        leavCancel = prefs.getString("LeaveCancel", "0");
        leav_id_from_server = prefs.getString("LeaveId", "0");
        leaveType = prefs.getString("LeaveType", "0");
        leave_id_from_server = leav_id_from_server;
        Log.d("MDLAllDrugs", "true" + leaveType + ",," + leavCancel + Wo_id);
        // "0" means no leave cancel is pending, so the date check is skipped.
        if (!leavCancel.equalsIgnoreCase("0")) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String date = dateFormat.format(new Date()); // get current date time with Date()

                // Today is formatted and parsed back with the same pattern, so both values are
                // midnight and equals compares calendar days. A stored value that does not parse
                // throws, the exception is swallowed, and the save goes on.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date d1, d2;
                d1 = sdf.parse(date);
                d2 = sdf.parse(leavCancel);
                if (d2.equals(d1)) {

                    boolean check = false;
                    check = ConnectionDetector.checkNetworkStatus(getActivity());
                    if (!check) {
                        // An MDL leave type gets its own message; any other type is asked to
                        // connect to the internet.
                        if (leaveType.equalsIgnoreCase("MDL")) {
                            Log.d("MDL", "true");
                            DataBaseHelper.open_alert_dialog(activity, "", getResources().getString(R.string.mdlalertvisitclose));
                        } else {
                            DataBaseHelper.open_alert_dialog(activity, getString(R.string.not_connected_to_internet), getString(R.string.connect_internet_leave_cancel_on_visit_close));
                        }
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
        if (jsonObjectFinal != null) {

            try {
                jsonObjectFinal.put("Other Notes", remark);
                jsonObjectFinal.put("signature_path", signaturePath);
                jsonObjectFinal.put("follow_up_date", followUpDate);
                jsonObjectFinal.put("no_of_patient", noOfPatient);
                jsonObjectFinal.put("follow_up_remark", spnFollowUpTempNote);
                jsonObjectFinal.put("meet_chemist", is_chemist);
                jsonObjectFinal.put("outlet_id", outlet_id);
                jsonObjectFinal.put("chemist_remark", chemist_remark);
                JSONArray jsonArray = new JSONArray();
                // promo_data is reset to an empty array on every save.
                jsonObjectFinal.put("promo_data", jsonArray);
            } catch (Exception e) {

            }
        }
        // Runs after the notes are written, so the "promoted" array reflects the checks at the
        // moment of saving.
        setDataToJson_pro(getData());
        leaveCancelVisit = new LeaveCancelVisit(activity, client_id, order_no, Wo_id, remark, group_order_no, client_division_id);
        // The feedback object is set before savedatatoDatabase and addConverSation are called with
        // the final JSON and the remark.
        leaveCancelVisit.setFeedback_string(jsonObject_pre_promot);
        leaveCancelVisit.savedatatoDatabase(jsonObjectFinal.toString());
        leaveCancelVisit.addConverSation(remark);

        boolean check = false;
        // Connectivity is checked again here; the leave check above is only consulted when a
        // leave-cancel date exists.
        check = ConnectionDetector.checkNetworkStatus(getActivity());
        if (check) {
            leaveCancelVisit.isLeaveToBeCancelled(true);
        } else {
            leaveCancelVisit.isLeaveToBeCancelled(false);
        }
    }

    /**
     * Asks whether a chemist was met. Done requires Yes or No. Yes with firm orders enabled opens
     * FirmsClient for a result, and the save happens in onActivityResult. Any other choice saves
     * at once. Cancel closes the dialog without saving the visit.
     */
    private void chemistMeetOptions(String remark) {
        Dialog openDialog = new Dialog(getActivity());
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.open_chemist_meet_options_layout);

        openDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        openDialog.show();

        EditText chemist_remark_edt = openDialog.findViewById(R.id.chemist_remark);
        Button done = openDialog.findViewById(R.id.done);
        Button cancel = openDialog.findViewById(R.id.cancel);

        RadioButton yes = openDialog.findViewById(R.id.chemist_check_yes);
        RadioButton no = openDialog.findViewById(R.id.chemist_check_no);

        // The chemist remark field is hidden at first and shown only while Yes is checked.
        chemist_remark_edt.setVisibility(View.GONE);

        yes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                chemist_remark_edt.setVisibility(View.VISIBLE);
            } else {
                chemist_remark_edt.setVisibility(View.GONE);

            }
        });

        done.setOnClickListener(view -> {
            boolean is_chemist = false;
            if (yes.isChecked()) {
                is_chemist = true;
            } else if (no.isChecked()) {
                is_chemist = false;
            } else {
                Toast.makeText(getActivity(), getString(R.string.select_yes_or_no), Toast.LENGTH_SHORT).show();
                return;
            }

            // On the firm-order path, the visit remark and trimmed chemist remark go to
            // FirmsClient, and commonfor is not called from here.
            if (is_firm_order_visit_enable == 1 && is_chemist) {

                Intent intentOrder = new Intent(activity, FirmsClient.class);
                intentOrder.putExtra("client_id", client_id);
                intentOrder.putExtra("visit_remark", remark);
                intentOrder.putExtra("Wo_id", Wo_id);
                intentOrder.putExtra("chemist_remark", chemist_remark_edt.getText().toString().trim());
                intentOrder.putExtra("client_name", "firm_order");
                intentOrder.putExtra("from", 5);
                startActivityForResult(intentOrder, ADD_FIRM_ORDER);
            } else {
                if (is_chemist) {
                    // On the direct path the chemist remark is saved untrimmed, and No always
                    // saves an empty chemist remark.
                    commonfor(remark, is_chemist, chemist_remark_edt.getText().toString(), "0");
                } else {
                    commonfor(remark, is_chemist, "", "0");
                }
            }

            openDialog.dismiss();

        });

        cancel.setOnClickListener(view -> {
            openDialog.dismiss();
        });


    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Every change in the search text refilters the list with the current group id.
        searchKeyword = query;
        filter(searchKeyword, searchProductGroupId);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself.
        return false;
    }

    /**
     * A drug matches only when its name contains the text case-insensitively and its group id
     * equals searchProductGroupId exactly, or searchProductGroupId is "0" (All).
     */
    private void filter(String text, String searchProductGroupId) {
        all_drug_search = null;
        all_drug_search = new ArrayList<>();

        // An empty all_drug does nothing here, which also keeps adapter_prescribed, left null by
        // onCreateView in that case, from being touched.
        if (all_drug.size() > 0) {
            for (int i = 0; i < all_drug.size(); i++) {

                DrugToDo dtd = all_drug.get(i);
                String drug_name = dtd.getDrugName();
                String group_id = dtd.getGroupId();
                // For example, the text "par" with group "0" keeps every drug whose lower-cased
                // name contains "par", whatever its group.
                if (drug_name != null && drug_name.toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH)) && ("0".equals(searchProductGroupId) || group_id.equals(searchProductGroupId))) {
                    all_drug_search.add(dtd);
                }
            }
            if (all_drug_search != null && all_drug_search.size() > 0) {
                // The adapter receives the filtered list even when it is empty, so a search with
                // no match shows an empty list rather than the cloud image.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first removes any items already in the menu before the search item is inflated.
        menu.clear();
        inflater.inflate(R.menu.search, menu);
        super.onCreateOptionsMenu(menu, inflater);
        final SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        // This fragment handles the query text; onStop and onResume detach and reattach the
        // listener.
        searchView.setOnQueryTextListener(this);

    }

    @Override
    public void onStop() {
        if (searchView != null) {
            // Detached so that query events do not reach the fragment while it is stopped.
            searchView.setOnQueryTextListener(null);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // leaveCancelVisit exists only once commonfor has run at least once.
        if (leaveCancelVisit != null) {
            leaveCancelVisit.onActivityDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data leads to a save. Each missing extra falls back to "0",
        // including visit_remark, so the saved remark is "0" when FirmsClient does not return it.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String outlet_id = "0", visit_remark = "0";
            if (data.hasExtra("selected_outlet_id")) {
                outlet_id = data.getExtras().getString("selected_outlet_id");
            }
            String chemist_remark = "0";
            if (data.hasExtra("chemist_remark")) {
                chemist_remark = data.getExtras().getString("chemist_remark");
            }
            if (data.hasExtra("visit_remark")) {
                visit_remark = data.getExtras().getString("visit_remark");
            }
            Log.d("OrderVisit", "OutletId " + outlet_id + " visit_remark " + visit_remark + " chemist_remark " + chemist_remark);
            // The chemist meeting is recorded as true with the outlet and remarks returned by the
            // firm-order screen.
            commonfor(visit_remark, true, chemist_remark, outlet_id);

        }
    }

    /**
     * JPEG has no alpha channel, so the signature is drawn over opaque white before being
     * compressed at quality 80. The stream is closed in finally even when compress throws.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        try {
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } finally {
            stream.close();
        }
    }

    private File createImageFile(String imageName) throws IOException {
        // Signatures go in a "document" folder inside the app cache. mkdir creates only that one
        // level, and its result is not checked.
        File storageDir = new File(getActivity().getCacheDir(), "/document");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        // The name is "sign_", a timestamp with an unpadded month, "_", a random part from
        // createTempFile, and then ".jpeg".
        File image = File.createTempFile("sign_" + new SimpleDateFormat("yyMddHHmmss").format(new Date()) + "_", "." + imageName, storageDir);
        // Read, write and execute rights are granted to all users, not only the owner.
        image.setReadable(true, false);
        image.setWritable(true, false);
        image.setExecutable(true, false);
        return image;
    }

    /**
     * Loads every product group into a spinner. When any exist, an "All" entry with id "0" is put
     * first, and choosing any entry refilters with the current search keyword. With no groups, no
     * adapter is set and searchProductGroupId stays "0".
     */
    private void getProductGroup() {

        ArrayList<ProductGroupModel> mList = new ArrayList<>();

        // Uses its own DataBaseHelper and closes it together with its database once the cursor is
        // read.
        DataBaseHelper baseHelper = new DataBaseHelper(getActivity());
        SQLiteDatabase db = baseHelper.getWritableDatabase();
        Cursor cursor;
        cursor = db.rawQuery("SELECT * FROM product_group", null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("server_id"));
                String group_name = cursor.getString(cursor.getColumnIndex("group_name"));
                String group_category = cursor.getString(cursor.getColumnIndex("group_category"));
                ProductGroupModel pgm = new ProductGroupModel(id, group_name, group_category);
                mList.add(pgm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        baseHelper.close();


        if (mList.size() > 0) {
            mList.add(0, new ProductGroupModel("0", "All", ""));
            prodGropLayout.setVisibility(View.VISIBLE);
            ArrayAdapter<ProductGroupModel> categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, mList);
            prodGropSpn.setAdapter(categoryAdapter);
            prodGropSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ProductGroupModel prodGroup = mList.get(i);
                    searchProductGroupId = prodGroup.getId();
                    filter(searchKeyword, searchProductGroupId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

}
