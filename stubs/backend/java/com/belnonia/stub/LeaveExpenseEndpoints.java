// Stand-in for the app's backend (used by tests and the start command): leave, attendance, expenses, claims and routes.
package com.belnonia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belnonia.stub.BackendStub.*;

final class LeaveExpenseEndpoints {
    private LeaveExpenseEndpoints() { }

    static void register(BackendStub s) {
        s.on("setting/dateonserver", LeaveExpenseEndpoints::dateOnServer);
        s.on("hrms/fetchEmployeeLeaveEntitlements", LeaveExpenseEndpoints::leaveEntitlements);
        s.on("setting/fetchLeaveReason", LeaveExpenseEndpoints::leaveReasons);
        s.on("hrms/calculateLeaveDays", LeaveExpenseEndpoints::calculateLeaveDays);
        s.on("hrms/applyLeave", LeaveExpenseEndpoints::applyLeave);
        s.on("mobileappv2/getLeaveDetailsOfEmployee", LeaveExpenseEndpoints::attendanceOfMonth);
        s.on("mobileapp/fetchAllUnApprovedRoutes", LeaveExpenseEndpoints::unapprovedRoutes);
        s.on("mobileapp/modeWithEmpId", LeaveExpenseEndpoints::modesAndCities);
        s.on("mobileapp/insertRouteForEmp", LeaveExpenseEndpoints::insertRoutes);
        s.on("mobileapp/fetchRouteByZoneDivision", LeaveExpenseEndpoints::approvedRoutes);
        s.on("salary/printSalarySlipForApp", LeaveExpenseEndpoints::salarySlip);
        s.on("mobileapp/dprDataForApp", LeaveExpenseEndpoints::monthExpenses);
        s.on("mobileapp/expenseDAAndTAReportForApp", LeaveExpenseEndpoints::dayExpenses);
        s.on("hrms/checkLeaveBalance", LeaveExpenseEndpoints::leaveBalance);
        s.on("hrms/fetchLeaveDetails", LeaveExpenseEndpoints::leaveDetails);
        s.on("leave/changeLeaveStatus", LeaveExpenseEndpoints::changeLeaveStatus);
        s.on("setting/insertempdcrreason", LeaveExpenseEndpoints::claimReason);
        s.on("mobileapp/updateExpenseDataAppforedit", LeaveExpenseEndpoints::editClaim);
        s.on("uploads/expense", (r, st) -> st.storedFile("expense_attachment", r.route));
        s.on("mobileappv2/fetchtourplancity", LeaveExpenseEndpoints::tourPlanCities);
        s.on("setting/fetchHolidayList", LeaveExpenseEndpoints::holidays);
        s.on("expense/headopsmobile", (r, st) -> map("results", st.table("expense_head")));
        s.on("mobileappv2/fetchExpensesByEmpIdAndMonthAndYear", LeaveExpenseEndpoints::expensesOfMonth);
    }

    static Object dateOnServer(Request r, BackendStub s) {
        return map("status", "Success", "datetime", now());
    }

    private static boolean knownEmployee(BackendStub s, String empId) {
        return empId != null && s.find("employee", "emp_id", empId) != null;
    }

    /** data = one object per entitlement: {name: {entId, mda, mdb, dpy}} (mda/mdb: days after/before today a leave may start). */
    static Object leaveEntitlements(Request r, BackendStub s) {
        if (!knownEmployee(s, r.param("empId"))) return map("responseCode", "400", "message", "Employee not found");
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> e : s.table("leave_entitlement")) {
            data.add(map(e.get("name"), map("entId", e.get("id"), "mda", e.get("mda"), "mdb", e.get("mdb"), "dpy", e.get("dpy"))));
        }
        return map("responseCode", "200", "message", "", "data", data);
    }

    static Object leaveReasons(Request r, BackendStub s) {
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> e : s.where("leave_reason", "ent_id", r.param("entId"))) {
            results.add(map("id", e.get("id"), "leave_reason", e.get("leave_reason")));
        }
        return map("numResults", String.valueOf(results.size()), "results", results);
    }

    private static LocalDate date(String text) {
        try { return text == null ? null : LocalDate.parse(text); } catch (DateTimeParseException e) { return null; }
    }

    /** Working days (Sundays and the zone's holidays left out) from fromDate to toDate; half a day for HALFDAY. */
    private static double leaveDays(BackendStub s, LocalDate from, LocalDate to, String type) {
        if ("HALFDAY".equalsIgnoreCase(type)) return 0.5;
        double days = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SUNDAY && s.find("company_holiday", "holiday_date", d.toString()) == null) days++;
        }
        return days;
    }

    /** The days one stored leave takes, as a number the lists show ("2", "0.5"). */
    static String days(BackendStub s, Map<String, Object> leave) {
        LocalDate from = date(text(leave.get("from_date"))), to = date(text(leave.get("to_date")));
        double days = from == null || to == null ? 0 : leaveDays(s, from, to, text(leave.get("leave_type")));
        return days == Math.floor(days) ? String.valueOf((long) days) : String.valueOf(days);
    }

    static Object calculateLeaveDays(Request r, BackendStub s) {
        LocalDate from = date(r.param("fromDate")), to = date(r.param("toDate"));
        if (!knownEmployee(s, r.param("empId")) || from == null || to == null || from.isAfter(to)) {
            return map("responseCode", "400", "message", "Invalid leave dates");
        }
        double days = leaveDays(s, from, to, r.param("leavetype"));
        return map("responseCode", "200", "message", (days == Math.floor(days) ? String.valueOf((long) days) : String.valueOf(days)) + " day(s)");
    }

    /** Stores a pending leave; refused when the dates overlap a leave of the employee that was not denied. */
    static Object applyLeave(Request r, BackendStub s) {
        String empId = r.param("empId");
        LocalDate from = date(r.param("fromDate")), to = date(r.param("toDate"));
        if (!knownEmployee(s, empId)) return map("responseCode", "400", "message", "Employee not found");
        if (from == null || to == null || from.isAfter(to)) return map("responseCode", "400", "message", "Invalid leave dates");
        if (s.find("leave_entitlement", "id", r.param("entId")) == null) return map("responseCode", "400", "message", "Unknown leave type");
        for (Map<String, Object> l : s.where("leave", "emp_id", empId)) {
            if ("1".equals(String.valueOf(l.get("is_denied")))) continue;
            if (!from.isAfter(date((String) l.get("to_date"))) && !to.isBefore(date((String) l.get("from_date")))) {
                return map("responseCode", "400", "message", "Leave already applied for " + l.get("from_date"));
            }
        }
        Map<String, Object> row = map("emp_id", empId, "ent_id", r.param("entId"), "ent_name", r.param("entName"),
                "from_date", from.toString(), "to_date", to.toString(), "leave_type", r.param("leaveType"), "half", r.param("half"),
                "reason", text(r.params.get("reason")), "reason_id", r.param("reasonId"), "reason_text", text(r.params.get("reasonText")), "status", "Pending",
                "is_approved_admin", "0", "is_approved_supervisor", "0", "is_denied", "0", "created_at", now());
        s.insert("leave", row);
        return map("responseCode", "200", "message", "Leave applied successfully", "data", map("leaveId", String.valueOf(row.get("id"))));
    }

    /** One entry per day of the month (date as yyyy-M-d): attendance, leave, holiday and week-off flags. */
    static Object attendanceOfMonth(Request r, BackendStub s) {
        String empId = r.param("emp_id");
        YearMonth month;
        try { month = YearMonth.of(Integer.parseInt(r.param("year")), Integer.parseInt(r.param("month"))); }
        catch (RuntimeException e) { return "Error"; }
        if (!knownEmployee(s, empId)) return "Error";
        List<Object> days = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
            String iso = d.toString();
            Map<String, Object> att = null;
            for (Map<String, Object> a : s.where("attendance", "emp_id", empId)) if (iso.equals(a.get("date")) && !same(a.get("is_started_working"), "0")) att = a;
            Map<String, Object> leave = null;
            for (Map<String, Object> l : s.where("leave", "emp_id", empId)) {
                if (!d.isBefore(date((String) l.get("from_date"))) && !d.isAfter(date((String) l.get("to_date")))) leave = l;
            }
            Map<String, Object> holiday = s.find("company_holiday", "holiday_date", iso);
            boolean weekOff = d.getDayOfWeek() == DayOfWeek.SUNDAY;
            String status = att != null ? "P" : d.isBefore(today) && leave == null && holiday == null && !weekOff ? "AB" : "";
            days.add(map("date", d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth(), "status", status,
                    "start_working", att == null ? "" : att.get("start_working"), "end_working", att == null ? "" : att.get("end_working"),
                    "ent_id", leave == null ? "0" : leave.get("ent_id"), "ent_name", leave == null ? "" : leave.get("ent_name"),
                    "is_public_holiday", holiday == null ? 0 : 1, "holiday_name", holiday == null ? "" : holiday.get("holiday_title"),
                    "is_on_leave", leave == null ? 0 : 1, "leave_type", leave == null ? "" : leave.get("leave_type"),
                    "is_approved_admin", leave == null ? "0" : leave.get("is_approved_admin"),
                    "is_approved_supervisor", leave == null ? "0" : leave.get("is_approved_supervisor"),
                    "is_denied", leave == null ? "0" : leave.get("is_denied"), "leave_status", leave == null ? "" : leave.get("status"),
                    "is_week_off", weekOff ? 1 : 0));
        }
        return days;
    }

    private static String employeeName(BackendStub s, Object empId) {
        Map<String, Object> e = s.find("employee", "emp_id", empId);
        return e == null ? "" : String.valueOf(e.get("name"));
    }

    /** Routes not yet approved of the given employees (emp_id: one id or a comma-separated list); none is status false, as AllRoutes shows its no_record then. */
    static Object unapprovedRoutes(Request r, BackendStub s) {
        String ids = r.param("emp_id");
        if (ids == null || ids.isEmpty()) return map("status", "false", "msg", "emp_id is required", "result", List.of());
        List<String> wanted = Arrays.asList(ids.split(","));
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> route : s.table("sfc_route")) {
            if (wanted.contains(String.valueOf(route.get("emp_id"))) && "0".equals(String.valueOf(route.get("is_approved")))
                    && !"1".equals(String.valueOf(route.get("is_deleted")))) {
                Map<String, Object> row = new LinkedHashMap<>(route);
                row.put("employee_name", employeeName(s, route.get("emp_id")));
                result.add(row);
            }
        }
        if (result.isEmpty()) return map("status", "false", "msg", "No routes found", "result", result);
        return map("status", "true", "result", result);
    }

    /** The cities of the employee's zone and the travel modes with their rate per km. */
    static Object modesAndCities(Request r, BackendStub s) {
        Map<String, Object> emp = s.find("employee", "emp_id", r.param("emp_id"));
        if (emp == null) return map("status", false, "msg", "Employee not found");
        List<String> cities = new ArrayList<>();
        for (Map<String, Object> c : s.where("city", "zone_id", emp.get("zone_id"))) cities.add(String.valueOf(c.get("name")));
        return map("status", true, "cityArr", String.join(",", cities), "modeArr", s.table("travel_mode"));
    }

    /** data = JSON array of routes; each with an id updates that route, else it is added. is_approved comes from the app. */
    static Object insertRoutes(Request r, BackendStub s) {
        JsonElement data;
        try { data = JsonParser.parseString(String.valueOf(r.param("data"))); } catch (RuntimeException e) { return map("status", false, "msg", "data is not valid JSON"); }
        if (!data.isJsonArray() || data.getAsJsonArray().size() == 0) return map("status", false, "msg", "No route sent");
        int added = 0, updated = 0;
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : o.entrySet()) row.put(f.getKey(), f.getValue().isJsonNull() ? null : f.getValue().getAsString());
            if (row.get("route") == null || String.valueOf(row.get("route")).isEmpty()) return map("status", false, "msg", "Route name is required");
            String[] cities = String.valueOf(row.getOrDefault("city", "")).split(",");
            row.put("from_city", cities[0].trim());
            row.put("to_city", cities[cities.length - 1].trim());
            row.put("is_deleted", "0");
            if (row.get("id") != null && s.find("sfc_route", "id", row.get("id")) != null) {
                s.upsert("sfc_route", "id", row);
                updated++;
            } else {
                row.remove("id");
                s.insert("sfc_route", row);
                added++;
            }
        }
        return map("status", true, "msg", updated > 0 ? "Route updated successfully" : "Route added successfully", "added", added, "updated", updated);
    }

    /** Approved routes of the employee in the zone and division (route_id other than 0: that route only). */
    static Object approvedRoutes(Request r, BackendStub s) {
        String routeId = r.param("route_id");
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> route : s.table("sfc_route")) {
            if (!same(route.get("emp_id"), r.param("emp_id")) || !same(route.get("zone_id"), r.param("zone_id"))
                    || !same(route.get("division_id"), r.param("division_id")) || !"1".equals(String.valueOf(route.get("is_approved")))
                    || "1".equals(String.valueOf(route.get("is_deleted")))) continue;
            if (routeId != null && !routeId.equals("0") && !same(route.get("id"), routeId)) continue;
            result.add(map("id", route.get("id"), "route_name", route.get("route"), "city", route.get("city"), "fare", route.get("fare"),
                    "zone_id", route.get("zone_id"), "division_id", route.get("division_id"), "empids", route.get("emp_id"),
                    "mode", route.get("mode"), "designation_id", route.getOrDefault("designation_id", ""), "distance", route.get("distance"),
                    "is_deleted", route.get("is_deleted"), "from_city", route.get("from_city"), "to_city", route.get("to_city"),
                    "is_google", route.getOrDefault("is_google", "0")));
        }
        return map("numResults", result.size(), "result", result);
    }

    static Object salarySlip(Request r, BackendStub s) {
        for (Map<String, Object> slip : s.where("salary_slip", "emp_id", r.param("empid"))) {
            if (same(slip.get("month"), r.param("month")) && same(slip.get("year"), r.param("year"))) {
                Map<String, Object> emp = s.find("employee", "emp_id", slip.get("emp_id"));
                List<String> lines = new ArrayList<>(List.of("Salary slip " + slip.get("month") + "/" + slip.get("year"),
                        text(emp == null ? "" : emp.get("name")) + " (" + slip.get("emp_id") + ")"));
                for (Map.Entry<String, Object> e : slip.entrySet())
                    if (!Arrays.asList("emp_id", "month", "year", "file_name", "file_path").contains(e.getKey())) lines.add(e.getKey() + ": " + e.getValue());
                // the slip's file, served as the report files are: DownloadManager takes only http addresses
                return map("status", true, "file_name", slip.get("file_name"), "file_path", ReportFiles.publishPdf(text(slip.get("file_name")), lines));
            }
        }
        return map("status", false, "message", "Salary slip not generated for this month");
    }

    /** A month's expenses of an employee, one row per date with its total, and the month's total. */
    static Object monthExpenses(Request r, BackendStub s) {
        YearMonth month;
        try { month = YearMonth.of(Integer.parseInt(r.param("year")), Integer.parseInt(r.param("month"))); }
        catch (RuntimeException e) { return map("numResults", 0, "result", List.of(), "total_month_expense", 0); }
        Map<String, Map<String, Object>> byDate = new java.util.TreeMap<>();
        double total = 0, taDa = 0;
        for (Map<String, Object> e : s.where("expense", "emp_id", r.param("emp_id"))) {
            LocalDate d = date(String.valueOf(e.get("date")));
            if (d == null || !YearMonth.from(d).equals(month)) continue;
            double amount = Double.parseDouble(String.valueOf(e.get("amount")));
            total += amount;
            if (same(e.get("head_id"), "-1") || same(e.get("head_id"), "-2")) taDa += amount;   // travel and daily allowance
            Map<String, Object> day = byDate.computeIfAbsent(d.toString(), k -> map("date", k, "location_type", e.get("location_type"),
                    "status", e.get("status"), "total_expense", 0.0, "work_agenda", e.get("work_agenda")));
            day.put("total_expense", (Double) day.get("total_expense") + amount);
        }
        return map("numResults", byDate.size(), "result", new ArrayList<>(byDate.values()), "total_month_expense", total,
                "total_TA_DA", taDa, "total_other", total - taDa);
    }

    /** One date's TA, DA and other expense of an employee, with the routes of its travel rows. */
    static Object dayExpenses(Request r, BackendStub s) {
        String date = r.param("expense_date");
        double ta = 0, da = 0, other = 0;
        List<Object> routes = new ArrayList<>();
        int rows = 0;
        for (Map<String, Object> e : s.where("expense", "emp_id", r.param("emp_id"))) {
            if (!same(e.get("date"), date)) continue;
            rows++;
            double amount = Double.parseDouble(String.valueOf(e.get("amount")));
            String head = String.valueOf(e.get("head_id"));
            if (head.equals("-1")) {
                ta += amount;
                Map<String, Object> route = s.find("sfc_route", "id", e.get("route_id"));
                if (route != null) {
                    routes.add(map("id", route.get("id"), "route_name", route.get("route"), "city", route.get("city"),
                            "from_city", route.get("from_city"), "to_city", route.get("to_city"), "fare", route.get("fare"),
                            "zone_id", route.get("zone_id"), "division_id", route.get("division_id"), "empids", route.get("emp_id"),
                            "mode", route.get("mode"), "designation_id", route.get("designation_id"), "distance", route.get("distance"),
                            "is_deleted", route.get("is_deleted")));
                }
            } else if (head.equals("-2")) da += amount;
            else other += amount;
        }
        return map("numResults", rows, "result", map("other_expense", String.valueOf(other), "ta_amount", String.valueOf(ta),
                "da_amount", String.valueOf(da), "routeArr", routes, "admin_remark_ta", "", "admin_remark_da", ""));
    }

    /** Leave days taken this year of a leave type (denied leaves left out). */
    private static double taken(BackendStub s, String empId, Object entId) {
        double days = 0;
        int year = LocalDate.now().getYear();
        for (Map<String, Object> l : s.where("leave", "emp_id", empId)) {
            if (!same(l.get("ent_id"), entId) || "1".equals(String.valueOf(l.get("is_denied")))) continue;
            LocalDate from = date((String) l.get("from_date")), to = date((String) l.get("to_date"));
            if (from == null || to == null || from.getYear() != year) continue;
            days += leaveDays(s, from, to, String.valueOf(l.get("leave_type")));
        }
        return days;
    }

    /** data = one object per leave type, "Name(initials)": days left this year. */
    static Object leaveBalance(Request r, BackendStub s) {
        String empId = r.param("empId");
        if (!knownEmployee(s, empId)) return map("responseCode", "400", "message", "Employee not found");
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> e : s.table("leave_entitlement")) {
            String name = String.valueOf(e.get("name"));
            StringBuilder initials = new StringBuilder();
            for (String word : name.split(" ")) initials.append(word.charAt(0));
            double left = Double.parseDouble(String.valueOf(e.get("dpy"))) - taken(s, empId, e.get("id"));
            data.add(map(name + "(" + initials + ")", left == Math.floor(left) ? String.valueOf((long) left) : String.valueOf(left)));
        }
        return map("responseCode", "200", "message", "", "data", data);
    }

    /** An employee's leaves, newest first; status (Pending, Approved, Rejected, Cancelled) filters them. */
    static Object leaveDetails(Request r, BackendStub s) {
        String empId = r.param("empId"), status = r.param("status");
        if (!knownEmployee(s, empId)) return map("responseCode", "400", "message", "Employee not found");
        List<Object> data = new ArrayList<>();
        List<Map<String, Object>> leaves = new ArrayList<>(s.where("leave", "emp_id", empId));
        java.util.Collections.reverse(leaves);
        for (Map<String, Object> l : leaves) {
            if (status != null && !status.equalsIgnoreCase(String.valueOf(l.get("status")))) continue;
            data.add(map("leaveId", String.valueOf(l.get("id")), "fromDate", l.get("from_date"), "toDate", l.get("to_date"),
                    "reason", l.getOrDefault("reason", ""), "reason_text", text(l.get("reason_text")), "leaveStatus", l.get("status"),
                    "approvalRemarks", l.getOrDefault("approval_remarks", ""), "entitlement", l.get("ent_name"),
                    "leaveType", l.get("leave_type"), "half", l.getOrDefault("half", "")));
        }
        if (data.isEmpty()) return map("responseCode", "404", "message", "No leave found");
        return map("responseCode", "200", "message", "", "data", data);
    }

    /** A manager approves or rejects, or the employee cancels, one leave of the employee. */
    static Object changeLeaveStatus(Request r, BackendStub s) {
        Map<String, Object> leave = s.find("leave", "id", r.param("leaveId"));
        String status = r.param("status");
        if (leave == null || !same(leave.get("emp_id"), r.param("empId"))) return map("msg", "Leave not found");
        if (!Arrays.asList("Approved", "Rejected", "Cancelled").contains(status)) return map("msg", "Unknown status");
        if (!"Pending".equals(leave.get("status")) && !("Cancelled".equals(status) && "Approved".equals(leave.get("status")))) {
            return map("msg", "Leave is already " + leave.get("status"));
        }
        leave.put("status", status);
        leave.put("is_denied", "Approved".equals(status) ? "0" : "1");
        leave.put("is_approved_supervisor", "Approved".equals(status) ? "1" : "0");
        leave.put("changed_by", r.param("useridsession"));
        return map("msg", "Success");
    }

    /** The reason an employee gives for claiming a locked date's expense. */
    static Object claimReason(Request r, BackendStub s) {
        String reason = r.param("reason");
        if (reason == null || reason.trim().isEmpty() || date(r.param("date")) == null) return map("msg", "Date and reason are required");
        s.insert("claim_reason", map("emp_id", r.param("empid"), "date", r.param("date"), "reason", reason, "is_unlocked", "0", "created_at", now()));
        return map("msg", "success");
    }

    /** data = [{id, claimed_amt, claimed_kms, claimed_reason, file}] for expenses the server holds; file = the bill photos (Base64 JPEGs, comma-joined; "0": none), kept in place of the claim's earlier ones. */
    static Object editClaim(Request r, BackendStub s) {
        JsonElement data;
        try { data = JsonParser.parseString(String.valueOf(r.param("data"))); } catch (RuntimeException e) { return map("status", "failed", "message", "data is not valid JSON"); }
        if (!data.isJsonArray() || data.getAsJsonArray().size() == 0) return map("status", "failed", "message", "No claim sent");
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> expense = o.has("id") ? s.find("expense", "id", o.get("id").getAsString()) : null;
            if (expense == null) return map("status", "failed", "message", "Expense not found");
            for (String field : new String[]{"claimed_amt", "claimed_kms", "claimed_reason"}) {
                if (o.has(field)) expense.put(field, o.get(field).getAsString());
            }
            expense.put("is_claimed", "1");
            String file = o.has("file") ? o.get("file").getAsString() : "";
            if (file.isEmpty() || file.equals("0")) continue;
            s.table("expense_attachment").removeIf(a -> same(a.get("expense_id"), expense.get("id")));
            for (String photo : file.split(","))
                s.insert("expense_attachment", map("expense_id", expense.get("id"), "file_path", "uploads/expense/" + s.nextId("expense_attachment") + "/bill.jpg",
                        "content_type", "image/jpeg", "bytes", java.util.Base64.getMimeDecoder().decode(photo)));
        }
        return map("status", "success");
    }

    /** A started day (its attendance row) gets the expenses the server computes: travel, the fares of its approved SFC routes
     *  (route_id, route_id_text, or the route whose cities are its route_text), and the daily allowance of its station type. */
    static void dayAllowances(BackendStub s, Map<String, Object> day) {
        if (!same(day.get("is_started_working"), "1")) return;
        List<String> ids = Arrays.asList((text(day.get("route_id")) + "," + text(day.get("route_id_text"))).split(","));
        double fare = 0;
        Object routeId = null;
        for (Map<String, Object> route : s.where("sfc_route", "emp_id", day.get("emp_id"))) {
            if (!same(route.get("is_approved"), "1") || !ids.contains(text(route.get("id"))) && !cities(route.get("city")).equals(cities(day.get("route_text")))) continue;
            fare += num(route.get("fare"));
            if (routeId == null) routeId = route.get("id");
        }
        if (routeId != null) allowance(s, day, "-1", "Travelling", fare, routeId);
        Map<String, Object> rate = s.find("daily_allowance", "location_type", day.get("location_type"));
        if (rate != null) allowance(s, day, "-2", "Daily allowance", num(rate.get("amount")), null);
    }

    /** The cities of a route text, trimmed: "Ludhiana, Samrala" (a route's) and "Ludhiana,Samrala" (a day's) are one route. */
    private static List<String> cities(Object route) {
        return Arrays.asList(text(route).trim().split("\\s*,\\s*"));
    }

    /** The employee's expense row of the day and head, added or updated (its claim kept). */
    private static void allowance(BackendStub s, Map<String, Object> day, String headId, String head, double amount, Object routeId) {
        Map<String, Object> row = null;
        for (Map<String, Object> e : s.where("expense", "emp_id", day.get("emp_id"))) if (same(e.get("date"), day.get("date")) && same(e.get("head_id"), headId)) row = e;
        if (row == null) row = s.insert("expense", map("emp_id", day.get("emp_id"), "date", day.get("date"), "head", head, "head_id", headId, "status", "Pending"));
        row.putAll(map("amount", amount == Math.floor(amount) ? String.valueOf((long) amount) : String.valueOf(amount), "route_id", routeId,
                "work_agenda", text(day.get("work_agenda")), "location_type", day.get("location_type")));
    }

    /** The zone's holidays (zone_id) as the device's holiday table keeps them. */
    static Object holidays(Request r, BackendStub s) {
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> h : s.where("company_holiday", "zone_id", r.param("zone_id")))
            results.add(map("holiday_id", h.get("id"), "zone_id", h.get("zone_id"), "holiday_date", h.get("holiday_date"), "holiday_title", h.get("holiday_title")));
        return map("results", results);
    }

    /** An employee's expense rows of a month (emp_id, month, year) as the device's expense table keeps them. */
    static Object expensesOfMonth(Request r, BackendStub s) {
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> e : s.where("expense", "emp_id", r.param("emp_id"))) {
            LocalDate d = date(text(e.get("date")));
            if (d == null || !text(d.getMonthValue()).equals(r.param("month")) || !text(d.getYear()).equals(r.param("year"))) continue;
            Map<String, Object> route = e.get("route_id") == null ? null : s.find("sfc_route", "id", e.get("route_id"));
            results.add(map("id", e.get("id"), "head", e.get("head"), "head_id", e.get("head_id"), "date", e.get("date"),
                    "amount", e.get("amount"), "is_approved", same(e.get("status"), "Approved") ? "1" : "0",
                    "kms", route == null ? "0" : route.get("distance"), "route", route == null ? "" : route.get("route"),
                    "remark", text(e.get("work_agenda")), "is_claimed", text(e.get("is_claimed")), "claimed_amt", text(e.get("claimed_amt")),
                    "claimed_kms", text(e.get("claimed_kms")), "claim_reason", text(e.get("claimed_reason")), "file_path", billPhotos(s, e.get("id"))));
        }
        return map("status", "success", "results", results);
    }

    /** The addresses of the expense's bill photos, comma-joined as the claim's attachment row keeps its paths; "" when none. */
    private static String billPhotos(BackendStub s, Object expenseId) {
        List<String> urls = new ArrayList<>();
        for (Map<String, Object> a : s.where("expense_attachment", "expense_id", expenseId)) urls.add(s.baseUrl() + a.get("file_path"));
        return String.join(",", urls);
    }

    /** city = the cities of the employee's tour plan for the date (table tourplan: emp_id, visit_date, city), comma-separated. */
    static Object tourPlanCities(Request r, BackendStub s) {
        List<String> cities = new ArrayList<>();
        for (Map<String, Object> plan : s.where("tourplan", "emp_id", r.param("empId"))) {
            if (!same(plan.get("visit_date"), r.param("date")) || plan.get("city") == null) continue;
            for (String city : String.valueOf(plan.get("city")).split(",")) {
                if (!city.trim().isEmpty() && !cities.contains(city.trim())) cities.add(city.trim());
            }
        }
        return map("city", String.join(",", cities));
    }
}
