/*
 * Back-end stand-in: a portal's page (/emp/api/portal/client/view?portal_id=), which the main screen's portal tab
 * (a theme nav entry of nav_func 2) and the portal screen load into their web view: the store's portal of that id
 * ("portals": id, name, elements of title and items) as an HTML page. The web view carries no access token, so the
 * page is open (BackendServer.needsLogin); an unknown portal is not found.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;

class Portal {

    private final Store store;

    Portal(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/emp/api/portal/client/view", this::view);
    }

    private Reply view(Call c) {
        StringBuilder html = new StringBuilder();
        synchronized (store) {
            JsonObject p = store.find("portals", "id", c.param("portal_id", ""));
            if (p == null) {
                return Reply.notFound();
            }
            html.append("<html><head><meta charset=\"utf-8\"><title>").append(esc(p.get("name").getAsString()))
                    .append("</title></head><body>");
            for (JsonElement e : p.getAsJsonArray("elements")) {
                JsonObject el = e.getAsJsonObject();
                html.append("<h3>").append(esc(el.get("title").getAsString())).append("</h3><ul>");
                for (JsonElement item : el.getAsJsonArray("items")) {
                    html.append("<li>").append(esc(item.getAsString())).append("</li>");
                }
                html.append("</ul>");
            }
        }
        html.append("</body></html>");
        return Reply.bytes(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
