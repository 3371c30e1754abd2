/*
 * Back-end stand-in: favourites (collected chat messages) over XMPP: the collect IQ (namespace COLLECT_NS, a JSON
 * "method" as the query's text: saveMsgCollect {msgId, className, collectSource}, deleteMsgCollect {msgIds};
 * without a method the search {className, msgContent, pageSize, pageNumber}). A collected message must be one the
 * server kept (XmppServer's "messages") that the user sent or got; kept in the store's list "collects": userId,
 * msgId, className, collectSource, collectTime, body, targetId, fromUserId.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class Collect {

    static final String COLLECT_NS = "http://vendor.example/msg/collect";

    private Collect() {
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject answer(String errcode) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        return o;
    }

    /** the answer to one collect IQ of the user */
    static JsonObject iq(Store store, Store.User user, JsonObject q) {
        String method = str(q, "method");
        synchronized (store) {
            JsonArray collects = store.list("collects");
            if ("saveMsgCollect".equals(method)) {
                JsonObject kept = store.find("messages", "msgId", str(q, "msgId"));
                JsonObject group = kept == null ? null : store.find("groups", "id", str(kept, "to"));
                boolean mine = kept != null && (str(kept, "from").equals(user.id()) || str(kept, "to").equals(user.id())
                        || kept.get("group").getAsBoolean() && group != null && XmppServer.member(group, user.id()));
                if (!mine) {
                    return answer("404");
                }
                JsonObject c = new JsonObject();
                c.addProperty("userId", user.id());
                c.addProperty("msgId", str(q, "msgId"));
                c.addProperty("className", str(q, "className"));
                c.addProperty("collectSource", str(q, "collectSource"));
                c.addProperty("collectTime", String.valueOf(System.currentTimeMillis()));
                c.addProperty("body", str(kept, "body"));
                c.addProperty("targetId", str(kept, "from").equals(user.id()) ? str(kept, "to") : str(kept, "fromUserId"));
                c.addProperty("fromUserId", str(kept, "fromUserId"));
                collects.add(c);
                return answer("0");
            }
            if ("deleteMsgCollect".equals(method)) {
                List<String> ids = Arrays.asList(str(q, "msgIds").split(","));
                for (int i = collects.size() - 1; i >= 0; i--) {
                    JsonObject c = collects.get(i).getAsJsonObject();
                    if (str(c, "userId").equals(user.id()) && ids.contains(str(c, "msgId"))) {
                        collects.remove(i);
                    }
                }
                return answer("0");
            }
            // the search: the user's collects of the class whose text contains msgContent, newest first, one page
            String className = str(q, "className");
            String text = str(q, "msgContent");
            int size = q.has("pageSize") ? q.get("pageSize").getAsInt() : 20;
            int page = q.has("pageNumber") ? Math.max(1, q.get("pageNumber").getAsInt()) : 1;
            JsonArray found = new JsonArray();
            for (int i = collects.size() - 1; i >= 0; i--) {
                JsonObject c = collects.get(i).getAsJsonObject();
                if (str(c, "userId").equals(user.id()) && (className.isEmpty() || className.equals(str(c, "className")))
                        && str(XmppServer.parseJson(str(c, "body")), "content").contains(text)) {
                    found.add(c);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                JsonObject c = found.get(i).getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("opBody", str(c, "body"));
                info.addProperty("targetId", str(c, "targetId"));
                info.addProperty("fromUserId", str(c, "fromUserId"));
                JsonObject item = new JsonObject();
                item.addProperty("collectSource", str(c, "collectSource"));
                item.addProperty("collectTime", str(c, "collectTime"));
                item.add("msgInfo", info);
                list.add(item);
            }
            JsonObject o = answer("0");
            o.add("msgList", list);
            return o;
        }
    }
}
