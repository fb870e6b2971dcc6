// Stand-in for the app's backend (used by tests and the start command): wall, quizzes, files, presentations, support, events, samples and camps.
package com.belnonia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belnonia.stub.BackendStub.*;

final class EngagementEndpoints {
    private EngagementEndpoints() { }

    static void register(BackendStub s) {
        s.on("mobileapp/appTutorialApi", EngagementEndpoints::appTutorials);
        s.on("mobileappv2/fetchSampleAndGiftWithChallan", EngagementEndpoints::challanItems);
        s.on("mobileappv2/acknowledgeSampleAndGiftWithChallan", EngagementEndpoints::acknowledgeChallanItem);
        s.on("question/fetchQuizList", EngagementEndpoints::quizList);
        s.on("question/fetchQuestionByQuizId", EngagementEndpoints::quizQuestions);
        s.on("question/addQuizFeedback", EngagementEndpoints::quizFeedback);
        s.on("reports/getSampleCollectionReportForApp", EngagementEndpoints::sampleCollectionReport);
        s.on("mobileapp/addOpdCamp", EngagementEndpoints::addOpdCamp);
        s.on("drug/fetchDrug", EngagementEndpoints::drugs);
        s.on("mobileapp/fetchSampleBalance", EngagementEndpoints::sampleBalance);
        s.on("mobileapp/fetchCampaign", EngagementEndpoints::campaigns);
        s.on("mobileapp/fetchsampleflowdetails", EngagementEndpoints::sampleRequests);
        s.on("mobileapp/addsampleflowdetails", EngagementEndpoints::addSampleRequests);
        s.on("wall/fetchGroupsData", EngagementEndpoints::wallGroups);
        s.on("Ticket/addTicket", EngagementEndpoints::addTicket);
        s.on("file/fetchFileList", (r, st) -> map("status", true, "data", st.table("shared_file")));
        s.on("uploads/files", EngagementEndpoints::shippedFile);
        s.on("uploads/quiz", EngagementEndpoints::shippedFile);
        s.on("uploads/media", (r, st) -> shippedFile(r.route.replace("/50x50/", "/"), st));   // a slide, or its thumbnail: the same picture
        s.on("setting/getActivityTypeData", (r, st) -> map("numResults", st.table("event_activity_type").size(), "results", st.table("event_activity_type")));
        s.on("setting/fetchEventGenerationForm", EngagementEndpoints::events);
        s.on("setting/submitEventGenerationForm", EngagementEndpoints::saveEvents);
        s.on("Ticket/fetchMyTickets", EngagementEndpoints::myTickets);
        s.on("Ticket/fetchTicketInfo", EngagementEndpoints::ticketInfo);
        s.on("wall/muteNotificationGroup", EngagementEndpoints::wallMute);
        s.on("mobileapp/addUserGroup_app", EngagementEndpoints::wallJoin);
        s.on("wall/fetchGroupMembersData", EngagementEndpoints::wallMembers);
        s.on("wall/fetchGroupPostsData", EngagementEndpoints::wallPosts);
        s.on("wall/getPostLikeData", (r, st) -> wallPeople(st, "wall_post_like", r.param("post_id")));
        s.on("edetails/fetchFolderForImages", (r, st) -> numRes(st.table("media_folder")));
        s.on("edetails/fetchMediaByFolder", (r, st) -> numRes(st.where("media", "folder_id", r.param("folder_id"))));
        s.on("edetails/savePresentation", EngagementEndpoints::savePresentation);
        s.on("edetails/fetchPresentation", EngagementEndpoints::presentations);
        s.on("samplecollection/fetchCenters", (r, st) -> map("results", st.where("sample_collection_center", "zone_id", r.param("zone_id"))));
        s.on("samplecollection/fetchTestTypology", (r, st) -> map("results", st.table("test_typology")));
        s.on("wall/getPostViewsData", (r, st) -> wallPeople(st, "wall_post_view", r.param("post_id")));
    }

    /** A shared or a quiz's file the lists name (uploads/files/..., uploads/quiz/...) or a presentation's media (uploads/media/...): the file shipped at that path beside the seed files. */
    static Object shippedFile(Request r, BackendStub s) {
        return shippedFile(r.route, s);
    }

    static Object shippedFile(String path, BackendStub s) {
        byte[] bytes = s.shipped(path);
        return bytes == null ? new Reply(404, failed("no file " + path)) : new Download(java.net.URLConnection.guessContentTypeFromName(path), bytes);
    }

    /** {num, res} with res the rows as a JSON text, as the presentation screens read it. */
    static Object numRes(List<Map<String, Object>> rows) {
        return map("num", rows.size(), "res", GSON.toJson(rows));
    }

    /**
     * Stores a rep's presentation: its name, description and media (a JSON array of media ids in
     * slide order); a pres_id replaces that presentation. Replies the pres_id, or num 0 with a msg.
     */
    static Object savePresentation(Request r, BackendStub s) {
        String name = text(r.param("name")).trim(), presId = r.param("pres_id");
        JsonArray media = JsonParser.parseString(text(r.param("media")).isEmpty() ? "[]" : r.param("media")).getAsJsonArray();
        if (name.isEmpty() || media.size() == 0) return map("num", 0, "msg", "Name and media are required");
        for (JsonElement id : media) if (s.find("media", "media_id", id.getAsString()) == null) return map("num", 0, "msg", "Unknown media " + id);
        if (presId == null) presId = "C" + s.nextId("presentation");
        else if (s.find("presentation", "pres_id", presId) == null) return map("num", 0, "msg", "Unknown presentation");
        s.upsert("presentation", "pres_id", map("pres_id", presId, "emp_id", r.param("emp_id"), "name", name, "description", text(r.param("desc")),
                "folder_id", r.param("folder_id"), "media", media.toString(), "date_created", now()));
        return map("num", 1, "pres_id", presId, "msg", "Presentation saved");
    }

    /** The company's presentations (no emp_id) and the employee's own (emp_id), each with its slides' media in order. */
    static Object presentations(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : s.table("presentation")) {
            if (!text(p.get("emp_id")).isEmpty() && !same(p.get("emp_id"), r.param("emp_id"))) continue;
            List<Object> slides = new ArrayList<>();
            for (JsonElement id : JsonParser.parseString(text(p.get("media")).isEmpty() ? "[]" : text(p.get("media"))).getAsJsonArray()) {
                Map<String, Object> m = s.find("media", "media_id", id.getAsString());
                if (m != null) slides.add(m);
            }
            rows.add(map("pres_id", p.get("pres_id"), "name", p.get("name"), "description", text(p.get("description")),
                    "product_id", p.get("product_id") == null ? "0" : p.get("product_id"), "slides", slides));
        }
        return numRes(rows);
    }

    /** The tutorial videos; opCode 0 when there are none. */
    static Object appTutorials(Request r, BackendStub s) {
        List<Map<String, Object>> rows = s.table("app_tutorial");
        return map("opCode", rows.isEmpty() ? 0 : 1, "data", rows);
    }

    /** The employee's sample and gift challan rows (emp_id = empid). */
    static Object challanItems(Request r, BackendStub s) {
        List<Map<String, Object>> rows = s.where("sample_gift_challan", "emp_id", r.param("empid"));
        return map("numResults", rows.size(), "results", rows);
    }

    /** Marks one challan row acknowledged; opcode 0 for an unknown or already acknowledged id. */
    static Object acknowledgeChallanItem(Request r, BackendStub s) {
        Map<String, Object> row = s.find("sample_gift_challan", "id", r.param("id"));
        if (row == null || !same(row.get("acknowledge_status"), "0")) return map("opcode", 0, "msg", "Nothing to acknowledge");
        row.put("acknowledge_status", "1");
        row.put("acknowledged_at", now());
        return map("opcode", 1, "msg", "Acknowledged successfully");
    }

    /** Every quiz with the user's saved answers (dataresult) and status (1 = finished). */
    static Object quizList(Request r, BackendStub s) {
        String user = r.param("user_id");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> quiz : s.table("quiz")) {
            Map<String, Object> row = new LinkedHashMap<>(quiz);
            Map<String, Object> saved = null;
            for (Map<String, Object> f : s.where("quiz_feedback", "quiz_id", quiz.get("id"))) if (same(f.get("user_id"), user)) saved = f;
            row.put("dataresult", saved == null ? "[]" : saved.get("dataresult"));
            row.put("status", saved == null ? "0" : String.valueOf(saved.get("status")));
            data.add(row);
        }
        return map("status", true, "data", data);
    }

    /** The quiz's questions, each as {results: question, options: [id, option_text]}. */
    static Object quizQuestions(Request r, BackendStub s) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : s.where("quiz_question", "quiz_id", r.param("quizId")))
            out.add(map("results", q, "options", s.where("quiz_option", "question_id", q.get("id"))));
        return out;
    }

    /** Keeps the user's latest answers and counts for a quiz (status 1 = the last question was answered). */
    static Object quizFeedback(Request r, BackendStub s) {
        JsonArray data, details;
        try {
            data = JsonParser.parseString(r.param("data")).getAsJsonArray();
            details = JsonParser.parseString(r.param("dataresult")).getAsJsonArray();
        } catch (Exception e) {
            return map("status", false, "message", "data and dataresult must be JSON arrays");
        }
        if (data.size() != 1 || !data.get(0).isJsonObject()) return map("status", false, "message", "data must hold one summary");
        JsonObject summary = data.get(0).getAsJsonObject();
        String user = summary.get("user_id").getAsString(), quiz = summary.get("quiz_id").getAsString();
        Map<String, Object> row = null;
        for (Map<String, Object> f : s.where("quiz_feedback", "quiz_id", quiz)) if (same(f.get("user_id"), user)) row = f;
        if (row == null) row = s.insert("quiz_feedback", map("quiz_id", quiz, "user_id", user));
        row.put("correct", summary.get("correct").getAsInt());
        row.put("wrong", summary.get("wrong").getAsInt());
        row.put("total_question", summary.get("total_question").getAsInt());
        row.put("date_played", summary.get("date_played").getAsString());
        row.put("dataresult", details.toString());
        row.put("status", r.param("status"));
        return map("status", true);
    }

    /** The employee's TB sample pickups (type 0), drops (1) or both (2) whose date lies in fromdate..todate. */
    static Object sampleCollectionReport(Request r, BackendStub s) {
        String from = r.param("fromdate"), to = r.param("todate"), type = r.param("type");
        if (from == null || to == null || type == null) return map("numResults", 0, "results", List.of(), "message", "fromdate, todate and type are required");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : s.where("sample_pickup_drop", "emp_id", r.param("emp_id"))) {
            String day = String.valueOf(row.get("datetime")).substring(0, 10);
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0 && (type.equals("2") || same(row.get("transaction_type"), type))) rows.add(row);
        }
        return map("numResults", rows.size(), "results", rows);
    }

    /** Records an OPD camp: campaign, comma lists of doctors and drugs, optional photo (img_path); status 200 when stored. */
    static Object addOpdCamp(Request r, BackendStub s) {
        String camp = r.param("camp_id"), clients = r.param("client_id"), drugs = r.param("drug_id");
        if (camp == null || same(camp, "0") || blankList(clients) || blankList(drugs))
            return map("status", 400, "message", "camp_id, client_id and drug_id are required");
        Map<String, Object> row = map("emp_id", r.param("emp_id"), "camp_id", camp, "client_ids", List.of(clients.split("\\s*,\\s*")),
                "drug_ids", List.of(drugs.split("\\s*,\\s*")), "img_path", r.files.isEmpty() ? "" : r.files.get(0).fileName, "created_at", now());
        s.insert("opd_camp", row);
        return map("status", 200, "message", "OPD camp added", "id", row.get("id"));
    }

    private static boolean blankList(String ids) {
        return ids == null || ids.isBlank() || ids.equals("null");
    }

    /** The products of a division (0: every division), each as id and drug_name. */
    static Object drugs(Request r, BackendStub s) {
        String division = r.param("division");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : s.table("product"))
            if (division == null || same(division, "0") || same(p.get("division_id"), division))
                rows.add(map("id", p.get("id"), "drug_name", p.get("name"), "drug_code", p.get("code"), "division_id", p.get("division_id"),
                        "drug_mrp", text(p.get("mrp")), "drug_rate", text(p.get("ptr")), "packaging", text(p.get("packaging")),
                        "tax_slab", text(p.get("tax_slab")), "group_id", p.getOrDefault("group_id", "0")));
        return map("numResults", rows.size(), "results", rows);
    }

    /** The employee's samples left per product (sample_distribution: assigned less given, less what his visits gave), as the device's sample_distribution keeps them. */
    static Object sampleBalance(Request r, BackendStub s) {
        Map<String, Double> left = new LinkedHashMap<>();
        for (Map<String, Object> row : s.where("sample_distribution", "emp_id", r.param("emp_id")))
            left.merge(text(row.get("product_id")), num(row.get("quantity_assigned")) - num(row.get("quantity_given")), Double::sum);
        samplesGiven(s, ReportEndpoints.emps(s, r.param("emp_id")), LocalDate.MIN, LocalDate.MAX).forEach((product, given) -> left.merge(product, -given, Double::sum));
        List<Map<String, Object>> rows = new ArrayList<>();
        left.forEach((product, balance) -> { if (balance > 0) rows.add(map("product_id", product, "balance", String.valueOf(balance.intValue()))); });
        return map("numResults", rows.size(), "results", rows);
    }

    /**
     * Samples the employees' synced visits dated between the dates gave, per product id: a doctor's close (visit post_call_analysis
     * "promoted": drug_id, qty) and a hospital visit's departments (dcr department_feedback: product_details id, qty_given). A manager's
     * copy of an accompanied visit he approved (copied_from) is not counted again: its samples were given by the employee.
     */
    static Map<String, Double> samplesGiven(BackendStub s, List<Map<String, Object>> emps, LocalDate from, LocalDate to) {
        Map<String, Double> given = new LinkedHashMap<>();
        for (Map<String, Object> v : s.table("visit"))
            if (ReportEndpoints.of(v, emps) && !v.containsKey("copied_from") && ReportEndpoints.within(v.get("visit_date"), from, to))
                for (JsonElement p : array(json(v.get("post_call_analysis")), "promoted")) count(given, p, "drug_id", "qty");
        for (Map<String, Object> d : s.table("dcr"))
            if (ReportEndpoints.of(d, emps) && !d.containsKey("copied_from") && ReportEndpoints.within(d.get("date"), from, to))
                for (JsonElement department : array(json(d.get("department_feedback")), null))
                    for (JsonElement p : array(department, "product_details")) count(given, p, "id", "qty_given");
        return given;
    }

    /** The array a JSON value holds (under key, of an object; itself when key is null); none when it holds none. */
    private static JsonArray array(JsonElement e, String key) {
        if (key != null) e = e.isJsonObject() ? json(e.getAsJsonObject().get(key)) : JsonNull.INSTANCE;
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Stored JSON text read (a JSON value that is text is read again); JsonNull when it is not JSON. */
    private static JsonElement json(Object value) {
        try {
            JsonElement e = value instanceof JsonElement ? (JsonElement) value : JsonParser.parseString(text(value));
            return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? JsonParser.parseString(e.getAsString()) : e;
        } catch (RuntimeException ex) {
            return JsonNull.INSTANCE;
        }
    }

    private static void count(Map<String, Double> given, JsonElement item, String product, String qty) {
        JsonObject o = item.getAsJsonObject();
        if (o.has(product) && o.has(qty)) given.merge(o.get(product).getAsString(), num(o.get(qty).getAsString()), Double::sum);
    }

    /** The employee's sample requests of one month (month 1-12, year), for one doctor or all (client_id 0). */
    static Object sampleRequests(Request r, BackendStub s) {
        String month = String.format("%s-%02d", r.param("year"), Integer.parseInt(r.param("month")));
        String client = r.param("client_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> q : s.where("sample_request", "emp_id", r.param("emp_id"))) {
            if (!String.valueOf(q.get("datetime_added")).startsWith(month) || !(same(client, "0") || same(q.get("client_id"), client))) continue;
            Map<String, Object> product = s.find("product", "id", q.get("drug_id"));
            Map<String, Object> doctor = s.find("client", "id", q.get("client_id"));
            rows.add(map("drug_id", q.get("drug_id"), "drug_name", product == null ? "" : product.get("name"), "quantity", q.get("quantity"),
                    "status", q.get("status"), "datetime_added", q.get("datetime_added"), "client_name", doctor == null ? null : doctor.get("name")));
        }
        return map("numResults", rows.size(), "results", rows);
    }

    /** data = JSON array of {drug_id, quantity, status, client_id, datetime_added, emp_id}; each becomes a pending request. */
    static Object addSampleRequests(Request r, BackendStub s) {
        JsonArray data;
        try {
            data = JsonParser.parseString(r.param("data")).getAsJsonArray();
        } catch (Exception e) {
            return map("status", "false", "msg", "data must be a JSON array");
        }
        if (data.size() == 0) return map("status", "false", "msg", "No product has a quantity");
        for (JsonElement e : data) {
            JsonObject q = e.getAsJsonObject();
            s.insert("sample_request", map("emp_id", q.get("emp_id").getAsString(), "drug_id", q.get("drug_id").getAsString(),
                    "quantity", q.get("quantity").getAsInt(), "status", 0, "client_id", q.get("client_id").getAsString(),
                    "datetime_added", q.get("datetime_added").getAsString()));
        }
        return map("status", "true", "msg", data.size() + " sample request(s) submitted");
    }

    private static Map<String, Object> membership(BackendStub s, Object group, String user) {
        for (Map<String, Object> m : s.where("wall_group_member", "group_id", group)) if (same(m.get("user_id"), user)) return m;
        return null;
    }

    /** The user's groups (member, accepted or pending) with unread posts, then the groups the user may join. */
    static Object wallGroups(Request r, BackendStub s) {
        String user = r.param("user_id");
        List<Map<String, Object>> mine = new ArrayList<>(), others = new ArrayList<>();
        for (Map<String, Object> g : s.table("wall_group")) {
            Map<String, Object> m = membership(s, g.get("id"), user);
            int members = 0, unread = 0;
            for (Map<String, Object> x : s.where("wall_group_member", "group_id", g.get("id"))) if (same(x.get("status"), "Accepted")) members++;
            for (Map<String, Object> p : s.where("wall_post", "group_id", g.get("id"))) {
                boolean seen = false;
                for (Map<String, Object> v : s.where("wall_post_view", "post_id", p.get("post_id"))) seen |= same(v.get("user_id"), user);
                if (!seen) unread++;
            }
            Map<String, Object> row = map("id", g.get("id"), "group_name", g.get("group_name"), "privacy", g.get("privacy"), "members_count", members,
                    "is_muted", m == null ? 0 : m.get("is_muted"), "user_status", m == null ? "0" : m.get("status"), "unread_count", m == null ? 0 : unread);
            (m == null ? others : mine).add(row);
        }
        return map("my_group_count", mine.size(), "other_group_count", others.size(), "my_groups", mine, "other_groups", others);
    }

    /** Mutes (is_muted 1) or unmutes (0) a group's notifications for a member. */
    static Object wallMute(Request r, BackendStub s) {
        Map<String, Object> m = membership(s, r.param("group_id"), r.param("user_id"));
        if (m == null) return map("status", 400, "msg", "You are not a member of this group");
        m.put("is_muted", Integer.parseInt(r.param("is_muted")));
        return map("status", 200, "msg", same(r.param("is_muted"), "1") ? "Group muted" : "Group unmuted");
    }

    /** data = JSON array of {user_id, group_id, status, date_created}: join requests (Accepted for public groups, else Pending). */
    static Object wallJoin(Request r, BackendStub s) {
        JsonArray data;
        try {
            data = JsonParser.parseString(r.param("data")).getAsJsonArray();
        } catch (Exception e) {
            return map("status", 400, "msg", "data must be a JSON array");
        }
        String msg = "";
        for (JsonElement e : data) {
            JsonObject j = e.getAsJsonObject();
            String group = j.get("group_id").getAsString(), user = j.get("user_id").getAsString(), status = j.get("status").getAsString();
            if (s.find("wall_group", "id", group) == null) return map("status", 400, "msg", "No such group");
            if (membership(s, group, user) == null)
                s.insert("wall_group_member", map("group_id", group, "user_id", user, "status", status, "is_muted", 0, "date_created", j.get("date_created").getAsString()));
            msg = same(status, "Accepted") ? "You have joined the group" : "Your request has been sent to the group admin";
        }
        return map("status", 200, "msg", msg);
    }

    private static Map<String, Object> person(BackendStub s, Object userId, String nameKey) {
        Map<String, Object> e = s.find("employee", "id", userId);
        return map(nameKey, e == null ? "" : e.get("name"), "id", Integer.parseInt(String.valueOf(userId)), "profile_photo", "");
    }

    /** A group's accepted members. */
    static Object wallMembers(Request r, BackendStub s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : s.where("wall_group_member", "group_id", r.param("group_id")))
            if (same(m.get("status"), "Accepted")) out.add(person(s, m.get("user_id"), "empname"));
        return map("results", out);
    }

    /** The people who liked or viewed a post. */
    static Object wallPeople(BackendStub s, String table, String postId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : s.where(table, "post_id", postId)) out.add(person(s, x.get("user_id"), "username"));
        return map("results", out);
    }

    /** A group's posts, newest first, for a member; each fetch counts as the user's view of them. */
    static Object wallPosts(Request r, BackendStub s) {
        String user = r.param("user_id");
        Map<String, Object> m = membership(s, r.param("group_id"), user);
        if (m == null || !same(m.get("status"), "Accepted")) return map("results", List.of(), "message", "Not a member of this group");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : s.where("wall_post", "group_id", r.param("group_id"))) {
            boolean viewed = false, liked = false;
            for (Map<String, Object> v : s.where("wall_post_view", "post_id", p.get("post_id"))) viewed |= same(v.get("user_id"), user);
            if (!viewed) s.insert("wall_post_view", map("post_id", p.get("post_id"), "user_id", user, "date_created", now()));
            List<Map<String, Object>> likes = s.where("wall_post_like", "post_id", p.get("post_id"));
            for (Map<String, Object> l : likes) liked |= same(l.get("user_id"), user);
            Map<String, Object> author = s.find("employee", "id", p.get("posted_by"));
            out.add(0, map("post_id", Integer.parseInt(String.valueOf(p.get("post_id"))), "text", p.get("text"), "file_type", p.get("file_type"),
                    "file_array", p.get("file_array"), "date_created", p.get("date_created"), "posted_by", p.get("posted_by"), "posted_to", p.get("group_id"),
                    "username", author == null ? "" : author.get("name"), "profile_photo", "", "is_liked", liked ? 1 : 0, "comments_count", 0,
                    "like_array", GSON.toJson(map("like_count", likes.size())), "is_flag", 0, "flag_reason", "",
                    "post_views_count", s.where("wall_post_view", "post_id", p.get("post_id")).size()));
        }
        return map("results", out);
    }

    /** A new support ticket (name, email, phone, subject, message, optional files); status "success" when stored. */
    static Object addTicket(Request r, BackendStub s) {
        String subject = r.param("subject"), message = r.param("message");
        if (subject == null || subject.isBlank() || message == null || message.isBlank()) return map("status", "Subject and message are required");
        s.insert("support_ticket", map("ticket_id", s.nextId("support_ticket"), "name", r.param("name"), "email", r.param("email"),
                "phone", r.param("phone"), "title", subject, "body", message, "format", "text", "status", "Open", "date_created", now(),
                "has_file", r.param("files") != null));
        return map("status", "success");
    }

    /** The tickets raised from one e-mail address. */
    static Object myTickets(Request r, BackendStub s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : s.where("support_ticket", "email", r.param("email")))
            out.add(map("ticket_id", t.get("ticket_id"), "title", t.get("title"), "status", t.get("status"), "date_created", t.get("date_created")));
        return map("data", out);
    }

    /** One ticket's subject and text. */
    static Object ticketInfo(Request r, BackendStub s) {
        Map<String, Object> t = s.find("support_ticket", "ticket_id", r.param("ticket_id"));
        return t == null ? map("data", List.of(), "message", "No such ticket") : map("data", List.of(t));
    }

    /** The employee's events executed in one month; pending ones (status 0) may still be edited. */
    static Object events(Request r, BackendStub s) {
        String month = String.format("%s-%02d", r.param("year"), Integer.parseInt(r.param("month")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : s.where("event", "empid", r.param("empid"))) {
            if (!String.valueOf(e.get("date_of_execution")).startsWith(month)) continue;
            Map<String, Object> row = new LinkedHashMap<>(e);
            row.put("status_string", same(e.get("status"), "1") ? "Approved" : same(e.get("status"), "2") ? "Rejected" : "Pending");
            row.put("is_editable", same(e.get("status"), "0") ? 1 : 0);
            out.add(row);
        }
        return map("numResults", out.size(), "results", out);
    }

    /** data = JSON array of events; one with an id replaces that event, others are added as pending. */
    static Object saveEvents(Request r, BackendStub s) {
        JsonArray data;
        try {
            data = JsonParser.parseString(r.param("data")).getAsJsonArray();
        } catch (Exception e) {
            return map("status", "false", "msg", "data must be a JSON array");
        }
        for (JsonElement e : data) {
            Map<String, Object> row = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(f -> row.put(f.getKey(), f.getValue().getAsString()));
            if (row.get("id") != null && s.find("event", "id", row.get("id")) == null) return map("status", "false", "msg", "No such event");
            if (row.get("id") == null) row.put("status", "0");
            s.upsert("event", "id", row);
        }
        return map("status", "true", "msg", "Event saved");
    }

    /** The campaigns of the employee's divisions (division 0: every division), as numResults + results. */
    static Object campaigns(Request r, BackendStub s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> divisions = List.of(text(r.param("division")).split("\\s*,\\s*"));
        for (Map<String, Object> c : s.table("campaign"))
            if (same(c.get("division_id"), "0") || divisions.contains(text(c.get("division_id")))) rows.add(c);
        return map("numResults", rows.size(), "results", rows);
    }
}
