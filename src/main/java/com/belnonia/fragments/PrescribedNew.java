/*
 * Shows the drugs of one client division from the local SQLite `drug` table and lets the user mark
 * which ones the client prescribes before moving on to `PromoteNew`. `onCreate` reads the host
 * activity's intent extras and shared preferences, then builds `all_drug`, flagging drugs found in
 * the comma-separated prescribed and top-five lists. `onCreateView` binds `all_drug` to a
 * `RecyclerView` adapter that stays read-only until the edit switch is checked. The search box and
 * the product-group spinner both call `filter`, which rebuilds the shown list from `all_drug`.
 * Indication picks go out to `ProductIndication` under request code 1004 and come back into the
 * adapter; Next turns the prescribed drugs into JSON for `PromoteNew`.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.DrugToDo;
import com.Melvero.SessionManager;
import com.adapter.CloseVisitNew;
import com.adapter.ProductGroupModel;
import com.adapter.RecViewForPrescriberNew;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener in three roles: click handler for the Next button, query listener for
 * the toolbar `SearchView`, and the adapter's callback when a row asks for indications.
 */
public class PrescribedNew extends Fragment implements View.OnClickListener,
        SearchView.OnQueryTextListener,
        RecViewForPrescriberNew.OnIndicationSelection {

    RecViewForPrescriberNew adapter_prescribed;
    private RecyclerView mRecyclerView_prescribed;
    ImageView cloud_prescribed;
    /**
     * `all_drug` is the full list for the division. `all_drug_search` holds the same `DrugToDo`
     * objects, not copies, so changes made to an item while the list is filtered remain visible
     * when `addNextFrag` reads `all_drug`.
     */
    ArrayList<DrugToDo> all_drug, all_drug_search;
    TextView htext;
    public Toolbar toolbar;
    CheckBox checkbox_hardtext;
    Bundle bundle;
    /**
     * Starts as true, but once extras exist it is overwritten by `getBoolean`, which gives false
     * when the key is absent.
     */
    boolean is_promote_available = true;
    String top5, prescribed;
    String client_id, name;
    Button next;
    String order_no;
    String leave_id_from_server;
    LeaveCancelVisit leaveCancelVisit;
    /**
     * Rebuilt by each `setDataToJson` call as a map from each prescribed drug name to "yes". It is
     * forwarded to `PromoteNew` as `comman_array`.
     */
    JSONObject jsonObject_pre;
    TextView toggleButton1;
    JSONObject jsonObjectFinal = new JSONObject();
    SearchView searchView;
    SwitchCompat edit;
    Activity activity;
    LinearLayout prodGropLayout;
    Spinner prodGropSpn;
    int client_division_id, is_percos = 0;
    /**
     * These hold the last search text and group id, so each of the two triggers refilters using
     * the other one's current value; group id "0" stands for All.
     */
    String Wo_id, group_order_no, searchKeyword = "", searchProductGroupId = "0";
    String userid, empidd, dbname, Emp_id, division_id;
    /**
     * Loaded in `getSessionData`, with 1 used when a key is missing. They stay 0 if the
     * preferences lack "dbname".
     */
    int is_prescription_editable, is_post_call_mandatory, indication_with_prescription;
    List<String> top5_list, promt_list, pres_list;

    final String blockCharacterSet = "~#^|$%&*!'";

    // Rejects input consisting of one of the blocked characters
    InputFilter fil = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Tests whether the whole inserted text occurs inside the blocked set. A typed "#" or
            // the run "~#" is dropped because `""` replaces it, while "a#" passes because it is
            // not a substring; returning null keeps the input unchanged.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };


    /**
     * Runs after `onAttach`, which sets `activity`, so the intent and preferences can be read
     * here. `getAllProducts` comes last because it needs `pres_list`, `top5_list` and
     * `client_division_id` already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Intent intent = activity.getIntent();
        bundle = intent.getExtras();
        if (bundle != null) {
            prescribed = bundle.getString("prescribed");
            client_division_id = bundle.getInt("client_division_id");
            is_promote_available = bundle.getBoolean("is_promote_available");
            name = bundle.getString("name");
            // Items are compared to `drug_name` verbatim, so a space after a comma stays part of
            // the following name and that name will not match.
            if (prescribed != null && !prescribed.equalsIgnoreCase("")) {
                Log.d("presctibedView", "" + prescribed);
                addDataToList(prescribed);
            }
            top5 = bundle.getString("top5");
            // A value of "0" or an empty value means there is no top-five list, so `top5_list`
            // stays null and no drug is flagged.
            if (top5 != null && !top5.equalsIgnoreCase("0") && !top5.equalsIgnoreCase("")) {
                top5_list = Arrays.asList(top5.split(","));
            }
            Wo_id = bundle.getString("WoID");
            order_no = bundle.getString("order");
            client_id = bundle.getString("Client_id");

            // Falls back to "-1" when the extra is absent; the value is only forwarded to
            // `PromoteNew`.
            if (bundle.containsKey("group_order_no")) {
                group_order_no = bundle.getString("group_order_no");
            } else {
                group_order_no = "-1";
            }

        }
        getSessionData();
        getAllProducts();
    }


    /**
     * Casts the host to `CloseVisitNew` to reach its toolbar. It is called from `onResume`, so the
     * title is set again each time the fragment resumes.
     */
    private void setUptoolbar() {
        toolbar = ((CloseVisitNew) activity).toolbar;
        TextView tv = null;
        if (toolbar != null) {
            tv = (TextView) toolbar.findViewById(R.id.txt);
            tv.setVisibility(View.VISIBLE);
            if (getResources().getBoolean(R.bool.isTablet)) {
                tv.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
            }
            tv.setText(getString(R.string.presciption_list_of) + " " + name);
        }
    }

    /**
     * Never returns null: a null or empty `all_drug` is replaced by a fresh empty list first.
     */
    public ArrayList<DrugToDo> getData() {
        if (all_drug == null || all_drug.size() == 0) {
            all_drug = new ArrayList<>();
        }
        return all_drug;
    }

    //This Method for getting All products
    private void getAllProducts() {
        // Resets the list, so each call reloads every drug of the division, sorted by name.
        all_drug = new ArrayList<>();
        SQLiteDatabase db = new com.belnonia.DataBaseHelper(activity).getReadableDatabase();
        String selectQuery = "Select drug_name,drug_id,group_id from drug where division_id='" + client_division_id + "' ORDER BY drug_name";
        Cursor cursor = db.rawQuery(selectQuery, null);
        Boolean prescribed, topfive, promoted;
        String drugName, groupId;
        Log.d("AllDrugs", selectQuery + " " + cursor.getCount());
        // `count` is a running tally of top-five matches, and each drug is given the tally reached
        // so far. With names A, B, C and top5 "B,C", A gets 0, B gets 1 and C gets 2; then the
        // first item is overwritten with the total, so A ends with 2.
        int count = 0;
        if (cursor.moveToFirst()) {
            do {
                // `is_promote` is 0 for every row; it is reset here on each pass.
                int top_five = 0, is_promote = 0;
                prescribed = topfive = promoted = false;
                drugName = cursor.getString(cursor.getColumnIndex("drug_name"));
                int id = cursor.getInt(cursor.getColumnIndex("drug_id"));
                if (pres_list != null && pres_list.contains(drugName)) {
                    prescribed = true;
                    Log.d("prenull", drugName);
                } else {
                    Log.d("prenull", "prenull");
                }

                if (top5_list != null && top5_list.contains(drugName)) {
                    count++;
                    topfive = true;
                }
                if (promt_list != null && promt_list.contains(drugName)) {
                    promoted = true;
                }
                // Prefixing with "" turns a null `group_id` into the text "null", so `groupId` is
                // never null and `filter` can call `equals` on it.
                groupId = "" + cursor.getString(cursor.getColumnIndex("group_id"));
                DrugToDo dd = new DrugToDo(cursor.getString(cursor.getColumnIndex("drug_name")), prescribed, topfive, promoted, is_promote, count);
                dd.setId(id);
                dd.setGroupId(groupId);
                all_drug.add(dd);

            } while (cursor.moveToNext());

        }
        if (all_drug != null && all_drug.size() > 0) {
            // The first item carries the total number of top-five drugs found, not its own running
            // position.
            all_drug.get(0).setTopCount(count);
        }
        cursor.close();
        db.close();
    }

    /**
     * Fields are loaded only when the preferences contain "dbname". Otherwise the ints stay 0,
     * which hides the edit header and the `noOfPre` column.
     */
    private void getSessionData() {
        SharedPreferences sharedpreferences = activity.getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        if (sharedpreferences.contains("dbname")) {
            division_id = sharedpreferences.getString("division_id", "");
            userid = sharedpreferences.getString("userId", "");
            empidd = sharedpreferences.getString("empID", null);
            dbname = sharedpreferences.getString("dbname", "");
            is_prescription_editable = sharedpreferences.getInt("is_prescription_editable", 1);
            is_post_call_mandatory = sharedpreferences.getInt("is_post_call_mandatory", 1);
            indication_with_prescription = sharedpreferences.getInt("indication_with_prescription", 1);
            is_percos = sharedpreferences.getInt("is_percos", 0);
        }
    }

    private void addDataToList(String prescribed) {
        // `Arrays.asList` gives a fixed-size list backed by the split array. It is only used for
        // `contains` lookups.
        pres_list = Arrays.asList(prescribed.split(","));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_close_layout_rec, container,
                false);
        // Retains the fragment instance across configuration changes, so the fields built in
        // `onCreate`, including `all_drug`, are kept.
        setRetainInstance(true);
        mRecyclerView_prescribed = (RecyclerView) v.findViewById(R.id.cardList);
        mRecyclerView_prescribed.setLayoutManager(new LinearLayoutManager(activity));
        cloud_prescribed = (ImageView) v.findViewById(R.id.cloud);
        htext = (TextView) v.findViewById(R.id.htext);
        prodGropLayout = (LinearLayout) v.findViewById(R.id.prodGropLayout);
        prodGropSpn = (Spinner) v.findViewById(R.id.prodGropSpn);
        htext.setText(getString(R.string.prescribed_drugs_1) + " " + name + " " + getString(R.string.prescirbed_changes));
        toggleButton1 = (TextView) v.findViewById(R.id.toggleButton1);
        toggleButton1.setHint(R.string.is_prescibing);
        TextView noOfPre = (TextView) v.findViewById(R.id.noOfPre);
        // The `noOfPre` column header and the adapter's percos mode follow the same `is_percos`
        // flag.
        if (is_percos == 1) {
            noOfPre.setVisibility(View.VISIBLE);
        } else {
            noOfPre.setVisibility(View.GONE);
        }
        next = (Button) v.findViewById(R.id.next);
        edit = (SwitchCompat) v.findViewById(R.id.edit);

        next.setOnClickListener(this);
        edit.setOnClickListener(this);
        LinearLayout lr = (LinearLayout) v.findViewById(R.id.hTextl);
        // The header block is shown only when preferences allow editing prescriptions.
        if (is_prescription_editable == 1) {
            lr.setVisibility(View.VISIBLE);
        } else {
            lr.setVisibility(View.GONE);
        }

        // An adapter is created only when there are drugs. Otherwise the list is hidden and the
        // cloud image shows instead. Rows start non-editable until the switch is turned on.
        if (all_drug != null && all_drug.size() != 0) {
            adapter_prescribed = new RecViewForPrescriberNew(activity, all_drug, this);
            adapter_prescribed.setEditable(false);
            adapter_prescribed.isPercos(is_percos == 1);
            mRecyclerView_prescribed.setAdapter(adapter_prescribed);
            mRecyclerView_prescribed.setVisibility(View.VISIBLE);
            cloud_prescribed.setVisibility(View.GONE);
        } else {
            mRecyclerView_prescribed.setVisibility(View.GONE);
            cloud_prescribed.setVisibility(View.VISIBLE);
        }

        // Editing is driven by the switch's checked state. The click listener set on `edit` above
        // has no case for it in `onClick`.
        edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setEnableAtList(true);
                } else {
                    setEnableAtList(false);
                }
            }
        });

        // Must run after the spinner and its layout have been found above, since it fills and
        // shows them.
        getProductGroup();

        return v;
    }



    @Override
    public void onClick(View v) {
        // Only the Next button is handled; clicks from other views fall through.
        switch (v.getId()) {
            case R.id.next:
                addNextFrag();
                break;
        }
    }

    // This Method for activating view for editing

    private void setEnableAtList(boolean isEnable) {
        // `notifyDataSetChanged` rebinds every row so each one picks up the new editable state.
        if (adapter_prescribed != null) {
            adapter_prescribed.setEditable(isEnable);
            adapter_prescribed.notifyDataSetChanged();
        }
    }

    // This Method for Go to next fragment

    private void addNextFrag() {
        // `setDataToJson` also rebuilds `jsonObject_pre`, so it has to run before `comman_array`
        // is read below.
        JSONObject jsonObject = setDataToJson(all_drug);

        Bundle args = new Bundle();
        args.putString("prescribed", jsonObject.toString());
        args.putInt("client_division_id", this.client_division_id);
        args.putBoolean("is_promote_available", this.is_promote_available);
        args.putString("comman_array", String.valueOf(jsonObject_pre));
        args.putString("group_order_no", group_order_no);
        Log.d("prescribed", jsonObject.toString());
        Fragment myFragment = new PromoteNew();
        String fragTag = myFragment.getClass().getName();
        myFragment.setArguments(args);
        // Uses `add` rather than `replace`, so this fragment stays underneath `PromoteNew`. Back
        // pops the entry tagged with `PromoteNew`'s class name.
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame, myFragment).addToBackStack(fragTag)
                .commit();
    }

    /**
     * Produces `{"prescribed":[...], "no_of_presc_data":[...], "promoted":""}` using only the
     * drugs flagged as prescribed. For one prescribed drug X with id 5, "prescribed" holds one
     * object with `drug_name` X, `drug_id` 5, its top-five flag and its `no_of_presc` value, and
     * "no_of_presc_data" holds `{drug_name: X, no_of_presc: ...}`. A null list returns an empty
     * object.
     */
    private JSONObject setDataToJson(ArrayList<DrugToDo> arrnew) {
        if (arrnew == null) {
            return new JSONObject();
        }
        jsonObjectFinal = new JSONObject();
        JSONArray js = new JSONArray();
        jsonObject_pre = new JSONObject();
        JSONArray jsonArrayNoOfPresc = new JSONArray();
        for (int i = 0; i < arrnew.size(); i++) {
            // Each drug has its own try block, so an exception on one drug leaves that drug out of
            // `js` while the loop goes on to the next.
            try {
                JSONObject jsonObjectpre = new JSONObject();
                if (arrnew.get(i).getIsPrescribed()) {
                    jsonObjectpre.put("drug_name", arrnew.get(i).getDrugName());
                    jsonObjectpre.put("drug_id", arrnew.get(i).getId());
                    jsonObjectpre.put("is_top_five", arrnew.get(i).getIsTopFive());
                    jsonObjectpre.put("no_of_presc", arrnew.get(i).getNoOfPre());

                    JSONObject objNoOfPresc = new JSONObject();
                    objNoOfPresc.put("drug_name", arrnew.get(i).getDrugName());
                    objNoOfPresc.put("no_of_presc", arrnew.get(i).getNoOfPre());
                    jsonArrayNoOfPresc.put(objNoOfPresc);

                    // The flag is read through `SessionManager` here, not from the
                    // `indication_with_prescription` field.
                    if (SessionManager.getValueInt(activity, "indication_with_prescription") == 1) {
                        jsonObjectpre.put("indication_array", arrnew.get(i).getIndication_array());
                        jsonObjectpre.put("indications", arrnew.get(i).getIndication());
                        jsonObjectpre.put("indication_ids", arrnew.get(i).getIndicaiton_id());
                        jsonObjectpre.put("indication_qty", arrnew.get(i).getQty());
                    }

                    js.put(jsonObjectpre);

                    Log.d("ProductIndicationLog", "" + jsonObject_pre);
                    // Keys are drug names, so two prescribed drugs with the same name share one
                    // entry.
                    jsonObject_pre.put(arrnew.get(i).getDrugName(), "yes");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Log.d("prescribedComman", jsonObject_pre + "");
            jsonObjectFinal.put("prescribed", js);
            jsonObjectFinal.put("no_of_presc_data", jsonArrayNoOfPresc);
            jsonObjectFinal.put("promoted", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObjectFinal;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host as an `Activity`; `onCreate` and the database helpers depend on this
        // being set first.
        activity = (Activity) context;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears any existing items before inflating the search menu, so this fragment's menu
        // holds only the search action.
        menu.clear();
        menuInflater.inflate(R.menu.search, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the query listener that `onStop` removes, so typing while the fragment is
        // stopped does not filter.
        if (searchView != null) {
            Log.d("listner", "Listner");
            searchView.setOnQueryTextListener(this);
        }
        setUptoolbar();
    }

    @Override
    public void onStop() {
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }
        super.onStop();
    }


    @Override
    public boolean onQueryTextChange(String newText) {

        // Saved so that a later spinner change reapplies the same text.
        this.searchKeyword = newText;

        filter(newText, searchProductGroupId);
        return true;
    }

    /**
     * Always rebuilds from all_drug, so both narrowing and widening the search work. Matching is a
     * case-insensitive substring test; an empty query keeps every name. The group id must match
     * exactly, except for group "0" (All), which keeps every group.
     */
    private void filter(String newText, String productGroupId) {
            all_drug_search = null;
            all_drug_search = new ArrayList<>();
            // When `all_drug` is empty nothing is changed and the adapter keeps its previous list.
            if (all_drug.size() > 0) {
                for (int i = 0; i < all_drug.size(); i++) {
                    DrugToDo dd = all_drug.get(i);
                    String name = dd.getDrugName();
                    String groupId = dd.getGroupId();
                    if (name != null
                            && name.toLowerCase(Locale.ENGLISH).contains(newText.toLowerCase(Locale.ENGLISH))
                            &&
                            ("0".equals(productGroupId) || groupId.equals(productGroupId))) {
                        all_drug_search.add(dd);
                    }

                }
                // Both branches do the same thing: an empty result is also handed to the adapter,
                // so a query with no match shows an empty list.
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
        // Returning false leaves submit handling to the `SearchView`'s default behavior; filtering
        // happens only on text change.
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leaveCancelVisit != null) {
            leaveCancelVisit.onActivityDestroy();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ProductIndicationLog", "onActivityResult: " + resultCode + " " + requestCode);
        if (data != null) {
            // 1004 matches the request code used in `OnIndicationSelected`. `index` is the row
            // position sent out there and echoed back, and it defaults to -1 when missing, in
            // which case the result is ignored.
            if (requestCode == 1004) {
                int index = data.getIntExtra("index", -1);
                if (index != -1) {
                    ArrayList mList = data.getParcelableArrayListExtra("data");
                    adapter_prescribed.setIndication(mList, index);

                }
            }
        }
    }

    @Override
    public void OnIndicationSelected(DrugToDo drugToDo, int index) {
        // Sends the product id, name and row index, so the result can be applied to the same row
        // in `onActivityResult`.
        Intent newIntent = new Intent(activity, ProductIndication.class);
        newIntent.putExtra("product_id", drugToDo.getId());
        newIntent.putExtra("index", index);
        newIntent.putExtra("product_name", drugToDo.getDrugName());
        startActivityForResult(newIntent, 1004);
    }

    /**
     * Loads every row of `product_group` without filtering by division. The spinner row is shown
     * only when at least one group exists.
     */
    private void getProductGroup() {

        final ArrayList<ProductGroupModel> mList = new ArrayList<>();
        DataBaseHelper dbh = new DataBaseHelper(getActivity());
        SQLiteDatabase db = dbh.getWritableDatabase();
        Cursor cr = db.rawQuery("SELECT * FROM product_group", null);
        if (cr.moveToFirst()) {
            do {
                mList.add(new ProductGroupModel(
                        cr.getString(cr.getColumnIndex("server_id")),
                        cr.getString(cr.getColumnIndex("group_name")),
                        cr.getString(cr.getColumnIndex("group_category"))
                ));
            } while (cr.moveToNext());
        }
        cr.close();
        db.close(); // Closing database connection
        dbh.close();

        if (mList.size() > 0) {
            // Inserts a synthetic "All" entry with id "0" at position 0; `filter` treats that id
            // as matching every group.
            mList.add(0, new ProductGroupModel("0", "All", ""));
            prodGropLayout.setVisibility(View.VISIBLE);
            ArrayAdapter<ProductGroupModel> customAdapter = new ArrayAdapter<ProductGroupModel>(getActivity(), R.layout.spinner_item, mList);
            prodGropSpn.setAdapter(customAdapter);
            prodGropSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Positions line up with `mList`, including the "All" entry at 0, so the
                    // selected position maps directly to its group id.
                    searchProductGroupId = mList.get(position).getId();
                    filter(searchKeyword, searchProductGroupId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }


}
