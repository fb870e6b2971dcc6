/*
 * Shows a manager the pending hospital delete requests raised by one employee and lets the manager
 * approve or deny each one. When the view is created it posts dbname and emp_id to the fetch
 * endpoint, and the reply comes back through OnTaskComplete. parseData turns that reply into
 * DoctorToDo rows in arr, which ApproveDoc_Adapter displays. Tapping a row's view button opens a
 * popup whose accept or deny button stores the row index in pos and calls AcceptDeny. That reply
 * also lands in OnTaskComplete, which drops arr[pos] and rebinds the list; asyncCalls always holds
 * the latest request so onDestroy can cancel it.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DoctorToDo;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteRequestHospital extends Fragment implements ApiCallInterface {
    private static final String TAG = "ApproveHospitalLog";
    /**
     * Service codes given to AsyncCalls and handed back to OnTaskComplete, so it can tell which
     * request a reply answers.
     */
    private static final int FETCH_APPROVAL_REQUEST = 101, APPROVE = 102, DENY = 103;

    /**
     * Most recently started request. Each new call overwrites it, so onDestroy can reach only the
     * last one.
     */
    AsyncCalls asyncCalls;
    String emp_id, dbname, term_Doctor;
    String user_id;
    private String start_date;
    /**
     * Rows shown in the list. parseData replaces it with a fresh list on each fetch, and the
     * adapter keeps a reference to that same list.
     */
    ArrayList <DoctorToDo> arr = new ArrayList<> ();
    ListView lst;
    /**
     * Index into arr of the row whose approve/deny was sent last. The reply removes this row, so
     * it must still point at the same entry when the reply arrives.
     */
    int pos;
    /**
     * Name from the fragment arguments, used in the header and as the requester shown in the
     * popup.
     */
    String Mr_name;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        start_date = simpl.format(new Date());
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // dbname, term_Doctor and user_id are read only when dbname was stored; otherwise they
        // stay null.
        if (prefs.contains("dbname")) {
            dbname = prefs.getString("dbname", null);
            term_Doctor = prefs.getString("Doctor", "Doctor");
            user_id = prefs.getString("userId", "Doctor");
        }
        Bundle bundle = getArguments();
        // emp_id selects whose requests are fetched and name fills Mr_name. Without arguments both
        // stay null.
        if (bundle != null) {
            emp_id = bundle.getString("emp_id");
            Mr_name = bundle.getString("name");
            Log.d("emmemememe",emp_id);
        }
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approve_doctor_recycler_view, container, false);
        // Keeps this instance, and fields such as arr and pos, across configuration changes. The
        // view is still rebuilt, so the fetch below runs again each time.
        setRetainInstance(true);
        lst = view.findViewById(R.id.lst);


        TextView dname = view.findViewById(R.id.doc_name);
        dname.setText(getString(R.string.hospital_name));

        TextView city = view.findViewById(R.id.city);
        city.setText(getString(R.string.city_));


        // The reply fills lst through OnTaskComplete, so lst must already be assigned above.
        GetDoctorApprovalRequest();

        TextView header_top = view.findViewById(R.id.header_top);
        header_top.setVisibility(View.VISIBLE);
        header_top.setText(getString(R.string.delete) + " " + getString(R.string.hospital) + "-" + Mr_name);






        return view;
    }
    /**
     * Posts the fetch request. The reply is routed to parseData by the FETCH_APPROVAL_REQUEST
     * code.
     */
    private void GetDoctorApprovalRequest() {

        List<NameValuePair> params = new ArrayList<> ();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("emp_id", emp_id));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String action_url = LoginActivity.BaseUrl + "mobileapp/fetchAllInchargeDeleteRequestbymanager/format/json";
        Log.d(TAG, "GetDoctorApprovalRequest: " + action_url);
        asyncCalls = new AsyncCalls(params, action_url, getActivity (), this, FETCH_APPROVAL_REQUEST);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Single callback for all three requests, dispatched on serviceCode. Any other code is
     * ignored.
     */
    @Override
    public void OnTaskComplete(String result, int serviceCode) {
        Log.d(TAG, "OnTaskComplete: " + serviceCode + " " + result);

        if (serviceCode == FETCH_APPROVAL_REQUEST) {
            parseData(result);
        }

        else if (serviceCode == APPROVE || serviceCode == DENY) {
            try {
                JSONObject jobj= new JSONObject (result);
                String status = jobj.getString("status");
                // Success means the status string equals True in any letter case. Anything else
                // shows the retry toast and leaves the row in place.
                if (status.equalsIgnoreCase("True")) {
                    Helperfunctions.open_alert_dialog(getActivity(), "", jobj.getString("msg"));
                    // Removes the row whose popup sent the request. If pos is out of range, the
                    // exception is caught below and the retry toast appears after the success
                    // dialog has already opened.
                    arr.remove(pos);
                    // A new adapter is set instead of notifying the old one. When the last row
                    // goes, a one-item string adapter shows the no-records text instead of an
                    // empty list.
                    if (arr.size()>0) {
                        ApproveDoc_Adapter adapter = new ApproveDoc_Adapter(getActivity(), arr);
                        lst.setAdapter(adapter);}
                    else
                    {
                        ArrayList<String> list= new ArrayList<>();
                        list.add(getString(R.string.no_records_found));
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_list_item_1, list);
                        lst.setAdapter(adapter);
                    }
                } else {
                    Toast.makeText(getActivity(),getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(),getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void parseData(String result) {
        try{
            JSONObject jobj = new JSONObject (result);
            // numResults is compared as a string, so "0" means empty and anything else, even a
            // non-numeric value, is read as a count. A missing key throws and the retry toast is shown.
            if (!jobj.getString("numResults").equalsIgnoreCase("0")) {
                // A fresh list per fetch, so rows from an earlier fetch are not kept.
                arr = new ArrayList<>();
                JSONArray jResultsArray = jobj.getJSONArray("results");
                for (int i = 0; i < jResultsArray.length(); i++) {
                    // jobj is reused for each result object; the outer object is not needed once
                    // results has been read.
                    jobj = jResultsArray.getJSONObject(i);
                    // Both ids come from the same id field, so incharge_id and client_id are
                    // equal. AcceptDeny later sends getClient_id as incharge_id.
                    String incharge_id = jobj.getString("id");
                    String client_id = jobj.getString("id");
                    String doc_name = jobj.getString("name");
                    String zone = jobj.getString("zone");
                    String is_active = jobj.getString("is_active");
                    String city = jobj.getString("city");
                    String emp_assigned = jobj.getString("emp_assigned");
                    String incharge_type = jobj.getString("incharge_type");
                    String incharge_type_id = jobj.getString("incharge_type_id");
                    // String.valueOf(i) stores the row's index within this reply, for example "0"
                    // for the first result.
                    DoctorToDo h = new DoctorToDo("", doc_name, String.valueOf(i), zone,"", client_id,"", incharge_id,is_active,city,emp_assigned,incharge_type,incharge_type_id,"","",0,"",1,0,"0",-1);
                    arr.add(h);

                }
                // A nonzero numResults with an empty results array ends up in the else branch. It
                // shows the no-records item in the list instead of the dialog that leaves the
                // screen.
                if (arr.size() > 0) {
                    ApproveDoc_Adapter adapter = new ApproveDoc_Adapter(getActivity(), arr);
                    lst.setAdapter(adapter);

                }
                else
                {
                    ArrayList<String> list= new ArrayList<>();
                    list.add(getString(R.string.no_records_found));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_list_item_1, list);
                    lst.setAdapter(adapter);
                }
            }
            else {
                // Nothing to review: tell the user and leave the screen
                AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity());
                mDialog.setTitle("");
                mDialog.setMessage(getString(R.string.no_records_found));
                mDialog.setCancelable(false);
                // The dialog is not cancelable, so OK is the only way out, and it always leaves
                // the screen via onBackPressed.
                mDialog.setPositiveButton(R.string.ok, (dialog, id) -> {
                    dialog.cancel();
                    getActivity().onBackPressed();
                });
                mDialog.show();
            }}catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Binds each DoctorToDo to a row showing its name and city, plus a view button that opens the
     * approve/deny popup for that position.
     */
    public class ApproveDoc_Adapter extends ArrayAdapter <DoctorToDo> {
        Activity context;
        ArrayList <DoctorToDo> ToDo;

        public ApproveDoc_Adapter(Activity context, ArrayList <DoctorToDo> todo) {
            super(context, R.layout.approve_doctor_list_item, todo);

            this.context = context;
            this.ToDo = todo;


        }

        @NonNull
        @Override
        public View getView(final int position, View view, @NonNull ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on every call and the recycled view is ignored, so each click
            // listener captures this call's position.
            view = inflater.inflate(R.layout.approve_doctor_list_item, null, true);

            TextView name = view.findViewById(R.id.doc_name);
            TextView city = view.findViewById(R.id.doc_city);
            TextView  view_btn=  view.findViewById(R.id.view);

            name.setText(ToDo.get(position).getName());
            city.setText(ToDo.get(position).getCity());
            view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Open_Popup(position);
                }
            });


            return view;
        }
        /**
         * Builds a full-width popup with the hospital's details, hiding the speciality and
         * priority rows, and wires accept and deny to AcceptDeny. It is not cancelable, so it
         * closes only through the cross, accept, or a deny made while a network is available.
         */
        void Open_Popup(int position) {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.approve_admin_popup);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.show();

            TextView heading= dialog.findViewById(R.id.hardName);
            heading.setText(getString(R.string.hospital_name));


            TextView dname = dialog.findViewById(R.id.doc_name);
            TextView city_name = dialog.findViewById(R.id.city);
            TextView speciality = dialog.findViewById(R.id.speciality);
            LinearLayout speciality_lay = dialog.findViewById(R.id.speciality_lay);
            LinearLayout priority_lay = dialog.findViewById(R.id.priority_lay);
            speciality.setVisibility(View.GONE);
            speciality_lay.setVisibility(View.GONE);
            priority_lay.setVisibility(View.GONE);
            TextView type = dialog.findViewById(R.id.type);
            TextView zone = dialog.findViewById(R.id.zone);
            TextView priority = dialog.findViewById(R.id.priority);
            priority.setVisibility(View.GONE);
            TextView req_by = dialog.findViewById(R.id.req_by);
            Button accept = dialog.findViewById(R.id.accept);
            Button deny = dialog.findViewById(R.id.deny);
            ImageView cross = dialog.findViewById(R.id.cross);

            dname.setText(ToDo.get(position).getName());
            city_name.setText(ToDo.get(position).getCity());
            speciality.setText(ToDo.get(position).getSpeciality());
            type.setText(ToDo.get(position).getDoc_type());
            zone.setText(ToDo.get(position).getZone_Name());
            priority.setText(ToDo.get(position).getDoc_priority());
            req_by.setText(Mr_name);

            cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accept closes the popup even when offline, while deny keeps it open when
                    // there is no network.
                    dialog.dismiss();

                    if (ConnectionDetector.checkNetworkStatus(getActivity())) {
                        dialog.dismiss();
                        // pos is set before the request is sent, so OnTaskComplete removes this
                        // row when the reply arrives.
                        pos = position;
                        AcceptDeny("IDA", ToDo.get(position).getClient_id(), 1, APPROVE);
                    } else
                        Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                }
            });



            deny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConnectionDetector.checkNetworkStatus(getActivity())) {
                        dialog.dismiss();
                        pos = position;
                        AcceptDeny("IDD", ToDo.get(position).getClient_id(), 0, DENY);
                    } else
                        Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                }
            });


        }
    }
    // Sends the manager's answer ("IDA" approve / "IDD" deny) for one delete request
    void AcceptDeny(String action, String client_id, int priority, int serviceCode) {
        // Packs one object into a JSON array and posts it as the data parameter. emp_id here comes
        // from the session's empID, not from the fragment argument, and the reply returns with the
        // given APPROVE or DENY code.
        String action_url = LoginActivity.BaseUrl + "mobileapp/respondToInchargeDeleterequestByApp/format/json";
        JSONObject obj_child = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            obj_child.put("action", action);
            obj_child.put("incharge_id", client_id);
            obj_child.put("datetime_delete", Utils.getDateTime());
            // deleted_by is the session's userId, not the user_id read from MyPrefs in onCreate.
            obj_child.put("deleted_by", SessionManager.getValue(getActivity(),"userId"));

            array.put(obj_child);
        } catch (JSONException e) {
        }
        List<NameValuePair> params = new ArrayList<> ();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("data", array.toString()));
        params.add(new BasicNameValuePair("emp_id", SessionManager.getValue(getActivity(),"empID")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.d(TAG, "AcceptDeny: " + action_url);
        asyncCalls = new

                AsyncCalls(params, action_url, getActivity(), this, serviceCode);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the request still held in asyncCalls is cancelled here. An earlier request that a
        // later call replaced is not cancelled.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
