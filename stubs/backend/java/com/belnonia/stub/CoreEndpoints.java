// Stand-in for the app's backend (used by tests and the start command): core endpoints —
// login, quick "call done", the background change-log upload and device info.
package com.belnonia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belnonia.stub.BackendStub.*;

final class CoreEndpoints {
    private CoreEndpoints() { }

    static void register(BackendStub s) {
        s.on("mobileapp/login", CoreEndpoints::login);
        s.on("mobileappv2/addSimplifiedVisit", CoreEndpoints::addSimplifiedVisit);
        s.on("sync/uploadChangeLog", CoreEndpoints::uploadChangeLog);
        s.on("mobileapp/updateuserdeviceinfo", CoreEndpoints::updateDeviceInfo);
        s.on("uploads/clientfiles", (r, st) -> st.storedFile("client_file", r.route));
    }

    /** Employee by username + password; data = the stored session plus userId, empID, username, EmpName, Emailemp, contactno
     *  and the user's first unread announcement (is_announcement, announcementData). */
    static Object login(Request r, BackendStub s) {
        String username = r.param("username"), password = r.param("password");
        if (username == null || password == null) return failed("Username and password are required");
        Map<String, Object> emp = s.find("employee", "username", username);
        if (emp == null || !same(emp.get("password"), password)) return failed("Invalid username or password");
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) emp.getOrDefault("session", Map.of());
        Map<String, Object> data = new LinkedHashMap<>(session);
        data.put("userId", emp.get("id"));
        data.put("empID", emp.get("emp_id"));
        data.put("username", emp.get("username"));
        data.put("EmpName", emp.get("name"));
        data.put("Emailemp", emp.get("email"));
        data.put("contactno", emp.get("mobile"));
        Map<String, Object> unread = null;   // the user's first announcement not yet read
        for (Map<String, Object> a : s.where("announcement", "emp_id", emp.get("emp_id")))
            if (unread == null && !same(a.get("is_read"), "1")) unread = a;
        data.put("is_announcement", unread == null ? 0 : 1);
        data.put("announcementData", unread == null ? "" : GSON.toJson(map("row_id", unread.get("id"), "message", unread.get("message"))));
        return map("status", "success", "message", "Login successful", "data", data);
    }

    /** Records a quick call with every param sent, a new id and the server time. */
    static Object addSimplifiedVisit(Request r, BackendStub s) {
        if (r.param("client_type") == null) return failed("client_type is required");
        if (r.param("remark") == null) return failed("remark is required");
        Map<String, Object> row = new LinkedHashMap<>(r.params);
        row.put("userid", r.param("userid", "user_id"));
        row.put("id", s.nextId("simplified_visit"));
        row.put("created_at", now());
        s.insert("simplified_visit", row);
        return map("status", "true", "message", "Call recorded", "id", row.get("id"));   // Utils.callDoneSubmit checks status "true"
    }

    /**
     * A device table -> the stand-in's table its lists read, the column naming the employee, the key ("device=stand-in"; the
     * employee's row of that key is updated, else added; a stand-in key "id" names a row the server holds, only updated), then the columns taken
     * ("device=stand-in", or one name for both; a device side in quotes is a fixed value; ":json" reads the text as
     * JSON, ":date" turns dd-MM-yyyy into yyyy-MM-dd).
     */
    private static final String[][] APPLY = {
            {"Workoder_today", "visit", "emp_id", "work_id=visit_id", "client_id", "start_date=visit_date", "status", "checkin_time=pref_start_time", "checkout_time=pref_end_time", "checkin_latitude_longitude=mr_latlon_from",
                    "skip_reason=reason", "close_visit_data=post_call_analysis", "feddback_json=feedback", "call_objective=objective_name",
                    "call_objective_remark=objective_remark", "accompaniedby", "is_back_date", "back_date", "is_skipped_to_another_date"},
            {"firm_workorder", "firm_visit", "empids", "app_id", "client_id", "start_date", "status", "pref_start_time", "pref_end_time", "other_notes",
                    "promoted_drugs", "gift_data"},
            {"promo_given", "promo_given", "emp_id", "id=app_id", "client_id", "name", "quantity", "work_id", "promo_id", "is_doctor"},
            {"ot_purchase_workorder", "dcr", "emp_id", "app_id", "'hospital'=type", "incharge_id=client_id", "visit_date=date", "checkin_time=time", "status",
                    "working_with=accompaniedby", "department_json_feedback=department_feedback"},
            {"Client", "client", "emp_id", "client_id=id", "DrName=name", "gender", "qualification", "speciality", "category", "DrEmail=email",
                    "DrContact=mobile", "registration_no", "marital_status", "approx_visit_frequency", "pincode", "additional_field=additional_form_data",
                    "assigned_to=emp_id", "DOB=dob", "actual_dob", "annivesary=anniversary", "Drcity=city", "state", "hospital_name", "hospital_id",
                    "doc_type=type_name", "doc_type_id=type_id", "approx_business=approx_buisness"},
            {"order_details", "secondary_order", "mr_id", "app_order_id", "melvero_id=firm_id", "melvero_id=outlet_id", "order_data=lines:json",
                    "created_date=date", "'Pending'=status", "is_doctor", "app_id", "outlet_type_id"},
            {"expense", "expense", "emp_id", "expense_id_server=id", "claimed_amt", "updated_kms_TA=claimed_kms", "claim_reason=claimed_reason", "is_claimed"},
            {"expense_submit", "expense_submit", "emp_id", "id=app_id", "month", "year", "half", "datetime"},
            {"login_today_status", "attendance", "emp_id", "date", "TimeStampStartWorking=start_working", "stopworkingtime=end_working", "is_started_working",
                    "location_type", "route_id", "route_id_text", "route_text", "work_agenda"},
            {"bribeno", "tourplan", "emp_id", "visit_date", "city", "client_ids", "client_ids_deviated=deviated_client_ids", "skipped_ids=skipped_clientids",
                    "skipped_ids_json", "deviation", "reason_for_deviation=deviation_reason", "accompaniedby_ids", "is_approved", "beat_ids=beat_id",
                    "beat_names=beat_name", "deviation_beat_ids", "deviation_beat_names"},
            {"sample_pickup_drop", "sample_pickup_drop", "emp_id", "id=app_id", "datetime:date", "center_name", "category=center_type", "sample_from",
                    "transaction_type", "contact_person", "remark", "center_id", "lab_no"},
            {"patient_details", "patient_details", "emp_id", "id=app_id", "pickup_drop_id", "datetime", "patient_name", "nikshay_id", "age", "gender", "contact_no",
                    "address", "typology_id", "typology_name", "sample_type", "test_type", "transaction_type"}};

    /** A delete queued on the device (Work_id: the row's server id) -> the table of the device's name its row is kept in. */
    private static final String[][] DELETED = {{"CONTACT_DELETED", "employee_emergency_contact"}, {"EMP_EDU_DELETED", "employee_education"},
            {"EMP_WORK_DELETED", "employee_work_experience"}};

    /**
     * data = JSON array of queued changes; each is kept in change_log, its nested row applied to the stand-in's table (APPLY) or upserted into its own,
     * a delete (DELETED) removes the row kept. A kept row with a server_id column gets the server's id, given back in server_ids (table, id, server_id).
     */
    static Object uploadChangeLog(Request r, BackendStub s) {
        String userid = r.param("userid", "user_id"), data = r.param("data");
        if (data == null) return failed("data is required");
        JsonElement json;
        try { json = JsonParser.parseString(data); } catch (Exception e) { return failed("data is not valid JSON"); }
        if (!json.isJsonArray()) return failed("data must be a JSON array");
        for (JsonElement e : json.getAsJsonArray()) if (!e.isJsonObject()) return failed("each change must be a JSON object");

        List<Object> synced = new ArrayList<>();
        List<Object> serverIds = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray()) {
            Map<String, Object> change = toMap(e);
            Map<String, Object> entry = new LinkedHashMap<>(change);
            entry.put("userid", userid);
            entry.put("received_at", now());
            Map<String, Object> old = null;   // a change sent again replaces the stored copy
            if (change.get("id") != null)
                for (Map<String, Object> c : s.where("change_log", "userid", userid)) if (same(c.get("id"), change.get("id"))) old = c;
            if (old != null) old.putAll(entry); else s.table("change_log").add(entry);

            Object nested = change.get("row");
            String table = firstText(nested instanceof Map ? ((Map<?, ?>) nested).get("table") : null,
                    change.get("table"), change.get("table_name"), change.get("Reference"));
            if (nested instanceof Map && table != null && table.matches("[A-Za-z_]\\w*")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) nested);
                String key = row.get("work_id") != null ? "work_id" : row.get("Work_id") != null ? "Work_id" : "id";
                row.put("synced_by", userid);
                if ("client_add".equals(change.get("Action"))) ApprovalEndpoints.requestClient(s, row, text(change.get("order_form_data")), userid);
                else if (!apply(s, table, row, userid)) {
                    Map<String, Object> own = row.get(key) == null ? null : findOwn(s, table, "synced_by", userid, key, row.get(key));   // a device's local id is unique only on that device
                    Object serverId = !row.containsKey("server_id") ? null   // the device keeps the server's id of a row with that column
                            : own == null || num(own.get("server_id")) <= 0 ? nextServerId(s, table) : own.get("server_id");
                    if (own != null) own.putAll(row); else own = s.insert(table, row);
                    if (serverId != null) {
                        own.put("server_id", serverId);
                        serverIds.add(map("table", table, "id", row.get("id"), "server_id", serverId));
                    }
                }
                if ("client_edit".equals(change.get("Action"))) ApprovalEndpoints.requestAddresses(s, text(change.get("order_form_data")), userid);
            }
            for (String[] deleted : DELETED)
                if (deleted[0].equals(change.get("Action"))) s.table(deleted[1]).remove(findOwn(s, deleted[1], "synced_by", userid, "server_id", change.get("Work_id")));
            synced.add(change.get("id"));
        }
        return map("status", "success", "synced", synced, "server_ids", serverIds);
    }

    /** One more than the largest server_id kept in the table. */
    private static long nextServerId(BackendStub s, String table) {
        long max = 0;
        for (Map<String, Object> row : s.table(table)) max = Math.max(max, (long) num(row.get("server_id")));
        return max + 1;
    }

    /** Applies a device row into the stand-in's table by APPLY; false when the device table has no entry there. */
    private static boolean apply(BackendStub s, String deviceTable, Map<String, Object> device, String userid) {
        for (String[] spec : APPLY) {
            if (!spec[0].equals(deviceTable)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(spec[2], userid);
            for (int i = 3; i < spec.length; i++) {
                String[] pair = spec[i].split("=");
                String from = pair[0].split(":")[0], to = (pair.length > 1 ? pair[1] : pair[0]).split(":")[0];
                Object value = from.startsWith("'") ? from.replace("'", "") : device.get(from);
                if (value instanceof Double && (Double) value == Math.rint((Double) value)) value = String.valueOf(((Double) value).longValue());
                if (value != null && spec[i].endsWith(":json")) value = GSON.fromJson(String.valueOf(value), Object.class);
                if (value != null && spec[i].endsWith(":date") && String.valueOf(value).matches("\\d\\d-\\d\\d-\\d{4}.*")) {
                    String t = String.valueOf(value);
                    value = t.substring(6, 10) + "-" + t.substring(3, 5) + "-" + t.substring(0, 2) + t.substring(10);
                }
                row.put(to, value instanceof List ? value : text(value));
            }
            String key = spec[3].contains("=") ? spec[3].split("=")[1] : spec[3];
            Map<String, Object> applied = findOwn(s, spec[1], spec[2], userid, key, row.get(key));   // the employee's own row of that key
            if (applied == null && spec[1].equals("client"))   // or a doctor of the manager's team (those who report to him)
                for (Map<String, Object> e : s.where("employee", "reports_to", userid)) if (applied == null) applied = findOwn(s, spec[1], spec[2], text(e.get("id")), key, row.get(key));
            if (applied != null) applied.putAll(row);
            else if (key.equals("id")) return true;   // a server row this employee does not hold
            else applied = s.insert(spec[1], row);
            Map<String, Object> city = spec[1].equals("client") ? s.find("city", "name", applied.get("city")) : null;   // an edited doctor's city, by the name picked
            if (city != null) applied.put("city_id", city.get("id"));
            if (spec[1].equals("client")) clientPhoto(s, applied, text(device.get("profile_image")));
            if (spec[1].equals("secondary_order")) FirmOrderEndpoints.unitPrices((List<?>) applied.get("lines"));
            if (spec[1].equals("expense_submit")) submitHalf(s, applied);
            if (spec[1].equals("attendance")) LeaveExpenseEndpoints.dayAllowances(s, applied);
            if (spec[1].equals("patient_details")) applied = findOwn(s, "sample_pickup_drop", "emp_id", userid, "app_id", applied.get("pickup_drop_id"));
            if (spec[1].equals("sample_pickup_drop") || spec[1].equals("patient_details")) patientsOf(s, applied, userid);
            return true;
        }
        return false;
    }

    /** A doctor's photo the device sent ("<ext>_#extention#_<Base64>", as GetStock sends its files): kept, and named in approved_profile_image. */
    private static void clientPhoto(BackendStub s, Map<String, Object> client, String photo) {
        int cut = photo.indexOf("_#extention#_");
        if (cut < 0) return;
        String name = client.get("id") + "/" + s.nextId("client_file") + "." + photo.substring(0, cut);
        s.insert("client_file", map("file_path", "uploads/clientfiles/" + name, "content_type", URLConnection.guessContentTypeFromName(name),
                "bytes", Base64.getMimeDecoder().decode(photo.substring(cut + "_#extention#_".length()))));
        client.put("approved_profile_image", name);
    }

    /** The row of table whose key field holds value and whose owner column names the employee (alone or in its list), or null. */
    private static Map<String, Object> findOwn(BackendStub s, String table, String owner, String userid, String key, Object value) {
        for (Map<String, Object> row : s.where(table, key, value)) if (ClientEndpoints.list(text(row.get(owner))).contains(userid)) return row;
        return null;
    }

    /** A pickup's patient_details (JSON text, as the pickup report reads it): its patients sent from the same device. */
    private static void patientsOf(BackendStub s, Map<String, Object> pickup, String userid) {
        if (pickup == null) return;
        List<Map<String, Object>> patients = new ArrayList<>();
        for (Map<String, Object> p : s.where("patient_details", "pickup_drop_id", pickup.get("app_id"))) if (same(p.get("emp_id"), userid)) patients.add(p);
        pickup.put("patient_details", GSON.toJson(patients));
    }

    /** A half-month submitted from the device: the employee's expenses of that half await approval. */
    private static void submitHalf(BackendStub s, Map<String, Object> submit) {
        String month = String.format("%s-%02d-", submit.get("year"), Integer.parseInt(text(submit.get("month"))));
        boolean first = "1".equals(text(submit.get("half")));
        for (Map<String, Object> e : s.where("expense", "emp_id", submit.get("emp_id"))) {
            String date = text(e.get("date"));
            if (date.startsWith(month) && (date.substring(8, 10).compareTo("15") <= 0) == first) e.put("status", "Submitted");
        }
    }

    /** One row per user in device_info, replaced by the latest params. */
    static Object updateDeviceInfo(Request r, BackendStub s) {
        String userid = r.param("userid", "user_id");
        if (userid == null) return failed("userid is required");
        Map<String, Object> row = new LinkedHashMap<>(r.params);
        row.put("userid", userid);
        row.put("updated_at", now());
        s.upsert("device_info", "userid", row);
        return map("status", "success");
    }

    private static Map<String, Object> toMap(JsonElement e) {
        return GSON.fromJson(e, new com.google.gson.reflect.TypeToken<LinkedHashMap<String, Object>>() {}.getType());
    }

    private static String firstText(Object... values) {
        for (Object v : values) if (v != null && !String.valueOf(v).isEmpty()) return String.valueOf(v);
        return null;
    }
}
