package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** Smack 4.0.7, configured as XmppConnection does it, logs in with the access token and exchanges messages. */
public class XmppServerTest {

    private BackendServer server;
    private int xmppPort;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.start(0);
        xmppPort = server.startXmpp(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private XMPPTCPConnection connect(String user, String token, BlockingQueue<Message> inbox) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", xmppPort, "127.0.0.1");
        config.setSendPresence(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        SASLAuthentication.supportSASLMechanism("PLAIN", 0);
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                inbox.add((Message) packet);
            }
        }, new PacketTypeFilter(Message.class));
        c.connect();
        c.login(user, token, "mobile");
        return c;
    }

    /** the next message of that type (the others are skipped) */
    private static Message next(BlockingQueue<Message> inbox, Message.Type type) throws InterruptedException {
        Message m;
        do {
            m = inbox.poll(5, TimeUnit.SECONDS);
        } while (m != null && m.getType() != type);
        assertNotNull(m);
        return m;
    }

    @Test
    public void tokenLoginAndMessagesBetweenUsers() throws Exception {
        String zs = server.store().issueToken(server.store().userById("1"));
        String ls = server.store().issueToken(server.store().userById("2"));
        BlockingQueue<Message> inbox1 = new LinkedBlockingQueue<>();
        BlockingQueue<Message> inbox2 = new LinkedBlockingQueue<>();
        try {
            connect("1|dev", ls, new LinkedBlockingQueue<Message>());
            fail("another user's token must not log in");
        } catch (XMPPException | SmackException expected) {
            // refused
        }
        XMPPTCPConnection a = connect("1|dev", zs, inbox1);
        XMPPTCPConnection b = connect("2|dev", ls, inbox2);

        Message m = new Message("2@127.0.0.1", Message.Type.chat);
        m.setBody("hello");
        a.sendPacket(m);
        Message got = next(inbox2, Message.Type.chat);
        assertEquals("hello", got.getBody());
        assertEquals("1|dev@127.0.0.1/mobile", got.getFrom());
        Message confirmed = next(inbox1, Message.Type.headline);
        assertEquals(m.getPacketID(), confirmed.getPacketID());

        Message g = new Message("101@group.127.0.0.1", Message.Type.chat);
        g.setBody("all");
        b.sendPacket(g);
        Message groupGot = next(inbox1, Message.Type.chat);
        assertEquals("2|dev@group.127.0.0.1/101", groupGot.getFrom());

        // a group made with the app's CreateGroupIQ text: its id comes back, and the new member hears the group
        IQ create = new IQ() {
            @Override
            public CharSequence getChildElementXML() {
                return "<query xmlns=\"http://zalmevel.com.cn/group\">{\"groupName\":\"new\",\"members\":[\"2|dev\"],\"method\":\"createGroup\"}</query>";
            }
        };
        create.setType(IQ.Type.SET);
        PacketCollector collector = a.createPacketCollector(new PacketIDFilter(create.getPacketID()));
        a.sendPacket(create);
        // as MessageService reads it: the child's text without its closing tag
        String json = ((IQ) collector.nextResultOrThrow()).getChildElementXML().toString().replace("</query>", "");
        String groupId = JsonParser.parseString(json).getAsJsonObject().get("groupId").getAsString();
        Message toNew = new Message(groupId + "@group.127.0.0.1", Message.Type.chat);
        toNew.setBody("welcome");
        a.sendPacket(toNew);
        Message heard = next(inbox2, Message.Type.chat);
        assertEquals("welcome", heard.getBody());
        a.disconnect();
        b.disconnect();
    }

    @Test
    public void onlineStateFollowsTheSessions() throws Exception {
        String zs = server.store().issueToken(server.store().userById("1"));
        XMPPTCPConnection a = connect("1|dev", zs, new LinkedBlockingQueue<Message>());
        String url = "http://127.0.0.1:" + server.port() + "/emp/api/im/online";
        JsonArray data = BackendServerTest.call("POST", url, "{\"ids\":\"[\\\"1|dev\\\",\\\"2|dev\\\"]\"}", zs)
                .getAsJsonArray("data");
        assertEquals(1, data.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, data.get(1).getAsJsonObject().get("status").getAsInt());
        a.disconnect();
    }
}
