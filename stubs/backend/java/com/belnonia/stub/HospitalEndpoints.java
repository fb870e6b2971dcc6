// Stand-in for the app's backend (used by tests and the start command): hospitals: master list, hospital visits (part B7-B9).
package com.belnonia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belnonia.stub.BackendStub.*;

final class HospitalEndpoints {
    private HospitalEndpoints() { }

    /** The fields the app stores for a hospital (Utils.adddatalocal); the numeric ones must parse as numbers. */
    private static final String[] TEXT = {"name", "incharge_type", "incharge_type_id", "city", "zone", "state", "email_id",
            "contact_no", "address", "latitude", "longitude", "emp_assigned", "hospital_name", "hospital_category",
            "hospital_category_id", "contact_person_name", "hospital_class", "hospital_speciality_id",
            "hospital_speciality_name", "approx_business", "date_of_inauguration", "feedback_crunched",
            "availability_status", "product_category", "product_category_potential"};
    private static final String[] NUMBER = {"id", "is_active", "institute_id", "zone_id", "division", "hospital_class_id",
            "is_deleted_request", "is_deleted", "add_request", "ot_tables", "icu", "op_per_month", "no_beds",
            "no_of_deliveries", "surgeries_per_day"};

    static void register(BackendStub s) {
        // client/fetchHospitalStaffDetailByHospitalId: ClientEndpoints.hospitalStaff
        // mobileapp/updateInchargeApprovalRequest: ApprovalEndpoints (the manager's answer)
        s.on("mobileapp/addEditIncharge", HospitalEndpoints::addEdit);
        s.on("mobileapp/inchargeDeleteRequest", HospitalEndpoints::deleteRequest);
        s.on("client/insertUpdateInchargeMobile", HospitalEndpoints::updateAddress);
        s.on("client/addKeyPerson", HospitalEndpoints::saveKeyPerson);
        s.on("mobileapp/sendRequestToUnlock", HospitalEndpoints::unlockRequest);
        s.on("setting/fetchStages", (r, st) -> map("results", st.table("stage")));
        s.on("setting/fetchHospitalSpeciality", (r, st) -> map("results", st.where("hospital_speciality", "division_id", r.param("division_id"))));
        s.on("mobileapp/fetchInchargeByZone", HospitalEndpoints::zoneHospitals);
    }

    /** The JSON objects of a "data" param (an array, or one object); keys are trimmed. */
    static List<Map<String, Object>> data(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        JsonElement data;
        try { data = JsonParser.parseString(text(r.param("data"))); } catch (Exception e) { return rows; }
        Iterable<JsonElement> items = data.isJsonArray() ? data.getAsJsonArray() : List.of(data);
        for (JsonElement e : items) {
            if (!e.isJsonObject()) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(f -> row.put(f.getKey().trim(),
                    f.getValue().isJsonNull() ? null : f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString()));
            rows.add(row);
        }
        return rows;
    }

    static String number(Object o) {
        try { return String.valueOf((long) Double.parseDouble(text(o))); } catch (NumberFormatException e) { return "0"; }
    }

    /** A hospital as the app stores it: every field present, with its city, type, contact and departments. */
    static Map<String, Object> reply(BackendStub s, Map<String, Object> h) {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> city = s.find("city", "id", h.get("city_id"));
        Map<String, Object> zone = s.find("zone", "id", h.get("zone_id"));
        for (String f : TEXT) out.put(f, text(h.get(f)));
        if (out.get("incharge_type").equals("")) out.put("incharge_type", text(h.get("type")));
        if (out.get("contact_no").equals("")) out.put("contact_no", text(h.get("contact_number")));
        if (out.get("city").equals("") && city != null) out.put("city", text(city.get("name")));
        if (out.get("zone").equals("") && zone != null) out.put("zone", text(zone.get("name")));
        if (out.get("state").equals("") && zone != null) out.put("state", text(zone.get("state")));
        for (String f : NUMBER) out.put(f, Long.parseLong(number(h.get(f))));
        if (h.get("is_active") == null) out.put("is_active", 1L);
        out.put("hospital_departments", departments(s, h.get("id")));
        return out;
    }

    static List<Map<String, Object>> departments(BackendStub s, Object hospitalId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : s.where("hospital_departments", "hospital_id", hospitalId)) {
            Map<String, Object> type = s.find("incharge_type", "id", d.get("dept_id"));
            Map<String, Object> row = new LinkedHashMap<>(d);
            row.put("incharge_type_name", type == null ? "" : text(type.get("name")));
            rows.add(row);
        }
        return rows;
    }

    /** id 0: a new hospital, inactive until its manager approves the add request; else the hospital's fields are updated. */
    static Object addEdit(Request r, BackendStub s) {
        List<Map<String, Object>> rows = data(r);
        if (rows.isEmpty() || text(rows.get(0).get("name")).isEmpty()) return map("status", "failed", "msg", "Hospital name is required");
        Map<String, Object> fields = rows.get(0);
        String id = number(r.param("id"));
        Map<String, Object> hospital;
        if (id.equals("0")) {
            fields.put("is_active", "0");
            fields.put("add_request", "1");
            hospital = s.insert("hospital", fields);
            Map<String, Object> emp = s.find("employee", "id", r.param("user_id"));
            s.insert("hospital_add_request", map("id", hospital.get("id"), "name", fields.get("name"), "city", fields.get("city"),
                    "zone", fields.get("zone"), "incharge_type", fields.get("incharge_type"), "incharge_type_id", fields.get("incharge_type_id"),
                    "emp_id", r.param("user_id"), "emp_assigned", fields.get("emp_assigned"), "empname", emp == null ? "" : emp.get("name"),
                    "is_active", "1", "add_request", "0", "request_state", "pending"));
        } else {
            hospital = s.find("hospital", "id", id);
            if (hospital == null) return map("status", "failed", "msg", "No such hospital");
            fields.remove("id");
            hospital.putAll(fields);
        }
        return map("status", "success", "msg", "Hospital saved", "result", reply(s, hospital));
    }

    /** data = [{incharge_id, user_id, date_time, msg}]: a pending delete request for the manager. */
    static Object deleteRequest(Request r, BackendStub s) {
        List<Map<String, Object>> rows = data(r);
        if (rows.isEmpty()) return map("status", "false", "msg", "data is required");
        Map<String, Object> req = rows.get(0), hospital = s.find("hospital", "id", req.get("incharge_id"));
        if (hospital == null) return map("status", "false", "msg", "No such hospital");
        if (text(req.get("msg")).trim().isEmpty()) return map("status", "false", "msg", "A reason is required");
        Map<String, Object> emp = s.find("employee", "id", req.get("user_id"));
        hospital.put("is_deleted_request", "1");
        Map<String, Object> shown = reply(s, hospital);
        s.upsert("hospital_delete_request", "id", map("id", hospital.get("id"), "name", hospital.get("name"), "city", shown.get("city"),
                "zone", shown.get("zone"), "incharge_type", shown.get("incharge_type"), "incharge_type_id", shown.get("incharge_type_id"),
                "emp_id", req.get("user_id"), "username", emp == null ? "" : emp.get("username"), "reason", req.get("msg"),
                "requested_at", req.get("date_time"), "request_state", "pending"));
        return map("status", "true", "msg", "Delete request sent", "result", shown);
    }

    /** inc_id + data = [{address, latitude, longitude}]: the hospital's address as the rep found it. */
    static Object updateAddress(Request r, BackendStub s) {
        Map<String, Object> hospital = s.find("hospital", "id", r.param("inc_id"));
        List<Map<String, Object>> rows = data(r);
        if (hospital == null) return map("status", "false", "msg", "No such hospital");
        if (rows.isEmpty() || text(rows.get(0).get("address")).isEmpty()) return map("status", "false", "msg", "address is required");
        for (String f : new String[]{"address", "latitude", "longitude"}) hospital.put(f, rows.get(0).get(f));
        return map("status", "true", "msg", "Address updated");
    }

    /** row_id 0 adds a key person to the hospital, another id updates that one; the reply lists the hospital's key persons. */
    static Object saveKeyPerson(Request r, BackendStub s) {
        List<Map<String, Object>> rows = data(r);
        if (rows.isEmpty()) return map("status", "failed", "msg", "data is required");
        Map<String, Object> person = rows.get(0);
        Object hospitalId = person.get("hospital_id");
        if (s.find("hospital", "id", hospitalId) == null) return map("status", "failed", "msg", "No such hospital");
        if (text(person.get("name")).isEmpty()) return map("status", "failed", "msg", "Name is required");
        String rowId = number(r.param("row_id"));
        if (rowId.equals("0")) s.insert("hospital_departments", person);
        else {
            Map<String, Object> old = s.find("hospital_departments", "id", rowId);
            if (old == null || !same(old.get("hospital_id"), hospitalId)) return map("status", "failed", "msg", "No such key person");
            old.putAll(person);
        }
        return map("status", "success", "msg", "Key person saved", "hospital_departments", departments(s, hospitalId));
    }

    /** The rep asks the manager to unlock start work: the request is kept for the manager. */
    static Object unlockRequest(Request r, BackendStub s) {
        Map<String, Object> emp = s.find("employee", "id", r.param("userid"));
        if (emp == null) return map("status", "false", "msg", "Employee not found");
        if (text(r.param("unlock_reason")).trim().isEmpty()) return map("status", "false", "msg", "A reason is required");
        s.insert("start_work_unlock_request", map("emp_id", emp.get("id"), "emp_code", r.param("emp_id"),
                "manager_id", emp.get("reports_to"), "reason", r.param("unlock_reason"), "requested_at", now(), "request_state", "pending"));
        return map("status", "true", "msg", "Unlock request sent to your manager");
    }

    /** The zone's hospitals (deleted ones left out), each as the app stores it. */
    static Object zoneHospitals(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : s.where("hospital", "zone_id", r.param("zone")))
            if (!same(h.get("is_deleted"), "1")) rows.add(reply(s, h));
        return map("status", "success", "numResults", rows.size(), "results", rows);
    }
}
