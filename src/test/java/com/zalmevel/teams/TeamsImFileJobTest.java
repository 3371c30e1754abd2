package com.zalmevel.teams;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.zalmevel.teams.im.ettalk.ConversationActivity;
import com.zalmevel.teams.im.ettalk.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;


public class TeamsImFileJobTest extends TeamsImJobs {

    /** A file picked in the chat's "file" menu is uploaded to the app's server and reaches the other user. */
    @Test
    public void pickedFileIsUploadedAndSent() throws Exception {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        connected();
        TeamsImUploads.appLogin("zhangsan", "zs123456");
        sendAs(otherUser("lisi", "ls123456", "2"), "2", "1", "发我报告");
        View row = waitFor(() -> find(list.getWindow().getDecorView(), "发我报告"), 15000);
        RecyclerView rv = list.findViewById(com.zalmevel.teams.imkit.R.id.et_conversation_list);
        rv.findContainingViewHolder(row).itemView.findViewById(com.zalmevel.teams.imkit.R.id.et_content_layout).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        chat.findViewById(com.zalmevel.teams.imkit.R.id.et_btn_more).performClick();
        View menu = waitFor(() -> find(chat.getWindow().getDecorView(), "文件"), 5000);
        ((RecyclerView) chat.findViewById(com.zalmevel.teams.imkit.R.id.et_more_menus))
                .findContainingViewHolder(menu).itemView.performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertNotNull("no file picker", picker);
        File report = new File(chat.getCacheDir(), "周报.txt");
        Files.write(report.toPath(), "本周完成".getBytes(StandardCharsets.UTF_8));
        ArrayList<String> docs = new ArrayList<>();
        docs.add(report.getAbsolutePath());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", docs));
        JsonObject got = waitFor(() -> {
            try {
                for (JsonElement e : poll("2")) {
                    if (e.getAsJsonObject().get("imcbtype").getAsInt() == 1102 && e.toString().contains("周报.txt")) {
                        return e.getAsJsonObject();
                    }
                }
                return null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }, 20000);
        assertNotNull("lisi got no file", got);
        String msg = got.getAsJsonObject("datas").get("msg").getAsString();
        String mediaId = com.google.gson.JsonParser.parseString(msg).getAsJsonObject().getAsJsonArray("dt").get(0)
                .getAsJsonObject().getAsJsonObject("file").get("id").getAsString();
        assertNotNull("the file is not on the server: " + msg, server.store().media(mediaId));
    }
}
