package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.im.ettalk.ConversationActivity;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.im.ettalk.LoginActivity;
import com.zalmevel.teams.im.ettalk.R;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.ipc.WeaverService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.BackendServer;
import weaver.fw.com.SettingActivity;

/**
 * The teams IM jobs from the app's start: the eteams entry of the settings opens the IM login,
 * which logs in to the demo server and the IM engine (the back-end stand-in on the port the
 * demo's ServerEnum names) and opens the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsImJobsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.start(8089);
        Application app = RuntimeEnvironment.getApplication();
        // the system answers the IM client's bind with the IM service, and the user allows the permissions
        WeaverService service = Robolectric.buildService(WeaverService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeaverService.class),
                service.onBind(new Intent(app, WeaverService.class)));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TalriLiaClient.getInstance().logoutIm();
        // the IM service's process ends with the test: the client loses its binder, as on a device
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, WeaverService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, null);
        for (android.content.ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceDisconnected(component);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        server.stop();
    }

    /** runs the main looper with its clock kept to the real time (the client posts delayed rebinds and
     *  watchdogs) until the value is non-null, or the time is up */
    static <T> T waitFor(java.util.function.Supplier<T> value, long millis) throws InterruptedException {
        T v = value.get();
        for (long t = 0; t < millis && v == null; t += 50) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            v = value.get();
        }
        return v;
    }

    /** Settings → eteams → IM login as the user; returns the conversation list it opens. */
    private Intent login(String user, String password) throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(weaver.fw.com.weaverlibrary.R.id.eteams).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return waitFor(() -> shadowOf(login).getNextStartedActivity(), 15000);
    }

    @Test
    public void loginFromSettingsOpensTheConversationList() throws Exception {
        Intent list = login("zhangsan", "zs123456");
        assertNotNull("no screen after the IM login", list);
        assertEquals(ConversationListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(ConnectionStatus.CONNECTED,
                waitFor(() -> TalriLiaClient.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED
                        ? ConnectionStatus.CONNECTED : null, 30000));
    }

    /** Job 2: a message from another user shows as a conversation in the open list. */
    @Test
    public void arrivingMessageShowsInTheConversationList() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "来自李四的消息");
        assertNotNull("the list shows no conversation with the message",
                waitFor(() -> find(list.getWindow().getDecorView(), "来自李四的消息"), 15000));
        assertNotNull(find(list.getWindow().getDecorView(), "李四"));
    }

    /** Job 3: in the chat opened from the list, the received text shows and a typed text reaches the other user. */
    @Test
    public void chatReceivesAndSendsText() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        assertNotNull(waitFor(() -> TalriLiaClient.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED
                ? ConnectionStatus.CONNECTED : null, 30000));
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "你好张三");
        View row = waitFor(() -> find(list.getWindow().getDecorView(), "你好张三"), 15000);
        assertNotNull(row);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        rv.findContainingViewHolder(row).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_content_layout).performClick();
        Intent chatIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chatIntent.getComponent().getClassName());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, chatIntent).setup().get();
        assertNotNull("the chat shows no received text", waitFor(() -> find(chat.getWindow().getDecorView(), "你好张三"), 15000));

        ((EditText) chat.findViewById(com.zalmevel.teams.imkit.R.id.et_input)).setText("你好李四");
        chat.findViewById(com.zalmevel.teams.imkit.R.id.et_btn_send).performClick();
        JsonObject got = waitFor(() -> {
            try {
                for (com.google.gson.JsonElement e : poll("2")) {
                    JsonObject push = e.getAsJsonObject();
                    if (push.get("imcbtype").getAsInt() == 1102 && push.toString().contains("你好李四")) {
                        return push;
                    }
                }
                return null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 15000);
        assertNotNull("lisi got no message", got);
        assertEquals("1", got.getAsJsonObject("datas").get("from_uid").getAsString());
        assertNotNull(find(chat.getWindow().getDecorView(), "你好李四"));
    }

    /** the group info screen of group 101, opened once the client is bound and logged in (at the app's
     *  start the test's service binder is not yet there: requests before the rebind get no answer) */
    private com.zalmevel.teams.im.ettalk.GroupInfoActivity groupInfo(ConversationListActivity list) throws Exception {
        assertNotNull(waitFor(() -> TalriLiaClient.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED
                ? ConnectionStatus.CONNECTED : null, 30000));
        com.zalmevel.teams.imkit.TalriLia.startGroupInfo(list, 0, "101");
        return Robolectric.buildActivity(com.zalmevel.teams.im.ettalk.GroupInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Job 5: the group info shows the group's name and its members. */
    @Test
    public void groupInfoShowsNameAndMembers() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        com.zalmevel.teams.im.ettalk.GroupInfoActivity info = groupInfo(list);
        assertNotNull("no group name", waitFor(() -> find(info.getWindow().getDecorView(), "项目组"), 15000));
        assertNotNull("no member", waitFor(() -> find(info.getWindow().getDecorView(), "李四"), 15000));
    }

    /** Job 4: the group info's chat history shows the group's earlier messages, and its search finds them. */
    @Test
    public void groupChatHistoryShowsEarlierMessages() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        JsonArray args = new JsonArray();
        args.add("c" + System.nanoTime());
        args.add("101");
        args.add(0);
        args.add("{\"type\":\"1\",\"scid\":\"1001\",\"suid\":\"2\",\"dt\":[{\"txt\":{\"v\":\"群里的旧消息\"}}]}");
        args.add("群里的旧消息");
        args.add(1001);
        engine("SendGroupMsg", otherUser("lisi", "ls123456", "2"), args);
        com.zalmevel.teams.im.ettalk.GroupInfoActivity info = groupInfo(list);
        info.findViewById(com.zalmevel.teams.imkit.R.id.et_chat_history).performClick();
        Intent history = shadowOf(info).getNextStartedActivity();
        assertEquals(com.zalmevel.teams.im.ettalk.ChatHistoryActivity.class.getName(), history.getComponent().getClassName());
        com.zalmevel.teams.im.ettalk.ChatHistoryActivity screen = Robolectric.buildActivity(
                com.zalmevel.teams.im.ettalk.ChatHistoryActivity.class, history).setup().get();
        assertNotNull("the history shows no earlier message",
                waitFor(() -> find(screen.getWindow().getDecorView(), "群里的旧消息"), 15000));

        shadowOf(screen).clickMenuItem(R.id.menu_search);
        android.app.Activity search = Robolectric.buildActivity(com.zalmevel.teams.im.ettalk.SearchChatHistoryActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((androidx.appcompat.widget.SearchView) shadowOf(search).getOptionsMenu()
                .findItem(com.zalmevel.teams.imkit.R.id.et_menu_search).getActionView()).setQuery("旧消息", true);
        assertNotNull("the search shows no message", waitFor(() -> find(search.getWindow().getDecorView(), "群里的旧消息"), 15000));
    }

    /** Job 3: in the group chat, a long click on a sender's avatar mentions him; the sent text carries the mention. */
    @Test
    public void groupChatMentionReachesTheMentionedUser() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        assertNotNull(waitFor(() -> TalriLiaClient.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED
                ? ConnectionStatus.CONNECTED : null, 30000));
        JsonArray args = new JsonArray();
        args.add("c" + System.nanoTime());
        args.add("101");
        args.add(0);
        args.add("{\"type\":\"1\",\"scid\":\"1001\",\"suid\":\"2\",\"dt\":[{\"txt\":{\"v\":\"有人在吗\"}}]}");
        args.add("有人在吗");
        args.add(1001);
        String lisi = otherUser("lisi", "ls123456", "2");
        engine("SendGroupMsg", lisi, args);
        com.zalmevel.teams.imkit.TalriLia.startConversation(list,
                com.zalmevel.teams.domain.ChatTarget.getGroupMsgTarget(0, "101"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View text = waitFor(() -> find(chat.getWindow().getDecorView(), "有人在吗"), 15000);
        assertNotNull("the group chat shows no message", text);
        View avatar = null;
        for (View v = text; avatar == null && v != null; v = (View) v.getParent()) {
            avatar = v.findViewById(com.zalmevel.teams.imkit.R.id.et_avatar);
        }
        assertTrue(avatar.performLongClick());
        EditText input = chat.findViewById(com.zalmevel.teams.imkit.R.id.et_input);
        input.append("在");
        chat.findViewById(com.zalmevel.teams.imkit.R.id.et_btn_send).performClick();
        JsonObject got = waitFor(() -> {
            try {
                for (com.google.gson.JsonElement e : poll(lisi)) {
                    JsonObject push = e.getAsJsonObject();
                    if (push.get("imcbtype").getAsInt() == 1303 && push.toString().contains("aus")) {
                        return push;
                    }
                }
                return null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 15000);
        assertNotNull("lisi got no mention", got);
        String msg = got.getAsJsonObject("datas").get("msg").getAsString();
        JsonObject txt = JsonParser.parseString(msg).getAsJsonObject().getAsJsonArray("dt").get(0)
                .getAsJsonObject().getAsJsonObject("txt");
        assertEquals(":@2;在", txt.get("v").getAsString());
        assertEquals("2", txt.getAsJsonArray("aus").get(0).getAsJsonObject().get("id").getAsString());
    }

    /** Job 5: do-not-disturb set in the one-to-one chat settings reaches the engine and shows in the conversation list. */
    @Test
    public void singleChatDoNotDisturbShowsInTheList() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "免打扰测试");
        View text = waitFor(() -> find(list.getWindow().getDecorView(), "免打扰测试"), 15000);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        assertTrue(View.VISIBLE != rv.findContainingViewHolder(text).itemView
                .findViewById(com.zalmevel.teams.imkit.R.id.et_iv_disturb).getVisibility());
        assertNotNull(waitFor(() -> TalriLiaClient.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED
                ? ConnectionStatus.CONNECTED : null, 30000));
        com.zalmevel.teams.imkit.TalriLia.startSingleChatInfo(list, "1001", "2");
        android.app.Activity info = Robolectric.buildActivity(com.zalmevel.teams.im.ettalk.SingleChatInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(waitFor(() -> find(info.getWindow().getDecorView(), "李四"), 15000));
        android.widget.Switch dnd = info.findViewById(com.zalmevel.teams.imkit.R.id.et_switch_disturb);
        weaver.fw.com.TestBackend.idle(500);
        assertEquals(false, dnd.isChecked());
        dnd.performClick();
        assertNotNull("the engine has no do-not-disturb", waitFor(() -> {
            try {
                JsonObject s = engine("GetSession", "1", new JsonArray()).get(0).getAsJsonObject()
                        .getAsJsonArray("datas").get(0).getAsJsonObject();
                return s.get("disturb").getAsInt() == 0 ? s : null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 15000));
        assertNotNull("the list shows no do-not-disturb", waitFor(() -> {
            View row = find(list.getWindow().getDecorView(), "免打扰测试");
            return row != null && rv.findContainingViewHolder(row).itemView
                    .findViewById(com.zalmevel.teams.imkit.R.id.et_iv_disturb).getVisibility() == View.VISIBLE ? row : null;
        }, 15000));
    }

    // ------------------------------------------------------------------ the other user, over the engine paths

    private static final String HOST = "http://127.0.0.1:8089/";

    /** the other user logs in to the IM on another device: demo login, token, engine login; returns the uid */
    private static String otherUser(String loginId, String password, String uid) throws Exception {
        JsonObject l = JsonParser.parseString(http(HOST + "mobile/login",
                "{\"loginid\":\"" + loginId + "\",\"password\":\"" + password + "\"}")).getAsJsonObject();
        String token = http(HOST + "im/imApi/user/buildToken.json", "{\"cid\":\"1001\",\"uid\":\"" + uid
                + "\",\"ticket\":\"" + l.get("imTicketStr").getAsString() + "\",\"clientType\":1}");
        JsonArray args = new JsonArray();
        args.add("1");
        args.add("1001");
        args.add(uid);
        args.add(1);
        args.add(token);
        args.add("");
        engine("LoginIm", uid, args);
        return uid;
    }

    /** a text message as the app's MessageCreator writes it */
    private static void sendAs(String from, String fromUid, String to, String text) throws Exception {
        String msg = "{\"type\":\"1\",\"scid\":\"1001\",\"suid\":\"" + fromUid + "\",\"dt\":[{\"txt\":{\"v\":\"" + text + "\"}}]}";
        JsonArray args = new JsonArray();
        args.add("c" + System.nanoTime());
        args.add("1001");
        args.add(to);
        args.add(msg);
        args.add(text);
        args.add(1001);
        JsonObject sent = engine("SendSingleMsg", from, args).get(0).getAsJsonObject();
        assertEquals(0, sent.getAsJsonObject("ret").get("ret").getAsInt());
    }

    private static JsonArray engine(String method, String uid, JsonArray args) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("seqid", 1);
        body.addProperty("cid", "1001");
        body.addProperty("uid", uid);
        body.addProperty("devid", "other-device");
        body.add("args", args);
        return JsonParser.parseString(http(HOST + "im/imApi/engine/" + method, body.toString())).getAsJsonArray();
    }

    private static JsonArray poll(String uid) throws Exception {
        return JsonParser.parseString(http(HOST + "im/imApi/engine/poll?cid=1001&uid=" + uid, null)).getAsJsonArray();
    }

    private static String http(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** the shown text view holding the text, or null */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
