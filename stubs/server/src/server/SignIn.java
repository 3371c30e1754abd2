/*
 * Back-end stand-in: the sign-in records (module=17) of the legacy /client.do API, answered from the store's
 * "signs" for the user of the access_token header (the app's sessionkey parameter is not checked).
 * - method=postjson, operation=getList, form fields operaterId (whose records; empty = the user's own),
 *   beginQueryDate/endQueryDate ("yyyy-MM-dd HH:mm:ss", empty = open), signType ("1" attendance signs,
 *   "2" mobile signs, empty = all), pageindex/pagesize (page 1.., size default 10; "0"/"0" = all, the map's
 *   call): {pageindex, pagesize, ishavenext, list: [{operateDate, operateTime, latitude, longitude, address,
 *   remark, operateType: {type}, attachmentIds}]}, oldest first.
 * - /downloadpic.do?fileid=ID[&thumbnail=1]: the picture of an attachment a sign lists (a plain one-colour
 *   PNG, smaller as a thumbnail), else 404.
 * Other client.do calls fall through to the other domains' /client.do routes (null answer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;

class SignIn {

    private final Store store;

    SignIn(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/client.do", this::clientDo);
        s.on("/downloadpic.do", this::picture);
    }

    private Reply clientDo(Call c) {
        if (!"17".equals(c.param("module")) || !"getList".equals(c.param("operation"))) {
            return null;
        }
        JsonObject o = new JsonObject();
        if (c.user == null) {
            o.addProperty("result", "0");
            o.addProperty("error", "not logged in");
            return Reply.json(o);
        }
        String who = c.param("operaterId", c.user.id());
        String begin = c.param("beginQueryDate", "");
        String end = c.param("endQueryDate", "");
        String signType = c.param("signType", "");
        List<JsonObject> hits = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("signs")) {
                JsonObject r = e.getAsJsonObject();
                String at = s(r, "operateDate") + " " + s(r, "operateTime");
                boolean mobile = "mobile_sign".equals(s(r, "type"));
                if (who.equals(s(r, "user_id")) && (begin.isEmpty() || at.compareTo(begin) >= 0)
                        && (end.isEmpty() || at.compareTo(end) <= 0)
                        && (signType.isEmpty() || "1".equals(signType) != mobile)) {
                    hits.add(r);
                }
            }
        }
        hits.sort((a, b) -> (s(a, "operateDate") + s(a, "operateTime")).compareTo(s(b, "operateDate") + s(b, "operateTime")));
        int page = Math.max(1, toInt(c.param("pageindex", ""), 1));
        int size = toInt(c.param("pagesize", ""), 10);
        if (size <= 0) {
            page = 1;
            size = Math.max(1, hits.size());
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            JsonObject r = hits.get(i);
            JsonObject row = new JsonObject();
            for (String k : new String[]{"operateDate", "operateTime", "latitude", "longitude", "address", "remark", "attachmentIds"}) {
                row.addProperty(k, s(r, k));
            }
            JsonObject type = new JsonObject();
            type.addProperty("type", s(r, "type"));
            row.add("operateType", type);
            list.add(row);
        }
        o.addProperty("pageindex", String.valueOf(page));
        o.addProperty("pagesize", String.valueOf(size));
        o.addProperty("ishavenext", page * size < hits.size() ? "1" : "0");
        o.add("list", list);
        return Reply.json(o);
    }

    private Reply picture(Call c) throws Exception {
        String id = c.param("fileid", "");
        synchronized (store) {
            for (JsonElement e : store.list("signs")) {
                if (!id.isEmpty() && Arrays.asList(s(e.getAsJsonObject(), "attachmentIds").split(",")).contains(id)) {
                    int side = "1".equals(c.param("thumbnail")) ? 60 : 240;
                    return Reply.bytes(Passport.png(side, side, 0x4080C0), "image/png");
                }
            }
        }
        return Reply.notFound();
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
