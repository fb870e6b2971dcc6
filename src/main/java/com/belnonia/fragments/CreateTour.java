/*
 * Lets a user plan one month of visits on a calendar grid and then save the plan as a draft or
 * submit it. onCreate reads settings and the month from the arguments, and fetchalldata loads that
 * month's holidays, leave days and draft entries from SQLite before the grid is drawn. Tapping a
 * date opens a chooser; adding a tour goes through zone and city checkbox dialogs and then,
 * depending on flags, beat, firm and accompanying-employee screens, with the pending TourToDo
 * passed along in intents until setDataToOBject stores it. tourToDos_arr and tourToDos_date are
 * parallel lists that share indexes, and every add or remove in this class touches both. Saving
 * rewrites the month in temp_tour; submitting writes bribeno and change_log rows or posts the plan
 * to the server, and deleting a date waits for the server's reply.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.TalviNex.Apply_leave;
import com.Melvero.Helperfunctions;
import com.adapter.AdapterCreateTour;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.CampaignModel;
import com.galvorix.TourToDo;
import com.belnonia.Cal_adapter;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.WorkAgendaPojo;
import com.belnonia.beats.BeatActivity;
import com.belnonia.firm_selection.FirmSelectionActivity;
import com.utils.ResponseCodes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits one month's tour plan. Entries are held in memory in tourToDos_arr and tourToDos_date.
 * Drafts persist to temp_tour. Submission writes to bribeno locally, or sends to the server when
 * is_tp_online is 1.
 */
public class CreateTour extends Fragment implements View.OnClickListener, ApiCallInterface {

    /**
     * Weekday header grid, filled from days_week by Cal_adapter in setdataToView.
     */
    private GridView gridview2;
    /**
     * Day grid for the month; taps on its cells start addUpdateTour.
     */
    private GridView gridview;
    /**
     * Set in onCreate to day 1 of the month being edited; its year and month build every date
     * string and the title.
     */
    private Calendar month;
    /**
     * Year-month prefix from the "month_year" argument, split on "-" in onCreate and used with a
     * trailing "*" in every glob query to match all dates of the month.
     */
    String month_to_check;
    private ArrayList<String> days_week;
    AdapterCreateTour adapterCreateTour;
    String dbname;
    String emp_id;
    Activity activity;
    AsyncCalls asyncCalls;
    String USERID;
    /**
     * Request code for the Workingwith screen; onActivityResult identifies that result by the
     * "fromAccomp" extra rather than by this code.
     */
    final int ACCOMP = 501;
    private Button Submit;
    private Button Save;
    private TextView title;
    /**
     * Holiday dates of the month in the same yyyy-MM-dd form as tourToDos_date, used for grid
     * marking and the dialog header.
     */
    ArrayList<String> dateArray_Holiday;
    /**
     * Maps a date to its leave_status for days with leave; a date in here hides the leave option
     * in openPoup.
     */
    HashMap<String, String> hashMap;
    /**
     * Planned entries, index-aligned with tourToDos_date; both are rebuilt by fetchalldata and
     * must always change together.
     */
    ArrayList<TourToDo> tourToDos_arr;
    /**
     * Visit date of each entry in tourToDos_arr at the same index; indexOf on it finds a date's
     * entry or returns -1.
     */
    ArrayList<String> tourToDos_date;
    /**
     * Feature flags read from preferences in onCreate; each equals 1 when its step or mode is on,
     * and they decide which screens nextStep chains through and how submitData sends the plan.
     */
    int is_tour_with_accompaniedby, beat_flag, is_tp_online = 0, is_tour_with_firm = 0;
    /**
     * checkboxid ends one past the last zone checkbox id (zones start at 500); checkboxid22 does
     * the same for city checkboxes starting at 1000.
     */
    int checkboxid, checkboxid22;
    /**
     * Date sent in the delete request, kept here so OnTaskComplete knows which date to remove when
     * the reply arrives.
     */
    String delete_date;
    List<String> city_already;
    /**
     * Ticked state per city name; it outlives search refilters of the city list and is replaced by
     * a new map after each grid tap.
     */
    HashMap<String, Boolean> hashMap_citySelected;

    /**
     * Spinner rows for campaigns; index 0 is always the "Select Campaign" placeholder with server
     * id "0".
     */
    ArrayList<CampaignModel> mCampaignList = new ArrayList<>();
    /**
     * Spinner rows for work agendas; index 0 is always the placeholder with id 0.
     */
    ArrayList<WorkAgendaPojo> workAgendaPojos = new ArrayList<>();
    /**
     * selectWorkAgendaId "0" and an empty name mean no agenda picked; openPoup resets them for
     * each dialog.
     */
    String work_agenda_reason, selectWorkAgendaId = "0", selectWorkAgendaName = "";
    /**
     * Campaign pick from the openPoup spinner; "0" and empty mean none.
     */
    String selectCampId = "0", selectCampName = "";
    int is_percos = 0, bribeno_with_work_agenda = 0;

    public CreateTour() {
    }

    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach runs before onCreate, so activity is already set for the preference and
        // database reads below.
        super.onCreate(savedInstanceState);

        Log.w("=============", "CreateTour");

        SharedPreferences preferences = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dbname = preferences.getString("dbname", null);
        USERID = preferences.getString("userId", null);
        emp_id = preferences.getString("empID", null);
        is_tour_with_accompaniedby = preferences.getInt("is_tour_with_accompaniedby", 0);
        beat_flag = preferences.getInt("beat_flag", 0);
        Log.w("beaat_flag", beat_flag + "");
        is_tp_online = preferences.getInt("is_tp_online", 0);

        is_percos = preferences.getInt("is_percos", 0);
        bribeno_with_work_agenda = preferences.getInt("bribeno_with_work_agenda", 0);
        is_tour_with_firm = preferences.getInt("is_tour_with_firm", 0);
        work_agenda_reason = preferences.getString("work_agenda_reason", "");

        // The arguments must carry "month_year" as year-month; without it month_to_check stays
        // null and the split below throws.
        month = Calendar.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            month_to_check = bundle.getString("month_year");
        }
        String[] split_d = month_to_check.split("-");
        Log.d("month_to_check", month_to_check);
        // Calendar months are zero-based, so month part 3 becomes index 2; the day is set to 1 so
        // the adapter starts from the first of the month.
        month.set(Integer.parseInt(split_d[0]), Integer.parseInt(split_d[1]) - 1, 1);

        // Labels start on Sunday, the order the header grid shows.
        days_week = new ArrayList<>();
        days_week.add("SUN");
        days_week.add("MON");
        days_week.add("TUE");
        days_week.add("WED");
        days_week.add("THU");
        days_week.add("FRI");
        days_week.add("SAT");

        // Loads data here so the lists exist before onCreateView hands them to the adapter.
        fetchalldata();
    }

    /**
     * Fills dateArray_Holiday, hashMap and the two parallel tour lists for month_to_check from one
     * readable database, then closes it.
     */
    private void fetchalldata() {

        dateArray_Holiday = new ArrayList<>();
        DataBaseHelper dataBaseHelper = new DataBaseHelper(activity);
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        // glob with the month prefix followed by "*" matches every date string that begins with
        // that year-month.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM holiday WHERE holiday_date glob('" + month_to_check + "*')", null);
        if (cursor.moveToFirst()) {
            do {
                dateArray_Holiday.add(cursor.getString(cursor.getColumnIndex("holiday_date")));
            } while (cursor.moveToNext());
        }
        cursor.close();

        String sstring = "Select status_login,date,is_approved,leave_status From login_today_status WHERE date glob('" + month_to_check + "*')";
        hashMap = new HashMap<>();
        Cursor cursor1 = sqLiteDatabase.rawQuery(sstring, null);
        if (cursor1.moveToFirst()) {
            do {
                String status_login = cursor1.getString(cursor1.getColumnIndex("status_login"));
                String leave_status = cursor1.getString(cursor1.getColumnIndex("leave_status"));
                // Rows whose login status is HDL, MDL or FDL always enter the map, even with a
                // null or "0" leave_status; other rows enter only when leave_status is a real
                // value, not null, "0" or empty.
                if (status_login.equalsIgnoreCase("HDL") || status_login.equalsIgnoreCase("MDL") || status_login.equalsIgnoreCase("FDL")) {

                    hashMap.put(cursor1.getString(cursor1.getColumnIndex("date")), cursor1.getString(cursor1.getColumnIndex("leave_status")));
                } else {

                    if (leave_status != null && !leave_status.equalsIgnoreCase("0") && !leave_status.equalsIgnoreCase("")) {
                        hashMap.put(cursor1.getString(cursor1.getColumnIndex("date")), cursor1.getString(cursor1.getColumnIndex("leave_status")));
                    }
                }
            } while (cursor1.moveToNext());
        }
        cursor1.close();

        // Draft entries saved earlier with saveDataAsDraft; each becomes one TourToDo and its
        // visit date is added at the same index.
        Cursor cursor2 = sqLiteDatabase.rawQuery("SELECT * FROM temp_tour where visit_date glob('" + month_to_check + "*')", null);
        tourToDos_arr = new ArrayList<>();
        tourToDos_date = new ArrayList<>();
        TourToDo tourToDo;
        if (cursor2.moveToFirst()) {
            do {
                String city = cursor2.getString(cursor2.getColumnIndex("city"));
                String visit_date = cursor2.getString(cursor2.getColumnIndex("visit_date"));
                String date_created = cursor2.getString(cursor2.getColumnIndex("date_created"));
                String deviation = cursor2.getString(cursor2.getColumnIndex("deviation"));
                String is_approved = cursor2.getString(cursor2.getColumnIndex("is_approved"));
                String zone = cursor2.getString(cursor2.getColumnIndex("zone"));
                String accompaniedby_ids = cursor2.getString(cursor2.getColumnIndex("accompaniedby_ids"));
                String beat_ids = cursor2.getString(cursor2.getColumnIndex("beat_ids"));
                String beat_names = cursor2.getString(cursor2.getColumnIndex("beat_names"));
                String firm_ids = cursor2.getString(cursor2.getColumnIndex("firm_ids"));
                String firm_name = cursor2.getString(cursor2.getColumnIndex("firm_name"));

                String work_agenda_id = cursor2.getString(cursor2.getColumnIndex("work_agenda_id"));
                String work_agenda_name = cursor2.getString(cursor2.getColumnIndex("work_agenda_name"));
                String camp_id = cursor2.getString(cursor2.getColumnIndex("camp_id"));
                String camp_name = cursor2.getString(cursor2.getColumnIndex("camp_name"));
                String other_reason = cursor2.getString(cursor2.getColumnIndex("other_reason"));
                // Nulls and blanks become empty strings so later equals calls and ContentValues
                // writes get a string instead of null.
                if (work_agenda_id == null || work_agenda_id.equalsIgnoreCase("")) {
                    work_agenda_id = "";
                }
                if (work_agenda_name == null || work_agenda_name.equalsIgnoreCase("")) {
                    work_agenda_name = "";
                }
                if (camp_id == null || camp_id.equalsIgnoreCase("")) {
                    camp_id = "";
                }
                if (camp_name == null || camp_name.equalsIgnoreCase("")) {
                    camp_name = "";
                }

                // A missing accompanied list is stored as "0", the value the rest of the class
                // uses for no one picked.
                if (accompaniedby_ids == null) {
                    accompaniedby_ids = "0";
                }
                if (accompaniedby_ids.equalsIgnoreCase("")) {
                    accompaniedby_ids = "0";
                }
                if (beat_ids == null || beat_ids.equalsIgnoreCase("")) {
                    beat_ids = "";
                }
                if (beat_names == null || beat_names.equalsIgnoreCase("")) {
                    beat_names = "";
                }
                if (firm_ids == null || firm_ids.equalsIgnoreCase("")) {
                    firm_ids = "";
                }
                if (firm_name == null || firm_name.equalsIgnoreCase("")) {
                    firm_name = "";
                }

                // The four trailing constructor fields start empty for rows loaded from temp_tour;
                // the stored other reason is set afterwards.
                tourToDo = new TourToDo(city, visit_date, date_created, deviation, is_approved, zone, "", "", "", "");
                tourToDo.setAccompanieby_empids(accompaniedby_ids);
                tourToDo.setBeat_ids(beat_ids);
                tourToDo.setBeat_names(beat_names);
                tourToDo.setFirm_ids(firm_ids);
                tourToDo.setFirm_names(firm_name);
                tourToDo.setWork_agenda_id(work_agenda_id);
                tourToDo.setWork_agenda_name(work_agenda_name);
                tourToDo.setCamp_id(camp_id);
                tourToDo.setCamp_name(camp_name);
                // Keeps other_reason non-null; openPoup reads it to show the reason for Other
                // days.
                tourToDo.setOther_reason(other_reason == null ? "" : other_reason);
                tourToDos_arr.add(tourToDo);
                tourToDos_date.add(visit_date);
            } while (cursor2.moveToNext());

        }
        cursor2.close();
        // The database is closed after the last cursor; each later step opens its own connection.
        sqLiteDatabase.close();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.calander_new_design, container, false);
        gridview2 = view.findViewById(R.id.gridview2);
        gridview = view.findViewById(R.id.gridview);

        title = view.findViewById(R.id.title);

        Save = view.findViewById(R.id.Draft);
        Submit = view.findViewById(R.id.create_tour);
        Save.setOnClickListener(this);
        Submit.setOnClickListener(this);
        TextView hard_note_txt = view.findViewById(R.id.hard_note_txt);
        ImageView previous = view.findViewById(R.id.previous);
        ImageView next = view.findViewById(R.id.next);

        // Previous and next are hidden, so the fragment stays on the single month it was created
        // for.
        Save.setVisibility(View.VISIBLE);
        Submit.setVisibility(View.VISIBLE);
        previous.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        hard_note_txt.setVisibility(View.VISIBLE);

        Submit.setText(getString(R.string.submit_for_approval));
        Save.setText(getString(R.string.Saveasdraft));
        // Builds both grid adapters from the data already loaded in onCreate.
        setdataToView();
        // The tapped cell view is passed on because the date is read from its text; the city map
        // is replaced right after the chooser dialog is shown, so each new tap starts with no
        // ticks remembered.
        gridview.setOnItemClickListener((adapterView, v, i, l) -> {
            addUpdateTour(v, i);
            hashMap_citySelected = new HashMap<>();
        });
        // The root view takes focus so the key listener below receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back opens the save prompt on key down, and true is returned for both down and
                // up so the key never reaches the activity's default back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        open_pop_up();
                    }

                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Confirms leaving; OK saves the draft and then goes back, Cancel keeps the user on the grid.
     */
    private void open_pop_up() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        builder1.setTitle(R.string.alert);
        builder1.setMessage(R.string.please_make_sure_save_work);
        builder1.setPositiveButton(R.string.ok, (dialog, id) -> {
            dialog.cancel();
            // The draft is saved before onBackPressed, because going back would take the fragment
            // away with its in-memory entries.
            Save.performClick();
            activity.onBackPressed();
        });
        builder1.setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel());
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void setdataToView() {
        // Shows the full month name and four-digit year of month.
        title.setText(DateFormat.format("MMMM yyyy", month));

        Cal_adapter cal_adapter = new Cal_adapter(activity, days_week);
        gridview2.setAdapter(cal_adapter);

        // The day adapter gets the month Calendar so it can place day numbers; its data comes next
        // from setAdapterToView.
        adapterCreateTour = new AdapterCreateTour(activity, month);

        setAdapterToView();
    }

    private void setAdapterToView() {

        // Hands over the fragment's own lists; later edits to them are followed by
        // notifyDataSetChanged calls on this adapter.
        adapterCreateTour.setItems(tourToDos_date, dateArray_Holiday, hashMap);
        gridview.setAdapter(adapterCreateTour);
    }

    /**
     * Turns the tapped cell into a yyyy-MM-dd date, refuses dates before today and otherwise opens
     * the action chooser.
     */
    private void addUpdateTour(View v2, int position) {
        TextView tv = v2.findViewById(R.id.date);

        ImageView iv = v2.findViewById(R.id.icong);

        int month_value = month.get(Calendar.MONTH) + 1;
        // Pads to two digits, so month 3 gives "03" while 11 stays "11".
        String strMonthValue = month_value < 10 ? ("0" + month_value) : ("" + month_value);


        String strDate = tv.getText().toString();
        // Day text "7" becomes "07", so the date matches the yyyy-MM-dd strings stored in the
        // lists and tables.
        strDate = strDate.length() == 1 ? ("0" + strDate) : strDate;

        String date = month.get(Calendar.YEAR) + "-" + strMonthValue + "-" + strDate;
        // Today is formatted and parsed back so both Dates fall at midnight; only strictly earlier
        // dates are refused, and today is accepted.
        String current_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date strDate2 = sdf.parse(current_date);
            Date strDate3 = sdf.parse(date);
            if (strDate2.after(strDate3)) {
                Toast.makeText(activity, getString(R.string.invalid_selection), Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception ex) {

        }

        openPoup(date, position);
    }

    /**
     * Shows the chooser for one date: add or update tour, apply leave, delete, or mark as Other
     * with a reason, with optional work agenda and campaign spinners.
     */
    private void openPoup(final String dateSelected, int valueToIncrement) {
        // Clears the previous dialog's picks so a new tour only carries what is chosen in this
        // dialog.
        selectWorkAgendaId = "0";
        selectWorkAgendaName = "";
        selectCampId = "0";
        selectCampName = "";

        final Activity c = this.activity;
        Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_leave_or_tour);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final Button btnOkay = dialog.findViewById(R.id.btnOk);
        final TextView cityCard = dialog.findViewById(R.id.idtxtcity);
        final LinearLayout message_linear = dialog.findViewById(R.id.ll);

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // For a date already marked Other with a real reason, the reason is shown above the
        // options.
        if (tourToDos_date.contains(dateSelected)) {
            int index = tourToDos_date.indexOf(dateSelected);
            if (tourToDos_arr.get(index).getCity().equalsIgnoreCase("Other")) {
                if (tourToDos_arr.get(index).getOther_reason() != null && !tourToDos_arr.get(index).getOther_reason().equalsIgnoreCase("0") && !tourToDos_arr.get(index).getOther_reason().equalsIgnoreCase("")) {
                    cityCard.setText("Your work city for the day is other and given reason was " + tourToDos_arr.get(index).getOther_reason());
                    message_linear.setVisibility(View.VISIBLE);
                }
            }
        }


        final TextView header = dialog.findViewById(R.id.Header);
        RadioGroup radioGroup = dialog.findViewById(R.id.radiogroupId);
        RadioButton addTour = (RadioButton) radioGroup.findViewById(R.id.addtour);
        RadioButton addLeave = (RadioButton) radioGroup.findViewById(R.id.addleave);
        RadioButton delete = radioGroup.findViewById(R.id.del);
        RadioButton othertour = radioGroup.findViewById(R.id.othertour);
        final EditText othe_reason = radioGroup.findViewById(R.id.othe_reason);
        othertour.setVisibility(View.VISIBLE);

        final LinearLayout workAgenAndCampLay = radioGroup.findViewById(R.id.workAgenAndCampLay);
        final LinearLayout workAgendaSpnLayout = radioGroup.findViewById(R.id.workAgendaSpnLayout);
        Spinner workAgendaSpn = radioGroup.findViewById(R.id.workAgendaSpn);
        final LinearLayout campSpnLayout = radioGroup.findViewById(R.id.campSpnLayout);
        Spinner campSpn = radioGroup.findViewById(R.id.campSpn);

        // -1 when the date has no entry yet; both spinner preselections rely on this.
        int index = tourToDos_date.indexOf(dateSelected);
        // The agenda spinner appears when either is_percos or bribeno_with_work_agenda is 1; the
        // campaign spinner below needs is_percos alone.
        if (is_percos == 1 || bribeno_with_work_agenda == 1) {

            try {
                workAgendaSpnLayout.setVisibility(View.VISIBLE);
                workAgendaPojos = getWorkAgendaList();
                ArrayAdapter<WorkAgendaPojo> adapter = new ArrayAdapter<WorkAgendaPojo>(getActivity(), R.layout.spinner_item, workAgendaPojos);
                adapter.setDropDownViewResource(R.layout.spinner_item);
                workAgendaSpn.setAdapter(adapter);

                // Becomes the last agenda whose id, as text, equals the entry's stored
                // work_agenda_id; for example id 4 matches stored "4". It stays -1 for a new date
                // or when nothing matches.
                int selectIndex = -1;
                if (index != -1) {
                    for (int i = 0; i < workAgendaPojos.size(); i++) {
                        if (("" + workAgendaPojos.get(i).getWork_agenda_id()).equals(tourToDos_arr.get(index).getWork_agenda_id())) {
                            selectIndex = i;
                        }
                    }
                }
                workAgendaSpn.setSelection(selectIndex);
                workAgendaSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 is the placeholder row, so it maps back to the none values.
                        if (i == 0) {
                            selectWorkAgendaId = "0";
                            selectWorkAgendaName = "";
                        } else {
                            selectWorkAgendaId = "" + workAgendaPojos.get(i).getWork_agenda_id();
                            selectWorkAgendaName = "" + workAgendaPojos.get(i).getWork_agenda();
                            Log.w(">>>>>>>>", selectWorkAgendaId + " " + selectWorkAgendaName);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            workAgendaSpnLayout.setVisibility(View.GONE);
        }

        if (is_percos == 1) {

            try {
                campSpnLayout.setVisibility(View.VISIBLE);
                mCampaignList = getCampaignList();
                ArrayAdapter<CampaignModel> campaignModelArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, mCampaignList);
                campaignModelArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                campSpn.setAdapter(campaignModelArrayAdapter);

                int campSelectIndex = -1;
                if (index != -1) {
                    for (int i = 0; i < mCampaignList.size(); i++) {
                        // Matches the entry's stored camp_id against each campaign's server id as
                        // strings; the last match wins.
                        if (mCampaignList.get(i).getServerId().equals("" + tourToDos_arr.get(index).getCamp_id())) {
                            campSelectIndex = i;
                        }
                    }
                }
                campSpn.setSelection(campSelectIndex);
                campSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 is the "Select Campaign" placeholder and maps to id "0".
                        if (i == 0) {
                            selectCampId = "0";
                            selectCampName = "";
                        } else {
                            selectCampId = "" + mCampaignList.get(i).getServerId();
                            selectCampName = "" + mCampaignList.get(i).getObjective();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            campSpnLayout.setVisibility(View.GONE);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The agenda and campaign block is shown only while Add tour is checked, and only
                // when one of the agenda flags is on.
                if (is_percos == 1 || bribeno_with_work_agenda == 1) {
                    if (checkedId == R.id.addtour) {
                        workAgenAndCampLay.setVisibility(View.VISIBLE);
                    } else {
                        workAgenAndCampLay.setVisibility(View.GONE);
                    }
                }
                // The reason box is shown only for the Other option, whose text the OK handler
                // requires.
                if (checkedId == R.id.othertour) {
                    othe_reason.setVisibility(View.VISIBLE);
                } else {
                    othe_reason.setVisibility(View.GONE);
                }
            }
        });

        ((EditText) dialog.findViewById(R.id.edtreason)).setVisibility(View.GONE);

        if (dateArray_Holiday != null) {

            // getHoliday runs a separate query to fetch the title shown in the header.
            if (dateArray_Holiday.contains(dateSelected)) {
                Log.d("holiday", getHoliday(dateSelected) + ",," + dateSelected);
                header.setText("Public Holiday-" + getHoliday(dateSelected));
            }
        }

        // An existing entry offers delete and turns the add option into update.
        if (tourToDos_date.contains(dateSelected)) {
            delete.setVisibility(View.VISIBLE);
            addTour.setText(R.string.update_tour);
        }

        // A date that already has leave cannot get another leave request from here.
        if (hashMap.containsKey(dateSelected)) {
            addLeave.setVisibility(View.GONE);
        }

        dialog.show();

        // Acts on whichever option is checked; with none checked it only shows a hint and the
        // dialog stays open.
        btnOkay.setOnClickListener(v -> {
            if (addLeave.isChecked()) {

                dialog.cancel();
                // The draft is saved before leaving for the leave screen, so entries made so far
                // are kept in temp_tour.
                Save.performClick();
                Intent intent = new Intent(CreateTour.this.activity, Apply_leave.class);
                intent.putExtra("from", true);
                intent.putExtra("date", dateSelected);
                startActivityForResult(intent, 1);
            } else if (addTour.isChecked()) {

                try {
                    // A work agenda is mandatory only for is_percos. With
                    // bribeno_with_work_agenda alone it stays optional.
                    if (is_percos == 1 && selectWorkAgendaId.equalsIgnoreCase("0")) {
                        DataBaseHelper.open_alert_dialog(CreateTour.this.activity, "", getString(R.string.select_work_agenda));
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                dialog.cancel();
                // The agenda and campaign picks stay in the fields and are read later by
                // pop_up_select_city when it builds the entry.
                open_pop_up_to_create_update_tour_for_date(dateSelected, valueToIncrement);


            } else if (delete.isChecked()) {
                dialog.cancel();
                // Deletion goes through the server, so without a network only an error is shown
                // and nothing is removed.
                if (!ConnectionDetector.checkNetworkStatus(CreateTour.this.activity)) {

                    DataBaseHelper.open_alert_dialog(CreateTour.this.activity, "", getString(R.string.internet_error));
                    return;
                }
                AlertDialog.Builder builder1 = new AlertDialog.Builder(CreateTour.this.activity);
                builder1.setMessage(R.string.tour_delete_pop_up);
                builder1.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        DeleteTourPlanDate(dateSelected);

                    }
                });
                builder1.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
                AlertDialog alert11 = builder1.create();
                alert11.show();

            } else if (othertour.isChecked()) {
                // Only empty text is refused; any non-empty text is taken as the reason.
                if (othe_reason.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please enter reason", Toast.LENGTH_SHORT).show();
                    return;
                }
                addtourAsOther(dateSelected, valueToIncrement, othe_reason.getText().toString());
                dialog.cancel();
            } else {
                Toast.makeText(CreateTour.this.activity, getString(R.string.please_select_an_oprtion_press_cancel), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks a date as Other with a reason, overwriting an existing entry in place or appending a
     * new one, then saves the draft at once.
     */
    private void addtourAsOther(String dateSelected, int valueToIncrement, String other_reason) {

        String date_created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        TourToDo tourToDo;
        int index;
        if (tourToDos_date.contains(dateSelected)) {
            index = tourToDos_date.indexOf(dateSelected);
            Log.d("zone_alreadyindex", index + "");
            if (index != -1) {
                String other = "Other";
                // Only these fields are overwritten; beat, firm, accompanied and agenda values of
                // the old entry stay on it.
                tourToDos_arr.get(index).setCity(other);
                tourToDos_arr.get(index).setVisit_date(dateSelected);
                tourToDos_arr.get(index).setDate_created(date_created);
                tourToDos_arr.get(index).setDeviation("");
                tourToDos_arr.get(index).setZone("");
                tourToDos_arr.get(index).setClient_ids("0");
                tourToDos_arr.get(index).setDeviated_client_ids("0");
                tourToDos_arr.get(index).setDeviated_client_reason("");
                tourToDos_arr.get(index).setIs_approved("0");
                tourToDos_arr.get(index).setOther_reason(other_reason);
            } else {
                tourToDo = new TourToDo("Other", dateSelected, date_created, "", "0", "", "0", "0", "", other_reason);
                tourToDos_date.add(dateSelected);
                tourToDos_arr.add(tourToDo);
            }
        } else {
            tourToDo = new TourToDo("Other", dateSelected, date_created, "", "0", "", "0", "0", "", other_reason);
            tourToDos_date.add(dateSelected);
            tourToDos_arr.add(tourToDo);
        }
        // Clicking Save writes the whole plan to temp_tour right away, so an Other day is stored
        // without pressing Save.
        Save.performClick();
        adapterCreateTour.notifyDataSetChanged();
    }

    /**
     * Asks for one or more zones and passes them to pop_up_select_city, both as plain names and as
     * an SQL list for the city query.
     */
    private void open_pop_up_to_create_update_tour_for_date(final String dateSelected, int valueToIncrement) {
        List<String> zone_already = new ArrayList<>();
        String zones_name = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("zones_name", null);
        // The zone preference is split on commas with surrounding spaces trimmed, so "North ,
        // South" gives two zones; the preference must be present, since a null value cannot be
        // split.
        final List<String> zone_arr = Arrays.asList(zones_name.split("\\s*,\\s*"));
        // With a single zone the zone selection is skipped
        if (zone_arr != null && zone_arr.size() == 1) {
            Log.d("popcity", "zonesize" + zone_arr.size());
            // With one zone the whole preference string becomes the single item upper('name') for
            // the city query.
            pop_up_select_city(new StringBuilder(zones_name), new StringBuilder("upper('" + zones_name + "')"), dateSelected);
            return;
        }

        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.show();
        Button btnOkay = dialog.findViewById(R.id.btnOk);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final LinearLayout check_layout = dialog.findViewById(R.id.check_layout);

        TextView header = dialog.findViewById(R.id.Header);
        header.setText(R.string.select_zome_to_add_tour);
        TextView city_already_tv = dialog.findViewById(R.id.idtxtcity);
        city_already_tv.setVisibility(View.GONE);

        int index;
        if (tourToDos_date.contains(dateSelected)) {
            index = tourToDos_date.indexOf(dateSelected);
            Log.d("zone_alreadyindex", index + "");
            if (index != -1) {
                Log.w(">>>>>>>>", "" + tourToDos_arr.size());
                try {
                    // The entry's stored zones preselect their checkboxes; a null zone throws here
                    // and leaves nothing preselected.
                    zone_already = Arrays.asList(tourToDos_arr.get(index).getZone().split("\\s*,\\s*"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("zone_already", zone_already.toString());
            }
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        CheckBox check_zone;
        // Zone boxes get ids from 500 upward; three zones give 500, 501 and 502 and leave
        // checkboxid at 503, the bound the OK loop stops before.
        checkboxid = 500;
        for (int i = 0; i < zone_arr.size(); i++) {
            check_zone = new CheckBox(activity);
            check_zone.setText(zone_arr.get(i));
            check_zone.setId(checkboxid);
            if (zone_already.contains(zone_arr.get(i))) {
                check_zone.setChecked(true);
            }
            checkboxid++;
            check_layout.addView(check_zone);

            if (getResources().getBoolean(R.bool.isTablet)) {
                check_zone.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                check_zone.setPadding(10, 0, 0, 10);
            }
        }

        btnOkay.setOnClickListener(v -> {
            StringBuilder zone_query = new StringBuilder();
            StringBuilder zone_names = new StringBuilder();
            for (int id = 500; id < checkboxid; id++) {
                CheckBox checked_zone = dialog.findViewById(id);
                if (checked_zone.isChecked()) {
                    if (zone_query.length() > 0) {
                        zone_query.append(",");
                        zone_names.append(",");
                    }
                    // Two strings grow together: ticking North and South gives
                    // "upper('North'),upper('South')" for the IN list and "North,South" for the
                    // entry's zone.
                    zone_query.append("upper('" + checked_zone.getText().toString() + "')");
                    zone_names.append(checked_zone.getText().toString());
                }
            }
            Log.d("checked zones", ">>>" + zone_query);
            // With no zone ticked a toast is shown and the dialog stays open.
            if (zone_query.length() == 0) {
                Toast.makeText(activity, R.string.please_select_zone, Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.cancel();
            pop_up_select_city(zone_names, zone_query, dateSelected);
        });
    }


    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * created, before it starts, as the Activity Result API requires; it receives the beat
     * screen's result.
     */
    private final ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {

                        TourToDo receivedModel = data.getParcelableExtra("tourToDo");
                        String selectBeatId = data.getStringExtra("selectBeatId");
                        String selectBeatName = data.getStringExtra("selectBeatName");
                        String selectCity = data.getStringExtra("selectCity");
                        Log.w(">>>>> Beat", selectBeatId + " " + selectBeatName + " " + selectCity);

                        // The beat screen's choice replaces any beat values copied from the date's
                        // earlier entry.
                        receivedModel.setBeat_ids(selectBeatId);
                        receivedModel.setBeat_names(selectBeatName);

                        // After beats the chain continues with firms when enabled, otherwise with
                        // accompanying employees or straight to storing the entry.
                        if (is_tour_with_firm == 1) {
                            selectFirmForTour(receivedModel, selectCity);
                        } else {
                            if (is_tour_with_accompaniedby == 0) {
                                setDataToOBject(receivedModel);
                            } else {
                                Intent intent = new Intent(getActivity(), Workingwith.class);
                                intent.putExtra("sel_ids", receivedModel.getAccompanieby_empids());
                                intent.putExtra("sel_names", "");
                                intent.putExtra("sel", "");
                                intent.putExtra("fromCheckin", false);
                                intent.putExtra("tourToDo", receivedModel);
                                // This result returns through onActivityResult, not through a
                                // launcher.
                                startActivityForResult(intent, ACCOMP);
                            }
                        }
                    }
                }
            });

    /**
     * Receives the firm screen's result, copies the chosen firm ids and names onto the entry and
     * moves on to the accompanied step or storage.
     */
    private final ActivityResultLauncher<Intent> someActivityResultClient = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {

                        TourToDo receivedModel = data.getParcelableExtra("tourToDo");
                        String ids = data.getStringExtra("ids");
                        String names = data.getStringExtra("name");
                        receivedModel.setFirm_ids(ids);
                        receivedModel.setFirm_names(names);
                        Log.w("FirmSelection", receivedModel.getFirm_ids() + " " + data.getStringExtra("ids"));
                        if (is_tour_with_accompaniedby == 0) {
                            setDataToOBject(receivedModel);
                        } else {
                            Intent intent = new Intent(getActivity(), Workingwith.class);
                            intent.putExtra("sel_ids", receivedModel.getAccompanieby_empids());
                            intent.putExtra("sel_names", "");
                            intent.putExtra("sel", "");
                            intent.putExtra("fromCheckin", false);
                            intent.putExtra("tourToDo", receivedModel);
                            startActivityForResult(intent, ACCOMP);
                        }
                    }
                }
            });

    /**
     * Runs the steps after city selection in the order beat, firm, accompanying employees, store;
     * each step whose flag is off is skipped, and each screen hands the entry back for the next.
     */
    private void nextStep(String selectCity, TourToDo pendingTourToDo) {
        if (beat_flag == 1) {
            Intent intent = new Intent(getActivity(), BeatActivity.class);
            intent.putExtra("selectCity", selectCity);
            intent.putExtra("selectBeatId", pendingTourToDo.getBeat_ids());
            intent.putExtra("selectBeatName", pendingTourToDo.getBeat_names());
            intent.putExtra("tourToDo", pendingTourToDo);
            someActivityResultLauncher.launch(intent);

        } else {
            if (is_tour_with_firm == 1) {
                selectFirmForTour(pendingTourToDo, selectCity);
            } else {
                if (is_tour_with_accompaniedby == 0) {
                    setDataToOBject(pendingTourToDo);
                } else {
                    Intent intent = new Intent(getActivity(), Workingwith.class);
                    intent.putExtra("sel_ids", pendingTourToDo.getAccompanieby_empids());
                    intent.putExtra("sel_names", "");
                    intent.putExtra("sel", "");
                    intent.putExtra("fromCheckin", false);
                    intent.putExtra("tourToDo", pendingTourToDo);
                    startActivityForResult(intent, ACCOMP);
                }
            }
        }
        Log.w("", "");
    }

    /**
     * Opens firm selection with the city, current beat ids and current firm ids so the screen can
     * start from the existing picks; the result arrives in someActivityResultClient.
     */
    private void selectFirmForTour(TourToDo pendingTourToDo, String selectCity) {
        Log.w("selectFirmForTour", "" + pendingTourToDo.getFirm_ids());
        Intent intent = new Intent(getActivity(), FirmSelectionActivity.class);
        intent.putExtra("selectCity", selectCity);
        intent.putExtra("selectBeatId", pendingTourToDo.getBeat_ids());
        intent.putExtra("selectFirmId", pendingTourToDo.getFirm_ids());
        intent.putExtra("tourToDo", pendingTourToDo);
        someActivityResultClient.launch(intent);
    }

    /**
     * Appends to both lists together. Any earlier entry for the same date is removed first, so
     * each date stays once in tourToDos_date.
     */
    private void setDataToOBject(TourToDo pendingTourToDo) {
        int existing = tourToDos_date.indexOf(pendingTourToDo.getVisit_date());
        if (existing != -1) {
            tourToDos_arr.remove(existing);
            tourToDos_date.remove(existing);
        }
        // A replaced entry moves to the end of both lists, so list order follows edit order rather
        // than date order.
        tourToDos_arr.add(pendingTourToDo);
        tourToDos_date.add(pendingTourToDo.getVisit_date());
        adapterCreateTour.notifyDataSetChanged();
    }


    /**
     * Lists the cities of the chosen zones as checkboxes with a search box and, on OK, builds a
     * pending TourToDo from the ticked cities and the dialog picks.
     */
    private void pop_up_select_city(StringBuilder commas_sepp, StringBuilder single_tic_comma_sepp, final String dateSelected) {

        city_already = new ArrayList<>();
        // The city query uses the upper('...') list, so zone names match regardless of case.
        final ArrayList<String> Dr_city_arr = getCityFromZoneTable(activity, single_tic_comma_sepp.toString());


        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.show();
        Button btnOkay = dialog.findViewById(R.id.btnOk);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final LinearLayout check_layout = dialog.findViewById(R.id.check_layout);

        TextView header = dialog.findViewById(R.id.Header);
        header.setText(R.string.select_city_to_add_visit);

        final LinearLayout searchlay = dialog.findViewById(R.id.searchlay);
        searchlay.setVisibility(View.VISIBLE);
        final EditText search = dialog.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        TextView city_already_tv = dialog.findViewById(R.id.idtxtcity);
        int index;
        // The date's existing cities are split on commas to preselect boxes and are listed as the
        // current work city.
        if (tourToDos_date.contains(dateSelected)) {
            index = tourToDos_date.indexOf(dateSelected);
            Log.d("zone_alreadyindex", index + "");
            if (index != -1) {
                String cit = tourToDos_arr.get(index).getCity();
                String[] city = cit.split("\\s*,\\s*");
                city_already = Arrays.asList(city);
                Log.d("zone_already", city_already.toString());
            }
            if (city_already.size() > 0) {
                city_already_tv.setText(getString(R.string.your_work_city_for_day_is) + " " + city_already);
            }
        }
        if (Dr_city_arr.size() > 0) {
            dialog.show();
        }

        // The first fill shows every city; searching later rebuilds the same container.
        inflateView(single_tic_comma_sepp, check_layout, Dr_city_arr, city_already);

        final ArrayList<String> searchArrayList = new ArrayList<>();

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchArrayList.clear();
                if (s.length() > 0) {

                    for (String d : Dr_city_arr) {

                        // Case-insensitive substring match on city names; for example "del"
                        // matches a city containing "Del".
                        if (d.toLowerCase(Locale.ENGLISH).contains(s.toString().toLowerCase())) {

                            searchArrayList.add(d);
                        }

                    }
                    // When nothing matches, the boxes from the previous search stay on screen.
                    if (searchArrayList.size() > 0) {
                        inflateView(single_tic_comma_sepp, check_layout, searchArrayList, city_already);
                    }

                } else if (s.length() == 0) {
                    // Clearing the search brings back the full list; ticks return from
                    // hashMap_citySelected.
                    inflateView(single_tic_comma_sepp, check_layout, Dr_city_arr, city_already);
                }
            }
        });

        btnCancel.setOnClickListener(v -> dialog.cancel());
        // The dialog closes first; the chain of following screens starts only when at least one
        // city is ticked.
        btnOkay.setOnClickListener(v -> {
            dialog.cancel();

            // If no city is ticked, OK only closes the dialog and the date is left unchanged.
            if (hashMap_citySelected != null && hashMap_citySelected.containsValue(true)) {
                Log.d("hashData", hashMap_citySelected.toString());
                StringBuilder city_commasep = new StringBuilder();
                // Joins the ticked cities in the map's iteration order and removes every entry, so
                // the map is empty afterwards; for example A=true, B=false, C=true gives A and C
                // joined by a comma.
                for (Iterator<Map.Entry<String, Boolean>> iterator = hashMap_citySelected.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry item = iterator.next();
                    System.out.println(item.getKey() + " = " + item.getValue());
                    if (hashMap_citySelected.get(item.getKey())) {
                        if (city_commasep.length() > 0) {
                            city_commasep.append(",");
                        }
                        city_commasep.append(item.getKey());
                    }
                    iterator.remove();
                }
                String current_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                // The zone names joined by commas become the entry's zone, and date_created is the
                // current time.
                TourToDo pendingTourToDo = new TourToDo(city_commasep.toString(), dateSelected, current_date, "", "0", commas_sepp.toString(), "", "", "", "");
                pendingTourToDo.setWork_agenda_id(selectWorkAgendaId);
                pendingTourToDo.setWork_agenda_name(selectWorkAgendaName);
                pendingTourToDo.setCamp_id(selectCampId);
                pendingTourToDo.setCamp_name(selectCampName);

                int index1;
                // When the date already has an entry, its accompanied ids, beats and firms are
                // copied as preselections for the following screens. The old entry stays in both
                // lists until setDataToOBject replaces it, so backing out keeps the date's plan.
                if (tourToDos_date.contains(dateSelected)) {
                    index1 = tourToDos_date.indexOf(dateSelected);
                    if (index1 != -1) {
                        // A null, empty or "0" accompanied list is carried as "0"; any other value
                        // is passed on as the preselection.
                        if (tourToDos_arr.get(index1).getAccompanieby_empids() == null || tourToDos_arr.get(index1).getAccompanieby_empids().equalsIgnoreCase("") || tourToDos_arr.get(index1).getAccompanieby_empids().equalsIgnoreCase("0"))
                            pendingTourToDo.setAccompanieby_empids("0");
                        else
                            pendingTourToDo.setAccompanieby_empids(tourToDos_arr.get(index1).getAccompanieby_empids());
                        pendingTourToDo.setBeat_ids(tourToDos_arr.get(index1).getBeat_ids());
                        pendingTourToDo.setBeat_names(tourToDos_arr.get(index1).getBeat_names());
                        pendingTourToDo.setFirm_ids(tourToDos_arr.get(index1).getFirm_ids());
                        pendingTourToDo.setFirm_names(tourToDos_arr.get(index1).getFirm_names());
                    }
                }
                Log.w("-----------", pendingTourToDo.getBeat_ids() + " " + pendingTourToDo.getBeat_names() + " " + pendingTourToDo.getVisit_date() + " " + pendingTourToDo.getFirm_ids() + " " + pendingTourToDo.getFirm_names() + " " + pendingTourToDo.getDeviated_firm_ids());
                // The city text is also passed on for the beat and firm screens.
                nextStep(city_commasep.toString(), pendingTourToDo);
            }
        });
    }

    /**
     * Rebuilds the city checkboxes for the given list and restores their ticks from
     * hashMap_citySelected, so ticks survive a search refilter.
     */
    private void inflateView(StringBuilder zone_name_query_commaSpe, LinearLayout checkboxes_container, ArrayList<String> city_arr, List<String> city_already) {

        if (checkboxes_container != null)
            checkboxes_container.removeAllViews();

        // Keeps an existing map so ticks from earlier fills of this dialog remain.
        if (hashMap_citySelected == null)
            hashMap_citySelected = new HashMap<>();

        CheckBox check_city;
        // City box ids restart at 1000 on every rebuild.
        checkboxid22 = 1000;


        for (int i = 0; i < city_arr.size(); i++) {
            check_city = new CheckBox(activity);

            check_city.setText(city_arr.get(i));
            check_city.setId(checkboxid22);

            checkboxid22++;
            checkboxes_container.addView(check_city);

            if (getResources().getBoolean(R.bool.isTablet)) {
                check_city.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                check_city.setPadding(10, 0, 0, 10);
            }

            // The listener is attached before the setChecked calls below, so programmatic ticks
            // are also written into the map.
            check_city.setOnCheckedChangeListener((buttonView, isChecked) -> hashMap_citySelected.put(buttonView.getText().toString(), isChecked));

            // An existing city is ticked only if the map has no state for it yet, so a city the
            // user unticked stays unticked after a refilter.
            if (city_already.contains(city_arr.get(i)) && !hashMap_citySelected.containsKey(city_arr.get(i))) {
                check_city.setChecked(true);
                hashMap_citySelected.put(city_arr.get(i), true);
            }
            if (hashMap_citySelected != null && hashMap_citySelected.containsKey(city_arr.get(i))) {
                Log.d("hashDatasel", hashMap_citySelected.toString());
                if (hashMap_citySelected.get(city_arr.get(i))) {
                    check_city.setChecked(true);
                    hashMap_citySelected.put(city_arr.get(i), true);
                } else {
                    check_city.setChecked(false);
                }
            }

        }
    }


    /**
     * Returns the title of the last holiday row on the given date, or "0" when there is none.
     */
    protected String getHoliday(String strDate) {

        String title = "0";
        DataBaseHelper dataBaseHelper = new DataBaseHelper(activity);
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM holiday where holiday_date='" + strDate + "'", null);
        if (cursor.moveToFirst()) {
            do {
                title = cursor.getString(cursor.getColumnIndex("holiday_title"));

            } while (cursor.moveToNext());

        }
        cursor.close();
        sqLiteDatabase.close();
        return title;
    }

    @Override
    public void onClick(View view) {

        // Draft saves at once; submit first confirms with the user, naming how many working days
        // still lack a plan.
        switch (view.getId()) {

            case R.id.Draft:
                saveDataAsDraft();
                break;
            case R.id.create_tour:

                // An empty plan cannot be submitted.
                if (tourToDos_arr == null || tourToDos_arr.size() == 0) {
                    Toast.makeText(activity, getResources().getString(R.string.no_data_to_save), Toast.LENGTH_SHORT).show();
                } else {
                    // The count comes from check_blank_dates; answering yes submits even when days
                    // are missing.
                    List<String> noTourDates = check_blank_dates();
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                    builder1.setTitle(R.string.submit_bribeno);
                    if (noTourDates == null || noTourDates.size() == 0)
                        builder1.setMessage(R.string.tour_sub_confirmation);
                    else
                        builder1.setMessage(getString(R.string.Youhavenotaddedtourplan) + " " + noTourDates.size() + getString(R.string.workingdaysPleaseaddtourplanorapply));

                    builder1.setNegativeButton(R.string.no, (dialog, id) -> {
                        dialog.cancel();
                    });
                    builder1.setPositiveButton(R.string.yes, (dialog, id) -> {
                        dialog.cancel();
                        submitData();
                    });
                    builder1.show();
                }
                break;
        }

    }

    /**
     * The month's bribeno rows are deleted before either branch, so the online path also clears
     * them locally. In the offline path each entry is written to bribeno with a TP_ADD
     * change_log row keyed by visit date. tour_status is then upserted once, and the draft is
     * cleared.
     */
    private void submitData() {

        if (tourToDos_arr != null && tourToDos_arr.size() > 0) {

            int i;
            DataBaseHelper dbh = new DataBaseHelper(activity);

            String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            SQLiteDatabase db = dbh.getWritableDatabase();
            // This delete runs before either path, so local bribeno rows for the month are also
            // cleared when submitting online.
            String s = "visit_date glob('" + month_to_check + "*')";
            db.delete("bribeno", s, null);
            db.close();
            if (is_tp_online == 1) {
                sendTourPlanToServer();
            } else {
                for (i = 0; i < tourToDos_arr.size(); i++) {
                    db = dbh.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("city", tourToDos_arr.get(i).getCity());
                    cv.put("visit_date", tourToDos_arr.get(i).getVisit_date());
                    cv.put("deviation", "");
                    cv.put("is_approved", "0");
                    cv.put("zone", tourToDos_arr.get(i).getZone());
                    cv.put("date_created", tourToDos_arr.get(i).getDate_created());
                    cv.put("datetime_submitted", dateTime);
                    cv.put("beat_ids", tourToDos_arr.get(i).getBeat_ids());
                    cv.put("beat_names", tourToDos_arr.get(i).getBeat_names());
                    cv.put("work_agenda_id", tourToDos_arr.get(i).getWork_agenda_id());
                    cv.put("work_agenda_name", tourToDos_arr.get(i).getWork_agenda_name());
                    cv.put("camp_id", tourToDos_arr.get(i).getCamp_id());
                    cv.put("camp_name", tourToDos_arr.get(i).getCamp_name());
                    cv.put("firm_ids", tourToDos_arr.get(i).getFirm_ids());
                    cv.put("firm_name", tourToDos_arr.get(i).getFirm_names());
                    cv.put("firm_ids_deviated", tourToDos_arr.get(i).getDeviated_firm_ids());
                    cv.put("accompaniedby_ids", tourToDos_arr.get(i).getAccompanieby_empids());
                    cv.put("other_reason", tourToDos_arr.get(i).getOther_reason());
                    Log.d(">>>>>>>>>>>>", cv.toString());
                    // The per-date delete keeps at most one bribeno row per visit_date.
                    db.delete("bribeno", "visit_date ='" + tourToDos_arr.get(i).getVisit_date() + "'", null);
                    db.insert("bribeno", null, cv);
                    db.close();

                    // The change_log time uses day-month-year order, unlike the yyyy-MM-dd stamps
                    // written elsewhere.
                    String current_date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
                    cv = new ContentValues();

                    cv.put("Action", "TP_ADD");
                    cv.put("Is_Sync", "0");
                    cv.put("Work_id", tourToDos_arr.get(i).getVisit_date());
                    cv.put("dateCreated", current_date);

                    db = dbh.getWritableDatabase();
                    db.insert("change_log", null, cv);
                    db.close();

                    // tour_status is written once, on the first entry; the month comes from that
                    // entry's visit date, and an update that touches no row falls back to an
                    // insert.
                    if (i == 0) {
                        String[] month_year = tourToDos_arr.get(0).getVisit_date().split("-");
                        String tour_month_year = month_year[0] + "-" + month_year[1];
                        cv.clear();
                        cv.put("tour_month", tour_month_year);
                        cv.put("is_submitted", "1");
                        cv.put("is_approved", "0");
                        db = dbh.getWritableDatabase();
                        Log.d("contentValues arr", cv.toString());
                        String where = "tour_month='" + month_to_check + "'";
                        long a = db.update("tour_status", cv, where, null);
                        if (a == 0) {
                            db.insert("tour_status", null, cv);
                        }
                        db.close();
                    }
                }
                // For local submission
                db = dbh.getWritableDatabase();
                db.delete("temp_tour", "visit_date glob('" + month_to_check + "*')", null);
                db.close();

                Toast.makeText(activity, getString(R.string.bribeno_submitted_), Toast.LENGTH_SHORT).show();
                // Leaving right after submitting drops the in-memory lists with the fragment.
                activity.onBackPressed();
            }
        } else
            Toast.makeText(activity, getString(R.string.no_data_to_save), Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the month's entries as a JSON array in the "data" form field together with dbname and
     * key; each entry goes with is_approved "2" and is_online "1".
     */
    private void sendTourPlanToServer() {
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("dbname", dbname));
        pairList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        JSONArray dataArr = new JSONArray();
        try {
            String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            if (tourToDos_arr != null && tourToDos_arr.size() > 0) {
                for (int i = 0; i < tourToDos_arr.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("emp_id", emp_id);
                    jsonObject.put("city", tourToDos_arr.get(i).getCity());
                    jsonObject.put("is_approved", "2");
                    jsonObject.put("visit_date", tourToDos_arr.get(i).getVisit_date());
                    jsonObject.put("submit_date", dateTime);
                    jsonObject.put("created_by", USERID);
                    jsonObject.put("client_ids", tourToDos_arr.get(i).getClient_ids());
                    jsonObject.put("accompaniedby_ids", tourToDos_arr.get(i).getAccompanieby_empids());
                    jsonObject.put("beat_id", tourToDos_arr.get(i).getBeat_ids());
                    jsonObject.put("beat_name", tourToDos_arr.get(i).getBeat_names());
                    jsonObject.put("firm_ids", tourToDos_arr.get(i).getFirm_ids());
                    jsonObject.put("firm_name", tourToDos_arr.get(i).getFirm_names());
                    jsonObject.put("is_online", "1");
                    dataArr.put(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pairList.add(new BasicNameValuePair("data", dataArr.toString()));

        String myurl = LoginActivity.BaseUrl + "mobileappv2/addTourPlanMob/format/json";
        Log.w("TAG", "addTourPlanMob: " + myurl + " " + dataArr);
        // Only an opcode of 1 marks the month submitted in tour_status, clears the draft and goes
        // back; any other reply or a parse error changes nothing and shows no message.
        new AsyncCalls(pairList, myurl, getActivity(), new ApiCallInterface() {
            @Override
            public void OnTaskComplete(String result, int responseCode) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("opcode") == 1) {
                        DataBaseHelper dbh = new DataBaseHelper(activity);
                        SQLiteDatabase db = dbh.getWritableDatabase();

                        ContentValues cv = new ContentValues();
                        // The list is non-empty here because submitData checked it before calling;
                        // the month comes from the first entry's visit date.
                        String[] month_year = tourToDos_arr.get(0).getVisit_date().split("-");
                        String tour_month_year = month_year[0] + "-" + month_year[1];

                        cv.put("tour_month", tour_month_year);
                        cv.put("is_submitted", "1");
                        cv.put("is_approved", "0");
                        Log.d("contentValues arr", cv.toString());
                        String where = "tour_month='" + month_to_check + "'";
                        long a = db.update("tour_status", cv, where, null);

                        if (a == 0) {
                            db.insert("tour_status", null, cv);
                        }
                        db = dbh.getWritableDatabase();
                        db.delete("temp_tour", "visit_date glob('" + month_to_check + "*')", null);
                        db.close();
                        dbh.close();
                        Toast.makeText(activity, getString(R.string.bribeno_submitted_), Toast.LENGTH_SHORT).show();
                        activity.onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100).execute();
    }

    /**
     * Rewrites the month in temp_tour from the in-memory list and marks the month not submitted in
     * tour_status; with an empty list nothing is written and the same success toast appears.
     */
    private void saveDataAsDraft() {
        if (tourToDos_arr != null && tourToDos_arr.size() > 0) {
            int i;
            DataBaseHelper dbh = new DataBaseHelper(activity);
            SQLiteDatabase db = dbh.getWritableDatabase();
            String s = "visit_date glob('" + month_to_check + "*')";
            // Deleting the whole month first lets entries removed in memory disappear from the
            // draft as well.
            db.delete("temp_tour", s, null);
            db.close();
            for (i = 0; i < tourToDos_arr.size(); i++) {

                db = dbh.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("visit_date", tourToDos_arr.get(i).getVisit_date());
                cv.put("city", tourToDos_arr.get(i).getCity());
                cv.put("is_approved", "0");
                cv.put("is_submitted", "0");
                cv.put("date_created", tourToDos_arr.get(i).getDate_created());
                cv.put("zone", tourToDos_arr.get(i).getZone());
                cv.put("accompaniedby_ids", tourToDos_arr.get(i).getAccompanieby_empids());
                cv.put("beat_ids", tourToDos_arr.get(i).getBeat_ids());
                cv.put("beat_names", tourToDos_arr.get(i).getBeat_names());
                cv.put("firm_ids", tourToDos_arr.get(i).getFirm_ids());
                cv.put("firm_name", tourToDos_arr.get(i).getFirm_names());

                cv.put("work_agenda_id", tourToDos_arr.get(i).getWork_agenda_id());
                cv.put("work_agenda_name", tourToDos_arr.get(i).getWork_agenda_name());
                cv.put("camp_id", tourToDos_arr.get(i).getCamp_id());
                cv.put("camp_name", tourToDos_arr.get(i).getCamp_name());
                cv.put("other_reason", tourToDos_arr.get(i).getOther_reason());

                Log.d("contentValues", cv.toString());
                db.insert("temp_tour", null, cv);
                db.close();

                // Written once, on the first entry; an update that touches no row falls back to an
                // insert.
                if (i == 0) {

                    String[] month_year = tourToDos_arr.get(0).getVisit_date().split("-");
                    String tour_month_year = month_year[0] + "-" + month_year[1];
                    cv.clear();
                    cv.put("tour_month", tour_month_year);
                    cv.put("is_submitted", "0");
                    cv.put("is_approved", "0");
                    db = dbh.getWritableDatabase();
                    Log.d("contentValues arr", cv.toString());
                    String where = "tour_month='" + month_to_check + "'";
                    long a = db.update("tour_status", cv, where, null);

                    if (a == 0) {
                        db.insert("tour_status", null, cv);
                    }
                    db.close();
                }
            }
            Toast.makeText(activity, getString(R.string.data_saves_successfully), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, getString(R.string.data_saves_successfully), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the delete request for one date; the local rows and list entries are removed only in
     * OnTaskComplete after a "success" reply.
     */
    private void DeleteTourPlanDate(String date) {
        delete_date = date;
        // Without a network nothing is sent and no message is shown here; openPoup has already
        // checked before confirming.
        if (ConnectionDetector.checkNetworkStatus(getContext())) {
            String myurl = LoginActivity.BaseUrl + "setting/deletetourplanbydate/format/json";
            List<NameValuePair> values = new ArrayList<>();
            values.add(new BasicNameValuePair("dbname", dbname));
            values.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            values.add(new BasicNameValuePair("date", date));
            values.add(new BasicNameValuePair("emp_id", emp_id));
            Log.d("datatodelete", "date " + date);
            asyncCalls = new AsyncCalls(values, myurl, activity, this, ResponseCodes.DELETE_TOUR);
            // On API 11 and later the call runs on the shared thread pool instead of the serial
            // executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }
    }

    /**
     * Handles the reply to the delete request sent by DeleteTourPlanDate; other response codes are
     * ignored.
     */
    @Override
    public void OnTaskComplete(String result, int responseCode) {

        if (responseCode == ResponseCodes.DELETE_TOUR) {
            try {
                Log.d("deleteRes", result);
                JSONObject object = new JSONObject(result);
                // On "success" the date is removed from temp_tour and bribeno and from both
                // lists. Otherwise the server's "msg1" text is shown and nothing changes locally.
                if (object.getString("msg").equalsIgnoreCase("success")) {
                    int index;
                    DataBaseHelper dbh = new DataBaseHelper(activity);
                    SQLiteDatabase db = dbh.getWritableDatabase();
                    Log.d("datatodelete", "Date Delete " + delete_date);
                    db.delete("temp_tour", "visit_date='" + delete_date + "'", null);
                    db.close();
                    db = dbh.getWritableDatabase();
                    db.delete("bribeno", "visit_date='" + delete_date + "'", null);
                    db.close();

                    if (tourToDos_date.contains(delete_date)) {
                        index = tourToDos_date.indexOf(delete_date);
                        if (index != -1) {
                            tourToDos_arr.remove(index);
                            tourToDos_date.remove(index);
                        }
                    }

                    adapterCreateTour.notifyDataSetChanged();
                } else {
                    Helperfunctions.open_alert_dialog(getActivity(), "", object.getString("msg1"));
                }
            } catch (Exception ex) {
                // A reply that cannot be read clears delete_date and shows the network error; the
                // date stays in the plan.
                delete_date = null;
                DataBaseHelper.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
            }
        }
    }

    /**
     * Returns the working days of the month that still have no plan: all dates minus holidays,
     * Pending or Approved leave days and dates saved in temp_tour, with Sundays removed, sorted.
     */
    private List<String> check_blank_dates() {
        List<String> allDatesForMonth = getMonthString_Tour(month_to_check.split("-")[0], month_to_check.split("-")[1]);

        List<String> holiday_arr = new ArrayList<>();
        List<String> leave_arr = new ArrayList<>();
        List<String> workAdded_arr = new ArrayList<>();
        DataBaseHelper dbh = new DataBaseHelper(activity);
        SQLiteDatabase db = dbh.getWritableDatabase();
        Cursor cursor = null;
        String where = " WHERE holiday_date glob('" + month_to_check + "*')";
        cursor = db.rawQuery("Select * from holiday" + where, null);
        if (cursor.moveToFirst()) {
            do {
                holiday_arr.add(cursor.getString(cursor.getColumnIndex("holiday_date")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        db = dbh.getWritableDatabase();
        // Only leave in Pending or Approved status excuses a date.
        cursor = db.rawQuery("SELECT * FROM login_today_status WHERE date glob('" + month_to_check + "*') AND (leave_status=='Pending' OR leave_status=='Approved')", null);

        if (cursor.moveToFirst()) {
            do {
                leave_arr.add(cursor.getString(cursor.getColumnIndex("date")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        db = dbh.getWritableDatabase();
        // Dates come from the saved draft, not the in-memory lists, so entries not yet saved still
        // count as blank.
        cursor = db.rawQuery("SELECT * FROM temp_tour where visit_date GLOB'" + month_to_check + "*'", null);
        // On a fresh cursor moveToNext goes to the first row, the same as moveToFirst.
        if (cursor.moveToNext()) {
            do {
                workAdded_arr.add(cursor.getString(cursor.getColumnIndex("visit_date")));
            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();
        Set<String> allDatesForMonthSet = new HashSet<>(allDatesForMonth);
        Set<String> holidaySet = new HashSet<>(holiday_arr);
        Set<String> leaveSet = new HashSet<>(leave_arr);
        Set<String> workAddedSet = new HashSet<>(workAdded_arr);
        allDatesForMonthSet.removeAll(holidaySet);
        allDatesForMonthSet.removeAll(leaveSet);
        allDatesForMonthSet.removeAll(workAddedSet);

        // Keep the remaining dates that are not Sundays
        List<String> getSunday = new ArrayList<>();
        for (String date : allDatesForMonthSet) {
            System.out.println(date);
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));
            Log.d("checkDate", c.get(Calendar.DAY_OF_WEEK) + " " + date.split("-")[0] + "-" + date.split("-")[1] + "-" + date.split("-")[2]);
            // DAY_OF_WEEK 1 is Calendar.SUNDAY, so only Sundays are dropped.
            if (c.get(Calendar.DAY_OF_WEEK) != 1) {
                getSunday.add(date);
            }
        }
        // Zero-padded yyyy-MM-dd strings sort in date order.
        Collections.sort(getSunday);
        return getSunday;
    }


    /**
     * Returns one yyyy-MM-dd string per day of the given month; a 30-day month gives 30 strings,
     * with days 1 to 9 padded to "01" to "09"; the month text is used as given.
     */
    public List<String> getMonthString_Tour(String year, String month) {
        List<String> datesStringArray = new ArrayList<>();
        String monthYear = year + "-" + month;
        Calendar mcurrentDate = Calendar.getInstance();

        int given_year = Integer.parseInt(year);
        int given_month = Integer.parseInt(month);

        mcurrentDate.set(given_year, given_month - 1, 1);

        // getActualMaximum accounts for month length and leap years, giving 28 or 29 for February.
        int daysInMonth = mcurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int day = 1; day <= daysInMonth; day++) {
            String date = "";
            if (day < 10) {
                date = monthYear + "-0" + day;
            } else {
                date = monthYear + "-" + day;
            }

            datesStringArray.add(date);
        }
        return datesStringArray;
    }

    /**
     * zone_id must already be a comma-separated list of SQL items such as upper('North'), which is
     * placed inside IN(...); cities come back sorted ascending, without duplicates, nulls or
     * blanks.
     */
    public ArrayList<String> getCityFromZoneTable(Activity activ, String zone_id) {

        ArrayList<String> CityId_arr = new ArrayList<>();
        try {
            String sqlCity = "";
            SQLiteDatabase db;
            Cursor k;

            DataBaseHelper dbhc = new DataBaseHelper(activ);
            sqlCity = "SELECT * From city where upper(zone_name) in(" + zone_id + ") ORDER BY city asc";
            Log.d("zone_id_comma_separated", sqlCity);
            db = dbhc.getReadableDatabase();
            k = db.rawQuery(sqlCity, null);
            if (k.moveToFirst()) {
                do {
                    // contains keeps each city once when it appears in several zone rows.
                    if (!CityId_arr.contains(k.getString(k.getColumnIndex("city"))) && k.getString(k.getColumnIndex("city")) != null && !k.getString(k.getColumnIndex("city")).equals("")) {
                        CityId_arr.add(k.getString(k.getColumnIndex("city")));
                    }
                } while (k.moveToNext());
            }
            k.close();
            db.close();
        } catch (Exception exception) {

        }
        return CityId_arr;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ProgressDismiss", "destroy");
        // Stops a delete request still in flight so its callback does not reach a destroyed
        // fragment.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for all database, dialog and intent work; it is set before onCreate runs.
        activity = (Activity) context;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying "fromAccomp" are handled, which sets apart the Workingwith result
        // from the leave screen started with request code 1.
        if (resultCode == Activity.RESULT_OK && data.hasExtra("fromAccomp")) {

            String ids = data.getStringExtra("sel_ids");
            Log.d("sel_ids", "sel_ids " + ids);
            TourToDo receivedModel = data.getParcelableExtra("tourToDo");
            // Missing, "0" or "null" ids are stored as "0", meaning no one accompanies.
            if (ids != null && !ids.equals("0") && !ids.equals("null")) {
                receivedModel.setAccompanieby_empids(ids);

            } else
                receivedModel.setAccompanieby_empids("0");

            setDataToOBject(receivedModel);
        }


    }

    /**
     * Builds the agenda spinner rows: a placeholder with id 0, then one row per object in the
     * work_agenda_reason JSON array, read from its "id" and "work_agenda" keys; a parse error
     * stops at the rows read so far.
     */
    private ArrayList<WorkAgendaPojo> getWorkAgendaList() {
        ArrayList<WorkAgendaPojo> list = new ArrayList<>();
        list.add(new WorkAgendaPojo(0, "Select work agenda"));
        try {
            JSONArray work_agenda = new JSONArray(work_agenda_reason);
            if (work_agenda.length() > 0) {
                for (int i = 0; i < work_agenda.length(); i++) {
                    list.add(new WorkAgendaPojo(work_agenda.getJSONObject(i).getInt("id"), work_agenda.getJSONObject(i).getString("work_agenda")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds the campaign spinner rows: a placeholder with id "0", then active campaigns whose
     * from and to dates include today.
     */
    private ArrayList<CampaignModel> getCampaignList() {
        ArrayList<CampaignModel> list = new ArrayList<>();
        CampaignModel campaignModelFirst = new CampaignModel();
        campaignModelFirst.setServerId("0");
        campaignModelFirst.setObjective("Select Campaign");
        list.add(campaignModelFirst);

        DataBaseHelper dbh = new DataBaseHelper(getContext());
        SQLiteDatabase db = dbh.getWritableDatabase();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // The string comparison orders dates correctly because both sides use zero-padded
        // yyyy-MM-dd.
        Cursor cursor = db.rawQuery("SELECT * FROM campaign WHERE is_active = 1 AND from_date <= '" + currentDate + "' AND to_date >= '" + currentDate + "'", null);

        if (cursor.moveToFirst()) {
            do {
                String serverId = cursor.getString(cursor.getColumnIndex("server_id"));
                String objective = cursor.getString(cursor.getColumnIndex("objective"));
                CampaignModel campaignModel = new CampaignModel();
                campaignModel.setServerId(serverId);
                campaignModel.setObjective(objective);
                list.add(campaignModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        dbh.close();

        return list;
    }

}
