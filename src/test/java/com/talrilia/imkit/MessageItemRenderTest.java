package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talrilia.imkit.fragment.ConversationFragment;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.message.FileMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoiceMessage;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/** The message list: each kind of message in the store is drawn by its item provider. */
@RunWith(RobolectricTestRunner.class)
public class MessageItemRenderTest {

    @Before
    public void setUp() {
        RongIM_DBHelper.resetMessageDB();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** the bounds, in its row laid out at the list's width, of the row's view of that id */
    private static Rect bounds(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View v = row.findViewById(id);
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        ((ViewGroup) row).offsetDescendantRectToMyCoords(v, r);
        return r;
    }

    @Test
    public void eachMessageKindIsDrawn() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            Activity login = b.login("zhangsan", "zs123456");
            RongIM.connect(WeaverApplication.config.msg_token, null);
            String lisi = "2|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            FileMessage file = new FileMessage();
            file.setContent("plan.pdf");
            file.setExtra(new JSONObject().put("fileSize", "2048").toString());
            MessageContent[] contents = {
                    TextMessage.obtain("see you at nine"),
                    LocationMessage.obtain(31.2, 121.5, "People's Square", Uri.parse("http://127.0.0.1/map.png")),
                    VoiceMessage.obtain(Uri.parse("file:///voice.amr"), 7),
                    file,
                    InformationNotificationMessage.obtain("lisi joined"),
            };
            for (MessageContent c : contents) RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, lisi, lisi, c);
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, lisi, RongIMClient.getInstance().getCurrentUserId(),
                    TextMessage.obtain("on my way"));

            RongIM.getInstance().startPrivateChat(login, lisi, "李四");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);
            ConversationFragment fragment = (ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fr_fragment);
            ListView list = fragment.getMessageListView();
            assertEquals(contents.length + 1, list.getAdapter().getCount());
            String[] expected = {"see you at nine", "People's Square", "7''", "plan.pdf", "lisi joined"};
            for (int i = 0; i < contents.length; i++) {
                List<String> shown = new ArrayList<>();
                texts(list.getAdapter().getView(i, null, list), shown);
                assertTrue(contents[i].getClass().getSimpleName() + ": " + shown, shown.contains(expected[i]));
            }
            // the user's own text stands right of the received one, each text inside its bubble
            Rect received = bounds(list, 0, R.id.tv_txt), sent = bounds(list, contents.length, R.id.tv_txt);
            assertTrue(received + " " + sent, sent.left > received.right);
            assertTrue(bounds(list, 0, R.id.parent).contains(received));
            assertTrue(bounds(list, contents.length, R.id.parent).contains(sent));
        } finally {
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    /** A received reply shows the message it quotes from the copy kept when the user answered that message,
     *  after a restart too (the copies in memory are gone; the server isn't asked). */
    @Test
    public void receivedReplyShowsTheKeptQuote() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            Activity login = b.login("zhangsan", "zs123456");
            RongIM.connect(WeaverApplication.config.msg_token, null);
            String lisi = "2|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            TextMessage question = TextMessage.obtain("明天开会吗");
            question.setExtra(new JSONObject().put("msg_id", "q-1").toString());
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, lisi, lisi, question);
            RongIM.getInstance().startPrivateChat(login, lisi, "李四");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);
            ListView list = ((ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fr_fragment)).getMessageListView();
            // the user answers the question: "reply" of its long-click menu
            UIMessage asked = (UIMessage) list.getAdapter().getItem(0);
            for (MessageItemLongClickAction action : MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(asked)) {
                if ("doc_feedback_text".equals(action.getTitle(chat))) {
                    action.listener.onMessageItemLongClick(chat, list, asked);
                }
            }
            TestBackend.idle(300);

            ReplyMessageUtil.replyMessageCache.evictAll(); // a restart
            Robolectric.buildActivity(MainActivity.class, b.next).setup();
            TextMessage reply = TextMessage.obtain("九点开始");
            reply.setExtra(new JSONObject().put("reply_msg_id", "q-1").toString());
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, lisi, lisi, reply);
            RongIM.getInstance().startPrivateChat(login, lisi, "李四");
            ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);
            ListView rows = ((ConversationFragment) again.getSupportFragmentManager().findFragmentById(R.id.fr_fragment)).getMessageListView();
            List<String> shown = new ArrayList<>();
            texts(rows.getAdapter().getView(1, null, rows), shown);
            assertTrue(shown.toString(), shown.contains("九点开始") && shown.contains("明天开会吗"));
        } finally {
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    /** A row reused for a plain text no longer shows the reply bar of the text it drew before. */
    @Test
    public void aReusedRowShowsNoEarlierReplyBar() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            Activity login = b.login("zhangsan", "zs123456");
            RongIM.connect(WeaverApplication.config.msg_token, null);
            String wangwu = "3|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            TextMessage reply = TextMessage.obtain("九点开始");
            reply.setExtra(new JSONObject().put("reply_msg_id", "q-1").toString());
            MessageContent[] contents = {reply, TextMessage.obtain("see you at nine")};
            for (MessageContent c : contents) RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, wangwu, wangwu, c);
            RongIM.getInstance().startPrivateChat(login, wangwu, "王五");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);
            ListView list = ((ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fr_fragment)).getMessageListView();
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.ll_reply_parent).getVisibility());
            row = list.getAdapter().getView(1, row, list);
            assertEquals(View.GONE, row.findViewById(R.id.ll_reply_parent).getVisibility());
        } finally {
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    /** A text from a user whose id holds the signed-in user's ("12" holds "1") shows that user's text avatar,
     *  not the signed-in user's own picture. */
    @Test
    public void anotherSendersRowDoesNotShowTheUsersOwnAvatar() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            b.server.store().addUser(JsonParser.parseString("{\"id\": \"12\", \"loginid\": \"zhaoliu\", \"name\": \"赵小六\", \"dept_id\": \"2\"}").getAsJsonObject());
            Activity login = b.login("zhangsan", "zs123456");
            WeaverApplication.config.contacts.saicLoginId = "zhangsan"; // the own picture's login id, as the clock-in screen sets it
            RongIM.connect(WeaverApplication.config.msg_token, null);
            String zhao = "12|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, zhao, zhao, TextMessage.obtain("收到"));
            RongIM.getInstance().startPrivateChat(login, zhao, "赵小六");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            assertTrue(TestBackend.waitFor(() -> RongUserInfoManager.getInstance().getUserInfoByCache(zhao) != null, 10000));
            ListView list = ((ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fr_fragment)).getMessageListView();
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(View.GONE, row.findViewById(R.id.rc_left).getVisibility());
            assertEquals("小六", ((TextView) row.findViewById(R.id.head_text_left)).getText().toString());
        } finally {
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }
}
