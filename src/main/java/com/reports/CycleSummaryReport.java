package com.reports;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dashboard "CYCLE SUMMARY REPORT": an employee's month in figures (one {label: value} object a row,
 * StatesRecAdapter); the eye of a call or missed-call row lists the doctors or firms behind it.
 */
public class CycleSummaryReport extends MonthlyTeamReport implements StatesRecAdapter.OnClick {
    JSONObject details = new JSONObject();

    @Override
    String action() {
        return "mobileapp/fetchCycleSummaryForApp";
    }

    @Override
    int title() {
        return R.string.cycle_summary_report;
    }

    @Override
    RecyclerView.Adapter<?> rows(JSONObject reply) throws Exception {
        details = reply.optJSONObject("details") == null ? new JSONObject() : reply.getJSONObject("details");
        return new StatesRecAdapter(reply.getJSONArray("data"), this, this);
    }

    @Override
    public void onClickItem(String dataString) {
        JSONArray names = details.optJSONArray(dataString);
        StringBuilder list = new StringBuilder();
        for (int i = 0; names != null && i < names.length(); i++) list.append(names.optString(i)).append('\n');
        new AlertDialog.Builder(this).setTitle(dataString).setMessage(list.toString().trim())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
