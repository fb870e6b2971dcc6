/*
 * Lists one month's incharge visits from the local SQLite database, filtered by a chosen status,
 * in a one-column RecyclerView, with a toolbar search that narrows the rows by incharge name.
 * Three spinners form a chain: a year selection stores the year and rebuilds the month spinner,
 * and a month selection builds the "yyyy-MM" prefix and rebuilds the status spinner. A status
 * selection runs callApi, which re-queries and rebinds the adapter. Tapping a row opens the
 * check-in screen for open visits that are due today or back-dated, or a details dialog for closed
 * and skipped ones. A successful check-in result triggers another query.
 */
package com.belnonia.inchargelotus;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.GridSpacingItemDecoration;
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

public class InchargeVisitFragment extends Fragment implements InchargeVisitAdapter.OnRowItemClicked {

    RecyclerView mRecyclerView;
    String Db_name, emp_id;
    DataBaseHelper dataBaseHelper;
    /**
     * inchargeVisitPoJos holds the rows of the last query and is cleared and refilled in place by
     * callApi. inchargeVisitPoJos_search is rebuilt by filter_all on every search keystroke.
     */
    ArrayList<InchargeVisitPoJo> inchargeVisitPoJos, inchargeVisitPoJos_search;
    ImageView cloud3;
    private Spinner statusSPN, monthSPN, yearSPN;
    InchargeVisitAdapter inchargeVisitAdapter;
    /**
     * Only its YEAR field is used: the year spinner writes it and the month listener reads it to
     * build final_data.
     */
    Calendar month;
    /**
     * final_data is the "<year>-<two-digit month>" prefix that callApi matches against visit_date.
     * FalgForEditVisit is read from preferences and is null when the key is absent.
     */
    String final_data, FalgForEditVisit;
    TextView count_records;
    /**
     * Remembered so that rebuilding the status spinner after a month change restores the last
     * status instead of resetting it to NEW.
     */
    String selected_status;
    /**
     * Request code that onActivityResult checks before reloading.
     */
    public static final int CHECKIN_RESULT = 101;
    /**
     * Position i in month_list stands for month number i + 1. The same position is what
     * Calendar.MONTH returns for the current month.
     */
    private String[] year_list, month_list;

    /**
     * Reads the employee id and database name from "MyPrefs", using "" for missing keys. It needs
     * an attached activity, because getActivity() is dereferenced.
     */
    private void getSessionData() {
        SharedPreferences prf = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        emp_id = prf.getString("empID", "");
        Db_name = prf.getString("dbname", "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the search item is not
        // added.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up/home item is handled, and it is forwarded to the activity's back press.
        // Returning true marks every item as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;

        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.stck_all_visit_layout, container, false);
        // Keeps this fragment instance and its fields across configuration changes.
        setRetainInstance(true);

        // Display labels only. callApi maps them to the stored codes: NEW to 10, SKIPPED to 40,
        // CLOSED to 50.
        final String status[] = {"NEW", "CLOSED", "SKIPPED"};
        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();


        dataBaseHelper = new DataBaseHelper(getActivity());
        getSessionData();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.cardList);
        count_records = (TextView) v.findViewById(R.id.count_records);
        // A span count of 1 makes the grid a single-column list. The decoration adds 30 spacing,
        // including the outer edges.
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 30, true));

        cloud3 = (ImageView) v.findViewById(R.id.cloud);

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The fragment's own toolbar is hidden, and the spinner row lay1 is shown in its place.
        toolbar.setVisibility(View.GONE);

        LinearLayout lay1 = (LinearLayout) v.findViewById(R.id.lay1);
        lay1.setVisibility(View.VISIBLE);

        statusSPN = (Spinner) v.findViewById(R.id.spnStatus);
        yearSPN = (Spinner) v.findViewById(R.id.spnYear);
        monthSPN = (Spinner) v.findViewById(R.id.spnMonth);
        month = Calendar.getInstance();
        SharedPreferences prf = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        FalgForEditVisit = prf.getString("FalgForEditVisit", null);


        //SETTING YEAR LOGIC START
        ArrayAdapter yearAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, year_list);
        yearAdapter.setDropDownViewResource(R.layout.spinner_item);
        yearSPN.setAdapter(yearAdapter);

        // Formats the current year as four digits in an English locale so that it matches an entry
        // of year_list. getPosition finds it by string equality.
        final String curr_year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        yearSPN.setSelection(yearAdapter.getPosition(curr_year));
        // Each year selection stores the year in month and installs a fresh month adapter. For the
        // current year the month preselects today's month; for any other year it stays on the
        // first entry.
        yearSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                month.set(Calendar.YEAR, Integer.parseInt(year_list[yearSPN.getSelectedItemPosition()]));
                Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so it can be used directly as a position in
                // month_list.
                final int mont = cal.get(Calendar.MONTH);
                Log.d("monthh", mont + "");
                ArrayAdapter monthAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, month_list);
                monthAdapter.setDropDownViewResource(R.layout.spinner_item);
                monthSPN.setAdapter(monthAdapter);
                if (year_list[yearSPN.getSelectedItemPosition()].equalsIgnoreCase(curr_year))
                    monthSPN.setSelection(mont);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        monthSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is zero-based. The month number is zero-padded to two digits: position 8 gives
                // "09", and position 10 gives "11".
                int month_n = i + 1;
                String month = month_n < 10 ? "0" + month_n : month_n + "";
                // Qualified with the outer this because the local String month shadows the
                // Calendar field.
                int month_year = InchargeVisitFragment.this.month.get(Calendar.YEAR);
                final_data = "" + month_year + "-" + month;

                // The status adapter is rebuilt on every month change. The previous status is
                // restored, or NEW when no status has been chosen yet.
                ArrayAdapter arr = new ArrayAdapter(getActivity(), R.layout.spinner_item, status);


                arr.setDropDownViewResource(R.layout.spinner_item);
                statusSPN.setAdapter(arr);
                if (selected_status != null) {
                    statusSPN.setSelection(arr.getPosition(selected_status));
                } else {
                    statusSPN.setSelection(arr.getPosition("NEW"));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        statusSPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Stores the label before the reload so that a later month change can reselect it.
                selected_status = parent.getItemAtPosition(position).toString();

                callApi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return v;
    }

    /**
     * Reloads the visits for the final_data month and the selected status from SQLite,
     * synchronously on the calling thread, and then swaps the list or the empty placeholder into
     * view. statusSPN must already hold a selection and final_data must already be set, which the
     * spinner chain ensures.
     */
    private void callApi() {
        if (inchargeVisitPoJos == null) {
            inchargeVisitPoJos = new ArrayList<InchargeVisitPoJo>();
        } else {
            inchargeVisitPoJos.clear();
        }

        DataBaseHelper dataBaseHelper;
        dataBaseHelper = new DataBaseHelper(getActivity());
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        Cursor crs = null;
        Log.d("CheckInch", "CheckCallApi");
        // Defaults to 10 (NEW). The label comparison ignores case, so "CLOSED" matches "Closed".
        int status = 10;

        if (statusSPN.getSelectedItem().toString().equalsIgnoreCase("Closed")) {
            status = 50;
        } else if (statusSPN.getSelectedItem().toString().equalsIgnoreCase("Skipped")) {
            status = 40;
        }

        // Back-dated open visits are added to every status filter. Selecting CLOSED, for example,
        // yields status=50 OR (status=10 AND is_back_date=1).
        String back_date_condition = " OR ( status =10 AND is_back_date =1)";
        // GLOB with a trailing * is a case-sensitive prefix match. The final_data prefix therefore
        // picks every visit_date that starts with that year and month, and the results are sorted
        // newest first.
        String cond = " WHERE ot_w.visit_date GLOB ('" + final_data + "*') and (status=" + status + back_date_condition + ") ORDER by visit_date DESC";
        // The LEFT JOIN keeps work-order rows that have no matching ot_purchase row. For those
        // rows the joined columns read as null.
        String query = "SELECT ot_w.*,ot.* FROM ot_purchase_workorder as ot_w" +
                " LEFT JOIN ot_purchase as ot ON ot_w.incharge_id=ot.server_id " + cond;
        Log.d("visitDate", query);
        crs = db.rawQuery(query, null);
        if (crs.moveToFirst()) {
            do {
                InchargeVisitPoJo poJo = new InchargeVisitPoJo();

                poJo.setIncharge_name(crs.getString(crs.getColumnIndex("name")));
                poJo.setRemark(crs.getString(crs.getColumnIndex("remark")));
                poJo.setIncharge_address(crs.getString(crs.getColumnIndex("incharge_address")));
                poJo.setInchrage_address_latitude(crs.getString(crs.getColumnIndex("address_latitude")));
                poJo.setInchrage_address_longitude(crs.getString(crs.getColumnIndex("address_longitude")));
                poJo.setInstitute_name(crs.getString(crs.getColumnIndex("hospital_category")));
                poJo.setVisit_date(crs.getString(crs.getColumnIndex("visit_date")));
                poJo.setCheckin_time(crs.getString(crs.getColumnIndex("checkin_time")));
                poJo.setCheckout_time(crs.getString(crs.getColumnIndex("checkout_time")));
                poJo.setCheckin_latitude(crs.getString(crs.getColumnIndex("checkin_latitude")));
                poJo.setCheckout_latitude(crs.getString(crs.getColumnIndex("checkout_latitude")));

                poJo.setCity(crs.getString(crs.getColumnIndex("city")));
                poJo.setZone(crs.getString(crs.getColumnIndex("zone")));
                poJo.setState(crs.getString(crs.getColumnIndex("state")));
                poJo.setType(crs.getString(crs.getColumnIndex("type")));
                poJo.setType(crs.getString(crs.getColumnIndex("type")));
                poJo.setEmail(crs.getString(crs.getColumnIndex("email")));
                poJo.setContact_number(crs.getString(crs.getColumnIndex("contact_number")));
                poJo.setWorking_with(crs.getString(crs.getColumnIndex("working_with")));
                poJo.setServer_id(crs.getString(crs.getColumnIndex("server_id")));
                poJo.setDate_created(crs.getString(crs.getColumnIndex("date_created")));
                poJo.setApp_id(crs.getString(crs.getColumnIndex("app_id")));

                // The incharge id is read as an int from the same server_id column that is also
                // stored as a string.
                poJo.setIncharge_id(crs.getInt(crs.getColumnIndex("server_id")));
                poJo.setStatus(crs.getInt(crs.getColumnIndex("status")));
                poJo.setZone_id(crs.getInt(crs.getColumnIndex("zone_id")));
                poJo.setDivision_id(crs.getInt(crs.getColumnIndex("division_id")));
                poJo.setDrugs_promoted(crs.getString(crs.getColumnIndex("promoted_drugs")));
                String back_date = crs.getString(crs.getColumnIndex("back_date"));
                int is_back_date = crs.getInt(crs.getColumnIndex("is_back_date"));
                // A null back_date is stored as "0".
                if (back_date == null)
                    back_date = "0";
                poJo.setBack_date(back_date);
                poJo.setIs_back_date(is_back_date);

                String feed_back_crunched = crs.getString(crs.getColumnIndex("feedback_crunched"));
                // Null and empty feedback are both normalised to null, so callers only need a null
                // check.
                if (feed_back_crunched != null && !feed_back_crunched.equals(""))
                    poJo.setFeedback_crunched(feed_back_crunched);
                else
                    poJo.setFeedback_crunched(null);

                String department_json = crs.getString(crs.getColumnIndex("department_json"));
                // Null, "0" and "" all become the "-1" marker, so a department value is either
                // real JSON or "-1".
                if (department_json == null || department_json.equalsIgnoreCase("0") || department_json.equalsIgnoreCase("")) {
                    poJo.setDepartment_json("-1");
                } else {
                    poJo.setDepartment_json(department_json);
                }
                Log.d("department_json", "Fragment callApi: " + department_json);

                inchargeVisitPoJos.add(poJo);

            } while (crs.moveToNext());
        }
        crs.close();
        db.close();
        // A new adapter is created on every non-empty load. The count label reads like
        // "CLOSED(3)". An empty result hides the list and shows the cloud image instead.
        if (inchargeVisitPoJos.size() > 0) {
            cloud3.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            count_records.setVisibility(View.VISIBLE);
            count_records.setText(statusSPN.getSelectedItem().toString() + "(" + inchargeVisitPoJos.size() + ")");
            inchargeVisitAdapter = new InchargeVisitAdapter(inchargeVisitPoJos, InchargeVisitFragment.this);
            mRecyclerView.setAdapter(inchargeVisitAdapter);

        } else {
            count_records.setText(null);
            cloud3.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            count_records.setVisibility(View.GONE);

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Any exception while wiring the search view is swallowed, which leaves the menu
            // without a query listener.
            inflater.inflate(R.menu.search, menu);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(queryTextListener);

        } catch (Exception ex) {

        }
    }

    /**
     * Submitting returns false, so the SearchView's default handling applies. Every text change
     * re-filters the list.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String queryText) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            filter_all(newText.toLowerCase(Locale.ENGLISH));
            return true;
        }

    };

    /**
     * Filters by a case-insensitive substring match on the incharge name and hands the matches to
     * the existing adapter. Empty text matches every row, which restores the full list. When the
     * last query returned nothing, the method does nothing, because no adapter was created in that
     * case.
     */
    public void filter_all(String charText) {
        inchargeVisitPoJos_search = new ArrayList<InchargeVisitPoJo>();
        if (inchargeVisitPoJos.size() > 0) {
            for (InchargeVisitPoJo pjo : inchargeVisitPoJos) {
                // Filter by incharge name
                if (pjo.getIncharge_name().toLowerCase(Locale.ENGLISH).contains(charText.toLowerCase(Locale.ENGLISH))) {
                    inchargeVisitPoJos_search.add(pjo);
                }
            }
            if (inchargeVisitPoJos_search.size() > 0) {
                inchargeVisitAdapter.setDataArray(inchargeVisitPoJos_search);
                inchargeVisitAdapter.notifyDataSetChanged();
            } else {
                inchargeVisitAdapter.setDataArray(inchargeVisitPoJos_search);
                inchargeVisitAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRowCliecked(int position, InchargeVisitPoJo poJo) {

        // An open visit (10) is checkable only if its visit_date equals Utils.getDateOnly() or it
        // is back-dated. An open visit on another day that is not back-dated falls through every
        // branch, and the tap does nothing.
        if (poJo.getStatus() == 10 && (poJo.getVisit_date().equalsIgnoreCase(Utils.getDateOnly()) || poJo.getIs_back_date()==1)) {
            Intent checkin = new Intent(getActivity(), CheckinIncharge.class);
            checkin.putExtra("data_obj", poJo);
            checkin.putExtra("inc_id", poJo.getIncharge_id());
            checkin.putExtra("index", position);
            checkin.putExtra("from_visits", true);
            startActivityForResult(checkin, CHECKIN_RESULT);
        } else if (poJo.getStatus() == 50)
            openDetailsPopUp(poJo, "CLOSED");
        else if (poJo.getStatus() == 40)
            openDetailsPopUp(poJo, "SKIPPED");
    }

    /**
     * Shows a modal summary of a closed or skipped visit. The promoted-drugs block is filled only
     * for status 50, from a JSON array of objects with drug_name and qty, one line each, such as
     * "X Qty 2".
     */
    private void openDetailsPopUp(InchargeVisitPoJo visitPoJo, String status) {
        JSONArray jsarray;
        Log.d("openDetailsPopUp", "Close " + visitPoJo.getStatus() + " " + visitPoJo.getDrugs_promoted());
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.visit_details_pop_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView incharge_name = (TextView) dialog.findViewById(R.id.incharge_name);
        TextView visit_date = (TextView) dialog.findViewById(R.id.visit_date);
        TextView status_get = (TextView) dialog.findViewById(R.id.status);
        TextView acomapniedby = (TextView) dialog.findViewById(R.id.acomapniedby);
        TextView drugs = (TextView) dialog.findViewById(R.id.textView_drugs_value);
        TextView drugs_text = (TextView) dialog.findViewById(R.id.textView_drugs);
        TextView remark = (TextView) dialog.findViewById(R.id.remark);
        Button button = (Button) dialog.findViewById(R.id.ok);

        if (visitPoJo.getStatus() == 50) {
            drugs.setVisibility(View.VISIBLE);
            drugs_text.setVisibility(View.VISIBLE);
            if (visitPoJo.getDrugs_promoted() != null && !visitPoJo.getDrugs_promoted().equalsIgnoreCase("")) {
                try {

                    StringBuilder drg = new StringBuilder();
                    // On a parse error the stack trace is logged and the drugs view keeps its
                    // layout text. Lines built before the failure are discarded, because setText
                    // runs only after the loop.
                    jsarray = new JSONArray(visitPoJo.getDrugs_promoted());
                    for (int i = 0; i < jsarray.length(); i++) {
                        JSONObject object = jsarray.getJSONObject(i);
                        drg.append(object.getString("drug_name") + " Qty " + object.getInt("qty") + "\n");
                    }
                    drugs.setText(drg.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        incharge_name.setText(visitPoJo.getIncharge_name());
        visit_date.setText(DataBaseHelper.convert_date_short_form(visitPoJo.getVisit_date()));
        remark.setText(visitPoJo.getRemark());
        status_get.setText(status);

        button.setOnClickListener(v -> dialog.cancel());

        // Null or "0" means nobody accompanied the visit, and "NA" is shown. Any other value goes
        // to getMrNameById, which itself falls back to "NA".
        String working_with = null;
        if (visitPoJo.getWorking_with() != null && !visitPoJo.getWorking_with().equalsIgnoreCase("0"))
            working_with = getMrNameById(visitPoJo.getWorking_with());
        if (working_with != null)
            acomapniedby.setText("" + working_with);
        else
            acomapniedby.setText("NA");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result that carries data reloads the list, so a cancelled check-in leaves the
        // rows as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == CHECKIN_RESULT && data != null) {
            callApi();
        }
    }

    /**
     * Places empId inside the IN(...) list verbatim. A comma-separated value such as "12,15"
     * therefore returns all matching usernames, joined by group_concat. The aggregate always
     * yields one row, which is null when nothing matches, and that case becomes "NA".
     */
    private String getMrNameById(String empId) {
        String uname = "";
        SQLiteDatabase sqldb = dataBaseHelper.getWritableDatabase();
        Cursor cr = sqldb.rawQuery("SELECT group_concat(username) as uname FROM all_mrs where emp_id IN(" + empId + ")", null);
        if (cr.moveToFirst()) {
            do {
                uname = cr.getString(cr.getColumnIndex("uname"));
            } while (cr.moveToNext());
        }
        cr.close();

        if (uname != null && !uname.equalsIgnoreCase(""))
            return uname;
        else
            return "NA";

    }
}
