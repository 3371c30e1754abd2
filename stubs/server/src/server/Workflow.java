/*
 * Back-end stand-in: the work centre's to-do paths. /emp/api/integrate/client/auth/link turns a
 * link into one the logged-in user may open (em_auth_code); the
 * /api/workflow/workflowBatchOperation/ paths (query, queryDocModule, appBatchSubmit,
 * updateTaskReadStatus, getWorkflowDetail) work on the store's to-dos for the user of that code
 * or of the access_token header; so do the check-in pages /mobile/plugin/CheckIn.jsp (records a
 * check-in), /mobile/plugin/Checkinfo.jsp?type=historycheck (the user's check-ins) and
 * /jfinal/user/getAttendancePoint (the check-in points).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;
import static server.BackendServer.error;
import static server.BackendServer.ok;

class Workflow {

    private static final String BASE = "/api/workflow/workflowBatchOperation/";

    private final Store store;
    /** em_auth_code -> user */
    private final Map<String, Store.User> codes = new ConcurrentHashMap<>();

    Workflow(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/emp/api/integrate/client/auth/link", this::authLink);
        for (String prefix : new String[]{"", "/emp"}) {
            s.on(prefix + BASE + "query", c -> withUser(c, this::query));
            s.on(prefix + BASE + "queryDocModule", c -> withUser(c, this::queryDocModule));
            s.on(prefix + BASE + "appBatchSubmit", c -> withUser(c, this::batchSubmit));
            s.on(prefix + BASE + "updateTaskReadStatus", c -> withUser(c, this::updateReadStatus));
            s.on(prefix + BASE + "getWorkflowDetail", c -> withUser(c, this::detail));
        }
        s.on("/mobile/plugin/CheckIn.jsp", c -> withUser(c, this::checkIn));
        s.on("/mobile/plugin/Checkinfo.jsp", c -> withUser(c, this::checkInfo));
        s.on("/jfinal/user/getAttendancePoint", c -> withUser(c, this::attendancePoints));
    }

    /** {"sysid","linkurl"} -> {"tourl": linkurl with em_auth_code} for an absolute link */
    private Reply authLink(Call c) {
        String link = c.param("linkurl", "");
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            return Reply.json(error("1", "linkurl is no address: " + link));
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, c.user);
        JsonObject o = ok();
        o.addProperty("tourl", link + (link.contains("?") ? "&" : "?") + "em_auth_code=" + code);
        return Reply.json(o);
    }

    private Reply withUser(Call c, BackendServer.Route route) throws Exception {
        if (c.user == null) {
            String code = c.query.get("em_auth_code");
            c.user = code == null ? null : codes.get(code);
        }
        if (c.user == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "FAIL");
            o.addProperty("errorCode", "401");
            o.addProperty("message", "not logged in");
            return Reply.json(o);
        }
        return route.handle(c);
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "SUCCESS");
        o.add("errMsg", new JsonObject());
        return o;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean handledBy(JsonObject t, String uid) {
        for (JsonElement e : t.getAsJsonArray("handledBy")) {
            if (e.getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** docStatus 1: waiting for me; 2: handled by me; 3: started by me */
    private Reply query(Call c) {
        String me = c.user.id();
        String status = c.param("docStatus", "1");
        String keyWord = c.param("keyWord", "");
        String docModule = c.param("docModule", "");
        String docType = c.param("docTypeCode", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : store.list("todos")) {
            JsonObject t = e.getAsJsonObject();
            boolean mine;
            if ("2".equals(status)) {
                mine = handledBy(t, me);
            } else if ("3".equals(status)) {
                mine = me.equals(s(t, "createBy"));
            } else {
                mine = me.equals(s(t, "docAuth")) && t.get("docStatus").getAsInt() == 1;
            }
            if (!mine || (!docModule.isEmpty() && !docModule.equals(s(t, "docModule")))
                    || (!docType.isEmpty() && !docType.equals(s(t, "docTypeCode")))
                    || (!keyWord.isEmpty() && !s(t, "docSubject").contains(keyWord) && !s(t, "docNo").contains(keyWord))) {
                continue;
            }
            hits.add(t);
        }
        final boolean asc = "ASC".equalsIgnoreCase(c.param("direction", "DESC"));
        hits.sort((a, b) -> asc ? s(a, "createDate").compareTo(s(b, "createDate")) : s(b, "createDate").compareTo(s(a, "createDate")));
        int limit = Integer.parseInt(c.param("limit", "20"));
        int page = Integer.parseInt(c.param("page", "1"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++) {
            JsonObject t = hits.get(i).deepCopy();
            t.remove("handledBy");
            Store.User author = store.userById(s(t, "docAuth"));
            t.addProperty("docAuthName", author == null ? "" : author.name());
            t.addProperty("docTime", s(t, "createDate"));
            data.add(t);
        }
        JsonObject o = success();
        o.addProperty("totalSize", hits.size());
        o.add("data", data);
        return Reply.json(o);
    }

    private Reply queryDocModule(Call c) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("doc_modules")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject n = new JsonObject();
            n.addProperty("id", m.get("id").getAsInt());
            n.addProperty("name", s(m, "name"));
            n.addProperty("icon", s(m, "icon"));
            JsonArray types = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement te : store.list("todos")) {
                JsonObject t = te.getAsJsonObject();
                if (s(t, "docModule").equals(s(m, "code")) && !seen.contains(s(t, "docTypeCode"))) {
                    seen.add(s(t, "docTypeCode"));
                    JsonObject type = new JsonObject();
                    type.addProperty("outId", seen.size());
                    type.addProperty("code", s(t, "docTypeCode"));
                    type.addProperty("name", s(t, "docTypeName"));
                    types.add(type);
                }
            }
            n.add("docTypes", types);
            data.add(n);
        }
        JsonObject o = success();
        o.add("data", data);
        return Reply.json(o);
    }

    private JsonObject todo(String id) {
        return store.find("todos", "id", id);
    }

    /**
     * type 1: approve (approvalStatus 1) or reject (2) the listed to-dos waiting for the user;
     * otherwise cancel the listed to-dos the user started.
     */
    private Reply batchSubmit(Call c) {
        String me = c.user.id();
        boolean approve = "1".equals(c.param("type"));
        JsonElement list = c.json.get(approve ? "batchApproveList" : "batchCancelList");
        int done = 0;
        synchronized (store) {
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject t = todo(e.getAsString());
                    if (t == null) {
                        continue;
                    }
                    if (approve && me.equals(s(t, "docAuth")) && t.get("docStatus").getAsInt() == 1) {
                        t.addProperty("docStatus", 2);
                        t.addProperty("approvalStatus", c.param("approvalStatus", "1"));
                        t.addProperty("approvalDescription", c.param("approvalDescription", ""));
                        t.getAsJsonArray("handledBy").add(me);
                        done++;
                    } else if (!approve && me.equals(s(t, "createBy")) && t.get("docStatus").getAsInt() == 1) {
                        t.addProperty("docStatus", 4);
                        done++;
                    }
                }
            }
        }
        JsonObject o = done > 0 ? success() : new JsonObject();
        if (done == 0) {
            o.addProperty("code", "FAIL");
            o.addProperty("message", "nothing to submit");
        }
        o.addProperty("count", done);
        return Reply.json(o);
    }

    private JsonObject byInstance(Call c) {
        for (JsonElement e : store.list("todos")) {
            JsonObject t = e.getAsJsonObject();
            if (s(t, "instanceCode").equals(c.param("instanceCode", "")) || s(t, "docNo").equals(c.param("docNo", ""))) {
                return t;
            }
        }
        return null;
    }

    private Reply updateReadStatus(Call c) {
        JsonObject t = byInstance(c);
        if (t == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "FAIL");
            return Reply.json(o);
        }
        t.addProperty("readStatus", 1);
        return Reply.json(success());
    }

    private Reply detail(Call c) {
        JsonObject t = byInstance(c);
        if (t == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "FAIL");
            return Reply.json(o);
        }
        JsonObject o = success();
        JsonObject d = t.deepCopy();
        d.remove("handledBy");
        o.add("data", d);
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ check-in

    /** type, latlng ("lat,lng"), inCompany, addr: recorded for the user with the server's time */
    private Reply checkIn(Call c) {
        Date now = new Date();
        JsonObject r = new JsonObject();
        r.addProperty("user_id", c.user.id());
        r.addProperty("signType", c.param("type", "1"));
        r.addProperty("signDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
        r.addProperty("signTime", new SimpleDateFormat("HH:mm:ss").format(now));
        r.addProperty("signFrom", "mobile");
        r.addProperty("isInCom", c.param("inCompany", "0"));
        r.addProperty("addr", c.param("addr", ""));
        String[] latlng = c.param("latlng", "").split(",");
        boolean plain = latlng.length >= 2 && latlng[0].matches("-?[0-9.]+") && latlng[1].matches("-?[0-9.]+");
        r.addProperty("latitude", plain ? latlng[0] : "");
        r.addProperty("longitude", plain ? latlng[1] : "");
        r.addProperty("latlng", c.param("latlng", ""));
        synchronized (store) {
            store.list("checkins").add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        o.addProperty("currentTime", r.get("signDate").getAsString() + " " + r.get("signTime").getAsString());
        o.addProperty("addr", r.get("addr").getAsString());
        return Reply.json(o);
    }

    private Reply checkInfo(Call c) {
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("checkins")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("user_id").getAsString().equals(c.user.id())) {
                    JsonObject d = r.deepCopy();
                    d.remove("user_id");
                    d.remove("latlng");
                    list.add(d);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        o.add("historycheck", list);
        return Reply.json(o);
    }

    private Reply attendancePoints(Call c) {
        JsonArray data = new JsonArray();
        String radius = "";
        for (JsonElement e : store.list("checkin_points")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("id", s(p, "id"));
            d.addProperty("name", s(p, "name"));
            d.addProperty("addr", s(p, "name"));
            d.addProperty("latitude", s(p, "latitude"));
            d.addProperty("longitude", s(p, "longitude"));
            JsonObject dept = store.find("departments", "id", c.user.get("dept_id"));
            d.addProperty("orgId", c.user.get("dept_id"));
            d.addProperty("orgName", dept == null ? "" : s(dept, "name"));
            data.add(d);
            radius = s(p, "radius");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("radius", radius);
        o.addProperty("JJ_radius", radius);
        o.addProperty("isUseChecking", "1");
        o.add("data", data);
        return Reply.json(o);
    }
}
