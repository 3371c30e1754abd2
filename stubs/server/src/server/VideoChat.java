/*
 * Back-end stand-in: the call log. /api/video/chat/call/save (the call screens' report: call_id, chat_type
 * 1 one-to-one / 2 meeting, call_type, call_status, call_sender_id, call_time, call_duration, chat_member_list)
 * keeps the call in "video_calls" and the chat it belongs to (the same type and members) in "video_chats";
 * /api/video/chat/mine/list gives the user's chats, newest call first, as "chatlist" (chat_id, chat_type,
 * chat_member_count, chat_target_id: the other member of a one-to-one chat, else the chat id,
 * last_call_sender_id, last_call_time, last_call_type, chat_member_id_list); /api/video/chat/get?chat_id= one
 * chat with its members ("memberlist") and calls ("calllist").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;
import static server.BackendServer.error;
import static server.BackendServer.ok;

class VideoChat {

    private final Store store;

    VideoChat(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/emp/api/video/chat/call/save", this::save);
        s.on("/emp/api/video/chat/mine/list", this::mine);
        s.on("/emp/api/video/chat/get", this::get);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static TreeSet<String> members(JsonObject o, String key) {
        TreeSet<String> set = new TreeSet<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                set.add(e.getAsString());
            }
        }
        return set;
    }

    private Reply save(Call c) {
        JsonObject q = c.json;
        TreeSet<String> members = members(q, "chat_member_list");
        if (str(q, "call_id").isEmpty() || !members.contains(c.user.id())) {
            return Reply.json(error("400", "缺少通话编号，或成员列表中没有发起人"));
        }
        long time = str(q, "call_time").isEmpty() ? System.currentTimeMillis() : q.get("call_time").getAsLong();
        synchronized (store) {
            JsonObject chat = null;
            for (JsonElement e : store.list("video_chats")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "chat_type").equals(str(q, "chat_type")) && members(o, "chat_member_id_list").equals(members)) {
                    chat = o;
                }
            }
            if (chat == null) {
                chat = new JsonObject();
                chat.addProperty("chat_id", store.nextId());
                chat.addProperty("chat_type", str(q, "chat_type"));
                JsonArray ids = new JsonArray();
                members.forEach(ids::add);
                chat.add("chat_member_id_list", ids);
                store.list("video_chats").add(chat);
            }
            JsonObject call = q.deepCopy();
            call.addProperty("call_time", time);
            call.addProperty("chat_id", str(chat, "chat_id"));
            store.list("video_calls").add(call);
            chat.addProperty("last_call_sender_id", str(q, "call_sender_id"));
            chat.addProperty("last_call_time", time);
            chat.addProperty("last_call_type", str(q, "call_type"));
        }
        return Reply.json(ok());
    }

    /** one chat of the user: its last call, members ("memberlist") and calls, newest first ("calllist") */
    private Reply get(Call c) {
        JsonObject chat = store.find("video_chats", "chat_id", c.param("chat_id", ""));
        if (chat == null || !members(chat, "chat_member_id_list").contains(c.user.id())) {
            return Reply.json(error("404", "通话不存在"));
        }
        JsonObject o = ok();
        synchronized (store) {
            for (String k : new String[]{"chat_id", "chat_type", "last_call_sender_id", "last_call_time", "last_call_type"}) {
                o.add(k, chat.get(k));
            }
            o.add("memberlist", chat.get("chat_member_id_list").deepCopy());
            JsonArray calls = new JsonArray();
            for (JsonElement e : store.list("video_calls")) {
                if (str(e.getAsJsonObject(), "chat_id").equals(str(chat, "chat_id"))) {
                    calls.add(e.deepCopy());
                }
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = calls.size() - 1; i >= 0; i--) {
                newestFirst.add(calls.get(i));
            }
            o.add("calllist", newestFirst);
        }
        return Reply.json(o);
    }

    private Reply mine(Call c) {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("video_chats")) {
                JsonObject chat = e.getAsJsonObject();
                TreeSet<String> members = members(chat, "chat_member_id_list");
                if (!members.contains(c.user.id())) {
                    continue;
                }
                JsonObject o = chat.deepCopy();
                o.addProperty("chat_member_count", members.size());
                String target = str(chat, "chat_id");
                if ("1".equals(str(chat, "chat_type"))) {
                    for (String m : members) {
                        if (!m.equals(c.user.id())) {
                            target = m;
                        }
                    }
                }
                o.addProperty("chat_target_id", target);
                mine.add(o);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("last_call_time").getAsLong(), a.get("last_call_time").getAsLong()));
        JsonArray list = new JsonArray();
        mine.forEach(list::add);
        JsonObject o = ok();
        o.add("chatlist", list);
        return Reply.json(o);
    }
}
