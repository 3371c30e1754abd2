/*
 * Back-end stand-in: the start flow of the app. getsetting (settings, login_info, privacy,
 * language list), securitysetting/get (the RSA public key the login encrypts with), login (checks
 * the password, issues the access_token), /api/passport/getinit, logout, the theme (nav list) and
 * language paths, client/updateCheck.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;
import static server.BackendServer.error;
import static server.BackendServer.ok;

class Passport {

    private final Store store;

    Passport(Store store) {
        this.store = store;
        themeIcons();
    }

    /** the theme's icons (the media paths in its nav list: an entry's icon_more, its buttons' icon_default) are
     *  kept as plain one-colour pictures under their media ids, which the media path serves */
    private void themeIcons() {
        JsonArray navlist = store.object("theme").getAsJsonArray("navlist");
        try {
            for (JsonElement e : navlist == null ? new JsonArray() : navlist) {
                JsonObject nav = e.getAsJsonObject();
                icon(nav, "icon_more");
                if (nav.has("nav_btn_list")) {
                    for (JsonElement b : nav.getAsJsonArray("nav_btn_list")) {
                        icon(b.getAsJsonObject(), "icon_default");
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void icon(JsonObject o, String key) throws java.io.IOException {
        String path = o.has(key) ? o.get(key).getAsString() : "";
        int at = path.indexOf("media_id=");
        if (at >= 0) {
            String id = path.substring(at + "media_id=".length());
            store.putMedia(id, id + ".png", "image/png", png(48, 48, 0xD8E8F8));
        }
    }

    void register(BackendServer s) {
        s.on("/emp/passport/getsetting", this::getsetting);
        s.on("/emp/passport/securitysetting/get", this::securitysetting);
        s.on("/emp/passport/login", this::login);
        s.on("/emp/passport/tokenlogin", this::tokenlogin);
        s.on("/emp/passport/captcha", this::captcha);
        s.on("/emp/captcha", this::captcha);
        s.on("/emp/api/passport/getinit", this::getinit);
        s.on("/emp/api/passport/logout", this::logout);
        s.on("/emp/api/theme/client/get", this::theme);
        s.on("/emp/api/theme/client/select", this::themeSelect);
        s.on("/emp/api/lang/client/detail", this::langDetail);
        s.on("/emp/lang/client/detail", this::langDetail);
        s.on("/emp/api/lang/client/select", c -> {
            c.user.data.addProperty("lang_tag", c.param("lang_tag", "")); // the user's chosen language
            return Reply.json(ok());
        });
        s.on("/client/updateCheck", this::updateCheck);
        s.on("/emp/client/updateCheck", this::updateCheck);
    }

    private Reply getsetting(Call c) {
        JsonObject o = ok();
        JsonObject settings = store.object("settings");
        for (String key : settings.keySet()) {
            o.add(key, settings.get(key).deepCopy());
        }
        JsonObject config = o.has("config_info") ? o.getAsJsonObject("config_info") : new JsonObject();
        config.addProperty("cid", store.object("company").get("cid").getAsString());
        o.add("config_info", config);
        JsonObject loginInfo = o.has("login_info") ? o.getAsJsonObject("login_info") : new JsonObject();
        loginInfo.addProperty("login_public_key", store.publicKey());
        o.add("login_info", loginInfo);
        return Reply.json(o);
    }

    private Reply securitysetting(Call c) {
        JsonObject o = ok();
        o.addProperty("publicKey", store.publicKey());
        o.addProperty("loginUUID", c.param("loginUUID", ""));
        return Reply.json(o);
    }

    private Reply login(Call c) {
        String loginId = store.loginField(c.param("loginid"));
        String password = store.loginField(c.param("password"));
        Store.User u = store.checkPassword(loginId, password);
        if (u == null) {
            return Reply.json(error("10001", "用户名或密码错误"));
        }
        JsonObject o = ok();
        o.addProperty("access_token", store.issueToken(u));
        o.addProperty("operationLogId", store.nextId());
        userInfo(u, o);
        o.addProperty("face_login", "0");
        o.addProperty("face_hasset", "1");
        o.addProperty("face_biopsy", "0");
        o.addProperty("throughsetting", "");
        return Reply.json(o);
    }

    /** a login with a third party's token: no third party is known here, so it is refused */
    private Reply tokenlogin(Call c) {
        return Reply.json(error("10002", "第三方登录凭证无效"));
    }

    /** the fields of a user as login and getinit give them */
    static void userInfo(Store.User u, JsonObject o) {
        o.addProperty("base_user_id", u.id());
        o.addProperty("base_user_name", u.name());
        o.addProperty("base_nick_name", u.get("nick_name"));
        o.addProperty("gender", u.get("gender"));
        o.addProperty("mobile", u.get("mobile"));
        o.addProperty("email", u.get("email"));
        o.addProperty("birthday", u.get("birthday"));
        o.add("avatar", WorkPaths.avatar(u));
        o.addProperty("work_cond_icon", u.get("work_cond_icon"));
        o.addProperty("work_cond_txt", u.get("work_cond_txt"));
        o.addProperty("work_status_edit", "1");
    }

    private Reply getinit(Call c) {
        Store.User u = c.user;
        JsonObject o = ok();
        JsonArray sys = new JsonArray();
        JsonObject sysInfo = new JsonObject();
        sysInfo.addProperty("sysid", "1");
        sysInfo.addProperty("sysurl", "");
        sys.add(sysInfo);
        o.add("sys_info", sys);
        if ("1".equals(c.param("ishrm"))) {
            JsonObject hrm = new JsonObject();
            hrm.add("hrm_setting", store.object("hrm_setting").deepCopy());
            o.add("hrm_info", hrm);
        }
        JsonObject sync = new JsonObject();
        sync.addProperty("enable_sync", "1");
        sync.addProperty("sync_url", "http://" + c.headers.get("host") + "/emp/api/hrm/sync");
        o.add("sync_info", sync);
        JsonObject mine = new JsonObject();
        JsonObject settings = store.object("settings");
        mine.addProperty("enable_update_password", settings.get("enable_update_password").getAsString());
        mine.addProperty("enable_update_baseinfo", settings.get("enable_update_baseinfo").getAsString());
        mine.addProperty("enable_multi_account", "0");
        mine.addProperty("version", "1");
        mine.add("itemlist", new JsonArray());
        o.add("mine_info", mine);
        if ("1".equals(c.param("isuser"))) {
            JsonObject user = new JsonObject();
            userInfo(u, user);
            o.add("user_info", user);
        }
        if ("1".equals(c.param("isconfig"))) {
            JsonObject config = settings.getAsJsonObject("config_info").deepCopy();
            config.addProperty("cid", store.object("company").get("cid").getAsString());
            o.add("config_info", config);
            JsonObject client = new JsonObject();
            client.addProperty("update_check_android", settings.get("update_check_android").getAsString());
            o.add("client_info", client);
        }
        if ("1".equals(c.param("ismsg"))) {
            JsonObject msg = store.object("msg_info").deepCopy();
            msg.addProperty("errcode", "0");
            o.add("msg_info", msg);
            JsonObject top = ok();
            top.addProperty("version", "1");
            JsonArray tenants = new JsonArray();
            String main = WorkPaths.mainTenant(store, u);
            for (String[] t : WorkPaths.tenantsOf(store, u)) {
                // the user's tenants, the main one first
                JsonObject tenant = new JsonObject();
                tenant.addProperty("tenant_id", t[0]);
                tenant.add("toplist", new JsonArray());
                if (t[0].equals(main)) {
                    JsonArray first = new JsonArray();
                    first.add(tenant);
                    first.addAll(tenants);
                    tenants = first;
                } else {
                    tenants.add(tenant);
                }
            }
            top.add("tenantlist", tenants);
            o.add("top_info", top);
            JsonObject undisturb = ok();
            undisturb.addProperty("version", "1");
            undisturb.add("undisturblist", new JsonArray());
            o.add("undisturb_info", undisturb);
        }
        if ("1".equals(c.param("iswatermark"))) {
            o.add("watermark_setting", store.object("watermark_setting").deepCopy());
        }
        // the search settings (global search, its sections and micro searches)
        o.add("search_info", store.object("search_info").deepCopy());
        if (store.data.has("task_info")) {
            // the background tasks the client runs (EService): tasklist, main_task_cycle
            o.add("task_info", store.object("task_info").deepCopy());
        }
        return Reply.json(o);
    }

    private Reply logout(Call c) {
        store.revokeToken(BackendServer.firstNonEmpty(c.header("access_token"), c.header("emaccesstk")));
        return Reply.json(ok());
    }

    /** the tenants' themes and the selected theme with its nav list */
    private Reply theme(Call c) {
        JsonObject t = store.object("theme");
        JsonObject o = ok();
        o.addProperty("version", t.get("version").getAsString());
        JsonObject selected = selectedTheme(c.user, t);
        JsonArray themes = new JsonArray();
        JsonObject one = new JsonObject();
        one.addProperty("theme_id", t.get("theme_id").getAsString());
        one.addProperty("theme_name", t.get("theme_name").getAsString());
        one.addProperty("selected", "true");
        one.addProperty("isdefault", "1");
        one.addProperty("status", "1");
        one.addProperty("issys", "1");
        one.addProperty("client_type", "3");
        one.addProperty("corpid", t.get("tenant_id").getAsString());
        themes.add(one);
        JsonObject tenant = new JsonObject();
        tenant.addProperty("tenant_id", t.get("tenant_id").getAsString());
        tenant.addProperty("tenant_name", t.get("tenant_name").getAsString());
        tenant.add("themelist", themes);
        JsonArray tenants = new JsonArray();
        tenants.add(tenant);
        o.add("tenantlist", tenants);
        o.add("theme", selected);
        return Reply.json(o);
    }

    private JsonObject selectedTheme(Store.User u, JsonObject t) {
        JsonObject theme = new JsonObject();
        for (String key : new String[]{"theme_id", "theme_name", "nav_textcolor_default", "nav_textcolor_selected",
                "nav_bgcolor", "nav_showtext"}) {
            theme.add(key, t.get(key).deepCopy());
        }
        JsonArray nav = t.getAsJsonArray("navlist").deepCopy();
        String def = u == null ? "" : u.get("default_nav");
        if (!def.isEmpty()) {
            for (JsonElement e : nav) {
                JsonObject m = e.getAsJsonObject();
                m.addProperty("isdefault", def.equals(m.get("nav_id").getAsString()) ? "1" : "0");
            }
        }
        theme.add("navlist", nav);
        return theme;
    }

    /** selecting a nav entry as the user's default tab changes what theme/client/get gives */
    private Reply themeSelect(Call c) {
        String navId = c.param("nav_id", c.param("theme_id", ""));
        if (!navId.isEmpty()) {
            c.user.data.addProperty("default_nav", navId);
        }
        return Reply.json(ok());
    }

    private Reply langDetail(Call c) {
        String tag = c.param("lang_tag", "zh_CN");
        JsonObject all = store.object("lang_detail");
        if (!all.has(tag)) {
            // a device language the server has no texts for gets the server's first (default) language
            if (all.size() == 0) {
                return Reply.json(error("1", "不支持的语言：" + tag));
            }
            tag = all.keySet().iterator().next();
        }
        JsonObject o = ok();
        o.addProperty("lang_detail", all.get(tag).toString());
        o.addProperty("version", "1");
        return Reply.json(o);
    }

    /** the latest client release in the store: its version, where to get it (on this host) and its change log */
    private Reply updateCheck(Call c) {
        JsonObject release = store.object("client_release");
        JsonObject o = ok();
        o.addProperty("version", release.get("version").getAsString());
        o.addProperty("url", "http://" + c.header("host") + "/client/download/" + release.get("version").getAsString() + ".apk");
        o.addProperty("log", release.get("log").getAsString());
        return Reply.json(o);
    }

    /** a captcha image for the key (a plain grey picture; captcha is off in the settings) */
    private Reply captcha(Call c) throws Exception {
        return Reply.bytes(png(80, 30, 0xC0C0C0), "image/png");
    }

    /** a one-colour PNG */
    static byte[] png(int width, int height, int rgb) throws java.io.IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13);
        header.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        java.io.DataOutputStream d = new java.io.DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
