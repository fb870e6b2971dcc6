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

public class Promptive_bribeno extends Fragment {

    int checkboxid;
    public calAdapter adapter;
    TextView title;
    GridView gridview;
    GridView gridview2;
    StringBuilder city, cc, deviatedcity;
    boolean ff = false;
    ArrayList<String> dateArray_Holiday = new ArrayList<>();
    HashMap<String, String> hashMap = new HashMap<>();
    Spinner mLocationSpn;
    HashMap<String, Integer> map;
    ArrayList<String> city_arrList, dateArray_Leave;
    HashMap<String, Boolean> hashMap_citySelected;
    Dialog dialog;
    String cityForDeviation = "";
    ImageView previous, next;
    String city_selected_head_office, is_submitted_m, is_approved_m, DBNAME, ZONEID, USERID, EMPID, month_to_check;
    private Button Create_tour_btn;
    String action, currDate;
    int is_back_date_visit_enabled, is_gopal, checkboxid22 = 1000, is_incharge_hospital_enabled, deviation_approval_required;
    int is_tour_with_client, is_tour_with_accompaniedby;
    public Calendar month;
    View rootView;
    String startWorkData = "", work_agenda_reason;
    String term_Doctors = "Doctor";
    ArrayList<String> tourToDos_date, strings_date_back, strings_date_back_dead_line, days_week;
    ArrayList<TourToDo> tourToDos_arr;
    final int ACCOMP = 501;

    ArrayList<CampaignModel> mCampaignList = new ArrayList<>();
    ArrayList<WorkAgendaPojo> workAgendaPojos = new ArrayList<>();
    String selectWorkAgendaId = "0", selectWorkAgendaName = "", selectCampId = "0", selectCampName = "", selectFirmIds = "0", selectFirmIdsDeviated = "0",
            selectFirmName = "";
    int is_tp_online = 0, is_firm_offline = 0, is_firm_visit_offline = 0, beat_flag = 0, is_percos = 0, bribeno_with_work_agenda = 0, is_tour_with_firm = 0;
    private static final String TAG = "PromptiveLog";
    LinearLayout holidayLay;
    int is_lotus;

    public Promptive_bribeno() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("=============", "Promptive_bribeno");
    }

    /**
     * Both launchers are registered as field initializers because AndroidX requires
     * registerForActivityResult to be called before the fragment is created; registering later,
     * for example in a click handler, throws. Results are delivered only when the code is
     * RESULT_OK and data is present.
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

                        // getStringExtra returns null for any extra the client screen did not set,
                        // so nextProcess can receive nulls here.
                        nextProcess(selectBeatId, selectBeatName, ids, name, datee);


                    }

                }
            });
    /**
     * Handles the beat-selection result. When the "isVisit" extra is present, the user goes to a
     * visit screen; otherwise the tour-planning flow continues.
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
                            // Codes 1, 2 and 3 each pick a screen. Any other value, including 0,
                            // falls through to Calendar_add_visit.
                            int isvisit = data.getIntExtra("isVisit", 0);
                            if (isvisit == 1) {
                                Log.w("firm_flag", is_firm_offline + " " + is_firm_visit_offline);
                                // AddBulkVisitToFirm is the default. The offline variant applies
                                // only when both firm flags are 1, and V2 applies when only
                                // is_firm_offline is 1. The same args bundle is attached to
                                // whichever fragment is chosen.
                                Fragment fragment = new AddBulkVisitToFirm();
                                Bundle args = new Bundle();
                                args.putString("city", cit);
                                args.putString("city_nor", cityn);
                                args.putString("selectdate", datee);
                                args.putString("selectBeatId", selectBeatId);
                                if (is_firm_offline == 1 && is_firm_visit_offline == 1) {
                                    fragment = new AddBulkVisitToFirmOffline();
                                } else if (is_firm_offline == 1) {
                                    fragment = new AddBulkVisitToFirmV2();
                                }
                                fragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // The fragment is added, not replaced, so this fragment stays
                                // underneath. Pressing back pops the "ptour" entry and returns
                                // here.
                                fragmentTransaction.add(R.id.frame, fragment).addToBackStack("ptour").commit();


                            } else if (isvisit == 2) {
                                // Code 2 leaves for a separate activity instead of a fragment, so
                                // the open dialog is closed first.
                                dialog.dismiss();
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


                            // With firm tours enabled, the user picks firms before saving. cc must
                            // already hold the selected cities, because a null cc throws here.
                            if (is_tour_with_firm == 1) {
                                String datee = data.getStringExtra("date");
                                selectFirmForTour(datee, cc.toString(), selectBeatId, selectBeatName);
                            } else {
                                String datee = data.getStringExtra("date");
                                // Without firm selection, ids and names are passed as empty
                                // strings rather than null.
                                nextProcess(selectBeatId, selectBeatName, "", "", datee);
                            }
                        }
                    }
                }
            });


    @Override
    public void onResume() {
        super.onResume();

        // The settings are reread on every resume, so changes made on other screens apply when the
        // user returns. Missing int flags default to 0 (disabled), and DBNAME, USERID, EMPID and
        // ZONEID default to null.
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
        // The options menu is rebuilt so it reflects the flags just loaded.
        getActivity().supportInvalidateOptionsMenu();
        // month is reset to the current date on each resume. Returning from a child screen
        // therefore shows the current month, not the one last browsed.
        month = Calendar.getInstance();
        // The tour plan is loaded either online or from local data, depending on is_tp_online,
        // which was just reloaded.
        if (is_tp_online == 1) {
            fetchTourPlanOnline(0);
        } else {
            initTourPlan();
        }
    }
}
