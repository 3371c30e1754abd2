package com.zalmevel.platform.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.obsalor.sdk.JpushDelegate;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NotificationBroadcastReceiver;
import com.zalmevel.platform.util.PushManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ObjectToFile;

/**
 * IM job from the app's start: after the login MainActivity connects the message service (RongIM.connect →
 * ActivityUtil.ConnectXmpp → MessageService) to the stand-in's XMPP endpoint; a chat message another user
 * sends arrives in the user's message store. On the way the phone's presence and its push registration (type and
 * JPush registration id, PushRegisterIQ) reach the server; in the background a message shows a notification that
 * opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceLoginTest {

    /** a plain Smack client of the stand-in's XMPP, logged in as the user with a fresh token */
    private static XMPPTCPConnection client(TestBackend b, String login, String userId, String resource) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", XmppConnection.SERVER_PORT, "127.0.0.1");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSendPresence(false);
        SASLAuthentication.supportSASLMechanism("PLAIN", 0);
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.connect();
        c.login(login, b.server.store().issueToken(b.server.store().userById(userId)), resource);
        return c;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void afterLoginTheServiceConnectsAndStoresAChatMessageFromAnotherUser() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        XMPPTCPConnection pc = null, lisi = null;
        try {
            // the stand-in's XMPP on a free port (other tests may hold 5222)
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            // the theme's messages tab alone: the work-centre tab draws with Fresco, which has no native pipeline here
            ArrayList<Menu> navlist = new ArrayList<>();
            for (Menu m : (List<Menu>) ObjectToFile.readObject(WeaverApplication.application, "navlist", "")) {
                if ("-1".equals(m.id)) {
                    navlist.add(m);
                }
            }
            ObjectToFile.writeObject(WeaverApplication.application, navlist, "navlist", "");
            final String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            // zhangsan's desktop session sees the phone come online
            pc = client(b, me, "1", "pc");
            PacketCollector presences = pc.createPacketCollector(new PacketTypeFilter(Presence.class));

            Robolectric.buildActivity(MainActivity.class, b.next).setup();
            assertTrue(TestBackend.waitFor(() -> XmppConnection.isConnected() && XmppConnection.isLogin(me), 15000));
            assertEquals(me + "@127.0.0.1/mobile", XmppConnection.getConnection().getUser());
            Presence online = (Presence) TestBackend.waitFor(presences::pollResult, 5000);
            assertEquals(me + "@127.0.0.1/mobile", online.getFrom());
            assertEquals(Presence.Type.available, online.getType());
            // the push type with the JPush registration id is registered (PushRegisterIQ)
            JsonObject push = TestBackend.waitFor(() -> b.server.store().find("push_registrations", "user", "1"), 5000);
            assertEquals("202", push.get("type").getAsString());
            assertEquals(JpushDelegate.getSingleton().getRegistrationID(WeaverApplication.application), push.get("token").getAsString());

            // lisi writes to zhangsan through the server, under the chat id the app gives him
            final String lisiId = ActivityUtil.getRYUserId("2");
            lisi = client(b, lisiId, "2", "mobile");
            Message chat = new Message(me + "@127.0.0.1", Message.Type.chat);
            chat.setBody("{\"objectName\":\"RC:TxtMsg\",\"content\":\"hello zhangsan\"}");
            lisi.sendPacket(chat);

            List<io.rong.imlib.model.Message> history = TestBackend.waitFor(() -> {
                List<io.rong.imlib.model.Message> l = RongIM.getInstance().getHistoryMessages(
                        Conversation.ConversationType.PRIVATE, lisiId, -1, 10);
                return l == null || l.isEmpty() ? null : l;
            }, 10000);
            assertNotNull(history);
            io.rong.imlib.model.Message got = history.get(0);
            assertEquals("hello zhangsan", ((TextMessage) got.getContent()).getContent());
            assertEquals(io.rong.imlib.model.Message.MessageDirection.RECEIVE, got.getMessageDirection());

            // the conversation's notification setting, as the conversation screen reads it (cached for the service)
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, lisiId, null);
            assertEquals(Conversation.ConversationNotificationStatus.NOTIFY, TestBackend.waitFor(() -> RongContext.getInstance()
                    .getConversationNotifyStatusFromCache(ConversationKey.obtain(lisiId, Conversation.ConversationType.PRIVATE)), 5000));
            // in the background a message shows a notification; tapping it brings the app back
            PushManager.getInstance().setIsRunningInFront(false);
            Message later = new Message(me + "@127.0.0.1", Message.Type.chat);
            later.setBody("{\"objectName\":\"RC:TxtMsg\",\"content\":\"are you there\"}");
            lisi.sendPacket(later);
            NotificationManager notifications = (NotificationManager) WeaverApplication.application.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification shown = TestBackend.waitFor(() -> {
                for (Notification n : shadowOf(notifications).getAllNotifications()) {
                    if ("xmppmessagepush".equals(shadowOf(n.contentIntent).getSavedIntent().getAction())) {
                        return n;
                    }
                }
                return null;
            }, 10000);
            assertNotNull(shown);
            assertTrue(shadowOf(shown).getContentText().toString().contains("are you there"));
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            new NotificationBroadcastReceiver().onReceive(WeaverApplication.application, tap);
            // the host lists no running task of the app, so it comes back through its welcome screen
            Intent opened = shadowOf(WeaverApplication.application).getNextStartedActivity();
            assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(opened.getBooleanExtra("isFromApp", false));
        } finally {
            PushManager.getInstance().setIsRunningInFront(true);
            for (XMPPTCPConnection c : new XMPPTCPConnection[]{pc, lisi}) {
                if (c != null) {
                    c.disconnect();
                }
            }
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}
