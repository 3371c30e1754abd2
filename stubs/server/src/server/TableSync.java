/*
 * Back-end stand-in: the legacy table sync of /client.do (method=syncData) that fills the app's local contact
 * tables, answered from the store for the user of the access_token header. All values are strings.
 * - no type (form pairs tablename/timestamp): {"data": [{tablename, hasSync}]} for every table below; the store
 *   keeps no change times, so each is "1" (to sync).
 * - type=<table>: {"timestamp", "data": [rows]}:
 *   HrmResource (users: ID, loginid, Name, PYName, DepartmentID/Name, SubCompanyID/Name, managerID/Name, title,
 *   mobile, email, HeaderURL, showorder), HrmDepartment (departments), HrmSubCompany ("subcompanies"), HrmCompany
 *   (the company), HrmGroup (groups, owner as UserID, members as userList), WorkPlanType ("schedule_types"),
 *   WorkFlowType (the doc modules as parents, the to-dos' workflow types under them).
 * - type=getBlackWorkFlow: {"data": [ids]} the workflow types the user takes no push for; type=setBlackWorkFlow
 *   (workflow: comma list) replaces them: {"result": "1"}. Kept per user ("black_workflows").
 * Other client.do calls fall through to the other domains' /client.do routes (null answer).
 * The contacts sync of the encrypted store (getinit's sync_url, /emp/api/hrm/sync, asked by HrmUtil): always a
 * full sync (datatype "1", the store keeps no change times) of user_data rows [id, name, pinyin (pinyin4j, no
 * tones), subcompany, department, the department and its parents, manager, avatar media id, mobile, telephone,
 * job, work code, show order, gender] and dept_data rows [id, name, parent, show order, type], with synctime.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;

class TableSync {

    static final String[] TABLES = {"HrmResource", "HrmDepartment", "HrmSubCompany", "HrmCompany", "HrmGroup",
            "WorkPlanType", "WorkFlowType"};

    private final Store store;

    TableSync(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/client.do", this::clientDo);
        s.on("/emp/api/hrm/sync", this::hrmSync);
    }

    private Reply hrmSync(Call c) {
        JsonArray users = new JsonArray();
        JsonArray depts = new JsonArray();
        synchronized (store) {
            int order = 0;
            for (Store.User u : store.users()) {
                JsonObject d = find("departments", u.get("dept_id"));
                List<String> path = new ArrayList<>();
                for (JsonObject p = d; p != null; p = find("departments", s(p, "parent_id"))) {
                    path.add(s(p, "id"));
                }
                users.add(array(u.id(), u.name(), pinyin(u.name()), s(d, "subcompany_id"), u.get("dept_id"),
                        String.join(",", path), u.get("manager_id"), u.get("avatar_media_id"), u.get("mobile"),
                        u.get("telephone"), u.get("job"), u.get("workcode"), String.valueOf(++order), u.get("gender")));
            }
            for (JsonElement e : store.list("departments")) {
                JsonObject d = e.getAsJsonObject();
                depts.add(array(s(d, "id"), s(d, "name"), s(d, "parent_id"), s(d, "showorder"), "0"));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("errcode", "0");
        o.addProperty("datatype", "1");
        o.add("user_data", users);
        o.add("dept_data", depts);
        o.addProperty("synctime", String.valueOf(System.currentTimeMillis()));
        return Reply.json(o);
    }

    private static JsonArray array(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v == null ? "" : v);
        }
        return a;
    }

    /** the name in pinyin without tones, lower case ("赵六" → "zhaoliu"); other characters as they are */
    private static String pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder b = new StringBuilder();
        for (char ch : name.toCharArray()) {
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
                b.append(readings == null ? String.valueOf(ch).toLowerCase() : readings[0]);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
        }
        return b.toString();
    }

    private Reply clientDo(Call c) {
        if (!"syncData".equals(c.param("method"))) {
            return null;
        }
        JsonObject o = new JsonObject();
        if (c.user == null) {
            o.addProperty("result", "0");
            o.addProperty("error", "not logged in");
            o.addProperty("errorno", "001");
            return Reply.json(o);
        }
        String type = c.param("type", "");
        JsonArray data = new JsonArray();
        synchronized (store) {
            if (type.isEmpty()) {
                for (String t : TABLES) {
                    data.add(row("tablename", t, "hasSync", "1"));
                }
            } else if ("HrmResource".equals(type)) {
                int order = 0;
                for (Store.User u : store.users()) {
                    JsonObject d = find("departments", u.get("dept_id"));
                    JsonObject sub = d == null ? null : find("subcompanies", s(d, "subcompany_id"));
                    Store.User manager = store.userById(u.get("manager_id"));
                    data.add(row("ID", u.id(), "loginid", u.loginId(), "Name", u.name(), "PYName", "",
                            "DepartmentID", u.get("dept_id"), "DepartmentName", s(d, "name"),
                            "SubCompanyID", s(d, "subcompany_id"), "SubCompanyName", s(sub, "name"),
                            "managerID", u.get("manager_id"), "managerName", manager == null ? "" : manager.name(),
                            "title", u.get("job"), "mobile", u.get("mobile"), "email", u.get("email"),
                            "HeaderURL", "", "showorder", String.valueOf(++order)));
                }
            } else if ("HrmDepartment".equals(type)) {
                for (JsonElement e : store.list("departments")) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject sup = find("departments", s(d, "parent_id"));
                    data.add(row("ID", s(d, "id"), "Name", s(d, "name"), "SubCompanyID", s(d, "subcompany_id"),
                            "SubCompanyName", s(find("subcompanies", s(d, "subcompany_id")), "name"),
                            "supDepartmentID", s(d, "parent_id"), "supDepartmentName", s(sup, "name"),
                            "showorder", s(d, "showorder")));
                }
            } else if ("HrmSubCompany".equals(type)) {
                for (JsonElement e : store.list("subcompanies")) {
                    JsonObject d = e.getAsJsonObject();
                    data.add(row("ID", s(d, "id"), "Name", s(d, "name"), "supSubCompanyID", s(d, "parent_id"),
                            "supSubCompanyName", s(find("subcompanies", s(d, "parent_id")), "name"),
                            "companyID", s(store.object("company"), "cid"), "showorder", s(d, "showorder")));
                }
            } else if ("HrmCompany".equals(type)) {
                JsonObject company = store.object("company");
                data.add(row("ID", s(company, "cid"), "Name", s(company, "name")));
            } else if ("HrmGroup".equals(type)) {
                for (JsonElement e : store.list("groups")) {
                    JsonObject g = e.getAsJsonObject();
                    JsonObject r = row("ID", s(g, "id"), "Name", s(g, "name"), "groupType", "0", "UserID", s(g, "owner"));
                    JsonArray users = new JsonArray();
                    if (g.has("members")) {
                        for (JsonElement m : g.getAsJsonArray("members")) {
                            users.add(m.getAsString());
                        }
                    }
                    r.add("userList", users);
                    data.add(r);
                }
            } else if ("WorkPlanType".equals(type)) {
                for (JsonElement e : store.list("schedule_types")) {
                    JsonObject t = e.getAsJsonObject();
                    data.add(row("id", s(t, "id"), "name", s(t, "name"), "color", s(t, "color")));
                }
            } else if ("WorkFlowType".equals(type)) {
                int order = 0;
                for (JsonElement e : store.list("doc_modules")) {
                    JsonObject m = e.getAsJsonObject();
                    data.add(row("id", s(m, "id"), "name", s(m, "name"), "parent", "0", "isParent", "1",
                            "checked", "true", "dsporder", String.valueOf(++order)));
                    List<String> seen = new ArrayList<>();
                    for (JsonElement te : store.list("todos")) {
                        JsonObject t = te.getAsJsonObject();
                        if (s(t, "docModule").equals(s(m, "code")) && !seen.contains(s(t, "docTypeCode"))) {
                            seen.add(s(t, "docTypeCode"));
                            data.add(row("id", s(t, "docTypeCode"), "name", s(t, "docTypeName"), "parent", s(m, "id"),
                                    "isParent", "0", "checked", "true", "dsporder", String.valueOf(++order)));
                        }
                    }
                }
            } else if ("getBlackWorkFlow".equals(type)) {
                for (String id : c.user.get("black_workflows").split(",")) {
                    if (!id.isEmpty()) {
                        data.add(id);
                    }
                }
            } else if ("setBlackWorkFlow".equals(type)) {
                c.user.data.addProperty("black_workflows", c.param("workflow", ""));
                o.addProperty("result", "1");
                return Reply.json(o);
            } else {
                o.addProperty("result", "0");
                o.addProperty("error", "no such table: " + type);
                return Reply.json(o);
            }
        }
        if (!type.isEmpty()) {
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        o.add("data", data);
        return Reply.json(o);
    }

    private JsonObject find(String list, String id) {
        return id == null || id.isEmpty() ? null : store.find(list, "id", id);
    }

    private static JsonObject row(String... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            r.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return r;
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
