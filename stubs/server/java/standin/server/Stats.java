// Stand-in for the app's statistic server (api/ArticleStatistic/..., api/Feedback): likes, comments, favourites, reports, history.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.l;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

final class Stats {
    private final Store st;

    Stats(StandInServer srv) {
        this.st = srv.store;
    }

    /** Who likes: the signed-in user, else the device (uuid parameter) or the caller's address. */
    String who(Req q) {
        String uid = st.uidOf(q.token);
        if (uid != null) return uid;
        String dev = q.p("uuid", "deviceId", "imei");
        return "guest:" + (dev.isEmpty() ? q.remote : dev);
    }

    private static boolean none(String id) {
        return id.isEmpty() || id.equals("0") || id.equals("null") || id.equals("-1");
    }

    Reply handle(Req q) {
        String uid = st.uidOf(q.token), path = q.rest().toLowerCase();
        switch (path) {
            case "articlestatistic/like": return like(q);
            case "articlestatistic/querycomments": return list(q);
            case "articlestatistic/querycommentdetail": return detail(q);
            case "articlestatistic/reportcomment": {
                String reason = q.p("reason").replace(",", "").trim();
                if (reason.isEmpty()) return q.err(400, "请选择原因");
                String cid = q.p("commentId");
                if (!none(cid) && !st.comments.containsKey(q.pl(0, "commentId"))) return q.err(404, "评论不存在");
                st.reports.add(obj("who", who(q), "commentId", cid, "globalId", q.p("globalId", "postId"), "reason", q.p("reason")));
                return q.ok("举报成功", null);
            }
            case "articlestatistic/readnew": {
                JsonObject b = q.body.deepCopy();
                b.addProperty("who", who(q));
                st.behaviour.add(b);
                return q.ok(null);
            }
            case "feedback": {
                String text = q.p("content", "feedback", "text").trim();
                if (text.isEmpty()) return q.err(400, "请输入反馈内容");
                st.feedback.add(obj("who", who(q), "content", text, "contact", q.p("contact", "phone", "email"), "time", System.currentTimeMillis()));
                return q.ok("感谢您的反馈", null);
            }
            default:
        }
        if (!path.startsWith("articlestatistic/")) return q.notFound();
        if (uid == null) return q.unauthorized("请先登录");
        switch (path) {
            case "articlestatistic/comment": return comment(q, uid);
            case "articlestatistic/delcomment": {
                JsonObject c = st.comments.get(q.pl(0, "commentId", "id"));
                if (c == null) return q.err(404, "评论不存在");
                if (!s(c, "uid").equals(uid)) return q.err(403, "只能删除自己的评论");
                remove(c);
                return q.ok("删除成功", null);
            }
            case "articlestatistic/favourite": {
                String id = q.p("globalId", "publishId", "publisherId", "id");
                int type = (int) q.pl(0, "type", "publisherType");
                if (type == 0 ? !st.article.containsKey(id) : !st.publisher.containsKey(id)) return q.err(404, "内容不存在");
                st.mark(st.favs, uid, id, type);
                return q.ok(type == 0 ? "收藏成功" : "关注成功", null);
            }
            case "articlestatistic/cancelfavourite":
            case "articlestatistic/delreadrecord": {
                boolean fav = path.endsWith("cancelfavourite");
                List<String> ids = q.list("globalIds");
                if (ids.isEmpty() && !q.p("globalId", "publishId", "publisherId").isEmpty()) ids.add(q.p("globalId", "publishId", "publisherId"));
                if (ids.isEmpty()) return q.err(400, "请选择要删除的内容");
                Map<String, JsonObject> m = (fav ? st.favs : st.history).getOrDefault(uid, new java.util.HashMap<>());
                int before = m.size();
                m.values().removeIf(f -> ids.contains(s(f, "globalId")) && (fav || l(f, "type") == 0));
                return q.ok(fav ? "已取消收藏" : "已删除", obj("removed", before - m.size()));
            }
            default:
                return q.notFound();
        }
    }

    /** PRISE: an article (globalId) or a comment (commentId) once per user/device; a second like is refused. */
    private Reply like(Req q) {
        String cid = q.p("commentId"), gid = q.p("globalId", "postId", "id");
        JsonObject target;
        String key;
        if (!none(cid)) {
            target = st.comments.get(q.pl(0, "commentId"));
            key = "c:" + cid;
        } else {
            target = st.article.get(gid);
            key = "a:" + gid;
        }
        if (target == null) return q.err(404, "内容不存在");
        if (s(target, "allowLike").equals("0")) return q.err(400, "暂未开放点赞");
        if (!st.likes.add(who(q) + "|" + key)) return q.err(400, "您已经点过赞了");
        StandInServer.inc(target, "likeCount", 1);
        return q.ok("点赞成功", obj("likeCount", l(target, "likeCount")));
    }

    /**
     * COMMENT: a comment on an article, or (commentId) a reply in a comment's thread. A thread is the top comment
     * (parentId 0) and every reply under it (parentId = the top comment); quoteId = the reply answered, if any.
     * The author answered gets a message.
     */
    private Reply comment(Req q, String uid) {
        String text = q.p("content", "commentContent").trim(), gid = q.p("globalId", "postId");
        if (text.isEmpty()) return q.err(400, "请输入评论内容");
        JsonObject a = st.article.get(gid);
        if (a == null) return q.err(404, "内容不存在");
        if (s(a, "allowComment").equals("0")) return q.err(400, "暂未开放评论");
        JsonObject answered = null;
        if (!none(q.p("commentId", "quoteCommentId", "pid"))) {
            answered = st.comments.get(q.pl(0, "commentId", "quoteCommentId", "pid"));
            if (answered == null || !s(answered, "globalId").equals(gid)) return q.err(404, "评论不存在");
        }
        JsonObject c = st.addComment(uid, a, text, answered, q.p("imageUrl"));
        return q.ok("评论成功", view(q, c));
    }

    /** COMMENT_LIST: top-level comments of an article, newest first (orderIndex cursor, or page/pageIndex + pageSize). */
    private Reply list(Req q) {
        String gid = q.p("globalId", "postId");
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : st.comments.values()) if (s(c, "globalId").equals(gid) && l(c, "parentId") == 0) top.add(c);
        long size = q.pl(20, "pageSize"), page = Math.max(1, q.pl(1, "pageIndex", "page", "pageNum"));
        long cursor = q.pl(0, "orderIndex");
        if (cursor <= 0 && page > 1) {
            JsonArray before = StandInServer.page(top, 0, (page - 1) * size, c -> c);
            cursor = before.size() < (page - 1) * size ? 1 : l(before.get(before.size() - 1).getAsJsonObject(), "id");
        }
        return q.ok(StandInServer.page(top, cursor, size, c -> view(q, c)));
    }

    /** COMMENT_DETAIL: the comment and its thread (replyList, oldest first; each reply's quoteComment = the reply it answers). */
    private Reply detail(Req q) {
        JsonObject c = st.comments.get(q.pl(0, "commentId", "id"));
        if (c == null || l(c, "parentId") != 0) return q.err(404, "评论不存在");
        JsonObject v = view(q, c);
        JsonArray replies = new JsonArray();
        for (JsonObject x : st.comments.values()) {
            if (l(x, "parentId") != l(c, "id")) continue;
            JsonObject r = view(q, x), quoted = st.comments.get(l(x, "quoteId"));
            if (quoted != null) r.add("quoteComment", view(q, quoted));
            replies.add(r);
        }
        v.add("replyList", replies);
        return q.ok(v);
    }

    /** CommentBean / ReplyBean: isLiked and canDelete for the caller; createTimeStamp in seconds. */
    private JsonObject view(Req q, JsonObject c) {
        JsonObject v = c.deepCopy();
        v.addProperty("isLiked", st.likes.contains(who(q) + "|c:" + s(c, "id")));
        v.addProperty("canDelete", s(c, "uid").equals(st.uidOf(q.token)));
        v.addProperty("quoteCommentId", l(c, "quoteId") == 0 ? l(c, "parentId") : l(c, "quoteId"));
        return v;
    }

    private void remove(JsonObject c) {
        st.comments.remove(l(c, "id"));
        JsonObject a = st.article.get(s(c, "globalId")), p = st.comments.get(l(c, "parentId"));
        if (a != null) StandInServer.inc(a, "commentCount", -1);
        if (p != null) StandInServer.inc(p, "replyCount", -1);
        for (JsonObject x : new ArrayList<>(st.comments.values())) if (l(x, "parentId") == l(c, "id")) remove(x);
    }
}
