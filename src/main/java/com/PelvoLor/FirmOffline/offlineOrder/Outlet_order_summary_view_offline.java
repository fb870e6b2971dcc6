/*
 * Shows the order items from the intent as a table and, on submit, steps the user through an
 * optional associate chemist choice, an optional melvero choice and email entry before saving the
 * order to the local database. getBundleData and getSessionData fill the fields from the intent
 * extras and the "MyPrefs" preferences; initView then draws the table with or without prices. The
 * submit button's onClick leads to showAssignedChemist or AskEmails; picker and signature results
 * come back through onActivityResult, keyed by ASSO, ASSOtockist and SIGNATURE; every path ends in
 * submitData. Fields such as rid, rName, sid, sNaame, stringBuilderEmail, is_seniors_check,
 * sig_emp and sig_firm hold those choices until submitData reads them. submitData writes an
 * order_details row and a change_log row with the same order id and then routes on with the same
 * rules that OnTaskComplete and OrderSubmitCallback use.
 */
package com.PelvoLor.FirmOffline.offlineOrder;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.PelvoLor.Firms;
import com.PelvoLor.FirmsClient;
import com.PelvoLor.StockImagePoJo;
import com.PelvoLor.drugTodo;
import com.Melvero.AssociateRetailer;
import com.Melvero.AssociateMelvero;
import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.ClientDrawer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.belnonia.Melvero_Chemist_ToDo;
import com.belnonia.referral.SignatureView;
import com.belnonia.referral.ViewSignature;
import com.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order summary screen for the offline flow. It shows the items in all_main, with prices or as
 * quantities only, and collects signatures, an associated chemist or melvero and email addresses.
 * It then saves the order to the local order_details table together with a change_log entry.
 */
public class Outlet_order_summary_view_offline extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {

    private static final String TAG = "OutletLOG";
    /**
     * Loaded in getSessionData and getBundleData; customer_code and institute_code are copied into
     * the saved order row as they came in the intent.
     */
    private String typeid, emp_id, Db_name, customer_code, institute_code, added_by_userid;
    /**
     * Package-private so OrderSubmitCallback can return it; saved as melvero_id, with a leading
     * "-" when the outlet is on hold, and appended to the generated order id.
     */
    String outletid;
    /**
     * The empty default is replaced by the list from the intent in getBundleData; both table
     * builders and submitData read items by index from it.
     */
    ArrayList<drugTodo> all_main = new ArrayList<>();
    private Toolbar toolbar;
    /**
     * is_doctor picks branches throughout: 1 and 0 choose which hold status is read, 0 and 2 skip
     * the associate chemist step in onClick, and 0, 2 and other values lead to different screens
     * after saving. A nonzero order_id makes onCreate load stored signatures.
     */
    int is_doctor, order_id;
    ArrayList<Melvero_Chemist_ToDo> melvero_chemist_toDos;
    /**
     * asso_chemist is a JSON array text of objects with firm_name and id, parsed each time
     * showAssignedChemist opens; from decides where the user goes after saving.
     */
    String app_id, asso_chemist, from, chemist_remark, visit_remark;
    /**
     * Besides the session settings, holds under the key "set" every email address entered in the
     * email dialog, used for autocomplete.
     */
    SharedPreferences sharedpreferences;
    /**
     * Associate chemist id, taken from a radio button id or from the retailer picker; 0, -1 and -2
     * are all saved as "0".
     */
    int rid;
    String rName;
    /**
     * Stays null until AskEmails opens the email dialog; submitData then saves an empty string
     * instead.
     */
    StringBuilder stringBuilderEmail;
    /**
     * Defaults to 1 in getSessionData, so the priced table is shown unless the preference is set
     * to another value.
     */
    int is_order_price_enabled;
    int is_show_rcpa;
    int is_associate_mandatory_with_POB;
    int is_discount_percentage_enabled;
    int is_associate_melvero;
    /**
     * flagScheme comes from the "calculate_free_item" preference: 0 shows the scheme discount
     * column and hides free quantity, and 1 saves every scheme_discount as "0".
     */
    int is_discount_percentage_enabled_with_rate, is_lotus, is_order_email, flagScheme = 0;

    /**
     * Request codes for the retailer picker and the melvero picker. onActivityResult tells the
     * results apart by these codes and by SIGNATURE.
     */
    final int ASSO = 500, ASSOtockist = 501;
    /**
     * Container that both table builders clear and then fill with header, item, spacer and total
     * rows.
     */
    LinearLayout details_lay_hr_under;
    AsyncCalls asyncCalls;

    /**
     * When editing an order, a JSON array of objects with signature_type and file_path, read from
     * the intent in onCreate.
     */
    String signature_array;
    /**
     * Hidden at start; shown when stored signatures exist or when an Edit flow gets new ones back
     * from SignatureView.
     */
    TextView view_signature;

    TextView view_update_signature;
    /**
     * Request code for SignatureView; onActivityResult tests it before or beside the ASSO codes,
     * so it must differ from 500 and 501.
     */
    final int SIGNATURE = 5001;
    int is_baseunit_applicable;
    /**
     * Sum of item weights, added to only when is_baseunit_applicable is 1, then shown with
     * customer_base_unit in the total row; it starts at 0 and is never reset.
     */
    double total_weight;
    String customer_base_unit;
    /**
     * File paths returned by SignatureView; passed back to it to prefill, and saved by submitData
     * only if the file exists and is not empty.
     */
    String sig_emp;
    String sig_firm;
    /**
     * Stays 0 when the intent has no such extra; forwarded to AssociateRetailer and to FirmsClient
     * in showRCPA.
     */
    int client_division_id;

    /**
     * Kept after onCreate because AskEmails later reads "typename" and onCreate reads
     * "signature_array" from it.
     */
    Bundle bundle;

    String sNaame;
    /**
     * Melvero chosen in AssociateMelvero; sid is 0 until that picker returns, and -1 there means
     * none.
     */
    int sid;
    /**
     * Set from the checkbox in the email dialog and saved as the text "true" or "false".
     */
    boolean is_seniors_check = false;
    /**
     * When true, submitData saves the outlet id with a leading "-" as melvero_id.
     */
    boolean isOnHold =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getBundleData and getSessionData must run before initView, which reads all_main and
        // is_order_price_enabled to draw the table.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outlet_order_summary_view);

        getBundleData();
        getSessionData();
        initView();

        view_signature = findViewById(R.id.view_signature);
        view_signature.setVisibility(View.GONE);

        view_update_signature = findViewById(R.id.view_update_signature);
        view_update_signature.setVisibility(View.VISIBLE);
        // Opens SignatureView prefilled with any paths already captured; the new paths come back
        // to onActivityResult under SIGNATURE.
        view_update_signature.setOnClickListener(v -> {
            Intent intent = new Intent(Outlet_order_summary_view_offline.this, SignatureView.class);
            if (sig_emp != null) {
                intent.putExtra("sig_emp", sig_emp);
            }
            if (sig_firm != null) {
                intent.putExtra("sig_firm", sig_firm);
            }
            startActivityForResult(intent, SIGNATURE);

        });

        // order_id stays 0 when the intent has no extras, so bundle is not null inside this block.
        if(order_id!=0){
            // A missing or malformed array makes the JSONArray constructor throw inside the try,
            // leaving view_signature hidden and without a listener.
            signature_array = bundle.getString("signature_array");
            try {
                JSONArray jsonArray = new JSONArray(signature_array);
                if (jsonArray.length()>0){
                    view_signature.setVisibility(View.VISIBLE);
                }
                Log.d("SignatureArray","Summary "+jsonArray.toString());
                // One intent collects both paths; a later entry of the same type overwrites an
                // earlier one, and types are matched as "firm" and "Employee" ignoring case.
                Intent intent = new Intent(Outlet_order_summary_view_offline.this, ViewSignature.class);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String type =jsonObject.getString("signature_type");
                    if (type.equalsIgnoreCase("firm")){
                        Log.d("SignatureArray","Summary sig_firm "+jsonObject.getString("file_path"));
                        intent.putExtra("sig_firm", jsonObject.getString("file_path"));
                    }
                    if (type.equalsIgnoreCase("Employee")){
                        Log.d("SignatureArray","Summary sig_emp "+jsonObject.getString("file_path"));
                        intent.putExtra("sig_emp", jsonObject.getString("file_path"));
                    }
                }
                // The listener is set even for an empty array, but the view stays hidden in that
                // case.
                view_signature.setOnClickListener(v -> {
                    startActivity(intent);
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

    }


    /**
     * With no extras every field keeps its default: is_doctor and order_id 0, the strings null,
     * and all_main empty.
     */
    private void getBundleData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            outletid = bundle.getString("outletid");
            typeid = bundle.getString("typeid");
            all_main = bundle.getParcelableArrayList("all_main");
            customer_code = bundle.getString("customer_code");
            institute_code = bundle.getString("institute_code");
            from = bundle.getString("from");
            is_doctor = bundle.getInt("is_doctor");
            // Hold status is looked up only for is_doctor 1 (client) or 0 (firm); other values
            // leave isOnHold false.
            if(is_doctor==1){
                isOnHold = Utils.getClientStatus(getBaseContext(),outletid);
            }
            else if(is_doctor==0){
                isOnHold = Utils.getFirmStatus(getBaseContext(),outletid);
            }

            app_id = bundle.getString("app_id");
            asso_chemist = bundle.getString("asso_chemist");
            order_id = bundle.getInt("order_id");

            // An absent key gives an empty string, so the remarks returned for
            // "visit_chemist_meet" are never null from this step.
            if (bundle.containsKey("chemist_remark")) {
                chemist_remark = bundle.getString("chemist_remark");
            } else {
                chemist_remark = "";
            }

            if (bundle.containsKey("visit_remark")) {
                visit_remark = bundle.getString("visit_remark");
            } else {
                visit_remark = "";
            }

            // Only read when present, so client_division_id keeps 0 otherwise.
            if (bundle.containsKey("client_division_id")) {
                client_division_id = bundle.getInt("client_division_id");
            }
            Log.d("NewCheck", " add order summary " + client_division_id);
        }
    }

    private void getSessionData() {
        // All settings come from "MyPrefs"; each flag defaults to 0 except is_order_price_enabled,
        // which defaults to 1.
        sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        //retrieving the values from SharedPreferences
        emp_id = sharedpreferences.getString("empID", "");
        added_by_userid = sharedpreferences.getString("userId", "");
        Db_name = sharedpreferences.getString("dbname", "");

        // The preference is named calculate_free_item but drives flagScheme, which decides between
        // the free quantity and scheme discount columns and whether scheme discounts are saved.
        flagScheme = sharedpreferences.getInt("calculate_free_item", 0);
        is_baseunit_applicable = sharedpreferences.getInt("is_baseunit_applicable", 0);
        customer_base_unit = sharedpreferences.getString("customer_base_unit", "");
        is_order_price_enabled = sharedpreferences.getInt("is_order_price_enabled", 1);
        is_show_rcpa = sharedpreferences.getInt("is_show_rcpa", 0);
        is_associate_mandatory_with_POB = sharedpreferences.getInt("is_associate_mandatory_with_POB", 0);
        is_discount_percentage_enabled = sharedpreferences.getInt("is_discount_percentage_enabled", 0);
        is_associate_melvero = sharedpreferences.getInt("is_associate_melvero", 0);
        is_discount_percentage_enabled_with_rate = sharedpreferences.getInt("is_discount_percentage_enabled_with_rate", 0);
        is_lotus = sharedpreferences.getInt("is_lotus", 0);
        is_order_email = sharedpreferences.getInt("is_order_email", 0);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so even unhandled ones are consumed; the Up arrow behaves
        // like Back.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                onBackPressed();
                break;
        }
        return true;
    }


    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);
        // isTablet comes from a boolean resource; the toolbar title gets a larger text size on
        // tablets.
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (tabletSize) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txt.setText(getResources().getString(R.string.add_order));
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // Shows the Up arrow, handled by onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        details_lay_hr_under = findViewById(R.id.details_lay_hr_under);

        Button submit = findViewById(R.id.submit);
        // The submit button is the only view that uses this activity as its click listener, so
        // onClick needs no id check.
        submit.setOnClickListener(this);
        Log.d("ArrayListSize","" + all_main.size());
        // A value of 1 draws the priced table; any other value draws names and quantities only.
        if (is_order_price_enabled==1){
            //fill hr with data
            addDataToLayout();
        }else{
            addDataToLayoutWithoutPrice();
        }
    }


    /**
     * Draws a header row, one row per item with alternating colours, an invisible spacer row and a
     * total row whose weight appears only when base units apply. Everything runs in one try, so an
     * exception outside the per-item try stops drawing at that point.
     */
    private void addDataToLayoutWithoutPrice() {
        Log.d("ArrayListSize","Yes"  + all_main.size());
        try {
            if (details_lay_hr_under != null) {
                details_lay_hr_under.removeAllViews();
            }
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            //Inflate Header Layout
            View view = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);

            TextView name_tv = view.findViewById(R.id.name);
            TextView qty_tv = view.findViewById(R.id.qty);

            //Set Typeface
            name_tv.setTypeface(name_tv.getTypeface(), Typeface.BOLD);
            qty_tv.setTypeface(qty_tv.getTypeface(), Typeface.BOLD);

            //Set Header Text
            name_tv.setText(getResources().getString(R.string.name));
            qty_tv.setText(getResources().getString(R.string.qty));

            LinearLayout.LayoutParams params;
            params = (LinearLayout.LayoutParams) name_tv.getLayoutParams();
            boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
            if (tabletSize) {
                // Both branches give half the screen width, so the two columns split the row on
                // every device.
                params.width = width / 2;
            } else {
                params.width = width / 2;
            }
            // One LayoutParams object is shared by every cell in every row, so changing it later
            // changes them all.
            params.setMargins(0, 5, 0, 5);
            name_tv.setLayoutParams(params);
            qty_tv.setLayoutParams(params);

            //Inflate header layout
            details_lay_hr_under.addView(view);


            for (int i = 0; i < all_main.size(); i++) {

                //Inflate Item Layout
                View view1 = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);
                TextView name_tv1 = view1.findViewById(R.id.name);
                TextView qty_tv1 = view1.findViewById(R.id.qty);

                LinearLayout linearLayout = view1.findViewById(R.id.laymain);
                name_tv1.setLayoutParams(params);
                qty_tv1.setLayoutParams(params);
                //Set Data from List
                try {
                    name_tv1.setText("" + all_main.get(i).getDrugName());
                    // getQty is a string, so it is set as is; submitData parses the same value as
                    // an integer.
                    qty_tv1.setText(all_main.get(i).getQty());

                    String total = calculateTaxAmount(Float.parseFloat(all_main.get(i).getTotal()), all_main.get(i).getTax_slab());
                    String[] spl = total.split(",");

                    Float amt = Float.parseFloat(spl[0]);
                    Float tax_amt = Float.parseFloat(spl[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }




                //Set background drawable
                if (i % 2 == 0) {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.inactive));
                } else {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }

                // Example: two items weighing 1.5 and 2.0 give total_weight 3.5, shown in the
                // total row below.
                if (is_baseunit_applicable == 1) {
                    total_weight = total_weight + all_main.get(i).getTotal_weight();
                }

                //Add Item TO Main Layout
                details_lay_hr_under.addView(view1);

            }

            // line for space
            View view22 = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name_tv22 = view22.findViewById(R.id.name);
            TextView qty_tv22 = view22.findViewById(R.id.qty);

            name_tv22.setLayoutParams(params);
            qty_tv22.setLayoutParams(params);

            //Set Typeface
            name_tv22.setTypeface(name_tv22.getTypeface(), Typeface.BOLD);
            qty_tv22.setTypeface(qty_tv22.getTypeface(), Typeface.BOLD);
            //Set Visibility
            name_tv22.setVisibility(View.INVISIBLE);
            qty_tv22.setVisibility(View.INVISIBLE);

            details_lay_hr_under.addView(view22);

            //Inflate Total Layout
            View view2 = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name_tv2 = view2.findViewById(R.id.name);
            TextView qty_tv2 = view2.findViewById(R.id.qty);

            name_tv2.setLayoutParams(params);
            qty_tv2.setLayoutParams(params);

            //Set Typeface
            name_tv2.setTypeface(name_tv2.getTypeface(), Typeface.BOLD);
            qty_tv2.setTypeface(qty_tv2.getTypeface(), Typeface.BOLD);
            //Set Visibility
            name_tv2.setVisibility(View.INVISIBLE);
            qty_tv2.setVisibility(View.INVISIBLE);


            // With base units on, the total row reads the total_dash text followed by the weight
            // and unit, for example 3.5 and kg after the dash.
            if (is_baseunit_applicable == 1) {
                qty_tv2.setVisibility(View.VISIBLE);
                qty_tv2.setText(getResources().getString(R.string.total_dash) + total_weight + " " + customer_base_unit);
            }

            details_lay_hr_under.addView(view2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws a header, one row per item, a subtotal row with tax, amount, additional discount and
     * scheme discount totals, and a grand total row. Each row applies the same column rules for
     * flagScheme, the two discount percentage flags and is_lotus, in that order, so the columns
     * line up from row to row.
     */
    private void addDataToLayout() {
        Log.d("ArrayListSize","Yes"  + all_main.size());
        try {
            if (details_lay_hr_under != null) {
                details_lay_hr_under.removeAllViews();
            }
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            //Inflate Header Layout
            View view = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
            TextView name = view.findViewById(R.id.name);
            TextView qty = view.findViewById(R.id.qty);
            TextView tax = view.findViewById(R.id.tax);
            TextView tax_amt = view.findViewById(R.id.taxAmount);
            TextView totalAmt = view.findViewById(R.id.amount);
            TextView rate = view.findViewById(R.id.rate);
            TextView free_qty = view.findViewById(R.id.free_qty);
            TextView scheme = view.findViewById(R.id.scheme);
            TextView add_disc = view.findViewById(R.id.add_disc);
            TextView per_disc = view.findViewById(R.id.per_disc);
            TextView scheme_discount = view.findViewById(R.id.scheme_discount);

            //Set Typeface
            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            rate.setTypeface(rate.getTypeface(), Typeface.BOLD);
            qty.setTypeface(qty.getTypeface(), Typeface.BOLD);
            tax.setTypeface(tax.getTypeface(), Typeface.BOLD);
            tax_amt.setTypeface(tax_amt.getTypeface(), Typeface.BOLD);
            totalAmt.setTypeface(totalAmt.getTypeface(), Typeface.BOLD);
            per_disc.setTypeface(qty.getTypeface(), Typeface.BOLD);
            scheme.setTypeface(qty.getTypeface(), Typeface.BOLD);
            add_disc.setTypeface(qty.getTypeface(), Typeface.BOLD);
            free_qty.setTypeface(qty.getTypeface(), Typeface.BOLD);
            scheme_discount.setTypeface(qty.getTypeface(), Typeface.BOLD);

            //Set Header Text
            name.setText(getResources().getString(R.string.name));
            qty.setText(getResources().getString(R.string.qty));
            scheme.setText(getResources().getString(R.string.scheme));
            tax.setText(getResources().getString(R.string.tax_percent));
            tax_amt.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view_offline.this, "cur_code")) + getResources().getString(R.string.tax_amt));
            totalAmt.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view_offline.this, "cur_code")) + getResources().getString(R.string.amount));
            free_qty.setText(getResources().getString(R.string.free_qty));
            add_disc.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view_offline.this, "cur_code")) + getResources().getString(R.string.add_disc));
            rate.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view_offline.this, "cur_code")) + getResources().getString(R.string.rate));
            per_disc.setText("%" + getString(R.string.discount));
            scheme_discount.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view_offline.this, "cur_code")) + getResources().getString(R.string.scheme_discount));

            LinearLayout.LayoutParams params;
            params = (LinearLayout.LayoutParams) name.getLayoutParams();
            boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
            if (tabletSize) {
                // Columns take a quarter of the width on tablets and a third on phones; on a 1080
                // pixel phone each cell is 360 pixels, which is wider than the screen when more
                // than three columns are visible.
                params.width = width / 4;
            } else {
                params.width = width / 3;
            }
            // The same params object goes to every cell of every row below, so the sizes stay
            // equal across the table.
            params.setMargins(0, 5, 0, 5);
            name.setLayoutParams(params);
            rate.setLayoutParams(params);
            qty.setLayoutParams(params);
            tax.setLayoutParams(params);
            tax_amt.setLayoutParams(params);
            totalAmt.setLayoutParams(params);
            per_disc.setLayoutParams(params);
            add_disc.setLayoutParams(params);
            free_qty.setLayoutParams(params);
            scheme.setLayoutParams(params);
            scheme_discount.setLayoutParams(params);

            // Rules run in order and later ones win. With is_lotus 0 and a discount percentage
            // flag on, the free quantity, scheme, additional discount and scheme discount columns
            // are hidden; with both flags off, only percent discount is hidden. is_lotus 1 then
            // shows free quantity and hides scheme discount, whatever flagScheme says.
            if (flagScheme == 0) {
                scheme_discount.setVisibility(View.VISIBLE);
                free_qty.setVisibility(View.GONE);
            }
            if (is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)) {
                free_qty.setVisibility(View.GONE);
                scheme.setVisibility(View.GONE);
                add_disc.setVisibility(View.GONE);
                scheme_discount.setVisibility(View.GONE);

            } else if (is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0) {
                per_disc.setVisibility(View.GONE);
            }

            if (is_lotus == 1) {
                free_qty.setVisibility(View.VISIBLE);
                scheme_discount.setVisibility(View.GONE);
            }
            //Inflate header layout
            details_lay_hr_under.addView(view);

            // Running totals: tax_am adds the tax parts, amt the net parts, amount the rounded
            // line totals, disc the additional discounts, and schemeDiscTotal the scheme
            // discounts.
            float tax_am = 0, amt = 0, disc = 0, amount = 0, schemeDiscTotal = 0;

            for (int i = 0; i < all_main.size(); i++) {

                //Inflate Item Layout
                View view1 = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
                TextView name1 = view1.findViewById(R.id.name);
                TextView qty1 = view1.findViewById(R.id.qty);
                TextView tax1 = view1.findViewById(R.id.tax);
                TextView tax_amt1 = view1.findViewById(R.id.taxAmount);
                TextView totalAmt1 = view1.findViewById(R.id.amount);
                TextView perDisc = view1.findViewById(R.id.per_disc);
                TextView scheme_disc = view1.findViewById(R.id.scheme);
                TextView rate1 = view1.findViewById(R.id.rate);
                TextView free_qty1 = view1.findViewById(R.id.free_qty);
                TextView addDisc = view1.findViewById(R.id.add_disc);
                TextView scheme_discount_value = view1.findViewById(R.id.scheme_discount);
                LinearLayout linearLayout = view1.findViewById(R.id.laymain);



                name1.setLayoutParams(params);
                rate1.setLayoutParams(params);
                qty1.setLayoutParams(params);
                tax1.setLayoutParams(params);
                tax_amt1.setLayoutParams(params);
                totalAmt1.setLayoutParams(params);
                perDisc.setLayoutParams(params);
                free_qty1.setLayoutParams(params);
                scheme_disc.setLayoutParams(params);
                addDisc.setLayoutParams(params);
                scheme_discount_value.setLayoutParams(params);

                //Set Data from List
                try {
                    name1.setText("" + all_main.get(i).getDrugName());
                    qty1.setText("" + all_main.get(i).getQty());

                    Log.d("FreeQtyCheck","Submit "+all_main.get(i).getFree_quantity()+" "+all_main.get(i).getDrugName());
                    free_qty1.setText("" + all_main.get(i).getFree_quantity());
                    addDisc.setText("" + all_main.get(i).getAdditional_discount());
                    // A percentage of -1 is shown as a bare "0" with no percent sign; any other
                    // value is shown with "%".
                    if (all_main.get(i).getPercentage() == -1) {
                        perDisc.setText("0");
                    } else {
                        perDisc.setText("" + all_main.get(i).getPercentage() + "%");
                    }

                    String scheme_name = all_main.get(i).getShemeName();
                    // A null or empty scheme name is shown as "NA".
                    if (scheme_name == null || scheme_name.equalsIgnoreCase(""))
                        scheme_name = "NA";
                    scheme_disc.setText(scheme_name);

                    tax1.setText("" + all_main.get(i).getTax_slab());
                    // getTotal holds a tax-inclusive amount; calculateTaxAmount returns "tax,net".
                    // Example: total 118 with a tax slab of 18 gives "18.0,100.0", so the tax cell
                    // shows 18.0 and the line total 118.0.
                    String total = calculateTaxAmount(Float.parseFloat(all_main.get(i).getTotal()), all_main.get(i).getTax_slab());
                    String[] spl = total.split(",");

                    tax_amt1.setText(spl[0]);
                    // The line total is rebuilt from the two rounded parts, so it can differ from
                    // getTotal by rounding.
                    float totl = Float.parseFloat(spl[0]) + Float.parseFloat(spl[1]);
                    totalAmt1.setText("" + round(totl, 2));
                    rate1.setText("" + all_main.get(i).getRate());
                    tax_am = tax_am + Float.parseFloat(spl[0]);
                    amt = amt + Float.parseFloat(spl[1]);
                    amount = amount + totl;
                    disc = disc + all_main.get(i).getAdditional_discount();
                    scheme_discount_value.setText("" + all_main.get(i).getScheme_discount());
                    // Scheme discounts are shown and summed even when their column is hidden.
                    schemeDiscTotal = schemeDiscTotal + all_main.get(i).getScheme_discount();

                } catch (Exception e) {
                    e.printStackTrace();
                }


                //Set background drawable
                if (i % 2 == 0) {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.inactive));
                } else {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }

                if (is_baseunit_applicable == 1) {
                    total_weight = total_weight + all_main.get(i).getTotal_weight();
                }

                if (flagScheme == 0) {
                    scheme_discount_value.setVisibility(View.VISIBLE);
                    free_qty1.setVisibility(View.GONE);
                }
                if (is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)) {
                    free_qty1.setVisibility(View.GONE);
                    scheme_disc.setVisibility(View.GONE);
                    addDisc.setVisibility(View.GONE);
                    scheme_discount_value.setVisibility(View.GONE);

                } else if (is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0) {
                    perDisc.setVisibility(View.GONE);
                }

                if (is_lotus == 1) {
                    free_qty1.setVisibility(View.VISIBLE);
                    scheme_discount_value.setVisibility(View.GONE);
                }

                //Add Item TO Main Layout
                details_lay_hr_under.addView(view1);

            }

            // line for space
            View view22 = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
            TextView name22 = view22.findViewById(R.id.name);
            TextView qty22 = view22.findViewById(R.id.qty);
            TextView tax22 = view22.findViewById(R.id.tax);
            TextView tax_amt22 = view22.findViewById(R.id.taxAmount);
            TextView totalAmt22 = view22.findViewById(R.id.amount);
            TextView perDisc22 = view22.findViewById(R.id.per_disc);
            TextView add_discount22 = view22.findViewById(R.id.add_disc);
            TextView rate22 = view22.findViewById(R.id.rate);
            TextView free_qty22 = view22.findViewById(R.id.free_qty);
            TextView scheme22 = view22.findViewById(R.id.scheme);
            TextView schemeDisc = view22.findViewById(R.id.scheme_discount);

            name22.setLayoutParams(params);
            rate22.setLayoutParams(params);
            tax22.setLayoutParams(params);
            scheme22.setLayoutParams(params);
            tax_amt22.setLayoutParams(params);
            qty22.setLayoutParams(params);
            free_qty22.setLayoutParams(params);
            totalAmt22.setLayoutParams(params);
            add_discount22.setLayoutParams(params);
            perDisc22.setLayoutParams(params);
            schemeDisc.setLayoutParams(params);

            //Set Typeface
            name22.setTypeface(name22.getTypeface(), Typeface.BOLD);
            tax22.setTypeface(tax22.getTypeface(), Typeface.BOLD);
            scheme22.setTypeface(tax22.getTypeface(), Typeface.BOLD);
            tax_amt22.setTypeface(tax_amt22.getTypeface(), Typeface.BOLD);
            qty22.setTypeface(qty22.getTypeface(), Typeface.BOLD);
            free_qty22.setTypeface(qty22.getTypeface(), Typeface.BOLD);
            totalAmt22.setTypeface(tax_amt22.getTypeface(), Typeface.BOLD);
            perDisc22.setTypeface(tax_amt22.getTypeface(), Typeface.BOLD);
            add_discount22.setTypeface(tax22.getTypeface(), Typeface.BOLD);
            schemeDisc.setTypeface(tax22.getTypeface(), Typeface.BOLD);


            //Set Visibility
            name22.setVisibility(View.INVISIBLE);
            rate22.setVisibility(View.INVISIBLE);
            tax22.setVisibility(View.INVISIBLE);
            qty22.setVisibility(View.INVISIBLE);
            totalAmt22.setVisibility(View.VISIBLE);
            tax_amt22.setVisibility(View.VISIBLE);
            perDisc22.setVisibility(View.INVISIBLE);
            free_qty22.setVisibility(View.INVISIBLE);
            scheme22.setVisibility(View.INVISIBLE);
            schemeDisc.setVisibility(View.INVISIBLE);
            add_discount22.setVisibility(View.VISIBLE);

            //Set Values
            tax_amt22.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view_offline.this, "cur_code")) + round(tax_am, 2));
            totalAmt22.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view_offline.this, "cur_code")) + round(amount, 2));
            add_discount22.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view_offline.this, "cur_code")) + round(disc, 2));
            schemeDisc.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view_offline.this, "cur_code")) + round(schemeDiscTotal, 2));

            // Unlike the item rows, the subtotal row hides free quantity under lotus with
            // INVISIBLE rather than showing it.
            if (flagScheme == 0) {
                schemeDisc.setVisibility(View.VISIBLE);
                free_qty22.setVisibility(View.GONE);
            }

            if (is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)) {
                free_qty22.setVisibility(View.GONE);
                scheme22.setVisibility(View.GONE);
                add_discount22.setVisibility(View.GONE);
                schemeDisc.setVisibility(View.GONE);

            } else if (is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0) {
                perDisc22.setVisibility(View.GONE);
            }

            if (is_lotus == 1) {
                free_qty22.setVisibility(View.INVISIBLE);
                schemeDisc.setVisibility(View.GONE);
            }
            details_lay_hr_under.addView(view22);

            //Inflate Total Layout
            View view2 = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
            TextView name2 = view2.findViewById(R.id.name);
            TextView qty2 = view2.findViewById(R.id.qty);
            TextView tax2 = view2.findViewById(R.id.tax);
            TextView tax_amt2 = view2.findViewById(R.id.taxAmount);
            TextView totalAmt2 = view2.findViewById(R.id.amount);
            TextView perDisc2 = view2.findViewById(R.id.per_disc);
            TextView scheme2 = view2.findViewById(R.id.scheme);
            TextView rate2 = view2.findViewById(R.id.rate);
            TextView free_qty2 = view2.findViewById(R.id.free_qty);
            TextView addDisc2 = view2.findViewById(R.id.add_disc);
            TextView scheme_discount_value2 = view2.findViewById(R.id.scheme_discount);

            name2.setLayoutParams(params);
            rate2.setLayoutParams(params);
            tax2.setLayoutParams(params);
            scheme2.setLayoutParams(params);
            tax_amt2.setLayoutParams(params);
            qty2.setLayoutParams(params);
            free_qty2.setLayoutParams(params);
            totalAmt2.setLayoutParams(params);
            addDisc2.setLayoutParams(params);
            perDisc2.setLayoutParams(params);
            scheme_discount_value2.setLayoutParams(params);

            //Set Typeface
            name2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            rate2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            tax2.setTypeface(tax2.getTypeface(), Typeface.BOLD);
            scheme2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            tax_amt2.setTypeface(tax_amt2.getTypeface(), Typeface.BOLD);
            qty2.setTypeface(qty2.getTypeface(), Typeface.BOLD);
            free_qty2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            totalAmt2.setTypeface(totalAmt2.getTypeface(), Typeface.BOLD);
            perDisc2.setTypeface(totalAmt2.getTypeface(), Typeface.BOLD);
            addDisc2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            scheme_discount_value2.setTypeface(name2.getTypeface(), Typeface.BOLD);

            //Set Visibility
            name2.setVisibility(View.INVISIBLE);
            rate2.setVisibility(View.INVISIBLE);
            tax2.setVisibility(View.INVISIBLE);
            qty2.setVisibility(View.INVISIBLE);
            totalAmt2.setVisibility(View.VISIBLE);
            tax_amt2.setVisibility(View.INVISIBLE);
            perDisc2.setVisibility(View.INVISIBLE);
            free_qty2.setVisibility(View.INVISIBLE);
            scheme2.setVisibility(View.INVISIBLE);
            scheme_discount_value2.setVisibility(View.INVISIBLE);
            addDisc2.setVisibility(View.INVISIBLE);

            if (is_baseunit_applicable == 1) {
                qty2.setVisibility(View.VISIBLE);
                qty2.setText(getResources().getString(R.string.total_dash) + total_weight + " " + customer_base_unit);
            }

            //Set Values
            totalAmt2.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view_offline.this, "cur_code")) + round(tax_am + amt, 2));

            // Here scheme discount is kept INVISIBLE rather than shown, so that cell holds its
            // place without a value.
            if (flagScheme == 0) {
                scheme_discount_value2.setVisibility(View.INVISIBLE);
                free_qty2.setVisibility(View.GONE);
            }

            if (is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)) {
                free_qty2.setVisibility(View.GONE);
                scheme2.setVisibility(View.GONE);
                addDisc2.setVisibility(View.GONE);
                scheme_discount_value2.setVisibility(View.GONE);

            } else if (is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0) {
                perDisc2.setVisibility(View.GONE);
            }

            if (is_lotus == 1) {
                free_qty2.setVisibility(View.INVISIBLE);
                scheme_discount_value2.setVisibility(View.GONE);

            }

            details_lay_hr_under.addView(view2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String calculateTaxAmount(float actual_amt, float tax_percent) {
        // Takes tax out of a tax-inclusive amount: net = gross * 100 / (100 + rate). Example: 59
        // at 5 gives 5900 / 105 = 56.190476, so net 56.19 and tax 2.81, returned as "2.81,56.19".
        float amount = (actual_amt * 100) / (100 + tax_percent);
        try {
            // A rate of -100 divides by zero and gives an infinite or NaN float, which BigDecimal
            // rejects; the empty string returned then makes Float.parseFloat throw in the caller's
            // per-item try.
            return round(actual_amt - amount, 2) + "," + round(amount, 2);
        } catch (Exception e) {
            return "";
        }
    }

    public float round(float value, int places) {
        // Negative places are rejected before any work.
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(float) uses the float's exact binary value, so a number that prints with
        // a trailing 5 can round down; the result is turned back into a float, which may print
        // with more digits.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.floatValue();
    }


    @Override
    public void onClick(View v) {
        Log.w("is_doctor ==> ", "" + is_doctor);
        // The associate chemist step runs only when is_doctor is neither 0 nor 2. When it is
        // mandatory the list opens directly; otherwise a dialog offers the list (yes) or goes
        // straight on to emails (no).
        if (is_doctor != 0 && is_doctor != 2) {
            //Pop for selecting associated chemist
            if (is_associate_mandatory_with_POB == 1) {
                showAssignedChemist();
            } else {
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("");
                    alertDialog.setMessage(R.string.do_you_want_to_add_ass_che_stoc_pob);

                    alertDialog.setPositiveButton(R.string.yes, (dialog, which) -> {
                        dialog.cancel();
                        showAssignedChemist();
                    });

                    alertDialog.setNegativeButton(R.string.no_submit_pob, (dialog, which) -> {
                        dialog.cancel();
                        AskEmails();
                    });
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AskEmails();
        }
    }


    /**
     * Builds one radio button per entry of asso_chemist, using the chemist id as the view id, so
     * the chosen id is read back with getId. "Assign new" needs a network connection and opens the
     * retailer picker; Assign with nothing checked does nothing and keeps the dialog open.
     */
    private void showAssignedChemist() {
        final Dialog dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.associated_chemist_popup);
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog2.show();


        final RadioGroup rg = dialog2.findViewById(R.id.rg_list);
        TextView hard_text_no_record = dialog2.findViewById(R.id.hard_text_no_record);
        TextView assign_new = dialog2.findViewById(R.id.assign_new);
        Button cancel = dialog2.findViewById(R.id.cancel_ass);
        Button assign = dialog2.findViewById(R.id.submit_ass);

        cancel.setOnClickListener(v -> dialog2.cancel());

        assign_new.setOnClickListener(v -> {
            if (!ConnectionDetector.checkNetworkStatus(Outlet_order_summary_view_offline.this)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Outlet_order_summary_view_offline.this);
                alertDialog.setTitle("");
                alertDialog.setMessage(getResources().getString(R.string.internet_error));
                alertDialog.setPositiveButton(R.string.ok, (dialog1, which) -> {
                    dialog1.cancel();
                });
                alertDialog.show();
            } else {
                dialog2.cancel();
                showPopUpAssociatedChemist();
            }
        });

        assign.setOnClickListener(v -> {
            int checkedId = rg.getCheckedRadioButtonId();
            // -1 is RadioGroup's value for no selection.
            if (checkedId == -1) {
                return;
            } else {
                dialog2.cancel();
                RadioButton checkradioButton = (RadioButton) rg.findViewById(checkedId);
                // rid gets the view id set above, that is the chemist's id from asso_chemist.
                rid = checkradioButton.getId();
                rName = checkradioButton.getText().toString();
                Log.d(TAG, "Data Selected " + rid + " " + rName);
                AskEmails();
            }
        });

        try {
            // Parsed each time the dialog opens; a JSONException shows its message in an alert and
            // leaves the "no record" text visible.
            JSONArray jsonArray3 = new JSONArray(asso_chemist);
            if (jsonArray3.length() > 0) {
                hard_text_no_record.setVisibility(View.GONE);
            }
            for (int i = 0; i < jsonArray3.length(); i++) {
                JSONObject jsonObject3 = jsonArray3.getJSONObject(i);
                RadioButton rb = new RadioButton(this);
                rb.setText(jsonObject3.getString("firm_name"));
                rb.setId(jsonObject3.getInt("id"));
                rg.addView(rb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Helperfunctions.open_alert_dialog(this, "", e.getLocalizedMessage());
        }
    }

    private void showPopUpAssociatedChemist() {
        // Checks the network again even though the "Assign new" handler already did; the picker
        // result comes back to onActivityResult under ASSO.
        if (!ConnectionDetector.checkNetworkStatus(Outlet_order_summary_view_offline.this)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Outlet_order_summary_view_offline.this);
            alertDialog.setTitle("");
            alertDialog.setMessage(getResources().getString(R.string.internet_error));
            alertDialog.setPositiveButton(R.string.ok, (dialog1, which) -> {
                dialog1.cancel();
            });
            alertDialog.show();
        } else {
            Intent i = new Intent(Outlet_order_summary_view_offline.this, AssociateRetailer.class);
            i.putExtra("from", "POB");
            i.putExtra("client_division_id", client_division_id);
            startActivityForResult(i, ASSO);

        }
    }

    /**
     * Builds the order JSON and inserts one order_details row and one change_log row, then routes
     * the user on. The whole method is in one try, so an exception before the inserts saves
     * nothing and leaves the user on this screen with no message.
     */
    private void submitData() {
        try {
            DataBaseHelper dataBaseHelper = new DataBaseHelper(getBaseContext());
            SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();

            // Local time in yyyy-MM-dd HH:mm:ss, used as created_date and as the change_log date.
            String date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            // Built from two-digit year, day, month, hours, minutes and seconds plus the outlet
            // id; two saves for the same outlet within one second get the same id.
            String app_main_order_id = "ORDER/" + new SimpleDateFormat("yyddMMHHmmss", Locale.ENGLISH).format(new Date()) + "/" + outletid;

            JSONArray order_data = new JSONArray();
            JSONObject order_obj = null;
            ArrayList<StockImagePoJo> imgsUri = new ArrayList<>();
            ArrayList<StockImagePoJo> imgs;
            imgs = getIntent().getParcelableArrayListExtra("imgArray");

            JSONArray imgArray = new JSONArray();
            if (imgs != null && imgs.size() > 0) {
                for (StockImagePoJo imgUri : imgs) {
                    // Only images whose id is 0 have their paths added; entries with any other id
                    // are left out of file_data.
                    if(imgUri.getId()!=0)
                        continue;
                    imgArray.put(imgUri.getImagePath());
                }
            }

            // Saved as sign_data; a key is present only when its file exists and is not empty, so
            // with neither it is saved as "{}".
            JSONObject signatureObject = new JSONObject();
            if (sig_emp != null) {
                File f = new File(sig_emp);
                if (f.exists() && f.length() > 0) {
                    signatureObject.put("sig_emp", sig_emp);
                }
            }
            if (sig_firm != null) {
                Log.d("Signatures","FilePath Firm Sig "+sig_firm);
                File f = new File(sig_firm);
                if (f.exists() && f.length() > 0) {
                    signatureObject.put("sig_firm", sig_firm);
                }
            }

            for (int i = 0; i < all_main.size(); i++) {
                // a faulty item is skipped, the rest of the order is still saved
                try {
                    order_obj = new JSONObject();

                    order_obj.put("drug_id", all_main.get(i).getDrug_id());
                    order_obj.put("scheme_id", all_main.get(i).getSchemeId());
                    order_obj.put("price", all_main.get(i).getTotal());
                    order_obj.put("pack", all_main.get(i).getPackaging());

                    order_obj.put("drug_code", all_main.get(i).getDrug_code());
                    order_obj.put("mrp", all_main.get(i).getMrp());
                    order_obj.put("tax_slab", all_main.get(i).getTax_slab());
                    order_obj.put("rate", all_main.get(i).getRate());
                    order_obj.put("net_qty", all_main.get(i).getTotal_quantity());
                    order_obj.put("additional_discount", all_main.get(i).getAdditional_discount());
                    order_obj.put("free_qty", all_main.get(i).getFree_quantity());
                    // qty is saved as the ordered quantity plus the free quantity; "10" with 2
                    // free gives "12". A non-numeric quantity throws here and the item is skipped.
                    order_obj.put("qty", String.valueOf(Integer.parseInt(all_main.get(i).getQty()) + all_main.get(i).getFree_quantity()));
                    order_obj.put("total_base_value", all_main.get(i).getTotal_weight());
                    order_obj.put("unit_value", all_main.get(i).getBase_unit_value());
                    // With flagScheme 1 every item saves scheme_discount "0"; any other value
                    // saves the item's own value.
                    if (flagScheme == 1) {
                        order_obj.put("scheme_discount", "0");
                    } else {
                        order_obj.put("scheme_discount", all_main.get(i).getScheme_discount());
                    }
                    // -1 marks no percentage and is saved as "0".
                    if (all_main.get(i).getPercentage() != -1) {

                        order_obj.put("discount_percent", all_main.get(i).getPercentage());
                    } else {
                        order_obj.put("discount_percent", "0");
                    }
                    order_data.put(order_obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ContentValues cv = new ContentValues();
            // status and is_sync "0" mark the row as not yet sent.
            cv.put("status", "0");
            cv.put("app_id", app_id);
            cv.put("is_doctor", "" + is_doctor);
            // Example: outlet "42" on hold is saved as "-42".
            if (isOnHold){
                cv.put("melvero_id", "-" + outletid);
            }else{
                cv.put("melvero_id", outletid);
            }
            cv.put("order_data", order_data.toString());
            cv.put("outlet_type_id", typeid);
            cv.put("customer_code", customer_code);
            cv.put("institute_code", institute_code);
            cv.put("app_order_id", app_main_order_id);
            // -1 and -2 from the picker, and the default 0, are all saved as "0".
            if (rid == -2 || rid == -1) {
                cv.put("associated_chemist_id", "0");
            } else {
                cv.put("associated_chemist_id", "" + rid);
            }
            // A null or empty name is saved as an empty string.
            if (rName == null) {
                cv.put("associated_chemist_name", "");
            } else {
                if (rName.equals("")) {
                    cv.put("associated_chemist_name", "");
                } else {
                    cv.put("associated_chemist_name", rName);
                }
            }
            if (stringBuilderEmail != null) {
                // Comma-separated addresses built by the email dialog's submit handler.
                cv.put("emails", stringBuilderEmail.toString());
            } else {
                cv.put("emails", "");
            }

            // sid is 0 unless the melvero picker returned a value; -1 is saved as "0".
            if (sid == -1) {
                cv.put("associated_melvero_id", "0");
            } else {
                cv.put("associated_melvero_id", String.valueOf(sid));
            }

            if (sNaame == null) {
                cv.put("associated_melvero_name", "");
            } else {
                if (sNaame.equals("")) {
                    cv.put("associated_melvero_name", "");
                } else {
                    cv.put("associated_melvero_name", sNaame);
                }
            }

            // String concatenation saves the boolean as "true" or "false".
            cv.put("send_to_seniors", "" + is_seniors_check);

            cv.put("sign_data", signatureObject.toString());
            cv.put("file_data", imgArray.toString());
            cv.put("is_sync", "0");
            cv.put("created_date", date_time);

            // order_details.app_order_id and change_log.Work_id hold the same generated id, which
            // ties the log entry to the order.
            sqLiteDatabase.insert("order_details", null, cv);
            cv.clear();

            ContentValues change_log_cv = new ContentValues();
            change_log_cv.put("Work_id", app_main_order_id);
            // Action "ORDER_FIRM" is written for every order, whatever is_doctor is.
            change_log_cv.put("Action", "ORDER_FIRM");
            change_log_cv.put("Is_Sync", "0");
            change_log_cv.put("dateCreated", date_time);
            sqLiteDatabase.insert("change_log", null, change_log_cv);
            dataBaseHelper.close();
            Toast.makeText(this, "Order placed successfully.", Toast.LENGTH_LONG).show();
            // This routing matches OnTaskComplete and OrderSubmitCallback.onResponse, so a change
            // to one needs the same change in the others.
            if (from != null && from.equalsIgnoreCase("visit")) {
                Log.d("from", "" + from);
                showRCPA();
            } else {
                if (is_doctor == 0) {
                    // The literal comes first, so a null from fails both tests and the user is
                    // sent to Firms.
                    if ("visit_firm".equalsIgnoreCase(from)) {
                        Intent intent = new Intent(Outlet_order_summary_view_offline.this, MainActivityDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else if ("visit_chemist_meet".equalsIgnoreCase(from)) {
                        // Returns to the caller with both remarks and the outlet id instead of
                        // opening a new screen.
                        Intent i = new Intent();
                        i.putExtra("chemist_remark", chemist_remark);
                        i.putExtra("visit_remark", visit_remark);
                        i.putExtra("selected_outlet_id", outletid);
                        setResult(RESULT_OK, i);
                        finish();

                    } else {
                        Intent intent = new Intent(Outlet_order_summary_view_offline.this, Firms.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                } else if (is_doctor == 2) {
                    Intent intent = new Intent(Outlet_order_summary_view_offline.this, MainActivityDrawer.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(Outlet_order_summary_view_offline.this, ClientDrawer.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnTaskComplete(String result, int taskcode) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                // French text is used when the app language is "fr" and the reply has msg_fr;
                // otherwise msg is required.
                if (Utils.GetLanguageSettings(Outlet_order_summary_view_offline.this).equalsIgnoreCase("fr") && jsonObject.has("msg_fr")) {
                    Toast.makeText(this, "" + jsonObject.getString("msg_fr"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
                if (from != null && from.equalsIgnoreCase("visit")) {
                    Log.d("from", "" + from);
                    showRCPA();
                } else {
                    if (is_doctor == 0) {
                        if ("visit_firm".equalsIgnoreCase(from)) {
                            Intent intent = new Intent(Outlet_order_summary_view_offline.this, MainActivityDrawer.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else if ("visit_chemist_meet".equalsIgnoreCase(from)) {
                            Intent i = new Intent();
                            i.putExtra("chemist_remark", chemist_remark);
                            i.putExtra("visit_remark", visit_remark);
                            i.putExtra("selected_outlet_id", outletid);
                            setResult(RESULT_OK, i);
                            finish();

                        } else {
                            Intent intent = new Intent(Outlet_order_summary_view_offline.this, Firms.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    } else if (is_doctor == 2) {
                        Intent intent = new Intent(Outlet_order_summary_view_offline.this, MainActivityDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(Outlet_order_summary_view_offline.this, ClientDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private and final so OrderSubmitCallback can call it. With is_show_rcpa 1 a dialog
     * that cannot be dismissed by tapping outside asks whether to go to FirmsClient for this
     * client; No, or any other setting, closes the visit.
     */
    final void showRCPA() {
        if (is_show_rcpa == 1) {
            AlertDialog.Builder adb = new AlertDialog.Builder(Outlet_order_summary_view_offline.this);
            adb.setTitle("");
            adb.setMessage(R.string.add_rapa_confirm);
            adb.setCancelable(false);
            adb.setPositiveButton(R.string.yes_caps, (dialog, which) -> {
                dialog.cancel();
                Intent i = new Intent(Outlet_order_summary_view_offline.this, FirmsClient.class);
                // The new task clears the back stack, so this screen cannot be returned to from
                // FirmsClient.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("client_id", outletid);
                i.putExtra("client_division_id", client_division_id);
                i.putExtra("client_name", "RCPA");
                i.putExtra("from", 1);
                startActivity(i);

            });
            adb.setNegativeButton(R.string.no_caps, (dialog, which) -> {
                dialog.cancel();
                CloseVisit();
            });
            adb.show();
        } else {
            CloseVisit();
        }
    }

    private void CloseVisit() {
        // Starts MainActivityDrawer as a fresh task, finishes this screen, then shows the
        // visit_closed toast.
        Intent intent = new Intent(Outlet_order_summary_view_offline.this, MainActivityDrawer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        Toast toast = Toast.makeText(this, getResources().getString(R.string.visit_closed), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // asyncCalls is only touched here; when set, its activity link is dropped and the task is
        // cancelled with interruption.
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A -1 or -2 id from the retailer picker is refused only when an associate is mandatory;
        // otherwise the flow continues to emails and the id is later saved as "0".
        if (requestCode == ASSO && resultCode == RESULT_OK) {
            Log.d("dataResult", data.getIntExtra("rid", -1) + " " + data.getStringExtra("rName"));
            rid = data.getIntExtra("rid", -1);
            rName = data.getStringExtra("rName");
            if ((rid == -1 || rid == -2) && is_associate_mandatory_with_POB == 1) {
                Helperfunctions.open_alert_dialog(this, "", getString(R.string.select_associat_retailer));
            } else {
                AskEmails();
            }

        } else if (requestCode == SIGNATURE && resultCode == RESULT_OK) {
            // Only keys that are present replace the stored paths, so a result with one signature
            // keeps the earlier other one.
            if (data.getExtras().containsKey("sig_emp")) {
                sig_emp = data.getStringExtra("sig_emp");
            }
            if (data.getExtras().containsKey("sig_firm")) {
                sig_firm = data.getStringExtra("sig_firm");
            }
            // Only the "Edit" flow shows view_signature after a new signature; its listener still
            // comes from onCreate's stored signatures, if any.
            if ("Edit".equalsIgnoreCase(from)) {
                view_signature.setVisibility(View.VISIBLE);
            }

        } else if (requestCode == SIGNATURE && resultCode != RESULT_OK) {
            // signature screen left without saving: nothing to do

        } else if (requestCode == ASSO && resultCode == RESULT_CANCELED) {
            // Cancelling the picker with a mandatory associate shows an alert only; otherwise the
            // user is asked whether to submit without an associate, and Yes goes on with rid
            // unchanged.
            if (is_associate_mandatory_with_POB == 1) {
                Helperfunctions.open_alert_dialog(this, "", getString(R.string.select_associat_retailer));
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("");
                dialog.setMessage(R.string.submit_pob_alert);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.yes, (dialog2, which) -> {
                    dialog2.cancel();
                    AskEmails();
                });
                dialog.setNegativeButton(R.string.no, (dialog1, which) -> dialog1.cancel());
                dialog.show();

            }
        }else if(requestCode == ASSOtockist && resultCode == RESULT_OK){
            // Melvero picker result. -1 means none was chosen and stops with an alert; any other
            // id saves the order.
            Log.d("dataResult", data.getIntExtra("rid", -1) + " " + data.getStringExtra("rName"));
            // A missing extra reads as -1, which counts as no selection and stops saving with an
            // alert.
            sid = data.getIntExtra("rid", -1);
            sNaame = data.getStringExtra("rName");
            if (sid == -1 ) {
                Helperfunctions.open_alert_dialog(this, "", getString(R.string.select_associat_melvero));
            } else {
                submitData();
            }
        }
    }

    /**
     * Last step before saving. With lotus and order emails both off, firms (type 0) with the
     * associate melvero setting on go to the melvero picker only when the outlet type name is
     * Retailer or Chemist; everyone else saves at once. With lotus or order emails on, a dialog
     * collects email addresses first.
     */
    void AskEmails() {

        if (is_lotus == 0 && is_order_email == 0) {

            if (is_doctor == 0 && is_associate_melvero == 1) {
                Log.d(TAG, "redirect to Melvero association");
                boolean redirect =false;
                // typename is compared ignoring case; without a bundle or the key, redirect stays
                // false and the order is saved at once.
                if (bundle!=null && bundle.containsKey("typename") && (bundle.getString("typename").equalsIgnoreCase("Retailer") || bundle.getString("typename").equalsIgnoreCase("Chemist"))){
                    redirect = true;
                }
                Intent i = new Intent(Outlet_order_summary_view_offline.this, AssociateMelvero.class);
                // The picker gets the outlet id and type id; its answer comes back to
                // onActivityResult under ASSOtockist.
                i.putExtra("outlet_id", outletid);
                i.putExtra("outlet_type_id", typeid);
                if(redirect){
                    startActivityForResult(i, ASSOtockist);
                }
                else
                submitData();
            } else {
                submitData();
            }
        } else {
            // The dialog can't be dismissed by Back or tapping outside, so it closes only through
            // Cancel or a valid submit. It starts with one email row, and the add button appends
            // more.
            final Dialog dialog = new Dialog(Outlet_order_summary_view_offline.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.add_email_salesorder_layout);
            dialog.setCancelable(false);
            LinearLayout linearLayoutMain = dialog.findViewById(R.id.main_layout_email);
            Button cancel = dialog.findViewById(R.id.cancel);
            Button submit = dialog.findViewById(R.id.submit);
            final CheckBox is_seniors_check_box = dialog.findViewById(R.id.seniors_check);
            FloatingActionButton add_more_emails = dialog.findViewById(R.id.add_more_emails);

            View view = getLayoutInflater().inflate(R.layout.add_email_row_pop_up, null);
            AutoCompleteTextView email = view.findViewById(R.id.email);

            List<String> list = new ArrayList<>();
            // Suggestions are every address saved before under "set"; with threshold 1 they appear
            // after one typed character.
            list.addAll(sharedpreferences.getStringSet("set", new HashSet<String>()));

            ArrayAdapter<String> adapter = new ArrayAdapter<>
                    (this, android.R.layout.select_dialog_item, list);
            //Getting the instance of AutoCompleteTextView
            email.setThreshold(1);//will start working from first character
            email.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

            linearLayoutMain.addView(view);


            add_more_emails.setOnClickListener(v -> {
                View view1 = getLayoutInflater().inflate(R.layout.add_email_row_pop_up, null);
                AutoCompleteTextView email1 = view1.findViewById(R.id.email);

                List<String> list1 = new ArrayList<>();
                list1.addAll(sharedpreferences.getStringSet("set", new HashSet<String>()));

                ArrayAdapter<String> adapter1 = new ArrayAdapter<>
                        (this, android.R.layout.select_dialog_item, list1);
                //Getting the instance of AutoCompleteTextView
                email1.setThreshold(1);//will start working from first character
                email1.setAdapter(adapter1);//setting the adapter data into the AutoCompleteTextView
                linearLayoutMain.addView(view1);
            });

            cancel.setOnClickListener(v -> dialog.cancel());

            // A new builder each time the dialog opens; the submit handler clears it first, so
            // pressing submit again after a validation error starts over.
            stringBuilderEmail = new StringBuilder();

            submit.setOnClickListener(v -> {
                stringBuilderEmail.setLength(0);
                for (int i = 0; i < linearLayoutMain.getChildCount(); i++) {
                    View row = linearLayoutMain.getChildAt(i);
                    AutoCompleteTextView email3 = row.findViewById(R.id.email);

                    if (!ServiceHandler.isEmailValid(email3.getText().toString().trim()) && !(email3.getText().toString().trim().isEmpty())) {
                        Toast.makeText(this, getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("stringBuilderEmail", "" + email3.getText().toString().trim());
                    if (stringBuilderEmail.length() > 0) {
                        stringBuilderEmail.append(",");
                    }
                    stringBuilderEmail.append(email3.getText().toString().trim());
                    Log.d("stringBuilderEmail", stringBuilderEmail.toString());

                    is_seniors_check = is_seniors_check_box.isChecked();
                    //save emails to set and named with key
                    Set<String> set = new HashSet<>(sharedpreferences.getStringSet("set", new HashSet<String>()));
                    set.add(email3.getText().toString());
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    Log.d("setEmail", "Size " + set.size());
                    editor.remove("set");
                    editor.putStringSet("set", set);
                    // commit writes synchronously, once for each row.
                    editor.commit();
                    Log.d("setEmail", "Size pref" + sharedpreferences.getStringSet("set", new HashSet<String>()));
                }
                dialog.cancel();
                // Saving starts only after every row has passed validation.
                submitData();
            });

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();

        }
    }

    /**
     * Splits a comma-separated list of file paths and returns the Base64 of each existing image,
     * joined with commas. A file whose size divided by 1024 is over 1000 (1,536,000 bytes gives
     * 1500) is decoded at half width and height and saved as JPEG quality 50; smaller files keep
     * full size at quality 100.
     */
    private String getBase64(String str) {

        String[] fileUris = str.split(",");
        String images = "";

        for (int i = 0; i < fileUris.length; i++) {
            try {
                long fileSizeInKb;
                File f = new File(fileUris[i]);
                if (f.exists()) {
                    fileSizeInKb = f.length() / 1024;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    if (fileSizeInKb > 1000)
                        options.inSampleSize = 2;
                    else
                        options.inSampleSize = 1;
                    Bitmap bm = BitmapFactory.decodeFile(fileUris[i], options);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (fileSizeInKb > 1000)
                        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    else
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] byteArray = baos.toByteArray();
                    // The first path sets the string and later ones append after a comma, so the
                    // result keeps the order of the input paths.
                    if (i == 0)
                        images = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    else
                        images = images + "," + Base64.encodeToString(byteArray, Base64.DEFAULT);
                } else
                    Log.d("FilImagesUriExpes", "FileNotExist");
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return images;
    }


}
