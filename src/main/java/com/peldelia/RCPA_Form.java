/*
 * Lets a user record, for one melvero, a stock value per product plus five competitor entries,
 * then posts them to the server. onCreate reads the intent and session values, and fetchData
 * requests the product competitor list. The reply arrives in OnTaskComplete, which fills rcpaPoJos
 * and creates the adapter. The search box only narrows what the adapter shows, while getData
 * always serialises the full rcpaPoJos list. Submit needs a picked date and opens a remarks dialog
 * whose OK button calls SubmitData; the reply then either ends the visit or goes back, depending
 * on from.
 */
package com.peldelia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for entering product and competitor stock at a melvero. It loads the product list, builds
 * one JSON entry per product, asks for a remark and then submits.
 */
public class RCPA_Form extends AppCompatActivity implements View.OnClickListener, ApiCallInterface, SearchView.OnQueryTextListener {

    Button submit;
    String melvero_id;
    /**
     * from decides what follows a successful submit: 1 goes to CloseVisit, and any other value
     * goes back. client_division_id stays 0 unless that extra is present, and 0 makes fetchData
     * fall back to the session division.
     */
    int from,client_division_id;
    String emp_id;
    String Db_name;
    String division_id;
    Bundle bundle;
    AsyncCalls asyncCalls;
    /**
     * Full product list built from the fetch reply. getData reads this list rather than the
     * filtered search_array, so an active search never drops products from a submission.
     */
    ArrayList<RCPAPoJo> rcpaPoJos = new ArrayList<>();
    ArrayList<RCPAPoJo> search_array;

    RecyclerView recyclerView;
    TextView dateText, hardText;
    RcpaNewAdapter adapter;

    SearchView searchView;
    int is_percos = 0;
    /**
     * Prefix for the remark. When it is non-empty, the OK handler wraps the typed text as
     * prefix[text].
     */
    String spnPostCallNote = "";
    /**
     * Set only when a date is picked into a view whose id is datePickerTv.
     */
    String followUpDate = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcpa_compititor);
        recyclerView = findViewById(R.id.cardList);
        hardText = findViewById(R.id.hardText);
        dateText = findViewById(R.id.dateText);
        submit = (Button) findViewById(R.id.submit);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        submit.setOnClickListener(this);
        dateText.setOnClickListener(this);

        Intent intent = getIntent();
        // Started without extras, no chemist or doctor is preset.
        if (intent.getExtras() == null) intent.putExtras(new Bundle());
        // After the putExtras above, getExtras returns a bundle rather than null. The later
        // getExtras call in getSessionData, whose result setSupport and SubmitData read, also gets
        // a bundle.
        final Bundle args = intent.getExtras();
        melvero_id = args.getString("melvero_id");
        from = args.getInt("from");
        if(args.containsKey("client_division_id")){
            client_division_id =  (args.getInt("client_division_id"));
        }
        // Order matters. getSessionData must run before fetchData, which sends Db_name and
        // division_id, and before setSupport, which reads bundle.
        getSessionData();
        fetchData();
        setSupport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Text typed into the search view is delivered to onQueryTextChange below.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button has an action. True is returned for every item, so each is
        // treated as handled.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);

        // Both branches set the same title: "RCPA for" plus melvero_name when that extra exists,
        // otherwise the rcpa string. Tablets also take their text size from a dimension resource.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        txt.setVisibility(View.VISIBLE);

        if (isTablet) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
            txt.setText(bundle.containsKey("melvero_name") ? "RCPA for " + bundle.getString("melvero_name") : getString(R.string.rcpa));

        } else {
            txt.setText(bundle.containsKey("melvero_name") ? "RCPA for " + bundle.getString("melvero_name") : getString(R.string.rcpa));
        }

        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void getSessionData() {
        SharedPreferences shared = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        emp_id = (shared.getString("empID", ""));
        Db_name = (shared.getString("dbname", ""));
        division_id = (shared.getString("division_id", ""));
        is_percos=shared.getInt("is_percos",0);
        bundle = getIntent().getExtras();
    }



    /**
     * Requests the product competitor list only when the network is up. Offline, no request is
     * made and no message is shown.
     */
    void fetchData() {
        if (ConnectionDetector.checkNetworkStatus(this)) {
            String urlForLogin = LoginActivity.BaseUrl+"mobileapp/fetchProductCompetitors/format/json";

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePair.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePair.add(new BasicNameValuePair("id", "0"));

            // A division passed in the intent overrides the session one. 0 is the value left when
            // no extra was given.
            if(client_division_id==0) {
                nameValuePair.add(new BasicNameValuePair("division_id", division_id));
            } else {
                nameValuePair.add(new BasicNameValuePair("division_id", "" + client_division_id));
            }
            Log.d("RCPAresponse", nameValuePair.toString());
            asyncCalls=new AsyncCalls(nameValuePair, urlForLogin, this, this, ResponseCodes.FETCH_RCPADATA);
            // On API 11 and above the task runs on the shared thread pool instead of the default
            // serial executor, so it is not queued behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }
    }

    /**
     * Posts the built array and the remark. The task code SUBMIT_RCPADATA selects the matching
     * branch of OnTaskComplete for the reply. Offline, nothing is sent.
     */
    void SubmitData(JSONArray data, String remarks){
        if (ConnectionDetector.checkNetworkStatus(this)) {
            String urlForLogin = LoginActivity.BaseUrl+"mobileapp/addRCPADetails/format/json";

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePair.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePair.add(new BasicNameValuePair("client_id", bundle.getString("client_id")));
            nameValuePair.add(new BasicNameValuePair("submit_by", emp_id));
            nameValuePair.add(new BasicNameValuePair("retailer_id", melvero_id));
            // dateText holds the dd-MM-yyyy text written by opendatepicker, which is passed
            // through Utils.convert_date_dd_MM_yyyy before sending.
            nameValuePair.add(new BasicNameValuePair("submit_date", Utils.convert_date_dd_MM_yyyy(dateText.getText().toString())));
            // The whole array goes as its JSON text in a single form field.
            nameValuePair.add(new BasicNameValuePair("rcpa_details", String.valueOf(data)));
            nameValuePair.add(new BasicNameValuePair("remark", remarks));

            Log.d("addRCPA", urlForLogin + " " + nameValuePair.toString());
            asyncCalls=new AsyncCalls(nameValuePair, urlForLogin, this, this, ResponseCodes.SUBMIT_RCPADATA);
            if (Build.VERSION.SDK_INT >= 11) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Submitting needs the network and a picked date. The payload is built only after both
        // checks pass, and the remarks dialog does the actual send.
        if (id == R.id.submit) {
                try {
                    if (ConnectionDetector.checkNetworkStatus(this))
                    {
                        if(dateText.getText().toString().equalsIgnoreCase("")){
                            Utils.open_alert_dialog(RCPA_Form.this, "",
                                                getString(R.string.select_date_rcpa));
                        }else {
                            getData();
                        }

                    } else {
                        Utils.open_alert_dialog(this, "", getString(R.string.internet_error));
                    }
                }catch (Exception e){

                }
        } else if (id == R.id.dateText) {
                opendatepicker(dateText);
        }
    }

    private void getData() throws JSONException {
        // One entry per product in rcpaPoJos, each with client_id from the intent, product_id,
        // stock and comp_data. comp_data always holds exactly five competitor objects in order 1
        // to 5, each with stock, name and product.
        JSONArray arr = new JSONArray();
        for(RCPAPoJo rcpaPoJo: rcpaPoJos){
            JSONArray comp = new JSONArray();
            JSONObject rcpa_details = new JSONObject();
            rcpa_details.put("client_id", bundle.getString("client_id"));
            rcpa_details.put("product_id", rcpaPoJo.getpId());
            rcpa_details.put("stock", rcpaPoJo.getPqty());

            JSONObject competitor1 = new JSONObject();
            competitor1.put("stock", rcpaPoJo.getC1qty());
            competitor1.put("name", rcpaPoJo.getComp1());
            competitor1.put("product", rcpaPoJo.getP1());
            comp.put(competitor1);

            JSONObject competitor2 = new JSONObject();
            competitor2.put("stock", rcpaPoJo.getC2qty());
            competitor2.put("name", rcpaPoJo.getComp2());
            competitor2.put("product", rcpaPoJo.getP2());
            comp.put(competitor2);

            JSONObject competitor3 = new JSONObject();
            competitor3.put("stock", rcpaPoJo.getC3qty());
            competitor3.put("name", rcpaPoJo.getComp3());
            competitor3.put("product", rcpaPoJo.getP3());
            comp.put(competitor3);

            JSONObject competitor4 = new JSONObject();
            competitor4.put("stock", rcpaPoJo.getC4qty());
            competitor4.put("name", rcpaPoJo.getComp4());
            competitor4.put("product", rcpaPoJo.getP4());
            comp.put(competitor4);

            JSONObject competitor5 = new JSONObject();
            competitor5.put("stock", rcpaPoJo.getC5qty());
            competitor5.put("name", rcpaPoJo.getComp5());
            competitor5.put("product", rcpaPoJo.getP5());
            comp.put(competitor5);

            rcpa_details.put("comp_data", comp);
            arr.put(rcpa_details);
            Log.d("RCPADATASUBMIT",rcpa_details.toString());
        }
        // Nothing is sent yet; the array waits in the remarks dialog until OK is pressed.
        openPopUp(arr);

    }

    /**
     * Characters that fil drops from the remarks box.
     */
    final String blockCharacterSet = "~#^|$%&*!'";

    InputFilter fil=new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest,
                                   int dstart, int dend)
        {
            // The whole inserted text must be a substring of blockCharacterSet to be dropped.
            // Typing $ alone is blocked, and pasting %& is blocked because those two appear in
            // that order in the set, but a$ or &% pass unchanged. Returning null keeps the input
            // as typed.
            if (source != null && blockCharacterSet.contains(""+source))
            {
                return "";
            }
            return null;
        }
    };

    private void openPopUp(final JSONArray arr) {
        final Dialog visitInfoDialog = new Dialog(RCPA_Form.this);
        visitInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        visitInfoDialog.setContentView(R.layout.popup_othernotes_feedback);
        visitInfoDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout postCallLayout = visitInfoDialog.findViewById(R.id.postCallLayout);
        // The post-call section of the popup layout is hidden, so only the remarks box is used
        // here.
        postCallLayout.setVisibility( View.GONE );

        visitInfoDialog.show();

        final Button ok = (Button) visitInfoDialog.findViewById(R.id.ok);
        Button cancel = (Button) visitInfoDialog.findViewById(R.id.cancel);
        TextView editenter = (TextView) visitInfoDialog.findViewById(R.id.hardtext);

        final EditText et = (EditText) visitInfoDialog.findViewById(R.id.othernotes);
        et.setFilters(new InputFilter[] { fil });

        et.setHint( getString(R.string.remarks) );
        ok.setText( getString(R.string.skip_ok));
        editenter.setText( getString(R.string.enter_remarks) );

        // remarks is never null after trim. An empty remark is sent as an empty string; any other
        // is title-cased first, after the optional prefix wrap, for example prefix A and text ok
        // becoming A[ok].
        ok.setOnClickListener(v -> {
            String remarks = et.getText().toString().trim();
            if ( !spnPostCallNote.equals("") ){
                remarks = spnPostCallNote + "[" + remarks + "]";
            }

            if(remarks!=null && !remarks.equalsIgnoreCase("")) {
                SubmitData(arr, com.belnonia.Utils.toTitleCase(remarks));
            } else {
                SubmitData(arr, "");
            }

            // The dialog closes as soon as the request is started; the server reply is handled in
            // OnTaskComplete.
            visitInfoDialog.cancel();
        });

        // Cancel drops the built array; nothing is submitted and the form keeps its entries.
        cancel.setOnClickListener(v -> {
            visitInfoDialog.cancel();
        });
    }

    @Override
    public void OnTaskComplete(String response, int task) {
        Log.d("RCPAresponse", response);
         switch (task){
             case ResponseCodes.FETCH_RCPADATA: // product competitor list

                try {
                    // The reply is expected to hold status, flag and data, with each data element
                    // carrying product_name, comp_1 to comp_5 and product_id. A missing key throws
                    // into the catch below, which shows the exception text.
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equalsIgnoreCase("True")) {
                        JSONArray arr = object.getJSONArray("data");
                        int flag = object.getInt("flag");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject objectCompetitors = arr.getJSONObject(i);
                            // Every product starts with six quantity strings of "0". When flag is
                            // 0 the competitor names are blanked, and the adapter is told so
                            // through its last argument.
                            RCPAPoJo data = new RCPAPoJo(objectCompetitors.getString("product_name"), objectCompetitors.getString("comp_1"), objectCompetitors.getString("comp_2"),
                                    objectCompetitors.getString("comp_3"), objectCompetitors.getString("comp_4"), objectCompetitors.getString("comp_5"),
                                     objectCompetitors.getInt("product_id"), "0", "0", "0", "0", "0", "0");
                            if(flag==0) {
                                data = new RCPAPoJo(objectCompetitors.getString("product_name"), "", "",
                                        "", "", "", objectCompetitors.getInt("product_id"), "0", "0", "0", "0", "0", "0");
                            }


                            // Entries are appended to rcpaPoJos without clearing it first.
                            rcpaPoJos.add(data);
                        }
                        // rcpaPoJos is never null here, so the size check alone decides between
                        // showing the list and showing the hardText message.
                        if (rcpaPoJos != null && rcpaPoJos.size() > 0) {
                            adapter = new RcpaNewAdapter(this, rcpaPoJos, true,flag==0);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            hardText.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            hardText.setVisibility(View.VISIBLE);
                        }


                    } else {
                        // Error text follows the app language. French uses msg_fr when the reply
                        // has it and otherwise falls back to msg.
                        if (Utils.GetLanguageSettings(this).equalsIgnoreCase("fr")) {
                            if (object.has("msg_fr")) {
                                DataBaseHelper.open_alert_dialog(RCPA_Form.this, "", object.getString("msg_fr"));
                            } else {
                                DataBaseHelper.open_alert_dialog(RCPA_Form.this, "", object.getString("msg"));
                            }
                        } else {
                            DataBaseHelper.open_alert_dialog(RCPA_Form.this, "", object.getString("msg"));
                        }
                    }
                } catch (Exception e){
                    DataBaseHelper.open_alert_dialog(RCPA_Form.this, "Something went wrong.", "" + e.toString());
                }
                 break;
             case ResponseCodes.SUBMIT_RCPADATA: // RCPA submission
                 try {
                     JSONObject object = new JSONObject(response);
                     // On success the user must press OK before leaving the screen. from == 1 ends
                     // the visit through CloseVisit, and any other value returns to the previous
                     // screen.
                     if (object.getString("status").equalsIgnoreCase("True")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle("");
                                builder.setMessage(object.getString("msg"));
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        if (from == 1) {
                                            CloseVisit();
                                        } else {
                                            onBackPressed();
                                            finish();
                                        }
                                    }
                                });
                                builder.show();
                     } else {
                         if (Utils.GetLanguageSettings(this).equalsIgnoreCase("fr")) {
                             if (object.has("msg_fr")) {
                                 DataBaseHelper.open_alert_dialog(RCPA_Form.this, "", object.getString("msg_fr"));
                             } else {
                                 DataBaseHelper.open_alert_dialog(RCPA_Form.this, "", object.getString("msg"));
                             }
                         } else {
                             DataBaseHelper.open_alert_dialog(RCPA_Form.this, "", object.getString("msg"));
                         }
                     }
                 } catch (Exception e){
                 }
                 break;
         }
    }


    /**
     * NEW_TASK with CLEAR_TASK empties the task first, so MainActivityDrawer becomes its only
     * activity and back cannot return to this form.
     */
    private void CloseVisit() {
        Intent activity1 = new Intent(this, MainActivityDrawer.class);
        activity1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(activity1);
        finish();
        Toast.makeText(this, "Visit Closed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a picker set to today's date and writes the choice into textView as dd-MM-yyyy.
     */
    public void opendatepicker(final TextView textView) {
        Calendar mcurrentDate = Calendar.getInstance();

        int mYear = mcurrentDate.get(Calendar.YEAR);
        final int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datepickerdialog = new DatePickerDialog(RCPA_Form.this, new DatePickerDialog.OnDateSetListener() {
            // k counts onDateSet calls on this listener, and only the first call writes the text,
            // so any further call from the same dialog is ignored. Each opendatepicker call
            // creates a new listener with k back at 0.
            int k = 0;

            @Override
            public void onDateSet(DatePicker datePicker, int Year, int Month, int Day) {
                if (k == 0) {
                    String formatmonth = "", formatdate = "";
                    // Month arrives zero-based and is padded to two digits, as is Day. For
                    // example, month index 2 and day 5 become 05-03 followed by the year.
                    Month += 1;
                    if (Month < 10)
                        formatmonth = "0" + Month;
                    else
                        formatmonth = "" + Month;
                    if (Day < 10)
                        formatdate = "0" + Day;
                    else
                        formatdate = "" + Day;
                    String date = formatdate + "-" + formatmonth + "-" + Year;
                    textView.setText(date);

                    if( textView.getId() == R.id.datePickerTv ){
                        followUpDate = date;
                    }
                }
                k++;
            }
        }, mYear, mMonth, mDay);
        datepickerdialog.show();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs on each text change. Returning false leaves the SearchView's default
        // handling in place.
        filter(newText);
        return false;
    }

    /**
     * Case-insensitive substring match on the product name using English lower-casing. Empty text
     * matches every product, which restores the full list. When rcpaPoJos is empty, nothing is
     * changed.
     */
    private void filter(String newText) {
        search_array = new ArrayList<>();

        if (rcpaPoJos.size() > 0) {
            for (RCPAPoJo s : rcpaPoJos) {
                //if the existing elements contains the search input
                if (s.getProductName().toLowerCase(Locale.ENGLISH).contains(newText.toLowerCase(Locale.ENGLISH))) {
                    Log.d("testsearchoutsideif", "testsearch" + s.getPqty());
                    //adding the element to filtered list
                    search_array.add(s);
                }
            }
            setList(search_array);
        }
    }

    /**
     * Does nothing until the fetch reply has created the adapter. Otherwise the adapter is pointed
     * at the given list, and an empty list hides the RecyclerView and shows hardText.
     */
    void setList(ArrayList<RCPAPoJo> pojoArrayList) {
        if(adapter==null)
            return;
        if(pojoArrayList.size()>0) {
            adapter.setArr(pojoArrayList);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            hardText.setVisibility(View.GONE);
        }
        else {
            adapter.setArr(pojoArrayList);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            hardText.setVisibility(View.VISIBLE);
        }

    }
    @Override
    protected void onDestroy() {
        // Cancels any request still running (cancel(true) may interrupt its thread), then calls
        // onActivityFinish on it.
        super.onDestroy();
        if(asyncCalls!=null){
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
