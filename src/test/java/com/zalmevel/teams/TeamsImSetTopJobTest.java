package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.zalmevel.teams.im.ettalk.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsImSetTopJobTest extends TeamsImJobs {

    /** Job 2: the row's "pin" menu pins the chat at the engine and the row then offers "unpin". */
    @Test
    public void pinConversationFromTheList() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "置顶测试");
        View text = waitFor(() -> find(list.getWindow().getDecorView(), "置顶测试"), 15000);
        assertNotNull(text);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        TextView top = rv.findContainingViewHolder(text).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_menu_top);
        assertEquals(list.getString(com.zalmevel.teams.imkit.R.string.et_do_top), top.getText().toString());
        top.performClick();
        assertNotNull("the engine has the chat not pinned", waitFor(() -> {
            try {
                JsonObject s = engine("GetSession", "1", new JsonArray()).get(0).getAsJsonObject()
                        .getAsJsonArray("datas").get(0).getAsJsonObject();
                return s.get("top_status").getAsInt() == 1 ? s : null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 15000));
        String unpin = list.getString(com.zalmevel.teams.imkit.R.string.et_cancel_top);
        assertNotNull("the row offers no unpin", waitFor(() -> {
            View row = find(list.getWindow().getDecorView(), "置顶测试");
            TextView menu = row == null ? null : rv.findContainingViewHolder(row).itemView
                    .findViewById(com.zalmevel.teams.imkit.R.id.et_menu_top);
            return menu != null && unpin.contentEquals(menu.getText()) ? menu : null;
        }, 15000));
    }
}
