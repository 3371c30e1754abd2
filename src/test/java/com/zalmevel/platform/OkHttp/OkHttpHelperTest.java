package com.zalmevel.platform.OkHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.zalmevel.platform.exception.TimeOutException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The back-end calls of every part go through OkHttpHelper: these run them against a server on
 * this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpHelperTest {

    private HttpServer server;
    private String base;
    private final AtomicReference<String> body = new AtomicReference<>();
    private final AtomicReference<String> token = new AtomicReference<>();
    private final AtomicReference<String> contentType = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/emp/api/echo", exchange -> {
            body.set(read(exchange.getRequestBody()));
            token.set(exchange.getRequestHeaders().getFirst("access_token"));
            contentType.set(exchange.getRequestHeaders().getFirst("Content-Type"));
            reply(exchange, 200, "{\"errcode\":0,\"errmsg\":\"ok\",\"echo\":" + JSONObject.quote(body.get()) + "}");
        });
        server.createContext("/emp/api/broken", exchange -> reply(exchange, 500, "{}"));
        server.createContext("/emp/api/html", exchange -> reply(exchange, 200, "<html>login</html>"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/emp";
        OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()).setAccess_token("tk-1");
    }

    @After
    public void stopServer() {
        server.stop(0);
        OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()).setAccess_token(null);
    }

    @Test
    public void postJsonSendsParamsAndTokenAndParsesAnswer() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("loginid", "zhang");
        params.put("em_client_type", 3);
        JSONObject answer = OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()).postJsonAndGetJson(base + "/api/echo", params);

        assertEquals(0, answer.getInt("errcode"));
        JSONObject sent = new JSONObject(body.get());
        assertEquals("zhang", sent.getString("loginid"));
        assertEquals(3, sent.getInt("em_client_type"));
        assertEquals("tk-1", token.get());
        assertTrue(contentType.get().startsWith("application/json"));
    }

    @Test
    public void formPostSendsNameValuePairs() throws Exception {
        OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()).postAndGetJson(base + "/api/echo",
                new NameValuePair("method", "group"), new NameValuePair("operation", "get list"));
        assertEquals("method=group&operation=get%20list", body.get());
        assertTrue(contentType.get().startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void failedStatusIsATimeOut() throws Exception {
        try {
            OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()).postJsonAndGetJson(base + "/api/broken", (java.util.Map<String, Object>) null);
            fail("a 500 answer must fail");
        } catch (TimeOutException expected) {
            // ExceptionWorkAndToast shows the network text for it
        }
    }

    @Test(expected = org.json.JSONException.class)
    public void answerThatIsNoJsonFails() throws Exception {
        OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()).postJsonAndGetJson(base + "/api/html", (java.util.Map<String, Object>) null);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
