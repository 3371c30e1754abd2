/*
 * Back-end stand-in: the smallest XMPP endpoint the app's Smack 4.0.7 client logs in to (no TLS,
 * SASL PLAIN, resource binding, session, empty roster, ping). The user name is the user's id or
 * login id (anything after "|" is the device part), the password the access_token the login
 * issued. Messages to "user@domain" go to every resource of that user, messages to
 * "groupid@group.domain" to the other members of the store's group (from
 * "sender@group.domain/groupid", as MessageService reads it); the sender of a chat message gets a
 * headline with its id and the server time (urn:xmpp:time), the confirmation MessageService waits
 * for; presence goes to the user's other resources. The group IQs (JSON with a "method" as the
 * query's text) work on the store's groups (answered with the owner, members and managers as chat ids;
 * added, removed and leaving members and new names are told to the members as RC:DizNtf notices), the
 * ding IQ lists the store's dings (see Ding), the collect IQ keeps the user's favourites (see Collect), the push registration
 * IQ keeps the device's push token, the read-state IQ splits a message's receivers by their "read" operations;
 * other IQs are answered with service-unavailable.
 */
package server;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class XmppServer {

    /** A parsed element: name, namespace, attributes, text and children. */
    static class El {
        String name;
        String ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final StringBuilder text = new StringBuilder();
        final List<El> children = new ArrayList<>();

        El child(String n) {
            for (El c : children) {
                if (c.name.equals(n)) {
                    return c;
                }
            }
            return null;
        }

        String attr(String n) {
            String v = attrs.get(n);
            return v == null ? "" : v;
        }

        /** the element as XML; ns is written when it differs from the parent's */
        String xml(String parentNs) {
            StringBuilder b = new StringBuilder("<").append(name);
            if (ns != null && !ns.isEmpty() && !ns.equals(parentNs)) {
                b.append(" xmlns=\"").append(esc(ns)).append('"');
            }
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                b.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
            }
            if (children.isEmpty() && text.length() == 0) {
                return b.append("/>").toString();
            }
            b.append('>').append(esc(text.toString()));
            for (El c : children) {
                b.append(c.xml(ns));
            }
            return b.append("</").append(name).append('>').toString();
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One client connection. */
    class Session implements Runnable {
        final Socket socket;
        final OutputStream out;
        Store.User user;
        /** the name the client authenticated with (the local part of its JID) */
        String authName;
        String resource;
        String fullJid;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }

        void openStream() {
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\""
                    + " xmlns:stream=\"http://etherx.jabber.org/streams\" from=\"" + domain + "\" id=\""
                    + UUID.randomUUID().toString().substring(0, 8) + "\" version=\"1.0\">");
            if (user == null) {
                send("<stream:features><mechanisms xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">"
                        + "<mechanism>PLAIN</mechanism></mechanisms></stream:features>");
            } else {
                send("<stream:features><bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/>"
                        + "<session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/></stream:features>");
            }
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                XMLInputFactory f = XMLInputFactory.newInstance();
                f.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, true);
                f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                XMLStreamReader r = f.createXMLStreamReader(in, "UTF-8");
                // depth 1: the stream element (a restarted stream nests one level deeper)
                int streamDepth = 0;
                int depth = 0;
                El current = null;
                List<El> stack = new ArrayList<>();
                while (r.hasNext()) {
                    int ev = r.next();
                    if (ev == XMLStreamConstants.START_ELEMENT) {
                        depth++;
                        if ("stream".equals(r.getLocalName()) && "http://etherx.jabber.org/streams".equals(r.getNamespaceURI())) {
                            streamDepth = depth;
                            openStream();
                            continue;
                        }
                        El e = new El();
                        e.name = r.getLocalName();
                        e.ns = r.getNamespaceURI();
                        for (int i = 0; i < r.getAttributeCount(); i++) {
                            String p = r.getAttributePrefix(i);
                            e.attrs.put((p == null || p.isEmpty() ? "" : p + ":") + r.getAttributeLocalName(i), r.getAttributeValue(i));
                        }
                        if (current != null) {
                            current.children.add(e);
                            stack.add(current);
                        }
                        current = e;
                    } else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA) {
                        if (current != null) {
                            current.text.append(r.getText());
                        }
                    } else if (ev == XMLStreamConstants.END_ELEMENT) {
                        depth--;
                        if (current == null) {
                            if (depth < streamDepth) {
                                send("</stream:stream>");
                                break;
                            }
                            continue;
                        }
                        if (stack.isEmpty()) {
                            El stanza = current;
                            current = null;
                            handle(stanza);
                        } else {
                            current = stack.remove(stack.size() - 1);
                        }
                    }
                }
            } catch (XMLStreamException | RuntimeException e) {
                // the client went away or sent what is no XML
            } catch (IOException e) {
                // socket closed
            } finally {
                boolean wasOnline = fullJid != null;
                close();
                if (wasOnline) {
                    for (Session s : sessions) {
                        if (s.user != null && s.user.id().equals(user.id())) {
                            s.send("<presence type=\"unavailable\" from=\"" + esc(fullJid) + "\"/>");
                        }
                    }
                }
            }
        }

        void handle(El e) throws IOException {
            if ("auth".equals(e.name)) {
                auth(e);
            } else if (user == null) {
                send("<stream:error><not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
                close();
            } else if ("iq".equals(e.name)) {
                iq(e);
            } else if ("message".equals(e.name)) {
                message(e);
            } else if ("presence".equals(e.name)) {
                presence(e);
            }
        }

        void auth(El e) {
            Store.User u = null;
            String name = "";
            try {
                String[] parts = new String(Base64.getDecoder().decode(e.text.toString().trim()), StandardCharsets.UTF_8).split("\u0000", -1);
                name = parts.length > 1 ? parts[1] : "";
                String password = parts.length > 2 ? parts[2] : "";
                String local = name.contains("|") ? name.substring(0, name.indexOf('|')) : name;
                Store.User byToken = store.userForToken(password);
                if (byToken != null && (byToken.id().equalsIgnoreCase(local) || byToken.loginId().equalsIgnoreCase(local))) {
                    u = byToken;
                }
            } catch (IllegalArgumentException bad) {
                // no base64
            }
            if (u == null) {
                send("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>");
                return;
            }
            user = u;
            authName = name;
            send("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"/>");
        }

        void iq(El e) {
            String id = e.attr("id");
            String type = e.attr("type");
            El bind = e.child("bind");
            if (bind != null && "urn:ietf:params:xml:ns:xmpp-bind".equals(bind.ns)) {
                El res = bind.child("resource");
                resource = res == null || res.text.length() == 0 ? UUID.randomUUID().toString().substring(0, 6) : res.text.toString();
                fullJid = authName + "@" + domain + "/" + resource;
                send("<iq type=\"result\" id=\"" + esc(id) + "\"><bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"><jid>"
                        + esc(fullJid) + "</jid></bind></iq>");
            } else if (e.child("session") != null) {
                send("<iq type=\"result\" id=\"" + esc(id) + "\"/>");
            } else if (e.child("query") != null && "jabber:iq:roster".equals(e.child("query").ns) && "get".equals(type)) {
                send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\"jabber:iq:roster\"/></iq>");
            } else if (e.child("query") != null && SEARCH_NS.equals(e.child("query").ns)) {
                JsonObject answer = search(user, parseJson(e.child("query").text.toString()));
                send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\""
                        + SEARCH_NS + "\">" + esc(answer.toString()) + "</query></iq>");
            } else if (e.child("query") != null && GROUP_NS.contains(e.child("query").ns) && ("get".equals(type) || "set".equals(type))) {
                JsonObject answer = group(user, authName, parseJson(e.child("query").text.toString()));
                if (answer != null) {
                    send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\""
                            + esc(e.child("query").ns) + "\">" + esc(answer.toString()) + "</query></iq>");
                } else {
                    send("<iq type=\"error\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid)
                            + "\"><error type=\"cancel\"><not-allowed xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
                }
            } else if (e.child("query") != null && e.child("query").ns.endsWith("/group/notice")) {
                JsonObject answer = notice(user, parseJson(e.child("query").text.toString()));
                if (answer != null) {
                    send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\""
                            + esc(e.child("query").ns) + "\">" + esc(answer.toString()) + "</query></iq>");
                } else {
                    send("<iq type=\"error\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid)
                            + "\"><error type=\"cancel\"><not-allowed xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
                }
            } else if (e.child("query") != null && Collect.COLLECT_NS.equals(e.child("query").ns)) {
                JsonObject answer = Collect.iq(store, user, parseJson(e.child("query").text.toString()));
                send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\""
                        + Collect.COLLECT_NS + "\">" + esc(answer.toString()) + "</query></iq>");
            } else if (e.child("query") != null && Ding.DING_NS.equals(e.child("query").ns) && Ding.iq(store, user,
                    parseJson(e.child("query").text.toString())) != null) {
                send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\""
                        + Ding.DING_NS + "\">" + esc(Ding.iq(store, user, parseJson(e.child("query").text.toString())).toString())
                        + "</query></iq>");
            } else if (e.child("query") != null && e.child("query").ns.endsWith("/pushRegister")) {
                JsonObject answer = pushRegister(user, parseJson(e.child("query").text.toString()));
                send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\""
                        + esc(e.child("query").ns) + "\">" + esc(answer.toString()) + "</query></iq>");
            } else if (e.child("query") != null && e.child("query").ns.endsWith("/uniteMsg")) {
                JsonObject answer = Unite.iq(store, user, parseJson(e.child("query").text.toString()));
                send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\""
                        + esc(e.child("query").ns) + "\">" + esc(answer.toString()) + "</query></iq>");
            } else if (e.child("query") != null && (CHAT_SEARCH_NS.equals(e.child("query").ns) || HISTORY_ITEM_NS.equals(e.child("query").ns))) {
                JsonObject q = parseJson(e.child("query").text.toString());
                JsonObject answer = CHAT_SEARCH_NS.equals(e.child("query").ns) ? chatSearch(user, q) : historyItems(user, q);
                send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\""
                        + esc(e.child("query").ns) + "\">" + esc(answer.toString()) + "</query></iq>");
            } else if (e.child("query") != null && READ_NS.equals(e.child("query").ns)) {
                JsonObject answer = readState(e.child("query").text.toString());
                send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(fullJid) + "\"><query xmlns=\""
                        + READ_NS + "\">" + esc(answer.toString()) + "</query></iq>");
            } else if (e.child("ping") != null) {
                send("<iq type=\"result\" id=\"" + esc(id) + "\" from=\"" + domain + "\"/>");
            } else if ("get".equals(type) || "set".equals(type)) {
                El err = new El();
                err.name = "iq";
                err.attrs.put("type", "error");
                err.attrs.put("id", id);
                err.attrs.put("from", e.attr("to").isEmpty() ? domain : e.attr("to"));
                err.attrs.put("to", fullJid == null ? "" : fullJid);
                err.children.addAll(e.children);
                El error = new El();
                error.name = "error";
                error.attrs.put("type", "cancel");
                El cond = new El();
                cond.name = "service-unavailable";
                cond.ns = "urn:ietf:params:xml:ns:xmpp-stanzas";
                error.children.add(cond);
                err.children.add(error);
                send(err.xml("jabber:client"));
            }
        }

        void message(El e) {
            String to = e.attr("to");
            String bare = to.contains("/") ? to.substring(0, to.indexOf('/')) : to;
            String local = bare.contains("@") ? bare.substring(0, bare.indexOf('@')) : bare;
            String host = bare.contains("@") ? bare.substring(bare.indexOf('@') + 1) : "";
            if (host.startsWith("group")) {
                JsonObject g = store.find("groups", "id", local);
                if (g == null || !member(g, user.id())) {
                    bounce(e, "item-not-found");
                    return;
                }
                e.attrs.put("from", authName + "@group." + domain + "/" + local);
                keep(e, local, true);
                for (JsonElement m : g.getAsJsonArray("members")) {
                    if (!m.getAsString().equals(user.id())) {
                        deliver(m.getAsString(), e.xml("jabber:client"));
                    }
                }
                confirm(e);
                return;
            }
            Store.User target = store.userById(local.contains("|") ? local.substring(0, local.indexOf('|')) : local);
            if (target == null) {
                bounce(e, "item-not-found");
                return;
            }
            e.attrs.put("from", fullJid);
            keep(e, target.id(), false);
            deliver(target.id(), e.xml("jabber:client"));
            confirm(e);
        }

        /** a chat message the server took is confirmed to its sender: a headline with its id and the server time */
        void confirm(El e) {
            if (!"chat".equals(e.attr("type")) && !"groupchat".equals(e.attr("type"))) {
                return;
            }
            java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            send("<message type=\"headline\" id=\"" + esc(e.attr("id")) + "\" from=\"" + domain + "\" to=\""
                    + esc(fullJid) + "\"><time xmlns=\"urn:xmpp:time\"><stamp>" + utc.format(new java.util.Date())
                    + "</stamp></time></message>");
        }

        /** a chat message the server took is kept for the history and search IQs */
        void keep(El e, String to, boolean group) {
            El body = e.child("body");
            if (body == null || (!"chat".equals(e.attr("type")) && !"groupchat".equals(e.attr("type")))) {
                return;
            }
            JsonObject m = new JsonObject();
            m.addProperty("msgId", e.attr("id"));
            m.addProperty("fromUserId", authName);
            m.addProperty("from", user.id());
            m.addProperty("to", to);
            m.addProperty("group", group);
            m.addProperty("body", body.text.toString());
            m.addProperty("sendTime", System.currentTimeMillis());
            synchronized (store) {
                store.list("messages").add(m);
            }
        }

        void bounce(El e, String condition) {
            send("<message type=\"error\" id=\"" + esc(e.attr("id")) + "\" from=\"" + esc(e.attr("to"))
                    + "\"><error type=\"cancel\"><" + condition
                    + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></message>");
        }

        void presence(El e) {
            e.attrs.put("from", fullJid);
            String xml = e.xml("jabber:client");
            for (Session s : sessions) {
                if (s != this && s.user != null && s.fullJid != null && s.user.id().equals(user.id())) {
                    s.send(xml);
                }
            }
        }
    }

    /** the message search IQ: {targetType, targetId, keyword, msgType, pageSize, pageNumber} */
    static final String SEARCH_NS = "http://zalmevel.com.cn/history/search";

    /**
     * The kept messages of the user's conversation with targetId (a user, or a group the user is in) whose body
     * contains the keyword, in any case (and is of msgType, when given), newest first, one page: {"list":[{body, fromUserId, targetId, sendTime, msgId}]}.
     */
    JsonObject search(Store.User me, JsonObject q) {
        String targetId = str(q, "targetId");
        boolean group = "groupchat".equals(str(q, "targetType"));
        String target = group ? targetId : userIdOf(targetId);
        String keyword = str(q, "keyword");
        String msgType = str(q, "msgType");
        int size = q.has("pageSize") ? q.get("pageSize").getAsInt() : 20;
        int page = q.has("pageNumber") ? Math.max(1, q.get("pageNumber").getAsInt()) : 1;
        JsonArray found = new JsonArray();
        synchronized (store) {
            JsonObject g = group ? store.find("groups", "id", target) : null;
            if (!group || (g != null && member(g, me.id()))) {
                JsonArray all = store.list("messages");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject m = all.get(i).getAsJsonObject();
                    boolean mine = group ? m.get("group").getAsBoolean() && str(m, "to").equals(target)
                            : !m.get("group").getAsBoolean()
                            && (str(m, "from").equals(me.id()) && str(m, "to").equals(target)
                            || str(m, "from").equals(target) && str(m, "to").equals(me.id()));
                    JsonObject body = parseJson(str(m, "body"));
                    // msgType (the history by type: e.g. the links shared in a chat) keeps only that kind of message
                    if (mine && str(body, "content").toLowerCase(java.util.Locale.ROOT).contains(keyword.toLowerCase(java.util.Locale.ROOT))
                            && (msgType.isEmpty() || msgType.equals(str(body, "objectName")))) {
                        found.add(m);
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            JsonObject m = found.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("body", str(m, "body"));
            o.addProperty("fromUserId", str(m, "fromUserId"));
            o.addProperty("targetId", targetId);
            o.add("sendTime", m.get("sendTime"));
            o.addProperty("msgId", str(m, "msgId"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** the search over all the user's chats: {userId, keyword, pageSize, pageNumber} */
    static final String CHAT_SEARCH_NS = "http://zalmevel.com.cn/chat/search";

    /** whether the kept message is of one of the user's chats */
    private static boolean seenBy(JsonObject m, String uid, JsonObject group) {
        return m.get("group").getAsBoolean() ? group != null && member(group, uid) : str(m, "from").equals(uid) || str(m, "to").equals(uid);
    }

    /**
     * The user's chats holding messages whose text contains the keyword (in any case), one page of them:
     * {"chatMessage":{key:{msgCount, targetId ("<user>-<other>" for a private chat), targetType ("1" private, "2" group),
     * groupName, groupIconUrl}}}.
     */
    JsonObject chatSearch(Store.User me, JsonObject q) {
        String keyword = str(q, "keyword").toLowerCase(java.util.Locale.ROOT);
        int size = q.has("pageSize") ? q.get("pageSize").getAsInt() : 20;
        int page = q.has("pageNumber") ? Math.max(1, q.get("pageNumber").getAsInt()) : 1;
        java.util.Map<String, JsonObject> chats = new java.util.LinkedHashMap<>();
        synchronized (store) {
            JsonArray all = store.list("messages");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject m = all.get(i).getAsJsonObject();
                boolean group = m.get("group").getAsBoolean();
                JsonObject g = group ? store.find("groups", "id", str(m, "to")) : null;
                if (keyword.isEmpty() || !seenBy(m, me.id(), g)
                        || !str(parseJson(str(m, "body")), "content").toLowerCase(java.util.Locale.ROOT).contains(keyword)) {
                    continue;
                }
                String target = group ? str(m, "to") : me.id() + "-" + (str(m, "from").equals(me.id()) ? str(m, "to") : str(m, "from"));
                JsonObject chat = chats.get(target);
                if (chat == null) {
                    chat = new JsonObject();
                    chat.addProperty("targetId", target);
                    chat.addProperty("targetType", group ? "2" : "1");
                    chat.addProperty("groupName", g == null ? "" : str(g, "name"));
                    chat.addProperty("groupIconUrl", g == null ? "" : str(g, "icon"));
                    chat.addProperty("msgCount", 0);
                    chats.put(target, chat);
                }
                chat.addProperty("msgCount", chat.get("msgCount").getAsInt() + 1);
            }
        }
        JsonObject found = new JsonObject();
        int n = 0;
        for (JsonObject chat : chats.values()) {
            if (n >= (page - 1) * size && n < page * size) {
                found.add(chat.get("targetId").getAsString(), chat);
            }
            n++;
        }
        JsonObject o = new JsonObject();
        o.add("chatMessage", found);
        return o;
    }

    /** the quoted messages of replies: {"msgIds":"id,id"} */
    static final String HISTORY_ITEM_NS = "http://zalmevel.com.cn/historyitem";

    /** the kept messages of the ids that are of the user's chats: {"history":[{opBody, fromUserId, targetId, sendTime, msgId}]} */
    JsonObject historyItems(Store.User me, JsonObject q) {
        java.util.List<String> ids = java.util.Arrays.asList(str(q, "msgIds").split(","));
        JsonArray history = new JsonArray();
        synchronized (store) {
            for (JsonElement el : store.list("messages")) {
                JsonObject m = el.getAsJsonObject();
                boolean group = m.get("group").getAsBoolean();
                if (ids.contains(str(m, "msgId")) && seenBy(m, me.id(), group ? store.find("groups", "id", str(m, "to")) : null)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("opBody", str(m, "body"));
                    o.addProperty("fromUserId", str(m, "from"));
                    o.addProperty("targetId", group || str(m, "from").equals(me.id()) ? str(m, "to") : str(m, "from"));
                    o.add("sendTime", m.get("sendTime"));
                    o.addProperty("msgId", str(m, "msgId"));
                    history.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("history", history);
        return o;
    }

    /** the read-state IQ: a JSON array of message ids (the "msg_id" of the message's extra) */
    static final String READ_NS = "http://zalmevel.com.cn/getMsgRead";

    /**
     * Per asked message id, {"read":[user ids], "unread":[user ids]}: its receivers (the group's other members, or
     * the chat partner) split by whether they sent a "read" conversation operation (FW:Conop) naming the message.
     */
    JsonObject readState(String query) {
        JsonObject answer = new JsonObject();
        JsonArray ids;
        try {
            ids = com.google.gson.JsonParser.parseString(query.trim()).getAsJsonArray();
        } catch (RuntimeException bad) {
            return answer;
        }
        synchronized (store) {
            JsonArray all = store.list("messages");
            for (JsonElement id : ids) {
                JsonObject sent = null;
                java.util.Set<String> readers = new java.util.LinkedHashSet<>();
                for (JsonElement el : all) {
                    JsonObject m = el.getAsJsonObject();
                    JsonObject body = parseJson(str(m, "body"));
                    JsonObject extra = parseJson(str(body, "extra"));
                    if ("FW:Conop".equals(str(body, "objectName")) && "read".equals(str(extra, "optype"))) {
                        if (id.getAsString().equals(str(parseJson(str(extra, "opvalue")), "msg_id"))) readers.add(str(m, "from"));
                    } else if (sent == null && id.getAsString().equals(str(extra, "msg_id"))) {
                        sent = m;
                    }
                }
                if (sent == null) continue;
                List<String> receivers = new ArrayList<>();
                JsonObject g = sent.get("group").getAsBoolean() ? store.find("groups", "id", str(sent, "to")) : null;
                if (g != null) {
                    for (JsonElement u : g.getAsJsonArray("members")) receivers.add(u.getAsString());
                } else {
                    receivers.add(str(sent, "to"));
                }
                receivers.remove(str(sent, "from"));
                JsonArray read = new JsonArray();
                JsonArray unread = new JsonArray();
                for (String u : receivers) (readers.contains(u) ? read : unread).add(u);
                JsonObject o = new JsonObject();
                o.add("read", read);
                o.add("unread", unread);
                answer.add(id.getAsString(), o);
            }
        }
        return answer;
    }

    /** the namespaces of the app's group IQs (a JSON "method" in the query's text) */
    static final List<String> GROUP_NS = java.util.Arrays.asList("http://zalmevel.com.cn/group", "http://vendor.example/group");

    private final Store store;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    /** whether the user has an XMPP session now */
    boolean isOnline(String userId) {
        for (Session s : sessions) {
            if (s.user != null && s.user.id().equals(userId)) {
                return true;
            }
        }
        return false;
    }
    private ServerSocket serverSocket;
    private String domain = "127.0.0.1";

    public XmppServer(Store store) {
        this.store = store;
    }

    static boolean member(JsonObject g, String uid) {
        for (JsonElement e : g.getAsJsonArray("members")) {
            if (e.getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** hands the stanza to every bound resource of the user */
    void deliver(String uid, String xml) {
        for (Session s : sessions) {
            if (s.user != null && s.fullJid != null && s.user.id().equals(uid)) {
                s.send(xml);
            }
        }
    }

    /** starts on 127.0.0.1 at the port (the app's client uses 5222) and returns the bound port */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    Session session = new Session(s);
                    sessions.add(session);
                    Thread t = new Thread(session, "xmpp-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "xmpp-accept");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
            // closed already
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    static JsonObject parseJson(String text) {
        try {
            return com.google.gson.JsonParser.parseString(text.trim()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** "userid|device" -> "userid" */
    private static String userIdOf(String member) {
        return member.contains("|") ? member.substring(0, member.indexOf('|')) : member;
    }

    /** the user's chat id as the asker names users: "<id>|<the asker's device part>" (the plain id for an asker without one) */
    private static String chatId(String uid, String asker) {
        return asker.contains("|") ? uid + asker.substring(asker.indexOf('|')) : uid;
    }

    private static JsonArray chatIds(JsonArray uids, String asker) {
        JsonArray a = new JsonArray();
        for (JsonElement e : uids) {
            a.add(chatId(e.getAsString(), asker));
        }
        return a;
    }

    /** the group as the asker (his chat id) reads it: its owner, members and managers named by chat id */
    private JsonObject groupJson(JsonObject g, String asker) {
        JsonObject o = new JsonObject();
        o.addProperty("groupId", str(g, "id"));
        o.addProperty("groupName", str(g, "name"));
        o.addProperty("groupIconUrl", str(g, "icon"));
        o.addProperty("createUser", chatId(str(g, "owner"), asker));
        o.addProperty("groupAdmin", chatId(str(g, "owner"), asker));
        o.add("members", chatIds(g.getAsJsonArray("members"), asker));
        o.addProperty("memberCount", g.getAsJsonArray("members").size());
        o.addProperty("groupMemberSize", g.getAsJsonArray("members").size());
        if (g.has("managers")) {
            o.add("groupManagers", chatIds(g.getAsJsonArray("managers"), asker));
        }
        for (String flag : new String[]{"seeHistoryMsg", "isDisableWords", "isDisableMsgRead", "maxGroupMember"}) {
            if (g.has(flag)) {
                o.add(flag, g.get(flag));
            }
        }
        return o;
    }

    /**
     * A change of the group told to its members (and to a removed one) as MessageService reads the notice: an
     * RC:DizNtf chat message from "<operator>@group.<domain>/<group id>" with its type (1 members added, 2 a member
     * removed, 3 renamed, 4 a member left), the operator (his chat id) and the extension (the ids, or the new name).
     */
    void tellMembers(JsonObject g, String operator, int type, String extension, String removed) {
        JsonObject body = new JsonObject();
        body.addProperty("objectName", "RC:DizNtf");
        body.addProperty("type", type);
        body.addProperty("operator", operator);
        body.addProperty("extension", extension);
        List<String> to = new ArrayList<>();
        for (JsonElement m : g.getAsJsonArray("members")) to.add(m.getAsString());
        if (removed != null) to.add(removed);
        for (String uid : to) {
            deliver(uid, "<message type=\"chat\" id=\"" + UUID.randomUUID() + "\" from=\"" + esc(operator) + "@group." + domain + "/"
                    + esc(str(g, "id")) + "\"><body>" + esc(body.toString()) + "</body></message>");
        }
    }

    /**
     * The group IQs, on the store's groups: createGroup, addGroupUsers, deleteGroupUsers,
     * exitGroup, deleteGroup, changeGroupName, setGroupIcon, changeGroupAdmin, setManager,
     * cancelManagers, the group flags, getAllGroups; without a method: the group and its members.
     * Null when the user may not do it. Adding, removing and leaving members and renaming are told
     * to the members (tellMembers, operator: the user's chat id).
     */
    JsonObject group(Store.User me, String operator, JsonObject q) {
        String method = str(q, "method");
        synchronized (store) {
            if ("createGroup".equals(method)) {
                JsonObject g = new JsonObject();
                g.addProperty("id", store.nextId());
                g.addProperty("name", str(q, "groupName"));
                g.addProperty("icon", str(q, "groupIconUrl"));
                g.addProperty("owner", me.id());
                JsonArray members = new JsonArray();
                members.add(me.id());
                if (q.has("members")) {
                    for (JsonElement m : q.getAsJsonArray("members")) {
                        String id = userIdOf(m.getAsString());
                        if (store.userById(id) != null && !contains(members, id)) {
                            members.add(id);
                        }
                    }
                }
                g.add("members", members);
                for (String flag : new String[]{"seeHistoryMsg", "isDisableWords", "isDisableMsgRead", "maxGroupMember"}) {
                    if (q.has(flag)) {
                        g.add(flag, q.get(flag));
                    }
                }
                store.list("groups").add(g);
                return groupJson(g, operator);
            }
            if ("getAllGroups".equals(method)) {
                JsonArray all = new JsonArray();
                String name = str(q, "groupName");
                for (JsonElement e : store.list("groups")) {
                    JsonObject g = e.getAsJsonObject();
                    if (member(g, me.id()) && (name.isEmpty() || str(g, "name").contains(name))) {
                        all.add(groupJson(g, operator));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("allGroups", all);
                o.addProperty("total", all.size());
                return o;
            }
            JsonObject g = store.find("groups", "id", str(q, "groupId"));
            if (g == null || !member(g, me.id())) {
                return null;
            }
            boolean owner = str(g, "owner").equals(me.id());
            JsonArray members = g.getAsJsonArray("members");
            switch (method) {
                case "":
                    break;
                case "addGroupUsers":
                    List<String> added = new ArrayList<>();
                    for (JsonElement m : q.getAsJsonArray("members")) {
                        String id = userIdOf(m.getAsString());
                        if (store.userById(id) != null && !member(g, id)) {
                            members.add(id);
                            added.add(id);
                        }
                    }
                    if (!added.isEmpty()) {
                        tellMembers(g, operator, 1, String.join(",", added), null);
                    }
                    break;
                case "deleteGroupUsers":
                    if (!owner) {
                        return null;
                    }
                    for (JsonElement m : q.getAsJsonArray("members")) {
                        String id = userIdOf(m.getAsString());
                        if (member(g, id)) {
                            remove(members, id);
                            tellMembers(g, operator, 2, id, id);
                        }
                    }
                    break;
                case "exitGroup":
                    remove(members, me.id());
                    if (owner && members.size() > 0) {
                        g.addProperty("owner", members.get(0).getAsString());
                    }
                    tellMembers(g, operator, 4, me.id(), me.id());
                    break;
                case "deleteGroup":
                    if (!owner) {
                        return null;
                    }
                    store.list("groups").remove(g);
                    break;
                case "changeGroupName":
                    g.addProperty("name", str(q, "groupName"));
                    tellMembers(g, operator, 3, str(q, "groupName"), null);
                    break;
                case "setGroupIcon":
                    g.addProperty("icon", str(q, "groupIconUrl"));
                    break;
                case "changeGroupAdmin":
                    String admin = userIdOf(str(q, "admins"));
                    if (!owner || !member(g, admin)) {
                        return null;
                    }
                    g.addProperty("owner", admin);
                    break;
                case "setManager":
                case "cancelManagers":
                    if (!owner) {
                        return null;
                    }
                    JsonArray managers = g.has("managers") ? g.getAsJsonArray("managers") : new JsonArray();
                    // the app sends the ids as a JSON array, else as text joined by commas
                    JsonElement picked = q.get("groupManagers");
                    for (String id : picked != null && picked.isJsonArray()
                            ? picked.getAsJsonArray().toString().replaceAll("[\\[\\]\"]", "").split(",")
                            : str(q, "groupManagers").split(",")) {
                        String uid = userIdOf(id.trim());
                        remove(managers, uid);
                        if ("setManager".equals(method) && member(g, uid)) {
                            managers.add(uid);
                        }
                    }
                    g.add("managers", managers);
                    break;
                case "seeHistoryMsg":
                    // how many earlier messages new members see: its "value"
                    if (!owner) {
                        return null;
                    }
                    g.add("seeHistoryMsg", q.get("value"));
                    break;
                default:
                    // the group's settings: setDisableWords, setMaxGroupMember ...
                    if (!owner) {
                        return null;
                    }
                    for (String key : q.keySet()) {
                        if (!"method".equals(key) && !"groupId".equals(key)) {
                            g.add(key, q.get(key));
                        }
                    }
                    break;
            }
            return groupJson(g, operator);
        }
    }

    /**
     * The group notice IQ (members only), kept in the group's "notices": saveGroupNotice (data: JSON text with
     * groupId, content, sendId) answers the new id as "success"; getGroupNoticeList answers "groupNoticeList"
     * (noticeid, content, operate_date, sendid), newest first.
     */

    JsonObject notice(Store.User me, JsonObject q) {
        synchronized (store) {
            boolean save = "saveGroupNotice".equals(str(q, "method"));
            JsonObject data = save ? parseJson(str(q, "data")) : q;
            JsonObject g = store.find("groups", "id", str(data, "groupId"));
            if (g == null || !member(g, me.id())) {
                return null;
            }
            JsonArray notices = g.has("notices") ? g.getAsJsonArray("notices") : new JsonArray();
            g.add("notices", notices);
            JsonObject o = new JsonObject();
            if (save) {
                JsonObject n = new JsonObject();
                n.addProperty("noticeid", store.nextId());
                n.addProperty("content", str(data, "content"));
                n.addProperty("operate_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                n.addProperty("sendid", str(data, "sendId"));
                notices.add(n);
                o.addProperty("success", str(n, "noticeid"));
            } else {
                JsonArray list = new JsonArray();
                for (int i = notices.size() - 1; i >= 0; i--) {
                    list.add(notices.get(i));
                }
                o.add("groupNoticeList", list);
            }
            return o;
        }
    }

    /**
     * The push registration IQ: the device's push type and token for the user ("push_registrations",
     * one entry per user and device id); method "unregister" drops the user's entries.
     */
    JsonObject pushRegister(Store.User me, JsonObject q) {
        synchronized (store) {
            JsonArray all = store.list("push_registrations");
            boolean unregister = "unregister".equals(str(q, "method"));
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i).getAsJsonObject();
                if (str(r, "user").equals(me.id()) && (unregister || str(r, "deviceid").equals(str(q, "deviceid")))) {
                    all.remove(i);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("user", me.id());
            if (!unregister) {
                for (String k : new String[]{"type", "token", "deviceid", "packageName", "language"}) {
                    r.addProperty(k, str(q, k));
                }
                all.add(r);
            }
            return r;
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

    private static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(v)) {
                a.remove(i);
            }
        }
    }
}
