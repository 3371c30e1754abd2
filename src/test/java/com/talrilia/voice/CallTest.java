package com.talrilia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/** Calls (job 8): the chat's call button offers a voice call, which gets the channel key and opens the call screen; an
 *  incoming call's screen names the caller. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Before
    public void setUp() {
        RongIM_DBHelper.resetMessageDB();
    }

    private static ScrollView find(View v) {
        if (v instanceof ScrollView) return (ScrollView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ScrollView s = find(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void voiceCallFromTheChatOpensTheCallScreen() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            // the tenant has video calls on
            b.server.store().data.getAsJsonObject("settings").getAsJsonObject("config_info").addProperty("enable_video", "true");
            Activity login = b.login("zhangsan", "zs123456");
            RongIM.connect(WeaverApplication.config.msg_token, null);
            String lisi = "2|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            RongIM.getInstance().startPrivateChat(login, lisi, "李四");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);

            chat.findViewById(R.id.iv_phone).performClick();
            // the call sheet (a dialog with a cancel row): phone, voice, video
            Dialog sheet = TestBackend.waitFor(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.getWindow().getDecorView().findViewWithTag("cancel") != null) return d;
                }
                return null;
            }, 5000);
            assertNotNull(sheet);
            ViewGroup items = (ViewGroup) find(sheet.getWindow().getDecorView()).getChildAt(0);
            assertEquals(3, items.getChildCount());
            items.getChildAt(1).performClick();

            Intent call = TestBackend.waitFor(() -> shadowOf(chat).getNextStartedActivity(), 5000);
            assertNotNull(call);
            assertEquals(VoiceChatViewActivity.class.getName(), call.getComponent().getClassName());
            String channel = call.getStringExtra("channelName");
            JsonObject ch = b.server.store().find("video_channels", "channel", channel);
            assertEquals(ch.get("key").getAsString(), call.getStringExtra("channelKey"));
            assertEquals("2", call.getStringExtra("userId"));
        } finally {
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    @Test
    public void anIncomingCallShowsTheCallersName() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            b.server.store().data.getAsJsonObject("settings").getAsJsonObject("config_info").addProperty("enable_video", "true");
            Activity login = b.login("lisi", "ls123456");
            // after the login the app signs in to the call signalling and listens for invitations
            java.lang.reflect.Field listening = io.agora.rtm.AgoraRtmDelegate.class.getDeclaredField("callListener");
            listening.setAccessible(true);
            io.agora.rtm.TxRtmCallEventListener calls = TestBackend.waitFor(() -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                try {
                    return (io.agora.rtm.TxRtmCallEventListener) listening.get(io.agora.rtm.AgoraRtmDelegate.getSingleton());
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }, 10000);
            assertNotNull(calls);

            // the signalling service hands on wangwu's invitation to a voice call
            calls.onRemoteInvitationReceived("call-3-2", "3", "{\"callType\":\"VOICE\",\"hostId\":\"3\"}", null);
            Intent ringing = TestBackend.waitFor(() -> shadowOf(login).getNextStartedActivity(), 10000);
            assertNotNull(ringing);
            assertEquals(VoiceChatViewActivity.class.getName(), ringing.getComponent().getClassName());
            assertEquals("王五", ringing.getStringExtra("userName"));
        } finally {
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }
}
