package com.zalmevel.teams;

import static org.junit.Assert.assertNotNull;

import com.zalmevel.teams.im.ettalk.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsImGroupInfoJobTest extends TeamsImJobs {

    /** Job 5: the group info shows the group's name and its members. */
    @Test
    public void groupInfoShowsNameAndMembers() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        com.zalmevel.teams.im.ettalk.GroupInfoActivity info = groupInfo(list);
        assertNotNull("no group name", waitFor(() -> find(info.getWindow().getDecorView(), "项目组"), 15000));
        assertNotNull("no member", waitFor(() -> find(info.getWindow().getDecorView(), "李四"), 15000));
    }
}
