/*
 * Builds a table of the order's items from intent extras and stored settings, then leads the user
 * through a chain of dialogs and picker screens before posting a multipart form. The submit button
 * starts askForRemark, which leads to nextProcess, then to the associate list or retailer picker,
 * then to AskEmails, the optional melvero picker, and finally submitData. Each step passes its
 * choices forward through fields: remarkStr, ShippingAddStr, rid and rName, sid and sNaame,
 * stringBuilderEmail, is_seniors_check and the signature paths. onActivityResult resumes the chain
 * when a picker or the signature screen returns, and the server reply decides which screen opens
 * next.
 */
package com.PelvoLor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import com.Melvero.AssociateRetailer;
import com.Melvero.AssociateMelvero;
import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.ClientDrawer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnonia.ConnectionDetector;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.belnonia.Melvero_Chemist_ToDo;
import com.belnonia.referral.SignatureView;
import com.belnonia.referral.ViewSignature;
import com.belnonia.servicecalls.RetrofitService;
import com.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The order summary screen. It shows the items in the order, then collects a remark and a shipping
 * address, any associated retailer or melvero, notification emails and signatures. Finally it
 * posts the order to the submit endpoint, or to the update endpoint when an order_id is present.
 */
public class Outlet_order_summary_view extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {

    /**
     * Log tag used for the associate selection and the melvero redirect messages.
     */
    private static final String TAG = "OutletLOG";
    private Toolbar toolbar;
    /**
     * asso_chemist is a JSON array string from the extras whose objects give firm_name and id for
     * the associate radio list, and app_id is copied into the form as is. sig_emp and sig_firm are
     * local file paths set by the signature screen, uploaded only if the file exists.
     * signature_array is the JSON list of saved signatures, read only when an existing order is
     * being edited.
     */
    String asso_chemist, app_id, sig_emp, sig_firm, signature_array;
    /**
     * Session values from SharedPreferences, each an empty string when its key is absent; emp_id,
     * added_by_userid and Db_name go into the form as mr_id, added_by_userid and dbname.
     */
    private String emp_id, added_by_userid, Db_name, outletid;
    SharedPreferences sharedpreferences;
    /**
     * Sum of getTotal_weight over the items, added to by whichever table builder runs when
     * is_baseunit_applicable is 1, and shown with customer_base_unit in the last table row.
     */
    double total_weight;
    /**
     * order_id comes from the extras and is 0 when absent, because Bundle.getInt defaults to 0.
     * Any nonzero value makes onCreate load the saved signatures and makes submitData call the
     * update endpoint with an order_id part. AskEmails skips its email dialog only when
     * is_order_email and is_lotus are both 0.
     */
    int order_id, is_baseunit_applicable, is_order_email, is_lotus;
    AsyncCalls asyncCalls;
    ArrayList<Melvero_Chemist_ToDo> melvero_chemist_toDos;
    /**
     * Comma-joined notification emails. It stays null until AskEmails opens its dialog, and in
     * that case submitData sends an empty emails part.
     */
    StringBuilder stringBuilderEmail;
    Bundle bundle;
    /**
     * Request codes for startActivityForResult: ASSO for the retailer picker, ASSOtockist for the
     * melvero picker and SIGNATURE for the signature screen. onActivityResult tells the results
     * apart by these values.
     */
    final int ASSO = 500;
    final int ASSOtockist = 501;
    final int SIGNATURE = 5001;
    /**
     * Read from the dialog checkbox when the emails are confirmed, and sent as the text true or
     * false in send_to_seniors.
     */
    boolean is_seniors_check = false;
    /**
     * Client kind from the extras, 0 when absent. The code branches on 0, on 2 and on any other
     * value, and only 1 triggers the hold check in getBundleData.
     */
    int is_doctor;
    /**
     * Chosen associate retailer id, from the radio list or the retailer picker. It stays 0 if
     * nothing is chosen, and submitData also sends 0 for -1 and -2.
     */
    int rid;
    /**
     * Chosen melvero id from the melvero picker result; see submitData for how -1 and the
     * untouched 0 are sent.
     */
    int sid;
    /**
     * Display names that go with rid and sid; a null or empty name is sent as an empty string.
     */
    String rName, sNaame;
    private String typeid;
    private String institute_code;
    /**
     * from picks the screen that follows a successful submit (visit, visit_firm,
     * visit_chemist_meet). When it is Edit, a returned signature also reveals the view button.
     * chemist_remark and visit_remark are only handed back in the visit_chemist_meet result.
     */
    String from, chemist_remark, visit_remark;
    private String customer_code;
    String customer_base_unit;
    /**
     * view_signature opens the saved signatures of an existing order; view_update_signature opens
     * the screen that captures new ones.
     */
    TextView view_signature, view_update_signature;
    /**
     * Feature flags read in getSessionData. Each is compared against fixed values, mostly 0 or 1
     * (is_associate_mandatory_with_POB also uses 2), to show table columns or to choose dialog
     * steps.
     */
    int is_show_rcpa, is_shipping_address_required, is_associate_mandatory_with_POB, is_discount_percentage_enabled,
            is_associate_melvero, is_discount_percentage_enabled_with_rate, is_order_price_enabled, client_division_id;
    /**
     * Set by the submit button of the remark dialog and read only by submitData. Both start empty,
     * so a flow that never sets them posts empty parts.
     */
    String remarkStr = "", ShippingAddStr = "";
    /**
     * Filled once by getAddressByWorkOrder. The remark dialog shows index 0 first, and the address
     * picker lists every entry.
     */
    ArrayList<String> ShippingAddList = new ArrayList<>();
    /**
     * Address line of the current remark dialog. It is reassigned each time askForRemark inflates
     * a new view, and its tag holds the index picked in askForMoreAddress, so the pick resets with
     * each new dialog.
     */
    TextView currentAddress;

    /**
     * Order lines. The all_main extra replaces this list when extras exist, and both table
     * builders and submitData read it.
     */
    ArrayList<drugTodo> all_main = new ArrayList<>();
    /**
     * Container that the table builders clear and refill with the header, item and total rows.
     */
    LinearLayout details_lay_hr_under;

    /**
     * The calculate_free_item setting. At 0 the table shows the scheme-discount column and hides
     * free quantity; at 1 submitData sends scheme_discount as 0.
     */
    int flagScheme = 0;

    /**
     * Set from Utils.getClientStatus for is_doctor 1 only. When true, submitData sends outlet_id
     * with a leading minus, so 42 becomes -42.
     */
    boolean isOnHold = false;

    /**
     * Reads the extras and settings before building the view, wires both signature buttons, loads
     * the saved signatures when an order is being edited, and fills the address list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outlet_order_summary_view);

        // The order matters: initView reads all_main from getBundleData and is_order_price_enabled
        // from getSessionData to pick the table layout.
        getBundleData();
        getSessionData();
        initView();

        // The view button starts hidden and is shown only when saved signatures exist or, in Edit
        // mode, after new ones are captured. The capture button is always visible.
        view_signature = findViewById(R.id.view_signature);
        view_signature.setVisibility(View.GONE);
        view_update_signature = findViewById(R.id.view_update_signature);
        view_update_signature.setVisibility(View.VISIBLE);
        // Paths already captured are passed along so the signature screen can start from them, and
        // the result comes back under SIGNATURE.
        view_update_signature.setOnClickListener(v -> {
            Intent i = new Intent(Outlet_order_summary_view.this, SignatureView.class);
            if (sig_emp != null) {
                i.putExtra("sig_emp", sig_emp);
            }
            if (sig_firm != null) {
                i.putExtra("sig_firm", sig_firm);
            }
            startActivityForResult(i, SIGNATURE);
        });

        // Only an existing order has saved signatures. If signature_array fails to parse, the
        // error is printed and the view button stays hidden with no click listener.
        if (order_id != 0) {
            signature_array = bundle.getString("signature_array");
            try {
                JSONArray signatureArray = new JSONArray(signature_array);
                if (signatureArray.length() > 0) {
                    view_signature.setVisibility(View.VISIBLE);
                }
                Log.d("SignatureArray", "Summary " + signatureArray.toString());

                final Intent intent = new Intent(this, ViewSignature.class);
                // Each entry whose signature_type matches firm or Employee, ignoring case, sets
                // the matching extra to its file_path. If two entries share a type, the later one
                // wins, because putExtra overwrites.
                for (int i = 0; i < signatureArray.length(); i++) {
                    JSONObject getSignatures = signatureArray.getJSONObject(i);
                    String signature_type = getSignatures.getString("signature_type");
                    if (signature_type.equalsIgnoreCase("firm")) {
                        Log.d("SignatureArray", "Summary sig_firm " + getSignatures.getString("file_path"));
                        intent.putExtra("sig_firm", getSignatures.getString("file_path"));
                    }
                    if (signature_type.equalsIgnoreCase("Employee")) {
                        Log.d("SignatureArray", "Summary sig_emp " + getSignatures.getString("file_path"));
                        intent.putExtra("sig_emp", getSignatures.getString("file_path"));
                    }
                }

                // The intent filled above is reused for every click.
                view_signature.setOnClickListener(v -> startActivity(intent));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Addresses are loaded last, but before any click can open the remark dialog that reads
        // them.
        getAddressByWorkOrder();
    }

    /**
     * Copies the launch extras into fields. With no extras, every field keeps its default:
     * all_main stays empty, ints stay 0 and strings stay null.
     */
    private void getBundleData() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        if (bundle != null) {
            outletid = bundle.getString("outletid");
            typeid = bundle.getString("typeid");
            // The list from the extras replaces the empty initial list, so all later code reads
            // this one.
            all_main = bundle.getParcelableArrayList("all_main");
            customer_code = bundle.getString("customer_code");
            institute_code = bundle.getString("institute_code");
            from = bundle.getString("from");
            is_doctor = bundle.getInt("is_doctor");

            //HOLD Clients Check
            if (is_doctor == 1) {
                isOnHold = Utils.getClientStatus(getBaseContext(), outletid);
            }

            app_id = bundle.getString("app_id");
            asso_chemist = bundle.getString("asso_chemist");
            order_id = bundle.getInt("order_id");
            // Missing remarks become empty strings, so the visit_chemist_meet result carries an
            // empty value rather than null whenever extras exist.
            if (bundle.containsKey("chemist_remark")) {
                chemist_remark = bundle.getString("chemist_remark");
            } else chemist_remark = "";

            if (bundle.containsKey("visit_remark")) {
                visit_remark = bundle.getString("visit_remark");
            } else visit_remark = "";

            // client_division_id keeps 0 when the key is absent. It is forwarded to the retailer
            // picker and to the RCPA screen.
            if (bundle.containsKey("client_division_id")) {
                client_division_id = bundle.getInt("client_division_id");
            }
            Log.d("NewCheck", " add order summary " + client_division_id);
        }
    }

    /**
     * It Get Session Data
     */
    private void getSessionData() {
        // Reads the feature flags from the MyPrefs store. Every int defaults to 0 except
        // is_order_price_enabled, which defaults to 1, so the priced table is shown unless the
        // setting is stored as 0.
        sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        emp_id = sharedpreferences.getString("empID", "");
        added_by_userid = sharedpreferences.getString("userId", "");
        Db_name = sharedpreferences.getString("dbname", "");
        flagScheme = sharedpreferences.getInt("calculate_free_item", 0);
        is_baseunit_applicable = sharedpreferences.getInt("is_baseunit_applicable", 0);
        customer_base_unit = sharedpreferences.getString("customer_base_unit", "");
        is_order_price_enabled = sharedpreferences.getInt("is_order_price_enabled", 1);

        is_show_rcpa = sharedpreferences.getInt("is_show_rcpa", 0);
        is_shipping_address_required = sharedpreferences.getInt("is_shipping_address_required", 0);
        is_associate_mandatory_with_POB = sharedpreferences.getInt("is_associate_mandatory_with_POB", 0);
        is_discount_percentage_enabled = sharedpreferences.getInt("is_discount_percentage_enabled", 0);
        is_associate_melvero = sharedpreferences.getInt("is_associate_melvero", 0);
        is_discount_percentage_enabled_with_rate = sharedpreferences.getInt("is_discount_percentage_enabled_with_rate", 0);
        is_lotus = sharedpreferences.getInt("is_lotus", 0);
        is_order_email = sharedpreferences.getInt("is_order_email", 0);
    }

    /**
     * Handles the toolbar back arrow and returns true for every item, so all menu clicks are
     * consumed here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                    onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Sets up the toolbar title and back arrow, hooks the submit button to onClick and builds the
     * item table.
     */
    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txt = (TextView) toolbar.findViewById(R.id.txt);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        // On tablets the title size comes from a dimension resource. getDimension returns pixels,
        // and setTextSize reads that number as scaled pixels.
        if (isTablet)
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));

        txt.setText(getResources().getString(R.string.add_order));
        setTitle("");
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

        details_lay_hr_under = (LinearLayout) findViewById(R.id.details_lay_hr_under);
        Button submit = (Button) findViewById(R.id.submit);

        // The activity is the click listener. onClick opens the remark dialog, which starts the
        // submit chain.
        submit.setOnClickListener(this);
        Log.d("ArrayListSize", "" + all_main.size());
        // is_order_price_enabled 1 gives the priced table with tax and discount columns; any other
        // value gives the two-column name and quantity table.
        if (is_order_price_enabled == 1)
            addDataToLayout();
        else
            addDataToLayoutWithoutPrice();
    }

    /**
     * Builds the unpriced table: a bold header row, one striped row per item, an empty spacer row,
     * and a totals row that shows only the base-unit weight when is_baseunit_applicable is 1.
     * Every column is half the screen width on tablets and phones alike. All rows share one
     * LayoutParams object, so a change to params affects every cell.
     */
    private void addDataToLayoutWithoutPrice() {
        Log.d("ArrayListSize", "Yes" + all_main.size());
        try {
            if (details_lay_hr_under != null) {
                details_lay_hr_under.removeAllViews();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Column widths are set in pixels from the display width; a 1080-pixel-wide screen
            // gives 540 per column.
            int width = displayMetrics.widthPixels;

            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView qty = (TextView) convertView.findViewById(R.id.qty);

            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            qty.setTypeface(qty.getTypeface(), Typeface.BOLD);
            name.setText(getResources().getString(R.string.name));
            qty.setText(getResources().getString(R.string.qty));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) name.getLayoutParams();
            if (getResources().getBoolean(R.bool.isTablet)) {
                params.width = width / 2;
            } else {
                params.width = width / 2;
            }
            params.setMargins(0, 5, 0, 5);
            name.setLayoutParams(params);
            qty.setLayoutParams(params);

            details_lay_hr_under.addView(convertView);

            for (int i = 0; i < all_main.size(); i++) {
                LayoutInflater inflater1 = getLayoutInflater();
                View convertView1 = inflater1.inflate(R.layout.outlet_order_summary_item_withoutprice, null);
                TextView name1 = (TextView) convertView1.findViewById(R.id.name);
                TextView qty1 = (TextView) convertView1.findViewById(R.id.qty);
                LinearLayout laymain = (LinearLayout) convertView1.findViewById(R.id.laymain);

                name1.setLayoutParams(params);
                qty1.setLayoutParams(params);

                // Each row has its own try, so a parse failure keeps the name and quantity already
                // set, and the row is still added.
                try {
                    name1.setText("" + all_main.get(i).getDrugName());
                    qty1.setText(all_main.get(i).getQty());

                    String taxSlab = calculateTaxAmount(Float.parseFloat(all_main.get(i).getTotal()), all_main.get(i).getTax_slab());
                    String[] taxArray = taxSlab.split(",");
                    float taxamt = Float.parseFloat(taxArray[0]);
                    float amount = Float.parseFloat(taxArray[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Even indexes get the inactive color and odd ones white, so the first item row
                // (index 0) is shaded.
                if (i % 2 == 0)
                    laymain.setBackgroundColor(ContextCompat.getColor(Outlet_order_summary_view.this, R.color.inactive));
                else
                    laymain.setBackgroundColor(ContextCompat.getColor(Outlet_order_summary_view.this, R.color.white));

                //Add up base unit value
                if (is_baseunit_applicable == 1) {
                    // Summed as the rows are built, so the totals row below shows the full weight;
                    // a row whose prices failed to parse still counts.
                    total_weight += all_main.get(i).getTotal_weight();
                }
                details_lay_hr_under.addView(convertView1);
            }

            // Spacer row: both cells are invisible but still take up space.
            LayoutInflater inflater3 = getLayoutInflater();
            View convertView3 = inflater3.inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name3 = (TextView) convertView3.findViewById(R.id.name);
            TextView qty3 = (TextView) convertView3.findViewById(R.id.qty);

            name3.setLayoutParams(params);
            qty3.setLayoutParams(params);
            name3.setTypeface(name3.getTypeface(), Typeface.BOLD);
            qty3.setTypeface(qty3.getTypeface(), Typeface.BOLD);

            name3.setVisibility(View.INVISIBLE);
            qty3.setVisibility(View.INVISIBLE);
            details_lay_hr_under.addView(convertView3);

            // Totals row. The hidden cells keep the column layout, and only the quantity cell
            // shows the total_dash string, the weight, a space and customer_base_unit; weights 2.5
            // and 10.0 with unit kg end in 12.5 kg.
            LayoutInflater inflater2 = getLayoutInflater();
            View convertView2 = inflater2.inflate(R.layout.outlet_order_summary_item_withoutprice, null);
            TextView name2 = (TextView) convertView2.findViewById(R.id.name);
            TextView qty2 = (TextView) convertView2.findViewById(R.id.qty);

            name2.setLayoutParams(params);
            qty2.setLayoutParams(params);

            name2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            qty2.setTypeface(qty2.getTypeface(), Typeface.BOLD);

            name2.setVisibility(View.INVISIBLE);
            qty2.setVisibility(View.INVISIBLE);
            if (is_baseunit_applicable == 1) {
                qty2.setVisibility(View.VISIBLE);
                qty2.setText(getResources().getString(R.string.total_dash) + total_weight + " " + customer_base_unit);
            }
            details_lay_hr_under.addView(convertView2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the priced table. It adds a header row, one row per item, a row of column totals for
     * tax, amount, additional discount and scheme discount, and a final row with the grand total
     * and, when base units apply, the total weight. Each item's total is treated as tax-inclusive
     * and split by calculateTaxAmount. One LayoutParams object is shared by every cell.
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

            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.outlet_order_summary_item, null);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView qty = (TextView) convertView.findViewById(R.id.qty);
            TextView tax = (TextView) convertView.findViewById(R.id.tax);
            TextView taxAmount = (TextView) convertView.findViewById(R.id.taxAmount);
            TextView amount = (TextView) convertView.findViewById(R.id.amount);
            TextView rate = (TextView) convertView.findViewById(R.id.rate);
            TextView free_main = (TextView) convertView.findViewById(R.id.free_qty);
            TextView scheme = (TextView) convertView.findViewById(R.id.scheme);
            TextView add_disc = (TextView) convertView.findViewById(R.id.add_disc);
            TextView per_disc = (TextView) convertView.findViewById(R.id.per_disc);
            TextView scheme_disc = (TextView) convertView.findViewById(R.id.scheme_discount);

            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            rate.setTypeface(rate.getTypeface(), Typeface.BOLD);
            qty.setTypeface(qty.getTypeface(), Typeface.BOLD);
            tax.setTypeface(tax.getTypeface(), Typeface.BOLD);
            taxAmount.setTypeface(taxAmount.getTypeface(), Typeface.BOLD);
            amount.setTypeface(amount.getTypeface(), Typeface.BOLD);
            per_disc.setTypeface(qty.getTypeface(), Typeface.BOLD);
            scheme.setTypeface(qty.getTypeface(), Typeface.BOLD);
            add_disc.setTypeface(qty.getTypeface(), Typeface.BOLD);
            free_main.setTypeface(qty.getTypeface(), Typeface.BOLD);
            scheme_disc.setTypeface(qty.getTypeface(), Typeface.BOLD);

            name.setText(getResources().getString(R.string.name));
            qty.setText(getResources().getString(R.string.qty));
            scheme.setText(getResources().getString(R.string.scheme));
            tax.setText(getResources().getString(R.string.tax_percent));
            // Money column headers are prefixed with the currency symbol that Utils.getCurrency
            // returns for the stored cur_code.
            taxAmount.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view.this, "cur_code")) + getResources().getString(R.string.tax_amt));
            amount.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view.this, "cur_code")) + getResources().getString(R.string.amount));
            free_main.setText(getResources().getString(R.string.free_qty));
            add_disc.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view.this, "cur_code")) + getResources().getString(R.string.add_disc));
            rate.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view.this, "cur_code")) + getResources().getString(R.string.rate));
            per_disc.setText("%" + getString(R.string.discount));
            scheme_disc.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view.this, "cur_code")) + getResources().getString(R.string.scheme_discount));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) name.getLayoutParams();
            if (getResources().getBoolean(R.bool.isTablet)) {
                // A 1080-pixel-wide screen gives 270 pixels per column on a tablet and 360 on a
                // phone.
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
            per_disc.setLayoutParams(params);
            add_disc.setLayoutParams(params);
            free_main.setLayoutParams(params);
            scheme.setLayoutParams(params);
            scheme_disc.setLayoutParams(params);

            // Column visibility comes from three checks run in order, so a later check overrides
            // an earlier one. flagScheme 0 shows scheme discount and hides free quantity. With
            // is_lotus 0, a percent-discount setting hides free quantity, scheme, additional
            // discount and scheme discount; with neither discount setting, the percent column is
            // hidden instead. is_lotus 1 shows free quantity and hides scheme discount, so
            // flagScheme 0 with is_lotus 1 ends with free quantity shown.
            if (flagScheme == 0) {
                scheme_disc.setVisibility(View.VISIBLE);
                free_main.setVisibility(View.GONE);
            }
            if (is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)) {
                free_main.setVisibility(View.GONE);
                scheme.setVisibility(View.GONE);
                add_disc.setVisibility(View.GONE);
                scheme_disc.setVisibility(View.GONE);
            } else if (is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0) {
                per_disc.setVisibility(View.GONE);
            }
            if (is_lotus == 1) {
                free_main.setVisibility(View.VISIBLE);
                scheme_disc.setVisibility(View.GONE);
            }
            details_lay_hr_under.addView(convertView);

            // Running totals over the items. totalTaxesFinal sums the tax amounts and totalTax
            // sums the net amounts without tax, while totalAmount sums the rounded line totals.
            float totalTax = 0;
            float totalAmount = 0;
            float totalAddDisc = 0;
            float totalSchemeDisc = 0;
            float totalTaxesFinal = 0;

            for (int i = 0; i < all_main.size(); i++) {
                LayoutInflater inflater1 = getLayoutInflater();
                View convertView1 = inflater1.inflate(R.layout.outlet_order_summary_item, null);
                TextView name1 = (TextView) convertView1.findViewById(R.id.name);
                TextView qty1 = (TextView) convertView1.findViewById(R.id.qty);
                TextView tax1 = (TextView) convertView1.findViewById(R.id.tax);
                TextView taxAmount1 = (TextView) convertView1.findViewById(R.id.taxAmount);
                TextView amount1 = (TextView) convertView1.findViewById(R.id.amount);
                TextView rate1 = (TextView) convertView1.findViewById(R.id.rate);
                TextView per_disc1 = (TextView) convertView1.findViewById(R.id.per_disc);
                TextView free_main1 = (TextView) convertView1.findViewById(R.id.free_qty);
                TextView scheme1 = (TextView) convertView1.findViewById(R.id.scheme);
                TextView add_disc1 = (TextView) convertView1.findViewById(R.id.add_disc);
                TextView scheme_disc1 = (TextView) convertView1.findViewById(R.id.scheme_discount);
                LinearLayout laymain = (LinearLayout) convertView1.findViewById(R.id.laymain);

                name1.setLayoutParams(params);
                rate1.setLayoutParams(params);
                qty1.setLayoutParams(params);
                tax1.setLayoutParams(params);
                taxAmount1.setLayoutParams(params);
                amount1.setLayoutParams(params);
                per_disc1.setLayoutParams(params);
                free_main1.setLayoutParams(params);
                scheme1.setLayoutParams(params);
                add_disc1.setLayoutParams(params);
                scheme_disc1.setLayoutParams(params);

                // If any step in this try throws, the row keeps the texts set so far, and the
                // remaining totals skip that item.
                try {
                    name1.setText("" + all_main.get(i).getDrugName());
                    qty1.setText("" + all_main.get(i).getQty());

                    Log.d("FreeQtyCheck", "Submit " + all_main.get(i).getFree_quantity() + " " + all_main.get(i).getDrugName());

                    free_main1.setText("" + all_main.get(i).getFree_quantity());
                    add_disc1.setText("" + all_main.get(i).getAdditional_discount());
                    // A percentage of -1 marks no percent discount and is shown as 0, without a
                    // percent sign.
                    if (all_main.get(i).getPercentage() == -1)
                        per_disc1.setText("0");
                    else per_disc1.setText("" + all_main.get(i).getPercentage() + "%");

                    // A missing or empty scheme name is shown as NA.
                    String schemeName = all_main.get(i).getShemeName();
                    if (schemeName == null || schemeName.equalsIgnoreCase(""))
                        schemeName = "NA";
                    scheme1.setText(schemeName);

                    tax1.setText("" + all_main.get(i).getTax_slab());

                    // getTotal is parsed as the tax-inclusive line total and split into tax and
                    // net. A total of 118 with slab 18 gives 18.0,100.0, shown as tax 18.0 and
                    // amount 118.0.
                    String taxSlab = calculateTaxAmount(Float.parseFloat(all_main.get(i).getTotal()), all_main.get(i).getTax_slab());
                    String[] taxArray = taxSlab.split(",");
                    taxAmount1.setText(taxArray[0]);
                    float lineTax = Float.parseFloat(taxArray[0]);
                    float amt = Float.parseFloat(taxArray[1]);
                    // The line amount is rebuilt from the two rounded parts, so it can differ from
                    // getTotal by the rounding of each part.
                    float totalamt = lineTax + amt;
                    amount1.setText("" + round(totalamt, 2));
                    rate1.setText("" + all_main.get(i).getRate());

                    //Total Tax Calculation
                    totalTaxesFinal += Float.parseFloat(taxArray[0]);
                    // totalTax collects net amounts, not taxes; the grand total row adds it to the
                    // tax total.
                    totalTax += Float.parseFloat(taxArray[1]);
                    totalAmount += totalamt;
                    totalAddDisc += all_main.get(i).getAdditional_discount();
                    scheme_disc1.setText("" + all_main.get(i).getScheme_discount());
                    totalSchemeDisc += all_main.get(i).getScheme_discount();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same striping as the unpriced table: even indexes are shaded.
                if (i % 2 == 0)
                    laymain.setBackgroundColor(ContextCompat.getColor(Outlet_order_summary_view.this, R.color.inactive));
                else
                    laymain.setBackgroundColor(ContextCompat.getColor(Outlet_order_summary_view.this, R.color.white));

                //Add up base unit value
                if (is_baseunit_applicable == 1) {
                    // Weight is added after the try, so it counts even for a row whose prices
                    // failed to parse.
                    total_weight += all_main.get(i).getTotal_weight();
                }

                // The header's visibility checks are repeated for every item row so that its cells
                // line up under the headers.
                if (flagScheme == 0) {
                    scheme_disc1.setVisibility(View.VISIBLE);
                    free_main1.setVisibility(View.GONE);
                }
                if (is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)) {
                    free_main1.setVisibility(View.GONE);
                    scheme1.setVisibility(View.GONE);
                    add_disc1.setVisibility(View.GONE);
                    scheme_disc1.setVisibility(View.GONE);
                } else if (is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0) {
                    per_disc1.setVisibility(View.GONE);
                }
                if (is_lotus == 1) {
                    free_main1.setVisibility(View.VISIBLE);
                    scheme_disc1.setVisibility(View.GONE);
                }

                details_lay_hr_under.addView(convertView1);
            }

            // Totals row. Only the tax-amount, amount and additional-discount cells start visible;
            // the checks below can still hide or show columns as in the header.
            LayoutInflater inflater3 = getLayoutInflater();
            View convertView3 = inflater3.inflate(R.layout.outlet_order_summary_item, null);
            TextView name3 = (TextView) convertView3.findViewById(R.id.name);
            TextView qty3 = (TextView) convertView3.findViewById(R.id.qty);
            TextView tax3 = (TextView) convertView3.findViewById(R.id.tax);
            TextView taxAmount3 = (TextView) convertView3.findViewById(R.id.taxAmount);
            TextView amount3 = (TextView) convertView3.findViewById(R.id.amount);
            TextView rate3 = (TextView) convertView3.findViewById(R.id.rate);
            TextView per_disc3 = (TextView) convertView3.findViewById(R.id.per_disc);
            TextView free_main3 = (TextView) convertView3.findViewById(R.id.free_qty);
            TextView scheme3 = (TextView) convertView3.findViewById(R.id.scheme);
            TextView add_disc3 = (TextView) convertView3.findViewById(R.id.add_disc);
            TextView scheme_disc3 = (TextView) convertView3.findViewById(R.id.scheme_discount);

            name3.setLayoutParams(params);
            rate3.setLayoutParams(params);
            qty3.setLayoutParams(params);
            tax3.setLayoutParams(params);
            taxAmount3.setLayoutParams(params);
            amount3.setLayoutParams(params);
            per_disc3.setLayoutParams(params);
            scheme3.setLayoutParams(params);
            add_disc3.setLayoutParams(params);
            free_main3.setLayoutParams(params);
            scheme_disc3.setLayoutParams(params);

            name3.setTypeface(name3.getTypeface(), Typeface.BOLD);
            tax3.setTypeface(tax3.getTypeface(), Typeface.BOLD);
            taxAmount3.setTypeface(taxAmount3.getTypeface(), Typeface.BOLD);
            qty3.setTypeface(qty3.getTypeface(), Typeface.BOLD);
            free_main3.setTypeface(qty3.getTypeface(), Typeface.BOLD);
            amount3.setTypeface(taxAmount3.getTypeface(), Typeface.BOLD);
            per_disc3.setTypeface(taxAmount3.getTypeface(), Typeface.BOLD);
            scheme3.setTypeface(tax3.getTypeface(), Typeface.BOLD);
            add_disc3.setTypeface(tax3.getTypeface(), Typeface.BOLD);
            scheme_disc3.setTypeface(tax3.getTypeface(), Typeface.BOLD);

            name3.setVisibility(View.INVISIBLE);
            tax3.setVisibility(View.INVISIBLE);
            qty3.setVisibility(View.INVISIBLE);
            rate3.setVisibility(View.INVISIBLE);
            free_main3.setVisibility(View.INVISIBLE);
            amount3.setVisibility(View.VISIBLE);
            taxAmount3.setVisibility(View.VISIBLE);
            scheme3.setVisibility(View.INVISIBLE);
            per_disc3.setVisibility(View.INVISIBLE);
            scheme_disc3.setVisibility(View.INVISIBLE);
            add_disc3.setVisibility(View.VISIBLE);

            // Each total is rounded to two places and prefixed with the currency symbol; tax
            // amounts 18.0 and 5.0 give the symbol followed by 23.0.
            taxAmount3.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view.this, "cur_code")) + round(totalTaxesFinal, 2));
            amount3.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view.this, "cur_code")) + round(totalAmount, 2));
            add_disc3.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view.this, "cur_code")) + round(totalAddDisc, 2));
            scheme_disc3.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view.this, "cur_code")) + round(totalSchemeDisc, 2));

            if (flagScheme == 0) {
                scheme_disc3.setVisibility(View.VISIBLE);
                free_main3.setVisibility(View.GONE);
            }
            if (is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)) {
                free_main3.setVisibility(View.GONE);
                scheme3.setVisibility(View.GONE);
                add_disc3.setVisibility(View.GONE);
                scheme_disc3.setVisibility(View.GONE);
            } else if (is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0) {
                per_disc3.setVisibility(View.GONE);
            }
            if (is_lotus == 1) {
                // With is_lotus 1, the free-quantity cell is made invisible here rather than
                // shown, so the column keeps its width but shows no total.
                free_main3.setVisibility(View.INVISIBLE);
                scheme_disc3.setVisibility(View.GONE);
            }

            details_lay_hr_under.addView(convertView3);

            // Grand total row. Only the amount cell shows, holding net plus tax, with the weight
            // in the quantity cell when base units apply.
            LayoutInflater inflater2 = getLayoutInflater();
            View convertView2 = inflater2.inflate(R.layout.outlet_order_summary_item, null);
            TextView name2 = (TextView) convertView2.findViewById(R.id.name);
            TextView rate2 = (TextView) convertView2.findViewById(R.id.rate);
            TextView qty2 = (TextView) convertView2.findViewById(R.id.qty);
            TextView tax2 = (TextView) convertView2.findViewById(R.id.tax);
            TextView taxAmount2 = (TextView) convertView2.findViewById(R.id.taxAmount);
            TextView amount2 = (TextView) convertView2.findViewById(R.id.amount);
            TextView scheme2 = (TextView) convertView2.findViewById(R.id.scheme);
            TextView free_main2 = (TextView) convertView2.findViewById(R.id.free_qty);
            TextView add_disc2 = (TextView) convertView2.findViewById(R.id.add_disc);
            TextView per_disc2 = (TextView) convertView2.findViewById(R.id.per_disc);
            TextView scheme_disc2 = (TextView) convertView2.findViewById(R.id.scheme_discount);

            name2.setLayoutParams(params);
            rate2.setLayoutParams(params);
            tax2.setLayoutParams(params);
            taxAmount2.setLayoutParams(params);
            qty2.setLayoutParams(params);
            amount2.setLayoutParams(params);
            add_disc2.setLayoutParams(params);
            per_disc2.setLayoutParams(params);
            scheme2.setLayoutParams(params);
            free_main2.setLayoutParams(params);
            scheme_disc2.setLayoutParams(params);

            name2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            rate2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            tax2.setTypeface(tax2.getTypeface(), Typeface.BOLD);
            taxAmount2.setTypeface(taxAmount2.getTypeface(), Typeface.BOLD);
            qty2.setTypeface(qty2.getTypeface(), Typeface.BOLD);
            amount2.setTypeface(amount2.getTypeface(), Typeface.BOLD);
            per_disc2.setTypeface(amount2.getTypeface(), Typeface.BOLD);
            scheme2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            add_disc2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            free_main2.setTypeface(name2.getTypeface(), Typeface.BOLD);
            scheme_disc2.setTypeface(name2.getTypeface(), Typeface.BOLD);

            name2.setVisibility(View.INVISIBLE);
            rate2.setVisibility(View.INVISIBLE);
            tax2.setVisibility(View.INVISIBLE);
            qty2.setVisibility(View.INVISIBLE);
            taxAmount2.setVisibility(View.INVISIBLE);
            amount2.setVisibility(View.VISIBLE);
            per_disc2.setVisibility(View.INVISIBLE);
            free_main2.setVisibility(View.INVISIBLE);
            scheme2.setVisibility(View.INVISIBLE);
            scheme_disc2.setVisibility(View.INVISIBLE);
            add_disc2.setVisibility(View.INVISIBLE);

            if (is_baseunit_applicable == 1) {
                qty2.setVisibility(View.VISIBLE);
                qty2.setText(getResources().getString(R.string.total_dash) + total_weight + " " + customer_base_unit);
            }

            // totalTax holds the net amounts and totalTaxesFinal the taxes, so their sum is the
            // tax-inclusive grand total; nets 100 and 50 with taxes 18 and 9 give 177.0.
            amount2.setText(Utils.getCurrency(SessionManager.getValue(Outlet_order_summary_view.this, "cur_code")) + round(totalTax + totalTaxesFinal, 2));

            // Same checks as above, except that with flagScheme 0 scheme discount stays invisible
            // rather than shown, since this row has no value for it.
            if (flagScheme == 0) {
                scheme_disc2.setVisibility(View.INVISIBLE);
                free_main2.setVisibility(View.GONE);
            }
            if (is_lotus == 0 && (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1)) {
                free_main2.setVisibility(View.GONE);
                scheme2.setVisibility(View.GONE);
                add_disc2.setVisibility(View.GONE);
                scheme_disc2.setVisibility(View.GONE);
            } else if (is_lotus == 0 && is_discount_percentage_enabled == 0 && is_discount_percentage_enabled_with_rate == 0) {
                per_disc2.setVisibility(View.GONE);
            }
            if (is_lotus == 1) {
                free_main2.setVisibility(View.INVISIBLE);
                scheme_disc2.setVisibility(View.GONE);
            }
            details_lay_hr_under.addView(convertView2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a tax-inclusive total into tax and net. net = total × 100 / (100 + tax_slab) and tax
     * = total − net, both rounded to two places and returned as tax,net. For total 112 and slab
     * 12, net is 100.0 and tax 12.0, giving 12.0,100.0; a slab of 0 gives tax 0.0. If rounding
     * throws, the empty string is returned and the caller's parse fails inside its own try. A slab
     * of -100 does this, because it makes net infinite and BigDecimal rejects that.
     */
    private String calculateTaxAmount(float total, float tax_slab) {
        float amount = total * 100 / (100 + tax_slab);
        float taxAmount = total - amount;
        try {
            taxAmount = round(taxAmount, 2);
            amount = round(amount, 2);
            return taxAmount + "," + amount;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Rounds half up through BigDecimal. The float is first widened to its exact binary value, so
     * a number stored just below a .5 step rounds down, and the result is turned back into a
     * float. Negative decimals throw IllegalArgumentException, and NaN or infinite input makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public float round(float number, int decimals) {
        if (decimals < 0) throw new IllegalArgumentException();
        BigDecimal bd = new BigDecimal(number);
        bd = bd.setScale(decimals, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    /**
     * Only the submit button is registered with this listener, so every click opens the remark
     * dialog.
     */
    @Override
    public void onClick(View v) {
        askForRemark();
    }


    /**
     * Decides whether to ask for an associate retailer before the emails. For is_doctor 0 or 2,
     * only is_doctor 2 with is_associate_mandatory_with_POB 2 shows the associate list; every
     * other case goes to AskEmails. For any other is_doctor, a mandatory value of 1 or 2 shows the
     * list. Otherwise a yes/no dialog lets the user add an associate or submit without one. So
     * is_doctor 0 with mandatory 2 skips the list.
     */
    private void nextProcess() {
        if (is_doctor == 0 || is_doctor == 2) {
            if (is_associate_mandatory_with_POB == 2 && is_doctor == 2) {
                showAssignedChemist();
            } else
                AskEmails();
        } else if (is_associate_mandatory_with_POB == 1 || is_associate_mandatory_with_POB == 2) {
            showAssignedChemist();
        } else {
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Outlet_order_summary_view.this);
                alertDialogBuilder.setTitle("");
                alertDialogBuilder.setMessage(R.string.do_you_want_to_add_ass_che_stoc_pob);
                alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.cancel();
                    showAssignedChemist();
                });
                alertDialogBuilder.setNegativeButton(R.string.no_submit_pob, (dialog, which) -> {
                    dialog.cancel();
                    AskEmails();
                });
                alertDialogBuilder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a radio list built from the asso_chemist JSON, with each button's view id set to the
     * record's id, so the checked id is the associate id itself. Submit with nothing checked does
     * nothing and the dialog stays open; a choice stores rid and rName and moves on to AskEmails.
     * Assign new closes the list and opens the retailer picker, whose result returns through
     * onActivityResult under ASSO.
     */
    private void showAssignedChemist() {
        final Dialog dialog = new Dialog(Outlet_order_summary_view.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.associated_chemist_popup);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        final RadioGroup radioGroup = dialog.findViewById(R.id.rg_list);
        TextView no_record_found = dialog.findViewById(R.id.hard_text_no_record);
        TextView assign_new = dialog.findViewById(R.id.assign_new);
        Button cancel = dialog.findViewById(R.id.cancel_ass);
        Button submit = dialog.findViewById(R.id.submit_ass);

        // Cancelling ends the chain; the order is not sent until the submit button is pressed
        // again.
        cancel.setOnClickListener(v -> dialog.cancel());

        // Without a network, the dialog stays open behind an error alert; with one, it closes
        // before the picker opens.
        assign_new.setOnClickListener(v -> {
            if (!ConnectionDetector.checkNetworkStatus(Outlet_order_summary_view.this)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Outlet_order_summary_view.this);
                alertDialogBuilder.setTitle("");
                alertDialogBuilder.setMessage(getResources().getString(R.string.internet_error));
                alertDialogBuilder.setPositiveButton(R.string.ok, (dialog1, which) -> dialog1.cancel());
                alertDialogBuilder.show();
            } else {
                dialog.cancel();
                showPopUpAssociatedChemist();
            }
        });

        submit.setOnClickListener(v -> {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            if (selectedId == -1) {
            } else {
                dialog.cancel();
                RadioButton radio = radioGroup.findViewById(selectedId);
                // The radio's id was set from the JSON id below, so it is the associate id.
                rid = radio.getId();
                rName = radio.getText().toString();
                Log.d(TAG, "Data Selected " + rid + " " + rName);
                AskEmails();
            }
        });

        // The no-record text is hidden once the array has at least one entry. A JSON error is
        // shown in an alert with the parser's message.
        try {
            JSONArray jsonArray = new JSONArray(asso_chemist);
            if (jsonArray.length() > 0)
                no_record_found.setVisibility(View.GONE);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RadioButton rb = new RadioButton(Outlet_order_summary_view.this);
                rb.setText(jsonObject.getString("firm_name"));
                rb.setId(jsonObject.getInt("id"));
                radioGroup.addView(rb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Helperfunctions.open_alert_dialog(Outlet_order_summary_view.this, "", e.getLocalizedMessage());
        }
    }

    /**
     * Checks the network again, then opens the retailer picker with from set to POB and the client
     * division id. The result comes back under ASSO.
     */
    private void showPopUpAssociatedChemist() {
        if (!ConnectionDetector.checkNetworkStatus(Outlet_order_summary_view.this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Outlet_order_summary_view.this);
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setMessage(getResources().getString(R.string.internet_error));
            alertDialogBuilder.setPositiveButton(R.string.ok, (dialog1, which) -> dialog1.cancel());
            alertDialogBuilder.show();
        } else {
            Intent i = new Intent(Outlet_order_summary_view.this, AssociateRetailer.class);
            i.putExtra("from", "POB");
            i.putExtra("client_division_id", client_division_id);
            startActivityForResult(i, ASSO);
        }
    }

    /**
     * Builds and posts the order. Each item becomes a JSON object in the data part. The rest of
     * the form carries the session ids, the remark and address, the associate choices, the emails,
     * the seniors flag, any signature files and the new attachments. A nonzero order_id switches
     * to the update endpoint. The reply decides the next screen, with the same branches as
     * OnTaskComplete, and any failure shows a retry alert.
     */
    private void submitData() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < all_main.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("drug_id", all_main.get(i).getDrug_id());
                jsonObject.put("scheme_id", all_main.get(i).getSchemeId());
                jsonObject.put("price", all_main.get(i).getTotal());
                jsonObject.put("pack", all_main.get(i).getPackaging());
                jsonObject.put("drug_code", all_main.get(i).getDrug_code());
                jsonObject.put("mrp", all_main.get(i).getMrp());
                jsonObject.put("tax_slab", all_main.get(i).getTax_slab());
                jsonObject.put("rate", all_main.get(i).getRate());
                jsonObject.put("net_qty", all_main.get(i).getTotal_quantity());
                jsonObject.put("additional_discount", all_main.get(i).getAdditional_discount());
                jsonObject.put("free_qty", all_main.get(i).getFree_quantity());
                // qty is sent as paid plus free quantity, so qty 10 with 2 free gives 12. If
                // getQty is not a whole number, parseInt throws and this item is left out of the
                // data array, because the put below is skipped.
                int total_qty = Integer.parseInt(all_main.get(i).getQty()) + all_main.get(i).getFree_quantity();
                jsonObject.put("qty", String.valueOf(total_qty));
                jsonObject.put("special_rate", "" + all_main.get(i).getSpecialRate());
                jsonObject.put("total_base_value", all_main.get(i).getTotal_weight());
                jsonObject.put("unit_value", all_main.get(i).getBase_unit_value());
                //Scheme: 0 means Free Quantity Disabled
                if (flagScheme == 1) {
                    // With flagScheme 1, the item's scheme discount is replaced by 0.
                    jsonObject.put("scheme_discount", "0");
                } else {
                    jsonObject.put("scheme_discount", all_main.get(i).getScheme_discount());
                }

                // A percentage of -1 is sent as 0.
                if (all_main.get(i).getPercentage() != -1)
                    jsonObject.put("discount_percent", all_main.get(i).getPercentage());
                else jsonObject.put("discount_percent", "0");

                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.w("-------->", "" + jsonArray.toString());

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("dbname", Db_name);
        builder.addFormDataPart("key", "YOUR_API_KEY");
        builder.addFormDataPart("remark", remarkStr);
        builder.addFormDataPart("shipping_address", ShippingAddStr);
        Log.w("shipping_address", ShippingAddStr);
        // Hold clients are flagged to the server by a minus in front of the outlet id.
        builder.addFormDataPart("outlet_id", isOnHold ? "-" + outletid : outletid);
        builder.addFormDataPart("is_doctor", is_doctor + "");
        builder.addFormDataPart("outlet_type_id", typeid);
        builder.addFormDataPart("mr_id", emp_id);
        builder.addFormDataPart("customer_code", customer_code);
        builder.addFormDataPart("institute_code", institute_code);
        builder.addFormDataPart("app_id", app_id);
        builder.addFormDataPart("data", jsonArray.toString());
        builder.addFormDataPart("added_by_userid", added_by_userid);
        // Both -1 and -2 mean no associate and are sent as 0; the untouched default of 0 is also
        // sent as 0.
        if ((rid == -2 || rid == -1))
            builder.addFormDataPart("associated_chemist_id", "0");
        else
            builder.addFormDataPart("associated_chemist_id", rid + "");
        if (rName == null)
            builder.addFormDataPart("associated_chemist_name", "");
        else if (rName.equals(""))
            builder.addFormDataPart("associated_chemist_name", "");
        else
            builder.addFormDataPart("associated_chemist_name", rName);

        // emails is the comma list built in AskEmails, or empty when that dialog never ran.
        if (stringBuilderEmail != null)
            builder.addFormDataPart("emails", stringBuilderEmail.toString());
        else
            builder.addFormDataPart("emails", "");

        // sid is -1 when the melvero picker returned no id. If the picker never ran, sid stays at
        // its default of 0 and is sent as is.
        if (sid == -1)
            builder.addFormDataPart("associated_melvero_id", "0");
        else
            builder.addFormDataPart("associated_melvero_id", String.valueOf(sid));
        if (sNaame == null)
            builder.addFormDataPart("associated_melvero_name", "");
        else if (sNaame.equals(""))
            builder.addFormDataPart("associated_melvero_name", "");
        else
            builder.addFormDataPart("associated_melvero_name", sNaame);

        // Concatenating the boolean gives the text true or false.
        builder.addFormDataPart("send_to_seniors", "" + is_seniors_check);

        //SIGNATURES
        if (sig_emp != null) {
            // A signature part is added only when its path is set and the file is on disk. It goes
            // under the name sig_emp or sig_firm, with the file's own name.
            Log.d("Signatures", "FilePath Emp Sig " + sig_emp);
            File fle = new File(sig_emp);
            if (fle.exists()) {
                RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), fle);
                builder.addFormDataPart("sig_emp", fle.getName(), reqFile);
            }
        }

        if (sig_firm != null) {
            Log.d("Signatures", "FilePath Firm Sig " + sig_firm);
            File fle = new File(sig_firm);
            if (fle.exists()) {
                RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), fle);
                builder.addFormDataPart("sig_firm", fle.getName(), reqFile);
            }
        }

        List<StockImagePoJo> imagePoJos = new ArrayList<StockImagePoJo>();

        // Attachments come from the imgArray extra. Only entries with id 0 are uploaded, as
        // files[] parts; entries with any other id are left out.
        ArrayList<StockImagePoJo> imgArray = getIntent().getParcelableArrayListExtra("imgArray");
        if (imgArray != null && imgArray.size() > 0) {
            for (StockImagePoJo imageObj : imgArray) {
                if (imageObj.getId() == 0) {
                    File file = new File(imageObj.getImagePath());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    builder.addFormDataPart("files[]", file.getName(), requestBody);
                }
            }
        }

        // The progress dialog cannot be dismissed by the user, and both callbacks close it before
        // anything else.
        final ProgressDialog progressDialog = new ProgressDialog(Outlet_order_summary_view.this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Log.w("-------->", "" + builder.toString());

        Call<String> generalCall;
        // order_id has to be added before build(), because the built body is fixed. A nonzero id
        // selects the update endpoint.
        if (order_id != 0) {
            builder.addFormDataPart("order_id", String.valueOf(order_id));
            MultipartBody requestBody = builder.build();
            Log.w("-------->", "" + requestBody.toString());
            generalCall = RetrofitService.getInstance().getService().updatePelvoLorOrderWithAttachment(requestBody);
        } else {
            MultipartBody requestBody = builder.build();
            Log.w("-------->", "" + requestBody.toString());
            generalCall = RetrofitService.getInstance().getService().submitPelvoLorOrderWithAttachment(requestBody);
        }


        // enqueue runs the request off the main thread. On Android, Retrofit delivers these
        // callbacks on the main thread, so the dialogs and toasts can be shown directly.
        generalCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                Log.w("PelvoLorOrder", "" + response.body());
                try {
                    String orderJsonResult = response.body();
                    JSONObject jsonObject = new JSONObject(orderJsonResult);

                    // Only status success counts. The message shown is msg_fr when the app
                    // language is fr and that key exists, otherwise msg.
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        if (Utils.GetLanguageSettings(Outlet_order_summary_view.this).equalsIgnoreCase("fr") && jsonObject.has("msg_fr"))
                            Toast.makeText(Outlet_order_summary_view.this, jsonObject.getString("msg_fr"), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(Outlet_order_summary_view.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();

                        // After a visit order, the RCPA prompt or the visit close follows.
                        // Otherwise the next screen depends on is_doctor and from.
                        if (from != null && from.equalsIgnoreCase("visit")) {
                            Log.d("from", "" + from);
                            showRCPA();
                        } else {
                            // For is_doctor 0: visit_firm opens the main drawer, and
                            // visit_chemist_meet returns RESULT_OK with the remarks and outlet id
                            // to the caller. Any other origin opens Firms. The new-task launches
                            // clear the task, which removes this activity without a finish call.
                            if (is_doctor == 0) {
                                if ("visit_firm".equalsIgnoreCase(from)) {
                                    Intent intent = new Intent(Outlet_order_summary_view.this, MainActivityDrawer.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else if ("visit_chemist_meet".equalsIgnoreCase(from)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("chemist_remark", chemist_remark);
                                    intent.putExtra("visit_remark", visit_remark);
                                    intent.putExtra("selected_outlet_id", outletid);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(Outlet_order_summary_view.this, Firms.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else if (is_doctor == 2) {
                                // is_doctor 2 returns to the main drawer; any other value opens
                                // ClientDrawer.
                                Intent intent = new Intent(Outlet_order_summary_view.this, MainActivityDrawer.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(Outlet_order_summary_view.this, ClientDrawer.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        // A non-success status, or any exception while reading the reply such as a
                        // missing status key, shows the same retry alert. The form values stay, so
                        // pressing submit again repeats the whole chain.
                        Helperfunctions.open_alert_dialog(Outlet_order_summary_view.this, "", getString(R.string.something_went_wrong_try_again));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Helperfunctions.open_alert_dialog(Outlet_order_summary_view.this, "", getString(R.string.something_went_wrong_try_again));
                }
            }

            // A network or conversion failure dismisses the progress dialog and shows the retry
            // alert.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.w("PelvoLor ttt ", "" + call.toString() + t.getMessage());
                progressDialog.dismiss();
                Helperfunctions.open_alert_dialog(Outlet_order_summary_view.this, "", getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    /**
     * Result handler for AsyncCalls tasks, with the same success handling as the callback in
     * submitData. The id is ignored, a non-success status does nothing, and a JSON error is only
     * printed.
     */
    @Override
    public void OnTaskComplete(String result, int id) {
        Log.w("OnTaskComplete", "" + result);
        try {
            JSONObject mainJson = new JSONObject(result);
            if (mainJson.getString("status").equalsIgnoreCase("success")) {
                if (Utils.GetLanguageSettings(Outlet_order_summary_view.this).equalsIgnoreCase("fr") && mainJson.has("msg_fr"))
                    Toast.makeText(Outlet_order_summary_view.this, mainJson.getString("msg_fr"), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(Outlet_order_summary_view.this, mainJson.getString("msg"), Toast.LENGTH_LONG).show();

                if (from != null && from.equalsIgnoreCase("visit")) {
                    Log.d("from", "" + from);
                    showRCPA();
                } else {
                    if (is_doctor == 0) {
                        if ("visit_firm".equalsIgnoreCase(from)) {
                            Intent intent = new Intent(Outlet_order_summary_view.this, MainActivityDrawer.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else if ("visit_chemist_meet".equalsIgnoreCase(from)) {
                            Intent intent = new Intent();
                            intent.putExtra("chemist_remark", chemist_remark);
                            intent.putExtra("visit_remark", visit_remark);
                            intent.putExtra("selected_outlet_id", outletid);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent(Outlet_order_summary_view.this, Firms.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else if (is_doctor == 2) {
                        Intent intent = new Intent(Outlet_order_summary_view.this, MainActivityDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(Outlet_order_summary_view.this, ClientDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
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
     * With is_show_rcpa 1, a non-cancelable dialog offers RCPA entry. Yes opens FirmsClient for
     * this outlet in a cleared task, with client_name RCPA and from 1; no closes the visit. Any
     * other value closes the visit at once.
     */
    private void showRCPA() {
        if (is_show_rcpa == 1) {
            //ShowDialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Outlet_order_summary_view.this);
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setMessage(R.string.add_rapa_confirm);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(R.string.yes_caps, (dialog, which) -> {
                dialog.cancel();
                Intent intent = new Intent(Outlet_order_summary_view.this, FirmsClient.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("client_id", outletid);
                intent.putExtra("client_division_id", client_division_id);
                intent.putExtra("client_name", "RCPA");
                intent.putExtra("from", 1);
                startActivity(intent);
            });
            alertDialogBuilder.setNegativeButton(R.string.no_caps, (dialog, which) -> {
                dialog.cancel();    /*Call CloseVisit*/
                CloseVisit();
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else CloseVisit();
    }

    /**
     * Returns to the main drawer in a cleared task, finishes this screen and shows a short
     * visit-closed toast.
     */
    private void CloseVisit() {
        Intent intent = new Intent(Outlet_order_summary_view.this, MainActivityDrawer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        Toast.makeText(Outlet_order_summary_view.this, getResources().getString(R.string.visit_closed), Toast.LENGTH_SHORT).show();
    }

    /**
     * If an AsyncCalls task exists, it is told the activity is finishing and then cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
    }

    /**
     * Resumes the submit chain after a picker or the signature screen. The branches are checked in
     * order and only the first match runs. An ASSO result other than OK or cancelled, and any
     * non-OK melvero result, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ASSO && resultCode == RESULT_OK) {
            Log.d("dataResult", data.getIntExtra("rid", -1) + " " + data.getStringExtra("rName"));
            // rid falls back to -1 when the picker omits it. -1 or -2 counts as no retailer, which
            // blocks the chain only when the associate is mandatory (setting 1); with setting 2,
            // rid -1 still goes on to AskEmails.
            rid = data.getIntExtra("rid", -1);
            rName = data.getStringExtra("rName");
            if ((rid == -1 || rid == -2) && is_associate_mandatory_with_POB == 1) {
                Helperfunctions.open_alert_dialog(Outlet_order_summary_view.this, "", getString(R.string.select_associat_retailer));
            } else {
                AskEmails();
            }
        } else if (requestCode == SIGNATURE && resultCode == RESULT_OK) {
            // Only the paths the screen returned are replaced, so an earlier path survives if this
            // round captured only the other signature. In Edit mode the view button is then
            // revealed.
            if (data.getExtras().containsKey("sig_emp"))
                sig_emp = data.getStringExtra("sig_emp");
            if (data.getExtras().containsKey("sig_firm"))
                sig_firm = data.getStringExtra("sig_firm");
            if ("Edit".equalsIgnoreCase(from))
                view_signature.setVisibility(View.VISIBLE);
        } else if (requestCode == SIGNATURE && resultCode != RESULT_OK) {

        } else if (requestCode == ASSO && resultCode == RESULT_CANCELED) {
            // A cancelled retailer picker blocks the order when the associate is mandatory.
            // Otherwise the user confirms submitting without one, and No leaves the screen as it
            // is.
            if (is_associate_mandatory_with_POB == 1) {
                Helperfunctions.open_alert_dialog(Outlet_order_summary_view.this, "", getString(R.string.select_associat_retailer));
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Outlet_order_summary_view.this);
                alertDialogBuilder.setTitle("");
                alertDialogBuilder.setMessage(R.string.submit_pob_alert);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.cancel();
                    AskEmails();
                });
                alertDialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());
                alertDialogBuilder.show();
            }
        } else if (requestCode == ASSOtockist && resultCode == RESULT_OK) {
            Log.d("dataResult", data.getIntExtra("rid", -1) + " " + data.getStringExtra("rName"));
            // The melvero picker also returns its choice under the keys "rid" and "rName". Here
            // they are stored in sid and sNaame.
            sid = data.getIntExtra("rid", -1);
            sNaame = data.getStringExtra("rName");
            // -1 means the picker returned no melvero id, and an alert stops the submit. Any other
            // id posts the order at once, with no email dialog, because this path is reached only
            // when that dialog is turned off.
            if (sid == -1) {
                Helperfunctions.open_alert_dialog(Outlet_order_summary_view.this, "", getString(R.string.select_associat_melvero));
            } else {
                submitData();
            }
        }
    }

    /**
     * Email step, reached from nextProcess, the associate list and the retailer-picker results. It
     * ends in submitData, either directly, through the melvero picker, or from its own dialog.
     */
    void AskEmails() {
        // The email dialog is skipped only when both the lotus setting and the order-email setting
        // are 0. In that case the order is submitted at once, or it goes first through the
        // melvero picker.
        if (is_lotus == 0 && is_order_email == 0) {
            if (is_doctor == 0 && is_associate_melvero == 1) {                                           //Associate Melvero Condition
                Log.d(TAG, "redirect to Melvero association");
                boolean isRedirectAve = false;
                // The melvero picker is shown only for client type 0 with melvero association
                // on, and only when the outlet's typename is Retailer or Chemist. Every other case
                // submits straight away.
                if(bundle != null && bundle.containsKey("typename") && (bundle.getString("typename").equalsIgnoreCase("Retailer") || bundle.getString("typename").equalsIgnoreCase("Chemist"))) {
                    isRedirectAve = true;
                }

                // The picker gets the outlet id and type id, and its answer returns under
                // ASSOtockist.
                Intent i = new Intent(Outlet_order_summary_view.this, AssociateMelvero.class);
                i.putExtra("outlet_id",outletid);
                i.putExtra("outlet_type_id",typeid);
                if (isRedirectAve)
                    startActivityForResult(i, ASSOtockist);
                else
                    submitData();
            } else {
                submitData();
            }
            return;
        }
        // Email dialog: back and outside taps cannot dismiss it. It starts with one email row and
        // suggests the emails saved in the set preference.
        final Dialog dialog = new Dialog(Outlet_order_summary_view.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_email_salesorder_layout);
        dialog.setCancelable(false);

        final LinearLayout main_layout_email = dialog.findViewById(R.id.main_layout_email);
        Button cancel = dialog.findViewById(R.id.cancel);
        Button submit = dialog.findViewById(R.id.submit);
        final CheckBox seniors_check = dialog.findViewById(R.id.seniors_check);
        FloatingActionButton add_more_emails = dialog.findViewById(R.id.add_more_emails);

        final View convertView = getLayoutInflater().inflate(R.layout.add_email_row_pop_up, null);
        AutoCompleteTextView auto_email = (AutoCompleteTextView) convertView.findViewById(R.id.email);
        ArrayList<String> listItems = new ArrayList<String>();
        listItems.addAll(sharedpreferences.getStringSet("set", new HashSet<>()));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Outlet_order_summary_view.this, android.R.layout.select_dialog_item, listItems);
        // Threshold 1 shows suggestions after the first typed character.
        auto_email.setThreshold(1);
        auto_email.setAdapter(adapter);
        main_layout_email.addView(convertView);

        // Each added row gets its own adapter over a fresh copy of the saved emails, read when the
        // row is added.
        add_more_emails.setOnClickListener(v -> {
            View convertView1 = getLayoutInflater().inflate(R.layout.add_email_row_pop_up, null);
            AutoCompleteTextView auto_email1 = (AutoCompleteTextView) convertView1.findViewById(R.id.email);
            ArrayList<String> listItems1 = new ArrayList<String>();
            listItems1.addAll(sharedpreferences.getStringSet("set", new HashSet<>()));
            ArrayAdapter<String> adapter1 = new ArrayAdapter<>(Outlet_order_summary_view.this, android.R.layout.select_dialog_item, listItems1);
            auto_email1.setThreshold(1);
            auto_email1.setAdapter(adapter1);
            main_layout_email.addView(convertView1);
        });

        // Cancel closes the dialog without submitting; the order can then be sent only by starting
        // again from the submit button.
        cancel.setOnClickListener(v -> {
            dialog.cancel();
        });

        // Created when the dialog opens and cleared at each submit press, so a repeated press
        // rebuilds the list from scratch.
        stringBuilderEmail = new StringBuilder();
        submit.setOnClickListener(v -> {
            stringBuilderEmail.setLength(0);
            for (int i = 0; i < main_layout_email.getChildCount(); i++) {
                View mainView = main_layout_email.getChildAt(i);
                AutoCompleteTextView auto_email1 = (AutoCompleteTextView) mainView.findViewById(R.id.email);
                if (ServiceHandler.isEmailValid(auto_email1.getText().toString().trim()) || auto_email1.getText().toString().trim().isEmpty()) {
                    Log.d("stringBuilderEmail", "" + auto_email1.getText().toString().trim());
                    if (stringBuilderEmail.length() > 0) stringBuilderEmail.append(",");
                    stringBuilderEmail.append(auto_email1.getText().toString().trim());
                    Log.d("stringBuilderEmail", "" + stringBuilderEmail.toString());
                    // The checkbox is read inside the loop, so its state is taken as soon as one
                    // row passes.
                    is_seniors_check = seniors_check.isChecked();

                    // The stored set is copied before the add, which leaves the set returned by
                    // getStringSet unmodified. The untrimmed text is saved, and commit writes
                    // synchronously before the next row is read.
                    Set<String> set = new HashSet<>(sharedpreferences.getStringSet("set", new HashSet<>()));
                    set.add(auto_email1.getText().toString());
                    SharedPreferences.Editor prefEditor = sharedpreferences.edit();
                    Log.d("setEmail", "Size " + set.size());
                    prefEditor.remove("set");
                    prefEditor.putStringSet("set", set);
                    prefEditor.commit();

                    Log.d("setEmail", "Size pref" + sharedpreferences.getStringSet("set", new HashSet<>()));
                } else {
                    // An invalid row stops the loop with a toast and keeps the dialog open; rows
                    // before it have already been saved to the suggestions.
                    Toast.makeText(Outlet_order_summary_view.this, getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached only when every row has passed.
            dialog.cancel();
            submitData();
        });

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Reads each comma-separated image path and joins the Base64 of each re-encoded JPEG with
     * commas. Files over 1000 KB, by integer division, are decoded at half size and compressed at
     * quality 50; 2,048,000 bytes is 2000 KB. Smaller files keep full size at quality 100. Missing
     * files are logged and skipped. Exceptions and OutOfMemoryError are caught per file, so one
     * bad image does not stop the others. Base64.DEFAULT wraps the output with newlines.
     */
    private String getBase64(String strArray) {
        String[] imgPath = strArray.split(",");
        Bitmap bm = null;
        String base64str = "";
        for (int i = 0; i < imgPath.length; i++) {
            try {
                File file = new File(imgPath[i]);
                if (file.exists()) {
                    Long length = file.length();
                    length = length / 1024;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    if (length > 1000)
                        options.inSampleSize = 2;
                    else options.inSampleSize = 1;

                    bm = BitmapFactory.decodeFile(imgPath[i], options);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (length > 1000) {
                        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    } else bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] b = baos.toByteArray();
                    if (i == 0)
                        base64str = Base64.encodeToString(b, Base64.DEFAULT);
                    else
                        base64str = base64str + "," + Base64.encodeToString(b, Base64.DEFAULT);
                } else
                    Log.d("FilImagesUriExpes", "FileNotExist");
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return base64str;
    }

    /**
     * Opens the remark and shipping dialog, the first step after the submit button. The shipping
     * section shows only when is_shipping_address_required is 1. It shows the first loaded
     * address, or No Address Found, with a More button only when there are two or more addresses.
     * The checkbox copies the shown address into the editable field and clears the field when
     * unticked. Cancel just closes; submit stores remarkStr and ShippingAddStr and calls
     * nextProcess.
     */
    private void askForRemark() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = alertBuilder.create();

        View view = LayoutInflater.from(this).inflate(R.layout.remark_layout, null);
        alertDialog.setView(view);

        LinearLayout shippingAddressLo = view.findViewById(R.id.shippingAddLayout);
        TextView moreBtn = view.findViewById(R.id.moreAddBtn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForMoreAddress();
            }
        });
        moreBtn.setVisibility(View.GONE);

        currentAddress = view.findViewById(R.id.currentAddress);
        // With no addresses, the stored address is cleared, so an earlier choice is not sent.
        if (ShippingAddList.size() > 0) {
            currentAddress.setText(ShippingAddList.get(0));
            if (ShippingAddList.size() > 1)
                moreBtn.setVisibility(View.VISIBLE);
        } else {
            currentAddress.setText("No Address Found");
            ShippingAddStr = "";
        }

        EditText address = view.findViewById(R.id.address);
        CheckBox sameAddCb = view.findViewById(R.id.sameAddCb);
        sameAddCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    address.setText(currentAddress.getText().toString());
                } else
                    address.setText("");
            }
        });

        EditText remarkEt = view.findViewById(R.id.remarkEt);
        TextView cancelBtn = view.findViewById(R.id.cancelBtn);
        TextView submitBtn = view.findViewById(R.id.submitBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkStr = remarkEt.getText().toString();
                // The listed address is used when the checkbox is ticked, when the typed field is
                // empty, or when a shipping address is not required. Only otherwise is the typed
                // address used. With no addresses on file, an empty address is sent in place of
                // the listed text.
                if (sameAddCb.isChecked() || address.getText().toString().equals("") || is_shipping_address_required == 0)
                    ShippingAddStr = ShippingAddList.size() > 0 ? currentAddress.getText().toString() : "";
                else ShippingAddStr = address.getText().toString();
                alertDialog.dismiss();

                nextProcess();
            }
        });

        if (is_shipping_address_required == 1) {
            shippingAddressLo.setVisibility(View.VISIBLE);
        } else {
            shippingAddressLo.setVisibility(View.GONE);
        }

        alertDialog.show();
    }

    /**
     * Shows a single-choice list of all loaded addresses, preselecting the index saved in the
     * address view's tag, or 0. The choice is kept in a one-element array so the click listener
     * can change it. OK shows the chosen address and stores its index in the tag; closing without
     * OK keeps the previous one.
     */
    private void askForMoreAddress() {
        CharSequence[] sequences = ShippingAddList.toArray(new CharSequence[ShippingAddList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(Outlet_order_summary_view.this);
        builder.setTitle(R.string.address);
        final int[] selectItem = {0};
        if (currentAddress.getTag() != null)
            selectItem[0] = (int) currentAddress.getTag();

        builder.setSingleChoiceItems(sequences, selectItem[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectItem[0] = which;
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentAddress.setText(ShippingAddList.get(selectItem[0]));
                currentAddress.setTag(selectItem[0]);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fills ShippingAddList from the addressStr extra, a JSON array of objects with an address
     * field. A missing extra or bad JSON is printed, and the list stays empty or holds the entries
     * read before the error. If none were read, the remark dialog shows No Address Found.
     */
    private void getAddressByWorkOrder() {
        try {
            JSONArray jsonAddress = new JSONArray(getIntent().getStringExtra("addressStr"));
            for (int i = 0; i < jsonAddress.length(); i++) {
                JSONObject object = jsonAddress.getJSONObject(i);
                ShippingAddList.add(object.getString("address"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
