// Stand-in for the app's traditional-media service (traditionalmedia/: TV and radio channels, their EPGs, live and catch-up streams) and the publish service's audio albums (article/audioalbum, article/audio).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.l;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

/**
 * broadcast.json: stations (TV and radio) with a daily schedule and blocked windows, audio albums with
 * their tracks, and the home channel 广播电视 with list items of types 80, 81 and 51.
 * An EPG covers the requested number of days ending with tomorrow (days before today for catch-up,
 * tomorrow for reminders); a programme runs until the next one starts. Streams are HLS playlists:
 * live ones have no end, catch-up ones (starttime/endtime in seconds) and album tracks list segments
 * adding up to their length; a blocked window has neither live nor catch-up.
 */
final class Broadcast {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ID_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String M3U8 = "application/vnd.apple.mpegurl";

    private final Store st;
    private final Map<String, JsonObject> stations = new LinkedHashMap<>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();
    /** track globalId → track (with albumId). */
    private final Map<String, JsonObject> tracks = new HashMap<>();

    Broadcast(StandInServer srv, Path dir) throws IOException {
        this.st = srv.store;
        JsonObject data = Store.read(dir.resolve("broadcast.json"));
        for (JsonElement e : data.getAsJsonArray("stations")) stations.put(s(e.getAsJsonObject(), "channelId"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            albums.put(s(a, "id"), a);
            JsonArray t = a.getAsJsonArray("tracks");
            for (int i = 0; i < t.size(); i++) {
                JsonObject x = t.get(i).getAsJsonObject();
                // the first episode highest: lists run from the top, "next" is the one below
                x.addProperty("albumId", s(a, "id"));
                x.addProperty("orderIndex", (t.size() - i) * 10);
                x.addProperty("publishTime", 1718000000000L + i * 86_400_000L);
                tracks.put(s(x, "globalId"), x);
            }
        }
        JsonObject ch = data.getAsJsonObject("channel");
        st.channel.put(l(ch, "id"), ch);
        for (JsonElement e : data.getAsJsonArray("articles")) {
            st.addArticle(e.getAsJsonObject(), obj("publishTime", 1718000000000L, "allowComment", 0, "allowLike", 0, "likeCount", 0, "commentCount", 0, "viewCount", 0));
        }
    }

    /** traditionalmedia/...; null for a path this part does not answer. */
    Reply handle(Req q) {
        String a0 = q.at(0).toLowerCase();
        if (a0.equals("api") && q.at(1).equalsIgnoreCase("channel")) {
            switch (q.at(2).toLowerCase()) {
                case "channelinfonew": return detail(q);
                case "channelinfoaudionew": return detail(q);
                case "channelinfo": return info(q, true);
                case "liveinfo": return info(q, false);
                default: return null;
            }
        }
        switch (a0) {
            case "live": return live(q);
            case "replay": return replay(q);
            case "vod": return vod(q);
            default: return null;
        }
    }

    /**
     * The station asked for: channelId, else the list item (globalId) that names it in extraId, else
     * the station of a programme id (&lt;channelId&gt;-&lt;yyyyMMdd&gt;-&lt;n&gt;, as reminders carry it).
     */
    private JsonObject station(Req q) {
        JsonObject c = stations.get(q.p("channelId"));
        if (c != null) return c;
        String gid = q.p("globalId");
        JsonObject a = st.article.get(gid);
        if (a != null && stations.containsKey(s(a, "extraId"))) return stations.get(s(a, "extraId"));
        int dash = gid.indexOf('-');
        return dash > 0 ? stations.get(gid.substring(0, dash)) : null;
    }

    private boolean radio(JsonObject c) {
        return "radio".equals(s(c, "kind"));
    }

    /** CHANNEL_DETAIL / AUDIO_INFO: ChannelDetailBean with the EPG of `days` days ending with tomorrow. */
    private Reply detail(Req q) {
        JsonObject c = station(q);
        if (c == null) return q.err(404, "频道不存在");
        int days = (int) Math.max(2, Math.min(15, q.pl(7, "days")));
        LocalDate today = LocalDate.now();
        JsonArray epg = new JsonArray();
        int todayIndex = -1;
        for (int i = 0; i < days; i++) {
            LocalDate d = today.minusDays(days - 2 - i);
            if (d.equals(today)) todayIndex = i;
            epg.add(day(c, d));
        }
        JsonObject v = view(c);
        v.add("epg", obj("EPG", epg, "nowPlayDateIndex", todayIndex));
        v.addProperty("today_index", todayIndex);
        return q.ok(v);
    }

    /** CHANNELINFO (the channel and its streams) and LIVEINFO (the streams only). */
    private Reply info(Req q, boolean withChannel) {
        JsonObject c = station(q);
        if (c == null) return q.err(404, "频道不存在");
        return q.ok(withChannel ? view(c) : liveInfo(c));
    }

    private JsonObject view(JsonObject c) {
        String id = s(c, "channelId"), page = "";
        for (JsonObject a : st.articles) {
            // the share page is the one of the list item that opens the channel
            if (s(a, "extraId").equals(id) && (l(a, "articleType") == 80 || l(a, "articleType") == 81)) page = "~/javascript/article/" + s(a, "globalId") + ".html";
        }
        return obj("channelId", id, "channelName", s(c, "channelName"), "channelImg", s(c, "channelImg"), "shareImg", s(c, "channelImg"),
                "shareUrl", page, "introduction", s(c, "introduction"), "liveInfo", liveInfo(c));
    }

    /** liveInfo.data[0].playInfos: live (hls) and catch-up (hlsreview) streams, 高清 and 标清 for TV, one for radio. */
    private JsonObject liveInfo(JsonObject c) {
        String id = s(c, "channelId");
        JsonArray p = new JsonArray();
        String[][] kinds = radio(c) ? new String[][]{{"标清", "audio"}} : new String[][]{{"高清", "hd"}, {"标清", "sd"}};
        for (String type : new String[]{"hls", "hlsreview"}) {
            for (String[] k : kinds) {
                String live = "~/traditionalmedia/live/" + id + "/" + k[1] + ".m3u8", replay = "~/traditionalmedia/replay/" + id + "/" + k[1] + ".m3u8";
                p.add(obj("type", type, "description", k[0], "url", type.equals("hls") ? live : replay, "replayUrl", replay));
            }
        }
        JsonArray data = new JsonArray();
        data.add(obj("playInfos", p));
        return obj("data", data);
    }

    /** One EPG day: the schedule on that date (a programme ends when the next starts), its blocked windows. */
    private JsonObject day(JsonObject c, LocalDate d) {
        String id = s(c, "channelId");
        long now = System.currentTimeMillis();
        JsonArray sched = c.getAsJsonArray("schedule"), progs = new JsonArray(), blocks = new JsonArray();
        int nowIndex = 0;
        for (int j = 0; j < sched.size(); j++) {
            LocalDateTime start = d.atTime(LocalTime.parse(sched.get(j).getAsJsonArray().get(0).getAsString()));
            LocalDateTime end = j + 1 < sched.size() ? d.atTime(LocalTime.parse(sched.get(j + 1).getAsJsonArray().get(0).getAsString())) : d.plusDays(1).atStartOfDay();
            if (ms(start) <= now) nowIndex = j;
            JsonObject p = obj("ID", id + "-" + d.format(ID_DAY) + "-" + j, "ProgramName", sched.get(j).getAsJsonArray().get(1).getAsString(),
                    "StartTime", start.format(TIME), "timeStamp", ms(start), "endTimeStamp", ms(end), "channelId", id, "channelName", s(c, "channelName"));
            if (radio(c)) {
                p.addProperty("audioLiveUrl", "~/traditionalmedia/live/" + id + "/audio.m3u8");
                p.addProperty("url", "~/traditionalmedia/replay/" + id + "/audio.m3u8");
            }
            progs.add(p);
        }
        for (JsonElement b : c.getAsJsonArray("blocked")) {
            JsonArray w = b.getAsJsonArray();
            blocks.add(obj("startTime", d.atTime(LocalTime.parse(w.get(0).getAsString())).format(TIME), "endTime", d.atTime(LocalTime.parse(w.get(1).getAsString())).format(TIME)));
        }
        return obj("Date", d.format(DAY), "DateStamp", ms(d.atStartOfDay()), "month", d.getMonthValue() + "月", "day", d.getDayOfMonth() + "日",
                "isSelected", d.equals(LocalDate.now()), "nowPlayEpgIndex", nowIndex, "Data", progs, "blockTime", blocks);
    }

    /** Whether [from, to) (ms) meets a blocked window of the station on the days it spans. */
    private boolean blocked(JsonObject c, long from, long to) {
        LocalDate d = LocalDate.ofEpochDay(Math.floorDiv(from, 86_400_000L) - 1);
        for (int i = 0; i < 3; i++, d = d.plusDays(1)) {
            for (JsonElement b : c.getAsJsonArray("blocked")) {
                long s = ms(d.atTime(LocalTime.parse(b.getAsJsonArray().get(0).getAsString())));
                long e = ms(d.atTime(LocalTime.parse(b.getAsJsonArray().get(1).getAsString())));
                if (from < e && to > s) return true;
            }
        }
        return false;
    }

    /** live/&lt;channelId&gt;/&lt;hd|sd|audio&gt;.m3u8: a live playlist (no end), the latest three 10 s segments. */
    private Reply live(Req q) {
        JsonObject c = stations.get(q.at(1));
        if (c == null || !q.at(2).endsWith(".m3u8")) return q.notFound();
        long now = System.currentTimeMillis();
        if (blocked(c, now, now + 1)) return refused(q, 403, "版权原因，该时段暂停直播");
        long seq = now / 10_000;
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
        for (int i = 0; i < 3; i++) b.append("#EXTINF:10.000,\n").append(q.at(2).replace(".m3u8", "")).append('-').append(seq + i).append(".ts\n");
        return Reply.text(200, M3U8, b.toString());
    }

    /** replay/&lt;channelId&gt;/&lt;q&gt;.m3u8?starttime=&amp;endtime= (seconds): what aired in that window, up to now. */
    private Reply replay(Req q) {
        JsonObject c = stations.get(q.at(1));
        if (c == null || !q.at(2).endsWith(".m3u8")) return q.notFound();
        long from = q.pl(0, "starttime") * 1000, to = Math.min(q.pl(0, "endtime") * 1000, System.currentTimeMillis());
        if (from <= 0 || to <= from) return refused(q, 400, "回看时段无效");
        if (blocked(c, from, to)) return refused(q, 403, "版权原因，该时段节目暂不提供回看");
        return vodPlaylist((to - from) / 1000.0, q.at(2).replace(".m3u8", "") + "-" + from / 1000);
    }

    /** vod/&lt;track globalId&gt;.m3u8: an album track. */
    private Reply vod(Req q) {
        JsonObject t = tracks.get(q.at(1).replace(".m3u8", ""));
        return t == null ? q.notFound() : vodPlaylist(l(t, "duration"), s(t, "globalId"));
    }

    /** A stream refused: the HTTP status says so (a player reports an error), the body why. */
    private static Reply refused(Req q, int status, String why) {
        Reply r = q.err(status, why);
        r.status = status;
        return r;
    }

    /** A finished playlist of 60 s segments adding up to the length. */
    private static Reply vodPlaylist(double seconds, String name) {
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:60\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        int n = 0;
        for (double left = seconds; left > 0; left -= 60) {
            b.append(String.format(java.util.Locale.ROOT, "#EXTINF:%.3f,\n", Math.min(60, left))).append(name).append('-').append(n++).append(".ts\n");
        }
        return Reply.text(200, M3U8, b.append("#EXT-X-ENDLIST\n").toString());
    }

    /** publish/article/audioalbum/&lt;id&gt; (AudioAlbumBean) and .../&lt;id&gt;/list?orderIndex=&amp;pagesize= (tracks, paged). */
    Reply album(Req q) {
        JsonObject a = albums.get(q.at(2));
        if (a == null) return q.err(404, "专辑不存在");
        if (q.at(3).equalsIgnoreCase("list")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement t : a.getAsJsonArray("tracks")) l.add(t.getAsJsonObject());
            return q.ok(StandInServer.page(l, q.pl(0, "orderIndex"), q.pl(10, "pagesize"), this::audio));
        }
        String id = s(a, "id");
        return q.ok(obj("globalId", id, "title", s(a, "title"), "summary", s(a, "summary"), "imageUrl", s(a, "imageUrl"),
                "shareThumbnail", s(a, "imageUrl"), "href", "~/javascript/article/" + id + ".html", "channelId", id,
                "introduction", s(a, "introduction"), "articleType", 51));
    }

    /** publish/article/audio/&lt;id&gt;: one track (AudioBean). */
    Reply audio(Req q) {
        JsonObject t = tracks.get(q.at(2));
        if (t == null) return q.err(404, "音频不存在");
        JsonObject v = audio(t);
        JsonObject a = albums.get(s(t, "albumId"));
        v.addProperty("imageUrl", s(a, "imageUrl"));
        v.addProperty("channelName", s(a, "title"));
        return q.ok(v);
    }

    private JsonObject audio(JsonObject t) {
        String id = s(t, "globalId");
        return obj("globalId", id, "title", s(t, "title"), "url", "~/traditionalmedia/vod/" + id + ".m3u8", "duration", l(t, "duration"),
                "fileSize", l(t, "duration") * 16_000, "publishTime", l(t, "publishTime"), "orderIndex", l(t, "orderIndex"),
                "articleType", 50, "href", "");
    }

    private static long ms(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
