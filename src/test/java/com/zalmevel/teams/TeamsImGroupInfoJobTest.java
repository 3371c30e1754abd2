package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.imkit.widget.CommonFieldView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TeamsImGroupInfoJobTest extends TeamsImJobs {

    /** The group info shows the group's name, its members and whether the chat is pinned; its rows show
     *  their words, and a touch on one starts its job. */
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
        // 张三, who made the group, carries 群主 in its colour; 李四, an ordinary member, no tag
        TextView host = tag(info, "张三");
        assertEquals("群主", host.getText().toString());
        assertEquals(View.VISIBLE, host.getVisibility());
        assertEquals(info.getColor(com.zalmevel.teams.imlib.R.color.et_member_role_host_bg),
                ((android.graphics.drawable.ColorDrawable) host.getBackground()).getColor());
        assertEquals(View.INVISIBLE, tag(info, "李四").getVisibility());
        CommonFieldView pin = info.findViewById(com.zalmevel.teams.imkit.R.id.et_switch_top);
        assertNotNull("the pin switch is off", waitFor(() -> pin.isChecked() ? pin : null, 15000));

        // its rows stand on the screen with their words, and a touch on one starts its job
        View exit = row(info, com.zalmevel.teams.imkit.R.id.et_btn_exit, "删除并退出");

        // 群号 101, copied by a touch
        View copy = row(info, com.zalmevel.teams.imkit.R.id.et_copy_group_id, "群号");
        assertNotNull(waitFor(() -> find(copy, "101"), 15000));
        weaver.fw.com.fragment.Tabs.touch(copy);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("101", ((ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // 群成员 opens the group's member list, 聊天记录 its history
        weaver.fw.com.fragment.Tabs.touch(row(info, com.zalmevel.teams.imkit.R.id.et_group_member, "群成员"));
        Intent members = shadowOf(info).getNextStartedActivity();
        assertEquals("group_members", members.getData().getLastPathSegment());
        assertEquals("101", members.getData().getQueryParameter("group_id"));
        weaver.fw.com.fragment.Tabs.touch(row(info, com.zalmevel.teams.imkit.R.id.et_chat_history, "聊天记录"));
        Intent history = shadowOf(info).getNextStartedActivity();
        assertEquals(com.zalmevel.teams.im.ettalk.ChatHistoryActivity.class.getName(), history.getComponent().getClassName());

        // 清空聊天记录 and 删除并退出 ask first
        weaver.fw.com.fragment.Tabs.touch(row(info, com.zalmevel.teams.imkit.R.id.et_clear_chat_history, "清空聊天记录"));
        assertAsked("确定清空聊天记录？");
        weaver.fw.com.fragment.Tabs.touch(exit);
        assertAsked("确定删除并退出该群？");

        // 解散群组 shows its word; its listener starts nothing
        weaver.fw.com.fragment.Tabs.touch(row(info, com.zalmevel.teams.imkit.R.id.et_btn_dismiss, "解散群组"));
        assertNull(shadowOf(info).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** the row, once it shows its word */
    private static View row(Activity screen, int id, String word) throws InterruptedException {
        View row = screen.findViewById(id);
        assertNotNull(word, waitFor(() -> find(row, word), 15000));
        return row;
    }


    /** the role tag on the member grid's tile of the one named */
    private static TextView tag(Activity screen, String name) {
        View tile = (View) find(screen.findViewById(com.zalmevel.teams.imkit.R.id.et_member_list_view), name).getParent();
        return tile.findViewById(com.zalmevel.teams.imkit.R.id.et_tv_group_host);
    }

    /** the dialog shown asks the question; it is cancelled */
    private static void assertAsked(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(question, dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), question) != null);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
