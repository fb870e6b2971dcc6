/*
 * Loads the signed-in employee's firm visits for the current month from the server and lists them.
 * A spinner chooses between today's visits and the whole month. Each spinner selection, including
 * the first one the spinner reports after setup, calls fetch. fetch posts the month, the year and
 * either today's date or "0". The reply arrives in OnTaskComplete, which parses the rows into
 * visit objects and replaces the list's adapter. onResume refetches only once an adapter exists,
 * so the first load comes from the spinner.
 */
package com.PelvoLor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Firm-visit tab of the visits screen (online twin of FirmOfflineVisitFragment): the user's own
 * firm visits of this month, today's or all, from target/fetchvisitstockist. A new visit of today
 * opens its check-in, a closed one its summary; the list reloads when the tab comes back.
 */
public class MelveroVisitfragment extends Fragment implements ApiCallInterface {

    /**
     * Gets a fresh adapter on every reply, so a non-null adapter means at least one load has
     * completed.
     */
    private RecyclerView list;
    /**
     * Placeholder shown in place of the list when a reply yields no visits.
     */
    private ImageView empty;
    /**
     * Position 0 is today and position 1 is all of the month, matching the adapter built in
     * onViewCreated.
     */
    private Spinner statusSpn;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stck_all_visit_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        list = view.findViewById(R.id.cardList);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        empty = view.findViewById(R.id.cloud);
        statusSpn = view.findViewById(R.id.spnStatus);
        ArrayAdapter<String> status = new ArrayAdapter<>(requireContext(), R.layout.spinner_item,
                new String[]{getString(R.string.today), getString(R.string.all)});
        statusSpn.setAdapter(status);
        statusSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                fetch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first reply there is no adapter yet, and the spinner's initial selection is
        // already loading, so resume does not send a second request.
        if (list.getAdapter() != null) fetch();
    }

    private void fetch() {
        SharedPreferences prefs = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Date now = new Date();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("dbname", prefs.getString("dbname", "")));
        params.add(new BasicNameValuePair("empids", prefs.getString("empID", "")));
        // Month and year always come from the current date, so both choices stay inside this
        // month. On position 1 the date is "0", which asks for every visit of the month.
        params.add(new BasicNameValuePair("month", new SimpleDateFormat("MM", Locale.ENGLISH).format(now)));
        params.add(new BasicNameValuePair("year", new SimpleDateFormat("yyyy", Locale.ENGLISH).format(now)));
        params.add(new BasicNameValuePair("date", statusSpn.getSelectedItemPosition() == 1 ? "0"
                : new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now)));
        // The reply comes back to OnTaskComplete; 30 is passed as the request code.
        new AsyncCalls(params, LoginActivity.BaseUrl + "target/fetchvisitstockist/format/json", requireActivity(), this, 30).execute();
    }

    @Override
    public void OnTaskComplete(String result, int code) {
        // The reply can arrive after the fragment is detached, when requireContext and
        // requireActivity would throw.
        if (!isAdded()) return;
        ArrayList<MelveroVisitPojo> visits = new ArrayList<>();
        try {
            JSONArray rows = new JSONObject(result).getJSONArray("results");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                String outletType = o.optString("outlet_type_id");
                // An empty outlet_type_id becomes 0, and a missing customercode or institutioncode
                // defaults to "0". Every other field is read with a get call, so a missing one
                // throws into the catch.
                MelveroVisitPojo visit = new MelveroVisitPojo(o.getInt("id"), o.getInt("client_id"), o.getString("empids"),
                        o.getString("mr_latlon_from"), o.getString("start_date"), o.getInt("status"), o.getString("pref_start_time"),
                        o.getString("pref_end_time"), o.getString("type"), o.getString("firm_name"), o.getString("city"),
                        o.getString("contact_number"), o.getString("contact_person"), outletType.isEmpty() ? 0 : Integer.parseInt(outletType),
                        o.optString("customercode", "0"), o.optString("institutioncode", "0"));
                visit.setFirm_latitude(o.getDouble("firm_latitude"));
                visit.setFirm_longitude(o.getDouble("firm_longitude"));
                visit.setFirm_address(o.getString("firm_address"));
                visit.setPromoted_drugs(o.getString("promoted_drugs"));
                visit.setClose_visit_remark(o.getString("other_notes"));
                visit.setOrderDetails(o.getString("order_details"));
                visits.add(visit);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rows parsed before the failure are kept, so the list can show part of the month
            // alongside this message.
            Toast.makeText(requireContext(), "Could not load all visits", Toast.LENGTH_LONG).show();
        }
        // The adapter is set even when the list is empty, which is what lets onResume refresh
        // later.
        list.setAdapter(new AdapterMelveroVisit(requireActivity(), visits, false));
        list.setVisibility(visits.isEmpty() ? View.GONE : View.VISIBLE);
        empty.setVisibility(visits.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
