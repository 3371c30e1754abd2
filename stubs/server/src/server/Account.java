/*
 * Back-end stand-in: the user's own account: password change, followed people, subordinates, and the SMS paths (a code
 * sent to a mobile number, kept in the store's list "sms_codes" as the phone would receive it; with it a
 * phone logs in, a new number registers, a password is reset), the profile a new user completes, the work status
 * (the store's "work_conds" offered, the user's last ones kept in his "work_cond_history").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;
import static server.BackendServer.error;
import static server.BackendServer.ok;

class Account {

    private final Store store;

    Account(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/emp/api/baseuser/updatepassword", this::updatePassword);
        s.on("/emp/api/baseuser/attend/add", c -> attend(c, true));
        s.on("/emp/api/baseuser/attend/delete", c -> attend(c, false));
        s.on("/emp/api/baseuser/attend/get", this::attendList);
        s.on("/emp/api/user/client/subordinate", this::subordinates);
        s.on("/emp/passport/sendcode", this::sendCode);
        s.on("/emp/passport/phonelogin", this::phoneLogin);
        s.on("/emp/passport/resetpwd", this::resetPassword);
        s.on("/emp/api/passport/update", this::updateProfile);
        s.on("/emp/api/baseuser/update", this::updateBaseInfo);
        s.on("/emp/api/baseuser/workcond/list", this::workStatusList);
        s.on("/emp/api/baseuser/workcond/set", this::setWorkStatus);
    }

    /** old_pwd must be the user's password (else errcode 105); new_pwd replaces it */
    private Reply updatePassword(Call c) {
        if (!c.user.get("password").equals(c.param("old_pwd", ""))) {
            return Reply.json(error("105", "原密码错误"));
        }
        String password = c.param("new_pwd", "");
        if (password.isEmpty()) {
            return Reply.json(error("101", "新密码不能为空"));
        }
        store.setPassword(c.user, password);
        return Reply.json(ok());
    }

    /** base_user_ids: the people the user starts (add) or stops (delete) following, kept in his "attend" list */
    private Reply attend(Call c, boolean add) {
        JsonArray attend = c.user.data.getAsJsonArray("attend");
        if (attend == null) {
            attend = new JsonArray();
            c.user.data.add("attend", attend);
        }
        JsonArray ids = c.json.has("base_user_ids") ? c.json.getAsJsonArray("base_user_ids") : new JsonArray();
        for (JsonElement id : ids) {
            attend.remove(new JsonPrimitive(id.getAsString()));
            if (add && store.userById(id.getAsString()) != null) {
                attend.add(id.getAsString());
            }
        }
        return Reply.json(ok());
    }

    private Store.User byMobile(String mobile) {
        for (Store.User u : store.users()) {
            if (!mobile.isEmpty() && u.get("mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** a new six-digit code for the mobile number (the SMS) */
    private Reply sendCode(Call c) {
        String mobile = c.param("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.json(error("102", "手机号码不正确"));
        }
        JsonObject sms = store.find("sms_codes", "mobile", mobile);
        if (sms == null) {
            sms = new JsonObject();
            sms.addProperty("mobile", mobile);
            store.list("sms_codes").add(sms);
        }
        sms.addProperty("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
        return Reply.json(ok());
    }

    /** whether sms_code is the code last sent to the mobile; a right code is used up */
    private boolean useCode(Call c) {
        JsonObject sms = store.find("sms_codes", "mobile", c.param("mobile", ""));
        if (sms == null || !sms.get("code").getAsString().equals(c.param("sms_code", "-"))) {
            return false;
        }
        store.list("sms_codes").remove(sms);
        return true;
    }

    /** logs the mobile's user in; an unknown number registers a new user (status 0: his profile is to be completed) */
    private Reply phoneLogin(Call c) {
        if (!useCode(c)) {
            return Reply.json(error("103", "验证码错误"));
        }
        String mobile = c.param("mobile", "");
        Store.User u = byMobile(mobile);
        boolean known = u != null;
        if (!known) {
            JsonObject data = new JsonObject();
            data.addProperty("id", store.nextId());
            data.addProperty("loginid", mobile);
            data.addProperty("password", java.util.UUID.randomUUID().toString());
            data.addProperty("name", mobile);
            data.addProperty("mobile", mobile);
            data.addProperty("dept_id", "1");
            u = store.addUser(data);
        }
        JsonObject o = ok();
        o.addProperty("access_token", store.issueToken(u));
        o.addProperty("operationLogId", store.nextId());
        Passport.userInfo(u, o);
        o.addProperty("loginId", u.loginId());
        o.addProperty("userName", u.name());
        o.addProperty("status", known ? "1" : "0");
        return Reply.json(o);
    }

    /** sets the password of the mobile's user */
    private Reply resetPassword(Call c) {
        Store.User u = byMobile(c.param("mobile", ""));
        if (u == null || !useCode(c)) {
            return Reply.json(error("103", "验证码错误"));
        }
        String password = c.param("password", "");
        if (password.isEmpty()) {
            return Reply.json(error("101", "新密码不能为空"));
        }
        store.setPassword(u, password);
        return Reply.json(ok());
    }

    /** the signed-in user's profile: loginid (when free), base_user_name, base_nick_name, password, gender, email, birthday */
    private Reply updateProfile(Call c) {
        String loginId = c.param("loginid", "");
        Store.User other = loginId.isEmpty() ? null : store.userByLoginId(loginId);
        if (other != null && other != c.user) {
            return Reply.json(error("104", "登录名已被占用"));
        }
        String[][] fields = {{"loginid", "loginid"}, {"base_user_name", "name"}, {"base_nick_name", "nick_name"},
                {"password", "password"}, {"gender", "gender"}, {"email", "email"}, {"birthday", "birthday"}};
        for (String[] f : fields) {
            String v = c.param(f[0], "");
            if (!v.isEmpty()) {
                c.user.data.addProperty(f[1], v);
            }
        }
        return Reply.json(ok());
    }

    /** syslist: the statuses the server offers; commonlist: the user's last ones, newest first */
    private Reply workStatusList(Call c) {
        JsonObject o = ok();
        o.add("syslist", store.list("work_conds").deepCopy());
        JsonArray history = c.user.data.getAsJsonArray("work_cond_history");
        o.add("commonlist", history == null ? new JsonArray() : history.deepCopy());
        return Reply.json(o);
    }

    /** work_cond_icon, work_cond_txt: the user's status (empty clears it), kept first in his history */
    private Reply setWorkStatus(Call c) {
        String icon = c.param("work_cond_icon", "");
        String text = c.param("work_cond_txt", "");
        c.user.data.addProperty("work_cond_icon", icon);
        c.user.data.addProperty("work_cond_txt", text);
        if (!icon.isEmpty() || !text.isEmpty()) {
            JsonArray history = c.user.data.getAsJsonArray("work_cond_history");
            if (history == null) {
                history = new JsonArray();
                c.user.data.add("work_cond_history", history);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("work_cond_icon", icon);
            entry.addProperty("work_cond_txt", text);
            history.remove(entry);
            JsonArray newest = new JsonArray();
            newest.add(entry);
            for (int i = 0; i < history.size() && newest.size() < 5; i++) {
                newest.add(history.get(i));
            }
            c.user.data.add("work_cond_history", newest);
        }
        return Reply.json(ok());
    }

    /** the signed-in user's own details: base_user_name, base_nick_name, gender, email, birthday, avatar (an uploaded media id) */
    private Reply updateBaseInfo(Call c) {
        if (c.param("base_user_name", "").isEmpty()) {
            return Reply.json(error("101", "姓名不能为空"));
        }
        String media = c.param("avatar", "");
        if (!media.isEmpty() && store.media(media) == null) {
            return Reply.json(error("404", "头像文件不存在"));
        }
        String[][] fields = {{"base_user_name", "name"}, {"base_nick_name", "nick_name"}, {"gender", "gender"},
                {"email", "email"}, {"birthday", "birthday"}, {"avatar", "avatar_media_id"}};
        for (String[] f : fields) {
            if (c.param(f[0]) != null && !(f[0].equals("avatar") && media.isEmpty())) {
                c.user.data.addProperty(f[1], c.param(f[0]));
            }
        }
        return Reply.json(ok());
    }

    /** a person as the people lists read him */
    private JsonObject person(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("base_user_id", u.id());
        o.addProperty("name", u.name());
        o.addProperty("user_type", "1");
        o.addProperty("position", u.get("job"));
        o.add("avatar", WorkPaths.avatar(u));
        int subordinates = 0;
        for (Store.User s : store.users()) {
            subordinates += s.get("manager_id").equals(u.id()) ? 1 : 0;
        }
        o.addProperty("subcount", String.valueOf(subordinates));
        return o;
    }

    /** attendlist: the people the user follows */
    private Reply attendList(Call c) {
        JsonArray list = new JsonArray();
        JsonArray attend = c.user.data.getAsJsonArray("attend");
        if (attend != null) {
            for (JsonElement id : attend) {
                Store.User u = store.userById(id.getAsString());
                if (u != null) {
                    list.add(person(u));
                }
            }
        }
        JsonObject o = ok();
        o.add("attendlist", list);
        return Reply.json(o);
    }

    /** userlist: the subordinates of userid, by default of the user */
    private Reply subordinates(Call c) {
        String manager = c.param("userid", c.user.id());
        JsonArray list = new JsonArray();
        for (Store.User u : store.users()) {
            if (u.get("manager_id").equals(manager)) {
                list.add(person(u));
            }
        }
        JsonObject o = ok();
        o.add("userlist", list);
        return Reply.json(o);
    }
}
