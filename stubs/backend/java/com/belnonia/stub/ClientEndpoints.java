// Stand-in for the app's backend (used by tests and the start command): clients and hospitals.
package com.belnonia.stub;

import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.belnonia.stub.BackendStub.*;

final class ClientEndpoints {
    private ClientEndpoints() { }

    static void register(BackendStub s) {
        s.on("mobileapp/fetchDOBAndAnniverseryByEmpId", ClientEndpoints::birthdaysAndAnniversaries);
        // mobileappv2/fetchEmpById: ApprovalEndpoints.team (one reply for every caller)
        s.on("mobileappv2/fetchDoctorInvestmentData", ClientEndpoints::investmentData);
        s.on("sfareport/fetchDoctorInvestmentReport", ClientEndpoints::investmentReport);
        s.on("mobileapp/fetchDoctorWiseTargetForApp", ClientEndpoints::doctorTarget);
        s.on("client/fetchClientRelativeDetails", ClientEndpoints::relatives);
        s.on("client/submitClientRelativeData", ClientEndpoints::submitRelatives);
        s.on("client/deleteClientRelativeData", ClientEndpoints::deleteRelative);
        s.on("client/fetchHospitalStaffDetailByHospitalId", ClientEndpoints::hospitalStaff);
        s.on("client/submitHospitalStaffDetails", ClientEndpoints::submitHospitalStaff);
        s.on("client/fetchClientAdditionalData", (r, st) -> rows(st.table("client_additional_field")));
        s.on("mobileapp/addUpdateReferralData", ClientEndpoints::saveReferral);
        s.on("setting/fetchAllApproxBusinessSlab", (r, st) -> rows(st.table("business_slab")));
        s.on("client/fetchAllClient", ClientEndpoints::zoneClients);
        s.on("client/fetchclientaddressbyzone", ClientEndpoints::zoneAddresses);
        s.on("client/fetchSpecialityByDivision", (r, st) -> rows(inDivisions(st.table("doctor_speciality"), r.param("division"))));
        s.on("client/fetchClientCategory", (r, st) -> rows(st.table("client_category")));
        s.on("client/fetchDoctorType", (r, st) -> rows(st.table("doctor_type")));
        s.on("client/fetchDoctorPriority", (r, st) -> rows(st.table("doctor_priority")));
    }

    static Set<String> list(String csv) { return new HashSet<>(Arrays.asList(text(csv).split("\\s*,\\s*"))); }

    /** The user ids of the employees named by emp_id (their emp_id codes or user ids, comma-separated). */
    static Set<String> userIds(BackendStub s, String empIds) {
        Set<String> wanted = list(empIds), ids = new HashSet<>();
        for (Map<String, Object> e : s.table("employee"))
            if (wanted.contains(text(e.get("emp_id"))) || wanted.contains(text(e.get("id")))) ids.add(text(e.get("id")));
        return ids;
    }

    /** True when the month-day of date (yyyy-MM-dd) falls between from and to, whatever the year. */
    static boolean occursBetween(String date, LocalDate from, LocalDate to) {
        if (date.length() < 10 || date.startsWith("0000")) return false;
        LocalDate d = LocalDate.parse(date.substring(0, 10));
        for (int year = from.getYear(); year <= to.getYear(); year++) {
            LocalDate on;
            try { on = d.withYear(year); } catch (Exception e) { continue; }
            if (!on.isBefore(from) && !on.isAfter(to)) return true;
        }
        return false;
    }

    /** Clients of the given employees whose birthday / anniversary falls in fromdate..todate. */
    static Object birthdaysAndAnniversaries(Request r, BackendStub s) {
        String fromText = r.param("fromdate"), toText = r.param("todate");
        if (r.param("emp_id") == null || fromText == null || toText == null) return failed("emp_id, fromdate and todate are required");
        LocalDate from, to;
        try { from = LocalDate.parse(fromText); to = LocalDate.parse(toText); } catch (Exception e) { return failed("dates must be yyyy-MM-dd"); }
        Set<String> users = userIds(s, r.param("emp_id"));
        List<Map<String, Object>> birthdays = new ArrayList<>(), anniversaries = new ArrayList<>();
        for (Map<String, Object> c : s.table("client")) {
            if (java.util.Collections.disjoint(users, list(text(c.get("emp_id"))))) continue;
            Map<String, Object> emp = s.find("employee", "id", text(c.get("emp_id")).split(",")[0]);
            Map<String, Object> city = s.find("city", "id", c.get("city_id"));
            Map<String, Object> row = map("client_id", c.get("id"), "name", c.get("name"),
                    "city", city == null ? "" : city.get("name"), "employee_assigned", emp == null ? "" : emp.get("name"),
                    "contact_no", text(c.get("mobile")));
            String dob = text(c.get("dob")), anniversary = text(c.get("anniversary"));
            if (occursBetween(dob, from, to)) { Map<String, Object> b = new LinkedHashMap<>(row); b.put("birthdate", dob); birthdays.add(b); }
            if (occursBetween(anniversary, from, to)) { Map<String, Object> a = new LinkedHashMap<>(row); a.put("anniversary", anniversary); anniversaries.add(a); }
        }
        return map("status", "success", "birthdayNum", birthdays.size(), "birthdayArr", birthdays,
                "anniversaryNum", anniversaries.size(), "anniversaryArr", anniversaries);
    }

    /** "2026-4" -> 2026 * 12 + 4, for comparing month keys. */
    static int monthKey(String yearMonth) {
        String[] p = text(yearMonth).split("-");
        return Integer.parseInt(p[0].trim()) * 12 + Integer.parseInt(p[1].trim());
    }

    static int monthKey(Map<String, Object> row) {
        return (int) num(row.get("investment_year")) * 12 + (int) num(row.get("investment_month"));
    }

    /** A doctor's monthly investment rows between from_month_year and to_month_year. */
    static Object investmentData(Request r, BackendStub s) {
        int from, to;
        try { from = monthKey(r.param("from_month_year")); to = monthKey(r.param("to_month_year")); } catch (Exception e) { return failed("from_month_year and to_month_year must be year-month"); }
        Map<String, Object> client = s.find("client", "id", r.param("client_id"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : s.where("doctor_investment", "client_id", r.param("client_id"))) {
            int key = monthKey(row);
            if (key < from || key > to) continue;
            data.add(map("id", row.get("id"), "client_id", row.get("client_id"), "client_name", client == null ? "" : client.get("name"),
                    "investment_month", (int) num(row.get("investment_month")), "investment_year", text(row.get("investment_year")),
                    "investment_amount", text(row.get("investment_amount")), "expected_business", text(row.get("expected_business"))));
        }
        return map("status", "success", "numRows", data.size(), "data", data);
    }

    /** Month by month investment, POB and business of a doctor, with the grand total. */
    static Object investmentReport(Request r, BackendStub s) {
        int from, to;
        try { from = monthKey(r.param("from_month")); to = monthKey(r.param("to_month")); } catch (Exception e) { return failed("from_month and to_month must be year-month"); }
        String[] fields = {"expected_business", "investment", "pob", "business", "remaining_expected_business"};
        Map<String, Object> months = new LinkedHashMap<>();
        double[] total = new double[fields.length];
        List<String> lines = new ArrayList<>(List.of("Doctor investment " + r.param("from_month") + " to " + r.param("to_month"), "Month, Expected Business, Investment, POB, Business, Remaining Expected Business"));
        List<Map<String, Object>> rows = new ArrayList<>(s.where("doctor_investment", "client_id", r.param("doctor_id")));
        rows.sort((a, b) -> Integer.compare(monthKey(a), monthKey(b)));
        for (Map<String, Object> row : rows) {
            int key = monthKey(row);
            if (key < from || key > to) continue;
            double investment = num(row.get("investment_amount")), pob = num(row.get("pob")),
                    business = num(row.get("business")), expected = num(row.get("expected_business"));
            double[] values = {expected, investment, pob, business, Math.max(0, expected - business)};
            int month = (int) num(row.get("investment_month"));
            String name = Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH) + "_" + month + "_" + text(row.get("investment_year"));
            Map<String, Object> m = new LinkedHashMap<>();
            StringBuilder line = new StringBuilder(Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + text(row.get("investment_year")));
            for (int i = 0; i < fields.length; i++) { m.put(fields[i], values[i]); total[i] += values[i]; line.append(", ").append(values[i]); }
            months.put(name, m);
            lines.add(line.toString());
        }
        if (months.isEmpty()) return map("status", "success", "numRows", 0, "data", List.of());
        Map<String, Object> grand = new LinkedHashMap<>();
        StringBuilder line = new StringBuilder("Total");
        for (int i = 0; i < fields.length; i++) { grand.put(fields[i], total[i]); line.append(", ").append(total[i]); }
        lines.add(line.toString());
        String pdf = ReportFiles.publishPdf("doctor_investment_" + r.param("doctor_id") + "_" + r.param("from_month") + "_" + r.param("to_month") + ".pdf", lines);
        return map("status", "success", "numRows", months.size(), "data", List.of(map("month_array", months)),
                "extraData", map("pdf_path", pdf, "grand_total", grand));
    }

    /** A doctor's target for the month, what the doctor's business reached and the balance. */
    static Object doctorTarget(Request r, BackendStub s) {
        String client = r.param("client_id");
        int year = (int) num(r.param("year")), month = (int) num(r.param("month"));
        Map<String, Object> target = null;
        for (Map<String, Object> t : s.where("doctor_target", "client_id", client))
            if ((int) num(t.get("year")) == year && (int) num(t.get("month")) == month) target = t;
        if (target == null) return map("status", "failed", "message", "No target set");
        double achieved = 0;
        for (Map<String, Object> row : s.where("doctor_investment", "client_id", client))
            if (monthKey(row) == year * 12 + month) achieved += num(row.get("business"));
        double goal = num(target.get("target"));
        return map("status", "success", "pob_value", map("target", goal, "target_achived", achieved, "balance", goal - achieved));
    }

    /** A doctor's relatives (without deleted ones) and the relation master list. */
    static Object relatives(Request r, BackendStub s) {
        if (r.param("client_id") == null) return failed("client_id is required");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : s.where("client_relative", "client_id", r.param("client_id")))
            if (!same(row.get("is_deleted"), "1")) rows.add(row);
        return map("status", "true", "client_relative_details_results", rows, "relation_results", s.table("relation"));
    }

    /** data = JSON array of relatives; a row with an id updates that relative, one without is added. */
    static Object submitRelatives(Request r, BackendStub s) {
        String client = r.param("client_id"), data = r.param("data");
        if (client == null || data == null) return map("status", "false", "msg", "client_id and data are required");
        com.google.gson.JsonArray rows;
        try { rows = com.google.gson.JsonParser.parseString(data).getAsJsonArray(); } catch (Exception e) { return map("status", "false", "msg", "data must be a JSON array"); }
        if (rows.size() == 0) return map("status", "false", "msg", "No relative sent");
        for (com.google.gson.JsonElement e : rows) {
            Map<String, Object> row = GSON.fromJson(e, new com.google.gson.reflect.TypeToken<LinkedHashMap<String, Object>>() {}.getType());
            for (Map.Entry<String, Object> f : row.entrySet())
                if (f.getValue() instanceof Number) f.setValue(String.valueOf(((Number) f.getValue()).longValue()));
            if (text(row.get("name")).isEmpty()) return map("status", "false", "msg", "Name is required");
            Map<String, Object> relation = s.find("relation", "id", row.get("relation_id"));
            if (relation == null) return map("status", "false", "msg", "Unknown relation");
            row.put("relation_name", relation.get("relation_name"));
            row.put("client_id", client);
            row.put("emp_id", r.param("emp_id"));
            if (row.get("id") != null && s.find("client_relative", "id", row.get("id")) == null) return map("status", "false", "msg", "No such relative");
            s.upsert("client_relative", "id", row);
        }
        return map("status", "true", "msg", "Family details saved");
    }

    /** Marks the relative deleted; msg "success" is what the app checks. */
    static Object deleteRelative(Request r, BackendStub s) {
        Map<String, Object> row = s.find("client_relative", "id", r.param("id"));
        if (row == null) return map("status", "false", "msg", "No such relative");
        row.put("is_deleted", "1");
        row.put("deleted_by", r.param("useridsession"));
        return map("status", "true", "msg", "success");
    }

    /** A hospital's active staff; status 200 with results, 202 when there are none. */
    static Object hospitalStaff(Request r, BackendStub s) {
        if (s.find("hospital", "id", r.param("id")) == null) return map("status", 404, "msg", "No such hospital");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : s.where("hospital_staff", "hospital_id", r.param("id")))
            if (!same(row.get("is_active"), "0")) rows.add(row);
        return rows.isEmpty() ? map("status", 202, "msg", "No data found") : map("status", 200, "results", rows);
    }

    /** data = JSON array of staff; a row with an id updates that person, one without is added. */
    static Object submitHospitalStaff(Request r, BackendStub s) {
        com.google.gson.JsonArray rows;
        try { rows = com.google.gson.JsonParser.parseString(text(r.param("data"))).getAsJsonArray(); } catch (Exception e) { return map("status", "false", "msg", "data must be a JSON array"); }
        for (com.google.gson.JsonElement e : rows) {
            Map<String, Object> row = GSON.fromJson(e, new com.google.gson.reflect.TypeToken<LinkedHashMap<String, Object>>() {}.getType());
            if (text(row.get("name")).isEmpty()) return map("status", "false", "msg", "Name is required");
            if (s.find("hospital", "id", row.get("hospital_id")) == null) return map("status", "false", "msg", "No such hospital");
            if (!Set.of("DOCTOR", "NURSE", "DEPT").contains(text(row.get("type")))) return map("status", "false", "msg", "Unknown type");
            if (text(row.get("id")).isEmpty()) { row.remove("id"); row.put("is_active", "1"); s.insert("hospital_staff", row); }
            else if (s.find("hospital_staff", "id", row.get("id")) == null) return map("status", "false", "msg", "No such staff member");
            else s.upsert("hospital_staff", "id", row);
        }
        return map("status", "true", "msg", "Staff details saved");
    }

    /** The rows of a settings table as numResults + results (the doctor form's extra fields, business slabs). */
    static Object rows(List<Map<String, Object>> rows) {
        return map("status", "success", "numResults", rows.size(), "results", rows);
    }

    /** data = JSON array of patient referrals; one with an id updates that referral, one without is added. */
    static Object saveReferral(Request r, BackendStub s) {
        com.google.gson.JsonArray rows;
        try { rows = com.google.gson.JsonParser.parseString(text(r.param("data"))).getAsJsonArray(); } catch (Exception e) { return map("status", "false", "msg", "data must be a JSON array"); }
        for (com.google.gson.JsonElement e : rows) {
            Map<String, Object> row = GSON.fromJson(e, new com.google.gson.reflect.TypeToken<LinkedHashMap<String, Object>>() {}.getType());
            if (text(row.get("patient_name")).isEmpty()) return map("status", "false", "msg", "Patient name is required");
            if (text(row.get("id")).isEmpty()) { row.remove("id"); row.put("created_at", now()); s.insert("referral", row); }
            else if (s.find("referral", "id", row.get("id")) == null) return map("status", "false", "msg", "No such referral");
            else s.upsert("referral", "id", row);
        }
        return map("status", "true", "msg", "Referral saved");
    }

    /** The rows whose division_id is one of the comma-separated divisions. */
    static List<Map<String, Object>> inDivisions(List<Map<String, Object>> rows, String divisions) {
        Set<String> wanted = list(divisions);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) if (wanted.contains(text(row.get("division_id")))) out.add(row);
        return out;
    }

    /** The zone's doctors (deleted ones left out) in the fields DataBaseHelper.ClientinsertFast reads, with their beat when beat_flag is 1. */
    static Object zoneClients(Request r, BackendStub s) {
        if (r.param("zone") == null) return failed("zone is required");
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> zone = s.find("zone", "id", r.param("zone"));
        for (Map<String, Object> c : s.table("client")) {
            if (!list(text(c.get("zone_id"))).contains(r.param("zone")) || same(c.get("is_deleted"), "1")) continue;
            Map<String, Object> city = s.find("city", "id", c.get("city_id"));
            Map<String, Object> emp = s.find("employee", "id", text(c.get("emp_id")).split(",")[0]);
            Map<String, Object> division = s.find("division", "id", c.get("division_id") != null ? c.get("division_id") : emp == null ? null : emp.get("division_id"));
            Map<String, Object> row = new LinkedHashMap<>();
            for (String f : new String[]{"hospital_name", "email", "qualification", "ppd", "drug_suggest", "drug_prescribed", "drug_promoted",
                    "type_name", "type_id", "priority_id", "client_no", "approx_buisness", "feedback", "documents", "doctor_code", "registration_no",
                    "marital_status", "approx_visit_frequency", "gender", "pincode", "approved_profile_image", "audit_info", "additional_form_data",
                    "clinic_cities"})
                row.put(f, text(c.get(f)));
            row.putAll(map("id", c.get("id"), "name", c.get("name"), "hospital_id", (long) num(c.get("hospital_id")),
                    "city", city == null ? "" : city.get("name"), "is_active", c.getOrDefault("is_active", "1"), "speciality", text(c.get("speciality")),
                    "birthdate", text(c.get("dob")), "actual_dob", text(c.getOrDefault("actual_dob", c.get("dob"))), "anniversary", text(c.get("anniversary")),
                    "contact_no", text(c.get("mobile")), "zone", zone == null ? "" : zone.get("name"), "zone_ids", c.get("zone_id"),
                    "state", c.get("state") != null ? c.get("state") : zone == null ? "" : zone.get("state"), "category_name", text(c.get("category")),
                    "division_names", division == null ? "" : division.get("name"), "employee_assigned", text(c.get("emp_id")),
                    "priority_name", text(c.get("priority")), "is_deleted", "0"));
            if ("1".equals(r.param("beat_flag"))) row.putAll(map("beat", text(c.get("beat")), "beat_name", text(c.get("beat_name"))));
            rows.add(row);
        }
        return rows(rows);
    }

    /** The addresses of the zone's doctors (table client_address) in the fields the app stores in Client_address. */
    static Object zoneAddresses(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : s.table("client_address")) {
            Map<String, Object> c = s.find("client", "id", a.get("client_id"));
            if (c == null || !list(text(c.get("zone_id"))).contains(text(r.param("zone"))) || same(a.get("is_deleted"), "1")) continue;
            Map<String, Object> city = s.find("city", "id", a.get("city_id") != null ? a.get("city_id") : c.get("city_id"));
            Map<String, Object> row = map("id", a.get("id"), "customerid", a.get("client_id"), "city", city == null ? "" : city.get("name"));
            for (String f : new String[]{"address", "phone1", "phone2", "latitude", "longitude", "contact_person", "pref_time", "pref_day"})
                row.put(f, text(a.get(f)));
            rows.add(row);
        }
        return rows(rows);
    }
}
