// Stand-in for the app's dispute-help service (ConstData.SOLVEPROBLEM_HOST + help/...): categories, lawyers, cases filed, reviewed and rated.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.l;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

/**
 * Data from help.json. A case's status: 0 pending review, 1 accepted, 2 returned, 3 result given
 * (its owner may rate it), 4 rated. Cases of status 1, 3 and 4 are public (help/query); a user sees
 * all of their own (help/userHelp). Replies use the usual envelope; DisputeBiz reads data or message.
 */
final class Disputes {
    private static final String[] STATUS = {"待审核", "已受理", "已退回", "待评价", "已评价"};
    private final Store st;
    private final List<JsonObject> categories = new ArrayList<>();
    private final Map<String, JsonObject> lawyers = new LinkedHashMap<>();
    private final Map<String, JsonObject> cases = new LinkedHashMap<>();

    Disputes(StandInServer srv, Path dir) {
        this.st = srv.store;
        JsonObject d;
        try {
            d = Store.read(dir.resolve("help.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : d.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("lawyers")) lawyers.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        long now = System.currentTimeMillis();
        for (JsonElement e : d.getAsJsonArray("cases")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            long created = now - l(c, "ago") * 60_000L;
            c.remove("ago");
            c.addProperty("createTime", created);
            int status = (int) l(c, "status");
            if (status >= 1 && status != 2) c.addProperty("approvedTime", created + 3_600_000L);
            if (!s(c, "lawyerReply").isEmpty()) c.addProperty("lawyerReplyTime", created + 7_200_000L);
            if (!s(c, "result").isEmpty()) c.addProperty("resultTime", created + 10_800_000L);
            if (!s(c, "userReply").isEmpty()) c.addProperty("userReplyTime", created + 14_400_000L);
            cases.put(s(c, "id"), c);
        }
    }

    Reply handle(Req q) {
        String a0 = q.at(0).toLowerCase();
        switch (a0) {
            case "categorylist": {
                List<JsonObject> l = new ArrayList<>(categories);
                l.sort((a, b) -> Long.compare(l(a, "orderNumber"), l(b, "orderNumber")));
                return q.ok(StandInServer.arr(l));
            }
            case "lawyerlist": return q.ok(StandInServer.arr(lawyers.values()));
            case "lawyer": {
                JsonObject w = lawyers.get(q.at(1));
                return w == null ? q.err(404, "律师不存在") : q.ok(w);
            }
            case "query": return query(q);
            case "detail": {
                JsonObject c = cases.get(q.at(1));
                if (c == null || !(isPublic(c) || s(c, "uid").equals(st.uidOf(q.token)))) return q.err(404, "求助不存在");
                return q.ok(detail(q, c));
            }
            case "share": {
                JsonObject c = cases.get(q.at(1));
                if (c == null || !isPublic(c)) return q.notFound();
                return Pages.html(q, s(c, "title"), "<p>" + Pages.esc(s(c, "content")) + "</p><h2>处理结果</h2><p>" + Pages.esc(s(c, "result")) + "</p>");
            }
            default:
        }
        String uid = st.uidOf(q.token);
        if (!a0.equals("userhelp") && !a0.equals("addhelp") && !a0.equals("rate")) return q.notFound();
        if (uid == null || !st.users.containsKey(uid)) return q.err(401, "请先登录");
        switch (a0) {
            case "userhelp": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject c : cases.values()) if (s(c, "uid").equals(uid)) mine.add(c);
                mine.sort((a, b) -> Long.compare(l(b, "createTime"), l(a, "createTime")));
                JsonArray out = new JsonArray();
                mine.forEach(c -> out.add(item(c)));
                return q.ok(out);
            }
            case "addhelp": return add(q, uid);
            default: return rate(q, uid);
        }
    }

    private static boolean isPublic(JsonObject c) {
        long status = l(c, "status");
        return status == 1 || status >= 3;
    }

    /** Public cases of a category (0 = all) whose title or content holds the key; pinned first, then newest; pageIndex from 1. */
    private Reply query(Req q) {
        long category = q.pl(0, "category"), page = Math.max(1, q.pl(1, "pageIndex")), size = q.pl(20, "pageSize");
        if (size <= 0) size = 20;
        String key = q.p("key").trim();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : cases.values()) {
            if (!isPublic(c) || (category != 0 && l(c, "category") != category)) continue;
            if (!key.isEmpty() && !s(c, "title").contains(key) && !s(c, "content").contains(key)) continue;
            l.add(c);
        }
        l.sort((a, b) -> a.get("pinned").getAsBoolean() != b.get("pinned").getAsBoolean()
                ? (a.get("pinned").getAsBoolean() ? -1 : 1) : Long.compare(l(b, "createTime"), l(a, "createTime")));
        JsonArray out = new JsonArray();
        for (int i = (int) ((page - 1) * size); i < l.size() && out.size() < size; i++) out.add(item(l.get(i)));
        return q.ok(out);
    }

    /** A list row (UserHelpeBean). */
    private JsonObject item(JsonObject c) {
        int status = (int) l(c, "status");
        return obj("id", s(c, "id"), "title", s(c, "title"), "category", l(c, "category"), "categoryStr", categoryName(l(c, "category")),
                "content", s(c, "content"), "helpStatus", status, "helpStatusStr", STATUS[status], "result", s(c, "result"),
                "rate", l(c, "rate"), "createTime", s(c, "createTime"), "pinned", c.get("pinned").getAsBoolean(), "photos", c.get("photos"));
    }

    /** The detail page (HelpDetailsBean). */
    private JsonObject detail(Req q, JsonObject c) {
        JsonObject w = lawyers.get(s(c, "lawyerId"));
        int status = (int) l(c, "status");
        JsonObject d = obj("id", s(c, "id"), "title", s(c, "title"), "content", s(c, "content"), "status", status, "statusStr", STATUS[status],
                "result", s(c, "result"), "rate", l(c, "rate"), "photos", c.get("photos"), "target", s(c, "target"), "name", s(c, "name"),
                "returnReason", s(c, "returnReason"), "relateReport", s(c, "relateReport"), "relateLink", s(c, "relateLink"),
                "href", q.base + "help/share/" + s(c, "id"), "lawyerReply", s(c, "lawyerReply"), "userReply", s(c, "userReply"),
                "showLawyerReply", !s(c, "lawyerReply").isEmpty(), "showUserReply", !s(c, "userReply").isEmpty(),
                "lawyerName", w == null ? "" : s(w, "name"), "lawyerAvatar", w == null ? "" : s(w, "avatar"));
        for (String t : new String[]{"createTime", "approvedTime", "lawyerReplyTime", "userReplyTime", "resultTime"}) d.addProperty(t, s(c, t));
        return d;
    }

    private String categoryName(long value) {
        for (JsonObject c : categories) if (l(c, "categoryValue") == value) return s(c, "categoryName");
        return "";
    }

    /** addHelp: checks what the form requires, then files the case (pending review). */
    private Reply add(Req q, String uid) {
        String title = q.p("title").trim(), content = q.p("content").trim(), name = q.p("name").trim(), phone = q.p("phone").trim();
        String lawyerId = q.p("lawyerId"), sex = q.p("sex");
        long category = q.pl(-1, "category");
        if (title.isEmpty() || content.isEmpty()) return q.err(400, "请填写标题和内容");
        if (categoryName(category).isEmpty()) return q.err(400, "请选择类别");
        if (name.isEmpty()) return q.err(400, "请填写姓名");
        if (!sex.equals("0") && !sex.equals("1")) return q.err(400, "请选择性别");
        if (!phone.matches("1[3-9]\\d{9}|(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?")) return q.err(400, "手机号码格式不正确");
        if (!lawyerId.isEmpty() && !lawyers.containsKey(lawyerId)) return q.err(400, "律师不存在");
        JsonArray photos = new JsonArray();
        for (String p : q.list("photos")) if (!p.trim().isEmpty()) photos.add(p.trim());
        String id = "H" + st.next();
        cases.put(id, obj("id", id, "uid", uid, "title", title, "content", content, "category", category, "target", q.p("target").trim(),
                "tarPhone", q.p("tarPhone").trim(), "lawyerId", lawyerId, "name", name, "sex", Integer.parseInt(sex), "phone", phone,
                "photos", photos, "status", 0, "pinned", false, "createTime", System.currentTimeMillis()));
        return q.ok("提交成功，请等待审核", obj("id", id));
    }

    /** rate: the owner rates a case that has its result (1 to 5 stars, optional words). */
    private Reply rate(Req q, String uid) {
        JsonObject c = cases.get(q.p("id"));
        if (c == null || !s(c, "uid").equals(uid)) return q.err(404, "求助不存在");
        if (l(c, "status") != 3) return q.err(400, l(c, "status") == 4 ? "已评价过" : "尚无处理结果，暂不能评价");
        long rate = q.pl(0, "rate");
        if (rate < 1 || rate > 5) return q.err(400, "请先打分");
        c.addProperty("rate", rate);
        c.addProperty("status", 4);
        String words = q.p("message").trim();
        if (!words.isEmpty()) {
            c.addProperty("userReply", words);
            c.addProperty("userReplyTime", System.currentTimeMillis());
        }
        return q.ok("评价成功", null);
    }
}
