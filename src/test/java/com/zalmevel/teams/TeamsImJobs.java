package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.im.ettalk.LoginActivity;
import com.zalmevel.teams.im.ettalk.R;
import com.zalmevel.teams.imlib.TalriLiaClient;

import org.junit.After;
import org.junit.Before;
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
 * which logs in to the demo server and the IM engine (the back-end stand-in, on the port the
 * teams.server setting gives the demo's ServerEnum) and opens the conversation list. Each job's test is a class of its own:
 * the IM client is one per process and keeps its binding and login from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TeamsImJobs {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // the demo's servers (ServerEnum) point at the stand-in's port through the teams.server setting
        HOST = "http://127.0.0.1:" + server.start(0) + "/";
        System.setProperty("teams.server", HOST);
        Application app = RuntimeEnvironment.getApplication();
        // the user allows the permissions (the IM client's bind at the app's start got the IM service from the
        // host, see the pom's robolectric.bindRealServices)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TalriLiaClient.getInstance().logoutIm();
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

    interface Job {
        void run() throws Exception;
    }

    /** runs the job; what the client printed meanwhile (a callback it throws in is printed by CallbackHandler) names
     *  no NullPointerException in TalriLiaClient */
    static void withoutClientNullPointer(Job job) throws Exception {
        java.io.PrintStream stderr = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new java.io.PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stderr.write(b);
                printed.write(b);
            }
        }, true));
        try {
            job.run();
        } finally {
            System.setErr(stderr);
        }
        String[] lines = printed.toString("UTF-8").split("\n");
        for (int i = 0; i + 1 < lines.length; i++) {
            org.junit.Assert.assertFalse(lines[i] + "\n" + lines[i + 1], lines[i].contains("NullPointerException") && lines[i + 1].contains("TalriLiaClient"));
        }
    }

    /** Settings → eteams → IM login as the user; returns the conversation list it opens. */
    Intent login(String user, String password) throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(weaver.fw.com.weaverlibrary.R.id.eteams).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent list = waitFor(() -> shadowOf(login).getNextStartedActivity(), 15000);
        assertNotNull("no screen after the IM login", list);
        assertEquals(ConversationListActivity.class.getName(), list.getComponent().getClassName());
        return list;
    }

    /** waits for the IM client to be logged in */
    static void connected() throws InterruptedException {
        assertNotNull(waitFor(() -> TalriLiaClient.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED
                ? ConnectionStatus.CONNECTED : null, 30000));
    }

    /** the group info screen of group 101, opened once the client is logged in */
    com.zalmevel.teams.im.ettalk.GroupInfoActivity groupInfo(ConversationListActivity list) throws Exception {
        connected();
        com.zalmevel.teams.imkit.TalriLia.startGroupInfo(list, 0, "101");
        return Robolectric.buildActivity(com.zalmevel.teams.im.ettalk.GroupInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
    }

    // ------------------------------------------------------------------ the other user, over the engine paths

    static String HOST;

    /** the other user logs in to the IM on another device: demo login, token, engine login; returns the uid */
    static String otherUser(String loginId, String password, String uid) throws Exception {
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
    static void sendAs(String from, String fromUid, String to, String text) throws Exception {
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

    static JsonArray engine(String method, String uid, JsonArray args) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("seqid", 1);
        body.addProperty("cid", "1001");
        body.addProperty("uid", uid);
        body.addProperty("devid", "other-device");
        body.add("args", args);
        return JsonParser.parseString(http(HOST + "im/imApi/engine/" + method, body.toString())).getAsJsonArray();
    }

    static JsonArray poll(String uid) throws Exception {
        return JsonParser.parseString(http(HOST + "im/imApi/engine/poll?cid=1001&uid=" + uid, null)).getAsJsonArray();
    }

    static String http(String url, String body) throws Exception {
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
