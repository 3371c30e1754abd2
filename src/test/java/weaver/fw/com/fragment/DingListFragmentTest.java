package weaver.fw.com.fragment;

import static org.junit.Assert.assertTrue;

import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import weaver.fw.com.DingActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

/** The ding box: a ding another user sent is listed (getDingList over the message service). */
@RunWith(RobolectricTestRunner.class)
public class DingListFragmentTest {

    @Test
    public void listsADingSentToTheUser() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            b.login("zhangsan", "zs123456");
            // lisi sends zhangsan a ding
            HttpURLConnection create = (HttpURLConnection) new URL(b.address + "/api/msg/ding/create").openConnection();
            create.setRequestMethod("POST");
            create.setDoOutput(true);
            create.setRequestProperty("access_token", b.server.store().issueToken(b.server.store().userById("2")));
            create.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = create.getOutputStream()) {
                out.write("{\"touserids\":\"1\",\"msg_content\":\"请确认会议时间\"}".getBytes(StandardCharsets.UTF_8));
            }
            assertTrue(create.getResponseCode() == 200);

            // the main screen connects the message service
            Tabs.open(b);
            assertTrue(TestBackend.waitFor(() -> XmppConnection.isConnected(), 15000));
            DingActivity dings = Robolectric.buildActivity(DingActivity.class).setup().get();
            List<String> shown = Tabs.waitForText(dings.findViewById(R.id.ding_pager), "请确认会议时间", 10000);
            assertTrue(shown.toString(), shown.contains("请确认会议时间"));
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}
