// Stand-in for the channels of public services, city story and personnel matters (services.json):
// their home channels, child nodes and articles, the public-service groups (nav/navarticles/<id>)
// and the provincial government-services token (userservice Passportuser/jiangsuzhengwu/token).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static standin.server.StandInServer.l;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.s;

final class Services {
    private final StandInServer srv;
    private final Store st;

    Services(StandInServer srv, Path dir) throws IOException {
        this.srv = srv;
        this.st = srv.store;
        Path file = dir.resolve("services.json");
        if (!Files.isRegularFile(file)) return;
        JsonObject d = Store.read(file);
        for (JsonElement e : d.getAsJsonArray("channels")) st.addChannel(e.getAsJsonObject(), 0);
        JsonArray list = d.getAsJsonArray("articles");
        for (int i = 0; i < list.size(); i++) {
            st.addArticle(list.get(i).getAsJsonObject(), obj("orderIndex", 400 - 10 * i, "publishTime", 1716000000000L - i * 3_600_000L,
                    "articleFrom", "江苏新闻", "allowComment", 1, "allowLike", 1, "likeCount", 0, "commentCount", 0, "viewCount", 0));
        }
    }

    /** PUBLIC_SERVICE: the service groups of a channel (its child nodes) with their services, in childrenNav. */
    Reply publicService(Req q, String id) {
        long cid = id.matches("\\d+") ? Long.parseLong(id) : -1;
        if (!st.channel.containsKey(cid)) return q.err(404, "栏目不存在");
        JsonArray groups = new JsonArray();
        for (JsonObject g : st.children(cid)) {
            JsonArray items = new JsonArray();
            st.inChannel(l(g, "id"), "").forEach(a -> items.add(srv.content.view(a)));
            groups.add(obj("globalId", String.valueOf(l(g, "id")), "nodeName", s(g, "nodeName"), "childList", items));
        }
        return q.ok(obj("childrenNav", groups, "articles", new JsonArray()));
    }
}
