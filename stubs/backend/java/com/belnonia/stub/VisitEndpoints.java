// Stand-in for the app's backend (used by tests and the start command): visits, calendar and tour plan.
package com.belnonia.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.belnonia.stub.BackendStub.*;

final class VisitEndpoints {
    private VisitEndpoints() { }

    static void register(BackendStub s) {
        s.on("mobileapp/fetchDailyCallReport", VisitEndpoints::dailyCallReport);
        s.on("setting/lastfivevisits", VisitEndpoints::lastFiveVisits);
        s.on("mobileappv2/fetchtourplanemployee", VisitEndpoints::tourPlanOfMonth);
        s.on("mobileapp/docBussinessTargetAndAchievedMonthwise", VisitEndpoints::businessOfDoctors);
        s.on("mobileappv2/addTourPlanMob", VisitEndpoints::submitTourPlan);
        s.on("setting/deletetourplanbydate", VisitEndpoints::deleteTourPlanDay);
        s.on("mobileappv2/addDeviationV2", VisitEndpoints::addDeviation);
        s.on("mobileapp/dataSynByMobileAppofflineNew", VisitEndpoints::syncVisit);
        s.on("setting/leavecancellogic", VisitEndpoints::cancelLeaveToWork);
        s.on("setting/fetchPostCallComments", (r, st) -> ClientEndpoints.rows(st.table("post_call_comment")));   // the visit remark's comments and follow-up templates
    }

    /**
     * Team call report: the visits of the employees in empid (comma list of emp_id or id) between fromdate and
     * todate (yyyy-MM-dd), of one status (10 new, 30 rescheduled, 40 skipped, 50 closed; 0 = all), with the
     * client's name, city and number, the employee's name, who went along (by name) and the client's last closed visit before it.
     */
    static Object dailyCallReport(Request r, BackendStub s) {
        String empIds = r.param("empid"), from = r.param("fromdate"), to = r.param("todate"), status = r.param("status");
        if (empIds == null || from == null || to == null) return failed("empid, fromdate and todate are required");
        List<String> ids = new ArrayList<>();
        for (String id : Arrays.asList(empIds.split(","))) {
            Map<String, Object> emp = s.find("employee", "emp_id", id.trim());
            ids.add(emp != null ? String.valueOf(emp.get("id")) : id.trim());
        }
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> v : s.table("visit")) {
            String date = String.valueOf(v.get("visit_date"));
            if (!ids.contains(String.valueOf(v.get("emp_id"))) || date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
            if (status != null && !status.equals("0") && !same(v.get("status"), status)) continue;
            Map<String, Object> client = s.find("client", "id", v.get("client_id"));
            Map<String, Object> city = client == null ? null : s.find("city", "id", client.get("city_id"));
            Map<String, Object> emp = s.find("employee", "id", v.get("emp_id"));
            Map<String, Object> row = map("id", v.get("id"), "visit_id", v.get("visit_id"), "client_id", v.get("client_id"),
                    "name", client == null ? "" : client.get("name"), "clientcity", city == null ? "" : city.get("name"),
                    "client_mobile_no", client == null ? "" : client.get("mobile"), "empnames", emp == null ? "" : emp.get("name"));
            for (String k : new String[]{"visit_date", "status", "mr_location_from", "post_call_analysis",
                    "feedback", "reason", "back_date", "objective_name", "objective_remark"}) row.put(k, v.getOrDefault(k, ""));
            row.put("is_back_date", v.getOrDefault("is_back_date", 0));
            // the check-in and check-out times (a synced visit's are a date and time); no check-out yet reads 00:00:00
            row.put("pref_start_time", String.valueOf(v.getOrDefault("pref_start_time", "")).replaceAll(".* ", ""));
            row.put("pref_end_time", String.valueOf(v.getOrDefault("pref_end_time", "00:00:00")).replaceAll(".* ", ""));
            row.put("workingwith", ApprovalEndpoints.names(s, "employee", v.get("accompaniedby")));
            row.put("last_dr_visit", lastVisitBefore(s, v.get("client_id"), date));
            results.add(row);
        }
        return map("status", "success", "numResults", results.size(), "results", results);
    }

    /** The date (dd-MM-yyyy, as the call report shows dates) of the client's last closed visit before that day; NA when none. */
    static String lastVisitBefore(BackendStub s, Object clientId, String day) {
        String last = null;
        for (Map<String, Object> v : s.where("visit", "client_id", clientId)) {
            String date = String.valueOf(v.get("visit_date"));
            if (same(v.get("status"), 50) && date.compareTo(day) < 0 && (last == null || date.compareTo(last) > 0)) last = date;
        }
        return last == null ? "NA" : last.substring(8) + "-" + last.substring(5, 7) + "-" + last.substring(0, 4);
    }

    /** A client's last five closed visits, newest first, with who made them and who went along (by name), their check-in and check-out times and the call's objective, notes and feedback. */
    static Object lastFiveVisits(Request r, BackendStub s) {
        String clientId = r.param("client_id");
        if (clientId == null) return failed("client_id is required");
        List<Map<String, Object>> closed = new ArrayList<>();
        for (Map<String, Object> v : s.where("visit", "client_id", clientId)) if (same(v.get("status"), 50)) closed.add(v);
        closed.sort((a, b) -> String.valueOf(b.get("visit_date")).compareTo(String.valueOf(a.get("visit_date"))));
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> v : closed.subList(0, Math.min(5, closed.size()))) {
            Map<String, Object> emp = s.find("employee", "id", v.get("emp_id"));
            results.add(map("start_date", v.get("visit_date"), "pref_start_time", v.getOrDefault("pref_start_time", ""),
                    "pref_end_time", v.getOrDefault("pref_end_time", ""), "feedback", v.getOrDefault("feedback", "[]"), "objective_name", v.getOrDefault("objective_name", ""),
                    "objective_remark", v.getOrDefault("objective_remark", ""), "post_call_analysis", v.getOrDefault("post_call_analysis", ""),
                    "empnames", emp == null ? "" : emp.get("name"), "accompaniedby", ApprovalEndpoints.names(s, "employee", v.get("accompaniedby"))));
        }
        return map("status", "success", "numResults", results.size(), "results", results);
    }

    /**
     * An employee's tour plan for a month (month, year; empId = emp_id or id) with the zone's holidays, the
     * employee's leaves and the dates the employee may still enter visits for (back_date_visit, with its deadline).
     */
    static Object tourPlanOfMonth(Request r, BackendStub s) {
        String empId = r.param("empId"), month = r.param("month"), year = r.param("year");
        if (empId == null || month == null || year == null) return failed("empId, month and year are required");
        Map<String, Object> emp = s.find("employee", "emp_id", empId);
        String id = emp != null ? String.valueOf(emp.get("id")) : empId;
        String prefix = year + "-" + (month.length() == 1 ? "0" + month : month) + "-";
        List<Object> plan = new ArrayList<>(), holidays = new ArrayList<>(), backDates = new ArrayList<>(), leaves = new ArrayList<>();
        for (Map<String, Object> t : monthOf(s, empId, month, year)) plan.add(day(t));
        for (Map<String, Object> h : s.table("company_holiday"))
            if (String.valueOf(h.get("holiday_date")).startsWith(prefix) && (r.param("zoneid") == null || same(h.get("zone_id"), r.param("zoneid"))))
                holidays.add(map("holiday_date", h.get("holiday_date"), "holiday_name", h.get("holiday_title")));
        for (Map<String, Object> b : s.where("back_date_visit", "emp_id", id))
            if (String.valueOf(b.get("visit_date")).startsWith(prefix))
                backDates.add(map("visit_date", b.get("visit_date"), "emp_id", b.get("emp_id"), "deadline", b.getOrDefault("deadline", "")));
        for (Map<String, Object> l : s.where("leave", "emp_id", id))
            if (String.valueOf(l.get("from_date")).startsWith(prefix) || String.valueOf(l.get("to_date")).startsWith(prefix))
                leaves.add(map("leave_type", l.get("leave_type"), "from_date", l.get("from_date"), "to_date", l.get("to_date"), "status", l.get("status")));
        return map("status", "success", "opcode", 1, "numRows", plan.size() + holidays.size() + backDates.size(),
                "data", map("tourplan", plan, "holiday", holidays, "back_date_visit", backDates, "leave", leaves));
    }

    /** The month's business target and achievement (doctor_business) of each client in client_id, as text to share. */
    static Object businessOfDoctors(Request r, BackendStub s) {
        String clientIds = r.param("client_id"), date = r.param("date");
        if (clientIds == null || date == null || date.length() < 7) return map("status", 400, "msg", "client_id and date are required");
        StringBuilder text = new StringBuilder("Business for " + date.substring(0, 7));
        for (String id : clientIds.split(",")) {
            Map<String, Object> client = s.find("client", "id", id.trim());
            double target = 0, achieved = 0;
            for (Map<String, Object> b : s.where("doctor_business", "client_id", id.trim()))
                if (same(b.get("month"), date.substring(0, 7))) {
                    target += Double.parseDouble(String.valueOf(b.get("target")));
                    achieved += Double.parseDouble(String.valueOf(b.get("achieved")));
                }
            text.append("\n").append(client == null ? id : client.get("name"))
                    .append(String.format(": target %.0f, achieved %.0f", target, achieved));
        }
        return map("status", 200, "results", text.toString());
    }

    /** A submitted month: data = JSON array of days (emp_id, visit_date, city, ...), each kept in tourplan for approval. */
    static Object submitTourPlan(Request r, BackendStub s) {
        List<Map<String, Object>> days = jsonRows(r.param("data"));
        if (days == null || days.isEmpty()) return map("opcode", 0, "msg", "data must be a non-empty JSON array of days");
        for (Map<String, Object> day : days) {
            if (day.get("emp_id") == null || day.get("visit_date") == null) return map("opcode", 0, "msg", "each day needs emp_id and visit_date");
        }
        for (Map<String, Object> day : days) {
            Map<String, Object> old = planOf(s, String.valueOf(day.get("emp_id")), String.valueOf(day.get("visit_date")));
            day.put("date_created", now());
            if (old != null) old.putAll(day); else s.insert("tourplan", day);
        }
        return map("opcode", 1, "msg", "success", "count", days.size());
    }

    /** Removes the employee's planned day (date, emp_id). */
    static Object deleteTourPlanDay(Request r, BackendStub s) {
        String date = r.param("date"), emp = r.param("emp_id", "empId");
        Map<String, Object> day = date == null || emp == null ? null : planOf(s, emp, date);
        if (day == null) return map("msg", "failed", "msg1", "No tour plan found for " + date);
        s.table("tourplan").remove(day);
        return map("msg", "success");
    }

    /** A deviation from the planned day (empId, visitDate): the cities worked instead and the reason, pending approval when asked. */
    static Object addDeviation(Request r, BackendStub s) {
        String emp = r.param("empId"), date = r.param("visitDate"), deviation = r.param("deviation");
        Map<String, Object> day = emp == null || date == null ? null : planOf(s, emp, date);
        if (day == null || deviation == null || deviation.isEmpty()) return map("opcode", 0, "msg", "No tour plan for this date");
        day.put("deviation", deviation);
        day.put("deviation_reason", r.param("deviation_reason"));
        day.put("is_deviation_approved", r.param("is_deviation_approved"));
        for (String k : new String[]{"deviation_beat_ids", "deviation_beat_names", "firm_ids_deviated"}) day.put(k, r.param(k));
        return map("opcode", 1, "msg", "success");
    }

    /** One visit sent from the day's list: data = JSON array of the visit's records, kept by app id in visit. */
    static Object syncVisit(Request r, BackendStub s) {
        List<Map<String, Object>> records = jsonRows(r.param("data"));
        if (records == null || records.isEmpty()) return map("success", "failed", "msg", "data must be a non-empty JSON array");
        for (Map<String, Object> v : records) {
            Map<String, Object> row = new java.util.LinkedHashMap<>(v);
            row.put("visit_id", v.get("app_id"));
            row.put("emp_id", v.get("userId"));
            row.put("visit_date", v.get("visitDate"));
            row.put("status", r.param("status"));
            s.upsert("visit", "visit_id", row);
        }
        return map("success", "success");
    }

    /** The rep works on a day of leave (leaveid, useridsession, date): the leave is cancelled. */
    static Object cancelLeaveToWork(Request r, BackendStub s) {
        Map<String, Object> leave = s.find("leave", "id", r.param("leaveid"));
        if (leave == null) return map("responseCode", 404, "message", "Leave not found");
        if ("Cancelled".equals(leave.get("status"))) return map("responseCode", 409, "message", "Leave is already Cancelled");
        leave.put("status", "Cancelled");
        leave.put("changed_by", r.param("useridsession"));
        leave.put("cancelled_on", r.param("date"));
        return map("responseCode", 200, "message", "Leave cancelled");
    }

    /** The employee's (emp_id or id) planned days (tourplan) of month/year: the month's plan, which the rep and the manager both read. */
    static List<Map<String, Object>> monthOf(BackendStub s, String emp, String month, String year) {
        Map<String, Object> e = s.find("employee", "emp_id", emp);
        String id = e != null ? String.valueOf(e.get("id")) : emp, prefix = year + "-" + (month.length() == 1 ? "0" + month : month) + "-";
        List<Map<String, Object>> days = new ArrayList<>();
        for (Map<String, Object> t : s.table("tourplan"))
            if ((same(t.get("emp_id"), id) || same(t.get("emp_id"), emp)) && String.valueOf(t.get("visit_date")).startsWith(prefix)) days.add(t);
        return days;
    }

    /** A planned day with every field the calendar reads; a field the day lacks is "" (the id lists and flags "0"). */
    static Map<String, Object> day(Map<String, Object> t) {
        Map<String, Object> day = new java.util.LinkedHashMap<>(t);
        for (String k : new String[]{"city", "deviation", "deviation_reason", "date_created", "is_approved=0", "submit_date", "other_notes", "client_ids=0",
                "deviated_client_ids=0", "deviated_client_reason", "skipped_ids_json=0", "skipped_clientids=0", "accompaniedby_ids=0", "is_deviation_approved=0",
                "created_by", "actual_ta_cities", "zone_name", "deviation_accompaniedby_ids=0", "is_online=0", "approved_by"})
            if (text(day.get(k.split("=")[0])).isEmpty()) day.put(k.split("=")[0], k.contains("=") ? "0" : "");
        return day;
    }

    private static Map<String, Object> planOf(BackendStub s, String emp, String date) {
        Map<String, Object> e = s.find("employee", "emp_id", emp);
        String id = e != null ? String.valueOf(e.get("id")) : emp;
        for (Map<String, Object> t : s.where("tourplan", "visit_date", date)) if (same(t.get("emp_id"), id) || same(t.get("emp_id"), emp)) return t;
        return null;
    }

    private static List<Map<String, Object>> jsonRows(String json) {
        try {
            return GSON.fromJson(json, new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
