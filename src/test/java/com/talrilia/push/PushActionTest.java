package com.talrilia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talrilia.imkit.RongContext;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.NotificationBroadcastReceiver;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;

/** Tapping a chat notification brings the app up, and once the chat connects the notified conversation opens. */
@RunWith(RobolectricTestRunner.class)
public class PushActionTest {

    @Test
    public void notificationTapOpensTheChat() throws Exception {
        RongIM_DBHelper.resetMessageDB();
        // the chat context is process-wide: a chat screen of a test before may still count as open
        if (RongContext.getInstance() != null) RongContext.getInstance().setCurrentTargetId(null);
        TestBackend b = TestBackend.start();
        try {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            b.login("zhangsan", "zs123456");
            String lisi = "2|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");

            // a message from lisi while the app is in the background posts a notification
            WeaverApplication app = WeaverApplication.application;
            PushManager.getInstance().setIsRunningInFront(false);
            PushManager.getInstance().pushMessage(app, "lisi: hello", Message.obtain(lisi, Conversation.ConversationType.PRIVATE, TextMessage.obtain("hello")));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();

            new NotificationBroadcastReceiver().onReceive(app, tap);
            Intent up = shadowOf(app).getNextStartedActivity();
            assertNotNull(up);

            // the app comes up to the main screen, which connects the chat and then runs the pending action
            PushManager.getInstance().setIsRunningInFront(true);
            Robolectric.buildActivity(MainActivity.class, b.next).setup();
            Intent chat = TestBackend.waitFor(() -> {
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null && ConversationActivity.class.getName().equals(i.getComponent().getClassName())) return i;
                }
                return null;
            }, 15000);
            assertNotNull(chat);
            assertEquals(lisi, chat.getData().getQueryParameter("targetId"));
            assertTrue(chat.getData().getPath().endsWith("private"));
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}
