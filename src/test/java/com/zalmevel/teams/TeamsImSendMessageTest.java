package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import android.content.Intent;

import com.zalmevel.teams.imlib.IHandler;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.callback.ISendMessageCallback;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.MessageAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Chat: a single-chat message goes from the IM service's binder (IHandler, as
 * TalriLiaClient calls it) through NativeClient and the engine to the IM host, and the host's reply
 * comes back through CallbackHandler and its parser to the caller's binder callback.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsImSendMessageTest {

    private HttpServer server;
    private final AtomicReference<String> lastRequest = new AtomicReference<>();
    private volatile int replyRet;
    private IHandler handler;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/im/imApi/engine/SendSingleMsg", exchange -> {
            lastRequest.set(read(exchange.getRequestBody()));
            JSONObject reply = new JSONObject();
            try {
                reply.put("imcbtype", 1100);
                reply.put("ret", new JSONObject().put("ret", replyRet).put("ret_msg", replyRet == 0 ? "" : "refused"));
                reply.put("cli_msgid", "c-1");
                reply.put("ser_msgid", "s-100");
                reply.put("msg", "{\"type\":\"1\",\"scid\":\"1\",\"suid\":\"2\"}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] body = ("[" + reply + "]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/im/";
        SharedPreferencesUtil.init(context);
        SharedPreferencesUtil.saveImHost(host);
        WeaverService service = Robolectric.buildService(WeaverService.class).create().get();
        handler = IHandler.Stub.asInterface(service.onBind(new Intent(context, WeaverService.class)));
        handler.initImClient("1.0", "dev-1", "app-key", "ticket", "account", "", "");
        handler.SetHttpHost(host);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private Object send() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Object> result = new AtomicReference<>();
        handler.SendSingleMsg("10", "20", "1", "", "{\"type\":\"1\"}", 1, new ISendMessageCallback.Stub() {
            @Override
            public void onMessageAction(MessageAction action, Message data) {
                assertEquals(MessageAction.MessageStatus.success, action.status);
                result.set(data);
                latch.countDown();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
                latch.countDown();
            }
        });
        assertTrue("no reply from the engine", latch.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void sentMessageComesBackWithServerId() throws Exception {
        replyRet = 0;
        Message message = (Message) send();
        assertEquals("s-100", message.getSer_msgid());
        assertEquals("c-1", message.getCli_msgid());
        assertNotNull(message.getMsgO());
        assertEquals("2", message.getMsgO().getSuid());
        JSONObject request = new JSONObject(lastRequest.get());
        assertEquals("10", request.getJSONArray("args").getString(0));
        assertEquals("20", request.getJSONArray("args").getString(1));
    }

    @Test
    public void refusedMessageReportsTheServerError() throws Exception {
        replyRet = 40001;
        ErrorMsg error = (ErrorMsg) send();
        assertEquals(40001, error.getErrorCode());
        assertEquals("refused", error.getErrorMsg());
    }
}
