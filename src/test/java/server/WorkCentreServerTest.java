package server;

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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The work-centre paths no app test reaches: list handling by link (reject, refusals), batch hand-over, refused saves and binds. */
public class WorkCentreServerTest {

    private BackendServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        base = "http://127.0.0.1:" + server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String token(String userId) {
        return server.store().issueToken(server.store().userById(userId));
    }

    private JsonObject call(String method, String url, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("access_token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        }
    }

    private JsonObject todo(String id) {
        return server.store().find("todos", "id", id);
    }

    @Test
    public void listLinksNeedTheTokenAndTheRightPerson() throws Exception {
        String wangwu = token("3");
        String handle = base + "/api/workflow/workflowBatchOperation/handle?id=5002";
        // no token, then the creator (not the approver) trying to agree
        assertEquals("FAIL", call("GET", handle + "&status=1&tx_token=x", null, null).get("code").getAsString());
        String lisiTx = call("GET", base + "/api/workflow/workflowBatchOperation/token", null, token("2")).get("data").getAsString();
        assertEquals("FAIL", call("GET", handle + "&status=1&tx_token=" + lisiTx, null, null).get("code").getAsString());
        assertEquals(1, todo("5002").get("docStatus").getAsInt());

        String tx = call("GET", base + "/api/workflow/workflowBatchOperation/token", null, wangwu).get("data").getAsString();
        JsonObject rejected = call("GET", handle + "&status=0&tx_token=" + tx + "&remark=" + URLEncoder.encode("缺发票", "UTF-8"), null, null);
        assertEquals("SUCCESS", rejected.get("code").getAsString());
        assertEquals("2", todo("5002").get("approvalStatus").getAsString());
        assertEquals("缺发票", todo("5002").get("approvalDescription").getAsString());
        // handled once only
        assertEquals("FAIL", call("GET", handle + "&status=1&tx_token=" + tx, null, null).get("code").getAsString());

        // batch hand-over of the other to-do to lisi; handing to oneself moves nothing
        String submit = base + "/api/workflow/workflowBatchOperation/appBatchSubmit";
        String toSelf = "{\"type\":3,\"transferToId\":\"3\",\"batchTransferList\":[{\"docNo\":\"QJ-2026-001\"}]}";
        assertEquals("FAIL", call("POST", submit, toSelf, wangwu).get("code").getAsString());
        String toLisi = "{\"type\":3,\"transferToId\":\"2\",\"batchTransferList\":[{\"docNo\":\"QJ-2026-001\"},{\"docNo\":\"BX-2026-001\"}]}";
        JsonObject moved = call("POST", submit, toLisi, wangwu);
        assertEquals("SUCCESS", moved.get("code").getAsString());
        assertEquals(1, moved.get("count").getAsInt());
        assertEquals("2", todo("5001").get("docAuth").getAsString());
    }

    @Test
    public void unknownFunctionsAndWrongCodesAreRefused() throws Exception {
        String zhangsan = token("1");
        String save = base + "/mobilemode/apps/shangqi/txq/save_desktop.jsp";
        assertEquals("1", call("POST", save, "desktop_val=" + URLEncoder.encode("我的申请,不存在", "UTF-8"), zhangsan).get("code").getAsString());
        assertEquals(null, server.store().find("desktops", "user_id", "1"));
        assertEquals("401", call("POST", save, "desktop_val=x", null).get("code").getAsString());

        String codes = base + "/mobilemode/UserCodeController.jsp";
        assertEquals("00000", call("GET", codes + "?action=getMsgCode", null, zhangsan).get("code").getAsString());
        String code = server.store().find("device_codes", "user_id", "1").get("code").getAsString();
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("10001", call("GET", codes + "?action=bind&clientUdId=dev1&code=" + wrong, null, zhangsan).get("code").getAsString());
        assertEquals(null, server.store().find("device_bindings", "user_id", "1"));
    }
}
