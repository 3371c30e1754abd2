/*
 * Back-end stand-in: the work centre's workbench pages. /mobilemode/apps/shangqi/cdh/page6_gztym.jsp
 * (the banners, the function groups and their functions), /mobilemode/apps/shangqi/txq/shortcuts_custom.jsp
 * (the user's saved common functions), the discover page's tabs, adverts and news (txq/module_list.jsp,
 * txq/ads_list.jsp, cdh/page1_tjy_new.jsp), /mobilemode/apps/shangqi/shortcuts2.jsp (the default common
 * functions) and /mobilemode/apps/shangqi/txq/save_desktop.jsp (saves the user's common functions,
 * desktop_val = the comma-joined titles in their order); binding this device (/mobilemode/UserCodeController.jsp
 * getMsgCode, bind), the field check-ins (/api/hrm/fieldAttendanceSign/sign, dayQuery, monthQuery) and the
 * user's mobile (/api/hrm/oData/getOdataUserMobile), the Mine page's points (/mobilemode/apps/document/getIntegrationForStart.jsp).
 * The user is the one of the access_token header.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;

class WorkCentre {

    private static final String APPS = "/mobilemode/apps/shangqi/";

    private final Store store;

    WorkCentre(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on(APPS + "cdh/page6_gztym.jsp", c -> withUser(c, this::workbench));
        s.on(APPS + "txq/shortcuts_custom.jsp", c -> withUser(c, this::customShortcuts));
        s.on(APPS + "shortcuts2.jsp", c -> withUser(c, this::defaultShortcuts));
        s.on(APPS + "txq/save_desktop.jsp", c -> withUser(c, this::saveDesktop));
        s.on(APPS + "txq/module_list.jsp", c -> withUser(c, this::discoverModules));
        s.on(APPS + "txq/ads_list.jsp", c -> withUser(c, this::discoverAds));
        s.on(APPS + "cdh/page1_tjy_new.jsp", c -> withUser(c, this::discoverPage));
        s.on("/api/hrm/fieldAttendanceSign/sign", c -> withUser(c, this::fieldSign));
        s.on("/api/hrm/fieldAttendanceSign/dayQuery", c -> withUser(c, this::fieldDay));
        s.on("/api/hrm/fieldAttendanceSign/monthQuery", c -> withUser(c, this::fieldMonth));
        s.on("/mobilemode/UserCodeController.jsp", c -> withUser(c, this::userCode));
        s.on("/api/hrm/oData/getOdataUserMobile", c -> withUser(c, this::userMobile));
        s.on("/mobilemode/apps/document/getIntegrationForStart.jsp", c -> withUser(c, this::integration));
    }

    /** the Mine page's points: {"code":"00000","data":{"integration"}} */
    private Reply integration(Call c) {
        JsonObject d = new JsonObject();
        d.addProperty("integration", c.user.get("integration"));
        JsonObject o = new JsonObject();
        o.addProperty("code", "00000");
        o.add("data", d);
        return Reply.json(o);
    }

    static Reply withUser(Call c, BackendServer.Route route) throws Exception {
        if (c.user == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "401");
            o.addProperty("message", "未登录");
            return Reply.json(o);
        }
        return route.handle(c);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private Reply workbench(Call c) {
        JsonObject o = new JsonObject();
        synchronized (store) {
            o.add("uf_imageactivities", store.list("workbench_banners").deepCopy());
            o.add("uf_gzt", store.list("workbench_groups").deepCopy());
            o.add("uf_gzt_level2", store.list("workbench_functions").deepCopy());
        }
        return Reply.json(o);
    }

    private static JsonObject shortcut(JsonObject function) {
        JsonObject d = new JsonObject();
        d.addProperty("link", s(function, "url"));
        d.addProperty("icon", s(function, "sctp"));
        d.addProperty("title", s(function, "title"));
        return d;
    }

    /** {"data": "<JSON array text of {link, icon, title}>"}: the user's saved functions in their order */
    private Reply customShortcuts(Call c) {
        JsonArray list = new JsonArray();
        synchronized (store) {
            JsonObject desktop = store.find("desktops", "user_id", c.user.id());
            if (desktop != null) {
                for (JsonElement title : desktop.getAsJsonArray("titles")) {
                    JsonObject f = store.find("workbench_functions", "title", title.getAsString());
                    if (f != null) {
                        list.add(shortcut(f));
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("data", list.toString());
        return Reply.json(o);
    }

    /** the functions marked as default shortcuts, as a plain array */
    private Reply defaultShortcuts(Call c) {
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("workbench_functions")) {
                if ("1".equals(s(e.getAsJsonObject(), "shortcut"))) {
                    list.add(shortcut(e.getAsJsonObject()));
                }
            }
        }
        return Reply.json(list);
    }

    /** the discover page's tabs: {"data": "<JSON array text of {module_id, module_name, module_type, module_tag}>"} */
    private Reply discoverModules(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        synchronized (store) {
            o.addProperty("data", store.list("discover_modules").toString());
        }
        return Reply.json(o);
    }

    /** the adverts of the discover page, as discoverModules */
    private Reply discoverAds(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        synchronized (store) {
            o.addProperty("data", store.list("discover_ads").toString());
        }
        return Reply.json(o);
    }

    /** one discover tab (zxflbq = module id): its sections (uf_mkmc) and its news (uf_mkgx), newest order first */
    private Reply discoverPage(Call c) {
        String module = c.param("zxflbq", "");
        JsonArray news = new JsonArray();
        synchronized (store) {
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonElement e : store.list("news")) {
                if (s(e.getAsJsonObject(), "module_id").equals(module)) {
                    rows.add(e.getAsJsonObject());
                }
            }
            rows.sort((a, b) -> Integer.parseInt(s(b, "orderid")) - Integer.parseInt(s(a, "orderid")));
            for (JsonObject r : rows) {
                news.add(r.deepCopy());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.add("uf_mkmc", store.list("discover_sections").deepCopy());
        o.add("uf_mkgx", news);
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ field check-in

    private static JsonObject status(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        o.addProperty("msg", msg);
        return o;
    }

    /** address, latitude, longitude, macAddress: a field check-in of the user at the server's time */
    private Reply fieldSign(Call c) {
        String address = c.param("address", "");
        if (address.isEmpty()) {
            return Reply.json(status(false, "no address"));
        }
        java.util.Date now = new java.util.Date();
        JsonObject r = new JsonObject();
        r.addProperty("user_id", c.user.id());
        r.addProperty("address", address);
        r.addProperty("latitude", c.param("latitude", ""));
        r.addProperty("longitude", c.param("longitude", ""));
        r.addProperty("macAddress", c.param("macAddress", ""));
        r.addProperty("signDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(now));
        r.addProperty("signTime", new java.text.SimpleDateFormat("HH:mm:ss").format(now));
        synchronized (store) {
            store.list("field_checkins").add(r);
        }
        return Reply.json(status(true, "签到成功"));
    }

    /** date (yyyy-MM-dd, default today): the user's field check-ins of that day, {address, signDate, signTime} */
    private Reply fieldDay(Call c) {
        String date = c.param("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("field_checkins")) {
                JsonObject r = e.getAsJsonObject();
                if (s(r, "user_id").equals(c.user.id()) && s(r, "signDate").equals(date)) {
                    JsonObject d = new JsonObject();
                    d.addProperty("address", s(r, "address"));
                    d.addProperty("signDate", s(r, "signDate"));
                    d.addProperty("signTime", s(r, "signTime"));
                    data.add(d);
                }
            }
        }
        JsonObject o = status(true, "");
        o.add("data", data);
        return Reply.json(o);
    }

    /** date (any day of the month, yyyy-MM-dd): {"data": {day: number of the user's field check-ins}} */
    private Reply fieldMonth(Call c) {
        String date = c.param("date", "");
        if (date.length() < 7) {
            return Reply.json(status(false, "no date"));
        }
        String month = date.substring(0, 7);
        JsonObject days = new JsonObject();
        synchronized (store) {
            for (JsonElement e : store.list("field_checkins")) {
                JsonObject r = e.getAsJsonObject();
                String day = s(r, "signDate");
                if (s(r, "user_id").equals(c.user.id()) && day.startsWith(month)) {
                    days.addProperty(day, days.has(day) ? days.get(day).getAsInt() + 1 : 1);
                }
            }
        }
        JsonObject o = status(true, "");
        o.add("data", days);
        return Reply.json(o);
    }

    /**
     * Binding this device to the user: action=getMsgCode makes a 6-digit code for the user (kept in the
     * store's "device_codes": the text message itself is not sent here); action=bind with clientUdId and
     * that code records the device in "device_bindings". code "00000" on success.
     */
    private Reply userCode(Call c) {
        JsonObject o = new JsonObject();
        String action = c.param("action", "");
        synchronized (store) {
            JsonObject pending = store.find("device_codes", "user_id", c.user.id());
            if ("getMsgCode".equals(action)) {
                boolean made = pending == null;
                if (made) {
                    pending = new JsonObject();
                    pending.addProperty("user_id", c.user.id());
                }
                pending.addProperty("code", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
                pending.addProperty("mobile", c.user.get("mobile"));
                if (made) {
                    store.list("device_codes").add(pending); // listed once whole: readers of the store don't lock it
                }
                o.addProperty("code", "00000");
            } else if ("bind".equals(action) && pending != null && s(pending, "code").equals(c.param("code", ""))
                    && !c.param("clientUdId", "").isEmpty()) {
                store.list("device_codes").remove(pending);
                JsonObject binding = store.find("device_bindings", "user_id", c.user.id());
                if (binding == null) {
                    binding = new JsonObject();
                    binding.addProperty("user_id", c.user.id());
                    store.list("device_bindings").add(binding);
                }
                binding.addProperty("clientUdId", c.param("clientUdId"));
                o.addProperty("code", "00000");
            } else {
                o.addProperty("code", "10001");
                o.addProperty("msg", "bind".equals(action) ? "验证码错误" : "未知操作");
            }
        }
        return Reply.json(o);
    }

    /** the user's mobile number: {"code":"00000","data":mobile} */
    private Reply userMobile(Call c) {
        JsonObject o = new JsonObject();
        String mobile = c.user.get("mobile");
        o.addProperty("code", mobile == null || mobile.isEmpty() ? "10002" : "00000");
        o.addProperty("data", mobile == null ? "" : mobile);
        return Reply.json(o);
    }

    /** desktop_val: comma-joined titles of known functions; code 0 when saved */
    private Reply saveDesktop(Call c) {
        JsonObject o = new JsonObject();
        String value = c.param("desktop_val", "");
        JsonArray titles = new JsonArray();
        synchronized (store) {
            for (String title : value.split(",")) {
                if (title.isEmpty() || "null".equals(title)) {
                    continue;
                }
                if (store.find("workbench_functions", "title", title) == null) {
                    o.addProperty("code", "1");
                    o.addProperty("message", "功能不存在：" + title);
                    return Reply.json(o);
                }
                titles.add(title);
            }
            JsonObject desktop = store.find("desktops", "user_id", c.user.id());
            if (desktop == null) {
                desktop = new JsonObject();
                desktop.addProperty("user_id", c.user.id());
                store.list("desktops").add(desktop);
            }
            desktop.add("titles", titles);
        }
        o.addProperty("code", "0");
        return Reply.json(o);
    }
}
