/*
 * Shows a supervisor the firm visits of one subordinate for a chosen date range and status.
 * onCreateView reads session values from the "MyPrefs" preferences, fills the employee spinner and
 * locks it on the subordinate, and wires the listeners. Selecting an employee fills blank dates
 * with today and installs the status list, and selecting a status runs getData. getData checks the
 * date order, posts the form through AsyncCalls and keeps only the newest request. OnTaskComplete
 * turns the JSON rows into MelveroVisitPojo objects, and setDataToView shows them or an empty
 * placeholder; the date pickers also call getData once both dates are filled.
 */
package com.reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.AdapterMelveroVisit;
import com.PelvoLor.MelveroVisitPojo;
import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubOrdinateMelveroVisits extends Fragment implements ApiCallInterface, View.OnClickListener {
    TextView fdate, todate, count_of_visit;
    Spinner spinner, status_spn;
    SharedPreferences preferences;
    private ArrayList<Employee> employees;
    ImageView cloud;
    ArrayList<StatusPoJo> statusPoJos;
    /**
     * Position of the chosen status, -1 until the status spinner first reports a selection.
     * getData indexes statusPoJos with it, and it is put back each time the status adapter is
     * rebuilt.
     */
    int selected_status_index = -1;
    String division_id, Db_name, emp_id, supervised_emp, user_id;


    /**
     * Most recent request, kept so that the next getData call can cancel it.
     */
    AsyncCalls asyncCalls;
    RecyclerView mRecyclerView;
    /**
     * Visits from the last parsed response, or an empty list after a rejected date range; null
     * until one of those happens.
     */
    ArrayList<MelveroVisitPojo> melveroVisitPojos;
    int is_lotus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment instance, before onCreateView, so the employee spinner listener
        // can build the status adapter from it.
        statusPoJos = StatusPoJo.getStatusArray(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_visits_layout, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        // Missing keys give empty strings; user_id is later passed to Integer.parseInt, so it must
        // hold digits.
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        supervised_emp = preferences.getString("supervised_emp", "");
        Db_name = preferences.getString("dbname", "");
        user_id = preferences.getString("userId", "");
        emp_id = preferences.getString("empID", "");
        division_id = preferences.getString("division_id", "");
        String username = preferences.getString("username", "");
        is_lotus = preferences.getInt("is_lotus", 0);

        LinearLayout linear2 = (LinearLayout) view.findViewById(R.id.lay2);
        linear2.setVisibility(View.VISIBLE);
        fdate = (TextView) view.findViewById(R.id.fromdate);
        todate = (TextView) view.findViewById(R.id.todate);
        spinner = (Spinner) view.findViewById(R.id.spntt);
        status_spn = (Spinner) view.findViewById(R.id.status_spn);
        count_of_visit = (TextView) view.findViewById(R.id.count_of_visit);
        fdate.setOnClickListener(this);
        todate.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.cardList);
        (mRecyclerView).setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        cloud = (ImageView) view.findViewById(R.id.cloud);

        // Registered before fetch_EMP_supervised sets the adapter and selection, so the spinner's
        // selection callback reaches this listener. It starts a chain: the status adapter
        // installed here makes the status spinner report a selection, and that runs getData.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Dates are filled only when both are blank, so a range the user chose survives a
                // reselection. Today's date is reformatted by convert_date_yyyy_MM_dd before it is
                // shown.
                if (fdate.getText().toString().isEmpty() && todate.getText().toString().isEmpty()) {
                    fdate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
                    todate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
                }
                // A new adapter resets the status spinner, so the earlier status position is
                // restored. On the first run the index is -1 and the spinner keeps its first item.
                ArrayAdapter<StatusPoJo> status_adapter = new ArrayAdapter<StatusPoJo>(getActivity(), R.layout.spinner_item, statusPoJos);
                status_spn.setAdapter(status_adapter);
                if (selected_status_index != -1) {
                    status_spn.setSelection(selected_status_index);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        fetch_EMP_supervised(supervised_emp, emp_id, user_id, username);

        // Each status selection, including the first one the spinner reports after its adapter is
        // set, records the position and reloads the list.
        status_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_status_index = position;
                getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {

        // Only the two date fields are registered with this listener.
        switch (v.getId()) {
            case R.id.fromdate:
                opendatepicker(fdate);
                break;

            case R.id.todate:
                opendatepicker(todate);
                break;

            default:
                break;

        }
    }

    /**
     * Opens a picker preset to today and writes the chosen day into v as dd-MM-yyyy, the pattern
     * getData parses.
     */
    public void opendatepicker(final TextView v) {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            // the dialog may report the same date more than once; only the first is handled
            int i = 0;

            public void onDateSet(DatePicker datepicker, int selectedyear,
                                  int selectedmonth, int selectedday) {

                if (i == 0) {

                    // DatePicker months start at zero, so one is added, and day and month are
                    // padded to two digits. For example day 5 with selectedmonth 2 gives "05-03-"
                    // followed by the four-digit year.
                    int month = selectedmonth + 1;
                    String datew = "" + selectedday;
                    String monthw = "" + month;
                    if (month < 10)
                        monthw = "0" + month;

                    if (selectedday < 10)

                        datew = "0" + selectedday;

                    String yearw = "" + selectedyear;

                    v.setText(datew + "-" + monthw + "-" + yearw);


                    // Skips the reload if the employee spinner was never set up.
                    if (spinner == null) {
                        return;
                    }
                    // Reloads only when both ends of the range are filled; picking the first date
                    // alone just updates its field.
                    if (!fdate.getText().toString().equalsIgnoreCase("")
                            && !todate.getText().toString().equalsIgnoreCase("")) {
                        Log.d("response", "call from date ");
                        getData();
                    }
                }
                i++;

            }
        }, mYear, mMonth, mDay);
        mDatePicker.show();
    }

    /**
     * Builds the spinner list from the local database: the subordinates of supervised_emp in the
     * current division, then the signed-in user at position 0. When that leaves more than one
     * entry, an "All Employees" entry is put in front, and its id joins empID and supervised_emp
     * with a comma. For example, two subordinates give the order All Employees, user, subordinate,
     * subordinate.
     */
    private void fetch_EMP_supervised(String supervised_emp, String empID, String user_id, String username) {
        DataBaseHelper db = new DataBaseHelper(getActivity());

        employees = new ArrayList<>();
        employees = db.emp_data(supervised_emp, division_id);

        Employee tempemployee = new Employee(username, empID, Integer.parseInt(user_id), 0);
        if (employees != null) {
            employees.add(0, tempemployee);
        }
        if (employees.size() > 1) {
            tempemployee = new Employee("All Employees", empID + "," + supervised_emp, (Integer.parseInt(user_id)), 0);
            employees.add(0, tempemployee);
        }

        CustomArrayAdapter arrayAdapter = new CustomArrayAdapter(getActivity(), R.layout.spinner_item, employees);
        spinner.setAdapter(arrayAdapter);
        spinner.setVisibility(View.VISIBLE);
        int index = 0;
        // Selects the entry whose id matches the subordinate_emp_id extra of the host activity's
        // intent, then disables the spinner so the report stays on that person. With no match the
        // selection stays at position 0.
        for (Employee employee : employees) {
            if (employee.getMr_emp_id().equalsIgnoreCase(getActivity().getIntent().getExtras().getString("subordinate_emp_id"))) {
                spinner.setSelection(index);
                break;
            }
            index++;
        }
        spinner.setEnabled(false);
    }

    private void getData() {
        // The order check runs only when both dates are set. If parsing fails, the exception is
        // logged and the request still goes out.
        if (!fdate.getText().toString().isEmpty()&& !todate.getText().toString().isEmpty()){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            try {
                // When the from date is later than the to date, the to date is cleared and the
                // list is emptied and redrawn, so old visits are not shown for an invalid range.
                if (simpleDateFormat.parse(fdate.getText().toString()).after(simpleDateFormat.parse(todate.getText().toString()))) {
                    Helperfunctions.open_alert_dialog(getActivity(), "", "From Date can not be after To Date");
                    todate.setText(null);
                    if (melveroVisitPojos == null) {
                        melveroVisitPojos = new ArrayList<>();
                    } else {
                        melveroVisitPojos.clear();
                    }
                    setDataToView();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace(); }
        }
        final String url = LoginActivity.BaseUrl + "mobileapp/fetchDailyCallReportMelvero/format/json";
        // Parameters are sent in this order. The key must stay second, because the copy made for
        // the log removes index 1. Both empid entries are sent: the selected employee first, then
        // the subordinate id from the fragment arguments.
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("dbname", Db_name));
        nameValuePairList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairList.add(new BasicNameValuePair("empid", employees.get(spinner.getSelectedItemPosition()).getMr_emp_id()));
        nameValuePairList.add(new BasicNameValuePair("empid", getArguments().getString("subordinate_emp_id")));
        nameValuePairList.add(new BasicNameValuePair("fromdate", DataBaseHelper.convert_date_dd_MM_yyyy(fdate.getText().toString())));
        nameValuePairList.add(new BasicNameValuePair("todate", DataBaseHelper.convert_date_dd_MM_yyyy(todate.getText().toString())));
        // Requires selected_status_index to be a valid position in statusPoJos; a value of -1
        // throws here.
        nameValuePairList.add(new BasicNameValuePair("status", String.valueOf(statusPoJos.get(selected_status_index).getStatus_int())));
        // the API key is left out of the log
        List<NameValuePair> loggedParams = new ArrayList<>(nameValuePairList);
        loggedParams.remove(1);
        Log.d("GetdATA","GETdATA"+loggedParams.toString());
        // An earlier request still pending is cancelled so its response cannot replace this one.
        if (asyncCalls != null) {
            asyncCalls.onActivityFinish();
            asyncCalls.cancel(true);
        }
        // The response returns through OnTaskComplete on this fragment, tagged with
        // ResponseCodes.GETVISITS.
        asyncCalls = new AsyncCalls(nameValuePairList, url, getActivity(), this, ResponseCodes.GETVISITS);
        // From API 11 the task runs on the shared thread pool instead of the default serial
        // executor.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncCalls.execute();
        }
    }

    /**
     * Requires melveroVisitPojos to be non-null. An empty list shows the cloud placeholder and a
     * count of 0.
     */
    private void setDataToView() {
        count_of_visit.setVisibility(View.VISIBLE);
        // A new AdapterMelveroVisit is attached on every call instead of updating the old one.
        if (melveroVisitPojos.size() > 0) {
            count_of_visit.setText("Total visits ("+melveroVisitPojos.size()+")");
            AdapterMelveroVisit adapterClientVisit = new AdapterMelveroVisit(getActivity(), melveroVisitPojos, true);
            mRecyclerView.setAdapter(adapterClientVisit);
            mRecyclerView.setVisibility(View.VISIBLE);
            cloud.setVisibility(View.GONE);
        } else {
            count_of_visit.setText("Total visits (0)");
            cloud.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnTaskComplete(String result, int responseCode) {
        Log.d("resFetchVisits", "" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            melveroVisitPojos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each row has its own try, so a row with a missing or mistyped field is logged
                // and skipped while the rest are kept. The count shown by setDataToView includes
                // only the rows that parsed.
                try {
                JSONObject data = jsonArray.getJSONObject(i);
                int outlet_type_id = 0;
                // An empty outlet_type_id string leaves the id at 0 instead of being passed to
                // getInt.
                if (data.getString("outlet_type_id") != null && !data.getString("outlet_type_id").equalsIgnoreCase("")) {
                    outlet_type_id = data.getInt("outlet_type_id");
                }
                // Empty customer and institution codes become "0".
                String customer_code = "0";
                String cusCode = data.getString("customercode");
                if (cusCode != null && !cusCode.equalsIgnoreCase("")) {
                    customer_code = cusCode;
                }
                String institution_code = "0";
                String instiCode = data.getString("institutioncode");
                if (instiCode != null && !instiCode.equalsIgnoreCase("")) {
                    institution_code = instiCode;
                }
                MelveroVisitPojo melveroVisitPojo = new MelveroVisitPojo(data.getInt("id"),
                        data.getInt("client_id"),
                        data.getString("empids"),
                        data.getString("mr_latlon_from"),
                        data.getString("start_date"),
                        data.getInt("status"),
                        data.getString("pref_start_time"),
                        data.getString("pref_end_time"),
                        data.getString("type"),
                        data.getString("firm_name"),
                        data.getString("city"),
                        data.getString("contact_number"),
                        data.getString("contact_person"),
                        outlet_type_id,
                        customer_code,
                        institution_code);
                // Coordinates, address, drugs and notes are set after construction; a failure on
                // any of them drops the whole row.
                melveroVisitPojo.setFirm_latitude(data.getDouble("firm_latitude"));
                melveroVisitPojo.setFirm_longitude(data.getDouble("firm_longitude"));
                melveroVisitPojo.setFirm_address(data.getString("firm_address"));
                if (data.getString("promoted_drugs") != null) {
                    melveroVisitPojo.setPromoted_drugs(data.getString("promoted_drugs"));
                }
                melveroVisitPojo.setClose_visit_remark(data.getString("other_notes"));
                melveroVisitPojos.add(melveroVisitPojo);
                } catch (Exception rowEx) {
                    rowEx.printStackTrace();
                }
            }
            setDataToView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Spinner adapter that shows each Employee's getMR_name in the R.id.spn view of the given row
     * layout, for both the closed spinner and its drop-down. createItemView inflates a new row on
     * every call and ignores convertView.
     */
    public class CustomArrayAdapter extends ArrayAdapter<Employee> {

        private final LayoutInflater mInflater;
        private final Context mContext;
        private final int mResource;
        private final List items;

        public CustomArrayAdapter(Context context, int resource, List objects) {
            super(context, resource, 0, objects);
            Log.d("custome", "custome");
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            items = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            final View view = mInflater.inflate(mResource, parent, false);

            TextView text = (TextView) view.findViewById(R.id.spn);
            text.setText(((Employee) items.get(position)).getMR_name());
            return view;
        }
    }
}
