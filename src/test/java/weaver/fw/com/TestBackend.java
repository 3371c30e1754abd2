package weaver.fw.com;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.util.function.Supplier;

import server.BackendServer;
import weaver.fw.com.weaverlibrary.R;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the back-end stand-in on a free port, the app pointed at it, and a user logged in the way
 *  LoginActivity does it. */
public final class TestBackend {

    public final BackendServer server;
    public final String address;
    /** the screen the login opened (MainActivity), or null */
    public Intent next;

    private TestBackend(BackendServer server, String address) {
        this.server = server;
        this.address = address;
    }

    /** starts the stand-in and sets its address as the app's server (as ServerActivity does) */
    public static TestBackend start() throws Exception {
        BackendServer server = new BackendServer();
        String address = "http://127.0.0.1:" + server.start(0) + "/emp";
        WeaverApplication.application.setServerAddress(address);
        ActivityUtil.setAgreePrivacyAllOver(address, true);
        return new TestBackend(server, address);
    }

    /** starts the stand-in and logs the user in through LoginActivity */
    public static TestBackend loggedIn(String user, String password) throws Exception {
        TestBackend backend = start();
        backend.login(user, password);
        return backend;
    }

    public LoginActivity login(String user, String password) throws Exception {
        Intent intent = new Intent(WeaverApplication.application, LoginActivity.class).putExtra("server", address);
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle(1000);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_userpassword)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        next = waitFor(() -> shadowOf(login).getNextStartedActivity(), 10000);
        return login;
    }

    public void stop() {
        server.stop();
    }

    /** the stand-in's XMPP on a free port, the app's chat connection pointed at it (XmppConnection.SERVER_PORT) */
    public void startXmpp() throws java.io.IOException {
        XmppConnection.closeConnection();
        XmppConnection.SERVER_PORT = server.startXmpp(0);
    }

    /** the signed-in user's chat id, once the app's chat connection has logged it in (fails after 15 s) */
    public static String chatLogin() throws InterruptedException {
        String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        org.junit.Assert.assertTrue(waitFor(() -> XmppConnection.isConnected() && XmppConnection.isLogin(me), 15000));
        return me;
    }

    /** the user on another device: a Smack client of the stand-in's XMPP, logged in as the chat id "<id>|<ryudid>" */
    public XMPPTCPConnection online(String userId) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", XmppConnection.SERVER_PORT, "127.0.0.1");
        config.setSendPresence(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        SASLAuthentication.supportSASLMechanism("PLAIN", 0);
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.connect();
        c.login(userId + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""),
                server.store().issueToken(server.store().userById(userId)), "pc");
        return c;
    }

    /**
     * the other device sends a text to the chat id, a reply to the message replyTo when given (the body as the app
     * sends it: its extra names the packet id as msg_id); returns that id
     */
    public static String sendText(XMPPTCPConnection from, String to, String text, String replyTo) throws Exception {
        Message m = new Message(to + "@127.0.0.1", Message.Type.chat);
        m.setBody(new org.json.JSONObject().put("objectName", "RC:TxtMsg").put("content", text).putOpt("reply_message_id", replyTo)
                .put("extra", new org.json.JSONObject().put("msg_id", m.getPacketID()).putOpt("reply_msg_id", replyTo).toString()).toString());
        from.sendPacket(m);
        return m.getPacketID();
    }

    /** the other device's group IQ (as the app's group IQs send it: JSON with a "method"), e.g. a rename; waits for the answer */
    public static void groupIq(XMPPTCPConnection from, String json) throws Exception {
        IQ iq = new IQ() {
            @Override
            public CharSequence getChildElementXML() {
                return "<query xmlns=\"http://zalmevel.com.cn/group\">" + json.replace("&", "&amp;").replace("<", "&lt;") + "</query>";
            }
        };
        iq.setType(IQ.Type.SET);
        PacketCollector answer = from.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
        from.sendPacket(iq);
        answer.nextResultOrThrow();
        answer.cancel();
    }

    /** runs the main looper for about the given time, letting background work post its results */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** runs the main looper until the value is non-null (and not false), or the time is up; returns the last value */
    public static <T> T waitFor(Supplier<T> value, long millis) throws InterruptedException {
        T v = value.get();
        for (long t = 0; t < millis && (v == null || Boolean.FALSE.equals(v)); t += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            v = value.get();
        }
        return v;
    }
}
