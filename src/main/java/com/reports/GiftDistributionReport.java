package com.reports;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import org.json.JSONObject;

/** Dashboard "GIFT DISTRIBUTION REPORT": the gifts an employee gave to doctors in the month. */
public class GiftDistributionReport extends MonthlyTeamReport {

    @Override
    String action() {
        return "mobileapp/fetchGiftDistributionReportForApp";
    }

    @Override
    int title() {
        return R.string.gift_distribution_report;
    }

    @Override
    RecyclerView.Adapter<?> rows(JSONObject reply) throws Exception {
        return new Lines(reply.getJSONArray("data"), "gift_name", "client_name", "qty", "date");
    }
}
