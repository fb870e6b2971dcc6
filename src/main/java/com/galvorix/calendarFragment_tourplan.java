/*
 * Shows a month grid of days marked with tour plans, leave, holidays and back-date visits read
 * from the local SQLite database, and turns a tap on a day into a leave request, a new plan, a
 * change of a plan's cities or a visit screen. onCreateView builds the grid and calls
 * fetchAllData, which gathers the marked dates and hands them to calAdapter. A tap on a planned
 * day leads to openpoptoshowdata; a tap on an unplanned day leads to a leave-or-plan popup and
 * then popup_for_after_dates_add_visit. The zone and city dialogs share the fields checkboxid,
 * city, cc, action and hashMap_citySelected, so these hold the state of the most recently built
 * dialog. Plan changes are written to bribeno, tour_status and change_log, and fetchAllData runs
 * again after nextProcess and after results delivered to onActivityResult.
 */
package com.galvorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.TalviNex.Apply_leave;
import com.PelvoLor.FirmOffline.AddBulkVisitToFirmOffline;
import com.PelvoLor.FirmOffline.AddBulkVisitToFirmV2;
import com.Melvero.Helperfunctions;
import com.belnonia.Cal_adapter;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.beats.BeatActivity;
import com.belnonia.fragments.AddBulkVisitToFirm;
import com.belnonia.fragments.Beat_list;
import com.belnonia.fragments.Calendar_View_visit;
import com.belnonia.fragments.Calendar_add_visit;
import com.belnonia.fragments.Calendar_view_tour;
import com.belnonia.inchargelotus.ViewAllIncharges;
import com.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class calendarFragment_tourplan extends Fragment {

    /**
     * Built in onCreateView before fetchAllData runs, because fetchAllData calls setItems on it
     * and then attaches it to the grid.
     */
    public calAdapter adapter;
    /**
     * The same Calendar object is handed to calAdapter, whose constructor moves it to day 1 of the
     * month. The previous and next listeners change the shown month by mutating this object and
     * then calling refreshCalendar, so the adapter sees the new month without being rebuilt.
     */
    public Calendar month;
    GridView gridview2, gridview;
    View rootView;
    /**
     * Holds the id one past the last zone or city checkbox of the current dialog. Each dialog
     * builder resets it to 500, and the matching OK handler scans ids from 500 up to this value,
     * so building another dialog in between changes which boxes are read.
     */
    int checkboxid, is_firm_offline = 0;
    /**
     * city holds the checked zones as a comma list of upper('...') terms that getCities places
     * inside an SQL IN list. cc holds the chosen city names joined by commas and is read later by
     * nextProcess.
     */
    StringBuilder cc, city;
    /**
     * City checkboxes in getCities take ids from 1000 upward, apart from the zone ids that start
     * at 500; this tracks the next free one.
     */
    int checkboxid22 = 1000;
    boolean citySelected = false;
    /**
     * Filled in popup_for_after_dates_add_visit with the chosen cities that were not in the day's
     * existing city list.
     */
    StringBuilder deviatedcity;
    /**
     * tourToDos_date holds the visit_date of every bribeno row, duplicates kept, and decides
     * whether a tapped day counts as planned. strings_date_back holds back_date_visit dates, and
     * strings_date_back_dead_line the subset whose deadline check returned true. The two back-date
     * lists stay null until the feature is enabled and its table has rows, which is why every
     * reader checks them for null.
     */
    ArrayList<String> city_arrList, days_week, tourToDos_date, strings_date_back_dead_line;
    /**
     * Maps a city name to its checked state in the open city dialog. getCities creates a fresh
     * map, checkbox listeners keep it in step, and the OK handlers empty it while reading it.
     */
    HashMap<String, Boolean> hashMap_citySelected;
    TextView title;
    ImageView previous, next;
    Dialog dialog;
    private Button Create_tour_btn;
    ArrayList<TourToDo> tourToDos_arr;
    /**
     * visit_date to is_approved from bribeno. 0 routes location changes to updatetourplan.
     */
    HashMap<String, Integer> map;
    /**
     * Both are rebuilt on each fetchAllData call; hashMap maps a date to its leave_status for days
     * that carry leave.
     */
    ArrayList<String> dateArray_Holiday;
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Today in yyyy-MM-dd form, fixed when the view is created; the tap handler parses it to
     * decide whether a tapped day lies in the past.
     */
    String currDate;
    String city_selected_head_office;
    ArrayList<String> strings_date_back;
    /**
     * Feature flags read from MyPrefs, where the value 1 turns a feature on. beat_flag 1 sends
     * city choices through BeatActivity before anything is saved or opened.
     */
    int is_back_date_visit_enabled;
    int beat_flag = 0, is_incharge_hospital_enabled, is_firm_visit_offline;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Re-reads the feature flags on every resume so settings changed while the fragment was hidden
     * take effect, then asks the activity to rebuild its options menu.
     */
    public void onResume() {

        super.onResume();
        SharedPreferences settings = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        city_selected_head_office = settings.getString("city", "");
        is_back_date_visit_enabled = settings.getInt("is_back_date_visit_enabled", 0);
        is_incharge_hospital_enabled = settings.getInt("is_incharge_hospital_enabled", 0);
        is_firm_offline = settings.getInt("is_firm_offline", 0);
        is_firm_visit_offline = settings.getInt("is_firm_visit_offline", 0);
        beat_flag = settings.getInt("beat_flag", 0);
        getActivity().supportInvalidateOptionsMenu();
    }




    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // setRetainInstance keeps the fragment object, with its fields and the adapter, across
        // configuration changes.
        rootView = inflater.inflate(R.layout.calender, container, false);
        setRetainInstance(true);

        gridview2 = (GridView) rootView.findViewById(R.id.gridview2);
        gridview = (GridView) rootView.findViewById(R.id.gridview);
        Create_tour_btn = (Button) rootView.findViewById(R.id.create_tour);

        days_week = new ArrayList<String>();
        days_week.add("Sun");
        days_week.add("Mon");
        days_week.add("Tue");
        days_week.add("Wed");
        days_week.add("Thu");
        days_week.add("Fri");
        days_week.add("Sat");

        // Starts at the current moment; the adapter constructor below moves it to the first day of
        // this month.
        month = Calendar.getInstance();

        SharedPreferences settings = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        city_selected_head_office = settings.getString("city", "");
        // Read here as well as in onResume because onCreateView runs before onResume, and
        // fetchAllData below already needs is_back_date_visit_enabled.
        is_back_date_visit_enabled = settings.getInt("is_back_date_visit_enabled", 0);

        // Header row of weekday names starting with Sun, matching the day grid, which refreshDays
        // lays out with Sunday in the first column.
        Cal_adapter weekDaysAdapter = new Cal_adapter(getActivity(),
                days_week);

        gridview2.setAdapter(weekDaysAdapter);

        title = (TextView) rootView.findViewById(R.id.title);
        previous = (ImageView) rootView.findViewById(R.id.previous);
        next = (ImageView) rootView.findViewById(R.id.next);

        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
        adapter = new calAdapter(getActivity(),
                month);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();

        // Formatted once with the same yyyy-MM-dd pattern used for stored visit dates, so later
        // parse and compare steps work on like strings.
        currDate = sdf.format(date);
        fetchAllData();

        // The create-tour button is always hidden in this screen.
        Create_tour_btn.setVisibility(View.GONE);

        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In January, jump to December of the previous year, set with day 1. In any other
                // month only MONTH is decremented; the day is already 1 from the adapter
                // constructor, so a step such as March to February cannot roll over into the next
                // month.
                if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR) - 1),
                            month.getActualMaximum(Calendar.MONTH), 1);

                } else {
                    month.set(Calendar.MONTH,
                            month.get(Calendar.MONTH) - 1);

                }

                // Recomputes the day cells for the new month and redraws the title.
                refreshCalendar();

            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In December, jump to January of the next year on day 1; otherwise step MONTH
                // forward, again without day overflow because the day stays 1.
                if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR) + 1),
                            month.getActualMinimum(Calendar.MONTH), 1);
                } else {
                    month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);

                }
                refreshCalendar();

            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The tapped cell's text is its day number, and month and day are zero-padded to
                // match stored dates. For a blank leading cell the text is empty, so selectedDate
                // ends in a dash, matches no plan, and the parse below throws ParseException,
                // which is caught and only printed.
                TextView date = (TextView) view.findViewById(R.id.date);
                int checkDay = month.get(Calendar.MONTH) + 1;
                String currmon = "" + checkDay, currDay;
                if (checkDay < 10) {
                    currmon = "0" + currmon;
                }
                if (date.getText().toString().length() == 1) {
                    currDay = "0" + date.getText().toString();
                } else {
                    currDay = date.getText().toString();
                }

                // Example: with MONTH index 4 and cell text 7, currmon is 05 and currDay is 07,
                // giving year-05-07 in the same form stored in bribeno.visit_date.
                final String selectedDate = month.get(Calendar.YEAR) + "-" + currmon + "-" + currDay;

                // A planned day: every bribeno row with that date is read again to get its cities
                // and beats.
                if (tourToDos_date.contains(selectedDate)) {

                    DataBaseHelper dbHelper = new DataBaseHelper(getActivity());
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    Cursor cur = db.rawQuery("SELECT  city,deviation,beat_ids,beat_names,deviation_beat_ids,deviation_beat_names FROM bribeno WHERE visit_date='"
                            + selectedDate + "'", null);

                    if (cur.moveToFirst()) {

                        // Each bribeno row for the date opens its own popup.
                        do {

                            String deviation = cur.getString(cur.getColumnIndex("deviation"));
                            String city = cur.getString(cur.getColumnIndex("city"));
                            String beat_ids = cur.getString(cur.getColumnIndex("beat_ids"));
                            String beat_names = cur.getString(cur.getColumnIndex("beat_names"));
                            String deviation_beat_ids = cur.getString(cur.getColumnIndex("deviation_beat_ids"));
                            String deviation_beat_names = cur.getString(cur.getColumnIndex("deviation_beat_names"));
                            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                            Date selectDateTemp = null;
                            Date currentDateTemp = null;

                            try {
                                currentDateTemp = sdfs.parse(currDate);
                                selectDateTemp = sdfs.parse(selectedDate);
                                // For a day before today: a passed back-date deadline blocks it
                                // with an alert, a listed back-date visit opens editable with the
                                // deviation cities when set, and any other past day opens with
                                // add_visible false, which only views existing visits.
                                if (currentDateTemp.after(selectDateTemp)) {

                                    if (strings_date_back_dead_line != null && strings_date_back_dead_line.contains(selectedDate)) {
                                        Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.back_visit_deadline));
                                    } else if (strings_date_back != null && strings_date_back.contains(selectedDate)) {
                                        // A non-empty deviation replaces the planned city and
                                        // beats, so later visits use the changed location.
                                        if (deviation == null || deviation.equalsIgnoreCase("")) {
                                            openpoptoshowdata(selectedDate, true, city, beat_ids, beat_names);
                                        } else {
                                            openpoptoshowdata(selectedDate, true, deviation, deviation_beat_ids, deviation_beat_names);
                                        }

                                    } else {
                                        openpoptoshowdata(selectedDate, false, cur.getString(cur.getColumnIndex("city")), beat_ids, beat_names);
                                    }

                                } else {

                                    // Today or a later day always opens the editable popup. The
                                    // deviation columns are used only when deviation is non-null
                                    // and non-empty; otherwise the planned city and beats are
                                    // passed.
                                    if (deviation != null) {
                                        if (!deviation.equalsIgnoreCase("")) {
                                            openpoptoshowdata(selectedDate, true, cur.getString(cur.getColumnIndex("deviation")), deviation_beat_ids, deviation_beat_names);
                                        } else {
                                            openpoptoshowdata(selectedDate, true, cur.getString(cur.getColumnIndex("city")), beat_ids, beat_names);

                                        }
                                    } else {

                                        openpoptoshowdata(selectedDate, true, cur.getString(cur.getColumnIndex("city")), beat_ids, beat_names);

                                    }


                                }

                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }

                        }
                        while (cur.moveToNext());
                        db.close();
                    }
                    cur.close();
                } else {

                    // An unplanned day: the deadline check comes first, then past days not listed
                    // as back-date visits get a toast, and anything else gets the leave-or-plan
                    // popup.
                    SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                    Date selectDateTemp = null;
                    Date currentDateTemp = null;

                    try {
                        currentDateTemp = sdfs.parse(currDate);
                        selectDateTemp = sdfs.parse(selectedDate);

                        if (strings_date_back_dead_line != null && strings_date_back_dead_line.contains(selectedDate)) {
                            Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.back_visit_deadline));
                        } else if (currentDateTemp.after(selectDateTemp) && !(strings_date_back != null && strings_date_back.contains(selectedDate))) {

                            Toast.makeText(getActivity(),getString(R.string.no_visit_for_date), Toast.LENGTH_LONG).show();
                        } else {
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            dialog.setContentView(R.layout.popup_leave_or_tour);
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT);

                            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                            RadioGroup r = (RadioGroup) dialog.findViewById(R.id.radiogroupId);
                            final RadioButton Addtour = (RadioButton) dialog.findViewById(R.id.addtour);
                            final RadioButton Addleave = (RadioButton) dialog.findViewById(R.id.addleave);

                            final EditText editreason = (EditText) dialog.findViewById(R.id.edtreason);
                            TextView head_text = (TextView) dialog.findViewById(R.id.Header);
                            // For a holiday the header shows the holiday title from getHoliday,
                            // which queries the holiday table again.
                            if (dateArray_Holiday != null && dateArray_Holiday.contains(selectedDate)) {
                                Log.d("holiday", getHoliday(selectedDate) + ",," + selectedDate);

                                head_text.setText("Public Holiday-" + getHoliday(selectedDate));
                            }
                            // The delete option of this shared layout is not offered here.
                            RadioButton del = (RadioButton) dialog.findViewById(R.id.del);
                            del.setVisibility(View.GONE);

                            // The reason box is hidden for both add options; the choice itself is
                            // read from the buttons when OK is pressed.
                            r.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(RadioGroup group,
                                                             int checkedId) {

                                    String selectedText = ((RadioButton) group
                                            .findViewById(group.getCheckedRadioButtonId())).getText().toString();

                                    if (selectedText.equalsIgnoreCase("Add tour plan")) {


                                        editreason.setVisibility(View.GONE);

                                    } else if (selectedText.equalsIgnoreCase("Add Leave")) {
                                        editreason.setVisibility(View.GONE);

                                    } else if (selectedText.equalsIgnoreCase("Delete Tour Plan")) {


                                    }

                                }
                            });
                            btnCancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });


                            // A date that already has leave in hashMap cannot get another leave
                            // request, so only the tour-plan option remains.
                            if (hashMap.containsKey(selectedDate)) {

                                Addleave.setVisibility(View.GONE);


                            }

                            dialog.show();

                            btnOk.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (Addleave.isChecked()) {
                                        dialog.cancel();
                                        Intent intent = new Intent(getActivity(), Apply_leave.class);
                                        intent.putExtra("from", true);
                                        intent.putExtra("date", selectedDate);
                                        // Request code 1 is not checked; onActivityResult reloads
                                        // the grid for any returning result.
                                        startActivityForResult(intent, 1);

                                    } else  if (Addtour.isChecked()) {
                                        dialog.cancel();
                                        // Passes the single name nocity as the day's existing
                                        // cities, so getCities pre-checks no box unless a city has
                                        // exactly that name.
                                        popup_for_after_dates_add_visit(selectedDate, "addtour", "nocity");

                                    } else {

                                        Toast.makeText(getActivity(),getString(R.string.pleaseselectoption_press_cacel), Toast.LENGTH_SHORT).show();

                                    }
                                }

                            });
                        }
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                }


            }
        });

        return rootView;
    }

    /**
     * Reloads everything the grid marks, in this order: holidays, leave statuses, back-date visits
     * and bribeno rows, then binds them to the adapter. dateArray_Holiday and hashMap are replaced
     * on every call. tourToDos_date, tourToDos_arr and map are replaced only when bribeno has
     * rows, and the back-date lists only when that feature is on and its table has rows; with an
     * empty bribeno, tourToDos_date becomes empty while map keeps its earlier contents.
     */
    private void fetchAllData() {

        DataBaseHelper dbHelper = new DataBaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();


        dateArray_Holiday = new ArrayList<String>();
        hashMap = new HashMap<>();

        Cursor curr = db.rawQuery("SELECT * FROM holiday", null);
        if (curr.moveToFirst()) {
            do {

                dateArray_Holiday.add(curr.getString(curr.getColumnIndex("holiday_date")));

            } while (curr.moveToNext());
        }
        curr.close();

        // Rows whose status_login is HDL, MDL or FDL enter the leave map whatever their
        // leave_status. Other rows enter only when leave_status is non-null, non-empty and not 0.
        // Example: status_login FDL with leave_status Pending is kept; another status with
        // leave_status 0 is skipped.
        Cursor cu = db.rawQuery("Select is_approved,status_login,date,leave_status From login_today_status", null);
        if (cu.moveToFirst()) {
            do {
                String today_status = cu.getString(cu.getColumnIndex("status_login"));

                String status = cu.getString(cu.getColumnIndex("leave_status"));
                if (today_status.equalsIgnoreCase("HDL") || today_status.equalsIgnoreCase("MDL") || today_status.equalsIgnoreCase("FDL")) {
                    hashMap.put(cu.getString(cu.getColumnIndex("date")), cu.getString(cu.getColumnIndex("leave_status")));
                } else {
                    if (status != null && !status.equalsIgnoreCase("0") && !status.equalsIgnoreCase("")) {
                        hashMap.put(cu.getString(cu.getColumnIndex("date")), cu.getString(cu.getColumnIndex("leave_status")));
                    }
                }


            } while (cu.moveToNext());
        }
        cu.close();
        Log.d("LeaveHash", ",," + hashMap.toString());
        // The back-date label and lists are filled only when is_back_date_visit_enabled is 1.
        if (is_back_date_visit_enabled == 1) {
            TextView view_text = rootView.findViewById(R.id.back_date_visits);
            view_text.setVisibility(View.VISIBLE);
            Cursor cur = db.rawQuery("SELECT * FROM back_date_visit", null);

            if (cur.moveToFirst()) {
                strings_date_back = new ArrayList<String>();
                strings_date_back_dead_line = new ArrayList<String>();
                do {
                    String date_down = cur.getString(cur.getColumnIndex("dead_line"));
                    strings_date_back.add(cur.getString(cur.getColumnIndex("visit_date")));
                    // Utils.checkDeadLine decides from dead_line whether the visit date also joins
                    // the deadline list; the tap handler checks that list before anything else and
                    // shows the back_visit_deadline alert.
                    if (Utils.checkDeadLine(date_down)) {
                        strings_date_back_dead_line.add(cur.getString(cur.getColumnIndex("visit_date")));
                    }


                } while (cur.moveToNext());
            }
            cur.close();
        }
        Cursor c = db.rawQuery("SELECT * FROM bribeno", null);


        if (c.moveToFirst()) {
            tourToDos_arr = new ArrayList<TourToDo>();
            tourToDos_date = new ArrayList<String>();
            map = new HashMap<>();


            do {

                TourToDo tourToDo = new TourToDo(c.getString(c
                        .getColumnIndex("city")), c.getString(c
                        .getColumnIndex("visit_date")), c.getString(c
                        .getColumnIndex("date_created")),c.getString(c
                        .getColumnIndex("deviation")),
                        c.getString(c
                                .getColumnIndex("is_approved")));
                tourToDos_arr.add(tourToDo);
                tourToDos_date.add(c
                        .getString(c.getColumnIndex("visit_date")));

                // is_approved must hold an integer string, because Integer.parseInt throws
                // NumberFormatException otherwise. When several rows share a date, the last row
                // read sets the map value.
                map.put(c
                        .getString(c.getColumnIndex("visit_date")), Integer.parseInt(c
                        .getString(c.getColumnIndex("is_approved"))));


            } while (c.moveToNext());


            // setItems passes these lists by reference, and setting the adapter again makes the
            // grid rebuild all its cells.
            adapter.setItems(tourToDos_date, dateArray_Holiday, hashMap);
            gridview.setAdapter(adapter);
            db.close();

        } else {
            // With no plan rows the grid still shows holidays and leave, and tourToDos_date is
            // reset to an empty list so the tap handler's contains check finds no planned day.
            Toast.makeText(getActivity(),getString(R.string.no_bribeno), Toast.LENGTH_LONG).show();
            if (dateArray_Holiday == null) {
                dateArray_Holiday = new ArrayList<String>();
            }
            tourToDos_date = new ArrayList<>();
            adapter.setItems(tourToDos_date, dateArray_Holiday, hashMap);
            gridview.setAdapter(adapter);
            db.close();
        }

        c.close();

    }


    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.for_cal, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // Opens the list view of the displayed month. The month is built as year-MM; MONTH
            // index 8 gives checkDay 9, which is padded to 09. The calendar is replaced in
            // R.id.frame and the change is put on the back stack.
            case R.id.listview:

                int checkDay = month.get(Calendar.MONTH) +1;
                int currYear = month.get(Calendar.YEAR);

                String date_month = "";
                if (checkDay < 10) {
                    date_month = currYear + "-0" + checkDay;
                } else {
                    date_month = currYear + "-" + checkDay;
                }

                Fragment fragment = new Calendar_view_tour();
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                Bundle b = new Bundle();
                b.putString("date_month", date_month);
                b.putString("impropt", "yes");
                fragment.setArguments(b);

                fragmentManager
                        .beginTransaction()
                        .replace(R.id.frame, fragment)
                        .addToBackStack("addvisit").commit();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Two-step dialog for choosing a plan's cities. The first step shows one checkbox per zone
     * from the comma-separated zones_name preference, which must be present. Its OK refills the
     * same dialog through getCities with the cities of the checked zones. The second OK joins the
     * checked cities into cc and either launches BeatActivity when beat_flag is 1 or calls
     * nextProcess directly. action is kept in a field because nextProcess may be reached later
     * through the activity result.
     */
    private void popup_for_after_dates_add_visit(final String selectedDate, String action, String cityNames) {
        this.action = action;
        // cityNames are the day's current cities; they are pre-checked in the city step and left
        // out of deviatedcity.
        String[] cities = cityNames.split(",");

        final ArrayList<String> city_already = new ArrayList<>();

        for (int i = 0; i < cities.length; i++) {
            city_already.add(cities[i]);
        }

        SharedPreferences settings = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String zones_name = settings.getString("zones_name", null);
        String[] zones = zones_name.split(",");
        final ArrayList<String> zones_list = new ArrayList<>();

        for (int i = 0; i < zones.length; i++) {
            zones_list.add(zones[i]);
        }

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        final LinearLayout check_layout = (LinearLayout) dialog.findViewById(R.id.check_layout);

        TextView head_text = (TextView) dialog.findViewById(R.id.Header);
        head_text.setText(R.string.select_zone_add_vist);

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Zone checkboxes get ids 500, 501 and so on, so the OK handler can find them again by id.
        checkboxid = 500;
        for (int i = 0; i < zones_list.size(); i++) {

            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(zones_list.get(i));
            checkBox.setId(checkboxid);
            checkboxid = checkboxid + 1;

            check_layout.addView(checkBox);

            if (getResources().getBoolean(R.bool.isTablet)) {
                checkBox.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                checkBox.setPadding(10, 0, 0, 10);
            }

        }
        // Both branches show the dialog, whatever the number of zones.
        if (zones_list.size() > 1) {
            dialog.show();
        } else {
            dialog.show();
        }


        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Example: checking zones North and East gives upper('North'),upper('East'), which
                // getCities places in the IN list of its city query.
                city = new StringBuilder();
                for (int i = 500; i < checkboxid; i++) {
                    CheckBox checkbox = (CheckBox) dialog.findViewById(i);

                    if (checkbox.isChecked()) {
                        if (city.length() > 0) {
                            city.append(",");
                        }
                        city.append("upper('" + checkbox.getText().toString() + "')");
                    }
                }
                // The search box and its row are shown only for the city step.
                EditText search = dialog.findViewById(R.id.search);
                search.setVisibility(View.VISIBLE);
                LinearLayout searchlay = dialog.findViewById(R.id.searchlay);
                searchlay.setVisibility(View.VISIBLE);
                getCities(city, check_layout, dialog, city_already, search);

                dialog.show();
                TextView head_text = (TextView) dialog.findViewById(R.id.Header);
                head_text.setText(R.string.select_city_to_add_visit);
                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                // Replaces the first-step listener on the same OK button, so later presses read
                // city choices instead of zones.
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads every entry of hashMap_citySelected and keeps the checked keys in
                        // cc and string. iter.remove clears each entry as it goes, so the map is
                        // empty afterwards, and a second OK press finds no city selected and shows
                        // the please_select_city toast. HashMap order decides the order of names
                        // in cc.
                        cc = new StringBuilder();
                        citySelected = false;
                        String string = "";
                        Iterator<Map.Entry<String, Boolean>> iter = hashMap_citySelected
                                .entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry citys = (Map.Entry) iter.next();
                            System.out.println(citys.getKey() + " = "
                                    + citys.getValue());

                            if (hashMap_citySelected.get(citys.getKey())) {

                                citySelected = true;
                                if (cc.length() > 0) {
                                    cc.append(",");
                                    string = string + "," + citys.getKey();
                                } else {
                                    string = "" + citys.getKey();
                                }
                                cc.append(citys.getKey());

                            }

                            iter.remove();
                        }

                        // Example: with existing cities A,B and chosen cities B,C, deviatedcity
                        // becomes C.
                        String[] deviatedcities = string.split(",");
                        deviatedcity = new StringBuilder();

                        for (int i = 0; i < deviatedcities.length; i++) {

                            if (!city_already.contains(deviatedcities[i])) {

                                if (deviatedcity.length() > 0) {
                                    deviatedcity.append(",");

                                }
                                deviatedcity.append(deviatedcities[i]);
                            }
                        }
                        // With beat_flag 1 the dialog closes and BeatActivity picks beats first;
                        // its result reaches nextProcess through someActivityResultLauncher.
                        // Otherwise the choice is saved at once with empty beat ids and names.
                        if (citySelected) {
                            if (beat_flag == 1) {
                                dialog.cancel();
                                Intent intent = new Intent(getActivity(), BeatActivity.class);
                                intent.putExtra("selectCity", cc.toString());
                                intent.putExtra("selectBeatId", "");
                                intent.putExtra("selectBeatName", "");
                                intent.putExtra("date", selectedDate);
                                someActivityResultLauncher.launch(intent);
                            } else {
                                nextProcess("", "", selectedDate);
                            }

                        } else {
                            Toast.makeText(getActivity(),getString(R.string.please_select_city), Toast.LENGTH_LONG).show();
                        }

                    }
                });


            }
        });


    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which registerForActivityResult requires. A result with an isVisit extra opens a visit
     * screen: 1 a firm visit screen, 2 the hospital incharge list, 3 Beat_list, and any other
     * value Calendar_add_visit. A result without it finishes a plan change through nextProcess
     * with the chosen beats. Non-OK results and results with no data are ignored.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {

                    // There are no request codes
                    Intent data = result.getData();
                    if (data != null) {
                        String selectBeatId = data.getStringExtra("selectBeatId");
                        String selectedBeatName = data.getStringExtra("selectBeatName");

                        if (data.hasExtra("isVisit")) {
                            String selectCity = data.getStringExtra("city");
                            String selectCityName = data.getStringExtra("city_nor");
                            String date = data.getStringExtra("selectdate");
                            int isVisit = data.getIntExtra("isVisit", 0);

                            if (isVisit == 1) {

                                Log.w("firm_flag", is_firm_offline + " " + is_firm_visit_offline);


                                Bundle b = new Bundle();
                                b.putString("city", selectCity);
                                b.putString("city_nor", selectCityName);
                                b.putString("selectdate", date);
                                b.putString("selectBeatId", selectBeatId);

                                Fragment fragment = new AddBulkVisitToFirm();
                                // Both offline flags at 1 choose the offline firm screen;
                                // is_firm_offline alone chooses the V2 screen; otherwise
                                // AddBulkVisitToFirm is used.
                                if (is_firm_offline == 1 && is_firm_visit_offline == 1) {
                                    fragment = new AddBulkVisitToFirmOffline();
                                } else if (is_firm_offline == 1) {
                                    fragment = new AddBulkVisitToFirmV2();
                                }
                                fragment.setArguments(b);

                                getActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.frame, fragment)
                                        .addToBackStack("ptour")
                                        .commit();
                            } else if (isVisit == 2) {
                                // The dialog field holds the last zone and city dialog built by
                                // popup_for_after_dates_add_visit; it is dismissed before leaving
                                // for the incharge list.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Intent intent = new Intent(getActivity(), ViewAllIncharges.class);
                                intent.putExtra("fromVisits", true);
                                intent.putExtra("city", selectCity);
                                intent.putExtra("city_nor", selectCityName);
                                intent.putExtra("selectdate", date);
                                intent.putExtra("selectBeatId", selectBeatId);
                                getActivity().startActivity(intent);
                            } else if (isVisit == 3) {
                                Bundle b = new Bundle();
                                b.putString("city", selectCity);
                                b.putString("city_nor", selectCityName);
                                b.putString("selectdate", date);
                                b.putString("selectBeatId", selectBeatId);
                                Fragment fragment = new Beat_list();
                                fragment.setArguments(b);
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.frame, fragment)
                                        .addToBackStack("ptour")
                                        .commit();
                            } else {
                                Bundle b = new Bundle();
                                b.putString("city", selectCity);
                                b.putString("city_nor", selectCityName);
                                b.putString("selectdate", date);
                                b.putString("selectBeatId", selectBeatId);
                                Fragment fragment = new Calendar_add_visit();
                                fragment.setArguments(b);
                                getActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.frame, fragment)
                                        .addToBackStack("ptour")
                                        .commit();
                            }

                        } else {
                            // The date extra is the one put on the intent by
                            // popup_for_after_dates_add_visit, and nextProcess still relies on the
                            // action field set by that popup.
                            String date = data.getStringExtra("date");
                            nextProcess(selectBeatId, selectedBeatName, date);
                        }
                    }


                }
            });

    /**
     * Set to addtour or deviation by popup_for_after_dates_add_visit and read in nextProcess; it
     * stays null until that popup has run once.
     */
    String action;

    /**
     * Saves the city choice held in cc for selectedDate. "deviation" asks for a reason and then
     * updates the existing bribeno row. "addtour" inserts a new approved row. Both write a
     * change_log entry with Is_Sync "0".
     */
    private void nextProcess(String beatId, String beatName, String selectedDate) {
        // Closes the zone and city dialog and opens a reason dialog that reuses the same layout
        // with the checkbox area hidden and the reason row shown.
        if (action.equalsIgnoreCase("deviation")) {
            dialog.cancel();
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);


            dialog.show();

            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.cancel();

                }
            });

            final LinearLayout check_layout = (LinearLayout) dialog.findViewById(R.id.check_layout);

            TextView header = (TextView) dialog.findViewById(R.id.Header);
            header.setText("Enter reasons");

            LinearLayout lay_reas = (LinearLayout) dialog.findViewById(R.id.lay_reas);
            final EditText reason = (EditText) dialog.findViewById(R.id.edt_reason);
            lay_reas.setVisibility(View.VISIBLE);
            check_layout.setVisibility(View.GONE);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String reasons = reason.getText().toString();
                    // An empty reason keeps the dialog open with a toast, and nothing is written.
                    if (reasons == null) {
                        Toast.makeText(getActivity(),R.string.please_enter_reason, Toast.LENGTH_LONG).show();
                    } else if (reasons.equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(),R.string.please_enter_reason, Toast.LENGTH_LONG).show();
                    } else {

                        DataBaseHelper dbHelper1 = new DataBaseHelper(
                                getActivity());
                        SQLiteDatabase db2 = dbHelper1.getWritableDatabase();

                        ContentValues values = new ContentValues();
                        // The chosen cities and beats go into the deviation columns, leaving the
                        // planned city and beats unchanged.
                        values.put("deviation", cc.toString());
                        values.put("reason_for_deviation", reason.getText().toString());
                        values.put("deviation_beat_ids", beatId);
                        values.put("deviation_beat_names", beatName);

                        // Updates every bribeno row with this visit_date.
                        db2.update("bribeno", values,
                                "visit_date='" + selectedDate + "'", null);

                        // values is cleared and reused, so none of the deviation columns reach the
                        // change_log insert.
                        values.clear();
                        values.put("Action", "TP_DEVIATION");
                        values.put("Is_Sync", "0");
                        values.put("Work_id", selectedDate);

                        // change_log uses dd-MM-yyyy HH:mm:ss for dateCreated, unlike the
                        // yyyy-MM-dd used for visit dates.
                        SimpleDateFormat fmd = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                        Date datem = new Date();


                        values.put("dateCreated", fmd.format(datem));
                        db2.insert("change_log", null, values);
                        db2.close();

                        String cit = cc.toString();
                        String[] arr = cit.split(",");
                        String cit1 = "";
                        for (int i = 0; i < arr.length; i++) {
                            if (i == 0) {
                                cit1 = "upper('" + arr[i] + "')";
                            } else {
                                cit1 = cit1 + ",upper('" + arr[i] + "')";
                            }
                        }

                        dialog.cancel();
                        Toast.makeText(getActivity(),getString(R.string.bribeno_added), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (action.equalsIgnoreCase("addtour")) {
            // date_created joins the planned day with the current clock time, for example
            // year-05-07 14:03:22, and is_approved is stored as 1.
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            final Date date = new Date();
            String time = fmt.format(date);

            DataBaseHelper dbHelper = new DataBaseHelper(getActivity());
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("city", cc.toString());
            values.put("visit_date", selectedDate);
            values.put("is_approved", "1");
            values.put("date_created", selectedDate + " " + time);
            values.put("beat_ids", beatId);
            values.put("beat_names", beatName);
            db.insert("bribeno", null, values);


            values.clear();
            values.put("Action", "TP_ADD");
            values.put("Is_Sync", "0");
            values.put("Work_id", selectedDate);

            SimpleDateFormat fmd = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            Date datem = new Date();

            values.put("dateCreated", fmd.format(datem));
            db.insert("change_log", null, values);

            db.close();

            String cit = cc.toString();
            String[] arr = cit.split(",");
            String cit1 = "";
            for (int i = 0; i < arr.length; i++) {
                if (i == 0) {
                    cit1 = "upper('" + arr[i] + "')";
                } else {
                    cit1 = cit1 + ",upper('" + arr[i] + "')";
                }
            }


            // Marks the plan's month as submitted and approved in tour_status, updating that
            // month's row or inserting one when none matched. Example: a date of the form
            // year-05-07 gives tour_month year-05. Any exception here is caught and dropped, so
            // the bribeno and change_log rows written above stay in place.
            try {
                values.clear();
                values.put("is_submitted", "1");
                values.put("is_approved", "1");

                String[] dateaa = selectedDate.split("-");

                String tour_month = dateaa[0] + "-" + dateaa[1];
                values.put("tour_month", tour_month);
                // A new writable database is opened because db was closed above.
                SQLiteDatabase db1 = dbHelper.getWritableDatabase();

                int row = db1.update("tour_status", values,
                        "tour_month='" + tour_month + "'", null);

                if (row == 0) {
                    db1.insert("tour_status", null, values);
                }
                db1.close();
            } catch (Exception ex) {


            }


            dialog.dismiss();
            Toast.makeText(getActivity(),getString(R.string.bribeno_added), Toast.LENGTH_SHORT).show();


        }
        // Dismisses the dialog field and reloads the grid. In the deviation branch this runs as
        // soon as the reason dialog opens, before its OK writes anything.
        dialog.dismiss();
        fetchAllData();

    }

    /**
     * Shows the actions for a planned day. Workoder_today is checked first, and the
     * view-and-reschedule option appears only when a visit starts on that date. With add_visible
     * true the popup offers viewing, adding a visit, a firm visit, a hospital visit when enabled,
     * changing the location, and leave when the date has none; it is shown only when map holds the
     * date, which holds for any date taken from tourToDos_date. With add_visible false no popup
     * appears: the day opens Calendar_View_visit read-only when visits exist, otherwise a toast.
     */
    protected void openpoptoshowdata(final String date, boolean add_visible, final String city, final String beat_ids, final String beat_names) {


        DataBaseHelper dbHelper = new DataBaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        int to_b_work_id = 0;
        Cursor cursor = db.rawQuery("SELECT work_id,client_id FROM Workoder_today WHERE start_date = '" + date + "'", null);

        if (cursor.getCount() > 0) {
            to_b_work_id = 1;
        }
        cursor.close();
        db.close();

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_calfragtour_first_locationadd);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Button btncancel = (Button) dialog.findViewById(R.id.btnCancel);

        final RadioButton View_resch_visit = (RadioButton) dialog.findViewById(R.id.view);
        final RadioButton add_visit = (RadioButton) dialog.findViewById(R.id.addradio);
        final RadioButton add_location = (RadioButton) dialog.findViewById(R.id.add_location_radio);
        final RadioButton add_leave = (RadioButton) dialog.findViewById(R.id.add_leave);
        final RadioButton add_firm_visitradio = (RadioButton) dialog.findViewById(R.id.add_firm_visitradio);
        final RadioButton add_hospital_visitradio = dialog.findViewById(R.id.add_hospital_visitradio);
        // Leave starts hidden and is shown again below only on the editable path for a date with
        // no leave in hashMap.
        add_leave.setVisibility(View.GONE);
        add_firm_visitradio.setVisibility(View.VISIBLE);
        if (is_incharge_hospital_enabled == 1) {
            add_hospital_visitradio.setVisibility(View.VISIBLE);
        }
        btncancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll);

        final TextView idtxtcity = (TextView) dialog.findViewById(R.id.idtxtcity);

        if (to_b_work_id != 0) {
            View_resch_visit.setVisibility(View.VISIBLE);
        } else {
            View_resch_visit.setVisibility(View.GONE);
        }
        if (add_visible) {

            if (map.containsKey(date)) {
                dialog.show();
            }


            if (this.hashMap != null) {

                if (!hashMap.containsKey(date)) {
                    add_leave.setVisibility(View.VISIBLE);
                }
            }


            ll.setVisibility(View.VISIBLE);
            idtxtcity.setText(getString(R.string.your_work_city_for_day) + " " + city);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (View_resch_visit.isChecked()) {
                        Fragment fragment1 = new Calendar_View_visit();
                        Bundle b = new Bundle();
                        b.putString("Visit", "view_resch");
                        b.putString("dateSelected", date);
                        fragment1.setArguments(b);
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.frame, fragment1)
                                .addToBackStack("reschvisit")
                                .commit();
                        dialog.dismiss();
                    } else if (add_visit.isChecked()) {

                        // Passes the day's cities and beats on, so the next dialog lists only
                        // those cities.
                        pop_city_from_tour_table(date, city, beat_ids, beat_names, false, false);

                        dialog.dismiss();

                    } else if (add_hospital_visitradio.isChecked()) {
                        // Firm and hospital visits need a non-empty city; with none the popup just
                        // closes.
                        if (city != null && !city.equalsIgnoreCase("")) {

                            pop_city_from_tour_table(date, city, beat_ids, beat_names, false, true);
                        }
                        dialog.dismiss();
                    } else if (add_firm_visitradio.isChecked()) {
                        if (city != null && !city.equalsIgnoreCase("")) {

                            pop_city_from_tour_table(date, city, beat_ids, beat_names, true, false);
                        }
                        dialog.dismiss();
                    } else if (add_location.isChecked()) {
                        // Passing the current city list means it is pre-checked in the next
                        // dialog. A missing map entry also leads to the deviation flow.
                        if (map.containsKey(date)) {
                            if (map.get(date) == 0) {

                                updatetourplan(date, city, "0");
                            } else {

                                popup_for_after_dates_add_visit(date, "deviation", city);
                            }
                        } else {
                            popup_for_after_dates_add_visit(date, "deviation", city);
                        }

                        dialog.dismiss();
                    } else if (add_leave.isChecked()) {
                        dialog.dismiss();

                        Intent intent = new Intent(getActivity(), Apply_leave.class);
                        intent.putExtra("from", true);
                        intent.putExtra("date", date);
                        // Request code 1 is not checked; onActivityResult reloads the grid
                        // whatever comes back.
                        startActivityForResult(intent, 1);

                    } else {

                        Toast.makeText(getActivity(),getString(R.string.pleaseselectoption_press_cacel), Toast.LENGTH_LONG).show();

                    }

                }
            });
        } else {

            if (to_b_work_id != 0) {

                // The read-only visit view replaces the calendar in R.id.frame, while the other
                // visit screens are added on top of it.
                Fragment fragment1 = new Calendar_View_visit();
                Bundle b = new Bundle();
                b.putString("Visit", "seeonly");
                b.putString("dateSelected", date);
                fragment1.setArguments(b);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame, fragment1)
                        .addToBackStack("reschvisit")
                        .commit();
            } else {

                Toast.makeText(getActivity(),getString(R.string.no_visit_for_thet_date), Toast.LENGTH_LONG).show();

            }
        }


    }

    /**
     * Edits the city list of an unapproved plan. It uses the same zone-then-city dialog as
     * popup_for_after_dates_add_visit, but the choice overwrites bribeno.city directly and logs
     * TP_UPDATE. cityNames are pre-checked.
     */
    protected void updatetourplan(final String date, String cityNames, String s) {
        boolean aBoolean = ConnectionDetector.checkNetworkStatus(getActivity());
        SharedPreferences settings = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String zones_name = settings.getString("zones_name", null);
        // zones_name must be present in MyPrefs for the split to work; the same zone list feeds
        // the first dialog step.
        String[] zones = zones_name.split(",");

        // Kept in a field and passed to getCities, which pre-checks these cities.
        String[] cities = cityNames.split(",");
        city_arrList = new ArrayList<>();

        for (int i = 0; i < cities.length; i++) {
            city_arrList.add(cities[i]);

        }

        final ArrayList<String> zones_list = new ArrayList<>();

        for (int i = 0; i < zones.length; i++) {
            zones_list.add(zones[i]);
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Both branches show the dialog, whatever the network state.
        if (aBoolean) {
            dialog.show();
        } else {
            dialog.show();
        }
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        final LinearLayout check_layout = (LinearLayout) dialog.findViewById(R.id.check_layout);

        TextView head_text = (TextView) dialog.findViewById(R.id.Header);
        head_text.setText(R.string.select_zone_to_add_deviation);

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Zone checkboxes take ids from 500, as in popup_for_after_dates_add_visit, so the OK
        // handler scans the same id range.
        checkboxid = 500;
        for (int i = 0; i < zones_list.size(); i++) {

            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(zones_list.get(i));
            checkBox.setId(checkboxid);
            checkboxid = checkboxid + 1;

            check_layout.addView(checkBox);

            if (getResources().getBoolean(R.bool.isTablet)) {
                checkBox.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                checkBox.setPadding(10, 0, 0, 10);
            }

        }

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds the same upper('...') zone list as the add flow, for example
                // upper('North'), for the city query.
                city = new StringBuilder();
                for (int i = 500; i < checkboxid; i++) {
                    CheckBox checkbox = (CheckBox) dialog.findViewById(i);

                    if (checkbox.isChecked()) {
                        if (city.length() > 0) {
                            city.append(",");
                        }
                        city.append("upper('" + checkbox.getText().toString() + "')");
                    }
                }

                LinearLayout searchlay = dialog.findViewById(R.id.searchlay);
                searchlay.setVisibility(View.VISIBLE);
                EditText search = dialog.findViewById(R.id.search);
                search.setVisibility(View.VISIBLE);

                getCities(city, check_layout, dialog, city_arrList, search);

                dialog.show();
                TextView head_text = (TextView) dialog.findViewById(R.id.Header);
                // The header text here is fixed in code, unlike the string resource used in the
                // first step.
                head_text.setText("Select city to add deviation");
                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same reading as in the add flow: checked keys go into cc and every map
                        // entry is removed, so a second OK press finds nothing selected.
                        cc = new StringBuilder();
                        citySelected = false;

                        Iterator<Map.Entry<String, Boolean>> iter = hashMap_citySelected
                                .entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry citys = (Map.Entry) iter.next();
                            System.out.println(citys.getKey() + " = "
                                    + citys.getValue());

                            if (hashMap_citySelected.get(citys.getKey())) {
                                citySelected = true;
                                if (cc.length() > 0) {
                                    cc.append(",");
                                }
                                cc.append(citys.getKey());

                            }

                            iter.remove();
                        }

                        if (citySelected) {

                            DataBaseHelper dbHelper1 = new DataBaseHelper(getActivity());
                            SQLiteDatabase db2 = dbHelper1.getWritableDatabase();

                            ContentValues values = new ContentValues();
                            values.put("city", cc.toString());

                            // Overwrites the city of every bribeno row with this date; beats and
                            // the deviation columns are left as they were.
                            db2.update("bribeno", values, "visit_date='" + date + "'", null);

                            dialog.dismiss();
                            values.clear();
                            values.put("Action", "TP_UPDATE");
                            values.put("Is_Sync", "0");
                            values.put("Work_id", date);

                            SimpleDateFormat fmd = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                            Date datem = new Date();

                            values.put("dateCreated", fmd.format(datem));
                            db2.insert("change_log", null, values);
                            db2.close();
                            // No reload follows, because the grid marks depend on plan dates, not
                            // on cities.
                            Toast.makeText(getActivity(),"Tour plan updated", Toast.LENGTH_LONG).show();
                        } else {

                            Toast.makeText(getActivity(),"Please select some city otherwise press cancel", Toast.LENGTH_LONG).show();

                        }

                    }
                });


            }
        });


    }

    /**
     * Lets the user pick among a planned day's cities, given as a comma list in city, before
     * opening a visit screen. Checked names are collected twice: cit as upper('...') terms and
     * ctName as plain names, so checking A and B gives upper('A'),upper('B') and A,B. With
     * beat_flag 1 the choice goes to BeatActivity with isVisit 1 for a firm visit, 2 for a
     * hospital visit and 0 otherwise, and returns through someActivityResultLauncher. Otherwise
     * the firm, hospital or add-visit screen opens directly, with fimVisit checked before
     * hospitalVisit.
     */
    protected void pop_city_from_tour_table(final String date, final String city, final String beat_ids, final String beat_names, final boolean fimVisit, final boolean hospitalVisit) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        String city_arr[] = city.split(",");
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);


        final LinearLayout check_layout = (LinearLayout) dialog.findViewById(R.id.check_layout);

        TextView head_text = (TextView) dialog.findViewById(R.id.Header);
        head_text.setText(getString(R.string.select_city_to_add_visit));

        btnCancel.setOnClickListener(view -> dialog.cancel());

        // Checkbox ids start at 500, and the OK handler scans that range up to checkboxid.
        checkboxid = 500;
        for (int i = 0; i < city_arr.length; i++) {

            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(city_arr[i]);
            checkBox.setId(checkboxid);
            checkboxid = checkboxid + 1;

            check_layout.addView(checkBox);

        }

        btnOk.setOnClickListener(view -> {

            String cit = null, ctName = null;

            for (int i = 500; i < checkboxid; i++) {
                CheckBox checkBox = (CheckBox) dialog.findViewById(i);

                if (checkBox.isChecked()) {

                    String ct = "upper('" + checkBox.getText().toString() + "')";
                    if (cit == null) {
                        cit = ct;
                        ctName = checkBox.getText().toString();
                    } else {
                        cit = cit + "," + ct;
                        ctName = ctName + "," + checkBox.getText().toString();
                    }
                }
            }

            // With no box checked, OK does nothing and the dialog stays open.
            if (cit != null) {
                if (beat_flag == 1) {
                    Intent intent = new Intent(getActivity(), BeatActivity.class);
                    intent.putExtra("selectCity", ctName);
                    intent.putExtra("selectBeatId", beat_ids);
                    intent.putExtra("selectBeatName", beat_names);
                    intent.putExtra("city", cit);
                    intent.putExtra("city_nor", ctName);
                    intent.putExtra("selectdate", date);
                    if (fimVisit) {
                        intent.putExtra("isVisit", 1);
                    } else if (hospitalVisit) {
                        intent.putExtra("isVisit", 2);
                    } else {
                        intent.putExtra("isVisit", 0);
                    }
                    someActivityResultLauncher.launch(intent);
                    dialog.dismiss();
                } else if (fimVisit) {
                    Log.d("FirmsVisit", "Firms if" + fimVisit);
                    Fragment fragment = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("city", cit);
                    bundle.putString("city_nor", ctName);
                    bundle.putString("selectdate", date);
                    fragment = new AddBulkVisitToFirm();
                    Log.d("is_firm", is_firm_offline + " " + is_firm_visit_offline);
                    // Same choice as in the result handler: both offline flags pick the offline
                    // screen, is_firm_offline alone picks V2.
                    if (is_firm_offline == 1 && is_firm_visit_offline == 1) {
                        fragment = new AddBulkVisitToFirmOffline();
                    } else if (is_firm_offline == 1) {
                        fragment = new AddBulkVisitToFirmV2();
                    }
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame, fragment)
                            .addToBackStack("ptour")
                            .commit();

                    dialog.dismiss();
                } else if (hospitalVisit) {

                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), ViewAllIncharges.class);
                    intent.putExtra("fromVisits", true);
                    intent.putExtra("city", cit);
                    intent.putExtra("city_nor", ctName);
                    intent.putExtra("selectdate", date);
                    getActivity().startActivity(intent);
                } else {
                    Fragment fragment = new Calendar_add_visit();
                    Bundle bundle = new Bundle();
                    bundle.putString("city", cit);
                    bundle.putString("selectdate", date);
                    bundle.putString("city_nor", ctName);
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame, fragment)
                            .addToBackStack("ptour")
                            .commit();

                    dialog.dismiss();
                }
            }


        });
    }

    /**
     * Recomputes the day cells for the current value of month, then redraws the grid and the
     * title.
     */
    public void refreshCalendar() {
        TextView title = (TextView) rootView.findViewById(R.id.title);

        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

    }

    /**
     * Replaces the dialog's checkbox area with one checkbox per distinct city whose
     * upper(zone_name) matches a term in cc, sorted by city. Cities in city_already start checked
     * and are recorded as true in a fresh hashMap_citySelected, and each box's listener keeps the
     * map in step. The search box filters the boxes by a case-insensitive substring and rebuilds
     * them from the map, so checks made before filtering survive.
     */
    protected void getCities(StringBuilder cc,
                             final LinearLayout linearlayout_dynamic, final Dialog dialog,
                             final ArrayList<String> city_already, EditText search) {

        hashMap_citySelected = new HashMap<String, Boolean>();
        linearlayout_dynamic.removeAllViews();

        String query_cities = "SELECT * FROM " + " city "
                + " where upper(zone_name) in(" + cc + " ) ORDER by city asc";
        DataBaseHelper dbHelper = new DataBaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        final ArrayList<String> Dr_city_arr;
        Dr_city_arr = new ArrayList<String>();


        Cursor c_city = db.rawQuery(query_cities, null);

        if (c_city.moveToFirst()) {

            do {
                String arrcit = c_city.getString(c_city
                        .getColumnIndex("city"));
                // A city can appear in several rows, so duplicates are skipped and each name gets
                // one checkbox.
                if (!Dr_city_arr.contains(arrcit)) {


                    Dr_city_arr.add(arrcit);
                }

            } while (c_city.moveToNext());
            db.close();
        } else {
            db.close();
        }

        c_city.close();

        checkboxid22 = 1000;
        for (int i = 0; i < Dr_city_arr.size(); i++) {
            CheckBox checkBox = new CheckBox(getActivity());

            checkBox.setText(Dr_city_arr.get(i));
            checkBox.setId(checkboxid22);

            if (city_already.contains(Dr_city_arr.get(i))) {
                checkBox.setChecked(true);
                hashMap_citySelected.put(Dr_city_arr.get(i), true);
            }
            // The map was just created, so this block only confirms entries set from city_already
            // in the line above.
            if (hashMap_citySelected.containsKey(Dr_city_arr.get(i))) {

                if (hashMap_citySelected.get(Dr_city_arr.get(i))) {
                    checkBox.setChecked(true);
                    hashMap_citySelected.put(Dr_city_arr.get(i), true);
                } else {
                    checkBox.setChecked(false);
                }
            }

            checkboxid22 = checkboxid22 + 1;
            linearlayout_dynamic.addView(checkBox);

            if (getResources().getBoolean(R.bool.isTablet)) {
                checkBox.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                checkBox.setPadding(10, 0, 0, 10);
            }

            // The listener is attached after the initial setChecked calls, so restoring a box's
            // state does not write back into the map.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    hashMap_citySelected.put(buttonView.getText().toString(),
                            isChecked);
                }
            });

        }
        // Shown only when some city matched; the callers also call show after this method returns.
        if (Dr_city_arr.size() > 0) {
            dialog.show();
        }

        final ArrayList<String> search_arrayList = new ArrayList<>();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search_arrayList.clear();
                // Example: typing pu keeps every city whose lower-case name contains pu. If
                // nothing matches, the boxes on screen stay as they were.
                if (s.length() > 0) {

                    for (String zz : Dr_city_arr) {
                        if (zz != null && zz.toLowerCase(Locale.ENGLISH).contains(s.toString().toLowerCase())) {
                            search_arrayList.add(zz);
                        }
                    }

                    if (search_arrayList.size() > 0) {

                        linearlayout_dynamic.removeAllViews();

                        checkboxid22 = 1000;
                        for (int i = 0; i < search_arrayList.size(); i++) {
                            CheckBox checkBox1 = new CheckBox(getActivity());

                            checkBox1.setText(search_arrayList.get(i));
                            checkBox1.setId(checkboxid22);


                            if (city_already.contains(search_arrayList.get(i))) {
                                checkBox1.setChecked(true);
                            }
                            // A map entry, when present, wins over city_already, so a pre-checked
                            // city the user unchecked stays unchecked after filtering.
                            if (hashMap_citySelected.containsKey(search_arrayList.get(i))) {

                                if (hashMap_citySelected.get(search_arrayList.get(i))) {
                                    checkBox1.setChecked(true);
                                    hashMap_citySelected.put(search_arrayList.get(i), true);
                                } else {
                                    checkBox1.setChecked(false);
                                }
                            }

                            checkboxid22 = checkboxid22 + 1;
                            linearlayout_dynamic.addView(checkBox1);

                            if (getResources().getBoolean(R.bool.isTablet)) {
                                checkBox1.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                                checkBox1.setPadding(10, 0, 0, 10);
                            }

                            checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    hashMap_citySelected.put(buttonView.getText().toString(),
                                            isChecked);
                                }
                            });

                        }
                    }

                } else {

                    // An empty search restores the full list, again taking each box's state from
                    // the map when it has an entry.
                    linearlayout_dynamic.removeAllViews();
                    linearlayout_dynamic.removeAllViews();


                    checkboxid22 = 1000;
                    for (int i = 0; i < Dr_city_arr.size(); i++) {
                        CheckBox checkBox1 = new CheckBox(getActivity());

                        checkBox1.setText(Dr_city_arr.get(i));
                        checkBox1.setId(checkboxid22);

                        if (city_already.contains(Dr_city_arr.get(i))) {
                            checkBox1.setChecked(true);
                        }

                        checkboxid22 = checkboxid22 + 1;
                        linearlayout_dynamic.addView(checkBox1);
                        if (hashMap_citySelected.containsKey(Dr_city_arr.get(i))) {

                            if (hashMap_citySelected.get(Dr_city_arr.get(i))) {
                                checkBox1.setChecked(true);
                                hashMap_citySelected.put(Dr_city_arr.get(i), true);
                            } else {
                                checkBox1.setChecked(false);
                            }
                        }

                        if (getResources().getBoolean(R.bool.isTablet)) {
                            checkBox1.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                            checkBox1.setPadding(10, 0, 0, 10);
                        }

                        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                hashMap_citySelected.put(buttonView.getText().toString(),
                                        isChecked);
                            }
                        });

                    }
                }
            }
        });


    }

    /**
     * One bribeno row as read in fetchAllData.
     */
    class TourToDo {

        /**
         * Raw column strings of the row; is_approved has no getter and is reached through the
         * field.
         */
        String city, visit_date, date_created, deviation, is_approved;

        public TourToDo(String city, String visit_date, String date_created,
                        String deviation, String is_approved) {
            super();
            this.city = city;
            this.visit_date = visit_date;
            this.date_created = date_created;
            this.deviation = deviation;
            this.is_approved = is_approved;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }


        public String getVisit_date() {
            return visit_date;
        }

        public void setVisit_date(String visit_date) {
            this.visit_date = visit_date;
        }

        public String getDate_created() {
            return date_created;
        }

        public void setDate_created(String date_created) {
            this.date_created = date_created;
        }

        public String getDeviation() {
            return deviation;
        }

        public void setDeviation(String deviation) {
            this.deviation = deviation;
        }

    }

    /**
     * Supplies one cell per slot of the month grid: blank strings for the leading cells and day
     * numbers after them. getView marks each cell from the lists given to setItems and from the
     * fragment's strings_date_back.
     */
    class calAdapter extends BaseAdapter {
        private Calendar month;
        private ArrayList<String> items;
        private Calendar selectedDate;
        private ArrayList<String> dateArray_Holiday;
        private HashMap<String, String> hashMap;
        private Context mContext;
        LinearLayout mainLayout, dayLayout;
        Map<String, String> cal;
        public String[] days;
        /**
         * FIRST_DAY_OF_WEEK is 0, so the additions in refreshDays leave the counts unchanged.
         */
        int startDay = java.util.Calendar.SUNDAY;
        static final int FIRST_DAY_OF_WEEK = 0;

        /**
         * selectedDate is cloned before month is moved to day 1, so it keeps today for the
         * highlight in getView.
         */
        public calAdapter(Context c, Calendar monthCalendar) {

            month = monthCalendar;
            selectedDate = (Calendar) monthCalendar.clone();
            mContext = c;
            this.month.set(java.util.Calendar.DAY_OF_MONTH, 1);
            this.items = new ArrayList<String>();

            // getView reads dateArray_Holiday and hashMap, which stay null until setItems, so
            // fetchAllData attaches the adapter to the grid only after calling setItems.
            refreshDays();
        }

        /**
         * Pads single-character entries with a leading 0 in place, for example 7 becomes 07; the
         * lists are stored by reference, not copied.
         */
        public void setItems(ArrayList<String> items,
                             ArrayList<String> dateArray_Holiday, HashMap<String, String> hashMap) {
            for (int i = 0; i != items.size(); i++) {
                if (items.get(i).length() == 1) {
                    items.set(i, "0" + items.get(i));
                }
            }

            this.dateArray_Holiday = dateArray_Holiday;
            this.items = items;
            this.hashMap = hashMap;

        }

        /**
         * One cell per entry of days; a 30-day month starting on a Wednesday gives 3 blank cells
         * plus 30 days, 33 in total.
         */
        public int getCount() {
            return days.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new view for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.calender_item, null);
            }

            TextView dayView = (TextView) v.findViewById(R.id.date);
            dayLayout = (LinearLayout) v.findViewById(R.id.dayView_layout);
            mainLayout = (LinearLayout) v.findViewById(R.id.mainl);
            if (days[position].equals("")) {
                dayView.setClickable(false);
                dayView.setFocusable(false);
                dayView.setBackgroundResource(R.drawable.white);
            } else {
                // highlight today's date
                if ((month.get(Calendar.YEAR) == selectedDate
                        .get(Calendar.YEAR))
                        && (month.get(Calendar.MONTH) == selectedDate
                        .get(Calendar.MONTH))
                        && (days[position].equals("" + selectedDate
                        .get(Calendar.DAY_OF_MONTH)))) {
                    dayView.setBackgroundResource(R.drawable.circle_2);
                } else {
                    dayView.setBackgroundResource(R.drawable.white);
                }
            }

            dayView.setText(days[position]);

            String currmonth;
            String currDay;
            if (days[position].length() == 1) {
                currDay = "0" + days[position];
            } else {
                currDay = days[position];
            }
            // Builds the cell's date in the stored yyyy-MM-dd form so it can be looked up in the
            // plan, holiday, leave and back-date lists. For a blank cell the day part is empty,
            // the parse below fails, and the empty catch leaves the border unchanged.
            currmonth = "" + (month.get(Calendar.MONTH) + 1);
            if (currmonth.length() == 1) {
                currmonth = "0" + currmonth;
            }

            String dateSelected = month.get(Calendar.YEAR) + "-"
                    + currmonth + "-" + currDay;

            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            Date date2 = null;
            try {
                date2 = fmt.parse(dateSelected);
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String day = sdf.format(date2);

                // Only non-Sunday cells get the border here; the no-leave branch below sets it on
                // every cell, so a Sunday keeps its earlier background only on leave days.
                if (!day.equalsIgnoreCase("sunday")) {
                    mainLayout.setBackgroundResource(R.drawable.calendarborder);

                }
            } catch (ParseException e) {

            }
            if (dateSelected.length() == 1) {
                dateSelected = "0" + dateSelected;
            }

            final ImageView icon = (ImageView) v.findViewById(R.id.icong);
            ImageView iconLeave = (ImageView) v.findViewById(R.id.icongLeave);
            ImageView iconHoliday = (ImageView) v.findViewById(R.id.iconghol);
            TextView iconBackdatevisit = (TextView) v.findViewById(R.id.icongBackDateVisit);
            Log.d("BackDateVisit", "" + dateSelected);

            // Uses the fragment's back-date list rather than one passed through setItems.
            if (strings_date_back != null && strings_date_back.contains(dateSelected)) {
                Log.d("BackDateVisit", "Contains" + dateSelected);
                iconBackdatevisit.setVisibility(View.VISIBLE);
            } else {
                iconBackdatevisit.setVisibility(View.GONE);
            }

            if (dateArray_Holiday.contains(dateSelected)) {
                iconHoliday.setVisibility(View.VISIBLE);
                Log.d("hol", dateSelected);
            } else {
                iconHoliday.setVisibility(View.GONE);
            }

            if (hashMap.containsKey(dateSelected)) {
                Log.d("dateArray_Leave.", dateSelected);
                String status = hashMap.get(dateSelected);

                // Leave colours: Pending yellow, Rejected or Cancelled red, Approved purple, and
                // any other status red.
                if (status.equalsIgnoreCase("Pending")) {
                    iconLeave.setVisibility(View.VISIBLE);
                    iconLeave.setImageResource(R.drawable.yellow);
                } else if (status.equalsIgnoreCase("Rejected") || status.equalsIgnoreCase("Cancelled")) {
                    iconLeave.setVisibility(View.VISIBLE);
                    iconLeave.setImageResource(R.drawable.red_dot);
                } else if (status.equalsIgnoreCase("Approved")) {
                    iconLeave.setVisibility(View.VISIBLE);
                    iconLeave.setImageResource(R.drawable.purple_dot);

                } else {

                    iconLeave.setVisibility(View.VISIBLE);
                    iconLeave.setImageResource(R.drawable.red_dot);

                }

            } else {
                mainLayout.setBackgroundResource(R.drawable.calendarborder);

                SimpleDateFormat fmts = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                Date date3 = null;
                try {
                    date3 = fmts.parse(dateSelected);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                    String day = sdf.format(date3);

                    if (day.equalsIgnoreCase("sunday")) {
                        mainLayout.setBackgroundResource(R.drawable.calendarborder);

                    }
                    iconLeave.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }

            // mark dates that have a tour plan
            if (dateSelected.length() > 0 && items != null && items.contains(dateSelected)) {

                icon.setVisibility(View.VISIBLE);

            } else {
                // A day with no plan still shows a leave mark when it has leave, and a holiday
                // mark when it has neither.
                icon.setVisibility(View.GONE);
                if (hashMap.containsKey(dateSelected)) {
                    iconLeave.setVisibility(View.VISIBLE);

                } else {
                    iconLeave.setVisibility(View.GONE);

                    if (dateArray_Holiday.contains(dateSelected)) {
                        iconHoliday.setVisibility(View.VISIBLE);
                    } else {
                        iconHoliday.setVisibility(View.GONE);

                    }
                }
            }

            if (!items.contains(dateSelected)) {
                if (!hashMap.containsKey(dateSelected)) {
                    if (!(dateArray_Holiday.contains(dateSelected))) {
                        Log.d("last", dateSelected);
                        icon.setVisibility(View.GONE);
                    }
                }
            }

            // When no mark is visible the holiday icon becomes INVISIBLE instead of GONE, so it
            // still takes up its space in the cell's layout.
            if (iconLeave.getVisibility() == View.GONE && iconHoliday.getVisibility() == View.GONE && icon.getVisibility() == View.GONE) {
                iconHoliday.setVisibility(View.INVISIBLE);
            }

            return v;
        }

        public void refreshDays() {

            int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            int firstDay = month.get(java.util.Calendar.DAY_OF_WEEK);

            // one empty cell for every weekday before the first of the month
            if (firstDay == 1) {
                days = new String[lastDay + FIRST_DAY_OF_WEEK];
            } else {
                days = new String[lastDay + firstDay - 1];
            }

            int k;
            // Calendar.DAY_OF_WEEK counts Sunday as 1 up to Saturday as 7. For a Wednesday start,
            // firstDay is 4: the array gets lastDay plus 3 entries, this loop blanks indexes 0 to
            // 3 and leaves k at 4, and the fill below starts at index 3, overwriting it with 1.
            // That leaves 3 blanks. For a Sunday start, k is 1 and the fill starts at index 0.
            if (firstDay > 1) {
                for (k = 0; k < firstDay + FIRST_DAY_OF_WEEK; k++) {
                    days[k] = "";
                }
            } else {
                k = 1;
            }

            int dayNumber = 1;
            for (int i = k - 1; i < days.length; i++) {
                days[i] = "" + dayNumber;
                dayNumber++;
            }

        }

    }


    @Override
    public void onActivityResult(int requestCode, 
            int resultCode, 
            Intent data) {
        // Reloads all marks after any returning activity, so leave applied through Apply_leave
        // shows on the grid.
        super.onActivityResult(requestCode, resultCode, data);
        fetchAllData();
    }

    /**
     * Returns the title of the last holiday row for the date, or the string 0 when there is none;
     * the tap handler calls it only for dates in dateArray_Holiday.
     */
    protected String getHoliday(String selectedDate) {

        DataBaseHelper dbHelper = new DataBaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String holiday_title = "0";

        Cursor curr = db.rawQuery("SELECT * FROM holiday where holiday_date='" + selectedDate + "'", null);
        if (curr.moveToFirst()) {
            do {

                holiday_title = curr.getString(curr.getColumnIndex("holiday_title"));
            } while (curr.moveToNext());
        }
        curr.close();
        db.close();

        return holiday_title;

    }
}
