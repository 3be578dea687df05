// Stand-in for the app's content and user servers (publish, userservice, statistic, ...): a small JDK HTTP server on 127.0.0.1.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One base address answers every service of the app: the first path segment names the service
 * (publish/, userservice/, statistic/, javascript/ ...), as the STARTUP reply's "servers" map says.
 * Handlers run one at a time (the JDK server's own dispatcher thread).
 */
public final class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String[][] SERVERS = {{"publish", "publish"}, {"user", "userservice"}, {"statistic", "statistic"},
            {"live", "traditionalmedia"}, {"governmentservice", "governmentservice"}, {"geetest", "geetest"},
            {"community", "community"}, {"javascript", "javascript"}, {"sms", "sms"}, {"serviceauth", "serviceauth"}, {"chat", "chat"}};

    private final HttpServer http;
    private Https https;
    private final List<String> requests = new ArrayList<>();
    final Store store;
    final Content content;
    final Users users;
    final Stats stats;
    final Politics politics;
    final Publishers publishers;
    final Home home;
    Services services;
    Media media;
    Chat chat;
    final Disputes disputes;
    final Community community;
    Broadcast broadcast;

    private StandInServer(HttpServer http, Store store, java.nio.file.Path dir) {
        this.http = http;
        this.store = store;
        this.content = new Content(this);
        this.users = new Users(this);
        this.stats = new Stats(this);
        this.politics = new Politics(this);
        this.publishers = new Publishers(this);
        this.home = new Home(this, dir);
        this.disputes = new Disputes(this, store.dir);
        this.community = new Community(this);
    }

    /** Binds 127.0.0.1:port (0 = any free port), reads the data files and starts answering. */
    public static StandInServer start(int port) {
        try {
            String dir = System.getProperty("standin.data", "stubs/server/data");
            Store store = new Store(Paths.get(dir));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StandInServer s = new StandInServer(http, store, Paths.get(dir));
            s.media = new Media(s, Paths.get(dir));
            s.startChat();
            s.broadcast = new Broadcast(s, Paths.get(dir));
            s.services = new Services(s, Paths.get(dir));
            http.createContext("/", s::handle);
            http.start();
            log("listening on http://127.0.0.1:" + s.port() + "/ (data " + dir + ")");
            s.https = Https.start(s, Integer.getInteger("standin.https.port", 443));
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        if (chat != null) chat.stop();
        if (https != null) https.stop();
    }

    /**
     * The live chat at the port of https://chat.app.example (443; property standin.chat.port), with the key of
     * stubs/server/tls (property standin.keystore). Without it the rest still answers.
     */
    private void startChat() {
        String ks = System.getProperty("standin.keystore", "stubs/server/tls/chat.app.example.p12");
        try {
            chat = Chat.start(this, Integer.getInteger("standin.chat.port", 443), ks, System.getProperty("standin.keystore.password", "standin"));
        } catch (Exception | LinkageError e) {
            log("chat not started: " + e);
        }
    }

    /** Moves the stand-in's clock on (tokens and SMS codes expire by it). */
    public void passTime(long seconds) {
        synchronized (store) {
            store.offset += seconds * 1000;
        }
    }

    /** The last SMS text sent to a phone (as its owner reads it), or null. */
    public String lastSms(String phone) {
        synchronized (store) {
            return store.inbox.get(phone);
        }
    }

    /** The requests answered so far ("GET /path?query"), oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** How many behaviour records (USER_BEHAVIOUR) the server keeps for a content id (all of them for null). */
    public int behaviourCount(String globalId) {
        synchronized (store) {
            int n = 0;
            for (com.google.gson.JsonObject b : store.behaviour) if (globalId == null || globalId.equals(s(b, "globalId"))) n++;
            return n;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    static void log(String s) {
        System.out.println("[stand-in] " + s);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = new Req(ex);
            synchronized (store) {
                r = route(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.text(500, "application/json", "{\"code\":500,\"message\":\"server error: " + e.getClass().getSimpleName() + "\"}");
        }
        String head = new String(r.body, 0, Math.min(r.body.length, 24), StandardCharsets.UTF_8);
        String code = head.startsWith("{\"code\":") && !head.startsWith("{\"code\":200,") ? " (code " + head.replaceAll("\\{\"code\":(-?\\d+).*", "$1") + ")" : "";
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status + code);
        synchronized (requests) {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(r.body);
        }
    }

    private Reply route(Req q) {
        String s0 = q.at(0).toLowerCase();
        q.pos = 1;
        switch (s0) {
            case "appsetting": return content.startup(q);
            case "ad": return content.ad(q);
            case "img": return Reply.bytes("image/png", store.png(q.at(0)));
            case "files": {
                Store.Blob b = store.files.get(q.rest());
                return b == null ? q.notFound() : Reply.bytes(b.type, b.data);
            }
            case "common": return Pages.common(q, q.at(0));
            case "admin":
                if (q.at(0).equalsIgnoreCase("release")) return home.release(q);
                if (q.at(0).equalsIgnoreCase("setting")) return content.setting(q);
                if (q.at(0).equalsIgnoreCase("banner")) return content.banner(q);
                break;
            case "javascript": return Pages.page(this, q);
            case "api":
                if (q.at(0).equalsIgnoreCase("jwtauth")) { q.pos++; return users.jwt(q); }
                break;
            case "publish":
                if (q.at(0).equalsIgnoreCase("api")) { q.pos++; return stats.handle(q); }
                if (q.at(0).equalsIgnoreCase("publisher")) return publishers.handle(q);
                return content.publish(q);
            case "userservice": return users.handle(q);
            case "statistic": {
                q.pos++;
                if (q.rest().equalsIgnoreCase("ArticleStatistic/QueryChatMessage")) return media.chatHistory(q);
                Reply r = community.statistic(q);
                return r != null ? r : stats.handle(q);
            }
            case "community": return community.handle(q);
            case "v3":
                if (q.rest().equalsIgnoreCase("place/around")) return q.json(community.around(q.params));
                break;
            case "traditionalmedia": {
                Reply r = broadcast.handle(q);
                return r != null ? r : media.live(q);
            }
            case "governmentservice":
                if (q.at(0).equalsIgnoreCase("question")) { q.pos++; return politics.handle(q); }
                break;
            case "help": return disputes.handle(q);
            case "geetest":
                if (q.rest().equalsIgnoreCase("api/Geetest/GtInit")) return users.gtInit(q);
                break;
            case "":
            case "qiniu":
                if (q.parts != null) return users.qiniuUpload(q);
                break;
            default:
        }
        return q.notFound();
    }

    /** A reply: status, content type, body, extra headers. */
    static final class Reply {
        int status;
        String type;
        byte[] body;
        final Map<String, String> headers = new HashMap<>();

        static Reply bytes(String type, byte[] b) {
            Reply r = new Reply();
            r.status = 200;
            r.type = type;
            r.body = b;
            return r;
        }

        static Reply text(int status, String type, String s) {
            Reply r = bytes(type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
            r.status = status;
            return r;
        }
    }

    /** A parsed request: path segments, parameters (query, form, JSON body; names case-insensitive), token, parts. */
    static final class Req {
        final String method;
        final List<String> seg = new ArrayList<>();
        int pos;
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonObject body = new JsonObject();
        JsonElement json;
        Map<String, byte[]> parts;
        final Map<String, String> fileNames = new HashMap<>();
        final String base;
        final String token;
        final String remote;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) seg.add(dec(s));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host) + "/";
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null) auth = ex.getRequestHeaders().getFirst("token");
            token = auth == null ? null : auth.replaceFirst("(?i)^bearer\\s+", "").trim();
            remote = ex.getRemoteAddress().getAddress().getHostAddress();
            form(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (ct.startsWith("multipart/")) {
                multipart(raw, ct.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
            } else if (raw.length > 0) {
                String s = new String(raw, StandardCharsets.UTF_8).trim();
                if (s.startsWith("{") || s.startsWith("[")) {
                    json = JsonParser.parseString(s);
                    if (json.isJsonObject()) body = json.getAsJsonObject();
                } else {
                    form(s);
                }
            }
        }

        private void form(String s) {
            if (s == null) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) params.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        private void multipart(byte[] raw, String boundary) {
            parts = new HashMap<>();
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String p : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = p.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = p.substring(0, h);
                String name = head.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                String data = p.substring(h + 4, p.endsWith("\r\n") ? p.length() - 2 : p.length());
                parts.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
                if (head.contains("filename=\"")) fileNames.put(name, head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
                else params.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        String at(int i) {
            return pos + i < seg.size() ? seg.get(pos + i) : "";
        }

        String rest() {
            return String.join("/", seg.subList(Math.min(pos, seg.size()), seg.size()));
        }

        /** First non-empty value among the names: query/form first, then the JSON body (any key case). */
        String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.isEmpty()) return v;
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(n) && e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) {
                        return e.getValue().getAsString();
                    }
                }
            }
            return "";
        }

        long pl(long def, String... names) {
            try {
                String v = p(names);
                return v.isEmpty() ? def : (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A list parameter: a JSON array in the body (or the whole body), else a comma list. */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            JsonElement e = json != null && json.isJsonArray() ? json : null;
            for (Map.Entry<String, JsonElement> m : body.entrySet()) {
                if (m.getKey().equalsIgnoreCase(name)) e = m.getValue();
            }
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            } else {
                for (String s : p(name).split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
            }
            return out;
        }

        /** JSON envelope; "~/" at the start of any string becomes this server's address. */
        Reply env(int code, String msg, JsonElement data) {
            return json(obj("code", code, "message", msg, "data", data));
        }

        Reply json(JsonObject o) {
            String t = GSON.toJson(o).replace("\"~/", "\"" + base);
            // "unimp:<path>" = a mini-program link: the app's scheme with the package address (this server) in Base64
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"unimp:([^\"]*)\"").matcher(t);
            StringBuilder b = new StringBuilder();
            while (m.find()) {
                String link = "http://jsbc-unimp/?" + java.util.Base64.getEncoder().encodeToString(utf8(base + m.group(1)));
                m.appendReplacement(b, java.util.regex.Matcher.quoteReplacement("\"" + link + "\""));
            }
            return Reply.text(200, "application/json", m.appendTail(b).toString());
        }

        Reply ok(JsonElement data) {
            return env(200, "ok", data);
        }

        Reply ok(String msg, JsonElement data) {
            return env(200, msg, data);
        }

        Reply err(int code, String msg) {
            return env(code, msg, null);
        }

        /** HTTP 401 with the envelope: no valid access token (the app then tries JwtAuth/RefreshToken). */
        Reply unauthorized(String msg) {
            Reply r = env(401, msg, null);
            r.status = 401;
            return r;
        }

        Reply notFound() {
            Reply r = env(404, "no such path: /" + String.join("/", seg), null);
            r.status = 404;
            return r;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON object from name/value pairs (JsonElement, Number, Boolean, else text; null = left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static void inc(JsonObject o, String k, int d) {
        o.addProperty(k, Math.max(0, l(o, k) + d));
    }

    static JsonArray arr(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** Items with orderIndex below the cursor (0 = from the top), highest first, at most size. */
    static JsonArray page(List<JsonObject> items, long cursor, long size, java.util.function.Function<JsonObject, JsonObject> view) {
        List<JsonObject> l = new ArrayList<>(items);
        l.sort((a, b) -> Long.compare(StandInServer.l(b, "orderIndex"), StandInServer.l(a, "orderIndex")));
        JsonArray out = new JsonArray();
        for (JsonObject o : l) {
            if (out.size() >= (size <= 0 ? 10 : size)) break;
            if (cursor <= 0 || StandInServer.l(o, "orderIndex") < cursor) out.add(view.apply(o));
        }
        return out;
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] concat(byte[]... bs) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Arrays.stream(bs).forEach(b -> o.write(b, 0, b.length));
        return o.toByteArray();
    }
}
