package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.im.ettalk.SystemMsgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class TeamsImSystemMsgJobTest extends TeamsImJobs {

    /** A system message shows in the conversation list, opens in the system message screen and is marked read there. */
    @Test
    public void systemMessageOpensAndIsMarkedRead() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        http(HOST + "im/imApi/sysmsg/send", "{\"to_uid\":\"1\",\"group\":101,\"group_name\":\"审批\","
                + "\"sname\":\"报销审批\",\"text\":\"请审批差旅报销单\"}");
        View row = waitFor(() -> find(list.getWindow().getDecorView(), "审批"), 15000);
        assertNotNull("the list shows no system messages", row);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        rv.findContainingViewHolder(row).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_content_layout).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SystemMsgActivity.class.getName(), next.getComponent().getClassName());
        SystemMsgActivity sys = Robolectric.buildActivity(SystemMsgActivity.class, next).setup().get();
        View content = waitFor(() -> find(sys.getWindow().getDecorView(), "请审批差旅报销单"), 15000);
        assertNotNull("the screen shows no system message", content);
        RecyclerView messages = (RecyclerView) sys.findViewById(com.zalmevel.teams.imkit.R.id.et_message_list);
        View item = messages.findContainingViewHolder(content).itemView;
        assertNotNull(find(item, "报销审批"));
        assertNull(item.findViewById(com.zalmevel.teams.imkit.R.id.et_message_list)); // the row holds no copy of the page's list
        View dot = item.findViewById(com.zalmevel.teams.imkit.R.id.et_unread_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());

        sys.onOptionsItemSelected(new RoboMenuItem(com.zalmevel.teams.im.ettalk.R.id.menu_mark_read));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertNotNull("the message stays unread", waitFor(() -> {
            View shown = find(sys.getWindow().getDecorView(), "请审批差旅报销单");
            return shown != null && messages.findContainingViewHolder(shown).itemView
                    .findViewById(com.zalmevel.teams.imkit.R.id.et_unread_dot).getVisibility() != View.VISIBLE ? shown : null;
        }, 15000));
        assertEquals("the server has it unread", "[]", http(HOST + "im/imApi/engine/SyncOneGroupMultiSysMsg",
                "{\"uid\":\"1\",\"cid\":\"1001\",\"args\":[101,\"-1\",10,0,0]}").replaceAll(".*\"datas\":(\\[[^\\]]*\\]).*", "$1"));
    }
}
