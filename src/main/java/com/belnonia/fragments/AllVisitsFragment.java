/*
 * Shows a month's visits as a one-column card list, filtered by year, month and status and
 * searchable by text. The three spinners are chained: a year choice rebuilds the month spinner, a
 * month choice stores the "yyyy-MM" key in final_data and rebuilds the status spinner, and a
 * status choice queries DataBaseHelper through call_load. The query result is held in
 * pendingArray_All. Both the search box and the toolbar SearchView narrow that list through
 * filter_all without changing it. selected_status and final_data are shared between the listeners,
 * so each query uses the latest choice in each spinner.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.Adapter_allVisits;
import com.adapter.GridSpacingItemDecoration;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AllVisitsFragment extends Fragment {


    private RecyclerView mRecyclerView;
    private Adapter_allVisits adapter;
    Activity activity;
    /**
     * final_data holds the "yyyy-MM" month key and is set only by the month listener.
     * selected_status starts at "ALL" and keeps its value across month changes, so the chosen
     * status stays selected when the month changes.
     */
    String final_data, selected_status = "ALL";
    ImageView cloud3;
    Calendar month;
    private Spinner yearSPN, monthSPN;
    private String[] year_list, month_list;
    private Spinner statusSPN;
    /**
     * The order of these labels is their spinner order, and call_load matches on the same strings.
     */
    private String[] status = {"ALL", "NEW", "SKIPPED", "RESCHEDULED", "CLOSED"};
    EditText search_edt;
    /**
     * pendingArray_All is the full result of the last query, and searchArray_All is the filtered
     * copy shown while searching.
     */
    ArrayList<com.belnonia.Employee> pendingArray_All;
    ArrayList<com.belnonia.Employee> searchArray_All;
    String FalgForEditVisit;

    @Override
    public void onStart() {
        // Runs db.skipVisits before the lists are loaded, and any exception from it is ignored.
        super.onStart();
        try {
            DataBaseHelper db = new DataBaseHelper(activity);
            db.skipVisits();
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked and the toolbar search does not
        // appear.
        setHasOptionsMenu(true);

        month_list = getResources().getStringArray(R.array.months_year);
        year_list = Utils.getYearArray();
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // The host is kept as an Activity because it is needed for the database helper, the
        // preferences and the adapters.
        activity = (Activity) c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.recyler_view_for_visit, container, false);
        mRecyclerView = rootView.findViewById(R.id.cardList);
        // A span of 1 turns the grid into a single-column list, spaced 30 pixels apart including
        // the outer edges.
        int spanCount = 1; // 1 columns

        int spacing = 30;
        boolean includeEdge = true;
        mRecyclerView.setLayoutManager(
                new GridLayoutManager(requireActivity(), spanCount));
        mRecyclerView.addItemDecoration(
                new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        cloud3 = rootView.findViewById(R.id.cloud);
        search_edt = rootView.findViewById(R.id.search_edt);
        LinearLayout lay1 = rootView.findViewById(R.id.lay1);

        lay1.setVisibility(View.VISIBLE);
        statusSPN = rootView.findViewById(R.id.spnStatus);

        yearSPN = rootView.findViewById(R.id.spnYear);
        monthSPN = rootView.findViewById(R.id.spnMonth);
        month = Calendar.getInstance();

        SharedPreferences preferences = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        FalgForEditVisit = preferences.getString("FalgForEditVisit", null);

        // setting dropdown options to spinner of year
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, year_list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSPN.setAdapter(arrayAdapter);

        // setting current year by default
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        Date date2 = new Date();
        String current_year = simpleDateFormat2.format(date2);
        // The year is formatted with an English locale so that it matches the strings from
        // Utils.getYearArray when the current year is preselected.
        yearSPN.setSelection(arrayAdapter.getPosition(current_year));
        yearSPN.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen year is stored on the shared month Calendar, and the month listener
                // reads it back from there to build final_data.
                month.set(Calendar.YEAR, Integer.parseInt(year_list[yearSPN.getSelectedItemPosition()]));
                // THIS CODE FOR  SELECT CURRENT MONTH IN SPINNER OF MONTH
                Calendar calendar = Calendar.getInstance();
                int month1 = calendar.get(Calendar.MONTH);
                Log.d("monthh", "" + month1);
                // setting dropdown options to spinner of month
                ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item,
                        month_list);
                monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The month adapter is replaced on every year change, which resets the selection
                // and so makes the month listener run again for the new year.
                monthSPN.setAdapter(monthAdapter);
                if (year_list[yearSPN.getSelectedItemPosition()].equalsIgnoreCase(current_year)) {
                    // Calendar.MONTH is zero-based and is used directly as the spinner position.
                    // For any other year the spinner stays on position 0.
                    monthSPN.setSelection(month1);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        monthSPN.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String mon;
                // This local month hides the Calendar field, which is why the year below is read
                // through AllVisitsFragment.this.month.
                int month = (position + 1);

                // The month is padded to two digits. Position 2 gives month 3, which becomes "03",
                // so final_data is the year followed by "-03". Position 10 gives "11".
                if (month < 10)
                    mon = "0" + month;
                else {
                    mon = "" + month;
                }

                String year = AllVisitsFragment.this.month.get(Calendar.YEAR) + "";

                final_data = year + "-" + mon;
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, status);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The status adapter is rebuilt and reselected here, so each month change leads
                // the status listener to run a new query.
                statusSPN.setAdapter(arrayAdapter);

                if (selected_status != null)
                    statusSPN.setSelection(arrayAdapter.getPosition(selected_status));
                else {
                    statusSPN.setSelection(arrayAdapter.getPosition("ALL"));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        statusSPN.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selected_status = parent.getItemAtPosition(position).toString();

                // The previous results are cleared before the reload.
                if (pendingArray_All != null)
                    pendingArray_All.clear();
                ProgressDialog pd = ServiceHandler.createProgressDialog(activity);
                pd.show();
                pd.setCancelable(false);
                // call_load runs on this thread and dismisses the dialog once the list or the
                // empty view is shown.
                call_load(pd);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        search_edt.setVisibility(View.VISIBLE);
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search text is lower-cased with an English locale because filter_all compares it
                // against lower-cased names and locations.
                filter_all(search_edt.getText().toString().toLowerCase(Locale.ENGLISH));
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull MenuInflater inflater) {
        try {

            inflater.inflate(R.menu.search, menu);
            SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
                    .findItem(R.id.action_search));
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(activity.getComponentName()));
            // Exceptions from setting up the menu are ignored, so the fragment still works without
            // toolbar search.
            searchView.setOnQueryTextListener(queryTextListener);
        } catch (Exception ignored) {
        }

    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String s) {
            filter_all(s.toLowerCase(Locale.ENGLISH));
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit handling to the SearchView, since filtering already
            // happens on each change.
            return false;
        }
    };


    /**
     * filter_all matches the text as a substring of either the name or the location. Empty text
     * matches every entry, so clearing the search shows the full list again. Nothing changes when
     * no data is loaded.
     */
    public void filter_all(String text) {
        Log.d("print", text);
        searchArray_All = new ArrayList<>();
        if (pendingArray_All != null && pendingArray_All.size() > 0) {
            for (com.belnonia.Employee employee : pendingArray_All) {
                if (employee.getName().toLowerCase(Locale.ENGLISH).contains(text) || employee.getLoction().toLowerCase(Locale.ENGLISH).contains(text)) {
                    searchArray_All.add(employee);
                }
            }
            if (searchArray_All.size() > 0) {
                // The adapter was created in call_load whenever pendingArray_All was non-empty, so
                // it exists here.
                adapter.setarr(searchArray_All);
                adapter.notifyDataSetChanged();
                cloud3.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                adapter.setarr(searchArray_All);
                adapter.notifyDataSetChanged();
                // When nothing matches, the cloud view replaces the list.
                cloud3.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The list is queried for today's date, the month key in final_data and a status value. "ALL"
     * is passed as it stands, and every other label is mapped to the numeric code the database
     * call receives.
     */
    void call_load(ProgressDialog progressDialo) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        String date2 = sdf.format(date);
        DataBaseHelper db = new DataBaseHelper(activity);

        if (selected_status.equalsIgnoreCase("ALL")) {
            pendingArray_All = db.getworkOrderAll(0, date2, final_data, selected_status);
        } else if (selected_status.equalsIgnoreCase("SKIPPED")) {
            pendingArray_All = db.getworkOrderAll(0, date2, final_data, "40");
        } else if (selected_status.equalsIgnoreCase("NEW")) {
            pendingArray_All = db.getworkOrderAll(0, date2, final_data, "10");
        } else if (selected_status.equalsIgnoreCase("RESCHEDULED")) {
            pendingArray_All = db.getworkOrderAll(0, date2, final_data, "30");
        } else if (selected_status.equalsIgnoreCase("CLOSED")) {
            pendingArray_All = db.getworkOrderAll(0, date2, final_data, "50");
        }


        try {

            // A new adapter is built on each load, with the month key and status passed to it. The
            // dialog is dismissed on both branches.
            if (pendingArray_All.size() > 0) {
                adapter = new Adapter_allVisits(activity, pendingArray_All, final_data,
                        selected_status);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud3.setVisibility(View.GONE);
                if (progressDialo != null && progressDialo.isShowing()) {
                    progressDialo.dismiss();
                }

            } else {
                cloud3.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                if (progressDialo != null && progressDialo.isShowing()) {
                    progressDialo.dismiss();
                }
            }

        } catch (Exception e) {
            // Errors in this block are only printed.
            e.printStackTrace();
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any work the adapter has started when the fragment is destroyed.
        if (adapter != null)
            adapter.cancelTask();

    }


}
