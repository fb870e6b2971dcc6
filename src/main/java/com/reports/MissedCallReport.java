package com.reports;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import org.json.JSONObject;

/** Dashboard "MISSED CALL REPORT": the doctors and firms of an employee not called in the month, with their last call. */
public class MissedCallReport extends MonthlyTeamReport {

    @Override
    String action() {
        return "mobileapp/fetchMissedCallReportForApp";
    }

    @Override
    int title() {
        return R.string.missed_call_report;
    }

    @Override
    RecyclerView.Adapter<?> rows(JSONObject reply) throws Exception {
        return new Lines(reply.getJSONArray("data"), "name", "type", "city", "last_visit");
    }
}
