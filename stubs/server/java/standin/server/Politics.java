// Stand-in for the app's ask-the-government service ("governmentservice" question/...): questions, progress, ratings, departments, ranking.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import static standin.server.StandInServer.l;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

/**
 * Data from stubs/server/data/politics.json. Status: 0 under review, 1 being handled, 2 not accepted,
 * 6 answered (the asker may rate it once, 1-5). Lists are paged by orderIndex (= the publish time,
 * which the app sends back as the cursor). A question is also an entry of Store.article, so the
 * statistic service's likes and comments work on it.
 */
final class Politics {
    private static final String[] STATUS = {"审核中", "办理中", "未通过", "", "", "", "已办结"};
    private final StandInServer srv;
    private final Store st;
    private final Map<Long, String> categories = new LinkedHashMap<>(), types = new LinkedHashMap<>();
    private final Map<String, JsonObject> depts = new LinkedHashMap<>();
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    private long nextId = 900100;

    Politics(StandInServer srv) {
        this.srv = srv;
        this.st = srv.store;
        JsonObject d;
        try {
            d = Store.read(Paths.get(System.getProperty("standin.data", "stubs/server/data"), "politics.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : d.getAsJsonArray("categories")) categories.put(e.getAsJsonArray().get(0).getAsLong(), e.getAsJsonArray().get(1).getAsString());
        for (JsonElement e : d.getAsJsonArray("types")) types.put(e.getAsJsonArray().get(0).getAsLong(), e.getAsJsonArray().get(1).getAsString());
        for (JsonElement e : d.getAsJsonArray("depts")) depts.put(s(e.getAsJsonObject(), "globalId"), e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("questions")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.addProperty("globalId", s(x, "id"));
            x.add("summary", x.get("content"));
            x.add("publishTime", x.get("time"));
            x.add("orderIndex", x.get("time"));
            x.addProperty("allowLike", 1);
            x.addProperty("allowComment", 1);
            add(x);
        }
    }

    private void add(JsonObject x) {
        questions.put(s(x, "globalId"), x);
        st.article.put(s(x, "globalId"), x);
    }

    /** governmentservice/question/&lt;what&gt;. */
    Reply handle(Req q) {
        String uid = st.uidOf(q.token);
        switch (q.at(0).toLowerCase()) {
            case "list": {
                long cat = q.pl(-1, "category"), type = q.pl(-1, "type");
                return q.ok(page(q, x -> l(x, "isShow") == 1 && (l(x, "status") == 1 || l(x, "status") == 6)
                        && (cat <= 0 || l(x, "category") == cat) && (type <= 0 || l(x, "type") == type)));
            }
            case "depts": {
                JsonArray a = new JsonArray();
                depts.values().forEach(x -> a.add(obj("globalId", s(x, "globalId"), "name", s(x, "name"))));
                return q.ok(a);
            }
            case "deptquestions": return dept(q);
            case "orders": return ranking(q);
            case "detail": return detail(q, uid, q.at(1));
            default:
        }
        if (uid == null) return q.err(401, "请先登录");
        switch (q.at(0).toLowerCase()) {
            case "myquestions": return q.ok(page(q, x -> s(x, "uid").equals(uid)));
            case "mychanges": return q.ok(new com.google.gson.JsonPrimitive(mine(uid).stream().filter(x -> l(x, "unread") == 1).count()));
            case "add": return ask(q, uid);
            case "score": return score(q, uid);
            default: return q.notFound();
        }
    }

    private List<JsonObject> mine(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : questions.values()) if (s(x, "uid").equals(uid)) out.add(x);
        return out;
    }

    private JsonArray page(Req q, java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : questions.values()) if (which.test(x)) l.add(x);
        return StandInServer.page(l, q.pl(0, "orderIndex"), q.pl(10, "pageSize"), this::item);
    }

    /**
     * A question as a list item (text only, its state as the footer): a node entry (articleType 100)
     * whose extraJson names article type 90 and the question's id, the way the app opens a question
     * (NodeBean → ItemActivity → RedirectUtil 90 → AskPoliticsDetailFragment).
     */
    private JsonObject item(JsonObject x) {
        JsonObject d = depts.get(s(x, "dept"));
        return obj("globalId", s(x, "globalId"), "articleType", 100, "showType", 0, "title", s(x, "title"), "summary", s(x, "content"),
                "articleFrom", d == null ? "待分配" : s(d, "name"), "publishTime", l(x, "publishTime"), "orderIndex", l(x, "orderIndex"),
                "status", l(x, "status"), "footer", STATUS[(int) l(x, "status")],
                "likeCount", l(x, "likeCount"), "commentCount", l(x, "commentCount"), "allowLike", 1, "allowComment", 1,
                "extraJson", obj("articleType", 90, "articleId", l(x, "id"), "nodeType", 0));
    }

    /** POLITICS_DETAIL: the question with its photos (with their sizes) and progress; the asker's visit clears "unread". */
    private Reply detail(Req q, String uid, String id) {
        JsonObject x = questions.get(id);
        if (x == null) return q.err(404, "问题不存在");
        boolean own = uid != null && s(x, "uid").equals(uid);
        if (l(x, "isShow") != 1 && !own) return q.err(403, "该问题未公开");
        if (own) x.addProperty("unread", 0);
        JsonObject u = st.users.get(s(x, "uid"));
        JsonArray photos = new JsonArray(), progress = new JsonArray();
        for (JsonElement p : x.getAsJsonArray("photos")) {
            int[] wh = size(p.getAsString());
            photos.add(obj("url", p.getAsString(), "width", wh[0], "height", wh[1]));
        }
        for (JsonElement p : x.getAsJsonArray("progress")) {
            progress.add(obj("content", p.getAsJsonArray().get(0).getAsString(), "createTime", time(p.getAsJsonArray().get(1).getAsLong())));
        }
        return q.ok(obj("globalId", s(x, "globalId"), "title", s(x, "title"), "content", s(x, "content"),
                "nickName", u != null ? s(u, "userName") : s(x, "nickName"), "createTime", time(l(x, "publishTime")),
                "status", l(x, "status"), "score", l(x, "score"), "isShow", l(x, "isShow"), "isOwn", own ? 1 : 0,
                "category", l(x, "category"), "categoryName", categories.getOrDefault(l(x, "category"), ""),
                "type", l(x, "type"), "typeName", types.getOrDefault(l(x, "type"), ""), "allowLike", 1, "allowComment", 1,
                "isLiked", st.likes.contains(srv.stats.who(q) + "|a:" + id) ? 1 : 0,
                "likeCount", l(x, "likeCount"), "commentCount", l(x, "commentCount"), "photos", photos, "progressList", progress));
    }

    /** POLITICS_ASK: a new question, under review; photos must be files uploaded to this server. */
    private Reply ask(Req q, String uid) {
        String title = q.p("title").trim(), content = q.p("content").trim();
        if (title.isEmpty()) return q.err(400, "请输入标题");
        if (content.isEmpty()) return q.err(400, "请输入内容");
        JsonArray photos = new JsonArray();
        for (String p : q.list("photos")) {
            int at = p.indexOf("/files/");
            if (at < 0 || !st.files.containsKey(p.substring(at + 7))) return q.err(400, "图片未上传成功，请重新选择");
            photos.add(p);
        }
        if (photos.size() > 3) return q.err(400, "最多上传3张图片");
        long now = System.currentTimeMillis(), id = ++nextId;
        JsonArray progress = new JsonArray();
        JsonArray first = new JsonArray();
        first.add("您的问题已提交，等待审核");
        first.add(now);
        progress.add(first);
        JsonObject x = obj("id", id, "globalId", String.valueOf(id), "uid", uid, "dept", "", "category", 0, "type", 0, "status", 0,
                "isShow", q.pl(1, "isShow") == 0 ? 0 : 1, "title", title, "content", content, "summary", content, "photos", photos,
                "progress", progress, "score", 0, "unread", 0, "likeCount", 0, "commentCount", 0, "allowLike", 1, "allowComment", 1,
                "publishTime", now, "orderIndex", now, "time", now, "checkName", q.p("customCheckId"), "checkMobile", q.p("checkMobile"));
        add(x);
        return q.ok("提交成功，请等待审核", obj("globalId", String.valueOf(id)));
    }

    /** POLITICS_SCORE: the asker rates an answered question once. */
    private Reply score(Req q, String uid) {
        JsonObject x = questions.get(q.p("globalId", "id"));
        if (x == null) return q.err(404, "问题不存在");
        if (!s(x, "uid").equals(uid)) return q.err(403, "只能评价自己的提问");
        if (l(x, "status") != 6) return q.err(400, "问题办结后才能评价");
        if (l(x, "score") != 0) return q.err(400, "您已评价过");
        long score = q.pl(0, "score");
        if (score < 1 || score > 5) return q.err(400, "请先打分!");
        x.addProperty("score", score);
        return q.ok("评价成功", null);
    }

    /** POLITICS_DEPARTMENT_DETAIL: the department's counts and score, and a page of its public questions. */
    private Reply dept(Req q) {
        String id = q.p("id");
        JsonObject d = depts.get(id);
        if (d == null) return q.err(404, "部门不存在");
        JsonObject c = counts(id);
        c.add("questionList", page(q, x -> s(x, "dept").equals(id) && l(x, "isShow") == 1 && l(x, "status") != 0 && l(x, "status") != 2));
        return q.ok(c);
    }

    private JsonObject counts(String dept) {
        int received = 0, handling = 0, handled = 0, rated = 0, sum = 0;
        for (JsonObject x : questions.values()) {
            if (!s(x, "dept").equals(dept)) continue;
            received++;
            if (l(x, "status") == 1) handling++;
            if (l(x, "status") == 6) handled++;
            if (l(x, "score") > 0) {
                rated++;
                sum += l(x, "score");
            }
        }
        return obj("received", received, "handling", handling, "handled", handled, "score", rated == 0 ? 0 : Math.round(sum * 10.0 / rated) / 10.0);
    }

    /** POLITICS_RANKING_LIST: departments by score, then by answered questions. */
    private Reply ranking(Req q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : depts.values()) {
            JsonObject c = counts(s(d, "globalId"));
            l.add(obj("globalId", s(d, "globalId"), "name", s(d, "name"), "score", c.get("score"), "received", c.get("received"), "handled", c.get("handled")));
        }
        l.sort((a, b) -> a.get("score").getAsDouble() != b.get("score").getAsDouble() ? Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble())
                : Long.compare(l(b, "handled"), l(a, "handled")));
        return q.ok(StandInServer.arr(l));
    }

    /** Width and height of an image kept here (an upload, or a generated /img/ picture); 0 when unknown. */
    private int[] size(String url) {
        byte[] data = null;
        if (url.contains("/files/")) {
            Store.Blob b = st.files.get(url.substring(url.indexOf("/files/") + 7));
            data = b == null ? null : b.data;
        } else if (url.contains("/img/")) {
            data = st.png(url.substring(url.indexOf("/img/") + 5));
        }
        try {
            BufferedImage i = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
            return i == null ? new int[2] : new int[]{i.getWidth(), i.getHeight()};
        } catch (IOException e) {
            return new int[2];
        }
    }

    private static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }
}
