// Stand-in for the app's picture-set and video details (publish) and its live-room service (traditionalmedia, chat history).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.l;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

/**
 * Data of media.json: the pictures of each atlas, the play address of each video, the live rooms (stream lines,
 * text-live posts, chat lines). Chat lines sent through the chat server (Chat) are kept here and read back by
 * QueryChatMessage.
 */
final class Media {
    private final StandInServer srv;
    private final Store st;
    private final JsonObject picsets, videos;
    /** roomId → room; globalId of the room's article → room. */
    final Map<String, JsonObject> rooms = new LinkedHashMap<>(), roomOf = new HashMap<>();
    /** roomId → text-live posts (orderIndex ascending); globalId → chat lines (CommentBean, id ascending). */
    private final Map<String, List<JsonObject>> posts = new HashMap<>();
    final Map<String, List<JsonObject>> chat = new HashMap<>();

    Media(StandInServer srv, Path dir) throws IOException {
        this.srv = srv;
        this.st = srv.store;
        JsonObject d = Store.read(dir.resolve("media.json"));
        picsets = d.getAsJsonObject("picsets");
        videos = d.getAsJsonObject("videos");
        for (Map.Entry<String, JsonElement> v : videos.entrySet()) playlist(s(v.getValue().getAsJsonObject(), "url"), l(v.getValue().getAsJsonObject(), "duration"));
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : d.getAsJsonArray("rooms")) {
            JsonObject r = e.getAsJsonObject();
            String rid = s(r, "roomId"), gid = s(r, "globalId");
            rooms.put(rid, r);
            roomOf.put(gid, r);
            List<JsonObject> p = new ArrayList<>();
            JsonArray seed = r.getAsJsonArray("textLive");
            for (int i = 0; i < seed.size(); i++) {
                JsonObject x = seed.get(i).getAsJsonObject().deepCopy();
                // the app shows a post's orderIndex as its time (seconds)
                x.addProperty("orderIndex", now - (seed.size() - i) * 300);
                p.add(x);
            }
            posts.put(rid, p);
            JsonArray lines = r.getAsJsonArray("chat");
            for (int i = 0; i < lines.size(); i++) {
                JsonObject c = lines.get(i).getAsJsonObject();
                addChat(gid, s(c, "uid"), s(c, "text"), now - (lines.size() - i) * 60);
            }
            for (JsonElement line : r.getAsJsonArray("lineInfos")) {
                playlist(s(line.getAsJsonObject(), "liveUrlHls"), 0);
                playlist(s(line.getAsJsonObject(), "replayUrl"), 600);
            }
            for (JsonObject x : p) for (JsonElement c : x.getAsJsonArray("contentJson")) playlist(s(c.getAsJsonObject(), "playUrl"), 30);
        }
    }

    /** An HLS playlist at a "~/files/..." address (a live one has no end), served as a file. */
    private void playlist(String url, long seconds) {
        if (!url.startsWith("~/files/")) return;
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
        for (long t = 0; t < Math.max(seconds, 30); t += 10) b.append("#EXTINF:10.0,\nseg").append(t / 10).append(".ts\n");
        if (seconds > 0) b.append("#EXT-X-ENDLIST\n");
        st.files.put(url.substring("~/files/".length()), new Store.Blob("application/vnd.apple.mpegurl", StandInServer.utf8(b.toString())));
    }

    /** A chat line of a room (CommentBean fields); createTimeStamp in seconds. */
    JsonObject addChat(String globalId, String uid, String text, long time) {
        JsonObject u = st.users.get(uid);
        long id = st.next();
        JsonObject c = obj("id", String.valueOf(id), "orderIndex", id, "globalId", globalId, "uid", uid, "userName", s(u, "userName"),
                "userAvatar", s(u, "userPortrait"), "commentContent", text, "createTimeStamp", time, "status", 1);
        chat.computeIfAbsent(globalId, k -> new ArrayList<>()).add(c);
        return c;
    }

    /** IMAGES (article/picset/&lt;id&gt;): the atlas with its pictures; counts a view and, for a signed-in reader, the history. */
    Reply picset(Req q, String id) {
        JsonObject a = st.article.get(id);
        if (a == null || l(a, "articleType") != 30 || !picsets.has(id)) return q.err(404, "图集不存在或已下线");
        JsonObject v = seen(q, a);
        JsonArray images = new JsonArray();
        JsonArray list = picsets.getAsJsonArray(id);
        for (int i = 0; i < list.size(); i++) {
            JsonObject p = list.get(i).getAsJsonObject().deepCopy();
            p.addProperty("orderIndex", i + 1);
            images.add(p);
        }
        v.add("imageList", images);
        return q.ok(v);
    }

    /** VIDEO_DETAIL (article/video/&lt;id&gt;): the video with its play address, cover and other videos of its channel. */
    Reply video(Req q, String id) {
        JsonObject a = st.article.get(id);
        if (a == null || l(a, "articleType") != 40 || !videos.has(id)) return q.err(404, "视频不存在或已下线");
        JsonObject v = seen(q, a), info = videos.getAsJsonObject(id);
        v.addProperty("url", s(info, "url"));
        v.addProperty("duration", l(info, "duration"));
        v.addProperty("imageUrl", Content.thumb(a));
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject x : st.inChannel(l(a, "channelId"), "")) if (l(x, "articleType") == 40 && x != a) same.add(x);
        v.add("recommendArticles", StandInServer.page(same, 0, 4, srv.content::view));
        return q.ok(v);
    }

    private JsonObject seen(Req q, JsonObject a) {
        StandInServer.inc(a, "viewCount", 1);
        String uid = st.uidOf(q.token);
        if (uid != null) st.mark(st.history, uid, s(a, "globalId"), 0);
        return srv.content.full(q, a);
    }

    /** traditionalmedia/api/InterActive/RoomInfo and TextLive. */
    Reply live(Req q) {
        String path = q.rest().toLowerCase();
        JsonObject r = rooms.get(q.p("id", "roomId"));
        if (r == null) r = roomOf.get(q.p("globalId"));
        if (!path.equals("api/interactive/roominfo") && !path.equals("api/interactive/textlive")) return q.notFound();
        if (r == null) return q.err(404, "直播间不存在");
        return path.endsWith("roominfo") ? roomInfo(q, r) : textLive(q, r);
    }

    /** ROOM_INFO: VideoLiveBean, the share fields from the room's article. */
    private Reply roomInfo(Req q, JsonObject r) {
        JsonObject a = st.article.get(s(r, "globalId")), v = r.deepCopy();
        v.remove("textLive");
        v.remove("chat");
        v.addProperty("viewCount", s(r, "viewCount"));
        v.addProperty("shareTitle", s(a, "title"));
        v.addProperty("shareSubTitle", s(a, "summary"));
        v.addProperty("shareImg", a == null ? "" : Content.thumb(a));
        v.addProperty("shareHref", "~/javascript/article/" + s(r, "globalId") + ".html");
        return q.ok(v);
    }

    /** GRAPHIC: the room's text-live posts, newest first, ten below the orderIndex cursor. */
    private Reply textLive(Req q, JsonObject r) {
        return q.ok(StandInServer.page(posts.get(s(r, "roomId")), q.pl(0, "orderIndex"), 10, x -> {
            JsonObject v = x.deepCopy();
            if (!v.has("headUrl")) v.addProperty("headUrl", "~/img/reporter_120x120.png");
            return v;
        }));
    }

    /** CHATRECORT (QueryChatMessage): a room's chat lines, newest first, ten below the orderIndex cursor (a line's id). */
    Reply chatHistory(Req q) {
        String gid = q.p("globalId");
        if (!roomOf.containsKey(gid)) return q.err(404, "直播间不存在");
        return q.ok(StandInServer.page(chat.getOrDefault(gid, List.of()), q.pl(0, "orderIndex"), 10, JsonObject::deepCopy));
    }
}
