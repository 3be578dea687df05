// Stand-in for the app's content server (host appSetting/ad and the "publish" service): channels, lists, details, search.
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

final class Content {
    private final StandInServer srv;
    private final Store st;

    Content(StandInServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    /** STARTUP (agreed format): AppVersionBean fields + "servers" (this very server, by the Host header) + "appSetting". */
    Reply startup(Req q) {
        JsonObject d = st.site.getAsJsonObject("app").deepCopy();
        JsonObject servers = new JsonObject();
        for (String[] s : StandInServer.SERVERS) servers.addProperty(s[0], q.base + s[1] + "/");
        d.add("servers", servers);
        return q.ok(d);
    }

    /** admin/setting: the operator's side. POST {name: value, ...} changes app settings (app or its appSetting) that STARTUP gives. */
    Reply setting(Req q) {
        JsonObject app = st.site.getAsJsonObject("app"), set = app.getAsJsonObject("appSetting");
        if (!q.method.equals("POST")) return q.err(400, "POST {name: value}");
        for (Map.Entry<String, JsonElement> e : q.body.entrySet()) {
            JsonObject in = set.has(e.getKey()) ? set : app.has(e.getKey()) && e.getValue().isJsonPrimitive() ? app : null;
            if (in == null) return q.err(400, "no setting " + e.getKey());
            in.add(e.getKey(), e.getValue());
        }
        return q.ok(set.deepCopy());
    }

    /** admin/banner/&lt;channel id&gt;: the operator's side. POST {bannerRatio, bannerStyle, bannerAutoPlay, bannerTitlePosition} (any of them) sets the channel's banner form. */
    Reply banner(Req q) {
        JsonObject c = q.at(1).matches("\\d+") ? st.channel.get(Long.parseLong(q.at(1))) : null;
        if (c == null || !q.method.equals("POST")) return q.err(400, "POST admin/banner/<channel id> {bannerStyle: 2, ...}");
        if (!c.has("topBanner")) c.add("topBanner", new JsonObject());
        q.body.entrySet().forEach(e -> c.getAsJsonObject("topBanner").add(e.getKey(), e.getValue()));
        return q.ok(c.getAsJsonObject("topBanner").deepCopy());
    }

    /*
     * AD shape (decided here, HomBiz reads it): data {"popads":[article], "cornerAds":[article]}; an article is a
     * NewsListBean (globalId, articleType, showType, title, summary, href...) whose thumbnailsJson[0] is the ad image.
     * An ad naming an article of the data gets that article's fields, with the ad's own image and title.
     */
    Reply ad(Req q) {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, JsonElement> e : st.site.getAsJsonObject("ads").entrySet()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getValue().getAsJsonArray()) {
                JsonObject ad = x.getAsJsonObject(), a = st.article.get(s(ad, "globalId"));
                JsonObject v = a == null ? ad.deepCopy() : view(a);
                ad.entrySet().forEach(f -> v.add(f.getKey(), f.getValue()));
                out.add(v);
            }
            d.add(e.getKey(), out);
        }
        return q.ok(d);
    }

    Reply publish(Req q) {
        String a0 = q.at(0).toLowerCase(), a1 = q.at(1).toLowerCase();
        switch (a0) {
            case "nav":
                if (a1.equals("channel")) return channels(q);
                if (a1.equals("publisher")) return publisherNews(q, q.at(2));
                if (a1.equals("navarticles")) return srv.services.publicService(q, q.at(2));
                if (a1.isEmpty()) return navNews(q, -1);
                if (a1.matches("-?\\d+")) return navNews(q, Long.parseLong(a1));
                return q.err(404, "栏目不存在");
            case "article":
                switch (a1) {
                    case "audioalbum": return srv.broadcast.album(q);
                    case "audio": return srv.broadcast.audio(q);
                    case "graphtext": return detail(q, q.at(2));
                    case "graphtextinfos": return infos(q);
                    case "link": return link(q, q.at(2));
                    case "feature": return q.at(3).equalsIgnoreCase("list") ? srv.home.featureMore(q, q.at(2), q.at(4)) : srv.home.feature(q, q.at(2));
                    case "picset": return srv.media.picset(q, q.at(2));
                    case "video": return srv.media.video(q, q.at(2));
                    case "favouritelist": return marked(q, st.favs);
                    case "viewhistorylist": return marked(q, st.history);
                    default:
                }
                break;
            case "search": return search(q, q.at(1));
            case "message": return a1.equals("read") ? srv.users.messageRead(q) : srv.users.messages(q);
            case "upload": return a1.equals("getuploadtoken") ? srv.users.uploadToken(q) : srv.users.upload(q);
            default:
        }
        return q.notFound();
    }

    /** ALL_CHANNEL: top-level channels (with their child lists), or ?parentId= children (isNeedParent=1: parent first). */
    private Reply channels(Req q) {
        long pid = q.pl(0, "parentId");
        List<JsonObject> list = new ArrayList<>();
        if (pid == 0) {
            st.channel.forEach((id, c) -> {
                if (!st.parent.containsKey(id)) list.add(c);
            });
        } else {
            if (q.pl(0, "isNeedParent") == 1 && st.channel.containsKey(pid)) list.add(st.channel.get(pid));
            list.addAll(st.children(pid));
        }
        JsonArray out = new JsonArray();
        list.forEach(c -> out.add(c.deepCopy()));
        return q.ok(out);
    }

    /** NAV_NEWS: NavChildBean of a channel (-1 = every channel); banners, menu and child sections on the first page only, turn pieces on each (the list reloads them with every page). */
    private Reply navNews(Req q, long id) {
        if (id >= 0 && !st.channel.containsKey(id)) return q.err(404, "栏目不存在");
        long cursor = q.pl(0, "orderIndex");
        boolean first = cursor <= 0;
        JsonArray banners = first ? views(st.inChannel(id, "banner")) : new JsonArray(), childList = new JsonArray();
        if (first && id >= 0) {
            for (JsonObject c : st.children(id)) {
                childList.add(obj("navInfo", obj("id", l(c, "id"), "parentId", String.valueOf(id), "nodeName", s(c, "nodeName"),
                        "nodeType", l(c, "nodeType"), "articleType", l(c, "articleType"), "ratio", c.get("ratio")),
                        "articles", StandInServer.page(st.inChannel(l(c, "id"), ""), 0, 4, this::view)));
            }
        }
        // the banner's form: the channel's own "topBanner" settings (data or admin/banner) over these
        JsonObject form = obj("bannerRatio", 0.56, "bannerStyle", 0, "bannerAutoPlay", 1, "topBanners", banners);
        JsonObject own = id >= 0 ? st.channel.get(id).getAsJsonObject("topBanner") : null;
        if (own != null) own.entrySet().forEach(e -> form.add(e.getKey(), e.getValue()));
        JsonObject data = obj("topBanner", form,
                "topBanners", banners, "menuList", first ? views(st.inChannel(id, "menu")) : new JsonArray(),
                "square", obj("squareStyle", obj("nodePic", ""), "squareLines", new JsonArray()), "childList", childList,
                "articles", StandInServer.page(st.inChannel(id, ""), cursor, q.pl(10, "pageSize"), this::view), "turnPieceList", views(st.inChannel(id, "turn")));
        srv.home.navExtras(id, first, data);
        return q.ok(data);
    }

    private Reply publisherNews(Req q, String pid) {
        if (!st.publisher.containsKey(pid)) return q.err(404, "该号不存在");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : st.inChannel(-1, "")) if (s(a, "publisherId").equals(pid)) l.add(a);
        return q.ok(StandInServer.page(l, q.pl(0, "orderIndex"), q.pl(10, "pageSize"), this::view));
    }

    /** NEWS_DETAIL: the article with its body; counts a view and, for a signed-in reader, adds it to the history. */
    private Reply detail(Req q, String id) {
        JsonObject a = st.article.get(id);
        if (a == null) return q.err(404, "文章不存在或已下线");
        StandInServer.inc(a, "viewCount", 1);
        String uid = st.uidOf(q.token);
        if (uid != null) st.mark(st.history, uid, id, 0);
        return q.ok(full(q, a));
    }

    /** ArticleList: details of the given ids (offline cache); unknown ids are left out. */
    private Reply infos(Req q) {
        JsonArray out = new JsonArray();
        for (String id : q.list("articleIds")) {
            JsonObject a = st.article.get(id);
            if (a != null) out.add(full(q, a));
        }
        return q.ok(out);
    }

    private Reply link(Req q, String id) {
        JsonObject a = st.article.get(id);
        if (a == null || !a.has("url")) return q.err(404, "链接不存在");
        JsonObject v = view(a);
        v.addProperty("shareThumbnail", thumb(a));
        return q.ok(v);
    }

    /** COLLECTION_LIST / HISTORY_LIST: the reader's articles, newest mark first; orderIndex = the mark's cursor. */
    private Reply marked(Req q, Map<String, Map<String, JsonObject>> where) {
        String uid = st.uidOf(q.token);
        if (uid == null) return q.unauthorized("请先登录");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : where.getOrDefault(uid, Map.of()).values()) {
            JsonObject a = st.article.get(s(f, "globalId"));
            if (l(f, "type") != 0 || a == null) continue;
            JsonObject v = view(a);
            v.add("orderIndex", f.get("orderIndex"));
            l.add(v);
        }
        return q.ok(StandInServer.page(l, q.pl(0, "orderIndex"), q.pl(10, "pageSize"), v -> v));
    }

    private Reply search(Req q, String key) {
        key = key.trim();
        if (key.isEmpty()) return q.err(400, "请输入搜索关键词");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : st.articles) {
            if (s(a, "slot").isEmpty() && (s(a, "title").contains(key) || s(a, "summary").contains(key))) l.add(a);
        }
        return q.ok(StandInServer.page(l, q.pl(0, "orderIndex"), q.pl(10, "pageSize"), this::view));
    }

    /** The list form of an article (NewsListBean fields); href = its share page on this server. */
    JsonObject view(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.remove("content");
        v.remove("slot");
        v.addProperty("href", a.has("url") ? s(a, "url") : "~/javascript/article/" + s(a, "globalId") + ".html");
        JsonObject p = st.publisher.get(s(a, "publisherId"));
        if (p != null) v.add("publisher", p.deepCopy());
        return v;
    }

    private JsonArray views(List<JsonObject> l) {
        return StandInServer.page(l, 0, 1000, this::view);
    }

    static String thumb(JsonObject a) {
        JsonArray t = a.getAsJsonArray("thumbnailsJson");
        return t != null && t.size() > 0 ? t.get(0).getAsString() : "~/img/share_120x120.png";
    }

    /** The detail form (ArticleDetailsBean): body, share image, the reader's like/favourite state, related articles. */
    JsonObject full(Req q, JsonObject a) {
        JsonObject v = view(a);
        String id = s(a, "globalId"), uid = st.uidOf(q.token);
        v.addProperty("htmlContent", html(a));
        v.addProperty("shareThumbnail", thumb(a));
        v.addProperty("articleCover", thumb(a));
        JsonObject ch = st.channel.get(l(a, "channelId"));
        v.addProperty("tag", ch == null ? "" : s(ch, "name"));
        v.addProperty("isLiked", st.likes.contains(srv.stats.who(q) + "|a:" + id) ? 1 : 0);
        v.addProperty("isFavourite", st.has(st.favs, uid, id, 0) ? 1 : 0);
        JsonArray rec = new JsonArray();
        List<JsonObject> same = st.inChannel(l(a, "channelId"), "");
        for (int i = 1; i < same.size() && rec.size() < 3; i++) {
            rec.add(view(same.get((same.indexOf(a) + i + same.size()) % same.size())));
        }
        v.add("recommendArticles", rec);
        v.add("ads", new JsonArray());
        return v;
    }

    static String html(JsonObject a) {
        StringBuilder b = new StringBuilder("<p>").append(Pages.esc(s(a, "summary"))).append("</p>");
        JsonArray t = a.getAsJsonArray("thumbnailsJson");
        if (t != null && t.size() > 0) b.append("<p><img src=\"").append(t.get(0).getAsString()).append("\"/></p>");
        for (String p : s(a, "content").split("\n")) if (!p.isEmpty()) b.append("<p>").append(Pages.esc(p)).append("</p>");
        return b.toString();
    }
}
