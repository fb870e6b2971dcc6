/*
 * Shows a read-only or submittable table of sales lines for one client and month, then posts the
 * lines to the server and moves on to the next screen. onCreate runs getBundleData, getSessionData
 * and initView in that order, because initView needs the extras and the preference flags first.
 * initView then builds the table with addDataToLayout or addDataToLayoutWithoutPrice, and both of
 * these read all_main and add to the total_weight field. A tap on the submit button sends the
 * lines through AsyncCalls. The server's reply comes back in OnTaskComplete, which picks the next
 * activity from the from and is_doctor extras.
 */
package com.PelvoLor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.Melvero.Apis;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.ClientDrawer;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
import com.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the lines of an actual sales entry (all_main) for one client, month and melvero. It shows
 * them with prices or without, as is_order_price_enabled decides. When isEditable is true it also
 * lets the user send them to submitActualSalesOrder.
 */
public class DoctorSalesFinalSummary extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {

    /**
     * Tag for the log line that prints the JSON payload built in submitData.
     */
    private static final String TAG = "OutletLOG";
    /**
     * Kept as a field because initView reads the client_name, month_string and year extras from it
     * again for the title, so the activity expects to be started with extras.
     */
    Bundle bundle;
    /**
     * Running sum of line weights, added to only while is_baseunit_applicable is 1. It starts at 0
     * with each new activity instance and is only added to, by whichever render method initView
     * calls.
     */
    double total_weight;
    SharedPreferences sharedpreferences;
    /**
     * Kept so that onDestroy can reach the request started in submitData.
     */
    AsyncCalls asyncCalls;
    private String outletid;
    String rName;
    private String emp_id;
    private String added_by_userid;
    private String customer_code;
    private String typeid;
    LinearLayout details_lay_hr_under;
    /**
     * Starts empty but is replaced by the all_main extra whenever extras exist. The render loops
     * and the submit loop all walk it by index, so row order on screen matches the order in the
     * JSON array.
     */
    ArrayList<drugTodo> all_main = new ArrayList<>();
    ArrayList<Melvero_Chemist_ToDo> melvero_chemist_toDos;
    private Toolbar toolbar;
    private String Db_name;
    /**
     * Read from calculate_free_item. When it is 0, the priced table shows the scheme discount
     * column in place of the free quantity column.
     */
    int flagScheme = 0;
    int is_baseunit_applicable;
    /**
     * Defaults to 1 when the preference is absent, so the priced table is the default choice in
     * initView.
     */
    int is_order_price_enabled;
    String customer_base_unit;
    StringBuilder stringBuilderEmail;
    int is_show_rcpa;
    String app_id, from,asso_chemist;
    private String institute_code;
    int is_doctor;
    String sNaame;
    int rid, sid;
    /**
     * When false, initView hides the submit button, so onClick and submitData can only run in
     * editable mode.
     */
    boolean isEditable;
    boolean is_seniors_check =false;

    /**
     * Preference flags from getSessionData; is_lotus and the two discount percentage flags decide
     * which optional columns addDataToLayout shows.
     */
    int is_associate_mandatory_with_POB,is_discount_percentage_enabled,is_associate_melvero,is_discount_percentage_enabled_with_rate,is_lotus;

/**
 * Taken from the extras and sent unchanged as the month and year parameters of the submission.
 */
String month,year,s_name;
/**
 * Sent as melvero_id in submitData.
 */
int s_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outlet_order_summary_view);
        // Must run before initView, since the title, the submit button visibility and the table
        // content all come from these extras.
        getBundleData();
        // Must also run before initView, which uses is_order_price_enabled to choose the table
        // layout.
        getSessionData();
        initView();
    }

    /**
     * Copies the extras into fields. If there are no extras, every field keeps its default: false,
     * null, 0, or the empty all_main list.
     */
    private void getBundleData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            isEditable = bundle.getBoolean("isEditable");
            outletid = bundle.getString("outletid");
            typeid = bundle.getString("typeid");
            all_main = bundle.getParcelableArrayList("all_main");
            customer_code = bundle.getString("customer_code");
            institute_code=bundle.getString("institute_code");
            from = bundle.getString("from");
            is_doctor = bundle.getInt("is_doctor");
            app_id = bundle.getString("app_id");
            asso_chemist = bundle.getString("asso_chemist");

            month = bundle.getString("month");
            year= bundle.getString("year");
            s_id = bundle.getInt("s_id");
            s_name = bundle.getString("s_name");


        }
    }

    /**
     * Loads the preference flags with fallbacks. The string fields become "" and the int flags 0
     * when absent, except is_order_price_enabled, which falls back to 1.
     */
    private void getSessionData() {
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        emp_id = sharedpreferences.getString("empID", "");
        added_by_userid = sharedpreferences.getString("userId", "");
        Db_name =  sharedpreferences.getString("dbname", "");
        flagScheme = sharedpreferences.getInt("calculate_free_item", 0);
        is_baseunit_applicable = sharedpreferences.getInt("is_baseunit_applicable", 0);
        customer_base_unit = sharedpreferences.getString("customer_base_unit", "");
        is_order_price_enabled = sharedpreferences.getInt("is_order_price_enabled", 1);
        is_show_rcpa = sharedpreferences.getInt("is_show_rcpa", 0);
        is_associate_mandatory_with_POB=sharedpreferences.getInt("is_associate_mandatory_with_POB", 0);
        is_discount_percentage_enabled=sharedpreferences.getInt("is_discount_percentage_enabled", 0);
        is_associate_melvero=sharedpreferences.getInt("is_associate_melvero", 0);
        is_discount_percentage_enabled_with_rate=sharedpreferences.getInt("is_discount_percentage_enabled_with_rate", 0);
        is_lotus=sharedpreferences.getInt("is_lotus", 0);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled; only the home arrow does anything, by going
        // back.
        boolean bReturn = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                bReturn = true;
                break;
            default:
                bReturn = true;
                break;
        }
        return bReturn;

    }

    /**
     * Sets up the toolbar title and the submit button, then fills the table. The title is built as
     * "<client_name> <month_string>,<year>", and a missing extra shows as the text "null" because
     * of string concatenation.
     */
    private void initView() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = toolbar.findViewById(R.id.txt);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        textView.setVisibility(View.VISIBLE);
        if (isTablet) {
            // On tablets the header text takes its size in pixels from pop_up_header_text_size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }

        String client_name=bundle.getString("client_name")+" "+bundle.getString("month_string")+","+bundle.getString("year");
        // Both branches set the same title text.
        if (isEditable) {
            textView.setText(client_name);
        } else {
            textView.setText(client_name);
        }
        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        // Custom display and the up arrow are enabled; the up arrow reaches onOptionsItemSelected
        // as android.R.id.home.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        details_lay_hr_under = findViewById(R.id.details_lay_hr_under);
        Button button = findViewById(R.id.submit);
        button.setOnClickListener(this);
        // When the screen is not editable, the button is removed from the layout (GONE) instead of
        // being left blank.
        if (!isEditable) {
            button.setVisibility(View.GONE);
        }

        Log.d("ArrayListSize", "" + all_main.size());
        // A value of 1 builds the full priced table; any other value builds the name and quantity
        // table.
        if (is_order_price_enabled == 1) {
            addDataToLayout();
        } else {
            addDataToLayoutWithoutPrice();
        }
    }

    /**
     * Builds a two-column table: one bold header row, one row per line, an empty spacer row, and a
     * final row that shows the total weight only when base units apply.
     */
    private void addDataToLayoutWithoutPrice() {
        Log.d("ArrayListSize", "Yes" + all_main.size());
        try {
            // Clears earlier rows so that a second call does not add a duplicate table below the
            // first.
            if (details_lay_hr_under != null) {
                details_lay_hr_under.removeAllViews();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Inflated with no parent. The name cell's layout params must therefore come from its
            // own parent inside the item layout, which the cast below expects to be a
            // LinearLayout.
            View view = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name = view.findViewById(R.id.name);
            TextView qty = view.findViewById(R.id.qty);

            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            qty.setTypeface(qty.getTypeface(), Typeface.BOLD);

            name.setText("Name");
            qty.setText("Qty");
            // This one LayoutParams object is later given to every cell in every row. Changing its
            // width or margins changes all cells at once.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) name.getLayoutParams();

            if (getResources().getBoolean(R.bool.isTablet)) {
                // Both branches give half the screen width, so the two columns fill the row. For
                // example, 1080 px gives 540 px per column.
                params.width = width / 2;
            } else {
                params.width = width / 2;
            }
            params.setMargins(0, 5, 0, 5);
            name.setLayoutParams(params);
            qty.setLayoutParams(params);

            details_lay_hr_under.addView(view);


            for (int i = 0; i < all_main.size(); i++) {
                View detailsLay = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);

                TextView name_item = detailsLay.findViewById(R.id.name);
                TextView qty_item = detailsLay.findViewById(R.id.qty);
                LinearLayout laymain = detailsLay.findViewById(R.id.laymain);



                name_item.setLayoutParams(params);
                qty_item.setLayoutParams(params);


                // If a line's total is not numeric, parseFloat throws here. The catch logs it, and
                // the row is still added with whatever text was already set.
                try {
                    name_item.setText("" + all_main.get(i).getDrugName());
                    qty_item.setText(all_main.get(i).getQty());
                    String total_taxx = all_main.get(i).getTotal();
                    float tx = all_main.get(i).getTax_slab();

                    // The tax split is computed and parsed, but this layout shows only name and
                    // quantity.
                    String total_tax_aamount = calculateTaxAmount(Float.parseFloat(total_taxx), tx);
                    Float.parseFloat(total_tax_aamount.split(",")[0]);
                    Float.parseFloat(total_tax_aamount.split(",")[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Even-indexed rows use the inactive colour and odd rows use white, which gives
                // striped rows starting with the first data row.
                if (i % 2 == 0) {
                    laymain.setBackgroundColor(ContextCompat.getColor(this, R.color.inactive));
                } else {
                    laymain.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }
                if (is_baseunit_applicable == 1) {
                    // For example, lines weighing 1.5 and 2.0 bring total_weight to 3.5.
                    total_weight += all_main.get(i).getTotal_weight();

                }

                details_lay_hr_under.addView(detailsLay);
            }

            // Blank spacer row; its cells are INVISIBLE so they keep their height and leave a gap.
            View detailsLay = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name_item = detailsLay.findViewById(R.id.name);
            TextView qty_item = detailsLay.findViewById(R.id.qty);
            name_item.setLayoutParams(params);
            qty_item.setLayoutParams(params);
            name_item.setTypeface(name_item.getTypeface(), Typeface.BOLD);
            qty_item.setTypeface(qty_item.getTypeface(), Typeface.BOLD);

            name_item.setVisibility(View.INVISIBLE);
            qty_item.setVisibility(View.INVISIBLE);

            details_lay_hr_under.addView(detailsLay);

            detailsLay = getLayoutInflater().inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            name_item = detailsLay.findViewById(R.id.name);
            qty_item = detailsLay.findViewById(R.id.qty);
            name_item.setLayoutParams(params);
            qty_item.setLayoutParams(params);
            name_item.setTypeface(name_item.getTypeface(), Typeface.BOLD);
            qty_item.setTypeface(qty_item.getTypeface(), Typeface.BOLD);
            name_item.setVisibility(View.INVISIBLE);
            qty_item.setVisibility(View.INVISIBLE);

            // With weights 1.5 and 2.0 and a unit of "kg", the quantity cell reads "Total-3.5 kg";
            // otherwise this row stays blank.
            if (is_baseunit_applicable == 1) {
                qty_item.setVisibility(View.VISIBLE);
                qty_item.setText("Total" + "-" + total_weight + " " + customer_base_unit);
            }

            details_lay_hr_under.addView(detailsLay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the priced table: a header row, one row per line, a totals row with tax and amount
     * sums, and a grand total row. The same visibility rules are applied to every row so that the
     * columns line up.
     */
    private void addDataToLayout() {
        Log.d("ArrayListSize", "Yes" + all_main.size());
        try {
            if (details_lay_hr_under != null) {
                details_lay_hr_under.removeAllViews();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;

            // Header row; every data row and both total rows repeat its column visibility.
            View view = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
            TextView name = view.findViewById(R.id.name);
            TextView qty = view.findViewById(R.id.qty);
            TextView tax = view.findViewById(R.id.tax);
            TextView taxAmount = view.findViewById(R.id.taxAmount);
            TextView amount = view.findViewById(R.id.amount);
            TextView rate = view.findViewById(R.id.rate);

            TextView free_qty = view.findViewById(R.id.free_qty);
            TextView scheme_1 = view.findViewById(R.id.scheme);
            TextView add_discount = view.findViewById(R.id.add_disc);
            TextView per_discount = view.findViewById(R.id.per_disc);
            TextView scheme_disc = view.findViewById(R.id.scheme_discount);

            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            rate.setTypeface(rate.getTypeface(), Typeface.BOLD);

            qty.setTypeface(qty.getTypeface(), Typeface.BOLD);
            tax.setTypeface(tax.getTypeface(), Typeface.BOLD);
            taxAmount.setTypeface(taxAmount.getTypeface(), Typeface.BOLD);
            amount.setTypeface(amount.getTypeface(), Typeface.BOLD);


            per_discount.setTypeface(qty.getTypeface(), Typeface.BOLD);
            scheme_1.setTypeface(qty.getTypeface(), Typeface.BOLD);
            add_discount.setTypeface(qty.getTypeface(), Typeface.BOLD);
            free_qty.setTypeface(qty.getTypeface(), Typeface.BOLD);
            scheme_disc.setTypeface(qty.getTypeface(), Typeface.BOLD);

            name.setText("Name");
            qty.setText("Qty");

            scheme_1.setText("Scheme");

            tax.setText("Tax%");
            taxAmount.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Tax Amt");
            amount.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Amount");
            free_qty.setText("Free Qty");
            add_discount.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Add. Disc");
            rate.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Rate");
            per_discount.setText("%Discount");
            scheme_disc.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "Scheme Disc");

            // Shared by every cell in the table, so all columns have the same width.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) name.getLayoutParams();

            if (getResources().getBoolean(R.bool.isTablet)) {
                // Tablets get a quarter of the screen width per column and phones a third. For
                // example, a 1080 px phone gives 360 px columns.
                params.width = width / 4;
            } else {
                params.width = width / 3;
            }
            params.setMargins(0, 5, 0, 5);
            name.setLayoutParams(params);
            rate.setLayoutParams(params);
            qty.setLayoutParams(params);
            tax.setLayoutParams(params);
            taxAmount.setLayoutParams(params);
            amount.setLayoutParams(params);

            per_discount.setLayoutParams(params);
            add_discount.setLayoutParams(params);
            free_qty.setLayoutParams(params);
            scheme_1.setLayoutParams(params);
            // Percentage discount, scheme, additional discount and scheme discount start hidden;
            // the flag checks below can show only free quantity or scheme discount again.
            per_discount.setVisibility(View.GONE);
            scheme_1.setVisibility(View.GONE);
            add_discount.setVisibility(View.GONE);
            scheme_disc.setVisibility(View.GONE);

            scheme_disc.setLayoutParams(params);


            // Without free-item calculation, the scheme discount column takes the place of free
            // quantity.
            if (flagScheme == 0) {
                scheme_disc.setVisibility(View.VISIBLE);
                free_qty.setVisibility(View.GONE);
            }

            // Percentage discount mode, when is_lotus is 0, hides free quantity, scheme discount
            // and the other scheme columns.
            if(is_lotus==0 &&(is_discount_percentage_enabled==1 || is_discount_percentage_enabled_with_rate==1)){
                free_qty.setVisibility(View.GONE);
                scheme_1.setVisibility(View.GONE);
                add_discount.setVisibility(View.GONE);
                scheme_disc.setVisibility(View.GONE);
            }else if(is_lotus==0 && is_discount_percentage_enabled==0 && is_discount_percentage_enabled_with_rate==0){
                per_discount.setVisibility(View.GONE);
            }

            // Checked last, so when is_lotus is 1 it overrides the flagScheme swap: free quantity
            // shows and scheme discount is hidden.
            if(is_lotus==1){
                free_qty.setVisibility(View.VISIBLE);
                scheme_disc.setVisibility(View.GONE);
            }

            details_lay_hr_under.addView(view);

            // Float sums over all lines, used by the two total rows after the loop.
            float total_tax = 0;
            float base_total_sum = 0;
            float total_sum = 0;

            float add_discount_value = 0;
            float scheme_disc_value = 0;
            for (int i = 0; i < all_main.size(); i++) {
                View detailsLay = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);

                TextView name_item = detailsLay.findViewById(R.id.name);
                TextView qty_item = detailsLay.findViewById(R.id.qty);
                TextView tax_item = detailsLay.findViewById(R.id.tax);
                TextView taxAmount_item = detailsLay.findViewById(R.id.taxAmount);
                TextView amount_item = detailsLay.findViewById(R.id.amount);
                TextView rate_item = detailsLay.findViewById(R.id.rate);
                TextView per_disc_item = detailsLay.findViewById(R.id.per_disc);

                LinearLayout laymain = detailsLay.findViewById(R.id.laymain);
                TextView scheme = detailsLay.findViewById(R.id.scheme);
                TextView free = detailsLay.findViewById(R.id.free_qty);
                TextView add_discount_1 = detailsLay.findViewById(R.id.add_disc);
                TextView scheme_disc_1 = detailsLay.findViewById(R.id.scheme_discount);


                name_item.setLayoutParams(params);
                rate_item.setLayoutParams(params);

                qty_item.setLayoutParams(params);
                tax_item.setLayoutParams(params);
                taxAmount_item.setLayoutParams(params);
                amount_item.setLayoutParams(params);
                per_disc_item.setLayoutParams(params);

                free.setLayoutParams(params);
                scheme.setLayoutParams(params);
                add_discount_1.setLayoutParams(params);
                per_disc_item.setVisibility(View.GONE);
                scheme.setVisibility(View.GONE);
                add_discount_1.setVisibility(View.GONE);
                scheme_disc_1.setVisibility(View.GONE);

                scheme_disc_1.setLayoutParams(params);

                try {
                    name_item.setText("" + all_main.get(i).getDrugName());
                    qty_item.setText("" + all_main.get(i).getQty());
                    Log.d("FreeQtyCheck","Submit "+all_main.get(i).getFree_quantity()+" "+all_main.get(i).getDrugName());
                    free.setText(""+all_main.get(i).getFree_quantity()+"");

                    add_discount_1.setText(""+all_main.get(i).getAdditional_discount());

                    // A percentage of -1 is shown as "0" with no percent sign; any other value is
                    // shown with "%".
                    if (all_main.get(i).getPercentage() == -1) {
                        per_disc_item.setText("0");
                    } else {
                        per_disc_item.setText(all_main.get(i).getPercentage() + "%");
                    }
                    String scheme_string = all_main.get(i).getShemeName();
                    // A null or empty scheme name is shown as "NA".
                    if (scheme_string == null || scheme_string.equalsIgnoreCase("")) {
                        scheme_string = "NA";
                    }
                    scheme.setText(scheme_string);
                    tax_item.setText("" + all_main.get(i).getTax_slab());
                    String total_taxx = all_main.get(i).getTotal();
                    float tx = all_main.get(i).getTax_slab();

                    // For example, a total of "118" with an 18 slab splits into "18.0,100.0", so
                    // the tax cell shows 18.0 and the amount cell 118.0.
                    String total_tax_aamount = calculateTaxAmount(Float.parseFloat(total_taxx), tx);
                    taxAmount_item.setText(total_tax_aamount.split(",")[0]); //Tax Amount
                    float total = 0;
                    // The amount is rebuilt from the two rounded parts, so it can differ from the
                    // line's original total by a rounding step.
                    total = Float.parseFloat(total_tax_aamount.split(",")[1]) + Float.parseFloat(total_tax_aamount.split(",")[0]);
                    amount_item.setText("" + round(total, 2)); //Total
                    rate_item.setText("" + all_main.get(i).getRate());


                    // If any parse above throws, the outer catch skips these sums, and that line
                    // adds nothing to the totals.
                    total_tax = total_tax + Float.parseFloat(total_tax_aamount.split(",")[0]);

                    base_total_sum = base_total_sum + Float.parseFloat(total_tax_aamount.split(",")[1]);
                    total_sum = total_sum + total;

                    add_discount_value = add_discount_value + all_main.get(i).getAdditional_discount();
                    // Inner try so that a failure on the scheme discount does not undo the line's
                    // totals, which are already added.
                    try {
                        scheme_disc_1.setText("" + all_main.get(i).getScheme_discount() + "");
                        scheme_disc_value = scheme_disc_value + all_main.get(i).getScheme_discount();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (i % 2 == 0) {
                    laymain.setBackgroundColor(ContextCompat.getColor(this, R.color.inactive));
                } else {
                    laymain.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }
                if (is_baseunit_applicable == 1) {
                    total_weight += all_main.get(i).getTotal_weight();

                }
                // The header's visibility rules are repeated here so that each data row's columns
                // match the header's.
                if (flagScheme == 0) {
                    scheme_disc_1.setVisibility(View.VISIBLE);
                    free.setVisibility(View.GONE);
                }
                if(is_lotus==0 &&(is_discount_percentage_enabled==1 || is_discount_percentage_enabled_with_rate==1)){
                    free.setVisibility(View.GONE);
                    scheme.setVisibility(View.GONE);
                    add_discount_1.setVisibility(View.GONE);
                    scheme_disc_1.setVisibility(View.GONE);
                }else if(is_lotus==0 && is_discount_percentage_enabled==0 && is_discount_percentage_enabled_with_rate==0){
                    per_disc_item.setVisibility(View.GONE);
                }

                if(is_lotus==1){
                    free.setVisibility(View.VISIBLE);
                    scheme_disc_1.setVisibility(View.GONE);
                }

                details_lay_hr_under.addView(detailsLay);
            }

            // Totals row. Name, tax, quantity and rate cells are INVISIBLE to keep their column
            // space, while tax amount and amount show the summed values.
            View detailsLay = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
            TextView name_item = detailsLay.findViewById(R.id.name);
            TextView qty_item = detailsLay.findViewById(R.id.qty);
            TextView rate_item = detailsLay.findViewById(R.id.rate);
            TextView tax_item = detailsLay.findViewById(R.id.tax);
            TextView taxAmount_item = detailsLay.findViewById(R.id.taxAmount);
            TextView amount_item = detailsLay.findViewById(R.id.amount);
            TextView per_disc_item = detailsLay.findViewById(R.id.per_disc);

            TextView free = detailsLay.findViewById(R.id.free_qty);
            TextView scheme = detailsLay.findViewById(R.id.scheme);
            TextView add_discount_1 = detailsLay.findViewById(R.id.add_disc);
            TextView scheme_disc_1 = detailsLay.findViewById(R.id.scheme_discount);


            name_item.setLayoutParams(params);
            rate_item.setLayoutParams(params);

            tax_item.setLayoutParams(params);
            taxAmount_item.setLayoutParams(params);
            qty_item.setLayoutParams(params);
            amount_item.setLayoutParams(params);
            add_discount_1.setLayoutParams(params);
            per_disc_item.setLayoutParams(params);
            free.setLayoutParams(params);

            scheme.setLayoutParams(params);
            scheme_disc_1.setLayoutParams(params);
            name_item.setTypeface(name_item.getTypeface(), Typeface.BOLD);
            tax_item.setTypeface(tax_item.getTypeface(), Typeface.BOLD);
            scheme.setTypeface(tax_item.getTypeface(), Typeface.BOLD);
            taxAmount_item.setTypeface(taxAmount_item.getTypeface(), Typeface.BOLD);
            qty_item.setTypeface(qty_item.getTypeface(), Typeface.BOLD);

            free.setTypeface(qty_item.getTypeface(), Typeface.BOLD);
            amount_item.setTypeface(taxAmount_item.getTypeface(), Typeface.BOLD);
            per_disc_item.setTypeface(taxAmount_item.getTypeface(), Typeface.BOLD);

            add_discount_1.setTypeface(tax_item.getTypeface(), Typeface.BOLD);
            scheme_disc_1.setTypeface(tax_item.getTypeface(), Typeface.BOLD);

            name_item.setVisibility(View.INVISIBLE);
            tax_item.setVisibility(View.INVISIBLE);
            qty_item.setVisibility(View.INVISIBLE);
            rate_item.setVisibility(View.INVISIBLE);
            amount_item.setVisibility(View.VISIBLE);
            taxAmount_item.setVisibility(View.VISIBLE);
            per_disc_item.setVisibility(View.GONE);
            scheme.setVisibility(View.GONE);
            free.setVisibility(View.INVISIBLE);
            scheme_disc_1.setVisibility(View.GONE);
            add_discount_1.setVisibility(View.GONE);


            // Shows the sum of the per-line tax amounts and of the per-line rounded totals.
            taxAmount_item.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "" + round(total_tax, 2));
            amount_item.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "" + round(total_sum, 2));
            // Additional discount and scheme discount sums are set here, but each one shows only
            // when the flag rules below make it visible.
            add_discount_1.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "" + round(add_discount_value, 2));

            scheme_disc_1.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "" + round(scheme_disc_value, 2));

            if (flagScheme == 0) {
                scheme_disc_1.setVisibility(View.VISIBLE);
                free.setVisibility(View.GONE);
            }
            if(is_lotus==0 &&(is_discount_percentage_enabled==1 || is_discount_percentage_enabled_with_rate==1)){
                free.setVisibility(View.GONE);
                scheme.setVisibility(View.GONE);
                add_discount_1.setVisibility(View.GONE);
                scheme_disc_1.setVisibility(View.GONE);
            }else if(is_lotus==0 && is_discount_percentage_enabled==0 && is_discount_percentage_enabled_with_rate==0){
                per_disc_item.setVisibility(View.GONE);
            }

            // With is_lotus at 1, free quantity is INVISIBLE instead of visible, leaving an empty
            // cell under the header's free quantity column.
            if(is_lotus==1){
                free.setVisibility(View.INVISIBLE);
                scheme_disc_1.setVisibility(View.GONE);
            }
            details_lay_hr_under.addView(detailsLay);

            // Grand total row. Only the amount cell shows, plus the weight total when base units
            // apply.
            detailsLay = getLayoutInflater().inflate(R.layout.outlet_order_summary_item, null);
            name_item = detailsLay.findViewById(R.id.name);
            rate_item = detailsLay.findViewById(R.id.rate);
            tax_item = detailsLay.findViewById(R.id.tax);
            qty_item = detailsLay.findViewById(R.id.qty);

            free = detailsLay.findViewById(R.id.free_qty);
            amount_item = detailsLay.findViewById(R.id.amount);
            taxAmount_item = detailsLay.findViewById(R.id.taxAmount);
            add_discount_1 = detailsLay.findViewById(R.id.add_disc);
            per_disc_item = detailsLay.findViewById(R.id.per_disc);
            scheme = detailsLay.findViewById(R.id.scheme);
            scheme_disc_1 = detailsLay.findViewById(R.id.scheme_discount);

            name_item.setLayoutParams(params);
            rate_item.setLayoutParams(params);
            tax_item.setLayoutParams(params);
            taxAmount_item.setLayoutParams(params);
            qty_item.setLayoutParams(params);
            amount_item.setLayoutParams(params);
            add_discount_1.setLayoutParams(params);
            per_disc_item.setLayoutParams(params);
            free.setLayoutParams(params);
            scheme.setLayoutParams(params);
            scheme_disc_1.setLayoutParams(params);

            name_item.setTypeface(name_item.getTypeface(), Typeface.BOLD);
            rate_item.setTypeface(name_item.getTypeface(), Typeface.BOLD);
            tax_item.setTypeface(tax_item.getTypeface(), Typeface.BOLD);
            taxAmount_item.setTypeface(taxAmount_item.getTypeface(), Typeface.BOLD);
            qty_item.setTypeface(qty_item.getTypeface(), Typeface.BOLD);
            amount_item.setTypeface(amount_item.getTypeface(), Typeface.BOLD);
            per_disc_item.setTypeface(amount_item.getTypeface(), Typeface.BOLD);
            scheme.setTypeface(name_item.getTypeface(), Typeface.BOLD);

            free.setTypeface(name_item.getTypeface(), Typeface.BOLD);
            add_discount_1.setTypeface(name_item.getTypeface(), Typeface.BOLD);
            scheme_disc_1.setTypeface(name_item.getTypeface(), Typeface.BOLD);

            name_item.setVisibility(View.INVISIBLE);
            rate_item.setVisibility(View.INVISIBLE);
            tax_item.setVisibility(View.INVISIBLE);
            qty_item.setVisibility(View.INVISIBLE);
            amount_item.setVisibility(View.VISIBLE);
            taxAmount_item.setVisibility(View.INVISIBLE);
            per_disc_item.setVisibility(View.GONE);
            free.setVisibility(View.INVISIBLE);
            add_discount_1.setVisibility(View.GONE);
            scheme_disc_1.setVisibility(View.GONE);
            scheme.setVisibility(View.GONE);
            if (is_baseunit_applicable == 1) {
                qty_item.setVisibility(View.VISIBLE);
                qty_item.setText("Total" + "-" + total_weight + " " + customer_base_unit);
            }
            // The grand total adds the summed tax to the summed base. For example, tax 18 and base
            // 100 give 118.
            amount_item.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + "" + round(total_tax + base_total_sum, 2));
            // Here the scheme discount cell is INVISIBLE instead of visible, so its column stays
            // empty in this row.
            if (flagScheme == 0) {
                scheme_disc_1.setVisibility(View.INVISIBLE);
                free.setVisibility(View.GONE);
            }
            if(is_lotus==0 &&(is_discount_percentage_enabled==1 || is_discount_percentage_enabled_with_rate==1)){
                free.setVisibility(View.GONE);
                scheme.setVisibility(View.GONE);
                add_discount_1.setVisibility(View.GONE);
                scheme_disc_1.setVisibility(View.GONE);
            }else if(is_lotus==0 && is_discount_percentage_enabled==0 && is_discount_percentage_enabled_with_rate==0){
                per_disc_item.setVisibility(View.GONE);
            }

            if(is_lotus==1){
                free.setVisibility(View.INVISIBLE);
                scheme_disc_1.setVisibility(View.GONE);
            }

            details_lay_hr_under.addView(detailsLay);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Splits a tax-inclusive total into "taxAmount,baseAmount"
    private String calculateTaxAmount(float total_taxx, float tx) {
        // Removes tax from a tax-inclusive total. For example, 236 at a slab of 18 gives 23600 /
        // 118 = 200 as base, and the result is "36.0,200.0". A slab of -100 divides by zero and
        // yields a non-finite float. round then throws, "" is returned, and the caller's parse
        // fails and is caught.
        float amount = (total_taxx * 100) / (tx + 100);
        try {
            return round(total_taxx - amount, 2) + "," + round(amount, 2);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Rounds half-up through BigDecimal. Because the float's exact binary value is what gets
     * rounded, a number that prints with a trailing 5 may round down. A negative places value
     * throws IllegalArgumentException, and a NaN or infinite value makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    public float round(float value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this listener, so every click submits.
        submitData();
    }

    /**
     * Serializes each line into a JSON object with eight fields. A line that fails to serialize is
     * skipped silently, so the array can hold fewer entries than all_main.
     */
    private void submitData() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < all_main.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("drug_id", all_main.get(i).getDrug_id());
                jsonObject.put("total", all_main.get(i).getTotal());
                jsonObject.put("pack", all_main.get(i).getPackaging());
                jsonObject.put("drug_code", all_main.get(i).getDrug_code());
                jsonObject.put("tax_slab", all_main.get(i).getTax_slab());
                jsonObject.put("rate", all_main.get(i).getRate());
                jsonObject.put("qty", all_main.get(i).getQty());
                jsonObject.put("free_qty", all_main.get(i).getFree_quantity());
                jsonArray.put(jsonObject);
            }catch (Exception e){

            }

        }
        Log.d(TAG, "" + jsonArray.toString());
        String url = Apis.BaseUrl+"mobileapp/submitActualSalesOrder/format/json";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
        nameValuePairs.add(new BasicNameValuePair("data", jsonArray.toString()));
        nameValuePairs.add(new BasicNameValuePair("month", month));
        nameValuePairs.add(new BasicNameValuePair("year", year));
        // is_doctor is always sent as "1", whatever the is_doctor extra says; the extra only
        // steers navigation in OnTaskComplete.
        nameValuePairs.add(new BasicNameValuePair("is_doctor", "1"));
        nameValuePairs.add(new BasicNameValuePair("updated_by", emp_id));
        nameValuePairs.add(new BasicNameValuePair("client_id", outletid));
        nameValuePairs.add(new BasicNameValuePair("melvero_id", String.valueOf(s_id)));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.d("InsideMethod", url + " " + nameValuePairs.toString());
        // Task id 1 is passed so the reply reaches OnTaskComplete with that id.
        asyncCalls = new AsyncCalls(nameValuePairs, url, this, this, 1);
        // From Honeycomb on, the thread pool executor lets this request run in parallel with other
        // AsyncTasks instead of waiting behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncCalls.execute();
        }
    }

    /**
     * Acts only on a status of "success", compared without regard to case. Any other status leaves
     * the screen as it is with no message, and malformed JSON is only logged.
     */
    @Override
    public void OnTaskComplete(String result, int taskId) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                // The French message is used only when the app language is "fr" and the reply has
                // msg_fr; otherwise msg is shown.
                if(Utils.GetLanguageSettings(this).equalsIgnoreCase("fr") && jsonObject.has("msg_fr")){
                    Toast.makeText(DoctorSalesFinalSummary.this, jsonObject.getString("msg_fr"), Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(DoctorSalesFinalSummary.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();

                }
                // A visit flow goes to the RCPA prompt. Otherwise is_doctor chooses the screen: 0
                // goes to Firms, or to MainActivityDrawer when from is "visit_firm"; 2 goes to
                // MainActivityDrawer; any other value goes to ClientDrawer.
                if (from != null && from.equalsIgnoreCase("visit")) {
                    Log.d("from", "" + from);
                    showRCPA();
                } else {
                    if (is_doctor == 0) {

                        if ("visit_firm".equalsIgnoreCase(from)) {
                            Intent intent = new Intent(DoctorSalesFinalSummary.this, MainActivityDrawer.class);
                            // NEW_TASK together with CLEAR_TASK replaces the whole back stack, so
                            // back cannot return to this summary.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(DoctorSalesFinalSummary.this, Firms.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else if (is_doctor == 2) {
                        Intent intent = new Intent(DoctorSalesFinalSummary.this, MainActivityDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(DoctorSalesFinalSummary.this, ClientDrawer.class);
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
     * When is_show_rcpa is 1, asks whether to add RCPA in a dialog that cannot be dismissed
     * without a choice. Otherwise it closes the visit at once.
     */
    private void showRCPA() {
        if (is_show_rcpa == 1) {
            AlertDialog.Builder adb = new AlertDialog.Builder(DoctorSalesFinalSummary.this);
            adb.setTitle("");
            adb.setMessage(R.string.do_you_want_add_rcpa);
            adb.setCancelable(false);
            adb.setPositiveButton(R.string.yes_caps, (dialog, which) -> {
                dialog.cancel();
                Intent intent = new Intent(DoctorSalesFinalSummary.this, FirmsClient.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // FirmsClient receives the client id, the fixed name "RCPA" and an int from value
                // of 1; the launch clears the task in the same way.
                intent.putExtra("client_id", outletid);
                intent.putExtra("client_name", "RCPA");
                intent.putExtra("from", 1);
                startActivity(intent);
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

    /**
     * Clears the task, opens MainActivityDrawer, finishes this activity and shows a short "Visit
     * Closed" toast.
     */
    private void CloseVisit() {
        Intent i = new Intent(DoctorSalesFinalSummary.this, MainActivityDrawer.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        Toast.makeText(this, "Visit Closed", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifies the pending request that the activity is ending and cancels it, allowing its
        // thread to be interrupted.
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
    }
}
