/*
 * Downloads the master lists from the server and rewrites the matching local SQLite tables, one
 * labelled load after another in the order load lists them. load reads the signed-in user's values
 * from the MyPrefs preferences and wraps each load in run, so an exception is logged and the
 * following loads still run. Most loads send a request through post, check the reply with results
 * before touching any table, and then hand the rows to replace, which swaps a table's contents
 * inside one transaction. Some loads instead pass the reply to helpers in Utils, DataBaseHelper or
 * other classes. Notifications are added to the table rather than replacing it.
 */
package com.belnonia;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.adapter.NotificationPojo;
import com.belnonia.fragments.commands_from_forget;
import com.ralmevia.servicecalls.RetrofitService;
import com.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Loads the lists that the screens read from the device's tables (clients, their beats and addresses,
 * hospitals, drugs and their margins, specialities, categories, doctor types and priorities, campaigns, firms and their types, cities, the
 * zone's employees, holidays, expense heads, SFC routes, sample-collection centres and test types, deal stages,
 * product indications, hospital specialities, this and last month's expenses and new
 * notifications, the country's states, the gifts and samples the user holds, the post-call comments and follow-up templates of the visit's
 * remark, the call objectives of the Call Objective Report) from the server. The sync service runs it, so it runs at the first start after
 * sign-in, at Synchronize and in the background. A list whose request fails keeps its old rows.
 */
public final class MasterData {
    /**
     * Log tag under which run reports each failed load, together with that load's label.
     */
    private static final String TAG = "MasterData";

    /**
     * One load step. It may throw any exception, because run catches it and moves on to the next
     * step.
     */
    private interface Load {
        void run() throws Exception;
    }

    private MasterData() { }

    /**
     * Runs the loads one after another on the caller's thread. The Retrofit call in notifications
     * is a blocking execute, so the caller needs to be on a background thread.
     */
    static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Zone may hold several comma-separated zone ids. The client, address, hospital and firm
        // loads send one request per zone, while the later loads send the whole list in a single
        // request.
        String dbname = prefs.getString("dbname", ""), zones = prefs.getString("Zone", "");
        String userId = prefs.getString("userId", ""), empId = prefs.getString("empID", "");
        if (zones.isEmpty()) return;   // nobody signed in
        // Division ids as one comma-separated string. Drugs are fetched one division at a time,
        // while margins and specialities send the whole string.
        String divisions = Utils.getDivisionids(context);
        String supervised = prefs.getString("supervised_emp", "");
        // Empty, "0" and the text "null" all become "0", so the server always gets a value: ""
        // gives "0", while "12,15" is sent unchanged.
        String subordinates = supervised.isEmpty() || supervised.equals("0") || supervised.equals("null") ? "0" : supervised;
        // One helper serves every load. Each load that writes directly opens its own writable
        // database and closes it again.
        DataBaseHelper helper = new DataBaseHelper(context);
        run("clients", () -> {
            for (String zone : zones.split(",")) {
                // beat_flag is sent as text and is "0" when it was never stored.
                String reply = post("client/fetchAllClient", dbname, "zone", zone, "is_mobile", "1", "emp_id", empId, "division", divisions,
                        "subordinates", subordinates, "beat_flag", String.valueOf(prefs.getInt("beat_flag", 0)));
                // Parsing the reply here means a bad reply throws before the delete below, so that
                // zone's old client rows stay.
                results(reply);
                SQLiteDatabase db = helper.getWritableDatabase();
                // Removes this zone's clients whether Zone_id equals the zone or is a comma list
                // containing it. For zone 7, "7" matches the first test and "3,7,9" matches
                // because ",3,7,9," is LIKE "%,7,%"; "17" matches neither test.
                db.delete("Client", "Zone_id = ? OR ',' || Zone_id || ',' LIKE ?", new String[]{zone, "%," + zone + ",%"});
                db.close();
                helper.ClientinsertFast(reply);
            }
            // the beats of the beat pickers: each beat the loaded doctors carry (beat_flag), with its doctors and their cities
            SQLiteDatabase db = helper.getWritableDatabase();
            // Rebuilt only after every zone has loaded, so the beats reflect all zones' clients. A
            // zone that throws in the loop above ends the whole lambda, so this step is skipped
            // too.
            db.delete("client_beat", null, null);
            // Groups the Client rows that have a non-empty beat_id: client_id values are joined
            // with commas and Drcity values are de-duplicated. Zone_id and state are not
            // aggregated, so they come from one row of each group.
            db.execSQL("INSERT INTO client_beat(beat_id, beat_name, client_ids, zone_id, city, state) SELECT beat_id, beat_name, group_concat(client_id),"
                    + " Zone_id, group_concat(DISTINCT Drcity), state FROM Client WHERE beat_id != '' GROUP BY beat_id");
            db.close();
        });
        run("client addresses", () -> {
            // Every zone's reply is fetched and checked first, so a failure in any zone throws
            // before the table is emptied and all old addresses remain.
            List<String> replies = new ArrayList<>();
            for (String zone : zones.split(",")) {
                replies.add(post("client/fetchclientaddressbyzone", dbname, "emp_id", empId, "zone", zone));
                results(replies.get(replies.size() - 1));
            }
            // Passing null rows only deletes, so Client_address is empty in its own transaction
            // before each reply is handed to update_client_address.
            replace(helper, "Client_address", null);
            for (String reply : replies) helper.update_client_address(reply);
        });
        run("hospitals", () -> {
            // Rows from all zones are merged into one array and saved in one call. A zone that
            // fails throws before the save, so nothing is written.
            JSONArray hospitals = new JSONArray();
            for (String zone : zones.split(",")) {
                JSONArray rows = results(post("mobileapp/fetchInchargeByZone", dbname, "zone", zone, "emp_id", userId));
                for (int i = 0; i < rows.length(); i++) hospitals.put(rows.get(i));
            }
            Utils.SaveInchargeDataLocal(context, hospitals, true, null);
        });
        run("drugs", () -> {
            // Fetched division by division and merged. A failure in any division throws before
            // replace, so the drug table stays as it was.
            JSONArray drugs = new JSONArray();
            for (String division : divisions.split(",")) {
                JSONArray rows = results(post("drug/fetchDrug", dbname, "division", division));
                for (int i = 0; i < rows.length(); i++) drugs.put(rows.get(i));
            }
            // "drug_id=id" fills column drug_id from the reply's id field. An entry without "="
            // uses the same name for both the column and the field.
            replace(helper, "drug", drugs, "drug_id=id", "drug_name", "drug_code", "division_id", "drug_mrp", "drug_rate", "packaging",
                    "base_unit", "base_unit_value", "tax_slab", "group_id");
        });
        // Unlike drugs, margins come from a single request that carries the whole comma-separated
        // division list.
        run("drug margins", () -> replace(helper, "drug_margin", results(post("drug/fetchDrugMargin", dbname, "division", divisions)),
                "dm_id=id", "drug_id", "outlet_type_id", "margin", "is_pts", "is_ptr"));
        run("specialities", () -> replace(helper, "doctor_speciality", results(post("client/fetchSpecialityByDivision", dbname, "division", divisions)),
                "division_id", "division_name", "speciality_name", "group_name"));
        // label and categoryid are filled from category_name and category_id, while min, max and
        // color_code keep their own names.
        run("categories", () -> replace(helper, "category_values", results(post("client/fetchClientCategory", dbname)),
                "label=category_name", "min", "max", "categoryid=category_id", "color_code"));
        run("doctor types", () -> replace(helper, "doctor_type", results(post("client/fetchDoctorType", dbname)), "type_id=id", "type_name"));
        run("doctor priorities", () -> replace(helper, "doctor_priority", results(post("client/fetchDoctorPriority", dbname)),
                "priority_id=id", "priority_name"));
        run("campaigns", () -> replace(helper, "campaign", results(post("mobileapp/fetchCampaign", dbname, "division", divisions, "emp_id", userId)),
                "server_id=id", "date_range", "from_date", "to_date", "date_created", "is_active", "objective", "details", "client_ids",
                "speciality", "category", "product"));
        run("firms", () -> {
            JSONArray firms = new JSONArray();
            for (String zone : zones.split(",")) {
                // id is sent as "0" with each zone. The replies of all zones are merged before one
                // replace.
                JSONArray rows = results(post("mobileappv2/fetchOutletByIdNew", dbname, "id", "0", "zoneid", zone, "emp_id", userId));
                for (int i = 0; i < rows.length(); i++) firms.put(rows.get(i));
            }
            // Several fields are renamed on the way in, for example distributor_id to dist_id,
            // assigned_to to assigned_to_string and beat to beat_id.
            replace(helper, "outlets", firms, "firm_id=id", "firm_name", "contact_number", "address", "city", "type", "outlet_type_id",
                    "is_approved", "dist_id=distributor_id", "customercode", "institutioncode", "contact_person", "zone_name", "division_name",
                    "assigned_email", "latitude", "longitude", "zone_id", "assigned_to_string=assigned_to", "assigned_to_name", "client_assigned", "firm_code",
                    "division_id", "emp_id", "gstin", "dl_no", "beat_id=beat", "beat_name");
        });
        run("firm types", () -> replace(helper, "firm_outlet", results(post("mobileappv2/fetchAllOutType", dbname)),
                "server_id=id", "name", "level", "is_business"));
        // These two loads hand both the request and the storage to commands_from_forget, and run
        // still logs anything they throw.
        run("cities", () -> commands_from_forget.zone_map(context, dbname, zones, userId));
        run("zone employees", () -> commands_from_forget.updateEMP(context, dbname, zones));
        // division_id is read as stored, separately from the divisions string above. It goes with
        // emp_id and the full Zone list into own.
        String division = prefs.getString("division_id", "");
        // Name/value pairs shared by the later loads. Passing this array as the varargs appends
        // emp_id, zone_id and division_id after key and dbname.
        String[] own = {"emp_id", empId, "zone_id", zones, "division_id", division};
        run("holidays", () -> replace(helper, "holiday", results(post("setting/fetchHolidayList", dbname, own)),
                "holiday_id", "zone_id", "holiday_date", "holiday_title"));
        run("expense heads", () -> replace(helper, "head", results(post("expense/headopsmobile", dbname, own)),
                "head_id", "title", "monthly_cap", "is_active"));
        run("routes", () -> {   // the approved SFC routes Today's Work offers, loaded as its route picker loads them
            // Reads the "result" key directly rather than going through results, so a reply
            // without that key throws JSONException before route_cities is emptied.
            JSONArray routes = new JSONObject(post("mobileapp/fetchRouteByZoneDivision", dbname, "emp_id", empId, "route_id", "0", "zone_id", zones,
                    "division_id", division)).getJSONArray("result");
            // Empties route_cities first. Each route object is then handed to Utils.addRouteData
            // on the connection opened below.
            replace(helper, "route_cities", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            for (int i = 0; i < routes.length(); i++) Utils.addRouteData(db, routes.getJSONObject(i));
            db.close();
        });
        run("sample centres", () -> replace(helper, "sample_collection_center", results(post("samplecollection/fetchCenters", dbname, own)),
                "center_id", "center_code", "center_name", "center_address", "zone_id", "city", "center_type", "category"));
        run("test types", () -> replace(helper, "test_typology", results(post("samplecollection/fetchTestTypology", dbname, own)),
                "typology_id", "typology_name"));
        // In this load and the next two, requireNonNull turns a null reply into an exception, so
        // the save helper is not called and run logs the failure.
        run("stages", () -> Utils.saveStages(context, Objects.requireNonNull(post("setting/fetchStages", dbname, own))));
        run("product indications", () -> Utils.SaveIndication(context, Objects.requireNonNull(post("product/fetchProductIndication", dbname, own)), 0));
        run("hospital specialities", () -> Utils.SaveHospitalSpeciality(context, Objects.requireNonNull(post("setting/fetchHospitalSpeciality", dbname, own))));
        run("post-call comments", () -> replace(helper, "post_call_comment", results(post("setting/fetchPostCallComments", dbname, own)),
                "server_id=id", "comment", "follow_up_template"));
        run("call objectives", () -> replace(helper, "call_objectives", results(post("setting/fetchCallObjectives", dbname, own)),
                "server_id=id", "title", "abbr", "prompt_flag"));
        run("gifts", () -> replace(helper, "promo_gift", results(post("setting/fetchAllActivePromoGiftName", dbname, own)), "id_server=id",
                "division_id", "division_name", "name", "quantity", "is_active", "lastupdated_at", "employee_id", "employee_name", "remaining"));
        // Only product_id, balance and client_id are kept from each row.
        run("samples", () -> replace(helper, "sample_distribution", results(post("mobileapp/fetchSampleBalance", dbname, own)), "product_id", "balance", "client_id"));
        run("expenses", () -> {
            Calendar month = Calendar.getInstance();
            // Two passes, first this month and then the month before. Calendar.MONTH counts from
            // 0, hence the +1. When the current month is January, the second pass asks for month
            // 12 of the previous year, because add rolls the year back.
            for (int i = 0; i < 2; i++, month.add(Calendar.MONTH, -1))
                Expense_particular_month.fetch(context, empId, month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR));
        });
        // Adds rows without deleting any, unlike the loads that go through replace.
        run("notifications", () -> notifications(helper, empId));
        // country_id is 0 when it was never stored. The states are written to the table named
        // country.
        run("states", () -> replace(helper, "country", results(post("setting/fetchStates", dbname, "country_id", String.valueOf(prefs.getInt("country_id", 0)))),
                "country_id", "state_name"));
    }

    /** Adds the notifications dated after the newest one on the device. */
    private static void notifications(DataBaseHelper helper, String empId) throws Exception {
        // Opened before the query and closed in finally, even when the request throws or returns
        // nothing.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String since = "";
            // MAX over an empty table yields one row holding NULL, so since stays empty and the
            // server is asked with an empty date.
            try (Cursor c = db.rawQuery("SELECT MAX(date) FROM notification", null)) {
                if (c.moveToFirst() && c.getString(0) != null) since = c.getString(0);
            }
            Map<String, String> params = new HashMap<>();
            params.put("emp_id", empId);
            params.put("date", since);
            // Synchronous Retrofit call. body() is null for a non-success HTTP response, which the
            // next line treats as nothing to add.
            NotificationPojo reply = RetrofitService.getInstance().getApiInterface().fetchNotificatins(params).execute().body();
            if (reply == null || reply.results == null) return;
            // Each returned notification becomes a new row. Nothing is deleted here.
            for (NotificationPojo.Notification n : reply.results) {
                ContentValues values = new ContentValues();
                values.put("Message", n.Message);
                values.put("Visit_id", n.Visit_id);
                values.put("date", n.date);
                values.put("type", n.type);
                db.insert("notification", null, values);
            }
        } finally {
            db.close();
        }
    }

    /**
     * Runs one load and logs any Exception under its label, so a failing list does not stop the
     * lists after it.
     */
    private static void run(String what, Load load) {
        try {
            load.run();
        } catch (Exception e) {
            Log.e(TAG, what, e);
        }
    }

    /** The reply of module/action to the given name, value pairs (with key and dbname). */
    private static String post(String route, String dbname, String... pairs) {
        // pairs alternate name and value, so their count must be even. ("zone", "4", "emp_id",
        // "9") adds zone=4 and emp_id=9 after key and dbname, while an odd count throws
        // ArrayIndexOutOfBoundsException.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("dbname", dbname));
        for (int i = 0; i < pairs.length; i += 2) params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        // The URL is BaseUrl followed by the route and "/format/json", so "drug/fetchDrug" posts
        // to BaseUrl + "drug/fetchDrug/format/json".
        return new ServiceHandler().Postdata(LoginActivity.BaseUrl + route + "/format/json", params, null);
    }

    /** The reply's "results" (an empty array when numResults is 0); a reply that does not parse throws. */
    private static JSONArray results(String reply) throws Exception {
        // A reply that is not a JSON object throws JSONException here, which run logs.
        JSONObject json = new JSONObject(reply);
        JSONArray rows = json.optJSONArray("results");
        // Without a results array, the reply counts as empty only when numResults is exactly 0.
        // {"numResults":0} gives an empty array, while {"numResults":3} throws, and so does a
        // reply with no numResults, because optInt returns -1.
        if (rows == null && json.optInt("numResults", -1) != 0) throw new IllegalStateException("no results: " + reply);
        return rows == null ? new JSONArray() : rows;
    }

    /**
     * Replaces the table's rows with the given ones (none when rows is null); each column is filled
     * from the field of its name, or "column=field" from another field.
     */
    private static void replace(DataBaseHelper helper, String table, JSONArray rows, String... columns) throws Exception {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and every insert share one transaction. If any row throws, endTransaction
        // runs without setTransactionSuccessful, rolls back, and the old rows remain.
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            // A null rows skips the loop, so the commit leaves the table empty.
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (String column : columns) {
                    // For "drug_id=id", names is [drug_id, id], so the column is drug_id and the
                    // field is id. For "drug_name" both are drug_name.
                    String[] names = column.split("=");
                    String field = names[names.length - 1];
                    // Missing or JSON-null fields are left out of values, so the column takes its
                    // default. Numbers are stored as text through getString, so 12.5 becomes
                    // "12.5".
                    if (row.has(field) && !row.isNull(field)) values.put(names[0], row.getString(field));
                }
                // insert returns -1 instead of throwing when a row fails, so that row is dropped
                // without rolling back the transaction.
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closed after the transaction ends, whether it succeeded or not.
            db.close();
        }
    }
}
