package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.activity.MessageCollectActivity;
import com.talrilia.imkit.widget.InputView;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.fragment.MessageFragment;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/** The chat's "+" board shows the plugins registered at start and the extensions the server lists; favourites opens the
 *  favourites of the chat; voice input opens the voice-to-text panel; an extension opens its page for the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatPluginsTest {

    @Test
    public void pluginBoardOpensFavouritesOfTheChat() throws Exception {
        RongIM_DBHelper.resetMessageDB();
        TestBackend b = TestBackend.start();
        try {
            Activity login = b.login("zhangsan", "zs123456");
            RongIM.connect(WeaverApplication.config.msg_token, null);
            RongIM.getInstance().startPrivateChat(login, "2|", "lisi");
            Intent open = shadowOf(login).getNextStartedActivity();
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
            TestBackend.idle(300);

            GridLayout board = findBoard(chat.getWindow().getDecorView());
            chat.findViewById(R.id.new_input_add).performClick();
            assertEquals(View.VISIBLE, board.getVisibility());
            assertTrue(board.getChildCount() >= 5);

            cell(board, LanguageUtil.getText(chat, "favorites")).performClick();
            Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(MessageCollectActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("2|", started.getStringExtra("targetId"));
        } finally {
            io.rong.imlib.RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    @Test
    public void voiceInputOpensTheVoiceToTextPanel() throws Exception {
        RongIM_DBHelper.resetMessageDB();
        TestBackend b = TestBackend.start();
        try {
            Activity login = b.login("lisi", "ls123456");
            RongIM.connect(WeaverApplication.config.msg_token, null);
            RongIM.getInstance().startPrivateChat(login, "3|", "王五");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);
            GridLayout board = findBoard(chat.getWindow().getDecorView());
            chat.findViewById(R.id.new_input_add).performClick();
            cell(board, LanguageUtil.getText(chat, "voice_input")).performClick();
            // the panel slides in and stays while the speech is recognised (no recognition service on this host)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            assertEquals(View.VISIBLE, ((InputView) board.getParent()).voice2text_layout.getVisibility());
        } finally {
            io.rong.imlib.RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    @Test
    public void boardExtensionFromTheServerOpensItsPageWithTheChatsTarget() throws Exception {
        RongIM_DBHelper.resetMessageDB();
        TestBackend b = TestBackend.start();
        try {
            Activity login = b.login("lisi", "ls123456");
            // the Messages tab asks the server for the chat board's extensions
            Tabs.select(Tabs.open(b), "消息", MessageFragment.class);
            TestBackend.waitFor(() -> RongContext.getInstance().getRegisteredExtendProviderList(Conversation.ConversationType.PRIVATE)
                    .stream().anyMatch(p -> p instanceof ExtendInputProvider), 10000);
            RongIM.connect(WeaverApplication.config.msg_token, null);
            RongIM.getInstance().startPrivateChat(login, "3|", "王五");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);
            GridLayout board = findBoard(chat.getWindow().getDecorView());
            chat.findViewById(R.id.new_input_add).performClick();
            cell(board, "流程").performClick();
            Intent page = TestBackend.waitFor(() -> shadowOf(chat).getNextStartedActivity(), 10000);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("3|", page.getStringExtra("targetId"));
            assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/spa/workflow/static4mobile/index.html"));
        } finally {
            io.rong.imlib.RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    /** the board's item with the title */
    private static View cell(GridLayout board, String title) {
        for (int i = 0; i < board.getChildCount(); i++) {
            LinearLayout cell = (LinearLayout) board.getChildAt(i);
            if (title.contentEquals(((TextView) cell.getChildAt(1)).getText())) return cell;
        }
        throw new AssertionError("no board item " + title);
    }

    private static GridLayout findBoard(View v) {
        if (v instanceof InputView) return ((InputView) v).mPluginsLayout;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridLayout found = findBoard(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
