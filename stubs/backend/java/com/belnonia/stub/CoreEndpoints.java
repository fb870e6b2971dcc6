// Stand-in for the app's backend (used by tests and the start command): core endpoints —
// login, quick "call done", the background change-log upload and device info.
package com.belnonia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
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

    /** data = JSON array of queued changes; each is kept in change_log, its nested row upserted into its table. */
    static Object uploadChangeLog(Request r, BackendStub s) {
        String userid = r.param("userid", "user_id"), data = r.param("data");
        if (data == null) return failed("data is required");
        JsonElement json;
        try { json = JsonParser.parseString(data); } catch (Exception e) { return failed("data is not valid JSON"); }
        if (!json.isJsonArray()) return failed("data must be a JSON array");
        for (JsonElement e : json.getAsJsonArray()) if (!e.isJsonObject()) return failed("each change must be a JSON object");

        List<Object> synced = new ArrayList<>();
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
                if (row.get(key) != null) s.upsert(table, key, row); else s.insert(table, row);
            }
            synced.add(change.get("id"));
        }
        return map("status", "success", "synced", synced);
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
