package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.zalmevel.teams.im.ettalk.ConversationActivity;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.im.ettalk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsImChatJobTest extends TeamsImJobs {

    /** Jobs 1 and 3: the IM login from the settings opens the conversation list; in the chat opened from the list
     *  the received text shows (the chat is marked read without an error) and a typed text reaches the other user. */
    @Test
    public void chatReceivesAndSendsText() throws Exception {
        withoutClientNullPointer(this::chat);
    }

    private void chat() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "你好张三");
        View row = waitFor(() -> find(list.getWindow().getDecorView(), "你好张三"), 15000);
        assertNotNull(row);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        rv.findContainingViewHolder(row).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_content_layout).performClick();
        Intent chatIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chatIntent.getComponent().getClassName());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, chatIntent).setup().get();
        assertNotNull("the chat shows no received text", waitFor(() -> find(chat.getWindow().getDecorView(), "你好张三"), 15000));

        ((EditText) chat.findViewById(com.zalmevel.teams.imkit.R.id.et_input)).setText("你好李四");
        chat.findViewById(com.zalmevel.teams.imkit.R.id.et_btn_send).performClick();
        JsonObject got = waitFor(() -> {
            try {
                for (com.google.gson.JsonElement e : poll("2")) {
                    JsonObject push = e.getAsJsonObject();
                    if (push.get("imcbtype").getAsInt() == 1102 && push.toString().contains("你好李四")) {
                        return push;
                    }
                }
                return null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 15000);
        assertNotNull("lisi got no message", got);
        assertEquals("1", got.getAsJsonObject("datas").get("from_uid").getAsString());
        assertNotNull(find(chat.getWindow().getDecorView(), "你好李四"));
    }
}
