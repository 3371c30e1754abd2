/*
 * Back-end stand-in: the chat's HTTP paths under /emp/api/: the user's common phrases
 * (/phrase/list, /add, /update, /delete) on the store's "phrases", each owned by the user who added it;
 * the call paths: a key per call channel (/video/getchannelkey, kept in "video_channels"), the
 * signalling token (/video/getrtmtoken) and the call records the app reports (/video/chat/call/save, "calls").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;

class Chat {

    private final Store store;

    Chat(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/emp/api/phrase/list", this::phrases);
        s.on("/emp/api/phrase/add", this::addPhrase);
        s.on("/emp/api/phrase/update", this::updatePhrase);
        s.on("/emp/api/phrase/delete", this::deletePhrases);
        s.on("/emp/api/video/getchannelkey", this::channelKey);
        s.on("/emp/api/video/getrtmtoken", this::rtmToken);
        s.on("/emp/api/video/chat/call/save", this::saveCall);
    }

    /** the key of a call channel: made when the channel is first asked for, the same for every member after */
    private Reply channelKey(Call c) {
        String channel = c.param("channel_name", "");
        if (channel.isEmpty()) {
            return Reply.json(BackendServer.error("1", "缺少频道名"));
        }
        JsonObject ch;
        synchronized (store) {
            ch = store.find("video_channels", "channel", channel);
            if (ch == null) {
                ch = new JsonObject();
                ch.addProperty("channel", channel);
                ch.addProperty("key", java.util.UUID.randomUUID().toString().replace("-", ""));
                ch.add("users", new JsonArray());
                store.list("video_channels").add(ch);
            }
            ch.getAsJsonArray("users").add(c.user.id());
        }
        JsonObject o = BackendServer.ok();
        o.addProperty("channel_key", ch.get("key").getAsString());
        return Reply.json(o);
    }

    /** the signalling login of the user: the app id and a token issued for the user */
    private Reply rtmToken(Call c) {
        JsonObject o = BackendServer.ok();
        o.addProperty("appid", "stand-in-rtm");
        o.addProperty("rtm_token", store.issueToken(c.user));
        return Reply.json(o);
    }

    /** a finished (or refused, missed) call as the app reports it */
    private Reply saveCall(Call c) {
        if (c.param("call_id", "").isEmpty()) {
            return Reply.json(BackendServer.error("1", "缺少通话编号"));
        }
        JsonObject call = c.json.deepCopy();
        call.addProperty("reported_by", c.user.id());
        synchronized (store) {
            store.list("calls").add(call);
        }
        return Reply.json(BackendServer.ok());
    }

    /** the user's phrases: data[{id, name, content, right_type}]; right_type 3 = the owner may edit and delete */
    private Reply phrases(Call c) {
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("phrases")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("owner").getAsString().equals(c.user.id())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", p.get("id").getAsString());
                    o.addProperty("name", p.get("name").getAsString());
                    o.addProperty("content", p.get("content").getAsString());
                    o.addProperty("right_type", "3");
                    data.add(o);
                }
            }
        }
        JsonObject o = BackendServer.ok();
        o.add("data", data);
        return Reply.json(o);
    }

    private Reply addPhrase(Call c) {
        String content = c.param("phrase_content", "");
        if (content.isEmpty()) {
            return Reply.json(BackendServer.error("1", "常用语内容不能为空"));
        }
        JsonObject p = new JsonObject();
        synchronized (store) {
            p.addProperty("id", store.nextId());
            p.addProperty("owner", c.user.id());
            p.addProperty("name", c.param("phrase_name", content));
            p.addProperty("content", content);
            store.list("phrases").add(p);
        }
        return Reply.json(BackendServer.ok());
    }

    private Reply updatePhrase(Call c) {
        synchronized (store) {
            JsonObject p = store.find("phrases", "id", c.param("phrase_id", ""));
            if (p == null || !p.get("owner").getAsString().equals(c.user.id())) {
                return Reply.json(BackendServer.error("404", "常用语不存在"));
            }
            p.addProperty("name", c.param("phrase_name", p.get("name").getAsString()));
            p.addProperty("content", c.param("phrase_content", p.get("content").getAsString()));
        }
        return Reply.json(BackendServer.ok());
    }

    /** phrase_ids: one id or several, comma-separated */
    private Reply deletePhrases(Call c) {
        int removed = 0;
        synchronized (store) {
            JsonArray all = store.list("phrases");
            for (String id : c.param("phrase_ids", "").split(",")) {
                JsonObject p = store.find("phrases", "id", id.trim());
                if (p != null && p.get("owner").getAsString().equals(c.user.id())) {
                    all.remove(p);
                    removed++;
                }
            }
        }
        return Reply.json(removed > 0 ? BackendServer.ok() : BackendServer.error("404", "常用语不存在"));
    }
}
