/*
 * Back-end stand-in: dings (urgent messages the receivers confirm). Created, confirmed and replied to over REST
 * (/api/msg/ding/create, sure, reply); listed over XMPP (the ding IQ, namespace DING_NS, a JSON "method" as the
 * query's text: getDingList, getDingConfirmDetail, getDingReplyDetail). Kept in the store's list "dings":
 * dingId, sendId, content, type, operateDate, receivers, confirmed, replies (userId, content, operateDate).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;
import static server.BackendServer.error;
import static server.BackendServer.ok;

class Ding {

    static final String DING_NS = "http://zalmevel.com.cn/ding";

    private final Store store;

    Ding(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/emp/api/msg/ding/create", this::create);
        s.on("/emp/api/msg/ding/sure", this::sure);
        s.on("/emp/api/msg/ding/reply", this::reply);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long time(String operateDate) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(operateDate).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** touserids (comma separated), msg_content, msg_type; the sender is the signed-in user */
    private Reply create(Call c) {
        String content = c.param("msg_content", "");
        JsonArray receivers = new JsonArray();
        for (String id : c.param("touserids", "").split(",")) {
            if (!id.trim().isEmpty() && store.userById(id.trim()) != null) {
                receivers.add(id.trim());
            }
        }
        if (receivers.size() == 0) {
            return Reply.json(error("101", "请选择接收人"));
        }
        JsonObject d = new JsonObject();
        String id = store.nextId();
        d.addProperty("dingId", id);
        d.addProperty("sendId", c.user.id());
        d.addProperty("content", content);
        d.addProperty("type", c.param("msg_type", "0"));
        d.addProperty("operateDate", now());
        d.add("receivers", receivers);
        d.add("confirmed", new JsonArray());
        d.add("replies", new JsonArray());
        store.list("dings").add(d);
        JsonObject o = ok();
        o.addProperty("dingid", id);
        return Reply.json(o);
    }

    private JsonObject ding(String id) {
        return id == null ? null : store.find("dings", "dingId", id);
    }

    private static boolean has(JsonArray a, String v) {
        return a.contains(new JsonPrimitive(v));
    }

    /** a receiver confirms the ding (ding_id) */
    private Reply sure(Call c) {
        JsonObject d = ding(c.param("ding_id"));
        if (d == null || !has(d.getAsJsonArray("receivers"), c.user.id())) {
            return Reply.json(error("404", "DING消息不存在"));
        }
        if (!has(d.getAsJsonArray("confirmed"), c.user.id())) {
            d.getAsJsonArray("confirmed").add(c.user.id());
        }
        return Reply.json(ok());
    }

    /** the sender or a receiver replies to the ding (ding_id, msg_content) */
    private Reply reply(Call c) {
        JsonObject d = ding(c.param("ding_id"));
        if (d == null || !(d.get("sendId").getAsString().equals(c.user.id())
                || has(d.getAsJsonArray("receivers"), c.user.id()))) {
            return Reply.json(error("404", "DING消息不存在"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("dingId", d.get("dingId").getAsString());
        r.addProperty("userId", c.user.id());
        r.addProperty("content", c.param("msg_content", ""));
        r.addProperty("operateDate", now());
        d.getAsJsonArray("replies").add(r);
        return Reply.json(ok());
    }

    /** the ding as the app reads it (BiDaInfo); confirm: whether the user has confirmed it (the sender has) */
    private static JsonObject info(JsonObject d, Store.User user) {
        JsonArray receivers = d.getAsJsonArray("receivers");
        JsonArray confirmed = d.getAsJsonArray("confirmed");
        StringBuilder yes = new StringBuilder(), no = new StringBuilder();
        for (JsonElement r : receivers) {
            StringBuilder to = has(confirmed, r.getAsString()) ? yes : no;
            to.append(to.length() == 0 ? "" : ", ").append(r.getAsString());
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"dingId", "sendId", "content", "type", "operateDate"}) {
            o.add(k, d.get(k));
        }
        o.addProperty("userId", user.id());
        o.addProperty("dingReplyCount", String.valueOf(d.getAsJsonArray("replies").size()));
        o.addProperty("confirmCount", String.valueOf(confirmed.size()));
        o.addProperty("unConfirmCount", String.valueOf(receivers.size() - confirmed.size()));
        o.addProperty("confirmUserIds", "[" + yes + "]"); // id lists as the app reads them: "[1, 2]"
        o.addProperty("unConfirmUserIds", "[" + no + "]");
        boolean sender = d.get("sendId").getAsString().equals(user.id());
        o.addProperty("confirm", String.valueOf(sender || has(confirmed, user.id())));
        return o;
    }

    /** the answer to a ding IQ of the user, or null when the method is unknown */
    static JsonObject iq(Store store, Store.User user, JsonObject q) {
        String method = q.has("method") ? q.get("method").getAsString() : "";
        long before = q.has("lastTime") ? Long.parseLong(q.get("lastTime").getAsString()) : Long.MAX_VALUE;
        int pageSize = q.has("pageSize") ? Integer.parseInt(q.get("pageSize").getAsString()) : 10;
        JsonObject o = ok();
        if ("getDingList".equals(method)) {
            String which = q.has("sendOrReceive") ? q.get("sendOrReceive").getAsString() : "all";
            JsonArray list = new JsonArray();
            JsonArray dings = store.list("dings");
            for (int i = dings.size() - 1; i >= 0 && list.size() < pageSize; i--) {
                JsonObject d = dings.get(i).getAsJsonObject();
                boolean sent = d.get("sendId").getAsString().equals(user.id());
                boolean received = has(d.getAsJsonArray("receivers"), user.id());
                if (("send".equals(which) ? sent : "receive".equals(which) ? received : sent || received)
                        && time(d.get("operateDate").getAsString()) < before) {
                    list.add(info(d, user));
                }
            }
            o.add("dingList", list);
            return o;
        }
        JsonObject d = q.has("dingId") ? store.find("dings", "dingId", q.get("dingId").getAsString()) : null;
        if ("getDingConfirmDetail".equals(method) && d != null) {
            JsonObject info = info(d, user);
            for (String k : info.keySet()) {
                o.add(k, info.get(k));
            }
            return o;
        }
        if ("getDingReplyDetail".equals(method) && d != null) {
            JsonArray list = new JsonArray();
            JsonArray replies = d.getAsJsonArray("replies");
            for (int i = replies.size() - 1; i >= 0 && list.size() < pageSize; i--) {
                JsonObject r = replies.get(i).getAsJsonObject();
                if (time(r.get("operateDate").getAsString()) < before) {
                    list.add(r);
                }
            }
            o.add("dingReplyList", list);
            o.addProperty("dingReplyCount", String.valueOf(replies.size()));
            return o;
        }
        return null;
    }
}
