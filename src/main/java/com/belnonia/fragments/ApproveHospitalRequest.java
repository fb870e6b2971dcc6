/*
 * Lists the hospital add requests for the employee passed in the fragment arguments and lets the
 * manager accept or deny each one from a popup. onCreate reads MyPrefs and the arguments, and
 * onCreateView inflates the layout and starts the fetch. OnTaskComplete routes each response by
 * request code. A fetch response goes to parseData, which rebuilds arr and the list adapter. An
 * approve or deny response removes row pos from arr and rebuilds the list. The row list arr, the
 * pending index pos and the latest call asyncCalls are shared between the popup, the response
 * handler and onDestroy.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.DoctorToDo;
import com.belnonia.LoginActivity;
import com.belnonia.R;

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

public class ApproveHospitalRequest extends Fragment implements ApiCallInterface {
    ListView lst;
    String emp_id;
    /**
     * Tag used for every log line in this fragment.
     */
    private static final String TAG = "ApproveHospitalLog";
    String Mr_name;
    /**
     * start_date holds today's date; dbname, term_Doctor and user_id are filled only when MyPrefs
     * holds dbname, and the last two default to "Doctor".
     */
    String start_date, dbname, term_Doctor, user_id;
    AsyncCalls asyncCalls;
    /**
     * Index of the row whose approve/deny was sent last. The response handler removes this index,
     * so it has to stay in step with arr until the response arrives.
     */
    int pos;
    /**
     * Rows now on screen; parseData replaces this list with a new one, and a successful approve or
     * deny removes one entry by index.
     */
    ArrayList<DoctorToDo> arr = new ArrayList<>();
    /**
     * The three codes travel with each AsyncCalls request; APPROVE and DENY responses are handled
     * the same way.
     */
    private static final int FETCH_APPROVAL_REQUEST = 101;
    private static final int APPROVE = 102;
    private static final int DENY = 103;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale.ENGLISH keeps the formatted digits ASCII whatever the device locale is, giving a
        // form like 2000-01-31.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        start_date = sdf.format(new Date());

        SharedPreferences prf = getActivity().getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        if (prf.contains("dbname")) {
            dbname = prf.getString("dbname", null);
            term_Doctor = prf.getString("Doctor", "Doctor");
            user_id = prf.getString("userId", "Doctor");
        }
        // Without arguments, emp_id and Mr_name stay null, and the fetch then sends a null emp_id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            emp_id = bundle.getString("emp_id");
            Mr_name = bundle.getString("name");
            Log.d("emmemememe", emp_id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.approve_doctor_recycler_view, container, false);
        // Keeps this fragment instance across configuration changes, so arr, pos and the other
        // fields survive a rotation.
        setRetainInstance(true);
        lst = rootView.findViewById(R.id.lst);
        TextView name = rootView.findViewById(R.id.hardName);
        name.setText(getString(R.string.hospital_name));
        TextView city= rootView.findViewById(R.id.city);
        city.setText(getString(R.string.city_));
        // lst is assigned above before the fetch starts, because the response handler sets its
        // adapter.
        GetDoctorApprovalRequest();
        TextView textView = rootView.findViewById(R.id.header_top);
        textView.setVisibility(View.VISIBLE);
        // The header joins two string resources and the requesting employee's name from the
        // arguments, with a hyphen before the name.
        textView.setText(getString(R.string.approve) + " " + getString(R.string.hospital) + "-" + Mr_name);
        return rootView;
    }

    private void GetDoctorApprovalRequest() {
        List<NameValuePair> nvp = new ArrayList<>();
        nvp.add(new BasicNameValuePair("dbname", dbname));
        nvp.add(new BasicNameValuePair("emp_id", emp_id));
        nvp.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String endpoint = LoginActivity.BaseUrl + "mobileapp/fetchAllInchargeAddRequestByManager/format/json";
        Log.d(TAG, "GetDoctorApprovalRequest: " + endpoint);
        asyncCalls = new AsyncCalls(nvp, endpoint, getActivity(), this, FETCH_APPROVAL_REQUEST);
        // Always uses the thread pool, with no API level check.
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnTaskComplete(String result, int requestCode) {
        Log.d(TAG, "OnTaskComplete: " + requestCode + " " + result);

        // FETCH_APPROVAL_REQUEST goes to parseData; codes other than the three constants are only
        // logged.
        if (requestCode == FETCH_APPROVAL_REQUEST) {
            parseData(result);
        } else if (requestCode == APPROVE || requestCode == DENY) {

            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // Compared as a string ignoring case, so a JSON boolean true (which getString
                // turns into "true") and the string "True" both count as success.
                if (status.equalsIgnoreCase("True")) {

                    // Removes the row saved in pos when the request was sent; for example, with
                    // three rows and row 1 denied, pos is 1 and two rows remain.
                    arr.remove(pos);
                    // When the last row is gone, a single-item adapter shows the no-records text
                    // in place of the list.
                    if (arr.size() > 0) {
                        ApproveDoc_Adapter adapter = new ApproveDoc_Adapter(getActivity(), arr);
                        lst.setAdapter(adapter);
                    } else {
                        List<String> ListElements = new ArrayList<>();
                        ListElements.add(getString(R.string.no_records_found));
                        ArrayAdapter aAdpt = new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_list_item_1,
                                ListElements);
                        lst.setAdapter(aAdpt);

                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void parseData(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // numResults is compared as text, so both the number 0 and the string "0" take the
            // empty branch below.
            if (!jsonObject.getString("numResults").equalsIgnoreCase("0")) {
                // A fresh list replaces arr, so an earlier adapter keeps the old list until the
                // new adapter is set.
                arr = new ArrayList<>();
                JSONArray jsonArr = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject j1 = jsonArr.getJSONObject(i);
                    String name = j1.getString("name");
                    String id = j1.getString("id");
                    String zone = j1.getString("zone");
                    String is_active = j1.getString("is_active");
                    String city = j1.getString("city");
                    String emp_assigned = j1.getString("emp_assigned");
                    String incharge_type = j1.getString("incharge_type");
                    String incharge_type_id = j1.getString("incharge_type_id");

                    // The loop index i and the request id are passed along with fixed values for
                    // the fields this screen does not fill.
                    DoctorToDo dtd = new DoctorToDo("", name, String.valueOf(i), zone, "",
                            id, "", id, is_active, city, emp_assigned,
                            incharge_type, incharge_type_id, "", "",
                            0, "",  1, 0, "0", -1);
                    arr.add(dtd);

                }
                // Reached with an empty results array when numResults is not "0", and then the
                // no-records item is shown.
                if (arr.size() > 0) {
                    ApproveDoc_Adapter adapter = new ApproveDoc_Adapter(getActivity(), arr);
                    lst.setAdapter(adapter);
                } else {
                    List<String> ListElements = new ArrayList<>();
                    ListElements.add(getString(R.string.no_records_found));
                    ArrayAdapter aAdpt = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_list_item_1,
                            ListElements);
                    lst.setAdapter(aAdpt);

                }

            } else {
                // With no requests, a dialog that cannot be cancelled is shown, and pressing OK
                // closes it and then goes back from the activity.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("");
                builder.setMessage(getString(R.string.no_records_found));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, (dialog, whichButton) -> {
                    dialog.cancel();
                    getActivity().onBackPressed();
                });
                builder.show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the same list object it is given, so removing from arr also changes this adapter's
     * data.
     */
    public class ApproveDoc_Adapter extends ArrayAdapter<DoctorToDo> {

        Activity context;
        ArrayList<DoctorToDo> ToDo;

        public ApproveDoc_Adapter(Activity context, ArrayList<DoctorToDo> Todo) {
            super(context, R.layout.approve_doctor_list_item, Todo);
            this.context = context;
            ToDo = Todo;
        }

        @Override
        public View getView(int position1, View view, ViewGroup parent) {
            View row;
            // Every call inflates a new row and fills in only the name and city.
            row = context.getLayoutInflater().inflate(R.layout.approve_doctor_list_item,
                    null, true);
            TextView doc_name = row.findViewById(R.id.doc_name);
            TextView doc_city = row.findViewById(R.id.doc_city);
            TextView view_rr = row.findViewById(R.id.view);
            doc_name.setText(ToDo.get(position1).getName());
            doc_city.setText(ToDo.get(position1).getCity());

            // The row's position is captured so the popup opens for that row.
            view_rr.setOnClickListener(v -> Open_Popup(position1));
            return row;

        }

        /**
         * Accept and deny set pos when they are sent, so the result handler removes this row.
         */
        void Open_Popup(final int position) {
            // A new popup for each tap; it cannot be cancelled, so only the cross, accept or deny
            // closes it.
            final Dialog login = new Dialog(getActivity());
            login.requestWindowFeature(Window.FEATURE_NO_TITLE);
            login.setContentView(R.layout.approve_admin_popup);
            login.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            login.setCancelable(false);
            login.show();
            TextView name = (TextView) login.findViewById(R.id.hardName);
            name.setText(getString(R.string.hospital_name));
            TextView doc_name = (TextView) login.findViewById(R.id.doc_name);
            TextView city = (TextView) login.findViewById(R.id.city);
            TextView speciality = (TextView) login.findViewById(R.id.speciality);
            LinearLayout speciality_lay = (LinearLayout) login.findViewById(R.id.speciality_lay);
            LinearLayout priority_lay = (LinearLayout) login.findViewById(R.id.priority_lay);
            // The speciality and priority sections are hidden; their text is still set below but
            // cannot be seen.
            speciality.setVisibility(View.GONE);
            speciality_lay.setVisibility(View.GONE);
            priority_lay.setVisibility(View.GONE);
            TextView type = (TextView) login.findViewById(R.id.type);
            TextView zone = (TextView) login.findViewById(R.id.zone);
            TextView priority = (TextView) login.findViewById(R.id.priority);
            priority.setVisibility(View.GONE);
            TextView req_by = (TextView) login.findViewById(R.id.req_by);
            Button accept = (Button) login.findViewById(R.id.accept);
            Button deny = (Button) login.findViewById(R.id.deny);
            ImageView cross = (ImageView) login.findViewById(R.id.cross);

            doc_name.setText(ToDo.get(position).getName());
            city.setText(ToDo.get(position).getCity());
            speciality.setText(ToDo.get(position).getSpeciality());
            type.setText(ToDo.get(position).getDoc_type());
            zone.setText(ToDo.get(position).getZone_Name());
            priority.setText(ToDo.get(position).getDoc_priority());
            // "Requested by" shows the name from the fragment arguments, the same for every row.
            req_by.setText(Mr_name);

            cross.setOnClickListener(v -> login.dismiss());

            // Accept closes the popup before checking the network, so with no connection only the
            // toast remains; deny below keeps the popup open in that case.
            accept.setOnClickListener(v -> {
                login.dismiss();
                if (ConnectionDetector.checkNetworkStatus(getActivity())) {
                    login.dismiss();
                    // pos is set before sending so the response handler knows which row to remove.
                    pos = position;
                    // Action 1 means approve; APPROVE is the request code the response comes back
                    // with.
                    AcceptDeny(ToDo.get(position).getClient_id(), 1, APPROVE);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                }
            });
            deny.setOnClickListener(v -> {
                if (ConnectionDetector.checkNetworkStatus(getActivity())) {
                    login.dismiss();
                    pos = position;
                    // Action 0 means deny.
                    AcceptDeny(ToDo.get(position).getClient_id(), 0, DENY);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Posts one decision for one request; the response comes back to OnTaskComplete under the code
     * given in which.
     */
    void AcceptDeny(String inchargeId, int action, int which) {
        String endpoint = LoginActivity.BaseUrl + "mobileapp/updateInchargeApprovalRequest/format/json";
        List<NameValuePair> nvp = new ArrayList<>();
        nvp.add(new BasicNameValuePair("dbname", dbname));
        nvp.add(new BasicNameValuePair("incharge_id", inchargeId));
        nvp.add(new BasicNameValuePair("action", String.valueOf(action)));
        // The sender is identified by the empID from SessionManager, not by the emp_id argument
        // whose requests are shown.
        nvp.add(new BasicNameValuePair("emp_id", SessionManager.getValue(getActivity(), "empID")));
        nvp.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        Log.d(TAG, "AcceptDeny: " + endpoint);
        // Replaces asyncCalls, so only the latest call can be cancelled in onDestroy.
        asyncCalls = new AsyncCalls(nvp, endpoint, getActivity(), this, which);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent call is cancelled; cancel(true) asks the task to stop and
        // interrupts its worker thread.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
