/*
 * Back-end stand-in: the teams IM server. It answers what the IMEngine stand-in
 * (stubs/com.zalmevel.teams.im.core) sends: POST <imHost>imApi/engine/<Method> with
 * {"seqid","cid","uid","devid","args":[...]} gets a JSON array of engine callbacks
 * ({"imcbtype", "imcbseqid", "ret":{"ret","ret_msg"}, ...} as the app's callback parsers read
 * them); GET <imHost>imApi/engine/poll?cid=&uid= waits for the pushes of that user (1102 single
 * and 1303 group messages). Also the IM login chain: the demo app's mobile/login (IM ticket),
 * /emp/api/im/gettoken (the same for the app's logged-in user), imApi/user/buildToken.json (the
 * token LoginIm checks) and config/summary (no extra resources are served).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;

class ImEngine {

    static final long POLL_WAIT_MS = 25000;

    private final Store store;
    private final String cid;
    private final String gcid;
    /** IM ticket -> user id (from mobile/login and gettoken) */
    private final Map<String, String> tickets = new HashMap<>();
    /** IM token -> user id (from buildToken) */
    private final Map<String, String> imTokens = new HashMap<>();
    /** all messages, oldest first */
    private final List<JsonObject> messages = new ArrayList<>();
    /** pushes waiting for each user's poll */
    private final Map<String, LinkedList<JsonObject>> mailboxes = new HashMap<>();
    /** user id -> session key -> ser_msgid read up to */
    private final Map<String, Map<String, Long>> readUpTo = new HashMap<>();
    /** user id -> session key -> remind setting (1 do-not-disturb) */
    private final Map<String, Map<String, Integer>> reminds = new HashMap<>();
    /** system messages (to_uid, group, group_name, read_status, deal_status and the message), oldest first */
    private final List<JsonObject> sysMessages = new ArrayList<>();
    /** user id -> session key -> pinned (top_status 1) */
    private final Map<String, Map<String, Integer>> tops = new HashMap<>();
    /** users logged in to the engine (LoginIm with a valid token, until LogoutIm) */
    private final java.util.Set<String> online = new java.util.HashSet<>();
    private final AtomicLong serMsgId = new AtomicLong(System.currentTimeMillis() * 10);

    ImEngine(Store store) {
        this.store = store;
        JsonObject company = store.object("company");
        this.cid = company.get("cid").getAsString();
        this.gcid = company.get("gcid").getAsString();
    }

    void register(BackendServer s) {
        for (String p : new String[]{"", "/im"}) {
            s.onPrefix(p + "/imApi/engine/", this::engine);
            s.on(p + "/imApi/user/buildToken.json", this::buildToken);
            s.on(p + "/imApi/sysmsg/send", this::sendSysMsg);
        }
        s.on("/res/config/summary", c -> Reply.json(new JsonArray()));
        s.on("/config/summary", c -> Reply.json(new JsonArray()));
        s.on("/mobile/login", this::demoLogin);
        s.on("/api/user/list", this::demoUserList);
        s.on("/emp/api/im/gettoken", this::gettoken);
    }

    // ------------------------------------------------------------------ IM login chain

    private synchronized String ticketFor(Store.User u) {
        String t = UUID.randomUUID().toString();
        tickets.put(t, u.id());
        return t;
    }

    /** the demo app's login: checks the password and gives the IM ticket */
    private Reply demoLogin(Call c) {
        Store.User u = store.checkPassword(c.param("loginid"), c.param("password"));
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("succeed", false);
            o.addProperty("message", "用户名或密码错误");
            return Reply.json(o);
        }
        o.addProperty("succeed", true);
        o.addProperty("jsessionid", store.issueToken(u));
        fillTicket(u, o);
        o.addProperty("tenantkey", gcid);
        return Reply.json(o);
    }

    private void fillTicket(Store.User u, JsonObject o) {
        o.addProperty("uid", u.id());
        o.addProperty("cid", cid);
        o.addProperty("gcid", gcid);
        o.addProperty("imAppKey", gcid);
        o.addProperty("imTicketStr", ticketFor(u));
    }

    /** the app's logged-in user gets his IM ticket */
    private Reply gettoken(Call c) {
        JsonObject o = BackendServer.ok();
        fillTicket(c.user, o);
        return Reply.json(o);
    }

    /** the demo app's user list: the company's users (the session cookie must be valid) */
    private Reply demoUserList(Call c) {
        String cookie = c.header("cookie");
        String session = cookie == null ? null : cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
        if (store.userForToken(session) == null) {
            return new Reply(401, new byte[0], "text/plain");
        }
        JsonArray result = new JsonArray();
        for (Store.User u : store.users()) {
            JsonObject e = new JsonObject();
            e.addProperty("id", u.id());
            e.addProperty("name", u.name());
            e.addProperty("pinyin", u.loginId());
            result.add(e);
        }
        JsonObject page = new JsonObject();
        page.add("result", result);
        JsonObject o = new JsonObject();
        o.add("page", page);
        return Reply.json(o);
    }

    /** {"cid","uid","ticket"} -> {"code":0,"data":{"gcid","token","config"}} when the ticket is the user's */
    private synchronized Reply buildToken(Call c) {
        String uid = c.param("uid", "");
        JsonObject o = new JsonObject();
        if (!uid.equals(tickets.get(c.param("ticket", ""))) || !cid.equals(c.param("cid", ""))) {
            o.addProperty("code", 401);
            o.addProperty("msg", "票据无效");
            return Reply.json(o);
        }
        String token = UUID.randomUUID().toString();
        imTokens.put(token, uid);
        JsonObject data = new JsonObject();
        data.addProperty("gcid", gcid);
        data.addProperty("token", token);
        data.addProperty("config", store.object("company").get("im_config").getAsLong());
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        o.add("data", data);
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ engine

    private Reply engine(Call c) throws Exception {
        String method = c.path.substring(c.path.lastIndexOf('/') + 1);
        if (!"LoginIm".equals(method) && !isOnline(c.param("uid", ""))) {
            return new Reply(401, "not logged in".getBytes("UTF-8"), "text/plain");
        }
        if ("poll".equals(method)) {
            return Reply.json(poll(c.param("uid", "")));
        }
        JsonArray args = c.json.has("args") ? c.json.getAsJsonArray("args") : new JsonArray();
        String me = c.param("uid", "");
        JsonArray out = new JsonArray();
        JsonObject cb;
        switch (method) {
            case "LoginIm":
                out.add(login(args));
                break;
            case "LogoutIm":
                synchronized (this) {
                    online.remove(me);
                }
                out.add(result(1001, 0, ""));
                break;
            case "SendSingleMsg":
                out.add(sendSingle(me, args));
                break;
            case "SendGroupMsg":
                out.add(sendGroup(me, args));
                break;
            case "SyncMultiSingleMsg":
                out.add(history(1103, me, sessionKeySingle(me, str(args, 1)), str(args, 2), num(args, 3), null));
                break;
            case "SyncMultiGroupMsg":
                out.add(history(1304, me, "g" + str(args, 1), str(args, 2), num(args, 3), str(args, 1)));
                break;
            case "GetSession":
                cb = result(1500, 0, "");
                cb.add("datas", sessions(me));
                out.add(cb);
                break;
            case "GetSessionByPage":
                cb = result(1501, 0, "");
                cb.add("datas", page(sessions(me), num(args, 0), num(args, 1)));
                out.add(cb);
                break;
            case "SyncUserInfo":
                cb = result(1900, 0, "");
                cb.add("datas", userDetails(args));
                out.add(cb);
                break;
            case "SyncGroupList":
                cb = result(1205, 0, "");
                cb.add("datas", groupsOf(me));
                out.add(cb);
                break;
            case "GetGroupInfo":
                cb = result(1208, 0, "");
                cb.add("datas", groupInfo(args));
                out.add(cb);
                break;
            case "SyncGroupMemberList":
                out.add(members(str(args, 0)));
                break;
            case "CreateGroup":
                out.add(createGroup(me, args));
                break;
            case "InitLocalSingleMsgData":
                out.add(initPages(1114, me, sessionKeySingle(me, str(args, 1)), num(args, 2), str(args, 3), null));
                break;
            case "InitLocalGroupMsgData":
                out.add(initPages(1314, me, "g" + str(args, 0), num(args, 1), str(args, 2), str(args, 0)));
                break;
            case "GetLocalSingleMsgByPageIndex":
                out.add(pageAt(1115, me, sessionKeySingle(me, str(args, 1)), num(args, 2)));
                break;
            case "GetLocalGroupMsgByPageIndex":
                out.add(pageAt(1315, me, "g" + str(args, 0), num(args, 2)));
                break;
            case "SearchMsg":
                out.add(searchMsg(me, args));
                break;
            case "SetSigMsgReadStatus":
                markRead(me, sessionKeySingle(me, str(args, 1)));
                out.add(result(1106, 0, ""));
                break;
            case "SetSingleMsgRemindCfg":
                setRemind(me, sessionKeySingle(me, str(args, 1)), (int) num(args, 2));
                out.add(result(1700, 0, ""));
                break;
            case "SetGroupMsgRemindCfg":
                setRemind(me, "g" + str(args, 0), (int) num(args, 2));
                out.add(result(1701, 0, ""));
                break;
            case "SetSingleChatSessionTopStatus":
                out.add(setTop(me, sessionKeySingle(me, str(args, 1)), 1505, 1508, (int) num(args, 2),
                        "user", user(str(args, 0), str(args, 1))));
                break;
            case "SetGroupChatSessionTopStatus":
            case "SetHGroupChatSessionTopStatus":
                out.add(setTop(me, "g" + str(args, 0), 1506, 1509, (int) num(args, 1),
                        "group_id", new com.google.gson.JsonPrimitive(str(args, 0))));
                break;
            case "SyncOneGroupMultiSysMsg":
                out.add(sysPage(me, num(args, 0), str(args, 1), num(args, 2), num(args, 3), num(args, 4)));
                break;
            case "SetSysMsgReadStatusByGroup":
                synchronized (this) {
                    for (JsonObject m : sysMessages) {
                        if (me.equals(m.get("to_uid").getAsString()) && m.get("group").getAsLong() == num(args, 0)) {
                            m.addProperty("read_status", true);
                        }
                    }
                }
                out.add(result(1409, 0, ""));
                break;
            case "SetGroupMsgReadStatus":
                markRead(me, "g" + str(args, 0));
                cb = result(1307, 0, "");
                cb.addProperty("group_id", str(args, 0));
                out.add(cb);
                break;
            default:
                // a method this server does not carry: no callback
                break;
        }
        return Reply.json(out);
    }

    private synchronized boolean isOnline(String uid) {
        return online.contains(uid);
    }

    static JsonObject result(int type, int ret, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ret", ret);
        if (ret != 0) {
            r.addProperty("ret_msg", msg);
        }
        JsonObject o = new JsonObject();
        o.addProperty("imcbtype", type);
        o.add("ret", r);
        return o;
    }

    static String str(JsonArray a, int i) {
        if (i >= a.size() || a.get(i).isJsonNull()) {
            return "";
        }
        JsonElement e = a.get(i);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonArray a, int i) {
        try {
            return Long.parseLong(str(a, i));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** args [gcid, cid, uid, msgAreaId, buildToken reply, statusKey]: the token must be the user's */
    private synchronized JsonObject login(JsonArray args) {
        String loginCid = str(args, 1);
        String uid = str(args, 2);
        String token = "";
        try {
            JsonObject reply = JsonParser.parseString(str(args, 4)).getAsJsonObject();
            token = reply.getAsJsonObject("data").get("token").getAsString();
        } catch (RuntimeException ignored) {
            // no token in the ticket
        }
        if (!uid.equals(imTokens.get(token)) || !cid.equals(loginCid)) {
            return result(1000, 20001, "invalid token");
        }
        online.add(uid);
        JsonObject o = result(1000, 0, "");
        o.addProperty("cid", cid);
        o.addProperty("uid", uid);
        o.addProperty("ableflag", "0");
        return o;
    }

    // ------------------------------------------------------------------ messages

    private static String sessionKeySingle(String me, String other) {
        return "s" + (me.compareTo(other) < 0 ? me + ":" + other : other + ":" + me);
    }

    private JsonObject newMessage(String from, String cliMsgId, String msg, int kind) {
        JsonObject m = new JsonObject();
        m.addProperty("cli_msgid", cliMsgId);
        m.addProperty("ser_msgid", String.valueOf(serMsgId.incrementAndGet()));
        m.addProperty("from_cid", cid);
        m.addProperty("from_uid", from);
        m.addProperty("kind", kind);
        m.addProperty("msgtime", System.currentTimeMillis() / 1000);
        m.addProperty("msg", msg);
        return m;
    }

    /** args [cli_msgid, to_cid, to_uid, msg, subTitle, kind] */
    private JsonObject sendSingle(String me, JsonArray args) {
        String to = str(args, 2);
        if (store.userById(to) == null || !cid.equals(str(args, 1))) {
            return result(1100, 20002, "no such user");
        }
        JsonObject m = newMessage(me, str(args, 0), str(args, 3), (int) num(args, 5));
        m.addProperty("to_cid", cid);
        m.addProperty("to_uid", to);
        m.addProperty("session", sessionKeySingle(me, to));
        synchronized (this) {
            messages.add(m);
            markReadLocked(me, sessionKeySingle(me, to), Long.parseLong(m.get("ser_msgid").getAsString()));
            JsonObject push = new JsonObject();
            push.addProperty("imcbtype", 1102);
            push.add("datas", client(m));
            push(to, push);
        }
        JsonObject o = result(1100, 0, "");
        for (String k : new String[]{"cli_msgid", "msg", "to_cid", "to_uid", "msgtime", "ser_msgid"}) {
            o.add(k, m.get(k));
        }
        return o;
    }

    /** args [cli_msgid, group_id, group_type, msg, subTitle, kind] */
    private JsonObject sendGroup(String me, JsonArray args) {
        String groupId = str(args, 1);
        JsonObject g = store.find("groups", "id", groupId);
        if (g == null || !isMember(g, me)) {
            return result(1300, 20003, "not a member of the group");
        }
        JsonObject m = newMessage(me, str(args, 0), str(args, 3), (int) num(args, 5));
        m.addProperty("group_id", groupId);
        m.addProperty("groupType", (int) num(args, 2));
        m.addProperty("session", "g" + groupId);
        synchronized (this) {
            messages.add(m);
            markReadLocked(me, "g" + groupId, Long.parseLong(m.get("ser_msgid").getAsString()));
            for (JsonElement member : g.getAsJsonArray("members")) {
                if (!member.getAsString().equals(me)) {
                    JsonObject push = new JsonObject();
                    push.addProperty("imcbtype", 1303);
                    push.add("datas", client(m));
                    push.addProperty("group_id", groupId);
                    push.addProperty("type", (int) num(args, 2));
                    push(member.getAsString(), push);
                }
            }
        }
        JsonObject o = result(1300, 0, "");
        for (String k : new String[]{"cli_msgid", "msg", "group_id", "ser_msgid"}) {
            o.add(k, m.get(k));
        }
        return o;
    }

    /** a message as the client reads it (without the server's session key) */
    private static JsonObject client(JsonObject m) {
        JsonObject c = m.deepCopy();
        c.remove("session");
        return c;
    }

    private static boolean isMember(JsonObject g, String uid) {
        for (JsonElement e : g.getAsJsonArray("members")) {
            if (e.getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A page of a chat's history: from the newest back when start is the engine's maximum id (or
     * any id: the messages up to it), from the oldest on when start is "0"; newest first, with
     * end_flag 0 on the last page, as the client reads them.
     */
    /** the page size and the kinds ("" = all, else like "[1001, 2001]") each user's history screen asked for, per chat */
    private final Map<String, Object[]> pageSetups = new HashMap<>();

    private List<JsonObject> chat(String session, String kinds) {
        List<JsonObject> chat = new ArrayList<>();
        for (JsonObject m : messages) {
            if (session.equals(m.get("session").getAsString()) && (kinds.isEmpty()
                    || kinds.matches(".*\\b" + m.get("kind").getAsInt() + "\\b.*"))) {
                chat.add(m);
            }
        }
        return chat;
    }

    /** a chat's history (of the kinds asked) in pages of the size asked, oldest first: the page count */
    private synchronized JsonObject initPages(int type, String me, String session, long size, String kinds,
                                              String groupId) {
        if (groupId != null) {
            JsonObject g = store.find("groups", "id", groupId);
            if (g == null || !isMember(g, me)) {
                return result(type, 20003, "not a member of the group");
            }
        }
        if (size <= 0) {
            size = 20;
        }
        pageSetups.put(me + "/" + session, new Object[]{size, kinds});
        int total = (int) ((chat(session, kinds).size() + size - 1) / size);
        JsonObject data = new JsonObject();
        data.addProperty("totalPage", total);
        data.addProperty("curPage", total);
        JsonObject o = result(type, 0, "");
        o.add("datas", data);
        return o;
    }

    /** args [word, page_size, page_index, group_id, cid, uid]: the chat's messages whose text holds the word,
     *  newest first, a page of them */
    private synchronized JsonObject searchMsg(String me, JsonArray args) {
        String word = str(args, 0);
        String groupId = str(args, 3);
        if (!groupId.isEmpty() && (store.find("groups", "id", groupId) == null
                || !isMember(store.find("groups", "id", groupId), me))) {
            return result(2200, 20003, "not a member of the group");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : chat(groupId.isEmpty() ? sessionKeySingle(me, str(args, 5)) : "g" + groupId, "")) {
            if (!word.isEmpty() && text(m).contains(word)) {
                found.add(0, m);
            }
        }
        long size = num(args, 1) > 0 ? num(args, 1) : 20;
        long page = Math.max(1, num(args, 2));
        JsonArray list = new JsonArray();
        for (long i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject m = found.get((int) i);
            JsonObject item = new JsonObject();
            item.addProperty("msgId", m.get("ser_msgid").getAsString());
            JsonObject sender = new JsonObject();
            sender.add("cid", m.get("from_cid"));
            sender.add("uid", m.get("from_uid"));
            item.add("sender", sender);
            Store.User u = store.userById(m.get("from_uid").getAsString());
            item.addProperty("senderName", u == null ? "" : u.name());
            item.addProperty("content", text(m));
            item.addProperty("sendTime", m.get("msgtime").getAsLong());
            list.add(item);
        }
        JsonObject o = result(2200, 0, "");
        o.add("datas", list);
        return o;
    }

    /** the text parts ("dt":[{"txt":{"v":..}}]) of a message as the app writes it */
    private static String text(JsonObject m) {
        StringBuilder sb = new StringBuilder();
        try {
            for (JsonElement part : JsonParser.parseString(m.get("msg").getAsString()).getAsJsonObject().getAsJsonArray("dt")) {
                JsonObject txt = part.getAsJsonObject().getAsJsonObject("txt");
                if (txt != null) {
                    sb.append(txt.get("v").getAsString());
                }
            }
        } catch (RuntimeException e) {
            // not a message with text parts
        }
        return sb.toString();
    }

    /** one page (from 1) of the pages initPages set up */
    private synchronized JsonObject pageAt(int type, String me, String session, long index) {
        Object[] setup = pageSetups.get(me + "/" + session);
        if (setup == null) {
            return result(type, 20004, "history not prepared");
        }
        long size = (Long) setup[0];
        List<JsonObject> chat = chat(session, (String) setup[1]);
        JsonArray list = new JsonArray();
        for (long i = Math.max(0, (index - 1) * size); i < Math.min(chat.size(), index * size); i++) {
            list.add(client(chat.get((int) i)));
        }
        JsonObject chatData = new JsonObject();
        chatData.add("datas", list);
        JsonArray datas = new JsonArray();
        datas.add(chatData);
        JsonObject o = result(type, 0, "");
        o.addProperty("cur_page_index", index);
        o.addProperty("total_page", (chat.size() + size - 1) / size);
        o.add("datas", datas);
        return o;
    }

    private synchronized JsonObject history(int type, String me, String session, String start, long count,
                                            String groupId) {
        if (groupId != null) {
            JsonObject g = store.find("groups", "id", groupId);
            if (g == null || !isMember(g, me)) {
                return result(type, 20003, "not a member of the group");
            }
        }
        long from;
        try {
            from = Long.parseLong(start);
        } catch (NumberFormatException e) {
            from = Long.MAX_VALUE;
        }
        if (count <= 0) {
            count = 20;
        }
        List<JsonObject> chat = new ArrayList<>();
        for (JsonObject m : messages) {
            if (session.equals(m.get("session").getAsString())) {
                chat.add(m);
            }
        }
        List<JsonObject> pageList;
        boolean last;
        if (from == 0) {
            pageList = chat.subList(0, (int) Math.min(count, chat.size()));
            last = pageList.size() == chat.size();
        } else {
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject m : chat) {
                if (Long.parseLong(m.get("ser_msgid").getAsString()) <= from) {
                    older.add(m);
                }
            }
            int begin = (int) Math.max(0, older.size() - count);
            pageList = older.subList(begin, older.size());
            last = begin == 0;
        }
        JsonArray list = new JsonArray();
        for (int i = pageList.size() - 1; i >= 0; i--) {
            list.add(client(pageList.get(i)));
        }
        JsonObject chatData = new JsonObject();
        chatData.add("datas", list);
        JsonArray datas = new JsonArray();
        datas.add(chatData);
        JsonObject o = result(type, 0, "");
        o.addProperty("is_last_page", last);
        o.addProperty("is_sequence", true);
        o.addProperty("end_flag", last ? 0 : 1);
        o.add("datas", datas);
        return o;
    }

    private void markRead(String me, String session) {
        synchronized (this) {
            long max = 0;
            for (JsonObject m : messages) {
                if (session.equals(m.get("session").getAsString())) {
                    max = Math.max(max, Long.parseLong(m.get("ser_msgid").getAsString()));
                }
            }
            markReadLocked(me, session, max);
        }
    }

    private void markReadLocked(String me, String session, long upTo) {
        Map<String, Long> mine = readUpTo.get(me);
        if (mine == null) {
            mine = new HashMap<>();
            readUpTo.put(me, mine);
        }
        Long old = mine.get(session);
        mine.put(session, old == null ? upTo : Math.max(old, upTo));
    }

    private static JsonObject user(String cid, String uid) {
        JsonObject u = new JsonObject();
        u.addProperty("cid", cid);
        u.addProperty("uid", uid);
        return u;
    }

    /**
     * A business module's system message to a user: {"to_uid","group","group_name","sname","text"}; kept
     * unread and pushed to the user (1405).
     */
    private synchronized Reply sendSysMsg(Call c) {
        String to = c.param("to_uid", "");
        if (store.userById(to) == null) {
            return Reply.json(result(1400, 20002, "no such user"));
        }
        long group = Long.parseLong(c.param("group", "0"));
        JsonObject mod = new JsonObject();
        mod.addProperty("m", c.param("text", ""));
        JsonObject sys = new JsonObject();
        sys.addProperty("group", group);
        sys.add("mod", mod);
        JsonObject txt = new JsonObject();
        txt.addProperty("v", c.param("text", ""));
        JsonObject part = new JsonObject();
        part.add("txt", txt);
        JsonArray dt = new JsonArray();
        dt.add(part);
        JsonObject msg = new JsonObject();
        msg.addProperty("type", "1");
        msg.addProperty("sname", c.param("sname", ""));
        msg.add("dt", dt);
        msg.add("sys", sys);
        JsonObject m = newMessage("0", "", msg.toString(), 1001);
        JsonObject type = new JsonObject();
        type.addProperty("group", group);
        type.addProperty("type", 1);
        m.add("msg_type", type);
        m.addProperty("read_status", false);
        m.addProperty("deal_status", 0);
        m.addProperty("to_uid", to);
        m.addProperty("group", group);
        m.addProperty("group_name", c.param("group_name", ""));
        sysMessages.add(m);
        JsonObject push = new JsonObject();
        push.addProperty("imcbtype", 1405);
        push.add("datas", m);
        push(to, push);
        JsonObject o = result(1400, 0, "");
        o.add("ser_msgid", m.get("ser_msgid"));
        return Reply.json(o);
    }

    /** args [group, start msg id, count, read filter (0 unread, 1 read, else all), deal filter (0 all)]:
     *  the user's system messages of the group older than the start, newest first */
    private synchronized JsonObject sysPage(String me, long group, String start, long count, long read, long deal) {
        long from;
        try {
            from = Long.parseLong(start);
        } catch (NumberFormatException e) {
            from = Long.MAX_VALUE;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : sysMessages) {
            if (me.equals(m.get("to_uid").getAsString()) && m.get("group").getAsLong() == group
                    && Long.parseLong(m.get("ser_msgid").getAsString()) < from
                    && (read != 0 && read != 1 || m.get("read_status").getAsBoolean() == (read == 1))
                    && (deal == 0 || m.get("deal_status").getAsLong() == deal)) {
                found.add(0, m);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(found.size(), count <= 0 ? 10 : count); i++) {
            JsonObject m = found.get(i).deepCopy();
            m.addProperty("next_id", i + 1 < found.size() ? found.get(i + 1).get("ser_msgid").getAsString() : "0");
            list.add(m);
        }
        JsonObject o = result(1406, 0, "");
        o.addProperty("is_sequence", true);
        o.add("datas", list);
        return o;
    }

    /** pins (1) or unpins (0) the user's chat; the user's devices get the notify push */
    private synchronized JsonObject setTop(String me, String session, int type, int notify, int status,
                                           String key, JsonElement chat) {
        tops.computeIfAbsent(me, k -> new HashMap<>()).put(session, status);
        JsonObject info = new JsonObject();
        info.add(key, chat);
        info.addProperty("top_status", status);
        JsonObject push = new JsonObject();
        push.addProperty("imcbtype", notify);
        push.add("info", info);
        push(me, push);
        return result(type, 0, "");
    }

    private synchronized void setRemind(String me, String session, int remind) {
        reminds.computeIfAbsent(me, k -> new HashMap<>()).put(session, remind);
    }

    /** the user's chats, newest first, each with its last message and unread count */
    private synchronized JsonArray sessions(String me) {
        Map<String, JsonObject> bySession = new HashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        Map<String, Long> mine = readUpTo.get(me);
        for (JsonObject m : messages) {
            String key = m.get("session").getAsString();
            boolean single = !m.has("group_id");
            if (single ? !(me.equals(m.get("from_uid").getAsString()) || me.equals(m.get("to_uid").getAsString()))
                    : !isMember(store.find("groups", "id", m.get("group_id").getAsString()), me)) {
                continue;
            }
            bySession.put(key, m);
            long read = mine == null || mine.get(key) == null ? 0 : mine.get(key);
            if (!me.equals(m.get("from_uid").getAsString()) && Long.parseLong(m.get("ser_msgid").getAsString()) > read) {
                unread.put(key, (unread.containsKey(key) ? unread.get(key) : 0) + 1);
            }
        }
        for (JsonObject m : sysMessages) {
            if (me.equals(m.get("to_uid").getAsString())) {
                String key = "y" + m.get("group").getAsLong();
                bySession.put(key, m);
                if (!m.get("read_status").getAsBoolean()) {
                    unread.put(key, (unread.containsKey(key) ? unread.get(key) : 0) + 1);
                }
            }
        }
        List<JsonObject> list = new ArrayList<>(bySession.values());
        list.sort((a, b) -> Long.compare(b.get("msgtime").getAsLong(), a.get("msgtime").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            String key = m.has("session") ? m.get("session").getAsString() : "y" + m.get("group").getAsLong();
            JsonObject s = new JsonObject();
            if (!m.has("session")) {
                s.addProperty("session_type", 4);
                s.addProperty("group", m.get("group").getAsLong());
                s.addProperty("name", m.get("group_name").getAsString());
            } else if (m.has("group_id")) {
                JsonObject g = store.find("groups", "id", m.get("group_id").getAsString());
                s.addProperty("session_type", 2);
                s.addProperty("group_id", m.get("group_id").getAsString());
                s.addProperty("group_type", m.get("groupType").getAsInt());
                s.addProperty("name", g.get("name").getAsString());
            } else {
                String other = me.equals(m.get("from_uid").getAsString()) ? m.get("to_uid").getAsString()
                        : m.get("from_uid").getAsString();
                s.addProperty("session_type", 1);
                s.addProperty("from_cid", cid);
                s.addProperty("from_uid", other);
                s.addProperty("to_cid", cid);
                s.addProperty("to_uid", me);
                s.addProperty("name", store.userById(other).name());
            }
            s.addProperty("unread_count", unread.containsKey(key) ? unread.get(key) : 0);
            Integer remind = reminds.containsKey(me) ? reminds.get(me).get(key) : null;
            s.addProperty("disturb", remind != null && remind == 1 ? 0 : 1);
            Integer top = tops.containsKey(me) ? tops.get(me).get(key) : null;
            s.addProperty("top_status", top == null ? 0 : top);
            s.addProperty("update_tm", m.get("msgtime").getAsLong() * 1000);
            s.addProperty("last_msgid", m.get("ser_msgid").getAsString());
            s.addProperty("title", m.get("msg").getAsString());
            s.add("last_msg", client(m));
            out.add(s);
        }
        return out;
    }

    private static JsonArray page(JsonArray all, long index, long size) {
        if (size <= 0) {
            return all;
        }
        JsonArray out = new JsonArray();
        for (long i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    // ------------------------------------------------------------------ users and groups

    /** args [{"users":[{"uid","cid"}]}] */
    private JsonArray userDetails(JsonArray args) {
        JsonArray out = new JsonArray();
        JsonObject req = JsonParser.parseString(str(args, 0)).getAsJsonObject();
        for (JsonElement e : req.getAsJsonArray("users")) {
            String uid = e.getAsJsonObject().get("uid").getAsString();
            Store.User u = store.userById(uid);
            if (u == null) {
                continue;
            }
            JsonObject d = new JsonObject();
            JsonObject user = new JsonObject();
            user.addProperty("cid", cid);
            user.addProperty("uid", uid);
            d.add("user", user);
            d.addProperty("name", u.name());
            d.addProperty("pinyin", u.loginId());
            d.addProperty("head_pic", u.get("avatar"));
            d.addProperty("mobile", u.get("mobile"));
            d.addProperty("email", u.get("email"));
            JsonObject dept = store.find("departments", "id", u.get("dept_id"));
            d.addProperty("dept_name", dept == null ? "" : dept.get("name").getAsString());
            d.addProperty("position", u.get("job"));
            d.addProperty("sex", "1".equals(u.get("gender")) ? 1 : 0);
            d.addProperty("corp_name", store.object("company").get("name").getAsString());
            out.add(d);
        }
        return out;
    }

    private JsonObject group(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("group_id", g.get("id").getAsString());
        o.addProperty("type", 0);
        o.addProperty("name", g.get("name").getAsString());
        o.addProperty("host_cid", cid);
        o.addProperty("host_uid", g.get("owner").getAsString());
        o.addProperty("user_num", g.getAsJsonArray("members").size());
        o.addProperty("ret", 0);
        return o;
    }

    private synchronized JsonArray groupsOf(String me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("groups")) {
            if (isMember(e.getAsJsonObject(), me)) {
                out.add(group(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** args [group_type, owner_version, {"groups":[{"groupid"}]}] */
    private synchronized JsonArray groupInfo(JsonArray args) {
        JsonArray out = new JsonArray();
        JsonObject req = JsonParser.parseString(str(args, 2)).getAsJsonObject();
        for (JsonElement e : req.getAsJsonArray("groups")) {
            JsonObject g = store.find("groups", "id", e.getAsJsonObject().get("groupid").getAsString());
            if (g != null) {
                out.add(group(g));
            }
        }
        return out;
    }

    private synchronized JsonObject members(String groupId) {
        JsonObject g = store.find("groups", "id", groupId);
        if (g == null) {
            return result(1206, 20004, "no such group");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("members")) {
            JsonObject m = new JsonObject();
            m.addProperty("cid", cid);
            m.addProperty("uid", e.getAsString());
            m.addProperty("role_type", e.getAsString().equals(g.get("owner").getAsString()) ? 3 : 1);
            list.add(m);
        }
        JsonObject o = result(1206, 0, "");
        o.addProperty("group_id", groupId);
        o.add("datas", list);
        return o;
    }

    /** args [{"name","type","users":[{"uid","cid"}]}]: the creator and the users become members */
    private synchronized JsonObject createGroup(String me, JsonArray args) {
        JsonObject req = JsonParser.parseString(str(args, 0)).getAsJsonObject();
        JsonObject g = new JsonObject();
        g.addProperty("id", store.nextId());
        g.addProperty("name", req.has("name") ? req.get("name").getAsString() : "");
        g.addProperty("owner", me);
        JsonArray members = new JsonArray();
        members.add(me);
        if (req.has("users")) {
            for (JsonElement e : req.getAsJsonArray("users")) {
                String uid = e.getAsJsonObject().get("uid").getAsString();
                if (!uid.equals(me) && store.userById(uid) != null) {
                    members.add(uid);
                }
            }
        }
        g.add("members", members);
        store.list("groups").add(g);
        JsonObject o = result(1200, 0, "");
        o.add("datas", group(g));
        return o;
    }

    // ------------------------------------------------------------------ pushes

    private void push(String uid, JsonObject callback) {
        LinkedList<JsonObject> box = mailboxes.get(uid);
        if (box == null) {
            box = new LinkedList<>();
            mailboxes.put(uid, box);
        }
        box.add(callback);
        notifyAll();
    }

    /** waits up to POLL_WAIT_MS for the user's pushes and hands them all over */
    private synchronized JsonArray poll(String uid) throws InterruptedException {
        long end = System.currentTimeMillis() + POLL_WAIT_MS;
        while (true) {
            LinkedList<JsonObject> box = mailboxes.get(uid);
            if (box != null && !box.isEmpty()) {
                JsonArray out = new JsonArray();
                while (!box.isEmpty()) {
                    out.add(box.removeFirst());
                }
                return out;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return new JsonArray();
            }
            wait(left);
        }
    }
}
