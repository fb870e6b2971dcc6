/*
 * Shows an admin the requests to delete doctors raised by one employee, and lets the admin approve
 * or deny each one through a popup. onCreate reads the database name and display term from
 * preferences and the employee id and name from the fragment arguments, and onCreateView starts
 * the fetch. Each AsyncCalls task reports back through OnTaskComplete with its request code: a
 * fetch result goes to parseData, which rebuilds arr and the list adapter. An approve or deny
 * result removes pendingItem from arr. The adapter's popup sets pendingItem before calling
 * AcceptDeny, so arr, pendingItem and the latest asyncCalls are state shared across these calls.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteDoctorRequest extends Fragment implements ApiCallInterface {

    /**
     * Tag used for every Log call in this fragment.
     */
    private static final String TAG = "ApproveDoctorsadminLog";

    /**
     * Rows currently listed; parseData replaces it with a new list and a successful approve or
     * deny shrinks it, and the adapter is always built on this same list.
     */
    ArrayList<DoctorToDo> arr = new ArrayList<DoctorToDo>();

    ListView lst;
    /**
     * Holds only the most recently started request, so onDestroy can cancel that one and no
     * earlier one.
     */
    AsyncCalls asyncCalls;
    String start_date;
    String dbname, emp_id;
    String user_id;
    String term_Doctor;
    String Mr_name;

    /**
     * Each code is passed to AsyncCalls and comes back as the choice argument of OnTaskComplete,
     * which picks the parsing path from it.
     */
    private static final int FETCH_APPROVAL_REQUEST = 101;// to fetch approval request for admin
    private static final int APPROVE = 102;// to approve a delete request
    private static final int DENY = 103;// to deny a delete request
    // The row whose approve or deny request was sent last.
    DoctorToDo pendingItem;

    public DeleteDoctorRequest() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start_date = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH).format(new Date());
        SharedPreferences sp = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The three values are read only when "dbname" is stored; otherwise they stay null and
        // string concatenation prints "null" in the headers.
        if (sp.contains("dbname")) {
            dbname = sp.getString("dbname", null);

            term_Doctor = sp.getString("Doctor", "Doctor");

            user_id = sp.getString("userId", "Doctor");
        }

        // emp_id selects whose delete requests are fetched; Mr_name is shown as the requester in
        // the header and in every popup.
        Bundle bundle = getArguments();
        if (bundle != null) {
            emp_id = bundle.getString("emp_id");
            Mr_name = bundle.getString("name");
            Log.d("emmemememe", emp_id);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.approve_doctor_recycler_view,
                container, false);
        // Keeps the fragment instance across configuration changes so fields survive, but
        // onCreateView still runs again and fetches the list anew.
        setRetainInstance(true);
        lst = (ListView) v.findViewById(R.id.lst);

        TextView tv_name = (TextView) v.findViewById(R.id.name);
        tv_name.setText(term_Doctor + " " + getString(R.string.name));
        TextView city = (TextView) v.findViewById(R.id.city);
        city.setText(term_Doctor + " " + getString(R.string.city_));
        // lst is assigned above, before this call, because the asynchronous result calls
        // lst.setAdapter when it arrives.
        GetDoctorApprovalRequest();

        TextView header_top = (TextView) v.findViewById(R.id.header_top);
        header_top.setVisibility(View.VISIBLE);
        header_top.setText(getString(R.string.delete) + " " + term_Doctor + "-" + Mr_name);


        return v;
    }

    /**
     * Posts dbname, emp_id and the key; the reply comes back to OnTaskComplete with
     * FETCH_APPROVAL_REQUEST and is handed to parseData.
     */
    private void GetDoctorApprovalRequest() {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbname", dbname));

        params.add(new BasicNameValuePair("emp_id", emp_id));

        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String url = LoginActivity.BaseUrl + "mobileapp/fetchAllClientDeleteRequestbyEmpId/format/json";
        Log.d(TAG, "GetDoctorApprovalRequest: " + url);
        asyncCalls = new AsyncCalls(params, url, getActivity(),
                DeleteDoctorRequest.this, FETCH_APPROVAL_REQUEST);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them on the serial default.
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void OnTaskComplete(String result, int choice) {
        Log.d(TAG, "OnTaskComplete: " + choice + " " + result);
        // Any choice other than the three request codes is logged and ignored.
        if (choice == FETCH_APPROVAL_REQUEST) {
            parseData(result);
        } else if (choice == APPROVE || choice == DENY) {
            try {
                JSONObject object = new JSONObject(result);
                // Status is compared ignoring case, so "true" and "TRUE" both count; a reply
                // without "status" or "msg" throws and ends in the generic toast below.
                if (object.getString("status").equalsIgnoreCase("True")) {
                    Helperfunctions.open_alert_dialog(getActivity(), "", object.getString("msg"));
                    // pendingItem is the row whose request was sent last, set when accept or deny
                    // is pressed. The row is removed only after the server confirms success.
                    arr.remove(pendingItem);
                    // A new adapter is built rather than notifying the old one; when the last row
                    // goes, a plain one-string placeholder list replaces it, and that row has no
                    // popup.
                    if (arr.size() > 0) {
                        ApproveDoc_Adapter adapter = new ApproveDoc_Adapter(
                                getActivity(), arr);
                        lst.setAdapter(adapter);
                    } else {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(getString(R.string.no_records_found));
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_list_item_1, list);
                        lst.setAdapter(adapter);
                    }
                } else {
                    // A non-true status shows the internet error text, not the server's msg.
                    Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(),
                        getString(R.string.something_went_wrong_try_again),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Either shows a no-records dialog and leaves the list as it was, or replaces arr with the
     * rows from "results" and resets the adapter.
     */
    private void parseData(String result) {

        JSONObject obj = null;
        try {
            obj = new JSONObject(result);

            // getString turns a numeric 0 in the reply into "0", so both a string and a number
            // match here.
            if (obj.getString("numResults").equalsIgnoreCase("0")) {

                AlertDialog.Builder b = new AlertDialog.Builder(
                        getActivity());
                b.setTitle("");
                b.setMessage(getString(R.string.no_records_found));
                // Not cancellable, so only the OK button closes this dialog.
                b.setCancelable(false);
                b.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();

                            }
                        });
                b.show();
            } else {
                arr = new ArrayList<DoctorToDo>();
                JSONArray arr1 = obj.getJSONArray("results");
                for (int i = 0; i < arr1.length(); i++) {
                    JSONObject obj1 = arr1.getJSONObject(i);
                    // id and c_id are both read from the same "id" field, so both constructor
                    // slots get the same value.
                    String id = obj1.getString("id");
                    String c_id = obj1.getString("id");
                    String name = obj1.getString("name");
                    String city = obj1.getString("city");
                    String msg = obj1.getString("msg");
                    String doc_type = obj1.getString("type_name");
                    String doc_priority = obj1.getString("priority_name");
                    // Fields the reply doesn't carry are passed as empty strings, and the
                    // remaining constructor slots get fixed constants.
                    String woking_hours = "";
                    String zone = obj1.getString("zone");
                    String latitude = "";
                    String longitude = "";
                    DoctorToDo listItem = new DoctorToDo(msg, name, woking_hours, zone, latitude, c_id, longitude, id, "0", city, "",
                            doc_type, null, doc_priority, null, 0, "", 1, 0, "0", -1);
                    arr.add(listItem);

                }

                // A reply with a nonzero numResults but an empty results array lands in the
                // placeholder branch.
                if (arr.size() > 0) {
                    ApproveDoc_Adapter adapter = new ApproveDoc_Adapter(
                            getActivity(), arr);
                    lst.setAdapter(adapter);
                } else {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(getString(R.string.no_records_found));
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_list_item_1, list);
                    lst.setAdapter(adapter);
                }

            }

        } catch (JSONException e) {
            // A missing key in any row aborts the loop; arr keeps the rows added so far, but lst
            // keeps its previous adapter because setAdapter is never reached.
            e.printStackTrace();
            Toast.makeText(getActivity(),
                    getString(R.string.something_went_wrong_try_again),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Inner, not static, so it reaches the fragment's term_Doctor, Mr_name, pendingItem and
     * AcceptDeny.
     */
    public class ApproveDoc_Adapter extends ArrayAdapter<DoctorToDo> {
        Activity context;
        ArrayList<DoctorToDo> ToDo;

        public ApproveDoc_Adapter(Activity context, ArrayList<DoctorToDo> todo) {
            super(context, R.layout.approve_doctor_list_item, todo);
            this.context = context;
            this.ToDo = todo;
        }

        /**
         * A fresh row is inflated on every call and the recycled view is not reused; position is
         * final so the click listener can capture it.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.approve_doctor_list_item,
                    null, true);


            TextView doc_name = (TextView) rowView.findViewById(R.id.doc_name);
            TextView doc_city = (TextView) rowView.findViewById(R.id.doc_city);
            TextView view1 = (TextView) rowView.findViewById(R.id.view);


            doc_name.setText(ToDo.get(position).getName());
            doc_city.setText(ToDo.get(position).getCity());


            // Only the "view" text opens the popup; tapping elsewhere on the row does nothing.
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Open_Popup(position);

                }
            });


            return rowView;



        }

        /**
         * Shows the dialog, then looks up its views and fills them from the row at position;
         * accept and deny both send a request through AcceptDeny.
         */
        void Open_Popup(final int position) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.approve_admin_popup);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Not cancellable, so the back key doesn't close it; only cross, accept or deny does.
            dialog.setCancelable(false);
            dialog.show();
            TextView tv_name = (TextView) dialog.findViewById(R.id.hardName);
            tv_name.setText(term_Doctor + " " + getString(R.string.name));
            final TextView doc_name = (TextView) dialog.findViewById(R.id.doc_name);
            final TextView delete_reason = (TextView) dialog.findViewById(R.id.delete_reason);
            final TextView city = (TextView) dialog.findViewById(R.id.city);
            final TextView speciality = (TextView) dialog.findViewById(R.id.speciality);
            final TextView type = (TextView) dialog.findViewById(R.id.type);
            final TextView zone = (TextView) dialog.findViewById(R.id.zone);
            final TextView priority = (TextView) dialog.findViewById(R.id.priority);
            final TextView req_by = (TextView) dialog.findViewById(R.id.req_by);
            final Button accept = (Button) dialog.findViewById(R.id.accept);
            final Button deny = (Button) dialog.findViewById(R.id.deny);
            final ImageView cross = (ImageView) dialog.findViewById(R.id.cross);
            LinearLayout delete_reason_lay = (LinearLayout) dialog.findViewById(R.id.delete_reason_lay);
            delete_reason_lay.setVisibility(View.VISIBLE);
            delete_reason.setText(ToDo.get(position).getSpeciality());
            doc_name.setText(ToDo.get(position).getName());
            city.setText(ToDo.get(position).getCity());

            speciality.setText(ToDo.get(position).getSpeciality());
            type.setText(ToDo.get(position).getDoc_type());
            zone.setText(ToDo.get(position).getZone_Name());
            priority.setText(ToDo.get(position).getDoc_priority());
            // Requester is Mr_name from the fragment arguments, the same for every row.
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

                    // Accept closes the popup before the network check, so with no network the
                    // popup is gone and only the toast remains.
                    dialog.dismiss();
                    boolean isInternetPresent = ConnectionDetector
                            .checkNetworkStatus(getActivity());
                    if (isInternetPresent) {
                        dialog.dismiss();
                        // Set before the request so OnTaskComplete knows which row to remove; a
                        // second press before the reply arrives overwrites it.
                        pendingItem = ToDo.get(position);
                        // "DDA" marks approval, and the APPROVE code routes the reply back to
                        // OnTaskComplete.
                        AcceptDeny("DDA", ToDo.get(position).getClient_id(), 1, APPROVE);

                    } else {
                        Toast.makeText(
                                getActivity(),
                                getString(R.string.internet_error),
                                Toast.LENGTH_LONG).show();
                    }

                }
            });


            deny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isInternetPresent = ConnectionDetector
                            .checkNetworkStatus(getActivity());
                    // Unlike accept, deny closes the popup only when the network is available, so
                    // without it the popup stays open under the toast.
                    if (isInternetPresent) {
                        dialog.dismiss();
                        pendingItem = ToDo.get(position);
                        // Deny posts to the same endpoint as accept and differs only by the "DDD"
                        // action and the DENY code.
                        AcceptDeny("DDD", ToDo.get(position).getClient_id(), 0, DENY);

                    } else {
                        Toast.makeText(
                                getActivity(),
                                getString(R.string.internet_error),
                                Toast.LENGTH_LONG).show();
                    }

                }
            });


        }


    }

    /**
     * Wraps one object with the action, client id, current timestamp and the session user id in a
     * JSON array and posts it as the "data" string; Val is the request code that OnTaskComplete
     * receives.
     */
    void AcceptDeny(String action, String clientId, int status, int Val) {
        JSONArray jdata = new JSONArray();
        String url = LoginActivity.BaseUrl + "mobileapp/respondToClientDeleterequestByApp/format/json";

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", action);
            jobj.put("client_id", clientId);
            jobj.put("datetime_delete", Utils.getDateTime());
            jobj.put("deleted_by", SessionManager.getValue(getActivity(), "userId"));
            jdata.put(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
        nameValuePairs.add(new BasicNameValuePair("data", jdata.toString()));
        // This emp_id comes from the session, not from the fragment arguments used by the fetch.
        nameValuePairs.add(new BasicNameValuePair("emp_id", SessionManager.getValue(getActivity(), "empID")));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.d(TAG, "AcceptDeny: " + url);
        asyncCalls = new AsyncCalls(nameValuePairs, url, getActivity(),
                this, Val);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the last task started, and only if any request was ever made.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }

}
