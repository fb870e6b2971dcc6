/*
 * Shows a list of competitor stock rows passed in through the launching intent's extras, and lets
 * the user narrow that list by product name from a toolbar search box. onCreate binds the views
 * and then calls getSessionData. getSessionData reads preferences and the extras, turns the
 * "compData" JSON into RCPAPoJo rows, and hands them to an RcpaNewAdapter. setSupport then builds
 * the toolbar title from the same extras. Typed search text reaches filter through
 * onQueryTextChange, and setList swaps the adapter's list and toggles between the recycler and the
 * empty-state text. rcpaPoJos keeps every parsed row, so each new query filters from the full set.
 */
package com.peldelia;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RCPA_View_DATA extends AppCompatActivity implements
        SearchView.OnQueryTextListener {

    /**
     * rcpaPoJos is filled once in getSessionData and is not reassigned afterwards. search_array is
     * rebuilt on each query and holds the same RCPAPoJo objects, not copies, so edits made through
     * the adapter while a filter is active land on the rows in the full list too.
     */
    ArrayList<RCPAPoJo> rcpaPoJos, search_array;
    RcpaNewAdapter adapter;
    SearchView searchView;
    Bundle bundle;
    /**
     * hardText is the empty-state message shown in place of the list when there are no rows or no
     * row matches. dateText shows the record date taken from the extras.
     */
    TextView hardText, dateText;
    RecyclerView recyclerView;
    Button submit;
    /**
     * Read from preferences in getSessionData; each falls back to "" when its key is missing.
     */
    String emp_id, Db_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcpa_compititor);

        recyclerView = findViewById(R.id.cardList);
        hardText = findViewById(R.id.hardText);
        dateText = findViewById(R.id.dateText);
        submit = findViewById(R.id.submit);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The submit button is hidden on this screen, and no click handler is attached to it here.
        submit.setVisibility(View.GONE);
        // getSessionData must run before setSupport, because setSupport reads the client name from
        // bundle, which getSessionData assigns.
        getSessionData();
        setSupport();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the home arrow does anything, and it acts as Back; every item, including this one,
        // is reported as handled by returning true.
        if (id == android.R.id.home) {

            onBackPressed();

        }



        return true;
    }

    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView headname = toolbar.findViewById(R.id.txt);
        SharedPreferences pref = getSharedPreferences("MyPrefs", 0);
        String username = pref.getString("username", null);//second parameter default value.
        DataBaseHelper.setDateNameToToolbar(toolbar, username);
        boolean state = getResources().getBoolean(R.bool.isTablet);

        headname.setVisibility(View.VISIBLE);
        // On tablets the heading gets a larger pixel size from a dimension resource. Both branches
        // set the same "RCPA for <client_name>" text.
        if (state) {
            headname.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
            headname.setText("RCPA for " + bundle.getString("client_name"));
        } else {

            headname.setText("RCPA for " + bundle.getString("client_name"));
        }
        // Clearing the built-in title leaves the toolbar's custom TextView as the only heading.
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search menu item must carry a SearchView action view. This activity becomes its
        // listener, so each keystroke drives filter.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(this);
        return true;
    }


    private void getSessionData() {
        SharedPreferences pref = getSharedPreferences("MyPrefs", 0);
        emp_id = pref.getString("empID", "");
        Db_name = pref.getString("dbname", "");
        bundle = getIntent().getExtras();
        try {
            rcpaPoJos = new ArrayList<>();
            // compData is JSON array text, and each element must have drug_name, comp_data, stock
            // and product_id. If any of these is missing or malformed, parsing jumps to the catch
            // below, keeping only the rows already added.
            JSONArray jsonArray = new JSONArray(bundle.getString("compData"));
            Log.d("compData", jsonArray.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                String prodName = jObj.getString("drug_name");
                String company_data = jObj.getString("comp_data");
                String qty = jObj.getString("stock");

                String prod1 = "", prod2 = "", prod3 = "", prod4 = "", prod5 = "";

                // Unused slots keep name "", product "" and quantity "0", so the row object always
                // receives five values per field group.
                String qtyOne = "0", qtyTwo = "0", qtyThree = "0", qtuFour = "0", qtyFive = "0";

                String compOne = "", compTwo = "", compThree = "", compFour = "", compFive = "";
                // The comp_data value is parsed again as its own array of competitor entries; each
                // entry needs name and stock, while product is optional.
                JSONArray jsonArray2 = new JSONArray(company_data);
                // Only entries 0 to 4 fill the five slots; any later entries are read but ignored.
                // Example: two entries fill compOne/qtyOne and compTwo/qtyTwo, while slots three
                // to five stay "" with quantity "0".
                for (int j = 0; j < jsonArray2.length(); j++) {
                    JSONObject cObj = jsonArray2.getJSONObject(j);

                    if (j == 0) {
                        compOne = cObj.getString("name");
                        qtyOne = cObj.getString("stock");
                        if (cObj.has("product"))
                            prod1 = cObj.getString("product");
                    }
                    if (j == 1) {
                        compTwo = cObj.getString("name");
                        qtyTwo = cObj.getString("stock");
                        if (cObj.has("product"))
                            prod2 = cObj.getString("product");
                    }

                    if (j == 2) {
                        compThree = cObj.getString("name");
                        qtyThree = cObj.getString("stock");
                        if (cObj.has("product"))
                            prod3 = cObj.getString("product");
                    }

                    if (j == 3) {
                        compFour = cObj.getString("name");
                        qtuFour = cObj.getString("stock");
                        if (cObj.has("product"))
                            prod4 = cObj.getString("product");
                    }

                    if (j == 4) {
                        compFive = cObj.getString("name");
                        qtyFive = cObj.getString("stock");
                        if (cObj.has("product"))
                            prod5 = cObj.getString("product");
                    }
                }
                Log.d("dataPrint", compOne + "," + compTwo + "," + compThree + "," + compFour + "," + compFive + "\n" + qtyOne + qtyTwo + "," + qtyThree + "," + qtuFour + "," + qtyFive);
                RCPAPoJo pojo = new RCPAPoJo(prodName, compOne, compTwo, compThree, compFour, compFive, jObj.getInt("product_id"), qty, qtyOne, qtyTwo, qtyThree, qtuFour, qtyFive);
                pojo.setP1(prod1);
                pojo.setP2(prod2);
                pojo.setP3(prod3);
                pojo.setP4(prod4);
                pojo.setP5(prod5);
                rcpaPoJos.add(pojo);

            }

            if (rcpaPoJos != null && rcpaPoJos.size() > 0) {
                // The adapter is built with editing off and company editing on. That enables only
                // the company-name fields and keeps all five slots visible, even when a name is
                // empty.
                adapter = new RcpaNewAdapter(this, rcpaPoJos, false, true);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                hardText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                hardText.setVisibility(View.VISIBLE);
            }

            // The date is set only after parsing succeeds; a parse failure earlier leaves dateText
            // as it was.
            dateText.setText(Utils.convert_date_short_form(bundle.getString("datetime")));

        } catch (Exception e) {
            // Failures are only logged, so the screen stays open with whatever rows and visibility
            // were set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves the SearchView's default handling in place after the list is
        // filtered.
        filter(newText);
        return false;
    }

    private void filter(String text) {
        search_array = new ArrayList<>();
        // With no parsed rows, nothing is filtered and the screen keeps its current empty state.
        if (rcpaPoJos.size() > 0) {
            for (RCPAPoJo pojo : rcpaPoJos) {
                // The match is a case-insensitive substring test under Locale.ENGLISH. Example:
                // "para" matches "Paracetamol". An empty query matches every row, which restores
                // the full list.
                if (pojo.getProductName().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                    Log.d("testsearchoutsideif", "testsearch" + pojo.getPqty());
                    search_array.add(pojo);
                }
            }
            setList(search_array);
        }
    }

    void setList(ArrayList<RCPAPoJo> search_array) {
        // With no adapter (parsing failed before one was set), there is nothing to update.
        if (adapter == null) {
            return;
        }
        // Both branches hand the filtered list to the adapter and notify it; the branches differ
        // only in whether the recycler or the empty-state text is shown.
        if (search_array.size() > 0) {


            adapter.setArr(search_array);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            hardText.setVisibility(View.GONE);

        } else {
            adapter.setArr(search_array);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            hardText.setVisibility(View.VISIBLE);
        }
    }
}
