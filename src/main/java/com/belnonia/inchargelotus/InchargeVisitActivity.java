/*
 * Lists the signed-in employee's hospital visits for one month and one status, read from local
 * SQLite tables, and opens either a check-in screen or a details dialog when a row is tapped.
 * onCreate chains three spinners: picking a year rebuilds the month spinner, picking a month
 * builds the year-month prefix in final_data and rebuilds the status spinner, and picking a status
 * runs callApi. callApi refills the shared inchargeVisitPoJos list and hands it to
 * InchargeVisitAdapter. The adapter reports taps back through onRowCliecked, and a finished
 * check-in returns its updated record to onActivityResult, which puts it back at the same index.
 */
package com.belnonia.inchargelotus;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InchargeVisitActivity extends AppCompatActivity implements InchargeVisitAdapter.OnRowItemClicked {
    RecyclerView mRecyclerView;
    ImageView cloud3;
    TextView count_records;
    DataBaseHelper dataBaseHelper;
    /**
     * Backing list shared with the adapter; callApi clears and refills this same object, and
     * onActivityResult replaces entries by position, so its indices must stay aligned with the
     * adapter rows.
     */
    ArrayList<InchargeVisitPoJo> inchargeVisitPoJos;
    InchargeVisitAdapter inchargeVisitAdapter;
    private Spinner monthSPN, yearSPN;
    /**
     * month_list positions are zero-based months, used both for preselecting Calendar.MONTH and
     * for building the two-digit month in final_data.
     */
    private String[] month_list, year_list;
    String emp_id, Db_name;
    AsyncCalls asyncCalls;
    private Spinner statusSPN;
    /**
     * Only the YEAR field is used: the year listener writes it and the month listener reads it
     * back.
     */
    Calendar month;
    String FalgForEditVisit;
    /**
     * Prefix made of a four-digit year, a dash and a two-digit month; callApi matches visit_date
     * values that begin with it.
     */
    String final_data;
    /**
     * Last chosen status label, kept so the status spinner keeps its choice when the month
     * changes; the starting value "ALL" is not in status, so the first build falls back to NEW.
     */
    String selected_status = "ALL";
    public static final int CHECKIN_RESULT = 101;

    /**
     * callApi maps these labels to numeric codes by case-insensitive text match, so renaming a
     * label changes which code gets queried.
     */
    private String[] status = {"NEW", "CLOSED", "SKIPPED"};

    /**
     * Reads the employee id and database name from MyPrefs; both default to an empty string when
     * absent.
     */
    private void getSessionData() {
        SharedPreferences pref = getSharedPreferences("MyPrefs", 0);
        emp_id = pref.getString("empID", "");
        Db_name = pref.getString("dbname", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Only the toolbar's up arrow is handled, as a back press; every item is reported as
        // consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;
    }

    /**
     * Must run after setContentView, because it looks up R.id.toolbar and its txt child in the
     * inflated layout; the activity title is cleared so that only the custom text shows.
     */
    private void setSupport() {
        Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBarToolbar);
        SharedPreferences pref = getSharedPreferences("MyPrefs", 0);
        TextView txt = (TextView) actionBarToolbar.findViewById(R.id.txt);
        DataBaseHelper
                .setDateNameToToolbar(actionBarToolbar, pref.getString("username", null));
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);

        if (isTablet) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txt.setText("Hospital Visits");
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataBaseHelper = new DataBaseHelper(this);
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();

        // Layout is set before setSupport and the findViewById calls below, which all need the
        // inflated views.
        setContentView(R.layout.stck_all_visit_layout);
        getSessionData();

        setSupport();

        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        count_records = (TextView) findViewById(R.id.count_records);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        cloud3 = (ImageView) findViewById(R.id.cloud);


        LinearLayout lay1 = (LinearLayout) findViewById(R.id.lay1);
        lay1.setVisibility(View.VISIBLE);
        statusSPN = (Spinner) findViewById(R.id.spnStatus);
        yearSPN = (Spinner) findViewById(R.id.spnYear);
        monthSPN = (Spinner) findViewById(R.id.spnMonth);
        month = Calendar.getInstance();
        FalgForEditVisit = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("FalgForEditVisit", null);


        ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(this,
                R.layout.spinner_item, year_list);
        adapter0.setDropDownViewResource(R.layout.spinner_item);

        yearSPN.setAdapter(adapter0);
        // Formatted with Locale.ENGLISH so the digits can be matched by exact text against the
        // year adapter's entries.
        final String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(
                new Date());

        // The listener is attached after this call, but a Spinner still reports its selection once
        // it is laid out, which starts the year, month, status chain.
        yearSPN.setSelection(adapter0.getPosition(curr_year));

        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Parses the chosen year label into month's YEAR field, so year_list entries must
                // be numeric text.
                month.set(Calendar.YEAR, Integer.parseInt(year_list[yearSPN.getSelectedItemPosition()]));
                // Zero-based current month, used directly as a position in month_list.
                int mon = Calendar.getInstance().get(Calendar.MONTH);

                Log.d("monthh", "" + mon);


                // A fresh adapter resets the month selection, so a year change also re-runs the
                // month step and, through it, the status step.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        InchargeVisitActivity.this,
                        R.layout.spinner_item, month_list);
                adapter.setDropDownViewResource(R.layout.spinner_item);
                monthSPN.setAdapter(adapter);

                // Preselect the current month only when the current year is chosen
                if (year_list[yearSPN.getSelectedItemPosition()].equalsIgnoreCase(curr_year)) {
                    monthSPN.setSelection(mon);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Turns the zero-based position into a padded month: position 2 gives "03",
                // position 11 gives "12"; without the padding, "3" would fail to match dates
                // stored with a leading zero.
                int position = i + 1;
                String str = String.valueOf(position);
                if (position < 10) {
                    str = "0" + String.valueOf(position);
                }

                int year = month.get(Calendar.YEAR);


                final_data = year + "-" + str;

                // Rebuilding the status adapter on each month change makes the status listener
                // fire again, which reloads the list for the new month.
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
                        InchargeVisitActivity.this,
                        R.layout.spinner_item, status);
                adapter1.setDropDownViewResource(R.layout.spinner_item);
                statusSPN.setAdapter(adapter1);
                // ArrayAdapter.getPosition returns -1 for a missing label, so an unknown stored
                // status falls back to NEW.
                if (selected_status != null && adapter1.getPosition(selected_status) >= 0) {
                    statusSPN.setSelection(adapter1.getPosition(selected_status));
                } else {
                    statusSPN.setSelection(adapter1.getPosition("NEW"));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        statusSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Saved so that the next rebuild of the status spinner restores this choice.
                selected_status = adapterView.getItemAtPosition(i).toString();
                // The list reloads from the local tables on every status selection.
                callApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Reads the visits for final_data and the selected status from the local database rather than
     * a network, builds one InchargeVisitPoJo per row in visit_date descending order, then either
     * shows the list with a count or the empty-state image. It depends on final_data and statusSPN
     * already being set by the spinner chain.
     */
    private void callApi() {

        // The list object is reused rather than replaced, so any reference already held by the
        // adapter sees the new contents.
        if (inchargeVisitPoJos == null) {
            inchargeVisitPoJos = new ArrayList<>();
        } else {
            inchargeVisitPoJos.clear();
        }
        DataBaseHelper dbHandler = new DataBaseHelper(this);
        SQLiteDatabase db = dbHandler.getWritableDatabase();

        // Status codes: 10 = new, 50 = closed, 40 = skipped
        int status = 10;
        // Any label other than Closed or Skipped, NEW included, keeps code 10.
        if (statusSPN.getSelectedItem().toString().equalsIgnoreCase("Closed")) {
            status = 50;
        } else if (statusSPN.getSelectedItem().toString().equalsIgnoreCase("Skipped")) {
            status = 40;
        }


        // The LEFT JOIN keeps work orders that have no matching ot_purchase row, whose ot columns
        // come back null. GLOB with final_data followed by * is a case-sensitive prefix match, so
        // every visit_date starting with that year-month is included.
        String selectQuery = "SELECT ot_w.*,ot.* FROM ot_purchase_workorder as ot_w LEFT JOIN ot_purchase as ot ON ot_w.incharge_id=ot.server_id "
                + " WHERE ot_w.visit_date GLOB ('"
                + final_data + "*') and status=" + status + " ORDER by visit_date DESC";
        Log.d("visitDate", selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {


                InchargeVisitPoJo vp = new InchargeVisitPoJo();
                vp.setIncharge_name(c.getString(c.getColumnIndex("name")));
                vp.setRemark(c.getString(c.getColumnIndex("remark")));
                vp.setIncharge_address(c.getString(c.getColumnIndex("incharge_address")));
                vp.setInchrage_address_latitude(c.getString(c.getColumnIndex("address_latitude")));
                vp.setInchrage_address_longitude(c.getString(c.getColumnIndex("address_longitude")));
                vp.setInstitute_name(c.getString(c.getColumnIndex("hospital_category")));
                vp.setVisit_date(c.getString(c.getColumnIndex("visit_date")));
                vp.setCheckin_time(c.getString(c.getColumnIndex("checkin_time")));
                vp.setCheckout_time(c.getString(c.getColumnIndex("checkout_time")));
                vp.setCheckin_latitude(c.getString(c.getColumnIndex("checkin_latitude")));
                vp.setCheckout_latitude(c.getString(c.getColumnIndex("checkout_latitude")));
                vp.setCity(c.getString(c.getColumnIndex("city")));
                vp.setZone(c.getString(c.getColumnIndex("zone")));
                vp.setState(c.getString(c.getColumnIndex("state")));
                vp.setType(c.getString(c.getColumnIndex("type")));
                vp.setType(c.getString(c.getColumnIndex("type")));
                vp.setEmail(c.getString(c.getColumnIndex("email")));
                vp.setContact_number((c.getString(c.getColumnIndex("contact_number"))));
                vp.setWorking_with(c.getString(c.getColumnIndex("working_with")));
                vp.setServer_id(c.getString(c.getColumnIndex("server_id")));
                vp.setDate_created(c.getString(c.getColumnIndex("date_created")));
                vp.setApp_id(c.getString(c.getColumnIndex("app_id")));
                // The numeric incharge id is read from the same server_id column as the string
                // server id.
                vp.setIncharge_id(c.getInt(c.getColumnIndex("server_id")));
                vp.setStatus(c.getInt(c.getColumnIndex("status")));
                vp.setZone_id((c.getInt(c.getColumnIndex("zone_id"))));
                vp.setDivision_id((c.getInt(c.getColumnIndex("division_id"))));
                vp.setDrugs_promoted((c.getString(c.getColumnIndex("promoted_drugs"))));

                // Empty feedback text is stored as null, so later checks only need a null test.
                String feedback= c.getString(c.getColumnIndex("feedback_crunched"));

                if (feedback!=null && !feedback.equals(""))
                {
                    vp.setFeedback_crunched(feedback);
                }
                else {
                    vp.setFeedback_crunched(null);
                }

                String dept_json_str = c.getString(c.getColumnIndex("department_json"));
                Log.d("department_json", "Activity callApi: " + dept_json_str);
                // Null, empty and "0" department values are all stored as "-1".
                if (dept_json_str == null || dept_json_str.equalsIgnoreCase("0") || dept_json_str.equalsIgnoreCase("")) {
                    vp.setDepartment_json("-1");
                } else {
                    vp.setDepartment_json(dept_json_str);
                }
                Log.d("department_json", "Activity callApi: " + dept_json_str);



                inchargeVisitPoJos.add(vp);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        // The count label joins the status text and the row total, for example CLOSED(4); a new
        // adapter is attached on every reload.
        if (inchargeVisitPoJos.size() > 0) {
            cloud3.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            count_records.setVisibility(View.VISIBLE);
            count_records.setText(statusSPN.getSelectedItem().toString() +
                    "(" + inchargeVisitPoJos.size() + ")");


            inchargeVisitAdapter = new InchargeVisitAdapter(inchargeVisitPoJos, this);
            mRecyclerView.setAdapter(inchargeVisitAdapter);
        } else {
            // When nothing matches, the count is cleared and the cloud image replaces the list.
            count_records.setText(null);
            cloud3.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            count_records.setVisibility(View.GONE);
        }

    }


    /**
     * Submitting returns false so SearchView keeps its default handling; each text change is
     * lowercased with the English locale and passed to filter_all.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            filter_all(newText.toLowerCase(Locale.ENGLISH));


            return true;
        }
    };

    /**
     * Inflates the search menu and attaches queryTextListener to its SearchView; any exception is
     * swallowed, leaving the menu without a working search.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {

            inflater.inflate(R.menu.search, menu);

            SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
            MenuItem mSearch = menu.findItem(R.id.action_search);
            SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(mSearch);
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            mSearchView.setOnQueryTextListener(queryTextListener);

        } catch (Exception e) {

        }

    }


    /**
     * Receives the query already lowercased and writes it to the log.
     */
    public void filter_all(String newText) {
        String search_text = newText;
        Log.d("print", search_text);

    }


    @Override
    protected void onDestroy() {
        // Cancels the background call held in asyncCalls, if any, before the activity is
        // destroyed.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
        super.onDestroy();
    }

    /**
     * Check-in opens only for a NEW visit whose visit_date equals the string from
     * Utils.getDateOnly(); closed and skipped visits open the read-only dialog, and NEW visits on
     * other days do nothing.
     */
    @Override
    public void onRowCliecked(int pos, InchargeVisitPoJo inchargeVisitPoJo) {
        if (inchargeVisitPoJo.getStatus() == 10 && inchargeVisitPoJo.getVisit_date().equalsIgnoreCase(Utils.getDateOnly())) {
            Intent in = new Intent(this, CheckinIncharge.class);
            in.putExtra("data_obj", inchargeVisitPoJos.get(pos));
            in.putExtra("inc_id", inchargeVisitPoJos.get(pos).getIncharge_id());
            // The index travels with the request so onActivityResult can write the updated record
            // back to the same row.
            in.putExtra("index", pos);
            startActivityForResult(in, CHECKIN_RESULT);
        } else if (inchargeVisitPoJo.getStatus() == 50) {
            openDetailsPopUp(inchargeVisitPoJo, "CLOSED");
        } else if (inchargeVisitPoJo.getStatus() == 40) {
            openDetailsPopUp(inchargeVisitPoJo, "SKIPPED");
        }

    }

    /**
     * Builds and shows a dialog with the visit's name, short date, status label, remark and
     * companions; only closed visits (code 50) show the promoted-drugs section. For example,
     * drugs_promoted of [{"drug_name":"A","qty":2}] renders as "A Qty 2" followed by a newline. A
     * malformed array leaves the drugs text as the layout set it.
     */
    private void openDetailsPopUp(InchargeVisitPoJo inchargeVisitPoJo, String status_text) {
        Log.d("openDetailsPopUp", "Close " + inchargeVisitPoJo.getStatus() + " " + inchargeVisitPoJo.getDrugs_promoted());
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.visit_details_pop_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The views are looked up after show(); they already exist because setContentView inflated
        // them.
        dialog.show();

        TextView incharge_name = dialog.findViewById(R.id.incharge_name);
        TextView visit_date = dialog.findViewById(R.id.visit_date);
        TextView status = dialog.findViewById(R.id.status);
        TextView acomapniedby = dialog.findViewById(R.id.acomapniedby);
        TextView textView_drugs_value = dialog.findViewById(R.id.textView_drugs_value);
        TextView textView_drugs = dialog.findViewById(R.id.textView_drugs);


        TextView remark = dialog.findViewById(R.id.remark);

        Button ok = dialog.findViewById(R.id.ok);

        if (inchargeVisitPoJo.getStatus() == 50) {
            textView_drugs_value.setVisibility(View.VISIBLE);
            textView_drugs.setVisibility(View.VISIBLE);
            if (inchargeVisitPoJo.getDrugs_promoted() != null && !inchargeVisitPoJo.getDrugs_promoted().equalsIgnoreCase("")) {
                try {
                    StringBuilder sb = new StringBuilder();
                    JSONArray jsonArray = new JSONArray(inchargeVisitPoJo.getDrugs_promoted());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        sb.append(jsonObject.getString("drug_name") + " Qty " + jsonObject.getInt("qty") + "\n");
                    }

                    textView_drugs_value.setText(sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        incharge_name.setText(inchargeVisitPoJo.getIncharge_name());
        visit_date.setText(DataBaseHelper.convert_date_short_form(inchargeVisitPoJo.getVisit_date()));
        remark.setText(inchargeVisitPoJo.getRemark());


        status.setText(status_text);


        ok.setOnClickListener(v -> {
            dialog.cancel();
        });


        // working_with "0" means no companion; getMrNameById returns "NA" rather than null when no
        // names are found, so mr_name is null only when the lookup is skipped.
        String mr_name = null;
        if (inchargeVisitPoJo.getWorking_with() != null && !inchargeVisitPoJo.getWorking_with().equalsIgnoreCase("0")) {
            mr_name = getMrNameById(inchargeVisitPoJo.getWorking_with());
        }

        if (mr_name != null) {
            acomapniedby.setText("" + mr_name);
        } else {
            acomapniedby.setText("NA");
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a RESULT_OK reply to CHECKIN_RESULT that carries data replaces a row; the record
        // stays at its old position even if its status no longer matches the current filter.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHECKIN_RESULT) {

                if (data != null) {
                    int index = data.getExtras().getInt("index");
                    inchargeVisitPoJos.set(index, data.getExtras().getParcelable("data_obj"));
                    if (inchargeVisitAdapter != null) {
                        inchargeVisitAdapter.notifyItemChanged(index);
                    }

                }
            }

        }

    }


    /**
     * The argument is placed as-is inside IN(...), so it must be a comma-separated list of emp_id
     * values. group_concat returns one row holding the matching usernames joined by commas, or
     * null when none match, which falls through to "NA".
     */
    private String getMrNameById(String strSeperator) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        String selectQuery = "SELECT group_concat(username) as uname FROM all_mrs where emp_id IN(" + strSeperator + ")";

        Cursor c = db.rawQuery(selectQuery, null);
        String name = "";
        if (c.moveToFirst()) {
            do {

                name = c.getString(c.getColumnIndex("uname"));

            } while (c.moveToNext());
        }
        c.close();
        if (name != null && !name.equalsIgnoreCase("")) {
            return name;
        }
        return "NA";
    }


}
