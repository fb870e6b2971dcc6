/*
 * Shows the details of one order. onCreate fills the header from the launching Intent's extras
 * and, when ServiceHandler reports a network, calls callApi. callApi posts the order id with a
 * progress dialog showing, and its success listener passes the body to ParseData. ParseData builds
 * OrderToDO rows, adds up the totals through sum_amount and sum_qty, writes them to the header and
 * binds the rows to the nested adapter. orderRequest and orderDialog keep the request and dialog
 * in flight so onDestroy can cancel and close them.
 */
package com.Melvero;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.belnonia.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsPage extends AppCompatActivity{

    String ordid,datetxt,stckname;
    TextView order_no,date_txt,amt_txt,stck_name,name1,name1val,name2,name2val,tQty,tAmt,statusValue;
    String name1_str,name2_str,status;

    ArrayList<OrderToDO> orderToDOs;
    /**
     * Running order amount: the sum of price × qty over the rows that have both a price and a qty.
     * sum_amount adds to it, and it starts at zero.
     */
    BigDecimal sum_fi = new BigDecimal(0);
    private RecyclerView mRecyclerView;
    private MyRecyclerAdapter_open adapter;
    /**
     * Total quantity, added to by sum_qty over the same priced rows, so a row with a qty but no
     * price is listed yet not counted here.
     */
    BigDecimal bigDecimal_total_qty = new BigDecimal(0);
    private Apicall orderRequest;
    private ProgressDialog orderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_xml);

        // The launching Intent must carry these extras. status and typeoforder are dereferenced
        // below, so each must be present and non-null.
        Bundle b=getIntent().getExtras();
        ordid=b.getString("ordid");
        datetxt=b.getString("date");
        stckname=b.getString("stckname");
        status=b.getString("status");

        setSupport(stckname);

        order_no=(TextView)findViewById(R.id.ordernoVal);
        date_txt=(TextView)findViewById(R.id.dateVal);
        amt_txt=(TextView)findViewById(R.id.amtVal);
        stck_name=(TextView)findViewById(R.id.nameval);
        name1=(TextView)findViewById(R.id.name1);
        name1val=(TextView)findViewById(R.id.name1val);
        name2=(TextView)findViewById(R.id.name2);
        name2val=(TextView)findViewById(R.id.name2val);
        statusValue=(TextView)findViewById(R.id.statusValue);

        tQty=(TextView)findViewById(R.id.tQty);
        tAmt=(TextView)findViewById(R.id.tAmt);

        statusValue.setText(""+status);

        // Only these two status values change the text colour; any other value keeps the colour
        // from the layout.
        if(status.equalsIgnoreCase("Pending")){
            statusValue.setTextColor(ContextCompat.getColor(OrderDetailsPage.this,R.color.Dark_gray));
        }else if(status.equalsIgnoreCase("Dispatch")){
            statusValue.setTextColor(ContextCompat.getColor(OrderDetailsPage.this,R.color.NewBaseColor));
        }

        String oder_type=b.getString("typeoforder");

        // The order type picks the label for the first party. A type other than Trade or institute
        // leaves both labels and values as the layout defines them.
        if(oder_type.equalsIgnoreCase("Trade")){
            name1.setText(getString(R.string.melvero_name));
            name1val.setText(b.getString("name1"));

            name2.setText(getString(R.string.distributor_name));
            name2val.setText(b.getString("name2"));
        }else if(oder_type.equalsIgnoreCase("institute")){
            name1.setText(getString(R.string.institute_name));
            name1val.setText(b.getString("name1"));

            name2.setText(getString(R.string.distributor_name));
            name2val.setText(b.getString("name2"));
        }
        stck_name.setText(""+stckname);

        mRecyclerView = findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        order_no.setText(""+ordid);

        // Only the part before the first space is converted, so a value like "d t" passes "d". Any
        // failure, including a missing date extra, leaves the date view empty.
        try{
            date_txt.setText(""+ Helperfunctions.convert_date_yyyy_MM_dd(datetxt.split(" ")[0]));
        }catch (Exception ex){

        }

        // Without a network no request is made, and the page keeps only the header values taken
        // from the extras.
        if (ServiceHandler.checkNetworkStatus(OrderDetailsPage.this)) {
            callApi();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in setSupport acts as back. The method returns true for every
        // item, consumed or not.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // A cancelled Volley request delivers to neither listener, so no callback touches this
        // activity's views after it is destroyed.
        if (orderRequest != null) {
            orderRequest.cancel();
        }
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.dismiss();
        }
        super.onDestroy();
    }

    public void callApi() {
        String url= Apis.BaseUrl+ "mobileapp/fetchorderdetailsbyidmobile" + "/format/" + "json";

        // Sent as POST form fields: the session's dbname, the key and the order id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("dbname", SessionManager.getValue(this, "dbname"));
        params.put("key", "YOUR_API_KEY");
        params.put("id",ordid);

        // Both the success and the error listener dismiss this dialog; onDestroy closes it otherwise.
        final ProgressDialog progressDialog = ServiceHandler.createProgressDialog(this);
        orderDialog = progressDialog;

        Apicall jsObjRequest = new Apicall(Request.Method.POST, url, params,new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("getOrder", response);

                // The dialog is closed before parsing, so a parse failure does not leave it on
                // screen.
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                ParseData(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // first or its own message would never show. An error of any other type closes the
                // dialog without an alert.
                if (error instanceof TimeoutError) {
                    ServiceHandler.open_alert_dialog(OrderDetailsPage.this, "Timeout", "Connection timeout");
                } else if (error instanceof NoConnectionError) {
                    ServiceHandler.open_alert_dialog(OrderDetailsPage.this, "Connectivity error", "Not connected to inernet");
                } else if (error instanceof AuthFailureError) {
                    ServiceHandler.open_alert_dialog(OrderDetailsPage.this, "AuthFailureError", "");
                } else if (error instanceof ServerError) {
                    ServiceHandler.open_alert_dialog(OrderDetailsPage.this, "ServerError", "Something went wrong");
                } else if (error instanceof NetworkError) {
                    ServiceHandler.open_alert_dialog(OrderDetailsPage.this, "NetworkError", "Something went wrong");
                } else if (error instanceof ParseError) {
                    ServiceHandler.open_alert_dialog(OrderDetailsPage.this, "ParseError", "Something went wrong");
                }

            }
        });

        // Caching is off, so each visit to the page fetches the order again.
        jsObjRequest.setShouldCache(false);
        orderRequest = jsObjRequest;
        // Each attempt may wait 300000 ms (five minutes), with one retry and the default backoff.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The URL also serves as the request's tag in the queue.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest, url);
    }

    /**
     * Expects a JSON object with a "results" array. The views are written only after the whole
     * loop succeeds. Any exception, such as a missing key, is swallowed, so the totals can already
     * hold the rows summed before the failure while the screen shows none of them.
     */
    private void ParseData(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            orderToDOs=new ArrayList<OrderToDO>();
            String typeval="";
            double unit_price=0;
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jb=jsonArray.getJSONObject(i);
                // A row adds to the totals only when neither its price nor its qty string is
                // empty. With price "12.5" and qty "4", sum_amount adds 50.0 and sum_qty adds 4.
                // Otherwise unit_price is 0 and the row is listed but not summed.
                if(!jb.getString("price").equalsIgnoreCase("") && jb.getString("price")!=null && !jb.getString("qty").equalsIgnoreCase("")){
                     unit_price=jb.getDouble("price");
                    sum_amount(jb.getInt("qty"), BigDecimal.valueOf(unit_price));
                    sum_qty(jb.getInt("qty"));
                }else{
                    unit_price=0;
                }
               // An empty qty becomes 0 instead of failing in getInt.
               int qty=jb.getString("qty").equalsIgnoreCase("") ? 0 : jb.getInt("qty");
               OrderToDO otdo=new OrderToDO(jb.getString("order_id"),jb.getString("drug_name"),jb.getString("date"),qty,unit_price,jb.getInt("drug_id"));
                orderToDOs.add(otdo);
                typeval=jb.getString("type");
            }

            amt_txt.setText(""+sum_fi);
            tAmt.setText(""+sum_fi);
            tQty.setText(""+bigDecimal_total_qty);
            stck_name.setText(""+typeval);

            // The adapter is attached only when there are rows, so an empty result leaves the list
            // untouched.
            if (orderToDOs.size() > 0) {
                adapter = new MyRecyclerAdapter_open(this, orderToDOs);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){

        }
    }

    private void sum_qty(int quantity){
        BigDecimal pay=BigDecimal.valueOf(quantity);
        bigDecimal_total_qty=bigDecimal_total_qty.add(pay);
    }

    private void setSupport(String name){
        // The layout must contain this toolbar with a txtdate view. setTitle("") hides the default
        // title so only the custom text shows.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtdate=(TextView)toolbar.findViewById(R.id.txtdate);
        txtdate.setText("Order Detail");
        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void sum_amount(int qty, BigDecimal unit_price){
        // BigDecimal.valueOf(double) goes through Double.toString, so a price of 12.5 stays
        // exactly 12.5. Times 4 that gives 50.0 at scale 1, which is how the total is printed.
        BigDecimal pay=unit_price.multiply(BigDecimal.valueOf(qty));
        sum_fi=sum_fi.add(pay);
    }

    /**
     * Binds each OrderToDO to one row, showing its name, quantity, amount and a 1-based serial
     * number from position + 1.
     */
    public class MyRecyclerAdapter_open extends RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> {

        ArrayList<OrderToDO> arrayList;
        Context mContext;

        public MyRecyclerAdapter_open(Context c, ArrayList<OrderToDO> arrayList) {
            this.arrayList = arrayList;
            mContext = c;
        }

        @Override
        public int getItemCount() {
            return (null != arrayList ? arrayList.size() : 0);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {

            customViewHolder.ent_name.setText(arrayList.get(position).getEntity_name());
            customViewHolder.qty.setText(""+arrayList.get(position).getQty());
            customViewHolder.sn.setText(""+(position+1));
            customViewHolder.amt.setText(""+arrayList.get(position).getRup());

            // The rows alternate in colour: even positions such as 0 and 2 get inactive, odd ones
            // get white.
            if (position % 2 == 0) {
                customViewHolder.laymain.setBackgroundColor(ContextCompat.getColor(mContext, R.color.inactive));
            } else {
                customViewHolder.laymain.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
            // Both branches set visibility because holders are recycled, so a reused first-row
            // holder would otherwise keep its divider further down the list.
            if (position == 0) {
                customViewHolder.lineview.setVisibility(View.VISIBLE);
            } else {
                customViewHolder.lineview.setVisibility(View.GONE);
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating with a null parent drops the root's layout params, so full width and
            // wrapped height are set here explicitly.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_list_item_layout, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            return new CustomViewHolder(view);
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            protected TextView ent_name;
            protected TextView qty, amt,sn;
            LinearLayout laymain;
            View lineview;

            public CustomViewHolder(View view) {
                super(view);
                view.setClickable(true);

                this.ent_name = (TextView) view.findViewById(R.id.ent_name);
                qty = (TextView) view.findViewById(R.id.qty);
                amt = (TextView) view.findViewById(R.id.amt);
                sn = (TextView) view.findViewById(R.id.sn);

                laymain = (LinearLayout) view.findViewById(R.id.laymain);
                lineview = (View) view.findViewById(R.id.lineview);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        }
    }
}
