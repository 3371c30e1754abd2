/*
 * Back-end stand-in: a small HTTP server (JDK com.sun.net.httpserver, gson) that answers the
 * app's REST API on 127.0.0.1 from the store loaded from stubs/server/data.json. It does the
 * work: a login checks the password (RSA-encrypted with the key of securitysetting/get) and
 * issues an access_token that the /emp/api/ calls must carry (header access_token or
 * emaccesstk; the legacy client.do pages carry it as their sessionkey parameter); the teams IM
 * engine paths (imApi/...) carry messages between users (ImEngine);
 * an XMPP endpoint on port 5222 (XmppServer) serves the app's Smack client.
 *
 * Start: java server.BackendServer <port> [data.json]   (port 0 = any free port, printed)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class BackendServer {

    /** One request as the routes see it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;
        public final String contentType;
        public JsonObject json = new JsonObject();
        public Store.User user;

        Call(HttpExchange ex, byte[] body) {
            this.method = ex.getRequestMethod();
            java.net.URI uri = ex.getRequestURI(); // a path that starts with "//" parses as an authority: read it as one "/"
            this.path = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getPath() : uri.getPath();
            this.body = body;
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            this.contentType = ct == null ? "" : ct;
            parseForm(ex.getRequestURI().getRawQuery(), query);
            for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) {
                    headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
                }
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    json = new JsonObject();
                }
            } else if (contentType.startsWith("application/x-www-form-urlencoded") && !text.isEmpty()) {
                Map<String, String> form = new HashMap<>();
                parseForm(text, form);
                for (Map.Entry<String, String> e : form.entrySet()) {
                    json.addProperty(e.getKey(), e.getValue());
                }
            }
        }

        /** a parameter from the query, else from the body */
        public String param(String name) {
            String v = query.get(name);
            if (v != null) {
                return v;
            }
            JsonElement e = json.get(name);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String param(String name, String def) {
            String v = param(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** A route's answer: JSON, or raw bytes with their type. */
    public static class Reply {
        final int status;
        final byte[] bytes;
        final String type;

        Reply(int status, byte[] bytes, String type) {
            this.status = status;
            this.bytes = bytes;
            this.type = type;
        }

        public static Reply json(JsonElement e) {
            return new Reply(200, e.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Reply bytes(byte[] b, String type) {
            return new Reply(200, b, type);
        }

        public static Reply notFound() {
            return new Reply(404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    private final Store store;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private XmppServer xmpp;

    public BackendServer(Store store) {
        this.store = store;
        on("/emp/api/im/online", this::online);
        new Passport(store).register(this);
        new ImEngine(store).register(this);
        new WorkPaths(store).register(this);
        new Workflow(store).register(this);
        new Circle(store).register(this);
        new WorkCentre(store).register(this);
        new Account(store).register(this);
        new Security(store).register(this);
        new Ding(store).register(this);
        new Chat(store).register(this);
        new Face(store).register(this);
        new VideoChat(store).register(this);
        new Tasks(store).register(this);
        new GroupShare(store).register(this);
        new Portal(store).register(this);
        new Calendar(store).register(this);
        new TableSync(store).register(this);
        new SignIn(store).register(this);
        new WebPages(store).register(this);
    }

    /** the online state of users (status 1 while they have an XMPP session); ids are user ids or chat ids "<id>|<device>" */
    private Reply online(Call c) {
        JsonArray data = new JsonArray();
        XmppServer x = xmpp;
        for (JsonElement e : JsonParser.parseString(c.param("ids", "[]")).getAsJsonArray()) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", e.getAsString());
            o.addProperty("status", x != null && x.isOnline(e.getAsString().split("\\|")[0]) ? 1 : 0);
            data.add(o);
        }
        JsonObject o = ok();
        o.add("data", data);
        return Reply.json(o);
    }

    public BackendServer() throws IOException {
        this(Store.load(null));
    }

    public Store store() {
        return store;
    }

    /** a route for one path (exact match); a path given twice (e.g. /client.do, shared by domains) asks the
     *  later route first and the earlier one when the later answers null */
    public void on(String path, Route route) {
        Route earlier = routes.get(path);
        routes.put(path, earlier == null ? route : c -> {
            Reply r = route.handle(c);
            return r != null ? r : earlier.handle(c);
        });
    }

    /** a route for every path that starts with the prefix */
    public void onPrefix(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    /** starts on 127.0.0.1 at the port (0 = any free one) and returns the bound port */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
        try {
            startXmpp(XMPP_PORT);
        } catch (IOException e) {
            System.err.println("Back-end stand-in: XMPP port " + XMPP_PORT + " not free (" + e.getMessage() + "); no XMPP");
        }
        return http.getAddress().getPort();
    }

    /** the port the app's XMPP client connects to on the server's host */
    public static final int XMPP_PORT = 5222;

    /** starts the XMPP endpoint on 127.0.0.1 at the port (0 = any free one) and returns the bound port */
    public synchronized int startXmpp(int port) throws IOException {
        if (xmpp != null) {
            xmpp.stop();
        }
        xmpp = new XmppServer(store);
        try {
            return xmpp.start(port);
        } catch (IOException e) {
            xmpp = null;
            throw e;
        }
    }

    public synchronized void stop() {
        if (xmpp != null) {
            xmpp.stop();
            xmpp = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex, readAll(ex.getRequestBody()));
            call.user = store.userForToken(firstNonEmpty(call.header("access_token"), call.header("emaccesstk"),
                    call.header("emheadercode"), call.query.get("access_token"), call.query.get("sessionkey")));
            Route route = find(call.path);
            if (route == null) {
                reply = Reply.notFound();
            } else if (needsLogin(call.path) && call.user == null) {
                JsonObject o = new JsonObject();
                o.addProperty("errcode", "401");
                o.addProperty("errmsg", "登录已失效，请重新登录");
                reply = Reply.json(o);
            } else {
                reply = route.handle(call);
                if (reply == null) {
                    reply = Reply.notFound();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("errcode", "500");
            o.addProperty("errmsg", String.valueOf(e));
            reply = new Reply(500, o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.bytes);
        }
    }

    private Route find(String path) {
        String p = path.replaceAll("/{2,}", "/");
        Route r = routes.get(p);
        if (r != null) {
            return r;
        }
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (p.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    /** the app's /emp/api/ calls need a logged-in user (the open media path, the language texts, which the
     *  login screen asks for before it logs in, and the portal page, which a web view loads without the token,
     *  excepted) */
    static boolean needsLogin(String path) {
        return path.startsWith("/emp/api/") && !path.startsWith("/emp/api/media/getopen")
                && !path.startsWith("/emp/api/lang/client/detail") && !path.startsWith("/emp/api/portal/client/view");
    }

    static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    /** {"errcode":"0","errmsg":"ok"} */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", "0");
        o.addProperty("errmsg", "ok");
        return o;
    }

    public static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Store store = Store.load(args.length > 1 ? new File(args[1]) : null);
        BackendServer server = new BackendServer(store);
        int bound = server.start(port);
        System.out.println("Back-end stand-in listening on http://127.0.0.1:" + bound
                + "  (type this address into the app's server screen)");
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    static final Gson GSON = new Gson();

    static JsonPrimitive str(String s) {
        return new JsonPrimitive(s == null ? "" : s);
    }

    static JsonArray array() {
        return new JsonArray();
    }
}
