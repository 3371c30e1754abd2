/*
 * Back-end stand-in: the colleague circle (txq) pages under /mobilemode/apps/<app>/txq/:
 * moment_list, moment_mine_list, publish_moment, moment_like, common_comment,
 * common_comment_list, delete_moment, working on the store's posts for the user of the
 * access_token header. The app posts them as forms (re-sent as JSON with form-encoded values).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;

class Circle {

    private final Store store;

    Circle(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.onPrefix("/mobilemode/apps/", this::dispatch);
    }

    private Reply dispatch(Call c) throws Exception {
        String page = c.path.substring(c.path.lastIndexOf('/') + 1);
        if (!c.path.contains("/txq/")) {
            return null;
        }
        if (c.user == null) {
            return Reply.json(result("401", "not logged in"));
        }
        switch (page) {
            case "moment_list.jsp":
                return list(c, false);
            case "moment_mine_list.jsp":
                return list(c, true);
            case "publish_moment.jsp":
                return publish(c);
            case "moment_like.jsp":
                return like(c);
            case "common_comment.jsp":
                return comment(c);
            case "common_comment_list.jsp":
                return comments(c);
            case "delete_moment.jsp":
                return delete(c);
            default:
                return null;
        }
    }

    private static JsonObject result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** a form value (the app's form posts arrive as JSON with the values still form-encoded) */
    private static String form(Call c, String name) {
        String v = c.param(name, "");
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject dto(JsonObject m, String me) {
        Store.User u = store.userById(m.get("user_id").getAsString());
        JsonObject d = new JsonObject();
        int id = m.get("id").getAsInt();
        d.addProperty("id", id);
        d.addProperty("m_id", id);
        d.addProperty("u_id", m.get("user_id").getAsString());
        d.addProperty("content_text", m.get("content").getAsString());
        d.addProperty("topic_id", m.has("topic_id") ? m.get("topic_id").getAsInt() : 0);
        d.addProperty("topic_name", m.has("topic_name") ? m.get("topic_name").getAsString() : "");
        d.addProperty("release_time", m.get("time").getAsString());
        d.addProperty("like_count", m.getAsJsonArray("likes").size());
        d.addProperty("comment_count", m.getAsJsonArray("comments").size());
        d.addProperty("isLike", contains(m.getAsJsonArray("likes"), me) ? 1 : 0);
        d.addProperty("status", 1);
        JsonArray images = m.getAsJsonArray("images");
        StringBuilder urls = new StringBuilder();
        for (JsonElement e : images) {
            urls.append(urls.length() == 0 ? "" : ",").append(e.getAsString());
        }
        d.addProperty("image_urls", urls.toString());
        d.add("image_list", images.deepCopy());
        d.addProperty("nickname", u == null ? "" : u.name());
        d.addProperty("avatar_url", u == null ? "" : u.get("avatar_media_id"));
        return d;
    }

    /** newest first; m_id > 0: the posts older than that one; count per page */
    private Reply list(Call c, boolean mine) {
        int from = Integer.parseInt(c.param("m_id", "0"));
        int count = Integer.parseInt(c.param("count", "10"));
        List<JsonObject> posts = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("moments")) {
                JsonObject m = e.getAsJsonObject();
                if ((from <= 0 || m.get("id").getAsInt() < from)
                        && (!mine || m.get("user_id").getAsString().equals(c.user.id()))) {
                    posts.add(m);
                }
            }
        }
        posts.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(count, posts.size()); i++) {
            list.add(dto(posts.get(i), c.user.id()));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject o = result("0", "");
        o.add("data", data);
        return Reply.json(o);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private int nextId(JsonArray a) {
        int max = 0;
        for (JsonElement e : a) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** content, image_urls (comma separated), topic_id */
    private Reply publish(Call c) {
        String content = form(c, "content");
        String images = form(c, "image_urls");
        if (content.isEmpty() && images.isEmpty()) {
            return Reply.json(result("1", "empty post"));
        }
        JsonObject m = new JsonObject();
        synchronized (store) {
            JsonArray moments = store.list("moments");
            m.addProperty("id", nextId(moments));
            m.addProperty("user_id", c.user.id());
            m.addProperty("content", content);
            JsonArray imgs = new JsonArray();
            for (String s : images.split(",")) {
                if (!s.trim().isEmpty()) {
                    imgs.add(s.trim());
                }
            }
            m.add("images", imgs);
            String topic = form(c, "topic_id");
            if (topic.matches("\\d+")) {
                m.addProperty("topic_id", Integer.parseInt(topic));
            }
            m.addProperty("time", now());
            m.add("likes", new JsonArray());
            m.add("comments", new JsonArray());
            moments.add(m);
        }
        JsonObject o = result("0", "");
        o.add("data", dto(m, c.user.id()));
        return Reply.json(o);
    }

    private JsonObject moment(Call c) {
        String id = form(c, "m_id");
        if (id.isEmpty()) {
            id = form(c, "content_id");
        }
        return store.find("moments", "id", id);
    }

    /** status 1 likes the post, 0 takes the like back (without status: toggles) */
    private Reply like(Call c) {
        synchronized (store) {
            JsonObject m = moment(c);
            if (m == null) {
                return Reply.json(result("1", "no such post"));
            }
            JsonArray likes = m.getAsJsonArray("likes");
            JsonArray next = new JsonArray();
            boolean had = false;
            for (JsonElement e : likes) {
                if (e.getAsString().equals(c.user.id())) {
                    had = true;
                } else {
                    next.add(e);
                }
            }
            String status = form(c, "status");
            boolean likeIt = status.isEmpty() ? !had : "1".equals(status);
            if (likeIt) {
                next.add(c.user.id());
            }
            m.add("likes", next);
            JsonObject o = result("0", "");
            o.addProperty("isLike", likeIt ? 1 : 0);
            o.addProperty("like_count", next.size());
            return Reply.json(o);
        }
    }

    private Reply comment(Call c) {
        String text = form(c, "content");
        synchronized (store) {
            JsonObject m = moment(c);
            if (m == null || text.isEmpty()) {
                return Reply.json(result("1", m == null ? "no such post" : "empty comment"));
            }
            JsonArray comments = m.getAsJsonArray("comments");
            JsonObject cm = new JsonObject();
            cm.addProperty("id", nextId(comments));
            cm.addProperty("user_id", c.user.id());
            cm.addProperty("content", text);
            cm.addProperty("time", now());
            comments.add(cm);
            return Reply.json(result("0", ""));
        }
    }

    private Reply comments(Call c) {
        JsonObject m = moment(c);
        if (m == null) {
            return Reply.json(result("1", "no such post"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("comments")) {
            JsonObject cm = e.getAsJsonObject();
            Store.User u = store.userById(cm.get("user_id").getAsString());
            JsonObject d = new JsonObject();
            d.addProperty("id", cm.get("id").getAsInt());
            d.addProperty("u_id", cm.get("user_id").getAsString());
            d.addProperty("nickname", u == null ? "" : u.name());
            d.addProperty("content_text", cm.get("content").getAsString());
            d.addProperty("release_time", cm.get("time").getAsString());
            list.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject o = result("0", "");
        o.add("data", data);
        return Reply.json(o);
    }

    /** only the author deletes a post */
    private Reply delete(Call c) {
        synchronized (store) {
            JsonObject m = moment(c);
            if (m == null || !m.get("user_id").getAsString().equals(c.user.id())) {
                return Reply.json(result("1", "not your post"));
            }
            store.list("moments").remove(m);
            return Reply.json(result("0", ""));
        }
    }
}
