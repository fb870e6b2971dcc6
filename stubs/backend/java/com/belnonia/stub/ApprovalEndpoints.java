// Stand-in for the app's backend (used by tests and the start command): approvals and team admin.
// Each request table (seed-approvals.json) keeps its rows in the shape the app parses, plus emp_id (the
// employee who asked) and request_state (pending, approved or denied). A list endpoint returns the pending
// rows of the employees sent; an answer endpoint moves the chosen rows out of pending, so a reload drops them.
// What a rep's screens send is read where it is stored, by both sides: leaves (leave), new firms (firm, is_approved 0),
// tour deviations (tourplan, is_deviation_approved 2) and accompanied visits (visit and the hospital calls of dcr, accompaniedby); an answer changes
// that row, and an approved address change moves the address itself. A doctor a rep adds (sync client_add) is a pending
// client_add_request, and a changed address of a doctor the rep edits (sync client_edit) a pending client_address_request.
package com.belnonia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belnonia.stub.BackendStub.*;

final class ApprovalEndpoints {
    private ApprovalEndpoints() { }

    private static final String STATE = "request_state", PENDING = "pending", APPROVED = "approved", DENIED = "denied";

    /** What an answer does beyond the request's state: to the master table beside it, or to the row's own fields. */
    private interface Effect { void apply(BackendStub s, Map<String, Object> row, boolean approved); }

    static void register(BackendStub s) {
        // clients
        s.on("client/fetchaddeddocbyapp", pending("client_add_request"));
        s.on("client/updateClientaddrequestmobile", answerData("client_add_request", "client_id", "DDA", "DAD",
                ApprovalEndpoints::addClient, map("status", "success")));
        s.on("mobileapp/fetchAllClientDeleteRequestbyEmpId", pending("client_delete_request"));
        s.on("mobileapp/respondToClientDeleterequestByApp", answerData("client_delete_request", "client_id", "DDA", "DDD",
                removeFrom("client"), map("status", "True", "msg", "Request answered")));
        s.on("client/getUnAssignRequestForManager", pending("client_unassign_request"));
        s.on("client/responseToUnassignRequestByEmployee", answerForm("client_unassign_request", "request_unassign_id",
                "is_unassign", "1", "2", ApprovalEndpoints::unassign, map("status", 200, "msg", "Request answered")));
        s.on("client/fetchAddressForApproval", pending("client_address_request"));
        s.on("client/addressApprovalByadmin", answerForm("client_address_request", "request_id", "flag", "1", "2",
                ApprovalEndpoints::moveClientAddress, map("status", true, "msg", "Request answered")));
        // firms
        s.on("mobileapp/fetchAllFirmAddRequestByEmpId", ApprovalEndpoints::firmsForApproval);
        s.on("mobileapp/updateFirmAddRequestByApp", ApprovalEndpoints::answerFirms);
        s.on("mobileapp/fetchAllFirmDeleteRequestbyEmpId", pending("firm_delete_request"));
        s.on("mobileapp/respondToFirmDeleterequestByApp", answerData("firm_delete_request", "firm_id", "FDA", "FDD",
                removeFrom("firm"), map("status", "True", "msg", "Request answered")));
        s.on("mobileapp/fetchFirmUpdateRequestForApp", pending("firm_address_request"));
        s.on("mobileapp/firmUpdateRequestRespondByApp", answerForm("firm_address_request", "request_id", "flag", "1", "0",
                setAddress("firm", "firmname", "address"), map("status", "true", "msg", "Request answered")));
        // hospitals
        s.on("mobileapp/fetchAllInchargeAddRequestByManager", pending("hospital_add_request"));
        s.on("mobileapp/updateInchargeApprovalRequest", answerForm("hospital_add_request", "incharge_id", "action", "1", "0",
                copyTo("hospital"), map("status", "True", "msg", "Request answered")));
        s.on("mobileapp/fetchAllInchargeDeleteRequestbymanager", pending("hospital_delete_request"));
        s.on("mobileapp/respondToInchargeDeleterequestByApp", answerData("hospital_delete_request", "incharge_id", "IDA", "IDD",
                removeFrom("hospital"), map("status", "True", "msg", "Request answered")));
        s.on("melvero/fetchHospitalAddressRequestForApproval", pending("hospital_address_request"));
        s.on("melvero/hospitalAddressApprovalByAdmin", answerForm("hospital_address_request", "request_id", "flag", "1", "0",
                setAddress("hospital", "firmname", "address"), map("status", "true", "msg", "Request answered")));
        // tour plans
        s.on("mobileapp/fetchAllTPDetailsbyEmpId", ApprovalEndpoints::tourPlans);
        s.on("scheduler/approveTPbyMobileMultiple", (r, st) -> setTourPlanStatus(r, st, "empId", "1"));
        s.on("scheduler/lockunlocktp", (r, st) -> setTourPlanStatus(r, st, "empid", r.param("status")));
        s.on("scheduler/fetchTPbyEmpid", ApprovalEndpoints::tourPlanDays);
        s.on("scheduler/approveTPbyMobile", ApprovalEndpoints::approveTourPlan);
        s.on("mobileappv2/updateDeviation", ApprovalEndpoints::updateTourPlanDay);
        s.on("mobileapp/fetchAllTPDeviationRequestbyEmpId", ApprovalEndpoints::deviationsForApproval);
        s.on("mobileapp/respondToTPDeviationRequestByApp", ApprovalEndpoints::answerDeviations);
        // team console
        s.on("mobileappv2/fetchEmpById", ApprovalEndpoints::team);
        s.on("mobileapp/unlockEmpAtt", ApprovalEndpoints::unlockStartWork);
        s.on("employee/deActEmployee", ApprovalEndpoints::putOnHold);
        s.on("mobileapp/empTourplanUnblockByManager", ApprovalEndpoints::unblockTourApp);
        // leave, sponsorship, accompanied visits
        s.on("mobileapp/fetchLeaveForApprovalByEmpids", ApprovalEndpoints::leavesForApproval);
        s.on("mobileapp/leaveApprovalByApp", ApprovalEndpoints::answerLeaves);
        s.on("setting/getSponsorshipDataForApproval", pending("sponsorship_form"));
        s.on("setting/sponsorshipFromApproval", answerForm("sponsorship_form", "form_id", "is_approved", "1", "0",
                setField("is_approved", "1", "0"), map("status", "success")));
        s.on("setting/sponsorshipForm", ApprovalEndpoints::sponsorshipForm);
        s.on("mobileapp/fetchAccompaniedbyVisitByEmpIdLotus", ApprovalEndpoints::accompaniedVisits);
        s.on("mobileapp/copyVisitFromAccompaniedByForLotus", ApprovalEndpoints::answerAccompaniedVisits);
    }

    /** The employees a request names: supervised_emp, empids or emp_id, comma-separated. */
    private static List<String> employees(Request r) {
        String ids = r.param("supervised_emp", "empids", "emp_id");
        return ids == null ? List.of() : Arrays.asList(ids.trim().split("\\s*,\\s*"));
    }

    private static Map<String, Object> results(List<Map<String, Object>> rows) {
        return map("status", "success", "numResults", rows.size(), "results", rows);
    }

    /** Pending rows of the table asked for by any of the employees sent. */
    private static Handler pending(String table) {
        return (r, s) -> {
            List<String> emps = employees(r);
            if (emps.isEmpty()) return failed("emp_id is required");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : s.where(table, STATE, PENDING))
                if (emps.contains(String.valueOf(row.get("emp_id")))) rows.add(row);
            return results(rows);
        };
    }

    /** Answers the rows whose ids are listed (comma-separated) with the given state; null when one is not pending. */
    private static String answer(BackendStub s, String table, String ids, String state, String by, Effect effect) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids.split("\\s*,\\s*")) {
            Map<String, Object> row = s.find(table, "id", id);
            if (row == null || !PENDING.equals(row.get(STATE))) return "no pending request " + id;
            rows.add(row);
        }
        for (Map<String, Object> row : rows) {
            row.put(STATE, state);
            row.put("answered_by", by);
            row.put("answered_at", now());
            if (effect != null) effect.apply(s, row, APPROVED.equals(state));
        }
        return null;
    }

    /** ids in the form field idField, the answer in actionField: approve or deny. */
    private static Handler answerForm(String table, String idField, String actionField, String approve, String deny,
                                      Effect effect, Map<String, Object> ok) {
        return (r, s) -> {
            String ids = r.param(idField), action = r.param(actionField);
            if (ids == null || ids.isEmpty()) return failed(idField + " is required");
            String state = approve.equals(action) ? APPROVED : deny.equals(action) ? DENIED : null;
            if (state == null) return failed("unknown " + actionField + " " + action);
            String error = answer(s, table, ids, state, r.param("emp_id", "approver_id", "approvedby", "sessionUserId",
                    "manager_user_id", "manager_id"), effect);
            return error != null ? failed(error) : new LinkedHashMap<>(ok);
        };
    }

    /** data = [{"action": approve|deny, idField: "12,15", ...}], as the list screens send it. */
    private static Handler answerData(String table, String idField, String approve, String deny, Effect effect,
                                      Map<String, Object> ok) {
        return (r, s) -> {
            JsonElement data;
            try { data = JsonParser.parseString(String.valueOf(r.param("data"))); } catch (Exception e) { return failed("data is not valid JSON"); }
            if (!data.isJsonArray() || data.getAsJsonArray().size() == 0) return failed("data must be a non-empty JSON array");
            for (JsonElement e : data.getAsJsonArray()) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has(idField) || !e.getAsJsonObject().has("action"))
                    return failed("each entry needs action and " + idField);
                String action = e.getAsJsonObject().get("action").getAsString();
                String state = approve.equals(action) ? APPROVED : deny.equals(action) ? DENIED : null;
                if (state == null) return failed("unknown action " + action);
                String error = answer(s, table, e.getAsJsonObject().get(idField).getAsString(), state, r.param("emp_id"), effect);
                if (error != null) return failed(error);
            }
            return new LinkedHashMap<>(ok);
        };
    }

    /** The row's own field that tells the answer, set to the value approved or denied. */
    private static Effect setField(String field, String approved, String denied) {
        return (s, row, ok) -> row.put(field, ok ? approved : denied);
    }

    /** An approved addition joins the master table under the request's id. */
    private static Effect copyTo(String master) {
        return (s, row, approved) -> {
            if (!approved) return;
            Map<String, Object> copy = new LinkedHashMap<>(row);
            copy.remove(STATE);
            copy.remove("answered_by");
            copy.remove("answered_at");
            if (copy.get("name") == null) copy.put("name", row.get("firm_name"));
            s.upsert(master, "id", copy);
        };
    }

    /**
     * A client a rep added on the device (the sync's client_add: the Client row, its addresses in the change's
     * order_form_data) becomes a pending addition request, once however often it is sent.
     */
    static void requestClient(BackendStub s, Map<String, Object> device, String formData, String userid) {
        if (s.find("client_add_request", "app_id", device.get("client_id")) != null) return;
        Map<String, Object> emp = s.find("employee", "id", userid);
        Map<String, Object> zone = s.find("zone", "id", text(device.get("Zone_id")).split(",")[0]);
        Object addresses;
        try { addresses = GSON.fromJson(formData, Map.class).get("addresses"); } catch (Exception e) { addresses = null; }
        s.insert("client_add_request", map("id", Math.max(s.nextId("client"), s.nextId("client_add_request")), "app_id", device.get("client_id"),
                "name", text(device.get("DrName")), "qualification", text(device.get("qualification")), "zone", field(zone, "name", ""),
                "zone_id", text(device.get("Zone_id")), "ppd", "0", "is_active", "0", "city", text(device.get("Drcity")),
                "clinic_city", text(device.get("Drcity")), "employee_assigned", userid, "type_id", "1", "type_name", "Doctor",
                "priority_id", "", "priority_name", "", "category_id", text(device.get("category_id")), "category", text(device.get("category")),
                "speciality", text(device.get("speciality")), "contact_no", text(device.get("DrContact")), "empname", field(emp, "name", ""),
                "emp_id", field(emp, "emp_id", userid), "addresses", addresses == null ? List.of() : addresses, STATE, PENDING));
    }

    /** An approved addition joins the client table under the request's id, as the zone's client list reads it, with its addresses. */
    private static void addClient(BackendStub s, Map<String, Object> row, boolean approved) {
        if (!approved) return;
        Map<String, Object> zone = s.find("zone", "name", row.get("zone")), city = s.find("city", "name", row.get("city"));
        s.upsert("client", "id", map("id", row.get("id"), "name", row.get("name"), "speciality", row.get("speciality"),
                "category", text(row.get("category")), "priority", text(row.get("priority_name")), "city_id", field(city, "id", ""),
                "zone_id", field(row, "zone_id", field(zone, "id", "")), "emp_id", row.get("employee_assigned"),
                "mobile", text(row.get("contact_no")), "qualification", text(row.get("qualification")), "is_active", "1"));
        if (!(row.get("addresses") instanceof List)) return;
        for (Object o : (List<?>) row.get("addresses")) {
            Map<?, ?> a = (Map<?, ?>) o;
            if ("1".equals(text(a.get("is_removed")).replace(".0", ""))) continue;
            s.insert("client_address", map("client_id", row.get("id"), "address", text(a.get("address")),
                    "city_id", field(s.find("city", "name", a.get("city")), "id", field(city, "id", "")), "phone1", text(row.get("contact_no")),
                    "latitude", text(a.get("latitude")), "longitude", text(a.get("longitude")), "pref_time", text(a.get("pref_time")),
                    "pref_day", text(a.get("pref_day"))));
        }
    }

    /**
     * The addresses of a client a rep edited on the device (the sync's client_edit, its addresses in order_form_data): a
     * stored address whose text changed, or one added there (address_id 0), becomes a pending address request when the rep's
     * session asks for approval (client_address_approval_request 2 or 3), else it moves (is added) at once.
     */
    static void requestAddresses(BackendStub s, String formData, String userid) {
        Map<?, ?> form;
        try { form = GSON.fromJson(formData, Map.class); } catch (Exception e) { return; }
        if (form == null || !(form.get("addresses") instanceof List)) return;
        Object addresses = form.get("addresses"), client = form.get("client_id");
        Map<String, Object> emp = s.find("employee", "id", userid);
        Object approval = ((Map<?, ?>) field(emp, "session", Map.of())).get("client_address_approval_request");
        for (Object o : (List<?>) addresses) {
            Map<?, ?> a = (Map<?, ?>) o;
            Map<String, Object> old = s.find("client_address", "id", a.get("address_id"));
            if ("0".equals(text(a.get("address_id")))) {   // added: known once the client has an address of that text
                old = map("id", "0", "client_id", client, "address", "");
                for (Map<String, Object> known : s.where("client_address", "client_id", client)) if (same(known.get("address"), a.get("address"))) old = known;
            }
            if (old == null || text(a.get("address")).isEmpty() || text(a.get("address")).equals(text(old.get("address")))) continue;
            Map<String, Object> request = map("emp_id", field(emp, "emp_id", userid), "client_id", old.get("client_id"),
                    "clientname", field(s.find("client", "id", old.get("client_id")), "name", ""), "address_id", text(old.get("id")),
                    "old_address", old.get("address"), "new_address", text(a.get("address")),
                    "old_city", field(s.find("city", "id", old.get("city_id")), "name", ""), "new_city", text(a.get("city")),
                    "latitude", text(a.get("latitude")), "longitude", text(a.get("longitude")), "reason", text(a.get("reason")),
                    "pref_time", text(a.get("pref_time")), "pref_day", text(a.get("pref_day")), STATE, PENDING);
            if (approval == null || num(approval) != 2 && num(approval) != 3) { moveClientAddress(s, request, true); continue; }
            boolean asked = false;
            for (Map<String, Object> r : s.where("client_address_request", "address_id", request.get("address_id")))
                asked |= PENDING.equals(r.get(STATE)) && same(r.get("new_address"), request.get("new_address")) && same(r.get("client_id"), request.get("client_id"));
            if (!asked) s.insert("client_address_request", request);
        }
    }

    /** An approved client address change moves the address (client_address, which the zone's address list reads), or adds it (address_id 0). */
    private static void moveClientAddress(BackendStub s, Map<String, Object> row, boolean approved) {
        Map<String, Object> address = s.find("client_address", "id", row.get("address_id"));
        if (approved && "0".equals(text(row.get("address_id"))))
            address = s.insert("client_address", map("client_id", row.get("client_id"), "pref_time", row.get("pref_time"), "pref_day", row.get("pref_day")));
        if (!approved || address == null) return;
        address.put("address", row.get("new_address"));
        address.put("city_id", field(s.find("city", "name", row.get("new_city")), "id", address.get("city_id")));
        if (!text(row.get("latitude")).isEmpty()) address.putAll(map("latitude", row.get("latitude"), "longitude", row.get("longitude")));
    }

    /** An approved address change moves the address of the client, firm or hospital the request names. */
    private static Effect setAddress(String master, String nameField, String addressField) {
        return (s, row, approved) -> {
            Map<String, Object> named = s.find(master, "name", row.get(nameField));
            if (approved && named != null) named.put("address", row.get(addressField));
        };
    }

    /** An approved deletion takes the row out of the master table. */
    private static Effect removeFrom(String master) {
        return (s, row, approved) -> {
            if (approved) s.table(master).removeIf(m -> same(m.get("id"), row.get("id")));
        };
    }

    /** An approved unassign request takes the client off the employee who asked. */
    private static void unassign(BackendStub s, Map<String, Object> row, boolean approved) {
        Map<String, Object> client = s.find("client", "id", row.get("client_id"));
        if (approved && client != null && same(client.get("emp_id"), row.get("emp_id"))) client.put("emp_id", "");
    }

    /** The month's state of an employee's planned days (their is_approved): 1 approved, 3 unlocked, else 2 submitted. */
    private static String tpStatus(List<Map<String, Object>> days) {
        String status = "1";
        for (Map<String, Object> day : days) {
            String approved = text(day.get("is_approved"));
            if (approved.equals("3")) return "3";
            if (!approved.equals("1")) status = "2";
        }
        return status;
    }

    /** Month plans (the planned days, tourplan) of the employees sent for month/year with the tp_status asked for (2 submitted, 1 approved). */
    static Object tourPlans(Request r, BackendStub s) {
        String month = r.param("month"), year = r.param("year"), status = r.param("tp_status");
        if (month == null || year == null || status == null) return failed("month, year and tp_status are required");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String emp : employees(r)) {
            List<Map<String, Object>> days = plan(s, emp, month, year), details = new ArrayList<>();
            if (days.isEmpty() || !status.equals(tpStatus(days))) continue;
            for (Map<String, Object> day : days) details.add(planned(s, day));
            Map<String, Object> first = details.get(0), employee = s.find("employee", "emp_id", emp);
            rows.add(map("emp_id", emp, "userid", field(employee, "id", emp), "empname", field(employee, "name", ""), "month", month, "year", year,
                    "tp_status", status, "is_approved", "1".equals(status) ? "1" : "0", "city", first.get("city"), "deviation", first.get("deviation"),
                    "beat_name", text(first.get("beat_name")), "deviation_beat_name", text(first.get("deviation_beat_names")),
                    "deviation_reason", first.get("deviation_reason"), "visit_date", first.get("visit_date"), "emp_names", "", "client_names", "", "details", details));
        }
        return results(rows);
    }

    /** Sets the state of the listed employees' plans for month/year on each planned day: 1 approves, 3 unlocks for the employee to edit. */
    static Object setTourPlanStatus(Request r, BackendStub s, String empField, String status) {
        String ids = r.param(empField), month = r.param("month"), year = r.param("year");
        if (ids == null || ids.isEmpty() || month == null || year == null) return failed(empField + ", month and year are required");
        if (!"1".equals(status) && !"3".equals(status)) return failed("unknown status " + status);
        List<Map<String, Object>> days = new ArrayList<>();
        for (String id : ids.split("\\s*,\\s*")) {
            List<Map<String, Object>> found = plan(s, id, month, year);
            if (found.isEmpty()) return map("msg", "No tour plan of " + id + " for " + month + "/" + year);
            days.addAll(found);
        }
        for (Map<String, Object> day : days) {
            day.put("is_approved", status);
            day.put("answered_by", r.param("approveby", "useridsession"));
            day.put("answered_at", now());
        }
        return map("msg", "success");
    }

    /** The month plan of one employee (empid, month, year): the planned days, none when there is no plan. */
    private static List<Map<String, Object>> plan(BackendStub s, String emp, String month, String year) {
        return emp == null || month == null || year == null ? List.of() : VisitEndpoints.monthOf(s, emp, month, year);
    }

    /** A planned day as the manager's screens show it, with the names of its doctors and of who goes along. */
    private static Map<String, Object> planned(BackendStub s, Map<String, Object> day) {
        Map<String, Object> row = VisitEndpoints.day(day);
        row.put("client_names", names(s, "client", day.get("client_ids")));
        row.put("emp_names", names(s, "employee", day.get("accompaniedby_ids")));
        return row;
    }

    static String names(BackendStub s, String table, Object ids) {
        List<String> names = new ArrayList<>();
        for (String id : text(ids).split(",")) {
            String name = ReportEndpoints.name(s, table, id.trim());
            if (!name.isEmpty()) names.add(name);
        }
        return String.join(", ", names);
    }

    /** The days of one employee's plan for month/year (an unlocked plan's too: the screen shows it not submitted). */
    static Object tourPlanDays(Request r, BackendStub s) {
        List<Map<String, Object>> plan = plan(s, r.param("empid"), r.param("month"), r.param("year")), days = new ArrayList<>();
        for (Map<String, Object> day : plan) days.add(planned(s, day));
        return results(days);
    }

    /** Approves (isApproved 1) or takes back the approval of (0) one employee's submitted plan. */
    static Object approveTourPlan(Request r, BackendStub s) {
        List<Map<String, Object>> plan = plan(s, r.param("empId"), r.param("month"), r.param("year"));
        String approved = r.param("isApproved");
        if (plan.isEmpty()) return map("success", "No tour plan for this month");
        if (!"1".equals(approved) && !"0".equals(approved)) return map("success", "Unknown isApproved " + approved);
        if ("3".equals(tpStatus(plan))) return map("success", "The tour plan is unlocked and not submitted");
        for (Map<String, Object> day : plan) {
            day.put("is_approved", "1".equals(approved) ? "1" : "2");
            day.put("answered_by", r.param("approveby"));
            day.put("answered_at", now());
        }
        return map("success", "success");
    }

    /** Planned days (tourplan) whose deviation the employees sent for approval (mobileappv2/addDeviationV2: is_deviation_approved 2). */
    static Object deviationsForApproval(Request r, BackendStub s) {
        List<String> emps = employees(r);
        if (emps.isEmpty()) return failed("emp_id is required");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> day : s.where("tourplan", "is_deviation_approved", "2")) {
            if (!emps.contains(text(day.get("emp_id")))) continue;
            Map<String, Object> row = new LinkedHashMap<>(day);
            row.put("empname", field(s.find("employee", "emp_id", day.get("emp_id")), "name", ""));
            row.put("deviation_beat_name", text(day.get("deviation_beat_names")));
            for (String k : new String[]{"beat_name", "created_by", "date_created", "is_approved", "actual_ta_cities", "submit_date", "client_ids",
                    "deviated_client_ids", "deviated_client_reason", "skipped_clientids", "skipped_ids_json", "other_notes", "accompaniedby_ids",
                    "deviation_accompaniedby_ids", "is_online", "deviation_reason"})
                row.put(k, text(day.get(k)));
            rows.add(row);
        }
        return results(rows);
    }

    /** tourplan_id (comma-separated) with action 1 approves the days' deviations, 3 denies them. */
    static Object answerDeviations(Request r, BackendStub s) {
        String ids = r.param("tourplan_id"), action = r.param("action");
        if (ids == null) return failed("tourplan_id is required");
        if (!"1".equals(action) && !"3".equals(action)) return failed("unknown action " + action);
        List<Map<String, Object>> days = new ArrayList<>();
        for (String id : ids.split("\\s*,\\s*")) {
            Map<String, Object> day = s.find("tourplan", "id", id);
            if (day == null || !"2".equals(text(day.get("is_deviation_approved")))) return failed("no deviation to answer on " + id);
            days.add(day);
        }
        for (Map<String, Object> day : days) {
            day.put("is_deviation_approved", action);
            day.put("deviation_answered_by", r.param("emp_id"));
        }
        return map("status", "True", "msg", "Request answered");
    }

    /** The manager's change of one planned day: its cities, or once the plan is approved, a deviation with its reason. */
    static Object updateTourPlanDay(Request r, BackendStub s) {
        String emp = r.param("empId"), date = r.param("visitDate"), city = r.param("city");
        if (emp == null || date == null || date.length() < 7) return failed("empId and visitDate are required");
        if (city == null || city.isEmpty()) return failed("Please select a city");
        List<Map<String, Object>> plan = plan(s, emp, date.substring(5, 7), date.substring(0, 4));
        if (plan.isEmpty()) return failed("No tour plan for this month");
        for (Map<String, Object> day : plan) {
            if (!same(day.get("visit_date"), date)) continue;
            if ("1".equals(r.param("is_approved"))) {
                day.put("deviation", city);
                day.put("deviation_reason", r.param("deviation_reason"));
            } else {
                day.put("city", city);
            }
            day.put("updated_by", r.param("updated_by"));
            return map("status", "true", "msg", "Tour plan updated");
        }
        return failed("No planned day on " + date);
    }

    private static int pendingOf(BackendStub s, String table, Object emp) {
        int n = 0;
        for (Map<String, Object> row : s.where(table, STATE, PENDING)) if (same(row.get("emp_id"), emp)) n++;
        return n;
    }

    private static Object field(Map<String, Object> row, String key, Object otherwise) {
        return row != null && row.get(key) != null ? row.get(key) : otherwise;
    }

    /** The employees whose ids are sent (id, comma-separated): attendance, last location, state and pending requests of each. */
    static Object team(Request r, BackendStub s) {
        String ids = r.param("id");
        if (ids == null || ids.isEmpty()) return failed("id is required");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ClientEndpoints.userIds(s, ids)) {
            Map<String, Object> emp = s.find("employee", "id", id);
            Map<String, Object> device = s.find("device_info", "userid", id);
            rows.add(map("id", emp.get("id"), "userid", emp.get("id"), "emp_id", emp.get("emp_id"), "empname", emp.get("name"),
                    "dob", field(emp, "dob", ""), "dom", field(emp, "dom", ""),
                    "emp_designation", emp.get("designation"), "division_id", emp.get("division_id"), "zones_id", emp.get("zone_id"),
                    "zones", ReportEndpoints.name(s, "zone", emp.get("zone_id")),
                    "status", field(emp, "attendance_status", "AB"), "start_working", field(emp, "start_working", ""),
                    "location", field(device, "location", ""), "location_type", field(device, "location_type", ""),
                    "latitude", field(device, "latitude", ""), "longitude", field(device, "longitude", ""),
                    "activeemp", field(emp, "is_active", "1"), "is_tourplan_blocked", field(emp, "is_tourplan_blocked", "0"),
                    "doctor_close_visitCount", 0, "doctor_open_visitCount", 0,
                    "doc_add_count", pendingOf(s, "client_add_request", id), "doc_del_count", pendingOf(s, "client_delete_request", id),
                    "firm_add_count", newFirms(s, List.of(id)).size(), "firm_del_count", pendingOf(s, "firm_delete_request", id),
                    "incharge_add_count", pendingOf(s, "hospital_add_request", id),
                    "incharge_del_count", pendingOf(s, "hospital_delete_request", id),
                    "address_approval_count", pendingOf(s, "client_address_request", id)));
        }
        return map("status", "success", "opcode", rows.size(), "numRows", rows.size(), "data", rows);
    }

    /** Lets the employee start the day's work again (the start-work lock is lifted). */
    static Object unlockStartWork(Request r, BackendStub s) {
        Map<String, Object> emp = s.find("employee", "id", r.param("user_id", "empid"));
        if (emp == null) return map("status", "failed", "msg", "Employee not found");
        emp.put("start_work_locked", "0");
        emp.put("start_work_unlocked_by", r.param("unlock_by"));
        return map("status", "success", "msg", "Start work unlocked for " + emp.get("name"));
    }

    /** val 3 puts the employee on hold. */
    static Object putOnHold(Request r, BackendStub s) {
        Map<String, Object> emp = s.find("employee", "id", r.param("userId", "empId"));
        if (emp == null) return map("status", "Employee not found");
        if (!"3".equals(r.param("val"))) return map("status", "Unknown val " + r.param("val"));
        emp.put("is_active", "3");
        emp.put("hold_by", r.param("sessionuserid"));
        return map("status", emp.get("name") + " is on hold");
    }

    /** Unblocks the employee's tour-plan app. */
    static Object unblockTourApp(Request r, BackendStub s) {
        Map<String, Object> emp = s.find("employee", "id", r.param("emp_id"));
        if (emp == null) return map("message", "Employee not found");
        emp.put("is_tourplan_blocked", "0");
        emp.put("unblocked_by", r.param("changed_by"));
        return map("message", "Tour plan app unblocked for " + emp.get("name"));
    }

    /** Pending leaves (the leave table that hrms/applyLeave fills) of the employees sent, in the approval list's shape. */
    static Object leavesForApproval(Request r, BackendStub s) {
        List<String> emps = employees(r);
        if (emps.isEmpty()) return failed("emp_id is required");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : s.where("leave", "status", "Pending")) {
            if (!emps.contains(text(l.get("emp_id")))) continue;
            Map<String, Object> emp = s.find("employee", "emp_id", l.get("emp_id"));
            rows.add(map("id", text(l.get("id")), "emp_id", l.get("emp_id"), "empname", emp == null ? "" : emp.get("name"),
                    "leave_type", l.get("leave_type"), "title", text(l.get("ent_name")), "from_date", l.get("from_date"),
                    "to_date", l.get("to_date"), "leave_reason", text(l.get("reason")), "reason_text", text(l.get("reason")),
                    "date_time_created", text(l.get("created_at")), "is_approved_admin", text(l.get("is_approved_admin")),
                    "is_approved_supervisor", text(l.get("is_approved_supervisor")), "is_denied", text(l.get("is_denied")),
                    "ent_id", text(l.get("ent_id")), "status", l.get("status"), "approval_remarks", text(l.get("approval_remarks")),
                    "reason_id", text(l.get("reason_id")), "half", text(l.get("half")),
                    "count_of_leave", text(LeaveExpenseEndpoints.days(s, l)), "is_edit", "0", "applied_by", l.get("emp_id"),
                    "approve_date", "", "cancel_date", "", "cancel_by", "", "calendar_year", text(l.get("from_date")).substring(0, 4),
                    "tot_el_count", "", "cancel_remark", "", "status_updated_by", ""));
        }
        return results(rows);
    }

    /** leaveid (comma-separated) answered Approved or Rejected: the leave itself changes, as the employee's list then shows. */
    static Object answerLeaves(Request r, BackendStub s) {
        String ids = r.param("leaveid"), status = r.param("status");
        if (ids == null) return failed("leaveid is required");
        if (!"Approved".equals(status) && !"Rejected".equals(status)) return failed("unknown status " + status);
        List<Map<String, Object>> leaves = new ArrayList<>();
        for (String id : ids.split("\\s*,\\s*")) {
            Map<String, Object> l = s.find("leave", "id", id);
            if (l == null || !"Pending".equals(l.get("status"))) return failed("no pending leave " + id);
            leaves.add(l);
        }
        for (Map<String, Object> l : leaves) {
            l.put("status", status);
            l.put("is_denied", "Approved".equals(status) ? "0" : "1");
            l.put("is_approved_supervisor", "Approved".equals(status) ? "1" : "0");
            l.put("changed_by", r.param("sessionUserId"));
        }
        return map("results", "success");
    }

    /** Firms added (melvero/addStockChemist) by the employees and not yet approved: is_approved "0" in the firm table. */
    private static List<Map<String, Object>> newFirms(BackendStub s, List<String> emps) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> firm : s.where("firm", "is_approved", "0"))
            if (emps.contains(text(firm.get("added_by")))) rows.add(firm);
        return rows;
    }

    static Object firmsForApproval(Request r, BackendStub s) {
        List<String> emps = employees(r);
        if (emps.isEmpty()) return failed("emp_id is required");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> firm : newFirms(s, emps)) {
            Map<String, Object> row = FirmOrderEndpoints.firmView(s, firm);
            Map<String, Object> emp = s.find("employee", "emp_id", firm.get("added_by"));
            row.put("emp_id", firm.get("added_by"));
            row.put("empname", emp == null ? "" : emp.get("name"));
            rows.add(row);
        }
        return results(rows);
    }

    /** firm_id (comma-separated) with action 1 approves the new firms, 0 denies them: a denied firm leaves the firm list. */
    static Object answerFirms(Request r, BackendStub s) {
        String ids = r.param("firm_id"), action = r.param("action");
        if (ids == null) return failed("firm_id is required");
        if (!"1".equals(action) && !"0".equals(action)) return failed("unknown action " + action);
        List<Map<String, Object>> firms = new ArrayList<>();
        for (String id : ids.split("\\s*,\\s*")) {
            Map<String, Object> firm = s.find("firm", "id", id);
            if (firm == null || !"0".equals(text(firm.get("is_approved")))) return failed("no pending firm " + id);
            firms.add(firm);
        }
        for (Map<String, Object> firm : firms) {
            if ("1".equals(action)) {
                firm.put("is_approved", "1");
                firm.put("approved_by", r.param("emp_id"));
            } else s.table("firm").remove(firm);
        }
        return map("status", "True", "msg", "Request answered");
    }

    /**
     * The sponsorship form of a client as the page the app's WebView shows: the employee's proposal with its state, or for
     * the employee (is_manager 0) with none yet, a form whose post (purpose, amount) stores a pending proposal.
     */
    static Object sponsorshipForm(Request r, BackendStub s) {
        String client = r.param("client_id"), emp = r.param("emp_id"), error = null;
        Map<String, Object> form = null;
        for (Map<String, Object> f : s.where("sponsorship_form", "client_id", client)) if (same(f.get("emp_id"), emp)) form = f;
        boolean manager = "1".equals(r.param("is_manager"));
        if (form == null && !manager && "POST".equals(r.method)) {
            if (r.param("purpose") == null || !text(r.param("amount")).matches("\\d+(\\.\\d+)?")) error = "Please enter the purpose and the amount";
            else form = s.insert("sponsorship_form", map("emp_id", emp, "empname", field(s.find("employee", "emp_id", emp), "name", ""),
                    "is_approved", "", "client_id", client, "client_name", field(s.find("client", "id", client), "name", ""),
                    "datetime", now(), "purpose", r.param("purpose"), "amount", r.param("amount"), STATE, PENDING));
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sponsorship Proposal Form</title></head><body>");
        if (form != null) {
            String state = "1".equals(text(form.get("is_approved"))) ? "Approved" : "0".equals(text(form.get("is_approved"))) ? "Rejected" : "Pending";
            html.append("<table>");
            for (String[] f : new String[][]{{"Doctor", "client_name"}, {"Employee", "empname"}, {"Date", "datetime"}, {"Purpose", "purpose"}, {"Amount", "amount"}})
                html.append("<tr><th>").append(f[0]).append("</th><td>").append(escaped(form.get(f[1]))).append("</td></tr>");
            html.append("<tr><th>Status</th><td>").append(state).append("</td></tr></table>");
        } else if (manager) {
            html.append("<p>No sponsorship form for this client</p>");
        } else {
            if (error != null) html.append("<p>").append(error).append("</p>");
            html.append("<form method=\"post\" action=\"sponsorshipForm?dbname=").append(escaped(r.param("dbname"))).append("&amp;emp_id=").append(escaped(emp))
                    .append("&amp;client_id=").append(escaped(client)).append("&amp;is_manager=0\"><p>Purpose <input name=\"purpose\"></p>")
                    .append("<p>Amount <input name=\"amount\" type=\"number\"></p><p><button type=\"submit\">Submit</button></p></form>");
        }
        return new Page(html.append("</body></html>").toString());
    }

    private static String escaped(Object value) {
        return text(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Whether the visit (the visit table the rep's visits sync into) names manager among its accompaniedby ids and is not yet answered. */
    private static boolean accompaniedBy(Map<String, Object> visit, String manager) {
        return visit.get("accompanied_state") == null && Arrays.asList(text(visit.get("accompaniedby")).split("\\s*,\\s*")).contains(manager);
    }

    /** Visits of the employees sent on visit_date in which manager_id was marked as accompanying, not yet answered. */
    static Object accompaniedVisits(Request r, BackendStub s) {
        String manager = r.param("manager_id"), date = r.param("visit_date");
        if (manager == null || date == null) return failed("manager_id and visit_date are required");
        List<String> emps = employees(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> visit : s.table("visit"))
            if (emps.contains(text(visit.get("emp_id"))) && accompaniedBy(visit, manager) && text(visit.get("visit_date")).startsWith(date))
                rows.add(map("id", text(visit.get("id")), "emp_id", visit.get("emp_id"), "visit_date", visit.get("visit_date"),
                        "client_name", field(s.find("client", "id", visit.get("client_id")), "name", ""),
                        "mr_location_from", text(field(visit, "mr_location_from", field(visit, "mr_latlon_from", "")))));
        for (Map<String, Object> call : s.where("dcr", "type", "hospital"))   // hospital visits, by the app's id of the visit
            if (emps.contains(text(call.get("emp_id"))) && accompaniedBy(call, manager) && text(call.get("date")).startsWith(date) && call.get("app_id") != null)
                rows.add(map("id", text(call.get("app_id")), "emp_id", call.get("emp_id"), "visit_date", call.get("date"),
                        "client_name", field(s.find("hospital", "id", call.get("client_id")), "name", ""), "mr_location_from", ""));
        return results(rows);
    }

    /** row_id (comma-separated visits) with action 1 copies each visit into the manager's own (accompanied_state approved), 2 declines it. */
    static Object answerAccompaniedVisits(Request r, BackendStub s) {
        String ids = r.param("row_id"), action = r.param("action"), manager = r.param("manager_id");
        if (ids == null || manager == null) return failed("row_id and manager_id are required");
        if (!"1".equals(action) && !"2".equals(action)) return failed("unknown action " + action);
        List<Map<String, Object>> visits = new ArrayList<>();
        for (String id : ids.split("\\s*,\\s*")) {
            Map<String, Object> visit = s.find("visit", "id", id);
            if (visit == null) visit = s.find("dcr", "app_id", id);
            if (visit == null || !accompaniedBy(visit, manager)) return failed("no visit to answer " + id);
            visits.add(visit);
        }
        for (Map<String, Object> visit : visits) {
            visit.put("accompanied_state", "1".equals(action) ? APPROVED : DENIED);
            if (!"1".equals(action)) continue;
            Map<String, Object> copy = new LinkedHashMap<>(visit);
            copy.remove("id");
            copy.remove("accompanied_state");
            boolean hospital = "hospital".equals(visit.get("type"));
            copy.put(hospital ? "app_id" : "visit_id", "accompanied/" + manager + "/" + (hospital ? visit.get("app_id") : visit.get("id")));
            copy.put("emp_id", manager);
            copy.put("accompaniedby", "");
            copy.put("copied_from", visit.get("id"));
            s.insert(hospital ? "dcr" : "visit", copy);
        }
        return map("status", 200, "msg", "Visits answered");
    }
}
