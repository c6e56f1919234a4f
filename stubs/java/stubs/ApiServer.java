/*
 * Serves JSON built from tab-separated files on the loopback interface: start registers one
 * handler per path, and each handler reads its data file through read, turns the rows into an
 * array of string-valued objects with json, and replies through sendJson and send. Values that
 * begin with "files/" get the request's Host header as a prefix, so they point back at the /files/
 * handler. That handler serves files by bare name from the files folder. On /videos, paging keeps
 * the header row and slices the matching rows by the requested page number.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video API server, which can't be had here: plain JDK, on loopback. It answers
 * the app's three calls from the data files in stubs/data (tab-separated, a header line naming the
 * JSON keys) and serves stubs/files. A value "files/..." becomes a URL on this server.
 * GET /categories; POST /videos with {"cid", "nextpage"}: that category's page, PAGE_SIZE videos a
 * page, "nextpage" the next page's number or "0" after the last; GET /dialogue: the promo entries.
 * Start: java stubs.ApiServer [port] (default 8080, the app's HumAPIClient.BASE_URL).
 */
public class ApiServer {
    static final int PAGE_SIZE = 10;
    private static final Pattern FIELD = Pattern.compile("\"(cid|nextpage)\"\\s*:\\s*\"?([^\",}]*)");

    public static HttpServer start(int port, Path dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/categories", exchange -> sendJson(exchange,
                "{\"data\":" + json(read(dir, "categories.tsv", null), base(exchange)) + "}"));
        server.createContext("/dialogue", exchange -> sendJson(exchange,
                "{\"data\":" + json(read(dir, "promos.tsv", null), base(exchange)) + "}"));
        server.createContext("/videos", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String cid = null;
            int page = 1;
            Matcher m = FIELD.matcher(body);
            while (m.find()) {
                if (m.group(1).equals("cid")) {
                    cid = m.group(2);
                } else {
                    page = Integer.parseInt(m.group(2).trim());
                }
            }
            List<String[]> rows = read(dir, "videos.tsv", cid);
            int from = Math.min(rows.size(), 1 + (page - 1) * PAGE_SIZE);
            int to = Math.min(rows.size(), from + PAGE_SIZE);
            List<String[]> pageRows = new ArrayList<>(rows.subList(0, 1));
            pageRows.addAll(rows.subList(from, to));
            String next = to < rows.size() ? String.valueOf(page + 1) : "0";
            sendJson(exchange,
                    "{\"nextpage\":\"" + next + "\",\"data\":" + json(pageRows, base(exchange)) + "}");
        });
        server.createContext("/files/", exchange -> {
            String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
            Path file = dir.resolve("files").resolve(name);
            if (Files.isRegularFile(file)) {
                String type = URLConnection.guessContentTypeFromName(name);
                send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    /**
     * The header line, then the rows whose first column is firstColumn (every row when null).
     */
    static List<String[]> read(Path dir, String name, String firstColumn) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve("data").resolve(name), StandardCharsets.UTF_8)) {
            String[] row = line.split("\t");
            if (rows.isEmpty() || firstColumn == null || row[0].equals(firstColumn)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The rows after the header as a JSON array of objects keyed by the header's names.
     */
    private static String json(List<String[]> rows, String base) {
        String[] keys = rows.get(0);
        StringBuilder out = new StringBuilder("[");
        for (String[] row : rows.subList(1, rows.size())) {
            out.append(out.length() > 1 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++) {
                String value = row[i].startsWith("files/") ? base + row[i] : row[i];
                out.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":\"")
                        .append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    private static void sendJson(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, Paths.get("stubs"));
        System.out.println("API server stand-in on http://127.0.0.1:" + port + "/");
    }
}
