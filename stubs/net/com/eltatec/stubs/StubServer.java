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

    /** The next [times] requests to [host] are answered with [status] (429 comes with Retry-After: 1; 200 is Overpass's runtime-error remark). */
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
                // 200 is how Overpass fails a query that ran out of time: a runtime-error remark.
                if (failure == 200) send(ex, 200, "application/json", "{\"elements\":[],\"remark\":\"runtime error: stub failure\"}");
                else send(ex, failure, "text/plain", "stub failure " + failure);
                return;
            }
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            if (ex.getRequestHeaders().getFirst("Content-Type") != null
                    && ex.getRequestHeaders().getFirst("Content-Type").startsWith("application/x-www-form-urlencoded")) {
                params.putAll(params(body));
            }
            switch (host) {
                // Each remote host gets its case here, answering from stubs/data by the request's parameters.
                case "api.open-meteo.com":
                    weather(ex, rest, params, body);
                    break;
                case "maps.mail.ru":
                case "overpass.private.coffee":
                case "overpass-api.de":
                    overpass(ex, rest, params, body);
                    break;
                case "backend.eltatec.invalid":
                    backend(ex, rest, params, body);
                    break;
                case "donnees.roulez-eco.fr":
                case "www.mimit.gov.it":
                case "sedeaplicaciones.minetur.gob.es":
                    fuelFeed(ex, host, rest);
                    break;
                case "api.e-control.at":
                    eControl(ex, rest, params);
                    break;
                case "creativecommons.tankerkoenig.de":
                    tankerKoenig(ex, rest, params);
                    break;
                case "api.openchargemap.io":
                    openChargeMap(ex, rest, params);
                    break;
                case "tile.openstreetmap.org":
                    mapTile(ex, rest);
                    break;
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

    /** Open-Meteo /v1/forecast current weather: the point of weather.json nearest to latitude/longitude. */
    private static void weather(HttpExchange ex, String rest, Map<String, String> params, String body) throws IOException {
        // Unlike Open-Meteo, which returns the variables named in its current parameter for its
        // own grid point, this answers the temperature, weather code and wind speed of the nearest
        // weather.json entry whatever current asks, always with a fixed time. A file with no entry
        // in the matched shape leaves current as null.
        if (!rest.startsWith("/v1/forecast") || !params.containsKey("latitude") || !params.containsKey("longitude")) {
            send(ex, 400, "application/json", "{\"error\":true,\"reason\":\"latitude and longitude required\"}");
            return;
        }
        double lat = Double.parseDouble(params.get("latitude")), lon = Double.parseDouble(params.get("longitude"));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\"lat\": ?([-0-9.]+), \"lon\": ?([-0-9.]+), "
                + "\"weather_code\": ?(\\d+), \"temperature_2m\": ?([-0-9.]+), \"wind_speed_10m\": ?([-0-9.]+)\\}")
                .matcher(readData("weather.json"));
        String best = null;
        double bestM = Double.MAX_VALUE;
        while (m.find()) {
            double d = distanceM(lat, lon, Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
            if (d < bestM) {
                bestM = d;
                best = "{\"time\":\"2025-01-01T12:00\",\"interval\":900,\"temperature_2m\":" + m.group(4)
                        + ",\"weather_code\":" + m.group(3) + ",\"wind_speed_10m\":" + m.group(5) + "}";
            }
        }
        // The latitude and longitude are echoed as given, whereas Open-Meteo reports the
        // coordinates of the grid cell it used.
        send(ex, 200, "application/json", "{\"latitude\":" + lat + ",\"longitude\":" + lon + ",\"current\":" + best + "}");
    }

    /**
     * Overpass API interpreter (the three mirrors of OsmOverpassClient): the form field data= is an
     * Overpass QL union of `node|way[filters](south,west,north,east);` statements; the answer is the
     * elements of osm.json that one statement matches (type, tag filters =, !=, ~, !~, and bbox: a
     * node inside it, a way with a segment whose bounds meet it), in the `out body geom` JSON shape.
     */
    private static void overpass(HttpExchange ex, String rest, Map<String, String> params, String body) throws Exception {
        String query = params.get("data");
        if (!rest.endsWith("/interpreter") || query == null) {
            send(ex, 400, "text/plain", "Error: no query (POST form field data=)");
            return;
        }
        // Only node and way statements with a four-number bbox are read, so relation, area, around
        // or id statements match nothing, and setting and out lines are ignored; Overpass runs the
        // whole query. Each hit is returned as stored in osm.json whatever output mode the query
        // asks for, and an element matched by two statements appears once.
        java.util.regex.Matcher st = java.util.regex.Pattern
                .compile("\\b(node|way)((?:\\[[^\\]]*\\])+)\\(([^,()]+),([^,()]+),([^,()]+),([^,()]+)\\)").matcher(query);
        org.json.JSONArray all = new org.json.JSONObject(readData("osm.json")).getJSONArray("elements");
        org.json.JSONArray out = new org.json.JSONArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        while (st.find()) {
            double s = Double.parseDouble(st.group(3).trim()), w = Double.parseDouble(st.group(4).trim());
            double n = Double.parseDouble(st.group(5).trim()), e = Double.parseDouble(st.group(6).trim());
            for (int i = 0; i < all.length(); i++) {
                org.json.JSONObject el = all.getJSONObject(i);
                String key = el.getString("type") + "/" + el.getLong("id");
                if (el.getString("type").equals(st.group(1)) && !seen.contains(key)
                        && tagsMatch(el.optJSONObject("tags"), st.group(2)) && inBbox(el, s, w, n, e)) {
                    seen.add(key);
                    out.put(el);
                }
            }
        }
        send(ex, 200, "application/json", "{\"version\":0.6,\"generator\":\"EltaTec stand-in\",\"elements\":" + out + "}");
    }

    private static boolean tagsMatch(org.json.JSONObject tags, String filters) {
        java.util.regex.Matcher f = java.util.regex.Pattern
                .compile("\\[\"([^\"]+)\"(?:(=|!=|~|!~)\"([^\"]*)\")?\\]").matcher(filters);
        while (f.find()) {
            String v = tags == null || !tags.has(f.group(1)) ? null : tags.optString(f.group(1));
            String op = f.group(2) == null ? "" : f.group(2);
            boolean ok;
            switch (op) {
                case "=": ok = f.group(3).equals(v); break;
                case "!=": ok = !f.group(3).equals(v); break;
                case "~": ok = v != null && java.util.regex.Pattern.compile(f.group(3)).matcher(v).find(); break;
                case "!~": ok = v == null || !java.util.regex.Pattern.compile(f.group(3)).matcher(v).find(); break;
                default: ok = v != null;
            }
            if (!ok) return false;
        }
        return true;
    }

    private static boolean inBbox(org.json.JSONObject el, double s, double w, double n, double e) {
        if (el.has("lat")) {
            double lat = el.optDouble("lat"), lon = el.optDouble("lon");
            return lat >= s && lat <= n && lon >= w && lon <= e;
        }
        org.json.JSONArray g = el.optJSONArray("geometry");
        if (g == null) return false;
        for (int i = 0; i < g.length(); i++) {
            org.json.JSONObject a = g.optJSONObject(i), b = g.optJSONObject(Math.min(i + 1, g.length() - 1));
            // This tests each segment's bounding box, not the line itself, unlike Overpass. For
            // example, a way from (0,0) to (10,10) passes for the box south 8, west 0, north 10,
            // east 2, because lat 0..10 meets 8..10 and lon 0..10 meets 0..2, even though the line
            // never enters the box.
            if (Math.max(a.optDouble("lat"), b.optDouble("lat")) >= s && Math.min(a.optDouble("lat"), b.optDouble("lat")) <= n
                    && Math.max(a.optDouble("lon"), b.optDouble("lon")) >= w && Math.min(a.optDouble("lon"), b.optDouble("lon")) <= e) {
                return true;
            }
        }
        return false;
    }

    /** The app's own backend (BuildConfig.TELEMETRY_URL's host): one case per script path. */
    private static void backend(HttpExchange ex, String rest, Map<String, String> params, String body) throws Exception {
        switch (rest) {
            case "/heartbeat.php":
                // The daily anonymous ping (Heartbeat.kt) must name its device.
                if (params.getOrDefault("DeviceId", "").isEmpty()) {
                    send(ex, 400, "application/json", "{\"status\":\"error\",\"reason\":\"DeviceId required\"}");
                } else {
                    send(ex, 200, "application/json", "{\"status\":\"ok\",\"DeviceId\":" + org.json.JSONObject.quote(params.get("DeviceId")) + "}");
                }
                break;
            case "/version.php":
                // Update check (UpdateChecker.kt): the newest released version, from version.json.
                send(ex, 200, "application/json", readData("version.json"));
                break;
            case "/get_peage.php":
                // Toll stations and station-pair prices (TollPairesRepository), from peage.json.
                if (!"paires".equals(params.get("action"))) {
                    send(ex, 400, "application/json", "{\"status\":\"error\",\"reason\":\"action=paires required\"}");
                } else {
                    send(ex, 200, "application/json", readData("peage.json"));
                }
                break;
            case "/community_push.php":
            case "/community_pull.php":
                // Community reports, POI states and votes (CommunitySync.kt).
                community(ex, rest, params, body);
                break;
            // Other backend scripts get their case here.
            default:
                send(ex, 404, "text/plain", "no stand-in for backend.eltatec.invalid" + rest);
        }
    }

    // ---- Community (issue 8): the backend's community scripts, the fuel feeds, the charging source ----

    /** Reports (by uid) and POI states (by poi_id) the app pushed; votes change the reports' counts. */
    private static final Map<String, org.json.JSONObject> communityReports = new ConcurrentHashMap<>();
    private static final Map<String, org.json.JSONObject> communityPois = new ConcurrentHashMap<>();

    /** community_push.php stores what is sent; community_pull.php answers what is unexpired within radius_km of lat/lon. */
    private static void community(HttpExchange ex, String rest, Map<String, String> params, String body) throws Exception {
        if (rest.equals("/community_push.php")) {
            org.json.JSONObject in = new org.json.JSONObject(body);
            if (in.optString("device").isEmpty()) {
                send(ex, 400, "application/json", "{\"status\":\"error\",\"reason\":\"device required\"}");
                return;
            }
            org.json.JSONArray reports = in.optJSONArray("reports"), pois = in.optJSONArray("pois"), votes = in.optJSONArray("votes");
            for (int i = 0; reports != null && i < reports.length(); i++) {
                org.json.JSONObject r = reports.getJSONObject(i);
                communityReports.putIfAbsent(r.getString("uid"), r.put("upvotes", 0).put("downvotes", 0));
            }
            for (int i = 0; pois != null && i < pois.length(); i++) {
                org.json.JSONObject p = pois.getJSONObject(i);
                communityPois.put(p.getString("poi_id"), p);
            }
            for (int i = 0; votes != null && i < votes.length(); i++) {
                org.json.JSONObject v = votes.getJSONObject(i);
                org.json.JSONObject r = communityReports.get(v.getString("report_uid"));
                if (r == null) continue;
                synchronized (r) {
                    String key = v.getBoolean("up") ? "upvotes" : "downvotes";
                    r.put(key, r.getInt(key) + 1);
                }
            }
            send(ex, 200, "application/json", "{\"status\":\"ok\"}");
        } else if (rest.equals("/community_pull.php")) {
            double lat = Double.parseDouble(params.get("lat")), lon = Double.parseDouble(params.get("lon"));
            double radiusM = Double.parseDouble(params.getOrDefault("radius_km", "25")) * 1000.0;
            long now = System.currentTimeMillis();
            org.json.JSONObject out = new org.json.JSONObject().put("reports", new org.json.JSONArray()).put("pois", new org.json.JSONArray());
            for (String kind : new String[] {"reports", "pois"}) {
                for (org.json.JSONObject o : (kind.equals("reports") ? communityReports : communityPois).values()) {
                    if (o.getLong("expires_at") > now && distanceM(lat, lon, o.getDouble("lat"), o.getDouble("lon")) <= radiusM) {
                        synchronized (o) { out.getJSONArray(kind).put(new org.json.JSONObject(o.toString())); }
                    }
                }
            }
            send(ex, 200, "application/json", out.toString());
        } else {
            send(ex, 404, "text/plain", "no stand-in for backend.eltatec.invalid" + rest);
        }
    }

    /** The national feeds that take no position are served whole: FR (zipped XML), IT (two CSV files), ES (JSON). */
    private static void fuelFeed(HttpExchange ex, String host, String rest) throws Exception {
        String file = host.equals("donnees.roulez-eco.fr") && rest.equals("/opendata/instantane") ? "fuel_fr_instantane.xml"
                : rest.equals("/images/exportCSV/anagrafica_impianti_attivi.csv") ? "fuel_it_anagrafica.csv"
                : rest.equals("/images/exportCSV/prezzo_alle_8.csv") ? "fuel_it_prezzi.csv"
                : rest.equals("/ServiciosRESTCarburantes/PreciosCarburantes/EstacionesTerrestres/") ? "fuel_es.json" : null;
        if (file == null) {
            send(ex, 404, "text/plain", "no stand-in for " + host + rest);
        } else if (file.endsWith(".xml")) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(zip)) {
                z.putNextEntry(new java.util.zip.ZipEntry("PrixCarburants_instantane.xml"));
                z.write(Files.readAllBytes(data(file).toPath()));
                z.closeEntry();
            }
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, zip.size());
            try (OutputStream os = ex.getResponseBody()) { zip.writeTo(os); }
        } else if (file.endsWith(".csv")) {
            // The first line of the data file says what it is; the feed starts after it.
            send(ex, 200, "text/csv", readData(file).replaceFirst("^# [^\n]*\n", ""));
        } else {
            org.json.JSONObject es = new org.json.JSONObject(readData(file));
            es.remove("_about");
            send(ex, 200, "application/json", es.toString());
        }
    }

    /** Stations of a data file by distance from the position (nearest first), each with its distance in km. */
    private static java.util.List<org.json.JSONObject> nearest(org.json.JSONArray all, double lat, double lon,
            double maxKm, String latPath, String lonPath) throws Exception {
        java.util.List<org.json.JSONObject> out = new java.util.ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            org.json.JSONObject st = all.getJSONObject(i);
            org.json.JSONObject at = latPath.contains(".") ? st.getJSONObject(latPath.substring(0, latPath.indexOf('.'))) : st;
            double km = distanceM(lat, lon, at.getDouble(latPath.substring(latPath.indexOf('.') + 1)),
                    at.getDouble(lonPath.substring(lonPath.indexOf('.') + 1))) / 1000.0;
            if (km <= maxKm) out.add(st.put("_km", km));
        }
        out.sort(java.util.Comparator.comparingDouble(o -> o.optDouble("_km")));
        return out;
    }

    /** E-Control by-address: the 10 nearest open stations, each with the asked fuelType's price only. */
    private static void eControl(HttpExchange ex, String rest, Map<String, String> params) throws Exception {
        if (!rest.equals("/sprit/1.0/search/gas-stations/by-address") || !params.containsKey("latitude") || !params.containsKey("fuelType")) {
            send(ex, 400, "application/json", "{\"message\":\"latitude, longitude and fuelType required\"}");
            return;
        }
        String fuelType = params.get("fuelType");
        org.json.JSONArray out = new org.json.JSONArray();
        for (org.json.JSONObject st : nearest(new org.json.JSONObject(readData("fuel_at.json")).getJSONArray("stations"),
                Double.parseDouble(params.get("latitude")), Double.parseDouble(params.get("longitude")),
                Double.MAX_VALUE, "location.latitude", "location.longitude")) {
            if (out.length() == 10) break;
            if ("false".equals(params.get("includeClosed")) && !st.optBoolean("open")) continue;
            org.json.JSONArray prices = new org.json.JSONArray();
            for (int i = 0; i < st.getJSONArray("prices").length(); i++) {
                org.json.JSONObject p = st.getJSONArray("prices").getJSONObject(i);
                if (fuelType.equals(p.getString("fuelType"))) prices.put(p);
            }
            out.put(st.put("prices", prices).put("distance", st.remove("_km")));
        }
        send(ex, 200, "application/json", out.toString());
    }

    /** Tankerkoenig list.php: the stations within rad km (at most 25) of lat/lng, nearest first. */
    private static void tankerKoenig(HttpExchange ex, String rest, Map<String, String> params) throws Exception {
        // Any non-empty apikey passes, and type and sort are ignored, so stations always come
        // nearest first with the price fields exactly as fuel_de.json holds them. Tankerkoenig
        // checks the key and can sort a single fuel type by price.
        if (!rest.equals("/json/list.php") || params.getOrDefault("apikey", "").isEmpty() || !params.containsKey("lat")) {
            send(ex, 200, "application/json", "{\"ok\":false,\"message\":\"parameter error\"}");
            return;
        }
        org.json.JSONArray out = new org.json.JSONArray();
        for (org.json.JSONObject st : nearest(new org.json.JSONObject(readData("fuel_de.json")).getJSONArray("stations"),
                Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lng")),
                Math.min(25.0, Double.parseDouble(params.getOrDefault("rad", "5"))), "lat", "lng")) {
            out.put(st.put("dist", st.remove("_km")));
        }
        send(ex, 200, "application/json", new org.json.JSONObject().put("ok", true)
                .put("license", "CC BY 4.0 -  https://creativecommons.tankerkoenig.de").put("data", "MTS-K")
                .put("status", "ok").put("stations", out).toString());
    }

    /** Open Charge Map /v3/poi: the stations within distance (KM or Miles) of latitude/longitude, at most maxresults. */
    private static void openChargeMap(HttpExchange ex, String rest, Map<String, String> params) throws Exception {
        // No API key is looked for here, though Open Charge Map asks for one, and any filter other
        // than position, distance, unit and maxresults is ignored.
        if (!rest.startsWith("/v3/poi") || !params.containsKey("latitude")) {
            send(ex, 400, "text/plain", "latitude and longitude required");
            return;
        }
        double km = Double.parseDouble(params.getOrDefault("distance", "10"))
                * ("miles".equalsIgnoreCase(params.get("distanceunit")) ? 1.609 : 1.0);
        int max = Integer.parseInt(params.getOrDefault("maxresults", "100"));
        org.json.JSONArray out = new org.json.JSONArray();
        for (org.json.JSONObject st : nearest(new org.json.JSONObject(readData("charging_ocm.json")).getJSONArray("pois"),
                Double.parseDouble(params.get("latitude")), Double.parseDouble(params.get("longitude")),
                km, "AddressInfo.Latitude", "AddressInfo.Longitude")) {
            if (out.length() == max) break;
            st.getJSONObject("AddressInfo").put("Distance", st.remove("_km"));
            out.put(st);
        }
        send(ex, 200, "application/json", out.toString());
    }

    /** OSM map tiles /z/x/y.png (bird-eye map): a plain 256 px PNG, its shade alternating by x and y, edged by a grid line. */
    private static void mapTile(HttpExchange ex, String rest) throws IOException {
        String[] zxy = rest.replace(".png", "").split("/");
        if (zxy.length != 4) {
            send(ex, 404, "text/plain", "not a z/x/y tile: " + rest);
            return;
        }
        long x = Long.parseLong(zxy[2]), y = Long.parseLong(zxy[3]);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(256, 256, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        // Each tile, at any zoom, is a flat two-shade square with a border rather than map
        // imagery; neighbouring tiles alternate shade because one step in x or y flips the parity
        // of x + y.
        g.setColor(new java.awt.Color((x + y) % 2 == 0 ? 0xECE7DD : 0xE2DDD2));
        g.fillRect(0, 0, 256, 256);
        g.setColor(new java.awt.Color(0xC9C2B4));
        g.drawRect(0, 0, 255, 255);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) { png.writeTo(os); }
    }

    /** Great-circle distance in metres (for the radius filters of the handlers). */
    static double distanceM(double lat1, double lon1, double lat2, double lon2) {
        double r = 6_371_000.0, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
