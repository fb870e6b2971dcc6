/*
 * Loads every row of the local drug table into a list and shows it, or a no-record message when
 * the table is empty. The screen works as a picker: tapping a row hands that drug's id and name
 * back to the caller as the activity result and closes. Leaving through the toolbar arrow finishes
 * without setting a result, so the caller sees the default cancelled result.
 */
package com.reports.product_wise_target;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

public class DrugListActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    TextView noRecordTv;
    /**
     * Filled once by getDrugs during onCreate and handed to the adapter by reference, so the
     * adapter reads this same list.
     */
    ArrayList<DrugPojo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_list);
        Toolbar toolbar = findViewById(R.id.mToolbar);
        toolbar.setTitle("Product List");
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = findViewById(R.id.mRecyclerView);
        noRecordTv = findViewById(R.id.noRecordTv);
        getDrugs();
    }


    private void getDrugs() {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        SQLiteDatabase sz = dataBaseHelper.getReadableDatabase();
        // Every column is selected, but only drug_id and drug_name are read; rows arrive in the
        // table's own order, unsorted.
        Cursor rs = sz.rawQuery(" SELECT * FROM drug", null);
        if (rs.moveToFirst()) {
            do {
                String id = rs.getString(rs.getColumnIndex("drug_id"));
                String drugName = rs.getString(rs.getColumnIndex("drug_name"));
                mList.add(new DrugPojo(id, drugName));
            } while (rs.moveToNext());
        }
        // The rows are already copied into mList here, so nothing later reads from the cursor or
        // database.
        rs.close();
        sz.close();
        if (mList.size() > 0) {
            DrugListAdapter mAdapter = new DrugListAdapter(mList, new DrugListAdapter.SetOnClickListener() {
                @Override
                public void OnDrugClick(DrugPojo drugPojo) {
                    // The caller must read the keys id and drug_name; RESULT_OK marks a real
                    // selection.
                    Intent output = new Intent();
                    output.putExtra("id", drugPojo.getId());
                    output.putExtra("drug_name", drugPojo.getDrugName());
                    setResult(RESULT_OK, output);
                    finish();
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setVisibility(View.VISIBLE);
            noRecordTv.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            noRecordTv.setVisibility(View.VISIBLE);
        }
    }
}
