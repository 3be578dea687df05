// Stand-in for the app's community service ("community" posting/, topic/, api/Follow/), the community calls on the statistic service, and the AMap place search.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static standin.server.StandInServer.l;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

/**
 * Data from stubs/server/data/community.json. A circle (type 0) or topic (type 1) is a "group" known by its numeric id
 * and its globalId; users follow groups and other users (follow type 0 circle, 1 topic, 2 user). Posts belong to one
 * group; a circle takes posts only from its members. Post lists are paged by orderIndex (newest first; the cursor is
 * the last orderIndex the app holds), the hottest list and the group lists by page number. Likes, favourites and
 * comments of posts arrive on the statistic service's ArticleStatistic paths with a postId.
 */
final class Community {
    private static final String[] LEVELS = {"新手上路", "初级网友", "活跃网友", "资深网友", "社区达人"};
    private final Store st;
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    /** uid → followed keys: "c1"/"t11" (a group's globalId) or "u:10002" (a user). */
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, String> verified = new HashMap<>();
    private final Map<Long, JsonObject> posts = new LinkedHashMap<>();
    private final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    /** uid → (postId → the favourite's orderIndex). */
    private final Map<String, Map<Long, Long>> favs = new HashMap<>();
    private final JsonArray emoticons, places;

    Community(StandInServer srv) {
        st = srv.store;
        JsonObject d;
        try {
            d = Store.read(Paths.get(System.getProperty("standin.data", "stubs/server/data"), "community.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String kind : new String[]{"circles", "topics"}) {
            for (JsonElement e : d.getAsJsonArray(kind)) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.addProperty("type", kind.equals("circles") ? 0 : 1);
                groups.put(s(g, "globalId"), g);
            }
        }
        d.getAsJsonObject("follows").entrySet().forEach(e -> {
            for (JsonElement k : e.getValue().getAsJsonArray()) {
                follows.computeIfAbsent(e.getKey(), x -> new LinkedHashSet<>()).add(groups.containsKey(k.getAsString()) ? k.getAsString() : "u:" + k.getAsString());
            }
        });
        d.getAsJsonObject("verified").entrySet().forEach(e -> verified.put(e.getKey(), e.getValue().getAsString()));
        List<JsonObject> seeded = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement e : d.getAsJsonArray("posts")) {
            JsonObject x = e.getAsJsonObject();
            JsonArray images = new JsonArray();
            if (x.has("images")) {
                for (JsonElement i : x.getAsJsonArray("images")) {
                    JsonObject im = i.getAsJsonObject();
                    images.add(obj("imageaFile", s(im, "url"), "imageUrl", s(im, "url"), "imageWidth", l(im, "w"), "imageHeight", l(im, "h")));
                }
            }
            int media = x.has("videoUrl") ? 1 : x.has("audioUrl") ? 2 : images.size() > 0 ? 3 : 4;
            JsonObject p = add(s(x, "uid"), groups.get(s(x, "in")), s(x, "content"), media, images, s(x, "position"),
                    now - l(x, "hoursAgo") * 3_600_000L);
            for (String k : new String[]{"videoUrl", "videoImageUrl", "videoWidth", "videoHeight", "audioUrl", "audioDuration"}) {
                if (x.has(k)) p.add(k, x.get(k));
            }
            for (JsonElement u : x.getAsJsonArray("likes")) {
                st.likes.add(u.getAsString() + "|p:" + s(p, "id"));
                StandInServer.inc(p, "likeCount", 1);
            }
            seeded.add(p);
        }
        d.getAsJsonObject("favourites").entrySet().forEach(e -> {
            for (JsonElement i : e.getValue().getAsJsonArray()) {
                favs.computeIfAbsent(e.getKey(), k -> new LinkedHashMap<>()).put(l(seeded.get(i.getAsInt()), "id"), st.next());
            }
        });
        for (JsonElement e : d.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            comment(s(c, "uid"), seeded.get(c.get("post").getAsInt()), s(c, "text"), -1);
        }
        emoticons = d.getAsJsonArray("emoticons");
        places = d.getAsJsonArray("places");
    }

    // ------------------------------------------------------------------ routing

    /** community/...: topic/, posting/ and api/Follow/ paths. */
    Reply handle(Req q) {
        String uid = st.uidOf(q.token), path = q.rest().toLowerCase();
        switch (path) {
            case "topic/gettopics": {
                JsonArray circles = new JsonArray(), topics = new JsonArray();
                for (JsonObject g : groups.values()) (l(g, "type") == 0 ? circles : topics).add(group(uid, g));
                return q.ok(obj("topics", topics, "circles", circles));
            }
            case "topic/gettopiclist": {
                int type = (int) q.pl(1, "type");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject g : groups.values()) if (l(g, "type") == type) l.add(g);
                long size = Math.max(1, q.pl(10, "pageSize")), from = (Math.max(1, q.pl(1, "pageIndex")) - 1) * size;
                JsonArray out = new JsonArray();
                for (long i = from; i < l.size() && i < from + size; i++) out.add(group(uid, l.get((int) i)));
                return q.ok(out);
            }
            case "posting/gettopicdetail": {
                JsonObject g = find(q.p("id", "globalId"));
                if (g == null) return q.err(404, "话题或圈子不存在");
                JsonObject v = group(uid, g);
                v.addProperty("topicId", l(g, "id"));
                v.addProperty("followed", uid != null && follows.getOrDefault(uid, Set.of()).contains(s(g, "globalId")) ? 1 : 0);
                return q.ok(v);
            }
            case "posting/getpostinglist": return list(q, uid);
            case "posting/getpostinghottestlist": return hottest(q, uid);
            case "posting/getpostingimages": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : posts.values()) if (s(p, "uid").equals(q.p("uid")) && p.getAsJsonArray("images").size() > 0) l.add(p);
                return q.ok(StandInServer.page(l, q.pl(0, "pageIndex"), q.pl(10, "pageSize"), p -> view(uid, p)));
            }
            case "posting/getpostingdetail": {
                JsonObject p = posts.get(q.pl(0, "id", "postId"));
                if (p == null) return q.err(404, "帖子不存在或已删除");
                JsonObject v = view(uid, p);
                v.addProperty("isFavourite", uid != null && favs.getOrDefault(uid, Map.of()).containsKey(l(p, "id")) ? 1 : 0);
                return q.ok(v);
            }
            case "api/follow/userfollowinfo": return userInfo(q, uid);
            case "api/follow/userfans":
            case "api/follow/userfollows": return people(q, uid, path.endsWith("fans"));
            default:
        }
        if (!path.startsWith("posting/") && !path.startsWith("api/follow/")) return q.notFound();
        if (uid == null) return q.err(401, "请先登录");
        switch (path) {
            case "posting/getfavouritepostinglist": {
                List<JsonObject> l = new ArrayList<>();
                favs.getOrDefault(uid, Map.of()).forEach((id, order) -> {
                    JsonObject p = view(uid, posts.get(id));
                    p.addProperty("orderIndex", order);
                    l.add(p);
                });
                return q.ok(StandInServer.page(l, q.pl(0, "pageIndex"), q.pl(10, "pageSize"), p -> p));
            }
            case "posting/postingsave": return save(q, uid);
            case "posting/postingdelete": {
                JsonObject p = posts.get(q.pl(0, "postId", "id"));
                if (p == null) return q.err(404, "帖子不存在或已删除");
                if (!s(p, "uid").equals(uid)) return q.err(403, "只能删除自己的帖子");
                posts.remove(l(p, "id"));
                comments.values().removeIf(c -> l(c, "communityPostId") == l(p, "id"));
                favs.values().forEach(m -> m.remove(l(p, "id")));
                return q.ok("删除成功", null);
            }
            case "api/follow/follow":
            case "api/follow/cancelfollow": return follow(q, uid, path.endsWith("/follow"));
            default:
                return q.notFound();
        }
    }

    /**
     * The statistic service's ArticleStatistic/{Like,Favourite,CancelFavourite,QueryComments,Comment} with a postId
     * (a community post), and Emoticon/AppEmoticons; null for anything else (the article paths of Stats).
     */
    Reply statistic(Req q) {
        String path = q.rest().toLowerCase(), uid = st.uidOf(q.token);
        if (path.equals("emoticon/appemoticons")) return q.ok(emoticons.deepCopy());
        boolean post = !q.p("postId").isEmpty() || !q.list("postIds").isEmpty();
        if (!post || !List.of("articlestatistic/like", "articlestatistic/favourite", "articlestatistic/cancelfavourite",
                "articlestatistic/querycomments", "articlestatistic/comment").contains(path)) return null;
        if (path.endsWith("querycomments")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : comments.values()) if (l(c, "communityPostId") == q.pl(0, "postId")) l.add(c);
            long size = Math.max(1, q.pl(20, "pageSize")), from = (Math.max(1, q.pl(1, "pageIndex")) - 1) * size;
            JsonArray out = new JsonArray();
            for (int i = l.size() - 1 - (int) from; i >= 0 && out.size() < size; i--) {
                JsonObject v = l.get(i).deepCopy();
                v.addProperty("canDelete", s(v, "uid").equals(uid));
                v.addProperty("canReport", uid != null && !s(v, "uid").equals(uid));
                out.add(v);
            }
            return q.ok(out);
        }
        if (uid == null) return q.err(401, "请先登录");
        if (path.endsWith("cancelfavourite")) {
            List<String> ids = q.list("postIds");
            if (ids.isEmpty()) return q.err(400, "请选择删除项");
            Map<Long, Long> m = favs.getOrDefault(uid, new HashMap<>());
            ids.forEach(id -> m.remove((long) Double.parseDouble(id)));
            return q.ok("已取消收藏", null);
        }
        JsonObject p = posts.get(q.pl(0, "postId"));
        if (p == null) return q.err(404, "帖子不存在或已删除");
        switch (path) {
            case "articlestatistic/like":
                if (!st.likes.add(uid + "|p:" + s(p, "id"))) return q.err(400, "已点赞");
                StandInServer.inc(p, "likeCount", 1);
                return q.ok("点赞成功", obj("likeCount", l(p, "likeCount")));
            case "articlestatistic/favourite": {
                Map<Long, Long> m = favs.computeIfAbsent(uid, k -> new LinkedHashMap<>());
                if (m.containsKey(l(p, "id"))) return q.err(400, "已收藏");
                m.put(l(p, "id"), st.next());
                return q.ok("收藏成功", null);
            }
            default: {
                String text = q.p("content").trim();
                if (text.isEmpty()) return q.err(400, "请输入评论内容");
                return q.ok("评论成功", comment(uid, p, text, q.pl(-1, "quoteCommentId")));
            }
        }
    }

    /** GET /v3/place/around (AMap web API, its host pointed here): places of the data nearest the point, by keyword. */
    JsonObject around(Map<String, String> q) {
        // Any non-empty key passes this check in this stub, whereas the AMap web service checks
        // the key against the keys registered with it and answers INVALID_USER_KEY only for keys
        // it does not know.
        if (q.getOrDefault("key", "").isEmpty()) return obj("status", "0", "info", "INVALID_USER_KEY", "infocode", "10001");
        String[] at = q.getOrDefault("location", "").split(",");
        double lng, lat, radius;
        long size, page;
        try {
            lng = Double.parseDouble(at[0]);
            lat = Double.parseDouble(at[1]);
            radius = Double.parseDouble(q.getOrDefault("radius", "3000"));
            size = Math.max(1, Long.parseLong(q.getOrDefault("offset", "20")));
            page = Math.max(1, Long.parseLong(q.getOrDefault("page", "1")));
        } catch (RuntimeException e) {
            return obj("status", "0", "info", "INVALID_PARAMS", "infocode", "20000");
        }
        List<String> words = new ArrayList<>();
        for (String w : q.getOrDefault("keywords", "").split("\\|")) if (!w.isBlank()) words.add(w.trim());
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            String[] pl = s(p, "location").split(",");
            long d = Math.round(metres(lat, lng, Double.parseDouble(pl[1]), Double.parseDouble(pl[0])));
            boolean named = words.isEmpty() || words.stream().anyMatch(w -> s(p, "name").contains(w) || s(p, "type").contains(w));
            // Results come only from the data file's "places", and a place matches when a keyword
            // is a substring of its name or type, unlike AMap, which searches its own place
            // database. The id is "P" plus the absolute hash of the name, so it is not an AMap
            // place id.
            if (d <= radius && named) found.add(obj("id", "P" + Math.abs(s(p, "name").hashCode()), "name", s(p, "name"), "type", s(p, "type"),
                    "address", s(p, "address"), "location", s(p, "location"), "distance", String.valueOf(d), "pname", s(p, "pname"),
                    "cityname", s(p, "cityname"), "adname", s(p, "address").replaceFirst("区.*", "区")));
        }
        found.sort(Comparator.comparingLong(p -> l(p, "distance")));
        JsonArray out = new JsonArray();
        for (long i = (page - 1) * size; i < found.size() && i < page * size; i++) out.add(found.get((int) i));
        return obj("status", "1", "info", "OK", "infocode", "10000", "count", String.valueOf(found.size()), "pois", out);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    // ------------------------------------------------------------------ posts

    /** type 1 all posts, 2 posts of followed users/groups, 3 a group's newest, 5 a user's posts; topicGlobalId narrows to a group. */
    private Reply list(Req q, String uid) {
        int type = (int) q.pl(1, "type");
        String group = q.p("topicGlobalId"), author = q.p("uid");
        Set<String> mine = uid == null ? Set.of() : follows.getOrDefault(uid, Set.of());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : posts.values()) {
            if (!group.isEmpty() && !s(p, "topicGlobalId").equals(group)) continue;
            if (type == 2 && !mine.contains(s(p, "topicGlobalId")) && !mine.contains("u:" + s(p, "uid"))) continue;
            if (type == 5 && !s(p, "uid").equals(author)) continue;
            l.add(p);
        }
        return q.ok(StandInServer.page(l, q.pl(0, "pageIndex"), q.pl(10, "pageSize"), p -> view(uid, p)));
    }

    /** type 4: a group's posts by likes + comments, page number from 1. */
    private Reply hottest(Req q, String uid) {
        String group = q.p("topicGlobalId");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : posts.values()) if (group.isEmpty() || s(p, "topicGlobalId").equals(group)) l.add(p);
        l.sort(Comparator.comparingLong((JsonObject p) -> -(l(p, "likeCount") + l(p, "commentCount"))).thenComparingLong(p -> -l(p, "id")));
        long size = Math.max(1, q.pl(10, "pageSize")), from = (Math.max(1, q.pl(1, "pageIndex")) - 1) * size;
        JsonArray out = new JsonArray();
        for (long i = from; i < l.size() && i < from + size; i++) out.add(view(uid, l.get((int) i)));
        return q.ok(out);
    }

    /** POSTING_POSTINGSAVE: a post in a topic, or in a circle the author has joined; media already uploaded. */
    private Reply save(Req q, String uid) {
        String content = q.p("content").trim();
        if (content.isEmpty()) return q.err(400, "请填写内容");
        JsonObject g = find(q.p("topicGlobalId"));
        if (g == null) return q.err(400, "请选择话题");
        if (l(g, "type") == 0 && !follows.getOrDefault(uid, Set.of()).contains(s(g, "globalId"))) return q.err(403, "请先加入该圈子再发布内容。");
        int media = (int) q.pl(4, "mediaType");
        JsonArray images = new JsonArray();
        if (media == 3) {
            JsonElement in = q.body.get("images");
            if (in != null && in.isJsonArray()) {
                for (JsonElement e : in.getAsJsonArray()) {
                    JsonObject im = e.getAsJsonObject();
                    String url = s(im, "imageaFile").isEmpty() ? s(im, "imageUrl") : s(im, "imageaFile");
                    if (!uploaded(url)) return q.err(400, "图片未上传成功");
                    images.add(obj("imageaFile", url, "imageUrl", url, "imageWidth", l(im, "imageWidth"), "imageHeight", l(im, "imageHeight")));
                }
            }
            if (images.size() == 0) return q.err(400, "请选择图片");
        }
        if (media == 1 && !uploaded(q.p("videoUrl"))) return q.err(400, "视频未上传成功");
        if (media == 2 && !uploaded(q.p("audioUrl"))) return q.err(400, "录音未上传成功");
        JsonObject p = add(uid, g, content, media, images, q.p("address"), System.currentTimeMillis());
        if (media == 1) {
            p.addProperty("videoUrl", q.p("videoUrl"));
            p.addProperty("videoImageUrl", q.p("videoImageUrl"));
            p.addProperty("videoWidth", q.pl(0, "videoWidth"));
            p.addProperty("videoHeight", q.pl(0, "videoHeight"));
        } else if (media == 2) {
            p.addProperty("audioUrl", q.p("audioUrl"));
            p.addProperty("audioDuration", q.pl(0, "audioDuration"));
        }
        return q.ok("发布成功", obj("id", l(p, "id")));
    }

    /** An address this server handed out for an upload must name a kept file; other addresses are taken as given. */
    private boolean uploaded(String url) {
        int at = url.indexOf("/files/");
        return !url.isEmpty() && (at < 0 || st.files.containsKey(url.substring(at + 7)));
    }

    private JsonObject add(String uid, JsonObject g, String content, int media, JsonArray images, String position, long time) {
        long id = st.next();
        JsonObject p = obj("id", id, "orderIndex", id, "uid", uid, "content", content, "mediaType", media, "images", images,
                "position", position, "topicGlobalId", s(g, "globalId"), "topicId", l(g, "id"), "title", s(g, "title"), "type", l(g, "type"),
                "createTimeStamp", time, "likeCount", 0, "commentCount", 0);
        posts.put(id, p);
        return p;
    }

    private JsonObject comment(String uid, JsonObject p, String text, long quote) {
        long id = st.next();
        JsonObject u = st.users.get(uid);
        long now = System.currentTimeMillis();
        JsonObject c = obj("id", id, "pid", 0, "communityPostId", l(p, "id"), "commentContent", text, "uid", uid, "userName", s(u, "userName"),
                "userAvatar", s(u, "userPortrait"), "isV", verified.containsKey(uid) ? 1 : 0, "type", 0, "createTimeStamp", String.valueOf(now / 1000),
                "createTime", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(now)), "replyCount", 0, "isLiked", false,
                "imgs", new JsonArray(), "quoteCommentId", comments.containsKey(quote) ? quote : -1);
        comments.put(id, c);
        StandInServer.inc(p, "commentCount", 1);
        return c;
    }

    /** CommunityListBean for the caller: author, media, counts, isLiked; title = the group's title. */
    private JsonObject view(String caller, JsonObject p) {
        JsonObject v = p.deepCopy(), u = st.users.get(s(p, "uid"));
        long t = l(p, "createTimeStamp");
        v.addProperty("globalId", s(p, "id"));
        v.addProperty("userName", u == null ? "已注销用户" : s(u, "userName"));
        v.addProperty("userAvatar", u == null ? "" : s(u, "userPortrait"));
        v.addProperty("isV", verified.containsKey(s(p, "uid")) ? 1 : 0);
        v.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t)));
        v.addProperty("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(t)));
        v.addProperty("commentNumber", l(p, "commentCount"));
        v.addProperty("isLiked", caller != null && st.likes.contains(caller + "|p:" + s(p, "id")));
        v.addProperty("isTop", false);
        return v;
    }

    // ------------------------------------------------------------------ groups, follows, people

    private JsonObject find(String id) {
        if (groups.containsKey(id)) return groups.get(id);
        for (JsonObject g : groups.values()) if (s(g, "id").equals(id)) return g;
        return null;
    }

    /** CirclesBean / TopicsBean / TopicAndCirclesHeadBean: counts and members of a group; extraId = its id (list items route by it). */
    private JsonObject group(String caller, JsonObject g) {
        JsonObject v = g.deepCopy();
        String gid = s(g, "globalId");
        JsonArray followers = new JsonArray();
        follows.forEach((uid, keys) -> {
            if (keys.contains(gid) && st.users.containsKey(uid)) followers.add(person(uid));
        });
        long count = 0, discuss = 0;
        for (JsonObject p : posts.values()) {
            if (s(p, "topicGlobalId").equals(gid)) {
                count++;
                discuss += 1 + l(p, "commentCount");
            }
        }
        v.addProperty("extraId", s(g, "id"));
        v.addProperty("articleType", l(g, "type") == 0 ? 1851 : 1852);
        v.add("followers", followers);
        v.addProperty("followedCount", followers.size());
        v.addProperty("postingCount", count);
        v.addProperty("discussNumber", discuss);
        return v;
    }

    private JsonObject person(String uid) {
        JsonObject u = st.users.get(uid);
        return obj("userId", uid, "userName", s(u, "userName"), "userAvatar", s(u, "userPortrait"), "isV", verified.containsKey(uid) ? 1 : 0,
                "userTitle", verified.getOrDefault(uid, ""));
    }

    /** USER_USERFOLLOWINFO: profile, counts, level by number of posts, and whether the caller follows the user. */
    private Reply userInfo(Req q, String caller) {
        String uid = q.p("uid");
        JsonObject u = st.users.get(uid);
        if (u == null) return q.err(404, "用户不存在");
        JsonObject v = person(uid);
        long fans = follows.values().stream().filter(k -> k.contains("u:" + uid)).count();
        long mine = follows.getOrDefault(uid, Set.of()).stream().filter(k -> k.startsWith("u:")).count();
        long count = posts.values().stream().filter(p -> s(p, "uid").equals(uid)).count();
        int level = (int) Math.min(LEVELS.length, 1 + count / 2);
        v.addProperty("fanCount", fans);
        v.addProperty("followCount", mine);
        v.addProperty("followed", caller != null && follows.getOrDefault(caller, Set.of()).contains("u:" + uid) ? 1 : 0);
        v.addProperty("gender", s(u, "gender"));
        v.addProperty("birthday", s(u, "birthday"));
        v.addProperty("address", s(u, "address"));
        v.addProperty("userLevel", "Lv" + level);
        v.addProperty("userLevelName", LEVELS[level - 1]);
        return q.ok(v);
    }

    /** USER_FANS / USER_Follows: the people following the user, or followed by them; followed = by the caller. */
    private Reply people(Req q, String caller, boolean fans) {
        String uid = q.p("uid", "userId");
        if (!st.users.containsKey(uid)) return q.err(404, "用户不存在");
        List<String> l = new ArrayList<>();
        if (fans) follows.forEach((who, keys) -> {
            if (keys.contains("u:" + uid) && st.users.containsKey(who)) l.add(who);
        });
        else for (String k : follows.getOrDefault(uid, Set.of())) if (k.startsWith("u:") && st.users.containsKey(k.substring(2))) l.add(k.substring(2));
        long size = Math.max(1, q.pl(20, "pageSize")), from = (Math.max(1, q.pl(1, "pageIndex")) - 1) * size;
        JsonArray out = new JsonArray();
        for (long i = from; i < l.size() && i < from + size; i++) {
            JsonObject v = person(l.get((int) i));
            v.addProperty("followed", caller != null && follows.getOrDefault(caller, Set.of()).contains("u:" + l.get((int) i)) ? 1 : 0);
            out.add(v);
        }
        return q.ok(out);
    }

    /** POSTING_FOLLOW / CANCELFOLLOW: type 0 join/leave a circle, 1 a topic, 2 a user (not oneself). */
    private Reply follow(Req q, String uid, boolean on) {
        String target = q.p("targetId");
        int type = (int) q.pl(-1, "type");
        String key;
        if (type == 2) {
            if (!st.users.containsKey(target)) return q.err(404, "用户不存在");
            if (target.equals(uid)) return q.err(400, "不能关注自己");
            key = "u:" + target;
        } else {
            JsonObject g = find(target);
            if (g == null || l(g, "type") != type) return q.err(404, type == 0 ? "圈子不存在" : "话题不存在");
            key = s(g, "globalId");
        }
        Set<String> mine = follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        if (on) {
            if (!mine.add(key)) return q.err(400, type == 0 ? "已加入该圈子" : "已关注");
            return q.ok(type == 0 ? "加入成功" : "关注成功", null);
        }
        if (!mine.remove(key)) return q.err(400, type == 0 ? "尚未加入该圈子" : "尚未关注");
        return q.ok(type == 0 ? "已退出圈子" : "已取消关注", null);
    }
}
