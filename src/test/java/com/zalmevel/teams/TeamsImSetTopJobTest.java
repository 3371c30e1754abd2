package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.zalmevel.teams.im.ettalk.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsImSetTopJobTest extends TeamsImJobs {

    /** The row's "pin" menu pins the chat at the engine and the row then offers "unpin", for a one-to-one and
     *  a group chat (the client calls no absent callback when the engine answers). */
    @Test
    public void pinConversationFromTheList() throws Exception {
        withoutClientNullPointer(() -> {
            ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                    login("zhangsan", "zs123456")).setup().get();
            connected();
            String lisi = otherUser("lisi", "ls123456", "2");
            sendAs(lisi, "2", "1", "置顶测试");
            pin(list, "置顶测试", false);
            // lisi writes in group 101: its row is pinned too
            JsonArray args = new JsonArray();
            args.add("c" + System.nanoTime());
            args.add("101");
            args.add(0);
            args.add("{\"type\":\"1\",\"scid\":\"1001\",\"suid\":\"2\",\"dt\":[{\"txt\":{\"v\":\"群置顶测试\"}}]}");
            args.add("群置顶测试");
            args.add(1001);
            engine("SendGroupMsg", lisi, args);
            pin(list, "群置顶测试", true);
        });
    }

    /** pins the row showing the text; the engine then has the one-to-one's (or the group's) session pinned */
    private void pin(ConversationListActivity list, String text, boolean group) throws Exception {
        View shown = waitFor(() -> find(list.getWindow().getDecorView(), text), 15000);
        assertNotNull(shown);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        TextView top = rv.findContainingViewHolder(shown).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_menu_top);
        assertEquals(list.getString(com.zalmevel.teams.imkit.R.string.et_do_top), top.getText().toString());
        top.performClick();
        assertNotNull("the engine has the chat not pinned", waitFor(() -> {
            try {
                for (JsonElement e : engine("GetSession", "1", new JsonArray()).get(0).getAsJsonObject().getAsJsonArray("datas")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.has("group_id") == group && s.get("top_status").getAsInt() == 1) return s;
                }
                return null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 15000));
        String unpin = list.getString(com.zalmevel.teams.imkit.R.string.et_cancel_top);
        assertNotNull("the row offers no unpin", waitFor(() -> {
            View row = find(list.getWindow().getDecorView(), text);
            TextView menu = row == null ? null : rv.findContainingViewHolder(row).itemView
                    .findViewById(com.zalmevel.teams.imkit.R.id.et_menu_top);
            return menu != null && unpin.contentEquals(menu.getText()) ? menu : null;
        }, 15000));
    }
}
