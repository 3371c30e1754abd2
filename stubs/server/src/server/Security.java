/*
 * Back-end stand-in: the work centre's security settings: the domain account (the user's own login) whose password
 * is changed (action=CHGPW: oldPassword must be his password, newPassword replaces it) and whose lock is lifted
 * (action=unlock: clears the user's "domain_locked"), answered with code 00000 / other codes and msg; and the PC
 * login by a scanned key (QCLoginManagerOperation.jsp?loginkey=…: the key is recorded in the store's list
 * "qc_logins" for the user, body "1"; "0" when not logged in, the key is empty or already used).
 * The account switch of the legacy /client.do API: method=getrelaccount lists the user's related accounts (his
 * master account, the one whose id his "master_id" names, or himself, with every user whose "master_id" is that
 * account; iscur "1" for the session's user); method=chgaccount, reluserid: the session (its access_token) goes on
 * as that related account (error "" on success); method=getmodules: the store's "modules" (label, iconname, scope,
 * module, count, unread, id, group, component) and "quick_news" (quicknews: id, module, scope, iconname, label,
 * url). Other client.do calls fall through (null answer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;

class Security {

    private final Store store;

    Security(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/mobilemode/apps/hrm/UserController.jsp", this::domainAccount);
        s.on("/mobile/plugin/login/QCLoginManagerOperation.jsp", this::pcLogin);
        s.on("/client.do", this::clientDo);
    }

    private Reply clientDo(Call c) {
        String method = c.param("method", "");
        if (!"getrelaccount".equals(method) && !"chgaccount".equals(method) && !"getmodules".equals(method)) {
            return null;
        }
        JsonObject o = new JsonObject();
        if (c.user == null) {
            o.addProperty("error", "not logged in");
            return Reply.json(o);
        }
        synchronized (store) {
            if ("getmodules".equals(method)) {
                o.add("modules", store.list("modules").deepCopy());
                o.add("quicknews", store.list("quick_news").deepCopy());
                return Reply.json(o);
            }
            List<Store.User> related = related(c.user);
            if ("getrelaccount".equals(method)) {
                JsonArray users = new JsonArray();
                for (Store.User u : related) {
                    JsonObject d = store.find("departments", "id", u.get("dept_id"));
                    JsonObject sub = d == null ? null : store.find("subcompanies", "id", d.get("subcompany_id").getAsString());
                    JsonObject a = new JsonObject();
                    a.addProperty("id", u.id());
                    a.addProperty("name", u.name());
                    a.addProperty("jobtitle", u.get("job"));
                    a.addProperty("dept", d == null ? "" : d.get("name").getAsString());
                    a.addProperty("subcom", sub == null ? "" : sub.get("name").getAsString());
                    a.addProperty("iscur", u.id().equals(c.user.id()) ? "1" : "0");
                    a.addProperty("headerpic", u.get("avatar_url"));
                    a.addProperty("ismaster", u.get("master_id").isEmpty() ? "1" : "0");
                    users.add(a);
                }
                o.add("users", users);
                return Reply.json(o);
            }
            String to = c.param("reluserid", "");
            for (Store.User u : related) {
                if (u.id().equals(to)) {
                    store.bindToken(BackendServer.firstNonEmpty(c.header("access_token"), c.header("emaccesstk")), u);
                    o.addProperty("error", "");
                    return Reply.json(o);
                }
            }
            o.addProperty("error", "no related account " + to);
            return Reply.json(o);
        }
    }

    /** the master account (the user's master_id, else himself) and every user whose master_id names it */
    private List<Store.User> related(Store.User user) {
        String master = user.get("master_id").isEmpty() ? user.id() : user.get("master_id");
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users()) {
            if (u.id().equals(master) || master.equals(u.get("master_id"))) {
                list.add(u);
            }
        }
        return list;
    }

    private Reply domainAccount(Call c) throws Exception {
        if (c.user == null) {
            return Reply.json(result("401", "未登录"));
        }
        String loginId = c.param("loginid", "");
        if (!loginId.isEmpty() && !loginId.equals(c.user.loginId())) {
            return Reply.json(result("404", "账号不存在"));
        }
        synchronized (store) {
            if ("unlock".equals(c.param("action", ""))) {
                if (!"1".equals(c.user.get("domain_locked"))) {
                    return Reply.json(result("1", "账号未锁定"));
                }
                c.user.data.addProperty("domain_locked", "0");
                return Reply.json(result("00000", "解锁成功"));
            }
            if ("CHGPW".equals(c.param("action", ""))) {
                // the app URL-encodes both passwords before posting them as a form
                String old = URLDecoder.decode(c.param("oldPassword", ""), StandardCharsets.UTF_8);
                String pass = URLDecoder.decode(c.param("newPassword", ""), StandardCharsets.UTF_8);
                if (!c.user.get("password").equals(old)) {
                    return Reply.json(result("2", "原密码错误"));
                }
                store.setPassword(c.user, pass);
                return Reply.json(result("00000", "修改成功"));
            }
        }
        return Reply.json(result("3", "unknown action"));
    }

    private Reply pcLogin(Call c) {
        String key = c.param("loginkey", "").trim();
        boolean ok = c.user != null && !key.isEmpty();
        synchronized (store) {
            if (ok && store.find("qc_logins", "loginkey", key) == null) {
                JsonObject o = new JsonObject();
                o.addProperty("loginkey", key);
                o.addProperty("user_id", c.user.id());
                store.list("qc_logins").add(o);
            } else {
                ok = false;
            }
        }
        return Reply.bytes((ok ? "1" : "0").getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    private static JsonObject result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
