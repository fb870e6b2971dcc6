/*
 * Shows a searchable list of retailers for one melvero and period, lets the user open each
 * retailer's sales, and marks the melvero's sales final. onCreate reads the period, melvero and
 * totals from the launching intent, then CallApi fills results_list and total_value_retailer from
 * the server. submitFinalSales compares that retailer total with firm_product_value before it
 * posts. Tapping a row starts SubmitRetailerSales for a result, and coming back from it fetches
 * the list again. filter builds a separate matching list and swaps in a new adapter, leaving
 * results_list as fetched.
 */
package com.business.aws;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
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

/**
 * Lists the retailers under one melvero for the chosen month and year, opens a retailer's sales
 * on tap, and submits the melvero's final sales only once the retailer total equals the melvero
 * total.
 */
public class AwsRetailer extends AppCompatActivity implements AwsMainAdapter.Onclick, SearchView.OnQueryTextListener {

    private static final String TAG = "AwsRetailerLog";

    private RecyclerView aws_rec;

    private int firm_id;

    private String emp_id;

    private TextView total_amount, melvero_total_value;

    private Button submit_sales_final;

    /**
     * Rows from the last successful fetch. It is null until then, which filter checks before
     * searching.
     */
    private List<Results> results_list;

    private int month_selected;

    private int year_selected;

    String firm_city;

    /**
     * Retailer total from the last fetch that returned rows. It stays 0.0 until such a fetch, and
     * a later fetch with no rows does not reset it.
     */
    double total_value_retailer;

    /**
     * Melvero total from the intent. submitFinalSales must match it exactly, and it is shown as
     * Melvero Total.
     */
    double firm_product_value;

    int melvero_product_id;

    /**
     * A value of 1 disables the submit button in onCreate. The value is also passed unchanged to
     * each retailer screen.
     */
    int is_final_value_submitted;

    /**
     * Request code for SubmitRetailerSales, matched in onActivityResult to trigger a refetch.
     */
    private static final int SHOW_PRODUCT = 102; //for intent

    SearchView searchView;

    /**
     * Buffer for filter matches, created once and cleared on each query.
     */
    private List<Results> results_list_search;

    /**
     * Replaced by a new adapter on every fetch and every filter pass.
     */
    private AwsMainAdapter awsMainAdapter;

    /**
     * Created by whichever request runs first and shared by both calls. Each callback dismisses
     * it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aws_main);
        setSupport();

        emp_id = getIntent().getStringExtra("emp_id");

        // getExtras() returns null when the intent carries no extras, so every launch must supply
        // them or these reads throw.
        month_selected = getIntent().getExtras().getInt("month_selected");

        year_selected = getIntent().getExtras().getInt("year_selected");

        firm_id = getIntent().getExtras().getInt("firm_id");

        melvero_product_id = getIntent().getExtras().getInt("melvero_product_id");

        firm_city = getIntent().getStringExtra("firm_city");

        firm_product_value = getIntent().getExtras().getDouble("firm_product_value");

        is_final_value_submitted = getIntent().getExtras().getInt("is_final_value_submitted");

        // Hides linearLayout2 of the aws_main layout so that it takes no space on this screen.
        LinearLayout tmp = findViewById(R.id.linearLayout2);

        tmp.setVisibility(View.GONE);

        aws_rec = findViewById(R.id.aws_rec);

        total_amount = findViewById(R.id.total_amount);

        submit_sales_final = findViewById(R.id.submit_sales_final);

        melvero_total_value = findViewById(R.id.melvero_total_value);

        aws_rec.setLayoutManager(new LinearLayoutManager(this));

        // This runs before the fetch, and CallApi only changes the button's visibility, never its
        // enabled state, so an already-submitted melvero stays blocked after rows load.
        if (is_final_value_submitted == 1) {
            submit_sales_final.setEnabled(false);
            submit_sales_final.setText(R.string.sales_submited_already);
        }

        submit_sales_final.setOnClickListener(view -> submitFinalSales());

        // Starts the first fetch. The list and totals appear only when its callback runs.
        CallApi();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Each change of text in this SearchView reaches onQueryTextChange, which filters the
        // rows.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends the melvero product's final flag. It is only allowed when the retailer total from the
     * last fetch equals the melvero total passed in the intent.
     */
    private void submitFinalSales() {

        Log.d(TAG, "submitFinalSales : total_value_retailer-" + total_value_retailer + " firm_product_value-" + firm_product_value);

        // Exact double comparison. A retailer total of 100.0 against a melvero total of 100.0 goes
        // on to post, while 99.5 against 100.0 shows the alert and sends nothing.
        if (total_value_retailer != firm_product_value) {
            Helperfunctions.open_alert_dialog(AwsRetailer.this, "", getString(R.string.alert_melvero_retailer_p_value));
            return;
        }

        // Reuses the dialog already made by CallApi when there is one.
        if (progressDialog == null) {
            progressDialog = ServiceHandler.createProgressDialog(AwsRetailer.this);
            progressDialog.show();
        } else {
            progressDialog.show();
            progressDialog.show();
        }

        Map parameters = new HashMap<>();
        parameters.put("key", "YOUR_API_KEY");
        parameters.put("dbname", SessionManager.getValue(AwsRetailer.this, "dbname"));

        // The server takes a JSON array. For melvero_product_id 42 the data parameter is
        // [{"id":42,"is_submited":1}].
        JSONArray jsonArray = new JSONArray();

        try {

            JSONObject pr_object = new JSONObject();
            pr_object.put("id", melvero_product_id);
            pr_object.put("is_submited", 1);
            jsonArray.put(pr_object);

            parameters.put("data", jsonArray.toString());

            Log.d(TAG, "openProductValuePopUp: " + parameters.get("data"));

            // The body is a JSON string. Only a status field reading true, in any letter case,
            // counts as success. Any other status, an unparseable body, an HTTP error or a network
            // failure shows the generic alert.
            RetrofitService.getInstance().getApiInterface().submitProductValueMelvero(parameters).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful()) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            if (object.getString("status").equalsIgnoreCase("true")) {

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AwsRetailer.this);

                                alertDialogBuilder.setTitle("");

                                // Non-cancelable, so the user must press OK. That closes the
                                // screen with RESULT_OK, which tells the caller the melvero was
                                // finalised.
                                alertDialogBuilder
                                        .setMessage(getString(R.string.stck_sales_submitted))
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                                            dialog.cancel();

                                            Intent intent = new Intent();
                                            setResult(RESULT_OK, intent);
                                            finish();

                                        });

                                alertDialogBuilder.show();

                            } else {
                                Helperfunctions.open_alert_dialog(AwsRetailer.this, "", getString(R.string.something_went_wrong_try_again));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helperfunctions.open_alert_dialog(AwsRetailer.this, "", getString(R.string.something_went_wrong_try_again));
                        }

                    } else {
                        Helperfunctions.open_alert_dialog(AwsRetailer.this, "", getString(R.string.something_went_wrong_try_again));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Helperfunctions.open_alert_dialog(AwsRetailer.this, "Error", getString(R.string.something_went_wrong_try_again));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the retailer rows for this employee, melvero (firm_id), month and year, and
     * rebuilds the list. It also runs again after returning from a retailer's screen.
     */
    private void CallApi() {

        if (progressDialog == null) {
            progressDialog = ServiceHandler.createProgressDialog(AwsRetailer.this);
            progressDialog.show();
        } else {
            progressDialog.show();
            progressDialog.show();
        }

        // Back press cannot dismiss the dialog while the fetch runs.
        progressDialog.setCancelable(false);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("key", "YOUR_API_KEY");
        parameters.put("dbname", SessionManager.getValue(AwsRetailer.this, "dbname"));
        parameters.put("emp_id", emp_id);
        // The melvero goes to the server as melvero_id, taken from the firm_id extra.
        parameters.put("melvero_id", String.valueOf(firm_id));
        parameters.put("month", String.valueOf(month_selected));
        parameters.put("year", String.valueOf(year_selected));

        RetrofitService.getInstance().getApiInterface().fetchRetailerAws(parameters).enqueue(new Callback<MelveroListAws>() {
            @Override
            public void onResponse(Call<MelveroListAws> call, Response<MelveroListAws> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    // Replaces the whole list and adapter, so a refetch after returning from a
                    // retailer drops any active search filter.
                    results_list = response.body().getResults();

                    awsMainAdapter = new AwsMainAdapter(results_list, AwsRetailer.this, AwsRetailer.this, true);

                    aws_rec.setAdapter(awsMainAdapter);

                    // When rows exist, the retailer total is the response's product_value, not a
                    // sum of the rows. For example, rows worth 40.0 and 60.0 with product_value
                    // 100.0 show Retailer Total 100.0.
                    if (results_list.size() > 0) {

                        total_value_retailer = response.body().getProduct_value();
                        Log.d(TAG, "total_value_retailer " + total_value_retailer);
                        submit_sales_final.setVisibility(View.VISIBLE);

                        total_amount.setVisibility(View.VISIBLE);
                        melvero_total_value.setVisibility(View.VISIBLE);
                        total_amount.setText("Retailer Total"
                                + Utils.getCurrency(SessionManager.getValue(AwsRetailer.this, "cur_code")) + total_value_retailer);
                        melvero_total_value.setText("Melvero Total"
                                + Utils.getCurrency(SessionManager.getValue(AwsRetailer.this, "cur_code")) + firm_product_value);

                    } else {

                        // With no rows, a non-cancelable alert appears whose OK leaves the screen.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AwsRetailer.this);

                        alertDialogBuilder.setTitle("");

                        alertDialogBuilder
                                .setMessage(R.string.no_ret_found)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.cancel();
                                    onBackPressed();
                                });

                        alertDialogBuilder.show();
                    }

                } else {
                    Helperfunctions.open_alert_dialog(AwsRetailer.this, "", getString(R.string.something_went_wrong_try_again));

                }
            }

            @Override
            public void onFailure(Call<MelveroListAws> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Helperfunctions.open_alert_dialog(AwsRetailer.this, "", getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    /**
     * Opens the tapped retailer's sales. firm_id carries the melvero, retailer_id the row's
     * firm_id and aws_id the row id. emp_id is read from the session, not from this screen's
     * intent.
     */
    @Override
    public void OnItemSelected(int position, Results results, boolean isRetailer, boolean isMelvero) {
        Intent intent = new Intent(this, SubmitRetailerSales.class);
        intent.putExtra("emp_id", SessionManager.getValue(AwsRetailer.this, "empID"));
        intent.putExtra("month_selected", month_selected);
        intent.putExtra("year_selected", year_selected);
        intent.putExtra("firm_id", firm_id);
        intent.putExtra("aws_id", results.getId());
        intent.putExtra("retailer_id", results.getFirm_id());
        intent.putExtra("firm_city", firm_city);
        intent.putExtra("retailer_name", results.getName());
        intent.putExtra("is_final_value_submitted", is_final_value_submitted);
        Log.d(TAG, "OnItemSelected: " + results.getId());
        // The result returns to onActivityResult under SHOW_PRODUCT.
        startActivityForResult(intent,
                SHOW_PRODUCT);
    }

    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = toolbar.findViewById(R.id.txt);
        // The shared layout's user and date lines stay empty here: gone, so they leave no blank band.
        toolbar.findViewById(R.id.title).setVisibility(View.GONE);
        toolbar.findViewById(R.id.datetime).setVisibility(View.GONE);
        // Tablets take the header size from pop_up_header_text_size, and phones keep the size set
        // in the layout.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        textView.setVisibility(View.VISIBLE);
        if (isTablet) {
            textView.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        textView.setText(getString(R.string.area_wise_sales));
        setTitle("");
        ActionBar supportActionBar = getSupportActionBar();
        // Non-null because setSupportActionBar ran above. This enables the up arrow that
        // onOptionsItemSelected handles.
        supportActionBar.setDisplayShowCustomEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) { //toolbar up button
            super.onBackPressed();
        }
        // Returns true for every item, so no item reaches the superclass handler.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches when the request code is SHOW_PRODUCT or when any result is RESULT_OK. A
        // cancelled return from a retailer therefore still reloads the rows and totals.
        if (requestCode == SHOW_PRODUCT || resultCode == RESULT_OK) {
            CallApi(); //refetch the retailer list
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filter(newText);
        return false;
    }

    /**
     * Keeps the rows whose name contains the query, with both lower-cased in the English locale.
     * An empty query matches every row. For example, the query "mart" keeps "North Mart" and drops
     * "East Depot".
     */
    public void filter(String text) {
        // No fetch has succeeded yet, so there is nothing to search.
        if (results_list == null) {
            return;
        }
        text = text.toLowerCase(Locale.ENGLISH);
        if (results_list_search == null) {
            results_list_search = new ArrayList<>();
        } else {
            results_list_search.clear();
        }

        // With no fetched rows, the current adapter stays as it is.
        if (results_list.size() > 0) {
            for (Results featureLocation : results_list) {
                if (featureLocation.getName().toLowerCase(Locale.ENGLISH).contains(text)) {
                    results_list_search.add(featureLocation);
                }
            }
            awsMainAdapter = new AwsMainAdapter(results_list_search, AwsRetailer.this, this, true);
            aws_rec.setAdapter(awsMainAdapter);
        }
    }

}
