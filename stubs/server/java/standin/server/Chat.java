// Stand-in for the app's live-chat node server (Urls.NODE_SERVER): socket.io through netty-socketio, over TLS.
package standin.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

/**
 * The live rooms' chat, as the app's LiveVideoAssist speaks to it (socket.io client 0.8.3):
 * "clientsent" carries a JSON text {globalId, roomId, type, userId, userName, uuid, time, userPortrait, message, tt,
 * sign}, signed as sign = MD5 of the fields in that order ("k=v&..." with "&tt=" + tt). Type 1011 joins the room of
 * globalId: its viewer count grows and every member gets {type 2021, message: count}. Type 1 is a chat line of the
 * user its userId names (the app's "authenticate", sent once as the room opens, misses a sign-in made later): kept
 * (QueryChatMessage reads it back) and sent to every member as "clientreceived" {type 1, userId, userName,
 * userPortrait, message, time}. Badly signed lines, lines of no registered user and empty lines are dropped.
 */
final class Chat {
    private static final String[] SIGNED = {"globalId", "roomId", "type", "userId", "userName", "uuid", "time", "userPortrait", "message"};
    private final StandInServer srv;
    private final SocketIOServer io;

    private Chat(StandInServer srv, SocketIOServer io) {
        this.srv = srv;
        this.io = io;
    }

    /** Listens on 127.0.0.2 (the address the hosts file gives chat.app.example) at port (443 for https://chat.app.example) with the key in the keystore file. */
    static Chat start(StandInServer srv, int port, String keystore, String password) throws Exception {
        Configuration c = new Configuration();
        c.setHostname(System.getProperty("standin.chat.host", "127.0.0.2"));
        c.setPort(port);
        // the client's websocket upgrade would check the host name with the JVM's default verifier, which accepts none
        c.setTransports(Transport.POLLING);
        try (InputStream in = new FileInputStream(keystore)) {
            c.setKeyStore(new java.io.ByteArrayInputStream(in.readAllBytes()));
        }
        c.setKeyStorePassword(password);
        c.setKeyStoreFormat("PKCS12");
        SocketIOServer io = new SocketIOServer(c);
        Chat chat = new Chat(srv, io);
        io.addEventListener("clientsent", String.class, (client, data, ack) -> chat.received(client, data));
        io.start();
        StandInServer.log("chat (socket.io) on https://" + c.getHostname() + ":" + port + "/");
        return chat;
    }

    void stop() {
        io.stop();
    }

    private void received(SocketIOClient client, String text) {
        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
        if (!signed(m)) {
            StandInServer.log("chat: bad sign, dropped");
            return;
        }
        String gid = s(m, "globalId");
        String out;
        synchronized (srv.store) {
            JsonObject room = srv.media.roomOf.get(gid);
            if (room == null) return;
            switch ((int) StandInServer.l(m, "type")) {
                case 1011:
                    client.joinRoom(gid);
                    StandInServer.inc(room, "viewCount", 1);
                    out = obj("type", 2021, "message", s(room, "viewCount")).toString();
                    break;
                case 1: {
                    String uid = s(m, "userId");
                    String line = s(m, "message").trim();
                    if (!srv.store.users.containsKey(uid) || line.isEmpty() || "0".equals(s(room, "isComment"))) {
                        StandInServer.log("chat: line refused (" + (srv.store.users.containsKey(uid) ? "empty or closed" : "no such user " + uid) + ")");
                        return;
                    }
                    JsonObject c = srv.media.addChat(gid, uid, line, System.currentTimeMillis() / 1000);
                    out = obj("type", 1, "id", s(c, "id"), "userId", uid, "userName", s(c, "userName"), "userPortrait", s(c, "userAvatar"),
                            "message", line, "time", s(m, "time")).toString();
                    break;
                }
                default:
                    return;
            }
        }
        // "~/" in the data = the content server's address, as its HTTP replies say it
        out = out.replace("\"~/", "\"http://127.0.0.1:" + srv.port() + "/");
        StandInServer.log("chat -> room " + gid + ": " + out);
        io.getRoomOperations(gid).sendEvent("clientreceived", out);
    }

    /** The sign the app computes (ChatEncryption): a field that JSON left out (null) is signed as "null". */
    private static boolean signed(JsonObject m) {
        StringBuilder b = new StringBuilder();
        for (String k : SIGNED) b.append(b.length() == 0 ? "" : "&").append(k).append('=').append(m.has(k) ? s(m, k) : "null");
        b.append("&tt=").append(s(m, "tt"));
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d)).equals(s(m, "sign"));
        } catch (Exception e) {
            return false;
        }
    }
}
