/*
 * Shows anniversary entries for the signed-in employee, or for supervised employees picked from a
 * spinner, within a date range the user chooses. onCreate reads session values from the "MyPrefs"
 * preferences, and onCreateView uses them to decide between two setups: fill the spinner from the
 * local all_mrs table through emp_data, or hide it and fetch straight away for the user's own id.
 * Any change of employee or of either date text calls fetchData, which cancels the running
 * AsyncCalls and posts a new request. The reply reaches OnTaskComplete, which rebuilds the card
 * list or shows the cloud placeholder. Tapping a number on a card comes back through callNumber.
 */
package com.belnonia.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.BirthAnniPoJo;
import com.adapter.BirthdayAnniAdapter;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.PermissionUtils;
import com.belnonia.R;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for AsyncCalls replies (OnTaskComplete) and for the card adapter's number
 * taps (callNumber).
 */
public class AnniversaryFragment extends Fragment implements ApiCallInterface,BirthdayAnniAdapter.callMobileNumber {

    LinearLayout spnLay;
    Spinner employeespn;
    ImageView cloud;
    RecyclerView cardList;
    TextView from_date, to_date;
    /**
     * Sent as emp_id in every request, so it is always set before fetchData runs; for the "All"
     * entry it holds a comma-joined list of ids.
     */
    String selected_emp_id;
    /**
     * Filled by getSessionData, where a missing preference key becomes an empty string rather than
     * null.
     */
    private String user_id, supervised_emp, emp_id, myname, Db_name;

    /**
     * Kept so that a newer fetch or onDestroy can cancel the request still in flight.
     */
    AsyncCalls asyncCalls;
    ArrayList<BirthAnniPoJo> birthAnniPoJos;
    ArrayList<Employee> employees;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because the view setup branches on supervised_emp and
        // emp_id.
        getSessionData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.birthday_anniversary, container, false);
        // The instance is retained across configuration changes, so session fields and the list
        // survive while the view is rebuilt.
        setRetainInstance(true);

        spnLay = view.findViewById(R.id.spnLay);
        employeespn = view.findViewById(R.id.employeespn);
        cloud = view.findViewById(R.id.cloud);
        cardList = view.findViewById(R.id.cardList);
        from_date = view.findViewById(R.id.from_date);
        to_date = view.findViewById(R.id.to_date);

        cardList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The literal text "null" in the preference also counts as having no supervised employees.
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("null")) {
           Log.d("superVisedemp", "" + supervised_emp);
            try {
                employees = new ArrayList<>();
                // emp_data puts the user first, then the matching rows; if anything fails it
                // returns whatever it had collected so far.
                employees = emp_data(supervised_emp, false);
                if (employees != null && employees.size() > 0) {
                    // The "All" entry joins the user's id with the supervised list, e.g. "7" and
                    // "12,15" give "7,12,15", so one request covers everyone. No fetch is made
                    // here; the first request comes from the spinner's selection callback.
                    employees.add(0, new Employee(getString(R.string.all_emp), emp_id + "," + supervised_emp, 0, 0));
                    ArrayAdapter<Employee> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, employees);
                    employeespn.setAdapter(dataAdapter);
                } else {
                    selected_emp_id = emp_id;
                    fetchData();
                }
            } catch (Exception e) {
                // Any failure while building the spinner hides it, and the screen behaves as it
                // does for an employee with no one to supervise.
                spnLay.setVisibility(View.GONE);
                selected_emp_id = emp_id;
                fetchData();
            }
        } else {
            spnLay.setVisibility(View.GONE);
            selected_emp_id = emp_id;
            fetchData();
        }

        employeespn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "All" entry, so picking it sends the combined id list.
                selected_emp_id = employees.get(employeespn.getSelectedItemPosition()).getMr_emp_id();
                fetchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both fields start at today in display format; fetchData converts them back before
        // sending. The text is set before the watchers below are attached, so these two calls do
        // not start a request.
        from_date.setText(DataBaseHelper.convert_date_yyyy_MM_dd((Utils.getDateOnly())));
        to_date.setText(DataBaseHelper.convert_date_yyyy_MM_dd((Utils.getDateOnly())));

        from_date.setOnClickListener(v -> opendatepicker(from_date));
        to_date.setOnClickListener(v -> opendatepicker(to_date));

        from_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every date change sends a new request for the whole range.
                fetchData();
            }
        });

        to_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fetchData();
            }
        });

        return view;
    }


    private void fetchData() {
        // When offline, no request is made and the list on screen stays as it is.
        if (ConnectionDetector.checkNetworkStatus(getActivity())) {
            String url = LoginActivity.BaseUrl + "mobileapp/fetchDOBAndAnniverseryByEmpId/format/json";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            nameValuePairs.add(new BasicNameValuePair("emp_id", selected_emp_id));
            // "date" is always today, while "fromdate" and "todate" carry the chosen range
            // converted out of display format.
            nameValuePairs.add(new BasicNameValuePair("date", Utils.getDateOnly()));
            nameValuePairs.add(new BasicNameValuePair("fromdate", DataBaseHelper.convert_date_dd_MM_yyyy(from_date.getText().toString())));
            nameValuePairs.add(new BasicNameValuePair("todate", DataBaseHelper.convert_date_dd_MM_yyyy(to_date.getText().toString())));
           Log.d("fetchAnniData", nameValuePairs.toString());
            if (asyncCalls != null) {
                asyncCalls.cancel(true);
                asyncCalls.onActivityFinish();
            }
            asyncCalls = new AsyncCalls(nameValuePairs, url, getActivity(), this, 1);
            // On the thread pool, overlapping requests run in parallel. The earlier request is
            // cancelled above, so only the newest reply is rendered.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }
    }

    private void getSessionData() {
        // Mode 0 is private mode; getActivity() must be attached here, which holds when this is
        // called from onCreate.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", 0);
        Db_name = sharedPreferences.getString("dbname", "");
        emp_id = sharedPreferences.getString("empID", "");
        supervised_emp = sharedPreferences.getString("supervised_emp", "");
        user_id = sharedPreferences.getString("userId", "");
        myname = sharedPreferences.getString("username", "");
    }

    /**
     * Looks up the comma-separated ids in the local all_mrs table and puts the current user at the
     * front. With all set to true, an "All" entry holding the whole id string is added first, so
     * the final order becomes user, "All", then rows. Any exception, for example a non-numeric
     * user_id, is swallowed and the partial list is returned.
     */
    public ArrayList<Employee> emp_data(String emp_ids, boolean all) {
        ArrayList<Employee> emp_names_all = new ArrayList<>();
        try {
            String[] emp_id_list;
            String temp = null;

            // For example, "12,15" gives ["12","15"] and temp "?,?", so the ids are bound as query
            // arguments and never pasted into the SQL.
            emp_id_list = (emp_ids).split(",");
            // one bound placeholder per id
            for (int i = 0; i < emp_id_list.length; i++) {
                if (i == 0) {
                    temp = "?";
                } else {
                    temp = temp + ",?";
                }
            }
            if (all) {
                emp_names_all.add(new Employee("All", emp_ids, 0, 0));
            }

            DataBaseHelper db = new DataBaseHelper(getActivity());
            SQLiteDatabase sqdb = db.getReadableDatabase();
            String select_mr = "SELECT * from all_mrs" + " WHERE emp_id in(" + temp + ")";
            Log.d("select_emp", select_mr);
            Cursor cursor = sqdb.rawQuery(select_mr, emp_id_list);
            try {
            if (cursor.moveToFirst()) {
                do {
                    String mrtemp_empname = cursor.getString(cursor.getColumnIndex("username"));
                    String mrtemp_empid = cursor.getString(cursor.getColumnIndex("emp_id"));
                    // If user_id is not numeric this throws and leaves the loop, so that row and
                    // the ones after it are dropped.
                    int userid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id")));

                    emp_names_all.add(new Employee(mrtemp_empname, mrtemp_empid, userid, 0));
                } while (cursor.moveToNext());
            }
            } finally {
                // Closing in finally releases the cursor and the helper even when parsing a row
                // fails.
                cursor.close();
                db.close();
            }

            // Inserted at index 0 after the query, so the user always comes before any rows.
            emp_names_all.add(0, new Employee(myname, emp_id, Integer.parseInt(user_id), 0));
        } catch (Exception e) {
        }
        return emp_names_all;
    }

    @Override
    public void OnTaskComplete(String result, int whichAPi) {
       Log.d("fetchAnniData", "" + result);
        try {
            // The same list object is reused for every reply; it is cleared and the old adapter
            // notified first, so stale cards are not drawn while parsing runs.
            if (birthAnniPoJos == null) {
                birthAnniPoJos = new ArrayList<>();
            } else {
                birthAnniPoJos.clear();
                if (cardList.getAdapter() != null) {
                    cardList.getAdapter().notifyDataSetChanged();
                }
            }

            JSONObject jsonObject = new JSONObject(result);
            // Only anniversaryNum decides which view shows. Zero shows the cloud placeholder,
            // while a positive count with an empty array leaves an empty, visible list.
            if (jsonObject.getInt("anniversaryNum") > 0) {
                // Reading the value as a string and parsing it again handles both a real JSON
                // array and a string that holds array text.
                String array = jsonObject.getString("anniversaryArr");
                JSONArray jsonArray = new JSONArray(array);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String name = object.getString("name");
                    String city = object.getString("city");
                    String employee_assigned = object.getString("employee_assigned");
                    String occasionDate = object.getString("anniversary");
                    // A missing key throws JSONException and ends the loop; entries already parsed
                    // stay in the list, but no new adapter is set.
                    String contact_no = object.getString("contact_no");

                    BirthAnniPoJo birthAnniPoJo = new BirthAnniPoJo();
                    birthAnniPoJo.setCity(city);
                    birthAnniPoJo.setName(name);
                    birthAnniPoJo.setEmployee_assigned(employee_assigned);
                    birthAnniPoJo.setOccasion_date(occasionDate);
                    birthAnniPoJo.setContact_no(contact_no);

                    birthAnniPoJos.add(birthAnniPoJo);
                }

                if (birthAnniPoJos.size() > 0) {
                    cloud.setVisibility(View.GONE);
                    cardList.setVisibility(View.VISIBLE);
                    // Each reply gets a new adapter bound to the shared list instance.
                    BirthdayAnniAdapter birthdayAnniAdapter = new BirthdayAnniAdapter(birthAnniPoJos, this);
                    cardList.setAdapter(birthdayAnniAdapter);
                } else {
                    cloud.setVisibility(View.GONE);
                    cardList.setVisibility(View.VISIBLE);
                }
            } else {
                cloud.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // A malformed reply is only logged, and the views keep the visibility they had before.
            e.printStackTrace();
        }
    }

    @Override
    public void callNumber(String number) {
        if (number == null)
            return;
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));
        // Without CALL_PHONE no call is placed: the user sees an explanation, then the system
        // request. The number is not kept, so the user must tap again after granting.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.please_allow_permision_to_make_calls);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.cancel();
                requestPermission();
            });
            builder.show();

        } else {
            startActivity(callIntent);
        }
    }

    /**
     * Request code 101 is used. Below API 23, permissions are granted at install, so it returns
     * true; callNumber ignores the return value.
     */
    private boolean requestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.CALL_PHONE};
            if (!PermissionUtils.hasPermissions(getActivity(), permissions)) {
                requestPermissions(permissions, 101);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
       Log.d("onRequest", "" + grantResults);
        // An empty result array, as delivered when the request is interrupted, does nothing.
        if (grantResults.length > 0) {
            boolean not_granted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // If a permission is denied and no rationale can be shown, the app settings
                    // page opens and the method stops. Other denials are gathered and reported
                    // once, after the loop.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        PermissionUtils.openApplicationSettingsPage(getActivity());
                        return;
                    } else {
                        not_granted = true;
                    }
                }
            }
            if (not_granted) {
                Helperfunctions.open_alert_dialog(getActivity(), getString(R.string.permission_denied), getString(R.string.requested_permission_denied));
            }
        }
    }

    /**
     * The picker always opens on today's date, whatever date the field currently shows.
     */
    protected void opendatepicker(final TextView tview) {
        final Calendar c = Calendar.getInstance();
        int mYear, mMonth, mDay;
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            // Lets only the first onDateSet call of this dialog write to the field, so a repeated
            // callback cannot trigger a second fetch.
            int guard = 0;

            @Override
            public void onDateSet(DatePicker view, int syear, int monthOfYear,
                                  int dayOfMonth) {
                if (guard == 0) {
                    // The picker's month is zero-based. For example, monthOfYear 2 and day 5 give
                    // "03" and "05", making year-03-05 before conversion to display format.
                    int month = monthOfYear + 1;
                    String mnth = (month < 10) ? "0" + month : "" + month;
                    String date = (dayOfMonth < 10) ? "0" + dayOfMonth : "" + dayOfMonth;

                    String current_date = syear + "-" + mnth + "-" + date;
                    guard = 1;
                    tview.setText(DataBaseHelper.convert_date_yyyy_MM_dd(current_date));
                }

            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending request so its reply does not reach views that no longer exist.
        if (asyncCalls != null) {
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
