/*
 * Back-end stand-in: the server's H5 pages that the app opens in its web view. The workflow centre's pages
 * (/spa/workflow/…, e.g. static4mobile/index.html#/center/doing, whose part after "#" stays in the browser) list
 * the user's open to-dos of the store; the scan-login page (/passport/scanlogin/doscan?loginkey=…, with or without
 * /emp) asks the user to confirm the PC login of the scanned key, and the confirmation (&confirm=1) records the key
 * for the user in "qc_logins". A web view carries no access token: the user is the one the request names (token),
 * else the user of the device's session (Store.lastSession); without one the pages say so.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;

class WebPages {

    private final Store store;

    WebPages(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.onPrefix("/spa/workflow/", this::todos);
        s.on("/passport/scanlogin/doscan", this::scanLogin);
        s.on("/emp/passport/scanlogin/doscan", this::scanLogin);
    }

    private Store.User user(Call c) {
        return c.user != null ? c.user : store.lastSession();
    }

    /** the user's open to-dos (waiting for him), newest first */
    private Reply todos(Call c) {
        Store.User u = user(c);
        if (u == null) {
            return page("待办", "<p>未登录</p>");
        }
        StringBuilder rows = new StringBuilder("<ul>");
        int count = 0;
        synchronized (store) {
            java.util.List<JsonObject> mine = new java.util.ArrayList<>();
            for (JsonElement e : store.list("todos")) {
                JsonObject t = e.getAsJsonObject();
                if (u.id().equals(t.get("docAuth").getAsString()) && t.get("docStatus").getAsInt() == 1) {
                    mine.add(t);
                }
            }
            mine.sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
            for (JsonObject t : mine) {
                Store.User creator = store.userById(t.get("createBy").getAsString());
                rows.append("<li><a href=\"/workflow/detail.html?id=").append(esc(t.get("id").getAsString())).append("\">")
                        .append(esc(t.get("docSubject").getAsString())).append("</a> ")
                        .append(esc(t.get("docTypeName").getAsString())).append(" · ")
                        .append(creator == null ? "" : esc(creator.name())).append(" · ")
                        .append(esc(t.get("createDate").getAsString())).append("</li>");
                count++;
            }
        }
        rows.append("</ul>");
        return page("我的待办", (count == 0 ? "<p>暂无待办</p>" : "") + rows);
    }

    /** the PC login by a scanned key: asks the user, and on confirm=1 records the key for him (once) */
    private Reply scanLogin(Call c) {
        Store.User u = user(c);
        String key = c.param("loginkey", c.param("key", "")).trim();
        if (u == null || key.isEmpty()) {
            return page("扫码登录", "<p>" + (u == null ? "未登录" : "二维码无效") + "</p>");
        }
        if (!"1".equals(c.param("confirm"))) {
            return page("扫码登录", "<p>" + esc(u.name()) + "，确认登录电脑端？</p><p><a href=\"" + esc(c.path)
                    + "?loginkey=" + esc(key) + "&amp;confirm=1\">确认登录</a></p>");
        }
        synchronized (store) {
            if (store.find("qc_logins", "loginkey", key) != null) {
                return page("扫码登录", "<p>二维码已失效</p>");
            }
            JsonObject o = new JsonObject();
            o.addProperty("loginkey", key);
            o.addProperty("user_id", u.id());
            store.list("qc_logins").add(o);
        }
        return page("扫码登录", "<p>已登录电脑端</p>");
    }

    private static Reply page(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
