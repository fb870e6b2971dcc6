// Stand-in for the app's backend (used by tests and the start command): navigation and home —
// announcements, the login PIN, the maintenance commands (server change log, masters the command
// screen reloads, uploaded log and backup files).
package com.belnonia.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belnonia.stub.BackendStub.*;

final class NavEndpoints {
    private NavEndpoints() { }

    static void register(BackendStub s) {
        s.on("mobileappv2/updateAnnouncementStatusByEmpId", NavEndpoints::announcementRead);
        s.on("mobileapp/changeMobileLoginPin", NavEndpoints::changePin);
        s.on("mobileapp/fetchChangeLogForApp", NavEndpoints::serverCommands);
        s.on("workorder/updateChangeLog", NavEndpoints::serverCommandDone);
        s.on("employee/fetchemployeebyzoneandaccompaniedBy", NavEndpoints::zoneEmployees);
        s.on("melvero/fetchdistributors", NavEndpoints::distributors);
        s.on("client/fetchCityByZoneMap", NavEndpoints::zoneCities);
        s.on("setting/fetchStates", NavEndpoints::states);
        s.on("testdashboard/mobilefileupload", NavEndpoints::fileUpload);
        s.on("mobileapp/fetchNotificationByEmpAndDate", NavEndpoints::notifications);
    }

    /** The employee's notifications (emp_id) dated after date ("" for all), oldest first. */
    static Object notifications(Request r, BackendStub s) {
        List<Object> results = new ArrayList<>();
        String since = text(r.param("date"));
        for (Map<String, Object> n : s.where("notification", "emp_id", r.param("emp_id")))
            if (text(n.get("date")).compareTo(since) > 0)
                results.add(map("Message", n.get("Message"), "Visit_id", text(n.get("Visit_id")), "date", n.get("date"), "type", n.get("type")));
        results.sort(java.util.Comparator.comparing(n -> text(((Map<?, ?>) n).get("date"))));
        return map("status", "success", "results", results);
    }

    /** Marks the employee's announcement row read; an unknown row fails. */
    static Object announcementRead(Request r, BackendStub s) {
        for (Map<String, Object> row : s.where("announcement", "id", r.param("row_id")))
            if (same(row.get("emp_id"), r.param("emp_id"))) {
                row.put("is_read", "1");
                row.put("read_at", now());
                return map("status", "success");
            }
        return failed("No such announcement");
    }

    /** Stores a new login PIN in the employee's session; like the app, it takes 5 digits or more. */
    static Object changePin(Request r, BackendStub s) {
        Map<String, Object> emp = s.find("employee", "id", r.param("userid"));
        String pin = r.param("pin");
        if (emp == null) return failed("Unknown user");
        if (pin == null || !pin.matches("\\d{5,}")) return failed("PIN must be at least 5 digits");
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) emp.computeIfAbsent("session", k -> new LinkedHashMap<>());
        session.put("LOGINPIN", pin);
        return map("status", "success");
    }

    /** The commands queued on the server for the user and not yet done. */
    static Object serverCommands(Request r, BackendStub s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : s.where("server_command", "user_id", r.param("user_id")))
            if (!same(row.get("status"), "1")) out.add(row);
        return map("numResults", String.valueOf(out.size()), "results", out);
    }

    /** Marks a server command done once the app ran it. */
    static Object serverCommandDone(Request r, BackendStub s) {
        Map<String, Object> row = s.find("server_command", "id", r.param("id"));
        if (row == null || !same(row.get("user_id"), r.param("user_id"))) return failed("No such command");
        row.put("status", "1");
        row.put("done_at", now());
        return map("status", "success");
    }

    /** Employees of a zone, in the shape the command screen stores. */
    static Object zoneEmployees(Request r, BackendStub s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : s.where("employee", "zone_id", r.param("zone"))) {
            Map<String, Object> division = s.find("division", "id", e.get("division_id"));
            out.add(map("id", e.get("id"), "userid", e.get("id"), "username", e.get("name"),
                    "division_id", e.get("division_id"), "division_name", division == null ? "" : division.get("name"),
                    "additional_division", e.getOrDefault("additional_division", ""), "is_show_accompanied_by", e.getOrDefault("is_show_accompanied_by", 1)));
        }
        return map("numResults", String.valueOf(out.size()), "results", out);
    }

    /** Distributors of a zone and division with the given approval mode. */
    static Object distributors(Request r, BackendStub s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : s.table("distributor"))
            if (List.of(String.valueOf(d.get("zone_ids")).split(",")).contains(r.param("zone"))
                    && List.of(String.valueOf(d.get("division_ids")).split(",")).contains(r.param("division"))
                    && same(d.get("status"), r.param("mode"))) out.add(d);
        return map("numResults", String.valueOf(out.size()), "results", out);
    }

    /** The zone's city names joined by commas, with the zone's details. */
    static Object zoneCities(Request r, BackendStub s) {
        Map<String, Object> zone = s.find("zone", "id", r.param("zoneId"));
        if (zone == null) return failed("Unknown zone");
        List<String> names = new ArrayList<>();
        for (Map<String, Object> c : s.where("city", "zone_id", zone.get("id"))) names.add(String.valueOf(c.get("name")));
        return map("city", String.join(",", names), "zone_id", zone.get("id"), "zone_name", zone.get("name"),
                "state", zone.get("state"), "country", zone.get("country"), "countryid", "1");
    }

    /** The states of a country: those of the zones, which all lie in country 1 (zoneCities' countryid). */
    static Object states(Request r, BackendStub s) {
        List<Object> results = new ArrayList<>();
        if ("1".equals(r.param("country_id")))
            s.table("zone").stream().map(z -> z.get("state")).distinct().forEach(st -> results.add(map("country_id", "1", "state_name", st)));
        return map("numResults", results.size(), "results", results);
    }

    /** Keeps each uploaded file's name and size under the folder the path names. */
    static Object fileUpload(Request r, BackendStub s) {
        if (r.files.isEmpty()) return failed("file is required");
        for (FilePart f : r.files)
            s.insert("uploaded_file", map("folder", String.join("/", r.pathArgs), "file_name", f.fileName,
                    "size", f.bytes.length, "received_at", now()));
        return map("status", "success");
    }
}
