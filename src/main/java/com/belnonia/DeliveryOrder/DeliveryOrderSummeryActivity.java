/*
 * Shows one delivery order as a table of line items with totals, and opens a status-change screen
 * for it. onCreate first reads the order header and the line-item JSON from the intent extras,
 * then reads feature flags from the MyPrefs preferences, then builds the views. This order matters
 * because initView relies on fields set by both readers. When is_order_price_enabled is 1, the
 * table gets rate, tax, discount and amount columns plus two footer rows of sums, and a plain-text
 * summary is built for sharing; otherwise only name and quantity are drawn. Each row's tax is
 * split out of its price by calculateTaxAmount and rounded by round.
 */
package com.belnonia.DeliveryOrder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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

import com.PelvoLor.StockImagePoJo;
import com.Melvero.SessionManager;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole order as fields: header strings and line items from the extras, flags from
 * preferences, and the running totals written while the table is built.
 */
public class DeliveryOrderSummeryActivity extends AppCompatActivity {
    /**
     * all_main holds the line items parsed from the "array" extra; it stays an empty array when
     * that parse fails, so the table builders draw only header and footer rows. stringBuilder
     * collects the share text; only addDataToLayout appends to it, and the share action sends
     * whatever it holds at click time.
     */
    JSONArray all_main = new JSONArray(); StringBuilder stringBuilder = new StringBuilder();
    /**
     * Running sum of qty times base_unit_value, added per row only when is_baseunit_applicable is
     * 1. It starts at 0 and is only ever added to, so it is the total for the one table build done
     * per onCreate. For example, rows with qty 3 and base_unit_value 0.5, and qty 2 and
     * base_unit_value 1.0, give 3.5.
     */
    double total_weight;
    TextView imgTxt,share;
    LinearLayout details_lay_hr_under;
    String statusArr,order_id,status,status_remark;
    Button change_order_status;
    /**
     * Request code passed to startActivityForResult when the status-change screen is opened from
     * the button.
     */
    private static final int CHANGE_STATUS=501;
    ArrayList<StockImagePoJo> mImgArrayList = new ArrayList<StockImagePoJo>();

    String sig_emp = "-1";
    String sig_firm = "-1";
    String client_name,chemist_name,category,order_date,associated_melvero_name,associated_melvero_city,associated_melvero_type,city,billing_from_name,billing_from_city,chemist_city;
    /**
     * Preference flags compared against 1: is_order_price_enabled picks which table builder runs,
     * and is_baseunit_applicable turns on the weight sum and its footer text.
     */
    int is_order_price_enabled,is_baseunit_applicable;
    String customer_base_unit;
    int is_discount_percentage_enabled;
    int is_discount_percentage_enabled_with_rate;
    /**
     * Holds the calculate_free_item preference; together with is_lotus and the two discount flags,
     * it decides which scheme, free-quantity and discount columns are shown.
     */
    int flagScheme;
    int is_lotus;
    String dbName;
    String term_Doctors;
    int is_doctor;
    Bundle bundle;
    TextView status_remark_edt,view_signature;
    private Toolbar toolbar;
    /**
     * getBundleData and getSessionData must both run before initView, because initView picks the
     * table builder and the button state from the fields they fill.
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
     * Missing int keys default to 0 and missing strings to an empty string, so an absent
     * preference behaves like a flag that is switched off.
     */
    private void getSessionData() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        is_order_price_enabled = prefs.getInt("is_order_price_enabled",0);
        is_baseunit_applicable = prefs.getInt("is_baseunit_applicable",0);
        customer_base_unit = prefs.getString("customer_base_unit","");
        is_discount_percentage_enabled = prefs.getInt("is_discount_percentage_enabled",0);
        is_discount_percentage_enabled_with_rate = prefs.getInt("is_discount_percentage_enabled_with_rate",0);
        flagScheme = prefs.getInt("calculate_free_item", 0);
        is_lotus = prefs.getInt("is_lotus", 0);
        dbName = prefs.getString("dbname", "");
        term_Doctors = prefs.getString("Doctors","");
        Log.d("is_baseunit_applicable","base "+is_baseunit_applicable);
    }

    /**
     * Copies the order header fields and the line-item JSON string from the intent extras. With no
     * extras, every String field stays null, is_doctor stays 0 and all_main stays empty.
     * Bundle.getInt returns 0 for a missing is_doctor key.
     */
    private void getBundleData() {
        bundle = getIntent().getExtras();
        String arrayjson = "";
        if (bundle != null) {
            arrayjson = bundle.getString("array");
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
            order_id = bundle.getString("order_id");
            statusArr = bundle.getString("statusArr");
            status_remark = bundle.getString("status_remark");
            Log.d("chemist_name",chemist_name+" "+is_doctor+" "+status_remark);
            // A JSONException is only logged, and all_main keeps its initial empty array, so the
            // screen still opens with no item rows.
            try {
                all_main = new JSONArray(arrayjson);
                Log.d("allMain",""+all_main.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Treats the toolbar's up arrow as back. It returns true for every item, so each menu
     * selection is reported as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id  = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Sets up the toolbar, finds the table container and the buttons, builds the table in one of
     * two modes, and then decides whether the status button and the remark are visible.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.txt);
        // On tablets, where R.bool.isTablet is true, the title size is set in raw pixels from a
        // dimension resource; phones keep the layout's size.
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        toolbar_title.setVisibility(View.VISIBLE);
        if (tabletSize) {
            toolbar_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        toolbar_title.setText(R.string.order_details);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        details_lay_hr_under = (LinearLayout) findViewById(R.id.details_lay_hr_under);
        Button submit = (Button) findViewById(R.id.submit);
        share = (TextView) findViewById(R.id.share);
        status_remark_edt = (TextView) findViewById(R.id.status_remark);
        change_order_status = (Button)findViewById(R.id.change_order_status);
        view_signature = (TextView) findViewById(R.id.view_signature);
        // Both buttons start hidden; the share listener below is still attached.
        submit.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        // A value of 1 builds the priced table together with the share text; any other value
        // builds only the name and quantity columns and leaves stringBuilder empty.
        if(is_order_price_enabled == 1) {
            addDataToLayout();
        }
        else{
            addDataToLayoutWithoutPrice();
        }
        // Sends the text in stringBuilder. That text is already complete here, because the builder
        // above runs before any click can arrive.
        share.setOnClickListener(v -> {
            onClickWhatsApp();
        });
        // These statusArr checks only hide the button. The status test further down runs after
        // them and sets the final visibility.
        if(statusArr == null){
            change_order_status.setVisibility(View.GONE);
        }
        try {
            // hide the status button when statusArr is not a valid JSON array
            if (statusArr != null) {
                // The parsed array is discarded; the constructor only tests whether the string is
                // a JSON array.
                new JSONArray(statusArr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            change_order_status.setVisibility(View.GONE);
        }
        // Passes statusArr, status and order_id to DeliveryChangeStatus under the same keys this
        // screen received them, tagged with CHANGE_STATUS.
        change_order_status.setOnClickListener(view -> {
            Intent i = new Intent(DeliveryOrderSummeryActivity.this, DeliveryChangeStatus.class);
            i.putExtra("statusArr", statusArr);
            i.putExtra("status", status);
            i.putExtra("order_id", order_id);
            startActivityForResult(i, CHANGE_STATUS);
        });
        // This test runs last, so it alone decides the button's visibility: the button is shown
        // for "Pending", "Dispatched" or "0" in any letter case and hidden otherwise. status must
        // be non-null here, because equalsIgnoreCase is called on it.
        if (status.equalsIgnoreCase("Pending")||status.equalsIgnoreCase("Dispatched")||status.equalsIgnoreCase("0")){
            change_order_status.setVisibility(View.VISIBLE);
        }else {
            change_order_status.setVisibility(View.GONE);
        }

        // The remark appears only when it is non-empty, shown after the R.string.remark_ prefix.
        if(status_remark != null && !status_remark.equalsIgnoreCase("")){
            status_remark_edt.setVisibility(View.VISIBLE);
            status_remark_edt.setText(getString(R.string.remark_)+status_remark);
        }
    }

    /**
     * Builds a two-column table of name and quantity: a bold header, one row per item in all_main,
     * then two footer rows whose cells start INVISIBLE so they keep the column spacing. The last
     * footer shows the weight total when is_baseunit_applicable is 1. An exception outside the
     * per-row try ends the build and keeps only the rows already added.
     */
    private void addDataToLayoutWithoutPrice() {
        try {
            LinearLayout.LayoutParams layoutParams;
            // Clears any earlier content so that building again does not stack a second table
            // under the first.
            if (details_lay_hr_under != null) {
                details_lay_hr_under.removeAllViews();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;
            View inflate = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name = (TextView) inflate.findViewById(R.id.name);
            TextView quantity = (TextView) inflate.findViewById(R.id.qty);
            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            quantity.setTypeface(quantity.getTypeface(), Typeface.BOLD);
            name.setText("Name");
            quantity.setText("Qty");
            // The header name cell's LayoutParams object is reused for every cell in every row, so
            // all columns share one width. Both branches set half the screen width, for example
            // 540 px on a 1080 px wide display.
            layoutParams = (LinearLayout.LayoutParams) name.getLayoutParams();
            if (getResources().getBoolean(R.bool.isTablet)) {
                layoutParams.width = (widthPixels / 2);
            } else {
                layoutParams.width = (widthPixels / 2);
            }
            layoutParams.setMargins(0, 5, 0, 5);
            name.setLayoutParams(layoutParams);
            quantity.setLayoutParams(layoutParams);
            details_lay_hr_under.addView(inflate);

            // For each item, the inner try sets the name, then the qty, then the weight. An
            // exception there leaves the later cells of that row unset, but the row is still added
            // and the loop continues.
            for(int i=0;i<all_main.length();i++){
                JSONObject object = all_main.getJSONObject(i);
                Log.d("allMain","obj "+object);
                View inflate1 = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);
                TextView name1 = (TextView) inflate1.findViewById(R.id.name);
                TextView qty1 = (TextView) inflate1.findViewById(R.id.qty);
                LinearLayout linearLayout = (LinearLayout) inflate1.findViewById(R.id.laymain);
                name1.setLayoutParams(layoutParams);
                qty1.setLayoutParams(layoutParams);
                try {
                    name1.setText(""+object.getString("drug_name"));
                    qty1.setText(object.getString("qty"));
                    // Example: qty "4" with base_unit_value 0.25 adds 1.0. The weight is added
                    // before the price is parsed, so a bad price or tax_slab below does not drop
                    // this row's weight.
                    if (is_baseunit_applicable == 1) {
                        total_weight += Double.parseDouble(object.getString("qty")) * Double.parseDouble(object.getDouble("base_unit_value")+"");
                    }
                    String[] amount_arr = calculateTaxAmount(Float.parseFloat(object.getString("price")), Float.parseFloat(object.getString("tax_slab"))).split(",");
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // Even indexes use R.color.inactive and odd ones white, so the first item row (i =
                // 0) is tinted.
                if (i % 2 == 0) {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.inactive));
                } else {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }
                details_lay_hr_under.addView(inflate1);
            }

            // A spacer row: both cells are INVISIBLE, so it takes up a row's height but shows no
            // text.
            View footer1 = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name_final_1 = (TextView) footer1.findViewById(R.id.name);
            TextView qty_final_1 = (TextView) footer1.findViewById(R.id.qty);
            name_final_1.setLayoutParams(layoutParams);
            qty_final_1.setLayoutParams(layoutParams);
            name_final_1.setTypeface(name_final_1.getTypeface(), Typeface.BOLD);
            qty_final_1.setTypeface(qty_final_1.getTypeface(), Typeface.BOLD);
            name_final_1.setVisibility(View.INVISIBLE);
            qty_final_1.setVisibility(View.INVISIBLE);
            details_lay_hr_under.addView(footer1);

            View footer = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name_final = (TextView) footer.findViewById(R.id.name);
            TextView qty_final = (TextView) footer.findViewById(R.id.qty);
            name_final.setLayoutParams(layoutParams);
            qty_final.setLayoutParams(layoutParams);
            name_final.setTypeface(name_final.getTypeface(), Typeface.BOLD);
            qty_final.setTypeface(qty_final.getTypeface(), Typeface.BOLD);
            name_final.setVisibility(View.INVISIBLE);
            qty_final.setVisibility(View.INVISIBLE);

            // Only the quantity cell of the last footer becomes visible. For example, total_weight
            // 3.5 with customer_base_unit "kg" reads "Total-3.5 kg".
            if(is_baseunit_applicable == 1){
                qty_final.setVisibility(View.VISIBLE);
                qty_final.setText("Total-" + total_weight + " " + customer_base_unit);
            }

            details_lay_hr_under.addView(footer);



        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds the share text from the header fields, then the priced table: a header row, one row
     * per item, a footer with column sums and a final footer with the grand total and the weight.
     * The same column-visibility rules are applied to the header, each row and the first footer so
     * the columns line up. An exception outside the per-row tries ends the build early.
     */
    private void addDataToLayout(){
        try{
            if(order_date != null) {
                // The date text comes from DataBaseHelper.convert_date_short_form_month_year_time.
                // The header lines are separated by blank lines.
                stringBuilder.append("Order Date - " + DataBaseHelper.convert_date_short_form_month_year_time(order_date) + "\n\n");
            }
            if(client_name != null){
                // The city is appended straight after the upper-cased client name with no
                // separator; for example, "abc" and "Xyz" give "ABCXyz".
                stringBuilder.append(client_name.toUpperCase() + city+ "\n\n");
            }
            if(associated_melvero_name != null && !associated_melvero_name.equalsIgnoreCase("")){
                Log.d("associated_melvero","associated_melvero_name history"+associated_melvero_name);
                stringBuilder.append(associated_melvero_type + "-"+associated_melvero_name.toUpperCase() + "(" + associated_melvero_city + ")" + "\n\n");
            }
            // When is_doctor is 1, the text adds the category, and then the chemist and billing
            // lines when their names are non-empty. Any other value adds just one newline.
            if(is_doctor == 1){
                stringBuilder.append("Category-" + category);
                stringBuilder.append("\n\n");
                if(chemist_name != null && !chemist_name.equalsIgnoreCase("")) {
                    stringBuilder.append("Chemist Name-" + chemist_name.toUpperCase() + "(" + chemist_city + ")" + "\n\n");
                }
                if(billing_from_name != null && !billing_from_name.equalsIgnoreCase("")) {
                    stringBuilder.append("Billing From-" + billing_from_name.toUpperCase() + "(" + billing_from_city + ")" + "\n\n");
                }
            }
            else {
                stringBuilder.append("\n");
            }
            // Float sums over all rows: tax, base (price without tax), amount (tax plus base),
            // additional discount and scheme discount. They feed the two footer rows and the share
            // total.
            float taxSum = 0;
            float baseSum = 0;
            float amountSum = 0;
            float addDiscSum = 0;
            float schemeDiscSum = 0;
            LinearLayout.LayoutParams layoutParams;
            if (details_lay_hr_under != null) {
                details_lay_hr_under.removeAllViews();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;
            View inflate = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
            TextView name = (TextView) inflate.findViewById(R.id.name);
            TextView quantity = (TextView) inflate.findViewById(R.id.qty);
            TextView rate = (TextView) inflate.findViewById(R.id.rate);
            TextView tax_persent = (TextView) inflate.findViewById(R.id.tax);
            TextView tax_amount = (TextView) inflate.findViewById(R.id.taxAmount);
            TextView amount = (TextView) inflate.findViewById(R.id.amount);
            TextView freeQty = (TextView) inflate.findViewById(R.id.free_qty);
            TextView scheme = (TextView) inflate.findViewById(R.id.scheme);
            TextView perDisc = (TextView) inflate.findViewById(R.id.per_disc);
            TextView addDisc = (TextView) inflate.findViewById(R.id.add_disc);
            TextView schemeDisc = (TextView) inflate.findViewById(R.id.scheme_discount);
            freeQty.setTypeface(quantity.getTypeface(), Typeface.BOLD);
            scheme.setTypeface(quantity.getTypeface(), Typeface.BOLD);
            perDisc.setTypeface(quantity.getTypeface(), Typeface.BOLD);
            addDisc.setTypeface(quantity.getTypeface(), Typeface.BOLD);
            schemeDisc.setTypeface(quantity.getTypeface(), Typeface.BOLD);
            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            quantity.setTypeface(quantity.getTypeface(), Typeface.BOLD);
            rate.setTypeface(rate.getTypeface(), Typeface.BOLD);
            tax_persent.setTypeface(tax_persent.getTypeface(), Typeface.BOLD);
            tax_amount.setTypeface(tax_amount.getTypeface(), Typeface.BOLD);
            amount.setTypeface(amount.getTypeface(), Typeface.BOLD);
            name.setText("Name");
            quantity.setText("Qty");
            tax_persent.setText("Tax%");
            tax_amount.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Tax Amt");
            amount.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Amount");
            rate.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Rate");
            freeQty.setText("Free Qty");
            addDisc.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Add. Disc");
            rate.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Rate");
            perDisc.setText("%Discount");
            schemeDisc.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Scheme Disc");
            layoutParams = (LinearLayout.LayoutParams) name.getLayoutParams();
            // Tablets get a quarter of the screen width per cell and phones a third; for example,
            // a 1080 px phone gets 360 px cells. The same LayoutParams object is then shared by
            // every cell of the table.
            if (getResources().getBoolean(R.bool.isTablet)) {
                layoutParams.width = (widthPixels / 4);
            } else {
                layoutParams.width = (widthPixels / 3);
            }
            layoutParams.setMargins(0, 5, 0, 5);
            name.setLayoutParams(layoutParams);
            rate.setLayoutParams(layoutParams);
            quantity.setLayoutParams(layoutParams);
            tax_persent.setLayoutParams(layoutParams);
            tax_amount.setLayoutParams(layoutParams);
            amount.setLayoutParams(layoutParams);
            perDisc.setLayoutParams(layoutParams);
            scheme.setLayoutParams(layoutParams);
            schemeDisc.setLayoutParams(layoutParams);
            freeQty.setLayoutParams(layoutParams);
            addDisc.setLayoutParams(layoutParams);
            // The rules run in this order, and later ones override earlier ones. flagScheme 0
            // shows the scheme discount and hides free qty. With is_lotus 0 and either discount
            // flag on, the free qty, scheme, additional and scheme discount columns are hidden.
            // With is_lotus 0 and both discount flags off, only the percent discount is hidden.
            // is_lotus 1 shows free qty and hides the scheme discount. For example, flagScheme 0
            // with a discount flag on ends with the scheme discount hidden.
            if(flagScheme == 0){
                schemeDisc.setVisibility(View.VISIBLE);
                freeQty.setVisibility(View.GONE);
            }
            if(is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)){
                freeQty.setVisibility(View.GONE);
                scheme.setVisibility(View.GONE);
                addDisc.setVisibility(View.GONE);
                schemeDisc.setVisibility(View.GONE);
            }
            else if(is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0){
                perDisc.setVisibility(View.GONE);
            }
            if(is_lotus == 1) {
                freeQty.setVisibility(View.VISIBLE);
                schemeDisc.setVisibility(View.GONE);
            }


         // The header row is added once before the item rows, and the share text gets a column
         // caption line for the items that follow.
         details_lay_hr_under.addView(inflate);
         stringBuilder.append("Product Name     Qty\n");

         // Each item gets its own inflated row with all eleven cells sized by the shared
         // LayoutParams. Fields are filled in order inside one try, so a failing field stops every
         // later field and sum for that row.
         for(int i=0;i<all_main.length();i++){
                JSONObject object = all_main.getJSONObject(i);
                View inflate1 = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
                TextView name1 = (TextView) inflate1.findViewById(R.id.name);
                TextView qty1 = (TextView) inflate1.findViewById(R.id.qty);
                TextView rate1 = (TextView) inflate1.findViewById(R.id.rate);
                TextView tax_persent1 = (TextView) inflate1.findViewById(R.id.tax);
                TextView tax_amount1 = (TextView) inflate1.findViewById(R.id.taxAmount);
                TextView amount1 = (TextView) inflate1.findViewById(R.id.amount);
                TextView perDisc1 = (TextView) inflate1.findViewById(R.id.per_disc);
                TextView addDisc1 = (TextView) inflate1.findViewById(R.id.add_disc);
                TextView scheme1 = (TextView) inflate1.findViewById(R.id.scheme);
                TextView freeQty1 = (TextView) inflate1.findViewById(R.id.free_qty);
                TextView schemeDisc1 = (TextView) inflate1.findViewById(R.id.scheme_discount);
                LinearLayout linearLayout = (LinearLayout) inflate1.findViewById(R.id.laymain);
                name1.setLayoutParams(layoutParams);
                qty1.setLayoutParams(layoutParams);
                rate1.setLayoutParams(layoutParams);
                tax_persent1.setLayoutParams(layoutParams);
                tax_amount1.setLayoutParams(layoutParams);
                amount1.setLayoutParams(layoutParams);
                schemeDisc1.setLayoutParams(layoutParams);
                perDisc1.setLayoutParams(layoutParams);
                freeQty1.setLayoutParams(layoutParams);
                scheme1.setLayoutParams(layoutParams);
                addDisc1.setLayoutParams(layoutParams);
                try {
                    name1.setText(""+object.getString("drug_name"));
                    // The share line uses the raw qty, while the qty cell shows net_qty unless it
                    // is 0. For example, net_qty 4 and qty 5 give a cell of 4 but a share line
                    // ending "- 5"; net_qty 0 and qty 5 give 5 in both.
                    stringBuilder.append(object.getString("drug_name")+" - "+object.getString("qty")+"\n");
                    // getInt throws if net_qty is missing or not numeric. That ends this row's try
                    // before the tax, amount, rate and all sums are set, although the share line
                    // above is already appended.
                    int netQty = object.getInt("net_qty");
                    if(netQty == 0){
                        netQty = object.getInt("qty");
                    }
                    qty1.setText(""+ netQty);
                    tax_persent1.setText(object.getString("tax_slab"));
                    // The price is treated as tax-inclusive: calculateTaxAmount returns
                    // "tax,base". For example, price 118 with tax_slab 18 gives "18.0,100.0", so
                    // the tax cell shows 18.0 and the amount cell shows 118.0.
                    String[] amount_arr = calculateTaxAmount(Float.parseFloat(object.getString("price")), Float.parseFloat(object.getString("tax_slab"))).split(",");
                    tax_amount1.setText(amount_arr[0]);
                    float a = Float.parseFloat(amount_arr[0]) + Float.parseFloat(amount_arr[1]);
                    amount1.setText(""+round(a,2));
                    rate1.setText(object.getString("rate"));
                    // Here the weight is added only after the price and tax parsing succeed, so a
                    // row with a bad price adds nothing to total_weight.
                    if (is_baseunit_applicable == 1) {
                        total_weight += Double.parseDouble(object.getString("qty")) * Double.parseDouble(object.getDouble("base_unit_value")+"");
                    }
                    // amountSum adds the same two parts per row, so it matches taxSum plus baseSum
                    // apart from float rounding.
                    taxSum += Float.parseFloat(amount_arr[0]);
                    baseSum += Float.parseFloat(amount_arr[1]);
                    amountSum += Float.parseFloat(amount_arr[1])+Float.parseFloat(amount_arr[0]);
                    // An empty additional_discount counts as 0 in the sum, while its cell still
                    // shows the raw string. A non-numeric value throws at parseFloat and skips the
                    // rest of this row's try.
                    String add_discount = object.getString("additional_discount") ;
                    if(add_discount == null || add_discount.equalsIgnoreCase("")){
                        add_discount = "0";
                    }
                    addDiscSum += Float.parseFloat(add_discount);
                    freeQty1.setText(""+object.getString("free_qty"));
                    addDisc1.setText(""+object.getString("additional_discount"));
                    schemeDisc1.setText(""+object.getString("scheme_discount"));
                    // A missing scheme_name shows "NA". The other keys read with getString throw
                    // when absent, which ends the row's try.
                    if(!object.has("scheme_name")){
                        scheme1.setText("NA");
                    }
                    else{
                        scheme1.setText(""+object.getString("scheme_name"));
                    }
                    perDisc1.setText(object.getString("discount_percent")+"%");
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                if (i % 2 == 0) {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.inactive));
                } else {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }
                // The same visibility rules as the header, in the same order, so this row's cells
                // sit under the matching header cells.
                if(flagScheme == 0){
                    schemeDisc1.setVisibility(View.VISIBLE);
                    freeQty1.setVisibility(View.GONE);
                }
                if(is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)){
                    freeQty1.setVisibility(View.GONE);
                    scheme1.setVisibility(View.GONE);
                    addDisc1.setVisibility(View.GONE);
                    schemeDisc1.setVisibility(View.GONE);
                }
                else if(is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0){
                    perDisc1.setVisibility(View.GONE);
                }
                if(is_lotus == 1) {
                    freeQty1.setVisibility(View.VISIBLE);
                    schemeDisc1.setVisibility(View.GONE);
                }
                // This parse sits outside the row's try. A missing or non-numeric scheme_discount
                // adds nothing for this row, and the remaining rows and footers are still drawn.
                try {
                    schemeDiscSum += Float.parseFloat(object.getString("scheme_discount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                details_lay_hr_under.addView(inflate1);
            }
            // The first footer shows the four sums (tax amount, amount, additional discount,
            // scheme discount), each with the currency prefix and rounded to 2 places. The other
            // cells are INVISIBLE so the sums stay under their columns.
            View footer = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
            TextView name_final = (TextView) footer.findViewById(R.id.name);
            TextView qty_final = (TextView) footer.findViewById(R.id.qty);
            TextView rate_final = (TextView) footer.findViewById(R.id.rate);
            TextView tax_final = (TextView) footer.findViewById(R.id.tax);
            TextView tax_amount_final = (TextView) footer.findViewById(R.id.taxAmount);
            TextView amount_final = (TextView) footer.findViewById(R.id.amount);
            TextView perDisc_final = (TextView) footer.findViewById(R.id.per_disc);
            TextView scheme_final = (TextView) footer.findViewById(R.id.scheme);
            TextView freeQty_final = (TextView) footer.findViewById(R.id.free_qty);
            TextView schemeDisc_final = (TextView) footer.findViewById(R.id.scheme_discount);
            TextView addDisc_final = (TextView) footer.findViewById(R.id.add_disc);
            name_final.setLayoutParams(layoutParams);
            rate_final.setLayoutParams(layoutParams);
            tax_final.setLayoutParams(layoutParams);
            tax_amount_final.setLayoutParams(layoutParams);
            qty_final.setLayoutParams(layoutParams);
            amount_final.setLayoutParams(layoutParams);
            schemeDisc_final.setLayoutParams(layoutParams);
            addDisc_final.setLayoutParams(layoutParams);
            perDisc_final.setLayoutParams(layoutParams);
            scheme_final.setLayoutParams(layoutParams);
            freeQty_final.setLayoutParams(layoutParams);
            name_final.setTypeface(name_final.getTypeface(), Typeface.BOLD);
            rate_final.setTypeface(rate_final.getTypeface(), Typeface.BOLD);
            tax_final.setTypeface(tax_final.getTypeface(), Typeface.BOLD);
            tax_amount_final.setTypeface(tax_amount_final.getTypeface(), Typeface.BOLD);
            qty_final.setTypeface(qty_final.getTypeface(), Typeface.BOLD);
            amount_final.setTypeface(tax_amount_final.getTypeface(), Typeface.BOLD);
            freeQty_final.setTypeface(qty_final.getTypeface(), Typeface.BOLD);
            scheme_final.setTypeface(tax_amount_final.getTypeface(), Typeface.BOLD);
            perDisc_final.setTypeface(tax_amount_final.getTypeface(), Typeface.BOLD);
            addDisc_final.setTypeface(tax_final.getTypeface(), Typeface.BOLD);
            schemeDisc_final.setTypeface(tax_final.getTypeface(), Typeface.BOLD);
            name_final.setVisibility(View.INVISIBLE);
            tax_final.setVisibility(View.INVISIBLE);
            qty_final.setVisibility(View.INVISIBLE);
            rate_final.setVisibility(View.INVISIBLE);
            amount_final.setVisibility(View.VISIBLE);
            tax_amount_final.setVisibility(View.VISIBLE);
            perDisc_final.setVisibility(View.INVISIBLE);
            scheme_final.setVisibility(View.INVISIBLE);
            freeQty_final.setVisibility(View.INVISIBLE);
            addDisc_final.setVisibility(View.VISIBLE);
            schemeDisc_final.setVisibility(View.VISIBLE);
            tax_amount_final.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + round(taxSum, 2));
            amount_final.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + round(amountSum, 2));
            addDisc_final.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + round(addDiscSum, 2));
            schemeDisc_final.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + round(schemeDiscSum, 2));
            if(flagScheme == 0){
                schemeDisc_final.setVisibility(View.VISIBLE);
                freeQty_final.setVisibility(View.GONE);
            }
            if(is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)){
                freeQty_final.setVisibility(View.GONE);
                scheme_final.setVisibility(View.GONE);
                addDisc_final.setVisibility(View.GONE);
                schemeDisc_final.setVisibility(View.GONE);
            }
            else if(is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0){
                perDisc_final.setVisibility(View.GONE);
            }
            // Unlike the header and rows, is_lotus 1 makes free qty INVISIBLE here, because this
            // footer has no free-qty total but still needs the column's space.
            if(is_lotus == 1) {
                freeQty_final.setVisibility(View.INVISIBLE);
                schemeDisc_final.setVisibility(View.GONE);
            }
            details_lay_hr_under.addView(footer);
            // The final footer carries the grand total in the amount column and, when enabled, the
            // weight total in the qty column; every other cell is INVISIBLE.
            View footer_final = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
            TextView name_final_final = (TextView) footer_final.findViewById(R.id.name);
            TextView rate_final_final = (TextView) footer_final.findViewById(R.id.rate);
            TextView qty_final_final = (TextView) footer_final.findViewById(R.id.qty);
            TextView tax_final_final = (TextView) footer_final.findViewById(R.id.tax);
            TextView tax_amount_final_final = (TextView) footer_final.findViewById(R.id.taxAmount);
            TextView amount_final_final = (TextView) footer_final.findViewById(R.id.amount);
            TextView scheme_final_final = (TextView) footer_final.findViewById(R.id.scheme);
            TextView freeQty_final_final = (TextView) footer_final.findViewById(R.id.free_qty);
            TextView addDisc_final_final = (TextView) footer_final.findViewById(R.id.add_disc);
            TextView perDisc_final_final = (TextView) footer_final.findViewById(R.id.per_disc);
            TextView schemeDisc_final_final = (TextView) footer_final.findViewById(R.id.scheme_discount);
            name_final_final.setLayoutParams(layoutParams);
            rate_final_final.setLayoutParams(layoutParams);
            tax_final_final.setLayoutParams(layoutParams);
            tax_amount_final_final.setLayoutParams(layoutParams);
            qty_final_final.setLayoutParams(layoutParams);
            amount_final_final.setLayoutParams(layoutParams);
            schemeDisc_final_final.setLayoutParams(layoutParams);
            perDisc_final_final.setLayoutParams(layoutParams);
            addDisc_final_final.setLayoutParams(layoutParams);
            scheme_final_final.setLayoutParams(layoutParams);
            freeQty_final_final.setLayoutParams(layoutParams);
            name_final_final.setTypeface(name_final_final.getTypeface(), Typeface.BOLD);
            rate_final_final.setTypeface(name_final_final.getTypeface(), Typeface.BOLD);
            tax_final_final.setTypeface(tax_final_final.getTypeface(), Typeface.BOLD);
            tax_amount_final_final.setTypeface(tax_amount_final_final.getTypeface(), Typeface.BOLD);
            qty_final_final.setTypeface(qty_final_final.getTypeface(), Typeface.BOLD);
            amount_final_final.setTypeface(amount_final_final.getTypeface(), Typeface.BOLD);
            perDisc_final_final.setTypeface(amount_final_final.getTypeface(), Typeface.BOLD);
            scheme_final_final.setTypeface(name_final_final.getTypeface(), Typeface.BOLD);
            addDisc_final_final.setTypeface(name_final_final.getTypeface(), Typeface.BOLD);
            freeQty_final_final.setTypeface(name_final_final.getTypeface(), Typeface.BOLD);
            schemeDisc_final_final.setTypeface(name_final_final.getTypeface(), Typeface.BOLD);
            name_final_final.setVisibility(View.INVISIBLE);
            rate_final_final.setVisibility(View.INVISIBLE);
            tax_final_final.setVisibility(View.INVISIBLE);
            qty_final_final.setVisibility(View.INVISIBLE);
            tax_amount_final_final.setVisibility(View.INVISIBLE);
            amount_final_final.setVisibility(View.VISIBLE);
            perDisc_final_final.setVisibility(View.INVISIBLE);
            addDisc_final_final.setVisibility(View.INVISIBLE);
            scheme_final_final.setVisibility(View.INVISIBLE);
            freeQty_final_final.setVisibility(View.INVISIBLE);
            schemeDisc_final_final.setVisibility(View.INVISIBLE);
            if(is_baseunit_applicable == 1){
                qty_final_final.setVisibility(View.VISIBLE);
                qty_final_final.setText("Total-" + total_weight + " " + customer_base_unit);
            }
            // The share text ends with the grand total. For example, rows priced 118 and 112 give
            // "Total Amount -" plus the currency symbol plus "230.0/-".
            stringBuilder.append("\n\nTotal Amount -"+Utils.getCurrency(SessionManager.getValue(this, "cur_code"))+round(taxSum + baseSum,2)+"/-\n");
            amount_final_final.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + round(taxSum + baseSum, 2));
            // Unlike the earlier rows, flagScheme 0 makes the scheme discount INVISIBLE here,
            // because this row has no scheme-discount value to show.
            if(flagScheme == 0){
                schemeDisc_final_final.setVisibility(View.INVISIBLE);
                freeQty_final_final.setVisibility(View.GONE);
            }
            if(is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)){
                freeQty_final_final.setVisibility(View.GONE);
                scheme_final_final.setVisibility(View.GONE);
                addDisc_final_final.setVisibility(View.GONE);
                schemeDisc_final_final.setVisibility(View.GONE);
            }
            else if(is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0){
                perDisc_final_final.setVisibility(View.GONE);
            }
            if(is_lotus == 1) {
                freeQty_final_final.setVisibility(View.INVISIBLE);
                schemeDisc_final_final.setVisibility(View.GONE);
            }
            details_lay_hr_under.addView(footer_final);
            Log.w("======>",stringBuilder.toString());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * ptr is the tax percentage. The base is price·100/(100+ptr) and the tax is the price minus
     * the base; both are rounded to 2 places and joined as "tax,base", and callers split this on
     * the comma. For example, price 112 and ptr 12 give base 100 and tax 12, returned as
     * "12.0,100.0".
     */
    private String calculateTaxAmount(float price, float ptr) {
        try {
            float baseValue = (price * 100) / (100 + ptr);
            Log.d("allMain","obj price "+ price+ " ,, "+ptr);
            float taxAmount = (price - baseValue);
            Log.d("allMain","Total "+round(taxAmount,2)+","+round(baseValue,2));
            return round(taxAmount,2)+","+round(baseValue,2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Converts the float to its exact BigDecimal value, rounds it HALF_UP to the given number of
     * places, and converts it back to a float. For example, 12.3456f with 2 places gives 12.35. A
     * negative place count throws IllegalArgumentException.
     */
    public float round(float d, int decimal) {
        if (decimal < 0)
            throw new IllegalArgumentException();

        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(decimal, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }
    /**
     * Sends stringBuilder as plain text through the system chooser titled "Share with", so any app
     * that accepts ACTION_SEND text can receive it. If starting the chooser throws, only a short
     * toast is shown.
     */
    public void onClickWhatsApp() {

        getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            Log.w("======>",stringBuilder.toString());
            waIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
         startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e) {
            Toast.makeText(DeliveryOrderSummeryActivity.this, "WhatsApp not Installed", Toast.LENGTH_SHORT)
                    .show();
        }

    }
}
