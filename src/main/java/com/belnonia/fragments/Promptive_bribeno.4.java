package com.belnonia.fragments;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.DataBaseHelper;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.utils.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Calendar of the monthly tour plan. It prompts to create or submit the plan for the current month
 * and for later months.
 */
public class Promptive_bribeno extends Fragment {

    GridView gridview;
    ImageView previous,next;
    // Tour Plan
    ArrayList<String> tourToDos_date;
    ArrayList<TourToDo> tourToDos_arr;
    /**
     * Maps visit_date to the numeric is_approved value from bribeno.
     */
    HashMap<String, Integer> map;

    // Leave Plan
    ArrayList<String> dateArray_Holiday,dateArray_Leave;
    /**
     * Maps a date to its leave_status from login_today_status.
     */
    HashMap<String, String> hashMap;
    public calAdapter adapter;
    public Calendar month;
    String is_approved_m, is_submitted_m;
    //back data entry
    ArrayList<String> strings_date_back,strings_date_back_dead_line;

    int is_tour_with_client,deviation_approval_required;
    private void switchToNext() {
        int month_no = month.get(Calendar.MONTH) + 1;
        int year_no = month.get(Calendar.YEAR);
        // Zero-padding keeps this in "yyyy-MM" form, so month index 2 gives "-03". The GLOB prefix
        // in check_status2 only matches the padded form.
        String month_year_status = String.valueOf(year_no) +"-" +
                (month_no<10?"0"+month_no:""+month_no);
        String current_month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        try
        {
            // Formatting and re-parsing puts both Dates at the first of the month at midnight, so
            // equals and before compare whole months. Earlier months fall into the empty branch
            // and show no prompt.
            Date date1 = dateFormat.parse(current_month);
            Date date2 = dateFormat.parse(month_year_status);
            /*if date1 is greater than date2*/
            if (date1.after(date2))
            {
            }
            /*if date1 is equal to date2*/
            else if (date1.equals(date2))
            {
                check_status2(month_year_status);
            }
            /*if date1 is less than date2*/
            else if (date1.before(date2))
            {
                check_status2(month_year_status);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    private void switchToPrevious() {
        int month_no = month.get(Calendar.MONTH) + 1;
        int year_no = month.get(Calendar.YEAR);
        String month_year_status = String.valueOf(year_no) +"-" +
                (month_no<10?"0"+month_no:""+month_no);

        String current_month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        try
        {
            Date date1 = dateFormat.parse(current_month);
            Date date2 = dateFormat.parse(month_year_status);
            /*if date1 is greater than date2*/
            if (date1.after(date2))
            {
            }
            /*if date1 is equal to date2*/
            else if (date1.equals(date2))
            {
                check_status2(month_year_status);

            }
            /*if date1 is less than date2*/
            else if (date1.before(date2))
            {
                check_status2(month_year_status);
            }
        }
        catch (ParseException e)
        {
        }
    }
    /**
     * Marks the date's bribeno row as an "Other" deviation, inserting the row if none exists. It
     * then queues a TP_DEVIATION change_log entry with Is_Sync "0" and reloads the calendar.
     */
    private void addTourPlanOther(String reason, String date) {
        try {
            SQLiteDatabase db_tp = new DataBaseHelper(getActivity()).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("deviation", "Other");
            contentValues.put("other_reason", reason);
            contentValues.put("reason_for_deviation", reason);
            // "2" is written only when approval is required, and checkDeviation returns false only
            // for that value.
            if (deviation_approval_required == 1)
                contentValues.put("is_deviation_approved","2");
            Log.d("PromptiveLog", "onClick: Add Deviation " + contentValues);
            int rows = db_tp.update("bribeno", contentValues, "visit_date='" + date + "'", null);
            // Only a new row gets visit_date, date_created and is_approved "1". An updated row
            // keeps its own status.
            if (rows == 0) {
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String strDate = sdfDate.format(new Date());
                contentValues.put("visit_date",date);
                contentValues.put("date_created",strDate);
                contentValues.put("is_approved","1");
                Log.d("AddDeviationDataBase", contentValues + "");
                db_tp.insert("bribeno", null, contentValues);
            }

            ContentValues content = new ContentValues();
            content.put("Action", "TP_DEVIATION");
            content.put("Is_Sync", "0");
            content.put("Work_id", date);
            // change_log stamps are day-first, while date_created above is year-first.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            String format_date = sdf.format(new Date());
            content.put("dateCreated", format_date);
            db_tp.insert("change_log", null, content);
            // If bribeno has no rows, the lists are left as they were and the adapter is not
            // refreshed.
            Cursor c = db_tp.rawQuery("SELECT * FROM bribeno", null);
            if (c.moveToFirst()) {
                tourToDos_arr = new ArrayList<TourToDo>();
                tourToDos_date = new ArrayList<>();
                map = new HashMap<String, Integer>();
                do {
                    String visit_place = c.getString(c.getColumnIndex("city"));
                    String visit_date = c.getString(c.getColumnIndex("visit_date"));
                    String date_created = c.getString(c.getColumnIndex("date_created"));
                    String deviation = c.getString(c.getColumnIndex("deviation"));
                    String status = c.getString(c.getColumnIndex("is_approved"));
                    int is_deviation_approved = c.getInt(c.getColumnIndex("is_deviation_approved"));
                    TourToDo tourToDo = new TourToDo(visit_place, visit_date, date_created, deviation, status);
                    tourToDo.setIs_deviation_approved(is_deviation_approved);

                    String client_ids = c.getString(c.getColumnIndex("client_ids"));
                    if (client_ids == null) {
                        tourToDo.setClient_ids("");
                    } else {
                        tourToDo.setClient_ids(client_ids);
                    }
                    tourToDos_arr.add(tourToDo);
                    tourToDos_date.add(visit_date);
                    // A null or non-numeric is_approved throws here, and the outer catch then
                    // drops the whole refresh. If a visit_date appears twice, the date list keeps
                    // both entries but the map keeps the later status.
                    map.put(visit_date, Integer.parseInt(status));
                } while (c.moveToNext());

                if (dateArray_Leave == null) {
                    dateArray_Leave = new ArrayList<>();
                }
                adapter.setItems(tourToDos_date,dateArray_Holiday,dateArray_Leave,hashMap);
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns false only when deviation_approval_required is nonzero and is_deviation_approved is
     * 2. Every other combination returns true.
     */
    private boolean checkDeviation(int is_deviation_approved) {
        if (deviation_approval_required == 0 || is_deviation_approved == 1 || is_deviation_approved == 0) {
            Log.d("PromptiveLog", "checkDeviation: deviation_approval_required " + deviation_approval_required
                    + " is_deviation_approved " + is_deviation_approved);
            return true;
        } else if (is_deviation_approved == 2) {
            Log.d("PromptiveLog", "checkDeviation: is_deviation_approved " + is_deviation_approved);
            return false;
        } else
            return true;
    }

    /**
     * Returns "0" when no holiday matches the date. If several rows match, the last title wins.
     */
    protected String getHoliday(String date) {
        String holiday = "0";
        SQLiteDatabase sql_p = new DataBaseHelper(getActivity()).getReadableDatabase();
        Cursor c = sql_p.rawQuery("SELECT * FROM holiday where holiday_date='" + date + "'", null);
        if (c.moveToFirst()) {
            do {
                holiday = c.getString(c.getColumnIndex("holiday_title"));
            } while (c.moveToNext());
        }
        c.close();
        sql_p.close();
        return holiday;
    }


    /**
     * Loads holidays, leave days, back-dated visits and the tour plan into the calendar adapter,
     * then checks the current month's tour status.
     */
    private void fetchdataall() {
        try {
            SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
            dateArray_Holiday = new ArrayList<>();
            dateArray_Leave = new ArrayList<>();

            Cursor c1 = db.rawQuery("SELECT * FROM holiday", null);
            if (c1.moveToFirst()) {
                do {
                    String dateHoliday = c1.getString(c1.getColumnIndex("holiday_date"));
                    Log.d("dateHoliday ..", dateHoliday);
                    dateArray_Holiday.add(dateHoliday);
                } while (c1.moveToNext());
            }
            c1.close();

            hashMap = new HashMap<>();
            Cursor cursor1 = db.rawQuery("Select is_approved,status_login,date,leave_status " +
                    "From login_today_status", null);
            if (cursor1.moveToFirst()) {
                do {

                    String session_type = cursor1.getString(cursor1.getColumnIndex("status_login"));
                    String leave_status = cursor1.getString(cursor1.getColumnIndex("leave_status"));
                    // A null status_login throws here and falls into the restart path below. HDL,
                    // MDL and FDL rows go into both the leave list and hashMap. Other rows reach
                    // hashMap only when leave_status is non-null, non-empty and not "0".
                    if (session_type.equalsIgnoreCase("HDL") || session_type.equalsIgnoreCase("MDL")
                            || session_type.equalsIgnoreCase("FDL")) {
                        dateArray_Leave.add(cursor1.getString(cursor1.getColumnIndex("date")));
                        hashMap.put(cursor1.getString(cursor1.getColumnIndex("date"))
                                , cursor1.getString(cursor1.getColumnIndex("leave_status")));
                    } else if(leave_status != null && !leave_status.equalsIgnoreCase("0") &&
                            !leave_status.equalsIgnoreCase("")){
                        hashMap.put(cursor1.getString(cursor1.getColumnIndex("date"))
                                , cursor1.getString(cursor1.getColumnIndex("leave_status")));
                    }
                } while (cursor1.moveToNext());
            }
            cursor1.close();

            //back dated work
            Cursor cursor_back = db.rawQuery("SELECT * FROM back_date_visit", null);
            // Both back-date lists are created only when back_date_visit has rows. Otherwise they
            // keep their earlier value, which may be null.
            if (cursor_back.moveToFirst()) {
                strings_date_back = new ArrayList<>();
                strings_date_back_dead_line = new ArrayList<>();
                do {
                    String deadline = cursor_back.getString(cursor_back.getColumnIndex("dead_line"));
                    strings_date_back.add(cursor_back.getString(cursor_back.getColumnIndex("visit_date")));
                    // The dead-line list holds the subset of visit dates for which
                    // Utils.checkDeadLine returns true.
                    if (Utils.checkDeadLine(deadline)) {
                        strings_date_back_dead_line.add(cursor_back.getString(cursor_back.getColumnIndex("visit_date")));
                    }
                } while (cursor_back.moveToNext());
            }

            Cursor c = db.rawQuery("SELECT * FROM bribeno", null);
            if (c.moveToFirst()) {
                tourToDos_arr = new ArrayList<TourToDo>();
                tourToDos_date = new ArrayList<>();
                map = new HashMap<String, Integer>();
                do {
                    String visit_place = c.getString(c.getColumnIndex("city"));
                    String visit_date = c.getString(c.getColumnIndex("visit_date"));
                    String date_created = c.getString(c.getColumnIndex("date_created"));
                    String deviation = c.getString(c.getColumnIndex("deviation"));
                    String status = c.getString(c.getColumnIndex("is_approved"));
                    int is_deviation_approved = c.getInt(c.getColumnIndex("is_deviation_approved"));
                    TourToDo tourToDo = new TourToDo(visit_place, visit_date, date_created, deviation, status);
                    tourToDo.setIs_deviation_approved(is_deviation_approved);

                    String client_ids = c.getString(c.getColumnIndex("client_ids"));
                    if (client_ids == null) {
                        tourToDo.setClient_ids("");
                    } else {
                        tourToDo.setClient_ids(client_ids);
                    }
                    tourToDos_arr.add(tourToDo);
                    tourToDos_date.add(visit_date);
                    Log.d("is app change", is_approved_m);
                    Log.w(">>>>>>>>>>>", visit_date + " " + status);

                    map.put(visit_date, Integer.parseInt(status));

                } while (c.moveToNext());

                if (dateArray_Leave == null) {
                    dateArray_Leave = new ArrayList<>();
                }
                adapter.setItems(tourToDos_date,dateArray_Holiday,dateArray_Leave,hashMap);
                adapter.notifyDataSetChanged();


                gridview.setAdapter(adapter);
                db.close();
                String month_year_status = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
                Log.d("logeed", month_year_status);
                //tour plan status 
                check_status2(month_year_status);
            } else {
                String month_year_status = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
                Log.d("logeed", month_year_status);
                //tour plan status 
                check_status2(month_year_status);
                Toast.makeText(getActivity(), "No tour Plan", Toast.LENGTH_LONG).show();
                // Null guards are kept so setItems never receives a null list on the empty path.
                if (dateArray_Holiday == null)
                    dateArray_Holiday = new ArrayList<>();
                if (dateArray_Leave == null)
                    dateArray_Leave = new ArrayList<>();
                tourToDos_date = new ArrayList<>();
                adapter.setItems(tourToDos_date,dateArray_Holiday,dateArray_Leave,hashMap);
                adapter.notifyDataSetChanged();
                gridview.setAdapter(adapter);
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new DataBaseHelper(getActivity()).makelogs("on calendar checkstatus2 method", e.toString(), getActivity());

            Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            startActivity(new Intent(getActivity(), MainActivityDrawer.class));
        }



    }


    /**
     * Matches tour_status rows whose tour_month starts with month_status (GLOB is a case-sensitive
     * prefix match here), and the last matching row wins. Empty is_approved and is_submitted show
     * the "not created" dialog, is_submitted "0" shows "not submitted", and any other values show
     * nothing.
     */
    protected void check_status2(final String month_status) {
        Log.w("check_status2", "" + month_status);
        try {
            SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
            String selectQuery = "SELECT * FROM tour_status WHERE tour_month GLOB" + "'" + month_status + "*'";
            Log.d("tour check_status2", selectQuery);
            Cursor c = db.rawQuery(selectQuery, null);
            is_approved_m = "";
            is_submitted_m = "";
            if (c.moveToFirst()) {
                do {
                    is_submitted_m = c.getString(c.getColumnIndex("is_submitted"));
                    is_approved_m = c.getString(c.getColumnIndex("is_approved"));
                    Log.w(">>>>>>>>>>", is_submitted_m + " " + is_approved_m);

                } while (c.moveToNext());


            }
            db.close();
            // tour plan
            if (is_approved_m.equalsIgnoreCase("") && is_submitted_m.equalsIgnoreCase("")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // The dialog cannot be dismissed, so one of the two buttons always decides where
                // the user goes.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle(R.string.tour_not_created);
                // The message formats the month field, not month_status, so month must already
                // point at the month being checked.
                alertDialogBuilder.setMessage(getString(R.string.bribeno_for) + " " + DateFormat.format("MMMM yyyy", month) + " " + getString(R.string.bribeno_for_end_string) + " " + DateFormat.format("MMMM yyyy", month) + ".");
                alertDialogBuilder.setPositiveButton(R.string.ok_capital,
                        (arg0, arg1) -> {
                            arg0.cancel();
                            SharedPreferences shared_pref = getActivity().getSharedPreferences("MyPrefs", 0);
                            SharedPreferences.Editor editor = shared_pref.edit();
                            editor.putString("onNewFrag", "onNewFrag");
                            // commit writes synchronously, so the flag is stored before the
                            // fragment is replaced.
                            editor.commit();
                            MoveToNext(month_status);
                        });
                alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                        String month_year_status = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
                        // Cancel on the current month steps back through the previous button. For
                        // any other month, the calendar activity is relaunched with CLEAR_TOP and
                        // this activity finishes.
                        if (month_status.equalsIgnoreCase(month_year_status)) {
                            previous.performClick();
                        } else {
                            Intent intent = new Intent(getActivity(), VisitCalendarDrawer.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });
                alertDialogBuilder.show();

            } else if (is_submitted_m.equalsIgnoreCase("0")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle(getString(R.string.tour_not_submitted));
                alertDialogBuilder.setMessage(getString(R.string.bribeno_for) + " " + DateFormat.format("MMMM yyyy", month) + " " + getString(R.string.bribeno_for_end_string) + " " + DateFormat.format("MMMM yyyy", month) + ".");
                alertDialogBuilder.setPositiveButton(R.string.ok_capital,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                                MoveToNext(month_status);
                            }
                        });

                alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                        String month_year_status = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
                        if (month_status.equalsIgnoreCase(month_year_status)) {
                            previous.performClick();
                        } else {
                            Intent intent = new Intent(getActivity(), VisitCalendarDrawer.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });
                alertDialogBuilder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new DataBaseHelper(getActivity()).makelogs("on calendar checkstatus2 method", e.toString(), getActivity());
            Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            startActivity(new Intent(getActivity(), MainActivityDrawer.class));

        }
    }


    /**
     * For each row whose is_submitted is "1", sets month to the month before month_status and
     * clicks next. Calendar months are 0-based, so "-05" becomes index 3, which is April. This
     * runs once per matching row, and with no rows it goes straight to MoveToNext.
     */
    private void check_status(final String month_status) {
        String[] s = month_status.split("-");
        SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
        String selectQuery = "SELECT * FROM tour_status WHERE tour_month GLOB" + "'" + month_status + "*'";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                String is_submited = c.getString(c.getColumnIndex("is_submitted"));
                if (is_submited.equalsIgnoreCase("1")) {
                    month.set(Integer.parseInt(s[0]), Integer.parseInt(s[1]) - 2, 1);
                    next.performClick();
                } else {
                    MoveToNext(month_status);
                }
            } while (c.moveToNext());
        } else {
            MoveToNext(month_status);
        }
    }


    /**
     * Opens CreateTourClientWise only when is_tour_with_client is 1, otherwise CreateTour, passing
     * the month as "month_year" under the "addvisit" back-stack entry.
     */
    public void MoveToNext(String month_status) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("month_year", month_status);
        Log.w("MoveToNext ",month_status+" "+is_tour_with_client);
        if (is_tour_with_client == 1) {
            fragment = new CreateTourClientWise();
        } else {
            fragment = new CreateTour();
        }

        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment).addToBackStack("addvisit")
                .commit();
    }

}
