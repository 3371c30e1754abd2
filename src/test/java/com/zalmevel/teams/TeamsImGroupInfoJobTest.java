package com.zalmevel.teams;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.imkit.widget.CommonFieldView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsImGroupInfoJobTest extends TeamsImJobs {

    /** Job 5: the group info shows the group's name, its members and whether the chat is pinned. */
    @Test
    public void groupInfoShowsNameMembersAndPin() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        // the group's chat, pinned by the user on another device
        JsonArray args = new JsonArray();
        args.add("c" + System.nanoTime());
        args.add("101");
        args.add(0);
        args.add("{\"type\":\"1\",\"scid\":\"1001\",\"suid\":\"2\",\"dt\":[{\"txt\":{\"v\":\"置顶的群\"}}]}");
        args.add("置顶的群");
        args.add(1001);
        engine("SendGroupMsg", otherUser("lisi", "ls123456", "2"), args);
        assertNotNull(waitFor(() -> find(list.getWindow().getDecorView(), "置顶的群"), 15000));
        JsonArray top = new JsonArray();
        top.add("101");
        top.add(1);
        engine("SetGroupChatSessionTopStatus", "1", top);
        RecyclerView rows = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        String unpin = list.getString(com.zalmevel.teams.imkit.R.string.et_cancel_top);
        assertNotNull("the list shows the chat not pinned", waitFor(() -> {
            View row = find(list.getWindow().getDecorView(), "置顶的群");
            TextView menu = row == null ? null : rows.findContainingViewHolder(row).itemView
                    .findViewById(com.zalmevel.teams.imkit.R.id.et_menu_top);
            return menu != null && unpin.contentEquals(menu.getText()) ? menu : null;
        }, 15000));
        com.zalmevel.teams.im.ettalk.GroupInfoActivity info = groupInfo(list);
        assertNotNull("no group name", waitFor(() -> find(info.getWindow().getDecorView(), "项目组"), 15000));
        assertNotNull("no member", waitFor(() -> find(info.getWindow().getDecorView(), "李四"), 15000));
        CommonFieldView pin = info.findViewById(com.zalmevel.teams.imkit.R.id.et_switch_top);
        assertNotNull("the pin switch is off", waitFor(() -> pin.isChecked() ? pin : null, 15000));
    }
}
