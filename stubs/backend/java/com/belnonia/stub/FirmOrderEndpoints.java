// Stand-in for the app's backend (used by tests and the start command): firms, orders, stock and RCPA (part C).
package com.belnonia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belnonia.stub.BackendStub.*;

final class FirmOrderEndpoints {
    private FirmOrderEndpoints() { }

    static void register(BackendStub s) {
        s.on("target/fetchvisitstockist", FirmOrderEndpoints::fetchVisits);
        s.on("target/updatevisitstockist", FirmOrderEndpoints::updateVisit);
        s.on("mobileappv2/fetchAllOutType", FirmOrderEndpoints::outletTypes);
        s.on("mobileappv2/fetchOutletByIdNew", FirmOrderEndpoints::outletsOfType);
        s.on("melvero/fetchMelveroZoneAndDivisionWise", FirmOrderEndpoints::stockists);
        s.on("melvero/fetchinstitutions", FirmOrderEndpoints::institutions);
        s.on("melvero/fetchAssignedTo", FirmOrderEndpoints::assignableFirms);
        s.on("mobileapp/fetchorderdetailsbyidmobile", FirmOrderEndpoints::orderLines);
        s.on("mobileappv2/fetchStockTallyByFirmId", FirmOrderEndpoints::fetchStockTally);
        s.on("mobileappv2/addStockRetailerwithAttachment", FirmOrderEndpoints::addStockTally);
    }

    // ---------------------------------------------------------------- firms

    /** Firm types with the server's names ("Melvero" = stockist); firm_type is the type stored on a firm. */
    static Map<String, Object> typeOf(BackendStub s, Map<String, Object> firm) {
        Map<String, Object> type = s.find("outlet_type", "firm_type", firm.get("type"));
        return type != null ? type : map("id", "0", "name", firm.get("type"));
    }

    /** A firm as the app reads it: firm_name, type, outlet_type_id, city, zone and approval (approved unless "0"). */
    static Map<String, Object> firmView(BackendStub s, Map<String, Object> firm) {
        Map<String, Object> city = s.find("city", "id", firm.get("city_id"));
        Map<String, Object> row = new LinkedHashMap<>(firm);
        row.put("firm_name", firm.get("name"));
        row.put("outlet_type_id", typeOf(s, firm).get("id"));
        row.put("city", city == null ? "" : city.get("name"));
        row.put("zone_id", city == null ? "" : city.get("zone_id"));
        row.put("is_approved", firm.getOrDefault("is_approved", "1"));
        row.putIfAbsent("email_id", "");
        row.putIfAbsent("customercode", "");
        row.putIfAbsent("institutioncode", "");
        return row;
    }

    static List<Map<String, Object>> firmsOfType(BackendStub s, Object typeId, String zone) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> firm : s.table("firm")) {
            Map<String, Object> view = firmView(s, firm);
            if (same(view.get("outlet_type_id"), typeId) && (zone == null || zone.isEmpty() || same(view.get("zone_id"), zone))) out.add(view);
        }
        return out;
    }

    static Map<String, Object> results(List<?> rows) {
        return map("status", "true", "numResults", rows.size(), "results", rows);
    }

    static Object outletTypes(Request r, BackendStub s) {
        return results(s.table("outlet_type"));
    }

    /** Firms of outlet type "id" in the zone; from_pob and beat_flag only choose fields the app already gets. */
    static Object outletsOfType(Request r, BackendStub s) {
        if (r.param("id") == null) return failed("id is required");
        return results(firmsOfType(s, r.param("id"), r.param("zoneid")));
    }

    /** Stockists ("Melvero" type) of the zone, unapproved ones included (the app skips them). */
    static Object stockists(Request r, BackendStub s) {
        Map<String, Object> type = s.find("outlet_type", "name", "Melvero");
        return results(firmsOfType(s, type.get("id"), r.param("zone")));
    }

    static Object institutions(Request r, BackendStub s) {
        Map<String, Object> type = s.find("outlet_type", "name", "Institution");
        return results(firmsOfType(s, type.get("id"), r.param("zoneid")));
    }

    /**
     * The stockists of the city (a city name or id) that a new firm of type "id" can be assigned
     * to, as the JSON text "rrem"; a new stockist gets none.
     */
    static Object assignableFirms(Request r, BackendStub s) {
        String city = r.param("city");
        Object stockist = s.find("outlet_type", "name", "Melvero").get("id");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (r.param("id") == null) return failed("id is required");
        if (!same(r.param("id"), stockist)) for (Map<String, Object> firm : firmsOfType(s, stockist, null))
            if (city == null || city.isEmpty() || same(firm.get("city_id"), city) || same(firm.get("city"), city)) rows.add(firm);
        return map("status", "true", "rrem", GSON.toJson(rows));
    }

    // ---------------------------------------------------------------- firm visits

    /** Visits of the employees (comma list) in month/year, and on "date" unless it is "0", with their firm's details. */
    static Object fetchVisits(Request r, BackendStub s) {
        String empids = r.param("empids"), month = r.param("month"), year = r.param("year"), date = r.param("date");
        if (empids == null || month == null || year == null) return failed("empids, month and year are required");
        List<String> emps = List.of(empids.split(","));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> visit : s.table("firm_visit")) {
            String day = String.valueOf(visit.get("start_date"));
            if (!emps.contains(String.valueOf(visit.get("empids"))) || !day.startsWith(year + "-" + month)) continue;
            if (date != null && !date.equals("0") && !day.equals(date)) continue;
            Map<String, Object> firm = s.find("firm", "id", visit.get("client_id"));
            if (firm == null) continue;
            Map<String, Object> f = firmView(s, firm);
            Map<String, Object> row = new LinkedHashMap<>();
            for (String k : new String[]{"mr_latlon_from", "pref_start_time", "pref_end_time", "other_notes", "promoted_drugs", "order_details"}) row.put(k, "");
            row.putAll(visit);
            row.put("type", f.get("type"));
            row.put("firm_name", f.get("firm_name"));
            row.put("city", f.get("city"));
            row.put("contact_number", f.get("contact_number"));
            row.put("contact_person", f.getOrDefault("contact_person", ""));
            row.put("outlet_type_id", f.get("outlet_type_id"));
            row.put("customercode", f.get("customercode"));
            row.put("institutioncode", f.get("institutioncode"));
            row.put("firm_latitude", f.getOrDefault("latitude", 0));
            row.put("firm_longitude", f.getOrDefault("longitude", 0));
            row.put("firm_address", f.getOrDefault("address", f.get("city")));
            rows.add(row);
        }
        return map("status", "true", "results", rows);
    }

    /** Check-in (times, location) or close (status 50, remark) of visit "id": the sent columns are stored on it. */
    static Object updateVisit(Request r, BackendStub s) {
        Map<String, Object> visit = s.find("firm_visit", "id", r.param("id"));
        if (visit == null) return failed("visit not found");
        if ("50".equals(r.param("status")) && (r.param("other_notes") == null || r.param("other_notes").isBlank()))
            return failed("a remark is required to close a visit");
        for (Map.Entry<String, String> e : r.params.entrySet())
            if (!List.of("key", "dbname", "userid", "id").contains(e.getKey())) visit.put(e.getKey(), e.getValue());
        visit.put("updated_at", now());
        return map("status", "true", "msg", "50".equals(r.param("status")) ? "Visit closed" : "Checked in");
    }

    // ---------------------------------------------------------------- orders

    /** The lines of order "id" with each product's name, for OrderDetailsPage. */
    static Object orderLines(Request r, BackendStub s) {
        Map<String, Object> order = s.find("secondary_order", "id", r.param("id"));
        if (order == null) return map("status", "false", "results", List.of());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : (List<?>) order.get("lines")) {
            Map<?, ?> line = (Map<?, ?>) o;
            Map<String, Object> product = s.find("product", "id", line.get("drug_id"));
            rows.add(map("order_id", order.get("id"), "drug_id", line.get("drug_id"), "drug_name", product == null ? "" : product.get("name"),
                    "date", order.get("date"), "qty", line.get("qty"), "price", line.get("price"), "type", order.get("type")));
        }
        return map("status", "true", "results", rows);
    }

    // ---------------------------------------------------------------- stock tally

    static String previousMonth(String month, String year, boolean wantYear) {
        int m = Integer.parseInt(month), y = Integer.parseInt(year);
        if (--m == 0) { m = 12; y--; }
        return wantYear ? String.valueOf(y) : String.format("%02d", m);
    }

    static Map<String, Object> tallyRow(BackendStub s, String firm, String month, String year, Object drug) {
        for (Map<String, Object> row : s.where("stock_tally", "melvero_id", firm))
            if (same(row.get("month"), month) && same(row.get("year"), year) && same(row.get("drug_id"), drug)) return row;
        return null;
    }

    /**
     * One row per product of the division (all when 0) for the firm's month: the stored tally, or a
     * blank one whose opening stock is last month's closing stock (-1000 = none); is_submitted once
     * the month was sent, file_array its attachments.
     */
    static Object fetchStockTally(Request r, BackendStub s) {
        String firm = r.param("melvero_id"), month = r.param("month"), year = r.param("year"), division = r.param("division_id");
        if (firm == null || month == null || year == null || month.isEmpty()) return failed("melvero_id, month and year are required");
        List<Map<String, Object>> rows = new ArrayList<>();
        boolean submitted = false;
        for (Map<String, Object> product : s.table("product")) {
            if (division != null && !division.equals("0") && !same(product.get("division_id"), division)) continue;
            Map<String, Object> stored = tallyRow(s, firm, month, year, product.get("id"));
            Map<String, Object> last = tallyRow(s, firm, previousMonth(month, year, false), previousMonth(month, year, true), product.get("id"));
            Map<String, Object> row = map("drug_id", product.get("id"), "product_name", product.get("name"), "mrp", product.get("mrp"),
                    "rate", product.get("ptr"), "base_unit", product.getOrDefault("packaging", ""), "order_id", 0,
                    "opening_stock", last == null ? "-1000" : last.get("closing_stock"), "opening_price", last == null ? "-1000" : last.get("closing_price"));
            for (String k : new String[]{"closing_stock", "closing_price", "remain_stock", "remain_price", "secondary_stock", "secondary_price", "free_stock", "free_price"})
                row.put(k, "-1000");
            if (stored != null) {
                submitted = true;
                for (String k : new ArrayList<>(row.keySet())) if (stored.containsKey(k) && !k.equals("drug_id")) row.put(k, stored.get(k));
                row.put("order_id", stored.get("id"));
            }
            rows.add(row);
        }
        List<Map<String, Object>> files = new ArrayList<>();
        for (Map<String, Object> f : s.where("stock_attachment", "melvero_id", firm))
            if (same(f.get("month"), month) && same(f.get("year"), year)) files.add(map("id", f.get("id"), "file_path", f.get("file_path")));
        return map("status", "true", "is_submitted", submitted ? "1" : "0", "result", rows, "file_array", files);
    }

    /** Stores the month's rows ("data", a JSON array) for the firm, replacing earlier ones, and keeps the uploaded files. */
    static Object addStockTally(Request r, BackendStub s) {
        String firm = r.param("melvero_id"), month = r.param("month"), year = r.param("year"), data = r.param("data");
        if (firm == null || month == null || year == null || data == null) return failed("melvero_id, month, year and data are required");
        JsonElement json;
        try { json = JsonParser.parseString(data); } catch (Exception e) { return failed("data is not valid JSON"); }
        if (!json.isJsonArray() || json.getAsJsonArray().isEmpty()) return map("status", "false", "msg", "No products to save");
        for (JsonElement e : json.getAsJsonArray()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> row = GSON.fromJson(e, Map.class);
            row.put("melvero_id", firm);
            row.put("month", month);
            row.put("year", year);
            row.put("emp_id", r.param("emp_id"));
            Map<String, Object> old = tallyRow(s, firm, month, year, row.get("drug_id"));
            if (old != null) old.putAll(row); else s.insert("stock_tally", row);
        }
        for (FilePart f : r.files)
            s.insert("stock_attachment", map("melvero_id", firm, "month", month, "year", year, "file_path", "uploads/stock/" + f.fileName));
        return map("status", "True", "msg", "Stock submitted successfully");
    }
}
