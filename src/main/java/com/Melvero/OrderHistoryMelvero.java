/*
 * Lists the user's orders for a chosen month of the current year. The month spinner drives the
 * screen: each selection calls fetchOrders, which posts the saved database name and employee id
 * with the month and year through AsyncCalls. OnTaskComplete replaces the orders list with the
 * response's results array and refreshes the adapter. The adapter's rows open OrderDetailsPage
 * with that order's fields as extras.
 */
package com.Melvero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The dashboard's "ALL ORDERS" tile (extra type "ALL"): the user's firm orders of a month of this
 * year, every status; a tapped order opens OrderDetailsPage with its lines.
 */
public class OrderHistoryMelvero extends AppCompatActivity implements ApiCallInterface {

    /**
     * Shared state: OnTaskComplete refills it and OrderAdapter reads it by position, so it is the
     * only source of the rows.
     */
    private final ArrayList<JSONObject> orders = new ArrayList<>();
    private RecyclerView list;
    private TextView noRecord;
    private Spinner month;
    /**
     * Taken once in onCreate, so every fetch uses the year the screen was opened in; only the
     * month can change.
     */
    private int year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history_melvero);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txt)).setText(R.string.all_orders);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        noRecord = findViewById(R.id.norecord);
        list = findViewById(R.id.cardList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new OrderAdapter());
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = findViewById(R.id.month);
        month.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.months_year)));
        // Calendar.MONTH counts from 0 (January is 0), and it is used directly as the spinner
        // position.
        month.setSelection(now.get(Calendar.MONTH));
        // onCreate makes no fetch itself; orders load when the spinner reports a selection,
        // including its first one.
        month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fetchOrders();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void fetchOrders() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", prefs.getString("dbname", "")));
        params.add(new BasicNameValuePair("emp_id", prefs.getString("empID", "")));
        // "0": every firm's orders, as the sales report asks for them.
        params.add(new BasicNameValuePair("outlet_id", "0"));
        params.add(new BasicNameValuePair("is_doctor", "0"));
        // The position plus one, padded to two digits: position 0 is sent as "01" and position 11
        // as "12".
        params.add(new BasicNameValuePair("month", String.format("%02d", month.getSelectedItemPosition() + 1)));
        params.add(new BasicNameValuePair("year", year + ""));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // Task code 0 comes back to OnTaskComplete, which does not read it because this screen
        // makes only one kind of call.
        new AsyncCalls(params, Apis.BaseUrl + "mobileappv2/fetchPOBbyMonthAndYear/format/json", this, this, 0)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnTaskComplete(String response, int task) {
        // The list is cleared before parsing, so a failed or empty response shows the no-record
        // text instead of the previous month's orders.
        orders.clear();
        try {
            JSONArray results = new JSONObject(response).optJSONArray("results");
            // A missing results array gives no rows rather than an exception.
            for (int i = 0; results != null && i < results.length(); i++) orders.add(results.getJSONObject(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
        list.getAdapter().notifyDataSetChanged();
        noRecord.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(JSONObject order) {
        Intent intent = new Intent(this, OrderDetailsPage.class);
        intent.putExtra("ordid", order.optString("order_id"));
        intent.putExtra("date", order.optString("date"));
        intent.putExtra("stckname", order.optString("firm_name"));
        intent.putExtra("status", order.optString("status"));
        // Only a type of "Institution", in any case, becomes "institute"; every other value,
        // including an empty one, is sent as "Trade".
        intent.putExtra("typeoforder", order.optString("type").equalsIgnoreCase("Institution") ? "institute" : "Trade");
        intent.putExtra("name1", order.optString("associated_melvero_name"));
        intent.putExtra("name2", order.optString("associated_chemist_name"));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        // Returns true for every item, so no menu item reaches the default handling.
        return true;
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Row> {
        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_order_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Row holder, int position) {
            JSONObject order = orders.get(position);
            holder.name.setText(order.optString("firm_name"));
            holder.date.setText(Helperfunctions.convert_date_short_form_date_month_with_time(order.optString("date")));
            holder.amount.setText(getString(R.string.order_amount_, order.optString("total")));
            holder.status.setText(order.optString("status"));
            // The listener captures this position's JSONObject, so a recycled holder opens its new
            // order after each bind.
            holder.itemView.setOnClickListener(v -> open(order));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        class Row extends RecyclerView.ViewHolder {
            final TextView name, date, amount, status;

            Row(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                amount = itemView.findViewById(R.id.amount);
                status = itemView.findViewById(R.id.status);
            }
        }
    }
}
