/*
 * Back-end stand-in: the work centre's to-do paths. /emp/api/integrate/client/auth/link turns a
 * link into one the logged-in user may open (em_auth_code); the
 * /api/workflow/workflowBatchOperation/ paths (query, query/batch/operation, queryDocModule, appBatchSubmit,
 * updateTaskReadStatus, getWorkflowDetail, token, handle, sendMsgReminder; the item page /workflow/detail.html;
 * the person browser /api/public/browser/complete/1 of the transfer)
 * work on the store's to-dos for the user of that code
 * or of the access_token header; so do the check-in pages /mobile/plugin/CheckIn.jsp (records a
 * check-in), /mobile/plugin/Checkinfo.jsp?type=historycheck (the user's check-ins) and
 * /jfinal/user/getAttendancePoint (the check-in points); the employee QR code's /jfinal/user/getUserInfo
 * (work code and card number) and /mobilemode/apps/jfinal/campusLife.jsp?type=2 (attendance report); the legacy
 * workflow list's getwfpages (module=1) posted to the server's root (the user's open to-dos), its batch submit
 * /mobile/plugin/1/list/RequestListOperation.jsp and common opinions /mobile/plugin/1/list/PhraseJson.jsp; the
 * generic module list's getwfpages (module=1) posted to /client.do; a to-do's form page (method=getpage, module=1,
 * at the root and at /client.do), its flow chart /workflow/legacy/chart and status /workflow/legacy/status (the
 * addresses the page hands the app); the form's uploads (client.do method=upload).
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
            s.on(prefix + BASE + "query/batch/operation", c -> withUser(c, this::batchQuery));
            s.on(prefix + BASE + "queryDocModule", c -> withUser(c, this::queryDocModule));
            s.on(prefix + BASE + "appBatchSubmit", c -> withUser(c, this::batchSubmit));
            s.on(prefix + BASE + "updateTaskReadStatus", c -> withUser(c, this::updateReadStatus));
            s.on(prefix + BASE + "getWorkflowDetail", c -> withUser(c, this::detail));
            s.on(prefix + BASE + "token", c -> withUser(c, this::silentToken));
            s.on(prefix + BASE + "handle", this::silentHandle);
            s.on(prefix + BASE + "sendMsgReminder", c -> withUser(c, this::remind));
        }
        s.on("/workflow/detail.html", this::detailPage);
        s.on("/api/public/browser/complete/1", c -> withUser(c, this::browsePeople));
        s.on("/mobile/plugin/CheckIn.jsp", c -> withUser(c, this::checkIn));
        s.on("/mobile/plugin/Checkinfo.jsp", c -> withUser(c, this::checkInfo));
        s.on("/jfinal/user/getAttendancePoint", c -> withUser(c, this::attendancePoints));
        s.on("/jfinal/user/getUserInfo", c -> withUser(c, this::userInfo));
        s.on("/mobilemode/apps/jfinal/campusLife.jsp", c -> withUser(c, this::attendanceReport));
        // the legacy workflow list posts to the server's root: method=getwfpages, module=1
        s.on("/", c -> "getwfpages".equals(c.param("method", "")) && "1".equals(c.param("module", "")) ? withUser(c, this::legacyPages) : null);
        // a to-do's form (method=getpage): at the root from the legacy list, at client.do from the module list
        s.on("/", c -> "getpage".equals(c.param("method", "")) && "1".equals(c.param("module", "")) ? withUser(c, this::formPage) : null);
        s.on("/client.do", c -> "getpage".equals(c.param("method", "")) && "1".equals(c.param("module", "")) ? withUser(c, this::formPage) : null);
        // the form's flow chart and status, at the addresses its page hands the app (getWfPicUrl, getWfStatusUrl4hv)
        s.on("/workflow/legacy/chart", c -> withUser(c, this::formChart));
        s.on("/workflow/legacy/status", c -> withUser(c, this::formStatus));
        // its batch submit (ids with their belong-to users and the opinion) and the common opinions
        s.on("/mobile/plugin/1/list/RequestListOperation.jsp", c -> withUser(c, this::legacyBatchSubmit));
        s.on("/mobile/plugin/1/list/PhraseJson.jsp", c -> withUser(c, this::phrases));
        // the generic module list posts the same method to client.do and reads another form of the answer
        s.on("/client.do", c -> "getwfpages".equals(c.param("method", "")) && "1".equals(c.param("module", "")) ? withUser(c, this::modulePages) : null);
        // the form's uploads (hand signature, voice, pictures): multipart method=upload with the client's uploadKey
        s.on("/client.do", c -> "upload".equals(field(Multipart.parse(c.contentType, c.body), "method")) ? withUser(c, this::formUpload) : null);
    }

    /** {"sysid","linkurl"} -> {"tourl": linkurl with em_auth_code} for an absolute link */
    private Reply authLink(Call c) {
        String link = c.param("linkurl", "");
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            return Reply.json(error("1", "链接地址无效：" + link));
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
            o.addProperty("message", "未登录");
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

    /** docStatus 1: waiting for me; 2: handled by me; 3: started by me; filtered by keyWord, docModule, docTypeCode and sorted by direction */
    private List<JsonObject> hits(Call c) {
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
            hits.add(row(c, t, status));
        }
        final boolean asc = "ASC".equalsIgnoreCase(c.param("direction", "DESC"));
        hits.sort((a, b) -> asc ? s(a, "createDate").compareTo(s(b, "createDate")) : s(b, "createDate").compareTo(s(a, "createDate")));
        return hits;
    }

    /** a to-do as the lists show it */
    private JsonObject row(Call c, JsonObject todo, String status) {
        JsonObject t = todo.deepCopy();
        t.remove("handledBy");
        Store.User author = store.userById(s(t, "docAuth"));
        t.addProperty("docAuthName", author == null ? "" : author.name());
        t.addProperty("docTime", s(t, "createDate"));
        // a to-do waiting for the user can be agreed, rejected or handed over from the list, one the user
        // started and still running can be deleted; all through the handle link with a silent-approval token
        boolean open = t.get("docStatus").getAsInt() == 1;
        t.addProperty("quickActions", !open ? "" : "3".equals(status) ? ",delete," : "1".equals(status) ? ",reject,,agree,,transfer," : "");
        JsonArray callback = new JsonArray();
        JsonObject handle = new JsonObject();
        handle.addProperty("type", "handle");
        handle.addProperty("url", "http://" + c.header("host") + BASE + "handle?id=" + s(t, "id"));
        callback.add(handle);
        JsonObject forward = new JsonObject();
        forward.addProperty("type", "forward");
        forward.addProperty("url", "http://" + c.header("host") + "/workflow/detail.html?id=" + s(t, "id"));
        callback.add(forward);
        t.add("callback", callback);
        return t;
    }

    /** a page (page, limit) of the list */
    private Reply query(Call c) {
        List<JsonObject> hits = hits(c);
        int limit = Integer.parseInt(c.param("limit", "20"));
        int page = Integer.parseInt(c.param("page", "1"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++) {
            data.add(hits.get(i));
        }
        JsonObject o = success();
        o.addProperty("totalSize", hits.size());
        o.add("data", data);
        return Reply.json(o);
    }

    /**
     * The list in batch mode: only the rows that offer every operation named (operation, comma-separated),
     * numbered from 1; from number endNum (default 1) at most limit rows, and "extra" the number of the last.
     */
    private Reply batchQuery(Call c) {
        List<String> ops = new ArrayList<>();
        for (String op : c.param("operation", "").split(",")) {
            if (!op.isEmpty()) {
                ops.add("," + op + ",");
            }
        }
        List<JsonObject> offering = new ArrayList<>();
        for (JsonObject t : hits(c)) {
            boolean all = !ops.isEmpty();
            for (String op : ops) {
                all &= s(t, "quickActions").contains(op);
            }
            if (all) {
                offering.add(t);
            }
        }
        int from = Math.max(1, Integer.parseInt(c.param("endNum", "1")));
        int limit = Integer.parseInt(c.param("limit", "20"));
        JsonArray data = new JsonArray();
        int last = from - 1;
        for (int i = from - 1; i < Math.min(offering.size(), from - 1 + limit); i++) {
            data.add(offering.get(i));
            last = i + 1;
        }
        JsonObject o = success();
        o.addProperty("extra", last);
        o.addProperty("totalSize", offering.size());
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
     * type 3: hand the listed to-dos waiting for the user (batchTransferList of docNo) to transferToId;
     * otherwise cancel the listed to-dos the user started (batchCancelList of docNo).
     */
    private Reply batchSubmit(Call c) {
        String me = c.user.id();
        if ("3".equals(c.param("type"))) {
            return transfer(c);
        }
        boolean approve = "1".equals(c.param("type"));
        int done = 0;
        synchronized (store) {
            // the approve list holds ids, the cancel list docNos
            for (String key : listParam(c, approve ? "batchApproveList" : "batchCancelList")) {
                JsonObject t = approve ? todo(key) : store.find("todos", "docNo", key);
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
        JsonObject o = done > 0 ? success() : new JsonObject();
        if (done == 0) {
            o.addProperty("code", "FAIL");
            o.addProperty("message", "没有可提交的流程");
        }
        o.addProperty("count", done);
        return Reply.json(o);
    }

    /**
     * A list parameter as a JSON array, or as the text the app's JSONObject makes of a java.util.List
     * ("[a, b]"), which is how the list screens send it.
     */
    private static List<String> listParam(Call c, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = c.json.get(name);
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                out.add(v.getAsString());
            }
            return out;
        }
        String text = e.getAsString().trim();
        if (text.startsWith("[") && text.endsWith("]")) {
            text = text.substring(1, text.length() - 1);
        }
        for (String v : text.split(",")) {
            if (!v.trim().isEmpty()) {
                out.add(v.trim());
            }
        }
        return out;
    }

    private Reply transfer(Call c) {
        String me = c.user.id();
        Store.User to = store.userById(c.param("transferToId", ""));
        JsonElement list = c.json.get("batchTransferList");
        int done = 0;
        synchronized (store) {
            if (to != null && !to.id().equals(me) && list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject t = e.isJsonObject() ? store.find("todos", "docNo", s(e.getAsJsonObject(), "docNo")) : null;
                    if (t != null && me.equals(s(t, "docAuth")) && t.get("docStatus").getAsInt() == 1) {
                        t.addProperty("docAuth", to.id());
                        done++;
                    }
                }
            }
        }
        JsonObject o = done > 0 ? success() : new JsonObject();
        if (done == 0) {
            o.addProperty("code", "FAIL");
            o.addProperty("message", "没有可移交的流程");
        }
        o.addProperty("count", done);
        return Reply.json(o);
    }

    /** q: the users whose name or login id contains it, as the person browser lists them ({"datas": [...]}) */
    private Reply browsePeople(Call c) {
        String q = c.param("q", "");
        JsonArray datas = new JsonArray();
        for (Store.User u : store.users()) {
            if (!q.isEmpty() && (u.name().contains(q) || u.loginId().contains(q))) {
                JsonObject p = person(u);
                p.addProperty("name", u.name());
                p.addProperty("lastnamespan", u.name());
                p.addProperty("title", u.name());
                p.addProperty("jobtitlename", u.get("job"));
                p.addProperty("email", u.get("email"));
                p.addProperty("type", "resource");
                datas.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.add("datas", datas);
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
        // the people of the to-do: its current approver (while it waits), its creator and the asking user
        JsonArray approver = new JsonArray();
        if (t.get("docStatus").getAsInt() == 1 && store.userById(s(t, "docAuth")) != null) {
            approver.add(person(store.userById(s(t, "docAuth"))));
        }
        d.add("approver", approver);
        if (store.userById(s(t, "createBy")) != null) {
            d.add("creater", person(store.userById(s(t, "createBy"))));
        }
        d.add("currentUser", person(c.user));
        o.add("data", d);
        return Reply.json(o);
    }

    private JsonObject person(Store.User u) {
        JsonObject p = new JsonObject();
        p.addProperty("id", u.id());
        p.addProperty("loginid", u.loginId());
        p.addProperty("lastname", u.name());
        p.addProperty("workcode", u.get("workcode"));
        p.addProperty("departmentid", u.get("dept_id"));
        JsonObject dept = store.find("departments", "id", u.get("dept_id"));
        p.addProperty("departmentname", dept == null ? "" : s(dept, "name"));
        p.addProperty("messagerurl", "");
        return p;
    }

    /** docNo / instanceCode: reminds the current approver of a running to-do the user may see (kept in "reminders") */
    private Reply remind(Call c) {
        JsonObject t = byInstance(c);
        JsonObject o = new JsonObject();
        if (t == null || t.get("docStatus").getAsInt() != 1
                || !(c.user.id().equals(s(t, "createBy")) || c.user.id().equals(s(t, "docAuth")) || handledBy(t, c.user.id()))) {
            o.addProperty("code", "FAIL");
            return Reply.json(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("todo_id", s(t, "id"));
        r.addProperty("from", c.user.id());
        r.addProperty("to", s(t, "docAuth"));
        r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (store) {
            store.list("reminders").add(r);
        }
        return Reply.json(success());
    }

    /** the detail page a list item opens (id, tx_token): the to-do's subject, number, type and state */
    private Reply detailPage(Call c) {
        Store.User user = silentTokens.get(c.param("tx_token", ""));
        JsonObject t = todo(c.param("id", ""));
        if (user == null || t == null) {
            return Reply.notFound();
        }
        String state = t.get("docStatus").getAsInt() == 1 ? "审批中" : t.get("docStatus").getAsInt() == 4 ? "已撤回" : "已办结";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(s(t, "docSubject")) + "</title></head><body>"
                + "<h3>" + esc(s(t, "docSubject")) + "</h3><p>" + esc(s(t, "docNo")) + " · " + esc(s(t, "docTypeName"))
                + "</p><p>" + state + "</p></body></html>";
        return Reply.bytes(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** tx_token -> user, for the handle links of the lists */
    private final Map<String, Store.User> silentTokens = new ConcurrentHashMap<>();

    private Reply silentToken(Call c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        silentTokens.put(token, c.user);
        JsonObject o = success();
        o.addProperty("data", token);
        return Reply.json(o);
    }

    /** id, status (0 reject, 1 agree, 2 delete, 3 hand to transferToId), tx_token, remark: one to-do handled from the list */
    private Reply silentHandle(Call c) {
        Store.User user = silentTokens.get(c.param("tx_token", ""));
        JsonObject t = todo(c.param("id", ""));
        String status = c.param("status", "");
        boolean done = false;
        if (user != null && t != null) {
            synchronized (store) {
                if (t.get("docStatus").getAsInt() != 1) {
                    // already handled or withdrawn: nothing to do
                } else if (("0".equals(status) || "1".equals(status)) && user.id().equals(s(t, "docAuth"))) {
                    t.addProperty("docStatus", 2);
                    t.addProperty("approvalStatus", "1".equals(status) ? "1" : "2");
                    t.addProperty("approvalDescription", c.param("remark", ""));
                    t.getAsJsonArray("handledBy").add(user.id());
                    done = true;
                } else if ("2".equals(status) && user.id().equals(s(t, "createBy"))) {
                    t.addProperty("docStatus", 4);
                    done = true;
                } else if ("3".equals(status) && user.id().equals(s(t, "docAuth"))
                        && store.userById(c.param("transferToId", "")) != null && !user.id().equals(c.param("transferToId"))) {
                    t.addProperty("docAuth", c.param("transferToId"));
                    done = true;
                }
            }
        }
        if (done) {
            return Reply.json(success());
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "FAIL");
        o.addProperty("message", user == null ? "tx_token invalid" : "not allowed");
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
        JsonArray fences = new JsonArray();
        String radius = "";
        for (JsonElement e : store.list("checkin_points")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("fence")) { // a point's polygon fence: its corners, each named as the point
                JsonArray fence = new JsonArray();
                for (JsonElement corner : p.getAsJsonArray("fence")) {
                    JsonObject v = corner.getAsJsonObject().deepCopy();
                    v.addProperty("name", s(p, "name"));
                    v.addProperty("addr", s(p, "name"));
                    fence.add(v);
                }
                fences.add(fence);
            }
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
        o.add("electronicFenceData", fences);
        return Reply.json(o);
    }

    /** the form page of the user's open to-do detailid: its subject, number and type, and the script the app's bridge
     *  (window.showhtml) asks: one submit operation, whether an opinion is required (settings wf_need_remark), the
     *  opinion handed in (setSign2Form); the submit posts it to the list's submit path and reports the result */
    private Reply formPage(Call c) {
        JsonObject t = todo(c.param("detailid", ""));
        if (t == null || !c.user.id().equals(s(t, "docAuth")) || t.get("docStatus").getAsInt() != 1) {
            return Reply.notFound();
        }
        String required = "1".equals(s(store.object("settings"), "wf_need_remark")) ? "true" : "false";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(s(t, "docSubject")) + "</title><script>"
                + "var remark = '';"
                + "function hasOperation() { return 'true'; }"
                + "function getOperationList() { return '{\"operations\":[{\"name\":\"提交\",\"type\":\"0\",\"callback\":\"doSubmit()\"}]}'; }"
                + "function isMustInputRemark() { return '" + required + "'; }"
                + "function setSign2Form(text) { remark = text || ''; return ''; }"
                + "function getWfPicUrl() { return '/workflow/legacy/chart?detailid=" + s(t, "id") + "&sessionkey=" + c.param("sessionkey", "") + "'; }"
                + "function getWfStatusUrl() { return getWfStatusUrl4hv(); }"
                + "function getWfStatusUrl4hv() { return '/workflow/legacy/status?detailid=" + s(t, "id") + "&sessionkey=" + c.param("sessionkey", "") + "'; }"
                + "function doSubmit() { var x = new XMLHttpRequest();"
                + " x.open('POST', '/mobile/plugin/1/list/RequestListOperation.jsp?sessionkey=" + c.param("sessionkey", "") + "');"
                + " x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
                + " x.onload = function() { window.showhtml.submitResult(JSON.parse(x.responseText).result == '1' ? 'true::提交成功' : 'false::提交失败'); };"
                + " x.send('multiSubIds=" + s(t, "id") + "&remark=' + encodeURIComponent(remark)); return 'true'; }"
                + "</script></head><body><h3>" + esc(s(t, "docSubject")) + "</h3><p>" + esc(s(t, "docNo")) + " · "
                + esc(s(t, "docTypeName")) + "</p></body></html>";
        return Reply.bytes(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** the steps of to-do detailid that the user started, handles or handled: its creator's, then its approver's
     *  (operatorType 0 people: id, name, received and handled dates, status 1 not viewed, 2 viewed, 3 submitted) */
    private List<JsonObject> steps(Call c) {
        JsonObject t = todo(c.param("detailid", ""));
        String me = c.user.id();
        if (t == null || !(me.equals(s(t, "createBy")) || me.equals(s(t, "docAuth")) || handledBy(t, me))) {
            return null;
        }
        boolean done = t.get("docStatus").getAsInt() != 1;
        List<JsonObject> steps = new ArrayList<>();
        String[][] of = {{"1", "创建", s(t, "createBy"), "3"},
                {"2", "审批", s(t, "docAuth"), done ? "3" : t.get("readStatus").getAsInt() == 1 ? "2" : "1"}};
        for (String[] f : of) {
            Store.User u = store.userById(f[2]);
            JsonObject p = new JsonObject();
            p.addProperty("nodeid", f[0]);
            p.addProperty("nodename", f[1]);
            p.addProperty("operatortype", "0");
            p.addProperty("operatorid", f[2]);
            p.addProperty("operator", u == null ? "" : u.name());
            p.addProperty("reveivedate", s(t, "createDate"));
            p.addProperty("operatedate", "3".equals(f[3]) ? s(t, "createDate") : "");
            p.addProperty("intervel", "");
            p.addProperty("statuscode", f[3]);
            steps.add(p);
        }
        return steps;
    }

    /** the flow chart of to-do detailid (ChartActivity): its steps as nodes one below the other, then the archive;
     *  a link is passed (ispass 1) once the step above it is submitted */
    private Reply formChart(Call c) {
        List<JsonObject> steps = steps(c);
        JsonObject o = new JsonObject();
        if (steps == null) {
            o.addProperty("error", "no such request");
            return Reply.json(o);
        }
        JsonObject archive = new JsonObject();
        archive.addProperty("nodename", "归档");
        steps.add(archive);
        JsonArray nodes = new JsonArray();
        JsonArray lines = new JsonArray();
        for (int i = 0; i < steps.size(); i++) {
            JsonObject p = steps.get(i);
            JsonObject n = new JsonObject();
            n.addProperty("nodeName", s(p, "nodename"));
            n.addProperty("operatorNames", s(p, "operator"));
            n.addProperty("viewOperatorNames", "2".equals(s(p, "statuscode")) ? s(p, "operator") : "");
            n.addProperty("notOperatorNames", "3".equals(s(p, "statuscode")) ? "" : s(p, "operator"));
            n.addProperty("nodeType", i == 0 ? "0" : i == steps.size() - 1 ? "3" : "1");
            n.addProperty("x", "40");
            n.addProperty("y", String.valueOf(40 + 120 * i));
            n.addProperty("width", "200");
            n.addProperty("height", "60");
            nodes.add(n);
            if (i > 0) {
                JsonObject l = new JsonObject();
                l.addProperty("points", "140," + (100 + 120 * (i - 1)) + ",140," + (40 + 120 * i));
                l.addProperty("ispass", "3".equals(s(steps.get(i - 1), "statuscode")) ? "1" : "0");
                lines.add(l);
            }
        }
        o.addProperty("maxWidth", "280");
        o.addProperty("maxHeight", String.valueOf(40 + 120 * steps.size()));
        o.add("nodes", nodes);
        o.add("lines", lines);
        o.add("groups", new JsonArray());
        return Reply.json(o);
    }

    /** the status of to-do detailid (ProcessStateActivity): its steps' people, all of them and by submitted, not
     *  submitted, viewed (or submitted) and not viewed, each list by step with its count */
    private Reply formStatus(Call c) {
        List<JsonObject> steps = steps(c);
        JsonObject o = new JsonObject();
        if (steps == null) {
            o.addProperty("error", "no such request");
            return Reply.json(o);
        }
        String[][] lists = {{"all", "123"}, {"submit", "3"}, {"nosubmit", "12"}, {"view", "23"}, {"noview", "1"}};
        for (String[] l : lists) {
            JsonArray nodes = new JsonArray();
            int count = 0;
            for (JsonObject p : steps) {
                if (l[1].contains(s(p, "statuscode"))) {
                    JsonArray people = new JsonArray();
                    people.add(p);
                    JsonObject n = new JsonObject();
                    n.addProperty("nodeid", s(p, "nodeid"));
                    n.addProperty("nodename", s(p, "nodename"));
                    n.addProperty("listcount", "1");
                    n.add("list", people);
                    nodes.add(n);
                    count++;
                }
            }
            o.add(l[0], nodes);
            o.addProperty(l[0] + "count", String.valueOf(count));
        }
        return Reply.json(o);
    }

    /** the user's open to-dos whose subject holds keyword, newest first, paged by pageindex and pagesize (10 when not given) */
    private Reply legacyPages(Call c) {
        String key = c.param("keyword", "");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.list("todos")) {
            JsonObject t = e.getAsJsonObject();
            // the advanced search: request number, creators (comma list), creation days
            String day = s(t, "createDate").split(" ")[0];
            String creators = c.param("createid", "");
            if (c.user.id().equals(s(t, "docAuth")) && t.get("docStatus").getAsInt() == 1 && s(t, "docSubject").contains(key)
                    && s(t, "docNo").contains(c.param("requestmark", ""))
                    && (creators.isEmpty() || ("," + creators + ",").contains("," + s(t, "createBy") + ","))
                    && day.compareTo(c.param("createdatestart", "")) >= 0
                    && (c.param("createdateend", "").isEmpty() || day.compareTo(c.param("createdateend", "")) <= 0)) {
                mine.add(t);
            }
        }
        mine.sort((a, b) -> s(b, "createDate").compareTo(s(a, "createDate")));
        int page = Math.max(1, parseInt(c.param("pageindex", ""), 1));
        int size = parseInt(c.param("pagesize", ""), 0) > 0 ? parseInt(c.param("pagesize", ""), 0) : 10;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JsonObject t = mine.get(i);
            Store.User creator = store.userById(s(t, "createBy"));
            JsonObject r = new JsonObject();
            r.addProperty("id", s(t, "id"));
            r.addProperty("subject", s(t, "docSubject"));
            r.addProperty("creatorid", s(t, "createBy"));
            r.addProperty("creator", creator == null ? "" : creator.name());
            r.addProperty("createtime", s(t, "createDate"));
            r.addProperty("wftype", s(t, "docTypeName"));
            r.addProperty("isnew", "0".equals(s(t, "readStatus")) ? "1" : "0");
            r.addProperty("canmultisubmit", "true");
            list.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("pageindex", String.valueOf(page));
        o.addProperty("pagesize", String.valueOf(size));
        o.addProperty("ishavenext", page * size < mine.size() ? "1" : "0");
        o.addProperty("isneedremark", "1".equals(s(store.object("settings"), "wf_need_remark")) ? "1" : "0");
        o.add("list", list);
        return Reply.json(o);
    }

    /** the generic module list's page of the user's open to-dos: count, paging, list of id, subject, time, isnew, description (creator), image */
    private Reply modulePages(Call c) {
        String key = c.param("keyword", "");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.list("todos")) {
            JsonObject t = e.getAsJsonObject();
            if (c.user.id().equals(s(t, "docAuth")) && t.get("docStatus").getAsInt() == 1 && s(t, "docSubject").contains(key)) {
                mine.add(t);
            }
        }
        mine.sort((a, b) -> s(b, "createDate").compareTo(s(a, "createDate")));
        int page = Math.max(1, parseInt(c.param("pageindex", ""), 1));
        int size = parseInt(c.param("pagesize", ""), 0) > 0 ? parseInt(c.param("pagesize", ""), 0) : 10;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JsonObject t = mine.get(i);
            Store.User creator = store.userById(s(t, "createBy"));
            JsonObject r = new JsonObject();
            r.addProperty("id", s(t, "id"));
            r.addProperty("subject", s(t, "docSubject"));
            r.addProperty("time", s(t, "createDate"));
            r.addProperty("isnew", "0".equals(s(t, "readStatus")) ? "1" : "0");
            r.addProperty("description", creator == null ? "" : creator.name());
            r.addProperty("image", "");
            list.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(mine.size()));
        o.addProperty("pageindex", String.valueOf(page));
        o.addProperty("pagesize", String.valueOf(size));
        o.addProperty("pagecount", String.valueOf((mine.size() + size - 1) / size));
        o.addProperty("ishavepre", page > 1 ? "1" : "0");
        o.addProperty("ishavenext", page * size < mine.size() ? "1" : "0");
        o.add("list", list);
        return Reply.json(o);
    }

    private static String field(List<Multipart.Part> parts, String name) {
        for (Multipart.Part p : parts) {
            if (p.filename == null && name.equals(p.name)) {
                return new String(p.data, java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** stores the uploaded file as the user's media under the client's uploadKey (list wf_uploads); {"upload":[{"uploadKey"}]} */
    private Reply formUpload(Call c) {
        List<Multipart.Part> parts = Multipart.parse(c.contentType, c.body);
        Multipart.Part file = Multipart.firstFile(c.contentType, c.body);
        String key = field(parts, "uploadKey");
        if (file == null || key == null || key.isEmpty()) {
            return Reply.json(error("400", "上传内容中没有文件或上传标识"));
        }
        String name = field(parts, "uploadFileName");
        String type = field(parts, "uploadContentType");
        Store.Media m = store.putMedia(name == null ? file.filename : name, type == null ? file.type : type, file.data, c.user.id());
        JsonObject rec = new JsonObject();
        rec.addProperty("uploadKey", key);
        rec.addProperty("media_id", m.id);
        rec.addProperty("user_id", c.user.id());
        synchronized (store) {
            store.list("wf_uploads").add(rec);
        }
        JsonObject item = new JsonObject();
        item.addProperty("uploadKey", key);
        JsonArray upload = new JsonArray();
        upload.add(item);
        JsonObject o = new JsonObject();
        o.add("upload", upload);
        return Reply.json(o);
    }

    /** multiSubIds (comma list), remark: submits the user's open to-dos among them; result 1 when any was submitted */
    private Reply legacyBatchSubmit(Call c) {
        String me = c.user.id();
        int done = 0;
        synchronized (store) {
            for (String id : c.param("multiSubIds", "").split(",")) {
                JsonObject t = store.find("todos", "id", id.trim());
                if (t != null && me.equals(s(t, "docAuth")) && t.get("docStatus").getAsInt() == 1) {
                    t.addProperty("approvalStatus", "1");
                    t.addProperty("approvalDescription", c.param("remark", ""));
                    t.getAsJsonArray("handledBy").add(me);
                    t.addProperty("docStatus", 2);
                    done++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", done > 0 ? "1" : "0");
        return Reply.json(o);
    }

    /** the common opinions {"phrases":[{"name","value"}]} */
    private Reply phrases(Call c) {
        JsonObject o = new JsonObject();
        o.add("phrases", store.list("wf_phrases"));
        return Reply.json(o);
    }

    private static int parseInt(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** the employee card's data: code 200 when work code and card number are on record, else 400 without them */
    private Reply userInfo(Call c) {
        JsonObject d = person(c.user);
        d.addProperty("cardNo", c.user.get("card_no"));
        boolean card = !c.user.get("workcode").isEmpty() && !c.user.get("card_no").isEmpty();
        JsonObject o = new JsonObject();
        o.addProperty("code", card ? "200" : "400");
        o.add("data", d);
        return Reply.json(o);
    }

    /** type=2: the user's attendance report, code 00000 when one is on record, else 10010 with msg */
    private Reply attendanceReport(Call c) {
        if (!"2".equals(c.param("type", ""))) {
            return Reply.json(error("1", "未知类型"));
        }
        boolean reported = store.find("attendance_reports", "user_id", c.user.id()) != null;
        JsonObject o = new JsonObject();
        o.addProperty("code", reported ? "00000" : "10010");
        o.addProperty("msg", reported ? "已申报出勤" : "尚未申报出勤");
        return Reply.json(o);
    }
}
