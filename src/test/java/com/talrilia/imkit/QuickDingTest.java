package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.talrilia.imkit.widget.InputView;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.AddDingWorkActivity;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/** Quick ding on the chat's "+" board: a ding to the chat partner, recorded by the server. */
@RunWith(RobolectricTestRunner.class)
public class QuickDingTest {

    @Test
    public void quickDingFromPrivateChatGoesToThePartner() throws Exception {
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
            String title = LanguageUtil.getText(chat, "peg");
            View item = null;
            for (int i = 0; i < board.getChildCount(); i++) {
                LinearLayout cell = (LinearLayout) board.getChildAt(i);
                if (title.contentEquals(((TextView) cell.getChildAt(1)).getText())) item = cell;
            }
            item.performClick();
            Intent started = shadowOf(chat).getNextStartedActivity();
            assertEquals(AddDingWorkActivity.class.getName(), started.getComponent().getClassName());

            AddDingWorkActivity add = Robolectric.buildActivity(AddDingWorkActivity.class, started).setup().get();
            TestBackend.idle(1500);
            ((EditText) add.findViewById(R.id.ding_add_content)).setText("Report by noon");
            add.findViewById(R.id.tv_right).performClick();
            assertTrue(TestBackend.waitFor(add::isFinishing, 5000));
            JsonArray dings = b.server.store().list("dings");
            assertEquals(1, dings.size());
            JsonArray receivers = dings.get(0).getAsJsonObject().getAsJsonArray("receivers");
            assertEquals(1, receivers.size());
            assertEquals("2", receivers.get(0).getAsString());
        } finally {
            b.stop();
        }
    }

    private static GridLayout findBoard(View v) {
        if (v instanceof InputView) return ((InputView) v).mPluginsLayout;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridLayout found = findBoard(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
