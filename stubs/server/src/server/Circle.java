/*
 * Back-end stand-in: the colleague circle (txq) pages under /mobilemode/apps/<app>/txq/
 * (posts, topics, comments, pictures, search) and the circle's plugin pages (nickname, avatar,
 * app and news search, share token), working on the store's posts for the user of the
 * access_token header. The app posts them as forms; posts re-sent as JSON (the app's encrypting
 * interceptor) keep their values form-encoded.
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
    /** uploaded pictures: the id uploadimage gave -> "url,width,height", the form the posts' image_list holds */
    private final java.util.Map<String, String> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    Circle(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.onPrefix("/mobilemode/apps/", this::dispatch);
        s.on("/mobilemode/UserController.jsp", this::shareToken);
        s.on("/mobile/plugin/changeNickname.jsp", this::changeNickname);
        s.on("/mobile/plugin/getCommunitis.jsp", this::searchAppsAndNews);
        s.on("/mobile/plugin/syncData.jsp", this::setAvatar);
    }

    /** type=setAvatar: the uploaded picture (part "media") becomes the user's avatar; imgurl: its path on the server;
     *  type=getNickName: the user's circle nickname (code 00000) */
    private Reply setAvatar(Call c) {
        if (c.user != null && "getNickName".equals(c.param("type", ""))) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "00000");
            o.addProperty("nickname", c.user.get("nick_name"));
            return Reply.json(o);
        }
        Multipart.Part file = Multipart.firstFile(c.contentType, c.body);
        if (c.user == null || !"setAvatar".equals(c.param("type", "")) || file == null) {
            return Reply.json(result("1", c.user == null ? "not logged in" : "no picture"));
        }
        Store.Media media = store.putMedia(file.filename, file.type, file.data, c.user.id());
        String url = "/emp/api/media/getopen?media_id=" + media.id;
        synchronized (store) {
            c.user.data.addProperty("avatar_url", url);
        }
        JsonObject o = result("0", "");
        o.addProperty("imgurl", url);
        return Reply.json(o);
    }

    /** mc: the functions (yingyong, with their group as level1) and the news (zixun) whose title holds it */
    private Reply searchAppsAndNews(Call c) {
        if (c.user == null) {
            return Reply.json(result("401", "not logged in"));
        }
        String key = c.param("mc", "").trim().toLowerCase();
        JsonArray apps = new JsonArray();
        JsonArray news = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("workbench_functions")) {
                JsonObject f = e.getAsJsonObject();
                if (!key.isEmpty() && f.get("title").getAsString().toLowerCase().contains(key)) {
                    JsonObject group = store.find("workbench_groups", "billid", f.get("mainid").getAsString());
                    JsonObject a = new JsonObject();
                    for (String field : new String[]{"title", "orderid", "mainid", "sctp", "url"}) {
                        a.addProperty(field, f.has(field) ? f.get(field).getAsString() : "");
                    }
                    a.addProperty("level1", group == null ? "" : group.get("title").getAsString());
                    apps.add(a);
                }
            }
            for (JsonElement e : store.list("news")) {
                JsonObject n = e.getAsJsonObject();
                if (!key.isEmpty() && n.get("title").getAsString().toLowerCase().contains(key)) {
                    JsonObject z = n.deepCopy();
                    for (String field : new String[]{"dt", "tp", "xt", "showname", "groupid"}) {
                        if (!z.has(field)) {
                            z.addProperty(field, "");
                        }
                    }
                    news.add(z);
                }
            }
        }
        JsonObject o = result("0", "");
        o.add("yingyong", apps);
        o.add("zixun", news);
        return Reply.json(o);
    }

    /** type=nickname&nickname=...: the user's nickname in the circle (status 1: done) */
    private Reply changeNickname(Call c) {
        String name = c.param("nickname", "").trim();
        JsonObject o = new JsonObject();
        if (c.user == null || !"nickname".equals(c.param("type", "")) || name.isEmpty()) {
            o.addProperty("status", "0");
            o.addProperty("errMsg", c.user == null ? "not logged in" : "昵称不能为空");
            return Reply.json(o);
        }
        synchronized (store) {
            c.user.data.addProperty("nick_name", name);
        }
        o.addProperty("status", "1");
        return Reply.json(o);
    }

    /** action=token: a one-time login token for the user's share link (loginId, timestamp, token) */
    private Reply shareToken(Call c) {
        if (c.user == null || !"token".equals(c.param("action", ""))) {
            return Reply.json(result("401", "not logged in"));
        }
        JsonObject o = result("0", "");
        o.addProperty("loginId", c.user.loginId());
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        o.addProperty("token", store.issueToken(c.user));
        return Reply.json(o);
    }

    private Reply dispatch(Call c) throws Exception {
        String page = c.path.substring(c.path.lastIndexOf('/') + 1);
        if (!c.path.contains("/txq/")) {
            return null;
        }
        if ("topic_image.jsp".equals(page)) {
            return topicImage(c);
        }
        if (c.user == null) {
            return Reply.json(result("401", "not logged in"));
        }
        switch (page) {
            case "moment_list.jsp":
                return list(c, false);
            case "moment_mine_list.jsp":
                return list(c, true);
            case "moment_list_search.jsp":
                return list(c, false);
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
            case "moment_details.jsp":
                return details(c);
            case "moment_report.jsp":
                return report(c);
            case "common_share.jsp":
                return share(c);
            case "comment_config.jsp":
                return data(store.object("comment_config").deepCopy());
            case "uploadimage.jsp":
                return upload(c);
            case "delete_comment.jsp":
                return deleteComment(c);
            case "like_comment.jsp":
                return likeComment(c);
            case "report_comment.jsp":
                return reportComment(c);
            case "moment_hot_topics.jsp":
                return hotTopics();
            case "moment_topic_list.jsp":
                return topicList(c);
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

    /** a form value (decoded once more when the post came as JSON with the values still form-encoded) */
    private static String form(Call c, String name) {
        String v = c.param(name, "");
        if (!c.contentType.startsWith("application/json")) {
            return v;
        }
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
        JsonObject topic = m.has("topic_id") ? store.find("topics", "id", m.get("topic_id").getAsString()) : null;
        d.addProperty("topic_id", topic == null ? 0 : topic.get("id").getAsInt());
        d.addProperty("topic_name", topic == null ? "" : topic.get("name").getAsString());
        d.addProperty("release_time", m.get("time").getAsString());
        d.addProperty("look_count", m.has("looks") ? m.get("looks").getAsInt() : 0);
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
        d.addProperty("nickname", m.has("nickname") ? m.get("nickname").getAsString() : u == null ? "" : u.name());
        d.addProperty("avatar_url", u == null ? "" : u.get("avatar_url"));
        return d;
    }

    /** newest first; m_id > 0: the posts older than that one; count per page; topic_id > 0: that topic's
     *  posts, with the topic's card as data.topic */
    private Reply list(Call c, boolean mine) {
        int from = Integer.parseInt(c.param("m_id", "0"));
        int count = Integer.parseInt(c.param("count", "10"));
        String topicId = c.param("topic_id", "0");
        String keyword = form(c, "keyword").trim().toLowerCase();
        List<JsonObject> posts = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("moments")) {
                JsonObject m = e.getAsJsonObject();
                if ((from <= 0 || m.get("id").getAsInt() < from)
                        && (!mine || m.get("user_id").getAsString().equals(c.user.id()))
                        && ("0".equals(topicId) || m.has("topic_id") && m.get("topic_id").getAsString().equals(topicId))
                        && (keyword.isEmpty() || matches(m, keyword))) {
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
        JsonObject topic = store.find("topics", "id", topicId);
        if (topic != null) {
            JsonObject t = topicCard(topic);
            t.addProperty("introduction", topic.get("introduction").getAsString());
            t.addProperty("topic_banner", picture(c, topic, "banner"));
            data.add("topic", t);
        }
        JsonObject o = result("0", "");
        o.add("data", data);
        return Reply.json(o);
    }

    /** a post holds the search word in its text or its topic's name */
    private boolean matches(JsonObject m, String keyword) {
        JsonObject topic = m.has("topic_id") ? store.find("topics", "id", m.get("topic_id").getAsString()) : null;
        return m.get("content").getAsString().toLowerCase().contains(keyword)
                || topic != null && topic.get("name").getAsString().toLowerCase().contains(keyword);
    }

    private static Reply data(JsonElement data) {
        JsonObject o = result("0", "");
        o.add("data", data);
        return Reply.json(o);
    }

    /** topic_id, topic_name, hot_post (its posts) and hot_degress (posts, likes and comments on them) */
    private JsonObject topicCard(JsonObject topic) {
        int posts = 0;
        int heat = 0;
        synchronized (store) {
            for (JsonElement e : store.list("moments")) {
                JsonObject m = e.getAsJsonObject();
                if (m.has("topic_id") && m.get("topic_id").getAsString().equals(topic.get("id").getAsString())) {
                    posts++;
                    heat += 1 + m.getAsJsonArray("likes").size() + m.getAsJsonArray("comments").size();
                }
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("topic_id", topic.get("id").getAsInt());
        t.addProperty("topic_name", topic.get("name").getAsString());
        t.addProperty("hot_post", posts);
        t.addProperty("hot_degress", heat);
        return t;
    }

    /** the topics with posts, hottest first (at most 5) */
    private Reply hotTopics() {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement e : store.list("topics")) {
            JsonObject t = topicCard(e.getAsJsonObject());
            if (t.get("hot_post").getAsInt() > 0) {
                cards.add(t);
            }
        }
        cards.sort((a, b) -> Integer.compare(b.get("hot_degress").getAsInt(), a.get("hot_degress").getAsInt()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(5, cards.size()); i++) {
            list.add(cards.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data(data);
    }

    /** every topic, by group: group_id, group_name, group_list [id, topic_name, hot_degress, icon_url, banner_pic] */
    private Reply topicList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement g : store.list("topic_groups")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray topics = new JsonArray();
            for (JsonElement e : store.list("topics")) {
                JsonObject topic = e.getAsJsonObject();
                if (topic.get("group_id").getAsString().equals(group.get("id").getAsString())) {
                    JsonObject t = new JsonObject();
                    t.addProperty("id", topic.get("id").getAsInt());
                    t.addProperty("topic_name", topic.get("name").getAsString());
                    t.addProperty("hot_degress", topicCard(topic).get("hot_degress").getAsInt());
                    t.addProperty("icon_url", picture(c, topic, "icon"));
                    t.addProperty("banner_pic", picture(c, topic, "banner"));
                    topics.add(t);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("group_id", group.get("id").getAsInt());
            o.addProperty("group_name", group.get("name").getAsString());
            o.add("group_list", topics);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data(data);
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

    /** content, image_urls (the ids uploadimage gave, comma separated), topic (its id) */
    private Reply publish(Call c) {
        String content = form(c, "content");
        String images = form(c, "image_urls");
        if (content.isEmpty() && !uploads.containsKey(images.split(",")[0])) {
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
                if (uploads.containsKey(s.trim())) {
                    imgs.add(uploads.get(s.trim()));
                }
            }
            m.add("images", imgs);
            String topic = form(c, "topic");
            if (topic.matches("\\d+")) {
                m.addProperty("topic_id", Integer.parseInt(topic));
            }
            if (!form(c, "nickname").isEmpty()) {
                m.addProperty("nickname", form(c, "nickname"));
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

    /** a comment on a post (content_type 2: content_id): content_text, content_images (upload ids), use_nickname;
     *  a reply names its thread (pid, the top comment) and the comment (reply_id) and user (reply_uid) it answers */
    private Reply comment(Call c) {
        String text = form(c, "content_text");
        synchronized (store) {
            JsonObject m = moment(c);
            if (m == null || text.trim().isEmpty()) {
                JsonObject o = result("1", m == null ? "no such post" : "empty comment");
                o.addProperty("status_code", "1");
                return Reply.json(o);
            }
            JsonArray comments = m.getAsJsonArray("comments");
            int id = 0;
            for (JsonElement e : store.list("moments")) {
                id = Math.max(id, nextId(e.getAsJsonObject().getAsJsonArray("comments")));
            }
            JsonObject cm = new JsonObject();
            cm.addProperty("id", id);
            cm.addProperty("user_id", c.user.id());
            cm.addProperty("content", text);
            cm.addProperty("time", now());
            String pid = form(c, "pid");
            cm.addProperty("pid", comment(m, pid) == null ? "0" : pid);
            cm.addProperty("reply_uid", form(c, "reply_uid"));
            cm.addProperty("use_nickname", form(c, "use_nickname"));
            JsonArray imgs = new JsonArray();
            for (String upload : form(c, "content_images").split(",")) {
                if (uploads.containsKey(upload.trim())) {
                    imgs.add(uploads.get(upload.trim()));
                }
            }
            cm.add("images", imgs);
            cm.add("likes", new JsonArray());
            comments.add(cm);
            JsonObject o = result("0", "");
            o.addProperty("status_code", "0");
            o.addProperty("data", cm.get("id").getAsString());
            return Reply.json(o);
        }
    }

    private static JsonObject comment(JsonObject m, String id) {
        for (JsonElement e : m.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** the comment a comment_id names (comment ids are unique over all posts), with its post in holder[0] */
    private JsonObject commentOf(Call c, JsonObject[] holder) {
        for (JsonElement e : store.list("moments")) {
            JsonObject cm = comment(e.getAsJsonObject(), form(c, "comment_id"));
            if (cm != null) {
                holder[0] = e.getAsJsonObject();
                return cm;
            }
        }
        return null;
    }

    private JsonObject commentDto(JsonObject m, JsonObject cm, String me) {
        Store.User u = store.userById(cm.get("user_id").getAsString());
        JsonObject d = new JsonObject();
        d.addProperty("comment_id", cm.get("id").getAsInt());
        d.addProperty("u_id", Integer.parseInt(cm.get("user_id").getAsString()));
        boolean nick = cm.has("use_nickname") && "1".equals(cm.get("use_nickname").getAsString());
        String nickname = u == null ? "" : u.get("nick_name");
        d.addProperty("name", u == null ? "" : nick && !nickname.isEmpty() ? nickname : u.name());
        d.addProperty("avatar_url", u == null ? "" : u.get("avatar_url"));
        d.addProperty("comment_text", cm.get("content").getAsString());
        d.add("image_list", cm.has("images") ? cm.getAsJsonArray("images").deepCopy() : new JsonArray());
        d.addProperty("comment_time", cm.get("time").getAsString());
        Store.User to = cm.has("reply_uid") ? store.userById(cm.get("reply_uid").getAsString()) : null;
        d.addProperty("reply_name", to == null ? "" : to.name());
        d.addProperty("isSelf", cm.get("user_id").getAsString().equals(me) ? 1 : 0);
        JsonArray likes = cm.has("likes") ? cm.getAsJsonArray("likes") : new JsonArray();
        d.addProperty("like_count", likes.size());
        d.addProperty("isLike", contains(likes, me) ? 1 : 0);
        d.addProperty("isTop", 0);
        d.addProperty("can_like", 1);
        d.addProperty("can_reply", 1);
        d.addProperty("can_report", cm.get("user_id").getAsString().equals(me) ? 0 : 1);
        return d;
    }

    /** a post's comments, oldest first, each with its replies: data {content_count, list} */
    private Reply comments(Call c) {
        JsonObject m = moment(c);
        if (m == null) {
            return Reply.json(result("1", "no such post"));
        }
        JsonArray list = new JsonArray();
        int count = 0;
        synchronized (store) {
            for (JsonElement e : m.getAsJsonArray("comments")) {
                JsonObject cm = e.getAsJsonObject();
                if (cm.has("pid") && !"0".equals(cm.get("pid").getAsString())) {
                    continue;
                }
                JsonObject d = commentDto(m, cm, c.user.id());
                JsonArray replies = new JsonArray();
                for (JsonElement r : m.getAsJsonArray("comments")) {
                    JsonObject rm = r.getAsJsonObject();
                    if (rm.has("pid") && rm.get("pid").getAsString().equals(cm.get("id").getAsString())) {
                        replies.add(commentDto(m, rm, c.user.id()));
                    }
                }
                d.add("reply_list", replies);
                list.add(d);
                count += 1 + replies.size();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("content_count", count);
        data.add("list", list);
        return data(data);
    }

    private static Reply status(String code, String text) {
        JsonObject o = result(code, text);
        o.addProperty("status_code", code);
        o.addProperty("status_text", text);
        return Reply.json(o);
    }

    /** the author deletes a comment, and with a top comment its replies */
    private Reply deleteComment(Call c) {
        synchronized (store) {
            JsonObject[] m = new JsonObject[1];
            JsonObject cm = commentOf(c, m);
            if (cm == null || !cm.get("user_id").getAsString().equals(c.user.id())) {
                return status("1", "not your comment");
            }
            JsonArray next = new JsonArray();
            for (JsonElement e : m[0].getAsJsonArray("comments")) {
                JsonObject o = e.getAsJsonObject();
                if (o != cm && !(o.has("pid") && o.get("pid").getAsString().equals(cm.get("id").getAsString()))) {
                    next.add(o);
                }
            }
            m[0].add("comments", next);
            return status("0", "已删除");
        }
    }

    /** is_like 1 likes the comment, 0 takes the like back */
    private Reply likeComment(Call c) {
        synchronized (store) {
            JsonObject[] m = new JsonObject[1];
            JsonObject cm = commentOf(c, m);
            if (cm == null) {
                return status("1", "no such comment");
            }
            JsonArray next = new JsonArray();
            for (JsonElement e : cm.has("likes") ? cm.getAsJsonArray("likes") : new JsonArray()) {
                if (!e.getAsString().equals(c.user.id())) {
                    next.add(e);
                }
            }
            if ("1".equals(form(c, "is_like"))) {
                next.add(c.user.id());
            }
            cm.add("likes", next);
            return status("0", "");
        }
    }

    /** a report on a comment (text: the reason picked) is kept with it */
    private Reply reportComment(Call c) {
        synchronized (store) {
            JsonObject[] m = new JsonObject[1];
            JsonObject cm = commentOf(c, m);
            if (cm == null || form(c, "text").isEmpty()) {
                return status("1", cm == null ? "no such comment" : "no reason");
            }
            // the list is put on the record once it holds the report: readers of the store don't lock it
            JsonArray reports = cm.has("reports") ? cm.getAsJsonArray("reports") : new JsonArray();
            reports.add(report(c.user.id(), form(c, "text")));
            cm.add("reports", reports);
            return status("0", "已举报");
        }
    }

    private static JsonObject report(String userId, String text) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", userId);
        r.addProperty("content", text);
        r.addProperty("time", now());
        return r;
    }

    /** m_id, content: the reason, kept with the post */
    private Reply report(Call c) {
        synchronized (store) {
            JsonObject m = moment(c);
            if (m == null || form(c, "content").trim().isEmpty()) {
                return Reply.json(result("1", m == null ? "no such post" : "no reason"));
            }
            // the list is put on the record once it holds the report: readers of the store don't lock it
            JsonArray reports = m.has("reports") ? m.getAsJsonArray("reports") : new JsonArray();
            reports.add(report(c.user.id(), form(c, "content")));
            m.add("reports", reports);
            return Reply.json(result("0", ""));
        }
    }

    /** content_id (content_type 2: a post) was shared: its share count grows */
    private Reply share(Call c) {
        synchronized (store) {
            JsonObject m = moment(c);
            if (m == null) {
                return Reply.json(result("1", "no such post"));
            }
            m.addProperty("shares", (m.has("shares") ? m.get("shares").getAsInt() : 0) + 1);
            return Reply.json(result("0", ""));
        }
    }

    /** a post seen in full (its look count grows), with up to two other posts of its topic (else the newest) */
    private Reply details(Call c) {
        synchronized (store) {
            JsonObject m = moment(c);
            if (m == null) {
                JsonObject gone = new JsonObject();
                gone.addProperty("status", 0);
                return data(gone);
            }
            m.addProperty("looks", (m.has("looks") ? m.get("looks").getAsInt() : 0) + 1);
            JsonObject d = dto(m, c.user.id());
            List<JsonObject> others = new ArrayList<>();
            for (JsonElement e : store.list("moments")) {
                if (e != m) {
                    others.add(e.getAsJsonObject());
                }
            }
            String topic = m.has("topic_id") ? m.get("topic_id").getAsString() : "";
            others.sort((a, b) -> {
                boolean sa = a.has("topic_id") && a.get("topic_id").getAsString().equals(topic);
                boolean sb = b.has("topic_id") && b.get("topic_id").getAsString().equals(topic);
                return sa != sb ? (sa ? -1 : 1) : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
            });
            JsonArray recommend = new JsonArray();
            for (int i = 0; i < Math.min(2, others.size()); i++) {
                recommend.add(dto(others.get(i), c.user.id()));
            }
            d.add("recommend_list", recommend);
            return data(d);
        }
    }

    /** a picture (multipart part "file"; width, height): kept as media, answered with its id */
    private Reply upload(Call c) {
        Multipart.Part file = Multipart.firstFile(c.contentType, c.body);
        if (file == null) {
            return Reply.json(result("1", "no file in the upload"));
        }
        Store.Media media = store.putMedia(file.filename, "image/jpeg", file.data, c.user.id());
        String w = null;
        String h = null;
        for (Multipart.Part p : Multipart.parse(c.contentType, c.body)) {
            if (p.filename == null && "width".equals(p.name)) {
                w = new String(p.data, java.nio.charset.StandardCharsets.UTF_8);
            } else if (p.filename == null && "height".equals(p.name)) {
                h = new String(p.data, java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        uploads.put(media.id, host(c) + "/emp/api/media/getopen?media_id=" + media.id
                + "," + (w == null ? "0" : w) + "," + (h == null ? "0" : h));
        JsonObject data = new JsonObject();
        data.addProperty("id", media.id);
        return data(data);
    }

    /** a topic's picture address: its own, else its plain-colour picture */
    private static String picture(Call c, JsonObject topic, String field) {
        String own = topic.has(field) ? topic.get(field).getAsString() : "";
        return !own.isEmpty() ? own : host(c) + "/mobilemode/apps/shangqi/txq/topic_image.jsp?topic_id=" + topic.get("id").getAsString();
    }

    private static String host(Call c) {
        return "http://" + c.header("host");
    }

    /** a topic's picture: a plain colour of its own */
    private Reply topicImage(Call c) throws java.io.IOException {
        int id = Integer.parseInt(c.param("topic_id", "0").replaceAll("\\D", "0"));
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color((int) ((id * 2654435761L) & 0x7F7F7F)));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return Reply.bytes(out.toByteArray(), "image/png");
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
