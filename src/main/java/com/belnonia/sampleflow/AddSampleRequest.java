/*
 * Lets a user enter sample quantities for products and submit them as one request. onCreate reads
 * the client and division ids from the intent, and getData fetches products into sampleFlowPoJos
 * and an AddSampleAdapter that shares that list. Typing in the action-bar search runs filter_all,
 * which fills sampleFlowPoJosSearch with matches and points the adapter at it; both lists hold the
 * same Results objects, so quantities entered while filtered stay on the products. Tapping
 * add_sample sends the rows with a non-zero quantity, and a successful reply closes the activity
 * with RESULT_OK.
 */
package com.belnonia.sampleflow;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.belnonia.R;
import com.belnonia.databinding.AddSampleRequestBinding;
import com.belnonia.servicecalls.RetrofitService;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSampleRequest extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
    private static final String TAG = "AddSampleLog";
    /**
     * Read from the intent extras in onCreate; client_id goes into every submitted row and
     * client_division_id is sent as the division in getData.
     */
    int client_id, client_division_id;
    RecyclerView sample_list;
    Button add_sample;
    AddSampleRequestBinding layoutBinding;
    ProgressBar progressBar2;
    AddSampleAdapter sampleFlowListAdapter;
    /**
     * Full product list from the last successful fetch; null until then.
     */
    ArrayList<Results> sampleFlowPoJos;
    /**
     * Filtered view over the same Results objects; null until the first search text change, after
     * which onClick reads it instead of the full list.
     */
    ArrayList<Results> sampleFlowPoJosSearch;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = DataBindingUtil.setContentView(AddSampleRequest.this, R.layout.add_sample_request);
        client_id = getIntent().getExtras().getInt("client_id");
        client_division_id = getIntent().getExtras().getInt("client_division_id");
        sample_list = layoutBinding.sampleList;
        add_sample = layoutBinding.addSample;
        progressBar2 = layoutBinding.progressBar2;
        add_sample.setOnClickListener(this);
        setSupport();
        getData();
    }

    private void setSupport() {
        Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.txt);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        toolbar_title.setVisibility(View.VISIBLE);

        // On tablets the title size comes from a dimension resource; on phones the layout's size
        // is kept.
        if(isTablet){
            toolbar_title.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }

        toolbar_title.setText(R.string.add_sample_request);

        // Clears the default action-bar title so only the custom TextView title shows.
        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // The up arrow is handled in onOptionsItemSelected as a back press.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_sample) {
                JSONArray jsonArray = new JSONArray();
                // Once any search has run, this list is used, so only products in the current
                // filter are sent; for example, with 10 products and the filter "par" matching 2,
                // only those 2 are checked. Clearing the query refills it with every product,
                // since an empty string matches all names.
                if(sampleFlowPoJosSearch!=null){
                    for (Results data:sampleFlowPoJosSearch){
                        // Rows left at 0, shown as an empty field in the adapter, are not sent.
                        if (data.getQty()== 0)
                            continue;
                        JSONObject jsonObject = new JSONObject();
                        // Each row carries status 0, the client id from the intent, the current
                        // time from Utils and the employee id stored in the session.
                        try {
                            jsonObject.put("drug_id", data.getId());
                            jsonObject.put("quantity", data.getQty());
                            jsonObject.put("status", 0);
                            jsonObject.put("client_id", client_id);
                            jsonObject.put("datetime_added", Utils.getDateTime());
                            jsonObject.put("emp_id", SessionManager.getValue(AddSampleRequest.this,"empID"));
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            // A row that fails to build is skipped and the rest are still sent.
                            e.printStackTrace();
                        }
                    }
                }else if (sampleFlowPoJos != null) {
                    for (Results data:sampleFlowPoJos){
                        if (data.getQty()== 0)
                            continue;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("drug_id", data.getId());
                            jsonObject.put("quantity", data.getQty());
                            jsonObject.put("status", 0);
                            jsonObject.put("client_id", client_id);
                            jsonObject.put("datetime_added", Utils.getDateTime());
                            jsonObject.put("emp_id", SessionManager.getValue(AddSampleRequest.this,"empID"));
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // With nothing to send, the user is asked to enter a quantity and no request is
                // made.
                if(jsonArray.length() == 0){
                    Helperfunctions.open_alert_dialog(AddSampleRequest.this,"",getString(R.string.add_quantity_alert));
                    return;
                }
                // Sent as string fields: the rows as one JSON array string plus the key, the
                // database name and the employee id from the session.
                HashMap<String,String> map = new HashMap<>();
                map.put("key","YOUR_API_KEY");
                map.put("data",jsonArray.toString());
                map.put("dbname",SessionManager.getValue(AddSampleRequest.this,"dbname"));
                map.put("emp_id",SessionManager.getValue(AddSampleRequest.this,"empID"));
                Call<String> call = RetrofitService.getInstance().getService().submitSampleRequest(map);
                progressBar2.setVisibility(View.VISIBLE);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressBar2.setVisibility(View.GONE);
                        // An HTTP success is parsed as JSON; only a status of "true" in any case
                        // shows the server's msg, while any other status or an unparsable body
                        // shows nothing.
                        if(response.isSuccessful()){
                            Log.d(TAG,"onResponse: "+response.body());
                            JSONObject object = null;
                            try {
                                object = new JSONObject(response.body());
                                if(object.getString("status").equalsIgnoreCase("true")){
                                    AlertDialog.Builder builder=new AlertDialog.Builder(AddSampleRequest.this);
                                    builder.setTitle("");
                                    builder.setMessage(object.getString("msg"));
                                    // The dialog cannot be dismissed by back or outside taps, so
                                    // it closes only through OK, which returns RESULT_OK to the
                                    // caller and finishes.
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(R.string.ok, (dialog, id) -> {
                                        dialog.cancel();
                                        setResult(RESULT_OK);
                                        finish();
                                    });
                                    builder.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Non-2xx replies and network failures both show the same generic
                            // retry message.
                            Helperfunctions.open_alert_dialog(AddSampleRequest.this,"",getString(R.string.something_went_wrong_try_again));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressBar2.setVisibility(View.GONE);
                        Helperfunctions.open_alert_dialog(AddSampleRequest.this,"",getString(R.string.something_went_wrong_try_again));
                    }
                });
        }
    }

    void getData(){
        HashMap<String,Object> map = new HashMap<>();
        map.put("key", "YOUR_API_KEY");
        map.put("emp_id", SessionManager.getValue(AddSampleRequest.this,"empID"));
        map.put("dbname", SessionManager.getValue(AddSampleRequest.this,"dbname"));
        map.put("division",client_division_id);
        Call<ProductPoJo> call = RetrofitService.getInstance().getService().fetchProducts(map);
        progressBar2.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<ProductPoJo>() {
            @Override
            public void onResponse(Call<ProductPoJo> call, Response<ProductPoJo> response) {
                progressBar2.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    if (sampleFlowPoJos == null)
                        sampleFlowPoJos = new ArrayList<>();
                    else
                        sampleFlowPoJos.clear();
                    // The fetched list replaces the field, so the adapter created next works on
                    // this same list object.
                    sampleFlowPoJos = response.body().getResults();
                    if(sampleFlowPoJos.size()>0){
                        // A new adapter and layout manager are set on each successful fetch; with
                        // no products the list is hidden and no adapter is created.
                        sampleFlowListAdapter = new AddSampleAdapter(sampleFlowPoJos);
                        sample_list.setLayoutManager(new LinearLayoutManager(AddSampleRequest.this));
                        sample_list.setAdapter(sampleFlowListAdapter);
                        sample_list.setVisibility(View.VISIBLE);
                    }else
                        sample_list.setVisibility(View.GONE);
                }else {
                    Helperfunctions.open_alert_dialog(AddSampleRequest.this,"",getString(R.string.something_went_wrong_try_again));
                }
            }

            @Override
            public void onFailure(Call<ProductPoJo> call, Throwable t) {
                progressBar2.setVisibility(View.GONE);
                Helperfunctions.open_alert_dialog(AddSampleRequest.this,"",getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Every menu item is reported as handled; only home has an action, pressing back.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search, menu);
        // The SearchView's searchable info comes from this activity's component, and this activity
        // listens for its text changes.
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    public void filter_all(String text) {
        Log.d("print", text);
        // English lowercasing on both sides makes the match case-insensitive whatever the device
        // locale, so "PAR" matches "Paracetamol".
        final String caseInsensitiveFilter = text.toLowerCase(Locale.ENGLISH);
        // The same search list object is cleared and refilled rather than replaced, so once the
        // adapter holds it, later searches update it in place.
        if (sampleFlowPoJosSearch == null)
            sampleFlowPoJosSearch = new ArrayList<>();
        else
            sampleFlowPoJosSearch.clear();
        // With no products loaded, the search list is left empty and the adapter untouched; a
        // non-empty sampleFlowPoJos means getData also created the adapter, so it is not null
        // here.
        if (sampleFlowPoJos != null && sampleFlowPoJos.size() > 0) {
            for (Results data : sampleFlowPoJos) {
                if (data.getDrugName().toLowerCase(Locale.ENGLISH).contains(caseInsensitiveFilter)) {
                    sampleFlowPoJosSearch.add(data);
                }
            }
            sampleFlowListAdapter.SetList(sampleFlowPoJosSearch);
            sampleFlowListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // searchView is null until the options menu has been created.
        if (searchView != null) {
            Log.d("listner", "Listner");
            // The listener is reattached here because onStop removes it, so no filtering runs
            // while the activity is stopped.
            searchView.setOnQueryTextListener(this);
        }
    }

    @Override
    public void onStop() {
        if (searchView != null)
            searchView.setOnQueryTextListener(null);
        super.onStop();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filter_all(newText);
        // Returning false lets the SearchView apply its default handling after filtering.
        return false;
    }

    /**
     * Submitting adds nothing, since filtering already ran on each text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {return false;}
}
