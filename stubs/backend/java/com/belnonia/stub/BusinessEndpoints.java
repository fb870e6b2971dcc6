// Stand-in for the app's backend (used by tests and the start command): business entry, planning, graphs and referrals.
// Doctor business, planning and hospital sales are answered by ReportEndpoints; this class adds product business
// (table product_business, month states in business_status), firm business (table melvero_business), the manager's
// approve / unlock of a month, the doctor business graph, the doctor list of the
// product business screen and the referral list (table referral, written by ClientEndpoints.saveReferral).
package com.belnonia.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.belnonia.stub.BackendStub.*;
import static com.belnonia.stub.ReportEndpoints.emps;
import static com.belnonia.stub.ReportEndpoints.of;
import static com.belnonia.stub.ReportEndpoints.sameMonth;
import static com.belnonia.stub.ReportEndpoints.status;

final class BusinessEndpoints {
    private BusinessEndpoints() { }

    /** The indications of the division's products (division_id), each with its product's name. */
    static Object indications(Request r, BackendStub s) {
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> i : s.table("product_indication")) {
            Map<String, Object> product = s.find("product", "id", i.get("product_id"));
            if (product != null && same(product.get("division_id"), r.param("division_id")))
                results.add(map("id", i.get("id"), "indication", i.get("indication"), "drug_name", product.get("name"), "product_id", i.get("product_id")));
        }
        return map("results", results);
    }

    static void register(BackendStub s) {
        s.on("mobileapp/fetchReferralData", BusinessEndpoints::referrals);
        s.on("product/fetchProductIndication", BusinessEndpoints::indications);
        s.on("client/clientbyforme", BusinessEndpoints::doctorsOfEmployee);
        s.on("sfachanges/updateproductbusiness", BusinessEndpoints::submitProductBusiness);
        s.on("sfachanges/fetchproductbusinessmultiassigned", BusinessEndpoints::productBusiness);
        s.on("sfachanges/fetchProductBusinessReportDataMobile", BusinessEndpoints::teamProductBusiness);
        s.on("sfachanges/suhsubmitdoctorbusiness", BusinessEndpoints::suhSubmit);
        s.on("sfachanges/updateUnlockApproveProductBusiness", (r, st) -> unlockApprove(r, st, "product_business"));
        s.on("sfachanges/updateUnlockApproveDoctorBusiness", (r, st) -> unlockApprove(r, st, "doctor_business"));
        s.on("sfachanges/updateUnlockApproveMelveroBusiness", (r, st) -> unlockApprove(r, st, "melvero_business"));
        s.on("sfachanges/fetchMelveroBusiness", (r, st) -> ReportEndpoints.fetchBusiness(r, st, "melvero_business", true));
        s.on("sfachanges/submitMelveroBusiness", (r, st) -> ReportEndpoints.submitBusiness(r, st, "melvero_business", "firm_id"));
        s.on("sfachanges/fetchDoctorBusinessGraph", BusinessEndpoints::graph);
    }

    /** The referrals entered by the employee (emp_id by id or emp_id), newest first. */
    static Object referrals(Request r, BackendStub s) {
        List<Map<String, Object>> me = emps(s, r.param("emp_id")), rows = new ArrayList<>();
        if (me.isEmpty()) return map("status", "false", "msg", "Unknown employee");
        for (Map<String, Object> x : s.table("referral")) {
            if (!of(x, me)) continue;
            // Seeded ids are text; kept as numbers like the ones insert gives, so the app's numeric id finds the row again.
            x.put("id", (long) num(x.get("id")));
            rows.add(0, x);
        }
        return map("status", "true", "numResults", rows.size(), "results", rows);
    }

    /** The employee's doctors (client_id 0 = all): numResults, results [{id, name, city}]. */
    static Object doctorsOfEmployee(Request r, BackendStub s) {
        List<Map<String, Object>> me = emps(s, r.param("emp_id")), rows = new ArrayList<>();
        for (Map<String, Object> c : s.table("client")) {
            if (!of(c, me) || (num(r.param("client_id")) != 0 && !same(c.get("id"), r.param("client_id")))) continue;
            rows.add(map("id", c.get("id"), "name", c.get("name"), "city", ReportEndpoints.name(s, "city", c.get("city_id"))));
        }
        return map("status", "true", "numResults", rows.size(), "results", rows);
    }

    /**
     * The sum of the employees' product business of one product in the month: an employee's month total (a row
     * without client_id, from the product tab) stands for his doctor-wise rows of that product.
     */
    static double amount(BackendStub s, List<Map<String, Object>> emps, Object drugId, Object year, Object month) {
        double sum = 0;
        for (Map<String, Object> e : emps) {
            double doctors = 0;
            Double stated = null;
            for (Map<String, Object> b : s.where("product_business", "drug_id", drugId)) {
                if (!of(b, List.of(e)) || !sameMonth(b, month, year)) continue;
                if (text(b.get("client_id")).isEmpty()) stated = num(b.get("amount"));
                else doctors += num(b.get("amount"));
            }
            sum += stated != null ? stated : doctors;
        }
        return sum;
    }

    /** data = [{drug_id, amount}] for one doctor (client_id), or the month's totals without one: stored for the month; is_draft 0 submits that doctor's month, or the employee's month. */
    static Object submitProductBusiness(Request r, BackendStub s) {
        List<Map<String, Object>> me = emps(s, r.param("emp_id"));
        if (me.isEmpty() || num(r.param("month")) < 1) return map("status", "false", "msg", "emp_id, year and month are required");
        List<Map<String, Object>> data;
        try {
            data = GSON.fromJson(text(r.param("data")), new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
        } catch (RuntimeException e) {
            return map("status", "false", "msg", "data must be a JSON array");
        }
        Object emp = me.get(0).get("id"), year = r.param("year"), month = r.param("month");
        String client = text(r.param("client_id"));   // a doctor's submit marks that doctor's month only
        Map<String, Object> st = status(s, client.isEmpty() ? "product_business" : "product_business_doctor_" + client, emp, year, month);
        if (num(st.get("is_emp_submit")) == 1) return map("status", "false", "msg", "Already submitted for this month");
        for (Map<String, Object> d : data) {
            Map<String, Object> old = null;
            for (Map<String, Object> b : s.where("product_business", "drug_id", text(d.get("drug_id"))))
                if (same(b.get("emp_id"), emp) && text(b.get("client_id")).equals(text(r.param("client_id"))) && sameMonth(b, month, year)) old = b;
            Map<String, Object> row = map("emp_id", emp, "client_id", text(r.param("client_id")), "drug_id", text(d.get("drug_id")),
                    "year", year, "month", month, "amount", text(d.get("amount")), "is_draft", r.param("is_draft"));
            if (old != null) old.putAll(row); else s.insert("product_business", row);
        }
        boolean draft = "1".equals(r.param("is_draft"));
        st.put("is_draft", draft ? 1 : 0);
        st.put("is_emp_submit", draft ? 0 : 1);
        return map("status", "true", "msg", "success");
    }

    /** One employee's month, product by product: results [{drug_id, drug_name, amount, emp_id}], is_suh_approved, is_emp_submit. */
    static Object productBusiness(Request r, BackendStub s) {
        List<Map<String, Object>> me = emps(s, r.param("emp_id")), rows = new ArrayList<>();
        if (me.isEmpty() || num(r.param("month")) < 1) return failed("emp_id, year and month are required");
        for (Map<String, Object> p : s.where("product", "division_id", me.get(0).get("division_id")))
            rows.add(map("drug_id", p.get("id"), "drug_name", p.get("name"), "emp_id", r.param("emp_id"),
                    "amount", amount(s, me, p.get("id"), r.param("year"), r.param("month"))));
        Map<String, Object> st = status(s, "product_business", me.get(0).get("id"), r.param("year"), r.param("month"));
        return map("status", "true", "results", rows, "is_suh_approved", st.get("is_suh_approved"), "is_emp_submit", st.get("is_emp_submit"),
                "unlock_reason", st.get("unlock_reason"));
    }

    /** The manager's team (reports_to) summed product by product, with whether the manager has submitted it (is_suh_submit). */
    static Object teamProductBusiness(Request r, BackendStub s) {
        List<Map<String, Object>> me = emps(s, r.param("emp_id")), rows = new ArrayList<>();
        if (me.isEmpty() || num(r.param("month")) < 1) return map("msg", "emp_id, year and month are required");
        List<Map<String, Object>> team = s.where("employee", "reports_to", me.get(0).get("id"));
        if (team.isEmpty()) return map("msg", "No team members");
        Object submitted = status(s, "product_business_team", me.get(0).get("id"), r.param("year"), r.param("month")).get("is_emp_submit");
        for (Map<String, Object> p : s.where("product", "division_id", me.get(0).get("division_id")))
            rows.add(map("drug_id", p.get("id"), "drug_name", p.get("name"), "amount", amount(s, team, p.get("id"), r.param("year"), r.param("month")),
                    "is_suh_submit", num(submitted) == 1 ? 1 : 0));
        return map("msg", "success", "results", rows);
    }

    /** The manager submits the team's cumulative month. */
    static Object suhSubmit(Request r, BackendStub s) {
        List<Map<String, Object>> me = emps(s, r.param("emp_id"));
        if (me.isEmpty() || num(r.param("month")) < 1) return map("msg", "emp_id, year and month are required");
        Map<String, Object> st = status(s, "product_business_team", me.get(0).get("id"), r.param("year"), r.param("month"));
        if (num(st.get("is_emp_submit")) == 1) return map("msg", "Already submitted for this month");
        st.put("is_emp_submit", 1);
        return map("msg", "success");
    }

    /** mode APPROVED approves the employee's submitted month of the kind (table); UNLOCK reopens it with unlock_reason. */
    static Object unlockApprove(Request r, BackendStub s, String kind) {
        List<Map<String, Object>> me = emps(s, r.param("emp_id"));
        if (me.isEmpty() || num(r.param("month")) < 1) return map("msg", "emp_id, year and month are required");
        Map<String, Object> st = status(s, kind, me.get(0).get("id"), r.param("year"), r.param("month"));
        if (num(st.get("is_emp_submit")) != 1) return map("msg", "Business is not submitted for this month");
        if ("APPROVED".equals(r.param("mode"))) st.put("is_suh_approved", 1);
        else if ("UNLOCK".equals(r.param("mode"))) {
            st.put("is_emp_submit", 0);
            st.put("unlock_reason", text(r.param("unlock_reason")));
        } else return map("msg", "mode must be APPROVED or UNLOCK");
        st.put("updated_by", r.param("updated_by"));
        return map("msg", "success");
    }

    /** Twelve rows for the year: month, planned (doctor_planning) and business (doctor_business) of the employee's doctors. */
    static Object graph(Request r, BackendStub s) {
        List<Map<String, Object>> me = emps(s, r.param("emp_id")), rows = new ArrayList<>();
        if (me.isEmpty() || num(r.param("year")) < 1) return failed("emp_id and year are required");
        for (int m = 1; m <= 12; m++) {
            double planned = 0, business = 0;
            for (Map<String, Object> p : s.table("doctor_planning")) if (of(p, me) && sameMonth(p, m, r.param("year"))) planned += num(p.get("amount"));
            for (Map<String, Object> b : s.table("doctor_business")) if (of(b, me) && sameMonth(b, m, r.param("year"))) business += num(b.get("amount"));
            rows.add(map("month", m, "planned", planned, "business", business));
        }
        return map("status", "true", "results", rows);
    }
}
