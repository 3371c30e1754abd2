package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.im.ettalk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsImDoNotDisturbJobTest extends TeamsImJobs {

    /** Do-not-disturb set in the one-to-one chat settings reaches the engine and shows in the conversation list. */
    @Test
    public void singleChatDoNotDisturbShowsInTheList() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "免打扰测试");
        View text = waitFor(() -> find(list.getWindow().getDecorView(), "免打扰测试"), 15000);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        // the reminding chat's unread message counts in the title
        androidx.appcompat.widget.Toolbar bar = list.findViewById(R.id.toolbar);
        assertNotNull(waitFor(() -> "会话列表(1)".equals(String.valueOf(bar.getTitle())) ? bar : null, 15000));
        assertTrue(View.VISIBLE != rv.findContainingViewHolder(text).itemView
                .findViewById(com.zalmevel.teams.imkit.R.id.et_iv_disturb).getVisibility());
        connected();
        com.zalmevel.teams.imkit.TalriLia.startSingleChatInfo(list, "1001", "2");
        android.app.Activity info = Robolectric.buildActivity(com.zalmevel.teams.im.ettalk.SingleChatInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(waitFor(() -> find(info.getWindow().getDecorView(), "李四"), 15000));
        android.widget.Switch dnd = info.findViewById(com.zalmevel.teams.imkit.R.id.et_switch_disturb);
        weaver.fw.com.TestBackend.idle(500);
        assertEquals(false, dnd.isChecked());
        dnd.performClick();
        assertNotNull("the engine has no do-not-disturb", waitFor(() -> {
            try {
                JsonObject s = engine("GetSession", "1", new JsonArray()).get(0).getAsJsonObject()
                        .getAsJsonArray("datas").get(0).getAsJsonObject();
                return s.get("disturb").getAsInt() == 0 ? s : null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 15000));
        assertNotNull("the list shows no do-not-disturb", waitFor(() -> {
            View row = find(list.getWindow().getDecorView(), "免打扰测试");
            return row != null && rv.findContainingViewHolder(row).itemView
                    .findViewById(com.zalmevel.teams.imkit.R.id.et_iv_disturb).getVisibility() == View.VISIBLE ? row : null;
        }, 15000));
    }
}
