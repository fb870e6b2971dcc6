package com.belnonia.fragments;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.CampaignModel;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.WorkAgendaPojo;
import com.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Promptive_bribeno extends Fragment {

    public calAdapter adapter;
    GridView gridview;
    Dialog dialog;
    HashMap<String, String> hashMap;
    String action, EMPID, DBNAME, USERID;
    String work_agenda_reason;
    String selectWorkAgendaId;
    String selectWorkAgendaName;
    String selectCampId;
    String selectCampName;
    int is_tp_online = 0;
    int deviation_approval_required;
    StringBuilder cc;
    HashMap<String, Integer> map;
    ArrayList<TourToDo> tourToDos_arr;
    ArrayList<String> tourToDos_date;
    ArrayList<String> dateArray_Holiday;
    ArrayList<String> dateArray_Leave;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Assumes data is non-null whenever the result is RESULT_OK.
            if (data.hasExtra("fromAccomp")) {
                com.galvorix.TourToDo todo = (com.galvorix.TourToDo) data.getParcelableExtra("tourToDo");
                String sel_ids = data.getStringExtra("sel_ids");
                String date = todo.getVisit_date();
                Log.d("sel_ids", "sel_ids " + sel_ids + ",, " + date);
                // A null or empty selection is stored as "0" rather than left blank.
                if (sel_ids == null || sel_ids.equalsIgnoreCase("")) {
                    sel_ids = "0";
                }
                String date_created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

                SQLiteDatabase db = new DataBaseHelper(getActivity()).getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("visit_date", date);
                cv.put("date_created", date_created);
                cv.put("deviation_accompaniedby_ids", sel_ids);

                // Only the plan row for the returned visit date is touched. The change_log entry
                // below is written only when at least one row was updated, so nothing is queued
                // for a date with no plan.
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

    private void popupToChangeSatrtWorkCity(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(msg);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.show();
    }


    //Popup For overnightstay

    private void confirmOverNightstay() {
        // Yes records "1" with location type OS; No records "0" with ES.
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

    void updateStratWorkData(String response, String loc_type) {
        DataBaseHelper helper = new DataBaseHelper(requireActivity());

        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("location_type", loc_type);
        cv.put("isNightStay", response);

        // Rows in login_today_status are matched by the exact TimeStamp string, today's date plus
        // " 12:00:00". A row stored with any other time for the same day is neither updated nor
        // found by the query below.
        db.update("login_today_status", cv, "TimeStamp='" + date + " 12:00:00'",
                null);

        ContentValues cvPlan = new ContentValues();
        Cursor cursor = db.rawQuery(
                "Select * from login_today_status WHERE TimeStamp='"
                        + date + " 12:00:00'", null);
        if (cursor.moveToFirst()) {
            do {
                // If several rows share the timestamp, the last one's id wins. If none match,
                // Work_id is never put, and the start_work entry is inserted without it.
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
     * Saves the chosen beats, firms, agenda and campaign for the given date, either as a deviation
     * or as a new tour plan depending on action. It then reloads holidays, leave and plans from
     * the database to refresh the calendar grid. The action field must be set, since it is
     * dereferenced before any check.
     */
    private void nextProcess(final String selectBeatId, final String selectBeatName, final String selectFirmId, final String selectFirmName, final String date) {
        Log.w("nextProcess", action);
        if (action.equalsIgnoreCase("deviation")) {
            // Closes the selection dialog before opening the reason dialog; the same dialog is
            // dismissed again after the branch.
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
                    // Only an exactly empty reason is rejected. A reason made only of spaces is
                    // accepted.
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
                        // Without the approval requirement, is_deviation_approved is not written.
                        // An updated row keeps its old value and an inserted row gets the table
                        // default.
                        if (deviation_approval_required == 1) {
                            cv.put("is_deviation_approved", "2");
                        }
                        Log.d("PromptiveLog", "onClick: Add Deviation " + cv);
                        // Update and insert together act as an upsert keyed by visit_date. When a
                        // plan row already exists for the day, only the deviation fields change
                        // and it keeps its own visit_date, date_created and is_approved. Only when
                        // no row matched does the code add those three columns and insert a new
                        // row with is_approved "1".
                        int check = db.update("bribeno", cv,
                                "visit_date='" + date + "'", null);

                        if (check == 0) {
                            String time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
                            cv.put("visit_date", date);
                            cv.put("date_created", date_created);
                            cv.put("is_approved", "1");
                            Log.d("AddDeviationDataBase", String.valueOf(cv));
                            db.insert("bribeno", null, cv);

                        }

                        // Online mode writes no change_log entry, and TourDeviationProcess runs
                        // only if the server answers with an opcode above 0. A failed or
                        // unparsable reply leaves the local row saved but skips that step. Offline
                        // mode instead queues a TP_DEVIATION change_log entry and runs
                        // TourDeviationProcess at once.
                        if (is_tp_online == 1) {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("dbname", DBNAME));
                            String key = "";
                            // API Key
                            key = "YOUR_API_KEY";
                            params.add(new BasicNameValuePair("key", key));
                            // The server gets "2" when approval is required, matching the local
                            // column, and "1" otherwise. Locally the column is only written in the
                            // approval-required case.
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

                            // On API 11 and above plain execute() runs tasks one at a time on a
                            // shared serial executor. The thread pool lets this call run alongside
                            // other pending tasks.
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
                        // The database is closed before the request finishes. This is safe for the
                        // callback above, which only parses JSON and does not touch the database.
                        db.close();
                        tourDeviationDialog.dismiss();
                    }
                }
            });
        } else if (action.equalsIgnoreCase("addtour")) {
            String date_created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

            // Inserted with is_approved "0", unlike rows created by the deviation path, which are
            // inserted with "1".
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

        dialog.dismiss();

        SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
        dateArray_Holiday = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT * FROM holiday", null);
        if (cursor.moveToFirst()) {
            do {
                dateArray_Holiday.add(cursor.getString(cursor.getColumnIndex("holiday_date")));
            } while (cursor.moveToNext());
        }

        Cursor cursor_leave = db.rawQuery(
                "Select is_approved,status_login,date,leave_status From login_today_status",
                null);
        if (cursor_leave.moveToFirst()) {
            do {
                String status_login = cursor_leave.getString(cursor_leave.getColumnIndex("status_login"));
                String from_AM = cursor_leave.getString(cursor_leave.getColumnIndex("leave_status"));
                // Rows whose status_login is HDL, MDL or FDL are added to the leave dates. Any
                // other row only feeds hashMap, and only when leave_status is not null, "0" or
                // empty. status_login must be non-null in every row, and dateArray_Leave and
                // hashMap must already exist here. Entries are appended on each reload, so a date
                // can appear more than once in the list.
                if (status_login.equalsIgnoreCase("HDL") || status_login.equalsIgnoreCase("MDL")
                        || status_login.equalsIgnoreCase("FDL")) {
                    dateArray_Leave.add(cursor_leave.getString(cursor_leave.getColumnIndex("date")));
                    hashMap.put(cursor_leave.getString(cursor_leave.getColumnIndex("date")),
                            cursor_leave.getString(cursor_leave.getColumnIndex("leave_status")));
                } else {
                    if (from_AM != null && !from_AM.equalsIgnoreCase("0") && !from_AM.equalsIgnoreCase("")) {
                        hashMap.put(cursor_leave.getString(cursor_leave.getColumnIndex("date")),
                                cursor_leave.getString(cursor_leave.getColumnIndex("leave_status")));
                    }
                }
            } while (cursor_leave.moveToNext());
        }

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
                // Null client_ids becomes an empty string so the adapter never receives null.
                if (client_ids == null) {
                    tdo.setClient_ids("");
                } else {
                    tdo.setClient_ids(client_ids);
                }
                tourToDos_arr.add(tdo);
                tourToDos_date.add(date1);
                // is_approved must be a numeric string, or parseInt throws. If two rows share a
                // visit_date, the later row's value is the one kept in map.
                map.put(date1, Integer.parseInt(isApproved1));
            } while (cursor1.moveToNext());

            if (dateArray_Leave == null) {
                dateArray_Leave = new ArrayList<String>();
            }
            adapter.setItems(tourToDos_date, dateArray_Holiday, dateArray_Leave, hashMap);
            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter);
        }
        db.close();

    }

    /**
     * The list always starts with a placeholder of id 0. If work_agenda_reason is null or
     * malformed, only the placeholder is returned. If one element lacks id or work_agenda, the
     * elements before it are kept and the rest are dropped.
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
     * The list always starts with a placeholder whose server id is "0".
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
        // Both bounds are inclusive, so a campaign is listed on its first and last day. Comparing
        // dates as strings gives the right order only because yyyy-MM-dd sorts the same way as the
        // dates themselves, assuming the stored dates use that format.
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

}
