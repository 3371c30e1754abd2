package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.talrilia.message.TextMessage;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;

/**
 * One-to-one chat as the conversation screen drives it: the application has set up the chat kit
 * (RongIM.init); the message config opens the user's message store; a text is sent (the input emptied) and drafts
 * are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    private static final String ME = "u1|udid", OTHER = "u2|udid";

    @Before
    public void setUp() {
        WeaverApplication.application.setServerAddress("http://127.0.0.1:8999/emp");
        // the store is a process-wide singleton; a test before this one may have opened another user's store
        RongIM_DBHelper.resetMessageDB();
        RongIM.getInstance().setMessageConfig("udid", ME);
    }

    @Test
    public void textSentWithoutConnectionIsStoredAndReportedFailed() {
        final Integer[] failed = {null};
        final RongIMClient.ErrorCode[] code = {null};
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, OTHER, TextMessage.obtain("hello"), null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                        failed[0] = messageId;
                        code[0] = e;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        // No XMPP connection in the test: the send fails, the message stays in the store, marked failed.
        assertEquals(RongIMClient.ErrorCode.RC_MSG_SEND_FAIL, code[0]);
        List<Message> history = RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, OTHER, -1, 10);
        assertEquals(1, history.size());
        Message stored = history.get(0);
        assertEquals("hello", ((TextMessage) stored.getContent()).getContent());
        assertEquals(Message.MessageDirection.SEND, stored.getMessageDirection());
        assertEquals(Message.SentStatus.FAILED, stored.getSentStatus());
        assertEquals((int) failed[0], stored.getMessageId());
    }

    @Test
    public void theInputIsEmptiedWhenTheTextIsSent() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            Activity login = b.login("lisi", "ls123456");
            RongIM.connect(WeaverApplication.config.msg_token, null);
            RongIM.getInstance().startPrivateChat(login, "3|", "王五");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);
            EditText input = chat.findViewById(android.R.id.edit);
            input.setText("See you at five");
            chat.findViewById(android.R.id.button1).performClick();
            assertEquals("", input.getText().toString());
        } finally {
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    @Test
    public void draftIsKeptPerConversationUntilCleared() {
        assertTrue(RongIM.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, OTHER, "half a sentence"));
        assertEquals("half a sentence", RongIM.getInstance().getTextMessageDraft(Conversation.ConversationType.PRIVATE, OTHER));
        assertNull(RongIM.getInstance().getTextMessageDraft(Conversation.ConversationType.PRIVATE, "u3|udid"));
        assertTrue(RongIM.getInstance().clearTextMessageDraft(Conversation.ConversationType.PRIVATE, OTHER));
        assertNull(RongIM.getInstance().getTextMessageDraft(Conversation.ConversationType.PRIVATE, OTHER));
    }
}
