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
    private static final Map<String, String> TYPES = new ConcurrentHashMap<>();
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
                ex.getResponseHeaders().set("Content-Type", TYPES.getOrDefault(ex.getRequestURI().getPath(), "text/csv; charset=utf-8"));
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

    /** Writes the lines as a one-page PDF file named fileName (a document file such as a salary slip) and returns its address. */
    static String publishPdf(String fileName, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String line : lines) text.append(" (").append(line.replaceAll("[()\\\\]", "\\\\$0")).append(") Tj T*");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        String path = "/files/" + NEXT.incrementAndGet() + "/" + fileName.replaceAll("[^A-Za-z0-9_.-]", "_");
        FILES.put(path, pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        TYPES.put(path, "application/pdf");
        return "http://127.0.0.1:" + server().getAddress().getPort() + path;
    }
}
