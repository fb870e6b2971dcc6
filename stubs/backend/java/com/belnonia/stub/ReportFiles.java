// Stand-in for the backend's report file store (tests and the start command): the report endpoints build a file
// from the stand-in's data and publish it here; it is served at the address they reply with, for the app's download.
package com.belnonia.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ReportFiles {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong();
    private static HttpServer server;

    private ReportFiles() { }

    /** Starts the file server once (127.0.0.1, a free port, daemon threads). */
    private static synchronized HttpServer server() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("report file server cannot start", e);
            }
            server.createContext("/", ex -> {
                byte[] body = FILES.get(ex.getRequestURI().getPath());
                ex.getResponseHeaders().set("Content-Type", "text/csv; charset=utf-8");
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
                ex.close();
            });
            server.start();
        }
        return server;
    }

    /** Writes the rows as a CSV file named name.csv and returns its address. */
    static String publish(String name, List<List<Object>> rows) {
        StringBuilder csv = new StringBuilder();
        for (List<Object> row : rows) {
            for (int i = 0; i < row.size(); i++) {
                String cell = row.get(i) == null ? "" : String.valueOf(row.get(i));
                if (cell.matches(".*[\",\\n].*")) cell = '"' + cell.replace("\"", "\"\"") + '"';
                csv.append(i == 0 ? "" : ",").append(cell);
            }
            csv.append('\n');
        }
        String path = "/reports/files/" + NEXT.incrementAndGet() + "/" + name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".csv";
        FILES.put(path, csv.toString().getBytes(StandardCharsets.UTF_8));
        return "http://127.0.0.1:" + server().getAddress().getPort() + path;
    }
}
