/*
 * Shows the details of one past order as a table, and can share a text summary of it. onCreate
 * reads the launching intent's extras first (order lines as a JSON array, party names, status,
 * remark, signature and image lists), then reads option flags from the "MyPrefs" shared
 * preferences, and only then calls initView, because both table builders read the fields those two
 * steps set. initView picks the priced or the quantity-only table from is_order_price_enabled and
 * wires the status, signature, image and share controls. The priced builder also writes the share
 * text into the shared stringBuilder, which onClickWhatsApp later sends through a system chooser.
 */
package com.PelvoLor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.Melvero.SessionManager;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.referral.ViewSignature;
import com.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields carry data between the setup steps: extras from getBundleData, flags from getSessionData,
 * views from initView, and the running total_weight and share text from the builders.
 */
public class outlet_order_history_detail extends AppCompatActivity {
    /**
     * status decides whether the change-status button is shown, and signature_array is parsed in
     * initView into sig_emp and sig_firm.
     */
    String order_date, category, status, signature_array;
    LinearLayout details_lay_hr_under;
    Button change_order_status;
    /**
     * Request code passed with the ChangeStatus launch, so a returned result can be matched to it.
     */
    private static final int CHANGE_STATUS = 501;
    private Toolbar toolbar;
    Bundle bundle;
    String statusArr;
    /**
     * Starts as an empty array, so if the "array" extra is missing or fails to parse, the builders
     * still draw their header and total rows with no item rows.
     */
    JSONArray all_main = new JSONArray();
    int order_id;
    int is_doctor;
    TextView share;
    /**
     * When product_special_rate_as_remark is 1, each line's special_rate is added to the share
     * text. is_order_price_enabled chooses which table builder runs.
     */
    int product_special_rate_as_remark = 0,is_order_price_enabled;
    /**
     * Share text. Only addDataToLayout appends to it and it is never cleared, so a second call of
     * that builder would append a second copy after the first.
     */
    StringBuilder stringBuilder = new StringBuilder();
    String chemist_name,client_name,associated_melvero_name,associated_melvero_city,associated_melvero_type,city,billing_from_name,billing_from_city,chemist_city;
    String status_remark,typeName;
    TextView status_remark_edt;
    /**
     * Option flags from shared preferences, where 1 means on and a missing key reads as 0. They
     * decide which discount, scheme and free-quantity columns are visible.
     */
    int flagScheme,is_lotus,is_discount_percentage_enabled,is_discount_percentage_enabled_with_rate,is_baseunit_applicable;
    String customer_base_unit,dbName;
    /**
     * Running sum of qty times base_unit_value over the order lines. It starts at 0 and is added
     * to only when is_baseunit_applicable is 1.
     */
    double total_weight;
    TextView view_signature,imgTxt;
    String image_array,term_Doctors;
    /**
     * Built from the image_array extra in getBundleData and passed whole to ViewpagerClient when
     * the image label is tapped.
     */
    ArrayList<StockImagePoJo> mImgArrayList=new ArrayList<>();
    /**
     * File paths of the employee and firm signatures, taken from signature_array. Each stays null
     * when no entry of its type exists.
     */
    String sig_emp,sig_firm;
    /**
     * The order of the three calls matters: initView reads the fields that the two earlier calls
     * fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outlet_order_summary_view);

        getBundleData();
        getSessionData();
        initView();
    }

    /**
     * Each read supplies a default of 0 or "", so a device with no saved options shows the
     * plainest table, with every flag off.
     */
    private void getSessionData() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        is_order_price_enabled=prefs.getInt("is_order_price_enabled",0);
        is_baseunit_applicable=prefs.getInt("is_baseunit_applicable",0);
        customer_base_unit=prefs.getString("customer_base_unit","");
        is_discount_percentage_enabled=prefs.getInt("is_discount_percentage_enabled",0);
        is_discount_percentage_enabled_with_rate=prefs.getInt("is_discount_percentage_enabled_with_rate",0);
        flagScheme=prefs.getInt("calculate_free_item",0);
        is_lotus=prefs.getInt("is_lotus",0);
        dbName=prefs.getString("dbname","");
        term_Doctors=prefs.getString("Doctors","");
        product_special_rate_as_remark=prefs.getInt("product_special_rate_as_remark",0);
        Log.d("is_baseunit_applicable","base "+is_baseunit_applicable);
    }


    /**
     * Copies the launching extras into fields. With no extras, every field keeps its default of
     * null, 0 or the empty all_main array.
     */
    private void getBundleData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            String array = bundle.getString("array");
            client_name = bundle.getString("client_name");

            chemist_name = bundle.getString("chemist_name");
            associated_melvero_name = bundle.getString("associated_melvero_name");
            associated_melvero_city = bundle.getString("associated_melvero_city");
            associated_melvero_type = bundle.getString("associated_melvero_type");

            city = bundle.getString("city");
            billing_from_name = bundle.getString("billing_from_name");
            billing_from_city = bundle.getString("billing_from_city");
            chemist_city = bundle.getString("chemist_city");

            order_date = bundle.getString("order_date");

            category = bundle.getString("category");
            is_doctor = bundle.getInt("is_doctor");
            status = bundle.getString("status");
            signature_array=bundle.getString("signature_array");
            typeName=bundle.getString("type_name");

            // A missing or malformed image_array, or an entry without id or file_path, is caught
            // here. Entries parsed before the bad one stay in mImgArrayList.
            try {
                image_array=bundle.getString("image_array");
                JSONArray mMainArray=new JSONArray(image_array);
                for(int m=0;m<mMainArray.length();m++){
                    JSONObject mOBJ = mMainArray.getJSONObject(m);
                    StockImagePoJo pojo=new StockImagePoJo();
                    pojo.setId(mOBJ.getInt("id"));
                    pojo.setImagePath(mOBJ.getString("file_path"));
                    mImgArrayList.add(pojo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // getInt returns 0 when order_id is absent. statusArr and status_remark come from the
            // same extras through getStringExtra.
            order_id = bundle.getInt("order_id");
            statusArr = getIntent().getStringExtra("statusArr");
            status_remark=getIntent().getStringExtra("status_remark");
            Log.d("chemist_name",chemist_name+" "+is_doctor+" "+status_remark);

            // On a parse failure all_main keeps its empty array, and the page shows no item rows.
            try {
                all_main = new JSONArray(array);
                Log.d("allMain", all_main.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles only the toolbar's up arrow, as a back press, yet returns true for every item, so no
     * other handler sees the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Sets up the toolbar, finds the views, fills the table and attaches click handlers. It must
     * run after getBundleData and getSessionData.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txt);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        toolbarTitle.setVisibility(View.VISIBLE);
        // On tablets the title takes its pixel size from a dimension resource. On phones the
        // layout's size is kept.
        if (isTablet) toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        toolbarTitle.setText(R.string.order_details);
        setTitle("");

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowCustomEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);


        details_lay_hr_under = (LinearLayout) findViewById(R.id.details_lay_hr_under);
        Button submit = (Button) findViewById(R.id.submit);
        share=(TextView) findViewById(R.id.share);
        status_remark_edt=(TextView) findViewById(R.id.status_remark);
        change_order_status=(Button) findViewById(R.id.change_order_status);
        view_signature=findViewById(R.id.view_signature);

        submit.setVisibility(View.GONE);
        share.setVisibility(View.VISIBLE);
        // is_order_price_enabled set to 1 gives the full priced table with share text. Any other
        // value gives only name and quantity columns.
        if(is_order_price_enabled==1)
      addDataToLayout();
        else
            addDataToLayoutWithoutPrice();
        share.setOnClickListener(view -> onClickWhatsApp());

        // Hidden when statusArr is absent or is not a valid JSON array. The status check further
        // down sets visibility again either way, so the status decides the final state.
        if(statusArr==null){
            change_order_status.setVisibility(View.GONE);

        }
        try {
            JSONArray mAr = new JSONArray(statusArr);

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            change_order_status.setVisibility(View.GONE);

        }

        // Opens ChangeStatus with the allowed statuses, the current status and the order id, and
        // waits for a result under CHANGE_STATUS.
        change_order_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(outlet_order_history_detail.this, ChangeStatus.class);
                i.putExtra("statusArr",statusArr);
                i.putExtra("status",status);
                i.putExtra("order_id",order_id);

                startActivityForResult(i, CHANGE_STATUS);
            }
        });

// The button shows only for the statuses "Pending" and "Dispatched" (ignoring case) or "0", and is
// hidden otherwise. status must be non-null here.
if(status.equalsIgnoreCase("Pending")||status.equalsIgnoreCase("Dispatched")||status.equalsIgnoreCase("0")){
    change_order_status.setVisibility(View.VISIBLE);
}
else
    change_order_status.setVisibility(View.GONE);

// The remark line appears only for a non-empty remark. Otherwise the view keeps the visibility set
// in its layout.
if(status_remark!=null&&!status_remark.equalsIgnoreCase("")) {
    status_remark_edt.setVisibility(View.VISIBLE);
    status_remark_edt.setText(getString(R.string.remark_) + status_remark);
}

        // The image label and both click listeners are set inside this try, so a missing or
        // malformed signature_array skips them as well as the signature button.
        JSONArray SignatureJsonArray = null;
        try {
            SignatureJsonArray = new JSONArray(signature_array);
            if(SignatureJsonArray.length()>0){
                view_signature.setVisibility(View.VISIBLE);
            }
            Log.d("SignatureArray",SignatureJsonArray.toString());
            // If several entries share a signature type, the last one wins. With no entry of a
            // type its extra stays null, and ViewSignature hides that part.
            for(int k=0;k<SignatureJsonArray.length();k++){
                JSONObject jsonObject = SignatureJsonArray.getJSONObject(k);
                String sig_type=jsonObject.getString("signature_type");
                if(sig_type.equalsIgnoreCase("Employee")){
                    sig_emp=jsonObject.getString("file_path");
                }
                if(sig_type.equalsIgnoreCase("Firm")){
                    sig_firm=jsonObject.getString("file_path");
                }
            }


            // For example, three images give "3 Image(s) added - View Images". With none, the
            // label is blank.
            imgTxt=(TextView) findViewById(R.id.imgTxt);
            if(mImgArrayList.size()>0){
                imgTxt.setText(mImgArrayList.size()+" Image(s) added - View Images");
            }
            else{
                imgTxt.setText("");
            }

            imgTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the label with no images does nothing.
                    if(mImgArrayList.size()>0){
                        Intent i = new Intent(outlet_order_history_detail.this, ViewpagerClient.class);
                        i.putExtra("img_array",mImgArrayList);
                        startActivity(i);
                    }
                }
            });

            // Passes both paths. A signature type with no entry is passed as null.
            view_signature.setOnClickListener(view -> {
                Intent i = new Intent(outlet_order_history_detail.this, ViewSignature.class);
                i.putExtra("sig_firm",sig_firm);
                i.putExtra("sig_emp",sig_emp);
                startActivity(i);

            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a two-column name and quantity table: a bold header row, one row per order line, a
     * blank spacer row and a weight row. It writes no share text.
     */
    private void addDataToLayoutWithoutPrice() {
        try {
            if (details_lay_hr_under != null) {
                // Clears earlier rows so that calling this again does not duplicate the table.
                details_lay_hr_under.removeAllViews();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            LayoutInflater inflater = getLayoutInflater();
            View copy = null;
            TextView name, qty;
            View view = inflater.inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            copy = view;

            name = (TextView) copy.findViewById(R.id.name);
            qty = (TextView) copy.findViewById(R.id.qty);

            // rprms and nprms are the same LayoutParams object, taken from the header's name view.
            // The width set below therefore also applies to every qty view, and this one object is
            // shared by the views of all rows.
            LinearLayout.LayoutParams rprms = (LinearLayout.LayoutParams) name.getLayoutParams();

            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            qty.setTypeface(qty.getTypeface(), Typeface.BOLD);

            name.setText("Name");
            qty.setText("Qty");
            LinearLayout.LayoutParams nprms = (LinearLayout.LayoutParams) name.getLayoutParams();

            // The name column gets half the screen width in pixels, for example 540 on a display
            // 1080 pixels wide.
            nprms.width = width / 2;
            nprms.setMargins(0, 5, 0, 5);

            name.setLayoutParams(nprms);
            qty.setLayoutParams(rprms);

            // Rows alternate between these two colours: even indexes use the first and odd indexes
            // the second.
            Integer[] colors = {ContextCompat.getColor(this, R.color.inactive), ContextCompat.getColor(this, R.color.white)};
            details_lay_hr_under.addView(copy);
            for (int i = 0; i < all_main.length(); i++) {
                JSONObject obj = all_main.getJSONObject(i);
                Log.d("allMain", "obj " + obj);
                inflater = getLayoutInflater();
                View copy1 = null;
                TextView name1, qty1;
                LinearLayout main;
                View view1 = inflater.inflate(R.layout.outlet_order_summary_item_withoutprice, null);
                copy1 = view1;
                name1 = (TextView) copy1.findViewById(R.id.name);
                qty1 = (TextView) copy1.findViewById(R.id.qty);
                main = (LinearLayout) copy1.findViewById(R.id.laymain);

                name1.setLayoutParams(nprms);
                qty1.setLayoutParams(rprms);

                try {
                    name1.setText(obj.getString("drug_name"));
                    qty1.setText(obj.getString("qty"));

                    // price and tax_slab are parsed before the weight is added. A line whose price
                    // or tax_slab is missing or not a number adds no weight, but its row is still
                    // drawn.
                    String amountTxt = calculateTaxAmount(Float.parseFloat(obj.getString("price")), Float.parseFloat(obj.getString("tax_slab")));
                    String amount_tax=amountTxt;
                    String taxtext[]=amount_tax.split(",");

                    if(is_baseunit_applicable==1) {
                        // For example, qty "4" with base_unit_value 0.5 adds 2.0 to total_weight.
                        total_weight += Double.parseDouble(obj.getString("qty")) * obj.getDouble("base_unit_value");

                    }
                    Float.parseFloat(taxtext[0]);
                    Float.parseFloat(taxtext[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Row 0 gets the inactive colour, row 1 white, and so on.
                if (i % 2 == 0) {
                    main.setBackgroundColor(colors[0]);
                } else {
                    main.setBackgroundColor(colors[1]);
                }

                details_lay_hr_under.addView(copy1);

            }

            // blank spacer row below the items
            View copy3 = inflater.inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name3 = (TextView) copy3.findViewById(R.id.name);
            TextView qty3 = (TextView) copy3.findViewById(R.id.qty);
            name3.setLayoutParams(nprms);
            qty3.setLayoutParams(rprms);
            name3.setTypeface(name3.getTypeface(), Typeface.BOLD);
            qty3.setTypeface(qty3.getTypeface(), Typeface.BOLD);
            name3.setVisibility(View.INVISIBLE);
            qty3.setVisibility(View.INVISIBLE);
            details_lay_hr_under.addView(copy3);

            // total weight row, shown only when base units apply
            View copy4 = inflater.inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name4 = (TextView) copy4.findViewById(R.id.name);
            TextView qty4 = (TextView) copy4.findViewById(R.id.qty);
            name4.setLayoutParams(nprms);
            qty4.setLayoutParams(rprms);
            name4.setTypeface(name4.getTypeface(), Typeface.BOLD);
            qty4.setTypeface(qty4.getTypeface(), Typeface.BOLD);
            name4.setVisibility(View.INVISIBLE);
            qty4.setVisibility(View.INVISIBLE);
            if(is_baseunit_applicable==1){
                qty4.setVisibility(View.VISIBLE);
                // Shows the summed weight followed by the unit from preferences, for example
                // "Total-2.0 " and then the unit.
                qty4.setText("Total-"+total_weight+" "+customer_base_unit);
            }
            details_lay_hr_under.addView(copy4);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the priced table and the share text in one pass. It adds up the tax amounts, the
     * tax-free base amounts, the additional discounts and the scheme discounts, and then shows
     * them in two summary rows.
     */
    private void addDataToLayout() {

        float totalRate = 0;
        float totalTaxAmount = 0;
        float totalAmount = 0;
        float totalSchemeDisc = 0;
        float totalAddDisc = 0;

        try {
            // Header lines of the share text. Each is added only when its value is present, except
            // city, which is joined straight onto the upper-cased client name.
            if(order_date!=null) {
                stringBuilder.append("Order Date - "+DataBaseHelper.convert_date_short_form_month_year_time(order_date)+"\n\n");
            }
            if(client_name!=null){
                stringBuilder.append(client_name.toUpperCase()+city+"\n\n");
            }
            if(typeName!=null&&!typeName.equals("")) {
                stringBuilder.append("Type - " + typeName + "\n");
            }
            if(associated_melvero_name!=null&&!associated_melvero_name.equalsIgnoreCase(""))
            {
                Log.d("associated_melvero","associated_melvero_name history"+associated_melvero_name);
                stringBuilder.append(associated_melvero_type+"-"+associated_melvero_name.toUpperCase()+"("+associated_melvero_city+")\n\n");
            }

            // Doctor orders also list the category and, when present, the chemist and the billing
            // party. Other orders get only a blank line.
            if(is_doctor==1){
                stringBuilder.append("Category-"+category+"\n\n");
                if(chemist_name!=null&&!chemist_name.equalsIgnoreCase("")){
                    stringBuilder.append("Chemist Name-"+chemist_name.toUpperCase()+"("+chemist_city+")\n\n");
                }
                if(billing_from_name!=null&&!billing_from_name.equalsIgnoreCase("")){
                    stringBuilder.append("Billing From-"+billing_from_name.toUpperCase()+"("+billing_from_city+")\n\n");
                }
            }
            else
            {
                stringBuilder.append("\n");
            }


            // Clears earlier rows so that a rerun does not stack a second table. The share text is
            // not cleared to match.
            if (details_lay_hr_under != null) {
                details_lay_hr_under.removeAllViews();
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;

            LayoutInflater inflater = getLayoutInflater();
            View copy = null;
            TextView name, qty, tax, amount, taxAmountTxt, rate,schemeHdr,per_disc,free_qty_hdr,scheme_disc,add_disc_hdr;

            View view = inflater.inflate(R.layout.outlet_order_summary_item, null);
            copy = view;

            name = (TextView) copy.findViewById(R.id.name);
            qty = (TextView) copy.findViewById(R.id.qty);
            tax = (TextView) copy.findViewById(R.id.tax);
            amount = (TextView) copy.findViewById(R.id.amount);
            taxAmountTxt = (TextView) copy.findViewById(R.id.taxAmount);
            rate = (TextView) copy.findViewById(R.id.rate);
            per_disc= copy.findViewById(R.id.per_disc);
            schemeHdr = copy.findViewById(R.id.scheme);
            free_qty_hdr = copy.findViewById(R.id.free_qty);
            add_disc_hdr = copy.findViewById(R.id.add_disc);
            scheme_disc = copy.findViewById(R.id.scheme_discount);

            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            qty.setTypeface(qty.getTypeface(), Typeface.BOLD);
            tax.setTypeface(tax.getTypeface(), Typeface.BOLD);
            taxAmountTxt.setTypeface(taxAmountTxt.getTypeface(), Typeface.BOLD);
            amount.setTypeface(amount.getTypeface(), Typeface.BOLD);
            rate.setTypeface(rate.getTypeface(), Typeface.BOLD);
            per_disc.setTypeface(qty.getTypeface(), Typeface.BOLD);
            schemeHdr.setTypeface(qty.getTypeface(), Typeface.BOLD);
            add_disc_hdr.setTypeface(qty.getTypeface(), Typeface.BOLD);
            free_qty_hdr.setTypeface(qty.getTypeface(), Typeface.BOLD);
            scheme_disc.setTypeface(qty.getTypeface(), Typeface.BOLD);

            name.setText("Name");
            qty.setText("Qty");
            tax.setText("Tax%");
            // Currency-labelled headers get their prefix from Utils.getCurrency for the session's
            // cur_code.
            taxAmountTxt.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code")) + "Tax Amt");
            amount.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code")) + "Amount");
            rate.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code")) + "Rate");
            free_qty_hdr.setText("Free Qty");
            add_disc_hdr.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code")) + "Add. Disc");
            rate.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code"))+"Rate");
            per_disc.setText("%Discount");
            scheme_disc.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code"))+"Scheme Disc");
            LinearLayout.LayoutParams nprms = (LinearLayout.LayoutParams) name.getLayoutParams();

            // Each column gets a quarter of the screen width on tablets and a third on phones, for
            // example 360 pixels of a 1080 display. Every column in every row shares this one
            // params object.
            if (getResources().getBoolean(R.bool.isTablet)) {
                nprms.width = width / 4;
            } else {
                nprms.width = width / 3;
            }
            nprms.setMargins(0, 5, 0, 5);

            name.setLayoutParams(nprms);
            rate.setLayoutParams(nprms);
            qty.setLayoutParams(nprms);
            tax.setLayoutParams(nprms);
            taxAmountTxt.setLayoutParams(nprms);
            amount.setLayoutParams(nprms);
            per_disc.setLayoutParams(nprms);
            add_disc_hdr.setLayoutParams(nprms);
            free_qty_hdr.setLayoutParams(nprms);
            schemeHdr.setLayoutParams(nprms);
            scheme_disc.setLayoutParams(nprms);

            // Column visibility rules, repeated the same way on every row so the columns line up.
            // With flagScheme 0 the scheme-discount column shows and free quantity hides.
            // Non-lotus with percentage discount hides free quantity, scheme, additional and
            // scheme discount. Non-lotus without it hides the percent column. Lotus runs last, so
            // with flagScheme 0 and is_lotus 1 free quantity is hidden and then shown again.
            if (flagScheme == 0) {

                scheme_disc.setVisibility(View.VISIBLE);
                free_qty_hdr.setVisibility(View.GONE);

            }

            if(is_lotus==0&&(is_discount_percentage_enabled==1||is_discount_percentage_enabled_with_rate==1)) {
                free_qty_hdr.setVisibility(View.GONE);
                schemeHdr.setVisibility(View.GONE);
                add_disc_hdr.setVisibility(View.GONE);
                scheme_disc.setVisibility(View.GONE);
            }
            else if(is_lotus==0&&is_discount_percentage_enabled==0&&is_discount_percentage_enabled_with_rate==0) {
                per_disc.setVisibility(View.GONE);
            }

            if(is_lotus==1){
                free_qty_hdr.setVisibility(View.VISIBLE);

                scheme_disc.setVisibility(View.GONE);
            }




            // The header row goes in first, so item rows follow it in order.
            details_lay_hr_under.addView(copy);


            Integer[] colors = {ContextCompat.getColor(this, R.color.inactive), ContextCompat.getColor(this, R.color.white)};

            for (int i = 0; i < all_main.length(); i++) {
                JSONObject obj = all_main.getJSONObject(i);
                inflater = getLayoutInflater();
                View copy1 = null;
                TextView name1, qty1, tax1, amount1, taxAmountTxt1, rate1;

                LinearLayout main;

                View view1 = inflater.inflate(R.layout.outlet_order_summary_item, null);
                copy1 = view1;
                name1 = (TextView) copy1.findViewById(R.id.name);
                qty1 = (TextView) copy1.findViewById(R.id.qty);
               tax1 = (TextView) copy1.findViewById(R.id.tax);
                taxAmountTxt1 = (TextView) copy1.findViewById(R.id.taxAmount);
                amount1 = (TextView) copy1.findViewById(R.id.amount);
                rate1 = (TextView) copy1.findViewById(R.id.rate);
                // The header's view variables are reused to point at this row's views of the same
                // ids.
                per_disc= copy1.findViewById(R.id.per_disc);
                schemeHdr = copy1.findViewById(R.id.scheme);
                free_qty_hdr = copy1.findViewById(R.id.free_qty);
                add_disc_hdr = copy1.findViewById(R.id.add_disc);
                scheme_disc = copy1.findViewById(R.id.scheme_discount);
                name1.setLayoutParams(nprms);
                rate1.setLayoutParams(nprms);
                qty1.setLayoutParams(nprms);
                tax1.setLayoutParams(nprms);
                taxAmountTxt1.setLayoutParams(nprms);
                amount1.setLayoutParams(nprms);

                scheme_disc.setLayoutParams(nprms);
                per_disc.setLayoutParams(nprms);
                schemeHdr.setLayoutParams(nprms);
                free_qty_hdr.setLayoutParams(nprms);
                add_disc_hdr.setLayoutParams(nprms);
                main = (LinearLayout) copy1.findViewById(R.id.laymain);

                try {
                    name1.setText("" + obj.getString("drug_name"));
                    // Each line adds its name, an optional special rate, its quantity and its pack
                    // to the share text, followed by a blank line.
                    stringBuilder.append("Product name : "+obj.getString("drug_name")+"\n");
                    if(product_special_rate_as_remark==1) {
                        String special_rate = obj.getString("special_rate");
                        stringBuilder.append("Special Rate : " +special_rate +"\n");
                    }

                    stringBuilder.append("Quantity : " + obj.getString("qty") + "\n");
                    stringBuilder.append("Packaging : " + obj.getString("pack"));
                    stringBuilder.append("\n\n");
                    // net_qty of 0 falls back to qty, for example net_qty 0 with qty 5 shows 5. A
                    // missing net_qty throws, and the rest of this row's fields are skipped.
                    int netQty=obj.getInt("net_qty");
                    if(netQty==0)
                        netQty=obj.getInt("qty");
                    qty1.setText(""+netQty);
                    tax1.setText(obj.getString("tax_slab"));

                    // The tax-inclusive price is split into "tax,base". taxtext[0] is the tax part
                    // shown in the tax-amount column.
                    String amountTxt = calculateTaxAmount(Float.parseFloat(obj.getString("price")), Float.parseFloat(obj.getString("tax_slab")));
                    String amount_tax=amountTxt;
                    String taxtext[]=amount_tax.split(",");
                    taxAmountTxt1.setText(taxtext[0]);

                    // Adds the two rounded parts back together, for example 18.0 + 100.0 = 118.0
                    // for a price of 118 at 18 percent.
                    float tAmount=(Float.parseFloat(amount_tax.substring(0, amount_tax.indexOf(",")))) + Float.parseFloat(amount_tax.substring(amount_tax.indexOf(",") + 1));
                    amount1.setText(""+round(tAmount, 2)+"");
                    // The rate column shows the JSON rate text as is, not the computed base.
                    rate1.setText(obj.getString("rate"));
                    if(is_baseunit_applicable==1){
                        total_weight += Double.parseDouble(obj.getString("qty")) * obj.getDouble("base_unit_value");

                    }
                    // Totals are added one after another inside this try, so a line that fails at
                    // a later field, such as a missing additional_discount, still counts toward
                    // the totals added before it.
                    totalTaxAmount += Float.parseFloat(amount_tax.substring(0, amount_tax.indexOf(",")));
                    totalRate += Float.parseFloat(amount_tax.substring(amount_tax.indexOf(",") + 1));
                    totalAmount += tAmount;
                    // A blank additional discount counts as 0 in the total.
                    String temp = obj.getString("additional_discount");
                    if (temp == null || temp.equalsIgnoreCase(""))
                        temp = "0";
                    totalAddDisc += Float.parseFloat(temp);

                    free_qty_hdr.setText(""+obj.getString("free_qty"));
                    add_disc_hdr.setText(""+obj.getString("additional_discount"));

                    scheme_disc.setText(""+obj.getString("scheme_discount"));
                    if (obj.has("scheme_name")) {
                        schemeHdr.setText(obj.getString("scheme_name"));
                    } else {
                        schemeHdr.setText("NA");

                    }
                    // Shows the percent with a "%" sign, for example "5" becomes "5%".
                    per_disc.setText(obj.getString("discount_percent") + "%");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (i % 2 == 0) {
                    main.setBackgroundColor(colors[0]);
                } else {
                    main.setBackgroundColor(colors[1]);
                }

                // The same visibility rules as the header, so this row's columns sit under the
                // matching headers.
                if(flagScheme==0) {
                   scheme_disc.setVisibility(View.VISIBLE);
                  free_qty_hdr.setVisibility(View.GONE);
                }

                if(is_lotus==0&&(is_discount_percentage_enabled==1||is_discount_percentage_enabled_with_rate==1)) {
                    free_qty_hdr.setVisibility(View.GONE);
                    schemeHdr.setVisibility(View.GONE);
                    add_disc_hdr.setVisibility(View.GONE);
                    scheme_disc.setVisibility(View.GONE);
                }
                else if(is_lotus==0&&is_discount_percentage_enabled==0&&is_discount_percentage_enabled_with_rate==0) {
                  per_disc.setVisibility(View.GONE);
                }

                if(is_lotus==1){
                    free_qty_hdr.setVisibility(View.VISIBLE);

                    scheme_disc.setVisibility(View.GONE);
                }

                // Kept in its own try, so the scheme discount still counts toward its total when
                // an earlier field of this line failed.
                try {
                    totalSchemeDisc += Float.parseFloat(obj.getString("scheme_discount"));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

                // The row is added even when its fields were only partly filled.
                details_lay_hr_under.addView(copy1);

            }

            // totals row: tax amount, amount, additional and scheme discount
            View copy3 = null;
            TextView name3, qty3, tax3, amount3, taxAmountTxt3, rate3;

            copy3 = inflater.inflate(R.layout.outlet_order_summary_item, null);
            rate3 = (TextView) copy3.findViewById(R.id.rate);
            rate3.setLayoutParams(nprms);
            name3 = (TextView) copy3.findViewById(R.id.name);
            name3.setLayoutParams(nprms);
            qty3 = (TextView) copy3.findViewById(R.id.qty);
            qty3.setLayoutParams(nprms);
            tax3 = (TextView) copy3.findViewById(R.id.tax);
            tax3.setLayoutParams(nprms);
            taxAmountTxt3 = (TextView) copy3.findViewById(R.id.taxAmount);
            taxAmountTxt3.setLayoutParams(nprms);
            amount3 = (TextView) copy3.findViewById(R.id.amount);
            amount3.setLayoutParams(nprms);

            per_disc= copy3.findViewById(R.id.per_disc);
            schemeHdr = copy3.findViewById(R.id.scheme);
            free_qty_hdr = copy3.findViewById(R.id.free_qty);
            add_disc_hdr = copy3.findViewById(R.id.add_disc);
            scheme_disc = copy3.findViewById(R.id.scheme_discount);

            per_disc.setLayoutParams(nprms);
            schemeHdr.setLayoutParams(nprms);
            free_qty_hdr.setLayoutParams(nprms);
            add_disc_hdr.setLayoutParams(nprms);
            scheme_disc.setLayoutParams(nprms);
            name3.setTypeface(name3.getTypeface(), Typeface.BOLD);
            tax3.setTypeface(tax3.getTypeface(), Typeface.BOLD);
            taxAmountTxt3.setTypeface(taxAmountTxt3.getTypeface(), Typeface.BOLD);
            qty3.setTypeface(qty3.getTypeface(), Typeface.BOLD);
            amount3.setTypeface(taxAmountTxt3.getTypeface(), Typeface.BOLD);
            rate3.setTypeface(rate3.getTypeface(), Typeface.BOLD);
            free_qty_hdr.setTypeface(qty3.getTypeface(), Typeface.BOLD);
            schemeHdr.setTypeface(taxAmountTxt3.getTypeface(), Typeface.BOLD);
            per_disc.setTypeface(taxAmountTxt3.getTypeface(), Typeface.BOLD);
            add_disc_hdr.setTypeface(tax3.getTypeface(), Typeface.BOLD);
            scheme_disc.setTypeface(tax3.getTypeface(), Typeface.BOLD);

            // INVISIBLE keeps each hidden cell's space, so the four visible totals stay under
            // their own columns, while GONE would shift the later cells left.
            name3.setVisibility(View.INVISIBLE);
            rate3.setVisibility(View.INVISIBLE);
            qty3.setVisibility(View.INVISIBLE);
            tax3.setVisibility(View.INVISIBLE);
            amount3.setVisibility(View.VISIBLE);

            taxAmountTxt3.setVisibility(View.VISIBLE);
            scheme_disc.setVisibility(View.VISIBLE);
            per_disc.setVisibility(View.INVISIBLE);
            schemeHdr.setVisibility(View.INVISIBLE);
            free_qty_hdr.setVisibility(View.INVISIBLE);
            add_disc_hdr.setVisibility(View.VISIBLE);

            // Shows the summed tax amounts, the line amounts, the additional discounts and the
            // scheme discounts, each rounded to two places.
            taxAmountTxt3.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code")) + round(totalTaxAmount, 2));
            amount3.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code")) + round(totalAmount, 2));
            add_disc_hdr.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code")) + round(totalAddDisc, 2));

            scheme_disc.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code")) + round(totalSchemeDisc, 2));

            // The same rules as the item rows, except that lotus sets free quantity to INVISIBLE
            // rather than VISIBLE, leaving that column's cell blank.
            if(flagScheme==0) {
                scheme_disc.setVisibility(View.VISIBLE);
               free_qty_hdr.setVisibility(View.GONE);
            }

            if(is_lotus==0&&(is_discount_percentage_enabled==1||is_discount_percentage_enabled_with_rate==1)) {
                free_qty_hdr.setVisibility(View.GONE);
                schemeHdr.setVisibility(View.GONE);
                add_disc_hdr.setVisibility(View.GONE);
                scheme_disc.setVisibility(View.GONE);
            }
            else if(is_lotus==0&&is_discount_percentage_enabled==0&&is_discount_percentage_enabled_with_rate==0) {
                per_disc.setVisibility(View.GONE);
            }

            if(is_lotus==1){
                free_qty_hdr.setVisibility(View.INVISIBLE);
                scheme_disc.setVisibility(View.GONE);
            }
            details_lay_hr_under.addView(copy3);

            // grand total row: sum of tax amounts plus sum of base amounts
            View copy2 = null;
            TextView name2, qty2, tax2, amount2, taxAmountTxt2, rate2;
            copy2 = inflater.inflate(R.layout.outlet_order_summary_item, null);
            rate2 = (TextView) copy2.findViewById(R.id.rate);
            rate2.setLayoutParams(nprms);
            name2 = (TextView) copy2.findViewById(R.id.name);
            name2.setLayoutParams(nprms);
            qty2 = (TextView) copy2.findViewById(R.id.qty);
            qty2.setLayoutParams(nprms);
            tax2 = (TextView) copy2.findViewById(R.id.tax);
            tax2.setLayoutParams(nprms);
            taxAmountTxt2 = (TextView) copy2.findViewById(R.id.taxAmount);
            taxAmountTxt2.setLayoutParams(nprms);
            amount2 = (TextView) copy2.findViewById(R.id.amount);
            amount2.setLayoutParams(nprms);
            per_disc= copy2.findViewById(R.id.per_disc);
            schemeHdr = copy2.findViewById(R.id.scheme);
            free_qty_hdr = copy2.findViewById(R.id.free_qty);
            add_disc_hdr = copy2.findViewById(R.id.add_disc);
            scheme_disc = copy2.findViewById(R.id.scheme_discount);

            per_disc.setLayoutParams(nprms);
            schemeHdr.setLayoutParams(nprms);
            free_qty_hdr.setLayoutParams(nprms);
            add_disc_hdr.setLayoutParams(nprms);
            scheme_disc.setLayoutParams(nprms);

            name2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            tax2.setTypeface(tax2.getTypeface(), Typeface.BOLD);
            taxAmountTxt2.setTypeface(taxAmountTxt2.getTypeface(), Typeface.BOLD);
            qty2.setTypeface(qty2.getTypeface(), Typeface.BOLD);
            amount2.setTypeface(amount2.getTypeface(), Typeface.BOLD);
            rate2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            per_disc.setTypeface(amount2.getTypeface(), Typeface.BOLD);
            schemeHdr.setTypeface(name2.getTypeface(), Typeface.BOLD);
            add_disc_hdr.setTypeface(name2.getTypeface(), Typeface.BOLD);
            free_qty_hdr.setTypeface(name2.getTypeface(), Typeface.BOLD);
            scheme_disc.setTypeface(name2.getTypeface(), Typeface.BOLD);

            name2.setVisibility(View.INVISIBLE);
            tax2.setVisibility(View.INVISIBLE);
            qty2.setVisibility(View.INVISIBLE);
            rate2.setVisibility(View.INVISIBLE);

            taxAmountTxt2.setVisibility(View.INVISIBLE);
            amount2.setVisibility(View.VISIBLE);
            scheme_disc.setVisibility(View.INVISIBLE);
            per_disc.setVisibility(View.INVISIBLE);
            schemeHdr.setVisibility(View.INVISIBLE);
            free_qty_hdr.setVisibility(View.INVISIBLE);
            add_disc_hdr.setVisibility(View.INVISIBLE);
            // With base units on, the total weight is shown under the quantity column.
            if(is_baseunit_applicable==1) {
                qty2.setVisibility(View.VISIBLE);
                qty2.setText("Total-" + total_weight + " "+customer_base_unit);
            }
            // Sum of the tax parts plus the sum of the base parts. For example, lines priced 118
            // at 18 percent and 50 at 0 percent give 18 + 0 plus 100 + 50, which is 168.
            float grandTotal = totalTaxAmount + totalRate;
            amount2.setText(Utils.getCurrency(SessionManager.getValue(this,"cur_code")) + round(grandTotal, 2));
            // The share text ends with the grand total, followed by "/-" and the status remark.
            stringBuilder.append("\nTotal Amount -"+Utils.getCurrency(SessionManager.getValue(this,"cur_code")) + round(grandTotal, 2)+"/-\n");
            stringBuilder.append("Remark -"+status_remark+"\n");

            // On this row flagScheme 0 makes the scheme-discount cell INVISIBLE, so only the
            // amount and, optionally, the weight are shown.
            if(flagScheme==0) {
                scheme_disc.setVisibility(View.INVISIBLE);
             free_qty_hdr.setVisibility(View.GONE);
            }

            if(is_lotus==0&&(is_discount_percentage_enabled==1||is_discount_percentage_enabled_with_rate==1)) {
                free_qty_hdr.setVisibility(View.GONE);
                schemeHdr.setVisibility(View.GONE);
                add_disc_hdr.setVisibility(View.GONE);
                scheme_disc.setVisibility(View.GONE);
            }
            else if(is_lotus==0&&is_discount_percentage_enabled==0&&is_discount_percentage_enabled_with_rate==0) {
                per_disc.setVisibility(View.GONE);
            }

            if(is_lotus==1){
                free_qty_hdr.setVisibility(View.INVISIBLE);
                scheme_disc.setVisibility(View.GONE);
            }

            details_lay_hr_under.addView(copy2);




            Log.w("======>",stringBuilder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Splits a tax-inclusive price into "taxAmount,baseAmount".
    private String calculateTaxAmount(float rate, float tax) {
        // Base amount is price × 100 / (100 + tax). For price 118 and tax 18 this gives 11800 /
        // 118 = 100, so the tax part is 18 and the result is "18.0,100.0". A tax of -100 gives an
        // infinite or NaN base, which round rejects, so the method returns "" and the callers'
        // comma split cannot read it.
        float totalRate = (rate * 100) / (100 + tax);
        try {
            Log.d("allMain", "obj price " + rate + " ,, " + tax);
            float totalAmount = rate - totalRate;
            Log.d("allMain", "Total " + round(totalAmount, 2) + "," + round(totalRate, 2));
            return round(totalAmount, 2) + "," + round(totalRate, 2);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Converts the float's exact binary value to BigDecimal, rounds HALF_UP and converts back to
     * float. A value that prints with a final 5 can therefore round down, and the result is only
     * the nearest float. A negative decimalPlace throws.
     */
    public float round(float d, int decimalPlace) {
        if (decimalPlace < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
        return bd.floatValue();
    }


    /**
     * Sends the share text as plain text through a system chooser titled "Share with", so any app
     * that accepts text can receive it. Any exception while starting it shows the toast.
     */
    public void onClickWhatsApp() {


        getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");


            Log.w("======>",stringBuilder.toString());
            // Sends the text as built during setup. With prices turned off the builder never wrote
            // it, so the text is empty.
            waIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());

            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
