/*
 * Shows the firms linked to one client, as fetched from the server, lets the user filter them by
 * name, and on a tap either starts an order or visit flow or opens an RCPA form. onCreate reads
 * session preferences and intent extras, sets up the toolbar and list, then calls fetchOutlets.
 * AsyncCalls runs the request and hands the response to OnTaskComplete, which either shows the
 * server's error message or passes the text to parseOutletsData to fill arrayList and install an
 * adapter. The search box drives filter, which copies matches into arrayList_search. The click
 * handlers in the inner adapter read the shared bundle, from and client_division_id fields set in
 * onCreate.
 */
package com.PelvoLor;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.peldelia.RCPA_Form;
import com.belnonia.ConnectionDetector;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallInterface so AsyncCalls can deliver the server response through
 * OnTaskComplete, and implements OnQueryTextListener so the toolbar search box can call filter.
 */
public class FirmsClient extends AppCompatActivity implements ApiCallInterface ,SearchView.OnQueryTextListener{

    private RecyclerView mRecyclerView;
    private MyRecyclerAdapter_open adapter;
    LinearLayout spnLay;
    /**
     * Full list from the last parsed response; each parse replaces it with a new list, and filter
     * reads it as its source.
     */
    private ArrayList<Melvero_Chemist_ToDo> arrayList = new ArrayList<>();
    /**
     * Reused result list for filter; it is cleared at the start of every filter call, so it never
     * holds matches from an earlier query.
     */
    private ArrayList<Melvero_Chemist_ToDo> arrayList_search = new ArrayList<>();
    private String Db_name, emp_id;
    private ImageView cloud;

    Spinner spinner;
    AsyncCalls asyncCalls;
    TextView count;
    Bundle bundle;
    /**
     * Caller mode from the intent extras. A value of 1 sends the user to MainActivityDrawer on
     * back or error. A value of 5 adds type=Retailer to the request and makes a tap show the order
     * dialog. Any other value, including 0 when the extra is absent, opens RCPA_Form on a tap.
     */
    int from ;
    /**
     * client_division_id comes from the intent extras when present, otherwise from the session's
     * division_id. It is forwarded to both follow-up screens.
     */
    int division_id, client_division_id;
    SearchView searchView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outlet_list_view);

        // Must run before the extras are read, because the fallback at 82 uses the division_id
        // loaded here.
        getSessionData();
        bundle = getIntent().getExtras();
        // getExtras is dereferenced directly, so this screen has to be started with extras. A
        // missing "from" key reads as 0.
        from = bundle.getInt("from");
        if (bundle.containsKey("client_division_id")) {
            client_division_id = bundle.getInt("client_division_id");
        } else {
            client_division_id = division_id;
        }

        setSupport();
        spnLay = (LinearLayout)findViewById(R.id.spnLay);
        spnLay.setVisibility(View.GONE);
        setTitle("");
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        cloud = (ImageView) findViewById(R.id.cloud);
        count = (TextView) findViewById(R.id.count);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The request is started once per creation; the list is filled later, when OnTaskComplete
        // receives the response.
        fetchOutlets();


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem  = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Puts the fixed "selected visited firm" title into the toolbar's own TextView and clears the
     * default title. On tablets it also applies the larger header text size.
     */
    private void setSupport(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txt);
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        mTitle.setVisibility(View.VISIBLE);
        if (tabletSize) {
            mTitle.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        mTitle.setText(R.string.selectedvisitedfirm);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reads the database name and employee id from the "MyPrefs" preferences, defaulting to empty
     * strings. division_id goes through Integer.parseInt, so a non-numeric session value throws
     * NumberFormatException during onCreate.
     */
    private void getSessionData() {
        SharedPreferences prf = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Db_name = prf.getString("dbname", "");
        emp_id = prf.getString("empID", "");
        division_id = Integer.parseInt(SessionManager.getValue(this, "division_id"));
    }

    /**
     * Expects an object with numResults and a result array of firm entries, and builds one
     * Melvero_Chemist_ToDo per entry. Any missing key in an entry throws JSONException, which is
     * caught at 197; parsing stops there and no new adapter is set for that response.
     */
    private void parseOutletsData(String res) {
        try {
            JSONObject jsobf = new JSONObject(res);
            int cnt = jsobf.getInt("numResults");
            try {
                // The label reads as the selected spinner text followed by the count, for example
                // "All(3)". Any exception here is swallowed so the list is still built.
                count.setText(spinner.getSelectedItem().toString() + "(" + cnt + ")");
            } catch (Exception e) {

            }
            // The display choice follows numResults, not the array length. A numResults of 0 shows
            // the empty-state cloud image and hides the list.
            if (cnt > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud.setVisibility(View.GONE);

                // Fresh list per response, so later searches run against the newest data.
                arrayList = new ArrayList<>();
                JSONArray jssary = jsobf.getJSONArray("result");

                for (int i = 0; i < jssary.length(); i++) {
                    JSONObject object1 = jssary.getJSONObject(i);

                    String id = object1.getString("id");
                    String firm_name = object1.getString("firm_name");
                    String contact_number = object1.getString("contact_number");
                    String address = object1.getString("address");
                    String city = object1.getString("city");
                    String type = object1.getString("type");
                    String is_approved = object1.getString("is_approved");
                    String distributor_id = object1.getString("distributor_id");
                    String outlet_type_id = object1.getString("outlet_type_id");
                    String email_id = object1.getString("email_id");
                    String customercode = object1.getString("customercode");
                    String institutioncode = object1.getString("institutioncode");
                    String contact_person = object1.getString("contact_person");
                    String zone_name = object1.getString("zone_name");
                    String division_name = object1.getString("division_name");
                    String assigned_email = object1.getString("assigned_email");
                    String latitude = object1.getString("latitude");
                    String longitude = object1.getString("longitude");
                    // The same outlet_type_id key is read again as an int for the constructor, so
                    // a value that org.json cannot convert to a number aborts the whole parse.
                    int outlettype_id = object1.getInt("outlet_type_id");
                    String zone_id = object1.getString("zone_id");
                    String assigned_to = object1.getString("assigned_to");

                    // An empty code becomes "0". For example, customercode "" is stored as "0".
                    if (customercode == null || customercode.equalsIgnoreCase(""))
                        customercode = "0";

                    if (institutioncode == null || institutioncode.equalsIgnoreCase(""))
                        institutioncode = "0";

                    Melvero_Chemist_ToDo sctd = new Melvero_Chemist_ToDo(firm_name, contact_number, address,
                            city, type, id, is_approved, outlet_type_id, distributor_id, email_id,
                            customercode, institutioncode, outlettype_id, contact_person, zone_name,
                            zone_id, division_name, "0", assigned_email, assigned_to, latitude, longitude);
                    arrayList.add(sctd);
                }
                // The adapter is only replaced when at least one entry was parsed. If numResults
                // is positive but the array is empty, whatever the list showed before stays.
                if (arrayList.size() > 0) {
                    adapter = new MyRecyclerAdapter_open(FirmsClient.this, arrayList);
                    mRecyclerView.setAdapter(adapter);
                }
            } else {
                mRecyclerView.setVisibility(View.GONE);
                cloud.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline, shows a non-cancelable dialog whose OK button leaves through onBackPressed, so
     * mode 1 returns to the drawer. When online, it builds the request parameters and starts
     * AsyncCalls with request code 1.
     */
    private void fetchOutlets() {
        if (!ConnectionDetector.checkNetworkStatus(this)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            // Setting Dialog Title
            alertDialog.setTitle("");

            // Setting Dialog Message
            alertDialog.setMessage(getString(R.string.internet_error));

            alertDialog.setCancelable(false);
            // Setting OK Button
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    onBackPressed();
                }
            });
            alertDialog.show();
        } else if (ConnectionDetector.checkNetworkStatus(this)) {
            String url = LoginActivity.BaseUrl + "mobileapp/fetchRetailerByClientId/format/json";

            List<NameValuePair> values = new ArrayList<>();
            values.add(new BasicNameValuePair("dbname", Db_name));
            values.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            // client_id comes from the intent extras; the session values Db_name and emp_id
            // identify the database and the user.
            values.add(new BasicNameValuePair("client_id", bundle.getString("client_id")));
            values.add(new BasicNameValuePair("emp_id", emp_id));
            // Only mode 5 narrows the request to retailers; every other mode omits the type
            // parameter.
            if(from == 5)
                values.add(new BasicNameValuePair("type", "Retailer"));


            Log.d("fetchOutletByIdNew", url);
            asyncCalls = new AsyncCalls(values, url, FirmsClient.this, this, 1);
            // From Honeycomb on, execute() runs AsyncTasks one after another on a single
            // background thread. The thread-pool executor lets this call run alongside other
            // tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }
    }

    @Override
    public void OnTaskComplete(String result, int call) {
        Log.d("ClientRes", "" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean status = jsonObject.getBoolean("status");
            if (!status) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                // Setting Dialog Title
                alertDialog.setTitle("");

                // Setting Dialog Message

                if (Utils.GetLanguageSettings(this).equalsIgnoreCase("fr")) {
                    if(jsonObject.has("msg_fr")){
                        alertDialog.setMessage(jsonObject.getString("msg_fr"));
                    } else{
                        alertDialog.setMessage(jsonObject.getString("msg"));
                    }
                } else {
                    alertDialog.setMessage(jsonObject.getString("msg"));
                }


                alertDialog.setCancelable(false);
                // Setting OK Button
                alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Mode 1 leaves through redirect, which restarts the drawer screen. Other
                        // modes use onBackPressed, which for those modes is the default back
                        // behaviour.
                        if (from == 1)
                            redirect();
                        else
                        onBackPressed();
                    }
                });
                alertDialog.show();

            } else {
                parseOutletsData(result);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        if (from == 1) {
            Intent intent = new Intent(FirmsClient.this, MainActivityDrawer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            Toast.makeText(this, getString(R.string.visit_closed), Toast.LENGTH_SHORT).show();

        } else
            super.onBackPressed();
    }

    /**
     * Same navigation as the mode-1 branch of onBackPressed; it is called from the error dialog
     * only when from is 1.
     */
    private void redirect(){
        Intent intent = new Intent(FirmsClient.this, MainActivityDrawer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        Toast.makeText(FirmsClient.this, getString(R.string.visit_closed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        filter(s);

        return false;
    }

    /**
     * The toolbar home arrow goes through onBackPressed, so it follows the same mode-specific
     * navigation as the hardware back key. Every item is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
    /**
     * Case-insensitive substring match on firm names, lowercased with the English locale; for
     * example "ph" matches "Central Pharmacy", and an empty query matches every firm. A new
     * adapter over arrayList_search is always installed, and the cloud image is shown when nothing
     * matches. When arrayList is empty, the list and image are left untouched.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.ENGLISH);

        arrayList_search.clear();
        if (arrayList.size() > 0) {
            for (Melvero_Chemist_ToDo wp : arrayList) {
                if (wp.getName().toLowerCase(Locale.ENGLISH).contains(charText) ) {
                    arrayList_search.add(wp);
                }
            }
            if (arrayList_search.size() > 0) {
                adapter = new MyRecyclerAdapter_open(FirmsClient.this, arrayList_search);
                mRecyclerView.setAdapter(adapter);
                cloud.setVisibility(View.GONE);
            } else {
                adapter = new MyRecyclerAdapter_open(FirmsClient.this, arrayList_search);
                mRecyclerView.setAdapter(adapter);
                cloud.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public boolean onQueryTextSubmit(String s) {

        return false;
    }
    /**
     * Binds the name, type, contact number and city of each firm to a card. Tap behaviour depends
     * on the activity's from mode and reads the activity's bundle.
     */
    public class MyRecyclerAdapter_open extends RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> {


        ArrayList<Melvero_Chemist_ToDo> arrayList;
        Context context;

        public MyRecyclerAdapter_open(Context context, ArrayList<Melvero_Chemist_ToDo> arrayList) {
            this.arrayList = arrayList;
            this.context = context;
        }

        @Override
        public int getItemCount() {

            // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
            return (null != arrayList ? arrayList.size() : 0);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            holder.Name.setText(arrayList.get(position).getName());
            holder.type.setText(arrayList.get(position).getType());
            holder.contectNo.setText(arrayList.get(position).getContact_number());
            holder.locationvalue.setText(arrayList.get(position).getCity());
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_stckretailer_item, null);
            return new CustomViewHolder(view);
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            TextView Name, type, contectNo, locationvalue;

            public CustomViewHolder(View view) {
                super(view);
                view.setClickable(true);
                Name = (TextView) view.findViewById(R.id.DrName);
                type = (TextView) view.findViewById(R.id.qualification);
                contectNo = (TextView) view.findViewById(R.id.DateTime);
                locationvalue = (TextView) view.findViewById(R.id.locationValue);

                // The row position is read when the click happens, so taps always map to the entry
                // currently bound to this holder.
                view.setOnClickListener(v -> {
                    // In mode 5, Yes opens the order screen for the chosen firm, passing the
                    // remarks and work id from this screen's extras. No returns the chosen firm to
                    // the caller instead.
                    if (from == 5) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FirmsClient.this);
                        alertDialog.setMessage(R.string.add_firms_order_visits);
                        // Setting Dialog Title
                        alertDialog.setTitle("You have selected "+arrayList.get(getAbsoluteAdapterPosition()).getName());
                        alertDialog.setCancelable(false);
                        // Setting OK Button
                        alertDialog.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                            Intent intent = new Intent(FirmsClient.this, Outlet_add_order_view.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("outletid", arrayList.get(getAdapterPosition()).getId());
                            intent.putExtra("typeid", arrayList.get(getAbsoluteAdapterPosition()).
                                    getDist_email());
                            intent.putExtra("is_doctor", 0);
                            intent.putExtra("customer_code", "-1");
                            intent.putExtra("institute_code", "-1");
                            intent.putExtra("from", "visit_chemist_meet");
                            intent.putExtra("chemist_remark", bundle.getString("chemist_remark"));
                            intent.putExtra("visit_remark", bundle.getString("visit_remark"));
                            // The work id arrives under the "Wo_id" extra and is passed on as
                            // "app_id".
                            intent.putExtra("app_id", bundle.getString("Wo_id"));
                            intent.putExtra("client_division_id", client_division_id);
                            // FORWARD_RESULT lets the order screen return a result to whoever
                            // started this activity, which finishes right after.
                            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);
                            FirmsClient.this.finish();
                            dialogInterface.cancel();
                        });

                        // Returns RESULT_OK with both remarks and the selected outlet id to the
                        // calling screen, then finishes without opening an order.
                        alertDialog.setNegativeButton(getString(R.string.no_close_visit), (dialogInterface, i) -> {
                            dialogInterface.cancel();
                            Intent intent = new Intent();
                            intent.putExtra("chemist_remark", bundle.getString("chemist_remark"));
                            intent.putExtra("visit_remark", bundle.getString("visit_remark"));
                            intent.putExtra("selected_outlet_id", arrayList.get(getAdapterPosition()).getId());
                            setResult(RESULT_OK, intent);
                            finish();//finishing activity
                        });
                        alertDialog.show();
                    } else {

                        // Other modes open the RCPA form for the tapped firm under the current
                        // client. This activity is not finished, so back returns to the list.
                        Intent intent = new Intent(context, RCPA_Form.class);
                        intent.putExtra("client_id", bundle.getString("client_id"));
                        intent.putExtra("client_name", bundle.getString("client_name"));
                        intent.putExtra("client_division_id", client_division_id);
                        intent.putExtra("melvero_name", arrayList.get(getAdapterPosition()).getName());
                        intent.putExtra("melvero_id", arrayList.get(getAdapterPosition()).getId());
                        intent.putExtra("from", from);
                        startActivity(intent);
                    }
                });

            }
        }
    }
}
