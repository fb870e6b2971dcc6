// Stand-in for the app's backend (used by tests and the start command): reports and business.
// File reports are built from the stand-in's tables as CSV files and served by ReportFiles.
package com.belnonia.stub;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.belnonia.stub.BackendStub.*;

final class ReportEndpoints {
    private ReportEndpoints() { }

    static void register(BackendStub s) {
        // mobileappv2/fetchEmpById: ApprovalEndpoints.team (one reply for every caller)
        s.on("reports/fetchcallaveragereportexcelforapp", ReportEndpoints::callAverage);
        s.on("reports/activityreportExcelForApp", ReportEndpoints::activityReport);
        s.on("reports/challanReportForApp", ReportEndpoints::challanReport);
        s.on("reports/firmDcrExcelForApp", ReportEndpoints::firmDcr);
        s.on("reports/teamWorkSummaryForApp", ReportEndpoints::teamWorkSummary);
        s.on("reports/combinedSummaryEmpExcelForApp", ReportEndpoints::combinedSummary);
        s.on("reports/inchargeReportForApp", ReportEndpoints::hospitalCallReport);
        s.on("reports/fetchsampledistributionexcelforapp", ReportEndpoints::sampleDistribution);
        s.on("reports/printEmployeeExpenseReportForApp", ReportEndpoints::employeeExpense);
        s.on("reports/clientWiseROIReportExcelForApp", ReportEndpoints::clientRoi);
        s.on("reports/getHospitalSalesExcelForApp", ReportEndpoints::hospitalSales);
        s.on("sfa/fetchEmployeedoctorreportReport", ReportEndpoints::doctorBusinessReport);
        s.on("setting/fetchDesignation", ReportEndpoints::fetchDesignation);
        s.on("reports/fetchMRreportForAppNovita", ReportEndpoints::teamDailyWork);
        s.on("reports/fetchDrPrefDayReport", ReportEndpoints::prefDayReport);
        s.on("mobileapp/fetchRCPAreprotForApp", ReportEndpoints::rcpaReport);
        s.on("mobileapp/getRCPAdetailsForApp", ReportEndpoints::rcpaDetails);
        s.on("mobileapp/fetchFirmListOfPrimarySalesForApp", ReportEndpoints::primarySalesFirms);
        s.on("mobileapp/primarySalesReportForApp", ReportEndpoints::primarySalesBills);
        s.on("mobileapp/trackReportOfMRForApp", ReportEndpoints::visitTrack);
        s.on("mobileapp/fetchkpiforemployee", ReportEndpoints::kpi);
        s.on("mobileapp/fetchProductWiseTargetOfEmployeeForApp", ReportEndpoints::productWiseTarget);
        s.on("setting/fetchCallObjectives", (r, st) -> ClientEndpoints.rows(st.table("call_objective")));   // the Call Objective Report's objectives
        s.on("mobileapp/getVisitByObjectives", ReportEndpoints::visitsByObjective);
        s.on("mobileapp/fetchFirmCoverageReportAppNew", ReportEndpoints::firmCoverage);
        s.on("mobileapp/fetchDoctorCoverageReportAppNew", ReportEndpoints::doctorCoverage);
        s.on("melvero/fetchMelveroProductValueData", ReportEndpoints::awsStockists);
        s.on("melvero/submitMelveroProductValue", ReportEndpoints::awsSubmitProductValue);
        s.on("melvero/fetchRetailersByStockistid", ReportEndpoints::awsRetailers);
        s.on("melvero/fetchAreaWiseSales", ReportEndpoints::awsProducts);
        s.on("melvero/submitAWS", ReportEndpoints::awsSubmit);
        s.on("sfachanges/fetchdocbusinessmultiassigned", (r, st) -> fetchBusiness(r, st, "doctor_business", false));
        s.on("sfachanges/updatedoctorbusinesscopy", (r, st) -> submitBusiness(r, st, "doctor_business", "client_id"));
        s.on("sfachanges/fetchdocbusinessmultiassignedPlanning", (r, st) -> fetchBusiness(r, st, "doctor_planning", false));
        s.on("sfachanges/updatedoctorbusinesscopyPlanning", (r, st) -> submitBusiness(r, st, "doctor_planning", "client_id"));
        s.on("sfachanges/fetchSalesPlanning", (r, st) -> fetchBusiness(r, st, "sales_planning", true));
        s.on("sfachanges/submitSalesPlanning", (r, st) -> submitBusiness(r, st, "sales_planning", "firm_id"));
        s.on("client/fetchHospitalListByEmpid", ReportEndpoints::hospitalSalesList);
        s.on("client/submitHospitalSalesDetails", ReportEndpoints::submitHospitalSales);
        s.on("setting/fetchSalesTargetEmployeeWise", ReportEndpoints::yearlySalesTarget);
        s.on("sfareport/PlanningAchievementReport", (r, st) -> planningAchievement(r, st, true));
        s.on("sfareport/SalesPlanningAchievementReport", (r, st) -> planningAchievement(r, st, false));
        s.on("mobileapp/targetAchievementReportForAppNew", ReportEndpoints::targetAchievement);
        s.on("mobileapp/fetchMonthlyCallDetailsForApp", ReportEndpoints::monthlyCallDetails);
        s.on("mobileapp/fetchMissedCallReportForApp", ReportEndpoints::missedCalls);
        s.on("mobileapp/fetchCycleSummaryForApp", ReportEndpoints::cycleSummary);
        s.on("mobileapp/fetchPaymentCollectionReportForApp", ReportEndpoints::paymentCollection);
        s.on("mobileapp/fetchGiftDistributionReportForApp", ReportEndpoints::giftDistribution);
        s.on("mobileapp/fetchDailyCallReportHospital", ReportEndpoints::hospitalVisits);
        s.on("mobileapp/fetchDailyCallReportMelvero", (r, st) -> firmVisits(r, st, r.param("empid"), "data"));
        s.on("target/fetchMelveroVisitBtwDate", (r, st) -> firmVisits(r, st, r.param("empids"), "results"));
        s.on("reports/getMonthlyPelvoLorExcelForApp", ReportEndpoints::stockistSecondarySales);
        s.on("reports/formTwelveForApp", ReportEndpoints::formTwelve);
    }

    // ------------------------------------------------------------ helpers

    /** Employees named in a comma list by id or emp_id. */
    static List<Map<String, Object>> emps(BackendStub s, String list) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (list == null) return out;
        List<String> keys = Arrays.asList(list.trim().split("\\s*,\\s*"));
        for (Map<String, Object> e : s.table("employee"))
            if (keys.contains(text(e.get("id"))) || keys.contains(text(e.get("emp_id")))) out.add(e);
        return out;
    }

    /** Whether a row's emp_id names one of the employees (by id or emp_id). */
    static boolean of(Map<String, Object> row, List<Map<String, Object>> emps) {
        for (Map<String, Object> e : emps)
            if (same(row.get("emp_id"), e.get("id")) || same(row.get("emp_id"), e.get("emp_id"))) return true;
        return false;
    }

    /** yyyy-M-d or d-M-yyyy (also with "/"), as the app's date pickers write them; null when unreadable. */
    static LocalDate date(String text) {
        if (text == null) return null;
        String[] p = text.trim().split("[-/ ]");
        try {
            if (p.length < 3) return null;
            return p[0].length() == 4 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                    : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean within(Object day, LocalDate from, LocalDate to) {
        LocalDate d = date(text(day));
        return d != null && !d.isBefore(from) && !d.isAfter(to);
    }

    static String name(BackendStub s, String table, Object id) {
        Map<String, Object> row = s.find(table, "id", id);
        return row == null ? "" : text(row.get("name"));
    }

    /**
     * Calls (table dcr; a synced hospital visit once closed, status 50; the closed doctor visits of table visit and firm visits of
     * firm_visit, each once) of the employees between two dates, of one type (doctor/firm/hospital) or all (null).
     */
    static List<Map<String, Object>> calls(BackendStub s, List<Map<String, Object>> emps, LocalDate from, LocalDate to, String type) {
        List<Map<String, Object>> out = new ArrayList<>(), visits = new ArrayList<>();
        for (Map<String, Object> v : s.table("visit")) visits.add(visitCall(s, v, "doctor", v.get("emp_id"), v.get("visit_date"), v.get("objective_name"), v.get("visit_id")));
        for (Map<String, Object> v : s.table("firm_visit")) visits.add(visitCall(s, v, "firm", v.get("empids"), v.get("start_date"), "", v.get("app_id")));
        for (Map<String, Object> c : s.table("dcr"))
            if (of(c, emps) && within(c.get("date"), from, to) && (type == null || type.equals(c.get("type"))) && List.of("", "50").contains(text(c.get("status")))) out.add(c);
        for (Map<String, Object> c : visits)
            if (of(c, emps) && within(c.get("date"), from, to) && (type == null || type.equals(c.get("type"))) && "50".equals(c.get("status"))) out.add(c);
        out.sort((a, b) -> (text(a.get("date")) + text(a.get("time"))).compareTo(text(b.get("date")) + text(b.get("time"))));
        return out;
    }

    /**
     * A doctor or firm visit as a call: its employee, date (yyyy-MM-dd), check-in time (HH:mm) and place (mr_latlon_from), client, objective,
     * status and POB (the total of the orders taken at it: those whose app_id is the visit's id on the device, appId).
     */
    static Map<String, Object> visitCall(BackendStub s, Map<String, Object> v, String type, Object emp, Object day, Object objective, Object appId) {
        LocalDate d = date(text(day));
        String time = text(v.get("pref_start_time")).replaceAll(".* ", "");   // a synced visit's check-in is a date and time
        String[] at = (text(v.get("mr_latlon_from")) + ",").split(",", -1);
        double pob = 0;
        for (Map<String, Object> o : s.table("secondary_order"))
            if (appId != null && same(o.get("app_id"), appId)) pob += num(FirmOrderEndpoints.orderView(s, o).get("total"));
        return map("id", v.get("id"), "emp_id", text(emp), "date", d == null ? "" : d.toString(), "time", time.length() > 5 ? time.substring(0, 5) : time,
                "type", type, "client_id", v.get("client_id"), "objective", text(objective), "remark", text(v.get("objective_remark")), "pob", String.valueOf(pob),
                "latitude", at[0], "longitude", at[1], "status", text(v.get("status")));
    }

    static String clientName(BackendStub s, Map<String, Object> call) {
        String type = text(call.get("type"));
        return name(s, type.equals("doctor") ? "client" : type, call.get("client_id"));
    }

    static String empName(BackendStub s, Object empId) {
        List<Map<String, Object>> e = emps(s, text(empId));
        return e.isEmpty() ? text(empId) : text(e.get(0).get("name"));
    }

    /** One line per call: date, time, employee, type, client, objective, POB. */
    static List<List<Object>> callLines(BackendStub s, List<Map<String, Object>> calls) {
        List<List<Object>> rows = new ArrayList<>();
        rows.add(List.of("Date", "Time", "Employee", "Type", "Name", "Objective", "POB"));
        for (Map<String, Object> c : calls)
            rows.add(List.of(text(c.get("date")), text(c.get("time")), empName(s, c.get("emp_id")), text(c.get("type")),
                    clientName(s, c), text(c.get("objective")), text(c.get("pob"))));
        return rows;
    }

    /** Doctor, firm and hospital calls and POB per date. */
    static List<List<Object>> perDay(List<Map<String, Object>> calls) {
        Map<String, double[]> days = new TreeMap<>();
        for (Map<String, Object> c : calls) {
            double[] d = days.computeIfAbsent(text(c.get("date")), k -> new double[4]);
            d["doctor".equals(c.get("type")) ? 0 : "firm".equals(c.get("type")) ? 1 : 2]++;
            d[3] += num(c.get("pob"));
        }
        List<List<Object>> rows = new ArrayList<>();
        rows.add(List.of("Date", "Doctor calls", "Firm calls", "Hospital calls", "Total calls", "POB"));
        days.forEach((day, d) -> rows.add(List.of(day, (int) d[0], (int) d[1], (int) d[2], (int) (d[0] + d[1] + d[2]), d[3])));
        return rows;
    }

    static YearMonth month(Request r, String yearField) {
        try {
            return YearMonth.of(Integer.parseInt(r.param(yearField)), Integer.parseInt(r.param("month")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The reply the download screens read: status 200 and file_path, or status 400 and a message. */
    static Object filePath(String name, List<List<Object>> rows) {
        if (rows.size() < 2) return map("status", 400, "msg", "No data found", "msg_fr", "Aucune donnée");
        return map("status", 200, "file_path", ReportFiles.publish(name, rows));
    }

    /** The reply of the screens that check a true status and read excel_path. */
    static Map<String, Object> excelPath(String name, List<List<Object>> rows) {
        if (rows.size() < 2) return map("status", false, "msg", "No data found", "msg_fr", "Aucune donnée");
        return map("status", true, "excel_path", ReportFiles.publish(name, rows));
    }

    // ------------------------------------------------------------ endpoints

    /** Calls per day of one employee's month, with the average per working day. */
    static Object callAverage(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        if (m == null) return map("status", false, "msg", "month and year are required");
        List<List<Object>> rows = perDay(calls(s, emps(s, r.param("empid")), m.atDay(1), m.atEndOfMonth(), null));
        if (rows.size() > 1) {
            int total = 0;
            for (List<Object> row : rows.subList(1, rows.size())) total += (Integer) row.get(4);
            rows.add(List.of("Average per working day", "", "", "", String.format("%.2f", total / (double) (rows.size() - 1)), ""));
        }
        return excelPath("CallAverageReport_" + r.param("empid") + "_" + m, rows);
    }

    /** Calls of the employees of the zones (zone_id: one or a comma list) between fromdate and todate. */
    static Object activityReport(Request r, BackendStub s) {
        LocalDate from = date(r.param("fromdate")), to = date(r.param("todate"));
        if (from == null || to == null) return map("status", 400, "msg", "fromdate and todate are required");
        List<String> zones = Arrays.asList(text(r.param("zone_id")).split("\\s*,\\s*"));
        List<Map<String, Object>> emps = new ArrayList<>();
        for (Map<String, Object> e : s.table("employee")) if (zones.contains(text(e.get("zone_id")))) emps.add(e);
        return filePath("ActivityReport_" + from + "_" + to, callLines(s, calls(s, emps, from, to, null)));
    }

    /** Challans (table challan) of the employee between the dates, with their acknowledgement. */
    static Object challanReport(Request r, BackendStub s) {
        LocalDate from = date(r.param("from_date")), to = date(r.param("to_date"));
        if (from == null || to == null) return map("status", 400, "msg", "from_date and to_date are required");
        List<Map<String, Object>> emps = emps(s, r.param("emp_id"));
        List<List<Object>> rows = new ArrayList<>();
        rows.add(List.of("Challan no", "Date", "Employee", "Product", "Quantity", "Acknowledged", "Acknowledged on"));
        for (Map<String, Object> c : s.table("challan"))
            if (of(c, emps) && within(c.get("date"), from, to))
                rows.add(List.of(text(c.get("challan_no")), text(c.get("date")), empName(s, c.get("emp_id")), name(s, "product", c.get("product_id")),
                        text(c.get("quantity")), "1".equals(text(c.get("acknowledged"))) ? "Yes" : "No", text(c.get("ack_date"))));
        return filePath("ChallanReport_" + from + "_" + to, rows);
    }

    /** Firm calls of the employees (emp_id: one or a comma list) on one date. */
    static Object firmDcr(Request r, BackendStub s) {
        LocalDate day = date(r.param("date"));
        if (day == null) return map("status", 400, "msg", "date is required");
        return filePath("FirmDailyCallReport_" + day, callLines(s, calls(s, emps(s, r.param("emp_id")), day, day, "firm")));
    }

    /** One line per employee (emp_id: one or a comma list): calls, POB, first and last call of curr_date. */
    static Object teamWorkSummary(Request r, BackendStub s) {
        LocalDate day = date(r.param("curr_date"));
        if (day == null) return map("status", 400, "msg", "curr_date is required");
        List<List<Object>> rows = new ArrayList<>();
        rows.add(List.of("Employee", "Doctor calls", "Firm calls", "Hospital calls", "POB", "First call", "Last call"));
        for (Map<String, Object> e : emps(s, r.param("emp_id"))) {
            List<Map<String, Object>> calls = calls(s, List.of(e), day, day, null);
            if (calls.isEmpty()) continue;
            int[] n = new int[3];
            double pob = 0;
            for (Map<String, Object> c : calls) {
                n["doctor".equals(c.get("type")) ? 0 : "firm".equals(c.get("type")) ? 1 : 2]++;
                pob += num(c.get("pob"));
            }
            rows.add(List.of(text(e.get("name")), n[0], n[1], n[2], pob, text(calls.get(0).get("time")), text(calls.get(calls.size() - 1).get("time"))));
        }
        return filePath("TeamWorkSummary_" + day, rows);
    }

    /** Calls and POB per date of one employee between fromdate and todate. */
    static Object combinedSummary(Request r, BackendStub s) {
        LocalDate from = date(r.param("fromdate")), to = date(r.param("todate"));
        if (from == null || to == null) return map("status", 400, "msg", "fromdate and todate are required");
        return filePath("CombinedSummary_" + r.param("empid") + "_" + from + "_" + to, perDay(calls(s, emps(s, r.param("empid")), from, to, null)));
    }

    /** Hospital calls of the employee between the dates. */
    static Object hospitalCallReport(Request r, BackendStub s) {
        LocalDate from = date(r.param("from_date")), to = date(r.param("to_date"));
        if (from == null || to == null) return map("status", 400, "msg", "from_date and to_date are required");
        return filePath("HospitalCallReport_" + from + "_" + to, callLines(s, calls(s, emps(s, r.param("emp_id")), from, to, "hospital")));
    }

    /** Samples (table sample_distribution) assigned and given (also at the visits) per product between the dates: the list and its file. */
    static Object sampleDistribution(Request r, BackendStub s) {
        LocalDate from = date(r.param("fromdate")), to = date(r.param("todate"));
        if (from == null || to == null) return map("status", false, "msg", "fromdate and todate are required");
        List<Map<String, Object>> emps = emps(s, r.param("empid", "emp_id"));
        Map<String, double[]> perDrug = new LinkedHashMap<>();
        for (Map<String, Object> row : s.table("sample_distribution"))
            if (of(row, emps) && within(row.get("date"), from, to)) {
                double[] q = perDrug.computeIfAbsent(name(s, "product", row.get("product_id")), k -> new double[2]);
                q[0] += num(row.get("quantity_assigned"));
                q[1] += num(row.get("quantity_given"));
            }
        EngagementEndpoints.samplesGiven(s, emps, from, to).forEach((product, given) -> perDrug.computeIfAbsent(name(s, "product", product), k -> new double[2])[1] += given);
        List<List<Object>> rows = new ArrayList<>();
        List<Map<String, Object>> result = new ArrayList<>();
        rows.add(List.of("Product", "Quantity assigned", "Quantity given"));
        perDrug.forEach((drug, q) -> {
            rows.add(List.of(drug, (int) q[0], (int) q[1]));
            result.add(map("drug_name", drug, "quantity_assiged", String.valueOf((int) q[0]), "quantity_given", String.valueOf((int) q[1])));
        });
        Map<String, Object> reply = excelPath("SampleDistribution_" + from + "_" + to, rows);
        if (Boolean.TRUE.equals(reply.get("status")))
            reply.put("data", map("numResults", result.size(), "results", map("result", result)));
        return reply;
    }

    /** TA, DA and other expenses (table monthly_expense) per date of the employee's month, with totals. */
    static Object employeeExpense(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        if (m == null) return map("status", "400", "msg", "month and year are required");
        List<Map<String, Object>> emps = emps(s, r.param("empid"));
        List<List<Object>> rows = new ArrayList<>();
        rows.add(List.of("Date", "Employee", "Place", "TA", "DA", "Other", "Total"));
        double[] sum = new double[3];
        for (Map<String, Object> e : s.table("monthly_expense"))
            if (of(e, emps) && within(e.get("date"), m.atDay(1), m.atEndOfMonth())) {
                double ta = num(e.get("ta")), da = num(e.get("da")), other = num(e.get("other"));
                sum[0] += ta; sum[1] += da; sum[2] += other;
                rows.add(List.of(text(e.get("date")), empName(s, e.get("emp_id")), text(e.get("place")), ta, da, other, ta + da + other));
            }
        if (rows.size() > 1) rows.add(List.of("Total", "", "", sum[0], sum[1], sum[2], sum[0] + sum[1] + sum[2]));
        Map<String, Object> reply = (Map<String, Object>) filePath("EmployeeExpenseReport_" + r.param("empid") + "_" + m, rows);
        reply.put("status", text(reply.get("status")));
        return reply;
    }

    /** Per doctor of the employee: the month's business (table doctor_business) against the investment (client_investment). */
    static Object clientRoi(Request r, BackendStub s) {
        YearMonth m = month(r, "years");
        if (m == null) return map("status", false, "msg", "month and years are required");
        List<Map<String, Object>> emps = emps(s, r.param("empid"));
        List<List<Object>> rows = new ArrayList<>();
        rows.add(List.of("Doctor", "Business", "Investment", "ROI"));
        for (Map<String, Object> c : s.table("client")) {
            if (!of(c, emps)) continue;
            double business = 0, investment = 0;
            for (Map<String, Object> b : s.where("doctor_business", "client_id", c.get("id")))
                if (num(b.get("year")) == m.getYear() && num(b.get("month")) == m.getMonthValue()) business += num(b.get("amount"));
            for (Map<String, Object> i : s.where("client_investment", "client_id", c.get("id")))
                if (within(i.get("date"), m.atDay(1), m.atEndOfMonth())) investment += num(i.get("amount"));
            if (business == 0 && investment == 0) continue;
            rows.add(List.of(text(c.get("name")), business, investment, investment == 0 ? "" : String.format("%.2f", business / investment)));
        }
        return excelPath("ClientRoiReport_" + r.param("empid") + "_" + m, rows);
    }

    /** Hospital sales (table hospital_sales, as the app submits them) of the employees' month. */
    static Object hospitalSales(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        if (m == null) return map("status", "false", "msg", "month and year are required");
        List<Map<String, Object>> emps = emps(s, r.param("emp_id"));
        List<List<Object>> rows = new ArrayList<>();
        rows.add(List.of("Hospital", "Employee", "Month", "Total sales"));
        for (Map<String, Object> h : s.table("hospital_sales"))
            if (of(h, emps) && num(h.get("year")) == m.getYear() && num(h.get("month")) == m.getMonthValue())
                rows.add(List.of(name(s, "hospital", h.get("hospital_id")), empName(s, h.get("emp_id")), m.toString(), num(h.get("amount"))));
        Map<String, Object> reply = excelPath("HospitalSalesReport_" + m, rows);
        reply.put("status", text(reply.get("status")));
        return reply;
    }

    /** Business per doctor and month (table doctor_business) of one employee from from_month to to_month (yyyy-M). */
    static Object doctorBusinessReport(Request r, BackendStub s) {
        YearMonth from, to;
        try {
            from = YearMonth.from(date(r.param("from_month") + "-1"));
            to = YearMonth.from(date(r.param("to_month") + "-1"));
        } catch (RuntimeException e) {
            return map("status", 400, "msg", "from_month and to_month are required");
        }
        List<YearMonth> months = new ArrayList<>();
        for (YearMonth m = from; !m.isAfter(to); m = m.plusMonths(1)) months.add(m);
        List<Map<String, Object>> emps = emps(s, r.param("employee"));
        List<List<Object>> rows = new ArrayList<>();
        List<Object> head = new ArrayList<>(List.of("Doctor"));
        for (YearMonth m : months) head.add(m.toString());
        head.add("Total");
        rows.add(head);
        for (Map<String, Object> c : s.table("client")) {
            if (!of(c, emps)) continue;
            List<Object> row = new ArrayList<>(List.of(text(c.get("name"))));
            double total = 0;
            for (YearMonth m : months) {
                double amount = 0;
                for (Map<String, Object> b : s.where("doctor_business", "client_id", c.get("id")))
                    if (num(b.get("year")) == m.getYear() && num(b.get("month")) == m.getMonthValue()) amount += num(b.get("amount"));
                row.add(amount);
                total += amount;
            }
            row.add(total);
            if (total > 0) rows.add(row);
        }
        return filePath("DoctorBusinessReport_" + r.param("employee") + "_" + from + "_" + to, rows);
    }

    // ------------------------------------------------------------ list reports

    static Map<String, Object> results(List<?> rows) {
        return map("status", rows.isEmpty() ? "false" : "true", "numResults", rows.size(), "results", rows);
    }

    /** Designations (table designation): id, name, abbr, field_type. */
    static Object fetchDesignation(Request r, BackendStub s) {
        return results(s.table("designation"));
    }

    /** The visits of a day as the report lists them: [{name, time, objective}]. */
    static String visitList(BackendStub s, List<Map<String, Object>> calls) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : calls) list.add(map("name", clientName(s, c), "time", c.get("time"), "objective", c.get("objective")));
        return GSON.toJson(list);
    }

    /** The team of emp_id (employees reporting to it) of one designation abbr (or All) on visit_date: reported, non_reported, leave. */
    static Object teamDailyWork(Request r, BackendStub s) {
        LocalDate day = date(r.param("visit_date"));
        if (day == null) return failed("visit_date is required");
        List<Map<String, Object>> me = emps(s, r.param("emp_id", "user_id"));
        String designation = text(r.param("designation"));
        List<Map<String, Object>> reported = new ArrayList<>(), notReported = new ArrayList<>(), leave = new ArrayList<>();
        for (Map<String, Object> e : s.table("employee")) {
            if (me.isEmpty() || !same(e.get("reports_to"), me.get(0).get("id"))) continue;
            Map<String, Object> d = s.find("designation", "name", e.get("designation"));
            if (!designation.equalsIgnoreCase("All") && (d == null || !designation.equals(d.get("abbr")))) continue;
            List<Map<String, Object>> calls = calls(s, List.of(e), day, day, null), doctors = new ArrayList<>(), firms = new ArrayList<>();
            double pob = 0;
            for (Map<String, Object> c : calls) {
                if ("firm".equals(c.get("type"))) firms.add(c); else if ("doctor".equals(c.get("type"))) doctors.add(c);
                pob += num(c.get("pob"));
            }
            Map<String, Object> row = map("emp_id", e.get("id"), "id", e.get("id"), "empname", e.get("name"), "empcode", e.get("emp_id"),
                    "emp_designation", e.get("designation"), "contactno", e.get("mobile"), "zones", name(s, "zone", e.get("zone_id")),
                    "city", name(s, "city", e.get("city_id")), "location", name(s, "city", e.get("city_id")),
                    "no_of_workorder", String.valueOf(doctors.size()), "no_of_firm_visit", String.valueOf(firms.size()), "POB", String.valueOf(pob),
                    "workorder", visitList(s, doctors), "firm_visit", visitList(s, firms), "date", day.toString(),
                    "first_checkin", calls.isEmpty() ? "00:00:00" : calls.get(0).get("time") + ":00",
                    "last_closed", calls.isEmpty() ? "00:00:00" : calls.get(calls.size() - 1).get("time") + ":00");
            boolean onLeave = false;
            for (Map<String, Object> l : s.where("leave", "status", "Approved")) onLeave |= of(l, List.of(e)) && within(day, date(text(l.get("from_date"))), date(text(l.get("to_date"))));
            if (onLeave) leave.add(row); else if (calls.isEmpty()) notReported.add(row); else reported.add(row);
        }
        return map("status", "true", "reported", GSON.toJson(reported), "non_reported", GSON.toJson(notReported), "leave", GSON.toJson(leave));
    }

    /** Doctors of the employee whose preferred visit day (table client_pref_day) is pref_day. */
    static Object prefDayReport(Request r, BackendStub s) {
        List<Map<String, Object>> emps = emps(s, r.param("emp_id")), rows = new ArrayList<>();
        for (Map<String, Object> p : s.table("client_pref_day")) {
            Map<String, Object> c = s.find("client", "id", p.get("client_id"));
            if (c != null && of(c, emps) && text(p.get("pref_day")).equalsIgnoreCase(text(r.param("pref_day"))))
                rows.add(map("id", c.get("id"), "name", c.get("name"), "city", name(s, "city", c.get("city_id")), "address", p.get("address")));
        }
        return map("status", rows.isEmpty() ? "false" : "true", "numResults", rows.size(), "results", GSON.toJson(rows));
    }

    /** RCPA entries (table rcpa) of the employee between fdate and tdate. */
    static Object rcpaReport(Request r, BackendStub s) {
        LocalDate from = date(r.param("fdate")), to = date(r.param("tdate"));
        if (from == null || to == null) return failed("fdate and tdate are required");
        List<Map<String, Object>> emps = emps(s, r.param("empid")), rows = new ArrayList<>();
        for (Map<String, Object> e : s.table("rcpa"))
            if (of(e, emps) && within(text(e.get("datetime")).split(" ")[0], from, to))
                rows.add(map("id", e.get("id"), "client_name", name(s, "client", e.get("client_id")), "retailer_name", name(s, "firm", e.get("firm_id")),
                        "datetime", e.get("datetime")));
        return results(rows);
    }

    /** The products of one RCPA entry with their stock and competitors (comp_data: a JSON array as text). */
    static Object rcpaDetails(Request r, BackendStub s) {
        Map<String, Object> entry = s.find("rcpa", "id", r.param("Id", "id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (entry != null && entry.get("products") instanceof List)
            for (Object o : (List<?>) entry.get("products")) {
                @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) o;
                rows.add(map("product_id", text(p.get("product_id")), "product_name", name(s, "product", p.get("product_id")), "stock", text(p.get("stock")),
                        "comp_data", GSON.toJson(p.getOrDefault("comp", List.of()))));
            }
        return results(rows);
    }

    static double lineAmount(Map<String, Object> item) {
        return num(item.get("quantity")) * num(item.get("rate")) - num(item.get("discount"));
    }

    /** Primary-sales bills (table primary_sale) of a firm and month, or of any firm with firm_id null. */
    static List<Map<String, Object>> bills(BackendStub s, Object firmId, String month, String year) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : s.table("primary_sale"))
            if ((firmId == null || same(b.get("firm_id"), firmId)) && num(b.get("month")) == num(month) && num(b.get("year")) == num(year)) out.add(b);
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> items(Map<String, Object> bill) {
        return bill.get("items") instanceof List ? (List<Map<String, Object>>) bill.get("items") : List.of();
    }

    /** Firms with a primary-sales total in the month (bills of the employee's area). */
    static Object primarySalesFirms(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : s.table("firm")) {
            double total = 0;
            for (Map<String, Object> b : bills(s, f.get("id"), r.param("month"), r.param("year")))
                if (of(b, emps(s, r.param("empId", "empid")))) for (Map<String, Object> i : items(b)) total += lineAmount(i);
            if (total > 0) rows.add(map("id", f.get("id"), "firm_name", f.get("name"), "outlet_type", f.get("type"), "is_approved", "1",
                    "primay_total", String.format("%.2f", total)));
        }
        return map("status", "true", "numResults", rows.size(), "results", GSON.toJson(rows));
    }

    /** One firm's bills of the month: ps (the bill) and ps_details (its item lines, as JSON text). */
    static Object primarySalesBills(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : bills(s, r.param("firm_id"), r.param("month"), r.param("year"))) {
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Map<String, Object> i : items(b)) {
                double amount = lineAmount(i), mrp = num(s.find("product", "id", i.get("product_id")) == null ? 0 : s.find("product", "id", i.get("product_id")).get("mrp"));
                lines.add(map("product_name", name(s, "product", i.get("product_id")), "bill_no", b.get("bill_no"), "date", b.get("bill_date"),
                        "batch", i.get("batch"), "quantity", text(i.get("quantity")), "free_quantity", text(i.get("free_quantity")), "rate", text(i.get("rate")),
                        "scheme", text(i.get("scheme")), "discount", text(i.get("discount")), "amount", String.format("%.2f", amount),
                        "gst", text(i.get("gst")), "tax_amount", String.format("%.2f", amount * num(i.get("gst")) / 100), "mrp", String.valueOf(mrp),
                        "mrp_amt", String.format("%.2f", mrp * num(i.get("quantity")))));
            }
            rows.add(map("ps", GSON.toJson(map("id", b.get("id"), "bill_no", b.get("bill_no"), "bill_date", b.get("bill_date"))), "ps_details", GSON.toJson(lines)));
        }
        return map("status", rows.isEmpty() ? 400 : 200, "results", GSON.toJson(rows));
    }

    /** The employee's calls of a date with where they were made, of one type (Doctor/Firm/Hospital) or All. */
    static Object visitTrack(Request r, BackendStub s) {
        LocalDate day = date(r.param("date"));
        if (day == null) return failed("date is required");
        String type = text(r.param("type")).toLowerCase();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : calls(s, emps(s, r.param("emp_id")), day, day, type.equals("all") ? null : type)) {
            String t = text(c.get("type"));
            Map<String, Object> place = s.find(t.equals("doctor") ? "client" : t, "id", c.get("client_id"));
            rows.add(map("type", Character.toUpperCase(t.charAt(0)) + t.substring(1), "clientname", clientName(s, c),
                    "address", place == null ? "" : name(s, "city", place.get("city_id")),
                    "mr_latlon_from", c.get("latitude") + "," + c.get("longitude"), "time", c.get("time")));
        }
        return results(rows);
    }

    /** The first and last day of the period a KPI request names: its month, quarter (of the calendar year) or year. */
    static LocalDate[] period(Request r) {
        int year = (int) num(r.param("year"));
        String frequency = text(r.param("frequency"));
        YearMonth first = frequency.startsWith("quarter") ? YearMonth.of(year, 3 * (int) num(r.param("quarter")) - 2)
                : frequency.startsWith("year") ? YearMonth.of(year, 1) : YearMonth.of(year, (int) num(r.param("month")));
        YearMonth last = frequency.startsWith("quarter") ? first.plusMonths(2) : frequency.startsWith("year") ? first.plusMonths(11) : first;
        return new LocalDate[]{first.atDay(1), last.atEndOfMonth()};
    }

    /** Targets (rows of a table with emp_id, year, month, kpi/product_id, target) summed over the period. */
    static double target(BackendStub s, String table, String keyField, Object key, List<Map<String, Object>> emps, LocalDate[] period) {
        double sum = 0;
        for (Map<String, Object> t : s.table(table)) {
            LocalDate day = LocalDate.of((int) num(t.get("year")), (int) num(t.get("month")), 1);
            if (of(t, emps) && same(t.get(keyField), key) && within(day.toString(), period[0], period[1])) sum += num(t.get("target"));
        }
        return sum;
    }

    static Map<String, Object> kpiRow(double target, double achieved) {
        return map("target", String.format("%.0f", target), "target_achived", String.format("%.0f", achieved),
                "achived_percent", target == 0 ? "0" : String.format("%.1f", achieved * 100 / target),
                "balance", String.format("%.0f", Math.max(0, target - achieved)));
    }

    /** The employee (with the team when is_cumulative=1): per KPI of table kpi_target, its target and what the calls achieved. */
    static List<Map<String, Object>> kpiEmps(BackendStub s, Request r) {
        List<Map<String, Object>> emps = emps(s, r.param("empid"));
        if ("1".equals(r.param("is_cumulative")) && !emps.isEmpty())
            for (Map<String, Object> e : s.table("employee")) if (same(e.get("reports_to"), emps.get(0).get("id"))) emps.add(e);
        return emps;
    }

    static Object kpi(Request r, BackendStub s) {
        List<Map<String, Object>> emps = kpiEmps(s, r);
        LocalDate[] period = period(r);
        List<Map<String, Object>> calls = calls(s, emps, period[0], period[1], null);
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String kpi : new String[]{"Doctor calls", "Firm calls", "Hospital calls", "POB"}) {
            double achieved = 0;
            for (Map<String, Object> c : calls)
                achieved += kpi.equals("POB") ? num(c.get("pob")) : kpi.toLowerCase().startsWith(text(c.get("type"))) ? 1 : 0;
            double target = target(s, "kpi_target", "kpi", kpi, emps, period);
            if (target > 0 || achieved > 0) reply.put(kpi, kpiRow(target, achieved));
        }
        return reply;
    }

    /** One product's target (table product_target) against the quantity billed (primary_sale) in the period. */
    static Object productWiseTarget(Request r, BackendStub s) {
        List<Map<String, Object>> emps = kpiEmps(s, r);
        LocalDate[] period = period(r);
        double achieved = 0;
        for (Map<String, Object> b : s.table("primary_sale"))
            if (of(b, emps) && within(text(b.get("bill_date")), period[0], period[1]))
                for (Map<String, Object> i : items(b)) if (same(i.get("product_id"), r.param("drug_id"))) achieved += num(i.get("quantity"));
        double target = target(s, "product_target", "product_id", r.param("drug_id"), emps, period);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (target > 0 || achieved > 0) reply.put(name(s, "product", r.param("drug_id")), kpiRow(target, achieved));
        return reply;
    }

    /** Doctor calls of the employee between the dates whose objective is objective_id (table call_objective); a call is a closed visit (status 50). */
    static Object visitsByObjective(Request r, BackendStub s) {
        LocalDate from = date(r.param("from_date")), to = date(r.param("to_date"));
        Map<String, Object> objective = s.find("call_objective", "id", r.param("objective_id"));
        if (from == null || to == null || objective == null) return results(List.of());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : calls(s, emps(s, r.param("emp_id")), from, to, "doctor"))
            if (same(c.get("objective"), objective.get("title")))
                rows.add(map("id", c.get("id"), "client_id", c.get("client_id"), "clientname", clientName(s, c), "start_date", c.get("date"),
                        "pref_start_time", c.get("time"), "pref_end_time", c.get("time"), "status", "50", "objective_name", objective.get("title"),
                        "objective_remark", text(c.get("remark")), "back_date", "", "is_back_date", 0));
        return results(rows);
    }

    /** Firms of one outlet type (outlet_id, 0 = all but the company's own) with the employee's visits in the month and the days of them. */
    static Object firmCoverage(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        if (m == null) return failed("month and year are required");
        Map<String, Object> type = s.find("outlet_type", "id", r.param("outlet_id"));
        List<Map<String, Object>> calls = calls(s, emps(s, r.param("emp_id")), m.atDay(1), m.atEndOfMonth(), "firm"), rows = new ArrayList<>();
        for (Map<String, Object> f : s.table("firm")) {
            if (type == null ? "Company".equals(f.get("type")) : !same(f.get("type"), type.get("firm_type"))) continue;
            List<String> days = new ArrayList<>();
            for (Map<String, Object> c : calls) if (same(c.get("client_id"), f.get("id"))) days.add(text(c.get("date")).substring(8));
            rows.add(map("firm_id", f.get("id"), "firm_name", f.get("name"), "city", name(s, "city", f.get("city_id")),
                    "total_visits", days.size(), "days", String.join(",", days)));
        }
        List<Map<String, Object>> types = new ArrayList<>();   // each with the level and is_business the screen reads (a stockist does business)
        for (Map<String, Object> t : s.table("outlet_type"))
            if (!"Company".equals(t.get("firm_type"))) types.add(map("id", t.get("id"), "name", t.get("name"), "level", t.get("id"), "is_business", "Stockist".equals(t.get("firm_type")) ? "1" : "0"));
        return map("status", "true", "num_outlet_type", types.size(), "results_outlet_type", types, "numResults", rows.size(), "results", rows);
    }

    /**
     * Each planned doctor (table doctor_planning) against the POB of the employee's calls on it in the month, or
     * (doctors false) each planned firm (sales_planning) against its primary-sales bills.
     */
    static Object planningAchievement(Request r, BackendStub s, boolean doctors) {
        YearMonth m = month(r, "year");
        if (m == null) return failed("month and year are required");
        List<Map<String, Object>> emps = emps(s, r.param("emp_id")), rows = new ArrayList<>();
        List<Map<String, Object>> calls = calls(s, emps, m.atDay(1), m.atEndOfMonth(), doctors ? "doctor" : "firm");
        double planTotal = 0, achievedTotal = 0;
        for (Map<String, Object> p : s.table(doctors ? "doctor_planning" : "sales_planning")) {
            if (!of(p, emps) || num(p.get("year")) != m.getYear() || num(p.get("month")) != m.getMonthValue()) continue;
            Object id = p.get(doctors ? "client_id" : "firm_id");
            double achieved = 0;
            if (doctors) {
                for (Map<String, Object> c : calls) if (same(c.get("client_id"), id)) achieved += num(c.get("pob"));
            } else {
                for (Map<String, Object> b : bills(s, id, String.valueOf(m.getMonthValue()), String.valueOf(m.getYear())))
                    for (Map<String, Object> i : items(b)) achieved += lineAmount(i);
            }
            Map<String, Object> place = s.find(doctors ? "client" : "firm", "id", id);
            planTotal += num(p.get("amount"));
            achievedTotal += achieved;
            rows.add(map("doc_id", (int) num(id), "doc_name", place == null ? "" : place.get("name"),
                    "city", place == null ? "" : name(s, "city", place.get("city_id")), "plan_amount", num(p.get("amount")),
                    "pob_amount", achieved, "is_planning", "1".equals(text(p.get("is_draft"))) ? 0 : 1));
        }
        return map("status", "true", "numResults", rows.size(), "plan_total", planTotal, "pob_total", achievedTotal, "results", rows);
    }

    // ------------------------------------------------------------ area-wise sales (stockist -> retailers -> products)

    static boolean sameMonth(Map<String, Object> row, Object month, Object year) {
        return num(row.get("month")) == num(month) && num(row.get("year")) == num(year);
    }

    /** Approved stockists (firms of type Stockist) with the employee's product value of the month (table aws_stockist). */
    static Object awsStockists(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : s.where("firm", "type", "Stockist")) {
            if (same(f.get("is_approved"), "0")) continue;
            Map<String, Object> value = null;
            for (Map<String, Object> v : s.where("aws_stockist", "melvero_id", f.get("id")))
                if (same(v.get("emp_id"), r.param("emp_id")) && sameMonth(v, r.param("month"), r.param("year"))) value = v;
            rows.add(map("id", value == null ? 0 : (int) num(value.get("id")), "name", f.get("name"), "firm_id", (int) num(f.get("id")),
                    "city", name(s, "city", f.get("city_id")), "product_value", value == null ? 0 : num(value.get("product_value")),
                    "is_submited", value == null ? 0 : (int) num(value.get("is_submited")), "is_employee_submit", 0));
        }
        return map("status", "true", "results", rows);
    }

    /** data = [{id?, melvero_id, month, year, product_value, is_submited, emp_id, datetime}]: each merged into aws_stockist by id. */
    static Object awsSubmitProductValue(Request r, BackendStub s) {
        com.google.gson.JsonArray data;
        try { data = com.google.gson.JsonParser.parseString(text(r.param("data"))).getAsJsonArray(); } catch (RuntimeException e) { return failed("data must be a JSON array"); }
        Object id = null;
        for (com.google.gson.JsonElement e : data) {
            Map<String, Object> row = GSON.fromJson(e, new com.google.gson.reflect.TypeToken<LinkedHashMap<String, Object>>() { }.getType());
            if (row.get("id") != null) row.put("id", text((long) num(row.get("id"))));
            Map<String, Object> old = row.get("id") == null ? null : s.find("aws_stockist", "id", row.get("id"));
            if (old == null && row.get("product_value") == null) return failed("unknown id " + row.get("id"));
            id = (old == null ? s.insert("aws_stockist", row) : s.upsert("aws_stockist", "id", row)).get("id");
        }
        return map("status", "true", "id", (long) num(id));
    }

    /** Retailers of a stockist (table stockist_retailer) with their area-wise sales of the month; product_value = their total. */
    static Object awsRetailers(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> link : s.where("stockist_retailer", "stockist_id", r.param("melvero_id"))) {
            Map<String, Object> f = s.find("firm", "id", link.get("retailer_id")), sale = null;
            if (f == null) continue;
            for (Map<String, Object> a : s.where("aws_retailer", "retailer_id", f.get("id")))
                if (same(a.get("melvero_id"), r.param("melvero_id")) && sameMonth(a, r.param("month"), r.param("year"))) sale = a;
            double value = sale == null ? 0 : num(sale.get("total_value"));
            total += value;
            rows.add(map("id", sale == null ? 0 : (int) num(sale.get("id")), "name", f.get("name"), "firm_id", (int) num(f.get("id")),
                    "city", name(s, "city", f.get("city_id")), "product_value", value,
                    "is_submited", sale == null ? 0 : 1, "is_employee_submit", sale == null ? 0 : (int) num(sale.get("is_employee_submit"))));
        }
        return map("status", "true", "product_value", total, "results", rows);
    }

    /** The products of the employee's division with what aws_id (one retailer's month) holds for each. */
    static Object awsProducts(Request r, BackendStub s) {
        List<Map<String, Object>> me = emps(s, r.param("emp_id"));
        Map<String, Object> sale = s.find("aws_retailer", "id", r.param("aws_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : s.table("product")) {
            if (!me.isEmpty() && !same(p.get("division_id"), me.get(0).get("division_id"))) continue;
            Map<String, Object> line = null;
            if (sale != null) for (Map<String, Object> i : items(sale)) if (same(i.get("product_id"), p.get("id"))) line = i;
            rows.add(map("product_id", (int) num(p.get("id")), "product_name", p.get("name"), "qty", line == null ? 0 : (int) num(line.get("qty")),
                    "free_qty", line == null ? 0 : (int) num(line.get("free_qty")), "amount", line == null ? 0 : num(line.get("amount"))));
        }
        return map("status", "true", "is_employee_submit", sale == null ? 0 : (int) num(sale.get("is_employee_submit")),
                "is_draft", sale == null ? 0 : (int) num(sale.get("is_draft")), "total_value", sale == null ? 0 : num(sale.get("total_value")), "results", rows);
    }

    /** One retailer's month: the products (data) and total, stored in aws_retailer (id 0 = a new one). */
    static Object awsSubmit(Request r, BackendStub s) {
        if (r.param("retailer_id") == null || r.param("melvero_id") == null) return failed("retailer_id and melvero_id are required");
        List<Object> items;
        try { items = GSON.fromJson(text(r.param("data")), new com.google.gson.reflect.TypeToken<List<Object>>() { }.getType()); } catch (RuntimeException e) { return failed("data must be a JSON array"); }
        Map<String, Object> row = map("emp_id", r.param("emp_id"), "melvero_id", r.param("melvero_id"), "retailer_id", r.param("retailer_id"),
                "month", r.param("month"), "year", r.param("year"), "total_value", r.param("total_value"), "hq", r.param("hq"),
                "is_employee_submit", r.param("is_employee_submit"), "is_draft", r.param("is_draft"), "items", items, "datetime", now());
        Map<String, Object> old = s.find("aws_retailer", "id", r.param("id"));
        if (old != null) old.putAll(row); else s.insert("aws_retailer", row);
        return map("status", "true", "msg", "success");
    }

    // ------------------------------------------------------------ business entry and planning

    /** The month's state of one employee's entries in a table (kept in business_status): draft, submitted, approved, unlock reason. */
    static Map<String, Object> status(BackendStub s, String table, Object emp, Object year, Object month) {
        for (Map<String, Object> st : s.where("business_status", "kind", table))
            if (same(st.get("emp_id"), emp) && sameMonth(st, month, year)) return st;
        return s.insert("business_status", map("kind", table, "emp_id", emp, "year", year, "month", month,
                "is_draft", 0, "is_emp_submit", -1, "is_suh_approved", 0, "unlock_reason", ""));
    }

    /**
     * The employee's doctors (or, for firms, the stockists of the division) with the amount each has in the table for
     * the month: results [{client_id | melvero_id, name | firm_name, city, speciality | type, amount, emp_id, empname}].
     */
    static Object fetchBusiness(Request r, BackendStub s, String table, boolean firms) {
        String emp = r.param("emp_id"), year = r.param("year"), month = r.param("month");
        List<Map<String, Object>> me = emps(s, emp), rows = new ArrayList<>();
        if (me.isEmpty() || num(month) < 1) return failed("emp_id, year and month are required");
        List<Map<String, Object>> places = firms ? s.where("firm", "type", "Stockist") : new ArrayList<>();
        if (!firms) for (Map<String, Object> c : s.table("client")) if (of(c, me)) places.add(c);
        for (Map<String, Object> p : places) {
            Object amount = "", closing = "";
            for (Map<String, Object> b : s.where(table, firms ? "firm_id" : "client_id", p.get("id")))
                if (of(b, me) && sameMonth(b, month, year)) {
                    amount = text(b.get("amount"));
                    closing = text(b.get("closing_amount"));
                }
            Map<String, Object> row = map("amount", amount, "closing_amount", closing, "emp_id", me.get(0).get("id"), "empname", me.get(0).get("name"),
                    "city", name(s, "city", p.get("city_id")));
            if (firms) row.putAll(map("melvero_id", p.get("id"), "firm_name", p.get("name"), "type", p.get("type"), "division_id", me.get(0).get("division_id")));
            else row.putAll(map("client_id", p.get("id"), "name", p.get("name"), "speciality", p.get("speciality")));
            rows.add(row);
        }
        Map<String, Object> st = status(s, table, me.get(0).get("id"), year, month);
        return map("status", "true", "results", rows, "is_suh_approved", st.get("is_suh_approved"), "is_emp_submit", st.get("is_emp_submit"),
                "is_draft", st.get("is_draft"), "unlock_reason", st.get("unlock_reason"));
    }

    /** data = [{client_id, amount, closing_amount?, is_draft?, emp_id?}]: each amount stored for the month; is_draft 0 submits the month. */
    static Object submitBusiness(Request r, BackendStub s, String table, String idField) {
        String year = r.param("year"), month = r.param("month");
        List<Map<String, Object>> me = emps(s, r.param("emp_id"));
        if (me.isEmpty() || num(month) < 1) return map("status", "false", "msg", "emp_id, year and month are required");
        List<Map<String, Object>> data;
        try {
            data = GSON.fromJson(text(r.param("data")), new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
        } catch (RuntimeException e) {
            return map("status", "false", "msg", "data must be a JSON array");
        }
        Object emp = me.get(0).get("id");
        Map<String, Object> st = status(s, table, emp, year, month);
        if (num(st.get("is_emp_submit")) == 1) return map("status", "false", "msg", "Already submitted for this month");
        String draft = text(r.param("is_draft")).isEmpty() ? "0" : r.param("is_draft");
        for (Map<String, Object> d : data) {
            Object id = d.get("client_id");
            Map<String, Object> old = null;
            for (Map<String, Object> b : s.where(table, idField, id)) if (same(b.get("emp_id"), emp) && sameMonth(b, month, year)) old = b;
            Map<String, Object> row = map("emp_id", emp, idField, text(id), "year", year, "month", month, "amount", text(d.get("amount")),
                    "is_draft", draft, "division_id", r.param("division_id"), "closing_amount", text(d.get("closing_amount")));
            if (old != null) old.putAll(row); else s.insert(table, row);
        }
        st.put("is_draft", (int) num(draft));
        st.put("is_emp_submit", "1".equals(draft) ? 0 : 1);
        return map("status", "true", "msg", "success");
    }

    /** The employee's doctors of one category (category_id, 0 = all; table client_category) with their visits in the month. */
    static Object doctorCoverage(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        if (m == null) return failed("month and year are required");
        List<Map<String, Object>> emps = emps(s, r.param("emp_id")), rows = new ArrayList<>();
        Map<String, Object> category = s.find("client_category", "category_id", r.param("category_id"));
        List<Map<String, Object>> calls = calls(s, emps, m.atDay(1), m.atEndOfMonth(), "doctor");
        for (Map<String, Object> c : s.table("client")) {
            if (!of(c, emps) || (category != null && !same(c.get("category"), category.get("category_name")))) continue;
            List<String> days = new ArrayList<>();
            for (Map<String, Object> call : calls) if (same(call.get("client_id"), c.get("id"))) days.add(text(call.get("date")).substring(8));
            rows.add(map("client_id", (int) num(c.get("id")), "clientname", c.get("name"), "city", name(s, "city", c.get("city_id")),
                    "total_visits", days.size(), "days", String.join(",", days)));
        }
        List<Map<String, Object>> categories = s.table("client_category");
        return map("status", "true", "num_category", categories.size(), "results_category", categories, "results", rows);
    }

    // ------------------------------------------------------------ hospital sales

    static final String[] HOSPITAL_SEGMENTS = {"sales_without", "endo_staplers", "energy_device", "cardiac", "sutures", "meshes",
            "others_sutures_portfolio", "monthly_potential", "project_category"};

    /** The hospitals of the employee's zone, each with its sales of the month (table hospital_sales) when entered. */
    static Object hospitalSalesList(Request r, BackendStub s) {
        List<Map<String, Object>> me = emps(s, r.param("empid"));
        if (me.isEmpty()) return map("num", 0, "results", List.of());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : s.where("hospital", "zone_id", me.get(0).get("zone_id"))) {
            Map<String, Object> sale = null;
            for (Map<String, Object> x : s.where("hospital_sales", "hospital_id", h.get("id")))
                if (of(x, me) && sameMonth(x, r.param("month"), r.param("year"))) sale = x;
            Map<String, Object> row = map("id", h.get("id"), "hospital_id", h.get("id"), "name", h.get("name"), "city", name(s, "city", h.get("city_id")),
                    "state", "", "incharge_type", h.get("type"), "emp_assigned", me.get(0).get("name"), "address", name(s, "city", h.get("city_id")),
                    "emp_id", me.get(0).get("id"), "month", r.param("month"), "year", r.param("year"), "approx_business", "0",
                    "hospital_sales_amount", sale == null ? "0" : text(sale.get("amount")), "hospital_sales_id", sale == null ? "0" : text(sale.get("id")),
                    "is_submitted", sale == null ? "0" : "1", "datetime_created", sale == null ? "" : sale.get("datetime_created"));
            for (String k : HOSPITAL_SEGMENTS) row.put(k, sale == null ? "" : text(sale.get(k)));
            rows.add(row);
        }
        return map("num", rows.size(), "results", rows);
    }

    /** data = [{hospital_id, emp_id, month, year, the segments, amount, is_submitted, id?}]: stored in hospital_sales; the saved rows come back as JSON text. */
    static Object submitHospitalSales(Request r, BackendStub s) {
        List<Map<String, Object>> data;
        try {
            data = GSON.fromJson(text(r.param("data")), new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
        } catch (RuntimeException e) {
            return map("status", "false", "msg", "data must be a JSON array", "msg_fr", "data invalide", "id", "", "hospital_sales", "");
        }
        Map<String, Object> saved = null;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : data) {
            if (d.get("hospital_id") == null) return map("status", "false", "msg", "hospital_id is required", "msg_fr", "hospital_id requis", "id", "", "hospital_sales", "");
            Map<String, Object> row = new LinkedHashMap<>();
            d.forEach((k, v) -> row.put(k, v instanceof Number && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue())
                    ? String.valueOf(((Number) v).longValue()) : text(v)));
            row.put("datetime_created", now());
            Map<String, Object> old = row.get("id") == null ? null : s.find("hospital_sales", "id", row.get("id"));
            if (old != null) { old.putAll(row); saved = old; } else saved = s.insert("hospital_sales", row);
            rows.add(saved);
        }
        if (saved == null) return map("status", "false", "msg", "data is empty", "msg_fr", "data vide", "id", "", "hospital_sales", "");
        return map("status", "true", "msg", "Sales saved", "msg_fr", "Ventes enregistrées", "id", text(saved.get("id")), "hospital_sales", GSON.toJson(rows));
    }

    // ------------------------------------------------------------ yearly sales target

    /** target, primary (billed, table primary_sale) and secondary (retailer sales, aws_retailer) quantities of one product in one month. */
    static double[] monthFigures(BackendStub s, List<Map<String, Object>> emps, Object productId, YearMonth m) {
        double target = 0, primary = 0, secondary = 0;
        for (Map<String, Object> t : s.where("product_target", "product_id", productId))
            if (of(t, emps) && sameMonth(t, m.getMonthValue(), m.getYear())) target += num(t.get("target"));
        for (Map<String, Object> b : bills(s, null, String.valueOf(m.getMonthValue()), String.valueOf(m.getYear())))
            if (of(b, emps)) for (Map<String, Object> i : items(b)) if (same(i.get("product_id"), productId)) primary += num(i.get("quantity"));
        for (Map<String, Object> a : s.table("aws_retailer"))
            if (of(a, emps) && sameMonth(a, m.getMonthValue(), m.getYear()))
                for (Map<String, Object> i : items(a)) if (num(i.get("product_id")) == num(productId)) secondary += num(i.get("qty"));
        return new double[]{target, primary, secondary};
    }

    static Map<String, Object> targetCell(double target, double primary, double secondary, double pts) {
        String f = "%.0f";
        return map("secondary_target", String.format(f, target), "secondary_achieved", String.format(f, secondary),
                "primary_target", String.format(f, target), "primary_achieved", String.format(f, primary),
                "target_total", String.format(f, target), "achieved_total", String.format(f, primary + secondary),
                "secondary_value_target", String.format("%.2f", target * pts), "secondary_value_achieved", String.format("%.2f", secondary * pts),
                "primary_value_target", String.format("%.2f", target * pts), "primary_value_achieved", String.format("%.2f", primary * pts),
                "total_value_target", String.format("%.2f", target * pts), "total_value_achieved", String.format("%.2f", (primary + secondary) * pts));
    }

    /** Per product of the division: the quarter's three months (financial year from April) and their total, and the totals of all products. */
    static Object yearlySalesTarget(Request r, BackendStub s) {
        int year, quarter;
        try {
            year = Integer.parseInt(text(r.param("financial_year")).split("-")[0]);
            quarter = Integer.parseInt(r.param("quarter"));
        } catch (RuntimeException e) {
            return map("numRows", 0, "msg", "financial_year and quarter are required");
        }
        List<Map<String, Object>> emps = emps(s, r.param("emp_id"));
        YearMonth first = YearMonth.of(year, 4).plusMonths(3L * (quarter - 1));
        List<Map<String, Object>> drugs = new ArrayList<>();
        double[] all = new double[4];
        for (Map<String, Object> p : s.where("product", "division_id", r.param("division_id"))) {
            double pts = num(p.get("pts"));
            Map<String, Object> months = new LinkedHashMap<>();
            double[] sum = new double[3];
            for (int k = 0; k < 3; k++) {
                YearMonth m = first.plusMonths(k);
                double[] f = monthFigures(s, emps, p.get("id"), m);
                for (int j = 0; j < 3; j++) sum[j] += f[j];
                months.put(m.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH) + "_" + m.getYear(), targetCell(f[0], f[1], f[2], pts));
            }
            months.put("total", targetCell(sum[0], sum[1], sum[2], pts));
            all[0] += sum[0]; all[1] += sum[1]; all[2] += sum[2]; all[3] += sum[0] * pts;
            drugs.add(map("id", (int) num(p.get("id")), "drug_name", p.get("name"), "secondary_pts", pts, "primary_pts", pts, "month_array", months));
        }
        Map<String, Object> total = targetCell(all[0], all[1], all[2], 0);
        double primaryValue = 0, secondaryValue = 0;
        for (Map<String, Object> d : drugs) {
            @SuppressWarnings("unchecked") Map<String, Object> t = (Map<String, Object>) ((Map<String, Object>) d.get("month_array")).get("total");
            primaryValue += num(t.get("primary_value_achieved"));
            secondaryValue += num(t.get("secondary_value_achieved"));
        }
        total.putAll(map("secondary_value_target", String.format("%.2f", all[3]), "secondary_value_achieved", String.format("%.2f", secondaryValue),
                "primary_value_target", String.format("%.2f", all[3]), "primary_value_achieved", String.format("%.2f", primaryValue),
                "total_value_target", String.format("%.2f", all[3]), "total_value_achieved", String.format("%.2f", primaryValue + secondaryValue)));
        return map("numRows", drugs.size(), "data", map("drug_array", drugs, "total_array", total));
    }

    // ------------------------------------------------------------ monthly team reports (F7)

    /** The employee and those who report to them. */
    static List<Map<String, Object>> team(BackendStub s, String empId) {
        List<Map<String, Object>> team = emps(s, empId);
        if (!team.isEmpty())
            for (Map<String, Object> e : s.table("employee")) if (same(e.get("reports_to"), team.get(0).get("id"))) team.add(e);
        return team;
    }

    /** Per employee of the team: the month's POB target (kpi_target "POB"), the POB of the calls, the balance and the percent. */
    static Object targetAchievement(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        if (m == null) return map("numResults", 0, "msg", "month and year are required");
        LocalDate[] period = {m.atDay(1), m.atEndOfMonth()};
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : team(s, r.param("empid"))) {
            double target = target(s, "kpi_target", "kpi", "POB", List.of(e), period), pob = 0;
            for (Map<String, Object> c : calls(s, List.of(e), period[0], period[1], null)) pob += num(c.get("pob"));
            rows.add(map("empname", e.get("name"), "target", String.format("%.0f", target), "pob_achieved", String.format("%.0f", pob),
                    "balance", String.format("%.0f", Math.max(0, target - pob)), "percent_achieved", target == 0 ? "0" : String.format("%.1f", pob * 100 / target)));
        }
        return map("numResults", rows.size(), "result", rows);
    }

    /** The employee's doctors (client.emp_id), or the firms or hospitals of the cities of the employee's zone. */
    static List<Map<String, Object>> assigned(BackendStub s, Map<String, Object> emp, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.table(type.equals("doctor") ? "client" : type)) {
            Map<String, Object> city = s.find("city", "id", c.get("city_id"));
            if (type.equals("doctor") ? of(c, List.of(emp)) : city != null && same(city.get("zone_id"), emp.get("zone_id"))) out.add(c);
        }
        return out;
    }

    /** Of the assigned doctors/firms/hospitals, those with a call among the calls (visited true) or without one. */
    static List<Map<String, Object>> visited(List<Map<String, Object>> assigned, List<Map<String, Object>> calls, boolean visited) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : assigned) {
            boolean called = false;
            for (Map<String, Object> c : calls) called |= same(c.get("client_id"), a.get("id"));
            if (called == visited) out.add(a);
        }
        return out;
    }

    static List<Map<String, Object>> ofType(List<Map<String, Object>> calls, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : calls) if (type.equals(c.get("type"))) out.add(c);
        return out;
    }

    /** The month of one employee in figures: visited / missed, calls, calls per working day, orders and POB per kind, tour plan status. */
    static Object monthlyCallDetails(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        List<Map<String, Object>> me = emps(s, r.param("empid"));
        if (m == null || me.isEmpty()) return map("numResults", 0);
        List<Map<String, Object>> calls = calls(s, me, m.atDay(1), m.atEndOfMonth(), null);
        java.util.Set<Object> days = new java.util.HashSet<>();
        for (Map<String, Object> c : calls) days.add(c.get("date"));
        Map<String, Object> res = new LinkedHashMap<>();
        double total = 0;
        for (String[] k : new String[][]{{"doctor", "doc", "dr"}, {"firm", "firm", "firm"}, {"hospital", "hospital", "hospital"}}) {
            List<Map<String, Object>> assigned = assigned(s, me.get(0), k[0]), mine = ofType(calls, k[0]);
            double pob = 0;
            int orders = 0;
            for (Map<String, Object> c : mine) { pob += num(c.get("pob")); orders += num(c.get("pob")) > 0 ? 1 : 0; }
            total += pob;
            res.put("total_" + k[1] + "_visited", visited(assigned, mine, true).size());
            res.put("total_missed_" + k[1], visited(assigned, mine, false).size());
            res.put("total_all_" + k[1] + "_visited", assigned.size());
            res.put("total_" + k[1] + "_call", mine.size());
            res.put(k[1] + "_call_avg", days.isEmpty() ? 0 : mine.size() / days.size());
            res.put(k[1] + "_pob", String.format("%.0f", pob));
            res.put("no_of_orders_" + k[2], orders);
        }
        res.put("total_pob", String.format("%.0f", total));
        int planned = 0, approved = 0;
        for (Map<String, Object> t : s.table("tourplan"))
            if (of(t, me) && text(t.get("visit_date")).startsWith(m.toString())) { planned++; approved += "1".equals(text(t.get("is_approved"))) ? 1 : 0; }
        res.put("tp_status", planned == 0 ? "Not submitted" : approved == planned ? "Approved" : "Pending");
        return map("numResults", 1, "results", res);
    }

    static List<String> names(BackendStub s, List<Map<String, Object>> rows, boolean calls) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> row : rows) out.add(calls ? text(row.get("date")) + " " + clientName(s, row) : text(row.get("name")));
        return out;
    }

    /** The employee's doctors and firms without a call in the month, each with its last call before. */
    static Object missedCalls(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        List<Map<String, Object>> me = emps(s, r.param("empid"));
        if (m == null || me.isEmpty()) return map("status", false, "msg", "empid, month and year are required");
        List<Map<String, Object>> calls = calls(s, me, m.atDay(1), m.atEndOfMonth(), null), before = calls(s, me, LocalDate.of(2000, 1, 1), m.atDay(1).minusDays(1), null);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String type : new String[]{"doctor", "firm"})
            for (Map<String, Object> a : visited(assigned(s, me.get(0), type), ofType(calls, type), false)) {
                String last = "Never";
                for (Map<String, Object> c : ofType(before, type)) if (same(c.get("client_id"), a.get("id"))) last = text(c.get("date"));
                rows.add(map("name", a.get("name"), "type", type.equals("doctor") ? "Doctor" : "Firm", "city", name(s, "city", a.get("city_id")), "last_visit", last));
            }
        return map("status", !rows.isEmpty(), "data", rows);
    }

    /** The month's calls and missed calls of doctors and firms, hospital calls and POB, one {label: value} a row, with the names behind each. */
    static Object cycleSummary(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        List<Map<String, Object>> me = emps(s, r.param("empid"));
        if (m == null || me.isEmpty()) return map("status", false, "msg", "empid, month and year are required");
        List<Map<String, Object>> calls = calls(s, me, m.atDay(1), m.atEndOfMonth(), null);
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> details = new LinkedHashMap<>();
        double pob = 0;
        for (Map<String, Object> c : calls) pob += num(c.get("pob"));
        for (String[] k : new String[][]{{"doctor", "Doctor Calls", "Dr Missed Calls"}, {"firm", "Firm Calls", "Firm Missed Calls"}}) {
            List<Map<String, Object>> mine = ofType(calls, k[0]), missed = visited(assigned(s, me.get(0), k[0]), mine, false);
            data.add(map(k[1], mine.size()));
            details.put(k[1], names(s, mine, true));
            data.add(map(k[2], missed.size()));
            details.put(k[2], names(s, missed, false));
        }
        data.add(map("Hospital Calls", ofType(calls, "hospital").size()));
        data.add(map("POB", String.format("%.0f", pob)));
        return map("status", true, "data", data, "details", details);
    }

    /** The payments (table amount_collection) the employee entered in the month, with the amount collected (CR less DR). */
    static Object paymentCollection(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        List<Map<String, Object>> me = emps(s, r.param("empid"));
        if (m == null || me.isEmpty()) return map("status", false, "msg", "empid, month and year are required");
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> p : s.table("amount_collection")) {
            if (!of(p, me) || !text(p.get("datetime")).startsWith(m.toString())) continue;
            boolean doctor = "1".equals(text(p.get("is_doctor")));
            total += ("DR".equals(p.get("amount_type")) ? -1 : 1) * num(p.get("amount"));
            rows.add(map("client_name", name(s, doctor ? "client" : "firm", p.get("firm_id")), "date", text(p.get("datetime")).substring(0, 10),
                    "amount", text(p.get("amount")), "amount_type", p.get("amount_type"), "remark", text(p.get("remark"))));
        }
        return map("status", !rows.isEmpty(), "data", rows, "total", String.format("Total collected: %.2f", total));
    }

    /** The gifts (table gift_distribution) the employee gave to doctors in the month. */
    static Object giftDistribution(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        List<Map<String, Object>> me = emps(s, r.param("empid"));
        if (m == null || me.isEmpty()) return map("status", false, "msg", "empid, month and year are required");
        List<Map<String, Object>> rows = new ArrayList<>();
        int qty = 0;
        for (Map<String, Object> g : s.table("gift_distribution"))
            if (of(g, me) && text(g.get("date")).startsWith(m.toString())) {
                qty += (int) num(g.get("qty"));
                rows.add(map("gift_name", g.get("gift_name"), "client_name", name(s, "client", g.get("client_id")), "qty", text(g.get("qty")), "date", g.get("date")));
            }
        return map("status", !rows.isEmpty(), "data", rows, "total", "Gifts given: " + qty);
    }

    /** Hospital calls of the employee between fromdate and todate (yyyy-MM-dd); reported calls are closed visits (status 50). */
    static Object hospitalVisits(Request r, BackendStub s) {
        LocalDate from = date(r.param("fromdate")), to = date(r.param("todate"));
        if (from == null || to == null) return map("status", false, "msg", "fromdate and todate are required", "data", List.of());
        List<Map<String, Object>> rows = new ArrayList<>();
        if (List.of("", "0", "50").contains(text(r.param("status"))))
            for (Map<String, Object> c : calls(s, emps(s, r.param("empid")), from, to, "hospital")) {
                Map<String, Object> h = s.find("hospital", "id", c.get("client_id"));
                rows.add(map("hospital_name", clientName(s, c), "visit_date", c.get("date"), "visit_time", c.get("time"),
                        "city", h == null ? "" : name(s, "city", h.get("city_id")), "objective", text(c.get("objective"))));
            }
        return map("status", true, "data", rows);
    }

    /** Firm visits (table firm_visit) of the employees (comma list) between fromdate and todate, of one status (0 = all). */
    static Object firmVisits(Request r, BackendStub s, String empIds, String key) {
        LocalDate from = date(r.param("fromdate")), to = date(r.param("todate"));
        if (from == null || to == null) return map("status", false, "msg", "fromdate and todate are required", key, List.of());
        List<Map<String, Object>> me = emps(s, empIds), rows = new ArrayList<>();
        String status = text(r.param("status"));
        for (Map<String, Object> v : s.table("firm_visit")) {
            boolean mine = false;
            for (Map<String, Object> e : me) mine |= same(v.get("empids"), e.get("emp_id")) || same(v.get("empids"), e.get("id"));
            if (!mine || !within(v.get("start_date"), from, to) || !(status.isEmpty() || status.equals("0") || same(v.get("status"), status))) continue;
            Map<String, Object> f = s.find("firm", "id", v.get("client_id"));
            Map<String, Object> row = new LinkedHashMap<>(map("pref_start_time", "", "pref_end_time", "", "other_notes", "", "promoted_drugs", "",
                    "mr_latlon_from", "", "outlet_type_id", "", "customercode", "", "institutioncode", ""));
            v.forEach((k, val) -> row.put(k, text(val)));
            row.putAll(map("type", f == null ? "" : text(f.get("type")), "firm_name", f == null ? "" : text(f.get("name")),
                    "city", f == null ? "" : name(s, "city", f.get("city_id")), "contact_number", f == null ? "" : text(f.get("contact_number")),
                    "contact_person", f == null ? "" : text(f.get("contact_person")), "firm_address", f == null ? "" : name(s, "city", f.get("city_id")),
                    "firm_latitude", f == null ? 0 : num(f.get("latitude")), "firm_longitude", f == null ? 0 : num(f.get("longitude"))));
            rows.add(row);
        }
        return map("status", true, key, rows);
    }

    /** The month's secondary sales of a stockist: the orders (table secondary_order) of the employee at the stockist and its retailers. */
    static Object stockistSecondarySales(Request r, BackendStub s) {
        YearMonth m = month(r, "year");
        List<Map<String, Object>> me = emps(s, r.param("empid"));
        if (m == null || me.isEmpty()) return map("status", "FALSE", "msg", "empid, month and year are required");
        List<Object> outlets = new ArrayList<>(List.of(text(r.param("stockistid"))));
        for (Map<String, Object> link : s.where("stockist_retailer", "stockist_id", r.param("stockistid"))) outlets.add(text(link.get("retailer_id")));
        List<List<Object>> rows = new ArrayList<>();
        rows.add(List.of("Date", "Outlet", "Product", "Quantity", "Rate", "Amount"));
        for (Map<String, Object> o : s.table("secondary_order")) {
            Object outlet = o.get("outlet_id") != null ? o.get("outlet_id") : o.get("firm_id");
            boolean mine = false;
            for (Map<String, Object> e : me) mine |= same(o.get("mr_id"), e.get("emp_id")) || same(o.get("mr_id"), e.get("id"));
            if (!mine || !outlets.contains(text(outlet)) || !text(o.get("date")).startsWith(m.toString())) continue;
            @SuppressWarnings("unchecked") List<Map<String, Object>> lines = o.get("lines") instanceof List ? (List<Map<String, Object>>) o.get("lines") : List.of();
            for (Map<String, Object> l : lines)
                rows.add(List.of(text(o.get("date")).substring(0, 10), name(s, "firm", outlet), name(s, "product", l.get("drug_id")), text(l.get("qty")), text(l.get("price")),
                        String.format("%.2f", num(l.get("qty")) * num(l.get("price")))));
        }
        Map<String, Object> reply = excelPath("MonthlySecondarySales_" + r.param("stockistid") + "_" + m, rows);
        reply.put("status", Boolean.TRUE.equals(reply.get("status")) ? "TRUE" : "FALSE");
        return reply;
    }

    /** The employee's Form 12 of a financial year (financial_year "2026-2027", April to March): who they are and their salary slips of that year. */
    static Object formTwelve(Request r, BackendStub s) {
        List<Map<String, Object>> me = emps(s, r.param("empid"));
        int start;
        try { start = Integer.parseInt(text(r.param("financial_year")).split("-")[0]); } catch (RuntimeException e) { start = 0; }
        if (me.isEmpty() || start == 0) return map("status", false, "msg", "empid and financial_year are required");
        Map<String, Object> e = me.get(0);
        List<List<Object>> rows = new ArrayList<>();
        rows.add(List.of("Field", "Value"));
        rows.add(List.of("Employee", text(e.get("name"))));
        rows.add(List.of("Employee code", text(e.get("emp_id"))));
        rows.add(List.of("Designation", text(e.get("designation"))));
        rows.add(List.of("Financial year", start + "-" + (start + 1)));
        for (Map<String, Object> slip : s.table("salary_slip")) {
            YearMonth month = YearMonth.of((int) num(slip.get("year")), Math.max(1, (int) num(slip.get("month"))));
            if (of(slip, me) && !month.isBefore(YearMonth.of(start, 4)) && !month.isAfter(YearMonth.of(start + 1, 3)))
                rows.add(List.of("Salary slip " + month, text(slip.get("file_name"))));
        }
        return excelPath("Form12_" + e.get("emp_id") + "_" + start + "-" + (start + 1), rows);
    }
}
