// Stand-in for the app's backend (used by tests and the start command): visits, calendar and tour plan (part A).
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
    }

    /**
     * Team call report: the visits of the employees in empid (comma list of emp_id or id) between fromdate and
     * todate (yyyy-MM-dd), of one status (10 new, 30 rescheduled, 40 skipped, 50 closed; 0 = all), with the
     * client's name, city and number and the employee's name.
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
            for (String k : new String[]{"visit_date", "pref_start_time", "status", "mr_location_from", "post_call_analysis",
                    "feedback", "reason", "back_date"}) row.put(k, v.getOrDefault(k, ""));
            row.put("is_back_date", v.getOrDefault("is_back_date", 0));
            results.add(row);
        }
        return map("status", "success", "numResults", results.size(), "results", results);
    }

    /** A client's last five closed visits, newest first, with who made them and the call's objective and notes. */
    static Object lastFiveVisits(Request r, BackendStub s) {
        String clientId = r.param("client_id");
        if (clientId == null) return failed("client_id is required");
        List<Map<String, Object>> closed = new ArrayList<>();
        for (Map<String, Object> v : s.where("visit", "client_id", clientId)) if (same(v.get("status"), 50)) closed.add(v);
        closed.sort((a, b) -> String.valueOf(b.get("visit_date")).compareTo(String.valueOf(a.get("visit_date"))));
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> v : closed.subList(0, Math.min(5, closed.size()))) {
            Map<String, Object> emp = s.find("employee", "id", v.get("emp_id"));
            results.add(map("start_date", v.get("visit_date"), "objective_name", v.getOrDefault("objective_name", ""),
                    "objective_remark", v.getOrDefault("objective_remark", ""), "post_call_analysis", v.getOrDefault("post_call_analysis", ""),
                    "empnames", emp == null ? "" : emp.get("name"), "accompaniedby", v.getOrDefault("accompaniedby", "")));
        }
        return map("status", "success", "numResults", results.size(), "results", results);
    }

    /**
     * An employee's tour plan for a month (month, year; empId = emp_id or id) with the zone's holidays and the
     * dates the employee may still enter visits for (back_date_visit).
     */
    static Object tourPlanOfMonth(Request r, BackendStub s) {
        String empId = r.param("empId"), month = r.param("month"), year = r.param("year");
        if (empId == null || month == null || year == null) return failed("empId, month and year are required");
        Map<String, Object> emp = s.find("employee", "emp_id", empId);
        String id = emp != null ? String.valueOf(emp.get("id")) : empId;
        String prefix = year + "-" + (month.length() == 1 ? "0" + month : month) + "-";
        List<Object> plan = new ArrayList<>(), holidays = new ArrayList<>(), backDates = new ArrayList<>();
        for (Map<String, Object> t : s.where("tourplan", "emp_id", id))
            if (String.valueOf(t.get("visit_date")).startsWith(prefix)) plan.add(t);
        for (Map<String, Object> h : s.table("holiday"))
            if (String.valueOf(h.get("holiday_date")).startsWith(prefix) && (r.param("zoneid") == null || same(h.get("zone_id"), r.param("zoneid"))))
                holidays.add(map("holiday_date", h.get("holiday_date"), "holiday_name", h.get("holiday_name")));
        for (Map<String, Object> b : s.where("back_date_visit", "emp_id", id))
            if (String.valueOf(b.get("visit_date")).startsWith(prefix)) backDates.add(map("visit_date", b.get("visit_date")));
        return map("status", "success", "numRows", plan.size() + holidays.size() + backDates.size(),
                "data", map("tourplan", plan, "holiday", holidays, "back_date_visit", backDates));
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
}
