package com.PelvoLor;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.PelvoLor.FirmOffline.offlineOrder.Outlet_add_order_view_offline;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Online twin of Outlet_add_order_view_offline, with the same extras (outletid, typeid, is_doctor,
 * client_division_id, order_id for an edit, ...): the outlet's price list and a product's schemes
 * come from the server, parsed by the shared screen, and the order is reviewed and submitted in
 * Outlet_order_summary_view.
 */
public class Outlet_add_order_view extends Outlet_add_order_view_offline {

    private List<NameValuePair> params() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", prefs.getString("dbname", "")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", prefs.getString("empID", "")));
        params.add(new BasicNameValuePair("divisionId", "" + extras.getInt("client_division_id",
                Integer.parseInt(prefs.getString("division_id", "0")))));
        params.add(new BasicNameValuePair("is_doctor", "" + extras.getInt("is_doctor")));
        params.add(new BasicNameValuePair("outletType_Id", extras.getString("typeid")));
        params.add(new BasicNameValuePair("outletId", extras.getString("outletid")));
        return params;
    }

    /** The outlet's products with its prices, answered to OnTaskComplete as request 0. */
    @Override
    protected void fetchDrug() {
        new AsyncCalls(params(), LoginActivity.BaseUrl + "mobileappv2/fetchPricebyDivisionAndOutlet/format/json", this, this, 0).execute();
    }

    /** The product's schemes valid today, answered to OnTaskComplete as request 1. */
    @Override
    protected void fetchScheme(String drugId) {
        List<NameValuePair> params = params();
        params.add(new BasicNameValuePair("drug_id", drugId));
        new AsyncCalls(params, LoginActivity.BaseUrl + "mobileappv2/fetchSchemeByDrugId/format/json", this, this, 1).execute();
    }

    @Override
    protected Class<?> summaryScreen() {
        return Outlet_order_summary_view.class;
    }
}
