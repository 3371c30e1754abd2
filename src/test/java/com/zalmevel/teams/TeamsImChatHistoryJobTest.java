package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;

import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.im.ettalk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsImChatHistoryJobTest extends TeamsImJobs {

    /** The group info's chat history shows the group's earlier messages, and its search finds them. */
    @Test
    public void groupChatHistoryShowsEarlierMessages() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        JsonArray args = new JsonArray();
        args.add("c" + System.nanoTime());
        args.add("101");
        args.add(0);
        args.add("{\"type\":\"1\",\"scid\":\"1001\",\"suid\":\"2\",\"dt\":[{\"txt\":{\"v\":\"群里的旧消息\"}}]}");
        args.add("群里的旧消息");
        args.add(1001);
        engine("SendGroupMsg", otherUser("lisi", "ls123456", "2"), args);
        com.zalmevel.teams.im.ettalk.GroupInfoActivity info = groupInfo(list);
        info.findViewById(com.zalmevel.teams.imkit.R.id.et_chat_history).performClick();
        Intent history = shadowOf(info).getNextStartedActivity();
        assertEquals(com.zalmevel.teams.im.ettalk.ChatHistoryActivity.class.getName(), history.getComponent().getClassName());
        com.zalmevel.teams.im.ettalk.ChatHistoryActivity screen = Robolectric.buildActivity(
                com.zalmevel.teams.im.ettalk.ChatHistoryActivity.class, history).setup().get();
        assertNotNull("the history shows no earlier message",
                waitFor(() -> find(screen.getWindow().getDecorView(), "群里的旧消息"), 15000));

        shadowOf(screen).clickMenuItem(R.id.menu_search);
        android.app.Activity search = Robolectric.buildActivity(com.zalmevel.teams.im.ettalk.SearchChatHistoryActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((androidx.appcompat.widget.SearchView) shadowOf(search).getOptionsMenu()
                .findItem(com.zalmevel.teams.imkit.R.id.et_menu_search).getActionView()).setQuery("旧消息", true);
        assertNotNull("the search shows no message", waitFor(() -> find(search.getWindow().getDecorView(), "群里的旧消息"), 15000));
    }
}
