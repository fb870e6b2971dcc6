/*
 * Lets the user tick one or more clients and returns their ids and names to the calling screen.
 * onCreate reads the employee id from shared preferences, loads that employee's active clients
 * from the local SQLite Client table, seeds the ticked ids from the incoming "selectClientIds"
 * extra and hands both lists to ClientSelectionAdapter. The adapter keeps a reference to
 * selectDocIdList, so ticks made in the list change this activity's selection directly. Typing
 * filters by name or city. Submit joins the ticked clients into comma-separated strings and
 * finishes with RESULT_OK.
 */
package com.belnonia.OPDCamp.client_selection;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.belnonia.DataBaseHelper;
import com.belnonia.DoctorToDo;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ClientSelectionActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    EditText searchEt;
    Button submitBtn;
    TextView noDataFound;
    LinearLayout dataFoundLay;
    ClientSelectionAdapter adapter;
    /**
     * Full client list, loaded once in onCreate; searches filter copies of it, and submit reads
     * from it.
     */
    ArrayList<DoctorToDo> mDocList = new ArrayList<>();
    /**
     * Ticked client ids; the same list object is passed to the adapter on every setSearchData, so
     * adapter toggles land here and survive filtering.
     */
    ArrayList<String> selectDocIdList = new ArrayList<>();
    String dbname,emp_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_selection);


        Toolbar mToolbar = (Toolbar)findViewById(R.id.mToolbar);
        mToolbar.setTitle(getString(R.string.clients_dash));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.new_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the back icon without setResult gives the caller
                // RESULT_CANCELED.
                finish();
            }
        });

        // Must run before getClientList, whose query arguments are built from emp_id.
        getSessionData();

        // Besides loading rows, this fills selectDocIdList from the intent, so it has to run
        // before the adapter is built.
        mDocList = getClientList();

        dataFoundLay = (LinearLayout)findViewById(R.id.dataFoundLay);
        noDataFound = (TextView)findViewById(R.id.noDataFound);
        mRecyclerView = (RecyclerView)findViewById(R.id.mRecyclerView);
        adapter = new ClientSelectionAdapter(getBaseContext(),mDocList);
        // Replaces the adapter's own default selection list with the shared selectDocIdList.
        adapter.setSearchData(mDocList,selectDocIdList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));

        searchEt = (EditText)findViewById(R.id.searchEt);
        // The watcher reads submitBtn only when the text changes, which happens after onCreate has
        // assigned it below.
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box shows the full list again.
                if (editable.toString().equals("")){
                    adapter.setSearchData(mDocList,selectDocIdList);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.VISIBLE);
                    noDataFound.setVisibility(View.GONE);
                    return;
                }
                searchData(editable.toString());
            }
        });

        submitBtn = (Button)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every client in the full list whose id is ticked is included, even when the
                // search currently hides it.
                ArrayList<DoctorToDo> selectList = new ArrayList<>();
                // Output follows the order of mDocList (query order), not the order in which items
                // were ticked.
                for (DoctorToDo ds : mDocList) {
                    if (selectDocIdList.contains(ds.getClient_id())) {
                        selectList.add(ds);
                    }
                }
                // With nothing ticked, a dialog is shown and the activity stays open.
                if(selectList.size() == 0){
                    new AlertDialog.Builder(ClientSelectionActivity.this)
                            .setMessage(R.string.select_client)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    return;
                }

                StringBuilder mSelectIds = new StringBuilder();
                StringBuilder mSelectNames = new StringBuilder();
                // The first client starts both builders and later ones append a comma first;
                // ("4","Ann") then ("9","Raj") gives "4,9" and "Ann,Raj", with ids and names at
                // matching positions.
                for (DoctorToDo ds : selectList) {
                    if (mSelectIds.toString().equals("")) {
                        mSelectIds = new StringBuilder(ds.getClient_id());
                        mSelectNames = new StringBuilder(ds.getName());
                    } else {
                        mSelectIds.append(",");
                        mSelectIds.append(ds.getClient_id());

                        mSelectNames.append(",");
                        mSelectNames.append(ds.getName());
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("selectClientIds", mSelectIds.toString());
                intent.putExtra("selectClientNames", mSelectNames.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Keys missing from "MyPrefs" come back as empty strings.
     */
    private void getSessionData() {
        SharedPreferences pref = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        dbname = pref.getString("dbname", "");
        emp_id = pref.getString("empID", "");
    }

    /**
     * Runs the client query, maps each row to a DoctorToDo, closes the cursor and database, then
     * parses any preselected ids from the intent.
     */
    private ArrayList<DoctorToDo> getClientList(){
        ArrayList<DoctorToDo> mList = new ArrayList<>();

        DataBaseHelper db = new DataBaseHelper(getBaseContext());
        SQLiteDatabase dataBase = db.getWritableDatabase();

        // assigned_to holds a comma separated list of employee ids
        String clause = " AND (assigned_to=? or assigned_to LIKE ? or  assigned_to LIKE ? or assigned_to LIKE ?) ";
        // For emp_id "7" the four patterns match "7", "3,7", "7,9" and "3,7,9", but not "17" or
        // "71", because every partial match needs a comma next to the id.
        String[] clauseArgs = new String[]{emp_id, "%," + emp_id, emp_id + ",%", "%," + emp_id + ",%"};

        String query = "SELECT * FROM Client where is_deleted=0 AND isActive =1 " + clause;
        Cursor cursor = dataBase.rawQuery(query, clauseArgs);
        // moveToFirst returns false when there are no rows, so the loop is skipped and an empty
        // list is returned.
        if (cursor.moveToFirst()){
            do {
                String doc_id = cursor.getString(cursor.getColumnIndex("client_id"));
                String doctor_name_val = cursor.getString(cursor.getColumnIndex("DrName"));
                String doc_type = cursor.getString(cursor.getColumnIndex("speciality"));
                String doc_city = cursor.getString(cursor.getColumnIndex("Drcity"));


                DoctorToDo doc_model = new DoctorToDo();
                doc_model.setClient_id(doc_id);
                doc_model.setName(doctor_name_val);
                doc_model.setDoc_type(doc_type);
                doc_model.setCity(doc_city);


                mList.add(doc_model);
            } while (cursor.moveToNext());
        }

        cursor.close();
        dataBase.close();
        db.close();

        if (getIntent().hasExtra("selectClientIds")){
            String selectClients = getIntent().getStringExtra("selectClientIds");
            // Skips null, the literal text "null" and an empty value, so none of these becomes a
            // selected id.
            if (selectClients != null && !selectClients.equalsIgnoreCase("null") && !selectClients.equals("")){
                // The regex also strips spaces around commas, so " 12, 15 ,20 " becomes "12",
                // "15", "20".
                selectDocIdList.addAll(new ArrayList<>(Arrays.asList(selectClients.trim().split("\\s*,\\s*"))));
            }

        }


        return mList;
    }

    /**
     * Matches a case-insensitive substring of the name or the city, lowercased with the English
     * locale so results do not depend on the device language.
     */
    private void searchData(String s) {
        ArrayList<DoctorToDo> mSearchList = new ArrayList<>();
        for (DoctorToDo ds : mDocList) {
            if (ds.getName().toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH)) || ds.getCity().toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH))) {
                mSearchList.add(ds);
            }
        }
        if (mSearchList.size() > 0) {
            adapter.setSearchData(mSearchList,selectDocIdList);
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
