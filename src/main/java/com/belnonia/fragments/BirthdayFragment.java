/*
 * Shows client birthdays for a chosen date range, fetched from the server for the current employee
 * or for employees they supervise. Session values are read in onCreate so that onCreateView can
 * decide whether to show an employee spinner. A new spinner selection or a change to either date
 * TextView calls fetchData, which cancels any running request and starts an AsyncCalls task.
 * OnTaskComplete parses the JSON reply into BirthAnniPoJo rows for the RecyclerView. Tapping a
 * number comes back through callNumber, which places a phone call or asks for the CALL_PHONE
 * permission first.
 */
package com.belnonia.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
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

public class BirthdayFragment extends Fragment implements ApiCallInterface, BirthdayAnniAdapter.callMobileNumber
{

    private String Db_name;
    private String emp_id;
    private String supervised_emp;
    private String user_id;


    private String myname;

    /**
     * Backs the spinner adapter directly, so a spinner position is also an index into this list.
     */
    ArrayList<Employee> employees;
    LinearLayout spnLay;
    ImageView cloud;
    RecyclerView cardList;
    ArrayList<BirthAnniPoJo> birthAnniPoJos;

    Spinner employeespn;
    /**
     * Holds one employee id or a comma-separated list of ids, and is sent as emp_id on every
     * fetch.
     */
    String selected_emp_id;
    TextView from_date,to_date;
    /**
     * Holds the latest request so it can be cancelled when a new one starts or the fragment is
     * destroyed.
     */
    AsyncCalls asyncCalls;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSessionData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.birthday_anniversary, container, false);
        // Retaining the instance keeps fields such as asyncCalls and the list data across
        // configuration changes.
        setRetainInstance(true);
        spnLay = (LinearLayout)rootView.findViewById(R.id.spnLay);
        employeespn = (Spinner) rootView.findViewById(R.id.employeespn);

        cloud = (ImageView)rootView.findViewById(R.id.cloud);
        cardList = (RecyclerView)rootView.findViewById(R.id.cardList);
        from_date = (TextView)rootView.findViewById(R.id.from_date);
        to_date = (TextView)rootView.findViewById(R.id.to_date);

        cardList.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Both dates are set before the text watchers are attached further down, so this initial
        // text does not start a fetch of its own.
        from_date.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
        to_date.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));

        // With no supervised employees there is no choice to make, so the spinner is hidden and
        // the user's own data is fetched at once.
        if(supervised_emp == null || supervised_emp.equalsIgnoreCase("") ||
                supervised_emp.equalsIgnoreCase("null"))
        {
            spnLay.setVisibility(View.GONE);
            selected_emp_id = emp_id;
            fetchData();
        }
        else {
            Log.d("superVisedemp", "" + supervised_emp);
            try {
                employees = new ArrayList<>();
                employees = emp_data(this.supervised_emp, false);
                if (employees != null && employees.size() > 0) {
                    // Adds an all-employees entry at the top whose id is the user's own id
                    // followed by the supervised ids; for emp_id 5 and supervised 8,9 it sends
                    // 5,8,9.
                    employees.add(0,new Employee(getString(R.string.all_emp), emp_id + "," + supervised_emp, 0, 0));

                    ArrayAdapter<Employee> adapter1 = new ArrayAdapter<Employee>(getActivity(), R.layout.spinner_item, employees);
                    // No fetch is called in this branch; the spinner reports its first selection
                    // to the listener below, and that triggers the first load.
                    employeespn.setAdapter(adapter1);
                } else {
                    selected_emp_id = emp_id;
                    fetchData();
                }
            } catch (Exception e) {
                spnLay.setVisibility(View.GONE);
                selected_emp_id = emp_id;
                fetchData();
            }
        }

        employeespn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long row_id)
            {
                // The id comes from employees at the selected position, which lines up because the
                // adapter was built on that same list.
                selected_emp_id = employees.get(employeespn.getSelectedItemPosition()).getMr_emp_id();

                fetchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The picker writes the chosen date into the TextView, and the text watchers then refetch.
        from_date.setOnClickListener(v -> opendatepicker(from_date));

        to_date.setOnClickListener(v -> opendatepicker(to_date));

        from_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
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

        return rootView;
    }

    /**
     * Does nothing unless both dates have text and the network is available; there is no message
     * when offline.
     */
    private void fetchData(){


        if(!from_date.getText().toString().isEmpty() && !to_date.getText().toString().isEmpty()){
            //Call API
            if(ConnectionDetector.checkNetworkStatus(getActivity())){
                final String Url = LoginActivity.BaseUrl+"mobileapp/fetchDOBAndAnniverseryByEmpId/format/json";

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("dbname",Db_name));
                params.add(new BasicNameValuePair("key","YOUR_API_KEY"));
                params.add(new BasicNameValuePair("emp_id",selected_emp_id));
                params.add(new BasicNameValuePair("date",Utils.getDateOnly()));
                // The shown dates are turned back into the server's form with
                // convert_date_dd_MM_yyyy, the counterpart of the conversion used for display.
                params.add(new BasicNameValuePair("fromdate",DataBaseHelper.convert_date_dd_MM_yyyy(from_date.getText().toString())));
                params.add(new BasicNameValuePair("todate",DataBaseHelper.convert_date_dd_MM_yyyy(to_date.getText().toString())));



                Log.d("fetchAnniData",params.toString());

                // Cancelling the previous task first leaves only one request running when the
                // dates and the spinner change quickly one after another.
                if(asyncCalls != null){
                    asyncCalls.cancel(true);
                    asyncCalls.onActivityFinish();
                }
                asyncCalls = new AsyncCalls(params,Url, getActivity(), this, 1);

                // On API 11 and above the task runs on the thread pool, not the default serial
                // executor, so it does not queue behind other AsyncTasks.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    asyncCalls.execute();
                }
            }
        }
    }

    private void getSessionData()
    {
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Db_name = prefs.getString("dbname", "");
        emp_id = prefs.getString("empID", "");

        supervised_emp = prefs.getString("supervised_emp", "");
        user_id = prefs.getString("userId", "");
        myname = prefs.getString("username", "");
    }

    /**
     * Returns the current user first, then, if isall is set, an All entry, then one entry for each
     * matching all_mrs row. Any exception returns whatever was collected up to that point.
     */
    public ArrayList<Employee> emp_data(String supervised_emp,boolean isall){

        ArrayList<Employee> empl = new ArrayList<>();
        try
        {
            StringBuilder emp_id_for_select = new StringBuilder();

            // Builds one placeholder for each comma-separated id, so 8,9 gives ?,? and the split
            // array supplies the bound values.
            String[] split = supervised_emp.split(",");
            for(int i=0;i<split.length;i++){
                if(i==0)
                    emp_id_for_select.append("?");
                else
                    emp_id_for_select.append(",?");
            }
            Employee employee;
            if(isall){
                employee = new Employee("All",supervised_emp,0,0);
                empl.add(employee);
            }

            DataBaseHelper dbhelper = new DataBaseHelper(getActivity());
            SQLiteDatabase db = dbhelper.getReadableDatabase();


            String select = "SELECT * from all_mrs WHERE emp_id in("+emp_id_for_select+")";
            Log.d("select_emp",select);
            Cursor cursor = db.rawQuery(select,split);
            try {
            if (cursor.moveToFirst())
            {
                do {

                    Log.d("select_emp",cursor.getString(cursor.getColumnIndex("username")));

                    employee = new Employee(cursor.getString(cursor.getColumnIndex("username")),
                            cursor.getString(cursor.getColumnIndex("emp_id")),
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))),0 );
                    empl.add(employee);

                } while (cursor.moveToNext());
            }
            } finally {
                // The cursor and helper are closed in finally even if a row fails to parse, for
                // example a user_id that is not numeric.
                cursor.close();
                dbhelper.close();
            }
            // Inserting at index 0 runs after the loop, which puts the user ahead of the All entry
            // when isall is set.
            empl.add(0,new Employee(myname,emp_id,Integer.parseInt(user_id),0));
        }
        catch (Exception ignored)
        {}

        return empl;
    }

    @Override
    public void OnTaskComplete(String result, int which_api_call)
    {
        Log.d("fetchAnniData",""+result);
        try
        {
            // Old rows are cleared and the existing adapter notified before parsing, so stale
            // results vanish even if the new reply fails to parse.
            if(birthAnniPoJos == null){
                birthAnniPoJos = new ArrayList<>();
            }else {
                birthAnniPoJos.clear();
                if(cardList.getAdapter() != null){
                    cardList.getAdapter().notifyDataSetChanged();
                }
            }
            JSONObject jsonObject = new JSONObject(result);
            // Only the birthday part of the reply is read; the which_api_call value is not
            // checked.
            if(jsonObject.getInt("birthdayNum") > 0){

                // birthdayArr is read as a string and parsed again as an array, so the server may
                // send it as text or as an array.
                String birthdayArr = jsonObject.getString("birthdayArr");
                JSONArray jsonArray = new JSONArray(birthdayArr);
                for(int i=0;i<jsonArray.length();i++){
                    // Every listed key must be present; a missing one throws JSONException, which
                    // ends parsing and leaves the adapter unchanged.
                    JSONObject object = jsonArray.getJSONObject(i);
                    String name = object.getString("name");
                    String city = object.getString("city");
                    String employee_assigned = object.getString("employee_assigned");
                    String birthdate = object.getString("birthdate");
                    String contact_no = object.getString("contact_no");

                    BirthAnniPoJo birthAnniPoJo = new BirthAnniPoJo();
                    birthAnniPoJo.setCity(city);
                    birthAnniPoJo.setName(name);
                    birthAnniPoJo.setEmployee_assigned(employee_assigned);
                    birthAnniPoJo.setOccasion_date(birthdate);
                    birthAnniPoJo.setContact_no(contact_no);

                    birthAnniPoJos.add(birthAnniPoJo);
                }

                if(birthAnniPoJos.size() > 0){

                    cloud.setVisibility(View.GONE);
                    cardList.setVisibility(View.VISIBLE);

                    BirthdayAnniAdapter adapter = new BirthdayAnniAdapter(birthAnniPoJos,this);
                    cardList.setAdapter(adapter);

                }else {
                    cloud.setVisibility(View.GONE);
                    cardList.setVisibility(View.VISIBLE);
                }
               

            }else {
                //no data show empty design
                cloud.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void callNumber(String number)
    {
        // ACTION_CALL dials straight away and needs CALL_PHONE; without it the user sees an
        // explanation first, and OK leads to the permission request.
        if (number == null)
            return;
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Please allow related permissions in order to make calls.");
            builder.setPositiveButton("OK", (dialog, which) -> {
                dialog.cancel();
                requestPermission();
            });
            builder.show();
        }
        else
            startActivity(intent);
    }

    /**
     * Below API 23 permissions are granted at install, so it just returns true; otherwise it asks
     * with request code 101 when CALL_PHONE is missing.
     */
    private boolean requestPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String[] PERMISSIONS = {android.Manifest.permission.CALL_PHONE};
            if (!PermissionUtils.hasPermissions(getActivity(), PERMISSIONS)) {
                requestPermissions(PERMISSIONS, 101);
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.d("onRequest", "" + grantResults);
        // Each denial is checked in turn. A denial whose rationale may no longer be shown opens
        // the app settings page and returns, and any other denial ends in one alert. A grant
        // starts no call here, so the user taps the number again.
        if (grantResults.length > 0) {
            boolean result_flag = false;
            for (int i = 0; i < grantResults.length; i++)
            {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]))
                    {
                        // User selected Don't Ask Again
                        PermissionUtils.openApplicationSettingsPage(getActivity());
                        return;
                    }
                    result_flag = true;
                }
            }
            if (result_flag) {
                Helperfunctions.open_alert_dialog(getActivity(), getString(R.string.permission_denied), getString(R.string.requested_permission_denied));
            }
        }
    }

    /**
     * The dialog opens on today's date. dateSetHandled limits each listener to applying a date
     * once, even if onDateSet fires more than once.
     */
    protected void opendatepicker(final TextView my_date_view)
    {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            int dateSetHandled = 0;
            @Override
            public void onDateSet(DatePicker view, int year2, int monthOfYear, int dayOfMonth) {
                if (dateSetHandled == 0) {

                    dateSetHandled = 1;
                    // Builds a zero-padded year-month-day string from the 0-based month; month
                    // index 2 and day 5 become 03 and 05.
                    String corrected_date = year2+"-"+((monthOfYear+1)<10 ? "0"+(monthOfYear+1) : ""+(monthOfYear+1))+"-"+(dayOfMonth<10 ? "0"+dayOfMonth : ""+dayOfMonth);
                    my_date_view.setText(DataBaseHelper.convert_date_yyyy_MM_dd(corrected_date));
                }
            }
        }, year, month, day);

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running request when the fragment goes away, so no result arrives for a
        // fragment that no longer exists.
        if(asyncCalls != null){
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
