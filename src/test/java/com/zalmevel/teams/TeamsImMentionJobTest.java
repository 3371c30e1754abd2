package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zalmevel.teams.im.ettalk.ConversationActivity;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.im.ettalk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeamsImMentionJobTest extends TeamsImJobs {

    /** In the group chat, a long click on a sender's avatar mentions him; the sent text carries the mention. */
    @Test
    public void groupChatMentionReachesTheMentionedUser() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        JsonArray args = new JsonArray();
        args.add("c" + System.nanoTime());
        args.add("101");
        args.add(0);
        args.add("{\"type\":\"1\",\"scid\":\"1001\",\"suid\":\"2\",\"dt\":[{\"txt\":{\"v\":\"有人在吗\"}}]}");
        args.add("有人在吗");
        args.add(1001);
        String lisi = otherUser("lisi", "ls123456", "2");
        engine("SendGroupMsg", lisi, args);
        com.zalmevel.teams.imkit.TalriLia.startConversation(list,
                com.zalmevel.teams.domain.ChatTarget.getGroupMsgTarget(0, "101"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View text = waitFor(() -> find(chat.getWindow().getDecorView(), "有人在吗"), 15000);
        assertNotNull("the group chat shows no message", text);
        View avatar = null;
        for (View v = text; avatar == null && v != null; v = (View) v.getParent()) {
            avatar = v.findViewById(com.zalmevel.teams.imkit.R.id.et_avatar);
        }
        assertTrue(avatar.performLongClick());
        EditText input = chat.findViewById(com.zalmevel.teams.imkit.R.id.et_input);
        input.append("在");
        chat.findViewById(com.zalmevel.teams.imkit.R.id.et_btn_send).performClick();
        JsonObject got = waitFor(() -> {
            try {
                for (com.google.gson.JsonElement e : poll(lisi)) {
                    JsonObject push = e.getAsJsonObject();
                    if (push.get("imcbtype").getAsInt() == 1303 && push.toString().contains("aus")) {
                        return push;
                    }
                }
                return null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 15000);
        assertNotNull("lisi got no mention", got);
        String msg = got.getAsJsonObject("datas").get("msg").getAsString();
        JsonObject txt = JsonParser.parseString(msg).getAsJsonObject().getAsJsonArray("dt").get(0)
                .getAsJsonObject().getAsJsonObject("txt");
        assertEquals(":@2;在", txt.get("v").getAsString());
        assertEquals("2", txt.getAsJsonArray("aus").get(0).getAsJsonObject().get("id").getAsString());
    }
}
