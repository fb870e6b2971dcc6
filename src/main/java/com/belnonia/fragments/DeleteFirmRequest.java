/*
 * Fetches the pending firm-delete requests for one employee, lists them, and lets the user accept
 * or deny each one. onCreate reads the database name from preferences and the employee id and name
 * from the fragment arguments, then onCreateView starts the fetch. Each AsyncCalls request carries
 * a task code, and OnTaskComplete uses it to route the response: fetch results go to parseData,
 * which fills arr and binds the list. A row's button opens a popup whose accept or deny calls
 * AcceptDeny, and on success the row at the shared index pos is removed from arr.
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

public class DeleteFirmRequest extends Fragment implements ApiCallInterface {

    /**
     * Holds the rows shown in the list. parseData replaces it with a new list, and OnTaskComplete
     * removes one entry after a successful decision, so the adapter must be rebuilt from it
     * afterwards.
     */
    ArrayList<DoctorToDo> arr = new ArrayList<>();
    ListView lst;
    String dbname, term_Doctor, user_id;
    String start_date;
    AsyncCalls asyncCalls;
    String emp_id, Mr_name;
    /**
     * Index in arr of the request whose decision is in flight; only Open_Popup writes it.
     */
    int pos;

    private static final String TAG = "ApproveHospitalLog";
    /**
     * Task codes passed to AsyncCalls and returned to OnTaskComplete, telling a fetch response
     * apart from an accept or a deny response.
     */
    private static final int FETCH_APPROVAL_REQUEST = 101;
    private static final int APPROVE = 102;
    private static final int DENY = 103;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Today's date in yyyy-MM-dd form, for example 2024-03-09, using English digits whatever
        // the device locale.
        start_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // dbname, term_Doctor and user_id stay null unless the "dbname" key has been saved, and a
        // null dbname is then sent as is in both requests.
        if(sharedPreferences.contains("dbname")) {
            dbname = sharedPreferences.getString("dbname", null);
            term_Doctor = sharedPreferences.getString("Doctor", "Doctor");
            user_id = sharedPreferences.getString("userId", "Doctor");
        }

        Bundle bundle = getArguments();
        // emp_id selects whose requests are fetched, and Mr_name fills the header and the
        // "requested by" field of the popup.
        if (bundle != null) {
            emp_id = bundle.getString("emp_id");
            Mr_name = bundle.getString("name");
            Log.d("emmemememe", emp_id );
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.approve_doctor_recycler_view, container, false);

        // Keeps this fragment instance across configuration changes, so arr and pos survive, while
        // onCreateView runs again and fetches the list anew.
        setRetainInstance(true);
        lst = v.findViewById(R.id.lst);

        TextView doctor_name = v.findViewById(R.id.doc_name);
        doctor_name.setText(getString(R.string.firm_name));

        TextView city = v.findViewById(R.id.city);
        city.setText(getString(R.string.city_));

        // The fetch is asynchronous, so lst is already assigned before OnTaskComplete can set an
        // adapter on it.
        GetDoctorApprovalRequest();

        TextView headerView = v.findViewById(R.id.header_top);
        headerView.setVisibility(View.VISIBLE);
        // If no arguments were given, Mr_name is null and string concatenation prints it as "null"
        // after the dash.
        String heading = getString(R.string.delete) + " " + getString(R.string.firm) + "-" + Mr_name;
        headerView.setText(heading);

        return v;
    }

    private void GetDoctorApprovalRequest() {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("emp_id", emp_id));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        String url = LoginActivity.BaseUrl + "mobileapp/fetchAllFirmDeleteRequestbyEmpId/format/json";
        Log.d(TAG, "GetDoctorApprovalRequest: " + url);

        // The fragment registers itself as the callback, and the response comes back through
        // OnTaskComplete with FETCH_APPROVAL_REQUEST.
        asyncCalls = new AsyncCalls(params, url, getActivity(), DeleteFirmRequest.this, FETCH_APPROVAL_REQUEST);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnTaskComplete(String response, int taskCode) {
        Log.d(TAG, "OnTaskComplete: " + taskCode + " " + response);

        // Fetch responses are parsed into the list, while APPROVE and DENY share one handler,
        // since both only change which request is removed.
        if (taskCode == FETCH_APPROVAL_REQUEST) {

            parseData(response);

        } else if (taskCode == APPROVE || taskCode == DENY) {

            String msg;
            String status;

            try {
                JSONObject jsonObject = new JSONObject(response);
                status = jsonObject.getString("status");

                // The status text is compared case-insensitively, so "true" and "TRUE" both count
                // as success, and any other value only shows a toast.
                if (status.equalsIgnoreCase("True")) {

                    msg = jsonObject.getString("msg");
                    Helperfunctions.open_alert_dialog(getActivity(), "", msg);

                    // pos is set when the decision is sent, so this removes the row of that
                    // request.
                    arr.remove(pos);
                    if (arr.size() > 0) {

                        // A new adapter is set on each change instead of notifying the old one; an
                        // empty arr switches the list to a single "no records" line.
                        ApproveDoc_Adapter dc = new ApproveDoc_Adapter(getActivity(), arr);
                        lst.setAdapter(dc);
                    } else {

                        List<String> a = new ArrayList<String>();
                        a.add(getString(R.string.no_records_found));
                        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                                android.R.layout.simple_list_item_1, a);
                        lst.setAdapter(adapter);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ea) {
                ea.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills arr from the fetch response and binds the list, or shows a dialog when the server
     * reports no results.
     */
    private void parseData(String response) {
        String numresult;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            numresult = jsonObject.getString("numResults");
            // numResults is read as a string, so only the exact text "0" counts as empty; for
            // example "2" with two objects in results gives two rows.
            if (!numresult.equalsIgnoreCase("0")) {
                // A fresh list is made only when results exist; on "0" arr keeps its earlier
                // content.
                arr = new ArrayList<>();

                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    String id, client_id, priority = "0", d_class, msg, dec, name, mobile, address, edu, spec, comp, emp_id, type, city, zone;

                    id = jsonObject.getString("id");
                    client_id = jsonObject.getString("id");
                    name = jsonObject.getString("firm_name");
                    zone = jsonObject.getString("zone_name");
                    city = jsonObject.getString("city");
                    emp_id = jsonObject.getString("emp_id");
                    type = jsonObject.getString("type");
                    msg = jsonObject.getString("msg");
                    dec = "";
                    edu = "";
                    mobile = "";
                    address = "";
                    spec = "";
                    d_class = "1";
                    comp = "";
                    // DoctorToDo takes many positional values; firm_name, city, zone_name, type,
                    // emp_id and msg come from the response, the loop index i is passed as a
                    // string, and the rest are fixed placeholders.
                    DoctorToDo dtd = new DoctorToDo(msg, name, String.valueOf(i), zone, address, client_id, mobile, id, d_class, city, emp_id, type, edu, dec, spec, 0, comp, 1, 0, priority, -1);
                    arr.add(dtd);
                }

                // A nonzero numResults with an empty results array still ends here and shows the
                // single "no records" line.
                if (arr.size() > 0) {

                    ApproveDoc_Adapter dc = new ApproveDoc_Adapter(getActivity(), arr);
                    lst.setAdapter(dc);
                } else {
                    List<String> a = new ArrayList<String>();
                    a.add(getString(R.string.no_records_found));
                    ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, a);
                    lst.setAdapter(adapter);
                }

            } else {
                final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("");
                alert.setMessage(getString(R.string.no_records_found));
                // The dialog cannot be dismissed by back or an outside tap; its only button closes
                // it and leaves the screen through the activity's back handling.
                alert.setCancelable(false);
                alert.setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.cancel();
                    getActivity().onBackPressed();
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    public class ApproveDoc_Adapter extends ArrayAdapter<DoctorToDo> {
        Activity context;
        ArrayList<DoctorToDo> ToDo;

        public ApproveDoc_Adapter(Activity context, ArrayList<DoctorToDo> ToDo) {
            super(context, R.layout.approve_doctor_list_item, ToDo);
            this.context = context;
            this.ToDo = ToDo;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            // A new row view is inflated on each call, and the recycled view is never reused.
            View single_row = layoutInflater.inflate(R.layout.approve_doctor_list_item, null, true);

            TextView doc_name = single_row.findViewById(R.id.doc_name);
            TextView doc_city = single_row.findViewById(R.id.doc_city);
            TextView view_btn = single_row.findViewById(R.id.view);

            doc_name.setText(ToDo.get(position).getName());
            doc_city.setText(ToDo.get(position).getCity());

            // position is final, so each row's listener opens the popup for its own row.
            view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Open_Popup(position);
                }
            });

            return single_row;
        }

        /**
         * Accept and deny record the tapped row in the shared pos field, which OnTaskComplete
         * reads later to drop it from arr.
         */
        void Open_Popup(int position) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.approve_admin_popup);

            Window window = dialog.getWindow();
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Not cancelable, so only the cross, accept or deny buttons close the popup.
            dialog.setCancelable(false);
            dialog.show();

            TextView hardName = dialog.findViewById(R.id.hardName);
            hardName.setText(getString(R.string.firm_name));

            TextView doc_name = dialog.findViewById(R.id.doc_name);
            TextView city = dialog.findViewById(R.id.city);
            TextView speciality = dialog.findViewById(R.id.speciality);
            LinearLayout special = dialog.findViewById(R.id.speciality_lay);
            LinearLayout priority_linear = dialog.findViewById(R.id.priority_lay);
            // The speciality and priority rows are hidden for firms, and the delete reason row is
            // shown in their place.
            speciality.setVisibility(View.GONE);
            special.setVisibility(View.GONE);
            priority_linear.setVisibility(View.GONE);

            TextView type = dialog.findViewById(R.id.type);
            TextView zone = dialog.findViewById(R.id.zone);
            TextView priority = dialog.findViewById(R.id.priority);
            priority.setVisibility(View.GONE);
            TextView req_by = dialog.findViewById(R.id.req_by);
            Button accept = dialog.findViewById(R.id.accept);
            Button deny = dialog.findViewById(R.id.deny);
            ImageView cross = dialog.findViewById(R.id.cross);

            LinearLayout deleteReasonLay = dialog.findViewById(R.id.delete_reason_lay);
            deleteReasonLay.setVisibility(View.VISIBLE);
            TextView deleteReason = dialog.findViewById(R.id.delete_reason);



            // The delete reason text comes from the item's getSpeciality value.
            deleteReason.setText(ToDo.get(position).getSpeciality());
            doc_name.setText(ToDo.get(position).getName());
            city.setText(ToDo.get(position).getCity());
            speciality.setText(ToDo.get(position).getSpeciality());
            type.setText(ToDo.get(position).getDoc_type());
            zone.setText(ToDo.get(position).getZone_Name());
            priority.setText(ToDo.get(position).getDoc_priority());
            req_by.setText(Mr_name);

            cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            accept.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    dialog.dismiss();
                    if (ConnectionDetector.checkNetworkStatus(getActivity())) {

                        dialog.dismiss();
                        pos = position;
                        // "FDA" with task code APPROVE; the int argument is passed, but AcceptDeny
                        // does not read it.
                        AcceptDeny("FDA", ToDo.get(position).getClient_id(), 1, APPROVE);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                    }
                }
            });

            deny.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (ConnectionDetector.checkNetworkStatus(getActivity())) {

                        dialog.dismiss();
                        pos = position;
                        // Deny sends "FDD" with task code DENY, and on success the row is removed
                        // in the same way as for accept.
                        AcceptDeny("FDD", ToDo.get(position).getClient_id(), 0, DENY);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Posts one decision for one firm. The JSON array holds a single object and is sent as the
     * "data" parameter, and the result comes back through OnTaskComplete with the given taskCode.
     */
    void AcceptDeny(String action, String clientId, int position, int taskCode) {

        String url = LoginActivity.BaseUrl + "mobileapp/respondToFirmDeleterequestByApp/format/json";
        JSONObject jb = new JSONObject();
        JSONArray ja = new JSONArray();

        try {
            jb.put("action", action);
            jb.put("firm_id", clientId);
            jb.put("datetime_delete", Utils.getDateTime());
            jb.put("deleted_by", SessionManager.getValue(getActivity(), "userId"));
            ja.put(jb);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, no request is sent, pos keeps its new value, and nothing
            // is shown to the user.
            return;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbname", dbname));
        params.add(new BasicNameValuePair("data", ja.toString()));
        // emp_id here is read from the session, not from the fragment arguments that the fetch
        // used.
        params.add(new BasicNameValuePair("emp_id", SessionManager.getValue(getActivity(), "empID")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        Log.d(TAG, "AcceptDeny: " + url);

        // Replaces the stored asyncCalls, so onDestroy can only cancel the most recent request.
        asyncCalls = new AsyncCalls(params, url, getActivity(), DeleteFirmRequest.this, taskCode);
        asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last started request, if any, when the fragment is destroyed, so it is no
        // longer running after this point.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
