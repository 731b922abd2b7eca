// Stand-in: the small working replacement of the app's backend (which cannot be had), run on
// 127.0.0.1. Every route answers from the in-memory Store, one line of JSON, HTTP 200.
package crmstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public interface Route { String handle(Map<String, String> q); }

    static final String PREFIX = "/app/mobileapp/";
    private final HttpServer http;
    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    /** Run as a program, the server prints each request: its route and parameters. */
    private static boolean log;

    private StubServer(int port) throws IOException {
        AuthRoutes.register(routes, store);
        CrmRoutes.register(routes, store);
        TaskRoutes.register(routes, store);
        WalkinRoutes.register(routes, store);
        AttendanceRoutes.register(routes, store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PREFIX, this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String mainUrl() { return "http://127.0.0.1:" + port() + PREFIX; }
    public Store store() { return store; }
    public void stop() { http.stop(0); }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(PREFIX.length());
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (log) {
            StringBuilder line = new StringBuilder(path);
            q.forEach((k, v) -> line.append(' ').append(k).append('=').append(v));
            System.out.println(line);
        }
        Route r = routes.get(path);
        String body;
        if (r == null) {
            body = null;
        } else {
            synchronized (store) { body = r.handle(q); }
        }
        byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** Parses a raw query or form body (tolerating "?&a=b" and empty values); "%20" left after decoding is a space. */
    static Map<String, String> parse(String query) {
        Map<String, String> q = new LinkedHashMap<>();
        if (query == null) return q;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String dec(String s) {
        try {
            s = URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            // a raw '%' the app did not encode: keep the text as sent
        }
        return s.replace("%20", " ");
    }

    public static void main(String[] a) {
        log = true;
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
        System.out.println("MAINURL " + s.mainUrl());
    }
}
