package com.reports;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import org.json.JSONObject;

/** Dashboard "PAYMENT COLLECTION REPORT": the payments an employee entered in the month, with the month's total. */
public class PaymentCollectionReport extends MonthlyTeamReport {

    @Override
    String action() {
        return "mobileapp/fetchPaymentCollectionReportForApp";
    }

    @Override
    int title() {
        return R.string.payment_collection_report;
    }

    @Override
    RecyclerView.Adapter<?> rows(JSONObject reply) throws Exception {
        return new Lines(reply.getJSONArray("data"), "client_name", "date", "amount", "amount_type", "remark");
    }
}
