// Stand-in for the app's content server, the rest of the home screen: features (专题) and their sections, daily picks, app releases, mini-program packages.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.server.StandInServer.l;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

final class Home {
    private final StandInServer srv;
    private final Store st;
    /** feature globalId → {sections:[{globalId, title, articles:[ids]}]} */
    private final JsonObject features = new JsonObject();
    /** The app settings as the data file has them, to return to after a release is withdrawn. */
    private final JsonObject firstApp;

    Home(StandInServer srv, Path dir) {
        this.srv = srv;
        this.st = srv.store;
        this.firstApp = st.site.getAsJsonObject("app").deepCopy();
        Path file = dir.resolve("home.json");
        if (!Files.isRegularFile(file)) return;
        try {
            JsonObject d = Store.read(file);
            for (JsonElement e : d.getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject p = st.channel.get(l(c, "parentId"));
                if (p != null) p.getAsJsonArray("child").add(c);
                st.addChannel(c, l(c, "parentId"));
            }
            JsonArray list = d.getAsJsonArray("articles");
            for (int i = 0; i < list.size(); i++) {
                st.addArticle(list.get(i).getAsJsonObject(), obj("orderIndex", 490 - 10 * i, "publishTime", 1717000000000L - i * 3_600_000L,
                        "articleFrom", "江苏新闻", "allowComment", 1, "allowLike", 1, "likeCount", 0, "commentCount", 0, "viewCount", 0));
            }
            d.getAsJsonObject("features").entrySet().forEach(x -> features.add(x.getKey(), x.getValue()));
            for (Map.Entry<String, JsonElement> m : d.getAsJsonObject("miniPrograms").entrySet()) {
                st.files.put(m.getKey() + ".wgt", new Store.Blob("application/zip", wgt(m.getKey(), m.getValue().getAsJsonObject())));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A uni-app package: manifest.json and its pages, zipped. */
    private static byte[] wgt(String appId, JsonObject app) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("manifest.json"));
            z.write(StandInServer.utf8(StandInServer.GSON.toJson(obj("id", appId, "name", s(app, "name"), "version", obj("name", "1.0.0", "code", 1)))));
            for (JsonElement p : app.getAsJsonArray("pages")) {
                z.putNextEntry(new ZipEntry("www/" + p.getAsString()));
                z.write(StandInServer.utf8("<!DOCTYPE html><html><body><h1>" + Pages.esc(s(app, "name")) + "</h1></body></html>"));
            }
        }
        return b.toByteArray();
    }

    /** NAV_NEWS additions on a channel's first page: its daily-picks child as davSelected, its square child as square. */
    void navExtras(long id, boolean first, JsonObject data) {
        if (!first || id < 0) return;
        for (JsonObject c : st.children(id)) {
            if (l(c, "square") == 1) {
                data.add("square", obj("squareStyle", obj("id", l(c, "id"), "nodeName", s(c, "nodeName"), "nodePic", s(c, "nodePic")),
                        "squareLines", StandInServer.page(st.inChannel(l(c, "id"), ""), 0, 5, srv.content::view)));
            }
            if (l(c, "daily") != 1) continue;
            data.add("davSelected", obj("navInfo", obj("id", l(c, "id"), "nodeName", s(c, "nodeName")),
                    "daySelectedList", StandInServer.page(st.inChannel(l(c, "id"), ""), 0, 3, srv.content::view)));
            data.add("calendarData", obj("dateTimestamp", System.currentTimeMillis() / 1000));
        }
    }

    /** TOPIC_DETAIL: the feature, its sections (titleList), the first section's first articles (topicList) and that section's id. */
    Reply feature(Req q, String id) {
        JsonObject a = st.article.get(id), f = features.getAsJsonObject(id);
        if (a == null || f == null) return q.err(404, "专题不存在");
        JsonObject v = srv.content.view(a);
        JsonArray titles = new JsonArray();
        JsonArray sections = f.getAsJsonArray("sections");
        for (JsonElement e : sections) {
            JsonObject sec = e.getAsJsonObject();
            titles.add(obj("globalId", s(sec, "globalId"), "title", s(sec, "title"), "articleType", 10, "showType", 0));
        }
        String first = sections.size() == 0 ? "" : s(sections.get(0).getAsJsonObject(), "globalId");
        v.addProperty("articleCover", Content.thumb(a));
        v.addProperty("shareThumbnail", Content.thumb(a));
        v.addProperty("channelId", first);
        v.add("titleList", titles);
        v.add("topicList", StandInServer.page(sectionArticles(f, first), 0, 5, srv.content::view));
        return q.ok(v);
    }

    /** TOPIC_DETAIL_MORE: one section's articles, paged by orderIndex. */
    Reply featureMore(Req q, String id, String section) {
        JsonObject f = features.getAsJsonObject(id);
        if (f == null) return q.err(404, "专题不存在");
        return q.ok(StandInServer.page(sectionArticles(f, section), q.pl(0, "orderIndex"), q.pl(10, "pageSize"), srv.content::view));
    }

    private List<JsonObject> sectionArticles(JsonObject f, String section) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : f.getAsJsonArray("sections")) {
            if (!s(e.getAsJsonObject(), "globalId").equals(section)) continue;
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("articles")) {
                JsonObject a = st.article.get(x.getAsString());
                if (a != null) out.add(a);
            }
        }
        return out;
    }

    /**
     * admin/release: the operator's side. POST {version, versionCode, info, isForceUpdate} publishes a new app version
     * (its package is kept under files/ and named in STARTUP's download); DELETE withdraws it.
     */
    Reply release(Req q) {
        JsonObject app = st.site.getAsJsonObject("app");
        if (q.method.equals("DELETE")) {
            for (String k : new String[]{"version", "versionCode", "info", "isForceUpdate", "download"}) app.add(k, firstApp.get(k));
            return q.ok(app.deepCopy());
        }
        long code = q.pl(0, "versionCode");
        if (!q.method.equals("POST") || code <= l(firstApp, "versionCode")) return q.err(400, "versionCode 须高于当前版本");
        String name = "app-" + code + ".apk";
        st.files.put(name, new Store.Blob("application/vnd.android.package-archive", apk(q.p("version"), code)));
        app.addProperty("version", q.p("version"));
        app.addProperty("versionCode", code);
        app.addProperty("info", q.p("info"));
        app.addProperty("isForceUpdate", q.pl(0, "isForceUpdate"));
        app.addProperty("download", "~/files/" + name);
        return q.ok(app.deepCopy());
    }

    /** A package file: a zip holding a manifest text (not installable; only downloaded and handed to the installer). */
    private static byte[] apk(String version, long code) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                z.write(StandInServer.utf8("Manifest-Version: 1.0\nApp-Version: " + version + "\nApp-Version-Code: " + code + "\n"));
            }
            return b.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
