/*
 * Loads every drug of the client's division from the local SQLite `drug` table and marks each one
 * as using or targeted when its name appears in the "using" or "targeted" arrays of a JSON string
 * in the hosting activity's intent extras. The drugs are shown in a RecyclerView through
 * PrescribeAdapterLotus, whose rows become editable only while the edit switch is on. The list can
 * be narrowed by a search box and a product-group spinner, and both filters are combined through
 * two remembered fields. Pressing next turns the current flags into JSON plus a readable summary,
 * asks for confirmation, then adds a PromoteNew fragment that receives the JSON. onAttach must
 * store the activity before onCreate reads the intent, and onCreate fills all_drug before
 * onCreateView builds the adapter from it.
 */
package com.belnonia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.DrugToDo;
import com.adapter.CloseVisitNew;
import com.adapter.ProductGroupModel;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.lotus.PrescribeAdapterLotus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * all_drug is the master list for the fragment's life, and all_drug_search holds only the rows
 * that pass the current filter. Both lists share the same DrugToDo objects, so flags changed on
 * filtered rows are also seen by the master list.
 */
public class PrescribedLotus extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener {
    private RecyclerView mRecyclerView_prescribed;
    /**
     * pres_list and top5_list hold drug names from the intent JSON, and rows are matched to them
     * by name, not by id. A row's promote flag is set only when promt_list is non-null and
     * contains the drug's name.
     */
    List<String> pres_list, top5_list, promt_list;
    LinearLayout prodGropLayout;
    Spinner prodGropSpn;
    Bundle bundle;
    TextView htext, checkbox_hardtext, toggleButton1, detailing_checkbox;
    LeaveCancelVisit leaveCancelVisit;
    PrescribeAdapterLotus adapter_prescribed;
    ImageView cloud_prescribed;
    StringBuilder confirmationString;
    Activity activity;
    public Toolbar toolbar;
    SearchView searchView;
    Button next;
    ArrayList<DrugToDo> all_drug, all_drug_search;
    int client_division_id;
    SwitchCompat edit;
    String order_no;
    /**
     * Overwritten from the extras when a bundle exists, and Bundle.getBoolean gives false for a
     * missing key.
     */
    boolean is_promote_available = true;
    String Wo_id, leave_id_from_server;

    String client_id, division_id, empidd, Emp_id;
    String userid, name, dbname;
    /**
     * Filled only from preferences. A value of 1 shows the header that invites changes, and any
     * other value hides it.
     */
    int is_prescription_editable,
            is_post_call_mandatory;
    JSONArray jsonObject_using, jsonObject_targeted, jsonObject_Detailing;
    /**
     * Created up front so addNextFrag always has an object to stringify, and replaced on every
     * setDataToJson call.
     */
    JSONObject jsonObjectFinal = new JSONObject();
    /**
     * These two hold the last search text and spinner group, so a change to either one re-filters
     * using both. Group "0" keeps every group.
     */
    String searchKeyword = "";
    String searchProductGroupId = "0";

    public PrescribedLotus() {
        // Required empty public constructor
    }

    /**
     * Reads the intent extras, session preferences and the drug list before any view exists. When
     * there are no extras, feedback_arr stays null, so no drug is marked and client_division_id
     * stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        String feedback_arr = null;
        // Takes the extras from the hosting activity's intent, not from fragment arguments, so
        // this depends on activity having been set in onAttach.
        bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            feedback_arr = bundle.getString("feedback_array_lotus");
            Log.d("feedback_array_lotus", "feed " + feedback_arr);
            is_promote_available = bundle.getBoolean("is_promote_available");
            name = bundle.getString("name");
            client_division_id = bundle.getInt("client_division_id");
            Wo_id = bundle.getString("WoID");
            order_no = bundle.getString("order");
            client_id = bundle.getString("Client_id");
        }
        getSessionData();
        // Builds all_drug here so that onCreateView can create the adapter from it at once.
        getAllProducts(feedback_arr);
    }

    /**
     * Casts the host to CloseVisitNew to reach its toolbar, then sets the title to the
     * prescription-list text followed by the client name. It runs from onResume, so the title is
     * restored each time this fragment comes back to the front.
     */
    private void setUptoolbar(){
        toolbar= ((CloseVisitNew) activity).toolbar;
        if(toolbar != null){
            TextView txt= (TextView) toolbar.findViewById(R.id.txt);
            txt.setVisibility(View.VISIBLE);
            if(getResources().getBoolean(R.bool.isTablet))
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
            txt.setText(getString(R.string.prescription_list)+" "+name);
        }
    }


    /**
     * Returns the master list and replaces a null or empty list with a new empty one, so callers
     * never receive null.
     */
    public ArrayList<DrugToDo> getData() {
        if (all_drug == null || all_drug.size() == 0)
            all_drug = new ArrayList<DrugToDo>();
        return all_drug;
    }

    /**
     * First parses the intent JSON into name lists, then walks the division's drugs in name order
     * and builds one DrugToDo per row, with its flags set by name lookup.
     */
    private void getAllProducts(String feedback_arr) {
        all_drug = new ArrayList<DrugToDo>();
        if (feedback_arr != null) {
            try {
                pres_list = new ArrayList<String>();
                top5_list = new ArrayList<String>();
                // If "using" or "targeted" is missing or malformed, the exception stops parsing.
                // The lists stay non-null but hold only the names read before the failure.
                JSONObject jsonObject = new JSONObject(feedback_arr);
                JSONArray prescribed = jsonObject.getJSONArray("using");
                JSONArray top5 = jsonObject.getJSONArray("targeted");
                for (int i = 0; i < prescribed.length(); i++) {
                    JSONObject jo = prescribed.getJSONObject(i);
                    pres_list.add(jo.getString("drug_name"));
                }
                for (int i = 0; i < top5.length(); i++) {
                    JSONObject jo = top5.getJSONObject(i);
                    top5_list.add(jo.getString("drug_name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DataBaseHelper myDbHelper = new DataBaseHelper(activity);
        SQLiteDatabase db = myDbHelper.getReadableDatabase();
        // Filters on client_division_id and sorts by drug_name, so list positions follow
        // alphabetical order.
        String select_query = "Select drug_name,drug_id,group_id from drug where division_id='" + client_division_id + "' ORDER BY " + "drug_name";
        Cursor cursor = db.rawQuery(select_query, null);
        Log.d("AllDrugs", select_query + " " + cursor.getCount());
        // count is a running total of targeted drugs seen so far, and each row stores the value it
        // had when built. For example, targeted A, plain B and targeted C get 1, 1 and 2.
        int count = 0;
        if (cursor.moveToFirst()) {
            do {
                String prd_name = cursor.getString(cursor.getColumnIndex("drug_name"));
                int prd_id = cursor.getInt(cursor.getColumnIndex("drug_id"));
                boolean isPrescribed;
                if (pres_list != null && pres_list.contains(prd_name)) {
                    Log.d("prenull", prd_name);
                    isPrescribed = true;
                } else {
                    Log.d("prenull", "prenull");
                    isPrescribed = false;
                }

                boolean is_top5;
                if (top5_list != null && top5_list.contains(prd_name)) {
                    is_top5 = true;
                    count++;
                } else
                    is_top5 = false;

                boolean is_promote;
                if (promt_list != null && promt_list.contains(prd_name))
                    is_promote = true;
                else
                    is_promote = false;

                // Concatenating "" turns a null group_id into the text "null", so filter() never
                // calls equals on a null group id.
                String prd_grp_id = cursor.getString(cursor.getColumnIndex("group_id"))+"";

                DrugToDo drugToDo = new DrugToDo(cursor.getString(cursor.getColumnIndex("drug_name")), isPrescribed, is_top5, is_promote, 0, count);
                drugToDo.setId(prd_id);
                drugToDo.setGroupId(prd_grp_id);
                all_drug.add(drugToDo);
            } while (cursor.moveToNext());
        }
        if (all_drug != null && all_drug.size() > 0)
            all_drug.get(0).setTopCount(count);
        cursor.close();

        db.close();
    }


    /**
     * Reads preferences only when a "dbname" key exists. Otherwise all fields keep their Java
     * defaults, and is_prescription_editable stays 0, which hides the header.
     */
    private void getSessionData() {
        SharedPreferences preferences = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        if (preferences.contains("dbname")) {
            division_id = preferences.getString("division_id", "");
            userid = preferences.getString("userId", "");
            empidd = preferences.getString("empID", null);
            dbname = preferences.getString("dbname", "");
            is_prescription_editable = preferences.getInt("is_prescription_editable", 1);
            is_post_call_mandatory = preferences.getInt("is_post_call_mandatory", 1);
        }
    }


    /**
     * Wires the list, header texts, next button, edit switch and product-group spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.new_close_layout_rec, container, false);
        // Keeps this instance across configuration changes, so all_drug and its flags are not
        // rebuilt from the intent.
        setRetainInstance(true);
        mRecyclerView_prescribed = (RecyclerView) view.findViewById(R.id.cardList);
        mRecyclerView_prescribed.setLayoutManager(new LinearLayoutManager(activity));
        cloud_prescribed = (ImageView) view.findViewById(R.id.cloud);
        htext = (TextView) view.findViewById(R.id.htext);
        prodGropLayout=(LinearLayout)view.findViewById(R.id.prodGropLayout);
        prodGropSpn=(Spinner)view.findViewById(R.id.prodGropSpn);
        htext.setText(R.string.wish_make_changes);
        checkbox_hardtext = (TextView) view.findViewById(R.id.checkbox);
        toggleButton1 = (TextView) view.findViewById(R.id.toggleButton1);
        toggleButton1.setHint("Product\nUsing");
        checkbox_hardtext.setHint("Product\nTargeted");
        detailing_checkbox = (TextView) view.findViewById(R.id.detailing_checkbox);
        detailing_checkbox.setHint("Product\nDetailed");
        detailing_checkbox.setVisibility(View.VISIBLE);
        next = (Button) view.findViewById(R.id.next);
        edit = (SwitchCompat) view.findViewById(R.id.edit);
        next.setOnClickListener(this);
        edit.setOnClickListener(this);
        LinearLayout hTextl = (LinearLayout) view.findViewById(R.id.hTextl);
        // Only an exact value of 1 shows the change prompt.
        if (is_prescription_editable == 1) {
            hTextl.setVisibility(View.VISIBLE);
        } else hTextl.setVisibility(View.GONE);
        // An empty drug list shows the cloud image instead of the RecyclerView. The adapter is
        // then not created, and later edit-switch calls do nothing.
        if (all_drug != null && all_drug.size() != 0) {
            adapter_prescribed = new PrescribeAdapterLotus(activity, all_drug);
            // Rows start read-only, and only the edit switch unlocks them.
            adapter_prescribed.setEditable(false);
            mRecyclerView_prescribed.setAdapter(adapter_prescribed);
            mRecyclerView_prescribed.setVisibility(View.VISIBLE);
            cloud_prescribed.setVisibility(View.GONE);
        } else {
            mRecyclerView_prescribed.setVisibility(View.GONE);
            cloud_prescribed.setVisibility(View.VISIBLE);
        }
        // Clicks on the switch also reach onClick, but only this checked-change listener acts on
        // the switch.
        edit.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b)
                setEnableAtList(true);
            else
                setEnableAtList(false);
        });
        // Runs last because it needs prodGropLayout and prodGropSpn to be found already.
        getProductGroup();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the next button is handled, so clicks from the edit switch are ignored here.
        switch (view.getId()) {
            case R.id.next:
                showConfirmationPopup();
                break;
        }
    }

    /**
     * Redraws every row so each one picks up the new editable state.
     */
    private void setEnableAtList(boolean isEnable) {
        if (adapter_prescribed != null) {
            adapter_prescribed.setEditable(isEnable);
            adapter_prescribed.notifyDataSetChanged();
        }
    }

    /**
     * Both "prescribed" and "comman_array" hold the same JSON, because setDataToJson returns
     * jsonObjectFinal itself.
     */
    private void addNextFrag(JSONObject jsonObject) {
        Bundle args = new Bundle();
        args.putString("prescribed", jsonObject.toString());
        args.putBoolean("is_promote_available", is_promote_available);
        args.putString("comman_array", String.valueOf(jsonObjectFinal));
        args.putInt("client_division_id", client_division_id);
        Log.d("prescribed", jsonObject.toString());
        Fragment frag = new PromoteNew();
        String backStateName = frag.getClass().getName();
        frag.setArguments(args);
        // Uses add instead of replace, so this fragment stays underneath with its state. Popping
        // the back stack entry named after PromoteNew brings it back.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame, frag).addToBackStack(backStateName).commit();
    }

    /**
     * setDataToJson has to run first, because it rebuilds confirmationString, which the dialog
     * then displays.
     */
    private void showConfirmationPopup() {
        JSONObject jsonObjects = setDataToJson(all_drug);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(confirmationString);
        // The dialog cannot be dismissed from outside, so the user must either continue or go back
        // to recheck.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.continue_text, (DialogInterface dialog, int which) -> {
            dialog.cancel();
            addNextFrag(jsonObjects);
        });
        alertDialogBuilder.setNegativeButton(R.string.recheck_selection, (DialogInterface dialog, int which) -> dialog.cancel());
        alertDialogBuilder.show();
    }

    /**
     * Works on the full all_drug list rather than the filtered one, so rows hidden by a search are
     * still included. Each checked flag adds a {drug_name, drug_id} entry to its array and the
     * name to that section's summary.
     */
    private JSONObject setDataToJson(ArrayList<DrugToDo> all_drug) {
        // A null list returns an empty object and leaves confirmationString unchanged.
        if (all_drug == null)
            return new JSONObject();
        jsonObjectFinal = new JSONObject();
        jsonObject_using = new JSONArray();
        jsonObject_targeted = new JSONArray();
        jsonObject_Detailing = new JSONArray();
        confirmationString = new StringBuilder();
        StringBuilder prescribedString = new StringBuilder();
        StringBuilder targetedString = new StringBuilder();
        StringBuilder detailingString = new StringBuilder();

        for (int i = 0; i < all_drug.size(); i++) {
            try {
                JSONObject object_using = new JSONObject();
                JSONObject object_targeted = new JSONObject();
                JSONObject object_detailing = new JSONObject();
                if (all_drug.get(i).getIsPrescribed()) {
                    object_using.put("drug_name", all_drug.get(i).getDrugName());
                    object_using.put("drug_id", all_drug.get(i).getId());
                    jsonObject_using.put(object_using);
                    // Names are joined by newlines, and each is indented by two spaces, so three
                    // drugs give three indented lines.
                    if (prescribedString.length() > 0)
                        prescribedString.append("\n");
                    prescribedString.append("  " + all_drug.get(i).getDrugName());
                }

                if (all_drug.get(i).getIsTopFive()) {
                    object_targeted.put("drug_name", all_drug.get(i).getDrugName());
                    object_targeted.put("drug_id", all_drug.get(i).getId());
                    jsonObject_targeted.put(object_targeted);
                    if (targetedString.length() > 0)
                        targetedString.append("\n");
                    targetedString.append("  " + all_drug.get(i).getDrugName());
                }

                if (all_drug.get(i).getIsDetailing()) {
                    object_detailing.put("drug_name", all_drug.get(i).getDrugName());
                    object_detailing.put("drug_id", all_drug.get(i).getId());
                    jsonObject_Detailing.put(object_detailing);
                    if (detailingString.length() > 0)
                        detailingString.append("\n");
                    detailingString.append("  " + all_drug.get(i).getDrugName());
                }
            } catch (Exception e) {

            }
        }
        // An empty section shows the "nothing selected" text instead of a blank.
        if (prescribedString.length() == 0)
            prescribedString.append(getString(R.string.nothing_selected));

        if (targetedString.length() == 0)
            targetedString.append(getString(R.string.nothing_selected));

        if (detailingString.length() == 0)
            detailingString.append(getString(R.string.nothing_selected));

        // Each section is a heading, then its names, then three newlines. The order is using,
        // targeted, detailing.
        confirmationString.append(getString(R.string.product_selected_product_using));
        confirmationString.append(prescribedString + "\n\n\n");
        confirmationString.append(getString(R.string.product_targeted));
        confirmationString.append(targetedString + "\n\n\n");
        confirmationString.append(getString(R.string.product_detailing));
        confirmationString.append(detailingString + "\n\n\n");

        try {
            Log.d("prescribedCommanloop", jsonObject_using + "\n" + jsonObject_targeted + "\n" + jsonObject_Detailing);
            jsonObjectFinal.put("using", jsonObject_using);
            jsonObjectFinal.put("targeted", jsonObject_targeted);
            jsonObjectFinal.put("detailing", jsonObject_Detailing);
            // "promoted" is sent as an empty string, not an array.
            jsonObjectFinal.put("promoted", "");
        } catch (Exception e) {

        }
        return jsonObjectFinal;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context as an Activity, which onCreate, getAllProducts and setUptoolbar
        // depend on.
        activity = (Activity) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first so only the search item from R.menu.search remains.
        menu.clear();
        inflater.inflate(R.menu.search, menu);
        super.onCreateOptionsMenu(menu, inflater);
        SearchManager manager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // Links the search view to the hosting activity's searchable configuration.
        searchView.setSearchableInfo(manager.getSearchableInfo(activity.getComponentName()));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchView != null) {
            Log.d("listner", "Listner");
            // Registers the listener again because onStop removes it.
            searchView.setOnQueryTextListener(this);
        }
        setUptoolbar();
    }

    @Override
    public void onStop() {
        // Detaches the listener so text changes made while stopped do not filter the list.
        if (searchView != null)
            searchView.setOnQueryTextListener(null);
        super.onStop();
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Saves the text so a later spinner change filters with it too.
        searchKeyword = newText;
        filter(newText, searchProductGroupId);
        return true;
    }

    /**
     * Keeps drugs whose name contains the text, ignoring case under the English locale, and whose
     * group matches. For example, "par" with group "3" keeps "Paracetamol" only if its group id is
     * "3". An empty all_drug list leaves the adapter untouched.
     */
    private void filter(String text, String group_id) {
        all_drug_search = null;
        all_drug_search = new ArrayList<>();
        if(all_drug.size()>0) {
            for (int i = 0; i < all_drug.size(); i++) {
                final DrugToDo item = all_drug.get(i);
                final String drugName=item.getDrugName();
                final String groupId=item.getGroupId();
                if (drugName != null && drugName.toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                    // group id "0" stands for the "All" entry of the product group spinner
                    if("0".equals(group_id) || groupId.equals(group_id)) {
                        all_drug_search.add(item);
                    }
                }
            }

            // Both branches give the adapter the result and keep the list visible, so a search
            // with no match shows an empty list rather than the cloud image.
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

    final String blockCharacterSet = "~#^|$%&*!'";

    // Rejects input consisting of one of the blocked characters
    InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        // Returning "" drops the typed text, and returning null keeps it. Because the whole
        // inserted text is checked as a substring of the set, typing '#' is dropped, but a paste
        // such as "a#" is kept.
        if (source != null && blockCharacterSet.contains(("" + source))) {
            return "";
        }
        return null;
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The visit helper is notified only if one was ever assigned.
        if (leaveCancelVisit != null)
            leaveCancelVisit.onActivityDestroy();
    }

    /**
     * Reads every product group into the spinner model list. It adds an "All" entry with id "0" at
     * position 0 only when at least one group exists, and only then shows the group layout.
     */
    private void getProductGroup(){
        SQLiteDatabase db_read;
        final List<ProductGroupModel> mList = new ArrayList<>();
        DataBaseHelper myDbHelper = new DataBaseHelper(getActivity());
        db_read = myDbHelper.getWritableDatabase();
        @SuppressLint("Recycle") Cursor cursor = db_read.rawQuery("SELECT * FROM product_group", null);
        if (cursor.moveToFirst()) {
            do {
                mList.add(new ProductGroupModel(cursor.getString(cursor.getColumnIndex("server_id")),cursor.getString(cursor.getColumnIndex("group_name")),cursor.getString(cursor.getColumnIndex("group_category"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db_read.close();
        myDbHelper.close();
        if(mList.size()>0){
            mList.add(0, new ProductGroupModel("0","All",""));
            prodGropLayout.setVisibility(View.VISIBLE);

            ArrayAdapter<ProductGroupModel> mAdapter = new ArrayAdapter<ProductGroupModel>(getActivity(), R.layout.spinner_item, mList);
            prodGropSpn.setAdapter(mAdapter);
            prodGropSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index i maps straight into mList, because the adapter was built from that
                    // same list with "All" at the front.
                    ProductGroupModel name = mList.get(i); // The item that is selected by user
                    searchProductGroupId = name.getId();
                    filter(searchKeyword, searchProductGroupId);
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }


}
