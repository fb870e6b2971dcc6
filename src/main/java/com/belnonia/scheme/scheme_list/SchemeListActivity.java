/*
 * Builds the scheme screen from the starting Intent: product_id is kept as is, and scheme_data is
 * parsed into SchemePojo objects in array order. The parsed list feeds a SchemeAdapter, whose
 * click callback starts MelveroListActivity with the product id and the tapped scheme id. Exactly
 * one of noDataFound and the RecyclerView is left visible, so the empty case and the failure case
 * end in the same screen state.
 */
package com.belnonia.scheme.scheme_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.scheme.MelveroListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the schemes parsed from the "scheme_data" extra, a JSON array string. Picking one opens
 * the melvero list, passing on the product and scheme ids.
 */
public class SchemeListActivity extends AppCompatActivity {

    ArrayList<SchemePojo> mList = new ArrayList<>();
    TextView noDataFound;
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scheme);

        // May be null if the extra is absent. The click callback captures it and forwards it
        // unchanged.
        String product_id = getIntent().getStringExtra("product_id");
        Toolbar mToolbar = (Toolbar) findViewById(R.id.mToolbar);
        mToolbar.setTitle(R.string.scheme);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.new_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noDataFound = findViewById(R.id.noDataFound);
        recyclerView = findViewById(R.id.recyclerView);

        // Parsing and adapter set-up share one try block. If, say, the third object lacks
        // end_date, the exception skips the adapter, so the two entries already parsed are not
        // shown either and the empty state appears.
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("scheme_data"));
            for(int i = 0; i < array.length(); i++){
                JSONObject jsonObject = array.getJSONObject(i);
                // getString throws on a missing key but turns a number such as 5 into the text
                // "5". Each of the eight keys must therefore be present in every object.
                String id = jsonObject.getString("id");
                String scheme_name = jsonObject.getString("scheme_name");
                String start_date = jsonObject.getString("start_date");
                String end_date = jsonObject.getString("end_date");
                String scheme_quantity = jsonObject.getString("scheme_quantity");
                String no_of_free_items = jsonObject.getString("no_of_free_items");
                String free_gift = jsonObject.getString("free_gift");
                String is_active = jsonObject.getString("is_active");
                mList.add(new SchemePojo(id,scheme_name,start_date,end_date,scheme_quantity,no_of_free_items,free_gift,is_active));
            }
            // An empty array "[]" parses without error but leaves the list empty, so no adapter is
            // attached.
            if(mList.size() > 0){
                SchemeAdapter mAdapter = new SchemeAdapter(getBaseContext(), mList, new SchemeAdapter.SetOnSchemeClickListener() {
                    @Override
                    public void onSchemeOnClick(String schemeId) {
                        Intent intent = new Intent(getBaseContext(), MelveroListActivity.class);
                        intent.putExtra("product_id",product_id);
                        intent.putExtra("scheme_id",schemeId);
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(mAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                noDataFound.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else{
                noDataFound.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            noDataFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
