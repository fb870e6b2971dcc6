/*
 * Loads each melvero's product value for a month and year picked from two spinners, and lets the
 * user edit a value or open the retailer screen for a row. Picking a month calls CallApi, whose
 * Retrofit callback installs a new AwsMainAdapter over results_list. filter builds
 * results_list_search from that list and installs another adapter over it. The adapter calls back
 * OnItemSelected, which either opens the edit dialog that posts the value and patches the row in
 * place, or starts AwsRetailer, whose return triggers a reload. month_selected and year_selected
 * are written only by the month listener and are read by the load, the submit and the retailer
 * intent.
 */
package com.business.aws;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.utils.Utils;
import com.ralmevia.servicecalls.RetrofitService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * Shows the stockists' product values for one chosen month and year. The search box narrows the
 * list by name, and tapping a row's sales action opens the retailer screen for that melvero.
 */
public class AreaWiseSales extends AppCompatActivity implements AwsMainAdapter.Onclick , SearchView.OnQueryTextListener{

    private static final String TAG = "AreaWiseSalesLog";
    private RecyclerView aws_rec;
    private Spinner year_spn, month_spn;
    /**
     * Built by getYearArray with the "Select Year" entry at index 0, so spinner positions index
     * into it directly.
     */
    private String[] YEAr;
    private String[] month_list;
    /**
     * month_selected is the raw month spinner position, and year_selected is copied from the
     * shared Calendar when a month is picked.
     */
    private int month_selected, year_selected;
    /**
     * Request code for AwsRetailer, checked again in onActivityResult.
     */
    private final static int SHOW_RETAILERS = 101;
    /**
     * results_list holds the last server result, and results_list_search is the filtered view,
     * cleared and refilled on each query; both hold the same Results objects.
     */
    private List<Results> results_list, results_list_search;
    /**
     * Replaced on every load and every filter change; the submit callback notifies whichever one
     * is current.
     */
    private AwsMainAdapter awsMainAdapter;
    SearchView searchView;


    /**
     * Created lazily and shared by the list load and the value submit, so both show the same
     * blocking dialog.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aws_main);

        setSupport();

        YEAr = getYearArray();

        month_list = getResources().getStringArray(R.array.months_year_select);
        year_spn = findViewById(R.id.year);
        month_spn = findViewById(R.id.month);
        aws_rec = findViewById(R.id.aws_rec);
        aws_rec.setLayoutManager(new LinearLayoutManager(this));

        // Captured by both spinner listeners; only its YEAR field is used, which carries the
        // chosen year from the year listener to the month listener and starts as the current year.
        final Calendar month = Calendar.getInstance();

        final ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_item, YEAr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        year_spn.setAdapter(adapter);

        String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        // getYearArray always includes the current year while it is 2016 or later, so the current
        // year is preselected.
        year_spn.setSelection(adapter.getPosition(curr_year));
        year_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Year" entry; picking it leaves the month spinner and
                // the stored year as they were.
                if (position == 0)
                    return;
                month.set(Calendar.YEAR, Integer.parseInt(YEAr[year_spn.getSelectedItemPosition()]));
                Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so in March monthh is 2 and the month spinner is
                // set to position 3, which is then sent as month_selected.
                int monthh = cal.get(Calendar.MONTH);
                Log.d("monthh", monthh + "");

                // A fresh month adapter is set on every real year change, and for any year but the
                // current one no month is preselected here.
                ArrayAdapter monadapt = new ArrayAdapter<>(AreaWiseSales.this, R.layout.spinner_item, month_list);
                monadapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                month_spn.setAdapter(monadapt);
                if (YEAr[year_spn.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    month_spn.setSelection(monthh + 1);
              }
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {

          }
      });



        month_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Stores the position as it is, with no check for the first entry, so every month
                // selection, including position 0, triggers a load.
                month_selected = pos;
                // If no year was picked yet, this is the current year because the Calendar was
                // created from the current time.
                year_selected = month.get(Calendar.YEAR);

                CallApi();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


    }

    /**
     * Blocks the screen with a non-cancelable progress dialog, then loads the melvero list for
     * month_selected and year_selected. On success it replaces the adapter, so any active search
     * filter is dropped.
     */
    private void CallApi() {

        // Setting the dialog non-cancelable keeps back presses from closing it; only the callbacks
        // below dismiss it.
        if (progressDialog == null) {
            progressDialog = ServiceHandler.createProgressDialog(this);
            progressDialog.show();
        } else {
            progressDialog.show();
            progressDialog.show();
        }
        progressDialog.setCancelable(false);

        // All values travel as strings; a month position of 3 is sent as "3".
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        // The database name and employee id are read from the session on every call rather than
        // cached.
        params.put("dbname", SessionManager.getValue(this,"dbname"));
        params.put("emp_id", SessionManager.getValue(this,"empID"));
        params.put("month", String.valueOf(month_selected));
        params.put("year", String.valueOf(year_selected));

        // enqueue runs the request in the background and delivers the callback on the main thread,
        // so the views can be touched directly there.
        RetrofitService.getInstance().getApiInterface().fetchMelveroAws(params).enqueue(new Callback<MelveroListAws>() {
            @Override
            public void onResponse(Call<MelveroListAws> call, Response<MelveroListAws> response) {

                if(progressDialog != null)
                    progressDialog.dismiss();

                // Only 2xx responses replace the list; any other code shows the generic alert and
                // leaves the previous rows in place.
                if (response.isSuccessful()) {
                    MelveroListAws melveroListAws = response.body();
                    results_list = melveroListAws.getResults();

                    // false marks this as the stockist view, so unsubmitted rows show the edit
                    // action.
                    awsMainAdapter = new AwsMainAdapter(results_list, AreaWiseSales.this, AreaWiseSales.this, false);
                    aws_rec.setAdapter(awsMainAdapter);
                } else {
                    Helperfunctions.open_alert_dialog(AreaWiseSales.this, "", getString(R.string.something_went_wrong_try_again));

                }

            }

            @Override
            public void onFailure(Call<MelveroListAws> call, Throwable t) {

                if(progressDialog != null)
                    progressDialog.dismiss();

                // Reached on network errors or when the response can't be converted; the list is
                // left unchanged.
                Helperfunctions.open_alert_dialog(AreaWiseSales.this, "Error", getString(R.string.something_went_wrong_try_again));
            }
        });
    }


    /**
     * Returns "Select Year" followed by every year from 2016 through next year; if the current
     * year were 2016, the result would be Select Year, 2016, 2017. Inserting at index 0 shifts the
     * years to positions 1 onward.
     */
    public static String[] getYearArray() {
        List<String> CatNames = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (int i = 2016; i <= cal.get(Calendar.YEAR) + 1; i++) {
            CatNames.add(i + "");
        }
        CatNames.add(0, "Select Year");

        String[] array = new String[CatNames.size()];
        for (int i = 0; i < CatNames.size(); i++) {
            array[i] = CatNames.get(i);
        }
        return array;
    }


    /**
     * Dispatches the adapter's two row actions: the value flag opens the edit dialog, and the
     * retailer flag opens AwsRetailer. The adapter sets only one flag per tap, and if both were
     * set only the value branch would run.
     */
    @Override
    public void OnItemSelected(int pos, Results obj, boolean isfromValueClick, boolean isFromRetailerClick) {
        if (isfromValueClick) {
          openProductValuePopUp(pos, obj);
        } else if (isFromRetailerClick) {
            // A product value of zero blocks the retailer screen and shows an alert asking for a
            // value first.
            if(obj.getProduct_value() == 0) {
                Helperfunctions.open_alert_dialog(AreaWiseSales.this, "", getString(R.string.submit_product_value_alert));
                return;
            }

            // The extras carry the period and the row's ids, value and submit flag; returning from
            // this screen reaches onActivityResult with SHOW_RETAILERS.
            Intent intent = new Intent(this, AwsRetailer.class);
            intent.putExtra("emp_id",SessionManager.getValue(this,"empID"));
            intent.putExtra("month_selected", month_selected);
            intent.putExtra("year_selected", year_selected);
            intent.putExtra("melvero_product_id", obj.getId());
            intent.putExtra("firm_id", obj.getFirm_id());
            intent.putExtra("firm_city", obj.getCity());
            intent.putExtra("is_final_value_submitted", obj.getIs_submited());
            intent.putExtra("firm_product_value", obj.getProduct_value());
            startActivityForResult(intent, SHOW_RETAILERS);
        }
    }


    /**
     * Lets the user enter or update one melvero's product value. The field is prefilled with the
     * current value, and a one-element JSON array is sent under "data".
     */
    private void openProductValuePopUp(final int pos, final Results obj) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.submit_product_value_melvero);
        // The layout is widened to full screen width after setting the content, because the window
        // size must be set on the shown dialog.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Non-cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.show();

        final EditText product_value = dialog.findViewById(R.id.product_value);
        TextView melvero_name = dialog.findViewById(R.id.melvero_name);
        melvero_name.setText(getString(R.string.submit_product_value) + "-" + obj.getName());

        // The field is prefilled with the row's current value as text.
        product_value.setText(String.valueOf(obj.getProduct_value()));

        Button cancel = dialog.findViewById(R.id.cancel);
        Button submit = dialog.findViewById(R.id.submit);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so a blank entry simply closes it without
                // sending anything.
                dialog.cancel();
                if (product_value.getText().toString().trim().isEmpty())
                    return;

                if (progressDialog == null) {
                    progressDialog = ServiceHandler.createProgressDialog(AreaWiseSales.this);
                    progressDialog.show();
                } else {
                    progressDialog.show();
                    progressDialog.show();
                }
                progressDialog.setCancelable(false);

                // The trimmed text is sent as a string and parsed to a number only after the
                // server accepts it.
                final String product_value_submitted = product_value.getText().toString().trim();

                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("dbname",SessionManager.getValue(AreaWiseSales.this,"dbname"));

                // The server receives a JSON array holding a single object, serialised into the
                // "data" parameter.
                JSONArray jsonArray = new JSONArray();
                try {
                    JSONObject jsonObject = new JSONObject();

                    if(obj.getId() != 0) {
                        jsonObject.put("id", obj.getId());
                    }
                    jsonObject.put("month", month_selected);
                    jsonObject.put("year", year_selected);
                    jsonObject.put("melvero_id", obj.getFirm_id());
                    jsonObject.put("product_value", product_value_submitted);
                    jsonObject.put("datetime", Utils.getDateTime());
                    // The row's existing submit flag is sent back unchanged; this dialog never
                    // sets it.
                    jsonObject.put("is_submited", obj.getIs_submited());
                    jsonObject.put("emp_id", SessionManager.getValue(AreaWiseSales.this,"empID"));
                    jsonArray.put(jsonObject);

                    params.put("data", jsonArray.toString());

                    Log.d(TAG, "openProductValuePopUp: " + params.get("data"));

                    RetrofitService.getInstance().getApiInterface().submitProductValueMelvero(params).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {

                            if(progressDialog != null)
                                progressDialog.dismiss();

                            if (response.isSuccessful()) {

                                try {
                                    // The body is parsed as JSON; a missing "status" or "id"
                                    // throws JSONException and shows the alert, while a status
                                    // other than "true" changes nothing.
                                    JSONObject jsonObject1 = new JSONObject(response.body());
                                    if (jsonObject1.getString("status").equalsIgnoreCase("true")) {
                                        int id = jsonObject1.getInt("id");
                                        // pos indexes the list currently shown, which may be the filtered one
                                        obj.setProduct_value(Double.parseDouble(product_value_submitted));
                                        // obj is the same instance held in results_list and any
                                        // filtered list, so updating it keeps both lists in sync,
                                        // and only that row is rebound.
                                        obj.setId(id);
                                        awsMainAdapter.notifyItemChanged(pos);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Helperfunctions.open_alert_dialog(AreaWiseSales.this, "", getString(R.string.something_went_wrong_try_again));
                                }

                            } else {
                                Helperfunctions.open_alert_dialog(AreaWiseSales.this, "", getString(R.string.something_went_wrong_try_again));
                            }

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                            if(progressDialog != null)
                                progressDialog.dismiss();

                            Helperfunctions.open_alert_dialog(AreaWiseSales.this, "", getString(R.string.something_went_wrong_try_again));

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The up arrow acts as back. Returning true for every item marks each menu event as handled
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            super.onBackPressed();

        }

        return true;
    }

    /**
     * Makes the toolbar the action bar, writes the stored user name into it through
     * DataBaseHelper, and shows the screen title in a custom TextView. Tablets also get a larger
     * title text size.
     */
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txt);
        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // The name stays null if it was never saved, and that null is passed on as it is.
        String name = pref.getString("username", null);

        DataBaseHelper.setDateNameToToolbar(toolbar, name);


        if (getResources().getBoolean(R.bool.isTablet)) {
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }else{
            toolbarTitle.setVisibility(View.VISIBLE);
        }

        toolbarTitle.setText(getString(R.string.area_wise_sales));

        //title
        this.setTitle("");
        ActionBar action_bar = getSupportActionBar();
        action_bar.setDisplayShowCustomEnabled(true);
        // Shows the up arrow that onOptionsItemSelected handles.
        action_bar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when either the request code is SHOW_RETAILERS or the result is RESULT_OK, so
        // either one alone is enough to refresh values and submit flags.
        if(requestCode == SHOW_RETAILERS || resultCode == Activity.RESULT_OK ) {
            CallApi();
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets SearchView run its default submit action; the list is already
        // filtered as the user types.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The list is refiltered on every keystroke.
        filter(newText);
        return false;
    }

    /**
     * Case-insensitive substring match on the melvero name, and an empty query matches every row.
     * Nothing happens before the first load. An empty list also leaves the adapter untouched.
     */
    public void filter(String textlength) {

        if (results_list == null)
            return;

        // Both sides are lowercased with the English locale, so the match doesn't depend on device
        // language; a name "Ram" matches the query "am".
        textlength = textlength.toLowerCase(Locale.ENGLISH);

        // The search list is reused. Because the current adapter may hold this same list, clearing
        // it also empties that adapter's data until the new adapter is set.
        if (results_list_search == null) {
            results_list_search = new ArrayList<Results>();
        } else {
            results_list_search.clear();
        }

        if (results_list.size() > 0) {
            for (Results s : results_list) {
                if (s.getName().toLowerCase(Locale.ENGLISH)
                        .contains(textlength)) {
                    results_list_search.add(s);
                }
            }

            // A new adapter is built on every query, so row positions from then on index
            // results_list_search, not results_list.
            awsMainAdapter = new AwsMainAdapter(results_list_search, AreaWiseSales.this, AreaWiseSales.this, false);
            aws_rec.setAdapter(awsMainAdapter);
        }
    }

    /**
     * Inflates the search menu and links its SearchView to this activity's searchable
     * configuration, with this activity receiving query changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);


        return super.onCreateOptionsMenu(menu);
    }
}
