package com.belnonia.fragments;
import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.PelvoLor.FirmOffline.AddBulkVisitToFirmOffline;
import com.PelvoLor.FirmOffline.AddBulkVisitToFirmV2;
import com.adapter.CampaignModel;
import com.belnonia.R;
import com.belnonia.WorkAgendaPojo;
import com.belnonia.inchargelotus.ViewAllIncharges;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;
import com.belnonia.DataBaseHelper;
import com.belnonia.ServiceHandler;
import com.belnonia.servicecalls.RetrofitService;
import com.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.appcompat.app.AlertDialog;
import com.TalviNex.Apply_leave;
import com.Melvero.Helperfunctions;
import com.belnonia.Cal_adapter;
import java.lang.reflect.Field;
import java.text.ParseException;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.MainActivityDrawer;
import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import com.belnonia.beats.BeatActivity;
import com.belnonia.firm_selection.FirmSelectionActivity;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import com.belnonia.MainAppClass;
import android.database.DatabaseUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import com.belnonia.ConnectionDetector;
import android.os.AsyncTask;
import android.os.Build;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.widget.BaseAdapter;

/**
 * Calendar view of one employee's tour plan for the month in month. The month comes from the
 * server or the local tables, together with holidays, leaves and back-date visits.
 *
 * Calendar screen for the tour plan. Tapping a day opens a view, deviation or add flow depending
 * on the month's approval state, whether a plan exists for that day, and how the day compares with
 * today.
 *
 * Calendar of the monthly tour plan. It prompts to create or submit the plan for the current month
 * and for later months.
 *
 * Fragment holding the tour-plan dialogs. Both dialogs build their checkboxes at run time and find
 * them again by sequential view ids.
 */
public class Promptive_bribeno extends Fragment {

    /**
     * Next free view id after the last zone or city checkbox numbered from 500 up. Each dialog
     * that builds such checkboxes resets it to 500, and its OK handler walks ids from 500 up to
     * this value with findViewById, so the ids must stay consecutive and must stay below the
     * 1000-based city ids counted by checkboxid22.
     */
    int checkboxid;
    /**
     * Rebuilt by fetchTourPlanOnline and initTourPlan around the shared month Calendar;
     * refreshCalendar and the reload methods call setItems and notifyDataSetChanged on whichever
     * instance is stored here at that moment.
     */
    public calAdapter adapter;
    TextView title;
    GridView gridview;
    GridView gridview2;
    /**
     * city holds the SQL list of upper('zone') terms that getCities puts into its IN clause. cc
     * holds the chosen city names joined by commas, later stored as a row's city or deviation and
     * passed to BeatActivity and FirmSelectionActivity. deviatedcity holds only the chosen cities
     * that were not already in the day's plan.
     */
    StringBuilder city, cc, deviatedcity;
    /**
     * Set once any city is found checked in a city dialog; the OK handlers test it before saving
     * or moving on to the beat or firm step.
     */
    boolean citySelected = false;
    /**
     * Holiday dates as yyyy-MM-dd strings, the same form the grid cells and the tap handler build,
     * so plain contains checks match them.
     */
    ArrayList<String> dateArray_Holiday = new ArrayList<>();
    /**
     * Maps a yyyy-MM-dd date to its leave status text such as Pending or Approved. The adapter
     * colours the leave dot from this map, and a date can be in it without being in
     * dateArray_Leave.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    Spinner mLocationSpn;
    /**
     * Visit date to numeric is_approved, filled alongside the tour lists with Integer.parseInt,
     * which throws on a null or non-numeric status and so aborts the surrounding reload.
     */
    HashMap<String, Integer> map;
    /**
     * dateArray_Leave lists dates counted as leave days; a date in it makes a tap on an unplanned
     * day skip the add-or-other dialog and go straight to the zone picker. city_arrList holds the
     * cities already set for the date in updatetourplan.
     */
    ArrayList<String> city_arrList, dateArray_Leave;
    /**
     * City name to its checked state, keyed by the checkbox label. It keeps selections while the
     * search filter rebuilds the checkbox list, and it is what popup_for_after_dates_add_visit
     * reads when the city list is confirmed.
     */
    HashMap<String, Boolean> hashMap_citySelected;
    /**
     * The zone and city dialog opened by popup_for_after_dates_add_visit. It lives in a field
     * because nextProcess and the beat result handler close it later, after an activity round
     * trip.
     */
    Dialog dialog;
    /**
     * Cities treated as the day's deviation, joined by commas: newly chosen ones first, then the
     * ones already planned. checkDeviatedCityInStartWork splits it again on commas.
     */
    String cityForDeviation = "";
    ImageView previous, next;
    /**
     * is_submitted_m and is_approved_m hold the status of one month; both empty means no
     * tour_status row was found, which triggers the "not created" prompt, and is_approved_m "0"
     * blocks day taps. month_to_check is the shown month as yyyy-MM, used to write tour_status and
     * to select rows for temp_tour.
     */
    String city_selected_head_office, is_submitted_m, is_approved_m, DBNAME, ZONEID, USERID, EMPID, month_to_check;
    private Button Create_tour_btn;
    /**
     * action is "addtour" or "deviation" and decides what nextProcess writes. currDate is today as
     * yyyy-MM-dd, refreshed before the date comparisons that use it.
     */
    String action, currDate;
    /**
     * checkboxid22 is the next free id for city checkboxes, which getCities numbers from 1000. The
     * int flags here come from preferences in onResume, where 1 means the feature is on.
     */
    int is_back_date_visit_enabled, is_gopal, checkboxid22 = 1000, is_incharge_hospital_enabled, deviation_approval_required;
    /**
     * is_tour_with_client picks the client-wise create screen in MoveToNext;
     * is_tour_with_accompaniedby shows the companions option in the day dialog.
     */
    int is_tour_with_client, is_tour_with_accompaniedby;
    public Calendar month;
    View rootView;
    /**
     * startWorkData is set in pop_city_from_tour_table to today's start-work type, compared with
     * "HO". work_agenda_reason holds a JSON array of work agendas from preferences, parsed by
     * getWorkAgendaList.
     */
    String startWorkData = "", work_agenda_reason;
    String term_Doctors = "Doctor";
    /**
     * tourToDos_date and tourToDos_arr are parallel: index i of the date list belongs to element i
     * of the row list, which is how the tap handler finds a day's row with indexOf. They hold rows
     * of every month in bribeno, not only the shown one. days_week labels the header grid.
     */
    ArrayList<String> tourToDos_date, strings_date_back, strings_date_back_dead_line, days_week;
    ArrayList<TourToDo> tourToDos_arr;
    /**
     * Request code 501, the same literal passed with the Workingwith intent in openpoptoshowdata.
     */
    final int ACCOMP = 501;

    /**
     * Campaigns behind the campaign spinner. Index 0 is the "Select Campaign" placeholder from
     * getCampaignList, so spinner positions index straight into this list.
     */
    ArrayList<CampaignModel> mCampaignList = new ArrayList<>();
    /**
     * Work agendas behind the agenda spinner, with the id 0 placeholder at index 0 from
     * getWorkAgendaList.
     */
    ArrayList<WorkAgendaPojo> workAgendaPojos = new ArrayList<>();
    /**
     * Current agenda, camp and firm choices. "0" and "" mean nothing chosen; a grid tap resets
     * them, then fills them from the tapped day's bribeno row or from the spinners, and
     * nextProcess writes them back into the row.
     */
    String selectWorkAgendaId = "0", selectWorkAgendaName = "", selectCampId = "0", selectCampName = "", selectFirmIds = "0", selectFirmIdsDeviated = "0",
            selectFirmName = "";
    /**
     * Feature flags read in onResume. is_tp_online chooses server or local loading; beat_flag
     * sends city choices through BeatActivity; is_tour_with_firm adds FirmSelectionActivity;
     * is_percos and bribeno_with_work_agenda show the agenda and campaign pickers; the two
     * firm-offline flags choose the firm visit screen.
     */
    int is_tp_online = 0, is_firm_offline = 0, is_firm_visit_offline = 0, beat_flag = 0, is_percos = 0, bribeno_with_work_agenda = 0, is_tour_with_firm = 0;
    private static final String TAG = "PromptiveLog";
    LinearLayout holidayLay;
    /**
     * Read in onResume; together with is_incharge_hospital_enabled it allows the hospital visit
     * option in the day dialog.
     */
    int is_lotus;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public Promptive_bribeno() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("=============", "Promptive_bribeno");
    }

    /**
     * Receives the result of FirmSelectionActivity, launched by selectFirmForTour. The chosen
     * firms come back as "ids" and "name", the beat choice is passed through, and all of it goes
     * to nextProcess with the date; a cancelled result does nothing.
     */
    ActivityResultLauncher<Intent> someActivityResultClient = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        String datee = intent.getStringExtra("date");
                        String selectBeatId = intent.getStringExtra("selectBeatId");
                        String selectBeatName = intent.getStringExtra("selectBeatName");
                        String ids = intent.getStringExtra("ids");
                        String name = intent.getStringExtra("name");

                        // The firm ids and name fill nextProcess's firm parameters; cc and action
                        // are still the values set when the city dialog was confirmed.
                        nextProcess(selectBeatId, selectBeatName, ids, name, datee);


                    }

                }
            });
    /**
     * Receives BeatActivity results from two callers. pop_city_from_tour_table sends an isVisit
     * extra, and the result is routed to a visit screen; popup_for_after_dates_add_visit sends
     * none, and the result continues creating the plan or the deviation.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String selectBeatId = data.getStringExtra("selectBeatId");
                        String selectBeatName = data.getStringExtra("selectBeatName");
                        if (data.hasExtra("isVisit")) {
                            String cit = data.getStringExtra("city");
                            String cityn = data.getStringExtra("city_nor");
                            String datee = data.getStringExtra("selectdate");
                            // Codes put by pop_city_from_tour_table: 1 firm visits, 2 hospital
                            // visits, 3 beat list, any other value the plain add-visit screen.
                            int isvisit = data.getIntExtra("isVisit", 0);
                            if (isvisit == 1) {
                                Log.w("firm_flag", is_firm_offline + " " + is_firm_visit_offline);
                                Fragment fragment = new AddBulkVisitToFirm();
                                Bundle args = new Bundle();
                                args.putString("city", cit);
                                args.putString("city_nor", cityn);
                                args.putString("selectdate", datee);
                                args.putString("selectBeatId", selectBeatId);
                                // Both offline flags pick AddBulkVisitToFirmOffline,
                                // is_firm_offline alone picks AddBulkVisitToFirmV2, and otherwise
                                // the AddBulkVisitToFirm default stays. The choice is made after
                                // args is filled, so the same Bundle goes to whichever fragment
                                // wins.
                                if (is_firm_offline == 1 && is_firm_visit_offline == 1) {
                                    fragment = new AddBulkVisitToFirmOffline();
                                } else if (is_firm_offline == 1) {
                                    fragment = new AddBulkVisitToFirmV2();
                                }
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // add rather than replace keeps the calendar fragment alive
                                // underneath, and the "ptour" back stack entry returns to it.
                                fragmentTransaction.add(R.id.frame, fragment).addToBackStack("ptour").commit();


                            } else if (isvisit == 2) {
                                // Closes the zone and city dialog if it is still open before
                                // leaving for the hospital list.
                                if (dialog != null) dialog.dismiss();
                                Intent intent1 = new Intent(getActivity(), ViewAllIncharges.class);
                                intent1.putExtra("fromVisits", true);
                                intent1.putExtra("city", cit);
                                intent1.putExtra("city_nor", cityn);
                                intent1.putExtra("selectdate", datee);
                                intent1.putExtra("selectBeatId", selectBeatId);
                                getActivity().startActivity(intent1);
                            } else if (isvisit == 3) {
                                Fragment fragment = new Beat_list();
                                Bundle args = new Bundle();
                                args.putString("city", cit);
                                args.putString("city_nor", cityn);
                                args.putString("selectdate", datee);
                                args.putString("selectBeatId", selectBeatId);
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.add(R.id.frame, fragment).addToBackStack("ptour").commit();
                            } else {
                                Fragment fragment = new Calendar_add_visit();
                                Bundle args = new Bundle();
                                args.putString("city", cit);
                                args.putString("city_nor", cityn);
                                args.putString("selectdate", datee);
                                args.putString("selectBeatId", selectBeatId);
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.add(R.id.frame, fragment).addToBackStack("ptour").commit();
                            }
                        } else {


                            // No isVisit extra means the beat was chosen while creating a plan.
                            // With is_tour_with_firm the flow goes on to the firm picker using cc,
                            // which was filled before BeatActivity was launched; otherwise the
                            // plan or deviation is saved right away with no firms.
                            if (is_tour_with_firm == 1) {
                                String datee = data.getStringExtra("date");
                                selectFirmForTour(datee, cc.toString(), selectBeatId, selectBeatName);
                            } else {
                                String datee = data.getStringExtra("date");
                                nextProcess(selectBeatId, selectBeatName, "", "", datee);
                            }
                        }
                    }
                }
            });


    @Override
    public void onResume() {
        super.onResume();

        // Preferences are read on every resume, so flag changes made elsewhere apply when the user
        // comes back; missing keys fall back to 0, empty strings or null.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", MODE_PRIVATE);
        city_selected_head_office = prefs.getString("city", "");
        is_back_date_visit_enabled = prefs.getInt("is_back_date_visit_enabled", 0);
        is_tour_with_client = prefs.getInt("is_tour_with_client", 0);
        is_tour_with_accompaniedby = prefs.getInt("is_tour_with_accompaniedby", 0);
        is_incharge_hospital_enabled = prefs.getInt("is_incharge_hospital_enabled", 0);
        deviation_approval_required = prefs.getInt("deviation_approval_required", 0);
        is_gopal = prefs.getInt("is_gopal", 0);
        is_tp_online = prefs.getInt("is_tp_online", 0);
        is_firm_offline = prefs.getInt("is_firm_offline", 0);
        is_firm_visit_offline = prefs.getInt("is_firm_visit_offline", 0);
        beat_flag = prefs.getInt("beat_flag", 0);
        is_percos = prefs.getInt("is_percos", 0);
        bribeno_with_work_agenda = prefs.getInt("bribeno_with_work_agenda", 0);
        is_tour_with_firm = prefs.getInt("is_tour_with_firm", 0);
        work_agenda_reason = prefs.getString("work_agenda_reason", "");
        term_Doctors = prefs.getString("Doctors", "Doctor");
        DBNAME = prefs.getString("dbname", null);
        USERID = prefs.getString("userId", null);
        EMPID = prefs.getString("empID", null);
        ZONEID = prefs.getString("Zone", null);
        Log.d(TAG, "onResume: deviation_approval_required " + deviation_approval_required);
        Log.w(TAG, "onResume: " + is_tour_with_client + " " + is_tour_with_accompaniedby);
        is_lotus = prefs.getInt("is_lotus", 0);
        // Rebuilds the options menu so onCreateOptionsMenu adds the list-view item.
        getActivity().supportInvalidateOptionsMenu();
        // The shown month restarts at the current month on every resume, whatever month was shown
        // before leaving.
        month = Calendar.getInstance();
        // Flag 0 tells the online path to check the current month's status after loading.
        if (is_tp_online == 1) {
            fetchTourPlanOnline(0);
        } else {
            initTourPlan();
        }
    }


    /**
     * Loads the shown month from the server into the local bribeno table and the in-memory
     * lists, then rebuilds the adapter chosen by operationflag.
     */
    private void fetchTourPlanOnline(final int operationflag)
    {
        // The server takes a 1-based month, so Calendar's 0-based value is raised by one.
        int month_m=month.get(Calendar.MONTH) + 1;
        int year_m=month.get(Calendar.YEAR);

        // calAdapter's constructor sets day 1 on this same Calendar object, which refreshDays
        // needs to place the first day of the month in the right column.
        adapter = new calAdapter(getActivity(), month);

        int month_int = month.get(Calendar.MONTH) + 1;
        int year = month.get(Calendar.YEAR);

        // Zero-pads the month so it matches stored yyyy-MM values: month 3 gives "-03", month 11
        // gives "-11".
        if (month_int < 10) {
            month_to_check = year + "-0" + month_int;

        } else {
            month_to_check = year + "-" + month_int;

        }


        // Shown for the whole request; both callbacks dismiss it.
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

        // enqueue runs the request off the main thread and delivers both callbacks back on it, so
        // they may touch views directly.
        Call<String> call = RetrofitService.getInstance().getService().fetchTourPlanEmp(param);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


                try {
                    // A null body, as on an HTTP error, makes this constructor throw; the outer
                    // catch swallows it, nothing is reloaded, and the progress dialog is still
                    // dismissed below.
                    JSONObject jsonObject = new JSONObject(response.body());

                    Log.w("======",""+jsonObject.toString());
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());

                    // opcode above 0 marks success. Otherwise the lists and flags keep their old
                    // values and only the redraw step further down runs.
                    if (jsonObject.getInt("opcode")>0) {

                        JSONObject jsonObjectdata = jsonObject.getJSONObject("data");

                        // Both arrays are required; if either key is missing getJSONArray throws
                        // and the whole response is dropped.
                        JSONArray jsonArrayholiday = jsonObjectdata.getJSONArray("holiday");
                        JSONArray jsonArrayleave = jsonObjectdata.getJSONArray("leave");


                        // Back-date visits are processed only inside this branch, so with numRows
                        // at 0 the back-date lists from a previous load stay as they were.
                        if (jsonObject.getInt("numRows") > 0) {
                            JSONArray tourplanarray = jsonObjectdata.getJSONArray("tourplan");
                            JSONArray db_array = jsonObjectdata.getJSONArray("back_date_visit");
                            is_approved_m = "";   // no plan until a row of this month is read
                            is_submitted_m = "";

                            for (int i = 0; i < tourplanarray.length(); i++) {

                                // a row that fails is logged and skipped
                                try {
                                    JSONObject jsonObjectone = tourplanarray.getJSONObject(i);
                                    String city = jsonObjectone.getString("city");
                                    String deviation = jsonObjectone.getString("deviation");
                                    String visit_date = jsonObjectone.getString("visit_date");
                                    String deviation_reason = jsonObjectone.getString("deviation_reason");
                                    String date_created = jsonObjectone.getString("date_created");
                                    String is_approved = jsonObjectone.getString("is_approved");
                                    String submit_date = jsonObjectone.getString("submit_date");
                                    String other_reason = jsonObjectone.getString("other_notes");
                                    String client_ids = jsonObjectone.getString("client_ids");
                                    String deviated_client_ids = jsonObjectone.getString("deviated_client_ids");
                                    String dev_reason = jsonObjectone.getString("deviated_client_reason");
                                    String skipped_ids = jsonObjectone.getString("skipped_ids_json");
                                    String skippedids = jsonObjectone.getString("skipped_clientids");

                                    // Empty id lists are stored as "0", the value the tap handlers
                                    // treat as no selection.
                                    if (client_ids == null) {
                                        client_ids = "0";
                                    }
                                    if (client_ids.equalsIgnoreCase("")){
                                        client_ids = "0";
                                    }

                                    if (deviated_client_ids == null) {
                                        deviated_client_ids = "0";
                                    }
                                    if (deviated_client_ids.equalsIgnoreCase("")){
                                        deviated_client_ids = "0";
                                    }

                                    if (skippedids == null) {
                                        skipped_ids = "0";
                                    }
                                    if (skippedids.equalsIgnoreCase("")){
                                        skippedids = "0";
                                    }


                                    // Server statuses -1, 2 and 3 are stored locally as "0", the
                                    // value at which a grid tap only shows the "not approved"
                                    // alert. is_approved_m below takes this mapped value.
                                    if (is_approved.equalsIgnoreCase("-1")||is_approved.equalsIgnoreCase("2")||is_approved.equalsIgnoreCase("3")) {
                                        is_approved="0";
                                    }

                                    String[] month_date=visit_date.split("-");
                                    String visit_date_forquery=month_date[0]+"-"+month_date[1];


                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("city", city);
                                    contentValues.put("deviation", deviation);
                                    contentValues.put("reason_for_deviation", deviation_reason);
                                    contentValues.put("visit_date", visit_date);
                                    contentValues.put("date_created", date_created);
                                    contentValues.put("datetime_submitted", submit_date);
                                    contentValues.put("client_ids", client_ids);
                                    contentValues.put("client_ids_deviated", deviated_client_ids);
                                    contentValues.put("client_deviation_reason", dev_reason);
                                    contentValues.put("other_reason", other_reason);
                                    contentValues.put("skipped_ids", skippedids);
                                    contentValues.put("skipped_ids_json", skipped_ids);
                                    contentValues.put("is_approved", is_approved);
                                    contentValues.put("accompaniedby_ids", jsonObjectone.optString("accompaniedby_ids", "0"));
                                    Log.w(">>>>>>>>> is_approved ", "" + is_approved);
                                    contentValues.put("is_deviation_approved", jsonObjectone.getInt("is_deviation_approved"));

                                    SQLiteDatabase db_count = dataBaseHelper.getWritableDatabase();
                                    // Upsert keyed on visit_date: update first and insert only
                                    // when no row matched, so reloading a month does not duplicate
                                    // its rows.
                                    int count = db_count.update("bribeno", contentValues, "visit_date=?", new String[]{visit_date});

                                    if (count == 0) {
                                        db_count.insert("bribeno", null, contentValues);

                                    }

                                    contentValues.clear();

                                    // The database is opened and closed once per row.
                                    db_count.close();




                                    // is_submitted_m comes from the raw server value, not the
                                    // mapped one: -1 or 3 give "0" and anything else "1", so raw
                                    // "2" gives submitted "1" with approved "0". Each row
                                    // overwrites both month flags, so the last row read decides
                                    // them.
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

                                    is_approved_m = is_approved;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                            // Back-date lists are rebuilt only when the feature is on. Dates that
                            // Utils.checkDeadLine accepts also go to the deadline list, for which
                            // the tap handler shows the deadline alert instead of opening the day.
                            if (is_back_date_visit_enabled == 1) {

                                strings_date_back = new ArrayList<>();
                                strings_date_back_dead_line = new ArrayList<>();

                                for (int i = 0; i < db_array.length(); i++) {
                                    JSONObject db_array_obj = db_array.getJSONObject(i);
                                    String visit_date = db_array_obj.getString("visit_date");
                                    int emp_id = db_array_obj.getInt("emp_id");
                                    String dead_line = db_array_obj.getString("deadline");

                                    strings_date_back.add(visit_date);
                                    if (Utils.checkDeadLine(dead_line))
                                    {
                                        strings_date_back_dead_line.add(visit_date);
                                    }

                                }


                            }


                        }
                            // Holidays and leaves are rebuilt on every successful response,
                            // whether or not the month has plan rows.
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
                                // Single-day leaves, full or half, mark only from_date.
                                if (type.equals("FULLDAY")) {
                                    dateArray_Leave.add(jsonObjectonearray.getString("from_date"));
                                    hashMap.put(jsonObjectonearray.getString("from_date"), jsonObjectonearray.getString("status"));
                                } else if (type.equals("HALFDAY")) {
                                    dateArray_Leave.add(jsonObjectonearray.getString("from_date"));
                                    hashMap.put(jsonObjectonearray.getString("from_date"), jsonObjectonearray.getString("status"));
                                } else if (type.equals("MULTIPLE")) {

                                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                    Date date1 = myFormat.parse(jsonObjectonearray.getString("from_date"));
                                    Date date2 = myFormat.parse(jsonObjectonearray.getString("to_date"));
                                    long diff = date2.getTime() - date1.getTime();
                                    long diff_days = Math.round(diff / (24 * 60 * 60 * 1000.0));
                                    Date dateFrom = myFormat.parse(jsonObjectonearray.getString("from_date"));
                                    String inputDateStr = "";
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(dateFrom);
                                    int diff_days_int = (int) diff_days;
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

                        // tour_status is written only when the month has plan rows; with none the
                        // flags are cleared in the else branch so the "not created" prompt
                        // applies.
                        if (jsonObject.getInt("numRows") > 0) {
                            // the month's status, which the list view (Calendar_view_tour) reads
                            if (is_submitted_m != null) {
                                ContentValues status = new ContentValues();
                                status.put("tour_month", month_to_check);
                                status.put("is_submitted", is_submitted_m);
                                status.put("is_approved", is_approved_m);
                                SQLiteDatabase db_status = dataBaseHelper.getWritableDatabase();
                                // Upsert keyed on tour_month, so one status row per month is kept.
                                if (db_status.update("tour_status", status, "tour_month=?", new String[]{month_to_check}) == 0)
                                    db_status.insert("tour_status", null, status);
                                db_status.close();
                            }

                            // A month not yet submitted is mirrored into temp_tour by
                            // CopyDatatoTempTour, which reads month_to_check set at the top of
                            // this method.
                            if ("0".equals(is_submitted_m)) {
                                CopyDatatoTempTour();

                            }


                        }
                        else
                        {
                            is_approved_m="";
                            is_submitted_m="";
                        }

                    }



                    try {

                        // Every flag redraws the grid; flag 0 checks the current month's status,
                        // flags 1 and 2 the shown month's when it is the current or a later month.
                        initOnlineAdapter(operationflag);
                        // Flags 1 and 2 come from the next and previous arrows and take the same
                        // steps; flag 0 has already had its status check inside initOnlineAdapter.
                        if(operationflag==1){

                            int month_m=month.get(Calendar.MONTH) + 1;
                            int year_m=month.get(Calendar.YEAR);

                            String month_local_data;

                            if (month_m < 10) {
                                month_local_data = year_m + "-0" + month_m;

                            } else {
                                month_local_data = year_m + "-" + month_m;

                            }

                            // Formatting today as yyyy-MM and parsing both strings gives
                            // first-of-month Dates, so the comparison ignores the day.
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


                // Dismissed after everything above, including when a JSON error was swallowed.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // On failure nothing else runs: the lists and flags keep their old values and the
                // adapter built at the top is not attached to the grid.
                progressDialog.dismiss();
            }
        });

    }



    private void initTourPlan() {

        int month_int, year;
        // The title is set first, so the month shows even if the table reads below fail.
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
            // GLOB with a trailing * matches any tour_month starting with yyyy-MM. If several rows
            // match, the loop leaves the last row's values.
            sb3.append("SELECT * FROM tour_status WHERE tour_month GLOB'").append(month_to_check).append("*'");

            String selectQuery = sb3.toString();
            Log.d("tourstatus", selectQuery);
            Cursor cursor = db_read.rawQuery(selectQuery, null);
            // Cleared first so a month without a status row reads as not created.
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


            // With back-date visits on, the label is shown and the back-date lists are built from
            // the local table. The lists are replaced only when the table has rows, so an empty
            // table keeps whatever lists existed, null at first, which every reader checks.
            if (is_back_date_visit_enabled == 1) {

                TextView back_datevisits = rootView.findViewById(R.id.back_date_visits);

                back_datevisits.setVisibility(View.VISIBLE);

                Cursor db_array = db_read.rawQuery("SELECT * FROM back_date_visit", null);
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
            Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        // Loads holidays, leaves and plan rows, attaches the adapter, then checks the current
        // month's status.
        fetchdataall();

    }

    /**
     * Inflation errors are ignored, so the screen works without the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            getActivity().getMenuInflater().inflate(R.menu.for_cal, menu);
        } catch (Exception e) {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the list-view item is handled here; every other item goes to the default handling.
        if (item.getItemId() != R.id.listview) {
            return super.onOptionsItemSelected(item);
        }

        // switch to the list view of the shown month
        int month_int = month.get(Calendar.MONTH) + 1;
        int year = month.get(Calendar.YEAR);
        String date_month = month_int < 10 ? year + "-0" + month_int : year + "-" + month_int;

        // Switches to the list form of the same month. replace removes this calendar from the
        // container, and "addvisit" on the back stack brings it back.
        Fragment fragment = new Calendar_view_tour();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("date_month", date_month);
        bundle.putString("impropt", "yes");
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.frame, fragment).addToBackStack("addvisit").commit();
        return true;
    }
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {
		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.calander_new_design, container, false);

		Log.w("tourToDos ", "onCreateView");

		// Keeps this instance and its fields across configuration changes instead of recreating
		// it.
		setRetainInstance(true);
		gridview2 = (GridView) rootView.findViewById(R.id.gridview2);
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		Create_tour_btn = (Button) rootView.findViewById(R.id.create_tour) ;
		// Labels start on Sunday, matching calAdapter, whose first column is Sunday because
		// FIRST_DAY_OF_WEEK is 0.
		days_week = new ArrayList<String>();

		days_week.add("SUN");
		days_week.add("MON");
		days_week.add("TUE");
		days_week.add("WED");
		days_week.add("THU");
		days_week.add("FRI");
		days_week.add("SAT");
		Cal_adapter weekadapter = new Cal_adapter(getActivity(),days_week);
		gridview2.setAdapter(weekadapter);
		title = (TextView) rootView.findViewById(R.id.title);
		previous  = (ImageView) rootView.findViewById(R.id.previous);
		next = (ImageView) rootView.findViewById(R.id.next);
		
		holidayLay = (LinearLayout) rootView.findViewById(R.id.holidayLay);
		
		Create_tour_btn.setVisibility(View.VISIBLE);


		Create_tour_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured when the button is pressed and compared with the picked month.
				String current_month_year = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
				int year_x,month_x,day;

				Calendar cal = Calendar.getInstance();
				year_x = cal.get(Calendar.YEAR);
				month_x = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DATE);

				DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
						new DatePickerDialog.OnDateSetListener() {
							// Only the first onDateSet call acts; a repeated callback from the
							// same dialog is ignored.
							int handled = 0;

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
												  int dayOfMonth) {
								if (handled==0){
									handled = 1;
									// DatePicker months are 0-based; after adding one the value is
									// zero-padded to yyyy-MM.
									monthOfYear = monthOfYear + 1;
									String selected_month;
									if (monthOfYear<10){
										selected_month = (year + "-0" + (monthOfYear));
									}else {
										selected_month = (year + "-" + (monthOfYear));
									}

									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM",
											Locale.ENGLISH);
									try {
										Date date1 = sdf.parse(current_month_year);
										Date date2 = sdf.parse(selected_month);
										// A month before the current one only gets the toast. The
										// current or a later month goes to check_status, which
										// shows the month if it was submitted and otherwise opens
										// the create screen. An unparseable month is ignored.
										if (date1.after(date2)){
											Toast.makeText(getActivity(),getString(R.string.tour_already_approved),Toast.LENGTH_LONG).show();
										}else if (date1.equals(date2)){
											check_status(selected_month);
										}else if (date1.before(date2)){
											check_status(selected_month);

										}
									}catch (java.text.ParseException e){
									}
								}

							}
						}, year_x, month_x, day);

				// hide the day spinner so that only month and year can be picked
				try {
					// Looks up the dialog's DatePicker and its day spinner by field name through
					// reflection. If the names differ on a platform, nothing is hidden, and any
					// exception is swallowed, so the day spinner simply stays.
					Field[] datePickerDialogFields = datePicker.getClass().getDeclaredFields();
					for (Field datePickerDialogField : datePickerDialogFields) {
						if (datePickerDialogField.getName().equals("mDatePicker")) {
							datePickerDialogField.setAccessible(true);
							DatePicker datePickerFields = (DatePicker) datePickerDialogField.get(datePicker);
							Field datePickerField = null;
							Field[] datePickerFields2 = datePickerDialogField.getType().getDeclaredFields();
							for (Field datePickerField2 : datePickerFields2) {
								if ("mDaySpinner".equals(datePickerField2.getName())) {
									datePickerField = datePickerField2;
									datePickerField.setAccessible(true);
									Object dayPicker = datePickerField.get(datePickerFields);
									((View) dayPicker).setVisibility(View.GONE);
								}
							}
						}
					}
				}
				catch (Exception ex) {
				}
				// Spinner mode without the calendar view, so with the day spinner gone only month
				// and year remain.
				datePicker.getDatePicker().setCalendarViewShown(false);
				datePicker.getDatePicker().setSpinnersShown(true);


				datePicker.show();

			}
		});

		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// At January it wraps to December of the previous year on day 1; otherwise only
				// the month goes down. The day was already set to 1 by calAdapter, so the month
				// change does not roll over into another month.
				if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
				} else {
					month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
				}
				// Redraws the existing adapter for the new month first; the loaders below then
				// rebuild the data.
				refreshCalendar();
				if (is_tp_online ==1){
					// Online mode reloads from the server with flag 2; local mode checks the new
					// month's status with switchToPrevious.
					fetchTourPlanOnline(2);
				}else {
					switchToPrevious();
				}


			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// At December it wraps to January of the next year on day 1; otherwise the month
				// goes up by one.
				if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) + 1), month.getActualMinimum(Calendar.MONTH), 1);
				} else {
					month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);

				}
				refreshCalendar();


				if (is_tp_online ==1){
					// Online mode reloads with flag 1; local mode checks the new month with
					// switchToNext.
					fetchTourPlanOnline(1);
				}else {
					switchToNext();
				}




			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {

				//clear all ids
				selectWorkAgendaId = "0";
				selectWorkAgendaName = "";
				selectCampId = "0";
				selectCampName = "";
				selectFirmIds = "0";
				selectFirmIdsDeviated = "0";
				selectFirmName = "";

				// The day number comes from the tapped cell's text. A blank leading cell has "",
				// which gives a date ending in "-"; parsing it throws ParseException, caught at
				// the end, so such taps do nothing unless the month is in the not-approved state.
				TextView date = (TextView)v.findViewById(R.id.date);

				int month_x = (month.get(Calendar.MONTH)+1);
				String monthset= "";
				if (month_x < 10){
					monthset = "0"+month_x;
				}else {
					monthset = ""+month_x;}
				String day = date.getText().toString();
				if (day.length() == 1) {
					day = "0" + day;
				}
				// Built as yyyy-MM-dd, so day 5 of month 3 ends in "-03-05", the form stored in
				// bribeno and in the date lists.
				final String dateSelected= (month.get(Calendar.YEAR)+"-"+monthset+"-"+day);
				Log.w("tourToDos",""+dateSelected);

				try {

					// Status "0" means the month waits for approval, or was mapped to "0" from the
					// server. The tap then only shows the alert, plus a button listing the day's
					// doctors when its client_ids are set, and the return skips all other
					// handling.
					if (is_approved_m.equalsIgnoreCase("0")){
						try {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getString(R.string.tour_not_approved));
							builder.setMessage(getString(R.string.tour_submited_not_approved));
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							if(tourToDos_date!=null && tourToDos_date.contains(dateSelected) && tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids()!=null &&
									!tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids().equalsIgnoreCase("") &&
									!tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids().equalsIgnoreCase("0")){
								builder.setNeutralButton("View Doctors Selected", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Checked again on click, because a reload can replace the
										// lists while the alert is open.
										if(tourToDos_date == null || !tourToDos_date.contains(dateSelected)){

											Toast.makeText(getActivity(), "No records found for selected date", Toast.LENGTH_LONG).show();
										}else{
											Intent intent = new Intent(getActivity(), ViewSelectedClientsTourPlan.class);
											intent.putExtra("client_ids",tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids());
											intent.putExtra("deviated_ids","0");
											// Request code 2000; onActivityResult acts only on
											// results carrying the fromAccomp extra.
											startActivityForResult(intent, 2000);
										}
									}
								});
							}
							
							builder.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						return;
					}
					// Refreshed on each tap so a screen left open past midnight compares against
					// the new day.
					currDate = new SimpleDateFormat("yyyy-MM-dd",
							Locale.ENGLISH).format(new Date());
					Log.w("tourToDos", "" + tourToDos_date.contains(dateSelected));
					// The day has a plan row, which is read for its cities, beats, companions,
					// agenda, camp and firms. Without a row the else branch offers to create one.
					if(tourToDos_date.contains(dateSelected)){

						DataBaseHelper db = new DataBaseHelper(getActivity());
						SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
						// Each row for the date is processed in turn, so more than one row for a
						// date can open more than one dialog.
						Cursor cursor = sqLiteDatabase.rawQuery("SELECT id,city,deviation,accompaniedby_ids,deviation_accompaniedby_ids,is_deviation_approved," +
								"beat_ids,beat_names,deviation_beat_ids,deviation_beat_names, work_agenda_id,work_agenda_name,camp_id,camp_name, firm_ids, firm_ids_deviated, firm_name  " +
								" FROM bribeno WHERE visit_date='"+dateSelected+"'",null);

						if(cursor.moveToFirst()){

							do{

								String deviation,city;
								String beat_ids,beat_names,deviation_beat_ids,deviation_beat_names;
								String work_agenda_id = "0",work_agenda_name = "",camp_id = "0",camp_name = "";
								String deviation_accompaniedby_ids,accompanied_ids;

								deviation = cursor.getString(cursor.getColumnIndex("deviation"));
								city = cursor.getString(cursor.getColumnIndex("city"));

								int is_deviationAproved = cursor.getInt(cursor.getColumnIndex("is_deviation_approved"));

								accompanied_ids = cursor.getString(cursor.getColumnIndex("accompaniedby_ids"));
								deviation_accompaniedby_ids = cursor.getString(cursor.getColumnIndex("deviation_accompaniedby_ids"));

								beat_ids = cursor.getString(cursor.getColumnIndex("beat_ids"));
								beat_names = cursor.getString(cursor.getColumnIndex("beat_names"));
								deviation_beat_ids = cursor.getString(cursor.getColumnIndex("deviation_beat_ids"));
								deviation_beat_names = cursor.getString(cursor.getColumnIndex("deviation_beat_names"));

								String firm_ids = cursor.getString(cursor.getColumnIndex("firm_ids"));
								String firm_ids_deviated = cursor.getString(cursor.getColumnIndex("firm_ids_deviated"));
								String firm_name = cursor.getString(cursor.getColumnIndex("firm_name"));

								//get work agenda, camp name, camp ids
								work_agenda_id = cursor.getString(cursor.getColumnIndex("work_agenda_id"));
								work_agenda_name = cursor.getString(cursor.getColumnIndex("work_agenda_name"));
								camp_id = cursor.getString(cursor.getColumnIndex("camp_id"));
								camp_name = cursor.getString(cursor.getColumnIndex("camp_name"));

								// Empty ids become "0" and empty names "", the "nothing chosen"
								// values that nextProcess writes back.
								if(work_agenda_id==null || work_agenda_id.equals("") || work_agenda_id.equals("0")) {
									work_agenda_id = "0";
								} if(work_agenda_name==null || work_agenda_name.equals("")) {
									work_agenda_name = "";
								} if(camp_id==null || camp_id.equals("") || camp_id.equals("0")) {
									camp_id = "0";
								} if(camp_name==null || camp_name.equals("")) {
									camp_name = "";
								} if(firm_ids==null || firm_ids.equals(""))
									firm_ids = "0";
								if(firm_ids_deviated==null || firm_ids_deviated.equals(""))
									firm_ids_deviated = "0";
								if(firm_name==null || firm_name.equals(""))
									firm_name = "";

								// Copied into the fields so a later deviation saved by nextProcess
								// keeps the day's agenda, camp and firms unless the user changes
								// them.
								selectWorkAgendaId = work_agenda_id;
								selectWorkAgendaName = work_agenda_name;
								selectCampId = camp_id;
								selectCampName = camp_name;
								selectFirmIds = firm_ids;
								selectFirmIdsDeviated = firm_ids_deviated;
								selectFirmName = firm_name;
								String deviatedAccomp;
								// Deviation companions win when set and not "0"; otherwise the
								// planned ones are used, and with neither the value is "0".
								// Planned "12" with deviation "0" gives "12".
								if ((accompanied_ids==null) || accompanied_ids.equalsIgnoreCase("")){
									accompanied_ids= null;
								}
								if ((deviation_accompaniedby_ids==null) || deviation_accompaniedby_ids.equalsIgnoreCase("") || deviation_accompaniedby_ids.equalsIgnoreCase("0"))
									deviatedAccomp = accompanied_ids;
								else
									deviatedAccomp = deviation_accompaniedby_ids;

								if(deviatedAccomp==null)
									deviatedAccomp="0";

								// Both dates parse to midnight, so the comparison is by whole day.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
										Locale.ENGLISH);

								Date date1 = sdf.parse(currDate);
								Date date2 = sdf.parse(dateSelected);

								if (!date1.after(date2)){
									// today or a later date

									if(deviation!=null && !deviation.equalsIgnoreCase("") ){
										// checkDeviation returns false only when approval is
										// required and the status is 2, pending.
										boolean isDeviationApproved = checkDeviation(is_deviationAproved);
										Log.d("PromptiveLog", "onItemClick: isDeviationApproved "+isDeviationApproved + " city "+city);
										// Status 3 is handled as a refusal before the pending
										// check: with a planned city the day opens with its
										// original plan instead of the deviation, and without one
										// only the refusal alert shows.
										if (is_deviationAproved == 3){
											Log.d("PromptiveLog", "onItemClick: deviation denied");
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
											alertDialog.setTitle(getString(R.string.deviation_request_denied));
											alertDialog.setMessage(getString(R.string.deviation_denied_msg));
											alertDialog.setCancelable(false);
											alertDialog.setPositiveButton(R.string.ok,
													(dialog, which) -> {
														dialog.cancel();
													});
											if((city != null) && !(city.equalsIgnoreCase("")|(city.equalsIgnoreCase("null")))) {
												openpoptoshowdata(dateSelected,true,city,deviatedAccomp,beat_ids,beat_names);
											}else {
												alertDialog.show();
											}

										}else if (!isDeviationApproved){
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
											alertDialog.setTitle(R.string.deviation_not_approved);
											alertDialog.setMessage(getString(R.string.bribeno_deviation_not_approved));
											alertDialog.setCancelable(false);
											alertDialog.setPositiveButton(R.string.ok,
													(dialog, which) -> {
														dialog.cancel();
													});
											alertDialog.show();

										}else {
											// An accepted deviation opens the day with the
											// deviation cities and deviation beats in place of the
											// planned ones.
											openpoptoshowdata(dateSelected,true,deviation,deviatedAccomp,deviation_beat_ids,deviation_beat_names);
										}
									}
									else{
										// Without a deviation the planned city and beats are used.
										openpoptoshowdata(dateSelected,true,city,deviatedAccomp,beat_ids,beat_names);
									}

								}else if(strings_date_back_dead_line!=null && strings_date_back_dead_line.contains(dateSelected)){
									Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.back_visit_deadline));
								}else if(strings_date_back!=null && strings_date_back.contains(dateSelected)){
									if(deviation!=null && !deviation.equalsIgnoreCase(""))
										openpoptoshowdata(dateSelected,true,deviation,deviatedAccomp,deviation_beat_ids,deviation_beat_names);
									else
										openpoptoshowdata(dateSelected,true,city,deviatedAccomp,beat_ids,beat_names);
								}else{
									// show false makes openpoptoshowdata open the visit list
									// read-only or show the "no visit" toast.
									openpoptoshowdata(dateSelected,false,cursor.getString(cursor.getColumnIndex("city")),deviatedAccomp,beat_ids,beat_names);
								}
							}while(cursor.moveToNext());
						}
					}
					else {
						// No plan row for the day; the same day comparison decides whether a new
						// plan may be added.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
								Locale.ENGLISH);

						Date date1 = sdf.parse(currDate);
						Date date2 = sdf.parse(dateSelected);
						// Expired back-date days are refused first; past days without a back-date
						// entry only get a toast. Today, later days and open back-date days get
						// the add dialog.
						if(strings_date_back_dead_line!=null && strings_date_back_dead_line.contains(dateSelected)){
							Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.back_visit_deadline));
						}else if(date1.after(date2) && (strings_date_back == null || !strings_date_back.contains(dateSelected))){

							Toast.makeText(getActivity(), getString(R.string.no_visit_for_date), Toast.LENGTH_LONG).show();
						}else {
							// This local dialog hides the field of the same name; the zone dialog
							// kept in the field is a different one.
							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.popup_leave_or_tour);
							dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

							Button next = (Button) dialog.findViewById(R.id.btnOk);
							Button prev = (Button) dialog.findViewById(R.id.btnCancel);

							TextView headerOfPopUp = (TextView) dialog.findViewById(R.id.Header);

							LinearLayout workAgenAndCampLay = (LinearLayout)dialog.findViewById(R.id.workAgenAndCampLay);
							LinearLayout workAgendaSpnLayout = (LinearLayout) dialog.findViewById(R.id.workAgendaSpnLayout);
							Spinner workAgendaSpn = (Spinner) dialog.findViewById(R.id.workAgendaSpn);

							LinearLayout campSpnLayout = (LinearLayout) dialog.findViewById(R.id.campSpnLayout);
							Spinner campSpn = (Spinner) dialog.findViewById(R.id.campSpn);

							// The work agenda picker is shown for either flag, the campaign picker
							// below only for is_percos.
							if (is_percos == 1  || bribeno_with_work_agenda == 1) {
								 try {
									 workAgendaSpnLayout.setVisibility(View.VISIBLE);

									 // Rebuilt from preferences each time; index 0 is the
									 // placeholder with id 0, which the listener maps to "0" and
									 // "".
									 workAgendaPojos  = getWorkAgendaList();

									 ArrayAdapter<WorkAgendaPojo> dataAdapter = new ArrayAdapter<WorkAgendaPojo>(getActivity(), R.layout.spinner_item, workAgendaPojos);
									 dataAdapter.setDropDownViewResource(R.layout.spinner_item);

									 workAgendaSpn.setAdapter(dataAdapter);


									 workAgendaSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										 @Override
										 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

											 if (position == 0){
												 selectWorkAgendaId = "0";
												 selectWorkAgendaName = "";
											 }   else {
												 selectWorkAgendaId = ""+workAgendaPojos.get(position).getWork_agenda_id();
												 selectWorkAgendaName =  ""+workAgendaPojos.get(position).getWork_agenda();
												 Log.w(">>>>>>>>",selectWorkAgendaId+" "+selectWorkAgendaName);
											 }
										 }

										 @Override
										 public void onNothingSelected(AdapterView<?> parent) {

										 }
									 });
								 }catch (Exception e){
									 e.printStackTrace();
								 }
							} else {
								 workAgendaSpnLayout.setVisibility(View.GONE);
							}

							if (is_percos == 1 ) {
								try {
									campSpnLayout.setVisibility(View.VISIBLE);
									mCampaignList = getCampaignList();
									ArrayAdapter<CampaignModel> dataAdapter = new ArrayAdapter<CampaignModel>(getActivity(), R.layout.spinner_item, mCampaignList);
									dataAdapter.setDropDownViewResource(R.layout.spinner_item);
									campSpn.setAdapter(dataAdapter);

									campSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

											if (position == 0) {
												selectCampId = "0";
												selectCampName = "";
											} else {
												selectCampId = "" + mCampaignList.get(position).getServerId();
												selectCampName = "" + mCampaignList.get(position).getObjective();
												
											}
										}
										@Override
										public void onNothingSelected(AdapterView<?> parent) {
										}
									});

								}catch (Exception e){
									e.printStackTrace();
								}
							}else{
								campSpnLayout.setVisibility(View.GONE);
							}


							// A leave day skips this dialog entirely and goes straight to the zone
							// picker for a new plan, so the agenda and campaign pickers are not
							// shown for it.
							if(dateArray_Leave!=null){
								if(dateArray_Leave.contains(dateSelected)){

									popup_for_after_dates_add_visit(dateSelected,"addtour","nocity");
								}else{
									dialog.show();
									if(dateArray_Holiday!=null){
										if(dateArray_Holiday.contains(dateSelected)){
											Log.d("holiday", getHoliday(dateSelected)+",,"+dateSelected);
											// Holiday days still get the dialog, with the holiday
											// title from getHoliday in the header.
											headerOfPopUp.setText("Public Holiday-"+getHoliday(dateSelected));
										}
									}


								}
							}else{
								// A null leave list shows the dialog as well, so a missing list
								// counts as no leave.
								if(dateArray_Holiday!=null && dateArray_Holiday.contains(dateSelected)){
									Log.d("holiday", getHoliday(dateSelected)+",,"+dateSelected);
									headerOfPopUp.setText("Public Holiday-"+getHoliday(dateSelected));
								}
								dialog.show();
							}

							prev.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});

							final RadioGroup edittxt= (RadioGroup)dialog.findViewById(R.id.radiogroupId);
							final RadioButton addTour = (RadioButton)dialog.findViewById(R.id.addtour);
							RadioButton addLeave = (RadioButton)dialog.findViewById(R.id.addleave);
							// The leave choice is hidden here, leaving add tour and other as the
							// options the user can tick.
							addLeave.setVisibility(View.GONE);

							final RadioButton othertour = (RadioButton)edittxt.findViewById(R.id.othertour);
							final EditText othe_reason = (EditText)edittxt.findViewById(R.id.othe_reason);
							othertour.setVisibility(View.VISIBLE);

							final EditText editreason = (EditText)dialog.findViewById(R.id.edtreason);
							editreason.setVisibility(View.GONE);

							// listening for select radio button from radio group
							edittxt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(RadioGroup group,int checkedId) {
									// get selected radio button
									int radioId = group.getCheckedRadioButtonId();

									//To get the name from radio option for comparison.
									RadioButton Selected_Id = (RadioButton) group.findViewById(radioId);
									// Compared by label text, so the checks depend on the string
									// resources and the literal "Other" matching the button
									// labels.
									String value= Selected_Id.getText().toString();
									Log.w("------>",""+value);

									// if add tour is selected
									if(value.equalsIgnoreCase(getString(R.string.add_bribeno))){
										editreason.setVisibility(View.GONE);
									}  else{
										if(value.equalsIgnoreCase(getString(R.string.add_leave))){
											editreason.setVisibility(View.GONE);
										}
									}
									if(value.equalsIgnoreCase("Other")){

										// if other is selected
										othe_reason.setVisibility(View.VISIBLE);
									}
									else{
										othe_reason.setVisibility(View.GONE);
									}

									// Agenda and campaign pickers stay visible only while add tour
									// is ticked.
									if (is_percos == 1 || bribeno_with_work_agenda == 1) {
										if (group.getCheckedRadioButtonId() == R.id.addtour) {
											workAgenAndCampLay.setVisibility(View.VISIBLE);

										} else {
											workAgenAndCampLay.setVisibility(View.GONE);
										}
									}
								}
							});

							next.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									// Opens Apply_leave for the date with request code 1.
									if(addLeave.isChecked()){
										dialog.cancel();
										final Intent intent =new Intent(getActivity(), Apply_leave.class);
										intent.putExtra("from",true);
										intent.putExtra("date",dateSelected);

										startActivityForResult(intent, 1);
									}
									else if(addTour.isChecked()){

										try {
											// With is_percos, a work agenda must be chosen before
											// adding a tour. The return keeps this dialog open. A
											// campaign is not required, and
											// bribeno_with_work_agenda alone does not enforce
											// this check.
											if ((is_percos == 1 ) &&
												  ( selectWorkAgendaId.equalsIgnoreCase("0"))
												    ){
												DataBaseHelper.open_alert_dialog(getActivity(),"",getString(R.string.select_work_agenda));
												return;
											}
										}catch (Exception e){
											e.printStackTrace();
										}

										dialog.cancel();

										// "nocity" means no city is preselected; action "addtour"
										// makes nextProcess insert a new row once the cities are
										// chosen.
										popup_for_after_dates_add_visit(dateSelected,"addtour","nocity");

									}
									else if(othertour.isChecked()){
										// An empty reason keeps the dialog open with a toast.
										if(othe_reason.getText().toString().equalsIgnoreCase(""))
											Toast.makeText(getActivity(), "Please enter reason", Toast.LENGTH_SHORT).show();
										else { 
											// Saved as a deviation with text "Other"; the dialog
											// closes only after saving.
											addTourPlanOther(othe_reason.getText().toString(), dateSelected);
											dialog.cancel();
										}
									}else{
										Toast.makeText(getActivity(), getString(R.string.please_select_an_oprtion_press_cancel), Toast.LENGTH_SHORT).show();
									}
								}
							});


						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
		return rootView;

	}
    /**
     * Local-mode status check for the month just reached with the next arrow.
     */
    private void switchToNext() {
        // Builds the new month as yyyy-MM, zero-padded like month_to_check.
        int month_no = month.get(Calendar.MONTH) + 1;
        int year_no = month.get(Calendar.YEAR);
        String month_year_status = String.valueOf(year_no) +"-" +
                (month_no<10?"0"+month_no:""+month_no);
        String current_month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        try
        {
            // Formatting and re-parsing puts both Dates at the first of the month at midnight, so
            // equals and before compare whole months. Earlier months only reload their status
            // and show no prompt.
            Date date1 = dateFormat.parse(current_month);
            Date date2 = dateFormat.parse(month_year_status);
            /*if date1 is greater than date2*/
            if (date1.after(date2))
            {
                readMonthStatus(month_year_status);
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

    /**
     * Local-mode status check after the previous arrow, with the same three-way comparison as
     * switchToNext; a parse error is ignored without logging.
     */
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
                readMonthStatus(month_year_status);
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
     * Loads only the month flags, without any prompt, for months before the current one. The GLOB
     * argument is bound; the last matching row wins, and no row leaves both flags "".
     */
    private void readMonthStatus(String month_status) {
        SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM tour_status WHERE tour_month GLOB ?", new String[]{month_status + "*"});
        is_approved_m = "";
        is_submitted_m = "";
        if (c.moveToFirst()) {
            do {
                is_submitted_m = c.getString(c.getColumnIndex("is_submitted"));
                is_approved_m = c.getString(c.getColumnIndex("is_approved"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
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
            // With approval required the deviation starts pending ("2"), which blocks the day in
            // the tap handler until it is approved.
            if (deviation_approval_required == 1)
                contentValues.put("is_deviation_approved","2");
            Log.d("PromptiveLog", "onClick: Add Deviation " + contentValues);
            int rows = db_tp.update("bribeno", contentValues, "visit_date='" + date + "'", null);
            // No row for the date: a new one is inserted with the reason fields, visit date,
            // creation time and is_approved "1".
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
            // change_log dates use dd-MM-yyyy here, while bribeno dates use yyyy-MM-dd.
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
                    // parseInt throws on a null or non-numeric status; the catch below then skips
                    // the adapter refresh.
                    map.put(visit_date, Integer.parseInt(status));
                } while (c.moveToNext());

                if (dateArray_Leave == null) {
                    dateArray_Leave = new ArrayList<>();
                }
                adapter.setItems(tourToDos_date,dateArray_Holiday,dateArray_Leave,hashMap);
                adapter.notifyDataSetChanged();
            }
            c.close();
            db_tp.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns true when approval is not required or the status is 0 or 1, false for status 2, and
     * true for any other value such as 3, which is why callers test 3 first. Required 1 with
     * status 2 gives false; required 0 with status 2 gives true.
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
     * Returns the title of the last holiday row for the date, or "0" when none exists, in which
     * case the header reads "Public Holiday-0".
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
     * Rebuilds holidays and leaves, reads back-date visits and every bribeno row, attaches the
     * adapter and finally runs check_status2 for the current month.
     */
    private void fetchdataall() {
        try {
            SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
            // Fresh lists on each call, so removed holidays and leaves disappear from the grid.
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
                    // HDL, MDL and FDL rows count as leave days and go to both the list and the
                    // status map. Other rows with a leave status other than "" or "0" go only to
                    // the map, so their dot shows without blocking the add dialog.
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
            // The back-date lists are replaced only when the table has rows.
            if (cursor_back.moveToFirst()) {
                strings_date_back = new ArrayList<>();
                strings_date_back_dead_line = new ArrayList<>();
                do {
                    String deadline = cursor_back.getString(cursor_back.getColumnIndex("dead_line"));
                    strings_date_back.add(cursor_back.getString(cursor_back.getColumnIndex("visit_date")));
                    if (Utils.checkDeadLine(deadline)) {
                        strings_date_back_dead_line.add(cursor_back.getString(cursor_back.getColumnIndex("visit_date")));
                    }
                } while (cursor_back.moveToNext());
            }
            cursor_back.close();

            // All months are read, so the date lists cover every stored plan; the grid matches
            // them against the shown month's dates.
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


                // Attached after the items are set, so the first draw already has the data.
                gridview.setAdapter(adapter);
                c.close();
                db.close();
                // The status check uses today's month, not the shown one; after onResume they
                // match because the month was just reset.
                String month_year_status = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
                Log.d("logeed", month_year_status);
                //tour plan status 
                check_status2(month_year_status);
            } else {
                String month_year_status = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
                Log.d("logeed", month_year_status);
                //tour plan status 
                check_status2(month_year_status);
                // The no-rows path runs the status check first too, then shows the grid with
                // holidays and leaves only.
                Toast.makeText(getActivity(), "No tour Plan", Toast.LENGTH_LONG).show();
                if (dateArray_Holiday == null)
                    dateArray_Holiday = new ArrayList<>();
                if (dateArray_Leave == null)
                    dateArray_Leave = new ArrayList<>();
                tourToDos_date = new ArrayList<>();
                adapter.setItems(tourToDos_date,dateArray_Holiday,dateArray_Leave,hashMap);
                adapter.notifyDataSetChanged();
                gridview.setAdapter(adapter);
                c.close();
                db.close();
            }
        } catch (Exception e) {
            // Any failure, including a null status_login, is logged with makelogs and the screen
            // is replaced by MainActivityDrawer.
            e.printStackTrace();
            new DataBaseHelper(getActivity()).makelogs("on calendar checkstatus2 method", e.toString(), getActivity());

            Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            startActivity(new Intent(getActivity(), MainActivityDrawer.class));
        }



    }


    /**
     * Reads the month's flags from tour_status and, when the plan is missing or unsubmitted, shows
     * a non-cancelable prompt to open the create screen. A submitted month shows no prompt.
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
            c.close();
            db.close();
            // tour plan
            if (is_approved_m.equalsIgnoreCase("") && is_submitted_m.equalsIgnoreCase("")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle(R.string.tour_not_created);
                // The message names the shown month from the month field, even though the status
                // was read for month_status.
                alertDialogBuilder.setMessage(getString(R.string.bribeno_for) + " " + DateFormat.format("MMMM yyyy", month) + " " + getString(R.string.bribeno_for_end_string) + " " + DateFormat.format("MMMM yyyy", month) + ".");
                alertDialogBuilder.setPositiveButton(R.string.ok_capital,
                        (arg0, arg1) -> {
                            arg0.cancel();
                            // Only the not-created case sets "onNewFrag" before opening the create
                            // screen.
                            SharedPreferences shared_pref = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = shared_pref.edit();
                            editor.putString("onNewFrag", "onNewFrag");
                            editor.commit();
                            MoveToNext(month_status);
                        });
                alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                        String month_year_status = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
                        // Cancel on the current month steps the calendar back one month through
                        // the previous arrow, which reloads and may prompt again for that month;
                        // for any other month the calendar activity restarts with CLEAR_TOP.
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
            // Failures, such as a null flag read from the table, restart MainActivityDrawer after
            // logging.
            e.printStackTrace();
            new DataBaseHelper(getActivity()).makelogs("on calendar checkstatus2 method", e.toString(), getActivity());
            Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            startActivity(new Intent(getActivity(), MainActivityDrawer.class));

        }
    }


    /**
     * Called from the month picker: a submitted month is shown on the grid, while an unsubmitted
     * month or one without a status row opens the create screen.
     */
    private void check_status(final String month_status) {
        String[] s = month_status.split("-");
        SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
        String selectQuery = "SELECT * FROM tour_status WHERE tour_month GLOB" + "'" + month_status + "*'";
        Cursor c = db.rawQuery(selectQuery, null);
        // Each matching row acts, so more than one status row for the month can trigger more than
        // one navigation.
        if (c.moveToFirst()) {
            do {
                String is_submited = c.getString(c.getColumnIndex("is_submitted"));
                if (is_submited.equalsIgnoreCase("1")) {
                    // Sets the calendar to the month before the picked one and clicks next, so the
                    // normal next-month flow loads and draws the picked month. For "-05", Calendar
                    // month 5 - 2 = 3 is April, and next moves it to May.
                    month.set(Integer.parseInt(s[0]), Integer.parseInt(s[1]) - 2, 1);
                    next.performClick();
                } else {
                    MoveToNext(month_status);
                }
            } while (c.moveToNext());
        } else {
            MoveToNext(month_status);
        }
        c.close();
        db.close();
    }


    /**
     * Opens the create screen for month_status, passed as "month_year": CreateTourClientWise when
     * tours are by client, otherwise CreateTour. replace takes the calendar out of the container.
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


    /**
     * First step of adding a plan or deviation: a zone dialog, then, in the same dialog, the city
     * list from getCities. The confirmed cities go to BeatActivity, the firm picker or
     * nextProcess.
     */
    private void popup_for_after_dates_add_visit(final String date, String action, String extension_city) {

        // "nocity" stands for no preselected city; the split turns it or a real comma list into
        // city_already, used to pre-tick boxes and to find which cities are new.
        if (extension_city == null) {
            extension_city = "nocity";
        }
        // Kept in the field because nextProcess reads it after any activity round trip.
        this.action = action;
        String[] selected_city = extension_city.split(",");
        final ArrayList<String> city_already = new ArrayList<>();
        if (selected_city != null && selected_city.length > 0) {
            for (int i = 0; i < selected_city.length; i++) {
                city_already.add(selected_city[i]);
            }
        }

        // Zone names come comma-separated from preferences; one checkbox is built per entry.
        String zones_name1 = this.getActivity()
                .getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("zones_name", null);
        String[] zones_name = zones_name1.split(",");
        final ArrayList<String> zone_array = new ArrayList<>();
        for (int i = 0; i < zones_name.length; i++) {
            zone_array.add(zones_name[i]);
        }
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
        dialog.getWindow().setLayout(-1, -2);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView header = dialog.findViewById(R.id.Header);
        final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.check_layout);
        String text = getString(R.string.select_zone_add_vist);
        header.setText(text);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                dialog.cancel();
            }
        });


        // Zone checkboxes get consecutive ids starting at 500 so they can be looked up again on OK
        this.checkboxid = 500;
        for (int i2 = 0; i2 < zone_array.size(); i2++) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(zone_array.get(i2));
            checkBox.setId(this.checkboxid);
            this.checkboxid++;
            linearLayout.addView(checkBox);
            if (getResources().getBoolean(R.bool.isTablet)) {
                checkBox.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
                checkBox.setPadding(10, 0, 0, 10);
            }
        }
        if (zone_array.size() > 1) {
            dialog.show();
        } else {
            dialog.show();
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view4) {
                Promptive_bribeno tourPlanForCities;
                Promptive_bribeno tourPlanForZone;
                Promptive_bribeno tourPlan = Promptive_bribeno.this;
                tourPlan.city = new StringBuilder();
                boolean anyChecked = false;
                // Reads the boxes back by id from 500 up to the last one added and quotes each
                // checked zone as upper('name') for the IN clause.
                for (int checkboxid1 = 500; checkboxid1 < Promptive_bribeno.this.checkboxid; checkboxid1++) {
                    CheckBox cb = (CheckBox) dialog.findViewById(checkboxid1);
                    if (cb.isChecked()) {
                        if (Promptive_bribeno.this.city.length() > 0) {
                            Promptive_bribeno.this.city.append(",");
                        }
                        tourPlanForZone = Promptive_bribeno.this;
                        anyChecked = true;
                        tourPlanForZone.city.append("upper('" + cb.getText().toString() + "')");
                    }
                }
                // No zone checked keeps the dialog on zones with a toast.
                if (!anyChecked) {
                    Toast.makeText(Promptive_bribeno.this.getActivity(), Promptive_bribeno.this.getString(R.string.please_selecte_zone), Toast.LENGTH_LONG).show();
                    return;
                }
                ((LinearLayout)dialog.findViewById(R.id.searchlay)).setVisibility(View.VISIBLE);
                EditText searchCity = (EditText)dialog.findViewById(R.id.search);
                searchCity.setVisibility(View.VISIBLE);

                tourPlanForCities = Promptive_bribeno.this;
                // Replaces the zone boxes with city boxes in the same layout; the search row was
                // unhidden just above.
                tourPlanForCities.getCities(tourPlanForCities.city, linearLayout, dialog,city_already,searchCity);
                dialog.show();
                TextView header = dialog.findViewById(R.id.Header);
                header.setText(R.string.select_city_add_visits);
                Button deleteSelection = dialog.findViewById(R.id.btnOk);
                // The OK button gets a new listener, so the next tap acts on cities, not zones.
                deleteSelection.setOnClickListener(view12 -> {

                    cc = new StringBuilder();
                    // Walks the checked state of every city listed since getCities ran, including
                    // cities hidden by the search filter. Entries are removed as they are read, so
                    // after one pass the map holds only boxes toggled afterwards.
                    Iterator<Map.Entry<String, Boolean>> it = hashMap_citySelected.entrySet().iterator();
                    String selectedCitiesForOnline = "";
                    while(it.hasNext()) {
                        Map.Entry<String, Boolean> entry = it.next();
                        System.out.println(entry.getKey() + " = " + entry.getValue());
                        Log.d("KeyValueT", "Tour " + entry.getKey() + " " + entry.getValue());
                        if (hashMap_citySelected.get(entry.getKey())) {
                            // citySelected is only ever set to true here; nothing in this method clears it.
                            citySelected = true;
                            if (cc.length() > 0) {
                                cc.append(",");
                                selectedCitiesForOnline = selectedCitiesForOnline + "," + entry.getKey();
                            } else {
                                selectedCitiesForOnline = selectedCitiesForOnline + entry.getKey();
                            }
                            cc.append(entry.getKey());
                        } else {
                            Log.d("KeyValueT", "else");
                        }

                        it.remove();
                    }

                    if (cc.length() == 0) {
                        Toast.makeText(getActivity(),"Please select city", Toast.LENGTH_SHORT).show();
                    }else {

                        // Cities not already planned form deviatedcity, and cityForDeviation is
                        // those plus the planned ones. Planned "A" with chosen "A,B" gives
                        // deviatedcity "B" and cityForDeviation "B,A".
                        String[] selected_city = selectedCitiesForOnline.split(",");
                        deviatedcity = new StringBuilder();
                        for (int i = 0; i < selected_city.length; i++) {
                            if (!city_already.contains(selected_city[i])) {
                                if (deviatedcity.length() > 0) {
                                    deviatedcity.append(",");

                                }
                                deviatedcity.append(selected_city[i]);

                            }

                        }
                        cityForDeviation = deviatedcity.toString();
                        if (city_already != null && city_already.size() > 0) {
                            String tour_city = TextUtils.join(",", city_already);

                            cityForDeviation = deviatedcity.toString() + "," + tour_city;

                        }
                        // Once the month is approved any change is saved as a deviation, even if
                        // the dialog was opened to add a plan.
                        if (is_approved_m.equalsIgnoreCase("1")) {

                            Promptive_bribeno.this.action = "deviation";
                        }

                        if (citySelected == true) {
                            // With beats on, BeatActivity is asked for a beat; its result returns
                            // through someActivityResultLauncher without an isVisit extra and
                            // continues from there.
                            if (beat_flag == 1) {
                                dialog.cancel();

                                String selectBeatId = "", selectBeatName = "", date_ = date;

                                Intent intent = new Intent(getActivity(), BeatActivity.class);
                                intent.putExtra("selectCity", cc.toString());
                                intent.putExtra("selectBeatId", selectBeatId);
                                intent.putExtra("selectBeatName", selectBeatName);
                                intent.putExtra("date", date_);
                                someActivityResultLauncher.launch(intent);

                            } else if (is_tour_with_firm==1) {
                                // Firm mode without beats goes straight to the firm picker with no
                                // beat.
                                selectFirmForTour(date,cc.toString(),"","");
                            } else {
                                String selectFirmId="", selectFirmName="";
                                String selectBeatId="", selectBeatName="";
                                nextProcess(selectBeatId, selectBeatName, selectFirmId, selectFirmName, date);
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
     * Launches the firm picker for the date and cities; the result arrives in
     * someActivityResultClient, which calls nextProcess.
     */
    private void selectFirmForTour(String date,String city,String beatId,String beatName){
        Intent i = new Intent(getActivity(), FirmSelectionActivity.class);
        i.putExtra("date", date);
        i.putExtra("selectCity", city);
        i.putExtra("selectBeatId", beatId);
        i.putExtra("selectBeatName", beatName);
        someActivityResultClient.launch(i);


    }




    /**
     * Reloads holidays, leaves and all plan rows after a deviation is saved, redraws the grid, and
     * shows the success toast.
     */
    private void TourDeviationProcess(StringBuilder city) {

        DataBaseHelper dbh = new DataBaseHelper(getActivity());
        SQLiteDatabase sdb = dbh.getWritableDatabase();
        String[] city_array = city.toString().split(",");
        String passvalue = "";


        for (int i = 0; i < city_array.length; i++) {
            if (i == 0) {
                passvalue = "upper('" + city_array[i] + "')";

            } else {
                passvalue = passvalue + ",upper('" + city_array[i] + "')";
            }


        }
        // Holidays are rebuilt from scratch, but leave dates below are appended to the existing
        // list, so a date can appear twice; contains checks give the same answer either way.
        dateArray_Holiday = new ArrayList<>();
        Cursor c5 = sdb.rawQuery("SELECT * FROM holiday", null);
        if (c5.moveToFirst()) {
            do {

                dateArray_Holiday.add(c5.getString(c5.getColumnIndex("holiday_date")));
            }
            while (c5.moveToNext());
        }
        c5.close();
        Cursor cursor11 = sdb.rawQuery("Select is_approved,status_login,date,leave_status From login_today_status", null);
        if (cursor11.moveToFirst()) {
            do {
                String status_day = cursor11.getString(cursor11.getColumnIndex("status_login"));
                String leave_approved_status = cursor11.getString(cursor11.getColumnIndex("leave_status"));
                if (status_day.equalsIgnoreCase("HDL") || status_day.equalsIgnoreCase("MDL") || status_day.equalsIgnoreCase("FDL")) {
                    dateArray_Leave.add(cursor11.getString(cursor11.getColumnIndex("date")));
                    hashMap.put(cursor11.getString(cursor11.getColumnIndex("date")), cursor11.getString(cursor11.getColumnIndex("leave_status")));

                } else {
                    if (leave_approved_status != null && !leave_approved_status.equalsIgnoreCase("0") && !leave_approved_status.equalsIgnoreCase("")) {
                        hashMap.put(cursor11.getString(cursor11.getColumnIndex("date")), cursor11.getString(cursor11.getColumnIndex("leave_status")));

                    }
                }
            }
            while (cursor11.moveToNext());
        }
        cursor11.close();

        Cursor cursor = sdb.rawQuery("SELECT * FROM bribeno", null);

        // With an empty bribeno the adapter is left as it was, but the success toast still
        // shows.
        if (cursor.moveToFirst()) {

            tourToDos_arr = new ArrayList<>();
            tourToDos_date = new ArrayList<>();
            map = new HashMap<>();
            do {

                String city_text = cursor.getString(cursor.getColumnIndex("city"));
                String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
                String date_created = cursor.getString(cursor.getColumnIndex("date_created"));
                String deviation_reason = cursor.getString(cursor.getColumnIndex("deviation"));
                String is_approved = cursor.getString(cursor.getColumnIndex("is_approved"));
                int is_deviation_approved = cursor.getInt(cursor.getColumnIndex("is_deviation_approved"));
                TourToDo tourToDo = new TourToDo(city_text, visit_date, date_created, deviation_reason, is_approved);
                tourToDo.setIs_deviation_approved(is_deviation_approved);
                String cl_ids = cursor.getString(cursor.getColumnIndex("client_ids"));
                if(cl_ids==null){
                    tourToDo.setClient_ids("");
                }else {
                    tourToDo.setClient_ids(cl_ids);

                }
                tourToDos_arr.add(tourToDo);
                tourToDos_date.add(visit_date);
                map.put(visit_date, Integer.parseInt(is_approved));

            } while (cursor.moveToNext());


            if (dateArray_Leave == null) {
                dateArray_Leave = new ArrayList<>();
            }
            adapter.setItems(tourToDos_date, dateArray_Holiday, dateArray_Leave,hashMap);

            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter);


        }
        cursor.close();
        sdb.close();
        Toast.makeText(getActivity(),"Tour deviation/city added successfully", Toast.LENGTH_LONG).show();
    }

    private boolean checkDeviatedCityInStartWork(String status_key) {
        SharedPreferences sh = requireContext().getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        String ex_station_text = sh.getString("ex_station", "");
        String city = sh.getString("city", "");
        String ho_cities_list = sh.getString("ho_cities","0");
        ArrayList<String> allStations = new ArrayList<>();
        try {
            // The home city is added only when the head-office string does not already contain it
            // as text.
            if(!ho_cities_list.contains(city)){
                allStations.add(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ho_cities_list != null && !ho_cities_list.equalsIgnoreCase("")) {
            String[] citylist = ho_cities_list.split(",");
            for (int i=0;i<citylist.length;i++){
                // A head-office value of "0" means there are no head-office cities to add.
                if(!ho_cities_list.equalsIgnoreCase("0")) {
                    if (!allStations.contains(citylist[i])) {
                        allStations.add(citylist[i]);
                    }
                }
            }

        }
        String[] dev_arr = cityForDeviation.split(",");
        // For "HO" a deviation city must be in the ex_station list; for "ES" in the home city plus
        // head-office cities; any other type gives false. ex_station "X,Y" with cityForDeviation
        // "B,Y" gives true for "HO".
        List<String> ex_arr = Arrays.asList(ex_station_text.split(","));
        Log.w("cityForDeviation ", cityForDeviation);
        if (status_key.equals("HO")) {
            for (String dev_val : dev_arr) {

                if (ex_arr.contains(dev_val)) {
                    return true;
                }
            }

        } else if (status_key.equals("ES")) {


            for (String dev_val : dev_arr) {
                if (allStations.contains(dev_val)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Action dialog for a day with a plan. city is the work city shown, planned or deviated;
     * accompaniedby_empids feeds the companions screen; beat_id and beatName go to visit creation.
     * With show false no dialog opens: visits are shown read-only or a toast says there are none.
     */
    protected void openpoptoshowdata(String dateSelected, boolean show, String city, String accompaniedby_empids, String beat_id, String beatName) {
        DataBaseHelper dbclass = new DataBaseHelper(getActivity());
        SQLiteDatabase database = dbclass.getReadableDatabase();
        // Any Workoder_today row on the date enables the view and reschedule choice.
        Cursor cursor_anyWork = database.rawQuery("SELECT work_id,client_id " +
                        "FROM Workoder_today " +
                        "WHERE start_date = ?"
                , new String[]{dateSelected});
        boolean isWorkExist = false;

        if (cursor_anyWork.getCount() > 0) {
            isWorkExist = true;
        }
        cursor_anyWork.close();
        database.close();

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_calfragtour_first_locationadd);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final RadioGroup radiogr = (RadioGroup) dialog.findViewById(R.id.radiogroupId);


        RadioButton View_resch_visit = (RadioButton) dialog.findViewById(R.id.view);
        RadioButton add_visit = (RadioButton) dialog.findViewById(R.id.addradio);
        RadioButton add_firm_visit = (RadioButton) dialog.findViewById(R.id.add_firm_visitradio);
        RadioButton add_hospital_visit = (RadioButton) dialog.findViewById(R.id.add_hospital_visitradio);
        RadioButton add_location = (RadioButton) dialog.findViewById(R.id.add_location_radio);
        RadioButton add_leave = (RadioButton) dialog.findViewById(R.id.add_leave);
        RadioButton add_beat = (RadioButton) dialog.findViewById(R.id.add_beat);
        RadioButton add_accompaniedby = (RadioButton) dialog.findViewById(R.id.add_accompaniedby);
        RadioButton view_selected_clients = dialog.findViewById(R.id.view_selected_clients);
        view_selected_clients.setVisibility(View.GONE);
        add_visit.setText(getContext().getString(R.string.add_new_visits_term, term_Doctors));


        // Static switches on MainAppClass gate the firm and hospital options.
        if (MainAppClass.firmTab == 1) {
            add_firm_visit.setVisibility(View.VISIBLE);
        } else {
            add_firm_visit.setVisibility(View.GONE);
        }

        // Hospital visits need one of the two preference flags and the hospital tab switch.
        if (is_incharge_hospital_enabled == 1 ||is_lotus==1) {
            if (MainAppClass.hospitalTab == 1) {
                add_hospital_visit.setVisibility(View.VISIBLE);
            }
        }

        if (is_tour_with_accompaniedby == 1) {
            add_accompaniedby.setVisibility(View.VISIBLE);
        } else {
            add_accompaniedby.setVisibility(View.GONE);
        }

        // Offered only when the day's row has client ids other than "" and "0".
        if (tourToDos_date != null && tourToDos_date.contains(dateSelected)) {
            if (tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids() != null &&
                    !tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids().equalsIgnoreCase("") &&
                    !tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids().equalsIgnoreCase("0")
                    ) {
                view_selected_clients.setVisibility(View.VISIBLE);
            }
        }


        LinearLayout worlAgenLay = (LinearLayout) dialog.findViewById(R.id.workAgenAndCampLay);
        LinearLayout worlAgenSpnLay = (LinearLayout) dialog.findViewById(R.id.workAgendaSpnLayout);
        Spinner workAgendaSpn = (Spinner) dialog.findViewById(R.id.workAgendaSpn);
        LinearLayout campSpnLay = (LinearLayout) dialog.findViewById(R.id.campSpnLayout);
        Spinner campSpn = (Spinner) dialog.findViewById(R.id.campSpn);
        // Here only bribeno_with_work_agenda shows the agenda picker, while is_percos shows the
        // campaign picker.
        if (bribeno_with_work_agenda == 1) {
            try {
                worlAgenSpnLay.setVisibility(View.VISIBLE);
                workAgendaPojos = getWorkAgendaList();

                ArrayAdapter<WorkAgendaPojo> dataAdapter = new ArrayAdapter<WorkAgendaPojo>(
                        getActivity(),R.layout.spinner_item,
                        workAgendaPojos);
                dataAdapter
                        .setDropDownViewResource(R.layout.spinner_item);

                workAgendaSpn.setAdapter(dataAdapter);
                workAgendaSpn
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int position, long id) {
                                if (position == 0) {

                                    selectWorkAgendaId = "0";
                                    selectWorkAgendaName = "";
                                } else {
                                    selectWorkAgendaId = "" + workAgendaPojos.get(position).getWork_agenda_id();
                                    selectWorkAgendaName = "" + workAgendaPojos.get(position).getWork_agenda();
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
            worlAgenSpnLay.setVisibility(View.GONE);
        }
        if (is_percos == 1) {
            try {
                campSpnLay.setVisibility(View.VISIBLE);
                mCampaignList = getCampaignList();
                ArrayAdapter<CampaignModel> dataAdapter = new ArrayAdapter<CampaignModel>(
                        getActivity(),R.layout.spinner_item,
                        mCampaignList);
                dataAdapter
                        .setDropDownViewResource(R.layout.spinner_item);

                campSpn.setAdapter(dataAdapter);
                campSpn
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int position, long id) {
                                if (position == 0) {
                                    selectCampId = "0";
                                    selectCampName = "";
                                } else {
                                    selectCampId = "" + mCampaignList.get(position).getServerId();
                                    selectCampName = "" + mCampaignList.get(position).getObjective();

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
            campSpnLay.setVisibility(View.GONE);
        }


        add_beat.setVisibility(View.GONE);


        // The leave option is always hidden in this dialog
        add_leave.setVisibility(View.GONE);


        final EditText leave_reason = (EditText) dialog.findViewById(R.id.edtreason);
        if (dateArray_Leave != null && dateArray_Leave.contains(dateSelected)) {
            add_leave.setVisibility(View.GONE);
        }


        final TextView header = (TextView) dialog.findViewById(R.id.Header);

        if (dateArray_Holiday != null && dateArray_Holiday.contains(dateSelected)) {
            Log.d("holiday", "" + getHoliday(dateSelected) + "," + "," + dateSelected);
            header.setText("Public Holiday-" + getHoliday(dateSelected));
        }

        radiogr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int id = radioGroup.getCheckedRadioButtonId();
                String strin_id = ((RadioButton) radioGroup.findViewById(id)).getText().toString();
                if (strin_id.equalsIgnoreCase(getString(R.string.add_leave))) {
                    leave_reason.setVisibility(View.GONE);

                } else {
                    leave_reason.setVisibility(View.GONE);
                }
                // Work agenda and campaign pickers only apply to the location option
                if (is_percos == 1||bribeno_with_work_agenda==1) {
                if (id == R.id.add_location_radio) {
                    worlAgenLay.setVisibility(View.VISIBLE);
                } else {
                    worlAgenLay.setVisibility(View.GONE);
                }}

            }
        });

        Button btncancel = (Button) dialog.findViewById(R.id.btnCancel);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

        LinearLayout route_lay = (LinearLayout) dialog.findViewById(R.id.ll);
        TextView cityy = dialog.findViewById(R.id.idtxtcity);

        if (isWorkExist == true) {
            View_resch_visit.setVisibility(View.VISIBLE);

        } else {
            View_resch_visit.setVisibility(View.GONE);
        }

        // In the interactive case the dialog opens with the line naming the day's work city.
        if (show == true) {
            dialog.show();
            route_lay.setVisibility(View.VISIBLE);


            cityy.setText(getString(R.string.your_work_city_for_day)+" " + city);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choices are tested in this order and only the first ticked one acts; with
                    // none ticked a toast asks for a choice.
                    if (View_resch_visit.isChecked()) {
                        Fragment fr = new Calendar_View_visit();
                        Bundle bud = new Bundle();
                        bud.putString("Visit", "view_resch");
                        bud.putString("dateSelected", dateSelected);
                        fr.setArguments(bud);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame, fr).addToBackStack("reschvisit").commit();
                        dialog.dismiss();
                    } else if (view_selected_clients.isChecked()) {
                        Intent intent = new Intent(getActivity(), ViewSelectedClientsTourPlan.class);
                        intent.putExtra("client_ids", tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids());
                        intent.putExtra("deviated_ids", "0");

                        startActivityForResult(intent, 2000);
                        dialog.dismiss();
                    } else if (add_accompaniedby.isChecked()) {
                        dialog.dismiss();
                        // Uses the TourToDo class from com.galvorix, read back with
                        // getParcelableExtra. Workingwith returns it with fromAccomp so
                        // onActivityResult can store the chosen companions for its visit date.
                        com.galvorix.TourToDo tourToDo = new com.galvorix.TourToDo(city, dateSelected, currDate, "", "0", "", "", "", "", "");
                        tourToDo.setAccompanieby_empids(accompaniedby_empids);
                        Intent intent = new Intent(getActivity(), Workingwith.class);
                        intent.putExtra("sel_ids", tourToDo.getAccompanieby_empids());
                        intent.putExtra("sel_names", "");
                        intent.putExtra("sel", "");
                        intent.putExtra("fromCheckin", false);
                        intent.putExtra("tourToDo", tourToDo);
                        startActivityForResult(intent, 501);
                    } else if (add_visit.isChecked()) {
                        Log.d("BackDate", "HERE");
                        if (city != null && !city.equalsIgnoreCase("")) {
                            // Without a city nothing opens, but the dialog still closes.
                            pop_city_from_tour_table(dateSelected, city, beat_id, beatName, false, false, false);
                        }
                        dialog.dismiss();
                    } else if (add_firm_visit.isChecked()) {
                        if (city != null && !city.equalsIgnoreCase("")) {
                            pop_city_from_tour_table(dateSelected, city, beat_id, beatName, false, true, false);
                        }
                        dialog.dismiss();

                    } else if (add_hospital_visit.isChecked()) {
                        if (city != null && !city.equalsIgnoreCase("")) {
                            pop_city_from_tour_table(dateSelected, city, beat_id, beatName, false, false, true);
                        }
                        dialog.dismiss();

                    } else if (add_location.isChecked()) {
                        // Adding a location reopens the zone and city picker with the day's cities
                        // preselected and action "deviation".
                        popup_for_after_dates_add_visit(dateSelected, "deviation", city);
                        dialog.dismiss();
                    } else if (add_leave.isChecked()) {
                        // Leave path: the reason must be non-empty. The leave row is upserted by
                        // the timestamp "date 12:00:00", and its id goes into a LeaveAdded
                        // change_log entry.
                        leave_reason.setVisibility(View.VISIBLE);
                        String leaveReason = leave_reason.getText().toString();
                        if (leaveReason == null) {
                            Toast.makeText(getActivity(), "Please insert reason new", Toast.LENGTH_SHORT).show();
                        } else if (leaveReason.equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Please insert reason new", Toast.LENGTH_SHORT).show();
                        } else {

                            String dateForLogTable = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                            ContentValues value = new ContentValues();
                            value.put("date", dateSelected);
                            value.put("reason", leaveReason);
                            value.put("is_approved", "0");
                            value.put("status_login", "FDL");
                            value.put("from_date", dateSelected);
                            value.put("to_date", dateSelected);
                            value.put("is_start_working", "0");
                            value.put("TimeStampdoitnow", dateForLogTable);
                            value.put("TimeStamp", dateSelected + " " + "12:00:00");
                            value.put("is_login", "1");
                            ContentValues valuesWork = new ContentValues();

                            DataBaseHelper dbclass = new DataBaseHelper(getActivity());
                            SQLiteDatabase database = dbclass.getWritableDatabase();

                            // Update first; if no row had that timestamp a new one is inserted and
                            // its row id used as Work_id, otherwise the existing row's id is
                            // looked up.
                            int count_update = database.update("login_today_status", value, "TimeStamp = ?", new String[]{dateSelected + " " + "12:00:00"});
                            if (count_update == 0) {
                                long work_id = database.insert("login_today_status", null, value);
                                valuesWork.put("Work_id", work_id);
                            } else {
                                Cursor cursor_sink = database.rawQuery("SELECT id from login_today_status " +
                                        "where TimeStamp = ?", new String[]{dateSelected + " " + "12:00:00"});

                                if (cursor_sink.moveToFirst()) {
                                    do {
                                        String id = cursor_sink.getString(cursor_sink.getColumnIndex("id"));
                                        valuesWork.put("Work_id", id);
                                    } while (cursor_sink.moveToNext());
                                }


                            }

                            valuesWork.put("Action", "LeaveAdded");
                            valuesWork.put("Is_Sync", "0");
                            String dateCre = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());

                            valuesWork.put("dateCreated", dateCre);


                            database.insert("change_log", null, valuesWork);
                            database.close();
                            // Reload so the new leave dot shows on the grid.
                            fetchdataall();

                            dialog.cancel();
                        }

                    } else if (add_beat.isChecked()) {
                        dialog.cancel();
                        pop_city_from_tour_table(dateSelected, city, beat_id, beatName, true, false, false);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_select_an_oprtion_press_cancel), Toast.LENGTH_LONG).show();
                    }

                }
            });

        } else {
            // Read-only: with visits the list opens in "seeonly" mode, replacing the calendar;
            // without any only the toast shows.
            if (isWorkExist == true) {
                Fragment fr = new Calendar_View_visit();
                Bundle bud = new Bundle();
                bud.putString("Visit", "seeonly");
                bud.putString("dateSelected", dateSelected);
                fr.setArguments(bud);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fr).addToBackStack("reschvisit").commit();


            } else {
                Toast.makeText(getActivity(), getString(R.string.no_visit_for_date), Toast.LENGTH_LONG).show();
            }

        }
    }
	/**
	 * Shows a zone picker, then a city picker for the chosen zones, and saves the chosen cities
	 * to the tour plan of the selected date.
	 * @param dateSelected Calendar date selected for the tour action.
	 * @param cityStr Comma-separated cities already set for that date.
	 * @param zoneStr Not used here.
	 */
	protected void updatetourplan(final String dateSelected, String cityStr,String zoneStr) {
		boolean status = ConnectionDetector.checkNetworkStatus(getActivity());
		SharedPreferences settings = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		String zone_names = settings.getString("zones_name", null);
		 final String[] zone_name_arr=zone_names.split(",");
         final String[] city_arr=cityStr.split(",");

		// The date's current cities, used to pre-tick city boxes.
		city_arrList = new ArrayList<String>();
		 if (city_arr != null && city_arr.length > 0) {
		 	for (int cityIndex = 0; cityIndex < city_arr.length; cityIndex++) {
				 city_arrList.add(city_arr[cityIndex]);
			 }
		 }
		final List<String> zone_name_arrList = new ArrayList<String>();
		 for (int zoneIndex = 0; zoneIndex < zone_name_arr.length; zoneIndex++) {
			 zone_name_arrList.add(zone_name_arr[zoneIndex]);
		 }
		final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if(status) {
			dialog.show();
		}else{
			dialog.show();
		}

		Button okButton = (Button) dialog.findViewById(R.id.btnOk);
		Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
		final LinearLayout ln = (LinearLayout) dialog.findViewById(R.id.check_layout);
		TextView dialog_header = (TextView) dialog.findViewById(R.id.Header);
		dialog_header.setText("Select zone to add location");

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
					public void onClick(View v) {
						dialog.cancel();

					}
				});

		// ############ using checkbox ###################

		 checkboxid = 500;
		// Zone boxes take ids from 500 upward, read back by the OK handler.
		for (int a = 0; a < zone_name_arrList.size(); a++) {
			CheckBox cb = new CheckBox(getActivity());
			cb.setText(zone_name_arrList.get(a));
			cb.setId(checkboxid);
			checkboxid++;

			ln.addView(cb);
			if (getResources().getBoolean(R.bool.isTablet)) {
				cb.setTextSize(getResources().getDimension(
						R.dimen.card_view_text_size));
				cb.setPadding(10, 0, 0, 10);
			}
		}
		// ########### when clicked on submit button of popup ...

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each zone is quoted with DatabaseUtils.sqlEscapeString, which wraps it in single
				// quotes and doubles inner ones, before it goes into the IN clause.
				city = new StringBuilder();
				
				for (int i = 500; i < checkboxid; i++) {
					CheckBox chk = (CheckBox) dialog.findViewById(i);
					if (chk.isChecked()) {
						if (city.length() > 0)
							city.append(",");
						city.append("upper(" + DatabaseUtils.sqlEscapeString(chk.getText().toString()) + ")");
					}

				}
					
				// ########################### for city checkbox
				// filter implementation..

					dialog.findViewById(R.id.searchlay).setVisibility(View.VISIBLE);
					EditText citySearch = (EditText) dialog.findViewById(R.id.search);
					citySearch.setVisibility(View.VISIBLE);
					// Swaps the zone boxes for city boxes numbered from 1000.
					getCities(city, ln, dialog, city_arrList, citySearch);

				// ############# this dialog is called for show city list

				dialog.show();
					TextView dialog_header = (TextView) dialog
							.findViewById(R.id.Header);
					dialog_header.setText(R.string.select_city_add_deviation);
					final Button okButton = (Button) dialog
							.findViewById(R.id.btnOk);

					// Replaces the zone handler, so the next OK reads cities.
					okButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							cc = new StringBuilder();

							// Reads only the city boxes currently in the layout, ids 1000 up to
							// checkboxid22, so cities hidden by the search filter are not read.
							for (int i = 1000; i < checkboxid22; i++) {
								CheckBox chk = (CheckBox) dialog
										.findViewById(i);
								if (chk.isChecked()) {
									citySelected = true;
									if (cc.length() > 0)
										cc.append(",");
									cc.append(chk.getText().toString());
								}
							}
							if(citySelected) {
								DataBaseHelper dbhelper = new DataBaseHelper(
										getActivity());
								SQLiteDatabase db = dbhelper.getWritableDatabase();
								ContentValues cv = new ContentValues();

								cv.put("city", cc.toString());
								// Only an existing row is updated; a date without a row stays
								// unchanged, yet the TP_UPDATE entry and the toast still follow.
								db.update("bribeno", cv,
										"visit_date=?",
										new String[]{dateSelected});
								dialog.dismiss();

								cv.clear();
								cv.put("Action", "TP_UPDATE");
								cv.put("Is_Sync", "0");
								cv.put("Work_id", dateSelected);
								cv.put("dateCreated", Utils.getDateTime());
								db.insert("change_log", null, cv);
								db.close();

								Toast.makeText(getActivity(), getString(R.string.tour_updated),
										Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(getActivity(),getString(R.string.please_select_an_oprtion_press_cancel),
										Toast.LENGTH_LONG).show();
							}
						}
					});

				}
			});

	}

	/**
	 * Lets the user pick cities of the tour plan and opens the visit screen that matches the flags.
	 * @param dateSelected Calendar date selected for the tour action.
	 * @param cityStr Cities available for the tour workflow.
	 * @param beatId Beat identifier selected from the beat plan screen.
	 * @param beatName Beat name selected from the beat plan screen.
	 * @param to_beat Flag indicating whether the tour-plan action should continue to beat planning.
	 * @param to_frirm Flag indicating whether the tour-plan action should continue to firm visits.
	 * @param to_hospital Flag indicating whether the tour-plan action should continue to hospital visits.
	 */
	protected void pop_city_from_tour_table(final String dateSelected, String cityStr, final String beatId, final String beatName, final boolean to_beat, final boolean to_frirm, final boolean to_hospital) {
		Log.d("FirmsVisit","Firms "+to_frirm);
		Log.d("city ---->","city "+cityStr);

		// The trimmed list builds the checkboxes; the untrimmed split below is what the start-work
		// check walks.
		List<String> items = new ArrayList<String>(Arrays.asList(cityStr.split("\\s*,\\s*")));

		final String[] city = cityStr.split(",");

		// In this mode visits can be added only for today, and with an "HO" start the list is cut
		// to today's start-work city; no match shows a prompt and stops.
		if(is_gopal==1) {
			String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
			DataBaseHelper dbHelper = new DataBaseHelper(requireContext());
			// The helper's result is split on commas: the first part is the start-work type, the
			// second its city.
			String[] startWorkDataNew = dbHelper.getTodayStartWorkData(today).split(",");
			startWorkData = startWorkDataNew[0];
			String startWorkDataCity = startWorkDataNew[1];

			if (!dateSelected.equals(today)) {
				popupToChangeSatrtWorkCity("Can't create visit for future date.");
				return;
			}

			if (startWorkData.equals("HO")) {
				boolean match = false;
				// Cities "A,B" with start city "B" keep only B; with start city "C" none match and
				// the prompt shows.
				for (int i = 0; i < city.length; i++) {
					String loc = city[i];
					if (loc.trim().equalsIgnoreCase(startWorkDataCity.trim()))
						match = true;
					else
						items.remove(loc);
				}
				if(!match){
					popupToChangeSatrtWorkCity("Kindly change your start work location type.");
					return;
				}
			}

		}

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();

		Button okButton = (Button) dialog.findViewById(R.id.btnOk);
		Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
		final LinearLayout ln = (LinearLayout) dialog
				.findViewById(R.id.check_layout);
		TextView dialog_header = (TextView) dialog.findViewById(R.id.Header);
		dialog_header.setText(R.string.select_city_add_visits);

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		// ############ using checkbox ###################

		checkboxid = 500;
		// One box from id 500 for each listed city.
		for (int a = 0; a < items.size(); a++) {

			CheckBox cb = new CheckBox(getActivity());
			cb.setText(items.get(a));
			cb.setId(checkboxid);
			checkboxid++;
			ln.addView(cb);

			if (getResources().getBoolean(R.bool.isTablet)) {
				cb.setTextSize(getResources().getDimension(
						R.dimen.card_view_text_size));
				cb.setPadding(10, 0, 0, 10);
			}

		}

		// ########### when clicked on submit button of popup ...
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds two lists in step: SQL terms like upper('A') and plain names like "A".
				// Both stay null when nothing is ticked, and then OK does nothing.
				String citysUpperValue = null;
				String citysValue= null;
				for (int i = 500; i < checkboxid; i++) {
					CheckBox chk = (CheckBox) dialog.findViewById(i);
					if (chk.isChecked()) {
						String selectedCity="upper(" + DatabaseUtils.sqlEscapeString(chk.getText().toString())
								+ ")";
						if (citysUpperValue==null){
							citysUpperValue=selectedCity;
							citysValue=chk.getText().toString();
						} else {
							citysUpperValue+=","+selectedCity;
							citysValue += "," + chk.getText().toString();
						}
					}
				}
				// Stored even when nothing was ticked, leaving null.
				cityForDeviation = citysUpperValue;
				if (citysUpperValue != null) {
					// With beats on, the visit type travels to BeatActivity as isVisit, and
					// someActivityResultLauncher opens the screen after the beat is chosen.
					// Without beats the screens below open directly with the same arguments minus
					// the beat id.
					if(beat_flag==1){
						Intent intent = new Intent(getActivity(), BeatActivity.class);
						intent.putExtra("selectCity",citysValue);
						intent.putExtra("selectBeatId",beatId);
						intent.putExtra("selectBeatName",beatName);
						intent.putExtra("city", citysUpperValue);
						intent.putExtra("city_nor", citysValue);
						intent.putExtra("selectdate", dateSelected);
						if (to_frirm)
							intent.putExtra("isVisit", 1);
						else if (to_hospital)
							intent.putExtra("isVisit", 2);
						else if (to_beat)
							intent.putExtra("isVisit", 3);
						else
							intent.putExtra("isVisit", 0);
						someActivityResultLauncher.launch(intent);
						dialog.dismiss();

					}else if(to_frirm) {
						Log.d("FirmsVisit","Firms if"+to_frirm);
						Bundle args = new Bundle();
						args.putString("city", citysUpperValue);
						args.putString("city_nor", citysValue);
						args.putString("selectdate", dateSelected);

						Fragment fragment = new AddBulkVisitToFirm();
						Log.d("is_firm",is_firm_offline+" "+is_firm_visit_offline);

						// Same firm screen choice as in the beat result handler: both offline
						// flags, is_firm_offline alone, or neither.
						if (is_firm_offline==1 && is_firm_visit_offline==1){
							fragment = new AddBulkVisitToFirmOffline();
						} else if (is_firm_offline==1){
							fragment = new AddBulkVisitToFirmV2();
						}
						fragment.setArguments(args);
						getActivity().getSupportFragmentManager().beginTransaction()
								.add(R.id.frame, fragment).addToBackStack("ptour")
								.commit();
						dialog.dismiss();

					} else if (to_hospital) {
						dialog.dismiss();
						Intent i = new Intent(getActivity(), ViewAllIncharges.class);
						i.putExtra("fromVisits",true);
						i.putExtra("city", citysUpperValue);
						i.putExtra("city_nor", citysValue);
						i.putExtra("selectdate", dateSelected);
						getActivity().startActivity(i);
					}
					else if (to_beat) {
						Bundle args = new Bundle();
						args.putString("city", citysUpperValue);
						args.putString("city_nor", citysValue);
						args.putString("selectdate", dateSelected);
						Fragment fragment = new Beat_list();
						fragment.setArguments(args);

						getActivity().getSupportFragmentManager()
								.beginTransaction().add(R.id.frame, fragment)
								.addToBackStack("ptour").commit();
						dialog.dismiss();
					} else {
						Bundle args = new Bundle();
						args.putString("city", citysUpperValue);
						args.putString("city_nor", citysValue);
						args.putString("selectdate", dateSelected);
						Fragment fragment = new Calendar_add_visit();
						fragment.setArguments(args);

						getActivity().getSupportFragmentManager()
								.beginTransaction().add(R.id.frame, fragment)
								.addToBackStack("ptour").commit();
						dialog.dismiss();
					}
				}
			}
		});

	}

	/**
	 * Recomputes the day cells for the shared month on the existing adapter and updates the title;
	 * the data lists are reloaded separately by the callers.
	 */
	public void refreshCalendar() {
		TextView title = (TextView) rootView.findViewById(R.id.title);

		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		title.setText(DateFormat.format("MMMM yyyy", month));
	}

	/**
	 * Fills the dialog layout with one checkbox per distinct city in the chosen zones, pre-ticks
	 * city_already, and wires the search box. Checked state is kept in hashMap_citySelected by
	 * city name so it survives filtering.
	 */
	protected void getCities(StringBuilder stringBuilder,final LinearLayout ln,final Dialog dialog,final ArrayList<String> city_already,EditText citySearch) {

		// from dialog check box selection Keep track (hash all checkbox)
		hashMap_citySelected= new HashMap<>();

		// Removes the zone boxes, whose ids from 500 leave the dialog.
		ln.removeAllViews();
		String city = null;

		// stringBuilder holds ready-made upper('zone') terms for the IN list; the rows come sorted
		// by city.
		String selectQueryUser = "SELECT * FROM  city  where upper(zone_name) in(" + stringBuilder
				+ " )"  + " ORDER by city" + " asc";
		DataBaseHelper dbhelper = new DataBaseHelper(getActivity());
		SQLiteDatabase sqLiteExceptionDatabase = dbhelper.getReadableDatabase();

		final ArrayList<String> Dr_city_arr = new ArrayList<String>();;

		Cursor c3 = sqLiteExceptionDatabase.rawQuery(selectQueryUser, null);

		if (c3.moveToFirst()) {
			do {
				city = c3.getString(c3.getColumnIndex("city"));

				// A city name can appear in several rows, so duplicates are skipped.
				if (Dr_city_arr.contains(city)) {
				} else {
					Dr_city_arr.add(city);
				}
			} while (c3.moveToNext());

			sqLiteExceptionDatabase.close();
		} else {
			sqLiteExceptionDatabase.close();
		}

		// City ids restart at 1000 on every rebuild.
		checkboxid22 = 1000;
		for (int a = 0; a < Dr_city_arr.size(); a++) {
			CheckBox cb = new CheckBox(getActivity());
			cb.setText(Dr_city_arr.get(a));
			cb.setId(checkboxid22);
			// Preselected cities are ticked before the listener is attached, so their map entry is
			// written here directly.
			if (city_already.contains(Dr_city_arr.get(a))) {
				cb.setChecked(true);
				hashMap_citySelected.put(Dr_city_arr.get(a),true);
			}
			if (hashMap_citySelected.containsKey(Dr_city_arr.get(a))) {
				boolean c = hashMap_citySelected.get(Dr_city_arr.get(a));
				if (c) {
					cb.setChecked(true);
					hashMap_citySelected.put(Dr_city_arr.get(a),true);
				} else {
					cb.setChecked(false);
				}
			}

			checkboxid22++;
			ln.addView(cb);

			if (getResources().getBoolean(R.bool.isTablet)) {
				cb.setTextSize(getResources().getDimension(
						R.dimen.card_view_text_size));
				cb.setPadding(10, 0, 0, 10);
			}

			// Each toggle records the new state under the box's label.
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					hashMap_citySelected.put(buttonView.getText().toString(),isChecked);

				}
			});

		}

		if (Dr_city_arr.size() > 0) {
			dialog.show();
		}
		final ArrayList<String> searchArrayList = new ArrayList<String>();
		// ############## when we start typing in search box

		citySearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable edt) {

				// Filtering is a case-insensitive substring match; a search with no matches leaves
				// the current boxes as they are.
				searchArrayList.clear();
				if (edt.length() > 0) {
					for (String city : Dr_city_arr) {
						if (city.toLowerCase(Locale.ENGLISH).contains(
								edt.toString().toLowerCase())) {
							searchArrayList.add(city);
						}

					}
					if (searchArrayList.size() > 0) {

						ln.removeAllViews();

						// Rebuilt boxes restore their state from the map, so a city unticked
						// earlier stays unticked even when it was preselected.
						checkboxid22 = 1000;
						for (int a = 0; a < searchArrayList.size(); a++) {
							CheckBox cb = new CheckBox(getActivity());
							cb.setText(searchArrayList.get(a));
							cb.setId(checkboxid22);
							if (city_already.contains(searchArrayList.get(a))) {
								cb.setChecked(true);
							}
							if (hashMap_citySelected.containsKey(searchArrayList.get(a))) {
								boolean c = hashMap_citySelected.get(searchArrayList.get(a));
								if (c) {
									cb.setChecked(true);
									hashMap_citySelected.put(searchArrayList.get(a),true);
								} else {
									cb.setChecked(false);
								}
							}
							checkboxid22++;
							ln.addView(cb);

							if (getResources().getBoolean(R.bool.isTablet)) {
								cb.setTextSize(getResources().getDimension(
										R.dimen.card_view_text_size));
								cb.setPadding(10, 0, 0, 10);
							}

							cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									hashMap_citySelected.put(buttonView.getText().toString(),isChecked);
								}
							});

						}

					}
				} else {
					// Clearing the text restores the full list with the same state rules.
					ln.removeAllViews();
					ln.removeAllViews();

					checkboxid22 = 1000;
					for (int a = 0; a < Dr_city_arr.size(); a++) {
						CheckBox cb = new CheckBox(getActivity());
						cb.setText(Dr_city_arr.get(a));
						cb.setId(checkboxid22);
						if (city_already.contains(Dr_city_arr.get(a))) {
							cb.setChecked(true);
						}
						checkboxid22++;
						ln.addView(cb);

						if (hashMap_citySelected.containsKey(Dr_city_arr.get(a))) {
							boolean c = hashMap_citySelected.get(Dr_city_arr.get(a));
							if (c) {
								cb.setChecked(true);
								hashMap_citySelected.put(Dr_city_arr.get(a),true);
							} else {
								cb.setChecked(false);
							}
						}
						if (getResources().getBoolean(R.bool.isTablet)) {
							cb.setTextSize(getResources().getDimension(
									R.dimen.card_view_text_size));
							cb.setPadding(10, 0, 0, 10);
						}

						cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								hashMap_citySelected.put(buttonView.getText().toString(),isChecked);
							}
						});

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence edt, int start,
					int before, int count) {

			}

			@Override
			public void onTextChanged(CharSequence edt, int start,
					int before, int count) {

			}
		});

	}

    /**
     * Handles only the companions result from Workingwith: the chosen ids, "0" when empty, become
     * the day's deviation_accompaniedby_ids and date_created is refreshed. A TP_ADD change_log
     * entry is queued only when a row was updated; dates without a row get no insert.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("fromAccomp")) {
                com.galvorix.TourToDo todo = (com.galvorix.TourToDo) data.getParcelableExtra("tourToDo");
                String sel_ids = data.getStringExtra("sel_ids");
                String date = todo.getVisit_date();
                Log.d("sel_ids", "sel_ids " + sel_ids + ",, " + date);
                if (sel_ids == null || sel_ids.equalsIgnoreCase("")) {
                    sel_ids = "0";
                }
                String date_created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

                SQLiteDatabase db = new DataBaseHelper(getActivity()).getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("visit_date", date);
                cv.put("date_created", date_created);
                cv.put("deviation_accompaniedby_ids", sel_ids);

                int check = db.update("bribeno", cv,
                        "visit_date='" + date + "'", null);
                ContentValues cvPlan = new ContentValues();
                cvPlan.put("Action", "TP_ADD");
                cvPlan.put("Is_Sync", "0");
                cvPlan.put("Work_id", date);
                cvPlan.put("dateCreated", Utils.getDateTime());
                if (check > 0) {
                    db.insert("change_log", null, cvPlan);
                }

                db.close();
            }
        }
    }

    /**
     * Plain message with OK; the caller has already returned without opening the city dialog.
     */
    private void popupToChangeSatrtWorkCity(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(msg);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.show();
    }


    //Popup For overnightstay

    private void confirmOverNightstay() {
        // Yes stores night stay "1" with location type "OS"; no stores "0" with "ES"; both go
        // through updateStratWorkData.
        AlertDialog.Builder build = new AlertDialog.Builder(requireActivity());
        build.setMessage(R.string.staying_over_night);
        build.setPositiveButton(R.string.yes, (dialog, which) -> {
            updateStratWorkData("1", "OS");
            dialog.cancel();
        });
        build.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                updateStratWorkData("0", "ES");
                dialog.cancel();
            }
        });
        build.show();
    }

    /**
     * Updates today's login_today_status row, found by its noon timestamp, and queues a start_work
     * change_log entry pointing at that row's id. Without such a row nothing is updated and the
     * entry has no Work_id.
     */
    void updateStratWorkData(String response, String loc_type) {
        DataBaseHelper helper = new DataBaseHelper(requireActivity());

        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("location_type", loc_type);
        cv.put("isNightStay", response);

        db.update("login_today_status", cv, "TimeStamp='" + date + " 12:00:00'",
                null);

        ContentValues cvPlan = new ContentValues();
        Cursor cursor = db.rawQuery(
                "Select * from login_today_status WHERE TimeStamp='"
                        + date + " 12:00:00'", null);
        if (cursor.moveToFirst()) {
            do {
                cvPlan.put("Work_id", cursor.getString(cursor.getColumnIndex("id")));

            } while (cursor.moveToNext());
        }
        cursor.close();

        cvPlan.put("Action", "start_work");
        cvPlan.put("Is_Sync", "0");

        String date_created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        cvPlan.put("dateCreated", date_created);

        db.insert("change_log", null, cvPlan);

        db.close();


    }


    /**
     * Saves the chosen cities for a date according to action, then reloads holidays, leaves and
     * plan rows and redraws the grid. "deviation" asks for a reason first and saves on Save;
     * "addtour" inserts at once. cc and the select fields must already hold the chosen cities,
     * agenda and camp.
     */
    private void nextProcess(final String selectBeatId, final String selectBeatName, final String selectFirmId, final String selectFirmName, final String date) {
        Log.w("nextProcess", action);
        if (action.equalsIgnoreCase("deviation")) {
            // The zone and city dialog is closed before the reason dialog opens.
            dialog.cancel();
            final Dialog tourDeviationDialog = new Dialog(getActivity());
            tourDeviationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tourDeviationDialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
            tourDeviationDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tourDeviationDialog.show();
            final Button cancel = (Button) tourDeviationDialog.findViewById(R.id.btnCancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tourDeviationDialog.cancel();
                }
            });
            // The checkbox area is hidden and the reason field shown, reusing the zone dialog
            // layout.
            LinearLayout recycler = (LinearLayout) tourDeviationDialog.findViewById(R.id.check_layout);

            TextView Header = (TextView) tourDeviationDialog.findViewById(R.id.Header);
            Header.setText(R.string.enter_reason_for_deviation);
            LinearLayout lay_reas = (LinearLayout) tourDeviationDialog.findViewById(R.id.lay_reas);
            final EditText edit_reason = (EditText) tourDeviationDialog.findViewById(R.id.edt_reason);
            lay_reas.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
            final Button save = (Button) tourDeviationDialog.findViewById(R.id.btnOk);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String temp = edit_reason.getText().toString();
                    String date_created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                    // An empty reason keeps the dialog open with a toast.
                    if (temp == null) {
                        Toast.makeText(getActivity(), getString(R.string.please_enter_reason), Toast.LENGTH_LONG).show();
                    } else if (temp.equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), getString(R.string.please_enter_reason), Toast.LENGTH_LONG).show();
                    } else {
                        SQLiteDatabase db = new DataBaseHelper(getActivity()).getWritableDatabase();
                        ContentValues cv = new ContentValues();
                        cv.put("deviation", cc.toString());
                        cv.put("reason_for_deviation", edit_reason.getText().toString());
                        cv.put("deviation_beat_ids", selectBeatId);
                        cv.put("deviation_beat_names", selectBeatName);
                        cv.put("firm_ids_deviated", selectFirmId);
                        cv.put("firm_name", selectFirmName);
                        cv.put("work_agenda_id", selectWorkAgendaId);
                        cv.put("work_agenda_name", selectWorkAgendaName);
                        cv.put("camp_id", selectCampId);
                        cv.put("camp_name", selectCampName);
                        // With approval required the deviation is saved as pending "2".
                        if (deviation_approval_required == 1) {
                            cv.put("is_deviation_approved", "2");
                        }
                        Log.d("PromptiveLog", "onClick: Add Deviation " + cv);
                        int check = db.update("bribeno", cv,
                                "visit_date='" + date + "'", null);

                        // A missing row is inserted with visit date, creation time and is_approved
                        // "1", so a deviation can exist on a day without a prior plan.
                        if (check == 0) {
                            String time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
                            cv.put("visit_date", date);
                            cv.put("date_created", date_created);
                            cv.put("is_approved", "1");
                            Log.d("AddDeviationDataBase", String.valueOf(cv));
                            db.insert("bribeno", null, cv);

                        }

                        // The local row is written first in both modes. Online, the deviation is
                        // also posted and the grid reloads only when the server answers with
                        // opcode above 0; offline, a TP_DEVIATION entry is queued and the grid
                        // reloads at once.
                        if (is_tp_online == 1) {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("dbname", DBNAME));
                            String key = "";
                            // API Key
                            key = "YOUR_API_KEY";
                            params.add(new BasicNameValuePair("key", key));
                            // Matches the local value: "2" pending when approval is required, else
                            // "1".
                            params.add(new BasicNameValuePair("is_deviation_approved", deviation_approval_required == 1 ? "2" : "1"));
                            params.add(new BasicNameValuePair("empId", EMPID));
                            params.add(new BasicNameValuePair("visitDate", date));
                            params.add(new BasicNameValuePair("deviation_reason",
                                    edit_reason.getText().toString()));
                            params.add(new BasicNameValuePair("created_by", USERID));
                            params.add(new BasicNameValuePair("date_created", date_created));
                            params.add(new BasicNameValuePair("deviation", cc.toString()));
                            params.add(new BasicNameValuePair("deviation_beat_ids", selectBeatId));
                            params.add(new BasicNameValuePair("deviation_beat_names", selectBeatName));
                            params.add(new BasicNameValuePair("firm_ids_deviated", selectFirmId));
                            params.add(new BasicNameValuePair("firm_name", selectFirmName));

                            String url = LoginActivity.BaseUrl + "mobileappv2/addDeviationV2/format/json";
                            Log.w("TAG", "addDeviation: " + url);
                            AsyncCalls calls = new AsyncCalls(params, url, getActivity(), new ApiCallInterface() {
                                @Override
                                public void OnTaskComplete(String json, int tab_id) {
                                    try {

                                        JSONObject jsonObject = new JSONObject(json);
                                        Log.w("addDeviationV2", jsonObject.toString());
                                        if (jsonObject.getInt("opcode") > 0) {
                                            TourDeviationProcess(cc);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 200);

                            // THREAD_POOL_EXECUTOR lets this call run alongside other AsyncTasks
                            // instead of waiting in the serial queue.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                calls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                calls.execute();
                            }
                        } else {
                            ContentValues cvPlan = new ContentValues();
                            cvPlan.put("Action", "TP_DEVIATION");
                            cvPlan.put("Is_Sync", "0");
                            cvPlan.put("Work_id", date);

                            cvPlan.put("dateCreated",
                                    new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
                            db.insert("change_log", null, cvPlan);
                            TourDeviationProcess(cc);
                        }
                        // The database closes right after the call is started; the callback's
                        // reload opens its own connection.
                        db.close();
                        tourDeviationDialog.dismiss();
                    }
                }
            });
        } else if (action.equalsIgnoreCase("addtour")) {
            // Inserts without looking for an existing row for the date; is_approved starts at "0".
            String date_created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

            SQLiteDatabase db = new DataBaseHelper(getActivity()).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("city", cc.toString());
            cv.put("visit_date", date);
            cv.put("is_approved", "0");
            cv.put("date_created", date_created);
            cv.put("beat_ids", selectBeatId);
            cv.put("beat_names", selectBeatName);
            cv.put("firm_ids", selectFirmId);
            cv.put("firm_name", selectFirmName);
            cv.put("work_agenda_id", selectWorkAgendaId);
            cv.put("work_agenda_name", selectWorkAgendaName);
            cv.put("camp_id", selectCampId);
            cv.put("camp_name", selectCampName);
            Log.w(">>>>>>>>>", cv.toString());
            db.insert("bribeno", null, cv);

            ContentValues cvPlan = new ContentValues();
            cvPlan.put("Action", "TP_ADD");
            cvPlan.put("Is_Sync", "0");
            cvPlan.put("Work_id", date);

            cvPlan.put("dateCreated",
                    new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
            db.insert("change_log", null, cvPlan);
            db.close();

            String tmepString = cc.toString();
            String[] tmps = tmepString.split(",");
            String ff = "";
            for (int i = 0; i < tmps.length; i++) {
                if (i == 0)
                    ff = "upper('" + tmps[i] + "')";
                else
                    ff += ",upper('" + tmps[i] + "')";
            }

            Toast.makeText(getActivity(), R.string.bribeno_added, Toast.LENGTH_SHORT).show();
        }

        // Closes the zone and city dialog; for a deviation it was already cancelled above.
        dialog.dismiss();

        // This reload runs right after the branch above. For a deviation that is before the reason
        // is saved, so TourDeviationProcess reloads again after Save.
        SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
        dateArray_Holiday = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT * FROM holiday", null);
        if (cursor.moveToFirst()) {
            do {
                dateArray_Holiday.add(cursor.getString(cursor.getColumnIndex("holiday_date")));
            } while (cursor.moveToNext());
        }
        cursor.close();

        Cursor cursor_leave = db.rawQuery(
                "Select is_approved,status_login,date,leave_status From login_today_status",
                null);
        if (cursor_leave.moveToFirst()) {
            do {
                String status_login = cursor_leave.getString(cursor_leave.getColumnIndex("status_login"));
                String leave_status = cursor_leave.getString(cursor_leave.getColumnIndex("leave_status"));
                // Same leave rules as fetchdataall, but appended to the existing list and map.
                if (status_login.equalsIgnoreCase("HDL") || status_login.equalsIgnoreCase("MDL")
                        || status_login.equalsIgnoreCase("FDL")) {
                    dateArray_Leave.add(cursor_leave.getString(cursor_leave.getColumnIndex("date")));
                    hashMap.put(cursor_leave.getString(cursor_leave.getColumnIndex("date")),
                            cursor_leave.getString(cursor_leave.getColumnIndex("leave_status")));
                } else {
                    if (leave_status != null && !leave_status.equalsIgnoreCase("0") && !leave_status.equalsIgnoreCase("")) {
                        hashMap.put(cursor_leave.getString(cursor_leave.getColumnIndex("date")),
                                cursor_leave.getString(cursor_leave.getColumnIndex("leave_status")));
                    }
                }
            } while (cursor_leave.moveToNext());
        }
        cursor_leave.close();

        Cursor cursor1 = db.rawQuery("SELECT * FROM bribeno", null);
        // The grid is refreshed only when bribeno has at least one row. With an empty table the
        // adapter keeps its previous items.
        if (cursor1.moveToFirst()) {
            tourToDos_arr = new ArrayList<>();
            tourToDos_date = new ArrayList<>();
            map = new HashMap<String, Integer>();
            do {
                String city = cursor1.getString(cursor1.getColumnIndex("city"));
                String date1 = cursor1.getString(cursor1.getColumnIndex("visit_date"));
                String date_created1 = cursor1.getString(cursor1.getColumnIndex("date_created"));
                String deviation = cursor1.getString(cursor1.getColumnIndex("deviation"));
                String isApproved1 = cursor1.getString(cursor1.getColumnIndex("is_approved"));

                TourToDo tdo = new TourToDo(city, date1, date_created1, deviation, isApproved1);
                tdo.setIs_deviation_approved(cursor1.getInt(cursor1.getColumnIndex("is_deviation_approved")));
                String client_ids = cursor1.getString(cursor1.getColumnIndex("client_ids"));
                if (client_ids == null) {
                    tdo.setClient_ids("");
                } else {
                    tdo.setClient_ids(client_ids);
                }
                tourToDos_arr.add(tdo);
                tourToDos_date.add(date1);
                map.put(date1, Integer.parseInt(isApproved1));
            } while (cursor1.moveToNext());

            if (dateArray_Leave == null) {
                dateArray_Leave = new ArrayList<String>();
            }
            adapter.setItems(tourToDos_date, dateArray_Holiday, dateArray_Leave, hashMap);
            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter);
        }
        cursor1.close();
        db.close();

    }

    /**
     * Parses work_agenda_reason as a JSON array of objects with id and work_agenda. The
     * placeholder at index 0 keeps spinner positions aligned with the listener lookups; invalid
     * JSON leaves only the placeholder.
     */
    private ArrayList<WorkAgendaPojo> getWorkAgendaList() {
        ArrayList<WorkAgendaPojo> work = new ArrayList<>();
        WorkAgendaPojo workPojo = new WorkAgendaPojo(0, "Select work agenda");
        work.add(workPojo);
        try {
            JSONArray jsonArray = new JSONArray(work_agenda_reason);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    WorkAgendaPojo modal = new WorkAgendaPojo(jsonArray.getJSONObject(i).getInt("id"), jsonArray.getJSONObject(i).getString("work_agenda"));
                    work.add(modal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return work;
    }

    /**
     * Active campaigns whose from_date to to_date range includes today. The dates are compared as
     * yyyy-MM-dd strings, which sort in date order. The placeholder with server id "0" sits at
     * index 0.
     */
    private ArrayList<CampaignModel> getCampaignList() {
        ArrayList<CampaignModel> campaigns = new ArrayList<>();
        CampaignModel emptyCampaign = new CampaignModel();
        emptyCampaign.setServerId("0");
        emptyCampaign.setObjective("Select Campaign");
        campaigns.add(emptyCampaign);
        DataBaseHelper db = new DataBaseHelper(getContext());
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM campaign"
                + " WHERE is_active = 1 AND from_date <= '" + todayDate + "' AND to_date >= '" + todayDate + "'", null);
        if (cursor.moveToFirst()) {
            do {
                String server_id = cursor.getString(cursor.getColumnIndex("server_id"));
                String objective = cursor.getString(cursor.getColumnIndex("objective"));
                CampaignModel campaignModel = new CampaignModel();
                campaignModel.setServerId(server_id);
                campaignModel.setObjective(objective);
                campaigns.add(campaignModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        db.close();
        return campaigns;
    }


    /**
     * One bribeno row as shown on the calendar. Dates are kept as the stored strings.
     */
    class TourToDo
    {

        public String getClient_ids() {
            return client_ids;
        }

        public void setClient_ids(String client_ids) {
            this.client_ids = client_ids;
        }

        public String getDeviated_client_ids() {
            return deviated_client_ids;
        }

        public void setDeviated_client_ids(String deviated_client_ids) {
            this.deviated_client_ids = deviated_client_ids;
        }

        public String getDeviated_client_reason() {
            return deviated_client_reason;
        }

        public void setDeviated_client_reason(String deviated_client_reason) {
            this.deviated_client_reason = deviated_client_reason;
        }

        public int getIs_deviation_approved() {
            return is_deviation_approved;
        }


        /**
         * client_ids is "" when the row has none; readers treat "" and "0" as no clients.
         */
        String client_ids;
        String deviated_client_ids;
        String deviated_client_reason;
        int is_deviation_approved;
        public void setIs_deviation_approved(int is_deviation_approved) {
            this.is_deviation_approved = is_deviation_approved;
        }


        String city;
        String visit_date;
        String date_created;
        String deviation;
        String is_approved;
        public TourToDo(String city, String visit_date, String date_created, String deviation, String is_approved) {
            this.city = city;
            this.visit_date = visit_date;
            this.date_created = date_created;
            this.deviation = deviation;
            this.is_approved=is_approved;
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
     * Loads every bribeno row, for all months, fills the grid, then, for operationflag 0, checks
     * the plan status for the current calendar month, not the displayed one. Both the "rows found"
     * and "no rows" paths end with that check.
     */
    private void initOnlineAdapter(int operationflag) {


        // The title follows the shown month even though the status check below uses the current
        // month.
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
        DataBaseHelper dataBaseHelper=new DataBaseHelper(getActivity());
        SQLiteDatabase db=dataBaseHelper.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM bribeno",null);
        if(c.moveToFirst()){
            tourToDos_arr=new ArrayList<TourToDo>();
            tourToDos_date=new ArrayList<String>();
            map=new HashMap<String, Integer>();
            do {

                String city=c.getString(c.getColumnIndex("city"));
                String visit_date=c.getString(c.getColumnIndex("visit_date"));
                String date_created=c.getString(c.getColumnIndex("date_created"));
                String deviation=c.getString(c.getColumnIndex("deviation"));
                String is_approved=c.getString(c.getColumnIndex("is_approved"));
                int is_deviation_approved=c.getInt(c.getColumnIndex("is_deviation_approved"));
                TourToDo tourToDo=new TourToDo(city,visit_date,date_created,deviation,is_approved);
                tourToDo.setIs_deviation_approved(is_deviation_approved);
                String client_ids = c.getString(c.getColumnIndex("client_ids"));
                if (client_ids == null) {
                    tourToDo.setClient_ids("");
                } else {
                    tourToDo.setClient_ids(client_ids);
                }
                tourToDos_arr.add(tourToDo);
                tourToDos_date.add(visit_date);
                Log.d("is app change",(is_approved_m));

                Log.w(">>>>>>>>>>>",visit_date+" "+is_approved);
                map.put(visit_date, Integer.parseInt(is_approved));
            } while (c.moveToNext());
            c.close();

            if(dateArray_Leave==null)
            {
                dateArray_Leave=new ArrayList<>();
            }
            adapter.setItems(tourToDos_date, dateArray_Holiday, dateArray_Leave, hashMap);
            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter);
            db.close();







            // This local month is today's yyyy-MM and hides the Calendar field inside this block.
            String month = new SimpleDateFormat("yyyy-MM",Locale.ENGLISH).format(new Date());
            Log.d("logeed", month);
            if (operationflag == 0) initOnlineAdapterStatus(month);
        }
        else
        {


            String month = new SimpleDateFormat("yyyy-MM",Locale.ENGLISH).format(new Date());
            Log.d("logeed", month);
            if (operationflag == 0) initOnlineAdapterStatus(month);

            Toast.makeText(getActivity(), "No tour Plan", Toast.LENGTH_LONG).show();
            if(dateArray_Holiday==null)
            {
                dateArray_Holiday=new ArrayList<>();
            }
            if(dateArray_Leave==null)
            {
                dateArray_Leave=new ArrayList<>();
            }

            c.close();
            tourToDos_date=new ArrayList<String>();
            adapter.setItems(tourToDos_date, dateArray_Holiday, dateArray_Leave, hashMap);
            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter);
            db.close();





        }




    }
    /**
     * Same prompts as check_status2 but from the flags already in memory, set by
     * fetchTourPlanOnline, without reading tour_status. The message names the shown month, while
     * OK opens the create screen for month1.
     */
    private void initOnlineAdapterStatus(final String month1) {
        Log.w("initOnlineAdapterStatus", month1+" "+is_approved_m+" "+is_submitted_m);

        if( (is_approved_m.equalsIgnoreCase("")&& is_submitted_m.equalsIgnoreCase("")))
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setTitle(R.string.tour_not_created);


            dialog.setMessage(getString(R.string.bribeno_for)+" "+android.text.format.DateFormat.format("MMMM yyyy", month)+" " +
                    getString(R.string.bribeno_for_end_string)+" "+android.text.format.DateFormat.format("MMMM yyyy", month)+".");
            dialog.setPositiveButton(R.string.ok_capital, (dialog1, which) -> {


                dialog1.cancel();
                SharedPreferences calendarPreferences= getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=calendarPreferences.edit();
                editor.putString("onNewFrag","onNewFrag");
                editor.commit();

                MoveToNext(month1);

            });
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    String month = new SimpleDateFormat("yyyy-MM",Locale.ENGLISH).format(new Date());
                    // Cancel for the current month steps back one month through the previous
                    // arrow; for any other month the calendar activity restarts.
                    if(month1.equalsIgnoreCase(month))
                    {
                        previous.performClick();
                    }
                    else
                    {
                        Intent intent = new Intent(getActivity(), VisitCalendarDrawer.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);



                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            });


            dialog.show();
        }

        else if( is_submitted_m.equalsIgnoreCase("0") )

        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.tour_not_submitted));
            dialog.setMessage(getString(R.string.bribeno_for)+" "+android.text.format.DateFormat.format("MMMM yyyy", month)+" " +getString(R.string.bribeno_for_end_string)+
                    " "+android.text.format.DateFormat.format("MMMM yyyy", month)+".");
            dialog.setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    dialog1.cancel();
                    MoveToNext(month1);
                }
            });

            dialog.setNegativeButton(R.string.cancel	 , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                    String month = new SimpleDateFormat("yyyy-MM",Locale.ENGLISH).format(new Date());
                    if(month1.equalsIgnoreCase(month))
                    {
                        previous.performClick();
                    }
                    else {
                        Intent intent = new Intent(getActivity(), VisitCalendarDrawer.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                        startActivity(intent);
                        getActivity().finish();
                    }

                }
            });


            dialog.show();

        }
    }
    /**
     * Adapter for the day grid. It shares the fragment's month Calendar, lays the month out in
     * Sunday-first cells, and marks each day with plan, leave, holiday and back-date icons from
     * the lists given to setItems and the fragment's back-date list.
     */
    class calAdapter extends BaseAdapter {
        /**
         * 0 makes the first column Sunday; the padding math in refreshDays depends on it.
         */
        static final int FIRST_DAY_OF_WEEK = 0;

        private Context mContext;

        private java.util.Calendar month;
        private java.util.Calendar month_current;
        private java.util.Calendar selectedDate;
        public String[] days;
        private ArrayList<String> items;
        LinearLayout dayViewLayout;
        LinearLayout mainLayout;
        private ArrayList<String> dateArray_Holiday;
        private HashMap<String, String> hashMap=new HashMap<>();

        public calAdapter(Context c, Calendar monthCalendar) {
            month = monthCalendar;
            // Cloned before the day is reset, so the highlighted day is the day the shared
            // Calendar held at construction.
            selectedDate = (Calendar) monthCalendar.clone();
            mContext = c;
            // Sets day 1 on the fragment's own Calendar object, which refreshDays needs to find
            // the weekday of the first.
            month.set(Calendar.DAY_OF_MONTH, 1);
            this.items = new ArrayList<String>();
            month_current=Calendar.getInstance();

            refreshDays();
        }

        /**
         * One-character entries are padded with "0" in the caller's list itself. The leave list
         * argument is not kept; leave dots come from the status map.
         */
        public void setItems(ArrayList<String> items, ArrayList<String> dateArray_Holiday, ArrayList<String> dateArray_Leave, HashMap<String, String> map) {
            for (int i = 0; i != items.size(); i++) {
                if (items.get(i).length() == 1) {
                    items.set(i, "0" + items.get(i));
                }
            }
            this.dateArray_Holiday = dateArray_Holiday;
            this.items = items;
            hashMap = map;
        }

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
            TextView dayView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.calender_item, null);

            }
            dayView = (TextView) v.findViewById(R.id.date);
            dayViewLayout = (LinearLayout) v.findViewById(R.id.dayView_layout);
            mainLayout = (LinearLayout) v.findViewById(R.id.mainl);

            // Blank leading cells get a white background and no day text.
            if (days[position].equals("")) {
                dayView.setClickable(false);
                dayView.setFocusable(false);
                dayView.setBackgroundResource(R.drawable.white);
            } else {
                // highlight the selected day
                if (month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                        && month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                        && days[position].equals("" + selectedDate.get(Calendar.DAY_OF_MONTH))) {
                    mainLayout.setBackground(mContext.getResources().getDrawable(R.drawable.calendarborder_highlighted));

                } else {
                    mainLayout.setBackground(mContext.getResources().getDrawable(R.drawable.calendarborder));
                }
            }
            dayView.setText(days[position]);

            // create date string for comparison
            String date = days[position];

            if (date.length() == 1) {
                date = "0" + date;
            }
            String monthStr = "" + (month.get(Calendar.MONTH) + 1);
            if (monthStr.length() == 1) {
                monthStr = "0" + monthStr;
            }
            // Builds yyyy-MM-dd for the cell: cell "7" in month 3 ends in "-03-07". A blank cell
            // gives a string ending in "-", which matches nothing.
            String tour_dd=month.get(Calendar.YEAR) + "-" + monthStr + "-" + date;
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                Date d=sdf.parse(tour_dd);
                SimpleDateFormat d_f=new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String day=d_f.format(d);
                if(day.equalsIgnoreCase("sunday"))
                {
                }


            }
            catch (ParseException ex)
            {
            }


            if(tour_dd.length()==1){
                tour_dd="0"+tour_dd;

            }
            View v1 = v;

            final ImageView icong;
            final ImageView icongLeave;
            final ImageView icongHoli;
            final TextView icongBackDateVisit;

            icong = (ImageView) v1.findViewById(R.id.icong);
            icongLeave = (ImageView) v1.findViewById(R.id.icongLeave);
            icongHoli = (ImageView) v1.findViewById(R.id.iconghol);
            icongBackDateVisit=(TextView) v1.findViewById(R.id.icongBackDateVisit);

            String BackDateVisit = tour_dd;

            Log.d("BackDateVisit", ""+BackDateVisit);
            // Back-date dates come from the fragment's list, which can be null before any load.
            if (strings_date_back != null) {
                if (strings_date_back.contains(BackDateVisit)) {
                    Log.d("BackDateVisit", "Contains" + BackDateVisit);
                    icongBackDateVisit.setVisibility(View.VISIBLE);
                } else {
                    icongBackDateVisit.setVisibility(View.GONE);
                }
            } else {
                icongBackDateVisit.setVisibility(View.GONE);
            }

            if(dateArray_Holiday.contains(tour_dd))
            {
                Log.d("hol", tour_dd);
                icongHoli.setVisibility(View.VISIBLE);
            }
            else
            {
                icongHoli.setVisibility(View.GONE);
            }

            Log.d("dateArray_Leave.", "" + hashMap);
            // Leave dot colour by status: Pending yellow, Approved purple, and Rejected, Cancelled
            // or any other text red.
            if (hashMap.containsKey(tour_dd)) {
                String status = hashMap.get(tour_dd);
                Log.d("dateArray_Leave.", tour_dd + ",," + status);
                if(status.equalsIgnoreCase("Pending"))
                {
                    icongLeave.setVisibility(View.VISIBLE);
                    icongLeave.setImageResource(R.drawable.yellow);
                }
                else if(status.equalsIgnoreCase("Rejected"))
                {
                    icongLeave.setVisibility(View.VISIBLE);
                    icongLeave.setImageResource(R.drawable.red_dot);

                }
                else if(status.equalsIgnoreCase("Cancelled"))
                {
                    icongLeave.setVisibility(View.VISIBLE);
                    icongLeave.setImageResource(R.drawable.red_dot);
                }
                else if(status.equalsIgnoreCase("Approved"))
                {
                    icongLeave.setVisibility(View.VISIBLE);
                    icongLeave.setImageResource(R.drawable.purple_dot);

                }
                else
                {
                    icongLeave.setVisibility(View.VISIBLE);
                    icongLeave.setImageResource(R.drawable.red_dot);
                }


                // Leave
            }

            else {
                SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    Date d=sdf1.parse(tour_dd);
                    SimpleDateFormat d_f=new SimpleDateFormat("EEEE", Locale.ENGLISH);
                    String day=d_f.format(d);
                    if (day.equalsIgnoreCase("sunday")) {
                        icongLeave.setVisibility(View.GONE);
                    } else {
                        icongLeave.setVisibility(View.GONE);
                    }
                }


                catch (Exception ex)
                {

                }
            }
            // A planned day shows the plan icon; otherwise the leave and holiday icons are set
            // again from the same data.
            if(tour_dd.length()>0&& items!=null && items.contains(tour_dd))
            {

                icong.setVisibility(View.VISIBLE);
            }
            else
            {
                icong.setVisibility(View.GONE);
                if(hashMap.containsKey(tour_dd))
                {
                    icongLeave.setVisibility(View.VISIBLE);
                }

                else
                {
                    icongLeave.setVisibility(View.GONE);
                    if(dateArray_Holiday.contains(tour_dd))
                    {
                        icongHoli.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        icongHoli.setVisibility(View.GONE);
                    }

                }

            }
            if((items.contains(tour_dd)==false)&&hashMap.containsKey(tour_dd)==false&&dateArray_Holiday.contains(tour_dd)==false  )
            {
                Log.d("last", tour_dd);
                icong.setVisibility(View.GONE);

            }
            // With no icon shown, the holiday icon becomes INVISIBLE rather than GONE so the cell
            // keeps its layout space.
            if(icongLeave.getVisibility()==View.GONE&&icongHoli.getVisibility()==View.GONE&&icong.getVisibility()==View.GONE)
            {
                icongHoli.setVisibility(View.INVISIBLE);

            }

            return v;
        }

        /**
         * Builds the cell labels: blanks for the weekdays before day 1, then "1" to the last day.
         * Needs the Calendar's day at 1 so DAY_OF_WEEK is the weekday of the first, Sunday 1 to
         * Saturday 7.
         */
        public void refreshDays() {
            int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            int firstDay = month.get(Calendar.DAY_OF_WEEK);

            // figure size of the array
            if (firstDay == 1) {
                days = new String[lastDay + (FIRST_DAY_OF_WEEK * 6)];
            } else {
                // A 30-day month starting on Wednesday (4) gets 30 + 4 - 1 = 33 cells.
                days = new String[lastDay + firstDay - (FIRST_DAY_OF_WEEK + 1)];

            }

            int j = FIRST_DAY_OF_WEEK;

            // populate empty days before first real day
            if (firstDay > 1) {
                // Blanks fill indexes 0 to firstDay - 1, and the day loop below starts at j - 1,
                // overwriting the last blank with "1". For Wednesday: blanks at 0 to 2, "1" at 3,
                // "30" at 32.
                for (j = 0; j < firstDay - FIRST_DAY_OF_WEEK; j++) {
                    days[j] = "";
                }
            } else {
                for (j = 0; j < FIRST_DAY_OF_WEEK * 6; j++) {
                    days[j] = "";
                }
                // Sunday start: no blanks, and the day loop begins at index 0.
                j = FIRST_DAY_OF_WEEK * 6 + 1; // sunday => 1, monday => 7
            }

            // populate days
            int dayNumber = 1;
            for (int i = j - 1; i < days.length; i++) {
                days[i] = "" + dayNumber;
                dayNumber++;
            }
        }
    }
    /**
     * Copies this month's bribeno rows into temp_tour, with is_approved and is_submitted reset
     * to "0". Errors are printed and swallowed. There is no transaction, so a failure after the
     * delete leaves the month's temp rows removed or only partly copied.
     */
    private void CopyDatatoTempTour() {
        try {
            SQLiteDatabase db;
            DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
            db = dataBaseHelper.getWritableDatabase();
            // Deleting the month's temp rows first lets repeated loads copy the month again
            // without duplicates.
            db.delete("temp_tour", "visit_date glob ?", new String[]{month_to_check + "*"});
            Cursor c = db.rawQuery("SELECT * FROM bribeno where visit_date GLOB ?", new String[]{month_to_check + "*"});
            if (c.moveToFirst()) {
                do {

                    String city = c.getString(c.getColumnIndex("city"));
                    String visit_date = c.getString(c.getColumnIndex("visit_date"));
                    String date_created = c.getString(c.getColumnIndex("date_created"));
                    String zone = c.getString(c.getColumnIndex("zone"));
                    String other_reason = c.getString(c.getColumnIndex("other_reason"));
                    String client_ids = c.getString(c.getColumnIndex("client_ids"));
                    String accompaniedby_ids = c.getString(c.getColumnIndex("accompaniedby_ids"));
                    String dev_accompaniedby_ids = c.getString(c.getColumnIndex("deviation_accompaniedby_ids"));
                    String work_agenda_id = c.getString(c.getColumnIndex("work_agenda_id"));
                    // Null text columns become "0" for ids and "" for names before the copy.
                    if (work_agenda_id == null) {
                        work_agenda_id = "0";
                    }
                    if (work_agenda_id.equalsIgnoreCase("0")) {
                        work_agenda_id = "0";
                    }
                    String work_agenda_name = c.getString(c.getColumnIndex("work_agenda_name"));
                    if (work_agenda_name == null) {
                        work_agenda_name = "";
                    }
                    if (work_agenda_name.equalsIgnoreCase("")) {
                        work_agenda_name = "";
                    }

                    String camp_id = c.getString(c.getColumnIndex("camp_id"));
                    if (camp_id == null) {
                        camp_id = "0";
                    }
                    if (camp_id.equalsIgnoreCase("0")) {
                        camp_id = "0";
                    }
                    String camp_name = c.getString(c.getColumnIndex("camp_name"));
                    if (camp_name == null) {
                        camp_name = "";
                    }
                    if (camp_name.equalsIgnoreCase("")) {
                        camp_name = "";
                    }

                    if (city == null) {
                        city = "";
                    }
                    if (accompaniedby_ids == null) {
                        accompaniedby_ids = "";
                    }
                    if (accompaniedby_ids.equalsIgnoreCase("")) {
                        accompaniedby_ids = "";
                    }

                    if (dev_accompaniedby_ids == null) {
                        dev_accompaniedby_ids = "";
                    }

                    if (dev_accompaniedby_ids.equalsIgnoreCase("")) {
                        dev_accompaniedby_ids = "";
                    }
                    if (client_ids == null) {
                        client_ids = "0";
                    }
                    if (client_ids.equalsIgnoreCase("")) {
                        client_ids = "0";
                    }


                    SQLiteDatabase db1;
                    // A separate connection is opened for each inserted row.
                    DataBaseHelper dataBaseHelper1 = new DataBaseHelper(getActivity());
                    db1 = dataBaseHelper1.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("visit_date", visit_date);
                    values.put("city", city);
                    values.put("is_approved", "0");
                    values.put("is_submitted", "0");
                    values.put("date_created", date_created);
                    values.put("zone", zone);
                    values.put("client_ids", client_ids);
                    values.put("accompaniedby_ids", accompaniedby_ids);
                    values.put("deviation_accompaniedby_ids", dev_accompaniedby_ids);
                    values.put("work_agenda_id", work_agenda_id);
                    values.put("work_agenda_name", work_agenda_name);
                    values.put("camp_id", camp_id);
                    values.put("camp_name", camp_name);

                    db1.insert("temp_tour", null, values);
                    db1.close();


                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
