/*
 * Shows the products of one division from the local database in a searchable list, lets the user
 * mark products as promoted, and returns the selection to the host activity as JSON. onCreateView
 * reads session values from "MyPrefs", picks the division and loads products once.
 * onQueryTextChange narrows the visible list. The next button builds the result from the full list
 * and finishes the activity.
 */
package com.PelvoLor;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.DrugToDo;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.fragments.PromoteRecView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoteFirmsFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener {

    SearchView searchView;
    PromoteRecView adapter_prescribed;
    RecyclerView mRecyclerView_prescribed;
    ImageView cloud_prescribed;
    TextView checkbox;
    /**
     * all_drug is the full list loaded once and kept with the retained fragment. all_drug_search
     * holds the current filter matches, which are the same DrugToDo objects.
     */
    ArrayList<DrugToDo> all_drug;
    ArrayList<DrugToDo> all_drug_search;
    Button next;

    String division_id, userid, empidd, dbname;
    TextView toggleButton1;
    LinearLayout hTextl;
    int is_lotus;
    int client_division_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_close_layout_rec, container, false);
        // Retaining the instance keeps all_drug across configuration changes, so the database
        // query is skipped when the view is rebuilt.
        setRetainInstance(true);
        getSessionData();
        mRecyclerView_prescribed = (RecyclerView) rootView.findViewById(R.id.cardList);

        mRecyclerView_prescribed.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A division id from the arguments wins. Otherwise the session division_id is parsed,
        // which throws NumberFormatException if it is empty or was never read.
        if (getArguments().containsKey("client_division_id")) {
            client_division_id = getArguments().getInt("client_division_id");
        } else {
            client_division_id = Integer.parseInt(division_id);
        }
        cloud_prescribed = (ImageView) rootView.findViewById(R.id.cloud);
        hTextl = rootView.findViewById(R.id.hTextl);
        hTextl.setVisibility(View.GONE);

        checkbox = rootView.findViewById(R.id.checkbox);
        checkbox.setVisibility(View.VISIBLE);
        checkbox.setHint("Qty");

        toggleButton1 = rootView.findViewById(R.id.toggleButton1);
        toggleButton1.setHint(getString(R.string.promote));

        next = rootView.findViewById(R.id.next);
        next.setOnClickListener(this);
        next.setText(R.string.submit_caps);

        // When is_lotus is 1 the quantity header is hidden.
        if (is_lotus == 1) {
            checkbox.setVisibility(View.GONE);
        } else {
            checkbox.setHint("Qty");

        }


        if (all_drug == null) {
            getAllProducts();
        }
        // With no products the list is hidden and the cloud image is shown. No adapter is created
        // in that case.
        if (all_drug != null && all_drug.size() != 0) {
            adapter_prescribed = new PromoteRecView(requireActivity(), all_drug, is_lotus, 0);
            mRecyclerView_prescribed.setAdapter(adapter_prescribed);
            mRecyclerView_prescribed.setVisibility(View.VISIBLE);
            cloud_prescribed.setVisibility(View.GONE);
        } else {
            mRecyclerView_prescribed.setVisibility(View.GONE);
            cloud_prescribed.setVisibility(View.VISIBLE);
        }

        return rootView;
    }


    @Override
    public void onClick(View rview) {
        int id = rview.getId();
        if (id == R.id.next) {
            setDataToJson_pro(all_drug);
        }
    }

    /**
     * Each row goes into the output only if its promoted flag is set. demand_generated takes
     * generated_qty when is_lotus is 1, else the row's qty. For example, a promoted row with qty 3
     * and is_lotus 0 gives qty 3 and demand_generated 3.
     */
    private void setDataToJson_pro(ArrayList<DrugToDo> all_drug) {

        JSONArray jsonArray_sel_data = new JSONArray();
        // This reads the full list, so rows hidden by the current search filter are included too.
        for (int i = 0; i < all_drug.size(); i++) {
            try {
                JSONObject jsonObject_inner = new JSONObject();
                if (all_drug.get(i).getIsPromoted()) {
                    jsonObject_inner.put("drug_name", all_drug.get(i)
                            .getDrugName());
                    jsonObject_inner.put("drug_id", all_drug.get(i)
                            .getId());
                    jsonObject_inner.put("qty", all_drug.get(i)
                            .getQty_product());
                    jsonObject_inner.put("promoted", all_drug.get(i)
                            .getIsPromoted());

                    if (is_lotus == 1) {
                        jsonObject_inner.put("demand_generated", all_drug.get(i)
                                .getGenerated_qty());
                    } else {
                        jsonObject_inner.put("demand_generated", all_drug.get(i)
                                .getQty_product());
                    }

                    jsonArray_sel_data.put(jsonObject_inner);
                }
            } catch (Exception je) {
            }
        }
        // With nothing promoted, a toast is shown and the screen stays open.
        if (jsonArray_sel_data.length() == 0) {
            Toast.makeText(requireActivity(), getString(R.string.select_one_product), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("sel_data", jsonArray_sel_data.toString());
        // emp_id_string falls back to "0" when the arguments lack it.
        data.putExtra("emp_id_string", getArguments().getString("emp_id_string", "0"));
        if (getArguments().containsKey("giftData"))
            data.putExtra("giftData", getArguments().getString("giftData"));
        // The result is set on the host activity, which then finishes and returns it to its
        // caller.
        requireActivity().setResult(AppCompatActivity.RESULT_OK, data);
        requireActivity().finish();
    }

/*************************************************************************************************************************/
/***************************DB oprs**************************************************************************************/
    /*************************************************************************************************************************/


    //---->all products
    private void getAllProducts() {
        all_drug = new ArrayList<>();
        SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
        // The LEFT JOIN keeps drugs with no sample_distribution row and gives them balance 0
        // through IFNULL. A drug with several matching rows appears once per row. Results are
        // sorted by drug_name.
        String sql = "Select drug.drug_name,drug.drug_id,IFNULL(sd.balance,0) as balance from drug as drug LEFT JOIN sample_distribution as sd ON drug.drug_id=sd.product_id where drug.division_id='" + client_division_id + "'  ORDER BY drug_name";
        Cursor cursor_tab = db.rawQuery(sql, null);


        Log.d("AllDrugs", sql + " " + cursor_tab.getCount());
        if (cursor_tab.moveToFirst()) {
            do {
                String drugName = cursor_tab.getString(cursor_tab.getColumnIndex("drug_name"));
                int drug_id = cursor_tab.getInt(cursor_tab.getColumnIndex("drug_id"));

                int generated_qtyy = cursor_tab.getInt(cursor_tab.getColumnIndex("balance"));

                DrugToDo drugToDo = new DrugToDo(drugName, false, false, false, 0, 0);
                drugToDo.setId(drug_id);
                drugToDo.setComposition_name("");
                // The stock balance seeds both the assigned and remaining quantities; promotion
                // and qty start false and 0.
                drugToDo.setAssigned_qty(generated_qtyy);
                drugToDo.setRemaining_qty(generated_qtyy);
                all_drug.add(drugToDo);

            } while (cursor_tab.moveToNext());
        }

        cursor_tab.close();
        db.close();
    }

    private void getSessionData() {
        SharedPreferences prefs = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Values are read only when a dbname is stored. Otherwise the strings stay null and
        // is_lotus stays 0.
        if (prefs.contains("dbname")) {
            division_id = prefs.getString("division_id", "");
            userid = prefs.getString("userId", "");
            empidd = prefs.getString("empID", "");
            dbname = prefs.getString("dbname", "");
            is_lotus = prefs.getInt("is_lotus", 0);
        }
    }

    //---->SEARCH OPERATIONS
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items from the host's menu, so only the search menu remains.
        menu.clear();
        inflater.inflate(R.menu.search, menu);
        super.onCreateOptionsMenu(menu, inflater);

        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
    }


    @Override
    public boolean onQueryTextChange(String query) {
        filter(query);
        return true;
    }

    private void filter(String text) {
        // Matching is a case-insensitive substring test under Locale.ENGLISH, and rows with a null
        // name are skipped. For example, "par" matches "Paracetamol", and an empty query matches
        // every named row.
        all_drug_search = null;
        all_drug_search = new ArrayList<>();

        // An empty full list skips filtering entirely, which also avoids the adapter that was
        // never created for that case.
        if (all_drug.size() > 0) {
            for (int i = 0; i < all_drug.size(); i++) {
                DrugToDo model = all_drug.get(i);
                String name = model.getDrugName();
                if (name != null) {
                    if (name.toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                        all_drug_search.add(model);
                    }
                }
            }

            // Both branches hand the result to the adapter and keep the list visible, so no match
            // shows an empty list rather than the cloud image.
            if (all_drug_search != null && all_drug_search.size() > 0) {
                adapter_prescribed.setArr(all_drug_search);
                adapter_prescribed.notifyDataSetChanged();
                mRecyclerView_prescribed.setVisibility(View.VISIBLE);
            } else {
                adapter_prescribed.setArr(all_drug_search);
                adapter_prescribed.notifyDataSetChanged();
                mRecyclerView_prescribed.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; the list already follows each
        // text change.
        return false;
    }
}
