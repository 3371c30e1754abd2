package com.zalmevel.teams;

import static org.junit.Assert.assertNotNull;

import com.zalmevel.teams.im.ettalk.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsImConversationListJobTest extends TeamsImJobs {

    /** Job 2: a message from another user shows as a conversation in the open list. */
    @Test
    public void arrivingMessageShowsInTheConversationList() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "来自李四的消息");
        assertNotNull("the list shows no conversation with the message",
                waitFor(() -> find(list.getWindow().getDecorView(), "来自李四的消息"), 15000));
        assertNotNull(find(list.getWindow().getDecorView(), "李四"));
    }
}
