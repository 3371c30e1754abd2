/*
 * Back-end stand-in: the calendar module (module=4) of the legacy /client.do API, answered from the store's
 * "calendar_events" for the user of the access_token header (the app's sessionkey parameter is not checked).
 * - method=postjson, operation=create | edit (form fields detailid, title, notes, startdate, enddate, urgentlevel,
 *   touser, scheduletype, alarmway, alarmstart, alarmend): {result "1", detailid, data: the event};
 *   operation=over (finish) | del (delete, creator only), detailid in the query: {result "1"}, else result "0".
 * - method=getjson, func=getview, id: the event's fields (canEdit, canFinish for this user);
 *   func=getlist (the calendar sync's list: fromdate, enddate): {data: the user's events, each with appDetails}.
 * - method=getwfpages, module=4 (the generic module list): the user's open events, newest first, paged.
 * Other client.do calls fall through to the other domains' /client.do routes (null answer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;

class Calendar {

    static final String EVENTS = "calendar_events";

    private static final String[] FIELDS = {"title", "notes", "startdate", "enddate", "urgentlevel", "touser",
            "scheduletype", "alarmstart", "alarmend"};

    private final Store store;

    Calendar(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/client.do", this::clientDo);
    }

    private Reply clientDo(Call c) {
        if (!"4".equals(c.param("module"))) {
            return null;
        }
        if (c.user == null) {
            JsonObject o = new JsonObject();
            o.addProperty("result", "0");
            o.addProperty("error", "not logged in");
            o.addProperty("errorno", "001");
            return Reply.json(o);
        }
        String method = c.param("method", "");
        synchronized (store) {
            if ("postjson".equals(method)) {
                return Reply.json(post(c, c.param("operation", "")));
            }
            if ("getjson".equals(method) && "getview".equals(c.param("func"))) {
                JsonObject e = visible(c, c.param("id"));
                return Reply.json(e == null ? result("0") : view(c, e));
            }
            if ("getjson".equals(method) && "getlist".equals(c.param("func"))) {
                JsonArray data = new JsonArray();
                for (JsonObject e : mine(c)) {
                    if (inRange(e, c.param("fromdate", ""), c.param("enddate", ""))) {
                        JsonObject v = view(c, e);
                        v.add("appDetails", new JsonObject());
                        data.add(v);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("data", data);
                return Reply.json(o);
            }
            if ("getwfpages".equals(method)) {
                return Reply.json(page(c));
            }
        }
        return null;
    }

    private JsonObject post(Call c, String operation) {
        String me = c.user.id();
        if ("create".equals(operation)) {
            JsonObject e = new JsonObject();
            e.addProperty("id", store.nextId());
            fill(e, c);
            e.addProperty("createdate", now());
            e.addProperty("creatorid", me);
            e.addProperty("creator", c.user.name());
            e.addProperty("status", "0");
            store.list(EVENTS).add(e);
            return saved(c, e);
        }
        JsonObject e = visible(c, c.param("detailid"));
        if (e == null) {
            return result("0");
        }
        if ("edit".equals(operation) && me.equals(s(e, "creatorid"))) {
            fill(e, c);
            return saved(c, e);
        }
        if ("over".equals(operation) && "0".equals(s(e, "status"))) {
            e.addProperty("status", "1");
            return result("1");
        }
        if ("del".equals(operation) && me.equals(s(e, "creatorid"))) {
            for (Iterator<JsonElement> it = store.list(EVENTS).iterator(); it.hasNext(); ) {
                if (it.next() == e) {
                    it.remove();
                }
            }
            return result("1");
        }
        return result("0");
    }

    private static void fill(JsonObject e, Call c) {
        for (String f : FIELDS) {
            e.addProperty(f, c.param(f, ""));
        }
        e.addProperty("alarmtype", c.param("alarmway", "1"));
    }

    private JsonObject saved(Call c, JsonObject e) {
        JsonObject o = result("1");
        o.addProperty("detailid", s(e, "id"));
        o.add("data", view(c, e));
        return o;
    }

    /** the event as the app reads it, with what this user may do with it */
    private static JsonObject view(Call c, JsonObject e) {
        JsonObject v = e.deepCopy();
        boolean creator = c.user.id().equals(s(e, "creatorid"));
        v.addProperty("canEdit", creator ? "1" : "0");
        v.addProperty("canFinish", "0".equals(s(e, "status")) ? "1" : "0");
        return v;
    }

    /** the event with this id if the user created it or receives it */
    private JsonObject visible(Call c, String id) {
        for (JsonObject e : mine(c)) {
            if (s(e, "id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    private List<JsonObject> mine(Call c) {
        String me = c.user.id();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement el : store.list(EVENTS)) {
            JsonObject e = el.getAsJsonObject();
            if (me.equals(s(e, "creatorid")) || Arrays.asList(s(e, "touser").split(",")).contains(me)) {
                out.add(e);
            }
        }
        return out;
    }

    /** overlaps [from, to] ("yyyy-MM-dd HH:mm:ss" texts compare in time order; empty = open) */
    private static boolean inRange(JsonObject e, String from, String to) {
        return (from.isEmpty() || s(e, "enddate").compareTo(from) >= 0)
                && (to.isEmpty() || s(e, "startdate").compareTo(to) <= 0);
    }

    /** the generic module list page: the user's open events with the keyword in the title, newest first */
    private JsonObject page(Call c) {
        List<JsonObject> open = new ArrayList<>();
        String keyword = c.param("keyword", "");
        for (JsonObject e : mine(c)) {
            if ("0".equals(s(e, "status")) && s(e, "title").contains(keyword)) {
                open.add(0, e);
            }
        }
        int index = Math.max(1, parse(c.param("pageindex"), 1));
        int size = Math.max(1, parse(c.param("pagesize"), 15));
        int pages = Math.max(1, (open.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(open.size(), index * size); i++) {
            JsonObject e = open.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", s(e, "id"));
            item.addProperty("subject", s(e, "title"));
            item.addProperty("time", s(e, "startdate"));
            item.addProperty("isnew", "0");
            item.addProperty("description", s(e, "creator"));
            item.addProperty("image", "");
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(open.size()));
        o.addProperty("pageindex", String.valueOf(index));
        o.addProperty("pagesize", String.valueOf(size));
        o.addProperty("pagecount", String.valueOf(pages));
        o.addProperty("ishavepre", index > 1 ? "1" : "0");
        o.addProperty("ishavenext", index < pages ? "1" : "0");
        o.add("list", list);
        return o;
    }

    private static JsonObject result(String r) {
        JsonObject o = new JsonObject();
        o.addProperty("result", r);
        return o;
    }

    private static int parse(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
