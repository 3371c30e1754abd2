package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A person card's avatar tapped: the picture screen shows it large (a text avatar: the name on its colour); a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class ShowSinglePictureActivityTest {

    @Test
    public void showsThePersonsAvatarLarge() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
            WeaverUtil.openPersonCard(main, b.address, "2", "100");
            PersonCardActivity card = Robolectric.buildActivity(PersonCardActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            TextView head = card.findViewById(R.id.head_text);
            assertTrue(TestBackend.waitFor(() -> "李四".equals(head.getText().toString()) && head.hasOnClickListeners(), 10000));
            head.performClick();
            Intent intent = shadowOf(card).getNextStartedActivity();
            assertEquals(ShowSinglePictureActivity.class.getName(), intent.getComponent().getClassName());

            ShowSinglePictureActivity picture = Robolectric.buildActivity(ShowSinglePictureActivity.class, intent).setup().get();
            TextView large = picture.findViewById(R.id.head_text);
            assertEquals(View.VISIBLE, large.getVisibility());
            assertEquals("李四", large.getText().toString());
            assertEquals(View.GONE, picture.findViewById(R.id.photo_view).getVisibility());
            picture.findViewById(R.id.fl_layout).performClick();
            assertTrue(picture.isFinishing());
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}
