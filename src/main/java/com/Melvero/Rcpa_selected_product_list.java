/*
 * Lets the user fill in RCPA details for a set of products and submit them together. Rows come
 * from the productMap extra as name-id pairs, and each starts unfilled (pos 0, data "0"). Tapping
 * a row opens Add_RCPA with request code 100. A RESULT_OK reply stores its "result" JSON on the
 * row at the shared position field and marks it filled, which shows that row's view button for a
 * read-only popup. Submit gathers the JSON of the filled rows into one array and posts it through
 * AsyncCalls; OnTaskComplete moves to Firms on a success status. Row state survives recreation
 * through onSaveInstanceState and restoreRows.
 */
package com.Melvero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.PelvoLor.Firms;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rcpa_selected_product_list extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {
    ListView list;
    String pro_name, pro_id, stk_id, stk_name, cli_id, cli_name;
    String user_id, Db_name, emp_id;
    /**
     * Rows shown in the list; the adapter, popup, submit and result handling all index into this
     * same list.
     */
    ArrayList<commonToDo> arr;
    /**
     * Index of the row last opened in Add_RCPA; onActivityResult writes the reply to this row, so
     * the index is also saved in the instance state.
     */
    int position;
    /**
     * Pending server request, kept so onDestroy can cancel it.
     */
    AsyncCalls asyncCalls;
    /**
     * Product name to product id, taken from the productMap extra.
     */
    HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcpa_list_layout);
        // initViews must run first: it finds the list and builds fresh unfilled rows from the
        // intent, and restoreRows then replaces them with the saved rows so filled data survives
        // recreation.
        initViews();
        if (savedInstanceState != null) {
            restoreRows(savedInstanceState);
        }
        getSessionData();
        setSupport();

    }

    private void initViews() {
        list = findViewById(R.id.list);
        findViewById(R.id.submit).setOnClickListener(this);
        Bundle b = getIntent().getExtras();
        // Without extras no rows are built here, and arr stays null unless saved state restores
        // it.
        if (b != null) {
            pro_name = b.getString("product_name");
            pro_id = b.getString("product_id");
            stk_name = b.getString("melvero_name");
            stk_id = b.getString("melvero_id");
            cli_name = b.getString("client_name");
            cli_id = b.getString("client_id");
            map = (HashMap<String, String>) getIntent().getSerializableExtra("productMap");
            iterateOnMap();

        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
                                    long id) {
                // Kept in the field because onActivityResult only receives the request code and
                // must still know which row the reply belongs to.
                position = itemPosition;

                Intent i = new Intent(Rcpa_selected_product_list.this, Add_RCPA.class);
                i.putExtra("product_name", arr.get(itemPosition).getName());
                i.putExtra("product_id", arr.get(itemPosition).getId());
                i.putExtra("melvero_name", stk_name);
                i.putExtra("melvero_id", stk_id);
                i.putExtra("client_name", cli_name);
                i.putExtra("client_id", cli_id);
                // A filled row passes its stored JSON so Add_RCPA can start from it; unfilled rows
                // send none.
                if (arr.get(position).getPos() == 1) {
                    i.putExtra("jsonData", arr.get(itemPosition).getData());
                }
                // Request code 100 is the only one onActivityResult handles.
                startActivityForResult(i, 100);
            }
        });
    }

    private void getSessionData() {
        SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // Missing keys read as empty strings; these values go into the submit request.
        emp_id = pref.getString("empID", "");
        user_id = pref.getString("userId", "");
        Db_name = pref.getString("dbname", "");


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);
        // A cancelled or other result leaves the row unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            arr.get(position).setPos(1);
            arr.get(position).setData(mIntent.getStringExtra("result"));
            // The adapter is rebuilt so getView runs again and the view button appears for the
            // newly filled row.
            commonAdapter adaptercon = new commonAdapter(this, arr);
            list.setAdapter(adaptercon);
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // commonToDo is neither Parcelable nor Serializable, so rows are saved as four parallel
        // lists with matching indexes; three rows give three ids, three names, three data strings
        // and three pos values.
        outState.putInt("position", position);
        if (arr != null) {
            ArrayList<String> ids = new ArrayList<String>();
            ArrayList<String> names = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            int[] pos = new int[arr.size()];
            for (int i = 0; i < arr.size(); i++) {
                ids.add(arr.get(i).getId());
                names.add(arr.get(i).getName());
                data.add(arr.get(i).getData());
                pos[i] = arr.get(i).getPos();
            }
            outState.putStringArrayList("rowIds", ids);
            outState.putStringArrayList("rowNames", names);
            outState.putStringArrayList("rowData", data);
            outState.putIntArray("rowPos", pos);
        }
    }

    private void restoreRows(Bundle state) {
        position = state.getInt("position");
        ArrayList<String> ids = state.getStringArrayList("rowIds");
        ArrayList<String> names = state.getStringArrayList("rowNames");
        ArrayList<String> data = state.getStringArrayList("rowData");
        int[] pos = state.getIntArray("rowPos");
        // If any list is missing, arr keeps the rows built from the intent.
        if (ids == null || names == null || data == null || pos == null) {
            return;
        }
        arr = new ArrayList<commonToDo>();
        // Relies on all four lists matching ids in length, which holds because onSaveInstanceState
        // writes them in one loop.
        for (int i = 0; i < ids.size(); i++) {
            arr.add(new commonToDo(ids.get(i), names.get(i), pos[i], data.get(i)));
        }
        if (arr.size() > 0) {
            list.setAdapter(new commonAdapter(this, arr));
        }
    }

    private void iterateOnMap() {
        arr = new ArrayList<commonToDo>();
        // HashMap iteration order is unspecified, so rows need not follow the caller's insertion
        // order; the key becomes the row name and the value its id.
        for (Map.Entry<String, String> entry : map.entrySet()) {

            // pos 0 marks a row as not yet filled, and data starts as the text "0".
            commonToDo eb = new commonToDo(entry.getValue(), entry.getKey(), 0, 0 + "");
            arr.add(eb);

        }
        // With an empty map no adapter is set and the list stays empty.
        if (arr.size() > 0) {
            commonAdapter adaptercon = new commonAdapter(this, arr);
            list.setAdapter(adaptercon);
        }

    }

    private void setSupport() {


        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.txt);


        /*Method that set dates div and Name below the Action Bar*/
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DataBaseHelper.setDateNameToToolbar(toolbar, sharedPreferences.getString("username", null));

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        textView.setVisibility(View.VISIBLE);
        if (isTablet) {
            textView.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));

        }
        textView.setText(R.string.rcpa);
        setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true); // enable it to display a
        // custom view in the action bar.
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Up acts like Back; every item returns true.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:

                onBackPressed();

                break;
        }

        return true;

    }

    /**
     * Adapter over the shared arr list; each getView call inflates a new row view instead of
     * reusing the one passed in.
     */
    class commonAdapter extends ArrayAdapter<commonToDo> {
        Activity context;
        ArrayList<commonToDo> todo;

        public commonAdapter(Activity context, ArrayList<commonToDo> todo) {
            super(context, R.layout.rcpa_list_item, todo);
            this.context = context;
            this.todo = todo;
        }


        @NonNull
        @Override
        public View getView(final int position, View view, @NonNull ViewGroup parent) {
            android.view.LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.rcpa_list_item, null, true);

            ImageView image = view.findViewById(R.id.radio);
            // The radio image in the row layout has no use on this screen.
            image.setVisibility(View.GONE);

            TextView name = view.findViewById(R.id.textName);

            TextView view_b = view.findViewById(R.id.viewBtn);


            // Only filled rows make the view button visible; other rows keep the visibility the
            // layout gives it.
            if (todo.get(position).getPos() == 1) {
                view_b.setVisibility(View.VISIBLE);
            }
            view_b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The final position ties each button to its own row's stored JSON.
                    openPopup(position);
                }
            });

            name.setText(todo.get(position).getName());
            return view;

        }
    }

    /**
     * One product row: id and name from the map, pos 0 for unfilled or 1 for filled, and data
     * holding the JSON string returned by Add_RCPA once the row is filled.
     */
    class commonToDo {
        String id;
        String name;
        int pos;
        String data;

        public commonToDo(String id, String name, int pos, String data) {
            this.name = name;
            this.id = id;
            this.pos = pos;
            this.data = data;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Only the submit button is wired to this listener.
            case R.id.submit:
                submitDataToServer();
                break;

            default:
                break;

        }

    }


    /**
     * Builds competitorsdata from filled rows only, so with two of three rows filled a two-element
     * array is sent.
     */
    private void submitDataToServer() {

        try {
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < arr.size(); i++) {

                if (arr.get(i).getPos() == 1) {
                    // Each stored result must be a JSON object string; one that does not parse
                    // jumps to the catch, and nothing is sent.
                    JSONObject obj = new JSONObject(arr.get(i).getData());
                    jArray.put(obj);
                }
            }

            // With no filled row no request is made, only a prompt is shown.
            if (jArray.length() == 0) {

                DataBaseHelper.open_alert_dialog(Rcpa_selected_product_list.this, "", "Please fill up data against each drug.");
            } else {
                if (ConnectionDetector.checkNetworkStatus(this)) {

                    // Parameters go as form fields, and competitorsdata carries the whole array as
                    // one JSON string.
                    String url = LoginActivity.BaseUrl + "melvero/rpcaEntry/format/json";
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
                    nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                    nameValuePairs.add(new BasicNameValuePair("clientid", cli_id));
                    nameValuePairs.add(new BasicNameValuePair("chemistid", stk_id));
                    nameValuePairs.add(new BasicNameValuePair("empid", emp_id));
                    nameValuePairs.add(new BasicNameValuePair("userid", user_id));
                    nameValuePairs.add(new BasicNameValuePair("competitorsdata", jArray.toString()));
                    Log.d("DataToSend", nameValuePairs.toString());
                    // This activity is both the context and the ApiCallInterface that receives
                    // OnTaskComplete.
                    asyncCalls = new AsyncCalls(nameValuePairs, url, Rcpa_selected_product_list.this, Rcpa_selected_product_list.this, ResponseCodes.RCPAADD);
                    // From Honeycomb on, the thread pool executor runs the task alongside other
                    // AsyncTasks instead of queueing it on the serial default executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        asyncCalls.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        asyncCalls.execute();
                    }
                } else {
                    DataBaseHelper.open_alert_dialog(this, "", getString(R.string.internet_error));
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void OnTaskComplete(String resultResponse, int response_code) {
        try {
            Log.d("errorRCPA", resultResponse);
            JSONObject jsonObject = new JSONObject(resultResponse);
            // Only a status of success, in any letter case, leaves the screen; any other status
            // keeps the user here, and a reply without status or that is not JSON ends in the
            // catch.
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                Intent intent = new Intent(this, Firms.class);
                // The two flags clear the task stack, so Back from Firms does not return to this
                // list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a row's stored JSON in the rcpa_add layout in read-only form: the add button is
     * hidden, all fields are disabled, and submit is relabelled OK and only closes the dialog.
     */
    private void openPopup(int position) {

        try {
            JSONObject jsonObject = null;

            // For a row still holding "0" this throws, and the catch leaves no dialog.
            jsonObject = new JSONObject(arr.get(position).getData());

            Log.d("hhhh", jsonObject.toString());


            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // set layout for alertdialog
            dialog.setContentView(R.layout.rcpa_add);

            Button addd = dialog.findViewById(R.id.addComp);
            addd.setVisibility(View.GONE);

            Button bt_submit = dialog.findViewById(R.id.submit);
            bt_submit.setText("OK");
            TextView at_name = dialog.findViewById(R.id.product_name);
            at_name.setText(jsonObject.getString("productname"));


            EditText qty = dialog.findViewById(R.id.qty);
            qty.setText(jsonObject.getString("productquantity"));
            EditText price = dialog.findViewById(R.id.price);
            price.setText(jsonObject.getString("productprice"));
            price.setEnabled(false);
            qty.setEnabled(false);

            LinearLayout scrollLIn = dialog.findViewById(R.id.linScroll);


            // Each compdata element adds one disabled row of brand name, quantity and price to the
            // scroll container.
            if (jsonObject.has("compdata")) {

                JSONArray array = jsonObject.getJSONArray("compdata");


                for (int kj = 0; kj < array.length(); kj++) {

                    JSONObject jsObj = array.getJSONObject(kj);

                    Log.d("brandnameff", jsObj.toString());


                    // Inflated without a parent, then added to linScroll.
                    View view = getLayoutInflater().inflate(R.layout.rcpa_dynamic_view, null);

                    EditText brandName = (EditText) view.findViewById(R.id.name);
                    EditText qty1 = (EditText) view.findViewById(R.id.qty);
                    EditText price1 = (EditText) view.findViewById(R.id.price);

                    brandName.setText(jsObj.getString("brand_name"));
                    qty1.setText(jsObj.getString("quantity"));
                    price1.setText(jsObj.getString("price"));
                    brandName.setEnabled(false);
                    qty1.setEnabled(false);
                    price1.setEnabled(false);
                    scrollLIn.addView(view);


                }

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.show();
            }

            bt_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();


                }
            });
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.show();


        } catch (JSONException e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending submit request and calls its onActivityFinish hook.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
