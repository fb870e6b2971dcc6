/*
 * Collects a product's price and quantity plus any number of competitor rows (brand name,
 * quantity, price) and hands them back to the calling screen as one JSON string. onCreate reads
 * session values and intent extras first, and then builds the views. If a "jsonData" extra is
 * present, the fields and rows are refilled from it. The add button appends a blank row to
 * linScroll. Submit walks linScroll's rows, builds the JSON, returns it with RESULT_OK and
 * finishes.
 */
package com.Melvero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.adapter.ApiCallInterface;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_RCPA extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {
    EditText prod_qty, prod_price;
    TextView product_name;
    Bundle extras;

    ScrollView scroll;
    LinearLayout linScroll;

    String pro_name, pro_id, stk_name, stk_id, cli_name, cli_id;
    String Db_name, user_id, emp_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcpa_add);
        getSessionData();
        // Without extras every product, melvero and client field stays null, and the product name
        // view shows empty text.
        extras = getIntent().getExtras();
        if (extras != null) {
            pro_name = extras.getString("product_name");
            pro_id = extras.getString("product_id");
            stk_name = extras.getString("melvero_name");
            stk_id = extras.getString("melvero_id");
            cli_name = extras.getString("client_name");
            cli_id = extras.getString("client_id");
        }
        // initViews must come after the extras are read, because it writes pro_name into the
        // product name view and checks extras for saved JSON.
        initViews();
        setSupport();
    }

    private void getSessionData() {
        // Missing keys default to an empty string, so these three fields are never null after this
        // call.
        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        emp_id = pref.getString("empID", "");
        user_id = pref.getString("userId", "");
        Db_name = pref.getString("dbname", "");
    }

    private void initViews() {
        product_name = findViewById(R.id.product_name);
        product_name.setText(pro_name);
        prod_qty = findViewById(R.id.qty);
        prod_price = findViewById(R.id.price);

        scroll = findViewById(R.id.scroll);
        linScroll = findViewById(R.id.linScroll);
        Button add_comp = findViewById(R.id.addComp);
        add_comp.setOnClickListener(this);
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        // Restores an earlier entry: a non-empty string makes addDynamicLayout fill the price and
        // quantity and rebuild one row per saved competitor.
        if (extras != null && extras.containsKey("jsonData")) {
            addDynamicLayout(extras.getString("jsonData"));
        }
    }

    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.txt);
        SharedPreferences s_pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // The username may be null when the key is absent.
        DataBaseHelper.setDateNameToToolbar(toolbar, s_pref.getString("username", null));
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        toolbarTitle.setVisibility(View.VISIBLE);
        if (isTablet) {
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        toolbarTitle.setText(R.string.rcpa);
        setTitle("");
        ActionBar ar = getSupportActionBar();
        // getSupportActionBar is expected to be non-null here because setSupportActionBar was just
        // called with the toolbar.
        ar.setDisplayShowCustomEnabled(true);
        ar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, not only home; only home triggers back navigation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addComp:
                addDynamicLayout("");
                break;
            case R.id.submit:
                CreateJson();
                break;
        }
    }

    private void CreateJson() {
        // Both price and quantity must be non-blank after trimming; otherwise an alert is shown
        // and nothing is returned. The values stored below are the untrimmed text.
        if (!prod_price.getText().toString().trim().equalsIgnoreCase("") && !prod_qty.getText().toString().trim().equalsIgnoreCase("")) {
            JSONObject JSON = new JSONObject();
            try {
                JSON.put("productprice", prod_price.getText().toString());
                JSON.put("productquantity", prod_qty.getText().toString());
                JSON.put("productid", pro_id);
                JSON.put("productname", pro_name);
                JSONArray comArray = new JSONArray();
                // Each top-level child of linScroll is one competitor row and always adds one
                // object, so a child that isn't a CardView yields an empty object. Fields are
                // found at CardView > LinearLayout > EditText.
                int count = linScroll.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v_child = linScroll.getChildAt(i);
                    JSONObject comObj = new JSONObject();
                    if (v_child instanceof CardView) {
                        CardView c_v = (CardView) v_child;
                        int c_count = c_v.getChildCount();
                        for (int j = 0; j < c_count; j++) {
                            View v_child1 = c_v.getChildAt(j);
                            if (v_child1 instanceof LinearLayout) {
                                LinearLayout c_l = (LinearLayout) v_child1;
                                int lCount = c_l.getChildCount();
                                for (int k = 0; k < lCount; k++) {
                                    View lChild = c_l.getChildAt(k);
                                    if (lChild instanceof EditText) {
                                        EditText txt = (EditText) lChild;
                                        try {
                                            // The tag picks the key: "name" gives brand_name,
                                            // "qty" gives quantity, and any other tag gives price.
                                            // For example, a row holding X, 2 and 10 becomes
                                            // {"brand_name":"X","quantity":"2","price":"10"}. An
                                            // EditText with no tag throws here, and the catch
                                            // skips it.
                                            if (txt.getTag().equals("name"))
                                                comObj.put("brand_name", txt.getText().toString());
                                            else if (txt.getTag().equals("qty"))
                                                comObj.put("quantity", txt.getText().toString());
                                            else
                                                comObj.put("price", txt.getText().toString());
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                    comArray.put(comObj);
                }
                // compdata is left out when there are no rows, which is why addDynamicLayout
                // checks has("compdata") before reading it.
                if (comArray.length() > 0)
                    JSON.put("compdata", comArray);
                Intent intent = new Intent();
                // The result uses the same keys that addDynamicLayout parses from a "jsonData"
                // extra, so a returned string can be fed back in to edit the entry.
                intent.putExtra("result", JSON.toString());
                setResult(RESULT_OK, intent);
                finish();
                // finish only schedules closing, so this log line still runs.
                Log.d("mmydata", JSON.toString());
            } catch (JSONException ignored) {
            }
        } else {
            ServiceHandler.open_alert_dialog(this, "", getString(R.string.please_enter_product_price_or_quantity));
        }
    }

    private void addDynamicLayout(String jsondata) {
        // An empty string means the add button asked for one blank row. Anything else is parsed as
        // a full product object.
        if (jsondata.equalsIgnoreCase("")) {
            View v_dynamic = getLayoutInflater().inflate(R.layout.rcpa_dynamic_view, null);
            linScroll.addView(v_dynamic);
        } else {
            try {
                JSONObject productObj = new JSONObject(jsondata);
                // getString throws when a key is missing, which skips all remaining steps,
                // including the competitor rows. Fields already set keep their values.
                prod_qty.setText(productObj.getString("productquantity"));
                prod_price.setText(productObj.getString("productprice"));

                if (productObj.has("compdata")) {
                    JSONArray comArray = productObj.getJSONArray("compdata");
                    for (int k = 0; k < comArray.length(); k++) {
                        JSONObject comObj = comArray.getJSONObject(k);
                        // Each saved competitor gets a fresh row inflated with no parent. Rows are
                        // added in array order, so a later submit reads them back in the same
                        // order.
                        View v_dynamic = getLayoutInflater().inflate(R.layout.rcpa_dynamic_view, null);
                        EditText comName = v_dynamic.findViewById(R.id.name);
                        EditText comQty = v_dynamic.findViewById(R.id.qty);
                        EditText comPrice = v_dynamic.findViewById(R.id.price);
                        comName.setText(comObj.getString("brand_name"));
                        comQty.setText(comObj.getString("quantity"));
                        comPrice.setText(comObj.getString("price"));
                        linScroll.addView(v_dynamic);
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void OnTaskComplete(String data, int requestCode) {

    }
}
