// Stand-in for hosts written into the app's code (restapi.amap.com, user.example): an HTTPS listener on 127.0.0.1:443 that jdk.net.hosts.file points them to.
package standin.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * The certificate (stubs/server/tls/standin.p12, CN and SAN restapi.amap.com) is trusted by the test JVM through
 * javax.net.ssl.trustStore = stubs/server/tls/truststore.p12. Requests are read by hand: the AMap web API takes query
 * text that the JDK HTTP server refuses (raw "|" and UTF-8 in the keywords). Binding port 443 needs the right to
 * do so (root, or a network namespace of one's own); without it the listener is left out and the place search
 * reports its network error to the app.
 */
final class Https {
    private static final char[] PASS = "standin-tls".toCharArray();
    private final StandInServer srv;
    private final SSLServerSocket socket;

    private Https(StandInServer srv, SSLServerSocket socket) {
        this.srv = srv;
        this.socket = socket;
    }

    static Https start(StandInServer srv, int port) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.tls", "stubs/server/tls/standin.p12")))) {
                ks.load(in, PASS);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            SSLServerSocket ss = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            Https h = new Https(srv, ss);
            Thread t = new Thread(h::accept, "standin-https");
            t.setDaemon(true);
            t.start();
            StandInServer.log("listening on https://127.0.0.1:" + port + "/ (restapi.amap.com)");
            return h;
        } catch (Exception e) {
            StandInServer.log("no HTTPS listener on port " + port + ": " + e);
            return null;
        }
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "standin-https-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!socket.isClosed()) StandInServer.log("https accept: " + e);
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, state = 0;
            while (state < 4 && (b = in.read()) >= 0) {
                head.write(b);
                state = (b == '\r' && state % 2 == 0) || (b == '\n' && state % 2 == 1) ? state + 1 : 0;
            }
            String[] lines = new String(head.toByteArray(), StandardCharsets.UTF_8).split("\r\n");
            String first = lines[0], token = null;
            for (String h : lines) {
                if (h.regionMatches(true, 0, "Authorization: Bearer ", 0, 22)) token = h.substring(22).trim();
            }
            String[] parts = first.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            String path = target.replaceFirst("\\?.*", "");
            Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            if (target.contains("?")) {
                for (String kv : target.substring(target.indexOf('?') + 1).split("&")) {
                    int i = kv.indexOf('=');
                    if (!kv.isEmpty()) q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
                }
            }
            int status = 200;
            String body;
            if (path.equalsIgnoreCase("/v3/place/around")) {
                JsonObject r;
                synchronized (srv.store) {
                    r = srv.community.around(q);
                }
                body = StandInServer.GSON.toJson(r);
            } else if (path.equalsIgnoreCase("/duiba/geturl")) {
                synchronized (srv.store) {
                    body = StandInServer.GSON.toJson(duiba(srv.store.uidOf(token), q.getOrDefault("dbredirect", "")));
                }
            } else {
                status = 404;
                body = "{\"status\":\"0\",\"info\":\"NOT_FOUND\"}";
            }
            StandInServer.log("HTTPS " + first.replaceFirst(" HTTP/.*", "") + " -> " + status);
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            OutputStream o = c.getOutputStream();
            o.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            o.write(out);
            o.flush();
        } catch (Exception e) {
            StandInServer.log("https: " + e);
        }
    }

    /**
     * The points mall's sign-in link (user.example/duiba/geturl): the page asked for (dbredirect), opened as the
     * signed-in user (uid and time added); refused without a valid token or a page.
     */
    private JsonObject duiba(String uid, String redirect) {
        JsonObject r = new JsonObject();
        if (uid == null) {
            r.addProperty("code", 401);
            r.addProperty("message", "请先登录");
        } else if (!redirect.startsWith("http")) {
            r.addProperty("code", 400);
            r.addProperty("message", "页面地址无效");
        } else {
            r.addProperty("code", 200);
            r.addProperty("message", "");
            r.addProperty("data", redirect + (redirect.contains("?") ? "&" : "?") + "uid=" + uid + "&timestamp=" + srv.store.now());
        }
        return r;
    }

    /** %-escapes decoded; text that is not valid escaping is kept as sent. */
    private static String dec(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
