/*
 * Shows a supervisor the client visits of one subordinate over a chosen date range and visit
 * status, loaded from the server. onCreateView reads session values from shared preferences, fills
 * the employee spinner from the local database and locks it on the subordinate named in the host
 * intent. Selecting an employee fills both dates with today if they are empty and attaches the
 * status adapter, and each status selection calls getData. Picking a date also calls getData once
 * both dates are filled. getData checks the range and starts an AsyncCalls request, then
 * OnTaskComplete turns the JSON into Employee rows and setDataToView shows the count and the list,
 * or the cloud image when there are none.
 */
package com.reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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

import com.Melvero.Helperfunctions;
import com.adapter.AdapterVisitsOther;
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

public class SubOrdinateClientVisits extends Fragment implements View.OnClickListener, ApiCallInterface {
    TextView fdate, todate, count_of_visit;
    Spinner spinner, status_spn;
    SharedPreferences preferences;
    String supervised_emp, emp_id, user_id, division_id, Db_name;
    /**
     * Status choices are loaded once in onCreate and shared by every status spinner adapter built
     * later, so positions in the spinner map directly to entries here.
     */
    ArrayList<StatusPoJo> statusPoJos;
    /**
     * selected_status_index is -1 until the user picks a status; it survives the status adapter
     * being rebuilt so the earlier choice can be restored.
     */
    int selected_status_index = -1,is_lotus;
    ImageView cloud;
    RecyclerView mRecyclerView;
    private AdapterVisitsOther adapter;
    /**
     * Visit rows from the latest response; the same list is cleared and refilled rather than
     * replaced once it exists.
     */
    private ArrayList<Employee> employees_visi;
    AsyncCalls asyncCalls;
    /**
     * Backs the employee spinner; getData reads the employee at the spinner's selected position
     * from this list, so the two must stay in the same order.
     */
    private ArrayList<Employee> employees;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusPoJos = StatusPoJo.getStatusArray(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_visits_layout, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        // All session values come from the "MyPrefs" file and default to empty strings, or to 0
        // for is_lotus, when a key is missing.
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        supervised_emp = preferences.getString("supervised_emp", "");
         Db_name = preferences.getString("dbname", "");
         user_id = preferences.getString("userId", "");
        emp_id = preferences.getString("empID", "");
        division_id = preferences.getString("division_id", "");
        String mgr_name = preferences.getString("username", "");
        is_lotus = preferences.getInt("is_lotus",0);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.lay2);
        layout.setVisibility(View.VISIBLE);
        fdate = (TextView) view.findViewById(R.id.fromdate);
        todate = (TextView) view.findViewById(R.id.todate);
        spinner = (Spinner) view.findViewById(R.id.spntt);
        status_spn = (Spinner) view.findViewById(R.id.status_spn);
        count_of_visit = (TextView) view.findViewById(R.id.count_of_visit);
        fdate.setOnClickListener(this);
        todate.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        cloud = (ImageView) view.findViewById(R.id.cloud);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Dates are filled only when both are empty, so dates the user already chose are
                // kept when the employee listener fires again.
                if (fdate.getText().toString().isEmpty() && todate.getText().toString().isEmpty()) {
                    fdate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
                    todate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
                }
                // Setting a new adapter resets the status selection, which is why the saved index
                // is applied again just below; the resulting status selection is what triggers the
                // first getData.
                ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, statusPoJos);
                status_spn.setAdapter(arrayAdapter);
                if (selected_status_index != -1) {
                    status_spn.setSelection(selected_status_index);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The employee spinner must already have its listener before fetch_EMP_supervised sets the
        // adapter and selection, so that the status spinner gets set up.
        fetch_EMP_supervised(supervised_emp,emp_id,user_id,mgr_name);
        status_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected_status_index = i;
                getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fromdate:
                opendatepicker(fdate);
                break;
            case R.id.todate:
                opendatepicker(todate);
                break;
        }
    }

    public void opendatepicker(final TextView textView) {
        final Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd;
        dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            // only the first callback is handled
            int count = 0;

            @Override
            public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
                // count belongs to this listener, and a new listener is made each time the dialog
                // opens, so every dialog sets its field at most once.
                if (count == 0) {
                    // DatePicker months are zero-based. For example, day 5 with month index 2
                    // becomes "05-03-" followed by the year, which matches the dd-MM-yyyy pattern
                    // that getData parses.
                    mMonth = mMonth + 1;
                    String month = "";
                    if (mMonth < 10) {
                        month = "0" + mMonth;
                    } else month = mMonth + "";
                    String day = "";
                    if (mDay < 10) {
                        day = "0" + mDay;
                    } else day = mDay + "";
                    String date = day + "-" + month + "-" + mYear;
                    textView.setText(date);
                    if (spinner == null) return;
                    // A request is sent only when both fields hold text; changing one date while
                    // the other is blank just updates the label.
                    if (!fdate.getText().toString().equalsIgnoreCase("") &&
                            !todate.getText().toString().equalsIgnoreCase("")
                            ) {
                        Log.d("response", "call from date ");
                        getData();
                    }
                }
                count++;

            }
        }, mYear, mMonth, mDay);
        dpd.show();
    }

    //region supervised employee visits
    private void fetch_EMP_supervised(String sup_dcrs, String emp_id, String self_emp_id,String mgr_name) {
        DataBaseHelper helper = new DataBaseHelper(getActivity());
        employees = new ArrayList<>();
        // emp_data builds the list from the supervised ids and division; the manager's own entry
        // is then put at position 0.
        employees = helper.emp_data(sup_dcrs, division_id);
        //self id
        Employee employee = new Employee(mgr_name, emp_id, Integer.parseInt(self_emp_id), 0);
        if (employees != null)
            employees.add(0, employee);

        // "All Employees" is added only when there is at least one subordinate besides the
        // manager. Its id joins the manager id with the supervised ids, so emp_id "7" and
        // supervised "12,15" give "7,12,15", and the list becomes All Employees, self, then the
        // subordinates.
        if (employees.size() > 1) {
            Employee employee2 = new Employee("All Employees", emp_id + "," + sup_dcrs, Integer.parseInt(self_emp_id), 0);
            employees.add(0, employee2);
        }
        CustomArrayAdapter customArrayAdapter = new CustomArrayAdapter
                (getActivity(), R.layout.spinner_item, employees);
        spinner.setAdapter(customArrayAdapter);
        spinner.setVisibility(View.VISIBLE);
        int i = 0;
        // Selects the first entry whose id matches the subordinate_emp_id extra of the host
        // activity's intent; with no match, the spinner stays on its default position 0.
        for (Employee employee1 : employees) {

            if (employee1.getMr_emp_id().equalsIgnoreCase(getActivity().getIntent().getExtras().getString("subordinate_emp_id"))) {
                spinner.setSelection(i);
                break;
            } else i++;
        }
        // The spinner is disabled so the screen stays fixed on that subordinate.
        spinner.setEnabled(false);
    }

    private void getData() {
        // When from is after to, the user is alerted, the to date is cleared, the list is emptied
        // and the empty state is shown without any request. A parse error is only printed, and the
        // request still goes out.
        if (!fdate.getText().toString().isEmpty() && !todate.getText().toString().isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

            try {
                if (sdf.parse(fdate.getText().toString()).after(sdf.parse(todate.getText().toString()))) {
                    Helperfunctions.open_alert_dialog(getActivity(), "", "From Date can not be after To Date");
                    todate.setText(null);
                    if (employees_visi == null) {
                        employees_visi = new ArrayList<>();
                    } else employees_visi.clear();
                    setDataToView();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String url = LoginActivity.BaseUrl + "mobileapp/fetchDailyCallReport/format/json";
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("dbname", Db_name));
        list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        list.add(new BasicNameValuePair("empid", employees.get(spinner.getSelectedItemPosition()).getMr_emp_id()
        ));
        list.add(new BasicNameValuePair("empid", getArguments().getString("subordinate_emp_id")));
        // The fields show dd-MM-yyyy; both dates go through the helper conversion before they are
        // sent.
        list.add(new BasicNameValuePair("fromdate", DataBaseHelper.convert_date_dd_MM_yyyy(fdate.getText().toString())
        ));
        list.add(new BasicNameValuePair("todate", DataBaseHelper.convert_date_dd_MM_yyyy(todate.getText().toString())
        ));
        // The status value sent is the numeric code of the chosen StatusPoJo, not the spinner
        // position.
        list.add(new BasicNameValuePair("status", String.valueOf(statusPoJos.get(selected_status_index).getStatus_int())));

        // the api key (second entry) is left out of the log
        Log.d("GetdATA", "GETdATA" + list.subList(2, list.size()).toString());

        asyncCalls = new AsyncCalls(list, url,
                getActivity(), this,
                ResponseCodes.GETVISITS);

        // executeOnExecutor on the thread pool lets this request run alongside other AsyncTasks
        // instead of waiting in the default serial queue on API 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncCalls.execute();
        }
    }

    /**
     * A new AdapterVisitsOther is built on every refresh; the label shows the row count, for
     * example "Total visits (3)", or 0 with the cloud image and the list hidden.
     */
    private void setDataToView() {

        count_of_visit.setVisibility(View.VISIBLE);
        if (employees_visi != null && employees_visi.size() > 0) {
            count_of_visit.setText("Total visits (" + employees_visi.size() + ")");
            adapter = new AdapterVisitsOther(getActivity(), employees_visi, 1,is_lotus);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            cloud.setVisibility(View.GONE);
        } else {
            count_of_visit.setText("Total visits (" + 0 + ")");
            mRecyclerView.setVisibility(View.GONE);
            cloud.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnTaskComplete(String result, int call_type_code) {
        if (call_type_code == ResponseCodes.GETVISITS) {
            try {
                Log.d("response", "OnTaskComplete " + result);
                JSONObject object = new JSONObject(result);
                // numResults decides whether results are read; the list is cleared first, so a
                // count of 0 shows the empty state.
                int count = object.getInt("numResults");

                if (employees_visi == null) {
                    employees_visi = new ArrayList<>();
                } else employees_visi.clear();
                if (count > 0) {

                    JSONArray array = object.getJSONArray("results");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        Employee employee;
                        // client_id and id are optional and fall back to "0"; every other key read
                        // with getString or getInt must be present, or the exception skips
                        // setDataToView and the screen is not refreshed.
                        String ClientId = object1.has("client_id") ? object1.getString("client_id") : "0";
                        String pre_call_ID = object1.has("id") ? object1.getString("id") : "0";

                        // Both the start and end values are built from visit_date followed by
                        // pref_start_time, and visit_id fills two arguments.
                        employee = new Employee(object1.getString("clientcity"), object1.getString("name"),
                                object1.getString("visit_date"), object1.getString("mr_location_from"), pre_call_ID,
                                0.0,
                                0.0, object1.getString("visit_date") + " " + object1.getString("pref_start_time"),
                                object1.getString("visit_date") + " " + object1.getString("pref_start_time"), ClientId,
                                object1.getString("visit_id"), "", "", object1.getString("visit_id"),
                                1, "1", object1.getInt("status"), object1.getString("post_call_analysis"), "", object1);

                        String feedback = object1.getString("feedback");
                        // An empty feedback is stored as "-1" so that later code can tell a
                        // missing entry from real text.
                        if (feedback != null && !feedback.equalsIgnoreCase("")) {
                            employee.setFeedback(feedback);
                        } else employee.setFeedback("-1");
                        String skip_reason = object1.getString("reason");
                        if (skip_reason != null) {
                            employee.setSkip_reason(skip_reason);
                        } else employee.setSkip_reason("");
                        // When present, empnames replaces the name shown for the row.
                        if (object1.has("empnames")) {
                            employee.setMR_name(object1.getString("empnames"));
                        }
                        // is_back_date is read only together with back_date, so a response that
                        // has back_date must also carry is_back_date.
                        if (object1.has("back_date")) {
                            employee.setBack_date(object1.getString("back_date"));
                            employee.setIs_back_date(object1.getInt("is_back_date"));

                        }
                        employees_visi.add(employee);
                    }
                }
                setDataToView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Spinner adapter that shows each Employee by getMR_name() in both the closed view and the
     * dropdown.
     */
    public class CustomArrayAdapter extends ArrayAdapter<Employee> {

        private final LayoutInflater mInflater;
        private final Context mContext;
        private final int mResource;
        private final List<Employee> items;

        /**
         * The raw List parameter is stored as the typed items list, so callers must pass Employee
         * objects or createItemView fails on the cast.
         */
        public CustomArrayAdapter(Context context, int resource, List items) {
            super(context, resource, 0, items);
            Log.d("custome", "custome");
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        /**
         * A fresh row is inflated on every call and convertView is ignored; the layout passed as
         * resource must contain a TextView with id spn.
         */
        private View createItemView(int position, View convertView, ViewGroup parent) {
            final View view = mInflater.inflate(mResource, parent, false);

            TextView title = (TextView) view.findViewById(R.id.spn);
            title.setText(items.get(position).getMR_name());

            return view;
        }
    }
    //endregion

}
