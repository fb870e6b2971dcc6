// Stand-in for the app's backend (used by tests and the start command): firms, orders, stock and RCPA.
package com.belnonia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import static com.belnonia.stub.BackendStub.*;

final class FirmOrderEndpoints {
    private FirmOrderEndpoints() { }

    static void register(BackendStub s) {
        s.on("target/fetchvisitstockist", FirmOrderEndpoints::fetchVisits);
        s.on("target/updatevisitstockist", FirmOrderEndpoints::updateVisit);
        s.on("target/createvisitstockist", FirmOrderEndpoints::createVisits);
        s.on("setting/fetchAllActivePromoGiftName", FirmOrderEndpoints::gifts);
        s.on("mobileappv2/fetchAllOutType", FirmOrderEndpoints::outletTypes);
        s.on("melvero/addStockChemist", FirmOrderEndpoints::addFirm);
        s.on("melvero/fetchFirmAdditionalData", FirmOrderEndpoints::firmFormFields);
        s.on("mobileappv2/fetchOutletByIdNew", FirmOrderEndpoints::outletsOfType);
        s.on("drug/fetchDrugMargin", (r, st) -> results(st.table("drug_margin")));
        s.on("melvero/fetchMelveroZoneAndDivisionWise", FirmOrderEndpoints::stockists);
        s.on("melvero/fetchinstitutions", FirmOrderEndpoints::institutions);
        s.on("melvero/fetchAssignedTo", FirmOrderEndpoints::assignableFirms);
        s.on("mobileapp/fetchorderdetailsbyidmobile", FirmOrderEndpoints::orderLines);
        s.on("mobileappv2/fetchStockTallyByFirmId", FirmOrderEndpoints::fetchStockTally);
        s.on("mobileappv2/addStockRetailerwithAttachment", FirmOrderEndpoints::addStockTally);
        s.on("uploads/stock", (r, st) -> st.storedFile("stock_attachment", r.route));
        s.on("uploads/signature", (r, st) -> st.storedFile("order_signature", r.route));
        s.on("uploads/order", (r, st) -> st.storedFile("order_image", r.route));
        s.on("mobileapp/attachmentInStockTally", FirmOrderEndpoints::addStockTally);   // the simplified tally, same form
        s.on("melvero/rpcaEntry", FirmOrderEndpoints::rcpaEntry);
        s.on("mobileappv2/fetchPricebyDivisionAndOutlet", FirmOrderEndpoints::priceList);
        s.on("mobileappv2/fetchSchemeByDrugId", FirmOrderEndpoints::schemesOfProduct);
        s.on("mobileappv2/submitSecondarySalesOrderWithAttachment", FirmOrderEndpoints::submitOrder);
        s.on("mobileappv2/updateSecondarySalesOrderWithAttachment", FirmOrderEndpoints::submitOrder);
        s.on("mobileappv2/fetchPOBbyMonthAndYear", FirmOrderEndpoints::fetchOrders);
        s.on("mobileappv2/updateOrderStatus", FirmOrderEndpoints::updateOrderStatus);
        s.on("mobileapp/fetchOrderForDeliveryBoy", FirmOrderEndpoints::deliveryOrders);
        s.on("mobileapp/changeOrderStatusBydeliveryBoy", FirmOrderEndpoints::deliverOrder);
        s.on("mobileapp/fetchPricebyDivisionAndOutletActualSales", FirmOrderEndpoints::actualSales);
        s.on("mobileapp/submitActualSalesOrder", FirmOrderEndpoints::submitActualSales);
        s.on("mobileappv2/fetchProductScheme", FirmOrderEndpoints::productSchemes);
        s.on("mobileappv2/fetchSchemeFirms", FirmOrderEndpoints::schemeFirms);
        s.on("mobileappv2/assignSchemeToFirms", FirmOrderEndpoints::assignScheme);
        s.on("mobileapp/fetchRetailerByClientId", FirmOrderEndpoints::chemistsOfDoctor);
        s.on("mobileapp/fetchProductCompetitors", FirmOrderEndpoints::productCompetitors);
        s.on("mobileapp/addRCPADetails", FirmOrderEndpoints::addRcpa);
        s.on("mobileapp/fetchRCPADetails", FirmOrderEndpoints::fetchRcpa);
        s.on("mobileapp/fetchAmountCollectionData", FirmOrderEndpoints::payments);
        s.on("mobileapp/addAmountCollectionData", FirmOrderEndpoints::addPayment);
        s.on("data/fetchaddress", FirmOrderEndpoints::addressAt);
    }

    // ---------------------------------------------------------------- firms

    /** Firm types with the server's names ("Melvero" = stockist); firm_type is the type stored on a firm. */
    static Map<String, Object> typeOf(BackendStub s, Map<String, Object> firm) {
        Map<String, Object> type = s.find("outlet_type", "firm_type", firm.get("type"));
        return type != null ? type : map("id", "0", "name", firm.get("type"));
    }

    /** A firm as the app reads it: firm_name, type, outlet_type_id, city, zone, division, the name of the firm it is assigned to and approval (approved unless "0"); unset details are "". */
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
        Map<String, Object> zone = city == null ? null : s.find("zone", "id", city.get("zone_id"));
        row.put("zone_name", zone == null ? "" : zone.get("name"));
        Map<String, Object> division = s.find("division", "id", firm.get("division_id"));
        row.put("division_name", division == null ? "" : division.get("name"));
        Map<String, Object> assigned = s.find("firm", "id", firm.get("assigned_to"));
        row.put("assigned_to_name", assigned == null ? "" : assigned.get("name"));
        for (String k : new String[]{"address", "contact_person", "contact_number", "distributor_id", "assigned_to", "assigned_email", "client_assigned", "beat", "beat_name", "latitude", "longitude",
                "emp_id", "gstin", "dl_no"})
            if (row.get(k) == null) row.put(k, "");
        return row;
    }

    static List<Map<String, Object>> firmsOfType(BackendStub s, Object typeId, String zone) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> firm : s.table("firm")) {
            Map<String, Object> view = firmView(s, firm);
            if ((same(view.get("outlet_type_id"), typeId) || "0".equals(typeId) && !"Company".equals(firm.get("type"))) && (zone == null || zone.isEmpty() || same(view.get("zone_id"), zone))) out.add(view);
        }
        return out;
    }

    static Map<String, Object> results(List<?> rows) {
        return map("status", "true", "numResults", rows.size(), "results", rows);
    }

    static Object outletTypes(Request r, BackendStub s) {
        return results(s.table("outlet_type"));
    }

    /**
     * The approved firms of outlet type "id" (0: every type but the company's own, the screens' "All") in the zone, of the posted city, beat_id, division and
     * emp_id (comma lists of names or ids; empty or 0: any; a firm's employees are those in its emp_id and the one who added it);
     * from_pob and beat_flag only choose fields the app already gets.
     */
    static Object outletsOfType(Request r, BackendStub s) {
        if (r.param("id") == null) return failed("id is required");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> firm : firmsOfType(s, r.param("id"), r.param("zoneid")))
            if (!"0".equals(text(firm.get("is_approved"))) && among(r.param("city"), firm.get("city"), firm.get("city_id")) && among(r.param("beat_id"), firm.get("beat"))
                    && among(r.param("division"), firm.get("division_name"), firm.get("division_id")) && among(r.param("emp_id"), firm.get("emp_id"), firm.get("added_by")))
                rows.add(firm);
        return results(rows);
    }

    /** Whether the posted comma list (empty or "0": any) names one of the values (each a comma list), letter case aside. */
    static boolean among(String posted, Object... values) {
        if (posted == null || posted.isBlank() || posted.trim().equals("0")) return true;
        Set<String> wanted = ClientEndpoints.list(posted.trim().toLowerCase());
        for (Object value : values) for (String each : ClientEndpoints.list(text(value).toLowerCase())) if (!each.isEmpty() && wanted.contains(each)) return true;
        return false;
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
     * The approved stockists of the city (a city name or id) that a new firm of type "id" can be assigned
     * to, as the JSON text "rrem"; a new stockist gets the company's own firms (type "company"), of any city.
     */
    static Object assignableFirms(Request r, BackendStub s) {
        String city = r.param("city");
        Object stockist = s.find("outlet_type", "name", "Melvero").get("id");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (r.param("id") == null) return failed("id is required");
        boolean ofStockist = same(r.param("id"), stockist);
        for (Map<String, Object> firm : firmsOfType(s, ofStockist ? s.find("outlet_type", "name", "company").get("id") : stockist, null))
            if (!"0".equals(text(firm.get("is_approved"))) && (ofStockist || city == null || city.isEmpty() || same(firm.get("city_id"), city) || same(firm.get("city"), city))) rows.add(firm);
        return map("status", "true", "rrem", GSON.toJson(rows));
    }

    /**
     * A new firm (added unapproved, as a request) or the edit of firm "id", from the JSON object
     * "data"; name and type are required.
     */
    static Object addFirm(Request r, BackendStub s) {
        Map<String, Object> data;
        try {
            JsonElement json = JsonParser.parseString(r.param("data") == null ? "" : r.param("data"));
            if (json.isJsonArray() && json.getAsJsonArray().size() == 1) json = json.getAsJsonArray().get(0);   // AddFirm sends [ {the firm} ]
            data = toMap(json);
            data.replaceAll((k, v) -> v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : v);   // ids as the app wrote them
        }
        catch (Exception e) { return map("status", false, "msg", "data must be a JSON object"); }
        Object name = data.get("firm_name"), type = s.find("outlet_type", "id", data.get("outlet_type_id"));
        if (name == null || String.valueOf(name).isBlank() || type == null) return map("status", false, "msg", "Firm name and type are required");
        Map<String, Object> city = s.find("city", "name", data.get("city"));
        Map<String, Object> firm = data.get("id") != null && !"0".equals(String.valueOf(data.get("id"))) ? s.find("firm", "id", data.get("id")) : null;
        boolean added = firm == null;
        if (added) firm = s.insert("firm", map("is_approved", "0", "added_by", data.get("emp_id"), "added_at", now()));
        firm.put("name", name);
        firm.put("type", ((Map<?, ?>) type).get("firm_type"));
        if (data.get("beat") != null) firm.put("beat_name", beatName(s, data.get("beat")));
        for (String k : new String[]{"contact_number", "address", "email_id", "contact_person", "dob", "gstin", "dl_no", "latitude", "longitude", "beat", "assigned_to", "assigned_email", "division_id"})
            if (data.get(k) != null) firm.put(k, data.get(k));
        if (city != null) firm.put("city_id", city.get("id"));
        if (r.param("additional_form_data") != null) firm.put("additional_form_data", r.param("additional_form_data"));
        return map("status", true, "msg", added ? "Firm sent for approval" : "Firm updated");
    }

    /** The name of beat "beat" as the clients and firms of that beat give it (the beat picker's list), "" for none. */
    static String beatName(BackendStub s, Object beat) {
        for (String table : new String[]{"client", "firm"})
            for (Map<String, Object> row : s.where(table, "beat", beat))
                if (!text(row.get("beat_name")).isEmpty()) return text(row.get("beat_name"));
        return "";
    }

    /** The extra form fields set for firms (label, type, is_required, value) as a JSON text, none when unset. */
    static Object firmFormFields(Request r, BackendStub s) {
        List<Map<String, Object>> fields = s.table("firm_form_field");
        return map("status", "true", "numResults", fields.size(), "results", GSON.toJson(fields));
    }

    static Map<String, Object> toMap(JsonElement e) {
        @SuppressWarnings("unchecked")
        Map<String, Object> m = GSON.fromJson(e, Map.class);
        return m;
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
            row.put("contact_person", firm.getOrDefault("contact_person", ""));
            row.put("outlet_type_id", f.get("outlet_type_id"));
            row.put("customercode", f.get("customercode"));
            row.put("institutioncode", f.get("institutioncode"));
            row.put("firm_latitude", num(firm.get("latitude")));   // a firm without coordinates: 0, as the readers parse a number
            row.put("firm_longitude", num(firm.get("longitude")));
            row.put("firm_address", firm.getOrDefault("address", f.get("city")));
            rows.add(row);
        }
        return map("status", "true", "results", rows);
    }

    /** Plans a visit (status 10) of employee empids to each firm in client_id (comma list) on start_date, skipping ones already planned. */
    static Object createVisits(Request r, BackendStub s) {
        String firms = r.param("client_id"), date = r.param("start_date"), emp = r.param("empids");
        if (firms == null || firms.isEmpty() || date == null || emp == null) return map("msg", "failed", "msg1", "Select the firms and the date");
        int added = 0;
        for (String firm : firms.split(",")) {
            boolean planned = false;
            for (Map<String, Object> v : s.where("firm_visit", "client_id", firm)) planned |= same(v.get("start_date"), date) && same(v.get("empids"), emp);
            if (planned || s.find("firm", "id", firm) == null) continue;
            s.insert("firm_visit", map("client_id", firm, "empids", emp, "start_date", date, "status", r.param("status") == null ? "10" : r.param("status"),
                    "is_back_date", r.param("is_back_date") == null ? "0" : r.param("is_back_date"), "back_date", r.param("back_date") == null ? "" : r.param("back_date"),
                    "created_at", now()));
            added++;
        }
        if (added == 0) return map("msg", "failed", "msg1", "These firm visits are already planned for this day");
        return map("msg", "success", "msg1", added + " firm visit(s) added");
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

    /** The active gifts held by employee emp_id; remaining is the quantity less what was given (promo_given rows synced from visits). */
    static Object gifts(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> gift : s.where("promo_gift", "employee_id", r.param("emp_id"))) {
            if (!same(gift.get("is_active"), "1")) continue;
            long given = 0;
            for (Map<String, Object> g : s.where("promo_given", "promo_id", gift.get("id"))) given += (long) num(g.get("quantity"));
            Map<String, Object> row = new LinkedHashMap<>(gift);
            row.put("remaining", text((long) num(gift.get("quantity")) - given));
            rows.add(row);
        }
        return results(rows);
    }

    // ---------------------------------------------------------------- orders

    /** The lines of order "id" with each product's name, for OrderDetailsPage; type is the firm type of the outlet_type_id the order was posted (or synced) with. */
    static Object orderLines(Request r, BackendStub s) {
        Map<String, Object> order = s.find("secondary_order", "id", r.param("id"));
        if (order == null) return map("status", "false", "results", List.of());
        Map<String, Object> type = s.find("outlet_type", "id", order.get("outlet_type_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : (List<?>) order.get("lines")) {
            Map<?, ?> line = (Map<?, ?>) o;
            Map<String, Object> product = s.find("product", "id", line.get("drug_id"));
            rows.add(map("order_id", order.get("id"), "drug_id", line.get("drug_id"), "drug_name", product == null ? "" : product.get("name"),
                    "date", order.get("date"), "qty", line.get("qty"), "price", line.get("price"), "type", type == null ? "" : type.get("firm_type")));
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
     * blank one whose opening stock is last month's closing stock, remain_stock (-1000 = none; closing_stock holds
     * the purchase); is_submitted once
     * the month was sent, file_array its attachments (with their addresses).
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
                    "opening_stock", last == null ? "-1000" : last.get("remain_stock"), "opening_price", last == null ? "-1000" : last.get("remain_price"));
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
            if (same(f.get("month"), month) && same(f.get("year"), year)) files.add(map("id", f.get("id"), "file_path", s.baseUrl() + f.get("file_path")));
        return map("status", "true", "is_submitted", submitted ? "1" : "0", "result", rows, "file_array", files);
    }

    /** Stores the month's rows ("data", a JSON array) for the firm, replacing earlier ones, and keeps the attached files (file parts or "files"). */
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
            s.insert("stock_attachment", map("melvero_id", firm, "month", month, "year", year, "file_path", "uploads/stock/" + s.nextId("stock_attachment") + "/" + f.fileName,
                    "content_type", f.contentType, "bytes", f.bytes));
        String files = r.param("files");   // GetStock's attachments: comma-joined "<ext>_#extention#_<Base64>" items, "0" for none
        if (files != null && !files.equals("0")) for (String item : files.split(",")) {
            int cut = item.indexOf("_#extention#_");
            if (cut < 0) continue;
            String name = "stock." + item.substring(0, cut);
            s.insert("stock_attachment", map("melvero_id", firm, "month", month, "year", year, "file_path", "uploads/stock/" + s.nextId("stock_attachment") + "/" + name,
                    "content_type", Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(name), "application/octet-stream"),
                    "bytes", Base64.getMimeDecoder().decode(item.substring(cut + "_#extention#_".length()))));
        }
        return map("status", "True", "msg", "Stock submitted successfully");
    }

    // ---------------------------------------------------------------- RCPA

    /** The chemists (or, with type, the firms of that type) linked to doctor client_id, in FirmsClient's shape. */
    static Object chemistsOfDoctor(Request r, BackendStub s) {
        String type = r.param("type");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> link : s.where("client_chemist", "client_id", r.param("client_id"))) {
            Map<String, Object> firm = s.find("firm", "id", link.get("firm_id"));
            if (firm == null || (type != null && !type.equalsIgnoreCase(String.valueOf(firm.get("type"))))) continue;
            rows.add(firmView(s, firm));
        }
        if (rows.isEmpty()) return map("status", "false", "numResults", 0, "msg", "No chemist is linked to this doctor");
        return map("status", "true", "numResults", rows.size(), "result", rows);
    }

    /** The division's products (all for 0) with their competitor names; flag 1 = names preset. */
    static Object productCompetitors(Request r, BackendStub s) {
        String division = r.param("division_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> product : s.table("product")) {
            if (division != null && !division.isEmpty() && !division.equals("0") && !same(product.get("division_id"), division)) continue;
            Map<String, Object> known = s.find("product_competitor", "product_id", product.get("id"));
            Map<String, Object> row = map("product_id", Integer.parseInt(String.valueOf(product.get("id"))), "product_name", product.get("name"));
            for (int i = 1; i <= 5; i++) row.put("comp_" + i, known == null ? "" : known.getOrDefault("comp_" + i, ""));
            rows.add(row);
        }
        if (rows.isEmpty()) return map("status", "False", "msg", "No products found for this division");
        return map("status", "True", "flag", s.table("product_competitor").isEmpty() ? 0 : 1, "data", rows);
    }

    /**
     * Keeps one RCPA entry of the employee (submit_by) for the doctor and chemist (retailer_id): the
     * products of rcpa_details with their own stock and competitors, stored as the RCPA report reads them.
     */
    static Object addRcpa(Request r, BackendStub s) {
        String details = r.param("rcpa_details"), date = r.param("submit_date");
        if (details == null || date == null || date.isEmpty()) return map("status", "False", "msg", "Date and RCPA details are required");
        List<Object> products = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(details).getAsJsonArray()) {
                Map<String, Object> p = toMap(e);
                products.add(map("product_id", String.valueOf(p.get("product_id")).replace(".0", ""), "stock", p.get("stock"), "comp", p.get("comp_data")));
            }
        } catch (Exception e) { return map("status", "False", "msg", "rcpa_details must be a JSON array"); }
        s.insert("rcpa", map("emp_id", r.param("submit_by"), "client_id", r.param("client_id"), "firm_id", r.param("retailer_id"),
                "datetime", date + " " + now().substring(11), "products", products, "remark", r.param("remark")));
        return map("status", "True", "msg", "RCPA saved successfully");
    }

    /** The older RCPA flow: a doctor's (clientid) products at a chemist (chemistid), "competitorsdata" a JSON array. */
    static Object rcpaEntry(Request r, BackendStub s) {
        String data = r.param("competitorsdata");
        try { if (data == null || JsonParser.parseString(data).getAsJsonArray().isEmpty()) throw new IllegalStateException(); }
        catch (Exception e) { return map("status", "failed", "msg", "Fill in at least one product"); }
        s.insert("rcpa_entry", map("client_id", r.param("clientid"), "chemist_id", r.param("chemistid"), "emp_id", r.param("empid"),
                "data", data, "datetime", now()));
        return map("status", "success", "msg", "RCPA saved successfully");
    }

    /** Entries for the doctor (client_id, or all without one), each with its chemist's name and the details, products named as drug_name. */
    static Object fetchRcpa(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String client = r.param("client_id");   // none (the dashboard's RCPA list): every entry
        for (Map<String, Object> entry : client == null || client.isEmpty() ? s.table("rcpa") : s.where("rcpa", "client_id", client)) {
            List<Object> products = new ArrayList<>();
            for (Object o : (List<?>) entry.getOrDefault("products", List.of())) {
                Map<?, ?> p = (Map<?, ?>) o;
                Map<String, Object> product = s.find("product", "id", p.get("product_id"));
                products.add(map("product_id", Integer.parseInt(String.valueOf(p.get("product_id"))), "drug_name", product == null ? "" : product.get("name"),
                        "stock", p.get("stock"), "comp_data", GSON.toJson(p.get("comp") == null ? List.of() : p.get("comp"))));   // the app reads it as a JSON text
            }
            Map<String, Object> firm = s.find("firm", "id", entry.get("firm_id"));
            rows.add(map("retailer_name", firm == null ? "" : firm.get("name"), "rcpa_details", GSON.toJson(products), "datetime", entry.get("datetime")));
        }
        return map("status", rows.isEmpty() ? "False" : "True", "data", rows);
    }

    // ---------------------------------------------------------------- schemes

    /** The division's products that have schemes, each with its schemes as scheme_data. */
    static Object productSchemes(Request r, BackendStub s) {
        String division = r.param("division_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> product : s.table("product")) {
            if (division != null && !division.isEmpty() && !same(product.get("division_id"), division)) continue;
            List<Map<String, Object>> schemes = new ArrayList<>();
            for (Map<String, Object> link : s.where("scheme_product", "drug_id", product.get("id"))) {
                Map<String, Object> scheme = s.find("scheme", "id", link.get("scheme_id"));
                if (scheme != null) schemes.add(scheme);
            }
            if (!schemes.isEmpty()) rows.add(map("id", product.get("id"), "name", product.get("name"), "scheme_data", schemes));
        }
        return map("status", "true", "result", rows);
    }

    /** The zone's approved stockists and chemists; has_scheme 1 for those already given scheme_id on product_id. */
    static Object schemeFirms(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String typeName : new String[]{"Melvero", "Chemist"})
            for (Map<String, Object> firm : firmsOfType(s, s.find("outlet_type", "name", typeName).get("id"), r.param("zone"))) {
                if (same(firm.get("is_approved"), "0")) continue;
                boolean has = false;
                for (Map<String, Object> given : s.where("firm_scheme", "firm_id", firm.get("id")))
                    has |= same(given.get("scheme_id"), r.param("scheme_id")) && same(given.get("product_id"), r.param("product_id"));
                firm.put("has_scheme", has ? 1 : 0);
                rows.add(firm);
            }
        return results(rows);
    }

    /** Gives scheme_id on product_id to exactly the firms in firm_ids (comma list). */
    static Object assignScheme(Request r, BackendStub s) {
        String ids = r.param("firm_ids"), scheme = r.param("scheme_id"), product = r.param("product_id");
        if (ids == null || ids.isEmpty() || scheme == null) return map("status", "false", "msg", "Select at least one firm");
        s.table("firm_scheme").removeIf(g -> same(g.get("scheme_id"), scheme) && same(g.get("product_id"), product));
        for (String id : ids.split(",")) s.insert("firm_scheme", map("firm_id", id, "scheme_id", scheme, "product_id", product, "emp_id", r.param("emp_id")));
        return map("status", "true", "msg", "Scheme given to " + ids.split(",").length + " firm(s)");
    }

    // ---------------------------------------------------------------- secondary orders (POB)

    /** The division's products with the outlet's price (PTR for chemists and retailers, PTS for stockists, MRP for doctors). */
    static Object priceList(Request r, BackendStub s) {
        String division = r.param("divisionId"), outlet = r.param("outletId");
        Map<String, Object> firm = "0".equals(r.param("is_doctor")) ? s.find("firm", "id", outlet) : null;
        String price = firm == null ? "mrp" : "Stockist".equals(firm.get("type")) ? "pts" : "ptr";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> product : s.table("product")) {
            if (division != null && !division.isEmpty() && !same(product.get("division_id"), division)) continue;
            rows.add(map("drug_id", product.get("id"), "drug_name", product.get("name"), "drug_code", product.get("code"),
                    "mrp", product.get("mrp"), "finalPrice", product.get(price), "packaging", product.getOrDefault("packaging", ""),
                    "tax_slab", product.getOrDefault("tax_slab", 12), "base_unit_value", product.getOrDefault("base_unit_value", 0), "base_unit", product.getOrDefault("base_unit", "")));
        }
        List<Object> chemists = new ArrayList<>();   // the firms linked to the doctor, as the order summary's pop-up lists them
        for (Map<String, Object> link : s.where("client_chemist", "client_id", outlet)) {
            Map<String, Object> chemist = s.find("firm", "id", link.get("firm_id"));
            if (chemist != null) chemists.add(map("id", chemist.get("id"), "firm_name", chemist.get("name")));
        }
        return map("status", "true", "numResults", rows.size(), "results", rows, "asso_chemist", chemists);
    }

    /** The active schemes of product drug_id valid today. */
    static Object schemesOfProduct(Request r, BackendStub s) {
        String today = now().substring(0, 10);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> link : s.where("scheme_product", "drug_id", r.param("drug_id"))) {
            Map<String, Object> scheme = s.find("scheme", "id", link.get("scheme_id"));
            if (scheme == null || !"1".equals(scheme.get("is_active")) || String.valueOf(scheme.get("start_date")).compareTo(today) > 0
                    || String.valueOf(scheme.get("end_date")).compareTo(today) < 0) continue;
            rows.add(map("scheme_id", scheme.get("id"), "scheme_name", scheme.get("scheme_name"), "scheme_quantity", scheme.get("scheme_quantity"),
                    "no_of_free_items", scheme.get("no_of_free_items")));
        }
        return map("status", "true", "numResults", rows.size(), "results", rows);
    }

    static final String[] ORDER_STATUS = {"Pending", "Dispatched", "Delivered", "Rejected", "Cancelled"};
    static final String[] ORDER_COLOUR = {"#F9A825", "#1565C0", "#2E7D32", "#C62828", "#616161"};

    /** A new order (or, with order_id, the edit of one) from the multipart form: its lines are "data", a JSON array. */
    static Object submitOrder(Request r, BackendStub s) {
        String data = r.param("data");
        if (r.param("outlet_id") == null || data == null) return map("status", "failed", "msg", "Outlet and order lines are required");
        List<Object> lines = new ArrayList<>();
        try { for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) lines.add(GSON.fromJson(e, Map.class)); }
        catch (Exception e) { return map("status", "failed", "msg", "data must be a JSON array"); }
        if (lines.isEmpty()) return map("status", "failed", "msg", "Add at least one product");
        unitPrices(lines);
        Map<String, Object> order = r.param("order_id") != null && !"0".equals(r.param("order_id")) ? s.find("secondary_order", "id", r.param("order_id")) : null;
        if (order == null) order = s.insert("secondary_order", map("date", now(), "status", ORDER_STATUS[0]));
        for (String k : new String[]{"outlet_id", "outlet_type_id", "is_doctor", "mr_id", "remark", "emails", "shipping_address", "customer_code", "institute_code",
                "associated_chemist_id", "associated_chemist_name", "associated_melvero_id", "associated_melvero_name", "app_id"})
            if (r.param(k) != null) order.put(k, r.param(k));
        order.put("lines", lines);
        for (FilePart f : r.files) if (f.field.startsWith("sig_")) signature(s, order.get("id"), f); else picture(s, order.get("id"), f);
        return map("status", "success", "msg", "Order saved successfully", "order_id", order.get("id"));
    }

    /** Keeps an order's signature (file part sig_emp or sig_firm) as uploads/signature/..., replacing the one of that type. */
    static void signature(BackendStub s, Object orderId, FilePart f) {
        String type = f.field.equals("sig_emp") ? "Employee" : "Firm";
        s.table("order_signature").removeIf(g -> same(g.get("order_id"), orderId) && type.equals(g.get("signature_type")));
        s.insert("order_signature", map("order_id", orderId, "signature_type", type, "file_path", "uploads/signature/" + s.nextId("order_signature") + "/" + f.fileName,
                "content_type", Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(f.fileName), f.contentType), "bytes", f.bytes));
    }

    /** Keeps a picture attached to an order (file part files[]) as uploads/order/...; an edit sends only the pictures added, so the earlier ones stay. */
    static void picture(BackendStub s, Object orderId, FilePart f) {
        s.insert("order_image", map("order_id", orderId, "file_path", "uploads/order/" + s.nextId("order_image") + "/" + f.fileName,
                "content_type", Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(f.fileName), f.contentType), "bytes", f.bytes));
    }

    /** The app posts (and syncs) price as the line's total; a stored line holds the unit price (total = qty x price), rounded to two decimals as money. */
    static void unitPrices(List<?> lines) {
        for (Object o : lines) {
            @SuppressWarnings("unchecked") Map<String, Object> line = (Map<String, Object>) o;
            if (num(line.get("qty")) > 0) line.put("price", Math.round(num(line.get("price")) / num(line.get("qty")) * 100) / 100.0);
        }
    }

    /** An order as the order list and summaries read it: outlet name, total, its lines with product names (price: the line's total), its signatures and pictures. */
    static Map<String, Object> orderView(BackendStub s, Map<String, Object> order) {
        boolean doctor = !"0".equals(String.valueOf(order.getOrDefault("is_doctor", "0")));
        Map<String, Object> outlet = s.find(doctor ? "client" : "firm", "id", order.get("outlet_id") != null ? order.get("outlet_id") : order.get("firm_id"));
        Map<String, Object> city = outlet == null ? null : s.find("city", "id", outlet.get("city_id"));
        List<Object> details = new ArrayList<>();
        double total = 0;
        for (Object o : (List<?>) order.getOrDefault("lines", List.of())) {
            @SuppressWarnings("unchecked")
            Map<String, Object> line = new LinkedHashMap<>((Map<String, Object>) o);
            Map<String, Object> product = s.find("product", "id", String.valueOf(line.get("drug_id")).replace(".0", ""));
            double qty = Double.parseDouble(String.valueOf(line.getOrDefault("qty", 0))), price = Double.parseDouble(String.valueOf(line.getOrDefault("price", 0)));
            line.put("drug_name", product == null ? "" : product.get("name"));
            for (String k : new String[]{"rate", "free_qty", "scheme_id", "scheme_discount", "additional_discount", "discount_percent"}) line.putIfAbsent(k, k.equals("rate") ? price : 0);
            Map<String, Object> scheme = s.find("scheme", "id", line.get("scheme_id"));   // the order edit reads the line's scheme quantity
            line.put("scheme_quantity", scheme == null ? "0" : scheme.get("scheme_quantity"));
            line.putIfAbsent("tax_slab", 12);
            line.putIfAbsent("net_qty", (int) qty);
            line.putIfAbsent("base_unit_value", 0);
            line.putIfAbsent("scheme_name", "");
            line.putIfAbsent("pack", product == null ? "" : product.getOrDefault("packaging", ""));
            line.put("qty", (int) qty);
            total += qty * price;
            line.put("price", Math.round(qty * price * 100) / 100.0);   // the line's total, as the order screens read it
            details.add(line);
        }
        int code = java.util.Arrays.asList(ORDER_STATUS).indexOf(String.valueOf(order.get("status")));
        Map<String, Object> row = new LinkedHashMap<>(order);
        row.remove("lines");
        row.put("order_id", order.get("id"));
        row.put("firm_name", outlet == null ? "" : outlet.get("name"));
        row.put("name", row.get("firm_name"));
        row.put("type", outlet == null ? "" : outlet.getOrDefault("type", doctor ? "Doctor" : ""));
        row.put("city", city == null ? "" : city.get("name"));
        Map<String, Object> stockist = s.find("firm", "id", order.get("associated_melvero_id"));   // the stockist the order names, if any
        row.put("associated_melvero_city", stockist == null ? "" : ReportEndpoints.name(s, "city", stockist.get("city_id")));
        row.put("associated_melvero_type", stockist == null ? "" : stockist.get("type"));
        row.put("category", outlet == null ? "" : outlet.getOrDefault("category", ""));
        row.put("outlet_id", order.get("outlet_id") != null ? order.get("outlet_id") : order.get("firm_id"));
        row.putIfAbsent("outlet_type_id", outlet == null || doctor ? 0 : typeOf(s, outlet).get("id"));
        row.put("total", Math.round(total * 100) / 100.0);
        row.put("order_amount", row.get("total"));
        row.put("order_details", details);
        row.put("color_code", ORDER_COLOUR[Math.max(code, 0)]);
        row.put("or_status", order.get("status"));
        row.putIfAbsent("reject_remark", "");
        List<Object> signatures = new ArrayList<>();
        for (Map<String, Object> g : s.where("order_signature", "order_id", order.get("id")))
            signatures.add(map("signature_type", g.get("signature_type"), "file_path", s.baseUrl() + g.get("file_path")));
        row.put("signature_array", signatures);
        List<Object> pictures = new ArrayList<>();
        for (Map<String, Object> p : s.where("order_image", "order_id", order.get("id"))) pictures.add(map("id", p.get("id"), "file_path", s.baseUrl() + p.get("file_path")));
        row.put("image_array", pictures);
        return row;
    }

    /**
     * The employee's orders of the month: of one outlet, or all of them (outlet_id 0, as the
     * reports send it, or -1/-2) of doctors or firms, as is_doctor says; with the statuses a manager can set.
     */
    static Object fetchOrders(Request r, BackendStub s) {
        String outlet = r.param("outlet_id"), month = r.param("month"), year = r.param("year"), isDoctor = r.param("is_doctor");
        if (outlet == null || month == null || year == null) return failed("outlet_id, month and year are required");
        List<Object> statuses = new ArrayList<>();
        for (int i = 0; i < ORDER_STATUS.length; i++) statuses.add(map("name", ORDER_STATUS[i], "code", i));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> order : s.table("secondary_order")) {
            Map<String, Object> view = orderView(s, order);
            if (!String.valueOf(order.get("date")).startsWith(year + "-" + month)) continue;
            if (r.param("emp_id") != null && order.get("mr_id") != null && !same(order.get("mr_id"), r.param("emp_id"))) continue;
            if (isDoctor != null && !same(order.getOrDefault("is_doctor", "0"), isDoctor)) continue;
            if (!outlet.startsWith("-") && !outlet.equals("0") && !same(view.get("outlet_id"), outlet)) continue;
            rows.add(view);
        }
        return map("status", "true", "statusArr", statuses, "numResults", rows.size(), "results", rows);
    }

    /** Sets order_id's status by code; a rejection needs its remark. */
    static Object updateOrderStatus(Request r, BackendStub s) {
        Map<String, Object> order = s.find("secondary_order", "id", r.param("order_id"));
        int code;
        try { code = Integer.parseInt(r.param("status")); } catch (Exception e) { code = -1; }
        if (order == null || code < 0 || code >= ORDER_STATUS.length) return map("success", "false", "msg", "Unknown order or status");
        String remark = r.param("reject_remark");
        if (code == 3 && (remark == null || remark.isBlank())) return map("success", "false", "msg", "Enter the reason for rejecting");
        order.put("status", ORDER_STATUS[code]);
        order.put("reject_remark", remark == null ? "" : remark);
        order.put("status_by", r.param("userid"));
        return map("success", "true", "msg", "Order status changed to " + ORDER_STATUS[code]);
    }

    /** The delivery person's orders, dispatched ones and delivered ones as JSON texts. */
    static Object deliveryOrders(Request r, BackendStub s) {
        List<Object> dispatched = new ArrayList<>(), delivered = new ArrayList<>();
        for (Map<String, Object> order : s.where("secondary_order", "delivery_boy_id", r.param("delivery_boy_id"))) {
            Map<String, Object> view = orderView(s, order);
            view.put("melvero_id", view.get("outlet_id"));
            for (String k : new String[]{"customer_code", "institute_code", "associated_chemist_id", "associated_chemist_name", "app_id",
                    "associated_melvero_id", "remark", "delivery_boy_remark", "mr_id"}) view.putIfAbsent(k, "");
            view.put("is_mobile", "1");
            view.put("is_doctor", order.getOrDefault("is_doctor", "0"));
            view.put("firm_type", view.get("type"));
            view.put("order_details", GSON.toJson(view.get("order_details")));
            if ("Delivered".equals(order.get("status"))) delivered.add(view);
            else if ("Dispatched".equals(order.get("status"))) dispatched.add(view);
        }
        return map("status", "true", "numResult", dispatched.size() + delivered.size(), "dispatchedArr", GSON.toJson(dispatched), "deliveredArr", GSON.toJson(delivered));
    }

    /** The delivery person marks a dispatched order delivered (status 1), with a remark; the reply's status is 200 when done. */
    static Object deliverOrder(Request r, BackendStub s) {
        Map<String, Object> order = s.find("secondary_order", "id", r.param("order_id"));
        if (order == null || !"Dispatched".equals(order.get("status"))) return map("status", 400, "msg", "Only a dispatched order can be delivered");
        if (!"1".equals(r.param("status"))) return map("status", 400, "msg", "Unknown status");
        order.put("status", "Delivered");
        order.put("delivery_boy_remark", r.param("remark") == null ? "" : r.param("remark"));
        order.put("delivered_at", now());
        return map("status", 200, "msg", "Order marked delivered");
    }

    // ---------------------------------------------------------------- a doctor's actual sales

    static Map<String, Object> actualSalesRow(BackendStub s, Request r) {
        for (Map<String, Object> row : s.where("actual_sales", "client_id", r.param("client_id")))
            if (same(row.get("month"), r.param("month")) && same(row.get("year"), r.param("year")) && same(row.get("melvero_id"), r.param("melvero_id"))) return row;
        return null;
    }

    /** The division's products at stockist price with the quantities already entered for the doctor, stockist and month. */
    static Object actualSales(Request r, BackendStub s) {
        Map<String, Object> saved = actualSalesRow(s, r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> product : s.table("product")) {
            if (r.param("division_id") != null && !r.param("division_id").isEmpty() && !same(product.get("division_id"), r.param("division_id"))) continue;
            int qty = 0, free = 0;
            if (saved != null) for (Object o : (List<?>) saved.get("lines")) {
                Map<?, ?> line = (Map<?, ?>) o;
                if (same(String.valueOf(line.get("drug_id")), product.get("id"))) {
                    qty = (int) Double.parseDouble(String.valueOf(line.get("qty")));
                    free = (int) Double.parseDouble(String.valueOf(line.get("free_qty") == null ? 0 : line.get("free_qty")));
                }
            }
            double price = Double.parseDouble(String.valueOf(product.get("pts")));
            rows.add(map("drug_id", product.get("id"), "drug_name", product.get("name"), "drug_code", product.get("code"), "mrp", product.get("mrp"),
                    "finalPrice", price, "packaging", product.getOrDefault("packaging", ""), "tax_slab", product.getOrDefault("tax_slab", 12),
                    "qty", qty, "free_qty", free, "total", Math.round(qty * price * 100) / 100.0));
        }
        return map("status", "true", "numResults", rows.size(), "results", rows);
    }

    /** Keeps the month's sales lines ("data") of the doctor (client_id) through the stockist (melvero_id), replacing earlier ones. */
    static Object submitActualSales(Request r, BackendStub s) {
        if (r.param("client_id") == null || r.param("month") == null || r.param("year") == null || r.param("data") == null)
            return map("status", "failed", "msg", "Doctor, month, year and data are required");
        List<Object> lines = new ArrayList<>();
        try { for (JsonElement e : JsonParser.parseString(r.param("data")).getAsJsonArray()) lines.add(GSON.fromJson(e, Map.class)); }
        catch (Exception e) { return map("status", "failed", "msg", "data must be a JSON array"); }
        Map<String, Object> row = actualSalesRow(s, r);
        if (row == null) row = s.insert("actual_sales", map("client_id", r.param("client_id"), "melvero_id", r.param("melvero_id"),
                "month", r.param("month"), "year", r.param("year")));
        row.put("lines", lines);
        row.put("updated_by", r.param("updated_by"));
        return map("status", "success", "msg", "Sales saved successfully");
    }

    // ---------------------------------------------------------------- payment ledger

    /** The ledger entries of client firm_id (a doctor when is_doctor is 1, else a firm), of month/year unless those are "0". */
    static Object payments(Request r, BackendStub s) {
        String month = r.param("month"), year = r.param("year");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> entry : s.where("amount_collection", "firm_id", r.param("firm_id"))) {
            String day = String.valueOf(entry.get("datetime"));
            if (!same(entry.getOrDefault("is_doctor", "0"), r.param("is_doctor") == null ? "0" : r.param("is_doctor"))) continue;
            if (year != null && !"0".equals(year) && !day.startsWith(year)) continue;
            if (month != null && !"0".equals(month) && !day.startsWith(year + "-" + String.format("%02d", Integer.parseInt(month)))) continue;
            Map<String, Object> row = new LinkedHashMap<>(map("attachments", "[]", "remark", ""));
            row.putAll(entry);
            rows.add(row);
        }
        if (rows.isEmpty()) return map("status", "false", "msg", "No payments yet", "results", rows);
        return map("status", "true", "numResults", rows.size(), "results", rows);
    }

    /** A ledger entry for client firm_id: a positive amount, CR or DR, with its remark and the visit it was taken in. */
    static Object addPayment(Request r, BackendStub s) {
        double amount;
        try { amount = Double.parseDouble(r.param("amount")); } catch (Exception e) { amount = 0; }
        if (r.param("firm_id") == null || amount <= 0) return map("status", "false", "msg", "Client and a positive amount are required");
        if (!List.of("CR", "DR").contains(String.valueOf(r.param("amount_type")))) return map("status", "false", "msg", "amount_type must be CR or DR");
        s.insert("amount_collection", map("firm_id", r.param("firm_id"), "is_doctor", r.param("is_doctor") == null ? "0" : r.param("is_doctor"),
                "emp_id", r.param("emp_id"), "visit_id", r.param("visit_id"), "amount", r.param("amount"), "amount_type", r.param("amount_type"),
                "remark", r.param("remark") == null ? "" : r.param("remark"), "datetime", r.param("datetime") == null ? now() : r.param("datetime")));
        return map("status", "true", "msg", "Payment saved");
    }

    // ---------------------------------------------------------------- reverse geocoding (the app's geocoding base)

    /** The address of the known place (table place) nearest to latitude/longitude, for a point picked on the map. */
    static Object addressAt(Request r, BackendStub s) {
        double lat, lon;
        try { lat = Double.parseDouble(r.param("latitude")); lon = Double.parseDouble(r.param("longitude")); }
        catch (Exception e) { return map("status", false, "msg", "latitude and longitude are required"); }
        Map<String, Object> nearest = null;
        double best = Double.MAX_VALUE;
        for (Map<String, Object> place : s.table("place")) {
            double dLat = Double.parseDouble(String.valueOf(place.get("latitude"))) - lat;
            double dLon = (Double.parseDouble(String.valueOf(place.get("longitude"))) - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) { best = dLat * dLat + dLon * dLon; nearest = place; }
        }
        if (nearest == null) return map("status", false, "msg", "No address found here");
        return map("status", true, "address", nearest.get("address"), "latitude", r.param("latitude"), "longitude", r.param("longitude"));
    }
}
