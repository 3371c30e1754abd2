package com.talrilia.imkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.widget.InputView;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import cwj.androidfilemanage.activity.FileManageActivity;
import cwj.androidfilemanage.fragment.FileListPage;
import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/** Sending a file: the "+" board's file item opens the file manager; the picked file is uploaded and the partner gets its name, size and served id. */
@RunWith(RobolectricTestRunner.class)
public class FileMessageTest {

    @Test
    public void pickedFileIsUploadedAndSent() throws Exception {
        RongIM_DBHelper.resetMessageDB();
        TestBackend b = TestBackend.start();
        XMPPTCPConnection lisi = null;
        try {
            Activity login = b.login("zhangsan", "zs123456");
            PrivateChatTest.holdXmppPort(b);
            RongIM.connect(WeaverApplication.config.msg_token, null);
            assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            lisi = PrivateChatTest.online(b, "2", "FW:attachmentMsg", inbox);

            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            RongIM.getInstance().startPrivateChat(login, "2|" + ryudid, "李四");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);

            chat.findViewById(R.id.new_input_add).performClick();
            GridLayout board = findBoard(chat.getWindow().getDecorView());
            String title = LanguageUtil.getText(chat, "file");
            View item = null;
            for (int i = 0; i < board.getChildCount(); i++) {
                LinearLayout cell = (LinearLayout) board.getChildAt(i);
                if (title.contentEquals(((TextView) cell.getChildAt(1)).getText())) item = cell;
            }
            item.performClick();
            Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(FileManageActivity.class.getName(), picker.getComponent().getClassName());

            File doc = new File(chat.getCacheDir(), "report.txt");
            Files.write(doc.toPath(), "quarterly numbers".getBytes("UTF-8"));
            ArrayList<String> paths = new ArrayList<>();
            paths.add(doc.getAbsolutePath());
            shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(FileListPage.EXTRA_PATHS, paths));

            Message[] got = {null};
            TestBackend.waitFor(() -> got[0] = inbox.poll(), 15000);
            assertNotNull(got[0]);
            JSONObject body = new JSONObject(got[0].getBody());
            assertEquals("report.txt", body.getString("content"));
            JSONObject extra = new JSONObject(body.getString("extra"));
            assertEquals(String.valueOf(doc.length()), extra.getString("fileSize"));
            // the served id the receiver downloads by holds the picked file
            assertArrayEquals(Files.readAllBytes(doc.toPath()), b.server.store().media(extra.getString("fileid")).bytes);
        } finally {
            if (lisi != null) lisi.disconnect();
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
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
