/*
 * Replacement of the app's backend for local runs and tests (not the real service).
 *
 * A plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers the calls of
 * it.prirovik.user.api.prirovikServiceInterface from in-memory state seeded from a JSON file:
 *   POST /api/user.php             JSON body, dispatched on "action" (see StubActions);
 *                                  multipart body with action=add_pic (user or group picture)
 *   POST /api/registerpush.php     {"token": ...} -> 200 {}
 *   GET  /img/<file>               the images whose URLs the replies carry (200 + empty body if unknown)
 *   GET  /maps/api/geocode/json?address=...   Google-geocode-style answer from the seed's addresses
 * Every request but the geocoding one (another service's, open to all) must carry HTTP Basic
 * credentials of a seed user; otherwise the answer is HTTP 300
 * with an empty body and no Location header (the app reads it as "invalid username or password").
 * Refused calls answer 200 {"errors":[{"error_n":..., "error_msg":...}]}.
 *
 * Seed (stubs/data/seed.json, or the file named by the system property stubserver.seed):
 *   user      password     who
 *   mario     mario2025    Mario Rossi (u_id 1): owner of "Classe 3A Pascoli" (g_id 1, scholastic, active,
 *                          invite code PASCOLI3A25); holds donacods, expenses and donations
 *   giulia    giulia2025   Giulia Bianchi (u_id 2): member of g_id 1, owner of "Famiglia Bianchi"
 *                          (g_id 2, family, invite code BIANCHI2025)
 *   luca      luca2025     Luca Verdi (u_id 3): member of g_id 2 only ("another user")
 * Free donacod codes for assoc_prirovik: PRV-FREE-2025 (20.00) and PRV-FREE-0009 (3.00);
 * PRV-EXPIRED-2023 is expired.
 *
 * Use: StubServer server = StubServer.start(0); server.baseUrl(); ... server.stop();
 * or run main with a port (default 8080). Each start() begins from a fresh copy of the seed.
 */
package it.prirovik.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import it.prirovik.stubserver.StubState.User;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Replies whose result the app declares non-null: an error reply carries an empty result too. */
    private static final Set<String> RESULT_REQUIRED = Set.of("get_last_donacods", "get_last_donacods_new",
            "get_donations", "get_donation", "edit_donation", "get_expenses", "get_expense", "edit_expense", "get_online");

    private final HttpServer http;
    private final ExecutorService pool;
    private final StubState state;
    private final StubActions actions;
    private final String baseUrl;
    private volatile String geocodeAuthorization;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile boolean verbose;

    private StubServer(HttpServer http, ExecutorService pool, StubState state, String baseUrl) {
        this.http = http;
        this.pool = pool;
        this.state = state;
        this.actions = new StubActions(state);
        this.baseUrl = baseUrl;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with fresh state from the seed file. */
    public static StubServer start(int port) {
        Path seed = Paths.get(System.getProperty("stubserver.seed", "stubs/data/seed.json"));
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot listen on 127.0.0.1:" + port, e);
        }
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        StubState st;
        try {
            st = new StubState(seed, base);
        } catch (IOException e) {
            http.stop(0);
            throw new UncheckedIOException("Cannot read the seed " + seed.toAbsolutePath(), e);
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, pool, st, base);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    /** The base URL, e.g. "http://127.0.0.1:8080/" (ends with a slash, as Retrofit requires). */
    public String baseUrl() {
        return baseUrl;
    }

    /** The push tokens registered for a user (what api/registerpush.php has stored). */
    public List<String> pushTokens(String username) {
        synchronized (state) {
            for (User u : state.users.values())
                if (u.username.equals(username)) return new ArrayList<>(u.pushTokens);
        }
        return List.of();
    }

    /** The Authorization header of the last geocoding request, null when it carried none. */
    public String geocodeAuthorization() {
        return geocodeAuthorization;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        server.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/maps/api/geocode/json")) {
                // the geocoding service is another host's: it knows nothing of the backend's users
                geocodeAuthorization = ex.getRequestHeaders().getFirst("Authorization");
                sendJson(ex, 200, geocode(queryParam(ex.getRequestURI().getRawQuery(), "address")));
                return;
            }
            User me = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
            if (verbose) System.out.println("[StubServer] " + method + " " + ex.getRequestURI() + (me == null ? " (refused)" : " as " + me.username));
            if (me == null) {
                ex.sendResponseHeaders(300, -1);
                return;
            }
            if (path.equals("/api/user.php") || path.equals("/api/registerpush.php")) {
                if (!method.equals("POST")) {
                    sendJson(ex, 405, errors("method_not_allowed", "Use POST for " + path));
                } else if (path.equals("/api/user.php")) {
                    userPhp(ex, me, body);
                } else {
                    registerPush(ex, me, body);
                }
            } else if (!method.equals("GET")) {
                sendJson(ex, 405, errors("method_not_allowed", "Use GET for " + path));
            } else if (path.startsWith("/img/")) {
                image(ex, path.substring("/img/".length()));
            } else {
                sendJson(ex, 404, errors("not_found", "Nothing is served at " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, errors("server_error", String.valueOf(e)));
            } catch (IOException | RuntimeException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    private User authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon <= 0) return null;
        synchronized (state) {
            User u = state.userByName(decoded.substring(0, colon));
            return u != null && u.password.equals(decoded.substring(colon + 1)) ? u : null;
        }
    }

    private void userPhp(HttpExchange ex, User me, byte[] body) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject reply = new JsonObject();
        if (StubMultipart.isMultipart(contentType)) {
            synchronized (state) {
                try {
                    reply.add("result", actions.addPic(me, StubMultipart.parse(body, contentType)));
                } catch (StubError e) {
                    reply.add("errors", errorList(e.code, e.getMessage()));
                }
            }
            sendJson(ex, 200, reply);
            return;
        }
        JsonObject req = parseObject(body);
        if (req == null) {
            sendJson(ex, 400, errors("bad_request", "The body must be a JSON object"));
            return;
        }
        JsonElement a = req.get("action");
        String action = a != null && a.isJsonPrimitive() ? a.getAsString() : null;
        synchronized (state) {
            try {
                reply.add("result", actions.handle(me, req));
            } catch (StubError e) {
                reply.add("errors", errorList(e.code, e.getMessage()));
                if (action != null && RESULT_REQUIRED.contains(action)) reply.add("result", new JsonObject());
            }
        }
        sendJson(ex, 200, reply);
    }

    private void registerPush(HttpExchange ex, User me, byte[] body) throws IOException {
        JsonObject req = parseObject(body);
        if (req == null) {
            sendJson(ex, 400, errors("bad_request", "The body must be a JSON object"));
            return;
        }
        JsonElement t = req.get("token");
        if (t != null && t.isJsonPrimitive() && !t.getAsString().isEmpty()) {
            synchronized (state) {
                me.pushTokens.add(t.getAsString());
            }
        }
        sendJson(ex, 200, new JsonObject());
    }

    private void image(HttpExchange ex, String name) throws IOException {
        byte[] data = name.contains("/") || name.contains("..") ? null : state.images.get(name);
        if (data == null) {
            ex.sendResponseHeaders(200, -1);   // the app drops its cached copy on an empty body
            return;
        }
        ex.getResponseHeaders().set("Content-Type", StubMultipart.contentType(data));
        ex.sendResponseHeaders(200, data.length);
        ex.getResponseBody().write(data);
    }

    private JsonObject parseObject(byte[] body) {
        try {
            JsonElement e = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        byte[] out = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
    }

    private static JsonArray errorList(String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error_n", code);
        e.addProperty("error_msg", message);
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject errors(String code, String message) {
        JsonObject o = new JsonObject();
        o.add("errors", errorList(code, message));
        return o;
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    // ------------------------------------------------------------------ geocoding

    /** The seed addresses whose text contains every word of the query (case and accents ignored). */
    private JsonObject geocode(String address) {
        JsonObject r = new JsonObject();
        JsonArray results = new JsonArray();
        if (address == null || address.trim().isEmpty()) {
            r.add("results", results);
            r.addProperty("status", "INVALID_REQUEST");
            r.addProperty("error_message", "Missing the address parameter");
            return r;
        }
        List<String> words = new ArrayList<>();
        for (String w : fold(address).split("[\\s,]+")) if (!w.isEmpty()) words.add(w);
        int index = 0;
        for (JsonObject g : state.geocode) {
            index++;
            StringBuilder hay = new StringBuilder(fold(StubState.str(g, "formatted_address")));
            JsonElement comps = g.get("components");
            if (comps != null && comps.isJsonArray()) {
                for (JsonElement c : comps.getAsJsonArray()) {
                    hay.append(' ').append(fold(StubState.str(c.getAsJsonObject(), "long_name")))
                            .append(' ').append(fold(StubState.str(c.getAsJsonObject(), "short_name")));
                }
            }
            if (words.stream().allMatch(w -> hay.indexOf(w) >= 0)) results.add(geocodeResult(g, index));
        }
        r.add("results", results);
        r.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return r;
    }

    private static JsonObject geocodeResult(JsonObject g, int index) {
        double lat = g.get("lat").getAsDouble();
        double lng = g.get("lng").getAsDouble();
        JsonObject o = new JsonObject();
        JsonElement comps = g.get("components");
        o.add("address_components", comps != null && comps.isJsonArray() ? comps.deepCopy() : new JsonArray());
        o.addProperty("formatted_address", StubState.str(g, "formatted_address"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", latLng(lat, lng));
        geometry.addProperty("location_type", "APPROXIMATE");
        JsonObject viewport = new JsonObject();
        viewport.add("northeast", latLng(lat + 0.0027, lng + 0.0027));
        viewport.add("southwest", latLng(lat - 0.0027, lng - 0.0027));
        geometry.add("viewport", viewport);
        o.add("geometry", geometry);
        o.addProperty("place_id", "stub-place-" + index);
        JsonElement types = g.get("types");
        o.add("types", types != null && types.isJsonArray() ? types.deepCopy() : new JsonArray());
        return o;
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", Math.round(lat * 1e7) / 1e7);
        o.addProperty("lng", Math.round(lng * 1e7) / 1e7);
        return o;
    }

    private static String fold(String s) {
        if (s == null) return "";
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT).replace('\'', ' ');
    }
}
