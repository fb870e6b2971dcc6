/*
 * Lists one subordinate's hospital visits for a date range and a status, inside the shared visits
 * layout with its toolbar and employee picker hidden. onCreateView sets both dates to today and
 * fills the status spinner from StatusPoJo. The spinner's first selection, each later status
 * change and each picked date all call getData. getData sends the subordinate id from the fragment
 * arguments, both dates and the status code, and OnTaskComplete fills the count, the Lines rows
 * and the empty view from the reply's data array.
 */
package com.reports;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The hospital tab of SubordinatesVisits: the hospital visits of the subordinate in the
 * "subordinate_emp_id" argument between two dates, of one status, as its doctor and firm tabs show theirs.
 */
public class SubOrdinateHospitalVisits extends Fragment implements ApiCallInterface {
    TextView fdate, todate, count_of_visit;
    Spinner status_spn;
    RecyclerView mRecyclerView;
    View cloud;
    /**
     * Same list as the spinner's adapter, so a selected position indexes it to get the status
     * code.
     */
    ArrayList<StatusPoJo> statusPoJos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_visits_layout, container, false);
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        view.findViewById(R.id.employee_lay).setVisibility(View.GONE);
        view.findViewById(R.id.lay2).setVisibility(View.VISIBLE);
        fdate = view.findViewById(R.id.fromdate);
        todate = view.findViewById(R.id.todate);
        count_of_visit = view.findViewById(R.id.count_of_visit);
        cloud = view.findViewById(R.id.cloud);
        mRecyclerView = view.findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both fields start at today, converted with convert_date_yyyy_MM_dd; getData passes the
        // text back through convert_date_dd_MM_yyyy.
        fdate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
        todate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
        fdate.setOnClickListener(v -> pickDate(fdate));
        todate.setOnClickListener(v -> pickDate(todate));
        statusPoJos = StatusPoJo.getStatusArray(getActivity());
        status_spn = view.findViewById(R.id.status_spn);
        status_spn.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, statusPoJos));
        // Besides later status changes, this also fires once for the initial selection, which
        // makes the first request.
        status_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    void pickDate(TextView field) {
        Calendar now = Calendar.getInstance();
        // The picker opens on today, not on the date already in the field.
        new DatePickerDialog(getActivity(), (picker, year, month, day) -> {
            // Day and 0-based month are padded to two digits, so day 5 with month index 2 gives
            // "05-03-" followed by the year.
            field.setText(String.format(Locale.ENGLISH, "%02d-%02d-%d", day, month + 1, year));
            getData();
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Every call sends a request, with no check for an unchanged filter, so picking the same date
     * again fetches again.
     */
    void getData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", getActivity().getSharedPreferences("MyPrefs", 0).getString("dbname", "")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        // Needs the fragment arguments to carry subordinate_emp_id.
        params.add(new BasicNameValuePair("empid", getArguments().getString("subordinate_emp_id")));
        params.add(new BasicNameValuePair("fromdate", DataBaseHelper.convert_date_dd_MM_yyyy(fdate.getText().toString())));
        params.add(new BasicNameValuePair("todate", DataBaseHelper.convert_date_dd_MM_yyyy(todate.getText().toString())));
        params.add(new BasicNameValuePair("status", String.valueOf(statusPoJos.get(status_spn.getSelectedItemPosition()).getStatus_int())));
        new AsyncCalls(params, LoginActivity.BaseUrl + "mobileapp/fetchDailyCallReportHospital/format/json",
                getActivity(), this, ResponseCodes.GETVISITS).execute();
    }

    @Override
    public void OnTaskComplete(String result, int responseCode) {
        // Starts empty, so a bad reply or a reply without data still renders as zero visits with
        // the cloud view.
        JSONArray visits = new JSONArray();
        try {
            visits = new JSONObject(result).getJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
            // Takes the context from the view rather than from getActivity().
            Toast.makeText(count_of_visit.getContext(), "Unable to load visits", Toast.LENGTH_SHORT).show();
        }
        count_of_visit.setText("Total visits (" + visits.length() + ")");
        // A new adapter for each reply, with hospital_name as the title and date, time, city and
        // objective joined below it.
        mRecyclerView.setAdapter(new MonthlyTeamReport.Lines(visits, "hospital_name", "visit_date", "visit_time", "city", "objective"));
        mRecyclerView.setVisibility(visits.length() > 0 ? View.VISIBLE : View.GONE);
        cloud.setVisibility(visits.length() > 0 ? View.GONE : View.VISIBLE);
    }
}
