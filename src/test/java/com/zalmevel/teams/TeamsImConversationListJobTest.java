package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalmevel.teams.im.ettalk.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.WeaverApplication;

public class TeamsImConversationListJobTest extends TeamsImJobs {

    /** A message from another user shows as a conversation in the open list; the list's menu starts a new group. */
    @Test
    public void arrivingMessageShowsInTheConversationList() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "来自李四的消息");
        assertNotNull("the list shows no conversation with the message",
                waitFor(() -> find(list.getWindow().getDecorView(), "来自李四的消息"), 15000));
        assertNotNull(find(list.getWindow().getDecorView(), "李四"));

        // a new group's members are picked from the organisation of the app's server
        WeaverApplication.application.setServerAddress(HOST + "emp");
        shadowOf(list).clickMenuItem(com.zalmevel.teams.im.ettalk.R.id.new_group);
        Intent picker = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectHrmActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(HOST + "emp", picker.getStringExtra("server"));
    }
}
