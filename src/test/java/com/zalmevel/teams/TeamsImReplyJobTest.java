package com.zalmevel.teams;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.zalmevel.teams.im.ettalk.ConversationActivity;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsImReplyJobTest extends TeamsImJobs {

    /** A received reply shows in the chat with the message it quotes. */
    @Test
    public void receivedReplyShowsTheQuotedMessage() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        otherUser("lisi", "ls123456", "2");
        String quoted = send("{\"type\":\"1\",\"scid\":\"1001\",\"suid\":\"2\",\"dt\":[{\"txt\":{\"v\":\"明天开会吗\"}}]}",
                "明天开会吗");
        send("{\"type\":\"1\",\"scid\":\"1001\",\"suid\":\"2\",\"dt\":[{\"txt\":{\"v\":\"九点开始\"}}],\"rmsg\":{\"id\":\""
                + quoted + "\",\"t\":\"1\",\"rcon\":\"明天开会吗\",\"fname\":\"李四\",\"fuser\":{\"cid\":\"1001\",\"uid\":\"2\"},"
                + "\"time\":1700000000000,\"mt\":0}}", "九点开始");
        View row = waitFor(() -> find(list.getWindow().getDecorView(), "九点开始"), 15000);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        rv.findContainingViewHolder(row).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_content_layout).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView messages = chat.findViewById(com.zalmevel.teams.imkit.R.id.et_message_list);
        View reply = waitFor(() -> {
            // show each row in turn
            for (int i = 0; i < messages.getAdapter().getItemCount(); i++) {
                messages.scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                View shown = find(messages, "九点开始");
                if (shown != null) {
                    return shown;
                }
            }
            return null;
        }, 15000);
        assertNotNull("the chat shows no reply", reply);
        assertNotNull("the reply shows no quote", find(messages.findContainingViewHolder(reply).itemView, "明天开会吗"));
    }

    /** the other user sends the message; returns its server id */
    static String send(String msg, String text) throws Exception {
        JsonArray args = new JsonArray();
        args.add("c" + System.nanoTime());
        args.add("1001");
        args.add("1");
        args.add(msg);
        args.add(text);
        args.add(1001);
        JsonObject sent = engine("SendSingleMsg", "2", args).get(0).getAsJsonObject();
        return sent.get("ser_msgid").getAsString();
    }

}
