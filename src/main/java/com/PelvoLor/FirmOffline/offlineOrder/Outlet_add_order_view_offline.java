/*
 * Builds an offline order for one outlet. It loads the products, with the margins for this outlet
 * type, from the local SQLite database and shows them in a searchable list where quantities and
 * discount percentages are typed per row. A pop-up attaches a promotional scheme to a row. Intent
 * extras and shared preferences are read first, and the preference flags then pick one of three
 * pricing modes that loading, binding and totalling all follow. Every edit lands on the drugTodo
 * objects held in the all list, which filtered views share. Submitting copies the rows that have a
 * quantity, along with the attached images and visit data, to the summary screen.
 */
package com.PelvoLor.FirmOffline.offlineOrder;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.SchemeToDo;
import com.PelvoLor.StockImagePoJo;
import com.PelvoLor.ViewpagerClient;
import com.PelvoLor.drugTodo;
import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.utils.CakePermission.CakePermission;
import com.utils.CakePermission.PermissionListener;
import com.utils.FileUtils;
import com.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, async-result and search-query listener, so the submit button,
 * finished background calls and typed search text all come back to methods of this class.
 */
public class Outlet_add_order_view_offline extends AppCompatActivity implements View.OnClickListener, ApiCallInterface,
        SearchView.OnQueryTextListener {
    /**
     * Assigned only in onCreateOptionsMenu, so the scheme pop-up's submit resets it inside a
     * try/catch in case the menu has not been built yet.
     */
    SearchView searchView;
    private String Db_name;
    private String outletid;
    private String institute_code;
    private String customer_code;
    /**
     * Session division id, read before the extras so getBundleData can parse it as the fallback
     * when the intent carries no client_division_id.
     */
    private String division;
    private RecyclerView mRecyclerView;
    /**
     * Outlet type id from the intent, bound as the outlet_type_id of the margin join in fetchDrug.
     */
    private String typeid;
    MyRecyclerAdapter_open adapter;
    AsyncCalls asyncCalls;
    /**
     * Filtered subset rebuilt by filter on every query change; it holds the same drugTodo objects
     * as all, so edits made while filtered also change all.
     */
    ArrayList<drugTodo> search_arr = new ArrayList<>();
    /**
     * Master product list in load order; each item's actual index equals its position here, which
     * lets a tapped row in the filtered list be mapped back to this list.
     */
    ArrayList<drugTodo> all = new ArrayList<>();
    /**
     * Rebuilt on each submit with copies of the rows whose quantity is neither "0" nor blank; this
     * is what reaches the summary screen.
     */
    ArrayList<drugTodo> all_main = new ArrayList<>();
    /**
     * Choices for the scheme spinner; fetchScheme and parseSchemeData always put a "Select Scheme"
     * placeholder with id "0" at index 0.
     */
    ArrayList<SchemeToDo> Scheme = new ArrayList<>();
    /**
     * Index into all of the product whose scheme pop-up is open, set by the row click before
     * fetchScheme runs.
     */
    private int position = 0;
    /**
     * Scheme chosen in the pop-up spinner; schemeQty stays "0" while the placeholder is selected,
     * which tells the pop-up's text watchers to skip recalculation.
     */
    String schemeQty = "";
    String freeItem = "";
    String schemeId = "";
    String schemeName = "";
    private ImageView cloud;
    /**
     * Read from calculate_free_item. When it is 1, scheme benefits are shown as free units and the
     * scheme discount is 0. When it is 0, the free units are valued at the row rate and subtracted
     * as money. is_lotus forces it to 1 once the pop-up opens.
     */
    int flagScheme = 1;
    Bundle bundle;
    String from, app_id, asso_chemist;
    int is_doctor, client_division_id;
    String signature_array;
    String image_array;
    /**
     * Stays 0 unless the intent carries order_id; a non-zero value makes parseDrugData prefill
     * rows from oldOrder.
     */
    int order_id;
    String order_details;
    /**
     * Lines of the order being edited, keyed by drug_id; created only when the order_id extra is
     * present.
     */
    HashMap<Integer, JSONObject> oldOrder;
    /**
     * Images attached to the order: those read from the image_array extra keep their stored id,
     * and those picked from the gallery get id 0. The list goes both to the image viewer and to
     * the summary screen.
     */
    ArrayList<StockImagePoJo> mImgArrayList = new ArrayList<>();
    TextView imgTxt;
    String assigned_outlet_type_id = "";
    /**
     * Switches base-unit weight display; customer_base_unit is the unit label printed after each
     * row's weight.
     */
    int is_baseunit_applicable;
    String customer_base_unit;
    int is_order_price_enabled;
    /**
     * Pricing-mode switches. With-rate is tested before plain percentage everywhere, so it wins
     * when both are 1. In either mode the row rate is pre-tax and a discount percentage field is
     * shown.
     */
    int is_discount_percentage_enabled, is_discount_percentage_enabled_with_rate;
    int is_lotus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outlet_order_list_view);

        // Order matters here: session data must be read first because getBundleData falls back to
        // the session division. The extras must be read before initView because that method shows
        // the image count and runs fetchDrug with typeid and client_division_id.
        getSessionData();
        getBundleData();
        initView();

    }

    private void getBundleData() {
        Bundle extras = getIntent().getExtras();
        // Kept in a field because onClick later reads chemist_remark, visit_remark and typename
        // from it.
        bundle = extras;
        if (extras != null) {
            outletid = extras.getString("outletid");
            typeid = extras.getString("typeid");
            is_doctor = extras.getInt("is_doctor");
            customer_code = extras.getString("customer_code");
            institute_code = extras.getString("institute_code");
            assigned_outlet_type_id = bundle.getString("assigned_outlet_type_id");
            from = extras.getString("from");

            // An explicit division from the intent wins; otherwise the session division string is
            // parsed to an int.
            if (bundle.containsKey("client_division_id"))
                client_division_id = extras.getInt("client_division_id");
            else
                client_division_id = Integer.parseInt(division);

            Log.d("NewCheck", "outlet add order " + client_division_id);

            // An app_id of "0" is forwarded when the caller gives none.
            if (bundle.containsKey("app_id"))
                app_id = extras.getString("app_id");
            else
                app_id = "0";

            // The order_id key marks editing an existing order: its images, signature and line
            // items are loaded so the list and summary can start from them.
            if (bundle.containsKey("order_id")) {
                order_id = extras.getInt("order_id");
                order_details = extras.getString("order_details");
                signature_array = extras.getString("signature_array");
                // Each image entry needs an id and a file_path. Any parse failure is logged, and
                // the images read before it stay in the list.
                try {
                    image_array = extras.getString("image_array");
                    JSONArray jsonArray = new JSONArray(image_array);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        StockImagePoJo pojo = new StockImagePoJo();
                        pojo.setId(object.getInt("id"));
                        pojo.setImagePath(object.getString("file_path"));
                        mImgArrayList.add(pojo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                oldOrder = new HashMap<>();
                try {
                    // Each order line is indexed by its drug_id; if two lines share a drug_id, the
                    // later one replaces the earlier.
                    JSONArray hit = new JSONArray(order_details);
                    for (int i = 0; i < hit.length(); ++i) {
                        JSONObject sku_data = hit.getJSONObject(i);
                        int id = sku_data.getInt("drug_id");
                        oldOrder.put(id, sku_data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d("ArrayToSend offline", "At Visit outlet " + app_id + " " + customer_code + " " + institute_code);
        }
    }

    private void getSessionData() {
        // All flags default to 0 when absent, so a missing preference means the feature is off and
        // plain pricing is used.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Db_name = prefs.getString("dbname", "");
        division = SessionManager.getValue(this, "division_id");
        flagScheme = prefs.getInt("calculate_free_item", 0);
        is_baseunit_applicable = prefs.getInt("is_baseunit_applicable", 0);
        customer_base_unit = prefs.getString("customer_base_unit", "");
        is_order_price_enabled = prefs.getInt("is_order_price_enabled", 0);
        is_discount_percentage_enabled = prefs.getInt("is_discount_percentage_enabled", 0);
        is_lotus = prefs.getInt("is_lotus", 0);
        is_discount_percentage_enabled_with_rate = prefs.getInt("is_discount_percentage_enabled_with_rate", 0);
        Log.d("is_base", is_discount_percentage_enabled + " " + is_discount_percentage_enabled_with_rate + " " + is_lotus);
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.txt);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        toolbar_title.setVisibility(View.VISIBLE);

        // On tablets the title takes its size from the pop-up header dimension.
        if (isTablet)
            toolbar_title.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        toolbar_title.setText(R.string.add_order);
        setTitle("");

        mRecyclerView = findViewById(R.id.cardList);
        cloud = findViewById(R.id.cloud);
        LinearLayoutManager linLayoutManager = new LinearLayoutManager(Outlet_add_order_view_offline.this);
        mRecyclerView.setLayoutManager(linLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The add icon is hidden. onClick never checks which view was tapped, so any registered
        // view would submit; only the submit button is visible.
        ImageView add = findViewById(R.id.add);
        add.setOnClickListener(this);
        add.setVisibility(View.GONE);
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        submit.setVisibility(View.VISIBLE);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        LinearLayout attachmentLayout = findViewById(R.id.attachmentLayout);
        attachmentLayout.setVisibility(View.VISIBLE);
        imgTxt = findViewById(R.id.imgTxt);
        // The label shows the count of images already attached, for example "2 Image(s) added -
        // View Images", and is blank when there are none.
        if (mImgArrayList.size() > 0)
            imgTxt.setText(mImgArrayList.size() + " Image(s) added - View Images");
        else
            imgTxt.setText("");
        imgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer opens only when at least one image exists; its result is handled by
                // someActivityResultLauncher.
                if (mImgArrayList.size() > 0) {
                    Intent intent = new Intent(Outlet_add_order_view_offline.this, ViewpagerClient.class);
                    intent.putExtra("img_array", mImgArrayList);
                    someActivityResultLauncher.launch(intent);
                }
            }
        });
        ImageView attachment = findViewById(R.id.attachment);
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachment();

            }
        });
        // Runs last because it sets the adapter on mRecyclerView, which is found above.
        fetchDrug();
    }

    private void attachment() {
        // Storage permission is requested first. The picker then allows several images at once,
        // and its result goes to someGalleryResultLauncher.
        CakePermission.create().requestStorage().setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                someGalleryResultLauncher.launch(intent);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Helperfunctions.open_alert_dialog(Outlet_add_order_view_offline.this, "",
                        getString(R.string.permission_denied));
            }
        }).check();
    }

    /**
     * Both launchers are registered as field initializers, so registration happens while the
     * activity is being created, before it starts, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    if (data != null) {
                        // The viewer reports which image index to delete, and that entry is
                        // removed from mImgArrayList before the count label is refreshed.
                        int index_delete = data.getIntExtra("index_delete", -1);
                        if (index_delete != -10000 && mImgArrayList != null) {
                            mImgArrayList.remove(index_delete);
                            if (mImgArrayList.size() > 0)
                                imgTxt.setText(mImgArrayList.size() + " Image(s) added - View Images");
                            else
                                imgTxt.setText("");
                        }
                    }
                }
            });

    ActivityResultLauncher<Intent> someGalleryResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        FileUtils fileUtils = new FileUtils(getApplicationContext());
                        // When several images are picked they arrive as ClipData. A single pick
                        // arrives as the intent's data URI instead, so both shapes are handled.
                        if (data.getClipData() != null) {
                            int count = data.getClipData().getItemCount();
                            for (int i = 0; i < count; i++) {
                                Uri imageUri = data.getClipData().getItemAt(i).getUri();
                                Log.w(">>>>>>>>>>>>>> mutiple", " " + fileUtils.getPath(imageUri));
                                StockImagePoJo imagePojo = new StockImagePoJo();
                                // Id 0 marks a newly picked local image, as distinct from those
                                // loaded from image_array with a stored id.
                                imagePojo.setId(0);
                                imagePojo.setImagePath(fileUtils.getPath(imageUri));
                                imagePojo.setUri(imageUri);
                                mImgArrayList.add(imagePojo);
                            }
                        } else {
                            Uri imageUri = data.getData();
                            Log.w(">>>>>>>>>>>>>> single", " " + fileUtils.getPath(imageUri));
                            StockImagePoJo imagePojo = new StockImagePoJo();
                            imagePojo.setId(0);
                            imagePojo.setImagePath(fileUtils.getPath(imageUri));
                            imagePojo.setUri(imageUri);
                            mImgArrayList.add(imagePojo);
                        }
                        if (mImgArrayList.size() > 0)
                            imgTxt.setText(mImgArrayList.size() + " Image(s) added - View Images");
                        else
                            imgTxt.setText("");
                    }
                }
            });

    protected void fetchDrug() {
        DataBaseHelper dbh = new DataBaseHelper(getBaseContext());
        SQLiteDatabase sqld = dbh.getReadableDatabase();
        // The LEFT JOIN keeps drugs that have no margin row for this outlet type, and IFNULL gives
        // them a finalPrice of 0. GROUP BY d.drug_id keeps one row per drug even when several
        // margin rows match.
        String query = "SELECT d.* , IFNULL(dm.margin, 0) as finalPrice  FROM drug d LEFT JOIN drug_margin dm ON d.drug_id = dm.drug_id AND dm.outlet_type_id = ? WHERE d.division_id = ? GROUP BY d.drug_id";
        Log.w("fetchDrug >>>>", query);
        Cursor c = sqld.rawQuery(query, new String[]{String.valueOf(typeid), String.valueOf(client_division_id)});
        try {
        if (c.moveToFirst()) {
            int i = 0;
            do {
                String id = c.getString(c.getColumnIndex("id"));
                String drug_id = c.getString(c.getColumnIndex("drug_id"));
                String drug_name = c.getString(c.getColumnIndex("drug_name"));
                String drug_code = c.getString(c.getColumnIndex("drug_code"));
                String drug_mrp = c.getString(c.getColumnIndex("drug_mrp"));
                String drug_rate = c.getString(c.getColumnIndex("drug_rate"));
                String packaging = c.getString(c.getColumnIndex("packaging"));
                String base_unit = c.getString(c.getColumnIndex("base_unit"));
                String base_unit_value = c.getString(c.getColumnIndex("base_unit_value"));
                String tax_slab = c.getString(c.getColumnIndex("tax_slab"));
                String finalPrice = c.getString(c.getColumnIndex("finalPrice"));

                // Missing numeric columns become "0" so the Float and Double parsing below gets a
                // number.
                if (drug_mrp == null || drug_mrp.equals("")) {
                    drug_mrp = "0";
                }
                if (finalPrice == null || finalPrice.equals("")) {
                    finalPrice = "0";
                }
                if (tax_slab == null || tax_slab.equals("")) {
                    tax_slab = "0";
                }
                if (base_unit_value == null || base_unit_value.equals("")) {
                    base_unit_value = "0";
                }
                // finalPrice (the margin) is the starting rate, and the branch below turns it into
                // rate, initial rate and rate without tax according to the pricing mode.
                float ini = 0;
                Float mrp = Float.parseFloat(drug_mrp);
                Float finalpricedb = Float.parseFloat(finalPrice);
                Float finalPriceValue = Float.parseFloat(finalPrice);
                Float taxvalue = Float.parseFloat(tax_slab);
                Float initial_rate = Float.parseFloat(finalPrice);
                float rate_without_tax = 0.0f;
                if (packaging == null)
                    packaging = "";
                // With-rate mode strips tax out of the margin price. For example, finalPrice 112
                // with tax_slab 12 gives 112*100/112 = 100.0, which becomes both rate and
                // initial_rate. The list then shows 112 as the rate with tax.
                if (is_discount_percentage_enabled_with_rate == 1) {
                    ini = (((finalpricedb * 100) / (100 + taxvalue)));
                    Log.d("rate_mrp", "ini" + finalpricedb + " " + ini + " " + taxvalue);
                    finalpricedb = round(ini, 2);
                    initial_rate = finalpricedb;
                    rate_without_tax = 0;
                } else if (is_discount_percentage_enabled == 1) {
                    finalPriceValue = mrp;
                    ini = (((mrp * 100) / (100 + taxvalue)));
                    mrp = round(ini, 2);
                    finalpricedb = round(ini, 2);
                    initial_rate = finalpricedb;
                    Log.d("rate_mrp111", "ini" + finalpricedb + " " + ini + " " + taxvalue);
                    rate_without_tax = 0;

                } else {
                    // Plain mode keeps the margin price as the rate, for example 112, and only
                    // computes the tax-free figure for display: 112*100/112 = 100.0.
                    rate_without_tax = (((finalpricedb * 100) / (100 + taxvalue)));
                    rate_without_tax = round(rate_without_tax, 2);

                }
                double base_unit_value_n = Double.parseDouble(base_unit_value);
                // i is stored as the actual index, matching this item's position in all; the row
                // click relies on it to set position.
                drugTodo displayData = new drugTodo(drug_name, drug_id, mrp, finalpricedb, packaging, false,
                        "", "0", taxvalue, "", "0", "0", "0", drug_code, i, 0, 0, 0, 0, 0.0, base_unit_value_n, -1, initial_rate);
                displayData.setFinalPrice(finalPriceValue);
                Log.d("rate_mrp_check", "" + drug_name + " finalPrice" + finalPriceValue + " rate_without_tax " + rate_without_tax + " initial_rate " + initial_rate);
                displayData.setRate_without_tax(rate_without_tax);
                all.add(displayData);
                i++;
            } while (c.moveToNext());
        }
        } finally {
            c.close();
            sqld.close();
            dbh.close();
        }
        // The adapter is set only when at least one drug was loaded; otherwise the list is left
        // without an adapter.
        if (all.size() > 0) {
            adapter = new MyRecyclerAdapter_open(this, all);
            mRecyclerView.setAdapter(adapter);
        }
    }

    protected void fetchScheme(String scheme_id) {
        DataBaseHelper dbh = new DataBaseHelper(getBaseContext());
        SQLiteDatabase sqld = dbh.getReadableDatabase();
        // Dates are formatted as yyyy-MM-dd. In that form, string comparison in SQL orders dates
        // the same way as calendar order.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        String toDateString = (dateFormat.format(date));

        String StartDate = toDateString.trim();
        String EndDate = toDateString.trim();
        // scheme_product.drug_id can hold a comma-separated list. For id 17, the four patterns
        // match "17", "4,17", "17,9" and "4,17,9", but not "170".
        String check_drug_id = " (scheme_product.drug_id=? or scheme_product.drug_id LIKE '%,' || ?" +
                " or" + "  scheme_product.drug_id LIKE ? || ',%' or scheme_product.drug_id LIKE '%,' || ? || ',%') ";
        // Only active schemes whose start date is on or before today and whose end date is on or
        // after today are returned, highest server_id first.
        String query = "SELECT * FROM scheme, scheme_product " +
                "WHERE scheme.server_id=scheme_product.scheme_id AND " + check_drug_id +
                " AND scheme.is_active=1 " +
                "AND scheme.start_date<=? AND scheme.end_date>=?" +
                " ORDER BY scheme.server_id DESC";
        Log.w("scheme >>>>", query);
        String drugIdArg = String.valueOf(scheme_id);
        // The drug id is bound four times, once per pattern, then today's date twice for the start
        // and end bounds.
        Cursor c = sqld.rawQuery(query, new String[]{drugIdArg, drugIdArg, drugIdArg, drugIdArg, StartDate, EndDate});
        Scheme = new ArrayList<>();
        // The list is rebuilt with the placeholder first, so spinner index 0 always means no
        // scheme.
        SchemeToDo firstElement = new SchemeToDo("Select Scheme", "0", "0", "0");
        Scheme.add(firstElement);
        if (c.moveToFirst()) {
            do {
                String scheme_name = c.getString(c.getColumnIndex("scheme_name"));
                String schemeId = c.getString(c.getColumnIndex("scheme_id"));
                String scheme_quantity = c.getString(c.getColumnIndex("scheme_quantity"));
                String no_of_free_items = c.getString(c.getColumnIndex("no_of_free_items"));
                SchemeToDo displayData = new SchemeToDo(scheme_name, schemeId, scheme_quantity, no_of_free_items);
                Scheme.add(displayData);

            } while (c.moveToNext());
        }
        c.close();
        sqld.close();
        dbh.close();
        // The pop-up opens only if at least one real scheme follows the placeholder; otherwise a
        // not-found toast is shown.
        if (Scheme.size() > 1) {
            openSchemePopup();
        } else
            Toast.makeText(Outlet_add_order_view_offline.this, getString(R.string.scheme_not_found), Toast.LENGTH_LONG).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view of the search item becomes searchView, and text changes are routed to
        // onQueryTextChange.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Every menu item is reported as handled; only the home arrow has an action.
        return true;
    }

    @Override
    public void onClick(View v) {

        // all is scanned afresh on every click, so rows cleared back to "0" since the last submit
        // drop out.
        all_main = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (!all.get(i).getQty().equalsIgnoreCase("0") && !all.get(i).getQty().equalsIgnoreCase("")) {
                Log.d("FreeQtyCheck", "SubmitMain " + all.get(i).getFree_quantity() + " " + all.get(i).getDrugName() + " " + all.get(i).getDrug_id());
                // Each qualifying row is copied field by field into a new drugTodo, and the copies
                // are passed to the next screen in a parcelable list.
                drugTodo dertails = new drugTodo(all.get(i).getDrugName(), all.get(i).getDrug_id(),
                        all.get(i).getMrp(), all.get(i).getRate(), all.get(i).getPackaging(), all.get(i).isEdit(),
                        all.get(i).getQty(), all.get(i).getTotal(),
                        all.get(i).getTax_slab(), all.get(i).getShemeName(), all.get(i).getSchemeId(),
                        all.get(i).getSchemeQty(), all.get(i).getFreeItem(), all.get(i).getDrug_code(),
                        all.get(i).getActual_index(), all.get(i).getFree_quantity(), all.get(i).getTotal_quantity(), all.get(i).getAdditional_discount(),
                        all.get(i).getScheme_discount(), all.get(i).getTotal_weight(), all.get(i).getBase_unit_value(), all.get(i).getPercentage(), all.get(i).getInitial_rate());
                all_main.add(dertails);
            }
        }

        // Nothing happens when no row has a quantity.
        if (all_main.size() == 0) {
            return;
        }
        // The target comes from summaryScreen, so a subclass can send the same extras to another
        // screen.
        Intent send = new Intent(this, summaryScreen());
        send.putExtra("outletid", outletid);
        send.putExtra("typeid", typeid);
        send.putExtra("is_doctor", is_doctor);
        send.putExtra("customer_code", customer_code);
        send.putExtra("institute_code", institute_code);
        send.putExtra("from", from);
        send.putExtra("app_id", app_id);
        send.putExtra("asso_chemist", asso_chemist);
        send.putExtra("client_division_id", client_division_id);
        send.putExtra("order_id", order_id);
        send.putExtra("imgArray", mImgArrayList);
        if (signature_array != null)
            send.putExtra("signature_array", signature_array);
        // The chemist and visit remarks are forwarded together, and only when the caller supplied
        // chemist_remark.
        if (bundle.containsKey("chemist_remark")) {
            send.putExtra("chemist_remark", bundle.getString("chemist_remark"));
            send.putExtra("visit_remark", bundle.getString("visit_remark"));
        }
        send.putParcelableArrayListExtra("all_main", all_main);
        // typename is forwarded as "-1" when the caller gave none.
        if (bundle != null && bundle.containsKey("typename")) {
            send.putExtra("typename", bundle.getString("typename"));
        } else {
            send.putExtra("typename", "-1");
        }
        // Coming from visit_chemist_meet, the result the summary screen returns is forwarded to
        // this screen's caller, and this screen finishes so it is skipped on the way back.
        if ("visit_chemist_meet".equalsIgnoreCase(from)) {
            send.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(send);
            finish();
            return;
        }
        startActivity(send);
    }

    /** The screen that reviews and saves the order; the online order screen sends it to the server. */
    protected Class<?> summaryScreen() {
        return Outlet_order_summary_view_offline.class;
    }

    @Override
    public void OnTaskComplete(String result, int method) {
        Log.d("ActivityReStrt", result);
        // Method code 0 carries a product list and 1 a scheme list; other codes are ignored.
        switch (method) {
            case 0:
                parseDrugData(result);
                break;
            case 1:
                parseSchemeData(result);
                break;
        }
    }

    private void parseSchemeData(String result) {
        try {
            Scheme = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            // The placeholder is added only when the response has results, so an empty response
            // leaves Scheme empty and shows the not-found toast.
            if (jsonObject.getInt("numResults") > 0) {
                SchemeToDo firstElement = new SchemeToDo("Select Scheme", "0", "0", "0");
                Scheme.add(firstElement);
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject emo = jsonArray.getJSONObject(i);
                    String scheme_name = emo.getString("scheme_name");
                    String schemeId = emo.getString("scheme_id");
                    String scheme_quantity = emo.getString("scheme_quantity");
                    String no_of_free_items = emo.getString("no_of_free_items");
                    SchemeToDo displayData = new SchemeToDo(scheme_name, schemeId, scheme_quantity, no_of_free_items);
                    Scheme.add(displayData);
                }
                if (Scheme.size() > 0)
                    openSchemePopup();
            } else {
                Toast.makeText(Outlet_add_order_view_offline.this, getString(R.string.scheme_not_found), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    private void openSchemePopup() {
        final Dialog dialog = new Dialog(Outlet_add_order_view_offline.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.outlet_sheme_popup);
        Spinner shemeName = dialog.findViewById(R.id.shemeName);
        TextView drugName = dialog.findViewById(R.id.drugName);
        TextView mrp = dialog.findViewById(R.id.mrp);
        TextView rate = dialog.findViewById(R.id.rate);
        EditText qty = dialog.findViewById(R.id.qty);
        EditText addDisc = dialog.findViewById(R.id.addDisc);
        TextView freeQty = dialog.findViewById(R.id.freeQty);
        TextView total = dialog.findViewById(R.id.total);
        TextView disc = dialog.findViewById(R.id.discount);
        TextView totalAfterDisc = dialog.findViewById(R.id.totalAfterDisc);
        Button cancel = dialog.findViewById(R.id.cancel);
        Button submit = dialog.findViewById(R.id.submit);

        LinearLayout linFreeQty = dialog.findViewById(R.id.linFreeQty);
        LinearLayout price_lay = dialog.findViewById(R.id.price_lay_pop);
        LinearLayout all_price = dialog.findViewById(R.id.all_price);
        Log.d("flagScheme", "flag" + flagScheme);

        // Lotus mode forces free-unit display. The field keeps that value for the rest of the
        // activity, including row totals.
        if (is_lotus == 1) {
            flagScheme = 1;
        }
        if (flagScheme == 0)
            linFreeQty.setVisibility(View.GONE);

        // Price rows in the pop-up follow the same order-price switch as the list rows.
        if (is_order_price_enabled == 0) {
            price_lay.setVisibility(View.GONE);
            all_price.setVisibility(View.GONE);
        } else {
            price_lay.setVisibility(View.VISIBLE);
            all_price.setVisibility(View.VISIBLE);
        }
        // The pop-up edits the product at index position of all, not of the filtered list.
        drugName.setText(all.get(position).getDrugName());
        mrp.setText(getResources().getString(R.string.mrp_400) + Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + all.get(position).getMrp());
        rate.setText(getResources().getString(R.string.rate_200) + Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + all.get(position).getRate());
        qty.setText(all.get(position).getQty());
        addDisc.setText(String.valueOf(all.get(position).getAdditional_discount()));

        shemeName.setAdapter(new ArrayAdapter(this, R.layout.spinner_item, Scheme));

        // The spinner preselects the entry whose id matches the row's current scheme id. A row
        // without a scheme has id "0", which matches the placeholder.
        for (int i = 0; i < Scheme.size(); i++) {
            if (Scheme.get(i).getSchemeid().equalsIgnoreCase(all.get(position).getSchemeId())) {
                shemeName.setSelection(i);
            }
        }

        shemeName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This parameter named position is the spinner index; the product index is reached
                // through Outlet_add_order_view_offline.this.position. Choosing the placeholder
                // blanks the totals and sets schemeQty to "0", which makes the watchers skip.
                if (Scheme.get(position).getSchemeid().equalsIgnoreCase("0")) {
                    total.setText("");
                    disc.setText("");
                    totalAfterDisc.setText("");
                    schemeQty = Scheme.get(position).getSchemeqty();
                    freeItem = Scheme.get(position).getFreeitem();
                    schemeId = Scheme.get(position).getSchemeid();
                    schemeName = Scheme.get(position).getSchemename();
                } else {
                    schemeQty = Scheme.get(position).getSchemeqty();
                    freeItem = Scheme.get(position).getFreeitem();
                    schemeId = Scheme.get(position).getSchemeid();
                    schemeName = Scheme.get(position).getSchemename();

                    // Totals are recomputed only when a quantity has been typed; the schemeQty and
                    // freeItem just stored drive the free-unit count.
                    if (!qty.getText().toString().trim().equalsIgnoreCase("")) {
                        String totalVal = calculatTotalAmount(qty.getText().toString(), all.get(Outlet_add_order_view_offline.this.position).getRate(), all.get(Outlet_add_order_view_offline.this.position).getTax_slab());
                        total.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + totalVal);
                        // Free units come from integer division of the quantity by the scheme
                        // quantity, times the free items. For example, qty 25, scheme 10 and free
                        // 2 give 25/10 = 2, times 2 = 4 units. At rate 50 that is a discount of
                        // 200 when flagScheme is 0.
                        int a = ((Integer.parseInt(qty.getText().toString()) / Integer.parseInt(schemeQty)));
                        int FreeItem = (a) * Integer.parseInt(freeItem);
                        float discValue = all.get(Outlet_add_order_view_offline.this.position).getRate() * FreeItem;
                        if (flagScheme == 1) {
                            freeQty.setText(String.valueOf(FreeItem));
                            disc.setText(String.valueOf(round(0, 2)));
                        } else {
                            freeQty.setText(String.valueOf(0));
                            disc.setText(String.valueOf(round(discValue, 2)));
                        }
                        float priceAfterDisc;
                        if (flagScheme == 1) {
                            priceAfterDisc = Float.parseFloat(totalVal);
                        } else {
                            priceAfterDisc = Float.parseFloat(totalVal) - discValue;
                        }
                        if (!addDisc.getText().toString().trim().equalsIgnoreCase("")) {
                            float additional_discount = Float.parseFloat(addDisc.getText().toString());
                            totalAfterDisc.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + round(priceAfterDisc - additional_discount, 2));
                        } else {
                            totalAfterDisc.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + round(priceAfterDisc, 2));
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Recalculates the same figures as the spinner handler whenever the quantity changes, but
        // only once a real scheme is selected (schemeQty not "0").
        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!schemeQty.equalsIgnoreCase("0") && !qty.getText().toString().trim().equalsIgnoreCase("")) {
                    String totalVal = calculatTotalAmount(qty.getText().toString(), all.get(Outlet_add_order_view_offline.this.position).getRate(), all.get(Outlet_add_order_view_offline.this.position).getTax_slab());
                    total.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + totalVal);
                    int a = ((Integer.parseInt(qty.getText().toString()) / Integer.parseInt(schemeQty)));
                    int FreeItem = (a) * Integer.parseInt(freeItem);
                    if (flagScheme == 1) {
                        freeQty.setText(String.valueOf(FreeItem));
                    } else {
                        freeQty.setText(String.valueOf(0));
                    }
                    float discValue = all.get(Outlet_add_order_view_offline.this.position).getRate() * FreeItem;
                    float priceAfterDisc;
                    if (flagScheme == 1) {
                        priceAfterDisc = Float.parseFloat(totalVal);
                        disc.setText(String.valueOf(round(0, 2)));
                    } else {
                        priceAfterDisc = Float.parseFloat(totalVal) - discValue;
                        disc.setText(String.valueOf(round(discValue, 2)));
                    }
                    if (!addDisc.getText().toString().trim().equalsIgnoreCase("")) {
                        float additional_discount = Float.parseFloat(addDisc.getText().toString());
                        totalAfterDisc.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + round(priceAfterDisc - additional_discount, 2));
                    } else {
                        totalAfterDisc.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + round(priceAfterDisc, 2));
                    }
                } else {
                    total.setText("");
                    disc.setText("");
                    totalAfterDisc.setText("");
                }
            }
        });

        addDisc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("schemeQty_addDisc", "schemeQty" + schemeQty);
                // Nothing is recalculated while the placeholder is selected or the quantity is empty.
                if (Integer.parseInt(schemeQty) == 0 || qty.getText().toString().trim().equalsIgnoreCase(""))
                    return;
                // Same calculation as the quantity watcher, so a change to the additional discount
                // redoes the whole chain from quantity to final amount.
                String totalVal = calculatTotalAmount(qty.getText().toString(), all.get(Outlet_add_order_view_offline.this.position).getRate(), all.get(Outlet_add_order_view_offline.this.position).getTax_slab());
                total.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + totalVal);
                int a = ((Integer.parseInt(qty.getText().toString()) / Integer.parseInt(schemeQty)));
                int FreeItem = (a) * Integer.parseInt(freeItem);
                float discValue = all.get(Outlet_add_order_view_offline.this.position).getRate() * FreeItem;
                float priceAfterDisc;
                if (flagScheme == 1) {
                    priceAfterDisc = Float.parseFloat(totalVal);
                    disc.setText(String.valueOf(round(0, 2)));
                } else {
                    priceAfterDisc = Float.parseFloat(totalVal) - discValue;
                    disc.setText(String.valueOf(round(discValue, 2)));
                }
                if (!addDisc.getText().toString().trim().equalsIgnoreCase("")) {
                    float additional_discount = Float.parseFloat(addDisc.getText().toString());
                    totalAfterDisc.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + round(priceAfterDisc - additional_discount, 2));
                } else {
                    // An emptied discount field is reset to "0". This fires this watcher once
                    // more, now with a non-empty value, and shows the undiscounted amount.
                    addDisc.setText("0");
                    totalAfterDisc.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + round(priceAfterDisc, 2));
                }

            }
        });

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            // Validation runs in order: a scheme must be chosen, then a quantity must be entered.
            if (shemeName.getSelectedItemPosition() == 0) {
                Toast.makeText(Outlet_add_order_view_offline.this, getString(R.string.please_select_scheme), Toast.LENGTH_SHORT).show();
            } else if (qty.getText().toString() == null || qty.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(Outlet_add_order_view_offline.this, getString(R.string.please_enter_quantity), Toast.LENGTH_SHORT).show();
            } else {
                Log.d("freeItems", "Submit " + freeQty.getText().toString() + " " + freeItem);
                // A quantity below the scheme minimum still gets saved, but only after the user
                // confirms the minimum-quantity alert.
                if (Integer.parseInt(schemeQty) > Integer.parseInt(qty.getText().toString())) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Outlet_add_order_view_offline.this);
                    alert.setMessage(getString(R.string.minmum_qty_benefit) + " " + Integer.parseInt(schemeQty) + ".");
                    alert.setPositiveButton(R.string.ok, (dialog1, which) -> {
                        // The pop-up values are written onto the product in all; free quantity,
                        // scheme discount and additional discount are parsed back from the
                        // pop-up's text fields.
                        all.get(position).setEdit(true);
                        all.get(position).setTotal(totalAfterDisc.getText().toString());
                        all.get(position).setQty(qty.getText().toString());
                        all.get(position).setSchemeId(schemeId);
                        all.get(position).setShemeName(schemeName);
                        all.get(position).setSchemeQty(schemeQty);
                        all.get(position).setFreeItem(freeItem);
                        all.get(position).setFree_quantity(Integer.parseInt(freeQty.getText().toString()));
                        all.get(position).setTotal_quantity(Integer.parseInt(qty.getText().toString()));
                        all.get(position).setAdditional_discount(Float.parseFloat(addDisc.getText().toString()));
                        all.get(position).setScheme_discount(Float.parseFloat(disc.getText().toString()));
                        // Points the adapter back at the full list even if a filtered list was
                        // showing. The search is then cleared and the list scrolls to the edited
                        // row.
                        adapter.setPojoList(all);
                        adapter.notifyItemChanged(position);
                        try {
                            searchView.setQuery("", false);
                            searchView.setIconified(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mRecyclerView.scrollToPosition(position);
                        dialog.dismiss();
                    });
                    alert.show();
                } else {
                    all.get(position).setEdit(true);
                    all.get(position).setTotal(totalAfterDisc.getText().toString());
                    all.get(position).setQty(qty.getText().toString());
                    all.get(position).setSchemeId(schemeId);
                    all.get(position).setShemeName(schemeName);
                    all.get(position).setSchemeQty(schemeQty);
                    all.get(position).setFreeItem(freeItem);
                    all.get(position).setFree_quantity(Integer.parseInt(freeQty.getText().toString()));
                    all.get(position).setTotal_quantity(Integer.parseInt(qty.getText().toString()));
                    all.get(position).setAdditional_discount(Float.parseFloat(addDisc.getText().toString()));
                    all.get(position).setScheme_discount(Float.parseFloat(disc.getText().toString()));

                    // Same save as the confirmed branch above, applied directly when the quantity
                    // meets the scheme minimum.
                    adapter.setPojoList(all);
                    adapter.notifyItemChanged(position);
                    Log.d("FreeQtyCheck", "SubmitMain Popup " + all.get(position).getFree_quantity() + " " + all.get(position).getDrugName() + " postion: " + position);
                    try {
                        searchView.setQuery("", false);
                        searchView.setIconified(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRecyclerView.scrollToPosition(position);
                    dialog.dismiss();
                }

            }
        });
        // The dialog stretches to the full screen width and wraps its content height.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Builds the product list from a JSON response with numResults and results. It applies the
     * same three pricing modes as fetchDrug and, when editing, pre-fills rows from oldOrder.
     */
    private void parseDrugData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("numResults") > 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                // asso_chemist comes only from this response and is forwarded on submit.
                asso_chemist = jsonObject.getString("asso_chemist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject emo = jsonArray.getJSONObject(i);
                    String drug_name = emo.getString("drug_name");
                    String drug_code = emo.getString("drug_code");
                    Float mrp = Float.parseFloat(emo.getString("mrp"));
                    Float finalpricedb = Float.parseFloat(emo.getString("finalPrice"));
                    Float finalPriceValue = Float.parseFloat(emo.getString("finalPrice"));
                    String packaging = emo.getString("packaging");
                    String drug_id = emo.getString("drug_id");
                    Float taxvalue = Float.parseFloat(emo.getString("tax_slab"));
                    Float initial_rate = Float.parseFloat(emo.getString("finalPrice"));
                    if (packaging == null)
                        packaging = "";
                    float ini = 0;
                    float rate_without_tax = 0.0f;
                    // Same mode arithmetic as fetchDrug. For example, in percentage mode MRP 224
                    // with tax 12 becomes 200.0 for both MRP and rate, while rate_without_tax
                    // stays 0.
                    if (is_discount_percentage_enabled_with_rate == 1) {
                        ini = (((finalpricedb * 100) / (100 + taxvalue)));
                        Log.d("rate_mrp", "ini" + finalpricedb + " " + ini + " " + taxvalue);
                        finalpricedb = round(ini, 2);
                        initial_rate = finalpricedb;
                        rate_without_tax = 0;
                    } else if (is_discount_percentage_enabled == 1) {

                        finalPriceValue = Float.parseFloat(emo.getString("mrp"));
                        ini = (((mrp * 100) / (100 + taxvalue)));
                        finalpricedb = round(ini, 2);
                        initial_rate = finalpricedb;
                        Log.d("rate_mrp", "ini" + finalpricedb + " " + ini + " " + taxvalue + " " + finalPriceValue);
                        mrp = finalpricedb;
                    } else {
                        rate_without_tax = (((finalpricedb * 100) / (100 + taxvalue)));
                        rate_without_tax = round(rate_without_tax, 2);
                    }
                    double base_unit_value = emo.getDouble("base_unit_value");
                    drugTodo displayData = new drugTodo(drug_name, drug_id, mrp, finalpricedb, packaging, false
                            , "", "0", taxvalue, "", "0", "0", "0", drug_code, i, 0, 0, 0, 0, 0.0, base_unit_value, -1, initial_rate);
                    displayData.setFinalPrice(finalPriceValue);
                    Log.d("rate_mrp_check", "" + drug_name + " finalPrice" + finalPriceValue + " rate_without_tax " + rate_without_tax + " initial_rate " + initial_rate);
                    displayData.setRate_without_tax(rate_without_tax);
                    // When editing, a product that appears in the previous order gets back its
                    // quantity, free and net quantity, scheme, discounts, price and discount
                    // percent.
                    if (order_id != 0) {
                        Log.d("OrderDetails", "Details " + order_details);
                        if (oldOrder.containsKey(Integer.parseInt(drug_id))) {
                            JSONObject sku_data = oldOrder.get(Integer.parseInt(drug_id));
                            Log.d("SKUData", "Data " + sku_data);
                            int qty = sku_data.getInt("qty");
                            int free_qty = sku_data.getInt("free_qty");
                            int net_qty = sku_data.getInt("net_qty");
                            int scheme_id = sku_data.getInt("scheme_id");
                            Float scheme_discount = Float.parseFloat(sku_data.getString("scheme_discount"));
                            displayData.setQty(String.valueOf(qty));
                            displayData.setFree_quantity(free_qty);
                            displayData.setTotal_quantity(net_qty);
                            displayData.setSchemeId(String.valueOf(scheme_id));
                            displayData.setScheme_discount(scheme_discount);
                            displayData.setSchemeQty(sku_data.getString("scheme_quantity"));
                            displayData.setAdditional_discount(Float.parseFloat(sku_data.getString("additional_discount")));
                            displayData.setTotal(sku_data.getString("price"));
                            // Weight is quantity times base unit value; for example, 4 units of
                            // 0.25 give 1.0.
                            displayData.setTotal_weight(Double.parseDouble(displayData.getQty()) * base_unit_value);
                            displayData.setPercentage(sku_data.getInt("discount_percent"));
                        }
                    }
                    all.add(displayData);
                }
                if (all.size() > 0) {
                    adapter = new MyRecyclerAdapter_open(this, all);
                    mRecyclerView.setAdapter(adapter);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke refilters the list; returning false leaves the SearchView's default
        // handling in place.
        filter(newText);
        return false;
    }

    public void filter(String query) {
        // Matching is a case-insensitive substring test on the drug name, so an empty query
        // matches every product.
        query = query.toLowerCase(Locale.ENGLISH);
        search_arr.clear();
        // With nothing loaded, the list and the empty-state image are left as they are.
        if (all.size() > 0) {
            for (drugTodo d : all) {
                if (d.getDrugName().toLowerCase(Locale.ENGLISH).contains(query)) {
                    search_arr.add(d);
                }
            }
            // Both branches install a new adapter over search_arr; the only difference is whether
            // the empty-state image is shown.
            if (search_arr.size() > 0) {
                adapter = new MyRecyclerAdapter_open(this, search_arr);
                mRecyclerView.setAdapter(adapter);
                cloud.setVisibility(View.GONE);
            } else {
                adapter = new MyRecyclerAdapter_open(this, search_arr);
                mRecyclerView.setAdapter(adapter);
                cloud.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds drugTodo items to order rows. Its view holder's watchers write quantity, rate,
     * discount percentage, totals and weight straight back onto the bound item.
     */
    public class MyRecyclerAdapter_open extends RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> {
        ArrayList<drugTodo> arrayList;

        public MyRecyclerAdapter_open(Context context, ArrayList<drugTodo> arrayList) {
            this.arrayList = arrayList;
        }

        @NonNull
        @Override
        public MyRecyclerAdapter_open.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so full-width layout params are set explicitly
            // afterwards.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.outlet_add_order_item_view, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new MyRecyclerAdapter_open.CustomViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return arrayList != null ? arrayList.size() : 0;
        }

        /**
         * Only swaps the list reference; the caller must notify the adapter of the change.
         */
        public void setPojoList(ArrayList<drugTodo> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public void onBindViewHolder(final MyRecyclerAdapter_open.CustomViewHolder holder, final int position) {
            if (!arrayList.get(position).getQty().equalsIgnoreCase("0") && !arrayList.get(position).getQty().equalsIgnoreCase("")) {
                Log.d("FreeQtyCheckViewHolder", "ViewHolder " + arrayList.get(position).getDrugName() + " " + arrayList.get(position).getFree_quantity());
            }
            holder.Name.setText(arrayList.get(position).getDrugName());
            holder.umo.setText(arrayList.get(position).getPackaging());
            // A quantity of "0" is shown as an empty box. Setting the text fires the holder's
            // quantity watcher, which recomputes and stores the row's total.
            if (arrayList.get(position).getQty().equalsIgnoreCase("0")) {
                holder.qty.setText(null);
            } else
                holder.qty.setText(arrayList.get(position).getQty());

            // A percentage of -1 means none was entered, so the field stays blank.
            if (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1) {
                if (arrayList.get(position).getPercentage() == -1)
                    holder.perqty.setText(null);
                else
                    holder.perqty.setText("" + arrayList.get(position).getPercentage());
            }
            holder.total.setText(getResources().getString(R.string.amount_colon) + " " + Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + arrayList.get(position).getTotal() + "(" + getResources().getString(R.string.inc_tax) + ")");
            holder.taxAmount.setText(" " + arrayList.get(position).getTax_slab() + "%");
            holder.rate.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + arrayList.get(position).getRate());
            holder.mrp.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + arrayList.get(position).getMrp());
            // In lotus or either percentage mode this column shows the tax-inclusive finalPrice;
            // in plain mode it shows the computed rate without tax.
            if (is_lotus == 1 || is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1) {
                holder.rate_with_tax.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + arrayList.get(position).getFinalPrice());
            } else {
                holder.rate_with_tax.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + arrayList.get(position).getRate_without_tax());
            }
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {

            TextView Name, total, umo, taxAmount, rate, mrp, totalweight, persymb, rate_with_tax,rate_heading1, rate_heading2;
            EditText qty, perqty;
            LinearLayout price_lay, ratetax_lay;

            public CustomViewHolder(View view) {
                super(view);
                // Field visibility is fixed here from the preference flags, once per holder,
                // rather than on every bind.
                view.setClickable(true);
                Name = view.findViewById(R.id.drugname);
                total = view.findViewById(R.id.total);
                umo = view.findViewById(R.id.umo);
                taxAmount = view.findViewById(R.id.taxAmount);
                rate = view.findViewById(R.id.rate);
                mrp = view.findViewById(R.id.mrp);
                qty = view.findViewById(R.id.qty);
                totalweight = view.findViewById(R.id.totalweight);
                price_lay = view.findViewById(R.id.price_lay);
                ratetax_lay = view.findViewById(R.id.ratetax_lay);
                perqty = view.findViewById(R.id.perqty);
                persymb = view.findViewById(R.id.persymb);
                rate_with_tax = view.findViewById(R.id.rate_with_tax);
                rate_heading2 = view.findViewById(R.id.rate_heading2);
                rate_heading1 = view.findViewById(R.id.rate_heading1);

                if (is_baseunit_applicable == 1) {
                    totalweight.setVisibility(View.VISIBLE);
                } else {
                    totalweight.setVisibility(View.GONE);
                }
                if (is_discount_percentage_enabled == 1 || is_discount_percentage_enabled_with_rate == 1) {
                    perqty.setVisibility(View.VISIBLE);
                    persymb.setVisibility(View.VISIBLE);
                } else {
                    perqty.setVisibility(View.GONE);
                    persymb.setVisibility(View.GONE);
                }

                if (is_order_price_enabled == 1) {
                    price_lay.setVisibility(View.VISIBLE);
                    total.setVisibility(View.VISIBLE);
                } else {
                    price_lay.setVisibility(View.GONE);
                    total.setVisibility(View.INVISIBLE);
                }
                // In plain mode the two rate headings are relabelled as rate including tax and
                // rate.
                if (is_lotus != 1 && is_discount_percentage_enabled != 1 && is_discount_percentage_enabled_with_rate != 1) {
                    rate_heading1.setText(getResources().getString(R.string.rate_inc_tax));
                    ratetax_lay.setVisibility(View.VISIBLE);
                    rate_heading2.setText(getResources().getString(R.string.rate));
                } else {
                    ratetax_lay.setVisibility(View.VISIBLE);

                }
                // With lotus off, a row tap does nothing in either percentage mode. Otherwise the
                // tap opens the scheme lookup for that product.
                view.setOnClickListener(v -> {
                    if (is_discount_percentage_enabled == 1 && is_lotus == 0) {
                    } else if (is_discount_percentage_enabled_with_rate == 1 && is_lotus == 0) {
                    } else {
                        Log.d("OnScroll", "Onclick " + arrayList.get(getAdapterPosition()).getActual_index());
                        // The filtered row's actual index is used, so position always refers to
                        // all.
                        position = arrayList.get(getAdapterPosition()).getActual_index();
                        fetchScheme(arrayList.get(getAdapterPosition()).getDrug_id());

                    }
                });

                perqty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        Log.d("perqty", "per_value ");
                        if (!perqty.getText().toString().equalsIgnoreCase("")) {
                            // The new rate is the initial rate less a whole-number percentage. For
                            // example, initial 100 at 15 gives 100 - 15 = 85.0.
                            float per_value = ((arrayList.get(getAdapterPosition()).getInitial_rate() * Integer.parseInt(perqty.getText().toString())) / 100);
                            Log.d("perqty", "per_value " + per_value);
                            float rate_after_percantage = arrayList.get(getAdapterPosition()).getInitial_rate() - per_value;
                            Log.d("perqty", "rate_after_percantage " + rate_after_percantage);
                            arrayList.get(getAdapterPosition()).setRate(round(rate_after_percantage, 2));
                            rate.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + arrayList.get(getAdapterPosition()).getRate());
                            // Re-setting the quantity to its own text fires the quantity watcher,
                            // so the total is recomputed with the new rate.
                            if (!qty.getText().toString().trim().equals("")) {
                                String newValue = qty.getText().toString();
                                qty.setText(newValue);
                            }
                            arrayList.get(getAdapterPosition()).setPercentage(Integer.parseInt(perqty.getText().toString()));
                        } else {
                            Log.d("perqty", "blank");
                            // Clearing the percentage restores the initial rate and stores -1 as
                            // no percentage.
                            arrayList.get(getAdapterPosition()).setRate(arrayList.get(getAdapterPosition()).getInitial_rate());
                            rate.setText(Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + arrayList.get(getAdapterPosition()).getRate());
                            if (!qty.getText().toString().trim().equals("")) {
                                String newValue = qty.getText().toString();
                                qty.setText(newValue);
                            }
                            arrayList.get(getAdapterPosition()).setPercentage(-1);
                        }
                    }

                });

                qty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A blank quantity is treated as "0", so the total becomes 0 and the row's
                        // quantity is stored as "0".
                        String qtText;
                        if (!qty.getText().toString().trim().equals("")) {
                            qtText = qty.getText().toString();
                        } else
                            qtText = "0";
                        String m_finalPrice = calculatTotalAmount(qtText, arrayList.get(getAdapterPosition()).getRate(), arrayList.get(getAdapterPosition()).getTax_slab());
                        total.setText(getResources().getString(R.string.amount_colon) + " " + Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + m_finalPrice + " (Inc. Tax)");
                        arrayList.get(getAdapterPosition()).setEdit(true);
                        arrayList.get(getAdapterPosition()).setTotal(m_finalPrice);
                        arrayList.get(getAdapterPosition()).setQty(qtText);
                        // Weight is quantity times the product's base unit value; for example, 3
                        // units of 0.5 give 1.5.
                        double total_weight = Double.parseDouble(qtText) * arrayList.get(getAdapterPosition()).getBase_unit_value();
                        arrayList.get(getAdapterPosition()).setTotal_weight(total_weight);
                        totalweight.setText(getResources().getString(R.string.total_dash) + arrayList.get(getAdapterPosition()).getTotal_weight() + " " + customer_base_unit);
                        // Scheme adjustments apply only when the row has a scheme other than "0".
                        if (!arrayList.get(getAdapterPosition()).getSchemeId().equalsIgnoreCase("0")) {
                            Log.w(">>>>>>>>>>>>>>", qtText + " " + arrayList.get(getAdapterPosition()).getSchemeQty() + " " + Scheme.size());

                            int a = Integer.parseInt(qtText);
                            // If the stored scheme quantity is blank or "0", the quantity itself
                            // is used as the multiplier instead of dividing.
                            String check = "" + arrayList.get(getAdapterPosition()).getSchemeQty();
                            if (!check.equals("") && !check.equals("0")) {
                                a = ((Integer.parseInt(qtText) / Integer.parseInt(arrayList.get(getAdapterPosition()).getSchemeQty())));

                            }
                            Log.d("calculation", "qty/schemeQtyqtText " + qtText + " schemeQty " + arrayList.get(getAdapterPosition()).getSchemeQty());
                            int FreeItem = (a) * Integer.parseInt(arrayList.get(getAdapterPosition()).getFreeItem());
                            Log.d("calculation", "a*FreeItem a=" + a + " free Item " + arrayList.get(getAdapterPosition()).getFreeItem());
                            float discValue = arrayList.get(getAdapterPosition()).getRate() * FreeItem;
                            float priceAfterDisc;
                            // Free quantity is updated only in free-unit mode. Otherwise the free
                            // units are valued at the row rate and taken off as the scheme
                            // discount.
                            if (flagScheme == 1) {
                                priceAfterDisc = Float.parseFloat(m_finalPrice);
                                arrayList.get(getAdapterPosition()).setFree_quantity(FreeItem);
                                arrayList.get(getAdapterPosition()).setScheme_discount(round(0, 2));
                            } else {
                                priceAfterDisc = Float.parseFloat(m_finalPrice) - discValue;
                                arrayList.get(getAdapterPosition()).setScheme_discount(round(discValue, 2));

                            }

                            // A non-zero additional discount is subtracted last. The stored total
                            // is rounded to two places, but the displayed amount is not.
                            if (arrayList.get(getAdapterPosition()).getAdditional_discount() != 0) {
                                float additional_discount = arrayList.get(getAdapterPosition()).getAdditional_discount();
                                arrayList.get(getAdapterPosition()).setTotal(String.valueOf(round(priceAfterDisc - additional_discount, 2)));
                                total.setText(getResources().getString(R.string.amount_colon) + " " + Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + (priceAfterDisc - additional_discount) + " (Inc. Tax)");
                            } else {
                                arrayList.get(getAdapterPosition()).setTotal(String.valueOf(round(priceAfterDisc, 2)));
                                total.setText(getResources().getString(R.string.amount_colon) + " " + Utils.getCurrency(SessionManager.getValue(Outlet_add_order_view_offline.this, "cur_code")) + priceAfterDisc + " (Inc. Tax)");

                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the scheme quantity of the last entry in Scheme whose id matches, or "0" when none
     * does.
     */
    private String getSchemeQty(String id) {
        String scheme_qty = "0";
        for (int i = 0; i < Scheme.size(); i++) {
            if (Scheme.get(i).getSchemeid().equals(id))
                scheme_qty = Scheme.get(i).getSchemeqty();
        }
        return scheme_qty;
    }


    /**
     * Returns "" for an empty quantity. In either percentage mode the rate is pre-tax, so tax is
     * added first: rate 100 at tax 12 becomes 112, and qty 3 gives 336.0. In plain mode the result
     * is quantity times rate.
     */
    private String calculatTotalAmount(String qty, float rate, Float tax_slab) {
        if (qty.equalsIgnoreCase("")) {
            return "";
        } else {
            float Qty = Float.parseFloat(qty);
            if (is_discount_percentage_enabled_with_rate == 1 || is_discount_percentage_enabled == 1) {
                float addTax = ((tax_slab * rate) / 100);
                Log.d("addTax", rate + " " + addTax);
                rate = rate + addTax;
                Log.d("addTax", "after" + "-" + rate + " " + addTax);
            }
            return String.valueOf(round((Qty * rate), 2));
        }

    }

    /**
     * Rounds half up to the given number of decimals through BigDecimal, for example 1.23456 to
     * 1.23; a negative decimal count throws.
     */
    public float round(float d, int decimal) {
        if (decimal < 0)
            throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimal, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending async call, if one was set, is told the activity is finishing and then
        // cancelled.
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Coming from a visit, back returns to the main drawer screen as a fresh task, clearing
        // the screens stacked above it, and reports the visit as closed.
        if (from != null && from.equalsIgnoreCase("visit")) {
            Log.d("fromBACK", "" + from);
            Intent intent = new Intent(Outlet_add_order_view_offline.this, MainActivityDrawer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            Toast.makeText(this, "Visit Closed", Toast.LENGTH_SHORT).show();
        } else
            super.onBackPressed();
    }
}
