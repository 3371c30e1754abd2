package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The start flow against the back-end stand-in: getsetting, securitysetting, login, getinit. */
public class BackendServerTest {

    private BackendServer server;
    private String emp;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        emp = "http://127.0.0.1:" + server.start(0) + "/emp";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startFlowLogsInWithTheRightPasswordOnly() throws Exception {
        JsonObject setting = call("GET", emp + "/passport/getsetting?em_client_type=3", null, null);
        assertEquals("0", setting.get("errcode").getAsString());
        assertEquals("1", setting.getAsJsonObject("login_info").get("enable_encrypt").getAsString());
        assertTrue(setting.getAsJsonArray("langlist").size() > 0);

        JsonObject security = call("GET", emp + "/passport/securitysetting/get?&loginUUID=u1", null, null);
        String key = security.get("publicKey").getAsString();

        JsonObject wrong = call("POST", emp + "/passport/login", login(key, "zhangsan", "nope"), null);
        assertNotEquals("0", wrong.get("errcode").getAsString());
        assertFalse(wrong.has("access_token"));

        JsonObject right = call("POST", emp + "/passport/login", login(key, "zhangsan", "zs123456"), null);
        assertEquals("0", right.get("errcode").getAsString());
        assertEquals("1", right.get("base_user_id").getAsString());
        String token = right.get("access_token").getAsString();

        String init = emp + "/api/passport/getinit?ishrm=1&client_type=3&isuser=1&isconfig=1&ismsg=1&iswatermark=1";
        assertEquals("401", call("GET", init, null, null).get("errcode").getAsString());
        JsonObject got = call("GET", init, null, token);
        assertEquals("0", got.get("errcode").getAsString());
        assertEquals("张三", got.getAsJsonObject("user_info").get("base_user_name").getAsString());

        JsonObject theme = call("GET", emp + "/api/theme/client/get?client_type=3&version=", null, token);
        assertEquals(9, theme.getAsJsonObject("theme").getAsJsonArray("navlist").size());
    }

    private static String login(String key, String user, String password) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("loginid", encrypt(user, key));
        o.addProperty("password", encrypt(password, key));
        o.addProperty("loginUUID", "u1");
        o.addProperty("client_type", "3");
        return o.toString();
    }

    /** as ActivityUtil.encryptByPublicKey does it */
    private static String encrypt(String data, String key) throws Exception {
        PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pk);
        return Base64.getMimeEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    static JsonObject call(String method, String url, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("emaccesstk", token);
        }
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
            return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        }
    }
}
