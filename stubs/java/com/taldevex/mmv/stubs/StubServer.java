/*
 * Stand-in for the two servers the app cannot reach, used by the tests and the start command:
 * the content server (VhxAPI, routes of api/Vhx.kt, served under /api/2/) and the subscription
 * server (DeliAPI, routes of appstorebilling/api/Deli.kt, served under /1/), in one local HTTP
 * server. The app is pointed here with the system property mmv.server (see BaseAPI).
 *
 * The subscription part is a billing back end that answers unpaid: no access, no token, and 404
 * for transfer and refresh. Only test code may change that, through subscriptionHook and
 * issuedKeys; this file holds no paid answer and issues no key.
 */
package com.taldevex.mmv.stubs;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StubServer {

    /** One request as it arrived: header names are matched without regard to case. */
    public record Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    /** An answer of the subscription hook. */
    public record Reply(int status, String body) { }

    /** Unpaid answer of POST auth/app/gp (DeliAPI.SubscriptionResult). */
    static final String UNPAID =
            "{\"access_token\":\"\",\"expires_at\":null,\"has_access\":false,\"in_free_trial\":false,\"subscribed\":false}";

    /** Every request received, oldest first. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    /** Api keys (x-api-key values) that unlock premium videos. The stub itself adds none. */
    public final Set<String> issuedKeys = ConcurrentHashMap.newKeySet();

    /**
     * Test hook: when set, it answers auth/app/gp, transfer/{token} and subscription/{project}/{token}
     * (a null Reply falls back to the unpaid answer). Tests that hand out an api_token also add it
     * to issuedKeys.
     */
    public volatile Function<Request, Reply> subscriptionHook;

    /**
     * Test hook: when set, it may answer a content route (/api/2/...) in place of the catalogue,
     * for example with a refusal; a null Reply falls back to the catalogue.
     */
    public volatile Function<Request, Reply> contentHook;

    private final ContentCatalogue catalogue = ContentCatalogue.load();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    /** Binds 127.0.0.1 on a free port; returns the base URL, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    /** Starts the server and sets the system property mmv.server to it. */
    public String startAndPointAppHere() throws IOException {
        String url = start();
        System.setProperty("mmv.server", url);
        return url;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Requests whose path starts with the given prefix, e.g. "/api/2/videos/". */
    public List<Request> requestsTo(String pathPrefix) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.path().startsWith(pathPrefix)) list.add(r);
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = record(ex);
            String path = req.path();
            if (path.startsWith("/api/2/")) {
                content(ex, req, path.substring("/api/2/".length()));
            } else if (path.startsWith("/1/")) {
                subscription(ex, req, path.substring("/1/".length()));
            } else if (path.startsWith("/hls/")) {
                hls(ex, req, path.substring("/hls/".length()).split("/"));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", StubMedia.png(path), req);
            } else {
                sendText(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            sendText(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private Request record(HttpExchange ex) throws IOException {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k, List.copyOf(v)));
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                ex.getRequestURI().getRawQuery(), headers, body);
        requests.add(req);
        return req;
    }

    // ---- content server (/api/2/) ----

    private void content(HttpExchange ex, Request req, String route) throws IOException {
        String[] p = route.split("/");
        Function<Request, Reply> hook = contentHook;
        Reply reply = hook == null ? null : hook.apply(req);
        if (reply != null) {
            sendJson(ex, reply.status(), reply.body());
            return;
        }
        if (route.equals("cookies")) {
            addCookies(ex);
            sendJson(ex, 200, "{}");
            return;
        }
        boolean unlocked = issuedKeys.contains(String.valueOf(req.header("x-api-key")));
        ContentCatalogue.View view = catalogue.view(baseUrl, unlocked);
        JsonElement answer = null;
        if (p.length == 2 && p[0].equals("titles")) answer = view.titles(p[1], queryParam(req.query(), "types"));
        else if (p.length == 3 && p[0].equals("titles")) answer = view.seriesByTag(p[1], p[2]);
        else if (p.length == 3 && p[0].equals("cat") && p[1].equals("featured")) answer = view.featured(p[2]);
        else if (p.length == 2 && p[0].equals("seasons")) answer = view.seasons(p[1]);
        else if (p.length == 2 && p[0].equals("videos")) answer = view.videos(p[1]);
        else if (p.length == 2 && p[0].equals("video")) answer = view.video(p[1]);
        else if (p.length == 2 && p[0].equals("files")) {
            if (view.isLockedVideo(p[1])) {
                sendJson(ex, 403, "{\"message\":\"subscription required\"}");
                return;
            }
            answer = view.files(p[1]);
            // The file list comes with the cookies that the player sends with its segment requests.
            addCookies(ex);
        }
        if (answer == null) sendJson(ex, 404, "{\"message\":\"not found\"}");
        else sendJson(ex, 200, answer.toString());
    }

    private static void addCookies(HttpExchange ex) {
        ex.getResponseHeaders().add("Set-Cookie", "hls_policy=stub-policy-" + System.currentTimeMillis() + "; Path=/; HttpOnly");
        ex.getResponseHeaders().add("Set-Cookie", "hls_signature=stub-signature; Path=/; HttpOnly");
        ex.getResponseHeaders().add("Set-Cookie", "hls_key_pair_id=stub-key; Path=/; HttpOnly");
    }

    private void hls(HttpExchange ex, Request req, String[] p) throws IOException {
        Float duration = p.length == 2 ? catalogue.videoDuration(p[0]) : null;
        if (duration == null) {
            sendText(ex, 404, "not found");
        } else if (p[1].equals("index.m3u8")) {
            send(ex, 200, "application/x-mpegURL", StubMedia.playlist(duration).getBytes(StandardCharsets.UTF_8), null);
        } else if (p[1].matches("seg\\d{1,6}\\.ts") && segment(p[1]) < StubMedia.segmentCount(duration)) {
            send(ex, 200, "video/mp2t", StubMedia.segment(duration, segment(p[1])), req);
        } else {
            sendText(ex, 404, "not found");
        }
    }

    private static int segment(String name) {
        return Integer.parseInt(name.replaceAll("\\D", ""));
    }

    // ---- subscription server (/1/) ----

    private void subscription(HttpExchange ex, Request req, String route) throws IOException {
        String[] p = route.split("/");
        boolean known = (route.equals("auth/app/gp") && req.method().equals("POST"))
                || (p.length == 2 && p[0].equals("transfer"))
                || (p.length == 3 && p[0].equals("subscription"));
        if (!known) {
            sendJson(ex, 404, "{\"message\":\"not found\"}");
            return;
        }
        Function<Request, Reply> hook = subscriptionHook;
        Reply reply = hook == null ? null : hook.apply(req);
        if (reply == null) {
            reply = route.equals("auth/app/gp") ? new Reply(200, UNPAID) : new Reply(404, "{\"message\":\"not found\"}");
        }
        sendJson(ex, reply.status(), reply.body());
    }

    // ---- helpers ----

    static String queryParam(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
        }
        return null;
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    /** Sends bytes; with a request carrying "Range: bytes=a-" or "bytes=a-b" answers 206 with that part. */
    private static void send(HttpExchange ex, int status, String type, byte[] body, Request req) throws IOException {
        String range = req == null ? null : req.header("Range");
        if (status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            int from = Integer.parseInt(r[0]);
            int to = r[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(r[1]), body.length - 1);
            if (from < body.length) {
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                body = java.util.Arrays.copyOfRange(body, from, to + 1);
                status = 206;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Start command: java com.taldevex.mmv.stubs.StubServer [port] — runs until killed. */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer();
        String url = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + url + "  (run the app with -Dmmv.server=" + url + ")");
        Thread.currentThread().join();
    }
}
