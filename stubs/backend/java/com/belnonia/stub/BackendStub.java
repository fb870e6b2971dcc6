// Stand-in for the app's backend: a small in-memory HTTP server on 127.0.0.1, used by the
// tests (in-process) and by the start command (main). Data comes from stubs/backend/seed.json
// and changes with what the app posts; every reply is computed from that data.
package com.belnonia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {

    /** Computes the reply for one route; the result is written as JSON (a {@link Reply} sets the HTTP status). */
    public interface Handler { Object handle(Request req, BackendStub stub) throws Exception; }

    /** A reply with an HTTP status other than 200. */
    public static final class Reply {
        public final int status; public final Object body;
        public Reply(int status, Object body) { this.status = status; this.body = body; }
    }

    /** A reply written as an HTML page, for the screens that show the server's page in a WebView. */
    public static final class Page {
        public final String html;
        public Page(String html) { this.html = html; }
    }

    /** A reply written as a file's bytes, for the file addresses the lists give (no type: application/octet-stream). */
    public static final class Download {
        public final String contentType; public final byte[] bytes;
        public Download(String contentType, byte[] bytes) { this.contentType = contentType == null ? "application/octet-stream" : contentType; this.bytes = bytes; }
    }

    /** A file part of a multipart upload. */
    public static final class FilePart {
        public final String field, fileName, contentType; public final byte[] bytes;
        FilePart(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field; this.fileName = fileName; this.contentType = contentType; this.bytes = bytes;
        }
    }

    /** One received request, as the app sent it. */
    public static final class Request {
        public final String method, path, route, contentType, body;
        public final List<String> pathArgs = new ArrayList<>();   // segments after "module/action" when matched by prefix
        public final Map<String, String> params = new LinkedHashMap<>();        // last value of each name
        public final Map<String, List<String>> multiParams = new LinkedHashMap<>(); // every value of each name
        public final List<FilePart> files = new ArrayList<>();
        public JsonElement json;                                   // the body, when it was JSON
        Request(String method, String path, String route, String contentType, String body) {
            this.method = method; this.path = path; this.route = route; this.contentType = contentType; this.body = body;
        }
        void add(String name, String value) {
            params.put(name, value);
            multiParams.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        /** The first of the given names that has a non-empty value, or null. */
        public String param(String... names) {
            for (String n : names) { String v = params.get(n); if (v != null && !v.isEmpty()) return v; }
            return null;
        }
        @Override public String toString() { return method + " " + route + " " + params.keySet(); }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private boolean verbose;

    private BackendStub(HttpServer server) { this.server = server; }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed data and every endpoint area registered. */
    public static BackendStub start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendStub stub = new BackendStub(server);
            stub.reset();
            // endpoint areas: one line per class
            CoreEndpoints.register(stub);
            VisitEndpoints.register(stub);
            ClientEndpoints.register(stub);
            FirmOrderEndpoints.register(stub);
            LeaveExpenseEndpoints.register(stub);
            ApprovalEndpoints.register(stub);
            ReportEndpoints.register(stub);
            EngagementEndpoints.register(stub);
            HospitalEndpoints.register(stub);
            BusinessEndpoints.register(stub);
            NavEndpoints.register(stub);
            server.createContext("/", stub::exchange);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { server.stop(0); }

    /** Registers the handler for route "module/action" (without "/format/json"). */
    public synchronized BackendStub on(String route, Handler handler) { handlers.put(route, handler); return this; }

    // ---------------------------------------------------------------- data store

    /** Reloads the seed file, then the area seed files beside it (seed-*.json, rows added), and forgets received requests. */
    public synchronized void reset() {
        Path seed = Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        tables.clear();
        requests.clear();
        List<Path> files = new ArrayList<>(List.of(seed));
        try (var dir = Files.newDirectoryStream(seed.toAbsolutePath().getParent(), "seed-*.json")) {
            List<Path> areas = new ArrayList<>();
            dir.forEach(areas::add);
            Collections.sort(areas);
            files.addAll(areas);
        } catch (IOException e) {
            throw new IllegalStateException("seed folder not readable: " + seed.toAbsolutePath(), e);
        }
        for (Path file : files) {
            try {
                Map<String, List<Map<String, Object>>> data = GSON.fromJson(Files.readString(file),
                        new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {}.getType());
                data.forEach((name, rows) -> table(name).addAll(rows));
            } catch (IOException e) {
                throw new IllegalStateException("seed file not found: " + file.toAbsolutePath(), e);
            }
        }
    }

    /** The rows of a table (created empty if absent); the live list. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized Set<String> tableNames() { return new TreeSet<>(tables.keySet()); }

    /** A file shipped beside the seed files (path relative to their folder, e.g. "uploads/quiz/x.pdf"), or null when there is none. */
    public byte[] shipped(String path) {
        Path file = Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json")).toAbsolutePath().getParent().resolve(path);
        try { return Files.isRegularFile(file) ? Files.readAllBytes(file) : null; } catch (IOException e) { return null; }
    }

    /** Rows whose field equals value (compared as text). */
    public synchronized List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) if (same(row.get(field), value)) out.add(row);
        return out;
    }

    /** The first row whose field equals value, or null. */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        List<Map<String, Object>> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The file that table keeps under that route (its file_path), as it was sent (content_type, bytes); 404 when there is none. */
    public synchronized Object storedFile(String table, String route) {
        Map<String, Object> f = find(table, "file_path", route);
        return f == null ? new Reply(404, failed("no file " + route)) : new Download((String) f.get("content_type"), (byte[]) f.get("bytes"));
    }

    /** Appends a row, giving it the next numeric "id" when it has none. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        if (row.get("id") == null) row.put("id", nextId(table));
        table(table).add(row);
        return row;
    }

    /** Merges the row into the one with the same keyField value, or inserts it. */
    public synchronized Map<String, Object> upsert(String table, String keyField, Map<String, Object> row) {
        Map<String, Object> old = find(table, keyField, row.get(keyField));
        if (old == null) return insert(table, row);
        old.putAll(row);
        return old;
    }

    /** One more than the largest numeric id in the table. */
    public synchronized long nextId(String table) {
        long max = 0;
        for (Map<String, Object> row : table(table)) {
            try { max = Math.max(max, Long.parseLong(String.valueOf(row.get("id")))); } catch (NumberFormatException ignored) { }
        }
        return max + 1;
    }

    public static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return String.valueOf(a).equals(String.valueOf(b));
    }

    /** A stored value as text; null gives "". */
    public static String text(Object o) { return o == null ? "" : String.valueOf(o); }

    /** A stored value as a number; missing or unreadable gives 0. */
    public static double num(Object o) {
        try { return Double.parseDouble(text(o)); } catch (NumberFormatException e) { return 0; }
    }

    public static String now() { return LocalDateTime.now().format(DATE_TIME); }

    /** An ordered map from alternating keys and values. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    public static Map<String, Object> failed(String message) { return map("status", "failed", "message", message); }

    // ---------------------------------------------------------------- received requests

    public synchronized List<Request> requests() { return new ArrayList<>(requests); }

    /** The latest request to a route, or null. */
    public synchronized Request lastRequest(String route) {
        for (int i = requests.size() - 1; i >= 0; i--) if (requests.get(i).route.equals(route)) return requests.get(i);
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Request req = parse(ex);
            synchronized (this) {
                requests.add(req);
                Handler h = handlers.get(req.route);
                if (h == null) {
                    String[] seg = req.route.split("/");
                    if (seg.length > 2 && (h = handlers.get(seg[0] + "/" + seg[1])) != null)
                        req.pathArgs.addAll(Arrays.asList(seg).subList(2, seg.length));
                }
                if (h == null) { status = 404; body = failed("unknown route " + req.route); }
                else body = h.handle(req, this);
            }
            if (verbose) System.out.println(req.method + " " + req.route + " " + req.params.keySet());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = failed("stand-in error: " + e);
        }
        if (body instanceof Reply) { status = ((Reply) body).status; body = ((Reply) body).body; }
        boolean page = body instanceof Page, file = body instanceof Download;
        byte[] out = file ? ((Download) body).bytes : (page ? ((Page) body).html : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file ? ((Download) body).contentType : page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String route = path.replaceAll("^/+|/+$", "").replaceAll("/format/json$", "");
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        byte[] raw = ex.getRequestBody().readAllBytes();
        Charset cs = charset(type);
        boolean multipart = type.toLowerCase(Locale.ROOT).startsWith("multipart/");
        String text = multipart ? "" : new String(raw, cs);
        Request req = new Request(ex.getRequestMethod(), path, route, type, text);
        addForm(req, ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        String trimmed = text.trim();
        if (multipart) parseMultipart(req, raw, type);
        else if (type.contains("json") || trimmed.startsWith("{") || trimmed.startsWith("[")) parseJson(req, trimmed);
        else addForm(req, text, cs);
        return req;
    }

    private static Charset charset(String contentType) {
        Matcher m = Pattern.compile("charset=\"?([\\w.-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
        try { return m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8; } catch (Exception e) { return StandardCharsets.UTF_8; }
    }

    private static void addForm(Request req, String form, Charset cs) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            req.add(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }

    /** A JSON object body: its top-level fields become params (nested values as JSON text). */
    private static void parseJson(Request req, String text) {
        if (text.isEmpty()) return;
        try { req.json = JsonParser.parseString(text); } catch (Exception e) { return; }
        if (!req.json.isJsonObject()) return;
        req.json.getAsJsonObject().entrySet().forEach(e -> req.add(e.getKey(),
                e.getValue().isJsonNull() ? null : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
    }

    /** multipart/form-data: text parts become params, parts with a file name are kept as files. */
    private static void parseMultipart(Request req, byte[] raw, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        String all = new String(raw, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = all.substring(all.indexOf("\r\n", start) + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? part : part.substring(0, split);
            byte[] content = (split < 0 ? "" : part.substring(split + 4)).getBytes(StandardCharsets.ISO_8859_1);
            String name = header(head, "(?:^|;)\\s*name=\"([^\"]*)\""), file = header(head, "filename=\"([^\"]*)\"");
            String partType = header(head, "(?im)^content-type:\\s*(.+)$");
            if (name != null) {
                if (file != null) req.files.add(new FilePart(name, file, partType, content));
                else req.add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(head);
        return m.find() ? m.group(1).trim() : null;
    }

    /** Starts on the port in args[0] (default 8080), prints the base URL and logs each request. */
    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.verbose = true;
        System.out.println("Backend stand-in at " + stub.baseUrl() + " (tables " + stub.tableNames() + ")");
    }
}
