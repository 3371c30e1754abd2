/*
 * Back-end stand-in: merged forwarding ("unite" messages) over XMPP, the IQ whose namespace ends in "/uniteMsg"
 * (a JSON query as its text). Saving {msgIds}: the messages, kept by XmppServer in "messages" and sent or got by the
 * user, are kept together in the store's list "unites" (uniteMsgId, userId, msgIds); the answer is {uniteMsgId}.
 * Fetching {uniteMsgId}: for its maker or anyone sent or given a kept message naming it, the answer is
 * {"history":[{opBody, fromUserId, targetId, sendTime, msgId}]} in the saved order.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

class Unite {

    private Unite() {
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** a kept message by its id (the packet id, or the msg_id of its extra) */
    private static JsonObject kept(Store store, String msgId) {
        for (JsonElement el : store.list("messages")) {
            JsonObject m = el.getAsJsonObject();
            JsonObject extra = XmppServer.parseJson(str(XmppServer.parseJson(str(m, "body")), "extra"));
            if (msgId.equals(str(m, "msgId")) || msgId.equals(str(extra, "msg_id"))) {
                return m;
            }
        }
        return null;
    }

    /** the user sent or got the kept message */
    private static boolean party(Store store, Store.User user, JsonObject m) {
        if (str(m, "from").equals(user.id()) || str(m, "to").equals(user.id())) {
            return true;
        }
        JsonObject group = m.get("group").getAsBoolean() ? store.find("groups", "id", str(m, "to")) : null;
        return group != null && XmppServer.member(group, user.id());
    }

    /** the answer to one unite IQ of the user */
    static JsonObject iq(Store store, Store.User user, JsonObject q) {
        JsonObject answer = new JsonObject();
        synchronized (store) {
            if (q.has("msgIds")) {
                JsonArray ids = new JsonArray();
                for (JsonElement id : q.getAsJsonArray("msgIds")) {
                    JsonObject m = kept(store, id.getAsString());
                    if (m == null || !party(store, user, m)) {
                        answer.addProperty("errcode", "404");
                        return answer;
                    }
                    ids.add(str(m, "msgId"));
                }
                JsonObject unite = new JsonObject();
                unite.addProperty("uniteMsgId", UUID.randomUUID().toString().replace("-", ""));
                unite.addProperty("userId", user.id());
                unite.add("msgIds", ids);
                store.list("unites").add(unite);
                answer.addProperty("uniteMsgId", str(unite, "uniteMsgId"));
                return answer;
            }
            String uniteMsgId = str(q, "uniteMsgId");
            JsonObject unite = uniteMsgId.isEmpty() ? null : store.find("unites", "uniteMsgId", uniteMsgId);
            boolean may = unite != null && str(unite, "userId").equals(user.id());
            for (JsonElement el : store.list("messages")) {
                JsonObject m = el.getAsJsonObject();
                may = may || unite != null && str(m, "body").contains(uniteMsgId) && party(store, user, m);
            }
            if (!may) {
                answer.addProperty("errcode", "404");
                return answer;
            }
            JsonArray history = new JsonArray();
            for (JsonElement id : unite.getAsJsonArray("msgIds")) {
                JsonObject m = store.find("messages", "msgId", id.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("opBody", str(m, "body"));
                o.addProperty("fromUserId", str(m, "from"));
                o.addProperty("targetId", str(m, "to"));
                o.addProperty("sendTime", str(m, "sendTime"));
                o.addProperty("msgId", str(m, "msgId"));
                history.add(o);
            }
            answer.add("history", history);
            return answer;
        }
    }
}
