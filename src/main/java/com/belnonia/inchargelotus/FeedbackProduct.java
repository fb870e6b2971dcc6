/*
 * Lets the user pick drugs and enter sample quantities for one department of a visit, then returns
 * the choice to the calling activity. onCreate reads the client division and loads that division's
 * drugs from SQLite into drug_arr. It marks the drugs listed in the "pIds" extra as selected, and
 * works out for each drug how much of the unassigned sample balance is left after the other
 * departments in "all_dep_data". FeedbackProductAdapter edits those same DrugTodo objects, and the
 * search box rebuilds the adapter over a filtered subset of them, so ticks and quantities made
 * while filtering stay in drug_arr. Submit joins the selected rows into comma lists and finishes
 * with RESULT_OK.
 */
package com.belnonia.inchargelotus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FeedbackProduct extends AppCompatActivity implements View.OnClickListener {

    RecyclerView product_list;
    EditText search_list;
    /**
     * Full list, loaded once in onCreate; submit reads only this list.
     */
    ArrayList<DrugTodo> drug_arr = new ArrayList<>();
    /**
     * Search results; holds references to the same DrugTodo objects as drug_arr, not copies.
     */
    ArrayList<DrugTodo> drug_arr_search = new ArrayList<>();
    DataBaseHelper dataBaseHelper;
    String product_details;
    SharedPreferences sharedpreferences;
    String division_id;
    int selected_dep_id;
    int client_division_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_product_page);
        dataBaseHelper = new DataBaseHelper(this);
        product_list = (RecyclerView) findViewById(R.id.product_list);
        search_list = (EditText) findViewById(R.id.search_list);
        TextView submit = findViewById(R.id.submit);
        TextView close = findViewById(R.id.close);
        submit.setOnClickListener(this);
        close.setOnClickListener(this);
        // Must be read before getAllDrugs, whose query filters on it. getExtras() must not be
        // null, so the intent has to carry extras.
        client_division_id = getIntent().getExtras().getInt("client_division_id");
        getSession();
        getAllDrugs();

        // With no drugs for the division the list is hidden, and filter_all later does nothing.
        if(drug_arr.size() > 0){
            FeedbackProductAdapter orders_history = new FeedbackProductAdapter(FeedbackProduct.this,drug_arr);
            product_list.setLayoutManager(new LinearLayoutManager(this));
            product_list.setAdapter(orders_history);
            product_list.setVisibility(View.VISIBLE);

        }else{
            product_list.setVisibility(View.GONE);
        }


        search_list.addTextChangedListener(new TextWatcher() {


            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                filter_all(search_list.getText().toString().toLowerCase(Locale.ENGLISH));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private void getSession() {

        this.sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // division_id is only set when a "dbname" entry exists; otherwise it stays null.
        if(this.sharedpreferences.contains("dbname")) {
            this.division_id = sharedpreferences.getString("division_id", "");
        }
    }

    @SuppressLint("Range")
    private void getAllDrugs() {
        String pNames = getIntent().getStringExtra("pNames");
        String pIds = getIntent().getStringExtra("pIds");
        // Defaults to -1 when the extra is missing; givenByOtherDepartments skips the department
        // with this id.
        selected_dep_id = getIntent().getIntExtra("selected_dep_id",-1);
        SQLiteDatabase myWritableDb = dataBaseHelper.getReadableDatabase();
        Log.d("SetData","SetData "+pNames +" "+pIds);
        // The subquery takes the sample_distribution balance of the drug that belongs to no client
        // (client_id null or 0) and is not zero; SQLite uses the first row if several match.
        Cursor c = myWritableDb
                .rawQuery("Select drug_name,drug_id,(SELECT balance FROM sample_distribution WHERE product_id=drug_id AND IFNULL(client_id,0)=0 AND balance!=0) as balance from drug where division_id='"+client_division_id+"'",null);

        if(c.moveToFirst()){
            do{
                String drugName = c.getString(c.getColumnIndex("drug_name"));
                String drug_id = c.getString(c.getColumnIndex("drug_id"));
                // Drugs passed in via "pIds" start out selected
                List<String> selected_drug = new ArrayList<String>();
                // pIds is a comma list, split with any spaces around the commas removed: "12, 15"
                // gives "12" and "15", which are matched as strings against drug_id.
                if(pIds != null && !pIds.equalsIgnoreCase("")){
                    selected_drug = Arrays.asList(pIds.split("\\s*,\\s*"));
                }
                boolean is_selected = selected_drug.contains(drug_id);
                Log.d("BalanceP","DrugName "+drugName+" "+is_selected);
                DrugTodo drugTodo = new DrugTodo(drugName,drug_id,is_selected);
                drugTodo.setAssigned_qty(c.getInt(c.getColumnIndex("balance")));
                drugTodo.setTotal_qty_given(givenByOtherDepartments(drug_id));
                // Example: a balance of 10 with 4 already given by other departments leaves 6 for
                // this department.
                drugTodo.setRemaining_qty(drugTodo.getAssigned_qty() - drugTodo.getTotal_qty_given());
                drug_arr.add(drugTodo);
            }while(c.moveToNext());
        }
        c.close();
        myWritableDb.close();
    }

    /** What the visit's other departments (all_dep_data) give of the drug. */
    private int givenByOtherDepartments(String drug_id) {
        int given = 0;
        // The list is read from the intent on each call, once per drug row; the extra must be
        // present and each department's product_details must be non-null.
        ArrayList<DepartmentFeedbackPojo> all_dep_data = getIntent().getParcelableArrayListExtra("all_dep_data");
        for(DepartmentFeedbackPojo department : all_dep_data){
            if(department.getDepartment_id() == selected_dep_id){
                continue;
            }
            JSONArray products = department.getProduct_details();
            for(int i=0;i<products.length();i++){
                // Entries match on their "id" string, and optInt gives 0 when "qty_given" is
                // missing. Example: departments 3 and 5 each give 2 of the drug and 5 is the
                // selected one, so 2 is returned.
                if(drug_id.equals(products.optJSONObject(i).optString("id"))){
                    given += products.optJSONObject(i).optInt("qty_given");
                }
            }
        }
        return given;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.close:
                onBackPressed();
                break;
            case R.id.submit:

                StringBuilder pNames = new StringBuilder();
                StringBuilder pIds = new StringBuilder();
                StringBuilder pQty = new StringBuilder();
                // Selected rows are joined in list order into three parallel lists, with a comma
                // before each entry after the first. Example: X (id 7, qty 3) and Y (id 9, no
                // quantity) give "X,Y", "7,9" and "3,0".
                for(int i=0;i<drug_arr.size();i++){
                    if(drug_arr.get(i).getis_selected()){
                        if(pNames.length() > 0){
                            pNames.append(",");
                            pIds.append(",");
                            pQty.append(",");
                        }
                        pNames.append(drug_arr.get(i).getDrugName());
                        pIds.append(drug_arr.get(i).getDrug_id());
                        pQty.append(drug_arr.get(i).getQty());
                    }
                }
                // With nothing selected the activity stays open and no result is set.
                if(pNames.length() == 0){
                    Toast.makeText(FeedbackProduct.this,"Please select at least one product",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("pNames",pNames.toString());
                resultIntent.putExtra("pIds",pIds.toString());
                resultIntent.putExtra("pQty",pQty.toString());
                setResult(Activity.RESULT_OK,resultIntent);
                finish();
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    private void filter_all(String toString) {
        Log.d("print",toString);
        // The search list is reused and emptied before each filter.
        if(drug_arr_search==null){
            drug_arr_search = new ArrayList<>();
        }else{
            drug_arr_search.clear();
        }
        if(drug_arr.size() > 0){
            for(DrugTodo Todo : drug_arr){
                // Both sides are lowercased with the English locale; an empty query matches every
                // drug.
                if(Todo.getDrugName().toLowerCase(Locale.ENGLISH).contains(toString)){
                    Log.d("SetData","Check Product Selection "+Todo.getDrugName()+","+Todo.getis_selected());
                    drug_arr_search.add(Todo);
                }
            }
            // Both branches set an adapter and show the list, so a search with no match shows an
            // empty list rather than hiding it.
            if(drug_arr_search.size() > 0){
                FeedbackProductAdapter orders_history_search = new FeedbackProductAdapter(FeedbackProduct.this,drug_arr_search);
                product_list.setLayoutManager(new LinearLayoutManager(this));
                product_list.setAdapter(orders_history_search);
                product_list.setVisibility(View.VISIBLE);

            }else{
                FeedbackProductAdapter orders_history_search = new FeedbackProductAdapter(FeedbackProduct.this,drug_arr_search);
                product_list.setLayoutManager(new LinearLayoutManager(this));
                product_list.setAdapter(orders_history_search);
                product_list.setVisibility(View.VISIBLE);

            }
        }
    }

}
