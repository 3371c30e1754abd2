package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.activity.CollectTextDetailActivity;
import com.talrilia.imkit.activity.MessageCollectActivity;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

/** Favourites: a chat message the user collects is kept by the server and listed on the favourites screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MessageCollectFragmentTest {

    @Test
    public void aCollectedMessageIsListed() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            b.login("zhangsan", "zs123456");
            Tabs.open(b);
            final String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            assertTrue(TestBackend.waitFor(() -> XmppConnection.isConnected() && XmppConnection.isLogin(me), 15000));
            Message sent = RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "2|d2",
                    TextMessage.obtain("minutes of the meeting"), null, null, (RongIMClient.SendMessageCallback) null);

            // the chat's "collect" action on the message
            AtomicReference<Object> saved = new AtomicReference<>();
            XmppClient.getInstance().saveMessageCollect(UIMessage.obtain(sent), "", new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String id, Object content) {
                    saved.set(content);
                }

                @Override
                public void onFailed(String id, Object content) {
                    saved.set("failed");
                }
            });
            assertNotNull(TestBackend.waitFor(saved::get, 5000));
            assertEquals(1, b.server.store().list("collects").size());

            MessageCollectActivity favourites = Robolectric.buildActivity(MessageCollectActivity.class).setup().get();
            List<String> shown = Tabs.waitForText(favourites.getWindow().getDecorView(), "minutes of the meeting", 10000);
            assertTrue(shown.toString(), shown.contains("minutes of the meeting"));

            // tapping it opens the text in full
            View row = row(favourites.getWindow().getDecorView(), "minutes of the meeting");
            row.performClick();
            Intent detail = Shadows.shadowOf(favourites).getNextStartedActivity();
            assertEquals(CollectTextDetailActivity.class.getName(), detail.getComponent().getClassName());
            CollectTextDetailActivity text = Robolectric.buildActivity(CollectTextDetailActivity.class, detail).setup().get();
            assertEquals("minutes of the meeting", ((TextView) text.findViewById(R.id.tv_text)).getText().toString());
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    /** the list row that shows the text */
    private static View row(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
