/*
 * Shows the promotional gifts assigned to the signed-in employee for the current division, lets
 * the user hand out units with plus and minus buttons, and records the result. onCreate reads
 * preferences and intent extras, then getData_promo loads the promo_gift rows into
 * arrayList_promo; the adapter shares that list, and its button handlers change the given and
 * remaining counts in place. submitData later reads the same list, writes the promo_given,
 * promo_gift and change_log tables, and returns one JSON object per item. Submit takes one of two
 * paths. From a client visit, a notes dialog leads to commonfor and a LeaveCancelVisit save.
 * Otherwise a confirmation hands the gift JSON back to the caller as an activity result.
 */
package com.belnonia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.MelveroCheckinActivity;
import com.Melvero.Helperfunctions;
import com.adapter.PromoTODO;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.post_call.PostCallModel;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An activity started with extras that also serves as the click listener for its own submit
 * button.
 */
public class Promo_fragment extends AppCompatActivity implements View.OnClickListener {

    String User_name, Customer_id, Emp_id;
    String dbname;
    private MyRecyclerAdapter_All adapter_all;
    private RecyclerView mRecyclerView_all;
    /**
     * The one list of gift rows for the screen. The adapter is built with this same reference, so
     * edits made through either name change the same objects, and submitData reads the final
     * counts from here.
     */
    private ArrayList<PromoTODO> arrayList_promo;
    private Button submit;
    String wo_id, division_id, empidd, client_id, order_no;
    String from, group_order_no;
    private ImageView cloud3;
    Bundle bundle;
    /**
     * True only when the "from" extra equals client_visit, ignoring case. It picks the
     * notes-dialog path over the confirmation path and sets is_doctor to 1 instead of 0 in every
     * gift record.
     */
    boolean isFromVisits;
    /**
     * is_post_call_mandatory defaults to 1, so notes are required unless the preference says
     * otherwise. client_division_id comes from the division_id preference, not from the intent.
     */
    int is_post_call_mandatory, client_division_id;
    /**
     * A value of 1 makes commonfor ask about a chemist meeting before saving.
     */
    int chemist_meet_options;
    /**
     * Filled only when the intent has no "from" key, and sent back to the caller with the gift
     * data.
     */
    String emp_id_string_firms_accomap;
    LeaveCancelVisit leaveCancelVisit;
    String leave_id_from_server;
    final String TAG = "GiftLogs";

    /**
     * Both start as empty objects and are replaced by the parsed extras. If parsing
     * jsonObjectFinal throws, comman_frag is not parsed either and both stay empty.
     */
    JSONObject jsonObjectFinal = new JSONObject();
    JSONObject comman_frag = new JSONObject();
    int is_percos = 0;
    /**
     * Filled by listeners in the notes dialog and copied into jsonObjectFinal on save. An empty
     * string means the user chose or typed nothing.
     */
    String spnPostCallNote = "", spnFollowUpTempNote="", followUpDate = "", noOfPatient = "" ;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle getData = getIntent().getExtras();

        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // client_division_id is parsed from this value further down, so it must hold integer text
        // whenever extras are present.
        division_id = prefs.getString("division_id", "");
        User_name = prefs.getString("username", null);
        Customer_id = prefs.getString("customerId", "");
        Emp_id = prefs.getString("userId", "");
        empidd = prefs.getString("empID", null);
        dbname = prefs.getString("dbname", "");
        is_post_call_mandatory = prefs.getInt("is_post_call_mandatory", 1);
        chemist_meet_options = prefs.getInt("chemist_meet_options", 0);
        is_percos = prefs.getInt("is_percos", 0);


        // Without extras, client_id, wo_id and order_no stay null and client_division_id stays 0,
        // so the gift query filters on division 0.
        if (getData != null) {

            Log.d("bundledataPromo", getData.getString("wo_id") + ",," + getData.getString("order_no"));
            client_id = getData.getString("client_id");
            wo_id = getData.getString("wo_id");
            order_no = getData.getString("order_no");
            client_division_id = Integer.parseInt(division_id);

            // The two keys are exclusive: emp_id_string is read only when the "from" key is
            // absent.
            if (getData.containsKey("from")) {
                String fromBundle = getData.getString("from");

                if (fromBundle.equalsIgnoreCase("client_visit")) {
                    isFromVisits = true;
                }
            } else if (getData.containsKey("emp_id_string")) {
                this.emp_id_string_firms_accomap = getData.getString("emp_id_string");
            }

            if (getData.containsKey("group_order_no")) {
                group_order_no = getData.getString("group_order_no");
            } else {

                // -1 stands for no group order and is passed unchanged to LeaveCancelVisit.
                group_order_no = "-1";
            }

            Log.d("bundledataPromo", "idWO" + wo_id);

            try {
                jsonObjectFinal = new JSONObject(getData.getString("jsonObjectFinal"));
                comman_frag = new JSONObject(getData.getString("comman_frag"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle = getData.getBundle("closeDataBundle");
        }

        // The layout must be set before the view lookups below. getData_promo runs last because it
        // needs both the recycler view and the cloud image.
        setContentView(R.layout.rec_for_promo);

        mRecyclerView_all = (RecyclerView) findViewById(R.id.cardList);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);

        mRecyclerView_all.setLayoutManager(layoutManager3);

        cloud3 = (ImageView) findViewById(R.id.cloud);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        setSupport();
        getData_promo();

    }


    /**
     * Puts the date and user name on the toolbar, shows the promo header text (larger on tablets)
     * and enables the up arrow.
     */
    private void setSupport() {

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txt = (TextView) toolbar.findViewById(R.id.txt);

        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String username = prefs.getString("username", null);


        DataBaseHelper.setDateNameToToolbar(toolbar, username);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (isTablet) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txt.setText(R.string.promo_input);

        // An empty title leaves only the custom header text visible.
        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like Back. The method returns true for every item, so no item is
        // passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return true;
    }


    /**
     * Binds each PromoTODO to a row showing the name, total units, remaining units and the count
     * handed out in this session.
     */
    public class MyRecyclerAdapter_All extends RecyclerView.Adapter<MyRecyclerAdapter_All.CustomViewHolder> {

        ArrayList<PromoTODO> arrayList;

        public MyRecyclerAdapter_All(Context context, ArrayList<PromoTODO> arrayList) {
            this.arrayList = arrayList;
        }


        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of a crash.
            return (null != arrayList ? arrayList.size() : 0);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
            {
                customViewHolder.Name.setText(arrayList.get(i).getItem());
                customViewHolder.quantity.setText(getString(R.string.total_units) + " " + arrayList.get(i).getQuantity());
                customViewHolder.remaining.setText(getString(R.string.remaining_units) + " " + arrayList.get(i).getRemaining());
                // This reads the same list as the lines above under its activity name, so the
                // shown given count matches what submitData will read.
                customViewHolder.givenQty.setText("" + arrayList_promo.get(i).getGiven_qty());

            }

        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated without a parent, so layout params are set explicitly to give
            // each row full width and wrapped height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_item_xml, null);

            // Create a LayoutParams for RecyclerView
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);

            return new CustomViewHolder(view);
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {

            protected TextView Name, quantity, remaining, givenQty;
            protected ImageView plus, minus;

            public CustomViewHolder(final View view) {
                super(view);
                view.setClickable(true);
                Name = (TextView) view.findViewById(R.id.item);

                quantity = (TextView) view.findViewById(R.id.quantityTotal);

                remaining = (TextView) view.findViewById(R.id.quantityRemain);

                givenQty = (TextView) view.findViewById(R.id.quantity);

                minus = (ImageView) view.findViewById(R.id.minus);
                plus = (ImageView) view.findViewById(R.id.plus);

                plus.setVisibility(View.VISIBLE);

                // Moves one unit from remaining to given, and stops once remaining hits 0.
                // Example: remaining 3, given 0 becomes given 1, remaining 2; after three taps
                // remaining is 0 and further taps do nothing. The row's text views are updated
                // directly rather than through the adapter.
                plus.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        int position = getAdapterPosition();

                        int remaining_qty = arrayList_promo.get(position).getRemaining();
                        int given_qty = arrayList_promo.get(position).getGiven_qty();
                        if (remaining_qty != 0) {
                            given_qty = given_qty + 1;
                            remaining_qty = remaining_qty - 1;
                            remaining.setText(getString(R.string.remaining_units) + " " + remaining_qty);
                            givenQty.setText(""+given_qty);

                            arrayList_promo.get(position).setGiven_qty(given_qty);
                            arrayList_promo.get(position).setRemaining(remaining_qty);

                            arrayList.get(position).setGiven_qty(given_qty);
                            arrayList.get(position).setRemaining(remaining_qty);
                        }




                    }
                });


                minus.setVisibility(View.VISIBLE);
                minus.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        int position = getAdapterPosition();

                        int remaining_qty = arrayList_promo.get(position).getRemaining();
                        int given_qty = arrayList_promo.get(position).getGiven_qty();
                        // The mirror of plus, floored at given 0, so given plus remaining always
                        // equals the remaining count loaded from the database.
                        if (given_qty != 0) {
                            given_qty = given_qty - 1;
                            remaining_qty = remaining_qty + 1;

                            givenQty.setText(""+given_qty);
                            remaining.setText(getString(R.string.remaining_units)+" "+remaining_qty);
                            Log.d("minus>>given_qty", ">>" + given_qty);
                            Log.d("minus>>remaining_qty", ">>" + remaining_qty);

                            arrayList_promo.get(position).setGiven_qty(given_qty);
                            arrayList_promo.get(position).setRemaining(remaining_qty);

                            arrayList.get(position).setGiven_qty(given_qty);
                            arrayList.get(position).setRemaining(remaining_qty);


                            try {
                                Log.d("arrayList_promo minus>>", arrayList_promo.get(position).getGiven_qty() + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                    }
                });


                // With clickable set and an empty listener, taps on the row body do nothing.
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                    }
                });


            }
        }
    }


    /**
     * Rebuilds arrayList_promo from active promo_gift rows matching the division and employee, and
     * shows either the list or the empty-state cloud image.
     */
    private void getData_promo() {
        arrayList_promo = new ArrayList<PromoTODO>();
        DataBaseHelper dataBaseHelper = new DataBaseHelper(Promo_fragment.this);

        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        // Both values are concatenated into the SQL text. If empID is missing from preferences the
        // clause reads employee_id=null, which SQLite never treats as true, so the list comes back
        // empty.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * from promo_gift Where is_active=1 and division_id=" + client_division_id + " and employee_id=" + empidd, null);

        if (cursor.moveToFirst()) {
            do {
                // Each numeric column is read as text and parsed, so these columns must hold
                // integer text for every matching row.
                int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id_server")));
                int division_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("division_id")));
                String division_name = cursor.getString(cursor.getColumnIndex("division_name"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int quantitys = Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));
                int is_active = Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_active")));
                String lastupdated_at = cursor.getString(cursor.getColumnIndex("lastupdated_at"));
                int employee_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("employee_id")));
                String employee_name = cursor.getString(cursor.getColumnIndex("employee_name"));
                int remaining = Integer.parseInt(cursor.getString(cursor.getColumnIndex("remaining")));

                PromoTODO promoTODO = new PromoTODO(id, division_id, division_name, name, quantitys, is_active, lastupdated_at, employee_id, employee_name, remaining,0);

                arrayList_promo.add(promoTODO);
            }
            while (cursor.moveToNext());
        }
        // The cursor and database are closed before the adapter is built. The adapter works only
        // on the in-memory list.
        cursor.close();
        sqLiteDatabase.close();

        // Both branches attach an adapter. The only difference is whether the list or the cloud
        // placeholder is visible.
        if (arrayList_promo.size() > 0) {

            adapter_all = new MyRecyclerAdapter_All(Promo_fragment.this, arrayList_promo);
            mRecyclerView_all.setAdapter(adapter_all);

            mRecyclerView_all.setVisibility(View.VISIBLE);
            cloud3.setVisibility(View.GONE);

        } else {
            adapter_all = new MyRecyclerAdapter_All(Promo_fragment.this, arrayList_promo);
            mRecyclerView_all.setAdapter(adapter_all);

            mRecyclerView_all.setVisibility(View.GONE);
            cloud3.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The visit path collects notes and saves through commonfor. The other path only
                // confirms and returns the gifts to the caller.
                if (isFromVisits) {
                    openOtherText();
                } else {
                    Log.d(TAG, "onClick: this is chemist visit");
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("");
                    alertDialogBuilder.setMessage("Do you really want to submit data?");
                    alertDialogBuilder.setCancelable(false);
                    // On yes, submitData first writes the local tables. The returned array then
                    // travels back as the gift_data extra with RESULT_OK. The intent only carries
                    // extras to the caller through setResult; it does not start the named
                    // activity.
                    alertDialogBuilder.setPositiveButton(R.string.yes_caps, (dialog, which) -> {
                        dialog.cancel();
                        JSONArray jsonArray = submitData();
                        Log.d(TAG, "onClick: "+jsonArray);

                        Intent intent = new Intent(Promo_fragment.this, MelveroCheckinActivity.class);
                        intent.putExtra("gift_data",jsonArray.toString());
                        intent.putExtra("emp_id_string",emp_id_string_firms_accomap);
                        setResult(Activity.RESULT_OK,intent);
                        finish();

                    });
                    alertDialogBuilder.setNegativeButton(R.string.cancel_capital, (dialog, which) -> dialog.cancel());
                    alertDialogBuilder.show();
                }
                break;
        }
    }

    /**
     * Builds one JSON object for every item, including items with nothing given, but writes to the
     * database only for items with a given count above 0. Example: two items given 2 and 0 produce
     * two JSON objects, but only one promo_given insert, one remaining update and one change_log
     * row.
     */
    private JSONArray submitData() {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(Promo_fragment.this);
        ContentValues contentValues = new ContentValues();
        JSONArray jsonPromoArray = new JSONArray();
        for (int j = 0; j < arrayList_promo.size(); j++) {
            Log.d("arraylist>> getQuantity", arrayList_promo.get(j).getQuantity() + "");
            Log.d("arraylist>>", arrayList_promo.get(j).getGiven_qty() + "");

            int remaining_qty = arrayList_promo.get(j).getRemaining();
            int given_qty = arrayList_promo.get(j).getGiven_qty();
            int id = arrayList_promo.get(j).getId();
            String name = arrayList_promo.get(j).getItem();
            // One ContentValues is reused for all three tables, so it is cleared before each use
            // to keep columns from leaking into the next table.
            contentValues.clear();
            contentValues.put("client_id", client_id);
            contentValues.put("quantity", "" + given_qty);
            contentValues.put("name", name);
            contentValues.put("work_id", wo_id);
            contentValues.put("promo_id", "" + id);
            if (isFromVisits) {
                contentValues.put("is_doctor", 1);
            } else {
                contentValues.put("is_doctor", 0);
            }
            // A database handle is opened and closed separately for each table step of each item.
            SQLiteDatabase sqLiteDatabase_stock = dataBaseHelper.getWritableDatabase();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("emp_id", empidd);
                jsonObject.put("client_id", client_id);
                jsonObject.put("name", name);
                jsonObject.put("quantity", "" + given_qty);
                jsonObject.put("work_id", "" + wo_id);
                jsonObject.put("promo_id", "" + id);
                if (isFromVisits) {
                    jsonObject.put("is_doctor", 1);
                } else {
                    jsonObject.put("is_doctor", 0);
                }
                jsonPromoArray.put(jsonObject);
            } catch (Exception e) {
            }
            // insert returns the new row id, or -1 on failure. That value, or 0 when nothing was
            // inserted, becomes Work_id in the change log.
            long workid = 0;

            if (given_qty > 0) {
                workid = sqLiteDatabase_stock.insert("promo_given", null, contentValues);
            }
            sqLiteDatabase_stock.close();


            contentValues.clear();
            // Writes back the in-memory remaining count left after the plus and minus taps, keyed
            // on id_server.
            contentValues.put("remaining", "" + remaining_qty);
            SQLiteDatabase sqLiteDatabase_promo_gift = dataBaseHelper.getWritableDatabase();
            if (given_qty > 0) {
                Log.d("promogifitsdatato ", contentValues.toString());
                sqLiteDatabase_promo_gift.update("promo_gift", contentValues, "id_server=" + id, null);
            }
            sqLiteDatabase_promo_gift.close();

            //change log
            contentValues.clear();
            // The English locale keeps the timestamp digits and layout independent of the device
            // language.
            SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.ENGLISH);
            Date date = new Date();
            contentValues.put("Is_Sync", "0");
            contentValues.put("dateCreated", dff.format(date));
            contentValues.put("Action", "promo_given");
            // Work_id holds the row id returned by the promo_given insert above.
            contentValues.put("Work_id", "" + workid);
            SQLiteDatabase sqLiteDatabase_change_log = dataBaseHelper.getWritableDatabase();
            Log.d("change log", contentValues.toString());
            if (given_qty > 0) {
                sqLiteDatabase_change_log.insert("change_log", null, contentValues);
            }
            sqLiteDatabase_change_log.close();
        }
        return jsonPromoArray;
    }

    /**
     * Drops inserted text when the whole inserted string occurs inside blockCharacterSet. Typing
     * "#" gives source "#", which is found, so nothing is inserted. Pasting "a#" is not a
     * substring of the set and is kept, while pasting "#^" is and is dropped.
     */
    InputFilter fil = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };
    /**
     * Read only when text is entered, which is after construction, so declaring it after the
     * filter is harmless.
     */
    final String blockCharacterSet = "~#^|$%&*!'";

    /**
     * Shows the post-call notes dialog. On OK it checks the mandatory rule, combines the chosen
     * template with the typed note, and passes the result to commonfor.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void openOtherText() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_othernotes_feedback);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout llPostCall = dialog.findViewById(R.id.postCallLayout);
        LinearLayout FollowUpTemplateLayout = dialog.findViewById(R.id.FollowUpTemplateLayout);
        Spinner spnPostCall = dialog.findViewById(R.id.postCallSpn);

        // The same helper is called with false for the post-call list and true for the follow-up
        // list. The follow-up spinner, date picker and patient count are wired only when the
        // post-call list is not empty.
        final ArrayList<PostCallModel> postCallList = Utils.getPostCallComments(this, false);
        final ArrayList<PostCallModel> followUpTempList = Utils.getPostCallComments(this, true);
        if (postCallList.size() > 0) {

            llPostCall.setVisibility(View.VISIBLE);
            ArrayAdapter<PostCallModel> templateAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, postCallList);
            spnPostCall.setAdapter(templateAdapter);
            spnPostCall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                    // Position 0 counts as no choice, so selecting the first entry clears the
                    // note.
                    if (position == 0) {
                        spnPostCallNote = "";
                    } else {
                        spnPostCallNote = postCallList.get(position).getComment();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // DO Nothing here
                }
            });

            // The follow-up template spinner appears only when is_percos is 1 and at least one
            // template exists.
            if (is_percos == 1 && followUpTempList.size() > 0) {
                FollowUpTemplateLayout.setVisibility(View.VISIBLE);
                Spinner spnFollowUpTemp = dialog.findViewById(R.id.FollowUpTemplateSpn);
                ArrayAdapter<PostCallModel> temp_adapter = new ArrayAdapter<>(this, R.layout.spinner_item, followUpTempList);
                spnFollowUpTemp.setAdapter(temp_adapter);
                spnFollowUpTemp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                        if (position == 0) {
                            spnFollowUpTempNote = "";
                        } else {
                            spnFollowUpTempNote = followUpTempList.get(position).getComment();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // DO Nothing here
                    }
                });
            } else {
                FollowUpTemplateLayout.setVisibility(View.GONE);
            }

            TextView datePickerTv = dialog.findViewById(R.id.datePickerTv);
            datePickerTv.setOnClickListener(v -> {
                opendatepicker(datePickerTv);
            });

            LinearLayout noOfPatientLayout = dialog.findViewById(R.id.noOfPatientLayout);
            noOfPatientLayout.setVisibility(View.VISIBLE);
            EditText noOfPatientEt = dialog.findViewById(R.id.noOfPatientEt);
            noOfPatientEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { /*There is no use of this*/ }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { /*There is no use of this*/}

                @Override
                public void afterTextChanged(Editable s) {
                    // The full text is stored on every edit as a string, with no numeric check.
                    noOfPatient = ""+s;
                }
            });
        } else {
            llPostCall.setVisibility(View.GONE);
        }
        dialog.show();

        Button ok = (Button) dialog.findViewById(R.id.ok);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        final EditText cp_notes = (EditText) dialog.findViewById(R.id.othernotes);
        cp_notes.setFilters(new InputFilter[]{fil});
        ok.setOnClickListener(v -> {
            // When notes are mandatory, OK is refused only if the typed text is empty and no
            // template is chosen.
            if (is_post_call_mandatory == 1) {
                if (cp_notes.getText().toString().equalsIgnoreCase("") && spnPostCallNote.equals("")) {
                    Helperfunctions.open_alert_dialog(this, "", getString(R.string.post_call_can_not_be_empty));
                    return;
                }
            }
            String closeString = cp_notes.getText().toString().trim();
            // A template wraps the typed note in brackets: template "Discussed" with note "follow
            // up" gives "Discussed[follow up]", and with no typed text gives "Discussed[]".
            if (!spnPostCallNote.equals("")) {
                closeString = spnPostCallNote + "[" + closeString + "]";
            }
            // Gifts are written to the database only when the visit is saved, in commonfor or in
            // the chemist-meet dialog. If commonfor stops early at its leave check, nothing is saved.

            if (closeString != null) {
                // Non-empty text is title-cased before saving; empty text is passed through as it
                // is.
                if (!closeString.equalsIgnoreCase("")) {

                    commonfor(com.belnonia.Utils.toTitleCase(closeString));
                } else {

                    commonfor(closeString);
                }
            } else {
                commonfor(closeString);
            }
            // The notes dialog closes after commonfor returns, whether it saved, stopped at the
            // leave check, or opened the chemist dialog.
            dialog.cancel();
        });
        cancel.setOnClickListener(v -> dialog.cancel());
    }

    /**
     * Opens a date picker at today and writes the chosen date as dd-MM-yyyy into both followUpDate
     * and the given text view.
     */
    public void opendatepicker(final TextView textView) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(
                this, new DatePickerDialog.OnDateSetListener() {
            // Each call creates a fresh listener with its own counter, so only the first onDateSet
            // from that dialog is applied.
            int count = 0;

            public void onDateSet(
                    DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                if (count == 0) {
                    String month;
                    String date;

                    // monthOfYear is zero-based. For example, dayOfMonth 5 and monthOfYear 2
                    // become "05-03" followed by the year.
                    monthOfYear += 1;

                    if (monthOfYear < 10) {
                        month = "0" + monthOfYear;
                    } else {
                        month = "" + monthOfYear;
                    }
                    if (dayOfMonth < 10) {
                        date = "0" + dayOfMonth;
                    } else {
                        date = "" + dayOfMonth;
                    }
                    String opendate = date + "-" + month + "-" + year;

                    followUpDate = opendate;
                    textView.setText(opendate);
                }
                count++;
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * Refreshes leave data, then blocks the save only when the stored leave-cancel date is today
     * and there is no network. Otherwise it either asks about a chemist meeting or saves the visit
     * directly.
     */
    private void commonfor(String reason) {
        Utils.checkforLeave(this);
        SharedPreferences prefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The default "0" means no leave-cancel date, which skips the date check entirely.
        String leavecancel = prefs.getString("LeaveCancel", "0");
        String leaveid = prefs.getString("LeaveId", "0");
        String leavetype = prefs.getString("LeaveType", "0");

        leave_id_from_server = leaveid;

        Log.d("MDLAllDrugs", "true" + leavetype + ",," + leavecancel);
        if (!leavecancel.equalsIgnoreCase("0")) {
            try {
                // Today is formatted and then parsed with the same day-only pattern, so the
                // comparison with the stored date ignores the time of day.
                String date = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new Date());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
                Date a = sdf.parse(date);
                Date b = sdf.parse(leavecancel);
                // A different date falls through to the normal save. A parse error is printed, and
                // the save also proceeds.
                if (!b.equals(a)) {

                } else if (!ConnectionDetector.checkNetworkStatus(this)) {

                    if (leavetype.equalsIgnoreCase("MDL")) {
                        Log.d("MDL", "true");
                        // MDL leave gets its own message. Every other leave type gets the
                        // not-connected message. Both return without saving.
                        DataBaseHelper.open_alert_dialog(this, "", getResources().getString(R.string.mdlalertvisitclose));
                    } else
                        DataBaseHelper.open_alert_dialog(this, getString(R.string.not_connected_to_internet), getString(R.string.connect_internet_leave_cancel_on_visit_close));
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (chemist_meet_options == 1) {
            chemistMeetOptions(reason);

        } else {
            // submitData runs before the visit JSON is filled, so the gift rows are already
            // written when LeaveCancelVisit receives the data. This path always records
            // meet_chemist false and an empty chemist remark.
            JSONArray jsonPromoArray = submitData();
            if (jsonObjectFinal != null) {
                try {
                    jsonObjectFinal.put("Other Notes", reason);
                    jsonObjectFinal.put("follow_up_date", followUpDate);
                    jsonObjectFinal.put("no_of_patient", noOfPatient);
                    jsonObjectFinal.put("follow_up_remark", spnFollowUpTempNote);
                    jsonObjectFinal.put("meet_chemist", false);
                    jsonObjectFinal.put("chemist_remark", "");
                    jsonObjectFinal.put("promo_data", jsonPromoArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d("wo_idsend", "" + wo_id);

            // Kept in a field so onDestroy can reach the latest instance. It receives the feedback
            // object, then the visit JSON, then the note, then whether network is available.
            leaveCancelVisit = new LeaveCancelVisit(Promo_fragment.this, client_id, order_no, wo_id, reason, group_order_no, client_division_id);
            leaveCancelVisit.setFeedback_string(comman_frag);
            leaveCancelVisit.savedatatoDatabase(jsonObjectFinal.toString());
            leaveCancelVisit.addConverSation(reason);
            if (ConnectionDetector.checkNetworkStatus(this)) {
                leaveCancelVisit.isLeaveToBeCancelled(true);
            } else {
                leaveCancelVisit.isLeaveToBeCancelled(false);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only passed on if a save has already created a LeaveCancelVisit.
        if (leaveCancelVisit != null) {
            leaveCancelVisit.onActivityDestroy();
        }
    }

    /**
     * Asks whether a chemist was met and for a remark, then saves the same way as the direct path
     * in commonfor, but with those two answers.
     */
    private void chemistMeetOptions(String reason) {
        final Dialog dialog = new Dialog(Promo_fragment.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.open_chemist_meet_options_layout);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        final EditText edTxtRemark = dialog.findViewById(R.id.chemist_remark);


        Button Done = (Button) dialog.findViewById(R.id.done);
        Button Cancel = (Button) dialog.findViewById(R.id.cancel);
        RadioButton yes = dialog.findViewById(R.id.chemist_check_yes);
        RadioButton no = dialog.findViewById(R.id.chemist_check_no);

        Done.setOnClickListener(v -> {
            boolean isChemistMeet = false;
            // One radio button must be checked. Otherwise a toast is shown, the dialog stays open
            // and nothing is saved.
            if (yes.isChecked()) {
                isChemistMeet = true;
            } else if (no.isChecked()) {
                isChemistMeet = false;
            } else {
                Toast.makeText(Promo_fragment.this, R.string.select_yes_or_no, Toast.LENGTH_SHORT).show();
                return;
            }
            boolean finalIsChemistMeet = isChemistMeet;
            // Gifts are written here only after a valid answer, and the remark is trimmed before
            // storing.
            JSONArray jsonPromoArray = submitData();
            if (jsonObjectFinal != null) {
                try {
                    jsonObjectFinal.put("Other Notes", reason);
                    jsonObjectFinal.put("follow_up_date", followUpDate);
                    jsonObjectFinal.put("no_of_patient", noOfPatient);
                    jsonObjectFinal.put("follow_up_remark", spnFollowUpTempNote);
                    jsonObjectFinal.put("meet_chemist", finalIsChemistMeet);
                    jsonObjectFinal.put("chemist_remark", edTxtRemark.getText().toString().trim());
                    jsonObjectFinal.put("promo_data", jsonPromoArray);
                } catch (Exception e) {
                }
            }
            Log.d("wo_idsend", "" + wo_id);


            leaveCancelVisit = new LeaveCancelVisit(Promo_fragment.this, client_id, order_no, wo_id, reason, group_order_no, client_division_id);
            leaveCancelVisit.setFeedback_string(comman_frag);
            leaveCancelVisit.savedatatoDatabase(jsonObjectFinal.toString());

            leaveCancelVisit.addConverSation(reason);

            if (ConnectionDetector.checkNetworkStatus(Promo_fragment.this)) {
                leaveCancelVisit.isLeaveToBeCancelled(true);
            } else {
                leaveCancelVisit.isLeaveToBeCancelled(false);
            }
            dialog.dismiss();
        });

        // The notes dialog is already closed by this point, so cancelling here leaves the visit
        // and gifts unsaved.
        Cancel.setOnClickListener(v -> dialog.dismiss());
    }
}
