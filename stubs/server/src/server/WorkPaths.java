/*
 * Back-end stand-in: the organisation, contacts, app-centre and media paths under /emp/api/
 * (user/client/list, department/client/child, group/client/get, baseuser/get and simplelist,
 * baseuser/contacts get and add (frequent contacts),
 * agent/client/list, im/extend/list (the chat board's extensions: the apps marked "chat_extend"), media upload/get/getopen, log/client/report, scan/client/action/convert),
 * answered from the store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;
import static server.BackendServer.error;
import static server.BackendServer.ok;

class WorkPaths {

    private final Store store;

    WorkPaths(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/emp/api/user/client/list", this::userList);
        s.on("/emp/api/department/client/child", this::departmentChild);
        s.on("/emp/api/group/client/get", this::groupGet);
        s.on("/emp/api/baseuser/get", this::baseuserGet);
        s.on("/emp/api/baseuser/simplelist", this::simplelist);
        s.on("/emp/api/agent/client/list", this::agentList);
        s.on("/emp/api/agent/client/link/msg", this::agentLink);
        s.on("/emp/api/im/extend/list", this::extendList);
        s.on("/emp/api/tenant/joinlist", this::tenantJoinList);
        s.on("/emp/api/tenant/setmain", this::tenantSetMain);
        s.on("/emp/api/baseuser/contacts/get", this::contactsGet);
        s.on("/emp/api/baseuser/contacts/add", this::contactsAdd);
        s.on("/emp/api/media/upload", this::mediaUpload);
        s.on("/emp/api/media/get", this::mediaGet);
        s.on("/emp/api/media/getopen", this::mediaGet);
        s.on("/emp/api/log/client/report", this::logReport);
        s.on("/emp/api/scan/client/action/convert", this::scanConvert);
    }

    private String tenant() {
        return store.object("theme").get("tenant_id").getAsString();
    }

    /** the avatar object the app reads: media_id, or a coloured badge with the name's last characters */
    static JsonObject avatar(Store.User u) {
        JsonObject a = new JsonObject();
        a.addProperty("media_id", u.get("avatar_media_id"));
        String name = u.name();
        a.addProperty("show_name", name.length() > 2 ? name.substring(name.length() - 2) : name);
        a.addProperty("show_color", "#" + String.format("%06X", (u.id().hashCode() * 2654435761L) & 0x7F7F7F));
        return a;
    }

    /** the names of the department and its parents, top first */
    private JsonArray deptPath(String deptId) {
        List<String> names = new ArrayList<>();
        JsonObject d = store.find("departments", "id", deptId);
        while (d != null) {
            names.add(0, d.get("name").getAsString());
            d = store.find("departments", "id", d.get("parent_id").getAsString());
        }
        JsonArray a = new JsonArray();
        for (String n : names) {
            a.add(n);
        }
        return a;
    }

    /** one user as the lists give it */
    private JsonObject user(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("base_user_id", u.id());
        o.addProperty("base_user_name", u.name());
        o.addProperty("position", u.get("job"));
        o.add("avatar", avatar(u));
        o.addProperty("english_name", u.loginId());
        o.addProperty("telephone", u.get("telephone"));
        o.addProperty("mobile", u.get("mobile"));
        o.addProperty("email", u.get("email"));
        o.addProperty("gender", u.get("gender"));
        o.addProperty("tenant_id", tenant());
        o.addProperty("department_id", u.get("dept_id"));
        JsonObject d = store.find("departments", "id", u.get("dept_id"));
        o.addProperty("department_name", d == null ? "" : d.get("name").getAsString());
        JsonArray deptlist = new JsonArray();
        JsonObject dept = new JsonObject();
        dept.addProperty("id", u.get("dept_id"));
        dept.add("path", deptPath(u.get("dept_id")));
        deptlist.add(dept);
        o.add("deptlist", deptlist);
        return o;
    }

    /** the department and all below it */
    private List<String> subtree(String deptId) {
        List<String> ids = new ArrayList<>();
        ids.add(deptId);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonElement e : store.list("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("parent_id").getAsString().equals(ids.get(i))) {
                    ids.add(d.get("id").getAsString());
                }
            }
        }
        return ids;
    }

    /** the name in toneless pinyin, as the app's contacts search writes it (张三: zhangsan) */
    static String pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder b = new StringBuilder();
        for (char ch : name.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid one
            }
            b.append(readings == null || readings.length == 0 ? String.valueOf(ch).toLowerCase() : readings[0]);
        }
        return b.toString();
    }

    /** users matching keyword (name, its pinyin, login id, mobile), or of a department with its children (fetch_child=1) */
    private Reply userList(Call c) {
        String keyword = c.param("keyword", "").toLowerCase();
        String dept = c.param("department_id", "");
        List<String> depts = dept.isEmpty() ? null
                : "1".equals(c.param("fetch_child")) ? subtree(dept) : java.util.Collections.singletonList(dept);
        int pageSize = Integer.parseInt(c.param("pageSize", "0"));
        JsonArray list = new JsonArray();
        for (Store.User u : store.users()) {
            if (depts != null && !depts.contains(u.get("dept_id"))) {
                continue;
            }
            if (!keyword.isEmpty() && !(u.name().toLowerCase().contains(keyword) || pinyin(u.name()).contains(keyword)
                    || u.loginId().toLowerCase().contains(keyword) || u.get("mobile").contains(keyword))) {
                continue;
            }
            if (pageSize > 0 && list.size() >= pageSize) {
                break;
            }
            // the readers of this list take id, name and deptlist as the department path's names
            JsonObject one = user(u);
            one.addProperty("id", u.id());
            one.addProperty("name", u.name());
            one.add("deptlist", deptPath(u.get("dept_id")));
            list.add(one);
        }
        JsonObject o = ok();
        o.add("userlist", list);
        o.addProperty("total", list.size());
        return Reply.json(o);
    }

    /**
     * A department's users and child departments; fetch_mine=1 without a department: the user's
     * own department; fetch_mine=2: the user's subordinates.
     */
    private Reply departmentChild(Call c) {
        JsonObject o = ok();
        JsonArray users = new JsonArray();
        JsonArray depts = new JsonArray();
        String deptId = c.param("deptid", "");
        if ("2".equals(c.param("fetch_mine"))) {
            for (Store.User u : store.users()) {
                if (u.get("manager_id").equals(c.user.id())) {
                    users.add(user(u));
                }
            }
        } else {
            if (deptId.isEmpty() || deptId.equals(tenant())) {
                // the tenant itself stands for the top of its organisation
                deptId = "1".equals(c.param("fetch_mine")) && deptId.isEmpty() ? c.user.get("dept_id") : "0";
            }
            for (Store.User u : store.users()) {
                if (u.get("dept_id").equals(deptId)) {
                    users.add(user(u));
                }
            }
            for (JsonElement e : store.list("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("parent_id").getAsString().equals(deptId)) {
                    List<String> tree = subtree(d.get("id").getAsString());
                    int count = 0;
                    for (Store.User u : store.users()) {
                        if (tree.contains(u.get("dept_id"))) {
                            count++;
                        }
                    }
                    JsonObject n = new JsonObject();
                    n.addProperty("id", d.get("id").getAsString());
                    n.addProperty("name", d.get("name").getAsString());
                    n.addProperty("total_count", String.valueOf(count));
                    n.addProperty("inline_count", 0);
                    depts.add(n);
                }
            }
        }
        o.add("userlist", users);
        o.add("department", depts);
        return Reply.json(o);
    }

    /** a group's members (groupid), or the user's groups */
    private Reply groupGet(Call c) {
        String groupId = c.param("groupid", "");
        JsonObject o = ok();
        JsonArray users = new JsonArray();
        JsonArray groups = new JsonArray();
        for (JsonElement e : store.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            boolean member = false;
            for (JsonElement m : g.getAsJsonArray("members")) {
                member |= m.getAsString().equals(c.user.id());
            }
            if (groupId.isEmpty() || "0".equals(groupId)) {
                if (member) {
                    JsonObject n = new JsonObject();
                    n.addProperty("id", g.get("id").getAsString());
                    n.addProperty("name", g.get("name").getAsString());
                    n.addProperty("total_count", String.valueOf(g.getAsJsonArray("members").size()));
                    groups.add(n);
                }
            } else if (g.get("id").getAsString().equals(groupId)) {
                for (JsonElement m : g.getAsJsonArray("members")) {
                    Store.User u = store.userById(m.getAsString());
                    if (u != null) {
                        users.add(user(u));
                    }
                }
            }
        }
        o.add("userlist", users);
        o.add("department", groups);
        return Reply.json(o);
    }

    private Reply baseuserGet(Call c) {
        Store.User u = store.userById(c.param("id", ""));
        if (u == null) {
            return Reply.json(error("404", "用户不存在"));
        }
        JsonObject o = ok();
        o.addProperty("main_tenant_id", tenant());
        o.addProperty("base_user_id", u.id());
        o.addProperty("base_user_name", u.name());
        o.add("avatar", avatar(u));
        o.addProperty("work_cond_icon", u.get("work_cond_icon"));
        o.addProperty("work_cond_txt", u.get("work_cond_txt"));
        o.addProperty("work_cond_edit", u.id().equals(c.user.id()) ? "1" : "0");
        o.addProperty("isattend", String.valueOf(attends(c.user, u.id())));
        o.addProperty("status", "1"); // every user of the store is on the staff
        JsonObject data = new JsonObject();
        data.addProperty("user_type", "0");
        o.add("data", data);
        JsonArray list = new JsonArray();
        JsonObject one = user(u);
        // the name the app keeps in its contacts table (HrmUtil.insertBaseAllUserData) for the chat's lookups
        one.addProperty("name", u.name());
        list.add(one);
        o.add("userlist", list);
        JsonArray tenants = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("corpid", tenant());
        t.addProperty("tenant_name", store.object("theme").get("tenant_name").getAsString());
        tenants.add(t);
        o.add("tenantlist", tenants);
        return Reply.json(o);
    }

    private static boolean attends(Store.User me, String other) {
        JsonArray a = me.data.getAsJsonArray("attend");
        if (a != null) {
            for (JsonElement e : a) {
                if (e.getAsString().equals(other)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** ids: a JSON array of user ids (as a string); without ids every user (the all-people list) */
    private Reply simplelist(Call c) {
        JsonArray ids = JsonParser.parseString(c.param("ids", "[]")).getAsJsonArray();
        for (int i = 0; c.param("ids") == null && i < store.users().size(); i++) {
            ids.add(store.users().get(i).id());
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : ids) {
            Store.User u = store.userById(e.getAsString());
            if (u != null) {
                // the fields the app's readers of this list take (id, name, user_type 1: a person), too
                JsonObject one = user(u);
                one.addProperty("id", u.id());
                one.addProperty("name", u.name());
                one.addProperty("user_type", "1");
                list.add(one);
            }
        }
        JsonObject o = ok();
        o.add("userlist", list);
        return Reply.json(o);
    }

    /** the tenants the user belongs to: the theme's tenant and the other tenants naming the user as member */
    static List<String[]> tenantsOf(Store store, Store.User u) {
        List<String[]> all = new ArrayList<>();
        JsonObject theme = store.object("theme");
        all.add(new String[]{theme.get("tenant_id").getAsString(), theme.get("tenant_name").getAsString()});
        if (store.data.has("other_tenants")) {
            for (JsonElement e : store.list("other_tenants")) {
                JsonObject t = e.getAsJsonObject();
                if (t.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(u.id()))) {
                    all.add(new String[]{t.get("id").getAsString(), t.get("tenant_name").getAsString()});
                }
            }
        }
        return all;
    }

    /** the user's main tenant: the one set by tenant/setmain, else the theme's tenant */
    static String mainTenant(Store store, Store.User u) {
        String main = u.get("main_tenant_id");
        return main.isEmpty() ? store.object("theme").get("tenant_id").getAsString() : main;
    }

    /** the tenants the user belongs to, the main tenant first */
    private Reply tenantJoinList(Call c) {
        String main = mainTenant(store, c.user);
        JsonArray list = new JsonArray();
        for (String[] tenant : tenantsOf(store, c.user)) {
            JsonObject t = new JsonObject();
            t.addProperty("id", tenant[0]);
            t.addProperty("corpid", tenant[0]);
            t.addProperty("tenant_name", tenant[1]);
            JsonObject logo = new JsonObject();
            logo.addProperty("media_id", "");
            logo.addProperty("default", "1");
            t.add("logo", logo);
            if (tenant[0].equals(main)) {
                JsonArray first = new JsonArray();
                first.add(t);
                first.addAll(list);
                list = first;
            } else {
                list.add(t);
            }
        }
        JsonObject o = ok();
        o.addProperty("main_tenant_id", main);
        o.add("tenantlist", list);
        return Reply.json(o);
    }

    /** makes one of the user's tenants (corpid) the main one */
    private Reply tenantSetMain(Call c) {
        String corpid = c.param("corpid", "");
        for (String[] tenant : tenantsOf(store, c.user)) {
            if (tenant[0].equals(corpid)) {
                c.user.data.addProperty("main_tenant_id", corpid);
                return Reply.json(ok());
            }
        }
        return Reply.json(error("404", "用户不属于该企业：" + corpid));
    }

    private Reply agentList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("agents")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject n = new JsonObject();
            n.addProperty("id", a.get("agentid").getAsString());
            n.addProperty("agentid", a.get("agentid").getAsString());
            n.addProperty("corpid", a.get("corpid").getAsString());
            n.addProperty("name", a.get("name").getAsString());
            n.addProperty("agent_type", "1");
            n.addProperty("logo", a.get("icon").getAsString());
            String url = a.get("url").getAsString(); // the app centre opens it as it is: a whole address
            n.addProperty("home_url", url.startsWith("/") ? "http://" + c.header("host") + url : url);
            n.addProperty("description", a.get("name").getAsString());
            list.add(n);
        }
        JsonObject o = ok();
        o.add("agentlist", list);
        return Reply.json(o);
    }

    /** the chat board's extensions: the apps marked "chat_extend", by tenant: tenantlist[{tenant_corpid, extendlist[{extend_name,
     *  extend_logo, extend_url, agentid, islocal}]}] */
    private Reply extendList(Call c) {
        java.util.Map<String, JsonArray> byCorp = new java.util.LinkedHashMap<>();
        for (JsonElement e : store.list("agents")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("chat_extend") || !a.get("chat_extend").getAsBoolean()) {
                continue;
            }
            JsonObject n = new JsonObject();
            n.addProperty("extend_name", a.get("name").getAsString());
            n.addProperty("extend_logo", a.get("icon").getAsString());
            String url = a.get("url").getAsString();
            n.addProperty("extend_url", url.startsWith("/") ? "http://" + c.header("host") + url : url);
            n.addProperty("agentid", a.get("agentid").getAsString());
            n.addProperty("islocal", "0");
            byCorp.computeIfAbsent(a.get("corpid").getAsString(), k -> new JsonArray()).add(n);
        }
        JsonArray tenants = new JsonArray();
        for (java.util.Map.Entry<String, JsonArray> t : byCorp.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("tenant_corpid", t.getKey());
            o.add("extendlist", t.getValue());
            tenants.add(o);
        }
        JsonObject o = ok();
        o.add("tenantlist", tenants);
        return Reply.json(o);
    }

    /** the page an app's link opens (agentid, linkurl): "tourl", a link on this server made whole with its host; without
     *  a link, the app's home page; an unknown app is refused */
    private Reply agentLink(Call c) {
        String agentid = c.param("agentid", "");
        JsonObject agent = agentid.isEmpty() ? null : store.find("agents", "agentid", agentid);
        if (!agentid.isEmpty() && agent == null) {
            return Reply.json(error("404", "应用不存在"));
        }
        String url = c.param("linkurl", agent == null ? "" : agent.get("url").getAsString());
        if (url.isEmpty()) {
            return Reply.json(error("400", "没有链接地址"));
        }
        JsonObject o = ok();
        o.addProperty("tourl", url.startsWith("/") ? "http://" + c.header("host") + url : url);
        return Reply.json(o);
    }

    /** the user's frequent contacts (user field "contacts": ids, latest first), at most fetch_count */
    private Reply contactsGet(Call c) {
        JsonArray ids = c.user.data.getAsJsonArray("contacts");
        int max = Integer.parseInt(c.param("fetch_count", "50"));
        JsonArray list = new JsonArray();
        for (int i = 0; ids != null && i < ids.size() && list.size() < max; i++) {
            Store.User u = store.userById(ids.get(i).getAsString());
            if (u == null) {
                continue;
            }
            JsonObject o = user(u);
            o.addProperty("name", u.name());
            JsonArray depts = new JsonArray();
            depts.add(o.get("department_name").getAsString());
            o.add("deptlist", depts);
            list.add(o);
        }
        JsonObject o = ok();
        o.add("contactlist", list);
        return Reply.json(o);
    }

    /** base_user_ids go to the front of the user's frequent contacts */
    private Reply contactsAdd(Call c) {
        JsonArray ids = c.user.data.getAsJsonArray("contacts");
        if (ids == null) {
            ids = new JsonArray();
            c.user.data.add("contacts", ids);
        }
        JsonArray add = c.json.getAsJsonArray("base_user_ids");
        for (int i = add == null ? -1 : add.size() - 1; i >= 0; i--) {
            String id = add.get(i).getAsString();
            if (store.userById(id) == null) {
                return Reply.json(error("404", "用户不存在：" + id));
            }
            JsonArray rest = new JsonArray();
            rest.add(id);
            for (JsonElement e : ids) {
                if (!e.getAsString().equals(id)) {
                    rest.add(e);
                }
            }
            c.user.data.add("contacts", rest);
            ids = rest;
        }
        return Reply.json(ok());
    }

    // ------------------------------------------------------------------ media

    /** a multipart upload: the first file part is stored; its media_id comes back */
    private Reply mediaUpload(Call c) {
        Multipart.Part file = Multipart.firstFile(c.contentType, c.body);
        if (file == null) {
            return Reply.json(error("400", "上传内容中没有文件"));
        }
        Store.Media m = store.putMedia(file.filename, file.type, file.data, c.user.id());
        JsonObject o = ok();
        o.addProperty("media_id", m.id);
        o.addProperty("extra", "");
        o.addProperty("filename", m.name);
        o.addProperty("filesize", String.valueOf(m.bytes.length));
        return Reply.json(o);
    }

    /**
     * What the client does with a scanned text (the app's scan action types): 1 open it as a page
     * (a scan-login or plugin path, or an address on this server), 5 a business card, 0 the
     * client's own handling.
     */
    private Reply scanConvert(Call c) {
        String content = c.param("content", "").trim();
        String host = "http://" + c.header("host");
        int type = 0;
        if (content.contains("/passport/scanlogin/doscan") || content.startsWith("/mobile/plugin/")
                || content.startsWith(host + "/")) {
            type = 1;
        } else if (content.startsWith("BEGIN:VCARD") && content.contains("END:VCARD")) {
            type = 5;
        }
        JsonObject o = ok();
        o.addProperty("action_type", type);
        o.addProperty("action_setting", "");
        o.addProperty("close_scan", 1);
        return Reply.json(o);
    }

    /** a client's uploaded log (logFileId: a media_id) is recorded in the list "client_logs" */
    private Reply logReport(Call c) {
        Store.Media m = store.media(c.param("logFileId", ""));
        if (m == null) {
            return Reply.json(error("404", "日志文件不存在"));
        }
        JsonObject log = c.json.deepCopy();
        log.addProperty("user_id", c.user.id());
        log.addProperty("filename", m.name);
        store.list("client_logs").add(log);
        return Reply.json(ok());
    }

    private Reply mediaGet(Call c) {
        Store.Media m = store.media(c.param("media_id", ""));
        if (m == null) {
            return Reply.notFound();
        }
        return Reply.bytes(m.bytes, m.type == null || m.type.isEmpty() ? "application/octet-stream" : m.type);
    }

    static String utf8(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
