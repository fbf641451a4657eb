// Stand-in for every remote host the app calls (no network here): one JDK HttpServer on 127.0.0.1 that
// plays each host by its name as the first path segment, answering from the data files in stubs/data by
// the request's own parameters. start() also installs the URL handler that sends https://host/path to
// http://127.0.0.1:PORT/host/path, so no address in the app changes. Used by the start and the tests only.
package com.eltatec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    // Robolectric loads this class once per sandbox, but the URL handler can be set once per JVM: the
    // server, its port and the state the tests set live in JVM-wide system properties (JDK types only).
    private static URL base;
    /** Status codes to answer instead of the real reply, per host, one per request (tests set them). */
    private static final Map<String, Deque<Integer>> failures = global("stub.failures");
    /** Last request body per host (tests read what the app sent). */
    public static final Map<String, String> lastBody = global("stub.lastBody");

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> global(String key) {
        return (Map<String, V>) System.getProperties().computeIfAbsent(key, k -> new ConcurrentHashMap<String, V>());
    }

    private StubServer() {}

    /** Starts the server once per JVM and installs the URL handler; returns the port. */
    public static int start() throws IOException {
        synchronized (System.class) {
            Object running = System.getProperties().get("stub.port");
            if (running != null) return (Integer) running;
            int port = serve();
            System.getProperties().put("stub.port", port);
            return port;
        }
    }

    private static int serve() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", StubServer::handle);
        server.start();
        int port = server.getAddress().getPort();
        base = new URL("http://127.0.0.1:" + port + "/"); // keeps the JDK's own http handler
        URL.setURLStreamHandlerFactory(protocol ->
                "https".equals(protocol) || "http".equals(protocol) ? new Redirect() : null);
        return port;
    }

    /** The next [times] requests to [host] are answered with [status] (429 comes with Retry-After: 1). */
    public static void fail(String host, int status, int times) {
        Deque<Integer> q = failures.computeIfAbsent(host, h -> new ArrayDeque<>());
        synchronized (q) { for (int i = 0; i < times; i++) q.add(status); }
    }

    public static void clearFailures() { failures.clear(); }

    public static File data(String name) {
        return new File(System.getProperty("stub.data", "stubs/data"), name);
    }

    private static final class Redirect extends URLStreamHandler {
        @Override protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, null);
        }

        @Override protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            String host = u.getHost();
            String target = "127.0.0.1".equals(host) || "localhost".equals(host)
                    ? u.getFile() : "/" + host + u.getFile();
            URL local = new URL(base, target);
            return p == null ? local.openConnection() : local.openConnection(p);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            String host = slash < 0 ? path.substring(1) : path.substring(1, slash);
            String rest = slash < 0 ? "/" : path.substring(slash);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            lastBody.put(host, body);
            Deque<Integer> q = failures.get(host);
            Integer failure = null;
            if (q != null) synchronized (q) { failure = q.poll(); }
            if (failure != null) {
                if (failure == 429) ex.getResponseHeaders().add("Retry-After", "1");
                send(ex, failure, "text/plain", "stub failure " + failure);
                return;
            }
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            if (ex.getRequestHeaders().getFirst("Content-Type") != null
                    && ex.getRequestHeaders().getFirst("Content-Type").startsWith("application/x-www-form-urlencoded")) {
                params.putAll(params(body));
            }
            switch (host) {
                // Each remote host gets its case here, answering from stubs/data by the request's parameters.
                default:
                    send(ex, 404, "text/plain", "no stand-in for " + host + rest);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Great-circle distance in metres (for the radius filters of the handlers). */
    static double distanceM(double lat1, double lon1, double lat2, double lon2) {
        double r = 6_371_000.0, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
