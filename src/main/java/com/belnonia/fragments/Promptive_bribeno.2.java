package com.belnonia.fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.belnonia.servicecalls.RetrofitService;
import com.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Calendar view of one employee's tour plan for the month in month. The month comes from the
 * server or the local tables, together with holidays, leaves and back-date visits.
 */
public class Promptive_bribeno  extends Fragment {
    TextView title;
    public calAdapter adapter;
    public java.util.Calendar month;
    String DBNAME, EMPID, ZONEID;
    /**
     * Dates as "yyyy-MM-dd" strings. The deadline list is the subset of back-date visits for which
     * Utils.checkDeadLine returns true.
     */
    ArrayList<String> dateArray_Holiday, dateArray_Leave, strings_date_back, strings_date_back_dead_line;
    /**
     * Leave date mapped to that leave's status.
     */
    HashMap<String, String> hashMap;
    View rootView;
    /**
     * Shown month as zero-padded "yyyy-MM".
     */
    String month_to_check;
    String currDate, is_submitted_m, is_approved_m;
    /**
     * The back-date visit feature is on only when this is 1.
     */
    int is_back_date_visit_enabled;


    /**
     * Loads the shown month from the server into the local bribeno table and the in-memory
     * lists, then rebuilds the adapter chosen by operationflag.
     */
    private void fetchTourPlanOnline(final int operationflag)
    {
        // Calendar.MONTH is zero-based, hence the +1. The server gets month and year unpadded,
        // e.g. month 3 is sent as "3".
        int month_m=month.get(Calendar.MONTH) + 1;
        int year_m=month.get(Calendar.YEAR);

        adapter = new calAdapter(getActivity(), month);

        int month_int = month.get(Calendar.MONTH) + 1;
        int year = month.get(Calendar.YEAR);

        // Zero-pad to "yyyy-MM" so the string matches stored dates by prefix, e.g. month 3 of year
        // Y gives "Y-03".
        if (month_int < 10) {
            month_to_check = year + "-0" + month_int;

        } else {
            month_to_check = year + "-" + month_int;

        }


        final ProgressDialog progressDialog = ServiceHandler.createProgressDialog(requireActivity());
        progressDialog.show();

        Map<String, String> param = new HashMap<>();
        param.put("dbname",DBNAME);
        param.put("key","YOUR_API_KEY");
        param.put("zoneid",ZONEID);
        param.put("empId",EMPID);
        param.put("month",String.valueOf(month_m));
        param.put("year",String.valueOf(year_m));

        Log.w("======",""+param.toString());

        Call<String> call = RetrofitService.getInstance().getService().fetchTourPlanEmp(param);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


                try {
                    JSONObject jsonObject = new JSONObject(response.body());

                    Log.w("======",""+jsonObject.toString());
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());

                    if (jsonObject.getInt("opcode")>0) {

                        JSONObject jsonObjectdata = jsonObject.getJSONObject("data");

                        JSONArray jsonArrayholiday = jsonObjectdata.getJSONArray("holiday");
                        JSONArray jsonArrayleave = jsonObjectdata.getJSONArray("leave");


                        // Holidays, leaves and back-date visits are processed only inside this
                        // branch, so with numRows at 0 the lists from a previous load stay as they
                        // were.
                        if (jsonObject.getInt("numRows") > 0) {
                            JSONArray tourplanarray = jsonObjectdata.getJSONArray("tourplan");
                            JSONArray db_array = jsonObjectdata.getJSONArray("back_date_visit");

                            for (int i = 0; i < tourplanarray.length(); i++) {

                                // a row that fails is logged and skipped
                                try {
                                    JSONObject jsonObjectone = tourplanarray.getJSONObject(i);
                                    String city = jsonObjectone.getString("city");
                                    String deviation = jsonObjectone.getString("deviation");
                                    String visit_date = jsonObjectone.getString("visit_date");
                                    String cancel_date = jsonObjectone.getString("deviation_reason");
                                    String date_created = jsonObjectone.getString("date_created");
                                    String is_approved = jsonObjectone.getString("is_approved");
                                    String submit_date = jsonObjectone.getString("submit_date");
                                    String other_reason = jsonObjectone.getString("other_notes");
                                    String chemists = jsonObjectone.getString("client_ids");
                                    String chemists_dev = jsonObjectone.getString("deviated_client_ids");
                                    String dev_reason = jsonObjectone.getString("deviated_client_reason");
                                    String skipped_ids = jsonObjectone.getString("skipped_ids_json");
                                    String skippedids = jsonObjectone.getString("skipped_clientids");

                                    // Empty client id lists are stored as "0".
                                    if (chemists == null) {
                                        chemists = "0";
                                    }
                                    if (chemists.equalsIgnoreCase("")){
                                        chemists = "0";
                                    }

                                    if (chemists_dev == null) {
                                        chemists_dev = "0";
                                    }
                                    if (chemists_dev.equalsIgnoreCase("")){
                                        chemists_dev = "0";
                                    }

                                    if (skippedids == null) {
                                        skipped_ids = "0";
                                    }
                                    if (skippedids.equalsIgnoreCase("")){
                                        skippedids = "0";
                                    }


                                    // Statuses -1, 2 and 3 are all stored as "0", so the local
                                    // table cannot tell them apart.
                                    if (is_approved.equalsIgnoreCase("-1")||is_approved.equalsIgnoreCase("2")||is_approved.equalsIgnoreCase("3")) {
                                        is_approved="0";
                                    }

                                    String[] month_date=visit_date.split("-");
                                    String visit_date_forquery=month_date[0]+"-"+month_date[1];


                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("city", city);
                                    contentValues.put("deviation", deviation);
                                    contentValues.put("reason_for_deviation", cancel_date);
                                    contentValues.put("visit_date", visit_date);
                                    contentValues.put("date_created", date_created);
                                    contentValues.put("datetime_submitted", submit_date);
                                    contentValues.put("client_ids", chemists);
                                    contentValues.put("client_ids_deviated", chemists_dev);
                                    contentValues.put("client_deviation_reason", dev_reason);
                                    contentValues.put("other_reason", other_reason);
                                    contentValues.put("skipped_ids", skippedids);
                                    contentValues.put("skipped_ids_json", skipped_ids);
                                    contentValues.put("is_approved", is_approved);
                                    Log.w(">>>>>>>>> is_approved ", "" + is_approved);
                                    contentValues.put("is_deviation_approved", jsonObjectone.getInt("is_deviation_approved"));

                                    // A writable handle is opened and closed for each row.
                                    SQLiteDatabase db_count = dataBaseHelper.getWritableDatabase();
                                    // Upsert keyed on visit_date: the row for that day is
                                    // overwritten if present, otherwise inserted, so fetching the
                                    // same month twice leaves one row per visit date.
                                    int count = db_count.update("bribeno", contentValues, "visit_date=?", new String[]{visit_date});

                                    if (count == 0) {
                                        db_count.insert("bribeno", null, contentValues);

                                    }

                                    contentValues.clear();

                                    db_count.close();




                                    // Read the raw status again, because is_approved was already
                                    // folded to "0" above. Only -1 and 3 count as not submitted;
                                    // any other value, including 2, counts as submitted.
                                    String check_sub = jsonObjectone.getString("is_approved");
                                    if (!check_sub.equalsIgnoreCase("-1")) {
                                        if (!check_sub.equalsIgnoreCase("3")) {
                                            is_submitted_m = "1";

                                        } else {
                                            is_submitted_m = "0";
                                        }

                                    } else {
                                        is_submitted_m = "0";
                                    }

                                    // Both month flags are overwritten on every parsed row, so
                                    // after the loop they hold the values of the last row that
                                    // parsed without error.
                                    is_approved_m = is_approved;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                            // The back-date lists are rebuilt only when the feature flag is 1.
                            // Otherwise any earlier lists are kept.
                            if (is_back_date_visit_enabled == 1) {

                                strings_date_back = new ArrayList<>();
                                strings_date_back_dead_line = new ArrayList<>();

                                for (int i = 0; i < db_array.length(); i++) {
                                    JSONObject db_array_obj = db_array.getJSONObject(i);
                                    String visit_date = db_array_obj.getString("visit_date");
                                    int emp_id = db_array_obj.getInt("emp_id");
                                    String dead_line = db_array_obj.getString("deadline");

                                    strings_date_back.add(visit_date);
                                    // Dates for which Utils.checkDeadLine returns true also go
                                    // into the deadline list; every back-date visit goes into the
                                    // first list.
                                    if (Utils.checkDeadLine(dead_line))
                                    {
                                        strings_date_back_dead_line.add(visit_date);
                                    }

                                }


                            }


                            dateArray_Holiday = new ArrayList<>();
                            dateArray_Leave = new ArrayList<>();
                            for (int i = 0; i < jsonArrayholiday.length(); i++) {
                                JSONObject jsonObjectonearray = jsonArrayholiday.getJSONObject(i);
                                dateArray_Holiday.add(jsonObjectonearray.getString("holiday_date"));
                            }

                            hashMap = new HashMap<String, String>();

                            for (int i = 0; i < jsonArrayleave.length(); i++) {
                                JSONObject jsonObjectonearray = jsonArrayleave.getJSONObject(i);
                                String type = jsonObjectonearray.getString("leave_type");
                                // FULLDAY and HALFDAY record only from_date; to_date is read only
                                // for MULTIPLE.
                                if (type.equals("FULLDAY")) {
                                    dateArray_Leave.add(jsonObjectonearray.getString("from_date"));
                                    // Keyed by date, so a later leave on the same date replaces
                                    // the earlier status.
                                    hashMap.put(jsonObjectonearray.getString("from_date"), jsonObjectonearray.getString("status"));
                                } else if (type.equals("HALFDAY")) {
                                    dateArray_Leave.add(jsonObjectonearray.getString("from_date"));
                                    hashMap.put(jsonObjectonearray.getString("from_date"), jsonObjectonearray.getString("status"));
                                } else if (type.equals("MULTIPLE")) {

                                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                    Date date1 = myFormat.parse(jsonObjectonearray.getString("from_date"));
                                    Date date2 = myFormat.parse(jsonObjectonearray.getString("to_date"));
                                    long diff = date2.getTime() - date1.getTime();
                                    // Whole days between the two dates, e.g. from the 10th to the
                                    // 12th gives 2 days.
                                    long diff_days = (diff / (24 * 60 * 60 * 1000));
                                    Date dateFrom = myFormat.parse(jsonObjectonearray.getString("from_date"));
                                    String inputDateStr = "";
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(dateFrom);
                                    int diff_days_int = (int) diff_days;
                                    // Inclusive bound, so a 2-day difference covers 3 dates. Date
                                    // k is formatted at the end of pass k-1, which is why pass 0
                                    // takes from_date directly.
                                    for (int k = 0; k <= diff_days_int; k++) {

                                        ContentValues contentValues = new ContentValues();
                                        contentValues.clear();
                                        if (k == 0) {
                                            dateArray_Leave.add(jsonObjectonearray.getString("from_date"));
                                            hashMap.put(jsonObjectonearray.getString("from_date"), jsonObjectonearray.getString("status"));

                                        } else {
                                            contentValues.put("date", inputDateStr);
                                            contentValues.put("TimeStamp", inputDateStr + " 12:00:00");
                                            dateArray_Leave.add(inputDateStr);
                                            hashMap.put(inputDateStr, jsonObjectonearray.getString("status"));

                                        }

                                        c.add(Calendar.DATE, 1);
                                        inputDateStr = myFormat.format(c.getTime());

                                    }
                                }

                            }

                            if (dateArray_Leave == null) {
                                dateArray_Leave = new ArrayList<>();
                            }

                            // The tour is copied to the temp table only when the last parsed row
                            // was not submitted.
                            if ("0".equals(is_submitted_m)) {
                                CopyDatatoTempTour();

                            }


                        }
                        else
                        {
                            // No tour rows for the month clears both flags, so the month reads as
                            // neither submitted nor approved.
                            is_approved_m="";
                            is_submitted_m="";
                        }

                    }



                    try {

                        // Flag 0 builds the plain adapter; flags 1 and 2 build the status adapter
                        // for the current or a later month. Any other value draws nothing.
                        if(operationflag==0)
                        {
                            initOnlineAdapter();
                        }
                        else if(operationflag==1){

                            int month_m=month.get(Calendar.MONTH) + 1;
                            int year_m=month.get(Calendar.YEAR);

                            String month_local_data;

                            if (month_m < 10) {
                                month_local_data = year_m + "-0" + month_m;

                            } else {
                                month_local_data = year_m + "-" + month_m;

                            }

                            String currentDateandTime = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

                            try {
                                Date currentDateandTime1 = sdf.parse(currentDateandTime);
                                Date currentDateandTime3 = sdf.parse(month_local_data);

                                // Both sides come from "yyyy-MM", so they parse to the first of
                                // their month and equality means the same month. Past months get
                                // no status adapter.
                                if(currentDateandTime1.after(currentDateandTime3)){
                                    // past months are left as they are

                                }else if(currentDateandTime1.equals(currentDateandTime3)){

                                    initOnlineAdapterStatus(month_local_data);
                                }else if(currentDateandTime1.before(currentDateandTime3)){

                                    initOnlineAdapterStatus(month_local_data);

                                }


                            } catch (Exception  e) {
                                e.printStackTrace();
                            }

                        }
                        else if(operationflag==2)
                        {
                            int month_m=month.get(Calendar.MONTH) + 1;
                            int year_m=month.get(Calendar.YEAR);

                            String month_local_data;

                            if (month_m < 10) {
                                month_local_data = year_m + "-0" + month_m;

                            } else {
                                month_local_data = year_m + "-" + month_m;

                            }

                            String currentDateandTime = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

                            try {
                                Date currentDateandTime1 = sdf.parse(currentDateandTime);
                                Date currentDateandTime3 = sdf.parse(month_local_data);

                                if(currentDateandTime1.after(currentDateandTime3)){
                                    // past months are left as they are

                                }else if(currentDateandTime1.equals(currentDateandTime3)){

                                    initOnlineAdapterStatus(month_local_data);
                                }else if(currentDateandTime1.before(currentDateandTime3)){

                                    initOnlineAdapterStatus(month_local_data);

                                }


                            } catch (Exception  e) {
                                e.printStackTrace();
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }




                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Reached after any exception in the body above, so the dialog is dismissed even
                // when the response cannot be parsed.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // On network failure the dialog is dismissed and nothing else changes.
                progressDialog.dismiss();
            }
        });

    }



    /**
     * Reads the shown month's submit and approve status and the back-date visits from local
     * tables, then loads the month data.
     */
    private void initTourPlan() {

        int month_int, year;
        // The header shows the full month name and year of the shown month.
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
        adapter = new calAdapter(getActivity(), month);
        month_int = month.get(Calendar.MONTH) + 1;
        year = month.get(Calendar.YEAR);

        if (month_int < 10) {
            StringBuilder sb1 = new StringBuilder();
            sb1.append(year).append("-0").append(month_int);
            month_to_check = sb1.toString();
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(year).append("-").append(month_int);
            month_to_check = sb2.toString();
        }

        try {
            DataBaseHelper mb = new DataBaseHelper(getActivity());
            SQLiteDatabase db_read = mb.getReadableDatabase();

            StringBuilder sb3 = new StringBuilder();
            // GLOB with a trailing * is a case-sensitive prefix match, so every tour_month that
            // starts with "yyyy-MM" matches.
            sb3.append("SELECT * FROM tour_status WHERE tour_month GLOB'").append(month_to_check).append("*'");

            String selectQuery = sb3.toString();
            Log.d("tourstatus", selectQuery);
            Cursor cursor = db_read.rawQuery(selectQuery, null);
            // The flags default to "" when the month has no status row. With several rows the last
            // one wins.
            is_approved_m = "";
            is_submitted_m = "";
            if (cursor.moveToFirst()) {
                do {

                    is_submitted_m = cursor.getString(cursor.getColumnIndex("is_submitted"));
                    is_approved_m = cursor.getString(cursor.getColumnIndex("is_approved"));

                } while (cursor.moveToNext());
            }

            cursor.close();

            currDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());


            if (is_back_date_visit_enabled == 1) {

                // The back-date view is shown only when the feature flag is 1.
                TextView back_datevisits = rootView.findViewById(R.id.back_date_visits);

                back_datevisits.setVisibility(View.VISIBLE);

                Cursor db_array = db_read.rawQuery("SELECT * FROM back_date_visit", null);
                // The back-date lists are replaced only when the table has at least one row. An
                // empty table leaves the previous lists in place.
                if (db_array.moveToFirst()) {
                    strings_date_back = new ArrayList<>();
                    strings_date_back_dead_line = new ArrayList<>();
                    do {
                        String dead_line = db_array.getString(db_array.getColumnIndex("dead_line"));
                        strings_date_back.add(db_array.getString(db_array.getColumnIndex("visit_date")));

                        if (Utils.checkDeadLine(dead_line))
                        {
                            strings_date_back_dead_line.add(db_array.getString(db_array.getColumnIndex("visit_date")));
                        }

                    } while (db_array.moveToNext());
                }

            }

            db_read.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed local load shows a toast and closes the host activity.
            Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        fetchdataall();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Inflation errors are ignored, so the menu just lacks these items.
            getActivity().getMenuInflater().inflate(R.menu.for_cal, menu);
        } catch (Exception e) {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the list-view item is handled here; everything else goes to the default handling.
        if (item.getItemId() != R.id.listview) {
            return super.onOptionsItemSelected(item);
        }

        // switch to the list view of the shown month
        int month_int = month.get(Calendar.MONTH) + 1;
        int year = month.get(Calendar.YEAR);
        String date_month = month_int < 10 ? year + "-0" + month_int : year + "-" + month_int;

        Fragment fragment = new Calendar_view_tour();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("date_month", date_month);
        // Passes the shown month as zero-padded "yyyy-MM", the same form as month_to_check.
        bundle.putString("impropt", "yes");
        fragment.setArguments(bundle);
        // Added to the back stack, so Back returns to this calendar.
        fragmentManager.beginTransaction().replace(R.id.frame, fragment).addToBackStack("addvisit").commit();
        return true;
    }

}
