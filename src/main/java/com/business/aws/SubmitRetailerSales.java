/*
 * Loads one retailer's product sales for a chosen month and year, lets the user edit quantity,
 * free quantity and amount per product, and posts every line back as a JSON array. onCreate reads
 * the selection from the launching intent, builds the toolbar, then fetches the lines. The fetched
 * list is sorted and shared with SubmitRetailerSalesAdapter, so row edits land in the same objects
 * that submitSales later sends. The adapter calls back through totalAmount whenever an amount
 * changes, and the search box rebuilds the adapter over a subset of those same objects. A
 * successful submit finishes the screen with RESULT_OK.
 */
package com.business.aws;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.utils.Utils;
import com.ralmevia.servicecalls.RetrofitService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitRetailerSales extends AppCompatActivity implements SubmitRetailerSalesAdapter.TotalAmount, SearchView.OnQueryTextListener {
    private RecyclerView aws_rec;
    String emp_id,firm_city,retailer_name;
    ProgressDialog progressDialog;
    /**
     * Sorted product lines from the fetch, null until a fetch succeeds; the total and the
     * submitted data are built from this list, not from the search subset.
     */
    List<RetailerProdcutList> retailerProdcutLists;
    List<RetailerProdcutList> retailerProdcutLists_search;
    SubmitRetailerSalesAdapter submitRetailerSalesAdapter;
    /**
     * When is_final_value_submitted is 1, the submit button is hidden and the adapter disables
     * every row's fields.
     */
    int month_selected,year_selected,firm_id,retailer_id,aws_id,is_final_value_submitted;
    private Button submit_sales_final;
    private TextView total_amount_txt;
    /**
     * Shown in total_amount_txt and sent as total_value; it starts as the server's figure and is
     * recomputed from the lines after any amount edit.
     */
    private double total_amount_txt_value;
    SearchView searchView;
    private static final String TAG = "SubmitRetSalesLog";


    /**
     * Sends every line of retailerProdcutLists, including lines hidden by a search, as an employee
     * submission with is_employee_submit 1 and is_draft 0. JSONObject.put can throw JSONException,
     * hence the throws clause; the click listener only logs it, and no request is sent in that
     * case.
     */
    private void submitSales() throws Exception {
        if (progressDialog == null) {
            progressDialog= ServiceHandler.createProgressDialog(SubmitRetailerSales.this);
            progressDialog.show();
        } else
            progressDialog.show();

        //Start Retrofit call
        progressDialog.show();
        Map<String, String> fields = new HashMap<>();
        fields.put("key", "YOUR_API_KEY");
        fields.put("id", String.valueOf(aws_id));
        fields.put("retailer_id", String.valueOf(retailer_id));
        fields.put("melvero_id", String.valueOf(firm_id));
        fields.put("month", String.valueOf(month_selected));
        fields.put("year", String.valueOf(year_selected));
        fields.put("is_employee_submit", String.valueOf(1));
        fields.put("is_draft", String.valueOf(0));
        fields.put("total_value", String.valueOf(total_amount_txt_value));
        fields.put("hq", firm_city);
        // Employee id and database name come from the stored session, not from the emp_id intent
        // extra.
        fields.put("emp_id", SessionManager.getValue(SubmitRetailerSales.this,"empID"));
        fields.put("dbname", SessionManager.getValue(SubmitRetailerSales.this,"dbname"));


        // One object per line, each repeating aws_id; the array goes out as one string field
        // because the form map only holds strings.
        JSONArray aws_products_list=new JSONArray();
        for (int i=0;i<retailerProdcutLists.size();i++){
            JSONObject product=new JSONObject();
            product.put("aws_id", aws_id);
            product.put("product_id", retailerProdcutLists.get(i).getProduct_id());
            product.put("qty", retailerProdcutLists.get(i).getQty());
            product.put("free_qty", retailerProdcutLists.get(i).getFree_qty());
            product.put("amount", retailerProdcutLists.get(i).getAmount());
            aws_products_list.put(product);
        }
        fields.put("data", aws_products_list.toString());
        // keep the API key out of the log
        Map<String, String> loggedFields = new HashMap<>(fields);
        loggedFields.remove("key");
        Log.d(TAG, "Submit " + loggedFields);

        //service call
        Call<String> call = RetrofitService.getInstance().getApiInterface().submitAWS(fields);
        // Retrofit delivers both callbacks on the main thread, so they can update dialogs and
        // views directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                if (response.isSuccessful()) {
                    Log.d(TAG, "Submit res " + response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Only a status of "true", in any letter case, counts as saved; any other
                        // status, an unparseable body or a non-2xx reply shows the same retry
                        // message and leaves the screen open.
                        if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SubmitRetailerSales.this);
                            builder.setTitle("");
                            builder.setMessage(getString(R.string.data_saved_successfully));
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                                dialog.cancel();

                                // The empty intent only carries RESULT_OK, letting the caller tell
                                // a completed submission from a back press.
                                Intent returnIntent = new Intent();
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            });
                            builder.show();
                        } else {
                            Helperfunctions.open_alert_dialog(SubmitRetailerSales.this, "", getString(R.string.something_went_wrong_try_again));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Helperfunctions.open_alert_dialog(SubmitRetailerSales.this, "", getString(R.string.something_went_wrong_try_again));
                    }
                } else {
                    Helperfunctions.open_alert_dialog(SubmitRetailerSales.this, "", getString(R.string.something_went_wrong_try_again));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (progressDialog != null)
                    progressDialog.dismiss();


                Helperfunctions.open_alert_dialog(SubmitRetailerSales.this, "Error", getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    /**
     * Extras are read before setSupport, which needs retailer_name for the toolbar, and before
     * CallApi, whose request uses month, year, aws_id and retailer_id. getExtras() is dereferenced
     * directly, so the screen must be started with extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aws_main);
        aws_rec = (RecyclerView) findViewById(R.id.aws_rec);
        aws_rec.setLayoutManager(new LinearLayoutManager(this));
        emp_id = getIntent().getStringExtra("emp_id");
        month_selected = getIntent().getExtras().getInt("month_selected");
        year_selected = getIntent().getExtras().getInt("year_selected");
        firm_id= getIntent().getExtras().getInt("firm_id");
        retailer_id=getIntent().getExtras().getInt("retailer_id");
        firm_city= getIntent().getExtras().getString("firm_city");
        aws_id= getIntent().getExtras().getInt("aws_id");
        retailer_name= getIntent().getExtras().getString("retailer_name");
        is_final_value_submitted=getIntent().getExtras().getInt("is_final_value_submitted");


        setSupport();


        LinearLayout linearLayout=(LinearLayout)findViewById(R.id.linearLayout2);
        linearLayout.setVisibility(View.GONE);
        submit_sales_final=(Button)findViewById(R.id.submit_sales_final);
        total_amount_txt=(TextView)findViewById(R.id.total_amount);

        CallApi();

        submit_sales_final.setOnClickListener(v -> {
            try {
                submitSales();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }




    /**
     * setTitle("") and setDisplayShowCustomEnabled leave only the custom text view as the title,
     * showing the screen name and the retailer on two lines; the up arrow is handled in
     * onOptionsItemSelected.
     */
    private void setSupport() {
        Toolbar toolbarr = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbarr);

        TextView textView = (TextView) toolbarr
                .findViewById(R.id.txt);
        // The shared layout's user and date lines stay empty here: gone, so they leave no blank band.
        toolbarr.findViewById(R.id.title).setVisibility(View.GONE);
        toolbarr.findViewById(R.id.datetime).setVisibility(View.GONE);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        textView.setVisibility(View.VISIBLE);
        if(isTablet){
            float d=getResources().getDimension(R.dimen.pop_up_header_text_size);
            textView.setTextSize(d);
        }
        textView.setText(getString(R.string.area_wise_sales)+"\n"+retailer_name);

        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Fetches the saved lines and total for the current retailer, month, year and aws_id, then
     * builds the list. The dialog is made non-cancelable so the user cannot dismiss it and work on
     * an empty list while the request runs.
     */
    private void CallApi() {
        if (progressDialog == null) {
            progressDialog= ServiceHandler.createProgressDialog(SubmitRetailerSales.this);
            progressDialog.show();
        } else
            progressDialog.show();

        progressDialog.setCancelable(false);
        Map<String, String> fields = new HashMap<>();
        fields.put("key", "YOUR_API_KEY");
        fields.put("dbname", SessionManager.getValue(SubmitRetailerSales.this,"dbname"));
        fields.put("emp_id", SessionManager.getValue(SubmitRetailerSales.this,"empID"));
        fields.put("month", String.valueOf(month_selected));
        fields.put("year", String.valueOf(year_selected));
        fields.put("aws_id", String.valueOf(aws_id));
        fields.put("retailer_id", String.valueOf(retailer_id));

        Call<RetailerProductPoJo> call = RetrofitService.getInstance().getApiInterface().fetchAreaWiseSales(fields);
        // keep the API key out of the log
        Map<String, String> loggedFields = new HashMap<>(fields);
        loggedFields.remove("key");
        Log.d(TAG, "Fetch " + loggedFields);
        call.enqueue(new Callback<RetailerProductPoJo>() {
            @Override
            public void onResponse(Call<RetailerProductPoJo> call, Response<RetailerProductPoJo> response) {
                if (progressDialog != null)
                    progressDialog.dismiss();


                if (response.isSuccessful()) {
                    retailerProdcutLists=response.body().getRetailerProdcutListList();
                    // The server's figure is shown first; it is only recomputed from the lines
                    // once the user edits an amount.
                    total_amount_txt_value=response.body().getTotal_value();
                    setTotalValue();
                    // highest amount first
                    Collections.sort(retailerProdcutLists, new Comparator<RetailerProdcutList>() {

                        @Override
                        public int compare(RetailerProdcutList b1, RetailerProdcutList b2) {

                            // Arguments are swapped for descending order: amounts 50, 200 and 0
                            // come out as 200, 50, 0.
                            return Double.compare(b2.getAmount(), b1.getAmount());
                        }
                    });


                    submitRetailerSalesAdapter=new SubmitRetailerSalesAdapter(SubmitRetailerSales.this,retailerProdcutLists,SubmitRetailerSales.this,is_final_value_submitted);
                    aws_rec.setAdapter(submitRetailerSalesAdapter);
                    total_amount_txt.setVisibility(View.VISIBLE);
                    submit_sales_final.setVisibility(View.VISIBLE);
                    // A final submission keeps the total visible but removes the submit button;
                    // the adapter receives the same flag to lock the fields.
                    if (is_final_value_submitted==1){
                        submit_sales_final.setVisibility(View.GONE);
                    }
                } else {
                    Helperfunctions.open_alert_dialog(SubmitRetailerSales.this, "", getString(R.string.something_went_wrong_try_again));
                    total_amount_txt.setVisibility(View.GONE);
                    submit_sales_final.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RetailerProductPoJo> call, Throwable t) {
                if (progressDialog != null)
                    progressDialog.dismiss();


                Helperfunctions.open_alert_dialog(SubmitRetailerSales.this, "Error", getString(R.string.something_went_wrong_try_again));
                total_amount_txt.setVisibility(View.GONE);
                submit_sales_final.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The passed value is ignored; the total is rebuilt by summing getAmount over the full list,
     * so lines hidden by a search still count. Example: amounts 120.5 and 79.5 give 200.0.
     */
    @Override
    public void totalAmount(double total) {
        total_amount_txt_value=0;
        for (RetailerProdcutList retailerProdcutList:retailerProdcutLists){
            double amount=retailerProdcutList.getAmount();
            total_amount_txt_value=total_amount_txt_value+amount;
        }
        setTotalValue();
    }

    private void setTotalValue() {
        String currencyCode = SessionManager.getValue(SubmitRetailerSales.this, "cur_code");
        // The double is appended as-is, so 200 is displayed as "Sales Total", the currency prefix
        // and "200.0".
        total_amount_txt.setText("Sales Total" + Utils.getCurrency(currencyCode) + total_amount_txt_value);
    }
    /**
     * Only the up arrow is handled, as a back press; returning true marks every selection as
     * consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already runs on each keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filter(newText);
        return true;
    }

    /**
     * Keeps the lines whose product name contains the query, ignoring case; an empty query matches
     * every line. The subset holds the same objects as retailerProdcutLists, so edits made while
     * filtered still reach the total and the submitted data.
     */
    public void filter(String cs) {
        if (retailerProdcutLists==null)
            return;

        // Locale.ENGLISH keeps lowercasing independent of the device locale, such as Turkish
        // dotted and dotless i.
        String charString = cs.toLowerCase(Locale.ENGLISH);
        if (retailerProdcutLists_search == null)
            retailerProdcutLists_search = new ArrayList<>();
        else
            retailerProdcutLists_search.clear();
        // With no fetched lines the current adapter stays in place. Otherwise each query builds a
        // new adapter and stores it in the field, over the subset list that is reused and cleared
        // between queries.
        if (retailerProdcutLists.size() > 0) {
            for (RetailerProdcutList companyWise : retailerProdcutLists) {
                if (companyWise.getProduct_name().toLowerCase(Locale.ENGLISH).contains(charString)) {
                    retailerProdcutLists_search.add(companyWise);
                }
            }
            SubmitRetailerSalesAdapter adapter = submitRetailerSalesAdapter = new SubmitRetailerSalesAdapter(SubmitRetailerSales.this, retailerProdcutLists_search, this ,is_final_value_submitted);
            aws_rec.setAdapter(adapter);
        }
    }
}
