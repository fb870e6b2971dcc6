/*
 * Lets the user tick drugs from the local drug table and returns their ids and names to the
 * caller. onCreate loads every drug sorted by name, seeds the ticked ids from the "selectDrugIds"
 * extra and gives both lists to DrugSelectionAdapter. The adapter keeps the id list by reference.
 * Each text change filters by drug name. Submit asks the adapter for the ticked drugs, joins them
 * into comma-separated strings and finishes with RESULT_OK.
 */
package com.belnonia.OPDCamp.drug_selection;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.DrugToDo;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DrugSelectionActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    EditText searchEt;
    Button submitBtn;
    TextView noDataFound;
    LinearLayout dataFoundLay;
    DrugSelectionAdapter adapter;
    ArrayList<DrugToDo> mDrugList = new ArrayList<>();
    /**
     * Ids are kept as strings so that ids parsed from the intent extra and ids from
     * DrugToDo.getId() can be compared.
     */
    ArrayList<String> selectDrugIdList = new ArrayList<>();
    String dbname,emp_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_selection);

        Toolbar mToolbar = (Toolbar)findViewById(R.id.mToolbar);
        mToolbar.setTitle(R.string.drug_list);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.new_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getSessionData();

        // Also fills selectDrugIdList from the intent, so it runs before the adapter is created.
        mDrugList = getDrugList();

        dataFoundLay = (LinearLayout)findViewById(R.id.dataFoundLay);
        noDataFound = (TextView)findViewById(R.id.noDataFound);
        mRecyclerView = (RecyclerView)findViewById(R.id.mRecyclerView);
        adapter = new DrugSelectionAdapter(getBaseContext(),mDrugList);
        adapter.setSearchData(mDrugList,selectDrugIdList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));

        searchEt = (EditText)findViewById(R.id.searchEt);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No special case for empty text: every name contains "", so clearing the box
                // shows all drugs again, unless the table is empty.
                searchData(editable.toString());
            }
        });

        submitBtn = (Button)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter checks only its current list, so a drug ticked earlier but hidden by
                // the active search is not returned.
                ArrayList<DrugToDo> selectList = adapter.getSelectDrugList();
                if(selectList.size() == 0){
                    new AlertDialog.Builder(DrugSelectionActivity.this)
                            .setMessage("Select Drug")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    return;
                }

                StringBuilder mSelectIds = new StringBuilder();
                StringBuilder mSelectNames = new StringBuilder();
                for (DrugToDo ds : selectList) {
                    if (mSelectIds.toString().equals("")) {
                        // The int id is turned into text; selecting ids 3 and 8 for "Aspirin" and
                        // "Zinc" gives "3,8" and "Aspirin,Zinc".
                        mSelectIds = new StringBuilder("" + ds.getId());
                        mSelectNames = new StringBuilder(ds.getDrugName());
                    } else {
                        mSelectIds.append(",");
                        mSelectIds.append("" + ds.getId());

                        mSelectNames.append(",");
                        mSelectNames.append(ds.getDrugName());
                    }
                }

                Intent intent = new Intent();
                // The caller reads these two extras when the result is RESULT_OK.
                intent.putExtra("selectDrugIds", mSelectIds.toString());
                intent.putExtra("selectDrugNames", mSelectNames.toString());
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    private void getSessionData() {
        SharedPreferences pref = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        dbname = pref.getString("dbname", "");
        emp_id = pref.getString("empID", "");
    }

    /**
     * Reads name and id for each drug row, closes the cursor and database, then parses any
     * preselected ids from the intent.
     */
    private ArrayList<DrugToDo> getDrugList(){
        ArrayList<DrugToDo> mList = new ArrayList<>();

        DataBaseHelper db = new DataBaseHelper(getBaseContext());
        SQLiteDatabase dataBase = db.getWritableDatabase();


        // Sorted by name here, and filtering keeps that order, so lists and results are
        // alphabetical.
        String query = "Select drug_name,drug_id FROM drug ORDER BY drug_name";

        Cursor c = dataBase.rawQuery(query, null);

        if(c.moveToFirst()){
            do{
                String name = c.getString(c.getColumnIndex("drug_name"));
                int id = c.getInt(c.getColumnIndex("drug_id"));

                DrugToDo drugToDo = new DrugToDo(name,id);
                mList.add(drugToDo);
                // Logs each loaded drug as "name | id".
                Log.w("getDrugList",name + " | " + id);
            }while(c.moveToNext());

        }

        c.close();
        dataBase.close();
        db.close();


        if (getIntent().hasExtra("selectDrugIds")){
            String selectClients = getIntent().getStringExtra("selectDrugIds");
            // Skips null, the literal "null" and empty values; the split then trims spaces around
            // commas, as in the client picker.
            if (selectClients != null && !selectClients.equalsIgnoreCase("null") && !selectClients.equals("")){
                selectDrugIdList.addAll(new ArrayList<>(Arrays.asList(selectClients.trim().split("\\s*,\\s*"))));
            }

        }


        return mList;
    }

    private void searchData(String s) {
        ArrayList<DrugToDo> mSearchList = new ArrayList<>();
        for (DrugToDo ds : mDrugList) {
            // A null query matches nothing, so the no-data view is shown.
            if (s != null && ds.getDrugName().toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH))) {
                mSearchList.add(ds);
            }
        }
        if (mSearchList.size() > 0) {
            adapter.setSearchData(mSearchList,selectDrugIdList);
            mRecyclerView.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
            noDataFound.setVisibility(View.GONE);
        }else {
            mRecyclerView.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
        }
    }
}
