/*
 * Loads the firm list from the server instead of the device, then reuses FirmsOffline's search and
 * list. loadFirms asks for the outlet types first. loaded then fetches the firms of one type at a
 * time: each response triggers the next request, whose code is that type's index. It adds the
 * approved firms to the shared list and refreshes the list after each response. The four actions
 * open the online order screen, the stock screen, AddFirm with the firm's details, or payment
 * collection.
 */
package com.PelvoLor;

import android.content.Intent;
import android.content.SharedPreferences;

import com.PelvoLor.FirmOffline.FirmsOffline;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.Melvero_Chemist_ToDo;
import com.belnonia.R;
import com.belnonia.fragments.PaymentCollection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The online firm list (dashboard FIRMS / SALES / ADD ORDER/STOCK, and where an order or RCPA
 * ends): the approved firms of every outlet type of the zone (mobileappv2/fetchAllOutType, then
 * fetchOutletByIdNew per type). A firm offers an order, its monthly stock tally, editing it, or its payments.
 */
public class Firms extends FirmsOffline {

    /**
     * Outlet type ids in the order the server returned them; the request code for a type's firms
     * is that type's index in this list.
     */
    private final ArrayList<String> typeIds = new ArrayList<>();

    /**
     * Adds the shared fields (database name, employee, zone, division and beat flag) to params
     * before posting, so callers pass only their own fields; code is handed back to loaded.
     */
    private void call(String route, List<NameValuePair> params, int code) {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        params.add(new BasicNameValuePair("dbname", prefs.getString("dbname", "")));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", prefs.getString("empID", "")));
        params.add(new BasicNameValuePair("zoneid", prefs.getString("Zone", "")));
        params.add(new BasicNameValuePair("division", prefs.getString("division_name", "")));
        params.add(new BasicNameValuePair("from_pob", "0"));
        params.add(new BasicNameValuePair("beat_flag", "" + prefs.getInt("beat_flag", 0)));
        // The callback is loaded, so every response of this screen, whether types or firms, goes
        // through that method with its code.
        new AsyncCalls(params, LoginActivity.BaseUrl + route + "/format/json", this, this::loaded, code).execute();
    }

    @Override
    protected void loadFirms() {
        // Overrides the device query, so FirmsOffline.onCreate starts this network chain instead;
        // code -1 marks the types request.
        call("mobileappv2/fetchAllOutType", new ArrayList<>(), -1);
    }

    /** Code -1: the outlet types; code n: the firms of the n-th type, after which the next type is asked for. */
    private void loaded(String result, int code) {
        try {
            JSONArray rows = new JSONObject(result).optJSONArray("results");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (code == -1) {
                    typeIds.add(row.getString("id"));
                } else if (!row.optString("is_approved").equals("0")) {
                    Map<String, String> firm = new HashMap<>();
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // JSON nulls become empty strings, as they do on the offline list.
                        firm.put(key, row.isNull(key) ? "" : row.getString(key));
                    }
                    firms.add(firm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when parsing failed, so one bad response does not stop the chain. With
        // three types: code -1 asks for type 0, code 0 for type 1, code 1 for type 2, and code 2
        // stops because 3 is not less than 3.
        if (code + 1 < typeIds.size()) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("id", typeIds.get(code + 1)));
            call("mobileappv2/fetchOutletByIdNew", params, code + 1);
        }
        // Refreshes after every response, so firms appear type by type while later requests are
        // still pending.
        showFirms();
    }

    @Override
    protected List<String> actions() {
        // The order matters: each name's index is the action number that act() receives.
        List<String> actions = new ArrayList<>();
        actions.add(getString(R.string.add_order));
        actions.add(getString(R.string.stock_tally));
        actions.add(getString(R.string.edit_firm));
        actions.add(getString(R.string.payments));
        return actions;
    }

    @Override
    protected void act(int action, Map<String, String> firm) {
        // 0 is an order, 1 the stock tally and 3 payments; 2, editing the firm, falls to the last
        // branch.
        if (action == 0) {
            startActivity(orderIntent(Outlet_add_order_view.class, firm));
        } else if (action == 1) {
            Intent intent = new Intent(this, GetStock.class);
            intent.putExtra("melvero_id", firm.get("id"));
            intent.putExtra("type", firm.get("type"));
            intent.putExtra("client_type", firm.get("type"));
            intent.putExtra("melvero_name", firm.get("firm_name"));
            String division = firm.getOrDefault("division_id", "");
            // The same all-digits check as in orderIntent, so an empty or non-numeric division
            // leaves the extra out.
            if (division.matches("\\d+")) intent.putExtra("client_division_id", Integer.parseInt(division));
            startActivity(intent);
        } else if (action == 3) {
            startActivity(new Intent(this, PaymentCollection.class).putExtra("client_id", firm.get("id"))
                    .putExtra("client_name", firm.get("firm_name")).putExtra("is_doctor", 0));
        } else {
            // A missing or non-numeric outlet type becomes 0 instead of failing in parseInt.
            String typeId = firm.getOrDefault("outlet_type_id", "0");
            Melvero_Chemist_ToDo data = new Melvero_Chemist_ToDo(firm.get("firm_name"), firm.get("contact_number"), firm.getOrDefault("address", ""),
                    firm.getOrDefault("city", ""), firm.get("type"), firm.get("id"), firm.get("is_approved"), firm.getOrDefault("email_id", ""),
                    firm.getOrDefault("distributor_id", ""), firm.getOrDefault("email_id", ""), firm.getOrDefault("customercode", ""),
                    firm.getOrDefault("institutioncode", ""), typeId.matches("\\d+") ? Integer.parseInt(typeId) : 0,
                    firm.getOrDefault("contact_person", ""), firm.getOrDefault("zone_name", ""), firm.getOrDefault("zone_id", ""),
                    firm.getOrDefault("division_name", ""), "0", firm.getOrDefault("assigned_email", ""), firm.getOrDefault("assigned_to", ""),
                    firm.getOrDefault("latitude", ""), firm.getOrDefault("longitude", ""));
            // Fields beyond the constructor are set one by one. Each defaults to empty when the
            // server sent none, except the image list, which defaults to "[]".
            data.setImg_array(firm.getOrDefault("img_array", "[]"));
            data.setGstin(firm.getOrDefault("gstin", ""));
            data.setDl_no(firm.getOrDefault("dl_no", ""));
            data.setDob(firm.getOrDefault("dob", ""));
            data.setBeatId(firm.getOrDefault("beat", ""));
            data.setBeatName(firm.getOrDefault("beat_name", ""));
            data.setAdditionalFormData(firm.getOrDefault("additional_form_data", ""));
            data.setAssignedToName(firm.getOrDefault("assigned_to_name", ""));
            startActivity(new Intent(this, AddFirm.class).putExtra("from", "Firms").putExtra("data", data));
        }
    }
}
