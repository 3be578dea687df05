// Stand-in for the app's content server, publisher part (publish/publisher/...): media and reporter accounts, subscriptions of the signed-in user.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.l;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

/**
 * Publishers of site.json (publisherType 2000 media, 2001 reporter). Subscribing and following are the
 * statistic service's Favourite with type 1 (kept in the user's favourites as "1:&lt;publisherId&gt;");
 * here they are read back: isSubscribe, the user's list, subscriber counts.
 */
final class Publishers {
    private final Store st;

    Publishers(StandInServer srv) {
        this.st = srv.store;
    }

    /** publish/publisher/&lt;list|recommend|subscribelist|reporterlist|search/kw|detail/id&gt;; ?publishertype= narrows to one kind. */
    Reply handle(Req q) {
        String uid = st.uidOf(q.token);
        switch (q.at(1).toLowerCase()) {
            case "list": return all(q, uid);
            case "recommend": return q.ok(views(pick(q, "", true), uid));
            case "subscribelist": return mine(q, uid);
            case "reporterlist": {
                List<JsonObject> l = pick(q, q.p("keywords"), false);
                l.removeIf(p -> l(p, "publisherType") != 2001);
                return q.ok(StandInServer.page(l, q.pl(0, "orderIndex"), q.pl(20, "pageSize"), p -> view(p, uid)));
            }
            case "search": {
                String key = q.at(2).trim();
                if (key.isEmpty()) return q.err(400, "请输入搜索关键词");
                return q.ok(views(pick(q, key, false), uid));
            }
            case "detail": return detail(q, q.at(2), uid);
            default: return q.notFound();
        }
    }

    /** ALLPUBLISHERLIST: the publishers grouped by site.json "publisherCategories": [{title, itemLists}]. */
    private Reply all(Req q, String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.site.getAsJsonArray("publisherCategories")) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> l = pick(q, "", false);
            l.removeIf(p -> !s(p, "categoryId").equals(s(c, "id")));
            out.add(obj("categoryId", s(c, "id"), "title", s(c, "title"), "itemLists", views(l, uid)));
        }
        return q.ok(out);
    }

    /** MYPUBLISHERLIST / ONSECENE_LIST: the user's subscriptions, newest first, paged by the subscription's orderIndex. */
    private Reply mine(Req q, String uid) {
        if (uid == null) return q.err(401, "请先登录");
        long type = q.pl(0, "publisherType");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : st.favs.getOrDefault(uid, Map.of()).values()) {
            JsonObject p = st.publisher.get(s(f, "globalId"));
            if (l(f, "type") != 1 || p == null || (type != 0 && l(p, "publisherType") != type)) continue;
            JsonObject v = view(p, uid);
            v.add("orderIndex", f.get("orderIndex"));
            l.add(v);
        }
        return q.ok(StandInServer.page(l, q.pl(0, "orderIndex"), q.pl(20, "pageSize"), v -> v));
    }

    /** PUBLISHDETAIL / ONSECENE_PUBLICH_DETAIL: the publisher with its counts and its channel (navInfo). */
    private Reply detail(Req q, String id, String uid) {
        JsonObject p = st.publisher.get(id);
        if (p == null) return q.err(404, "该号不存在");
        int articles = 0, likes = 0, fans = 0;
        for (JsonObject a : st.articles) {
            if (s(a, "publisherId").equals(id) && s(a, "slot").isEmpty()) {
                articles++;
                likes += l(a, "likeCount");
            }
        }
        for (String u : st.favs.keySet()) if (st.has(st.favs, u, id, 1)) fans++;
        JsonObject ch = st.channel.get(l(p, "channelId"));
        JsonObject nav = ch == null ? null : obj("id", l(ch, "id"), "nodeName", s(ch, "nodeName"), "nodeType", l(ch, "nodeType"), "articleType", l(ch, "articleType"));
        return q.ok(obj("publishId", id, "title", s(p, "title"), "summary", s(p, "summary"), "introduction", s(p, "introduction"),
                "photo", s(p, "photo"), "backgroundImage", "~/img/cover_" + id + "_720x360.png", "href", "",
                "verified", l(p, "verified"), "publisherType", l(p, "publisherType"), "channelId", l(p, "channelId"),
                "isSubscribe", st.has(st.favs, uid, id, 1) ? 1 : 0, "count", fans + "人订阅", "articleNum", articles,
                "favCount", fans, "likeCount", likes, "navInfo", nav));
    }

    /** Publishers of the asked kind (publishertype), optionally only recommended ones or those whose name or summary has the key. */
    private List<JsonObject> pick(Req q, String key, boolean recommended) {
        long type = q.pl(0, "publisherType");
        String k = key.trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.publisher.values()) {
            if (type != 0 && l(p, "publisherType") != type) continue;
            if (recommended && l(p, "recommend") != 1) continue;
            if (!k.isEmpty() && !(s(p, "title") + " " + s(p, "summary")).toLowerCase().contains(k)) continue;
            out.add(p);
        }
        return out;
    }

    private JsonArray views(List<JsonObject> l, String uid) {
        return StandInServer.page(l, 0, 1000, p -> view(p, uid));
    }

    /** PubLishBean: the publisher and whether this user subscribes to it. */
    private JsonObject view(JsonObject p, String uid) {
        JsonObject v = p.deepCopy();
        v.remove("recommend");
        v.addProperty("isSubscribe", st.has(st.favs, uid, s(p, "publisherId"), 1) ? 1 : 0);
        return v;
    }
}
