package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Log in to the teams IM: TalriLiaClient binds the IM service, gets a token from the IM
 * host, logs in through the engine and loads the user's profile before it reports success.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsImLoginTest {

    private HttpServer server;
    private final AtomicReference<String> loginArgs = new AtomicReference<>();

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The IM host: token, engine login and profile; other engine calls answer nothing. */
    private String startImHost(final boolean acceptLogin) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/im/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            try {
                if (path.endsWith("imApi/user/buildToken.json")) {
                    answer(exchange, "{\"code\":0,\"data\":{\"gcid\":\"g1\",\"token\":\"t1\",\"config\":0}}");
                } else if (path.endsWith("imApi/engine/LoginIm")) {
                    loginArgs.set(body);
                    JSONObject reply = new JSONObject().put("imcbtype", 1000);
                    if (acceptLogin) {
                        reply.put("ret", new JSONObject().put("ret", 0)).put("cid", "c1").put("uid", "u1");
                    } else {
                        reply.put("ret", new JSONObject().put("ret", 1001).put("ret_msg", "wrong ticket"));
                    }
                    answer(exchange, "[" + reply + "]");
                } else if (path.endsWith("imApi/engine/SyncUserInfo")) {
                    answer(exchange, "[{\"imcbtype\":1900,\"ret\":{\"ret\":0},\"datas\":[{\"user\":{\"cid\":\"c1\",\"uid\":\"u1\"},\"name\":\"Alice\"}]}]");
                } else if (path.endsWith("imApi/engine/GetSession")) {
                    answer(exchange, "[{\"imcbtype\":1500,\"ret\":{\"ret\":0},\"datas\":["
                            + "{\"session_type\":1,\"from_cid\":\"c1\",\"from_uid\":\"u2\",\"name\":\"Bob\",\"unread_count\":2,\"update_tm\":1700000000},"
                            + "{\"session_type\":2,\"group_id\":\"g9\",\"name\":\"Team\",\"update_tm\":1700000100}]}]");
                } else if (path.endsWith("imApi/engine/poll")) {
                    Thread.sleep(200);
                    answer(exchange, "[]");
                } else {
                    answer(exchange, "[]");
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/im/";
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private Object login(boolean accept) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String host = startImHost(accept);
        TalriLiaClient.init(app);
        TalriLiaClient client = TalriLiaClient.getInstance();
        client.setHttpHost(host);
        client.initImClient("app-key", "ticket", "tenant", "device-1");
        final AtomicReference<Object> result = new AtomicReference<>();
        client.loginIm("c1", "u1", 1, new LoginCallback() {
            @Override
            public void onSuccess(User user) {
                result.set(user);
            }

            @Override
            public void onLoginWarning(BeForceLogoutInfo info) {
                result.set(info);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result.get();
    }

    /** Conversation list: once logged in, the list comes from the engine's sessions. */
    @Test
    public void conversationListAfterLogin() throws Exception {
        assertTrue(login(true) instanceof User);
        final AtomicReference<Object> result = new AtomicReference<>();
        TalriLiaClient.getInstance().getConversationList(new ResultCallback<List<ConversationItem>>() {
            @Override
            public void onSuccess(List<ConversationItem> data) {
                result.set(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("list result: " + result.get(), result.get() instanceof List);
        List<?> items = (List<?>) result.get();
        assertEquals(2, items.size());
        boolean sawGroup = false;
        for (Object o : items) {
            ConversationItem item = (ConversationItem) o;
            if (item.chatTarget.getConversationType() == ConversationType.GROUP) {
                sawGroup = true;
                assertEquals("g9", item.chatTarget.getGroupId());
            } else {
                assertEquals("u2", item.chatTarget.getrUid());
                assertEquals(2, item.unreadCount);
            }
        }
        assertTrue(sawGroup);
    }

    @Test
    public void loginSucceedsAndLoadsTheProfile() throws Exception {
        Object result = login(true);
        assertTrue("login result: " + result, result instanceof User);
        assertEquals("u1", ((User) result).getUid());
        assertEquals("Alice", SharedPreferencesUtil.getLoginName());
        assertEquals(ConnectionStatus.CONNECTED, TalriLiaClient.getInstance().getConnectionStatus());
        JSONObject request = new JSONObject(loginArgs.get());
        assertEquals("g1", request.getJSONArray("args").getString(0));
    }
}
