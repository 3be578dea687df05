// Stand-in for the app's H5 server ("javascript" service) and the article page's static files: pages from site.json, article share pages.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import static standin.server.StandInServer.s;

final class Pages {
    private Pages() {
    }

    /** javascript/&lt;path&gt;: a page of site.json "pages", article/&lt;id&gt;.html (share page), common/&lt;file&gt;. */
    static Reply page(StandInServer srv, Req q) {
        String path = q.rest();
        if (q.at(0).equals("common")) return common(q, q.at(1));
        if (q.at(0).equals("article")) {
            JsonObject a = srv.store.article.get(q.at(1).replace(".html", ""));
            if (a != null) return html(q, s(a, "title"), "<p class=\"from\">" + esc(s(a, "articleFrom")) + "</p>" + Content.html(a));
        }
        JsonObject pages = srv.store.site.getAsJsonObject("pages");
        JsonArray p = pages.has(path) ? pages.getAsJsonArray(path) : pages.getAsJsonArray(path + "/");
        if (p != null) return html(q, p.get(0).getAsString(), p.get(1).getAsString());
        Reply r = html(q, "404", "<p>页面不存在</p>");
        r.status = 404;
        return r;
    }

    static Reply html(Req q, String title, String body) {
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><link rel=\"stylesheet\" href=\"~/common/news-part.css\"></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
        return Reply.text(200, "text/html", h.replace("\"~/", "\"" + q.base).replace("'~/", "'" + q.base));
    }

    /** The static files the article HTML links to (common/...). */
    static Reply common(Req q, String name) {
        String size = name.startsWith("news-part-fontsize") ? name.contains("-sb") ? "20px" : name.contains("-b") ? "18px" : name.contains("-s") ? "14px" : "16px" : null;
        if (size != null) return Reply.text(200, "text/css", "body{font-size:" + size + "}");
        switch (name) {
            case "news-part.css":
                return Reply.text(200, "text/css", "body{margin:16px;font-family:sans-serif;color:#222;line-height:1.7}h1{font-size:1.4em}img{max-width:100%}.from{color:#888}");
            case "news-part.js":
                return Reply.text(200, "application/javascript", "document.addEventListener('DOMContentLoaded',function(){var i=document.images;for(var k=0;k<i.length;k++)i[k].style.maxWidth='100%';});");
            // Only a function passed to $ does anything here: it runs on DOMContentLoaded. Any
            // other argument, such as a selector, gives an object whose on and each just return
            // that object, binding no handler and visiting no element. jQuery instead selects the
            // matching elements and binds handlers to them or iterates over them.
            case "jquery-3.3.1.min.js":
            case "jquery.mobile-events.min.js":
                // Not jQuery: a few lines so that pages calling $(fn) and .on() still run.
                return Reply.text(200, "application/javascript", "window.$=window.$||function(f){if(typeof f=='function')document.addEventListener('DOMContentLoaded',f);"
                        + "return{on:function(){return this},each:function(){return this}}};window.jQuery=window.$;");
            default:
                return q.notFound();
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
