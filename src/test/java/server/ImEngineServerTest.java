package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Two users of the teams IM log in through the engine paths and exchange single and group messages. */
public class ImEngineServerTest {

    private BackendServer server;
    private String host;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        host = "http://127.0.0.1:" + server.start(0) + "/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messagesReachTheOtherUserAndStayInHistory() throws Exception {
        login("zhangsan", "zs123456", "1");
        login("lisi", "ls123456", "2");

        JsonObject sent = engine("SendSingleMsg", "1", "\"c1\",\"1001\",\"2\",\"{\\\"type\\\":\\\"txt\\\"}\",\"hi\",1").get(0).getAsJsonObject();
        assertEquals(1100, sent.get("imcbtype").getAsInt());
        assertEquals(0, sent.getAsJsonObject("ret").get("ret").getAsInt());

        JsonArray pushed = poll("2");
        assertEquals(1102, pushed.get(0).getAsJsonObject().get("imcbtype").getAsInt());
        assertEquals("1", pushed.get(0).getAsJsonObject().getAsJsonObject("datas").get("from_uid").getAsString());

        JsonObject session = engine("GetSession", "2", "").get(0).getAsJsonObject().getAsJsonArray("datas").get(0).getAsJsonObject();
        assertEquals(1, session.get("unread_count").getAsInt());
        engine("SetSigMsgReadStatus", "2", "\"1001\",\"1\",true");
        session = engine("GetSession", "2", "").get(0).getAsJsonObject().getAsJsonArray("datas").get(0).getAsJsonObject();
        assertEquals(0, session.get("unread_count").getAsInt());

        JsonObject history = engine("SyncMultiSingleMsg", "2", "\"1001\",\"1\",\"" + Long.MAX_VALUE + "\",10").get(0).getAsJsonObject();
        assertEquals(1, history.getAsJsonArray("datas").get(0).getAsJsonObject().getAsJsonArray("datas").size());

        engine("SendGroupMsg", "2", "\"c2\",\"101\",0,\"{}\",\"all\",1");
        JsonArray group = poll("1");
        assertEquals(1303, group.get(0).getAsJsonObject().get("imcbtype").getAsInt());
        assertEquals("101", group.get(0).getAsJsonObject().get("group_id").getAsString());

        JsonObject refused = engine("SendGroupMsg", "2", "\"c3\",\"102\",0,\"{}\",\"x\",1").get(0).getAsJsonObject();
        assertTrue(refused.getAsJsonObject("ret").get("ret").getAsInt() != 0);
    }

    private void login(String loginId, String password, String uid) throws Exception {
        JsonObject l = JsonParser.parseString(http("POST", host + "mobile/login",
                "{\"loginid\":\"" + loginId + "\",\"password\":\"" + password + "\"}")).getAsJsonObject();
        String ticket = l.get("imTicketStr").getAsString();
        String token = http("POST", host + "im/imApi/user/buildToken.json",
                "{\"cid\":\"1001\",\"uid\":\"" + uid + "\",\"ticket\":\"" + ticket + "\",\"clientType\":1}");
        JsonArray a = new JsonArray();
        a.add("1");
        a.add("1001");
        a.add(uid);
        a.add(1);
        a.add(token);
        a.add("");
        String args = a.toString();
        JsonObject cb = engine("LoginIm", uid, args.substring(1, args.length() - 1)).get(0).getAsJsonObject();
        assertEquals(0, cb.getAsJsonObject("ret").get("ret").getAsInt());
    }

    private JsonArray engine(String method, String uid, String args) throws Exception {
        String body = "{\"seqid\":1,\"cid\":\"1001\",\"uid\":\"" + uid + "\",\"devid\":\"d\",\"args\":[" + args + "]}";
        return JsonParser.parseString(http("POST", host + "im/imApi/engine/" + method, body)).getAsJsonArray();
    }

    private JsonArray poll(String uid) throws Exception {
        return JsonParser.parseString(http("GET", host + "im/imApi/engine/poll?cid=1001&uid=" + uid, null)).getAsJsonArray();
    }

    private static String http(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
