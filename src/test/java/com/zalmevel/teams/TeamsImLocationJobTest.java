package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.talrilia.imkit.activity.WeaverLocationActivity;
import com.zalmevel.teams.im.ettalk.ConversationActivity;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TeamsImLocationJobTest extends TeamsImJobs {

    /** The chat's "location" menu opens the location picker and the picked place reaches the other user. */
    @Test
    public void pickedLocationIsSent() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "你在哪");
        View row = waitFor(() -> find(list.getWindow().getDecorView(), "你在哪"), 15000);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        rv.findContainingViewHolder(row).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_content_layout).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        chat.findViewById(com.zalmevel.teams.imkit.R.id.et_btn_more).performClick();
        View menu = waitFor(() -> find(chat.getWindow().getDecorView(), "位置"), 5000);
        ((RecyclerView) chat.findViewById(com.zalmevel.teams.imkit.R.id.et_more_menus))
                .findContainingViewHolder(menu).itemView.performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(WeaverLocationActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address", "王府井大街1号")
                .putExtra("latitude", 39.91).putExtra("longitude", 116.41));
        JsonObject got = waitFor(() -> {
            try {
                for (JsonElement e : poll("2")) {
                    if (e.getAsJsonObject().get("imcbtype").getAsInt() == 1102 && e.toString().contains("王府井大街1号")) {
                        return e.getAsJsonObject();
                    }
                }
                return null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 15000);
        assertNotNull("lisi got no location", got);
        String msg = got.getAsJsonObject("datas").get("msg").getAsString();
        assertNotNull(msg, msg.contains("39.91") && msg.contains("116.41") ? msg : null);
    }
}
