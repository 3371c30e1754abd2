package com.talrilia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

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
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/** Calls: the chat's call button offers a voice call, which gets the channel key and opens the call screen; an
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

            // the call screen waits for the answer; its hang-up button cancels the call
            android.widget.ListView messages = ((com.talrilia.imkit.fragment.ConversationFragment) chat.getSupportFragmentManager()
                    .findFragmentById(R.id.fr_fragment)).getMessageListView();
            int before = messages.getAdapter().getCount();
            VoiceChatViewActivity screen = Robolectric.buildActivity(VoiceChatViewActivity.class, call).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_user_send).getVisibility());
            View mute = ((ViewGroup) screen.findViewById(R.id.tv_silent).getParent()).getChildAt(0);
            mute.performClick();
            assertTrue(mute.isSelected());
            ((ViewGroup) screen.findViewById(R.id.tv_guaduan1).getParent()).getChildAt(0).performClick();
            assertTrue(screen.isFinishing());
            // and leaves a call record row in the chat
            assertNotNull(TestBackend.waitFor(() -> messages.getAdapter().getCount() > before ? true : null, 5000));
            TextView tip = null;
            for (int i = messages.getAdapter().getCount() - 1; i >= before && tip == null; i--) {
                tip = messages.getAdapter().getView(i, null, messages).findViewById(R.id.tv_shake_tip);
            }
            assertNotNull(tip);
            assertEquals(LanguageUtil.getText(chat, "Not_connected_click_redial"), tip.getText().toString());

            // a video call: its screen waits for the answer with its cancel bar, which ends the call
            chat.findViewById(R.id.iv_phone).performClick();
            Dialog sheet2 = TestBackend.waitFor(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d != sheet && d.isShowing() && d.getWindow().getDecorView().findViewWithTag("cancel") != null) return d;
                }
                return null;
            }, 5000);
            ((ViewGroup) find(sheet2.getWindow().getDecorView()).getChildAt(0)).getChildAt(2).performClick();
            Intent video = TestBackend.waitFor(() -> {
                Intent next = shadowOf(chat).getNextStartedActivity();
                return next != null && next.getComponent() != null
                        && VideoChatViewActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }, 5000);
            assertNotNull(video);
            VideoChatViewActivity videoScreen = Robolectric.buildActivity(VideoChatViewActivity.class, video).setup().get();
            View cancel = videoScreen.findViewById(R.id.tv_call_send_cancel);
            assertEquals(View.VISIBLE, cancel.getVisibility());
            View camera = videoScreen.findViewById(R.id.iv_user_call_changecamera);
            camera.performClick();
            assertTrue(camera.isSelected());
            cancel.performClick();
            assertTrue(videoScreen.isFinishing());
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
