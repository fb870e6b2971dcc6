/*
 * Screen for entering a client's monthly stock tally and sending it to the server with optional
 * file attachments. Settings come from the "MyPrefs" preferences and the client from the intent
 * extras. Choosing a month in the spinner fetches that month's rows from the server.
 * OnTaskComplete turns the reply into drugPojoStockTallies and the server's attachment entries,
 * then hands the rows to a StockTallyAdapter that reports totals back through the onValueUpdate
 * callbacks. Submit turns the same rows into JSON and uploads them with the attachments that were
 * added on this device. month_send and year are set only by the month listener, so a month must be
 * selected before a fetch or submit carries a month.
 */
package com.PelvoLor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.AsyncCallsImageUpload;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.PermissionUtils;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives network replies through OnTaskComplete, adapter totals through the onValueUpdate
 * callbacks, and taps on the attachment views through onClick.
 */
public class GetStock extends AppCompatActivity implements ApiCallInterface, StockTallyAdapter.onValueUpdate, View.OnClickListener {
    Button submit;
    RecyclerView rec_lst;
    StockTallyAdapter stockTallyAdapter;
    AsyncCalls asyncCalls;
    /**
     * month_send holds the selected month as two digits ("01" to "12") and stays empty until the
     * month spinner reports a selection.
     */
    String division_id, DBname, emp_id, Melvero_id, stokist_name, client_type, type, month_send = "";
    String mPhotoPath;
    ImageView attach_img, attach_img_camera;
    /**
     * These request codes are how onActivityResult tells a file pick, a return from the image
     * viewer and a camera capture apart.
     */
    private static final int ATTACH_IMAGE = 7;
    private static final int VIEW_IMAGES = 8;
    private static final int TAKE_IMAGE_EASY_CAMERA = 9;
    TextView imgtxt;
    int order_id;
    int client_division_id;
    /**
     * When this is 1, a fetch always leaves the form editable. It is read only if the preferences
     * contain "dbname"; otherwise it keeps the int default of 0, not the preference default of 1.
     */
    int is_stock_reeditable;
    /**
     * Copied from the month calendar each time a month is picked, and sent as the year in both the
     * fetch and the submit.
     */
    int year;
    boolean isFormEditable;
    AsyncCallsImageUpload asyncCallsImageUpload;
    /**
     * Holds the rows of the last fetch. The same list feeds the adapter and filter(), and its rows
     * are what submit sends.
     */
    ArrayList<DrugPojoStockTally> drugPojoStockTallies = new ArrayList<>();
    /**
     * Attachment entries. An id of 0 marks a file added on this device that is still to be
     * uploaded; a non-zero id marks a file the server returned.
     */
    ArrayList<StockImagePoJo> stockImagePoJos = new ArrayList<>();
    EditText total_purchase_value, total_remaining_value, total_secondary_value;
    /**
     * Only the YEAR field of this calendar is set, from the year spinner. The month comes from the
     * spinner position.
     */
    private Calendar month;
    private String[] month_list, year_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getstocknew);

        // The month spinner position is used directly as the month index, so month_list is
        // expected to start with the first month.
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();

        // Every one of these values is read only when "dbname" is present. Without it, DBname,
        // emp_id and division_id stay null and go out as null request parameters.
        SharedPreferences pre = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        if (pre.contains("dbname")) {
            division_id = pre.getString("division_id", "");
            DBname = pre.getString("dbname", "");
            emp_id = pre.getString("empID", "");
            is_stock_reeditable = pre.getInt("is_stock_reeditable", 1);
        }

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // The toolbar is set up only when the caller passed a melvero. setSupport relies on
            // stokist_name being read first.
            if (bd.containsKey("melvero_id")) {
                Melvero_id = bd.getString("melvero_id");
                type = bd.getString("type");
                client_type = bd.getString("client_type");
                stokist_name = bd.getString("melvero_name");
                client_division_id = bd.getInt("client_division_id");
                setSupport();
            }
        }
        submit = findViewById(R.id.Submit);
        rec_lst = findViewById(R.id.rec_lst);
        imgtxt = findViewById(R.id.imgtxt);
        attach_img_camera = findViewById(R.id.attach_img_camera);
        attach_img = findViewById(R.id.attach_img);
        total_purchase_value = findViewById(R.id.total_purchase_value);
        total_remaining_value = findViewById(R.id.total_closing_value);
        total_secondary_value = findViewById(R.id.total_secondary_value);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rec_lst.setLayoutManager(layoutManager);
        month = Calendar.getInstance();
        LinearLayout lay1 = findViewById(R.id.lay1);
        lay1.setVisibility(View.VISIBLE);
        attach_img.setOnClickListener(this);
        imgtxt.setOnClickListener(this);
        attach_img_camera.setOnClickListener(this);

        final Spinner yearSPN = findViewById(R.id.spnYear);
        final Spinner monthSPN = findViewById(R.id.spnMonth);
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, year_list);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSPN.setAdapter(yearAdapter);

        // The year spinner starts on the current year, which triggers the year listener and so
        // fills the month spinner.
        String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        yearSPN.setSelection(yearAdapter.getPosition(curr_year));

        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Parses the year string at the selected spinner position and stores it in the
                // month calendar, which the month listener reads later.
                month.set(Calendar.YEAR, Integer.parseInt(year_list[yearSPN.getSelectedItemPosition()]));
                // Calendar.MONTH is zero-based, matching the spinner positions. In March it is 2,
                // which selects the third entry of month_list.
                int monthh = Calendar.getInstance().get(Calendar.MONTH);
                Log.d("monthh", "" + monthh);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(GetStock.this, R.layout.spinner_item, month_list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The month adapter is rebuilt on every year change, so the month choice goes back
                // to the first entry unless the current year is chosen.
                monthSPN.setAdapter(adapter);
                // Only the current year jumps to the current month. For any other year the month
                // spinner keeps its first entry.
                if (year_list[yearSPN.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    monthSPN.setSelection(monthh);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                month_send = "";
                // The position i is zero-based, so 1 is added and single digits are padded: i=0
                // gives "01", i=8 gives "09", i=11 gives "12".
                if ((1 + i) < 10) {
                    month_send = "0" + (1 + i);
                } else {
                    month_send = "" + (1 + i);
                }
                // The year is taken from the calendar, not the year spinner, so it holds whatever
                // the year listener last stored. Every month selection fetches again.
                year = month.get(Calendar.YEAR);
                callApiFetchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submit.setOnClickListener(view -> {
            // The stock date is always today's date, whatever month or year is selected. The
            // selected period goes out separately as month and year.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            if (drugPojoStockTallies == null || drugPojoStockTallies.size() == 0) {
                Toast.makeText(this, "Nothing selected", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("data", drugPojoStockTallies.get(0).toString());
            JSONArray array = new JSONArray();
            for (int i = 0; i < drugPojoStockTallies.size(); i++) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("drug_id", drugPojoStockTallies.get(i).getDrug_id());
                    obj.put("product_name", drugPojoStockTallies.get(i).getDrugName());
                    // "-1000" marks a value that was never filled in, and is sent as the number 0.
                    // Other values go out as the strings stored in the row.
                    obj.put("opening_stock", drugPojoStockTallies.get(i).getOpening_stock().equals("-1000") ? 0 : drugPojoStockTallies.get(i).getOpening_stock());
                    obj.put("closing_stock", drugPojoStockTallies.get(i).getClosing_stock().equals("-1000") ? 0 : drugPojoStockTallies.get(i).getClosing_stock());
                    obj.put("remain_stock", drugPojoStockTallies.get(i).getRemaining_stock().equals("-1000") ? 0 : drugPojoStockTallies.get(i).getRemaining_stock());

                    // The price fields follow the same rule: "-1000" becomes 0.
                    obj.put("opening_price", drugPojoStockTallies.get(i).getOpen_value().equals("-1000") ? 0 : drugPojoStockTallies.get(i).getOpen_value());
                    obj.put("closing_price", drugPojoStockTallies.get(i).getClose_value().equals("-1000") ? 0 : drugPojoStockTallies.get(i).getClose_value());
                    obj.put("remain_price", drugPojoStockTallies.get(i).getRemain_value().equals("-1000") ? 0 : drugPojoStockTallies.get(i).getRemain_value());

                    // Secondary and free values are set to "-1000" by the fetch when the server
                    // row lacks them, so these also become 0.
                    obj.put("secondary_stock", drugPojoStockTallies.get(i).getSecondary_stock().equals("-1000") ? 0 : drugPojoStockTallies.get(i).getSecondary_stock());
                    obj.put("secondary_price", drugPojoStockTallies.get(i).getSecondary_value().equals("-1000") ? 0 : drugPojoStockTallies.get(i).getSecondary_value());
                    obj.put("free_stock", drugPojoStockTallies.get(i).getFree_qty().equals("-1000") ? 0 : drugPojoStockTallies.get(i).getFree_qty());
                    obj.put("free_price", drugPojoStockTallies.get(i).getFree_value().equals("-1000") ? 0 : drugPojoStockTallies.get(i).getFree_value());

                    obj.put("stock_date", date);
                    obj.put("drug_rate", drugPojoStockTallies.get(i).getRate());
                    array.put(obj);
                } catch (Exception e) {

                }
            }
            if (array.length() > 0) {
                String BaseURL = LoginActivity.BaseUrl + "mobileappv2/addStockRetailerwithAttachment/format/json";

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("dbname", DBname));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                nameValuePairs.add(new BasicNameValuePair("emp_id", emp_id));
                nameValuePairs.add(new BasicNameValuePair("mr_id", emp_id));
                nameValuePairs.add(new BasicNameValuePair("type", client_type));
                nameValuePairs.add(new BasicNameValuePair("melvero_id", Melvero_id));
                nameValuePairs.add(new BasicNameValuePair("data", array.toString()));
                nameValuePairs.add(new BasicNameValuePair("month", month_send));
                nameValuePairs.add(new BasicNameValuePair("stock_date", date));
                nameValuePairs.add(new BasicNameValuePair("year", String.valueOf(year)));

                Log.d("data", BaseURL + " " + month_send + nameValuePairs);
                // Builds the attachment argument from new entries only (id 0), each written as
                // path$uri and joined by commas. Two new images give "p1$u1,p2$u2"; entries that
                // came from the server are skipped.
                StringBuilder filePath = new StringBuilder();
                if (stockImagePoJos != null && stockImagePoJos.size() > 0) {
                    for (StockImagePoJo pojo : stockImagePoJos) {
                        Log.d("AddEditExp", "onCreate: stockImagePoJos " + pojo.getId());
                        if (pojo.getId() == 0) {
                            if (filePath.length() > 0) {
                                filePath.append(",");
                            }
                            filePath.append(pojo.getImagePath() + "$" + pojo.getUri());
                        } else {
                            continue;
                        }
                    }
                }
                // With no new attachments the argument is the literal "0" rather than an empty
                // string.
                if (filePath.length() == 0) {
                    filePath.append("0");
                }
                Log.d("AddEditExp", "onCreate: filePath " + filePath);
                // The upload reports back through OnTaskComplete with SUBMIT_STOCK_DATA.
                asyncCallsImageUpload = new AsyncCallsImageUpload(nameValuePairs, filePath.toString(), BaseURL, GetStock.this, GetStock.this, ResponseCodes.SUBMIT_STOCK_DATA);
                asyncCallsImageUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }


    /**
     * Builds the custom toolbar. Phones show the client name in the title text; tablets leave it
     * empty but apply the header text size.
     */
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);
        DataBaseHelper.setDateNameToToolbar(toolbar, this.getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("username", null));
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (tabletSize) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
            txt.setText("");
        } else {
            txt.setText(stokist_name);
        }
        this.setTitle("");
        // getSupportActionBar is read after setSupportActionBar, so it returns the toolbar set
        // above.
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. Every item is reported as handled, because true is returned whichever
        // item was chosen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Asks the server for the tally of the selected client, division, month and year.
     */
    void callApiFetchData() {
        // Without a network nothing is sent and nothing is shown, so the list keeps the previous
        // month's rows.
        if (ConnectionDetector.checkNetworkStatus(this)) {

            String BaseURL = LoginActivity.BaseUrl + "mobileappv2/fetchStockTallyByFirmId/format/json";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("dbname", DBname));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairs.add(new BasicNameValuePair("emp_id", emp_id));
            nameValuePairs.add(new BasicNameValuePair("melvero_id", Melvero_id));
            // The division sent is the client's division from the intent extras, not division_id
            // from the preferences.
            nameValuePairs.add(new BasicNameValuePair("division_id", "" + client_division_id));
            nameValuePairs.add(new BasicNameValuePair("month", month_send));
            nameValuePairs.add(new BasicNameValuePair("year", year + ""));
            Log.d("fetchData", BaseURL + " " + nameValuePairs.toString());
            asyncCalls = new AsyncCalls(nameValuePairs, BaseURL, GetStock.this, this, ResponseCodes.FETCH_STOCK_DATA);
            // On API 11 and later the call runs on the thread pool, so it can run alongside other
            // tasks; older versions use the serial execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }
    }

    @Override
    public void OnTaskComplete(String result, int responseCode) {
        Log.d("response", result + "");
        switch (responseCode) {
            case ResponseCodes.FETCH_STOCK_DATA:
                try {
                    // These reads throw if "result", "is_submitted" or "file_array" is missing.
                    // Because they come before the lists are cleared, a bad reply leaves the
                    // previous rows and attachments untouched.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    boolean is_submitted = jsonObject.getString("is_submitted").equals("1");
                    JSONArray file_array = jsonObject.getJSONArray("file_array");
                    isFormEditable = true;
                    // The drug list and the server's attachments (id not 0) are emptied before
                    // every fetch, so switching month or year replaces them rather than
                    // appending to them. Attachments added on this device stay.
                    if (drugPojoStockTallies != null && drugPojoStockTallies.size() > 0) {
                        drugPojoStockTallies.clear();
                    }
                    // Walks backwards so that removing an entry does not shift the entries not yet
                    // checked.
                    for (int i = stockImagePoJos.size() - 1; i >= 0; i--) {
                        if (stockImagePoJos.get(i).getId() != 0) stockImagePoJos.remove(i);
                    }
                    // Server attachments get their id and path but no Uri, and submit skips them
                    // because their id is not 0.
                    for (int i = 0; i < file_array.length(); i++) {
                        JSONObject obj = file_array.getJSONObject(i);
                        StockImagePoJo pojo = new StockImagePoJo();
                        pojo.setId(obj.getInt("id"));
                        pojo.setImagePath(obj.getString("file_path") + "");
                        if (stockImagePoJos == null) {
                            stockImagePoJos = new ArrayList<>();
                        }
                        stockImagePoJos.add(pojo);
                    }
                    setTxtView();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        String open_value = jsonObject1.getString("opening_price");
                        String open_stock = jsonObject1.getString("opening_stock");
                        // If the opening price is "-1000" or empty, the opening stock is also
                        // forced to "0", even when the server sent a stock count.
                        if (open_value.equalsIgnoreCase("-1000") || open_value.equalsIgnoreCase("")) {
                            open_value = "0";
                            open_stock = "0";
                        }
                        DrugPojoStockTally tally = new DrugPojoStockTally(jsonObject1.getString("product_name"), jsonObject1.getString("drug_id"),
                                jsonObject1.getString("closing_stock"), open_stock,
                                jsonObject1.getString("remain_stock"), open_value,
                                jsonObject1.getString("closing_price"),
                                jsonObject1.getString("remain_price"),
                                Float.parseFloat(jsonObject1.getString("mrp")),
                                Float.parseFloat(jsonObject1.getString("rate")),
                                jsonObject1.getString("base_unit"), true);
                        // Overwritten on every row, so after the loop it holds the last row's
                        // order_id.
                        order_id = jsonObject1.getInt("order_id");
                        if (jsonObject1.has("secondary_stock")) {
                            tally.setSecondary_stock(jsonObject1.getString("secondary_stock"));
                            tally.setSecondary_value(jsonObject1.getString("secondary_price"));
                        } else {
                            tally.setSecondary_stock("-1000");
                            tally.setSecondary_value("-1000");
                        }
                        // Any row with a positive secondary quantity marks the form as not
                        // editable. Once false, later rows do not set it back unless
                        // is_stock_reeditable is 1.
                        String sale = jsonObject1.optString("secondary_stock", "");
                        String closing = jsonObject1.getString("closing_stock");
                        if (sale != null && !sale.equalsIgnoreCase("") && Double.parseDouble(sale) > 0) {
                            isFormEditable = false;
                        }
                        if (is_stock_reeditable == 1) {
                            isFormEditable = true;
                        }
                        // Set again on each row with the same value. With an empty result the
                        // button keeps its previous visibility.
                        if (is_submitted) {
                            submit.setVisibility(View.GONE);
                        } else {
                            submit.setVisibility(View.VISIBLE);
                        }
                        if (jsonObject1.has("free_stock")) {
                            tally.setFree_qty(jsonObject1.getString("free_stock"));
                            tally.setFree_value(jsonObject1.getString("free_price"));
                        } else {
                            tally.setFree_qty("-1000");
                            tally.setFree_value("-1000");
                        }
                        drugPojoStockTallies.add(tally);
                    }
                    if (drugPojoStockTallies != null) {
                        // A new adapter is built on each fetch, with editing allowed only while
                        // the month is not yet submitted.
                        stockTallyAdapter = new StockTallyAdapter(this, drugPojoStockTallies, this, is_submitted ? false : true);
                        rec_lst.setAdapter(stockTallyAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ResponseCodes.SUBMIT_STOCK_DATA:
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    String status = obj.getString("status");
                    // Any status other than "True" (case ignored) shows the server's msg and
                    // stops. A reply that cannot be parsed shows the generic error instead.
                    if (!status.equalsIgnoreCase("True")) {
                        Helperfunctions.open_alert_dialog(this, "", obj.getString("msg"));
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Helperfunctions.open_alert_dialog(this, "", getString(R.string.something_went_wrong_try_again));
                    return;
                }
                try {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("");
                    dialog.setCancelable(false);
                    // In French the msg_fr text is shown when the reply has it; otherwise msg is
                    // shown.
                    if (Utils.GetLanguageSettings(GetStock.this).equalsIgnoreCase("fr")) {
                        if (obj.has("msg_fr")) {
                            dialog.setMessage("" + obj.getString("msg_fr"));
                        } else {
                            dialog.setMessage("" + obj.getString("msg"));
                        }
                    } else {
                        dialog.setMessage("" + obj.getString("msg"));
                    }
                    // The dialog cannot be cancelled, so OK is the only way out, and it also
                    // closes this screen.
                    dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            onBackPressed();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the fetch task is told that the activity is finishing and then cancelled.
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
    }

    /**
     * Shows the total passed in by the adapter, prefixed with the currency symbol for the
     * session's "cur_code". The two callbacks below do the same for their own fields.
     */
    @Override
    public void onPurchaseValeUpdate(String value) {
        total_remaining_value.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + " " + value);
    }

    @Override
    public void onClosingValeUpdate(String value) {
        total_purchase_value.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + " " + value);

    }

    @Override
    public void onSecondaryValueUpdate(String value) {
        Log.d("Secondary Total", value + "");
        total_secondary_value.setText(Utils.getCurrency(SessionManager.getValue(this, "cur_code")) + " " + value);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // Filtering runs on every text change. Submitting the query only hides the keyboard.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering waits until the first fetch has built an adapter.
                if (stockTallyAdapter != null) {
                    filter(s);
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Matches drug names case-insensitively by substring and shows only the matches. An empty text
     * matches every row. drugPojoStockTallies is not changed, so submit still sends every row.
     */
    void filter(String text) {
        ArrayList<DrugPojoStockTally> list = new ArrayList<>();
        for (DrugPojoStockTally tally : drugPojoStockTallies) {
            if (tally.getDrugName().toLowerCase().contains(text.toLowerCase())) {
                list.add(tally);
            }
        }
        stockTallyAdapter.setList(list);
    }

    private void AttachImage() {
        Intent chooseFile;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        startActivityForResult(chooseFile, ATTACH_IMAGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attach_img:
                AttachImage();
                break;
            case R.id.imgtxt:
                // The viewer opens only when there is at least one attachment and the permission
                // check passes; otherwise the tap does nothing.
                if (stockImagePoJos == null)
                    return;
                if (stockImagePoJos.size() == 0)
                    return;
                boolean isOkToGo = checkPermission(101);
                if (!isOkToGo) {
                    return;
                }
                Log.d("ClickTag", "onClick: Attach Image");
                Intent intent = new Intent(GetStock.this, ViewpagerClient.class);
                // The viewer can send back "index_delete" to remove one entry, which is handled
                // under VIEW_IMAGES.
                intent.putExtra("img_array", stockImagePoJos);
                startActivityForResult(intent, VIEW_IMAGES);
                break;
            case R.id.attach_img_camera:
                boolean isOkToClick = checkPermission(101);
                if (isOkToClick) {
                    dispatchTakePictureIntent();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIEW_IMAGES) {
            if (resultCode == RESULT_OK) {

                if (data != null) {
                    // -10000 means no index came back. Any other value is used as a position in
                    // stockImagePoJos, so the list must not change while the viewer is open.
                    int deleteIndex = -10000;
                    deleteIndex = data.getIntExtra("index_delete", -10000);
                    if (deleteIndex != -10000 && stockImagePoJos != null) {
                        stockImagePoJos.remove(deleteIndex);
                        setTxtView();
                    }
                }
            }
        } else if (requestCode == ATTACH_IMAGE) {
            // Picker was cancelled
            if (data == null || data.getData() == null) {
                return;
            }
            // Copies the picked content into an app folder and returns that path, or null when the
            // copy fails.
            final String filePath = Utils.copyImageToAppFolderAppSpecific(GetStock.this, data.getData());
            if (filePath == null) {
                Utils.open_alert_dialog(GetStock.this, "", "Unable to attach file. File might not be available on your local storage.");
                return;
            }
            // The new entry gets id 0, so the next submit uploads it.
            Uri mUri = GetFileUrl(filePath);
            StockImagePoJo stockImagePoJo = new StockImagePoJo();
            stockImagePoJo.setId(0);
            stockImagePoJo.setImagePath(filePath);
            stockImagePoJo.setUri(mUri);
            stockImagePoJos.add(stockImagePoJo);
            setTxtView();
        } else if (requestCode == TAKE_IMAGE_EASY_CAMERA) {
            // mPhotoPath is set in dispatchTakePictureIntent just before the camera is launched.
            // The image is added only when the camera returned a photo and a path was recorded.
            if (resultCode == RESULT_OK && mPhotoPath != null && !mPhotoPath.equalsIgnoreCase("-1")) {
                StockImagePoJo stockImagePoJo;
                stockImagePoJo = new StockImagePoJo();
                stockImagePoJo.setId(0);
                stockImagePoJo.setImagePath(mPhotoPath);
                stockImagePoJo.setUri(GetFileUrl(mPhotoPath));
                stockImagePoJos.add(stockImagePoJo);
                setTxtView();
            }
        }
    }

    /**
     * Returns a content Uri from the package's ".fileprovider" authority above API 23, a plain
     * file Uri otherwise, and null for a null path.
     */
    private Uri GetFileUrl(String filePath) {
        if (filePath == null) {
            return null;
        }
        Uri mUri = null;
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mUri = FileProvider.getUriForFile(GetStock.this, getApplicationContext().getPackageName() + ".fileprovider", file);
        } else {
            mUri = Uri.fromFile(file);
        }
        return mUri;
    }

    /* Shows how many attachment images have been added */
    private void setTxtView() {
        if (stockImagePoJos != null) {
            // Three attachments give "3 Image(s) added - View Images".
            imgtxt.setText(stockImagePoJos.size() + " Image(s) added - View Images");
        }
    }

    private void dispatchTakePictureIntent() {
        // If no camera app can handle the intent, nothing happens and nothing is shown.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile("jpeg");
                // The path is saved before the camera starts, because the camera result carries no
                // path and onActivityResult reads mPhotoPath.
                mPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "" + ex.toString(), Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Above API 23 the camera gets a FileProvider Uri, the same kind GetFileUrl
                // builds.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photoFile));
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                }
                startActivityForResult(takePictureIntent, TAKE_IMAGE_EASY_CAMERA);
            } else {
                Toast.makeText(this, "Unable to get file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates an empty, uniquely named file under the app's external files folder for the camera
     * to write into.
     */
    private File createImageFile(String fileType) throws IOException {
        // Create an image file name
        File mediaStorageDir = getExternalFilesDir("/Belnonia/StockAttachment/");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The pattern uses a single M, so months before October take one digit.
        String timeStamp = new SimpleDateFormat("yyMddHHmmss").format(new Date());
        // createTempFile adds its own unique part between the prefix and the suffix, so two
        // captures in the same second still get different names.
        File image = File.createTempFile(
                "Stock_" + timeStamp + "_",  /* prefix */
                "." + fileType,         /* suffix */
                mediaStorageDir      /* directory */
        );
        // Passing false as the second argument extends each permission to everyone, not just the
        // owner.
        image.setReadable(true, false);
        image.setWritable(true, false);
        image.setExecutable(true, false);
        return image;
    }

    /**
     * Returns false whenever it has to ask, so the calling action does not run on that tap and the
     * user must tap again after granting. requestCode is passed through to requestPermissions.
     */
    private boolean checkPermission(int requestCode) {
        // Android 10 and later ask only for the camera, API 23 to 28 also ask for storage, and
        // older versions need no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
// Requires permission from user if it is not given
            String[] permissions = {android.Manifest.permission.CAMERA};
            if (!PermissionUtils.hasPermissions(this, permissions)) {
                this.requestPermissions(permissions, requestCode);
                return false;
            } else {
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
// Requires permission from user if it is not given
            String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA
            };
            if (!PermissionUtils.hasPermissions(this, permissions)) {
                this.requestPermissions(permissions, requestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
