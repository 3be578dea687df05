// Stand-in for the app's content and user servers: the data read from stubs/server/data and the state kept in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {
    /** The data directory. */
    final Path dir;
    final JsonObject site;
    final List<JsonObject> articles = new ArrayList<>();
    final Map<String, JsonObject> article = new HashMap<>();
    final Map<Long, JsonObject> channel = new LinkedHashMap<>();
    final Map<Long, Long> parent = new HashMap<>();
    final Map<String, JsonObject> publisher = new LinkedHashMap<>();
    /** uid → user (phone, upper-case MD5 password, profile). */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** access token → uid; refresh token → uid; guest and upload tokens. */
    final Map<String, String> tokens = new HashMap<>(), refresh = new HashMap<>();
    final Set<String> guestTokens = new HashSet<>(), uploadTokens = new HashSet<>();
    /** token (access or refresh) → when it expires, on this server's clock. */
    final Map<String, Long> until = new HashMap<>();
    /** How far this server's clock is ahead of the real one (ms). */
    long offset;
    /** "purpose|phone" → {code, until}. */
    final Map<String, long[]> sms = new HashMap<>();
    /** phone → the last SMS text sent to it (what the phone's owner reads). */
    final Map<String, String> inbox = new HashMap<>();
    /** uid → (type:id → {globalId, type, orderIndex}); the same for the reading history. */
    final Map<String, Map<String, JsonObject>> favs = new HashMap<>(), history = new HashMap<>();
    final Map<String, List<JsonObject>> messages = new HashMap<>();
    /** "who|a:<globalId>" or "who|c:<commentId>". */
    final Set<String> likes = new HashSet<>();
    final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>(), feedback = new ArrayList<>(), behaviour = new ArrayList<>();
    final Map<String, Blob> files = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private long seq = 1000;

    static final class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    Store(Path dir) throws IOException {
        this.dir = dir;
        site = read(dir.resolve("site.json"));
        JsonArray list = read(dir.resolve("articles.json")).getAsJsonArray("articles");
        for (int i = 0; i < list.size(); i++) {
            addArticle(list.get(i).getAsJsonObject(), StandInServer.obj("orderIndex", 1000 - 10 * i, "publishTime", 1718000000000L - i * 3_600_000L,
                    "articleFrom", "江苏新闻", "allowComment", 1, "allowLike", 1, "likeCount", 0, "commentCount", 0, "viewCount", 0));
        }
        for (JsonElement e : site.getAsJsonArray("channels")) addChannel(e.getAsJsonObject(), 0);
        for (JsonElement e : site.getAsJsonArray("publishers")) publisher.put(StandInServer.s(e.getAsJsonObject(), "publisherId"), e.getAsJsonObject());
        for (JsonElement e : site.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            String uid = StandInServer.s(u, "uid");
            if (u.has("favourites")) for (JsonElement id : u.remove("favourites").getAsJsonArray()) mark(favs, uid, id.getAsString(), 0);
            if (u.has("history")) for (JsonElement id : u.remove("history").getAsJsonArray()) mark(history, uid, id.getAsString(), 0);
            users.put(uid, u);
            welcome(uid);
        }
        // seed comments: {globalId, uid, text, replyTo: index of an earlier seed comment}
        List<JsonObject> seeded = new ArrayList<>();
        for (JsonElement e : site.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject parent = c.has("replyTo") ? seeded.get(c.get("replyTo").getAsInt()) : null;
            seeded.add(addComment(StandInServer.s(c, "uid"), article.get(StandInServer.s(c, "globalId")), StandInServer.s(c, "text"), parent, ""));
        }
        files.put("report.pdf", new Blob("application/pdf", pdf("Annual statistics report", "Stand-in document served by the test server.")));
        // a Word document (RTF content, which Word opens): the app hands it to the system's viewer
        files.put("notice.doc", new Blob("application/msword", "{\\rtf1\\ansi Citizen service handbook\\par Stand-in document served by the test server.}".getBytes(StandardCharsets.US_ASCII)));
    }

    /** A data file's JSON. */
    static JsonObject read(Path p) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** An article of a data file, with the fields it does not give taken from defaults. */
    void addArticle(JsonObject a, JsonObject defaults) {
        defaults.entrySet().forEach(d -> {
            if (!a.has(d.getKey())) a.add(d.getKey(), d.getValue());
        });
        articles.add(a);
        article.put(StandInServer.s(a, "globalId"), a);
    }

    /** A channel and its children, below parentId (0: none). */
    void addChannel(JsonObject c, long parentId) {
        long id = StandInServer.l(c, "id");
        channel.put(id, c);
        if (parentId != 0) parent.put(id, parentId);
        if (c.has("child")) for (JsonElement e : c.getAsJsonArray("child")) addChannel(e.getAsJsonObject(), id);
    }

    long next() {
        return ++seq;
    }

    long now() {
        return System.currentTimeMillis() + offset;
    }

    /** The user of a valid access token, else null. */
    String uidOf(String token) {
        return token == null || until.getOrDefault(token, Long.MAX_VALUE) < now() ? null : tokens.get(token);
    }

    /**
     * A message to a user: type 0 = about an article (opens it), 1 = a reply to the user's comment (extraId = that comment).
     * createTime in seconds, as the app compares it with its "last read" time in seconds.
     */
    JsonObject message(String uid, int type, String title, String summary, String globalId, String extraId) {
        long id = next();
        JsonObject a = article.get(globalId);
        JsonObject m = StandInServer.obj("messageId", id, "orderIndex", id, "messageType", type, "isRead", 0, "title", title,
                "summary", summary, "createTime", System.currentTimeMillis() / 1000, "globalId", globalId, "extraId", extraId,
                "articleType", a == null ? 0 : StandInServer.l(a, "articleType"));
        messages.computeIfAbsent(uid, k -> new ArrayList<>()).add(m);
        return m;
    }

    /** The welcome message of a new account (site.json "welcome": an article message). */
    void welcome(String uid) {
        JsonObject w = site.getAsJsonObject("welcome");
        message(uid, 0, StandInServer.s(w, "title"), StandInServer.s(w, "summary"), StandInServer.s(w, "globalId"), "");
    }

    /** A comment on an article, or a reply to one (parent); the replied-to author gets a message. */
    /** A comment on an article; answering a comment files it under that thread's top comment, quoting the one answered. */
    JsonObject addComment(String uid, JsonObject a, String text, JsonObject answered, String imageUrl) {
        JsonObject u = users.get(uid);
        JsonObject top = answered == null ? null : StandInServer.l(answered, "parentId") == 0 ? answered : comments.get(StandInServer.l(answered, "parentId"));
        long id = next();
        String gid = StandInServer.s(a, "globalId");
        JsonObject c = StandInServer.obj("id", id, "orderIndex", id, "globalId", gid, "parentId", top == null ? 0 : StandInServer.l(top, "id"),
                "quoteId", answered == null || answered == top ? 0 : StandInServer.l(answered, "id"), "uid", uid,
                "userName", StandInServer.s(u, "userName"), "userAvatar", StandInServer.s(u, "userPortrait"), "commentContent", text,
                "imageUrl", imageUrl, "createTimeStamp", System.currentTimeMillis() / 1000, "likeCount", 0, "replyCount", 0, "status", 1, "isV", 0,
                "title", StandInServer.s(a, "title"), "summary", StandInServer.s(a, "summary"));
        comments.put(id, c);
        StandInServer.inc(a, "commentCount", 1);
        if (top != null) {
            StandInServer.inc(top, "replyCount", 1);
            if (!StandInServer.s(answered, "uid").equals(uid)) {
                message(StandInServer.s(answered, "uid"), 1, StandInServer.s(u, "userName") + " 回复了你的评论", text, gid, StandInServer.s(top, "id"));
            }
        }
        return c;
    }

    /** Adds (or moves to the top) an entry of the user's favourites or history. */
    void mark(Map<String, Map<String, JsonObject>> where, String uid, String globalId, int type) {
        JsonObject f = StandInServer.obj("globalId", globalId, "type", type, "orderIndex", next(), "time", System.currentTimeMillis());
        Map<String, JsonObject> m = where.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        m.remove(type + ":" + globalId);
        m.put(type + ":" + globalId, f);
    }

    boolean has(Map<String, Map<String, JsonObject>> where, String uid, String globalId, int type) {
        return uid != null && where.getOrDefault(uid, Map.of()).containsKey(type + ":" + globalId);
    }

    /** Articles of a channel in one slot ("" = the list itself, "banner", "menu"). */
    List<JsonObject> inChannel(long channelId, String slot) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles) {
            if ((channelId < 0 || StandInServer.l(a, "channelId") == channelId) && StandInServer.s(a, "slot").equals(slot)) out.add(a);
        }
        return out;
    }

    List<JsonObject> children(long id) {
        List<JsonObject> out = new ArrayList<>();
        parent.forEach((c, p) -> {
            if (p == id) out.add(channel.get(c));
        });
        out.sort((a, b) -> StandInServer.s(a, "orderNumber").compareTo(StandInServer.s(b, "orderNumber")));
        return out;
    }

    /** A solid-colour PNG; the name picks the colour, a "_WxH" part in it the size (default 320x200). */
    byte[] png(String name) {
        return pngs.computeIfAbsent(name, n -> {
            int w = 320, h = 200;
            Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})").matcher(n);
            if (m.find()) {
                w = Math.max(1, Math.min(1280, Integer.parseInt(m.group(1))));
                h = Math.max(1, Math.min(1280, Integer.parseInt(m.group(2))));
            }
            int[] palette = {0xD7263D, 0x1B998B, 0x2E86AB, 0xF49D37, 0x6A4C93, 0x3F88C5, 0x8AC926, 0xE4572E};
            int c = palette[Math.floorMod(n.replaceFirst("_\\d+x\\d+", "").replace(".png", "").hashCode(), palette.length)];
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                    byte[] row = new byte[1 + w * 3];
                    for (int x = 0; x < w; x++) {
                        row[1 + x * 3] = (byte) (c >> 16);
                        row[2 + x * 3] = (byte) (c >> 8);
                        row[3 + x * 3] = (byte) c;
                    }
                    for (int y = 0; y < h; y++) z.write(row);
                }
                ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(ihdr);
                d.writeInt(w);
                d.writeInt(h);
                d.write(new byte[]{8, 2, 0, 0, 0});
                return StandInServer.concat(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'},
                        chunk("IHDR", ihdr.toByteArray()), chunk("IDAT", raw.toByteArray()), chunk("IEND", new byte[0]));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static byte[] chunk(String type, byte[] data) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(o);
        d.writeInt(data.length);
        byte[] td = StandInServer.concat(type.getBytes(StandardCharsets.US_ASCII), data);
        d.write(td);
        CRC32 crc = new CRC32();
        crc.update(td);
        d.writeInt((int) crc.getValue());
        return o.toByteArray();
    }

    /** A one-page PDF with two lines of text. */
    static byte[] pdf(String title, String line) {
        String text = "BT /F1 20 Tf 72 760 Td (" + title + ") Tj /F1 12 Tf 0 -30 Td (" + line + ") Tj ET";
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder x = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            x.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int at = b.length();
        b.append(x).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
