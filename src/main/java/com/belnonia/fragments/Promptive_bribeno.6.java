package com.belnonia.fragments;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.adapter.CampaignModel;
import com.belnonia.DataBaseHelper;
import com.belnonia.MainAppClass;
import com.belnonia.R;
import com.belnonia.WorkAgendaPojo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Promptive_bribeno extends Fragment {

    String term_Doctors;


    int is_percos = 0;
    // 0: no work agenda in the tour plan, 1: work agenda in the tour plan
    int bribeno_with_work_agenda = 0;

    ArrayList<WorkAgendaPojo> workAgendaPojos;
    String selectWorkAgendaId;
    String selectWorkAgendaName;
    ArrayList<CampaignModel> mCampaignList;
    String selectCampId;
    String selectCampName;

    int is_lotus;
    public calAdapter adapter;
    ArrayList<TourToDo> tourToDos_arr;
    ArrayList<String> tourToDos_date;
    String currDate;
    ArrayList<String> dateArray_Holiday;
    ArrayList<String> dateArray_Leave;
    int is_tour_with_accompaniedby;
    int is_incharge_hospital_enabled;

    protected void openpoptoshowdata(String dateSelected, boolean show, String city, String accompaniedby_empids, String beat_id, String beatName) {
        DataBaseHelper dbclass = new DataBaseHelper(getActivity());
        SQLiteDatabase database = dbclass.getReadableDatabase();
        // Any work order starting on this date decides two things: whether the view/reschedule
        // option is offered, and what happens when show is false.
        Cursor cursor_anyWork = database.rawQuery("SELECT work_id,client_id " +
                        "FROM Workoder_today " +
                        "WHERE start_date = ?"
                , new String[]{dateSelected});
        boolean isWorkExist = false;

        if (cursor_anyWork.getCount() > 0) {
            isWorkExist = true;
        }
        cursor_anyWork.close();
        // The database is closed before the dialog is built. The leave branch opens its own
        // connection when OK is pressed.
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
        // Hidden by default. It is shown only when the tour entry for this date has client ids
        // that are neither empty nor "0".
        view_selected_clients.setVisibility(View.GONE);
        add_visit.setText(getContext().getString(R.string.add_new_visits_term, term_Doctors));


        if (MainAppClass.firmTab == 1) {
            add_firm_visit.setVisibility(View.VISIBLE);
        } else {
            add_firm_visit.setVisibility(View.GONE);
        }

        // The hospital option needs both this condition and hospitalTab == 1. Otherwise it keeps
        // the visibility set in the layout.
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

        // tourToDos_date and tourToDos_arr are parallel lists. The index of the date in one picks
        // the tour entry in the other, so both must be filled in the same order and have the same
        // length.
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
        // If loading the agenda list or wiring the spinner throws, the error is only printed. The
        // layout has already been made visible, and the dialog still opens.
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
                                // Position 0 counts as no choice. It stores id "0" and an empty
                                // name instead of reading the list entry.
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
                                // Same rule as the work agenda spinner: position 0 clears the
                                // campaign to id "0" and an empty name.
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


        // A GONE radio button cannot be checked by the user, so the beat branch in the OK handler
        // is not reached from this dialog.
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

        // The reason field is hidden on every option change. The agenda/campaign block is only
        // toggled when at least one of those features is on.
        radiogr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int id = radioGroup.getCheckedRadioButtonId();
                // The option is matched by its label text against the add_leave string, so a
                // changed label or resource breaks this match.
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

        // Viewing or rescheduling is only offered when a work order exists for the date.
        if (isWorkExist == true) {
            View_resch_visit.setVisibility(View.VISIBLE);

        } else {
            View_resch_visit.setVisibility(View.GONE);
        }

        // With show false no dialog appears. The date either opens read-only in
        // Calendar_View_visit or gets a toast.
        if (show == true) {
            dialog.show();
            route_lay.setVisibility(View.VISIBLE);


            cityy.setText(getString(R.string.your_work_city_for_day)+" " + city);

            // Options are tested in this fixed order. The radio group allows at most one checked
            // button, so the first match is the only match.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (View_resch_visit.isChecked()) {
                        Fragment fr = new Calendar_View_visit();
                        Bundle bud = new Bundle();
                        bud.putString("Visit", "view_resch");
                        bud.putString("dateSelected", dateSelected);
                        fr.setArguments(bud);
                        // add keeps the current fragment under the new one. The seeonly path
                        // further down uses replace instead. Both use the "reschvisit" back stack
                        // entry.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame, fr).addToBackStack("reschvisit").commit();
                        dialog.dismiss();
                    } else if (view_selected_clients.isChecked()) {
                        Intent intent = new Intent(getActivity(), ViewSelectedClientsTourPlan.class);
                        // Request code 2000 marks this result. deviated_ids is always sent as "0"
                        // from here.
                        intent.putExtra("client_ids", tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids());
                        intent.putExtra("deviated_ids", "0");

                        startActivityForResult(intent, 2000);
                        dialog.dismiss();
                    } else if (add_accompaniedby.isChecked()) {
                        dialog.dismiss();
                        // A fresh TourToDo carries city, selected date and currDate, with the
                        // other fields empty or "0". Only the accompanying employee ids are filled
                        // in before picking. Request code 501 marks the result.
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
                        // With no city, the dialog just closes and nothing is added.
                        if (city != null && !city.equalsIgnoreCase("")) {
                            // The last three flags are the only difference between the visit
                            // options: plain visit false,false,false; firm false,true,false;
                            // hospital false,false,true; beat true,false,false.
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
                        // Adding a location goes through the date popup in "deviation" mode, using
                        // the city passed in.
                        popup_for_after_dates_add_visit(dateSelected, "deviation", city);
                        dialog.dismiss();
                    } else if (add_leave.isChecked()) {
                        leave_reason.setVisibility(View.VISIBLE);
                        String leaveReason = leave_reason.getText().toString();
                        // An empty reason shows a toast and leaves the dialog open so the user can
                        // type one.
                        if (leaveReason == null) {
                            Toast.makeText(getActivity(), "Please insert reason new", Toast.LENGTH_SHORT).show();
                        } else if (leaveReason.equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Please insert reason new", Toast.LENGTH_SHORT).show();
                        } else {

                            // This timestamp uses year-month-day with 24-hour time, unlike the
                            // day-month-year format used for change_log further down.
                            String dateForLogTable = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                            ContentValues value = new ContentValues();
                            value.put("date", dateSelected);
                            value.put("reason", leaveReason);
                            value.put("is_approved", "0");
                            value.put("status_login", "FDL");
                            // From and to are the same date, so each entry covers exactly one day.
                            value.put("from_date", dateSelected);
                            value.put("to_date", dateSelected);
                            value.put("is_start_working", "0");
                            value.put("TimeStampdoitnow", dateForLogTable);
                            // Noon on the selected date is the key for this row. A date d gives "d
                            // 12:00:00", which the update below matches on.
                            value.put("TimeStamp", dateSelected + " " + "12:00:00");
                            value.put("is_login", "1");
                            ContentValues valuesWork = new ContentValues();

                            DataBaseHelper dbclass = new DataBaseHelper(getActivity());
                            SQLiteDatabase database = dbclass.getWritableDatabase();

                            // Update first, insert only when no row matched. This keeps one leave
                            // row per date instead of adding a duplicate on every save.
                            int count_update = database.update("login_today_status", value, "TimeStamp = ?", new String[]{dateSelected + " " + "12:00:00"});
                            if (count_update == 0) {
                                // insert returns the new row id, or -1 if the row could not be
                                // written. That value becomes Work_id.
                                long work_id = database.insert("login_today_status", null, value);
                                valuesWork.put("Work_id", work_id);
                            } else {
                                // If several rows share the noon timestamp, the loop leaves
                                // Work_id set to the last id read.
                                Cursor cursor_sink = database.rawQuery("SELECT id from login_today_status " +
                                        "where TimeStamp = ?", new String[]{dateSelected + " " + "12:00:00"});

                                if (cursor_sink.moveToFirst()) {
                                    do {
                                        String id = cursor_sink.getString(cursor_sink.getColumnIndex("id"));
                                        valuesWork.put("Work_id", id);
                                    } while (cursor_sink.moveToNext());
                                }


                            }

                            // Is_Sync "0" marks this change_log entry as not yet sent.
                            valuesWork.put("Action", "LeaveAdded");
                            valuesWork.put("Is_Sync", "0");
                            String dateCre = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());

                            valuesWork.put("dateCreated", dateCre);


                            database.insert("change_log", null, valuesWork);
                            database.close();
                            // Data is reloaded only after the write and close, so the refresh sees
                            // the new leave row.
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


}
