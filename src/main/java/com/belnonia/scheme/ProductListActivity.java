/*
 * Fetches the division's products with their nested scheme arrays and shows them with a private
 * adapter that reads the activity's product list directly. Each row shows the product name and its
 * scheme count. A tap passes the product id and its raw scheme array as a string to
 * SchemeListActivity, which parses it again there.
 */
package com.belnonia.scheme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.scheme.scheme_list.SchemeListActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The division's products that have schemes (mobileappv2/fetchProductScheme). A product opens its
 * schemes, handed on as the "scheme_data" JSON with its "product_id".
 */
public class ProductListActivity extends AppCompatActivity {

    /**
     * The inner adapter reads this list directly, so it has to be filled before the adapter is set
     * in show().
     */
    private final ArrayList<JSONObject> products = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView noDataFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Toolbar toolbar = findViewById(R.id.mToolbar);
        toolbar.setTitle(R.string.scheme);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noDataFound = findViewById(R.id.noDataFound);

        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", prefs.getString("dbname", "")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("division_id", prefs.getString("division_id", "")));
        // The request code 0 is passed through but ignored; the callback only forwards the result
        // to show().
        new AsyncCalls(params, LoginActivity.BaseUrl + "mobileappv2/fetchProductScheme/format/json", this, (result, code) -> show(result), 0).execute();
    }

    private void show(String result) {
        try {
            // The reply's array sits under "result" (singular). A reply without it throws and
            // falls into the catch below.
            JSONArray rows = new JSONObject(result).getJSONArray("result");
            for (int i = 0; i < rows.length(); i++) products.add(rows.getJSONObject(i));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, clearing the list drops any rows parsed before the error. The "no data"
            // view is then reused to show the error text.
            products.clear();
            noDataFound.setText(R.string.something_went_wrong_try_again);
        }
        // A new adapter is set for each response, so nothing renders until the first reply
        // arrives.
        recyclerView.setAdapter(new ProductAdapter());
        recyclerView.setVisibility(products.isEmpty() ? View.GONE : View.VISIBLE);
        noDataFound.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.Row> {
        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_scheme, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Row holder, int position) {
            JSONObject product = products.get(position);
            // optJSONArray returns null when "scheme_data" is missing or is not an array. The
            // count below then shows 0.
            JSONArray schemes = product.optJSONArray("scheme_data");
            holder.name.setText(product.optString("name"));
            holder.count.setText(getString(R.string.schemes_count, schemes == null ? 0 : schemes.length()));
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(ProductListActivity.this, SchemeListActivity.class);
                intent.putExtra("product_id", product.optString("id"));
                // A missing scheme array is passed as the text "null", because
                // String.valueOf(null) gives that string.
                intent.putExtra("scheme_data", String.valueOf(schemes));
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Looks up the name and count views once per row, so rebinding does not search the layout
         * again.
         */
        class Row extends RecyclerView.ViewHolder {
            final TextView name, count;

            Row(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                count = itemView.findViewById(R.id.count);
            }
        }
    }
}
