package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrilia.imkit.utils.HrmManager;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.CreateDiscussionActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.weaverlibrary.R;

/** Group chat: members picked, a title typed, "create" makes the group on the server and opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class CreateDiscussionTest {

    @Before
    public void setUp() {
        RongIM_DBHelper.resetMessageDB();
    }

    private static PersonNode person(String id, String name) {
        PersonNode p = new PersonNode();
        p.id = id;
        p.name = name;
        return p;
    }

    @Test
    public void createdDiscussionIsKeptOnTheServerAndOpened() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            PrivateChatTest.holdXmppPort(b);
            RongIM.connect(WeaverApplication.config.msg_token, null);
            assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));

            // the member picker (SelectHrmActivity) leaves its choice in HrmManager
            HrmManager.getManager().add("2", person("2", "李四"));
            HrmManager.getManager().add("3", person("3", "王五"));
            Uri uri = Uri.parse("weaver://weaver.fw.com/createDiscussion").buildUpon()
                    .appendQueryParameter("server", RongContext.getInstance().getCurrentServiceUrl()).build();
            CreateDiscussionActivity create = Robolectric.buildActivity(CreateDiscussionActivity.class,
                    new Intent(WeaverApplication.application, CreateDiscussionActivity.class).setData(uri)).setup().get();
            TestBackend.idle(500);
            ((EditText) create.findViewById(R.id.tv_dis_title)).setText("周报小组");
            create.findViewById(R.id.create_discussion).performClick();

            Intent open = TestBackend.waitFor(() -> shadowOf(create).getNextStartedActivity(), 10000);
            assertNotNull(open);
            assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
            String groupId = open.getData().getQueryParameter("targetId");
            JsonObject group = b.server.store().find("groups", "id", groupId);
            assertEquals("周报小组", group.get("name").getAsString());
            JsonArray members = group.getAsJsonArray("members");
            assertEquals(3, members.size());
            assertTrue(create.isFinishing());
        } finally {
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }
}
